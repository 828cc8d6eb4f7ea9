/*
 * Supplies one field per column of the CUSTOMER data table, loaded with the record of the customer
 * picked from the context objects.
 */
package net.norvoto.ws.customer.surface.user.print.objection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;

public class ObjectionCustomerFields implements ObjectionFields {

	private Customer customer;

	public ObjectionCustomerFields(Customer customer) {
		this.customer = customer;
	}

	public ObjectionCustomerFields() {
		this.customer = null;
	}

	@Override
	public void setObjects(Collection<AbstractDatabaseObject> objects) {
		// Keeps the first Customer in iteration order and ignores the rest. If there is no
		// Customer, the previously set customer stays.
		for(AbstractDatabaseObject o : objects) {
			if(o instanceof Customer) {
				this.customer = (Customer) o;
				return;
			}
		}
	}

	@Override
	public List<ObjectionField> getFields() {
		List<ObjectionField> fields = new ArrayList<>();

		// A new table is built on every call, so each call rereads the record and returns new
		// field objects. Edits made on an earlier list are not visible in a later one, which is
		// why ObjectionFiller.store sets and stores the value on the list it fetched itself.
		DataTable dataTable = new DataTable("CUSTOMER");

		// Without a customer or an id, no record is loaded, but one field per column is still
		// returned.
		if(customer != null && customer.id != null) {
			dataTable.setRecordId(customer.id);
			dataTable.load();
		}

		for(DataColumn column : dataTable.getColumns()) {
			fields.add(new ObjectionCustomerField(column));
		}

		return fields;
	}

}
