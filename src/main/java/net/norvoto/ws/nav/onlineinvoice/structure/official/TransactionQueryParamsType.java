/*
 * Parameters of a query for one transaction. The transaction id is required, while the index and
 * the operation are optional and left out of the XML when null.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionQueryParamsType", propOrder = {
        "transactionId",
        "index",
        "invoiceOperation"
})
public class TransactionQueryParamsType {

    @XmlElement(required = true)
    protected String transactionId;
    // Boxed Integer rather than int, so that an absent index can be told apart from 0; null means
    // the element is omitted.
    protected Integer index;
    // Enum written as its string value.
    @XmlSchemaType(name = "string")
    protected ManageInvoiceOperationType invoiceOperation;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer value) {
        this.index = value;
    }

    public ManageInvoiceOperationType getInvoiceOperation() {
        return invoiceOperation;
    }

    public void setInvoiceOperation(ManageInvoiceOperationType value) {
        this.invoiceOperation = value;
    }

}
