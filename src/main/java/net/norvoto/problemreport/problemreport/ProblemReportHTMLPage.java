/*
 * Renders a problem report as one HTML string by appending sections in a fixed order: the main
 * header, a summary table of state, dates and money totals, the linked thing's data and notes, the
 * report's data table, its notes, its attached problems and the items used on it. Some sections
 * appear only when the current user, read from the Database singleton, holds a matching
 * ProblemReportPrivilege. Problems and items are found through a record connection keyed
 * "WORKSHEET" with the report id. Each section method returns an empty string when it has nothing
 * to show, so no heading is left without content.
 */
package net.norvoto.problemreport.problemreport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.norvoto.problemreport.thing.Thing;
import net.norvoto.problemreport.thing.ThingHTMLPage;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.problem.structure.Problem;

/**
 * The type parameter ties the inherited getSource contract to ProblemReport, and fontSize and the
 * insert helpers come from HTMLPage.
 */
public class ProblemReportHTMLPage extends HTMLPage<ProblemReport> {

    /**
     * Renders the linked thing's data and notes. Its font size is reset from this page on every
     * getSource call.
     */
    private ThingHTMLPage thingPage = new ThingHTMLPage();
    private CustomerHTMLPage customerPage = new CustomerHTMLPage();
    /**
     * Title passed to getMainHeader. The no-argument constructor keeps this default and the other
     * constructor replaces it.
     */
    private String header = "Hibajelentés";

    public ProblemReportHTMLPage() {
    }

    public ProblemReportHTMLPage(String header) {
        this.header = header;
    }

    /**
     * Returns an empty string for a null report. Otherwise sections are appended top to bottom, so
     * reordering the appends reorders the printed page.
     */
    @Override
    public String getSource(ProblemReport x) {

        StringBuilder b = new StringBuilder();

        if (x != null) {

            b.append(getMainHeader(header, x.getId()));
            b.append(getHeaderData(x));

            // Only the id is set on a fresh Thing, and the entity handler's load is relied on to
            // fill it in place before thingPage reads it.
            Thing t = new Thing();
            t.setId(x.getThingId());
            Database.getInstance().getEntityHandler().load(t);

            // The font size is copied on each call rather than in the constructor, so a size set
            // on this page after construction still reaches the helper pages.
            customerPage.setFontSize(fontSize);
            thingPage.setFontSize(fontSize);

            // The thing's data gets its own heading, while its notes are passed false and appended
            // without one.
            b.append(thingPage.getData(t, true));
            // The user is fetched from the handler again for each privilege check, here and in
            // getHeaderData.
            if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_THING_NOTES)) {
                b.append(thingPage.getNotes(t, false));
            }

            b.append(getData(x, true));

