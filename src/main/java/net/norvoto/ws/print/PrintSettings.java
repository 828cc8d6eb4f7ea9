package net.norvoto.ws.print;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Objects;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.font.Fonts;
import net.norvoto.ws.system.Io;

/**
 * Settings used for printing
 */
public class PrintSettings {

    /**
     * Default values for the printing measures.
     *
     * The printing measures are defined in the size of the used paper.
     * Default is A4, defined with a width of 595.275 Points and a height of 841.890 Points.
     * We define a Margin relative to the longer side of the page.
     *
     * E.g. with A4 the values are:
     *   42.52 Points the single margin which sums up to an A4 printable area of 510.24 x 756.85 Points
     *
     *   In cm:
     *                 PaperWidth  PrintableWidth BothMarginsWith     Single Margin
     *   DEFAULT_A4:      21,0         18,00           3,00              1,50
     */
    public static final String DEFAULT_PAPER_SIZE = "A4";
    public static final int DEFAULT_FONT_SIZE = 8;
    public static final String DEFAULT_FONT_NAME = "Arimo";

    /* Ratio of the margin to the longer page side, ~ 1.5 / 29.7 */
    public static final double DEFAULT_MARGIN_RATIO = 0.050505051;
    /**
     * Equals DEFAULT_PAGE_HEIGHT * DEFAULT_MARGIN_RATIO, 841.89 * 0.0505 = 42.52 points (1.5 cm).
     */
    public static final double DEFAULT_PAGE_MARGIN = 42.519685039;

    /**
     * A4 is 21.0 x 29.7 cm, and at 72 points per inch that is 595.28 x 841.89 points.
     */
    public static final double DEFAULT_PAGE_WIDTH = 595.275590551;
    public static final double DEFAULT_PAGE_HEIGHT = 841.88976378;

    /*
     * Default label size in points:
     *
     *  PaperWidth  PrintableWidth BothMarginsWith     Single Margin
     *   175.0           158.0          17.0              8.5
     */
    public static final double DEFAULT_LABEL_MARGIN = 8.5;
    public static final double DEFAULT_LABEL_WIDTH = 175.0;
    /**
     * With the label margin the printable area is 158 x 70 points.
     */
    public static final double DEFAULT_LABEL_HEIGHT = 87.0;

    // Settings
    private String printer;
    private String paper = DEFAULT_PAPER_SIZE;
    private PrinterType type = PrinterType.NORMAL;
    private Font font = new Font(DEFAULT_FONT_NAME, Font.PLAIN, DEFAULT_FONT_SIZE);
    private PageFormat pageFormat = new PageFormat();
    /**
     * Prefix for every persisted setting, such as key + ".paper", so separate printouts keep
     * separate settings.
     */
    private String key;
    /**
     * Kept at 1 or more by load() and setCopies().
     */
    private int copies;
    private PageSizeCorrection correction = PageSizeCorrection.OFF;

    /**
     * Constructs a new print settings object with a given key to persist the
     * settings
     * @param key The key to store and retrieve the settings
     */
    public PrintSettings(String key) {
        this.key = key;
    }

