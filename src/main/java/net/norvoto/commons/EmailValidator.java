package net.norvoto.commons;

import java.util.regex.Pattern;

/**
 * Checks the form of e-mail addresses.
 */
public class EmailValidator {

    private static final Pattern ADDRESS = Pattern.compile(
            "^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
            + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    private EmailValidator() {
    }

    /** name@domain.tld, without spaces or display name. */
    public static boolean isValidEmailAddress(String address) {
        return address != null && ADDRESS.matcher(address.trim()).matches();
    }
}
