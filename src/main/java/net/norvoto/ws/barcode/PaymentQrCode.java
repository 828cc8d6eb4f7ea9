package net.norvoto.ws.barcode;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.system.Log;

/**
 * Fizetési adatok QR kódba foglalása.
 *
 */
public class PaymentQrCode {

    /** A karakterkészlet. */
    private static final String ENCODING = "UTF-8";
    /** A maximális összeg összeg. */
    private static final long MAX_SUM = 999999999999L;
    /** Az új sor jel. */
    private static final String NEW_LINE = "\n";
    /** A version. Jelenleg nincs másik. */
    private static final String VERSION = "001";
    /** A karakterkészlet. Jelenleg nincs másik, (1-UTF-8). */
    private static final String CHAR_SET = "1";
    /** A BIC hossza. */
    private static final int BIC_LENGTH = 11;
    /** Az IBANhossza. */
    private static final int IBAN_LENGTH = 28;
    /** A fizetendő összeg előtagja. --> "HUF" */
    private static final String SUM_PREFIX = "HUF";
    /** A név maximális hossza. */
    private static final int NAME_MAX_LENGTH = 70;
    /** Az érvényes dátum formátuma. */
    private static final String VALIDITY_FORMAT = "yyyyMMddHHmmss";
    /** Számlaazonosító maximális hossza. */
    private static final int INVOICE_ID_MAX_LENGTH = 35;
    /** Ügyfázonosító maximális hossza. */
    private static final int CUSTOMER_ID_MAX_LENGTH = 35;

    /** Az alapértelmezett érvényesség. 1 nap. */
    private static final long DEFAULT_VALIDITY_PERIOD = 24 * 60 * 60 * 1000;

    /** A fizetés típusa. <i>Hatályos csoportos beszedési megbízás:HCT, Fizetési kérelem:RTP.</i><br>
     * <b>Szöveges típus legyen, nem számkód!*</b> */
    public enum PAYMENT_TYPE {
        /** Hatályos csoportos beszedési megbízás. */
        HCT,
        /** Fizetési kérelem. */
        RTP
    }

    /** Érvényesítési hibák */
    public enum VALIDATION_ERROR {
        /** A fizetés típusa null. */
        NULL_PAYMENT_TYPE,
        /** A kedvezményezett bankszámlavezető oldalának BIC azonosítója null. */
        NULL_BIC,
        /** A kedvezményezett bankszámlavezető oldalának BIC azonosítója nem megfelelő hosszúságú. */
        INVALID_BIC,
        /** A kedvezményezett neve null. */
        NULL_NAME,
        /** A kedvezményezett számlaszáma IBAN azonosítója null. */
        NULL_IBAN,
        /** A kedvezményezett számlaszáma IBAN azonosítója nem megfelelő hosszúságú. */
        INVALID_IBAN,
        /** A fizetendő összeg nem 1 és 999999999999 közé esik. */
        INVALID_SUM,
        /** Az érvényesség null. */
        NULL_VALIDITY,
        /** Az érvényesség dátuma a QR kód készítésekor már elmúlt. */
        INVALID_VALIDITY
    }

    /** A fizetés típusa. <i>Hatályos csoportos beszedési megbízás:HCT, Fizetési kérelem:RTP.</i><br>
     * <b>Szöveges típus legyen, nem számkód!*</b> */
    private final PAYMENT_TYPE paymentType;
    /** A kedvezményezett bankszámlavezető oldalának BIC azonosítója. <i>Kötelező: Igen, maximális hossza: <b>11 karakter</b>.</i>*/
    private final String bic;
    /** A kedvezményezett neve. <i>Kötelező: Igen, maximális hossza: <b>70 karakter</b>.</i> */
    private final String name;
    /** A kedvezményezett számlaszáma IBAN azonosítója, ellenkező esetben belföldi számlaszám. <i>Kötelező: Igen, maximális hossza: <b>28 karakter</b>.</i> */
    private final String iban;
    /** A fizetendő összeg: HUF vagy EUR. EUR+<num>,## starts with 3
     * HUF<num> starts with 2. Hatályos csoportos beszedési megbízás esetén: HUF before a floating number. <i>Kötelező: Igen, maximális hossza: <b>18 karakter</b>, tartalma: <b>3 karakter runcy(HUF, EUR)+szám (<u>max 15 karakter</u>)</b>.</i> */
    private final String sum;
    /** Az érvényesség dátuma. <i>Kötelező: Igen, hossza: <b>16 karakter</b>, tartalma: <b>YYYYMMDDhhmmss+1</b>.</i> */
    private final String validity;
    /** Számlaazonosító. <i>Kötelező: Nem, maximális hossza: <b>35 karakter</b>.</i> */
    private final String invoiceId;
    /** Ügyfázonosító. <i>Kötelező: Nem, maximális hossza: <b>35 karakter</b>.</i> */
    private final String customerId;

