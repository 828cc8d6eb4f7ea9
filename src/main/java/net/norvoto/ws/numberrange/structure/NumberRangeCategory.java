package net.norvoto.ws.numberrange.structure;

/**
 * A kind of document numbered from its own ranges (e.g. cash certificates). Parts register their
 * categories in NumberRangeCategories; a range stores the category by its key.
 */
public class NumberRangeCategory {

    /** Stored in NUMBER_RANGE.CATEGORY. */
    public final String key;

    /** Shown in choosers, tables and foot panels. */
    public final String name;

    /** Put before the year in generated prefixes. */
    public final String defaultPrefix;

    private final boolean sample;

    /** Electronic ranges only (TRUE), paper ranges only (FALSE) or both (null). */
    public final Boolean electronic;

    public NumberRangeCategory(String key, String name, String defaultPrefix, boolean sample, Boolean electronic) {
        this.key = key;
        this.name = name;
        this.defaultPrefix = defaultPrefix;
        this.sample = sample;
        this.electronic = electronic;
    }

    /**
     * Whether the ranges of this category number samples (their prefix gets the sample mark).
     */
    public boolean isSample() {
        return sample;
    }

    @Override
    public String toString() {
        return name;
    }
}
