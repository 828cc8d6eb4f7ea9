/*
 * Offers every entry of ProblemType.TYPES as a choice in the multi-select colored type filter that
 * the TYPE column of ProblemTablePanel uses.
 */
package net.norvoto.ws.problem.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.table.filter.MultipleColoredTypeTableFilter;
import net.norvoto.ws.type.ColoredType;

/**
 * Implementace filtry pro sloupec typu úlohy v tabulce s úlohami.
 */
public class ProblemTypeTableFilter extends MultipleColoredTypeTableFilter {

    private static final long serialVersionUID = -5992742570932990431L;

    public ProblemTypeTableFilter() {
        List<ColoredType> list = new ArrayList<ColoredType>();
        // The types are copied into a new list because setTypes takes a List.
        list.addAll(ProblemType.TYPES);
        setTypes(list);
    }
}
