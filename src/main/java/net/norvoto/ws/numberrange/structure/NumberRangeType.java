/*
 * Supplies the localized labels for the paper and electronic number range types, read once at
 * class load.
 */
package net.norvoto.ws.numberrange.structure;

import net.norvoto.ws.numberrange.NumberRangeBundle;

public class NumberRangeType {
    
    private NumberRangeType() {}
    
    public static final String PAPER_TYPE = NumberRangeBundle.getString("PAPER_TYPE");
    public static final String ELECTRONIC_TYPE = NumberRangeBundle.getString("ELECTRONIC_TYPE");

}
