/*
 * Builds the payment QR code printed on an invoice. The constructor loads the company bank data
 * and passes the seller name, amount, due date and reference number to a PaymentQrCode once.
 * getCode then only returns that object's code.
 */
package net.norvoto.ws.invoice.surface.user.printout;

import java.util.Date;

import net.norvoto.ws.barcode.PaymentQrCode;
import net.norvoto.ws.company.BankDataSettings;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;

public class InvoicePaymentQrCode
{
    private PaymentQrCode paymentQrCode;

    public InvoicePaymentQrCode (Invoice invoice, InvoiceCustomer seller)
    {
        BankDataSettings bankData = new BankDataSettings();
        bankData.load();
        // If the stored BIC or IBAN fails its validity check, a fixed warning text is passed in
        // its place, so a code is still built and the problem shows on the printout.
        paymentQrCode = new PaymentQrCode (
            PaymentQrCode.PAYMENT_TYPE.HCT,
            bankData.isBicValid() ? bankData.bic : "HIBÁS BIC!",
            seller.getName(),
            bankData.isIbanValid() ? bankData.iban : "ÉRVÉNYTELEN IBAN SZÁM!",
            invoice.getRoundedGrossSum().intValue(),
            new Date(invoice.getDeadline().getTime()+(24L*60L*60L*1000L)),
            invoice.getReferenceNumber(),
            false
        );
    }

    public String getCode ()
    {
        return paymentQrCode.getCode();
    }
}
