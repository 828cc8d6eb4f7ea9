/*
 * A Swing form that edits a product, either as master data or as one document item, and reads back
 * the edited values along with derived cost, selling, tax, discount and profit figures. The caller
 * runs initialize first, because it loads the settings that later steps dereference; it then fills
 * the form with setMasterItem or setItem. The OK handlers close the dialog as accepted only after
 * action(true) passes its checks, and the result is then built with getMasterItem or getItem. The
 * loaded object stays in originalItem and decides the direction, the base stock handling and which
 * ids and links are copied back. Quantity and discount are shown positive and flipped back to
 * their stored signs on the way out, and every price or quantity change reaches actionPerformed so
 * that the discount display follows the selling price.
 */
package net.norvoto.ws.item.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.RoundingMode;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JSpinner;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.ExtraSpinnerNumberModel;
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
import net.norvoto.ws.item.structure.ProfitMarginType;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.units.TaxRate;

@SuppressWarnings({"serial", "unchecked"})
public final class SimpleProductEditorDialog extends AbstractItemEditor implements ActionListener
{
	// Shared resource bundle that supplies every label, button text, dialog title and validation
	// message used below.
	private final static ResourceBundle bundle = ItemBundle.getResource();



	// Holds whatever was last loaded: a MasterItem from setMasterItem or an Item from setItem.
	// getItem casts it to Item, and title, validation, cancel and focus handling all branch on it
	// being null or set.
	private MasterItem originalItem;
	// Set by setMasterItem, and by setItem only when the item links to a master item;
	// formFocusGained is its only reader and uses it to decide whether focus starts on OK.
	private boolean masterSet = false;
	// Taken from the loaded item and copied back unchanged into both getMasterItem and getItem; no
	// control on the form edits it.
	private java.math.BigDecimal storedQuantity;
	// Within this class it is only read and written through its accessor pair.
	private boolean storeStateEnabled = true;
	// Created with this form as source in the constructor; the key listener fires "escape" through
	// it, and getActionListenerSet hands it to whoever wants to react.
	private final ActionListenerSet actionListenerSet;
	// Null until initialize runs; updateQuantityBlock, setItem, action and getCostNetByMargin
	// dereference it, so none of them may run earlier.
	private ItemSettings settings;

	// Loaded in initialize; its two flags switch the factory number and barcode duplicate warnings
	// in action.
	private ItemUserSettings userSettings;



	// Starts off, so the duplicate item number warning in action stays silent until the caller
	// turns it on through setItemNumberCheckEnabled.
	private boolean itemNumberCheckEnabled = false;
	// Decides in updateDiscount whether the discount editor works on the selling gross sum or on
	// the unit gross price.
	private boolean sumEnabled = true;
	private java.math.BigDecimal defaultMarginRate = null;
	// Fixed at construction; master mode hides stock and lets settings hide quantity, while item
	// mode always shows quantity.
	private final boolean masterMode;
	// Starts as OUTWARD, so before setItem, and whenever a master item is loaded, outgoing rules
	// apply in initialize and updateQuantityBlock.
	private ItemDirection direction = ItemDirection.OUTWARD;

	// Lets the caller suppress the OK-and-update-master button; setItem shows that button only
	// while this is true.
	private boolean masterUpdateEnabled = true;
	// Result of the master update question; both OK and Cancel reset it, so it is true only after
	// the update button was used and the question was answered yes.
	private boolean masterUpdatePressed = false;

	// The no-argument form opens in master mode.
	public SimpleProductEditorDialog()
	{
		this(true);
	}

	// Components are built first, because every later step configures fields that initComponents
	// creates.
	public SimpleProductEditorDialog(boolean masterMode)
	{
		this.masterMode = masterMode;
		initComponents();
		// Hidden until setItem decides whether the loaded item qualifies for a master data update.
		okAndUpdateMaster.setVisible(false);
		quantity.setQuantityFormat(Format.getDecimalPattern("decimal.itemQuantity"));
		stock.setQuantityFormat(Format.getDecimalPattern("decimal.itemQuantity"));
		// The stock spinner gets its model before its zero value is set further down.
		stock.setModel(new ExtraSpinnerNumberModel());
		// Created before any key event can arrive, because the Escape handler fires through it.
		actionListenerSet = new ActionListenerSet(this);

		// The keys tell the two price editors apart; they are set before the editors are
		// initialized in initialize.
		costPrice.setKey("item.cost");
		sellingPrice.setKey("item.selling");
		// This form listens to both price editors and to quantity, so each change ends in
		// actionPerformed and refreshes the discount.
		costPrice.getActionListenerSet().addActionListener(this);
		sellingPrice.getActionListenerSet().addActionListener(this);
		quantity.getActionListenerSet().addActionListener(this);

		// Registering the price editors with quantity lets their sums follow quantity changes.
		quantity.addPriceEditor(costPrice);
		quantity.addPriceEditor(sellingPrice);
		// Quantity starts at zero, so an empty form fails the zero-quantity check in action once
		// an Item is loaded.
		quantity.setQuantity(java.math.BigDecimal.ZERO);
                    // One listener serves all combo editors so Enter moves focus through the form
                    // in a fixed order and Escape closes it.
                    KeyAdapter keyAdapter = new EditorKeyListener();
                    ((SuperCombo)name).getEditorComponent().addKeyListener(keyAdapter);
                     ((SuperCombo)  code).getEditorComponent().addKeyListener(keyAdapter);
                     ((SuperCombo)  itemNumber).getEditorComponent().addKeyListener(keyAdapter);
                     ((SuperCombo)  classificationNumber).getEditorComponent().addKeyListener(keyAdapter);
                     ((SuperCombo)  barcode).getEditorComponent().addKeyListener(keyAdapter);

                    ((SuperCombo)name).setDocument(new LimitedPlainDocument(MasterItemTable.NAME_LENGTH));
                     ((SuperCombo)  code).setDocument(new LimitedPlainDocument(MasterItemTable.CODE_LENGTH));
                     ((SuperCombo)  itemNumber).setDocument(new LimitedPlainDocument(MasterItemTable.ITEM_NUMBER_LENGTH));
                     ((SuperCombo)  classificationNumber).setDocument(new LimitedPlainDocument(MasterItemTable.CLASSIFICATION_NUMBER_LENGTH));
                     ((SuperCombo)  barcode).setDocument(new LimitedPlainDocument(MasterItemTable.BARCODE_LENGTH));
		// The unit text is limited to the database column width, in the same way the combos are
		// limited to theirs just above.
		quantity.setMaximumUnitLength(MasterItemTable.UNIT_LENGTH);
		// Stock starts at zero; setItem later replaces it with the item's base quantity or zero.
		stock.setQuantity(java.math.BigDecimal.ZERO);
                    // Only the barcode editor gets AutoSelector.
                    new AutoSelector(new Component[]{((SuperCombo)barcode).getEditorComponent()});
                    // The text menu covers all six text combos, including factory number, which
                    // gets no key listener and no length limit above.
                    new TextMenu(new Component[]{name, factoryNumber, code, itemNumber, classificationNumber, barcode});
	}

	// Nothing to fill here; the combos get their lists in initialize.
	@Override
	public void fillLists()
	{
	}

