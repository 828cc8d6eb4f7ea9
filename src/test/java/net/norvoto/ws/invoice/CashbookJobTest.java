package net.norvoto.ws.invoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.stubs.cashbook.CashbookServer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.cashbook.CashbookLogic;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceFactory;
import net.norvoto.ws.nav.onlineinvoice.NavStandIn;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceConfig;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws.units.PaymentType;

/**
 * The cash book job: the selected outgoing invoices go to the Cashbook stand-in in the NAV invoice
 * XML and are marked as uploaded; incoming and already uploaded ones are not sent.
 */
class CashbookJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;
    static CashbookServer server;

    @BeforeAll
    static void setUp() throws Exception {
        server = new CashbookServer(0, "cb-kulcs");
        server.start();
        // Testing mode, with the NAV test address on the shared NAV stand-in.
        NavStandIn.start();
        System.setProperty("invoice.cashbook.testUrl", server.getUrl());
        dbm = StatisticsTestDatabase.start(dir.toString(), InvoiceDataStructure.class);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
        server.stop();
    }

    static AutoCloseableIteratorProvider<Object> selection(List<Object> objects) {
        return new AutoCloseableIteratorProvider<Object>() {
            @Override public AutoCloseableIterator<Object> iterator(boolean selected) {
                Iterator<Object> i = objects.iterator();
                return new AutoCloseableIterator<Object>() {
                    @Override public boolean hasNext() { return i.hasNext(); }
                    @Override public Object next() { return i.next(); }
                };
            }
            @Override public Object getSelectedObject() { return objects.get(0); }
            @Override public boolean hasSelection() { return true; }
            @Override public Class getObjectClass() { return Invoice.class; }
        };
    }

    @Test
    void outgoingInvoicesAreUploadedOnce() throws Exception {
        // Never the real service: the job must go to the stand-in.
        assertTrue(OnlineInvoiceConfig.TESTING);
        Database.getInstance().getSettings().set("invoice.cashbook.apiKey", "cb-kulcs");

        InvoiceCustomer seller = new InvoiceCustomer(InvoiceCustomerType.SELLER);
        seller.name = "Szerviz Kft.";
        seller.vatNumber = "12345676-2-42";
        seller.country = "HU";
        seller.postcode = "1111";
        seller.cityName = "Budapest";
        seller.street = "Fő";
        seller.spaceType = "utca";
        seller.house = "1";
        assertTrue(Database.getInstance().getEntityHandler().store(seller));
        InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
        buyer.name = "Teszt Vevő";
        buyer.taxpayer = false;
        buyer.domestic = true;
        assertTrue(Database.getInstance().getEntityHandler().store(buyer));

        Invoice outgoing = InvoiceJobTest.invoice(InvoiceType.NORMAL, List.of(InvoiceJobTest.item("Munkadíj", "10000", "1", "0.27", "0"),
                InvoiceJobTest.item("Könyv", "2000", "1", "0.05", "0")), PaymentType.CASH);
        outgoing.referenceNumber = "CB/001";
        outgoing.currencyCode = "HUF";
        outgoing.uniqueId = "CB00000000000001";
        outgoing.sellerId = seller.getId();
        outgoing.buyerId = buyer.getId();
        assertTrue(Database.getInstance().getEntityHandler().store(outgoing));
        Invoice incoming = InvoiceJobTest.invoice(InvoiceType.INCOMMING_INVOICE, List.of(InvoiceJobTest.item("Alkatrész", "1000", "1", "0.27", "0")), PaymentType.WIRE);
        incoming.referenceNumber = "SZALL-9";
        assertTrue(Database.getInstance().getEntityHandler().store(incoming));

        CashbookLogic.upload(selection(List.of(outgoing, incoming)), false);
        assertEquals(1, server.getDocuments().size());
        CashbookServer.Document d = server.getDocuments().get(0);
        assertEquals("CB/001", d.invoiceNumber);
        assertEquals("12345676", d.supplierTaxNumber);
        assertEquals(0, new BigDecimal("12000").compareTo(d.net));
        assertEquals(0, new BigDecimal("2800").compareTo(d.vat));

        Invoice loaded = new Invoice();
        loaded.setId(outgoing.getId());
        Database.getInstance().getEntityHandler().load(loaded);
        assertTrue(loaded.isCashbook());
        CashbookLogic.upload(selection(List.of(loaded)), false);
        assertEquals(1, server.getDocuments().size());
    }

    @Test
    void invoiceXmlSumsEachVatRateOnce() throws Exception {
        InvoiceCustomer seller = new InvoiceCustomer(InvoiceCustomerType.SELLER);
        seller.vatNumber = "12345676-2-42";
        assertTrue(Database.getInstance().getEntityHandler().store(seller));
        InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
        buyer.taxpayer = false;
        assertTrue(Database.getInstance().getEntityHandler().store(buyer));
        Invoice x = InvoiceJobTest.invoice(InvoiceType.NORMAL, List.of(InvoiceJobTest.item("Munkadíj", "10000", "1", "0.27", "0"),
                InvoiceJobTest.item("Könyv", "2000", "1", "0.05", "0")), PaymentType.CASH);
        x.referenceNumber = "CB/002";
        x.sellerId = seller.getId();
        x.buyerId = buyer.getId();
        // one entry for 27% and one for 5%
        assertEquals(2, OnlineInvoiceFactory.createOnlineInvoice(x).getInvoiceMain().getInvoice().getInvoiceSummary().getSummaryNormal().getSummaryByVatRate().size());
    }
}
