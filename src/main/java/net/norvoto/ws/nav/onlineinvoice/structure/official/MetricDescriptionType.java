/*
 * Pairs a language with a description written in that language. Both are required in the mapping,
 * and the language element comes first.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MetricDescriptionType", namespace = "http://schemas.nav.gov.hu/OSA/3.0/metrics", propOrder = {
    "language",
    "localizedDescription"
})
public class MetricDescriptionType {

    // @XmlSchemaType string makes the LanguageType value appear as simple text rather than as a
    // structured element.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected LanguageType language;
    @XmlElement(required = true)
    protected String localizedDescription;

    public LanguageType getLanguage() {
        return language;
    }

    public void setLanguage(LanguageType value) {
        this.language = value;
    }

    // The setters do no checks, so a null description is kept and then left out of the XML.
    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public void setLocalizedDescription(String value) {
        this.localizedDescription = value;
    }

}
