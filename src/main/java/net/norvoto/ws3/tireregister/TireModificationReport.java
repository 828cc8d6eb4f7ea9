/*
 * Immutable result of a tire change: the tire concerned, whether the change was performed, and
 * whether the data structure changed. The shorter constructors set both flags to false, and the
 * no-argument one leaves the tire null.
 */
package net.norvoto.ws3.tireregister;

/**
 * Returned object to refer to the changes.
 * This object refers to changed tire.
 */
public class TireModificationReport {
	private final Tire object;
	private final boolean performed;
	private final boolean dataStructureChanged;

	public TireModificationReport(Tire object, boolean performed, boolean dataStructureChanged) {
		this.object = object;
		this.performed = performed;
		this.dataStructureChanged = dataStructureChanged;
	}

	public TireModificationReport(Tire object) {
		this.object = object;
		performed = false;
		this.dataStructureChanged = false;
	}
	
	public TireModificationReport() {
		object = null;
		performed = false;
		this.dataStructureChanged = false;
	}

	public boolean isPerformed() {
		return performed;
	}
	
	public boolean isDataStructureChanged() {
		return dataStructureChanged;
	}

	public Tire getObject() {
		return object;
	}
}
