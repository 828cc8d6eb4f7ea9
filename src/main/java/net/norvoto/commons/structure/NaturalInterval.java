package net.norvoto.commons.structure;

/**
 * Questionmark value will be {@link #INVALID_NUMBER}
 */
public class NaturalInterval {

    /** 
     * Possible usage: instead of nullpointer or float instance uses. 
     */
    public static final int INVALID_NUMBER = Integer.MIN_VALUE;

    public final int min;
    public final int max;

    public static NaturalInterval createInvalidInterval() {
        return new NaturalInterval(INVALID_NUMBER, INVALID_NUMBER);
    }

    public boolean isValid() {
        return min != INVALID_NUMBER;
    }

    public NaturalInterval(int x1, int x2) {
        int mi = Math.min(x1, x2);
        int ma = Math.max(x1, x2);
        // When one bound is invalid, the interval collapses to the other, e.g. (INVALID_NUMBER, 7)
        // gives [7,7].
        if (mi == INVALID_NUMBER && ma != INVALID_NUMBER) {
            mi = ma;
        }
        min = mi;
        max = ma;
    }

    /**
     * Copy constructor.
     * @param i
     */
    public NaturalInterval(NaturalInterval i) {
        // Fields are ints, so this copies the whole state.
        this.min = i.min;
        this.max = i.max;
    }

    public boolean contains(int x) {
        if (min == INVALID_NUMBER) {
            return false;
        }
        return min <= x && x <= max;
    }

    /**
     * A questionmark never intersects.
     *
     * Return <code>true</code> if x interval intersects with y interval, 
     * or x interval contains y interval or y interval contains x interval.
     * If one of them are a point interval this returns <code>true</code> 
     * when covers the other one's point, or is member. 
     * <p>
     * Two intervals which have exactly one contiguous point are
     * also intersecting.
     *      
     * @param b
     * @return 
     */
    public boolean intersects(NaturalInterval b) {
        if (min == INVALID_NUMBER) {
            return false;
        }
        NaturalInterval a = this;
        // An invalid b still intersects whenever a.min is INVALID_NUMBER or greater, since its max
        // equals Integer.MIN_VALUE.
        if(a.max < b.min) return false;
        if(b.max < a.min) return false;
        return true;
    }

    /**
     * @return max - min
     */
    public int length() {
        return max - min;
    }

    /**
     * Returns a new instance.
     *
     * @param b
     * @return
     */
    public NaturalInterval union(NaturalInterval b) {
        // An invalid interval unions to a copy of b; a valid one unions with an invalid b to a
        // copy of itself.
        if (min == INVALID_NUMBER) {
            return new NaturalInterval(b.min, b.max); // autocopy
        } else if (b.min == INVALID_NUMBER) {
            return new NaturalInterval(min, max);
        } else {
            return new NaturalInterval(Math.min(min, b.min), Math.max(max, b.max));
        }
    }

    @Override
    public String toString() {
        if (min == INVALID_NUMBER) {
            return "?";
        }
        if (min == max) {
            return "" + min;
        }
        return min + " - " + max;
    }
}
