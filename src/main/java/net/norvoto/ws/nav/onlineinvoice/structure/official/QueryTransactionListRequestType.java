package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Java class for the QueryTransactionListRequestType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QueryTransactionListRequestType", propOrder = {
    "page",
    "insDate",
    "requestStatus"
})
@XmlSeeAlso({
    QueryTransactionListRequest.class
})
public class QueryTransactionListRequestType
    extends BasicOnlineInvoiceRequestType
 {

    protected int page;
    @XmlElement(required = true)
    protected DateTimeIntervalParamType insDate;
    protected RequestStatusType requestStatus;

    public int getPage() {
        return page;
    }

    public void setPage(int value) {
        this.page = value;
    }

    public DateTimeIntervalParamType getInsDate() {
        return insDate;
    }

    public void setInsDate(DateTimeIntervalParamType value) {
        this.insDate = value;
    }

    public RequestStatusType getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(RequestStatusType value) {
        this.requestStatus = value;
    }

}
