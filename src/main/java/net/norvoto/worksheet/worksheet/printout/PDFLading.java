/*
 * Builds the printable lading page for a worksheet. setObject loads the record's problems and its
 * items (zero-price items included or not by a global setting). resetPage then clears the page and
 * rebuilds it in a fixed order: a header, the company and customer line, a run of optional blocks,
 * an optional extra page, and a footer. Each optional block is switched on or off by a setting
 * named from the inherited key, and its content comes from inherited fields such as worksheet,
 * company, customer, tire and thing. resetPage reads the problems and items lists, so setObject
 * must have been called with a non-null object before any page build.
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

public class PDFLading extends WorksheetPDFPage
{
    /**
     * Set only by setObject, which loads the problems and items for the current record; both stay
     * null until then.
     */
    private List<Problem> problems;
    private List<Item> items;
    
    /**
     * The same two signature components are handed to orderBlock and handoverBlock on every
     * rebuild and are also returned by getSignatureComponents, so callers reach the very fields
     * placed on the page.
     */
    private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
    private SignComponent handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));

    public PDFLading()
    {
        super("worksheet.printout.lading", PDFLadingSettings.class, WorksheetBundle.getString("WORKSHEET_LADING"));
    }
    
    public List<SignComponent> getSignatureComponents()
    {
        // Returns a fixed-size list with the order signature first and the handover signature
        // second.
        return Arrays.asList(orderSign, handoverSign);
    }

    @Override
    public void setObject(AbstractDatabaseObject obj)
    {
        // The base class stores the object first, so the inherited worksheet fields are in place
        // before the lists below are loaded.
        super.setObject(obj);
        // On null the lists keep whatever the previous object loaded.
        if (obj != null) {
            RecordConnection connection = new RecordConnection(obj);
            problems = ProblemLogic.loadList(connection, null, null);
            // The setting defaults to true, so zero-price items are listed unless it is turned
            // off.
            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }
    
    /**
     * Add new block to the page.
     *
     * @param content Content of the block, can be `LLine` with multiple columns
     *                or a block with the header.
     * @param spaces should space between blocks be added.
     * @param borders should borders be displayed.
     */
    private void addBlock(LInterface content, boolean spaces, boolean borders)
    {
        // Inserts a full-width spacer with a fixed height of 5 before the block when spacing is on
        // or borders are off; with borders on and spacing off no spacer is added, so consecutive
        // bordered blocks touch.
        if (spaces || !borders) {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }

        if (borders) {
            // Inside this branch borders is true, so the first side width is 1 only when spacing
            // is on; without spacing that edge is left at 0 and the block touches the one above
            // it.
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            // Here borders is false, so the condition is always false and all four widths are
            // zero.
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        }

        add(content);
    }

    @Override
    public synchronized void resetPage(PageFormat pf)
    {
        super.resetPage(pf);
        // Every call starts from an empty page, so repeated resets do not stack duplicate blocks.
        removeAll();

        // Logs the error and leaves the page empty, with no header or footer, when the worksheet
        // or company is missing.
        if (worksheet == null || company == null)
        {
            Log.error("Worksheet is null.");
            return;
        }

        // Both appearance switches default to off, which gives the spacer-separated, borderless
        // layout in addBlock.
        boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
        boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

        addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_LADING").toUpperCase(), worksheet.getId(), pf)
                .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

        // The company and customer blocks each take half the width and sit side by side in one
        // line.
        LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
        companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
        companyBlock.setMargin(new Insets(2, 2, 2, 4));

        LBlock customerBlock = customerBlock(customer, AddressType.SHIPMENT_ADDRESS);
        customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
        customerBlock.setMargin(new Insets(2, 2, 2, 2));
        customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(),
                newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING,
                BorderFactory.createEmptyBorder(0, 0, 2, 2)));

        LLine line = newLine(LInterface.ALIGN_CENTER);
        line.add(companyBlock);
        // With borders on, a thin auto-width box with one bordered side is placed between the two
        // halves as a divider.
        if (borders) line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
        line.add(customerBlock);

        addBlock(line, space, borders);

        if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
            // The current time is passed along with the worksheet's own dates, so the block can
            // show when the page was built.
            LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(),
                    worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
            // datesBlock may return an empty line, for example when no date is present; in that
            // case no block and no spacer are added.
            if (dates.getObjectCount() > 0) {
                // Without borders the dates line gets its own two-sided line border so it stays
                // visually separated.
                if (!borders) dates.setBorder(new LLineBorder(1, 0, 1, 0));
                addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
            }
        }
        
        // The tire and thing blocks need both the inherited object and their setting; headers are
        // centred when borders are on and left-aligned otherwise, like every block header below.
        if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
            addBlock(tireDataBlock(tire, 2)
                    .addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
            addBlock(thingDataBlock(thing, 2)
                    .addHeader(newText(Thing.getName().toUpperCase(),
                            newFont(accentuatedFontStyle), 
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
            addBlock(worksheetDataBlock(worksheet, 2)
                    .addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(),
                            newFont(accentuatedFontStyle), 
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        // An empty problem list still prints when a positive empty-row count is configured, for
        // example problems.size() of 0 with emptyRows of 3 shows the block with blank rows.
        if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0)
                && Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
            addBlock(problemListBlock(problems)
                    .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        // With separate tabs the items are split into services and products, each with its own
        // header; both share the itemsBlock and item.emptyRows settings, so a positive empty-row
        // count prints both blocks even when both are empty.
        if (ItemUserSettings.isSeparateListTabs()) {
            List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
            if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                    && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                addBlock(itemListBlock(services, itemColumns)
                        .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(),
                                newFont(accentuatedFontStyle),
                                borders ? CENTER : WEST, AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
            if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                    && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                addBlock(itemListBlock(products, itemColumns)
                        .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(),
                                newFont(accentuatedFontStyle),
                                borders ? CENTER : WEST, AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
        } else {
            if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                    && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                addBlock(itemListBlock(items, itemColumns)
                        .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(),
                                newFont(accentuatedFontStyle),
                                borders ? CENTER : WEST, AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
        }

        if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
            // The sum is always computed over the full item list, whether or not it was split
            // above.
            addBlock(sumBlock(worksheet, items)
                    .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(),
                            newFont(accentuatedFontStyle), 
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        // The same text variable is reused for the other, order and handover blocks below.
        String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
        // The block appears if notesBlock is on and there is something to show: custom text,
        // worksheet notes while notes.worksheetNotes is on, or empty rows.
        if (Database.getInstance().getSettings().get(key + ".notesBlock", true)
                && (isset(text) || (Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true)
                && isset(worksheet.getNotes()))
                || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
            addBlock(notesBlock(worksheet.getNotes(), text,
                    Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                    .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(),
                            newFont(accentuatedFontStyle), 
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        // The other block needs its setting plus either non-blank text or a positive empty-row
        // count.
        text = Database.getInstance().getSettings().get(key + ".other.text", "");
        if (Database.getInstance().getSettings().get(key + ".otherBlock", true)
                && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
            addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0))
                    .addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        text = Database.getInstance().getSettings().get(key + ".order.text", "");
        // Unlike the other blocks, the order block is off by default and has no content check:
        // once enabled it prints even with empty text and no rows.
        if (Database.getInstance().getSettings().get(key + ".orderBlock", false)) {
            addBlock(orderBlock(".order", text, 
                    Database.getInstance().getSettings().get(key + ".order.emptyRows", 0),
                    WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true,
                    orderSign)
                    .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(),
                            newFont(accentuatedFontStyle), 
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        text = Database.getInstance().getSettings().get(key + ".handover.text", "");
        // The handover block is on by default and, like the order block, prints whenever enabled.
        if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
            addBlock(handoverBlock(".handover", text,
                    Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
                    WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                    true, handoverSign)
                    .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(),
                            newFont(accentuatedFontStyle), 
                            borders ? CENTER : WEST, AUTO_SIZING)
                            .setMargin(new Insets(1, 1, 1, 0))), space, borders);
        }

        // extra page
        if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
            String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
            String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
            // A page break is added only when the title or the text is non-blank after trimming,
            // so whitespace-only settings add no page.
            if (title.trim().length() > 0 || txt.trim().length() > 0) {
                add(new LAbstract.PageBreak());
                if (title.trim().length() > 0) {
                    add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT))
                            .setMargin(new Insets(1, 0, 1, 0))
                            .setBorder(new LLineBorder(0, 0, 1, 0)));
                }
                // The text block is added even when only the title is non-blank, in which case it
                // is empty.
                LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                textBlock.setMargin(new Insets(1, 2, 1, 2));
                add(textBlock);
            }
        }

        // The footer is added last, after all the content blocks.
        addFooter(footerBlock(pf));
    }
}
