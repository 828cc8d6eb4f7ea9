/*
 * Reads a UTF-8 CSV resource line by line, where each line holds postcode, city and optional
 * state. The last line read is kept and answered by the getters. A search consumes lines, so the
 * reader only moves forward.
 */
package net.norvoto.address.city;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Csv file alapján visszaadja az irsz - város értéket
 */
public class CityReader extends BufferedReader {

    private String[] array;

    public CityReader() throws UnsupportedEncodingException {
        // The resource name comes from Locale.toString, so the locale hu_HU opens
        // "cities_hu_HU.csv" next to this class.
        super(new InputStreamReader(CityReader.class.getResourceAsStream("cities_" + Locale.getDefault() + ".csv"), "UTF8"));
    }

    public CityReader(Locale locale) throws UnsupportedEncodingException {
        super(new InputStreamReader(CityReader.class.getResourceAsStream("cities_" + locale + ".csv"), "UTF8"));
    }

    public String[] next() throws IOException {
        String line = super.readLine();
        if (line != null) {
            // The limit of 3 keeps any further commas inside the state field, so
            // "1051,Budapest,Pest, x" gives the state "Pest, x".
            array = line.split(",", 3);
            return array.length > 0 ? array : null;
        }
        return null;
    }

    /**
     * Returns null for a line with no comma. After the end of input, the getters still report the
     * last line read.
     */
    public String getPostcode() {
        return array != null && array.length >= 2 ? array[0] : null;
    }

    public String getCityName() {
        return array != null && array.length >= 2 ? array[1] : null;
    }

    public String getStateName() {
        return array != null && array.length >= 3 ? array[2] : null;
    }

    /**
     * The search resumes from the current position, so a second call does not see lines passed by
     * the first. It returns false on a null or empty postcode without reading.
     */
    public boolean findForPostcode(String postcode) throws IOException {
        if (postcode != null && !postcode.isEmpty()) {
            while (next() != null) {
                if (postcode.equals(getPostcode())) {
                    return true;
                }
            }
        }
        return false;
    }

}
