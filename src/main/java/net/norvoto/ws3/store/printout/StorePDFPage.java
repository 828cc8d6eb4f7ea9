/*
 * Builds the layout pieces of a printed store-movement document: a header with an optional logo
 * and barcode, date boxes, a grid of movement data fields, an item table with totals, a
 * totals-by-tax-rate summary, signature and handover blocks, and free-text blocks. Each builder
 * returns an LBlock, LLine or LBox that the caller assembles into a page. Nearly every visible
 * column and block is switched by a boolean setting read under the page's key prefix, such as key
 * + ".item.netSum", and a missing setting falls back to the default passed to get. setObject must
 * run before any method that reads the movement field. The shared pageNumber text, placed in the
 * header, is refreshed in doBeforeConstruction before each page is laid out.
 */
package net.norvoto.ws3.store.printout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;

import net.norvoto.lpdf.LAbstract;
import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LBox;
import net.norvoto.lpdf.LBrokenBorder;
import net.norvoto.lpdf.LDirection;
import net.norvoto.lpdf.LImage;
import net.norvoto.lpdf.LInterface;
import net.norvoto.lpdf.LLine;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.lpdf.LTextBlock;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.image.ImageSizing;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.print.SignComponent;
import net.norvoto.ws.system.GeneralSettings;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws3.store.Movement;
import net.norvoto.ws3.store.StoreBundle;

public class StorePDFPage extends GeneralAbstractPDFPage
{
	/**
	 * Holds the same object passed to setObject, cast to Movement. It stays null until setObject
	 * is called.
	 */
	protected Movement movement;
	/**
	 * The pattern comes from the resource bundle. sumBlock uses it only for the final total or
	 * amount-to-pay row, not for the per-rate rows.
	 */
	private final DecimalFormat roundedFormat = new DecimalFormat(StoreBundle.getString("STORE_PRINTOUT_ROUNDED_FORMAT"));
	/**
	 * Formats item quantities in every item table so that quantities share one printout style.
	 */
	private final DecimalFormat unitFormat = Format.getDecimalFormat("printoutItemQuantity");

	/**
	 * Applies the inherited default style so that later builders see the initial fonts and style
	 * values.
	 */
	public StorePDFPage()
	{
		resetStyle();
	}

	/**
	 * Passes the settings key, settings dialog class and display name to the superclass, then
	 * resets the style as the no-argument constructor does.
	 */
	public StorePDFPage(String key, Class<? extends  PrintoutSettingsDialog> settingsDialogClass, String name)
	{
		super(key, settingsDialogClass, name);
		resetStyle();
	}

	/**
	 * The cast means any object that is not a Movement fails here with a ClassCastException, after
	 * the superclass has already stored it.
	 */
	@Override
	public void setObject(AbstractDatabaseObject object)
	{
		super.setObject(object);
		this.movement = (Movement) object;
	}

	/**
	 * Lays out three equal columns: page number on the left, title in the centre, optional id on
	 * the right. When a logo or barcode is enabled, the method returns a block with an image line
	 * above that header line. If neither is enabled, it returns the bare header line. pageFormat
	 * is used only to size the logo.
	 */
	public LAbstract headerBlock(String upperTitle, String title, Integer id, PageFormat pageFormat)
	{
		LLine mainHeaderLine = newLine(LInterface.ALIGN_STRETCH, CENTER, new LSizing(100, LSizing.PERCENT));

		/**
		 * West
		 */
		LBlock westBlock = newBlock(CENTER, new LSizing(33, LSizing.PERCENT));

		String serial = "";
		// The first west entry is an empty text sized automatically, so the page number sits below
		// it.
		westBlock.add(newText(serial, newFont(accentuatedFontStyle, 0f), WEST, new LSizing(0, LSizing.AUTO)));
		// pageNumber is the shared text that doBeforeConstruction fills. Placing it here is what
		// makes the page counter appear in the header.
		westBlock.add(pageNumber);

		/**
		 * Center
		 */
		LBlock centerBlock = newBlock(CENTER, new LSizing(33, LSizing.PERCENT));

		// The upper title is optional. When it is empty, the title alone fills the centre column.
		if (isset(upperTitle))
			centerBlock.add(newText(upperTitle, newFont(accentuatedFontStyle, 4f), CENTER, new LSizing(0, LSizing.AUTO)));
		centerBlock.add(newText(title, newFont(accentuatedFontStyle, 4f), CENTER, new LSizing(0, LSizing.AUTO)));

		mainHeaderLine.add(westBlock);
		mainHeaderLine.add(centerBlock);

		/**
		 * East
		 */
        LBlock eastBlock = newBlock(CENTER, new LSizing(33, LSizing.PERCENT));
		// With the header.id setting off, an empty string is still added, so the east column keeps
		// its one-third width and the centre title stays centred.
		eastBlock.add(newText(Database.getInstance().getSettings().get(key+".header.id", true) ? StoreBundle.getString("STORE_ID")+":"+insert(id) : "", newFont(accentuatedFontStyle, 1f), EAST, new LSizing(0, LSizing.AUTO)));

		mainHeaderLine.add(eastBlock);

		/**
		 * Barcode
		 */
		LBox barcode = null;
		// The barcode needs its setting on and an object that has both an id and an object code.
		// Otherwise barcode stays null and is never touched below.
		boolean barcodeEnabled = Database.getInstance().getSettings().get(key+".header.barcode", true) && object != null && object.getId() != null && object.getObjectCode() != null;
		if (barcodeEnabled)
			barcode = createBarcodeBox();

		/**
		 * logo
		 */
		boolean logoEnabled = Database.getInstance().getSettings().get(key+".header.logo", true);
		// Early exit: with both images off, the caller gets only the three-column line and no
		// wrapping block.
		if (!logoEnabled && !barcodeEnabled)
			return mainHeaderLine;

		// The logo is looked up only when the logo setting is on, but it can still be null. In
		// that case the image line holds only the barcode, or nothing.
		Logo headerLogo = Logo.getHeaderLogo();
		LBlock block = LBlock.newBlock();
		LLine imageLine = new LLine();
		imageLine.setSizing(new LSizing(100, LSizing.PERCENT));
		imageLine.setHorizontalAlignment(LInterface.ALIGN_SPREAD);

		// The logo line takes the imageable width minus the barcode's fixed 75 points, so the two
		// fit side by side on one line.
		if (logoEnabled && headerLogo != null)
		{
			int barcodeWidth = barcodeEnabled ? 75 : 0;

			LLine logoLine = new LLine();
			logoLine.setSizing(new LSizing((int) pageFormat.getImageableWidth() - barcodeWidth, LSizing.FIXED));
			logoLine.setHorizontalAlignment(LInterface.ALIGN_LEFT);

			ImageSizing logoSizing = headerLogo.getSizing();
			LImage logoImage = new LImage(headerLogo);
			// Sizing mode 0 scales the logo by a percentage of page width. Example: 500 wide, 40
			// percent, barcode on gives 500*40/100 - 75 = 125 points.
			if (logoSizing.getSizing() == 0)
			{
				int w = (int) (pageFormat.getImageableWidth() * logoSizing.getPercentWidth() / 100) - barcodeWidth;
				logoImage.setSizing(new LSizing(w, LSizing.FIXED));
			}
			else
			{
				// Any other mode scales by a percentage of page height and keeps the aspect ratio.
				// Example: height 700 at 10 percent gives h = 70. A 200x100 logo then gets w =
				// 70/100*200 = 140.
				int h = (int) (pageFormat.getImageableHeight() * logoSizing.getPercentHeight() / 100);
				int w = (int) ((double) h / headerLogo.getHeight() * headerLogo.getWidth());
				// This clamp keeps room for the barcode. Example: a 1000x100 logo at h = 70 gives
				// w = 700. On a 500-wide page 500-700 < 75, so w becomes 500-75 = 425.
				if (pageFormat.getImageableWidth() - w < barcodeWidth)
					w = (int) pageFormat.getImageableWidth() - barcodeWidth;

				logoImage.setSizing(new LSizing(w, LSizing.FIXED));
			}

			logoLine.add(logoImage);
			imageLine.add(logoLine);
		}	

		if (barcodeEnabled)
		{
			imageLine.setSizing(new LSizing(100, LSizing.PERCENT));
			imageLine.setHorizontalAlignment(LInterface.ALIGN_SPREAD);
			// The barcode box is fixed at 75 by 60 points. The 75 must match barcodeWidth above,
			// or the logo and barcode would overlap or leave a gap.
			barcode.setSizing(new LSizing(75, LSizing.FIXED, 60, LSizing.FIXED));
			barcode.setDirection(LDirection.SOUTH_EAST);
			imageLine.add(barcode);
		}

		// The image line goes in first, so the logo and barcode print above the title line.
		block.add(imageLine);
		block.add(mainHeaderLine);

		return block;
	}

