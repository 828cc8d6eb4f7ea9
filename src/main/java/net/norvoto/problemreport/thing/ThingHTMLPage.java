/*
 * Renders a Thing as an HTML print page: a main header with its name and id, then its data table,
 * then its notes under a "Megjegyzés" header. A null Thing gives an empty page.
 */
package net.norvoto.problemreport.thing;

import net.norvoto.ws.print.HTMLPage;

public class ThingHTMLPage extends HTMLPage<Thing> {
    
    @Override
    public String getSource(Thing x) {
        StringBuilder b = new StringBuilder();
        if (x != null) {
            b.append(getMainHeader(Thing.getName(), x.getId()));
            
            b.append(getData(x, false));
            b.append(getNotes(x, true));
        }
        return b.toString();
    }
    
    /**
     * Returns an empty string when there is no data or the table renders empty, so the optional
     * header never appears on its own.
     */
    public String getData(Thing t, boolean header) {
        StringBuilder b = new StringBuilder();
        if (t != null && t.getData() != null) {
            String data = t.getData().getHTMLTable(2, Thing.getMainField(), t.getDenomination(), fontSize, true);
            if (data.length() > 0) {

                if (header) {
                    b.append(getGeneralHeader(Thing.getName(), t.getId()));
                }
                b.append(data);
            }
        }
        return b.toString();
    }
    
    /**
     * t must not be null. The result is an empty string when isset rejects the notes.
     */
    public String getNotes(Thing t, boolean header) {
        if (isset(t.getNotes())) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader("Megjegyzés"));
            }
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            b.append("<tr>");
            b.append("<td>");
            b.append(insertText(t.getNotes()));
            b.append("<br></td>");
            b.append("</tr>");
            b.append("</tbody>");
            b.append("</table>");
            return b.toString();
        }
        return "";
    }   
}