            if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_NOTES)) {
                b.append(getNotes(x, true));
            }

            // Problems are shown to every user, unlike the thing notes, report notes and items,
            // which are privilege-gated.
            b.append(getErrors(x, true));

            if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.SHOW_ITEMS)) {
                b.append(getItems(x, true));
            }

        }
        return b.toString();
    }

    /**
     * Builds a four-row summary table. Row one holds state, creation date and net sum. The middle
     * label/value pair of rows two to four comes from a list of dates, and the right pair holds
     * the gross, paid and payable sums. A null report gives an empty string.
     */
    public String getHeaderData(ProblemReport m) {
        StringBuilder b = new StringBuilder();
        if (m != null) {

            // Missing sums count as zero, so the addition and subtraction below cannot fail on
            // null.
            final BigDecimal netSum = m.getNetSum() == null ? BigDecimal.ZERO : m.getNetSum();
            final BigDecimal taxSum = m.getTaxSum() == null ? BigDecimal.ZERO : m.getTaxSum();
            final BigDecimal paidSum = m.getPaidSum() == null ? BigDecimal.ZERO : m.getPaidSum();
            // Gross is net plus tax, so net 10000 and tax 2700 give 12700.
            final BigDecimal grossSum = netSum.add(taxSum);

            b.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            b.append("<tr>");
            b.append("<td>	<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append(insert("Állapot:")).append("</span>	</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(m.getState() == null ? "" : m.getState().getName())).append("</td>");
            b.append("<td style=\"width: 25px;\">	</td>");

            // A null date renders as an empty cell, and the same variable is reused for the later
            // dates.
            String date = m.getCreated() == null ? "" : Format.getDateFormat().format(m.getCreated());
            b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert("Létrehozva:")).append("	</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(date)).append("	</td>");
            b.append("<td style=\"width: 25px;\">	</td>");

            b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert("Nettó összeg:")).append("	</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(netSum, true)).append("	</td>");

            b.append("<td style=\"width: 25px;\"><br></td>");
            b.append("</tr>");

            // The list always gets the completion and closing dates, preceded by the deadline only
            // when the user has that privilege, so it holds two or three entries in display order.
            List<String[]> rows = new ArrayList<>(3);

            if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_DEADLINE)) {
                date = m.getDeadline() == null ? "" : Format.getDateFormat().format(m.getDeadline());
                rows.add(new String[]{insert("Határidő:"), insert(date)});
            }

            date = m.getCompletionTime() == null ? "" : Format.getDateFormat().format(m.getCompletionTime());
            rows.add(new String[]{insert("Elkészült:"), insert(date)});

            date = m.getClosingTime() == null ? "" : Format.getDateFormat().format(m.getClosingTime());
            rows.add(new String[]{insert("Lezárva:"), insert(date)});

            String row[];
            // One iterator feeds the middle cells of rows two, three and four in turn. With the
            // deadline privilege they show deadline, completion and closing. Without it,
            // completion and closing move up one row and row four gets empty cells.
            Iterator<String[]> i = rows.iterator();
            b.append("<tr>");
            b.append("<td></td>");
            b.append("<td></td>");
            b.append("<td style=\"width: 25px;\">	</td>");
            if (i.hasNext()) {
                row = i.next();
                b.append("<td style=\"text-align: right; font-weight: bold;\">").append(row[0]).append("	</td>");
                b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(row[1]).append("	</td>");
            } else {
                b.append("<td></td>");
                b.append("<td></td>");
            }

            b.append("<td style=\"width: 25px;\">	</td>");
            b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert("Bruttó összeg:")).append("	</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(grossSum, true)).append("	</td>");
            b.append("<td style=\"width: 25px;\">	</td>");
            b.append("</tr>");

            b.append("<tr>");
            b.append("<td></td>");
            b.append("<td></td>");
            b.append("<td style=\"width: 25px;\">	</td>");
            if (i.hasNext()) {
                row = i.next();
                b.append("<td style=\"text-align: right; font-weight: bold;\">").append(row[0]).append("	</td>");
                b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(row[1]).append("	</td>");
            } else {
                b.append("<td></td>");
                b.append("<td></td>");
            }
            b.append("<td style=\"width: 25px;\">	</td>");

            b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert("Fizetett:")).append("	</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(paidSum, true)).append("	</td>");

            b.append("<td style=\"width: 25px;\"><br></td>");
            b.append("</tr>");

            b.append("<tr>");
            b.append("<td></td>");
            b.append("<td></td>");
            b.append("<td style=\"width: 25px;\">	</td>");
            if (i.hasNext()) {
                row = i.next();
                b.append("<td style=\"text-align: right; font-weight: bold;\">").append(row[0]).append("	</td>");
                b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(row[1]).append("	</td>");
            } else {
                b.append("<td></td>");
                b.append("<td></td>");
            }
            b.append("<td style=\"width: 25px;\">	</td>");

            b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert("Fizetendő:")).append("	</td>");
            // Payable is gross minus paid: gross 12700 and paid 5000 show 7700, and an overpayment
            // shows a negative amount.
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency((grossSum.subtract(paidSum)), true)).append("	</td>");

            b.append("<td style=\"width: 25px;\"><br></td>");
            b.append("</tr>");
            b.append("</tbody>");
            b.append("</table>");

        }
        return b.toString();
    }

    /**
     * Renders the report's DataTable through its own getHTMLTable with this page's font size. The
     * heading is added only when that output is non-empty, and a null report or null data gives an
     * empty string.
     */
    public String getData(ProblemReport w, boolean header) {

        StringBuilder b = new StringBuilder();
        if ((w != null) && (w.getData() != null)) {
            String data = w.getData().getHTMLTable(2, fontSize, true);
            if (data.length() > 0) {
                if (header) {
                    b.append(getGeneralHeader("Adatok"));
                }
                b.append(data);
            }
        }
        return b.toString();
    }

    public String getNotes(ProblemReport m, boolean header) {

        // Returns an empty string when isset rejects the notes, so no heading appears. The notes
        // go through insertText rather than insert.
        if (isset(m.getNotes())) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader("Megjegyzés"));
            }
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            b.append("<tr>");
            b.append("<td>");
            b.append(insertText(m.getNotes()));
            b.append("<br></td>");
            b.append("</tr>");
            b.append("</tbody>");
            b.append("</table>");

            return b.toString();
        } else {
            return "";
        }
    }

    /**
     * Loads the Problem entities connected under "WORKSHEET" to this report's id, then delegates
     * to the list overload. Unlike getSource, this needs a non-null report.
     */
    public String getErrors(ProblemReport m, boolean header) {

        List<Problem> loadList = Database.getInstance().getEntityHandler().loadList(Problem.class, new RecordConnection("WORKSHEET", m.getId()).getCondition());
        return getErrors(loadList, header);
    }

    /**
     * An empty list yields an empty string with no heading. Otherwise each problem becomes one row
     * with a bullet, its denomination and its type name, which is blank when the type is null.
     */
    public String getErrors(List<Problem> hibak, boolean header) {

        if (hibak.size() > 0) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader("Hibák"));
            }

            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");

            for (Problem hiba : hibak) {
                b.append("<tr>");
                b.append("<td style=\"vertical-align: middle;text-align: right;\">	").append(insert("\u2022")).append("</td>");
                b.append("</td>");
                b.append("<td style=\"vertical-align: middle;\">").append(insert(hiba.getDenomination())).append("	");
                b.append("</td>");
                b.append("<td style=\"width: 25px;\">	");
                b.append("</td>");
                b.append("<td style=\"vertical-align: middle;\">").append(insert(hiba.getType() == null ? "" : hiba.getType().getName())).append("	</td>");
                b.append("</td>");
                b.append("<td style=\"width: 25px;\"><br>");
                b.append("</td>");
                b.append("</tr>");
            }
            b.append("</tbody>");
            b.append("</table>");

            return b.toString();
        } else {
            return "";
        }
    }

    /**
     * Loads the items connected under "WORKSHEET" to this report. The second argument is true only
     * when the report's state is CANCELLED, and the report must not be null.
     */
    public String getItems(ProblemReport m, boolean header) {

        return getItems(ItemLogic.loadListForConnectionAndState(new RecordConnection("WORKSHEET", m.getId()), m.getState() == ProblemReportState.CANCELLED), header);
    }

    /**
     * An empty list yields an empty string. Otherwise a header row is followed by one row per
     * item, with narrow spacer cells between the data columns.
     */
    public String getItems(List<Item> products, boolean header) {

        if (products.size() > 0) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader("Felhasznált termékek"));
            }

            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");
            b.append("<tr>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Sorsz.")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Megnevezés")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Azonosító")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Cikkszám")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
            b.append("</th>");

            // This header spans two columns because each item row puts the quantity and the unit
            // in separate cells beneath it.
            b.append("<th colspan=\"2\" rowspan=\"1\"  text-align: left; style=\"vertical-align: middle;\">").append(insert("Menny.")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Kedv.")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Áfak.")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Nettó ár")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Bruttó ár")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Nettó érték")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert("Bruttó érték")).append("	");
            b.append("</th>");

            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");
            b.append("</tr>");

            // Each row shows id, name, code, item number, quantity change, unit, selling discount
            // and tax rate, then the discounted net and gross unit prices, then the discounted net
            // and gross totals computed from x.quantity.
            for (Item x : products) {
                b.append("<tr>");
                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(x.getId())).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");

                b.append("<td style=\"vertical-align: middle;\">").append(insert(x.name)).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");

                b.append("<td style=\"vertical-align: middle;\">").append(insert(x.code)).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");

                b.append("<td style=\"vertical-align: middle;\">").append(insert(x.itemNumber)).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");

                // Formatted with insertGoodsQuantity rather than insert, so it follows the
                // product-quantity decimal format.
                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertGoodsQuantity(x.getQuantityChange())).append("	</td>");

                b.append("<td style=\"vertical-align: middle;\">").append(insert(x.unit)).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");

                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(x.getSellingDiscountString(true, 0, "%", ""))).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");

                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(x.sellingPrice.taxRate.toString())).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");

                // Currency cells in item rows pass false to insertCurrency, while the summary
                // table passes true.
                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.sellingPrice.getDiscountNetPrice(), false)).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");

                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.sellingPrice.getDiscountGrossPrice(), false)).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");

                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.sellingPrice.getDiscountNetSum(x.quantity), false)).append("	</td>");
                b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");

                b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.sellingPrice.getDiscountGrossSum(x.quantity), false)).append("	</td>");
                b.append("<td style=\"width: 25px;\"><br>");
                b.append("</td>");

                b.append("</tr>");

            }
            b.append("</tbody>");
            b.append("</table>");

            return b.toString();
        } else {
            return "";
        }
    }

    /**
     * Wraps a quantity in a span sized by fontSize in em, formatted with the
     * "decimal.productQuantity" decimal format. Spaces in the formatted number become non-breaking
     * spaces so a grouped value stays on one line, and null prints a lone non-breaking space.
     */
    public String insertGoodsQuantity(Double o) {
        return "<span style=\"font-size:" + fontSize + "em\">" + (o == null ? "&nbsp;" : Format.getDecimalFormat("decimal.productQuantity").format(o).replace(" ", "&nbsp;")) + "</span>";
    }

    /**
     * Gives the same output as the Double overload for BigDecimal quantities, so the two must
     * change together to keep quantity cells consistent.
     */
    public String insertGoodsQuantity(BigDecimal o) {
        return "<span style=\"font-size:" + fontSize + "em\">" + (o == null ? "&nbsp;" : Format.getDecimalFormat("decimal.productQuantity").format(o).replace(" ", "&nbsp;")) + "</span>";
    }

}
