/*
 * Builds the Swing form for creating an outgoing invoice and exposes its values through
 * InvoiceInterface getters and setters, most of which read or write the widgets directly. The
 * caller is expected to construct it, push values in through the setters, call initialize() to
 * load ranges, the seller, settings and editors, then let the user edit. It calls action(true) to
 * validate before saving, store() to persist items, the customer and attachments, and
 * deinitialize() to release editors and remember the deadline. The panel registers itself as
 * listener on its own children, so actionPerformed, stateChanged and the document callbacks route
 * widget events into shared recalculation. updateSum refreshes the cached gross total and
 * paymentTypeAction resets dates and payment state. The type, editable flag and fixed creation
 * date are shared state read by most of these paths.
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
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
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

import net.norvoto.commons.Country;
import net.norvoto.commons.DateUtils;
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
import net.norvoto.ws.customer.logic.CustomerChecker;
import net.norvoto.ws.customer.logic.CustomerTools;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.surface.user.EmailTemplateChooser;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.logic.InvoiceConstants;
import net.norvoto.ws.invoice.logic.InvoiceUtils;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceInterface;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemInterface;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceData;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceManager;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceUserLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.units.CurrencyEditor;
import net.norvoto.ws.units.DaysListPopup;
import net.norvoto.ws.units.DiscountRateEditor;
import net.norvoto.ws.units.PaymentDateType;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws.units.TaxesChooser;

/**
 * One object acts as panel, invoice data holder and listener for its own widgets, so each listener
 * method tells events apart by comparing e.getSource() with the child components.
 */
