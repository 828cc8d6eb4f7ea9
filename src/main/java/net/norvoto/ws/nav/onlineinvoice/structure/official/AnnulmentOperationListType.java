package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Java class for the AnnulmentOperationListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnnulmentOperationListType", propOrder = {
    "annulmentOperation"
})
public class AnnulmentOperationListType {

    @XmlElement(required = true)
    protected List<AnnulmentOperationType> annulmentOperation;

    public List<AnnulmentOperationType> getAnnulmentOperation() {
        if (annulmentOperation == null) {
            annulmentOperation = new ArrayList<AnnulmentOperationType>();
        }
        return this.annulmentOperation;
    }

}
