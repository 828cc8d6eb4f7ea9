/*
 * Defines the four problem types as fixed constants. Each pairs a numeric code with a localised
 * name from ProblemBundle and a display colour, and TYPES gathers them in code order.
 */
package net.norvoto.ws2.problem;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.type.ColoredType;

public final class ProblemType extends ColoredType {
    
    //Típusok
    public static final ProblemType LIST        = new ProblemType(0, ProblemBundle.getString("PROBLEM_TYPE_LIST"), new Color(100, 149, 237));
    /**
     * Codes run from 0 to 3, and each equals the constant's position in TYPES. ProblemTable relies
     * on this when it turns a TYPE value into a type with TYPES.get.
     */
    public static final ProblemType NOT_SOLVED  = new ProblemType(1, ProblemBundle.getString("PROBLEM_TYPE_TO_SOLVE"), new Color(255, 140, 0));
    public static final ProblemType SOLVED      = new ProblemType(2, ProblemBundle.getString("PROBLEM_TYPE_SOLVED"), new Color(72, 61, 139));
    public static final ProblemType UNSOLVABLE  = new ProblemType(3, ProblemBundle.getString("PROBLEM_TYPE_UNSOLVABLE"), new Color(255, 30, 30));
    
    //Erőforrások
    public static final List<ProblemType> TYPES = Arrays.asList( LIST, 
                                                                 NOT_SOLVED, 
                                                                 SOLVED,
                                                                 UNSOLVABLE );
    
    
    /**
     * Privát konstruktor
     * 
     * @param nev
     * @param color
     * @param code 
     */
    private ProblemType( int code, String nev, Color color ) {
        
        // The constructor is private, so these four constants are the only instances.
        super(code, nev, color);
        
    }

}
