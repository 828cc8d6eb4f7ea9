/*
 * Swing panel that holds an editable list of item rows in an ItemTablePanel and keeps stock limits
 * while rows are added, edited, removed and reordered. Rows come in from the SearchingCombo
 * chooser, from a master-item list dialog, or from a blank editor dialog, and each add or edit
 * passes through an AbstractItemEditor shown in a SuperDialog. The stock and starting maps cache
 * master records and loaded quantities, so getMaxQuantity can work out how much more may still go
 * out. Changes are reported to listeners as "add", "edit", "remove" and "dialog" actions. store()
 * writes connection, customer, invoice and row order onto the rows, then merges them with the
 * removed rows. initialize() must run before any list adds, because it loads the settings that
 * getMaxQuantity reads.
 */
package net.norvoto.ws.item.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.CommonComponentListener;
import net.norvoto.swings.CommonComponentListenerAdaptor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemSettings;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.item.surface.user.ItemTablePanel.COLUMNS;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.searching.SearchingCombo;
import net.norvoto.ws.units.TaxRate;

public class ItemListEditor extends JPanel implements Initializer, ActionListener, MouseListener, CommonComponentListener, ListSelectionListener {
	
	private static final ResourceBundle bundle = ItemBundle.getResource();
	
	/**
	 * Set in the finally block of initialize(), so a failed initialize is not retried until
	 * deinitialize() resets it.
	 */
	private boolean initialized = false;
	/**
	 * When false, rows that already have a connection cannot be edited, and remove is refused;
	 * addingEnabled can still allow adding and editing of new rows.
	 */
	private boolean editable = true;
	private boolean addingEnabled = true;
	private String notEditableMessage = bundle.getString("LIST_NOT_EDITABLE");
	/**
	 * When false, store() passes null instead of the removed rows, so removing a row only takes it
	 * out of the list and deletes nothing.
	 */
	private boolean deleteByRemove = true;
	/**
	 * Holds only rows that had an id, which are the rows already stored; store() hands them to
	 * mergeItems for deletion.
	 */
	private final ArrayList<Item> removed = new ArrayList<>();
	
	/**
	 * Outward rows carry negative quantities: addNewItem starts them at -1, and the stock maths
	 * negates them to get amounts taken out.
	 */
	private ItemDirection direction = ItemDirection.OUTWARD;
	private ItemState state = ItemState.NOT_COMPLETED;
	private ItemType type;
	
	private final ActionListenerSet actionListenerSet;
	/**
	 * Fixed tax and discount rates set with fix=true; each new or edited row gets them on both
	 * sellingPrice and price.
	 */
	private TaxRate sellingTaxRate;
	private BigDecimal sellingDiscountRate;
	/**
	 * Filled in as buyer on outward rows and as seller on inward rows, but only where that field
	 * is still empty.
	 */
	private Integer customerId = null;
	/**
	 * Read from the "item.editByAdding" setting in initialize(); when true, a row picked from the
	 * chooser or list opens the editor before it is added.
	 */
	private boolean editByAddToList;
	/**
	 * When true, "dialog" is fired just before each modal dialog opens, so listeners can react
	 * before it blocks.
	 */
	private boolean actionByDialog = false;
	/**
	 * When set, every added or edited row gets this worker's id and the editor's worker field is
	 * disabled.
	 */
	private User worker = null;
	private final CommonComponentListenerAdaptor componentListenerAdaptor = new CommonComponentListenerAdaptor(this);
	
	private ItemSettings settings;
	private final MasterItemTablePanel searchingTable;
	
	/**
	 * Master records by master id, loaded from the database on first need and reused for stock
	 * limits until clear().
	 */
	private Map<Integer, MasterItem> stock = new HashMap<Integer, MasterItem>();
	/**
	 * Quantity taken out per stored row id at load time (the row quantity negated), so only later
	 * changes count against stock.
	 */
	private Map<Integer, BigDecimal> starting = new HashMap<Integer, BigDecimal>();
	
	public ItemListEditor() {
		// Must come first, since table, chooser and the buttons are created there and the lines
		// below use them.
		initComponents();
		
		actionListenerSet = new ActionListenerSet(this);
		
		table.setSigned(false);
		// Standard JTable client property: a cell edit is committed when focus leaves the table,
		// so values are in place before they are read.
		table.getTable().putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.setAutoHidePageBar(true);
		table.getTable().setFillsViewportHeight(true);
		table.setFilterBarBlocked(true);
		table.setDatabaseSource(false);
		table.setStoreObjects(true);
		// Single selection is required, because edit, remove and the up/down buttons each act on
		// one selected row.
		table.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection changes drive updateButtonVisibility.
		table.getTable().getSelectionModel().addListSelectionListener(this);

		table.setDefaultVisibility(COLUMNS.INVOICE, false);

		setTableColumnDefaults();
		
		searchingTable = new MasterItemTablePanel();
		// The chooser's drop-down table hides stock control, cost and worker columns by default.
		searchingTable.setDefaultVisibility(MasterItemTablePanel.COLUMNS.STOCK_CONTROL, false);
		searchingTable.setDefaultVisibility(MasterItemTablePanel.COLUMNS.COST_NET_PRICE, false);
		searchingTable.setDefaultVisibility(MasterItemTablePanel.COLUMNS.WORKER, false);
		
		chooser.setTable(searchingTable);
		// Focus stays in the chooser after a pick, so several items can be entered one after
		// another.
		chooser.setTrasferFocusByAction(false);
		chooser.setTextWhenNotFocused(bundle.getString("SEARCHING_COMBO"));
		chooser.getActionListenerSet().addActionListener(this);
		
		new TextMenu(false, true, chooser);
		chooser.addMouseListener(this);
		
		// The adaptor sends double click, Enter and Delete on the table to mouseDoubleClicked,
		// enterKeyPressed and deleteKeyPressed.
		componentListenerAdaptor.addComponent(table.getTable());
		
		updateButtonVisibility();
	}
	
