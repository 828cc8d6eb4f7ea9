/*
 * Builds a printable PDF page for a table export. It has a header line with the page number, title
 * and creation date, a body table of string rows with an optional sum row, and a footer naming the
 * program. Callers hand in columns, rows and sums through setRecords and setSum. resetPage then
 * rebuilds all three blocks from that stored data and the "table.saver.pdf" settings. Before each
 * page is drawn, doBeforeConstruction rewrites the text of the pageNumber field, which the header
 * line holds by reference, so one header shows the right number on every page.
 */
package net.norvoto.ws.table.saver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LDirection;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LText;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.print.AbstractPDFPage;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.TableBundle;

public class TableSaverPDFPage extends AbstractPDFPage
{
    /**
     * Kept as a field rather than built inside headerBlock, so doBeforeConstruction can change its
     * text per page after the header exists; it fills the left third of the header line.
     */
    private LText pageNumber = newText("", newFont(-1.0F), WEST, new LSizing(33, LSizing.PERCENT));
    private List<String[]> records;
    private String[] sum;
    private List<IntegratedColumn> columns;
    
    public TableSaverPDFPage()
    {
        super("table.printout", null, null);
    }

    @Override
    public TableSaverPDFPage clone() throws CloneNotSupportedException
    {
        // pageNumber gets its own copy so a clone can show a different page number, while records,
        // sum and columns stay shared with this page.
        TableSaverPDFPage clone = (TableSaverPDFPage)super.clone();
        clone.pageNumber = pageNumber.clone();
        clone.records = records;
        clone.sum = sum;
        clone.columns = columns;
        return clone;
    }

