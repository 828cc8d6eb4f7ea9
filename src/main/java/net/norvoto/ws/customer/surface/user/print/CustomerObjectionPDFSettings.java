/*
 * Builds the settings for the customer objection printout under the "customer" key. Its field list
 * is taken from a fresh ObjectionCustomerFields that has no customer set.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.norvoto.ws.customer.surface.user.print.objection.ObjectionField;
import net.norvoto.ws.customer.surface.user.print.objection.ObjectionPDFSettings;

public class CustomerObjectionPDFSettings extends ObjectionPDFSettings
{
	public CustomerObjectionPDFSettings()
	{
		super("customer",createFieldList());
	}

	/**
	 * Copies the fields into a new list. With no customer given, the CUSTOMER table behind the
	 * fields is never loaded for a record, so only its columns matter here.
	 */
	private static final Collection<ObjectionField> createFieldList()
	{
		List<ObjectionField> fields = new ArrayList<ObjectionField>();
		fields.addAll(new ObjectionCustomerFields().getFields());
		return fields;
	}
}
