/*
 * A yes/no table filter on customer discount: zero rate versus any non-zero rate.
 */
package net.norvoto.ws.customer.surface.user;

import net.norvoto.ws.table.filter.ConditionsTableFilter;

public class CustomerDiscountFilter extends ConditionsTableFilter {

	private static final long serialVersionUID = -2495359559555034020L;

	public CustomerDiscountFilter() {
		super("C.DISCOUNT_RATE=0", "C.DISCOUNT_RATE<>0");
	}
}
