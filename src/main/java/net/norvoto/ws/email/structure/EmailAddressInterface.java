/*
 * Contract for an address entry: its id, its InternetAddress and the RecordConnection linked to
 * it.
 */
package net.norvoto.ws.email.structure;

import jakarta.mail.internet.InternetAddress;

import net.norvoto.ws.database.structure.RecordConnection;

public interface EmailAddressInterface {

    public Integer getId();

    public void setId(Integer id);

    public InternetAddress getAddress();

    public void setAddress(InternetAddress address);

    public void setRecord(RecordConnection record);

    public RecordConnection getRecord();
}
