/*
 * Builds a printable bid page for a worksheet. setObject loads the worksheet's problems and items
 * into fields, and resetPage then rebuilds the whole page from them. resetPage adds a header, then
 * a company/customer line, then a series of optional blocks, each turned on or off by a setting
 * under the page key, and finally a footer. setObject has to run with a non-null worksheet before
 * resetPage, because resetPage reads both lists directly. The two signature components are kept
 * across rebuilds and handed to the order and handover blocks, so callers can fetch them through
 * getSignatureComponents.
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
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class PDFBid extends WorksheetPDFPage {
    /**
     * Problems linked to the current worksheet, loaded in setObject and read by the problems
     * block.
     */
    private List<Problem> problems;
    /**
     * Items linked to the worksheet. Zero-priced ones are left out only when the
     * showZeroPriceItems setting is false. The list feeds both the item list blocks and the sum
     * block.
     */
    private List<Item> items;
    /**
     * The same instance is created once and passed to orderBlock on every rebuild, so the
     * component a caller holds stays the one in the current layout.
     */
    private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
    private SignComponent handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));

    /**
     * Passes an identifier, the settings class and a localized title to the superclass.
     */
    public PDFBid() {
        super("worksheet.printout.bid", PDFBidSettings.class, WorksheetBundle.getString("WORKSHEET_WORKSHEET_BID"));
    }

    /**
     * Returns order then handover, even when the handover block is turned off (its setting
     * defaults to false). The list from Arrays.asList is fixed-size.
     */
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(orderSign, handoverSign);
    }

    @Override
    public void setObject(AbstractDatabaseObject worksheet) {
        super.setObject(worksheet);
        // A null worksheet leaves any lists loaded earlier in place.
        if(worksheet != null) {
            // The connection's string form is the lookup criterion for problems, and the same
            // connection selects the items.
            RecordConnection connection = new RecordConnection(worksheet);
            this.problems = Database.getInstance().getEntityHandler().loadList(Problem.class, connection.toString());

            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            this.items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }

    /**
     * Adds a block with optional spacing before it and a border chosen by the two flags. A
     * 5-unit-high, full-width spacer goes first unless borders are on and spacing is off. When
     * borders are on, the first edge value is 1 only if spacing is also on. For example, with
     * spaces=false and borders=true the block is added with no spacer and edges (0,1,1,1). With
     * spaces=true and borders=true a spacer comes first and the edges are (1,1,1,1).
     */
    private void addBlock(LInterface b, boolean spaces, boolean borders){
        // The spacer is also added when both flags are false, so unbordered blocks stay visually
        // separated.
        if(spaces || !borders){
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            super.add(block);
        }

        if(borders){
            b.setBorder(new LLineBorder((spaces && borders) ? 1 : 0, 1, 1, 1, Color.black));
        }else{
            // Inside this branch spaces && borders is always false, so every edge is 0.
            b.setBorder(new LLineBorder((spaces && borders) ? 1 : 0, 0, 0, 0, Color.black));
        }
        super.add(b);
    }

    @Override
    public synchronized void resetPage(PageFormat pf){
        super.resetPage(pf);
        // Clears earlier content so repeated calls rebuild the page instead of piling blocks onto
        // it.
        removeAll();
        // Both the worksheet and the company must be present; otherwise nothing is added, not even
        // the footer.
        if(worksheet != null && company != null){
            // Spacing and borders both default to off and are applied to every block through
            // addBlock.
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
            // TITLE
            addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_BID").toUpperCase(), worksheet.getId(), pf).
                 setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

            // company and customer data
            LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
            // Company and customer each take half the width of a single line.
            companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            // The company block's right margin is 4 against the customer block's 2, leaving a gap
            // between the halves.
            companyBlock.setMargin(new Insets(2, 2, 2, 4));
            LLine line = newLine(LInterface.ALIGN_CENTER);
            line.add(companyBlock);

            LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
            customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            customerBlock.setMargin(new Insets(2, 2, 2, 2));
            customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(),
                    newFont(accentuatedFontStyle),
                    NORTH_WEST,
                    AUTO_SIZING,
                    BorderFactory.createEmptyBorder(0, 0, 2, 2)));
            // With borders on, an auto-width box with a single line edge is placed between the
            // halves as a divider.
            if(borders){
                line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
            }
            line.add(customerBlock);
            addBlock(line, space, borders);

            // dates block
            if(Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                // The current time is passed with the worksheet's own timestamps. The returned
                // line may hold no objects, which the next check handles.
                LLine dates = bidDatesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(),
                        worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
                // An empty dates line is skipped entirely rather than drawn as an empty box.
                if (dates.getObjectCount() > 0) {
                    // Without block borders the dates line gets its own two-edge border so it
                    // stays set apart.
                    if (!borders)
                        dates.setBorder(new LLineBorder(1, 0, 1, 0));
                    addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
            }

            // tire
            if(tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true))
                addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(),
                    newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // thing
            if(thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true))
                addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(),
                    newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // worksheet data
            if(Database.getInstance().getSettings().get(key + ".worksheetBlock", true))
                addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(),
                    newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // problems
            if((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0 )
                    && Database.getInstance().getSettings().get(key + ".problemsBlock", true))
                addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(),
                    newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // items
            if(ItemUserSettings.isSeparateListTabs()){
            	// When separate tabs are on, items are split by type into services and products,
            	// and each gets its own block. Both blocks share the item.emptyRows and itemsBlock
            	// settings.
            	List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
            	
            	// Shown when itemsBlock is true and there is something to show: at least one
            	// service, or emptyRows above 0. With no services and emptyRows=3, the block is
            	// still added.
            	if((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0 )
            			&& Database.getInstance().getSettings().get(key + ".itemsBlock", true))
            		addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(),
	                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);
            	
            	 // Filtered from the same loaded list as the services; the sum block below still
            	 // receives the unfiltered items.
            	 List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
            	 
            	 if((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0 )
            			 && Database.getInstance().getSettings().get(key + ".itemsBlock", true))
            		 addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(),
	                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);
            }else{
            	// Single combined block, using the same rule of non-empty list or positive
            	// emptyRows.
            	if((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0 )
            			 && Database.getInstance().getSettings().get(key + ".itemsBlock", true))
            		addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(),
	                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);
            }

            // sums
            if(Database.getInstance().getSettings().get(key + ".sumBlock", true))
                addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // notes
            String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            // The block shows only when notesBlock is true. It also needs some content: custom
            // text, worksheet notes (when worksheetNotes is true), or empty rows.
            if(Database.getInstance().getSettings().get(key + ".notesBlock", true)
                    &&
                    (isset(text) || (Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true) && isset(worksheet.getNotes()))
                    || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0))
                addBlock(notesBlock(worksheet.getNotes(), text,
                        Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).
                    addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // other
            text = Database.getInstance().getSettings().get(key + ".other.text", "");
            // Enabled by default, but added only when the custom text is set or there are empty
            // rows to print.
            if(Database.getInstance().getSettings().get(key + ".otherBlock", true) &&
                    (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0))
                addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).
                    addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // order
            text = Database.getInstance().getSettings().get(key + ".order.text", "");
            // The order block is on by default and is added even with empty text. The issuer and
            // customer captions and orderSign go into its signature area.
            if(Database.getInstance().getSettings().get(key + ".orderBlock", true))
                addBlock(orderBlock(".order", text, Database.getInstance().getSettings().get(key + ".order.emptyRows", 0),
                        WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"),true, orderSign).
                    addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(),
                    newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // handover
            text = Database.getInstance().getSettings().get(key + ".handover.text", "");
            // Unlike the order block, the handover block defaults to off.
            if(Database.getInstance().getSettings().get(key + ".handoverBlock", false))
                addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
                        WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"),true, handoverSign).
                    addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1 ,0))), space, borders);

            // extra page
            if(Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                // The extra page uses its own title and text settings, independent of the blocks
                // above.
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
                // Values are trimmed first, so whitespace-only title and text both count as empty
                // and no page is added.
                if (title.trim().length() > 0 || txt.trim().length() > 0) {
                    // The page break makes the extra content start on a new page after the main
                    // blocks.
                    super.add(new LAbstract.PageBreak());
                    // The title line is optional; when present it is full width with one bordered
                    // edge.
                    if (title.trim().length() > 0)
                        super.add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).
                                setBorder(new LLineBorder(0, 0, 1, 0)));

                    // The text block is added whenever the extra page is, even if only the title
                    // was set.
                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    super.add(textBlock);
                }
            }
            // FOOTER
            addFooter(footerBlock(pf));
        } else {
            // The page stays empty after removeAll; only the log entry records the skip.
            Log.error("Worksheet is null.");
        }
    }
}
