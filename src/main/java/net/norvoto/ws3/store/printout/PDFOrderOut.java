/*
 * Builds the printable order page for a store movement, rebuilding the whole block layout each
 * time resetPage is called with a page format. It first loads the company, the optional customer
 * and the movement's items. It then appends a header, a seller/buyer line, a dates line and a
 * series of optional blocks, each switched on and styled by settings whose names add suffixes to
 * the inherited key. Two look flags, spaces and borders, are read once and passed to every
 * addBlock call, so spacing and frame lines match down the page. The signature component held in a
 * field is placed in the takeover block and is also returned to callers by getSignatureComponents.
 */
package net.norvoto.ws3.store.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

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
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * PDFOrder class that prints out a Take Out movement.
 *
 */
public class PDFOrderOut extends StorePDFPage {
    /**
     * Each page object holds one instance, labelled with the takeover text. The same object goes
     * to handoverBlock and is exposed by getSignatureComponents, so both refer to the component
     * actually laid out.
     */
    private SignComponent sign = new SignComponent(StoreBundle.getString("STORE_TAKEOVER"));

    /**
     * Creates the order printout page.
     */
    public PDFOrderOut() {
        // The settings prefix here is the same string PDFOrderOutSettings passes to its own super
        // constructor, and that settings class is passed alongside it.
        super("movement.printout.order.out", PDFOrderOutSettings.class, StoreBundle.getString("STORE_ORDER"));
    }

