package net.norvoto.commons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A country by its ISO 3166 two-letter code; its name is in the default locale's language.
 */
public class Country implements Comparable<Country> {

    /** Member states of the European Union. */
    private static final Set<String> EU_MEMBERS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GR", "HR", "HU",
            "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK"));

    private static List<Country> list;

    public final String code;
    public final String name;

    public Country(String code) {
        this.code = code.toUpperCase();
        this.name = getNameForCode(this.code);
    }

    /** Every country, ordered by name. */
    public static synchronized List<Country> getList() {
        if (list == null) {
            List<Country> l = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                l.add(new Country(code));
            }
            Collections.sort(l);
            list = Collections.unmodifiableList(l);
        }
        return list;
    }

    /** The country's name for the code; the code itself when it is unknown, null for null. */
    public static String getNameForCode(String code) {
        if (code == null) {
            return null;
        }
        String name = new Locale("", code.trim().toUpperCase()).getDisplayCountry();
        return name.isEmpty() ? code : name;
    }

    public static boolean isEuMember(String code) {
        return code != null && EU_MEMBERS.contains(code.trim().toUpperCase());
    }

    @Override
    public int compareTo(Country o) {
        return name.compareTo(o.name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Country && ((Country) o).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
