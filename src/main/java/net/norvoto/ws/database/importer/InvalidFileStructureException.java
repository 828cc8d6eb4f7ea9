/*
 * Checked exception without a message, declared by StringArrayReader's constructors.
 */
package net.norvoto.ws.database.importer;

public class InvalidFileStructureException extends Exception {

    public InvalidFileStructureException() {
    }
}
