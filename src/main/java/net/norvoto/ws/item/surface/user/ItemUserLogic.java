/*
 * Static entry points that connect the item screens to item business logic, dialogs, printers and
 * the clipboard. Each action first checks authorization where needed. It then takes its input from
 * a component, an item or a list, shows a modal SuperDialog, and hands the result to ItemMapper,
 * ItemLogic, MassItemLogic or MasterItemLogic. Failures are mostly caught here, logged and shown
 * as a generic warning, so callers get null or false instead of an exception. Dialog-backed
 * helpers need initialize() before display, and some call deinitialize() after.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.BorderLayout;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.ListSelectionModel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemMapper;
import net.norvoto.ws.item.logic.MassItemLogic;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.print.BarcodePDFPage;
import net.norvoto.ws.print.BarcodePDFSidepane;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.ExtendedPriceManipulatorDialog;
import net.norvoto.ws.units.PriceChange;
import net.norvoto.ws.units.PriceManipulatorDialog;
import net.norvoto.ws.units.TaxManipulatorDialog;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.UnitsBundle;

/**
 * ITEM USER LOGIC
 * 
 * 		Business logic.
 * 
 */
public class ItemUserLogic {
	
	/**
	 * Create item from master with possible edit.
	 */
	public static Item createItemFromMaster(MasterItem item, ItemDirection direction, boolean outOfStockWarning) {
		// Returns null when stock blocks the sale or when anything fails, so callers must check
		// the result before adding it to a list.
		try {
			// Create
			boolean negativeStockEnabled = SettingsLogic.isNegativeStockEnabled();
			// An outward move of a stock-controlled item with zero or negative stock is refused
			// unless negative stock is allowed; an item with null quantity is never refused here.
			if(!negativeStockEnabled && direction == ItemDirection.OUTWARD && item.stockControl && item.quantity != null && item.quantity.compareTo(BigDecimal.ZERO) <= 0) {
				if(outOfStockWarning)
					Io.showWarningMessage(ItemBundle.getString("ADD_TO_LIST"), "<html>" + ItemBundle.getString("OUT_OF_STOCK_WARNING") + "<br><br><center>" + item.name + "</center></html>");
				return null;
			}
			Item itemInResult = ItemMapper.createItemFromMaster(item, direction);
			// baseQuantity keeps the master's stock figure, while quantity is turned into the
			// amount to move.
			itemInResult.baseQuantity = item.quantity;
			// The proposed amount is one unit, capped at the stock on hand. For example, stock 5
			// gives 1 and stock 0.4 gives 0.4; null or non-positive stock falls back to 1.
			if(item.quantity == null)
				itemInResult.quantity = BigDecimal.ONE;
			else if(item.quantity.compareTo(BigDecimal.ZERO) <= 0)
				itemInResult.quantity = BigDecimal.ONE;
			else
				itemInResult.quantity = item.quantity.min(BigDecimal.ONE);
			// When negative stock is off, an outward move may not exceed the stock figure. A stock
			// below the proposed amount replaces it.
			if(!negativeStockEnabled && direction == ItemDirection.OUTWARD && item.quantity != null && item.quantity.compareTo(itemInResult.quantity) <= 0)
				itemInResult.quantity = item.quantity;
			// Outward items carry a negative quantity, so stock 5 becomes -1 and stock 0.4 becomes
			// -0.4.
			if(direction == ItemDirection.OUTWARD)
				itemInResult.quantity = itemInResult.quantity.negate();
			// The transaction time is the moment of creation, not anything taken from the master.
			itemInResult.transactionTime = new Date();
			return itemInResult;
		}
		catch(Exception e) {
			Log.error("Create item from master with possible edit.", e);
			Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		return null;
	}
	
	/**
	 * Merge master items.
	 */
	public static boolean mergeItems(List<Item> items, List<Item> removedItems) {
		// Only ItemException is caught. Other runtime exceptions reach the caller instead of
		// producing false.
		try {
			List<Item> modItems = new ArrayList<>();
			for(Item i : items) {
				// Unmodified items are filtered out so merge writes only changed rows, while
				// removed items are passed on unfiltered.
				if(i.isModified())
					modItems.add(i);
			}
			ItemLogic.merge(modItems, removedItems);
			return true;
		}
		catch(ItemException e) {
			Log.error("Merge master items.", e);
			Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		return false;
	}
	
	/**
	 * Change cost prices.
	 */
	public static boolean changeCostPrices(Component c) {
		// The same pattern runs in changeCostPrices, changeSellingPrices and changeTaxRates:
		// authorize, collect target ids, show the dialog, apply the mass change, then restore the
		// table selection.
		try {
			// type stays null unless the caller is a MasterItemTablePanel, so the mass change is
			// not narrowed by item type for other callers.
			ItemType type = null;
			if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
				return false;
			// A null ids list means there is no explicit selection, and the dialog then disables
			// its selection option.
			List<Integer> ids = null;
			if(c instanceof MasterItemTablePanel) {
				MasterItemTablePanel t = (MasterItemTablePanel) c;
				type = t.getItemType();
				if(t.getTable().getSelectionModel().isSelectionEmpty())
					ids = null;
				else
					ids = t.getSelectedDbIndices();
			}
			else if(c instanceof HTMLDisplay)
				ids = Arrays.asList(((Item) ((HTMLDisplay) c).getObject()).getId());
			PriceManipulatorDialog d = new PriceManipulatorDialog();
			d.setSelectionEnabled(ids != null);
			d.setTitle(ItemBundle.getString("MASS_COST_PRICE_CHANGE"));
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			if(sd.showDialog()) {
				// Row indices are read after the dialog closes and before the mass change, so the
				// same row positions can be selected again afterwards.
				int[] selection = null;
				if(c instanceof MasterItemTablePanel)
					selection = ((MasterItemTablePanel) c).getTable().getSelectedRows();
				PriceChange priceChange = d.getPriceChange();
				// The ids are attached to the dialog's PriceChange, so a null list leaves the
				// targets to MassItemLogic and the item type.
				priceChange.setIds(ids);
				MassItemLogic.changeCostPrices(priceChange, type);
				if(c instanceof MasterItemTablePanel) {
					MasterItemTablePanel t = (MasterItemTablePanel) c;
					ListSelectionModel m = t.getTable().getSelectionModel();
					if(selection != null) {
						m.clearSelection();
						// Each row is added as its own interval, which keeps non-contiguous
						// selections such as rows 1 and 4 instead of selecting 1 to 4.
						for(int i : selection)
							m.addSelectionInterval(i, i);
						return true;
					}
				}
				return true;
			}
			d.deinitialize();
		}
		catch(Exception e) {
			Log.error("Change cost prices.", e);
			Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		// Reached on refused authorization, a cancelled dialog or a caught exception.
		return false;
	}
	
	/**
	 * Change selling prices.
	 */
	public static boolean changeSellingPrices(Component c) {
		try {
			// Same flow as changeCostPrices, but it uses the extended price dialog and changes
			// selling prices.
			ItemType type = null;
			if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
				return false;
			List<Integer> ids = null;
			if(c instanceof MasterItemTablePanel) {
				MasterItemTablePanel t = (MasterItemTablePanel) c;
				type = t.getItemType();
				if(t.getTable().getSelectionModel().isSelectionEmpty())
					ids = null;
				else
					ids = t.getSelectedDbIndices();
			}
			else if(c instanceof HTMLDisplay)
				ids = Arrays.asList(((Item) ((HTMLDisplay) c).getObject()).getId());
			// ExtendedPriceManipulatorDialog is used here instead of the plain cost dialog, and
			// its PriceChange goes to changeSellingPrices.
			ExtendedPriceManipulatorDialog d = new ExtendedPriceManipulatorDialog();
			d.setSelectionEnabled(ids != null);
			d.setTitle(ItemBundle.getString("MASS_SELLING_PRICE_CHANGE"));
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			if(sd.showDialog()) {
				int[] selection = null;
				if(c instanceof MasterItemTablePanel)
					selection = ((MasterItemTablePanel) c).getTable().getSelectedRows();
				PriceChange priceChange = d.getPriceChange();
				priceChange.setIds(ids);
				MassItemLogic.changeSellingPrices(priceChange, type);
				if(c instanceof MasterItemTablePanel) {
					MasterItemTablePanel t = (MasterItemTablePanel) c;
					ListSelectionModel m = t.getTable().getSelectionModel();
					if(selection != null) {
						m.clearSelection();
						for(int i : selection)
							m.addSelectionInterval(i, i);
						return true;
					}
				}
				return true;
			}
			d.deinitialize();
		}
		catch(Exception e) {
			Log.error("Change selling prices.", e);
			Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		return false;
	}
	
	/**
	 * Change selling tax rates.
	 */
	public static boolean changeTaxRates(Component c) {
		try {
			// Same flow as the price changes, except the dialog yields a TaxRate and ids are
			// passed separately.
			ItemType type = null;
			if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
				return false;
			List<Integer> ids = null;
			if(c instanceof MasterItemTablePanel) {
				MasterItemTablePanel t = (MasterItemTablePanel) c;
				type = t.getItemType();
				if(t.getTable().getSelectionModel().isSelectionEmpty())
					ids = null;
				else
					ids = t.getSelectedDbIndices();
			}
			else if(c instanceof HTMLDisplay)
				ids = Arrays.asList(((Item) ((HTMLDisplay) c).getObject()).getId());
			TaxManipulatorDialog d = new TaxManipulatorDialog();
			// The "item" key tells the tax dialog which context it is editing for.
			d.setKey("item");
			d.setSelectionEnabled(ids != null);
			d.setTitle(ItemBundle.getString("MASS_SELLING_TAX_CHANGE"));
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			if(sd.showDialog()) {
				int[] selection = null;
				if(c instanceof MasterItemTablePanel)
					selection = ((MasterItemTablePanel) c).getTable().getSelectedRows();
				TaxRate value = d.getTaxRate();
				// Choosing "all" in the dialog discards the collected ids, so every item of the
				// given type, or every item when type is null, is changed.
				if(d.isAllSelected())
					ids = null;
				MassItemLogic.changeSellingTaxRates(ids, value, type);
				if(c instanceof MasterItemTablePanel) {
					MasterItemTablePanel t = (MasterItemTablePanel) c;
					ListSelectionModel m = t.getTable().getSelectionModel();
					if(selection != null) {
						m.clearSelection();
						for(int i : selection)
							m.addSelectionInterval(i, i);
						return true;
					}
				}
				return true;
			}
			d.deinitialize();
		}
		catch(Exception e) {
			Log.error("Change tax rates.", e);
			Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		return false;
	}
	
	/**
	 * Confirm and reset quantities.
	 */
	public static void resetQuantities() {
		// Confirmation is asked before root authorization, so a declined question never prompts
		// for credentials.
		if(!Io.showQuestionDialog(ItemBundle.getString("RESETTING_QUANTITIES"), ItemBundle.getString("RESETTING_QUANTITIES_QUESTION")))
			return;
		// Resetting quantities requires root authorization, not just edit rights.
		if(!Database.getInstance().getAuthorizationHandler().authorizeRoot(true).isAuthorized())
			return;
		WorkingDialog wd = new WorkingDialog(ItemBundle.getString("RESETTING_QUANTITIES"));
		// The reset runs inside the working dialog's callback. Its exceptions are caught within
		// the lambda and reported with OPERATION_ERROR, so this method never reports failure to
		// its caller.
		wd.showDialog(() -> {
			try {
				MasterItemLogic.resetQuantities();
			}
			catch(Exception e) {
				Log.error("Reset quantities.", e);
				Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("OPERATION_ERROR"));
			}
		});
	}
	
	/**
	 * Print data sheet of an item.
	 */
	public static void printDatasheet(MasterItem item) {
		// The printer shows the item through ItemHTMLPage, offers e-mailing of the HTML, and
		// suggests a file name such as "Product (42)" from the bundle label and the id.
		HTMLPagePrinter printer = new HTMLPagePrinter(ItemBundle.getString("PRINT"));
		printer.addAction(new EmailHTMLAction());
		printer.setFileName(ItemBundle.getString("PRODUCT") + " (" + item.id + ")");
		HTMLDisplay display = new HTMLDisplay(new ItemHTMLPage());
		display.setMode(HTMLDisplay.HTML_MODE);
		display.setObject(item);
		printer.setCore(display);
		printer.initialize();
		// The dialog is modal, so deinitialize runs only after the user closes it; logo and
		// buttons are hidden because the printer supplies its own controls.
		SuperDialog sd = new SuperDialog(printer);
		sd.setLogoVisible(false);
		sd.setButtonsVisible(false);
		sd.showDialog();
		printer.deinitialize();
	}
	
	/**
	 * Copy to clipboard (as text).
	 */
	public static void copyToClipboardAsText(MasterItem item) {
		// Builds one "Label: value" line per field and skips null fields. Fields only an Item has
		// (store id, direction, date, invoice) appear only when the argument is an Item.
		try {
			StringBuilder b = new StringBuilder();
			b.append(ItemBundle.getString("PRODUCT")).append("\n");
			if(item.id != null)
				b.append(ItemBundle.getString("ID")).append(": ").append(item.id).append("\n");
			// For an Item, masterItemId links back to the master record and is printed as the
			// store id.
			if((item instanceof Item) && ((Item) item).masterItemId != null)
				b.append(ItemBundle.getString("STORE_ID")).append(": ").append(((Item) item).masterItemId).append("\n");
			if(item.name != null)
				b.append(ItemBundle.getString("NAME")).append(": ").append(item.name).append("\n");
			if(item.description != null)
				b.append(ItemBundle.getString("DESCRIPTION")).append(": ").append(item.description).append("\n");
			if(item.categoryId != null)
				b.append(ItemBundle.getString("CATEGORY")).append(": ").append(item.getCategory().toString()).append("\n");
			if(item.type != null)
				b.append(ItemBundle.getString("TYPE")).append(": ").append(item.type.toString()).append("\n");
			if((item instanceof Item) && ((Item) item).direction != null)
				b.append(ItemBundle.getString("DIRECTION")).append(": ").append(((Item) item).direction.toString()).append("\n");
			if((item instanceof Item) && ((Item) item).transactionTime != null)
				b.append(ItemBundle.getString("DATE")).append(": ").append(Format.getDateFormat().format(((Item) item).transactionTime)).append("\n");
			if(item.code != null)
				b.append(ItemBundle.getString("CODE")).append(": ").append(item.code).append("\n");
			if(item.itemNumber != null)
				b.append(ItemBundle.getString("ITEM_NUMBER")).append(": ").append(item.itemNumber).append("\n");
			if(item.classificationNumber != null)
				b.append(ItemBundle.getString("CLASSIFICATION_NUMBER")).append(": ").append(item.classificationNumber).append("\n");
			// Factory number, barcode and cost figures are printed only for products.
			if(item.type == ItemType.PRODUCT) {
				if(item.factoryNumber != null)
					b.append(ItemBundle.getString("FACTORY_NUMBER")).append(": ").append(item.factoryNumber).append("\n");
				if(item.barcode != null)
					b.append(ItemBundle.getString("BARCODE")).append(": ").append(item.barcode).append("\n");
			}
			// The unit is appended after the formatted quantity, for example "Quantity: 3 pcs".
			if(item.quantity != null) {
				b.append(ItemBundle.getString("QUANTITY")).append(": ").append(Format.getDecimalFormat().format(item.quantity));
				if(item.unit != null)
					b.append(" ").append(item.unit);
				b.append("\n");
			}
			if(item.workingTime != null) {
				b.append(ItemBundle.getString("WORKING_TIME")).append(": ").append(Format.getDecimalFormat("workingTime").format(item.workingTime));
				// The working-time unit comes from database settings, with the bundle default as
				// fallback. A blank unit is left off.
				String timeUnit = Database.getInstance().getSettings().get("item.workingTime.unit", UnitsBundle.getString("UNITS_WORKING_TIME_UNIT_DEFAULT"));
				if(timeUnit != null && !timeUnit.isEmpty())
					b.append(" ").append(timeUnit);
				b.append("\n");
			}
			// The discount line is always printed, even when there is no discount.
			b.append(ItemBundle.getString("DISCOUNT")).append(": ").append(item.getSellingDiscountString(true, 0, "%", "")).append("\n");
			if(item.type == ItemType.PRODUCT) {
				if(item.costPrice != null) {
					b.append(ItemBundle.getString("COST_NET_PRICE")).append(": ").append(Format.getCurrencyFormat().format(item.costPrice.getNetPrice())).append(" ").append(Format.getCurrencySuffix()).append("\n");
					if(item.quantity != null) {
						// Sums are computed for the item's quantity, so an outward Item with
						// negative quantity yields negative sums.
						b.append(ItemBundle.getString("COST_NET_SUM")).append(": ").append(Format.getCurrencyFormat().format(item.costPrice.getNetSum(item.quantity))).append(" ").append(Format.getCurrencySuffix()).append("\n");
						if(item.costPrice.taxRate != null) {
							b.append(ItemBundle.getString("COST_TAX_SUM")).append(": ").append(Format.getCurrencyFormat().format(item.costPrice.getTaxSum(item.quantity))).append(" ").append(Format.getCurrencySuffix()).append("\n");
							b.append(ItemBundle.getString("COST_GROSS_SUM")).append(": ").append(Format.getCurrencyFormat().format(item.costPrice.getGrossSum(item.quantity))).append(" ").append(Format.getCurrencySuffix()).append("\n");
						}
					}
				}
				if(item.costPrice != null && item.costPrice.taxRate != null)
					b.append(ItemBundle.getString("COST_TAX_RATE")).append(": ").append(item.costPrice.taxRate.toFullString()).append("\n");
			}
			// sellingPrice is dereferenced without a null check. A null selling price throws, the
			// exception is only logged, and nothing is copied.
			if(item.sellingPrice.netPrice != null) {
				// Selling figures use the discounted net price and sums, not the list price.
				b.append(ItemBundle.getString("SELLING_UNIT_PRICE")).append(": ").append(Format.getCurrencyFormat().format(item.sellingPrice.getDiscountNetPrice())).append(" ").append(Format.getCurrencySuffix()).append("\n");
				if(item.quantity != null) {
					b.append(ItemBundle.getString("SELLING_NET_SUM")).append(": ").append(Format.getCurrencyFormat().format(item.sellingPrice.getDiscountNetSum(item.quantity))).append(" ").append(Format.getCurrencySuffix()).append("\n");
					if(item.sellingPrice.taxRate != null) {
						b.append(ItemBundle.getString("SELLING_TAX_SUM")).append(": ").append(Format.getCurrencyFormat().format(item.sellingPrice.getDiscountTaxSum(item.quantity))).append(" ").append(Format.getCurrencySuffix()).append("\n");
						b.append(ItemBundle.getString("SELLING_GROSS_SUM")).append(": ").append(Format.getCurrencyFormat().format(item.sellingPrice.getDiscountGrossSum(item.quantity))).append(" ").append(Format.getCurrencySuffix()).append("\n");
					}
				}
			}
			if(item.sellingPrice.taxRate != null)
				b.append(ItemBundle.getString("SELLING_TAX_RATE")).append(": ").append(item.sellingPrice.taxRate.toFullString()).append("\n");
			if((item instanceof Item) && ((Item) item).invoiceId != null)
				b.append(ItemBundle.getString("INVOICED")).append(": ").append(((Item) item).invoiceId == null ? ItemBundle.getString("NO") : ItemBundle.getString("YES")).append("\n");
			// Extra data-table columns are loaded by record id under "ITEM" or "MASTER_ITEM",
			// depending on the runtime class. Nameless or empty columns are skipped.
			DataTable tableData = new DataTable(new ItemDataTableSet());
			tableData.setRecordId(item.id);
			tableData.load(item instanceof Item ? "ITEM" : "MASTER_ITEM");
			for(DataColumn c : tableData.getColumns()) {
				String columnName = c.getColumnName();
				if(columnName == null || columnName.isEmpty())
					continue;
				String columnValue = c.getRenderedValue();
				if(columnValue == null || columnValue.isEmpty())
					continue;
				b.append(columnName).append(": ").append(columnValue).append("\n");
			}
			// The status bar confirms the copy only when every step succeeded.
			ClipboardTools.copyText(b.toString());
			StatusBar.getInstance().setInfoMessage(ItemBundle.getString("DATA_COPIED_TO_CLIPBOARD"));
		}
		catch(Exception e) {
			Log.error("Copy to clipboard as text.", e);
		}
	}
	
	/**
	 * Copy to clipboard (as HTML).
	 */
	public static void copyToClipboardAsHTML(MasterItem item) {
		// The HTML is rendered by a fresh ItemHTMLPage and wrapped in HTML tags for the clipboard.
		// There is no try/catch here, so errors reach the caller.
		ClipboardTools.copyHtml("<HTML>" + (new net.norvoto.ws.item.surface.user.ItemHTMLPage()).getSource(item) + "</HTML>");
		StatusBar.getInstance().setInfoMessage(ItemBundle.getString("DATA_COPIED_TO_CLIPBOARD"));
	}
	
	/**
	 * Print barcodes of master items.
	 */
	public static void printBarcodes(MasterItemBarcodeList barcodeList) {
		// The page and the side pane share the settings key "item.printout.barcode", so options
		// chosen in the pane match what the page prints.
		BarcodePDFPage printable = new BarcodePDFPage("item.printout.barcode", barcodeList);
		PDFPagePrinter pagePrinter = new PDFPagePrinter();
		pagePrinter.getToolBar().setPageSetupVisible(false);
		pagePrinter.setPrinter(printable);
		BarcodePDFSidepane sidePane = new BarcodePDFSidepane("item.printout.barcode", barcodeList);
		// The side pane is given the page printer so its changes can act on the shown pages.
		sidePane.setPrinter(pagePrinter);
		pagePrinter.addSidePane(sidePane, BorderLayout.WEST);
		pagePrinter.initialize();
		SuperDialog sd = new SuperDialog(pagePrinter);
		sd.setLogoVisible(false);
		sd.setButtonsVisible(false);
		sd.showDialog();
		pagePrinter.deinitialize();
	}
	
	/**
	 * Print barcodes of items.
	 */
	public static void printBarcodes(ItemBarcodeList barcodeList) {
		// Identical to the master-item overload. Only the list type differs, and that type picks
		// the overload at compile time.
		BarcodePDFPage printable = new BarcodePDFPage("item.printout.barcode", barcodeList);
		PDFPagePrinter pagePrinter = new PDFPagePrinter();
		pagePrinter.getToolBar().setPageSetupVisible(false);
		pagePrinter.setPrinter(printable);
		BarcodePDFSidepane sidePane = new BarcodePDFSidepane("item.printout.barcode", barcodeList);
		sidePane.setPrinter(pagePrinter);
		pagePrinter.addSidePane(sidePane, BorderLayout.WEST);
		pagePrinter.initialize();
		SuperDialog sd = new SuperDialog(pagePrinter);
		sd.setLogoVisible(false);
		sd.setButtonsVisible(false);
		sd.showDialog();
		pagePrinter.deinitialize();
	}
	
	/**
	 * Item settings.
	 */
	public static boolean changeSettings() {
		// Both the general change-settings authorization and the MODIFY_SETTINGS item privilege
		// must pass.
		if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().authorize(ItemPrivilege.MODIFY_SETTINGS).isAuthorized())
			return false;
		// WsConfig.simple selects the reduced settings dialog instead of the full one.
		if(WsConfig.simple) {
			SimpleItemSettingsDialog d = new SimpleItemSettingsDialog();
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			if(sd.showDialog()) {
				d.deinitialize();
				return true;
			}
		}
		else {
			ItemSettingsDialog d = new ItemSettingsDialog();
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			if(sd.showDialog()) {
				d.deinitialize();
				return true;
			}
		}
		// False means refused authorization or a cancelled dialog.
		return false;
	}
	
}
