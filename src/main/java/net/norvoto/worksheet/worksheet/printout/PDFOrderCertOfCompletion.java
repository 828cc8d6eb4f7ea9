/*
 * Builds the printable certificate-of-completion page for one worksheet. setObject loads the
 * worksheet's reported problems and its items, filtered by the zero-price setting, into fields.
 * resetPage then clears the page and rebuilds it from those lists and the inherited worksheet,
 * company, customer, tire and thing, reading settings under the key prefix to decide which blocks
 * appear and whether they get spacing or borders. Because resetPage reads problems and items,
 * setObject must first run with a non-null worksheet. The single signature component is created
 * once and passed into the handover block.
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

public class PDFOrderCertOfCompletion extends WorksheetPDFPage {
    
    /**
     * Problems attached to the worksheet's record connection; reloaded on each non-null setObject
     * and read by the problems block.
     */
    private List<Problem> problems;
    
    /**
     * Worksheet items, with zero-price ones left out when the setting is off; feeds the item lists
     * and the sum block.
     */
    private List<Item> items;
    
    /**
     * Created once per page instance and placed in the handover block, so the same component is
     * both printed and returned by getSignatureComponents.
     */
    private SignComponent sign;
    
    /**
     * Creates a new instance of PDFOrderCertOfCompletion.java.
     */
    public PDFOrderCertOfCompletion() {
        // Passes a settings string, the settings class and the localized title to the base page.
        super("worksheet.printout.orderCertOfCompletion", PDFOrderCertOfCompletionSettings.class, WorksheetBundle.getString("CERTIFICATE_OF_COMPLETION"));
        sign = new SignComponent(WorksheetBundle.getString("WORKSHEET_SIGN"));
    }
    
    public List<SignComponent> getSignatureComponents() {
        // Arrays.asList yields a fixed-size view, so callers can read or fill the component but
        // cannot add or remove entries.
        return Arrays.asList(sign);
    }
    
    @Override
    public void setObject(AbstractDatabaseObject worksheet) {
        super.setObject(worksheet);
        // On null the previous problems and items are kept rather than cleared.
        if (worksheet != null) {
            RecordConnection connection = new RecordConnection(worksheet);
            problems = ProblemLogic.loadList(connection, null, null);
            // Defaults to true, so zero-price items are printed unless the setting turns them off.
            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }
    
    /**
     * Adds a block either with spaces around it or with border-lines around it.
     * 
     * @param element the block
     * @param spaces true to have spaces around the block
     * @param borders true to have borders around the block
     */
    private void addBlock(LInterface element, boolean spaces, boolean borders) {
        // A full-width spacer 5 units high goes before the block unless borders are on without
        // spacing. In that case blocks stack directly, and the top border below is 0, so each
        // block reuses the previous block's bottom line instead of doubling it. Example:
        // spaces=true and borders=true give a spacer plus a full box with top 1. Spaces=false and
        // borders=true give no spacer and top 0.
        if (spaces || !borders) add(newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED)));
        if (borders) {
            element.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            // Here borders is false, so every side of the border is 0.
            element.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(element);
    }
    
    @Override
    public synchronized void resetPage(PageFormat pf) {
        super.resetPage(pf);

        // Clears all earlier content so repeated resets, for example after a page-format change,
        // do not stack blocks.
        removeAll();

        // Reached with content only when both worksheet and company are set; the else branch logs
        // in either missing case.
        if (worksheet != null && company != null) {
            
            // Both appearance flags default to false, giving spaced, borderless blocks.
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

            // Header
            addHeader(headerBlock(WorksheetBundle.getString("CERTIFICATE_OF_COMPLETION").toUpperCase(), worksheet.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

            // Holds the company and customer blocks side by side, each sized to 50 percent width.
            LLine line = newLine(LInterface.ALIGN_LEFT);
            // Company information
            if (Database.getInstance().getSettings().get(key + ".companyBlock", true)) {
                LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
                companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
                companyBlock.setMargin(new Insets(1, 1, 1, 2));
                line.add(companyBlock);
                // A zero-width, auto-sized box with only a left rule acts as the vertical divider
                // between the two blocks.
                if (borders) line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
            }

            // Customer information
            if (Database.getInstance().getSettings().get(key + ".customerBlock", true)) {
                LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
                customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
                customerBlock.setMargin(new Insets(1, 1, 1, 1));
                customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 1, 1)));
                line.add(customerBlock);
            }

            // With both blocks disabled the line stays empty and is not added.
            if (line.getObjectCount() > 0) addBlock(line, space, borders);

            // Dates
            if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                // The current moment is passed alongside the worksheet's own dates.
                LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
                if (dates.getObjectCount() > 0) {
                    // Without borders the dates row gets a bottom rule. It gets a top rule only
                    // when the company/customer line above has content, so the page never opens
                    // with a stray line.
                    if (!borders) dates.setBorder(new LLineBorder(line.getObjectCount() > 0 ? 1 : 0, 0, 1, 0));
                    addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
            }
            
            // Tire data
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) addBlock(tireDataBlock(tire, 2)
                    .addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // Thing data
            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) addBlock(thingDataBlock(thing, 2)
                    .addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // Worksheet data
            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) addBlock(worksheetDataBlock(worksheet, 2)
                    .addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // Customer reported problems
            if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".problemsBlock", true))
                addBlock(problemListBlock(problems)
                        .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // Services and Products
            if (ItemUserSettings.isSeparateListTabs()) {
                // Services
                List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
                // A list block is printed when it has entries or when empty rows are configured,
                // and the shared itemsBlock switch is on. Example: no services but
                // item.emptyRows=3 still prints a services block with blank rows.
                if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true))
                    addBlock(orderItemListBlock(services, itemColumns)
                            .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                // Products
                List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
                // Uses the same emptyRows and itemsBlock settings as services, so the two lists
                // can only be turned on or off together.
                if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true))
                    addBlock(orderItemListBlock(products, itemColumns)
                            .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            } else {
                // With a single tab, services and products appear in one unfiltered list.
                if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true))
                    addBlock(orderItemListBlock(items, itemColumns)
                            .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // Sum of items
            if (Database.getInstance().getSettings().get(key + ".sumBlock", true))
                addBlock(orderSumBlock(worksheet, items)
                        .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // Notes
            String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            // Notes appear when enabled and when there is settings text, worksheet notes or
            // configured empty rows. The empty-rows value is read again for the block itself.
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0))
                addBlock(notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                        .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // Other information
            text = Database.getInstance().getSettings().get(key + ".other.text", "");
            // Unlike notes, this block ignores worksheet data and depends only on the settings
            // text and empty-row count.
            if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0))
                addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0))
                        .addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // Handover approval
            text = Database.getInstance().getSettings().get(key + ".handover.text", DefaultTexts.getHandoverReceipt());
            // Enabled by default. Its text falls back to the default handover receipt, and the
            // shared sign component is embedded here.
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", true))
                addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, sign)
                .addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SIGN").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);

            // General Terms
            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                // The extra page is off by default; title and text fall back to the default
                // general-terms strings.
                String title = Database.getInstance().getSettings().get(key + ".extraPage.title", DefaultTexts.getGeneralTermsTitle());
                String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", DefaultTexts.getGeneralTerms());
                // Trimming means whitespace-only title and text add neither a page break nor
                // content.
                if (title.trim().length() > 0 || txt.trim().length() > 0) {
                    add(new LAbstract.PageBreak());
                    // The title line is skipped when blank, so the text can stand alone on the new
                    // page.
                    if (title.trim().length() > 0) add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    add(textBlock);
                }
            }

            // The footer is added last, after every body block, including any extra page.
            addFooter(footerBlock(pf));

        } else {
            // Logged whenever worksheet or company is missing; the page is then left empty after
            // removeAll.
            Log.error("Worksheet is null.");
        }
    }

}
