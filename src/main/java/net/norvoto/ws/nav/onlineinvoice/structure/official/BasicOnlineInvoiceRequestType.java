package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Online invoice requests carry the software data after the common header and user.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicOnlineInvoiceRequestType", propOrder = {
    "software"
})
@XmlSeeAlso({
    ManageInvoiceRequestType.class,
    ManageAnnulmentRequestType.class,
    QueryInvoiceDataRequestType.class,
    QueryInvoiceDigestRequestType.class,
    QueryTransactionStatusRequestType.class,
    QueryTransactionListRequestType.class,
    QueryTaxpayerRequestType.class,
    QueryInvoiceChainDigestRequestType.class,
    TokenExchangeRequest.class
})
public class BasicOnlineInvoiceRequestType
    extends BasicRequestType
 {

    @XmlElement(required = true)
    protected SoftwareType software;

    public SoftwareType getSoftware() {
        return software;
    }

    public void setSoftware(SoftwareType value) {
        this.software = value;
    }

}
