/*
 * Lays out the printable worksheet template as a vertical stack of blocks. resetPage clears the
 * page and, when a company is set, rebuilds it from top to bottom in a fixed order: header,
 * company and customer line, dates, tire, thing, worksheet data, problems, items, sum, notes,
 * other, order, handover, an optional extra page and the footer. Each block is switched on or
 * tuned by settings read under key. Every body block passes through addBlock, so spacing and
 * borders stay uniform. The two signature components are created once, handed to the order and
 * handover blocks, and returned by getSignatureComponents.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.logic.ItemUtils;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemUserSettings;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class PDFTemplateWorksheet extends WorksheetPDFPage {
    
    /**
     * Rendered by the problems block. When it is empty, the block still appears as long as
     * problem.emptyRows is above zero, which it is by default (5).
     */
    private final ArrayList<Problem> problems = new ArrayList<Problem>();
    /**
     * Source for the item tables. With separate list tabs it is split by ItemType into services
     * and products; otherwise it is printed as one list.
     */
    private final ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Created once per page, so each resetPage passes the same instance to orderBlock, and
     * getSignatureComponents returns that same instance.
     */
    private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
    private SignComponent handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));
       
    /**
     * Registers the settings key, the settings class and the localized title with the base page.
     */
    public PDFTemplateWorksheet() {
        super("worksheet.printout.templateWorksheet", PDFTemplateWorksheetSettings.class, WorksheetBundle.getString("WORKSHEET_TEMPLATE_WORKSHEET"));
    }
    
    /**
     * Returns a fixed-size list holding the order signature first and the handover signature
     * second. The order signature only appears on the page when orderBlock is enabled.
     */
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(new SignComponent[] { orderSign, handoverSign });
    }

    /**
     * Adds a body block with the shared styling. A full-width spacer 15 units high goes in first
     * whenever spacing is on or borders are off. So unbordered blocks are always separated by a
     * gap, while bordered, unspaced blocks sit directly on one another. Bordered blocks get width
     * 1 on the last three edges, and on the first edge only when spacing is on; unbordered blocks
     * get zero on every edge. Example: spaces=false, borders=true gives no spacer and
     * LLineBorder(0,1,1,1).
     */
    private void addBlock(LInterface content, boolean spaces, boolean borders) {
        if (spaces || !borders) {
            LInterface spacer = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 15, LSizing.FIXED));
            add(spacer);
        }
        if (borders) {
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(content);
    }
    
    /**
     * Synchronized, so two rebuilds of the same page cannot interleave their add calls. The order
     * of the blocks below is their printed order.
     */
    @Override public synchronized void resetPage(PageFormat pageFormat) {
        super.resetPage(pageFormat);
        
        // Drops the blocks from the previous build; without this, each reset would append a second
        // copy of every block.
        removeAll();
        
        // Without a company nothing is added, so the page stays empty after removeAll and the else
        // branch only logs.
        if (company != null) {
            // Appearance defaults are no spacing and no borders, with customer details shown.
            // These three flags are read once and reused by every block below.
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false); 
            boolean customerData = Database.getInstance().getSettings().get(key + ".customer.data", true);
            
            // The header goes through addHeader rather than addBlock, so it never gets a spacer;
            // its own border draws a single rule on one edge.
            addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET").toUpperCase(), null, pageFormat).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            
            // Holds the company and customer blocks side by side, each taking 50 percent of the
            // width.
            LLine line = newLine(LInterface.ALIGN_LEFT);
            
            // deal with the company stuff
            if (Database.getInstance().getSettings().get(key + ".companyBlock", true)) {
                LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
                companyBlock.setSizing(new LSizing( 50, LSizing.PERCENT, 100, LSizing.PERCENT));
                companyBlock.setMargin(new Insets(2, 2, 2, 4));
                line.add(companyBlock);
                // With borders on, a zero-width box with a single vertical edge separates the
                // company and customer halves.
                if (borders) {
                    line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
                }
            }
            // next the customer stuff
            if (customerData) {
                LBlock customerBlock = customerBlock(customer, true, AddressType.INVOICE_ADDRESS);
                customerBlock.setSizing(new LSizing( 50, LSizing.PERCENT, 100, LSizing.PERCENT));
                customerBlock.setMargin(new Insets(2, 2, 2, 2));
                customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), 
                        newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
                line.add(customerBlock);                
            } else {
                line.add(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, new LSizing(50, LSizing.PERCENT, 70, LSizing.FIXED), 
                        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
            }
            if (line.getObjectCount() > 0) {
                addBlock(line, space, borders);
            }            
            
            if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                //dates block
                LLine dates = datesBlock(null, null, null, null, null, borders);

                // datesBlock may return an empty line, in which case nothing is added.
                if (dates.getObjectCount() > 0) {
                    // Without borders from addBlock, the dates get their own rules on the third
                    // edge and, when the company/customer line holds anything, on the first edge
                    // too.
                    if (!borders) {
                        dates.setBorder(new LLineBorder(line.getObjectCount() > 0 ? 1 : 0, 0, 1, 0));
                    }
                    addBlock(newBox(dates, CENTER, new LSizing( 100, LSizing.PERCENT)), space, borders);
                }
            }
            
            // tire data table
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
                addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }            
            
            // thing data block
            if (Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
                // The thing and worksheet blocks are built empty and get blank rows from their
                // emptyRows settings, which default to 0.
                addBlock(emptyThingDataBlock(2, Database.getInstance().getSettings().get(key + ".thing.emptyRows", 0))
                        .addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // worksheet data block
            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
                addBlock(emptyWorksheetDataBlock(2, Database.getInstance().getSettings().get(key + ".worksheet.emptyRows", 0))
                        .addHeader(newText(WorksheetBundle.getString("WORKSHEET_WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // problems block
            if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 5) > 0) && Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
                addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            } 
            
            // items block
            if (ItemUserSettings.isSeparateListTabs()) {
                
                List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
                if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
                
                List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
                if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
                
            } else {
                if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }                
            }
            
            // sum block
            String text = Database.getInstance().getSettings().get(key + ".sum.text", "");
            // Visibility depends on isset on the free text or on a positive emptyRows.
            // sum.emptyRows defaults to 1, so the sum block prints by default even without text.
            // Notes and other default to 0 rows, so they stay hidden unless given text or rows.
            if (Database.getInstance().getSettings().get(key + ".sumBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".sum.emptyRows", 1) > 0)) {
                addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".sum.emptyRows", 1)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // notes block
            text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
                addBlock(notesBlock(null, text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // other block
            text = Database.getInstance().getSettings().get(key + ".other.text", "");
            if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
                addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // order block
            if (Database.getInstance().getSettings().get(key + ".orderBlock", false)) {
                addBlock(orderBlock(".order", 
                    Database.getInstance().getSettings().get(key + ".order.text", ""), Database.getInstance().getSettings().get(key + ".order.emptyRows", 0), 
                    WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), 
                    false, orderSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // handover block
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
                addBlock(handoverBlock(".handover",
                    Database.getInstance().getSettings().get(key + ".handover.text", ""), Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0), 
                    WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), 
                    false, handoverSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // The extra page is only emitted when its title or text has non-whitespace content;
            // the page break starts it on a new page.
            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
                
                if (title.trim().length() > 0 || txt.trim().length() > 0) {
                    add(new LAbstract.PageBreak());
                    // The title line is optional, but once the page is started the text block is
                    // always added, even if the text is blank.
                    if (title.trim().length() > 0) {
                        add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT))
                                .setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                    }
                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    add(textBlock);
                }
            }
            
            // The footer is added last, after all body blocks.
            addFooter(footerBlock(pageFormat));
        } else  {
            Log.error("Worksheet is null.");
        }

    }

}
