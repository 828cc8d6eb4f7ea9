/*
 * Static format checks for customer tax and postcode fields, each matching a regular expression
 * against the whole string; the single-argument checks treat a null or empty value as valid.
 */
package net.norvoto.ws.customer.logic;

import net.norvoto.commons.StringUtils;

public class CustomerChecker {

    public static final String VAT_NUMBER      = "[0-9]{8}";
    public static final String EU_VAT_NUMBER   = "[A-Z]{2}[0-9A-Z]{2,13}";
    public static final String POSTCODE        = "[A-Z0-9]{4,10}";



    /**
     * Only the first eight characters must be digits and anything after them is ignored, so
     * "12345678-2-42" passes while "1234567" fails on length.
     */
    public static boolean checkVatNumber(String vatNumber) {
        if (StringUtils.isNullOrEmpty(vatNumber)) return true;

        if (vatNumber.length() < 8) return false;
        return vatNumber.substring(0, 8).matches(VAT_NUMBER);}



    public static boolean checkEuVatNumber(String euVatNumber) {
        if (StringUtils.isNullOrEmpty(euVatNumber)) return true;

        return euVatNumber.matches(EU_VAT_NUMBER);
    }



    /**
     * Unlike the one-argument form, an empty value is rejected here, and the prefix comparison
     * ignores case; country must not be null or toUpperCase throws.
     */
    public static boolean checkEuVatNumber(String euVatNumber, String country) {
        if (StringUtils.isNullOrEmpty(euVatNumber)) return false;
        if (!euVatNumber.matches(EU_VAT_NUMBER)) return false;
        return euVatNumber.toUpperCase().startsWith(country.toUpperCase());
    }



    public static boolean checkPostcode(String postcode) {
        if (StringUtils.isNullOrEmpty(postcode)) return true;

        return postcode.matches(POSTCODE);
    }

}
