package net.norvoto.ws.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.List;

import jakarta.xml.bind.JAXBContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.stubs.navserver.NavOnlineInvoiceServer;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.company.CompanyDataStructure;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.ManageIncommingInvoicesTask;
import net.norvoto.ws.nav.onlineinvoice.NavStandIn;
import net.norvoto.ws.nav.onlineinvoice.OnlineInvoiceLogicTest;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceSettingsLogic;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceSettings;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerInfoType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerTaxNumberType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerVatDataType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.CustomerVatStatusType;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceData;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceHeadType;

/**
 * Incoming invoices are downloaded from the NAV stand-in as the download dialog starts it, and a
 * second download of the same period stores none of them again.
 */
class IncomingInvoiceDownloadTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static boolean free;

    @BeforeAll
    static void setUp() throws Exception {
        NavOnlineInvoiceServer server = NavStandIn.start();
        for (String number : new String[] { "B-2026/101", "B-2026/102" }) {
            InvoiceData data = OnlineInvoiceLogicTest.invoice(number, "Beszállító Zrt.");
            InvoiceHeadType head = data.getInvoiceMain().getInvoice().getInvoiceHead();
            head.getSupplierInfo().getSupplierTaxNumber().setTaxpayerId("24125438");
            CustomerInfoType customer = head.getCustomerInfo();
            customer.setCustomerVatStatus(CustomerVatStatusType.DOMESTIC);
            CustomerTaxNumberType tax = new CustomerTaxNumberType();
            tax.setTaxpayerId("12345676");
            customer.setCustomerVatData(new CustomerVatDataType());
            customer.getCustomerVatData().setCustomerTaxNumber(tax);
            customer.setCustomerName("Teszt Kft.");
            customer.setCustomerAddress(head.getSupplierInfo().getSupplierAddress());
            StringWriter xml = new StringWriter();
            JAXBContext.newInstance(InvoiceData.class).createMarshaller().marshal(data, xml);
            server.addReportedInvoice(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        dbm = net.norvoto.ws.statistics.StatisticsTestDatabase.start(dir.toString(), InvoiceDataStructure.class,
                CompanyDataStructure.class, CustomerDataStructure.class);
        // The company's tax number as a new, not activated user keeps it.
        free = Configuration.getInstance().isFree();
        Configuration.getInstance().setFree(true);
        Company company = new Company();
        company.load();
        company.setVatNumber("12345676-2-42");
        company.store();
        OnlineInvoiceSettings settings = new OnlineInvoiceSettings();
        settings.login = "techuser01";
        settings.password = "Jelszo123".getBytes(StandardCharsets.UTF_8);
        settings.signingKey = "ce-8f5e-215119fa7dd621DLMRHRLH2S";
        settings.exchangeKey = "CE8F5E215119FA7D";
        OnlineInvoiceSettingsLogic.set(settings);
    }

    @AfterAll
    static void tearDown() {
        Configuration.getInstance().setFree(free);
        dbm.stop();
    }

    static List<Invoice> incoming() {
        return Database.getInstance().getEntityHandler().loadList(Invoice.class, "TYPE=" + InvoiceType.INCOMMING_INVOICE.getId() + " ORDER BY REFERENCE_NUMBER");
    }

    @Test
    void incomingInvoicesAreDownloadedOnce() throws Exception {
        Timestamp from = Timestamp.valueOf("2026-11-01 00:00:00");
        Timestamp to = Timestamp.valueOf("2026-12-31 00:00:00");
        new ManageIncommingInvoicesTask(from, to, false).run();
        List<Invoice> list = incoming();
        assertEquals(2, list.size());
        assertEquals("B-2026/101", list.get(0).getReferenceNumber());
        assertEquals("Beszállító Zrt.", list.get(0).customerName);
        assertEquals(0, new BigDecimal("270").compareTo(list.get(0).getTaxSum()));
        new ManageIncommingInvoicesTask(from, to, false).run();
        assertEquals(2, incoming().size());
    }
}
