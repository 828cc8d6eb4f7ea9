/*
 * Builds the parts of a worksheet printout as layout blocks: label/value tables for the worksheet
 * and its linked thing and tire, rows of date boxes, problem and item lists, totals grouped by tax
 * rate, and notes and signature areas. setObject keeps the current worksheet and loads its linked
 * tire, thing and customer into fields. The protected builders read those fields or the values
 * passed to them, and return blocks for a concrete page to place. Almost every builder reads print
 * settings named by the page key plus a suffix, so one builder can render differently for each
 * printout type. Item totals are summed as BigDecimal and rounded only for the final amount to
 * pay.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;

import net.norvoto.commons.StringUtils;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.Worksheet;
import net.norvoto.ws.barcode.QrCodeBox;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.surface.user.printout.ItemAbstractPDFPage;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws3.tireregister.Tire;

/**
 * Keeps the worksheet being printed and the records linked to it, which setObject replaces on each
 * call, together with formats and the company, which are read once when the page is built.
 */
public abstract class WorksheetPDFPage extends ItemAbstractPDFPage {

    /**
     * Set only when setObject receives a Worksheet. Any other object leaves the previous value in
     * place.
     */
    protected Worksheet worksheet;
    /**
     * Loaded once in the constructor and reused for every worksheet this page prints.
     */
    protected Company company;
    /**
     * Loaded from the worksheet's customer id, or null when the worksheet has none.
     */
    protected Customer customer;
    /**
     * Loaded from the worksheet's tire id, or null when the worksheet has none. tireDataBlock
     * returns an empty block for null.
     */
    protected Tire tire;
    /**
     * Loaded from the worksheet's thing id, or null when the worksheet has none.
     */
    protected Thing thing;

    /**
     * Currency suffix read once at construction.
     */
    protected final String moneySuffix;
    /**
     * Pattern taken from the resource bundle. It formats only the rounded amount to pay in
     * sumBlock and orderSumBlock.
     */
    private final DecimalFormat roundedFormat =
            new DecimalFormat(WorksheetBundle.getString("WORKSHEET_PRINTOUT_ROUNDED_FORMAT"));
    /**
     * Column definitions read once from a new item data table.
     */
    protected List<DataColumn> itemColumns;
    /**
     * Named decimal format for the quantity column of the item list.
     */
    private final DecimalFormat unitFormat;

