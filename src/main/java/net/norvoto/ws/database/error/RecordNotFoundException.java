/*
 * Signals a missing row, with the message naming the table and id, for example table=users, id=5.
 */
package net.norvoto.ws.database.error;

public class RecordNotFoundException extends Exception {

    public RecordNotFoundException(String table, Integer id) {
        super("Record not found " +
                "(table=" + table + ", id=" + id + ")");
    }
}
