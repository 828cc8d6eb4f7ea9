/*
 * Accessor contract for an email: its id, type, template object, transfer date, sender, reply-to,
 * contacts and contact count, recipient sets, subject and content. Email implements it, and
 * Email.set copies from any implementation through these getters alone. Address fields are
 * EmailAddressSet values, so recipients keep their record links, while contacts stays a plain
 * string.
 */
package net.norvoto.ws.email.structure;

import java.util.Date;

public interface EmailInterface {

    public EmailType getType();

    public void setType(EmailType type);

    public EmailTemplateObjectInterface getObject();

    public void setObject(EmailTemplateObjectInterface object);

    public EmailAddressSet getReplyTo();

    public void setReplyTo(EmailAddressSet replyTo);

    public String getContacts();

    public void setContacts(String contacts);

    public int getContactCount();

    public void setContactCount(int contactCount);

    public EmailAddressSet getTo();

    public void setTo(EmailAddressSet to);

    public EmailAddressSet getCopy();

    public void setCopy(EmailAddressSet copy);

    public EmailAddressSet getBlindCopy();

    public void setBlindCopy(EmailAddressSet blindCopy);

    public String getSubject();

    public void setSubject(String subject);

    public String getContent();

    public void setContent(String content);

    public Integer getId();

    public void setId(Integer id);

    public Date getTransferDate();

    public void setTransferDate(Date transferDate);

    public EmailAddressSet getSender();

    public void setSender(EmailAddressSet sender);
}