public final class NewOutgoingInvoiceDialog extends DialogPanel
        implements Initializer, ActionListener, InvoiceInterface, FocusListener, ChangeListener, DocumentListener {

    /**
     * Loaded once per class and used for every label and message looked up outside initComponents.
     */
    private static final ResourceBundle bundle = InvoiceBundle.getResource();
    private byte[] archive;
    /**
     * Null means a new invoice; action(false) lets cancelling through without CancelCheck once an
     * id has been set.
     */
    private Integer id;
    private String uniqueId;
    private Integer modificationIndex;
    private String referenceNumber;
    /**
     * Read once in the constructor, so the date derived from it is the moment the panel was built,
     * not the moment it is shown.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Drives the title, whether the item list is editable (only NORMAL), whether the deadline is
     * reset, and which items getItems returns.
     */
    private InvoiceType type = InvoiceType.NORMAL;
    private boolean deposit = false;
    /**
     * Fixed creation date used as the base for every relative date: deadline days in
     * paymentTypeAction and the deadline popup, the stored day count in deinitialize, and the
     * bounds in resetDateEditor.
     */
    private final Date date = calendar.getTime();
    /**
     * Extra header fields supplied by setBlocks; stays null until then, and action skips the
     * mandatory-field check while it is null.
     */
    private Collection<InvoiceBlock> blocks;
    private RecordConnection connection;
    private Integer connectedInvoiceId;
    /**
     * When false the customer chooser is disabled, the buyer and customer id come from the stored
     * fields, and most header validation in action is skipped.
     */
    private boolean editable = true;
    /**
     * Combined with editable; the item list, discount and tax controls are editable only when both
     * are true.
     */
    private boolean itemListEditable = true;
    private Date cancellationTime;
    private User canceller;
    /**
     * Unrounded sum of reduced net plus tax sums, rewritten by each updateSum call; rounding
     * happens only in getRoundedGrossSum.
     */
    private BigDecimal grossSum = BigDecimal.ZERO;
    /**
     * Filled from the stored company in initialize only when editable, or through setSeller; the
     * Hungarian checks in action dereference it.
     */
    private InvoiceCustomer seller;
    /**
     * Returned by getBuyer only when the panel is not editable; otherwise a buyer is built from
     * the chooser each time.
     */
    private InvoiceCustomer buyer;
    /**
     * Returned by getCustomerId only when the panel is not editable.
     */
    private Integer customerId;
    /**
     * Null means initialize takes the bilingual flag from the stored setting; setBilingual makes
     * the given value win instead.
     */
    private Boolean forcedBilingual = null;
    /**
     * Applied to the tax chooser and item list only in initialize, so setTaxRate must run before
     * it to have an effect.
     */
    private TaxRate taxRate;
    private final InvoiceItemListEditorTabs itemListEditorTabs;
    /**
     * Remembers an externally set payment date so paymentTypeAction can put it back into the
     * chooser when the user switches payment types.
     */
    private Date paymentTime = null;
    private OnlineInvoiceData onlineInvoice = new OnlineInvoiceData();
    private boolean cashbook = false;
    /**
     * Set once the data editor reports a change; nothing in this class resets it.
     */
    private boolean dataStructureChanged = false;
    /**
     * Read from the database settings when the panel is built; isCashAccounting honours it only
     * under the Hungarian locale.
     */
    private boolean cashAccounting;
    private PaymentType lastPayment;
    /**
     * The configured default for invoices; paymentTypeAction uses it to decide whether switching
     * away from a cash-like type clears the payment fields.
     */
    private final PaymentType defaultPaymentType;

    /**
     * Order matters here: initComponents creates every widget used below, the item tab helper
     * needs the tabs pane, and each listener is attached only after its widget has its starting
     * value, so those first values do not trigger handlers before initialize.
     */
    public NewOutgoingInvoiceDialog() {
        initComponents();
        addFocusListener(this);
        taxChooser.setNotSelectedEnabled(true);
        customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());
        customerChooser.getActionListenerSet().addActionListener(this);
        // Wraps the tabs pane; the panel listens to it so item edits recompute the totals.
        itemListEditorTabs = new InvoiceItemListEditorTabs("outgoing", ItemDirection.OUTWARD, tabs);
        itemListEditorTabs.getActionListenerSet().addActionListener(this);
        titlePanel.setColor1(getBackground().brighter());
        titlePanel.setColor2(getBackground());
        titlePanel.setCyclic(true);
        titlePanel.setPoints(new Point(0, -5), new Point(0, 26));
        title.setText(type.getName());
        // Replaces the sorted model installed by initComponents, so payment types appear in the
        // order PaymentType.getPaymentTypes returns them.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (PaymentType t : PaymentType.getPaymentTypes()) {
            model.addElement(t);
        }
        paymentType.setModel(model);
        defaultPaymentType = PaymentType.getDefaultPaymentType("invoice");
        // Selected before the listener on the next line exists, so no paymentTypeAction runs yet;
        // initialize triggers it explicitly.
        paymentType.setSelectedItem(defaultPaymentType);
        paymentType.addActionListener(this);
        // The invoice date is shown but always fixed to the construction time; deadline starts
        // empty so paymentTypeAction fills it.
        creationTime.setEnabled(false);
        creationTime.setDate(date);
        deliverTime.setDate(date);
        deadline.setDate(null);
        creationTime.addActionListener(this);
        notes.setMaxLength(Invoice.NOTES_LENGTH);
        // Every edit of the notes text updates the Notes tab title marker through the
        // DocumentListener methods.
        notes.getTextArea().getDocument().addDocumentListener(this);
        discountEditor.getActionListenerSet().addActionListener(this);
        taxChooser.getActionListenerSet().addActionListener(this);
        attachements.setTableName("INVOICE_ATTACHEMENT");
        attachements.setZipFileName(bundle.getString("INVOICE_ATTACHEMENT"));
        attachements.addActionListener(this);
        languageUpdate();
        range.addActionListener(this);
        bilingual.addChangeListener(this);
        dataEditor.setKey("invoice.data.editor");
        dataEditor.getActionListenerSet().addActionListener(this);
        // The currency is shown by suffix4 next to the editor instead, so the editor's own
        // currency label is hidden.
        payedSum.setCurrencyVisible(false);
        payedSum.getEditor().addChangeListener(this);
        emailTemplate.setObjectClass(Invoice.class);
        emailTemplate.setKey("invoice.email.template");
        cashAccounting = Database.getInstance().getSettings().get("invoice.editor.cashAccounting", false);
    }

    /**
     * Replaces the default HUF text of the five suffix labels with the current currency suffix,
     * and shows the bilingual checkbox only under the Hungarian locale. Because isBilingual also
     * requires the box to be visible, a bilingual invoice cannot be requested in any other locale.
     * It runs from the constructor, initialize, range changes and setRange.
     */
    private void languageUpdate() {
        String moneySuffix = Format.getCurrencySuffix();
        suffix1.setText(moneySuffix);
        suffix2.setText(moneySuffix);
        suffix3.setText(moneySuffix);
        suffix4.setText(moneySuffix);
        suffix5.setText(moneySuffix);
        if (Language.HU.equals(Language.getDefaultLocale())) {
            bilingual.setVisible(true);
        } else {
            bilingual.setVisible(false);
        }
    }

    /**
     * Reloads the range combo from the database with a fresh model, which drops any previous
     * selection. Closed ranges are always filtered out, and while the invoice feature is not
     * activated only sample ranges are offered. initialize restores the remembered range right
     * after calling this.
     */
    private void fillRangeCombo() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (InvoiceRange r : InvoiceRange.loadList(Configuration.getInstance().isActivated("invoice") ? "CLOSED=0" : "SAMPLE=1 AND CLOSED=0")) {
            model.addElement(r);
        }
        range.setModel(model);
    }

    /**
     * Applies the editable flag to the header widgets and the item list; the item list stays
     * read-only unless the invoice type is NORMAL and itemListEditable is also true. The customer
     * chooser is enabled or disabled only in initialize, and the creation date is never enabled.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        final InvoiceType invoiceType = getType();
        itemListEditorTabs.setEditable(editable && itemListEditable && InvoiceType.NORMAL.equals(invoiceType), InvoiceType.NORMAL.equals(invoiceType));
        paymentType.setEnabled(editable);
        range.setEnabled(editable);
        deliverTime.setEnabled(editable);
        deadline.setEnabled(editable);
        bilingual.setEnabled(editable);
    }

    /**
     * Saves the deadline length in days under a key that includes the payment type name, so each
     * payment type remembers its own default. Nothing is stored while no payment type is selected.
     */
    private void storeDeadline(int d) {
        PaymentType t = getPaymentType();
        if (t != null) {
            Settings.getInstance().set("invoice.editor.lastDeadline." + t.getTypeName(), d);
        }
    }

    /**
     * Looks up the per-payment-type day count, falling back to the older key without a type suffix
     * and then to 8. A negative stored value also becomes 8. For example, with nothing saved for
     * the type and 30 saved under the old key, the result is 30.
     */
    private int loadDeadline() {
        PaymentType t = getPaymentType();
        if (t != null) {
            int old = Settings.getInstance().get("invoice.editor.lastDeadline", 8);
            int value = Settings.getInstance().get("invoice.editor.lastDeadline." + t.getTypeName(), old);
            return value < 0 ? 8 : value;
        }
        return 8;
    }

    /**
     * Fixed dialog title taken from the invoice bundle.
     */
    public String getTitle() {
        return bundle.getString("INVOICE_CREATE_INVOICE");
    }

    public Icon getLogo() {
        return Invoice.getIcon(32);
    }

    /**
     * Returns whether the dialog may close. For OK, it runs the checks in order and stops at the
     * first failure, usually after focusing the field or opening the customer editor and showing a
     * warning. The user must press OK again, which re-runs every check from the start. For cancel,
     * an invoice that already has an id closes at once; otherwise CancelCheck decides.
     */
    public boolean action(boolean okPressed) {
        if (okPressed) {
            if (paymentType.getSelectedItem() == null) {
                paymentType.requestFocusInWindow();
                Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_NO_PAYMENT_TYPE_SELECTED_WARNING"));
                return false;
            }
            if (deliverTime.getDate() == null) {
                deliverTime.requestFocusInWindow();
                Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("NO_DELIVER_TIME_SELECTED_WARNING"));
                return false;
            }
            if (deadline.getDate() == null) {
                deadline.requestFocusInWindow();
                Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_NO_DEADLINE_SELECTED_WARNING"));
                return false;
            }
            // Cannot be null here, because the previous check already returned on an empty
            // deadline.
            final Date deadlineDate = getDeadline();
            // 60 day check.
            if (Language.HU.equals(Language.getDefaultLocale())
                    && (deadlineDate.getTime() - System.currentTimeMillis() > 60 * 1000L * 60L * 60L * 24L)
                    && Io.showWarningDialog("Túl hosszú határidő", "A számla határidő 60 napnál hosszabb. Folytatja?",
                            new Object[]{"Javítom a határidőt", "Folytatom"}) == 0) {
                // Reached only when the deadline lies more than 60 days, 60*24*3600*1000 =
                // 5,184,000,000 ms, after the current clock, not after the invoice date, and the
                // user picks option 0 of the dialog; any other choice continues.
                deadline.requestFocusInWindow();
                return false;
            }
            // Only blocks that are editable, mandatory and enabled are checked, and text of spaces
            // counts as empty; the first such block gets the focus.
            if (blocks != null) {
                for (InvoiceBlock block : blocks) {
                    if (block.isEditable() && block.isMandatory() && block.isEnabled() && block.getField().getText().trim().isEmpty()) {
                        block.getField().requestFocusInWindow();
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), block.getErrorMessage());
                        return false;
                    }
                }
            }
            // Customer, seller and tax checks run only for editable invoices; a non-editable
            // invoice keeps its stored buyer and skips to the item checks below.
            final InvoiceType invoiceType = getType();
            if (editable) {
                if (!customerChooser.isSelected()) {
                    Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_NO_CUSTOMER_SELECTED"));
                    return false;
                }
                final Customer customer = customerChooser.getCustomer();
                final Addresses addresses = customer.getAddresses();
                // Asks for an address of the invoice or central type; the result may be null,
                // which the Hungarian branch treats as a missing address. Outside that locale the
                // address is not checked at all.
                final Address address = addresses.getAddress(new AddressType[]{AddressType.INVOICE_ADDRESS, AddressType.CENTRAL_ADDRESS});
                // Every check from here to the invalid tax rate check runs only under the
                // Hungarian locale.
                if (Language.HU.equals(Language.getDefaultLocale())) {
                    // Address Check.
                    if (address == null || address.isEmpty()) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_NO_MAIN_ADDRESS_WARNING"));
                        // Opens the customer editor so the user can correct the record, and still
                        // returns false so the whole validation runs again on the next OK.
                        customerChooser.editCustomer();
                        return false;
                    }
                    if (StringUtils.isNullOrEmpty(address.getAddressName())) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_CUSTOMER_NAME_IS_EMPTY_WARNING"));
                        customerChooser.editCustomer();
                        return false;
                    }
                    // domestic and taxpayer are Boolean objects that may be null; these two null
                    // checks must come before the unboxing uses further down, such as
                    // seller.smallTaxpayer && customer.taxpayer, which would throw on null.
                    if (customer.domestic == null) {
                        Io.showWarningMessage("Hiányos ügyfeladatok", "Nincs megadva, hogy az ügyfél belföldi vagy külföldi.");
                        customerChooser.editCustomer();
                        return false;
                    }
                    if (customer.taxpayer == null) {
                        Io.showWarningMessage("Hiányos ügyfeladatok", "Nincs megadva, hogy az ügyfél adóalany vagy magánszemély.");
                        customerChooser.editCustomer();
                        return false;
                    }
                    if (seller.smallTaxpayer && customer.taxpayer) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), "<html>Kisadózóként csak magánszemélynek számlázhat<br>és a kiválasztott ügyfél nem magánszemélynek van jelölve.");
                        customerChooser.editCustomer();
                        return false;
                    }
                    // The address's foreign flag must agree with the customer's domestic flag in
                    // both directions; this test and the next reject the two mismatches.
                    if (address.isForeign() && Objects.equals(customer.domestic, Boolean.TRUE)) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), "Az ügyfél belföldinek lett jelölve, a cím viszont külföldinek.");
                        customerChooser.editCustomer();
                        return false;
                    }
                    if (!address.isForeign() && Objects.equals(customer.domestic, Boolean.FALSE)) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), "Az ügyfél külföldinek lett jelölve, a cím viszont belföldinek.");
                        customerChooser.editCustomer();
                        return false;
                    }
                    if (!address.isForeign() && (StringUtils.isNullOrEmpty(address.getCity().getPostcode()) || address.getCity().getPostcode().length() != 4)) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_CUSTOMER_ZIP_IS_WRONG_WARNING"));
                        customerChooser.editCustomer();
                    }
                    // City and street must be non-empty; foreign addresses are held to these two
                    // rules as well.
                    if (StringUtils.isNullOrEmpty(address.getCity().getCityName())) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_CUSTOMER_CITY_IS_EMPTY_WARNING"));
                        customerChooser.editCustomer();
                        return false;
                    }
                    if (StringUtils.isNullOrEmpty(address.getStreet())) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_CUSTOMER_STREET_IS_EMPTY_WARNING"));
                        customerChooser.editCustomer();
                        return false;
                    }
                    // Seller data check for online invoice.
                    final InvoiceRange selectedRange = getRange();
                    // Seller data is checked only for a real range; a null selection or a sample
                    // range skips these checks.
                    if (selectedRange != null && !selectedRange.isSample()) {
                        // The seller VAT number must have at least 8 characters after trimming.
                        // After the settings dialog the same test runs again on the seller object,
                        // and only a still-failing value stops the save.
                        if (seller.getVatNumber() == null || seller.getVatNumber().trim().length() < 8) {
                            Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_SELLER_WRONG_VAT_WARNING"));
                            Settings.getInstance().showSettings();
                            if (seller.getVatNumber() == null || seller.getVatNumber().trim().length() < 8) {
                                return false;
                            }
                        }
                        // EU VAT Number Check.
                        if (Objects.equals(customer.domestic, Boolean.FALSE) && Objects.equals(customer.taxpayer, Boolean.TRUE) && Country.isEuMember(address.country)
                                && !CustomerChecker.checkEuVatNumber(customer.getVatNumber(), address.country)) {
                            // Applies to foreign taxpayers whose address country is an EU member.
                            // The number is checked against the address country, and after editing
                            // the same customer object is tested again before giving up.
                            Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_INCORRECT_EU_VAT_NUMBER"));
                            customerChooser.editCustomer();
                            if (!CustomerChecker.checkEuVatNumber(customer.getVatNumber(), address.country)) {
                                return false;
                            }
                        }
                        // Name, city, postcode and street of the seller each follow the same
                        // pattern: warn, refresh the company data, test again, and only if still
                        // wrong open the online invoice settings and fail.
                        if (seller.getName() == null || seller.getName().trim().isEmpty()) {
                            Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("COMPANY_DATA_FILLING_ERROR"));
                            OnlineInvoiceManager.updateCompanyData();
                            if (seller.getName() == null || seller.getName().trim().isEmpty()) {
                                OnlineInvoiceUserLogic.changeSettings();
                                return false;
                            }
                        }
                        if (seller.getCityName() == null || seller.getCityName().trim().isEmpty()) {
                            Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("COMPANY_DATA_FILLING_ERROR"));
                            OnlineInvoiceManager.updateCompanyData();
                            if (seller.getCityName() == null || seller.getCityName().trim().isEmpty()) {
                                OnlineInvoiceUserLogic.changeSettings();
                                return false;
                            }
                        }
                        // The seller postcode must be exactly 4 characters after trimming; for
                        // example " 1234 " passes and "123" fails.
                        if (seller.getPostcode() == null || seller.getPostcode().trim().length() != 4) {
                            Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("COMPANY_DATA_FILLING_ERROR"));
                            OnlineInvoiceManager.updateCompanyData();
                            if (seller.getPostcode() == null || seller.getPostcode().trim().length() != 4) {
                                OnlineInvoiceUserLogic.changeSettings();
                                return false;
                            }
                        }
                        if (seller.getStreet() == null || seller.getStreet().trim().isEmpty()) {
                            Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("COMPANY_DATA_FILLING_ERROR"));
                            OnlineInvoiceManager.updateCompanyData();
                            if (seller.getStreet() == null || seller.getStreet().trim().isEmpty()) {
                                OnlineInvoiceUserLogic.changeSettings();
                                return false;
                            }
                        }
                    }
                    // VAT number and VAT group member check.
                    if (Objects.equals(customer.domestic, Boolean.TRUE) && Objects.equals(customer.taxpayer, Boolean.TRUE)) {
                        // Domestic taxpayers must have a VAT number that passes the Hungarian
                        // validity check.
                        if (!CustomerTools.isHungarianVatNumberValid(customer.getVatNumber())) {
                            Io.showWarningMessage("Hiányos ügyfeladatok", "Hibás az ügyfél adószáma.");
                            customerChooser.editCustomer();
                            return false;
                        }
                        // Rejects the case where the seller is reported as not a VAT group member
                        // and the customer is reported as one. Objects.equals keeps a null answer
                        // from either lookup from matching, so unknown status passes.
                        if (Objects.equals(InvoiceUtils.isVatGroupMember(seller.getVatNumber()), Boolean.FALSE) &&
                                Objects.equals(InvoiceUtils.isVatGroupMember(customer.getVatNumber()), Boolean.TRUE)) {
                            Io.showWarningMessage("Nem megfelelő adószám", "<html>Az ügyfél adószám áfakódja (9. számjegy) nem lehet 4-es!<br>Csoportos adóalany esetén a csoportos adószámot<br>szabad csak megadni, amelynek 5-ös az áfakódja.</html>");
                            customerChooser.editCustomer();
                            return false;
                        }
                    }
                    // Runs for addresses with no country or country "HU", ignoring case. The
                    // postcode is tested only when the VAT number passes, because of the else-if.
                    if (StringUtils.isNullOrEmpty(address.country) || address.country.equalsIgnoreCase("HU")) {
                        if (!CustomerChecker.checkVatNumber(customer.getVatNumber())) {
                            Io.showWarningMessage(bundle.getString("INVOICE_INCORRECT_VAT_NUMBER"), bundle.getString("INVOICE_INCORRECT_VAT_NUMBER"));
                            customerChooser.editCustomer();
                            return false;
                        } else if (!CustomerChecker.checkPostcode(address.getCity().getPostcode())) {
                            Io.showWarningMessage(bundle.getString("INVOICE_SELLER_WRONG_POSTCODE"), bundle.getString("INVOICE_SELLER_WRONG_POSTCODE"));
                            customerChooser.editCustomer();
                            return false;
                        }
                    }
                    // A second EU test for foreign EU taxpayers. It uses the single-argument
                    // checker and also rejects an empty VAT number outright.
                    if (Objects.equals(customer.domestic, Boolean.FALSE) && Objects.equals(customer.taxpayer, Boolean.TRUE) && Country.isEuMember(address.country)
                            && (StringUtils.isNullOrEmpty(customer.getVatNumber()) || !CustomerChecker.checkEuVatNumber(customer.getVatNumber()))) {
                        Io.showWarningMessage("Nem megfelelő közösségi adószám", "Az ügyfél EU-s (közösségi) adószáma hibás!");
                        customerChooser.editCustomer();
                        return false;
                    }
                    // Items with a plain zero percent rate are refused; see hasZeroVatItem for the
                    // exact test.
                    if (hasZeroVatItem()) {
                        Io.showWarningMessage("Hibás áfakulcs", "A 0% áfakulcs helyett kötelező az áfamentességi kód használata!");
                        return false;
                    }
                    final List<InvoiceItem> items = getItems();
                    // Unboxing is safe here because null flags were rejected earlier. Items with
                    // tax rate type 2 are refused when the customer is either not a taxpayer or
                    // not domestic.
                    if ((!customer.taxpayer || !customer.domestic) && InvoiceUtils.hasTaxRateType(items, 2)) {
                        Io.showWarningMessage("Hibás áfakulcs", "Magánszemély vagy külföldi ügyfél esetén nem lehet fordított adózás!");
                        return false;
                    }
                    // Monthly cash limit.
                    if (InvoiceType.NORMAL.equals(invoiceType) && getPaymentType() == PaymentType.CASH && Settings.getInstance().get("invoice.editor.monthly.cash.limit.reached", true)) {
                        // Reached only for NORMAL invoices paid in CASH while the stored setting
                        // under the key also given to the CheckDialog is true; that setting
                        // defaults to true. The limit is checked only when delivery falls in the
                        // current calendar month of the current year, so a delivery in last month
                        // skips it.
                        final Calendar now = Calendar.getInstance();
                        final Calendar delivery = Calendar.getInstance();
                        delivery.setTime(getDeliverTime());
                        if (now.get(Calendar.YEAR) == delivery.get(Calendar.YEAR) && now.get(Calendar.MONTH) == delivery.get(Calendar.MONTH)) {
                            // Passes the configured monthly limit, the rounded gross sum of this
                            // invoice and the customer, so the data layer can judge whether this
                            // invoice crosses the limit.
                            if (InvoiceDataStructure.reachedInvoiceLimit(InvoiceConstants.MONTHLY_CASH_LIMIT, getRoundedGrossSum(), customer)) {
                                final CheckDialog d = new CheckDialog();
                                // The finally block deinitializes the check dialog even when the
                                // user declines and the method returns.
                                try {
                                    d.setPreferredSize(new Dimension(400, 100));
                                    d.setMinimumSize(new Dimension(400, 100));
                                    d.setKey("invoice.editor.monthly.cash.limit.reached");
                                    d.setIcon(Invoice.getIcon(32));
                                    d.setTitle("Havi ügyfelenkénti készpénzhatár átlépése");
                                    d.setText("A számlával túllépi a 1,5 milliós készpénzes határt. Folytatja?");
                                    d.initialize();
                                    final SuperDialog sd = new SuperDialog(d);
                                    sd.setConditionalContinuation();
                                    // A false result from the conditional dialog means the user
                                    // chose not to continue, so saving stops.
                                    if (!sd.showDialog()) {
                                        return false;
                                    }
                                } finally {
                                    d.deinitialize();
                                }
                            }
                        }
                    }
                    // Invalid VAT value check.
                    BigDecimal invalidTaxRate;
                    // The offending rate is shown as a whole percent by multiplying by 100 and
                    // truncating: 0.27 shows as 27%, and 0.055 shows as 5%.
                    if ((invalidTaxRate = InvoiceUtils.hasInvalidTaxRate(items)) != null) {
                        Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVALID_TAX_RATE") + ": " + invalidTaxRate.multiply(BigDecimal.valueOf(100)).intValue() + "%.");
                        return false;
                    }
                }
            }
            // No item check.
            if (InvoiceType.NORMAL.equals(invoiceType) && itemListEditorTabs.isEmpty()) {
                itemListEditorTabs.selectTab();
                Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_NO_ITEMS_WARNING"));
                return false;
            }
            // Invoice data field check.
            if (!dataEditor.checkRequiredFields()) {
                Io.showWarningMessage(bundle.getString("INVOICE_DATA_WARNING"), bundle.getString("INVOICE_NOT_ALL_MANDATORY_FIELDS_FILLED"));
                southTabs.setSelectedComponent(dataEditor);
                dataEditor.requestFocusInWindow();
                return false;
            }
            // A correction invoice must carry notes, so the Notes tab is opened when they are
            // empty.
            if (InvoiceType.CORRECTION.equals(invoiceType) && getNotes().isEmpty()) {
                Io.showWarningMessage(bundle.getString("INVOICE_CORRECT_INVOICE"), bundle.getString("INVOICE_CORRECTION_NOTES_WARNING"));
                southTabs.setSelectedComponent(notes);
                notes.requestFocusInWindow();
                return false;
            }
            return true;
        } else {
            // Cancel path: existing invoices close at once; new ones ask CancelCheck.
            return id != null || CancelCheck.check();
        }
    }

    /**
     * Scans the item list editor's item list, not getItems, for a rate of type 0 whose value
     * compares equal to zero. compareTo ignores scale, so 0, 0.0 and 0.00 all match.
     */
    private boolean hasZeroVatItem() {
        for (Item i : itemListEditorTabs.getList()) {
            if (i.sellingPrice.taxRate.getType() == 0 && i.sellingPrice.taxRate.getValue().compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the stored company each time and wraps it as the seller; initialize calls it only for
     * editable panels.
     */
    private void setSeller() {
        final Company company = new Company();
        company.load();
        seller = new InvoiceCustomer(company, InvoiceCustomerType.SELLER);
    }

    /**
     * Prepares the panel after the setters have run. It must follow setTaxRate, setBilingual,
     * setType and setEditable, since it reads their values. Any exception is logged and the
     * remaining steps are skipped, so later widgets may stay uninitialized.
     */
    @Override
    public void initialize() {
        try {
            fillRangeCombo();
            customerChooser.initialize();
            if (editable) {
                setSeller();
                customerChooser.setEnabled(true);
            } else {
                customerChooser.setEnabled(false);
            }
            // A value given through setBilingual wins over the remembered setting.
            bilingual.setSelected(forcedBilingual == null ? Settings.getInstance().get("invoice.editor.bilingual", false) : forcedBilingual);
            // -1 means no range was remembered; otherwise the saved id is looked up among the
            // freshly loaded ranges.
            final int rangeId = Settings.getInstance().get("invoice.editor.range", -1);
            if (rangeId != -1) {
                final DefaultComboBoxModel model = (DefaultComboBoxModel) range.getModel();
                for (int i = 0; i < model.getSize(); i++) {
                    final InvoiceRange r = (InvoiceRange) model.getElementAt(i);
                    if (r.getId() == rangeId) {
                        // The listener is detached while selecting so restoring the saved range
                        // does not re-save it or run actionPerformed; updateTitle below picks up
                        // the result.
                        range.removeActionListener(this);
                        range.setSelectedItem(r);
                        range.addActionListener(this);
                        break;
                    }
                }
            }
            notes.initialize();
            itemListEditorTabs.initialize();
            itemListEditorTabs.installTabs();
            attachements.initialize();
            taxChooser.initialize();
            final InvoiceType invoiceType = getType();
            // Same editability rule as setEditable: the item list is editable only for NORMAL
            // invoices when both editable flags are true.
            itemListEditorTabs.setEditable(editable && itemListEditable && InvoiceType.NORMAL.equals(invoiceType), InvoiceType.NORMAL.equals(invoiceType));
            if (taxRate != null) {
                taxChooser.setTax(taxRate);
                itemListEditorTabs.setSellingTaxRate(taxRate, taxRate != null);
            }
            dataEditor.initialize();
            // A freshly loaded INVOICE table replaces whatever the data editor held, so data
            // passed to setData before initialize is overwritten; setData is effective only
            // afterwards.
            final DataTable data = new DataTable("INVOICE");
            data.load();
            dataEditor.setData(data);
            emailTemplate.initialize();
            languageUpdate();
            // Runs the payment type logic once by hand, since the constructor attached the
            // listener after selecting the default type; this sets the date editors, deadline and
            // payment fields.
            paymentTypeAction();
            updateTitle();
            // The customer label and chooser are hidden when the customer module is inactive.
            setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
        } catch (Exception e) {
            Log.error("Initialize invoice editor.", e);
        }
    }

    /**
     * Remembers the chosen deadline as whole days after the fixed creation date, under the current
     * payment type, but only for editable panels with a deadline set. For example, a deadline 30
     * days after creation stores 30, which loadDeadline offers next time. Errors are logged, not
     * thrown.
     */
    @Override
    public void deinitialize() {
        try {
            if (editable && deadline.getDate() != null) {
                final int days = DateUtils.daysBetween(date, deadline.getDate());
                storeDeadline(days);
            }
            taxChooser.deinitialize();
            itemListEditorTabs.deinitialize();
            customerChooser.deinitialize();
            notes.deinitialize();
            attachements.deinitialize();
            dataEditor.deinitialize();
            emailTemplate.deinitialize();
        } catch (Exception e) {
            Log.error("Deinitialize invoice editor.", e);
        }
    }

    public EmailTemplate getEmailTemplate() {
        return emailTemplate.getSelectedTemplate();
    }

    /**
     * Shows or hides both the customer label and the chooser together.
     */
    private void setCustomerVisible(boolean visible) {
        customerLabel.setVisible(visible);
        customerChooser.setVisible(visible);
    }

    /**
     * Persists in this order: items into the invoice, then a copy of the chosen customer when
     * editable, then attachments keyed by invoice.getId(), so the invoice must already have its
     * id. Failures are logged and shown to the user but not rethrown, so the caller cannot tell
     * that saving failed.
     */
    public void store(Invoice invoice) {
        try {
            itemListEditorTabs.storeForInvoice(invoice);
            if (editable) {
                final Customer customer = new Customer();
                customer.set(customerChooser.getCustomer());
                Database.getInstance().getEntityHandler().store(customer);
            }
            attachements.store(invoice.getId());
        } catch (Exception e) {
            Log.error("Store for invoice.", e);
            Io.showErrorMessage(bundle.getString("INVOICE_NEW_INVOICE"), bundle.getString("INVOICE_ERROR_BY_SAVING"));
        }
    }

    /**
     * Only the title follows the new type here; item list editability changes only when
     * setEditable, setItemListEditable or initialize runs afterwards.
     */
    @Override
    public void setType(InvoiceType t) {
        type = t;
        updateTitle();
    }

    /**
     * Adds the sample marker when no range is selected or the selected range is a sample range.
     */
    private void updateTitle() {
        final InvoiceRange r = getRange();
        title.setText(type.getName() + (r == null || r.isSample() ? " (" + bundle.getString("INVOICE_SAMPLE") + ")" : ""));
    }

    /**
     * Dispatches events from child widgets by source. Changing the customer passes its id to the
     * item tabs and applies its discount only when the discount editor is empty. Item edits
     * recompute totals except for the "dialog" command. The discount editor's value is negated
     * before it reaches the item tabs. A range change remembers the range id and refreshes the
     * currency and title, and a data editor event marks the data as changed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (editable && e.getSource() == customerChooser) {
            final Customer customer = customerChooser.getCustomer();
            itemListEditorTabs.setCustomerId(customer.getId());
            final BigDecimal discountRate = customer.getDiscountRate();
            if (discountEditor.getDiscountRate() == null && discountRate != null) {
                setDiscountRate(discountRate);
            }
        } else if (e.getSource() == itemListEditorTabs) {
            if (!e.getActionCommand().equals("dialog")) {
                updateSum();
            }
        } else if (e.getSource() == payTimeChooser) {
            payTimeChooser.transferFocus();
        } else if (e.getSource() == discountEditor) {
            BigDecimal discountRate = discountEditor.getDiscountRate();
            if (discountRate != null) {
                discountRate = discountRate.negate();
            }
            itemListEditorTabs.setSellingDiscountRate(discountRate, discountRate != null);
            updateSum();
        } else if (e.getSource() == taxChooser) {
            final TaxRate taxRate = taxChooser.getTax();
            itemListEditorTabs.setSellingTaxRate(taxRate, taxRate != null);
            updateSum();
        } else if (e.getSource() == paymentType) {
            paymentTypeAction();
        } else if (e.getSource() == range) {
            if (getRange() != null) {
                Settings.getInstance().set("invoice.editor.range", getRange().getId());
                languageUpdate();
            }
            updateTitle();
        } else if (e.getSource() == attachements) {
            updateAttachementsTabTitle();
        } else if (e.getSource() == dataEditor) {
            dataStructureChanged = true;
        }
    }

    /**
     * All three document callbacks route to one handler, because any change in the notes text may
     * add or remove the marker on the Notes tab.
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

    /**
     * The event is ignored; only the current notes text matters.
     */
    private void updateDocument(DocumentEvent e) {
        updateNotesTabTitle();
    }

    /**
     * Adds a " (!) " marker to the Notes tab title whenever the notes are non-empty.
     */
    private void updateNotesTabTitle() {
        final String s = notes.getText();
        Tools.updateTab(southTabs, notes, s != null && !s.isEmpty() ? bundle.getString("INVOICE_NOTE") + " (!) " : bundle.getString("INVOICE_NOTE"));
    }

    /**
     * Shows the attachment count in the tab title, for example "(3)", and the plain title when
     * there are none.
     */
    private void updateAttachementsTabTitle() {
        final int n = attachements.getAttachementCount();
        Tools.updateTab(southTabs, attachements, n == 0 ? bundle.getString("INVOICE_ATTACHEMENTS") : bundle.getString("INVOICE_ATTACHEMENTS") + " (" + n + ") ");
    }

    /**
     * Recomputes totals first so the rounded gross sum used below is current. For a selected type,
     * it resets the delivery and deadline editors, fills a default deadline for non-cash, non-card
     * payments, and decides the paid state. With no type selected, only the totals change.
     */
    private void paymentTypeAction() {
        updateSum();
        final PaymentType method = (PaymentType) paymentType.getSelectedItem();
        if (method != null) {
            // Deliver date.
            if (type != InvoiceType.CANCELLATION) {
                // Cancellation invoices keep their dates; other types get editors set from the
                // payment type's date rules, and only normal types reset the deadline.
                resetDateEditor(deliverTime, deliverDateLabel, method.getDeliverTimeType());
                if (InvoiceType.isNormalType(type)) {
                    resetDeadlineEditor(deadline, deadlineLabel, method.getDeadlineType());
                }
            }
            // Quick date setting.
            if (!method.isCash() && !PaymentType.CREDIT_CARD.equals(method)) {
                if (InvoiceType.isNormalType(type)) {
                    // Deadline is the creation date plus the remembered number of days; for 8 days
                    // that adds 8*24*3600*1000 = 691,200,000 ms.
                    deadline.setDate(new Date(date.getTime() + loadDeadline() * 60L * 60L * 1000L * 24L));
                }
            }
            deadlineList.setVisible(deadline.isEnabled());
            // Payment decision.
            if (defaultPaymentType != null && defaultPaymentType.isCashLike() && !method.isCashLike()) {
                paid.setSelected(false);
                payTimeChooser.setDate(null);
                payedSum.setValue(BigDecimal.ZERO);
            } else if (method.isCash() || PaymentType.ADVANCE_WIRE.equals(method) || PaymentType.CREDIT_CARD.equals(method)) {
                paid.setSelected(true);
                if (paymentTime == null) {
                    payTimeChooser.setDate(new Date());
                }
                if (paid.isSelected()) {
                    payedSum.setValue(getRoundedGrossSum());
                } else {
                    payedSum.setValue(BigDecimal.ZERO);
                }
            } else {
                // Other types are unpaid; a payment time given earlier through setPaymentTime is
                // put back into the chooser.
                paid.setSelected(false);
                payTimeChooser.setDate(paymentTime);
                if (paid.isSelected()) {
                    payedSum.setValue(getRoundedGrossSum());
                } else {
                    payedSum.setValue(BigDecimal.ZERO);
                }
            }
        }
    }

    /**
     * Only stored; initialize pushes it to the tax chooser and item list.
     */
    public void setTaxRate(TaxRate taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * A null rate is ignored. Otherwise the rate is negated, and the negated value goes into both
     * the discount editor and the item tabs; for example 10 becomes -10 in both.
     */
    public void setDiscountRate(BigDecimal discountRate) {
        if (discountRate != null) {
            discountRate = discountRate.negate();
            discountEditor.setDiscountRate(discountRate);
            itemListEditorTabs.setSellingDiscountRate(discountRate, discountRate != null);
        }
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Integer getConnectedInvoiceId() {
        return connectedInvoiceId;
    }

    @Override
    public void setConnectedInvoiceId(Integer connectedInvoiceId) {
        this.connectedInvoiceId = connectedInvoiceId;
    }

    @Override
    public byte[] getArchive() {
        return archive;
    }

    @Override
    public void setArchive(byte[] archive) {
        this.archive = archive;
    }

    /**
     * For editable panels the id comes from the currently chosen customer; otherwise it is the
     * value given through setCustomerId.
     */
    @Override
    public Integer getCustomerId() {
        return editable ? customerChooser.getCustomer().getId() : customerId;
    }

    @Override
    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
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

    /**
     * A type not present in the combo is appended first so it can be selected. Selecting through
     * the combo notifies its action listeners, so once the constructor has registered this panel,
     * paymentTypeAction runs and may reset dates and payment fields.
     */
    @Override
    public void setPaymentType(PaymentType paymentMethod) {
        if (paymentMethod != null) {
            // Add method to list if not included.
            boolean hasType = false;
            for (int i = 0; i < paymentType.getItemCount(); i++) {
                if (paymentMethod.equals(paymentType.getItemAt(i))) {
                    hasType = true;
                    break;
                }
            }
            if (!hasType) {
                paymentType.addItem(paymentMethod);
            }
            paymentType.setSelectedItem(paymentMethod);
        }
    }

    /**
     * Adds up each item's reduced net sum, skipping null sums; an empty item list gives zero. The
     * matching setter ignores its value, because the sum is always derived from the items.
     */
    @Override
    public BigDecimal getNetSum() {
        BigDecimal price = BigDecimal.ZERO;
        final Collection<InvoiceItem> list = getItems();
        for (InvoiceItem item : list) {
            final BigDecimal netSum = item.getReducedNetSum();
            if (netSum != null) {
                price = price.add(netSum);
            }
        }
        return price;
    }

    @Override
    public void setNetSum(BigDecimal price) {
        // Nothing to do.
    }

    @Override
    public String getReferenceNumber() {
        return referenceNumber;
    }

    @Override
    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    @Override
    public InvoiceType getType() {
        return type;
    }

    @Override
    public boolean isDeposit() {
        return deposit;
    }

    @Override
    public void setDeposit(boolean d) {
        deposit = d;
    }

    /**
     * Same summation as getNetSum but over reduced tax sums; the setter below ignores its value
     * for the same reason.
     */
    @Override
    public BigDecimal getTaxSum() {
        BigDecimal tax = BigDecimal.ZERO;
        final Collection<InvoiceItem> list = getItems();
        for (InvoiceItem item : list) {
            final BigDecimal taxSum = item.getReducedTaxSum();
            if (taxSum != null) {
                tax = tax.add(taxSum);
            }
        }
        return tax;
    }

    @Override
    public void setTaxSum(BigDecimal tax) {
        // Noting to do.
    }

    @Override
    public Date getInvoiceDate() {
        return creationTime.getDate();
    }

    @Override
    public void setInvoiceDate(Date invoiceDate) {
        creationTime.setDate(invoiceDate);
    }

    /**
     * Reads the chooser, so it reflects user edits rather than the paymentTime field.
     */
    @Override
    public Date getPaymentTime() {
        return payTimeChooser.getDate();
    }

    /**
     * Kept in the field as well as the chooser, so paymentTypeAction can restore it after a
     * payment type change.
     */
    @Override
    public void setPaymentTime(Date paymentTime) {
        this.paymentTime = paymentTime;
        payTimeChooser.setDate(paymentTime);
    }

    @Override
    public RecordConnection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(RecordConnection connection) {
        this.connection = connection;
    }

    @Override
    public String getNotes() {
        return notes.getText();
    }

    /**
     * Null becomes an empty string, so the notes editor never receives null from here.
     */
    @Override
    public void setNotes(String notes) {
        this.notes.setText(notes == null ? "" : notes);
    }

    /**
     * For editable panels a fresh buyer is built from a copy of the chosen customer on every call;
     * otherwise the stored buyer is returned.
     */
    public InvoiceCustomer getBuyer() {
        if (editable) {
            final Customer customer = new Customer();
            customer.set(customerChooser.getCustomer());
            return new InvoiceCustomer(customer, InvoiceCustomerType.BUYER);
        } else {
            return buyer;
        }
    }

    public void setBuyer(InvoiceCustomer b) {
        buyer = b;
    }

    public InvoiceCustomer getSeller() {
        return seller;
    }

    public void setSeller(InvoiceCustomer s) {
        seller = s;
    }

    /**
     * Items are taken from the tab editor for the current invoice type, so changing the type
     * changes what this returns.
     */
    @Override
    public List<InvoiceItem> getItems() {
        return itemListEditorTabs.getInvoiceItems(getType());
    }

    /**
     * Selects the combo entry equal to the given range, with the listener detached so the choice
     * is not saved as the user's default. The title is not refreshed here; updateTitle in
     * initialize covers it. A null or unknown range leaves the selection unchanged.
     */
    @Override
    public void setRange(InvoiceRange ir) {
        if (ir != null) {
            final ComboBoxModel m = range.getModel();
            for (int i = 0; i < m.getSize(); i++) {
                final InvoiceRange r = (InvoiceRange) m.getElementAt(i);
                if (r.equals(ir)) {
                    range.removeActionListener(this);
                    range.setSelectedItem(r);
                    range.addActionListener(this);
                    languageUpdate();
                    break;
                }
            }
        }
    }

    /**
     * Cancellation invoices pass true, so the item tabs add the items in cancellation form.
     */
    @Override
    public void setItems(List invoiceItems) {
        itemListEditorTabs.addInvoiceItems(invoiceItems, type == InvoiceType.CANCELLATION);
    }

    @Override
    public Collection<InvoiceBlock> getBlocks() {
        return blocks;
    }

    /**
     * Rebuilds the extra fields panel: each editable block gets a left-aligned title label and its
     * own text field. Non-editable blocks are kept in blocks but not shown.
     */
    @Override
    public void setBlocks(Collection<InvoiceBlock> blocks) {
        fields.removeAll();
        this.blocks = blocks;
        if (blocks != null) {
            for (InvoiceBlock b : blocks) {
                if (b.isEditable()) {
                    final JLabel l = new JLabel(b.getTitle());
                    l.setAlignmentX(Component.LEFT_ALIGNMENT);
                    fields.add(l);
                    final JTextField f = b.getField();
                    f.setAlignmentX(Component.LEFT_ALIGNMENT);
                    fields.add(f);
                }
            }
        }
    }

    public void setSelectedBuyer(Customer selectedBuyer) {
        customerChooser.setCustomer(selectedBuyer);
    }

    @Override
    public InvoiceRange getRange() {
        return (InvoiceRange) range.getSelectedItem();
    }

    /**
     * Seller and buyer ids are never kept by this panel; the getters always return null and the
     * setters ignore their value.
     */
    @Override
    public Integer getSellerId() {
        return null;
    }

    @Override
    public void setSellerId(Integer sellerId) {
    }

    @Override
    public Integer getBuyerId() {
        return null;
    }

    @Override
    public void setBuyerId(Integer buyerId) {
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

    /**
     * Uses the selected payment type's rounding, for example for cash; with no type selected it
     * falls back to the general currency rounding.
     */
    @Override
    public BigDecimal getRoundedGrossSum() {
        final PaymentType method = (PaymentType) paymentType.getSelectedItem();
        if (grossSum != null && method != null) {
            return method.round(grossSum);
        }
        return Format.roundCurrency(grossSum);
    }

    @Override
    public void setRoundedGrossSum(BigDecimal rondedGrossSum) {
        // Noting to do.
    }

    /**
     * True only when the box is both visible, which requires the Hungarian locale, and ticked.
     */
    @Override
    public boolean isBilingual() {
        return bilingual.isVisible() && bilingual.isSelected();
    }

    /**
     * Also recorded as forcedBilingual, so initialize keeps this value instead of the stored
     * setting.
     */
    @Override
    public void setBilingual(boolean bilingual) {
        forcedBilingual = bilingual;
        this.bilingual.setSelected(bilingual);
    }

    /**
     * This panel always reports a domestic-currency invoice; setForeign ignores its argument.
     */
    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public void setForeign(boolean foreignCurrency) {
    }

    /**
     * Totals the reduced net and tax sums of the current items, treating null sums as zero, caches
     * the gross sum, and writes all three into the labels. For example, items of net 100 and 200
     * with tax 27 and 54 give net 300, tax 81 and gross 381. Any exception is logged and the
     * labels keep their previous values.
     */
    private void updateSum() {
        try {
            BigDecimal net = BigDecimal.ZERO;
            BigDecimal tax = BigDecimal.ZERO;
            for (InvoiceItemInterface i : getItems()) {
                final BigDecimal netSum = i.getReducedNetSum();
                if (netSum != null) {
                    net = net.add(netSum);
                }
                final BigDecimal taxSum = i.getReducedTaxSum();
                if (taxSum != null) {
                    tax = tax.add(taxSum);
                }
            }
            grossSum = net.add(tax);
            final DecimalFormat f = Format.getCurrencyFormat();
            netPrice.setText(f.format(net));
            taxPrice.setText(f.format(tax));
            finalPrice.setText(f.format(grossSum));
            updatePayable();
        } catch (Exception e) {
            Log.error("Calculate prices.", e);
        }
    }

    /**
     * When paid, the paid-sum and payable rows are hidden; otherwise they are shown and the
     * payable amount is recomputed.
     */
    private void updatePayable() {
        if (paid.isSelected()) {
            payedSumLabel.setVisible(false);
            payedSum.setVisible(false);
            suffix4.setVisible(false);
            payableLabel.setVisible(false);
            payable.setVisible(false);
            suffix5.setVisible(false);
        } else {
            payedSumLabel.setVisible(true);
            payedSum.setVisible(true);
            suffix4.setVisible(true);
            payableLabel.setVisible(true);
            payable.setVisible(true);
            suffix5.setVisible(true);
            payable.setText(Format.getCurrencyFormat().format(getPayable()));
        }
    }

    /**
     * Rounded gross minus the entered paid sum. For example, 381 gross with 100 paid gives 281; a
     * paid sum above the gross gives a negative result.
     */
    public BigDecimal getPayable() {
        BigDecimal payableSum = BigDecimal.ZERO;
        final BigDecimal roundedGrossSum = getRoundedGrossSum();
        if (roundedGrossSum != null) {
            payableSum = payableSum.add(roundedGrossSum);
        }
        final BigDecimal depositSum = payedSum.getValue();
        if (depositSum != null) {
            payableSum = payableSum.subtract(depositSum);
        }
        return payableSum;
    }

    /**
     * Also called with null when the panel becomes visible. The item tabs may reclaim focus first.
     * Otherwise an editable panel sends the user to the customer chooser when no customer is
     * chosen or for corrections, and else to the first non-empty item tab.
     */
    @Override
    public void focusGained(FocusEvent e) {
        if (itemListEditorTabs.restoreFocus()) {
            return;
        }
        if (editable && (!customerChooser.isSelected() || InvoiceType.CORRECTION.equals(type))) {
            customerChooser.requestFocusInWindow();
        } else {
            itemListEditorTabs.autoSelectNonemptyTab();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Noting to do.
    }

    /**
     * Besides the item list, the discount and tax controls are hidden unless both the panel and
     * the item list are editable.
     */
    public void setItemListEditable(boolean itemListEditable) {
        this.itemListEditable = itemListEditable;
        final boolean b = editable && itemListEditable;
        final InvoiceType invoiceType = getType();
        itemListEditorTabs.setEditable(b && InvoiceType.NORMAL.equals(invoiceType), InvoiceType.NORMAL.equals(invoiceType));
        setDiscountTaxVisible(b);
    }

    private void setDiscountTaxVisible(boolean b) {
        discountEditor.setVisible(b);
        discountLabel.setVisible(b);
        taxChooser.setVisible(b);
        taxRateLabel.setVisible(b);
        discountSeparator.setVisible(b);
    }

    /**
     * Only changes from the paid-sum editor matter; the bilingual checkbox's change events also
     * arrive here and are ignored.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        final Object source = e.getSource();
        if (source == payedSum.getEditor()) {
            updatePayable();
        }
    }

    /**
     * The editor always works on a copy, or on an empty INVOICE table for null, so edits do not
     * touch the caller's table until getData is read.
     */
    @Override
    public void setData(DataTable data) {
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
        return payedSum.getValue();
    }

    @Override
    public void setPaidSum(BigDecimal payedSum) {
        this.payedSum.setValue(payedSum);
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
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Always the standard currency suffix; the setter ignores its argument.
     */
    @Override
    public String getCurrencyCode() {
        return Format.getStandardCurrencySuffix();
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        // Noting to do.
    }

    /**
     * Creates every widget and lays them out in two GridBag grids. The left panel holds rows 0 to
     * 21: the header, range, payment type and three dates, bilingual, then discount and tax, the
     * three sums, the payment rows, the email template and a filler. The outer grid holds the
     * title on row 0, the left panel and a vertical separator, the customer row, the item tabs and
     * the lower tabs.
     */
    private void initComponents() {
        //  <editor-fold defaultstate="collapsed" desc="Generated Code">
        panel = new JPanel();
        paymentMethodLabel = new JLabel();
        paymentType = new JComboBox();
        invoiceDateLabel = new JLabel();
        deliverDateLabel = new JLabel();
        deadlineLabel = new JLabel();
        finalPriceLabel = new JLabel();
        taxPriceLabel = new JLabel();
        netPriceLabel = new JLabel();
        finalPrice = new JLabel();
        taxPrice = new JLabel();
        netPrice = new JLabel();
        payTime = new JLabel();
        deadlineList = new JButton();
        creationTime = new DateChooser();
        deliverTime = new DateChooser();
        deadline = new DateChooser();
        rangeLabel = new JLabel();
        range = new JComboBox();
        fields = new JPanel();
        bilingual = new JCheckBox();
        suffix1 = new JLabel();
        suffix2 = new JLabel();
        suffix3 = new JLabel();
        filler = new JLabel();
        discountLabel = new JLabel();
        taxRateLabel = new JLabel();
        discountEditor = new DiscountRateEditor();
        taxChooser = new TaxesChooser();
        payTimeChooser = new DateChooser();
        paid = new JCheckBox();
        headerSeparator = new LabelSeparator(bundle.getString("INVOICE_HEADLINE"));
        discountSeparator = new LabelSeparator(bundle.getString("INVOICE_ITEMS"));
        paymentSeparator = new LabelSeparator(bundle.getString("INVOICE_PAYING"));
        sumSeparator = new LabelSeparator(bundle.getString("INVOICE_SUM"));
        payedSumLabel = new JLabel();
        payedSum = new CurrencyEditor();
        payableLabel = new JLabel();
        suffix4 = new JLabel();
        payable = new JLabel();
        suffix5 = new JLabel();
        emailTemplateLabel = new JLabel();
        emailTemplate = new EmailTemplateChooser();
        separator = new JSeparator();
        titlePanel = new GradientPanel();
        title = new JLabel();
        southTabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        tabs = new JTabbedPane();
        customerChooser = new CustomerChooser();
        customerLabel = new JLabel();

        // The size bounds keep the form between 1010x600 and 1200x650.
        setMaximumSize(new Dimension(1200, 650));
        setMinimumSize(new Dimension(1010, 600));
        setPreferredSize(new Dimension(1200, 650));
        // Hierarchy changes are how the panel notices it became visible; see formHierarchyChanged.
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

        panel.setMaximumSize(new Dimension(300, 0));
        panel.setMinimumSize(new Dimension(300, 0));
        panel.setPreferredSize(new Dimension(300, 0));
        panel.setLayout(new GridBagLayout());

        paymentMethodLabel.setText(bundle.getString("INVOICE_PAYMENT_METHOD") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(paymentMethodLabel, gridBagConstraints);

        // Temporary model; the constructor replaces it with payment types in their given order.
        paymentType.setModel(new SortedComboBoxModel());
        paymentType.setMaximumSize(new Dimension(140, 30));
        paymentType.setMinimumSize(new Dimension(140, 30));
        paymentType.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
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

        deliverDateLabel.setText(bundle.getString("INVOICE_DELIVERY_TIME_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(deliverDateLabel, gridBagConstraints);

        deadlineLabel.setText(bundle.getString("INVOICE_DEADLINE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(deadlineLabel, gridBagConstraints);

        finalPriceLabel.setText(bundle.getString("INVOICE_FINAL_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(finalPriceLabel, gridBagConstraints);

        taxPriceLabel.setText(bundle.getString("INVOICE_TAX_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(taxPriceLabel, gridBagConstraints);

        netPriceLabel.setText(bundle.getString("INVOICE_NET_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(netPriceLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(finalPrice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(taxPrice, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(netPrice, gridBagConstraints);

        payTime.setText(bundle.getString("INVOICE_PAYMENT_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(payTime, gridBagConstraints);

        deadlineList.setIcon(TangoIcon.get("actions/go-last", 16));
        deadlineList.setMaximumSize(new Dimension(30, 30));
        deadlineList.setMinimumSize(new Dimension(30, 30));
        deadlineList.setPreferredSize(new Dimension(30, 30));
        deadlineList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deadlineListActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(deadlineList, gridBagConstraints);

        creationTime.setMinimumSize(new Dimension(160, 30));
        creationTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(creationTime, gridBagConstraints);

        deliverTime.setMinimumSize(new Dimension(160, 30));
        deliverTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(deliverTime, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(160, 30));
        deadline.setPreferredSize(new Dimension(160, 30));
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

        rangeLabel.setText(bundle.getString("INVOICE_RANGE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(rangeLabel, gridBagConstraints);

        range.setMinimumSize(new Dimension(140, 30));
        range.setName(""); // NOI18N
        range.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(range, gridBagConstraints);

        // Vertical box filled by setBlocks. Its constraints give no grid position, so GridBag
        // places it relative to the components added before it.
        fields.setLayout(new BoxLayout(fields, BoxLayout.PAGE_AXIS));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(fields, gridBagConstraints);

        bilingual.setText(bundle.getString("INVOICE_BILINGUAL_INVOICE"));
        bilingual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bilingualActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(bilingual, gridBagConstraints);

        // HUF is only the starting text; languageUpdate replaces it with the configured currency
        // suffix.
        suffix1.setText("HUF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(suffix1, gridBagConstraints);

        suffix2.setText("HUF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(suffix2, gridBagConstraints);

        suffix3.setText("HUF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(suffix3, gridBagConstraints);

        // The filler takes the spare vertical space so the rows above stay packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        panel.add(filler, gridBagConstraints);

        discountLabel.setText(bundle.getString("INVOICE_DISCOUNT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(discountLabel, gridBagConstraints);

        taxRateLabel.setText(bundle.getString("INVOICE_TAX_RATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(taxRateLabel, gridBagConstraints);

        discountEditor.setMinimumSize(new Dimension(168, 28));
        discountEditor.setPreferredSize(new Dimension(168, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(discountEditor, gridBagConstraints);

        taxChooser.setMinimumSize(new Dimension(168, 28));
        taxChooser.setPreferredSize(new Dimension(168, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(taxChooser, gridBagConstraints);

        payTimeChooser.setMaximumSize(new Dimension(160, 30));
        payTimeChooser.setMinimumSize(new Dimension(160, 30));
        payTimeChooser.setPreferredSize(new Dimension(160, 30));
        payTimeChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                payTimeChooserActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        panel.add(payTimeChooser, gridBagConstraints);

        paid.setText(bundle.getString("INVOICE_PAYED"));
        paid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paidActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(paid, gridBagConstraints);

        headerSeparator.setFont(headerSeparator.getFont().deriveFont(headerSeparator.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        panel.add(headerSeparator, gridBagConstraints);

        discountSeparator.setFont(discountSeparator.getFont().deriveFont(discountSeparator.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        panel.add(discountSeparator, gridBagConstraints);

        paymentSeparator.setFont(paymentSeparator.getFont().deriveFont(paymentSeparator.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        panel.add(paymentSeparator, gridBagConstraints);

        sumSeparator.setFont(sumSeparator.getFont().deriveFont(sumSeparator.getFont().getStyle() | Font.BOLD));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        panel.add(sumSeparator, gridBagConstraints);

        payedSumLabel.setText(bundle.getString("INVOICE_PAYED_SUM_SHORT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(payedSumLabel, gridBagConstraints);

        payedSum.setMaximumSize(new Dimension(110, 30));
        payedSum.setMinimumSize(new Dimension(110, 30));
        payedSum.setPreferredSize(new Dimension(140, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(payedSum, gridBagConstraints);

        payableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payableLabel.setText(bundle.getString("INVOICE_PAYABLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(payableLabel, gridBagConstraints);

        suffix4.setText("HUF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(suffix4, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(payable, gridBagConstraints);

        suffix5.setText("HUF");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(suffix5, gridBagConstraints);

        // This local bundle is loaded from the invoice Bundle resource and serves the remaining
        // labels and tab titles in this method.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle");
        emailTemplateLabel.setText(bundle.getString("SEND_VIA_EMAIL") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        panel.add(emailTemplateLabel, gridBagConstraints);

        emailTemplate.setMinimumSize(new Dimension(168, 28));
        emailTemplate.setPreferredSize(new Dimension(168, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        panel.add(emailTemplate, gridBagConstraints);

        // The left panel spans rows 1 to 3 of the outer grid, beside the customer row, the item
        // tabs and the lower tabs.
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

        titlePanel.setBorder(BorderFactory.createLineBorder(Color.gray));
        titlePanel.setMinimumSize(new Dimension(100, 26));
        titlePanel.setPreferredSize(new Dimension(100, 26));
        titlePanel.setLayout(new BorderLayout());

        title.setFont(new Font("DejaVu Sans", Font.BOLD, 16)); // NOI18N
        title.setText(bundle.getString("INVOICE").toUpperCase());
        title.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 10));
        titlePanel.add(title, BorderLayout.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(titlePanel, gridBagConstraints);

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

        // Switching item tabs moves the keyboard focus into the newly selected tab.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                tabsStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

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

        customerLabel.setFont(customerLabel.getFont().deriveFont(customerLabel.getFont().getStyle() | Font.BOLD));
        customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        customerLabel.setText(bundle.getString("INVOICE_CUSTOMER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        add(customerLabel, gridBagConstraints);
    }// </editor-fold>

    /**
     * Applies a payment type's date rule to a date editor; any null argument leaves it untouched.
     * DISABLED clears and hides the editor. UNLIMITED, FUTURE and PAST bound the selectable range
     * around the fixed creation date and follow editable. DATE pins the date and disables the
     * editor. A visible editor left empty is set to the creation date.
     */
    private void resetDateEditor(DateChooser e, JLabel l, PaymentDateType t) {
        if (e == null || l == null || t == null) {
            return;
        }
        if (t.equals(PaymentDateType.DISABLED)) {
            e.setDate(null);
            e.setVisible(false);
            l.setVisible(false);
        } else {
            e.setVisible(true);
            l.setVisible(true);
            if (t.equals(PaymentDateType.UNLIMITED)) {
                e.setEnabled(editable);
                e.setStart(null);
                e.setEnd(null);
            } else if (t.equals(PaymentDateType.FUTURE)) {
                e.setEnabled(editable);
                e.setStart(date);
                e.setEnd(null);
            } else if (t.equals(PaymentDateType.PAST)) {
                e.setEnabled(editable);
                e.setStart(null);
                e.setEnd(date);
            } else if (t.equals(PaymentDateType.DATE)) {
                e.setEnabled(false);
                e.setDate(date);
                e.setStart(date);
                e.setEnd(date);
            }
            if (e.getDate() == null) {
                e.setDate(date);
            }
        }
    }

    /**
     * Unlike resetDateEditor, e must not be null. The deadline editor is always re-enabled and
     * unbounded, even for non-editable panels, before the rule is applied. DATE and an empty
     * editor both fall back to the creation date, and DISABLED hides and clears it.
     */
    private void resetDeadlineEditor(DateChooser e, JLabel l, PaymentDateType t) {
        e.setEnabled(true);
        e.setStart(null);
        e.setEnd(null);
        if (l == null || t == null) {
            return;
        }
        if (t.equals(PaymentDateType.DISABLED)) {
            e.setDate(null);
            e.setVisible(false);
            l.setVisible(false);
        } else {
            e.setVisible(true);
            l.setVisible(true);
            if (t.equals(PaymentDateType.DATE)) {
                e.setDate(date);
            }
            if (e.getDate() == null) {
                e.setDate(date);
            }
        }
    }

    /**
     * Opens the quick-deadline popup with 8 and 30 days offered by default. The preselected value
     * is the current deadline in days after the creation date, rounded up: a deadline 7.25 days
     * later preselects 8. Without a deadline the remembered day count is preselected.
     */
    private void deadlineListActionPerformed(ActionEvent evt) {
        final DaysListPopup p = new DaysListPopup("invoice.deadlineList", bundle.getString("INVOICE_EDIT_DEADLINE_LIST"));
        p.addDefaults(new int[]{8, 30});
        if (deadline.getDate() != null) {
            final double period = ((deadline.getDate().getTime() - date.getTime()) / (24.0 * 60.0 * 60.0 * 1000.0));
            p.setSelected((int) Math.ceil(period));
        } else {
            p.setSelected(loadDeadline());
        }
        p.getActionListenerSet().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only editable panels react. The deadline moves only for normal types, but the
                // chosen day count is stored for the current payment type either way.
                if (editable) {
                    if (InvoiceType.isNormalType(type)) {
                        final Date newDate = new Date(date.getTime() + p.getSelected() * 1000L * 60L * 60L * 24L);
                        deadline.setDate(newDate);
                    }
                    storeDeadline(p.getSelected());
                }
            }
        });
        p.show(deadlineList, 0, deadlineList.getHeight());
    }

    private void deadlineActionPerformed(ActionEvent evt) {
    }

    private void formComponentShown(ComponentEvent evt) {
    }

    /**
     * Reacts only when the showing state changed and the panel is now showing, so the focus and
     * totals are refreshed each time it appears rather than on every hierarchy change.
     */
    private void formHierarchyChanged(HierarchyEvent evt) {
        if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
            focusGained(null);
            updateSum();
        }
    }

    private void tabsStateChanged(ChangeEvent evt) {
        final Component selectedComponent = tabs.getSelectedComponent();
        if (selectedComponent != null) {
            selectedComponent.requestFocusInWindow();
        }
    }

    /**
     * Ticking paid fills an empty pay time with today and sets the paid sum to the rounded gross;
     * unticking clears both. The payable rows are then shown or hidden to match.
     */
    private void paidActionPerformed(ActionEvent evt) {
        if (paid.isSelected()) {
            if (payTimeChooser.getDate() == null) {
                payTimeChooser.setDate(new Date());
            }
            payedSum.setValue(getRoundedGrossSum());
        } else {
            payTimeChooser.setDate(null);
            payedSum.setValue(BigDecimal.ZERO);
        }
        updatePayable();
    }

    /**
     * Only the "dateChanged" command counts: setting a date ticks paid and clearing it unticks it.
     * The paid sum is not updated from here.
     */
    private void payTimeChooserActionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals("dateChanged")) {
            paid.setSelected(payTimeChooser.getDate() != null);
        }
    }

    private void bilingualActionPerformed(ActionEvent evt) {
    }

    @Override
    public boolean isPaid() {
        return paid.isSelected();
    }

    @Override
    public void setPaid(boolean payed) {
        paid.setSelected(payed);
    }

    //  <editor-fold defaultstate="collapsed" desc="Generated Code">
    private JCheckBox bilingual;
    private DateChooser creationTime;
    private CustomerChooser customerChooser;
    private JLabel customerLabel;
    private DataEditor dataEditor;
    private DateChooser deadline;
    private JLabel deadlineLabel;
    private JButton deadlineList;
    private JLabel deliverDateLabel;
    private DateChooser deliverTime;
    private DiscountRateEditor discountEditor;
    private JLabel discountLabel;
    private LabelSeparator discountSeparator;
    private EmailTemplateChooser emailTemplate;
    private AttachementEditor attachements;
    private JPanel fields;
    private JLabel filler;
    private JLabel finalPrice;
    private JLabel finalPriceLabel;
    private LabelSeparator headerSeparator;
    private JLabel invoiceDateLabel;
    private JLabel emailTemplateLabel;
    private JLabel netPrice;
    private JLabel netPriceLabel;
    private NotesEditor notes;
    private JCheckBox paid;
    private JPanel panel;
    private JLabel payTime;
    private DateChooser payTimeChooser;
    private JLabel payable;
    private JLabel payableLabel;
    private CurrencyEditor payedSum;
    private JLabel payedSumLabel;
    private JLabel paymentMethodLabel;
    private LabelSeparator paymentSeparator;
    private JComboBox paymentType;
    private JComboBox range;
    private JLabel rangeLabel;
    private JSeparator separator;
    private JTabbedPane southTabs;
    private JLabel suffix1;
    private JLabel suffix2;
    private JLabel suffix3;
    private JLabel suffix4;
    private JLabel suffix5;
    private LabelSeparator sumSeparator;
    private JTabbedPane tabs;
    private TaxesChooser taxChooser;
    private JLabel taxPrice;
    private JLabel taxPriceLabel;
    private JLabel taxRateLabel;
    private JLabel title;
    private GradientPanel titlePanel;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>

    @Override
    public Integer getModificationIndex() {
        return modificationIndex;
    }

    @Override
    public void setModificationIndex(Integer modificationIndex) {
        this.modificationIndex = modificationIndex;
    }

    /**
     * Gets the selected customer's name.
     *
     * @return String name.
     */
    @Override
    public String getCustomerName() {
        final Customer customer = customerChooser.getCustomer();
        if (customer == null) {
            return "";
        }
        return customer.getName();
    }

    /**
     * The customer name, address and VAT number come from the chooser, so these setters ignore
     * their arguments.
     */
    @Override
    public void setCustomerName(String name) {
    }

    /**
     * Gets the selected customer's address.
     *
     * @return String address.
     */
    @Override
    public String getCustomerAddress() {
        final Customer customer = customerChooser.getCustomer();
        if (customer == null) {
            return "";
        }
        return customer.getAddress();
    }

    @Override
    public void setCustomerAddress(String address) {
    }

    /**
     * Gets the selected customer's VAT number.
     *
     * @return String VAT number.
     */
    @Override
    public String getCustomerVatNumber() {
        final Customer customer = customerChooser.getCustomer();
        if (customer == null) {
            return "";
        }
        return customer.getVatNumber();
    }

    @Override
    public void setCustomerVatNumber(String vatNumber) {
    }

    /**
     * The stored flag is reported only under the Hungarian locale; in any other locale this
     * returns false.
     */
    @Override
    public boolean isCashAccounting() {
        return cashAccounting && Language.HU.equals(Language.getDefaultLocale());
    }

    /**
     * Decides to use cash accounting or not.
     *
     * @param c true - use cash accounting.
     */
    @Override
    public void setCashAccounting(boolean c) {
        // Changes only this panel's flag; the database setting read in the constructor is not
        // written back here.
        cashAccounting = c;
    }
}
