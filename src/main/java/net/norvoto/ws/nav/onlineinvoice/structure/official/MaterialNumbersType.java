/*
 * Wraps a repeated list of material number strings, which is the only element of this type.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MaterialNumbersType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/data", propOrder = {
    "materialNumber"
})
public class MaterialNumbersType {

    @XmlElement(required = true)
    protected List<String> materialNumber;

    // Returns a lazily created live list with no setter, so callers fill it in place. If it stays
    // empty, no materialNumber element is written even though it is marked required.
    public List<String> getMaterialNumber() {
        if (materialNumber == null) {
            materialNumber = new ArrayList<String>();
        }
        return this.materialNumber;
    }

}
