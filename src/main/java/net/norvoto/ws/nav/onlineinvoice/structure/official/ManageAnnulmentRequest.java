/*
 * Gives the annulment request type a root element name so it can be marshalled as a whole
 * document, while adding no fields of its own.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ManageAnnulmentRequest")
public class ManageAnnulmentRequest
    extends ManageAnnulmentRequestType {

}
