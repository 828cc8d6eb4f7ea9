package net.norvoto.worksheet.worksheet;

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
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.DateChooser;
import net.norvoto.swings.LabelSeparator;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.printout.WorksheetObjectionPDFPrintout;
import net.norvoto.worksheet.worksheet.printout.WorksheetPDFPage;
import net.norvoto.worksheet.worksheet.printout.WorksheetPrintoutSet;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.customer.surface.user.print.GeneralAbstractPDFPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserChooser;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.item.database.ItemEntityHandler;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemListEditor;
import net.norvoto.ws.item.surface.user.ItemListEditorTabs;
import net.norvoto.ws.item.surface.user.ItemModule;
import net.norvoto.ws.item.surface.user.SimpleProductModule;
import net.norvoto.ws.item.surface.user.SimpleServiceModule;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.problem.surface.user.ProblemListEditor;
import net.norvoto.ws.problem.surface.user.ProblemModule;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingCategory;
import net.norvoto.ws.thing.user.surface.ThingChooser;
import net.norvoto.ws.thing.user.surface.ThingHTMLPage;
import net.norvoto.ws.thing.user.surface.ThingModule;
import net.norvoto.ws.type.ColoredTypeListCellRenderer;
import net.norvoto.ws.units.CurrencyDisplay;
import net.norvoto.ws.units.CurrencyEditor;
import net.norvoto.ws.units.DiscountRateEditor;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.PaymentTypeCombo;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.TaxesChooser;
import net.norvoto.ws3.tireregister.Tire;
import net.norvoto.ws3.tireregister.TireChooser;
import net.norvoto.ws3.tireregister.TireHTMLPage;
import net.norvoto.ws3.tireregister.TireRegisterModule;

