/*
 * Root element for a token exchange response. It adds no fields, so all of its content comes from
 * TokenExchangeResponseType, under an anonymous schema type.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "TokenExchangeResponse")
public class TokenExchangeResponse
        extends TokenExchangeResponseType {



}
