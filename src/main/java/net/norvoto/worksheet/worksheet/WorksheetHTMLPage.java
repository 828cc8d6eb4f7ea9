/*
 * Renders one worksheet as a single HTML document, using the markup helpers, fontSize and header
 * builders inherited from HTMLPage. getSource is the entry point. It appends the title and a
 * summary table of state, dates and sums. It then adds the linked customer, thing and tire
 * sections, each rendered by its own page object after the record is loaded by id. Last come the
 * worksheet's data, notes, problems, services and products. Every section method returns an empty
 * string when it has nothing to show, so getSource can append them in a fixed order. Problems and
 * items are loaded through a RecordConnection named WORKSHEET with the worksheet id, while the
 * list overloads render rows the caller has already loaded.
 */
package net.norvoto.worksheet.worksheet;

import java.math.BigDecimal;
import java.util.List;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemUtils;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.user.surface.ThingHTMLPage;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireHTMLPage;

public class WorksheetHTMLPage extends HTMLPage<Worksheet> {
    // surfaces
    private final CustomerHTMLPage customerPage = new CustomerHTMLPage();
    /**
     * The page renderers are kept per instance. Each gets its font size set from this page's
     * fontSize right before use, so it follows whatever size is current when getSource runs.
     */
    private final ThingHTMLPage thingPage = new ThingHTMLPage();
    private final TireHTMLPage tirePage = new TireHTMLPage();


    /**
     * A null worksheet yields an empty string. Linked records are loaded fresh from the entity
     * handler on every call.
     */
    @Override
    public String getSource(Worksheet x) {
        StringBuilder b = new StringBuilder();

        if (x != null) {
            // The title pairs the localized WORKSHEET label with the worksheet id; every visible
            // label in this class comes from WorksheetBundle.
            b.append(getMainHeader(WorksheetBundle.getString("WORKSHEET"), x.getId()));
            b.append(getHeaderData(x));

            // The customer section adds customer data with a header, then general data and notes
            // without headers. The entity is built with only its id set and is filled in by load.
            if (x.getCustomerId() != null) {
                Customer c = new Customer();
                c.setId(x.getCustomerId());
                Database.getInstance().getEntityHandler().load(c);
                // Copying fontSize before rendering keeps the customer output at the same size as
                // this page.
                customerPage.setFontSize(fontSize);
                b.append(customerPage.getCustomerData(c, true));
                b.append(customerPage.getData(c, false));
                b.append(customerPage.getNotes(c, false));
            }

            // Thing and tire sections follow the customer pattern: an entity with only the id set,
            // filled in by the entity handler, then data with a header and notes without one.
            if (x.getThingId() != null) {
                Thing t = new Thing();
                t.setId(x.getThingId());
                Database.getInstance().getEntityHandler().load(t);
                thingPage.setFontSize(fontSize);
                b.append(thingPage.getData(t, true));
                b.append(thingPage.getNotes(t, false));
            }

            if (x.getTireId() != null) {
                Tire t = new Tire();
                t.setId(x.getTireId());
                Database.getInstance().getEntityHandler().load(t);
                tirePage.setFontSize(fontSize);
                b.append(tirePage.getData(t, true));
                b.append(tirePage.getNotes(t, false));
            }

            // The worksheet's own sections follow the linked records: data, notes, then problems
            // and items, all with headers.
            b.append(getData(x, true));
            b.append(getNotes(x, true));

            b.append(getErrors(x, true));
            // Both item calls run the same load; each keeps only the rows of its type, so services
            // always come before products.
            b.append(getItems(x, true, ItemType.SERVICE));
            b.append(getItems(x, true, ItemType.PRODUCT));
        }


        return b.toString();
    }