	@Override
	public void initialize() {
		if (!initialized) {
			try {
				// For example, a type with id 5 gives keys "item.listEditor.5" and
				// "item.chooser.5"; with no type, both keys carry no suffix.
				final String keySuffix = type == null ? "" : "." + type.getId();
				table.setKey("item.listEditor" + keySuffix);
				searchingTable.setType(type);
				searchingTable.setKey("item.chooser" + keySuffix);
				settings = SettingsLogic.get();
				
				// For outward lists with stock management on and negative stock off, the search
				// shows only masters with a positive or null quantity.
				if (ItemDirection.OUTWARD.equals(direction) && !settings.negativeStockEnabled && settings.stockManagement) {
					searchingTable.setFilter("(T.QUANTITY>0 OR T.QUANTITY IS NULL)");
				}
				
				if (type != null) {
					// Restricts the search to the configured item type.
					searchingTable.setExtraFilter("T.TYPE=" + type.getId());
				}
				
				editByAddToList = Settings.getInstance().get("item.editByAdding", true);
				
				chooser.initialize();
				table.initialize();
			} catch (Exception e) {
				Log.error("Initialize.", e);
			} finally {
				initialized = true;
			}
		}
	}
	
	/**
	 * Default column visibility only; the user's saved layout under the table key may still
	 * differ.
	 */
	private void setTableColumnDefaults() {
		table.setDefaultVisibility(COLUMNS.TYPE, true);
		table.setDefaultVisibility(COLUMNS.DIRECTION, false);
		table.setDefaultVisibility(COLUMNS.BARCODE, false);
		
		table.setDefaultVisibility(COLUMNS.BUYER, false);
		table.setDefaultVisibility(COLUMNS.SELLER, false);
		
		table.setDefaultVisibility(COLUMNS.WORKER, false);
		
		table.setDefaultVisibility(COLUMNS.NET_PRICE, false);
		table.setDefaultVisibility(COLUMNS.GROSS_PRICE, false);
		
		table.setDefaultVisibility(COLUMNS.CONNECTED_RECORD, false);
		table.setDefaultVisibility(COLUMNS.CONNECTED_RECORD_ID, false);
		
		table.setDefaultVisibility(COLUMNS.TIME, false);
	}
	
	@Override
	public void deinitialize() {
		// Does nothing unless initialize() ran before.
		if (initialized) {
			try {
				chooser.deinitialize();
				table.deinitialize();
			} finally {
				initialized = false;
			}
		}
	}

	/**
	 * Adds a single row without firing "add" and refreshes the table right away.
	 */
	public void addItem(final Item p) {
		addItem(p, false, true);
	}
	
	/**
	 * Sets this editor's direction on each row and refreshes only once after the loop, not once
	 * per row; no "add" event is fired.
	 */
	public void addItems(final Collection<Item> collection) {
		for (final Item p : collection) {
			p.direction = direction;
			addItem(p, false, false);
		}
		table.refresh();
	}
	
	public void setKey(final String key) {
		table.setKey(key);
	}
	
	public void setType(final ItemType type) {
		this.type = type;
	}
	
	public void setItemStateDefaultVisible(final boolean visible) {
		table.setDefaultVisibility(COLUMNS.STATE, visible);
	}
	
	/**
	 * Returns false when no item could be made from the master, when stock is used up, or on an
	 * error. It returns true otherwise, even if the user cancels the editor dialog.
	 */
	private boolean addItemFromListWithEdit(final MasterItem masterItem, final boolean outOfStockWarning) {
		try {
			Item item = ItemUserLogic.createItemFromMaster(masterItem, direction, outOfStockWarning);
			if (item == null) {
				return false;
			}
			item.state = state;
			if (sellingTaxRate != null) {
				item.sellingPrice.taxRate = sellingTaxRate;
				item.price.taxRate = sellingTaxRate;
			}
			if (sellingDiscountRate != null) {
				item.sellingPrice.discountRate = sellingDiscountRate;
				item.price.discountRate = sellingDiscountRate;
			}
			
			// Measured before the item is in the table, so newItem=true counts every existing row
			// of the same master against stock.
			BigDecimal maxQuantity = getMaxQuantity(item, true);
			if (maxQuantity != null) {
				if (maxQuantity.compareTo(BigDecimal.ZERO) <= 0) {
					Io.showWarningMessage(ItemBundle.getString("ADD_TO_LIST"), "<html>" + ItemBundle.getString("OUT_OF_STOCK_WARNING") + "<br><br><center>" + masterItem.name + "</center></html>");
					return false;
				} else {
					// Quantities are negative here, so taking the larger value caps how much goes
					// out. For example, quantity -5 with a maximum of 3 gives max(-5, -3) = -3.
					item.quantity = item.quantity.max(maxQuantity.negate());
				}
			}

			// With editing on adds, the row is added only if the dialog is confirmed; with it off,
			// the row goes straight in.
			if (editByAddToList) {
				final AbstractItemEditor d = AbstractItemEditor.create(false, type);
				d.initialize();
				if (worker != null) {
					d.setWorkerEnabled(false);
					item.workerId = worker.getId();
				}
				d.setItem(item, type, false, masterItem.stockControl);
				d.fillLists();
				d.setMaximumQuantity(maxQuantity);
				final SuperDialog sd = new SuperDialog(d);
				sd.setButtonsVisible(false);
				sd.setTitle(bundle.getString("ADD_PRODUCT"));
				
				if (actionByDialog) {
					actionListenerSet.fireActionPerformed("dialog");
				}
				if (sd.showDialog()) {
					item = d.getItem();
					addItem(item, true, true);
					// The editor can also write the edited values back to the master record.
					if (d.isMasterUpdatePressed()) {
						ItemLogic.updateMaster(item);
					}
				}
				// Called on confirm and on cancel alike.
				d.deinitialize();
			} else {
				addItem(item, true, true);
			}
			return true;
		} catch(final Exception e) {
			Log.error("Add item from list.", e);
			return false;
		}
	}
	
