/*
 * Builds the guarantee printout from a worksheet and the database settings. setObject loads the
 * worksheet's problems and items, and resetPage clears the page and rebuilds it block by block,
 * each section controlled by a switch and an empty-row count read under the page's key prefix.
 * Every content block goes through addBlock, which applies the spacing and border settings the
 * same way. The page starts with a header and the company and customer side by side, then optional
 * data and list blocks, preset text sections, a handover block holding the signature component and
 * an optional extra page. setObject must run before resetPage so that the lists are loaded.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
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

public class PDFGuarantee extends WorksheetPDFPage {
    
    /**
     * Filled by setObject and read by resetPage; a null worksheet leaves whatever the previous
     * call loaded.
     */
    private List<Problem> problems;
    private List<Item> items;
    /**
     * The single signature component, placed in the handover block and returned by
     * getSignatureComponents, so both refer to the same instance.
     */
    private SignComponent sign = new SignComponent(WorksheetBundle.getString("WORKSHEET_SIGN"));
    
    public PDFGuarantee() {
        super("worksheet.printout.guarantee", PDFGuaranteeSettings.class, WorksheetBundle.getString("WORKSHEET_GUARANTEE"));
    }
    
    @Override
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(sign);
    }
    
    @Override
    public void setObject(AbstractDatabaseObject worksheet) {
        super.setObject(worksheet);
        
        if (worksheet != null) {
            // Both lists are loaded through one connection built from the worksheet.
            RecordConnection connection = new RecordConnection(worksheet);
            problems = ProblemLogic.loadList(connection, null, null);
            // Zero-price items setting
            boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
            // The zero-price setting, default true, is handed to the loader as its price flag.
            items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
        }
    }
    
    /**
     * Precedes b with a full-width spacer of fixed height 15 whenever spacing is on or borders are
     * off, so only space=false with borders=true lets blocks touch. Border widths come out as
     * 1,1,1,1 with borders and spacing, 0,1,1,1 with borders but no spacing, and all 0 without
     * borders.
     */
    private void addBlock(LInterface b, boolean space, boolean borders) {
        if (space || !borders) {
            LInterface blokk = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 15, LSizing.FIXED));
            add(blokk);
        }
        
        if (borders) {
            b.setBorder(new LLineBorder((space && borders) ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            b.setBorder(new LLineBorder((space && borders) ? 1 : 0, 0, 0, 0, Color.black));
        }
        
        add(b);
    }
    
    @Override
    public synchronized void resetPage(PageFormat pf) {
        super.resetPage(pf);
        
        // Every call rebuilds from nothing, so repeated calls after a format change don't stack
        // blocks.
        removeAll();
        // Without a company nothing is added, not even a header or footer, and only an error is
        // logged.
        if (company != null) {
            
            // For blocks
            boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            // Both flags default to false, which through addBlock means a spacer before every
            // block and no borders.
            boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
            
            // The header shows the uppercased title and the worksheet id, or no id when no
            // worksheet is set.
            addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_GUARANTEE").toUpperCase(), (worksheet == null) ? null : worksheet.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            
            // Company and customer each take half the line's width and its full height; the
            // customer block shows the invoice address.
            LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
            companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            companyBlock.setMargin(new Insets(2, 2, 2, 4));
            
            LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
            customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            customerBlock.setMargin(new Insets(2, 2, 2, 2));
            customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
            
            LLine line = newLine(LInterface.ALIGN_CENTER);
            line.add(companyBlock);
            // With borders on, a zero-width, full-height box carrying one line border divides the
            // two halves.
            if (borders) line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
            line.add(customerBlock);
            addBlock(line, space, borders);
            
            // Tire and thing blocks need their object to exist and their switch, default on;
            // section headers are centred when borders are on and left-aligned otherwise, as for
            // every section below.
            if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
                addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
                addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // The worksheet data block stays off unless its switch is enabled.
            if (Database.getInstance().getSettings().get(key + ".worksheetBlock", false)) {
                addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // The two nested ifs act as one condition: the problems block needs its switch,
            // default off, and either at least one problem or a positive empty-row count. For
            // example, no problems and 0 empty rows skip the block even when it is enabled.
            if (problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0)
            if (Database.getInstance().getSettings().get(key + ".problemsBlock", false)) {
                addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // With separate list tabs, the items are split by type into a services block and a
            // products block, both governed by the same itemsBlock switch and item.emptyRows
            // count; otherwise one combined block is printed.
            if (ItemUserSettings.isSeparateListTabs()) {
                List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);

                // An empty service list still prints when item.emptyRows is positive, and an empty
                // product list follows the same rule.
                if (services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                if (Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }

                List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
                
                if (products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                if (Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
                
            } else {
                // The combined list follows the same rule: at least one item or positive empty
                // rows, plus the switch, which is on by default.
                if (items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
                if (Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
                    addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
            }
            
            // Preset Guarantee Conditions
            String text = Database.getInstance().getSettings().get(key + ".conditions.text", "");
            // Each preset text section needs its switch, default on, and a text that isset
            // accepts; the section's own emptyRows setting is passed to emptyRowsBlock along with
            // the text.
            if (Database.getInstance().getSettings().get(key + ".conditionsBlock", true))
                if (isset(text)) {
                    addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".conditions.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_GUARANTEE_CONDITIONS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }

            // Preset Exceptions
            text = Database.getInstance().getSettings().get(key + ".exceptions.text", "");
            if (Database.getInstance().getSettings().get(key + ".exceptionsBlock", true))
                if (isset(text)) {
                    addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".exceptions.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_EXCEPTIONS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }

            // Regular Check
            text = Database.getInstance().getSettings().get(key + ".regularCheck.text", "");
            if (Database.getInstance().getSettings().get(key + ".regularCheckBlock", true))
                if (isset(text)) {
                    addBlock(emptyRowsBlock(text,
                                Database.getInstance().getSettings().get(key + ".regularCheck.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_REGULAR_CHECK").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                            space, borders);
                }

            // Extension
            text = Database.getInstance().getSettings().get(key + ".extension.text", "");
            if (Database.getInstance().getSettings().get(key + ".extensionBlock", true))
                if (isset(text)) {
                    addBlock(emptyRowsBlock(text,
                                Database.getInstance().getSettings().get(key + ".extension.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_EXTENSION").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                            space, borders);
                }
            
            // Custom Notes
            text = Database.getInstance().getSettings().get(key + ".notes.text", "");
            // The block is shown when its switch is on and there is a custom text, worksheet
            // notes or empty rows to print; worksheet must not be null here.
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true))
                if (isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0) {
                    // The worksheet's own notes and the preset custom text go to notesBlock
                    // together with the empty-row count.
                    addBlock(notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
                }
            
            // Handover
            text = Database.getInstance().getSettings().get(key + ".handover.text", DefaultTexts.getHandoverReceipt());
            // Unlike the sections above, handover never tests its text, which defaults to the
            // DefaultTexts handover receipt. It prints whenever its switch is on, with issuer and
            // customer labels and the shared sign component.
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
                addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, sign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SIGN").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            
            // Extra Page
            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                // These are the same ".extraPage.title" and ".extraPage.text" suffixes that the
                // extra-page settings panel stores.
                String c = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
                String s = Database.getInstance().getSettings().get(key + ".extraPage.text", "");

                // Something is added only when the trimmed title or text is non-empty; for
                // example, a title of spaces and an empty text add neither a page break nor
                // content.
                if (c.trim().length() > 0 || s.trim().length() > 0) {
                    add(new LAbstract.PageBreak());
                    // A blank title is skipped, so a text-only extra page starts directly with the
                    // text block.
                    if (c.trim().length() > 0) add(newText(c, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));

                    LTextBlock textBlock = new LTextBlock(s, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    
                    add(textBlock);
                }
            }
            
            addFooter(footerBlock(pf));
            
        } else {
            Log.error("Worksheet is null.");
        }
    }
    
}
