/*
 * Edits one warehouse movement, either a take-in or a take-out, in a Swing panel: a side column
 * holds type, state, owner, dates, rate buttons, sums and invoice options, the item tabs sit on
 * the right, and the lower tabs hold data fields, notes, attachments and invoices. The expected
 * order of calls is constructor, initialize(), optionally set(MovementInterface), then
 * action(boolean) when a button is pressed, store() after OK, and deinitialize() on close. The
 * panel implements MovementInterface itself, so store() builds a fresh Movement from this panel's
 * getters, saves it, then updates items and may create invoices. set() records the loaded movement
 * and its state, and later checks compare the current form against them. Choosing a state fires
 * the state combo listener, which changes visible fields and invoice options. Sums are recomputed
 * from the item tabs, and take-in sums are kept negative.
 */
package net.norvoto.ws3.store;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.Tools;
import net.norvoto.swings.DataPanelButton;
import net.norvoto.swings.DateChooser;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserChooser;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.database.ItemEntityHandler;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.surface.user.ItemListEditor;
import net.norvoto.ws.item.surface.user.ItemListEditorTabs;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.type.ColoredTypeListCellRenderer;
import net.norvoto.ws.type.IconTypeListCellRenderer;
import net.norvoto.ws.units.CurrencyDisplay;
import net.norvoto.ws.units.DateListAnalyzer;
import net.norvoto.ws.units.DepositEditorDialog;
import net.norvoto.ws.units.DiscountRateEditorDialog;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.TaxRateEditorDialog;

/**
 * Warehouse movement editor.
 *
 */
public final class MovementEditorDialog extends DialogPanel implements Initializer, MovementInterface, ActionListener, DocumentListener {

    /**
     * Shared by every instance. All labels, tab titles and validation messages in the panel are
     * read from it.
     */
    private static final ResourceBundle bundle = StoreBundle.getResource();

    /**
     * Set only by updateSum(). It is null until the first recalculation, and getPayable() treats
     * null as zero.
     */
    private BigDecimal grossSum;
    /**
     * Null for a movement that has not been loaded with an id. It decides the title suffix,
     * whether Cancel closes at once, whether the customer chooser takes focus, and the attachment
     * object id.
     */
    private Integer id;
    /**
     * Copied from the loaded movement by set() and read back through getReturnId(), so store()
     * carries it over unchanged.
     */
    public Integer returnId;
    /**
     * Read and written only through its own accessor pair. set() does not fill it.
     */
    private Integer cancelledMovementId;
    /**
     * Captured once when the panel is built. It is the default creation time and the fallback
     * completion and closing time in updateForStateChange(), so a panel left open for hours still
     * fills in the build time.
     */
    private final Date now = Calendar.getInstance().getTime();
    /**
     * Holds the item net sum from updateSum(), negated for take-in. setNetSum() ignores any value
     * passed to it.
     */
    private BigDecimal netSum;
    /**
     * Holds the item tax sum from updateSum(), with the same sign rule as netSum.
     */
    private BigDecimal taxSum;
    /**
     * Movement-level tax rate that is kept only when chosen as permanent. Null means the items
     * carry their own rates.
     */
    private TaxRate taxRate;
    /**
     * Movement-level discount that is kept only when permanent. While it is non-null, picking a
     * customer does not apply that customer's discount.
     */
    private BigDecimal discountRate;
    /**
     * Null or zero means no deposit, which leaves the button empty. getPayable() subtracts it, and
     * store() compares it with invoicedDeposit before it creates a deposit invoice.
     */
    private BigDecimal deposit;
    /**
     * Set at the end of initialize() and cleared at the end of deinitialize(). set() and
     * setState() only log an error when it is false.
     */
    private boolean initialized = false;
    /**
     * Starts as a blank Movement from the constructor and is replaced by set(). Date getters,
     * customer-change detection, the validation rules and the field visibility rules all compare
     * against it.
     */
    private MovementInterface originalMovement;
    /**
     * Copied from the loaded movement. store() reads the flag from the Movement it builds to
     * decide whether the invoice's deliver time becomes the item completion date.
     */
    private boolean invoiced = false;
    /**
     * Id of the invoice linked to the loaded movement. When the movement is reopened, action()
     * loads it and blocks the reopening if its type can be cancelled.
     */
    private Integer invoiceId;
    /**
     * State given to the last setState() call with a non-null argument. For a panel that was never
     * loaded it stays null, so the restore and reopen checks that test it do not trigger.
     */
    private MovementState originalState = null;
    /**
     * This field and the three user fields below are not shown in the form. They are copied in by
     * set() and read back when store() builds the Movement.
     */
    private Date cancellationTime;
    private User canceller;
    private User closer;
    private User completer;
    /**
     * Starts at zero. store() compares the deposit with it, and it is handed to the deposit dialog
     * as the part already invoiced.
     */
    private BigDecimal invoicedDeposit = BigDecimal.ZERO;
    /**
     * Used by setState() to enable the date choosers in REQUEST, BID, PENDING and OPENED, and the
     * closing time in COMPLETED.
     */
    private final boolean dateEditEnabled;
    /**
     * Set to true when the data editor fires an action and never reset here. Callers read it
     * through isDataStructureChanged().
     */
    private boolean dataStructureChanged = false;

    /**
     * Built in the constructor after initComponents() because it needs the tabs pane. It owns the
     * item lists, gives the net and tax sums, and stores the items.
     */
    private final ItemListEditorTabs itemListEditorTabs;
    private AttachementEditor attachements;
    private DateChooser closingTime;
    private JLabel closingTimeLabel;
    private DateChooser completionTime;
    private JLabel completionTimeLabel;
    private JCheckBox createDepositInvoice;
    private JCheckBox createInvoice;
    private DateChooser creationTime;
    private JLabel creationTimeLabel;
    private CustomerChooser customerChooser;
    private JLabel customerLabel;
    private DataEditor dataEditor;
    private DateChooser deadline;
    private JLabel deadlineLabel;
    private DataPanelButton depositButton;
    private DataPanelButton discountRateButton;
    private JLabel filler;
    /**
     * This label and the two sum labels below show unsigned amounts. The signed values live in the
     * sum fields.
     */
    private SelectableJLabel grossSumEditor;
    private JLabel grossSumLabel;
    private NotesEditor internalNotes;
    private StoreInvoicesFootPanel invoices;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    /**
     * Red line for validation text. action() clears it first, and actionPerformed() re-runs
     * validation only while it holds text.
     */
    private JLabel message;
    private JLabel moneyLabel1;
    private JLabel moneyLabel3;
    private JLabel moneyLabel4;
    private SelectableJLabel netSumEditor;
    private JLabel netSumLabel;
    private JPanel northPanel;
    private NotesEditor notes;
    private UserChooser owner;
    private JLabel ownerLabel;
    private DateChooser payTimeChooser;
    private JLabel payTimeLabel;
    private CurrencyDisplay payable;
    private JLabel payableLabel;
    /**
     * Only a user click fires its handler, which sets or clears the pay date. setPaid() changes
     * the tick without touching the date.
     */
    private JCheckBox payed;
    private JSeparator separator;
    private JSeparator separator3;
    private JSeparator separator4;
    private JPanel sidePanel;
    private JTabbedPane southTabs;
    /**
     * Lists the states in the order they are added in the constructor. Its action listener runs
     * updateForStateChange() for user choices and for setState().
     */
    private JComboBox state;
    private JLabel statusLabel;
    private JTabbedPane tabs;
    private DataPanelButton taxRateButton;
    private SelectableJLabel taxSumEditor;
    private JLabel taxSumLabel;
    /**
     * Disabled, so the type changes only through setType().
     */
    private JComboBox type;
    private JLabel typeLabel;

    /**
     * Creates editor dialog.
     */
    public MovementEditorDialog() {
        // With no type, setType() matches neither branch, the item tabs get the key "store.null",
        // and the item direction is OUTWARD.
        this(null);
    }

