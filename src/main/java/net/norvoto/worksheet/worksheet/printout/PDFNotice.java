/*
 * Builds the printable notice page for a worksheet. setObject loads the worksheet's problems and
 * items through a record connection. resetPage clears the page and rebuilds it from those lists
 * and the inherited worksheet, company, customer and thing fields. Each section is switched on or
 * off by a settings key that starts with the page key, and each block goes through addBlock, which
 * applies the shared spacing and border options. The order block and getSignatureComponents share
 * one signature component.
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
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Notice printout page
 */
public class PDFNotice extends WorksheetPDFPage {
	private List<Problem> problems;
	private List<Item> items;
	/**
	 * The same instance is passed to orderBlock in resetPage and returned by
	 * getSignatureComponents, so the signature area placed on the page is the one callers receive.
	 */
	private SignComponent sign = new SignComponent(WorksheetBundle.getString("WORKSHEET_ORDER"));
	
	public PDFNotice() {
		super("worksheet.printout.notice", PDFNoticeSettings.class, WorksheetBundle.getString("NOTICE"));
	}
	
	/**
	 * Wraps the shared sign field in a single-element, fixed-size list.
	 */
	public List<SignComponent> getSignatureComponents() {
		return Arrays.asList(sign);
	}
	
	@Override
	public void setObject(AbstractDatabaseObject worksheet) {
		super.setObject(worksheet);
		if(worksheet != null) {
			// Problems and items are loaded only when a worksheet is given, so the lists keep
			// their earlier values (or stay unset) when setObject receives null.
			RecordConnection connection = new RecordConnection(worksheet);
			// Load problems
			problems = ProblemLogic.loadList(connection, null, null);
			// Load items
			boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
			// With the setting left at its default of true, items whose price is zero are included
			// in the loaded list.
			items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
		}
	}