public final class WorksheetEditorDialog extends DialogPanel
        implements Initializer, WorksheetInterface, ActionListener, DocumentListener, FocusListener, ChangeListener {

    /**
     * Shared resource bundle; every label, tab title, dialog text and validation message shown by
     * the panel comes from it.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    /**
     * Gross total, always recomputed by updateSumBlock as netSum plus taxSum. It stays null until
     * the first sum update, and getPayable treats null as zero.
     */
    private BigDecimal grossSum;
    private Integer id;
    /**
     * Only held and returned through its getter and setter; nothing else in this class reads it.
     */
    private Integer cancelledWorksheetId;
    /**
     * Captured once when the panel is built. It is the default creation date and the fill-in value
     * updateDateBlock uses for a missing reporting, bid, completion or closing date, so every
     * default in one editing session gets the same instant.
     */
    private final Date now = Calendar.getInstance().getTime();
    private BigDecimal netSum;
    private BigDecimal taxSum;
    /**
     * Set to true in initialize's finally block and to false in deinitialize's finally block, so
     * it flips even when a step inside failed. set only reads it to log a warning.
     */
    private boolean initialized = false;
    /**
     * The worksheet handed to set, kept unchanged while the user edits. It starts as an empty
     * Worksheet so state lookups made before set return that object's state rather than failing on
     * null. Its state, not the combo's, decides which blocks stay editable, which validations run
     * in action and which transitions store performs.
     */
    private WorksheetInterface originalWorksheet = new Worksheet();
    /**
     * Invoicing flag and invoice id copied from the loaded worksheet. They pass back out unchanged
     * through the getters, and action uses invoiceId to load the linked invoice before allowing a
     * reopen.
     */
    private boolean invoiced = false;
    private Integer invoiceId;
    /**
     * The reporting and bid time fields are public, but getReportingTime and getBidTime read the
     * date choosers instead. The reporter and bidder user fields do back their getters.
     */
    public Date reportingTime;
    public User reporter;
    public Date bidTime;
    public User bidder;
    /**
     * Pending and opening times and their users have no widget; they are kept only so a loaded
     * worksheet's values survive a save through x.set(this).
     */
    public Date pendingTime;
    public User pender;
    public Date openingTime;
    public User opener;
    /**
     * Cancellation, closing and completion users and the cancellation time are carried through
     * from set to store with no widget attached.
     */
    private Date cancellationTime;
    private User canceller;
    private User closer;
    private User completer;
    /**
     * Set when the problems list fires an event. The next focusGained sends focus there once and
     * then clears it, so focus returns to the list after one of its dialogs closes.
     */
    private Component restoreFocusTo;
    /**
     * Starts at zero and is never reassigned in this class, so createDepositInvoice compares the
     * current deposit against zero.
     */
    private BigDecimal invoicedDeposit = BigDecimal.ZERO;
    /**
     * True when the current user has root or the date-editing privilege. It is read once at
     * construction, and updateDateBlock uses it to enable the date choosers while the loaded
     * worksheet is neither closed nor invalid.
     */
    private final boolean dateEditEnabled;
    /**
     * Set on any event from the data editor and never reset here; callers read it through
     * isDataStructureChanged.
     */
    private boolean dataStructureChanged = false;
    /**
     * Popup menu entry on the problems list that turns the selected problems into service items.
     */
    private final JMenuItem convertProblems;
    /**
     * Manages the item list tabs. It installs them into the shared tabs pane and also supplies the
     * net and tax sums shown in the side panel.
     */
    private final ItemListEditorTabs itemListEditorTabs;
    /**
     * The module flags are evaluated once at construction. The tire flag also requires the thing
     * category to be CAR, so tire controls stay hidden for any other category even when the tire
     * module is active.
     */
    private final boolean customerModuleEnabled = Modules.getInstance().isModuleActive(CustomerModule.class);
    private final boolean thingModuleEnabled = Modules.getInstance().isModuleActive(ThingModule.class);
    private final boolean tireModuleEnabled = Modules.getInstance().isModuleActive(TireRegisterModule.class)
            && Thing.getCategory() == ThingCategory.CAR;
    /**
     * Loaded in initialize from "worksheet.financialData", defaulting to true. When it is false,
     * updateFinancialData hides every sum, discount, tax, payment and deposit control, and action
     * skips the unpaid-close warning.
     */
    private boolean financialData = true;

    /**
     * Builds the widgets, fills the state combo, configures the sub-editors and registers this
     * panel as the listener for nearly every control. Loading data is left to initialize and set.
     */
    public WorksheetEditorDialog() {
        // Must come first, because every widget field is null until initComponents creates it.
        initComponents();
        paymentType.setKey("worksheet");

        // Replaces the generic object label set in initComponents with the configured name for
        // things.
        thingLabel.setText(Thing.getName() + ":");
        taxChooser.setNotSelectedEnabled(true);

        // The order of addElement calls is the order the states appear in the dropdown. The combo
        // starts on WorksheetState.getDefaultState() until set selects the loaded state.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(WorksheetState.REPORTED);
        model.addElement(WorksheetState.BID);
        model.addElement(WorksheetState.TEMPLATE);
        model.addElement(WorksheetState.PENDING);
        model.addElement(WorksheetState.OPENED);
        model.addElement(WorksheetState.COMPLETED);
        model.addElement(WorksheetState.CLOSED);
        model.addElement(WorksheetState.INVALID);
        model.setSelectedItem(WorksheetState.getDefaultState());
        state.setModel(model);
        dataEditor.setKey("worksheet.data.editor");

        // A new worksheet gets the construction instant as its creation date, and an empty
        // deadline. set overwrites both for a loaded worksheet.
        setCreated(now);
        deadline.setEmpty();
        // Table and default archive name for attachments. set replaces the archive name with one
        // that includes the worksheet id once the worksheet is saved.
        attachements.setTableName("WORKSHEET_ATTACHEMENT");
        attachements.setZipFileName(bundle.getString("WORKSHEET_WORKSHEET_ATTACHED_FILES"));
        // Both notes editors use the same settings key, and both cap their text at
        // Worksheet.NOTES_LENGTH so the saved text fits the worksheet's notes length.
        notes.setKey("worksheet.editor.notes");
        notes.setDefaultLineWrap(true);
        notes.setEditable(true);
        notes.setMaxLength(Worksheet.NOTES_LENGTH);
        internalNotes.setKey("worksheet.editor.notes");
        internalNotes.setDefaultLineWrap(true);
        internalNotes.setEditable(true);
        internalNotes.setMaxLength(Worksheet.NOTES_LENGTH);

        // The internal notes tab is added only for users with the INTERNAL_NOTES privilege. The
        // editor still exists and its text still round-trips through set and store for other
        // users.
        if (Database.getInstance().getUserHandler().getUser().hasPrivilege(WorksheetPrivilege.INTERNAL_NOTES)) {
            southTabs.addTab(bundle.getString("WORKSHEET_INTERNAL_NOTES"),
                    TangoIcon.get("apps/gpg", 22),
                    internalNotes);
        }
        // The item tab set draws its tabs into the shared tabs pane, where updateTabs installs
        // them. Its events reach actionPerformed with itemListEditorTabs as the source.
        itemListEditorTabs = new ItemListEditorTabs(
                ItemListEditor.class, "worksheet", ItemDirection.OUTWARD, tabs);
        itemListEditorTabs.getActionListenerSet().addActionListener(this);

        // Adds the conversion entry to the problems list's popup. Its click is handled in
        // actionPerformed's convertProblems branch.
        convertProblems = new JMenuItem(bundle.getString("WORKSHEET_CONVERT_PROBLEMS_TO_SERVICES"));
        convertProblems.setIcon(TangoIcon.get("actions/go-next", 22));
        convertProblems.addActionListener(this);
        problems.addPopupMenuItem(convertProblems);

        // Problem editing happens through dialogs. The not-editable message asks the user to
        // change the worksheet state, because updateItemsBlock locks the list once the loaded
        // state is past OPENED.
        problems.setActionByDialog(true);
        String notEditableMessage = bundle.getString("WORKSHEET_CHANGE_STATE_FOR_EDIT");
        problems.setNotEditableMessage(notEditableMessage);
        problems.setState(ProblemState.NORMAL);

        // Chooser, problem, discount, tax, state and owner events all go to actionPerformed, which
        // tells them apart by event source.
        customerChooser.getActionListenerSet().addActionListener(this);
        customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());
        thingChooser.getActionListenerSet().addActionListener(this);
        tireChooser.getActionListenerSet().addActionListener(this);
        problems.getActionListenerSet().addActionListener(this);

        discountEditor.getActionListenerSet().addActionListener(this);
        taxChooser.getActionListenerSet().addActionListener(this);

        state.addActionListener(this);
        owner.addActionListener(this);

        // Root, or the dedicated date privilege, lets the user edit dates; updateDateBlock applies
        // the result.
        dateEditEnabled = Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.ROOT)
                || Database.getInstance().getUserHandler().getUser().hasPrivilege(WorksheetPrivilege.EDIT_WORKSHEET_DATES);
        attachements.addActionListener(this);
        // Typing in either notes area updates that tab's title marker through updateDocument.
        notes.getTextArea().getDocument().addDocumentListener(this);
        internalNotes.getTextArea().getDocument().addDocumentListener(this);
        // A change listener on the deposit editor keeps the payable amount current while the user
        // types, without waiting for an action event.
        depositEditor.getEditor().addChangeListener(this);
        addListenersToDateChoosers();
        dataEditor.getActionListenerSet().addActionListener(this);
        // Lets focusGained route focus into the panel when the dialog gets focus.
        addFocusListener(this);
    }

    /**
     * Keeps the paid checkbox in step with the payment type. A cash-like type ticks it and any
     * other type, or none, unticks it. paidAction is called directly because setSelected does not
     * fire the checkbox's action listener, and it then fills or clears the payment date and
     * refreshes the payable amount.
     */
    private class PaymentTypeActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            PaymentType type = (PaymentType) paymentType.getSelectedItem();

            if (type != null && type.isCashLike()) {
                paid.setSelected(true);
                paidAction();
            } else {
                paid.setSelected(false);
                paidAction();
            }
        }
    };

    /**
     * Attached only at the end of initialize, and detached around setPaymentType, so loading a
     * default or saved payment type never overwrites the loaded paid flag.
     */
    private PaymentTypeActionListener paymentActionListener = new PaymentTypeActionListener();

    /**
     * Loads settings and data into every sub-editor, applies the defaults, and then refreshes all
     * blocks. Any exception is logged rather than thrown, and initialized is set to true either
     * way.
     */
    public void initialize() {
        try {
            // The invoicing controls are hidden only when the application is activated and the
            // invoice feature is not. store then skips invoice creation because
            // invoice.isVisible() is false.
            if (Configuration.getInstance().isApplicationActivated()
                    && !Configuration.getInstance().isActivated("invoice")) {
                invoiceHeadline.setVisible(false);
                invoice.setVisible(false);
            }
            // Must be read before updateBlocks below, because updateFinancialData and
            // updatePayableSum depend on it.
            financialData = Settings.getInstance().get("worksheet.financialData", true);
            taxChooser.initialize();
            depositEditor.initialize();
            dataEditor.initialize();
            // The editor starts with the field definitions of the WORKSHEET table; set later
            // replaces them with the worksheet's own data.
            DataTable data = new DataTable("WORKSHEET");
            data.load();
            dataEditor.setData(data);
            notes.initialize();
            owner.initialize();

            // When the autoSetOwner setting is on, a new worksheet starts with the logged-in user
            // as owner.
            if (Settings.getInstance().get("worksheet.editor.autoSetOwner", false)) {
                owner.setUser(Database.getInstance().getUserHandler().getUser());
            }
            internalNotes.initialize();
            attachements.initialize();

            customerChooser.initialize();
            thingChooser.initialize();
            tireChooser.initialize();
            problems.initialize();
            itemListEditorTabs.initialize();
            paymentType.initialize();
            // The default payment type is selected while the payment listener is still detached,
            // so the initial selection does not tick or untick paid.
            paymentType.setPaymentType(PaymentType.getDefaultPaymentType("worksheet"));
            // With the worker setting on, this applies the owner as worker only in the limited
            // mode; actionPerformed uses the full mode when the owner changes.
            updateWorker(false);
            updateBlocks();
            updateTabs();
            paymentType.addActionListener(paymentActionListener);
        } catch (Exception e) {
            Log.error("Initialize.", e);
        } finally {
            initialized = true;
        }
    }

    /**
     * Releases the sub-editors in roughly the reverse role of initialize, then stores the invoice
     * checkbox preference. Errors are logged, and initialized always ends false.
     */
    public void deinitialize() {
        try {
            taxChooser.deinitialize();
            dataEditor.deinitialize();
            depositEditor.deinitialize();
            notes.deinitialize();
            internalNotes.deinitialize();
            attachements.deinitialize();

            customerChooser.deinitialize();
            thingChooser.deinitialize();
            tireChooser.deinitialize();
            problems.deinitialize();
            itemListEditorTabs.deinitialize();
            owner.deinitialize();
            // Saves the invoice checkbox under a key that includes the current state's id, which
            // updateInvoiceBlock reads back the next time that state is shown.
            saveInvoiceBlock();
        } catch (Exception e) {
            Log.error("Deinitialize.", e);
        } finally {
            initialized = false;
        }
    }

    /**
     * Builds a Worksheet from the panel, saves it, then saves the linked problems, items and
     * attachments through a record connection. It adjusts their states for the transition, updates
     * item completion dates, prints, and may create an invoice. It returns the saved worksheet;
     * any exception is logged and rethrown as IllegalStateException.
     */
    public Worksheet store() {
        Worksheet x = new Worksheet();

        try {
            WorksheetState newState = getState();
            WorksheetState originalState = originalWorksheet.getState();

            // Entering COMPLETED or CLOSED with autoCloseItems on (the default) closes every
            // problem and finishes every item in the editors before anything is copied. The saved
            // lists therefore already reflect the finished state, and action skips its
            // unfinished-items prompt in this case.
            if ((WorksheetState.COMPLETED.equals(newState) || WorksheetState.CLOSED.equals(newState))
                    && Settings.getInstance().get("worksheet.editor.autoCloseItems", true)) {
                problems.setAllClosed();
                itemListEditorTabs.setAllDone();
            }
            // Copies every value through this panel's getters, so their rules apply to what is
            // saved. For example, templates save no dates, and the completion time is taken from
            // the chooser only for COMPLETED or CLOSED.
            x.set(this);
            Database.getInstance().getEntityHandler().store(x);
            // Built after the entity is stored, so it can carry the saved worksheet's id; the
            // problem and item store calls below attach their records through it.
            RecordConnection c = new RecordConnection(x);

            // In INVALID, BID and TEMPLATE the items in the editor are flagged as cancelled before
            // they are stored.
            if (newState == WorksheetState.INVALID || newState == WorksheetState.BID
                    || newState == WorksheetState.TEMPLATE) {
                itemListEditorTabs.setCancelled(true);
            }

            // Every other state resets all connected problems to NORMAL and restores the connected
            // items. This runs before the editors store their lists, so records from an earlier
            // cancellation are reactivated first.
            if (newState != WorksheetState.INVALID && newState != WorksheetState.BID
                    && newState != WorksheetState.TEMPLATE) {
                ProblemLogic.setStateForAllConnected(c, ProblemState.NORMAL);
                ItemLogic.restoreAll(c);
            }
            attachements.store(x.getId());
            problems.store(c);
            // Items are stored with the general customer id: the chosen customer, or the chosen
            // thing's owner when no customer is chosen.
            itemListEditorTabs.store(c, getGeneralCustomerId());

            // Leaving an active state for INVALID, BID or TEMPLATE cancels all connected items.
            // This requires a non-null original state, so a brand-new worksheet saved straight
            // into BID leaves its items uncancelled here.
            if (originalState != null
                    && originalState != WorksheetState.INVALID && originalState != WorksheetState.BID
                    && originalState != WorksheetState.TEMPLATE
                    && (newState == WorksheetState.INVALID
                    || newState == WorksheetState.BID || newState == WorksheetState.TEMPLATE)) {
                ItemLogic.cancelAll(c);
            }

            // The same transition marks connected problems as cancelled. This check has no null
            // test, so a new worksheet whose original state is null, saved as BID, INVALID or
            // TEMPLATE, also has its problems cancelled.
            if (originalState != WorksheetState.INVALID && originalState != WorksheetState.BID
                    && originalState != WorksheetState.TEMPLATE
                    && (newState == WorksheetState.INVALID
                    || newState == WorksheetState.BID || newState == WorksheetState.TEMPLATE)) {
                ProblemLogic.setStateForAllConnected(c, ProblemState.CANCELLED);
            }

            // Runs only when the state changed. The item completion date becomes the completion
            // time for COMPLETED, the closing time for CLOSED, and the linked invoice's delivery
            // time whenever the worksheet is invoiced. For example, a change to OPENED on an
            // invoiced worksheet still stamps the items with the invoice's delivery time.
            if (originalState != newState) {
                Date transactionTime = null;

                if (newState == WorksheetState.COMPLETED) {
                    transactionTime = x.getCompletionTime();
                } else if (newState == WorksheetState.CLOSED) {
                    transactionTime = x.getClosingTime();
                }

                if (x.invoiced && x.invoiceId != null) {
                    Invoice invoice = new Invoice();
                    invoice.id = x.invoiceId;
                    Database.getInstance().getEntityHandler().load(invoice);

                    // The delivery time is used only when the invoice id is still set after
                    // loading; otherwise the state-based time chosen above stays.
                    if (invoice.id != null) {
                        transactionTime = invoice.deliverTime;
                    }
                }

                if (transactionTime != null) {
                    ItemEntityHandler.updateCompletionDate(transactionTime, c.getCondition());
                }
            }
            // The printout for the new state is offered before any invoice is created, and whether
            // or not one is created.
            print(x);

            // Stops here when a deposit invoice was created, or when the invoice checkbox is
            // hidden or unticked, so a single save never creates both a deposit invoice and a
            // final invoice.
            if (createDepositInvoice(x) || !invoice.isVisible() || !invoice.isSelected()) {
                return x;
            }

            // For COMPLETED or CLOSED, an invoice is created only when uninvoiced connected items
            // remain; zero-priced items count when the showZeroPriceItems setting is on (the
            // default). An INVALID worksheet always goes to createInvoice.
            if (newState == WorksheetState.COMPLETED || newState == WorksheetState.CLOSED) {
                boolean showZeroPrice = Settings.getInstance().get("worksheet.showZeroPriceItems", true);
                List<Item> uninvoicedItems = InvoiceItemEntityHandler
                        .loadItems(c, false, showZeroPrice);
                int uninvoicedCount = uninvoicedItems.size();

                if (uninvoicedCount > 0) {
                    WorksheetInvoiceFactory.createInvoice(x, false);
                    return x;
                }
            } else if (newState == WorksheetState.INVALID) {
                WorksheetInvoiceFactory.createInvoice(x, false);
                return x;
            }
        } catch (Exception ex) {
            Log.error("Store worksheet.", ex);
            throw new IllegalStateException("Store worksheet.", ex);
        }
        return x;
    }

    /**
     * Looks up which printout is configured for the current state and, if one is, opens the PDF
     * print dialog with e-mail and attach-to-worksheet actions. An empty setting means no
     * printout.
     */
    public void print(Worksheet worksheet) {
        GeneralAbstractPDFPage selectedPrintout = getForKey(Database.getInstance().getSettings().get(
                "worksheet.editor.printout." + getState().getId(), ""));

        if (selectedPrintout != null) {

            // Only the two worksheet page types can take the worksheet as their object; any other
            // page type from the set is printed without it.
            if (selectedPrintout instanceof WorksheetPDFPage) {
                ((WorksheetPDFPage) selectedPrintout).setObject(worksheet);
            } else if (selectedPrintout instanceof WorksheetObjectionPDFPrintout) {
                ((WorksheetObjectionPDFPrintout) selectedPrintout).setObject(worksheet);
            }

            PrintUtilities.printPdfWithDialog(null, selectedPrintout,
                    new ObjectFileActionInterface[]{
                new EmailSendFileAction(),
                new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")});
        }
    }

    /**
     * Linear search over a freshly built printout set, returning the first page whose key equals
     * the setting. An empty or null key returns null at once, so print does nothing.
     */
    private GeneralAbstractPDFPage getForKey(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        WorksheetPrintoutSet set = new WorksheetPrintoutSet();

        for (GeneralAbstractPDFPage page : set) {
            if (page != null && Objects.equals(page.getKey(), key)) {
                return page;
            }
        }
        return null;
    }

    /**
     * Creates a deposit invoice only when the invoice checkbox is visible and ticked, a deposit is
     * entered, and the deposit after Format.clarify exceeds invoicedDeposit. Because that field
     * stays zero, a deposit that clarifies to 50 qualifies and one that clarifies to 0 does not.
     * It returns the creator's result, so store returns early only when a deposit invoice was
     * actually made.
     */
    private boolean createDepositInvoice(Worksheet x) {
        if (invoice.isVisible() && invoice.isSelected()) {
            BigDecimal deposit = depositEditor.getValue();

            if (deposit != null) {
                BigDecimal d = Format.clarify(deposit, invoicedDeposit);

                if (d.compareTo(invoicedDeposit) > 0) {
                    DepositInvoiceCreator depositInvoiceCreator = new DepositInvoiceCreator(x);
                    return depositInvoiceCreator.createDepositInvoice();
                }
            }
        }
        return false;
    }

    /**
     * Decides whether the dialog may close. For OK it runs a chain of checks that either set the
     * message label and return false to keep the dialog open, or ask for confirmation. For cancel
     * it allows closing for a saved worksheet, or when CancelCheck.check agrees for a new one.
     */
    @Override
    public boolean action(boolean okPressed) {
        // Clears any earlier message so only the reason from this run is shown; the state handler
        // in actionPerformed also uses an empty message to decide whether to revalidate.
        message.setText("");
        WorksheetState newState = getState();

        if (okPressed) {

            // A template must have a non-empty name, and the focus moves to the name field.
            if (newState == WorksheetState.TEMPLATE && StringUtils.isNullOrEmpty(templateName.getText())) {
                message.setText(bundle.getString("TEMPLATE_NAME_EMPTY"));
                templateName.requestFocusInWindow();
                return false;
            }

            // Date order is checked only while the loaded state is REPORTED, BID, PENDING or
            // OPENED, and compareDays compares whole days. For example, creation on the 5th with
            // completion on the 3rd is rejected, while both on the same day with completion
            // earlier in the day passes.
            if (originalWorksheet.getState() == WorksheetState.REPORTED
                    || originalWorksheet.getState() == WorksheetState.BID
                    || originalWorksheet.getState() == WorksheetState.PENDING
                    || originalWorksheet.getState() == WorksheetState.OPENED) {
                Date creation = creationTime.getDate();
                Date completion = completionTime.getDate();
                Date closing = closingTime.getDate();

                if (completion != null && Tools.compareDays(completion, creation) < 0) {
                    message.setText(bundle.getString("WORKSHEET_COMPLETION_TIME_BEFORE_CREATION_TIME"));
                    completionTime.requestFocusInWindow();
                    return false;
                }

                if (completion != null && closing != null && Tools.compareDays(closing, completion) < 0) {
                    message.setText(bundle.getString("WORKSHEET_CLOSING_TIME_BEFORE_COMPLETION_TIME"));
                    closingTime.requestFocusInWindow();
                    return false;
                }

                if (closing != null && Tools.compareDays(closing, creation) < 0) {
                    message.setText(bundle.getString("WORKSHEET_CLOSING_TIME_BEFORE_CREATION_TIME"));
                    closingTime.requestFocusInWindow();
                    return false;
                }
            }

            // When autoCloseItems is off, finishing or closing with an unsolved problem or an
            // uncompleted item shows UnfinishedItemsDialog. Confirming it closes everything;
            // declining still lets the save go ahead. If both kinds exist, the item message
            // replaces the problem message.
            if ((WorksheetState.COMPLETED.equals(newState) || WorksheetState.CLOSED.equals(newState))
                    && !Settings.getInstance().get("worksheet.editor.autoCloseItems", true)) {
                boolean notFinished = false;

                for (Problem p : problems.getList()) {

                    if (p.getType() == ProblemType.NOT_SOLVED) {
                        message.setText(bundle.getString("WORKSHEET_UNSOLVED_PROBLEM"));
                        notFinished = true;
                        break;
                    }
                }

                for (Item p : itemListEditorTabs.getList()) {

                    if (p.state != ItemState.COMPLETED) {
                        message.setText(bundle.getString("WORKSHEET_UNCOMPLETED_SERVICE"));
                        notFinished = true;
                        break;
                    }
                }

                if (notFinished) {
                    UnfinishedItemsDialog d = new UnfinishedItemsDialog();
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    sd.setButtonsVisible(false);

                    if (sd.showDialog()) {
                        problems.setAllClosed();
                        itemListEditorTabs.setAllDone();
                    }
                    d.deinitialize();
                }
            }

            // Missing-customer and missing-thing warnings are asked only when the loaded worksheet
            // is not yet completed, closed or invalid, and the new state is not CLOSED, INVALID or
            // TEMPLATE. The thing check sits inside this block, so it also needs the customer
            // module to be active.
            if (customerModuleEnabled && originalWorksheet.getState() != WorksheetState.COMPLETED
                    && originalWorksheet.getState() != WorksheetState.CLOSED
                    && originalWorksheet.getState() != WorksheetState.INVALID
                    && newState != WorksheetState.CLOSED
                    && newState != WorksheetState.INVALID
                    && newState != WorksheetState.TEMPLATE) {

                if (!customerChooser.isSelected()
                        && Settings.getInstance().get("worksheet.editor.noCustomer", true)) {
                    // The CheckDialog uses the same key as the setting that enables this warning.
                    // Declining returns false and keeps the editor open.
                    CheckDialog d = new CheckDialog();
                    d.setPreferredSize(new Dimension(500, 150));
                    d.setKey("worksheet.editor.noCustomer");
                    d.setIcon(OnebitIcon.get("onebit_36", 32));
                    d.setTitle(bundle.getString("WORKSHEET_CUSTOMER"));
                    d.setText(bundle.getString("WORKSHEET_NO_CUSTOMER_QUESTION"));
                    d.initialize();
                    d.setVisible(true);
                    SuperDialog sd = new SuperDialog(d);
                    sd.setConditionalContinuation();

                    if (!sd.showDialog()) {
                        d.deinitialize();
                        return false;
                    }
                    d.deinitialize();
                }

                // Same confirmation for a missing thing, asked only when the thing module is on
                // and no thing is chosen.
                if (thingModuleEnabled && originalWorksheet.getState() != WorksheetState.COMPLETED
                        && originalWorksheet.getState() != WorksheetState.CLOSED
                        && originalWorksheet.getState() != WorksheetState.INVALID
                        && newState != WorksheetState.CLOSED
                        && newState != WorksheetState.INVALID
                        && newState != WorksheetState.TEMPLATE
                        && !thingChooser.isSelected()
                        && Settings.getInstance().get("worksheet.editor.noObject", true)) {
                    CheckDialog d = new CheckDialog();
                    d.setPreferredSize(new Dimension(500, 150));
                    d.setKey("worksheet.editor.noObject");
                    d.setIcon(OnebitIcon.get("onebit_36", 32));
                    d.setTitle(bundle.getString("WORKSHEET_OBJECT"));
                    d.setText(bundle.getString("WORKSHEET_NO_THING_QUESTION"));
                    d.initialize();
                    d.setVisible(true);
                    SuperDialog sd = new SuperDialog(d);
                    sd.setConditionalContinuation();

                    if (!sd.showDialog()) {
                        d.deinitialize();
                        return false;
                    }
                    d.deinitialize();
                }
            }

            WorksheetState originalState = originalWorksheet.getState();

            // Moving a completed or closed worksheet back to an earlier, non-template state is
            // refused if its own invoice has a cancellable type, or if any invoice of a
            // cancellable type is connected to this worksheet id. Those invoices must be dealt
            // with first.
            if ((WorksheetState.COMPLETED.equals(originalState) || WorksheetState.CLOSED.equals(originalState))
                    && !WorksheetState.COMPLETED.equals(newState)
                    && !WorksheetState.CLOSED.equals(newState)
                    && newState != WorksheetState.TEMPLATE) {
                if (invoiceId != null) {
                    Invoice i = new Invoice();
                    i.setId(invoiceId);
                    Database.getInstance().getEntityHandler().load(i);

                    if (InvoiceType.isCancellableType(i.getType())) {
                        message.setText(bundle.getString("WORKSHEET_CANCEL_NON_DEPOSIT_INVOICES"));
                        return false;
                    }
                }
                RecordConnection c = new RecordConnection("WORKSHEET", id);
                if (InvoiceEntityHandler.getCount(c, false, InvoiceType.CANCELLABLE_TYPES) > 0) {
                    message.setText(bundle.getString("WORKSHEET_CANCEL_NON_DEPOSIT_INVOICES"));
                    return false;
                }
            }

            // Mandatory custom data fields must be filled, except when the loaded worksheet is
            // closed or invalid or the new state is TEMPLATE. On failure the data tab is brought
            // to the front and focused.
            if (!WorksheetState.CLOSED.equals(originalWorksheet.getState())
                    && !WorksheetState.INVALID.equals(originalWorksheet.getState())
                    && !dataEditor.checkRequiredFields()
                    && newState != WorksheetState.TEMPLATE) {
                message.setText(bundle.getString("WORKSHEET_NOT_ALL_MANDATORY_FIELDS_FILLED"));
                southTabs.setSelectedComponent(dataEditor);
                dataEditor.requestFocusInWindow();
                return false;
            }

            // Each state change needs the matching privilege only when entering that state;
            // keeping the same state needs none. A refused authorization returns false with no
            // message text.
            if (originalWorksheet.getState() != WorksheetState.INVALID
                    && WorksheetState.INVALID.equals(newState)
                    && !Database.getInstance().getAuthorizationHandler().authorize(
                    WorksheetPrivilege.CANCEL_WORKSHEET).isAuthorized()) {
                return false;
            }

            if (originalWorksheet.getState() != WorksheetState.BID
                    && WorksheetState.BID.equals(newState)
                    && !Database.getInstance().getAuthorizationHandler().authorize(
                    WorksheetPrivilege.SET_BID).isAuthorized()) {
                return false;
            }

            if (originalWorksheet.getState() != WorksheetState.CLOSED
                    && WorksheetState.CLOSED.equals(newState)
                    && !Database.getInstance().getAuthorizationHandler().authorize(
                    WorksheetPrivilege.SET_CLOSED).isAuthorized()) {
                return false;
            }

            if (originalWorksheet.getState() != WorksheetState.COMPLETED
                    && WorksheetState.COMPLETED.equals(newState)
                    && !Database.getInstance().getAuthorizationHandler().authorize(
                    WorksheetPrivilege.SET_COMPLETED).isAuthorized()) {
                return false;
            }

            if (originalWorksheet.getState() != WorksheetState.OPENED
                    && WorksheetState.OPENED.equals(newState)
                    && !Database.getInstance().getAuthorizationHandler().authorize(
                    WorksheetPrivilege.SET_OPENED).isAuthorized()) {
                return false;
            }

            if (originalWorksheet.getState() != WorksheetState.PENDING
                    && WorksheetState.PENDING.equals(newState)
                    && !Database.getInstance().getAuthorizationHandler().authorize(
                    WorksheetPrivilege.SET_PENDING).isAuthorized()) {
                return false;
            }

            if (originalWorksheet.getState() != WorksheetState.REPORTED
                    && WorksheetState.REPORTED.equals(newState)
                    && !Database.getInstance().getAuthorizationHandler().authorize(
                    WorksheetPrivilege.SET_REPORTED).isAuthorized()) {
                return false;
            }

            // Closing an unpaid worksheet asks for confirmation when financial data is shown and
            // the closeUnpaidCheck setting is on. After it is confirmed, the method returns true
            // at once.
            if (financialData && originalState != WorksheetState.CLOSED && newState == WorksheetState.CLOSED
                    && Settings.getInstance().get("worksheet.editor.closeUnpaidCheck", true) && !isPaid()) {
                CheckDialog d = new CheckDialog();
                d.setPreferredSize(new Dimension(350, 150));
                d.setKey("worksheet.editor.closeUnpaidCheck");
                d.setIcon(OnebitIcon.get("onebit_36", 32));
                d.setTitle(bundle.getString("WORKSHEET_UNPAYED_WARNING"));
                d.setText(bundle.getString("WORKSHEET_UNPAYED_WARNING"));
                d.initialize();
                d.setVisible(true);
                SuperDialog sd = new SuperDialog(d);
                sd.setConditionalContinuation();

                if (!sd.showDialog()) {
                    d.deinitialize();
                    return false;
                }
                d.deinitialize();
                return true;
            }
            return true;
        } else {
            // Cancel always closes a saved worksheet. A new one closes only if CancelCheck.check
            // agrees.
            return originalWorksheet.getId() != null || CancelCheck.check();
        }
    }

    /**
     * Loads a worksheet into the widgets, together with its problems, items and attachments, then
     * refreshes every block. Errors are logged and the panel is left partly filled.
     */
    @Override
    public void set(WorksheetInterface x) {
        if (!initialized) {
            Log.error("Set worksheet before initialization.");
        }
        // Must be assigned before the setters run, because setState, setDiscountRate and the
        // update methods read the loaded state to decide editability.
        originalWorksheet = x;

        try {
            setId(x.getId());
            setTemplateName(x.getTemplateName());
            setOwner(x.getOwner());
            setCreated(x.getCreated());
            setDeposit(x.getDeposit());
            // The paid flag is set before setPaymentType, which detaches the payment listener
            // while it works, so a non-cash payment type cannot untick a worksheet that was saved
            // as paid.
            setPaid(x.isPaid());
            setPaymentTime(x.getPaymentTime());
            setPaymentType(x.getPaymentType());

            // setNetSum has an empty body; the sums are recomputed from the items by
            // itemListChange further down.
            setNetSum(x.getNetSum());
            setTaxRate(x.getTaxRate());
            setDiscountRate(x.getDiscountRate());
            setReportingTime(x.getReportingTime());
            setReporter(x.getReporter());
            setPendingTime(x.getPendingTime());
            setPender(x.getPender());
            setOpeningTime(x.getOpeningTime());
            setOpener(x.getOpener());
            setBidTime(x.getBidTime());
            setBidder(x.getBidder());
            setCompletionTime(x.getCompletionTime());
            setCompleter(x.getCompleter());
            setClosingTime(x.getClosingTime());
            setCloser(x.getCloser());
            setCancellationTime(x.getCancellationTime());
            setCanceller(x.getCanceller());
            setDeadline(x.getDeadline());
            setCustomerId(x.getCustomerId());
            setThingId(x.getThingId());
            setTireId(x.getTireId());
            setNotes(x.getNotes());
            setInternalNotes(x.getInternalNotes());
            setData(x.getData());
            // setState runs updateBlocks with the loaded state selected; the block refresh is
            // repeated below after the lists are loaded.
            setState(x.getState());
            setInvoiced(x.isInvoiced());
            setInvoiceId(x.getInvoiceId());

            // Problems and items are loaded only for a saved worksheet; a new one keeps whatever
            // the editors already hold.
            if (id != null) {
                problems.load(new RecordConnection("WORKSHEET", x.getId()));
                itemListEditorTabs.load(new RecordConnection("WORKSHEET", x.getId()));
            }
            // The attachment list is emptied before loading, so an unsaved worksheet shows none. A
            // saved one gets its id and an archive name like the worksheet label followed by "
            // (42) " and the attachments label in lower case.
            attachements.clear();

            if (id != null) {
                attachements.setObjectId(id);
                attachements.setZipFileName(bundle.getString("WORKSHEET")
                        + " (" + id + ") "
                        + bundle.getString("WORKSHEET_ATTACHED_FILES").toLowerCase());
            } else {
                attachements.setZipFileName(bundle.getString("WORKSHEET_WORKSHEET_ATTACHED_FILES"));
            }
            attachements.load();

            updateWorker(false);
            updateBlocks();
            updateTabs();
            updateProblemsTabTitle();
            updateAttachementsTabTitle();
            itemListChange();
            // A template's state combo is disabled, so a template cannot be switched to a working
            // state in this editor.
            state.setEnabled(x.getState() != WorksheetState.TEMPLATE);
        } catch (Exception e) {
            Log.error("Set worksheet.", e);
        }
    }

    /**
     * Refreshes all side-panel blocks from the selected state and the loaded worksheet.
     * updateFinancialData runs after the blocks that show controls, so its hiding has the last
     * word.
     */
    private void updateBlocks() {
        updateDateBlock();
        updateSumBlock();
        updateItemsManipulationBlock();
        updateCustomerThingBlock();
        updateItemsBlock();
        updateDataBlock();
        updateFinancialData();
        updateInvoiceBlock();
    }

    /**
     * Restores the invoice checkbox preference saved for the current state, defaulting to ticked.
     */
    private void updateInvoiceBlock() {
        invoice.setSelected(Settings.getInstance().get(
                "worksheet.editor.createInvoice." + getState().getId(), true));
    }

    /**
     * Stores the checkbox under the current state's key, which pairs with updateInvoiceBlock.
     */
    private void saveInvoiceBlock() {
        Settings.getInstance().set(
                "worksheet.editor.createInvoice." + getState().getId(), invoice.isSelected());
    }

    /**
     * Only ever hides controls. With financialData true it leaves visibility to the other blocks,
     * and for templates it always hides the paid flag and payment date.
     */
    private void updateFinancialData() {
        if (!financialData) {
            sumHeadline.setVisible(financialData);
            netSumDisplay.setVisible(financialData);
            netSumLabel.setVisible(financialData);
            taxSumLabel.setVisible(financialData);
            taxSumDisplay.setVisible(financialData);
            grossSumDisplay.setVisible(financialData);
            grossSumLabel.setVisible(financialData);
            itemsManipulationHeadline.setVisible(financialData);
            discountEditor.setVisible(financialData);
            discountLabel.setVisible(financialData);
            taxChooser.setVisible(financialData);
            taxLabel.setVisible(financialData);
            paymentHeadline.setVisible(financialData);
            paymentTypeLabel.setVisible(financialData);
            paymentType.setVisible(financialData);
            payable.setVisible(financialData);
            payableLabel.setVisible(financialData);
            paid.setVisible(financialData);
            payTimeLabel.setVisible(financialData);
            payTimeChooser.setVisible(financialData);
            depositLabel.setVisible(financialData);
            depositEditor.setVisible(financialData);
        }

        if (WorksheetState.TEMPLATE.equals(state.getSelectedItem())) {
            paid.setVisible(false);
            payTimeLabel.setVisible(false);
            payTimeChooser.setVisible(false);
        }
    }

    /**
     * Items changed, so only the sums need recomputing.
     */
    private void itemListChange() {
        updateSumBlock();
    }

    /**
     * Totals come only from the item tabs, which already include the selling discount and tax rate
     * pushed to them. A failure, such as a null sum from the tabs, is logged and leaves the old
     * displays in place.
     */
    private void updateSumBlock() {
        try {
            BigDecimal productNetSum = itemListEditorTabs.getNetSum();
            BigDecimal productTaxSum = itemListEditorTabs.getTaxSum();
            netSum = productNetSum;
            taxSum = productTaxSum;
            grossSum = netSum.add(taxSum);
            netSumDisplay.setValue(netSum);
            taxSumDisplay.setValue(taxSum);
            grossSumDisplay.setValue(grossSum);
            updatePayableSum();
        } catch (Exception e) {
            Log.error("Calculate prices.", e);
        }
    }

    /**
     * The payable row is shown only with financial data on, the worksheet unpaid and the state not
     * TEMPLATE; otherwise it is hidden without being recalculated.
     */
    private void updatePayableSum() {
        if (financialData && !paid.isSelected() && getState() != WorksheetState.TEMPLATE) {
            payableLabel.setVisible(true);
            payable.setVisible(true);
            payable.setValue(getPayable());
        } else {
            payableLabel.setVisible(false);
            payable.setVisible(false);
        }
    }

    /**
     * Gross sum minus the deposit. For example, a gross of 121.00 with a deposit of 50.00 gives
     * 71.00. A null gross counts as zero, so a deposit with no items gives a negative amount, and
     * a null deposit subtracts nothing.
     */
    @Override
    public BigDecimal getPayable() {
        BigDecimal payableSum = grossSum;

        if (payableSum == null) {
            payableSum = BigDecimal.ZERO;
        }
        BigDecimal depositSum = depositEditor.getValue();

        if (depositSum != null) {
            payableSum = payableSum.subtract(depositSum);
        }
        return payableSum;
    }

    /**
     * Has two modes. While the loaded worksheet is neither closed nor invalid, the selected state
     * picks which date rows are shown and fills required dates that are empty; otherwise every
     * date is locked and only dates that are set are shown.
     */
    private void updateDateBlock() {
        WorksheetState worksheetState = getState();

        if (originalWorksheet.getState() != WorksheetState.CLOSED
                && originalWorksheet.getState() != WorksheetState.INVALID) {

            // INVALID shows every date row, and shows the reporting and bid rows only when they
            // hold a date.
            if (worksheetState == WorksheetState.INVALID) {
                setCreationTimeVisible(true);
                setReportTimeVisible(reportTime.getDate() != null);
                setBidTimeVisible(bidDate.getDate() != null);
                setDeadlineVisible(true);
                setCompletionTimeVisible(true);
                setClosingTimeVisible(true);
            } else if (worksheetState == WorksheetState.CLOSED) {

                // getClosingTime reads the chooser here because the state is CLOSED. An empty
                // closing or completion date is filled from the loaded worksheet, or from the
                // construction instant when that is empty too.
                if (getClosingTime() == null) {
                    setClosingTime(originalWorksheet.getClosingTime() == null ? now
                            : originalWorksheet.getClosingTime());
                }

                if (getCompletionTime() == null) {
                    setCompletionTime(originalWorksheet.getCompletionTime() == null ? now
                            : originalWorksheet.getCompletionTime());
                }
                setCreationTimeVisible(true);
                setReportTimeVisible(reportTime.getDate() != null);
                setBidTimeVisible(bidDate.getDate() != null);
                setDeadlineVisible(true);
                setCompletionTimeVisible(true);
                setClosingTimeVisible(true);
            } else if (worksheetState == WorksheetState.COMPLETED) {

                // COMPLETED fills a missing completion date the same way and hides the closing
                // row.
                if (getCompletionTime() == null) {
                    setCompletionTime(originalWorksheet.getCompletionTime() == null ? now
                            : originalWorksheet.getCompletionTime());
                }
                setCreationTimeVisible(true);
                setReportTimeVisible(reportTime.getDate() != null);
                setBidTimeVisible(bidDate.getDate() != null);
                setDeadlineVisible(true);
                setCompletionTimeVisible(true);
                setClosingTimeVisible(false);
            } else if (worksheetState == WorksheetState.OPENED) {
                setCreationTimeVisible(true);
                setReportTimeVisible(reportTime.getDate() != null);
                setBidTimeVisible(bidDate.getDate() != null);
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
            } else if (worksheetState == WorksheetState.PENDING) {
                setCreationTimeVisible(true);
                setReportTimeVisible(reportTime.getDate() != null);
                setBidTimeVisible(bidDate.getDate() != null);
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
            } else if (worksheetState == WorksheetState.REPORTED) {
                // REPORTED always shows its own reporting row and fills it if empty; BID does the
                // same for the bid date.
                if (getReportingTime() == null) {
                    setReportingTime(originalWorksheet.getReportingTime() == null ? now
                            : originalWorksheet.getReportingTime());
                }
                setCreationTimeVisible(true);
                setReportTimeVisible(true);
                setBidTimeVisible(bidDate.getDate() != null);
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
            } else if (worksheetState == WorksheetState.BID) {
                if (getBidTime() == null) {
                    setBidTime(originalWorksheet.getBidTime() == null ? now : originalWorksheet.getBidTime());
                }
                setCreationTimeVisible(true);
                setReportTimeVisible(reportTime.getDate() != null);
                setBidTimeVisible(true);
                setDeadlineVisible(true);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
            } else if (worksheetState == WorksheetState.TEMPLATE) {
                setCreationTimeVisible(false);
                setReportTimeVisible(false);
                setBidTimeVisible(false);
                setDeadlineVisible(false);
                setCompletionTimeVisible(false);
                setClosingTimeVisible(false);
            }
            // Date editing depends only on the privilege flag in this mode, whatever the selected
            // state.
            deadline.setEnabled(dateEditEnabled);
            creationTime.setEnabled(dateEditEnabled);
            reportTime.setEnabled(dateEditEnabled);
            bidDate.setEnabled(dateEditEnabled);
            completionTime.setEnabled(dateEditEnabled);
            closingTime.setEnabled(dateEditEnabled);

            // The dates headline is shown only when at least one date row is visible, so a
            // template has no empty heading.
            dateHeadline.setVisible(creationTime.isVisible()
                    || deadline.isVisible()
                    || reportTime.isVisible()
                    || bidDate.isVisible()
                    || completionTime.isVisible()
                    || closingTime.isVisible());
        } else {
            // A closed or invalid worksheet shows its stored dates read-only and hides empty rows.
            deadline.setEnabled(false);
            creationTime.setEnabled(false);
            reportTime.setEnabled(false);
            bidDate.setEnabled(false);
            completionTime.setEnabled(false);
            closingTime.setEnabled(false);
            setCreationTimeVisible(creationTime.getDate() != null);
            setReportTimeVisible(reportTime.getDate() != null);
            setBidTimeVisible(bidDate.getDate() != null);
            setDeadlineVisible(deadline.getDate() != null);
            setCompletionTimeVisible(completionTime.getDate() != null);
            setClosingTimeVisible(closingTime.getDate() != null);
        }
    }

    /**
     * The discount and tax editors are available only while the loaded worksheet is not completed,
     * closed or invalid. The deposit stays editable until closing or invalidation, and after that
     * it is shown read-only only when isDepositSet holds.
     */
    private void updateItemsManipulationBlock() {
        BigDecimal deposit = depositEditor.getValue();
        // isDepositSet is false when there is no deposit, or when Format.hasPrecision reports it
        // as matching zero.
        boolean isDepositSet = deposit != null && !Format.hasPrecision(deposit, BigDecimal.ZERO);
        boolean isDepositEditorVisible, isDiscountEditorVisible, istaxChooserVisible;
        WorksheetState originalWorksheetState = originalWorksheet.getState();

        if (originalWorksheetState != WorksheetState.CLOSED && originalWorksheetState != WorksheetState.COMPLETED
                && originalWorksheetState != WorksheetState.INVALID) {
            isDiscountEditorVisible = true;
            istaxChooserVisible = true;
        } else {
            isDiscountEditorVisible = false;
            istaxChooserVisible = false;
        }

        if (originalWorksheetState != WorksheetState.CLOSED && originalWorksheetState != WorksheetState.INVALID) {
            isDepositEditorVisible = true;
            depositEditor.setEnabled(true);
        } else {
            isDepositEditorVisible = isDepositSet;
            depositEditor.setEnabled(false);
        }
        setDepositVisible(isDepositEditorVisible);
        setDiscountVisible(isDiscountEditorVisible);
        seTaxVisible(istaxChooserVisible);
        // The items headline follows the discount and tax editors only; the deposit row sits
        // further down under the payment heading in the layout.
        itemsManipulationHeadline.setVisible(isDiscountEditorVisible || istaxChooserVisible);
    }

    /**
     * Before completion, including a new worksheet with no loaded state, all three choosers are
     * enabled and shown for their active modules. Afterwards each one is disabled and shown only
     * if something is chosen.
     */
    private void updateCustomerThingBlock() {
        WorksheetState originalWorksheetState = originalWorksheet.getState();

        if (originalWorksheetState == null
                || originalWorksheetState == WorksheetState.REPORTED
                || originalWorksheetState == WorksheetState.BID
                || originalWorksheetState == WorksheetState.TEMPLATE
                || originalWorksheetState == WorksheetState.PENDING
                || originalWorksheetState == WorksheetState.OPENED) {
            thingChooser.setEnabled(true);
            customerChooser.setEnabled(true);
            tireChooser.setEnabled(true);
            setCustomerVisible(customerModuleEnabled);
            setThingVisible(thingModuleEnabled);
            setTireVisible(tireModuleEnabled);
        } else {
            setCustomerVisible(customerModuleEnabled && customerChooser.isSelected());
            setThingVisible(thingModuleEnabled && thingChooser.isSelected());
            setTireVisible(tireModuleEnabled && tireChooser.isSelected());
            customerChooser.setEnabled(false);
            thingChooser.setEnabled(false);
            tireChooser.setEnabled(false);
        }
    }

    /**
     * Problems and items can be edited only before completion. New items get NOT_COMPLETED while
     * the selected state is a pre-completion state or INVALID, and COMPLETED otherwise, which
     * covers COMPLETED and CLOSED.
     */
    private void updateItemsBlock() {
        WorksheetState originalWorksheetState = originalWorksheet.getState();

        if (originalWorksheetState == null
                || originalWorksheetState == WorksheetState.REPORTED
                || originalWorksheetState == WorksheetState.BID
                || originalWorksheetState == WorksheetState.TEMPLATE
                || originalWorksheetState == WorksheetState.PENDING
                || originalWorksheetState == WorksheetState.OPENED) {
            problems.setEditable(true);
            itemListEditorTabs.setEditable(true);
        } else {
            problems.setEditable(false);
            itemListEditorTabs.setEditable(false);
        }
        WorksheetState worksheetState = getState();

        if (worksheetState == WorksheetState.BID
                || worksheetState == WorksheetState.TEMPLATE
                || worksheetState == WorksheetState.REPORTED
                || worksheetState == WorksheetState.PENDING
                || worksheetState == WorksheetState.BID
                || worksheetState == WorksheetState.OPENED
                || worksheetState == WorksheetState.INVALID) {
            itemListEditorTabs.setStateForNewItems(ItemState.NOT_COMPLETED);
        } else {
            itemListEditorTabs.setStateForNewItems(ItemState.COMPLETED);
        }
    }

    /**
     * Custom data stays editable up to COMPLETED. Closed worksheets keep notes and attachments
     * editable but lock the data, and invalid ones lock all four. With no loaded state none of the
     * branches applies, so the current settings stay.
     */
    private void updateDataBlock() {
        WorksheetState originalWorksheetState = originalWorksheet.getState();

        if (originalWorksheetState == WorksheetState.REPORTED
                || originalWorksheetState == WorksheetState.BID
                || originalWorksheetState == WorksheetState.TEMPLATE
                || originalWorksheetState == WorksheetState.PENDING
                || originalWorksheetState == WorksheetState.OPENED
                || originalWorksheetState == WorksheetState.COMPLETED) {
            dataEditor.setEditable(true);
            attachements.setEnabled(true);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (originalWorksheetState == WorksheetState.CLOSED) {
            dataEditor.setEditable(false);
            attachements.setEnabled(true);
            notes.setEnabled(true);
            internalNotes.setEnabled(true);
        } else if (originalWorksheetState == WorksheetState.INVALID) {
            dataEditor.setEditable(false);
            attachements.setEnabled(false);
            notes.setEnabled(false);
            internalNotes.setEnabled(false);
        }
    }

    /**
     * Shows or hides a chooser together with its label, so no row is left without its caption.
     */
    private void setCustomerVisible(boolean visible) {
        customerLabel.setVisible(visible);
        customerChooser.setVisible(visible);
    }

    private void setThingVisible(boolean visible) {
        thingLabel.setVisible(visible);
        thingChooser.setVisible(visible);
    }

    private void setTireVisible(boolean visible) {
        tireLabel.setVisible(visible);
        tireChooser.setVisible(visible);
    }

    private void setDepositVisible(boolean b) {
        depositLabel.setVisible(b);
        depositEditor.setVisible(b);
    }

    private void setDiscountVisible(boolean b) {
        discountLabel.setVisible(b);
        discountEditor.setVisible(b);
    }

    private void seTaxVisible(boolean b) {
        taxLabel.setVisible(b);
        taxChooser.setVisible(b);
    }

    /**
     * Adds a "(!)" marker to the notes tab title whenever notes exist, so they are noticed without
     * opening the tab.
     */
    private void updateNotesTabTitle() {
        String s = notes.getText();
        Tools.updateTab(southTabs, notes,
                s != null && !s.isEmpty()
                        ? bundle.getString("WORKSHEET_NOTE") + " (!) "
                        : bundle.getString("WORKSHEET_NOTE"));
    }

    /**
     * Shows the attachment count in the tab title only when it is non-zero, for example "(3)".
     */
    private void updateAttachementsTabTitle() {
        int n = attachements.getAttachementCount();
        Tools.updateTab(southTabs, attachements,
                n == 0 ? bundle.getString("WORKSHEET_ATTACHED_FILES")
                        : bundle.getString("WORKSHEET_ATTACHED_FILES") + " (" + n + ") ");
    }

    private void updateInternalNotesTabTitle() {
        String s = internalNotes.getText();
        Tools.updateTab(southTabs, internalNotes,
                s != null && !s.isEmpty()
                        ? bundle.getString("WORKSHEET_INTERNAL_NOTES") + " (!) "
                        : bundle.getString("WORKSHEET_INTERNAL_NOTES"));
    }

    /**
     * Keeps the problems tab title in step with the list, for example "(2)" after two problems are
     * added.
     */
    private void updateProblemsTabTitle() {
        int n = problems.getItemCount();
        Tools.updateTab(tabs, problems,
                n == 0 ? bundle.getString("WORKSHEET_PROBLEMS")
                        : bundle.getString("WORKSHEET_PROBLEMS") + " (" + n + ") ");
    }

    public Integer getCancelledWorksheetId() {
        return cancelledWorksheetId;
    }

    public void setCancelledWorksheetId(Integer cancelledWorksheetId) {
        this.cancelledWorksheetId = cancelledWorksheetId;
    }

    /**
     * The date rows below pair each chooser with its label in the same way, so hiding a date never
     * leaves a stray caption.
     */
    private void setCreationTimeVisible(boolean b) {
        creationTimeLabel.setVisible(b);
        creationTime.setVisible(b);
    }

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

    private void setBidTimeVisible(boolean b) {
        bidDateLabel.setVisible(b);
        bidDate.setVisible(b);
    }

    private void setReportTimeVisible(boolean b) {
        reportTimeLabel.setVisible(b);
        reportTime.setVisible(b);
    }

    /**
     * Central dispatcher for widget events; each branch handles one source. Several branches
     * detach this listener while they change another chooser, so the change does not fire back
     * into the dispatcher.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // A state change refreshes every block. If a validation message is showing, action(true)
        // runs again so the message matches the new state; the result is ignored, but the checks
        // can open their confirmation dialogs.
        if (e.getSource() == state) {
            updateBlocks();

            if (!message.getText().isEmpty()) {
                action(true);
            }
        } else if (e.getSource() == owner) {
            // The owner changed, so the owner is pushed as worker to every item when the
            // autoSetWorker setting is on.
            updateWorker(true);
        } else if (e.getSource() == customerChooser) {
            Customer customer = customerChooser.getCustomer();

            // Handles select, add and clear. Other commands skip this part and only refresh the
            // tabs, the chooser block and the items' customer id.
            if (e.getActionCommand().equals("select") || e.getActionCommand().equals("add")
                    || e.getActionCommand().equals("clear")) {
                Thing thing = thingChooser.getThing();

                // When the chosen thing is saved but has no owner, and the user agrees, the thing
                // is linked to the new customer and stored, and the method returns before the
                // thing is cleared or the tabs refreshed.
                if ((e.getActionCommand().equals("select") || e.getActionCommand().equals("add"))
                        && thing != null
                        && thing.getId() != null
                        && thing.getCustomerId() == null
                        && Io.showQuestionDialog(
                        bundle.getString("WORKSHEET_EDIT_WORKSHEET"),
                        bundle.getString("CONNECT_THING_WITH_CUSTOMER_QUESTION"))) {
                    thing.customerId = customer.id;
                    Database.getInstance().getEntityHandler().store(thing);
                    return;
                } else {
                    // Otherwise the thing is cleared and the thing chooser is limited to the
                    // customer's things; the listener is detached while it changes, so its event
                    // does not run the thing branch. The tire chooser is limited to the same
                    // customer.
                    thingChooser.getActionListenerSet().removeActionListener(this);
                    thingChooser.setThing(null);
                    thingChooser.setCustomerFilter(customer);
                    thingChooser.setDefaultCustomerId(customer == null ? null : customer.getId());
                    thingChooser.getActionListenerSet().addActionListener(this);
                    tireChooser.setCustomerFilter(customer);

                    // The customer's discount is copied only when no discount is entered yet and
                    // the loaded worksheet is still editable, so a rate typed by the user is never
                    // replaced.
                    if (discountEditor.getDiscountRate() == null
                            && customer != null
                            && customer.getDiscountRate() != null
                            && originalWorksheet.getState() != WorksheetState.CLOSED
                            && originalWorksheet.getState() != WorksheetState.COMPLETED
                            && originalWorksheet.getState() != WorksheetState.INVALID) {
                        setDiscountRate(customer.getDiscountRate());
                        updateBlocks();
                    }
                }
            }
            updateTabs();
            updateCustomerThingBlock();

            // After a customer is picked, focus moves to the thing chooser.
            if (e.getActionCommand().equals("select") || e.getActionCommand().equals("add")) {
                thingChooser.requestFocusInWindow();
            }
            itemListEditorTabs.setCustomerId(customer == null ? null : customer.getId());
        } else if (e.getSource() == thingChooser) {
            Thing t = thingChooser.getThing();

            // A saved thing sets the customer chooser to its owner, or clears it when the thing
            // has no owner. The customer listener is detached meanwhile, so any event it fires
            // does not reach the customer branch, which would clear the thing again.
            if (t != null && t.getId() != null) {
                customerChooser.getActionListenerSet().removeActionListener(this);

                if (t.getCustomerId() == null) {
                    customerChooser.setCustomer(null);
                    thingChooser.setCustomerFilter(null);
                } else {
                    Customer c = new Customer();
                    c.setId(t.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                    customerChooser.setCustomer(c);
                    thingChooser.setCustomerFilter(c);
                    thingChooser.setDefaultCustomerId(c.getId());

                    if (discountEditor.getDiscountRate() == null
                            && c.getDiscountRate() != null
                            && originalWorksheet.getState() != WorksheetState.CLOSED
                            && originalWorksheet.getState() != WorksheetState.COMPLETED
                            && originalWorksheet.getState() != WorksheetState.INVALID) {
                        setDiscountRate(c.getDiscountRate());
                        updateBlocks();
                    }
                }
                customerChooser.getActionListenerSet().addActionListener(this);
                // The tire chooser is then limited to tires of the chosen thing.
                tireChooser.setThingFilter(t);
            }
            updateTabs();
            updateCustomerThingBlock();
        } else if (e.getSource() == tireChooser) {
            Tire t = tireChooser.getTire();

            // A tire linked to a thing selects that thing; the thing listener stays attached, so
            // the thing branch may then fill in the customer. A tire with only a customer clears
            // the thing and selects that customer directly, copying its discount under the same
            // rules as the customer branch.
            if (t != null && t.getId() != null) {

                if (t.getThingId() != null) {
                    Thing thing = new Thing();
                    thing.setId(t.getThingId());
                    Database.getInstance().getEntityHandler().load(thing);
                    thingChooser.setThing(thing);
                } else if (t.getCustomerId() != null) {
                    thingChooser.setThing(null);
                    Customer c = new Customer();
                    c.setId(t.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                    customerChooser.setCustomer(c);
                    thingChooser.setCustomerFilter(c);
                    thingChooser.setDefaultCustomerId(c.getId());

                    if (discountEditor.getDiscountRate() == null
                            && c.getDiscountRate() != null
                            && originalWorksheet.getState() != WorksheetState.CLOSED
                            && originalWorksheet.getState() != WorksheetState.COMPLETED
                            && originalWorksheet.getState() != WorksheetState.INVALID) {
                        setDiscountRate(c.getDiscountRate());
                        updateBlocks();
                    }
                }
            }
            updateTabs();
            updateCustomerThingBlock();
        } else if (e.getSource() == problems) {
            // Focus returns to the problems list next time the panel gains focus. Events with the
            // "dialog" command skip the title update, which waits for the event that follows the
            // change.
            restoreFocusTo = problems;

            if (!e.getActionCommand().equals("dialog")) {
                updateProblemsTabTitle();
            }
        } else if (e.getSource() == itemListEditorTabs) {

            // Non-dialog item events restore focus inside the item tabs and recompute the sums.
            if (!e.getActionCommand().equals("dialog")) {
                itemListEditorTabs.restoreFocus();
                itemListChange();
            }
        } else if (e.getSource() == deadline) {
            Date d = deadline.getDate();
            JTextField tf = deadline.getTextField();

            // A deadline at or before the current moment is drawn red and bold; otherwise the
            // field copies the creation field's colour and font.
            if (d != null && d.getTime() <= System.currentTimeMillis()) {
                tf.setForeground(Color.red);
                tf.setFont(tf.getFont().deriveFont(Font.BOLD));
            } else {
                tf.setForeground(creationTime.getTextField().getForeground());
                tf.setFont(creationTime.getTextField().getFont());
            }
        } else if (e.getSource() == creationTime) {
            // Listeners are detached while dependent dates are moved, so the setDate calls below
            // do not come back into this handler. Completion and closing dates earlier than the
            // new creation date are moved up to it; for example, creation on the 10th pulls a
            // completion on the 8th forward to the 10th.
            removeListenersFromDateChoosers();
            Date creation = creationTime.getDate();
            Date completion = completionTime.getDate();
            Date closing = closingTime.getDate();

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
            // A closing date earlier than the new completion date is moved up to it, under the
            // same listener guard.
            removeListenersFromDateChoosers();
            Date completion = completionTime.getDate();
            Date closing = closingTime.getDate();

            if (completion != null && closing != null && closing.compareTo(completion) < 0) {
                closingTime.setDate(completion);
            }
            addListenersToDateChoosers();
        } else if (e.getSource() == attachements) {
            updateAttachementsTabTitle();
        } else if (e.getSource() == dataEditor) {
            dataStructureChanged = true;
        } else if (e.getSource() == discountEditor) {
            // The editor holds the rate with the opposite sign to the one the items and
            // getDiscountRate use. For example, an editor value of 10 is sent to the items as -10,
            // and a null rate is sent with the apply flag false.
            BigDecimal discountRate = discountEditor.getDiscountRate();
            discountRate = discountRate == null ? null : discountRate.negate();
            itemListEditorTabs.setSellingDiscountRate(discountRate, discountRate != null);
            updateSumBlock();
        } else if (e.getSource() == taxChooser) {
            // The chosen tax rate is applied to all selling items, and the sums are refreshed.
            TaxRate taxRate = taxChooser.getTax();
            itemListEditorTabs.setSellingTaxRate(taxRate, true);
            updateSumBlock();
        } else if (e.getSource() == convertProblems) {
            // After confirmation, each selected problem becomes a not-completed outward service
            // item named with the prefix and the problem's denomination. Its description is
            // copied, and both price and selling price get a zero net price and the default tax
            // rate, so the user prices them afterwards.
            if (Io.showQuestionDialog(
                    bundle.getString("WORKSHEET_CONVERT_PROBLEMS_TO_SERVICES_QUESTION"),
                    bundle.getString("WORKSHEET_CONVERT_PROBLEMS_TO_SERVICES_QUESTION"))) {

                for (Problem p : problems.getTable().getSelectedObjects()) {
                    Item item = new Item();
                    item.state = ItemState.NOT_COMPLETED;
                    item.type = ItemType.SERVICE;
                    item.direction = ItemDirection.OUTWARD;
                    item.name = bundle.getString("WORKSHEET_CONVERT_PROBLEMS_TO_SERVICES_PREFIX")
                            + ": " + p.getDenomination();
                    item.description = p.getDescription();
                    item.price.netPrice = item.sellingPrice.netPrice = BigDecimal.ZERO;
                    item.price.taxRate = item.sellingPrice.taxRate = TaxRate.getDefaultTaxRate();
                    itemListEditorTabs.addItem(item);
                }
                // Switches to the first item tab that has content, so the new services are
                // visible.
                itemListEditorTabs.autoSelectNonemptyTab();
            }
        }
    }

    /**
     * Rebuilds the upper tab pane from scratch. A thing detail tab replaces the customer tab when
     * both are set, a tire tab follows, then the problems tab, which is selected when it has
     * entries and so takes precedence, and finally the item tabs. The pane is hidden when no tab
     * was added.
     */
    private void updateTabs() {
        tabs.removeAll();

        Customer c = customerChooser.getCustomer();
        Thing thing = thingChooser.getThing();
        Tire tire = tireChooser.getTire();
        boolean customerSet = c != null && c.getId() != null;
        boolean thingSet = thing != null && thing.getId() != null;
        boolean tireSet = tire != null && tire.getId() != null;

        if (thingSet) {
            HTMLDisplay d = new HTMLDisplay(new ThingHTMLPage());
            d.setObject(thing);
            tabs.addTab(Thing.getName(), Thing.getIcon(22), d,
                    bundle.getString("WORKSHEET_SELECTED_OBJECT"));
            tabs.setSelectedComponent(d);
        } else if (customerSet) {
            HTMLDisplay d = new HTMLDisplay(new CustomerHTMLPage());
            d.setObject(c);
            tabs.addTab(bundle.getString("WORKSHEET_CUSTOMER"), Customer.getIcon(22), d,
                    bundle.getString("WORKSHEET_SELECTED_CUSTOMER"));
            tabs.setSelectedComponent(d);
        }

        if (tireSet) {
            HTMLDisplay d = new HTMLDisplay(new TireHTMLPage());
            d.setObject(tire);
            tabs.addTab(bundle.getString("WORKSHEET_TIRE"), Tire.getIcon(22), d,
                    bundle.getString("WORKSHEET_TIRE"));
        }

        if (Modules.getInstance().isModuleActive(ProblemModule.class)) {
            int count = problems.getItemCount();
            tabs.addTab(bundle.getString("WORKSHEET_PROBLEM") + (count == 0 ? "" : " (" + count + ")"),
                    Problem.getIcon(22), problems);

            if (count > 0) {
                tabs.setSelectedComponent(problems);
            }
        }

        if (Modules.getInstance().isModuleActive(ItemModule.class)
                || Modules.getInstance().isModuleActive(SimpleServiceModule.class)
                || Modules.getInstance().isModuleActive(SimpleProductModule.class)) {
            // The item tabs are installed again on every rebuild, because removeAll at the top
            // dropped them too.
            itemListEditorTabs.installTabs();
        }
        tabs.setVisible(tabs.getTabCount() > 0);
    }

    /**
     * Registers this panel on all seven date choosers. The creation and completion handlers call
     * it after their adjustments.
     */
    private void addListenersToDateChoosers() {
        deadline.addActionListener(this);
        reportTime.addActionListener(this);
        bidDate.addActionListener(this);
        creationTime.addActionListener(this);
        completionTime.addActionListener(this);
        payTimeChooser.addActionListener(this);
        closingTime.addActionListener(this);
    }

    /**
     * Detaches only the creation, completion, payment and closing choosers, which covers every
     * chooser the two date handlers change.
     */
    private void removeListenersFromDateChoosers() {
        creationTime.removeActionListener(this);
        completionTime.removeActionListener(this);
        payTimeChooser.removeActionListener(this);
        closingTime.removeActionListener(this);
    }

    /**
     * Adds items from outside the editor and refreshes the sums so the totals include them.
     */
    public void addItems(Collection<Item> items) {
        itemListEditorTabs.addItems(items);
        updateSumBlock();
    }

    /**
     * Adds problems from outside the editor and refreshes the problems tab count.
     */
    public void addProblems(Collection<Problem> problems) {
        this.problems.addProblems(problems);
        updateProblemsTabTitle();
    }

    /**
     * Routes a text change to the title update for whichever notes area owns the document.
     */
    private void updateDocument(DocumentEvent e) {

        if (e.getDocument() == notes.getTextArea().getDocument()) {
            updateNotesTabTitle();
        } else if (e.getDocument() == internalNotes.getTextArea().getDocument()) {
            updateInternalNotesTabTitle();
        }
    }

    @Override
    public String getTemplateName() {
        // Surrounding spaces are trimmed, but action checks the untrimmed field, so a name of only
        // spaces passes the check and is saved empty.
        return templateName.getText().trim();
    }

    @Override
    public void setTemplateName(String name) {
        templateName.setText(name == null ? "" : name);
    }

    /**
     * Returns the chosen customer's id, or else the chosen thing's owner id, or null; store uses
     * it as the customer for the items.
     */
    public Integer getGeneralCustomerId() {
        Customer c = customerChooser.getCustomer();

        if (c != null && c.getId() != null) {
            return c.getId();
        }
        Thing t = thingChooser.getThing();

        if (t != null && t.getCustomerId() != null) {
            return t.getCustomerId();
        }
        return null;
    }

    /**
     * Same fallback as getGeneralCustomerId, but it returns the full customer and loads the
     * thing's owner from the database when needed.
     */
    public Customer getCustomer() {
        Customer c = customerChooser.getCustomer();

        if (c != null && c.getId() != null) {
            return c;
        }
        Thing t = thingChooser.getThing();

        if (t != null && t.getCustomerId() != null) {
            c = new Customer();
            c.setId(t.getCustomerId());
            Database.getInstance().getEntityHandler().load(c);
            return c;
        }
        return null;
    }

    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }

    /**
     * Focus goes back to a component that asked for it, once. Otherwise, for a new worksheet, it
     * goes to the customer chooser when no customer is chosen, or else to the thing chooser when
     * no thing is chosen.
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (restoreFocusTo != null) {
            restoreFocusTo.requestFocusInWindow();
            restoreFocusTo = null;
        } else if (id == null) {
            if (!customerChooser.isSelected() && customerChooser.isVisible()) {
                customerChooser.requestFocusInWindow();
            } else if (!thingChooser.isSelected() && customerChooser.isVisible()) {
                thingChooser.requestFocusInWindow();
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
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
    public WorksheetState getState() {
        // The combo holds only WorksheetState values, so the cast is always valid; it may be null
        // only if nothing is selected.
        return (WorksheetState) state.getSelectedItem();
    }

    @Override
    public void setState(WorksheetState s) {
        // A null state is ignored, so the combo keeps its default or previous state.
        if (s == null) {
            return;
        }
        state.setSelectedItem(s);
        updateBlocks();
    }

    /**
     * Shows the edit title and, for a saved worksheet, the id in brackets; for example id 42 adds
     * " (" + id label + ": 42)".
     */
    public String getTitle() {
        StringBuilder b = new StringBuilder();
        b.append(bundle.getString("WORKSHEET_EDIT_WORKSHEET"));
        Integer worksheetId = originalWorksheet.getId();

        if (worksheetId != null) {
            b.append(" (")
                    .append(bundle.getString("WORKSHEET_ID"))
                    .append(": ")
                    .append(worksheetId)
                    .append(")");
        }
        return b.toString();
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/worksheet", 32);
    }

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

    /**
     * A null table becomes an empty WORKSHEET table. Otherwise the editor gets a new DataTable
     * built from the given one rather than the caller's instance.
     */
    @Override
    public void setData(DataTable data) {
        if (data == null) {
            data = new DataTable("WORKSHEET");
        } else {
            data = new DataTable(data);
        }
        dataEditor.setData(data);
    }

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    /**
     * Reads only the customer chooser, unlike getGeneralCustomerId, which falls back to the
     * thing's owner.
     */
    @Override
    public Integer getCustomerId() {
        Customer c = customerChooser.getCustomer();
        return c == null ? null : c.getId();
    }

    /**
     * Loads the customer by id, even for a null id, and also limits the thing chooser to that
     * customer's things so the loaded thing fits the filter.
     */
    @Override
    public void setCustomerId(Integer i) {
        Customer c = new Customer();
        c.setId(i);
        Database.getInstance().getEntityHandler().load(c);
        customerChooser.setCustomer(c);
        thingChooser.setCustomerFilter(c);
        thingChooser.setDefaultCustomerId(c.getId());
    }

    @Override
    public String getInternalNotes() {
        return internalNotes.getText();
    }

    @Override
    public void setInternalNotes(String internalNotes) {
        this.internalNotes.setText(internalNotes);
        updateInternalNotesTabTitle();
    }

    @Override
    public User getOwner() {
        return owner.getUser();
    }

    /**
     * Whether the owner can be changed depends on who owns the worksheet now: no owner, the
     * current user, or another user, each with its own privilege.
     */
    @Override
    public void setOwner(User u) {
        owner.setUser(u);

        if (u == null) {
            owner.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(
                    WorksheetPrivilege.SET_OWNER_NO_OWNER));
        } else if (Objects.equals(u, Database.getInstance().getUserHandler().getUser())) {
            owner.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(
                    WorksheetPrivilege.SET_OWNER_OWN));
        } else {
            owner.setEnabled(Database.getInstance().getUserHandler().getUser().hasPrivilege(
                    WorksheetPrivilege.SET_OWNER_OTHERS));
        }
    }

    /**
     * Pushes the owner as worker to the items only when the autoSetWorker setting is on; updateAll
     * decides whether all items are changed.
     */
    private void updateWorker(boolean updateAll) {
        if (Settings.getInstance().get("worksheet.autoSetWorker", false)) {
            itemListEditorTabs.setWorker(owner.getUser(), updateAll);
        }
    }

    @Override
    public TaxRate getTaxRate() {
        return taxChooser.getTax();
    }

    @Override
    public void setTaxRate(TaxRate taxRate) {
        // A null rate leaves both the chooser and the items unchanged.
        if (taxRate != null) {
            taxChooser.setTax(taxRate);
            itemListEditorTabs.setSellingTaxRate(taxRate, true);
        }
    }

    @Override
    public BigDecimal getDiscountRate() {
        // Negates the editor value to give the sign the worksheet stores, for example 10 in the
        // editor becomes -10; setDiscountRate performs the reverse.
        BigDecimal discountRate = discountEditor.getDiscountRate();
        return discountRate == null ? null : discountRate.negate();
    }

    @Override
    public void setDiscountRate(BigDecimal discountRate) {
        // Null and zero rates are ignored. BigDecimal.equals also compares scale, so a rate of
        // 0.00 is not treated as zero here and is applied. The listener is detached so the
        // dispatcher does not apply the rate a second time, and the rate is passed to the items
        // directly.
        if (discountRate != null && !BigDecimal.ZERO.equals(discountRate)) {
            discountEditor.getActionListenerSet().removeActionListener(this);
            discountEditor.setDiscountRate(discountRate.negate());
            discountEditor.getActionListenerSet().addActionListener(this);
            itemListEditorTabs.setSellingDiscountRate(discountRate, true);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Only the deposit editor is registered, so this branch keeps the payable amount current
        // while the deposit is typed.
        if (e.getSource() == depositEditor.getEditor()) {
            updatePayableSum();
        }
    }

    @Override
    public boolean isInvoiced() {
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
        // Always null; the panel computes no profit.
        return null;
    }

    @Override
    public Date getPaymentTime() {
        return payTimeChooser.getDate();
    }

    @Override
    public void setPaymentTime(Date paymentTime) {
        payTimeChooser.setDate(paymentTime);
    }

    @Override
    public Integer getInvoiceId() {
        return invoiceId;
    }

    @Override
    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }

    @Override
    public PaymentType getPaymentType() {
        return paymentType.getPaymentType();
    }

    /**
     * The payment listener is detached while the combo changes, so loading a payment type leaves
     * the paid flag and payment date as they were.
     */
    @Override
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType.removeActionListener(paymentActionListener);
        this.paymentType.setPaymentType(paymentType);
        this.paymentType.addActionListener(paymentActionListener);
    }

    @Override
    public Date getCreated() {
        // Templates report no creation date, so saving a template stores none whatever the chooser
        // shows; the deadline, reporting and bid getters below follow the same rule.
        if (getState() == WorksheetState.TEMPLATE) {
            return null;
        }
        return creationTime.getDate();
    }

    @Override
    public void setCreated(Date d) {
        creationTime.setDate(d);
    }

    @Override
    public BigDecimal getDeposit() {
        return depositEditor.getValue();
    }

    @Override
    public void setDeposit(BigDecimal deposit) {
        depositEditor.setValue(deposit);
    }

    @Override
    public boolean isPaid() {
        return paid.isSelected();
    }

    @Override
    public void setPaid(boolean paid) {
        this.paid.setSelected(paid);
    }

    @Override
    public BigDecimal getNetSum() {
        return netSum;
    }

    /**
     * Ignored; the net and tax sums always come from the items through updateSumBlock.
     */
    @Override
    public void setNetSum(BigDecimal b) {
    }

    @Override
    public BigDecimal getTaxSum() {
        return taxSum;
    }

    @Override
    public void setTaxSum(BigDecimal taxSum) {
    }

    @Override
    public Date getDeadline() {
        if (getState() == WorksheetState.TEMPLATE) {
            return null;
        }
        return deadline.getDate();
    }

    @Override
    public void setDeadline(Date d) {
        deadline.setDate(d);
    }

    @Override
    public Date getCompletionTime() {
        if (getState() == WorksheetState.TEMPLATE) {
            return null;
        }

        // The chooser value is used only for COMPLETED or CLOSED. In any other state the loaded
        // worksheet's completion time is returned, so a date typed while the state is OPENED is
        // not saved.
        if (getState() == WorksheetState.COMPLETED || getState() == WorksheetState.CLOSED) {
            return completionTime.getDate();
        }
        return originalWorksheet.getCompletionTime();
    }

    @Override
    public void setCompletionTime(Date d) {
        completionTime.setDate(d);
    }

    @Override
    public Date getClosingTime() {
        if (getState() == WorksheetState.TEMPLATE) {
            return null;
        }

        // Likewise, the closing chooser counts only in CLOSED; other states return the loaded
        // closing time.
        if (getState() == WorksheetState.CLOSED) {
            return closingTime.getDate();
        }
        return originalWorksheet.getClosingTime();
    }

    @Override
    public void setClosingTime(Date d) {
        closingTime.setDate(d);
    }

    @Override
    public Integer getThingId() {
        Thing t = thingChooser.getThing();

        return t == null ? null : t.getId();
    }

    /**
     * Loads the thing by id and selects it with the thing listener detached, so loading does not
     * run the chooser branch that would change the customer or the tire filter.
     */
    @Override
    public void setThingId(Integer i) {
        Thing t = new Thing();
        t.setId(i);
        Database.getInstance().getEntityHandler().load(t);
        thingChooser.getActionListenerSet().removeActionListener(this);
        thingChooser.setThing(t);
        thingChooser.getActionListenerSet().addActionListener(this);
    }

    @Override
    public Integer getTireId() {
        Tire t = tireChooser.getTire();
        return t == null ? null : t.getId();
    }

    /**
     * Loads and selects the tire with its listener detached, for the same reason as setThingId.
     */
    @Override
    public void setTireId(Integer i) {
        Tire t = new Tire();
        t.setId(i);
        Database.getInstance().getEntityHandler().load(t);
        tireChooser.getActionListenerSet().removeActionListener(this);
        tireChooser.setTire(t);
        tireChooser.getActionListenerSet().addActionListener(this);
    }

    @Override
    public String getNotes() {
        return notes.getText();
    }

    @Override
    public void setNotes(String s) {
        notes.setText(s);
        updateNotesTabTitle();
    }

    /**
     * Ticking paid fills an empty payment date with the current moment, unticking clears the date,
     * and both refresh the payable row, which is shown only while unpaid.
     */
    private void paidAction() {
        if (paid.isSelected()) {
            if (payTimeChooser.getDate() == null) {
                payTimeChooser.setDate(new Date());
            }
        } else {
            payTimeChooser.setDate(null);
        }
        updatePayableSum();
    }

    @Override
    public Date getReportingTime() {
        if (getState() == WorksheetState.TEMPLATE) {
            return null;
        }
        return reportTime.getDate();
    }

    @Override
    public void setReportingTime(Date reportingTime) {
        reportTime.setDate(reportingTime);
    }

    @Override
    public User getReporter() {
        return reporter;
    }

    @Override
    public void setReporter(User reporter) {
        this.reporter = reporter;
    }

    @Override
    public Date getBidTime() {
        if (getState() == WorksheetState.TEMPLATE) {
            return null;
        }
        return bidDate.getDate();
    }

    @Override
    public void setBidTime(Date bidTime) {
        bidDate.setDate(bidTime);
    }

    @Override
    public User getBidder() {
        return bidder;
    }

    @Override
    public void setBidder(User bidder) {
        this.bidder = bidder;
    }

    @Override
    public Date getPendingTime() {
        return pendingTime;
    }

    @Override
    public void setPendingTime(Date pendingTime) {
        this.pendingTime = pendingTime;
    }

    @Override
    public User getPender() {
        return pender;
    }

    @Override
    public void setPender(User pender) {
        this.pender = pender;
    }

    @Override
    public Date getOpeningTime() {
        return openingTime;
    }

    @Override
    public void setOpeningTime(Date openingTime) {
        this.openingTime = openingTime;
    }

    @Override
    public User getOpener() {
        return opener;
    }

    @Override
    public void setOpener(User opener) {
        this.opener = opener;
    }

    /**
     * Widget fields, all created in initComponents, which is why the constructor calls it first.
     */
    private AttachementEditor attachements;
    private DateChooser bidDate;
    private JLabel bidDateLabel;
    private DateChooser closingTime;
    private JLabel closingTimeLabel;
    private DateChooser completionTime;
    private JLabel completionTimeLabel;
    private DateChooser creationTime;
    private JLabel creationTimeLabel;
    private CustomerChooser customerChooser;
    private JLabel customerLabel;
    private DataEditor dataEditor;
    private LabelSeparator dateHeadline;
    private DateChooser deadline;
    private JLabel deadlineLabel;
    private CurrencyEditor depositEditor;
    private JLabel depositLabel;
    private DiscountRateEditor discountEditor;
    private JLabel discountLabel;
    private JLabel filler;
    private CurrencyDisplay grossSumDisplay;
    private JLabel grossSumLabel;
    private NotesEditor internalNotes;
    private JCheckBox invoice;
    private LabelSeparator invoiceHeadline;
    private LabelSeparator itemsManipulationHeadline;
    private JSeparator jSeparator1;
    private JLabel message;
    private JLabel nameLabel;
    private CurrencyDisplay netSumDisplay;
    private JLabel netSumLabel;
    private NotesEditor notes;
    private UserChooser owner;
    private JLabel ownerLabel;
    private JCheckBox paid;
    private DateChooser payTimeChooser;
    private JLabel payTimeLabel;
    private CurrencyDisplay payable;
    private JLabel payableLabel;
    private LabelSeparator paymentHeadline;
    private PaymentTypeCombo paymentType;
    private JLabel paymentTypeLabel;
    private ProblemListEditor problems;
    private DateChooser reportTime;
    private JLabel reportTimeLabel;
    private JPanel sidePanel;
    private JTabbedPane southTabs;
    private JComboBox state;
    private LabelSeparator stateHeadline;
    private JLabel stateLabel;
    private LabelSeparator sumHeadline;
    private JTabbedPane tabs;
    private TaxesChooser taxChooser;
    private JLabel taxLabel;
    private CurrencyDisplay taxSumDisplay;
    private JLabel taxSumLabel;
    private JTextField templateName;
    private ThingChooser thingChooser;
    private JLabel thingLabel;
    private TireChooser tireChooser;
    private JLabel tireLabel;

    /**
     * Creates the widgets and lays them out with GridBagLayout. On the main grid the side panel
     * takes column 0 over rows 0 to 4, a vertical separator takes column 1, the customer, thing
     * and tire rows take rows 0 to 2 with labels in column 2, the upper tabs take row 3, the lower
     * tabs row 4, and the message label spans row 5.
     */
    private void initComponents() {
        internalNotes = new NotesEditor();
        problems = new ProblemListEditor();
        tabs = new JTabbedPane();
        sidePanel = new JPanel();
        stateHeadline = new LabelSeparator(bundle.getString("WORKSHEET_STATE"));
        stateLabel = new JLabel();
        state = new JComboBox();
        ownerLabel = new JLabel();
        owner = new UserChooser();
        dateHeadline = new LabelSeparator(bundle.getString("WORKSHEET_DATES"));
        creationTimeLabel = new JLabel();
        creationTime = new DateChooser();
        reportTimeLabel = new JLabel();
        reportTime = new DateChooser();
        bidDateLabel = new JLabel();
        bidDate = new DateChooser();
        deadlineLabel = new JLabel();
        deadline = new DateChooser();
        completionTimeLabel = new JLabel();
        completionTime = new DateChooser();
        closingTimeLabel = new JLabel();
        closingTime = new DateChooser();
        sumHeadline = new LabelSeparator(bundle.getString("WORKSHEET_SUM"));
        netSumLabel = new JLabel();
        netSumDisplay = new CurrencyDisplay();
        taxSumLabel = new JLabel();
        taxSumDisplay = new CurrencyDisplay();
        grossSumLabel = new JLabel();
        grossSumDisplay = new CurrencyDisplay();
        itemsManipulationHeadline = new LabelSeparator(bundle.getString("WORKSHEET_ITEMS"));
        depositLabel = new JLabel();
        depositEditor = new CurrencyEditor();
        discountLabel = new JLabel();
        discountEditor = new DiscountRateEditor();
        taxLabel = new JLabel();
        taxChooser = new TaxesChooser();
        paymentHeadline = new LabelSeparator(bundle.getString("WORKSHEET_PAY"));
        paymentTypeLabel = new JLabel();
        paymentType = new PaymentTypeCombo();
        payTimeLabel = new JLabel();
        payTimeChooser = new DateChooser();
        filler = new JLabel();
        paid = new JCheckBox();
        payableLabel = new JLabel();
        payable = new CurrencyDisplay();
        nameLabel = new JLabel();
        templateName = new JTextField();
        invoiceHeadline = new LabelSeparator(bundle.getString("INVOICING"));
        invoice = new JCheckBox();
        southTabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        message = new JLabel();
        thingChooser = new ThingChooser();
        thingLabel = new JLabel();
        customerLabel = new JLabel();
        customerChooser = new CustomerChooser();
        jSeparator1 = new JSeparator();
        tireChooser = new TireChooser();
        tireLabel = new JLabel();

        // The panel asks for 1366 by 850 and never shrinks below 1010 by 700.
        setMinimumSize(new Dimension(1010, 700));
        setPreferredSize(new Dimension(1366, 850));
        setLayout(new GridBagLayout());

        // A 1 by 1 size stops the tab contents from dictating layout size, so the weights alone
        // share the free space between the upper and lower tabs.
        tabs.setMinimumSize(new Dimension(1, 1));
        tabs.setPreferredSize(new Dimension(1, 1));
        // Switching tabs moves focus into the newly selected component.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabsStateChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

        sidePanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 10));
        // The side panel is fixed at 280 pixels wide; its rows are placed by gridy rather than by
        // the order of the add calls below.
        sidePanel.setMaximumSize(new Dimension(280, 0));
        sidePanel.setMinimumSize(new Dimension(280, 0));
        sidePanel.setOpaque(false);
        sidePanel.setPreferredSize(new Dimension(280, 0));
        sidePanel.setLayout(new GridBagLayout());

        stateHeadline.setFont(stateHeadline.getFont().deriveFont(stateHeadline.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 1, 0);
        sidePanel.add(stateHeadline, gridBagConstraints);

        stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stateLabel.setText(bundle.getString("WORKSHEET_STATUS") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(stateLabel, gridBagConstraints);

        state.setMinimumSize(new Dimension(150, 30));
        state.setPreferredSize(new Dimension(150, 30));
        state.setRenderer(new ColoredTypeListCellRenderer());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        sidePanel.add(state, gridBagConstraints);

        ownerLabel.setText(bundle.getString("WORKSHEET_OWNER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(ownerLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        sidePanel.add(owner, gridBagConstraints);

        dateHeadline.setFont(dateHeadline.getFont().deriveFont(dateHeadline.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 1, 0);
        sidePanel.add(dateHeadline, gridBagConstraints);

        creationTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        creationTimeLabel.setText(bundle.getString("WORKSHEET_CREATION_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(creationTimeLabel, gridBagConstraints);

        creationTime.setMinimumSize(new Dimension(160, 30));
        creationTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(creationTime, gridBagConstraints);

        reportTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        reportTimeLabel.setText(bundle.getString("WORKSHEET_REPORTING_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(reportTimeLabel, gridBagConstraints);

        reportTime.setMinimumSize(new Dimension(160, 30));
        reportTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(reportTime, gridBagConstraints);

        bidDateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bidDateLabel.setText(bundle.getString("WORKSHEET_BID_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(bidDateLabel, gridBagConstraints);

        bidDate.setMinimumSize(new Dimension(160, 30));
        bidDate.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(bidDate, gridBagConstraints);

        deadlineLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deadlineLabel.setText(bundle.getString("WORKSHEET_DEADLINE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(deadlineLabel, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(160, 30));
        deadline.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(deadline, gridBagConstraints);

        completionTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        completionTimeLabel.setText(bundle.getString("WORKSHEET_COMPLETION_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(completionTimeLabel, gridBagConstraints);

        completionTime.setMinimumSize(new Dimension(160, 30));
        completionTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(completionTime, gridBagConstraints);

        closingTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        closingTimeLabel.setText(bundle.getString("WORKSHEET_CLOSING_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(closingTimeLabel, gridBagConstraints);

        closingTime.setMinimumSize(new Dimension(160, 30));
        closingTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(closingTime, gridBagConstraints);

        sumHeadline.setFont(sumHeadline.getFont().deriveFont(sumHeadline.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 1, 0);
        sidePanel.add(sumHeadline, gridBagConstraints);

        netSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        netSumLabel.setText(bundle.getString("WORKSHEET_NET") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(netSumLabel, gridBagConstraints);

        netSumDisplay.setMinimumSize(new Dimension(140, 17));
        netSumDisplay.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(netSumDisplay, gridBagConstraints);

        taxSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        taxSumLabel.setText(bundle.getString("WORKSHEET_TAX") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(taxSumLabel, gridBagConstraints);

        taxSumDisplay.setMinimumSize(new Dimension(140, 17));
        taxSumDisplay.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(taxSumDisplay, gridBagConstraints);

        grossSumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        grossSumLabel.setText(bundle.getString("WORKSHEET_GROSS") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(grossSumLabel, gridBagConstraints);

        grossSumDisplay.setMinimumSize(new Dimension(140, 17));
        grossSumDisplay.setPreferredSize(new Dimension(140, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(grossSumDisplay, gridBagConstraints);

        itemsManipulationHeadline.setFont(itemsManipulationHeadline.getFont().deriveFont(itemsManipulationHeadline.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 1, 0);
        sidePanel.add(itemsManipulationHeadline, gridBagConstraints);

        depositLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        depositLabel.setText(bundle.getString("WORKSHEET_DEPOSIT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The deposit row is at gridy 22 although it is added right after the items headline, so
        // it appears below the payment date and above the payable row.
        gridBagConstraints.gridy = 22;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(depositLabel, gridBagConstraints);

        depositEditor.setMinimumSize(new Dimension(175, 30));
        depositEditor.setPreferredSize(new Dimension(175, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 22;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(depositEditor, gridBagConstraints);

        discountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        discountLabel.setText(bundle.getString("WORKSHEET_DISCOUNT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(discountLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(discountEditor, gridBagConstraints);

        taxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        taxLabel.setText(bundle.getString("WORKSHEET_TAX_RATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(taxLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        sidePanel.add(taxChooser, gridBagConstraints);

        paymentHeadline.setFont(paymentHeadline.getFont().deriveFont(paymentHeadline.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 1, 0);
        sidePanel.add(paymentHeadline, gridBagConstraints);

        paymentTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        paymentTypeLabel.setText(bundle.getString("WORKSHEET_PAYMENT_TYPE_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(paymentTypeLabel, gridBagConstraints);

        paymentType.setMinimumSize(new Dimension(0, 30));
        paymentType.setPreferredSize(new Dimension(0, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(paymentType, gridBagConstraints);

        payTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payTimeLabel.setText(bundle.getString("WORKSHEET_PAY_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(payTimeLabel, gridBagConstraints);

        payTimeChooser.setMinimumSize(new Dimension(160, 30));
        payTimeChooser.setPreferredSize(new Dimension(160, 30));
        // The payment date chooser has two listeners: this one keeps the paid flag in step with
        // the date, and the panel itself is added later by addListenersToDateChoosers.
        payTimeChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                payTimeChooserActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(payTimeChooser, gridBagConstraints);

        filler.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        filler.setForeground(Color.gray);
        filler.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The filler at row 26 has the only vertical weight in the side panel, so it takes up the
        // spare height and keeps the rows above packed at the top.
        gridBagConstraints.gridy = 26;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 3, 0);
        sidePanel.add(filler, gridBagConstraints);

        paid.setText(bundle.getString("WORKSHEET_PAYED"));
        // Clicking the paid checkbox runs paidAction to fill or clear the payment date.
        paid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paidActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(paid, gridBagConstraints);

        payableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payableLabel.setText(bundle.getString("WORKSHEET_PAYABLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 23;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        sidePanel.add(payableLabel, gridBagConstraints);

        payable.setMinimumSize(new Dimension(160, 17));
        payable.setPreferredSize(new Dimension(160, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 23;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        sidePanel.add(payable, gridBagConstraints);

        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setText(bundle.getString("WORKSHEET_NAME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        sidePanel.add(nameLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        sidePanel.add(templateName, gridBagConstraints);

        invoiceHeadline.setFont(invoiceHeadline.getFont().deriveFont(invoiceHeadline.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 24;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 1, 0);
        sidePanel.add(invoiceHeadline, gridBagConstraints);

        invoice.setText(bundle.getString("WORKSHEET_AUTO_INVOICE"));
        invoice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                invoiceActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        sidePanel.add(invoice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The side panel spans the five upper rows of the main grid, next to the choosers and both
        // tab panes.
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(sidePanel, gridBagConstraints);

        southTabs.setMinimumSize(new Dimension(1, 1));
        southTabs.setPreferredSize(new Dimension(1, 1));
        // The data, notes and attachments tabs are fixed; the internal notes tab is added after
        // them by the constructor, only for users with the privilege.
        dataEditor.setEditable(true);
        southTabs.addTab(bundle.getString("WORKSHEET_DATA"), DataTable.getIcon(22), dataEditor);
        southTabs.addTab(bundle.getString("WORKSHEET_NOTES"), TangoIcon.get("apps/accessories-text-editor", 22), notes);
        southTabs.addTab(bundle.getString("WORKSHEET_ATTACHED_FILES"), Attachement.getIcon(22), attachements);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.3;
        gridBagConstraints.insets = new Insets(0, 0, 11, 0);
        add(southTabs, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        message.setForeground(Color.red);
        message.setHorizontalAlignment(SwingConstants.LEFT);
        message.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(message, gridBagConstraints);

        thingChooser.setMaximumSize(new Dimension(500, 34));
        thingChooser.setMinimumSize(new Dimension(500, 34));
        thingChooser.setPreferredSize(new Dimension(500, 34));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(thingChooser, gridBagConstraints);

        thingLabel.setFont(thingLabel.getFont().deriveFont(thingLabel.getFont().getStyle() | Font.BOLD));
        thingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        thingLabel.setText(bundle.getString("WORKSHEET_OBJECT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        add(thingLabel, gridBagConstraints);

        customerLabel.setFont(customerLabel.getFont().deriveFont(customerLabel.getFont().getStyle() | Font.BOLD));
        customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        customerLabel.setText(bundle.getString("WORKSHEET_CUSTOMER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 2, 5);
        add(customerLabel, gridBagConstraints);

        customerChooser.setMaximumSize(new Dimension(650, 34));
        customerChooser.setMinimumSize(new Dimension(650, 34));
        customerChooser.setPreferredSize(new Dimension(650, 34));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 2, 0);
        add(customerChooser, gridBagConstraints);

        jSeparator1.setOrientation(SwingConstants.VERTICAL);
        jSeparator1.setMinimumSize(null);
        jSeparator1.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(10, 5, 10, 10);
        add(jSeparator1, gridBagConstraints);

        tireChooser.setMaximumSize(new Dimension(650, 34));
        tireChooser.setMinimumSize(new Dimension(650, 34));
        tireChooser.setPreferredSize(new Dimension(650, 34));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(tireChooser, gridBagConstraints);

        tireLabel.setFont(tireLabel.getFont().deriveFont(tireLabel.getFont().getStyle() | Font.BOLD));
        tireLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tireLabel.setText(bundle.getString("WORKSHEET_TIRE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(tireLabel, gridBagConstraints);
    }

    /**
     * Gives keyboard focus to the component of the selected upper tab; a pane with no selection is
     * skipped.
     */
    private void tabsStateChanged(ChangeEvent evt) {
        Component selectedComponent = tabs.getSelectedComponent();

        if (selectedComponent != null) {
            selectedComponent.requestFocusInWindow();
        }
    }

    private void paidActionPerformed(ActionEvent evt) {
        paidAction();
    }

    /**
     * Only "dateChanged" events count: the paid box is ticked when a date is set and unticked when
     * cleared. setSelected does not fire the checkbox's action listener, so paidAction does not
     * run and the chosen date is left as it is.
     */
    private void payTimeChooserActionPerformed(ActionEvent evt) {

        if (evt.getActionCommand().equals("dateChanged")) {
            paid.setSelected(payTimeChooser.getDate() != null);
        }
    }

    private void invoiceActionPerformed(ActionEvent evt) {
    }

}
