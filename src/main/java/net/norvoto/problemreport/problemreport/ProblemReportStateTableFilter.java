/*
 * Offers a table filter that lets the user pick among all problem-report states, built from
 * ProblemReportState.STATES.
 */
package net.norvoto.problemreport.problemreport;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.table.filter.MultipleColoredTypeTableFilter;
import net.norvoto.ws.type.ColoredType;

public class ProblemReportStateTableFilter extends MultipleColoredTypeTableFilter {

	private static final long serialVersionUID = 5509901515345605560L;

	public ProblemReportStateTableFilter() {
        // Copied into a List of ColoredType because a List of ProblemReportState cannot be passed
        // where the supertype's list is expected.
        List<ColoredType> list = new ArrayList<ColoredType>();
        list.addAll(ProblemReportState.STATES);
        setTypes(list);
    }    
    
    
}
