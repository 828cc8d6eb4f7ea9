/*
 * Exports a table to an Excel workbook through the jxl library, and keeps a preview panel and a
 * settings panel in step with the export options. setTable, setVisibleColumns, setSelectionUsed
 * and changes in the settings panel each refill the preview through fillViewer. The preview reads
 * the table's loaded objects, its selection, or a row-limited database query. write makes the same
 * source choice without a limit. It lays out optional title and date rows, a header row, one row
 * per record and an optional sum row, and addToSheet turns each value into a typed cell. Options
 * live in the shared settings under the inherited key prefix.
 */
package net.norvoto.ws.table.saver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;

public class XLSTableSaver extends TableSaver implements Initializer, ActionListener
{
    private XLSTableSaverViewer viewer;
    private XLSTableSaverSettings settings;
    /**
     * Built once and used for every Date cell, so dates carry the application's date pattern
     * rather than the plain text format.
     */
    private final WritableCellFormat excelDateFormat = 
        new WritableCellFormat(new DateFormat(Format.getDatePattern()));

    public XLSTableSaver()
    {
        super(TableSaverType.XLS);
    }

    @Override
    public Component getSettingsComponent()
    {
        // Created lazily on first request and initialized from the settings. This saver is
        // registered as its action listener, so each change in the panel reaches actionPerformed.
        if (settings == null)
        {
            settings = new XLSTableSaverSettings();
            settings.initialize();
            settings.getActionListenerSet().addActionListener(this);
        }
        return settings;
    }

    @Override
    public Component getViewerComponent()
    {
        // Also lazy; until the viewer exists, fillViewer skips all its work.
        if (viewer == null) viewer = new XLSTableSaverViewer();
        return viewer;
    }

    @Override
    public void initialize()
    {}

    @Override
    public void deinitialize()
    {
        // Writes the settings panel back only if it was ever created.
        if (settings != null) settings.deinitialize();
    }

    @Override
    public void setTable(IntegratedTable table)
    {
        super.setTable(table);
        if (table != null)
        {
            // The table's title is stored under key + ".title" each time a table is set, so the
            // title option starts from the new table. The settings panel, if present, reloads it.
            Database.getInstance().getSettings().set(key + ".title", table.getTitle());
            if (settings != null) settings.initialize();
            fillViewer();
        }  
    }

    @Override
    public void fillViewer()
    {
        // Read fresh on each call with a default of true; it takes effect only together with the
        // inherited hasSum.
        boolean sum = Database.getInstance().getSettings().get(key + ".sum", true);
        if (viewer != null)
        {
            if (visibleColumns != null)
            {
                viewer.setColumns(visibleColumns);
                if (table != null)
                {
                    int n = 0;
                    // Loaded objects are used when the table is not database-backed or when only
                    // the selection is wanted. The loop stops once MAXIMUM_PREVIEW_COUNT rows are
                    // shown.
                    if (!table.isDatabaseSource() || isSelectionUsed())
                    {
                        for (DatabaseObjectInterface obj : 
                            isSelectionUsed() ? table.getSelectedObjects() : table.getObjects())
                        {
                            if (n >= MAXIMUM_PREVIEW_COUNT) break;
                            int i = 0;
                            Object[] row = new Object[visibleColumns.size()];
                            for (IntegratedColumn c : visibleColumns)
                            {
                                Object o = table.fillColumn(c, obj);
                                row[i] = prepare(table, c, o, n, i);
                                i ++;
                            }
                            viewer.addRow(row);
                            n ++;
                        }
                    }
                    else
                    {
                        // A database-backed table without a selection is previewed by running its
                        // query, built over all table columns, with a 70-row limit appended. A
                        // failure is logged, and the rows read so far stay in the preview.
                        try (
                            Statement st = Database.getInstance().getConnection().createStatement();
                            ResultSet r = st.executeQuery(table.getQueryString(false, table.getColumns()) + " FETCH FIRST 70 ROWS ONLY");
                        )
                        {
                            Object[] row = new Object[visibleColumns.size()];
                            while (r.next())
                            {
                                int i = 0;
                                for (IntegratedColumn c : visibleColumns)
                                {
                                    Object o = table.fillColumn(c, r);
                                    row[i] = prepare(table, c, o, n, i);
                                    i ++;
                                }
                                viewer.addRow(row);
                                n ++;
                            }
                        }
                        catch (Exception e)
                        {
                            Log.error("Update viewer panel.", e);
                        }
                    }
                    // After a full preview, a marker row is added with "..." in the first column
                    // and empty cells elsewhere.
                    if (n >= MAXIMUM_PREVIEW_COUNT && n > 0)
                    {
                        int i = 0;
                        Object[] row = new Object[visibleColumns.size()];
                        for (IntegratedColumn c : visibleColumns)
                        {
                            if (i == 0) row[i] = "...";
                            i ++;
                        }
                        viewer.addRow(row);
                    }
                    // In the sum row, a first column without a sum of its own carries the sum
                    // label. Every other cell shows the column's sum, asked for with true unless
                    // the selection is used.
                    if (sum && hasSum)
                    {
                        int i = 0;
                        String[] row = new String[visibleColumns.size()];
                        for (IntegratedColumn c : visibleColumns)
                        {
                            if (i == 0 && !c.isSumEnabled()) row[i] = TableBundle.getString("TABLE_SAVER_SUM_LABEL") + ":";
                            else row[i] = prepare(table, c, table.getSum(c,  isSelectionUsed() ? false : true), n, i);
                            i ++;
                        }
                        viewer.setSum(row);
                    }
                    else viewer.setSum(null);
                }
            }
            else viewer.setColumns(visibleColumns);
            viewer.update();
        }
    }

