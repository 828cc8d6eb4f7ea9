/*
 * Builds an HTML fragment that describes one tire record. The fragment holds a main header, a
 * table of state, dates, quantity and store price, the tire's custom data, the linked thing and
 * its owning customer, and the notes, in that order. The owner comes from the thing's customer
 * when a thing id is set; otherwise it comes from the tire's own customer id. The inherited font
 * size is copied into the helper thing and customer pages before they render, so their sections
 * match this page. A null tire produces an empty string.
 */
package net.norvoto.ws3.tireregister;

import java.math.BigDecimal;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.print.HTMLPage;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.user.surface.ThingHTMLPage;

public class TireHTMLPage extends HTMLPage<Tire> {
	private final ThingHTMLPage thingPage = new ThingHTMLPage(); 
	private final CustomerHTMLPage customerPage = new CustomerHTMLPage(); 

	@Override
	public String getSource(Tire x){
		StringBuilder b = new StringBuilder();
		if(x != null){
			// The main header already carries the title and id, so the tire table below is
			// requested without its own header.
			b.append(getMainHeader(TireRegisterBundle.getString("TIRE_REGISTER_TIRE"), x.getId()));

			b.append(getTireData(x, false));
			
			b.append(getData(x, true));

			// Tire owner
			Customer c = null;
			// A set thing id takes precedence: the tire's own customer id is ignored in this
			// branch, even when it is present.
			if(x.getThingId() != null){
				Thing t = new Thing();
				t.setId(x.getThingId());
				Database.getInstance().getEntityHandler().load(t);
				// fontSize belongs to this page; the helper page has its own setting, so it is
				// synchronised before each use.
				thingPage.setFontSize(fontSize);
				b.append(thingPage.getData(t, true));
				b.append(thingPage.getNotes(t, false));
				
				if(t.getCustomerId() != null){
					c = new Customer();
					c.setId(t.getCustomerId());
					Database.getInstance().getEntityHandler().load(c);
				}
			} else {
				if(x.getCustomerId() != null){
					c = new Customer();
					c.setId(x.getCustomerId());
					Database.getInstance().getEntityHandler().load(c);
				}
			}

			// With neither a thing id nor a customer id, or a thing without a customer, the whole
			// owner section is left out.
			if(c != null){
				customerPage.setFontSize(fontSize);
				b.append(customerPage.getCustomerData(c, true));
				b.append(customerPage.getData(c, false));
				b.append(customerPage.getNotes(c, false));
			}

			b.append(getNotes(x, true));
		}
		return b.toString();
	}
	