    /** Konstruktor.
     * @param paymentType A fizetés típusa. <i>Hatályos csoportos beszedési megbízás:HCT, Fizetési kérelem:RTP.</i><br>
     * <b>Szöveges típus legyen, nem számkód!*</b>
     * @param bic A kedvezményezett bankszámlavezető oldalának BIC azonosítója. <i>Kötelező: Igen, maximális hossza: <b>11 karakter</b>.</i>
     * @param name A kedvezményezett neve. <i>Kötelező: Igen, maximális hossza: <b>70 karakter</b>.</i>
     * @param iban A kedvezményezett számlaszáma IBAN azonosítója, ellenkező esetben belföldi számlaszám. <i>Kötelező: Igen, maximális hossza: <b>28 karakter</b>.</i>
     * @param sum A fizetendő összeg: HUF vagy EUR. EUR+<num>,## starts with 3
     * HUF<num> starts with 2. Hatályos csoportos beszedési megbízás esetén: HUF before a floating number. <i>Kötelező: Igen, maximális hossza: <b>18 karakter</b>, tartalma: <b>3 karakter runcy(HUF, EUR)+szám (<u>max 15 karakter</u>)</b>.</i>
     * @param check Ellenőrizze-e a QR kód adatait.
     * @throws InvalidParameterException check esetén, ha valamelyik paraméter nem megfelelő.
     */
    public PaymentQrCode(PAYMENT_TYPE paymentType, String bic, String name, String iban, long sum, boolean check) {
        // The default validity is the time of the call plus one day.
        this(paymentType, bic, name, iban, sum, new Date(System.currentTimeMillis() + DEFAULT_VALIDITY_PERIOD), check);
    }

    /** Konstruktor.
     * @param paymentType A fizetés típusa. <i>Hatályos csoportos beszedési megbízás:HCT, Fizetési kérelem:RTP.</i><br>
     * <b>Szöveges típus legyen, nem számkód!*</b>
     * @param bic A kedvezményezett bankszámlavezető oldalának BIC azonosítója. <i>Kötelező: Igen, maximális hossza: <b>11 karakter</b>.</i>
     * @param name A kedvezményezett neve. <i>Kötelező: Igen, maximális hossza: <b>70 karakter</b>.</i>
     * @param iban A kedvezményezett számlaszáma IBAN azonosítója, ellenkező esetben belföldi számlaszám. <i>Kötelező: Igen, maximális hossza: <b>28 karakter</b>.</i>
     * @param sum A fizetendő összeg: HUF vagy EUR. EUR+<num>,## starts with 3
     * HUF<num> starts with 2. Hatályos csoportos beszedési megbízás esetén: HUF before a floating number. <i>Kötelező: Igen, maximális hossza: <b>18 karakter</b>, tartalma: <b>3 karakter runcy(HUF, EUR)+szám (<u>max 15 karakter</u>)</b>.</i>
     * @param validity Az érvényesség dátuma. <i>Kötelező: Igen.</i>
     * @param check Ellenőrizze-e a QR kód adatait.
     * @throws InvalidParameterException check esetén, ha valamelyik paraméter nem megfelelő.
     */
    public PaymentQrCode(PAYMENT_TYPE paymentType, String bic, String name, String iban, long sum, Date validity, boolean check) {
        this(paymentType, bic, name, iban, sum, validity, null, check);
    }

