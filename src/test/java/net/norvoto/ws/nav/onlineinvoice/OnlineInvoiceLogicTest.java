package net.norvoto.ws.nav.onlineinvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import net.norvoto.stubs.navserver.NavOnlineInvoiceServer;
import net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException;
import net.norvoto.ws.nav.onlineinvoice.exception.SettingsErrorException;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceSettingsLogic;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceUtils;
import net.norvoto.ws.nav.onlineinvoice.structure.Software;
import net.norvoto.ws.nav.onlineinvoice.structure.TechnicalUser;
import net.norvoto.ws.nav.onlineinvoice.structure.official.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The NAV request signature, the invoice XML check and a manage/query/annul round trip against
 * the NAV stand-in.
 */
public class OnlineInvoiceLogicTest {

    static NavOnlineInvoiceServer server;

    @BeforeAll
    static void start() throws Exception {
        server = NavStandIn.start();
    }

    static TechnicalUser user(String signingKey) {
        TechnicalUser user = new TechnicalUser();
        user.login = "techuser01";
        user.password = "Jelszo123".getBytes(StandardCharsets.UTF_8);
        user.signingKey = signingKey;
        user.exchangeKey = "CE8F5E215119FA7D";
        user.taxNumber = "12345676-2-42";
        return user;
    }

    static Software software() {
        Software software = new Software();
        software.softwareId = "HU12345676-TESZT00";
        software.softwareName = "Teszt";
        software.softwareMainVersion = "1";
        software.softwareDevName = "Teszt Kft.";
        software.softwareDevContact = "teszt@example.com";
        software.softwareDevCountryCode = "HU";
        software.softwareDevTaxnumber = "12345676";
        return software;
    }

    static String sha3(String s) throws Exception {
        return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA3-512").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void manageInvoiceSignatureIsTheSpecFormula() throws Exception {
        // 18:25:45 in +01:00 is 17:25:45 UTC: the signature must use the UTC time.
        XMLGregorianCalendar timestamp = DatatypeFactory.newInstance().newXMLGregorianCalendar("2021-05-03T18:25:45.000+01:00");
        String signature = OnlineInvoiceUtils.createManageInvoiceRequestSignature("TSTKFT1222564", timestamp,
                "ce-8f5e-215119fa7dd621DLMRHRLH2S", ManageInvoiceOperationType.CREATE, "QWJjZA==");
        assertEquals(sha3("TSTKFT122256420210503172545ce-8f5e-215119fa7dd621DLMRHRLH2S" + sha3("CREATEQWJjZA==")), signature);
    }

