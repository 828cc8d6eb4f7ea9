package net.norvoto.ws.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The EAN-8 code printed on every printout of an object: company code, object id, check digit.
 */
class EAN8BarcodeTest {

    @Test
    void companyCodeAndIdFillSevenDigitsBeforeTheCheckDigit() {
        String code = new EAN8Barcode(12, 345).code();
        assertEquals("00123457", code);
        assertTrue(EAN8Barcode.check(code));
    }
}
