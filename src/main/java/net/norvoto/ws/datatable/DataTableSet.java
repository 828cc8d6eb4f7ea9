package net.norvoto.ws.datatable;

import java.util.Arrays;
import java.util.Objects;

/**
 * The tables that share one set of data columns, e.g. MASTER_ITEM and ITEM. The key names the set
 * in DATA_COLUMN.TABLE_NAME: the table names joined by commas, so a single table's key is its own
 * name. The string form is the key.
 */
public class DataTableSet {

	private static final String SEPARATOR = ",";

	public final String key;
	public final String[] tables;

	public DataTableSet(String[] tables) {
		this.tables = tables == null ? new String[0] : tables.clone();
		this.key = String.join(SEPARATOR, this.tables);
	}

	/**
	 * A key of several tables ("MASTER_ITEM,ITEM") gives the same set as the array form.
	 */
	public DataTableSet(String key) {
		this(key == null || key.isEmpty() ? new String[0] : key.split(SEPARATOR));
	}

	public DataTableSet(DataTableSet set) {
		this(set == null ? null : set.tables);
	}

	/**
	 * The set stored under a DATA_COLUMN.TABLE_NAME value; null for null.
	 */
	public static DataTableSet forKey(String key) {
		return key == null ? null : new DataTableSet(key);
	}

	public int size() {
		return tables.length;
	}

	@Override
	public String toString() {
		return key;
	}

	/**
	 * Sets are equal by their tables, whatever subclass built them.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DataTableSet)) {
			return false;
		}
		return Arrays.equals(tables, ((DataTableSet) obj).tables);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(key);
	}
}
