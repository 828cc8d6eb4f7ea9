/*
 * Signals a failed lock on one table row. The message names both, for example "Unsuccessful lock
 * (table=users, id=5)", and a null id prints as null.
 */
package net.norvoto.ws.database.error;

public class LockException extends Exception {

    public LockException(String table, Integer id) {
        super(createMessage(table, id));
    }

    public LockException(String table, Integer id, Throwable cause) {
        super(createMessage(table, id), cause);
    }

    private static String createMessage(String table, Integer id) {
        return "Unsuccessful lock " +
                "(table=" + table + ", id=" + id + ")";
    }
}
