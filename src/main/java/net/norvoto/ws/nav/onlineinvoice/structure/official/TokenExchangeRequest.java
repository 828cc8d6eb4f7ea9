/*
 * Root element for a token exchange request. It adds no fields, so its content is only what the
 * inherited request type carries, under an anonymous schema type.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TokenExchangeRequest")
public class TokenExchangeRequest
        extends BasicOnlineInvoiceRequestType {



}
