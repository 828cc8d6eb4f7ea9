/*
 * Builds the Swing table that lists problem reports, backed by the WORKSHEET table (alias T)
 * joined to THING (alias G). installColumns defines fixed columns, keyed by the COLUMNS enum, plus
 * data columns read from the WORKSHEET and THING data tables, keyed by Integer ids. For each
 * visible column, queryColumn adds the SQL fields and joins it needs. The fillColumn overloads
 * then produce each cell value, either from a ResultSet row or from a loaded ProblemReport.
 * Filling a row records the current time and the ids of cancelled rows; DEADLINE_SIGN and
 * prepareComponent read these, and fillTable resets them.
 */
package net.norvoto.problemreport.problemreport;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.norvoto.commons.Tools;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;

public class ProblemReportTable
      extends
         IntegratedTable<ProblemReport> {
   /**
    * Milliseconds timestamp refreshed only when an ID cell is filled; the DEADLINE_SIGN case
    * compares deadlines against it, so it relies on the ID cell of the same pass having been
    * filled first.
    */
   private long now;
   /**
    * Keyed by data column id. It lets queryColumn and fillColumn recognise an Integer identifier
    * as a WORKSHEET data column; those are looked up before the THING map, so an id present in
    * both is treated as a worksheet column.
    */
   private final Map<Integer, DataColumn> worksheetTableMap = new HashMap<>();
   /**
    * Same lookup for THING data columns, whose fields are selected from alias G and read back with
    * the G_ prefix.
    */
   private final Map<Integer, DataColumn> thingTableMap = new HashMap<>();
   /**
    * One shared label instance returned for the DATA_TYPE cell of every row.
    */
   public static JLabel TYPE_LABEL = new ComparableLabel("Hibajelentés", ProblemReport.getIcon(22), SwingConstants.LEFT);
   /**
    * Worksheet ids of cancelled reports collected while cells are filled, so that prepareComponent
    * can tint their rows; it is emptied at the start of every fillTable.
    */
   private final Set<Integer> cancelledIds = new HashSet<>();
   private final Color cancelledColor = Color.gray;
   /**
    * One-entry cache of the last loaded Thing, reused by the object-based fillColumn while
    * consecutive rows share the same thing id.
    */
   private Thing thing;

   /**
    * Identifiers of the fixed columns. Data columns use Integer identifiers instead, and the
    * instanceof checks in queryColumn and fillColumn rely on that difference.
    */
   public static enum COLUMNS {
      ID,
      DEADLINE_SIGN,
      DATA_TYPE,
      STATE,
      CREATION_TIME,
      DEADLINE,
      THING,
      NET_SUM,
      TAX_SUM,
      GROSS_SUM,
      PAYED_SUM,
      PAYABLE,
      NOTES,
      DELETE,
      SYSTEM_CREATION_TIME,
      SYSTEM_CREATOR;
   }

   public ProblemReportTable() {
      setSumBarBlocked(true);
      setObjectClass(ProblemReport.class);
      setTitle("Hibajelentések");
      setTableName("WORKSHEET");
   }
   
   /**
    * Rebuilds both data column maps, then adds the columns in display order. It reads the
    * inherited type field, so the table type must be set before this runs, and the maps must be
    * filled before any query or fill call.
    */
   public void installColumns() {
      DataTable worksheetTableData = new DataTable("WORKSHEET", true);
      worksheetTableMap.clear();
      for (DataColumn c : worksheetTableData.getColumns())
         worksheetTableMap.put(c.getId(), c);
      DataTable thingTableData = new DataTable("THING", true);
      thingTableMap.clear();
      for (DataColumn c : thingTableData.getColumns())
         thingTableMap.put(c.getId(), c);
      IntegratedColumn c;
      // List editor and list viewer tables omit the ID column; the list editor alone gets the
      // fixed delete column at the end.
      if (!(type == LIST_EDITOR_TYPE || type == LIST_VIEWER_TYPE)) {
         c = new IntegratedColumn();
         c.setDefaultVisibility(true);
         c.setFixed(true);
         c.setIdentifier(COLUMNS.ID);
         c.setTitle("Sorszám");
         c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
         c.setFilterClass(NumberTableFilter.class);
         c.setFixWidth(100);
         c.setFilterOrderField("T.WORKSHEET_ID");
         c.setSqlType(Types.INTEGER);
         c.setSearchingEnabled(true);
         addIntegratedColumn(c);
      }
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setFixed(false);
      c.setIdentifier(COLUMNS.DEADLINE_SIGN);
      c.setTitle("Jelzés");
      c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER, true));
      c.setFilterClass(ProblemReportDeadlineTableFilter.class);
      c.setFilterField("T.DEADLINE");
      // Sorting uses a boolean SQL expression that is true when the row has a deadline and is not
      // closed, while filtering works on the raw deadline.
      c.setOrderField("(DEADLINE IS NOT NULL AND STATE<>" + ProblemReportState.CLOSED.getId() + ")");
      c.setQueryFiled("DEADLINE");
      c.setFixWidth(100);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setFixed(false);
      c.setIdentifier(COLUMNS.DATA_TYPE);
      c.setTitle("Adattípus");
      c.setCellRenderer(new FormattedComponentCellRenderer());
      c.setFixWidth(120);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setFixed(false);
      c.setIdentifier(COLUMNS.STATE);
      c.setTitle("Állapot");
      c.setCellRenderer(new ColoredTypeTableCellRenderer());
      c.setFilterClass(ProblemReportStateTableFilter.class);
      c.setFilterOrderField("T.STATE");
      c.setQueryFiled("STATE");
      c.setSqlType(Types.SMALLINT);
      c.setWeight(5);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setFixed(false);
      c.setIdentifier(COLUMNS.THING);
      c.setTitle(Thing.getMainField());
      c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
      c.setFilterClass(StringTableFilter.class);
      c.setFilterOrderField("G.NAME");
      c.setQueryFiled("THING_NAME");
      c.setSqlType(Types.VARCHAR);
      c.setSearchingEnabled(true);
      c.setWeight(10);
      addIntegratedColumn(c);
      // Counts only active THING data columns, so just the first two active ones are visible by
      // default. Example: active A, inactive B, active C, active D gives A and C visible and D
      // hidden.
      int i = 0;
      List<net.norvoto.ws.datatable.DataColumn> columns = thingTableData.getColumns();
      for (final net.norvoto.ws.datatable.DataColumn column : columns) {
         if (column.isActive()) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(i++ < 2);
            c.setIdentifier(column.getId());
            c.setTitle(column.getColumnName());
            c.setCellRenderer(column.getRenderer());
            c.setFilterClass(column.getType().getFilterClass());
            // Filtering and ordering use the real G column, while the value is read from the
            // G_-prefixed alias that queryColumn selects.
            c.setFilterOrderField("G." + column.getMainColumnName());
            c.setQueryFiled("G_" + column.getMainColumnName());
            c.setSumEnabled(column.isSumEnabled());
            c.setWeight(1);
            c.setSqlType(column.getType().getSqlType());
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
         }
      }
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setFixed(false);
      c.setIdentifier(COLUMNS.CREATION_TIME);
      c.setTitle("Létrehozva");
      c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
      c.setFilterClass(TimestampTableFilter.class);
      c.setFilterOrderField("T.CREATION_TIME");
      c.setQueryFiled("CREATION_TIME");
      c.setSqlType(Types.TIMESTAMP);
      c.setSearchingEnabled(true);
      c.setWeight(10);
      addIntegratedColumn(c);
      // The deadline value column exists only for users with the deadline privilege; the
      // DEADLINE_SIGN icon column is added regardless.
      if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_DEADLINE)) {
         c = new IntegratedColumn();
         c.setDefaultVisibility(true);
         c.setFixed(false);
         c.setIdentifier(COLUMNS.DEADLINE);
         c.setTitle("Határidő");
         c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
         c.setFilterClass(TimestampTableFilter.class);
         c.setFilterOrderField("T.DEADLINE");
         c.setQueryFiled("DEADLINE");
         c.setSqlType(Types.TIMESTAMP);
         c.setSearchingEnabled(true);
         c.setWeight(10);
         addIntegratedColumn(c);
      }
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.NET_SUM);
      c.setTitle("Nettó é.");
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(null);
      c.setFixWidth(100);
      c.setFilterOrderField("T.NET_SUM");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.TAX_SUM);
      c.setTitle("Áfaérték");
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(null);
      c.setFixWidth(100);
      c.setFilterOrderField("T.TAX_SUM");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setIdentifier(COLUMNS.GROSS_SUM);
      c.setTitle("Bruttó é.");
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(null);
      c.setFixWidth(100);
      // Gross has no stored column, so sorting computes net plus tax in SQL, matching the value
      // computed in fillColumn.
      c.setFilterOrderField("(T.NET_SUM + T.TAX_SUM)");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.PAYED_SUM);
      c.setTitle("Fizetett");
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(null);
      c.setFixWidth(100);
      c.setFilterOrderField("T.PAYED_SUM");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setIdentifier(COLUMNS.PAYABLE);
      c.setTitle("Fizetendő");
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(null);
      c.setFixWidth(100);
      // Sorting mirrors the payable value: net plus tax minus paid.
      c.setFilterOrderField("T.NET_SUM+T.TAX_SUM-T.PAYED_SUM");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      // Restarts the default-visibility count so the first two active WORKSHEET data columns are
      // also shown.
      i = 0;
      columns = worksheetTableData.getColumns();
      for (final net.norvoto.ws.datatable.DataColumn column : columns) {
         if (column.isActive()) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(i++ < 2);
            c.setIdentifier(column.getId());
            c.setTitle(column.getColumnName());
            c.setCellRenderer(column.getRenderer());
            c.setFilterClass(column.getType().getFilterClass());
            c.setFilterOrderField("T." + column.getMainColumnName());
            // No prefix here, because queryColumn selects worksheet data fields as T.<name>
            // without an alias.
            c.setQueryFiled(column.getMainColumnName());
            c.setSumEnabled(column.isSumEnabled());
            c.setSqlType(column.getType().getSqlType());
            c.setSearchingEnabled(true);
            c.setWeight(1);
            addIntegratedColumn(c);
         }
      }
      // The notes column is added only for users holding the notes privilege.
      if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_NOTES)) {
         c = new IntegratedColumn();
         c.setDefaultVisibility(true);
         c.setIdentifier(COLUMNS.NOTES);
         c.setTitle("Megjegyzés");
         c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
         c.setWeight(5);
         c.setFilterOrderField("T.NOTES");
         c.setSqlType(Types.VARCHAR);
         c.setSearchingEnabled(true);
         addIntegratedColumn(c);
      }
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
      c.setTitle("Készült");
      c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
      c.setFilterClass(TimestampTableFilter.class);
      c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
      // Reads the aliased name that queryColumn assigns to this field.
      c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
      c.setSqlType(Types.TIMESTAMP);
      c.setSearchingEnabled(true);
      c.setWeight(5);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
      c.setTitle("Létrehozta");
      c.setCellRenderer(new UserTableCellRenderer(16));
      c.setFilterClass(UserTableFilter.class);
      c.setFilterOrderField("T.SYSTEM_CREATOR");
      c.setQueryFiled("SYSTEM_CREATOR_RESULT");
      c.setSqlType(Types.SMALLINT);
      c.setWeight(5);
      addIntegratedColumn(c);
      // Only the list editor gets the trailing fixed delete-icon column.
      if (type == LIST_EDITOR_TYPE) {
         c = new IntegratedColumn();
         c.setDefaultVisibility(true);
         c.setFixed(true);
         c.setIdentifier(COLUMNS.DELETE);
         c.setTitle("");
         c.setCellRenderer(new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)));
         c.setFilterClass(null);
         c.setFixWidth(32);
         addIntegratedColumn(c);
      }
   }

   /**
    * Adds to the shared sets the SELECT fields and JOIN clauses that one column needs. Because
    * sets are used, fields requested by several columns, such as T.NET_SUM for GROSS_SUM and
    * PAYABLE, are selected once.
    */
   protected void queryColumn(TableColumn col,
                              Set<String> connections,
                              Set<String> fields) {
      final Object id = col.getIdentifier();
      if (id instanceof COLUMNS)
         switch ((COLUMNS) id) {
            // The ID column also selects the state, time and deadline fields read by other
            // columns, and it is the only place that adds the THING join. The THING name and THING
            // data columns depend on that join.
            case ID:
               fields.add("T.WORKSHEET_ID");
               fields.add("T.STATE");
               fields.add("T.CREATION_TIME");
               fields.add("T.DEADLINE");
               fields.add("T.COMPLETION_TIME");
               fields.add("T.CLOSING_TIME");
               connections.add("LEFT OUTER JOIN THING AS G ON G.THING_ID = T.THING_ID");
               break;
            case NET_SUM:
               fields.add("T.NET_SUM");
               break;
            case TAX_SUM:
               fields.add("T.TAX_SUM");
               break;
            case GROSS_SUM:
               fields.add("T.NET_SUM");
               fields.add("T.TAX_SUM");
               break;
            case PAYED_SUM:
               fields.add("T.PAYED_SUM");
               break;
            case PAYABLE:
               fields.add("T.NET_SUM");
               fields.add("T.TAX_SUM");
               fields.add("T.PAYED_SUM");
               break;
            case NOTES:
               fields.add("T.NOTES");
               break;
            case SYSTEM_CREATION_TIME:
               fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
               break;
            case SYSTEM_CREATOR:
               fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
               break;
            case THING:
               fields.add("G.NAME AS THING_NAME");
               break;
            // DEADLINE_SIGN, STATE, CREATION_TIME and DEADLINE add nothing of their own and read
            // fields added by the ID case; DATA_TYPE and DELETE need no field at all.
            default:
               break;
         } else {
         // Non-enum identifiers are data column ids. One data column may span several table
         // columns, and each one is selected.
         final Integer colId = (Integer) col.getIdentifier();
         DataColumn c = worksheetTableMap.get(colId);
         if (c != null)
            for (final String columnName : c.getTableColumnNames())
               fields.add("T." + columnName);
         else {
            c = thingTableMap.get(colId);
            if (c != null)
               for (final String columnName : c.getTableColumnNames())
                  fields.add("G." + columnName + " AS G_" + columnName);
         }
      }
   }
   
   /**
    * Returns the cell value for one column from the current ResultSet row, reading the names or
    * aliases that queryColumn selected.
    */
   public Object fillColumn(TableColumn col,
                            ResultSet r) throws SQLException {
      final Object id = col.getIdentifier();
      if (id instanceof COLUMNS)
         switch ((COLUMNS) id) {
            case ID:
               final ProblemReportState state = ProblemReportState.STATES.get((Integer) r.getObject("STATE"));
               now = System.currentTimeMillis();
               // Per the JDBC standard, getInt yields 0 for an SQL NULL.
               final Integer wid = r.getInt("WORKSHEET_ID");
               if (ProblemReportState.CANCELLED.equals(state))
                  cancelledIds.add(wid);
               return wid;
            case DEADLINE_SIGN:
               final Date deadline = r.getTimestamp("DEADLINE");
               final ProblemReportState state2 = ProblemReportState.STATES.get((Integer) r.getObject("STATE"));
               // The icon appears only for reports with a deadline in the reported, pending,
               // opened or completed state; any other state, or no deadline, leaves the cell
               // empty. Example: deadline 10:00 and now 10:05 gives the expired icon.
               if (deadline != null && (state2 == ProblemReportState.REPORTED
                                        || state2 == ProblemReportState.PENDING
                                        || state2 == ProblemReportState.OPENED
                                        || state2 == ProblemReportState.COMPLETED))
                  if (now > deadline.getTime())
                     return DeadlineIcon.DEADLINE_EXPIRED;
                  else
                     return DeadlineIcon.DEADLINE;
               else
                  return null;
            case DATA_TYPE:
               return TYPE_LABEL;
            case STATE:
               return ProblemReportState.STATES.get((Integer) r.getObject("STATE"));
            case CREATION_TIME:
               return r.getTimestamp("CREATION_TIME");
            case DEADLINE:
               return r.getTimestamp("DEADLINE");
            case NET_SUM:
               return (BigDecimal) r.getObject("NET_SUM");
            case TAX_SUM:
               return (BigDecimal) r.getObject("TAX_SUM");
            case GROSS_SUM:
               final BigDecimal n = (BigDecimal) r.getObject("NET_SUM");
               final BigDecimal t = (BigDecimal) r.getObject("TAX_SUM");
               // Gross is null unless both parts are present.
               return (n != null && t != null ? n.add(t) : null);
            case PAYED_SUM:
               return (BigDecimal) r.getObject("PAYED_SUM");
            case PAYABLE:
               BigDecimal sum = (BigDecimal) r.getObject("NET_SUM");
               final BigDecimal tax = (BigDecimal) r.getObject("TAX_SUM");
               BigDecimal paid = (BigDecimal) r.getObject("PAYED_SUM");
               // Missing amounts count as zero here. Example: net 1000, tax 270 and paid null give
               // 1270; net null with paid 500 gives -500 before clarify.
               sum = (sum != null && tax != null ? sum.add(tax) : BigDecimal.ZERO);
               paid = (paid == null ? BigDecimal.ZERO : paid);
               final BigDecimal payable = sum.subtract(paid);
               return Format.clarify(payable, BigDecimal.ZERO);
            case NOTES:
               return r.getString("NOTES");
            case SYSTEM_CREATION_TIME:
               return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
            case SYSTEM_CREATOR:
               return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
            case THING:
               final String s = (String) r.getObject("THING_NAME");
               // A report without a thing yields a null name from the outer join, which is shown
               // as an empty string.
               return s == null ? "" : s;
            default:
               break;
         } else if (id instanceof Integer) {
         final Integer colId = (Integer) col.getIdentifier();
         DataColumn c = worksheetTableMap.get(colId);
         if (c != null)
            return c.loadValueFromResults(r);
         c = thingTableMap.get(colId);
         if (c != null)
            return c.loadValueFromResults("G_", r);
      }
      // Reached for enum columns without a case, such as DELETE, and for ids found in neither map.
      return null;
   }

   /**
    * Produces the same cell values from a loaded ProblemReport instead of a ResultSet. Here a
    * missing thing gives null rather than an empty string, and THING data comes from a Thing
    * loaded through checkThing.
    */
   @Override
   public Object fillColumn(TableColumn col,
                            ProblemReport x) {
      final Object id = col.getIdentifier();
      if (id instanceof COLUMNS)
         switch ((COLUMNS) id) {
            case ID:
               now = System.currentTimeMillis();
               if (ProblemReportState.CANCELLED.equals(x.getState()))
                  cancelledIds.add(x.getId());
               return x.getId();
            case DEADLINE_SIGN:
               // Uses the same open-state rule as the ResultSet version, against the now value
               // stored by the ID case.
               if (x.getDeadline() != null && (x.getState() == ProblemReportState.REPORTED
                                               || x.getState() == ProblemReportState.PENDING
                                               || x.getState() == ProblemReportState.OPENED
                                               || x.getState() == ProblemReportState.COMPLETED))
                  if (now > x.getDeadline().getTime())
                     return DeadlineIcon.DEADLINE_EXPIRED;
                  else
                     return DeadlineIcon.DEADLINE;
               else
                  return null;
            case DATA_TYPE:
               return TYPE_LABEL;
            case STATE:
               return x.getState();
            case CREATION_TIME:
               return x.getCreated();
            case DEADLINE:
               return x.getDeadline();
            case NET_SUM:
               return x.getNetSum();
            case TAX_SUM:
               return x.getTaxSum();
            case GROSS_SUM:
               return x.getNetSum() != null && x.getTaxSum() != null ? x.getNetSum().add(x.getTaxSum()) : null;
            case PAYED_SUM:
               return x.getPaidSum();
            case PAYABLE:
               return Format.clarify(x.getPayable(), BigDecimal.ZERO);
            case NOTES:
               return x.getNotes();
            case SYSTEM_CREATION_TIME:
               return x.getCreationTime();
            case SYSTEM_CREATOR:
               return x.getCreator();
            case THING:
               // Loads the Thing only when its id differs from the cached one.
               checkThing(x.getThingId());
               return thing == null ? null : thing.getDenomination();
            default:
               break;
         } else if (id instanceof Integer) {
         final Integer colId = (Integer) col.getIdentifier();
         DataColumn dc = worksheetTableMap.get(colId);
         // The value is found by a linear search of the report's own data table by column id; no
         // match or no data table gives null.
         if (dc != null) {
            final net.norvoto.ws.datatable.DataTable data = x.getData();
            if (data != null)
               for (final net.norvoto.ws.datatable.DataColumn c : data.getColumns())
                  if (colId.equals(c.getId()))
                     return c.getValue();
         } else {
            dc = thingTableMap.get(colId);
            // Without a thing id there is nothing to load, so the cell stays null; otherwise
            // checkThing guarantees that the cached thing matches this row.
            if (dc != null && x.getThingId() != null) {
               checkThing(x.getThingId());
               final net.norvoto.ws.datatable.DataTable data = thing.getData();
               if (data != null)
                  for (final net.norvoto.ws.datatable.DataColumn c : data.getColumns())
                     if (colId.equals(c.getId()))
                        return c.getValue();
            }
         }
      }
      return null;
   }
   
   /**
    * Keeps the thing field in step with the given id. A null id clears it, and a different id
    * replaces it with a freshly loaded Thing. Example: ids 5, 5, 7, 5 cause three loads.
    */
   private void checkThing(final Integer thingId) {
      if (thingId == null)
         thing = null;
      else if (thing == null || thing != null && !Objects.equals(thing.getId(), thingId)) {
         thing = new Thing();
         thing.setId(thingId);
         Database.getInstance().getEntityHandler().load(thing);
      }
   }

   @Override
   public void fillTable(int startIndex,
                         int recordCount,
                         boolean storeSelection,
                         boolean action,
                         boolean selectionChange) {
      // Clears the set before refilling, so only cancelled rows of the new contents get tinted.
      cancelledIds.clear();
      super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
   }

   /**
    * Tints cells of cancelled rows for database-backed tables. The row's worksheet id is read from
    * model column 0 as an Integer, and the background is mixed with gray using the weights 4 and
    * 3.
    */
   public Component prepareComponent(final TableCellRenderer renderer,
                                     final Component c,
                                     final int rowIndex,
                                     final int vColIndex) {
      if (databaseSource) {
         if (cancelledIds.contains((Integer) getModel().getValueAt(rowIndex, 0)))
            c.setBackground(Tools.mixColors(c.getBackground(), cancelledColor, 4, 3));
      }
      return c;
   }

   /**
    * Drops the cached Thing, so the next object-based fill reloads it from the database.
    */
   public void clearTemporaryData() {
      thing = null;
   }
}
