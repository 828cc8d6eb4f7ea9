/*
 * Base page for printouts built on LPage, holding the font settings, the database object, the
 * settings dialog class and the display name shared by concrete printouts. Layout is rebuilt
 * through resetPage only when the Graphics implementation class changes or a reset is forced, and
 * the page count is cached after layout. Helper methods create fonts relative to the base size,
 * turn null values into empty or zero values, and build an EAN-8 barcode box for the current
 * object. Equality and hashing use only the key and exact class, while ordering uses the name.
 */
package net.norvoto.ws.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Objects;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LFont;
import net.norvoto.lpdf.LPage;
import net.norvoto.ws.barcode.BarCodeBox;
import net.norvoto.ws.barcode.BarcodeModel;
import net.norvoto.ws.barcode.EAN8Barcode;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

public abstract class AbstractPDFPage extends LPage implements PrintInterface, Comparable<AbstractPDFPage> {
    /**
     * Class of the last Graphics the layout was built for, used to detect when a rebuild is
     * needed.
     */
    private Class lastGraphics;
    /**
     * Cached page count; null until counted, which makes doBeforeConstruction count once.
     */
    protected Integer pageCount = null;
    protected int fontSize = PrintSettings.DEFAULT_FONT_SIZE;
    protected String fontName = "Arimo";
    protected String key;
    protected AbstractDatabaseObject object;
    protected Class<? extends PrintoutSettingsDialog> settingsDialogClass;
    protected String name;
    protected Integer defaultCopies;

    public AbstractPDFPage() {
    }

