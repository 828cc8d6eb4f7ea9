/*
 * Lays out the printable return document for a store movement, either a take-in or a take-out.
 * setObject derives a settings key prefix, a settings dialog class and a printout name from the
 * movement type. resetPage then clears the page and rebuilds it: a header, a line with the seller
 * and buyer blocks (swapped between the two types), a dates line, optional blocks switched by
 * settings under the key prefix, an optional extra page and a footer. resetPage reads key and
 * movement, so setObject must run before it, and the sign field is shared between the signature
 * list and the handover block.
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
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws3.store.MovementState;
import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Visszáru dokumentum nyomtatványkép megjelenítése.
 * 
 */
public class PDFReturn extends StorePDFPage {

    /** Kézbesítési átvételi ív eleme. */
    private SignComponent sign = new SignComponent(StoreBundle.getString("STORE_TAKEOVER"));

    /**
     * Exposes the single signature element, the same instance that resetPage passes to the
     * handover block, so the caller sees the signature placed on the page.
     */
    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(new SignComponent[] { sign });
    }

    /**
     * The key, the dialog class and the name all read the movement's type, so they are set after
     * the superclass call.
     */
    public void setObject(AbstractDatabaseObject o) {

        super.setObject(o);
        // The prefix matches the one the settings dialogs use. For example, if the type id were 3,
        // the key is movement.printout.movement.3.return and every option below is read as that
        // prefix plus a suffix such as .look.spaces.
        key = (new StringBuilder("movement.printout.movement.")).append(
                movement.getType().getId()).append(".return").toString();
        settingsDialogClass = getSettingsClass(movement.getType());
        name = name = getPrintoutName(movement.getType());
    }

    /**
     * Picks the dialog for the movement type; any type other than TAKE_IN or TAKE_OUT gives null.
     */
    private static Class getSettingsClass(MovementType type) {

        if (type == MovementType.TAKE_IN)
            return PDFReturnTakeInSettings.class;
        if (type == MovementType.TAKE_OUT) {
            return PDFReturnTakeOutSettings.class;
        }
        return null;
    }

    /**
     * Same type switch as getSettingsClass, returning the localized title, or null for any other
     * type.
     */
    private static String getPrintoutName(MovementType type) {

        if (type == MovementType.TAKE_IN)
            return StoreBundle.getString("STORE_RETURN_TAKE_IN_PRINTOUT");
        if (type == MovementType.TAKE_OUT) {
            return StoreBundle.getString("STORE_RETURN_TAKE_OUT_PRINTOUT");
        }

        return null;
    }

    /**
     * Synchronized and starting with removeAll, so each call rebuilds the whole layout for the
     * given page format instead of stacking onto the previous content.
     */
    public synchronized void resetPage(PageFormat pf) {

        super.resetPage(pf);

        // Előző tartalom eltávolítása
        removeAll();

        // Both look options default to false: spaces adds gaps before blocks, and borders switches
        // to a grid look, changing borders, spacers and header alignment throughout.
        boolean spaces = Database.getInstance().getSettings().get(key + ".look.spaces",
                false);
        boolean borders = Database.getInstance().getSettings().get(key + ".look.borders",
                false);

        // Fejléc blokk
        addHeader(headerBlock(
                movement.getState() == MovementState.INVALID ? StoreBundle.getString(
                        "STORE_REVERSE").toUpperCase()
                        : "",
                movement.getType() == MovementType.TAKE_IN ? StoreBundle.getString(
                        "STORE_RETURN_TAKE_IN").toUpperCase() : StoreBundle.getString(
                        "STORE_RETURN_TAKE_OUT").toUpperCase(), movement.getId(), pf)
                .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

        // Cég objektum betöltése
        Company company = new Company();
        company.load();

        // Vevő objektum betöltése
        Customer customer = null;
        // A movement without a customer id leaves customer null, and null is what customerBlock
        // then receives.
        if (movement.getCustomerId() != null) {

            customer = new Customer();
            customer.setId(movement.getCustomerId());
            Database.getInstance().getEntityHandler().load(customer);
        }

        // Tételek lekérdezése
        Collection<Item> items = ItemLogic.loadListForConnectionAndPrice(
                new RecordConnection(movement), Database.getInstance().getSettings().get(
                        "store.showZeroPriceItems", true));

        // Beszálítási vagy kiadási bizonylat: Eladó adatai
        LBlock seller = movement.getType() == MovementType.TAKE_IN ? customerBlock(
                customer, AddressType.INVOICE_ADDRESS) : companyBlock(company, Database
                .getInstance().getUserHandler().getUser(), false);

        // Seller takes 60 percent and buyer 40 percent of the line width, so the two fill it
        // exactly. For take-in the customer is the seller and the company the buyer; for take-out
        // the roles are reversed.
        seller.setSizing(new LSizing(60, LSizing.PERCENT, 100, LSizing.PERCENT));
        seller.setMargin(new Insets(2, 2, 2, 4));
        // With borders on, the seller gets vertical rules on its sides; otherwise a zero-width
        // border is set, so a border object is always present.
        if (borders)
            seller.setBorder(new LLineBorder(0, 1, 0, 1, Color.black));
        else
            seller.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        seller.addHeader(0, newChoppedText(StoreBundle.getString("STORE_SELLER")
                .toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING,
                BorderFactory.createEmptyBorder(0, 0, 2, 2)));

        // Beszálítási vagy kiadási bizonylat: Vevő adatai
        LBlock buyer = movement.getType() == MovementType.TAKE_IN ? companyBlock(company,
                Database.getInstance().getUserHandler().getUser(), false)
                : customerBlock(customer, AddressType.INVOICE_ADDRESS);

        buyer.setSizing(new LSizing(40, LSizing.PERCENT, 100, LSizing.PERCENT));
        buyer.setMargin(new Insets(2, 2, 2, 2));
        if (borders)
            buyer.setBorder(new LLineBorder(0, 0, 0, 1, Color.black));
        else
            buyer.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        buyer.addHeader(0, newChoppedText(StoreBundle.getString("STORE_BUYER")
                .toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING,
                BorderFactory.createEmptyBorder(0, 0, 2, 2)));

        // Both party blocks sit side by side on one centered line.
        LLine line = newLine(LInterface.ALIGN_CENTER);
        add(line.add(seller).add(buyer));

        // Üres hely kihagyása
        if (!borders)
            add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));

        // Dátum, elszámolás, fizetési határidő blokk
        line = datesBlock(new Date(), movement.getDeadline(), movement.getClosingTime(),
                borders);
        // datesBlock gets the current time as the print date. The line is added only if it
        // produced at least one element, so an empty dates line leaves no framed strip.
        if (line.getObjectCount() > 0) {

            if (borders)
                line.setBorder(new LLineBorder(1, 1, 1, 1, Color.black));
            else
                line.setBorder(new LLineBorder(1, 0, 1, 0, Color.black));
            add(line);
        }

        /* ---------------------- */
        /* Konfigurációtól függő */
        /* ---------------------- */

        // Dokumentum adatai blokk
        if (Database.getInstance().getSettings().get(key + ".movementBlock", true)) {

            // Each optional block below is added through addBlock, so it gets the same spacing and
            // border rules; the movement data block is on by default.
            addBlock(movementDataBlock(movement, 2)
                    .addHeader(
                            newText(StoreBundle.getString("STORE_DATA").toUpperCase(),
                                    newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                                    AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Tételek blokk
        if (items.size() > 0) {

            // Skipped when no items were loaded; the boolean tells itemListBlock whether the
            // movement is a take-in.
            addBlock(itemListBlock("items", items,
                    movement.getType() == MovementType.TAKE_IN).addHeader(
                    0,
                    newText(StoreBundle.getString("STORE_ITEMS").toUpperCase(),
                            newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                            AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), spaces,
                    borders);
        }

        // Összesítő blokk
        if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {

            // Unlike the item list, the sum block does not depend on the item count and is printed
            // even when items is empty.
            addBlock(sumBlock(movement, items, movement.getType() == MovementType.TAKE_IN)
                    .addHeader(
                            0,
                            newText(StoreBundle.getString("STORE_SUM").toUpperCase(),
                                    newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                                    AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Megjegyzés
        String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
        // When true, the movement's own notes are printed together with the fixed text; otherwise
        // only the fixed text and the empty rows are printed.
        boolean movementText = Database.getInstance().getSettings().get(
                key + ".notes.movement", true);
        // The block appears when the notes block is on and there is something to show: fixed
        // text, movement notes, or at least one empty row.
        if (Database.getInstance().getSettings().get(key + ".notesBlock", true)
                && (isset(text) || isset(movement.getNotes()) || Database.getInstance()
                        .getSettings().get(key + ".notes.emptyRows", 0) > 0)) {

            // The empty row count is read again from the same setting used in the condition above.
            addBlock(generalTextBlock(movementText ? movement.getNotes() : "", text,
                    Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                    .addHeader(
                            0,
                            newText(StoreBundle.getString("STORE_NOTES").toUpperCase(),
                                    newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                                    AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Egyéb
        text = Database.getInstance().getSettings().get(key + ".other.text", "");
        // Shown only if enabled and there is fixed text or at least one empty row; an empty text
        // with zero rows drops the block.
        if (Database.getInstance().getSettings().get(key + ".otherBlock", true)
                && (isset(text) || Database.getInstance().getSettings().get(
                        key + ".other.emptyRows", 0) > 0)) {

            addBlock(generalTextBlock("", text,
                    Database.getInstance().getSettings().get(key + ".other.emptyRows", 0))
                    .addHeader(
                            0,
                            newText(StoreBundle.getString("STORE_OTHER").toUpperCase(),
                                    newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                                    AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))),
                    spaces, borders);
        }

        // Aláírási blokk
        text = Database.getInstance().getSettings().get(key + ".signs.text", "");
        if (Database.getInstance().getSettings().get(key + ".signsBlock", true)
                && Database.getInstance().getSettings().get(key + ".signsBlock", true)) {

            // Passes the shared sign element, so the same signature appears here and in
            // getSignatureComponents.
            addBlock(handoverBlock(".signs", text, Database.getInstance().getSettings()
                    .get(key + ".signs.emptyRows", 0), StoreBundle
                    .getString("STORE_CUSTOMER"), StoreBundle
                    .getString("STORE_SERVICE_PROVIDER"), true, sign).addHeader(
                    0,
                    newText(StoreBundle.getString("STORE_TAKEOVER").toUpperCase(),
                            newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                            AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), spaces,
                    borders);
        }

        /* --------- */
        /* Záradék */
        /* --------- */

        // Extra oldal
        if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {

            // Both values default to empty; whitespace-only values count as empty through the trim
            // checks below.
            String c = Database.getInstance().getSettings().get(key + ".extraPage.title",
                    "");
            String s = Database.getInstance().getSettings().get(key + ".extraPage.text",
                    "");

            // A page break is added only if there is a non-blank title or text, so a switched-on
            // but empty extra page adds nothing.
            if (c.trim().length() > 0 || s.trim().length() > 0) {

                // Új oldal
                add(new LAbstract.PageBreak());

                if (c.trim().length() > 0) {

                    add(newText(c, newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                            new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0))
                            .setBorder(new LLineBorder(0, 0, 1, 0)));
                }
                // Once the page exists, the text block is always added, even when only the title
                // is filled.
                LTextBlock textBlock = new LTextBlock(s, newFont(), WEST);
                textBlock.setMargin(new Insets(1, 2, 1, 2));
                add(textBlock);
            }
        }

        // Lábléc blokk
        addFooter(footerBlock(pf));
    }

    /**
     * Blokk nyomtatásképhez adás segédeljárása.
     * 
     * @param b
     *            Blokk.
     * @param helyKihagyasa
     *            Legyen-e benne üres hely.
     * @param borders
     *            Rácsos legyen-e a megjelenés.
     */
    private void addBlock(LInterface b, boolean helyKihagyasa, boolean borders) {

        // Üres hely
        if (helyKihagyasa || !borders) {

            // Fixed 5-unit high spacer across the full width; it is added whenever gaps are
            // requested or borders are off.
            LInterface blokk = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(blokk);
        }

        // Blokk felvétele a nyomtatásképhalmazba
        if (borders)
            b.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 1, 1, 1,
                    Color.black));
        else
            b.setBorder(new LLineBorder(helyKihagyasa && borders ? 1 : 0, 0, 0, 0,
                    Color.black));
        // Without borders, every side of the border is 0, because the helyKihagyasa && borders
        // test is false in that branch. With borders and gaps, the top side is 1, closing the
        // block against the spacer above it.
        add(b);
    }
}
