/*
 * Describes one user-defined column of a data table, stored as a row of DATA_COLUMN through the
 * entity handler and mapped to one or two physical columns named from its id. The static loaders
 * and create build instances from the database, while delete and the four move methods change the
 * definition row, and delete also alters the data tables. The create, delete and move paths clear
 * DataColumnPool in finally blocks once their work starts. The object also carries one record's
 * current and original value, which it renders as text, explains in a tooltip and compares for
 * change detection. updateTableColumnNames must run after id or type change, because the derived
 * names feed the SQL in deleteDataColumn and loadValueFromResults.
 */
package net.norvoto.ws.datatable;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.table.TableCellRenderer;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.TimeUnits;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.AuthorizationHandler;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.format.GpsCoordinates;
import net.norvoto.ws.format.GpsCoordinatesFormat;
import net.norvoto.ws.system.Log;

/**
 * Data column represents one data column.
 */
@Entity(tableName = "DATA_COLUMN", handler = DataColumnEntityHandler.class)
public class DataColumn extends AbstractDatabaseObject<DataColumnInterface> implements DataColumnInterface, Comparable<DataColumn> {

  // Translations
  private static final String YES = DataTableBundle.getString("DATA_TABLE_YES");
  /**
   * Both labels are looked up once when the class loads and are used by getRenderedValue for
   * boolean columns.
   */
  private static final String NO = DataTableBundle.getString("DATA_TABLE_NO");
  
  /**
   * Used only by getTooltip for converted units: thousands grouping and at most two decimals, so
   * 100 kW times 1.341 prints as 134.1.
   */
  private static final DecimalFormat CONVERSION_FORMAT = new DecimalFormat("###,###.##");
  
  /** Max length of the text field column. */
  public static final int TEXT_LENGTH = 1024;
  
  // *** INSTANCE VARIABLES *** //
  
  /** The table set where the column belongs. */
  public DataTableSet table;
  
  /** Name of the column. */
  public String columnName;
  
  /** Base column name (DATA_[ID] without extension). */
  public String baseColumnName;
  
  /** Main column name. */
  public String mainColumnName;
  
  /** Table column names. */
  public String[] tableColumnNames;
  
  /** Table column names in one string for SQL select. */
  public String tableColumnNameList;
  
  /** Id parameter of the columns, table record id. */
  public Integer recordId;
  
  /** Type of the column. */
  public DataColumnType type;
  
  /** Column values are picked from a list. */
  public boolean list;
  
  /** Editable form field. */
  public boolean fieldEditable = true;
  
  /** Data for the column editable or not. */
  public boolean editable = true;
  
  /** Order of the column in ui list. */
  public int order;
  
  /** Column status. */
  public boolean active = true;
  
  /** Is value required in field? */
  public boolean required = false;
  
  /** The column is calculated in sum. */
  public boolean sumEnabled = false;
  
  /** Default value of the column. */
  public Object defaultValue;
  
  /** Default value is calculated in workdays. */
  public boolean defaultWorkdays = false;
  
  /** Value domain minimum. */
  public Object minimum;
  
  /** Value domain maximum. */
  public Object maximum;
  
  /** Unit of the value. */
  public String unit;
  
  /** Value format. */
  public String format;
  
  /** Deadline set by default value? */
  public boolean defaultDeadline = true;
  
  /** Deadline in use at the moment? */
  public boolean deadline = true;
  
  /** Value to set to the column. */
  public Object value;
  
  /** Original value to compare changes. */
  public Object originalValue;
  
  /** Value is an email address? */
  public boolean email = false;
  
  /** Assigned color for the column. */
  public Color color;
  
  // *** CONSTRUCTORS *** //
  
  public DataColumn() {
    // The table name passed up is the definition table that the entity handler reads and writes.
    super("DATA_COLUMN");
  }
  
  /**
   * Copies through set, so the derived column names are recomputed from the copied id and type
   * rather than shared.
   */
  public DataColumn(DataColumn c) {
    this();
    set(c);
  }
  
  // *** INITIALIZORS *** //
  
