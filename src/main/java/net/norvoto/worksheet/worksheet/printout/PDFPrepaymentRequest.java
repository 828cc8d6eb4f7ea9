/*
 * Builds a paginated worksheet printout under the localized prepayment-request heading, using the
 * lpdf layout blocks that WorksheetPDFPage supplies. setObject must run first with a non-null
 * worksheet: it loads the linked problems and priced items into two fields, which resetPage reads
 * later. resetPage clears the page and rebuilds it from top to bottom. The order is header,
 * company and customer side by side, the optional sections in a fixed order, an optional extra
 * page, then the footer. Each optional section is switched by a setting under the page's key
 * prefix, and every section is appended through addBlock so spacing and borders follow one rule.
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

public class PDFPrepaymentRequest extends WorksheetPDFPage {
	/**
	 * Problems linked to the current worksheet. Only setObject assigns this, and a call with null
	 * keeps the previous list.
	 */
	private java.util.List<Problem> problems;
	/**
	 * Items linked to the worksheet after the zero-price filter. The item sections and the sum
	 * block read this same list.
	 */
	private java.util.List<Item> items;

	/**
	 * Passes WorksheetPDFPage a settings key string, the settings class for this page and the
	 * localized title.
	 */
	public PDFPrepaymentRequest() {
		super("worksheet.printout.prepayementRequest", PDFPrepaymentRequestSettings.class, WorksheetBundle.getString("WORKSHEET_PREPAYMENT_REQUEST"));
	}

	/**
	 * Both lists come from one RecordConnection built from the worksheet; the problems are loaded
	 * by passing its string form to the entity handler. The zero-price switch is read under the
	 * global worksheet key rather than this page's prefix, so the pro forma invoice page reads the
	 * same switch.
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
	 * Appends a section, preceded by a full-width spacer of fixed height 5 whenever spacing is on
	 * or borders are off. With borders on, the section gets lines on three sides, and the first
	 * LLineBorder value is 1 only when spacing is also on. For example, spaces=false and
	 * borders=true gives no spacer and (0,1,1,1), so consecutive sections stack directly. In the
	 * else branch borders is false, so the border is all zeros.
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
	 * Synchronized so two rebuilds of the same page cannot interleave their removeAll and add
	 * calls. removeAll is needed because each call re-adds every section; without it, a second
	 * call would duplicate the content.
	 */
	@Override
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		removeAll();

		// Nothing is built unless both worksheet and company are set.
		if (worksheet != null && company != null) {
			// Read once and reused by every addBlock call and section title below: with borders
			// on, titles are centred, otherwise they sit to the west.
			boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
			boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);

			// Header
			addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_PREPAYEMENT_REQUEST").toUpperCase(), worksheet.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

			// Company/Customer block
			LBlock company_text = companyBlock(company, Database.getInstance().getUserHandler().getUser());
			// Company and customer each take half the width and the full height of the shared
			// line.
			company_text.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			company_text.setMargin(new Insets(2, 2, 2, 4));
			LLine line = newLine(LInterface.ALIGN_CENTER);
			line.add(company_text);

			// The customer is printed with its invoice address and gets its own uppercase heading;
			// the company block gets none here.
			LBlock customer_text = customerBlock(customer, AddressType.INVOICE_ADDRESS);
			customer_text.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			customer_text.setMargin(new Insets(2, 2, 2, 2));
			customer_text.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));

			// With borders on, a zero-width auto-sized box carrying a one-side line sits between
			// the two halves as a divider.
			if (borders) line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
			line.add(customer_text);

			addBlock(line, space, borders);

			// Dates
			if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
				// The current time is passed alongside the worksheet's own dates. The section is
				// skipped when datesBlock returns no objects. Without borders it gets its own
				// LLineBorder(1,0,1,0), because addBlock will give it an all-zero one.
				LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
				if (dates.getObjectCount() > 0) {
					if (!borders) dates.setBorder(new LLineBorder(1, 0, 1, 0));
					addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
				}
			}

			// Tire data
			if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
				// Printed only when the worksheet has a tire and the switch is on; the thing
				// section below follows the same pattern.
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
				// A positive problem.emptyRows lets the section print even with no problems: with
				// no problems and emptyRows=3 it prints, and with emptyRows=0 it is hidden.
				addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Items
			if (ItemUserSettings.isSeparateListTabs()) {
				// When the user setting splits items, services and products each get their own
				// section. Both use the same item.emptyRows and itemsBlock settings, so with
				// emptyRows above zero an empty services or products list still prints.
				java.util.List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
				if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
					addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
				}
				java.util.List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
				if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
					addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
				}
			} else {
				// Otherwise all loaded items go into one section under the items heading.
				if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
					addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
				}
			}

			// Sum block
			if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
				// The total is built from the full items list, even when the item sections are
				// split by type.
				addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Notes block
			String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
			// The notes section prints if its switch is on and there is text, worksheet notes, or
			// a positive empty-row count.
			if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
				// Worksheet notes are passed as they are, with the configured text and empty-row
				// count; this page has no separate switch for them.
				addBlock(notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Other
			text = Database.getInstance().getSettings().get(key + ".other.text", "");
			// This section depends only on its configured text and empty-row count, not on
			// worksheet data.
			if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
				addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}

			// Extra page
			if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
				String title = Database.getInstance().getSettings().get(key + ".extraPage.title", "");
				String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", "");
				// A page break is added only for non-blank content: a title and text that are both
				// empty or whitespace add nothing. When only the text is set, the title line is
				// skipped but the text block is still added.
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
			// Reached when either worksheet or company is null; removeAll has already cleared the
			// page, so it stays empty.
			Log.error("Worksheet is null.");
		}
	}
}
