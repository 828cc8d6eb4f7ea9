/*
 * Describes one transaction entry: when and by whom it was inserted, its source, id and request
 * status, an annulment flag, an original request version and an item count. Each field binds
 * straight to an element, in propOrder sequence.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransactionType", propOrder = {
        "insDate",
        "insCusUser",
        "source",
        "transactionId",
        "requestStatus",
        "technicalAnnulment",
        "originalRequestVersion",
        "itemCount"
})
public class TransactionType {

    // Required xs:dateTime held as XMLGregorianCalendar; it stays null until set, even though the
    // schema requires it.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar insDate;
    @XmlElement(required = true)
    protected String insCusUser;
    // Source and request status are enums written as their string values.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected SourceType source;
    @XmlElement(required = true)
    protected String transactionId;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected RequestStatusType requestStatus;
    // Primitive boolean: it defaults to false and is always marshalled, so an absent element and
    // an explicit false read back the same.
    protected boolean technicalAnnulment;
    // Kept as free text; this class checks no format.
    @XmlElement(required = true)
    protected String originalRequestVersion;
    // Primitive int: it is 0 when the element is missing and is always written on output.
    protected int itemCount;

    public XMLGregorianCalendar getInsDate() {
        return insDate;
    }

    public void setInsDate(XMLGregorianCalendar value) {
        this.insDate = value;
    }

    public String getInsCusUser() {
        return insCusUser;
    }

    public void setInsCusUser(String value) {
        this.insCusUser = value;
    }

    public SourceType getSource() {
        return source;
    }

    public void setSource(SourceType value) {
        this.source = value;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String value) {
        this.transactionId = value;
    }

    public RequestStatusType getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(RequestStatusType value) {
        this.requestStatus = value;
    }

    public boolean isTechnicalAnnulment() {
        return technicalAnnulment;
    }

    public void setTechnicalAnnulment(boolean value) {
        this.technicalAnnulment = value;
    }

    public String getOriginalRequestVersion() {
        return originalRequestVersion;
    }

    public void setOriginalRequestVersion(String value) {
        this.originalRequestVersion = value;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int value) {
        this.itemCount = value;
    }

}
