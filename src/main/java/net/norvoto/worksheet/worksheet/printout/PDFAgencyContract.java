/*
 * Lays out the printable agency contract for a worksheet. setObject loads the worksheet's problems
 * and items; resetPage then rebuilds the page from those lists and from settings read under the
 * page key. Each section has its own settings flag, and addBlock places it with spacing and
 * borders that depend on the appearance settings. The one signature component goes into the
 * handover block and is also returned by getSignatureComponents. setObject with a non-null
 * worksheet is expected to run before resetPage, because resetPage reads problems and items
 * directly.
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

public class PDFAgencyContract
	extends WorksheetPDFPage
{
	/**
	 * Problems stored under the worksheet's record connection; they feed the problems block.
	 */
	private List<Problem> problems;
	/**
	 * Items for the worksheet, filtered by the zero-price setting; they feed the item list blocks
	 * and the sum block.
	 */
	private List<Item> items;
	/**
	 * Created once per page object, so the component drawn in the handover block is the same
	 * instance that getSignatureComponents returns.
	 */
	private SignComponent sign = new SignComponent(WorksheetBundle.getString("WORKSHEET_SIGN"));

	public PDFAgencyContract()
	{
		super("worksheet.printout.agencyContract",
			  PDFAgencyContractSettings.class,
			  WorksheetBundle.getString("AGENCY_CONTRACT"));
	}

	public List<SignComponent> getSignatureComponents()
	{
		// Holds just the one component built for the handover section.
		return Arrays.asList(sign);
	}

	@Override
	public void setObject(AbstractDatabaseObject worksheet)
	{
		super.setObject(worksheet);
		// A null worksheet leaves the previously loaded problems and items in place.
		if (worksheet != null)
		{
			// The connection's string form selects the problems that belong to this worksheet.
			RecordConnection connection = new RecordConnection(worksheet);
			problems = Database.getInstance().getEntityHandler().loadList(Problem.class, connection.toString());
			// The setting defaults to true, so zero-price items are listed unless it is switched
			// off.
			boolean showZeroPrice = Database.getInstance().getSettings().get("worksheet.showZeroPriceItems", true);
			items = ItemLogic.loadListForConnectionAndPrice(connection, showZeroPrice);
		}
	}

	/**
	 * Adds a spacer box 5 units tall before the block when spaces is on or borders is off, then
	 * sets the block's border. With borders on and spaces off the top edge is 0, so stacked boxes
	 * share the previous block's bottom line instead of drawing a double rule. With both on, every
	 * block gets all four edges.
	 */
	private void addBlock(LInterface b, boolean spaces, boolean borders)
	{
		// spacer box between consecutive blocks
		if (spaces || !borders)
		{
			LInterface block = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 5, LSizing.FIXED));
			add(block);
		}
		if (borders)
		{
			// spaces && borders reduces to spaces here, so the top edge is drawn only when blocks
			// are spaced apart.
			b.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 1, 1, 1, Color.black));
		}
		else
		{
			// In this branch borders is false, so every edge is 0 and the block has no border.
			b.setBorder(new LLineBorder(spaces && borders ? 1 : 0, 0, 0, 0, Color.black));
		}
		add(b);
	}

	@Override
	public synchronized void resetPage(PageFormat pf)
	{
		super.resetPage(pf);
		LInterface block;
		// Clears the children from any earlier layout so that repeated resets do not stack
		// duplicate blocks.
		removeAll();
		if (worksheet != null && company != null)
		{
			// Both appearance flags default to false, which gives spacer boxes between blocks and
			// no borders.
			boolean space = Database.getInstance().getSettings().get(key + ".appearance.space", false);
			boolean borders = Database.getInstance().getSettings().get(key + ".appearance.border", false);
			addHeader(headerBlock(WorksheetBundle.getString("AGENCY_CONTRACT").toUpperCase(), worksheet.getId(), pf)
					  .setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
			// The company and customer blocks go side by side on one line, each 50 percent wide.
			LLine line = newLine(LInterface.ALIGN_LEFT);
			if (Database.getInstance().getSettings().get(key + ".companyBlock", true))
			{
				LBlock companyBlock = companyBlock(company, Database.getInstance().getUserHandler().getUser());
				companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
				companyBlock.setMargin(new Insets(1, 1, 1, 2));
				line.add(companyBlock);
				if (borders)
				{
					// This vertical divider is added whenever borders are on, even if the customer
					// block is later turned off.
					line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), new LLineBorder(0, 1, 0, 0)));
				}
			}
			if (Database.getInstance().getSettings().get(key + ".customerBlock", true))
			{
				LBlock customerBlock = customerBlock(customer, AddressType.INVOICE_ADDRESS);
				customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
				customerBlock.setMargin(new Insets(1, 1, 1, 1));
				customerBlock.addHeader(
					newChoppedText(
						WorksheetBundle.getString("WORKSHEET_CUSTOMER").toUpperCase(),
						newFont(accentuatedFontStyle),
						NORTH_WEST,
						AUTO_SIZING,
						BorderFactory.createEmptyBorder(0, 0, 1, 1)));
				line.add(customerBlock);
			}
			// If both blocks are turned off the line stays empty and is skipped.
			if (line.getObjectCount() > 0)
			{
				addBlock(line, space, borders);
			}
			if (Database.getInstance().getSettings().get(key + ".datesBlock", true))
			{
				// The second date is the moment of layout, so it changes on every reset.
				LLine dates =
					datesBlock(
						worksheet.getCreated(),
						Calendar.getInstance().getTime(),
						worksheet.getDeadline(),
						worksheet.getCompletionTime(),
						worksheet.getClosingTime(),
						borders);
				if (dates.getObjectCount() > 0)
				{
					if (!borders)
					{
						// Without borders, the dates get a bottom rule, plus a top rule only when
						// the company/customer line above has content.
						dates.setBorder(new LLineBorder(line.getObjectCount() > 0 ? 1 : 0, 0, 1, 0));
					}
					addBlock(
						newBox(
							dates,
							CENTER,
							new LSizing(100, LSizing.PERCENT)),
						space,
						borders);
				}
			}
			// Skipped when the worksheet has no thing attached, whatever the flag says.
			if (thing != null && Database.getInstance().getSettings().get(key + ".thingBlock", true))
			{
				block = thingDataBlock(thing, 2).addHeader(newText(
						Thing.getName().toUpperCase(),
						newFont(accentuatedFontStyle),
						borders ? CENTER : WEST,
						AUTO_SIZING).
						setMargin(new Insets(1, 1, 1, 0)));
				addBlock(block, space, borders);
			}
			if (Database.getInstance().getSettings().get(key + ".worksheetBlock", true))
			{
				block = worksheetDataBlock(worksheet, 2).addHeader(newText(
						WorksheetBundle.getString("WORKSHEET_DATA").toUpperCase(),
						newFont(accentuatedFontStyle),
						borders ? CENTER : WEST,
						AUTO_SIZING).
						setMargin(new Insets(1, 1, 1, 0)));
				addBlock(block, space, borders);
			}
			// Shown when there are problems or at least one empty row is configured, and only if
			// the block flag is on.
			if ((problems.size() > 0 || Database.getInstance().getSettings().get(key + ".problem.emptyRows", 0) > 0)
				&& Database.getInstance().getSettings().get(key + ".problemsBlock", true))
			{
				block = problemListBlock(problems).addHeader(
					0,
					newText(WorksheetBundle.getString("WORKSHEET_PROBLEMS").toUpperCase(),
							newFont(accentuatedFontStyle),
							borders ? CENTER : WEST,
							AUTO_SIZING).
					setMargin(new Insets(1, 1, 1, 0)));
				addBlock(block, space, borders);
			}
			// With separate tabs, services and products get their own blocks. Both read the same
			// emptyRows and itemsBlock settings, so a positive emptyRows shows two empty blocks.
			if (ItemUserSettings.isSeparateListTabs())
			{
				List<Item> services = ItemUtils.filterItems(items, ItemType.SERVICE);
				if ((services.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
					&& Database.getInstance().getSettings().get(key + ".itemsBlock", true))
				{

					block = itemListBlock(services, itemColumns).addHeader(
						0,
						newText(WorksheetBundle.getString("WORKSHEET_SERVICES").toUpperCase(),
								newFont(accentuatedFontStyle),
								borders ? CENTER : WEST,
								AUTO_SIZING).
						setMargin(new Insets(1, 1, 1, 0)));
					addBlock(block, space, borders);
				}
				List<Item> products = ItemUtils.filterItems(items, ItemType.PRODUCT);
				if ((products.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
					&& Database.getInstance().getSettings().get(key + ".itemsBlock", true))
				{

					block = itemListBlock(products, itemColumns).addHeader(
						0,
						newText(WorksheetBundle.getString("WORKSHEET_PRODUCTS").toUpperCase(),
								newFont(accentuatedFontStyle),
								borders ? CENTER : WEST,
								AUTO_SIZING).
						setMargin(new Insets(1, 1, 1, 0)));
					addBlock(block, space, borders);
				}
			}
			else
			{
				if ((items.size() > 0 || Database.getInstance().getSettings().get(key + ".item.emptyRows", 0) > 0)
					&& Database.getInstance().getSettings().get(key + ".itemsBlock", true))
				{

					block = itemListBlock(items, itemColumns).addHeader(
						0,
						newText(WorksheetBundle.getString("WORKSHEET_ITEMS").toUpperCase(),
								newFont(accentuatedFontStyle),
								borders ? CENTER : WEST,
								AUTO_SIZING).
						setMargin(new Insets(1, 1, 1, 0)));
					addBlock(block, space, borders);
				}
			}
			if (Database.getInstance().getSettings().get(key + ".sumBlock", true))
			{
				// The sum uses the full items list whether or not it was split above.
				block = sumBlock(worksheet, items).addHeader(
					0,
					newText(WorksheetBundle.getString("WORKSHEET_SUM").toUpperCase(),
							newFont(accentuatedFontStyle),
							borders ? CENTER : WEST,
							AUTO_SIZING).
					setMargin(new Insets(1, 1, 1, 0)));
				addBlock(block, space, borders);
			}
			String text = Database.getInstance().getSettings().get(key + ".notes.text", "");
			// The notes block appears when notesBlock is on and there is something to show: fixed
			// text, worksheet notes (when notes.worksheetNotes is on) or empty rows.
			if (Database.getInstance().getSettings().get(key + ".notesBlock", true)
				&& (isset(text)
					|| (Database.getInstance().getSettings().get(key + ".notes.worksheetNotes", true)
						&& isset(worksheet.getNotes()))
					|| Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0) > 0))
			{

				block = notesBlock(worksheet.getNotes(), text, Database.getInstance().getSettings().get(key + ".notes.emptyRows", 0)).addHeader(
					0,
					newText(WorksheetBundle.getString("WORKSHEET_NOTES").toUpperCase(),
							newFont(accentuatedFontStyle),
							borders ? CENTER : WEST,
							AUTO_SIZING).
					setMargin(new Insets(1, 1, 1, 0)));
				addBlock(block, space, borders);
			}
			// text is reused here for the free "other" section text.
			text = Database.getInstance().getSettings().get(key + ".other.text", "");
			if (Database.getInstance().getSettings().get(key + ".otherBlock", true)
				&& (isset(text) || Database.getInstance().getSettings().get(key + ".other.emptyRows", 0) > 0))
			{

				block = emptyRowsBlock(text, Database.getInstance().getSettings().get(key + ".other.emptyRows", 0)).addHeader(
					newText(WorksheetBundle.getString("WORKSHEET_OTHER").toUpperCase(),
							newFont(accentuatedFontStyle),
							borders ? CENTER : WEST,
							AUTO_SIZING).
					setMargin(new Insets(1, 1, 1, 0)));
				addBlock(block, space, borders);
			}
			// The handover block appears whenever its flag is on, even if the text is blank and
			// there are no empty rows.
			text = Database.getInstance().getSettings().get(key + ".handover.text", DefaultTexts.getHandoverReceipt());
			if (Database.getInstance().getSettings().get(key + ".handoverBlock", true))
			{
				block = handoverBlock(
					".handover",
					text,
					Database.getInstance().getSettings().get(key + ".handover.emptyRows", 0),
					WorksheetBundle.getString("WORKSHEET_ISSUER"),
					WorksheetBundle.getString("WORKSHEET_CUSTOMER"),
					true,
					sign).addHeader(
					0,
					newText(WorksheetBundle.getString("WORKSHEET_SIGN").toUpperCase(),
							newFont(accentuatedFontStyle),
							borders ? CENTER : WEST,
							AUTO_SIZING).
					setMargin(new Insets(1, 1, 1, 0)));
				addBlock(block, space, borders);
			}
			// Off by default. The page break is added only when the title or the text is
			// non-blank; for example, a blank title with a non-blank text gives a new page holding
			// only the text block.
			if (Database.getInstance().getSettings().get(key + ".extraPageBlock", false))
			{
				String title = Database.getInstance().getSettings().get(
					key + ".extraPage.title",
					DefaultTexts.getGeneralTermsTitle());
				String txt = Database.getInstance().getSettings().get(
					key + ".extraPage.text",
					DefaultTexts.getGeneralTerms());
				if (title.trim().length() > 0 || txt.trim().length() > 0)
				{
					add(new LAbstract.PageBreak());
					if (title.trim().length() > 0)
					{
						add(
							newText(
									title,
									newFont(accentuatedFontStyle),
									borders ? CENTER : WEST,
									new LSizing(100, LSizing.PERCENT)).
								setMargin(new Insets(1, 0, 1, 0)).
								setBorder(new LLineBorder(0, 0, 1, 0)));
					}
					LTextBlock textBlock = new LTextBlock(txt, newFont(), WEST);
					textBlock.setMargin(new Insets(1, 2, 1, 2));
					add(textBlock);
				}
			}
			// The footer is added last, after every body block.
			addFooter(footerBlock(pf));
		}
		else
		{
			// Reached when either worksheet or company is null; the page then stays empty after
			// removeAll.
			Log.error("Worksheet is null.");
		}
	}
}
