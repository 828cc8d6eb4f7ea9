/*
 * Loads the whole postcode-to-city CSV for a locale into a HashMap through CityReader. The reader
 * is closed when loading ends.
 */
package net.norvoto.address.city;

import java.util.HashMap;
import java.util.Locale;

public class PostcodeCityMap extends HashMap<String, String> {

    public PostcodeCityMap() {
        this(Locale.getDefault());
    }

    public PostcodeCityMap(Locale locale) {
        try (CityReader reader = new CityReader(locale)) {
            while (reader.next() != null) {
                if (reader.getPostcode() != null && reader.getCityName() != null) {
                    // Lines without a city field are skipped. A repeated postcode keeps the city
                    // from its last line.
                    put(reader.getPostcode(), reader.getCityName());
                }
            }
        } catch (Exception e) {
            // Any read failure, including a missing resource, surfaces as an unchecked exception
            // from the constructor.
            throw new RuntimeException(e);
        }
    }

}
