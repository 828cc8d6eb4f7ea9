/*
 * Static helper that either invoices or cancels the invoicing of one tire. It looks up the items
 * connected to the tire's record: uninvoiced items lead to a new normal invoice, and otherwise an
 * existing normal invoice is cancelled. Creating an invoice marks the tire as invoiced and stores
 * it. Any exception is logged and reported as false.
 */
package net.norvoto.ws3.tireregister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.user.InvoiceForCancelSelector;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class TireInvoiceFactory {

	/**
	 * Only static methods are used, so no instances are created.
	 */
	private TireInvoiceFactory(){}
	
	public static boolean newInvoice(Tire tire){
		if(tire == null){
			return false;
		}

		Customer customer = null;
		// Reads the customer id field directly; the thing's customer is not consulted here, and
		// with no id the customer stays null.
		if(tire.customerId != null){
			customer = new Customer();
			customer.setId(tire.customerId);
			Database.getInstance().getEntityHandler().load(customer);
		}
		
		try {
			RecordConnection c = new RecordConnection(tire);

			// Look for normal invoices with items connected to this record
			// 1. if it is not found, create it.
			// 2. otherwise cancel the invoice
			List<Item> invoicedItems = InvoiceItemEntityHandler.loadItems(c, true);
			List<Item> uninvoicedServices = InvoiceItemEntityHandler.loadItems(c, false);
			
			int invoicedCount = invoicedItems.size();
			int uninvoicedCount = uninvoicedServices.size();
			
			// With no connected items at all, the user is told there is nothing to invoice, and
			// the invoice list is never queried.
			if(invoicedCount == 0 && uninvoicedCount == 0){
				Io.showInfoMessage(
						TireRegisterBundle.getString("TIRE_REGISTER_CANCEL_TIRE_INVOICE"),
						TireRegisterBundle.getString("TIRE_REGISTER_NO_INVOICE_FOR_TIRE"));
				return false;
			}

			List<Invoice> invoices = InvoiceEntityHandler.loadList(c, InvoiceType.NORMAL);
			
			// Uninvoiced items win over cancelling, except for an INVALID tire. For example, with
			// 2 invoiced and 1 uninvoiced item, a valid tire gets a new invoice, while an INVALID
			// one goes to cancellation if normal invoices exist.
			if(uninvoicedCount > 0 && tire.getState() != TireState.INVALID){
				return newInvoice(tire, customer, uninvoicedServices);
			} else if(invoices.size() > 0) {
				return cancelInvoice(tire, invoices);
			}
		} catch(Exception e){
			Log.error("Create invoice for tire", e);
		}
		
		return false;
	}
	
	/**
	 * Builds normal-invoice data from the loaded customer, the uninvoiced items, a single box
	 * block showing the tire id, and a connection back to the tire record. It then creates the
	 * invoice through the user entity handler.
	 */
	private static boolean newInvoice(Tire tire, Customer customer, List<Item> uninvoicedServices){
		InvoiceData d = new InvoiceData(InvoiceType.NORMAL);
		
		InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
		
		d.setSelectedBuyer(customer);
		d.setBuyer(buyer);
		
		// Set items
		List invoiceItems = new ArrayList<>();
		invoiceItems.addAll(uninvoicedServices);

		// Set items to invoice
		d.setItems(invoiceItems);
		
		d.setBlocks(Arrays.asList(new InvoiceBlock[]{new InvoiceBlock(InvoiceBlockType.BOX,
				TireRegisterBundle.getString("TIRE_REGISTER_TIRE_ID"), "Tire id", String.valueOf(tire.getId()))}));
		
		RecordConnection c = new RecordConnection(tire);
		
		// Connect to the new invoice
		d.setConnection(c);
		
		Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().
				create(Invoice.class, d).
				object;
		
		// A null result means no invoice was created, and the tire's invoiced flag is left
		// unchanged.
		if(i != null){
			// Set as invoiced
			tire.setInvoiced(true);
			
			Database.getInstance().getEntityHandler().
					store(tire);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * One invoice is cancelled at once without asking. With several, a selector filtered to this
	 * tire's connection lets the user choose one.
	 */
	private static boolean cancelInvoice(Tire x, List<Invoice> invoices){
		if(invoices.size() == 1){
			Invoice forCancel = invoices.get(0);
			Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().
					cancel(forCancel).object;
		
			if(i != null){
				return true;
			}
		} else {
			InvoiceForCancelSelector d = new InvoiceForCancelSelector();
			
			d.setInvoices(invoices);				
			RecordConnection c = new RecordConnection(x);
			d.getTable().setConnectionFilter(c);
			d.initialize();

			SuperDialog sd = new SuperDialog(d);
			// Closing the dialog without confirming returns false, and nothing is cancelled.
			if(sd.showDialog()){
				Invoice forCancel = d.getSelectedInvoice();
				Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().
						cancel(forCancel).object;
				
				if(i != null){
					return true;
				}
			}
			d.deinitialize();
		}
		return false;
	}
}
