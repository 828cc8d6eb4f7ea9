/*
 * Lays out a worksheet printout under the localized pro forma invoice label, using lpdf blocks
 * provided by WorksheetPDFPage. It is prepared in two steps. First, setObject loads the
 * worksheet's problems and priced items into fields. Then resetPage, given the page format,
 * discards all content and adds the header, the company and customer columns, the optional
 * sections, an optional extra page and the footer. Each optional section is gated by a setting
 * under the page's key prefix and added through addBlock. Unlike the prepayment request, worksheet
 * notes can be switched off separately.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemUtils;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemUserSettings;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class PDFProFormaInvoice extends WorksheetPDFPage {
	/**
	 * Problems of the current worksheet, filled only by setObject; a null argument leaves the
	 * earlier list in place.
	 */
	private java.util.List<Problem> problems;
	/**
	 * Worksheet items after the zero-price filter, shared by the item sections and the sum block.
	 */
	private java.util.List<Item> items;

	/**
	 * Supplies WorksheetPDFPage with a settings key string, this page's settings class and the
	 * localized title.
	 */
	public PDFProFormaInvoice() {
		super("worksheet.printout.proFormaInvoice", PDFProFormaInvoiceSettings.class, WorksheetBundle.getString("WORKSHEET_PRO_FORMA_INVOICE"));
	}

	/**
	 * Problems and items are loaded through the same RecordConnection, with the problems looked up
	 * by its string form. The zero-price switch is read under the global worksheet key, so the
	 * prepayment request page shares it.
	 */
	@Override
	public void setObject(AbstractDatabaseObject worksheet) {
		super.setObject(worksheet);
		if (worksheet != null) {
			RecordConnection connection = new RecordConnection(worksheet);
			problems = Database.getInstance().getEntityHandler().loadList(Problem.class, connection.toString());

			boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
			items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
		}
	}

	/**
	 * Adds a section after a spacer of fixed height 5 when spacing is on or borders are off. With
	 * borders on, three sides get a line and the first value becomes 1 only if spacing is on too.
	 * For example, spaces=true and borders=true gives a spacer and (1,1,1,1). Without borders the
	 * first value cannot be 1, so every side is 0.
	 */
	private void addBlock(LInterface b, boolean spaces, boolean borders) {
		if (spaces || !borders) {
			LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
			add(block);
		}
		if (borders) {
			b.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
		} else {
			b.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
		}
		add(b);
	}

	/**
	 * removeAll lets the page be rebuilt from scratch on every call, and synchronized keeps
	 * concurrent rebuilds of one instance from mixing their additions.
	 */
	@Override
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		removeAll();

		// Both the worksheet and the company must be present, or nothing is laid out.
		if (worksheet != null && company != null) {
			// These two flags drive every addBlock call and the title alignment below: centred
			// with borders, west-aligned without.
			boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
			boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

			// Header
			addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_PRO_FORMA_INVOICE").toUpperCase(), worksheet.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

			// Company/Customer block
			LBlock company_text = companyBlock(company, Database.getInstance().getUserHandler().getUser());
			// The company and the customer blocks split the line evenly at 50 percent width each.
			company_text.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			company_text.setMargin(new Insets(2, 2, 2, 4));
			LLine line = newLine(LInterface.ALIGN_CENTER);
			line.add(company_text);

			// Uses the customer's invoice address; only the customer half receives an uppercase
			// heading.
			LBlock customer_text = customerBlock(customer, AddressType.INVOICE_ADDRESS);
			customer_text.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			customer_text.setMargin(new Insets(2, 2, 2, 2));
			customer_text.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

			// With borders on, a zero-width auto-sized box with a one-side line separates the two
			// halves.
			if (borders) line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
			line.add(customer_text);

			addBlock(line, space, borders);

			// Dates
			if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
				// The current time goes in with the worksheet's dates. An empty result is dropped,
				// and without borders the section carries its own LLineBorder(1,0,1,0), since
				// addBlock assigns a blank border then.
				LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
				if (dates.getObjectCount() > 0) {
					if (!borders) dates.setBorder(new LLineBorder(1, 0, 1, 0));
					addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
				}
			}

			// Tire data
			if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
				// The tire section needs a tire on the worksheet and its switch on; the thing
				// section below works the same way.
				addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Thing data
			if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
				addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Worksheet data
			if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
				addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Problems
			if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
				// The section prints when problems exist or problem.emptyRows is above zero, for
				// example zero problems with emptyRows=2, and only if problemsBlock is on.
				addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Items
			if (ItemUserSettings.isSeparateListTabs()) {
				// Split mode makes separate services and products sections that share
				// item.emptyRows and itemsBlock, so a positive row count prints even an empty
				// list.
				java.util.List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
				if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
					addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
				}
				java.util.List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
				if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
					addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
				}
			} else {
				// Unsplit, the whole item list goes under one items heading.
				if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
					addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
				}
			}

			// Sum block
			if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
				// The sum always uses every loaded item, regardless of whether the item sections
				// were split.
				addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Notes block
			String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
			// With notes.worksheetNotes off, notes is null, so only the configured text or empty
			// rows can make the notes section print.
			String notes = Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true) ? worksheet.getNotes() : null;
			// Notes print when the block switch is on and there is text, worksheet notes (if their
			// switch is on), or a positive empty-row count.
			if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(text) || isset(notes) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
				// The filtered notes, not worksheet.getNotes(), are what reach the notes block.
				addBlock(notesBlock(notes, text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Other
			text = Database.getInstance().getSettings().get(key + ".other.text", "");
			// This section uses only its own configured text and empty-row count.
			if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
				addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Extra page
			if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
				String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
				String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
				// The extra page starts only if the title or text has non-whitespace content. The
				// title line is added only when the title is non-blank, and the text block is
				// added in either case.
				if (title.trim().length() > 0 || txt.trim().length() > 0) {
					add(new LAbstract.PageBreak());
					if (title.trim().length() > 0) add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
					LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
					textBlock.setMargin(new Insets(1, 2, 1, 2));
					add(textBlock);
				}
			}

			// Footer
			addFooter(footerBlock(pf));
		} else {
			// Logged when the worksheet or the company is missing; the page has already been
			// emptied by removeAll.
			Log.error("Worksheet is null.");
		}
	}
}
