package net.norvoto.worksheet.worksheet;

/**
 * Munkalap konstanssok.
 */
public class WorksheetConstants {

    /**
     * Privát konstruktor.
     */
    private WorksheetConstants() { }
}
