package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for InvoiceDigestResultType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceDigestResultType", propOrder = {
		"currentPage",
		"availablePage",
		"invoiceDigest"
})
public class InvoiceDigestResultType {

	// Primitive int, so an absent element reads as 0 rather than null; there is no separate
	// "missing" state.
	protected int currentPage;
	// Nothing here checks currentPage against availablePage; for example, currentPage 3 with
	// availablePage 2 is stored as given.
	protected int availablePage;
	protected List<InvoiceDigestType> invoiceDigest;

	/**
	 * Gets the value of the currentPage property.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Sets the value of the currentPage property.
	 */
	public void setCurrentPage(int value) {
		this.currentPage = value;
	}

	/**
	 * Gets the value of the availablePage property.
	 */
	public int getAvailablePage() {
		return availablePage;
	}

	/**
	 * Sets the value of the availablePage property.
	 */
	public void setAvailablePage(int value) {
		this.availablePage = value;
	}

	/**
	 * Gets the value of the invoiceDigest property.
	 * <p>
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a {@code set} method for the invoiceDigest property.
	 * <p>
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getInvoiceDigest().add(newItem);
	 * </pre>
	 *
	 * <p>
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link InvoiceDigestType }
	 */
	public List<InvoiceDigestType> getInvoiceDigest() {
		// Lazily created, so an empty result and a result with no digest element both give an
		// empty list here.
		if (invoiceDigest == null) {
			invoiceDigest = new ArrayList<InvoiceDigestType>();
		}
		return this.invoiceDigest;
	}

}
