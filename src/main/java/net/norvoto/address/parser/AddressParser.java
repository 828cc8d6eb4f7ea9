/*
 * Splits free address text into tokens, finds a four-digit postcode token and resolves its city
 * through PostcodeCityMap, first exactly and then by the first two digits plus "00". The match
 * only counts if the city name also appears as its own token. The street is then the remaining
 * tokens joined by spaces. Results stay in fields that the getters read after parse, so an
 * instance holds the state of one run.
 */
package net.norvoto.address.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.norvoto.address.city.PostcodeCityMap;

/**
 * Tetszőleges cím-szöveg kinyerése irányítószám alapján, majd a maradékból
 * utcanevének kivételével.
 *
 */
public class AddressParser {

    private final PostcodeCityMap postcodeCityMap;

    /**
     * A failed parse keeps the postcode of an earlier success and leaves city and address from the
     * last lookup tried, so callers should check isSuccess before reading the other getters.
     */
    private boolean success = false;
    private String postcode = null;
    private String city = null;
    private String address = null;

    public AddressParser(Locale locale) {
        postcodeCityMap = new PostcodeCityMap(locale);
    }

    public AddressParser() {
        postcodeCityMap = new PostcodeCityMap(Locale.getDefault());
    }

    public boolean parse(String addressText) {
        if (addressText != null) {
            addressText = addressText.trim();
        }
        if (addressText == null || addressText.isEmpty()) {
            success = false;
            return false;
        } else {
            List<String> list = createList(addressText);
            // At least two tokens are needed, because the postcode and the city must be separate
            // tokens.
            if (list.size() > 1) {
                //
                // IRSZ-re keresés számból 4 karakteren
                //
                Pattern pattern = Pattern.compile("^[0-9]{4}$");
                for (int i = 0; i < list.size(); i++) {
                    String part = list.get(i);
                    Matcher matcher = pattern.matcher(part);
                    if (matcher.matches()) {
                        //
                        // Város keresés
                        //
                        city = postcodeCityMap.get(part);
                        if (city != null && !city.isEmpty()) {
                            address = buildStreet(list, i, city);
                            if (address != null) {
                                postcode = part;
                                success = true;
                                return true;
                            }
                        }
                        //
                        // Első két számjegy + 00 alapján
                        //
                        String modifiedPart = part.substring(0, 2) + "00";
                        city = postcodeCityMap.get(modifiedPart);
                        if (city != null && !city.isEmpty()) {
                            address = buildStreet(list, i, city);
                            if (address != null) {
                                postcode = part;
                                success = true;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        success = false;
        return false;
    }

    /**
     * Returns the tokens other than the postcode at i and the first other token equal to cityName,
     * case-sensitively, joined by single spaces. It returns null when no such city token exists.
     * With only a postcode and a city, it returns an empty string, which still counts as success.
     */
    private String buildStreet(List<String> list, int i, String cityName) {
        for (int j = 0; j < list.size(); j++) {
            if (i != j) {
                if (list.get(j).equals(cityName)) {
                    //
                    // Irsz és város nélküli cím
                    //
                    StringBuilder street = new StringBuilder();
                    for (int k = 0; k < list.size(); k++) {
                        if (k != i && k != j) {
                            if (street.length() > 0) {
                                street.append(" ");
                            }
                            street.append(list.get(k));
                        }
                    }
                    // Example: ["1051","Budapest","Fő","utca","1."] with i=0 and city "Budapest"
                    // gives "Fő utca 1.".
                    return street.toString();
                }
            }
        }
        return null;
    }

    private List<String> createList(String text) {
        // The list is copied into an ArrayList because Arrays.asList is fixed-size and iterator
        // removal would throw. Empty entries come from runs of separators, such as ", " becoming
        // two spaces.
        List<String> list = new ArrayList<>(Arrays.asList(replaceIllegalCharacters(text).split(" ")));
        Iterator<String> i = list.iterator();
        while (i.hasNext()) {
            if (i.next().isEmpty()) {
                i.remove();
            }
        }
        return list;
    }

    private String replaceIllegalCharacters(String text) {
        // Line breaks and commas become spaces so that splitting on a single space separates them.
        // Tabs and a lone carriage return are left in place.
        return text
                .replaceAll("\r\n", " ")
                .replaceAll("\n", " ")
                .replaceAll(",", " ");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

}
