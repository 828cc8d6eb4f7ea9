/*
 * Describes each export format a table can be saved in: its file extension, localized display
 * name, 16-pixel icon and the saver class that writes it. The five constants and the TYPES list
 * feed the type chooser, and equality rests on the extension alone.
 */
package net.norvoto.ws.table.saver;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import net.norvoto.ws.table.TableBundle;

public class TableSaverType
{
    public static final TableSaverType XLS = new TableSaverType("xls", TableBundle.getString("TABLE_SAVER_FILE_TYPE_XLS"), TangoIcon.get("mimetypes/x-office-spreadsheet", 16), XLSTableSaver.class);
    public static final TableSaverType CSV = new TableSaverType("csv", TableBundle.getString("TABLE_SAVER_FILE_TYPE_CSV"), TangoIcon.get("mimetypes/text-x-generic-template", 16), CSVTableSaver.class);
    public static final TableSaverType HTML = new TableSaverType("html", TableBundle.getString("TABLE_SAVER_FILE_TYPE_HTML"), TangoIcon.get("mimetypes/text-html", 16), HTMLTableSaver.class);
    public static final TableSaverType PDF = new TableSaverType("pdf", TableBundle.getString("TABLE_SAVER_FILE_TYPE_PDF"), TangoIcon.get("mimetypes/pdf", 16), PDFTableSaver.class);
    public static final TableSaverType TXT = new TableSaverType("txt", TableBundle.getString("TABLE_SAVER_FILE_TYPE_TXT"), TangoIcon.get("mimetypes/text-x-generic", 16), TXTTableSaver.class);
    /**
     * The order of this list is the order the chooser shows. Arrays.asList gives a fixed-size
     * list, so entries can be replaced but not added or removed.
     */
    public static List<TableSaverType> TYPES = Arrays.asList(XLS, CSV, HTML, PDF, TXT);
    private String extension;
    private String name;
    private Icon icon;
    private Class saverClass;
    
    public TableSaverType(String extension, String name, Icon icon, Class saverClass)
    {
        this.extension = extension;
        this.name = name;
        this.icon = icon;
        this.saverClass = saverClass;
    }
    
    public String getExtension()
    {
        return extension;
    }
    
    public String getKey()
    {
        // Prefix for this format's settings; for example, "pdf" gives "table.saver.pdf", which the
        // PDF page extends with ".fontSize" and similar suffixes.
        return "table.saver." + extension;
    }
    
    public Icon getIcon()
    {
        return icon;
    }
    
    public String getName()
    {
        return name;
    }

    /**
     * Leaves every field null.
     */
    private TableSaverType()
    {
    }
    
    @Override
    public String toString()
    {
        return name;
    }

    public Class getSaverClass()
    {
        return saverClass;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two types with the same extension are equal even if their name, icon or saver class
        // differ. The getClass comparison keeps subclasses from matching.
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final TableSaverType other = (TableSaverType)obj;
        if (!Objects.equals(this.extension, other.extension)) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Hashes only the extension, to agree with equals; a null extension gives 97 * 7 = 679.
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.extension);
        return hash;
    }
}
