/*
 * Lays out the printable acknowledgement-of-receipt-and-handover page for a worksheet. setObject
 * must run before resetPage, because it loads the worksheet's problems and items through a record
 * connection. resetPage clears the page and rebuilds it top to bottom: header, a company/customer
 * line, optional dates, tire, thing, worksheet, problem, item, sum, notes, other, order and
 * handover blocks, an optional extra terms page, and a footer. Each block is switched on or off by
 * a setting under the page's key prefix. addBlock applies the same spacing and border rules to
 * every block, and the two signature components are shared by the order and handover blocks and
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

/**
 * PDF print of the worksheet acknowledgement of receipt and handover.
 */
public class PDFAckOfReceiptHandover extends WorksheetPDFPage {

    /**
     * Filled by setObject and read by resetPage; setObject leaves both unchanged when it is given
     * a null object.
     */
    private List<Problem> problems;
    private List<Item> items;
    /**
     * Created once per page instance, so the object passed into the order block is the same one
     * that getSignatureComponents returns.
     */
    private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
    private SignComponent handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));

    public PDFAckOfReceiptHandover() {
        super("worksheet.printout.ackOfReceiptHandover", PDFAckOfReceiptHandoverSettings.class, WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT_HANDOVER"));
    }

    /**
     * Returns both signatures, order first and handover second, even when the order or handover
     * block is switched off.
     */
    @Override
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(new SignComponent[]{
                    orderSign,
                    handoverSign
                });
    }

    @Override
    public void setObject(AbstractDatabaseObject worksheet) {
        // The superclass call comes first; the problem and item loading below is skipped for a
        // null object.
        super.setObject(worksheet);
        if (worksheet != null) {
            RecordConnection connection = new RecordConnection(worksheet);
            problems = Database.getInstance().getEntityHandler().loadList(Problem.class, connection.toString());
            // Defaults to true, so items priced at zero are included unless this setting turns
            // them off.
            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }

    /**
     * Adds a content block to the page with a spacer above it and a line border, both chosen from
     * the two appearance flags.
     */
    private void addBlock(LInterface content, boolean spaces, boolean borders) {
        // The 5-unit full-width spacer is left out only when borders are on and spacing is off.
        // Examples: borders=false gives a spacer; borders=true with spaces=false gives none, so
        // framed blocks stack directly.
        if (spaces || !borders) {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }
        // With borders, three edges get width 1 and the first edge is 1 only when spacing is also
        // on. Without borders, spaces && borders is always false, so all four widths are 0.
        if (borders) {
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(content);
    }

    @Override
    public synchronized void resetPage(PageFormat pf) {
        super.resetPage(pf);
        // Clears the previous layout so repeated calls rebuild the page rather than append a
        // second copy.
        removeAll();
        // Needs both the worksheet and the company; otherwise the page stays empty after
        // removeAll.
        if (worksheet != null && company != null) {

            // Both appearance flags default to off and are passed to every addBlock call below.
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

            // The header shows the upper-cased title and the worksheet id above a single-edge
            // line.
            addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT").toUpperCase(), worksheet.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

            // The company block, headed with the current user, and the customer block, using the
            // invoice address, each take 50% of the width and the full line height, so they sit
            // side by side.
            LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
            companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            companyBlock.setMargin(new Insets(2, 2, 2, 4));
            companyBlock.addHeader(newChoppedText(
                    WorksheetBundle.getString("WORKSHEET_HANDED_OVER_BY").toUpperCase(),
                    newFont(accentuatedFontStyle),
                    NORTH_WEST,
                    AUTO_SIZING,
                    BorderFactory.createEmptyBorder(0, 0, 2, 2)));
            LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
            customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            customerBlock.setMargin(new Insets(2, 2, 2, 2));
            customerBlock.addHeader(newChoppedText(
                    WorksheetBundle.getString("WORKSHEET_TAKEN_OVER_BY").toUpperCase(),
                    newFont(accentuatedFontStyle),
                    NORTH_WEST,
                    AUTO_SIZING,
                    BorderFactory.createEmptyBorder(0, 0, 2, 2)));

            LLine line = newLine(LInterface.ALIGN_CENTER);
            line.add(companyBlock);
            // With borders on, an auto-width, full-height box with one edge of width 1 is placed
            // between the two halves as a divider.
            if (borders) {
                line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
            }
            line.add(customerBlock);
            addBlock(line, space, borders);

            if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                // The current time is passed as one of the dates, so this value changes on every
                // re-layout.
                LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
                // The block is added only if datesBlock produced at least one entry; without
                // borders, the dates line gets lines on its first and third edges of its own.
                if (dates.getObjectCount() > 0) {
                    if (!borders) {
                        dates.setBorder(new LLineBorder(1, 0, 1, 0));
                    }
                    addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
            }

            // The tire and thing blocks need their objects to be present as well as their toggle;
            // each block header is centred when borders are on and left-aligned otherwise.
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
                addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
                addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
                addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // Shown when there are problems or empty rows are requested, and only while the
            // block's toggle is on, which it is by default.
            if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
                addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // With separate list tabs, the items are split into a SERVICE list and a PRODUCT list,
            // each with its own header. Both lists share the item.emptyRows and itemsBlock
            // settings, so a positive empty-row count prints both blocks even when they are empty.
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
            if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
                // The sum block always receives the full item list, whether or not the list was
                // split above.
                addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            String notes = Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true) ? worksheet.getNotes() : null;
            // The block shows if its toggle is on and there is something to print or empty rows
            // are requested. The worksheet notes are included only when their setting is on.
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true)
                    && (isset(text) || isset(notes) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
                addBlock(notesBlock(notes, text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // The text variable is reused for each following block and reassigned from that
            // block's own setting.
            text = Database.getInstance().getSettings().get(key + ".other.text", "");
            if (Database.getInstance().getSettings().get(key + ".otherBlock", true)
                    && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
                addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            text = Database.getInstance().getSettings().get(key + ".order.text", "");
            // Off by default; when on, the block is added even with an empty text, and it carries
            // the orderSign signature.
            if (Database.getInstance().getSettings().get(key + ".orderBlock", false)) {
                addBlock(orderBlock(
                        ".order",
                        text,
                        Database.getInstance().getSettings().get(key + ".order.emptyRows", 0),
                        WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                        true, orderSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // The default text comes from DefaultTexts, chosen by thing category. The block is on
            // by default and is added whatever the text is, carrying the handoverSign signature.
            text = Database.getInstance().getSettings().get(key + ".handover.text", DefaultTexts.getHandoverReceipt());
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
                addBlock(handoverBlock(
                        ".handover",
                        text,
                        Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
                        WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                        true, handoverSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // Off by default. The title and text default to the bundle's general terms.
            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", DefaultTexts.getGeneralTermsTitle());
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", DefaultTexts.getGeneralTerms());
                // A page break and the terms are added only if the title or the text is non-blank
                // after trimming. A blank title is then left out, and the text still prints.
                if (title.trim().length() > 0 || txt.trim().length() > 0) {
                    add(new LAbstract.PageBreak());

                    if (title.trim().length() > 0) {
                        add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                    }
                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    add(textBlock);
                }
            }

            // Added last, after all body blocks and any extra page.
            addFooter(footerBlock(pf));
        } else {
            // Reached when either the worksheet or the company is missing.
            Log.error("Worksheet is null.");
        }
    }
}
