/*
 * Shared base for the thing printouts: it loads the company in its constructor and offers builders
 * that return ready layout blocks for a page subclass to stack. Most builders read on/off switches
 * from the database settings under the page key, and these default to true, so a missing setting
 * shows its part. The notes, order and handover blocks share a header underline, and the blank-row
 * builders append fixed-height boxes. The order and handover blocks end with dateSignBlock, which
 * draws the dated signature area for the customer and the company. Page numbering is set just
 * before each page is constructed.
 */
package net.norvoto.ws2.thing.printout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.GeneralSettings;
import net.norvoto.ws.texttable.TextRow;
import net.norvoto.ws2.printout.GeneralAbstractPDFPage;
import net.norvoto.ws2.thing.Thing;
import net.norvoto.ws2.thing.ThingBundle;

public abstract class ThingPDFPage extends GeneralAbstractPDFPage {

    /**
     * Supplies the labels used in the company table, the signature area and the page number.
     */
    private static final ResourceBundle bundle = ThingBundle.getResource();

    /**
     * Always a freshly loaded object in the shown code, so builders can rely on it being non-null.
     */
    protected final Company company;
    protected final Thing thing;

    /**
     * The thing is handed to the superclass as well; resetStyle runs only after both fields are
     * set.
     */
    public ThingPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name, Thing thing) {
        super(key, settingsDialogClass, name, thing);
        this.thing = thing;
        this.company = new Company();
        this.company.load();

        resetStyle();
    }

    /**
     * The city prefix is added only when the configured city is non-empty: a city "Paris" gives
     * "Paris, " followed by today's date in the configured format, and no city gives the date
     * alone.
     */
    public LLine dateBlock() {
        LLine line = newLine(4);
        String city = GeneralSettings.getDatelineCity();
        line.add(newBox(newText((city != null && !city.isEmpty() ? city + ", " : "") +
                Format.getDateFormat().format(Calendar.getInstance().getTimeInMillis()), newFont(), WEST)));
        return line;
    }

    /**
     * A borderless two-column table is filled with the name in the accent font, then the address,
     * then the VAT row when the VAT number is set and ".company.taxNumber" is on. After these come
     * the company's custom data rows, each shown only when both its name and value are non-empty
     * and its ".company.data.<name>" setting is on.
     */
    public LBlock companyBlock() {
        LTable table = new LTable(2, newFont());
        table.setBorder(null);
        table.getSettings().setBorder(null);
        table.setSizing(0, 0, 14);
        table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
        table.getColumnSettings(1).setChopped(false);

        if (this.company != null) {
            if (isset(this.company.getName()))
                table.add(newText(this.company.getName(), newFont(accentuatedFontStyle, 1.0F), WEST));
            if (isset(this.company.getAddress()))
                table.add(newText(this.company.getAddress(), newFont(), WEST));
            if (isset(this.company.getVatNumber()) && Database.getInstance().getSettings().get(this.key +
                    ".company.taxNumber", true))
                table.addRow(new String[]{bundle.getString("THING_VAT_NUMBER") + ":", this.company.getVatNumber()});
            // Ensures exactly one spacer precedes the first qualifying custom row; if no row
            // qualifies, no spacer is added.
            boolean space = false;
            for (TextRow row : this.company.getData().getRows()) {
                if (row.getName() != null && !row.getName().isEmpty() &&
                        row.getValue() != null && !row.getValue().isEmpty() &&
                        Database.getInstance().getSettings().get(this.key + ".company.data." + row.getName(), true)) {
                    if (!space) {
                        space = true;
                        table.add(newBox(CENTER, new LSizing(0, 10, 4, 11)));
                    }
                    // A name made only of spaces passes the non-empty check above but gets an
                    // empty label here.
                    table.addRow(new String[]{(row.getName() != null && !row.getName().trim().isEmpty() ?
                            row.getName() + ":" : ""), row.getValue()});
                }
            }
        }

        return table;
    }

    /**
     * Gathers label/value pairs (id, denomination, then each rendered data column with a value and
     * its setting on) and spreads them over n pairs of table columns. Label columns align
     * north-west and value columns are not chopped. A null thing or n of 0 or less returns an
     * empty block.
     */
    public LBlock thingDataBlock(Thing thing, int n) {
        if (thing != null && n > 0) {
            ArrayList<String[]> data = new ArrayList<>();
            if (Database.getInstance().getSettings().get(this.key + ".thing.data.id", true))
                data.add(new String[] {ThingBundle.getString("THING_ID") + ":", String.valueOf(thing.getId())});
            if (isset(thing.getDenomination()))
                data.add(new String[] {Thing.getMainField() + ":", thing.getDenomination()});

            List<DataColumn> columns = thing.getData().getColumns();
            for (DataColumn column : columns) {
                String value = column.getRenderedValue();
                if (isset(value) && Database.getInstance().getSettings().get(this.key + ".thing.data." + column.getColumnName(), true))
                    data.add(new String[] {column.getColumnName() + ":", value});
            }

            LTable table = newTable(n * 2, newFont(), CENTER, new LSizing(100, 12));
            table.setBorder(null);
            table.setBodyMargin(new Insets(2, 4, 4, 4));
            table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
            table.getSettings().setMargin(new Insets(1, 4, 1, 4));
            table.getSettings().setBorder(null);
            for (int i = 0; i < n; i++) {
                table.getColumnSettings(i * 2).setDirection(NORTH_WEST);
                table.getColumnSettings(i * 2 + 1).setChopped(false);
                table.setSizing(i * 2, 0, 14);
            }

            // Rows needed when entries fill columns top to bottom: 5 entries with n=2 give
            // ceil(2.5)=3 rows, and no entries give 0 rows.
            int iMax = (int)Math.ceil((double)data.size() / n);

            for (int i = 0; i < iMax; i++) {
                String[] sor = new String[n * 2];
                for (int j = 0; j < n; j++) {
                    // Column-major index: with 5 entries and 3 rows, row 0 holds entries 0 and 3,
                    // row 1 holds 1 and 4, and row 2 holds 2 with its second pair left null.
                    int k = i + j * iMax;
                    if (k < data.size()) {
                        sor[j*2] = data.get(k)[0];
                        sor[j*2+1] = data.get(k)[1];
                    }
                }
                table.addRow(sor);
            }

            return table;
        }
        return newBlock();
    }

    /**
     * The text is added only when set, followed by n blank boxes with a top margin of 12 each; n
     * of 0 or below adds none.
     */
    public LBlock emptyRowsBlock(String notes, int n) {
        LBlock block = newBlock();
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        if (isset(notes)) {
            LTextBlock tb = new LTextBlock(notes, newFont(-1.0F), WEST);
            tb.setMargin(new Insets(1, 4, 1, 4));
            block.add(tb);
        }

        for (int i = 0; i < n; i++)
            block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));

        return block;
    }

    /**
     * notes1 appears only when set and ".notes.worksheetNotes" is on. It gets a separating rule
     * only when notes2 follows, and the n blank boxes come after both texts.
     */
    public LBlock notesBlock(String notes1, String notes2, int n) {
        LBlock block = newBlock();
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        boolean megjegyzesOk = isset(notes2);

        if (isset(notes1) && Database.getInstance().getSettings().get(this.key + ".notes.worksheetNotes", true)) {
            LTextBlock tb = new LTextBlock(notes1, newFont(-1.0F), NORTH_WEST);
            tb.setMargin(new Insets(1, 4, 1, 4));
            if (megjegyzesOk)
                tb.setBorder(new LLineBorder(0, 0, 1, 0, Color.black));
            block.add(tb);
        }

        if (megjegyzesOk) {
            LTextBlock tb = new LTextBlock(notes2, newFont(-1.0F), NORTH_WEST);
            tb.setMargin(new Insets(1, 4, 1, 4));
            block.add(tb);
        }

        for (int i = 0; i < n; i++)
            block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));

        return block;
    }

    /**
     * Automatic page breaking is turned off for the whole block. The date line always appears; the
     * two sign settings decide which side of the signature area is drawn.
     */
    public LBlock dateSignBlock(String subKey, String arrivedFrom, String receivedBy) {
        LBlock block = newBlock();
        block.setAutoPageBreak(false);

        block.add(dateBlock().setDirection(WEST).setSizing(AUTO_SIZING).setMargin(new Insets(0, 4, 4, 0)));

        boolean ugyfel = Database.getInstance().getSettings().get(this.key + subKey + ".handover.customerSign", true);
        boolean ceg = Database.getInstance().getSettings().get(this.key + subKey  + ".handover.companySign",  true);

        // With both sign settings off, only the date line is returned.
        if (ceg || ugyfel) {
            LBlock b = newBlock();
            b.add(newBox(CENTER, new LSizing(0, 10, 5, 11)));

            // The name and PIN lines are tied to the customer side only; the company side gets no
            // such lines.
            if (Database.getInstance().getSettings().get(this.key + subKey + ".handover.customerNameAndNumber",  true) && ugyfel) {
                b.add(newLine(7).add(newText(bundle.getString("THING_NAME") + ":",
                        newFont(), WEST, new LSizing(40, 12))).add(newText("",
                        newFont(), WEST, new LSizing(40, 12))));
                b.add(newLine(7).add(newText(bundle.getString("THING_PIN") + ":",
                        newFont(), WEST, new LSizing(40, 12))).add(newText("",
                        newFont(), WEST, new LSizing(40, 12))));
            }

            if (Database.getInstance().getSettings().get(this.key + subKey + ".handover.stampPlace",  true)) {
                b.add(newBox(CENTER, new LSizing(0, 10, 20, 11)));
                // Each line has two cells: the customer side first and the company side second. A
                // side that is turned off keeps an empty cell so the other side does not shift.
                b.add(newLine(7).add(newText(ugyfel ? bundle.getString("THING_STAMP_PLACE") : "", newFont(), CENTER,
                        new LSizing(30, 12))).add(newText(ceg ? bundle.getString("THING_STAMP_PLACE") : "", newFont(), CENTER,
                        new LSizing(30, 12))));
            }

            b.add(newBox(CENTER, new LSizing(0, 10, 20, 11)));
            // Only enabled sides get the bottom-edge border that forms the signature line.
            b.add(newLine(7).add(newBox(CENTER, new LSizing(30, 12), ugyfel ? new LLineBorder(0, 0, 1, 0,
                    Color.black) : null)).add(newBox(CENTER, new LSizing(30, 12), ceg ? new LLineBorder(0, 0,
                    1, 0, Color.black) : null)));

            b.add(newBox(CENTER, new LSizing(0, 10, 5, 11)));

            // An unset receivedBy falls back to the customer label, and an unset arrivedFrom falls
            // back to the company label.
            b.add(newLine(7).add(newText(ugyfel ? (isset(receivedBy) ? receivedBy : bundle.getString("THING_CUSTOMER")) : "",
                    newFont(), CENTER, new LSizing(30, 12))).add(newText(ceg ? (isset(arrivedFrom) ?
                    arrivedFrom : bundle.getString("THING_COMPANY")) : "", newFont(), CENTER, new LSizing(30, 12))));

            block.add(b);
        }

        return block;
    }

    /**
     * Notes are added only when set, then n blank boxes of height 12, a fixed gap, and the date
     * and signature area.
     */
    public LBlock orderBlock(String subKey, String notes, int n, String arrivedFrom, String receivedBy) {
        LBlock block = newBlock();
        block.setAutoPageBreak(false);
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        if (isset(notes)) {
            LTextBlock tb = new LTextBlock(notes, newFont(-1.0F), WEST);
            tb.setMargin(new Insets(2, 4, 2, 4));
            block.add(tb);
        }

        for (int i = 0; i < n; i++)
            block.add(newBox(CENTER, new LSizing(0, 10, 12, 11)));

        block.add(newBox(CENTER, new LSizing(0, 10, 10, 11)));

        block.add(dateSignBlock(subKey, arrivedFrom, receivedBy).setMargin(new Insets(0, 0, 4, 0)));

        return block;
    }

    /**
     * Same layout as orderBlock, but notes made only of whitespace are skipped here because of the
     * trim check.
     */
    public LBlock handoverBlock(String subKey, String notes, int n, String arrivedFrom, String receivedBy) {
        LBlock block = newBlock();
        block.setAutoPageBreak(false);
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        if (notes != null && notes.trim().length() > 0) {
            LTextBlock tb = new LTextBlock(notes, newFont(-1.0F), WEST);
            tb.setMargin(new Insets(2, 4, 2, 4));
            block.add(tb);
        }

        for (int i = 0; i < n; i++)
            block.add(newBox(CENTER, new LSizing(0, 10, 12, 11)));

        block.add(newBox(CENTER, new LSizing(0, 10, 10, 11)));

        block.add(dateSignBlock(subKey, arrivedFrom, receivedBy).setMargin(new Insets(0, 0, 4, 0)));

        return block;
    }

    @Override
    public void doBeforeConstruction(Graphics g, PageFormat pageFormat, int pageIndex, int copyNumber) {
        super.doBeforeConstruction(g, pageFormat, pageIndex, copyNumber);
        if (this.pageCount > 1) {
            this.pageNumber.setString(bundle.getString("THING_PAGE") + ": " + (pageIndex + 1) + " / " + this.pageCount);
        } else
            this.pageNumber.setString("");
    }
}
