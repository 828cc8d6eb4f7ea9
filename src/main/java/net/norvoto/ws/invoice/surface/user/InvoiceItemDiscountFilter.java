/*
 * Table filter built from two conditions on T.DISCOUNT_RATE: one matching a zero rate, the other
 * any nonzero rate.
 */
package net.norvoto.ws.invoice.surface.user;

import net.norvoto.ws.table.filter.ConditionsTableFilter;

public class InvoiceItemDiscountFilter extends ConditionsTableFilter {
	
	private static final long serialVersionUID = 1438515781423108384L;

	public InvoiceItemDiscountFilter() {
		super("T.DISCOUNT_RATE=0", "T.DISCOUNT_RATE<>0");
	}
	
}
