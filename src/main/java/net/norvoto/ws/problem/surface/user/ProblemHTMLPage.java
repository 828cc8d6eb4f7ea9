/*
 * Renders a Problem as an HTML fragment for printing. getSource writes a main header with the
 * problem id and then the table from getProblem. The table always has name and type rows, and
 * shows category and description only outside simple mode.
 */
package net.norvoto.ws.problem.surface.user;

import java.util.ResourceBundle;

import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.system.WsConfig;

public class ProblemHTMLPage extends HTMLPage<Problem> {
    
    private static final ResourceBundle bundle = ProblemBundle.getResource();

    @Override
    public String getSource(Problem x) {
        StringBuilder builder = new StringBuilder();
        if (x != null) {
            // The header suffix appears only when the problem has an id, has a list problem id and
            // is not itself of LIST type. For example, id 7 with list problem id 3 adds " (" plus
            // the PROBLEM_LIST_ID text, then ": 3)".
            builder.append(getMainHeader(bundle.getString("PROBLEM"), x.getId(), x.getId() == null || x.getListProblemId() == null || ProblemType.LIST.equals(x.getType()) ? "" : " (" + bundle.getString("PROBLEM_LIST_ID") + ": " + x.getListProblemId() + ")"));
	    builder.append(getProblem(x));
        }
        return builder.toString();
    }
    
    public String getProblem(Problem x) {
        StringBuilder builder = new StringBuilder();
	if (x != null) {
	    builder.append("<table style=\"vertical-align: top;text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
	    builder.append("<tbody>");
            builder.append("<tr>");
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("PROBLEM_NAME") + ":")).append("</td>");
	    builder.append("<td>").append(insert(x.getDenomination())).append("</td>");
	    builder.append("</tr>");	    
            // Description needs both non-simple mode and a set value. Category, below, is shown in
            // non-simple mode even when empty.
            if (!WsConfig.simple && isset(x.getDescription())) {
                builder.append("<tr>");
                builder.append("<td style=\"text-align: right; font-weight: bold; vertical-align: top;\">").append(insert(bundle.getString("PROBLEM_DESCRIPTION") + ":")).append("</td>");
                builder.append("<td>").append(insertText(x.getDescription())).append("</td>");
                builder.append("</tr>");
            }
            if (!WsConfig.simple) {
                builder.append("<tr>");
                builder.append("<td style=\"text-align: right;font-weight: bold;\">").append(insert(bundle.getString("PROBLEM_CATEGORY") + ":")).append("</td>");
                builder.append("<td>").append(insert(x.getCategory())).append("</td>");
                builder.append("</tr>");
            }	    
            builder.append("<tr>");
            builder.append("<td style=\"text-align: right;font-weight: bold;\">").append(insert(bundle.getString("PROBLEM_TYPE") + ":")).append("</td>");
            builder.append("<td>").append(insert(x.getType() == null ? "" : x.getType().toString())).append("</td>");
            builder.append("</tr>");	    
	    builder.append("</tbody>");
            builder.append("</table>");
        }
	return builder.toString();
    }

}
