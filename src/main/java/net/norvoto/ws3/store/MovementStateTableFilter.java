/*
 * Table filter offering every movement state, in MovementState.STATES order.
 */
package net.norvoto.ws3.store;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.ColoredTypeTableFilter;
import net.norvoto.ws.type.ColoredType;

public class MovementStateTableFilter extends ColoredTypeTableFilter {

    private static final long serialVersionUID = 4211673351149682006L;

    public MovementStateTableFilter() {
        // Copied because the filter takes ColoredType elements.
        List<ColoredType> list = new ArrayList();
        list.addAll(MovementState.STATES);
        setTypes(list);
    }
    
    
    
}
