/*
 * Builds the plain-text export of an IntegratedTable, both as a capped preview for the viewer and
 * as a full file in write. createTXT reads every option from the application settings store under
 * the inherited key prefix each time it runs, so the options panel only has to save its values
 * before a rebuild. Its change events reach actionPerformed, which saves them and refreshes the
 * viewer. Rows come from the table's objects or selection, or from a new SQL query for
 * database-backed tables, and optional column totals follow them.
 */
package net.norvoto.ws.table.saver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.List;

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

public class TXTTableSaver extends TableSaver implements Initializer, ActionListener {

    private TXTTableSaverViewer viewer;

    private TXTTableSaverSettings settings;

    public TXTTableSaver() {
        super(TableSaverType.TXT);
    }

    @Override
    public Component getSettingsComponent() {
        if (settings == null) {
            settings = new TXTTableSaverSettings();
            settings.initialize();
            settings.getActionListenerSet().addActionListener(this);
        }
        return settings;
    }

    @Override
    public Component getViewerComponent() {
        if (viewer == null) {
            viewer = new TXTTableSaverViewer();
            viewer.initialize();
        }
        return viewer;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void deinitialize() {
        if (settings != null) settings.deinitialize();
        if (viewer != null) viewer.deinitialize();
    }

    @Override
    public void setTable(IntegratedTable table) {
        super.setTable(table);
        if (table != null) {
            // Saves the table's title as the export title, so each newly set table starts with its
            // own caption. The panel, if already created, is then reloaded from the store and the
            // preview is rebuilt.
            Database.getInstance().getSettings().set(key + ".title", table.getTitle());
            if (settings != null) settings.initialize();
            fillViewer();
        }
    }

    /**
     * Returns the full export text, or an empty string when no table or visible-column list is
     * set. With preview true the rows are capped and a "..." trailer marks the cut. With the
     * defaults the result is the title, CRLF, the created label and date, CRLF, the header titles
     * joined by commas, then CRLF and one line per record.
     */
    private String createTXT(boolean preview, ProgressInterface p) {
        String title = Database.getInstance().getSettings().get(key + ".title", "");
        boolean showTitle = Database.getInstance().getSettings().get(key + ".showTitle", true);
        boolean showDate = Database.getInstance().getSettings().get(key + ".date", true);
        boolean showHeaderRow = Database.getInstance().getSettings().get(key + ".headerRow", true);
        String fieldSeparator = Database.getInstance().getSettings().get(key + ".fieldSeparator", ",");
        String recordSeparator = Database.getInstance().getSettings().get(key + ".recordSeparator", "");
        boolean fieldPageBreak = Database.getInstance().getSettings().get(key + ".fieldPageBreak", false);
        boolean recordPageBreak = Database.getInstance().getSettings().get(key + ".recordPageBreak", true);
        boolean skipEmptyFields = Database.getInstance().getSettings().get(key + ".skipEmptyFields", false);
        boolean sum = Database.getInstance().getSettings().get(key + ".sum", true);

        StringBuilder sb = new StringBuilder();
        if ((table != null) && (visibleColumns != null)) {
            // Each later block (the date, the header row and each record) starts with the record
            // separator and, if recordPageBreak is set, CRLF. fieldPageBreak adds CRLF after the
            // title, after the date and after each field separator.
            if (showTitle) {
                sb.append(title);
                if (fieldPageBreak) sb.append("\r\n");
            }
            if (showDate) {
                sb.append(recordSeparator);
                if (recordPageBreak) sb.append("\r\n");
                sb.append(TableBundle.getString("TABLE_SAVER_CREATED_LABEL")).append(": ").
                        append(Format.getDateFormat().format(java.util.Calendar.getInstance().getTime()));
                if (fieldPageBreak) sb.append("\r\n");
            }
            if (showHeaderRow) {
                sb.append(recordSeparator);
                if (recordPageBreak) sb.append("\r\n");
                for (int i = 0; i < visibleColumns.size(); i++) {
                    sb.append(visibleColumns.get(i).getTitle());
                    if (i < visibleColumns.size() - 1) {
                        sb.append(fieldSeparator);
                        if (fieldPageBreak) sb.append("\r\n");
                    }
                }
            }
            int n = 0;
            if (p != null) {
                p.setMinimum(0);
                p.setMaximum(table.getRecordCount());
            }
            // The query path runs only for a database-backed table when all rows are wanted; a
            // selection, or any other table, uses the objects the table already holds.
            if (!table.isDatabaseSource() || isSelectionUsed()) {
                for (DatabaseObjectInterface obj : (isSelectionUsed() ? table.getSelectedObjects() : table.getObjects())) {
                    // In preview the loop stops after MAXIMUM_PREVIEW_COUNT objects, leaving n at
                    // that cap so the trailer below is added.
                    if ((!preview) || (n < MAXIMUM_PREVIEW_COUNT)) {
                        sb.append(recordSeparator);
                        if (recordPageBreak) sb.append("\r\n");
                        for (int i = 0; i < visibleColumns.size(); i++) {
                            IntegratedColumn c = visibleColumns.get(i);
                            Object o = table.fillColumn(c, obj);
                            String s = prepare(table, c, o, n, i);
                            s = s.replace("\n", " ");
                            // With skipEmptyFields an empty value drops itself and the separator
                            // after it. So "a","","c" gives "a,c" and "","b","c" gives "b,c", but
                            // an empty last value keeps the separator before it, so "a","b",""
                            // gives "a,b,". The CRLF of fieldPageBreak is added even when the
                            // separator is skipped.
                            if (!((s.length() <= 0) && skipEmptyFields)) {
                                sb.append(s);
                            }
                            if (i < visibleColumns.size() - 1) {
                                if (!((s.length() <= 0) && skipEmptyFields)) {
                                    sb.append(fieldSeparator);
                                }
                                if (fieldPageBreak) sb.append("\r\n");
                            }
                        }
                        if (p != null) p.setValue(n);
                        n++;
                    } else {
                        break;
                    }
                }
            } else {
                // The query selects all table columns, though only visibleColumns are written; a
                // preview adds a FETCH FIRST clause so only a few rows are fetched.
                try (Statement st = Database.getInstance().getConnection().createStatement();
                     ResultSet r = st.executeQuery(table.getQueryString(false,
                             table.getColumns()) + (preview ? " FETCH FIRST 70 ROWS ONLY" : ""))) {
                    while (r.next()) {
                        if (fieldPageBreak && recordPageBreak) sb.append("\r\n");
                        sb.append(recordSeparator);
                        if (recordPageBreak) sb.append("\r\n");
                        for (int i = 0; i < visibleColumns.size(); i++) {
                            IntegratedColumn c = visibleColumns.get(i);
                            Object o = table.fillColumn(c, r);
                            String s = prepare(table, c, o, n, i);
                            s = s.replace("\n", " ");
                            // Here the separator goes before every value after the first, so a
                            // skipped empty value removes the separator in front of it. Thus
                            // "a","","c" gives "a,c" and "a","b","" gives "a,b", while an empty
                            // first value is always written, so "","b","c" gives ",b,c".
                            if (i > 0) {
                                if ((s.length() > 0) || (!skipEmptyFields)) {
                                    sb.append(fieldSeparator);
                                    if (fieldPageBreak) sb.append("\r\n");
                                    sb.append(s);
                                }
                            } else {
                                sb.append(s);
                            }
                        }
                        n++;
                        if (p != null) p.setValue(n);
                    }
                } catch (Exception e) {
                    Log.error("Fill data.", e);
                    // A preview swallows the error and shows the text built so far; a save
                    // rethrows it, so write fails before the file is opened.
                    if (!preview) throw new RuntimeException(e);
                }
            }

            if (n >= MAXIMUM_PREVIEW_COUNT && preview && n > 0) {
                sb.append("\r\n");
                sb.append("...").append("\r\n");
            }

            // Totals need both the sum option and the inherited hasSum flag. A blank line precedes
            // them, and each column with a non-null sum adds one line; getSum covers all rows
            // unless only the selection is exported. prepare gets n, the number of rows written,
            // and i, which counts every visible column, not only summed ones.
            if (sum && hasSum) {
                sb.append("\r\n");
                boolean br = false;
                int i = 0;
                for (IntegratedColumn col : visibleColumns) {
                    if (col.isSumEnabled()) {
                        BigDecimal d = table.getSum(col, !isSelectionUsed());
                        if (d != null) {
                            if (!br) {
                                br = true;
                                sb.append("\r\n");
                            }
                            sb.append(col.getTitle()).append(" " + "összesen: ").append(prepare(table, col, d, n, i));
                            sb.append("\r\n");
                        }
                    }
                    i++;
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void fillViewer() {
        if (viewer != null) viewer.setText(createTXT(true, null));
    }

    @Override
    public void write(String path) throws Exception {
        ProgressInterface p = StatusBar.getInstance().progress();
        p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE") + ": " + path);
        try {
            // An empty stored encoding writes in the platform default charset; any other value is
            // used as a charset name, and an unknown name makes the OutputStreamWriter constructor
            // throw.
            String encoding = Database.getInstance().getSettings().get(key + ".encoding", "");
            // The text is built before the stream is opened, so a failure here leaves any existing
            // file at path untouched.
            String txt = createTXT(false, p);
            if ("".equals(encoding)) {
                try (FileOutputStream fo = new FileOutputStream(path);
                     OutputStreamWriter out = new OutputStreamWriter(fo)) {
                    out.write(txt);
                    out.close();
                }
            } else {
                try (FileOutputStream fo = new FileOutputStream(path);
                     OutputStreamWriter out = new OutputStreamWriter(fo, encoding)) {
                    out.write(txt);
                    out.close();
                }
            }
            p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE_SUCCESS"));
        } finally {
            // Clears and closes the progress indicator whether or not the write succeeded.
            p.clear();
            p.close();
        }
    }

    @Override
    public void setSelectionUsed(boolean selectionUsed) {
        super.setSelectionUsed(selectionUsed);
        fillViewer();
    }

    @Override
    public void setVisibleColumns(List<IntegratedColumn> columns) {
        super.setVisibleColumns(columns);
        settings.setSumEnabled(hasSum);
        fillViewer();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Saving must come before the rebuild because createTXT reads options only from the
        // settings store; in the other order the preview would show the previous values. Each
        // keystroke in a panel text field arrives here, so each one rebuilds the preview, which
        // for a database-backed table without a selection runs a query.
        settings.deinitialize();
        fillViewer();
    }
}
