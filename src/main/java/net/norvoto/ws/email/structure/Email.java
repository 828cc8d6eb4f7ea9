/*
 * An email record stored in the EMAIL table. It carries the type, template object, transfer date,
 * sender, reply-to, the three recipient sets, contacts, subject and content, plus static icon
 * lookups. set copies an email field by field from any EmailInterface through its getters, while
 * clear resets the same fields. compareTo sorts emails by subject with the default-locale
 * Collator. splitAddresses and validateAddresses work on comma-separated address strings that have
 * first been passed through StringUtils.removeSpaces.
 */
package net.norvoto.ws.email.structure;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.commons.EmailValidator;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.database.EmailEntityHandler;
import net.norvoto.ws.email.surface.user.EmailUserEntityHandler;

@UserEntity(handler = EmailUserEntityHandler.class)
@Entity(tableName = Email.TABLE_NAME, handler = EmailEntityHandler.class)
public class Email extends AbstractDatabaseObject<EmailInterface>
        implements EmailInterface, Comparable<Email> {

    public static final String TABLE_NAME = "EMAIL";

    public static final int ADDRESS_COUNT_LIMIT = 100;
    /**
     * Cap on address characters. EmailAddressSet.hasTooMuch compares the summed mailbox lengths of
     * a set against this value.
     */
    public static final int ADDRESSES_LENGTH = 1024;
    public static final int SUBJECT_LENGTH = 256;
    public static final int CONTENT_LENGTH = 32672;

    public EmailType type;

    public EmailTemplateObjectInterface object;

    public Date transferDate;

    public EmailAddressSet sender;

    public EmailAddressSet replyTo;

    /**
     * Neither set nor clear touches contacts or contactCount, so these two fields keep their
     * values across both calls.
     */
    public String contacts;

    public int contactCount;

    public EmailAddressSet to;

    public EmailAddressSet copy;

    public EmailAddressSet blindCopy;

    public String subject;

    public String content;

    public Email() {
        // Binds this database object to the EMAIL table through the base constructor.
        super(TABLE_NAME);
    }

    public static ImageIcon getIcon(int size) {
        return TangoIcon.get("apps/internet-mail", size);
    }

    public static ImageIcon getTemplateIcon(int size) {
        return TangoIcon.get("mimetypes/mail-template", size);
    }

    public static ImageIcon getDraftIcon(int size) {
        // Draft emails share the same icon path as getIcon.
        return TangoIcon.get("apps/internet-mail", size);
    }

    public static ImageIcon getSentIcon(int size) {
        return TangoIcon.get("mimetypes/mail-sent", size);
    }

    public static ImageIcon getErrorIcon(int size) {
        return OnebitIcon.get("onebit_33", size);
    }

    @Override
    public EmailTemplateObjectInterface getObject() {
        return object;
    }

    @Override
    public void setObject(EmailTemplateObjectInterface object) {
        this.object = object;
    }

    @Override
    public int getContactCount() {
        return contactCount;
    }

    @Override
    public void setContactCount(int contactCount) {
        this.contactCount = contactCount;
    }

    @Override
    public EmailAddressSet getReplyTo() {
        return replyTo;
    }

    @Override
    public void setReplyTo(EmailAddressSet replyTo) {
        this.replyTo = replyTo;
    }

    @Override
    public EmailAddressSet getTo() {
        return to;
    }

    @Override
    public void setTo(EmailAddressSet to) {
        this.to = to;
    }

    @Override
    public EmailAddressSet getCopy() {
        return copy;
    }

    @Override
    public void setCopy(EmailAddressSet copy) {
        this.copy = copy;
    }

    @Override
    public EmailAddressSet getBlindCopy() {
        return blindCopy;
    }

    @Override
    public void setBlindCopy(EmailAddressSet blindCopy) {
        this.blindCopy = blindCopy;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getObjectName() {
        return EmailBundle.getString("EMAIL_EMAIL");
    }

    @Override
    public Icon getObjectIcon(int size) {
        // An email without a type falls back to the generic mail icon. Otherwise the EmailType
        // supplies its own icon at the requested size.
        if (type == null) {
            return getIcon(size);
        } else {
            return type.getIcon(size);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Resets the id as well as the base state, so a cleared email no longer points at a stored
        // row.
        id = null;
        type = null;
        object = null;
        transferDate = null;
        sender = null;
        replyTo = null;
        to = null;
        copy = null;
        blindCopy = null;
        subject = null;
        content = null;
    }

    @Override
    public void set(EmailInterface x) {
        super.set(x);
        if (x != null) {
            if (!(x instanceof EmailTemplate)) {// Do NOT copy ids from templates
                // When the source is a template, this email keeps whatever id it already had.
                // Filling an email from a template therefore never makes it share the template's
                // id.
                id = x.getId();
            }
            type = x.getType();
            object = x.getObject();
            transferDate = x.getTransferDate();
            sender = x.getSender();
            replyTo = x.getReplyTo();
            to = x.getTo();
            copy = x.getCopy();
            blindCopy = x.getBlindCopy();
            subject = x.getSubject();
            content = x.getContent();
        } else {
            // A null source gives the same result as calling clear directly.
            clear();
        }
    }

    @Override
    public EmailType getType() {
        return type;
    }

    @Override
    public void setType(EmailType type) {
        this.type = type;
    }

    @Override
    public EmailAddressSet getSender() {
        return sender;
    }

    @Override
    public void setSender(EmailAddressSet sender) {
        this.sender = sender;
    }

    @Override
    public Date getTransferDate() {
        return transferDate;
    }

    @Override
    public void setTransferDate(Date transferDate) {
        this.transferDate = transferDate;
    }

    /**
     * Entries that EmailValidator rejects are dropped silently rather than reported. If
     * removeSpaces yields null, the result is an empty list.
     */
    public static List<String> splitAddresses(String addresses) {
        addresses = StringUtils.removeSpaces(addresses);
        List<String> list = new ArrayList<String>();
        if (addresses != null) {
            String[] array = addresses.split(",");
            for (String a : array) {
                if (EmailValidator.isValidEmailAddress(a)) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    public static boolean validateAddresses(String addresses, boolean tolerateEmpty) {
        addresses = StringUtils.removeSpaces(addresses);
        if (addresses == null || addresses.isEmpty()) {
            return tolerateEmpty;
        }
        String[] array = addresses.split(",");
        for (String a : array) {
            if (!EmailValidator.isValidEmailAddress(a)) {
                return false;
            }
        }
        return true;
    }

    // For sorting:
    @Override
    public int compareTo(Email o) {
        // Ordering rules: a null argument sorts before this email; two null subjects compare
        // equal; a null subject sorts before a non-null one. Otherwise the locale collator
        // decides, so order follows language rules rather than raw character codes.
        if (o == null) {
            return 1;
        } else if (o.getSubject() == null) {
            return getSubject() == null ? 0 : 1;
        } else if (getSubject() == null) {
            return -1;
        } else {
            return Collator.getInstance().compare(getSubject(), o.getSubject());
        }
    }

    @Override
    public String toString() {
        // Returns the subject as is, which may be null.
        return subject;
    }

    @Override
    public String getContacts() {
        return contacts;
    }

    @Override
    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
}