    @Override
    public void setSelectionUsed(boolean selectionUsed)
    {
        super.setSelectionUsed(selectionUsed);
        fillViewer();
    }

    @Override
    public void setVisibleColumns(List<IntegratedColumn> columns)
    {
        super.setVisibleColumns(columns);
        // Relies on getSettingsComponent having created settings. The panel's sum option follows
        // the inherited hasSum.
        settings.setSumEnabled(hasSum);
        fillViewer();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The panel's values are written to the settings first, so fillViewer reads the new
        // options.
        settings.deinitialize();
        fillViewer();
    }

    @Override
    public void write(String path) throws Exception
    {
        boolean sum = Database.getInstance().getSettings().get(key + ".sum", true);
        File file = new File(path);
        WorkbookSettings wbSettings = new WorkbookSettings();
        // The workbook gets one sheet named "Report". All formats use Times: 12 point bold for the
        // title, 10 point bold for headers and 10 point plain for data.
        WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
        workbook.createSheet("Report", 0);
        WritableSheet sheet1 = workbook.getSheet(0);
        WritableCellFormat titleFormat = new WritableCellFormat(
            new WritableFont(WritableFont.TIMES, 12, WritableFont.BOLD));
        WritableCellFormat headerFormat = new WritableCellFormat(
            new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD));
        WritableCellFormat normalFormat = new WritableCellFormat(
            new WritableFont(WritableFont.TIMES, 10));
        if (table != null)
        {
            ProgressInterface p = StatusBar.getInstance().progress();
            p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE") + ": " + path);
            p.setMinimum(0);
            // Progress runs from 0 to the table's record count and advances by one per written
            // row. The finally block clears and closes it even when writing fails.
            p.setMaximum(table.getRecordCount());
            try
            {
                boolean showTitle = 
                    Database.getInstance().getSettings().get(key + ".showTitle", true);
                boolean showDate = 
                    Database.getInstance().getSettings().get(key + ".date", true);
                // row is the next free sheet row. With title, date and header all on, these take
                // rows 0, 1 and 2, and data starts at row 3.
                int row = 0;
                if (showTitle)
                {
                    sheet1.addCell(
                        new Label(
                            0, 
                            row ++, 
                            Database.getInstance().getSettings().get(
                                key + ".title", 
                                table.getTitle()), 
                            titleFormat));
                    // The title cell is merged from column 0 through column visibleColumns.size();
                    // the date row below is merged the same way.
                    sheet1.mergeCells(0, row - 1, visibleColumns.size(), row - 1);
                }
                if (showDate)
                {
                    sheet1.addCell(
                        new Label(
                            0, 
                            row ++, 
                            TableBundle.getString("TABLE_SAVER_CREATED_LABEL") + ": " + 
                                Format.getDateFormat().format(Calendar.getInstance().getTime()), 
                            normalFormat));
                    sheet1.mergeCells(0, row - 1, visibleColumns.size(), row - 1);
                }
                if (visibleColumns != null)
                {
                    if (Database.getInstance().getSettings().get(key + ".headerRow", true))
                    {
                        for (int i = 0; i < visibleColumns.size(); i ++)
                        {
                            sheet1.addCell(new Label(i, row, visibleColumns.get(i).getTitle(), headerFormat));
                        }
                        row ++;
                    }

                    int n = 0;
                    // Unlike the preview, this query selects only the visible columns and has no
                    // row limit.
                    if (table.isDatabaseSource() && !isSelectionUsed())
                    {
                        try (
                            Statement st = Database.getInstance().getConnection().createStatement();
                            ResultSet r = st.executeQuery(table.getQueryString(false, visibleColumns));
                        )
                        {
                            while (r.next())
                            {
                                int i = 0;
                                for (IntegratedColumn c : visibleColumns)
                                {
                                    addToSheet(sheet1, normalFormat, table, c, table.fillColumn(c, r), row, i);
                                    i ++;
                                }
                                row ++;
                                n ++;
                                p.setValue(n);
                            }
                        }
                        catch (Exception e)
                        {
                            Log.error("Update viewer panel.", e);
                            // Logged and rethrown, so the finally block still closes the progress,
                            // but workbook.write below is not reached.
                            throw e;
                        }
                    }
                    else
                    {
                        // Otherwise every loaded object, or only the selected ones, is written in
                        // the order the table returns them.
                        List<DatabaseObjectInterface> list = isSelectionUsed() ? 
                            table.getSelectedObjects() : 
                            table.getObjects();
                        for (DatabaseObjectInterface obj : list)
                        {
                            int i = 0;
                            for (IntegratedColumn c : visibleColumns)
                            {
                                Object o = table.fillColumn(c, obj);
                                addToSheet(sheet1, normalFormat, table, c, o, row, i);
                                i ++;
                            }
                            row ++;
                            n ++;
                            p.setValue(n);
                        }
                    }
                    
                    // Same layout as the preview's sum row: a label in a first column that has no
                    // sum, otherwise each column's sum.
                    if (sum && hasSum)
                    {
                        int i = 0;
                        for (IntegratedColumn c : visibleColumns)
                        {
                            if (i == 0 && !c.isSumEnabled())
                                addToSheet(sheet1, normalFormat, table, c, TableBundle.getString("TABLE_SAVER_SUM_LABEL") + ":", row, i);
                            else addToSheet(sheet1, normalFormat, table, c, table.getSum(c,  isSelectionUsed() ? false : true), row, i);
                            i ++;
                        }
                    }
                    else viewer.setSum(null);
                }
                // When a title or date row is present, column 0 is left out of autosizing; the
                // remaining visible columns are sized to their content.
                int start = 0;
                if (showTitle || showDate) start ++;
                for (int x = start; x < visibleColumns.size(); x ++)
                {
                    CellView cell = sheet1.getColumnView(x);
                    cell.setAutosize(true);
                    sheet1.setColumnView(x, cell);
                }
                p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE_SUCCESS"));
            }
            finally
            {
                p.clear();
                p.close();
            }
        }
        // Runs even when no table is set, giving a file with one empty sheet.
        workbook.write();
        workbook.close();
    }
    
    private void addToSheet(WritableSheet sheet, WritableCellFormat format, IntegratedTable table, IntegratedColumn c, Object object, int row, int column)
    {
        try
        {
            // Values are mapped by runtime type. A Boolean becomes one of two text labels and a
            // Number a numeric cell. A Date becomes a date cell using excelDateFormat instead of
            // the given format, and a JLabel becomes its text. Anything else becomes its toString,
            // or a label with null content for null.
            if (object instanceof Boolean) sheet.addCell(new Label(column, row, object == null ? null : ((Boolean)object).booleanValue() ? "Igen" : "Nem", format));
            else if (object instanceof String) sheet.addCell(new Label(column, row, (String)object, format));
            else if (object instanceof Number) sheet.addCell(new jxl.write.Number(column, row, ((Number)object).doubleValue(), format));
            else if (object instanceof Date) sheet.addCell(new DateTime(column, row, (Date)object, excelDateFormat));
            else if (object instanceof JLabel) sheet.addCell(new Label(column, row, ((JLabel)object).getText(), format));
            else sheet.addCell(new Label(column, row, object == null ? null : object.toString(), format));
        }
        catch (Exception ex)
        {
            // A failing cell is logged and skipped, so the rest of the export continues.
            Log.error("Add cell.", ex);
        }
    }
}
