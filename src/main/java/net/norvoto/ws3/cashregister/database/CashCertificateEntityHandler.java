/*
 * Stores cash certificate rows in the CASH_CERTIFICATE table through the shared Database singleton
 * and offers static queries and bulk updates over them. load and store map each column to an
 * entity field, and they also read or write the certificate's DataTable of extra data under the
 * same id; load fetches the item list as well. Each row carries a running BALANCE: its AMOUNT plus
 * the balance of the previous state 0 row in date-then-id order. recalculateBalanceFrom rebuilds
 * that chain and getBalance reads its end. Reports attach to rows through closeCertificates and
 * detach through openCertificates, and the public static methods run their SQL inside
 * queryWithRetry or updateWithRetry callbacks.
 */
package net.norvoto.ws3.cashregister.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.TimeUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateState;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;

public class CashCertificateEntityHandler extends EntityLogic<CashCertificate> {

    /**
     * store fills these placeholders with setter calls that take no index, in this same column
     * order. The update statement lists the same sixteen columns in the same order and adds the id
     * as a seventeenth parameter.
     */
    private static final String INSERTION_STATEMENT
            = "INSERT INTO CASH_CERTIFICATE "
            + "(TYPE,STATE,REFERENCE_ID,REFERENCE_NUMBER,REPORT_ID,REPORT_NUMBER,"
            + "CONNECTION_ID,CONNECTION_KEY,DATE,AMOUNT,BALANCE,CUSTOMER_ID,CUSTOMER_NAME,CASHIER_ID,CASHIER_NAME,NOTES) VALUES "
            + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static final String UPDATE_STATEMENT
            = "UPDATE CASH_CERTIFICATE SET "
            + "TYPE=?,STATE=?,REFERENCE_ID=?,REFERENCE_NUMBER=?,REPORT_ID=?,REPORT_NUMBER=?,"
            + "CONNECTION_ID=?,CONNECTION_KEY=?,DATE=?,AMOUNT=?,BALANCE=?,CUSTOMER_ID=?,CUSTOMER_NAME=?,"
            + "CASHIER_ID=?,CASHIER_NAME=?,NOTES=? WHERE CASH_CERTIFICATE_ID=?";

    /**
     * Integer columns read through getObject stay null when the column is NULL, which getInt would
     * turn into 0. The row fields come first because the DataTable and the item list both need
     * entity.id. The base class reads the system columns last.
     */
    @Override
    public void load(ResultSet RS, CashCertificate entity) throws Exception {
        // load id
        entity.id = (Integer) RS.getObject("CASH_CERTIFICATE_ID");
        // load fields
        entity.type = CashCertificateType.valueOf((Integer) RS.getObject("TYPE"));
        entity.state = CashCertificateState.valueOf(RS.getShort("STATE"));
        entity.referenceId = (Integer) RS.getObject("REFERENCE_ID");
        entity.referenceNumber = RS.getString("REFERENCE_NUMBER");
        entity.reportId = (Integer) RS.getObject("REPORT_ID");
        entity.reportNumber = RS.getString("REPORT_NUMBER");
        // The connection is rebuilt from columns of the same row, so it needs the current row of
        // RS.
        entity.connection = RecordConnection.load(RS);
        entity.date = RS.getTimestamp("DATE");
        entity.amount = RS.getBigDecimal("AMOUNT");
        entity.balance = RS.getBigDecimal("BALANCE");
        entity.customerId = (Integer) RS.getObject("CUSTOMER_ID");
        entity.customerName = RS.getString("CUSTOMER_NAME");
        entity.cashierId = (Integer) RS.getObject("CASHIER_ID");
        entity.cashierName = RS.getString("CASHIER_NAME");
        entity.notes = RS.getString("NOTES");
        // load data
        entity.data = new DataTable("CASH_CERTIFICATE");
        // The record id must be set before load so the table reads this certificate's data.
        entity.data.setRecordId(entity.id);
        entity.data.load();
        // load items
        entity.items = CashItemEntityHandler.loadListForCertificate(entity);
        // load system data
        super.load(RS, entity);
    }

