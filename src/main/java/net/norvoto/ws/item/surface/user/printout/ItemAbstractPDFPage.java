/*
 * Builds the PDF item table for a printout page from item records and per-page settings. The
 * list-building method reads display flags under settings keys prefixed with the page key, then
 * counts the columns and records where the sum columns fall. It configures sizing, alignment and
 * header text for each column. For each item it computes net, gross and tax amounts, with and
 * without a discount, and adds the item's main row, an optional discount row and an optional
 * description row. It then appends any configured empty rows and a totals row. The column order is
 * repeated in the column count, the headers, the item rows and the discount rows, and all four
 * must stay in step.
 */
package net.norvoto.ws.item.surface.user.printout;

import java.awt.Color;
import java.awt.Insets;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norvoto.lpdf.LBlock;
import net.norvoto.lpdf.LBrokenBorder;
import net.norvoto.lpdf.LLineBorder;
import net.norvoto.lpdf.LSizing;
import net.norvoto.lpdf.LTable;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.PrintoutSettingsDialog;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.TaxRate;

public class ItemAbstractPDFPage extends GeneralAbstractPDFPage {
	
	/**
	 * Quantity format, read once in init and used for the quantity cell of every item row.
	 */
	private DecimalFormat unitFormat;
	/**
	 * Currency suffix text, placed in the trailing currency column of item, discount and sum rows
	 * whenever that column exists.
	 */
	protected String moneySuffix;

	/**
	 * Each constructor calls init after the superclass constructor, so both formatting fields are
	 * set before any block is built.
	 */
	public ItemAbstractPDFPage() {
		super();
		init();
	}

