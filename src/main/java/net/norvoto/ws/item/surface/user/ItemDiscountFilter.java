/*
 * Splits items into those without a selling discount and those with one, using SQL conditions on
 * the table aliased T.
 */
package net.norvoto.ws.item.surface.user;

import net.norvoto.ws.table.filter.ConditionsTableFilter;

public class ItemDiscountFilter extends ConditionsTableFilter {
	private static final long serialVersionUID = 1L;

	public ItemDiscountFilter() {
		super("T.SELLING_DISCOUNT_RATE=0", "T.SELLING_DISCOUNT_RATE<>0");
	}
}