    /** Konstruktor.
     * @param paymentType A fizetés típusa. <i>Hatályos csoportos beszedési megbízás:HCT, Fizetési kérelem:RTP.</i><br>
     * <b>Szöveges típus legyen, nem számkód!*</b>
     * @param bic A kedvezményezett bankszámlavezető oldalának BIC azonosítója. <i>Kötelező: Igen, maximális hossza: <b>11 karakter</b>.</i>
     * @param name A kedvezményezett neve. <i>Kötelező: Igen, maximális hossza: <b>70 karakter</b>.</i>
     * @param iban A kedvezményezett számlaszáma IBAN azonosítója, ellenkező esetben belföldi számlaszám. <i>Kötelező: Igen, maximális hossza: <b>28 karakter</b>.</i>
     * @param sum A fizetendő összeg: HUF vagy EUR. EUR+<num>,## starts with 3
     * HUF<num> starts with 2. Hatályos csoportos beszedési megbízás esetén: HUF before a floating number. <i>Kötelező: Igen, maximális hossza: <b>18 karakter</b>, tartalma: <b>3 karakter runcy(HUF, EUR)+szám (<u>max 15 karakter</u>)</b>.</i>
     * @param validity Az érvényesség dátuma. <i>Kötelező: Igen.</i>
     * @param invoiceId Számlaazonosító. <i>Kötelező: Nem, maximális hossza: <b>35 karakter</b>.</i>
     * @param check Ellenőrizze-e a QR kód adatait.
     * @throws InvalidParameterException check esetén, ha valamelyik paraméter nem megfelelő.
     */
    public PaymentQrCode(PAYMENT_TYPE paymentType, String bic, String name, String iban, long sum, Date validity, String invoiceId, boolean check) {
        this(paymentType, bic, name, iban, sum, validity, invoiceId, null, check);
    }

    /** Konstruktor.
     * @param paymentType A fizetés típusa. <i>Hatályos csoportos beszedési megbízás:HCT, Fizetési kérelem:RTP.</i><br>
     * <b>Szöveges típus legyen, nem számkód!*</b>
     * @param bic A kedvezményezett bankszámlavezető oldalának BIC azonosítója. <i>Kötelező: Igen, maximális hossza: <b>11 karakter</b>.</i>
     * @param name A kedvezményezett neve. <i>Kötelező: Igen, maximális hossza: <b>70 karakter</b>.</i>
     * @param iban A kedvezményezett számlaszáma IBAN azonosítója, ellenkező esetben belföldi számlaszám. <i>Kötelező: Igen, maximális hossza: <b>28 karakter</b>.</i>
     * @param sum A fizetendő összeg: HUF vagy EUR. EUR+<num>,## starts with 3
     * HUF<num> starts with 2. Hatályos csoportos beszedési megbízás esetén: HUF before a floating number. <i>Kötelező: Igen, maximális hossza: <b>18 karakter</b>, tartalma: <b>3 karakter runcy(HUF, EUR)+szám (<u>max 15 karakter</u>)</b>.</i>
     * @param validity Az érvényesség dátuma. <i>Kötelező: Igen.</i>
     * @param invoiceId Számlaazonosító. <i>Kötelező: Nem, maximális hossza: <b>35 karakter</b>.</i>
     * @param customerId Ügyfázonosító. <i>Kötelező: Nem, maximális hossza: <b>35 karakter</b>.</i>
     * @param check Ellenőrizze-e a QR kód adatait.
     * @throws InvalidParameterException check esetén, ha valamelyik paraméter nem megfelelő.
     */
    public PaymentQrCode(PAYMENT_TYPE paymentType, String bic, String name, String iban, long sum, Date validity, String invoiceId, String customerId, boolean check) {
        // With check false no field is validated, and null or empty inputs are turned into empty
        // or default values below.
        if (check) {
            if (paymentType == null) {
                throw new InvalidParameterException(VALIDATION_ERROR.NULL_PAYMENT_TYPE.name());
            }
            if (bic == null) {
                throw new InvalidParameterException(VALIDATION_ERROR.NULL_BIC.name());
            }
            // BIC and IBAN must have exactly the set length, not up to it; for example a
            // 10-character BIC is rejected.
            if (bic.length() != BIC_LENGTH) {
                throw new InvalidParameterException(VALIDATION_ERROR.INVALID_BIC.name());
            }

            if (StringUtils.isNullOrEmpty(name)) {
                throw new InvalidParameterException(VALIDATION_ERROR.NULL_NAME.name());
            }

            if (iban == null) {
                throw new InvalidParameterException(VALIDATION_ERROR.NULL_IBAN.name());
            }
            if (iban.length() != IBAN_LENGTH) {
                throw new InvalidParameterException(VALIDATION_ERROR.INVALID_IBAN.name());
            }

            // The sum is checked as an integer from 1 to 999999999999, at most 12 digits.
            if (sum < 1 || sum > MAX_SUM) {
                throw new InvalidParameterException(VALIDATION_ERROR.INVALID_SUM.name());
            }

            if (validity == null) {
                throw new InvalidParameterException(VALIDATION_ERROR.NULL_VALIDITY.name());
            }
            // A validity earlier than the time of the check fails; equal to that time passes.
            if (validity.getTime() < System.currentTimeMillis()) {
                throw new InvalidParameterException(VALIDATION_ERROR.INVALID_VALIDITY.name());
            }
        }

        this.paymentType = paymentType;
        this.bic = bic;
        // A name longer than 70 characters is cut to 70 instead of being rejected.
        this.name = StringUtils.maximizeString(name == null ? "" : name, NAME_MAX_LENGTH, false);
        this.iban = iban;
        // The sum is written as "HUF" plus the integer with no decimal part; for example 1500
        // gives "HUF1500".
        this.sum = SUM_PREFIX+sum;
        // A new SimpleDateFormat is made for each call, because that class is not thread-safe.
        SimpleDateFormat validityFormat = new SimpleDateFormat(VALIDITY_FORMAT);
        // The format gives 14 characters and "+1" makes 16; a null validity without checking uses
        // the time of construction.
        this.validity = validityFormat.format(validity == null ? new Date() : validity)+"+1";
        // Invoice and customer identifiers that are too long are cut to 35 characters, and null
        // becomes empty.
        this.invoiceId = invoiceId == null ? "" : StringUtils.maximizeString(invoiceId, INVOICE_ID_MAX_LENGTH, false);
        this.customerId = customerId == null ? "" : StringUtils.maximizeString(customerId, CUSTOMER_ID_MAX_LENGTH, false);
    }

