/*
 * Generates a payment QR code string for a worksheet. It combines the stored bank data, the
 * company name, the worksheet's gross sum, a due date and the worksheet id.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.util.Date;

import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.barcode.PaymentQrCode;
import net.norvoto.ws.company.BankDataSettings;
import net.norvoto.ws.company.Company;

public class WorksheetPaymentQrCode {

    private PaymentQrCode paymentQrCode;

    public WorksheetPaymentQrCode(Worksheet worksheet, Company company) {
        BankDataSettings bankData = new BankDataSettings();
        // The bank data must be loaded before its validity checks and fields are read.
        bankData.load();

        paymentQrCode = new PaymentQrCode(
                PaymentQrCode.PAYMENT_TYPE.HCT,
                bankData.isBicValid() ? bankData.bic : "HIBÁS BIC KÓD!",
                company.getName(),
                bankData.isIbanValid() ? bankData.iban : "ÉRVÉNYTELEN IBAN SZÁM!",
                worksheet.getGrossSum().intValue(),
                new Date(worksheet.getDeadline() == null
                        ? new Date().getTime() : worksheet.getDeadline().getTime() + (604800000L)),
                String.valueOf(worksheet.getId()),
                false
        );
    }

    public String getCode() {
        return paymentQrCode.getCode();
    }
}