	/**
	 * Builds a blank row from the chooser text and the current direction, state, tax and discount,
	 * and opens the editor in new-item mode with the item number check on.
	 */
	private void addNewItem() {
		try {
			final AbstractItemEditor d = AbstractItemEditor.create(false, type);
			d.setItemNumberCheckEnabled(true);
			Item item = new Item();
			item.quantity = direction == ItemDirection.OUTWARD ? BigDecimal.ONE.negate() : BigDecimal.ONE;
			item.name = chooser.getTextValue();
			item.direction = direction;
			// With no type set, new rows default to PRODUCT.
			item.type = type == null ? ItemType.PRODUCT : type;
			item.state = state;
			if (sellingTaxRate != null) {
				item.sellingPrice.taxRate = sellingTaxRate;
				item.price.taxRate = sellingTaxRate;
			}
			if (sellingDiscountRate != null) {
				item.sellingPrice.discountRate = sellingDiscountRate;
				item.price.discountRate = sellingDiscountRate;
			}
			
			d.initialize();
			if (worker != null) {
				d.setWorkerEnabled(false);
			}
			d.setItem(item, type, true, true);
			d.fillLists();
			final SuperDialog sd = new SuperDialog(d);
			sd.setButtonsVisible(false);
			sd.setTitle(bundle.getString("CREATE_PRODUCT"));
			
			if (actionByDialog) {
				actionListenerSet.fireActionPerformed("dialog");
			}
			if (sd.showDialog()) {
				item = d.getItem();
				addItem(item, true, true);
			}
			d.deinitialize();
		} catch (final Exception e) {
			Log.error("Add new item.", e);
		}
	}
	
	/**
	 * Asks for confirmation first; only rows with an id are kept for deletion, and a never-stored
	 * row just disappears.
	 */
	private void removeItem(final Item item) {
		if (Io.showQuestionDialog(bundle.getString("REMOVE_FROM_LIST"), bundle.getString("REMOVE_FROM_LIST_QUESTION"))) {
			if (item.id != null) {
				removed.add(item);
			}
			removeItemFromTable(item);
			actionListenerSet.fireActionPerformed("remove");
		}
	}
	
	/**
	 * Rows with no connection stay editable even when editable is false, which lets rows added
	 * under addingEnabled still be changed.
	 */
	private void editItem(final Item i) {
		try {
			if (i == null) {
				return;
			}
			if (!editable && i.connection != null) {
				Io.showInfoMessage(bundle.getString("EDIT"), bundle.getString("NOT_EDITABLE"));
				return;
			}
			
			final AbstractItemEditor d = AbstractItemEditor.create(false, type);
			d.initialize();
			if (worker != null) {
				d.setWorkerEnabled(false);
				// Worker, tax and discount are written onto the original row before the dialog
				// opens, so they remain even if the dialog is cancelled.
				i.workerId = worker.getId();
			}
			if (sellingTaxRate != null) {
				i.sellingPrice.taxRate = sellingTaxRate;
				i.price.taxRate = sellingTaxRate;
			}
			if (sellingDiscountRate != null) {
				i.sellingPrice.discountRate = sellingDiscountRate;
				i.price.discountRate = sellingDiscountRate;
			}
			d.setItem(i, type, false, true);
			d.fillLists();
			// newItem=false leaves this row out of the sum, so its own quantity does not reduce
			// its own limit.
			d.setMaximumQuantity(getMaxQuantity(i, false));
			final SuperDialog sd = new SuperDialog(d);
			sd.setButtonsVisible(false);
			
			if (actionByDialog) {
				actionListenerSet.fireActionPerformed("dialog");
			}
			if (sd.showDialog()) {
				final Item editedItem = d.getItem();
				replaceItemInTable(i, editedItem);
				if (d.isMasterUpdatePressed()) {
					ItemLogic.updateMaster(editedItem);
				}
				table.refill();
				actionListenerSet.fireActionPerformed("edit");
				// Deferred so the row is selected and the chooser gets focus only after the refill
				// has been processed.
				SwingUtilities.invokeLater(() -> {
					table.selectObject(editedItem);
					chooser.requestFocusInWindow();
				});
			}
			d.deinitialize();
		} catch(final Exception e) {
			Log.error("Edit item.", e);
		}
	}
	
