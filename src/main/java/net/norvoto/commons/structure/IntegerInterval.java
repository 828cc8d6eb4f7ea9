package net.norvoto.commons.structure;

/**
 * Closed integer interval [start, end]
 * */
public class IntegerInterval {

    public final int min;
    public final int max;
    
    /**
     * Arguments may come in either order; min and max are sorted.
     */
    public IntegerInterval(int x1, int x2) {
        min = Math.min(x1,x2);
        max = Math.max(x1, x2);
    }
    
    public boolean contains(int x) {
        return min<=x && x<=max;
    }
    
    /**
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
    public boolean intersects(IntegerInterval b) {
        IntegerInterval a = this;
        // Shared endpoints count as intersecting, e.g. [1,3] and [3,5].
        if(a.max < b.min) return false;
        if(b.max < a.min) return false;
        return true;
    }

    /**
     * @return max - min
     */
    public int length() {
        // Counts gaps, not points: [2,2] has length 0.
        return max-min;
    }
    
    /**
     * Also spans any gap between the two, e.g. [1,2] and [5,6] give [1,6].
     */
    public IntegerInterval union(IntegerInterval b){
        return new IntegerInterval( Math.min(min, b.min), Math.max(max, b.max) );
    }
    
    @Override
    public String toString() {
        if(min==max) return ""+min;
        return min +" - " + max;
    }

}
