/*
 * Immutable result of a movement modification: the movement, whether the change was performed and
 * whether the data structure changed. The shorter constructors report neither performed nor
 * structure change, and the no-argument one also carries a null movement.
 */
package net.norvoto.ws3.store;

public class MovementModificationReport {
    
    private final Movement object;
    private final boolean performed;
    private final boolean dataStructureChanged;

    public MovementModificationReport(final Movement object,final boolean performed,final boolean dataStructureChanged) {
        this.object = object;
        this.performed = performed;
        this.dataStructureChanged = dataStructureChanged;
    }
    
    public MovementModificationReport(final Movement object){
        this.object = object;
        this.performed=false;
        this.dataStructureChanged = false;
    }

    public MovementModificationReport() {
        this.object = null;
        this.performed=false;
        this.dataStructureChanged = false;
    }

    public boolean isPerformed() {
        return performed;
    }

    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }

    public Movement getObject() {
        return object;
    }

}//class MovementModificationReport
