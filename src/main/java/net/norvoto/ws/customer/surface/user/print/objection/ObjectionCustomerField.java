/*
 * Adapts one customer data-table column into a selectable objection field and writes edited values
 * back to that column.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnEntityHandler;

public class ObjectionCustomerField extends ObjectionField {

	private final DataColumn column;

	public ObjectionCustomerField(DataColumn column) {
		// The key is built from the column's base name, for example "customer.data.NAME", so
		// settings can refer to it. The display name gets the localised customer label in front.
		// Value and rendered text are read once, here.
		super(
				"customer.data." + column.getBaseColumnName(),
				CustomerBundle.getString("CUSTOMER") + " / " + column.columnName,
				column.getValue(),
				column.getRenderedValue());

		this.column = column;
	}

	@Override
	public void store() {
		if(column != null) {
			// The value may have been replaced with a String by setStringValue, so the column type
			// converts it before it is persisted.
			column.setValue(column.getType().autoConvertValue(value));
			DataColumnEntityHandler.storeValue(column);
		}
	}

}
