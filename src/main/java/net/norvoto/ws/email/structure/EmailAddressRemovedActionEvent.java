/*
 * Action event from an EmailAddressListField that carries the EmailAddress removed from it, with
 * id ACTION_PERFORMED and command "remove". Listeners read the removed entry through
 * getRemovedAddress.
 */
package net.norvoto.ws.email.structure;

import jakarta.mail.internet.AddressException;

import java.awt.event.ActionEvent;

import net.norvoto.ws.email.surface.user.EmailAddressListField;

public class EmailAddressRemovedActionEvent extends ActionEvent {

    public static final String ACTION = "remove";

    private final EmailAddress removedAddress;

    public EmailAddressRemovedActionEvent(EmailAddressListField source,
            String removedAddress) throws AddressException {
        // Parses the text into an EmailAddress first, so malformed input throws AddressException
        // before any event exists.
        this(source, new EmailAddress(removedAddress));
    }

    public EmailAddressRemovedActionEvent(EmailAddressListField source,
            EmailAddress removedAddress) {
        super(source, ActionEvent.ACTION_PERFORMED, ACTION);
        this.removedAddress = removedAddress;
    }

    public EmailAddress getRemovedAddress() {
        return removedAddress;
    }
}
