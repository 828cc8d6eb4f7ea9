package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for RelationalQueryParamsType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RelationalQueryParamsType", propOrder = {
    "invoiceDelivery",
    "paymentDate",
    "invoiceNetAmount",
    "invoiceNetAmountHUF",
    "invoiceVatAmount",
    "invoiceVatAmountHUF"
})
public class RelationalQueryParamsType {

    // All six lists are optional and start null; JAXB writes nothing for a null or empty list, so
    // an unused criterion simply disappears from the query.
    protected List<RelationQueryDateType> invoiceDelivery;
    protected List<RelationQueryDateType> paymentDate;
    protected List<RelationQueryMonetaryType> invoiceNetAmount;
    protected List<RelationQueryMonetaryType> invoiceNetAmountHUF;
    protected List<RelationQueryMonetaryType> invoiceVatAmount;
    protected List<RelationQueryMonetaryType> invoiceVatAmountHUF;

    /**
     * Gets the value of the invoiceDelivery property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invoiceDelivery property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInvoiceDelivery().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link RelationQueryDateType }
     * 
     * 
     */
    public List<RelationQueryDateType> getInvoiceDelivery() {
        // Lazy creation means the getter never returns null; calling it on an object being
        // marshalled still writes nothing while the list stays empty.
        if (invoiceDelivery == null) {
            invoiceDelivery = new ArrayList<>();
        }
        return this.invoiceDelivery;
    }

    /**
     * Gets the value of the paymentDate property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paymentDate property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPaymentDate().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link RelationQueryDateType }
     * 
     * 
     */
    public List<RelationQueryDateType> getPaymentDate() {
        // Lazy creation means the getter never returns null; an empty list omits the criterion
        // from the output.
        if (paymentDate == null) {
            paymentDate = new ArrayList<>();
        }
        return this.paymentDate;
    }

    /**
     * Gets the value of the invoiceNetAmount property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invoiceNetAmount property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInvoiceNetAmount().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link RelationQueryMonetaryType }
     * 
     * 
     */
    public List<RelationQueryMonetaryType> getInvoiceNetAmount() {
        // Lazy creation means the getter never returns null; an empty list omits the criterion
        // from the output.
        if (invoiceNetAmount == null) {
            invoiceNetAmount = new ArrayList<>();
        }
        return this.invoiceNetAmount;
    }

    /**
     * Gets the value of the invoiceNetAmountHUF property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invoiceNetAmountHUF property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInvoiceNetAmountHUF().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link RelationQueryMonetaryType }
     * 
     * 
     */
    public List<RelationQueryMonetaryType> getInvoiceNetAmountHUF() {
        // Lazy creation means the getter never returns null; an empty list omits the criterion
        // from the output.
        if (invoiceNetAmountHUF == null) {
            invoiceNetAmountHUF = new ArrayList<>();
        }
        return this.invoiceNetAmountHUF;
    }

    /**
     * Gets the value of the invoiceVatAmount property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invoiceVatAmount property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInvoiceVatAmount().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link RelationQueryMonetaryType }
     * 
     * 
     */
    public List<RelationQueryMonetaryType> getInvoiceVatAmount() {
        // Lazy creation means the getter never returns null; an empty list omits the criterion
        // from the output.
        if (invoiceVatAmount == null) {
            invoiceVatAmount = new ArrayList<>();
        }
        return this.invoiceVatAmount;
    }

    /**
     * Gets the value of the invoiceVatAmountHUF property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the invoiceVatAmountHUF property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getInvoiceVatAmountHUF().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link RelationQueryMonetaryType }
     * 
     * 
     */
    public List<RelationQueryMonetaryType> getInvoiceVatAmountHUF() {
        // Lazy creation means the getter never returns null; an empty list omits the criterion
        // from the output.
        if (invoiceVatAmountHUF == null) {
            invoiceVatAmountHUF = new ArrayList<>();
        }
        return this.invoiceVatAmountHUF;
    }

}
