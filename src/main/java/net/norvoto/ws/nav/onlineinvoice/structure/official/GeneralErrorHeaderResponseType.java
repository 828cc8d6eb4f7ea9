package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * General error response without further data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralErrorHeaderResponseType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common")
@XmlSeeAlso({
    GeneralErrorResponseType.class,
    GeneralErrorHeaderResponse.class
})
public class GeneralErrorHeaderResponseType
    extends BasicResponseType
 {


}
