/*
 * Builds a general-information page. Each resetPage clears the content and adds a header with no
 * worksheet id, one text block and a footer. The text is read from the settings, falling back to
 * the DefaultTexts general terms, and passes through insert before being laid out from the
 * top-left corner.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;

public class PDFInformation extends WorksheetPDFPage {

    public PDFInformation() {
        super("worksheet.printout.information", PDFInformationSettings.class, WorksheetBundle.getString("WORKSHEET_GENERAL_INFORMATION"));
    }

    @Override
    public synchronized void resetPage(PageFormat pf) {
        super.resetPage(pf);
        
        removeAll();
        
        addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_GENERAL_INFORMATION").toUpperCase(), null  , pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)).addBorderOutside(BorderFactory.createEmptyBorder(0, 0, 10, 0)));
        
        String text = Database.getInstance().getSettings().get(key + "notes.text", DefaultTexts.getGeneralTerms());
        
        LTextBlock textBlock = new LTextBlock(insert(text), newFont(), NORTH_WEST);
        textBlock.setMargin(new Insets(1, 4, 1, 4));
        
        add(textBlock);
        
        addFooter(footerBlock(pf));
    }
    
}
