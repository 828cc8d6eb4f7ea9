/*
 * Exports an IntegratedTable as delimited text with CRLF line ends and keeps a live preview of it.
 * createTXT builds the whole text, either from the objects the table holds (or its selection) or
 * by running the table's query, reading the header flag and field separator from the database
 * settings. The settings panel and the preview panel are created lazily. Edits in the panel arrive
 * through actionPerformed, which stores them and rebuilds the preview, and changes of table,
 * selection or visible columns rebuild it as well. write builds the full text first and only then
 * writes it to the file, reporting progress through the status bar.
 */
package net.norvoto.ws.table.saver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;

/**
 * Export into CSV format.
 */
public class CSVTableSaver extends TableSaver implements Initializer, ActionListener
{

    /**
     * Created on first request by getViewerComponent; while it is null, fillViewer does nothing.
     */
    private CSVTableSaverViewer viewer;
    private CSVTableSaverSettings settings;

    public CSVTableSaver()
    {
        super(TableSaverType.CSV);
    }

    @Override
    public Component getSettingsComponent()
    {
        // Built once; this saver is registered as its listener so each edit in the panel reaches
        // actionPerformed.
        if (settings == null)
        {
            settings = new CSVTableSaverSettings();
            settings.initialize();
            settings.getActionListenerSet().addActionListener(this);
        }
        return settings;
    }

    @Override
    public Component getViewerComponent()
    {
        if (viewer == null)
        {
            viewer = new CSVTableSaverViewer();
        }
        return viewer;
    }

    @Override
    public void initialize()
    {
    }

    @Override
    public void deinitialize()
    {
        if (settings != null) {
            settings.deinitialize();
        }
    }

    @Override
    public void setTable(IntegratedTable table)
    {
        super.setTable(table);
        // The panel, if it exists, reloads its values from the stored settings before the preview
        // is rebuilt for the new table.
        if (table != null)
        {
            if (settings != null) {
                settings.initialize();
            }

            fillViewer();
        }
    }

