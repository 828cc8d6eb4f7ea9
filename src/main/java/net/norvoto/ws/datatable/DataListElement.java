/*
 * Maps one row of DATA_ELEMENT, a value belonging to a data column, to an object and back. The
 * column's type converts between the stored text and the value object, both when reading a
 * ResultSet and when storing. store inserts when the ID is null and keeps the generated key;
 * otherwise it updates the row with that ID. loadList and hasListElement query by column, and
 * compareTo gives the sort order loadList returns.
 */
package net.norvoto.ws.datatable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

public class DataListElement implements DataListElementInterface, Comparable<DataListElement> {

	private DataColumnType columnType;

	private Integer id;
	private Integer columnId;
	private Object value;

	private static final String INSERTION_STATEMENT = "INSERT INTO DATA_ELEMENT (DATA_COLUMN_ID, VALUE  ) VALUES ( ?,? )";
	private static final String UPDATE_STATEMENT = "UPDATE DATA_ELEMENT SET DATA_COLUMN_ID = ?, VALUE = ? WHERE DATA_ELEMENT_ID = ?";

	public static final String SELECTION_STATEMENT = "SELECT * FROM DATA_ELEMENT";

	/**
	 * The column is required because its type is the value converter; its ID becomes the element's
	 * column ID.
	 */
	public DataListElement(DataColumn column) {
		if (column == null)
			throw new NullPointerException("Column is null.");
		columnType = column.getType();
		columnId = column.getId();
	}

	public void clear() {
		id = null;
		columnId = null;
		value = null;
	}

	/**
	 * Errors are logged, not thrown, so fields read before a failing one keep their new values.
	 */
	public void load(ResultSet r) {
		try {
			id = (Integer) r.getObject("DATA_ELEMENT_ID");
			columnId = (Integer) r.getObject("DATA_COLUMN_ID");
			value = columnType.valueOf(r.getString("VALUE"));

		} catch (Exception e) {
			Log.error("Fill from ResultSet.", e);
		}
	}

	/**
	 * Reloads by ID; a missing row or a null ID clears every field, including the ID.
	 */
	public void load() {
		if (id != null)
			Database.getInstance().updateWithRetry("Load data column.", () -> {
				try (Statement st = Database.getInstance().createStatement();
					ResultSet r = st.executeQuery("SELECT * FROM DATA_ELEMENT WHERE DATA_ELEMENT_ID = " + id)) {

					if (r.next())
						load(r);
					else
						clear();
				}
				return Boolean.TRUE;
			});
		else
			clear();
	}

	public void store() {
		try {

			// Inserts when there is no ID yet, otherwise updates. Placeholders are filled in the
			// order column ID, value text, then the ID for the update's WHERE clause.
			PreparedStatement p = id == null ? Database.getInstance().prepareStatement(INSERTION_STATEMENT,
					Statement.RETURN_GENERATED_KEYS) : Database.getInstance().prepareStatement(UPDATE_STATEMENT);
			PreparedStatementExtension pse = new PreparedStatementExtension(p);

			pse.setInt(columnId);
			// The value's text form passes through StringUtils.maximizeString with a limit of
			// 1024.
			pse.setString(StringUtils.maximizeString(columnType.stringValue(value), 1024, false), false);
			if (id != null)
				pse.setInt(id);

			p.executeUpdate();
			// After an insert the first generated key becomes the ID, so a later store updates the
			// same row.
			if (id == null)
				try (ResultSet keys = p.getGeneratedKeys()) {
					if (keys != null && keys.next())
						id = keys.getInt(1);
				}
			p.close();

		} catch (Exception e) {
			Log.error("Insert / Update data list element.", e);
		}
	}

	/**
	 * condition is raw SQL appended with AND to the column filter; null or blank adds nothing. The
	 * result is sorted by compareTo.
	 */
	public static List<DataListElement> loadList(String condition, DataColumn column) {
		List<DataListElement> list = new ArrayList<>();

		Database.getInstance().updateWithRetry("Load data element list.", () -> {
			try (Statement st = Database.getInstance().createStatement();
				ResultSet r = st.executeQuery(SELECTION_STATEMENT + " WHERE DATA_COLUMN_ID="
						+ column.getId() + ((condition != null && condition.trim().length() > 0) ? " AND " + condition : ""))) {

				while (r.next()) {
					DataListElement dc = new DataListElement(column);
					dc.load(r);
					list.add(dc);
				}
			}
			return Boolean.TRUE;
		});

		Collections.<DataListElement>sort(list);
		return list;
	}

	public void delete() {
		if (id == null) {
			Log.error("Can't delete because id is null.");
			return;
		}

		try {
			Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM DATA_ELEMENT WHERE DATA_ELEMENT_ID = " + id);
			
		} catch (Exception e) {
			Log.error("Delete error.", e);
		}
	}

	/**
	 * A null column or value logs an error and gives false; a null result from queryWithRetry also
	 * counts as false.
	 */
	public static boolean hasListElement(DataColumn column, Object e) {
		if (column == null) {
			Log.error("Column is null.");
			return false;
		}

		if (e == null) {
			Log.error("Object is null.");
			return false;
		}

		final String stringValue = column.getType().stringValue(e);
		Boolean result = (Boolean)Database.getInstance().queryWithRetry("Check element existance.", () -> {
			boolean has = false;
			// A null or empty string form adds IS NULL, so rows without a value also match.
			try (PreparedStatement p = Database.getInstance().prepareStatement(SELECTION_STATEMENT + " WHERE DATA_COLUMN_ID="
					+ column.getId() + " AND "
					+ ((stringValue != null && !stringValue.isEmpty()) ? "VALUE=?" : "(VALUE IS NULL OR VALUE=?)"))) {
				// The value is bound as text, a missing value as the text "null".
				p.setString(1, String.valueOf(stringValue));
				try (ResultSet r = p.executeQuery()) {
					if (r.next())
						has = true;
					return has;
				}
			}
		});
		return result != null ? result : false;
	}

	/**
	 * Copies ID, column ID and value; the column type stays the one set in the constructor.
	 */
	public void setDataElement(DataListElementInterface c) {
		if (c == null)
			clear();
		else {
			setId(c.getId());
			setColumnId(c.getColumnId());
			setValue(c.getValue());
		}
	}

	@Override
	public Integer getColumnId() {
		return columnId;
	}

	@Override
	public void setColumnId(Integer columnId) {
		this.columnId = columnId;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		// Gives empty text instead of null when the type returns no string form.
		String s = columnType.stringValue(value);
		return s == null ? "" : s;
	}

	/**
	 * Null values sort first, and a null argument sorts before this element. Text columns compare
	 * with the default-locale Collator; other types use the value's own natural order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int compareTo(DataListElement o) {
		if (o == null)
			return 1;

		if (value == null) {
			if (o.value == null)
				return 0;
			else
				return -1;
		}
		if (o.value == null)
			return 1;

		if (DataColumnType.TEXT_TYPE.equals(columnType))
			return Collator.getInstance().compare(value, o.value);
		else
			return ((Comparable<Object>)value).compareTo(o.value);
	}
}