    /** A QR kód tartalma.
     * @return A QR kód tartalma.
     */
    public String getCode() {
        // Each field fills one line in a fixed order, and unused fields still add an empty line,
        // so the position of every field stays the same.
        StringBuilder code = new StringBuilder();
        // Fizetés típusa.
        code.append(paymentType == null ? "" : paymentType.name()).append(NEW_LINE);
        // A QR kód formátumának verziója.
        code.append(VERSION).append(NEW_LINE);
        // Karakterkészlet. Jelenleg nincs másik, (1-UTF-8).
        code.append(CHAR_SET).append(NEW_LINE);
        // A kedvezményezett bankszámlavezető oldalának BIC azonosítója.
        code.append(bic).append(NEW_LINE);
        // A kedvezményezett neve.
        code.append(name).append(NEW_LINE);
        // A kedvezményezett számlaszáma/azonosítója.
        code.append(iban).append(NEW_LINE);
        // A fizetendő összeg: HUF vagy EUR. EUR+<num>,## starts with 3
        // HUF<num> starts with 2. Hatályos csoportos beszedési megbízás esetén: HUF before a floating number.
        code.append(sum).append(NEW_LINE);
        // Az érvényesség dátuma.
        code.append(validity).append(NEW_LINE);
        // A fizetés jogcíme.
        code.append("").append(NEW_LINE);
        // Információ a kedvezményezettnek.
        code.append("").append(NEW_LINE);
        // Fizetési célok.
        code.append("").append(NEW_LINE);
        // FPS azonosító.
        code.append("").append(NEW_LINE);
        // Számlaazonosító.
        code.append(invoiceId).append(NEW_LINE);
        // Ügyfázonosító.
        code.append(customerId).append(NEW_LINE);
        // Alternatív számlaszám és deviza kód.
        code.append("").append(NEW_LINE);
        // Beszedési azonosító.
        code.append("").append(NEW_LINE);
        // Számlakibocsátás dátuma.
        code.append("").append(NEW_LINE);
        // Fizetési határidő.
        code.append("").append(NEW_LINE);
        try {
            // The round trip through UTF-8 gives back the same text for valid strings; only an
            // unsupported charset leads to the error text.
            return new String(code.toString().getBytes(ENCODING), ENCODING);
        } catch (UnsupportedEncodingException ex) {
            Log.error("Encode QR code as "+ENCODING, ex);
            // On failure an error message is returned instead of the code, so callers cannot tell
            // it apart by type.
            return "Error by encodeing QR code as "+ENCODING;
        }
    }
}
