/*
 * Maps CASH_REPORT rows to and from CashReport objects and recomputes stored report balances from
 * CASH_CERTIFICATE data. load copies each column into the object, and store either inserts or
 * updates depending on whether the object already has an id, then writes any generated key back
 * into it. getLastReport and isLastReport both take the row with the highest CASH_REPORT_ID as the
 * last report. recalculateReportValuesFrom first collects the reports to touch, then walks them in
 * ascending id order, so each report's starting value comes from the report before it. Queries and
 * updates go through the shared Database instance and its retry wrappers.
 */
package net.norvoto.ws3.cashregister.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.structure.CashBanknote;
import net.norvoto.ws3.cashregister.structure.CashReport;

public class CashReportEntityHandler
    extends EntityLogic<CashReport>
{
    /**
     * The ten placeholders follow the column list, and store binds them in exactly this order, so
     * adding a column means changing both this SQL and the binding sequence.
     */
    private static final String INSERTION_STATEMENT = "INSERT INTO CASH_REPORT (REFERENCE_ID,REFERENCE_NUMBER,STARTING_TIME,CLOSING_TIME,STARTING_VALUE,INCOME,OUTCOME,CLOSING_VALUE,DIFFERENCE,BANKNOTES)"  //
            + " VALUES "  //
            + "(?,?,?,?,?,?,?,?,?,?)";

    /**
     * Uses the same ten columns in the same order as the insert, plus the key as an eleventh
     * parameter, so store can share one binding sequence and append the id only for updates.
     */
    private static final String UPDATE_STATEMENT = "UPDATE CASH_REPORT" //
            + " SET"  //
            + " REFERENCE_ID=?,REFERENCE_NUMBER=?,STARTING_TIME=?,CLOSING_TIME=?,STARTING_VALUE=?,INCOME=?,OUTCOME=?,CLOSING_VALUE=?,DIFFERENCE=?,BANKNOTES=?"  //
            + " WHERE"  //
            + " CASH_REPORT_ID=?";

    @Override
    public void load(ResultSet r, CashReport x)
        throws Exception
    {
        // Reading through getObject with an Integer cast keeps SQL NULL as null, where getInt
        // would turn it into 0.
        x.id = (Integer)r.getObject("CASH_REPORT_ID");
        x.referenceId = (Integer)r.getObject("REFERENCE_ID");
        x.referenceNumber = r.getString("REFERENCE_NUMBER");
        // The cast works because JDBC returns TIMESTAMP columns as java.sql.Timestamp, which
        // extends java.util.Date.
        x.startingDate = (Date)r.getObject("STARTING_TIME");
        x.closingDate = (Date)r.getObject("CLOSING_TIME");
        x.startingValue = (BigDecimal)r.getObject("STARTING_VALUE");
        x.income = (BigDecimal)r.getObject("INCOME");
        x.outcome = (BigDecimal)r.getObject("OUTCOME");
        x.closingValue = (BigDecimal)r.getObject("CLOSING_VALUE");
        x.difference = (BigDecimal)r.getObject("DIFFERENCE");
        // The banknote list is kept as one string column and rebuilt here by
        // CashBanknoteEntityHandler.
        x.banknotes = CashBanknoteEntityHandler.deserialize(r.getString("BANKNOTES"));
        super.load(r, x);
    }

    @Override
    public boolean store(CashReport x)
    {
        return Database.getInstance().updateWithRetry("Insert / Update cash report.", () -> {
            // A null id means the report was never stored, so it is inserted and the generated key
            // is requested; otherwise the existing row with that id is updated.
            try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERTION_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
                PreparedStatementExtension pse = new PreparedStatementExtension(p);
                pse.setInt(x.referenceId);
                pse.setString(x.referenceNumber, true);
                pse.setDate(x.startingDate);
                pse.setDate(x.closingDate);
                pse.setBigDecimal(x.startingValue);
                pse.setBigDecimal(x.income);
                pse.setBigDecimal(x.outcome);
                pse.setBigDecimal(x.closingValue);
                pse.setBigDecimal(x.difference);
                // The serialized banknotes go through maximizeString with
                // CashReport.BANKNOTES_LENGTH before binding; the BANKNOTES column is VARCHAR(256)
                // in CashReportTable.
                pse.setString(StringUtils.maximizeString(CashBanknoteEntityHandler.serialize(x.banknotes), CashReport.BANKNOTES_LENGTH, true), true);
                // Only an update binds the id, as the eleventh parameter matching WHERE
                // CASH_REPORT_ID=?.
                if (x.id != null)
                    pse.setInt(x.id);
                p.executeUpdate();
                // After an insert the generated identity is copied into x.id, so the caller's
                // object now points at the stored row; if no key comes back, the id stays null and
                // loadSystemData is skipped.
                if (x.id == null)
                    try (ResultSet keys = p.getGeneratedKeys()) {
                        if (keys != null && keys.next())
                            x.id = keys.getInt(1);
                    }
                p.close();
                if (x.id != null)
                    this.loadSystemData(x);
            }
            // An exception from any statement leaves the lambda before this line, so it reaches
            // updateWithRetry instead of returning true.
            return true;
        });
    }

    /**
     * Get last report from CASH_REPORT table.
     * 
     * @return The last report.
     */
    public static CashReport getLastReport()
    {
        // Last means the highest CASH_REPORT_ID, not the latest CLOSING_TIME; an empty table gives
        // null.
        return Database.getInstance().queryWithRetry("Get last report.", () -> {
            try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery("SELECT * FROM CASH_REPORT ORDER BY CASH_REPORT_ID DESC FETCH FIRST ROW ONLY")) {
                if (r.next()) {
                    CashReport report = new CashReport();
                    // The row is filled through the Database's entity handler instead of a direct
                    // call to load on this class.
                    Database.getInstance().getEntityHandler().load(r, report);
                    return report;
                } else
                    return null;
            }
        });
    }

    /**
     * Check if input report is last report.
     * 
     * @param r Input report.
     * @return True if input report is last report or false otherwise.
     */
    public static boolean isLastReport(CashReport r)
    {
        // The lambda yields a Boolean that is null when the table has no rows.
        Boolean result = Database.getInstance().queryWithRetry("Is last report.", () -> {
            try (Statement s = Database.getInstance().createStatement()) {
                ResultSet results = s.executeQuery("SELECT CASH_REPORT_ID FROM CASH_REPORT ORDER BY CASH_REPORT_ID DESC FETCH FIRST ROW ONLY");
                if (results.next())
                    return Objects.equals(results.getInt(1), r.id);
            }
            return null;
        });
        // An empty table, or a null from queryWithRetry, is reported as false.
        return result != null ? result : false;
    }

    /**
     * Recalculate report values in CASH_REPORT table from input date.
     * 
     * @param date Date. If date is <code>null</code> then compute values of all records.
     * @return <code>True</code> if computing is successful or <code>false</code> otherwise.
     */
    public static boolean recalculateReportValuesFrom(Date date)
    {
        // The outer catch handles anything updateWithRetry throws: it logs the error and returns
        // false.
        try {
            return Database.getInstance().updateWithRetry("Recalculate report values from.", () -> {
                // get reports
                List<Object[]> reports = new ArrayList<>();
                // A null date selects every report; otherwise only reports whose CLOSING_TIME is
                // on or after the date are selected. Rows are copied into arrays first, so the
                // reading statement is closed before the updates begin.
                if (date == null) {
                    try (Statement s = Database.getInstance().createStatement(); ResultSet r = s.executeQuery("SELECT CASH_REPORT_ID, STARTING_TIME, CLOSING_TIME, BANKNOTES FROM CASH_REPORT ORDER BY CASH_REPORT_ID")) {
                        while (r.next())
                            reports.add(new Object[]{ r.getInt(1), r.getTimestamp(2), r.getTimestamp(3), r.getString(4) });
                    }
                } else {
                    try (PreparedStatement ps = Database.getInstance().prepareStatement("SELECT CASH_REPORT_ID, STARTING_TIME, CLOSING_TIME, BANKNOTES FROM CASH_REPORT WHERE CLOSING_TIME>=? ORDER BY CASH_REPORT_ID")) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                        pse.setDate(date);
                        try (ResultSet r = ps.executeQuery()) {
                            while (r.next())
                                reports.add(new Object[]{ r.getInt(1), r.getTimestamp(2), r.getTimestamp(3), r.getString(4) });
                        }
                    }
                }

                // recalculate each report
                for (Object[] report : reports) {
                    // The casts follow the array layout built above: id, starting and closing
                    // Timestamps, banknote string.
                    int reportId = (int)report[0];
                    Date startingTime = (Date)report[1];
                    Date closingTime = (Date)report[2];
                    String banknotes = (String)report[3];

                    // get balance
                    BigDecimal closingValue = BigDecimal.ZERO;
                    // The closing value is the BALANCE of the latest certificate with STATE 0
                    // dated at or before the report's closing time, with the highest certificate
                    // id winning a tie on date; with no row or a null balance it stays zero.
                    try (PreparedStatement ps = Database.getInstance().prepareStatement("SELECT BALANCE FROM CASH_CERTIFICATE WHERE STATE=0 AND DATE<=? ORDER BY DATE DESC, CASH_CERTIFICATE_ID DESC FETCH FIRST ROW ONLY")) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                        pse.setDate(closingTime);
                        try (ResultSet r = ps.executeQuery()) {
                            if (r.next()) {
                                BigDecimal v = r.getBigDecimal(1);
                                if (v != null)
                                    closingValue = v;
                            }
                        }
                    }

                    // get starting balance
                    BigDecimal startingValue = BigDecimal.ZERO;
                    // The starting value is read from the table as the closing value of the report
                    // with the next lower id. Because earlier reports in this loop are updated
                    // first, new closing values carry forward: if report 7 is rewritten with
                    // closing 500, report 8 then reads 500. The lowest report gets zero.
                    try (PreparedStatement ps = Database.getInstance().prepareStatement("SELECT CLOSING_VALUE FROM CASH_REPORT WHERE CASH_REPORT_ID<? ORDER BY CASH_REPORT_ID DESC FETCH FIRST ROW ONLY")) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                        pse.setInt(reportId);
                        try (ResultSet r = ps.executeQuery()) {
                            if (r.next()) {
                                BigDecimal v = r.getBigDecimal(1);
                                if (v != null)
                                    startingValue = v;
                            }
                        }
                    }

                    // compute income / outcome
                    BigDecimal income = BigDecimal.ZERO;
                    BigDecimal outcome = BigDecimal.ZERO;
                    // Sums every certificate amount between start and close inclusive, in any
                    // state. The net sum goes wholly to income if positive and otherwise to
                    // outcome; for example, +300 and -100 give income 200 and outcome 0, and a net
                    // of -50 gives outcome -50.
                    try (PreparedStatement ps = Database.getInstance().prepareStatement("SELECT SUM(AMOUNT) FROM CASH_CERTIFICATE WHERE DATE>=? AND DATE<=?")) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                        pse.setDate(startingTime);
                        pse.setDate(closingTime);
                        try (ResultSet r = ps.executeQuery()) {
                            if (r.next()) {
                                BigDecimal amount = r.getBigDecimal(1);
                                if (amount != null) {
                                    if (amount.compareTo(BigDecimal.ZERO) > 0)
                                        income = amount;
                                    else
                                        outcome = amount;
                                }
                            }
                        }
                    }

                    // get sum of banknotes
                    BigDecimal banknoteSum = BigDecimal.ZERO;
                    // Adds up the counted banknotes from the stored string; a null list counts as
                    // zero.
                    List<CashBanknote> banknoteList = CashBanknoteEntityHandler.deserialize(banknotes);
                    if (banknoteList != null)
                        for (CashBanknote banknote : banknoteList)
                            banknoteSum = banknoteSum.add(banknote.getSum());

                    // compute difference
                    BigDecimal difference = banknoteSum.subtract(closingValue);

                    // store them!
                    try (PreparedStatement ps = Database.getInstance().prepareStatement("UPDATE CASH_REPORT SET STARTING_VALUE=?, CLOSING_VALUE=?, INCOME=?, OUTCOME=?, DIFFERENCE=? WHERE CASH_REPORT_ID=?")) {
                        PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                        pse.setBigDecimal(startingValue);
                        pse.setBigDecimal(closingValue);
                        pse.setBigDecimal(income);
                        pse.setBigDecimal(outcome);
                        pse.setBigDecimal(difference);
                        pse.setInt(reportId);
                        ps.executeUpdate();
                    }
                }

                return true;
            });
        } catch (Exception e) {
            Log.error("Recalculate report values.", e);
            return false;
        }
    }
}
