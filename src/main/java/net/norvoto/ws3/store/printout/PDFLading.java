/*
 * Lays out the lading printout of a store movement as a page of LPDF blocks. resetPage clears the
 * page and rebuilds it from the inherited movement and from settings read under the page key. In
 * order, it adds a header, a seller/buyer line, dates, movement data, items, sums, notes, other
 * text, signatures, an optional extra page and a footer. The two look flags, spaces and borders,
 * decide through addBlock whether spacer boxes go between blocks and which border widths each
 * block gets. The one SignComponent is both put into the signature block and returned by
 * getSignatureComponents.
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
import net.norvoto.ws3.store.MovementState;
import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

@SuppressWarnings("serial")
public class PDFLading extends StorePDFPage {
    /**
     * Created once per page and handed to handoverBlock on every rebuild, so
     * getSignatureComponents returns the same object the layout contains.
     */
    private SignComponent sign = new SignComponent(StoreBundle.getString("STORE_TAKEOVER"));

    public PDFLading() {
        // This key is the prefix for every key + "..." settings lookup below; PDFLadingSettings is
        // built with the same string.
        super("movement.printout.movement.lading",  PDFLadingSettings.class, StoreBundle.getString("STORE_LADING"));
    }

    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(sign);
    }

    @Override
    public synchronized void resetPage(PageFormat pageFormat) {
        super.resetPage(pageFormat);
        // Each reset starts from an empty page; without removeAll a second reset would append a
        // second copy of every block.
        removeAll();
        // Both look flags default to false and are passed to every addBlock call; keretesblokkok
        // also switches section titles from WEST to CENTER.
        boolean helyKezdesre = Database.getInstance().getSettings().get(key + ".look.spaces", false);
        boolean keretesblokkok = Database.getInstance().getSettings().get(key + ".look.borders", false);
        // Fejléc
        addHeader(
                headerBlock(
                        movement.getState() == MovementState.INVALID ? StoreBundle.getString("STORE_REVERSE").toUpperCase() : "",
                        StoreBundle.getString("STORE_LADING").toUpperCase(),
                        movement.getId(),
                        pageFormat
                ).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
        Company company = new Company();
        company.load();
        Customer partner = null;
        // partner stays null when the movement has no customer id, and customerBlock then receives
        // null.
        if ( movement.getCustomerId() != null ) {
            partner = new Customer();
            partner.setId(movement.getCustomerId());
            Database.getInstance().getEntityHandler().load(partner);
        }
        // Zero-price items are included unless store.showZeroPriceItems is set to false.
        Collection<Item> termekek = ItemLogic.loadListForConnectionAndPrice(
                new RecordConnection(movement),
                Database.getInstance().getSettings().get("store.showZeroPriceItems", true));
        // The parties swap by type: for TAKE_IN the customer is the seller and the company the
        // buyer, and for any other type the reverse. The seller side takes 60 percent of the line
        // width and the buyer side 40.
        LBlock eladoBlokk = movement.getType() == MovementType.TAKE_IN ? customerBlock(partner, AddressType.INVOICE_ADDRESS) : companyBlock(company, Database.getInstance().getUserHandler().getUser(), false);
        eladoBlokk.setSizing(new LSizing(60,LSizing.PERCENT,100,LSizing.PERCENT));
        eladoBlokk.setMargin(new Insets(2,2,2,4));
        // With borders on, the seller block sets two of its edge widths to 1 and the buyer block
        // one; with borders off, all widths are 0.
        if ( keretesblokkok ) {
            eladoBlokk.setBorder(new LLineBorder(0, 1, 0, 1, Color.black));
        } else {
            eladoBlokk.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        eladoBlokk.addHeader(0, newChoppedText(StoreBundle.getString("STORE_SELLER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
        LBlock vevoBlokk = movement.getType() == MovementType.TAKE_IN ? companyBlock(company, Database.getInstance().getUserHandler().getUser(), false) : customerBlock(partner, AddressType.INVOICE_ADDRESS);
        vevoBlokk.setSizing(new LSizing(40,LSizing.PERCENT,100,LSizing.PERCENT));
        vevoBlokk.setMargin(new Insets(2,2,2,2));
        if ( keretesblokkok ) {
            vevoBlokk.setBorder(new LLineBorder(0, 0, 0, 1, Color.black));
        } else {
            vevoBlokk.setBorder(new LLineBorder(0, 0, 0, 0, Color.black));
        }
        vevoBlokk.addHeader(0, newChoppedText(StoreBundle.getString("STORE_BUYER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
        LLine line = newLine(LInterface.ALIGN_CENTER);
        add(line
                .add(eladoBlokk)
                .add(vevoBlokk)
        );
        // Függőleges helykihagyás
        if ( !keretesblokkok ) {
            // With borders off, a fixed spacer 4 high separates the party line from the dates.
            add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));
        }
        // Adatblokk: dátumok
        line = datesBlock(new Date(), movement.getDeadline(), movement.getClosingTime(), keretesblokkok);
        if ( line.getObjectCount() > 0 ) {
            if ( keretesblokkok ) {
                line.setBorder(new LLineBorder(1, 1, 1, 1, Color.black));
            } else {
                line.setBorder(new LLineBorder(1, 0, 1, 0, Color.black));
            }
            add(line);
        }
        // On by default; set movementBlock to false to drop the data block.
        if ( Database.getInstance().getSettings().get(key + ".movementBlock", true) ) {
            addBlock(
                    movementDataBlock(movement, 2).addHeader(
                            newText(
                                    StoreBundle.getString("STORE_DATA").toUpperCase(),
                                    newFont(accentuatedFontStyle),
                                    keretesblokkok ? CENTER : WEST,
                                    AUTO_SIZING
                            ).setMargin(new Insets(1, 1, 1, 0))),
                    helyKezdesre, keretesblokkok);
        }
        // Blokk: termékek
        if ( termekek.size() > 0 ) {
            // Skipped when no items were loaded; the last argument is true only for TAKE_IN
            // movements, the same test that picks seller and buyer.
            addBlock(
                    itemListBlock("items",  termekek, movement.getType() == MovementType.TAKE_IN).addHeader(
                            0,
                            newText(StoreBundle.getString("STORE_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), keretesblokkok ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))
                    ),
                    helyKezdesre, keretesblokkok);
        }
        // Blokk: összesen
        if ( Database.getInstance().getSettings().get(key + ".sumBlock", true) ) {
            // Uses the same item collection as the item list, so the sums match the printed rows.
            addBlock(sumBlock(movement, termekek, movement.getType() == MovementType.TAKE_IN).
                    addHeader(
                            0,
                            newText(StoreBundle.getString("STORE_SUM").toUpperCase(), newFont(accentuatedFontStyle), keretesblokkok ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))
                    ),
                    helyKezdesre, keretesblokkok);
        }
        // Jegyzetek
        String jegyzetSzoveg = Database.getInstance().getSettings().get(key + ".notes.text", "");
        // When notes.movement is false the movement's own notes are not printed, but they still
        // count toward showing the block. For example, with no configured text, no movement notes
        // and emptyRows 3, the block is still added with three blank rows.
        boolean jegyzetMozgasbol = Database.getInstance().getSettings().get(key + ".notes.movement", true);
        if ( Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(jegyzetSzoveg) || isset(movement.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
            addBlock(
                    generalTextBlock(
                            jegyzetMozgasbol ? movement.getNotes() : "",
                            jegyzetSzoveg,
                            Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).
                            addHeader(
                                    0,
                                    newText(StoreBundle.getString("STORE_NOTES").toUpperCase(), newFont(accentuatedFontStyle), keretesblokkok ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))
                            ),
                    helyKezdesre, keretesblokkok);
        }
        // Egyéb
        jegyzetSzoveg = Database.getInstance().getSettings().get(key + ".other.text", "");
        // Same rule as the notes block, without movement notes: it needs configured text or at
        // least one empty row.
        if ( Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(jegyzetSzoveg) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0) ) {
            addBlock(
                    generalTextBlock("",
                            jegyzetSzoveg, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).
                            addHeader(
                                    0,
                                    newText(StoreBundle.getString("STORE_OTHER").toUpperCase(), newFont(accentuatedFontStyle), keretesblokkok ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))
                            ),
                    helyKezdesre, keretesblokkok);
        }
        // Aláírások
        jegyzetSzoveg = Database.getInstance().getSettings().get(key + ".signs.text", "");
        // Enabled by default; the handover block receives the customer and service-provider labels
        // and the shared sign component.
        if ( Database.getInstance().getSettings().get(key + ".signsBlock", true) && Database.getInstance().getSettings().get(key + ".signsBlock", true) ) {
            addBlock(
                    handoverBlock(
                            ".signs",
                            jegyzetSzoveg,
                            Database.getInstance().getSettings().get(key + ".signs.emptyRows", 0),
                            StoreBundle.getString("STORE_CUSTOMER"),
                            StoreBundle.getString("STORE_SERVICE_PROVIDER"),
                            true, sign).
                            addHeader(
                                    0,
                                    newText(StoreBundle.getString("STORE_TAKEOVER").toUpperCase(), newFont(accentuatedFontStyle), keretesblokkok ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))
                            ),
                    helyKezdesre, keretesblokkok);
        }
        // Plusz oldal
        if ( Database.getInstance().getSettings().get(key + ".extraPageBlock", false) ) {
            // The extra page is off by default and is added only when its title or text is
            // non-blank after trimming; the page break puts it on a new page.
            String szoveg = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
            String tartalom = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
            if ( szoveg.trim().length() > 0 || tartalom.trim().length() > 0 ) {
                add(new LAbstract.PageBreak());
                if ( szoveg.trim().length() > 0 ) {
                    // The title line, with its border, is added only when the title is non-blank,
                    // while the text block is added whenever the page is.
                    add(newText(szoveg, newFont(accentuatedFontStyle), keretesblokkok ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0,0,1,0)));
                }
                LTextBlock textBlock = new LTextBlock(tartalom, newFont(), WEST);
                textBlock.setMargin(new Insets(1, 2, 1, 2));
                add(textBlock);
            }
        }
        // The footer is added last, after all body blocks.
        addFooter(footerBlock(pageFormat));
    }

    /**
     * Adds a body block with the spacing and borders chosen by the two look flags. A fixed spacer
     * 5 high goes first when spaces are on or borders are off. In the bordered branch the first
     * width is 1 only when spaces are on; in the borderless branch it is always 0, because
     * keretesblokkok is false there. Example: spaces false and borders true gives no spacer and
     * widths 0,1,1,1; spaces true and borders true gives a spacer and 1,1,1,1.
     */
    private void addBlock(LInterface b, boolean helyKihagyasa, boolean keretesblokkok) {
        if ( helyKihagyasa || !keretesblokkok ) {
            LInterface blokk = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(blokk);
        }
        if ( keretesblokkok ) {
            b.setBorder(new LLineBorder(helyKihagyasa && keretesblokkok ? 1 : 0, 1, 1, 1, Color.black));
        } else {
            b.setBorder(new LLineBorder(helyKihagyasa && keretesblokkok ? 1 : 0, 0, 0, 0, Color.black));
        }
        add(b);
    }

}
