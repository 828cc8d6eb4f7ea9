/*
 * Turns address fields into text, either as a single comma-joined line or as a multi-line postal
 * block. The seven-argument toString handles the name and street and asks the four-argument
 * toString for the postcode/city/state part, choosing the order with equals on the passed locale.
 * toPostalString instead picks one of the private block builders by comparing the default locale
 * with ==. Each builder appends the name, street and city lines, then the upper-cased country
 * name. The country is written only when its code differs from the default locale's country. No
 * fields are kept; the only shared input is the default locale read from Language on each call.
 */
package net.norvoto.ws.system;

import net.norvoto.commons.Country;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;

/**
 * Formats addresses as one line or as postal blocks according to a locale; locales not handled
 * give only the name-free country part or an empty string.
 */
public class AddressTools {

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private AddressTools() {
    }

    /**
     * Single-line form: Hungarian puts the name, then the postcode and city, then the street; the
     * listed English and German-speaking locales put the street before the city. The country is
     * appended only when it differs from the default locale's country.
     */
    public static String toString(String country, String state, String postcode, String city, String street, String name, ExtendedLocale locale) {
        // A null locale falls back to the default locale, so callers may pass null to get the
        // application's layout.
        if (locale == null) {
            locale = Language.getDefaultLocale();
        }
        // The builder starts empty, so the name, when present, is the first text and gets no
        // separator before it.
        StringBuilder b = new StringBuilder();
        // Locales are matched with equals here, unlike toPostalString, which compares the default
        // locale by identity.
        if (Language.HU.equals(locale)) {
            if (name != null) {
                b.append(name);
            }
            if (city != null) {
                // State, postcode and city are sent through the four-argument toString only when
                // the city is non-null, so a postcode or state given without a city is dropped
                // from the line.
                StringUtils.appendToStringBuilder(b, toString(state, postcode, city, locale), ", ");
            }
            if (street != null) {
                StringUtils.appendToStringBuilder(b, street, ", ");
            }
        } else if (Language.US.equals(locale) || Language.GB.equals(locale) || Language.SR.equals(locale) || Language.ZA.equals(locale) || Language.CA.equals(locale) || Language.AU.equals(locale)
                   || Language.IN.equals(locale) || Language.AE.equals(locale) || Language.DE.equals(locale) || Language.AT.equals(locale) || Language.IE.equals(locale)) {
            if (name != null) {
                b.append(name);
            }
            // The street is passed even when null; this relies on appendToStringBuilder skipping
            // null values.
            StringUtils.appendToStringBuilder(b, street, ", ");
            // In this branch the street comes before the city part; for example a name, street and
            // "Berlin" with postcode "10115" under DE gives the name, the street, then "10115
            // Berlin", joined by ", ".
            if (city != null) {
                StringUtils.appendToStringBuilder(b, toString(state, postcode, city, locale), ", ");
            }
        }
        // Compared case-insensitively with the default locale's country code, so "hu" and "HU"
        // count as the same.
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, country, ", ");
        }
        return b.toString();
    }

    /**
     * Builds the city line; a separator is added only when text already exists and the next part
     * is non-empty, so no leading or doubled separators appear.
     */
    public static String toString(String state, String postcode, String city, ExtendedLocale locale) {
        // The same null fallback as the single-line form applies, so this method can be called
        // directly without a locale.
        if (locale == null) {
            locale = Language.getDefaultLocale();
        }
        StringBuilder b = new StringBuilder();
        if (Language.HU.equals(locale)) {
            if (postcode != null) {
                b.append(postcode);
            }
            if (city != null) {
                // Empty strings count as absent for the separator check. With postcode "" and city
                // "Budapest" the builder is still empty, so the result is "Budapest" with no
                // leading space.
                if (b.length() > 0 && city.length() > 0) {
                    b.append(" ");
                }
                b.append(city);
            }
        } else if (Language.US.equals(locale)) {
            // The US order is city, state, postcode, and each part adds its separator only when
            // something is already written.
            if (city != null) {
                b.append(city);
            }
            if (state != null) {
                if (b.length() > 0 && state.length() > 0) {
                    b.append(", ");
                }
                b.append(state);
            }
            if (postcode != null) {
                if (b.length() > 0 && postcode.length() > 0) {
                    // US style: "Springfield, IL 62701", or "Springfield, 62701" when there is no
                    // state.
                    if (state == null || state.length() == 0) {
                        b.append(", ");
                    } else {
                        b.append(' ');
                    }
                }
                b.append(postcode);
            }
        } else if (Language.CA.equals(locale) || Language.AU.equals(locale) || Language.IN.equals(locale)) {
            if (city != null) {
                b.append(city);
            }
            if (state != null) {
                if (b.length() > 0 && state.length() > 0) {
                    b.append(' ');
                }
                b.append(state);
            }
            if (postcode != null) {
                if (b.length() > 0 && postcode.length() > 0) {
                    b.append(' ');
                }
                b.append(postcode);
            }
        } else if (Language.SR.equals(locale) || Language.DE.equals(locale) || Language.AT.equals(locale)) {
            // Serbian, German and Austrian locales put the postcode before the city and ignore the
            // state, as Hungarian does; "10115" and "Berlin" give "10115 Berlin".
            if (postcode != null) {
                b.append(postcode);
            }
            if (city != null) {
                if (b.length() > 0 && city.length() > 0) {
                    b.append(" ");
                }
                b.append(city);
            }
        } else if (Language.GB.equals(locale) || Language.IE.equals(locale)) {
            if (city != null) {
                // b is always empty here, so no space is added before the city.
                if (b.length() > 0 && city.length() > 0) {
                    b.append(' ');
                }
                b.append(city);
            }
            if (postcode != null) {
                if (b.length() > 0 && postcode.length() > 0) {
                    b.append(' ');
                }
                b.append(postcode);
            }
        } else if (Language.ZA.equals(locale)) {
            if (city != null) {
                if (b.length() > 0 && city.length() > 0) {
                    b.append(' ');
                }
                b.append(city);
            }
            if (postcode != null) {
                if (b.length() > 0 && postcode.length() > 0) {
                    b.append(", ");
                }
                b.append(postcode);
            }
        } else if (Language.AE.equals(locale)) {
            if (city != null) {
                if (b.length() > 0 && city.length() > 0) {
                    b.append(" ");
                }
                b.append(city);
            }
        }
        // An unlisted locale leaves the builder empty, so "" is returned and the single-line
        // caller adds nothing for the city part.
        return b.toString();
    }

    /**
     * Chooses the layout by identity with the default locale rather than with a passed locale; an
     * unlisted locale gives "".
     */
    public static String toPostalString(String country, String state, String postcode, String city, String street, String name) {
        // The locale parameter is absent, so the layout always follows the default locale and
        // cannot be chosen per call.
        ExtendedLocale locale = Language.getDefaultLocale();
        if (locale == Language.HU) {
            return toAddressString_hu_HU(country, postcode, city, street, name);
        } else if (locale == Language.GB || locale == Language.IE) {
            return toAddressString_en_GB(country, postcode, city, street, name);
        } else if (locale == Language.US) {
            return toAddressString_en_US(country, state, postcode, city, street, name);
        } else if (locale == Language.SR) {
            return toAddressString_sr_RS(country, postcode, city, street, name);
        } else if (locale == Language.ZA) {
            return toAddressString_en_ZA(country, postcode, city, street, name);
        } else if (locale == Language.CA) {
            return toAddressString_en_CA(country, state, postcode, city, street, name);
        } else if (locale == Language.AU) {
            return toAddressString_en_AU(country, state, postcode, city, street, name);
        } else if (locale == Language.IN) {
            return toAddressString_en_IN(country, state, postcode, city, street, name);
        } else if (locale == Language.AE) {
            return toAddressString_ar_AE(country, postcode, city, street, name);
        } else if (locale == Language.DE) {
            return toAddressString_de(country, postcode, city, street, name);
        } else if (locale == Language.AT) {
            // Austria shares the German block layout.
            return toAddressString_de(country, postcode, city, street, name);
        }
        return "";
    }

    /**
     * Block order: name, city, street, then the postcode on its own line, with the country last.
     */
    private static String toAddressString_hu_HU(String country, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, city, "\n");
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        // The postcode is written only when the city is non-null, and it goes below the street.
        if (city != null) {
            StringUtils.appendToStringBuilder(b, postcode, "\n");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            // The country code becomes an upper-case country name on its own last line.
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * British and Irish blocks: name, street, city, and the postcode on a separate line after the
     * city.
     */
    private static String toAddressString_en_GB(String country, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, city, "\n");
            StringUtils.appendToStringBuilder(b, postcode, "\n");
        }
        // This country rule matches the single-line form: when the default locale's country is HU,
        // a country of "hu" or "HU" is left off the block.
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * German-style block: name, street, then the postcode with the city after it on one line.
     */
    private static String toAddressString_de(String country, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, postcode, "\n");
            // When the postcode is null or empty the city is joined with a newline rather than a
            // space, so it still begins its own line and is not glued to the street.
            StringUtils.appendToStringBuilder(b, city, StringUtils.isNullOrEmpty(postcode) ? "\n" : " ");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * This layout matches the British one: street above, and the city followed by the postcode on
     * a separate line.
     */
    private static String toAddressString_ar_AE(String country, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, city, "\n");
            StringUtils.appendToStringBuilder(b, postcode, "\n");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * South African blocks follow the same layout as the British and Emirati ones, with the
     * postcode on its own line below the city.
     */
    private static String toAddressString_en_ZA(String country, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, city, "\n");
            StringUtils.appendToStringBuilder(b, postcode, "\n");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    private static String toAddressString_en_US(String country, String state, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            // The state and postcode are appended only when the city is non-null, so without a
            // city they are left out of the block.
            StringUtils.appendToStringBuilder(b, city, "\n");
            // Gives e.g. "Springfield, IL 62701" on the city line.
            StringUtils.appendToStringBuilder(b, state, ", ");
            StringUtils.appendToStringBuilder(b, postcode, " ");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * The Canadian block is built in the same order and with the same separators as the US one,
     * "City, ST postcode".
     */
    private static String toAddressString_en_CA(String country, String state, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, city, "\n");
            StringUtils.appendToStringBuilder(b, state, ", ");
            StringUtils.appendToStringBuilder(b, postcode, " ");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * The Australian block repeats the US layout, so the state follows the city after a comma.
     */
    private static String toAddressString_en_AU(String country, String state, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, city, "\n");
            StringUtils.appendToStringBuilder(b, state, ", ");
            StringUtils.appendToStringBuilder(b, postcode, " ");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * The Indian block repeats the US layout, including the comma before the state and the space
     * before the postcode.
     */
    private static String toAddressString_en_IN(String country, String state, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, city, "\n");
            StringUtils.appendToStringBuilder(b, state, ", ");
            StringUtils.appendToStringBuilder(b, postcode, " ");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }

    /**
     * Serbian block: name, street, then the postcode line with the upper-cased city, so "11000"
     * and "Beograd" end as "11000 BEOGRAD".
     */
    private static String toAddressString_sr_RS(String country, String postcode, String city, String street, String name) {
        StringBuilder b = new StringBuilder();
        if (name != null) {
            b.append(name);
        }
        if (street != null) {
            StringUtils.appendToStringBuilder(b, street, "\n");
        }
        if (city != null) {
            StringUtils.appendToStringBuilder(b, postcode, "\n");
            // The city is upper-cased and follows the postcode on the same line.
            StringUtils.appendToStringBuilder(b, city == null || city.length() == 0 ? "" : city.toUpperCase(), " ");
        }
        if (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry())) {
            StringUtils.appendToStringBuilder(b, Country.getNameForCode(country).toUpperCase(), "\n");
        }
        return b.toString();
    }
}
