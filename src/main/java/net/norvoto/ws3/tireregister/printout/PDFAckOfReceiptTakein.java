/*
 * Builds a printable acknowledgment-of-receipt page for a tire record, clearing and rebuilding the
 * whole component list on every resetPage call. resetPage reads two appearance flags and a set of
 * per-block toggles from the settings store under the inherited key prefix. It then appends the
 * header, the company and customer line, dates, tire data, thing data, service price, conditions,
 * notes, the handover signature and an optional extra page, in that order, and closes with the
 * footer. Every body block passes through addBlock, so spacing and borders follow the same two
 * flags. A tire must be set before resetPage, or nothing is added.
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

public class PDFAckOfReceiptTakein extends TirePDFPage {
	/**
	 * The one signature component on this page: resetPage places this same instance in the
	 * handover block, and getSignatureComponents hands it to callers.
	 */
	private SignComponent sign = new SignComponent(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER"));

	public PDFAckOfReceiptTakein() {
		super("tireHotel.printout.ackOfReceiptTakein", PDFAckOfReceiptTakeinSettings.class, TireRegisterBundle.getString("TIRE_REGISTER_TIRE_HOTEL_ACK_OF_RECEIPT"));

	}

	/**
	 * Arrays.asList wraps the existing field in a fixed-size one-element list, so callers get the
	 * instance used in the handover block.
	 */
	public List<SignComponent> getSignatureComponents() {
		return Arrays.asList(sign);
	}

	/**
	 * Appends content after an optional 5-unit fixed-height spacer and always replaces the
	 * content's border. Traced: spaces off and borders on gives no spacer and widths (0,1,1,1);
	 * spaces on and borders on gives a spacer and (1,1,1,1); with borders off there is always a
	 * spacer and every width is 0.
	 */
	private void addBlock(LInterface content, boolean spaces, boolean borders) {
		// Add space-block
		if(spaces || !borders) {
			LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
			add(block);
		}

		if(borders) {
			// Inside this branch borders is true, so the first width is 1 exactly when spaces is
			// set.
			content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
		} else {
			// Here borders is false, so spaces && borders is false and all four widths are zero,
			// replacing any border set on the content before.
			content.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
		}

		add(content);
	}

	@Override
	public synchronized void resetPage(PageFormat pageFormat) {
		super.resetPage(pageFormat);
		removeAll();

		// With no tire, nothing is added after removeAll (no header or footer either), and only a
		// log entry records it.
		if(tire == null) {
			Log.error("Tire is null.");
			return;
		}
		
		// Both flags default to false and feed every addBlock call below; borders also picks the
		// header alignment, CENTER when on and WEST when off.
		boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
		boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

		// Add header.
		addHeader(headerBlock(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT").toUpperCase(),
				tire.getId(), pageFormat).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

		// Create company-block.
		LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
		companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
		companyBlock.setMargin(new Insets(2, 2, 2, 4));
		// The company half is headed with the TAKEN_OVER_BY key and the customer half, built from
		// the invoice address, with HANDED_OVER_BY; the takeover page swaps these two keys.
		companyBlock.addHeader(newChoppedText(TireRegisterBundle.getString("TIRE_REGISTER_TAKEN_OVER_BY").toUpperCase(),
				newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

		// Create customer-block.
		LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
		customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
		customerBlock.setMargin(new Insets(2, 2, 2, 2));
		customerBlock.addHeader(newChoppedText(TireRegisterBundle.getString("TIRE_REGISTER_HANDED_OVER_BY").toUpperCase(),
				newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

		// Add customer- and company-blocks.
		LLine line = newLine(LInterface.ALIGN_CENTER);
		line.add(companyBlock);
		// With borders on, a zero-width auto-sized box with one non-zero edge sits between the two
		// 50% halves as a divider.
		if(borders) {
			line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
		}
		line.add(customerBlock);
		addBlock(line, space, borders);

		// Add date-header.
		if(Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
			// Today's date is passed along with the tire's start and end times; if datesBlock
			// yields no objects, the whole section is skipped.
			LLine dates = datesBlock(Calendar.getInstance().getTime(), tire.getStartTime(), tire.getEndTime(), borders);
			if(dates.getObjectCount() > 0) {
				if(!borders)
					dates.setBorder(new LLineBorder(1, 0, 1, 0));

				// addBlock sets its border on this wrapping box, so the border given to dates just
				// above stays on the inner line.
				addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
			}
		}

		// Add the Tire-block.
		if(Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
			addBlock(tireDataBlock(tire, 2).addHeader(newText(TireRegisterBundle.getString("TIRE_REGISTER_RECEIVED_TIRE_DATA").toUpperCase(), 
					newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
					.setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		Item item;
		List<Item> items;

		// Create the item for the item-list-block.
		item = new Item();
		item.name = TireRegisterBundle.getString("TIRE_REGISTER_SERVICE_NAME");
		// Both price and sellingPrice take the tire's net price and tax rate, so the service line
		// shows the tire's stored price.
		item.sellingPrice.netPrice = tire.getPrice();
		item.sellingPrice.taxRate = tire.getTaxRate();
		item.price.netPrice = tire.getPrice();
		item.price.taxRate = tire.getTaxRate();
		// The quantity goes through intValue() before becoming a BigDecimal, so only its
		// whole-number part is kept.
		item.quantity = BigDecimal.valueOf(tire.getQuantity().intValue());
		item.unit = TireRegisterBundle.getString("TIRE_REGISTER_PCS");
		// This one-item list feeds only the service-price block below.
		items = Arrays.asList(item);

		// Add thing-data to the print-out.
		if(thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
			// Skipped whenever no thing is attached, even with the toggle on; the header comes
			// from the static Thing.getName().
			addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), 
					newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
					.setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add service-price to the print-out.
		if(Database.getInstance().getSettings().get(key + ".servicesBlock", true)) {
			// The service line item built above is the block's only row; its header is inserted at
			// index 0.
			addBlock(itemListBlock(items).addHeader(0, newText(TireRegisterBundle.getString("TIRE_REGISTER_SERVICE_PRICE").toUpperCase(), 
					newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
					.setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add "states" to the print-out.
		String notes = Database.getInstance().getSettings().get(key + ".conditions.text", "");
		// Needs both the toggle and configured text that passes isset; a non-zero empty-row count
		// alone does not show this block.
		if(Database.getInstance().getSettings().get(key + ".conditionsBlock", true) && isset(notes)) {
			addBlock(emptyRowsBlock(notes, 
					Database.getInstance().getSettings().get(key + ".conditions.emptyRows", 0)).addHeader(
							newText(TireRegisterBundle.getString("TIRE_REGISTER_STATES").toUpperCase(), 
									newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
									.setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add "notes" to the print-out.
		notes = Database.getInstance().getSettings().get(key + ".notes.text", "");
		// Shown when the toggle is on and any one of these holds: configured text, the tire's own
		// notes, or a positive empty-row count. For example, with no text anywhere and emptyRows
		// 3, the block still prints.
		if(Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(notes) || isset(tire.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
			addBlock(notesBlock(tire.getNotes(), notes,
					Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, 
							newText(TireRegisterBundle.getString("TIRE_REGISTER_NOTES").toUpperCase(),
									newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
									.setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add the "hand-over"-block.
		if(Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
			// The sign field goes in here, tying this block to getSignatureComponents; the text
			// defaults to blank and the empty rows to 0.
			addBlock(handoverBlock(".handover", Database.getInstance().getSettings().get(key + ".handover.text", ""),
					Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
					TireRegisterBundle.getString("TIRE_REGISTER_ISSUER"),
					TireRegisterBundle.getString("TIRE_REGISTER_CUSTOMER"), sign).addHeader(0, 
							newText(TireRegisterBundle.getString("TIRE_REGISTER_HANDOVER").toUpperCase(), 
							newFont(accentuatedFontStyle), borders ? CENTER : WEST,
							AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}

		// Add extra-page.
		if(Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
			String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
			String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");

			// Values that are only whitespace count as blank, so a blank title and blank text
			// together add no page break.
			if(title.trim().length() > 0 || txt.trim().length() > 0) {
				add(new LAbstract.PageBreak());
				if(title.trim().length() > 0) {
					add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, 
							new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
				}

				// Added even when only the title was non-blank, in which case it holds the
				// untrimmed text.
				LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
				textBlock.setMargin(new Insets(1, 2, 1, 2));
				add(textBlock);
			}
		}

		// Add tail.
		addFooter(footerBlock(pageFormat));
	}

}
