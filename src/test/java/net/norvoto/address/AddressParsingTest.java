package net.norvoto.address;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import net.norvoto.address.parser.AddressParser;
import net.norvoto.address.parser.AddressTokenList;
import net.norvoto.address.parser.StreetAddressParser;
import net.norvoto.address.tools.AddressConverter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AddressParsingTest {

    private static final Locale HU = new Locale("hu", "HU");
    private static Locale previous;

    @BeforeAll
    static void hungarian() {
        // AddressConverter builds an AddressParser for the default locale; only cities_hu_HU.csv exists.
        previous = Locale.getDefault();
        Locale.setDefault(HU);
    }

    @AfterAll
    static void restore() {
        Locale.setDefault(previous);
    }

    @Test
    void converterSplitsPostcodeCityAndStreet() {
        assertArrayEquals(new String[]{"1052", "Budapest", "Petőfi Sándor utca 12."},
                AddressConverter.convertToSimpleAddress("1052Budapest, Petőfi Sándor utca 12."));
        assertArrayEquals(new String[]{"", "", ""}, AddressConverter.convertToSimpleAddress("Szentendre Fő tér 1"));
    }

    @Test
    void converterGivesAnEmptyRowForABlankLine() {
        assertArrayEquals(new String[]{"", "", ""}, AddressConverter.convertToSimpleAddress(""));
    }

    @Test
    void parserReportsAFailedParseAfterASuccessfulOne() {
        AddressParser p = new AddressParser(HU);
        assertTrue(p.parse("Debrecen, 4024 Piac u. 20/B"));
        assertFalse(p.parse("9999 Sehol, Fő utca 1"));
        assertFalse(p.isSuccess());
    }

    @Test
    void parserFindsCityByPostcodeOrItsHundredAndKeepsTheRest() {
        AddressParser p = new AddressParser(HU);
        assertTrue(p.parse("Debrecen, 4024 Piac u. 20/B"));
        assertEquals("4024", p.getPostcode());
        assertEquals("Debrecen", p.getCity());
        assertEquals("Piac u. 20/B", p.getAddress());
    }

    @Test
    void parserRejectsUnknownPostcodeMissingCityWordAndEmptyText() {
        AddressParser p = new AddressParser(HU);
        assertFalse(p.parse("9999 Sehol, Fő utca 1"));
        assertFalse(p.parse("1052 Szeged, Fő utca 1"));
        assertFalse(p.parse("   "));
        assertFalse(p.isSuccess());
    }

    @Test
    void streetParserReadsAllPartsAndExpandsAbbreviations() {
        StreetAddressParser sp = new StreetAddressParser();
        AddressTokenList l = sp.parse("Fő tér 1. A lph. 2. emelet 7. ajtó");
        l.updateLevels();
        assertTrue(l.isSuccessfullyParsed());
        assertEquals("Fő", l.getSpaceName());
        assertEquals("tér", l.getSpaceType());
        assertEquals("1", l.getHouse());
        assertEquals("A", l.getStaircase());
        assertEquals("2", l.getFloor());
        assertEquals("7", l.getDoor());

        l = sp.parse("Rákóczi krt. 12 földszint 2");
        l.updateLevels();
        assertTrue(l.isSuccessfullyParsed());
        assertEquals("körút", l.getSpaceType());
        assertEquals("földszint", l.getFloor());
        assertEquals("2", l.getDoor());
    }

    @Test
    void streetParserRefusesPostOfficeBoxAndLotNumber() {
        StreetAddressParser sp = new StreetAddressParser();
        for (String s : new String[]{"Pf. 123", "Hrsz 1234/5", "Kis utca kilenc"}) {
            AddressTokenList l = sp.parse(s);
            l.updateLevels();
            assertFalse(l.isSuccessfullyParsed(), s);
        }
    }
}