	/**
	 * Renders two table rows; a header is written only when requested. The first row holds the
	 * state and the start, end and give-out dates. The second row holds the quantity and the store
	 * price. State, price, tax rate and quantity are dereferenced without checks, so they must be
	 * set.
	 */
	public String getTireData(Tire t, boolean header){
		StringBuilder b = new StringBuilder();
		if(t != null){
			if(header){
				b.append(getGeneralHeader(TireRegisterBundle.getString("TIRE_REGISTER_TIRE")));
			}
			b.append("<table style=\"vertical-align: top;text-align: left;\" border=\"0\" cellpadding=\"2\" cellspacing=\"0\">");
			b.append("<tbody>");
			b.append("<tr>");
			b.append("<td style=\"text-align: right;font-weight: bold;\">")
					.append(insert(TireRegisterBundle.getString("TIRE_REGISTER_STATE")+":")).append("</td>");
			b.append("<td>").append(insert(t.getState().getName())).append("</td>");
			
			// Spacer column, 25 pixels wide, between label/value pairs.
			b.append("<td style=\"width: 25px;\">&nbsp;</td>");
			if(t.getStartTime() != null){
				b.append("<td style=\"text-align: right;font-weight: bold;\">")
						.append(insert(TireRegisterBundle.getString("TIRE_REGISTER_START_DATE")+":")).append("</td>");
				b.append("<td>").append(insert(Format.getDateFormat().format(t.getStartTime()))).append("</td>");
			} else {
				// A missing date still emits two empty cells, so the following labels stay in the
				// same columns.
				b.append("<td>&nbsp;</td><td>&nbsp;</td>");
			}
			b.append("<td style=\"width: 25px;\"></td>");
			if(t.getEndTime() != null){
				b.append("<td style=\"text-align: right;font-weight: bold;\">")
						.append(insert(TireRegisterBundle.getString("TIRE_REGISTER_END_DATE")+":")).append("</td>");
				// The end date is shown bold and red only while the tire is IN_HOTEL and the end
				// time is not later than now; an end time equal to the current millisecond already
				// counts as passed.
				if(TireState.IN_HOTEL.equals(t.getState()) &&
						t.getEndTime().getTime() <= System.currentTimeMillis()){
					b.append("<td style=\"font-weight: bold;\"><font color=\"red\">")
							.append(insert(Format.getDateFormat().format(t.getEndTime()))).append("</font></td>");
				} else {
					b.append("<td>")
							.append(insert(Format.getDateFormat().format(t.getEndTime()))).append("</td>");
				}
			} else {
				b.append("<td>&nbsp;</td><td>&nbsp;</td>");
			}
			b.append("<td style=\"width: 25px;\"></td>");
			if(t.getGiveOutTime() != null){
				b.append("<td style=\"font-weight: bold;\">")
						.append(insert(TireRegisterBundle.getString("TIRE_REGISTER_GIVE_OUT_TIME")+":"))
						.append("</td>");
				b.append("<td>").append(insert(Format.getDateFormat().format(t.getGiveOutTime()))).append("</td>");
			} else {
				b.append("<td>&nbsp;</td><td>&nbsp;</td>");
			}
			b.append("</tr>");
			
			b.append("<tr>");
			b.append("<td style=\"text-align: right;font-weight: bold;\">")
					.append(insert(TireRegisterBundle.getString("TIRE_REGISTER_QUANTITY")+":"))
					.append("</td>");
			b.append("<td>").append(
					insert(t.getQuantity()+"&nbsp;"+TireRegisterBundle.getString("TIRE_REGISTER_PCS")))
					.append("</td>");
			b.append("<td style=\"width: 25px;\"></td>");
			
			b.append("<td style=\"text-align: right;font-weight: bold;\">")
					.append(insert(TireRegisterBundle.getString("TIRE_REGISTER_STORE_PRICE")+":")).append("</td>");
			// colspan 7 keeps both rows the same width: row one has 2+1+2+1+2+1+2 = 11 cells, and
			// row two has 2+1+1 = 4 cells before this one, plus 7 = 11. The net total is unit
			// price times quantity; for example 10 × 4 = 40. The gross total is the tax rate's
			// gross value of the unit price, times the same quantity.
			b.append("<td colspan=\"7\" rowspan=\"1\">")
					// Store price: net / gross
					.append(insertCurrency(t.getPrice().multiply(
							BigDecimal.valueOf(t.getQuantity().intValue())), false))
					.append(" / ")
					.append(insertCurrency(t.getTaxRate().getGrossValue(t.getPrice())
							.multiply(BigDecimal.valueOf(t.getQuantity().intValue())), false))
					.append("</td>");
			b.append("</tr>");
			b.append("</tbody>");
			b.append("</table>");
		}
		return b.toString();
	}
	
	/**
	 * Renders the tire's DataTable through getHTMLTable with the current font size.
	 */
	public String getData(Tire t, boolean header){
		StringBuilder b = new StringBuilder();
		if(t != null && t.getData() != null){
			String data = t.getData().getHTMLTable(2, null, null, fontSize);
			// The header is added only when the table produced output, so empty data yields
			// nothing rather than a lone header.
			if(data.length() > 0){
				if(header){
					b.append(getGeneralHeader(TireRegisterBundle.getString("TIRE_REGISTER_DATA"), null));
				}
				b.append(data);
			}
		}
		return b.toString();
	}
	
	/**
	 * Returns an empty string when isset rejects the notes; otherwise the notes text is wrapped in
	 * a one-cell table via insertText.
	 */
	public String getNotes(Tire t, boolean header){
		StringBuilder b = new StringBuilder();
		if(isset(t.getNotes())){
			if(header){
				b.append(getGeneralHeader(TireRegisterBundle.getString("TIRE_REGISTER_NOTES")));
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
