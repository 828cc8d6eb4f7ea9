package net.norvoto.commons.numbers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.Test;

class NumberToWordsTest {

    @Test
    void hungarianWordsAndHyphens() {
        assertEquals("nulla", HungarianNumberToWords.convert(0));
        assertEquals("tizenhat", HungarianNumberToWords.convert(16));
        assertEquals("nyolcszázegy", HungarianNumberToWords.convert(801));
        // No hyphen up to 2000, a hyphen before a non-zero last group above it.
        assertEquals("egyezerháromszáztizenhat", HungarianNumberToWords.convert(1316));
        assertEquals("háromezer-egyszáz", HungarianNumberToWords.convert(3100));
        assertEquals("háromezer", HungarianNumberToWords.convert(3000));
        assertEquals("kilencmillió-egyezer", HungarianNumberToWords.convert(9001000));
        assertEquals("hárommilliárd-tíz", HungarianNumberToWords.convert(3000000010L));
    }

    @Test
    void languageChoosesConverter() {
        assertEquals("kettőezer-kettőszáz", NumberToWords.convert(2200, new Locale("hu", "HU")));
        assertEquals("two thousand two hundred", NumberToWords.convert(2200, Locale.US));
        assertEquals("zero", NumberToWords.convert(0, Locale.GERMANY));
        assertEquals("nine million one thousand", NumberToWords.convert(9001000, Locale.US));
    }
}
