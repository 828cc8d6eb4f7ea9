package net.norvoto.ws.nav.onlineinvoice.structure;

import net.norvoto.ws.nav.onlineinvoice.structure.official.AdditionalDataType;

/**
 * A számla programon belüli egyedi azonosítója a számla további adatai között.
 */
public class InvoiceUniqueId extends AdditionalDataType {

	public InvoiceUniqueId(String uniqueId) {
		setDataName("A00001_UID");
		setDataDescription("A számla egyedi azonosítója");
		setDataValue(uniqueId);
	}
}