    /**
     * Creates dialog with movement type.
     *
     * @param movementType movement type.
     */
    public MovementEditorDialog(MovementType movementType) {
        // Must run first, because every following statement uses components it creates.
        initComponents();
        discountRateButton.setLabel(bundle.getString("STORE_DISCOUNT"));
        taxRateButton.setLabel(bundle.getString("STORE_TAX_RATE"));
        depositButton.setLabel(bundle.getString("STORE_DEPOSIT"));
        // The same local is reused below for the state model.
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        // Add movement types.
        for (MovementType t : MovementType.TYPES) {
            // Every movement type is listed, but only the given one is selected, and a null
            // argument leaves nothing selected.
            model.addElement(t);
        }
        // The selection is put on the model before the combo gets it, so no listener sees it.
        model.setSelectedItem(movementType);
        type.setModel(model);

        // Add movement states.
        model = new DefaultComboBoxModel();
        // This order is the order users see in the combo.
        model.addElement(MovementState.REQUEST);
        model.addElement(MovementState.BID);
        model.addElement(MovementState.PENDING);
        model.addElement(MovementState.OPENED);
        model.addElement(MovementState.COMPLETED);
        model.addElement(MovementState.CLOSED);
        model.addElement(MovementState.INVALID);
        // The default state is chosen before the state listener is added further down, so
        // updateForStateChange() does not run here and is left to initialize().
        model.setSelectedItem(MovementState.getDefaultState());
        state.setModel(model);

        // Set movement type.
        setType(movementType);
        // A blank movement stands in until set() is called, so store(), action() and
        // updateForStateChange() can always read a state and dates from originalMovement without a
        // null check.
        originalMovement = new Movement();

        // Initialize components.
        dataEditor.setKey("movement.data.editor");
        // The creation chooser has no listener yet, so setting it here does not trigger date
        // correction. set() replaces the value for loaded movements.
        setCreated(now);
        // A new movement starts without a deadline.
        deadline.setEmpty();
        // Attachments of movements are kept under this table name. set() later renames the zip to
        // include the movement id.
        attachements.setTableName("MOVEMENT_ATTACHEMENT");
        attachements.setZipFileName(bundle.getString("STORE_MOVEMENT_ATTACHED_FILES"));
        notes.setKey("movement.editor.notes");
        notes.setDefaultLineWrap(true);
        notes.setEditable(true);
        // The notes limit comes from Movement, and internal notes get a fixed limit of 10000
        // characters.
        notes.setMaxLength(Movement.NOTES_LENGTH);
        internalNotes.setKey("movement.editor.notes");
        internalNotes.setDefaultLineWrap(true);
        internalNotes.setEditable(true);
        internalNotes.setMaxLength(10000);

        // Enable internal notes tab if allowed.
        if (Database.getInstance().getUserHandler().getUser().hasPrivilege(StorePrivilege.INTERNAL_NOTES)) {
            // The internal notes tab is added only if the current user holds that privilege.
            southTabs.addTab(bundle.getString("STORE_INTERNAL_NOTES"), TangoIcon.get("apps/gpg", 22), internalNotes);
        }

        // Initialize tabs and listeners.
        itemListEditorTabs = new ItemListEditorTabs(ItemListEditor.class, "store."
                + (movementType == null ? null : movementType.getId()), MovementType.TAKE_IN.equals(movementType)
                ? ItemDirection.INWARD
                : ItemDirection.OUTWARD, tabs);
        // The products tab is placed first among the item tabs.
        itemListEditorTabs.addProductsFirst();
        // Item changes reach actionPerformed(), which recomputes the sums unless the command is
        // "dialog".
        itemListEditorTabs.getActionListenerSet().addActionListener(this);
        // Choosing a customer fires an event that sets the customer on the items, refreshes the
        // preview tab and may apply the customer's discount.
        customerChooser.setTextSelectionAllowed(false);
        customerChooser.getActionListenerSet().addActionListener(this);
        // From here on, every selection on the state combo, including the one made by setState(),
        // runs updateForStateChange().
        state.addActionListener(this);
        // Fixed when the dialog is built. This is true for root or for holders of the movement
        // date privilege.
        dateEditEnabled = Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.ROOT)
                || Database.getInstance().getUserHandler().getUser().hasPrivilege(StorePrivilege.EDIT_MOVEMENT_DATES);
        // Attachment changes refresh the attachment count in the tab title.
        attachements.addActionListener(this);
        // Typing in either notes area updates the "(!)" mark on that notes tab.
        notes.getTextArea().getDocument().addDocumentListener(this);
        internalNotes.getTextArea().getDocument().addDocumentListener(this);
        // Creation and completion changes move later dates forward, and deadline changes restyle
        // its text.
        addListenersToDateChoosers();
        dataEditor.getActionListenerSet().addActionListener(this);
        discountRateButton.getActionListenerSet().addActionListener(this);
        taxRateButton.getActionListenerSet().addActionListener(this);
        depositButton.getActionListenerSet().addActionListener(this);
        // Invoices are shown in the lower tab without their popup menu.
        invoices.allowPopup(false);
        // When the panel gains focus, this listener returns focus to the item tabs, and
        // formFocusGained(), registered in initComponents(), may move it to the customer chooser.
        addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                // Hands focus back to whatever the item tabs last had.
                itemListEditorTabs.restoreFocus();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
    }

    /**
     * Restores invoice boxes.
     */
    private void initInvoiceBoxes() {
        // Reads the defaults for the two invoice checkboxes from settings keyed by the selected
        // state. When no setting exists, both are ticked.
        final MovementState newState = getState();
        final Integer stateId = newState == null ? null : newState.getId();
        // The key carries the state id. A null state gives a key ending in "null".
        createInvoice.setSelected(Settings.getInstance().get("movement.editor.createInvoice." + stateId, true));
        createDepositInvoice.setSelected(Settings.getInstance().get("movement.editor.createDepositInvoice." + stateId, true));
    }

    /**
     * Stores invoice boxes.
     */
    private void saveInvoiceBoxes() {
        // Writes the checkbox ticks back under the key of the state selected now. The key must
        // match the one initInvoiceBoxes() reads.
        final MovementState newState = getState();
        final Integer stateId = newState == null ? null : newState.getId();
        // Only visible checkboxes are saved, so hidden ones keep their earlier stored value.
        if (createInvoice.isVisible()) {
            Settings.getInstance().set("movement.editor.createInvoice." + stateId, createInvoice.isSelected());
        }
        if (createDepositInvoice.isVisible()) {
            Settings.getInstance().set("movement.editor.createDepositInvoice." + stateId, createDepositInvoice.isSelected());
        }
    }

    /**
     * Prepares the panel before any movement is loaded. Every sub-editor is initialized, the blank
     * form is drawn for the default state, and any failure is logged, not thrown.
     */
    @Override
    public void initialize() {
        try {
            // Loads the checkbox defaults for the default state before the sub-editors are ready.
            initInvoiceBoxes();
            dataEditor.initialize();
            // A freshly loaded PRODUCT_MOVEMENT table gives the data editor its field structure
            // for a new movement. set() replaces it with the loaded data.
            DataTable data = new DataTable("PRODUCT_MOVEMENT");
            data.load();
            dataEditor.setData(data);
            notes.initialize();
            owner.initialize();
            // The current user becomes the owner automatically only when the
            // "store.editor.autoSetOwner" setting is on.
            if (Settings.getInstance().get("store.editor.autoSetOwner", false)) {
                // The current user is only a starting owner. A later set() replaces it with the
                // loaded owner.
                owner.setUser(Database.getInstance().getUserHandler().getUser());
            }
            internalNotes.initialize();
            attachements.initialize();
            customerChooser.initialize();
            itemListEditorTabs.initialize();
            // Tabs can be installed only after the item tabs are initialized.
            itemListEditorTabs.installTabs();
            invoices.initialize();
            // The invoice panel is cleared and unbound, so nothing from an earlier movement stays
            // visible.
            invoices.setMovement(null);
            invoices.clear();
            // Computes the sums for whatever items the tabs hold now.
            updateSum();
            // Draws the form for the default state. At this point originalMovement is still the
            // blank one from the constructor.
            updateForStateChange();
            // The customer row is hidden when the customer module is not active.
            setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
        } catch (Exception e) {
            Log.error("Initialize.", e);
        } finally {
            // This is set even after a failure, so set() and setState() do not log a second error.
            initialized = true;
        }
    }

    /**
     * Releases the sub-editors in roughly the reverse of initialize(). Failures are logged, not
     * thrown.
     */
    @Override
    public void deinitialize() {
        try {
            // Runs first, while the state combo still shows the last state, so the ticks are
            // stored under that state's key. Ticks are saved only here, so a tick changed before a
            // state switch is replaced by that state's stored default.
            saveInvoiceBoxes();
            dataEditor.deinitialize();
            notes.deinitialize();
            internalNotes.deinitialize();
            attachements.deinitialize();
            customerChooser.deinitialize();
            itemListEditorTabs.deinitialize();
            invoices.deinitialize();
            owner.deinitialize();
        } catch (Exception e) {
            Log.error("Deinitialize.", e);
        } finally {
            // The flag is always cleared, even when deinitialization fails, so the next set() or
            // setState() logs the missing initialization.
            initialized = false;
        }
    }

   
    /**
     * Sets customer visible in this editor.
     * @param b visible or not.
     */
    private void setCustomerVisible(boolean b) {
        // Hides or shows the label and the chooser together, so the customer row never appears
        // half drawn.
        customerLabel.setVisible(b);
        customerChooser.setVisible(b);
    }
    
    /**
     * Stores values of this dialog in database.
     *
     * @return created instance of movement object.
     */
    public Movement store() {
        // The Movement is filled from this panel through set(this) after the item tabs are
        // prepared, so it captures the final sums and dates.
        Movement x = new Movement();
        try {
            // Read once so every later check uses the same target state.
            MovementState newState = getState();
            Date created = getCreated();

            // Set transaction times.
            if (updateTransactionTime()) {
                // Done before the items are stored further down, so the new times are saved with
                // them.
                itemListEditorTabs.setTransactionTime(created);
            }
            if (MovementState.COMPLETED.equals(newState) || MovementState.CLOSED.equals(newState)) {
                // Marks every item done for COMPLETED and CLOSED before the items are stored.
                itemListEditorTabs.setAllDone();
            }

            // Store movement.
            x.set(this);
            // Storing gives a new movement its id, which the record connection, the attachments
            // and the items all need.
            Database.getInstance().getEntityHandler().store(x);
            // Links items and invoices to this movement record in the later calls.
            RecordConnection c = new RecordConnection(x);

            // Restore all items if necessary.
            if ((originalState == MovementState.INVALID || originalState == MovementState.BID || originalState == MovementState.REQUEST)
                    && (newState != MovementState.INVALID && newState != MovementState.BID && newState != MovementState.REQUEST)) {
                ItemLogic.restoreAll(c);
            }

            // Store attachements.
            attachements.store(x.getId());

            // Store all items.
            itemListEditorTabs.store(c, customerChooser.getCustomer().getId());
            // The seller (take-in) or buyer (take-out) on the items is rewritten only when the
            // customer actually changed from the loaded movement.
            if (!Objects.equals(originalMovement.getCustomerId(), x.getCustomerId())) {
                if (x.getType() == MovementType.TAKE_IN) {
                    ItemLogic.setSellerForAll(c, x.getCustomerId());
                } else if (x.getType() == MovementType.TAKE_OUT) {
                    ItemLogic.setBuyerForAll(c, x.getCustomerId());
                }
            }

            // Cancel all items if necessary.
            if (!(originalMovement.getState() == MovementState.INVALID || originalMovement.getState() == MovementState.BID || originalMovement.getState() == MovementState.REQUEST)
                    && (newState == MovementState.INVALID || newState == MovementState.BID || newState == MovementState.REQUEST)) {
                ItemLogic.cancelAll(c);
            }

            // Set completion date of items.
            if (originalState != newState) {
                Date transactionTime = null;
                if (newState == MovementState.COMPLETED) {
                    transactionTime = x.getCompletionTime();
                } else if (newState == MovementState.CLOSED) {
                    transactionTime = x.getClosingTime();
                }
                // If the movement is invoiced and the invoice still loads (its id stays non-null),
                // the invoice's deliver time overrides the date picked above.
                if (x.invoiced && x.invoiceId != null) {
                    Invoice i = new Invoice();
                    i.id = x.invoiceId;
                    Database.getInstance().getEntityHandler().load(i);
                    // A load that finds no invoice leaves the id null, so the date picked above
                    // stays.
                    if (i.id != null) {
                        transactionTime = i.deliverTime;
                    }
                }
                // With no date, for example a move to OPENED, the item completion dates are left
                // as they are.
                if (transactionTime != null) {
                    ItemEntityHandler.updateCompletionDate(transactionTime, c.getCondition());
                }
            }

            // Create deposit invoice.
            if (this.createDepositInvoice.isVisible() && this.createDepositInvoice.isSelected() && deposit != null) {
                // A deposit invoice is made only for the part of the deposit above what is already
                // invoiced. Example: deposit 50 with 30 invoiced creates one; 30 with 30 invoiced
                // does not.
                BigDecimal d = Format.clarify(deposit, invoicedDeposit);
                if (d.compareTo(invoicedDeposit) > 0) {
                    DepositInvoiceCreator depositInvoiceCreator = new DepositInvoiceCreator(x);
                    depositInvoiceCreator.createDepositInvoice();
                }
            }

            // Create invoice.
            if (this.createInvoice.isVisible() && this.createInvoice.isSelected()) {
                // A normal invoice is made only for a take-out that is COMPLETED or CLOSED and
                // still has uninvoiced items. The zero-price setting decides whether zero-price
                // items count toward that.
                if (x.getType() == MovementType.TAKE_OUT
                        && (x.getState() == MovementState.COMPLETED || x.getState() == MovementState.CLOSED)) {
                    // Default true, so zero-price items count unless the setting turns them off.
                    final boolean showZeroPrice = Settings.getInstance().get("store.showZeroPriceItems", true);
                    List<Item> uninvoicedItems = Movement.loadItems(c, false, showZeroPrice);
                    int uninvoicedCount = uninvoicedItems.size();
                    // With no uninvoiced items left, no invoice is created.
                    if (uninvoicedCount > 0) {
                        MovementInvoiceFactory.createInvoice(x, false);
                    }
                } else if (x.getState() == MovementState.INVALID) {
                    MovementInvoiceFactory.createInvoice(x, false);
                }
            }

        } catch (Exception ex) {
            // The error is logged and the partly stored Movement is still returned.
            Log.error("Inventory movement.", ex);
        }
        return x;
    }

    /**
     * Checks that movement creation time was changed and products transaction
     * times are equal to each other.
     * @return true if should be updated.
     */
    private boolean updateTransactionTime() {
        // 60000 ms is a one-minute tolerance, used both for comparing the creation times and for
        // spotting items whose transaction times differ.
        DateListAnalyzer analyzer = new DateListAnalyzer(60000L);
        // Feeds every item's transaction time into the analyzer so it can tell whether they
        // differ.
        for (Item item : itemListEditorTabs.getList()) {
            analyzer.add(item.transactionTime);
        }
        // Item transaction times follow the new creation time only if the creation time moved by
        // more than the tolerance and the items still share one transaction time. Items whose
        // times were set one by one are left alone.
        return DateListAnalyzer.isDifferent(originalMovement.getCreated(), getCreated(), 60000L) && !analyzer.hasDifferent();
    }

    /**
     * Checks dates, missing customer, invoices before re-opening, mandatory
     * data fields and privilege for cancellation.
     *
     * @param okPressed true if OK was pressed.
     * @return true if the dialog may close.
     */
    @Override
    public boolean action(boolean okPressed) {
        // Cleared first, so a message from an earlier check does not stay once the problem is
        // fixed.
        message.setText("");
        // The target state is compared with the loaded state in the checks below.
        MovementState newState = getState();

        // OK runs every check in turn, and the first failure shows its message, moves focus and
        // keeps the panel open.
        if (okPressed) {
            // Check dates.
            if (originalMovement.getState() == MovementState.BID
                    || originalMovement.getState() == MovementState.REQUEST
                    || originalMovement.getState() == MovementState.PENDING
                    || originalMovement.getState() == MovementState.OPENED) {
                Date creation = creationTime.getDate();
                Date completion = completionTime.getDate();
                Date closing = closingTime.getDate();
                // The creation time is required in every case.
                if (creation == null) {
                    message.setText(bundle.getString("STORE_CREATION_TIME_EMPTY_WARNING"));
                    creationTime.requestFocusInWindow();
                    return false;
                }
                // A completion time is required only when the target state is COMPLETED or CLOSED.
                if (completion == null && (MovementState.COMPLETED.equals(newState) || MovementState.CLOSED.equals(newState))) {
                    message.setText(bundle.getString("STORE_COMPLETION_TIME_EMPTY_WARNING"));
                    completionTime.requestFocusInWindow();
                    return false;
                }
                // A closing time is required only when the target state is CLOSED.
                if (closing == null && MovementState.CLOSED.equals(newState)) {
                    message.setText(bundle.getString("STORE_CLOSING_TIME_EMPTY_WARNING"));
                    closingTime.requestFocusInWindow();
                    return false;
                }
                // Dates are compared by calendar day, so a completion earlier on the same day as
                // creation is accepted.
                if (completion != null && Tools.compareDays(completion, creation) < 0) {
                    message.setText(bundle.getString("STORE_COMPLETION_TIME_BEFORE_CREATION_TIME_WARNING"));
                    completionTime.requestFocusInWindow();
                    return false;
                }
                // Closing must not fall on an earlier day than completion, and it is checked only
                // when both are set.
                if (completion != null && closing != null && Tools.compareDays(closing, completion) < 0) {
                    message.setText(bundle.getString("STORE_CLOSING_TIME_BEFORE_COMPLETION_TIME_WARNING"));
                    closingTime.requestFocusInWindow();
                    return false;
                }
                // Closing is also checked against creation, so a closing date with no completion
                // date is still checked.
                if (closing != null && Tools.compareDays(closing, creation) < 0) {
                    message.setText(bundle.getString("STORE_CLOSING_TIME_BEFORE_CREATION_TIME_WARNING"));
                    closingTime.requestFocusInWindow();
                    return false;
                }
            }

            // Warn if no customer.
            if (originalMovement.getState() != MovementState.COMPLETED
                    && originalMovement.getState() != MovementState.CLOSED
                    && originalMovement.getState() != MovementState.INVALID
                    && newState != MovementState.CLOSED
                    && newState != MovementState.INVALID
                    && !customerChooser.isSelected()
                    && Settings.getInstance().get("store.editor.noCustomer", true)) {
                CheckDialog d = new CheckDialog();
                d.setPreferredSize(new Dimension(400, 100));
                d.setKey("store.editor.noCustomer");
                d.setIcon(OnebitIcon.get("onebit_36", 32));
                d.setTitle(bundle.getString("STORE_CUSTOMER"));
                d.setText(bundle.getString("STORE_NO_CUSTOMER_QUESTION"));
                d.initialize();
                d.setVisible(true);
                SuperDialog sd = new SuperDialog(d);
                // The check dialog's own answer decides whether showDialog() reports continuation.
                sd.setConditionalContinuation();
                // Declining the question keeps the dialog open. Both paths deinitialize the check
                // dialog.
                if (!sd.showDialog()) {
                    d.deinitialize();
                    return false;
                }
                d.deinitialize();
            }

            // Check cancellable invoices before re-opening.
            if ((MovementState.COMPLETED.equals(originalState) || MovementState.CLOSED.equals(originalState))
                    && !MovementState.COMPLETED.equals(newState) && !MovementState.CLOSED.equals(newState)) {
                if (invoiceId != null) {
                    Invoice i = new Invoice();
                    i.setId(invoiceId);
                    Database.getInstance().getEntityHandler().load(i);
                    // A linked invoice whose type can be cancelled blocks the reopening until it
                    // is cancelled.
                    if (InvoiceType.isCancellableType(i.getType())) {
                        message.setText(bundle.getString("STORE_CANCEL_NON_DEPOSIT_INVOICES_BEFORE_REOPEN_WARNING"));
                        return false;
                    }
                }
                RecordConnection c = new RecordConnection("PRODUCT_MOVEMENT", id);
                // Any cancellable invoice linked to this movement also blocks the reopening.
                if (InvoiceEntityHandler.getCount(c, false, InvoiceType.CANCELLABLE_TYPES) > 0) {
                    message.setText(bundle.getString("STORE_CANCEL_NON_DEPOSIT_INVOICES_BEFORE_REOPEN_WARNING"));
                    return false;
                }
            }

            // Check mandatory fields.
            if (!(MovementState.CLOSED.equals(originalMovement.getState()) || MovementState.INVALID.equals(originalMovement.getState()))) {
                // On failure the data tab is brought forward so the empty field can be seen.
                if (!dataEditor.checkRequiredFields()) {
                    message.setText(bundle.getString("STORE_SOME_MANDATORY_DATA_FIELDS_ARE_EMPTY_WARNING_WARNING"));
                    southTabs.setSelectedComponent(dataEditor);
                    dataEditor.requestFocusInWindow();
                    return false;
                }
            }

            // Check privilege for cancellation.
            if (!Database.getInstance().getAuthorizationHandler().authorizeIf(StorePrivilege.CANCEL_MOVEMENT, MovementState.INVALID.equals(newState)).isAuthorized()) {
                return false;
            }

            // All OK.
            return true;
        } else {
            // Cancel closes a movement that already has an id at once. For a new movement
            // CancelCheck decides.
            return (id != null) || CancelCheck.check();
        }
    }

    /**
     * Example: a movement with id 42 gets the edit label, then " (", the id label, ": 42)". A new
     * movement gets only the edit label.
     */
    @Override
    public String getTitle() {
        StringBuilder b = new StringBuilder();
        b.append(bundle.getString("STORE_MOVEMENT_EDIT"));
        if (id != null) {
            b.append(" (").append(bundle.getString("STORE_ID")).append(": ").append(id).append(")");
        }
        return b.toString();
    }

    @Override
    public Icon getLogo() {
        // Uses the shared movement icon at 32 pixels.
        return Movement.getIcon(32);
    }

    /**
     * Returns payable sum: gross sum minus deposit.
     *
     * @return payable sum.
     */
    @Override
    public BigDecimal getPayable() {
        // Example: gross 127 with deposit 30 gives 97. A null gross counts as zero and a null
        // deposit is ignored.
        BigDecimal payableSum = grossSum;
        if (payableSum == null) {
            payableSum = BigDecimal.ZERO;
        }
        BigDecimal depositSum = deposit;
        if (depositSum != null) {
            payableSum = payableSum.subtract(depositSum);
        }
        return payableSum;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        internalNotes = new NotesEditor();
        tabs = new JTabbedPane();
        sidePanel = new JPanel();
        deadlineLabel = new JLabel();
        closingTimeLabel = new JLabel();
        moneyLabel1 = new JLabel();
        creationTimeLabel = new JLabel();
        grossSumEditor = new SelectableJLabel();
        grossSumLabel = new JLabel();
        deadline = new DateChooser();
        completionTimeLabel = new JLabel();
        statusLabel = new JLabel();
        state = new JComboBox<>();
        creationTime = new DateChooser();
        completionTime = new DateChooser();
        closingTime = new DateChooser();
        createInvoice = new JCheckBox();
        filler = new JLabel();
        jSeparator2 = new JSeparator();
        netSumLabel = new JLabel();
        netSumEditor = new SelectableJLabel();
        moneyLabel3 = new JLabel();
        taxSumLabel = new JLabel();
        taxSumEditor = new SelectableJLabel();
        moneyLabel4 = new JLabel();
        createDepositInvoice = new JCheckBox();
        separator3 = new JSeparator();
        ownerLabel = new JLabel();
        owner = new UserChooser();
        discountRateButton = new DataPanelButton();
        taxRateButton = new DataPanelButton();
        depositButton = new DataPanelButton();
        separator4 = new JSeparator();
        typeLabel = new JLabel();
        type = new JComboBox<>();
        payTimeLabel = new JLabel();
        jSeparator3 = new JSeparator();
        payed = new JCheckBox();
        payTimeChooser = new DateChooser();
        payableLabel = new JLabel();
        payable = new CurrencyDisplay();
        separator = new JSeparator();
        southTabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        invoices = new StoreInvoicesFootPanel();
        northPanel = new JPanel();
        customerLabel = new JLabel();
        customerChooser = new CustomerChooser();
        message = new JLabel();

        // The panel sizes itself between 1010x600 and 1366x850 and prefers the largest size.
        setMaximumSize(new Dimension(1366, 850));
        setMinimumSize(new Dimension(1010, 600));
        setPreferredSize(new Dimension(1366, 850));
        // Routes focus to formFocusGained(), which moves focus to the customer chooser for a new
        // movement with no customer.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        // A 1x1 size lets the GridBag weights, not the tab contents, decide how much space the
        // item tabs get.
        tabs.setMinimumSize(new Dimension(1, 1));
        tabs.setPreferredSize(new Dimension(1, 1));
        // Switching tabs moves focus into the selected tab.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabsStateChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        // The item tabs take column 2, row 1, beside the side panel and above the lower tabs.
        add(tabs, gridBagConstraints);

        // The side panel has a fixed width of 280. Its rows run from the type at row 0 down to the
        // invoice checkboxes at rows 20 and 21 and a filler at row 22.
        sidePanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 10));
        sidePanel.setMaximumSize(new Dimension(280, 0));
        sidePanel.setMinimumSize(new Dimension(280, 0));
        sidePanel.setPreferredSize(new Dimension(280, 0));
        sidePanel.setLayout(new GridBagLayout());

        deadlineLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deadlineLabel.setText(bundle.getString("STORE_DEADLINE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(deadlineLabel, gridBagConstraints);

        closingTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        closingTimeLabel.setText(bundle.getString("STORE_CLOSING_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 4, 5);
        sidePanel.add(closingTimeLabel, gridBagConstraints);

        // Currency suffix for the tax row. The net and gross rows have their own suffix labels.
        moneyLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        moneyLabel1.setText(Format.getCurrencySuffix());
        moneyLabel1.setMaximumSize(new Dimension(1000, 1000));
        moneyLabel1.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        sidePanel.add(moneyLabel1, gridBagConstraints);

        creationTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        creationTimeLabel.setText(bundle.getString("STORE_CREATION_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(creationTimeLabel, gridBagConstraints);

        grossSumEditor.setHorizontalAlignment(SwingConstants.RIGHT);
        grossSumEditor.setMinimumSize(new Dimension(100, 17));
        grossSumEditor.setPreferredSize(new Dimension(100, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 4, 5);
        sidePanel.add(grossSumEditor, gridBagConstraints);

        grossSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        grossSumLabel.setText(bundle.getString("STORE_GROSS") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 4, 5);
        sidePanel.add(grossSumLabel, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(160, 30));
        deadline.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(deadline, gridBagConstraints);

        completionTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        completionTimeLabel.setText(bundle.getString("STORE_COMPLETION_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(completionTimeLabel, gridBagConstraints);

        statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        statusLabel.setText(bundle.getString("STORE_STATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(statusLabel, gridBagConstraints);

        state.setMinimumSize(new Dimension(150, 30));
        state.setPreferredSize(new Dimension(150, 30));
        state.setRenderer(new ColoredTypeListCellRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        sidePanel.add(state, gridBagConstraints);

        creationTime.setMinimumSize(new Dimension(160, 30));
        creationTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(creationTime, gridBagConstraints);

        completionTime.setMinimumSize(new Dimension(160, 30));
        completionTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(completionTime, gridBagConstraints);

        closingTime.setMinimumSize(new Dimension(160, 30));
        closingTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        sidePanel.add(closingTime, gridBagConstraints);

        // Row 21 holds the automatic invoice option, and the deposit option sits above it at row
        // 20.
        createInvoice.setText(bundle.getString("STORE_AUTO_INVOICE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        sidePanel.add(createInvoice, gridBagConstraints);

        // This label shows no text. Its vertical weight takes the spare height, which pushes the
        // side rows to the top.
        filler.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        filler.setForeground(Color.gray);
        filler.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        sidePanel.add(filler, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        sidePanel.add(jSeparator2, gridBagConstraints);

        netSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        netSumLabel.setText(bundle.getString("STORE_NET") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(netSumLabel, gridBagConstraints);

        netSumEditor.setHorizontalAlignment(SwingConstants.RIGHT);
        netSumEditor.setMinimumSize(new Dimension(100, 17));
        netSumEditor.setPreferredSize(new Dimension(100, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(netSumEditor, gridBagConstraints);

        moneyLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        moneyLabel3.setText(Format.getCurrencySuffix());
        moneyLabel3.setMaximumSize(new Dimension(1000, 1000));
        moneyLabel3.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        sidePanel.add(moneyLabel3, gridBagConstraints);

        taxSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        taxSumLabel.setText(bundle.getString("STORE_TAX") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(taxSumLabel, gridBagConstraints);

        taxSumEditor.setHorizontalAlignment(SwingConstants.RIGHT);
        taxSumEditor.setMinimumSize(new Dimension(100, 17));
        taxSumEditor.setPreferredSize(new Dimension(100, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(taxSumEditor, gridBagConstraints);

        moneyLabel4.setHorizontalAlignment(SwingConstants.LEFT);
        moneyLabel4.setText(Format.getCurrencySuffix());
        moneyLabel4.setMaximumSize(new Dimension(1000, 1000));
        moneyLabel4.setPreferredSize(new Dimension(50, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        sidePanel.add(moneyLabel4, gridBagConstraints);

        createDepositInvoice.setText(bundle.getString("STORE_AUTO_DEPOSIT_INVOICE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        sidePanel.add(createDepositInvoice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        sidePanel.add(separator3, gridBagConstraints);

        ownerLabel.setText(bundle.getString("STORE_OWNER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 4, 5);
        sidePanel.add(ownerLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        sidePanel.add(owner, gridBagConstraints);

        // The three rate buttons fill rows 9 to 11 across all three columns. setButtonsVisible()
        // hides them for take-in.
        discountRateButton.setMinimumSize(new Dimension(0, 28));
        discountRateButton.setPreferredSize(new Dimension(0, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        sidePanel.add(discountRateButton, gridBagConstraints);

        taxRateButton.setMinimumSize(new Dimension(0, 28));
        taxRateButton.setPreferredSize(new Dimension(0, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        sidePanel.add(taxRateButton, gridBagConstraints);

        depositButton.setMinimumSize(new Dimension(0, 28));
        depositButton.setPreferredSize(new Dimension(0, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 4, 0);
        sidePanel.add(depositButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        sidePanel.add(separator4, gridBagConstraints);

        typeLabel.setText(bundle.getString("STORE_TYPE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(typeLabel, gridBagConstraints);

        type.setEnabled(false);
        // The type cannot be changed in the dialog. It comes only from the constructor or set().
        type.setMinimumSize(new Dimension(180, 30));
        type.setPreferredSize(new Dimension(180, 30));
        type.setRenderer(new IconTypeListCellRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(type, gridBagConstraints);

        payTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payTimeLabel.setText(bundle.getString("STORE_PAY_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        sidePanel.add(payTimeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 9, 0);
        sidePanel.add(jSeparator3, gridBagConstraints);

        payed.setText(bundle.getString("STORE_PAYED"));
        // Clicks go to payedActionPerformed(), which manages the pay date and the payable row.
        payed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                payedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        sidePanel.add(payed, gridBagConstraints);

        payTimeChooser.setMinimumSize(new Dimension(160, 30));
        payTimeChooser.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        sidePanel.add(payTimeChooser, gridBagConstraints);

        payableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payableLabel.setText(bundle.getString("STORE_PAYABLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(payableLabel, gridBagConstraints);

        payable.setMinimumSize(new Dimension(110, 17));
        payable.setPreferredSize(new Dimension(110, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(payable, gridBagConstraints);

        // The side panel spans the first three rows of the left column, and the vertical separator
        // sits to its right.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(sidePanel, gridBagConstraints);

        separator.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(separator, gridBagConstraints);

        // With weight 0.3 against the item tabs' 0.5, the lower tabs get the smaller share of the
        // height.
        southTabs.setMinimumSize(new Dimension(1, 1));
        southTabs.setPreferredSize(new Dimension(1, 1));
        dataEditor.setEditable(true);
        // The data, note, attachment and invoice tabs come in this order. The internal notes tab
        // is appended in the constructor when the privilege allows.
        southTabs.addTab(bundle.getString("STORE_DATA"), DataTable.getIcon(22), dataEditor);
        southTabs.addTab(bundle.getString("STORE_NOTE"), TangoIcon.get("apps/accessories-text-editor", 22), notes);
        southTabs.addTab(bundle.getString("STORE_ATTACHED_FILES"), Attachement.getIcon(22), attachements);
        southTabs.addTab(bundle.getString("STORE_INVOICES"), Invoice.getIcon(22), invoices);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.3;
        add(southTabs, gridBagConstraints);

        // The customer row sits in its own panel at the top.
        northPanel.setLayout(new GridBagLayout());

        customerLabel.setText(bundle.getString("STORE_CUSTOMER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        northPanel.add(customerLabel, gridBagConstraints);

        customerChooser.setMaximumSize(new Dimension(650, 34));
        customerChooser.setMinimumSize(new Dimension(650, 34));
        customerChooser.setName(""); // NOI18N
        customerChooser.setPreferredSize(new Dimension(650, 34));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        northPanel.add(customerChooser, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(northPanel, gridBagConstraints);

        // Validation messages appear in bold red across the bottom of the panel.
        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        message.setForeground(Color.red);
        message.setHorizontalAlignment(SwingConstants.LEFT);
        message.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(message, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Updates sums after item list change.
     */
    private void itemListChange() {
        // Item changes affect only the sums here.
        updateSum();
    }

    /**
     * Updates sums for new prices;
     */
    private void updateSum() {
        // The net and tax sums come from the item tabs, and gross is their sum. If anything fails,
        // the error is logged and the earlier values stay.
        try {
            BigDecimal netSumChange = itemListEditorTabs.getNetSum();
            BigDecimal taxSumChange = itemListEditorTabs.getTaxSum();
            BigDecimal grossSumChange = netSumChange.add(taxSumChange);
            netSumEditor.setText(Format.getCurrencyFormat().format(netSumChange));
            taxSumEditor.setText(Format.getCurrencyFormat().format(taxSumChange));
            grossSumEditor.setText(Format.getCurrencyFormat().format(grossSumChange));
            // Take-in sums are kept negative while the labels show them positive. Example: net 100
            // and tax 27 display as 100, 27 and 127, but netSum, taxSum and grossSum hold -100,
            // -27 and -127.
            netSum = getType() == MovementType.TAKE_IN ? netSumChange.negate() : netSumChange;
            taxSum = getType() == MovementType.TAKE_IN ? taxSumChange.negate() : taxSumChange;
            grossSum = getType() == MovementType.TAKE_IN ? grossSumChange.negate() : grossSumChange;
            // The payable row depends on grossSum, so it is refreshed after the sums.
            updatePayableSum();
        } catch (Exception e) {
            Log.error("Calculate prices.", e);
        }
    }

    /**
     * Updates payable sum.
     */
    private void updatePayableSum() {
        // Once paid, the payable sum is hidden.
        if (payed.isSelected()) {
            // Payable is recomputed only while the pay box is unticked.
            payableLabel.setVisible(false);
            payable.setVisible(false);
        } else {
            payableLabel.setVisible(true);
            payable.setVisible(true);
            // The absolute value is shown because take-in sums are negative. Example: gross -127
            // with no deposit shows 127.
            payable.setValue(getPayable().abs());
        }
    }

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Only a new movement with no customer sends focus to the customer chooser, so the
        // customer can be typed first.
        if (id == null && !customerChooser.isSelected()) {
            customerChooser.requestFocusInWindow();
        }
    }//GEN-LAST:event_formFocusGained

    private void tabsStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabsStateChanged
        // Focus follows the selected item tab, and a tab pane with no tabs is skipped.
        Component selectedComponent = tabs.getSelectedComponent();
        if (selectedComponent != null) {
            selectedComponent.requestFocusInWindow();
        }
    }//GEN-LAST:event_tabsStateChanged

    private void payedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payedActionPerformed
        // Runs only on user clicks. setPaid() during loading does not reach it, and set()
        // refreshes the payable row through the sum update.
        if (payed.isSelected()) {
            // An existing payment date is kept. Unticking clears it.
            if (payTimeChooser.getDate() == null) {
                payTimeChooser.setDate(new Date());
            }
        } else {
            payTimeChooser.setDate(null);
        }
        // Hides or shows the payable row to match the new tick.
        updatePayableSum();
    }//GEN-LAST:event_payedActionPerformed

    /**
     * Fills the form from a stored movement. The loaded values become the baseline that action(),
     * store() and the date getters compare against.
     */
    @Override
    public void set(MovementInterface x) {
        // This only logs. Loading goes on anyway.
        if (!initialized) {
            Log.error("Set movement before initialization.");
        }
        // Assigned before any setter, because the date getters and updateForStateChange(), which
        // runs when setState() selects a state, read it.
        originalMovement = x;
        try {
            setId(x.getId());
            setOwner(x.getOwner());
            setCreated(x.getCreated());
            // Also refreshes the deposit button text.
            setDeposit(x.getDeposit());
            setPaymentTime(x.getPaymentTime());
            setPaid(x.isPaid());
            setNetSum(x.getNetSum());
            // The tax rate and the discount rate are handed to the item tabs as well as kept on
            // the panel.
            setTaxRate(x.getTaxRate());
            setDiscountRate(x.getDiscountRate());
            setDeadline(x.getDeadline());
            setCompletionTime(x.getCompletionTime());
            setCompleter(x.getCompleter());
            setClosingTime(x.getClosingTime());
            setCloser(x.getCloser());
            setCancellationTime(x.getCancellationTime());
            setCanceller(x.getCanceller());
            // The customer is loaded from the database by id before it is shown.
            setCustomerId(x.getCustomerId());
            setNotes(x.getNotes());
            setInternalNotes(x.getInternalNotes());
            setData(x.getData());
            // The type is set before the state, so updateForStateChange sees the right type when
            // the state combo fires.
            setType(x.getType());
            // Sets originalState, sets which fields can be edited, and selects the state, which
            // runs updateForStateChange().
            setState(x.getState());
            setReturnId(x.getReturnId());
            setInvoiced(x.isInvoiced());
            setInvoiceId(x.getInvoiceId());
            // Items are loaded by the movement id.
            itemListEditorTabs.load(new RecordConnection("PRODUCT_MOVEMENT", x.getId()));
            attachements.clear();
            // Only a movement with an id gets its attachments bound and a zip name containing the
            // id.
            if (id != null) {
                attachements.setObjectId(id);
                attachements.setZipFileName(bundle.getString("STORE_MOVEMENT") + " (" + id + ") "
                        + bundle.getString("STORE_ATTACHED_FILES").toLowerCase());
            } else {
                attachements.setZipFileName(bundle.getString("STORE_MOVEMENT_ATTACHED_FILES"));
            }
            // Attachments are loaded after the object id is set, so they belong to this movement.
            attachements.load();
            // The invoice panel is rebound to this movement and refilled before its tab count is
            // read.
            invoices.setMovement(x);
            invoices.refill();
            updateAttachementsTabTitle();
            updateInvoicesTabTitle();
            // Sums are recomputed from the loaded items, not taken from the stored sums.
            itemListChange();
        } catch (Exception e) {
            Log.error("Set movement.", e);
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer i) {
        id = i;
    }

    @Override
    public MovementState getState() {
        // Returns null while nothing is selected.
        return (MovementState) state.getSelectedItem();
    }

    /**
     * Applies a loaded state to the form and to originalState. In every state the notes stay
     * enabled except INVALID, which disables them too.
     */
    @Override
    public void setState(MovementState s) {
        // A null state is ignored. Otherwise it becomes originalState, so call this only when
        // loading a movement, not for a user's change.
        if (s == null) {
            return;
        }
        // This only logs. The state is still applied.
        if (!initialized) {
            Log.error("Set state before initialization.");
        }
        originalState = s;
        // REQUEST, BID, PENDING and OPENED allow full editing. Dates can be edited only with the
        // date privilege.
        if (s == MovementState.REQUEST) {
            deadline.setEnabled(dateEditEnabled);
            creationTime.setEnabled(dateEditEnabled);
            completionTime.setEnabled(dateEditEnabled);
            closingTime.setEnabled(dateEditEnabled);
            customerChooser.setEnabled(true);
            itemListEditorTabs.setEditable(true);
            dataEditor.setEditable(true);
            discountRateButton.setEnabled(true);
            taxRateButton.setEnabled(true);
            depositButton.setEnabled(true);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (s == MovementState.BID) {
            deadline.setEnabled(dateEditEnabled);
            creationTime.setEnabled(dateEditEnabled);
            completionTime.setEnabled(dateEditEnabled);
            closingTime.setEnabled(dateEditEnabled);
            customerChooser.setEnabled(true);
            itemListEditorTabs.setEditable(true);
            dataEditor.setEditable(true);
            discountRateButton.setEnabled(true);
            taxRateButton.setEnabled(true);
            depositButton.setEnabled(true);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (s == MovementState.PENDING) {
            deadline.setEnabled(dateEditEnabled);
            creationTime.setEnabled(dateEditEnabled);
            completionTime.setEnabled(dateEditEnabled);
            closingTime.setEnabled(dateEditEnabled);
            customerChooser.setEnabled(true);
            itemListEditorTabs.setEditable(true);
            dataEditor.setEditable(true);
            discountRateButton.setEnabled(true);
            taxRateButton.setEnabled(true);
            depositButton.setEnabled(true);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (s == MovementState.OPENED) {
            deadline.setEnabled(dateEditEnabled);
            creationTime.setEnabled(dateEditEnabled);
            completionTime.setEnabled(dateEditEnabled);
            closingTime.setEnabled(dateEditEnabled);
            customerChooser.setEnabled(true);
            itemListEditorTabs.setEditable(true);
            dataEditor.setEditable(true);
            discountRateButton.setEnabled(true);
            taxRateButton.setEnabled(true);
            depositButton.setEnabled(true);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (s == MovementState.COMPLETED) {
            deadline.setEnabled(false);
            creationTime.setEnabled(false);
            completionTime.setEnabled(false);
            closingTime.setEnabled(dateEditEnabled);
            customerChooser.setEnabled(false);
            itemListEditorTabs.setEditable(false);
            dataEditor.setEditable(true);
            discountRateButton.setEnabled(false);
            taxRateButton.setEnabled(false);
            depositButton.setEnabled(false);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (s == MovementState.CLOSED) {
            deadline.setEnabled(false);
            creationTime.setEnabled(false);
            completionTime.setEnabled(false);
            closingTime.setEnabled(false);
            customerChooser.setEnabled(false);
            itemListEditorTabs.setEditable(false);
            dataEditor.setEditable(false);
            discountRateButton.setEnabled(false);
            taxRateButton.setEnabled(false);
            depositButton.setEnabled(false);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (s == MovementState.INVALID) {
            deadline.setEnabled(false);
            creationTime.setEnabled(false);
            completionTime.setEnabled(false);
            closingTime.setEnabled(false);
            customerChooser.setEnabled(false);
            itemListEditorTabs.setEditable(false);
            dataEditor.setEditable(false);
            attachements.setEnabled(false);
            discountRateButton.setEnabled(false);
            taxRateButton.setEnabled(false);
            depositButton.setEnabled(false);
            notes.setEnabled(false);
            internalNotes.setEnabled(false);
        }
        // JComboBox.setSelectedItem fires an action event even when the item is already selected,
        // so the state listener runs updateForStateChange() every time.
        state.setSelectedItem(s);
    }

    @Override
    public Integer getReturnId() {
        return returnId;
    }

    @Override
    public void setReturnId(Integer returnMovementId) {
        returnId = returnMovementId;
    }

    @Override
    public Date getCreated() {
        // Reads the chooser directly, so store() and the date checks see unsaved edits.
        return creationTime.getDate();
    }

    @Override
    public void setCreated(Date d) {
        creationTime.setDate(d);
    }

    @Override
    public BigDecimal getDeposit() {
        return deposit;
    }

    @Override
    public void setDeposit(BigDecimal deposit) {
        // Stores the new value and shows it on the deposit button.
        this.deposit = deposit;
        updateDepositButton();
    }

    @Override
    public boolean isPaid() {
        // Paid status is read from the checkbox, not from a field.
        return payed.isSelected();
    }

    @Override
    public void setPaid(boolean paid) {
        payed.setSelected(paid);
    }

    @Override
    public BigDecimal getNetSum() {
        // Negative for take-in movements, and null before the first sum update.
        return netSum;
    }

    /**
     * Sums are always recalculated from the items, so values passed in here are ignored.
     */
    @Override
    public void setNetSum(BigDecimal b) {
        // Not used here.
    }

    @Override
    public BigDecimal getTaxSum() {
        // Computed by updateSum() with the same sign rule as the net sum.
        return taxSum;
    }

    @Override
    public void setTaxSum(BigDecimal taxSum) {
        // Not used here.
    }

    @Override
    public Date getDeadline() {
        // Null when the deadline chooser is empty, as it is for a new movement.
        return deadline.getDate();
    }

    @Override
    public void setDeadline(Date d) {
        deadline.setDate(d);
    }

    @Override
    public Date getCompletionTime() {
        // Outside COMPLETED and CLOSED the loaded completion time is returned, so a date typed in
        // a hidden field is not saved.
        if (getState() != MovementState.COMPLETED && getState() != MovementState.CLOSED) {
            return originalMovement.getCompletionTime();
        } else {
            return completionTime.getDate();
        }
    }

    @Override
    public void setCompletionTime(Date d) {
        // Only the chooser changes here. getCompletionTime() decides whether the value is used.
        completionTime.setDate(d);
    }

    @Override
    public Date getClosingTime() {
        // The closing time follows the same rule, but only for CLOSED.
        if (getState() == MovementState.CLOSED) {
            return closingTime.getDate();
        } else {
            return originalMovement.getClosingTime();
        }
    }

    @Override
    public void setClosingTime(Date d) {
        closingTime.setDate(d);
    }

    @Override
    public String getNotes() {
        return notes.getText();
    }

    @Override
    public void setNotes(String s) {
        // Updates the tab mark at once, in addition to the document listener.
        notes.setText(s);
        updateNotesTabTitle();
    }

    /**
     * Marks tab title if notes are not empty.
     */
    private void updateNotesTabTitle() {
        // Example: any note text makes the tab read as the note label followed by " (!) ". Empty
        // or null text restores the plain label.
        String s = notes.getText();
        Tools.updateTab(
                southTabs,
                notes,
                s != null && !s.isEmpty()
                ? bundle.getString("STORE_NOTE") + " (!) "
                : bundle.getString("STORE_NOTE"));
    }

    /**
     * Updates invoice tab with invoice count.
     */
    private void updateInvoicesTabTitle() {
        // Example: three invoices give the invoice label followed by " (3) ", and none gives the
        // plain label.
        int n = invoices.getTable().getRecordCount();
        Tools.updateTab(
                southTabs,
                invoices,
                n == 0 ? bundle.getString("STORE_INVOICES") : bundle.getString("STORE_INVOICES") + " (" + n + ") ");
    }

    /**
     * Update attachements title with attachement count.
     */
    private void updateAttachementsTabTitle() {
        // Counts the attachments the editor holds now, so the title is refreshed after loading and
        // after each attachment event.
        int n = attachements.getAttachementCount();
        Tools.updateTab(
                southTabs,
                attachements,
                n == 0 ? bundle.getString("STORE_ATTACHED_FILES") : bundle.getString("STORE_ATTACHED_FILES") + " (" + n + ") ");
    }

    /**
     * Marks tab title if internal notes are not empty.
     */
    private void updateInternalNotesTabTitle() {
        // Same rule as the notes tab, applied to the internal notes tab.
        String s = internalNotes.getText();
        Tools.updateTab(
                southTabs,
                internalNotes,
                s != null && !s.isEmpty()
                ? bundle.getString("STORE_INTERNAL_NOTES") + " (!) "
                : bundle.getString("STORE_INTERNAL_NOTES"));
    }

    @Override
    public void setData(DataTable data) {
        // A null table is replaced by an empty PRODUCT_MOVEMENT table, so the editor always has a
        // field structure.
        if (data == null) {
            data = new DataTable("PRODUCT_MOVEMENT");
        }
        dataEditor.setData(data);
    }

    @Override
    public DataTable getData() {
        // Returns the editor's current table with the user's edits.
        return dataEditor.getData();
    }

    /**
     * Not used by set() or store() here.
     */
    public Integer getCancelledMovementId() {
        return cancelledMovementId;
    }

    public void setCancelledMovementId(Integer cancelledMovementId) {
        this.cancelledMovementId = cancelledMovementId;
    }

    /**
     * Hides or shows the label and the chooser as a pair. The completion and closing helpers below
     * follow the same pattern.
     */
    private void setDeadlineVisible(boolean b) {
        deadlineLabel.setVisible(b);
        deadline.setVisible(b);
    }

    private void setCompletionTimeVisible(boolean b) {
        completionTimeLabel.setVisible(b);
        completionTime.setVisible(b);
    }

    private void setClosingTimeVisible(boolean b) {
        closingTimeLabel.setVisible(b);
        closingTime.setVisible(b);
    }

    /**
     * Updates all visiual components after state change.
     */
    private void updateForStateChange() {
        // A null type counts as not take-out, which hides both invoice options in every state.
        final boolean takeOut = (getType() == MovementType.TAKE_OUT);
        // A movement loaded as CLOSED shows only the dates it has and never offers invoice
        // creation.
        if (originalMovement.getState() == MovementState.CLOSED) {
            setDeadlineVisible(originalMovement.getDeadline() != null);
            setCompletionTimeVisible(originalMovement.getCompletionTime() != null);
            setClosingTimeVisible(originalMovement.getClosingTime() != null);
            createDepositInvoice.setVisible(false);
            createInvoice.setVisible(false);
        } else {
            // The selected state here is the user's current choice, not the loaded one.
            MovementState s = (MovementState) state.getSelectedItem();
            // INVALID shows every date and offers no invoice.
            if (s == MovementState.INVALID) {
                setDeadlineVisible(true);
                setCompletionTimeVisible(true);
                setClosingTimeVisible(true);
                createDepositInvoice.setVisible(false);
                createInvoice.setVisible(false);
            } else if (s == MovementState.CLOSED) {
                // Empty dates are filled from the loaded movement, or with the time the dialog was
                // built when the loaded movement has none.
                if (getClosingTime() == null) {
                    // Example: switching an OPENED movement that has no closing time to CLOSED
                    // fills in the time the panel was built.
                    setClosingTime(originalMovement.getClosingTime() == null ? now : originalMovement.getClosingTime());
                }
                if (getCompletionTime() == null) {
                    setCompletionTime(originalMovement.getCompletionTime() == null ? now : originalMovement.getCompletionTime());
                }
                setDeadlineVisible(true);
                setCompletionTimeVisible(true);
                setClosingTimeVisible(true);
                createDepositInvoice.setVisible(false);
                // Automatic invoices are offered only for take-out movements. Deposit invoices are
                // offered only in the early states.
                createInvoice.setVisible(takeOut);
            } else if (s == MovementState.COMPLETED) {
                if (getCompletionTime() == null) {
                    setCompletionTime(originalMovement.getCompletionTime() == null ? now : originalMovement.getCompletionTime());
                }
                setDeadlineVisible(true);
                setCompletionTimeVisible(true);
                setClosingTimeVisible(false);
                createDepositInvoice.setVisible(false);
                createInvoice.setVisible(takeOut);
            } else if (s == MovementState.OPENED) {
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
                createDepositInvoice.setVisible(takeOut);
                createInvoice.setVisible(false);
            } else if (s == MovementState.BID) {
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
                createDepositInvoice.setVisible(takeOut);
                createInvoice.setVisible(false);
            } else if (s == MovementState.REQUEST) {
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
                createDepositInvoice.setVisible(takeOut);
                createInvoice.setVisible(false);
            } else if (s == MovementState.PENDING) {
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
                createDepositInvoice.setVisible(takeOut);
                createInvoice.setVisible(false);
            }
        }
        // Invoice creation case.
        separator4.setVisible(createDepositInvoice.isVisible() || createInvoice.isVisible());
        MovementState movementState = getState();
        // Items added from now on start NOT_COMPLETED in OPENED and INVALID, and COMPLETED in
        // every other state.
        if (movementState == MovementState.OPENED || movementState == MovementState.INVALID) {
            itemListEditorTabs.setStateForNewItems(ItemState.NOT_COMPLETED);
        } else {
            itemListEditorTabs.setStateForNewItems(ItemState.COMPLETED);
        }
        // The checkbox defaults are stored per state id, so they are reloaded after every state
        // change.
        initInvoiceBoxes();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events are told apart by their source. Each branch handles one component registered in
        // the constructor.
        if (e.getSource() == state) {
            updateForStateChange();
            // If a validation message is already shown, a state change re-runs validation so the
            // message matches the new state.
            if (!message.getText().isEmpty()) {
                // Re-running validation can reopen the missing-customer question when its
                // conditions hold.
                action(true);
            }
        } else if (e.getSource() == customerChooser) {
            // The chosen customer is passed to the items, shown in the preview tab and may supply
            // a discount.
            Customer customer = customerChooser.getCustomer();
            itemListEditorTabs.setCustomerId(customer.getId());
            updateChoosers();
            if (MovementType.TAKE_OUT.equals(getType())) {
                BigDecimal customerDiscountRate = customer.getDiscountRate();
                // The customer's discount is used only for take-out, only when the movement has no
                // discount of its own, and only when the loaded state is not final.
                if (discountRate == null
                        && customerDiscountRate != null
                        && originalMovement.getState() != MovementState.CLOSED
                        && originalMovement.getState() != MovementState.COMPLETED
                        && originalMovement.getState() != MovementState.INVALID) {
                    setDiscountRate(customerDiscountRate);
                }
            }
        } else if (e.getSource() == itemListEditorTabs) {
            // Events with the "dialog" command do not trigger a refocus or a sum update.
            if (!e.getActionCommand().equals("dialog")) {
                itemListEditorTabs.restoreFocus();
                itemListChange();
            }
        } else if (e.getSource() == deadline) {
            // Only restyles the deadline text and never changes other dates.
            Date d = deadline.getDate();
            JTextField tf = deadline.getTextField();
            // A deadline at or before the current moment is shown in bold red. Any other value
            // takes the creation field's colour and font.
            if (d != null && d.getTime() <= System.currentTimeMillis()) {
                tf.setForeground(Color.red);
                tf.setFont(tf.getFont().deriveFont(Font.BOLD));
            } else {
                tf.setForeground(creationTime.getTextField().getForeground());
                tf.setFont(creationTime.getTextField().getFont());
            }
        } else if (e.getSource() == creationTime) {
            // Date-chooser listeners are removed while dates are corrected, so the setDate calls
            // below do not fire this handler again.
            removeListenersFromDateChoosers();
            Date creation = creationTime.getDate();
            Date completion = completionTime.getDate();
            Date closing = closingTime.getDate();
            // Completion and closing dates are pushed forward so they are never earlier than
            // creation. Unlike action(), this compares full timestamps rather than days.
            if (creation != null) {
                if (completion != null && completion.compareTo(creation) < 0) {
                    completionTime.setDate(creation);
                }
                if (closing != null && closing.compareTo(creation) < 0) {
                    closingTime.setDate(creation);
                }
            }
            addListenersToDateChoosers();
        } else if (e.getSource() == completionTime) {
            // Closing is pushed forward to the new completion time with the same timestamp
            // comparison, and the listeners are removed while it is set.
            removeListenersFromDateChoosers();
            Date completion = completionTime.getDate();
            Date closing = closingTime.getDate();
            if (completion != null && closing != null && closing.compareTo(completion) < 0) {
                closingTime.setDate(completion);
            }
            addListenersToDateChoosers();
        } else if (e.getSource() == attachements) {
            // Keeps the attachment count in the tab title current.
            updateAttachementsTabTitle();
        } else if (e.getSource() == dataEditor) {
            // Any action from the data editor is recorded as a structure change for callers to
            // check.
            dataStructureChanged = true;
        } else if (e.getSource() == discountRateButton) {
            // The dialog opens with permanent preset. Its result is read whatever button closed
            // it.
            DiscountRateEditorDialog d = new DiscountRateEditorDialog();
            // The discount rate is stored negated and handed to the dialog with the opposite sign.
            // Example: a stored -0.1 is edited as 0.1.
            d.setDiscountRate(discountRate == null ? null : discountRate.negate());
            d.setPermanent(true);
            SuperDialog sd = new SuperDialog(d);
            sd.showDialog();
            BigDecimal newRate = d.getDiscountRate();
            newRate = newRate == null ? null : newRate.negate();
            // A non-permanent rate is applied to the items only and is not kept on the movement.
            discountRate = (newRate != null && d.isPermanent()) ? newRate : null;
            // The items get the new rate with the chosen permanent flag, and the button and sums
            // are refreshed.
            itemListEditorTabs.setSellingDiscountRate(newRate, d.isPermanent());
            updateDiscountRateButton();
            updateSum();
        } else if (e.getSource() == taxRateButton) {
            // The dialog is initialized before use and deinitialized after, and its result is read
            // whatever the outcome.
            TaxRateEditorDialog d = new TaxRateEditorDialog();
            d.initialize();
            d.setTaxRate(taxRate);
            d.setPermanent(true);
            SuperDialog sd = new SuperDialog(d);
            sd.showDialog();
            d.deinitialize();
            TaxRate newRate = d.getTaxRate();
            // As with the discount, a non-permanent tax rate only updates the items.
            taxRate = (newRate != null && d.isPermanent()) ? newRate : null;
            itemListEditorTabs.setSellingTaxRate(newRate, d.isPermanent());
            updateTaxRateButton();
            updateSum();
        } else if (e.getSource() == depositButton) {
            // Only a confirmed dialog changes the deposit. The invoiced part is passed in so the
            // dialog can take it into account.
            DepositEditorDialog d = new DepositEditorDialog();
            d.initialize();
            d.setDeposit(deposit);
            d.setInvoicedDeposit(invoicedDeposit);
            SuperDialog sd = new SuperDialog(d);
            if (sd.showDialog()) {
                deposit = d.getDeposit();
            }
            d.deinitialize();
            // The button and payable sum are refreshed even when the dialog was cancelled.
            updateDepositButton();
            updateSum();
        }
    }

    /**
     * The customer preview tab is replaced at index 0 and selected whenever a customer with an id
     * is chosen. Only the first HTMLDisplay tab found is removed.
     */
    private void updateChoosers() {
        Customer c = customerChooser.getCustomer();
        boolean customerSet = c != null && c.getId() != null;
        for (Component comp : tabs.getComponents()) {
            if (comp instanceof HTMLDisplay) {
                tabs.remove(comp);
                break;
            }
        }
        if (customerSet) {
            HTMLDisplay d = new HTMLDisplay(new CustomerHTMLPage());
            d.setObject(c);
            tabs.insertTab(bundle.getString("STORE_CUSTOMER"), Customer.getIcon(22), d, bundle.getString("STORE_SELECTED_CUSTOMER"), 0);
            tabs.setSelectedComponent(d);
        }
    }

    private void addListenersToDateChoosers() {
        // The deadline is registered here as well, so its text style follows every change.
        deadline.addActionListener(this);
        creationTime.addActionListener(this);
        completionTime.addActionListener(this);
        closingTime.addActionListener(this);
    }

    /**
     * Only the three choosers whose handlers set other dates are detached, and the deadline keeps
     * its listener.
     */
    private void removeListenersFromDateChoosers() {
        creationTime.removeActionListener(this);
        completionTime.removeActionListener(this);
        closingTime.removeActionListener(this);
    }

    /**
     * Adds list of items to item list of this movement.
     *
     * @param items items.
     */
    public void addItems(Collection<Item> items) {
        // Sums are recomputed at once, since adding items fires no sum update here.
        itemListEditorTabs.addItems(items);
        updateSum();
    }

    @Override
    public boolean isInvoiced() {
        // Carried from the loaded movement and not shown in the form.
        return invoiced;
    }

    @Override
    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }

    @Override
    public Date getCancellationTime() {
        return cancellationTime;
    }

    @Override
    public void setCancellationTime(Date cancellationTime) {
        this.cancellationTime = cancellationTime;
    }

    @Override
    public User getCanceller() {
        return canceller;
    }

    @Override
    public void setCanceller(User canceller) {
        this.canceller = canceller;
    }

    @Override
    public User getCloser() {
        return closer;
    }

    @Override
    public void setCloser(User closer) {
        this.closer = closer;
    }

    @Override
    public User getCompleter() {
        return completer;
    }

    @Override
    public void setCompleter(User completer) {
        this.completer = completer;
    }

    @Override
    public BigDecimal getProfit() {
        // The panel computes no profit and reports null.
        return null;
    }

    /**
     * Events are routed by comparing the document object, so each notes area updates only its own
     * tab.
     */
    private void updateDocument(DocumentEvent e) {
        if (e.getDocument() == notes.getTextArea().getDocument()) {
            updateNotesTabTitle();
        } else if (e.getDocument() == internalNotes.getTextArea().getDocument()) {
            updateInternalNotesTabTitle();
        }
    }

    /**
     * Insert, remove and attribute changes all refresh the tab mark the same way.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        updateDocument(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateDocument(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateDocument(e);
    }

    @Override
    public Integer getCustomerId() {
        // Returns null when no customer is chosen.
        Customer c = customerChooser.getCustomer();
        return c == null ? null : c.getId();
    }

    @Override
    public void setCustomerId(Integer i) {
        // Loads the full customer by id so the chooser and the customer events have its details.
        Customer c = new Customer();
        c.setId(i);
        Database.getInstance().getEntityHandler().load(c);
        customerChooser.setCustomer(c);
    }

    @Override
    public String getInternalNotes() {
        return internalNotes.getText();
    }

    @Override
    public void setInternalNotes(String internalNotes) {
        // The field name shadows the editor, so the editor is reached through "this".
        this.internalNotes.setText(internalNotes);
        updateInternalNotesTabTitle();
    }

    public boolean isDataStructureChanged() {
        // True once the data editor has fired any action since the panel was built.
        return dataStructureChanged;
    }

    @Override
    public User getOwner() {
        // Reads the chooser, so a changed owner is picked up by store().
        return owner.getUser();
    }

    @Override
    public void setOwner(User u) {
        owner.setUser(u);
        // Who may change the owner depends on who the current owner is: nobody, the current user,
        // or another user. Each case needs its own privilege.
        if (u == null) {
            // Each owner case is checked against the logged-in user's privileges, and the chooser
            // stays disabled when the privilege is missing.
            owner.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(StorePrivilege.SET_OWNER_NO_OWNER));
        } else if (Objects.equals(u, Database.getInstance().getUserHandler().getUser())) {
            owner.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(StorePrivilege.SET_OWNER_OWN));
        } else {
            owner.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(StorePrivilege.SET_OWNER_OTHERS));
        }
    }

    @Override
    public TaxRate getTaxRate() {
        return taxRate;
    }

    @Override
    public void setTaxRate(TaxRate taxRate) {
        // A non-null rate is given to the items as permanent, and null removes it from them.
        this.taxRate = taxRate;
        itemListEditorTabs.setSellingTaxRate(taxRate, taxRate != null);
        updateTaxRateButton();
    }

    @Override
    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    @Override
    public void setDiscountRate(BigDecimal discountRate) {
        // Same rule as the tax rate: the permanent flag follows whether the rate is non-null.
        this.discountRate = discountRate;
        itemListEditorTabs.setSellingDiscountRate(discountRate, discountRate != null);
        updateDiscountRateButton();
    }

    private void updateDiscountRateButton() {
        // Example: a stored -0.1 shows as "-10%". A null rate clears the button.
        discountRateButton.setValue(discountRate == null ? null :
                discountRate .multiply(BigDecimal.valueOf(100.0))
                .setScale(0, RoundingMode.HALF_UP) + "%");
    }

    private void updateTaxRateButton() {
        // Shows the rate's own text, and null clears the button.
        taxRateButton.setValue(taxRate == null ? null : taxRate.toString());
    }

    private void updateDepositButton() {
        // A zero deposit shows as no deposit.
        depositButton.setValue(deposit == null || BigDecimal.ZERO.equals(deposit) ? null : Format.getCurrencyFormat().format(deposit));
    }

    @Override
    public MovementType getType() {
        return (MovementType) type.getSelectedItem();
    }

    @Override
    public void setType(MovementType type) {
        // A null type is selected as nothing and matches neither branch, so the label and buttons
        // keep their earlier setup.
        this.type.setSelectedItem(type);
        // Take-in movements pick from contractors and hide the rate buttons. Take-out movements
        // pick from buyers and show them.
        if (MovementType.TAKE_IN.equals(type)) {
            customerChooser.setDefaultCategory(Customer.getDefaultContractorCategory());
            customerLabel.setText(bundle.getString("STORE_CONTRACTOR") + ":");
            setButtonsVisible(false);
        } else if (MovementType.TAKE_OUT.equals(type)) {
            customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());
            customerLabel.setText(bundle.getString("STORE_BUYER") + ":");
            setButtonsVisible(true);
        }
    }

    /**
     * Hides or shows all three rate buttons together.
     */
    private void setButtonsVisible(boolean b) {
        discountRateButton.setVisible(b);
        taxRateButton.setVisible(b);
        depositButton.setVisible(b);
        // This separator is visible only when the three rate buttons are hidden, that is for
        // take-in movements.
        jSeparator3.setVisible(! b);
    }

    @Override
    public Date getPaymentTime() {
        // Null when the pay chooser is empty, for example after the paid box is unticked.
        return payTimeChooser.getDate();
    }

    @Override
    public void setPaymentTime(Date paymentTime) {
        // Only the date changes here. The paid box keeps its own state.
        payTimeChooser.setDate(paymentTime);
    }

    @Override
    public Integer getInvoiceId() {
        // Carried from the loaded movement. The reopen check in action() reads it.
        return invoiceId;
    }

    @Override
    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }
}
