package net.norvoto.ws.datatable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * User data columns keep their values as text in the database and read them back by type; a value
 * that does not fit the type is refused (null) or rejected (exception), never stored as another
 * type.
 */
class DataColumnTypeTest {

    private static Object roundTrip(DataColumnType type, Object value) {
        return type.valueOf(type.stringValue(value));
    }

    @Test
    void storedTextReadsBackAsTheSameValue() {
        assertEquals(1, roundTrip(DataColumnType.BOOLEAN_TYPE, 1));
        assertEquals(42L, roundTrip(DataColumnType.INTEGER_TYPE, 42L));
        assertEquals(new BigDecimal("12.3456"), roundTrip(DataColumnType.REAL_TYPE, new BigDecimal("12.3456")));
        assertEquals(new BigDecimal("99.90"), roundTrip(DataColumnType.CURRENCY_TYPE, new BigDecimal("99.90")));
        assertEquals(new Date(86400000L), roundTrip(DataColumnType.DATE_TYPE, new Date(86400000L)));
        assertEquals("szöveg", roundTrip(DataColumnType.TEXT_TYPE, "szöveg"));
    }

    @Test
    void valuesOfTheWrongKindAreRefused() {
        assertNull(DataColumnType.INTEGER_TYPE.autoConvertValue("12a"));
        assertNull(DataColumnType.REAL_TYPE.autoConvertValue("1,5"));
        assertNull(DataColumnType.DATE_TYPE.autoConvertValue(Boolean.TRUE));
        assertEquals(0, DataColumnType.BOOLEAN_TYPE.autoConvertValue("yes"));
        assertEquals(7L, DataColumnType.INTEGER_TYPE.autoConvertValue(new BigDecimal("7.9")));
        assertThrows(NumberFormatException.class, () -> DataColumnType.INTEGER_TYPE.valueOf("abc"));
    }

    @Test
    void aTrueLogicValueStoredAsTextConvertsBackToTrue() {
        assertEquals(1, DataColumnType.BOOLEAN_TYPE.autoConvertValue(DataColumnType.BOOLEAN_TYPE.stringValue(1)));
    }

    @Test
    void columnsOfATableSetAreFoundAgainUnderTheirStoredKey() {
        DataTableSet items = new DataTableSet(new String[] {"MASTER_ITEM", "ITEM"}) { };
        DataTableSet stored = DataTableSet.forKey(items.key);
        assertEquals(items, stored);
        assertEquals(2, stored.size());
        assertEquals("WORKSHEET", new DataTableSet("WORKSHEET").toString());
    }
}
