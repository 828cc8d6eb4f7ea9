/*
 * Builds a printable exchange certificate for a worksheet as three copies: service station, dealer
 * and customer. Each copy is made of optional blocks that are switched on by settings under this
 * page's key. resetPage rebuilds everything: a shared header, then addPage three times with page
 * breaks between, then the footer. addPage draws on the worksheet, company, customer, tire and
 * thing fields of the base page and passes each block through addBlock for spacing and borders.
 * Before each page is drawn, doBeforeConstruction splits the total page count by three to number
 * pages within a copy and to set the copy's subtitle.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LImage;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LPage;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LText;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class PDFExchangeCertificate extends WorksheetPDFPage {

    /**
     * The same two signature components go into the handover blocks of all three copies and are
     * exposed through getSignatureComponents.
     */
    private SignComponent dealerSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_DEALER_RECEIPT"));
    private SignComponent traderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_TRADER_RECEIPT"));
    /**
     * A single instance sits in the header line; its text is rewritten for every page in
     * doBeforeConstruction, and its font is reset in resetPage.
     */
    private final LText subTitle = newText("", newFont(accentuatedFontStyle, 1.0f), EAST, new LSizing(33, LSizing.PERCENT));
    
    public PDFExchangeCertificate()
    {
        super("worksheet.printout.exchange.certificate", PDFExchangeCertificateSettings.class,
                WorksheetBundle.getString("WORKSHEET_EXCHANGE_CERTIFICATE"));
    }
    
    /**
     * Returns the dealer component first, then the trader component.
     */
    public List<SignComponent> getSignatureComponents()
    {
        return Arrays.asList(dealerSign, traderSign);
    }

    @Override
    public void setObject(AbstractDatabaseObject object)
    {
        super.setObject(object);
    }
    
    /**
     * A full-width spacer box with a fixed height of 5 is added before the content when spaces is
     * set or borders are off. With borders, the first border width is 1 only if spaces is also
     * set. For example, spaces=false with borders=true adds no spacer and a border of (0,1,1,1),
     * while spaces=true gives a spacer and (1,1,1,1). With borders off, the spacer is always added
     * and every border width is 0.
     */
    private void addBlock(LInterface content, boolean spaces, boolean borders)
    {
        if (spaces || !borders)
        {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }
        if (borders)
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        else
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        add(content);
    }
    
    @Override
    public synchronized void resetPage(PageFormat format)
    {
        super.resetPage(format);
        subTitle.setFont( newFont(accentuatedFontStyle, -1.0f) );
        
        // Clears earlier content so that repeated calls do not stack up another three copies.
        removeAll();
        
        // Read once here and shared by all three copies; the default is false.
        boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
        
        // The header is built once for all copies; only the text of subTitle and pageNumber
        // changes from page to page.
        addHeader( exchangeCertificateHeaderBlock(WorksheetBundle.getString("WORKSHEET_EXCHANGE_CERTIFICATE").toUpperCase(), format)
                .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)) );
        
        // service station:
        this.addPage(borders);
        // Each copy starts on a new page; no break follows the last copy.
        add( LPage.newPageBreak() );
        
        // dealer:
        this.addPage(borders);
        add( LPage.newPageBreak() );
        
        // customer:
        this.addPage(borders);
        
        addFooter( footerBlock(format) );
    }
    
    private void addPage(boolean borders)
    {
        // If the worksheet or company is missing, this copy gets no body, but resetPage still adds
        // the page breaks, header and footer.
        if (worksheet != null && company != null)
        {
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            
            LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
            companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            companyBlock.setMargin(new Insets(4, 4, 4, 8));
            LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
            customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            customerBlock.setMargin(new Insets(4, 4, 4, 4));
            customerBlock.addHeader( newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(),
                    newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 4, 4)) );
            
            // Company and customer sit side by side at half width each; with borders, a
            // full-height, auto-width box with a single line border separates them.
            LLine line = newLine(LInterface.ALIGN_CENTER);
            line.add(companyBlock);
            if (borders)
                line.add( newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)) );
            line.add(customerBlock);
            addBlock(line, space, borders);
            
            if (Database.getInstance().getSettings().get(key + ".datesBlock", true))
            {
                LLine dates = exchangeCertificateDatesBlock(worksheet, borders);
                // All four date settings can be switched off, leaving an empty line; skipping it
                // avoids an empty framed box.
                if (dates.getObjectCount() > 0)
                {
                    // Without block borders, the dates get their own border lines to set them
                    // apart.
                    if (!borders)
                        dates.setBorder(new LLineBorder(1, 0, 1, 0));
                    addBlock( newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
            }
            
            // The tire and thing blocks appear only when those objects exist; headers are centred
            // with borders and left-aligned without them.
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true))
                addBlock( tireDataBlock(tire, 2)
                        .addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin( new Insets(1,1,1,0))), space, borders);
            
            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true))
                addBlock( thingDataBlock(thing, 2)
                        .addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING).setMargin( new Insets(2,2,2,0))), space, borders);
            
            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true))
                addBlock( worksheetDataBlock(worksheet, 2)
                        .addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin( new Insets(2,2,2,0))), space, borders);
            
            // Custom text comes from settings, with a bundle string as the fallback; the variable
            // is reused for the trader and notes text.
            String text = Database.getInstance().getSettings().get(key + ".dealer.text",
                    WorksheetBundle.getString("WORKSHEET_DEALER_RECEIPT_DEFAULT_TEXT"));
            
            if (Database.getInstance().getSettings().get(key + ".dealerBlock", true))
                addBlock( handoverBlock(".dealer", text, Database.getInstance().getSettings().get(key + ".dealer.emptyRows", 0),
                        WorksheetBundle.getString("WORKSHEET_SERVICE_STATION"),
                        WorksheetBundle.getString("WORKSHEET_CUSTOMER"), false, dealerSign)
                        .addHeader( 0, newText(WorksheetBundle.getString("WORKSHEET_DEALER_RECEIPT").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin( new Insets(2,2,2,0))), space, borders);
            
            text = Database.getInstance().getSettings().get(key + ".trader.text",
                    WorksheetBundle.getString("WORKSHEET_TRADER_RECEIPT_DEFAULT_TEXT"));
            
            if (Database.getInstance().getSettings().get(key + ".traderBlock", true))
                addBlock( handoverBlock(".trader", text, Database.getInstance().getSettings().get(key + ".trader.emptyRows", 0),
                        WorksheetBundle.getString("WORKSHEET_TRADER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                        false, traderSign)
                        .addHeader( 0, newText(WorksheetBundle.getString("WORKSHEET_TRADER_RECEIPT").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin( new Insets(2,2,2,0))), space, borders);
            
            text = Database.getInstance().getSettings().get(key + ".notes.text",
                    WorksheetBundle.getString("WORKSHEET_EXCHANGE_CERTIFICATE_DEFAULT_NOTES"));
            
            // The notes block is shown only if it is enabled and has something to show: notes
            // text, worksheet notes when including them is allowed, or a positive empty-row count.
            // With empty text, no worksheet notes and 0 rows, it is skipped.
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true) &&
                    (isset(text) || (Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true) && isset(worksheet.getNotes()))
                    || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0))
                addBlock( notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                        .addHeader( 0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin( new Insets(2,2,2,0))), space, borders);
        }
        else
            Log.error("Worksheet is null.");
    }
    
    /**
     * Lays out the page number, the title at 33% width and the shared subtitle in one line; a logo
     * line is stacked above it when enabled and present.
     */
    public LAbstract exchangeCertificateHeaderBlock(String title, PageFormat format)
    {
        LLine mainHeaderLine = newLine(CENTER, new LSizing(100, LSizing.PERCENT));
        
        mainHeaderLine.add(pageNumber);
        mainHeaderLine.add( newText(title, newFont(accentuatedFontStyle, 3.0f), CENTER, new LSizing(33, LSizing.PERCENT)) );
        mainHeaderLine.add(subTitle);
        
        if (Database.getInstance().getSettings().get(key + ".header.logo", true))
        {
            Logo headerLogo = Logo.getHeaderLogo();
            if (headerLogo != null)
            {
                LBlock block = LBlock.newBlock();
                
                LLine logoLine = new LLine();
                ImageSizing logoSizing = headerLogo.getSizing();
                LImage lImage = new LImage(headerLogo);
                
                // A sizing of 0 sizes the logo by a width percentage; any other value fixes its
                // height as a share of the page height. For example, an 842-point page with 10
                // gives (int)(842*10/100.0) = 84.
                if (logoSizing.getSizing() == 0)
                    lImage.setSizing(new LSizing(logoSizing.getPercentWidth(), LSizing.PERCENT));
                else
                    lImage.setSizing(new LSizing(0, LSizing.AUTO, (int)(format.getHeight() * logoSizing.getPercentHeight()/100.0), LSizing.FIXED));
                
                logoLine.add(lImage);
                logoLine.setHorizontalAlignment(LInterface.ALIGN_LEFT);
                
                block.add(logoLine);
                block.add(mainHeaderLine);
                
                return block;
            }
        }
        
        // Without a logo, the bare header line is returned.
        return mainHeaderLine;
    }
    
    /**
     * boxAdded is false for the first enabled box and true for each later one, so only later boxes
     * receive the border flag. With all four enabled and borders on, the flags are false, true,
     * true, true.
     */
    public LLine exchangeCertificateDatesBlock(Worksheet worksheet, boolean borders)
    {
        LLine line = newLine(LInterface.ALIGN_STRETCH);
        boolean boxAdded = false;
        if (Database.getInstance().getSettings().get(key + ".date.exposure", true))
        {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_DATE_OF_ISSUE"),
                    Database.getInstance().getSettings().get(key + ".date.fillExposure", true) ? Calendar.getInstance().getTime() : null,
                    boxAdded && borders));
            boxAdded = true;
        }
        if (Database.getInstance().getSettings().get(key + ".date.worksheetId", true))
        {
            // The id is filled only when its setting is on and the worksheet has an id; otherwise
            // null is passed.
            line.add(block(WorksheetBundle.getString("WORKSHEET_WORKSHEET_ID"), Database.getInstance().getSettings().get(key + ".date.fillWorksheetId", true)
                    && worksheet.getId() != null ? String.valueOf(worksheet.getId()) : null, boxAdded && borders));
            boxAdded = true;
        }
        if (Database.getInstance().getSettings().get(key + ".date.procedureNumber", true))
        {
            // The procedure and confirmation boxes are always passed a null value.
            line.add(dateBlock(WorksheetBundle.getString("WORKHEET_PROCEDURE_NUMBER"), null, boxAdded && borders));
            boxAdded = true;
        }
        if (Database.getInstance().getSettings().get(key + ".date.closing", true))
            line.add(dateBlock(WorksheetBundle.getString("WORKHEET_CONFIRMATION_NUMBER"), null, boxAdded && borders));
        return line;
    }
    
    @Override
    public void doBeforeConstruction(Graphics g, PageFormat format, int pageIndex, int realPage)
    {
        super.doBeforeConstruction(g, format, pageIndex, realPage);
        
        // pageCount covers all three copies, so dividing by 3 gives the pages per copy, with any
        // remainder dropped. For example, 6 pages gives 2 per copy, and pageIndex 3 shows "3 / 2"?
        // No: it shows (3%2)+1 = 2 of 2, and 3/2 = 1 selects the dealer subtitle.
        int realPageCount = pageCount.intValue() / 3;
        if (realPageCount > 1)
        {
            this.pageNumber.setString(WorksheetBundle.getString("WORKSHEET_PAGE") + ": " + ( (pageIndex % realPageCount) + 1) + " / " + realPageCount);
            this.subTitle.setString( createSubtitle(pageIndex / realPageCount) );
        }
        else
        {
            // With one page per copy, the page number is blanked and the page index itself selects
            // the copy.
            this.pageNumber.setString("");
            this.subTitle.setString( createSubtitle(pageIndex) );
        }
    }
    
    /**
     * Indexes 0 to 2 follow the order in which resetPage adds the copies; any other index gives an
     * empty subtitle.
     */
    private String createSubtitle(int index)
    {
        switch (index)
        {
            case 0: return WorksheetBundle.getString("WORKSHEET_COPY_OF_SERVICE");
            case 1: return WorksheetBundle.getString("WORKSHEET_COPY_OF_DEALER");
            case 2: return WorksheetBundle.getString("WORKSHEET_COPY_OF_CUSTOMER");
            default: return "";
        }
    }
}
