/*
 * Static helpers for showing address lists in a shortened form and for personalising an email's
 * content when it has exactly one record-linked recipient.
 */
package net.norvoto.ws.email.logic;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailTemplateObjects;

public class EmailTools {

    private static final int MAX_PREVIEW_LENGTH = 50;

    private EmailTools() {
    }
    
    /**
     * A null set gives an empty string; otherwise the set's text form is shortened like any other
     * preview.
     */
    public static String preview(EmailAddressSet address) {
        return address==null?"" : preview(address.toString());
    }
    
    public static String preview(String address) {
        if (address==null) {
            return "";
        }
        return StringUtils.maximizeString(address, MAX_PREVIEW_LENGTH, true);
    }

    public static String mergeAddresses(EmailAddressSet addresses1, EmailAddressSet addresses2, EmailAddressSet addresses3, int maxLength) {
        StringBuilder sb = new StringBuilder();
        appendAddresses(sb, addresses1, maxLength);
        appendAddresses(sb, addresses2, maxLength);
        appendAddresses(sb, addresses3, maxLength);
        return sb.toString();
    }

    private static void appendAddresses(StringBuilder sb, EmailAddressSet addresses, int maxLength) {
        // Once an earlier set has filled the space, later sets add nothing.
        if (sb.length()>=maxLength-3) {
            return;
        }
        if (addresses==null) {
            return;
        }
        if (addresses.isEmpty()) {
            return;
        }
        for (EmailAddress address : addresses) {
            // Entries without an address or with an empty one are skipped and get no comma.
            if (address.address==null || address.address.getAddress().length()==0) {
                continue;
            }
            // The comma added before the address is not counted in this check.
            if (sb.length()+address.address.getAddress().length()>=maxLength-3) {
                return;
            }
            if (sb.length()>0) {
                sb.append(",");
            }
            sb.append(address.address.getAddress());
        }
    }

    /**
     * Unlike the set version, this one cuts strings mid-text and ends an overlong result with an
     * ellipsis. With maxLength 10, "abcdef" and "ghijkl" give "abcdef,ghi", which is 10 long and
     * becomes "abcdef,...".
     */
    public static String mergeAddresses(String addresses1, String addresses2, String addresses3, int maxLength) {
        StringBuilder sb = new StringBuilder();
        appendAddresses(sb, addresses1, maxLength);
        appendAddresses(sb, addresses2, maxLength);
        appendAddresses(sb, addresses3, maxLength);
        if (sb.length()>=maxLength) {
            sb.setLength(maxLength-3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendAddresses(StringBuilder sb, String addresses, int maxLength) {
        if (addresses==null || addresses.isEmpty()) {
            return;
        }
        // When the whole string does not fit, only the remaining space is filled: first the comma,
        // then as many leading characters as are left.
        if (sb.length()+addresses.length()>maxLength) {
            int remainingLength = maxLength-sb.length();
            if (remainingLength>0 && sb.length()>0) {
                sb.append(",");
                remainingLength--;
            }
            if (remainingLength>0) {
                sb.append(addresses, 0, remainingLength);
            }
            return;
        }
        if (sb.length()>0) {
            sb.append(",");
        }
        sb.append(addresses);
    }

    /**
     * Only addresses linked to a record are counted. When exactly one exists in To, Cc and Bcc
     * together, the content is evaluated against that address's record; in every other case the
     * content is left unchanged.
     */
    public static void evaluateIfOneAddress(Email email) {
        EmailAddressSet toSet = email.to==null?new EmailAddressSet():email.to.getAddressSetWithRecord();
        EmailAddressSet ccSet = email.copy==null?new EmailAddressSet():email.copy.getAddressSetWithRecord();
        EmailAddressSet bccSet = email.blindCopy==null?new EmailAddressSet():email.blindCopy.getAddressSetWithRecord();
        int n = toSet.size()+ccSet.size()+bccSet.size();
        if (n==1) {
            EmailAddressSet set = null;
            if (toSet.size()==1) {
                set = toSet;
            } else if (ccSet.size()==1) {
                set = ccSet;
            } else if (bccSet.size()==1) {
                set = bccSet;
            }
            if (set!=null) {
                EmailTemplateObjects templateObjects = EmailTemplateObjects.getTemplateObjects();
                email.content = templateObjects.evaluate(set.getRecords().iterator().next(), email.content);
            }
        }
    }

}
