package net.norvoto.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ToolsSerializationTest {

    @Test
    void settingsTextRoundTrip() throws Exception {
        ArrayList<Integer> days = new ArrayList<>(Arrays.asList(1, 8, 15));
        String s = Tools.toString(days);
        assertEquals(days, Tools.fromString(s));
    }
}