  @Override
  public void clear() {
    super.clear();
    // Resetting id first makes the updateTableColumnNames call at the end take its null branch,
    // leaving an empty name array and null base and main names.
    id = null;
    table = null;
    columnName = null;
    type = null;
    list = false;
    order = 0;
    active = true;
    fieldEditable = true;
    defaultValue = null;
    defaultWorkdays = false;
    minimum = null;
    maximum = null;
    unit = null;
    format = null;
    defaultDeadline = true;
    deadline = true;
    recordId = null;
    updateTableColumnNames();
  }
  
  /**
   * Loads every column definition, ordered by COLUMN_ORDER.
   */
  public static List<DataColumn> loadList() {
    return loadList(null);
  }
  
  @SuppressWarnings("unchecked")
  public static List<DataColumn> loadList(String condition) {
    // The list is filled inside the inner update retry and handed back by the outer query retry;
    // the condition string is appended raw after WHERE, and a null or blank condition means no
    // filter.
    final List<DataColumn> result = (List<DataColumn>) Database.getInstance().queryWithRetry("Load data column list.", () -> {
      final List<DataColumn> list = new ArrayList<>();
      Database.getInstance().updateWithRetry("Load data column list.", () -> {
        try (Statement st = Database.getInstance().createStatement()) {
          try (ResultSet r = st.executeQuery("SELECT * FROM DATA_COLUMN" +
              (condition != null && condition.trim().length() > 0 ? " WHERE " + condition : "") + " ORDER BY COLUMN_ORDER")) {
            while (r.next()) {
              DataColumn dc = new DataColumn();
              // The entity handler fills the new instance from the current row.
              Database.getInstance().getEntityHandler().load(r, dc);
              list.add(dc);
            }
          }
        }
        return Boolean.TRUE;
      });
      return list;
    });
    // A null result from the retry wrapper becomes an empty list, so callers always get a list.
    return result != null ? result : new ArrayList<>();
  }
  