    /**
     * Each instance loads the company and reads its formats here, so these values stay fixed for
     * the page's lifetime. resetStyle runs last, after every final field has been assigned.
     */
    public WorksheetPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name) {
        super(key, settingsDialogClass, name);
        company = new Company();
        company.load();
        itemColumns = new DataTable(new ItemDataTableSet()).getColumns();
        moneySuffix = Format.getCurrencySuffix();
        unitFormat = Format.getDecimalFormat("printoutItemQuantity");
        resetStyle();
    }

    @Override
    public void setObject(AbstractDatabaseObject object) {
        // Calls the parent first so its own state is set even when the object turns out not to be
        // a worksheet.
        super.setObject(object);
        // Any object that is not a Worksheet, null included, returns early and leaves every
        // worksheet-related field unchanged.
        if (!(object instanceof Worksheet)) {
            return;
        }
        worksheet = (Worksheet) object;
        if (worksheet != null) {

            // Each linked record is a new entity given only its id and filled by the entity
            // handler. A missing id clears the field, so a tire from an earlier worksheet is not
            // carried over.
            if (worksheet.getTireId() != null) {
                tire = new Tire();
                tire.setId(worksheet.getTireId());
                Database.getInstance().getEntityHandler().load(tire);
            } else {
                tire = null;
            }

            if (worksheet.getThingId() != null) {
                thing = new Thing();
                thing.setId(worksheet.getThingId());
                Database.getInstance().getEntityHandler().load(thing);
            } else {
                thing = null;
            }

            if (worksheet.getCustomerId() != null) {
                customer = new Customer();
                customer.setId(worksheet.getCustomerId());
                Database.getInstance().getEntityHandler().load(customer);
            } else {
                customer = null;
            }

        } else {
            thing = null;
            customer = null;
        }

    }

    /**
     * Returns an empty block when the tire or its data is null. Otherwise it lists an optional ID
     * row, then the tire's data columns in table order, and appends the tire notes only when that
     * setting is on.
     */
    protected LBlock tireDataBlock(Tire t, int cols) {

        if (t != null && t.getData() != null) {
            ArrayList<String[]> data = new ArrayList<String[]>();

            // Settings are named by the page key followed by a path. For example, with key "x"
            // this reads "x.tire.data.id", and the ID row is shown unless that setting is false.
            if (Database.getInstance().getSettings().get(key + ".tire.data.id", true)) {
                data.add(new String[]{WorksheetBundle.getString("WORKSHEET_ID") + ":",
                            String.valueOf(t.getId())});
            }

            List<DataColumn> columns = t.getData().getColumns();
            // When showUnfilled is true, columns with an empty rendered value are listed as well.
            // It is off by default, so only filled columns appear.
            boolean showUnfilled = Database.getInstance().getSettings().get(key + ".tire.data.showUnfilled", false);

            for (DataColumn column : columns) {
                String value = column.getRenderedValue();
                if (showUnfilled || isset(value)) {
                    // Each column can also be hidden on its own through a setting named after its
                    // column name. It is shown by default.
                    if (Database.getInstance().getSettings().get(key + ".tire.data." + column.getColumnName(), true)) {
                        data.add(new String[]{column.getColumnName() + ":", value});
                    }
                }
            }
            // Notes are off by default. Passing null tells dataBlock to add no notes text.
            if (Database.getInstance().getSettings().get(key + ".tire.data.notes", false)) {
                return dataBlock(data, cols, 0, false, t.getNotes());
            } else {
                return dataBlock(data, cols, 0, false, null);
            }
        } else {
            return newBlock();
        }
    }

    /**
     * Same layout as tireDataBlock, with the thing's settings path. It adds a denomination row
     * after the optional ID row.
     */
    protected LBlock thingDataBlock(Thing t, int cols) {
        if (t != null && t.getData() != null) {
            ArrayList<String[]> data = new ArrayList<String[]>();

            if (Database.getInstance().getSettings().get(key + ".thing.data.id", true)) {
                data.add(new String[]{WorksheetBundle.getString("WORKSHEET_ID") + ":",
                            String.valueOf(t.getId())});
            }


            // The denomination row depends only on the value being set. It ignores showUnfilled
            // and has no setting of its own.
            if (isset(t.getDenomination())) {
                data.add(new String[]{Thing.getMainField() + ":", t.getDenomination()});
            }

            List<DataColumn> columns = t.getData().getColumns();
            boolean showUnfilled = Database.getInstance().getSettings().get(key + ".thing.data.showUnfilled", false);

            for (DataColumn column : columns) {
                String value = column.getRenderedValue();
                if (showUnfilled || isset(value)) {
                    if (Database.getInstance().getSettings().get(key + ".thing.data." + column.getColumnName(), true)) {
                        data.add(new String[]{column.getColumnName() + ":", value});
                    }
                }
            }
            if (Database.getInstance().getSettings().get(key + ".thing.data.notes", false)) {
                return dataBlock(data, cols, 0, false, t.getNotes());
            } else {
                return dataBlock(data, cols, 0, false, null);
            }
        } else {
            return newBlock();
        }
    }

    /**
     * Builds a form to fill in by hand. It takes the labels from a new "THING" table definition
     * with blank values, and reads the number of blank rows and their underlines from settings.
     */
    protected LBlock emptyThingDataBlock(int cols, int emptyRows) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        DataTable dataTable = new DataTable("THING");
        List<DataColumn> columns = dataTable.getColumns();

        for (DataColumn column : columns) {
            if (Database.getInstance().getSettings().get(key + ".thing.data." + column.getColumnName(), true)) {
                data.add(new String[]{column.getColumnName() + ":", ""});
            }
        }
        // The blank-row count and the underline flag come from "thing.emptyRows" (default 0) and
        // "thing.emptyRowLines" (default false).
        return dataBlock(data, cols,
                Database.getInstance().getSettings().get(key + ".thing.emptyRows", 0),
                Database.getInstance().getSettings().get(key + ".thing.emptyRowLines", false),
                null);
    }

    /**
     * Lists the worksheet's data columns with the same showUnfilled and per-column filtering as
     * the tire and thing blocks. A null worksheet gives an empty block.
     */
    protected LBlock worksheetDataBlock(Worksheet w, int cols) {
        if (w != null) {
            ArrayList<String[]> data = new ArrayList<String[]>();

            // w.getData() is dereferenced without a null check, unlike the tire and thing
            // builders.
            List<DataColumn> columns = w.getData().getColumns();
            boolean showUnfilled = Database.getInstance().getSettings().get(key + ".worksheet.data.showUnfilled", false);
            for (DataColumn column : columns) {
                String value = column.getRenderedValue();
                if (showUnfilled || isset(value)) {
                    if (Database.getInstance().getSettings().get(key + ".worksheet.data." + column.getColumnName(), true)) {
                        data.add(new String[]{column.getColumnName() + ":", value});
                    }
                }
            }
            return dataBlock(data, cols, 0, false, null);
        } else {
            return newBlock();
        }
    }

    /**
     * Worksheet version of emptyThingDataBlock, with labels from a "WORKSHEET" table definition
     * and blank-row settings under "worksheet.".
     */
    protected LBlock emptyWorksheetDataBlock(int cols, int emptyRows) {
        ArrayList<String[]> data = new ArrayList<String[]>();
        DataTable dataTable = new DataTable("WORKSHEET");
        List<DataColumn> columns = dataTable.getColumns();
        for (DataColumn column : columns) {
            if (Database.getInstance().getSettings().get(key + ".worksheet.data." + column.getColumnName(), true)) {
                data.add(new String[]{column.getColumnName() + ":", ""});
            }
        }
        return dataBlock(data, cols,
                Database.getInstance().getSettings().get(key + ".worksheet.emptyRows", 0),
                Database.getInstance().getSettings().get(key + ".worksheet.emptyRowLines", false),
                null);
    }

    /**
     * Lays out label/value pairs in cols side-by-side groups. Each group takes two table columns,
     * so the table has cols*2 columns. Blank rows come before the data rows, and notes text comes
     * after them.
     */
    protected LBlock dataBlock(ArrayList<String[]> data, int cols, int emptyRows, boolean lines, String notes) {
        LTable table = newTable(cols * 2, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
        table.setBorder(null);
        table.setBodyMargin(new Insets(1, 2, 2, 2));
        table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
        table.getSettings().setMargin(new Insets(1, 2, 1, 2));
        table.getSettings().setBorder(null);
        // In each group the even column holds labels, sized to their preferred width and aligned
        // top-left. The odd column holds values and is marked not chopped.
        for (int i = 0; i < cols; i++) {
            table.getColumnSettings(i * 2).setDirection(NORTH_WEST);
            table.getColumnSettings(i * 2 + 1).setChopped(false);
            table.setSizing(i * 2, 0, LSizing.PREFERRED);
        }

        // Blank rows are added before any data row. With lines set, each row is followed by a
        // full-width box with a bottom border that acts as an underline.
        for (int j = 0; j < emptyRows; j++) {
            String[] emptyRow = new String[cols];
            table.addRow(emptyRow);
            if (lines) {
                table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            }
        }

        // Number of rows needed when the entries are spread over cols groups, rounded up. For
        // example, 5 entries in 2 groups need ceil(5/2) = 3 rows.
        int iMax = (int) Math.ceil((double) data.size() / (double) cols);
        for (int i = 0; i < iMax; i++) {
            String[] row = new String[cols * 2];
            for (int j = 0; j < cols; j++) {
                // Fills down each group before moving to the next. With 5 entries and iMax 3, row
                // 0 holds entries 0 and 3, row 1 holds 1 and 4, and row 2 holds 2 and an empty
                // pair.
                int k = i + j * iMax;
                // When entries run out in the last group, its cells stay null.
                if (k < data.size()) {
                    row[j * 2] = data.get(k)[0];
                    row[j * 2 + 1] = data.get(k)[1];
                }
            }
            table.addRow(row);
            if (lines) {
                table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            }
        }

        // Notes go below the table in a font one step smaller, aligned left.
        if (!StringUtils.isNullOrEmpty(notes)) {
            table.add(new LTextBlock(notes, newFont(-1.0F), WEST));
        }

        return table;
    }

    /**
     * Stacks a title in the accent font over a formatted date. When the date is null, a 12-unit
     * fixed-height empty box keeps the space. With border set, the box draws a left-side line to
     * separate it from the box before it.
     */
    protected LBox dateBlock(String title, Date date, boolean border) {
        LBlock block = LBlock.newBlock();
        block.add(newText(title, newFont(accentuatedFontStyle, -1.0F), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        if (date != null) {
            block.add(newText(Format.getDateFormat().format(date), newFont(), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 1, 0, 1)));
        } else {
            block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 12, LSizing.FIXED), BorderFactory.createEmptyBorder(0, 1, 0, 1)));
        }
        return newBox(block, NORTH, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), border ? new LLineBorder(0, 1, 0, 0, Color.black) : null);
    }

    /**
     * Like dateBlock, but it shows a text value one font step larger. A null value shows only the
     * title.
     */
    protected LBox block(String title, String value, boolean border) {
        LBlock block = LBlock.newBlock();
        block.add(newText(title, newFont(accentuatedFontStyle, -1.0F), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        if (value != null) {
            block.add(newText(value, newFont(1.0F), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 1, 1, 1)));
        }
        return newBox(block, NORTH, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), border ? new LLineBorder(0, 1, 0, 0, Color.black) : null);
    }

    /**
     * Puts up to five date boxes in one stretched row. Each box is switched on by its own setting,
     * and a matching "fill" setting decides whether the date is printed or left blank.
     */
    protected LLine datesBlock(Date creation, Date exposure, Date deadline, Date completion, Date closing, boolean borders) {
        LLine line = newLine(LInterface.ALIGN_STRETCH);
        // Tracks whether a box is already in the row, so only boxes after the first get a left
        // divider. For example, with creation off and exposure on, exposure has no divider and
        // deadline gets one.
        boolean boxAdded = false;
        if (Database.getInstance().getSettings().get(key + ".date.creation", true)) {
            // Turning off the fill setting passes null, which keeps the box but leaves its date
            // space empty.
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_CREATION_TIME"),
                    Database.getInstance().getSettings().get(key + ".date.fillCreation", true) ? creation : null, boxAdded && borders));
            boxAdded = true;
        }
        if (Database.getInstance().getSettings().get(key + ".date.exposure", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_DATE_OF_ISSUE"),
                    Database.getInstance().getSettings().get(key + ".date.fillExposure", true) ? exposure : null, boxAdded && borders));
            boxAdded = true;
        }
        if (Database.getInstance().getSettings().get(key + ".date.deadline", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_COMPLETION_DEADLINE"),
                    Database.getInstance().getSettings().get(key + ".date.fillDeadline", true) ? deadline : null, boxAdded && borders));
            boxAdded = true;
        }
        if (Database.getInstance().getSettings().get(key + ".date.completion", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_COMPLETION_TIME"),
                    Database.getInstance().getSettings().get(key + ".date.fillCompletion", true) ? completion : null, boxAdded && borders));
            boxAdded = true;
        }
        // Closing is always the last box, so boxAdded is not updated after it.
        if (Database.getInstance().getSettings().get(key + ".date.closing", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME"),
                    Database.getInstance().getSettings().get(key + ".date.fillClosing", true) ? closing : null, boxAdded && borders));
        }
        return line;
    }

    /**
     * Same settings and order as datesBlock. Only the deadline box differs: it is titled
     * "VALIDITY".
     */
    protected LLine bidDatesBlock(Date creation, Date exposure, Date deadline, Date completion, Date closing, boolean borders) {
        LLine line = newLine(LInterface.ALIGN_STRETCH);
        boolean boxAdded = false;
        if (Database.getInstance().getSettings().get(key + ".date.creation", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_CREATION_TIME"),
                    Database.getInstance().getSettings().get(key + ".date.fillCreation", true) ? creation : null, boxAdded && borders));
            boxAdded = true;
        }
        if (Database.getInstance().getSettings().get(key + ".date.exposure", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_DATE_OF_ISSUE"),
                    Database.getInstance().getSettings().get(key + ".date.fillExposure", true) ? exposure : null, boxAdded && borders));
            boxAdded = true;
        }

        // In this row the deadline date is shown under the "VALIDITY" title.
        if (Database.getInstance().getSettings().get(key + ".date.deadline", true)) {
            line.add(dateBlock(WorksheetBundle.getString("VALIDITY"),
                    Database.getInstance().getSettings().get(key + ".date.fillDeadline", true) ? deadline : null, boxAdded && borders));
            boxAdded = true;
        }

        if (Database.getInstance().getSettings().get(key + ".date.completion", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_COMPLETION_TIME"),
                    Database.getInstance().getSettings().get(key + ".date.fillCompletion", true) ? completion : null, boxAdded && borders));

            boxAdded = true;
        }

        if (Database.getInstance().getSettings().get(key + ".date.closing", true)) {
            line.add(dateBlock(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME"),
                    Database.getInstance().getSettings().get(key + ".date.fillClosing", true) ? closing : null, boxAdded && borders));
        }
        return line;
    }

    /**
     * Builds the problem table. Its columns are an optional serial number, an optional database
     * id, the name and an optional type, and they are followed by numbered blank rows to fill in
     * by hand.
     */
    protected LBlock problemListBlock(List<Problem> list) {
        int emptyRows = Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0);
        boolean emptyRowLines = Database.getInstance().getSettings().get(key + ".problem.emptyRowLines", true);
        boolean problemList = Database.getInstance().getSettings().get(key + ".problem.list", true);
        boolean serialNumber = Database.getInstance().getSettings().get(key + ".problem.serialNumber", true);
        boolean databaseSerialNumber = Database.getInstance().getSettings().get(key + ".hibaAdatbazisSorszam", false);
        boolean problemType = Database.getInstance().getSettings().get(key + ".problem.state", true);
        boolean problemDescription = Database.getInstance().getSettings().get(key + ".problem.description", true);
        boolean rowColoring = Database.getInstance().getSettings().get(key + ".look.rowColor", true);

        // The name column is always present. The optional columns counted here must match those
        // configured below and the cells added in each row.
        int colCount = 1; //name
        if (serialNumber) {
            colCount++;
        }
        if (databaseSerialNumber) {
            colCount++;
        }
        if (problemType) {
            colCount++;
        }

        LTable table = newTable(colCount, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));

        table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        table.setBorder(null);

        LTable.Settings s = table.getSettings();
        s.setBorder(null);
        s.setMargin(new Insets(1, 2, 1, 2));
        s.setChopped(false);

        // Starts at -1 so each ++i gives the index of the next column, in the same order the
        // headers are added.
        int i = -1;
        ArrayList<String> headers = new ArrayList<String>();

        if (serialNumber) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_ID_SHORT"));
        }

        if (databaseSerialNumber) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_DB_ID_SHORT"));
        }
        // The name column alone uses AUTO sizing. The others use their preferred width.
        table.setSizing(++i, 0, LSizing.AUTO);
        table.getColumnSettings(i).setDirection(NORTH_WEST);
        table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
        headers.add(WorksheetBundle.getString("WORKSHEET_DENOMINATION"));
        if (problemType) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(WorksheetBundle.getString("WORKSHEET_TYPE"));
        }
        table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1.0F));
        table.getHeaderSettings().setChopped(true);


        table.addHeaderRow(headers.toArray());


        // Reset to 0 so that, when the list is hidden, blank-row numbering starts at 1. After the
        // loop, i holds the number of problems listed.
        i = 0;
        if (problemList) {
            // Odd-indexed rows (the 2nd, 4th and so on) get a light grey background when row
            // colouring is on.
            Color bg = rowColoring ? new Color(220, 220, 220) : null;
            for (i = 0; i < list.size(); i++) {

                // Lines between problem rows are drawn only when blank rows are configured.
                if (i > 0 && emptyRows > 0) {
                    table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
                }

                Problem x = list.get(i);

                ArrayList<String> row = new ArrayList<String>();
                if (serialNumber) {
                    // Numbering starts at 1 from the list position. It is not the database id.
                    row.add(String.valueOf(i + 1));
                }
                if (databaseSerialNumber) {
                    row.add(insert(x.getId()));
                }
                row.add(insert(x.getDenomination()));
                if (problemType) {
                    row.add(insert(x.getType()));
                }
                // A null background leaves even-indexed rows unshaded.
                table.addRow(row.toArray(), i % 2 == 0 ? null : bg);
                if (problemDescription && isset(x.getDescription())) {
                    // A two-cell row puts the description under the second column, with the same
                    // shading as its problem row.
                    table.addRow(new Object[]{"", x.getDescription()}, i % 2 == 0 ? null : bg);
                }
            }
        }
        // Blank rows carry on from i. For example, with 3 problems and serial numbers on, 2 blank
        // rows are numbered 4 and 5.
        for (int j = 0; j < emptyRows; j++) {
            // No line is drawn while i is still 0. With serial numbers off i never grows, so an
            // empty list gives blank rows without lines.
            if (i > 0 && emptyRowLines) {
                table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            }
            String[] emptyRow = new String[colCount];
            if (serialNumber) {
                emptyRow[0] = String.valueOf(++i);
            }
            table.addRow(emptyRow);
        }

        return table;
    }

    /**
     * Builds the item table from many per-column settings. It sums the net, tax and gross totals
     * of the listed items into a final sum row, and adds blank rows to fill in. Prices come from
     * each item's cost price.
     */
    protected LBlock orderItemListBlock(List<Item> lista, List<DataColumn> columns) {

        SimpleSettingsInterface set = Database.getInstance().getSettings();

        // Blank rows default to 0 and their lines default to on. Most columns default to off,
        // apart from row number, description, quantity, unit, tax rate, net price, net sum and
        // gross sum.
        int emptyRows = set.get(key + ".item.emptyRows", 0);
        boolean emptyRowLines = set.get(key + ".item.emptyRowLines", true);
        boolean showList = set.get(key + ".item.list", true);
        boolean showRowNumber = set.get(key + ".item.serialNumber", true);
        boolean nyilvantartasiSzam = set.get(key + ".item.id", false);
        boolean showDescription = Database.getInstance().getSettings().get(key + ".item.description", true);
        boolean showItemNumber = set.get(key + ".item.itemNumber", false);
        boolean showClassificationNumber = set.get(key + ".item.classificationNumber", false);
        boolean termekAzonosito = set.get(key + ".item.identificationNumber", false);
        boolean showFactoryNumber = set.get(key + ".item.factoryNumber", false);
        boolean showWorker = set.get(key + ".item.worker", false);
        boolean showQuantity = Database.getInstance().getSettings().get(key + ".item.quantity", true);
        boolean showUnit = Database.getInstance().getSettings().get(key + ".item.unit", true);
        boolean showTaxRate = set.get(key + ".item.taxNumber", true);
        boolean showNetPrice = set.get(key + ".item.netPrice", true);
        boolean showUnitTax = set.get(key + ".item.unitTax", false);
        boolean showGrossPrice = set.get(key + ".item.grossPrice", false);
        boolean showNetSum = set.get(key + ".item.netSum", true);
        boolean showTaxSum = set.get(key + ".item.taxSum", false);
        boolean showGrossSum = set.get(key + ".item.grossSum", true);
        boolean rowColoring = set.get(key + ".look.rowColor", true);

        // Extra data columns each have their own setting named after the column id. The linked set
        // keeps the order of the given list and drops duplicates.
        Set<DataColumn> extraFields = new LinkedHashSet<DataColumn>(columns.size());
        for (DataColumn column : columns) {
            if (set.get(key + ".item.data." + column.id, false)) {
                extraFields.add(column);
            }
        }

        // The name column is counted from the start. Each sum index is taken from colCount just
        // before its increment, so it equals that column's zero-based position.
        int colCount = 1; //name
        int netSumIndex = 0;
        int taxSumIndex = 0;
        int grossSumIndex = 0;

        if (showRowNumber) {
            colCount++;
        }
        if (nyilvantartasiSzam) {
            colCount++;
        }
        if (termekAzonosito) {
            colCount++;
        }
        if (showItemNumber) {
            colCount++;
        }
        if (showClassificationNumber) {
            colCount++;
        }
        if (showFactoryNumber) {
            colCount++;
        }
        if (showWorker) {
            colCount++;
        }
        colCount += extraFields.size();
        if (showQuantity) {
            colCount++;
        }
        if (showUnit) {
            colCount++;
        }
        if (showTaxRate) {
            colCount++;
        }
        if (showNetPrice) {
            colCount++;
        }
        if (showUnitTax) {
            colCount++;
        }
        if (showGrossPrice) {
            colCount++;
        }
        if (showNetSum) {
            // For example, with row number, quantity, unit, tax rate and net price on, colCount is
            // 6 here, and net sum becomes column 6 after columns 0 to 5.
            netSumIndex = colCount;
            colCount++;
        }
        if (showTaxSum) {
            taxSumIndex = colCount;
            colCount++;
        }
        if (showGrossSum) {
            grossSumIndex = colCount;
            colCount++;
        }

        LTable table = newTable(colCount, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));

        table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        table.setBorder(null);

        LTable.Settings s = table.getSettings();
        s.setBorder(null);
        s.setMargin(new Insets(1, 2, 1, 2));
        s.setChopped(false);

        // Columns must be set up here in the same order as they were counted above and as cells
        // are added to each row, or cells would shift out of line with their headers.
        int i = -1;
        ArrayList<String> headers = new ArrayList<String>();

        if (showRowNumber) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_ID_SHORT"));
        }

        if (nyilvantartasiSzam) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_IDENTIFICATION_NUMBER_SHORT"));
        }

        if (termekAzonosito) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(WorksheetBundle.getString("WORKSHEET_CODE"));
        }

        if (showItemNumber) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(WorksheetBundle.getString("WORKSHEET_ITEM_NUMBER"));
        }

        if (showClassificationNumber) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(WorksheetBundle.getString("WORKSHEET_CLASSIFICATION_NUMBER_SHORT"));
        }

        if (showFactoryNumber) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(WorksheetBundle.getString("WORKSHEET_FACTORY_NUMBER_SHORT"));
        }

        if (showWorker) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_WORKER"));
        }

        for (DataColumn column : extraFields) {
            table.setSizing(++i, 0, LSizing.AUTO);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(column.columnName);
        }

        // The name column takes the remaining width with AUTO sizing. All the fixed fields come
        // before it, and the quantity and price columns come after it.
        table.setSizing(++i, 0, LSizing.AUTO);
        table.getColumnSettings(i).setDirection(NORTH_WEST);
        table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
        headers.add(WorksheetBundle.getString("WORKSHEET_DENOMINATION"));

        // Position of the name column. Description rows are padded up to this index so the
        // description lines up under the name.
        int countByDenomination = i;

        if (showQuantity) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_QUANTITY_SHORT"));
        }

        if (showUnit) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            // The unit column is marked not chopped.
            table.getColumnSettings(i).setChopped(false);
            headers.add(WorksheetBundle.getString("WORKSHEET_UNIT_SHORT"));
        }

        if (showTaxRate) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_TAX_RATE_SHORT"));
        }

        if (showNetPrice) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_NET_UNIT_PRICE_SHORT"));
        }

        if (showUnitTax) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_TAX_UNIT_SHORT"));
        }

        if (showGrossPrice) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_GROSS_UNIT_SHORT"));
        }

        if (showNetSum) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_NET_SUM_SHORT"));
        }

        if (showTaxSum) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_TAX_SUM_SHORT"));
        }

        if (showGrossSum) {
            table.setSizing(++i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(WorksheetBundle.getString("WORKSHEET_GROSS_SUM_SHORT"));
        }
        table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1.0F));
        table.getHeaderSettings().setChopped(true);


        table.addHeaderRow(headers.toArray());

        // Running totals across all listed items. Each one grows only when its column is shown.
        BigDecimal netSum = BigDecimal.ZERO,
                taxSum = BigDecimal.ZERO,
                grossSum = BigDecimal.ZERO;

        // Reset so blank-row numbering starts at 1 when the list is hidden. After the loop it
        // holds the number of items listed.
        i = 0;
        // Set when any listed item has an enabled tax rate. If none has, the tax total prints "-".
        boolean hasTax = false;

        if (showList) {
            Color bg = rowColoring ? new Color(220, 220, 220) : null;
            for (i = 0; i < lista.size(); i++) {

                Item x = lista.get(i);

                // The quantity used for every sum below comes from the item's quantity change.
                BigDecimal absoluteQuantity = insert(x.getQuantityChange());
                TaxRate taxRate = x.costPrice.taxRate;
                // An item with no tax rate is treated as a zero rate instance, so later calls on
                // it do not fail.
                taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;

                if (taxRate.isTaxEnabled()) {
                    hasTax = true;
                }

                BigDecimal netUnitPrice = insert(x.costPrice.getNetPrice());
                BigDecimal unitTax = insert(x.costPrice.getTax());

                // Lines between item rows are drawn only when blank rows are configured.
                if (i > 0 && emptyRows > 0) {
                    table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
                }

                ArrayList<String> row = new ArrayList<String>();

                if (showRowNumber) {
                    row.add(String.valueOf(i + 1));
                }
                if (nyilvantartasiSzam) {
                    row.add(insert(x.getId()));
                }
                if (termekAzonosito) {
                    row.add(insert(x.code));
                }
                if (showItemNumber) {
                    row.add(insert(x.itemNumber));
                }
                if (showClassificationNumber) {
                    row.add(insert(x.classificationNumber));
                }
                if (showFactoryNumber) {
                    row.add(insert(x.factoryNumber));
                }
                if (showWorker) {
                    // The worker cell stays blank when the item has no worker id or no user is
                    // found. Otherwise it shows the user's public name.
                    if (x.workerId == null) {
                        row.add("");
                    } else {
                        User user = Database.getInstance().getUserHandler().getUser(x.workerId);

                        if (user == null) {
                            row.add("");
                        } else {
                            row.add(user.getPublicName());
                        }
                    }
                }

                // Extra fields are added in the order of the enabled set, one cell per enabled
                // column, empty when the item has no value for it.
                for (DataColumn column : extraFields) {
                    String value = "";
                    if (x.data != null) {
                        for (DataColumn itemColumn : x.data.getColumns()) {
                            // Compares every data column of the item with the enabled column. If
                            // more than one matches, the last match gives the value.
                            if (column.equals(itemColumn)) {
                                value = insert(itemColumn.getStringValue());
                            }
                        }
                    }
                    row.add(value);
                }

                row.add(insert(x.name));

                if (showQuantity) {
                    // Quantities use unitFormat rather than the currency formats.
                    row.add(unitFormat.format(absoluteQuantity));
                }
                if (showUnit) {
                    row.add(insert(x.unit));
                }
                if (showTaxRate) {
                    row.add(taxRate.toString());
                }
                if (showNetPrice) {
                    row.add(Format.formatPrintoutCurrencyWithPrefix(netUnitPrice));
                }
                if (showUnitTax) {
                    // Without an enabled tax rate, the unit tax cell shows "-" in place of an
                    // amount.
                    if (taxRate.isTaxEnabled()) {
                        row.add(Format.formatPrintoutCurrencyWithPrefix(unitTax));
                    } else {
                        row.add("-");
                    }
                }
                if (showGrossPrice) {
                    // The gross unit price comes straight from the cost price. It is not computed
                    // from the net price.
                    row.add(Format.formatPrintoutCurrencyWithPrefix(x.costPrice.getGrossPrice()));
                }
                if (showNetSum) {
                    // Line net equals net unit price times quantity. For example, 2.5 × 400 =
                    // 1000. It is added to the net total only when this column is shown.
                    BigDecimal netPrice = netUnitPrice.multiply(absoluteQuantity);
                    row.add(Format.formatPrintoutCurrencyWithPrefix(netPrice));
                    netSum = netSum.add(netPrice);
                }
                if (showTaxSum) {
                    // Tax is added to the total only for items with an enabled tax rate. Other
                    // items show "-" and add nothing.
                    if (taxRate.isTaxEnabled()) {
                        BigDecimal tax = unitTax.multiply(absoluteQuantity);
                        row.add(Format.formatPrintoutCurrencyWithPrefix(tax));
                        taxSum = taxSum.add(tax);
                    } else {
                        row.add("-");
                    }
                }
                if (showGrossSum) {
                    // The line gross sum comes from the cost price's own getGrossSum for the
                    // quantity. It is not derived from the net and tax cells.
                    BigDecimal value = x.costPrice.getGrossSum(absoluteQuantity);
                    row.add(Format.formatPrintoutCurrencyWithPrefix(value));
                    grossSum = grossSum.add(value);
                }

                table.addRow(row.toArray(), i % 2 == 0 ? null : bg);

                if (showDescription && isset(x.description)) {
                    // Builds a row of blank strings up to the name column, then the description.
                    // Columns after it are left out.
                    Object[] objects = new Object[countByDenomination + 1];
                    for (int k = 0; k < countByDenomination; k++) {
                        objects[k] = "";
                    }
                    objects[countByDenomination] = x.description;
                    table.addRow(objects, i % 2 == 0 ? null : bg);
                }
            }
        }

        // Blank rows continue the numbering after the last listed item and follow the same rule
        // for lines as in problemListBlock.
        for (int j = 0; j < emptyRows; j++) {

            if (i > 0 && emptyRowLines) {
                table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            }

            String[] emptyRow = new String[colCount];
            if (showRowNumber) {
                emptyRow[0] = String.valueOf(++i);
            }
            table.addRow(emptyRow);
        }

        // The sum row appears only when the list is shown and at least one sum column is on.
        if (showList && (showNetSum || showTaxSum || showGrossSum)) {

            table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

            String[] sumRow = new String[colCount];
            // The label goes in column 0, which is the row-number column when that column is
            // shown.
            sumRow[0] = WorksheetBundle.getString("WORKSHEET_SUM") + ":";
            // When any blank rows are printed, the sum row shows only its label and no totals.
            if (showNetSum && emptyRows == 0) {
                sumRow[netSumIndex] = Format.formatPrintoutCurrencyWithPrefix(netSum);
            }
            if (showTaxSum && emptyRows == 0) {
                // The tax total shows "-" when no listed item had an enabled tax rate.
                if (hasTax) {
                    sumRow[taxSumIndex] = Format.formatPrintoutCurrencyWithPrefix(taxSum);
                } else {
                    sumRow[taxSumIndex] = "-";
                }
            }
            if (showGrossSum && emptyRows == 0) {
                sumRow[grossSumIndex] = Format.formatPrintoutCurrencyWithPrefix(grossSum);
            }
            table.addRow(sumRow);
        }

        return table;
    }

    /**
     * Calls the three-argument version with a text size of -1.
     */
    protected LBlock emptyRowsBlock(String notes, int n) {
        return emptyRowsBlock(notes, n, -1.0F);
    }

    /**
     * Puts optional notes text above n empty boxes, each with a 12-unit top margin, giving blank
     * lines to write on.
     */
    protected LBlock emptyRowsBlock(String notes, int n, float textSize) {
        LBlock block = newBlock();
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        if (isset(notes)) {
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            block.add(textBlock);
        }

        // n of zero or less adds no blank lines.
        for (int i = 0; i < n; i++) {
            block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));
        }
        return block;
    }

    /**
     * Stacks the worksheet's notes, if set and enabled, above the extra notes, then n blank
     * writing lines.
     */
    protected LBlock notesBlock(String worksheetNotes, String notes, int n) {
        LBlock block = newBlock();
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        // When both texts are present, a bottom border is drawn under the worksheet notes to
        // separate them from the extra notes.
        boolean validNotes = isset(notes);

        // The worksheet notes can be hidden with "notes.worksheetNotes", which is on by default.
        if (isset(worksheetNotes) && Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true)) {
            LTextBlock textBlock = new LTextBlock(worksheetNotes, newFont(-1.0F), NORTH_WEST);

            textBlock.setMargin(new Insets(1, 2, 1, 2));
            if (validNotes) {
                textBlock.setBorder(new LLineBorder(0, 0, 1, 0, Color.black));
            }
            block.add(textBlock);
        }

        if (validNotes) {
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), NORTH_WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            block.add(textBlock);
        }

        for (int i = 0; i < n; i++) {
            block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));
        }
        return block;
    }

    /**
     * Builds the totals table from the items' selling prices after discount. It has one row per
     * tax rate, then the grand total, an optional deposit row, and the rounded amount to pay. If
     * the items block is switched off, the rate rows are omitted and every total is zero.
     */
    protected LBlock sumBlock(final Worksheet w, final Collection<Item> items) {
        // This uses the same "itemsBlock" setting as the item list, so the totals match whether
        // items are shown.
        boolean productBlockActive = Database.getInstance().getSettings().get(key + ".itemsBlock", true);
        String suffix = " " + Format.getCurrencySuffix();

        LBlock block = newBlock();
        // Automatic page breaking is turned off for both the block and the table.
        block.setAutoPageBreak(false);

        LTable table = newTable(4, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
        table.setAutoPageBreak(false);
        table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        table.setBorder(null);

        table.setSizing(0, 0, LSizing.AUTO);

        // All body cells align top-right, with wider side margins than the item list.
        LTable.TableSettings s = table.getSettings();
        s.setBorder(null);
        s.setMargin(new Insets(1, 10, 1, 10));
        s.setChopped(false);
        s.setDirection(NORTH_EAST);

        table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1.0F));
        table.getHeaderSettings().setMargin(new Insets(1, 5, 1, 5));
        table.getHeaderSettings().setDirection(EAST);
        table.addHeaderRow(new Object[]{WorksheetBundle.getString("WORKSHEET_TAX_RATE"),
                    WorksheetBundle.getString("WORKSHEET_NET_SUM"),
                    WorksheetBundle.getString("WORKSHEET_TAX_SUM"),
                    WorksheetBundle.getString("WORKSHEET_GROSS_SUM")});

        BigDecimal netPrice = BigDecimal.ZERO,
                netSum = BigDecimal.ZERO,
                taxSum = BigDecimal.ZERO,
                grossSum = BigDecimal.ZERO,
                finalNetSum = BigDecimal.ZERO,
                finalTaxSum = BigDecimal.ZERO,
                finalGrossSum = BigDecimal.ZERO;


        // The TreeSet orders the rate rows by the TaxRate ordering and keeps each rate once. The
        // three maps collect the totals for each rate.
        Set<TaxRate> taxes = new TreeSet<TaxRate>();
        Map<TaxRate, BigDecimal> netSums = new HashMap<TaxRate, BigDecimal>();
        Map<TaxRate, BigDecimal> taxSums = new HashMap<TaxRate, BigDecimal>();
        Map<TaxRate, BigDecimal> grossSums = new HashMap<TaxRate, BigDecimal>();

        boolean hasTax = false;

        if (productBlockActive) {
            for (Item item : items) {

                BigDecimal absoluteQuantity = insert(item.getQuantityChange());
                // Uses the selling price here, while orderItemListBlock and orderSumBlock use the
                // cost price. A missing rate is treated as zero.
                TaxRate taxRate = item.sellingPrice.taxRate;
                taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;

                if (taxRate.isTaxEnabled()) {
                    hasTax = true;
                }

                taxes.add(taxRate);

                // Uses the discounted net unit price. For example, a discounted net of 100 with
                // quantity 3 gives a line net of 300.
                netPrice = insert(item.sellingPrice.getDiscountNetPrice());
                netSum = netPrice.multiply(absoluteQuantity);

                // The gross amount is net times (1 + rate value). With a rate value of 0.27, a net
                // of 300 gives a gross of 381.
                grossSum = netSum.multiply(BigDecimal.ONE.add(taxRate.getTaxRateValue()));

                // The tax amount comes from the rate's own getTaxValue on the unit net price,
                // times the quantity, rather than from gross minus net.
                taxSum = taxRate.getTaxValue(netPrice).multiply(absoluteQuantity);

                finalGrossSum = finalGrossSum.add(grossSum);
                finalTaxSum = finalTaxSum.add(taxSum);
                finalNetSum = finalNetSum.add(netSum);

                // Adds the item's amounts to its rate's totals. The first item at a rate creates
                // the entry.
                BigDecimal x = netSums.get(taxRate);
                netSums.put(taxRate, x == null ? netSum : x.add(netSum));

                x = taxSums.get(taxRate);
                taxSums.put(taxRate, x == null ? taxSum : x.add(taxSum));

                x = grossSums.get(taxRate);
                grossSums.put(taxRate, x == null ? grossSum : x.add(grossSum));
            }
        }

        // One row per distinct rate. Rates with tax disabled show "-" as their tax amount.
        for (TaxRate t : taxes) {
            table.addRow(new Object[]{t.toFullString(),
                        Format.formatPrintoutCurrencyWithPrefix(netSums.get(t)) + suffix,
                        t.isTaxEnabled() ? Format.formatPrintoutCurrencyWithPrefix(taxSums.get(t)) + suffix : "-",
                        Format.formatPrintoutCurrencyWithPrefix(grossSums.get(t)) + suffix});
        }

        // Separator line between the rate rows and the grand total row.
        table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)));

        table.addRow(new Object[]{WorksheetBundle.getString("WORKSHEET_SUM") + ":",
                    Format.formatPrintoutCurrencyWithPrefix(finalNetSum) + suffix,
                    hasTax ? Format.formatPrintoutCurrencyWithPrefix(finalTaxSum) + suffix : "-",
                    Format.formatPrintoutCurrencyWithPrefix(finalGrossSum) + suffix});

        table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)));

        // The deposit row and the subtraction happen only when the deposit is greater than zero. A
        // zero deposit goes to the else branch.
        BigDecimal deposit = insert(w.getDeposit());

        if (deposit.compareTo(BigDecimal.ZERO) > 0) {
            // The four cells of the amount-to-pay row are set to the accent font, two steps
            // larger, before that row is added. The row offset is one higher than in the else
            // branch because the deposit row is added first.
            table.getCellSettings(0, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(1, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(2, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(3, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.addRow(new String[]{WorksheetBundle.getString("WORKSHEET_DEPOSIT") + ":",
                        "",
                        "",
                        Format.formatPrintoutCurrencyWithPrefix(deposit) + suffix});
            // The deposit is printed as a positive amount and subtracted from the gross total
            // before rounding.
            finalGrossSum = finalGrossSum.subtract(deposit);

            BigDecimal roundedSum;
            if (w.getPaymentType() == null) {
                // With no payment type, the total is rounded half-up to a whole multiple of
                // Format.getPrecision(). For example, if it returned 5, a total of 1237 becomes
                // 247.4, then 247, then 1235.
                roundedSum = finalGrossSum.divide(Format.getPrecision(), 4, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).multiply(Format.getPrecision());
            } else {
                // A payment type rounds the total by its own rule.
                roundedSum = w.getPaymentType().round(finalGrossSum);
            }

            // Only this final amount uses roundedFormat. The totals above use the printout
            // currency format.
            table.addRow(new String[]{WorksheetBundle.getString("WORKSHEET_AMOUNT_TO_BE_PAYED") + ":",
                        "", "",
                        Format.formatCurrencyWithPrefix(roundedSum, roundedFormat) + suffix});

        } else {
            // Without a deposit, the amount-to-pay row sits one row earlier, hence the offset of
            // 3.
            table.getCellSettings(0, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(1, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(2, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(3, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));

            BigDecimal roundedSum;
            if (w.getPaymentType() == null) {
                roundedSum = finalGrossSum.divide(Format.getPrecision(), 4, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).multiply(Format.getPrecision());
            } else {
                roundedSum = w.getPaymentType().round(finalGrossSum);
            }

            table.addRow(new Object[]{WorksheetBundle.getString("WORKSHEET_AMOUNT_TO_BE_PAYED") + ":",
                        "", "",
                        Format.formatCurrencyWithPrefix(roundedSum, roundedFormat) + suffix});
        }

        block.add(table);
        return block;
    }

    /**
     * Same table as sumBlock, but built from the items' cost price without discount. It formats
     * with the printout currency format directly, so no prefix is added.
     */
    protected LBlock orderSumBlock(final Worksheet w, final Collection<Item> items) {
        boolean productBlockActive = Database.getInstance().getSettings().get(key + ".itemsBlock", true);
        String suffix = " " + Format.getCurrencySuffix();

        LBlock block = newBlock();
        block.setAutoPageBreak(false);

        LTable table = newTable(4, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
        table.setAutoPageBreak(false);
        table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        table.setBorder(null);

        table.setSizing(0, 0, LSizing.AUTO);

        LTable.TableSettings s = table.getSettings();
        s.setBorder(null);
        s.setMargin(new Insets(1, 10, 1, 10));
        s.setChopped(false);
        s.setDirection(NORTH_EAST);

        table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1.0F));
        table.getHeaderSettings().setMargin(new Insets(1, 5, 1, 5));
        table.getHeaderSettings().setDirection(EAST);
        table.addHeaderRow(new Object[]{WorksheetBundle.getString("WORKSHEET_TAX_RATE"),
                    WorksheetBundle.getString("WORKSHEET_NET_SUM"),
                    WorksheetBundle.getString("WORKSHEET_TAX_SUM"),
                    WorksheetBundle.getString("WORKSHEET_GROSS_SUM")});

        BigDecimal netPrice = BigDecimal.ZERO,
                netSum = BigDecimal.ZERO,
                taxSum = BigDecimal.ZERO,
                grossSum = BigDecimal.ZERO,
                finalNetSum = BigDecimal.ZERO,
                finalTaxSum = BigDecimal.ZERO,
                finalGrossSum = BigDecimal.ZERO;


        Set<TaxRate> taxes = new TreeSet<TaxRate>();
        Map<TaxRate, BigDecimal> netSums = new HashMap<TaxRate, BigDecimal>();
        Map<TaxRate, BigDecimal> taxSums = new HashMap<TaxRate, BigDecimal>();
        Map<TaxRate, BigDecimal> grossSums = new HashMap<TaxRate, BigDecimal>();

        boolean hasTax = false;

        if (productBlockActive) {
            for (Item item : items) {

                BigDecimal absoluteQuantity = insert(item.getQuantityChange());
                // Uses the cost price, the same source as orderItemListBlock, so these totals
                // agree with that list's columns.
                TaxRate taxRate = item.costPrice.taxRate;
                taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;

                if (taxRate.isTaxEnabled()) {
                    hasTax = true;
                }

                taxes.add(taxRate);

                // Takes the plain net price, not the discounted one that sumBlock uses.
                netPrice = insert(item.costPrice.getNetPrice());
                netSum = netPrice.multiply(absoluteQuantity);

                grossSum = netSum.multiply(BigDecimal.ONE.add(taxRate.getTaxRateValue()));

                taxSum = taxRate.getTaxValue(netPrice).multiply(absoluteQuantity);

                finalGrossSum = finalGrossSum.add(grossSum);
                finalTaxSum = finalTaxSum.add(taxSum);
                finalNetSum = finalNetSum.add(netSum);

                BigDecimal x = netSums.get(taxRate);
                netSums.put(taxRate, x == null ? netSum : x.add(netSum));

                x = taxSums.get(taxRate);
                taxSums.put(taxRate, x == null ? taxSum : x.add(taxSum));

                x = grossSums.get(taxRate);
                grossSums.put(taxRate, x == null ? grossSum : x.add(grossSum));
            }
        }

        for (TaxRate t : taxes) {
            // Formatted through getPrintoutCurrencyFormat, where sumBlock uses
            // formatPrintoutCurrencyWithPrefix.
            table.addRow(new Object[]{t.toFullString(),
                        Format.getPrintoutCurrencyFormat().format(netSums.get(t)) + suffix,
                        t.isTaxEnabled() ? Format.getPrintoutCurrencyFormat().format(taxSums.get(t)) + suffix : "-",
                        Format.getPrintoutCurrencyFormat().format(grossSums.get(t)) + suffix});
        }

        table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)));

        table.addRow(new Object[]{WorksheetBundle.getString("WORKSHEET_SUM") + ":",
                    Format.getPrintoutCurrencyFormat().format(finalNetSum) + suffix,
                    hasTax ? Format.getPrintoutCurrencyFormat().format(finalTaxSum) + suffix : "-",
                    Format.getPrintoutCurrencyFormat().format(finalGrossSum) + suffix});

        table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)));

        BigDecimal deposit = insert(w.getDeposit());

        if (deposit.compareTo(BigDecimal.ZERO) > 0) {
            table.getCellSettings(0, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(1, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(2, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(3, taxes.size() + 4).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.addRow(new String[]{WorksheetBundle.getString("WORKSHEET_DEPOSIT") + ":",
                        "",
                        "",
                        Format.getPrintoutCurrencyFormat().format(deposit) + suffix});
            finalGrossSum = finalGrossSum.subtract(deposit);

            BigDecimal roundedSum;
            if (w.getPaymentType() == null) {
                roundedSum = finalGrossSum.divide(Format.getPrecision(), 4, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).multiply(Format.getPrecision());
            } else {
                roundedSum = w.getPaymentType().round(finalGrossSum);
            }

            // The rounded amount is formatted with roundedFormat, with no currency prefix.
            table.addRow(new String[]{WorksheetBundle.getString("WORKSHEET_AMOUNT_TO_BE_PAYED") + ":",
                        "", "",
                        roundedFormat.format(roundedSum) + suffix});

        } else {
            table.getCellSettings(0, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(1, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(2, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));
            table.getCellSettings(3, taxes.size() + 3).setFont(newFont(accentuatedFontStyle, 2.0F));

            BigDecimal roundedSum;
            if (w.getPaymentType() == null) {
                roundedSum = finalGrossSum.divide(Format.getPrecision(), 4, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).multiply(Format.getPrecision());
            } else {
                roundedSum = w.getPaymentType().round(finalGrossSum);
            }

            table.addRow(new Object[]{WorksheetBundle.getString("WORKSHEET_AMOUNT_TO_BE_PAYED") + ":",
                        "", "",
                        roundedFormat.format(roundedSum) + suffix});
        }

        block.add(table);
        return block;
    }

    protected LBlock singleSignBlock(String subKey, String cegSzerep, boolean date) {
        LBlock block = newBlock();
        block.setAutoPageBreak(false);

        // The date block is on by default. The date flag is passed to the inherited dateBlock
        // overload.
        if (Database.getInstance().getSettings().get(key + subKey + ".date", true)) {
            block.add(dateBlock(date).setDirection(WEST).setSizing(AUTO_SIZING).setMargin(new Insets(0, 2, 2, 0)));
        }
        // When the company sign is off, the block holds at most the date.
        boolean ceg = Database.getInstance().getSettings().get(key + subKey + ".companySign", true);

        if (ceg) {
            LBlock b = newBlock();
            b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 5, LSizing.FIXED)));
            // The stamp label has its own setting, on by default, and sits above a 20-unit gap
            // over the signature line.
            if (Database.getInstance().getSettings().get(key + subKey + ".stampPlace", true)) {
                b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 20, LSizing.FIXED)));
                b.add(newLine(LInterface.ALIGN_STRETCH).
                        add(newText(ceg ? WorksheetBundle.getString("WORKSHEET_STAMP_PLACE") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))).
                        add(newText("", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))));
            }
            b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 20, LSizing.FIXED)));
            // The signature line is drawn as the bottom border of a box 30% wide.
            b.add(newLine(LInterface.ALIGN_STRETCH).
                    add(newBox(CENTER, new LSizing(30, LSizing.PERCENT), ceg ? new LLineBorder(0, 0, 1, 0, Color.black) : null)).
                    add(newBox(CENTER, new LSizing(30, LSizing.PERCENT), null)));
            b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 5, LSizing.FIXED)));
            // The caption is the given role when set, or the default issuer text otherwise.
            b.add(newLine(LInterface.ALIGN_STRETCH).
                    add(newText(ceg ? isset(cegSzerep) ? cegSzerep : WorksheetBundle.getString("WORKSHEET_ISSUER") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))).
                    add(newText("", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))));

            block.add(b);
        }

        return block;
    }

    protected LBlock orderBlock(String subKey, String notes, int n,
            String companyRole, String customerRole, boolean date, SignComponent sign) {
        LBlock block = newBlock();
        block.setAutoPageBreak(false);
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        if (isset(notes)) {
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            block.add(textBlock);
        }

        // These blank lines are fixed-height boxes, while emptyRowsBlock uses top margins.
        for (int i = 0; i < n; i++) {
            block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 12, LSizing.FIXED)));
        }

        block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 10, LSizing.FIXED)));

        // The sign block gets a 2-unit bottom margin so it does not touch the block's bottom edge.
        block.add(dateSignBlock(subKey, companyRole, customerRole, date, sign).setMargin(new Insets(0, 0, 2, 0)));

        return block;
    }

    /**
     * Same layout as orderBlock, for the handover section.
     */
    protected LBlock handoverBlock(String subKey, String notes, int n,
            String cegSzerep, String ugyfelSzerep, boolean date, SignComponent sign) {
        LBlock block = newBlock();
        block.setAutoPageBreak(false);
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

        // Notes made only of whitespace are skipped here, because they are trimmed before the
        // length check.
        if (notes != null && notes.trim().length() > 0) {
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            block.add(textBlock);
        }

        for (int i = 0; i < n; i++) {
            block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 12, LSizing.FIXED)));
        }

        block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 10, LSizing.FIXED)));

        block.add(dateSignBlock(subKey, cegSzerep, ugyfelSzerep, date, sign).setMargin(new Insets(0, 0, 2, 0)));

        return block;
    }

    @Override
    public void doBeforeConstruction(Graphics g, PageFormat pf, int pageIndex, int copyNumber) {
        super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
        // Only documents of more than one page show a number. pageIndex starts at 0, so the second
        // of three pages reads "2 / 3". A single page gets an empty string.
        if (pageCount.intValue() > 1) {
            pageNumber.setString(WorksheetBundle.getString("WORKSHEET_PAGE") + ": " + (pageIndex + 1) + " / " + pageCount);
        } else {
            pageNumber.setString("");
        }
    }

    /**
     * Builds a payment code from the given worksheet and company, not the fields, and returns it
     * in a QR box whose caption is the upper-cased "FAST_PAY" text.
     */
    public LBox qrCode(Worksheet worksheet, Company company) {
        WorksheetPaymentQrCode qrCode = new WorksheetPaymentQrCode(worksheet, company);
        return new QrCodeBox(WorksheetBundle.getString("FAST_PAY").toUpperCase(), qrCode.getCode(), newFont(1));
    }
}
