/*
 * Builds the reusable layout pieces of a printed PDF page: a header with page number, title, id,
 * logo and barcode, a footer, date and signature blocks, and two-column detail tables for a
 * company, a customer, a seller and a buyer. Each subclass calls these builders and places the
 * returned elements on its own page. Almost every element is gated by a boolean from the database
 * settings, looked up under the page's key plus a suffix, and the defaults differ from setting to
 * setting. The shared accentuatedFontStyle, recomputed by resetStyle, styles names, titles and the
 * page number. resetPage recomputes it and rebuilds the page number's font, since the constructors
 * build that font from whatever style value exists at construction time.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.BorderFactory;

import net.norvoto.commons.Country;
import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LDirection;
import net.norvoto.lpdf.LImage;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LText;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.print.AbstractPDFPage;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.GeneralSettings;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.texttable.TextRow;

/**
 * Abstract page base whose builders return layout elements and never add them to the page
 * themselves.
 */
@SuppressWarnings("serial")
public abstract class GeneralAbstractPDFPage extends AbstractPDFPage
{
	/**
	 * Fixed barcode box size, in the same units as the PageFormat imageable width; the header
	 * takes BARCODE_WIDTH away from the logo's width so the two fit on one row.
	 */
	protected final int BARCODE_WIDTH = 75;
	protected final int BARCODE_HEIGHT = 60;

	/** The page number */
	protected final LText pageNumber;

	/**
	 * Bit mask of Font.PLAIN, Font.BOLD and Font.ITALIC, set only by resetStyle and passed to
	 * newFont for emphasised text.
	 */
	protected int accentuatedFontStyle;

	/**
	 * Every constructor creates the page number as an empty, left-aligned text one third of the
	 * line wide, one step smaller than the base font.
	 */
	protected GeneralAbstractPDFPage()
	{
		super();
		this.pageNumber = newText("", newFont(accentuatedFontStyle, -1F), WEST, new LSizing(33, LSizing.PERCENT));
	}

