/*
 * Builds the warranty printout for one thing as a stack of layout blocks that is rebuilt from
 * scratch on each resetPage call. The constructor loads the thing's customer from the database.
 * resetPage reads page settings under the page key to choose which sections appear and whether
 * they are spaced apart or framed. Each section comes from a ThingPDFPage builder, gets its own
 * header, and goes through addBlock, which adds the spacer and border those two settings ask for.
 * An optional extra page follows a page break, and the footer is added last.
 */
package net.norvoto.ws2.thing.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.system.Log;
import net.norvoto.ws2.thing.Thing;
import net.norvoto.ws2.thing.ThingBundle;

public class PDFWarranty extends ThingPDFPage {

    /**
     * Set only when a thing is given; resetPage reads it only inside the branch that already
     * requires a non-null thing.
     */
    private Customer customer;

    /**
     * The customer starts as a new object whose id comes from the thing, and the database load
     * fills in its other fields; with a null thing no customer exists and resetPage logs an error
     * instead of building.
     */
    public PDFWarranty(Thing thing) {
        super("thing.printout.warranty", PDFWarrantySettings.class,
                ThingBundle.getString("THING_WARRANTY"), thing);

        if (this.thing != null) {
            this.customer = new Customer();
            this.customer.setId(this.thing.getCustomerId());
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) this.customer);
        }
    }

    /**
     * A spacer goes before the block unless borders are on and space is off, so framed blocks
     * without space sit flush. Traced cases: space=false, borders=true gives no spacer and border
     * (0,1,1,1); space=true, borders=true gives a spacer and (1,1,1,1); borders=false always gives
     * a spacer and an all-zero border.
     */
    private void addBlock(LInterface block, boolean space, boolean borders) {
        if (space || !borders) {
            LInterface spacer = newBox(CENTER, new LSizing(100, 12, 5, 11));
            add(spacer);
        }
        if (borders) {
            block.setBorder(new LLineBorder(space && borders ? 1 : 0, 1, 1, 1, Color.black));
        } else
            block.setBorder(new LLineBorder(space && borders ? 1 : 0, 0, 0, 0, Color.black));
        add(block);
    }

    @Override
    public synchronized void resetPage(PageFormat pageFormat) {
        // removeAll after the super call makes each reset start from an empty page; without it
        // every layout pass would append the sections again.
        super.resetPage(pageFormat);

        removeAll();

        // Both stay false when the thing is missing and nothing is built.
        boolean space = false;
        boolean borders = false;
        // company is always assigned in the ThingPDFPage constructor, so in the shown code only a
        // null thing takes the else branch.
        if (this.thing != null && this.company != null) {
            space = Database.getInstance().getSettings().get(this.key + ".appearance.space", false);
            borders = Database.getInstance().getSettings().get(this.key + ".appearance.border", false);

            // The header shows the upper-cased title with the thing id and gets a single-edge line
            // border.
            addHeader(headerBlock(ThingBundle.getString("THING_WARRANTY").toUpperCase(),
                    this.thing.getId(), pageFormat).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

            LBlock company = companyBlock();
            company.setSizing(new LSizing(50, 12, 100, 12));
            company.setMargin(new Insets(4, 4, 4, 8));

            // The customer half prints the invoice address and gets a CUSTOMER caption of its own;
            // its right margin is 4 against the company's 8.
            LBlock customer = customerBlock(this.customer, AddressType.INVOICE_ADDRESS);
            customer.setSizing(new LSizing(50, 12, 100, 12));
            customer.setMargin(new Insets(4, 4, 4, 4));
            customer.addHeader(newChoppedText(ThingBundle.getString("THING_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle),
                    NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 4, 4)));

            LLine line = newLine(3);
            line.add(company);

            // With borders on, a zero-width box carrying a one-sided line border sits between the
            // two halves as a divider.
            if (borders)
                line.add(newBox(CENTER, new LSizing(0, 10, 100, 12), new LLineBorder(0, 1, 0, 0)));

            line.add(customer);
            addBlock(line, space, borders);

            // Shown by default; n=2 lays the thing data out as two label/value pairs per table
            // row.
            if (Database.getInstance().getSettings().get(this.key + ".thingBlock", true))
                // Eszkozadatok
                addBlock(thingDataBlock(this.thing, 2).addHeader(newText(
                                Thing.getName().toUpperCase(), newFont(accentuatedFontStyle),
                        borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(2, 2, 2, 0))),
                        space, borders);

            // This section and the three after it follow one pattern: each is skipped when its
            // flag is off or its text is unset, and its blank-row count defaults to 0.
            String text = Database.getInstance().getSettings().get(this.key + ".conditions.text", "");
            if (Database.getInstance().getSettings().get(this.key + ".conditionsBlock", true) && isset(text))
                // Garancia leirasa
                addBlock(emptyRowsBlock(text,
                        Database.getInstance().getSettings().get(this.key + ".conditions.emptyRows", 0)).addHeader(newText(
                        ThingBundle.getString("THING_WARRANTY_CONDITIONS").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(
                        new Insets(2, 2, 2, 0))), space, borders);

            text = Database.getInstance().getSettings().get(this.key + ".exceptions.text", "");
            if (Database.getInstance().getSettings().get(this.key + ".exceptionsBlock", true) && isset(text))
                // Garanciabol kizart esetek
                addBlock(emptyRowsBlock(text,
                        Database.getInstance().getSettings().get(this.key + ".exceptions.emptyRows", 0)).addHeader(newText(
                        ThingBundle.getString("THING_EXCEPTIONS").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(
                        new Insets(2, 2, 2, 0))), space, borders);

            text = Database.getInstance().getSettings().get(this.key + ".regularCheck.text", "");
            if (Database.getInstance().getSettings().get(this.key + ".regularCheckBlock", true) && isset(text))
                // Garancia feltetele
                addBlock(emptyRowsBlock(text,
                        Database.getInstance().getSettings().get(this.key + ".regularCheck.emptyRows", 0)).addHeader(newText(
                        ThingBundle.getString("THING_REGULAR_CHECK").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(
                        new Insets(2, 2, 2, 0))), space, borders);

            text = Database.getInstance().getSettings().get(this.key + ".extension.text", "");
            if (Database.getInstance().getSettings().get(this.key + ".extensionBlock", true) && isset(text))
                // Garancia meghosszabbitasa
                addBlock(emptyRowsBlock(text,
                        Database.getInstance().getSettings().get(this.key + ".extension.emptyRows", 0)).addHeader(newText(
                        ThingBundle.getString("THING_EXTENSION").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(
                        new Insets(2, 2, 2, 0))), space, borders);

            // The thing's own notes are passed as the first text, and notesBlock can still hide
            // them through its own setting; the header is inserted at index 0.
            text = Database.getInstance().getSettings().get(this.key + ".notes.text", "");
            // Notes appear when the notes block is on and some note text exists or
            // notes.emptyRows is above 0.
            if (Database.getInstance().getSettings().get(this.key + ".notesBlock", true) &&
                    (isset(text) || isset(this.thing.getNotes()) || Database.getInstance().getSettings().get(this.key +
                    ".notes.emptyRows", 0) > 0))
                // Megjegyzesek
                addBlock(notesBlock(this.thing.getNotes(), text,
                        Database.getInstance().getSettings().get(this.key + ".notes.emptyRows", 0)).addHeader(0, newText(
                        ThingBundle.getString("THING_NOTE").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(
                        new Insets(2, 2, 2, 0))), space, borders);

            text = Database.getInstance().getSettings().get(this.key + ".handover.text", "");
            // Unlike the text sections, this block depends only on its flag, so it appears even
            // when the text is empty. Its sign settings are read under the page key with "atadas"
            // appended directly.
            if (Database.getInstance().getSettings().get(this.key + ".handoverBlock", true))
                // Atadas-atvetel
                addBlock(handoverBlock("atadas", text,
                        Database.getInstance().getSettings().get(this.key + ".handover.emptyRows", 0),
                        ThingBundle.getString("THING_COMPANY_CONTRACTOR"),
                        ThingBundle.getString("THING_CUSTOMER")).addHeader(0, newText(
                        ThingBundle.getString("THING_HANDOVER_TAKEOVER").toUpperCase(),
                        newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(
                        new Insets(2, 2, 2, 0))), space, borders);

            // Off by default. A page break is added only when the trimmed title or the trimmed
            // body is non-empty. When only the title has text, an empty body block still follows
            // it.
            if (Database.getInstance().getSettings().get(this.key + ".extraPageBlock", false)) {
                String title = Database.getInstance().getSettings().get(this.key + ".extraPage.title", "");
                String body =  Database.getInstance().getSettings().get(this.key + ".extraPage.text", "");
                if (title.trim().length() > 0 || body.trim().length() > 0) {
                    add(new LAbstract.PageBreak());
                    if (title.trim().length() > 0)
                        add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST,
                                new LSizing(100, 12)).setMargin(new Insets(2, 0, 2, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
                    LTextBlock tb = new LTextBlock(body, newFont(), WEST);
                    tb.setMargin(new Insets(2, 4, 2, 4));
                    add(tb);
                }
            }

            // The footer goes last, after every optional section has been decided.
            addFooter(footerBlock(pageFormat));
        } else {
            // Reached only when the thing is null, so the page stays empty apart from what the
            // superclass reset left.
            Log.error("Worksheet is null.");
        }
    }




}
