package net.norvoto.ws.email.structure;

import java.text.Collator;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.database.EmailTemplateEntityHandler;
import net.norvoto.ws.email.surface.user.EmailTemplateUserEntityHandler;

/**
 * A stored e-mail template, kept in the EMAIL_TEMPLATE table: the object whose fields it may
 * contain, the sender, the reply address, the subject and the content. Recipients, type and
 * transfer date are only held while a template is in use; they are not stored.
 */
@UserEntity(handler = EmailTemplateUserEntityHandler.class)
@Entity(tableName = EmailTemplate.TABLE_NAME, handler = EmailTemplateEntityHandler.class)
public class EmailTemplate extends AbstractDatabaseObject<EmailInterface>
        implements EmailInterface, Comparable<EmailTemplate> {

    public static final String TABLE_NAME = "EMAIL_TEMPLATE";

    public EmailTemplateObjectInterface object;

    public EmailAddressSet sender;

    public EmailAddressSet replyTo;

    public String subject;

    public String content;

    private EmailType type;
    private Date transferDate;
    private String contacts;
    private int contactCount;
    private EmailAddressSet to;
    private EmailAddressSet copy;
    private EmailAddressSet blindCopy;

    public EmailTemplate() {
        super(TABLE_NAME);
    }

    public static ImageIcon getIcon(int size) {
        return Email.getTemplateIcon(size);
    }

    @Override
    public String getObjectName() {
        return EmailBundle.getString("EMAIL_TEMPLATE");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }

    @Override
    public void clear() {
        super.clear();
        object = null;
        sender = null;
        replyTo = null;
        subject = null;
        content = null;
        type = null;
        transferDate = null;
        contacts = null;
        contactCount = 0;
        to = null;
        copy = null;
        blindCopy = null;
    }

    @Override
    public void set(EmailInterface x) {
        super.set(x);
        if (x != null) {
            // Ids are taken only from templates, so a template made from an e-mail is new.
            if (x instanceof EmailTemplate) {
                id = x.getId();
            }
            object = x.getObject();
            sender = x.getSender();
            replyTo = x.getReplyTo();
            subject = x.getSubject();
            content = x.getContent();
            type = x.getType();
            transferDate = x.getTransferDate();
            contacts = x.getContacts();
            contactCount = x.getContactCount();
            to = x.getTo();
            copy = x.getCopy();
            blindCopy = x.getBlindCopy();
        } else {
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
    public EmailTemplateObjectInterface getObject() {
        return object;
    }

    @Override
    public void setObject(EmailTemplateObjectInterface object) {
        this.object = object;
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
    public String getContacts() {
        return contacts;
    }

    @Override
    public void setContacts(String contacts) {
        this.contacts = contacts;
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
    public Date getTransferDate() {
        return transferDate;
    }

    @Override
    public void setTransferDate(Date transferDate) {
        this.transferDate = transferDate;
    }

    @Override
    public EmailAddressSet getSender() {
        return sender;
    }

    @Override
    public void setSender(EmailAddressSet sender) {
        this.sender = sender;
    }

    /**
     * By subject, as e-mails are; null subjects first.
     */
    @Override
    public int compareTo(EmailTemplate o) {
        if (o == null) {
            return 1;
        } else if (o.getSubject() == null) {
            return getSubject() == null ? 0 : 1;
        } else if (getSubject() == null) {
            return -1;
        }
        return Collator.getInstance().compare(getSubject(), o.getSubject());
    }

    @Override
    public String toString() {
        return subject;
    }
}
