/*
 * Collects one instance of each worksheet printout page type and sorts them.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.util.ArrayList;
import java.util.Collections;

import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;

public class WorksheetPrintoutSet extends ArrayList<GeneralAbstractPDFPage> {
    public WorksheetPrintoutSet() {
        add(new PDFInformation());
        add(new PDFWorkOrder());
        add(new PDFLading());
        add(new PDFPrepaymentRequest());
        add(new PDFProFormaInvoice());
        add(new PDFBid());
        add(new PDFAckOfReceiptHandover());
        add(new PDFAckOfReceiptTakeover());
        add(new PDFWarranty());
        add(new PDFGuarantee());
        add(new PDFWorksheet());
        add(new PDFCertificateOfCompletion());
        add(new PDFAgencyContract());
        add(new PDFNotice());
        add(new PDFInternalWorksheet());
        add(new PDFBlankWorksheet());
        add(new PDFExchangeCertificate());
        add(new PDFTemplateWorksheet());
        add(new WorksheetObjectionPDFPrintout());
        add(new PDFBuyingTicket());
        // The final order comes from the pages' own compareTo, not from the order in which they
        // are added above.
        Collections.sort(this);
    }
    
}
