/*
 * Typed settings access built on three abstract methods: string get with a default, string set,
 * and remove. Each typed getter turns its default into a string, reads through get(String,
 * String), and parses the result; any exception, including a failed parse, returns the default.
 * Boxed getters pass a null default as null, so a missing key yields null. Booleans are stored as
 * "1" and "0". The setters use the same string forms the getters parse, so values round-trip.
 */
package net.norvoto.ws.general;

import java.math.BigDecimal;

public interface SimpleSettingsInterface {

    String get(String key, String defaultValue);

    default Enum get(String key, Enum defaultValue, Class<? extends Enum> type) {
        try {
            // Values are matched against constant names with Enum.valueOf. An unknown name throws
            // IllegalArgumentException, which returns the default.
            String value = get(key, defaultValue == null ? null : String.valueOf(defaultValue));
            return value == null ? null : Enum.valueOf(type, value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default byte get(String key, byte defaultValue) {
        try {
            // The default is stringified, so a missing key simply parses it back. A stored "abc",
            // an out-of-range "300", or a null from get throws NumberFormatException and returns
            // the default.
            return Byte.valueOf(get(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default Byte get(String key, Byte defaultValue) {
        try {
            // A stored value returns null only when the key is missing and the default is null.
            String value = get(key, defaultValue == null ? null : String.valueOf(defaultValue));
            return value == null ? null : Byte.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default short get(String key, short defaultValue) {
        try {
            return Short.valueOf(get(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default Short get(String key, Short defaultValue) {
        try {
            String value = get(key, defaultValue == null ? null : String.valueOf(defaultValue));
            return value == null ? null : Short.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default int get(String key, int defaultValue) {
        try {
            // Example: a stored "12" gives 12, while a stored "12.5" fails to parse and returns
            // the default.
            return Integer.valueOf(get(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default Integer get(String key, Integer defaultValue) {
        try {
            String value = get(key, defaultValue == null ? null : String.valueOf(defaultValue));
            return value == null ? null : Integer.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default long get(String key, long defaultValue) {
        try {
            return Long.valueOf(get(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default Long get(String key, Long defaultValue) {
        try {
            String value = get(key, defaultValue == null ? null : String.valueOf(defaultValue));
            return value == null ? null : Long.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default float get(String key, float defaultValue) {
        try {
            return Float.valueOf(get(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default Float get(String key, Float defaultValue) {
        try {
            String value = get(key, defaultValue == null ? null : String.valueOf(defaultValue));
            return value == null ? null : Float.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default double get(String key, double defaultValue) {
        try {
            return Double.valueOf(get(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default Double get(String key, Double defaultValue) {
        try {
            String value = get(key, defaultValue == null ? null : String.valueOf(defaultValue));
            return value == null ? null : Double.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default boolean get(String key, boolean defaultValue) {
        try {
            // Only exactly "1" is true. A stored "true" or "yes" reads as false, not as the
            // default.
            return "1".equals(get(key, defaultValue ? "1" : "0"));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    default Boolean get(String key, Boolean defaultValue) {
        try {
            String value = get(key, defaultValue == null ? null : (defaultValue ? "1" : "0"));
            // A present value is true only when it equals "1". A missing key with a null default
            // gives null.
            return value == null ? null : "1".equals(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Get BigDecimal value. If the stored value cannot be parsed, save and return the default value.
     */
    default BigDecimal get(String key, BigDecimal defaultValue) {
        try {
            // toPlainString keeps the default free of exponent notation, so it parses back to the
            // same value.
            String s = get(key, defaultValue == null ? null : defaultValue.toPlainString());
            return s == null ? null : new BigDecimal(s);
        } catch (Exception e) {
            set(key, defaultValue);
            // With a null default, the set call above removes the key in ExtendedProperties, which
            // treats a null value as removal.
            return defaultValue;
        }
    }

    void set(String key, String value);

    /**
     * Writes the enum's String.valueOf form, which the enum getter reads back as a constant name.
     * A null value is passed on as null.
     */
    default void set(String key, Enum value, Class<? extends Enum> type) {
        set(key, value == null ? (String) null : String.valueOf(value));
    }

    /**
     * String.valueOf produces exactly the text the matching getter parses with valueOf.
     */
    default void set(String key, byte value) {
        set(key, String.valueOf(value));
    }

    default void set(String key, Byte value) {
        set(key, value == null ? (String) null : String.valueOf(value));
    }

    default void set(String key, short value) {
        set(key, String.valueOf(value));
    }

    default void set(String key, Short value) {
        set(key, value == null ? (String) null : String.valueOf(value));
    }

    default void set(String key, int value) {
        set(key, String.valueOf(value));
    }

    default void set(String key, Integer value) {
        set(key, value == null ? (String) null : String.valueOf(value));
    }

    default void set(String key, long value) {
        set(key, String.valueOf(value));
    }

    default void set(String key, Long value) {
        set(key, value == null ? (String) null : String.valueOf(value));
    }

    default void set(String key, float value) {
        set(key, String.valueOf(value));
    }

    default void set(String key, Float value) {
        set(key, value == null ? (String) null : String.valueOf(value));
    }

    default void set(String key, double value) {
        set(key, String.valueOf(value));
    }

    default void set(String key, Double value) {
        set(key, value == null ? (String) null : String.valueOf(value));
    }

    /**
     * Writes "1" or "0", the only forms the boolean getters read as true or false.
     */
    default void set(String key, boolean value) {
        set(key, value ? "1" : "0");
    }

    default void set(String key, Boolean value) {
        set(key, value == null ? null : (value ? "1" : "0"));
    }

    /**
     * Stored without exponent, so new BigDecimal("1E+3") is saved as "1000". A null value passes
     * null on to set.
     */
    default void set(String key, BigDecimal value) {
        set(key, value == null ? null : value.toPlainString());
    }

    void remove(String key);
}
