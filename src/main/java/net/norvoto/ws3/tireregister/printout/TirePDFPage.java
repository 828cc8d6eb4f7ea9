/*
 * Builds the shared parts of a printed tire-register page. setObject takes a Tire, loads its
 * linked Thing and Customer from the database, and keeps all three in fields for subclasses to
 * use. The block builders turn tire data, thing data, dates, notes, blank writing rows and a
 * handover signature area into layout blocks. Settings read under this page's key decide which
 * rows and sections appear. tireDataBlock and thingDataBlock collect label/value pairs and pass
 * them to dataBlock, which lays them out as a table. doBeforeConstruction sets the page-number
 * text for each page as it is built.
 */
package net.norvoto.ws3.tireregister.printout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import net.norvoto.ws.company.Company;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.surface.user.printout.ItemAbstractPDFPage;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public abstract class TirePDFPage extends ItemAbstractPDFPage {

    private final DecimalFormat           unitFormat          = Format.getDecimalFormat("printoutItemQuantity");

    // current instance of Tire object
    protected Tire                        tire;
    
    // current instance of Thing object
    protected Thing                       thing;
    
    // current instance of Customer object
    protected Customer                    customer;
    
    // current instance of company object
    protected final Company               company             = new Company();
    
    public TirePDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name) {
        
        super(key, settingsDialogClass, name);
        
        // The company is loaded once, when the page is constructed, and the same instance serves
        // every object later passed to setObject.
        company.load();
        
        resetStyle();
    }

    @Override
    public void setObject(AbstractDatabaseObject object) {

        // The object must be a Tire or null, because the cast below would otherwise throw
        // ClassCastException.
        super.setObject(object);

        tire = (Tire) object;
        // Thing and customer are cleared first so that values from a previously set tire never
        // remain when the new tire lacks those links.
        thing = null;
        customer = null;
        if (tire != null) {
            if (tire.getCustomerId() != null) {
                customer = new Customer();
                customer.setId(tire.getCustomerId());
                Database.getInstance().getEntityHandler().load(customer);
            }
            if (tire.getThingId() != null) {
                thing = new Thing();
                thing.setId(tire.getThingId());
                Database.getInstance().getEntityHandler().load(thing);
                // A customer linked directly to the tire takes precedence. The thing's customer is
                // loaded only when the tire itself has no customer id.
                if (customer == null && thing.getCustomerId() != null) {
                    customer = new Customer();
                    customer.setId(thing.getCustomerId());
                    Database.getInstance().getEntityHandler().load(customer);
                }
            }
        }
    }
    
    /**
     * Returns an empty block when the tire is null or cols is not positive. This keeps dataBlock
     * from dividing the row count by zero columns.
     */
    public LBlock tireDataBlock (Tire t, int cols) {
        
        if (t != null && cols > 0) {
            
            ArrayList<String[]> data = new ArrayList<String[]>();
            
            /*
             * Add the tire data to the table
             */
            
            data.add(new String[] {TireRegisterBundle.getString("TIRE_REGISTER_QUANTITY") + ":", t.getQuantity() + " " + TireRegisterBundle.getString("TIRE_REGISTER_PCS")});
            
            List<DataColumn> columns = t.getData().getColumns();
            
            // Empty values are hidden by default. Each column can also be switched off one by one
            // with a setting named key + ".tire.data." + column name, which defaults to shown.
            boolean showUnfilled = Database.getInstance().getSettings().get(key + ".tire.data.showUnfilled", false);
            
            for (DataColumn column: columns) {

                String value = column.getRenderedValue();
                                
                if ((showUnfilled || isset(value)) && Database.getInstance().getSettings().get(key + ".tire.data." + column.getColumnName(), true)) {
                    
                    data.add(new String[]{column.getColumnName() + ":", value});
                }
            }
            
            /*
             * Generate a block with the rendered items
             * using the dataBlock function
             */
            
            return dataBlock(data, cols, 0, false, null);
        }
        
        return newBlock();
    }
    
    protected LBlock thingDataBlock (Thing t, int cols) {
        
        if (t != null && t.getData() != null) {
            
            ArrayList<String[]> data = new ArrayList<String[]>();
            
            String value;
            
            // The id row is shown by default and can be turned off by setting key +
            // ".thing.data.id".
            if (Database.getInstance().getSettings().get(key + ".thing.data.id", true)) {
    
                data.add(new String[]{TireRegisterBundle.getString("TIRE_REGISTER_ID") + ":", String.valueOf(t.getId())});
            }
            
            // The denomination row is skipped when the denomination is not set. Its label comes
            // from Thing.getMainField() rather than the bundle.
            if (isset(t.getDenomination())) {
    
                data.add(new String[]{Thing.getMainField() + ":", t.getDenomination()});
            }
            
            List<DataColumn> columns = t.getData().getColumns();
            
            boolean showUnfilled = Database.getInstance().getSettings().get(key + ".thing.data.showUnfilled", false);
            
            for (DataColumn column: columns) {
                
                /*
                 * Check if we can add the column to the block
                 */

                value = column.getRenderedValue();
                
                // The same filtering applies as for tire columns, but under the ".thing.data."
                // settings prefix.
                if ((showUnfilled || isset(value)) && Database.getInstance().getSettings().get(key + ".thing.data." + column.getColumnName(), true)) {
                    
                    data.add(new String[]{column.getColumnName() + ":", value});
                }
            }
            
            /*
             * Generate a block with the rendered items
             * using the dataBlock function
             */
            
            if (Database.getInstance().getSettings().get(key + ".thing.data.notes", false)) {
                
                return dataBlock(data, cols, 0, false, t.getNotes());
                
            } else {
                
                return dataBlock(data, cols, 0, false, null);
            }           
        }
        
        return newBlock();
    }

    /**
     * Lays out label/value pairs in a table with cols * 2 cells per row, so each pair takes one
     * label cell and one value cell. Any empty rows come first, then the data rows, then the notes
     * if there are any.
     */
    protected LBlock dataBlock (ArrayList<String[]> data, int cols, int emptyRows, boolean lines, String notes) {
        
        LTable table = newTable(cols * 2, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
        table.setBorder(null);
        table.setBodyMargin(new Insets(1, 2, 2, 2));
        table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
        
        table.getSettings().setMargin(new Insets(1, 2, 1, 2));
        table.getSettings().setBorder(null);
        
        for (int i = 0; i < cols; i++) {
            
            // Label cells sit at the top-left and take their preferred width, which leaves the
            // remaining width to the value cells. Value cells are set not to be chopped.
            table.getColumnSettings(i * 2).setDirection(NORTH_WEST);
            
            table.getColumnSettings(i * 2 + 1).setChopped(false);
            
            table.setSizing(i * 2, 0, LSizing.PREFERRED);
        }
        
        /*
         * Generate empty rows
         */
        
        for (int j = 0; j < emptyRows; j++) {
            
            String[] emptyRow = new String[cols];
            
            table.addRow(emptyRow);
            
            // When lines is true, a full-width box with a bottom border follows each row and acts
            // as a ruled separator.
            if (lines) {
                
                table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
            }
        }
        
        /*
         * Generate filled rows, the data is laid out column by column
         */
                
        int iMax = (int)Math.ceil((double)data.size() / (double)cols);

        for (int i = 0; i < iMax; i++) {
            
            String[] row = new String[cols * 2];
                                    
            for (int j = 0; j < cols; j++) {
                
                int k = i + j * iMax;
                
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
        
        // Notes are placed under the table in a font one step smaller, aligned west.
        if (!StringUtils.isNullOrEmpty(notes)) {
            
            table.add(new LTextBlock(notes, newFont(-1.0F), WEST));
        }
        
        return table;
    }
    
    /**
     * Shows the title in the accentuated, smaller font, with the formatted date under it only when
     * the date is non-null. The box is stretched to the full height so that neighbouring boxes
     * line up. When border is true, its left edge gets a vertical divider.
     */
    private LBox dateBlock (String title, Date date, boolean border) {


        LBlock block = LBlock.newBlock();

        block.add(newText(title, newFont(accentuatedFontStyle, -1.0F), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(1, 1, 1, 1)));

        if (date != null) {

            block.add(newText(Format.getDateFormat().format(date), newFont(), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 1, 1, 1)));
        }

        return newBox(block, NORTH, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), (border ? new LLineBorder(0, 1, 0, 0, Color.black) : null));
    }
    
    public LLine datesBlock (Date date, Date startDate, Date deadline, boolean borders) {
        
        LLine line = newLine(LInterface.ALIGN_STRETCH);
        
        // Tracks whether a date box has already been added. The first visible box therefore never
        // gets a left divider, and each later one gets a divider only when borders is true.
        boolean boxAdded = false;
        
        // Each of the three dates (issue, start, end) can be hidden by its own setting, and all
        // three are shown by default.
        if (Database.getInstance().getSettings().get(key + ".date.exposure", true)) {
            
            line.add(dateBlock(TireRegisterBundle.getString("TIRE_REGISTER_DATE_OF_ISSUE"), date, (boxAdded && borders)));
            
            boxAdded = true;
        }
        
        if (Database.getInstance().getSettings().get(key + ".date.start", true)) {
            
            line.add(dateBlock(TireRegisterBundle.getString("TIRE_REGISTER_START_DATE"), startDate, (boxAdded && borders)));
            
            boxAdded = true;
        }

        
        if (Database.getInstance().getSettings().get(key + ".date.end", true)) {
            
            line.add(dateBlock(TireRegisterBundle.getString("TIRE_REGISTER_END_DATE"), deadline, (boxAdded && borders)));
            
            boxAdded = true;
        }
        
        return line;
    }
    
    /**
     * After optional notes, n boxes with a 12-unit top margin are added as blank space to write on
     * by hand. The header border draws a line under the block heading.
     */
    public LBlock emptyRowsBlock (String notes, int n) {
        
        LBlock block = newBlock();
        
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
        
        if (isset(notes)) {
            
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            block.add(textBlock);
        }
        
        for (int i = 0; i < n; i++) {
            
            block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));
        }
        
        return block;
    }
    
    public LBlock notesBlock (String objectNotes, String notes, int n) {
        
        LBlock block = newBlock();
        
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
        
        // Records whether extra notes exist. When they do, the worksheet notes above them get a
        // bottom border to divide the two texts.
        boolean megjegyzesOk = isset(notes);
        
        // Worksheet notes of the object print only when they are set and the setting key +
        // ".notes.worksheetNotes" is on, which is the default.
        if (isset(objectNotes) && Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true)) {
            
            LTextBlock textBlock = new LTextBlock(objectNotes, newFont(-1.0F), NORTH_WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            
            if (megjegyzesOk) {
                
                textBlock.setBorder(new LLineBorder(0, 0, 1, 0, Color.black));
            }
            
            block.add(textBlock);
        }
        
        if (megjegyzesOk) {
            
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), NORTH_WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            block.add(textBlock);
        }
        
        for (int i = 0; i < n; i++) {
            
            block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));
        }
        
        return block;
    }
    
    public LBlock handoverBlock (String subKey, String notes, int n, String companyRole, String customerRole, SignComponent sign) {
        
        LBlock block = newBlock();
        
        // Automatic page breaking is turned off for this block.
        block.setAutoPageBreak(false);
        
        block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
        
        // Notes that are null, empty or only whitespace are skipped.
        if (notes != null && notes.trim().length() > 0) {
            
            LTextBlock textBlock = new LTextBlock(notes, newFont(-1.0F), WEST);
            textBlock.setMargin(new Insets(1, 2, 1, 2));
            block.add(textBlock);
        }

        // Adds n blank rows of fixed height 12, then a 10-high spacer before the date and
        // signature area. That area is built by the inherited dateSignBlock using subKey and the
        // two role labels.
        for (int i = 0; i < n; i++) {
            
            block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 12, LSizing.FIXED)));
        }
        
        block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 10, LSizing.FIXED)));
        
        block.add(dateSignBlock(subKey, companyRole, customerRole, true, sign).setMargin(new Insets(0, 0, 2, 0)));
        
        return block;

    }
    
    @Override
    public void doBeforeConstruction (Graphics g, PageFormat pf, int pageIndex, int copyNumber) {
        
        super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
        
        // The page-number text is set only for documents of more than one page. For example,
        // pageIndex 0 with a page count of 3 gives the page label followed by "1 / 3". A
        // single-page document gets an empty string, so no number is printed.
        if (pageCount.intValue() > 1) {
            
            pageNumber.setString(TireRegisterBundle.getString("TIRE_REGISTER_PAGE") + " " + (pageIndex + 1) + " / " + pageCount);
            
        } else {
            
            pageNumber.setString("");
        }
    }
    
    /**
     * Exposes the settings key prefix that every setting lookup in this class is built from.
     */
    public String getKey () {
        return key;
    }
}