	protected GeneralAbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name)
	{
		super(key, settingsDialogClass, name);
		this.pageNumber = newText("", newFont(accentuatedFontStyle, -1F), WEST, new LSizing(33, LSizing.PERCENT));
	}

	protected GeneralAbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String name, AbstractDatabaseObject o)
	{
		super(key, settingsDialogClass, name, o);
		this.pageNumber = newText("", newFont(accentuatedFontStyle, -1F), WEST, new LSizing(33, LSizing.PERCENT));
	}

	/**
	 * The header with page number, name, and barcode
	 * 
	 * @param title
	 *            name of report or printout
	 * @param id
	 *            number or identifier of report or printout
	 */
	@SuppressWarnings("rawtypes")
	protected LAbstract headerBlock(String title, Integer id, PageFormat pageFormat)
	{
		// The main line holds three one-third cells: page number on the left, title in the centre
		// three steps larger, id on the right.
		LLine mainHeaderLine = newLine(CENTER, new LSizing(100, LSizing.PERCENT));
		mainHeaderLine.add(this.pageNumber);
		mainHeaderLine.add(newText(title, newFont(accentuatedFontStyle, 3F), CENTER, new LSizing(33, LSizing.PERCENT)));
		// The id cell stays empty when no id is given or the header.id setting is off; otherwise
		// it shows the localised id label followed by the inserted id.
		mainHeaderLine.add(newText((id == null || !Database.getInstance().getSettings().get(key + ".header.id", true)) ? "" : PrintoutBundle.getString("PRINTOUT_ID") + ": "
				+ insert(id), newFont(accentuatedFontStyle, 1F), EAST, new LSizing(33, LSizing.PERCENT)));

		// When the application is not activated the logo is shown whatever the header.logo setting
		// says.
		boolean logoEnabled = (!Configuration.getInstance().isApplicationActivated() || Database.getInstance().getSettings().get(key + ".header.logo", true));

		LBox barcode = null;
		boolean barcodeEnabled = false;
		// A barcode needs the setting on and a page object that has both an id and an object code;
		// otherwise no barcode box is created.
		if (Database.getInstance().getSettings().get(key + ".header.barcode", true) && object != null && object.getId() != null && object.getObjectCode() != null)
		{
			barcode = createBarcodeBox();
			barcodeEnabled = true;
		}

		// With neither a logo nor a barcode the header is just the main line, with no extra block
		// around it.
		if (logoEnabled || barcodeEnabled)
		{
			Logo headerLogo = Logo.getHeaderLogo();

			LBlock block = LBlock.newBlock();

			LLine barcodeLine = new LLine();
			barcodeLine.setSizing(new LSizing(100, LSizing.PERCENT));
			barcodeLine.setHorizontalAlignment(LInterface.ALIGN_SPREAD);

			// The logo row is the imageable width minus the barcode width; for example a width of
			// 500 with a barcode leaves 425, and 500 without one.
			if (logoEnabled && headerLogo != null)
			{
				int barcodeWidth = barcodeEnabled ? BARCODE_WIDTH : 0;

				LLine logoLine = new LLine();
				logoLine.setSizing(new LSizing((int) pageFormat.getImageableWidth() - barcodeWidth, LSizing.FIXED));
				logoLine.setHorizontalAlignment(LInterface.ALIGN_LEFT);

				ImageSizing logoSizing = headerLogo.getSizing();
				LImage lImage = new LImage(headerLogo);

				int logoWidth;
				// Sizing 0 means percent-of-width mode, for example 500 * 40 / 100 - 75 = 125 with
				// a barcode. Otherwise the height is a percent of the imageable height and the
				// width follows the logo's aspect ratio, for example 10% of 700 = 70 high, so a
				// 200x100 logo becomes 140 wide.
				if (logoSizing.getSizing() == 0)
				{
					logoWidth = (int) (pageFormat.getImageableWidth() * logoSizing.getPercentWidth() / 100.0) - barcodeWidth;
				}
				else
				{
					int logoHeight = (int) (pageFormat.getImageableHeight() * logoSizing.getPercentHeight() / 100.0);
					logoWidth = (int) (((double) logoHeight) / headerLogo.getHeight() * headerLogo.getWidth());

					// Clamps a tall logo so that logo plus barcode never exceed the imageable
					// width; for example 480 on a 500 width with a barcode becomes 425.
					if (pageFormat.getImageableWidth() - logoWidth < barcodeWidth)
					{
						logoWidth = (int) pageFormat.getImageableWidth() - barcodeWidth;
					}
				}

				lImage.setSizing(new LSizing(logoWidth, LSizing.FIXED));
				logoLine.add(lImage);
				barcodeLine.add(logoLine);
			}

			if (barcodeEnabled)
			{
				barcodeLine.setSizing(new LSizing(100, LSizing.PERCENT));
				barcodeLine.setHorizontalAlignment(LInterface.ALIGN_SPREAD);

				// The barcode keeps its fixed 75x60 size and is anchored south-east, so it sits at
				// the right end of the spread row.
				barcode.setSizing(new LSizing(BARCODE_WIDTH, LSizing.FIXED, BARCODE_HEIGHT, LSizing.FIXED));
				barcode.setDirection(LDirection.SOUTH_EAST);
				barcodeLine.add(barcode);
			}

			// The logo and barcode row goes above the title line, so the page number and title
			// print under the logo.
			block.add(barcodeLine);
			block.add(mainHeaderLine);

			return block;
		}

		return mainHeaderLine;
	}

	/**
	 * A block containing signature lines
	 * 
	 * @param n
	 *            number of empty lines before the sign lines
	 */
	public LBlock signsBlock(String subKey, String notes, int n, String companyRole, String customerRole, boolean date, SignComponent sign)
	{
		// Automatic page breaking is turned off for the whole signature block.
		LBlock block = newBlock();
		block.setAutoPageBreak(false);

		block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

		// Notes that are null or only whitespace add nothing; any other notes are printed as a
		// wrapped text block with a small margin.
		if (notes != null && notes.trim().length() > 0)
		{
			LTextBlock textBlock = new LTextBlock(notes, newFont(-1F), WEST);
			textBlock.setMargin(new Insets(1, 2, 1, 2));
			block.add(textBlock);
		}

		// Each of the n spacers is 12 units high and a final 10-unit spacer always follows, so n =
		// 2 leaves a 34-unit gap above the date and signatures.
		for (int i = 0; i < n; i++)
		{
			block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 12, LSizing.FIXED)));
		}
		block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 10, LSizing.FIXED)));
		block.add(dateSignBlock(subKey, companyRole, customerRole, date, sign).setMargin(new Insets(0, 0, 2, 0)));

		return block;
	}

	/**
	 * A block containing a date and signature lines
	 */
	protected LBlock dateSignBlock(String subKey, String companyRole, String customerRole, boolean date, SignComponent sign)
	{
		// True becomes the current time; false becomes null, which dateBlock prints as a blank
		// date to fill in by hand.
		return dateSignBlock(subKey, companyRole, customerRole, (date ? new Date(Calendar.getInstance().getTimeInMillis()) : null), sign);
	}

	/**
	 * A block containing a date and signature lines
	 */
	protected LBlock dateSignBlock(String subKey, String companyRole, String customerRole, Date date, SignComponent sign)
	{
		LBlock block = newBlock();

		block.setAutoPageBreak(false);

		// subKey is appended directly to key with no separator added, so each caller's subKey sets
		// the setting names used here.
		if (Database.getInstance().getSettings().get(key + subKey + ".date", true))
		{
			block.add(dateBlock(date).setDirection(WEST).setSizing(AUTO_SIZING).setMargin(new Insets(0, 4, 4, 0)));
		}

		// The customer column needs both its own customerSign setting and the page-wide
		// customerBlock setting.
		boolean customer = Database.getInstance().getSettings().get(key + subKey + ".customerSign", true)
				&& Database.getInstance().getSettings().get(key + ".customerBlock", true);
		boolean company = Database.getInstance().getSettings().get(key + subKey + ".companySign", true);
		boolean companySign = PrintUtilities.isSignImageEnabled() && Database.getInstance().getSettings().get(key + subKey + ".companySignPicture", true);

		Logo companySignImage = null;
		if (companySign)
		{
			companySignImage = Logo.getSignImage();
			if (companySignImage == null)
			{
				companySign = false;
			}
		}

		// With both columns off, nothing but the optional date line is added, and the block can be
		// empty.
		if (company || customer)
		{
			LBlock signLines = newBlock();

			// The small top spacer appears only when no signature image will be printed. Whenever
			// either column is on, sign must be non-null because its signature field is read here.
			if (!companySign && sign.signature == null)
			{
				signLines.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 5, LSizing.FIXED)));
			}

			/** Data - Name and Personal number */
			if (Database.getInstance().getSettings().get(key + subKey + ".customerNameAndNumber", false) && customer)
			{
				// The name and PIN labels fill the second 40% cell of each line and the first cell
				// stays empty, so the labels line up with the customer column. The setting
				// defaults to off.
				signLines.add(newLine(LInterface.ALIGN_STRETCH).add(newText("", newFont(), WEST, new LSizing(40, LSizing.PERCENT)))
						.add(newText(PrintoutBundle.getString("PRINTOUT_NAME") + ":", newFont(), WEST, new LSizing(40, LSizing.PERCENT))));
				signLines.add(newLine(LInterface.ALIGN_STRETCH).add(newText("", newFont(), WEST, new LSizing(40, LSizing.PERCENT)))
						.add(newText(PrintoutBundle.getString("PRINTOUT_PIN") + ":", newFont(), WEST, new LSizing(40, LSizing.PERCENT))));
			}

			LImage customerSignature;
			// The customer's own signature image takes priority; next comes the company image
			// alone, and otherwise blank stamp space is used. In every branch the company cell is
			// on the left and the customer cell is on the right.
			if (customer && sign.signature != null)
			{
				customerSignature = new LImage(sign.signature);
				customerSignature.setSizing(new LSizing(30, LSizing.PERCENT));

				// Both images print side by side at 30% each. Without a company image the left
				// cell holds the stamp-place text when the company column is on, or stays blank.
				if (company && companySign)
				{
					LImage companySignature = new LImage(companySignImage);
					companySignature.setSizing(new LSizing(30, LSizing.PERCENT));
					signLines.add(newLine(LInterface.ALIGN_STRETCH).add(companySignature).add(customerSignature));
				}
				else
				{
					if (Database.getInstance().getSettings().get(key + subKey + ".stampPlace", true))
					{
						signLines.add(newLine(LInterface.ALIGN_STRETCH)
								.add(newText(company ? PrintoutBundle.getString("PRINTOUT_STAMP_PLACE") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))).add(customerSignature));
					}
					else
					{
						signLines.add(newLine(LInterface.ALIGN_STRETCH).add(newText("", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))).add(customerSignature));
					}
				}

			}
			else if (company && companySign)
			{
				// Here the customer has no signature image. The company image goes left, and the
				// right cell shows the stamp-place text only when the customer column is on and
				// the stampPlace setting is set.
				LImage lImage = new LImage(companySignImage);
				lImage.setSizing(new LSizing(30, LSizing.PERCENT));
				if (Database.getInstance().getSettings().get(key + subKey + ".stampPlace", true))
				{
					signLines.add(newLine(LInterface.ALIGN_STRETCH).add(lImage)
							.add(newText(customer ? PrintoutBundle.getString("PRINTOUT_STAMP_PLACE") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))));
				}
				else
				{
					signLines.add(newLine(LInterface.ALIGN_STRETCH).add(lImage).add(newText("", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))));
				}
			}
			else
			{
				/** Stamp place */
				if (Database.getInstance().getSettings().get(key + subKey + ".stampPlace", true))
				{
					// With no images there is a 20-unit spacer, a row of stamp-place labels for
					// the enabled columns, then another 20 units; with stampPlace off only a
					// single 20-unit spacer remains.
					signLines.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 20, LSizing.FIXED)));
					signLines.add(newLine(LInterface.ALIGN_STRETCH)
							.add(newText(company ? PrintoutBundle.getString("PRINTOUT_STAMP_PLACE") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT)))
							.add(newText(customer ? PrintoutBundle.getString("PRINTOUT_STAMP_PLACE") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))));
				}

				signLines.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 20, LSizing.FIXED)));
			}

			// Only an enabled column gets its underline box; a disabled column keeps an empty 30%
			// box so the other column does not shift.
			signLines.add(newLine(LInterface.ALIGN_STRETCH).add(
					newBox(CENTER, new LSizing(30, LSizing.PERCENT), (company ? new LLineBorder(0, 0, 1, 0, Color.black) : null))).add(
					newBox(CENTER, new LSizing(30, LSizing.PERCENT), (customer ? new LLineBorder(0, 0, 1, 0, Color.black) : null))));
			signLines.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 5, LSizing.FIXED)));
			// Captions use the given role when it is set and otherwise fall back to the localised
			// issuer or customer label; a disabled column's caption is empty.
			signLines
					.add(newLine(LInterface.ALIGN_STRETCH)
							.add(newText(company ? (isset(companyRole) ? companyRole : PrintoutBundle.getString("PRINTOUT_ISSUER")) : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT)))
							.add(newText(customer ? (isset(customerRole) ? customerRole : PrintoutBundle.getString("PRINTOUT_CUSTOMER")) : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT))));

			/** The sign lines */
			block.add(signLines);
		}

		return block;
	}

	/**
	 * The date line according to the settings.
	 * 
	 * @param date
	 *            whether the current date is printed
	 */
	protected LLine dateBlock(boolean date)
	{
		// True prints today's date; false passes null, which gives the blank form.
		return dateBlock((date ? Calendar.getInstance().getTime() : null));
	}

	/**
	 * The date line according to the settings.
	 * 
	 * @param date
	 *            the printed date, or null for a blank one
	 */
	protected LLine dateBlock(Date date)
	{
		LLine line = newLine(LInterface.ALIGN_LEFT);

		// When the configured city is null or empty, an underline is printed in its place for
		// handwriting.
		String city = GeneralSettings.getDatelineCity();

		// With a date the line reads as label, city (or underline), a comma and the formatted
		// date. Without one the date part is also an underline, and with no city the two
		// underlines follow each other with no comma.
		if (date != null)
		{
			/** Filled-in date */
			line.add(newBox(newText(PrintoutBundle.getString("PRINTOUT_DATE")
					+ ": "
					+ ((city == null || city.isEmpty()) ? "____________________________" : city)
					+ (date == null ? "" : (", " + Format.getDateFormat().format(date))), newFont(), WEST)));
		}
		else
		{
			/** Blank date to fill in by hand */
			line.add(newBox(newText(PrintoutBundle.getString("PRINTOUT_DATE") + ": " + ((city == null || city.isEmpty()) ? "____________________________" : (city + ", ")) + "____________________________", newFont(), WEST)));
		}

		return line;
	}

	/**
	 * The footer with label, and print time
	 * 
	 * @param pageFormat
	 */
	@SuppressWarnings("rawtypes")
	protected LAbstract footerBlock(PageFormat pageFormat)
	{
		LLine mainFooterLine = newLine(LInterface.ALIGN_CENTER);

		// The label fills the localised pattern with the product name, public version and home
		// page. It appends a separator and the print time only when footer.time is on, and sits
		// two font steps smaller under a 5-unit empty top border.
		if (Database.getInstance().getSettings().get(key + ".footer.label", true))
		{
			mainFooterLine.add(newBox(
					newText(
							MessageFormat.format(PrintoutBundle.getString("PRINTOUT_FOOTER_TEXT"), Info.getInstance().getName(), Info.getInstance().getPublicVersion(),
									Info.getInstance().getHomePage())
									+ (!Database.getInstance().getSettings().get(key + ".footer.time", true) ? "" : " | " + PrintoutBundle.getString("PRINTOUT_TIME_OF_PRINTING") + ": "
											+ Format.getDateTimeFormat().format(Calendar.getInstance().getTime())), newFont(-2F), CENTER), CENTER, AUTO_SIZING, BorderFactory
							.createEmptyBorder(5, 0, 0, 0)));
		}

		// Uses the same activation rule as the header logo, but with the footer.logo setting.
		if (!Configuration.getInstance().isApplicationActivated() || Database.getInstance().getSettings().get(key + ".footer.logo", true))
		{
			Logo footerLogo = Logo.getFooterLogo();
			// When no footer logo exists the plain text line is returned even though the logo
			// setting is on.
			if (footerLogo != null)
			{
				@SuppressWarnings("unchecked")
				LBlock block = LBlock.newBlock();
				block.add(mainFooterLine);

				LLine line = new LLine();
				ImageSizing logoSizing = footerLogo.getSizing();

				LImage lImage = new LImage(footerLogo);
				// Sizing 0 gives a percent width; otherwise the height is a percent of the full
				// page height, unlike the header, which uses the imageable height. For example 5%
				// of 842 gives 42 units, and the width is left automatic.
				if (logoSizing.getSizing() == 0)
				{
					lImage.setSizing(new LSizing(logoSizing.getPercentWidth(), LSizing.PERCENT));
				}
				else
				{
					lImage.setSizing(new LSizing(0, LSizing.AUTO, (int) (pageFormat.getHeight() * logoSizing.getPercentHeight() / 100.0), LSizing.FIXED));
				}

				line.add(lImage);

				line.setHorizontalAlignment(LInterface.ALIGN_LEFT);

				block.add(line);

				return block;
			}
		}

		return mainFooterLine;
	}

	/**
	 * The company address
	 * 
	 * @param c
	 *            the company data
	 */
	protected LBlock companyBlock(Company c)
	{
		// Delegates with no worker and without forcing the invoice data.
		return companyBlock(c, null, false);
	}

	/**
	 * The company address
	 * 
	 * @param c
	 *            the company data
	 */
	protected LBlock companyBlock(Company c, User worker)
	{
		return companyBlock(c, worker, false);
	}

	/**
	 * The company address
	 * 
	 * @param c
	 *            the company data
	 */
	protected LBlock companyBlock(Company c, boolean forceInvoiceData)
	{
		return companyBlock(c, null, forceInvoiceData);
	}

	/**
	 * The company address
	 * 
	 * @param c
	 *            the company data
	 */
	protected LBlock companyBlock(Company c, User worker, boolean forceInvoiceData)
	{
		// A borderless two-column table at its preferred size, with a 4-unit gap to the right of
		// the label column.
		LTable table = new LTable(2, newFont());

		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(1).setChopped(false);

		// A null company yields the empty, formatted table.
		if (c != null)
		{
			if (isset(c.getName()))
			{
				table.add(newText(c.getName(), newFont(accentuatedFontStyle, 1F), WEST));
			}

			if (isset(c.getAddress()))
			{
				table.add(newText(c.getAddress(), newFont(), WEST));
			}

			// The self-employed and small-taxpayer labels exist only under the Hungarian default
			// locale. Forcing invoice data prints both labels, joined with a comma, whatever the
			// company's flags and settings are.
			if (Language.HU.equals(Language.getDefaultLocale()))
			{
				if (forceInvoiceData
						|| (c.isSelfEmployed() && Database.getInstance().getSettings().get(key + ".company.selfEmployed", true))
						|| (c.isSmallTaxpayer() && Database.getInstance().getSettings().get(key + ".company.smallTaxpayer", true)))
				{
					StringBuilder sb = new StringBuilder();
					if (forceInvoiceData || (c.isSelfEmployed() && Database.getInstance().getSettings().get(key + ".company.selfEmployed", true)))
					{
						sb.append(PrintoutBundle.getString("PRINTOUT_SELF_EMPLOYED"));
					}
					if (forceInvoiceData || (c.isSmallTaxpayer() && Database.getInstance().getSettings().get(key + ".company.smallTaxpayer", true)))
					{
						if (sb.length() > 0)
						{
							sb.append(", ");
						}
						sb.append(PrintoutBundle.getString("PRINTOUT_SMALL_TAXPAYER"));
					}

					if (sb.length() > 0)
					{
						table.add(newText(sb.toString(), newFont(), WEST));
					}
				}
			}

			// Forcing invoice data also overrides the VAT and EU VAT settings, but a missing
			// number still prints nothing.
			if (isset(c.getVatNumber()) && (forceInvoiceData || Database.getInstance().getSettings().get(key + ".company.taxNumber", true)))
			{
				table.addRow(PrintoutBundle.getString("PRINTOUT_VAT_NUMBER") + ":", c.getVatNumber());
			}
			if (Language.HU.equals(Language.getDefaultLocale()) && isset(c.getEuVatNumber())
					&& (forceInvoiceData || Database.getInstance().getSettings().get(key + ".company.euVatNumber", true)))
			{
				table.addRow(PrintoutBundle.getString("PRINTOUT_EU_VAT_NUMBER_SHORT") + ":", c.getEuVatNumber());
			}
			// The worker row defaults to off here, while sellerBlock and buyerBlock default the
			// same setting to on.
			if (worker != null && Database.getInstance().getSettings().get(key + ".company.worker", false))
			{
				table.addRow(PrintoutBundle.getString("PRINTOUT_WORKER") + ":", worker.getPublicName());
			}

			// Each custom data row needs a non-empty name and value, and its own
			// company.data.<name> setting, which defaults to on.
			for (TextRow row : c.getData().getRows())
			{
				if (row.getName() != null && !row.getName().isEmpty() && row.getValue() != null && !row.getValue().isEmpty()
						&& Database.getInstance().getSettings().get(key + ".company.data." + row.getName(), true))
				{
					// A whitespace-only name passes the isEmpty check above and is printed with an
					// empty label.
					table.addRow((row.getName() == null || row.getName().trim().isEmpty()) ? "" : (row.getName() + ":"), row.getValue());
				}
			}
		}

		return table;
	}

	/**
	 * The customer address
	 * 
	 * @param c
	 *            the customer data
	 */
	protected LBlock customerBlock(Customer c, AddressType addressType)
	{
		// Delegates without showing empty placeholders.
		return customerBlock(c, false, addressType);
	}

	/**
	 * The customer address
	 * 
	 * @param c
	 *            the customer data
	 */
	protected LBlock simpleCustomerBlock(Customer c, boolean showEmptyData, boolean invoiceAddress)
	{
		LTable table = new LTable(2, newFont());

		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(1).setChopped(false);

		// A null customer returns the empty table. With showEmptyData set it still comes back
		// empty, because the address lookup below then yields null and every row is skipped.
		if (!showEmptyData && c == null)
		{
			return table;
		}

		Address customerAddress = null;
		if (invoiceAddress)
		{
			// The invoice case passes both the invoice and central address types; the other case
			// asks for the central address only.
			customerAddress = c == null ? null : c.getAddresses().getAddress(AddressType.INVOICE_ADDRESS, AddressType.CENTRAL_ADDRESS);
		}
		else
		{
			customerAddress = (c == null ? null : c.getAddresses().getAddress(AddressType.CENTRAL_ADDRESS));
		}

		if (customerAddress != null)
		{
			String addressName = customerAddress.getAddressName();
			if (isset(addressName))
			{
				table.add(newText(addressName, newFont(accentuatedFontStyle, 1F), WEST));
			}
			else if (showEmptyData)
			{
				table.addRow(PrintoutBundle.getString("PRINTOUT_NAME") + ":", "");
			}

			String address = customerAddress.toString(false);
			if (isset(address))
			{
				table.add(newText(address, newFont(), WEST));
			}
			else if (showEmptyData)
			{
				table.addRow(PrintoutBundle.getString("PRINTOUT_ADDRESS") + ":", "");
			}

			String countryCode = customerAddress.country;
			// The country name is printed in upper case only when the code differs, ignoring case,
			// from the default locale's country.
			if (isset(countryCode) && !countryCode.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry()))
			{
				table.add(newText(Country.getNameForCode(countryCode).toUpperCase(), newFont(), WEST));
			}
			if (Database.getInstance().getSettings().get(key + ".customer.vatNumber", true))
			{
				if (c != null && isset(c.getVatNumber()))
				{
					table.addRow(PrintoutBundle.getString("PRINTOUT_VAT_NUMBER") + ":", String.valueOf(c.getVatNumber()));
				}
				else
				{
					if (showEmptyData)
					{
						table.addRow(PrintoutBundle.getString("PRINTOUT_VAT_NUMBER") + ":", "");
					}
				}
			}

			// The customer id row is off by default; with showEmptyData an empty placeholder row
			// is printed when there is no id.
			if (Database.getInstance().getSettings().get(key + ".customer.id", false))
			{
				if (c != null && c.getId() != null)
				{
					table.addRow(PrintoutBundle.getString("PRINTOUT_ID") + ":", String.valueOf(c.getId()));
				}
				else
				{
					if (showEmptyData)
					{
						table.addRow(PrintoutBundle.getString("PRINTOUT_ID") + ":", "");
					}
				}
			}

			// The flag makes sure exactly one 4-unit spacer goes in, just before the first printed
			// data column, and none when no column is printed.
			boolean space = false;
			DataTable dataTable = (c == null ? new DataTable("CUSTOMER") : c.getData());

			for (DataColumn row : dataTable.getColumns())
			{
				String value = row.getRenderedValue();

				// Customer data columns default to off, unlike company data rows, which default to
				// on.
				if (isset(row.getColumnName()) // Has a name
						&& (isset(value) || showEmptyData) // Has a value or empty data is shown
						&& Database.getInstance().getSettings().get(key + ".customer.data." + row.getColumnName(), false))
				{
					if (!space)
					{
						space = true;
						table.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));
					}

					table.addRow((row.getColumnName() == null || row.getColumnName().trim().isEmpty()) ? "" : (row.getColumnName() + ":"), value);
				}
			}
		}

		return table;
	}

	/**
	 * The customer address
	 * 
	 * @param c
	 *            the customer data
	 */
	protected LBlock customerBlock(Customer c, boolean showEmptyData, AddressType addressType)
	{
		LTable table = new LTable(2, newFont());

		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(1).setChopped(false);

		if (!showEmptyData && c == null)
		{
			return table;
		}

		// Unlike simpleCustomerBlock, this version starts with a 4-unit spacer and also copes with
		// a customer whose address list is null.
		table.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));

		Address customerAddress = null;

		// Asks for the requested address type together with the central type.
		customerAddress = (c == null || c.getAddresses() == null ? null : c.getAddresses().getAddress(addressType, AddressType.CENTRAL_ADDRESS));

		if (customerAddress != null)
		{
			String addressName = customerAddress.getAddressName();
			if (isset(addressName))
			{
				table.add(newText(addressName, newFont(accentuatedFontStyle, 1F), WEST));
			}
			else if (showEmptyData)
			{
				table.addRow(PrintoutBundle.getString("PRINTOUT_NAME") + ":", "");
			}

			// The Hungarian layout prints city, street and postcode on separate lines, one, one
			// and two font steps larger. Other locales print the address as a single text.
			if (Language.getDefaultLocale().equals(Language.HU))
			{
				String city = customerAddress.city.cityName;
				if (isset(city))
				{
					table.add(newText(city, newFont(1F), WEST));
				}

				String streetAddress = customerAddress.street;
				if (isset(streetAddress))
				{
					table.add(newText(streetAddress, newFont(1F), WEST));
				}

				String postalCode = customerAddress.city.getPostcode();
				if (isset(postalCode))
				{
					table.add(newText(postalCode, newFont(2F), WEST));
				}
			}
			else
			{
				String address = customerAddress.toString(false);
				if (isset(address))
				{
					table.add(newText(address, newFont(), WEST));
				}
				else if (showEmptyData)
				{
					table.addRow(PrintoutBundle.getString("PRINTOUT_ADDRESS") + ":", "");
				}
			}

			String countryCode = customerAddress.country;
			if (isset(countryCode) && !countryCode.equalsIgnoreCase(Language.getDefaultLocale().getLocale().getCountry()))
			{
				table.add(newText(Country.getNameForCode(countryCode).toUpperCase(), newFont(), WEST));
			}

			// A fixed spacer separates the address lines from the VAT, id and data rows that
			// follow.
			table.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));

			if (Database.getInstance().getSettings().get(key + ".customer.vatNumber", true))
			{
				if (c != null && isset(c.getVatNumber()))
				{
					table.addRow(PrintoutBundle.getString("PRINTOUT_VAT_NUMBER") + ":", String.valueOf(c.getVatNumber()));
				}
				else
				{
					if (showEmptyData)
					{
						table.addRow(PrintoutBundle.getString("PRINTOUT_VAT_NUMBER") + ":", "");
					}
				}
			}

			if (Database.getInstance().getSettings().get(key + ".customer.id", false))
			{
				if (c != null && c.getId() != null)
				{
					table.addRow(PrintoutBundle.getString("PRINTOUT_ID") + ":", String.valueOf(c.getId()));
				}
				else
				{
					if (showEmptyData)
					{
						table.addRow(PrintoutBundle.getString("PRINTOUT_ID") + ":", "");
					}
				}
			}

			boolean space = false;
			DataTable dataTable = (c == null ? new DataTable("CUSTOMER") : c.getData());

			for (DataColumn row : dataTable.getColumns())
			{
				String value = row.getRenderedValue();

				if (isset(row.getColumnName()) // Has a name
						&& (isset(value) || showEmptyData) // Has a value or empty data is shown
						&& Database.getInstance().getSettings().get(key + ".customer.data." + row.getColumnName(), false))
				{
					if (!space)
					{
						space = true;
						table.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 4, LSizing.FIXED)));
					}

					table.addRow((row.getColumnName() == null || row.getColumnName().trim().isEmpty()) ? "" : (row.getColumnName() + ":"), value);
				}
			}
		}

		return table;
	}

	/**
	 * The block containing the seller's details
	 * 
	 * @param name
	 * @param address
	 * @param seller
	 */
	protected LBlock sellerBlock(String name, String address, Map<String, String> seller, User worker)
	{
		// The seller table right-aligns its label column.
		LTable table = new LTable(2, newFont());

		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(0).setDirection(EAST);
		table.getColumnSettings(1).setChopped(false);

		// Name and address are added as table headers, not as body rows.
		if (name != null)
		{
			table.addHeader(newText(name, newFont(accentuatedFontStyle, 1F), WEST));
		}

		if (address != null)
		{
			table.addHeader(newText(address, newFont(1F), WEST).setMargin(new Insets(0, 0, 4, 0)));
		}
		if (seller != null)
		{
			// Rows follow the map's own iteration order; each needs a non-blank value and its
			// company.<key> setting, which defaults to off.
			for (Map.Entry<String, String> e : seller.entrySet())
			{
				if (e.getValue() != null && e.getValue().trim().length() > 0 && Database.getInstance().getSettings().get(key + ".company." + e.getKey(), false))
				{
					table.addRow((e.getKey() == null || e.getKey().trim().isEmpty()) ? "" : (e.getKey() + ":"), e.getValue());
				}
			}
		}

		if (worker != null && Database.getInstance().getSettings().get(key + ".company.worker", true))
		{
			table.addRow(PrintoutBundle.getString("PRINTOUT_WORKER") + ":", worker.getPublicName());
		}

		// A trailing empty box closes the table.
		table.add(newBox());

		return table;
	}

	/**
	 * The block containing the buyer's details
	 * 
	 * @param name
	 * @param address
	 * @param buyer
	 */
	protected LBlock buyerBlock(String name, String address, Map<String, String> buyer, User worker)
	{
		// Unlike sellerBlock, the name uses the plain font and both name and address are body
		// rows, not headers.
		LTable table = new LTable(2, newFont());

		table.setBorder(null);
		table.getSettings().setBorder(null);
		table.setSizing(0, 0, LSizing.PREFERRED);
		table.getColumnSettings(0).setMargin(new Insets(0, 0, 0, 4));
		table.getColumnSettings(0).setDirection(EAST);
		table.getColumnSettings(1).setChopped(false);

		if (name != null)
		{
			table.add(newText(name, newFont(), WEST));
		}

		if (address != null)
		{
			table.add(newText(address, newFont(), WEST).setMargin(new Insets(0, 0, 4, 0)));
		}

		if (buyer != null)
		{
			// Entries are gated by customer.<key> settings, default off.
			for (Map.Entry<String, String> e : buyer.entrySet())
			{
				if (e.getValue() != null && e.getValue().trim().length() > 0 && Database.getInstance().getSettings().get(key + ".customer." + e.getKey(), false))
				{
					table.addRow((e.getKey() == null || e.getKey().trim().isEmpty()) ? "" : (e.getKey() + ":"), e.getValue());
				}
			}
		}

		// The worker row reads the company.worker setting with a default of on, the same as in
		// sellerBlock.
		if (worker != null && Database.getInstance().getSettings().get(key + ".company.worker", true))
		{
			table.addRow(PrintoutBundle.getString("PRINTOUT_WORKER") + ":", worker.getPublicName());
		}

		table.add(newBox());

		return table;
	}

	/**
	 * Recomputes the style first so that the rebuilt page-number font uses the current bold and
	 * italic settings.
	 */
	@SuppressWarnings("rawtypes")
	public synchronized void resetPage(PageFormat pf)
	{
		resetStyle();
		pageNumber.setFont(newFont(accentuatedFontStyle, -1F));
	}

	/**
	 * Both settings default to on, so the default style is Font.BOLD | Font.ITALIC, which is 3;
	 * with both off it stays Font.PLAIN, which is 0.
	 */
	protected void resetStyle()
	{
		accentuatedFontStyle = Font.PLAIN;
		if (Database.getInstance().getSettings().get(key + ".look.bold", true))
		{
			accentuatedFontStyle |= Font.BOLD;
		}
		if (Database.getInstance().getSettings().get(key + ".look.italic", true))
		{
			accentuatedFontStyle |= Font.ITALIC;
		}
	}
}