        // Enter moves on name, item number, code, classification number, quantity, cost price;
        // fields outside this chain ignore Enter. Escape fires "escape" to the listeners of
        // actionListenerSet.
        private class EditorKeyListener extends KeyAdapter
        {
            /**
             * Works on key release, so the focus move happens after the combo has processed the
             * key press.
             */
            @Override
            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
			// The source is compared by identity with each combo's editor component; Enter on the
			// last field of the chain moves focus to the cost price editor.
			if (e.getSource() == name.getEditor().getEditorComponent())
			{
				itemNumber.getEditor().getEditorComponent().requestFocusInWindow(); }
			else if (e.getSource() == itemNumber.getEditor().getEditorComponent())
			{
				code.getEditor().getEditorComponent().requestFocusInWindow(); }
			else if (e.getSource() == code.getEditor().getEditorComponent())
			{
				classificationNumber.getEditor().getEditorComponent().requestFocusInWindow(); }
			else if (e.getSource() == classificationNumber.getEditor().getEditorComponent())
			{
				// From classification number the chain leaves the combos and goes to quantity.
				quantity.requestFocusInWindow(); }
			else if (e.getSource() == ((JSpinner.NumberEditor)quantity.getQuantityEditor().getEditor()).getTextField())
			{
				// The quantity editor is reached through its spinner text field, because that is
				// the component that raises the key event.
				costPrice.requestFocusInWindow(); }
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
			// Listeners get only the "escape" command; this listener does not close anything
			// itself.
			actionListenerSet.fireActionPerformed("escape");
                }
            }

        }

	// Must run before setItem, setMasterItem or action, because they read the settings loaded
	// here.
	@Override
	public void initialize() throws InternalErrorException
	{
		// Global item settings: stock management, negative stock, the item number warning and the
		// profit margin type.
		settings = SettingsLogic.get();
		// User settings are loaded fresh on each initialize.
		userSettings = new ItemUserSettings();
		userSettings.load();
		defaultMarginRate = SettingsLogic.getMarginRate();
		// A zero margin rate is stored as null, so later code can test for null alone.
		if (defaultMarginRate.compareTo(java.math.BigDecimal.ZERO) == 0)
		{
			defaultMarginRate = null;
		}

		// The name, item number, code and classification combos are filled only from product
		// master items.
		String condition
		           = "TYPE=" + ItemType.PRODUCT.id;
		((DatabaseFieldCombo)name).fill("MASTER_ITEM", "NAME", false, condition);
		((DatabaseFieldCombo)itemNumber).fill("MASTER_ITEM", "ITEM_NUMBER", false, condition);
		((DatabaseFieldCombo) code).fill("MASTER_ITEM", "CODE", false, condition);
		((DatabaseFieldCombo)classificationNumber).fill("MASTER_ITEM", "CLASSIFICATION_NUMBER", false, condition);

		// The chooser is given the default contractor category before it is initialized.
		customerChooser.setDefaultCategory(Customer.getDefaultContractorCategory());
		customerChooser.initialize();
		quantity.initialize();
		costPrice.initialize();
		sellingPrice.initialize();
		discount.initialize();
		// Cost prices are hidden from users without the view privilege when authentication is on.
		setCostPriceVisible(!DatabaseConfiguration.isAuthenticationEnabled()
		                    || Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES));
		// Commission visibility is set here by mode, and later by direction in setItem.
		setCommissionBlockVisible(masterMode || direction == ItemDirection.OUTWARD);
		// Runs with whatever originalItem holds now, usually null, so the stock field starts
		// hidden; setItem and setMasterItem run it again once data is loaded.
		updateQuantityBlock();
	}

	// Releases the five editors that initialize set up; the combos filled in initialize are not
	// touched here.
	@Override
	public void deinitialize()
	{
		customerChooser.deinitialize();
		quantity.deinitialize();
		costPrice.deinitialize();
		sellingPrice.deinitialize();
		discount.deinitialize();
	}

	/**
	 * nincs kapcsolása, mert csak termékkel dolgozunk itt
	 * @param type
	 */
	@Override
	public void setType(ItemType type)
	{
	}

	// Passed straight to the quantity editor; setItem may later set its own maximum on the same
	// editor.
	@Override
	public void setMinimumQuantity(java.math.BigDecimal q)
	{
		quantity.setMinimum(q);
	}

	@Override
	public void setMaximumQuantity(java.math.BigDecimal q)
	{
		quantity.setMaximum(q);
	}

	// Loads master data as stored: unlike setItem, quantity keeps its sign, both tax rates are
	// always restored, stock and direction are left alone, and the customer and commission blocks
	// keep their visibility.
	@Override
	public void setMasterItem(MasterItem item)
	{
		originalItem = item;
		masterSet = true;
		// getSeller loads the seller from the database each time, or yields null when the item has
		// none.
		customerChooser.setCustomer(getSeller(item));
		name.setSelectedItem(item.name);
		storedQuantity = item.storedQuantity;
		quantity.setQuantity(item.quantity);
		// An empty unit leaves the unit already shown in the editor in place instead of clearing
		// it.
		if (!StringUtils.isNullOrEmpty(item.unit))
		{
			quantity.setUnit(item.unit);
		}
		code.setSelectedItem(item.code);
		itemNumber.setSelectedItem(item.itemNumber);
		factoryNumber.setSelectedItem(item.factoryNumber);
		barcode.setSelectedItem(item.barcode);
		classificationNumber.setSelectedItem(item.classificationNumber);
		// Net and tax are set separately, net first, on each price editor.
		costPrice.setNet(item.costPrice.netPrice);
		costPrice.setTax(item.costPrice.taxRate);
		sellingPrice.setNet(item.sellingPrice.netPrice);
		sellingPrice.setTax(item.sellingPrice.taxRate);
		// Same sign flip as in setItem: the editor holds the discount as a positive rate.
		discount.setDiscountRate(
		        item.sellingPrice.discountRate == null ? null : item.sellingPrice.discountRate.negate());

		// With authentication off every user counts as privileged; otherwise quantity is editable
		// only with the direct stock change privilege.
		boolean hasDirectStockChangePrivilege = !DatabaseConfiguration.isAuthenticationEnabled()
		                ? true
		                : Database.getInstance()
		                .getUserHandler().getUser().hasPrivilege(ItemPrivilege.DIRECT_STOCK_CHANGE);
		quantity.setEnabled(hasDirectStockChangePrivilege);
		// The master update button never applies while master data itself is edited.
		okAndUpdateMaster.setVisible(false);
		// Visibility and the discount display are refreshed only after every field is filled,
		// because both read the loaded values.
		updateQuantityBlock();
		updateDiscount();
	}

	// Loads a document item. A new item keeps the editors' own tax rates and, if outgoing without
	// negative stock, gets a quantity cap. Outgoing items show their quantity flipped positive,
	// and the customer and commission blocks follow the direction.
	@Override
	public void setItem(Item item, ItemType forcedType, boolean newItem, boolean stockControlEnabled)
	{
		originalItem = item;
		// An item counts as master-backed only when it carries a master item id; this drives the
		// focus start and, with the privilege check below, the update button.
		masterSet = item.masterItemId != null;
		// The editor takes Item state from originalItem, so an Item given here fixes direction and
		// whether the master-data button and base stock apply.
		direction = item.direction;
		// All three conditions must hold: updating is allowed by the caller, the item links to a
		// master item, and either authentication is off or the user may modify master data.
		okAndUpdateMaster.setVisible( masterUpdateEnabled && item.masterItemId != null && (
                                !DatabaseConfiguration.isAuthenticationEnabled()
                                || Database.getInstance().getUserHandler().getUser()
                                .hasPrivilege(ItemPrivilege.MODIFY_MASTER_DATA)));

		// Only a new outgoing item without negative stock is capped: quantity may not exceed the
		// base quantity it was opened with.
		if (newItem && direction == ItemDirection.OUTWARD && !settings.negativeStockEnabled)
		{
			// For example, a base quantity of 5 caps the entered quantity at 5 for a new outgoing
			// sale.
			quantity.setMaximum(item.baseQuantity);
		}
		customerChooser.setCustomer(getSeller(item));
		name.setSelectedItem(item.name);
		storedQuantity = item.storedQuantity;

		// Outgoing items store quantity as a negative number, but the editor always shows it
		// positive; getItem negates it back. For example, a stored -3 shows as 3 and saves again
		// as -3.
		if (item.direction == ItemDirection.OUTWARD)
		{
			// item.quantity must be non-null here, or negate throws.
			quantity.setQuantity(item.quantity.negate());
		} else
		{
			quantity.setQuantity(item.quantity);
		}
		if (!StringUtils.isNullOrEmpty(item.unit))
		{
			quantity.setUnit(item.unit);
		}
		// A null base quantity shows as zero, so the stock field never starts empty when it
		// becomes visible.
		stock.setQuantity(item.baseQuantity == null ? java.math.BigDecimal.ZERO : item.baseQuantity);
		code.setSelectedItem(item.code);
		itemNumber.setSelectedItem(item.itemNumber);
		factoryNumber.setSelectedItem(item.factoryNumber);
		barcode.setSelectedItem(item.barcode);
		classificationNumber.setSelectedItem(item.classificationNumber);
		costPrice.setNet(item.costPrice.netPrice);
		// For a new item the tax rate is left at the editor's own value instead of the item's;
		// only existing items restore their stored tax.
		if (!newItem)
		{
			costPrice.setTax(item.costPrice.taxRate);
		}
		sellingPrice.setNet(item.sellingPrice.netPrice);
		if (!newItem)
		{
			sellingPrice.setTax(item.sellingPrice.taxRate);
		}
		// Discount is kept negative in the item and positive in the editor, so it is negated both
		// ways; a stored -0.1 shows as 0.1. Null stays null.
		discount.setDiscountRate(
		        item.sellingPrice.discountRate == null ? null : item.sellingPrice.discountRate.negate());
		// Unlike setMasterItem, item editing always re-enables quantity regardless of privilege.
		quantity.setEnabled(true);
		// Customer and commission blocks show only for outgoing items; incoming items hide both.
		setCustomerVisible(item.direction == ItemDirection.OUTWARD);
		setCommissionBlockVisible(item.direction == ItemDirection.OUTWARD);
		updateQuantityBlock();
		updateDiscount();
	}

	// Builds a Customer with only the id set and asks the entity handler to load it, so each call
	// reads the database; no seller id gives null without any lookup.
	public Customer getSeller(MasterItem item)
	{
		if (item.sellerId == null)
		{
			return null;
		}
		Customer seller = new Customer();
		seller.id = item.sellerId;
		Database.getInstance().getEntityHandler().load(seller);
		return seller;
	}

	// Builds a fresh MasterItem from the form. Only the id comes from originalItem, text fields
	// are trimmed, quantity keeps the sign it has in the editor, and the discount goes back to its
	// stored negative form.
	@Override
	public MasterItem getMasterItem()
	{
		MasterItem item = new MasterItem();
                    if (originalItem != null)
                    {
                        item.id = originalItem.id;
                    }
		// Type is fixed to PRODUCT, which makes stockControl true in both places where it is
		// derived.
		item.type = ItemType.PRODUCT;
		item.stockControl = item.type == ItemType.PRODUCT;
		item.sellerId = customerChooser.getCustomerId();
		// getEditedValue must return a non-null string, because trim is called on it directly.
		item.name = ((SuperCombo)name).getEditedValue().trim();
		// Copied back unchanged from the loaded item.
		item.storedQuantity = storedQuantity;
		item.quantity = quantity.getQuantity();
		item.quantity = quantity.getQuantity();
		item.unit = quantity.getUnit();
		item.code = ((SuperCombo)code).getEditedValue().trim();
		item.itemNumber = ((SuperCombo)itemNumber).getEditedValue().trim();

		item.factoryNumber = ((SuperCombo)factoryNumber).getEditedValue().trim();


		item.barcode = ((SuperCombo)barcode).getEditedValue().trim();
		item.classificationNumber = ((SuperCombo)classificationNumber).getEditedValue().trim();
		item.costPrice.netPrice = costPrice.getNet();
		item.costPrice.taxRate = costPrice.getTax();
		item.sellingPrice.netPrice = sellingPrice.getNet();
		item.sellingPrice.taxRate = sellingPrice.getTax();
		// Converted back to the negative stored form; null stays null.
		item.sellingPrice.discountRate = getSellingDiscountRate();
		item.stockControl = item.type == ItemType.PRODUCT;
		// Products edited here are never marked intermediated.
		item.intermediated = false;
		return item;
	}

	// Builds a fresh Item. Fields the form does not show (master link, direction, cancel, deposit,
	// buyer, connection, invoice) are copied from originalItem, base stock follows the rule below,
	// and the effective price is chosen by direction at the end.
	@Override
	public Item getItem()
	{
		Item item = new Item();
                    // originalItem must be an Item here; a plain MasterItem or null fails this
                    // cast, so getItem is only valid after setItem.
                    item.masterItemId = ((Item)originalItem).masterItemId;
		// Direction comes from the original item, not from the field, although setItem keeps both
		// the same.
		item.direction = ((Item)originalItem).direction;
		item.cancelled = ((Item)originalItem).cancelled;
		item.deposit = ((Item)originalItem).deposit;
		item.buyerId = ((Item)originalItem).buyerId;
		item.connection = ((Item)originalItem).connection;
		item.invoiceId = ((Item)originalItem).invoiceId;
                    // Base stock counts only for an unsaved item with no master link. Outgoing
                    // items take it from the stock field, incoming ones from the quantity itself;
                    // otherwise the original value is carried over unchanged.
                    if (isBaseStockEnabled())
                    {
                        if (direction == ItemDirection.OUTWARD)
                        {
			item.baseQuantity = stock.getQuantity();
                        } else
                        {
                            item.baseQuantity = quantity.getQuantity();
                        }
                    }
                    else if (originalItem != null)
                    {
                        item.baseQuantity = ((Item)originalItem).baseQuantity;
                    }
		if (originalItem != null)
		{
			item.id = originalItem.id;
		}
		// Fixed to PRODUCT whatever type the original item had.
		item.type = ItemType.PRODUCT;
		item.sellerId = customerChooser.getCustomerId();
		item.name = ((SuperCombo)name).getEditedValue().trim();
		item.storedQuantity = storedQuantity;
		item.quantity = quantity.getQuantity();
		// Reverse of the sign flip in setItem: outgoing quantity goes back to negative.
		if (item.direction == ItemDirection.OUTWARD)
		{
			item.quantity = quantity.getQuantity().negate();
		} else
		{
			item.quantity = quantity.getQuantity();
		}
		// The unit is saved exactly as the editor holds it; action has already rejected an empty
		// one.
		item.unit = quantity.getUnit();
		item.code = ((SuperCombo)code).getEditedValue().trim();
		item.itemNumber = ((SuperCombo)itemNumber).getEditedValue().trim();

		item.factoryNumber = ((SuperCombo)factoryNumber).getEditedValue().trim();


		item.barcode = ((SuperCombo)barcode).getEditedValue().trim();
		item.classificationNumber = ((SuperCombo)classificationNumber).getEditedValue().trim();
		item.costPrice.netPrice = costPrice.getNet();
		item.costPrice.taxRate = costPrice.getTax();
		item.sellingPrice.netPrice = sellingPrice.getNet();
		item.sellingPrice.taxRate = sellingPrice.getTax();
		item.sellingPrice.discountRate = getSellingDiscountRate();
		// Must run after the cost and selling fields are filled, because it copies from them.
		setPrice(item);
		item.stockControl = item.type == ItemType.PRODUCT;
		item.intermediated = false;
		return item;
	}

	// Picks the effective price by direction: incoming uses the cost price with no discount,
	// outgoing the selling price with its discount, any other direction leaves the price empty
	// with zero discount.
	private static void setPrice(Item item)
	{
		if (item.direction == ItemDirection.INWARD)
		{
			item.price.netPrice = item.costPrice.netPrice;
			item.price.taxRate = item.costPrice.taxRate;
			// Incoming items carry a zero discount rather than null.
			item.price.discountRate = java.math.BigDecimal.ZERO;
		}
		else if (item.direction == ItemDirection.OUTWARD)
		{
			item.price.netPrice = item.sellingPrice.netPrice;
			item.price.taxRate = item.sellingPrice.taxRate;
			item.price.discountRate = item.sellingPrice.discountRate;
		}
		else
		{
			item.price.netPrice = null;
			item.price.taxRate = null;
			item.price.discountRate = java.math.BigDecimal.ZERO;
		}
	}

	// Master mode never shows stock and hides quantity and sums when stock management is off,
	// leaving only the unit. Item mode always shows quantity and sums, and shows stock only for
	// new unlinked outgoing items under stock management.
	private void updateQuantityBlock()
	{
		if (masterMode)
		{
			setStockVisible(false);
			// Without stock management the quantity field hides and the label turns into the unit
			// label (see setQuantityVisible), so only the unit stays editable.
			if (settings.stockManagement)
			{
				setQuantityVisible(true);
				costPrice.setSumVisible(true);
				sellingPrice.setSumVisible(true);
			} else
			{
				setQuantityVisible(false);
				costPrice.setSumVisible(false);
				sellingPrice.setSumVisible(false);
			}
		} else
		{
			setQuantityVisible(true);
			if (settings.stockManagement)
			{
				// For example, a new unsaved outgoing item with no master link shows stock; an
				// incoming or already saved item does not.
				setStockVisible(isBaseStockEnabled() && direction == ItemDirection.OUTWARD);
			} else
			{
				setStockVisible(false);
			}
			setQuantityVisible(true);
			costPrice.setSumVisible(true);
			sellingPrice.setSumVisible(true);
		}
	}

	// True only for an Item with no id and no master item id; a MasterItem or null gives false
	// before the cast is reached.
	private boolean isBaseStockEnabled()
	{
            return (originalItem != null && originalItem.id == null && ((Item)originalItem).masterItemId == null);
        }

	// Affects quantity and stock together; the unit part of the quantity editor is left to the
	// editor itself.
	@Override
	public void setQuantityBlockEnabled(boolean enabled)
	{
		setQuantityEnabled(enabled);
		setStockEnabled(enabled);
	}

	@Override
	public void setQuantityEnabled(boolean b)
	{
		// Only the quantity value is switched; setMasterItem and setItem use setEnabled on the
		// whole quantity editor.
		quantity.setQuantityEnabled(b);
	}

	// When quantity is hidden, the label reads UNIT, because the unit selector stays visible under
	// it.
	public void setQuantityVisible(boolean b)
	{
		quantity.setQuantityVisible(b);
		if (b)
		{
			quantityLabel.setText(bundle.getString("QUANTITY") + ":");
		} else
		{
			quantityLabel.setText(bundle.getString("UNIT") + ":");
		}
	}

	public void setStockEnabled(boolean b)
	{
		stock.setEnabled(b);
	}

	// The stock field and its label always change visibility together; action relies on the
	// field's visibility to decide whether an initial stock is required.
	public void setStockVisible(boolean b)
	{
		stock.setVisible(b);
		stockLabel.setVisible(b);
	}

	// The flag is stored for updateDiscount but the discount is not recomputed here.
	// updateQuantityBlock, run by initialize, setItem and setMasterItem, sets the price editors'
	// sum visibility again, so the last of these calls wins for them.
	@Override
	public void setSumEnabled(boolean b)
	{
		sumEnabled = b;
		costPrice.setSumVisible(b);
		sellingPrice.setSumVisible(b);
		discount.setAmountVisible(b);
	}

	// The label and the editor hide together; initialize calls this with the result of the cost
	// price privilege check.
	public void setCostPriceVisible(boolean visible)
	{
		costPriceLabel.setVisible(visible);
		costPrice.setVisible(visible);
	}

	public void setCommissionBlockVisible(boolean visible)
	{
	}

	/**
	 * @param okPressed
	 * @return false, ha hibás volt megadva valami
	 */
	public boolean action(boolean okPressed)
	{
		if (okPressed)
		{
			// A name that is only spaces counts as empty, because it is trimmed first.
			if (((SuperCombo)name).getEditedValue().trim().isEmpty())
			{
				Io.showInfoMessage(bundle.getString("FILLING_ERROR"), bundle.getString("NAME_NOT_SET"));
				name.getEditor().getEditorComponent().requestFocusInWindow();
				return false;
			}
			// Zero quantity is rejected only when an Item is being edited; master items may have
			// zero quantity.
			if (originalItem instanceof Item)
			{
				if (java.math.BigDecimal.ZERO.compareTo(quantity.getQuantity()) == 0)
				{
					Io.showInfoMessage(bundle.getString("FILLING_ERROR"),
					                   bundle.getString("QUANTITY_CAN_NOT_BE_ZERO"));
					quantity.requestFocusInWindow();
					return false;
				}
			}
			// The unit is checked for null before it is trimmed, so a missing unit is reported
			// instead of failing.
			if (quantity.getUnit() == null || quantity.getUnit().trim().isEmpty())
			{
				Io.showInfoMessage(bundle.getString("FILLING_ERROR"), bundle.getString("NO_UNIT_SELECTED"));
				quantity.requestFocusInWindow();
				return false;
			}

			// An initial stock value is required only while the stock field is shown.
			if (stock.isVisible())
			{
				// Only a null value fails; a zero initial stock is accepted.
				if (stock.getValue() == null)
				{
					Io.showInfoMessage(bundle.getString("FILLING_ERROR"),
					                   bundle.getString("INIT_STOCK_NOT_GIVEN"));
					stock.requestFocusInWindow();
					return false;
				}
			}

			// Trimmed, so leading or trailing spaces never produce a different number.
			String newItemNumber = getItemNumber();
			// The item number warning runs only if enabled by both the caller and settings, for a
			// non-empty value that differs from the original one; an unchanged number is not
			// reported as a duplicate of itself.
			if (itemNumberCheckEnabled && settings.existingItemNumberWarning && !newItemNumber.isEmpty() && (originalItem == null
			                || !StringUtils.equalsEssentially(originalItem.itemNumber, newItemNumber)))
			{
				// The duplicate lookup is made only once the cheaper checks above have passed.
				if (MassItemLogic.isItemNumberRegistered(newItemNumber))
				{
                                    // The confirmation dialog is built per warning with a fixed
                                    // size, a key, an icon, a title and a text; each warning
                                    // passes its own key and texts.
                                    CheckDialog d = new CheckDialog();
                                        try {
                                    d.setPreferredSize(new java.awt.Dimension(400, 100));
                                    d.setMinimumSize(new java.awt.Dimension(400, 100));
                                    d.setKey("item.existingItemNumberWarning");
                                    d.setIcon(ItemLogic.getIcon(32));
                                    d.setTitle(bundle.getString("ADD_PRODUCT"));
                                    d.setText(bundle.getString("ITEM_NUMBER_EXISTS"));
                                    d.initialize();

                                        // The wrapper shows the check dialog; a false result
                                        // cancels the OK and puts focus on the item number.
                                        SuperDialog sd = new SuperDialog(d);
                                        sd.setConditionalContinuation();
                                        // Declining the warning keeps the dialog open; the dialog
                                        // is deinitialized in every case.
                                        if (!sd.showDialog())
                                        {
						itemNumber.requestFocusInWindow();
						return false;
					}
                                    } finally {
                                     d.deinitialize(); }
				}
			}
			// Read as trimmed edited text, like the item number.
			String newFactoryNumber = getFactoryNumber();
			// Factory number and barcode warnings follow the same rule, driven by user settings.
			if (userSettings.warningByUsedFactoryNumber && !newFactoryNumber.isEmpty() && (originalItem == null
			                || !StringUtils.equalsEssentially(originalItem.factoryNumber, newFactoryNumber)))
			{
				// Asked only when the user settings enable the warning and the value is new
				// compared with the original.
				if (MassItemLogic.isFactoryNumberRegistered(newFactoryNumber))
				{
                                    CheckDialog d = new CheckDialog();
                                        try {
                                    d.setPreferredSize(new java.awt.Dimension(400, 100));
                                    d.setMinimumSize(new java.awt.Dimension(400, 100));
                                    d.setKey("item.usedFactoryNumberWarning");
                                    d.setIcon(ItemLogic.getIcon(32));
                                    d.setTitle(bundle.getString("USED_FACTORY_NUMBER_WARNING"));
                                    d.setText(bundle.getString("USED_FACTORY_NUMBER_MESSAGE"));
                                    d.initialize();

                                        SuperDialog sd = new SuperDialog(d);
                                        sd.setConditionalContinuation();
                                        if (!sd.showDialog())
                                        {
						factoryNumber.requestFocusInWindow();
						return false;
					}
                                    } finally {
                                     d.deinitialize(); }
				}
			}
			// The barcode is read from the selected item, not from the edited text as the other
			// fields are, and null becomes empty.
			String newBarcode = StringUtils.nullSafe((String)barcode.getSelectedItem());
			if (userSettings.warningByUsedBarcode && !newBarcode.isEmpty() && (originalItem == null
			                || !StringUtils.equalsEssentially(originalItem.barcode, newBarcode)))
			{
				// The same confirm-or-return pattern as the factory number warning, with barcode
				// texts and focus going back to the barcode.
				if (MassItemLogic.isBarcodeRegistered(newBarcode))
				{
                                    CheckDialog d = new CheckDialog();
                                        try {
                                    d.setPreferredSize(new java.awt.Dimension(400, 100));
                                    d.setMinimumSize(new java.awt.Dimension(400, 100));
                                    d.setKey("item.usedBArcodeWarning");
                                    d.setIcon(ItemLogic.getIcon(32));
                                    d.setTitle(bundle.getString("USED_BARCODE_WARNING"));
                                    d.setText(bundle.getString("USED_BARCODE_WARNING"));
                                    d.initialize();

                                        SuperDialog sd = new SuperDialog(d);
                                        sd.setConditionalContinuation();
                                        if (!sd.showDialog())
                                        {
						barcode.requestFocusInWindow();
						return false;
					}
                                    } finally {
                                     d.deinitialize(); }
				}
			}
                    }
		// Reached when every check passed or when okPressed was false.
		return true;
	}

	// Trimmed edited text of the item number combo, so an empty field gives an empty string, not
	// null.
	private String getItemNumber()
	{
		return ((SuperCombo)itemNumber).getEditedValue().trim();
	}

	private String getFactoryNumber()
	{
		return ((SuperCombo)factoryNumber).getEditedValue().trim();
	}

	private java.math.BigDecimal getSellingNetPrice()
	{
		return sellingPrice.getNet();
	}

	// The selling editor's tax rate object; the selling tax and gross methods read its rate value.
	public TaxRate getSellingTaxRate()
	{
		return sellingPrice.getTax();
	}

	// For example, a saved item with id 42 gives the EDIT_PRODUCT text followed by " (", the ID
	// text, ": 42)"; unsaved or not-yet-loaded forms get the bare text.
	public String getTitle()
	{
		StringBuilder b = new StringBuilder();
		b.append(bundle.getString("EDIT_PRODUCT"));
		if (originalItem != null)
		{
			if (originalItem.id != null)
			{
				b.append(" (").append(bundle.getString("ID")).append(": ").append(originalItem.id).append(")");
			}
		}
		return b.toString();
	}

	// Always the product icon at size 32, whatever was loaded.
	public Icon getLogo()
	{
		return ItemType.PRODUCT.getIcon(32);
	}

	public boolean isStoreStateEnabled()
	{
		return storeStateEnabled;
	}

	public void setStoreStateEnabled(boolean storeStateEnabled)
	{
		this.storeStateEnabled = storeStateEnabled;
	}

	// May write to the database: a new customer with addresses is stored here and then set back
	// into the chooser, so the returned id is the stored one.
	public Integer getSellerId()
	{
		Customer c = customerChooser.getCustomer();
		// A customer with no id but with addresses is stored first so a seller id can be returned.
		if (c != null && c.getId() == null && c.getAddresses() != null)
		{
			Database.getInstance().getEntityHandler().store(c);
			customerChooser.setCustomer(c);
		}
		return c == null ? null : c.getId();
	}

	// A null id clears the chooser; otherwise the customer is loaded by id before it is shown.
	public void setSellerId(Integer customerId)
	{
		Customer c = null;
		if (customerId != null)
		{
			c = new Customer();
			c.setId(customerId);
			Database.getInstance().getEntityHandler().load(c);
		}

		customerChooser.setCustomer(c);
	}

	public java.math.BigDecimal getCostTax()
	{
		// A null net price is returned as null without looking at the tax rate.
		java.math.BigDecimal x = costPrice.getNet();
		if (x != null)
		{
			// Tax amount per unit is net times rate; for example 1000 net at 0.27 gives 270. A
			// null rate returns the net price unchanged.
			java.math.BigDecimal t = costPrice.getTax().getTaxRateValue();
			if (t != null)
			{
				x = x.multiply(t);
			}
		}

		return x;
	}

	// Unit cost tax times quantity; 270 tax per unit and a quantity of 2 give 540. Null if the net
	// price or the quantity is null.
	public java.math.BigDecimal getCostTaxSum()
	{
		java.math.BigDecimal x = getCostTax();
		if (x != null)
		{
			java.math.BigDecimal q = getQuantity();
			if (q != null)
			{
				return x.multiply(q);
			}
		}

		return null;
	}

	// Unlike getCostTax, the rate is not checked for null before it is used.
	public java.math.BigDecimal getCostGrossPrice()
	{
		java.math.BigDecimal x = costPrice.getNet();
		if (x != null)
		{
			// Gross is net times one plus rate: 1000 at 0.27 gives 1270. A null rate throws here.
			java.math.BigDecimal t = costPrice.getTax().getTaxRateValue();
			return x.multiply(t.add(java.math.BigDecimal.ONE));
		}
		return null;
	}

	// Cost net times quantity: 1000 and 2 give 2000; null when either is null.
	public java.math.BigDecimal getCostNetSum()
	{
		java.math.BigDecimal x = costPrice.getNet();
		if (x != null)
		{
			java.math.BigDecimal q = getQuantity();
			if (q != null)
			{
				return x.multiply(q);
			}
		}
		return null;
	}

	// Gross unit cost times quantity: 1270 and 2 give 2540.
	public java.math.BigDecimal getCostGrossSum()
	{
		java.math.BigDecimal x = getCostGrossPrice();
		if (x != null)
		{
			java.math.BigDecimal q = getQuantity();
			if (q != null)
			{
				return x.multiply(q);
			}
		}
		return null;
	}

	// Net times rate, as in getCostTax, but a null rate gives null here instead of the net price.
	public java.math.BigDecimal getSellingTax()
	{
		java.math.BigDecimal x = getSellingNetPrice();
		if (x != null)
		{
			java.math.BigDecimal t = getSellingTaxRate().getTaxRateValue();
			if (t != null)
			{
				return x.multiply(t);
			}
		}
		return null;
	}

	// Quantity is checked first, then the unit tax; for example 270 and 2 give 540.
	public java.math.BigDecimal getSellingTaxSum()
	{
		java.math.BigDecimal q = getQuantity();
		if (q != null)
		{
			java.math.BigDecimal x = getSellingTax();
			if (x != null)
			{
				return x.multiply(q);
			}
		}
		return null;
	}

	// Net times one plus rate; 1000 at 0.27 gives 1270. A null net stays null, but a null rate
	// value fails at add.
	public java.math.BigDecimal getSellingGrossPrice()
	{
		java.math.BigDecimal x = getSellingNetPrice();
		if (x != null)
		{
			if (x != null)
			{
				java.math.BigDecimal t = getSellingTaxRate().getTaxRateValue();
				x = x.multiply(t.add(java.math.BigDecimal.ONE));
			}
		}
		return x;
	}

	// Selling net times quantity: 1000 and 3 give 3000.
	public java.math.BigDecimal getSellingNetSum()
	{
		java.math.BigDecimal x = getSellingNetPrice();
		if (x != null)
		{
			java.math.BigDecimal q = getQuantity();
			if (q != null)
			{
				x = x.multiply(q);
				return x;
			}
		}

		return null;
	}

	// Gross unit price times quantity: 1270 and 3 give 3810.
	public java.math.BigDecimal getSellingGrossSum()
	{
		java.math.BigDecimal q = getQuantity();
		if (q != null)
		{
			java.math.BigDecimal x = getSellingGrossPrice();
			if (x != null)
			{
				return x.multiply(q);
			}
		}
		return null;
	}

	// Listeners registered here receive the "escape" command from the key listener.
	public ActionListenerSet getActionListenerSet()
	{
		return actionListenerSet;
	}

	private void setCustomerVisible(boolean visible)
	{
		customerLabel.setVisible(visible);
		customerChooser.setVisible(visible);
	}

	// Cost, selling and quantity events all lead to the same discount refresh; events from any
	// other source are ignored.
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == costPrice)
		{
			updateDiscount();
		} else if (e.getSource() == sellingPrice)
		{
			updateDiscount();
		} else if (e.getSource() == quantity)
		{
			updateDiscount();
		}
	}

	// Item mode with sums shows the discount over the gross sum; master mode or hidden sums use
	// the unit gross price.
	private void updateDiscount()
	{
		if (!masterMode && sumEnabled)
		{
			discount.setGrossSum(sellingPrice.getGrossSum());
			// Both branches pass the selling tax rate, so the discount editor can work between net
			// and gross.
			discount.settaxRate(sellingPrice.getTax());
		} else
		{
			discount.setGrossSum(sellingPrice.getGross());
			discount.settaxRate(sellingPrice.getTax());
		}
	}

	// With COST_RATE the margin is added on cost: cost 100 and margin 0.2 give 120. Otherwise
	// margin is a share of the selling price: 100 / (1 - 0.2) = 125. A margin of exactly 1 divides
	// by 0.01 instead of zero, giving 10000.
	private java.math.BigDecimal getCostNetByMargin(java.math.BigDecimal margin)
	{
		// Depends on loaded settings and on a non-null cost net price; a null cost net fails in
		// either branch.
		if (settings.profitMarginType == ProfitMarginType.COST_RATE)
		{
			return costPrice.getNet().multiply(margin.add(java.math.BigDecimal.ONE));
		} else
		{
			java.math.BigDecimal x = java.math.BigDecimal.ONE.subtract(margin);
			return x.compareTo(java.math.BigDecimal.ZERO) == 0
			                ? costPrice.getNet().divide(java.math.BigDecimal.valueOf(0.01), 4)
			                : costPrice.getNet().divide(x, 4);
		}
	}

	// Converts the editor's positive discount back to the stored negative rate, so adding one
	// gives the price factor: a 10% discount is -0.1 and factor 0.9.
	public java.math.BigDecimal getSellingDiscountRate()
	{
		// The editor returns its positive rate, or null when no discount is set.
		java.math.BigDecimal discountRate = discount.getDiscountRate();
		return discountRate == null ? null : discountRate.negate();
	}

	public java.math.BigDecimal getSellingDiscountPercentage()
	{
		// Throws when no discount is set, since the rate is then null.
		return getSellingDiscountRate().multiply(new java.math.BigDecimal(100));
	}

	// For example, a 10% discount in the editor is a rate of -0.1 and a percentage of -10.0; with
	// positive true, scale 0 and suffix "%" it becomes "10%". A zero percentage returns zeroString
	// when one is given.
	public String getSellingDiscountString(boolean positive, int scale, String suffix, String zeroString)
	{
		java.math.BigDecimal d = getSellingDiscountPercentage();
		// zeroString replaces a zero percentage only when given; positive turns the stored
		// negative percentage into a positive one before rounding half up.
		if (zeroString != null && java.math.BigDecimal.ZERO.compareTo(d) == 0)
		{
			return zeroString;
		} else
		{
			if (positive)
			{
				d = d.negate();
			}
			d = d.setScale(scale, RoundingMode.HALF_UP);
			return d.toPlainString() + suffix;
		}
	}

	public java.math.BigDecimal getReducedSellingNetPrice()
	{
		java.math.BigDecimal x = getSellingNetPrice();
		// Reduced values multiply by one plus the negative rate: 1000 net with -0.1 gives 900. A
		// null discount rate throws.
		return x == null ? null : x.multiply(getSellingDiscountRate().add(java.math.BigDecimal.ONE));
	}

	// Gross unit price after discount: 1270 with -0.1 gives 1143. A null gross gives null before
	// the discount is read.
	public java.math.BigDecimal getReducedSellingGrossPrice()
	{
		java.math.BigDecimal x = getSellingGrossPrice();
		return x == null ? null : x.multiply(getSellingDiscountRate().add(java.math.BigDecimal.ONE));
	}

	// Unit tax after discount: 270 with -0.1 gives 243.
	public java.math.BigDecimal getReducedSellingTax()
	{
		java.math.BigDecimal x = getSellingTax();
		return x == null ? null : x.multiply(getSellingDiscountRate().add(java.math.BigDecimal.ONE));
	}

	// Tax sum after discount: 540 with -0.1 gives 486.
	public java.math.BigDecimal getReducedSellingTaxSum()
	{
		java.math.BigDecimal x = getSellingTaxSum();
		return x == null ? null : x.multiply(getSellingDiscountRate().add(java.math.BigDecimal.ONE));
	}

	// Net sum after discount: 3000 with -0.1 gives 2700.
	public java.math.BigDecimal getReducedSellingNetSum()
	{
		java.math.BigDecimal x = getSellingNetSum();
		return x == null ? null : x.multiply(getSellingDiscountRate().add(java.math.BigDecimal.ONE));
	}

	// Gross sum after discount: 3810 with -0.1 gives 3429.
	public java.math.BigDecimal getReducedSellingGrossSum()
	{
		java.math.BigDecimal x = getSellingGrossSum();
		return x == null ? null : x.multiply(getSellingDiscountRate().add(java.math.BigDecimal.ONE));
	}

	// Profit is quantity times discounted selling net minus cost net: 2 × (1000 × 0.9 − 700) =
	// 400.
	public java.math.BigDecimal getReducedProfit()
	{
		// Quantity, selling net, cost net and discount must all be set here; none of them is
		// checked for null.
		return quantity.getQuantity().multiply(
		                sellingPrice.getNet()
		                .multiply(getSellingDiscountRate().add(java.math.BigDecimal.ONE))
		                .subtract(costPrice.getNet()));
	}

	// Always false; this form never reports a structure change.
	@Override
	public boolean isDataStructureChanged()
	{
		// The caller cannot rely on this form to flag changes to the data structure.
		return false;
	}

	// Switches the whole discount editor; its value is still read by getSellingDiscountRate while
	// disabled.
	public void setSellingDiscountRateEnabled(boolean b)
	{
		discount.setEnabled(b);
	}

	@Override
	public void setItemNumberCheckEnabled(boolean itemNumberCheckEnabled)
	{
		this.itemNumberCheckEnabled = itemNumberCheckEnabled;
	}

	// This form keeps no working time: the getter returns null and the related setters change
	// nothing.
	public java.math.BigDecimal getWorkingTime()
	{
		return null;
	}

	public void setWorkingTime(java.math.BigDecimal workingTime)
	{
	}

	public void setWorker(User worker)
	{
	}

	@Override
	public void setWorkerEnabled(boolean enabled)
	{
	}

	// Returns the quantity as displayed, which is positive even for outgoing items, so every sum
	// and the profit above are positive for sales.
	public java.math.BigDecimal getQuantity()
	{
		return quantity.getQuantity();
	}

	@Override
	public void setCategory(Category category)
	{
	}

	@Override
	public void setMasterUpdateEnabled(boolean masterUpdateEnabled)
	{
		// Read by setItem when it decides whether to show the update button, so it must be set
		// before setItem is called.
		this.masterUpdateEnabled = masterUpdateEnabled;
	}

	@Override
	public boolean isMasterUpdatePressed()
	{
		// Meaningful only after the dialog has closed: OK and Cancel set it false, and the update
		// button sets it to the answer.
		return masterUpdatePressed;
	}


    // Creates every control and places it on a GridBagLayout in rows: 0 name, 1 item and factory
    // number, 2 code and barcode, 3 classification number, 4 customer, 5 quantity and stock, 6
    // cost price, 7 selling price, 8 discount, 9 buttons.
    private void initComponents() {

        footPanel = new javax.swing.JPanel();
        ok = new javax.swing.JButton();
        okAndUpdateMaster = new javax.swing.JButton();
        cancel = new javax.swing.JButton();
        customerLabel = new javax.swing.JLabel();
        customerChooser = new net.norvoto.ws.customer.surface.user.CustomerChooser();
        quantityLabel = new javax.swing.JLabel();
        quantityPanel = new javax.swing.JPanel();
        quantity = new net.norvoto.ws.units.QuantityEditor();
        stockLabel = new javax.swing.JLabel();
        stock = new net.norvoto.ws.units.SimpleQuantityEditor();
        sellingPriceLabel = new javax.swing.JLabel();
        costPriceLabel = new javax.swing.JLabel();
        discountLabel = new javax.swing.JLabel();
        discount = new net.norvoto.ws.units.DiscountEditor();
        namePanel = new javax.swing.JPanel();
        name = new net.norvoto.ws.database.DatabaseFieldCombo();
        denominationLabel = new javax.swing.JLabel();
        costPrice = new net.norvoto.ws.units.PriceEditor();
        sellingPrice = new net.norvoto.ws.units.PriceEditor();
        itemNumber = new net.norvoto.ws.database.DatabaseFieldCombo();
        itemNumberLabel = new javax.swing.JLabel();
        factoryNumberLabel = new javax.swing.JLabel();
        factoryNumber = new net.norvoto.ws.database.DatabaseFieldCombo();
        identifierLabel = new javax.swing.JLabel();
        code = new net.norvoto.ws.database.DatabaseFieldCombo();
        barcodeLabel = new javax.swing.JLabel();
        barcode = new net.norvoto.ws.database.DatabaseFieldCombo();
        classificationNumber = new net.norvoto.ws.database.DatabaseFieldCombo();
        classificationNumberLabel = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(750, 440));
        setPreferredSize(new java.awt.Dimension(750, 440));
        // When the form gains focus, formFocusGained picks the field the user starts in.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        footPanel.setMinimumSize(new java.awt.Dimension(716, 50));

        // OK and the update button share an icon; Cancel uses a different one.
        ok.setIcon(OnebitIcon.get("onebit_34", 22));
        ok.setText(bundle.getString("OK"));
        ok.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        ok.setMinimumSize(new java.awt.Dimension(100, 35));
        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okActionPerformed(evt);
            }
        });
        footPanel.add(ok);

        okAndUpdateMaster.setIcon(OnebitIcon.get("onebit_34", 22));
        okAndUpdateMaster.setText(bundle.getString("OK_UPDATE_MASTER"));
        okAndUpdateMaster.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        okAndUpdateMaster.setMinimumSize(new java.awt.Dimension(100, 35));
        okAndUpdateMaster.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okAndUpdateMasterActionPerformed(evt);
            }
        });
        footPanel.add(okAndUpdateMaster);

        cancel.setIcon(OnebitIcon.get("onebit_33", 22));
        cancel.setText(bundle.getString("CANCEL"));
        cancel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        cancel.setMinimumSize(new java.awt.Dimension(120, 35));
        // When Cancel loses focus, focus is sent back into the form; see cancelFocusLost.
        cancel.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                cancelFocusLost(evt);
            }
        });
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        footPanel.add(cancel);

        // The button row spans all four columns at the bottom.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(footPanel, gridBagConstraints);

        customerLabel.setText(bundle.getString("PROCURER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 5);
        add(customerLabel, gridBagConstraints);

        customerChooser.setMinimumSize(new java.awt.Dimension(650, 34));
        customerChooser.setPreferredSize(new java.awt.Dimension(650, 34));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
        add(customerChooser, gridBagConstraints);

        quantityLabel.setText(bundle.getString("QUANTITY") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 5);
        add(quantityLabel, gridBagConstraints);

        quantityPanel.setLayout(new java.awt.GridBagLayout());

        // Quantity and stock share one sub-panel, so hiding stock leaves the quantity row in
        // place.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 20);
        quantityPanel.add(quantity, gridBagConstraints);

        stockLabel.setText(bundle.getString("REMAINING_STOCK") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        quantityPanel.add(stockLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        quantityPanel.add(stock, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 3, 0);
        add(quantityPanel, gridBagConstraints);

        sellingPriceLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        sellingPriceLabel.setText(bundle.getString("SELLING_PRICE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(22, 0, 3, 5);
        add(sellingPriceLabel, gridBagConstraints);

        costPriceLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        costPriceLabel.setText(bundle.getString("COST_PRICE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(22, 0, 3, 5);
        add(costPriceLabel, gridBagConstraints);

        discountLabel.setText(bundle.getString("DISCOUNT") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(discountLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(discount, gridBagConstraints);

        namePanel.setLayout(new java.awt.GridBagLayout());

        // All text combos are editable; the code reads them through getEditedValue, not through
        // the selection, except the barcode in action.
        name.setEditable(true);
        name.setMinimumSize(new java.awt.Dimension(450, 30));
        name.setPreferredSize(new java.awt.Dimension(450, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        namePanel.add(name, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(namePanel, gridBagConstraints);

        denominationLabel.setText(bundle.getString("NAME") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 5);
        add(denominationLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(costPrice, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        add(sellingPrice, gridBagConstraints);

        itemNumber.setEditable(true);
        itemNumber.setMinimumSize(new java.awt.Dimension(170, 28));
        itemNumber.setPreferredSize(new java.awt.Dimension(170, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 20);
        add(itemNumber, gridBagConstraints);

        itemNumberLabel.setText(bundle.getString("ITEM_NUMBER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(itemNumberLabel, gridBagConstraints);

        factoryNumberLabel.setText(bundle.getString("FACTORY_NUMBER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(factoryNumberLabel, gridBagConstraints);

        factoryNumber.setEditable(true);
        factoryNumber.setMinimumSize(new java.awt.Dimension(170, 28));
        factoryNumber.setPreferredSize(new java.awt.Dimension(170, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(factoryNumber, gridBagConstraints);

        identifierLabel.setText(bundle.getString("CODE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(identifierLabel, gridBagConstraints);

        code.setEditable(true);
        code.setMinimumSize(new java.awt.Dimension(170, 28));
        code.setPreferredSize(new java.awt.Dimension(170, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 20);
        add(code, gridBagConstraints);

        barcodeLabel.setText(bundle.getString("BARCODE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(barcodeLabel, gridBagConstraints);

        barcode.setEditable(true);
        barcode.setMinimumSize(new java.awt.Dimension(170, 28));
        barcode.setPreferredSize(new java.awt.Dimension(170, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(barcode, gridBagConstraints);

        classificationNumber.setEditable(true);
        classificationNumber.setMinimumSize(new java.awt.Dimension(170, 28));
        classificationNumber.setPreferredSize(new java.awt.Dimension(170, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 20);
        add(classificationNumber, gridBagConstraints);

        classificationNumberLabel.setText(bundle.getString("CLASSIFICATION_NUMBER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(classificationNumberLabel, gridBagConstraints);

    }// </editor-fold>//GEN-END:initComponents

    // Runs each time the form gains focus, not only on first display.
    private void formFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
        // When master data is already loaded with a name, focus goes to OK so Enter confirms at
        // once; otherwise to the name field.
        if (originalItem != null && masterSet) {
            if (!StringUtils.isNullOrEmpty(((SuperCombo)name).getEditedValue())) {
		ok.requestFocusInWindow();
		return;
            }
	}
	name.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    // The flag is cleared first so a stale true never survives a plain OK; a failed check leaves
    // the dialog open.
    private void okActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okActionPerformed
    {//GEN-HEADEREND:event_okActionPerformed
        masterUpdatePressed = false;
	if (!action(true))
	{
            return;
	}
	// The dialog is marked accepted before it is hidden, so the caller sees OK once control
	// returns.
	dialog.setOkPressed(true);
	dialog.setVisible(false);
    }//GEN-LAST:event_okActionPerformed

    // The update flag is cleared even when the cancel check keeps the form open.
    private void cancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelActionPerformed
    {//GEN-HEADEREND:event_cancelActionPerformed
        masterUpdatePressed = false;
        // Cancelling a form opened without an item needs confirmation through CancelCheck; with an
        // item it closes at once.
        if (originalItem != null || CancelCheck.check())
        {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        }
    }//GEN-LAST:event_cancelActionPerformed

    // Sends focus to the form's first child, which initComponents added first: the button panel.
    private void cancelFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_cancelFocusLost
    {//GEN-HEADEREND:event_cancelFocusLost
        // Leaving Cancel by keyboard sends focus back to the first component, so Tab cycles within
        // the dialog.
        getComponent(0).requestFocusInWindow();
    }//GEN-LAST:event_cancelFocusLost

    // Validation comes first, so the master data question is asked only for a form that passes
    // action.
    private void okAndUpdateMasterActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okAndUpdateMasterActionPerformed
    {//GEN-HEADEREND:event_okAndUpdateMasterActionPerformed
        if (!action(true))
	{
            return;
	}
	// The dialog closes as accepted either way; the answer only decides whether master data is
	// updated too.
	masterUpdatePressed = Io.showQuestionDialog(
		bundle.getString("UPDATE_MASTER_DATA"),
		bundle.getString("UPDATE_MASTER_DATA_QUESTION"));
	dialog.setOkPressed(true);
	dialog.setVisible(false);
    }//GEN-LAST:event_okAndUpdateMasterActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox barcode;
    private javax.swing.JLabel barcodeLabel;
    private javax.swing.JButton cancel;
    // Declared as JComboBox but created as DatabaseFieldCombo in initComponents; the casts to
    // DatabaseFieldCombo in initialize hold because of that.
    private javax.swing.JComboBox classificationNumber;
    private javax.swing.JLabel classificationNumberLabel;
    private javax.swing.JComboBox code;
    private net.norvoto.ws.units.PriceEditor costPrice;
    private javax.swing.JLabel costPriceLabel;
    private net.norvoto.ws.customer.surface.user.CustomerChooser customerChooser;
    private javax.swing.JLabel customerLabel;
    private javax.swing.JLabel denominationLabel;
    private net.norvoto.ws.units.DiscountEditor discount;
    private javax.swing.JLabel discountLabel;
    private javax.swing.JComboBox factoryNumber;
    private javax.swing.JLabel factoryNumberLabel;
    private javax.swing.JPanel footPanel;
    private javax.swing.JLabel identifierLabel;
    private javax.swing.JComboBox itemNumber;
    private javax.swing.JLabel itemNumberLabel;
    private javax.swing.JComboBox name;
    private javax.swing.JPanel namePanel;
    private javax.swing.JButton ok;
    private javax.swing.JButton okAndUpdateMaster;
    // Holds the quantity as shown, positive for outgoing items; getItem restores the stored sign.
    private net.norvoto.ws.units.QuantityEditor quantity;
    private javax.swing.JLabel quantityLabel;
    private javax.swing.JPanel quantityPanel;
    private net.norvoto.ws.units.PriceEditor sellingPrice;
    private javax.swing.JLabel sellingPriceLabel;
    // The initial stock for new outgoing items; getItem reads it as the base quantity only while
    // base stock applies.
    private net.norvoto.ws.units.SimpleQuantityEditor stock;
    private javax.swing.JLabel stockLabel;
    // End of variables declaration//GEN-END:variables

}