    /**
     * Returns a fixed-size one-element list backed by Arrays.asList, so callers cannot add to it
     * or remove from it.
     */
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(sign);
    }

    /**
     * Rebuilds the page from scratch. After the base reset, removeAll discards blocks from any
     * earlier call, so calling it again does not stack duplicate content. Being synchronized, two
     * rebuilds of the same page cannot interleave their add calls.
     */
    @Override
    public synchronized void resetPage(PageFormat pf) {
        super.resetPage(pf);
        removeAll();
        // Both look flags default to false, which gives the unframed layout with spacer boxes
        // before each block.
        boolean spaces = Database.getInstance().getSettings().get(key + ".look.spaces", false);
        boolean borders = Database.getInstance().getSettings().get(key + ".look.borders", false);

        addHeader(headerBlock("", StoreBundle.getString("STORE_ORDER").toUpperCase(), movement.getId(), pf)
                .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

        // Load company, customer and items.
        Company company = new Company();
        company.load();
        // Stays null when the movement has no customer id, and that null is what customerBlock
        // receives below.
        Customer customer = null;
        if(movement.getCustomerId() != null) {
            customer = new Customer();
            customer.setId(movement.getCustomerId());
            Database.getInstance().getEntityHandler().load(customer);
        }
        // The zero-price flag is read without the page key, so every page reading this name shares
        // one value, defaulting to true.
        Collection<Item> items = ItemLogic.loadListForConnectionAndPrice(new RecordConnection(movement), Database.getInstance().getSettings().get("store.showZeroPriceItems", true));

        // Add seller, buyer blocks.
        LBlock seller = movement.getType() == MovementType.TAKE_IN ? customerBlock(customer, AddressType.INVOICE_ADDRESS) :
                companyBlock(company, Database.getInstance().getUserHandler().getUser(), false);
        // For a TAKE_IN movement the customer is the seller and the company is the buyer. For
        // every other type the roles are swapped. The 60 and 40 percent widths together fill the
        // line.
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
        // The fixed 4-unit-high box is added only in the unframed layout, directly under the
        // seller/buyer line.
        if (!borders) {
            add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));
        }

        // Add dates block.
        line = datesBlock(new Date(), movement.getDeadline(), movement.getClosingTime(), borders);
        // An empty dates line is skipped entirely, so no bare bordered strip is drawn.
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
            // Unlike the later blocks, the header is added here without an index argument.
            addBlock(movementDataBlock(movement, 2)
                    .addHeader(newText(StoreBundle.getString("STORE_DATA").toUpperCase(), newFont(accentuatedFontStyle),
                    borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add items.
        if (items.size() > 0) {
            // The block is skipped when no items were loaded. The boolean passed to itemListBlock
            // and sumBlock is the same TAKE_IN test that chose the seller and buyer.
            addBlock(itemListBlock("items", items, movement.getType() == MovementType.TAKE_IN)
                    .addHeader(0, newText(StoreBundle.getString("STORE_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add sums block.
        if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
            addBlock(sumBlock(movement, items, movement.getType() == MovementType.TAKE_IN)
                    .addHeader(0, newText(StoreBundle.getString("STORE_SUM").toUpperCase(), newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add notes block.
        String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
        // This flag only decides whether the movement's own notes are passed in. The text from
        // settings is always passed.
        boolean movementText = Database.getInstance().getSettings().get(key + ".notes.movement", true);
        // The block shows when the block flag is on and there is
        // something to fill it: setting text, movement notes, or at least one empty row.
        if (Database.getInstance().getSettings().get(key + ".notesBlock", true) &&
                (isset(text) || isset(movement.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
            // The empty-row count is read again here with the same default of 0 that the condition
            // above used.
            addBlock(generalTextBlock(movementText ? movement.getNotes() : "", text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                            .addHeader(0, newText(StoreBundle.getString("STORE_NOTES").toUpperCase(), newFont(accentuatedFontStyle),
                                    borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add other block.
        text = Database.getInstance().getSettings().get(key + ".other.text", "");
        // The other block needs its flag plus either non-blank text from settings or a positive
        // empty-row count. It never takes the movement's notes.
        if (Database.getInstance().getSettings().get(key + ".otherBlock", true) &&
                (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
            addBlock(generalTextBlock("", text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0))
                            .addHeader(0, newText(StoreBundle.getString("STORE_OTHER").toUpperCase(), newFont(accentuatedFontStyle),
                                    borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add signs block.
        text = Database.getInstance().getSettings().get(key + ".signs.text", "");
        // Only the block flag is checked, not the text or the rows, so with the default of true
        // this block appears even when the text is empty and the rows are zero.
        if (Database.getInstance().getSettings().get(key + ".signsBlock", true) &&
                Database.getInstance().getSettings().get(key + ".signsBlock", true)) {
            // Passing the sign field makes the rendered signature component the one
            // getSignatureComponents returns.
            addBlock(handoverBlock(".signs", text,
                    Database.getInstance().getSettings().get(key + ".signs.emptyRows", 0),
                    StoreBundle.getString("STORE_CUSTOMER"),
                    StoreBundle.getString("STORE_SERVICE_PROVIDER"),
                    true, sign)
                    .addHeader(0, newText(StoreBundle.getString("STORE_TAKEOVER").toUpperCase(), newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Add extra page.
        if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
            // The extra page appears only when its flag is on and the trimmed title or body is
            // non-blank. The page break forces it onto a new page. A blank title is left out,
            // while the body block is still added when only the title is filled.
            String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
            String body = Database.getInstance().getSettings().get(key + ".extraPage.text", "");

            if (title.trim().length() > 0 || body.trim().length() > 0) {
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

        // The footer is added after all body blocks.
        addFooter(footerBlock(pf));
    }

    /**
     * Add block to page with optional spaces.
     * @param block Block to add.
     * @param helyKihagyasa Whether to leave space before the block.
     * @param borders Whether to draw borders.
     */
    private void addBlock(LInterface block, boolean helyKihagyasa, boolean borders) {
        // A full-width spacer box, 5 units high, comes before the block whenever helyKihagyasa is
        // true or borders are off. With helyKihagyasa false and borders true there is no spacer
        // and the first width is 0. With both true there is a spacer, and all four widths are 1.
        if (helyKihagyasa || !borders) {
            LInterface blokk = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(blokk);
        }
        if (borders) {
            block.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            // Here borders is false, so the conditional always yields 0 and all four widths are 0.
            block.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(block);
    }
}
