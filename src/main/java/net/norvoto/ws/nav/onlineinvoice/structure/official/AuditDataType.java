package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for the AuditDataType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuditDataType", propOrder = {
    "insdate",
    "insCusUser",
    "source",
    "transactionId",
    "index",
    "batchIndex",
    "originalRequestVersion"
})
public class AuditDataType {

    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar insdate;
    @XmlElement(required = true)
    protected String insCusUser;
    @XmlElement(required = true)
    protected SourceType source;
    protected String transactionId;
    protected Integer index;
    protected Integer batchIndex;
    @XmlElement(required = true)
    protected String originalRequestVersion;

    public XMLGregorianCalendar getInsdate() {
        return insdate;
    }

    public void setInsdate(XMLGregorianCalendar value) {
        this.insdate = value;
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

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer value) {
        this.index = value;
    }

    public Integer getBatchIndex() {
        return batchIndex;
    }

    public void setBatchIndex(Integer value) {
        this.batchIndex = value;
    }

    public String getOriginalRequestVersion() {
        return originalRequestVersion;
    }

    public void setOriginalRequestVersion(String value) {
        this.originalRequestVersion = value;
    }

}
