package net.norvoto.ws.invoice.structure;

import net.norvoto.ws.customer.structure.Customer;

/**
 * Készpénzes számlákhoz pénztárbizonylatot kezelő szolgáltatás (a pénztár modul adja).
 */
public interface InvoiceCashManager {

	/**
	 * A számlához tartozó bizonylat létrehozása vagy sztornózása.
	 *
	 * @param invoice a számla
	 * @param forceDialog mindenképp kérdezzen-e rá
	 * @return sikerült-e
	 */
	boolean manage(Invoice invoice, boolean forceDialog);

	boolean manage(Invoice invoice, Customer customer, boolean forceDialog);

}
