package net.norvoto.ws.datatable;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.database.importer.ImporterFieldType;
import net.norvoto.ws.table.deadline.DeadlineField;
import net.norvoto.ws.table.deadline.DeadlineType;

/**
 * Helpers around data columns: copies of column lists, the deadline fields of the date columns,
 * and the importer type of a column type.
 */
public final class DataTableUtils {

	private DataTableUtils() {
	}

	/**
	 * A new list of copies, so changing them never alters the given columns; null gives an empty
	 * list.
	 */
	public static List<DataColumn> copyColumns(List<DataColumn> columns) {
		List<DataColumn> copy = new ArrayList<>();
		if (columns != null) {
			for (DataColumn column : columns) {
				copy.add(new DataColumn(column));
			}
		}
		return copy;
	}

	/**
	 * One deadline field for each date column of the type's table; a row counts when its reminder
	 * flag is set.
	 */
	public static List<DeadlineField> createDeadlineFields(DeadlineType type) {
		return createDeadlineFields(new DataTableSet(type.table));
	}

	public static List<DeadlineField> createDeadlineFields(DataTableSet tables) {
		List<DeadlineField> fields = new ArrayList<>();
		for (DataColumn column : DataColumnPool.getColumns(tables, false)) {
			if (column.getType() == DataColumnType.DATE_TYPE) {
				DeadlineField field = new DeadlineField();
				field.name = column.getColumnName();
				field.dateField = column.getBaseColumnName();
				field.condition = column.getBaseColumnName() + "_REMINDER=1";
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * Logic, integer, real and date columns import as their own kind; currency imports as real,
	 * and text, barcode, e-mail and GPS columns import as text.
	 */
	public static ImporterFieldType getImportDataType(DataColumnType type) {
		if (type == DataColumnType.BOOLEAN_TYPE) {
			return ImporterFieldType.BOOLEAN_TYPE;
		} else if (type == DataColumnType.INTEGER_TYPE) {
			return ImporterFieldType.INTEGER_TYPE;
		} else if (type == DataColumnType.REAL_TYPE || type == DataColumnType.CURRENCY_TYPE) {
			return ImporterFieldType.REAL_TYPE;
		} else if (type == DataColumnType.DATE_TYPE) {
			return ImporterFieldType.DATE_TYPE;
		} else {
			return ImporterFieldType.TEXT_TYPE;
		}
	}
}
