/*
 * Builds the column set and cell values for a Swing table of worksheet problems, together with the
 * worksheet each problem belongs to. The columns are fixed worksheet fields, item fields, and
 * columns created at run time from the active columns of the WORKSHEET data table. installColumns
 * must run before cells are filled, because it registers every column and also fills
 * worksheetTableMap, which fillColumn reads to recognise run-time columns. For each cell,
 * fillColumn picks a value by the column identifier: either an enum constant mapped to a getter on
 * the problem or its worksheet, or an Integer id matched against the worksheet's own data columns.
 * getSelectedWorksheets turns the row selection into the distinct worksheets behind it.
 */
package net.norvoto.worksheet.worksheet;

import icon.tango.TangoIcon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.problem.surface.user.ProblemTablePanel;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.GeneralTypeTableCellRenderer;

/**
 * Rows are WorksheetProblem objects, and every fixed column reads either the problem itself or the
 * worksheet returned by its getWorksheet().
 */
public class WorksheetProblemTable extends IntegratedTable<WorksheetProblem> {
    
    /**
     * Identifiers of the fixed columns, used both by installColumns and by the switch in
     * fillColumn. Any column whose identifier is not one of these constants is treated as a
     * run-time data column.
     */
    public enum COLUMNS {
        ID, WORKSHEET_ID,
        WORKSHEET_STATE, WORKSHEET_INVOICED,
        WORKSHEET_CREATION_TIME, WORKSHEET_DEADLINE,
        WORKSHEET_COMPLETION_TIME, WORKSHEET_COMPLETER,
        WORKSHEET_CLOSING_TIME, WORKSHEET_CLOSER,
        WORKSHEET_CANCELLATION_TIME, WORKSHEET_CANCELLER,
        WORKSHEET_CUSTOMER, WORKSHEET_ADDRESS, THING_NAME,
        WORKSHEET_NET_SUM, WORKSHEET_TAX_SUM,
        WORKSHEET_GROSS_SUM,
        ITEM_ID, DATA_TYPE, TYPE,
        SOLUTION_TIME, CATEGORY, NAME,
        DESCRIPTION, SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR
    }

    /**
     * Data-table columns keyed by their id, rebuilt by installColumns. fillColumn only returns a
     * value for a run-time column whose id is in this map, so while it is empty every such cell is
     * null.
     */
    private final Map<Object, DataColumn> worksheetTableMap = new HashMap<>();

    /**
     * The object class and the localized title are set here, before any columns exist.
     */
    public WorksheetProblemTable() {
        setObjectClass(WorksheetItem.class);
        setTitle(WorksheetBundle.getString("WORKSHEET_ITEMS"));
    }