    /**
     * Chooses insert or update by whether id is null. An insert asks for generated keys and copies
     * the new identity into entity.id, so a second store of the same object runs the update. The
     * DataTable and the system data are written only once an id is known.
     */
    @Override
    public boolean store(CashCertificate entity) {
        return Database.getInstance().updateWithRetry("Insert / Update cash certificate.", () -> {
            try (PreparedStatement PS = Database.getInstance().prepareStatement(
                    entity.id == null ? INSERTION_STATEMENT : UPDATE_STATEMENT, 
                    entity.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension PSX = new PreparedStatementExtension(PS);
                // store fields
                PSX.setInt(entity.type == null ? null : entity.type.getId());
                PSX.setShort(entity.state.id.shortValue());
                PSX.setInt(entity.referenceId);
                PSX.setString(StringUtils.maximizeString(entity.referenceNumber, CashCertificate.REFERENCE_LENGTH, true), true);
                PSX.setInt(entity.reportId);
                PSX.setString(StringUtils.maximizeString(entity.reportNumber, 32, true), true);
                // Without a connection, both connection columns are bound as null.
                PSX.setInt(entity.connection == null ? null : entity.connection.getId());
                PSX.setString(entity.connection == null ? null : entity.connection.getKey(), false);
                PSX.setDate(entity.date);
                PSX.setBigDecimal(entity.amount);
                PSX.setBigDecimal(entity.balance);
                PSX.setInt(entity.customerId);
                PSX.setString(StringUtils.maximizeString(entity.customerName, CashCertificate.NAME_LENGTH, true), true);
                PSX.setInt(entity.cashierId);
                PSX.setString(StringUtils.maximizeString(entity.cashierName, 128, true), false);
                PSX.setString(StringUtils.maximizeString(entity.notes, CashCertificate.NOTES_LENGTH, true), true);
                // store id
                if (entity.id != null) {
                    PSX.setInt(entity.id);
                }
                PS.executeUpdate();
                // store generated id for insert -----------------------------------------------------------------------
                if (entity.id == null) {
                    // If the driver returns no key row, id stays null and the data and system-data
                    // steps below are skipped.
                    try (ResultSet RS = PS.getGeneratedKeys()) {
                        if (RS != null && RS.next()) {
                            entity.id = RS.getInt(1);
                        }
                    }
                }

                // Releases the statement before the data table is stored; closing an already
                // closed JDBC statement again, as try-with-resources does next, has no effect.
                PS.close();
                // if id is present -------------------------------------------------------------------------------------
                if (entity.id != null) {
                    // store data -------------------------------------------------------------------------------------
                    if (entity.data == null) {
                        // A certificate built in code may have no DataTable yet, so an empty one
                        // is created to be stored under the new id.
                        entity.data = new DataTable("CASH_CERTIFICATE");
                    }
                    entity.data.setRecordId(entity.id);
                    entity.data.store();
                    // add system data --------------------------------------------------------------------------------
                    loadSystemData(entity);
                }
            }
            return Boolean.TRUE;
        });
    }

    /**
     * MIN over no matching rows still returns one row, whose NULL value getDate returns as null.
     * So null means no certificate is waiting for a report.
     */
    public static Date getOldestCertificateDate() {
        return (Date) Database.getInstance().queryWithRetry("Get oldest unclosed certificate.", () -> {
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT MIN(DATE) FROM CASH_CERTIFICATE WHERE REPORT_ID IS NULL";
                ResultSet RS = STM.executeQuery(query);
                if (!RS.next()) {
                    return null;
                }
                return RS.getDate(1);
            }
        });
    }

