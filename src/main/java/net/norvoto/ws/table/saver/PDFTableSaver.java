/*
 * Exports a table to PDF and keeps a bounded preview of it. The settings panel and the viewer are
 * each created on first request; a change from the settings panel calls actionPerformed, which
 * calls settings.deinitialize() and then rebuilds the preview. fillViewer() reads rows either from
 * the table's objects (or its selection) or from a database query, formats each cell with
 * prepare(), and adds an ellipsis row and a sum row when needed. write() gathers every row with no
 * cap, lays them out in a TableSaverPDFPage and streams them to the file through PDFStreamPrinter
 * using a page format loaded from print settings. print() writes to a temporary file, loads it
 * with PDFFile and prints it on a separate thread.
 */
package net.norvoto.ws.table.saver;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.print.PDFStreamPrinter;
import net.norvoto.ws.print.PrintSettings;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.TempDir;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;

public class PDFTableSaver extends TableSaver implements Initializer, ActionListener, TableSaverPrinterInterface {

    /**
     * Both components stay null until their getters are first called; the methods below check
     * viewer for null before filling it.
     */
    private PDFTableSaverViewer viewer;
    private PDFTableSaverSettings settings;

    public PDFTableSaver() {
	super(TableSaverType.PDF);
    }

    @Override
    public Component getSettingsComponent() {
	if (settings == null) {
	    settings = new PDFTableSaverSettings();
	    // Loaded before this saver subscribes, so events raised while loading do not reach
	    // actionPerformed.
	    settings.initialize();
	    settings.getActionListenerSet().addActionListener(this);
	}
	return settings;
    }

