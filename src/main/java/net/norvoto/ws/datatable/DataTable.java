/*
 * Holds the editable column values of one record of a database table and moves them between the
 * database, Properties text, HTML and status-bar notifications. reset() takes the column list from
 * DataColumnPool for the current DataTableSet, and recordId selects the row. load reads that row
 * into the columns and records each value as original. store writes the values back with one
 * UPDATE and records list values in DATA_ELEMENT. load also remembers the table name, so update()
 * can refetch the columns and reload while restoring in-memory values. The no-argument load and
 * store and load(ResultSet) require the set to hold exactly one table.
 */
package net.norvoto.ws.datatable;

import icon.tango.TangoIcon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.swing.ImageIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.format.GpsCoordinates;
import net.norvoto.ws.general.ExtendedProperties;
import net.norvoto.ws.status.Notification;
import net.norvoto.ws.status.NotificationActionListener;
import net.norvoto.ws.status.NotificationInfoInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public final class DataTable {

	/**
	 * Replaced by reset(), which the table-set constructors and update() call; the no-argument
	 * constructor leaves it empty until addCoumn is used.
	 */
	private List<DataColumn> columns;
	private DataTableSet tableSet;
	/**
	 * Table name of the most recent load; update() does nothing until a load has set it.
	 */
	private String lastTable;
	/**
	 * Primary key of the record; also copied into each column by setRecordId and by the loads.
	 */
	private Integer recordId;
	/**
	 * Passed to DataColumnPool in reset(); changing it through the setter only affects columns
	 * fetched by a later reset().
	 */
	private boolean enablePrivilegeHandling = false;

	public DataTable() {
		columns = new ArrayList<>();
	}

	/**
	 * Takes the source's record id, table set and privilege flag and fetches columns from the
	 * pool. It then copies the value and deadline flag from each source column with the same id;
	 * columns without an id or a match keep their pooled values. lastTable is not copied, so
	 * update() on the copy does nothing until it is loaded.
	 */
	public DataTable(DataTable t) {
		this.columns = new ArrayList<>();
		this.recordId = t.recordId;
		this.tableSet = t.tableSet;
		this.enablePrivilegeHandling = t.enablePrivilegeHandling;
		reset();
		if (t.getColumns() != null) {
			for (DataColumn column : columns) {
				for (DataColumn other : t.getColumns()) {
					if (column.getId() != null && column.getId().equals(other.getId())) {
						column.setValue(other.getValue());
						column.setDeadline(other.isDeadline());
					}
				}
			}
		}

	}

	/**
	 * Appends without checking for duplicates; a later reset() replaces the list when a table set
	 * is present.
	 */
	public void addCoumn(DataColumn column) {
		columns.add(column);
	}

	public DataTable(String table) {
		columns = new ArrayList<>();
		tableSet = new DataTableSet(table);
		reset();
	}

	public DataTable(DataTableSet tableSet) {
		this.columns = new ArrayList<>();
		this.tableSet = tableSet;
		reset();
	}

	public DataTable(String table, boolean enablePrivilegeHandling) {
		columns = new ArrayList<>();
		tableSet = new DataTableSet(table);
		this.enablePrivilegeHandling = enablePrivilegeHandling;
		reset();
	}

	public DataTable(DataTableSet tableSet, boolean enablePrivilegeHandling) {
		this.columns = new ArrayList<>();
		this.tableSet = tableSet;
		this.enablePrivilegeHandling = enablePrivilegeHandling;
		reset();
	}

	public DataTableSet getTables() {
		return tableSet;
	}

	public static ImageIcon getIcon(int size) {
		return TangoIcon.get("actions/table", size);
	}

	/**
	 * Writes each non-null column string under its column name in java.util.Properties text
	 * format, and columns with null strings are left out. If two columns share a name, only the
	 * later value is kept. Returns null after logging if anything fails.
	 */
	public String serialize() {
		try {
			Properties properties = new Properties();
			for (DataColumn column : columns) {
				String value = column.getStringValue();
				if (value != null) {
					properties.setProperty(column.getColumnName(), value);
				}
			}
			try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
				properties.store(stream, "");
				return stream.toString();
			}
		} catch (Exception e) {
			Log.error("Serialize column data.", e);
			return null;
		}
	}

	/**
	 * Keys that match no column name are ignored, and columns missing from the data keep their
	 * current values. A failure, including a null data string, is only logged.
	 */
	public void deserialize(String data) {
		Properties properties = new Properties();
		try (ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes())) {
			properties.load(inputStream);
			Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
			for (Map.Entry<Object, Object> entry : entrySet) {
				DataColumn column = findColumnForName((String) entry.getKey());
				if (column != null) {
					column.setStringValue((String) entry.getValue());
				}
			}
		} catch (Exception e) {
			Log.error("Deserialize column data.", e);
		}
	}

	/**
	 * A column with a default value gets it back, except that date columns take the default date
	 * value and default deadline flag. Every other column becomes null. Original values are left
	 * untouched.
	 */
	public void clear() {
		for (DataColumn col : columns) {
			if (col.getDefaultValue() != null) {
				if (DataColumnType.DATE_TYPE.equals(col.getType())) {
					col.setValue(col.getDefaultDateValue());
					col.setDeadline(col.isDefaultDeadline());
				} else {
					col.setValue(col.getDefaultValue());
				}
			} else {
				col.setValue(null);
			}
		}
	}

	/**
	 * Without a table set the current columns stay as they are.
	 */
	public void reset() {
		if (tableSet != null) {
			columns = DataColumnPool.getColumns(tableSet, enablePrivilegeHandling);
		}
	}

	/**
	 * An empty or multi-table set is logged and the columns are cleared instead of loaded.
	 */
	public void load() {
		if (tableSet.size() == 0) {
			Log.error("Data table set size is empty for load.");
			clear();
			return;
		}
		if (tableSet.size() > 1) {
			Log.error("There are more than one tables for load.");
			clear();
			return;
		}
		load(tableSet.tables[0]);
	}

	/**
	 * Same table-count rule as load(), then reads from the result set's current row.
	 */
	public void load(ResultSet r) {
		if (tableSet.size() == 0) {
			Log.error("Data table set size is empty for load.");
			clear();
			return;
		}
		if (tableSet.size() > 1) {
			Log.error("There are more than one tables for load.");
			clear();
			return;
		}
		load(r, tableSet.tables[0]);
	}

	/**
	 * Assumes the key column is the table name with an _ID suffix, for example TASK_ID for TASK.
	 */
	public void load(String tableName) {
		load(tableName, tableName + "_ID");
	}

	public void load(ResultSet r, String tableName) {
		load(r, tableName, tableName + "_ID");
	}

	public void load(String tableName, String idName) {
		if (tableName == null) {
			clear();
			return;
		}
		// Set before the record check so update() can reload this table even when no record is
		// selected yet.
		lastTable = tableName;
		// With no record selected the columns fall back to defaults instead of being queried.
		if (recordId == null) {
			clear();
			return;
		}
		// The SQL work is handed to updateWithRetry as a callback; if no row matches, the columns
		// keep their previous values.
		Database.getInstance().updateWithRetry("Load table data.", () -> {
			try (Statement s = Database.getInstance().createStatement()) {
				try (ResultSet r = s.executeQuery("SELECT * FROM " + tableName + " WHERE " + idName + " = " + recordId)) {
					if (r.next()) {
						for (DataColumn col : columns) {
							col.recordId = r.getInt(idName);
							col.setValue(col.loadValueFromResults(r));
							if (col.getType() == DataColumnType.DATE_TYPE) {
								// Each date column has a companion boolean column named with a
								// _REMINDER suffix that holds its deadline flag.
								col.setDeadline(r.getBoolean(col.getBaseColumnName() + "_REMINDER"));
							}
							// Records the loaded value as the column's original value, as store()
							// does after writing.
							col.setOriginalValue(col.getValue());
						}
					}
				}
			}
			return true;
		});
	}

	/**
	 * Reads the cursor's current row, so the caller must already have advanced it with next(); no
	 * table-count check is made. On an SQL error the remaining columns keep their old values and
	 * the error is only logged.
	 */
	public void load(ResultSet r, String tableName, String idName) {
		lastTable = tableName;
		try {
			for (DataColumn col : columns) {
				col.recordId = r.getInt(idName);
				col.setValue(col.loadValueFromResults(r));
				if (col.getType() == DataColumnType.DATE_TYPE) {
					col.setDeadline(r.getBoolean(col.getBaseColumnName() + "_REMINDER"));
				}
				col.setOriginalValue(col.getValue());
			}
		} catch (Exception ex) {
			Log.error("Load table data from result set.", ex);
		}
	}

	/**
	 * Unlike load, an invalid set is only logged here and the columns are not cleared.
	 */
	public void store() {
		if (tableSet.size() == 0) {
			Log.error("Data table set size is empty for store.");
			return;
		}
		if (tableSet.size() > 1) {
			Log.error("There are more than one tables for store.");
			return;
		}
		store(tableSet.tables[0]);
	}

	/**
	 * The SET list follows column order, and the binding loop below must use the same order and
	 * expansion: GPS and date columns take two parameters each, others one. For NAME (text), DUE
	 * (date) and POS (GPS) on TASK this gives UPDATE TASK SET
	 * NAME=?,DUE=?,DUE_REMINDER=?,POS_LATITUDE=?,POS_LONGITUDE=? WHERE TASK_ID=? with six
	 * parameters.
	 */
	public void store(String tableName) {
		if (columns.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE ").append(tableName).append(" SET ");
			int n = 0;
			for (DataColumn col : columns) {
				if (n++ > 0) {
					sb.append(",");
				}
				if (col.getType() == DataColumnType.GPS_TYPE) {
					sb.append(col.getBaseColumnName()).append("_LATITUDE").append("=?");
					sb.append(",").append(col.getBaseColumnName()).append("_LONGITUDE").append("=?");
				} else {
					sb.append(col.getBaseColumnName()).append("=?");
					if (col.getType() == DataColumnType.DATE_TYPE) {
						sb.append(",").append(col.getBaseColumnName()).append("_REMINDER").append("=?");
					}
				}
			}
			sb.append(" WHERE ").append(tableName).append("_ID=?");
			if (Info.getInstance().isDebug()) {
				System.out.println("UPDATE DATATABLE\n" + sb.toString());
			}
			Database.getInstance().updateWithRetry("Store table data for table.", () -> {

				try (PreparedStatement ps = Database.getInstance().prepareStatement(sb.toString())) {
					int i = 1;
					for (DataColumn col : columns) {
						if (col.getType() == DataColumnType.GPS_TYPE) {
							if (col.getValue() == null) {
								ps.setBigDecimal(i++, null);
								ps.setBigDecimal(i++, null);
							} else {
								ps.setBigDecimal(i++, ((GpsCoordinates) col.getValue()).latitude);
								ps.setBigDecimal(i++, ((GpsCoordinates) col.getValue()).longitude);
							}
						} else {
							ps.setObject(i++, col.getValue());
							if (col.getType() == DataColumnType.DATE_TYPE) {
								ps.setBoolean(i++, col.isDeadline());
							}
						}
					}
					// The key is bound last to match the WHERE clause; recordId must be non-null
					// because setInt unboxes it.
					ps.setInt(i++, recordId);
					ps.executeUpdate();
				}
				// Each non-empty value of a list column is added to DATA_ELEMENT for that column
				// id unless an equal row already exists.
				try (PreparedStatement ps2 = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM DATA_ELEMENT WHERE DATA_COLUMN_ID=? AND VALUE=?");
					PreparedStatement ps3 = Database.getInstance().prepareStatement("INSERT INTO DATA_ELEMENT (DATA_COLUMN_ID, VALUE) VALUES (?,?)")) {
					for (DataColumn col : columns) {
						String s;
						if (col.getType().equals(DataColumnType.DATE_TYPE)) {
							// A date is stored as its offset from now in milliseconds, so a date
							// one day ahead becomes about 86400000.
							s = col.getValue() == null ? null : String.valueOf(((Date)col.getValue()).getTime() - System.currentTimeMillis());
						} else {
							s = col.getStringValue();
						}
						if (col.isList() && s != null && !s.isEmpty()) {
							ps2.setInt(1, col.getId());
							ps2.setString(2, s);
							try (ResultSet r = ps2.executeQuery()) {
								if (r.next()) {
									if (r.getInt(1) == 0) {
										r.close();
										ps3.setInt(1, col.getId());
										ps3.setString(2, s);
										ps3.executeUpdate();
									}
								}
							}
						}
						// Every column, list or not, gets its written value recorded as original.
						col.setOriginalValue(col.getValue());
					}
				}
				return true;
			});
		}
	}

	/**
	 * Restores the old value and deadline flag of every column still in the new list, matched by
	 * DataColumn equality, so the previous in-memory state wins over the reloaded one. Columns new
	 * to the list keep the loaded values.
	 */
	public void update() {
		if (lastTable == null) {
			return;
		}
		List<DataColumn> oldList = new ArrayList<>(columns);
		reset();
		// Always uses the table name plus _ID as the key column, whatever key the earlier load was
		// given.
		load(lastTable);
		for (DataColumn c : columns) {
			int i = oldList.indexOf(c);
			if (i != -1) {
				DataColumn col = oldList.get(i);
				c.setValue(col.getValue());
				c.setDeadline(col.isDeadline());
			}
		}
	}

	public List<DataColumn> getColumns() {
		return columns;
	}

	public Integer getRecordId() {
		return recordId;
	}

	/**
	 * Columns fetched later by reset() do not get this id until the next load or setRecordId.
	 */
	public void setRecordId(Integer recordId) {
		this.recordId = recordId;
		for (DataColumn c : columns) {
			c.recordId = recordId;
		}
	}

	public String getHTMLTable(int columns, double fontSize) {
		return getHTMLTable(columns, null, null, fontSize, false);
	}

	public String getHTMLTable(int columnCount, String mainKey, String mainValue, double fontSize) {
		return getHTMLTable(columnCount, mainKey, mainValue, fontSize, false);
	}

	public String getHTMLTable(int columns, double fontSize, boolean privilegeHandling) {
		return getHTMLTable(columns, null, null, fontSize, privilegeHandling);
	}

	/**
	 * Collects label, value and expired-flag triples, led by the main key/value pair when
	 * mainValue is non-empty. Columns whose rendered value is null or empty are skipped. Each
	 * entry becomes three cells: a bold right-aligned label, the value (bold red once its deadline
	 * has expired) and a 25 px spacer. Returns an empty string when nothing has a value.
	 */
	public String getHTMLTable(int columnCount, String mainKey, String mainValue, double fontSize, boolean privilegeHandling) {
		int max;
		StringBuilder b = new StringBuilder();
		List<DataColumn> cols = getColumns();
		List<Object[]> data;
		if (mainValue != null && mainValue.length() > 0) {
			data = new ArrayList<>(cols.size() + 1);
			data.add(new Object[]{
				(mainKey == null ? "" : mainKey + ":"),
				mainValue,
				Boolean.FALSE});
		} else {
			data = new ArrayList<>(cols.size());
		}
		for (DataColumn c : cols) {
			String value = c.getRenderedValue();
			if (value != null && value.length() > 0) {
				data.add(new Object[]{
					(c.getColumnName() == null ? "" : c.getColumnName() + ":"),
					value,
					c.isDeadlineExpired()});
			}
		}
		if (data.size() > 0) {
			b.append("<table style=\"vertical-align: top; text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
			b.append("<tbody>");
			// number of rows needed to hold all entries
			max = (data.size() + columnCount - 1) / columnCount;
			// Example: 5 entries in 2 columns give (5+1)/2 = 3 rows, and the sixth slot is padded
			// with a blank label and value.
			for (int i = 0; i < max; i++) {
				b.append("<tr>");
				for (int j = 0; j < columnCount; j++) {
					int n = i * columnCount + j;
					Object[] row;
					if (n < data.size()) {
						row = data.get(n);
					} else {
						row = new Object[]{"", "", Boolean.FALSE};
					}
					b.append("<td style=\"text-align: right;\"><span style=\"font-weight: bold;\">")
							.append(insert((String) row[0], fontSize)).append("</span></td>");
					if ((boolean) row[2]) {
						b.append("<td style=\"text-align: left;\"><span style=\"font-weight: bold;\"><font color=\"red\">")
								.append(insert((String) row[1], fontSize)).append("</font></span></td>");
					} else {
						b.append("<td style=\"text-align: left;\">").append(insert((String) row[1], fontSize)).append("</td>");
					}
					b.append("<td style=\"width: 25px;\"></td>");
				}
				b.append("</tr>");
			}
			b.append("</tbody>");
			b.append("</table>");
		}
		return b.toString();
	}

	/**
	 * Sizes the text in em units; null becomes &nbsp; so the cell still has content.
	 */
	public String insert(String s, double fontSize) {
		return "<span style=\"font-size:" + fontSize + "em\">" + (s == null ? "&nbsp;" : s) + "</span>";
	}

	/**
	 * Posts a notification for each record whose reminder-enabled date column falls before now
	 * plus the notification period, up to the notification limit. Each date column adds one UNION
	 * branch selecting the id, its own name as a literal, itself as ORDER_COLUMN and all date
	 * columns, so every branch has the same shape. The table name comes from the table set's
	 * string form. cl must build an AbstractDatabaseObject through a no-argument constructor.
	 * Returns true if the status bar accepted at least one notification; failures are logged and
	 * return false.
	 */
	public boolean createDeadlineNotifications(Class cl, NotificationActionListener listener) {
		try {
			List<DataColumn> deadlineColumns = new ArrayList<>();
			for (DataColumn c : getColumns()) {
				if (c.getType() == DataColumnType.DATE_TYPE) {
					deadlineColumns.add(c);
				}
			}
			// Without a date column there is nothing to query.
			if (deadlineColumns.size() <= 0) {
				return false;
			}
			int max = Notification.getMaximumNotificationCount();
			long notificationPeriodDays = Settings.getInstance().get("status.notificationPeriod", 30);
			// The default of 30 days gives 30 * 86400000 = 2,592,000,000 ms.
			long notificationPeriodMillis = notificationPeriodDays * 86400000L;
			String notificationPeriodPlusTime = new Timestamp(notificationPeriodMillis + System.currentTimeMillis()).toString();
			StringBuilder query = new StringBuilder();
			query.append("(");
			for (DataColumn column : deadlineColumns) {
				if (query.length() > 1) {
					query.append(" UNION ");
				}
				query.append("(SELECT ").append(tableSet).append("_ID,'").append(column.getBaseColumnName()).append("'" + " AS TABLE_COLUMN_NAME,").append(column.getBaseColumnName()).append(" AS ORDER_COLUMN");
				for (DataColumn c : deadlineColumns) {
					query.append(",").append(c.getBaseColumnName());
				}
				query.append(" FROM ").append(tableSet);
				query.append(" WHERE ");
				query.append(column.getBaseColumnName()).append("_REMINDER=1");
				query.append(" AND ").append(column.getBaseColumnName()).append(" <= TIMESTAMP('").append(notificationPeriodPlusTime).append("')");
				query.append(")");
			}
			query.append(")");
			query.append(" ORDER BY ORDER_COLUMN ASC");
			// The limit applies to the merged result, earliest dates first.
			query.append(" FETCH FIRST ").append(max).append(" ROWS ONLY");
			Boolean result = (Boolean) Database.getInstance().queryWithRetry("Create deadline notifications of table.", () -> {
				try (Statement st = Database.getInstance().createStatement()) {
					try (ResultSet r = st.executeQuery(query.toString())) {
						long time = System.currentTimeMillis();
						long delta;
						int maxi = max;
						boolean added = false;
						while (r.next()) {
							// Column 2 is the literal column name, which tells which branch
							// produced the row.
							String tableColumnName = r.getString(2);
							for (DataColumn c1 : deadlineColumns) {
								if (Objects.equals(tableColumnName, c1.getBaseColumnName())) {
									// Each matching row uses up one of the max slots, so no more
									// than max notifications are built.
									if (--maxi < 0) {
										break;
									}
									Date deadline = r.getTimestamp(c1.getBaseColumnName());
									if (deadline != null) {
										long deadlineMillis = deadline.getTime();
										delta = deadlineMillis - time;
										Notification n = new Notification(deadlineMillis);
										n.setSource(DataTable.this);
										// The row id is set on an object of the caller's class. If
										// that object supplies notification info, it is loaded
										// from the database to provide the object text and notice.
										// Otherwise the notice is the object name, the column name
										// and the remaining period.
										AbstractDatabaseObject o = (AbstractDatabaseObject) cl.newInstance();
										o.setId(r.getInt(tableSet + "_ID"));
										n.setUserObject(o);
										if (o instanceof NotificationInfoInterface) {
											Database.getInstance().getEntityHandler().load(o);
											NotificationInfoInterface info = (NotificationInfoInterface) o;
											String object = info.getNotificationObject();
											if (object != null && !object.isEmpty()) {
												n.setObject(object);
											}
											String notice = info.getNotificationNotice();
											if (notice != null && !notice.isEmpty()) {
												n.setNotice(notice);
											} else {
												n.setNotice(o.getObjectName() + " " + c1.getColumnName().toLowerCase() + ": " + Format.period(delta, false, true));
											}
										} else {
											n.setNotice(o.getObjectName() + " " + c1.getColumnName().toLowerCase() + ": " + Format.period(delta, false, true));
										}
										// Past deadlines get the top priority and the expired
										// icon.
										if (delta < 0) {
											n.setPriority(Notification.MAX_PRIORITY);
											n.setIcon(DeadlineIcon.DEADLINE_EXPIRED);
										} else {
											int maxp = 9;
											// Priority falls from 9 at the deadline to 0 at the
											// end of the period, with integer division: 15 days
											// left in 30 gives 9 - 15*9/30 = 9 - 4 = 5.
											n.setPriority((int) (0 + maxp - Math.max(0L, delta) * maxp / notificationPeriodMillis));
											n.setIcon(DeadlineIcon.DEADLINE);
										}
										n.addNotificationActionListener(listener);
										// addNotification comes first in the OR, so every
										// notification is offered even after one was accepted.
										added = StatusBar.getInstance().addNotification(n) || added;
									}
								}
							}
						}
						return added;
					}
				}
			});
			// A null result from queryWithRetry counts as false.
			return result != null ? result : false;
		} catch (Exception e) {
			Log.error("Create deadline notifications of table " + tableSet, e);
			return false;
		}
	}

	public void setEnablePrivilegeHandling(boolean enablePrivilegeHandling) {
		this.enablePrivilegeHandling = enablePrivilegeHandling;
	}

	/**
	 * Also true for a null or empty column list; a value counts only if its string form is not
	 * blank.
	 */
	public boolean isEmpty() {
		if (columns != null) {
			for (DataColumn c : columns) {
				Object v = c.getValue();
				if (v != null && !v.toString().trim().isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the first exact match or null; a null name matches a column whose name is null.
	 */
	public DataColumn findColumnForName(String name) {
		for (DataColumn c : getColumns()) {
			if (Objects.equals(c.getColumnName(), name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Both sides are lower-cased, so name and every column name checked before a match must be
	 * non-null.
	 */
	public DataColumn findColumnForNameIgnoreCase(String name) {
		name = name.toLowerCase();
		for (DataColumn c : getColumns()) {
			if (Objects.equals(c.getColumnName().toLowerCase(), name)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Columns with null values are left out; each stored value is the column's string form.
	 */
	public ExtendedProperties getProperties() {
		ExtendedProperties properties = new ExtendedProperties();
		for (DataColumn column : columns) {
			if (column.getValue() != null) {
				properties.put(column.getColumnName(), column.getStringValue());
			}
		}
		return properties;
	}

	/**
	 * Same content as getProperties, but kept in column order.
	 */
	public LinkedHashMap<String, String> getLinkedMap() {
		LinkedHashMap<String, String> p = new LinkedHashMap<>();
		for (DataColumn c : columns) {
			if (c.getValue() != null) {
				p.put(c.getColumnName(), c.getStringValue());
			}
		}
		return p;
	}
}
