/*
 * Builds a multi-type table filter whose choices are all four problem types.
 */
package net.norvoto.ws2.problem;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.MultipleColoredTypeTableFilter;
import net.norvoto.ws.type.ColoredType;

public class ProblemTypeTableFilter extends MultipleColoredTypeTableFilter {
    
    private static final long serialVersionUID = 9104881241990151562L;
    
    
    public ProblemTypeTableFilter() {
        
        super();
        
        // TYPES, whose element type is ProblemType, is copied into a new list typed as
        // ColoredType.
        List<ColoredType> list = new ArrayList<>();
        
        list.addAll(ProblemType.TYPES);
        
        setTypes(list);
        
    }
    
}