    /**
     * Font size and name are applied before removeAll and the block builders run, and pageNumber
     * gets a fresh font because it outlives each rebuild. setRecords and setSum must be called
     * first, because dataBlock reads those fields during this call.
     */
    public synchronized void resetPage(PageFormat pf)
    {
        setFontSize(Database.getInstance().getSettings().get("table.saver.pdf.fontSize", 9));
        setFontName(Database.getInstance().getSettings().get("table.saver.pdf.fontName", "Helvetica"));
        removeAll();
        pageNumber.setFont(newFont(-1.0F));
        addHeader(headerBlock().setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
        add(dataBlock());
        addFooter(footerBlock());
    }

    public LTable dataBlock()
    {
        // With no columns set, the table has zero columns and the title loop below does nothing.
        int columnCount = columns == null ? 0 : columns.size();
        LTable table = new LTable(columnCount, newFont());
        table.setSizing(new LSizing(100, LSizing.PERCENT));
        table.setBorder(new LLineBorder(0, Database.getInstance().getSettings().get("table.saver.pdf.verticalLines", true) ? 1 : 0, 0, 0));
        boolean hLines = Database.getInstance().getSettings().get("table.saver.pdf.horizontalLines", false);
        boolean vLines = Database.getInstance().getSettings().get("table.saver.pdf.verticalLines", false);
        // Body cells take a bottom line when horizontal lines are on and a right line when
        // vertical lines are on, while header cells always take a bottom line.
        table.getBodySettings().setBorder(new LLineBorder(0, 0, hLines ? 1 : 0, vLines ? 1 : 0));
        table.getHeaderSettings().setBorder(new LLineBorder(0, 0, 1, vLines ? 1 : 0));
        table.getSettings().setFont(newFont(-2.0F));
        table.getHeaderSettings().setFont(newFont(Font.BOLD, -2.0F));
        table.getSettings().setMargin(new Insets(1, 1, 1, 1));
        String[] titles = new String[columnCount];
        boolean chop = Database.getInstance().getSettings().get("table.saver.pdf.chop", true);
        for (int i = 0; i < columnCount; i ++)
        {
            IntegratedColumn c = columns.get(i);
            titles[i] = c.getTitle();
            TableCellRenderer r = c.getCellRenderer();
            // Alignment is taken from the column's renderer only when that renderer is a JLabel.
            // CENTER maps to NORTH and RIGHT to NORTH_EAST. Every other value, LEFT or LEADING
            // included, maps to NORTH_WEST, as does any renderer of another type.
            if (r instanceof JLabel)
            {
                switch (((JLabel)r).getHorizontalAlignment())
                {
                    case SwingConstants.CENTER:
                        table.getColumnSettings(i).setDirection(LDirection.NORTH);
                        break;
                    case SwingConstants.RIGHT:
                        table.getColumnSettings(i).setDirection(LDirection.NORTH_EAST);
                        break;
                    default:
                        table.getColumnSettings(i).setDirection(LDirection.NORTH_WEST);
                }
            }
            else table.getColumnSettings(i).setDirection(LDirection.NORTH_WEST);
            // The chop setting is applied to both the header cell and the body cells of each
            // column.
            table.getHeaderSettings().getColumnSettings(i).setChopped(chop);
            table.getColumnSettings(i).setChopped(chop);
        }
        if (columns != null && Database.getInstance().getSettings().get("table.saver.pdf.headerRow", true))
        {
            table.addHeaderRow(titles);
            // A full-width box with only a bottom border follows the titles, drawing a rule under
            // the header row.
            table.addHeader(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0)));
        }
        // Each record becomes one row, with its array matched to the columns by index.
        if (records != null) for (String[] r : records) table.addRow(r);
        if (sum != null)
        {
            // The same kind of full-width rule separates the data rows from the sum row.
            table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0)));
            table.addRow(sum);
        }
        return table;
    }

    public LLine headerBlock()
    {
        // Either setting can leave its cell empty while the cell keeps its 33 percent width, so
        // the other two cells stay in place.
        String title = Database.getInstance().getSettings().get("table.saver.pdf.showTitle", true) ?
            Database.getInstance().getSettings().get("table.saver.pdf.title", "") : "";
        String date = "";
        if (Database.getInstance().getSettings().get("table.saver.pdf.date", true))
        {
            Date d = Calendar.getInstance().getTime();
            date = TableBundle.getString("TABLE_SAVER_CREATED_LABEL") + ": " + 
                Format.getDateFormat().format(d);
        }
        LLine line = newLine(CENTER, new LSizing(100, LSizing.PERCENT));
        line.add(pageNumber);
        line.add(newText(title, newFont(2.0F), CENTER, new LSizing(33, LSizing.PERCENT)));
        line.add(newText(date, newFont(-1.0F), EAST, new LSizing(33, LSizing.PERCENT)));
        return line;
    }

    @Override
    public void doBeforeConstruction(Graphics g, PageFormat pf, int pageIndex, int copyNumber)
    {
        super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
        // pageCount is available after the superclass call above. With 3 pages, pageIndex 0 gives
        // "Oldal: 1 / 3", and a one-page document shows no number at all.
        if (pageCount.intValue() > 1)
        {
            pageNumber.setString("Oldal: " + (pageIndex + 1) + " / " + pageCount);
        }
        else pageNumber.setString("");
    }
    
    public LBlock footerBlock()
    {
        LBlock block = newBlock();
        block.setAutoPageBreak(false);
        block.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0)));
        
        // The footer reads: program label, name, "v" and the public version, a bar, then the home
        // label and home page, in a smaller font with a top margin of 2.
        block.add(
            newText(TableBundle.getString("TABLE_SAVER_PDF_PAGE_FOOT_PROGRAM") + ": " + Info.getInstance().getName() + " v" + Info.getInstance().getPublicVersion() + " | " + 
                TableBundle.getString("TABLE_SAVER_PDF_PAGE_FOOT_HOME") + ": " + Info.getInstance().getHomePage(), 
            newFont(-2.0F), CENTER)
                .setMargin(new Insets(2, 0, 0, 0)));
        return block;
    }
    
    /**
     * Stores the references without copying them; the page reads them only when resetPage builds
     * the data block.
     */
    public void setRecords(List<IntegratedColumn> columns, List<String[]> records)
    {
        this.records = records;
        this.columns = columns;
    }

    /**
     * A null sum leaves out both the sum row and the rule above it.
     */
    public void setSum(String[] sum)
    {
        this.sum = sum;
    }
}
