package net.norvoto.ws.attachement;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * The table saver button of modules whose records have attachments: besides saving the table it
 * saves the files attached to the selected records into one zip, a folder per record id.
 */
public class AttachementTableSaverButton extends net.norvoto.ws.table.saver.TableSaverButton {

    private final String attachementTableName;

    public AttachementTableSaverButton(int iconSize, boolean vertical) {
        this(iconSize, vertical, null);
    }

    /**
     * @param attachementTableName The attachment table; null means the table's name with
     * "_ATTACHEMENT" after it.
     */
    public AttachementTableSaverButton(int iconSize, boolean vertical, String attachementTableName) {
        super(iconSize, vertical);
        this.attachementTableName = attachementTableName;
    }

    @Override
    public void action(ActionListener listener) {
        if (!Database.getInstance().getAuthorizationHandler().authorizeMassExport().isAuthorized()) {
            return;
        }
        if (table == null) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        popup.add(createTableSaverItem(22));
        JMenuItem m = new JMenuItem(AttachementBundle.getString("ATTACHEMENT_SAVE_ATTACHEMENTS_OF_SELECTED"));
        m.setIcon(Attachement.getIcon(22));
        m.addActionListener(e -> saveAttachements());
        popup.add(m);
        popup.show(this, 0, getHeight());
    }

    private String getAttachementTableName() {
        return attachementTableName != null ? attachementTableName : table.getTableName() + "_ATTACHEMENT";
    }

    private void saveAttachements() {
        List<Integer> ids = table.getSelectedDbIndices();
        if (ids.isEmpty()) {
            Io.showInfoMessage(AttachementBundle.getString("ATTACHEMENT_SAVE_ATTACHEMENTS_OF_SELECTED"), AttachementBundle.getString("ATTACHEMENT_NO_SELECTED_RECORD"));
            return;
        }
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(FileUtils.createSafeFileName((table.getTitle() == null ? "" : table.getTitle() + " ") + AttachementBundle.getString("ATTACHEMENTS").toLowerCase() + ".zip")));
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            int n = writeZip(getAttachementTableName(), ids, fc.getSelectedFile());
            Io.showInfoMessage(AttachementBundle.getString("ATTACHEMENT_SAVE_ATTACHEMENTS_OF_SELECTED"), AttachementBundle.getString("ATTACHEMENT_SAVED_FILES") + ": " + n);
        } catch (Exception e) {
            Log.error("Save attachements of table.", e);
            Io.showErrorMessage(AttachementBundle.getString("ATTACHEMENT_SAVE_ATTACHEMENTS_OF_SELECTED"), AttachementBundle.getString("ATTACHEMENT_SAVE_ERROR"));
        }
    }

    /**
     * Writes the files of the records into the zip as "id/name.ext"; returns how many were
     * written.
     */
    static int writeZip(String attachementTable, List<Integer> ids, File zip) throws IOException {
        AttachementEntityHandler handler = new AttachementEntityHandler();
        int n = 0;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Integer id : ids) {
                Set<String> names = new HashSet<>();
                for (Attachement a : handler.getList(attachementTable, id)) {
                    String ext = a.getExtension() == null || a.getExtension().isEmpty() ? "" : "." + a.getExtension();
                    String name = a.getFileName() + ext;
                    for (int i = 1; names.contains(name); i++) {
                        name = a.getFileName() + "-" + i + ext;
                    }
                    names.add(name);
                    out.putNextEntry(new ZipEntry(id + "/" + name));
                    out.write(a.getContent() == null ? new byte[0] : a.getContent());
                    out.closeEntry();
                    n++;
                }
            }
        }
        return n;
    }
}