    /**
     * Loads the settings from the database
     */
    public void load() {

        // The printer must be read first, because the printer-dependent keys below include its
        // name.
        printer = Database.getInstance().getSettings().get(key + ".printer", "");
        loadPrinterDependentSettings();

        paper = Database.getInstance().getSettings().get(key + ".paper", DEFAULT_PAPER_SIZE);

        font = new Font(Database.getInstance().getSettings().get(key + ".fontName", DEFAULT_FONT_NAME), Font.PLAIN, Database.getInstance().getSettings().get(key + ".fontSize", DEFAULT_FONT_SIZE));

        // If the stored font is missing on this system, fall back to the default font but keep the
        // stored size.
        if(!Fonts.isFontInstalled(font))
            font = new Font(DEFAULT_FONT_NAME, Font.PLAIN, Database.getInstance().getSettings().get(key + ".fontSize", DEFAULT_FONT_SIZE));

        pageFormat.setOrientation(Database.getInstance().getSettings().get(key + ".printerPageOrientation", PageFormat.PORTRAIT));
        // getPaper() returns a copy, so the changes only take effect through setPaper() below.
        Paper p = pageFormat.getPaper();

        // A known standard paper name overrides any stored width and height. Only custom paper
        // uses the stored size.
        StandardPaper standardPaper = StandardPaper.getPaperForName(paper);
        if(standardPaper == null)
            p.setSize(Database.getInstance().getSettings().get(key + ".printerPageWidth", DEFAULT_PAGE_WIDTH), Database.getInstance().getSettings().get(key + ".printerPageHeight", DEFAULT_PAGE_HEIGHT));
        else
            p.setSize(standardPaper.getWidth(), standardPaper.getHeight());
        // The imageable area is always read from storage, even for standard paper. The defaults
        // give 510.24 x 756.85 points for A4.
        p.setImageableArea(Database.getInstance().getSettings().get(key + ".printerPageImagableX", DEFAULT_PAGE_MARGIN),
                Database.getInstance().getSettings().get(key + ".printerPageImagableY", DEFAULT_PAGE_MARGIN),
                Database.getInstance().getSettings().get(key + ".printerPageImagableWidth", DEFAULT_PAGE_WIDTH - 2.0 * DEFAULT_PAGE_MARGIN),
                Database.getInstance().getSettings().get(key + ".printerPageImagableHeight", DEFAULT_PAGE_HEIGHT - 2.0 * DEFAULT_PAGE_MARGIN));
        pageFormat.setPaper(p);

        copies = Database.getInstance().getSettings().get(key + ".copies", 1);
        // A stored value of 0 or a negative count becomes 1.
        copies = copies < 1 ? 1 : copies;
    }

    private void loadPrinterDependentSettings() {
        String typeId = Database.getInstance().getSettings().get(key + ".printer.type." + printer, "");
        // An empty value means no type was stored for this printer, and the type becomes null. A
        // value that is not numeric makes Integer.valueOf throw.
        type = typeId == null || typeId.isEmpty() ? null : PrinterType.valueOf(Integer.valueOf(typeId));

        // Correction is stored per printer and defaults to OFF when this printer has no stored
        // value.
        correction = PageSizeCorrection.valueOf(Database.getInstance().getSettings().get(key + ".print.correction." + printer, PageSizeCorrection.OFF.getId()));
    }

    /**
     * Stores the settings in the database
     */
    public void store() {
        Database.getInstance().getSettings().set(key + ".printer", printer);
        // This is written under the current printer's name, so it must run while the printer field
        // still holds that printer.
        storePrinterDependentSettings();

        // A null paper means a user-defined size and is stored as an empty string.
        Database.getInstance().getSettings().set(key + ".paper", paper == null ? "" : paper);

        Database.getInstance().getSettings().set(key + ".fontName", font.getName());
        Database.getInstance().getSettings().set(key + ".fontSize", font.getSize());

        Paper p = pageFormat.getPaper();
        Database.getInstance().getSettings().set(key + ".printerPageWidth", p.getWidth());
        Database.getInstance().getSettings().set(key + ".printerPageHeight", p.getHeight());
        Database.getInstance().getSettings().set(key + ".printerPageImagableX", p.getImageableX());
        Database.getInstance().getSettings().set(key + ".printerPageImagableY", p.getImageableY());
        Database.getInstance().getSettings().set(key + ".printerPageImagableWidth", p.getImageableWidth());
        Database.getInstance().getSettings().set(key + ".printerPageImagableHeight", p.getImageableHeight());

        Database.getInstance().getSettings().set(key + ".printerPageOrientation", pageFormat.getOrientation());

        Database.getInstance().getSettings().set(key + ".copies", copies);
    }

    private void storePrinterDependentSettings() {
        // A null printer is written under an empty suffix, which matches load(), where a missing
        // printer reads back as "".
        String printerName = printer == null ? "" : printer;
        // A null type is not written, so an earlier stored type for this printer is left as it
        // was.
        if(type != null)
            Database.getInstance().getSettings().set(key + ".printer.type." + printerName, type.getId());

        Database.getInstance().getSettings().set(key + ".print.correction." + printerName, correction.getId());
    }

    /**
     * Resets the font settings to defaults (font, size)
     */
    public void resetFontSettings() {
        font = new Font(DEFAULT_FONT_NAME, Font.PLAIN, DEFAULT_FONT_SIZE);
    }