  /**
   * Create new data column to the table.
   * @return Data column if source {@link DataColumnEditorDialog} is OK and column can be saved.
   */
  public static DataColumn create(DataTableSet columnTable, int order) {
    // Without insert rights no dialog is shown and no pool clearing happens, since the try block
    // is never entered.
    if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
      return null;
    }
    try {
      // The editor is put in new mode and initialized before it is shown, and deinitialized after
      // it closes.
      DataColumnEditorDialog d = new DataColumnEditorDialog();
      d.setNew(true);
      d.initialize();
      SuperDialog sd = new SuperDialog(d);
      DataColumn col = null;
      // showDialog returning false means the user cancelled; col then stays null and nothing is
      // stored.
      if (sd.showDialog()) {
        col = new DataColumn();
        // Copies the editor's values first, so the table and order set next override whatever the
        // editor carried.
        col.set(d);
        col.setTable(columnTable);
        col.setOrder(order);
        Database.getInstance().getEntityHandler().store(col);
      }
      d.deinitialize();
      return col;
    } catch (final Exception e) {
      Log.error("Create data column.", e);
      return null;
    } finally {
      DataColumnPool.clear();
    }
  }
  
  /**
   * Runs the checked path, which needs an id, a table and, with authentication on, root rights.
   */
  public boolean delete() {
    return delete(false);
  }
  
  /**
   * Delete this column from the system including the column records.
   */
  public boolean delete(boolean force) {
    // The forced path skips every check, and exceptions from deleteDataColumn reach the caller
    // instead of being logged.
    if (force) {
      deleteDataColumn();
      return true;
    }
    try {
      if (id == null) {
        Log.error("Id is null.");
        return false;
      }
      if (table == null) {
        Log.error("Table is null.");
        return false;
      }
      // With authentication disabled, any caller that passes the id and table checks reaches the
      // deletion.
      if (DatabaseConfiguration.isAuthenticationEnabled()) {
        AuthorizationHandler authorization = Database.getInstance().getAuthorizationHandler().authorizeRoot();
        if (!force && !authorization.isAuthorized()) {
          return false;
        }
      }
      deleteDataColumn();
    } catch (final Exception ex) {
      Log.error("Delete error.", ex);
      return false;
    }
    return true;
  }
  
  /**
   * Deletes the definition row, then drops each physical column from each table in the set. A GPS
   * column with id 7 in a set of two tables issues four ALTER statements, dropping DATA_7_LATITUDE
   * and DATA_7_LONGITUDE from each.
   */
  private void deleteDataColumn() {
    try {
      // Delete column from the definition table.
      Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM DATA_COLUMN WHERE DATA_COLUMN_ID = " + id);
      
      // Delete column from the data tables.
      for (String name : table.tables) {
        // A null name array means no physical columns are dropped, but the definition row is
        // already gone.
        if (tableColumnNames != null) {
          for (String tableColumnName : tableColumnNames) {
            Database.getInstance().getQueryExecutor().executeUpdate(
                "ALTER TABLE " + name + " DROP COLUMN " + tableColumnName);
          }
        }
      }
      
      // Clear object instance.
      clear();
    } finally {
      DataColumnPool.clear();
    }
  }
  
  // *** PROCESSORS *** //
  
  /**
   * Move column first in list.
   */
  public void moveFirst() {
    // Both id and table are needed: id to store the row and table to limit the query to this
    // column's table.
    if (id == null) {
      Log.error("Can't move because id is null.");
      return;
    }
    if (table == null) {
      Log.error("Can't move because table is null.");
      return;
    }
    Database.getInstance().updateWithRetry("Move column first.", () -> {
      try {
        // The old order is kept so the row is stored only when it actually moves.
        int oldOrder = order;
        try (PreparedStatement s = Database.getInstance().prepareStatement(
            "SELECT MIN(COLUMN_ORDER) FROM DATA_COLUMN WHERE TABLE_NAME = ?")) {
          PreparedStatementExtension pse = new PreparedStatementExtension(s);
          pse.setString(table.key, false);
          try (ResultSet r = s.executeQuery()) {
            if (r.next()) {
              int o = r.getInt(1);
              // Only a column strictly after the minimum moves, and it goes one below the minimum
              // without renumbering others; with orders 3, 5 and 9, moving the 9 gives 2.
              if (order > o) {
                order = o - 1;
              }
            }
          }
        }
        if (order != oldOrder) {
          Database.getInstance().getEntityHandler().store(this);
        }
      } finally {
        DataColumnPool.clear();
      }
      return Boolean.TRUE;
    });
  }
  
  /**
   * Move column last in list.
   */
  public void moveLast() {
    // Both id and table are needed, for the same reasons as in moveFirst.
    if (id == null) {
      Log.error("Can't move because id is null.");
      return;
    }
    if (table == null) {
      Log.error("Can't move because table is null.");
      return;
    }
    Database.getInstance().updateWithRetry("Move column last.", () -> {
      try {
        int oldOrder = order;
        try (PreparedStatement s = Database.getInstance().prepareStatement(
            "SELECT MAX(COLUMN_ORDER) FROM DATA_COLUMN WHERE TABLE_NAME = ?")) {
          PreparedStatementExtension pse = new PreparedStatementExtension(s);
          pse.setString(table.key, false);
          try (ResultSet r = s.executeQuery()) {
            if (r.next()) {
              int o = r.getInt(1);
              // Mirror of moveFirst: with orders 3, 5 and 9, moving the 3 gives 10; a column
              // already at the maximum stays put.
              if (order < o) {
                order = o + 1;
              }
            }
          }
        }
        if (order != oldOrder) {
          Database.getInstance().getEntityHandler().store(this);
        }
      } finally {
        DataColumnPool.clear();
      }
      return Boolean.TRUE;
    });
  }
  
  /**
   * Move column up in list.
   */
  public void moveUp() {
    if (id == null) {
      Log.error("Can't move because id is null.");
      return;
    }
    if (table == null) {
      Log.error("Can't move because table is null.");
      return;
    }
    Database.getInstance().updateWithRetry("Move column up.", () -> {
      try {
        // If no earlier column is found, the target is simply one less than the current order.
        int max = order - 1;
        try (Statement s = Database.getInstance().createStatement()) {
          try (ResultSet r = s.executeQuery("SELECT MAX(COLUMN_ORDER) FROM DATA_COLUMN WHERE COLUMN_ORDER < " +
              order + " AND TABLE_NAME='" + table + "'")) {
            if (r.next()) {
              // If no row lies below, MAX gives NULL and the target stays one before this column.
              int o = r.getInt(1);
              if (!r.wasNull()) {
                max = o - 1;
              }
            }
          }
          // Every column at or before the target shifts down one, freeing the target slot just
          // before the previous neighbour. With orders 18, 19 and 20, moving the 20 computes 18;
          // the old 18 becomes 17, and this column is stored as 18, ahead of 19.
          s.executeUpdate("UPDATE DATA_COLUMN SET COLUMN_ORDER = COLUMN_ORDER - 1 WHERE COLUMN_ORDER <= " +
              max + " AND TABLE_NAME='" + table + "'");
        }
        order = max;
        Database.getInstance().getEntityHandler().store(this);
      } finally {
        DataColumnPool.clear();
      }
      return Boolean.TRUE;
    });
  }
  
  /**
   * Move column down in list.
   */
  public void moveDown() {
    if (id == null) {
      Log.error("Can't move because id is null.");
      return;
    }
    if (table == null) {
      Log.error("Can't move because table is null.");
      return;
    }
    Database.getInstance().updateWithRetry("Move column down.", () -> {
      try {
        // If no later column is found, the target is simply one more than the current order.
        int min = order + 1;
        try (Statement s = Database.getInstance().createStatement()) {
          try (ResultSet r = s.executeQuery("SELECT MIN(COLUMN_ORDER) FROM DATA_COLUMN WHERE COLUMN_ORDER > " +
              order + " AND TABLE_NAME='" + table + "'")) {
            if (r.next()) {
              // If no row lies above, MIN gives NULL and the target stays one after this column.
              int o = r.getInt(1);
              if (!r.wasNull()) {
                min = o + 1;
              }
            }
          }
          // Every column at or after the target shifts up one, freeing the target slot just after
          // the next neighbour. With orders 10, 11 and 12, moving the 10 computes 12; the old 12
          // becomes 13, and this column is stored as 12, after 11.
          s.executeUpdate("UPDATE DATA_COLUMN SET COLUMN_ORDER = COLUMN_ORDER + 1 WHERE COLUMN_ORDER >= " +
              min + " AND TABLE_NAME='" + table + "'");
        }
        order = min;
        Database.getInstance().getEntityHandler().store(this);
      } finally {
        DataColumnPool.clear();
      }
      return Boolean.TRUE;
    });
  }
  
  // *** SERVICES *** //
  
  /**
   * Return list of column values.
   */
  @SuppressWarnings("unchecked")
  public List<Object> getValueList() {
    // Reads every stored element value of this column, parses it with the column type and drops
    // values that parse to null. A column without an id returns an empty list; with an id, type
    // must be set.
    final List l = new ArrayList();
    if (id != null) {
      Database.getInstance().updateWithRetry("Load data column value list.", () -> {
        try (Statement st = Database.getInstance().createStatement()) {
          try (ResultSet r = st.executeQuery("SELECT VALUE FROM DATA_ELEMENT WHERE DATA_COLUMN_ID=" +
              id)) {
            while (r.next()) {
              Object v = type.valueOf(r.getString(1));
              if (v != null) {
                l.add(v);
              }
            }
          }
        }
        return Boolean.TRUE;
      });
    }
    // Text values are sorted with the locale's collator. All other types use natural ordering, so
    // their parsed values must be mutually Comparable.
    if (DataColumnType.TEXT_TYPE.equals(type)) {
      Collections.sort(l, Collator.getInstance());
    } else {
      Collections.sort(l);
    }
    
    return l;
  }
  
  public List<String> getStringValueList() {
    // Each sorted value is converted with String.valueOf, keeping the same order.
    List l = getValueList();
    List<String> s = new ArrayList<>();
    for (Object o : l) {
      s.add(o == null ? "" : String.valueOf(o));
    }
    return s;
  }
  
  /**
   * Set column values.
   */
  @Override
  public void set(DataColumnInterface x) {
    // A null source resets this column to its cleared state.
    if (x == null) {
      clear();
      
    } else {
      // Copies every interface property, but editable, email and originalValue are not part of the
      // interface and keep their current values.
      super.set(x);
      setId(x.getId());
      setList(x.isList());
      setColumnName(x.getColumnName());
      setOrder(x.getOrder());
      setTable(x.getTable());
      setTableColumnNames(x.getTableColumnNames());
      setType(x.getType());
      setActive(x.isActive());
      setFieldEditable(x.isFieldEditable());
      setDefaultValue(x.getDefaultValue());
      setDefaultWorkdays(x.isDefaultWorkdays());
      setRequired(x.isRequired());
      setSumEnabled(x.isSumEnabled());
      setMaximum(x.getMaximum());
      setMinimum(x.getMinimum());
      setFormat(x.getFormat());
      setUnit(x.getUnit());
      setDefaultDeadline(x.isDefaultDeadline());
      setDeadline(x.isDeadline());
      setValue(x.getValue());
      // Recomputes the names from the copied id and type, replacing the array copied from the
      // source just above.
      updateTableColumnNames();
    }
  }
  
  /**
   * Add value as a list item.
   * @param value Item value.
   */
  public void addToList(Object value) {
    // A value is stored only if this column has no list element with it yet, so repeated calls add
    // no duplicates.
    if (!DataListElement.hasListElement(this, value)) {
      DataListElement e = new DataListElement(this);
      e.setValue(value);
      e.store();
    }
  }
  
  /**
   * Load deadline for record.
   */
  @SuppressWarnings({"AmbiguousMethodCall", "MismatchedQueryAndUpdateOfCollection"})
  public Date getDeadlineForRecord(final Integer id, final Integer columnId) {
    // The id parameter is a record id and shadows the column's own id field. Null is returned for
    // a missing record id or a column that is not a date column.
    if (id == null) {
      return null;
    }
    if (type != DataColumnType.DATE_TYPE) {
      return null;
    }
    return (Date) Database.getInstance().queryWithRetry("Load data column value list.", () -> {
      try (Connection c = Database.getInstance().getEngine().getConnection()) {
        try (Statement s = c.createStatement()) {
          // Reads DATA_<columnId> from the row whose <table>_ID matches, on a dedicated connection
          // closed by try-with-resources; if no row matches, the result is null.
          try (ResultSet r = s.executeQuery("SELECT DATA_" + columnId + " FROM " + table + " WHERE " +
              table + "_ID=" + id)) {
            if (r.next()) {
              return (Date) r.getObject(1);
            }
          }
        }
      }
      return null;
    });
  }
  
  // # POJO # //
  
  @Override
  public String toString() {
    // Null when no name is set.
    return columnName;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final DataColumn other = (DataColumn) obj;
    if (!Objects.equals(id, other.id)) {
      return id != null && id.equals(other.id);
    }
    return true;
  }
  
  @Override
  public int hashCode() {
    // Built from id alone, which matches equals.
    int hash = 5;
    hash = 61 * hash + (id != null ? id.hashCode() : 0);
    return hash;
  }
  
  @Override
  public int compareTo(DataColumn o) {
    if (o == null) {
      return -1;
    } else if (columnName == null) {
      if (o.getColumnName() == null) {
        return 0;
      } else {
        return 1;
      }
    } else if (o.getColumnName() == null) {
      return -1;
    }
    return columnName.compareTo(o.getColumnName());
  }
  
  // # INTERNAL # //
  
  public void updateTableColumnNames() {
    // Derives the physical names from id and type. Id 12 of GPS type gives base DATA_12, main
    // DATA_12_LATITUDE and the names DATA_12_LATITUDE and DATA_12_LONGITUDE. A date column gives
    // DATA_12 and DATA_12_REMINDER, and any other type gives only DATA_12.
    if (id == null) {
      baseColumnName = null;
      mainColumnName = null;
      tableColumnNames = new String[0];
      
    } else if (type == DataColumnType.GPS_TYPE) {
      baseColumnName = "DATA_" + id;
      mainColumnName = "DATA_" + id + "_LATITUDE";
      tableColumnNames = new String[] {mainColumnName, "DATA_" + id + "_LONGITUDE"};
      
    } else if (type == DataColumnType.DATE_TYPE) {
      baseColumnName = "DATA_" + id;
      mainColumnName = baseColumnName;
      tableColumnNames = new String[] {baseColumnName, "DATA_" + id + "_REMINDER"};
      
    } else {
      baseColumnName = "DATA_" + id;
      mainColumnName = baseColumnName;
      tableColumnNames = new String[] {baseColumnName};
    }
    // Joins the names with commas for use in a SELECT list, for example DATA_12,DATA_12_REMINDER.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < tableColumnNames.length; i++) {
      if (i > 0) {
        sb.append(",");
      }
      sb.append(tableColumnNames[i]);
    }
    tableColumnNameList = sb.toString();
  }
  
  public String getColumnNameList() {
    return tableColumnNameList;
  }
  
  public String getBaseColumnName() {
    return baseColumnName;
  }
  
  public String getMainColumnName() {
    return mainColumnName;
  }
  
  public Object loadValueFromResults(ResultSet r) throws SQLException {
    return loadValueFromResults("", r);
  }
  
  /**
   * The prefix is prepended to each column label looked up in the result set. No names, as when id
   * is null, gives null.
   */
  public Object loadValueFromResults(String prefix, ResultSet r) throws SQLException {
    if (tableColumnNames == null || tableColumnNames.length == 0) {
      return null;
    }
    // GPS coordinates need both parts; if either is SQL NULL, the value is null. The labels are
    // built from the base name, not from tableColumnNames.
    if (type == DataColumnType.GPS_TYPE) {
      BigDecimal longitude = r.getBigDecimal(prefix + baseColumnName + "_LONGITUDE");
      BigDecimal latitude = r.getBigDecimal(prefix + baseColumnName + "_LATITUDE");
      if (longitude == null || latitude == null) {
        return null;
      } else {
        return new GpsCoordinates(latitude, longitude);
      }
    } else {
      // Only the main column is read, so the reminder column of a date column is not loaded here.
      return r.getObject(prefix + mainColumnName);
    }
  }
  
  // # ACCESSORS AND MUTATORS # //
  
  @Override
  public void setTableColumnNames(String[] names) {
    // The array is kept as given; set and clear later overwrite it through updateTableColumnNames.
    this.tableColumnNames = names;
  }
  
  @Override
  public String[] getTableColumnNames() {
    return tableColumnNames;
  }
  
  @Override
  public boolean isActive() {
    return active;
  }
  
  @Override
  public void setActive(boolean active) {
    this.active = active;
  }
  
  @Override
  public boolean isFieldEditable() {
    return fieldEditable;
  }
  
  @Override
  public void setFieldEditable(boolean fieldEditable) {
    this.fieldEditable = fieldEditable;
  }
  
  @Override
  public boolean isList() {
    return list;
  }
  
  @Override
  public void setList(boolean list) {
    this.list = list;
  }
  
  @Override
  public int getOrder() {
    return order;
  }
  
  @Override
  public void setOrder(int order) {
    this.order = order;
  }
  
  @Override
  public boolean isDefaultDeadline() {
    return defaultDeadline;
  }
  
  @Override
  public void setDefaultDeadline(boolean deadline) {
    this.defaultDeadline = deadline;
  }
  
  @Override
  public boolean isDeadline() {
    return deadline;
  }
  
  @Override
  public void setDeadline(boolean deadline) {
    this.deadline = deadline;
  }
  
  @Override
  public String getColumnName() {
    return columnName;
  }
  
  @Override
  public void setColumnName(String n) {
    columnName = n;
  }
  
  @Override
  public Object getMaximum() {
    return maximum;
  }
  
  @Override
  public void setMaximum(Object m) {
    maximum = m;
  }
  
  @Override
  public Object getMinimum() {
    return minimum;
  }
  
  @Override
  public void setMinimum(Object m) {
    this.minimum = m;
  }
  
  @Override
  public Object getDefaultValue() {
    return defaultValue;
  }
  
  /**
   * A Date default is treated as an offset in milliseconds from now. A default whose time is
   * 86,400,000 gives now plus one day; with workdays set, now and the offset go to
   * TimeUnits.addWeekendDays instead.
   */
  public Timestamp getDefaultDateValue() {
    if (type != DataColumnType.DATE_TYPE) {
      return null;
    }
    if (!(defaultValue instanceof Date)) {
      return null;
    }
    if (!defaultWorkdays) {
      return new Timestamp(System.currentTimeMillis() + ((Date) defaultValue).getTime());
    } else {
      return new Timestamp(TimeUnits.addWeekendDays(new Date(System.currentTimeMillis()), (Date) defaultValue).getTime());
    }
  }
  
  @Override
  public void setDefaultValue(Object defaultValue) {
    this.defaultValue = defaultValue;
  }
  
  @Override
  public boolean isDefaultWorkdays() {
    return defaultWorkdays;
  }
  
  @Override
  public void setDefaultWorkdays(boolean defaultWorkdays) {
    this.defaultWorkdays = defaultWorkdays;
  }
  
  @Override
  public DataTableSet getTable() {
    return table;
  }
  
  @Override
  public void setTable(String table) {
    // Wraps the name in a new DataTableSet rather than looking up an existing one.
    this.table = new DataTableSet(table);
  }
  
  @Override
  public void setTable(DataTableSet table) {
    this.table = table;
  }
  
  @Override
  public DataColumnType getType() {
    return type;
  }
  
  @Override
  public void setType(DataColumnType type) {
    this.type = type;
  }
  
  @Override
  public String getUnit() {
    return unit;
  }
  
  @Override
  public void setUnit(String unit) {
    this.unit = unit;
  }
  
  @Override
  public String getFormat() {
    return format;
  }
  
  @Override
  public void setFormat(String format) {
    this.format = format;
  }
  
  @Override
  public Object getValue() {
    return value;
  }
  
  public String getStringValue() {
    // Needs type to be set; the type turns the value into text.
    return type.stringValue(value);
  }
  
  public String getOriginalStringValue() {
    return type.stringValue(originalValue);
  }
  
  /**
   * Booleans are stored as Integer 1 or 0, and any other value renders blank. Numbers use
   * getDecimalFormat, text-like types are cast to String, and date and GPS values use the column
   * format or the shared default. An unknown type leaves v null.
   */
  public String getRenderedValue() {
    String v = null;
    if (type == DataColumnType.BOOLEAN_TYPE) {
      if (Integer.valueOf(1).equals(value)) {
        v = YES;
      } else if (Integer.valueOf(0).equals(value)) {
        v = NO;
      } else {
        v = "";
      }
    } else if (type == DataColumnType.INTEGER_TYPE) {
      if (value == null) {
        v = "";
      } else {
        v = getDecimalFormat().format(value);
      }
    } else if (type == DataColumnType.REAL_TYPE || type == DataColumnType.CURRENCY_TYPE) {
      if (value == null) {
        v = "";
      } else {
        v = getDecimalFormat().format(value);
      }
      
    } else if (type == DataColumnType.TEXT_TYPE || type == DataColumnType.EMAIL_TYPE || type == DataColumnType.BARCODE_TYPE) {
      v = (value == null ? "" : (String) value);
      
    } else if (type == DataColumnType.DATE_TYPE) {
      v = (value == null ? null : (format == null ? Format.getDateFormat().format(value) :
          new SimpleDateFormat(format).format(value)));
      
    } else if (type == DataColumnType.GPS_TYPE) {
      v = (value == null ? null : (format == null ? Format.getGpsCoordinateFormat().format(value) :
          new GpsCoordinatesFormat(format).format(value)));
    }

    // The unit is appended after a space only to a non-empty result, so with pattern #,##0 the
    // value 1500 and unit kg render as 1,500 kg.
    return v == null || v.isEmpty() ? "" : v + (unit == null || unit.isEmpty() ? "" : " " + unit);
  }
  
  public String getTooltip() {
    // Conversions apply only to integer and real columns holding a Number, with the unit matched
    // case-insensitively. The rendered value already carries the original unit, so 100 kW gives
    // 100 kW = 134.1 hp.
    if (unit != null && value instanceof Number && (type == DataColumnType.REAL_TYPE || type == DataColumnType.INTEGER_TYPE)) {
      double d = ((Number) value).doubleValue();
      switch(unit.toLowerCase()) {
        case "kw":
          double horsePower = d * 1.341;
          return getRenderedValue() + " = " + CONVERSION_FORMAT.format(horsePower) + " hp";
        case "hp":
          double kW = d / 1.341;
          return getRenderedValue() + " = " + CONVERSION_FORMAT.format(kW) + " kW";
        case "cm":
          double inch = d * 0.393700787;
          double foot = d / 30.48;
          return getRenderedValue() + " = " + CONVERSION_FORMAT.format(inch) + " inch = " +
              CONVERSION_FORMAT.format(foot) + " ft";
        case "inch":
        case "\"":
          double cm = d / 0.393700787;
          foot = d * 0.0833333333;
          return getRenderedValue() + " = " + CONVERSION_FORMAT.format(cm) + " cm = " +
              CONVERSION_FORMAT.format(foot) + " ft";
        // Feet convert to metres above 200 cm and to centimetres and inches otherwise. Ten feet is
        // 304.8 cm and prints as 3.05 m; five feet is 152.4 cm and prints as 152.4 cm = 60 inch.
        case "ft":
          cm = d * 30.48;
          if (cm > 200) {
            double m = cm / 100;
            return getRenderedValue() + " = " + CONVERSION_FORMAT.format(m) + " m";
          } else {
            inch = d / 0.0833333333;
            return getRenderedValue() + " = " + CONVERSION_FORMAT.format(cm) + " cm = " +
                CONVERSION_FORMAT.format(inch) + " inch";
          }
      }
    }
    // Units with no match fall through here. Dates add the period between now and the value as
    // computed by Format.period.
    if (type == DataColumnType.DATE_TYPE && value instanceof Date) {
      return getRenderedValue() + " (" + Format.period(System.currentTimeMillis(), ((Date) value).getTime(), true) + ")";
    }
    return getRenderedValue();
  }
  
  /**
   * A column format builds a new formatter on each call with HALF_UP rounding, so pattern 0.0
   * turns 2.25 into 2.3; without a format the shared default is used.
   */
  private DecimalFormat getDecimalFormat() {
    if (format != null) {
      DecimalFormat f = new DecimalFormat(format);
      f.setRoundingMode(RoundingMode.HALF_UP);
      return f;
    } else {
      return Format.getDecimalFormat();
    }
  }
  
  public boolean isDeadlineExpired() {
    // True only for a date column with deadline set and a value before now; a non-Date value here
    // would fail the cast.
    return DataColumnType.DATE_TYPE.equals(type) && deadline && value != null && ((Date) value).getTime() < System.currentTimeMillis();
  }
  
  @Override
  public void setValue(Object value) {
    this.value = value;
  }
  
  public void setStringValue(String value) {
    // Needs type to be set; the type parses the text into the stored value.
    this.value = type.valueOf(value);
  }
  
  @Override
  public String getObjectName() {
    return DataTableBundle.getResource().getString("DATA_COLUMN_NAME");
  }
  
  public Icon getObjectIcon(int size) {
    return null;
  }
  
  public TableCellRenderer getRenderer() {
    // Returns null while the type is unset.
    return type != null ? type.getRenderer(format) : null;
  }
  
  @Override
  public boolean isSumEnabled() {
    return sumEnabled;
  }
  
  @Override
  public void setSumEnabled(boolean sumCalc) {
    this.sumEnabled = sumCalc;
  }

  @Override
  public boolean isRequired() {
    return required;
  }

  @Override
  public void setRequired(boolean required) {
    this.required = required;
  }
  
  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public Object getOriginalValue() {
    return originalValue;
  }

  public void setOriginalValue(Object originalValue) {
    this.originalValue = originalValue;
  }
  
  public boolean isChanged() {
    // Objects.equals treats two nulls as unchanged.
    return !Objects.equals(originalValue, value);
  }

  public boolean isEmail() {
    return email;
  }

  public void setEmail(boolean email) {
    this.email = email;
  }
  
  public boolean isSearchingEnabled() {
    // Only long text, integer, small integer, short text and timestamp SQL types are searchable;
    // type must be set.
    switch (type.getSqlType()) {
      case Types.LONGVARCHAR: case Types.INTEGER: case Types.SMALLINT: case Types.VARCHAR: case Types.TIMESTAMP:
        return true;
      default:
        return false;
    }
  }
}
