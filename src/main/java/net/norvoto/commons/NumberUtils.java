package net.norvoto.commons;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberUtils {

    /**
     * Pattern "##%" parses "15%" as 0.15.
     */
    public static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("##%");


    /**
     * Helper method, which ignores scale when comparing two BigDecimal (uses compareTo).
     */
    public static boolean scaleSafeEquals(BigDecimal a, BigDecimal b) {
        if (a == null && b == null) {
            return true;
        }
        if (a != null && b != null) {
            // compareTo ignores scale, so 1.0 and 1.00 are equal here, while equals would differ.
            return a.compareTo(b) == 0;
        }
        return false;
    }

    /**
     * Helper method, which ignores scale when comparing a number with a BigDecimal (uses compareTo).
     */
    public static boolean scaleSafeEquals(Number a, BigDecimal b) {
        if (a == null && b == null) {
            return true;
        }
        if (a != null && b != null) {
            // Converts via double, so values without an exact binary form, such as 0.1f, may not
            // compare equal to their decimal spelling.
            return BigDecimal.valueOf(a.doubleValue()).compareTo(b) == 0;
        }
        return false;
    }

    /**
     * Parses percentage which can have both decimal or string format. Values
     * up to 1 are taken as fractions, larger values as percents
     * (1.05 -> 1%, 105 -> 105%), and strings containing '%' are parsed as percents.
     *
     * @param value String value of percentage
     * @return value
     */
    public static BigDecimal parsePercent(String value) {
        if (value != null) {
            if (Tools.isDigital(value)) {
                BigDecimal decimalValue = new BigDecimal(value);
                // Negative values are rejected with null.
                if (decimalValue.compareTo(BigDecimal.ZERO) < 0) {
                    return null;
                }
                if (decimalValue.compareTo(BigDecimal.ZERO) == 0) {
                    return decimalValue;
                }
                // Values from 0 to 1 inclusive are already fractions and kept as is, e.g. "0.5" is
                // 50% and "1" is 100%.
                if (decimalValue.compareTo(BigDecimal.ONE) <= 0) {
                    return decimalValue;
                }
                // Values above 1 are percents: "105" becomes 1.05; "1.05" becomes 0.01 with
                // two-decimal HALF_UP rounding.
                return decimalValue.divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
            } else {
                try {
                    // Non-numeric text is accepted only when it contains a percent sign.
                    if (!value.contains("%")) {
                        return null;
                    }
                    // Spaces are removed first, so "15 %" parses; the result is a fraction at
                    // scale 2, e.g. 0.15.
                    return new BigDecimal(PERCENT_FORMAT.parse(value.replaceAll(" ", "")).doubleValue()).setScale(2, RoundingMode.HALF_UP);
                } catch (ParseException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static BigDecimal convertToBigDecimal(Number number) {
        if (number == null) {
            return null;
        }
        // Integral types go through longValue to avoid double rounding of large longs.
        if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte) {
            return BigDecimal.valueOf(number.longValue());
        }
        return BigDecimal.valueOf(number.doubleValue());
    }
}
