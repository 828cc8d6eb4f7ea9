/*
 * Static entry points that build a certificate or report PDF page and hand it to one shared print
 * routine. That routine returns early when beforeDialog declines, then wraps the page in a
 * PDFPagePrinter with an email-send action. It shows the printer in a SuperDialog without logo or
 * buttons, and deinitializes the printer after showDialog returns.
 */
package net.norvoto.ws3.cashregister.surface.user;

import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashReport;

public class CashPrintPdf
{
    
    public static void printCertificatePdf(CashCertificate certificate)
    {
        
        CashCertificatePdf page = new CashCertificatePdf();
        page.setCertificate(certificate);
        generalPDFPrint(page);
        
    }
    
    public static void printReportPdf(CashReport report)
    {
        
        CashReportPdf page = new CashReportPdf();
        page.setReport(report);
        generalPDFPrint(page);
        
    }
    
    private static void generalPDFPrint(GeneralAbstractPDFPage pdfPage)
    {
        
        if(pdfPage == null)
            return;
            
        if(!pdfPage.beforeDialog())
            return;
            
        PDFPagePrinter pagePrinter = new PDFPagePrinter();
        pagePrinter.addAction(new EmailSendFileAction());
        pagePrinter.setPrinter(pdfPage);
        // The printer is initialized before the dialog shows it and deinitialized only after
        // showDialog returns.
        pagePrinter.initialize();
        SuperDialog sd = new SuperDialog(pagePrinter);
        sd.setLogoVisible(false);
        sd.setButtonsVisible(false);
        sd.showDialog();
        pagePrinter.deinitialize();
        
    }
    
}
