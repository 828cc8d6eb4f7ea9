/*
 * Describes a cash report table to the integrated table framework and turns rows into cell values.
 * installColumns registers each column's title, renderer, filter, SQL type and width settings;
 * queryColumn adds the select fields a column needs; and the two fillColumn overloads produce the
 * cell value from either a database row or a CashReport object already in memory. The COLUMNS
 * constant set as each column's identifier ties these steps together, so a value is read under the
 * same name it was selected as. Select and filter fields carry the table alias T, while result-set
 * reads use the bare column name or alias.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DateTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashReportLogic;
import net.norvoto.ws3.cashregister.structure.CashReport;

/**
 * Table of cash reports. Each COLUMNS constant is the identifier that links a column's definition
 * to its SQL select (queryColumn) and to its value extraction (fillColumn).
 */
public class CashReportTablePanel extends IntegratedTable<CashReport> {

    /**
     * The label shown in the data type column.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel(CashRegisterBundle.getString("CASH_REPORT"), CashReportLogic.getIcon(22), ComparableLabel.LEFT);

    /**
     * These constants act as column identifiers. Renaming or removing one must be matched in all
     * three switch statements below.
     */
    public static enum COLUMNS {

        ID,
        /**
         * DATA_TYPE has no stored field: queryColumn adds nothing for it, and both fillColumn
         * overloads return the shared TYPE_LABEL for every row.
         */
        DATA_TYPE,
        REFERENCE_NUMBER,
        STARTING_DATE,
        CLOSING_DATE,
        STARTING_VALUE,
        INCOME,
        OUTCOME,
        CLOSING_VALUE,
        DIFFERENCE,
        /**
         * The two system columns are selected under aliases ending in _RESULT, and fillColumn
         * reads them back by those aliases.
         */
        SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR;
    }

    /**
     * Only records the object class, title and table name on the base table; no columns exist
     * until installColumns runs.
     */
    public CashReportTablePanel() {
        setObjectClass(CashReport.class);
        setTitle(CashRegisterBundle.getString("CASH_REPORTS"));
        // The select fields built in queryColumn refer to this table through the alias T.
        setTableName("CASH_REPORT");
    }

