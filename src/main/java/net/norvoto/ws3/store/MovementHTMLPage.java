/*
 * Turns one Movement into an HTML fragment for printing. getSource is the entry point and appends
 * sections in a fixed order: main header, a summary table of state, dates and sums, then the
 * customer's data and notes when a customer id is set, then the movement's DataTable, notes and
 * item list. Each section method builds its own StringBuilder and returns an empty string when it
 * has nothing to show, so getSource can append them all without checking. Every section reads the
 * inherited fontSize and the shared resource bundle. The customer blocks come from a
 * CustomerHTMLPage held by this page, which is given the same font size before each use.
 */
package net.norvoto.ws3.store;

import java.math.BigDecimal;
import java.util.List;
import java.util.ResourceBundle;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.HTMLPage;

/**
 * Renders a Movement as an HTML page: a header with the sums, optional customer blocks, then data,
 * notes and items.
 */
public class MovementHTMLPage extends HTMLPage<Movement> {

    /**
     * Static, so the bundle is fetched once when the class initialises and every instance shares
     * it; all labels in the tables come from it.
     */
    private static final ResourceBundle bundle = StoreBundle.getResource();

    /**
     * One CustomerHTMLPage per MovementHTMLPage, reused across getSource calls, so its font size
     * must be reset from this page before each render.
     */
    private final CustomerHTMLPage customerPage;

    public MovementHTMLPage() {
        super();
        customerPage = new CustomerHTMLPage();
    }

    @Override
    public String getSource(Movement movement) {
        // A null movement skips every section and yields an empty string instead of throwing.
        StringBuilder builder = new StringBuilder();
        if (movement != null) {
            // A movement with no type falls back to the generic store movement title.
            builder.append(getMainHeader((movement.getType() == null ? StoreBundle.getString("STORE_MOVEMENT") : movement.getType().getName()), movement.getId()));
            builder.append(getHeaderData(movement));
            // Customer details are loaded fresh by id and drawn with this page's font size.
            if (movement.getCustomerId() != null) {
                // A fresh Customer carrying only the id is filled in place by the entity handler,
                // so the id must be set before load is called.
                Customer customer = new Customer();
                customer.setId(movement.getCustomerId());
                Database.getInstance().getEntityHandler().load(customer);
                // Without this, the customer blocks would use whatever font size customerPage last
                // held and could differ from the rest of the page.
                customerPage.setFontSize(this.fontSize);
                builder.append(customerPage.getCustomerData(customer, true));
                builder.append(customerPage.getData(customer, false));
                builder.append(customerPage.getNotes(customer, false));
            }
            // Passing true lets each section draw its own header, but only when the section has
            // content, since each returns an empty string otherwise.
            builder.append(getData(movement, true));
            builder.append(getNotes(movement, true));
            builder.append(getItems(movement, true));
        }
        return builder.toString();
    }