	/**
	 * Adds one titled box per date whose setting is on. A null date prints as "-" so that the box
	 * still appears. If all three settings are off, the line is returned empty.
	 */
	public LLine datesBlock(Date creationTime, Date deadline, Date closingTime, boolean borders)
	{
		LLine line = newLine(LInterface.ALIGN_STRETCH);
		// The printing-time box always gets false for its border flag. Only the deadline and
		// closing boxes follow the borders argument.
		if (Database.getInstance().getSettings().get(key+".date.creation", true))
			line.add(dateBlokk(StoreBundle.getString("STORE_PRINTING_TIME"), creationTime == null ? "-" : Format.getDateFormat().format(creationTime), false));
		if (Database.getInstance().getSettings().get(key+".date.deadline", true))
			line.add(dateBlokk(StoreBundle.getString("STORE_DEADLINE"), deadline == null ? "-" : Format.getDateFormat().format(deadline), borders));
		if (Database.getInstance().getSettings().get(key+".date.closing", true))
			line.add(dateBlokk(StoreBundle.getString("CLOSING_TIME"), closingTime == null ? "-" : Format.getDateFormat().format(closingTime), borders));
		return line;
	}

	/**
	 * Stacks the title in the accentuated font, one step smaller, above the value. The box fills
	 * the full height of its line. When b is true, the box gets a black line border; when false,
	 * it gets none.
	 */
	protected LBox dateBlokk(String title, String value, boolean b)
	{
		LBlock block = LBlock.newBlock();
		block.add(newText(title, newFont(accentuatedFontStyle, -1f), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		// A null value leaves only the title, while an empty string still adds a blank value row.
		if (value != null)
			block.add(newText(value, newFont(), CENTER, AUTO_SIZING, BorderFactory.createEmptyBorder(0, 2, 2, 2)));
		return newBox(block, NORTH, new LSizing(0, LSizing.AUTO, 100, LSizing.PERCENT), b ? new LLineBorder(0, 1, 0, 0, Color.black) : null);
	}

	/**
	 * Lays the movement's data columns out as label/value pairs in cols side-by-side pairs, filled
	 * column by column. A null movement or a cols of zero or less gives an empty block instead of
	 * a table.
	 */
	public LBlock movementDataBlock(Movement w, int cols)
	{
		if (w == null || cols <= 0)
			return newBlock();

		ArrayList<String[]> adatok = new ArrayList<String[]>();
		List<DataColumn> columns = w.getData().getColumns();
		// By default, data columns with no rendered value are dropped. With showUnfilled on, they
		// print with an empty value.
		boolean showUnfilled = Database.getInstance().getSettings().get(key+".movement.data.showUnfilled", false);

		for (DataColumn column : columns)
		{
			String value = column.getRenderedValue();
			if (!showUnfilled && !isset(value))
				continue;
			// Each data column can also be hidden one by one through a setting named after its
			// column name. Missing settings default to shown.
			if (!Database.getInstance().getSettings().get(key+".movement.data."+column.getColumnName(), true))
				continue;
			
			adatok.add(new String[] {column.getColumnName()+":", column.getRenderedValue()});
		}

		// Two table columns per pair: an even index for the label, which is anchored top-left and
		// sized to its preferred width, and an odd index for the value, which is not chopped.
		LTable table = newTable(cols*2, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
		table.setBorder(null);
		table.setBodyMargin(new Insets(1, 2, 2, 2));
		table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		table.getSettings().setMargin(new Insets(1, 2, 1, 2));
		table.getSettings().setBorder(null);

		for (int i = 0; i < cols; i++)
		{
			table.getColumnSettings(i*2).setDirection(NORTH_WEST);
			table.getColumnSettings(i*2+1).setChopped(false);
			table.setSizing(i*2, 0, LSizing.PREFERRED);
		}

		// iMax is the number of rows. Entries run down one pair column before moving to the next.
		// Example: 5 entries and cols = 2 give iMax = 3. Row 0 holds entries 0 and 3, row 1 holds
		// 1 and 4, and row 2 holds 2 and an empty pair.
		int iMax = (int) Math.ceil((double) (adatok.size()) / cols);
		for (int i = 0; i < iMax; i++)
		{
			String[] sor = new String[cols*2];
			for (int j = 0; j < cols; )
			{
				// k = i + j*iMax is the entry index for row i in pair column j. Indexes past the
				// list end leave the array cells null.
				int k = i+j*iMax;
				if (k < adatok.size())
				{
					sor[j*2] = adatok.get(k)[0];
					sor[j*2+1] = adatok.get(k)[1];
				}
				j++;
			}
			table.addRow(sor);
		}
		return table;
	}

	/**
	 * Builds the priced item table, where settings choose which of up to 17 columns appear, and
	 * ends with a sum row. incomming prices items at cost price and hides the discount columns;
	 * otherwise the discounted selling price is used. The header cells, each row's cells and the
	 * sum-row indexes must all be added in the same column order, or values land under the wrong
	 * headings.
	 */
	public LBlock itemListBlock(String subKey, Collection<Item> items, boolean incomming)
	{
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		boolean productSerialNumber = p.get(key+".item.serialNumber", true);
		boolean productRegisterNumber = p.get(key+".item.registerNumber", false);
		boolean showDescription = Database.getInstance().getSettings().get(key+".item.description", true);
        boolean productItemNumber = p.get(key+".item.itemNumber", false);
		boolean productCode = p.get(key+".item.code", false);
		boolean productClassificationNumber = p.get(key+".item.classificationNumber", false);
		boolean productFactoryNumber = p.get(key+".item.factoryNumber", false);

		// The per-item discount column exists only for outgoing movements.
		boolean productDiscount = !incomming && p.get(key+".item.discount", true);
		boolean productTaxRate = p.get(key+".item.taxRate", true);
	    boolean productPrice = p.get(key+".item.netPrice", true);
		boolean productTax = p.get(key+".item.tax", false);
		boolean productGrossPrice = p.get(key+".item.grossPrice", false);
		boolean productSum = p.get(key+".item.netSum", true);
		boolean productTaxSum = p.get(key+".item.taxSum", false);
		// The sumWithoutDiscount and grossDiscountSum keys drive the two discount columns, while
		// the grossSum key drives productGrossSum, which is net plus tax.
		boolean productGrossAbsoluteSum = Database.getInstance().getSettings().get(key+".item.sumWithoutDiscount", false);
		boolean productGrossDiscountSum = Database.getInstance().getSettings().get(key+".item.grossDiscountSum", true);
		boolean productGrossSum = p.get(key+".item.grossSum", true);

		boolean rowColoring = p.get(key+".look.rowColor", true);
		boolean rowDividers = p.get(key+".look.rowDivider", false);

		// hasPrice decides whether a trailing currency-suffix column is added. It covers only
		// amount columns, so the tax-rate and discount columns alone do not add it.
		boolean hasPrice = productPrice || productTax || productGrossPrice || productSum || productTaxSum || productGrossAbsoluteSum || productGrossDiscountSum || productGrossSum;

		// The three columns that are always present are denomination, quantity and unit. Every
		// optional column adds one.
		int columnCount = 3;
		// The sum-row indexes stay 0 when their column is off. They are only read under the same
		// flag, so index 0 (the label cell) is never overwritten.
		int nettoSumIndex = 0, taxSumIndex = 0, grossAbsoluteIndex = 0, grossSumIndex = 0, grossDiscountSumIndex = 0, currencyIndex = 0;
		boolean discount = false;
		// The scan stops at the first item with a non-null, non-zero discount rate. For incoming
		// movements discount stays false, so both discount-sum columns are always off.
		if (!incomming && (productGrossAbsoluteSum || productGrossDiscountSum))
			check:
			for (Item x : items)
			{
				if (x.sellingPrice.discountRate != null && BigDecimal.ZERO.compareTo(x.sellingPrice.discountRate) != 0)
				{
					discount = true;
					break check;
				}
			}

		/* Ha nincs kedvezmenyes tetel, nem mutassuk */
		productGrossAbsoluteSum = productGrossAbsoluteSum && discount;
		productGrossDiscountSum = productGrossDiscountSum && discount;

		// Counts columns in the same order the headers are added below. Example: serial number,
		// tax rate, net price, net sum, gross sum and a currency suffix give a count of 6 before
		// the net sum. So nettoSumIndex = 6, grossSumIndex = 7, currencyIndex = 8 and columnCount
		// = 9, which matches header positions 0 to 8.
		if (productSerialNumber)
			columnCount++;
		if (productRegisterNumber)
			columnCount++;
		if (productItemNumber)
			columnCount++;
		if (productCode)
			columnCount++;
		if (productClassificationNumber)
			columnCount++;
		if (productFactoryNumber)
			columnCount++;
		if (productDiscount)
			columnCount++;
		if (productTaxRate)
			columnCount++;
		if (productPrice)
			columnCount++;
		if (productTax)
			columnCount++;
		if (productGrossPrice)
			columnCount++;
		if (productSum)
		{
			nettoSumIndex = columnCount;
			columnCount++;
		}
		if (productTaxSum)
		{
			taxSumIndex = columnCount;
			columnCount++;
		}
		if (productGrossAbsoluteSum)
		{
			grossAbsoluteIndex = columnCount;
			columnCount++;
		}
		if (productGrossDiscountSum)
		{
			grossDiscountSumIndex = columnCount;
			columnCount++;
		}
		if (productGrossSum)
		{
			grossSumIndex = columnCount;
			columnCount++;
		}
		// Evaluated the same way again for the header and for each row. All three places must
		// agree, or rows get one cell more or fewer than the header.
		if (hasPrice && Format.hasCurrencySuffix())
		{
			currencyIndex = columnCount;
			columnCount++;
		}

		LTable table = newTable(columnCount, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
		table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		table.setBorder(null);

		LTable.Settings s = table.getSettings();
		s.setBorder(null);
		s.setMargin(new Insets(1, 2, 1, 2));
		s.setChopped(false);

		// i starts at -1 and is incremented before each use, so it always holds the index of the
		// column just configured.
		int i = -1;

		ArrayList<String> headers = new ArrayList<String>();
		if (productSerialNumber)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_ID_SHORT"));
		}
		if (productRegisterNumber)
		{
			i++; table.setSizing(i, 0, LSizing.AUTO);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_DB_ID_SHORT"));
		}

		// Denomination is unconditional and takes the remaining width (AUTO). Most numeric columns
		// take their preferred width and anchor right.
		i++; table.setSizing(i, 0, LSizing.AUTO);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
		headers.add(StoreBundle.getString("STORE_DENOMINATION"));

		if (productItemNumber)
		{
            i++; table.setSizing(i, 0, LSizing.AUTO);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(StoreBundle.getString("STORE_ITEM_NUMBER"));
		}
		if (productCode)
		{
			i++; table.setSizing(i, 0, LSizing.AUTO);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(StoreBundle.getString("STORE_CODE"));
		}
		if (productClassificationNumber)
		{
			i++; table.setSizing(i, 0, LSizing.AUTO);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(StoreBundle.getString("STORE_CLASSIFICATION_NUMBER_SHORT"));
		}
		if (productFactoryNumber)
		{
			i++; table.setSizing(i, 0, LSizing.AUTO);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(StoreBundle.getString("STORE_FACTORY_NUMBER_SHORT"));
		}

		// Quantity and unit are always present. The unit column is not chopped, so short unit
		// names are never truncated.
		i++; table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_EAST);
		table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
		headers.add(StoreBundle.getString("STORE_QUANTITY_SHORT"));
		i++; table.setSizing(i, 0, LSizing.PREFERRED);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
		table.getColumnSettings(i).setChopped(false);
		headers.add(StoreBundle.getString("STORE_UNIT_SHORT"));
		if (productDiscount)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_DISCOUNT_SHORT"));
		}
		if (productTaxRate)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_TAX_RATE_SHORT"));
		}
		if (productPrice)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_NET_UNIT_PRICE_SHORT"));
		}
		if (productTax)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_UNIT_TAX_SHORT"));
		}
		if (productGrossPrice)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_GROSS_UNIT_PRICE_SHORT"));
		}
		if (productSum)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_NET_SUM_SHORT"));
		}
		if (productTaxSum)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_TAX_SUM_SHORT"));
		}
		if (productGrossAbsoluteSum)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_GROSS_WITHOUT_DISCOUNT_SHORT"));
		}
		if (productGrossDiscountSum)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_GROSS_DISCOUNT_SUM_SHORT"));
		}
		if (productGrossSum)
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(StoreBundle.getString("STORE_GROSS_SUM_SHORT"));
		}
		if (hasPrice && Format.hasCurrencySuffix())
		{
			i++; table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(StoreBundle.getString("CURRECY_SHORT"));
		}

		// The header uses the accentuated style one font step smaller than the body.
		table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1f));
		table.addHeaderRow(headers.toArray());

		// i is reused as the row counter. It drives the serial number, the zebra colouring and the
		// skipping of the first divider.
		i = 0;
		BigDecimal netSums = BigDecimal.ZERO, grossAbsoluteSums = BigDecimal.ZERO, taxSums = BigDecimal.ZERO, grossSums = BigDecimal.ZERO, grossDiscountSums = BigDecimal.ZERO;

		// noTax stays true only when no item has an enabled tax rate. The sum row then shows "-"
		// for tax instead of a zero amount.
		boolean noTax = true;
		String s2 = Format.getCurrencySuffix();
		// The shading colour goes on odd rows only, so rows alternate starting with an unshaded
		// first row.
		Color bg = rowColoring ? new Color(220, 220, 220) : null;

		// Incoming branch: it never adds the discount or the two discount-sum cells, which matches
		// their flags being false for incoming tables.
		if (incomming)
		{
			for (Item x : items)
			{
				TaxRate taxRate = x.costPrice.taxRate;
				// A missing tax rate is treated as a zero rate, so the arithmetic below needs no
				// null checks.
				taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;
				if (taxRate.isTaxEnabled())
					noTax = false;

				BigDecimal netUnitPrice = insert(x.costPrice.netPrice);
				// The rate value works as a fraction multiplier. For example, a rate value of 0.25
				// on a net unit price of 100 gives a unit tax of 25.
				BigDecimal unitTax = netUnitPrice.multiply(insert(taxRate.getTaxRateValue()));
				BigDecimal netPrice = netUnitPrice.multiply(insert(x.getQuantityChange()));
				BigDecimal tax = unitTax.multiply(insert(x.getQuantityChange()));

				// A dotted light-grey divider goes before every row except the first, so no
				// divider sits right under the header.
				if (i > 0 && rowDividers)
					table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(
							new LBrokenBorder(0, 0, 1, 0, 1, 3, Color.lightGray)));

				Color itemBg = i % 2 == 0 ? null : bg;

				ArrayList<String> row = new ArrayList<String>();
				if (productSerialNumber)
					row.add(String.valueOf(i + 1));
				if (productRegisterNumber)
					row.add(insert(x.getId()));
				row.add(insert(x.name));
				if (productItemNumber)
					row.add(insert(x.itemNumber));
				if (productCode)
					row.add(insert(x.code));
				if (productClassificationNumber)
					row.add(insert(x.classificationNumber));
				if (productFactoryNumber)
					row.add(insert(x.factoryNumber));
				// The quantity goes through insert before formatting, while the outgoing branch
				// formats the same value held in absoluteQuantity.
				row.add(unitFormat.format(insert(x.getQuantityChange())));
				row.add(insert(x.unit));
				if (productTaxRate)
					row.add(taxRate.toString());
				if (productPrice)
					row.add(Format.formatPrintoutCurrencyWithPrefix(netUnitPrice));
				if (productTax)
				{
					if (taxRate.isTaxEnabled())
						row.add(Format.formatPrintoutCurrencyWithPrefix(unitTax));
					else
						row.add("-");
				}

				if (productGrossPrice)
					row.add(Format.formatPrintoutCurrencyWithPrefix(netUnitPrice.add(unitTax)));
				if (productSum)
				{
					row.add(Format.formatPrintoutCurrencyWithPrefix(netPrice));
					netSums = netSums.add(netPrice);
				}
				if (productTaxSum)
				{
					if (taxRate.isTaxEnabled())
					{
						row.add(Format.formatPrintoutCurrencyWithPrefix(tax));
						taxSums = taxSums.add(tax);
					}
					else
						row.add("-");
				}
				if (productGrossSum)
				{
					BigDecimal value = netPrice.add(tax);
					row.add(Format.formatPrintoutCurrencyWithPrefix(value));
					grossSums = grossSums.add(value);
				}
				if (hasPrice && Format.hasCurrencySuffix())
					row.add(s2);

				table.addRow(row.toArray(), itemBg);
				// For incoming items, the description row is always added when a description
				// exists, with an empty first cell. The description setting is not consulted here.
				if (isset(x.description))
					table.addRow(new Object[] { "", x.description }, itemBg);

				i++;
			}
		}
		else
		{
			for (Item x : items)
			{
				// Computed once per item and reused for the quantity cell and every amount, so all
				// cells use the same quantity.
				BigDecimal absoluteQuantity = insert(x.getQuantityChange());
				TaxRate taxRate = x.sellingPrice.taxRate;
				taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;
				if (taxRate.isTaxEnabled())
					noTax = false;

				// Itt allitjuk be, hogy eladaskor adja hozza a kedvezmenyt    
				BigDecimal netUnitPrice = insert(x.sellingPrice.getDiscountNetPrice());
				// The net unit price already includes the discount, so the unit tax, net sum and
				// gross sum are all post-discount values.
				BigDecimal unitTax = netUnitPrice.multiply(insert(taxRate.getTaxRateValue()));
				BigDecimal netPrice = netUnitPrice.multiply(absoluteQuantity);
				BigDecimal tax = unitTax.multiply(absoluteQuantity);
		
				if (i > 0 && rowDividers)
					table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(
							new LBrokenBorder(0, 0, 1, 0, 1, 3, Color.lightGray)));

				Color itemBg = i % 2 == 0 ? null : bg;

				ArrayList<String> row = new ArrayList<String>();
				if (productSerialNumber)
					row.add(String.valueOf(i + 1));
				if (productRegisterNumber)
					row.add(insert(x.getId()));
				row.add(insert(x.name));
				if (productItemNumber)
					row.add(insert(x.itemNumber));
				if (productCode)
					row.add(insert(x.code));
				if (productClassificationNumber)
					row.add(insert(x.classificationNumber));
				if (productFactoryNumber)
					row.add(insert(x.factoryNumber));
				row.add(unitFormat.format(absoluteQuantity));
				row.add(insert(x.unit));
				if (productDiscount)
					row.add(x.getSellingDiscountString(true, 0, "%", ""));
				if (productTaxRate)
					row.add(taxRate.toString());
				if (productPrice)
					row.add(Format.formatPrintoutCurrencyWithPrefix(netUnitPrice));
				if (productTax)
				{
					if (taxRate.isTaxEnabled())
						row.add(Format.formatPrintoutCurrencyWithPrefix(unitTax));
					else
						row.add("-");
				}
				if (productGrossPrice)
					row.add(Format.formatPrintoutCurrencyWithPrefix(netUnitPrice.add(unitTax)));
				if (productSum)
				{
					row.add(Format.formatPrintoutCurrencyWithPrefix(netPrice));
					netSums = netSums.add(netPrice);
				}
				if (productTaxSum)
				{
					if (taxRate.isTaxEnabled())
					{
						row.add(Format.formatPrintoutCurrencyWithPrefix(tax));
						taxSums = taxSums.add(tax);
					}
					else
						row.add("-");
				}
				// Unlike the other amounts, the two discount-sum cells come from the selling
				// price's own gross methods and use the plain printout currency format. The sum
				// row, however, formats their totals with the prefix formatter.
				if (productGrossAbsoluteSum)
				{
					BigDecimal value = x.sellingPrice.getGrossSum(absoluteQuantity);
					row.add(Format.getPrintoutCurrencyFormat().format(value));
					grossAbsoluteSums = grossAbsoluteSums.add(value);
				}
				if (productGrossDiscountSum)
				{
					BigDecimal value = x.sellingPrice.getGrossDiscountSum(absoluteQuantity);
					row.add(Format.getPrintoutCurrencyFormat().format(value));
					grossDiscountSums = grossDiscountSums.add(value);
				}
				// The gross sum is net plus the tax computed above. For untaxed rates the tax is
				// net times zero, so gross equals net.
				if (productGrossSum)
				{
					BigDecimal value = netPrice.add(tax);
					row.add(Format.formatPrintoutCurrencyWithPrefix(value));
					grossSums = grossSums.add(value);
				}
				if (hasPrice && Format.hasCurrencySuffix())
					row.add(s2);

				table.addRow(row.toArray(), itemBg);
				// Outgoing description rows obey the description setting and put the text in the
				// first cell of a one-cell row.
				if (showDescription && isset(x.description))
					table.addRow(new Object[] { x.description }, itemBg);

				i++;
			}
		}
		// The sum row appears only when at least one summed column is visible, and it sits under a
		// solid black line.
		if (productSum || productTaxSum || productGrossSum || productGrossAbsoluteSum || productGrossDiscountSum)
		{
			table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT)).setBorder(new LLineBorder(0, 0, 1, 0, Color.black)));
			// Cells of columns without a total stay null in this array, so only the label, the
			// enabled sums and the currency suffix print.
			String[] sumRow = new String[columnCount];
			sumRow[0] = StoreBundle.getString("STORE_SUM")+":";
		
			if (productSum)
				sumRow[nettoSumIndex] = Format.formatPrintoutCurrencyWithPrefix(netSums);
			if (productTaxSum)
			{
				if (noTax)
					sumRow[taxSumIndex] = "-";
				else
					sumRow[taxSumIndex] = Format.formatPrintoutCurrencyWithPrefix(taxSums);
			}
			if (productGrossAbsoluteSum)
			{
				sumRow[grossAbsoluteIndex] = Format.formatPrintoutCurrencyWithPrefix(grossAbsoluteSums);
			}
			if (productGrossDiscountSum)
			{
				sumRow[grossDiscountSumIndex] = Format.formatPrintoutCurrencyWithPrefix(grossDiscountSums);
			}
			if (productGrossSum)
				sumRow[grossSumIndex] = Format.formatPrintoutCurrencyWithPrefix(grossSums);

			if (hasPrice && Format.hasCurrencySuffix())
				sumRow[currencyIndex] = s2;

			table.addRow(sumRow);
		}
		return table;
	}

	/**
	 * Builds the same identifying columns as itemListBlock, followed by quantity and unit, with no
	 * prices, no zebra colouring, no dividers and no sum row. incomming and subKey do not change
	 * the output.
	 */
	public LBlock itemListBlockWithNoPrice(String subKey, Collection<Item> items, boolean incomming)
    {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        boolean productSerialNumber = p.get(key+".item.serialNumber", true);
        boolean productRegisterNumber = p.get(key+".item.registerNumber", false);
        boolean showDescription = Database.getInstance().getSettings().get(key+".item.description", true);
        boolean productItemNumber = p.get(key+".item.itemNumber", false);
        boolean productCode = p.get(key+".item.code", false);
        boolean productClassificationNumber = p.get(key+".item.classificationNumber", false);
        boolean productFactoryNumber = p.get(key+".item.factoryNumber", false);

        // The column count must match the headers added below: three fixed columns plus each
        // enabled optional one.
        int columnCount = 3;
        if (productSerialNumber)
            columnCount++;
        if (productRegisterNumber)
            columnCount++;
        if (productItemNumber)
            columnCount++;
        if (productCode)
            columnCount++;
        if (productClassificationNumber)
            columnCount++;
        if (productFactoryNumber)
            columnCount++;

        LTable table = newTable(columnCount, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
        table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
        table.setBorder(null);

        LTable.Settings s = table.getSettings();
        s.setBorder(null);
        s.setMargin(new Insets(1, 2, 1, 2));
        s.setChopped(false);

        int i = -1;

        ArrayList<String> headers = new ArrayList<String>();
        if (productSerialNumber)
        {
            i++; table.setSizing(i, 0, LSizing.PREFERRED);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(StoreBundle.getString("STORE_ID_SHORT"));
        }
        if (productRegisterNumber)
        {
            i++; table.setSizing(i, 0, LSizing.AUTO);
            table.getColumnSettings(i).setDirection(NORTH_EAST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
            headers.add(StoreBundle.getString("STORE_DB_ID_SHORT"));
        }

        i++; table.setSizing(i, 0, LSizing.AUTO);
        table.getColumnSettings(i).setDirection(NORTH_WEST);
        table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
        headers.add(StoreBundle.getString("STORE_DENOMINATION"));

        // Records the denomination column's index, which is 1 with serial numbers on or 0 with
        // them off, so description rows can be aligned under it.
        int countByDenomination = i;
        if (productItemNumber)
        {
            i++; table.setSizing(i, 0, LSizing.AUTO);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(StoreBundle.getString("STORE_ITEM_NUMBER"));
        }
        if (productCode)
        {
            i++; table.setSizing(i, 0, LSizing.AUTO);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(StoreBundle.getString("STORE_CODE"));
        }
        if (productClassificationNumber)
        {
            i++; table.setSizing(i, 0, LSizing.AUTO);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(StoreBundle.getString("STORE_CLASSIFICATION_NUMBER_SHORT"));
        }
        if (productFactoryNumber)
        {
            i++; table.setSizing(i, 0, LSizing.AUTO);
            table.getColumnSettings(i).setDirection(NORTH_WEST);
            table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
            headers.add(StoreBundle.getString("STORE_FACTORY_NUMBER_SHORT"));
        }

        i++; table.setSizing(i, 0, LSizing.PREFERRED);
        table.getColumnSettings(i).setDirection(NORTH_EAST);
        table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
        headers.add(StoreBundle.getString("STORE_QUANTITY_SHORT"));
        i++; table.setSizing(i, 0, LSizing.PREFERRED);
        table.getColumnSettings(i).setDirection(NORTH_WEST);
        table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
        table.getColumnSettings(i).setChopped(false);
        headers.add(StoreBundle.getString("STORE_UNIT_SHORT"));

        table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1f));
        table.addHeaderRow(headers.toArray());
        i = 0;

        // Items print in the collection's iteration order, numbered from 1.
        for (Item x : items)
        {
            ArrayList<String> row = new ArrayList<String>();
            if (productSerialNumber)
                row.add(String.valueOf(i + 1));
            if (productRegisterNumber)
                row.add(insert(x.getId()));
            row.add(insert(x.name));
            if (productItemNumber)
                row.add(insert(x.itemNumber));
            if (productCode)
                row.add(insert(x.code));
            if (productClassificationNumber)
                row.add(insert(x.classificationNumber));
            if (productFactoryNumber)
                row.add(insert(x.factoryNumber));
            row.add(unitFormat.format(insert(x.getQuantityChange())));
            row.add(insert(x.unit));

            table.addRow(row.toArray());
            // The description row has only countByDenomination + 1 cells. Earlier cells are padded
            // with empty strings so the text falls in the denomination column. Example: serial and
            // register number on give index 2, so the row is ["", "", description].
            if (showDescription && isset(x.description))
            {
                // Description goes under the denomination column
                Object[] objects = new Object[countByDenomination+1];
                for (int k = 0; k < countByDenomination; k++)
                    objects[k] = "";
                objects[countByDenomination] = x.description;
                table.addRow(objects);
            }
            i++;
        }
        return table;
    }
	
	/**
	 * Summarises items by tax rate: one row per distinct rate with net, tax and gross totals, then
	 * an overall sum row, then either a rounded grand total or, when m has a positive deposit, the
	 * amount paid and the rounded remainder. m must not be null, because its deposit is read.
	 */
	public LBlock sumBlock(Movement m, Collection<Item> items, boolean incomming)
	{
		// The suffix carries a leading space and is appended to every amount in this table, even
		// when the currency suffix is empty.
		String suffix = " "+Format.getCurrencySuffix();
		LBlock block = newBlock();
		block.setAutoPageBreak(false);
		LTable table = newTable(4, newFont(), CENTER, new LSizing(100, LSizing.PERCENT));
		table.setAutoPageBreak(false);
		table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		table.setBorder(null);

		// Only the first column (tax rate labels) takes the remaining width. All cells are
		// anchored to the right.
		table.setSizing(0, 0, LSizing.AUTO);

		LTable.TableSettings s = table.getSettings();
		s.setBorder(null);
		s.setMargin(new Insets(1, 5, 1, 5));
		s.setChopped(false);
		s.setDirection(NORTH_EAST);

		table.getHeaderSettings().setFont(newFont(accentuatedFontStyle, -1f));
		table.getHeaderSettings().setMargin(new Insets(1, 5, 1, 5));
		table.getHeaderSettings().setDirection(EAST);
		
		table.addHeaderRow(new Object[] {
				StoreBundle.getString("STORE_TAX_RATE"),
				StoreBundle.getString("STORE_NET_SUM"),
				StoreBundle.getString("STORE_TAX_SUM"),
				StoreBundle.getString("STORE_GROSS_SUM") });

		// The final totals add up each item's unrounded products. Rounding is applied only once,
		// to the grand gross total, near the end.
		BigDecimal netPrice = BigDecimal.ZERO, netSum = BigDecimal.ZERO, taxSum = BigDecimal.ZERO, grossSum = BigDecimal.ZERO;
		BigDecimal finalNetSum = BigDecimal.ZERO, finalTaxSum = BigDecimal.ZERO, finalGrossSum = BigDecimal.ZERO;

		// The TreeSet orders rate rows by TaxRate's own ordering and drops duplicates. The three
		// HashMaps group by TaxRate equality, so both must agree for every rate to get a row with
		// values.
		Set<TaxRate> taxes = new TreeSet<TaxRate>();
		Map<TaxRate, BigDecimal> netSums = new HashMap<TaxRate, BigDecimal>();
		Map<TaxRate, BigDecimal> taxSums = new HashMap<TaxRate, BigDecimal>();
		Map<TaxRate, BigDecimal> grossSums = new HashMap<TaxRate, BigDecimal>();

		boolean noTax = true;
		// Every item is summed, including items with a zero quantity, which add zero.
		for (Item item : items)
		{
			BigDecimal absoluteQuantity = insert(item.getQuantityChange());
			TaxRate taxRate;

			if (incomming)
				taxRate = item.costPrice.taxRate;
			else
				taxRate = item.sellingPrice.taxRate;

			// A null rate counts as the zero rate, so such items are grouped under that rate's
			// row.
			taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;
			if (taxRate.isTaxEnabled())
				noTax = false;

			taxes.add(taxRate);
			// Incoming movements use the cost net price. Others use the selling net price after
			// discount, as the item table does.
			if (incomming)
				netPrice = insert(item.costPrice.netPrice);
			else
				netPrice = insert(item.sellingPrice.getDiscountNetPrice());

			// Example: a net price of 10, a quantity of 3 and a rate value of 0.25 give a net sum
			// of 30 and a gross sum of 30 * 1.25 = 37.5.
			netSum = netPrice.multiply(absoluteQuantity);
			grossSum = netSum.multiply(BigDecimal.ONE.add(taxRate.getTaxRateValue()));
			
			// The tax comes from the rate's own getTaxValue on the unit price times quantity, not
			// from gross minus net. So the tax column and gross minus net can differ if
			// getTaxValue rounds.
			taxSum = taxRate.getTaxValue(netPrice).multiply(absoluteQuantity);

			finalGrossSum = finalGrossSum.add(grossSum);
			finalTaxSum = finalTaxSum.add(taxSum);
			finalNetSum = finalNetSum.add(netSum);

			// Merges into the running per-rate total. The first item of a rate stores its own
			// value.
			BigDecimal x = netSums.get(taxRate);
			netSums.put(taxRate, x == null ? netSum : x.add(netSum));

			x = taxSums.get(taxRate);
			taxSums.put(taxRate, x == null ? taxSum : x.add(taxSum));
			
			x = grossSums.get(taxRate);
			grossSums.put(taxRate, x == null ? grossSum : x.add(grossSum));
		}

		// Untaxed rates show "-" in the tax column but still show their net and gross totals.
		for (TaxRate t : taxes)
		{
			table.addRow(new Object[] {
					t.toFullString(),
					Format.formatPrintoutCurrencyWithPrefix(netSums.get(t))+suffix,
					t.isTaxEnabled() ? Format.formatPrintoutCurrencyWithPrefix(taxSums.get(t))+suffix : "-",
					Format.formatPrintoutCurrencyWithPrefix(grossSums.get(t))+suffix});
		}

		// A full-width box with a bottom border draws the line between the rate rows and the sum
		// row.
		table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)));

		// The sum row shows the unrounded grand totals. The tax cell is "-" when no item had an
		// enabled tax.
		table.addRow(new Object[] {
				StoreBundle.getString("STORE_SUM")+":",
				Format.formatPrintoutCurrencyWithPrefix(finalNetSum)+suffix,
				noTax ? "-" : Format.formatPrintoutCurrencyWithPrefix(finalTaxSum)+suffix,
				Format.formatPrintoutCurrencyWithPrefix(finalGrossSum)+suffix });

		table.add(newBox(CENTER, new LSizing(100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)));

		// Rounds the gross total to a multiple of Format.getPrecision(): divide, round to a whole
		// number, multiply back. Example: if the precision were 5, then 1237 / 5 = 247.4, which
		// rounds to 247, giving 1235. The sum row above keeps the unrounded figure.
		finalGrossSum = finalGrossSum.divide(Format.getPrecision(), 4, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).multiply(Format.getPrecision());

		// Only a positive deposit switches to the paid and to-be-paid rows. A zero or negative
		// deposit prints just the rounded total.
		BigDecimal deposit = insert(m.getDeposit());
		if (deposit.compareTo(BigDecimal.ZERO) > 0)
		{
			// The row offsets, 4 here and 3 in the else branch, count from the tax-rate rows past
			// the rows added after them. Adding or removing any row or divider above shifts which
			// row gets the larger bold font.
			table.getCellSettings(0, taxes.size()+4).setFont(newFont(accentuatedFontStyle, 2f));
			table.getCellSettings(1, taxes.size()+4).setFont(newFont(accentuatedFontStyle, 2f));
			table.getCellSettings(2, taxes.size()+4).setFont(newFont(accentuatedFontStyle, 2f));
			table.getCellSettings(3, taxes.size()+4).setFont(newFont(accentuatedFontStyle, 2f));
			table.addRow(new String[] {
					StoreBundle.getString("STORE_PAYED_SUM")+":", "", "",
					Format.getPrintoutCurrencyFormat().format(deposit)+suffix
			});

			// The remainder is the rounded gross total minus the deposit. It can be negative when
			// the deposit exceeds the total.
			table.addRow(new String[] {
					StoreBundle.getString("STORE_AMOUNT_TO_BE_PAYED")+":", "", "",
					Format.formatCurrencyWithPrefix(finalGrossSum.subtract(deposit), roundedFormat)+suffix
			});
		}
		else
		{
			// Same enlargement of all four cells as above, aimed at the single rounded-total row
			// added next.
			table.getCellSettings(0, taxes.size()+3).setFont(newFont(accentuatedFontStyle, 2f));
			table.getCellSettings(1, taxes.size()+3).setFont(newFont(accentuatedFontStyle, 2f));
			table.getCellSettings(2, taxes.size()+3).setFont(newFont(accentuatedFontStyle, 2f));
			table.getCellSettings(3, taxes.size()+3).setFont(newFont(accentuatedFontStyle, 2f));
			table.addRow(new Object[] {
					StoreBundle.getString("STORE_SUM")+":", "", "", 
					Format.formatCurrencyWithPrefix(finalGrossSum, roundedFormat)+suffix
			});
		}

		block.add(table);
		return block;
	}


	/**
	 * Puts a receipt date line above optional seller and buyer signature columns. Each column is
	 * 30 percent wide, and an optional stamp-place row can appear. The roles fall back to bundle
	 * defaults when empty.
	 */
	public LBlock signBlock(String buyerRole, String senderRole, Date d)
	{
		LBlock block = newBlock();
		block.setAutoPageBreak(false);

		// With no date, a label plus an empty underlined box is printed for writing in the receipt
		// date by hand. Otherwise the date is printed through dateBlock.
		if (d == null)
			block.add(
					newLine(LInterface.ALIGN_LEFT)
					.add(newText(StoreBundle.getString("STORE_DATE_OF_RECEIPT")+":", newFont(), WEST).setMargin(new Insets(0, 2, 2, 0)))
					.add(newBox(CENTER, new LSizing(40, LSizing.PERCENT, 100, LSizing.PERCENT), new LLineBorder(0, 0, 1, 0, Color.black)).setMargin(new Insets(0, 2, 2, 0)))
			);
		else
			block.add(dateBlock(d).setDirection(WEST).setSizing(AUTO_SIZING).setMargin(new Insets(0, 4, 4, 0)));

		boolean sender = Database.getInstance().getSettings().get(key+".signs.senderSign", true);
		boolean buyer = Database.getInstance().getSettings().get(key+".signs.buyerSign", true);

		// When both signatures are off, only the date line is returned.
		if (buyer || sender)
		{
			LBlock b = newBlock();
			// Fixed-height empty boxes act as vertical spacers: 5 points, an optional 20 before
			// the stamp text, then 20 before the signature lines and 5 before the role names.
			b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 5, LSizing.FIXED)));
			if (Database.getInstance().getSettings().get(key+".signs.signets", true))
			{
				b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 20, LSizing.FIXED)));
				// A disabled side still gets an empty 30-percent cell, so the other side keeps its
				// horizontal position.
				b.add(
					newLine(LInterface.ALIGN_STRETCH)
						.add(newText(sender ? StoreBundle.getString("STORE_STAMP_PLACE") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT)))
						.add(newText(buyer ? StoreBundle.getString("STORE_STAMP_PLACE") : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT)))
				);
			}
			b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 20, LSizing.FIXED)));
			// Signature lines are boxes with a bottom border only, and only on enabled sides.
			b.add(
				newLine(LInterface.ALIGN_STRETCH)
					.add(newBox(CENTER, new LSizing(30, LSizing.PERCENT), sender ? new LLineBorder(0, 0, 1, 0, Color.black) : null))
					.add(newBox(CENTER, new LSizing(30, LSizing.PERCENT), buyer ? new LLineBorder(0, 0, 1, 0, Color.black) : null))
			);
			b.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 5, LSizing.FIXED)));
			// An empty role falls back to the default seller or buyer text from the bundle.
			b.add(
				newLine(LInterface.ALIGN_STRETCH)
					.add(newText(sender ? (isset(senderRole) ? senderRole : StoreBundle.getString("STORE_SELLER")) : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT)))	
					.add(newText(buyer ? (isset(buyerRole) ? buyerRole : StoreBundle.getString("STORE_BUYER")) : "", newFont(), CENTER, new LSizing(30, LSizing.PERCENT)))
			);
			block.add(b);
		}
		return block;
	}

	/**
	 * Prints "city, date" when a dateline city is configured, and just the formatted date when the
	 * city is null or empty.
	 */
	public LLine dateBlock(Date d)
	{
		LLine line = newLine(LInterface.ALIGN_LEFT);
		String s = GeneralSettings.getDatelineCity();
		line.add(newBox(newText((s != null && !s.isEmpty() ? s+", " : "")+Format.getDateFormat().format(d), newFont(), WEST)));
		return line;
	}

	/* Atvetelhez */
	protected LBlock handoverBlock(String subKey, String notes, int n, String cegSzerep, String ugyfelSzerep,
			boolean date, SignComponent sign)
	{
		// Optional notes, n blank 12-point rows for writing, then a 10-point gap before the date
		// and signature block built by dateSignBlock. subKey, the roles, the date flag and sign
		// are all passed through unchanged.
		LBlock block = newBlock();
		block.setAutoPageBreak(false);
		block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

		// Notes that are only whitespace are skipped, so no empty text block appears.
		if (notes != null && notes.trim().length() > 0)
		{
			LTextBlock textBlock = new LTextBlock(notes, newFont(-1f), WEST);
			textBlock.setMargin(new Insets(1, 2, 1, 2));
			block.add(textBlock);
		}

		// A negative or zero n adds no blank rows.
		for (int i = 0; i < n; i++)
			block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 12, LSizing.FIXED)));

		block.add(newBox(CENTER, new LSizing(0, LSizing.AUTO, 10, LSizing.FIXED)));
		block.add(dateSignBlock(subKey, cegSzerep, ugyfelSzerep, date, sign).setMargin(new Insets(0, 0, 2, 0)));

		return block;
	}

	/**
	 * Prints an optional heading text s and an optional body text, then n empty boxes with a
	 * 12-point top margin as writing space.
	 */
	public LBlock generalTextBlock(String s, String text, int n)
	{
		LBlock block = newBlock();
		block.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));

		// The heading gets its bottom line only when body text follows, so a lone heading has no
		// divider.
		boolean megjegyzesOk = isset(text);

		if (isset(s))
		{
			LTextBlock textBlock = new LTextBlock(s, newFont(-1f), NORTH_WEST);
			textBlock.setMargin(new Insets(1, 2, 1, 2));
			if (megjegyzesOk)
				textBlock.setBorder(new LLineBorder(0, 0, 1, 0, Color.black));
			block.add(textBlock);
		}

		if (megjegyzesOk)
		{
			LTextBlock textBlock = new LTextBlock(text, newFont(-1f), NORTH_WEST);
			textBlock.setMargin(new Insets(1, 2, 1, 2));
			block.add(textBlock);
		}

		// Each blank adds only a 12-point top margin, so n controls the height of the empty space.
		for (int i = 0; i < n; i++)
			block.add(newBox().setMargin(new Insets(12, 0, 0, 0)));

		return block;
	}

	/**
	 * Runs before each page is laid out and refreshes the shared page-number text shown in the
	 * header.
	 */
	@Override
	public void doBeforeConstruction(Graphics g, PageFormat pf, int pageIndex, int copyNumber)
	{
		super.doBeforeConstruction(g, pf, pageIndex, copyNumber);
		// pageIndex is zero-based, so it is shown plus one. Example: the second of three pages
		// reads "2 / 3". A single-page document shows no counter at all.
		if (pageCount.intValue() > 1)
			pageNumber.setString(StoreBundle.getString("STORE_PAGE")+": "+(pageIndex+1)+" / "+pageCount);
		else
			pageNumber.setString("");
	}
}
