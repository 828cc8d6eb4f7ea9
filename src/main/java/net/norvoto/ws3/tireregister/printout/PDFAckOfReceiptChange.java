/*
 * Builds the acknowledgement-of-receipt printout for a tire change, laying the page out from top
 * to bottom on each page reset. setObject derives the taken-out tire from the changed-tire id of
 * the current tire. resetPage then rebuilds the whole page from the tire, customer, company and
 * thing together with the settings under the page key, and most blocks can be turned on or off by
 * a boolean setting. addBlock applies the shared spacing and border style to each block. The
 * single signature component is both returned by getSignatureComponents and placed in the handover
 * block.
 */
package net.norvoto.ws3.tireregister.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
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
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

/**
 * Creates acknowledge of receipt change printout on the fly.
 */
public class PDFAckOfReceiptChange extends TirePDFPage {
    /**
     * Null whenever the current tire has no changed-tire id; resetPage then leaves out the
     * take-out tire block.
     */
    private Tire takeOutTire;
    /**
     * The same instance is returned by getSignatureComponents and passed into the handover block,
     * so both refer to one signature.
     */
    private SignComponent sign = new SignComponent(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER"));

    /**
     * Creates new instance of pdf acknowledge of receipt change page.
     */
    public PDFAckOfReceiptChange() {
        // The key passed here is the prefix for every setting that resetPage reads, such as key +
        // ".appearance.space".
        super("tireHotel.printout.ackOfReceiptChange", PDFAckOfReceiptChangeSettings.class,
                TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT_CHANGE"));
    }

    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(sign);
    }

    @Override
    public void setObject(AbstractDatabaseObject object) {
        // takeOutTire is derived from the tire field as it stands after the superclass call, so
        // the call has to come first.
        super.setObject(object);
        // Reset first, so a previous object's take-out tire does not carry over when the new tire
        // has no changed-tire id.
        takeOutTire = null;
        if (tire != null && tire.getChangedTireId() != null) {
            takeOutTire = new Tire();
            takeOutTire.setId(tire.getChangedTireId());
            Database.getInstance().getEntityHandler().load(takeOutTire);
        }
    }

    /**
     * When spaces are on or borders are off, a full-width spacer box of fixed height 5 goes in
     * before the block. With borders on, the last three border widths are 1, and the first is 1
     * only when spaces are on as well; with borders off, all four are 0. For example, spaces off
     * and borders on give no spacer and widths (0,1,1,1).
     */
    private void addBlock(LInterface b, boolean spaces, boolean borders) {
        // Add box in case spaces are used:
        if (spaces || !borders) {
            final LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }

        // Add block after box in case of spaces (otherwise border is hidden):
        if (borders) {
            b.setBorder(new LLineBorder((spaces && borders ? 1 : 0), 1, 1, 1, Color.black));
        } else {
            b.setBorder(new LLineBorder((spaces && borders ? 1 : 0), 0, 0, 0, Color.black));
        }
        add(b);
    }

    @Override
    public synchronized void resetPage(PageFormat pf) {
        super.resetPage(pf);
        // The page is emptied on every reset, so repeated resets rebuild the layout without
        // duplicating blocks.
        removeAll();
        // With no tire, only an error is logged and the page stays empty, without even a header or
        // footer.
        if (tire == null) {
            Log.error("Tire is null.");
        } else {

            // Both appearance flags default to false, so with no settings each block gets a spacer
            // and no border.
            final boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
            final boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

            // Header:
            addHeader(headerBlock(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT").toUpperCase(), tire.getId(), pf)
                    .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

            // Company block:
            final LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
            // The company and customer blocks each take half the width and sit side by side in one
            // line; with borders on, a vertical separator box goes between them.
            companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            companyBlock.setMargin(new Insets(2, 2, 2, 4));

            // Customer block:
            final LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
            customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
            customerBlock.setMargin(new Insets(2, 2, 2, 2));
            customerBlock.addHeader(newChoppedText(TireRegisterBundle.getString("TIRE_REGISTER_CUSTOMER").toUpperCase(),
                    newFont(accentuatedFontStyle),
                    NORTH_WEST, AUTO_SIZING,
                    BorderFactory.createEmptyBorder(0, 0, 2, 2)));
            LLine line = newLine(LInterface.ALIGN_CENTER);
            line.add(companyBlock);
            if (borders) {
                line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
            }
            line.add(customerBlock);
            addBlock(line, space, borders);

            // In case the date block is set, add it to document:
            if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
                // The dates block gets the current time along with the tire's start and end times.
                // It is added only when it holds at least one object, and without borders it gets
                // its own horizontal lines instead.
                line = datesBlock(Calendar.getInstance().getTime(), tire.getStartTime(), tire.getEndTime(), borders);
                if (line.getObjectCount() > 0) {
                    if (!borders) {
                        line.setBorder(new LLineBorder(1, 0, 1, 0));
                    }
                    addBlock(newBox(line, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
                }
            }

            // Add take out tire description:
            if (takeOutTire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
                addBlock(tireDataBlock(takeOutTire, 2)
                        .addHeader(newText(TireRegisterBundle.getString("TIRE_REGISTER_DATA_OF_TAKE_OUT_TIRE").toUpperCase(),
                                newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            if (Database.getInstance().getSettings().get(key + ".tireBlock", true)) {

                // Add take in tire description:
                addBlock(tireDataBlock(tire, 2)
                        .addHeader(newText(TireRegisterBundle.getString("TIRE_REGISTER_DATA_OF_TAKE_IN_TIRE").toUpperCase(),
                                newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // A single service line is built from the tire's price, tax rate and quantity for the
            // services block. The quantity goes through intValue, so only its whole-number part is
            // kept.
            Item s = new Item();
            s.name = TireRegisterBundle.getString("TIRE_REGISTER_SERVICE_NAME").toUpperCase();
            s.sellingPrice.netPrice = tire.getPrice();
            s.sellingPrice.taxRate = tire.getTaxRate();
            s.price.netPrice = tire.getPrice();
            s.price.taxRate = tire.getTaxRate();
            s.quantity = BigDecimal.valueOf(tire.getQuantity().intValue());
            s.unit = TireRegisterBundle.getString("TIRE_REGISTER_PCS");

            // The thing block needs both a thing on the page and its setting, which defaults to
            // on.
            if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
                addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(),
                        newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING)
                        .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }
            if (Database.getInstance().getSettings().get(key + ".servicesBlock", true)) {
                addBlock(itemListBlock(Arrays.asList(s))
                        .addHeader(0, newText(TireRegisterBundle.getString("TIRE_REGISTER_SERVICE_PRICE").toUpperCase(),
                                newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // Add conditions title:
            String notes = Database.getInstance().getSettings().get(key + ".conditions.text", "");
            // The conditions block is shown only when it is enabled and its settings text is set;
            // the number of empty rows defaults to 0.
            if (Database.getInstance().getSettings().get(key + ".conditionsBlock", true) && isset(notes)) {
                addBlock(emptyRowsBlock(notes, Database.getInstance().getSettings().get(key + ".conditions.emptyRows", 0))
                        .addHeader(newText(TireRegisterBundle.getString("TIRE_REGISTER_STATES").toUpperCase(),
                                newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            notes = Database.getInstance().getSettings().get(key + ".notes.text", "");
            // The notes block is shown when it is enabled and at least one of three holds: the
            // settings text is set, the tire has notes, or empty rows are configured above 0.
            if (Database.getInstance().getSettings().get(key + ".notesBlock", true)
                    && (isset(notes) || isset(tire.getNotes())
                    || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
                addBlock(notesBlock(tire.getNotes(), notes,
                        Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                        .addHeader(0, newText(TireRegisterBundle.getString("TIRE_REGISTER_NOTES").toUpperCase(),
                                newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // Handover:
            if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
                // The handover block carries the issuer and customer labels along with the shared
                // signature component.
                addBlock(handoverBlock(".handover",
                        Database.getInstance().getSettings().get(key + ".handover.text", ""),
                        Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
                        TireRegisterBundle.getString("TIRE_REGISTER_ISSUER"),
                        TireRegisterBundle.getString("TIRE_REGISTER_CUSTOMER"), sign)
                        .addHeader(0, newText(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER").toUpperCase(),
                                newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING)
                                .setMargin(new Insets(1, 1, 1, 0))), space, borders);
            }

            // Extra page feature:
            if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
                final String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
                final String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
                // An extra page is started only when the title or the text is non-blank after
                // trimming. A title alone still adds an empty text block after it.
                if (title.trim().length() > 0 || txt.trim().length() > 0) {
                    add(new LAbstract.PageBreak());
                    if (title.trim().length() > 0) {
                        add(newText(title, newFont(accentuatedFontStyle), (borders ? CENTER : WEST), new LSizing(100, LSizing.PERCENT))
                                .setMargin(new Insets(1, 0, 1, 0))
                                .setBorder(new LLineBorder(0, 0, 1, 0)));
                    }

                    LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                    textBlock.setMargin(new Insets(1, 2, 1, 2));
                    add(textBlock);
                }
            }

            // Footer:
            addFooter(footerBlock(pf));
        }
    }

}
