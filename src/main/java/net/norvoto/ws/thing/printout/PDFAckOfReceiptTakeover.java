/*
 * Builds the printable acknowledgement-of-receipt page for a thing. The page has a header and a
 * row with the company on the left and the customer on the right. Below come optional thing-data,
 * other, notes and handover blocks, an optional extra page, and a footer. Every layout choice is
 * read from settings under this page's key, so resetPage rebuilds the whole content each time it
 * runs. The same signature component is created once, placed in the handover block, and exposed
 * through getSignatureComponents.
 */
package net.norvoto.ws.thing.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Arrays;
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
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class PDFAckOfReceiptTakeover extends ThingPDFPage {

	/**
	 * Created once per page and kept across rebuilds, so the component handed to the handover
	 * block is the one getSignatureComponents returns.
	 */
	private SignComponent sign;

	public PDFAckOfReceiptTakeover() {
		super("thing.printout.ackOfReceiptTakover",
				PDFAckOfReceiptTakeoverSettings.class,
				ThingBundle.getString("THING_ACK_OF_RECEIPT"));
		sign = new SignComponent(ThingBundle.getString("THING_HANDOVER_TAKEOVER"));
	}

	/**
	 * Returns a fixed-size single-element list holding the handover signature component.
	 */
	public List<SignComponent> getSignatureComponents() {
		return Arrays.asList(sign);
	}

	/**
	 * Appends a content block to the page, adding a spacer before it and a line border around it
	 * according to the appearance settings.
	 */
	private void addBlock(LInterface content, boolean spaces, boolean borders) {
		// A fixed-height spacer (5 units, full width) goes in when spaces are on or borders are
		// off. With borders on and spaces off, the block follows the previous one directly.
		if (spaces || borders == false) {
			LInterface block = newBox(CENTER, new LSizing(100,LSizing.PERCENT, 5,LSizing.FIXED));
			add(block);
		}
		if (borders) {
			// The top edge is drawn only when both spaces and borders are on, because only then
			// does a spacer separate it from the block above. For example, spaces=false and
			// borders=true gives top 0 and left/bottom/right 1.
			content.setBorder(new LLineBorder((spaces && borders)?1:0,1,1,1,Color.black));
		} else {
			// Here borders is false, so the computed top is always 0 and the block is unframed.
			content.setBorder(new LLineBorder((spaces && borders)?1:0,0,0,0,Color.black));
		}
		add(content);
	}

	/**
	 * Rebuilds the page for the given format from the current thing, company, customer and
	 * settings. It is synchronized so two rebuilds cannot interleave their add calls.
	 */
	@Override
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		// Clears the blocks from any earlier rebuild. Without it, each reset would append a second
		// copy of the page.
		removeAll();

		// Without a thing and a company, only the error is logged and the page stays empty after
		// removeAll.
		if (thing != null && company != null) {

			SimpleSettingsInterface settings = Database.getInstance().getSettings();

			// Both appearance flags default to false, which gives spacers and no frames unless
			// configured.
			boolean space = settings.get(key+".appearance.space", false);
			boolean borders = settings.get(key+".appearance.border", false);

			// header
			addHeader(headerBlock(ThingBundle.getString("THING_ACK_OF_RECEIPT").toUpperCase(),
					thing.getId(), pf)
			.setBorder(new LLineBorder(0,0,1,0,Color.black)));

			// companies
			LBlock companyBlock = companyBlock(company,
					Database.getInstance().getUserHandler().getUser());
			// The company and customer blocks each take half the row's width and its full height.
			companyBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
			companyBlock.setMargin(new Insets(4,4,4,8));
			companyBlock.addHeader(
					newChoppedText(ThingBundle.getString("THING_TAKEN_OVER_BY").toUpperCase()
							,newFont(accentuatedFontStyle),NORTH_WEST,AUTO_SIZING,
							BorderFactory.createEmptyBorder(0,0,4,4)));

			LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
			customerBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
			customerBlock.setMargin(new Insets(4,4,4,4));
			customerBlock.addHeader(
					newChoppedText(ThingBundle.getString("THING_HANDED_OVER_BY").toUpperCase(),
							newFont(accentuatedFontStyle),NORTH_WEST,AUTO_SIZING,
							BorderFactory.createEmptyBorder(0,0,4,4)));

			// The vertical divider box is added only with borders on, drawing a single left edge
			// between the two halves.
			LLine line = newLine(LInterface.ALIGN_CENTER);
			line.add(companyBlock);
			if (borders) {
				line.add(newBox(CENTER, new LSizing(0,LSizing.AUTO, 100,LSizing.PERCENT), new LLineBorder(0,1,0,0)));
			}
			line.add(customerBlock);
			addBlock(line, space, borders);

			// thing data
			if (settings.get(key+".thingBlock", true)) {
				// Shown unless thingBlock is set to false.
				addBlock(thingDataBlock(thing, 2)
						.addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle),
								(borders)?CENTER:WEST,AUTO_SIZING)
								.setMargin(new Insets(2,2,2,0))),
								space,
								borders);
			}

			// other
			String text = Database.getInstance().getSettings()
					.get(key+".other.text", "");
			// The block needs otherBlock on (the default) plus either configured text or a
			// positive empty-row count. With empty text and 0 rows it is skipped.
			if (settings.get(key+".otherBlock", true) &&
					(isset(text) || settings.get(key+".other.emptyRows",0) > 0) ) {
				LBlock otherBlock = emptyRowsBlock(text,
						Database.getInstance().getSettings().get(key+".other.emptyRows",0),
						-1);
				addBlock(otherBlock
						.addHeader(newText(ThingBundle.getString("THING_OTHER").toUpperCase(),
								newFont(accentuatedFontStyle),
								(borders?CENTER:WEST),AUTO_SIZING)
								.setMargin(new Insets(2,2,2,0))),
								space,
								borders);
			}

			// notes
			text = settings.get(key+".notes.text", "");
			// Unlike the notice page, the thing's own notes do not count here. With no configured
			// text and 0 empty rows the block is omitted even if the thing has notes.
			if (settings.get(key+".notesBlock", true) &&
					(isset(text) || settings.get(key+".notes.emptyRows",0) > 0) ) {
				LBlock noteBlock = notesBlock(thing.getNotes(), text,
						Database.getInstance().getSettings().get(key+".notes.emptyRows",0));
				addBlock(noteBlock
						.addHeader(0,newText(ThingBundle.getString("THING_NOTE").toUpperCase(),
								newFont(accentuatedFontStyle),
								(borders?CENTER:WEST),AUTO_SIZING)
								.setMargin(new Insets(2,2,2,0))),
								space,borders);
			}

			// handover
			text = settings.get(key+".handover.text", "");
			// Added whenever handoverBlock is on, even with empty text and no empty rows, because
			// it carries the signature component.
			if (settings.get(key+".handoverBlock", true)) {
				LBlock handoverBlock = handoverBlock(".handover",
						text,
						Database.getInstance().getSettings().get(key+".handover.emptyRows",0),
						ThingBundle.getString("THING_COMPANY_CONTRACTOR"),
						ThingBundle.getString("THING_CUSTOMER"),
						sign);
				addBlock(handoverBlock
						.addHeader(0,newText(ThingBundle.getString("THING_HANDOVER_TAKEOVER").toUpperCase(),
								newFont(accentuatedFontStyle),(borders?CENTER:WEST),AUTO_SIZING)
								.setMargin(new Insets(2,2,2,0))),
								space,borders);

			}

			// extra page
			if (settings.get(key+".extraPageBlock", false)) {

				String title = settings.get(key+".extraPage.title", "");
				String content = settings.get(key+".extraPage.text", "");

				// A blank or whitespace-only title and text skip the extra page entirely,
				// including its page break.
				if (title.trim().length() > 0 || content.trim().length() > 0) {
					add(new LAbstract.PageBreak());
					if (title.trim().length() > 0) {
						add(newText(title, newFont(accentuatedFontStyle),
								(borders?CENTER:WEST), new LSizing(100,LSizing.PERCENT))
								.setMargin(new Insets(2,0,2,0))
								.setBorder(new LLineBorder(0,0,1,0)));
					}
					// The extra-page text is added even when it is blank, as long as the title is
					// not.
					LTextBlock textBlock = new LTextBlock(content, newFont(), WEST);
					textBlock.setMargin(new Insets(2,4,2,4));
					add(textBlock);
				}

			}

			// The footer is added only on the successful path, after all blocks.
			addFooter(footerBlock(pf));

		} else {
			Log.error("Worksheet is null.");
		}

	}

}
