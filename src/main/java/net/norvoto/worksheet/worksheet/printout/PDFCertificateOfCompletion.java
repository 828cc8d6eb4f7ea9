/*
 * Builds the printable certificate-of-completion page for a worksheet record. setObject loads the
 * worksheet's problems and its items (honouring the zero-price setting) through a record
 * connection, and resetPage later clears the page and rebuilds it from those lists: header,
 * company and customer blocks, dates, tire, thing and worksheet data, problem and item lists, sum,
 * notes, other text, handover signatures and an optional extra page. Each section is switched by a
 * settings key formed from the page key plus a suffix, and every section goes through addBlock,
 * which applies the shared spacing and border appearance. resetPage reads problems and items, so
 * setObject must have run with a non-null worksheet before a page is laid out.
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
 * Certificate of completion page.
 * 
 */
public class PDFCertificateOfCompletion extends WorksheetPDFPage {
    
    /**
     * Problems attached to the current worksheet, loaded in setObject and read by resetPage for
     * the problem list block and its visibility check.
     */
    private List<Problem> problems;
    /**
     * Items of the current worksheet, already filtered by the zero-price setting; feeds the item
     * lists (whole or split by type) and the sum block.
     */
    private List<Item> items;
	/**
	 * The single signature component of this page; the same instance is passed to handoverBlock
	 * and returned by getSignatureComponents, so callers reach the signature placed on the page.
	 */
	private SignComponent sign =
		new SignComponent(WorksheetBundle.getString("WORKSHEET_SIGN"));
    
    /**
     * Constructor.
     * 
     */
    public PDFCertificateOfCompletion() {
        // Hands the page identifier, its settings panel class and the localized page title to the
        // base page.
        super(
            "worksheet.printout.certificateOfCompletion",
            PDFCertificateOfCompletionSettings.class,
            WorksheetBundle.getString("CERTIFICATE_OF_COMPLETION")
        );
    }
    
    /**
     * Arrays.asList returns a fixed-size one-element list, so callers can read or replace the
     * entry but adding or removing throws UnsupportedOperationException.
     */
    public List<SignComponent> getSignatureComponents() {
    	return Arrays.asList(sign);
    }

    @Override
    public void setObject(AbstractDatabaseObject worksheet) {
        // The base class is updated first so its worksheet-derived state is in place before the
        // lists are loaded; a null worksheet leaves problems and items unchanged.
        super.setObject(worksheet);
        if(worksheet != null) {
            // The connection's string form is the lookup key the entity handler uses to find
            // problems belonging to this worksheet; the same connection object then drives the
            // item query.
            RecordConnection connection = new RecordConnection(worksheet);
            problems = Database.getInstance().getEntityHandler().loadList(
                Problem.class,
                connection.toString()
            );
            // Defaults to true, so zero-priced items are listed unless the setting is turned off.
            boolean showZeroPrice = Database.getInstance()
                .getSettings().get(
                    "worksheet.showZeroPriceItems",
                    true
                );
            items = ItemLogic.loadListForConnectionAndPrice(
                connection,
                showZeroPrice
            );
        }
    }
    
    /**
     * Appends one section to the page. A spacer box (full width, fixed height 5) goes before the
     * content when spacing is on or borders are off. With borders every edge width is 1 except the
     * first, which is 1 only when spacing is also on, so bordered blocks stacked without spacing
     * do not double that edge. Example: spaces=false, borders=true gives no spacer and widths
     * (0,1,1,1); spaces=true, borders=true gives a spacer and (1,1,1,1).
     */
    private void addBlock(LInterface content, boolean spaces, boolean borders) {
        if(spaces || !borders) {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }
        if(borders) {
            content.setBorder(new LLineBorder(
                spaces && borders ? 1 : 0,
                1, 1, 1,
                Color.black
            ));
        } else {
            // In this branch borders is false, so spaces && borders is always false and all four
            // widths are 0; the content is drawn without a frame.
            content.setBorder(new LLineBorder(
                spaces && borders ? 1 : 0,
                0, 0, 0,
                Color.black
            ));
        }
        add(content);
    }

