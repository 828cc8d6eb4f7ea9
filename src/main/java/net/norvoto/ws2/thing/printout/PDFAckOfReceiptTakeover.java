/*
 * Lays out an acknowledgement-of-receipt-and-takeover page for one thing. The constructor loads
 * the thing's customer from the database by customer id. resetPage rebuilds the whole page on each
 * call, driven by settings under key. It adds a header, then a line pairing the company block with
 * the customer's invoice-address block. Next come the optional thing-data, other, notes and
 * handover blocks, an optional extra page after a page break, and a footer. Every block goes
 * through addBlock, which applies the shared spacing and border settings.
 */
package net.norvoto.ws2.thing.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.system.Log;
import net.norvoto.ws2.thing.Thing;
import net.norvoto.ws2.thing.ThingBundle;

/**
 * PDFAcknowledgement of receipt and takeover page.
 *
 */
public class PDFAckOfReceiptTakeover extends ThingPDFPage {

	private Customer customer;
    
	public PDFAckOfReceiptTakeover(Thing thing) {
		super("thing.printout.ackOfReceiptTakover", PDFAckOfReceiptTakeoverSettings.class, ThingBundle.getString("THING_ACK_OF_RECEIPT"), thing);
		if (this.thing != null) {
			customer = new Customer();
			customer.setId(this.thing.getCustomerId());
			Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);
		}
	}
	
	/**
	 * Spacing and borders work together. A spacer box goes before the block when space is on or
	 * borders are off. With borders, the block gets left, bottom and right lines, plus a top line
	 * only when space is also on. Without spacing, each bordered block therefore shares the bottom
	 * line of the block above it.
	 */
	private void addBlock(LInterface b, boolean space, boolean border) {
		if (space || !border) {
			LInterface block = newBox(CENTER, new LSizing(100, 12, 5, 11));
			add(block);
		}
		if (border) {
			b.setBorder(new LLineBorder(space && border ? 1 : 0, 1, 1, 1, Color.black));
		} else {
			// Here border is false, so all four sides are 0 and the block has no outline.
			b.setBorder(new LLineBorder(space && border ? 1 : 0, 0, 0, 0, Color.black));
		}
		add(b);
	}

	@Override
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		// Clears the previous content so repeated calls, for example after a page format change,
		// do not stack duplicate blocks.
		removeAll();
		if (thing != null && company != null) {
			// Both appearance flags default to false, which gives no spacers and no borders,
			// though addBlock then inserts a spacer box before every block.
			boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
			boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

			// Header
			addHeader(headerBlock(ThingBundle.getString("THING_ACK_OF_RECEIPT").toUpperCase(), thing.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

			// Contractor/customer block
			LBlock companyBlock = companyBlock();
			companyBlock.setSizing(new LSizing(50, 12, 100, 12));
			companyBlock.setMargin(new Insets(4, 4, 4, 8));
			companyBlock.addHeader(newChoppedText(ThingBundle.getString("THING_TAKEN_OVER_BY").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 4, 4)));

			LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
			customerBlock.setSizing(new LSizing(50, 12, 100, 12));
			customerBlock.setMargin(new Insets(4, 4, 4, 4));
			customerBlock.addHeader(newChoppedText(ThingBundle.getString("THING_HANDED_OVER_BY").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 4, 4)));

			LLine line = newLine(3);
			line.add(companyBlock);
			if (borders) {
				// A vertical divider between the company and customer blocks is drawn only when
				// borders are on.
				line.add(newBox(CENTER, new LSizing(0, 10, 100, 12), new LLineBorder(0, 1, 0, 0)));
			}
			line.add(customerBlock);

			addBlock(line, space, borders);

			// Data
			if (Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
				// The thing data block is on by default. Its header is centred with borders and
				// left-aligned without them, as for the blocks below.
				addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING).setMargin(new Insets(2, 2, 2, 0))), space, borders);
			}

			// Other
			String text = Database.getInstance().getSettings().get(key + ".other.text", "");
			if (Database.getInstance().getSettings().get(key + ".otherBlock", true)) {
				// The other block needs both the otherBlock switch and some content: non-empty
				// text or at least one empty row. With blank text and 0 empty rows it is left out.
				if ((isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
					addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(ThingBundle.getString("THING_OTHER").toUpperCase(), newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING).setMargin(new Insets(2, 2, 2, 0))), space, borders);
				}
			}

			// Notes
			text = Database.getInstance().getSettings().get(key + ".notes.text", "");
			// The notes block needs notesBlock on and text, the thing's notes or empty rows.
			if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(text) || isset(thing.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
				// The thing's own notes and the configured notes text are both passed, together
				// with the number of empty rows to add.
				addBlock(notesBlock(thing.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(ThingBundle.getString("THING_NOTE").toUpperCase(), newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING).setMargin(new Insets(2, 2, 2, 0))), space, borders);
			}

			// Handover Protocol
			text = Database.getInstance().getSettings().get(key + ".handover.text", "");
			if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
				// Unlike the blocks above, the handover block is added whenever handoverBlock is
				// on, even without text or empty rows. It carries labelled columns for contractor
				// and customer.
				addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0), ThingBundle.getString("THING_COMPANY_CONTRACTOR"), ThingBundle.getString("THING_CUSTOMER")).addHeader(0, newText(ThingBundle.getString("THING_HANDOVER_TAKEOVER").toUpperCase(), newFont(accentuatedFontStyle), (borders ? CENTER : WEST), AUTO_SIZING).setMargin(new Insets(2, 2, 2, 0))), space, borders);
			}

			// Extra page
			if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
				String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
				String extraText = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
				// Titles and texts that contain only whitespace count as empty. If both are empty,
				// no page break is added.
				if (title.trim().length() > 0 || extraText.trim().length() > 0) {
					// The break makes the extra title and text start on a new page after the main
					// content.
					add(new LAbstract.PageBreak());
					if (title.trim().length() > 0) {
						add(newText(title, newFont(accentuatedFontStyle), (borders ? CENTER : WEST), new LSizing(100, 12)).setMargin(new Insets(2, 0, 2, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
					}
					LTextBlock textBlock = new LTextBlock(extraText, newFont(), WEST);
					textBlock.setMargin(new Insets(2, 4, 2, 4));
					add(textBlock);
				}
			}

			// Footer blocks
			addFooter(footerBlock(pf));
			
		} else {
			// When thing or company is missing, the page stays empty after removeAll and only this
			// error is logged.
			Log.error("Worksheet is null.");
		}
	}

}
