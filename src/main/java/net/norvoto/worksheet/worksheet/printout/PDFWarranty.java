/*
 * Builds a printable warranty page for a worksheet from a configurable sequence of sections.
 * setObject loads the worksheet's problems and priced items through a RecordConnection, and
 * resetPage later reads them. resetPage clears the page and rebuilds it, checking each section
 * against settings named from the inherited key prefix and adding it through addBlock, which
 * applies the same spacing and border rules everywhere. Call setObject with a non-null worksheet
 * before resetPage, because resetPage uses the problems and items lists and the worksheet without
 * null checks.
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
 * Warranty printout page; the company, customer, tire, thing and worksheet it prints are inherited
 * fields filled outside this class.
 */
public class PDFWarranty extends WorksheetPDFPage {

	/**
	 * Problems linked to the current worksheet, replaced on each setObject call with a non-null
	 * worksheet and read by resetPage.
	 */
	private List<Problem> problems;
	/**
	 * Worksheet items loaded with the zero-price rule applied; resetPage uses the whole list, or
	 * splits it by type when separate list tabs are on.
	 */
	private List<Item> items;

	/**
	 * The one signature slot, passed to the handover section and exposed through
	 * getSignatureComponents, so both refer to the same instance.
	 */
	private SignComponent sign = new SignComponent(
			WorksheetBundle.getString("WORKSHEET_SIGN"));

	/**
	 * Hands the superclass an identifier, the settings class and the localized warranty title.
	 */
	public PDFWarranty() {
		super("worksheet.printout.warranty", PDFWarrantySettings.class,
				WorksheetBundle.getString("WORKSHEET_WARRANTY"));
	}

	/**
	 * Returns a fixed-size list holding only the handover signature component.
	 */
	public List<SignComponent> getSignatureComponents() {
		return Arrays.asList(sign);
	}

	@Override
	public void setObject(AbstractDatabaseObject worksheet) {
		super.setObject(worksheet);
		if (worksheet != null) {
			RecordConnection connection = new RecordConnection(worksheet);
			problems = ProblemLogic.loadList(connection, null, null);
			// With no stored value, zero-price items are included.
			boolean showZeroPrice = Database.getInstance().getSettings()
					.get("worksheet.showZeroPriceItems", true);
			items = ItemLogic.loadListForConnectionAndPrice(connection,
					showZeroPrice);
		}
	}

	/**
	 * Adds one section with the layout shared by all sections. A spacer 100% wide and 15 units
	 * high goes first when spacing is on or borders are off. Example: space=false, borders=true
	 * gives no spacer and a border of (0,1,1,1), while space=true, borders=true gives a spacer and
	 * (1,1,1,1). With borders off, every border width is 0.
	 */
	private void addBlock(LInterface block, boolean space, boolean borders) {
		if (space || !borders) {
			LInterface blokk = newBox(CENTER, new LSizing(100, LSizing.PERCENT, 15, LSizing.FIXED));
			add(blokk);
		}

		if (borders)
			block.setBorder(new LLineBorder(space && borders ? 1 : 0, 1, 1, 1,
					Color.black));
		else
			block.setBorder(new LLineBorder(space && borders ? 1 : 0, 0, 0, 0,
					Color.black));

		add(block);
	}

