/*
 * Gives static, application-wide number, currency, date, time and period formatting on top of
 * locale-dependent patterns from the WsBundle resource bundle. Each format kind has a registry
 * that maps a key to a FormatElement holding a default pattern and a lazily built formatter. The
 * pattern actually used is looked up in Settings under "format.<kind>.<key>.<JVM default locale>",
 * with the bundle pattern as fallback. reset() drops the cached formatters so they are rebuilt
 * from Settings on next use. Monetary rounding and tolerance checks share two step sizes,
 * precision and cashPrecision, which are loaded once from the bundle at class initialization.
 */
package net.norvoto.ws.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

/**
 * Format utilities
 * 
 */

public final class Format {
    
    /**
     * Read once from the bundle when the class loads; each is registered below as the default
     * pattern of a built-in key and can be overridden per locale through Settings.
     */
    public static final String DEFAULT_DECIMAL_EDITOR_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_DECIMAL_EDITOR_PATTERN");
    public static final String DEFAULT_DECIMAL_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_DECIMAL_PATTERN");
    public static final String DEFAULT_CURRENCY_EDITOR_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_CURRENCY_EDITOR_PATTERN");
    public static final String DEFAULT_CURRENCY_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_CURRENCY_PATTERN");
    public static final String DEFAULT_PRINTOUT_QUANTITY_FORMAT = WsBundle
            .getString("FORMAT_PRINTOUT_QUANTITY_PATTERN");
    public static final String DEFAULT_PRINTOUT_CURRENCY_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_PRINTOUT_CURRENCY_PATTERN");
    
    public static final String DEFAULT_DATE_EDITOR_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_DATE_EDITOR_PATTERN");
    
    public static final String DEFAULT_DATE_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_DATE_PATTERN");
    /**
     * Fixed and not localized; because fields run from largest to smallest unit with zero padding,
     * strings in this format sort in chronological order.
     */
    public static final String DEFAULT_FILE_DATE_FORMAT = "yyyy-MM-dd-HH-mm";
    public static final String DEFAULT_TIME_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_TIME_PATTERN");
    public static final String DEFAULT_DATE_TIME_FORMAT = WsBundle
            .getString("FORMAT_DEFAULT_DATE_TIME_PATTERN");
    
    public static final String DEFAULT_GPS_COORDINATES_FORMAT = WsBundle.getString("DEFAULT_GPS_COORDINATE_FORMAT");
    
    public static final char DEFAULT_GROUPING_SEPARATOR = 0x0020; // space
    
    /**
     * Fallback formatters returned for keys missing from the registries. They are created on the
     * first miss, shared by all such callers, and reset() does not clear them.
     */
    private static DecimalFormat defaultDecimalFormat = null;
    private static SimpleDateFormat defaultDateFormat = null;
    private static SimpleDateFormat defaultTimeFormat = null;
    private static SimpleDateFormat defaultDateTimeFormat = null;
    /**
     * Filled on first call from the Language default locale and kept for the life of the class;
     * reset() does not clear them.
     */
    private static String currencySuffix = null;
    private static String standardCurrencySuffix = null;
    
    /**
     * Registries by key; the first registration of a key wins, so the built-ins added in the
     * static block cannot be replaced later.
     */
    private static final Map<String, FormatElement> DATE_FORMATS = new HashMap<String, FormatElement>();
    private static final Map<String, FormatElement> TIME_FORMATS = new HashMap<String, FormatElement>();
    private static final Map<String, FormatElement> DATE_TIME_FORMATS = new HashMap<String, FormatElement>();
    private static final Map<String, FormatElement> DECIMAL_FORMATS = new HashMap<String, FormatElement>();
    
    private static final GpsCoordinatesFormat GPS_COORDINATE_FORMAT = new GpsCoordinatesFormat(DEFAULT_GPS_COORDINATES_FORMAT);
    
    /**
     * ONE means whole units until the bundle supplies a positive step such as 0.01; a missing or
     * invalid bundle value keeps ONE.
     */
    private static BigDecimal precision = BigDecimal.ONE;
    private static BigDecimal cashPrecision = BigDecimal.ONE;
    
