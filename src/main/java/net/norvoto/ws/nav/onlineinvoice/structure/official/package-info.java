/**
 * Sets the default namespace for the types in this package that name none, and makes their local
 * elements namespace-qualified.
 */
@XmlSchema(namespace = "http://schemas.nav.gov.hu/OSA/3.0/api", elementFormDefault = XmlNsForm.QUALIFIED)
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
