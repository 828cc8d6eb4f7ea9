/*
 * Swing editor panel for a service entry that works in two modes: editing a catalog master record,
 * or editing one line item that may be linked to a master. setMasterItem or setItem copies an
 * object into the combos and the quantity, price and discount editors. The user edits the values,
 * and action(true) checks them. getMasterItem or getItem then builds a fresh object from the
 * edited values. initialize must run before setItem and before action's item number check, because
 * both read the settings that initialize loads. Price and quantity changes come back through
 * actionPerformed, which keeps the discount editor's base amount in step.
 */
package net.norvoto.ws.item.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.database.MasterItemTable;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.MassItemLogic;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemSettings;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.DiscountEditor;
import net.norvoto.ws.units.PriceEditor;
import net.norvoto.ws.units.QuantityEditor;
import net.norvoto.ws.units.TaxRate;

/**
 * Works as its own ActionListener so it can react to events from the price and quantity editors,
 * and it re-fires keyboard events through its own listener set.
 */
public final class SimpleServiceEditorDialog extends AbstractItemEditor
		implements ActionListener {

	private static final ResourceBundle bundle = ItemBundle.getResource();
	/**
	 * Holds the object last loaded, either a MasterItem or an Item. getItem casts it to Item, and
	 * action uses instanceof to tell the two cases apart.
	 */
	private MasterItem originalItem;
	/**
	 * True when the loaded object is a master record or is linked to one. formFocusGained uses it
	 * to decide whether focus starts on OK or on the name field.
	 */
	private boolean masterSet = false;
	/**
	 * Kept from the loaded object and written back unchanged. No field in this panel edits it.
	 */
	private BigDecimal storedQuantity;
	private boolean storeStateEnabled = true;
	private final ActionListenerSet actionListenerSet;
	private ItemSettings settings;
	private ItemUserSettings userSettings;
	/**
	 * When false, which is the default, action skips the duplicate item number lookup entirely.
	 */
	private boolean itemNumberCheckEnabled = false;
	/**
	 * Read by updateDiscount to choose between the line's gross sum and the single gross price as
	 * the discount base.
	 */
	private boolean sumEnabled = true;
	/**
	 * Stays null when the configured margin rate is exactly zero, so null is the only zero value
	 * it can hold.
	 */
	private BigDecimal defaultMarginRate = null;
	/**
	 * Fixed at construction. True hides the quantity and the sums, because a master record has no
	 * line quantity.
	 */
	private final boolean masterMode;
	/**
	 * Defaults to OUTWARD until setItem replaces it. It controls whether the quantity sign is
	 * flipped and whether commissions are shown.
	 */
	private ItemDirection direction = ItemDirection.OUTWARD;
	private boolean masterUpdateEnabled = true;
	/**
	 * Holds the answer from the master-update question. Plain OK and Cancel reset it to false, so
	 * it is true only after the second OK button is used and the question is confirmed.
	 */
	private boolean masterUpdatePressed = false;
	private final DecimalFormat percentFormat = new DecimalFormat("0");

	private JButton cancel;
	private JComboBox classificationNumber;
	private JLabel classificationNumberLabel;
	private JComboBox code;
	private JLabel denominationLabel;
	private DiscountEditor discount;
	private JLabel discountLabel;
	private JPanel footPanel;
	private JLabel identifierLabel;
	private JCheckBox intermediatedService;
	private JComboBox itemNumber;
	private JLabel itemNumberLabel;
	private JComboBox name;
	private JPanel namePanel;
	private JButton ok;
	private JButton okAndUpdateMaster;
	private QuantityEditor quantity;
	private JLabel quantityLabel;
	private JPanel quantityPanel;
	private PriceEditor sellingPrice;
	private JLabel sellingPriceLabel;

	public SimpleServiceEditorDialog() {
		// The no-argument form opens the editor in master mode.
		this(true);
	}

	public SimpleServiceEditorDialog(boolean masterMode) {
		this.masterMode = masterMode;
		// Must run first: every component field is null until initComponents creates it.
		initComponents();
		// Hidden by default. Only setItem can show it, and only for a line that is linked to a
		// master.
		okAndUpdateMaster.setVisible(false);

		DefaultComboBoxModel model = new DefaultComboBoxModel(ItemType.LIST.toArray());
		model.setSelectedItem(null);

		quantity.setQuantityFormat(Format.getDecimalPattern("decimal.itemQuantity"));

		// Listeners registered here receive the "escape" command from EditorKeyListener.
		actionListenerSet = new ActionListenerSet(this);

		sellingPrice.setKey("item.selling");

		// Registering this panel on both editors makes any price or quantity change call
		// actionPerformed, which recomputes the discount base.
		sellingPrice.getActionListenerSet().addActionListener(this);
		quantity.getActionListenerSet().addActionListener(this);

		quantity.addPriceEditor(sellingPrice);

		// Starts at zero so the editor never holds a null quantity before an item is loaded.
		quantity.setQuantity(BigDecimal.ZERO);

		// One shared listener serves all four combo editors, because keyReleased tells them apart
		// by the event source.
		KeyAdapter keyAdapter = new EditorKeyListener();
		((SuperCombo) name).getEditorComponent().addKeyListener(keyAdapter);
		((SuperCombo) code).getEditorComponent().addKeyListener(keyAdapter);
		((SuperCombo) itemNumber).getEditorComponent().addKeyListener(keyAdapter);
		((SuperCombo) classificationNumber).getEditorComponent().addKeyListener(keyAdapter);

		((SuperCombo) name).setDocument(new LimitedPlainDocument(MasterItemTable.NAME_LENGTH));
		((SuperCombo) code).setDocument(new LimitedPlainDocument(MasterItemTable.CODE_LENGTH));
		((SuperCombo) itemNumber).setDocument(new LimitedPlainDocument(MasterItemTable.ITEM_NUMBER_LENGTH));
		((SuperCombo) classificationNumber).setDocument(new LimitedPlainDocument(MasterItemTable.CLASSIFICATION_NUMBER_LENGTH));
		quantity.setMaximumUnitLength(MasterItemTable.UNIT_LENGTH);
	}

	public void fillLists() {
	}

	// Enter moves the focus to the next field, Escape fires an "escape" action.
	private class EditorKeyListener extends KeyAdapter {

		/**
		 * Enter walks the fields in the same top-to-bottom order as the layout rows: name (row 0),
		 * item number (2), code (3), classification number (4), then quantity (5). Enter in any
		 * other field does nothing here.
		 */
		public void keyReleased(KeyEvent e) {
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				if(e.getSource() == name.getEditor().getEditorComponent()) {
					itemNumber.getEditor().getEditorComponent().requestFocusInWindow();
				} else if(e.getSource() == itemNumber.getEditor().getEditorComponent()) {
					code.getEditor().getEditorComponent().requestFocusInWindow();
				} else if(e.getSource() == code.getEditor().getEditorComponent()) {
					classificationNumber.getEditor().getEditorComponent().requestFocusInWindow();
				} else if(e.getSource() == classificationNumber.getEditor().getEditorComponent()) {
					quantity.requestFocusInWindow();
				}
			} else if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				actionListenerSet.fireActionPerformed("escape");
			}
		}
	}

	/**
	 * Must be called before setItem and before action, since both read settings. deinitialize
	 * releases the three unit editors again.
	 */
	public void initialize() throws InternalErrorException {
		settings = SettingsLogic.get();
		userSettings = new ItemUserSettings();
		userSettings.load();

		defaultMarginRate = SettingsLogic.getMarginRate();

		// compareTo is used instead of equals so that values like 0.00 also count as zero, since
		// BigDecimal.equals also compares the scale.
		if(defaultMarginRate.compareTo(BigDecimal.ZERO) == 0) {
			defaultMarginRate = null;
		}

		// The suggestion lists are filled only from MASTER_ITEM rows whose TYPE is the service
		// type, so products never appear as choices here.
		String condition = "TYPE=" + ItemType.SERVICE.id;
		((DatabaseFieldCombo)name).fill("MASTER_ITEM", "NAME", false, condition);
		((DatabaseFieldCombo)itemNumber).fill("MASTER_ITEM", "ITEM_NUMBER", false, condition);
		((DatabaseFieldCombo)code).fill("MASTER_ITEM", "CODE", false, condition);
		((DatabaseFieldCombo)classificationNumber).fill("MASTER_ITEM", "CLASSIFICATION_NUMBER", false, condition);

		quantity.initialize();
		sellingPrice.initialize();
		discount.initialize();

		// Master mode always counts as outward for the commission block. Otherwise the current
		// direction decides, and that is OUTWARD until setItem changes it.
		setCommissionBlockVisible(masterMode || direction == ItemDirection.OUTWARD);
		updateQuantityBlock();
	}

	public void deinitialize() {
		quantity.deinitialize();
		sellingPrice.deinitialize();
		discount.deinitialize();
	}

	public void setType(ItemType type) {
	}

	public void setMinimumQuantity(BigDecimal minimum) {
		quantity.setMinimum(minimum);
	}

	public void setMaximumQuantity(BigDecimal maximum) {
		quantity.setMaximum(maximum);
	}

	/**
	 * Loads a catalog record. Unlike setItem, it never flips the quantity sign, because master
	 * quantities carry no direction.
	 */
	public void setMasterItem(MasterItem item) {
		originalItem = item;
		masterSet = true;

		name.setSelectedItem(item.name);
		storedQuantity = item.storedQuantity;
		quantity.setQuantity(item.quantity);

		if(!StringUtils.isNullOrEmpty(item.unit)) {
			quantity.setUnit(item.unit);
		}

		code.setSelectedItem(item.code);
		itemNumber.setSelectedItem(item.itemNumber);
		classificationNumber.setSelectedItem(item.classificationNumber);

		sellingPrice.setNet(item.sellingPrice.netPrice);
		sellingPrice.setTax(item.sellingPrice.taxRate);
		// The stored discount rate and the editor value have opposite signs. A stored -0.1 is
		// shown as 0.1, and getSellingDiscountRate reverses this on the way out. A null rate stays
		// null.
		discount.setDiscountRate(item.sellingPrice.discountRate == null ? null : item.sellingPrice.discountRate.negate());

		// Direct quantity edits need the DIRECT_STOCK_CHANGE privilege, but only when
		// authentication is enabled. With authentication off, anyone may edit.
		boolean hasDirectStockChangePrivilege = !DatabaseConfiguration.isAuthenticationEnabled() || Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.DIRECT_STOCK_CHANGE);
		quantity.setEnabled(hasDirectStockChangePrivilege);

		// There is no separate master to update while the master itself is being edited.
		okAndUpdateMaster.setVisible(false);

		intermediatedService.setSelected(item.intermediated);

		updateQuantityBlock();
		// Runs after the price and quantity are loaded, so the discount base matches the new
		// values.
		updateDiscount();
	}

	/**
	 * Loads a document line. forcedType and stockControlEnabled are not read in this method.
	 */
	public void setItem(Item item, ItemType forcedType, boolean newItem, boolean stockControlEnabled) {
		originalItem = item;
		masterSet = item.masterItemId != null;
		direction = item.direction;

		// The "OK and update master" button appears only when master updates are allowed, the line
		// is linked to a master, and the user may modify master data (or authentication is off).
		okAndUpdateMaster.setVisible(masterUpdateEnabled && item.masterItemId != null && (!DatabaseConfiguration.isAuthenticationEnabled() || Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.MODIFY_MASTER_DATA)));

		// Only a new outward line is capped, and only when negative stock is disabled. The cap is
		// the available baseQuantity, so the line cannot go beyond the stock.
		if(newItem && direction == ItemDirection.OUTWARD && !settings.negativeStockEnabled) {
			setMaximumQuantity(item.baseQuantity);
		}

		name.setSelectedItem(item.name);
		storedQuantity = item.storedQuantity;

		// Outward lines are stored with a negative quantity but shown as positive. A stored -3
		// appears as 3, and getItem negates it back.
		if(item.direction == ItemDirection.OUTWARD) {
			quantity.setQuantity(item.quantity.negate());
		} else {
			quantity.setQuantity(item.quantity);
		}

		if(!StringUtils.isNullOrEmpty(item.unit)) {
			quantity.setUnit(item.unit);
		}

		code.setSelectedItem(item.code);
		itemNumber.setSelectedItem(item.itemNumber);
		classificationNumber.setSelectedItem(item.classificationNumber);

		// A new line keeps the tax rate already in the price editor and takes only the net price.
		// An existing line also restores its saved tax rate.
		if(newItem) {
			sellingPrice.setNet(item.sellingPrice.netPrice);
		} else {
			sellingPrice.setNet(item.sellingPrice.netPrice);
			sellingPrice.setTax(item.sellingPrice.taxRate);
		}

		discount.setDiscountRate(item.sellingPrice.discountRate == null ? null : item.sellingPrice.discountRate.negate());

		// Line editing always enables quantity, unlike setMasterItem, which checks a privilege.
		quantity.setEnabled(true);

		intermediatedService.setSelected(item.intermediated);

		setCommissionBlockVisible(item.direction == ItemDirection.OUTWARD);
		updateQuantityBlock();
		updateDiscount();
	}

	/**
	 * Returns null when the item has no seller. Otherwise it builds a Customer that holds only the
	 * id and lets the entity handler fill in the rest.
	 */
	public Customer getSeller(MasterItem item) {
		if(item.sellerId == null) {
			return null;
		}
		Customer seller = new Customer();
		seller.id = item.sellerId;
		Database.getInstance().getEntityHandler().load(seller);
		return seller;
	}

	/**
	 * Builds a new MasterItem and keeps only the id of the original. Every other value comes from
	 * the current editor contents.
	 */
	public MasterItem getMasterItem() {
		MasterItem item = new MasterItem();
		if(originalItem != null) {
			item.id = originalItem.id;
		}
		item.type = ItemType.SERVICE;
		// The type is always SERVICE, so stock control always comes out false.
		item.stockControl = item.type == ItemType.PRODUCT;
		// getEditedValue reads the typed text rather than the selected list entry. Trimming keeps
		// stray spaces out of the stored value.
		item.name = ((SuperCombo) name).getEditedValue().trim();
		item.storedQuantity = storedQuantity;
		item.quantity = quantity.getQuantity();

		item.quantity = quantity.getQuantity();
		item.unit = quantity.getUnit();
		item.code = ((SuperCombo) code).getEditedValue().trim();
		item.itemNumber = ((SuperCombo) itemNumber).getEditedValue().trim();
		item.classificationNumber = ((SuperCombo) classificationNumber).getEditedValue().trim();

		item.sellingPrice.netPrice = sellingPrice.getNet();
		item.sellingPrice.taxRate = sellingPrice.getTax();
		// Negates the editor value back into stored form, for example an editor value of 0.1
		// becomes -0.1.
		item.sellingPrice.discountRate = getSellingDiscountRate();

		item.stockControl = item.type == ItemType.PRODUCT;

		item.intermediated = intermediatedService.isSelected();

		return item;
	}

	/**
	 * Needs originalItem to be an Item loaded through setItem. The fields copied first are not
	 * editable in this panel and would otherwise be lost.
	 */
	public Item getItem() {
		Item item = new Item();

		item.masterItemId = ((Item) originalItem).masterItemId;
		item.direction = ((Item) originalItem).direction;
		item.cancelled = ((Item) originalItem).cancelled;
		item.deposit = ((Item) originalItem).deposit;
		item.buyerId = ((Item) originalItem).buyerId;
		item.connection = ((Item) originalItem).connection;
		item.invoiceId = ((Item) originalItem).invoiceId;
		item.costPrice.netPrice = ((Item) originalItem).costPrice.netPrice;
		item.costPrice.taxRate = ((Item) originalItem).costPrice.taxRate;

		if(originalItem != null) {
			item.id = originalItem.id;
		}
		item.type = ItemType.SERVICE;
		item.name = ((SuperCombo) name).getEditedValue().trim();
		item.storedQuantity = storedQuantity;

		item.quantity = quantity.getQuantity();

		// Reverses the sign flip from setItem. For an outward line, a shown 3 is saved as -3.
		if(item.direction == ItemDirection.OUTWARD) {
			item.quantity = quantity.getQuantity().negate();
		} else {
			item.quantity = quantity.getQuantity();
		}

		item.unit = quantity.getUnit();
		item.code = ((SuperCombo) code).getEditedValue().trim();
		item.itemNumber = ((SuperCombo) itemNumber).getEditedValue().trim();
		item.classificationNumber = ((SuperCombo) classificationNumber).getEditedValue().trim();

		item.sellingPrice.netPrice = sellingPrice.getNet();
		item.sellingPrice.taxRate = sellingPrice.getTax();
		item.sellingPrice.discountRate = getSellingDiscountRate();

		// Must come after the selling price and discount are set, because an outward line copies
		// them into the effective price.
		setPrice(item);

		item.stockControl = item.type == ItemType.PRODUCT;

		item.intermediated = intermediatedService.isSelected();

		return item;
	}

	/**
	 * Picks the effective price by direction. INWARD uses the cost price with a zero discount.
	 * OUTWARD uses the selling price with its discount. Any other direction gets null prices and a
	 * zero discount.
	 */
	private static void setPrice(Item item) {
		if(item.direction == ItemDirection.INWARD) {
			item.price.netPrice = item.costPrice.netPrice;
			item.price.taxRate = item.costPrice.taxRate;
			item.price.discountRate = BigDecimal.ZERO;
		} else if(item.direction == ItemDirection.OUTWARD) {
			item.price.netPrice = item.sellingPrice.netPrice;
			item.price.taxRate = item.sellingPrice.taxRate;
			item.price.discountRate = item.sellingPrice.discountRate;
		} else {
			item.price.netPrice = null;
			item.price.taxRate = null;
			item.price.discountRate = BigDecimal.ZERO;
		}
	}

	/**
	 * In master mode the quantity input and the price sum are hidden, which also switches the
	 * quantity label to the unit text.
	 */
	private void updateQuantityBlock() {
		if(masterMode) {
			setQuantityVisible(false);
			sellingPrice.setSumVisible(false);
		} else {
			setQuantityVisible(true);
			sellingPrice.setSumVisible(true);
		}
	}

	public void setQuantityBlockEnabled(boolean enabled) {
		setQuantityEnabled(enabled);
	}

	public void setQuantityEnabled(boolean enabled) {
		quantity.setQuantityEnabled(enabled);
	}

	/**
	 * When hidden, only the quantity number disappears. The label changes to the unit text because
	 * the unit stays editable.
	 */
	public void setQuantityVisible(boolean visible) {
		quantity.setQuantityVisible(visible);
		if(visible) {
			quantityLabel.setText(bundle.getString("QUANTITY") + ":");
		} else {
			quantityLabel.setText(bundle.getString("UNIT") + ":");
		}
	}

	/**
	 * The stored flag is what updateDiscount reads later, so changing it takes effect on the next
	 * price or quantity event.
	 */
	public void setSumEnabled(boolean enabled) {
		sumEnabled = enabled;
		sellingPrice.setSumVisible(enabled);
		discount.setAmountVisible(enabled);
	}

	public void setCommissionBlockVisible(boolean visible) {
	}

	/**
	 * Returns false to keep the dialog open and move focus to the field that failed. Checks run in
	 * a fixed order: name, zero quantity, unit, then the duplicate item number. A call with
	 * okPressed false always returns true.
	 */
	public boolean action(boolean okPressed) {

		if(okPressed) {
			if(((SuperCombo) name).getEditedValue().trim().isEmpty()) {
				Io.showInfoMessage(bundle.getString("FILLING_ERROR"), bundle.getString("NAME_NOT_SET"));
				name.getEditor().getEditorComponent().requestFocusInWindow();
				return false;
			}

			// Zero quantity is rejected only for line items. A master record may have quantity
			// zero.
			if(originalItem instanceof Item && BigDecimal.ZERO.compareTo(quantity.getQuantity()) == 0) {
				Io.showInfoMessage(bundle.getString("FILLING_ERROR"), bundle.getString("QUANTITY_CAN_NOT_BE_ZERO"));
				quantity.requestFocusInWindow();
				return false;
			}

			if(quantity.getUnit() == null || quantity.getUnit().trim().isEmpty()) {
				Io.showInfoMessage(bundle.getString("FILLING_ERROR"), bundle.getString("NO_UNIT_SELECTED"));
				quantity.requestFocusInWindow();
				return false;
			}

			String newItemNumber = getItemNumber();
			// The database lookup runs only when checking is switched on for this panel, the
			// warning setting is on, the number is not empty, and it differs from the loaded one.
			// This means re-saving an unchanged number never warns.
			if(itemNumberCheckEnabled && settings.existingItemNumberWarning && !newItemNumber.isEmpty() && (originalItem == null || !StringUtils.equalsEssentially(originalItem.itemNumber, newItemNumber))) {

				if(MassItemLogic.isItemNumberRegistered(newItemNumber)) {
					CheckDialog checkDialog = new CheckDialog();
					try {

						checkDialog.setPreferredSize(new Dimension(400, 100));
						checkDialog.setMinimumSize(new Dimension(400, 100));
						checkDialog.setKey("item.existingItemNumberWarning");
						checkDialog.setIcon(ItemLogic.getIcon(32));
						checkDialog.setTitle(bundle.getString("ADD_PRODUCT"));
						checkDialog.setText(bundle.getString("ITEM_NUMBER_EXISTS"));
						checkDialog.initialize();

						SuperDialog superDialog = new SuperDialog((checkDialog));
						// With conditional continuation, the user may confirm and keep the
						// duplicate number. showDialog returning false keeps the editor open.
						superDialog.setConditionalContinuation();

						if(!superDialog.showDialog()) {
							itemNumber.requestFocusInWindow();
							return false;
						}

					} finally {
						// Runs on every path, including the early return, so the check dialog is
						// always deinitialized.
						checkDialog.deinitialize();
					}
				}
			}
		}

		return true;
	}

	private String getItemNumber() {
		return ((SuperCombo) itemNumber).getEditedValue().trim();
	}

	private BigDecimal getSellingNetPrice() {
		return sellingPrice.getNet();
	}

	public TaxRate getSellingTaxRate() {
		return sellingPrice.getTax();
	}

	/**
	 * Adds " (ID: n)" only when the loaded object already has a database id, so new records show
	 * the bare title.
	 */
	public String getTitle() {
		StringBuilder builder = new StringBuilder();
		builder.append(bundle.getString("EDIT_PRODUCT"));
		if(originalItem != null && originalItem.id != null) {
			builder.append(" (").append(bundle.getString("ID")).append(": ").append(originalItem.id).append(")");
		}
		return builder.toString();
	}

	public Icon getLogo() {
		return ItemType.SERVICE.getIcon(32);
	}

	public boolean isStoreStateEnabled() {
		return storeStateEnabled;
	}

	public void setStoreStateEnabled(boolean storeStateEnabled) {
		this.storeStateEnabled = storeStateEnabled;
	}

	/**
	 * Tax per unit is net times the tax rate value. For example, net 100 at a rate value of 0.25
	 * gives 25. Returns null if either value is missing.
	 */
	public BigDecimal getSellingTax() {
		BigDecimal taxValue = null;
		BigDecimal netPrice = getSellingNetPrice();

		if(netPrice != null) {
			BigDecimal taxRate = getSellingTaxRate().getTaxRateValue();

			if(taxRate != null) {
				taxValue = netPrice.multiply(taxRate);
			}
		}
		return taxValue;
	}

	/**
	 * Per-unit tax times the shown quantity, which is positive for outward lines. For example, a
	 * tax of 25 times 3 gives 75.
	 */
	public BigDecimal getSellingTaxSum() {
		BigDecimal sumTax = null;
		BigDecimal quantity = getQuantity();

		if(quantity != null) {
			BigDecimal tax = getSellingTax();
			if(tax != null) {
				sumTax = tax.multiply(quantity);
			}
		}

		return sumTax;
	}

	/**
	 * Gross is net times one plus the rate. For example, 100 × 1.25 = 125. Returns null without a
	 * net price or a tax rate value.
	 */
	public BigDecimal getSellingGrossPrice() {
		BigDecimal grossPrice = null;
		BigDecimal netPrice = getSellingNetPrice();
		BigDecimal tax = null;
		BigDecimal taxRate = null;

		if(netPrice != null && getSellingTaxRate().getTaxRateValue() != null) {
			taxRate = getSellingTaxRate().getTaxRateValue();
			tax = taxRate.add(BigDecimal.ONE);
			grossPrice = netPrice.multiply(tax);
		}

		return grossPrice;
	}

	/**
	 * Net price times the shown quantity, or null if either is missing. For example, 100 × 3 =
	 * 300.
	 */
	public BigDecimal getSellingNetSum() {
		BigDecimal sumNet = null;

		BigDecimal netPrice = getSellingNetPrice();

		if(netPrice != null) {
			BigDecimal quantity = getQuantity();

			if(quantity != null) {
				sumNet = netPrice.multiply(quantity);
			}
		}
		return sumNet;
	}

	/**
	 * Gross price times the shown quantity, or null if either is missing. For example, 125 × 3 =
	 * 375.
	 */
	public BigDecimal getSellingGrossSum() {
		BigDecimal sumGross = null;

		BigDecimal quantity = getQuantity();

		if(quantity != null) {
			BigDecimal grossPrice = getSellingGrossPrice();

			if(grossPrice != null) {
				sumGross = grossPrice.multiply(quantity);
			}
		}
		return sumGross;
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	/**
	 * A price change and a quantity change both alter the gross amount the discount is based on,
	 * so both lead to the same recompute.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == sellingPrice) {
			updateDiscount();
		} else if (e.getSource() == quantity) {
			updateDiscount();
		}
	}

	/**
	 * For a line with sums enabled, the base is the whole line's gross sum. In master mode, or
	 * with sums off, it is the single-unit gross price. The tax rate is passed in both cases.
	 */
	private void updateDiscount() {
		if(!masterMode && sumEnabled) {
			discount.setGrossSum(sellingPrice.getGrossSum());
			discount.settaxRate(sellingPrice.getTax());
		} else {
			discount.setGrossSum(sellingPrice.getGross());
			discount.settaxRate(sellingPrice.getTax());
		}
	}

	/**
	 * Converts the editor value into stored form by negating it. A null value stays null, meaning
	 * no discount.
	 */
	public BigDecimal getSellingDiscountRate() {
		BigDecimal rate = discount.getDiscountRate();
		return rate == null ? null : rate.negate();
	}

	public BigDecimal getSellingDiscountPercentage() {
		BigDecimal rate = getSellingDiscountRate();
		// A null rate yields zero. Otherwise the rate is scaled to percent, for example -0.1 gives
		// -10.
		return rate == null ? BigDecimal.ZERO : rate.multiply(new BigDecimal(100));
	}

	private BigDecimal getSellingDiscountFactor() {
		BigDecimal rate = getSellingDiscountRate();
		// The multiplier applied to prices. A rate of -0.1 gives 0.9, and a null rate gives 1,
		// which leaves prices unchanged.
		return rate == null ? BigDecimal.ONE : rate.add(BigDecimal.ONE);
	}

	/**
	 * zeroString, if given, replaces an exact zero. positive flips the stored negative sign. For
	 * example, a stored -0.1 with positive true and scale 0 gives "10" followed by percentString,
	 * using HALF_UP rounding.
	 */
	public String getSellingDiscountString(boolean positive, int scale, String percentString, String zeroString) {
		BigDecimal percentage = getSellingDiscountPercentage();
		if(zeroString != null && BigDecimal.ZERO.compareTo(percentage) == 0) {
			return zeroString;
		}
		if(positive) {
			percentage = percentage.negate();
		}
		percentage = percentage.setScale(scale, RoundingMode.HALF_UP);
		return percentage.toPlainString() + percentString;
	}

	/**
	 * Each reduced value multiplies its base by the discount factor. For example, a net price of
	 * 200 with a -0.1 rate gives 180. A null base stays null.
	 */
	public BigDecimal getReducedSellingNetPrice() {
		BigDecimal price = getSellingNetPrice();
		return price == null ? null : price.multiply(getSellingDiscountFactor());
	}

	public BigDecimal getReducedSellingGrossPrice() {
		BigDecimal price = getSellingGrossPrice();
		return price == null ? null : price.multiply(getSellingDiscountFactor());
	}

	public BigDecimal getReducedSellingTax() {
		BigDecimal price = getSellingTax();
		return price == null ? null : price.multiply(getSellingDiscountFactor());
	}

	public BigDecimal getReducedSellingTaxSum() {
		BigDecimal price = getSellingTaxSum();
		return price == null ? null : price.multiply(getSellingDiscountFactor());
	}

	public BigDecimal getReducedSellingNetSum() {
		BigDecimal price = getSellingNetSum();
		return price == null ? null : price.multiply(getSellingDiscountFactor());
	}

	public BigDecimal getReducedSellingGrossSum() {
		BigDecimal price = getSellingGrossSum();
		return price == null ? null : price.multiply(getSellingDiscountFactor());
	}

	public boolean isDataStructureChanged() {
		return false;
	}

	public void setSellingDiscountRateEnabled(boolean enabled) {
		discount.setEnabled(enabled);
	}

	public void setItemNumberCheckEnabled(boolean itemNumberCheckEnabled) {
		this.itemNumberCheckEnabled = itemNumberCheckEnabled;
	}

	public BigDecimal getWorkingTime() {
		return null;
	}

	public void setWorkingTime(BigDecimal workingTime) {
	}

	public void setWorker(User worker) {
	}

	public void setWorkerEnabled(boolean enabled) {
	}

	public BigDecimal getQuantity() {
		return quantity.getQuantity();
	}

	public void setCategory(Category category) {
	}

	public void setMasterUpdateEnabled(boolean masterUpdateEnabled) {
		this.masterUpdateEnabled = masterUpdateEnabled;
	}

	public boolean isMasterUpdatePressed() {
		return masterUpdatePressed;
	}

	/**
	 * Rows of the main grid: 0 name, 1 intermediated checkbox, 2 item number, 3 code, 4
	 * classification number, 5 quantity, 6 selling price, 7 discount, and 8 the button bar
	 * spanning three columns.
	 */
	private void initComponents() {

		footPanel = new JPanel();
		ok = new JButton();
		okAndUpdateMaster = new JButton();
		cancel = new JButton();
		quantityLabel = new JLabel();
		quantityPanel = new JPanel();
		quantity = new QuantityEditor();
		sellingPriceLabel = new JLabel();
		discountLabel = new JLabel();
		discount = new DiscountEditor();
		namePanel = new JPanel();
		name = new DatabaseFieldCombo();
		denominationLabel = new JLabel();
		sellingPrice = new PriceEditor();
		intermediatedService = new JCheckBox();
		itemNumberLabel = new JLabel();
		itemNumber = new DatabaseFieldCombo();
		identifierLabel = new JLabel();
		code = new DatabaseFieldCombo();
		classificationNumberLabel = new JLabel();
		classificationNumber = new DatabaseFieldCombo();

		//======== this ========
		setMinimumSize(new Dimension(650, 350));
		setPreferredSize(new Dimension(650, 350));
		// When the panel gets focus, formFocusGained picks the first focused field.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new GridBagLayout());

		//======== footPanel ========
		{
			footPanel.setMinimumSize(new Dimension(716, 50));

			//---- ok ----
			ok.setIcon(OnebitIcon.get("onebit_34", 22));
			ok.setText(bundle.getString("OK"));
			ok.setHorizontalTextPosition(SwingConstants.RIGHT);
			ok.setMinimumSize(new Dimension(100, 35));
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					okActionPerformed(evt);
				}
			});
			footPanel.add(ok);

			//---- okAndUpdateMaster ----
			okAndUpdateMaster.setIcon(OnebitIcon.get("onebit_34", 22));
			okAndUpdateMaster.setText(bundle.getString("OK_UPDATE_MASTER"));
			okAndUpdateMaster.setHorizontalTextPosition(SwingConstants.RIGHT);
			okAndUpdateMaster.setMinimumSize(new Dimension(100, 35));
			okAndUpdateMaster.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					okAndUpdateMasterActionPerformed(evt);
				}
			});
			footPanel.add(okAndUpdateMaster);

			//---- cancel ----
			cancel.setIcon(OnebitIcon.get("onebit_33", 22));
			cancel.setText(bundle.getString("CANCEL"));
			cancel.setHorizontalTextPosition(SwingConstants.RIGHT);
			cancel.setMinimumSize(new Dimension(120, 35));
			cancel.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evt) {
					cancelFocusLost(evt);
				}
			});
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					cancelActionPerformed(evt);
				}
			});
			footPanel.add(cancel);
		}
		add(footPanel, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 0), 0, 0));

		//---- quantityLabel ----
		quantityLabel.setText(bundle.getString("QUANTITY") + ":");
		add(quantityLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 3, 5), 0, 0));

		//======== quantityPanel ========
		{
			quantityPanel.setLayout(new GridBagLayout());
			quantityPanel.add(quantity, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		add(quantityPanel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(0, 0, 3, 0), 0, 0));

		//---- sellingPriceLabel ----
		sellingPriceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sellingPriceLabel.setText(bundle.getString("SELLING_PRICE") + ":");
		add(sellingPriceLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(22, 0, 3, 5), 0, 0));

		//---- discountLabel ----
		discountLabel.setText(bundle.getString("DISCOUNT") + ":");
		add(discountLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		add(discount, new GridBagConstraints(1, 7, 1, 1, 0.5, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		//======== namePanel ========
		{
			namePanel.setLayout(new GridBagLayout());

			//---- name ----
			name.setEditable(true);
			name.setMinimumSize(new Dimension(450, 30));
			name.setPreferredSize(new Dimension(450, 30));
			namePanel.add(name, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.5, 0.0,
					GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		add(namePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 3, 0), 0, 0));

		//---- denominationLabel ----
		denominationLabel.setText(bundle.getString("NAME") + ":");
		add(denominationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 3, 5), 0, 0));
		add(sellingPrice, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		//---- intermediatedService ----
		intermediatedService.setText(bundle.getString("INTERMEDIATED_SERVICE"));
		add(intermediatedService, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		//---- itemNumberLabel ----
		itemNumberLabel.setText(bundle.getString("ITEM_NUMBER") + ":");
		add(itemNumberLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 5), 0, 0));

		//---- itemNumber ----
		itemNumber.setEditable(true);
		itemNumber.setMinimumSize(new Dimension(170, 28));
		itemNumber.setPreferredSize(new Dimension(300, 28));
		add(itemNumber, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 0), 0, 0));

		//---- identifierLabel ----
		identifierLabel.setText(bundle.getString("CODE") + ":");
		add(identifierLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

		//---- code ----
		code.setEditable(true);
		code.setMinimumSize(new Dimension(170, 28));
		code.setPreferredSize(new Dimension(300, 28));
		add(code, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		//---- classificationNumberLabel ----
		classificationNumberLabel.setText(bundle.getString("CLASSIFICATION_NUMBER") + ":");
		add(classificationNumberLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));

		//---- classificationNumber ----
		classificationNumber.setEditable(true);
		classificationNumber.setMinimumSize(new Dimension(170, 28));
		classificationNumber.setPreferredSize(new Dimension(300, 28));
		add(classificationNumber, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 0), 0, 0));
	}

	/**
	 * A loaded, master-linked record that has a name starts with focus on OK, so Enter confirms it
	 * quickly. In every other case focus goes to the name field.
	 */
	private void formFocusGained(FocusEvent evt) {
		if(originalItem != null && masterSet && !StringUtils.isNullOrEmpty(((SuperCombo) name).getEditedValue())) {
			ok.requestFocusInWindow();
		} else {
			name.requestFocusInWindow();
		}
	}

	/**
	 * Clears any earlier master-update answer so a plain OK never reports a master update. The
	 * dialog closes only after validation passes.
	 */
	private void okActionPerformed(ActionEvent evt) {
		masterUpdatePressed = false;
		if(!action(true)) {
			return;
		}
		dialog.setOkPressed(true);
		dialog.setVisible(false);
	}

	private void cancelActionPerformed(ActionEvent evt) {
		masterUpdatePressed = false;
		// With nothing loaded, CancelCheck decides whether to really close. A false answer keeps
		// the editor open.
		if(originalItem == null && !CancelCheck.check()) {
			return;
		}
		dialog.setOkPressed(false);
		dialog.setVisible(false);
	}

	private void cancelFocusLost(FocusEvent evt) {
		// The first child added in initComponents is footPanel, so focus moves there instead of
		// leaving the panel.
		getComponent(0).requestFocusInWindow();
	}

	/**
	 * Validates like OK, then asks whether to update the master data. The dialog closes as OK
	 * whichever answer is given, and only the answer is stored in masterUpdatePressed.
	 */
	private void okAndUpdateMasterActionPerformed(ActionEvent evt) {
		if(!action(true)) {
			return;
		}
		masterUpdatePressed = Io.showQuestionDialog(bundle.getString("UPDATE_MASTER_DATA"), bundle.getString("UPDATE_MASTER_DATA_QUESTION"));
		dialog.setOkPressed(true);
		dialog.setVisible(false);
	}

}
