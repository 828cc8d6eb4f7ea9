/*
 * Wraps a repeated contractNumber element in a list that is created on first access.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContractNumbersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "contractNumber"
})
public class ContractNumbersType {

    @XmlElement(required = true)
    protected List<String> contractNumber;

    // Returns the live list rather than a copy, so callers add or remove entries on it, as there
    // is no setter; an empty list writes no contractNumber elements.
    public List<String> getContractNumber() {
        if (contractNumber == null) {
            contractNumber = new ArrayList<String>();
        }
        return this.contractNumber;
    }

}
