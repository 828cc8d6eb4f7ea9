package net.norvoto.ws.attachement;

import icon.tango.TangoIcon;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

/**
 * A file attached to a record: its name, extension and content, stored in the attachment table
 * of the record's module (e.g. WORKSHEET_ATTACHEMENT) and tied to the record by CONNECTION_ID.
 * The table is given per object, so the entity handler works with the object's own table name.
 */
@Entity(tableName = "ATTACHEMENT", handler = AttachementEntityHandler.class)
public class Attachement extends AbstractDatabaseObject<Attachement> {

    public static final int FILE_NAME_LENGTH = 256;
    public static final int EXTENSION_LENGTH = 32;

    private Integer connectionId;
    private String fileName;
    private String extension;
    private byte[] content;

    public Attachement(String tableName) {
        super(tableName);
    }

    public static ImageIcon getIcon(int size) {
        return TangoIcon.get("status/mail-attachment", size);
    }

    @Override
    public String getObjectName() {
        return AttachementBundle.getString("ATTACHEMENT");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }

    /**
     * Takes name, extension and content from the file; "report.final.pdf" gives the name
     * "report.final" and the extension "pdf", a name without a dot gives an empty extension.
     */
    public void setFile(File file) throws IOException {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            fileName = name.substring(0, dot);
            extension = name.substring(dot + 1);
        } else {
            fileName = name;
            extension = "";
        }
        content = Files.readAllBytes(file.toPath());
        setModified(true);
    }

    /**
     * Name and extension joined again, as the file was called.
     */
    public String getFullFileName() {
        return extension == null || extension.isEmpty() ? fileName : fileName + "." + extension;
    }

    public int getSize() {
        return content == null ? 0 : content.length;
    }

    @Override
    public void clear() {
        super.clear();
        connectionId = null;
        fileName = null;
        extension = null;
        content = null;
    }

    @Override
    public void set(Attachement x) {
        super.set(x);
        if (x != null) {
            id = x.getId();
            connectionId = x.getConnectionId();
            fileName = x.getFileName();
            extension = x.getExtension();
            content = x.getContent();
        } else {
            clear();
        }
    }

    public Integer getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(Integer connectionId) {
        this.connectionId = connectionId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return getFullFileName();
    }
}
