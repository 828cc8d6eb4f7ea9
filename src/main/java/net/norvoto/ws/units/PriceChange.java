/*
 * Carries one requested price change: its kind, a numeric value held as a double, and whether all
 * records and the cost are selected; only the id collection can change after construction.
 */
package net.norvoto.ws.units;

import java.util.Collection;

public class PriceChange {

	private final PriceChangeType type;
	private final double value;
	private final boolean allRecordsSelected;
	private final boolean costSelected;
	
	/**
	 * Null until setIds is called; the collection is stored as given, not copied.
	 */
	private Collection<Integer> ids;
	
	public PriceChange (PriceChangeType type, double value, boolean allRecordsSelected, boolean isCostSelected) {
		this.type = type;
		this.value = value;
		this.allRecordsSelected = allRecordsSelected;
		this.costSelected = isCostSelected;
	}

	public PriceChangeType getType() {
		return type;
	}

	public double getValue() {
		return value;
	}

	public boolean isAllRecordsSelected() {
		return allRecordsSelected;
	}

	public boolean isCostSelected() {
		return costSelected;
	}

	public Collection<Integer> getIds() {
		return ids;
	}

	public void setIds(Collection<Integer> ids) {
		this.ids = ids;
	}
	
	
}
