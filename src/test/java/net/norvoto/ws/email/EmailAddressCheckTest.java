package net.norvoto.ws.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import net.norvoto.ws.email.logic.EmailFinder;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.surface.user.EmailAddressEditorDialog;

/**
 * Addresses picked out of free text (notes fields of records) and address lists checked before
 * sending.
 */
class EmailAddressCheckTest {

    @Test
    void addressesAreFoundInTextOnceEachWithoutSentenceDots() {
        Set<String> found = new TreeSet<>();
        for (EmailAddress a : EmailFinder.findAddresses("Tel: 123; kati@example.com, ill. Feri <feri.kovacs@pelda.hu>. Újra: kati@example.com. Hibás: valaki@ és @example.com")) {
            found.add(a.getAddress().getAddress());
        }
        assertEquals(Set.of("feri.kovacs@pelda.hu", "kati@example.com"), found);
        assertTrue(EmailFinder.findAddresses(null).isEmpty());
    }

    @Test
    void addressListsAreValidatedEntryByEntry() {
        assertTrue(Email.validateAddresses("a@example.com, b@example.com", false));
        assertFalse(Email.validateAddresses("a@example.com,b@", false));
        assertFalse(Email.validateAddresses("", false));
        assertTrue(Email.validateAddresses("", true));
        assertEquals(1, Email.splitAddresses("a@example.com,rossz").size());
    }

    @Test
    void editedAddressKeepsItsName() throws Exception {
        EmailAddressEditorDialog d = new EmailAddressEditorDialog();
        d.set(new EmailAddress("kati@example.com", "Kovács Kati"));
        assertEquals("Kovács Kati", d.getAddress().getPersonal());
    }
}