	@Override
	public synchronized void resetPage(PageFormat pageFormat) {
		super.resetPage(pageFormat);

		removeAll();
		// The page is built only when the inherited company is set; otherwise only an error is
		// logged and the page stays empty.
		if (company != null) {
			// Both appearance switches default to off and control every addBlock call below, as
			// well as the heading alignment (CENTER with borders, WEST without).
			boolean space = Database.getInstance().getSettings()
					.get(key + ".appearance.space", false);
			boolean borders = Database.getInstance().getSettings()
					.get(key + ".appearance.border", false);
			// The header gets a single border line. The worksheet id is shown when a worksheet is
			// present and is null otherwise.
			addHeader(headerBlock(
					WorksheetBundle.getString("WORKSHEET_WARRANTY")
							.toUpperCase(),
					worksheet == null ? null : worksheet.getId(), pageFormat)
					.setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));

			// Company and customer blocks each take 50% of the line width, so they sit side by
			// side. The customer block uses the invoice address.
			LBlock companyBlock = companyBlock(company, Database.getInstance()
					.getUserHandler().getUser());
			companyBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			companyBlock.setMargin(new Insets(2, 2, 2, 4));

			LBlock customerBlock = customerBlock(customer,
					AddressType.INVOICE_ADDRESS);
			customerBlock.setSizing(new LSizing(50, LSizing.PERCENT, 100, LSizing.PERCENT));
			customerBlock.setMargin(new Insets(2, 2, 2, 2));
			customerBlock.addHeader(newChoppedText(
					WorksheetBundle.getString("WORKSHEET_CUSTOMER")
							.toUpperCase(), newFont(accentuatedFontStyle),
					NORTH_WEST, AUTO_SIZING,
					BorderFactory.createEmptyBorder(0, 0, 2, 2)));

			LLine line = newLine(LInterface.ALIGN_CENTER);
			line.add(companyBlock);
			// With borders on, a zero-width box carrying a single border side is placed between
			// the two halves as a divider.
			if (borders)
				line.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT),
						new LLineBorder(0, 1, 0, 0)));
			line.add(customerBlock);

			addBlock(line, space, borders);
			// The dates section is on by default. It passes the current time as the second date
			// and reads the worksheet without a null check.
			if (Database.getInstance().getSettings()
					.get(key + ".datesBlock", true)) {
				LLine dates = datesBlock(worksheet.getCreated(), Calendar
						.getInstance().getTime(), worksheet.getDeadline(),
						worksheet.getCompletionTime(),
						worksheet.getClosingTime(), borders);
				// An empty dates line is skipped entirely, so no spacer or frame is printed for
				// it.
				if (dates.getObjectCount() > 0) {
					// Without outer borders, the dates line gets its own separating lines instead.
					if (!borders)
						dates.setBorder(new LLineBorder(line.getObjectCount() > 0 ? 1
								: 0, 0, 1, 0));
					addBlock(newBox(dates, CENTER, new LSizing(100, LSizing.PERCENT)),
							space, borders);
				}
			}

			// Printed only when the inherited tire is set and its switch is on (default on). The 2
			// passed to tireDataBlock is also passed to the thing and worksheet data blocks.
			if (tire != null
					&& Database.getInstance().getSettings()
							.get(key + ".tireBlock", true)) {
				addBlock(
						tireDataBlock(tire, 2)
								.addHeader(
										newText(
												WorksheetBundle.getString(
														"WORKSHEET_TIRE")
														.toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);
			}

			// Same rule as the tire section, applied to the inherited thing, with the heading
			// taken from Thing.getName().
			if (thing != null
					&& Database.getInstance().getSettings()
							.get(key + ".thingBlock", true)) {
				addBlock(
						thingDataBlock(thing, 2)
								.addHeader(
										newText(
												Thing.getName().toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);
			}

			// The worksheet data section is off by default, unlike the tire and thing sections.
			if (Database.getInstance().getSettings()
					.get(key + ".worksheetBlock", false)) {
				addBlock(
						worksheetDataBlock(worksheet, 2)
								.addHeader(
										newText(
												WorksheetBundle
														.getString("WORKSHEET_DATA")
														.toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);
			}

			// Requires the problems switch (default off) and either at least one problem or a
			// positive empty-row count. Example: no problems, emptyRows=3 and the switch on means
			// the section still prints; with emptyRows=0 it is skipped.
			if ((problems.size() > 0 || Database.getInstance().getSettings()
					.get(key + ".problem.emptyRows", 0) > 0)
					&& Database.getInstance().getSettings()
							.get(key + ".problemsBlock", false)) {
				addBlock(
						problemListBlock(problems).addHeader(
								0,
								newText(
										WorksheetBundle.getString(
												"WORKSHEET_PROBLEMS")
												.toUpperCase(),
										newFont(accentuatedFontStyle),
										borders ? CENTER : WEST, AUTO_SIZING)
										.setMargin(new Insets(1, 1, 1, 0))),
						space, borders);
			}

			// When separate list tabs are on, services and products get their own sections. Both
			// share the item.emptyRows and itemsBlock settings, so a positive empty-row count
			// prints both sections even when one type has no items.
			if (ItemUserSettings.isSeparateListTabs()) {
				List<Item> services = ItemUtils.filterItems(items,
						ItemType.SERVICE);
				if ((services.size() > 0 || Database.getInstance()
						.getSettings().get(key + ".item.emptyRows", 0) > 0)
						&& Database.getInstance().getSettings()
								.get(key + ".itemsBlock", true)) {
					addBlock(
							itemListBlock(services, itemColumns)
									.addHeader(
											0,
											newText(
													WorksheetBundle.getString(
															"WORKSHEET_SERVICES")
															.toUpperCase(),
													newFont(accentuatedFontStyle),
													borders ? CENTER : WEST,
													AUTO_SIZING)
													.setMargin(
															new Insets(1, 1, 1,
																	0))),
							space, borders);
				}
				List<Item> products = ItemUtils.filterItems(items,
						ItemType.PRODUCT);
				if ((products.size() > 0 || Database.getInstance().getSettings()
						.get(key + ".item.emptyRows", 0) > 0)
						&& Database.getInstance().getSettings()
								.get(key + ".itemsBlock", true)) {
					addBlock(
							itemListBlock(products, itemColumns)
									.addHeader(
											0,
											newText(
													WorksheetBundle.getString(
															"WORKSHEET_PRODUCTS")
															.toUpperCase(),
													newFont(accentuatedFontStyle),
													borders ? CENTER : WEST,
													AUTO_SIZING)
													.setMargin(
															new Insets(1, 1, 1,
																	0))),
							space, borders);
				}
			} else {
				// Combined mode prints all loaded items in a single list under the items heading.
				if ((items.size() > 0 || Database.getInstance().getSettings()
						.get(key + ".item.emptyRows", 0) > 0)
						&& Database.getInstance().getSettings()
								.get(key + ".itemsBlock", true)) {
					addBlock(
							itemListBlock(items, itemColumns)
									.addHeader(
											0,
											newText(
													WorksheetBundle.getString(
															"WORKSHEET_ITEMS")
															.toUpperCase(),
													newFont(accentuatedFontStyle),
													borders ? CENTER : WEST,
													AUTO_SIZING)
													.setMargin(
															new Insets(1, 1, 1,
																	0))),
							space, borders);
				}
			}

			// The sum section is off by default and always totals the full items list, even when
			// the lists are split by type.
			if (Database.getInstance().getSettings()
					.get(key + ".sumBlock", false)) {
				addBlock(
						sumBlock(worksheet, items).addHeader(
								0,
								newText(
										WorksheetBundle.getString(
												"WORKSHEET_SUM").toUpperCase(),
										newFont(accentuatedFontStyle),
										borders ? CENTER : WEST, AUTO_SIZING)
										.setMargin(new Insets(1, 1, 1, 0))),
						space, borders);
			}

			// The next four text sections (conditions, exceptions, regular check, extension) each
			// print only when their switch is on (default on) and their configured text is set.
			// Each reads its own emptyRows setting, and the text variable is reused from one to
			// the next.
			String text = Database.getInstance().getSettings()
					.get(key + ".conditions.text", "");
			if (Database.getInstance().getSettings()
					.get(key + ".conditionsBlock", true) && isset(text))
				addBlock(
						emptyRowsBlock(
								text,
								Database.getInstance().getSettings()
										.get(key + ".conditions.emptyRows", 0))
								.addHeader(
										newText(
												WorksheetBundle
														.getString("WORKSHEET_WARRANTY_CONDITIONS")
														.toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);

			text = Database.getInstance().getSettings()
					.get(key + ".exceptions.text", "");
			if (Database.getInstance().getSettings()
					.get(key + ".exceptionsBlock", true) && isset(text))
				addBlock(
						emptyRowsBlock(
								text,
								Database.getInstance().getSettings()
										.get(key + ".exceptions.emptyRows", 0))
								.addHeader(
										newText(
												WorksheetBundle
														.getString("WORKSHEET_EXCEPTIONS")
														.toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);

			text = Database.getInstance().getSettings()
					.get(key + ".regularCheck.text", "");
			if (Database.getInstance().getSettings()
					.get(key + ".regularCheckBlock", true)
					&& isset(text))
				addBlock(
						emptyRowsBlock(
								text,
								Database.getInstance()
										.getSettings()
										.get(key + ".regularCheck.emptyRows", 0))
								.addHeader(
										newText(
												WorksheetBundle
														.getString("WORKSHEET_REGULAR_CHECK")
														.toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);

			text = Database.getInstance().getSettings()
					.get(key + ".extension.text", "");
			if (Database.getInstance().getSettings()
					.get(key + ".extensionBlock", true) && isset(text))
				addBlock(
						emptyRowsBlock(
								text,
								Database.getInstance().getSettings()
										.get(key + ".extension.emptyRows", 0))
								.addHeader(
										newText(
												WorksheetBundle
														.getString("WORKSHEET_EXTENSION")
														.toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);

			text = Database.getInstance().getSettings()
					.get(key + ".notes.text", "");
			// The notes block prints when its switch is on and at least one of the configured
			// text, the worksheet's own notes (when the worksheet-notes switch is on) or
			// configured empty rows exists; both switches are defaults of true.
			if (Database.getInstance().getSettings()
					.get(key + ".notesBlock", true)
					&& (isset(text) || (Database.getInstance().getSettings()
							.get(key + ".notes.worksheetNotes", true) && isset(worksheet
							.getNotes())) || Database
							.getInstance().getSettings()
							.get(key + ".notes.emptyRows", 0) > 0))
				addBlock(
						notesBlock(
								worksheet.getNotes(),
								text,
								Database.getInstance().getSettings()
										.get(key + ".notes.emptyRows", 0))
								.addHeader(
										0,
										newText(
												WorksheetBundle.getString(
														"WORKSHEET_NOTE")
														.toUpperCase(),
												newFont(accentuatedFontStyle),
												borders ? CENTER : WEST,
												AUTO_SIZING).setMargin(
												new Insets(1, 1, 1, 0))),
						space, borders);

			// Handover text falls back to DefaultTexts.getHandoverReceipt() when no value is
			// stored.
			text = Database
					.getInstance()
					.getSettings()
					.get(key + ".handover.text",
							DefaultTexts.getHandoverReceipt());
			// Unlike the text sections, the handover section needs only its switch. It takes the
			// issuer and customer labels and the shared sign component, which ties it to
			// getSignatureComponents.
			if (Database.getInstance().getSettings()
					.get(key + ".handoverBlock", true))
				addBlock(
						handoverBlock(
								".handover",
								text,
								Database.getInstance().getSettings()
										.get(key + ".handover.emptyRows", 0),
								WorksheetBundle.getString("WORKSHEET_ISSUER"),
								WorksheetBundle
										.getString("WORKSHEET_CUSTOMER"), true,
								sign).addHeader(
								0,
								newText(
										WorksheetBundle.getString("WORKSHEET_SIGN")
												.toUpperCase(),
										newFont(accentuatedFontStyle),
										borders ? CENTER : WEST, AUTO_SIZING)
										.setMargin(new Insets(1, 1, 1, 0))),
						space, borders);

			// Extra page
			if (Database.getInstance().getSettings()
					.get(key + ".extraPageBlock", false)) {
				// Both extra-page values default to empty, so turning on the switch alone adds
				// nothing.
				String pageTitle = Database.getInstance().getSettings()
						.get(key + ".extraPage.title", "");
				String pageText = Database.getInstance().getSettings()
						.get(key + ".extraPage.text", "");
				// A page break and the extra content are added only when the title or the text is
				// non-blank after trimming. The title line, with its single border, is added only
				// when the title itself is non-blank.
				if (pageTitle.trim().length() > 0
						|| pageText.trim().length() > 0) {
					add(new LAbstract.PageBreak());
					if (pageTitle.trim().length() > 0)
						add(newText(pageTitle, newFont(accentuatedFontStyle),
								borders ? CENTER : WEST, new LSizing(100, LSizing.PERCENT))
								.setMargin(new Insets(1, 0, 1, 0))
								.setBorder(new LLineBorder(0, 0, 1, 0)));

					// The extra text is always added once the break is made, even when only the
					// title was non-blank.
					LTextBlock textBlock = new LTextBlock(pageText, newFont(),
							WEST);
					textBlock.setMargin(new Insets(1, 2, 1, 2));
					add(textBlock);
				}
			}

			// The footer is added last, after every section and any extra page.
			addFooter(footerBlock(pageFormat));
		} else
			Log.error("Worksheet is null.");

	}
}