    /**
     * With preview set, rows are capped and line breaks inside values become spaces instead of
     * being escaped, so each record stays on one preview line; p may be null.
     */
    private String createTXT(boolean preview, ProgressInterface p)
    {
        boolean showHeaderRow = Database.getInstance().getSettings().get(key + ".headerRow", true);
        String fieldSeparator = Database.getInstance().getSettings().get(key + ".fieldSeparator", ",");

        StringBuilder sb = new StringBuilder();

        if (table != null && visibleColumns != null)
        {
            // Header
            if (showHeaderRow)
            {
                for (int i = 0; i < visibleColumns.size(); ++i)
                {
                    sb.append(visibleColumns.get(i).getTitle());

                    if (i < visibleColumns.size() - 1) {
                        sb.append(fieldSeparator);
                    }
                }

                sb.append("\r\n");
            }

            int n = 0;
            if (p != null)
            {
                p.setMinimum(0);
                // The progress range spans the table's full record count even when only the
                // selection or a capped preview is produced.
                p.setMaximum(table.getRecordCount());
            }

            // Objects held by the table
            if (!table.isDatabaseSource() || isSelectionUsed())
            {
                // A selected export always uses the objects in memory, even for a database-backed
                // table; without a selection only a table that is not a database source is read
                // this way.
                for (DatabaseObjectInterface obj : isSelectionUsed() ? table.getSelectedObjects() : table.getObjects())
                {
                    if (preview && n >= MAXIMUM_PREVIEW_COUNT) {
                        break;
                    }

                    // The line break goes before every record after the first, so apart from the
                    // ellipsis case the text never ends with a trailing line break.
                    if (n > 0) {
                        sb.append("\r\n");
                    }

                    for (int i = 0; i < visibleColumns.size(); ++i)
                    {
                        IntegratedColumn c = visibleColumns.get(i);
                        Object o = table.fillColumn(c, obj);

                        String s = prepare(table, c, o, n, i);

                        if (!preview) {
                            // Only the real export is quoted; with separator ',' the value x,y is
                            // written as "x,y".
                            s = escape(s, fieldSeparator);
                        } else {
                            s = s.replace("\n", " ");
                        }

                        sb.append(s);

                        if (i < visibleColumns.size() - 1) {
                            sb.append(fieldSeparator);
                        }
                    }

                    if (p != null) {
                        p.setValue(n);
                    }
                    ++n;
                }
            }
            // Database table
            else
            {
                // The preview limits the query itself to 70 rows with FETCH FIRST; the real export
                // reads every row of the query built over table.getColumns(), though only
                // visibleColumns are written.
                try (Statement st = Database.getInstance().getConnection().createStatement();
                        ResultSet r = st.executeQuery(
                                // Query
                                table.getQueryString(false, table.getColumns())
                                // Limit result row count for the preview
                                + (preview ? " FETCH FIRST 70 ROWS ONLY" : "")))
                {

                    while (r.next())
                    {
                        if (n > 0) {
                            sb.append("\r\n");
                        }

                        for (int i = 0; i < visibleColumns.size(); ++i)
                        {
                            IntegratedColumn c = visibleColumns.get(i);
                            // Values come straight from the current result-set row here instead of
                            // from a held object.
                            Object o = table.fillColumn(c, r);

                            String s = prepare(table, c, o, n, i);

                            if (!preview) {
                                s = escape(s, fieldSeparator);
                            } else {
                                s = s.replace("\n", " ");
                            }

                            sb.append(s);

                            if (i < visibleColumns.size() - 1) {
                                sb.append(fieldSeparator);
                            }
                        }

                        n++;
                        if (p != null) {
                            p.setValue(n);
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failed query is only logged for the preview, which then shows what was
                    // built so far; for the real export it is rethrown, so write fails before any
                    // file is opened.
                    Log.error("Fill data.", e);
                    if (!preview) {
                        throw new RuntimeException(e);
                    }
                }
            }

            // Adds an ellipsis line when the preview reached the row cap, as more records may
            // exist.
            if (n >= MAXIMUM_PREVIEW_COUNT && preview && n > 0)
            {
                sb.append("\r\n");
                sb.append("...").append("\r\n");
            }
        }
        return sb.toString();
    }

    @Override
    public void fillViewer()
    {
        if (viewer != null) {
            viewer.setText(createTXT(true, null));
        }
    }

    @Override
    public void write(String path) throws Exception
    {
        ProgressInterface p = StatusBar.getInstance().progress();
        p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE") + ": " + path);

        try
        {

            // An empty encoding makes the writer use the platform default charset; any other value
            // is passed as a charset name, and an unknown name makes the writer constructor throw.
            String encoding = Database.getInstance().getSettings().get(key + ".encoding", "");
            // The whole text is built before the file is opened, so a failure while reading data
            // leaves no file created or truncated.
            String txt = createTXT(false, p);

            if ("".equals(encoding))
            {
                try (FileOutputStream fo = new FileOutputStream(path);
                        OutputStreamWriter out = new OutputStreamWriter(fo))
                {
                    out.write(txt);
                    out.close();
                }
            }
            else
            {
                try (FileOutputStream fo = new FileOutputStream(path);
                        OutputStreamWriter out = new OutputStreamWriter(fo, encoding))
                {
                    out.write(txt);
                    out.close();
                }
            }
            p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE_SUCCESS"));

        }
        finally
        {
            // Runs on success and failure alike, so the status bar progress is released in both
            // cases.
            p.clear();
            p.close();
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
        fillViewer();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // settings is not null here, since this listener is only registered when the panel is
        // created; its values are stored first because createTXT reads its options from the
        // database settings, not from the panel.
        settings.deinitialize();
        fillViewer();
    }

    /**
     * Doubles the text delimiter and encloses the text string in double quotation marks
     * if it contains the text delimiter, the field separator or a line break.
     * @param s String to escape.
     * @param fieldSepaartor Field separator defined in settings.
     * @return String with optionally double quotation marks.
     */
    protected String escape(String s, String fieldSepaartor)
    {
        // Quotes are doubled before the check, so any value that had a quote is also enclosed.
        // Example: a"b becomes a""b and then "a""b", while abc is left unchanged.
        String textDelimiter = "\"";

        s = s.replace(textDelimiter, textDelimiter + textDelimiter);

        if (s.contains(textDelimiter) || s.contains(fieldSepaartor) || s.contains("\n")) {
            s = textDelimiter + s + textDelimiter;
        }
        return s;
    }
}
