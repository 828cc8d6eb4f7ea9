/*
 * Carries the software element that follows the common response content inherited from
 * BasicResponseType, with JAXB reading and writing the field directly. The @XmlSeeAlso list
 * registers nine response subclasses, so a JAXB context built from this type can also read and
 * write them.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasicOnlineInvoiceResponseType", propOrder = {
    "software"
})
@XmlSeeAlso({
    QueryTransactionListResponseType.class,
    QueryInvoiceDataResponseType.class,
    QueryTaxpayerResponseType.class,
    QueryInvoiceCheckResponseType.class,
    QueryInvoiceDigestResponseType.class,
    QueryInvoiceChainDigestResponseType.class,
    TransactionResponseType.class,
    TokenExchangeResponseType.class,
    QueryTransactionStatusResponseType.class
})
public class BasicOnlineInvoiceResponseType
    extends BasicResponseType
{

    // Required only in the schema mapping, since the setter accepts null, so callers must set it
    // before marshalling.
    @XmlElement(required = true)
    protected SoftwareType software;

    public SoftwareType getSoftware() {
        return software;
    }

    public void setSoftware(SoftwareType value) {
        this.software = value;
    }

}
