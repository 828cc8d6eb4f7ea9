/*
 * Renders a MasterItem, or its Item subclass, as an HTML fragment. getSource is the entry point.
 * It appends a main header, the label/value table built by getMasterItem, the data and notes
 * sections, and then a block for each linked customer. Customers are loaded from the database and
 * rendered through the shared CustomerHTMLPage. Item-only values (store id, direction, transaction
 * time, buyer, sum changes) appear only when the argument is an Item; for a plain MasterItem the
 * sums are computed from its prices and quantity. Several rows also depend on the item type, on
 * whether authentication is enabled and on the current user's privileges.
 */
package net.norvoto.ws.item.surface.user;

import java.math.BigDecimal;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemCategory;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.units.UnitsBundle;

/**
 * Typed on MasterItem so that one page serves both master items and Items; each method detects the
 * Item subclass with instanceof rather than through overloads.
 */
public class ItemHTMLPage extends HTMLPage<MasterItem> {
	/**
	 * HTML page main customer information
	 */
	private final CustomerHTMLPage customerPage = new CustomerHTMLPage();

	/**
	 * Constructor
	 */
	public ItemHTMLPage() {
	}

	@Override
	public String getSource(MasterItem x) {
		// Narrowing to Item once lets later steps test item != null instead of repeating
		// instanceof; it stays null for a plain MasterItem or for null input.
		Item item = null;
		if (x instanceof Item)
			item = (Item) x;
		StringBuilder b = new StringBuilder();
		// A null argument appends nothing, so the result is an empty string.
		if (x != null) {
			// For an Item, the store id suffix is shown only when both id and masterItemId are
			// set; with masterItemId 7 it reads " (STORE_ID: 7)", using the bundle's STORE_ID
			// text.
			if (item != null)
				b.append(getMainHeader(ItemBundle.getString("PRODUCT"), item.id, ((item.id != null && item.masterItemId != null) ? " (" + ItemBundle.getString("STORE_ID") + ": "
						+ item.masterItemId + ")" : "")));
			else
				b.append(getMainHeader(ItemBundle.getString("PRODUCT"), x.getId()));
			// Sections go in a fixed order: main table, data, notes, then customers. Data and
			// notes pass true, so each gets its own section header.
			b.append(getMasterItem(x));
			b.append(getData(x, true));
			b.append(getNotes(x, true));
			// buyerId is read only through the Item cast, so a plain MasterItem gets at most the
			// seller block, labelled with the PROCURER text.
			if (x.sellerId != null)
				addCustomer(b, x.sellerId, ItemBundle.getString("PROCURER"));
			if (item != null && item.buyerId != null)
				addCustomer(b, item.buyerId, ItemBundle.getString("BUYER"));
		}
		return b.toString();
	}

	/**
	 * Add the customer to the string builder
	 * 
	 * @param b
	 *            a string builder
	 * @param id
	 *            the customer id
	 * @param label
	 *            the label name
	 */
	private void addCustomer(StringBuilder b, Integer id, String label) {
		// A new Customer carrying only the id is filled in by the entity handler's load, and the
		// block is built from whatever fields that load sets.
		Customer c = new Customer();
		c.setId(id);
		Database.getInstance().getEntityHandler().load(c);
		// One customerPage instance renders both seller and buyer, so its font size is copied from
		// this page before each render to keep the nested blocks the same size.
		customerPage.setFontSize(fontSize);
		b.append(customerPage.getCustomerData(c, true, label));
		// Customer data and notes pass false, so they sit under the labelled customer block
		// without separate section headers.
		b.append(customerPage.getData(c, false));
		b.append(customerPage.getNotes(c, false));
	}

