/*
 * Parses free-text address into an Address by tokenising the text, finding a four-digit postcode
 * token, resolving it to a city and requiring the city's name as another token; the remaining
 * tokens, in order, become the street. Any exception is logged and turned into null, and null also
 * means no match.
 */
package net.norvoto.ws.customer.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.system.Log;

public class StreetAddressConverter {


    public static Address parse(String text) {
        try {
            text = text.trim();
            if (text == null || text.isEmpty()) return null;

            List<String> list = createList(text);

            // A single token cannot hold both postcode and city, so only lists of two or more are
            // searched; tokens are tried left to right and the first address built wins.
            if (list.size() > 1) {
                Pattern pattern = Pattern.compile("^[0-9]{4}$");
                Matcher matcher;
                String part;

                for (int i = 0; i < list.size(); i++) {
                    part = list.get(i);
                    matcher = pattern.matcher(part);
                    if (matcher.matches()) {
                        // Search city with full postcode...
                        City city = City.findForPostcode(part);
                        if (city != null && city.getCityName() != null && !city.getCityName().isEmpty()) {
                            Address address = buildAddress(list, i, city);
                            if (address != null) return address;
                        }

                        // Search city with zero postcode...
                        String modifiedPart = part.substring(0, 2) + "00";
                        city = City.findForPostcode(modifiedPart);
                        if (city != null && city.getCityName() != null && !city.getCityName().isEmpty()) {
                            city.setPostcode(part);
                            Address address = buildAddress(list, i, city);
                            if (address != null) return address;
                        }
                    }
                }
            }

            return null;
        } catch (Exception e) {
            Log.error("Parse address: '" + text + "'", e);
            return null;
        }
    }



    private static Address buildAddress(List<String> list, int i, City city) {
        StringBuilder street;
        for (int j = 0; j < list.size(); j++) {
            // Search city name
            if ((i != j) && (list.get(j).equals(city.getCityName()))) {
                street = new StringBuilder();
                for (int k = 0; k < list.size(); k++) {
                    if (k != i && k != j) {
                        if (street.length() > 0) street.append(" ");
                        street.append(list.get(k));
                    }
                }

                Address address = new Address();
                address.setCity(city);
                address.setStreet(street.toString());
                return address;
            }
        }
        return null;
    }



    private static List<String> createList(String text) {
        List<String> list = new ArrayList<>(Arrays.asList(replaceIllegalCharacters(text).split(" ")));
        Iterator<String> i = list.iterator();
        while (i.hasNext()) {
            // Consecutive separators, such as ", " becoming two spaces, leave empty tokens, which
            // are removed here.
            if (i.next().isEmpty()) i.remove();
        }
        return list;
    }



    private static String replaceIllegalCharacters(String text) {
        return text.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll(",", " ");
    }

}
