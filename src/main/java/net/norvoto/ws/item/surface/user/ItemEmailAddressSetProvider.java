/*
 * Collects the e-mail addresses linked to a master item, tagging each with a record connection
 * back to that item.
 */
package net.norvoto.ws.item.surface.user;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.logic.EmailFinder;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;

public class ItemEmailAddressSetProvider
{
	public static EmailAddressSet getEmailAddressSet(MasterItem item, boolean recursive)
	{
		final EmailAddressSet emailAddressSet = new EmailAddressSet();
		try
		{
			final Integer customerId = item.getActiveCustomerId();
			// In recursive mode, the customer is loaded by id and its own address set, built
			// recursively, is added first.
			if(recursive && customerId != null)
			{
				final Customer x = new Customer();
				x.setId(customerId);
				Database.getInstance().getEntityHandler().load(x);
				emailAddressSet.addWithRecord(x.getEmailAddressSet(recursive), new RecordConnection(item));
			}
			// Every text column of the item's data table is scanned for addresses; columns of
			// other types are skipped.
			for(DataColumn c : item.data.getColumns())
			{
				if(DataColumnType.TEXT_TYPE.equals(c.getType()))
				{
					emailAddressSet.addWithRecord(EmailFinder.findAddresses(String.valueOf(c.getValue())), new RecordConnection(item));
				}
			}
		}
		catch(Exception e)
		{
			Log.error("Get e-mail addresses.", e);
		}
		return emailAddressSet;
	}
}