	/**
	 * Adds custom block
	 * @param content Block content
	 * @param spaces Whether blocks have spaces between each other
	 * @param borders Whether blocks have borders
	 */
	private void addBlock(final LInterface content, boolean spaces, boolean borders) {
		// A full-width gap box of fixed height 5 goes in front of the content when spaces is on or
		// borders is off. With borders on and spaces off there is no gap.
		if (spaces || !borders)
			add(newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED)));
		// The first of the four border widths is 1 only when both spaces and borders are on. With
		// borders but no spaces it is 0 and the other three stay 1. Without borders all four are
		// 0.
		if (borders)
			content.setBorder(new LLineBorder((spaces&&borders)?1:0, 1, 1, 1, Color.black));
		else
			content.setBorder(new LLineBorder((spaces&&borders)?1:0, 0, 0, 0, Color.black));
		add(content);
	}
	
	@Override
	public synchronized void resetPage(PageFormat pf) {
		super.resetPage(pf);
		// Clears earlier content so that calling resetPage again, for example after a page format
		// change, does not stack a second copy of every block.
		removeAll();
		if(worksheet != null && company != null) {
			String text;
			// These two page-wide options are read once and passed to every addBlock call and
			// header alignment below.
			boolean space = Database.getInstance().getSettings().get(key+".appearance.space", false);
			boolean borders = Database.getInstance().getSettings().get(key+".appearance.border", false);
			addHeader(headerBlock(WorksheetBundle.getString("NOTICE").toUpperCase(), worksheet.getId(), pf)
					.setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
			// Collects the company and customer blocks side by side. Each is sized to 50 percent
			// width, so together they fill one row.
			LLine line = newLine(LInterface.ALIGN_LEFT);
			// Add company data line
			if(Database.getInstance().getSettings().get(key+".companyBlock", true)) {
				LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
				companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
				companyBlock.setMargin(new Insets(1,1,1,2));
				line.add(companyBlock);
				// With borders on, a divider box of auto width is placed between the company and
				// customer blocks.
				if(borders)
					line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
			}
			// Add customer block
			if(Database.getInstance().getSettings().get(key+".customerBlock", true)) {
				// The customer block always uses the customer's invoice address.
				LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
				customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
				customerBlock.setMargin(new Insets(1,1,1,1));
				customerBlock.addHeader(newChoppedText(WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(), newFont(accentuatedFontStyle),
						NORTH_WEST, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 0, 1, 1)));
				line.add(customerBlock);
			}
			// Add all
			if(line.getObjectCount() > 0)
				addBlock(line, space, borders);

			// Add additional dates line
			if(Database.getInstance().getSettings().get(key+".datesBlock", true)) {
				// The current time is passed as the second date, alongside the worksheet's
				// created, deadline, completion and closing times.
				LLine dates = datesBlock(worksheet.getCreated(), Calendar.getInstance().getTime(),
						worksheet.getDeadline(), worksheet.getCompletionTime(), worksheet.getClosingTime(), borders);
				if(dates.getObjectCount() > 0) {
					// Without borders, the dates line draws its own rule. Its first width is 1
					// only if the company/customer line was added above. For example, with both of
					// those blocks disabled it is 0.
					if(!borders)
						dates.setBorder(new LLineBorder(line.getObjectCount() > 0 ? 1 : 0, 0, 1, 0));
					addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)), space, borders);
				}
			}

			// Add main content text
			text = Database.getInstance().getSettings().get(key+".mainContent.text", "");
			// The block is added only when it is enabled and there is either configured text or a
			// positive empty-row count. With text "" and 0 empty rows it is skipped.
			if(Database.getInstance().getSettings().get(key+".mainContentBlock", true) &&
					(isset(text) || Database.getInstance().getSettings().get(key+".mainContent.emptyRows", 0) > 0))
				addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key+".mainContent.emptyRows", 0), 0f), space, borders);
			
			// Add thing data
			if(thing != null) {
				// The thing block needs both a non-null thing and the setting. Like the later
				// headers, its title is centred when borders are on and left-aligned otherwise.
				if(Database.getInstance().getSettings().get(key+".thingBlock", true))
					addBlock(thingDataBlock(thing, 2)
							.addHeader(newText(Thing.getName().toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
									.setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			// Add worksheet data
			if(Database.getInstance().getSettings().get(key+".worksheetBlock", true))
				addBlock(worksheetDataBlock(worksheet, 2)
						.addHeader(newText(WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
								.setMargin(new Insets(1,1,1,0))), space, borders);

			// Add problem list
			if((problems.size() > 0 || Database.getInstance().getSettings().get(key+".problem.emptyRows", 0) > 0) &&
					Database.getInstance().getSettings().get(key+".problemsBlock", true))
				addBlock(problemListBlock(problems)
				.addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
								.setMargin(new Insets(1,1,1,0))), space, borders);

			// Add item list
			if(ItemUserSettings.isSeparateListTabs()) {
				// Services
				List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
				// Services and products are controlled by the same itemsBlock and item.emptyRows
				// keys. An empty list still prints when empty rows are configured.
				if((services.size() > 0 || Database.getInstance().getSettings().get(key+".item.emptyRows", 0) > 0) &&
						Database.getInstance().getSettings().get(key+".itemsBlock", true))
					addBlock(itemListBlock(services, itemColumns)
							.addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
									.setMargin(new Insets(1,1,1,0))), space, borders);
				// Products
				List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
				// Products are filtered from the same loaded item list as services. Items matching
				// neither type appear in neither list.
				if((products.size() > 0 || Database.getInstance().getSettings().get(key+".item.emptyRows", 0) > 0) &&
						Database.getInstance().getSettings().get(key+".itemsBlock", true))
					addBlock(itemListBlock(products, itemColumns)
							.addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
									.setMargin(new Insets(1,1,1,0))), space, borders);
				
			} else {
				// Without separate tabs, all loaded items print in one list under a single header.
				if((items.size() > 0 || Database.getInstance().getSettings().get(key+".item.emptyRows", 0) > 0) &&
						Database.getInstance().getSettings().get(key+".itemsBlock", true))
					addBlock(itemListBlock(items, itemColumns)
						.addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
								.setMargin(new Insets(1,1,1,0))), space, borders);
			}
			
			// Add sum
			if(Database.getInstance().getSettings().get(key+".sumBlock", true))
				addBlock(sumBlock(worksheet, items)
						.addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
								.setMargin(new Insets(1,1,1,0))), space, borders);
			
			// Notes print when the configured text, the worksheet's own notes or a positive
			// empty-row count is present.
			text = Database.getInstance().getSettings().get(key+".notes.text", "");
			if(Database.getInstance().getSettings().get(key+".notesBlock", true) &&
					(isset(text) || isset(worksheet.getNotes()) ||
							Database.getInstance().getSettings().get(key+".notes.emptyRows", 0) > 0))
				addBlock(notesBlock(worksheet.getNotes(),
						text, Database.getInstance().getSettings().get(key+".notes.emptyRows", 0))
						.addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
								.setMargin(new Insets(1,1,1,0))), space, borders);
			
			// Uses the same presence test as the main content block, with the other.* keys.
			text = Database.getInstance().getSettings().get(key+".other.text", "");
			if(Database.getInstance().getSettings().get(key+".otherBlock", true) &&
					(isset(text) || Database.getInstance().getSettings().get(key+".other.emptyRows", 0) > 0))
				addBlock(emptyRowsBlock(text, Database.getInstance().getSettings().get(key+".other.emptyRows", 0))
						.addHeader(newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
								.setMargin(new Insets(1,1,1,0))), space, borders);
			
			// Add order block
			text = Database.getInstance().getSettings().get(key+".order.text", "");
			// Unlike the other sections, the order block defaults to off. It receives the shared
			// sign component so its signature area can be reached through getSignatureComponents.
			if(Database.getInstance().getSettings().get(key+".orderBlock", false))
				addBlock(orderBlock(".order", text, Database.getInstance().getSettings().get(key+".order.emptyRows", 0),
						WorksheetBundle.getString("WORKSHEET_ISSUER"), WorksheetBundle.getString("WORKSHEET_CUSTOMER"), true, sign)
						.addHeader(0, newText(WorksheetBundle.getString("WORKSHEET_ORDER").toUpperCase(), newFont(accentuatedFontStyle), borders ? CENTER : WEST, AUTO_SIZING)
								.setMargin(new Insets(1,1,1,0))), space, borders);
			
			// Add extra page
			if(Database.getInstance().getSettings().get(key+".extraPageBlock", false)) {
				String title = Database.getInstance().getSettings().get(key+".extraPage.title", "");
				String txt = Database.getInstance().getSettings().get(key+".extraPage.text", "");
				// The extra page is produced only when the title or the text has a non-whitespace
				// character. A page break then forces it onto a new page.
				if(title.trim().length() > 0 || txt.trim().length() > 0) {
					add(new LAbstract.PageBreak());
					// A blank title is skipped, so the page can hold only the text block.
					if(title.trim().length() > 0)
						add(newText(title, newFont(accentuatedFontStyle), borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT))
								.setMargin(new Insets(1, 0, 1, 0)).setBorder(new LLineBorder(0, 0, 1, 0)));
					LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
					textBlock.setMargin(new Insets(1,2,1,2));
					add(textBlock);
				}
			}
			
			// The footer is added after all content blocks have been placed.
			addFooter(footerBlock(pf));
		} else
			Log.error("Worksheet is null.");
	}
    
}