    /**
     * Builds a four-row summary table of dates and sums. Missing sums count as zero.
     */
    public String getHeaderData(Movement movement) {
        // A null movement gives an empty string here as well, so this method can be called on its
        // own.
        StringBuilder builder = new StringBuilder();
        if (movement != null) {
            BigDecimal netSum = movement.getNetSum();
            BigDecimal taxSum = movement.getTaxSum();
            // The deposit is shown as the paid amount; the movement's paid flag is not read here.
            BigDecimal paidSum = movement.getDeposit();
            if (netSum == null) {
                netSum = BigDecimal.ZERO;
            }
            if (taxSum == null) {
                taxSum = BigDecimal.ZERO;
            }
            if (paidSum == null) {
                paidSum = BigDecimal.ZERO;
            }

            // For TAKE_IN the net and tax sums are shown negated, so gross and payable turn
            // negative too. For example net 100 and tax 27 show as gross -127; with a deposit of
            // 20, payable is -147.
            if (movement.getType() == MovementType.TAKE_IN) {
                netSum = netSum.negate();
                taxSum = taxSum.negate();
            }

            // Gross is worked out after any negation, e.g. net 80 and tax 21.60 give gross 101.60
            // for an ordinary movement.
            BigDecimal grossSum = netSum.add(taxSum);
            // Four rows of nine cells, each a label, a value and a 25px spacer, in three pairs.
            // Only the first row fills the first pair, with the state; the middle pair carries the
            // creation, deadline, completion and closing dates and the last pair the net, gross,
            // paid and payable sums.
            builder.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            builder.append("<tbody>");
            builder.append("<tr>");
            builder.append("<td>").append("\t").append("<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append(insert(bundle.getString("STORE_STATE") + ":")).append("</span>").append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert((movement.getState() == null ? "" : movement.getState().getName()))).append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            // The date string is reused for each row, and a null date becomes an empty cell rather
            // than a formatting error.
            String date = movement.getCreated() == null ? "" : Format.getDateFormat().format(movement.getCreated());
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_CREATION_TIME") + ":")).append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(date)).append("\t").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_NET_SUM") + ":")).append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(netSum, true)).append("\t").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("<br>").append("</td>");
            builder.append("</tr>");
            builder.append("<tr>");
            // The two empty cells keep the date and sum pairs lined up under the state pair of the
            // first row.
            builder.append("<td>").append("</td>");
            builder.append("<td>").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            // The deadline is formatted before the comparison below, so both the red and the plain
            // branch show the same text.
            date = movement.getDeadline() == null ? "" : Format.getDateFormat().format(movement.getDeadline());
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_DEADLINE") + ":")).append("\t").append("</td>");
            // A deadline at or before the current time is shown in bold red.
            if (movement.getDeadline() != null && movement.getDeadline().getTime() <= System.currentTimeMillis()) {
                builder.append("<td style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append("<font color=\"red\">").append(insert(date)).append("</font>").append("\t").append("</td>");
            } else {
                builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(date)).append("\t").append("</td>");
            }
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_GROSS_SUM") + ":")).append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(grossSum, true)).append("\t").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            builder.append("</tr>");
            builder.append("<tr>");
            builder.append("<td>").append("</td>");
            builder.append("<td>").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            date = movement.getCompletionTime() == null ? "" : Format.getDateFormat().format(movement.getCompletionTime());
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_COMPLETION_TIME") + ":")).append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(date)).append("\t").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_PAYED") + ":")).append("\t").append("</td>");
            // For TAKE_IN the deposit is not negated, only the net and tax sums are.
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(paidSum, true)).append("\t").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("<br>").append("</td>");
            builder.append("</tr>");
            builder.append("<tr>");
            builder.append("<td>").append("</td>");
            builder.append("<td>").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            date = movement.getClosingTime() == null ? "" : Format.getDateFormat().format(movement.getClosingTime());
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_CLOSING_TIME") + ":")).append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(date)).append("\t").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("\t").append("</td>");
            builder.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(bundle.getString("STORE_PAYABLE") + ":")).append("\t").append("</td>");
            // Payable is gross minus the deposit, e.g. 127 - 20 = 107.
            builder.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(grossSum.subtract(paidSum), true)).append("\t").append("</td>");
            builder.append("<td style=\"width: 25px;\">").append("<br>").append("</td>");
            builder.append("</tr>");
            builder.append("</tbody>");
            builder.append("</table>");
        }
        return builder.toString();
    }

    /**
     * Returns an empty string when there is no DataTable or it renders nothing, so no empty header
     * is shown.
     */
    public String getData(Movement movement, boolean header) {
        StringBuilder builder = new StringBuilder();
        // A movement that never had a DataTable attached, such as one built in memory, skips the
        // section entirely.
        if (movement != null && movement.getData() != null) {
            String data = movement.getData().getHTMLTable(2, fontSize);
            // The emptiness check is done on the rendered HTML, so a DataTable whose columns
            // produce no output adds neither a header nor content.
            if (data.length() > 0) {
                if (header) {
                    builder.append(getGeneralHeader(bundle.getString("STORE_DATA")));
                }
                builder.append(data);
            }
        }
        return builder.toString();
    }

    /**
     * Expects a non-null movement; returns an empty string when the notes are not set.
     */
    public String getNotes(Movement movement, boolean header) {
        // Whether the notes count as present is decided by isset. Unlike the other sections there
        // is no null check on the movement, so a null movement throws here.
        if (isset(movement.getNotes())) {
            StringBuilder builder = new StringBuilder();
            if (header) {
                builder.append(getGeneralHeader(bundle.getString("STORE_NOTE")));
            }
            builder.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            builder.append("<tbody>");
            builder.append("<tr>");
            builder.append("<td>");
            // The notes go through insertText rather than insert, which the other cells use.
            builder.append(insertText(movement.getNotes()));
            builder.append("<br>").append("</td>");
            builder.append("</tr>");
            builder.append("</tbody>");
            builder.append("</table>");
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * The state flag passed to loadListForConnectionAndState is true only for INVALID, BID and
     * REQUEST movements; which items that selects is decided by ItemLogic.
     */
    public String getItems(Movement movement, boolean header) {
        // States are compared by reference against the MovementState constants, and a null state
        // gives false. The RecordConnection built from the movement tells ItemLogic which record's
        // items to load.
        return getItems(ItemLogic.loadListForConnectionAndState(new RecordConnection(movement), (movement.getState() == MovementState.INVALID || movement.getState() == MovementState.BID || movement.getState() == MovementState.REQUEST)),
                header);
    }

    /**
     * Returns an empty string for an empty list, so no header or table is drawn.
     */
    public String getItems(List<Item> items, boolean header) {
        // The list must be non-null, because size() is called on it directly.
        if (items.size() > 0) {
            StringBuilder builder = new StringBuilder();
            if (header) {
                builder.append(getGeneralHeader(bundle.getString("STORE_ITEMS")));
            }

            // Every data column is followed by a narrow spacer column, and the quantity header
            // spans two. Counted with the trailing spacer, the header has 23 columns, the same as
            // each item row.
            builder.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
            builder.append("<tbody>");
            builder.append("<tr>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_ID_SHORT"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_DENOMINATION"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_CODE"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_ITEM_NUMBER"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("\t");
            builder.append("</th>");
            // The quantity header spans two columns, covering both the quantity value and the unit
            // cell below it.
            builder.append("<th colspan=\"2\" rowspan=\"1\"  text-align: left; style=\"vertical-align: middle;\">").append(insert(bundle.getString("STORE_QUANTITY_SHORT"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_DISCOUNT_SHORT"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_TAX_RATE_SHORT"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("<br>");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_NET_PRICE"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("<br>");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_GROSS_PRICE"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("<br>");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_NET_SUM_SHORT"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("<br>");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(bundle.getString("STORE_GROSS_SUM_SHORT"))).append("\t");
            builder.append("</th>");
            builder.append("<th style=\"vertical-align: middle; width: 5px;\">").append("<br>");
            builder.append("</th>");
            builder.append("</tr>");
            // Each item gives one row of 23 cells, plus an optional description row beneath it.
            for (Item item : items) {
                builder.append("<tr>");
                // The id cell is right-aligned like the other numeric cells, while the text
                // columns keep their default alignment.
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(item.getId())).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle;\">").append(insert(item.name)).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">").append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle;\">").append(insert(item.code)).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle;\">").append(insert(item.itemNumber)).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">");
                builder.append("</td>");
                // The listed quantity is the quantity change, while the sums below are worked out
                // from item.quantity.
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertGoodsQuantity(item.getQuantityChange())).append("\t");
                builder.append("</td>");
                // The unit sits in the second column under the two-column quantity header.
                builder.append("<td style=\"vertical-align: middle;\">").append(insert(item.unit)).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">").append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(item.getSellingDiscountString(true, 0, "%", ""))).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">").append("\t");
                builder.append("</td>");
                // This line requires sellingPrice and its taxRate to be non-null for every item; a
                // missing one throws and stops the whole table.
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(item.sellingPrice.taxRate.toString())).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">").append("\t");
                builder.append("</td>");
                // The price cells show the per-unit discounted net and gross price. The sum cells
                // that follow pass item.quantity into sellingPrice, so a quantity of 3 at a
                // discounted net price of 10 gives the net sum that getDiscountNetSum returns for
                // 3.
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(item.sellingPrice.getDiscountNetPrice(), false)).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">").append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(item.sellingPrice.getDiscountGrossPrice(), false)).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">").append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(item.sellingPrice.getDiscountNetSum(item.quantity), false)).append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; width: 5px;\">").append("\t");
                builder.append("</td>");
                builder.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(item.sellingPrice.getDiscountGrossSum(item.quantity), false)).append("\t");
                builder.append("</td>");
                // The 25px trailing cell matches the last spacer header and brings the row to 23
                // cells.
                builder.append("<td style=\"width: 25px;\">").append("<br>");
                builder.append("</td>");
                builder.append("</tr>");
                // An item description gets its own row under the item, indented past the first two
                // columns.
                if (isset(item.description)) {
                    builder.append("<tr>");
                    // The description row must add up to the same width as the item rows: 2 blank
                    // columns plus 21 spanned columns give 23.
                    builder.append("<td colspan=\"2\">").append("&nbsp;").append("</td>");
                    builder.append("<td colspan=\"21\" style=\"vertical-align: middle;\">").append(insert(item.description)).append("\t");
                    builder.append("</td>");
                    builder.append("</tr>");
                }
            }
            builder.append("</tbody>");
            builder.append("</table>");
            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Both overloads turn spaces in the formatted number into non-breaking spaces, so grouped
     * digits stay on one line; null renders as a blank cell.
     */
    public synchronized String insertGoodsQuantity(Double value) {
        // The number is wrapped in a span sized by this page's fontSize in em, so quantities match
        // the other cells. Because the method is synchronized, concurrent calls on one page
        // instance run one after another.
        return "<span style=\"font-size:" + fontSize + "em\">" + (value == null ? "&nbsp;" : Format.getDecimalFormat("decimal.productQuantity").format(value).replace(" ", "&nbsp;")) + "</span>";
    }

    public synchronized String insertGoodsQuantity(BigDecimal value) {
        // Output is the same as the Double overload: same format key, same space replacement and
        // same blank cell for null, for callers that hold BigDecimal quantities.
        return "<span style=\"font-size:" + fontSize + "em\">" + (value == null ? "&nbsp;" : Format.getDecimalFormat("decimal.productQuantity").format(value).replace(" ", "&nbsp;")) + "</span>";
    }

}
