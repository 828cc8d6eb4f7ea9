package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.invoice.InvoiceBundle;

public class InvoicePrivilege {

	private InvoicePrivilege() {
	}

	public static final String GROUP = InvoiceBundle.getString("INVOICE_INVOICES");

	public static final Privilege CREATE_INVOICE = new Privilege(
			GROUP,
			"invoice.create",
			InvoiceBundle.getString("INVOICE_CREATE_INVOICE"),
			TangoIcon.get("actions/document-new", 32));

	public static final Privilege VIEW_OUTGOING_INVOICES = new Privilege(
			GROUP,
			"invoice.viewOutgoing",
			InvoiceBundle.getString("OUTGOING_INVOICE"),
			TangoIcon.get("actions/outgoing-invoice", 32));

	public static final Privilege VIEW_INCOMING_INVOICES = new Privilege(
			GROUP,
			"invoice.viewIncoming",
			InvoiceBundle.getString("INVOICE_INCOMMING_INVOICE"),
			TangoIcon.get("actions/incomming-invoice", 32));

	public static final Privilege VIEW_OTHERS_INVOICES = new Privilege(
			GROUP,
			"invoice.viewOthers",
			InvoiceBundle.getString("INVOICE_CREATOR"),
			TangoIcon.get("apps/system-users", 32));

	public static final Privilege VIEW_TAX_BALANCE = new Privilege(
			GROUP,
			"invoice.viewTaxBalance",
			InvoiceBundle.getString("TAX_BALANCE"),
			TangoIcon.get("apps/accessories-calculator", 32));

	public static final Privilege CLOSE_INVOICE_RANGE = new Privilege(
			GROUP,
			"invoice.closeRange",
			InvoiceBundle.getString("INVOICE_CLOSE_RANGE"),
			TangoIcon.get("actions/process-stop", 32));

	public static final Privilege MODIFY_SETTINGS = new Privilege(
			GROUP,
			"invoice.modifySettings",
			InvoiceBundle.getString("INVOICE_INVOICE_MODULE_SETTINGS"),
			TangoIcon.get("emblems/emblem-system", 32));

	/**
	 * Every privilege declared above must be listed here too, or it never appears in this set.
	 */
	public static final Set<Privilege> PRIVILEGES
			= new HashSet<>(Arrays.asList(
					CREATE_INVOICE,
					VIEW_OUTGOING_INVOICES,
					VIEW_INCOMING_INVOICES,
					VIEW_OTHERS_INVOICES,
					VIEW_TAX_BALANCE,
					CLOSE_INVOICE_RANGE,
					MODIFY_SETTINGS));
}