    @Override
    public Component getViewerComponent() {
	if (viewer == null) {
	    viewer = new PDFTableSaverViewer();
	}
	return viewer;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void deinitialize() {
	// Null if the settings component was never requested; in that case there is nothing to store.
	if (settings != null) {
	    settings.deinitialize();
	}
    }

    @Override
    public void setTable(IntegratedTable table) {
	super.setTable(table);
	if (table != null) {
	    // The title is written to the store before the panel reloads, so the value is in place
	    // when settings.initialize() runs.
	    Database.getInstance().getSettings().set(key + ".title", table.getTitle());
	    if (settings != null) {
		settings.initialize();
	    }
	    fillViewer();
	}
    }

    @Override
    public void fillViewer() {
	// Read fresh from the store on every refill, so it reflects the latest deinitialize() of the
	// settings panel.
	boolean sum = Database.getInstance().getSettings().get(key + ".sum", true);
	if (viewer != null) {
	    if (visibleColumns != null)
	    {
		viewer.setColumns(visibleColumns);
		if (table != null) {
		    int n = 0;
		    // Object rows are used for tables that are not database-backed or when only the
		    // selection is exported; otherwise the rows come from SQL.
		    if (!table.isDatabaseSource() || isSelectionUsed()) {
			for (DatabaseObjectInterface obj : isSelectionUsed() ? table.getSelectedObjects() : table.getObjects()) {
			    // Caps the object preview at MAXIMUM_PREVIEW_COUNT rows.
			    if (n >= MAXIMUM_PREVIEW_COUNT) {
				break;
			    }
			    int i = 0;
			    String[] row = new String[visibleColumns.size()];
			    for (IntegratedColumn c : visibleColumns) {
				Object o = table.fillColumn(c, obj);
				row[i] = prepare(table, c, o, n, i);
				i++;
			    }
			    viewer.addRow(row);
			    n++;
			}
		    } else {
			try (Statement st = Database.getInstance().getConnection().createStatement();
				ResultSet r = st.executeQuery(table.getQueryString(false, table.getColumns()) + " FETCH FIRST 70 ROWS ONLY")) {
			    while (r.next()) {
				int i = 0;
				String[] row = new String[visibleColumns.size()];
				for (IntegratedColumn c : visibleColumns) {
				    Object o = table.fillColumn(c, r);
				    row[i] = prepare(table, c, o, n, i);
				    i++;
				}
				viewer.addRow(row);
				n++;
			    }
			} catch (Exception e) {
			    Log.error("Fill viewer panel.", e);
			}
		    }
		    // When the cap was reached, one extra row with "..." in its first cell marks the
		    // preview as cut off; the other cells stay null.
		    if (n >= MAXIMUM_PREVIEW_COUNT && n > 0) {
			int i = 0;
			String[] row = new String[visibleColumns.size()];
			for (IntegratedColumn c : visibleColumns) {
			    if (i == 0) {
				row[i] = "...";
			    }
			    i++;
			}
			viewer.addRow(row);
		    }
		    // The sum row needs both the stored option and hasSum. The first cell holds the sum
		    // label only if that column has no sum of its own; otherwise every cell shows the
		    // column sum, over all rows when no selection is used or over the selection otherwise.
		    if (sum && hasSum) {
			int i = 0;
			String[] row = new String[visibleColumns.size()];
			for (IntegratedColumn c : visibleColumns) {
			    if (i == 0 && !c.isSumEnabled()) {
				row[i] = TableBundle.getString("TABLE_SAVER_SUM_LABEL") + ":";
			    } else {
				row[i] = prepare(table, c, table.getSum(c, !isSelectionUsed()), n, i);
			    }
			    i++;
			}
			viewer.setSum(row);
		    } else {
			viewer.setSum(null);
		    }
		}
	    } else {
		// With no visible columns the viewer is only handed the null column list, and no rows are
		// added.
		viewer.setColumns(visibleColumns);
	    }
	    viewer.update();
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
	// Relies on the base call to recompute hasSum; the sum checkbox is enabled only when the new
	// columns have something to sum.
	settings.setSumEnabled(hasSum);
	fillViewer();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// Calls deinitialize() on the settings panel and then rebuilds the preview from the store.
	settings.deinitialize();
	fillViewer();
    }

    @Override
    public void write(String path) throws Exception {
	// Unlike the preview there is no row cap, and the database branch queries only the visible
	// columns.
	boolean sum = Database.getInstance().getSettings().get(key + ".sum", true);
	ProgressInterface p = StatusBar.getInstance().progress();
	p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE") + ": " + path);
	p.setIndeterminate(true);
	try {
	    File file = new File(path);
	    List<String[]> records = new ArrayList<>();
	    String[] sumRecord = null;
	    int n = 0;
	    if (table != null) {
		try {
		    if (table.isDatabaseSource() && !isSelectionUsed()) {
			try (Statement st = Database.getInstance().getConnection().createStatement();
				ResultSet r = st.executeQuery(table.getQueryString(false, visibleColumns))) {
			    while (r.next()) {
				int i = 0;
				String[] row = new String[visibleColumns.size()];
				for (IntegratedColumn c : visibleColumns) {
				    Object o = table.fillColumn(c, r);
				    row[i] = prepare(table, c, o, n, i);
				    i++;
				}
				records.add(row);
			    }
			}
		    } else {
			for (DatabaseObjectInterface obj : isSelectionUsed() ? table.getSelectedObjects() : table.getObjects()) {
			    int i = 0;
			    String[] row = new String[visibleColumns.size()];
			    for (IntegratedColumn c : visibleColumns) {
				Object o = table.fillColumn(c, obj);
				row[i] = prepare(table, c, o, n, i);
				i++;
			    }
			    records.add(row);
			}
		    }
		    // The sum record here depends only on the stored option, not on hasSum; it also
		    // replaces the viewer's sum row.
		    if (sum) {
			int i = 0;
			String[] row = new String[visibleColumns.size()];
			for (IntegratedColumn c : visibleColumns) {
			    if (i == 0 && !c.isSumEnabled()) {
				row[i] = TableBundle.getString("TABLE_SAVER_SUM_LABEL") + ":";
			    } else {
				row[i] = prepare(table, c, table.getSum(c, !isSelectionUsed()), n, i);
			    }
			    i++;
			}
			sumRecord = row;
			viewer.setSum(row);
		    } else {
			viewer.setSum(null);
		    }
		} catch (Exception e) {
		    Log.error("Load pdf rows.", e);
		    // Logged and rethrown so the caller sees the failure; the outer finally still clears
		    // the progress display.
		    throw e;
		}
	    }

	    TableSaverPDFPage page = new TableSaverPDFPage();
	    page.setRecords(visibleColumns, records);
	    page.setSum(sumRecord);
	    // The page format is loaded from print settings stored under key + ".format".
	    PrintSettings printSettings = new PrintSettings(key + ".format");
	    printSettings.load();
	    PageFormat pageFormat = printSettings.getPageFormat();
	    PDFStreamPrinter pdfStreamPrinter = PDFStreamPrinter.createStreamPrinter(page, pageFormat);
	    try (FileOutputStream fo = new FileOutputStream(file)) {
		pdfStreamPrinter.print(fo);
	    }
	    p.setMessage(TableBundle.getString("TABLE_SAVER_SAVE_FILE_SUCCESS"));
	} finally {
	    // Runs on success and failure alike, so the status bar progress never stays on screen.
	    p.clear();
	    p.close();
	}

    }

    @Override
    public void print() {
	try (TempDir tempDir = new TempDir("printpdf")) {
	    // The file name is built from the temp directory's string form plus the current time in
	    // milliseconds.
	    String path = tempDir + "/pdf-saver-print-" + System.currentTimeMillis() + ".pdf";
	    write(path);
	    RandomAccessFile file = new RandomAccessFile(path, "r");
	    FileChannel inChannel = file.getChannel();
	    long fileSize = inChannel.size();
	    // Reads the whole file into one heap buffer sized from the channel, cast to int.
	    ByteBuffer buffer = ByteBuffer.allocate((int) fileSize);
	    inChannel.read(buffer);
	    PDFFile pdfFile = new PDFFile(buffer);
	    final PDFPrintPage p = new PDFPrintPage(pdfFile);
	    // Printing runs on its own thread so print() returns at once; errors there are only
	    // logged.
	    Thread t = new Thread() {
		@Override
		public void run() {
		    try {
			ProgressInterface progress = StatusBar.getInstance().progress();
			progress.setIndeterminate(true);
			progress.setMessage(TableBundle.getString("TABLE_PRINTING_IN_PROGRESS") + "...");
			p.printFile(table.getTitle(), false);
			progress.clear();
		    } catch (Exception pe) {
			Log.error("Printing PDF saver page.", pe);
		    }
		}
	    };
	    t.start();
	} catch (Exception e) {
	    Log.error("Print PDF saver page.", e);
	}
    }

}