	/**
	 * Returns null (no limit) when the row has no master, the master cannot be loaded, the
	 * direction is inward, the master has no stock control, or negative stock is allowed.
	 * Otherwise it subtracts each matching row's change since load from the master quantity and
	 * clamps the result at zero. For example: stock 10, a loaded row now at -5 that started at 3
	 * counts 5-3=2, a new row at -2 counts 2, so 10-2-2=6 may still go out.
	 */
	private BigDecimal getMaxQuantity(final Item addedItem, final boolean newItem) {
		if (addedItem.masterItemId == null) {
			return null;
		}
		MasterItem baseStock = stock.get(addedItem.masterItemId);
		if (baseStock == null) {
			baseStock = new MasterItem();
			baseStock.id = addedItem.masterItemId;
			Database.getInstance().getEntityHandler().load(baseStock);
			// The load leaves id null when nothing was found, so no limit applies.
			if (baseStock.id == null) {
				return null;
			}
			stock.put(baseStock.id, baseStock);
		}
		if (!ItemDirection.INWARD.equals(direction) && baseStock.stockControl && !settings.negativeStockEnabled) {
			BigDecimal max = baseStock.quantity;
			for (final Item item : table.getObjects()) {
				// Matching is by master id; the reference check leaves out the row being edited,
				// and newItem=true counts all rows.
				if (Objects.equals(item.masterItemId, addedItem.masterItemId) && (newItem || item != addedItem)) {
					BigDecimal startingQuantity = starting.get(item.id);
					// Rows without a starting entry, meaning never-stored rows, count their whole
					// quantity.
					startingQuantity = startingQuantity == null ? BigDecimal.ZERO : startingQuantity;
					max = max.subtract(item.quantity.negate().subtract(startingQuantity));
				}
			}
			return max.max(BigDecimal.ZERO);
		}
		return null;
	}
	
	/**
	 * A single pick goes through the normal edit path. With several picks, each row is added
	 * directly with no editor and no quantity cap, and rows out of stock are skipped without a
	 * warning. One "add" is fired after the loop, even if nothing was added.
	 */
	private void showList() {
		try {
			final MasterItemListDialog d = new MasterItemListDialog();
			d.setOnlyPositiveStockShown(direction == ItemDirection.OUTWARD && !settings.negativeStockEnabled);
			if (type != null) {
				d.setType(type);
			}
			// Shares the chooser table's reserved quantities with the dialog's table.
			d.getTable().setReserved(searchingTable.getReserved());
			d.initialize();
			final SuperDialog sd = new SuperDialog(d);
			if (actionByDialog) {
				actionListenerSet.fireActionPerformed("dialog");
			}
			if (sd.showDialog()) {
				final List<MasterItem> selectedMasterItems = d.getSelectedItems();
				if (selectedMasterItems.size() == 1) {
					final MasterItem p = selectedMasterItems.get(0);
					if (p != null) {
						addItemFromListWithEdit(p, false);
					}
				} else {
					for (final MasterItem masterItem : selectedMasterItems) {
						final Item item;
						item = ItemUserLogic.createItemFromMaster(masterItem, direction, false);
						if (item == null) {
							continue;
						}
						if (masterItem.stockControl) {
							BigDecimal maxQuantity = getMaxQuantity(item, true);
							if (maxQuantity != null && maxQuantity.compareTo(BigDecimal.ZERO) <= 0) {
								continue;
							}
						}
						item.state = state;
						if (sellingTaxRate != null) {
							item.sellingPrice.taxRate = sellingTaxRate;
							item.price.taxRate = sellingTaxRate;
						}
						if (sellingDiscountRate != null) {
							item.sellingPrice.discountRate = sellingDiscountRate;
							item.price.discountRate = sellingDiscountRate;
						}
						addItem(item, false, true);
					}
					actionListenerSet.fireActionPerformed("add");
				}
			}
			d.deinitialize();
		} catch(final Exception ex) {
			Log.error("Show list dialog.", ex);
		}
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		// A picked MasterItem is added with the out-of-stock warning on. Free text that is not
		// empty opens the new-item editor with that text as the name. The chooser is then reset in
		// both cases.
		if (e.getSource() == chooser) {
			Object selectedObject = chooser.getSelectedItem();
			if (selectedObject instanceof MasterItem) {
				addItemFromListWithEdit((MasterItem) selectedObject, true);
				// Refills the chooser's table after the add.
				chooser.getTable().refill();
			} else if (selectedObject instanceof String && !StringUtils.isNullOrEmpty((String) selectedObject)) {
				addNewItem();
			}
			chooser.setSelectedItem(null);
		}
	}
	
	/**
	 * Only rows not yet COMPLETED are changed and marked modified; an error is logged and stops
	 * the loop early.
	 */
	public void setAllDone() {
		try {
			for (final Item item : table.getObjects()) {
				if (!ItemState.COMPLETED.equals(item.state)) {
					item.state = ItemState.COMPLETED;
					item.setModified(true);
				}
			}
		} catch(final Exception e) {
			Log.error("Set services done.", e);
		}
	}
	
	/**
	 * Also drops cached masters, starting quantities and removed items so limits are recomputed
	 * and nothing is deleted for the next load.
	 */
	public void clear() {
		table.clear();
		removed.clear();
		stock.clear();
		starting.clear();
	}
	
