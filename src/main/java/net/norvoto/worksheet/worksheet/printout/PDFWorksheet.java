/*
 * Builds the printable worksheet page from a worksheet record and the settings stored under this
 * page's key prefix. setObject loads the worksheet's problems and items, so it must run before
 * resetPage, which reads both lists. resetPage clears the page and rebuilds it from top to bottom:
 * a header, then content blocks each gated by its own settings switch, then a footer. Every
 * content block goes through addBlock, which applies the shared spacing and border look. The two
 * signature components are handed to the order and handover blocks and are also exposed through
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
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class PDFWorksheet extends WorksheetPDFPage {
    /**
     * Filled by setObject and read by resetPage, both for the problems block and for the item and
     * sum blocks.
     */
    private List<Problem> problems;
    private List<Item> items;

    /**
     * These exact instances are passed to orderBlock and handoverBlock and returned by
     * getSignatureComponents, so a caller reaches the same signature fields that appear on the
     * page.
     */
    private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
    private SignComponent handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));
    
    public PDFWorksheet() {
        super("worksheet.printout.worksheet", PDFWorksheetSettings.class, WorksheetBundle.getString("WORKSHEET"));
    }

    public List<SignComponent> getSignatureComponents() {
        // The list has a fixed size and keeps the order block's signature first and the handover
        // block's signature second.
        return Arrays.asList(orderSign, handoverSign);
    }
    
    @Override
    public void setObject(AbstractDatabaseObject worksheet) {
        super.setObject(worksheet);
        // For a null object the lists are not reloaded, so any lists loaded earlier stay in place.
        if (worksheet != null) {
            RecordConnection connection = new RecordConnection(worksheet);
            problems = ProblemLogic.loadList(connection, null, null);
            // The setting defaults to true, so items with a zero price are included unless the
            // setting is switched off.
            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }

    // Adds a spacer box (when spacing is on or borders are off) followed by the bordered content
    private void addBlock(LInterface content, boolean spaces, boolean borders) {
        // A spacer box that is 5 units high and full width comes first whenever spacing is on or
        // borders are off. For example, with spaces=false and borders=false, a spacer is added and
        // the content gets a border of all zeros. With spaces=true and borders=true, a spacer is
        // added and the content gets a border of (1,1,1,1).
        if (spaces || borders == false) {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }
        if (borders) {
            // The first width is 1 only when spacing is also on; the other three widths are 1
            // whenever borders are on.
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(content);
    }

    @Override
    public synchronized void resetPage(PageFormat pageFormat) {
        super.resetPage(pageFormat);
        // Clearing first means each call builds the page from nothing, so repeated resets do not
        // stack duplicate blocks.
        removeAll();
        if (worksheet != null && company != null) {
            // Both appearance switches default to false, which gives the spacer-and-no-border
            // layout in addBlock.
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
            
            addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET").toUpperCase(), worksheet.getId(), pageFormat).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            
            // The company block and the customer block share one horizontal line, each taking 50
            // percent of the width.
            LLine line = newLine(LInterface.ALIGN_LEFT);
            
            if (Database.getInstance().getSettings().get(key + ".companyBlock", true)) {
                LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
                companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
                companyBlock.setMargin(new Insets(1, 1, 1, 2));
                line.add(companyBlock);
                // In bordered mode an auto-width box with only its second border edge set is
                // placed after the company block, as a divider before the customer block.
                if (borders) {
                    line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
                }
            }
            if (Database.getInstance().getSettings().get(key + ".customerBlock", true)) {
                LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
                customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
                customerBlock.setMargin(new Insets(1, 1, 1, 1));
                customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 1, 1)));
                line.add(customerBlock);
            }

            // If both the company block and the customer block are switched off, the line is empty
            // and is skipped entirely.
            if (line.getObjectCount() > 0) {
                addBlock(line, space, borders);
            }

            if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                LLine dates = datesBlock(
                        worksheet.getCreated(),
                        Calendar.getInstance().getTime(),
                        worksheet.getDeadline(),
                        worksheet.getCompletionTime(),
                        worksheet.getClosingTime(), borders);
                if (dates.getObjectCount() > 0) {
                    if (!borders) {
                        // Without borders, the dates row gets its own rule line; its first edge is
                        // 1 only when the company and customer line above it was printed.
                        dates.setBorder(new LLineBorder(line.getObjectCount() > 0 ? 1 : 0, 0, 1, 0));
                    }
                    // The dates row is wrapped in a full-width box so it is laid out like the
                    // other blocks.
                    addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
            }
            // The tire block and the thing block are printed only when such an object exists and
            // their switches are on.
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
                addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
                addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
                addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // The problems block prints when there are problems or the configured empty-row count
            // is above 0, and its switch is on. For example, with 0 problems and emptyRows=3 the
            // block still appears.
            if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
                addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // When list tabs are separate, services and products become two blocks. Both use the
            // same itemsBlock switch and item.emptyRows count, so a positive count prints both
            // blocks even when they are empty.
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
                // The sum block always gets the full item list, whether or not the item list was
                // split above.
                addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            // The notes block is printed if its switch is on, but only when there is configured
            // text, worksheet notes or empty rows to show.
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
                addBlock(notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // The text variable is reused for each of the following blocks and is reloaded from
            // that block's own setting.
            text = Database.getInstance().getSettings().get(key + ".other.text", "");
            if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
                addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            text = Database.getInstance().getSettings().get(key + ".order.text", "");
            // The order block defaults to off. When it is on it is printed whether or not its text
            // or its empty-row count is set.
            if (Database.getInstance().getSettings().get(key + ".orderBlock", false)) {
                addBlock(orderBlock(".order", text, Database.getInstance().getSettings().get(key + ".order.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, orderSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // The handover text falls back to the default handover receipt wording when nothing is
            // stored, and the block defaults to on.
            text = Database.getInstance().getSettings().get(key + ".handover.text", DefaultTexts.getHandoverReceipt());
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
                addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, handoverSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", DefaultTexts.getGeneralTermsTitle());
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", DefaultTexts.getGeneralTerms());
                // A page break is added only when the title or the text is non-blank after
                // trimming. A blank title is left out, but the text block is still added after the
                // break.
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
            
            // The footer is added after all the content blocks, for the current page format.
            addFooter(footerBlock(pageFormat));
        } else {
            Log.error("Worksheet is null.");
        }
    }
}
