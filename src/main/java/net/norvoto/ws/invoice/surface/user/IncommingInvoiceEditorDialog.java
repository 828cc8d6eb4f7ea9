/*
 * Swing form for entering or editing an incoming invoice: reference number, supplier, dates,
 * payment type, net and gross sums with a tax rate, paid state, item list tabs, extra data fields,
 * notes and attachments. The panel implements InvoiceInterface itself, so set(InvoiceInterface)
 * copies an invoice into the widgets and callers read the edited values back through the same
 * getters; store(Invoice) then saves the item lists and attachments once the invoice has an id.
 * Listeners keep net, gross, tax rate and payable in step, and the private setters detach the
 * panel's listener while they write so programmatic changes do not re-trigger derivations. The
 * constructor wires everything, initialize() must run before use, deinitialize() releases
 * resources, and action(okPressed) decides whether the dialog may close.
 */
package net.norvoto.ws.invoice.surface.user;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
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

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.DateChooser;
import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.LabelSeparator;
import net.norvoto.swings.SortedComboBoxModel;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceInterface;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceData;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.CurrencyDisplay;
import net.norvoto.ws.units.CurrencyEditor;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.TaxesChooser;

/**
 * Dialog panel that is also the InvoiceInterface view of the incoming invoice being edited. It is
 * the single listener for action, focus, document and change events of its own widgets and tells
 * the sources apart by identity. Interface members that have no meaning for incoming invoices
 * return null, false or a constant, and their setters ignore the argument.
 */
