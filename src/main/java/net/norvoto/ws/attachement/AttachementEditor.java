package net.norvoto.ws.attachement;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.table.AbstractTableModel;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Lists the files attached to one record and lets the user add (also by dropping files), open,
 * save, zip and remove them. With a record id set, adding and removing act on the database at
 * once; without one the files are kept until store(id) is called with the new record's id.
 * "add" and "delete" events tell listeners that the count changed.
 */
public class AttachementEditor extends JPanel implements Initializer {

    private final ActionListenerSet actionListenerSet = new ActionListenerSet(this);
    private final AttachementEntityHandler handler = new AttachementEntityHandler();

    private final List<Attachement> attachements = new ArrayList<>();
    private final List<Attachement> removed = new ArrayList<>();

    private String tableName;
    private Integer objectId;
    private String zipFileName;

    private final AttachementTableModel model = new AttachementTableModel();
    private final JTable table = new JTable(model);
    private final JButton add = new JButton();
    private final JButton open = new JButton();
    private final JButton save = new JButton();
    private final JButton saveAll = new JButton();
    private final JButton delete = new JButton();

    public AttachementEditor() {
        initComponents();
        updateButtons();
    }

    @Override
    public void initialize() {
        updateButtons();
    }

    @Override
    public void deinitialize() {
        // Nothing is held open between uses.
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public void addActionListener(ActionListener l) {
        actionListenerSet.addActionListener(l);
    }

    public int getAttachementCount() {
        return attachements.size();
    }

    public void clear() {
        attachements.clear();
        removed.clear();
        objectId = null;
        model.fireTableDataChanged();
        updateButtons();
    }

    /**
     * Loads the attachments of the record set by setObjectId from the table set by setTableName.
     */
    public void load() {
        attachements.clear();
        removed.clear();
        if (tableName != null && objectId != null) {
            attachements.addAll(handler.getList(tableName, objectId));
        }
        model.fireTableDataChanged();
        updateButtons();
    }

    /**
     * Adds copies of another record's attachments (e.g. a template's), to be stored with this
     * record.
     */
    public void loadFrom(String otherTableName, Integer otherId) {
        for (Attachement a : handler.getList(otherTableName, otherId)) {
            attachements.add(copy(a));
        }
        model.fireTableDataChanged();
        updateButtons();
    }

    /**
     * Reads the files into new attachments; unreadable files are reported and left out.
     */
    public void addFiles(Collection<File> files, boolean notify) {
        boolean added = false;
        for (File f : files) {
            try {
                Attachement a = new Attachement(tableName);
                a.setFile(f);
                if (objectId != null) {
                    a.setConnectionId(objectId);
                    Database.getInstance().getEntityHandler().store(a);
                }
                attachements.add(a);
                added = true;
            } catch (IOException e) {
                Log.error("Read attached file: " + f, e);
                Io.showErrorMessage(AttachementBundle.getString("ATTACHEMENT_ADD"), AttachementBundle.getString("ATTACHEMENT_READ_ERROR") + ": " + f.getName());
            }
        }
        model.fireTableDataChanged();
        updateButtons();
        if (added && notify) {
            actionListenerSet.fireActionPerformed("add");
        }
    }

    /**
     * Stores the attachments not stored yet for the record with the given id, and deletes the
     * removed ones.
     */
    public void store(Integer id) {
        objectId = id;
        if (id == null) {
            return;
        }
        for (Attachement a : removed) {
            if (a.getId() != null) {
                Database.getInstance().getEntityHandler().delete(a);
            }
        }
        removed.clear();
        for (Attachement a : attachements) {
            if (a.getId() == null) {
                a.setConnectionId(id);
                Database.getInstance().getEntityHandler().store(a);
            }
        }
    }

    /**
     * Stores every listed attachment as a new row of the record with the given id; the original
     * rows stay with their record.
     */
    public void storeAsNew(Integer id) {
        removed.clear();
        List<Attachement> copies = new ArrayList<>();
        for (Attachement a : attachements) {
            copies.add(copy(a));
        }
        attachements.clear();
        attachements.addAll(copies);
        store(id);
        model.fireTableDataChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        updateButtons();
    }

    private Attachement copy(Attachement a) {
        Attachement c = new Attachement(tableName);
        c.setFileName(a.getFileName());
        c.setExtension(a.getExtension());
        c.setContent(a.getContent());
        return c;
    }

    private List<Attachement> getSelected() {
        List<Attachement> list = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            list.add(attachements.get(table.convertRowIndexToModel(row)));
        }
        return list;
    }

