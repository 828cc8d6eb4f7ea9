/*
 * Renders an invoice as an HTML fragment for printing. The fragment opens with a main header
 * carrying the invoice id. Next comes a summary table with reference, payment and date fields on
 * the left and net, tax and gross totals on the right. Seller and buyer sections follow, and an
 * item table comes last. Seller and buyer are looked up from the database by id at render time and
 * drawn by a nested customer page whose font size is kept in step with this page's. Labels come
 * from the invoice resource bundle, and cell values pass through the inherited insert helpers
 * before being appended.
 */
package net.norvoto.ws.invoice.surface.user;

import java.math.BigDecimal;
import java.util.List;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.print.HTMLPage;

/**
 * Builds markup in one StringBuilder per call and keeps no per-invoice state, so one instance can
 * render several invoices in turn; the only field is the nested customer renderer.
 */
public class InvoiceHTMLPage extends HTMLPage<Invoice> {
	
	/**
	 * One renderer serves both the seller and buyer sections; setFontSize forwards to it so those
	 * nested sections match the page.
	 */
	private final InvoiceCustomerHTMLPage customerPage = new InvoiceCustomerHTMLPage();
	
	/**
	 * Section order is fixed: main header, summary table, seller, buyer, items. A null invoice
	 * gives an empty string rather than an error.
	 */
	@Override
	public String getSource(Invoice x) {
		StringBuilder b = new StringBuilder();
		
		if(x != null) {
			b.append(getMainHeader(InvoiceBundle.getString("INVOICE"), x.getId()));
			b.append(getHeaderData(x));
			
			// A party is shown only when its id is set; a null seller id omits both the seller
			// header and the customer block.
			if(x.getSellerId() != null) {
				b.append(getGeneralHeader(InvoiceBundle.getString("INVOICE_SELLER"), null));
				
				// Only the id is set here; the load call below fills in the rest from the
				// database, so each render does one lookup per party present.
				InvoiceCustomer seller = new InvoiceCustomer();
				seller.setId(x.getSellerId());
				
				Database.getInstance().getEntityHandler().load(seller);
				
				b.append(customerPage.getSource(seller));
			}
			
			if(x.getBuyerId() != null) {
				b.append(getGeneralHeader(InvoiceBundle.getString("INVOICE_BUYER"), null));
				
				InvoiceCustomer buyer = new InvoiceCustomer();
				buyer.setId(x.getBuyerId());
				
				Database.getInstance().getEntityHandler().load(buyer);
				
				b.append(customerPage.getSource(buyer));
			}
			
			// Reads the items field directly, and getItems calls size on it, so the list must not
			// be null.
			b.append(getItems(x.items));
		}
		
		return b.toString();
	}

