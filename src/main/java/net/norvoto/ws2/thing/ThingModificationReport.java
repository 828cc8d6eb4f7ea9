/*
 * Immutable result of a thing modification: the thing, whether the change was performed, and
 * whether the data structure changed. The shorter constructors default both flags to false, and
 * the no-argument one also leaves the object null.
 */
package net.norvoto.ws2.thing;

public class ThingModificationReport {
    
    private final Thing object;
    private final boolean performed;
    private final boolean dataStructureChanged;

    public ThingModificationReport(Thing object, boolean performed, boolean dataStructureChanged) {
        this.object = object;
        this.performed = performed;
        this.dataStructureChanged = dataStructureChanged;
    }

    public ThingModificationReport(Thing object) {
        this.object = object;
        this.performed = false;
        this.dataStructureChanged = false;
    }

    public ThingModificationReport() {
        this.object = null;
        this.performed = false;
        this.dataStructureChanged = false;
    }

    public boolean isPerformed() {
        return performed;
    }

    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }

    public Thing getObject() {
        return object;
    }
}