    public AbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name) {
        this.key = key;
        this.settingsDialogClass = settingsDialogClass;
        this.name = name;
    }

    public AbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name, AbstractDatabaseObject o) {
        this.key = key;
        this.settingsDialogClass = settingsDialogClass;
        this.name = name;
        this.object = o;
    }

    @Override
    public AbstractPDFPage clone() throws CloneNotSupportedException {
        // Fields are copied by reference, so the clone shares the same database object and dialog
        // class.
        final AbstractPDFPage abstractPage = (AbstractPDFPage) super.clone();
        abstractPage.lastGraphics = lastGraphics;
        abstractPage.pageCount = pageCount;
        abstractPage.fontSize = fontSize;
        abstractPage.fontName = fontName;

        abstractPage.key = key;
        abstractPage.object = object;
        abstractPage.settingsDialogClass = settingsDialogClass;
        abstractPage.name = name;
        abstractPage.defaultCopies = defaultCopies;

        return abstractPage;
    }

    /**
     * Font sizes are the base size plus an offset, clamped to at least 1, for example size 10 with
     * offset -12 gives 1.
     */
    protected Font newFont(String f, int style, int d) {
        return LFont.get(f, style, Math.max(1, fontSize + d));
    }

    /**
     * The float sum is truncated to an int, so size 10 with offset 1.5 gives 11.
     */
    protected Font newFont(int style, float d) {
        return LFont.get(fontName, style, (int) Math.max(1, fontSize + d));
    }

    protected Font newFont(int style) {
        return LFont.get(fontName, style, Math.max(1, fontSize));
    }

    protected Font newFont(float d) {
        return LFont.get(fontName, Font.PLAIN, (int) Math.max(1, fontSize + d));
    }

    protected Font newFont() {
        return LFont.get(fontName, Font.PLAIN, Math.max(1, fontSize));
    }

    /**
     * The insert helpers turn null into an empty string, zero or BigDecimal.ZERO, so values can be
     * placed into text or sums directly.
     */
    protected static String insert(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    protected static String insert(String o) {
        return o == null ? "" : o;
    }

    protected static Double insert(Double d) {
        return d == null ? 0d : d.doubleValue();
    }

    protected static BigDecimal insert(BigDecimal d) {
        return d == null ? BigDecimal.ZERO : d;
    }

    /**
     * Text made only of whitespace counts as not set.
     */
    protected static boolean isset(String t) {
        return t != null && !t.trim().isEmpty();
    }

    protected static boolean isset(Object t) {
        return t != null;
    }

    /**
     * Without an object, an empty box is returned as a placeholder so the layout keeps its place.
     */
    protected LBox createBarcodeBox() {
        if (object == null) {
            return new LBox();
        }
        return createBarcodeBox(object.getId().intValue());
    }

    /**
     * Builds an EAN-8 box from the object code and the given id, with an empty label and the
     * default page font; a null object code gives an empty box instead.
     */
    protected LBox createBarcodeBox(int id) {
        if (object.getObjectCode() == null) {
            return new LBox();
        }
        return new BarCodeBox(
                new BarcodeModel(),
                "ean-8",
                new EAN8Barcode(object.getObjectCode(), id).code(),
                "", // barcode label
                newFont());
    }

    @Override
    public int getPageCount(Graphics g, PageFormat pf) {
        // Lays out again if the Graphics class changed since the last layout, then stores the
        // count for later calls.
        autoReset(g, pf, false);
        pageCount = super.getPageCount(g, pf);
        return pageCount;
    }

    @Override
    public void doBeforeConstruction(Graphics g, PageFormat pf, int pageIndex, int copyNumber) {
        autoReset(g, pf, false);
        super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
        // Counts pages only if getPageCount has not already done so for this layout.
        if (pageCount == null) {
            pageCount = super.getPageCount(g, pf);
        }
    }

    @Override
    public void reset(Graphics g, PageFormat pageFormat) {
        autoReset(g, pageFormat, true);
    }

    /**
     * Rebuilds the page content only on a forced reset or when the Graphics class differs from the
     * last one seen; the class is recorded before resetPage runs.
     */
    private void autoReset(Graphics g, PageFormat pageFormat, boolean force) {
        if (force || !Objects.equals(g.getClass(), lastGraphics)) {
            lastGraphics = g.getClass();
            resetPage(pageFormat);
        }
    }

    @Override
    public void setFontSize(int d) {
        fontSize = d;
    }

    @Override
    public int getFontSize() {
        return fontSize;
    }

    @Override
    public String getFontName() {
        return fontName;
    }

    @Override
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public void preparePage() {
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public AbstractDatabaseObject getObject() {
        return object;
    }

    @Override
    public void setObject(AbstractDatabaseObject object) {
        this.object = object;
    }

    @Override
    public Class<? extends PrintoutSettingsDialog> getSettingsDialogClass() {
        return settingsDialogClass;
    }

    @Override
    public void setSettingsDialogClass(Class<? extends PrintoutSettingsDialog> settingsClass) {
        this.settingsDialogClass = settingsClass;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        // The bundle pattern is lowercased before the name is inserted, so the name keeps its own
        // case and only the first letter of the result is capitalised.
        return StringUtils.setFirstLetterCapital(new MessageFormat(PrintBundle.getString("PRINTER_TITLE").toLowerCase()).format(new Object[]{name}));
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(AbstractPDFPage o) {
        // Orders a null page, then pages with a null name, before all others; named pages are
        // compared with the default locale's Collator.
        if (o == null) {
            return 1;
        }
        if (this.name == null) {
            return o.name == null ? 0 : -1;
        }
        if (o.name == null) {
            return 1;
        }

        return Collator.getInstance().compare(this.name, o.name);
    }

    @Override
    public int hashCode() {
        // Hash uses only the key, matching equals, so pages with the same key and class are
        // interchangeable in hashed collections.
        int hash = 5;
        hash = 97 * hash + Objects.hashCode(this.key);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AbstractPDFPage other = (AbstractPDFPage) obj;
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        return true;
    }

    @Override
    public Integer getDefaultCopies() {
        return defaultCopies;
    }

    public void setDefaultCopies(Integer defaultCopies) {
        this.defaultCopies = defaultCopies;
    }

}
