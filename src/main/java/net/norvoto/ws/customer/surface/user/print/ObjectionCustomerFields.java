/*
 * Supplies objection printout fields for a customer: one field per column of the CUSTOMER data
 * table, followed by the fields of the same-named helper in the objection package, which it wraps.
 * setObjects forwards the objects to that helper and takes the first Customer among them as the
 * current customer. getFields then uses that customer to load the table record before turning its
 * columns into fields.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionCustomerField;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionField;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionFields;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;

public class ObjectionCustomerFields implements ObjectionFields
{
	private Customer customer;
	private final net.norvoto.ws.customer.surface.user.print.objection.ObjectionCustomerFields customerFields;

	public ObjectionCustomerFields(Customer customer)
	{
		this.customer = customer;
		this.customerFields = new net.norvoto.ws.customer.surface.user.print.objection.ObjectionCustomerFields(customer);
	}

	public ObjectionCustomerFields()
	{
		// Starts with no customer until setObjects supplies one.
		this(null);
	}

	@Override
	public void setObjects(Collection<AbstractDatabaseObject> objects)
	{
		customerFields.setObjects(objects);
		// Only the first Customer found is kept. If the collection holds none, the previous
		// customer stays in place.
		for (AbstractDatabaseObject object : objects)
			if (object instanceof Customer)
			{
				customer = (Customer)object;
				return;
			}
	}

	@Override
	public List<ObjectionField> getFields()
	{
		List<ObjectionField> fields = new ArrayList<ObjectionField>();

		DataTable table = new DataTable("CUSTOMER");
		// The record is loaded only when both the customer and its id are known. Otherwise the
		// columns come from a table that was never loaded.
		if (customer != null && customer.id != null)
		{
			table.setRecordId(customer.id);
			table.load();
		}

		for (DataColumn column : table.getColumns())
			fields.add(new ObjectionCustomerField(column));

		// The wrapped helper's fields always come after the column fields.
		fields.addAll(customerFields.getFields());

		return fields;
	}
}