    // state, dates and sums
    public String getHeaderData(Worksheet m) {
        // Lays out four rows of label and value cells in three groups separated by 25px spacer
        // cells. State appears only in the first row. The middle group holds created, deadline,
        // completion and closing dates, and the right group holds net, gross, paid and payable
        // sums.
        StringBuilder b = new StringBuilder();
        if (m != null) {
            BigDecimal netSum = m.getNetSum();
            BigDecimal taxSum = m.getTaxSum();
            BigDecimal paidSum = m.getDeposit();

            // Missing sums count as zero so the additions below never meet null. For example, net
            // 100, tax 27 and deposit 50 give gross 127 and payable 77.
            if (netSum == null) {
                netSum = BigDecimal.ZERO;
            }
            if (taxSum == null) {
                taxSum = BigDecimal.ZERO;
            }
            if (paidSum == null) {
                paidSum = BigDecimal.ZERO;
            }
            BigDecimal grossSum = netSum.add(taxSum);

            b.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");

            b.append("<tr>");
            b.append("<td>\t"); // BLOCK
            b.append("<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_STATE") + ":")).append("</span>\t");
            b.append("</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insert(m.getState() == null ? "" : m.getState().getName())).append("</td>");
            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            // A null date renders as an empty value cell; a set date is formatted with the shared
            // date format.
            String date = (m.getCreated() == null) ? "" : Format.getDateFormat().format(m.getCreated());

            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_CREATION_TIME_SHORT") + ":")).append("\t");
            b.append("</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insert(date)).append("\t");
            b.append("</td>");
            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_NET_SUM") + ":")).append("\t");
            b.append("</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insertCurrency(netSum, true)).append("\t");
            b.append("</td>");
            b.append("<td style=\"width: 25px;\"><br>"); // BLOCK
            b.append("</td>");

            b.append("</tr>");

            b.append("<tr>");
            // These two empty cells take the place of the state label and value, keeping the date
            // and sum groups under the same columns as in the first row.
            b.append("<td></td>"); // dummy
            b.append("<td></td>"); // dummy

            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            date = (m.getDeadline() == null) ? "" : Format.getDateFormat().format(m.getDeadline());
            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_DEADLINE") + ":")).append("\t");
            b.append("</td>");
            // A deadline at or before the current moment is shown in bold red. A null deadline
            // takes the plain branch and renders empty.
            if (m.getDeadline() != null && m.getDeadline().getTime() <= System.currentTimeMillis()) {
                b.append("<td style=\"text-align: right; vertical-align: middle; font-weight: bold;\"><font color=\"red\">").
                        append(insert(date)).append("</font>\t");
                b.append("</td>");
            } else {
                b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                        append(insert(date)).append("\t");
                b.append("</td>");
            }
            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_GROSS_SUM") + ":")).append("\t");
            b.append("</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insertCurrency(grossSum, true)).append("\t");
            b.append("</td>");
            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");

            b.append("</tr>");

            b.append("<tr>");
            b.append("<td></td>"); // dummy
            b.append("<td></td>"); // dummy

            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            date = (m.getCompletionTime() == null) ? "" : Format.getDateFormat().format(m.getCompletionTime());
            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_COMPLETION_TIME_SHORT") + ":")).append("\t");
            b.append("</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insert(date)).append("\t");
            b.append("</td>");
            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_PAYED") + ":")).append("\t");
            b.append("</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insertCurrency(paidSum, true)).append("\t");
            b.append("</td>");
            b.append("<td style=\"width: 25px;\"><br>"); // BLOCK
            b.append("</td>");

            b.append("</tr>");

            b.append("<tr>");
            b.append("<td></td>"); // dummy
            b.append("<td></td>"); // dummy

            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            date = (m.getClosingTime() == null) ? "" : Format.getDateFormat().format(m.getClosingTime());
            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME") + ":")).append("\t");

            b.append("</td>");
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insert(date)).append("\t");

            b.append("</td>");
            b.append("<td style=\"width: 25px;\">\t"); // BLOCK
            b.append("</td>");
            b.append("<td style=\"text-align: right; font-weight: bold;\">")
                    .append(insert(WorksheetBundle.getString("WORKSHEET_PAYABLE") + ":")).append("\t");
            b.append("</td>");
            // Payable is gross minus the deposit, computed by adding the negated deposit; it is
            // negative when more was paid than the gross sum.
            b.append("<td style=\"text-align: right; vertical-align: middle;\">").
                    append(insertCurrency(grossSum.add(paidSum.negate()), true)).append("\t");
            b.append("</td>");
            b.append("<td style=\"width: 25px;\"><br>"); // BLOCK
            b.append("</td>");

            b.append("</tr>");


            b.append("</tbody>");
            b.append("</table>");
        }

        return b.toString();
    }

    /**
     * The table itself comes from the worksheet's data object, given 2 and the current fontSize.
     * The section header is added only when that table is non-empty. A null worksheet or null data
     * yields an empty string.
     */
    public String getData(Worksheet w, boolean header) {
        StringBuilder b = new StringBuilder();
        if (w != null) {
            if (w.getData() != null) {
                String data = w.getData().getHTMLTable(2, fontSize);
                if (data.length() > 0) {
                    if (header) {
                        b.append(getGeneralHeader(WorksheetBundle.getString("WORKSHEET_DATA")));
                    }
                    b.append(data);
                }
            }
        }
        return b.toString();
    }

    // megjegyzés
    public String getNotes(Worksheet m, boolean header) {
        // Expects a non-null worksheet. When isset reports no notes, the whole section, header
        // included, is left out. Otherwise the notes go through insertText into a single-cell
        // table.
        if (isset(m.getNotes())) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader(WorksheetBundle.getString("WORKSHEET_NOTE")));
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
        }
        return "";
    }

    // hibák
    public String getErrors(Worksheet m, boolean header) {
        // Loads the problems linked to this worksheet's record that are in state NORMAL, then
        // renders them through the list overload.
        return getErrors(ProblemLogic.loadList(new RecordConnection("WORKSHEET", m.getId()), ProblemState.NORMAL, null),
                header);
    }

    /**
     * Expects a non-null list; an empty one yields an empty string with no header.
     */
    public String getErrors(List<Problem> hibak, boolean header) {
        if (hibak.size() > 0) {
            StringBuilder b = new StringBuilder();
            if (header) {
                b.append(getGeneralHeader(WorksheetBundle.getString("WORKSHEET_PROBLEMS")));
            }
            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");

            // Each problem becomes a row of bullet, denomination, spacer and type name, with a
            // null type shown blank. A set description adds a second row with a blank first cell
            // and the text spanning the four columns after the bullet.
            for (Problem x : hibak) {
                b.append("<tr>");
                b.append("<td style=\"vertical-align: middle;text-align: right;\">\t").
                        append(insert("\u2022")).append("</td>");
                b.append("</td>");
                b.append("<td style=\"vertical-align: middle;\">").
                        append(insert(x.getDenomination())).append("\t");
                b.append("</td>");
                b.append("<td style=\"width: 25px;\">\t");
                b.append("</td>");
                b.append("<td style=\"vertical-align: middle;\">").
                        append(insert(x.getType() == null ? "" : x.getType().getName())).append("\t");
                b.append("</td>");
                b.append("</td>");
                b.append("<td style=\"width: 25px;\"><br>");
                b.append("</td>");
                b.append("</tr>");
                if (isset(x.getDescription())) {
                    b.append("<tr>");
                    b.append("<td>&nbsp;</td>");
                    b.append("<td colspan=\"4\" style=\"vertical-align: middle;\">").
                            append(insert(x.getDescription())).append("\t");
                    b.append("</td>");
                    b.append("</tr>");
                }
            }

            b.append("</tbody>");
            b.append("</table>");
            return b.toString();
        }
        return "";
    }

    // tételek
    public String getItems(Worksheet m, boolean header, ItemType type) {
        // The loader's second argument is true only for INVALID, BID and TEMPLATE worksheets and
        // false for every other state, a null state included.
        return getItems(ItemLogic.loadListForConnectionAndState(
                new RecordConnection("WORKSHEET", m.getId()),
                m.getState() == WorksheetState.INVALID || m.getState() == WorksheetState.BID || m.getState() == WorksheetState.TEMPLATE),
                header, type);
    }

    /**
     * Emptiness is tested on the unfiltered list, so any non-empty list gets the heading and the
     * column-title row even when no item matches type. Every type other than SERVICE takes the
     * products heading.
     */
    public String getItems(List<Item> items, boolean header, ItemType type) {
        if (items.size() > 0) {
            StringBuilder b = new StringBuilder();
            if (header) {
                if (type == ItemType.SERVICE) {
                    b.append(getGeneralHeader(WorksheetBundle.getString("WORKSHEET_SERVICES")));
                } else {
                    b.append(getGeneralHeader(WorksheetBundle.getString("WORKSHEET_PRODUCTS")));
                }
            }


            b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            b.append("<tbody>");


            // The title row spans 23 columns, each title followed by a 5px spacer. The quantity
            // title spans two columns so it sits over both the quantity and the unit cells written
            // by appendItem.
            b.append("<tr>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_ID_SHORT"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\">\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_DENOMINATION"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\">\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_CODE"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\">\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_ITEM_NUMBER_SHORT"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\">\t");
            b.append("</th>");
            b.append("<th colspan=\"2\" rowspan=\"1\"  text-align: left; style=\"vertical-align: middle;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_QUANTITY_SHORT"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\">\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_DISCOUNT_SHORT"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\">\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_TAX_RATE_SHORT"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_NET_PRICE"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_GROSS_PRICE"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_NET_SUM_SHORT"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; text-align: left;\">").
                    append(insert(WorksheetBundle.getString("WORKSHEET_GROSS_SUM_SHORT"))).append("\t");
            b.append("</th>");
            b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
            b.append("</th>");
            b.append("</tr>");

            // Only items of the requested type are rendered, one row each plus a description row
            // when one is set.
            for (Item x : ItemUtils.filterItems(items, type)) {
                appendItem(b, x);
            }

            b.append("</tbody>");
            b.append("</table>");
            return b.toString();
        }
        return "";
    }

    /**
     * Writes one row whose cells line up with the title row in getItems. The cells are id, name,
     * code, item number, quantity and unit, discount, tax rate, discounted net and gross unit
     * price, and discounted net and gross sum change, each followed by a spacer and ending in a
     * 25px cell. Changing a column here needs the same change in the title row and in the
     * description row's colspans.
     */
    private void appendItem(StringBuilder b, Item x) {
        b.append("<tr>");
        b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(x.getId())).append(
                "\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>"); // blokküres
        b.append("<td style=\"vertical-align: middle;\">").append(insert(x.name)).append("\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; width: 5px;\">\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle;\">").append(insert(x.code)).append("\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");
        b.append("<td style=\"vertical-align: middle;\">").append(insert(x.itemNumber)).append("\t");
        b.append("</td>");

        b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");
        // Quantity goes through insertGoodsQuantity so the number stays on one line; the unit
        // follows in its own cell under the shared quantity title.
        b.append("<td style=\"vertical-align: middle; text-align: right;\">").
                append(insertGoodsQuantity(x.getQuantityChange())).append("\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle;\">").append(insert(x.unit)).append(
                "\t");
        b.append("</td>");

        // unit

        b.append("<td style=\"vertical-align: middle; width: 5px;\">\t");
        b.append("</td>");

        b.append("<td style=\"vertical-align: middle; text-align: right;\">").
                append(insert(x.getSellingDiscountString(true, 0, "%", ""))).append("\t");
        b.append("</td>");

        b.append("<td style=\"vertical-align: middle; width: 5px;\">\t");
        b.append("</td>");

        // sellingPrice and its taxRate are dereferenced directly, so each item must carry a
        // selling price with a tax rate.
        b.append("<td style=\"vertical-align: middle; text-align: right;\">").
                append(insert(x.sellingPrice.taxRate.toString())).append("\t");
        b.append("</td>");


        b.append("<td style=\"vertical-align: middle; width: 5px;\">\t");
        b.append("</td>");
        // The price cells use the discounted unit prices, while the two sum cells use the
        // discounted sum changes taken from the item itself.
        b.append("<td style=\"vertical-align: middle; text-align: right;\">").
                append(insertCurrency(x.sellingPrice.getDiscountNetPrice(), false)).
                append(
                "\t");
        b.append("</td>");

        b.append("<td style=\"vertical-align: middle; width: 5px;\">\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; text-align: right;\">").
                append(insertCurrency(x.sellingPrice.getDiscountGrossPrice(), false)).
                append(
                "\t");
        b.append("</td>");

        b.append("<td style=\"vertical-align: middle; width: 5px;\">\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; text-align: right;\">").
                append(insertCurrency(x.getSellingDiscountNetSumChange(), false)).
                append(
                "\t");
        b.append("</td>");

        b.append("<td style=\"vertical-align: middle; width: 5px;\">\t");
        b.append("</td>");
        b.append("<td style=\"vertical-align: middle; text-align: right;\">").
                append(insertCurrency(x.getSellingDiscountGrossSumChange(), false)).
                append(
                "\t");

        b.append("</td>");
        b.append("<td style=\"width: 25px;\"><br>");
        b.append("</td>");
        b.append("</tr>");



        // leiras
        if (isset(x.description)) {
            b.append("<tr>");
            // Colspans 2 and 21 cover all 23 columns, leaving the id and its spacer blank so the
            // description starts under the name column.
            b.append("<td colspan=\"2\">&nbsp;</td>");
            b.append("<td colspan=\"21\" style=\"vertical-align: middle;\">").append(insert(x.description)).append("\t");
            b.append("</td>");
            b.append("</tr>");
        }
    }

    /**
     * Spaces in the formatted quantity become &nbsp; so that thousands separators cannot wrap the
     * number across lines. A null value renders as a blank cell.
     */
    public String insertGoodsQuantity(Double o) {
        // Formats with the decimal.productQuantity pattern and wraps the value in a span sized in
        // em by the current fontSize.
        return "<span style=\"font-size:" + fontSize + "em\">" + ((o == null) ? "&nbsp;" : Format.getDecimalFormat("decimal.productQuantity").format(o).replace(" ", "&nbsp;")) + "</span>";
    }

    /**
     * BigDecimal counterpart of the Double overload, with the same format, spacing and null
     * handling. Overload resolution picks the version matching the static type of the value passed
     * in.
     */
    public String insertGoodsQuantity(BigDecimal o) {
        return "<span style=\"font-size:" + fontSize + "em\">" + ((o == null) ? "&nbsp;" : Format.getDecimalFormat("decimal.productQuantity").format(o).replace(" ", "&nbsp;")) + "</span>";
    }
}
