/*
 * Wraps a jakarta.mail InternetAddress together with an optional RecordConnection as a database
 * object. The string-and-name constructors store the personal name encoded as UTF-8, while the
 * single-string constructor parses the text and may throw AddressException. equals and hashCode
 * depend only on the InternetAddress. As a result, EmailAddressSet treats entries with the same
 * mailbox as duplicates, whatever their id, name or record. isValid requires a non-blank mailbox
 * that EmailValidator accepts.
 */
package net.norvoto.ws.email.structure;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

import java.awt.Color;
import java.awt.Font;
import java.io.UnsupportedEncodingException;
import java.util.Objects;

import javax.swing.Icon;

import net.norvoto.commons.EmailValidator;
import net.norvoto.swings.TextIcon;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.email.EmailBundle;

public class EmailAddress extends AbstractDatabaseObject<EmailAddressInterface> implements EmailAddressInterface {

    public InternetAddress address;
    public RecordConnection record;

    public EmailAddress() {
        super("");
    }

    public EmailAddress(Integer id, String address, String name) throws UnsupportedEncodingException {
        this();
        // This InternetAddress constructor does not check the syntax of the address.
        // UnsupportedEncodingException can come only from encoding the personal name.
        this.address = new InternetAddress(address, name, "UTF-8");
        this.id = id;
    }

    public EmailAddress(String address, String name) throws UnsupportedEncodingException {
        this();
        this.address = new InternetAddress(address, name, "UTF-8");
    }

    public EmailAddress(String address) throws AddressException {
        this();
        // Parses the text. A "Name <addr>" form fills both the personal name and the mailbox, and
        // malformed syntax throws AddressException.
        this.address = new InternetAddress(address);
    }

    public EmailAddress(InternetAddress address) {
        this();
        this.address = address;
    }

    @Override
    public String getObjectName() {
        return EmailBundle.getString("EMAIL_ADDRESS");
    }

    public static Icon getIcon(int size) {
        // Draws an "@" glyph in a square of the given size, with a font two points smaller than
        // the square.
        return new TextIcon("@", new Font("Default", Font.PLAIN, size - 2),
                Color.black, (Color) null, size, size);
    }

    @Override
    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }

    @Override
    public void clear() {
    }

    @Override
    public void set(EmailAddressInterface x) {
        if (x != null) {
            id = x.getId();
            address = x.getAddress();
            record = x.getRecord();
        } else {
            clear();
        }
    }

    public boolean isValid() {
        // A null address or a blank mailbox fails before the validator is consulted.
        return address != null && !address.getAddress().trim().isEmpty() && isValid(address.getAddress());
    }

    @Override
    public InternetAddress getAddress() {
        return address;
    }

    @Override
    public void setAddress(InternetAddress address) {
        this.address = address;
    }

    public static boolean isValid(String address) {
        return EmailValidator.isValidEmailAddress(address);
    }

    @Override
    public RecordConnection getRecord() {
        return record;
    }

    @Override
    public void setRecord(RecordConnection record) {
        this.record = record;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Hashes only the InternetAddress, which matches equals. InternetAddress compares
        // mailboxes ignoring case and ignores the personal name.
        hash = 67 * hash + Objects.hashCode(this.address);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact-class check means a subclass instance never equals a plain EmailAddress.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EmailAddress other = (EmailAddress) obj;
        if (!Objects.equals(this.address, other.address)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Gives the bare mailbox without the personal name, and requires address to be set.
        return address.getAddress();
    }
}
