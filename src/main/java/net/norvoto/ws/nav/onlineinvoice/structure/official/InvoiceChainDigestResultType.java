package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for InvoiceChainDigestResultType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceChainDigestResultType", propOrder = {
    "currentPage",
    "availablePage",
    "invoiceChainElement"
})
public class InvoiceChainDigestResultType {

    // Primitive fields default to 0 when the element is missing, so a missing page cannot be told
    // apart from page 0.
    protected int currentPage;
    // Neither setter checks ranges. For example, currentPage 3 with availablePage 2 is stored and
    // written as given.
    protected int availablePage;
    protected List<InvoiceChainElementType> invoiceChainElement;

    /**
     * Gets the value of the currentPage property.
     * 
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Sets the value of the currentPage property.
     * 
     */
    public void setCurrentPage(int value) {
        this.currentPage = value;
    }

    /**
     * Gets the value of the availablePage property.
     * 
     */
    public int getAvailablePage() {
        return availablePage;
    }

    /**
     * Sets the value of the availablePage property.
     * 
     */
    public void setAvailablePage(int value) {
        this.availablePage = value;
    }

    /**
     * Gets the value of the invoiceChainElement property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invoiceChainElement property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInvoiceChainElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link InvoiceChainElementType }
     * 
     * 
     */
    public List<InvoiceChainElementType> getInvoiceChainElement() {
        // Lazily created, so an empty page still yields an empty list. Elements keep the order in
        // which they were read or added.
        if (invoiceChainElement == null) {
            invoiceChainElement = new ArrayList<InvoiceChainElementType>();
        }
        return this.invoiceChainElement;
    }

}
