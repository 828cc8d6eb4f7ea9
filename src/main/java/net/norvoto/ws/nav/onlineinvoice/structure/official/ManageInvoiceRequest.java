/*
 * Gives the invoice request type a root element name so it can be marshalled as a whole document,
 * and it adds no fields of its own.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ManageInvoiceRequest")
public class ManageInvoiceRequest
    extends ManageInvoiceRequestType {

}
