/*
 * A HashSet of EmailAddress, deduplicated by mailbox, with helpers that split, group and export
 * the entries by their RecordConnection. stringValue caches the comma-joined text returned by
 * toString. Only the String constructor and the array constructor fill the cache. The helpers here
 * that add or remove entries set it back to null so that toString rebuilds it. Inherited HashSet
 * mutators such as add, remove and clear leave the cache as it is.
 */
package net.norvoto.ws.email.structure;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.structure.RecordConnection;

public class EmailAddressSet extends HashSet<EmailAddress> {

    /**
     * After the String constructor this holds the space-stripped input string, not a string
     * rebuilt from the entries. toString then returns that input even where some entries were
     * dropped.
     */
    private String stringValue = null;

    public EmailAddressSet() {
        super();
    }

    public EmailAddressSet(String addresses) throws AddressException {
        if (addresses == null) {
            return;
        }
        // Split string given to us
        stringValue = StringUtils.removeSpaces(addresses);
        for (String address : stringValue.split(",")) {
            // Empty entries, such as those from ",,", are skipped, and entries the validator
            // rejects are dropped without an error. AddressException can still arise if
            // InternetAddress parsing refuses an entry the validator accepted.
            if (!address.isEmpty() && EmailAddress.isValid(address)) {
                add(new EmailAddress(address));
            }
        }
    }

    public EmailAddressSet(String[] addresses) throws AddressException {
        if (addresses != null) {
            // Entries are not run through the validator here, so malformed text throws
            // AddressException from parsing.
            for (String address : addresses) {
                if (!address.isEmpty()) {
                    add(new EmailAddress(address));
                }
            }
            // stringValue is still null at this point, so toString builds the joined string from
            // the entries and the result is then cached.
            stringValue = toString();
        }
    }

    /**
     * Removes at most one entry per given string, matching the mailbox ignoring case. The break
     * leaves the loop right after remove, so iteration never continues over the modified set.
     */
    public void removeAll(String... addressesToRemove) throws AddressException {
        stringValue = null;
        for (String email : addressesToRemove) {
            for (EmailAddress address : this) {
                if (address.address.getAddress().equalsIgnoreCase(email)) {
                    this.remove(address);
                    break;
                }
            }
        }
    }

    /**
     * Changes the record and personal name on the source set's own EmailAddress objects, which are
     * then shared by both sets. If an entry with the same mailbox is already here, HashSet.add
     * keeps that older element and its old record.
     */
    public void addWithRecordAndName(EmailAddressSet emailAddressSet, RecordConnection record, String name) throws UnsupportedEncodingException {
        stringValue = null;
        if (emailAddressSet != null) {
            for (EmailAddress address : emailAddressSet) {
                address.setRecord(record);
                address.address.setPersonal(name);
                this.add(address);
            }
        }
    }

    public void addWithRecord(EmailAddressSet emailAddressSet, RecordConnection record) {
        stringValue = null;
        if (emailAddressSet != null) {
            for (EmailAddress address : emailAddressSet) {
                address.setRecord(record);
                this.add(address);
            }
        }
    }

    /**
     * Both strings are parsed before anything is removed, so malformed input throws with the set
     * unchanged apart from the cache. Removal goes by mailbox equality, and the new entry has no
     * record or name.
     */
    public void updateAddress(String oldAddress, String newAddress) throws AddressException {
        stringValue = null;
        EmailAddress oldA = new EmailAddress(oldAddress);
        EmailAddress newA = new EmailAddress(newAddress);
        this.remove(oldA);
        this.add(newA);
    }

    public void removeAddress(String addressToRemove) {
        stringValue = null;
        for (EmailAddress address : this) {
            // Only the first match is removed. The return ends iteration as soon as the set has
            // been modified.
            if (address.address.getAddress().equalsIgnoreCase(addressToRemove)) {
                this.remove(address);
                return;
            }
        }
    }

    /**
     * Each new entry shares the same InternetAddress reference as the original, but carries no id
     * and no record.
     */
    public EmailAddressSet newEmailAddressSetWithNoRecordIds() {
        EmailAddressSet addresses = new EmailAddressSet();
        for (EmailAddress address : this) {
            addresses.add(new EmailAddress(address.address));
        }
        return addresses;
    }

