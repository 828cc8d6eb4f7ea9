/*
 * Lays out a printable delivery note for one tire record. resetPage clears the page and rebuilds
 * it from the tire, customer, company and optional thing inherited from TirePDFPage. It reads
 * which blocks to show and how to frame them from database settings under the key given to the
 * superclass. Every body block except the extra page goes through addBlock, which applies the
 * shared spacing and border choices. The single signature field is placed in the handover block
 * and is also returned by getSignatureComponents, so callers reach the same instance that is laid
 * out.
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
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFDeliveryNote extends TirePDFPage {
    private SignComponent sign = new SignComponent(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER"));

    /** Creates a new instance of PDFDeliveryNote */
    public PDFDeliveryNote() {
        super("tireHotel.printout.deliveryNote", PDFDeliveryNoteSettings.class, TireRegisterBundle.getString("DELIVERY_NOTE"));
    }

    public List<SignComponent> getSignatureComponents() {
        return Arrays.asList(new SignComponent[] {sign});
    }

    /**
     * Adds a content block, first inserting a full-width spacer 5 units high whenever spacing is
     * on or borders are off, so bordered blocks without spacing sit directly on each other. With
     * borders on, the content gets widths (1,1,1,1) when spacing is on and (0,1,1,1) when it is
     * off. With borders off, all widths are 0.
     */
    private void addBlock(LInterface content, boolean spaces, boolean borders) {
        if (spaces || !borders) {
            LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
            add(block);
        }

        if (borders) content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
        else content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
        add(content);
    }

    @Override
    public synchronized void resetPage(PageFormat pageFormat) {
        // removeAll follows the superclass reset, so blocks from an earlier call do not pile up on
        // the page.
        super.resetPage(pageFormat);
        removeAll();

        // With no tire, nothing is added here, not even the header or footer.
        if (tire == null) {
            Log.error("Tire is null.");
            return;
        }

        // Both appearance flags default to false, which gives a spacer before each block and no
        // frames.
        boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
        boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

        addHeader(headerBlock(TireRegisterBundle.getString("DELIVERY_NOTE").toUpperCase(), tire.getId(), pageFormat).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

        LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
        companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
        companyBlock.setMargin(new Insets(2, 2, 2, 4));
        companyBlock.addHeader(newChoppedText(TireRegisterBundle.getString("SELLER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0,0,2,2)));

        LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
        customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
        customerBlock.setMargin(new Insets(2, 2, 2, 2));
        customerBlock.addHeader(newChoppedText(TireRegisterBundle.getString("BUYER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0,0,2,2)));

        // The seller and buyer halves each take 50% of the width, side by side. The divider box
        // between them is added only when borders are on.
        LLine line = newLine(LInterface.ALIGN_CENTER);
        line.add(companyBlock);
        if (borders) line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0,1,0,0)));
        line.add(customerBlock);

        addBlock(line, space, borders);

        // The dates, tire, thing, services, notes and handover blocks are shown unless their
        // settings turn them off.
        if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
            LLine dates = datesBlock(Calendar.getInstance().getTime(), tire.getStartTime(), tire.getEndTime(), borders);
            // A dates line with no objects is skipped, so no empty block is drawn.
            if (dates.getObjectCount() > 0) {
                if (!borders) dates.setBorder(new LLineBorder(1,0,1,0));
                addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
            }
        }

        if (Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
            addBlock(tireDataBlock(tire, 2).addHeader(newText(TireRegisterBundle.getString("TIRE_REGISTER_RECEIVED_TIRE_DATA").toUpperCase(), newFont(accentuatedFontStyle),
                                 borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
        }

        // The tire service is printed as a single item line. The tire's net price and tax rate
        // fill both the selling price and the price, and the quantity is taken as its int value
        // before it becomes a BigDecimal.
        Item serviceItem = new Item();
        serviceItem.name = TireRegisterBundle.getString("TIRE_REGISTER_SERVICE_NAME");
        serviceItem.sellingPrice.netPrice = tire.getPrice();
        serviceItem.sellingPrice.taxRate = tire.getTaxRate();
        serviceItem.price.netPrice = tire.getPrice();
        serviceItem.price.taxRate = tire.getTaxRate();
        serviceItem.quantity = BigDecimal.valueOf(tire.getQuantity().intValue());
        serviceItem.unit = TireRegisterBundle.getString("TIRE_REGISTER_PCS");

        // The thing block needs both a non-null thing and its setting; a null thing omits it
        // whatever the setting says.
        if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
        addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle),
                             borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
        }

        if (Database.getInstance().getSettings().get(key + ".servicesBlock", true)) {
            addBlock(itemListBlock(Arrays.asList(new Item[] {serviceItem})).addHeader(0, newText(TireRegisterBundle.getString("TIRE_REGISTER_SERVICE_PRICE").toUpperCase(), newFont(accentuatedFontStyle),
                                 borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
        }

        String notes = Database.getInstance().getSettings().get(key + ".notes.text", "");
        // The notes block appears only when it is enabled and isset holds for the preset notes or
        // the tire's notes, or the empty-row count is above 0. For example, with no texts and 0
        // rows, it is left out.
        if (Database.getInstance().getSettings().get(key + ".notesBlock", true)
                && (isset(notes) || isset(tire.getNotes())
                   || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
            addBlock(notesBlock(tire.getNotes(), notes, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0))
                           .addHeader(0, newText(TireRegisterBundle.getString("TIRE_REGISTER_NOTES").toUpperCase(), newFont(accentuatedFontStyle),
                                                 borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);
        }

        // The handover block carries the shared sign field, together with the preset handover
        // text, the empty-row count and the issuer and customer captions.
        if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
             addBlock(handoverBlock(".handover",
                                    Database.getInstance().getSettings().get(key + ".handover.text", ""),
                                    Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
                                    TireRegisterBundle.getString("TIRE_REGISTER_ISSUER"),
                                    TireRegisterBundle.getString("TIRE_REGISTER_CUSTOMER"),
                                    sign).addHeader(0, newText(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle),
                                                               borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1,1,1,0))), space, borders);

        }

        // The extra page is off by default. When it is on, it is added only if the title or the
        // text is non-blank after trimming, and it starts with a page break. The title gets a
        // one-sided line border, and the text follows as a plain block.
        if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
            String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
            String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
            if (title.trim().length() > 0 || txt.trim().length() > 0) {
                add(new LAbstract.PageBreak());
                if (title.trim().length() > 0)
                    add(
                        newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT))
                        .setMargin(new Insets(1,0,1,0)).setBorder(new LLineBorder(0, 0, 1, 0))
                    );
                LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
                textBlock.setMargin(new Insets(1,2,1,2));
                add(textBlock);
            }
        }

        // The footer is built from the same page format that the header used.
        addFooter(footerBlock(pageFormat));
    }
}
