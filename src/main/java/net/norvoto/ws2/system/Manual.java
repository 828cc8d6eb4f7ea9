/*
 * Represents one offline manual, which is a folder holding an index.html, and lets the user open
 * it in a browser or save it as a zip archive. getManualList scans the documentation folder for
 * the default locale and wraps each qualifying subfolder in a Manual, newest-named first. open
 * launches the folder's index.html. save asks for a target file in a chooser, then zips the folder
 * inside a WorkingDialog while the status bar progress shows a message. The chosen directory is
 * stored in Settings under "lastManualSavePath" so the next save starts there.
 */
package net.norvoto.ws2.system;

import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;

import net.norvoto.commons.Tools;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.file.ZipUtils;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws2.WS2Bundle;

public class Manual {

    /**
     * The manual's folder; every path, name and archive this class produces is derived from it.
     */
    private final File file;

    private Manual(File file) {
        this.file = file;
    }

    /**
     * The folder path and the file name are joined with "/", so folder docs/en/2.0 gives
     * docs/en/2.0/index.html.
     */
    public String getIndexPath() {
        return file.getPath() + "/index.html";
    }

    public File getIndexFile() {
        return new File(getIndexPath());
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    /**
     * Delegates to saveManual; any exception that escapes it is logged and reported with the
     * documentation-missing warning.
     */
    public void save() {
        try {
            saveManual(file);
        } catch (Exception ex) {
            Log.error("Invalid documentation offline URL.", ex);
            Io.showWarningMessage(WS2Bundle.getString("MAIN_MENU_SHOW_DOCUMANTATION"), WS2Bundle.getString("MAIN_MENU_SHOW_DOCUMANTATION_MISSING"));
        }
    }

    public void open() {
        try {
            // Builds the same path as getIndexPath. When index.html is absent the call does
            // nothing; only an exception from the browser launch produces the warning.
            File file = new File(this.file.getPath() + "/index.html");
            if (file.exists()) {
                Tools.openFileInBrowser(file);
            }
        } catch (Exception ex) {
            Log.error("Invalid documentation offline URL.", ex);
            Io.showWarningMessage(WS2Bundle.getString("MAIN_MENU_SHOW_DOCUMANTATION"), WS2Bundle.getString("MAIN_MENU_SHOW_DOCUMANTATION_MISSING"));
        }
    }

    private void saveManual(final File manual) {
        try {
            final ProgressInterface progress = StatusBar.getInstance().progress();
            final JFileChooser fc = new JFileChooserWithOverwriteApprove();
            fc.setPreferredSize(new Dimension(850, 500));
            fc.setApproveButtonToolTipText(WS2Bundle.getString("MAIN_MENU_MANUAL_SAVE"));
            fc.setDialogTitle(WS2Bundle.getString("MAIN_MENU_MANUAL_SAVE"));
            // Starts in the last directory a save was made to, or else in the file system view's
            // default directory when nothing is stored yet.
            String dir = Settings.getInstance().get("lastManualSavePath", fc.getFileSystemView().getDefaultDirectory().getPath());
            fc.setCurrentDirectory(new File(dir));
            // The suggested name comes from FileUtils.nextFileName with the directory, a base of
            // the localized manual label, the application name and the folder name, and the
            // extension "zip".
            fc.setSelectedFile(new File(dir + "/" + FileUtils.nextFileName(dir, WS2Bundle.getString("MAIN_MENU_MANUAL") + " " + Info.getInstance().getName() + " " + manual.getName(), "zip")));
            int returnVal = fc.showSaveDialog(MainWindow.getInstance().getFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                final WorkingDialog runner = new WorkingDialog(WS2Bundle.getString("MAIN_MENU_MANUAL_SAVING") + "...");
                runner.setState(0);
                // The zipping runs inside the WorkingDialog; state 0 before it starts and 1 once
                // the zipping has ended.
                runner.showDialog(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Only the selected file's name is used; the directory comes from the
                            // chooser's current directory further down.
                            String fName = fc.getSelectedFile().getName();
                            // Adds the extension when the user left it off, so "manual" becomes
                            // "manual.zip", while "manual.zip" is kept as it is.
                            if (!fName.endsWith(".zip")) {
                                fName += ".zip";
                            }
                            if (fName != null) {
                                File dir = fc.getCurrentDirectory();
                                progress.setMessage(WS2Bundle.getString("MAIN_MENU_MANUAL_SAVING") + "...");
                                progress.setIndeterminate(true);
                                // Indeterminate progress is shown because the zip call reports no
                                // steps; the whole manual folder is archived into the target file.
                                ZipUtils.zipDirectory(manual, new File(dir.getPath() + "/" + fName));
                                runner.setState(1);
                                progress.clear();
                            } else {
                                Log.error("Save manual: file name is null.");
                            }
                            // The directory is remembered only when the code gets this far without
                            // throwing, so a failed save keeps the previous stored path.
                            Settings.getInstance().set("lastManualSavePath", fc.getCurrentDirectory().getPath());
                        } catch (Exception e) {
                            Log.error("Store manual.", e);
                            // On failure the progress is cleared and the dialog state set to 1, so
                            // the dialog ends just as in the success path. String.valueOf turns a
                            // null message into the text "null" for the warning.
                            progress.clear();
                            runner.setState(1);
                            Io.showWarningMessage(WS2Bundle.getString("MAIN_MENU_MANUAL_SAVE"), String.valueOf(e.getLocalizedMessage()));
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.error("Save database.", e);
        }
    }

    public static List<Manual> getManualList() {
        List<Manual> manuals = new ArrayList<Manual>();
        File[] files;
        // The locale folder is the offline documentation folder plus the default locale's string
        // form, for example .../en_US.
        File main = new File(Info.getInstance().getOfflineDocumentationFolder() + "/" + Language.getDefaultLocale().getLocale().toString());
        if (main.exists()) {
            files = main.listFiles(new FileFilter() {

                @Override
                public boolean accept(File f) {
                    // Keeps only subfolders that contain an index.html, so empty or partial
                    // folders never become manuals.
                    return f.isDirectory() && new File(f.getPath() + "/index.html").exists();
                }
            });
        } else {
            // A missing locale folder yields an empty list rather than an error.
            files = new File[0];
        }
        List<File> orderedFiles = Arrays.asList(files);
        // Reverse natural File order compares path strings, so sibling folders 2.0 and 1.5 are
        // listed as 2.0 first.
        Collections.sort(orderedFiles, Collections.reverseOrder());
        for (File file : orderedFiles) {
            manuals.add(new Manual(file));
        }
        return manuals;
    }
}