    /**
     * Returns true if any entry has no record. An empty set gives false.
     */
    public boolean hasAddressSetWithNoRecord() {
        for (EmailAddress address : this) {
            if (address.getRecord() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the distinct non-null records across all entries.
     */
    public Set<RecordConnection> getRecords() {
        Set<RecordConnection> records = new HashSet<RecordConnection>();
        for (EmailAddress address : this) {
            if (address.getRecord() != null) {
                records.add(address.getRecord());
            }
        }
        return records;
    }

    /**
     * The result holds the same EmailAddress objects as this set, not copies.
     */
    public EmailAddressSet getAddressSetWithRecord() {
        EmailAddressSet addressSet = new EmailAddressSet();
        for (EmailAddress address : this) {
            if (address.getRecord() != null) {
                addressSet.add(address);
            }
        }
        return addressSet;
    }

    public EmailAddressSet getAddressSetWithNoRecord() {
        EmailAddressSet addressSet = new EmailAddressSet();
        for (EmailAddress address : this) {
            if (address.getRecord() == null) {
                addressSet.add(address);
            }
        }
        return addressSet;
    }

    /**
     * Array order follows HashSet iteration order, which is not insertion order.
     */
    public final InternetAddress[] getInternetAddressArray() {
        InternetAddress[] addresses = new InternetAddress[this.size()];
        int i = 0;
        for (EmailAddress address : this) {
            addresses[i++] = address.address;
        }
        return addresses;
    }

    /**
     * Groups mailboxes by record, with entries that have no record placed under the null key,
     * which HashMap allows. For example, a and b linked to record R plus c with no record give {R:
     * [a, b], null: [c]}.
     */
    public Map<RecordConnection, InternetAddress[]> getInternetAddressMap() {
        Map<RecordConnection, List<InternetAddress>> listMap = new HashMap<RecordConnection, List<InternetAddress>>();
        for (EmailAddress address : this) {
            RecordConnection record = address.getRecord();
            List<InternetAddress> addresses = listMap.get(record);
            if (addresses == null) {
                addresses = new ArrayList<InternetAddress>();
                addresses.add(address.address);
                listMap.put(record, addresses);
            } else {
                addresses.add(address.address);
            }
        }
        // The second map is sized to the number of groups and converts each group's list into an
        // array.
        Map<RecordConnection, InternetAddress[]> arrayMap = new HashMap<RecordConnection, InternetAddress[]>(listMap.size());
        Set<Map.Entry<RecordConnection, List<InternetAddress>>> entrySet = listMap.entrySet();
        for (Map.Entry<RecordConnection, List<InternetAddress>> entry : entrySet) {
            List<InternetAddress> list = entry.getValue();
            arrayMap.put(entry.getKey(), list.toArray(new InternetAddress[list.size()]));
        }
        return arrayMap;
    }

    @Override
    public final String toString() {
        // The cached string is returned unchanged whenever one is present.
        if (stringValue != null) {
            return stringValue;
        } else {
            StringBuilder emailListBuilder = new StringBuilder();
            for (EmailAddress address : this) {
                if (emailListBuilder.length() > 0) {
                    emailListBuilder.append(",");
                }
                emailListBuilder.append(address.toString());
            }
            return emailListBuilder.toString();
        }
    }

    /**
     * Ignores the cache. The check i++ > count runs before each append, starting from 0, so
     * count+1 addresses are written. With count = 2, entries 0, 1 and 2 are appended and the
     * fourth iteration returns.
     */
    public final String toString(int count) {
        StringBuilder emailListBuilder = new StringBuilder();
        int i = 0;
        for (EmailAddress address : this) {
            if (i++ > count) {
                return emailListBuilder.toString();
            }
            if (emailListBuilder.length() > 0) {
                emailListBuilder.append(",");
            }
            emailListBuilder.append(address.toString());
        }
        return emailListBuilder.toString();
    }

    /**
     * An empty set counts as valid.
     */
    public boolean isValid() {
        for (EmailAddress emailAddress : this) {
            if (!emailAddress.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives every entry the same record. The cache is left alone because the mailboxes do not
     * change.
     */
    public void setRecord(RecordConnection connection) {
        for (EmailAddress emailAddress : this) {
            emailAddress.setRecord(connection);
        }
    }

    /**
     * Adds up mailbox lengths without counting the commas, and returns true as soon as the total
     * passes Email.ADDRESSES_LENGTH (1024). A total of exactly 1024 still returns false.
     */
    public boolean hasTooMuch() {
        int i = 0;
        for (EmailAddress emailAddress : this) {
            i += emailAddress.address.getAddress().length();
            if (i > Email.ADDRESSES_LENGTH) {
                return true;
            }
        }
        return false;
    }

    public void addAll(InternetAddress[] addresses) {
        // A null array leaves both the set and its cache untouched. Addresses equal to existing
        // entries are not added again.
        if (addresses == null) {
            return;
        }
        stringValue = null;
        for (InternetAddress address : addresses) {
            this.add(new EmailAddress(address));
        }
    }
}
