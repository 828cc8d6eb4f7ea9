/*
 * Shared base for cash printouts built from the lpdf layout classes. The constructor loads the
 * company data used in the company block. doBeforeConstruction writes the page counter, and
 * headerBlock lays out an optional logo and barcode row above the title line. addBlock stacks
 * content blocks with spacing and borders taken from the space and borders flags; resetPage
 * reloads these flags from settings, so it must run before addBlock for the current settings to
 * apply. The other helpers build the company, titled-box and notes blocks for subclasses.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;

import javax.swing.BorderFactory;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LDirection;
import net.norvoto.lpdf.LImage;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.customer.surface.user.print.PrintoutBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public abstract class CashPdfPage extends GeneralAbstractPDFPage
{
    /**
     * Loaded once in the constructor; later changes to company data are not picked up by an
     * existing page.
     */
    protected Company company = new Company();
    protected boolean space;
    protected boolean borders;
    
    public CashPdfPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name)
    {
        
        super(key, settingsDialogClass, name);
        
        company.load();
        
        resetStyle();
        
    }
    
    /**
     * pageIndex is zero based, so the first of three pages reads PAGE: 1 / 3; a single-page
     * printout gets an empty counter.
     */
    @Override
    public void doBeforeConstruction(Graphics g, PageFormat pf, int pageIndex, int copyNumber)
    {
        
        super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
        
        if(pageCount > 1)
            pageNumber.setString(CashRegisterBundle.getString("PAGE") + ": " + (pageIndex + 1) + " / " + pageCount);
        else
            pageNumber.setString("");
            
    }
    
    /**
     * With neither logo nor barcode only the title line is returned. Otherwise a block holds the
     * logo/barcode row above that line, and the row spreads the logo to the left and the barcode
     * to the right.
     */
    protected LAbstract headerBlock(String title, String id, PageFormat pageFormat)
    {
        
        LLine mainHeaderLine = newLine(CENTER, new LSizing(100, LSizing.PERCENT));
        
        mainHeaderLine.add(pageNumber);
        mainHeaderLine.add(newText(title, newFont(accentuatedFontStyle, 3.0F), CENTER, new LSizing(33, LSizing.PERCENT)));
        mainHeaderLine.add(newText(StringUtils.isNullOrEmpty(id) ? "" : (PrintoutBundle.getString("PRINTOUT_ID") + ":\n" + insert(id)),
                                   newFont(accentuatedFontStyle, 1.0F),
                                   EAST,
                                   new LSizing(33, LSizing.PERCENT)));
                                   
        // The logo is always on when the application is not activated; otherwise the per-printout
        // setting decides, defaulting to on.
        boolean logoEnabled = !Configuration.getInstance().isApplicationActivated() || Settings.getInstance().get(key + ".header.logo", true);
        LBox barcode = null;
        // A barcode needs the setting and an object that has both an id and an object code.
        boolean barcodeEnabled = Settings.getInstance().get(key + ".header.barcode", true) && object != null && object.getId() != null &&
                object.getObjectCode() != null;
        if(barcodeEnabled)
            barcode = createBarcodeBox();
            
        if(!logoEnabled && !barcodeEnabled)
            return mainHeaderLine;
            
        Logo headerLogo = Logo.getHeaderLogo();
        
        LBlock block = LBlock.newBlock();
        LLine line3 = new LLine();
        line3.setSizing(new LSizing(100, LSizing.PERCENT));
        line3.setHorizontalAlignment(LInterface.ALIGN_SPREAD);
        if(logoEnabled && headerLogo != null)
        {
            // 75 matches the fixed barcode width set below, so the logo area leaves exactly that
            // much room.
            int barcodeWidth = barcodeEnabled ? 75 : 0;
            
            LLine logoLine = new LLine();
            logoLine.setSizing(new LSizing((int)pageFormat.getImageableWidth() - barcodeWidth, LSizing.FIXED));
            logoLine.setHorizontalAlignment(LInterface.ALIGN_LEFT);
            ImageSizing logoSizing = headerLogo.getSizing();
            LImage lImage = new LImage(headerLogo);
            
            int w;
            
            // Sizing 0 scales by page width: imageable width 500 at 40 percent gives 200, minus 75
            // for a barcode gives a width of 125.
            if(logoSizing.getSizing() == 0)
            {
                double t = (int)(pageFormat.getImageableWidth() * logoSizing.getPercentWidth() / 100.0) - barcodeWidth;
                w = (int)t;
            }
            else
            {
                // Otherwise the width follows from the height, keeping the logo's aspect ratio:
                // height 700 at 10 percent gives 70, and a 200x100 logo gives width 140, clamped
                // so that 75 remains for the barcode.
                double h = (int)(pageFormat.getImageableHeight() * logoSizing.getPercentHeight() / 100.0);
                double t2;
                t2 = h / headerLogo.getHeight() * headerLogo.getWidth();
                w = (int)t2;
                // leave room for the barcode
                if(pageFormat.getImageableWidth() - w < barcodeWidth)
                    w = (int)pageFormat.getImageableWidth() - barcodeWidth;
            }
            lImage.setSizing(new LSizing(w, LSizing.FIXED));
            logoLine.add(lImage);
            
            line3.add(logoLine);
        }
        if(barcodeEnabled)
        {
            line3.setSizing(new LSizing(100, LSizing.PERCENT));
            line3.setHorizontalAlignment(LInterface.ALIGN_SPREAD);
            barcode.setSizing(new LSizing(75, LSizing.FIXED, 60, LSizing.FIXED));
            barcode.setDirection(LDirection.SOUTH_EAST);
            line3.add(barcode);
        }
        block.add(line3);
        block.add(mainHeaderLine);
        
        return block;
        
    }
    
    /**
     * The block takes the given percentage of the width and the full height, and shows the company
     * together with the current user.
     */
    protected LBlock createCompanyBlock(int percent)
    {
        
        LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
        companyBlock.setSizing(new LSizing(percent, LSizing.PERCENT, 100, LSizing.PERCENT));
        companyBlock.setMargin(new Insets(1, 1, 1, 2));
        return companyBlock;
        
    }
    
    /**
     * A 5-unit spacer goes before the block when spacing is on or borders are off. With borders
     * on, three sides get a line and the first side gets one only when spacing is also on; without
     * borders all sides are zero.
     */
    protected void addBlock(LInterface b)
    {
        
        if(space || !borders)
        {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }
        
        if(borders)
            b.setBorder(new LLineBorder(space && borders ? 1 : 0, 1, 1, 1, Color.black));
        else
            b.setBorder(new LLineBorder(space && borders ? 1 : 0, 0, 0, 0, Color.black));
            
        add(b);
        
    }
    
    /**
     * 
     * @param title the box title
     * @param text the text to display inside a box or {@code null} if no text to display
     * @param border {@code true} if the box should have border, otherwise {@code false}
     * @return the box containing the title and the text
     */
    protected LBox boxBlock(String title, String text, boolean border)
    {
        
        // Without text, a 12-unit empty box keeps the box height instead of collapsing.
        LBlock block = LBlock.newBlock();
        block.add(newText(title, newFont(accentuatedFontStyle, -1.0F), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        if(text != null)
            block.add(newText(text, newFont(), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 1, 0, 1)));
        else
            block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 12, LSizing.FIXED), BorderFactory.createEmptyBorder(0, 1, 0, 1)));
        // When border is true only the second side of the outer box gets a line.
        return newBox(block, NORTH, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), border ? new LLineBorder(0, 1, 0, 0, Color.black) : null);
        
    }
    
    /**
     * 
     * @param m cash operation description
     * @param notes additional notes
     * @param n number of empty lines appended
     * @return the block with the description and the notes
     */
    public LBlock notesBlock(String m, String notes, int n)
    {
        
        LBlock b = newBlock();
        b.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
        
        // The description's bottom separator is drawn only when notes follow it.
        boolean megjegyzesOk = isset(notes);
        
        if(isset(m) && Settings.getInstance().get(this.key + ".notes.cashNotes", true))
        {
            LTextBlock textBlock = new LTextBlock(m, newFont(-1.0F), NORTH_WEST);
            textBlock.setMargin(new Insets(1, 4, 1, 4));
            if(megjegyzesOk)
                textBlock.setBorder(new LLineBorder(0, 0, 1, 0, Color.black));
            b.add(textBlock);
        }
        
        if(megjegyzesOk)
        {
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), NORTH_WEST);
            textBlock.setMargin(new Insets(1, 4, 1, 4));
            b.add(textBlock);
        }
        
        // Each of the n empty boxes has a 12-unit top margin and serves as a blank line; n = 0
        // adds none.
        for(int i = 0; i < n; i++)
            b.add(newBox().setMargin(new Insets(12, 0, 0, 0)));
            
        return b;
        
    }
    
    /**
     * Both flags default to false when no setting exists.
     */
    public synchronized void resetPage(PageFormat pf)
    {
        
        space = Settings.getInstance().get(key + ".appearance.space", false);
        borders = Settings.getInstance().get(key + ".appearance.border", false);
        
    }
    
}
