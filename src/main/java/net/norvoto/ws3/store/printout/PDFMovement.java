/*
 * Builds the printable PDF page for a stock take-in or take-out movement. setObject derives three
 * values from the movement's type: the settings key prefix, the settings dialog class and the
 * printout title. resetPage rebuilds the page from scratch, reading layout switches and per-block
 * toggles stored under that prefix. It adds, in order, the header, the seller/buyer line, the
 * dates and then the optional blocks, each framed through addBlock, with an optional extra page
 * before the footer. The single sign field is both placed in the handover block and returned by
 * getSignatureComponents.
 */
package net.norvoto.ws3.store.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Calendar;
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
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws3.store.MovementState;
import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Árukiadás vagy -bevétel PDF nyomtatványa.
 */
public class PDFMovement
        extends StorePDFPage {
    /** Átadás-átvétel komponense. */
    private SignComponent sign = new SignComponent(StoreBundle.getString("STORE_TAKEOVER"));

    /**
     * Wraps the same sign instance that resetPage hands to handoverBlock, so callers reach the
     * signature area actually laid out on the page; the list is fixed-size.
     */
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(sign);
    }

    @Override
    public void setObject(AbstractDatabaseObject object) {
        // Runs first because the three assignments below all read movement's type.
        super.setObject(object);
        // For a type whose id is X the prefix becomes "movement.printout.movement.X", the same
        // string the TakeIn/TakeOut settings constructors build, so the dialog and this page share
        // one set of settings.
        key = "movement.printout.movement."+movement.getType().getId();
        // Null for any type other than TAKE_IN or TAKE_OUT.
        settingsDialogClass = getSettingsClass(movement.getType());
        name = name = getPrintoutName(movement.getType());
    }

    /**
     * A beállítás dialógus osztálya.
     * @param tipus A mozgás típusa.
     * @return A megfelelő osztály, vagy null.
     */
    private static Class getSettingsClass(MovementType tipus) {
        if (tipus == MovementType.TAKE_IN) return PDFMovementTakeInSettings.class;
        if (tipus == MovementType.TAKE_OUT) return PDFMovementTakeOutSettings.class;
        // Every other movement type gets no settings dialog class.
        return null;
    }

    /**
     * Visszaadja az adott típusú mozgás megfelelő megnevezését.
     * @param type A mozgás típusa.
     * @return A típusnak megfelelő felirat.
     */
    private static String getPrintoutName(MovementType type) {
        if (type == MovementType.TAKE_IN) return StoreBundle.getString("STORE_TAKE_IN");
        if (type == MovementType.TAKE_OUT) return StoreBundle.getString("STORE_TAKE_OUT");
        // Every other movement type gets a null title.
        return null;
    }

    /**
     * Teljesen újratölti az oldalat.
     */
    @Override
    public synchronized void resetPage(PageFormat pf) {
        // removeAll empties the page after the superclass reset, so repeated resets rebuild rather
        // than append a second copy of every block.
        super.resetPage(pf);
        removeAll();

        // Both look switches default to off; spaces controls the spacer before each block in
        // addBlock, and borders switches the frames and header alignments throughout the page.
        final boolean spaces = Database.getInstance().getSettings().get(key+".look.spaces", false);
        final boolean borders = Database.getInstance().getSettings().get(key+".look.borders", false);

        // The left header text is filled only for an INVALID movement; the title uses the take-in
        // label for TAKE_IN and the take-out label for every other type.
        addHeader(
            headerBlock(movement.getState() == MovementState.INVALID ?
                StoreBundle.getString("STORE_REVERSE").toUpperCase() : "",
            movement.getType() == MovementType.TAKE_IN ?
                StoreBundle.getString("STORE_TAKE_IN").toUpperCase() : StoreBundle.getString("STORE_TAKE_OUT").toUpperCase(),
            movement.getId(), pf)
        .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

        // Company data is reloaded on every reset, so changes show up on the next rebuild.
        final Company company = new Company();
        company.load();

        // Stays null when the movement has no customer id, and is passed on as null to
        // customerBlock.
        Customer customer = null;
        if (movement.getCustomerId() != null) {
            customer = new Customer();
            customer.setId(movement.getCustomerId());
            Database.getInstance().getEntityHandler().load(customer);
        }

        // The zero-price switch is read from a global store key, not from this printout's prefix,
        // and defaults to including zero-price items.
        final Collection<Item> items = ItemLogic.loadListForConnectionAndPrice(new RecordConnection(movement), Database.getInstance().getSettings().get("store.showZeroPriceItems", true));

        // Címek, dátumok, stb
        LLine line;
        // Party roles depend on direction: for TAKE_IN the customer is the seller and the company
        // the buyer; for every other type the company sells and the customer buys.
        LBlock seller = movement.getType() == MovementType.TAKE_IN ? customerBlock(customer, AddressType.INVOICE_ADDRESS) : companyBlock(company, Database.getInstance().getUserHandler().getUser(), false);
        // The 60 percent width here and the buyer's 40 percent split the line fully between the
        // two blocks.
        seller.setSizing(new LSizing(60, LSizing.PERCENT, 100, LSizing.PERCENT));
        seller.setMargin(new Insets(2, 2, 2, 4));
        if (borders) {
            seller.setBorder(new LLineBorder(0, 1, 0, 1, Color.black));
        } else {
            seller.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        // Inserts the label at index 0, so it sits above the address content already in the block.
        seller.addHeader(0, newChoppedText(StoreBundle.getString("STORE_SELLER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

        LBlock buyer = movement.getType() == MovementType.TAKE_IN ? companyBlock(company, Database.getInstance().getUserHandler().getUser(), false) : customerBlock(customer, AddressType.INVOICE_ADDRESS);
        buyer.setSizing(new LSizing(40, LSizing.PERCENT, 100, LSizing.PERCENT));
        buyer.setMargin(new Insets(2, 2, 2, 2));
        if (borders) {
            buyer.setBorder(new LLineBorder(0, 0, 0, 1, Color.black));
        } else {
            buyer.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        buyer.addHeader(0, newChoppedText(StoreBundle.getString("STORE_BUYER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

        line = newLine(LInterface.ALIGN_CENTER);
        add(line.add(seller).add(buyer));

        // Without borders a fixed 4-unit spacer separates the addresses from the dates; with
        // borders the framed dates line follows directly.
        if (!borders) add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));

        // Dátumok
        line = datesBlock(new Date(), movement.getDeadline(), movement.getClosingTime(), borders);
        // datesBlock can return an empty line, which is then skipped entirely rather than drawn as
        // an empty framed strip.
        if (line.getObjectCount() > 0) {
            if (borders) {
                line.setBorder(new LLineBorder(1, 1, 1, 1, Color.black));
            } else {
                line.setBorder(new LLineBorder(1, 0, 1, 0, Color.black));
            }
            add(line);
        }

        // Mozgás adatai
        if (Database.getInstance().getSettings().get(key+".movementBlock", true)) {
            // Enabled by default; the header is added without an index here, unlike the other
            // blocks.
            LBlock container = movementDataBlock(movement, 2)
                    .addHeader(newText(
                            StoreBundle.getString("STORE_DATA").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST,
                                AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0)));
            addBlock(container, spaces, borders);
        }

        // Tételek
        if (items.size() > 0) {
            // Skipped when no items were loaded; the boolean tells itemListBlock whether the
            // movement is a take-in.
            LBlock container = itemListBlock("items", items, movement.getType() == MovementType.TAKE_IN)
                    .addHeader(0, newText(
                            StoreBundle.getString("STORE_ITEMS").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST,
                                AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0)));
            addBlock(container, spaces, borders);
        }

        // Összesítő
        if (Database.getInstance().getSettings().get(key+".sumBlock", true)) {
            // Unlike the item list, the sum block is shown by default even when the item
            // collection is empty.
            LBlock container = sumBlock(movement, items, movement.getType() == MovementType.TAKE_IN)
                    .addHeader(0, newText(
                            StoreBundle.getString("STORE_SUM").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST,
                            AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0)));
            addBlock(container, spaces, borders);
        }

        // Megjegyzések
        String text = Database.getInstance().getSettings().get(key+".notes.text", "");
        boolean movementText = Database.getInstance().getSettings().get(key+".notes.movement", true);
        // The notes block appears only if it is enabled, and only if
        // there is something to show: configured text, movement notes, or at least one empty row.
        if (Database.getInstance().getSettings().get(key+".notesBlock", true) && (isset(text) || isset(movement.getNotes()) || Database.getInstance().getSettings().get(key+".notes.emptyRows", 0) > 0)) {
            // With notes.movement off the movement's own notes are replaced by an empty string;
            // the configured text and empty-row count are passed through.
            LBlock container = generalTextBlock(movementText ? movement.getNotes() : "", text, Database.getInstance().getSettings().get(key+".notes.emptyRows", 0))
                    .addHeader(0, newText(
                            StoreBundle.getString("STORE_NOTES").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST,
                                AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0)));
            addBlock(container, spaces, borders);
        }

        // Egyéb
        text = Database.getInstance().getSettings().get(key+".other.text", "");
        // Shown only with non-empty text or a positive row count; for example empty text with
        // other.emptyRows 3 still prints the block, generalTextBlock getting 3.
        if (Database.getInstance().getSettings().get(key+".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key+".other.emptyRows", 0) > 0)) {
            LBlock container = generalTextBlock("", text, Database.getInstance().getSettings().get(key+".other.emptyRows", 0))
                .addHeader(0, newText(
                    StoreBundle.getString("STORE_OTHER").toUpperCase(),
                    newFont(accentuatedFontStyle),
                    borders ? CENTER : WEST,
                        AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0)));
            addBlock(container, spaces, borders);
        }

        // "Átadás-átvétel"
        Date now = Calendar.getInstance().getTime();
        text = Database.getInstance().getSettings().get(key+".signs.text", "");
        if (Database.getInstance().getSettings().get(key+".signsBlock", true)) {
            // Passing the sign field here is what makes getSignatureComponents return the
            // component placed on this page.
            LBlock container = handoverBlock(".signs", text, Database.getInstance().getSettings().get(key+".signs.emptyRows", 0), StoreBundle.getString("STORE_CUSTOMER"), StoreBundle.getString("STORE_SERVICE_PROVIDER"), true, sign)
                    .addHeader(0, newText(
                            StoreBundle.getString("STORE_TAKEOVER").toUpperCase(),
                            newFont(accentuatedFontStyle),
                            borders ? CENTER : WEST,
                            AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0)));
            addBlock(container, spaces, borders);
        }

        // Extra oldal szöveg.
        if (Database.getInstance().getSettings().get(key+".extraPageBlock", false)) {
            // Both values default to empty; the extra-page toggle itself defaults to off.
            String c = Database.getInstance().getSettings().get(key+".extraPage.title", "");
            String s = Database.getInstance().getSettings().get(key+".extraPage.text", "");

            // Ha a cím vagy a szöveg nem üres, akkor csináljunk belőle oldalt
            if (c.trim().length() > 0 || s.trim().length() > 0) {
                // The page break puts the extra text on a page of its own; whitespace-only title
                // and text count as empty, so no blank page is produced.
                add(new LAbstract.PageBreak());
                if (c.trim().length() > 0) {
                    // The title line spans the full width and has a one-sided rule under its text,
                    // and is omitted when blank.
                    add(newText(c, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                }
                LTextBlock textBlock = new LTextBlock(s, newFont(), WEST);
                textBlock.setMargin(new Insets(1, 2, 1, 2));
                add(textBlock);
            }
        }

        // Added last, after all body blocks, via the footer slot.
        addFooter(footerBlock(pf));
    }

    /**
     * Blokk hozzáadása térközzel és kerettel.
     * @param b Az oda csatolandó blokk.
     * @param helyKihagyasa Legyen-e térköz a blokk előtt.
     * @param keret Legyen-e keret.
     */
    private void addBlock(LInterface b, boolean helyKihagyasa, boolean keret) {
        // A 5-unit spacer precedes the block whenever spacing is on or borders are off; only
        // borders without spacing lets the block sit right against the previous one.
        if (helyKihagyasa || !keret) {
            LInterface blokk = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(blokk);
        }
        if (keret) {
            // The first edge width is 1 only when a spacer was added, so with spacing off
            // consecutive framed blocks skip that edge and join onto the previous frame.
            b.setBorder(new LLineBorder(helyKihagyasa && keret ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            // With borders off the first value is also 0, so every edge width is zero.
            b.setBorder(new LLineBorder(helyKihagyasa && keret ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(b);
    }
}
