/*
 * Lays out an order-confirmation printout as a vertical sequence of blocks. setObject loads the
 * problems and priced items linked to a record. resetPage later clears the page and rebuilds it:
 * header, contractor and customer side by side, the optional data sections, item lists, sum,
 * notes, order and handover signature areas, an optional extra page and the footer. Each section
 * is switched by a setting read under the page's key prefix. Body sections go through addBlock,
 * which applies the shared spacing and border choice, and the two signature components are created
 * once so getSignatureComponents returns the same instances that the layout embeds.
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
 * Tisková sestava potvrzení zakázky.
 */
public class PDFOrderConfirmation extends WorksheetPDFPage {

    /**
     * Problémy.
     */
    private List<Problem> problems;

    /**
     * Položky.
     */
    private List<Item> items;

    /**
     * Podpisy.
     */
    private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN")), handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));

    /**
     * Vytvoří sestavu potvrzení zakázky.
     */
    public PDFOrderConfirmation() {
        // Passes a settings identifier, the settings class and the localized report title to the
        // base page.
        super("worksheet.printout.orderConfirmation", PDFOrderConfirmationSettings.class, WorksheetBundle.getString("ORDER_CONFIRMATION"));
    }

    /**
     * Vrací podpisové komponenty.
     *
     * @return
     */
    public List<SignComponent> getSignatureComponents() {
        // Returns the same two instances that resetPage passes to the order and handover blocks,
        // so callers reach the exact components used in the layout; Arrays.asList gives a
        // fixed-size list, so adding or removing entries throws.
        return Arrays.asList(orderSign, handoverSign);
    }