    static {
        // Static initializers run in textual order, so the DEFAULT_* patterns and the maps already
        // exist here and the built-in keys are registered before any caller can add its own.
        addDecimalFormat("decimalEditor", DEFAULT_DECIMAL_EDITOR_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_NUMBER_EDITOR"), true);
        addDecimalFormat("decimal", DEFAULT_DECIMAL_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_NUMBER"), false);
        addDecimalFormat("currencyEditor", DEFAULT_CURRENCY_EDITOR_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_CURRENCY_EDITOR"), true);
        addDecimalFormat("currency", DEFAULT_CURRENCY_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_CURRENCY"), false);
        addDecimalFormat("paperCurrency", DEFAULT_PRINTOUT_CURRENCY_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_PRINTOUT_CURRENCY"), false);
        addDecimalFormat("printoutItemQuantity",
                DEFAULT_PRINTOUT_QUANTITY_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_PRINTOUT_QUANTITY"), false);
        addDateFormat("dateEditor", DEFAULT_DATE_EDITOR_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_DATE_EDITOR"), true);
        addDateFormat("date", DEFAULT_DATE_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_DATE"), true);
        addTimeFormat("time", DEFAULT_TIME_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_TIME"), false);
        addDateTimeFormat("dateTime", DEFAULT_DATE_TIME_FORMAT,
                WsBundle.getString("FORMAT_GENERAL_DATE_TIME"), false);
        
        // A non-numeric value makes Double.valueOf throw and NaN makes BigDecimal.valueOf throw;
        // both are caught and logged, and the earlier default stays in place.
        try {
            String s = WsBundle.getString("FORMAT_PRECISION");
            Double d = Double.valueOf(s);
            if(d <= 0) {
                Log.error("Invalid precision for locale " + Language.getDefaultLocale());
            } else {
                // BigDecimal.valueOf goes through the double's string form, so a bundle value
                // "0.010" becomes 0.01 with scale 2.
                precision = BigDecimal.valueOf(d);
            }
        } catch(Exception e) {
            Log.error("Load precision for locale " + Language.getDefaultLocale(), e);
        }
        try {
            String s = WsBundle.getString("FORMAT_CASH_PRECISION");
            Double d = Double.valueOf(s);
            if(d <= 0) {
                Log.error("Invalid cash precision for locale " + Language.getDefaultLocale());
            } else {
                // Unlike precision, the bundle text is used directly, so its written scale is
                // kept: "0.050" gives scale 3 and getCashFormat then shows three fraction digits.
                cashPrecision = new BigDecimal(s);
            }
        } catch(Exception e) {
            Log.error("Load precision for locale " + Language.getDefaultLocale(), e);
        }
    }

    private Format() {
    }
    
    /**
     * Builds prefix, then the formatted number, then a space and the suffix only when the suffix
     * is non-empty; with an empty prefix and suffix "EUR" the value 12.5 under pattern "0.00"
     * gives "12.50 EUR". The currency comes from Language's default locale, not the JVM locale
     * used for pattern lookup.
     */
    public static String formatCurrency(BigDecimal value,
            DecimalFormat format) {
        Currency currency = Language.getDefaultLocale().getCurrency();
        String suffix = CurrencyCode.getSuffix(currency);
        return CurrencyCode.getPrefix(currency)
                + format.format(value)
                + (StringUtils.isNullOrEmpty(suffix) ? "" : " " + suffix);
    }

    /**
     * Leaves out any suffix, so only the prefix side of the currency sign appears.
     */
    public static String formatCurrencyWithPrefix(BigDecimal value,
            DecimalFormat format) {
        return CurrencyCode.getPrefix(Language.getDefaultLocale().getCurrency())
                + format.format(value);
    }

    /**
     * Same assembly as formatCurrency, but always with the "paperCurrency" formatter.
     */
    public static String formatPrintoutCurrency(BigDecimal value) {
        Currency currency = Language.getDefaultLocale().getCurrency();
        String suffix = CurrencyCode.getSuffix(currency);
        return CurrencyCode.getPrefix(currency)
                + getPrintoutCurrencyFormat().format(value)
                + (StringUtils.isNullOrEmpty(suffix) ? "" : " " + suffix);
    }

    public static String formatPrintoutCurrencyWithPrefix(BigDecimal value) {
        return CurrencyCode.getPrefix(
            Language.getDefaultLocale().getCurrency()) +
                getPrintoutCurrencyFormat().format(value);
    }
    
    public static boolean hasCurrencySuffix() {
    	return CurrencyCode.hasSuffix(Language.getDefaultLocale().getCurrency());
    }
    
    /**
     * Only the first call consults the locale; later calls return the cached value even if the
     * default locale has changed since.
     */
    public static String getCurrencySuffix() {
        if(currencySuffix == null)
            currencySuffix = getCurrencySuffix(Language.getDefaultLocale());
        return currencySuffix;
    }
    
    public static String getCurrencySuffix(ExtendedLocale locale) {
    	return CurrencyCode.getSuffix(locale.getCurrency());
    }

    public static String getStandardCurrencySuffix() {
        if(standardCurrencySuffix == null)
            standardCurrencySuffix =
                getStandardCurrencySuffix(Language.getDefaultLocale());
        return standardCurrencySuffix;
    }

    public static String getStandardCurrencySuffix(ExtendedLocale locale) {
    	return CurrencyCode.getStandardSign(locale.getCurrency());
    }
    
    public static SimpleDateFormat getDateEditorFormat() {
        return getDateFormat("dateEditor");
    }

    public static SimpleDateFormat getDateFormat() {
        return getDateFormat("date");
    }
    
    /**
     * Unknown keys get the shared fallback built from DEFAULT_DATE_FORMAT without consulting
     * Settings. Known keys build their formatter once from Settings, with the element's default
     * pattern as fallback, e.g. key "date" under JVM locale en_US reads "format.date.date.en_US",
     * and keep it on the element until reset().
     */
    public static SimpleDateFormat getDateFormat(String key) {
        FormatElement e = DATE_FORMATS.get(key);
        if (e == null)
            return defaultDateFormat == null ? (defaultDateFormat = new SimpleDateFormat(
                    DEFAULT_DATE_FORMAT)) : defaultDateFormat;
        Object f = e.getFormatter();
        if (f == null) {
            f = new SimpleDateFormat(Settings.getInstance().get(
                    "format.date." + key + "." + Locale.getDefault().toString(),
                    e.getDefaultPattern()));
            e.setFormatter(f);
        }
        return (SimpleDateFormat) f;
    }

    public static String getDateEditorPattern() {
        return getDatePattern("dateEditor");
    }

    public static String getDatePattern() {
        return getDatePattern("date");
    }

    /**
     * Uses the same Settings key as getDateFormat but reads it on every call instead of caching,
     * so it can show a newer pattern than a formatter built before reset() was called.
     */
    public static String getDatePattern(String key) {
        FormatElement e = DATE_FORMATS.get(key);
        if (e == null)
            return DEFAULT_DATE_FORMAT;
        return Settings.getInstance().get(
                "format.date." + key + "." + Locale.getDefault().toString(),
                e.getDefaultPattern());
    }
    
    public static String getGpsCoordinatePattern() {
        return DEFAULT_GPS_COORDINATES_FORMAT;
    }
    
    public static GpsCoordinatesFormat getGpsCoordinateFormat() {
        return GPS_COORDINATE_FORMAT;
    }

    /**
     * A duplicate key is ignored, so the first name, default pattern and editing flag stay in
     * effect.
     */
    public static void addDateFormat(String key, String defaultFormat, String name,
            boolean forEditing) {
        if (!DATE_FORMATS.containsKey(key))
            DATE_FORMATS.put(key,
                    new FormatElement(name, key, defaultFormat, forEditing));
    }
    
    public static SimpleDateFormat getTimeFormat() {
        return getTimeFormat("time");
    }
    
    /**
     * Follows getDateFormat's scheme, with Settings keys under "format.time.".
     */
    public static SimpleDateFormat getTimeFormat(String key) {
        FormatElement e = TIME_FORMATS.get(key);
        if (e == null)
            return defaultTimeFormat == null ? (defaultTimeFormat = new SimpleDateFormat(
                    DEFAULT_TIME_FORMAT)) : defaultTimeFormat;
        Object f = e.getFormatter();
        if (f == null) {
            f = new SimpleDateFormat(Settings.getInstance().get(
                    "format.time." + key + "." + Locale.getDefault().toString(),
                    e.getDefaultPattern()));
            e.setFormatter(f);
        }
        return (SimpleDateFormat) f;
    }
    
    public static SimpleDateFormat getDateTimeFormat() {
        return getDateTimeFormat("dateTime");
    }
    
    /**
     * Follows getDateFormat's scheme, with Settings keys under "format.dateTime.".
     */
    public static SimpleDateFormat getDateTimeFormat(String key) {
        FormatElement e = DATE_TIME_FORMATS.get(key);
        if (e == null)
            return defaultDateTimeFormat == null ? (defaultDateTimeFormat = new SimpleDateFormat(
                    DEFAULT_DATE_TIME_FORMAT)) : defaultDateTimeFormat;
        Object f = e.getFormatter();
        if (f == null) {
            f = new SimpleDateFormat(Settings.getInstance().get(
                    "format.dateTime." + key + "." + Locale.getDefault().toString(),
                    e.getDefaultPattern()));
            e.setFormatter(f);
        }
        return (SimpleDateFormat) f;
    }
    
    public static String getTimePattern() {
        return getTimePattern("time");
    }
    
    public static String getTimePattern(String key) {
        FormatElement e = TIME_FORMATS.get(key);
        if (e == null)
            return DEFAULT_TIME_FORMAT;
        return Settings.getInstance().get(
                "format.time." + key + "." + Locale.getDefault().toString(),
                e.getDefaultPattern());
    }
    
    public static void addTimeFormat(String key, String defaultFormat, String name,
            boolean forEditing) {
        if (!TIME_FORMATS.containsKey(key))
            TIME_FORMATS.put(key,
                    new FormatElement(name, key, defaultFormat, forEditing));
    }
    
    public static void addDateTimeFormat(String key, String defaultFormat, String name,
            boolean forEditing) {
        if (!DATE_TIME_FORMATS.containsKey(key))
            DATE_TIME_FORMATS.put(key,
                    new FormatElement(name, key, defaultFormat, forEditing));
    }
    
    public static DecimalFormat getDecimalEditorFormat() {
        return getDecimalFormat("decimalEditor");
    }

    public static DecimalFormat getDecimalFormat() {
        return getDecimalFormat("decimal");
    }

    public static DecimalFormat getCurrencyEditorFormat() {
        return getDecimalFormat("currencyEditor");
    }

    /**
     * Returns a new instance on each call, built for the JVM default locale. Fraction digits are
     * fixed to the scale of cashPrecision: 0.05 gives exactly two, and the default ONE gives none.
     */
    public static NumberFormat getCashFormat() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(cashPrecision.scale());
        numberFormat.setMinimumFractionDigits(cashPrecision.scale());
        return numberFormat;
    }
    
    public static DecimalFormat getCurrencyFormat() {
        return getDecimalFormat("currency");
    }

    public static DecimalFormat getPrintoutCurrencyFormat() {
        return getDecimalFormat("paperCurrency");
    }

    /**
     * Both the fallback and the keyed formatters are set to HALF_UP instead of DecimalFormat's
     * default HALF_EVEN, so BigDecimal 2.345 with pattern "0.00" gives 2.35 rather than 2.34.
     */
    public static DecimalFormat getDecimalFormat(String key) {
        FormatElement e = DECIMAL_FORMATS.get(key);
        if (e == null) {
            if (defaultDecimalFormat == null) {
                defaultDecimalFormat = new DecimalFormat(DEFAULT_DECIMAL_FORMAT);
                defaultDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            }
            return defaultDecimalFormat;
        }
        Object f = e.getFormatter();
        if (f == null) {
            f = new DecimalFormat(Settings.getInstance().get(
                    "format.decimal." + key + "." + Locale.getDefault().toString(),
                    e.getDefaultPattern()));
            ((DecimalFormat) f).setRoundingMode(RoundingMode.HALF_UP);
            e.setFormatter(f);
        }
        return (DecimalFormat) f;
    }

    public static String getDecimalEditorPattern() {
        return getDecimalPattern("decimalEditor");
    }

    public static String getDecimalPattern() {
        return getDecimalPattern("decimal");
    }

    public static String getCurrencyEditorPattern() {
        return getDecimalPattern("currencyEditor");
    }

    public static String getCurrencyPattern() {
        return getDecimalPattern("currency");
    }

    public static String getPrintoutCurrencyPattern() {
        return getDecimalPattern("paperCurrency");
    }

    /**
     * Returns DEFAULT_DECIMAL_FORMAT for unknown keys, matching the pattern of the fallback
     * formatter in getDecimalFormat.
     */
    public static String getDecimalPattern(String key) {
        FormatElement e = DECIMAL_FORMATS.get(key);
        if (e == null)
            return DEFAULT_DECIMAL_FORMAT;
        return Settings.getInstance().get(
                "format.decimal." + key + "." + Locale.getDefault().toString(),
                e.getDefaultPattern());
    }

    public static void addDecimalFormat(String key, String defaultFormat,
            String name, boolean forEditing) {
        if (!DECIMAL_FORMATS.containsKey(key))
            DECIMAL_FORMATS.put(key,
                    new FormatElement(name, key, defaultFormat, forEditing));
    }

    /**
     * Returns a sorted copy ordered by FormatElement's natural ordering; changes to the copy do
     * not affect the registry.
     */
    public static Collection<FormatElement> getDateFormats() {
        return new TreeSet<FormatElement>(DATE_FORMATS.values());
    }
    
    public static Collection<FormatElement> getTimeFormats() {
        return new TreeSet<FormatElement>(TIME_FORMATS.values());
    }
    
    public static Collection<FormatElement> getDateTimeFormats() {
        return new TreeSet<FormatElement>(DATE_TIME_FORMATS.values());
    }

    public static Collection<FormatElement> getDecimalFormats() {
        return new TreeSet<FormatElement>(DECIMAL_FORMATS.values());
    }

    /**
     * Only the cached formatters on registered elements are cleared, so the next getter call
     * rebuilds them from current Settings. The fallback formatters and currency suffix caches are
     * left as they are.
     */
    public static void reset() {
        for (FormatElement e : DECIMAL_FORMATS.values())
            e.setFormatter(null);
        for (FormatElement e : DATE_FORMATS.values())
            e.setFormatter(null);
        for (FormatElement e : TIME_FORMATS.values())
            e.setFormatter(null);
        for (FormatElement e : DATE_TIME_FORMATS.values())
            e.setFormatter(null);
    }
    
    // Formatting Period
    public static String period(Date d1, Date d2, boolean exact) {
        // The result is positive when d2 is after d1.
        return period(d1.getTime(), d2.getTime(), exact);
    }    
    
    public static String period(long d1, long d2, boolean exact) {
        // A negative difference gets a "- " prefix from the final step of period(long, boolean,
        // boolean).
        return period(d2 - d1, exact, false);
    }

    public static String period(long p, boolean exact) {
        return period(p, exact, false);
    }
    
    /**
     * Works on the absolute value and records the sign separately. The exact branch splits
     * milliseconds into years, months, days and hours, while the other branch picks one rounded
     * unit. An empty result becomes FORMAT_NOW; otherwise sign prepends "+" to positive periods,
     * and negative ones always get "- ".
     */
    public static String period(long p, boolean exact, boolean sign) {
        String period = "";
        boolean positive = p >= 0;
        p = Math.abs(p);
        if(exact) {
            StringBuilder s = new StringBuilder();        
            String yearStr = "";
            String monthStr = "";
            String dayStr = "";
            String hourStr = "";
            // Trace for 400 days and 5 hours, 34578000000 ms: 1 year leaves 3020400000, 1 month
            // leaves 390600000, 4 days leave 45000000, and 12 hours follow. The remaining minutes
            // are dropped and zero units become empty strings.
            long l = p;
            // a year is 365.25 days, a month is a twelfth of that
            int year = (int)(l / 31557600000L);
            if(year > 0)
                yearStr = year + " " + WsBundle.getString("YEAR") + " ";
            l = l % 31557600000L;
            int month = (int)(l / 2629800000L);
            if(month > 0)
                monthStr = month + " " + WsBundle.getString("MONTH") + " ";
            l = l % 2629800000L;            
            int day = (int)(l / 86400000L);
            if(day > 0)
                dayStr = day + " " + WsBundle.getString("DAY") + " ";
            l = l % 86400000L;            
            int hour = (int)(l / 3600000L);
            if(hour > 0)
                hourStr = hour + " " + WsBundle.getString("HOURS");
            Formatter f = new Formatter(s);
            // The bundle pattern decides the order and spacing of the four unit strings; the year,
            // month and day strings carry a trailing space and the hour string does not.
            f.format(WsBundle.getString("FORMAT_EXACT_PERIOD_PATTERN"), 
                    yearStr, monthStr, dayStr, hourStr);
            // Trimming removes the spaces left by empty or trailing units, so a period under one
            // hour can end up empty and fall back to FORMAT_NOW.
            period = s.toString().trim();
        } else {
            // Works in whole hours, so anything below one hour leaves every count at zero and the
            // result becomes FORMAT_NOW. The counts het, honap and ev are rounded from the whole
            // days in nap, not truncated.
            long d = p / 3600000L;
            long ora = Math.abs(d);
            long nap = Math.abs(d / 24);
            long het = Math.round(nap / 7.);
            long honap = Math.round(nap / 30.);
            long ev = Math.round(nap / 365.);
            
            // Picks the first matching unit: 5 days gives "5 DAY", 20 days gives het round(2.86)=3
            // weeks, 100 days gives honap round(3.33)=3 months, and 800 days gives ev
            // round(2.19)=2 years.
            if(ora < 24 && ora > 0) {
                period = ora + " " + WsBundle.getString("HOUR");
            } else if(nap < 14 && nap > 0) {
                period = nap + " " + WsBundle.getString("DAY");
            } else if(nap < 62 && het > 0) {
                period = het + " " + WsBundle.getString("WEEK");
            } else if(nap < 730 && honap > 0) {
                period = honap + " " + WsBundle.getString("MONTH");
            } else if(ev > 0) {
                period = (Math.round(nap / 365.)) + " " + WsBundle.getString("YEAR");
            }
        }
        if(period.isEmpty()) {
            return WsBundle.getString("FORMAT_NOW");
        } else {
            if(sign) {
                return positive ? "+" + period : "- " + period;
            } else {
                return positive ? period : "- " + period;
            }
        }
    }
    
    public static BigDecimal getPrecision() {
        return precision;
    }
    
    public static BigDecimal getCashPrecision() {
        return cashPrecision;
    }
    
    /**
     * True only for a non-null value that is an exact multiple of precision; with 0.05, 12.35
     * passes and 12.37, which leaves a remainder of 0.02, fails.
     */
    public static boolean hasPrecision(BigDecimal value) {
        if(value != null) {
            if(value.remainder(precision).compareTo(BigDecimal.ZERO) == 0)
                return true;
        }
        return false;
    }
    
    public static boolean hasCashPrecision(BigDecimal value) {
        if(value != null) {
            if(value.remainder(cashPrecision).compareTo(BigDecimal.ZERO) == 0)
                return true;
        }
        return false;
    }
    
    /**
     * Tolerance check in double arithmetic; a null on either side gives false.
     */
    public static boolean hasPrecision(Double a, Double b) {
        if(a != null && b != null) {
            if(Math.abs(a - b) <= precision.doubleValue())
                return true;
        }
        return false;
    }
    
    //BigDecimal
    public static boolean hasPrecision(
            BigDecimal a, BigDecimal b) {
        if(a != null && b != null) {
            // True when the two values differ by at most precision; with 0.01, 10.004 and 10.00
            // match.
            if(a.add(b.negate()).abs().compareTo(precision) <= 0)
                return true;
        }
        return false;
    }
    
    /**
     * Returns b when it lies within precision of a and a otherwise, so nearly equal values are
     * replaced by b; a null argument always yields a.
     */
    public static Double clarify(Double a, Double b) {
        return hasPrecision(a, b) ? b : a;
    }
    
    //BigDecimal
    public static BigDecimal clarify(
            BigDecimal a, BigDecimal b) {
        return hasPrecision(a, b) ? b : a;
    }
    
    /**
     * Rounds to the nearest multiple of precision. The first divide rounds the quotient to the
     * amount's own scale, then setScale rounds it to an integer. With 0.05, 12.37 gives 247.40,
     * then 247, then 12.35, and 12.38 gives 12.40.
     */
    public static BigDecimal roundCurrency(BigDecimal amount) {
        return amount.
               divide(precision, RoundingMode.HALF_UP).
               setScale(0, RoundingMode.HALF_UP).
               multiply(precision);
    }

    /**
     * Same steps as roundCurrency, using cashPrecision as the step.
     */
    public static BigDecimal roundCashCurrency(BigDecimal amount) {
        return amount.
                divide(cashPrecision, RoundingMode.HALF_UP).
                setScale(0, RoundingMode.HALF_UP).
                multiply(cashPrecision);
    }
}
