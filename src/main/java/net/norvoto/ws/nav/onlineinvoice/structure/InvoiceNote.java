package net.norvoto.ws.nav.onlineinvoice.structure;

import net.norvoto.ws.nav.onlineinvoice.structure.official.AdditionalDataType;

/**
 * A számla megjegyzésének egy (legfeljebb 512 karakteres) darabja a számla további adatai között;
 * a darab sorszáma az adat nevében van.
 */
public class InvoiceNote extends AdditionalDataType {

	public InvoiceNote(String note, int index) {
		setDataName(String.format("A%05d_NOTE", index + 2));
		setDataDescription("Megjegyzés " + (index + 1) + ". része");
		setDataValue(note);
	}
}
