package net.norvoto.ws.thing.printout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionField;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionFields;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnEntityHandler;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Offers every column of the thing data table as an objection field. Only the first Thing found
 * among the given objects is used.
 */
public class ObjectionThingFields implements ObjectionFields {

	private Thing thing;

	@Override
	public void setObjects(Collection<AbstractDatabaseObject> objects) {
		for (AbstractDatabaseObject o : objects) {
			if (o instanceof Thing) {
				this.thing = (Thing) o;
				return;
			}
		}
	}

	@Override
	public List<ObjectionField> getFields() {
		List<ObjectionField> fields = new ArrayList<>();

		DataTable dataTable = new DataTable(Thing.TABLE_NAME);

		if (thing != null && thing.id != null) {
			dataTable.setRecordId(thing.id);
			dataTable.load();
		}

		for (DataColumn column : dataTable.getColumns()) {
			fields.add(new ObjectionThingField(column));
		}

		return fields;
	}

	/**
	 * A field backed by one thing data column, keyed "thing.data." plus the column's base name.
	 */
	private static class ObjectionThingField extends ObjectionField {

		private final DataColumn column;

		ObjectionThingField(DataColumn column) {
			super("thing.data." + column.getBaseColumnName(), Thing.getName() + " / " + column.columnName,
					column.getValue(), column.getRenderedValue());
			this.column = column;
		}

		@Override
		public void store() {
			column.setValue(column.getType().autoConvertValue(value));
			DataColumnEntityHandler.storeValue(column);
		}
	}
}
