/*
 * Describes the cash register module's schema to the database framework. build registers the
 * attachment sub-structure and the certificate, item, title and report tables, while getKey and
 * getVersion identify the module. convert upgrades a database stored at an older version through
 * steps, each guarded by a version threshold. afterRepair adds indexes, installSampleStructure
 * seeds default titles and custom certificate columns, and clearTransactionalData deletes matching
 * report, certificate and item rows.
 */
package net.norvoto.ws3.cashregister.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashTitleFactory;
import net.norvoto.ws3.cashregister.structure.CashRegisterPrivilege;

public class CashRegisterDataStructure extends AbstractDataStructure {

    /**
     * getVersion reports this schema version, and the last step in convert runs for stored
     * versions below this same value.
     */
    public static final BigDecimal VERSION = new BigDecimal("1.132");

    @Override
    public void build() {
        registerSubStructure(CashRegisterAttachementDataStructure.class);
        addTable(new CashCertificateTable());
        addTable(new CashItemTable());
        addTable(new CashTitleTable());
        addTable(new CashReportTable());
    }

    @Override
    public String getKey() {
        return "cashRegister";
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }

    @Override
    public void afterRepair() throws Exception {
        // Indexes are created after a repair, whereas build only adds table definitions.
        CashIndices.create();
    }

    @Override
    public void installSampleStructure() throws Exception {
        installTitlesAndItems();
        installCashCertificateDataStructure();
    }

    @Override
    public boolean convert(Connection connection, BigDecimal version) {
        // Each step runs when the stored version is non-zero and below its threshold, so the steps
        // apply cumulatively. For example, 1.105 skips this step but runs the 1.11, 1.12 and 1.132
        // steps. BigDecimal.compareTo ignores scale, so 1.10 counts as equal to 1.1.
        if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("1.1")) < 0) {
            try {
                Database.getInstance().getMultiEngine().setPrivilegeForAll("cashRegister");
                Database.getInstance().getMultiEngine().setPrivilegeForAll(CashRegisterPrivilege.MODIFY_SETTINGS);
            } catch (Exception e) {
                // A failed step is logged with the old and current versions, and conversion goes
                // on to the next step.
                super.logError(e, version, VERSION, "Grant cash register privileges for all users.");
            }
        }
        if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("1.11")) < 0) {
            try (Statement statement = connection.createStatement()) {
                // This step runs on the connection passed in by the caller, unlike the privilege
                // steps, which go through the global database instance.
                statement.executeUpdate("ALTER TABLE CASH_CERTIFICATE ALTER COLUMN CUSTOMER_NAME SET DATA TYPE VARCHAR(128)");
            } catch (Exception e) {
                super.logError(e, version, VERSION, "Make customer name longer.");
            }
        }
        if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("1.12")) < 0) {
            try {
                Database.getInstance().getMultiEngine().setPrivilegeForAll(CashRegisterPrivilege.CREATE_BACKDATED);
            } catch (Exception e) {
                super.logError(e, version, VERSION, "Grant backdate privileges for all users.");
            }
        }
        if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("1.132")) < 0) {
            try {
                CashCertificateEntityHandler.recalculateBalanceFrom(null);
            } catch (Exception e) {
                super.logError(e, version, VERSION, "Recalculate balance.");
            }
        }
        // Returns true even when steps have failed, so failures show up only in the log.
        return true;
    }

    /**
     * Stores the nine standard cash titles built by CashTitleFactory, with one entity-handler
     * store call each.
     */
    private void installTitlesAndItems() {
        // titles
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createIncomingInvoiceTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createOutgoingInvoiceTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createSalesRevenueTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createPurchasePaymentTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createWageTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createAdvanceTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createLoanTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createCashFromBankTitle());
        Database.getInstance().getEntityHandler().store(CashTitleFactory.createCashToBankTitle());
    }

    private void installCashCertificateDataStructure() {
        // One DataColumn object is reused for all four CASH_CERTIFICATE columns. Each pass resets
        // its id to null and rewrites the order, name, type, list flag, default and deadline flag,
        // while anything set only earlier, such as the unit, stays on the object.
        DataColumn column = new DataColumn();
        column.setTable("CASH_CERTIFICATE");
        int order = 0;

        column.setId(null);
        // order++ hands out 0, 1, 2 and 3 to the four columns in the order they are stored.
        column.setOrder(order++);
        column.setColumnName(CashRegisterBundle.getString("CASH_ATTACHEMENT_COUNT"));
        column.setType(DataColumnType.INTEGER_TYPE);
        column.setUnit(CashRegisterBundle.getString("PCS"));
        column.setList(false);
        // The attachment-count column defaults to 0 and is the only column stored with the list
        // flag off.
        column.setDefaultValue(0);
        column.setDefaultDeadline(false);
        Database.getInstance().getEntityHandler().store(column);

        column.setId(null);
        column.setOrder(order++);
        column.setColumnName(CashRegisterBundle.getString("VOUCHER"));
        column.setType(DataColumnType.TEXT_TYPE);
        column.setList(true);
        column.setDefaultValue(null);
        column.setDefaultDeadline(false);
        Database.getInstance().getEntityHandler().store(column);

        column.setId(null);
        column.setOrder(order++);
        column.setColumnName(CashRegisterBundle.getString("INSPECTOR"));
        column.setType(DataColumnType.TEXT_TYPE);
        column.setList(true);
        column.setDefaultValue(null);
        column.setDefaultDeadline(false);
        Database.getInstance().getEntityHandler().store(column);

        column.setId(null);
        column.setOrder(order++);
        column.setColumnName(CashRegisterBundle.getString("ACCOUNTANT"));
        column.setType(DataColumnType.TEXT_TYPE);
        column.setList(true);
        column.setDefaultValue(null);
        column.setDefaultDeadline(false);
        Database.getInstance().getEntityHandler().store(column);
    }

    @Override
    public void installSampleData() throws Exception {
        // NONE
    }

    @Override
    public void clearTransactionalData(String condition) throws Exception {
        // The caller's condition is concatenated unchanged into each DELETE, so it must be valid
        // SQL for all three tables. Rows are removed from reports first, then certificates, then
        // items.
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM CASH_REPORT WHERE " + condition);
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM CASH_CERTIFICATE WHERE " + condition);
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM " + CashItemTable.NAME + " WHERE " + condition);
    }
}