    public static InvoiceData invoice(String number, String supplierName) throws Exception {
        DatatypeFactory f = DatatypeFactory.newInstance();
        InvoiceData data = new InvoiceData();
        data.setInvoiceNumber(number);
        data.setInvoiceIssueDate(f.newXMLGregorianCalendar("2026-12-01"));
        InvoiceMainType main = new InvoiceMainType();
        InvoiceType invoice = new InvoiceType();
        InvoiceHeadType head = new InvoiceHeadType();
        SupplierInfoType supplier = new SupplierInfoType();
        TaxNumberType tax = new TaxNumberType();
        tax.setTaxpayerId("12345676");
        tax.setVatCode("2");
        tax.setCountyCode("42");
        supplier.setSupplierTaxNumber(tax);
        supplier.setSupplierName(supplierName);
        AddressType address = new AddressType();
        SimpleAddressType simple = new SimpleAddressType();
        simple.setCountryCode("HU");
        simple.setPostalCode("1111");
        simple.setCity("Budapest");
        simple.setAdditionalAddressDetail("Fő utca 1.");
        address.setSimpleAddress(simple);
        supplier.setSupplierAddress(address);
        head.setSupplierInfo(supplier);
        CustomerInfoType customer = new CustomerInfoType();
        customer.setCustomerVatStatus(CustomerVatStatusType.PRIVATE_PERSON);
        head.setCustomerInfo(customer);
        InvoiceDetailType detail = new InvoiceDetailType();
        detail.setInvoiceCategory(InvoiceCategoryType.NORMAL);
        detail.setInvoiceDeliveryDate(f.newXMLGregorianCalendar("2026-12-01"));
        detail.setCurrencyCode("HUF");
        detail.setExchangeRate(BigDecimal.ONE);
        detail.setPaymentMethod(PaymentMethodType.CASH);
        detail.setInvoiceAppearance(InvoiceAppearanceType.PAPER);
        head.setInvoiceDetail(detail);
        invoice.setInvoiceHead(head);
        LinesType lines = new LinesType();
        LineType line = new LineType();
        line.setLineNumber(BigInteger.ONE);
        line.setLineExpressionIndicator(false);
        line.setLineDescription("Munkadíj");
        LineAmountsNormalType amounts = new LineAmountsNormalType();
        LineNetAmountDataType net = new LineNetAmountDataType();
        net.setLineNetAmount(new BigDecimal("1000"));
        net.setLineNetAmountHUF(new BigDecimal("1000"));
        amounts.setLineNetAmountData(net);
        VatRateType rate = new VatRateType();
        rate.setVatPercentage(new BigDecimal("0.27"));
        amounts.setLineVatRate(rate);
        line.setLineAmountsNormal(amounts);
        lines.getLine().add(line);
        invoice.setInvoiceLines(lines);
        SummaryType summary = new SummaryType();
        SummaryNormalType normal = new SummaryNormalType();
        SummaryByVatRateType byRate = new SummaryByVatRateType();
        byRate.setVatRate(rate);
        VatRateNetDataType rateNet = new VatRateNetDataType();
        rateNet.setVatRateNetAmount(new BigDecimal("1000"));
        rateNet.setVatRateNetAmountHUF(new BigDecimal("1000"));
        byRate.setVatRateNetData(rateNet);
        VatRateVatDataType rateVat = new VatRateVatDataType();
        rateVat.setVatRateVatAmount(new BigDecimal("270"));
        rateVat.setVatRateVatAmountHUF(new BigDecimal("270"));
        byRate.setVatRateVatData(rateVat);
        normal.getSummaryByVatRate().add(byRate);
        normal.setInvoiceNetAmount(new BigDecimal("1000"));
        normal.setInvoiceNetAmountHUF(new BigDecimal("1000"));
        normal.setInvoiceVatAmount(new BigDecimal("270"));
        normal.setInvoiceVatAmountHUF(new BigDecimal("270"));
        summary.setSummaryNormal(normal);
        invoice.setInvoiceSummary(summary);
        main.setInvoice(invoice);
        data.setInvoiceMain(main);
        return data;
    }

    @Test
    void invoiceIsReportedQueriedAndAnnulled() throws Exception {
        OnlineInvoiceLogic logic = new OnlineInvoiceLogic(user("ce-8f5e-215119fa7dd621DLMRHRLH2S"), software());
        assertEquals(InvoiceStatusType.DONE, logic.manageInvoice(invoice("T-2026/1", "Teszt Kft."), ManageInvoiceOperationType.CREATE));
        assertTrue(logic.queryInvoiceExists("T-2026/1"));
        assertFalse(logic.queryInvoiceExists("T-2026/2"));
        // The same number again is refused by the service with a business error.
        assertThrows(ClientErrorException.class, () -> logic.manageInvoice(invoice("T-2026/1", "Teszt Kft."), ManageInvoiceOperationType.CREATE));
        assertEquals(InvoiceStatusType.DONE, logic.manageAnnulment("T-2026/1"));
    }

    @Test
    void invoiceMissingARequiredElementIsNotSent() throws Exception {
        OnlineInvoiceLogic logic = new OnlineInvoiceLogic(user("ce-8f5e-215119fa7dd621DLMRHRLH2S"), software());
        int kept = server.getInvoices().size();
        assertThrows(ClientErrorException.class, () -> logic.manageInvoice(invoice("T-2026/3", null), ManageInvoiceOperationType.CREATE));
        assertEquals(kept, server.getInvoices().size());
    }

    @Test
    void onlineCheckChecksTheGivenUserBeforeItIsStored() throws Exception {
        OnlineInvoiceSettingsLogic.onlineCheck(user("ce-8f5e-215119fa7dd621DLMRHRLH2S"), software());
        assertThrows(SettingsErrorException.class, () -> OnlineInvoiceSettingsLogic.onlineCheck(user("rövid-kulcs"), software()));
    }

    @Test
    void wrongSigningKeyIsASettingsError() throws Exception {
        OnlineInvoiceLogic logic = new OnlineInvoiceLogic(user("rossz-kulcs-215119fa7dd621DLMRHRL"), software());
        assertThrows(SettingsErrorException.class, () -> logic.queryTaxpayer("12345676"));
    }
}
