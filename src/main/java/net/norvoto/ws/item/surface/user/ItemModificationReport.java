/*
 * Holds the immutable result of an item modification: the affected MasterItem, whether the change
 * was performed and whether it changed the data structure.
 */
package net.norvoto.ws.item.surface.user;

import net.norvoto.ws.item.structure.MasterItem;

public class ItemModificationReport {
    private final MasterItem object;
    private final boolean performed;
    private final boolean dataStructureChanged;

    public ItemModificationReport(MasterItem object, boolean performed, boolean dataStructureChanged) {
        this.object = object;
        this.performed = performed;
        this.dataStructureChanged = dataStructureChanged;
    }

    /**
     * The one-argument and no-argument constructors report nothing performed and no structure
     * change; the no-argument one also carries a null object.
     */
    public ItemModificationReport(MasterItem object) {
        this.object = object;
        this.performed = false;
        this.dataStructureChanged = false;
    }

    public ItemModificationReport() {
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

    public MasterItem getObject() {
        return object;
    }
}