    /**
     * Adds columns in a set order: the optional ID column, the worksheet columns, one column per
     * active data-table column, then the line-item columns. A maintainer who moves a block also
     * changes where its columns appear.
     */
    public void installColumns() {
        DataTable worksheetTableData = new DataTable("WORKSHEET");
        // Clearing first means ids from an earlier call that are no longer in the data table stop
        // matching in fillColumn.
        worksheetTableMap.clear();
        for (DataColumn c : worksheetTableData.getColumns()) {
            worksheetTableMap.put(c.getId(), c);
        }

        IntegratedColumn c;

        // The row ID column is left out when the table runs as a list editor or a list viewer. For
        // any other type it comes first and is fixed.
        if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(WorksheetBundle.getString("WORKSHEET_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            // A weight of -1 is paired with a 100-wide fixed width, as on ITEM_ID further down.
            // The other columns get positive weights or only a fixed width.
            c.setWeight(-1);
            c.setFixWidth(100);
            addIntegratedColumn(c);
        }

        // Worksheet
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        // The worksheet id is visible by default but not fixed. The problem's own ID column is the
        // fixed one.
        c.setIdentifier(COLUMNS.WORKSHEET_ID);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_WORKSHEET_ID_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFixWidth(100);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_STATE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_STATE"));
        c.setCellRenderer(new ColoredTypeTableCellRenderer());
        c.setWeight(5);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_INVOICED);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_INVOICE"));
        // Only the middle renderer argument is given an icon (actions/invoice at size 22);
        // fillColumn feeds this column the boolean from isInvoiced().
        c.setCellRenderer(new CheckTableCellRenderer(null, TangoIcon.get("actions/invoice", 22), null));
        c.setFixWidth(80);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CREATION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATION_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_DEADLINE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DEADLINE"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_COMPLETION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_COMPLETER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CLOSING_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CLOSER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CANCELLATION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_UNVALIDATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CANCELLER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_UNVALIDATER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_CUSTOMER);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CUSTOMER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        // Customer, address and thing name are the worksheet-level columns with searching enabled.
        // The run-time columns take this setting from their data column instead.
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.WORKSHEET_ADDRESS);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_ADDRESS"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.THING_NAME);
        // The title comes from Thing.getName() rather than from WorksheetBundle, unlike the
        // columns around it.
        c.setTitle(Thing.getName());
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_NET_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_SUM_SHORT"));
        // The three sum columns share a currency format, right alignment, a width of 100, no
        // filter class and summing. Gross is derived in fillColumn rather than read from the
        // worksheet.
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_TAX_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_TAX_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.WORKSHEET_GROSS_SUM);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        // Every active column of the WORKSHEET data table becomes a hidden column. Its identifier
        // is the data column's id rather than a COLUMNS constant, which is how fillColumn tells
        // the two kinds apart.
        List<DataColumn> columns = worksheetTableData.getColumns();
        for (DataColumn column : columns) {
            // Inactive data columns get no table column, although their ids are still in
            // worksheetTableMap.
            if (column.isActive()) {
                c = new IntegratedColumn();
                c.setDefaultVisibility(false);
                // fillColumn later casts this identifier to Integer, so a data-column id of any
                // other type would throw ClassCastException there.
                c.setIdentifier(column.getId());
                c.setTitle(column.getColumnName());
                // The renderer, filter class, SQL type, summing and searching all come from the
                // data column and its type, so changing the data table's setup changes these
                // columns without any edit here.
                c.setCellRenderer(column.getRenderer());
                c.setFilterClass(column.getType().getFilterClass());
                // The filter order field is the data column's main column name with a T. prefix.
                // The query field takes the same name without the prefix.
                c.setFilterOrderField("T." + column.getMainColumnName());
                c.setQueryFiled(column.getMainColumnName());
                c.setSumEnabled(column.isSumEnabled());
                c.setSqlType(column.getType().getSqlType());
                c.setSearchingEnabled(column.isSearchingEnabled());
                // All run-time columns share weight 1, below the 5 or 10 used by most fixed
                // columns.
                c.setWeight(1);

                addIntegratedColumn(c);
            }
        }

        // Line item
        c = new IntegratedColumn();
        // The line-item id is hidden by default but fixed, with the same -1 weight and 100 width
        // as the row ID column.
        c.setDefaultVisibility(false);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.ITEM_ID);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_ITEM_ID_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(-1);
        c.setFixWidth(100);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DATA_TYPE"));
        // For every row, fillColumn returns the same ProblemTablePanel.TYPE_LABEL for this column,
        // which this renderer then draws.
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(120);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_TYPE"));
        c.setCellRenderer(new GeneralTypeTableCellRenderer());
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SOLUTION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.CATEGORY);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CATEGORY"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        // Name and description are the line-item columns that are both fixed and visible by
        // default.
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NAME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DENOMINATION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.DESCRIPTION);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_DESCRIPTION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATOR"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setWeight(5);
        addIntegratedColumn(c);

    }

    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
    }

    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
        return null;
    }

    /**
     * Enum identifiers are answered from the problem or its worksheet. Any other identifier goes
     * through the data-table lookup below. The worksheet columns call getWorksheet() without a
     * null check, so each row reaching them must carry a worksheet.
     */
    @Override
    public Object fillColumn(TableColumn col, WorksheetProblem x) {
        Object id = col.getIdentifier();

        // The pattern match binds the constant for the switch. Any non-enum identifier, including
        // null, falls through to the else branch.
        if (id instanceof COLUMNS columnsId) {
            switch (columnsId) {
                case ID:
                    return x.getId();
                // Worksheet
                case WORKSHEET_ID:
                    return x.getWorksheet().getId();
                case WORKSHEET_STATE:
                    return x.getWorksheet().getState();
                case WORKSHEET_INVOICED:
                    return x.getWorksheet().isInvoiced();
                case WORKSHEET_CREATION_TIME:
                    return x.getWorksheet().getCreated();
                case WORKSHEET_DEADLINE:
                    return x.getWorksheet().getDeadline();
                case WORKSHEET_COMPLETION_TIME:
                    return x.getWorksheet().getCompletionTime();
                case WORKSHEET_COMPLETER:
                    return x.getWorksheet().getCompleter();
                case WORKSHEET_CLOSING_TIME:
                    return x.getWorksheet().getClosingTime();
                case WORKSHEET_CLOSER:
                    return x.getWorksheet().getCloser();
                case WORKSHEET_CANCELLATION_TIME:
                    return x.getWorksheet().getCancellationTime();
                case WORKSHEET_CANCELLER:
                    return x.getWorksheet().getCanceller();
                case WORKSHEET_CUSTOMER:
                    // Customer and address tolerate a missing address by returning null, giving an
                    // empty cell instead of an exception.
                    return (x.getAddress() == null) ? null : x.getAddress().getAddressName();
                case WORKSHEET_ADDRESS:
                    return (x.getAddress() == null) ? null : x.getAddress().toString(false);
                case THING_NAME:
                    return x.getThingName();
                case WORKSHEET_NET_SUM:
                    return x.getWorksheet().getNetSum();
                case WORKSHEET_TAX_SUM:
                    return x.getWorksheet().getTaxSum();
                case WORKSHEET_GROSS_SUM:
                    // Gross is net plus tax only when both are present. For example, a net of
                    // 100.00 and a tax of 27.00 give 127.00, while a null tax gives null rather
                    // than the net alone.
                    return (x.getWorksheet().getNetSum() != null && x.getWorksheet().getTaxSum() != null) ? x.getWorksheet().getNetSum().add(x.getWorksheet().getTaxSum()) : null;
                // Line item
                case ITEM_ID:
                    return x.getItemId();
                case DATA_TYPE:
                    // A constant for every row, not a property of the problem.
                    return ProblemTablePanel.TYPE_LABEL;
                case TYPE:
                    return x.getType();
                case SOLUTION_TIME:
                    return x.getSolutionTime();
                case CATEGORY:
                    // A missing category yields null instead of dereferencing it.
                    return (x.getCategory() == null) ? null : x.getCategory().getCategoryName();
                case NAME:
                    return x.getDenomination();
                case DESCRIPTION:
                    return x.getDescription();
                case SYSTEM_CREATION_TIME:
                    return x.getCreationTime();
                case SYSTEM_CREATOR:
                    return x.getCreator();
            }
        } else {
            // dynamic column
            Integer colId = (Integer) col.getIdentifier();
            // The map only confirms that the id belongs to the WORKSHEET data table. The value
            // itself comes from the row's own worksheet data below.
            DataColumn dc = worksheetTableMap.get(colId);
            if (dc != null) {
                // Each worksheet has its own DataTable. A worksheet without one yields null for
                // every run-time column.
                DataTable data = x.getWorksheet().getData();
                if (data != null) {
                    for (DataColumn c : data.getColumns()) {
                        // The worksheet's columns are scanned linearly, and the first one whose id
                        // equals the table column's id supplies the value. For example, a column
                        // with id 7 returns the value of the worksheet's data column 7, and null
                        // if that worksheet has none.
                        if (colId.equals(c.getId())) {
                            return c.getValue();
                        }
                    }
                }
            }
        }

        // Reached for unmatched run-time ids, for missing worksheet data, and for any enum
        // constant the switch does not return from.
        return null;
    }

    /**
     * Collects the worksheets behind the selected rows, so several selected problems of one
     * worksheet yield it once.
     */
    public List<Worksheet> getSelectedWorksheets() {
        // A HashSet removes duplicates by the worksheet's equals and hashCode, and it also drops
        // rows whose worksheet is null.
        Set<Worksheet> worksheets = new HashSet<>();
        for (WorksheetProblem item : getSelectedObjects()) {
            if (item.getWorksheet() != null) {
                worksheets.add(item.getWorksheet());
            }
        }
        // The list follows HashSet iteration order, not the order of the selection.
        return new ArrayList<>(worksheets);
    }

    public void clearTemporaryData() {
    }

}
