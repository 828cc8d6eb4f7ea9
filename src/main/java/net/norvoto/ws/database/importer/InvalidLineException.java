/*
 * Checked exception holding the raw text of a rejected line, returned by getLine and embedded in
 * the message.
 */
package net.norvoto.ws.database.importer;

public class InvalidLineException extends Exception {

    private final String line;

    public InvalidLineException(String line) {
        super("Invalid line: '"+line+"'");
        this.line = line;
    }

    public String getLine() {
        return this.line;
    }
}
