package net.norvoto.ws.datatable;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.system.Log;

/**
 * Schema of the user defined data tables: the column definitions (DATA_COLUMN), the list values of
 * the columns (DATA_ELEMENT) and the users' privileges on them (DATA_PRIVILEGE). The data values
 * themselves live in DATA_&lt;id&gt; columns of the owners' tables.
 */
public class DataTableStructure extends AbstractDataStructure {

	public static final BigDecimal VERSION = new BigDecimal("3.0");

	private static final String DECIMAL_TYPE = "DECIMAL(13,4)";

	@Override
	public void build() {
		addTable(new Table("DATA_COLUMN", null, DataTableBundle.getString("DATA_COLUMN_EDITOR_TITLE")) {
			@Override
			public void initialize() {
				addField(new Field("DATA_COLUMN_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
				addField(new Field("TABLE_NAME", "VARCHAR(256)"));
				addField(new Field("NAME", "VARCHAR(256)"));
				addField(new Field("TYPE", "INTEGER", "NOT NULL DEFAULT 0"));
				addField(new Field("AUTO_LIST", "INTEGER", "NOT NULL DEFAULT 0"));
				addField(new Field("COLUMN_ORDER", "INTEGER", "NOT NULL DEFAULT 0"));
				addField(new Field("ACTIVE", "INTEGER", "NOT NULL DEFAULT 1"));
				addField(new Field("EDITABLE", "INTEGER", "NOT NULL DEFAULT 1"));
				addField(new Field("REQUIRED", "INTEGER", "NOT NULL DEFAULT 0"));
				addField(new Field("SUM_ENABLED", "INTEGER", "NOT NULL DEFAULT 0"));
				addField(new Field("DEFAULT_VALUE", "VARCHAR(1024)"));
				addField(new Field("DEFAULT_WORKDAYS", "SMALLINT", "NOT NULL DEFAULT 0"));
				addField(new Field("MINIMUM", "VARCHAR(1024)"));
				addField(new Field("MAXIMUM", "VARCHAR(1024)"));
				addField(new Field("UNIT", "VARCHAR(256)"));
				addField(new Field("FORMAT", "VARCHAR(256)"));
				addField(new Field("REMINDER", "SMALLINT", "NOT NULL DEFAULT 0"));
			}
		});
		addTable(new Table("DATA_ELEMENT", null, DataTableBundle.getString("DATA_COLUMN_EDITOR_AUTO_LIST")) {
			@Override
			public void initialize() {
				addField(new Field("DATA_ELEMENT_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
				addField(new Field("DATA_COLUMN_ID", "INTEGER"));
				addField(new Field("VALUE", "VARCHAR(1024)"));
			}
		});
		addTable(new Table(DataPrivilege.TABLE_NAME, null, DataTableBundle.getString("DATA_PRIVILEGE_TITLE")) {
			@Override
			public void initialize() {
				addField(new Field("DATA_PRIVILEGE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
				addField(new Field("USER_ID", "INTEGER"));
				addField(new Field("DATA_COLUMN_ID", "INTEGER"));
				addField(new Field("VISIBLE", "SMALLINT", "NOT NULL DEFAULT 0"));
				addField(new Field("EDITABLE", "SMALLINT", "NOT NULL DEFAULT 0"));
				addField(new Field("MANDATORY", "SMALLINT", "NOT NULL DEFAULT 0"));
				addField(new Field("EMAIL", "SMALLINT", "NOT NULL DEFAULT 0"));
			}
		});
	}

	/**
	 * The new database of a rebuild gets every data column's DATA_&lt;id&gt; columns before the rows
	 * (and with them the columns' values) are copied into it.
	 */
	@Override
	public void beforeTransport(Connection source, Connection target) throws Exception {
		DataColumnEntityHandler handler = new DataColumnEntityHandler();
		try (Statement s = source.createStatement(); ResultSet r = s.executeQuery(DataColumnEntityHandler.SELECTION_STATEMENT)) {
			while (r.next()) {
				DataColumn column = new DataColumn();
				handler.load(r, column);
				DataColumnEntityHandler.createColumn(column, target);
			}
		}
	}

	@Override
	public String getKey() {
		return "dataTable";
	}

	@Override
	public BigDecimal getVersion() {
		return VERSION;
	}

	/**
	 * Widens the real and currency data columns of the table's set to DECIMAL(13,4). Derby cannot
	 * change a DECIMAL column's type in place, so each column is copied into a new column that then
	 * takes the old one's name. Returns false when any column fails; the others are still done.
	 */
	public static boolean extendDecimalColumns(DataTable table) {
		boolean result = true;
		for (DataColumn column : table.getColumns()) {
			if (column.getType() != DataColumnType.REAL_TYPE && column.getType() != DataColumnType.CURRENCY_TYPE) {
				continue;
			}
			String name = column.getBaseColumnName();
			for (String tableName : table.getTables().tables) {
				boolean done = Database.getInstance().updateWithRetry("Extend decimal column " + tableName + "." + name, () -> {
					try (Statement s = Database.getInstance().createStatement()) {
						s.executeUpdate("ALTER TABLE " + tableName + " ADD COLUMN " + name + "_NEW " + DECIMAL_TYPE);
						s.executeUpdate("UPDATE " + tableName + " SET " + name + "_NEW = " + name);
						s.executeUpdate("ALTER TABLE " + tableName + " DROP COLUMN " + name);
						s.executeUpdate("RENAME COLUMN " + tableName + "." + name + "_NEW TO " + name);
					}
					return Boolean.TRUE;
				});
				if (!done) {
					Log.warning("Extend decimal column " + tableName + "." + name + " failed.");
					result = false;
				}
			}
		}
		return result;
	}
}