	/**
	 * Loaded rows go in through addItemToTable, not addItem, so they are not marked modified and
	 * no customer or worker is stamped on them; their starting quantities are recorded.
	 */
	public void load(final RecordConnection c) {
		clear();
		final List<Item> items = ItemLogic.loadList(c);
		for (final Item item : items) {
			addItemToTable(item);
		}
		table.refresh();
	}
	
	/**
	 * Called for every row put in the table, loaded or new; only rows with an id get a starting
	 * entry.
	 */
	private void addItemQuantityInfo(final Item item) {
		if (item.masterItemId != null) {
			if (item.id != null) {
				starting.put(item.id, item.quantity.negate());
			}
			if (!stock.containsKey(item.masterItemId)) {
				final MasterItem master = new MasterItem();
				master.id = item.masterItemId;
				Database.getInstance().getEntityHandler().load(master);
				stock.put(master.id, master);
			}
		}
	}

	/**
	 * Keeps the starting map in step with the rows in the table.
	 */
	private void removeItemQuantityInfo(final Item item) {
		starting.remove(item.id);
	}
	
	public void load(final RecordConnection c, final ItemType type) {
		clear();
		List<Item> items = ItemLogic.loadListForConnectionAndType(c, type);
		for (final Item p : items) {
			addItemToTable(p);
		}
		table.refresh();
	}
	
	public void loadForInvoice(final Integer invoiceId) {
		clear();
		final List<Item> items = ItemLogic.loadListForInvoice(invoiceId);
		for (final Item p : items) {
			addItemToTable(p);
		}
		table.refresh();
	}
	
	public void store(final RecordConnection connection, final Integer customerId) {
		store(connection, customerId, null);
	}

	/**
	 * Uses the displayed sort order, so row order as shown becomes the stored ordering.
	 */
	public void store(final RecordConnection connection, final Integer customerId, final Integer invoiceId) {
		final List<Item> itemsToUpdate = table.getSortedObjects();
		updateItems(itemsToUpdate, connection, customerId, invoiceId);
		final List<Item> itemsToDelete = deleteByRemove ? removed : null;
		ItemUserLogic.mergeItems(itemsToUpdate, itemsToDelete);
	}
	
	/**
	 * Connection and invoice are filled only where empty, while the customer is set on every row.
	 * A row is marked modified only when its position changed. For example, moving the third row
	 * up gives it ordering 1 and the one it passed ordering 2.
	 */
	private void updateItems(final List<Item> itemsToUpdate, final RecordConnection connection, final Integer customerId, final Integer invoiceId) {
		short i = 0;
		for (final Item item: itemsToUpdate) {
			if (item.connection == null) {
				item.connection = connection;
			}
			if (item.invoiceId == null) {
				item.invoiceId = invoiceId;
			}
			item.setCustomerId(customerId);
			
			if (item.ordering != i) {
				item.ordering = i;
				item.setModified(true);
			}
			
			i++;
		}
	}

	public ArrayList<Item> getList() {
		return table.getObjects();
	}
	
	public int getItemCount() {
		return table.getRecordCount();
	}

	/**
	 * Skips rows whose value is null. An error is logged and the sum gathered so far is returned;
	 * getTaxSum and getGrossSum follow the same pattern.
	 */
	public BigDecimal getNetSum() {
		BigDecimal sum = BigDecimal.ZERO;
		try {
			for (final Item item : table.getObjects()) {
				final BigDecimal p = item.getDiscountNetSumChange();
				if (p != null) {
					sum = sum.add(p);
				}
			}
		} catch(final Exception e) {
			Log.error("Calc selling net sum.", e);
		}
		return sum;
	}
	
	public BigDecimal getTaxSum() {
		BigDecimal sum = BigDecimal.ZERO;
		try {
			for (final Item item : table.getObjects()) {
				final BigDecimal p = item.getDiscountTaxSumChange();
				if (p != null) {
					sum = sum.add(p);
				}
			}
		} catch(final Exception e) {
			Log.error("Calc selling tax sum.", e);
		}
		return sum;
	}
	
	public BigDecimal getGrossSum() {
		BigDecimal sum = BigDecimal.ZERO;
		try {
			for (final Item item : table.getObjects()) {
				final BigDecimal p = item.getDiscountGrossSumChange();
				if (p != null) {
					sum = sum.add(p);
				}
			}
		} catch(final Exception e) {
			Log.error("Calc selling gross sum.", e);
		}
		return sum;
	}
	
	/**
	 * Gross sum minus the sum of cost gross values; errors here are not caught.
	 */
	public BigDecimal getProfitSum() {
		BigDecimal costSum = BigDecimal.ZERO;
		for (final Item item : table.getObjects()) {
			final BigDecimal p = item.getCostGrossSumChange();
			if (p != null) {
				costSum = costSum.add(p);
			}
		}
		return getGrossSum().subtract(costSum);
	}
	
	/**
	 * Returns the tax rate shared by all rows, or null when the list is empty or any two rows
	 * differ. For example, rates A, A, B give null.
	 */
	public TaxRate getTaxRate() {
		TaxRate rate = null;
		for (final Item item : table.getObjects()) {
			if (rate == null) {
				rate = item.price.taxRate;
			} else {
				if (!rate.equals(item.price.taxRate)) {
					return null;
				}
			}
		}
		return rate;
	}
	
