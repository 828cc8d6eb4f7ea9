package net.norvoto.ws.numberrange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.norvoto.ws.database.DatabaseManager;
import net.norvoto.ws.numberrange.database.NumberRangeDataStructure;
import net.norvoto.ws.numberrange.exception.ExsistentPrefixException;
import net.norvoto.ws.numberrange.exception.NumberRangeException;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategories;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws.statistics.StatisticsTestDatabase;

/**
 * A number range of a registered category is defined, numbers are drawn from it in order and it
 * is found again by its category; a second range with the same prefix, drawing from a closed
 * range and taking back from an empty one are refused.
 */
class NumberRangeDrawingTest {

    @TempDir
    static Path dir;

    static DatabaseManager dbm;

    static final NumberRangeCategory RECEIPT = new NumberRangeCategory("test.receipt", "Nyugta", "NY", false, null);

    @BeforeAll
    static void setUp() {
        dbm = StatisticsTestDatabase.start(dir.toString(), NumberRangeDataStructure.class);
        NumberRangeCategories.registerCategory(RECEIPT);
    }

    @AfterAll
    static void tearDown() {
        dbm.stop();
    }

    @Test
    void numbersAreDrawnInOrderAndRefusalsHold() throws Exception {
        NumberRange range = NumberRangeLogic.createDefault(false, RECEIPT, false);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("NY" + year + "/", range.prefix);
        range.digits = 4;
        NumberRangeLogic.store(range);
        assertNotNull(range.id);

        NumberRangeLogic.increment(range);
        assertEquals("NY" + year + "/0001", range.getLastNumber());
        NumberRangeLogic.increment(range);
        assertEquals("NY" + year + "/0002", range.getLastNumber());
        assertEquals("NY" + year + "/0003", range.getNextNumber());

        List<NumberRange> stored = NumberRangeLogic.loadList(true, RECEIPT);
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).latest);
        assertEquals(RECEIPT, stored.get(0).category);

        // The same prefix again overlaps the existing range.
        NumberRange twin = NumberRangeLogic.createDefault(false, RECEIPT, false);
        assertThrows(ExsistentPrefixException.class, () -> NumberRangeLogic.store(twin));

        // A closed range gives no more numbers.
        NumberRangeLogic.close(range);
        assertThrows(NumberRangeException.class, () -> NumberRangeLogic.increment(range));
        assertEquals(0, NumberRangeLogic.loadList(true, RECEIPT).size());

        // An empty range has nothing to take back.
        NumberRange electronic = NumberRangeLogic.createDefault(true, RECEIPT, false);
        NumberRangeLogic.store(electronic);
        assertEquals("NY" + year + "E/", electronic.prefix);
        assertThrows(NumberRangeException.class, () -> NumberRangeLogic.decrement(electronic));
    }

    @Test
    void aRangeDeletedMeanwhileGivesNoNumber() throws Exception {
        NumberRange range = NumberRangeLogic.createDefault(false, null, false);
        NumberRangeLogic.store(range);
        NumberRangeLogic.delete(range);
        assertThrows(NumberRangeException.class, () -> NumberRangeLogic.increment(range));
    }
}
