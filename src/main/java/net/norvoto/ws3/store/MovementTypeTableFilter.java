/*
 * Table filter offering both movement types, copied from MovementType.TYPES into an IconType list
 * with TAKE_IN before TAKE_OUT.
 */
package net.norvoto.ws3.store;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;

public class MovementTypeTableFilter extends IconTypeTableFilter {

    private static final long serialVersionUID = -5654573107143151281L;

    public MovementTypeTableFilter() {
        List<IconType> list = new ArrayList();
        list.addAll(MovementType.TYPES);
        setTypes(list);
    }
    
}