	public ItemAbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String title) {
		super(key,(Class) settingsDialogClass,title);
		init();
	}
	
	public ItemAbstractPDFPage(String key, Class<? extends PrintoutSettingsDialog> settingsDialogClass, String title,
			AbstractDatabaseObject object) {
		super(key,(Class) settingsDialogClass,title,object);
		init();
	}
	
	/**
	 * Loads the quantity format and currency suffix once per page instance rather than once per
	 * row.
	 */
	private void init(){
		unitFormat = Format.getDecimalFormat("printoutItemQuantity");
		moneySuffix = Format.getCurrencySuffix();
	}
	
	/**
	 * Passes a null column list, so no extra data columns are shown.
	 */
	protected LBlock itemListBlock(List<Item> itemList){
		return itemListBlock(itemList, null);
	}
	
	/**
	 * Returns the whole item table as one block. itemList is only read when the item list setting
	 * is on. Optional data columns come from dataColumns, filtered by their own settings.
	 */
	protected LBlock itemListBlock(List<Item> itemList, List<DataColumn> dataColumns){
		
		// initialize settings
		SimpleSettingsInterface set = Database.getInstance().getSettings();
		// Every setting is read under this page's key, and the second argument is the default used
		// when the setting is absent.
		int emptyRows = set.get(key + ".item.emptyRows", 0);
		boolean emptyRowLines = set.get(key + ".item.emptyRowLines", true);
		boolean showList = set.get(key + ".item.list", true);
		boolean cross = set.get(key + ".item.cross", false);
		boolean showSerialNumber = set.get(key + ".item.serialNumber", true);
		boolean showDbNumber = set.get(key + ".item.id", false);
		boolean showDescription = Database.getInstance().getSettings().get(key + ".item.description", true);
		boolean showItemNumber = set.get(key + ".item.itemNumber", false);
		boolean showClassificationNumber = set.get(key + ".item.classificationNumber", false);
		boolean showCode = set.get(key + ".item.identificationNumber", false);
		boolean showFactoryNumber = set.get(key + ".item.factoryNumber", false);
		// In simple mode the worker column is always off, whatever the setting says.
		boolean showWorker = WsConfig.simple ? false : set.get(key + ".item.worker", false);
		boolean showQuantity = Database.getInstance().getSettings().get(key + ".item.quantity", true);
		boolean showUnit = Database.getInstance().getSettings().get(key + ".item.unit", true);
		boolean showTaxRate = set.get(key + ".item.taxNumber", true);
		boolean showNetPrice = set.get(key + ".item.netPrice",true);
		boolean showGrossPrice = set.get(key + ".item.grossPrice",false);
		boolean showNetSum = set.get(key + ".item.netSum",true);
		boolean showTaxSum = set.get(key + ".item.taxSum",false);
		boolean showGrossSum = set.get(key + ".item.grossSum",true);
		boolean rowColoring = set.get(key + ".look.rowColor", true);
		boolean rowDivider = set.get(key + ".look.rowDivider",false);
		boolean showDiscount = set.get(key + ".item.discount",true);
		// True if any price or sum column is shown, and only then can the trailing currency column
		// exist.
		boolean hasPrice = showNetPrice || showGrossPrice || showNetSum 
				|| showTaxSum || showGrossSum;
		
		// the data columns which have to be shown
		Set<DataColumn> extraFields = new LinkedHashSet<DataColumn>
				(dataColumns == null ? 0 : dataColumns.size());
		// The LinkedHashSet keeps the order of dataColumns and drops duplicates. Only columns
		// whose key.item.data.<id> setting is true are added, and a null list leaves the set
		// empty.
		if(dataColumns != null){
			for(DataColumn column : dataColumns){
				if(set.get(key + ".item.data." + column.id, false)){
					extraFields.add(column);
				}
			}
		}
		
		// count columns and save the indexes of certain fields
		int colCount = 1;
		// colCount starts at 1 for the denomination column, which is always present. Each sum
		// index is taken before its increment, so it equals the 0-based position of that column.
		// For example, with serial number, quantity, net price and net sum shown, net sum gets
		// index 4 (serial 0, denomination 1, quantity 2, net price 3).
		int netSumIndex = 0;
		int taxSumIndex = 0;
		int grossSumIndex = 0;
		// Stays 0 when no currency column is counted. It is only read in the sum row, which also
		// requires hasPrice.
		int currencyIndex = 0;
		// The order of these checks must match the header blocks and row building below, or the
		// sum indexes point at the wrong cells.
		if(showSerialNumber){
			colCount++;
		}
		if(showDbNumber){
			colCount++;
		}
		if(showCode){
			colCount++;
		}
		if(showItemNumber){
			colCount++;
		}
		if(showClassificationNumber){
			colCount++;
		}
		if(showFactoryNumber){
			colCount++;
		}
		if(showWorker){
			colCount++;
		}
		colCount += extraFields.size();
		if(showQuantity){
			colCount++;
		}
		if(showUnit){
			colCount++;
		}
		if(showTaxRate){
			colCount++;
		}
		if(showNetPrice){
			colCount++;
		}
		if(showGrossPrice){
			colCount++;
		}
		if(showNetSum){
			netSumIndex = colCount;
			colCount++;
		}
		if(showTaxSum){
			taxSumIndex = colCount;
			colCount++;
		}
		if(showGrossSum){
			grossSumIndex = colCount;
			colCount++;
		}
		// This exact condition is repeated for the header, each item row, the discount row and the
		// sum row, so that they all agree on the column count.
		if(hasPrice && Format.hasCurrencySuffix()){
			currencyIndex = colCount;
			colCount++;
		}
		
		// create table
		LTable table = newTable(colCount,newFont(),CENTER,new LSizing(100,LSizing.PERCENT));
		// Only the header gets a black rule underneath. The table and its cells have no border.
		table.setHeaderBorder(new LLineBorder(0, 0, 1, 0, Color.black));
		table.setBorder(null);
		LTable.Settings s = table.getSettings();
		s.setBorder(null);
		s.setMargin(new Insets(1,2,1,2));
		s.setChopped(false);
		
		// add header columns
		int i = -1;
		// i starts at -1 so the first increment gives column 0. Each block sets the column's
		// sizing and the alignment of its body and header cells, and appends its header text, in
		// the same order as the count above.
		ArrayList<String> headers = new ArrayList<String>();
		if(showSerialNumber){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("ID_SHORT"));
		}
		if(showDbNumber){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("IDENTIFICATION_NUMBER_SHORT"));
		}
		if(showCode){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(ItemBundle.getString("CODE"));
		}
		if(showItemNumber){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(ItemBundle.getString("ITEM_NUMBER"));
		}
		if(showClassificationNumber){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(ItemBundle.getString("CLASSIFICATION_NUMBER_SHORT"));
		}
		if(showFactoryNumber){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(ItemBundle.getString("FACTORY_NUMBER_SHORT"));
		}
		if(showWorker){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("WORKER"));
		}
		// Extra data columns get AUTO sizing like the denomination column, while the fixed numeric
		// columns use PREFERRED.
		for(DataColumn column : extraFields){
			i++;
			table.setSizing(i,0,LSizing.AUTO);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(column.columnName);
		}
		// The denomination column is always added. Its index is kept for the discount label and
		// the description row.
		i++;
		table.setSizing(i, 0, LSizing.AUTO);
		table.getColumnSettings(i).setDirection(NORTH_WEST);
		table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
		headers.add(ItemBundle.getString("DENOMINATION"));
		int denominationIndex = i;
		if(showQuantity){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("QUANTITY_SHORT"));
		}
		if(showUnit){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			table.getColumnSettings(i).setChopped(false);
			headers.add(ItemBundle.getString("UNIT_SHORT"));
		}
		if(showTaxRate){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("TAX_RATE_SHORT"));
		}
		if(showNetPrice){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("NET_UNIT_PRICE_SHORT"));
		}
		if(showGrossPrice){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("GROSS_UNIT_SHORT"));
		}
		if(showNetSum){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("NET_SUM_SHORT"));
		}
		if(showTaxSum){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("TAX_SUM_SHORT"));
		}
		if(showGrossSum){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_EAST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_EAST);
			headers.add(ItemBundle.getString("GROSS_SUM_SHORT"));
		}
		if(hasPrice && Format.hasCurrencySuffix()){
			i++;
			table.setSizing(i, 0, LSizing.PREFERRED);
			table.getColumnSettings(i).setDirection(NORTH_WEST);
			table.getHeaderColumnSettings(i).setDirection(NORTH_WEST);
			headers.add(ItemBundle.getString("CURRECY_SHORT"));
		}
		table.getHeaderSettings().setFont(newFont(accentuatedFontStyle,-1.0f));
		table.getHeaderSettings().setChopped(true);
		// headers now holds exactly one entry per counted column, in column order.
		table.addHeaderRow(headers.toArray());

		// create variables
		i = 0;
		// i is reused as the item index and afterwards as the running serial number for empty
		// rows.
		boolean hasTax = false;
		boolean hasDiscount = false;
		// Per-item working values live outside the loop and are overwritten for each item. The
		// final sums accumulate across all items.
		BigDecimal discountMultiplier = BigDecimal.ONE;
		BigDecimal netPrice = BigDecimal.ZERO;
		BigDecimal grossPrice = BigDecimal.ZERO;
		BigDecimal netSum = BigDecimal.ZERO;
		BigDecimal taxSum = BigDecimal.ZERO;
		BigDecimal grossSum = BigDecimal.ZERO;
		BigDecimal reducedNetPrice = BigDecimal.ZERO;
		BigDecimal reducedGrossPrice = BigDecimal.ZERO;
		BigDecimal reducedNetSum = BigDecimal.ZERO;
		BigDecimal reducedTaxSum = BigDecimal.ZERO;
		BigDecimal reducedGrossSum = BigDecimal.ZERO;
		BigDecimal finalNetSum = BigDecimal.ZERO;
		BigDecimal finalTaxSum = BigDecimal.ZERO;
		BigDecimal finalGrossSum = BigDecimal.ZERO;
		Map<TaxRate, BigDecimal> netSums = new HashMap<TaxRate, BigDecimal>();
		Map<TaxRate, BigDecimal> taxSums = new HashMap<TaxRate, BigDecimal>();
		Map<TaxRate, BigDecimal> grossSums = new HashMap<TaxRate, BigDecimal>();
		
		// add item rows
		if(showList){
			// Grey is applied to odd-indexed items only, giving alternating bands.
			Color bg = rowColoring ? new Color(220,220,220) : null;
			for(i = 0; i < itemList.size(); i++){
				Item item = itemList.get(i);
				
				// load data and generate row
				BigDecimal absoluteQuantity = insert(item.getQuantityChange());
				TaxRate taxRate = item.sellingPrice.taxRate;
				// A missing tax rate is replaced by the zero-rate instance, so the tax calls below
				// never get a null rate.
				taxRate = taxRate == null ? TaxRate.getInstance(BigDecimal.ZERO) : taxRate;
				if(taxRate.isTaxEnabled()){
					hasTax = true;
				}
				netPrice = insert(item.price.netPrice);
				// The gross unit price is net × (1 + rate value). For example, a net price of 20
				// with a rate value of 0.19 gives 23.8. The net sum is the unit price times the
				// quantity, and the tax amount comes from the rate itself.
				grossPrice = netPrice.multiply(BigDecimal.ONE.add(taxRate.getTaxRateValue()));
				netSum = netPrice.multiply(absoluteQuantity);
				taxSum = taxRate.getTaxValue(netSum);
				grossSum = netSum.add(taxSum);
				// compareTo ignores scale, so a stored rate of 0.00 also counts as no discount,
				// just like a null rate.
				hasDiscount = item.getDiscountRate() != null && BigDecimal.ZERO.compareTo(item.getDiscountRate()) != 0;
				if(hasDiscount){
					// A reduction is stored as a negative rate. For example, -0.1 gives a
					// multiplier of 0.9, so a net price of 20 becomes 18, and 3 units give a
					// reduced net sum of 54.
					discountMultiplier = BigDecimal.ONE.add(item.getDiscountRate());
					reducedNetPrice = netPrice.multiply(discountMultiplier);
					reducedGrossPrice = reducedNetPrice.multiply(BigDecimal.ONE.add(taxRate.getTaxRateValue()));
					reducedNetSum = reducedNetPrice.multiply(absoluteQuantity);
					reducedTaxSum = taxRate.getTaxValue(reducedNetSum);
					reducedGrossSum = reducedNetSum.add(reducedTaxSum);
					// The totals always add the discounted amounts, whether or not the discount
					// row is printed.
					finalGrossSum = finalGrossSum.add(reducedGrossSum);
					finalTaxSum = finalTaxSum.add(reducedTaxSum);
					finalNetSum = finalNetSum.add(reducedNetSum);
					BigDecimal x = netSums.get(taxRate);
					netSums.put(taxRate, x == null ? reducedNetSum : x.add(reducedNetSum));
					x = taxSums.get(taxRate);
					taxSums.put(taxRate, x == null ? reducedTaxSum : x.add(reducedTaxSum));
					x = grossSums.get(taxRate);
					grossSums.put(taxRate, x == null ? reducedGrossSum : x.add(reducedGrossSum));
				}
				else{
					finalGrossSum = finalGrossSum.add(grossSum);
					finalTaxSum = finalTaxSum.add(taxSum);
					finalNetSum = finalNetSum.add(netSum);
					BigDecimal x = netSums.get(taxRate);
					netSums.put(taxRate, x == null ? netSum : x.add(netSum));
					x = taxSums.get(taxRate);
					taxSums.put(taxRate, x == null ? taxSum : x.add(taxSum));
					x = grossSums.get(taxRate);
					grossSums.put(taxRate, x == null ? grossSum : x.add(grossSum));
					// Copying the undiscounted values here makes sure no previous item's discount
					// carries into this row's reduced cells.
					reducedNetPrice = netPrice;
					reducedGrossPrice = grossPrice;
					reducedNetSum = netSum;
					reducedTaxSum = taxSum;
					reducedGrossSum = grossSum;
				}
				
				// empty rows separation line
				if(i > 0 && emptyRows > 0){
					// When empty rows are configured, a full-width black rule is drawn before each
					// item after the first.
					table.add(newBox(CENTER,new LSizing(100,LSizing.PERCENT)).setBorder
							(new LLineBorder(0, 0, 1, 0, Color.black)));
				}
				
				// row lines
				if(i > 0 && rowDivider){
					// An optional light grey broken rule separates consecutive items.
					table.add(newBox(CENTER,new LSizing(100,LSizing.PERCENT)).setBorder
							(new LBrokenBorder(0, 0, 1, 0, 1, 3, Color.lightGray)));
				}
				
				// gather and fill in columns
				ArrayList<String> row = new ArrayList<String>();
				if(showSerialNumber){
					// The serial number is 1-based.
					row.add(String.valueOf(i + 1));
				}
				if(showDbNumber){
					row.add(insert(item.getId()));
				}
				if(showCode){
					row.add(insert(item.code));
				}
				if(showItemNumber){
					row.add(insert(item.itemNumber));
				}
				if(showClassificationNumber){
					row.add(insert(item.classificationNumber));
				}
				if(showFactoryNumber){
					row.add(insert(item.factoryNumber));
				}
				if(showWorker){
					// The cell is blank when the item has no worker or the worker id matches no
					// user.
					if(item.workerId == null){
						row.add("");
					}
					else{
						User user = Database.getInstance().getUserHandler().getUser(item.workerId);
						if(user == null){
							row.add("");
						}
						else{
							row.add(user.getPublicName());
						}
					}
				}
				// Values are added in the order of extraFields, one cell per selected column,
				// empty when the item has no value for it.
				for(DataColumn column : extraFields){
					String value = "";
					// The item's own columns are scanned by equals, and the last match wins. With
					// no data, the cell stays blank.
					if(item.data != null){
						for(DataColumn itemColumn : item.data.getColumns()){
							if(column.equals(itemColumn)){
								value = insert(itemColumn.getStringValue());
							}
						}
					}
					row.add(value);
				}
				row.add(insert(item.name));
				if(showQuantity){
					// The quantity is printed with the page's quantity format, not the currency
					// format.
					row.add(unitFormat.format(absoluteQuantity));
				}
				if(showUnit){
					row.add(insert(item.unit));
				}
				if(showTaxRate){
					row.add(taxRate.toString());
				}
				// With discounts shown, this row carries the undiscounted amounts (crossed out if
				// enabled) and a separate row below gives the reduced ones. Otherwise this row
				// shows the reduced amounts directly.
				if(showDiscount){
					if(showNetPrice){
						if(cross && hasDiscount){
							// The cell is addressed before its value is added: row.size() is the
							// column the next value will take, and the row index is the table's
							// current row count.
							table.getCellSettings(row.size(), table.getRowCount()).setCrossed(true);
						}
						row.add(Format.formatPrintoutCurrencyWithPrefix(netPrice));
					}
					if(showGrossPrice){
						if(cross && hasDiscount){
							table.getCellSettings(row.size(), table.getRowCount()).setCrossed(true);
						}
						row.add(Format.formatPrintoutCurrencyWithPrefix(grossPrice));
					}
					if(showNetSum){
						if(cross && hasDiscount){
							table.getCellSettings(row.size(), table.getRowCount()).setCrossed(true);
						}
						row.add(Format.formatPrintoutCurrencyWithPrefix(netSum));
					}
					if(showTaxSum){
						// Items with tax disabled show "-" instead of a tax amount.
						if(taxRate.isTaxEnabled()){
							if(cross && hasDiscount){
								table.getCellSettings(row.size(), table.getRowCount()).setCrossed(true);
							}
							row.add(Format.formatPrintoutCurrencyWithPrefix(taxSum));
						}
						else{
							row.add("-");
						}
					}
					if(showGrossSum){
						if(cross && hasDiscount){
							table.getCellSettings(row.size(), table.getRowCount()).setCrossed(true);
						}
						row.add(Format.formatPrintoutCurrencyWithPrefix(grossSum));
					}
				}
				else{
					// Without a discount, the reduced values equal the undiscounted ones, as set
					// in the branch above.
					if(showNetPrice){
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedNetPrice));
					}
					if(showGrossPrice){
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedGrossPrice));
					}
					if(showNetSum){
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedNetSum));
					}
					if(showTaxSum){
						if(taxRate.isTaxEnabled()){
							row.add(Format.formatPrintoutCurrencyWithPrefix(reducedTaxSum));
						}
						else{
							row.add("-");
						}
					}
					if(showGrossSum){
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedGrossSum));
					}
				}
				if(hasPrice && Format.hasCurrencySuffix()){
					row.add(moneySuffix);
				}
				// Every row of one item uses the same colour test on i, so the item's discount and
				// description rows share its background.
				table.addRow(row.toArray(),i % 2 == 0 ? null : bg);
				
				// The discount row leaves the identifier, worker and extra columns blank, puts a
				// label in the denomination column, and repeats the price columns with the reduced
				// amounts.
				if(hasDiscount && showDiscount){
					row = new ArrayList<String>();
					if(showSerialNumber){
						row.add("");
					}
					if(showDbNumber){
						row.add("");
					}
					if(showCode){
						row.add("");
					}
					if(showItemNumber){
						row.add("");
					}
					if(showClassificationNumber){
						row.add("");
					}
					if(showFactoryNumber){
						row.add("");
					}
					if(showWorker){
						row.add("");
					}
					for(DataColumn column : extraFields){
						row.add("");
					}
					// The percentage is the negated rate times 100, rounded half up to a whole
					// number. For example, -0.125 gives 12.5, which prints as 13. That value is
					// formatted into the bundle pattern as argument 0, and a colon is appended.
					String discountString = item.getDiscountRate().negate().multiply(new BigDecimal(100)).
							setScale(0,RoundingMode.HALF_UP).toPlainString();
					// Each cell's font is set just before its value is added, using the same
					// column and row addressing as the crossing above.
					table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
					row.add(new MessageFormat(ItemBundle.getString("VALUES_WITH_DISCOUNT")).
							format(new Object[]{discountString}) + ":");
					if(showQuantity){
						row.add("");
					}
					if(showUnit){
						row.add("");
					}
					if(showTaxRate){
						row.add("");
					}
					if(showNetPrice){
						table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedNetPrice));
					}
					if(showGrossPrice){
						table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedGrossPrice));
					}
					if(showNetSum){
						table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedNetSum));
					}
					if(showTaxSum){
						table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
						if(taxRate.isTaxEnabled()){
							row.add(Format.formatPrintoutCurrencyWithPrefix(reducedTaxSum));
						}
						else{
							row.add("-");
						}
					}
					if(showGrossSum){
						table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
						row.add(Format.formatPrintoutCurrencyWithPrefix(reducedGrossSum));
					}
					if(hasPrice && Format.hasCurrencySuffix()){
						table.getCellSettings(row.size(), table.getRowCount()).setFont(newFont(accentuatedFontStyle));
						row.add(moneySuffix);
					}
					// Right-aligns the discount label in the denomination cell, for this row only.
					table.getCellSettings(denominationIndex, table.getRowCount()).setDirection(NORTH_EAST);
					table.addRow(row.toArray(),i % 2 == 0 ? null : bg);
				}
				
				// table row containing description
				if(showDescription && isset(item.description)){
					// The array only reaches the denomination column: earlier cells are blank and
					// the description sits under the item name.
					Object[] objects = new Object[denominationIndex + 1];
					for(int k = 0; k < denominationIndex; k++){
						objects[k] = "";
					}
					objects[denominationIndex] = item.description;
					table.addRow(objects,i % 2 == 0 ? null : bg);
				}
			}
		}
		
		// add empty rows
		for(int j = 0; j < emptyRows; j++){
			
			// empty rows separation line
			if(i > 0 && emptyRowLines){
				// After a shown list, i is the item count, so a black rule precedes every empty
				// row. If no items were listed, i is 0 until serial numbering raises it.
				table.add(newBox(CENTER,new LSizing(100,LSizing.PERCENT)).setBorder
						(new LLineBorder(0, 0, 1, 0, Color.black)));
			}
			
			// create empty row
			String[] emptyRow = new String[colCount];
			// Serial numbers continue after the items. For example, after 3 items the empty rows
			// are numbered 4, 5 and so on. All other cells stay null.
			if(showSerialNumber){
				i++;
				emptyRow[0] = String.valueOf(i);
			}
			// Empty rows get no background colour.
			table.addRow(emptyRow);
		}
		
		// add sum row
		if(showList && hasPrice && (showNetSum || showTaxSum || showGrossSum)){
			// The sum row needs the list shown and at least one sum column, and is set off by a
			// black rule.
			table.add(newBox(CENTER,new LSizing(100,LSizing.PERCENT)).setBorder
					(new LLineBorder(0, 0, 1, 0, Color.black)));
			String[] sumRow = new String[colCount];
			// The label goes in column 0, whichever column that is.
			sumRow[0] = ItemBundle.getString("SUM") + ":";
			// Whenever any empty rows are configured, the sum cells are left blank, and only the
			// label and the currency suffix are printed.
			if(showNetSum && emptyRows == 0){
				sumRow[netSumIndex] = Format.formatPrintoutCurrencyWithPrefix(finalNetSum);
			}
			if(showTaxSum && emptyRows == 0){
				// "-" is printed when no listed item had tax enabled.
				if(hasTax){
					sumRow[taxSumIndex] = Format.formatPrintoutCurrencyWithPrefix(finalTaxSum);
				}
				else{
					sumRow[taxSumIndex] = "-";
				}
			}
			if(showGrossSum && emptyRows == 0){
				sumRow[grossSumIndex] = Format.formatPrintoutCurrencyWithPrefix(finalGrossSum);
			}
			if(Format.hasCurrencySuffix()){
				// currencyIndex is valid here because hasPrice already holds in this branch,
				// matching the condition used when the column was counted.
				sumRow[currencyIndex] = moneySuffix;
			}
			table.addRow(sumRow);
		}
		
		return table;
	}
}