    /**
     * Nastaví zakázku.
     *
     * @param object
     */
    @Override
    public void setObject(AbstractDatabaseObject object) {
        // The base class is updated first; on null nothing else happens, and previously loaded
        // problems and items are kept.
        super.setObject(object);
        if (object != null) {
            // Problémy:
            RecordConnection connection = new RecordConnection(object);
            // Problems are looked up by the string form of a connection to the given record; the
            // same connection is then reused for items.
            problems = Database.getInstance().getEntityHandler().loadList(Problem.class, connection.toString());
            // Položky:
            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            // The global worksheet.showZeroPriceItems setting, true when unset, goes to the item
            // loader; the resulting list also feeds the sum block, so it affects what is summed.
            items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }

    /**
     * Přidá blok s volitelným rozestupem.
     *
     * @param element
     * @param spaces - <i>true</i>, má-li být nad blokem mezera.
     * @param borders - <i>true</i>, má-li mít blok ohraničení.
     */
    private void addBlock(LInterface element, boolean spaces, boolean borders) {
        // Mezera:
        if (spaces || !borders) {
            // A full-width spacer with a fixed height of 5 precedes the block whenever spacing is
            // requested or borders are off, so unbordered blocks always get a gap; with
            // spaces=false and borders=true no spacer is added and blocks follow directly.
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }
        // Blok:
        if (borders) {
            // Here spaces && borders reduces to spaces: with spacing the border is 1,1,1,1,
            // without it 0,1,1,1, so the first side is drawn only when a gap separates the block
            // from the previous one.
            element.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            // Borders is false here, so the expression is always 0 and the outer element gets an
            // all-zero border, while borders set on inner elements, such as the dates line, stay
            // in place.
            element.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(element);
    }

    /**
     * Nastaví buňky aktuální stránky.
     *
     * @param pf
     */
    @Override
    public synchronized void resetPage(PageFormat pf) {
        // Sestavení stránky:
        super.resetPage(pf);
        // The page is rebuilt from scratch on each call; without clearing, every reformat would
        // append another copy of all blocks.
        removeAll();
        // Both worksheet and company must be set; otherwise only the error is logged and the page
        // stays empty after removeAll.
        if (worksheet != null && company != null) {
            // Okraje:
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            // Both switches default to off; they are handed to every addBlock call and also choose
            // centered section titles with borders or left-aligned ones without.
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
            // Záhlaví:
            addHeader(headerBlock(WorksheetBundle.getString("ORDER_CONFIRMATION").toUpperCase(), worksheet.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            // Zhotovitel:
            LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
            // Contractor and customer each take half the width and the full height of one shared
            // line.
            companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            companyBlock.setMargin(new Insets(2, 2, 2, 4));
            // Objednatel:
            LLine line = newLine(LInterface.ALIGN_CENTER);
            line.add(companyBlock);
            LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
            customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            customerBlock.setMargin(new Insets(2, 2, 2, 2));
            customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
            if (borders) {
                // With borders, an auto-width, full-height box carrying a single border side sits
                // between the two halves as a divider.
                line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
            }
            line.add(customerBlock);
            addBlock(line, space, borders);
            // Data:
            if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                // The second date is the current time at layout, so it changes each time the page
                // is rebuilt.
                LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(),
                    worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
                // A dates line with no objects is skipped, so no empty frame or spacer is printed
                // for it.
                if (dates.getObjectCount() > 0) {
                    if (!borders) {
                        // Without outer borders the line gets its own 1,0,1,0 border to stay
                        // separated; with borders the frame from addBlock does that.
                        dates.setBorder(new LLineBorder(1, 0, 1, 0));
                    }
                    // addBlock sets its border on this wrapping box, not on the dates line itself.
                    addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
            }
            // Pneumatika:
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
                // The tire section needs both a tire and its switch, which defaults to on; the
                // thing section below follows the same rule.
                addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                        AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // Předmět:
            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
                addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                    AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // Zakázka (data):
            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
                addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                        AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // Problémy:
            if (problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0) {
                // The section is considered when problems exist or blank rows are configured, and
                // is printed only if its switch is on; the list comes from setObject and is not
                // reloaded here.
                if (Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
                    addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
            }
            // Položky:
            if (ItemUserSettings.isSeparateListTabs()) {
                // With separate tabs, services and products become two titled sections that share
                // item.emptyRows and itemsBlock; for example, with no products and emptyRows 3 the
                // products section is still printed.
                List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
                if (services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) {
                    if (Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                        addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                    }
                }
                List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
                if (products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) {
                    if (Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                        addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                    }
                }
            } else {
                // Otherwise all loaded items go into one section under the items title.
                if (items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) {
                    if (Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                        addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                    }
                }
            }
            // Součet:
            if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
                // The sum always receives the full item list, whichever list layout was used
                // above.
                addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // Poznámky:
            String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            // The block is allowed by the block switch, the order-notes switch decides whether the
            // order note is included, and the block is printed only when there is configured text,
            // an included order note or blank rows.
            boolean worksheetNotes = Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true);
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true)) {
                if (isset(text) || (worksheetNotes && isset(worksheet.getNotes())) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0) {
                    // With the order-notes switch off, null replaces the worksheet note, so only
                    // the configured text and blank rows are shown.
                    addBlock(notesBlock(worksheetNotes ? worksheet.getNotes() : null, text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
            }
            // Ostatní:
            text = Database.getInstance().getSettings().get(key + ".other.text", "");
            // Switch and content test are combined: the block is skipped when its switch is off,
            // or when isset(text) fails and other.emptyRows is 0.
            if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
                addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            // Objednávka:
            text = Database.getInstance().getSettings().get(key + ".order.text", "");
            // Unlike the sections above, the order section (on by default) is printed whenever its
            // switch is on, even with no text and zero blank rows, and embeds orderSign.
            if (Database.getInstance().getSettings().get(key + ".orderBlock", true)) {
                addBlock(orderBlock(".order", text, Database.getInstance().getSettings().get(key + ".order.emptyRows", 0),
                    WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, orderSign).addHeader(0,
                        newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    space, borders);
            }
            // Předání:
            text = Database.getInstance().getSettings().get(key + ".handover.text", "");
            // The handover section mirrors the order section but defaults to off and embeds
            // handoverSign.
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", false)) {
                addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
                    WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, handoverSign).addHeader(0,
                        newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    space, borders);
            }
            // Extra stránka:
            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
                // Nothing is added when both title and text are blank after trimming, so
                // whitespace-only values count as empty.
                if (title.trim().length() > 0 || txt.trim().length() > 0) {
                    // The page break moves the extra content to a new page; it is added directly
                    // rather than through addBlock, so no spacer or block border applies.
                    add(new LAbstract.PageBreak());
                    if (title.trim().length() > 0) {
                        add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).
                            setBorder(new LLineBorder(0, 0, 1, 0)));
                    }
                    // The text block is added even when only a title was set, holding the
                    // untrimmed text in that case.
                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    add(textBlock);
                }
            }
            // Zápatí:
            addFooter(footerBlock(pf));
        } else {
            // Also reached when the worksheet is present but the company is null, with the same
            // message.
            Log.error("Worksheet is null.");
        }
    }

}