    /**
     * Synchronized so concurrent relayouts cannot interleave their add calls. The base reset runs
     * first, then removeAll discards the previous content, so each call rebuilds the page from
     * scratch instead of appending to it.
     */
    @Override
    public synchronized void resetPage(PageFormat pageFormat) {
        super.resetPage(pageFormat);
        removeAll();
        // Both worksheet and company are required; otherwise only the error is logged and the page
        // stays empty after removeAll.
        if(worksheet != null && company != null) {
            // Both appearance flags default to false: no spacers between blocks and no frames.
            boolean space = Database.getInstance().getSettings().get(
                key+".appearance.space", false
            );
            boolean borders = Database.getInstance().getSettings().get(
                key+".appearance.border", false
            );
            // Build the header 
            addHeader(headerBlock(
                WorksheetBundle.getString(
                    "CERTIFICATE_OF_COMPLETION"
                ).toUpperCase(),
                worksheet.getId(),
                pageFormat
            ).setBorder(new LLineBorder(
                0, 0, 1, 0,
                Color.black
            )));
            // One left-aligned row holding the company and customer blocks side by side, each
            // sized to 50 percent width and full height.
            LLine line = newLine(LInterface.ALIGN_LEFT);
            if(
                Database.getInstance().getSettings().get(
                    key+".companyBlock", true
                )
            ) {
                LBlock companyBlock = companyBlock(
                    company, Database.getInstance().getUserHandler().getUser()
                );
                companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
                companyBlock.setMargin(new Insets(1,1,1,2));
                line.add(companyBlock);
                if(borders) {
                    // With borders on, a zero-width auto-sized box carrying a single border edge
                    // is put between the two halves as a vertical divider line.
                    line.add(newBox(
                        CENTER,
                        new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT),
                        new LLineBorder(0, 1, 0, 0)
                    ));
                }
            }
            if(
                Database.getInstance().getSettings().get(
                    key+".customerBlock", true
                )
            ) {
                LBlock customerBlock = customerBlock(
                    customer, AddressType.INVOICE_ADDRESS
                );
                customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
                customerBlock.setMargin(new Insets(1,1,1,1));
                customerBlock.addHeader(newChoppedText(
                    WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(),
                    newFont(accentuatedFontStyle), NORTH_WEST,
                    AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 1, 1)
                ));
                line.add(customerBlock);
            }
            // The shared row is added only when at least one of the company or customer blocks was
            // enabled, so disabling both leaves no empty row.
            if(line.getObjectCount() > 0) {
                addBlock(line, space, borders);
            }
            if(
                Database.getInstance().getSettings().get(
                    key+".datesBlock", true
                )
            ) {
                // The current time is passed alongside the worksheet's own timestamps, so the
                // printout shows the moment it was generated; the dates block may come back empty,
                // hence the count check below.
                LLine dates = datesBlock(
                    worksheet.getCreated(),
                    Calendar.getInstance().getTime(),
                    worksheet.getDeadline(),
                    worksheet.getCompletionTime(),
                    worksheet.getClosingTime(),
                    borders
                );
                if(dates.getObjectCount() > 0) {
                    if(!borders) {
                        // Without borders the dates row gets its own rules; the first edge is 1
                        // only when the company/customer row was added above it, giving a
                        // separator between the two.
                        dates.setBorder(new LLineBorder(
                            line.getObjectCount() > 0 ? 1 : 0, 0, 1, 0
                        ));
                    }
                    addBlock(
                        newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)),
                        space, borders
                    );
                }
            }
            // If a tire is assigned to the worksheet:
            if(
                tire != null && Database.getInstance().getSettings().get(
                    key+".tireBlock", true
                )
            ) {
                // Tire data appears only when a tire is assigned and its block setting is on; the
                // section title is centred when borders are on and left-aligned otherwise, the
                // same rule used by every later section header.
                LInterface block = tireDataBlock(tire, 2)
                    .addHeader(newText(
                        WorksheetBundle.getString(
                            "WORKSHEET_TIRE"
                        ).toUpperCase(),
                        newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING
                    ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(block, space, borders);
            }
            // If a thing is assigned to the worksheet:
            if(
                thing != null && Database.getInstance().getSettings().get(
                    key+".thingBlock", true
                )
            ) {
                LInterface block = thingDataBlock(thing, 2)
                    .addHeader(newText(
                        Thing.getName().toUpperCase(),
                        newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING
                    ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(block, space, borders);
            }
            // Worksheet data
            if(
                Database.getInstance().getSettings().get(
                    key+".worksheetBlock", true
                )
            ) {
                // Worksheet data block is on by default and needs no data check, unlike the
                // problem and item lists.
                LInterface block = worksheetDataBlock(
                    worksheet, 2
                ).addHeader(newText(
                    WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(),
                    newFont(accentuatedFontStyle),
                    borders ? CENTER : WEST, AUTO_SIZING
                ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(block, space, borders);
            }
            // Problem list
            if(
                (problems.size() > 0 || Database.getInstance().getSettings()
                    .get(key+".problem.emptyRows", 0) > 0
                ) && Database.getInstance().getSettings().get(
                    key+".problemsBlock", true
                )
            ) {
                // The problem list is added when there is at least one problem or a positive
                // problem.emptyRows setting, and only if problemsBlock is enabled. Example: no
                // problems and emptyRows 3 still produce the block; no problems and emptyRows 0
                // skip it.
                LInterface problemListBlock = problemListBlock(problems)
                    .addHeader(0, newText(
                        WorksheetBundle.getString(
                            "WORKSHEET_PROBLEMS"
                        ).toUpperCase(),
                        newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING
                    ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(problemListBlock, space, borders);
            }
            // Item listing
            if(ItemUserSettings.isSeparateListTabs()) {
                // With separate list tabs the items are split into services and products, each
                // printed as its own list; both share the itemsBlock switch and item.emptyRows
                // setting, so a positive emptyRows prints both lists even when one type has no
                // items.
                List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
                if(
                    (services.size() > 0 || Database.getInstance().getSettings()
                        .get(key+".item.emptyRows", 0) > 0
                    ) && Database.getInstance().getSettings().get(
                        key+".itemsBlock", true
                    )
                ) {
                    LInterface serviceListBlock = itemListBlock(
                        services, itemColumns
                    ).addHeader(0, newText(
                        WorksheetBundle.getString(
                            "WORKSHEET_SERVICES"
                        ).toUpperCase(),
                        newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING
                    ).setMargin(new Insets(1, 1, 1, 0)));
                    addBlock(serviceListBlock, space, borders);
                }
                List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
                if(
                    (products.size() > 0 || Database.getInstance().getSettings()
                        .get(key+".item.emptyRows", 0) > 0
                    ) && Database.getInstance().getSettings().get(
                        key+".itemsBlock", true
                    )
                ) {
                    LInterface productListBlock = itemListBlock(
                        products, itemColumns
                    ).addHeader(0, newText(
                        WorksheetBundle.getString(
                            "WORKSHEET_PRODUCTS"
                        ).toUpperCase(),
                        newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING
                    ).setMargin(new Insets(1, 1, 1, 0)));
                    addBlock(productListBlock, space, borders);
                }
            } else {
                if(
                    (items.size() > 0 || Database.getInstance().getSettings()
                        .get(key+".item.emptyRows", 0) > 0
                    ) && Database.getInstance().getSettings().get(
                        key+".itemsBlock", true
                    )
                ) {
                    // Without the split, all items go into one list under the same visibility
                    // rule.
                    LInterface itemListBlock = itemListBlock(
                        items, itemColumns
                    ).addHeader(0, newText(
                        WorksheetBundle.getString(
                            "WORKSHEET_ITEMS"
                        ).toUpperCase(),
                        newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING
                    ).setMargin(new Insets(1, 1, 1, 0)));
                    addBlock(itemListBlock, space, borders);
                }
            }
            // Sum
            if(
                Database.getInstance().getSettings().get(
                    key+".sumBlock", true
                )
            ) {
                // The sum is computed from the full item list, independent of whether the lists
                // were split by type above.
                LInterface sumBlock = sumBlock(worksheet, items)
                    .addHeader(0, newText(
                        WorksheetBundle.getString(
                            "WORKSHEET_SUM"
                        ).toUpperCase(),
                        newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING
                    ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(sumBlock, space, borders);
            }
            // Notes
            String text = Database.getInstance().getSettings().get(
                key+".notes.text", ""
            );
            if(
                Database.getInstance().getSettings().get(
                    key+".notesBlock", true
                ) && (
                    isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings()
                        .get(key+".notes.emptyRows", 0) > 0
                )
            ) {
                LInterface notesBlock = notesBlock(
                    worksheet.getNotes(),
                    text,
                    Database.getInstance().getSettings().get(
                        key+".notes.emptyRows", 0
                    )
                ).addHeader(0, newText(
                    WorksheetBundle.getString(
                        "WORKSHEET_NOTES"
                    ).toUpperCase(),
                    newFont(accentuatedFontStyle),
                    borders ? CENTER : WEST, AUTO_SIZING
                ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(notesBlock, space, borders);
            }
            // The same variable is reused for the "other" section's configured text; that block
            // appears when enabled and there is text or a positive other.emptyRows.
            text = Database.getInstance().getSettings().get(
                key+".other.text", ""
            );
            if(
                Database.getInstance().getSettings().get(
                    key+".otherBlock", true
                ) && (
                    isset(text) || Database.getInstance().getSettings()
                        .get(key+".other.emptyRows", 0) > 0
                )
            ) {
                LInterface emptyBlock = emptyRowsBlock(
                    text,
                    Database.getInstance().getSettings().get(
                        key+".other.emptyRows", 0
                    )
                ).addHeader(newText(
                    WorksheetBundle.getString(
                        "WORKSHEET_OTHER"
                    ).toUpperCase(),
                    newFont(accentuatedFontStyle),
                    borders ? CENTER : WEST, AUTO_SIZING
                ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(emptyBlock, space, borders);
            }
            // Handover text falls back to the default handover receipt wording; unlike notes and
            // other, the handover block depends only on its switch, not on any text being present.
            text = Database.getInstance().getSettings().get(key+".handover.text",
                DefaultTexts.getHandoverReceipt());
            if(Database.getInstance().getSettings().get(
                key+".handoverBlock", true
            )) {
                LInterface handoverBlock = handoverBlock(
                    ".handover",
                    text,
                    Database.getInstance().getSettings().get(
                        key+".handover.emptyRows", 0
                    ),
                    WorksheetBundle.getString("WORKSHEET_ISSUER"),
                    WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
                    true,
                    sign
                ).addHeader(0, newText(
                    WorksheetBundle.getString("WORKSHEET_SIGN").toUpperCase(),
                    newFont(accentuatedFontStyle),
                    borders ? CENTER : WEST, AUTO_SIZING
                ).setMargin(new Insets(1, 1, 1, 0)));
                addBlock(handoverBlock, space, borders);
            }
            // Extra page
            if(
                Database.getInstance().getSettings().get(
                    key+".extraPageBlock", false
                )
            ) {
                String title = Database.getInstance().getSettings().get(
                    key+".extraPage.title",
                    DefaultTexts.getGeneralTermsTitle()
                );
                String txt = Database.getInstance().getSettings().get(
                    key+".extraPage.text",
                    DefaultTexts.getGeneralTerms()
                );
                // A page break is inserted only when the title or text is non-blank after
                // trimming, and the title line only when the title itself is non-blank, so a fully
                // blank configuration adds no empty page.
                if(title.trim().length() > 0 || txt.trim().length() > 0) {
                    add(new LAbstract.PageBreak());
                    if(title.trim().length() > 0) {
                        add(newText(
                            title,
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST,
                            new LSizing(100, LSizing.PERCENT)
                        ).setMargin(new Insets(1, 0, 1, 0))
                        .setBorder(new LLineBorder(0, 0, 1, 0)));
                    }
                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    add(textBlock);
                }
            }
            // The footer is added last, after all sections, using the same page format as the
            // header.
            addFooter(footerBlock(pageFormat));
        } else {
            Log.error("Worksheet is null.");
        }
    }
}
