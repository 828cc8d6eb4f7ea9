/*
 * Base class for writing a table's visible columns to a file of one saver type. Subclasses supply
 * the settings and viewer components and write. save asks for a path in a file chooser on the
 * Swing event thread, writes on the calling thread, remembers the chosen directory per type key,
 * and reports the result in a message. saveInBackground runs save on a daemon thread. prepare
 * turns one cell value into the text a saver writes, using the column's renderer.
 */
package net.norvoto.ws.table.saver;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;

public abstract class TableSaver {

    protected static final int MAXIMUM_PREVIEW_COUNT = 70;
    protected IntegratedTable<DatabaseObjectInterface> table;
    protected List<IntegratedColumn> visibleColumns;
    protected boolean selectionUsed = false;
    protected final TableSaverType type;
    protected final String key;
    /**
     * Recomputed by setVisibleColumns; it is true when at least one visible column has sums
     * enabled.
     */
    protected boolean hasSum = false;

    public TableSaver(TableSaverType type) {
        this.type = type;
        // Prefix for this type's settings, for example key + ".directory" for the last used
        // folder.
        this.key = type.getKey();
    }

    public abstract Component getSettingsComponent();

    public abstract Component getViewerComponent();

    public abstract void fillViewer();

    public IntegratedTable getTable() {
        return table;
    }

    public void setTable(IntegratedTable table) {
        this.table = table;
    }

    public List<IntegratedColumn> getVisibleColumns() {
        return visibleColumns;
    }

    /**
     * Stops at the first column with sums enabled. With three columns where only the second has
     * sums, hasSum becomes true after two checks. A null or empty list leaves hasSum false.
     */
    public void setVisibleColumns(List<IntegratedColumn> columns) {
        this.visibleColumns = columns;
        if (columns != null) {
            for (IntegratedColumn c : columns) {
                if (c.isSumEnabled()) {
                    hasSum = true;
                    return;
                }
            }
        }
        hasSum = false;
    }

    public boolean isSelectionUsed() {
        return selectionUsed;
    }

    public void setSelectionUsed(boolean selectionUsed) {
        this.selectionUsed = selectionUsed;
    }

    public abstract void write(String path) throws Exception;

    public TableSaverType getType() {
        return type;
    }

    /**
     * Returns true only after the file has been written. A cancelled dialog or any failure returns
     * false. Must not be called on the event thread, because invokeAndWait throws an Error there.
     */
    public boolean save() {
        try {
            // The chooser is made and shown on the event thread; the file is written on this one.
            FutureTask<JFileChooser> chooser = new FutureTask<>(() -> {
                JFileChooser fc = new JFileChooserWithOverwriteApprove();
                fc.setPreferredSize(new Dimension(850, 500));
                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                // On first use, with no stored directory, the file system view's default directory
                // is used.
                String dir = Database.getInstance().getSettings().get(key + ".directory", fc.getFileSystemView().getDefaultDirectory().getPath());
                fc.setCurrentDirectory(new File(dir));
                // Proposes a file name built from the table's default file name, or its title if
                // there is none, plus the type's extension.
                fc.setSelectedFile(new File(FileUtils.nextFileName(dir, (table.getDefaultFileName() != null) ? table.getDefaultFileName() : table.getTitle(), type.getExtension())));
                // Returns null on cancel, so the calling thread can tell that there is nothing to
                // write.
                return fc.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION ? fc : null;
            });
            SwingUtilities.invokeAndWait(chooser);
            // The task has already run, so get returns at once. A failure inside the dialog code
            // arrives as an ExecutionException and reaches the general handler below.
            JFileChooser fc = chooser.get();

            if (fc != null) {
                write(fc.getSelectedFile().getPath());
                // The directory is stored only after write succeeds, so a failed save leaves the
                // remembered folder unchanged.
                Database.getInstance().getSettings().set(key + ".directory", fc.getCurrentDirectory().getPath());

                Io.showInfoMessage(TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE"), TableBundle.getString("EXPORT_SUCCEEDED"));
                return true;
            }
        } catch (FileNotFoundException fnfe) {
            Log.error(fnfe);
            Io.showErrorMessage(TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE"), TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE_ERROR") + " " + TableBundle.getString("SELECTED_PATH_WRITE_PROTECTED"));
        } catch (Exception e) {
            Log.error(e);
            Io.showErrorMessage(TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE"), TableBundle.getString("TABLE_SAVER_SAVE_TO_FILE_ERROR"));
        }

        return false;
    }

    public void saveInBackground() {
        Thread t = new Thread() {

            @Override
            public void run() {
                save();
            }
        };
        // A daemon thread does not keep the JVM running.
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY);
        t.start();
    }

    /**
     * Booleans become the localized yes or no. Other values go through the column's renderer, and
     * its text is used if the renderer is a JLabel. Otherwise a JLabel value gives its own text,
     * null stays null, and anything else uses toString. Results starting with "javax." become
     * null.
     */
    protected String prepare(IntegratedTable table, IntegratedColumn c, Object object, int row, int column) {
        String s;
        if (object instanceof Boolean) {
            s = ((Boolean) object) ? TableBundle.getString("TABLE_BOOLEAN_YES") : TableBundle.getString("TABLE_BOOLEAN_NO");
        } else {
            // Rendered as not selected and without focus, so the text does not depend on the
            // table's current selection.
            Component renderer = c.getCellRenderer().getTableCellRendererComponent(table.getTable(), object, false, false, row, column);
            if (renderer instanceof JLabel) {
                s = ((JLabel) renderer).getText();
            } else {
                if (object instanceof JLabel) {
                    s = ((JLabel) object).getText();
                } else {
                    if (object == null) {
                        s = null;
                    } else {
                        s = object.toString();
                        // default Object.toString() of Swing classes is not useful output
                        if (s.startsWith("javax.")) {
                            s = null;
                        }
                    }
                }
            }
        }
        return s;
    }
}