	/**
	 * Returns the represented master item as HTML source
	 * 
	 * @param x
	 *            the master item
	 * @return in HTML source represented master item
	 */
	public String getMasterItem(MasterItem x) {
		// Builds a five-column table: a label cell, a value cell and three filler cells. The
		// fourth and fifth cells are used only by the price rows, which show sums next to unit
		// prices.
		Item item = null;
		if (x instanceof Item)
			item = (Item) x;
		StringBuilder b = new StringBuilder();
		if (x != null) {
			b.append("<table style=\"vertical-align: top;text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
			b.append("<tbody>");
			b.append("<tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("NAME") + ":")).append("</td>");
			b.append("<td>").append(insert(x.name)).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			// The description row is left out when isset rejects the text. Its label is
			// top-aligned and the value goes through insertText, so longer text keeps its label at
			// the top.
			if (isset(x.description)) {
				b.append("<tr>");
				b.append("<td style=\"text-align: right; font-weight: bold; vertical-align: top;\">")
						.append(insert(ItemBundle.getString("DESCRIPTION") + ":")).append("</td>");
				b.append("<td>").append(insertText(x.description)).append("</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("</tr>");
			}
			b.append("<tr>");
			b.append("<td style=\"text-align: right;font-weight: bold;\">").append(insert(ItemBundle.getString("CATEGORY") + ":")).append("</td>");
			b.append("<td>").append(insertCategory(x.categoryId)).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			// From here, each row is closed by the "</tr><tr>" at the start of the next one. This
			// lets the Item-only TIME row fit between TYPE and STOCK_CONTROL without breaking the
			// nesting.
			b.append("</tr><tr>");
			b.append("<td style=\"text-align: right;font-weight: bold;\">").append(insert(ItemBundle.getString("TYPE") + ":")).append("</td>");
			b.append("<td>").append(insert((x.type == null ? "" : x.type.toString())));
			// Direction shares the type cell: type T with direction D renders as "T (D)" using
			// each value's toString.
			if (item != null)
				b.append(insert(item.direction == null ? "" : " (" + item.direction.toString() + ")"));
			b.append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			if (item != null) {
				b.append("</tr><tr>");
				b.append("<td style=\"text-align: right;font-weight: bold;\">").append(insert(ItemBundle.getString("TIME") + ":")).append("</td>");
				b.append("<td>").append(insertDate(item.transactionTime)).append("</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
			}
			b.append("</tr><tr>");
			b.append("<td style=\"text-align: right;font-weight: bold;\">").append(insert(ItemBundle.getString("STOCK_CONTROL") + ":")).append("</td>");
			b.append("<td>").append(insert(x.stockControl)).append("</td>");
			b.append("</tr><tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("CODE") + ":")).append("</td>");
			b.append("<td>").append(insert(x.code)).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			// Factory number and barcode rows are shown only for the PRODUCT type.
			if (x.type == ItemType.PRODUCT) {
				b.append("<tr>");
				b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("FACTORY_NUMBER") + ":")).append("</td>");
				b.append("<td>").append(insert(x.factoryNumber)).append("</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("</tr>");
				b.append("<tr>");
				b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("BARCODE") + ":")).append("</td>");
				b.append("<td>").append(insert(x.barcode)).append("</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("</tr>");
			}
			b.append("<tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("ITEM_NUMBER") + ":")).append("</td>");
			b.append("<td>").append(insert(x.itemNumber)).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			b.append("<tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("CLASSIFICATION_NUMBER") + ":")).append("</td>");
			b.append("<td>").append(insert(x.classificationNumber)).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			// The worker row needs both authentication and a workerId. insertWorker repeats these
			// checks, so it is also safe to call on its own.
			if (DatabaseConfiguration.isAuthenticationEnabled() && x.workerId != null) {
				b.append("<tr>");
				b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("CLASSIFICATION_NUMBER") + ":")).append("</td>");
				b.append("<td>").append(insertWorker(x.workerId)).append("</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("</tr>");
			}
			if (x.workingTime != null) {
				b.append("<tr>");
				b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("WORKING_TIME") + ":")).append("</td>");
				// The working time is formatted with the "workingTime" decimal format and followed
				// by the unit from the setting item.workingTime.unit. When that setting is absent,
				// the UnitsBundle default unit is used.
				b.append("<td>").append(insert(Format.getDecimalFormat("workingTime").format(x.workingTime) + "&nbsp;" + Database.getInstance().getSettings().get("item.workingTime.unit", UnitsBundle.getString("UNITS_WORKING_TIME_UNIT_DEFAULT")))).append("</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td>&nbsp;</td>");
				b.append("</tr>");
			}
			b.append("<tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("QUANTITY") + ":")).append("</td>");
			// The unit follows a non-breaking space, and only when it is set, so the quantity and
			// its unit stay on one line.
			b.append("<td>").append(insertGoodsQuantity(x.quantity)).append((isset(x.unit) ? insert("\u00a0") + insert(x.unit) : "")).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			b.append("<tr>");
			// The tax rate prints via toString and is blank when null; costPrice itself is
			// dereferenced, so it must be non-null.
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("COST_TAX_RATE") + ":")).append("</td><td>")
					.append(insert(x.costPrice.taxRate == null ? "" : x.costPrice.taxRate.toString())).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			// Cost prices appear only for PRODUCT items, and only when authentication is off or
			// the current user holds VIEW_COST_PRICES; otherwise the whole row is omitted.
			if (x.type == ItemType.PRODUCT
					&& (!DatabaseConfiguration.isAuthenticationEnabled() || Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES))) {
				b.append("<tr>");
				b.append("<td style=\"font-weight: bold; text-align: right;\">").append(insert(ItemBundle.getString("COST_UNIT_PRICE") + ":")).append("</td>");
				// Shown as "net / gross", with the gross value derived by costPrice.getGrossPrice.
				b.append("<td>").append(insertCurrency(x.costPrice.netPrice, true)).append(insert("\u00a0/\u00a0"))
						.append(insertCurrency(x.costPrice.getGrossPrice(), true)).append("</td>");
				b.append("<td>&nbsp;</td>");
				b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("COST_SUM") + ":")).append("</td>");
				b.append("<td>");
				// An Item shows its own cost sum change. A master item instead has its sum
				// computed by costPrice from x.quantity.
				if (item != null) {
					b.append(insertCurrency(item.getCostNetSumChange(), true));
				} else {
					b.append(insertCurrency(x.costPrice.getNetSum(x.quantity), true));
				}
				b.append(insert("\u00a0/\u00a0"));
				if (item != null) {
					b.append(insertCurrency(item.getCostGrossSumChange(), true));
				} else {
					b.append(insertCurrency(x.costPrice.getGrossSum(x.quantity), true));
				}
				b.append("</td>");
				b.append("</tr>");
			}
			b.append("<tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("DISCOUNT") + ":")).append("</td>");
			b.append("<td>").append(insert(x.getSellingDiscountString(true, 0, "%", ""))).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			b.append("<tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("SELLING_TAX_RATE") + ":")).append("</td><td>")
					.append(insert(x.sellingPrice.taxRate == null ? "" : x.sellingPrice.taxRate.toString())).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td>&nbsp;</td>");
			b.append("</tr>");
			b.append("<tr>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("SELLING_UNIT_PRICE") + ":"));
			// The selling unit price uses the discounted net and gross values, unlike the cost
			// row, which shows undiscounted prices.
			b.append("</td><td>").append(insertCurrency(x.sellingPrice.getDiscountNetPrice(), true)).append(insert("\u00a0/\u00a0"))
					.append(insertCurrency(x.sellingPrice.getDiscountGrossPrice(), true)).append("</td>");
			b.append("<td>&nbsp;</td>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(ItemBundle.getString("SELLING_SUM") + ":")).append("</td>");
			b.append("<td>");
			// The same Item versus master item split as the cost sum, using the discounted selling
			// values.
			if (item != null) {
				b.append(insertCurrency(item.getSellingDiscountNetSumChange(), true));
			} else {
				b.append(insertCurrency(x.sellingPrice.getDiscountNetSum(x.quantity), true));
			}
			b.append(insert("\u00a0/\u00a0"));
			if (item != null) {
				b.append(insertCurrency(item.getSellingDiscountGrossSumChange(), true));
			} else {
				b.append(insertCurrency(x.sellingPrice.getDiscountGrossSum(x.quantity), true));
			}
			b.append("</td>");
			b.append("</tr>");
			b.append("</tbody>");
			b.append("</table>");
		}
		return b.toString();
	}

	/**
	 * A null id yields a non-breaking space so the cell is not empty. Otherwise an ItemCategory is
	 * loaded by id, one database load per call, and its name is printed.
	 */
	private String insertCategory(Integer categoryId) {
		if (categoryId == null)
			return insert("\u00a0");
		Category c = new ItemCategory();
		c.setId(categoryId);
		Database.getInstance().getEntityHandler().load(c);
		return insert(c.getCategoryName());
	}

	/**
	 * A missing id, disabled authentication or an unknown user each yield a non-breaking space;
	 * only a found user's public name is printed.
	 */
	private String insertWorker(Integer workerId) {
		if (workerId == null)
			return insert("\u00a0");
		if (!DatabaseConfiguration.isAuthenticationEnabled())
			return insert("\u00a0");
		User user = Database.getInstance().getUserHandler().getUser(workerId);
		if (user == null)
			return insert("\u00a0");
		return insert(user.getPublicName());
	}

	/**
	 * Returns the represented notes about the item as HTML source
	 * 
	 * @param item
	 *            the master item
	 * @param header
	 *            whether a header is prepended
	 * @return in HTML source represented notes
	 */
	public String getNotes(MasterItem item, boolean header) {
		// Returns an empty string when notes are not set, so callers can append the result
		// unconditionally. The item must be non-null, since its notes are read directly.
		if (isset(item.notes)) {
			StringBuilder b = new StringBuilder();
			// With header false, only the notes table is produced, without the NOTES heading.
			if (header)
				b.append(getGeneralHeader(ItemBundle.getString("NOTES")));
			b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\" >");
			b.append("<tbody>");
			b.append("<tr>");
			b.append("<td>");
			b.append(insertText(item.notes));
			b.append("<br></td>");
			b.append("</tr>");
			b.append("</tbody>");
			b.append("</table>");
			return b.toString();
		}
		return "";
	}

	/**
	 * Returns the represented data as HTML source
	 * 
	 * @param p
	 *            the data container object
	 * @param header
	 *            whether a header is prepended
	 * @return in HTML source represented data
	 */
	public String getData(MasterItem p, boolean header) {
		StringBuilder b = new StringBuilder();
		// A null item or null data gives an empty string. The table comes from data.getHTMLTable
		// with 2 and the current fontSize.
		if (p != null && p.data != null) {
			String data = p.data.getHTMLTable(2, fontSize);
			// The DATA header is added only when the table is non-empty, so an empty data set
			// leaves no orphan heading.
			if (data.length() > 0) {
				if (header)
					b.append(getGeneralHeader(ItemBundle.getString("DATA")));
				b.append(data);
			}
		}
		return b.toString();
	}

	/**
	 * Returns a HTML source representing the value with a font size in the item quantity output format
	 * 
	 * @param o
	 *            the quantity
	 * @return in HTML source represented quantity with font size
	 */
	synchronized public String insertGoodsQuantity(Double o) {
		// A null quantity renders as a non-breaking space inside the sized span. Otherwise it is
		// formatted with "decimal.itemQuantity", and spaces become &nbsp; so a value like "1 234"
		// cannot wrap.
		return "<span style=\"font-size:" + fontSize + "em\">"
				+ (o == null ? "&nbsp;" : Format.getDecimalFormat("decimal.itemQuantity").format(o).replace(" ", "&nbsp;")) + "</span>";
	}

	/**
	 * Returns a HTML source representing the value with a font size in the item quantity output format
	 * 
	 * @param o
	 *            the quantity
	 * @return in HTML source represented quantity with font size
	 */
	synchronized public String insertGoodsQuantity(BigDecimal o) {
		// This BigDecimal overload follows the same path as the Double version, so callers holding
		// either type get identical output.
		return "<span style=\"font-size:" + fontSize + "em\">"
				+ (o == null ? "&nbsp;" : Format.getDecimalFormat("decimal.itemQuantity").format(o).replace(" ", "&nbsp;")) + "</span>";
	}
}
