/*
 * Mutable result of an entity action: the affected object, whether the action was performed, and
 * whether the data structure changed. Constructors leave omitted fields as null and false.
 */
package net.norvoto.ws.database.entity;

import net.norvoto.ws.database.object.AbstractDatabaseObject;

public class UserEntityReport
{
    public AbstractDatabaseObject object;
    public boolean performed;
    public boolean dataStructureChanged;

    public UserEntityReport(AbstractDatabaseObject object, boolean performed, boolean dataStructureChanged)
    {
        this.object = object;
        this.performed = performed;
        this.dataStructureChanged = dataStructureChanged;
    }

    public UserEntityReport(AbstractDatabaseObject object, boolean performed)
    {
        this.object = object;
        this.performed = performed;
        this.dataStructureChanged = false;
    }

    public UserEntityReport(AbstractDatabaseObject object)
    {
        this.object = object;
        this.performed = false;
        this.dataStructureChanged = false;
    }

    public UserEntityReport(boolean performed)
    {
        this.object = null;
        this.performed = performed;
        this.dataStructureChanged = false;
    }

    /**
     * UserEntityHandler returns this form whenever an action throws, so such a report shows
     * nothing performed and no object.
     */
    public UserEntityReport()
    {
        this.object = null;
        this.performed = false;
        this.dataStructureChanged = false;
    }

}
