/*
 * Creates or cancels cash certificates for invoices. manage sends cancellation invoices to cancel
 * and all others to create. cancel falls back to create when the original invoice has no
 * certificate or when cancelling it fails. A RecordConnection to the invoice links each
 * certificate to its source, and a lookup on that connection stops a second certificate from being
 * made. forceDialog chooses between the interactive creator and background creation with a status
 * bar message.
 */
package net.norvoto.worksheet.integration;

import java.math.BigDecimal;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCashManager;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateState;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorData;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateCreatorLogic;

public class InvoiceCashCertificateManager implements InvoiceCashManager
{

	@Override
	public final boolean manage(Invoice invoice,boolean forceDialog)
	{
		// A null customer makes create load the customer from the invoice's customer id.
		return manage(invoice,null,forceDialog);
	}


	@Override
	public final boolean manage(Invoice invoice,Customer customer,boolean forceDialog)
	{
		if(invoice.getType() == InvoiceType.CANCELLATION)
			return cancel(invoice,customer,forceDialog);
		
		return create(invoice,customer,forceDialog);
	}
	
	
	/**
	 * Returns true once the data is handed to the creator. It returns false for a null invoice, an
	 * existing certificate, a declined non-cash warning or a sum below cash precision. The
	 * non-cash question is asked even when forceDialog is false.
	 */
	public final boolean create(Invoice invoice,Customer customer,boolean forceDialog)
	{
		if(invoice == null)
			return false;
		
		final RecordConnection connection = new RecordConnection(invoice);
		
		// When the invoice already has a certificate, creation stops; the message appears only
		// with forceDialog, so background callers get just the false result.
		if(CashCertificateLogic.getCertificateForConnection(connection) != null)
		{
			if(forceDialog)
				Io.showInfoMessage(InvoiceBundle.getString("CREATE_CASH_CERTIFICATE"),InvoiceBundle.getString("CERTIFICATE_ALREADY_CREATED"));
			
			return false;
		}
		
		if(invoice.paymentType != null && invoice.paymentType != PaymentType.CASH)
			if(!Io.showQuestionDialog(InvoiceBundle.getString("CREATE_CASH_CERTIFICATE"),InvoiceBundle.getString("INVOICE_NOT_CASH_WARNING")))
				return false;
		
		final CashCertificateCreatorData data = new CashCertificateCreatorData();
		
		data.connection = connection;
		BigDecimal grossSum = invoice.getGrossSum();
		
		// The check uses the unrounded sum; with a positive precision, a zero total is rejected
		// here.
		if(grossSum.abs().compareTo(Format.getCashPrecision()) < 0)
			return false;
		
		// Incoming invoices reverse the cash direction
		if(invoice.type == InvoiceType.INCOMMING_INVOICE)
			grossSum = grossSum.negate();
		
		// The sign after the flip picks the direction: an outgoing invoice of 100 gives TAKE_IN,
		// while an incoming one becomes -100 and gives TAKE_OUT.
		data.type = grossSum.compareTo(BigDecimal.ZERO) > 0?CashCertificateType.TAKE_IN:CashCertificateType.TAKE_OUT;
		
		if(invoice.type == InvoiceType.INCOMMING_INVOICE)
		{
			// Incoming invoices use only the delivery time; the payment time is not consulted.
			// After the error message, creation still continues.
			if(invoice.deliverTime != null)
				data.date = invoice.deliverTime;
			else
				Io.showErrorMessage(InvoiceBundle.getString("CREATE_CASH_CERTIFICATE"),InvoiceBundle.getString("CERTIFICATE_DATE_NOT_SET"));
		}
		else
		{
			// For other invoices the delivery time wins over the payment time; with neither set
			// the date stays unset and an error is shown.
			if(invoice.deliverTime != null)
				data.date = invoice.deliverTime;
			else if(invoice.paymentTime != null)
				data.date = invoice.paymentTime;
			else
				Io.showErrorMessage(InvoiceBundle.getString("CREATE_CASH_CERTIFICATE"),InvoiceBundle.getString("CERTIFICATE_DATE_NOT_SET"));
		}
		
		// The customer is loaded by the invoice's customer id, so the creator always receives a
		// customer object.
		if(customer == null)
		{
			customer = new Customer();
			customer.id = invoice.customerId;
			
			Database.getInstance().getEntityHandler().load(customer);
			data.customer = customer;
		}
		else
			data.customer = customer;
		
		// The amount keeps its sign, so a TAKE_OUT certificate carries a negative rounded amount.
		data.amount = Format.roundCashCurrency(grossSum);
		data.documentNumber = invoice.referenceNumber;
		
		if(forceDialog)
			CashCertificateCreatorLogic.create(data);
		else
		{
			CashCertificateCreatorLogic.createInBackground(data);
			StatusBar.getInstance().progress().setMessage(InvoiceBundle.getString("CASH_CERTIFICATE_CREATED"));
		}
		
		return true;
	}
	
	
	public final boolean cancel(Invoice invoice,Customer customer,boolean forceDialog)
	{
		if(invoice == null)
			return false;
		
		if(invoice.getType() != InvoiceType.CANCELLATION)
			return false;
		
		if(invoice.paymentType != null && invoice.paymentType != PaymentType.CASH)
			if(!Io.showQuestionDialog(InvoiceBundle.getString("CREATE_CASH_CERTIFICATE"),InvoiceBundle.getString("INVOICE_NOT_CASH_WARNING")))
				return false;
		
		// Keyed "INVOICE" with the connected invoice id, this finds the certificate of the invoice
		// being cancelled, not one for the cancellation record itself.
		final RecordConnection connection = new RecordConnection("INVOICE",invoice.getConnectedInvoiceId());
		final CashCertificate certificate = CashCertificateLogic.getCertificateForConnection(connection);
		
		// With nothing to cancel, the cancellation invoice gets its own certificate instead.
		if(certificate == null)
			return create(invoice,customer,forceDialog);
		
		if(certificate.state == CashCertificateState.CANCELLED)
		{
			// This message is shown whether or not forceDialog is set.
			Io.showInfoMessage(InvoiceBundle.getString("CREATE_CASH_CERTIFICATE"),InvoiceBundle.getString("CERTIFICATE_ALREADY_CANCELLED"));
			return false;
		}
		
		// A failed cancellation also falls back to creating a certificate for the cancellation
		// invoice.
		if(!CashCertificateCreatorLogic.cancel(connection))
			return create(invoice,customer,forceDialog);
		
		StatusBar.getInstance().progress().setMessage(InvoiceBundle.getString("CASH_CERTIFICATE_CANCELLED"));
		
		return true;
	}
}