    private void updateButtons() {
        boolean enabled = isEnabled();
        boolean selected = table.getSelectedRowCount() > 0;
        add.setEnabled(enabled);
        open.setEnabled(selected);
        save.setEnabled(selected);
        saveAll.setEnabled(!attachements.isEmpty());
        delete.setEnabled(enabled && selected);
    }

    private void addActionPerformed() {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        fc.setDialogTitle(AttachementBundle.getString("ATTACHEMENT_ADD"));
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            List<File> files = new ArrayList<>();
            for (File f : fc.getSelectedFiles()) {
                if (f.isFile()) {
                    files.add(f);
                }
            }
            addFiles(files, true);
        }
    }

    /**
     * Writes the file into a temporary folder and opens it with the program the system gives.
     */
    private void openActionPerformed() {
        for (Attachement a : getSelected()) {
            try {
                File dir = Files.createTempDirectory("attachement").toFile();
                dir.deleteOnExit();
                File f = new File(dir, FileUtils.createSafeFileName(a.getFullFileName()));
                writeFile(a, f);
                f.deleteOnExit();
                if (!openFile(f)) {
                    Io.showErrorMessage(AttachementBundle.getString("ATTACHEMENT_OPEN"), AttachementBundle.getString("ATTACHEMENT_OPEN_ERROR") + ": " + f.getName());
                }
            } catch (IOException e) {
                Log.error("Open attachement.", e);
                Io.showErrorMessage(AttachementBundle.getString("ATTACHEMENT_OPEN"), AttachementBundle.getString("ATTACHEMENT_OPEN_ERROR") + ": " + a.getFullFileName());
            }
        }
    }

    private static boolean openFile(File f) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(f);
                return true;
            }
        } catch (Exception e) {
            Log.warning("Open attachement with desktop.", e);
        }
        return Tools.openFileInBrowser(f);
    }

    private void saveActionPerformed() {
        List<Attachement> selected = getSelected();
        JFileChooser fc = new JFileChooser();
        if (selected.size() == 1) {
            fc.setSelectedFile(new File(FileUtils.createSafeFileName(selected.get(0).getFullFileName())));
        } else {
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        fc.setDialogTitle(AttachementBundle.getString("ATTACHEMENT_SAVE"));
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            if (selected.size() == 1) {
                writeFile(selected.get(0), fc.getSelectedFile());
            } else {
                for (Attachement a : selected) {
                    writeFile(a, new File(fc.getSelectedFile(), FileUtils.createSafeFileName(a.getFullFileName())));
                }
            }
        } catch (IOException e) {
            Log.error("Save attachement.", e);
            Io.showErrorMessage(AttachementBundle.getString("ATTACHEMENT_SAVE"), AttachementBundle.getString("ATTACHEMENT_SAVE_ERROR"));
        }
    }

    private void saveAllActionPerformed() {
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(FileUtils.createSafeFileName((zipFileName == null ? AttachementBundle.getString("ATTACHEMENTS") : zipFileName) + ".zip")));
        fc.setDialogTitle(AttachementBundle.getString("ATTACHEMENT_SAVE_ALL"));
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            writeZip(attachements, fc.getSelectedFile());
        } catch (IOException e) {
            Log.error("Save attachements to zip.", e);
            Io.showErrorMessage(AttachementBundle.getString("ATTACHEMENT_SAVE_ALL"), AttachementBundle.getString("ATTACHEMENT_SAVE_ERROR"));
        }
    }

    private void deleteActionPerformed() {
        List<Attachement> selected = getSelected();
        if (selected.isEmpty() || !Io.showQuestionDialog(AttachementBundle.getString("ATTACHEMENT_DELETE"), AttachementBundle.getString("ATTACHEMENT_DELETE_QUESTION"))) {
            return;
        }
        for (Attachement a : selected) {
            attachements.remove(a);
            if (a.getId() != null) {
                if (objectId != null) {
                    Database.getInstance().getEntityHandler().delete(a);
                } else {
                    removed.add(a);
                }
            }
        }
        model.fireTableDataChanged();
        updateButtons();
        actionListenerSet.fireActionPerformed("delete");
    }

    static void writeFile(Attachement a, File f) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(a.getContent() == null ? new byte[0] : a.getContent());
        }
    }

    /**
     * Same names get a number: "a.pdf", "a-1.pdf", "a-2.pdf".
     */
    static void writeZip(Collection<Attachement> list, File zip) throws IOException {
        Set<String> names = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Attachement a : list) {
                String ext = a.getExtension() == null || a.getExtension().isEmpty() ? "" : "." + a.getExtension();
                String name = a.getFileName() + ext;
                for (int i = 1; names.contains(name); i++) {
                    name = a.getFileName() + "-" + i + ext;
                }
                names.add(name);
                out.putNextEntry(new ZipEntry(name));
                out.write(a.getContent() == null ? new byte[0] : a.getContent());
                out.closeEntry();
            }
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setAutoCreateRowSorter(true);
        table.getColumnModel().getColumn(2).setMaxWidth(120);
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && table.getSelectedRowCount() > 0) {
                    openActionPerformed();
                }
            }
        });

        JScrollPane scroll = new JScrollPane();
        scroll.setViewport(new AttachementEditorWatermark());
        scroll.setViewportView(table);
        scroll.getViewport().setBackground(java.awt.Color.white);
        // The hint shows or goes as rows come and go.
        model.addTableModelListener(e -> scroll.getViewport().repaint());
        add(scroll, BorderLayout.CENTER);

        TransferHandler dropHandler = new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                return isEnabled() && support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
            }

            @Override
            @SuppressWarnings("unchecked")
            public boolean importData(TransferSupport support) {
                if (!canImport(support)) {
                    return false;
                }
                try {
                    List<File> files = new ArrayList<>();
                    for (File f : (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
                        if (f.isFile()) {
                            files.add(f);
                        }
                    }
                    addFiles(files, true);
                    return true;
                } catch (Exception e) {
                    Log.error("Drop attachement files.", e);
                    return false;
                }
            }
        };
        table.setTransferHandler(dropHandler);
        scroll.setTransferHandler(dropHandler);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        initButton(add, "ATTACHEMENT_ADD", TangoIcon.get("actions/list-add", 16), e -> addActionPerformed());
        initButton(open, "ATTACHEMENT_OPEN", TangoIcon.get("actions/document-open", 16), e -> openActionPerformed());
        initButton(save, "ATTACHEMENT_SAVE", TangoIcon.get("actions/document-save", 16), e -> saveActionPerformed());
        initButton(saveAll, "ATTACHEMENT_SAVE_ALL", TangoIcon.get("mimetypes/package-x-generic", 16), e -> saveAllActionPerformed());
        initButton(delete, "ATTACHEMENT_DELETE", TangoIcon.get("actions/edit-delete", 16), e -> deleteActionPerformed());
        buttons.add(add);
        buttons.add(open);
        buttons.add(save);
        buttons.add(saveAll);
        buttons.add(delete);
        add(buttons, BorderLayout.SOUTH);
    }

    private static void initButton(JButton b, String key, javax.swing.Icon icon, ActionListener l) {
        b.setText(AttachementBundle.getString(key));
        b.setIcon(icon);
        b.setFocusable(false);
        b.addActionListener(l);
    }

    private class AttachementTableModel extends AbstractTableModel {

        private final String[] columns = {
            AttachementBundle.getString("ATTACHEMENT_FILE_NAME"),
            AttachementBundle.getString("ATTACHEMENT_TYPE"),
            AttachementBundle.getString("ATTACHEMENT_SIZE")};

        @Override
        public int getRowCount() {
            return attachements.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 2 ? Integer.class : String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Attachement a = attachements.get(row);
            switch (column) {
                case 0:
                    return a.getFileName();
                case 1:
                    return a.getExtension();
                default:
                    return a.getSize();
            }
        }
    }
}
