/*
 * Renders a ProThing as HTML for printing. getSource writes a main header with Thing.getName() and
 * the id, then the data table without its own header, then the notes with a header. A null thing
 * gives an empty string. getData and getNotes each return "" when they have nothing to show, so a
 * missing section adds nothing to the page.
 */
package net.norvoto.problemreport.thing.pro;

import net.norvoto.problemreport.thing.Thing;
import net.norvoto.ws.print.HTMLPage;

public class ProThingHTMLPage extends HTMLPage<ProThing> {

    @Override
    public String getSource(ProThing x) {
        StringBuilder b = new StringBuilder();
        if (x != null) {
            b.append(getMainHeader(Thing.getName(),
                    x.getId()));
            b.append(getData(x, false));
            b.append(getNotes(x, true));
        }
        return b.toString();
    }

//****************************************************************************

    /**
     * Get custom data.
     */
    public String getData(ProThing t, boolean header) {
        StringBuilder b = new StringBuilder();
        if (t != null && t.getData() != null) {
            // The table is built by DataTable.getHTMLTable, with the main field name and the
            // denomination passed as an extra label and value, and the page's fontSize.
            String data = t.getData().getHTMLTable(2, Thing.getMainField(), t.getDenomination(), fontSize, true);
            if (data.length() > 0) {
                // The header is written only when the table text is non-empty, so an empty table
                // produces neither header nor table.
                if (header) {
                    b.append(getGeneralHeader(Thing.getName(),
                            t.getId()));
                }
                b.append(data);
            }
        }
        return b.toString();
    }

//****************************************************************************

    public String getNotes(ProThing t, boolean header) {
        // Notes that are not set give "". Otherwise the text from insertText is placed in a
        // single-cell table, with an optional "Megjegyzés" header above it.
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
        } else {
            return "";
        }
    }

//****************************************************************************

}
