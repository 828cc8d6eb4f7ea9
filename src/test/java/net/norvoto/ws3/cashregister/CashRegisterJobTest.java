package net.norvoto.ws3.cashregister;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.company.CompanyDataStructure;
import net.norvoto.ws.customer.database.CustomerDataStructure;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.numberrange.database.NumberRangeDataStructure;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategories;
import net.norvoto.ws.print.IPDFStreamPrinter;
import net.norvoto.ws.statistics.StatisticsTestDatabase;
import net.norvoto.ws3.cashregister.database.CashBanknoteEntityHandler;
import net.norvoto.ws3.cashregister.database.CashRegisterDataStructure;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.logic.CashBanknoteLogic;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.logic.CashReportLogic;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashBanknote;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashReport;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;
import net.norvoto.ws3.cashregister.surface.user.CashCertificateItemsTablePanel;
import net.norvoto.ws3.cashregister.surface.user.CashCertificateNumberRangeCategory;
import net.norvoto.ws3.cashregister.surface.user.CashCertificateUserEntityHandler;
import net.norvoto.ws3.cashregister.surface.user.CashCertificatePdf;
import net.norvoto.ws3.cashregister.surface.user.CashReportNumberRangeCategory;
import net.norvoto.ws3.cashregister.surface.user.CashPrintPopup;
import net.norvoto.ws3.cashregister.surface.user.CashReportPdf;
import net.norvoto.ws3.cashregister.surface.user.CashReportTablePanel;