	/**
	 * Also rewrites the direction of every existing row and marks each one modified.
	 */
	public void setDirection(final ItemDirection direction) {
		this.direction = direction;
		for (final Item p : table.getObjects()) {
			p.direction = direction;
			p.setModified(true);
		}
	}
	
	/**
	 * Affects only rows added later; setState(ItemState) also rewrites existing rows.
	 */
	public void setStateForNewItems(final ItemState state) {
		this.state = state;
	}
	
	public void setState(final ItemState state) {
		this.state = state;
		for (final Item p : table.getObjects()) {
			p.state = state;
			p.setModified(true);
		}
	}
	
	public void setTransactionTime(final Date takeoutTime) {
		for (final Item p : table.getObjects()) {
			p.transactionTime = takeoutTime;
			p.setModified(true);
		}
	}
	
	/**
	 * updateAll=true stamps the worker on every existing row, and a null worker clears it; the new
	 * worker is stamped on later rows in either case.
	 */
	public void setWorker(final User worker, final boolean updateAll) {
		this.worker = worker;
		if (updateAll) {
			for (final Item p : table.getObjects()) {
				p.workerId = worker == null ? null : worker.getId();
				p.setModified(true);
			}
		}
		table.refill();
	}
	
	/**
	 * b opens everything. adding alone keeps the chooser, list and add buttons and allows editing
	 * of rows with no connection. When editing is off, sorting is disabled and rows are shown by
	 * their stored ORDERING field.
	 */
	public void setEditable(final boolean b, final boolean adding) {
		editable = b;
		addingEnabled = b || adding;
		menuPanel.setVisible(b || adding);
		table.setType(!b && !adding ? 3 : 2);
		if (editable) {
			table.getTable().setSortingEnabled(true);
			table.setFixOrderField(null);
		} else {
			table.getTable().setSortingEnabled(false);
			table.setFixOrderField("ORDERING");
		}
		list.setVisible(b || adding);
		add.setVisible(b || adding);
		updateButtonVisibility();
	}
	
	public void setEditable(final boolean b) {
		setEditable(b, false);
	}

	/**
	 * Stamps the customer as buyer for outward rows or seller for inward rows only if still empty,
	 * while the worker always overrides. Then it inserts the row, optionally fires "add" and
	 * refreshes, and selects the new row.
	 */
	private void addItem(final Item p, final boolean action, final boolean refresh) {
		p.setModified(true);
		if (ItemDirection.OUTWARD.equals(direction) && p.buyerId == null) {
			p.buyerId = customerId;
		} else if (ItemDirection.INWARD.equals(direction) && p.sellerId == null) {
			p.sellerId = customerId;
		}
		if (worker != null) {
			p.workerId = worker.getId();
		}
		
		addItemToTable(p);
		if (action) {
			actionListenerSet.fireActionPerformed("add");
		}
		
		if (refresh) {
			table.refresh();
		}
		
		table.selectObject(p);
	}
	
	private void addItemToTable(final Item item) {
		table.addObject(item, false);
		
		// Only rows not stored yet reserve quantity in the chooser's table; stored rows do not.
		if (item.id == null) {
			searchingTable.reserveQuantity(item);
		}
		
		addItemQuantityInfo(item);
	}

	private void removeItemFromTable(final Item item) {
		table.removeObject(item);
		
		if (item.id == null) {
			searchingTable.releaseQuantity(item);
		}
		
		removeItemQuantityInfo(item);
	}
	
	/**
	 * Applies the same customer and worker stamping as addItem, then moves any reservation from
	 * the old row object to the new one.
	 */
	private void replaceItemInTable(final Item oldItem, final Item newItem) {
		newItem.setModified(true);
		if (ItemDirection.OUTWARD.equals(direction) && newItem.buyerId == null) {
			newItem.buyerId = customerId;
		} else if (ItemDirection.INWARD.equals(direction) && newItem.sellerId == null) {
			newItem.sellerId = customerId;
		}
		if (worker != null) {
			newItem.workerId = worker.getId();
		}
		
		table.replaceObject(oldItem, newItem);
		
		if (oldItem.id == null) {
			searchingTable.releaseQuantity(oldItem);
		}
		if (newItem.id == null) {
			searchingTable.reserveQuantity(newItem);
		}
	}
	
	public void setNotEditableMessage(final String notEditableMessage) {
		this.notEditableMessage = notEditableMessage;
	}
	
	/**
	 * fix=false still applies t to existing rows but does not keep it for new ones; a null t
	 * leaves existing rows untouched.
	 */
	public void setSellingTaxRate(final TaxRate t, final boolean fix) {
		sellingTaxRate = fix ? t : null;
		if (t != null) {
			for (final Item item : table.getObjects()) {
				item.sellingPrice.taxRate = t;
				item.price.taxRate = t;
				item.setModified(true);
			}
			table.refill();
		}
	}
	
	/**
	 * A null rate is applied as zero to existing rows. Deposit rows keep their own discount.
	 */
	public void setSellingDiscountRate(BigDecimal d, final boolean fix) {
		sellingDiscountRate = fix ? d : null;
		d = d == null ? BigDecimal.ZERO : d;
		if (d != null) {
			for (final Item item : table.getObjects()) {
				if (!item.deposit) {
					item.sellingPrice.discountRate = d;
					item.price.discountRate = d;
					item.setModified(true);
				}
			}
			table.refill();
		}
	}
	
