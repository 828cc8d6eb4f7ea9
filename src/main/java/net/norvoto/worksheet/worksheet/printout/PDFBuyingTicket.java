/*
 * Builds the printable buying-ticket page for one worksheet. setObject stores the worksheet and
 * loads its problems and priced items through a RecordConnection. resetPage then clears the page
 * and rebuilds it from settings read under the page key. It adds the header, then optional blocks
 * in a fixed order: company and customer, dates, tire, thing, worksheet data, problems, items,
 * sum, notes, other, order, handover and an extra page. Each block goes through addBlock for
 * spacing and borders, and the footer comes last. resetPage reads the lists that setObject loaded,
 * so setObject runs first with a non-null worksheet.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Color;
import java.awt.Insets;
import java.awt.print.PageFormat;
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
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class PDFBuyingTicket extends WorksheetPDFPage {

	/**
	 * Filled by setObject from the entity handler; a null worksheet in setObject leaves the
	 * earlier list in place.
	 */
	private List<Problem> problems;
	/**
	 * Items linked to the worksheet, filtered by the zero-price setting; used for the item lists
	 * and for the sum block.
	 */
	private List<Item> items;

	/**
	 * The same instance goes to orderBlock in resetPage and is returned by getSignatureComponents,
	 * so signatures reach the block that prints them.
	 */
	private SignComponent orderSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER_SIGN"));
	private SignComponent handoverSign = new SignComponent(WorksheetBundle.getString("WORKSHEET_HANDOVER_SIGN"));
	
	public PDFBuyingTicket() {
		super("worksheet.printout.buyingTicket", PDFBuyingTicketSettings.class, WorksheetBundle.getString("WORKSHEET_BUYING_TICKET"));
	}

	/**
	 * Returns a fixed-size list with the order signature first and the handover signature second.
	 */
	public List<SignComponent> getSignatureComponents() {
		return Arrays.asList(orderSign, handoverSign);
	}

	/** {@inheritDoc} */
	@Override
	public void setObject(AbstractDatabaseObject worksheet) {
		super.setObject(worksheet);
		// With a null worksheet the lists are not reloaded, and resetPage later returns early on
		// the null worksheet.
		if (worksheet != null) {
			RecordConnection connection = new RecordConnection(worksheet);
			this.problems = Database.getInstance().getEntityHandler().loadList(Problem.class, connection.toString());
			// Defaults to true, so zero-priced items are listed unless the setting is turned off.
			boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
			this.items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
		}
	}

	/**
	 * Adds a content block to the page, preceded by a spacer box when spacing is on or borders are off.
	 */
	private void addBlock(LInterface content, boolean spaces, boolean borders) {
		// With borders off a 5-unit full-width spacer is always added; with borders on it is added
		// only when spacing is on.
		if (spaces || !borders) {
			LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
			this.add(block);
		}
		if (borders) {
			// Borders is true here, so only the first edge depends on spacing: spaces on gives
			// (1,1,1,1) and spaces off gives (0,1,1,1), leaving that edge to the previous block's
			// border.
			content.setBorder(new LLineBorder((spaces && borders) ? 1 : 0, 1, 1, 1, Color.black));
		} else {
			// Borders is false here, so the condition is false and every edge is 0.
			content.setBorder(new LLineBorder((spaces && borders) ? 1 : 0, 0, 0, 0, Color.black));
		}
		this.add(content);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		// Clearing first means repeated resets on a new page format do not duplicate the blocks.
		this.removeAll();
		// Returns after removeAll, so a page without a worksheet or company stays empty.
		if (worksheet == null || company == null) {
			Log.error("Worksheet is null.");
			return;
		}
		// Both appearance flags default to false, giving unspaced, borderless blocks unless they
		// are configured.
		boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
		boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
		this.addHeader(headerBlock(WorksheetBundle.getString("WORKSHEET_BUYING_TICKET").toUpperCase(), worksheet.getId(), pf).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
		// Collects the company and customer blocks side by side, each sized to 50 percent of the
		// width.
		LLine line = newLine(LInterface.ALIGN_LEFT);
		if (Database.getInstance().getSettings().get(key + ".companyBlock", true)) {
			LBlock b = companyBlock(company, Database.getInstance().getUserHandler().getUser());
			b.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			b.setMargin(new Insets(2, 2, 2, 4));
			line.add(b);
			if (borders) {
				// A zero-width, full-height box with one border edge, added only with borders on,
				// draws a divider between the company and customer halves.
				line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
			}
		}
		if (Database.getInstance().getSettings().get(key + ".customerBlock", true)) {
			LBlock b = customerBlock(customer, AddressType.INVOICE_ADDRESS);
			b.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			b.setMargin(new Insets(2, 2, 2, 2));
			b.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle), NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 2, 2)));
			line.add(b);
		}
		// Skips the row entirely when both the company and customer blocks are disabled.
		if (line.getObjectCount() > 0) {
			addBlock(line, space, borders);
		}
		if (Database.getInstance().getSettings().get(key + ".datesBlock", true)) {
			// The current time is passed as the print date next to the worksheet's own dates.
			LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(), worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
			if (dates.getObjectCount() > 0) {
				if (!borders) {
					// Without borders the dates row gets a rule on its first edge only if the
					// company/customer row above was added, plus a rule on its third edge.
					dates.setBorder(new LLineBorder((line.getObjectCount() > 0) ? 1 : 0, 0, 1, 0));
				}
				addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
			}
		}
		if (tire != null && Database.getInstance().getSettings().get(key + ".tireBlock", true)) {
			addBlock(tireDataBlock(tire, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_TIRE").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true)) {
			addBlock(thingDataBlock(thing, 2).addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true)) {
			addBlock(worksheetDataBlock(worksheet, 2).addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		// Prints when problems exist or blank rows are configured, and only if the problems flag
		// is on; with no problems and emptyRows 0 the block is left out.
		if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".problemsBlock", true)) {
			addBlock(problemListBlock(problems).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		// In split mode services and products become two blocks under the same itemsBlock flag and
		// emptyRows setting; e.g. 3 services, 0 products and emptyRows 0 give only a services
		// block.
		if (ItemUserSettings.isSeparateListTabs()) {
			List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
			if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
				addBlock(itemListBlock(services, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}
			List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
			if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
				addBlock(itemListBlock(products, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
			}
		} else if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0) && Database.getInstance().getSettings().get(key + ".itemsBlock", true)) {
			addBlock(itemListBlock(items, itemColumns).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		if (Database.getInstance().getSettings().get(key + ".sumBlock", true)) {
			// The sum is built from the full item list, whether or not the items were split by
			// type.
			addBlock(sumBlock(worksheet, items).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
		// The notes block is shown only if the notesBlock flag is set, and only when there is
		// configured text, worksheet notes or blank rows to print.
		if (Database.getInstance().getSettings().get(key + ".notesBlock", true) && (isset(text) || isset(worksheet.getNotes()) || Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0)) {
			addBlock(notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		// Reuses the text variable for the other block, which is shown when it has text or blank
		// rows and its flag is on.
		text = Database.getInstance().getSettings().get(key + ".other.text", "");
		if (Database.getInstance().getSettings().get(key + ".otherBlock", true) && (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0)) {
			addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		// The order block is off by default; when enabled it is added even if its text is empty.
		text = Database.getInstance().getSettings().get(key + ".order.text", "");
		if (Database.getInstance().getSettings().get(key + ".orderBlock", false)) {
			// orderSign is passed in so the signature returned by getSignatureComponents is the
			// one printed here.
			addBlock(orderBlock(".order", text, Database.getInstance().getSettings().get(key + ".order.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, orderSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		// Handover text falls back to the default receipt text, and the block is on by default.
		text = Database.getInstance().getSettings().get(key + ".handover.text", DefaultTexts.getHandoverReceipt());
		if (Database.getInstance().getSettings().get(key + ".handoverBlock", true)) {
			addBlock(handoverBlock(".handover", text, Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0), WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, handoverSign).addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_HANDOVER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING).setMargin(new Insets(1, 1, 1, 0))), space, borders);
		}
		// The extra page is off by default and defaults to the general terms title and text.
		if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false)) {
			String title = Database.getInstance().getSettings().get(key + ".extraPage.title", DefaultTexts.getGeneralTermsTitle());
			String txt = Database.getInstance().getSettings().get(key + ".extraPage.text", DefaultTexts.getGeneralTerms());
			// A page break is added only if the title or the text is non-blank after trimming, so
			// a blank extra page is never started.
			if (title.trim().length() > 0 || txt.trim().length() > 0) {
				this.add(new LAbstract.PageBreak());
				if (title.trim().length() > 0) {
					this.add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT)).setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));	
				}
				// The text block is added whenever the page is started, even when only the title
				// is non-blank.
				LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
				textBlock.setMargin(new Insets(1, 2, 1, 2));
				this.add(textBlock);	
			}
		}
		// The footer is added after all body blocks for the current page format.
		this.addFooter(footerBlock(pf));
	}

}
