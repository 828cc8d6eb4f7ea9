package net.norvoto.ws.email.structure;

import java.util.List;

import javax.swing.Icon;

/**
 * An object whose fields can be inserted into e-mail templates (a module's records, or the
 * company). Fields are addressed in the template as field://category/id links.
 */
public interface EmailTemplateObjectInterface {

    /**
     * The category of the object; for database objects it is their table name.
     */
    public String getCategory();

    public String getName();

    public Icon getIcon(int size);

    /**
     * The class of the objects this one stands for, or null when it stands for no class.
     */
    public Class getObjectClass();

    /**
     * An exclusive object's fields can only be evaluated for a record of that object, so a
     * template may hold fields of at most one exclusive object.
     */
    public boolean isExclusive();

    public List<EmailTemplateFieldInterface> getFields();

    /**
     * Returns the field with the given id, or null.
     */
    public EmailTemplateFieldInterface getField(String id);
}