	/**
	 * Marks every row modified as well; setCancelled does the same flag change without marking
	 * rows modified.
	 */
	public void setState(final boolean cancelled) {
		for (final Item p : table.getObjects()) {
			p.cancelled = cancelled;
			p.setModified(true);
		}
	}
	
	public void setDeleteByRemove(final boolean deleteByRemove) {
		this.deleteByRemove = deleteByRemove;
	}
	
	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}
	
	@Override
	public boolean requestFocusInWindow() {
		return chooser.requestFocusInWindow();
	}

	@Override
	public void mouseRightClicked(MouseEvent e) {
		
	}

	/**
	 * Double click, Enter and Delete arrive from the table through componentListenerAdaptor and go
	 * through the same permission checks as the buttons.
	 */
	@Override
	public void mouseDoubleClicked(MouseEvent e) {
		editActionPerformed(null);
	}
	
	@Override
	public void enterKeyPressed(KeyEvent e) {
		editActionPerformed(null);
	}
	
	@Override
	public void deleteKeyPressed(KeyEvent e) {
		removeActionPerformed(null);
	}
	
	@Override
	public void contextKeyPressed(final KeyEvent e, final Point p) {
		
	}
	
	/**
	 * Listens on the chooser: a double click while its text is empty opens the list dialog.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (chooser.getTextValue().isEmpty()) {
			if (e.getClickCount() > 1) {
				listActionPerformed(null);
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	public void setActionByDialog(final boolean actionByDialog) {
		this.actionByDialog = actionByDialog;
	}

	/**
	 * Rewrites buyer on outward rows or seller on inward rows, marking only the rows whose value
	 * actually changes.
	 */
	public void setCustomerId(final Integer customerId) {
		this.customerId = customerId;
		for (final Item p : table.getObjects()) {
			if (ItemDirection.INWARD.equals(direction)) {
				if (!Objects.equals(p.sellerId, customerId)) {
					p.setModified(true);
					p.sellerId = customerId;
				}
			} else if (ItemDirection.OUTWARD.equals(direction)) {
				if (!Objects.equals(p.buyerId, customerId)) {
					p.setModified(true);
					p.buyerId = customerId;
				}
			}
		}
		table.refill();
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		updateButtonVisibility();
	}
	
	/**
	 * Up is enabled when the selection is not the first row, and down when it is not the last. For
	 * example, with 3 rows and row 2 selected, down is disabled; with no selection, the row index
	 * is -1 and up is disabled.
	 */
	private void updateButtonVisibility() {
		boolean hasSelection = table.getTable().getSelectedRowCount() > 0;

		edit.setVisible(hasSelection && editable);
		remove.setVisible(hasSelection && editable);
		
		int selectedRow = table.getTable().getSelectedRow();
		up.setVisible(hasSelection);
		up.setEnabled(selectedRow > 0);
		down.setVisible(hasSelection);
		down.setEnabled(selectedRow < table.getRecordCount() - 1);
	}

	public ItemTablePanel getTable() {
		return table;
	}
	
	public MasterItemTablePanel getSearchingTable() {
		return searchingTable;
	}

	public void setCancelled(final boolean cancelled) {
		for (final Item item : table.getObjects()) {
			item.cancelled = cancelled;
		}
	}
	
	/**
	 * When a sort column is active, it writes the displayed order into ordering, drops the sort,
	 * reloads the rows in that order and restores the selection, so up and down move rows within
	 * what the user sees.
	 */
	private void clearShorting() {
		if (table.getTable().getSettings().getSortedColumn() > -1) {
			int selected = table.getTable().getSelectedRow();
			final ArrayList<Item> sortedObjects = table.getSortedObjects();
			short i = 0;
			for (final Item item : sortedObjects) {
				item.ordering = i++;
			}
			table.getTable().clearSorting();
			table.setObjects(sortedObjects);
			table.getTable().getSelectionModel().setSelectionInterval(selected, selected);
			table.revalidate();
			table.repaint();
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Chooser sits at grid column 0 and takes the spare width; the toolbar of six buttons sits
        // at column 1, all above the table.
        java.awt.GridBagConstraints gridBagConstraints;

        menuPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        list = new javax.swing.JButton();
        add = new javax.swing.JButton();
        edit = new javax.swing.JButton();
        remove = new javax.swing.JButton();
        up = new javax.swing.JButton();
        down = new javax.swing.JButton();
        chooser = new SearchingCombo();
        table = new ItemTablePanel();

        setLayout(new java.awt.BorderLayout());

        menuPanel.setLayout(new java.awt.GridBagLayout());

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);

        list.setIcon(TangoIcon.get("actions/table", 22));
        list.setToolTipText(net.norvoto.ws.item.surface.user.ItemListEditor.bundle.getString("STOCK_TITLE")); // NOI18N
        list.setFocusable(false);
        list.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        list.setMaximumSize(new java.awt.Dimension(1000, 1000));
        list.setMinimumSize(new java.awt.Dimension(32, 32));
        list.setPreferredSize(new java.awt.Dimension(32, 32));
        list.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        list.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                listActionPerformed(evt);
            }
        });
        toolBar.add(list);

        add.setIcon(OnebitIcon.get("onebit_31", 22));
        add.setToolTipText(net.norvoto.ws.item.surface.user.ItemListEditor.bundle.getString("NEW")); // NOI18N
        add.setFocusable(false);
        add.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        add.setMaximumSize(new java.awt.Dimension(1000, 1000));
        add.setMinimumSize(new java.awt.Dimension(32, 32));
        add.setPreferredSize(new java.awt.Dimension(32, 32));
        add.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        toolBar.add(add);

        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText(net.norvoto.ws.item.surface.user.ItemListEditor.bundle.getString("EDIT")); // NOI18N
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        edit.setMaximumSize(new java.awt.Dimension(1000, 1000));
        edit.setMinimumSize(new java.awt.Dimension(32, 32));
        edit.setPreferredSize(new java.awt.Dimension(32, 32));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        remove.setIcon(OnebitIcon.get("onebit_33", 22));
        remove.setToolTipText(net.norvoto.ws.item.surface.user.ItemListEditor.bundle.getString("CLEAR_SELECTION")); // NOI18N
        remove.setFocusable(false);
        remove.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        remove.setMaximumSize(new java.awt.Dimension(1000, 1000));
        remove.setMinimumSize(new java.awt.Dimension(32, 32));
        remove.setPreferredSize(new java.awt.Dimension(32, 32));
        remove.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        remove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeActionPerformed(evt);
            }
        });
        toolBar.add(remove);

        up.setIcon(TangoIcon.get("actions/go-up", 22));
        up.setToolTipText(net.norvoto.ws.item.surface.user.ItemListEditor.bundle.getString("MOVE_UP")); // NOI18N
        up.setFocusable(false);
        up.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        up.setMaximumSize(new java.awt.Dimension(1000, 1000));
        up.setMinimumSize(new java.awt.Dimension(32, 32));
        up.setPreferredSize(new java.awt.Dimension(32, 32));
        up.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        up.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                upActionPerformed(evt);
            }
        });
        toolBar.add(up);

        down.setIcon(TangoIcon.get("actions/go-down", 22));
        down.setToolTipText(net.norvoto.ws.item.surface.user.ItemListEditor.bundle.getString("MOVE_DOWN")); // NOI18N
        down.setFocusable(false);
        down.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        down.setMaximumSize(new java.awt.Dimension(1000, 1000));
        down.setMinimumSize(new java.awt.Dimension(32, 32));
        down.setPreferredSize(new java.awt.Dimension(32, 32));
        down.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        down.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                downActionPerformed(evt);
            }
        });
        toolBar.add(down);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        menuPanel.add(toolBar, gridBagConstraints);

        chooser.setFont(chooser.getFont().deriveFont(chooser.getFont().getSize()+1f));
        chooser.setMinimumSize(new java.awt.Dimension(10, 30));
        chooser.setPreferredSize(new java.awt.Dimension(10, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        menuPanel.add(chooser, gridBagConstraints);

        add(menuPanel, java.awt.BorderLayout.NORTH);

        add(table, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

	private void removeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeActionPerformed
		// Remove is refused whenever editable is false, even if adding is allowed.
		if (!editable) {
			Io.showInfoMessage(bundle.getString("DELETE_FROM_LIST"), notEditableMessage);
			return;
		}
		Item item = table.getSelectedObject();
		if (item == null) {
			Io.showInfoMessage(bundle.getString("DELETE"), bundle.getString("SELECT_FOR_DELETE"));
			return;
		}
		removeItem(item);
	}//GEN-LAST:event_removeActionPerformed

	private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
		// Allowed when either editing or adding is on; editItem then refuses rows that already
		// have a connection.
		if (!editable && !addingEnabled) {
			Io.showInfoMessage(bundle.getString("EDIT"), notEditableMessage);			
			return;
		}
		final Item item = table.getSelectedObject();
		if (item == null) {
			Io.showInfoMessage(bundle.getString("EDIT"), bundle.getString("SELECT_FOR_EDIT"));
			return;
		}
		editItem(item);
	}//GEN-LAST:event_editActionPerformed

	private void listActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_listActionPerformed
		if (!editable && !addingEnabled) {
			return;
		}
		showList();
	}//GEN-LAST:event_listActionPerformed

	/**
	 * Clears the chooser after the dialog, whether a row was added or not.
	 */
	private void addActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
		if (editable || addingEnabled) {
			addNewItem();
			chooser.setSelectedItem(null);
		}
	}//GEN-LAST:event_addActionPerformed

	private void upActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_upActionPerformed
		// Sorting has to be frozen first, or selectedUp would move the row in a different order
		// from the one shown.
		clearShorting();
		table.selectedUp();
	}//GEN-LAST:event_upActionPerformed

	private void downActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_downActionPerformed
		clearShorting();
		table.selectedDown();
	}//GEN-LAST:event_downActionPerformed


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton add;
	/**
	 * Searches master items through searchingTable; its action events are handled in
	 * actionPerformed.
	 */
	private net.norvoto.ws.table.searching.SearchingCombo chooser;
	private javax.swing.JButton down;
	private javax.swing.JButton edit;
	private javax.swing.JButton list;
	private javax.swing.JPanel menuPanel;
	private javax.swing.JButton remove;
	/**
	 * Holds the Item rows in memory; everything that reads or changes rows goes through its object
	 * list.
	 */
	protected ItemTablePanel table;
	private javax.swing.JToolBar toolBar;
	private javax.swing.JButton up;
	// End of variables declaration//GEN-END:variables
	
}
