/*
 * Defines the fixed set of import field types and converts raw field text into a Boolean, Integer,
 * BigDecimal, String or parsed Date according to the type. The constructor is private, so the five
 * constants are the only instances, and convert chooses its branch by identity comparison against
 * them.
 */
package net.norvoto.ws.database.importer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.format.Format;

/**
 * Mező típus definíció.
 *
 */
public class ImporterFieldType {

    /**
     * Logikai típus.
     */
    public final static ImporterFieldType BOOLEAN_TYPE = new ImporterFieldType(ImporterBundle.getString("IMPORTER_BOOLEAN_TYPE"));

    /**
     * Egészszám típus.
     */
    public final static ImporterFieldType INTEGER_TYPE = new ImporterFieldType(ImporterBundle.getString("IMPORTER_INTEGER_TYPE"));

    /**
     * Valódi szám típus.
     */
    public final static ImporterFieldType REAL_TYPE = new ImporterFieldType(ImporterBundle.getString("IMPORTER_REAL_TYPE"));

    /**
     * Szöveg típus.
     */
    public final static ImporterFieldType TEXT_TYPE = new ImporterFieldType(ImporterBundle.getString("IMPORTER_TEXT_TYPE"));

    /**
     * Dátum típus.
     */
    public final static ImporterFieldType DATE_TYPE = new ImporterFieldType(ImporterBundle.getString("IMPORTER_DATE_TYPE"));

    /**
     * Dátum konverzió formátuma.
     */
    private static SimpleDateFormat dateFormat = null;

    /**
     * Típus megnevezése.
     */
    private final String description;

    /**
     * Konstruktor.
     *
     * @param description Megnevezés.
     */
    private ImporterFieldType(String description) {
        this.description = description;
    }

    /**
     * Típus megnevezésének lekérése.
     *
     * @return Megnevezés.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Mező szöveg átalakítása az adott típus alapján.
     *
     * @param text Szöveg.
     * @return Átalakított érték.
     * @throws Exception Hiba esetén.
     */
    public Object convert(String text) throws Exception {

        // Null, empty or whitespace-only text converts to null for every type.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }

        if (this == BOOLEAN_TYPE) {

            // Matching ignores case; text other than the six accepted words leaves the switch and
            // ends in the final return null rather than an error.
            text = text.toLowerCase();

            switch (text) {
                case "igen":
                case "yes":
                case "1":
                    return true;
                case "nem":
                case "no":
                case "0":
                    return false;
            }

        } else if (this == INTEGER_TYPE) {

            // Text that is still not a valid integer after cleaning makes Integer.valueOf throw,
            // and the exception propagates to the caller.
            return Integer.valueOf(StringUtils.cleanNumberString(text));

        } else if (this == REAL_TYPE) {

            // A decimal comma becomes a dot before cleaning, so "3,5" is handed on as "3.5".
            return new BigDecimal(StringUtils.cleanNumberString(text.replace(",", ".")));

        } else if (this == TEXT_TYPE) {

            // Text is returned as given, without trimming.
            return text;

        } else if (this == DATE_TYPE) {

            // The date format is created on the first date conversion and then reused by every
            // later call.
            initDateFormat();
            return dateFormat.parse(text);

        }

        return null;

    }

    private static void initDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(Format.DEFAULT_DATE_FORMAT);
        }
    }

    @Override
    public String toString() {
        return description;
    }

}
