/*
 * Builds the printable notice page for a thing. It follows the same pattern as the receipt page: a
 * header, a company/customer row, and a chain of optional blocks whose visibility, text and
 * empty-row counts come from settings under this page's key. It differs in having an unheaded
 * main-content block before the thing data and no handover or signature block. Its notes block
 * also appears when the thing itself has notes. resetPage clears and rebuilds everything on each
 * call.
 */
package net.norvoto.ws.thing.printout;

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
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class PDFNotice extends ThingPDFPage {

	public PDFNotice() {
		super("thing.printout.notice",
				PDFNoticeSettings.class,
				ThingBundle.getString("NOTICE"));
	}

	/**
	 * Appends a block with a 5-unit spacer when spaces are on or borders are off. The top border
	 * is drawn only when both are on, so that a framed block with no spacer relies on the edge
	 * above it.
	 */
	private void addBlock(LInterface content, boolean spaces, boolean borders) {
		if (spaces || borders == false) {
			LInterface block = newBox(CENTER, new LSizing(100,LSizing.PERCENT, 5,LSizing.FIXED));
			add(block);
		}
		if (borders) {
			content.setBorder(new LLineBorder((spaces && borders)?1:0,1,1,1,Color.black));
		} else {
			// Borders are off in this branch, so the top value always resolves to 0 and no edge is
			// drawn.
			content.setBorder(new LLineBorder((spaces && borders)?1:0,0,0,0,Color.black));
		}
		add(content);
	}

	/**
	 * Rebuilds the page from scratch; removeAll after the super call drops the blocks added by any
	 * previous reset.
	 */
	@Override
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		removeAll();

		// Missing thing or company leaves the page empty and only logs an error.
		if (thing != null && company != null) {

			SimpleSettingsInterface settings = Database.getInstance().getSettings();

			boolean space = settings.get(key+".appearance.space", false);
			boolean borders = settings.get(key+".appearance.border", false);

			// header
			addHeader(headerBlock(ThingBundle.getString("NOTICE").toUpperCase(),
					thing.getId(), pf)
			.setBorder(new LLineBorder(0,0,1,0,Color.black)));

			// companies
			LBlock companyBlock = companyBlock(company,
					Database.getInstance().getUserHandler().getUser());
			companyBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
			// Unlike the customer half, the company half gets no caption header.
			companyBlock.setMargin(new Insets(4,4,4,8));

			LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
			customerBlock.setSizing(new LSizing(50,LSizing.PERCENT,100,LSizing.PERCENT));
			customerBlock.setMargin(new Insets(4,4,4,4));
			customerBlock.addHeader(
					newChoppedText(ThingBundle.getString("THING_CUSTOMER").toUpperCase(),
							newFont(accentuatedFontStyle),NORTH_WEST,AUTO_SIZING,
							BorderFactory.createEmptyBorder(0,0,4,4)));

			LLine line = newLine(LInterface.ALIGN_CENTER);
			line.add(companyBlock);
			if (borders) {
				// The divider between the two halves exists only when borders are enabled.
				line.add(newBox(CENTER, new LSizing(0,LSizing.AUTO, 100,LSizing.PERCENT), new LLineBorder(0,1,0,0)));
			}
			line.add(customerBlock);
			addBlock(line, space, borders);

			// main content
			String text = Database.getInstance().getSettings()
					.get(key+".mainContent.text", "");
			// Main content is shown when mainContentBlock is on and there is text or at least one
			// empty row. It is added without a header.
			if (settings.get(key+".mainContentBlock", true) &&
					(isset(text) || Database.getInstance().getSettings().get(key+".mainContent.emptyRows",0) > 0)) {
				// Passes 0 as the last argument, where the other block below passes -1.
				addBlock(
						emptyRowsBlock(text,
								Database.getInstance().getSettings().get(key+".mainContent.emptyRows",0),
								0),
								space,
								borders);
			}

			// thing data
			if (settings.get(key+".thingBlock", true)) {
				addBlock(thingDataBlock(thing, 2)
						.addHeader(newText(Thing.getName().toUpperCase(),
								newFont(accentuatedFontStyle),
								(borders)?CENTER:WEST,AUTO_SIZING)
								.setMargin(new Insets(2,2,2,0))),
								space,
								borders);
			}

			// other
			text = Database.getInstance().getSettings()
					.get(key+".other.text", "");
			// With otherBlock on but empty text and 0 empty rows, the block is skipped.
			if (settings.get(key+".otherBlock", true) &&
					(isset(text) || Database.getInstance().getSettings().get(key+".other.emptyRows",0) > 0) ) {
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
			// notesBlock must be on, and the configured text, the thing's notes or a positive
			// count of empty rows must be present.
			if (settings.get(key+".notesBlock", true) &&
					(isset(text) || isset(thing.getNotes())
					|| settings.get(key+".notes.emptyRows",0) > 0)) {
				// The thing's notes and the configured text are both handed to notesBlock, which
				// builds the block from them.
				LBlock noteBlock = notesBlock(thing.getNotes(), text,
						Database.getInstance().getSettings().get(key+".notes.emptyRows",0));
				addBlock(noteBlock
						.addHeader(0,newText(ThingBundle.getString("THING_NOTE").toUpperCase(),
								newFont(accentuatedFontStyle),
								(borders?CENTER:WEST),AUTO_SIZING)
								.setMargin(new Insets(2,2,2,0))),
								space,borders);
			}

			// extra page
			if (settings.get(key+".extraPageBlock", false)) {

				String title = settings.get(key+".extraPage.title", "");
				String content = settings.get(key+".extraPage.text", "");

				// The page break and the extra content appear only if the title or the text has
				// non-whitespace characters.
				if (title.trim().length() > 0 || content.trim().length() > 0) {
					add(new LAbstract.PageBreak());
					if (title.trim().length() > 0) {
						add(newText(title, newFont(accentuatedFontStyle),
								(borders?CENTER:WEST), new LSizing(100,LSizing.PERCENT))
								.setMargin(new Insets(2,0,2,0))
								.setBorder(new LLineBorder(0,0,1,0)));
					}
					LTextBlock textBlock = new LTextBlock(content, newFont(), WEST);
					textBlock.setMargin(new Insets(2,4,2,4));
					add(textBlock);
				}

			}

			// The footer closes the rebuilt page and is skipped when the thing or company is
			// missing.
			addFooter(footerBlock(pf));

		} else {
			Log.error("Worksheet is null.");
		}

	}

}
