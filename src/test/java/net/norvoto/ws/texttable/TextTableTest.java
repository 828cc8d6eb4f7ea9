package net.norvoto.ws.texttable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * A text table written to the settings comes back with its rows, values and order; rows added
 * again by name keep their stored value unless told to overwrite it.
 */
class TextTableTest {

    @Test
    void storedRowsComeBackInOrderWithTheirValues() {
        TextTable table = new TextTable("test.texttable.rows");
        table.addRow(new TextRow("Adószám", true, true), false, false);
        table.addRow(new TextRow("Bankszámla", "11773016-12345678"), false, false);
        table.addRow(new TextRow("Telefon"), false, false);
        table.getRows().remove(table.findRow("Telefon"));
        table.store();

        TextTable back = new TextTable("test.texttable.rows");
        back.load();
        assertEquals("[Adószám, Bankszámla]", back.getMap(false).keySet().toString());
        assertEquals("11773016-12345678", back.findValue("Bankszámla"));
        assertNull(back.findRow("Telefon"));

        back.addRow(new TextRow("Bankszámla", "más"), true, false);
        assertEquals("11773016-12345678", back.findValue("Bankszámla"));
        back.addRow(new TextRow("Bankszámla", "más"), false, true);
        assertEquals("más", back.findValue("Bankszámla"));
    }
}
