/*
 * Extends TaxNumberType with an optional group member tax number; JAXB writes the inherited
 * elements first, then groupMemberTaxNumber, the only entry in this propOrder.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerTaxNumberType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "groupMemberTaxNumber"
})
public class CustomerTaxNumberType
    extends TaxNumberType
{

    // It is a plain TaxNumberType, so it cannot nest a further group member number.
    protected TaxNumberType groupMemberTaxNumber;

    public TaxNumberType getGroupMemberTaxNumber() {
        return groupMemberTaxNumber;
    }

    public void setGroupMemberTaxNumber(TaxNumberType value) {
        this.groupMemberTaxNumber = value;
    }

}
