/*
 * Builds the printable work-order page for one worksheet, laying out stacked layout blocks whose
 * presence and look are driven by settings. setObject must run first with a non-null worksheet: it
 * loads the worksheet's problems and items into fields that resetPage later reads. resetPage
 * clears the page and rebuilds it top to bottom: header, company and customer, dates, tire, thing,
 * worksheet data, problems, items, sum, notes, other, order, post order, handover, optional terms
 * page, footer. Each body block goes through addBlock, which applies the shared spacing and boxing
 * rules. The three signature components are created once per page and reused on every rebuild.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Calendar;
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
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemUtils;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemUserSettings;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

/**
 * PDF layout for a work order.
 */
public class PDFWorkOrder extends WorksheetPDFPage {
    /**
     * List of problems.
     */
    private List<Problem> problems;
    
    /**
     * List of items.
     */
    private List<Item> items;
    
    /**
     * Sign.
     */
    private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
    
    /**
     * Sign.
     */
    private SignComponent postOrderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_POST_ORDER"));
    
    /**
     * Sign.
     */
    private SignComponent handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));
    
    /**
     * Default constructor.
     */
    public PDFWorkOrder() {
        super("worksheet.printout.workOrder", PDFWorkOrderSettings.class, WorksheetBundle.getString("WORKSHEET_WORK_ORDER"));
    }
    
    /**
     * Returns the same three component instances that resetPage hands to the order, post-order and
     * handover blocks, in that order, so callers reach the components actually placed on the page;
     * the list from Arrays.asList has a fixed size.
     */
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(orderSign, postOrderSign, handoverSign);
    }
    
    /**
     * Set the worksheet object to create the page with.
     */
    @Override
    public void setObject(AbstractDatabaseObject worksheet) {
        // The superclass call runs before the lists are loaded, even for a null worksheet; on
        // null, problems and items keep whatever an earlier call left, which may be null.
        super.setObject(worksheet);
        
        if (worksheet != null) {
            // Problems and items are both loaded through one connection to this worksheet record.
            RecordConnection connection = new RecordConnection(worksheet);
            
            problems = ProblemLogic.loadList(connection, null, null);
            
            // Defaults to true, so zero-priced items are listed unless the setting is explicitly
            // turned off.
            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }
    
    /** Possibly wrap the block around a space blocks and a boxing rectangle. */
    private void addBlock(LInterface block, boolean space, boolean boxing) {
        // The condition reduces to space || !boxing, so the 15-unit spacer is skipped only when
        // boxing is on and spacing is off. For example, space=false with boxing=true adds no
        // spacer, while space=false with boxing=false still adds one.
        if (space && boxing || space || !boxing) {
            // The spacer spans the full width at a fixed height of 15 and holds no content.
            LInterface spaceBox = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 15, LSizing.FIXED));
            
            add(spaceBox);
        }
        
        // The first border width is 1 only when both spacing and boxing are on; boxing alone sets
        // just the other three widths to 1. Every block is given a border here, so a border the
        // caller set earlier is replaced.
        if (boxing) {
            block.setBorder(new LLineBorder(space && boxing ? 1 : 0, 1, 1, 1, Color.black));
        }
        else {
            block.setBorder(new LLineBorder(space && boxing ? 1 : 0, 0, 0, 0, Color.black));
        }
        
        add(block);
    }
    
    /**
     * Reset page content.
     */
    @Override
    public synchronized void resetPage(PageFormat pageFormat) {
        // Synchronized so that two rebuilds cannot interleave their removeAll and add calls on the
        // same page.
        super.resetPage(pageFormat);
        
        // Clears the previous layout first, so calling resetPage repeatedly, for example after a
        // page format change, does not stack duplicate blocks.
        removeAll();
        // Both the worksheet and the company are needed; if either is null, the page is left empty
        // apart from what the superclass reset produced.
        if (worksheet != null && company != null) {
            // Spacing and borders both default to off and are passed to every addBlock call below,
            // so they change the look of all body blocks together.
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
            
            /* Worksheet header. */
            addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_WORK_ORDER").toUpperCase(), worksheet.getId(), pageFormat).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            
            /* Company and customer blocks. */
            LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
            // The company and customer blocks each take half the width so that they sit side by
            // side on one line.
            companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            companyBlock.setMargin(new Insets(2, 2, 2, 4));
            
            // The customer block shows the invoice address type, and its header is chopped text
            // with a small empty border.
            LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
            customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            customerBlock.setMargin(new Insets(2, 2, 2, 2));
            customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
            
            LLine cc = newLine(LInterface.ALIGN_CENTER);
            cc.add(companyBlock);
            if (borders) {
                // With borders on, a zero-width auto-sized box carrying a line border is placed
                // between the two halves as a vertical divider at full height.
                cc.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
            }
            cc.add(customerBlock);
            
            addBlock(cc, space, borders);
            
            /* Dates. */
            if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                // The current time is passed as the second date, next to the worksheet's created,
                // deadline, completion and closing times.
                LLine dates = datesBlock(worksheet.getCreated(),
                                         Calendar.getInstance().getTime(),
                                         worksheet.getDeadline(),
                                         worksheet.getCompletionTime(),
                                         worksheet.getClosingTime(),
                                         borders); 

                // The dates line may come back with no objects, and then no block or spacer is
                // added at all. Without borders it gets its own line border instead of the box
                // that addBlock would otherwise draw.
                if (dates.getObjectCount() > 0) {
                    if (!borders) {
                        dates.setBorder(new LLineBorder(1, 0, 1, 0));
                    }
                    
                    addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
             }
            
            /* Tire. */
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
                // The tire, thing and worksheet data blocks appear only when their data exists
                // (tire and thing) and their setting is on, and each takes a header centred with
                // borders on or left-aligned otherwise.
                addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Thing. */
            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
                addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Worksheet. */
            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
                addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Problems list. */
            if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0)
                && Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
                // Shown when there are problems or a positive number of empty rows is configured,
                // so an empty list can still print blank rows to fill in by hand.
                addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Items/services/products list. */
            if (ItemUserSettings.isSeparateListTabs()) {
                /* Services. */
                List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
                
                // In split mode the services and products lists share the same itemsBlock and
                // item.emptyRows settings, so both follow one switch. Only items filtered as
                // SERVICE or PRODUCT appear in them.
                if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                    && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    addBlock(itemListBlock(services, 
                                           itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
                
                /* Products. */
                List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
                
                // The product list is built the same way as the service list; with emptyRows > 0,
                // both empty tables still print.
                if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)                
                    && Database.getInstance().getSettings().get(key + ".itemsBlock", true)                	    ) {
                    addBlock(itemListBlock(products, 
                                           itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
            }
            else {
                /* All items. */
                if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                    && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    // Without split tabs, every loaded item goes into one list under a single
                    // items header.
                    addBlock(itemListBlock(items, 
                	    				   itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
            }
            
            /* Sum. */
            if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
                // The sum is computed from the full items list whether or not it was split into
                // services and products above.
                addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Notes. */
            String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            // The block is shown when the notes block is enabled, and there is something to
            // print: configured text, worksheet notes or a positive number of empty rows.
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true)
                && (isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
                addBlock(notesBlock(worksheet.getNotes(), 
                                    text, 
                                    Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Other information. */
            text = Database.getInstance().getSettings().get(key + ".other.text", "");
            // Unlike the notes block, this block has no worksheet data of its own, so it prints
            // only configured text or a positive number of empty rows.
            if (Database.getInstance().getSettings().get(key + ".otherBlock", true)
                && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
                addBlock(emptyRowsBlock(text,
                                        Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Order. */
            text = Database.getInstance().getSettings().get(key + ".order.text", "");
            // The order block is on by default and is added even when its text is empty and its
            // empty-row count is zero. It carries orderSign, the first component returned by
            // getSignatureComponents.
            if (Database.getInstance().getSettings().get(key + ".orderBlock", true)) {
                addBlock(orderBlock(".order",
                                    text, 
                                    Database.getInstance().getSettings().get(key + ".order.emptyRows", 0),
                                    WorksheetBundle.getString("WORKSHEET_ISSUER"),
                                    WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                                    true,
                                    orderSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Post order. */
            text = Database.getInstance().getSettings().get(key + ".post.order.text", "");
            // Post order and handover are off by default. Each reuses the issuer and customer
            // labels and passes its own settings suffix so the block reads its own settings.
            if (Database.getInstance().getSettings().get(key + ".post.orderBlock", false)) {
                addBlock(orderBlock(".post.order",
                                    text, 
                                    Database.getInstance().getSettings().get(key + ".post.order.emptyRows", 0),
                                    WorksheetBundle.getString("WORKSHEET_ISSUER"),
                                    WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                                    true,
                                    postOrderSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_POST_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Handover. */
            text = Database.getInstance().getSettings().get(key + ".handover.text", "");
            // The handover block uses handoverSign, which makes it the third entry returned by
            // getSignatureComponents.
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", false)) {
                addBlock(handoverBlock(".handover",
                                       text, 
                                       Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
                                       WorksheetBundle.getString("WORKSHEET_ISSUER"),
                                       WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                                       true,
                                       handoverSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            /* Terms page. */
            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                // When no title or text is stored, the general-terms defaults are used, so the
                // terms page shows default text once enabled.
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", DefaultTexts.getGeneralTermsTitle());
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", DefaultTexts.getGeneralTerms());
                // The check trims first, so a title and text made only of whitespace add no page
                // break and no empty terms page.
                if (title.trim().length() > 0 || txt.trim().length() > 0) {
                    // The page break makes the terms start on a fresh page after the main content.
                    add(new LAbstract.PageBreak());
                    if (title.trim().length() > 0) {
                        add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                    }
                    
                    // The terms body is added even when only the title is non-blank, in which case
                    // an empty text block follows the title.
                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    
                    add(textBlock);
                }
            }
            
            /* Footer. */
            addFooter(footerBlock(pageFormat));
        }
        else {
            // This branch also runs when the worksheet is set but the company is null, with the
            // same message.
            Log.error("Worksheet is null.");
        }
    }
}
