package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for GeneralLedgerAccountNumbersType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralLedgerAccountNumbersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "generalLedgerAccountNumber"
})
public class GeneralLedgerAccountNumbersType {

    // At least one account number is required. The list starts empty, so nothing stops marshalling
    // with zero entries unless a schema is set on the marshaller.
    @XmlElement(required = true)
    protected List<String> generalLedgerAccountNumber;

    /**
     * Gets the value of the generalLedgerAccountNumber property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the generalLedgerAccountNumber property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getGeneralLedgerAccountNumber().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getGeneralLedgerAccountNumber() {
        // Lazy creation keeps this getter from returning null. Adding to the returned list changes
        // this object directly, because there is no copy.
        if (generalLedgerAccountNumber == null) {
            generalLedgerAccountNumber = new ArrayList<String>();
        }
        return this.generalLedgerAccountNumber;
    }

}
