/*
 * Tax rate value type backed by shared static registries. Plain rates are fractions such as 0.27
 * for 27%, kept at scale 4 and cached by getInstance. Special rates carry a type code, an acronym
 * and a name, and the static block registers them for the current locale. getTaxRates builds the
 * list on offer from the saved database setting, the locale's initial rates and the special rates,
 * and setTaxRates writes it back. getDefaultForKey and setDefaultForKey remember the last rate
 * chosen under a key, and compareTo, which equals also uses, sorts every plain rate before the
 * special ones.
 */
package net.norvoto.ws.units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import net.norvoto.commons.NumberUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class TaxRate implements Comparable<TaxRate> {

    /**
     * Type code of plain numeric rates; any other value marks a special rate.
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * Fraction of the net amount, rescaled to four decimals by both constructors, so 0.27 is
     * stored as 0.2700.
     */
    private final BigDecimal value;
    private final int type;
    private final String acronym;
    private final String name;
    /**
     * Cache of plain rates, keyed by the BigDecimal passed to getInstance; it is declared before
     * defaultTaxRate so that it already exists when that field's initializer calls getInstance.
     */
    private static final Map<BigDecimal, TaxRate> map = new HashMap<>();
    /**
     * Special rates by type code; only the static block fills it, and only for the HU locale.
     */
    private static final Map<Integer, TaxRate> special = new HashMap<>();
    /**
     * Starter rates for the locale, used by getTaxRates when no saved rate survives.
     */
    private static final List<TaxRate> initial = new ArrayList<>();
    /**
     * Parsed from the bundle string, so it is null when that string is empty; a non-null result is
     * also stored in the cache.
     */
    private static TaxRate defaultTaxRate = getInstance(UnitsBundle.getString("UNITS_DEFAULT_TAX_RATE"));
    /**
     * False for every special rate registered here; plain rates built by the private constructor
     * keep true.
     */
    private boolean taxEnabled = true;

    static {
        // Which rates get registered depends on the default locale when the class loads. HU gets
        // special rates plus three plain rates, the other listed locales get only plain rates, and
        // any other locale gets none.
        if (Language.HU.equals(Language.getDefaultLocale())) {

            addSpecialTaxRate(new BigDecimal("0"), 1, "AAM", "Alanyi adómentes", false);
            addSpecialTaxRate(new BigDecimal("0"), 3, "TAM", "Tárgyi adómentes", false);
            addSpecialTaxRate(new BigDecimal("0"), 6, "KBAET", "Közösségen belül adómentes", false);
            addSpecialTaxRate(new BigDecimal("0"), 10, "KBAUK", "Közösségen belül adómentes új közlekedési eszköz értékesítése", false);
            addSpecialTaxRate(new BigDecimal("0"), 11, "EAM", "Adómentes termékértékesítés a Közösség területén kívülre", false);
            addSpecialTaxRate(new BigDecimal("0"), 12, "NAM", "Egyéb nemzetközi ügyletekhez kapcsolódó adómentesség", false);
            addSpecialTaxRate(new BigDecimal("0"), 8, "ATK", "Áfa tárgyi hatályán kívül", false);

            addSpecialTaxRate(new BigDecimal("0"), 14, "EUFAD37", "Másik tagállamban teljesített, fordítottan adózó ügylet", false);
            addSpecialTaxRate(new BigDecimal("0"), 15, "EUFADE", "Másik tagállamban teljesített, fordítottan adózó ügylet", false);
            addSpecialTaxRate(new BigDecimal("0"), 16, "EUE", "Másik tagállamban teljesített, nem fordítottan adózó ügylet", false);
            addSpecialTaxRate(new BigDecimal("0"), 7, "HO", "Harmadik országban teljesített ügylet", false);
            addSpecialTaxRate(new BigDecimal("0"), 2, "FOA", "Fordított adózás - az adót a vevő fizeti", false);
            addSpecialTaxRate(new BigDecimal("0"), 18, "KSZU", "Különbözet szerinti adózás (utazási iroda)", false);
            addSpecialTaxRate(new BigDecimal("0"), 19, "KSZH", "Különbözet szerinti adózás (használtcikk)", false);
            addSpecialTaxRate(new BigDecimal("0"), 20, "KSZM", "Különbözet szerinti adózás (műalkotás)", false);
            addSpecialTaxRate(new BigDecimal("0"), 21, "KSZR", "Különbözet szerinti adózás (régiség és gyűjtemény)", false);
            addSpecialTaxRate(new BigDecimal("0"), 22, "APP", "Nincs felszámított áfa a 17. § alapján", false);

            addInitialTaxRate(new BigDecimal("0.05"));
            addInitialTaxRate(new BigDecimal("0.18"));
            addInitialTaxRate(new BigDecimal("0.27"));
        } else if (Language.GB.equals(Language.getDefaultLocale())) {
            addInitialTaxRate(new BigDecimal("0.05"));
            addInitialTaxRate(new BigDecimal("0.20"));
        } else if (Language.SR.equals(Language.getDefaultLocale())) {
            addInitialTaxRate(new BigDecimal("0.08"));
            addInitialTaxRate(new BigDecimal("0.20"));
        } else if (Language.ZA.equals(Language.getDefaultLocale())) {
            addInitialTaxRate(new BigDecimal("0.14"));
        } else if (Language.IE.equals(Language.getDefaultLocale())) {
            addInitialTaxRate(new BigDecimal("0.23"));
        }
    }

    public TaxRate(BigDecimal value, int type, String acronym, String name, boolean taxEnabled) {
        // setScale(4) without a rounding mode throws ArithmeticException when the value has
        // non-zero digits beyond the fourth decimal, so inputs must fit that scale.
        this.value = value.setScale(4);
        this.type = type;
        this.acronym = acronym;
        this.name = name;
        this.taxEnabled = taxEnabled;
    }

    private TaxRate(BigDecimal value) {
        this.value = value.setScale(4);
        this.type = DEFAULT_TYPE;
        this.acronym = "";
        this.name = "";
    }

    /**
     * Null or empty text yields null; text that is not a decimal makes new BigDecimal throw
     * NumberFormatException.
     */
    public static TaxRate getInstance(String value) {
        if (value != null && !value.isEmpty()) {
            return getInstance(new BigDecimal(value));
        }

        return null;
    }

    public static TaxRate getInstance(BigDecimal value) {
        // Null and negative values give null, so cached rates are never negative; zero is allowed.
        if (value != null && value.compareTo(BigDecimal.ZERO) >= 0) {
            TaxRate t = map.get(value);
            if (t == null) {
                t = new TaxRate(value);
                map.put(value, t);
            }
            return t;
        }

        return null;
    }

    /**
     * Text that NumberUtils.parsePercent turns into a number becomes a plain rate; otherwise it is
     * looked up as a special rate by acronym or full name, giving null when nothing matches.
     */
    public static TaxRate parse(String value) {
        BigDecimal decimalValue = NumberUtils.parsePercent(value);
        if (decimalValue != null) {
            return TaxRate.getInstance(decimalValue);
        } else {
            return TaxRate.getSpecialInstance(value);
        }
    }

    public static TaxRate getSpecialInstance(String value) {
        if (value != null) {
            // Types 14 and 15 share the same name, so a lookup by that name returns whichever of
            // the two the HashMap iterates first.
            for (TaxRate t : special.values()) {
                if (t.getAcronym().equals(value) || t.getName().equals(value)) {
                    return t;
                }
            }
        }

        return null;
    }

    public static TaxRate getInstance(Integer type, BigDecimal value) {
        // A special type code that is not registered, such as any non-zero type outside HU, falls
        // back to the plain rate for value.
        if (type != null && type != DEFAULT_TYPE) {
            TaxRate t = special.get(type);
            if (t == null) {
                t = TaxRate.getInstance(value);
            }

            return t;
        } else {
            return TaxRate.getInstance(value);
        }
    }

    public BigDecimal getValue() {
        return value;
    }

    public BigDecimal getTaxRateValue() {
        // Clamps to zero, so a negative rate built through the public constructor never yields
        // negative tax.
        return (value.compareTo(BigDecimal.ZERO) >= 0 ? value : BigDecimal.ZERO);
    }

    public BigDecimal getTaxValue(BigDecimal netPrice) {
        // The result's scale is the sum of both scales: 0.2700 times 100.00 gives 27.000000.
        return getTaxRateValue().multiply(netPrice);
    }

    public BigDecimal getGrossValue(BigDecimal netPrice) {
        // Multiplies by one plus the rate: 1.2700 times 100.00 gives 127.000000.
        return getTaxRateValue().add(BigDecimal.ONE).multiply(netPrice);
    }

    public BigDecimal getNetValue(BigDecimal grossPrice) {
        // This divide overload keeps the scale of grossPrice and rounds half up: 127.00 divided by
        // 1.2700 gives 100.00, while 10 divided by 1.2700 gives 8 rather than 7.87.
        return grossPrice.divide(getTaxRateValue().add(BigDecimal.ONE), RoundingMode.HALF_UP);
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAcronym() {
        return acronym;
    }

    public boolean isSpecial() {
        return type != DEFAULT_TYPE;
    }

    @Override
    public String toString() {
        if (isSpecial()) {
            return acronym;
        } else {
            // 0.2700 times 100.0 is 27.00000, which rounds to 27.0 and prints as 27.0%.
            return value.multiply(BigDecimal.valueOf(100.0)).setScale(1, RoundingMode.HALF_UP) + "%";
        }
    }

    public String toFullString() {
        if (isSpecial()) {
            // Special rates show the acronym, a dash and the full name.
            return acronym + " - " + name;
        } else {
            return value.multiply(BigDecimal.valueOf(100.0)).setScale(1, RoundingMode.HALF_UP) + "%";
        }
    }

    @Override
    public int hashCode() {
        // Every plain value carries scale 4, so plain rates that are equal by numeric value also
        // get the same hash.
        int hash = 5;
        hash = 53 * hash + Objects.hashCode(this.value);
        hash = 53 * hash + this.type;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TaxRate other = (TaxRate) obj;

        // Equality follows compareTo: plain rates match by numeric value, and special rates match
        // by name under the collator and by type.
        return (compareTo(other) == 0);
    }

    @Override
    public int compareTo(TaxRate o) {
        // A null rate sorts before any rate.
        if (o == null) {
            return 1;
        }
        // Plain rates come before every special rate, and among themselves they sort by numeric
        // value, so 0.0500 precedes 0.2700.
        if (type == DEFAULT_TYPE) {
            if (o.type != DEFAULT_TYPE) {
                return -1;
            } else if (o.value != null) {
                if (value != null) {
                    return value.compareTo(o.value);
                } else {
                    return -1;
                }
            } else if (value != null) {
                return 1;
            }
        }

        // Both constructors dereference value, so plain rates always return above and only special
        // rates reach here; those sort by name, with null names first, and then by type code.
        if (o.type == DEFAULT_TYPE) {
            return 1;
        } else if (o.name == null) {
            if (name != null) {
                return 1;
            } else {
                return Integer.compare(type, o.type);
            }
        } else if (name == null) {
            return -1;
        } else {
            // Collator.getInstance() uses the default locale, so name order follows that locale's
            // collation rules.
            int c = Collator.getInstance().compare(name, o.name);
            return (c != 0 ? c : Integer.compare(type, o.type));
        }
    }

    private static SortedSet<TaxRate> deserialize(String s) {
        // The TreeSet drops entries that compareTo finds equal and keeps the rest in ascending
        // order.
        SortedSet<TaxRate> taxes = new TreeSet<>();

        // Any failure, such as text that does not decode to a BigDecimal array, is logged and the
        // rates collected so far are returned; null or empty input gives an empty set.
        try {
            ArrayList<BigDecimal> l = null;

            if (s != null && !s.isEmpty()) {
                l = new ArrayList<>(Arrays.asList((BigDecimal[]) Tools.fromString(s)));
            }

            if (l != null) {
                for (BigDecimal d : l) {
                    // Null or negative elements give null from getInstance and are skipped.
                    TaxRate t = getInstance(d);
                    if (t != null) {
                        taxes.add(t);
                    }
                }
            }
        } catch (Exception e) {
            Log.error("Deserialize tax rate list.", e);
        }

        return taxes;
    }

    /**
     * Only the numeric values are stored, so type, acronym and name are lost and a saved special
     * rate comes back as a plain rate of its value; null input gives an empty string.
     */
    private static String serialize(Collection<TaxRate> taxes) {
        if (taxes != null) {
            ArrayList<BigDecimal> l = new ArrayList<>();

            for (TaxRate t : taxes) {
                l.add(t.getValue());
            }

            try {
                return Tools.toString(l.toArray(new BigDecimal[l.size()]));
            } catch (Exception e) {
                Log.error("Serialize tax rate list.", e);
                return "";
            }
        } else {
            return "";
        }
    }

    private static void addSpecialTaxRate(BigDecimal value, int type, String acronym, String name, boolean taxEnabled) {
        special.put(type, new TaxRate(value, type, acronym, name, taxEnabled));
    }

    /**
     * A new set is built on each call. It takes the saved rates if the database is running, falls
     * back to the locale's initial rates when none survive, and then adds every special rate.
     */
    static SortedSet<TaxRate> getTaxRates() {
        SortedSet<TaxRate> set = new TreeSet<>();

        if (Database.getInstance().isRunning()) {
            SortedSet<TaxRate> saved = TaxRate.deserialize(Database.getInstance().getSettings().get("tax.list", ""));

            for (TaxRate rate : saved) {
                // In HU this also drops the plain zero rates that saved special rates turn into
                // through serialize, while the special rates themselves are added again below.
                if (Language.getDefaultLocale() == Language.HU && rate.value.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }

                set.add(rate);
            }
        }

        if (set.isEmpty()) {
            set.addAll(initial);
        }

        // Added in every case; outside HU this map is empty, so nothing is added.
        set.addAll(special.values());

        return set;
    }

    static void setTaxRates(Collection<TaxRate> taxRates) {
        // When the database is not running, nothing is saved.
        if (Database.getInstance().isRunning()) {
            // Copying into a TreeSet sorts the list and drops entries that compareTo finds equal
            // before saving.
            SortedSet<TaxRate> set = new TreeSet<>(taxRates);

            try {
                Database.getInstance().getSettings().set("tax.list", TaxRate.serialize(set));
            } catch (Exception e) {
                Log.error("Serialize tax rate list.", e);
                // After a failed write an empty list is stored, which getTaxRates reads back as
                // the initial rates.
                Database.getInstance().getSettings().set("tax.list", "");
            }
        }
    }

    /**
     * Reads the last rate saved under key, from program settings when system is true and from
     * database settings otherwise, with the default rate as the fallback for both entries.
     */
    public static TaxRate getDefaultForKey(String key, boolean system) {
        try {
            TaxRate rate = getDefaultTaxRate();

            // Without a running database the default rate is returned, even when system settings
            // were asked for.
            if (!Database.getInstance().isRunning()) {
                return rate;
            }

            SimpleSettingsInterface o = (system ? Settings.getInstance() : Database.getInstance().getSettings());

            // With no default rate, the fallback value is empty and the fallback type is
            // DEFAULT_TYPE.
            String value = o.get(key + ".tax.lastSelected.value", rate == null ? "" : rate.getValue().toPlainString());
            int type = o.get(key + ".tax.lastSelected.type", rate == null ? DEFAULT_TYPE : rate.getType());

            // An empty stored or fallback value gives the zero rate, not null.
            if (value.isEmpty()) {
                return TaxRate.getInstance(BigDecimal.ZERO);
            }

            // A registered special type wins over the value; otherwise the value becomes a plain
            // rate, or null if it is negative.
            return TaxRate.getInstance(type, new BigDecimal(value));
        } catch (Exception e) {
            // Any failure, such as a stored value that is not a decimal, is logged and gives the
            // zero rate.
            Log.error("Get default tax rate.", e);
            return TaxRate.getInstance(BigDecimal.ZERO);
        }
    }

    public static void setDefaultForKey(TaxRate rate, String key, boolean system) {
        // A null rate is ignored and the saved choice stays unchanged.
        if (rate != null) {
            SimpleSettingsInterface o = (system ? Settings.getInstance() : Database.getInstance().getSettings());

            // Stores the value and type under the same two keys that getDefaultForKey reads, for
            // example 0.2700 and 0.
            o.set(key + ".tax.lastSelected.value", rate.getValue().toString());
            o.set(key + ".tax.lastSelected.type", rate.getType());
        }
    }

    private static void addInitialTaxRate(BigDecimal value) {
        // Built with the private constructor, so initial rates bypass the cache; equality follows
        // compareTo, so they still match cached rates of the same value.
        initial.add(new TaxRate(value));
    }

    public static TaxRate getDefaultTaxRate() {
        return defaultTaxRate;
    }

    public boolean isTaxEnabled() {
        return taxEnabled;
    }
}
