package net.norvoto.ws.barcode;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;

/**
 * EAN-8 kódolású barkod.<br>
 *
 */
public class EAN8Barcode extends Barcode {

    /** Kódolás neve. */
    public static final String NAME = "EAN-8";
    private static final String START_BASE = "0000000";

    /** Teljes barkódot visszaadó függvény.
     * @return A folyamatos code függvény mindig visszaadja a jelenleg érvényes beállítás szerint teljes barkódot.
     */
    @Override
    public String code() {
        // The full code is the 7-character base followed by one check digit.
        return base+checkSum(base);
    }

    /** Teljes barkódot visszaadó függvény.
     * @param c Cégkód.
     * @param i Barkod azonosító.
     * @return A teljes barkod.
     */
    public String code(Integer c, Integer i) {
        super.setBase(createBase(c, i));
        return code();
    }

    /** Konstruktor. Alapbarkód: 0000000. */
    public EAN8Barcode() {
        super(NAME, START_BASE);
    }

    /** Konstruktor.
     * @param base Barkod bázisa. (7 karakter)
     */
    public EAN8Barcode(String base) {
        super(NAME, base);
    }

    /** Konstruktor.
     * @param cegkod A cég azonosítója.
     * @param barkod Az azonosító.
     */
    public EAN8Barcode(Integer cegkod, Integer barkod) {
        super(NAME, createBase(cegkod, barkod));
    }

    /** Barkód bázis létrehozása.
     * @param c Cégkód.
     * @param i Barkód azonosító szám.
     * @return A barkodbázis.
     */
    private static String createBase(Integer c, Integer i) {
        // The company code goes first, padded with zeros so that it and the identifier together
        // reach 7 characters; for example c=12, i=345 gives "0012345".
        String idCode = String.valueOf(i);
        String code = String.valueOf(c);
        int fill = 7 - idCode.length() - code.length();
        // When the company code and the identifier are already 7 or more characters together,
        // no padding is added and the base grows longer than 7.
        if (fill > 0) {
            code = StringUtils.fillString(code, '0', fill, 0);
        }
        code = code+idCode;
        return code;
    }

    /** Barkód bázis beállítása.
     * @param code Ez a barkód bázisa.
     * @see #checkBase(int)
     * @return elfogadta-e a barkod bázist.
     */
    @Override
    public final boolean setBase(int code) {
        if (checkBase(code)) {
            // Only the identifier is used here, zero-padded on the left to 7 characters; for
            // example 42 gives "0000042".
            base = createBase(code);
            return true;
        }
        return false;
    }

    /** Barkód bázis létrehozása.
     * @param i Barkód azonosító szám.
     * @return A barkodbázis.
     */
    private static String createBase(Integer i) {
        String idCode = String.valueOf(i);
        String code = "";
        int fill = 7 - idCode.length();
        if (fill > 0) {
            code = StringUtils.fillString(code, '0', 7-idCode.length(), 0);
        }
        code = code+idCode;
        return code;
    }

    /** Ellenőrzi a barkód bázist.
     * @param base Ez a barkód bázisa. (7 karakter)
     * @return A barkód-bázis korrekt-e.
     */
    @Override
    public boolean checkBase(String base) {
        if (base.length() != 7) return false;
        if (!Tools.isDigital(base)) return false;
        return true;
    }

    /** Ellenőrzi a barkódot.
     * @param code Ez a barkód.
     * @return A barkód korrekt-e.
     */
    @Override
    public boolean checkCode(String code) {
        if (code.length() != 8) return false;
        if (!Tools.isDigital(code)) return false;
        // The eighth digit must equal the digit that checkSum computes from the first seven.
        return checkSum(code.substring(0, 7)).charAt(0) == code.charAt(7);
    }

    /** Ellenőrzi a barkódot.
     * @param code Ez a barkód.
     * @return A barkód korrekt-e.
     */
    public static boolean check(String code) {
        if (code.length() != 8) return false;
        if (!Tools.isDigital(code)) return false;
        return checkSum(code.substring(0, 7)).charAt(0) == code.charAt(7);
    }

    /** Ellenőrző összeg képzése.
     * @param base Barkód bázisa.
     * @return Az ellenőrző összeget visszaadó String.
     */
    private static String checkSum(String base) {
        int even = 0;
        int odd = 0;
        for (int i=0; i<7; i++) {
            if (i % 2 == 0) {
                // The character codes are added, not the digit values; since '0' is 48, each
                // position adds 48 more than its digit.
                odd += (base.charAt(i));
            } else {
                even += (base.charAt(i));
            }
        }
        // The check digit is what brings three times the odd sum plus the even sum up to a
        // multiple of 10; for example a total of 57 gives 3.
        return String.valueOf((10-(3*odd+even) % 10) % 10);
    }

    /** Ellenőrzi a kodolás nevét.
     * @param name Kodolás neve.
     * @return A név helyes volt-e.
     */
    @Override
    public boolean checkName(String name) {
        return NAME.equalsIgnoreCase(name);
    }

    /** Azonos barkódot készít a példányból.
     * @return Az új barkód.
     */
    @Override
    public Barcode clone() {
        return new EAN8Barcode(base);
    }

    /** Ellenőrzi a barkód bázist.
     * @param base Ez a barkód bázisa.
     * @see #base
     * @return A barkód-bázis korrekt-e.
     */
    @Override
    public boolean checkBase(int base) {
        return base >= 0;
    }
}