    /**
     * Counts certificates without a report between the earliest and latest time of the given day,
     * as TimeUtils computes them. Both bounds are written into the SQL through Timestamp's text
     * form. A null result from the retry helper counts as false.
     */
    public static boolean hasUnreportedCertificateAtDate(Date date) {
        Boolean result = Database.getInstance().queryWithRetry("Get oldest unclosed certificate.", () -> {
            Timestamp startingTime = new Timestamp(TimeUtils.earliestTime(date).getTime());
            Timestamp endingTime = new Timestamp(TimeUtils.latestTime(date).getTime());
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT COUNT(*) FROM CASH_CERTIFICATE WHERE DATE>=TIMESTAMP('" + startingTime + "') AND DATE<=TIMESTAMP('" + endingTime + "') AND REPORT_ID IS NULL";
                ResultSet RS = STM.executeQuery(query);
                if (!RS.next()) {
                    return null;
                }
                return 0 < RS.getInt(1);
            }
        });
        return result != null ? result : false;
    }

    /**
     * Picks the state 0 certificate with the highest id, not the latest date, and can leave out
     * one id. With skipCertificate 5, the filter becomes STATE=0 AND CASH_CERTIFICATE_ID<>5.
     * Returns null when no row matches.
     */
    public static Date getLastCertificateDate(Integer skipCertificate) {
        return (Date) Database.getInstance().queryWithRetry("Get last certificate date.", () -> {
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT DATE FROM CASH_CERTIFICATE"
                        + (skipCertificate == null
                        ? " WHERE STATE=0"
                        : " WHERE STATE=0 AND CASH_CERTIFICATE_ID<>" + skipCertificate)
                        + " ORDER BY CASH_CERTIFICATE_ID DESC FETCH FIRST ROW ONLY";
                ResultSet RS = STM.executeQuery(query);
                if (!RS.next()) {
                    return null;
                }
                return RS.getDate(1);
            }
        });
    }

    /**
     * Both date bounds are inclusive, and every row in the range gets the report id and number,
     * whatever its state or its earlier REPORT_ID.
     */
    public static boolean closeCertificates(Date startingDate, Date closingDate, Integer reportId, String reportNumber) {
        return Database.getInstance().updateWithRetry("Close cash certificates.", () -> {
            try (PreparedStatement PS = Database.getInstance().prepareStatement(
                    "UPDATE CASH_CERTIFICATE SET REPORT_ID=?, REPORT_NUMBER=? WHERE DATE>=? AND DATE<=?")) {
                PreparedStatementExtension PSX = new PreparedStatementExtension(PS);
                PSX.setInt(reportId);
                PSX.setString(reportNumber, true);
                PSX.setDate(startingDate);
                PSX.setDate(closingDate);
                PS.executeUpdate();
            }
            return Boolean.TRUE;
        });
    }

    /**
     * Clears both report columns on every row that carries this report id, putting those
     * certificates back among the unreported ones.
     */
    public static boolean openCertificates(Integer reportId) {
        return Database.getInstance().updateWithRetry("Open cash certificates.", () -> {
            try (PreparedStatement PS = Database.getInstance().prepareStatement(
                    "UPDATE CASH_CERTIFICATE SET REPORT_ID=NULL, REPORT_NUMBER=NULL WHERE REPORT_ID=?")) {
                PreparedStatementExtension PSX = new PreparedStatementExtension(PS);
                PSX.setInt(reportId);
                PS.executeUpdate();
            }
            return Boolean.TRUE;
        });
    }

    /**
     * The row's amount and balance are zeroed in the database, but on the object only the state
     * changes, and only after executeUpdate succeeds. Balances of later rows are left alone;
     * recalculateBalanceFrom is what rebuilds them.
     */
    public static boolean cancelCertificate(CashCertificate certificate) {
        return Database.getInstance().updateWithRetry("Cancel cash certificates.", () -> {
            try (PreparedStatement PS = Database.getInstance().prepareStatement(
                    "UPDATE CASH_CERTIFICATE SET STATE=?, AMOUNT=0, BALANCE=0 WHERE CASH_CERTIFICATE_ID=?")) {
                PreparedStatementExtension PSX = new PreparedStatementExtension(PS);
                PSX.setShort(CashCertificateState.CANCELLED.id.shortValue());
                PSX.setInt(certificate.id);
                PS.executeUpdate();
                certificate.state = CashCertificateState.CANCELLED;
            }
            return Boolean.TRUE;
        });
    }

    /**
     * Returns the balance of the normal-state certificate that is latest by date, with the higher
     * id winning between equal dates. Returns null when there is no such row.
     */
    public static BigDecimal getBalance() {
        return Database.getInstance().queryWithRetry("Get balance.", () -> {
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT BALANCE FROM CASH_CERTIFICATE WHERE STATE="
                        + CashCertificateState.NORMAL.id
                        + " ORDER BY DATE DESC, CASH_CERTIFICATE_ID DESC FETCH FIRST ROW ONLY";
                ResultSet RS = STM.executeQuery(query);
                if (!RS.next()) {
                    return null;
                }
                return RS.getBigDecimal(1);
            }
        });
    }

    /**
     * Works like getBalance but only looks at certificates dated at or before the given date,
     * which is bound as a parameter.
     */
    public static BigDecimal getBalanceAt(Date date) {
        return Database.getInstance().queryWithRetry("Get balance.", () -> {
            try (PreparedStatement PS = Database.getInstance().prepareStatement(
                    "SELECT BALANCE FROM CASH_CERTIFICATE WHERE DATE<=? "
                    + " AND STATE=" + CashCertificateState.NORMAL.id
                    + " ORDER BY DATE DESC, CASH_CERTIFICATE_ID DESC FETCH FIRST ROW ONLY")) {
                final PreparedStatementExtension PSX = new PreparedStatementExtension(PS);
                PSX.setDate(date);
                ResultSet RS = PS.executeQuery();
                if (!RS.next()) {
                    return null;
                }
                return RS.getBigDecimal(1);
            }
        });
    }

    /**
     * Rebuilds BALANCE for state 0 rows in date-then-id order. With a date, it starts at the
     * latest state 0 date strictly before it, and the first row there keeps its stored balance as
     * the seed. With no date, or when nothing comes before it, it starts at the earliest date and
     * resets the first row's balance to its own amount. Each later row then gets its amount plus
     * the previous row's balance: amounts 100, -30 and 50 from the start give balances 100, 70 and
     * 120. Any exception is logged and gives false.
     */
    public static boolean recalculateBalanceFrom(Date date) {
        try {
            return Database.getInstance().updateWithRetry("Recalculate balances from.", () -> {
                boolean fromStart = date == null;
                Date startDate;
                if (date == null) {
                    startDate = getFirstDate();
                } else {
                    startDate = getDateBefore(date);
                    if (startDate == null) {
                        fromStart = true;
                        startDate = getFirstDate();
                    }
                }
                // No state 0 certificate was found at all, so there is nothing to rebuild.
                if (startDate == null) {
                    return Boolean.FALSE;
                }
                List<Integer> list = new ArrayList<>();
                try (PreparedStatement PS = Database.getInstance().prepareStatement(
                        "SELECT CASH_CERTIFICATE_ID FROM CASH_CERTIFICATE WHERE STATE=0 AND DATE>=? ORDER BY DATE, CASH_CERTIFICATE_ID")) {
                    final PreparedStatementExtension PSX = new PreparedStatementExtension(PS);
                    PSX.setDate(startDate);
                    try (ResultSet resultSet = PS.executeQuery()) {
                        while (resultSet.next()) {
                            list.add(resultSet.getInt(1));
                        }
                    }
                }
                // In from-start mode the first row starts the chain with its own amount; otherwise
                // its stored balance is trusted and carried forward.
                if (fromStart) {
                    try (Statement STM = Database.getInstance().createStatement()) {
                        STM.executeUpdate(
                                "UPDATE CASH_CERTIFICATE A SET "
                                + "A.BALANCE=A.AMOUNT "
                                + "WHERE A.CASH_CERTIFICATE_ID=" + list.get(0));
                    }
                }
                // Each update reads the balance just written for the row before it, so rows must
                // be processed strictly in list order. Starting at index 1 leaves the seed row out
                // of this loop.
                for (int i = 1; i < list.size(); i++) {
                    try (Statement STM = Database.getInstance().createStatement()) {
                        STM.executeUpdate(
                                "UPDATE CASH_CERTIFICATE A SET "
                                + "A.BALANCE=A.AMOUNT+(SELECT BALANCE FROM CASH_CERTIFICATE B WHERE B.CASH_CERTIFICATE_ID=" + list.get(i - 1) + ") "
                                + "WHERE A.CASH_CERTIFICATE_ID=" + list.get(i));
                    }
                }
                return Boolean.TRUE;
            });
        } catch (Exception e) {
            Log.error("Reca\u00e9culate balance.");
        }
        return false;
    }

    /**
     * Errors are logged and turned into null, which recalculateBalanceFrom treats as having no
     * certificates.
     */
    private static Date getFirstDate() throws Exception {
        try (Statement STM = Database.getInstance().createStatement()) {
            try (ResultSet resultSet = STM.executeQuery("SELECT MIN(DATE) FROM CASH_CERTIFICATE WHERE STATE=0")) {
                if (resultSet.next()) {
                    return resultSet.getDate(1);
                }
            }
        } catch (Exception e) {
            Log.error("Get minimum date.", e);
        }
        return null;
    }

    /**
     * Unlike getFirstDate, errors pass on to the retry helper. MAX over no rows gives NULL,
     * returned here as null, which sends recalculateBalanceFrom down its from-start path.
     */
    private static Date getDateBefore(Date date) throws Exception {
        try (PreparedStatement PS = Database.getInstance().prepareStatement(
                "SELECT MAX(DATE) FROM CASH_CERTIFICATE WHERE STATE=0 AND DATE<?")) {
            final PreparedStatementExtension PSX = new PreparedStatementExtension(PS);
            PSX.setDate(date);
            try (ResultSet resultSet = PS.executeQuery()) {
                if (resultSet.next()) {
                    return resultSet.getDate(1);
                }
            }
        }
        return null;
    }

    /**
     * Loads full certificates for one report, in date-then-id order, each through the database's
     * entity handler from the current row. A null id, or a null result from the retry helper,
     * gives an empty list.
     */
    public static List<CashCertificate> getCertificatesForReport(Integer reportId) {
        if (reportId == null) {
            return new ArrayList<>();
        }
        List<CashCertificate> result = Database.getInstance().queryWithRetry("Load cash certificates for report.", () -> {
            final List<CashCertificate> certifates = new ArrayList<>();
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT * FROM CASH_CERTIFICATE WHERE REPORT_ID=" + reportId + " ORDER BY DATE, CASH_CERTIFICATE_ID";
                ResultSet RS = STM.executeQuery(query);
                while (RS.next()) {
                    final CashCertificate certificate = new CashCertificate();
                    Database.getInstance().getEntityHandler().load(RS, certificate);
                    certifates.add(certificate);
                }
            }
            return certifates;
        });
        return result != null ? result : new ArrayList<>();
    }

    /**
     * Matches the connection's SQL condition across all states and takes the first row the
     * database returns, which is not ordered. It then loads that certificate by id. A null or
     * invalid connection gives null without any query.
     */
    public static CashCertificate getCertificateForConnection(RecordConnection connection) {
        if (connection == null || !connection.isValid()) {
            return null;
        }

        CashCertificate result = Database.getInstance().queryWithRetry("Get certificate with connection", () -> {
            try (Statement STM = Database.getInstance().createStatement()) {
                // getCondition supplies a raw SQL fragment that is placed directly after WHERE.
                final String query = "SELECT CASH_CERTIFICATE_ID FROM CASH_CERTIFICATE WHERE " + connection.getCondition();
                ResultSet RS = STM.executeQuery(query);
                if (RS.next()) {
                    final CashCertificate certificate = new CashCertificate();
                    certificate.id = RS.getInt(1);
                    Database.getInstance().getEntityHandler().load(certificate);
                    return certificate;
                } else {
                    return null;
                }
            }
        });
        return result;
    }

    /**
     * Unlike getCertificateForConnection, only normal-state rows count. The condition is wrapped
     * in parentheses so an OR inside it cannot escape the state test.
     */
    public static boolean hasValidCertificateWithConnection(RecordConnection connection) {
        if (connection == null || !connection.isValid()) {
            return false;
        }
        Boolean result = Database.getInstance().queryWithRetry("Check certificate with connection", () -> {
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT CASH_CERTIFICATE_ID FROM CASH_CERTIFICATE WHERE STATE="
                        + CashCertificateState.NORMAL.id
                        + " AND (" + connection.getCondition() + ") FETCH FIRST ROW ONLY";
                ResultSet RS = STM.executeQuery(query);
                return RS.next();
            }
        });
        return result != null ? result : false;
    }

    /**
     * Sums every amount in the inclusive date range, whatever the state or report, and places the
     * net sum in one slot. A positive sum goes to index 0; a zero or negative sum goes to index 1.
     * For example, 300 and -120 in range sum to 180 and give {180, 0}. An empty range sums to NULL
     * and gives {0, 0}.
     */
    public static BigDecimal[] getIncomeOutcome(Date startingDate, Date closingDate) throws InternalErrorException {
        BigDecimal[] result = Database.getInstance().queryWithRetry("Load cash certificates for report.", () -> {
            BigDecimal[] incomeOutcome = {BigDecimal.ZERO, BigDecimal.ZERO};
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT SUM(AMOUNT) FROM CASH_CERTIFICATE WHERE DATE>=TIMESTAMP('" + new Timestamp(startingDate.getTime()) + "') AND DATE<=TIMESTAMP('" + new Timestamp(closingDate.getTime()) + "')";
                ResultSet RS = STM.executeQuery(query);
                if (RS.next()) {
                    BigDecimal amount = RS.getBigDecimal(1);
                    if (amount == null) {
                        amount = BigDecimal.ZERO;
                    }
                    if (amount.compareTo(BigDecimal.ZERO) > 0) {
                        incomeOutcome[0] = amount;
                    } else {
                        incomeOutcome[1] = amount;
                    }
                } else {
                    // An aggregate without GROUP BY returns one row, so this only guards; a null
                    // here becomes {0, 0} on return.
                    incomeOutcome = null;
                }
            }
            return incomeOutcome;
        });
        return result != null ? result : new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO};
    }

    /**
     * Any state 0 certificate without a report counts, and FETCH FIRST ROW ONLY stops at the first
     * match.
     */
    public static boolean hasUnreportedCertificate() {
        Boolean result = Database.getInstance().queryWithRetry("Has unreported certificate.", () -> {
            try (Statement STM = Database.getInstance().createStatement()) {
                final String query = "SELECT CASH_CERTIFICATE_ID FROM CASH_CERTIFICATE WHERE STATE=0 AND REPORT_ID IS NULL FETCH FIRST ROW ONLY";
                ResultSet RS = STM.executeQuery(query);
                return RS.next();
            }
        });
        return result != null ? result : false;
    }

}