    /**
     * Resets the page settings to defaults (width, height, margin)
     */
    public void setNormalPaperSizeSettings() {
        Paper p = pageFormat.getPaper();
        p.setSize(DEFAULT_PAGE_WIDTH, DEFAULT_PAGE_HEIGHT);
        // The margin is 42.52 points on all sides, which leaves 510.24 x 756.85 points.
        p.setImageableArea(DEFAULT_PAGE_MARGIN,
                DEFAULT_PAGE_MARGIN, DEFAULT_PAGE_WIDTH - 2.0 * DEFAULT_PAGE_MARGIN, DEFAULT_PAGE_HEIGHT - 2.0 * DEFAULT_PAGE_MARGIN);
        pageFormat.setPaper(p);

        paper = DEFAULT_PAPER_SIZE;
    }

    /**
     * Resets the page settings to labels defaults (width, height, margin)
     */
    public void setLabelPaperSizeSettings() {
        Paper p = pageFormat.getPaper();
        p.setSize(DEFAULT_LABEL_WIDTH, DEFAULT_LABEL_HEIGHT);
        // The margin is 8.5 points on all sides, so 175 x 87 becomes 158 x 70 points.
        p.setImageableArea(DEFAULT_LABEL_MARGIN,
                DEFAULT_LABEL_MARGIN, DEFAULT_LABEL_WIDTH - 2.0 * DEFAULT_LABEL_MARGIN, DEFAULT_LABEL_HEIGHT - 2.0 * DEFAULT_LABEL_MARGIN);
        pageFormat.setPaper(p);

        // Null marks the page format as user-defined, not a standard paper.
        paper = null;
    }

    /**
     * Resets the page settings to defaults
     */
    public void resetPageSettings() {
        pageFormat.setOrientation(PageFormat.PORTRAIT);

        // Reset page settings
        setNormalPaperSizeSettings();

        // A null printer makes getPrinterService() fall back to the system default printer.
        printer = null;
        correction = PageSizeCorrection.OFF;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PageFormat getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        // Same clamp as load(): values below 1 become 1.
        this.copies = copies < 1 ? 1 : copies;
    }

    public String getPrinter() {
        return printer;
    }

    public void setPrinter(String printer) {
        // Store the current shown setting for the current stored printer...
        storePrinterDependentSettings();

        // ... then set the new values and load all settings accoriding to the printer
        this.printer = printer;
        // Settings for the old printer are saved before the switch; otherwise they would be lost
        // or overwritten by the new printer's stored values.
        loadPrinterDependentSettings();
    }

    public PageSizeCorrection getCorrection() {
        return correction;
    }

    public void setCorrection(PageSizeCorrection correction) {
        this.correction = correction;
    }

    /**
     * The printer service object corresponding to the name, or the default one
     *
     * @return The printer service
     */
    public PrintService getPrinterService() {
        PrintService ps = null;
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        for (PrintService s : printServices) {
            // Objects.equals allows a null printer; it then matches no service and the default
            // service is used.
            if (Objects.equals(printer, s.getName())) {
                ps = s;
                break;
            }
        }

        // Can still be null when the system has no printers. The error is shown and null is
        // returned, so callers must check for it.
        ps = ps == null ? PrintServiceLookup.lookupDefaultPrintService() : ps;
        if(ps == null)
            Io.showErrorMessage(PrintBundle.getString("PDF_PAGE_PRINTER_PRINT"), PrintBundle.getString("PDF_PAGE_PRINTER_NO_PRINTER"));

        return ps;
    }

    /**
     * If paper is null, then the pageFormat is configured by a user, otherwise it is a standard paper
     *
     * @return The paper to be used
     */
    public String getPaper() {
        return paper;
    }

    public void setPaper(String paper) {
        this.paper = paper;
    }

    public PrinterType getType() {
        return type;
    }

    public void setType(PrinterType type) {
        this.type = type;
    }

    /**
     * Some calculation of a reasonable margin on an empty page
     * @param p The paper
     * @return A reasonable margin
     */
    public static double getMarginForPaper(Paper p) {
        if(p == null)
            return DEFAULT_PAGE_MARGIN;

        // A margin of about 1.5 cm per 29.7 cm of the longer side, for example 841.89 * 0.0505 =
        // 42.52 points for A4.
        return Math.max(p.getWidth(), p.getHeight()) * DEFAULT_MARGIN_RATIO;
    }
}