    /**
     * Reuses one variable but creates a fresh IntegratedColumn for each block before configuring
     * it, and adds the columns in the order shown. The data type column is skipped when the
     * inherited type equals LIST_EDITOR_TYPE, so a list editor gets eleven columns and any other
     * type gets twelve.
     */
    public void installColumns() {
        IntegratedColumn column;

        // Cash report id
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(true);
        column.setIdentifier(COLUMNS.ID);
        column.setTitle(CashRegisterBundle.getString("CASH_ID"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        // A weight of -1 together with a fix width of 100 keeps the ID column at a set width
        // rather than sharing spare width.
        column.setWeight(-1);
        column.setFixWidth(100);
        // The filter and order field is the T-qualified column, while a query field, where one is
        // set, is the bare name read from the result set.
        column.setFilterOrderField("T.CASH_REPORT_ID");
        column.setSqlType(Types.INTEGER);
        column.setSearchingEnabled(true);
        addIntegratedColumn(column);

        // Data type
        if (type != LIST_EDITOR_TYPE) {
            // Present only outside the list editor, hidden by default, and filled from TYPE_LABEL
            // rather than from the database.
            column = new IntegratedColumn();
            column.setDefaultVisibility(false);
            column.setFixed(false);
            column.setIdentifier(COLUMNS.DATA_TYPE);
            column.setTitle(CashRegisterBundle.getString("CASH_DATA_TYPE"));
            // The cell value here is a JLabel, so a component renderer is used instead of a text
            // or number renderer.
            column.setCellRenderer(new FormattedComponentCellRenderer());
            column.setFixWidth(120);
            addIntegratedColumn(column);
        }

        // Reference number
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(true);
        column.setIdentifier(COLUMNS.REFERENCE_NUMBER);
        column.setTitle(CashRegisterBundle.getString("CASH_REFERENCE_NUMBER"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        // Reference numbers are text, so they get a string filter; the date columns below use
        // timestamp filters instead.
        column.setFilterClass(StringTableFilter.class);
        column.setFilterOrderField("T.REFERENCE_NUMBER");
        // The query field must match the result-set column name that fillColumn reads. Aliased
        // columns use their alias, such as SYSTEM_CREATION_TIME_RESULT.
        column.setQueryFiled("REFERENCE_NUMBER");
        column.setSqlType(Types.VARCHAR);
        column.setSearchingEnabled(true);
        column.setWeight(15);
        addIntegratedColumn(column);

        // Starting date
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(COLUMNS.STARTING_DATE);
        column.setTitle(CashRegisterBundle.getString("STARTING_DATE"));
        // Dates are selected as full times (STARTING_TIME, CLOSING_TIME) but read with getDate, so
        // only the date part is shown.
        column.setCellRenderer(new DateTableCellRenderer(Format.getDateFormat(), SwingConstants.CENTER));
        // The filter works on the full T.STARTING_TIME timestamp even though the cell shows only
        // the date.
        column.setFilterClass(TimestampTableFilter.class);
        column.setFilterOrderField("T.STARTING_TIME");
        column.setQueryFiled("STARTING_TIME");
        // DATE matches the getDate call that fillColumn uses for this column.
        column.setSqlType(Types.DATE);
        column.setWeight(10);
        addIntegratedColumn(column);

        // Closing date
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(COLUMNS.CLOSING_DATE);
        column.setTitle(CashRegisterBundle.getString("CLOSING_DATE"));
        column.setCellRenderer(new DateTableCellRenderer(Format.getDateFormat(), SwingConstants.CENTER));
        column.setFilterClass(TimestampTableFilter.class);
        column.setFilterOrderField("T.CLOSING_TIME");
        column.setQueryFiled("CLOSING_TIME");
        column.setSqlType(Types.DATE);
        column.setWeight(10);
        addIntegratedColumn(column);

        // Starting value
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(true);
        column.setIdentifier(COLUMNS.STARTING_VALUE);
        column.setTitle(CashRegisterBundle.getString("STARTING_VALUE"));
        // Amounts come back as BigDecimal from getBigDecimal and are shown right aligned in the
        // currency format.
        column.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        column.setFilterOrderField("T.STARTING_VALUE");
        column.setQueryFiled("STARTING_VALUE");
        column.setSqlType(Types.DECIMAL);
        column.setSearchingEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // Income
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(COLUMNS.INCOME);
        column.setTitle(CashRegisterBundle.getString("INCOME"));
        column.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        column.setFilterOrderField("T.INCOME");
        column.setQueryFiled("INCOME");
        column.setSqlType(Types.DECIMAL);
        column.setSearchingEnabled(true);
        // Only INCOME and OUTCOME enable sums. Starting value, closing value and difference are
        // per-report balances, and a total over rows is not shown for them.
        column.setSumEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // Outcome
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(COLUMNS.OUTCOME);
        column.setTitle(CashRegisterBundle.getString("OUTCOME"));
        column.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        column.setFilterOrderField("T.OUTCOME");
        column.setQueryFiled("OUTCOME");
        column.setSqlType(Types.DECIMAL);
        column.setSearchingEnabled(true);
        // Together with INCOME, this is one of only two columns whose sum is enabled.
        column.setSumEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // Closing value
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(true);
        column.setIdentifier(COLUMNS.CLOSING_VALUE);
        column.setTitle(CashRegisterBundle.getString("CLOSING_VALUE"));
        column.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        column.setFilterOrderField("T.CLOSING_VALUE");
        column.setQueryFiled("CLOSING_VALUE");
        column.setSqlType(Types.DECIMAL);
        column.setSearchingEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // Difference
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(true);
        column.setIdentifier(COLUMNS.DIFFERENCE);
        column.setTitle(CashRegisterBundle.getString("DIFFERENCE"));
        column.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        column.setFilterOrderField("T.DIFFERENCE");
        column.setQueryFiled("DIFFERENCE");
        column.setSqlType(Types.DECIMAL);
        column.setSearchingEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // System creation time
        column = new IntegratedColumn();
        column.setDefaultVisibility(false);
        // Neither system column calls setFixed, so both keep whatever default IntegratedColumn
        // gives.
        column.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        column.setTitle(CashRegisterBundle.getString("CASH_CREATED"));
        // Unlike the two date columns, no date-format renderer is set, so the Timestamp is passed
        // to the general cell renderer.
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        column.setFilterClass(TimestampTableFilter.class);
        column.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        column.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        column.setSqlType(Types.TIMESTAMP);
        column.setSearchingEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // System creator
        column = new IntegratedColumn();
        column.setDefaultVisibility(false);
        column.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        column.setTitle(CashRegisterBundle.getString("CASH_CREATOR"));
        // Cells here hold the user object that fillColumn returns, not the raw id; the argument 16
        // is passed as it stands.
        column.setCellRenderer(new UserTableCellRenderer(16));
        // Filtering works against T.SYSTEM_CREATOR with a user filter rather than a plain number
        // filter.
        column.setFilterClass(UserTableFilter.class);
        column.setFilterOrderField("T.SYSTEM_CREATOR");
        column.setQueryFiled("SYSTEM_CREATOR_RESULT");
        // SMALLINT matches the user id that fillColumn resolves to a user object through the user
        // handler.
        column.setSqlType(Types.SMALLINT);
        column.setWeight(5);
        addIntegratedColumn(column);
    }

    @Override
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        // A missing or foreign identifier maps to null and adds nothing. Fields go into a Set, so
        // a field requested twice is kept once, and connections is left untouched because every
        // field comes from T without a join.
        final COLUMNS column = (col.getIdentifier() instanceof COLUMNS) ? ((COLUMNS) col.getIdentifier()) : null;

        if (column != null) {
            // Any constant without a case, such as DATA_TYPE, leaves the field set unchanged.
            switch (column) {
                case ID:
                    // For example, with ID and INCOME visible the set ends up holding
                    // "T.CASH_REPORT_ID" and "T.INCOME".
                    fields.add("T.CASH_REPORT_ID");
                    break;
                case REFERENCE_NUMBER:
                    fields.add("T.REFERENCE_NUMBER");
                    break;
                case CLOSING_DATE:
                    fields.add("T.CLOSING_TIME");
                    break;
                case CLOSING_VALUE:
                    fields.add("T.CLOSING_VALUE");
                    break;
                case DIFFERENCE:
                    fields.add("T.DIFFERENCE");
                    break;
                case INCOME:
                    fields.add("T.INCOME");
                    break;
                case OUTCOME:
                    fields.add("T.OUTCOME");
                    break;
                case STARTING_DATE:
                    fields.add("T.STARTING_TIME");
                    break;
                case STARTING_VALUE:
                    fields.add("T.STARTING_VALUE");
                    break;
                case SYSTEM_CREATION_TIME:
                    // The alias must equal the name read in fillColumn and the column's query
                    // field. Changing one without the others breaks the lookup.
                    fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                    break;
                case SYSTEM_CREATOR:
                    fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
                    break;
            }
        }
    }

    @Override
    public Object fillColumn(TableColumn col, ResultSet result) throws SQLException {
        // Reads each value by the unprefixed name or alias of the field that queryColumn selected;
        // for example, INCOME is selected as T.INCOME and read back as INCOME.
        final COLUMNS column = (col.getIdentifier() instanceof COLUMNS) ? ((COLUMNS) col.getIdentifier()) : null;
        if (column != null) {
            switch (column) {
                case ID:
                    // getInt yields 0 for a SQL NULL, so an empty id would show as 0 rather than
                    // blank.
                    return result.getInt("CASH_REPORT_ID");
                case DATA_TYPE:
                    // The same label instance is returned for every row rather than a new label
                    // per row.
                    return TYPE_LABEL;
                case REFERENCE_NUMBER:
                    return result.getString("REFERENCE_NUMBER");
                case CLOSING_DATE:
                    // getDate and getBigDecimal return null for a SQL NULL, so an open report with
                    // no closing time gets an empty cell.
                    return result.getDate("CLOSING_TIME");
                case CLOSING_VALUE:
                    return result.getBigDecimal("CLOSING_VALUE");
                case DIFFERENCE:
                    return result.getBigDecimal("DIFFERENCE");
                case INCOME:
                    return result.getBigDecimal("INCOME");
                case OUTCOME:
                    return result.getBigDecimal("OUTCOME");
                case STARTING_DATE:
                    return result.getDate("STARTING_TIME");
                case STARTING_VALUE:
                    return result.getBigDecimal("STARTING_VALUE");
                case SYSTEM_CREATION_TIME:
                    return result.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                case SYSTEM_CREATOR:
                    // getObject is cast to Integer, so the driver must return an Integer for this
                    // SMALLINT column. A SQL NULL passes null to getUser.
                    return Database.getInstance().getUserHandler().getUser((Integer) result.getObject("SYSTEM_CREATOR_RESULT"));
            }
        }
        // Reached for an identifier that isn't a COLUMNS constant, giving an empty cell.
        return null;
    }

    @Override
    public Object fillColumn(TableColumn col, CashReport report) {
        // Builds the same cells from a CashReport object without running a query. Public fields
        // are read directly, and getters are used only for the id, creation time and creator.
        final COLUMNS column = (col.getIdentifier() instanceof COLUMNS) ? ((COLUMNS) col.getIdentifier()) : null;
        if (column != null) {
            switch (column) {
                case ID:
                    return report.getId();
                case DATA_TYPE:
                    return TYPE_LABEL;
                case REFERENCE_NUMBER:
                    // Each value is returned as held on the object, with no conversion, and goes
                    // to the same renderer that the ResultSet overload feeds.
                    return report.referenceNumber;
                case STARTING_DATE:
                    return report.startingDate;
                case CLOSING_DATE:
                    return report.closingDate;
                case STARTING_VALUE:
                    return report.startingValue;
                case CLOSING_VALUE:
                    return report.closingValue;
                case DIFFERENCE:
                    return report.difference;
                case INCOME:
                    return report.income;
                case OUTCOME:
                    return report.outcome;
                case SYSTEM_CREATION_TIME:
                    // Returns the object's creation time directly, whereas the ResultSet overload
                    // reads the aliased SYSTEM_CREATION_TIME_RESULT column.
                    return report.getCreationTime();
                case SYSTEM_CREATOR:
                    // Returns the creator held by the report, whereas the ResultSet overload
                    // resolves a stored id through the user handler.
                    return report.getCreator();
            }
        }
        // Same fallback as the ResultSet overload: any identifier that isn't a COLUMNS constant
        // gives null.
        return null;
    }

    /**
     * Holds no temporary data, so there is nothing to clear.
     */
    @Override
    public void clearTemporaryData() {
    }
}
