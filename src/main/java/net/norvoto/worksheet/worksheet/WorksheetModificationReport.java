/*
 * Immutable result of an attempted worksheet change. It carries the affected Worksheet, whether
 * the change was performed, and whether the data structure changed. All fields are set once in a
 * constructor and only read through getters.
 */
package net.norvoto.worksheet.worksheet;

public class WorksheetModificationReport
{
    private final Worksheet object;
    private final boolean performed;
    private final boolean dataStructureChanged;
    
    public WorksheetModificationReport(Worksheet object, boolean performed,
            boolean dataStructureChanged)
    {
        this.object = object;
        this.performed = performed;
        this.dataStructureChanged = dataStructureChanged;
    }

    /**
     * Shorthand for a report on an object where nothing was done; both flags are false.
     */
    public WorksheetModificationReport(Worksheet object)
    {
        this.object = object;
        this.performed = false;
        this.dataStructureChanged = false;
    }
    
    /**
     * Report with no object: getObject returns null and both flags are false.
     */
    public WorksheetModificationReport()
    {
        this.object = null;
        this.performed = false;
        this.dataStructureChanged = false;
    }
    
    public boolean isPerformed()
    {
        return performed;
    }

    public boolean isDataStructureChanged()
    {
        return dataStructureChanged;
    }

    public Worksheet getObject()
    {
        return object;
    }
}
