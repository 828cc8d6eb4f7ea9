package net.norvoto.ws.email.logic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.norvoto.commons.EmailValidator;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.system.Log;

/**
 * Finds e-mail addresses in free text, such as a notes field or a pasted list.
 */
public class EmailFinder {

    private static final Pattern CANDIDATE = Pattern.compile("[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9.-]+");

    private EmailFinder() {
    }

    /**
     * Every valid address found in the text, once each; a null text gives an empty set.
     */
    public static EmailAddressSet findAddresses(String text) {
        EmailAddressSet set = new EmailAddressSet();
        if (text == null) {
            return set;
        }
        Matcher m = CANDIDATE.matcher(text);
        while (m.find()) {
            // A sentence may end right after the address, so trailing dots are not part of it.
            String candidate = m.group().replaceAll("^\\.+|\\.+$", "");
            if (EmailValidator.isValidEmailAddress(candidate)) {
                try {
                    set.add(new EmailAddress(candidate));
                } catch (Exception e) {
                    Log.warning("Find e-mail address: " + candidate, e);
                }
            }
        }
        return set;
    }
}