/**
 * The cash register's jobs through its own logic on a local database: cash certificates in and
 * out with titles keep the running balance, the daily report closes the period with its counted
 * banknotes, and both printouts come out as PDF.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CashRegisterJobTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    static NumberRange certificateRange;

    @BeforeAll
    static void setUp() throws Exception {
        dbm = StatisticsTestDatabase.start(dir.toString(), DataTableStructure.class, CompanyDataStructure.class, CustomerDataStructure.class, NumberRangeDataStructure.class, CashRegisterDataStructure.class);
        NumberRangeCategories.registerCategory(CashCertificateNumberRangeCategory.getInstance());
        NumberRangeCategories.registerCategory(CashReportNumberRangeCategory.getInstance());
        certificateRange = NumberRangeLogic.createDefault(false, CashCertificateNumberRangeCategory.getInstance(), false);
        NumberRangeLogic.store(certificateRange);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    static CashItem item(CashTitleType type, String description, String value) {
        CashItem i = new CashItem();
        i.titleType = type;
        i.description = description;
        i.documentNumber = "B-1";
        i.value = new BigDecimal(value);
        return i;
    }

    static CashCertificate certificate(CashCertificateType type, Date date, CashItem... items) {
        CashCertificate c = new CashCertificate();
        c.type = type;
        c.date = date;
        c.customerId = 1;
        c.customerName = "Kovács János";
        c.data = new DataTable("CASH_CERTIFICATE");
        c.items = Arrays.asList(items);
        return c;
    }

    static PageFormat a4() {
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(595, 842);
        paper.setImageableArea(40, 40, 515, 762);
        pf.setPaper(paper);
        return pf;
    }

    @Test
    @Order(1)
    void certificatesInAndOutKeepTheRunningBalance() throws Exception {
        Date today = new Date();
        CashCertificate in = certificate(CashCertificateType.TAKE_IN, today,
                item(CashTitleType.BY_TAKE_IN, "Értékesítés bevétele", "10000"));
        CashCertificateLogic.store(in, certificateRange);
        assertNotNull(in.id);
        assertNotNull(in.referenceNumber);
        assertEquals(0, new BigDecimal("10000").compareTo(in.balance));

        CashCertificate out = certificate(CashCertificateType.TAKE_OUT, today,
                item(CashTitleType.BY_TAKE_OUT, "Bérkifizetés", "-3000"));
        CashCertificateLogic.store(out, certificateRange);
        assertEquals(0, new BigDecimal("7000").compareTo(CashCertificateLogic.getBalance()));

        // The item's title is created under its description and found again by it.
        CashTitle title = CashTitleLogic.findTitleFor(CashTitleType.BY_TAKE_OUT, "Bérkifizetés");
        assertNotNull(title);

        // A title keeps its value when it is loaded back.
        CashTitle fee = new CashTitle();
        fee.titleType = CashTitleType.BY_TAKE_IN;
        fee.description = "Tárolási díj";
        fee.value = new BigDecimal("2500");
        CashTitleLogic.store(fee);
        CashTitle loaded = new CashTitle();
        loaded.id = fee.id;
        assertTrue(Database.getInstance().getEntityHandler().load(loaded));
        assertEquals(0, new BigDecimal("2500").compareTo(loaded.value));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        CashCertificatePdf page = new CashCertificatePdf();
        page.setCertificate(in);
        new IPDFStreamPrinter(page, a4(), false).print(pdf);
        assertTrue(new String(pdf.toByteArray(), 0, 5, "ISO-8859-1").startsWith("%PDF"));
        String keep = System.getProperty("cash.pdf.dir");
        if (keep != null) {
            try (FileOutputStream f = new FileOutputStream(keep + "/cash-certificate.pdf")) {
                f.write(pdf.toByteArray());
            }
        }
    }

    @Test
    @Order(2)
    void dailyReportClosesThePeriodWithTheCountedBanknotes() throws Exception {
        NumberRange reportRange = NumberRangeLogic.createDefault(false, CashReportNumberRangeCategory.getInstance(), false);
        NumberRangeLogic.store(reportRange);

        CashReport report = new CashReport();
        CashReport last = CashReportLogic.getLastReport();
        report.startingDate = CashReportLogic.getNextStartingDate(last);
        report.closingDate = new Date();
        report.startingValue = CashReportLogic.getNextStartingValue(last);
        report.closingValue = CashCertificateLogic.getBalance();
        report.banknotes = CashBanknoteLogic.createBanknoteList();
        CashBanknoteLogic.generateBanknoteCounts(report.banknotes, report.closingValue);
        report.difference = CashBanknoteLogic.getBanknoteSum(report.banknotes).subtract(report.closingValue);
        CashReportLogic.store(report, reportRange);

        assertNotNull(report.referenceNumber);
        // The period's certificates are summed into one figure: a positive net is the income.
        assertEquals(0, new BigDecimal("7000").compareTo(report.income));
        assertEquals(0, BigDecimal.ZERO.compareTo(report.outcome));
        assertEquals(0, BigDecimal.ZERO.compareTo(report.difference));

        CashReport loaded = new CashReport();
        loaded.id = report.id;
        assertTrue(Database.getInstance().getEntityHandler().load(loaded));
        List<CashBanknote> counted = CashBanknoteLogic.filterNonNullBanknotes(loaded.banknotes);
        assertEquals("5000:1;2000:1", CashBanknoteEntityHandler.serialize(counted));

        // The certificates of the period now belong to the report and can no longer be changed.
        CashCertificate first = new CashCertificate();
        first.id = 1;
        Database.getInstance().getEntityHandler().load(first);
        assertEquals(report.id, first.reportId);
        assertThrows(CashException.class, () -> CashCertificateLogic.update(first));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        CashReportPdf page = new CashReportPdf();
        page.setReport(loaded);
        new IPDFStreamPrinter(page, a4(), false).print(pdf);
        assertTrue(pdf.size() > 0);
        String keep = System.getProperty("cash.pdf.dir");
        if (keep != null) {
            try (FileOutputStream f = new FileOutputStream(keep + "/cash-report.pdf")) {
                f.write(pdf.toByteArray());
            }
        }
    }

    @Test
    @Order(3)
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void withoutActivationNoMoreThanTheFreeCertificatesAreCreated() throws Exception {
        while (Database.getInstance().getRecordCount("CASH_CERTIFICATE", null) <= 25) {
            CashCertificateLogic.store(certificate(CashCertificateType.TAKE_IN, new Date(),
                    item(CashTitleType.BY_TAKE_IN, "Értékesítés bevétele", "100")), certificateRange);
        }
        // The refusal is shown in a message box; it is answered as the user would.
        StringBuilder shown = new StringBuilder();
        Thread answer = new Thread(() -> {
            while (shown.length() == 0) {
                try {
                    Thread.sleep(100);
                    javax.swing.SwingUtilities.invokeAndWait(() -> {
                        for (java.awt.Window w : java.awt.Window.getWindows()) {
                            if (w instanceof javax.swing.JDialog && w.isShowing()) {
                                for (java.awt.Component c : ((javax.swing.JDialog) w).getContentPane().getComponents()) {
                                    if (c instanceof javax.swing.JOptionPane) {
                                        shown.append(((javax.swing.JOptionPane) c).getMessage());
                                        w.setVisible(false);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    return;
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
        int before = Database.getInstance().getRecordCount("CASH_CERTIFICATE", null);
        assertFalse(net.norvoto.ws.configuration.Configuration.getInstance().isActivated("cashRegister"));
        UserEntityReport report = new CashCertificateUserEntityHandler().create(CashCertificateType.TAKE_IN);
        assertFalse(report.performed);
        assertEquals(CashRegisterBundle.getString("CASH_NEW_ACTIVATE_WARNING"), shown.toString());
        assertEquals(before, Database.getInstance().getRecordCount("CASH_CERTIFICATE", null));
    }

    @Test
    @Order(4)
    void aCertificateClosedByAReportCannotBeDeleted() {
        // The caller's copy carries only the id; the stored certificate belongs to the report.
        CashCertificate closed = new CashCertificate();
        closed.id = 1;
        assertThrows(CashException.class, () -> CashCertificateLogic.delete(closed));
        assertTrue(Database.getInstance().getEntityHandler().load(closed));
    }

    @Test
    void reportTableFilledFromReportsShowsIncomeAndOutcome() {
        CashReportTablePanel table = new CashReportTablePanel();
        table.installColumns();
        CashReport report = new CashReport();
        report.income = new BigDecimal("7000");
        report.outcome = new BigDecimal("3000");
        assertEquals(report.income, table.fillColumn(table.getColumn(CashReportTablePanel.COLUMNS.INCOME), report));
        assertEquals(report.outcome, table.fillColumn(table.getColumn(CashReportTablePanel.COLUMNS.OUTCOME), report));
    }

    @Test
    void printPopupOffersTheDataProtectionStatementOfTheCertificatesCustomer() {
        Addresses addresses = new Addresses();
        addresses.setAddresses(Set.of(new Address(AddressType.CENTRAL_ADDRESS, "Kovács János")));
        Customer customer = new Customer();
        customer.setAddresses(addresses);
        assertTrue(Database.getInstance().getEntityHandler().store(customer));
        CashCertificate c = certificate(CashCertificateType.TAKE_IN, new Date());
        c.id = customer.id + 1000;
        c.customerId = customer.id;
        assertEquals(2, new CashPrintPopup(22, c, null).getComponentCount());
        // A certificate without a customer whose id is a customer's offers no statement.
        c.id = customer.id;
        c.customerId = null;
        assertEquals(1, new CashPrintPopup(22, c, null).getComponentCount());
    }

    @Test
    void banknoteCountsAreSplitLargestFirstAndBadEntriesDropped() {
        List<CashBanknote> notes = CashBanknoteEntityHandler.deserialize("500;200;100;0:3;-50:1;20:x");
        assertEquals(3, notes.size());
        CashBanknoteLogic.generateBanknoteCounts(notes, new BigDecimal("850"));
        assertEquals("500:1;200:1;100:1", CashBanknoteEntityHandler.serialize(notes));
        // 50 is left uncounted: no smaller note is offered.
        assertEquals(0, new BigDecimal("800").compareTo(CashBanknoteLogic.getBanknoteSum(notes)));
        assertNull(CashBanknoteEntityHandler.fromString(""));
    }

    @Test
    void itemTableFilledFromItemsShowsTheItemsOwnDataColumns() throws Exception {
        DataColumn column = new DataColumn();
        column.setTable("CASH_ITEM");
        column.setColumnName("Megjegyzés");
        column.setType(DataColumnType.TEXT_TYPE);
        assertTrue(Database.getInstance().getEntityHandler().store(column));
        CashItem i = item(CashTitleType.BY_TAKE_IN, "Tárolási díj", "2500");
        CashCertificateLogic.store(certificate(CashCertificateType.TAKE_IN, new Date(), i), certificateRange);
        DataTable data = new DataTable("CASH_ITEM");
        data.setRecordId(i.id);
        data.getColumns().get(0).setValue("téli gumik");
        data.store();
        CashCertificateItemsTablePanel table = new CashCertificateItemsTablePanel();
        table.installColumns();
        assertEquals("téli gumik", table.fillColumn(table.getColumn(column.getId()), i));
    }
}
