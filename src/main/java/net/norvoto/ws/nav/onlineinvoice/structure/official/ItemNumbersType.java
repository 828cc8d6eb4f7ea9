package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ItemNumbersType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemNumbersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
		"itemNumber"
})
public class ItemNumbersType {

	// Required, so the list should hold at least one entry; an empty list marshals to no
	// itemNumber elements.
	@XmlElement(required = true)
	protected List<String> itemNumber;

	/**
	 * Gets the value of the itemNumber property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a {@code set} method for the itemNumber property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getItemNumber().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 */
	public List<String> getItemNumber() {
		// Lazily created, so the getter never returns null; duplicate entries are kept as added.
		if (itemNumber == null) {
			itemNumber = new ArrayList<String>();
		}
		return this.itemNumber;
	}

}
