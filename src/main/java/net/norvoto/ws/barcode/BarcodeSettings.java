package net.norvoto.ws.barcode;

import net.norvoto.ws.database.Database;

/**
 * Barkód beállítások.<br>
 *
 */
public class BarcodeSettings {

    /** Alapértelmezett sorok száma: 6. */
    public static final int DEFAULT_ROWS = 6;
    /** Alapértelmezett kodlonok száma: 4. */
    public static final int DEFAULT_COLUMNS = 4;
    /** Alapértelmezett margó: 5mm. */
    public static final int DEFAULT_MARGIN = 5;

    /** Beállítások kulcsa. */
    private final String key;
    /** Kódolás. */
    private String encoding = "ean-8";
    /** Sorok száma.
     * @see #DEFAULT_ROWS
     */
    private int rows = DEFAULT_ROWS;
    /** Kodlonok száma.
     * @see #DEFAULT_COLUMNS
     */
    private int columns = DEFAULT_COLUMNS;
    /** Margó.
     * @see #DEFAULT_MARGIN
     */
    private double margin = DEFAULT_MARGIN;
    /** Automatikusan kitöltse-e az oldalt. */
    private boolean pageFilled = false;

    /** Konstruktor.
     * @param key Beállítások kulcsa.
     */
    public BarcodeSettings(String key) {
        this.key = key;
    }

    /**
     * @return the rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * @param rows the rows to set
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    /**
     * @return the columns
     */
    public int getColumns() {
        return columns;
    }

    /**
     * @param columns the columns to set
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * @return the margin
     */
    public double getMargin() {
        return margin;
    }

    /**
     * @param margin the margin to set
     */
    public void setMargin(double margin) {
        this.margin = margin;
    }

    /**
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding the encoding to set
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * @return the pageFilled
     */
    public boolean isPageFilled() {
        return pageFilled;
    }

    /**
     * @param pageFilled the pageFilled to set
     */
    public void setPageFilled(boolean pageFilled) {
        this.pageFilled = pageFilled;
    }

    /** Betölti a beállításokat. */
    public void load() {
        // Each value is read under the settings key plus a suffix, so two settings objects with
        // different keys do not overwrite each other.
        encoding = Database.getInstance().getSettings().get(key + ".encoding", encoding);
        // The current field value is passed as the default, so a missing stored setting keeps the
        // value held before load.
        rows = Database.getInstance().getSettings().get(key + ".rows", rows);
        columns = Database.getInstance().getSettings().get(key + ".columns", columns);
        margin = Database.getInstance().getSettings().get(key + ".margin", margin);
        pageFilled = Database.getInstance().getSettings().get(key + ".pageFilled", pageFilled);
    }

    /** Elraktározza a beállításokat. */
    public void store() {
        // Store writes under the same suffixes that load reads; renaming one side breaks the
        // other.
        Database.getInstance().getSettings().set(key + ".encoding", encoding);
        Database.getInstance().getSettings().set(key + ".rows", rows);
        Database.getInstance().getSettings().set(key + ".columns", columns);
        Database.getInstance().getSettings().set(key + ".margin", margin);
        Database.getInstance().getSettings().set(key + ".pageFilled", pageFilled);
    }

}
