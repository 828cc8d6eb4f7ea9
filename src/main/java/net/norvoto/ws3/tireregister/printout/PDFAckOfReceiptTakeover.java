/*
 * Builds a printable acknowledgment-of-receipt page for a tire record, clearing and rebuilding its
 * components on every resetPage call. The layout follows PDFAckOfReceiptTakein, but the company
 * half is headed with the HANDED_OVER_BY key and the customer half with TAKEN_OVER_BY. The tire
 * section uses the RELEASED_TIRE_DATA heading, and no service-price block is appended. Appearance
 * flags and block toggles come from settings under the inherited key prefix, and each body block
 * goes through addBlock for uniform spacing and borders. resetPage needs a tire set first.
 */
package net.norvoto.ws3.tireregister.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFAckOfReceiptTakeover extends TirePDFPage {
	/**
	 * Shared instance: the handover block built in resetPage draws it, and getSignatureComponents
	 * returns it.
	 */
	private SignComponent sign = new SignComponent(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER"));

	public PDFAckOfReceiptTakeover() {
		super("tireHotel.printout.ackOfReceiptTakeover", PDFAckOfReceiptTakeoverSettings.class, TireRegisterBundle.getString("TIRE_REGISTER_TIRE_HOTEL_ACK_OF_RECEIPT"));

	}

	/**
	 * A fixed-size list around the same field, not a new component.
	 */
	public List<SignComponent> getSignatureComponents() {
		return Arrays.asList(sign);
	}

	/**
	 * Puts a 5-unit fixed-height spacer before the content unless borders are on and spaces are
	 * off, then overwrites the content's border. For example, spaces off with borders on adds no
	 * spacer and sets widths (0,1,1,1).
	 */
	private void addBlock(LInterface content, boolean spaces, boolean borders) {
		// Add space-block
		if(spaces || !borders) {
			LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
			add(block);
		}

		// spaces && borders reduces to spaces here, so the first width is 1 only with spacing on.
		if(borders) {
			content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
		} else {
			// In this branch the condition is always false, giving all zero widths.
			content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
		}

		add(content);
	}

	@Override
	public synchronized void resetPage(PageFormat pageFormat) {
		super.resetPage(pageFormat);
		removeAll();

		// The missing tire is only logged, and the page stays empty, with no header or footer
		// added.
		if(tire == null) {
			Log.error("Tire is null.");
			return;
		}
		
		// Defaults are false for both; borders also chooses CENTER rather than WEST for each
		// section header.
		boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
		boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

		// Add header.
		addHeader(headerBlock(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT").toUpperCase(),
				tire.getId(), pageFormat).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

		// Create company-block.
		LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
		companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
		companyBlock.setMargin(new Insets(2, 2, 2, 4));
		// Company and customer header keys are the reverse of the takein page's.
		companyBlock.addHeader(newChoppedText(TireRegisterBundle.getString("TIRE_REGISTER_HANDED_OVER_BY").toUpperCase(),
				newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

		// Create customer-block.
		LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
		customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
		customerBlock.setMargin(new Insets(2, 2, 2, 2));
		customerBlock.addHeader(newChoppedText(TireRegisterBundle.getString("TIRE_REGISTER_TAKEN_OVER_BY").toUpperCase(),
				newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

		// Add customer- and company-blocks.
		LLine line = newLine(LInterface.ALIGN_CENTER);
		line.add(companyBlock);
		// The divider box exists only with borders on, between the two half-width blocks.
		if(borders)
			line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
		line.add(customerBlock);
		addBlock(line, space, borders);

		// Add date-header.
		if(Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
			// Current time, start and end times go to datesBlock; the check below skips the
			// section when it returns an empty line.
			LLine dates = datesBlock(Calendar.getInstance().getTime(), tire.getStartTime(), tire.getEndTime(), borders);
			if(dates.getObjectCount() > 0) {
				// Only without outer borders does the dates line carry its own border; addBlock
				// then borders the wrapping box instead.
				if(!borders)
					dates.setBorder(new LLineBorder(1, 0, 1, 0));

				addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
			}
		}

		// Add the Tire-block.
		if(Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
			// Header alignment here and in the following sections is CENTER with borders and WEST
			// without.
			addBlock(tireDataBlock(tire, 2).addHeader(newText(TireRegisterBundle.getString("TIRE_REGISTER_RELEASED_TIRE_DATA").toUpperCase(), 
					newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
					.setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Create the service-item.
		Item item = new Item();
		item.name = TireRegisterBundle.getString("TIRE_REGISTER_SERVICE_NAME");
		item.sellingPrice.netPrice = tire.getPrice();
		item.sellingPrice.taxRate = tire.getTaxRate();
		item.price.netPrice = tire.getPrice();
		item.price.taxRate = tire.getTaxRate();
		item.quantity = BigDecimal.valueOf(tire.getQuantity().intValue());
		item.unit = TireRegisterBundle.getString("TIRE_REGISTER_PCS");

		// Add thing-data to the print-out.
		if(thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
			// Requires an attached thing as well as the toggle; the header text is the static
			// Thing.getName().
			addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), 
					newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
					.setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add "states" to the print-out.
		String notes = Database.getInstance().getSettings().get(key + ".conditions.text", "");
		// Shown only with the toggle on and non-empty conditions text; unlike the other section
		// headers, this header text is not upper-cased.
		if(Database.getInstance().getSettings().get(key + ".conditionsBlock", true) && isset(notes)) {
			addBlock(emptyRowsBlock(notes, 
					Database.getInstance().getSettings().get(key + ".conditions.emptyRows", 0)).addHeader(
							newText(TireRegisterBundle.getString("TIRE_REGISTER_STATES"), 
									newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add "notes" to the print-out.
		notes = Database.getInstance().getSettings().get(key + ".notes.text", "");
		// Any of configured text, tire notes or a positive empty-row count enables it; with all
		// text empty and emptyRows 0 the block is left out.
		if(Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(notes) || isset(tire.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
			addBlock(notesBlock(tire.getNotes(), notes,
					Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, 
							newText(TireRegisterBundle.getString("TIRE_REGISTER_NOTES").toUpperCase(),
									newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add the "hand-over"-block.
		if(Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
			// The sign field passed here is the one getSignatureComponents exposes; issuer and
			// customer labels name the two signature sides.
			addBlock(handoverBlock(".handover", Database.getInstance().getSettings().get(key + ".handover.text", ""),
					Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
					TireRegisterBundle.getString("TIRE_REGISTER_ISSUER"),
					TireRegisterBundle.getString("TIRE_REGISTER_CUSTOMER"), sign).addHeader(0, 
							newText(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle),
									borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add extra-page.
		if(Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
			// The extra page is off by default and needs a title or text that is non-blank after
			// trimming.
			String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
			String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");

			if(title.trim().length() > 0 || txt.trim().length() > 0) {
				// The break moves the title and text after all the regular sections onto a new
				// page.
				add(new LAbstract.PageBreak());

				if (title.trim().length() > 0) {
					add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
				}

				// The text block is always added once the page break is, even if txt is blank and
				// only the title was set.
				LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
				textBlock.setMargin(new Insets(1, 2, 1, 2));
				add(textBlock);
			}
		}

		// Add tail.
		addFooter(footerBlock(pageFormat));
	}

}