	/**
	 * An empty list returns an empty string, so no items header or table appears. The header row
	 * has 20 th cells with the quantity header spanning two, giving 21 columns. This matches the
	 * 21 td cells appendItem writes per item, where quantity and unit get separate cells under the
	 * one heading.
	 */
	public String getItems(List<InvoiceItem> items) {
		if(items.size() > 0) {
			StringBuilder b = new StringBuilder();
			
			b.append(getGeneralHeader(InvoiceBundle.getString("INVOICE_ITEMS")));
			b.append("<table style=\"text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
			b.append("<tbody>");
			b.append("<tr>");
			// Each labelled header is followed by a narrow spacer header that lines up with the
			// spacer cells written in each item row.
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_ID_SHORT"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_DENOMINATION"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_CODE_SHORT"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_ITEM_NUMBER_SHORT"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
			b.append("</th>");
			b.append("<th colspan=\"2\" rowspan=\"1\"  text-align: left; style=\"vertical-align: middle;\">").append(insert(InvoiceBundle.getString("INVOICE_QUANTITY_SHORT"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\">	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_TAX_RATE_SHORT"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_NET_PRICE"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_GROSS_PRICE"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_NET_SUM_SHORT"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; text-align: left;\">").append(insert(InvoiceBundle.getString("INVOICE_GROSS_SUM_SHORT"))).append("	");
			b.append("</th>");
			b.append("<th style=\"vertical-align: middle; width: 5px;\"><br>");
			b.append("</th>");
			b.append("</tr>");
			
			// Rows are appended in list order; each item adds one row plus an optional description
			// row.
			for(InvoiceItem x : items) {
				appendItem(b, x);
			}
			
			b.append("</tbody>");
			b.append("</table>");
			return b.toString();
		} else {
			return "";
		}
	}

	/**
	 * Prices and sums come from the getReduced getters. Currency cells here pass false to
	 * insertCurrency, whereas the summary totals in getHeaderData pass true.
	 */
	private void appendItem(StringBuilder b, InvoiceItem x) {
		b.append("<tr>");
		b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(x.getId())).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");
		b.append("<td style=\"vertical-align: middle;\">").append(insert(x.itemName)).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");
		b.append("<td style=\"vertical-align: middle;\">").append(insert(x.code)).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");
		b.append("<td style=\"vertical-align: middle;\">").append(insert(x.itemNumber)).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\"></td>");
		b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertGoodsQuantity(x.quantity)).append("	</td>");
		b.append("<td style=\"vertical-align: middle;\">").append(insert(x.unit)).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");
		// taxRate is rendered through its toString with no formatter, so it must not be null.
		b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insert(x.taxRate.toString())).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");
		b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.getReducedNetPrice(), false)).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");
		b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.getReducedGrossPrice(), false)).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");
		b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.getReducedNetSum(), false)).append("	</td>");
		b.append("<td style=\"vertical-align: middle; width: 5px;\">	</td>");
		b.append("<td style=\"vertical-align: middle; text-align: right;\">").append(insertCurrency(x.getReducedGrossSum(), false)).append("	</td>");
		b.append("<td style=\"width: 25px;\"><br>");
		b.append("</td>");
		b.append("</tr>");
		
		// A description gets its own row beneath the item, with the id and spacer columns left
		// blank so the text starts under the name column.
		if(isset(x.description)) {
			b.append("<tr>");
			b.append("<td colspan=\"2\">&nbsp;</td>");
			b.append("<td colspan=\"21\" style=\"vertical-align: middle;\">").append(insert(x.description)).append("	</td>");
			b.append("</tr>");
		}
	}
	
	/**
	 * A null quantity renders as a non-breaking space so the cell keeps its height. Spaces from
	 * the formatter, such as grouping separators, become &nbsp; so the number never wraps; for
	 * example "1 250" stays on one line.
	 */
	public String insertGoodsQuantity(BigDecimal o) {
		return "<span style=\"font-size:"+fontSize+"em\">" + (o == null ? "&nbsp;" : Format.getDecimalFormat("decimal.productQuantity").format(o).replace(" ", "&nbsp;")) + "</span>";
	}
	
	/**
	 * header part supplier
	 */
	public String getHeaderData(final Invoice invoice) { 
		// Five rows, each holding a label and value on the left, a 25px gap, then a label and
		// value on the right, ending with a 25px spacer cell.
		StringBuilder b = new StringBuilder();
		
		if(invoice != null) {
			BigDecimal netSum = invoice.getNetSum();
			BigDecimal taxSum = invoice.getTaxSum();
			
			// Missing totals count as zero so the gross sum below can always be computed; for
			// example net 100 with tax null renders a gross of 100.
			if(netSum == null)
				netSum = BigDecimal.ZERO;
			
			if(taxSum == null)
				taxSum = BigDecimal.ZERO;
			
			// Gross is derived here as net plus tax rather than read from the invoice; net 100 and
			// tax 27 render a gross of 127.
			BigDecimal grossSum = netSum.add(taxSum);
			
			
			b.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
			b.append("<tbody>");
			b.append("<tr>");
			b.append("<td>	<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_REFERENCE_NUMBER") + ":")).append("</span>	</td>");
			b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(invoice.getReferenceNumber())).append("</td>");
			b.append("<td style=\"width: 25px;\">	</td>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_NET_SUM") + ":")).append("	</td>");
			b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(netSum, true)).append("	</td>");
			b.append("<td style=\"width: 25px;\"><br></td>");
			b.append("</tr>");
			b.append("<tr>");
			b.append("<td>	<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_PAYMENT_METHOD") + ":")).append("</span>	</td>");
			
			// Without a payment type the value cell holds a non-breaking space, keeping the row's
			// cell count the same.
			if(invoice.paymentType != null) {
				b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(invoice.getPaymentType().getTypeName())).append("</td>");
			} else {
				b.append("<td style=\"text-align: right; vertical-align: middle;\">&nbsp;</td>");
			}
			
			b.append("<td style=\"width: 25px;\">	</td>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_TAX_SUM") + ":")).append("	</td>");
			b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(taxSum, true)).append("	</td>");
			b.append("<td style=\"width: 25px;\"><br></td>");
			b.append("</tr>");
			b.append("<tr>");
			b.append("<td>	<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_CREATION_TIME") + ":")).append("</span>	</td>");
			// Dates go through the shared date format; a null date passes null to insert instead
			// of calling the formatter.
			b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(invoice.getInvoiceDate() == null ? null : Format.getDateFormat().format(invoice.getInvoiceDate()))).append("</td>");
			b.append("<td style=\"width: 25px;\">	</td>");
			b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_GROSS_SUM") + ":")).append("	</td>");
			b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insertCurrency(grossSum, true)).append("	</td>");
			b.append("<td style=\"width: 25px;\"><br></td>");
			b.append("</tr>");
			b.append("<tr>");
			b.append("<td>	<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_DEADLINE") + ":")).append("</span>	</td>");
			b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(invoice.getDeadline() == null ? null : Format.getDateFormat().format(invoice.getDeadline()))).append("</td>");
			b.append("<td style=\"width: 25px;\">	</td>");
			
			// The paid label with a check mark appears only for paid invoices; otherwise two blank
			// cells fill the right-hand columns so the rows stay aligned.
			if(invoice.isPaid()) {
				b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_PAYED") + ":")).append("	</td>");
				b.append("<td style=\"text-align: left; vertical-align: middle;\">").append(insert("\u2714")).append("	</td>");
			} else {
				b.append("<td style=\"text-align: right; font-weight: bold;\">&nbsp;	</td>");
				b.append("<td style=\"text-align: right; vertical-align: middle;\">&nbsp;</td>");
			}
			
			b.append("<td style=\"width: 25px;\"><br></td>");
			b.append("</tr>");
			b.append("<tr>");
			b.append("<td>	<span style=\"text-align: right; vertical-align: middle; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_FULFILL_TIME") + ":")).append("</span>	</td>");
			b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(invoice.getDeliverTime() == null ? null : Format.getDateFormat().format(invoice.getDeliverTime()))).append("</td>");
			b.append("<td style=\"width: 25px;\">	</td>");
			
			// Payment time likewise shows only when paid; a paid invoice with no payment time
			// passes null to insert.
			if(invoice.isPaid()) {
				b.append("<td style=\"text-align: right; font-weight: bold;\">").append(insert(InvoiceBundle.getString("INVOICE_PAYMENT_TIME") + ":")).append("	</td>");
				b.append("<td style=\"text-align: right; vertical-align: middle;\">").append(insert(invoice.getPaymentTime() == null ? null : Format.getDateFormat().format(invoice.getPaymentTime()))).append("	</td>");
			} else {
				b.append("<td style=\"text-align: right; font-weight: bold;\">&nbsp;	</td>");
				b.append("<td style=\"text-align: right; vertical-align: middle;\">&nbsp;</td>");
			}
			
			b.append("<td style=\"width: 25px;\"><br></td>");
			b.append("</tr>");
			b.append("</tbody>");
			b.append("</table>");
		}
		
		return b.toString();
	}
	
	/**
	 * Forwards the size so the seller and buyer blocks render at the same size as the rest of the
	 * page.
	 */
	@Override
	public void setFontSize(double fontSize) {
		super.setFontSize(fontSize);
		customerPage.setFontSize(fontSize);
	}

}
