/*
 * Builds a prepayment request page for a store movement, rebuilding its whole layout on every
 * resetPage call. It loads the company, the optional customer and the items, then stacks a header,
 * a seller/buyer line, a dates line, and movement, item, sum, notes and other blocks. Each
 * optional block is governed by settings whose names add suffixes to the inherited key. The spaces
 * and borders look flags are read once and passed to each addBlock call. An extra page may follow,
 * and the footer is always added last.
 */
package net.norvoto.ws3.store.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Prints out a prepayment request for a movement.
 */
public class PDFPrepaymentRequest extends StorePDFPage {
    public PDFPrepaymentRequest() {
        // The settings prefix and PDFPrepaymentRequestSettings class are passed together to the
        // base page, along with the localized title.
        super("movement.printout.prepaymentRequest", PDFPrepaymentRequestSettings.class, StoreBundle.getString("PREPAYMENT_REQUEST"));
    }

    /**
     * The base reset runs first, then removeAll clears the blocks of any previous build so a
     * repeated call starts empty. The synchronized modifier keeps two rebuilds of one page from
     * mixing their additions.
     */
    @Override
    public synchronized void resetPage(PageFormat pf) {
        super.resetPage(pf);
        removeAll();
        // Both flags default to false, which means spacer boxes before blocks and no frame lines.
        boolean spaces = Database.getInstance().getSettings().get(key + ".look.spaces", false);
        boolean borders = Database.getInstance().getSettings().get(key + ".look.borders", false);

        addHeader(headerBlock(StoreBundle.getString("PREPAYMENT_REQUEST").toUpperCase(), movement.getId(), pf)
                .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

        // Load company, customer and items.
        Company company = new Company();
        company.load();
        // When the movement has no customer id this stays null and is passed to customerBlock as
        // is.
        Customer customer = null;
        if(movement.getCustomerId() != null) {
            customer = new Customer();
            customer.setId(movement.getCustomerId());
            Database.getInstance().getEntityHandler().load(customer);
        }
        // The zero-price setting name has no page prefix, so it is shared by any page reading it.
        Collection<Item> items = ItemLogic.loadListForConnectionAndPrice(new RecordConnection(movement), Database.getInstance().getSettings().get("store.showZeroPriceItems", true));

        // Add seller, buyer blocks.
        LBlock seller = movement.getType() == MovementType.TAKE_IN ? customerBlock(customer, AddressType.INVOICE_ADDRESS) :
                companyBlock(company, Database.getInstance().getUserHandler().getUser(), false);
        // A TAKE_IN movement puts the customer on the seller side and the company on the buyer
        // side, and any other type reverses this. The widths of 60 and 40 percent add up to the
        // full line.
        seller.setSizing(new LSizing(60, LSizing.PERCENT, 100, LSizing.PERCENT));
        seller.setMargin(new Insets(2, 2, 2, 4));
        if (borders) {
            seller.setBorder(new LLineBorder(0, 1, 0, 1, Color.black));
        } else {
            seller.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        seller.addHeader(0, newChoppedText(StoreBundle.getString("STORE_SELLER").toUpperCase(), newFont(accentuatedFontStyle),
                NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

        LBlock buyer = movement.getType() == MovementType.TAKE_IN ? companyBlock(company, Database.getInstance().getUserHandler().getUser(), false) :
                customerBlock(customer, AddressType.INVOICE_ADDRESS);
        buyer.setSizing(new LSizing(40, LSizing.PERCENT, 100, LSizing.PERCENT));
        buyer.setMargin(new Insets(2, 2, 2, 2));
        if (borders) {
            buyer.setBorder(new LLineBorder(0, 0, 0, 1, Color.black));
        } else {
            buyer.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        buyer.addHeader(0, newChoppedText(StoreBundle.getString("STORE_BUYER").toUpperCase(), newFont(accentuatedFontStyle),
                NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

        LLine line = newLine(LInterface.ALIGN_CENTER);
        add(line.add(seller).add(buyer));
        // The 4-unit spacer box is added only when borders are off.
        if (!borders) {
            add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));
        }

        // Add dates block.
        line = datesBlock(new Date(), movement.getDeadline(), movement.getClosingTime(), borders);
        // A dates line with no objects is not added, so its border is never drawn.
        if (line.getObjectCount() > 0) {
            if (borders) {
                line.setBorder(new LLineBorder(1, 1, 1, 1, Color.black));
            } else {
                line.setBorder(new LLineBorder(1, 0, 1, 0, Color.black));
            }
            add(line);
        }

        // Add movement block.
        if (Database.getInstance().getSettings().get(key + ".movementBlock", true)) {
            addBlock(movementDataBlock(movement, 2)
                    .addHeader(newText(StoreBundle.getString("STORE_DATA").toUpperCase(), newFont(accentuatedFontStyle),
                    borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add items.
        if (items.size() > 0) {
            // The item block is left out when no items were loaded. Its heading uses the
            // STORE_ITEMS text.
            addBlock(itemListBlock("items", items, movement.getType() == MovementType.TAKE_IN)
                    .addHeader(0, newText(StoreBundle.getString("STORE_ITEMS").toUpperCase(), newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add sums block.
        if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
            // The TAKE_IN flag given to sumBlock matches the one given to itemListBlock and used
            // to pick the seller and buyer.
            addBlock(sumBlock(movement, items, movement.getType() == MovementType.TAKE_IN)
                    .addHeader(0, newText(StoreBundle.getString("STORE_SUM").toUpperCase(), newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add notes block.
        String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
        // When this is false the movement's own notes are replaced by an empty string, while the
        // custom text is still passed.
        boolean movementText = Database.getInstance().getSettings().get(key + ".notes.movement", true);
        // Shown when enabled and there is text, movement notes, or a positive empty-row
        // count.
        if (Database.getInstance().getSettings().get(key + ".notesBlock", true) &&
                (isset(text) || isset(movement.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
            // The row count is read a second time with the same default of 0 as in the condition.
            addBlock(generalTextBlock(movementText ? movement.getNotes() : "", text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                            .addHeader(0, newText(StoreBundle.getString("STORE_NOTES").toUpperCase(), newFont(accentuatedFontStyle),
                                    borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add other block.
        text = Database.getInstance().getSettings().get(key + ".other.text", "");
        // Movement notes play no part here. The block needs its flag and either non-blank text or
        // a positive empty-row count.
        if (Database.getInstance().getSettings().get(key + ".otherBlock", true) &&
                (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
            addBlock(generalTextBlock("", text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0))
                            .addHeader(0, newText(StoreBundle.getString("STORE_OTHER").toUpperCase(), newFont(accentuatedFontStyle),
                                    borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Resolve the signature date from the settings.
        Date date = null;
        // The default "hand" matches no case, as does any other unknown value, so date remains
        // null. "now" takes the current time from Calendar, and the other two cases copy a
        // timestamp from the movement.
        switch(Database.getInstance().getSettings().get(key + ".signs.date", "hand")) {
            case "now":
                date = Calendar.getInstance().getTime();
                break;
            case "creation":
                date = movement.getCreationTime();
                break;
            case "fulfillment":
                date = movement.getClosingTime();
                break;
        }

        // Add extra page.
        if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
            // Both strings default to empty, and whitespace-only values count as blank after trim.
            String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
            String body = Database.getInstance().getSettings().get(key + ".extraPage.text", "");

            if (title.trim().length() > 0 || body.trim().length() > 0) {
                // The page break puts the title and body on a fresh page. A blank title is
                // skipped, but the body block is added whenever this branch runs.
                add(new LAbstract.PageBreak());
                if (title.trim().length() > 0) {
                    add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT))
                            .setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                }
                LTextBlock textBlock = new LTextBlock(body, newFont(), WEST);
                textBlock.setMargin(new Insets(1, 2, 1, 2));
                add(textBlock);
            }
        }


        // The footer is attached after every body block has been added.
        addFooter(footerBlock(pf));
    }

    /**
     * Add block to page with optional spaces.
     * @param block Block to add.
     * @param helyKihagyasa Whether to leave space before the block.
     * @param borders Whether to draw borders.
     */
    private void addBlock(LInterface block, boolean helyKihagyasa, boolean borders) {
        // A 5-unit-high full-width spacer is added when helyKihagyasa is true or borders are off.
        // With borders on and helyKihagyasa false, no spacer is added and the first border width
        // is 0. With both true, a spacer is added and all widths are 1.
        if (helyKihagyasa || !borders) {
            LInterface blokk = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(blokk);
        }
        if (borders) {
            block.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            // Because borders is false in this branch, the first width also evaluates to 0,
            // leaving every edge at zero width.
            block.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(block);
    }
}
