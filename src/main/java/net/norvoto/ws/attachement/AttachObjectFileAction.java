package net.norvoto.ws.attachement;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;
import javax.swing.JButton;

import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * A file action of printouts: the printed file is attached to the printed record, in the
 * attachment table given (e.g. WORKSHEET_ATTACHEMENT).
 */
public class AttachObjectFileAction implements ObjectFileActionInterface {

    private final String tableName;

    public AttachObjectFileAction(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public Component getComponent(Class objectClass, ActionListener listener) {
        JButton b = new JButton();
        b.setText(getActionText());
        b.setIcon(getIcon(22));
        b.setToolTipText(getTooltip());
        b.addActionListener(listener);
        return b;
    }

    @Override
    public void action(Object o, String subject, String extension, String text) {
        action(o, subject, extension, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void action(Object o, String subject, String extension, File file) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            Attachement a = new Attachement(tableName);
            a.setFile(file);
            attach(o, a, subject, extension);
        } catch (Exception e) {
            Log.error("Attach file to record.", e);
            Io.showErrorMessage(getActionText(), AttachementBundle.getString("ATTACHEMENT_ATTACH_ERROR"));
        }
    }

    @Override
    public void action(Object o, String subject, String extension, byte[] data) {
        Attachement a = new Attachement(tableName);
        a.setContent(data);
        attach(o, a, subject, extension);
    }

    /**
     * The file is named after the printout (subject) with the printout's extension.
     */
    private void attach(Object o, Attachement a, String subject, String extension) {
        if (!(o instanceof DatabaseObjectInterface) || ((DatabaseObjectInterface) o).getId() == null) {
            Io.showInfoMessage(getActionText(), AttachementBundle.getString("ATTACHEMENT_NO_RECORD"));
            return;
        }
        a.setConnectionId(((DatabaseObjectInterface) o).getId());
        a.setFileName(subject);
        a.setExtension(extension);
        if (Database.getInstance().getEntityHandler().store(a)) {
            Io.showInfoMessage(getActionText(), AttachementBundle.getString("ATTACHEMENT_ATTACHED") + ": " + a.getFullFileName());
        } else {
            Io.showErrorMessage(getActionText(), AttachementBundle.getString("ATTACHEMENT_ATTACH_ERROR"));
        }
    }

    @Override
    public String getActionText() {
        return AttachementBundle.getString("ATTACHEMENT_ATTACH_TO_RECORD");
    }

    @Override
    public Icon getIcon(int size) {
        return Attachement.getIcon(size);
    }

    @Override
    public String getTooltip() {
        return AttachementBundle.getString("ATTACHEMENT_ATTACH_TO_RECORD_TOOLTIP");
    }
}
