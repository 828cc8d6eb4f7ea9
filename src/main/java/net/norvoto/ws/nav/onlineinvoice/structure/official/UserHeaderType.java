/*
 * Header identifying the caller of a request: a login, a password hash, a tax number and a request
 * signature, all required. It sits in the common namespace rather than the package default.
 */
package net.norvoto.ws.nav.onlineinvoice.structure.official;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserHeaderType", namespace = "http://schemas.nav.gov.hu/NTCA/1.0/common", propOrder = {
        "login",
        "passwordHash",
        "taxNumber",
        "requestSignature"
})
public class UserHeaderType {

    @XmlElement(required = true)
    protected String login;
    // The hash and the signature share CryptoType; this class stores them as given and computes
    // nothing.
    @XmlElement(required = true)
    protected CryptoType passwordHash;
    // Kept as a plain string, with no format check in this class.
    @XmlElement(required = true)
    protected String taxNumber;
    @XmlElement(required = true)
    protected CryptoType requestSignature;

    public String getLogin() {
        return login;
    }

    public void setLogin(String value) {
        this.login = value;
    }

    public CryptoType getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(CryptoType value) {
        this.passwordHash = value;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String value) {
        this.taxNumber = value;
    }

    public CryptoType getRequestSignature() {
        return requestSignature;
    }

    public void setRequestSignature(CryptoType value) {
        this.requestSignature = value;
    }

}
