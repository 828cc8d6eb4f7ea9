package net.norvoto.ws3.tireregister;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.ColoredTypeTableFilter;
import net.norvoto.ws.type.ColoredType;

/**
 * Table filter offering every tire state, in the order of TireState.STATES.
 */
public class TireStateTableFilter extends ColoredTypeTableFilter {

    private static final long serialVersionUID = 1L;

    public TireStateTableFilter() {
        List<ColoredType> list = new ArrayList<>();
        list.addAll(TireState.STATES);
        setTypes(list);
    }
}
