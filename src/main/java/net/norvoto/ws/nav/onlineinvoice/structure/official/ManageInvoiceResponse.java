/*
 * Gives the shared transaction response type a root element name so an invoice-management reply
 * can be read as a whole document, and it declares no fields.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ManageInvoiceResponse")
public class ManageInvoiceResponse
    extends TransactionResponseType {

}