public final class IncommingInvoiceEditorDialog extends DialogPanel
implements Initializer, ActionListener, InvoiceInterface, FocusListener,
        DocumentListener, ChangeListener {

    /**
     * Static bundle used for labels and messages; inside initComponents a local variable of the
     * same name shadows it from the print-certificate checkbox onward.
     */
    private static final ResourceBundle bundle = InvoiceBundle.getResource();
    /**
     * Null means the invoice has not been stored yet. This decides whether action() runs the
     * duplicate reference check, whether cancelling asks for confirmation, and whether attachments
     * get an object id.
     */
    private Integer id;
    /**
     * Kept only so that the unique id and modification index round-trip through InvoiceInterface;
     * no widget shows them.
     */
    private String uniqueId;
    private Integer modificationIndex;
    /**
     * Becomes true the first time the data editor fires an action event. Nothing in this class
     * resets it, so it stays true for the panel's lifetime; callers read it through
     * isDataStructureChanged().
     */
    private boolean dataStructureChanged = false;
    /**
     * Final because it is created once in the constructor, after initComponents has built the tabs
     * pane it installs into. Its net sum, tax sum and tax rate feed updateSum().
     */
    private final InvoiceItemListEditorTabs itemListEditorTabs;
    /**
     * Starts as an empty object, so getOnlineInvoice() returns non-null until setOnlineInvoice
     * replaces it, which may be with null.
     */
    private OnlineInvoiceData onlineInvoice = new OnlineInvoiceData();
    private boolean cashbook = false;
    /**
     * Last invoice handed to set(); it is read only by getTitle(), so the title follows the loaded
     * invoice, not the text currently typed in the reference field.
     */
    private InvoiceInterface editedInvoice = null;
    private AttachementEditor attachements;
    private DateChooser creationTime;
    private CustomerChooser customerChooser;
    private JLabel customerLabel;
    private DataEditor dataEditor;
    private DateChooser deadline;
    private JLabel deadlineLabel;
    private JLabel deliverDateLabel;
    private DateChooser deliverTime;
    private JPanel fields;
    private JLabel filler;
    private JLabel finalPriceLabel;
    private CurrencyEditor grossSum;
    private LabelSeparator headerSeparator;
    private JLabel invoiceDateLabel;
    private JLabel message;
    private JLabel netPriceLabel;
    /**
     * Net sum editor. User edits clear the tax rate; programmatic writes go through setNetSumValue
     * so that clearing does not happen.
     */
    private CurrencyEditor netSum;
    /**
     * Gross sum editor. Its value doubles as the rounded gross sum and, together with netSum,
     * defines the tax sum as gross minus net.
     */
    private NotesEditor notes;
    private JCheckBox paid;
    /**
     * Paid amount, or deposit, subtracted from the gross sum to give the payable amount while the
     * invoice is not marked paid.
     */
    private CurrencyEditor paidSum;
    private JLabel paidSumLabel;
    private JPanel panel;
    private DateChooser payTimeChooser;
    private CurrencyDisplay payable;
    private JLabel payableLabel;
    private JLabel payedLabel;
    private JLabel paymentMethodLabel;
    private LabelSeparator paymentSeparator;
    private JComboBox paymentType;
    private JCheckBox printCashCertificate;
    private JTextField referenceNumber;
    private JLabel referenceNumberLabel;
    private JSeparator separator;
    private JTabbedPane southTabs;
    private LabelSeparator sumSeparator;
    private JTabbedPane tabs;
    /**
     * Tax rate selector that can be left empty. An empty rate means the net sum is not derived
     * from the gross sum.
     */
    private TaxesChooser taxRate;
    private JLabel taxRateLabel;
    private JLabel title;
    private GradientPanel titlePanel;

    /**
     * Creates new form IncommingInvoiceEditorDialog
     */
    public IncommingInvoiceEditorDialog() {
        // Must run first: every widget field used below is created inside initComponents.
        initComponents();
        // Hidden from the start; updateCashCertificateOption shows it only when a cash manager
        // exists and the payment type is cash.
        printCashCertificate.setVisible(false);
        customerChooser.setDefaultCategory(Customer.getDefaultContractorCategory());
        // Item tabs for inward items, stored under the "incomming" key and placed into the tabs
        // pane built by initComponents.
        itemListEditorTabs = new InvoiceItemListEditorTabs("incomming", ItemDirection.INWARD, tabs);
        // Item list changes come back to actionPerformed with the tabs object as source and
        // recompute the sums with updateSum(true).
        itemListEditorTabs.getActionListenerSet().addActionListener(this);
        // Focus reaching the panel is forwarded to the first empty required field by focusGained.
        addFocusListener(this);
        titlePanel.setColor1(getBackground().brighter());
        titlePanel.setColor2(getBackground());
        titlePanel.setCyclic(true);
        // Gradient runs vertically from a lighter shade at the top to the panel background,
        // repeating because it is cyclic.
        titlePanel.setPoints(new Point(0, -5), new Point(0, 26));
        // This model replaces the SortedComboBoxModel installed in initComponents and keeps the
        // order returned by PaymentType.getPaymentTypes().
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (PaymentType t : PaymentType.getPaymentTypes()) {
            model.addElement(t);
        }
        paymentType.setModel(model);
        // No payment type is selected until the user picks one or set() loads one; with no
        // selection, updateSum does not round the gross sum.
        paymentType.setSelectedItem(null);
        // The listener is registered only after the model and the empty selection are in place, so
        // building the model does not run updateSum.
        paymentType.addActionListener(this);
        creationTime.addActionListener(this);
        notes.setMaxLength(Invoice.NOTES_LENGTH); // store maximal 2KB data
        // Every edit of the notes text re-marks the notes tab title through the DocumentListener
        // methods.
        notes.getTextArea().getDocument().addDocumentListener(this);
        attachements.setTableName("INVOICE_ATTACHEMENT");
        // Generic zip name for a new invoice; set() replaces it with a name that includes the
        // invoice id once one exists.
        attachements.setZipFileName(bundle.getString("INVOICE_ATTACHEMENT"));
        attachements.addActionListener(this);
        dataEditor.setKey("invoice.data.editor");
        dataEditor.getActionListenerSet().addActionListener(this);
        // These three change listeners drive stateChanged; setNetSumValue and setGrossValue remove
        // and restore them around their own writes.
        netSum.getEditor().addChangeListener(this);
        grossSum.getEditor().addChangeListener(this);
        paidSum.getEditor().addChangeListener(this);
        taxRate.setKey("invoice.editor.incomming");
        // Allowing the not-selected state lets setTaxRate(null) mark a manually typed net sum.
        taxRate.setNotSelectedEnabled(true);
        taxRate.getActionListenerSet().addActionListener(this);
        // Attaches the shared text context menu to the reference number field.
        new TextMenu(new Component[]{referenceNumber});
    }

    /**
     * Loads invoice ranges whose CLOSED column is 0; when the "invoice" feature is not activated
     * in the configuration, only rows with SAMPLE=1 are taken as well.
     */
    private void fillRangeCombo() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (InvoiceRange r : InvoiceRange.loadList(
                Configuration.getInstance().isActivated("invoice")
                ? "CLOSED=0" : "SAMPLE=1 AND CLOSED=0")) {
            model.addElement(r);
        }
    }

    /**
     * All three DocumentListener callbacks do the same thing: they refresh the notes tab title so
     * it shows whether notes are present.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        updateNotesTabTitle();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateNotesTabTitle();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateNotesTabTitle();
    }

    /**
     * Example: an edited invoice with reference "A-17" gives the INVOICE_INCOMMING_INVOICE text
     * followed by ": A-17". Without an edited invoice, or with a null or empty reference, the
     * create-invoice text is used.
     */
    public String getTitle() {
        if (editedInvoice != null
                && !StringUtils.isNullOrEmpty(editedInvoice.getReferenceNumber())) {
            return bundle.getString("INVOICE_INCOMMING_INVOICE") + ": " + editedInvoice.getReferenceNumber();
        } else {
            return bundle.getString("INVOICE_CREATE_INVOICE");
        }
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/incomming-invoice", 32);
    }

    /**
     * Checks run in a fixed order: reference number, required data fields, then duplicate
     * reference for new invoices. The first failure writes the message label, moves focus to the
     * faulty field and returns false, which keeps the dialog open. Cancelling closes an already
     * stored invoice at once; a new invoice closes only if CancelCheck.check() returns true.
     */
    public boolean action(boolean okPressed) {
        // Clears any message from a previous attempt before checking again.
        message.setText("");
        if (okPressed) {
            // Trimming makes a reference made only of spaces count as empty.
            if (referenceNumber.getText().trim().isEmpty()) {
                message.setText(bundle.getString("INVOICE_EMPTY_REFERENCE_NUMBER"));
                referenceNumber.requestFocusInWindow();
                Io.showWarningMessage(
                        bundle.getString("INVOICE_EMPTY_REFERENCE_NUMBER"),
                        message.getText());
                return false;
            }
            if (!dataEditor.checkRequiredFields()) {
                message.setText(bundle.getString("INVOICE_NOT_ALL_MANDATORY_FIELDS_FILLED"));
                // Switches the lower tabs to the data editor so the missing mandatory fields are
                // visible.
                southTabs.setSelectedComponent(dataEditor);
                dataEditor.requestFocusInWindow();
                return false;
            }
            // The check runs only for new invoices (id null) and only when a customer is selected,
            // because the lookup is per customer id. Editing a stored invoice skips it.
            if (id == null && customerChooser.isSelected()) {
                Integer customerId = customerChooser.getCustomer().getId();
                // The untrimmed text is passed, so the lookup sees any leading or trailing spaces
                // the user typed.
                if (Invoice.hasIncommingInvoiceWithReferenceNumber(customerId, referenceNumber.getText())) {
                    message.setText(bundle.getString("INVOICE_INCOMMING_INVOICE_ALREADY_REGISTERED"));
                    referenceNumber.requestFocusInWindow();
                    Io.showWarningMessage(
                            bundle.getString("INVOICE_ALREADY_REGISTERED"),
                            message.getText());
                    return false; // invoice already registered for this customer
                }
            }
            return true;
        } else {
            return (id != null || CancelCheck.check());
        }
    }

    @Override
    public void initialize() {
        try {
            fillRangeCombo();
            customerChooser.initialize();
            itemListEditorTabs.initialize();
            itemListEditorTabs.installTabs();
            netSum.initialize();
            grossSum.initialize();
            notes.initialize();
            attachements.initialize();
            dataEditor.initialize();
            DataTable data = new DataTable("INVOICE");
            data.load();
            dataEditor.setData(data);
            taxRate.initialize();
            // The listener is detached while the default rate is applied, so the default does not
            // run updateNetValue and overwrite the net sum.
            taxRate.getActionListenerSet().removeActionListener(this);
            taxRate.setDefaultTaxRate();
            taxRate.getActionListenerSet().addActionListener(this);
            // Restores the last print-certificate choice, with true when no setting has been
            // stored yet.
            printCashCertificate.setSelected(Database.getInstance().getSettings().get("invoice.incoming.editor.printcashcertificate", true));
            // The customer label and chooser are shown only when the customer module is active.
            setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
        } catch (Exception e) {
            Log.error("Initialize invoice editor.", e);
        }
    }

    @Override
    public void deinitialize() {
        try {
            customerChooser.deinitialize();
            itemListEditorTabs.deinitialize();
            netSum.deinitialize();
            grossSum.deinitialize();
            notes.deinitialize();
            attachements.deinitialize();
            dataEditor.deinitialize();
            taxRate.deinitialize();
            Database.getInstance().getSettings().set("invoice.incoming.editor.printcashcertificate", printCashCertificate.isSelected());
        } catch (Exception e) {
            Log.error("Deinitialize invoice editor.", e);
        }
    }

    private void setCustomerVisible(boolean visible) {
        customerLabel.setVisible(visible);
        customerChooser.setVisible(visible);
    }

    /**
     * Null is ignored. The tax rate is cleared first without firing, so the stored net sum is not
     * re-derived from the gross sum. Sums are applied in order: setNetSum writes net and keeps the
     * current gross, setTaxSum then makes gross equal net plus tax. Example: net 100 and tax 27
     * give gross 127. setRoundedGrossSum, setBuyerId, setSellerId and setCustomerName ignore their
     * arguments.
     */
    public void set(InvoiceInterface x) {
        if (x != null) {
            editedInvoice = x;
            setTaxRate(null);
            setId(x.getId());
            setUniqueId(x.getUniqueId());
            setType(x.getType());
            setReferenceNumber(x.getReferenceNumber());
            setCustomerId(x.getCustomerId());
            setBuyerId(x.getBuyerId());
            setSellerId(x.getSellerId());
            setCustomerName(x.getCustomerName());
            setInvoiceDate(x.getInvoiceDate());
            setDeadline(x.getDeadline());
            setDeliverTime(x.getDeliverTime());
            setPaidSum(x.getPaidSum());
            setPaid(x.isPaid());
            setPaymentTime(x.getPaymentTime());
            setPaymentType(x.getPaymentType());
            setNetSum(x.getNetSum());
            setTaxSum(x.getTaxSum());
            setRoundedGrossSum(x.getRoundedGrossSum());
            setNotes(x.getNotes());
            setData(x.getData());
            setOnlineInvoice(x.getOnlineInvoice());
            setCashbook(x.isCashbook());
            // Items from the invoice are added to the tabs, then the tabs load the rows linked to
            // this invoice id.
            setItems(x.getItems());
            itemListEditorTabs.load(new RecordConnection("INVOICE", x.getId()));
            // Brings forward a tab that has items, so the user does not land on an empty list.
            itemListEditorTabs.autoSelectNonemptyTab();
            // Attachments are cleared before loading so a previous invoice's files do not remain.
            // A stored invoice gets its id as object id and a zip name such as INVOICE text + "
            // (42) " + the attachment word in lower case for id 42.
            attachements.clear();
            if (id != null) {
                attachements.setObjectId(id);
                attachements.setZipFileName(bundle.getString("INVOICE") + " ("
                        + id + ") " + bundle.getString("INVOICE_ATTACHEMENT").toLowerCase());
            } else {
                attachements.setZipFileName(bundle.getString("INVOICE_ATTACHEMENT"));
            }
            attachements.load();
            // The setters above bypass the listeners, so payable and the tab titles are refreshed
            // explicitly here.
            updatePayable();
            updateAttachementTitle();
            updateNotesTabTitle();
        }
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Sets the rate with the listener detached, so changing it in code does not call
     * updateNetValue.
     */
    private void setTaxRate(TaxRate rate) {
        taxRate.getActionListenerSet().removeActionListener(this);
        taxRate.setTax(rate);
        taxRate.getActionListenerSet().addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == paymentType) {
            updateSum(false);
            updateCashCertificateOption();
        } else if (e.getSource() == payTimeChooser) {
            payTimeChooser.transferFocus();
        } else if (e.getSource() == attachements) {
            updateAttachementTitle();
        } else if (e.getSource() == dataEditor) {
            dataStructureChanged = true;
        } else if (e.getSource() == itemListEditorTabs) {
            updateSum(true);
        } else if (e.getSource() == taxRate) {
            updateNetValue();
        }
    }

    /**
     *
     * @return true when &quot;certificate printing&quot; option is selected
     */
    public boolean isPrintCertificateSelected() {
        // A hidden checkbox keeps its saved selected state but does not count, so printing is
        // requested only for cash payments where the option is shown.
        return printCashCertificate.isVisible() && printCashCertificate.isSelected();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source == netSum.getEditor()) {
            setTaxRate(null);
        } else if (source == grossSum.getEditor()) {
            updateNetValue();
        } else if (source == paidSum.getEditor()) {
            updatePayable();
        }
    }

    /**
     * Example: gross 127 with a rate whose getNetValue returns 100 sets net to 100. If gross or
     * rate is null, net is left as it is, but payable is always refreshed.
     */
    private void updateNetValue() {
        BigDecimal grossValue = grossSum.getValue();
        TaxRate rate = taxRate.getTax();
        if (grossValue != null && rate != null) {
            setNetSumValue(rate.getNetValue(grossValue));
        }
        updatePayable();
    }

    /**
     * A paid invoice hides the paid-sum and payable rows. Otherwise they are shown and payable is
     * recomputed from the current sums.
     */
    private void updatePayable() {
        if (paid.isSelected()) {
            paidSumLabel.setVisible(false);
            paidSum.setVisible(false);
            payableLabel.setVisible(false);
            payable.setVisible(false);
        } else {
            paidSumLabel.setVisible(true);
            paidSum.setVisible(true);
            payableLabel.setVisible(true);
            payable.setVisible(true);
            payable.setValue(getPayable());
        }
    }

    /**
     * Rounded gross minus the paid sum, with null treated as zero. Example: gross 127 and paid 50
     * give 77; no gross and paid 10 give -10.
     */
    public BigDecimal getPayable() {
        BigDecimal payableValue = BigDecimal.ZERO;
        BigDecimal roundedGrossSum = getRoundedGrossSum();
        if (roundedGrossSum != null) {
            payableValue = payableValue.add(roundedGrossSum);
        }
        BigDecimal depositSum = paidSum.getValue();
        if (depositSum != null) {
            payableValue = payableValue.subtract(depositSum);
        }
        return payableValue;
    }

    /**
     * Must be called after the invoice has been stored, because the attachments are saved under
     * invoice.getId(). Failures are logged and shown in an error dialog, not rethrown, so the
     * caller is not told that this step failed.
     */
    public void store(Invoice invoice) {
        try {
            itemListEditorTabs.storeForInvoice(invoice);
            attachements.store(invoice.getId());
        } catch (Exception e) {
            Log.error("Store for invoice.", e);
            Io.showErrorMessage(bundle.getString("INVOICE_NEW_INVOICE"),
                    bundle.getString("INVOICE_ERROR_BY_SAVING"));
        }

    }

    @Override
    public void setType(InvoiceType t) {
        return; // cannot change type, it's always InvoiceType.INCOMMING_INVOICE
    }

    /**
     * With items present, net and tax come from the items, gross = net + tax (for example 200 + 54
     * = 254), and the tax rate follows the items without firing. With no items, force zeroes both
     * sums; without force, manually typed sums stay. A selected payment type then rounds the
     * gross, and any rounding difference shows up in getTaxSum because tax is gross minus net.
     */
    private void updateSum(boolean force) {
        PaymentType type = getPaymentType();
        if (!itemListEditorTabs.isEmpty()) {
            BigDecimal netValue = BigDecimal.ZERO;
            BigDecimal taxSum = BigDecimal.ZERO;
            netValue = itemListEditorTabs.getNetSum();
            taxSum = itemListEditorTabs.getTaxSum();
            BigDecimal grossValue = netValue.add(taxSum);
            setTaxRate(getCommonTaxRate());
            setNetSumValue(netValue);
            setGrossValue(grossValue);
        } else if (force) {
            setNetSumValue(BigDecimal.ZERO);
            setGrossValue(BigDecimal.ZERO);
        }
        if (type != null) {
            setGrossValue(type.round(grossSum.getValue()));
        }
        updatePayable();
    }

    /**
     * Detaching the listener keeps this write from reaching stateChanged, which would clear the
     * tax rate.
     */
    private void setNetSumValue(BigDecimal value) {
        netSum.getEditor().removeChangeListener(this);
        netSum.setValue(value);
        netSum.getEditor().addChangeListener(this);
    }

    /**
     * Every branch returns the value of itemListEditorTabs.getTaxRate(): null when the items
     * report no single rate, otherwise that rate.
     */
    private TaxRate getCommonTaxRate() {
        TaxRate productsRate = itemListEditorTabs.getTaxRate();
        if (!itemListEditorTabs.isEmpty() && productsRate == null) {
            return null;
        }
        if (productsRate != null) {
            return productsRate;
        }
        return null;
    }

    /**
     * A non-empty note appends " (!) " to the notes tab title; an empty or null note leaves the
     * plain title.
     */
    private void updateNotesTabTitle() {
        String s = notes.getText();
        Tools.updateTab(southTabs, notes, (s != null && !s.isEmpty())
                ? (bundle.getString("INVOICE_NOTE") + " (!) ")
                : bundle.getString("INVOICE_NOTE"));
    }

    /**
     * Example: three attachments give the attachments title followed by " (3) "; none gives the
     * plain title.
     */
    private void updateAttachementTitle() {
        int n = attachements.getAttachementCount();
        Tools.updateTab(southTabs, attachements, n == 0 ? bundle.getString("INVOICE_ATTACHEMENTS")
                : (bundle.getString("INVOICE_ATTACHEMENTS") + " (" + n + ") "));
    }

    /**
     * Loads the own company and stores it as a BUYER invoice customer, then returns the new
     * record's id. Each call builds and stores a fresh InvoiceCustomer.
     */
    @Override
    public Integer getBuyerId() {
        Company company = new Company();
        company.load();
        InvoiceCustomer buyer = new InvoiceCustomer(company, InvoiceCustomerType.BUYER);
        Database.getInstance().getEntityHandler().store(buyer);
        return buyer.getId();
    }

    /**
     * Copies the chooser's customer into a new Customer. Without an id it returns null; otherwise
     * it stores a SELLER invoice customer built from it and returns that record's id, again once
     * per call.
     */
    @Override
    public Integer getSellerId() {
        Customer customer = new Customer();
        customer.set(customerChooser.getCustomer());
        if (customer.getId() == null) {
            return null; // no customer selected
        }
        InvoiceCustomer seller = new InvoiceCustomer(customer, InvoiceCustomerType.SELLER);
        Database.getInstance().getEntityHandler().store(seller);
        return seller.getId();
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Incoming invoices have no connected invoice, archive, record connection, range, blocks,
     * cancellation or canceller in this form. The getters below return null and the setters ignore
     * their argument.
     */
    @Override
    public Integer getConnectedInvoiceId() {
        return null;
    }

    @Override
    public void setConnectedInvoiceId(Integer connectedInvoiceId) {
        return;
    }

    @Override
    public byte[] getArchive() {
        return null;
    }

    @Override
    public void setArchive(byte[] archive) {
        return;
    }

    /**
     * Unlike getCustomerName, this does not check the chooser's customer for null before reading
     * its id.
     */
    @Override
    public Integer getCustomerId() {
        return customerChooser.getCustomer().getId();
    }

    /**
     * Loads the full customer record for the id through the entity handler and shows it in the
     * chooser.
     */
    @Override
    public void setCustomerId(Integer customerId) {
        Customer customer = new Customer();
        customer.setId(customerId);
        Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);
        customerChooser.setCustomer(customer);
    }

    @Override
    public Date getDeadline() {
        return deadline.getDate();
    }

    @Override
    public void setDeadline(Date deadline) {
        this.deadline.setDate(deadline);
    }

    @Override
    public Date getDeliverTime() {
        return deliverTime.getDate();
    }

    @Override
    public void setDeliverTime(Date delivered) {
        deliverTime.setDate(delivered);
    }

    @Override
    public PaymentType getPaymentType() {
        return (PaymentType) paymentType.getSelectedItem();
    }

    @Override
    public void setPaymentType(PaymentType paymentMethod) {
        // The certificate option is updated directly here, so its visibility matches the loaded
        // payment type.
        paymentType.setSelectedItem(paymentMethod);
        updateCashCertificateOption();
    }

    /**
     * Without a cash manager the checkbox keeps the hidden state set in the constructor, whatever
     * the payment type.
     */
    private void updateCashCertificateOption() {
        if (InvoiceModuleComponent.getCashManager() != null) {
            printCashCertificate.setVisible(paymentType.getSelectedItem()
                    == PaymentType.CASH);
        }
    }

    @Override
    public BigDecimal getNetSum() {
        return netSum.getValue();
    }

    /**
     * Example: gross 127 and net 100, then setNetSum(90): net becomes 90, getTaxSum gives 127 - 90
     * = 37, and gross is set to 90 + 37 = 127. So gross keeps its value. A null price clears net
     * and leaves gross alone.
     */
    @Override
    public void setNetSum(BigDecimal price) {
        setNetSumValue(price);
        if (price != null) {
            setGrossValue(price.add(getTaxSum()));
        }
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber.getText();
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber.setText(referenceNumber == null ? "" : referenceNumber);
    }

    /**
     * Always the incoming type, matching setType, which ignores its argument.
     */
    @Override
    public InvoiceType getType() {
        return InvoiceType.INCOMMING_INVOICE;
    }

    @Override
    public boolean isDeposit() {
        return false;
    }

    @Override
    public void setDeposit(boolean d) {
        return;
    }

    /**
     * Derived, not stored. Example: gross 127 and net 100 give a tax sum of 27.
     */
    @Override
    public BigDecimal getTaxSum() {
        return grossSum.getValue().subtract(netSum.getValue());
    }

    /**
     * Gross becomes tax plus the current net; null leaves gross unchanged.
     */
    @Override
    public void setTaxSum(BigDecimal tax) {
        if (tax != null) {
            setGrossValue(tax.add(getNetSum()));
        }
    }

    /**
     * Detaching the listener keeps this write from running updateNetValue through stateChanged.
     */
    private void setGrossValue(BigDecimal value) {
        grossSum.getEditor().removeChangeListener(this);
        grossSum.setValue(value);
        grossSum.getEditor().addChangeListener(this);
    }

    @Override
    public Date getInvoiceDate() {
        return creationTime.getDate();
    }

    @Override
    public void setInvoiceDate(Date invoiceDate) {
        creationTime.setDate(invoiceDate);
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
    public RecordConnection getConnection() {
        return null;
    }

    @Override
    public void setConnection(RecordConnection connection) {
        return;
    }

    @Override
    public String getNotes() {
        return notes.getText();
    }

    @Override
    public void setNotes(String notes) {
        this.notes.setText(notes == null ? "" : notes);
    }

    @Override
    public List<InvoiceItem> getItems() {
        // The tabs build the item objects for the incoming invoice type.
        return itemListEditorTabs.getInvoiceItems(InvoiceType.INCOMMING_INVOICE);
    }

    @Override
    public void setRange(InvoiceRange ir) {
        return;
    }

    @Override
    public void setItems(List invoiceItems) {
        // Adds to what the tabs already hold; nothing is cleared here.
        itemListEditorTabs.addInvoiceItems(invoiceItems, false);
    }

    @Override
    public Collection<InvoiceBlock> getBlocks() {
        return null;
    }

    @Override
    public void setBlocks(Collection<InvoiceBlock> blocks) {
        return;
    }

    @Override
    public InvoiceRange getRange() {
        return null;
    }

    @Override
    public void setSellerId(Integer sellerId) {
        return;
    }

    @Override
    public void setBuyerId(Integer buyerId) {
        return;
    }

    @Override
    public Date getCancellationTime() {
        return null;
    }

    @Override
    public void setCancellationTime(Date cancellationTime) {
        return;
    }

    @Override
    public User getCanceller() {
        return null;
    }

    @Override
    public void setCanceller(User canceller) {
        return;
    }

    /**
     * The gross editor holds the value after any payment-type rounding from updateSum, so it is
     * returned as is. The matching setter ignores its argument because set() arrives at gross
     * through setTaxSum.
     */
    @Override
    public BigDecimal getRoundedGrossSum() {
        return grossSum.getValue();
    }

    @Override
    public void setRoundedGrossSum(BigDecimal rondedGrossSum) {
        return;
    }

    @Override
    public boolean isBilingual() {
        return false;
    }

    @Override
    public void focusGained(FocusEvent e) {
        if (referenceNumber.getText().isEmpty()) {
            referenceNumber.requestFocusInWindow();
        } else if (customerChooser.getCustomerName() == null
                || customerChooser.getCustomerName().isEmpty()) {
            customerChooser.requestFocusInWindow();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // nothing to do
    }

    @Override
    public void setBilingual(boolean bilingual) {
        return;
    }

    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public void setForeign(boolean foreignCurrency) {
        return;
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
    public void setData(DataTable data) {
        // A null table is replaced by an empty "INVOICE" table, so the editor always has a table
        // to work on. Otherwise the editor gets new DataTable(data).
        if (data == null) {
            data = new DataTable("INVOICE");
        } else {
            data = new DataTable(data);
        }
        dataEditor.setData(data);
    }

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    @Override
    public BigDecimal getPaidSum() {
        // Reading has side effects through updatePayed. If paid, the payment date defaults to
        // today and the paid sum is set to the gross (for example 127). If not paid, the payment
        // date is erased.
        updatePayed();
        return paidSum.getValue();
    }

    @Override
    public void setPaidSum(BigDecimal paidSum) {
        this.paidSum.setValue(paidSum);
    }

    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }

    @Override
    public OnlineInvoiceData getOnlineInvoice() {
        return onlineInvoice;
    }

    @Override
    public void setOnlineInvoice(OnlineInvoiceData onlineInvoice) {
        this.onlineInvoice = onlineInvoice;
    }

    @Override
    public boolean isCashbook() {
        return cashbook;
    }

    @Override
    public void setCashbook(boolean cashbook) {
        this.cashbook = cashbook;
    }

    @Override
    public Integer getModificationIndex() {
        return modificationIndex;
    }

    @Override
    public void setModificationIndex(Integer modificationIndex) {
        this.modificationIndex = modificationIndex;
    }

    @Override
    public String getCustomerName() {
        // Returns an empty string when no customer is chosen. The matching setter and the address
        // and VAT number setters do nothing, because these values come from the chooser.
        Customer customer = customerChooser.getCustomer();
        if (customer == null) {
            return "";
        } else {
            return customer.getName();
        }
    }

    @Override
    public void setCustomerName(String name) {
    }

    @Override
    public String getCustomerAddress() {
        Customer customer = customerChooser.getCustomer();
        if (customer == null) {
            return "";
        } else {
            return customer.getAddress();
        }
    }

    @Override
    public void setCustomerAddress(String address) {
    }

    @Override
    public String getCustomerVatNumber() {
        Customer customer = customerChooser.getCustomer();
        if (customer == null) {
            return "";
        } else {
            return customer.getVatNumber();
        }
    }

    @Override
    public void setCustomerVatNumber(String vatNumber) {
    }

    @Override
    public String getCurrencyCode() {
        // The currency is always the standard one from Format; setCurrencyCode ignores its
        // argument.
        return Format.getStandardCurrencySuffix();
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
    }

    /**
     * Keeps the payment date and paid sum consistent with the paid checkbox. Only a missing date
     * is filled with today, so an existing payment date is kept.
     */
    private void updatePayed() {
        if (paid.isSelected()) {
            if (payTimeChooser.getDate() == null) {
                payTimeChooser.setDate(new Date()); // today
            }
            paidSum.setValue(getRoundedGrossSum());
        } else {
            payTimeChooser.setDate(null); // erase paytime information
        }
    }

    @Override
    public boolean isCashAccounting() {
        return false;
    }

    @Override
    public void setCashAccounting(boolean t) {
    }

    /**
     * Creates the form components and lays them out.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        panel = new JPanel();
        paymentMethodLabel = new JLabel();
        paymentType = new JComboBox<>();
        invoiceDateLabel = new JLabel();
        deadlineLabel = new JLabel();
        finalPriceLabel = new JLabel();
        netPriceLabel = new JLabel();
        payedLabel = new JLabel();
        creationTime = new DateChooser();
        deadline = new DateChooser();
        fields = new JPanel();
        filler = new JLabel();
        payTimeChooser = new DateChooser();
        referenceNumberLabel = new JLabel();
        referenceNumber = new JTextField();
        headerSeparator = new LabelSeparator(bundle.getString("INVOICE_HEADLINE"));
        sumSeparator = new LabelSeparator(bundle.getString("INVOICE_SUM"));
        paymentSeparator = new LabelSeparator(bundle.getString("INVOICE_PAYING"));
        netSum = new CurrencyEditor();
        grossSum = new CurrencyEditor();
        paid = new JCheckBox();
        deliverTime = new DateChooser();
        deliverDateLabel = new JLabel();
        paidSumLabel = new JLabel();
        paidSum = new CurrencyEditor();
        payableLabel = new JLabel();
        payable = new CurrencyDisplay();
        taxRateLabel = new JLabel();
        taxRate = new TaxesChooser();
        printCashCertificate = new JCheckBox();
        separator = new JSeparator();
        titlePanel = new GradientPanel();
        title = new JLabel();
        southTabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        message = new JLabel();
        customerLabel = new JLabel();
        customerChooser = new CustomerChooser();
        tabs = new JTabbedPane();

        // The outer grid has the title in row 0 across four columns; the field panel and a
        // vertical separator in rows 1 to 3; customer, item tabs and lower tabs in columns 2 and 3
        // of rows 1, 2 and 3; and the message label in row 4.
        setMaximumSize(new Dimension(1200, 650));
        setMinimumSize(new Dimension(1010, 600));
        setPreferredSize(new Dimension(1200, 650));
        // Hierarchy changes lead to formHierarchyChanged, which reacts when the panel starts
        // showing.
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent evt) {
                formHierarchyChanged(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new GridBagLayout());

        // Left field panel, fixed at 290 pixels wide. Rows run from 0 to 16: header, reference,
        // payment type, invoice date, delivery date, deadline, sums separator, net, tax rate,
        // gross, payment separator, paid, payment time, paid sum, payable, print certificate, and
        // filler.
        panel.setMaximumSize(new Dimension(290, 0));
        panel.setMinimumSize(new Dimension(290, 0));
        panel.setPreferredSize(new Dimension(290, 0));
        panel.setLayout(new GridBagLayout());

        paymentMethodLabel.setText(bundle.getString("INVOICE_PAYMENT_METHOD") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(paymentMethodLabel, gridBagConstraints);

        // The constructor replaces this model with one filled from PaymentType.getPaymentTypes().
        paymentType.setModel(new SortedComboBoxModel());
        paymentType.setMaximumSize(new Dimension(160, 30));
        paymentType.setMinimumSize(new Dimension(160, 30));
        paymentType.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(paymentType, gridBagConstraints);

        invoiceDateLabel.setText(bundle.getString("INVOICE_CREATION_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(invoiceDateLabel, gridBagConstraints);

        deadlineLabel.setText(bundle.getString("INVOICE_DEADLINE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(deadlineLabel, gridBagConstraints);

        finalPriceLabel.setText(bundle.getString("INVOICE_GROSS_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(finalPriceLabel, gridBagConstraints);

        netPriceLabel.setText(bundle.getString("INVOICE_NET_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(netPriceLabel, gridBagConstraints);

        payedLabel.setText(bundle.getString("INVOICE_PAYMENT_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(payedLabel, gridBagConstraints);

        creationTime.setMinimumSize(new Dimension(140, 30));
        creationTime.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(creationTime, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(140, 30));
        deadline.setPreferredSize(new Dimension(140, 30));
        deadline.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deadlineActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(deadline, gridBagConstraints);

        // Empty vertical box that shares row 2 with the payment type row and spans both columns.
        fields.setLayout(new BoxLayout(fields, BoxLayout.PAGE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(fields, gridBagConstraints);

        // Filler in the last row takes the spare height, so the fields stay packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        panel.add(filler, gridBagConstraints);

        payTimeChooser.setMinimumSize(new Dimension(140, 30));
        payTimeChooser.setPreferredSize(new Dimension(140, 30));
        // Date changes set the paid checkbox through payTimeChooserActionPerformed.
        payTimeChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                payTimeChooserActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(payTimeChooser, gridBagConstraints);

        referenceNumberLabel.setText(bundle.getString("INVOICE_REFERENCE_NUMBER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(referenceNumberLabel, gridBagConstraints);

        referenceNumber.setMaximumSize(new Dimension(160, 30));
        referenceNumber.setMinimumSize(new Dimension(160, 30));
        referenceNumber.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(referenceNumber, gridBagConstraints);

        headerSeparator.setFont(headerSeparator.getFont().deriveFont(headerSeparator.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        panel.add(headerSeparator, gridBagConstraints);

        sumSeparator.setFont(sumSeparator.getFont().deriveFont(sumSeparator.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        panel.add(sumSeparator, gridBagConstraints);

        paymentSeparator.setFont(paymentSeparator.getFont().deriveFont(paymentSeparator.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        panel.add(paymentSeparator, gridBagConstraints);

        netSum.setMaximumSize(new Dimension(140, 30));
        netSum.setMinimumSize(new Dimension(140, 30));
        netSum.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(netSum, gridBagConstraints);

        grossSum.setMaximumSize(new Dimension(140, 30));
        grossSum.setMinimumSize(new Dimension(140, 30));
        grossSum.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(grossSum, gridBagConstraints);

        paid.setText(bundle.getString("INVOICE_PAYED"));
        // Toggling paid fills or clears the payment data and shows or hides the payable rows.
        paid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paidActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(paid, gridBagConstraints);

        deliverTime.setMinimumSize(new Dimension(140, 30));
        deliverTime.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(deliverTime, gridBagConstraints);

        deliverDateLabel.setText(bundle.getString("INVOICE_DELIVERY_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(deliverDateLabel, gridBagConstraints);

        paidSumLabel.setText(bundle.getString("INVOICE_PAYED_SUM_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(paidSumLabel, gridBagConstraints);

        paidSum.setMaximumSize(new Dimension(140, 30));
        paidSum.setMinimumSize(new Dimension(140, 30));
        paidSum.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(paidSum, gridBagConstraints);

        payableLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        payableLabel.setText(bundle.getString("INVOICE_PAYABLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panel.add(payableLabel, gridBagConstraints);

        payable.setMinimumSize(new Dimension(110, 17));
        payable.setPreferredSize(new Dimension(110, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(payable, gridBagConstraints);

        taxRateLabel.setText(bundle.getString("INVOICE_TAX_RATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(taxRateLabel, gridBagConstraints);

        taxRate.setMinimumSize(new Dimension(140, 30));
        taxRate.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(taxRate, gridBagConstraints);

        // This local bundle, loaded by its resource path, shadows the static field for the rest of
        // initComponents.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle"); // NOI18N
        printCashCertificate.setText(bundle.getString("PRINT_CASH_CERTIFICATE")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(printCashCertificate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(panel, gridBagConstraints);

        separator.setOrientation(SwingConstants.VERTICAL);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(separator, gridBagConstraints);

        titlePanel.setBorder(BorderFactory.createLineBorder(new Color(128, 128, 128)));
        titlePanel.setMinimumSize(new Dimension(100, 26));
        titlePanel.setPreferredSize(new Dimension(100, 26));
        titlePanel.setLayout(new BorderLayout());

        title.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
        title.setText(bundle.getString("INVOICE_INCOMMING_INVOICE").toUpperCase()
    );
    title.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 10));
    titlePanel.add(title, BorderLayout.CENTER);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(titlePanel, gridBagConstraints);

    // The lower tabs hold the data editor, notes and attachments. updateNotesTabTitle and
    // updateAttachementTitle find their tabs by component, not by index.
    southTabs.setMinimumSize(new Dimension(0, 180));
    southTabs.setPreferredSize(new Dimension(0, 180));
    dataEditor.setEditable(true);
    southTabs.addTab(bundle.getString("INVOICE_DATA"), DataTable.getIcon(22), dataEditor);

    notes.setMinimumSize(new Dimension(0, 80));
    notes.setPreferredSize(new Dimension(0, 80));
    southTabs.addTab(bundle.getString("INVOICE_NOTE"), TangoIcon.get("apps/accessories-text-editor", 22), notes);
    southTabs.addTab(bundle.getString("INVOICE_ATTACHEMENTS"), Attachement.getIcon(22), attachements);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(southTabs, gridBagConstraints);

    // Bold red label where action() writes validation failures; the action() method clears it at
    // the start of each call.
    message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | Font.BOLD));
    message.setForeground(Color.red);
    message.setVerticalAlignment(SwingConstants.TOP);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(message, gridBagConstraints);

    customerLabel.setFont(customerLabel.getFont().deriveFont(customerLabel.getFont().getStyle() | Font.BOLD));
    customerLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    customerLabel.setText(bundle.getString("INVOICE_CUSTOMER") + ":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 10);
    add(customerLabel, gridBagConstraints);

    customerChooser.setMaximumSize(new Dimension(650, 34));
    customerChooser.setMinimumSize(new Dimension(650, 34));
    customerChooser.setPreferredSize(new Dimension(650, 34));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(customerChooser, gridBagConstraints);

    // Switching item tabs moves focus into the newly selected tab's component.
    tabs.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
            tabsStateChanged(evt);
        }
    }
    );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    add(tabs, gridBagConstraints);
}// </editor-fold>//GEN-END:initComponents

    private void deadlineActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deadlineActionPerformed
    }//GEN-LAST:event_deadlineActionPerformed

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown

    /**
     * Runs only when the showing state changes and the panel is now showing. It moves focus to the
     * first empty field and refreshes payable, whose row visibility depends on the paid checkbox.
     */
    private void formHierarchyChanged(HierarchyEvent evt) {//GEN-FIRST:event_formHierarchyChanged
        if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0L) {
            if(isShowing()) {
                focusGained(null);
                updatePayable();
            }
        }
    }//GEN-LAST:event_formHierarchyChanged

    /**
     * updatePayed runs first so that the paid sum and date are set before updatePayable decides
     * which rows to show.
     */
    private void paidActionPerformed(ActionEvent evt) {//GEN-FIRST:event_paidActionPerformed
        updatePayed();
        updatePayable();
    }//GEN-LAST:event_paidActionPerformed

    private void tabsStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabsStateChanged
        Component selectedComponent = tabs.getSelectedComponent();
        if(selectedComponent!=null)
            selectedComponent.requestFocusInWindow();
    }//GEN-LAST:event_tabsStateChanged

    /**
     * Only "dateChanged" commands count. A set date ticks paid and a cleared date unticks it.
     * setSelected does not fire the checkbox's action listener, so paidActionPerformed does not
     * run and the payable rows are not refreshed here.
     */
    private void payTimeChooserActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payTimeChooserActionPerformed
        if(evt.getActionCommand().equals("dateChanged")) {
            paid.setSelected(payTimeChooser.getDate()!=null);
        }
    }//GEN-LAST:event_payTimeChooserActionPerformed

}
