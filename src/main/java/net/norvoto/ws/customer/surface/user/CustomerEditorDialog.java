/*
 * Builds and drives a Swing form for creating or editing one customer: an address list, category,
 * VAT number, discount, domestic and taxpayer toggles, a free-form data table, notes and
 * attachments. setCustomer pushes a Customer into the child editors, and the CustomerInterface
 * getters read them back. store builds a new Customer from those getters, saves it through the
 * database entity handler, and then saves the attachments under the id that save assigned.
 * Listeners react to edits: under the Hungarian default locale they derive the status toggles from
 * address names, countries and the VAT number, and a valid VAT number can start a background
 * lookup through the shared static taxpayer data provider. action runs the validation chain when
 * the surrounding dialog is confirmed or cancelled, and initialize and deinitialize pass lifecycle
 * calls down to the four child editors.
 */
package net.norvoto.ws.customer.surface.user;

import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.Country;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.database.CustomerEntityHandler;
import net.norvoto.ws.customer.logic.CustomerChecker;
import net.norvoto.ws.customer.logic.CustomerConfiguration;
import net.norvoto.ws.customer.logic.CustomerTools;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerInterface;
import net.norvoto.ws.customer.structure.TaxpayerDataProvider;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.module.category.CategoryChooser;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.units.DiscountRateEditor;

/**
 * Panel content for the customer editor dialog. It serves as its own CustomerInterface, so
 * Customer.set and the CustomerEntityHandler similarity searches read the form directly, and it
 * listens to its own data editor, attachments and VAT field.
 */
public final class CustomerEditorDialog extends DialogPanel implements CustomerInterface, Initializer, ActionListener, KeyListener {

    /**
     * serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * localized resources.
     */
    private static final ResourceBundle bundle = CustomerBundle.getResource();
    /**
     * customer id. (null if it's a new customer)
     */
    private Integer id;
    /**
     * <b>true</b>, if the structure of the data editor is changed.
     */
    private boolean dataStructureChanged = false;
    /**
     * if it's not null, then the address can be filled in from the VAT
     * number.
     */
    private static TaxpayerDataProvider taxpayerDataProvider;
    /**
     * if it is <b>true</b>, the data protection statement may be printed
     * after storing the customer.
     */
    private boolean dataStatementEnabled = true;
    /**
     * preloader icon to indicate the address loading process is running.
     */
    private final Icon loaderIcon = new ImageIcon(getClass().getResource("/net/norvoto/ws/customer/surface/user/preloader-16x16.gif"));
    /**
     * name of the customer when it was loaded into the editor.
     */
    private String oldName;

    /**
     * Creates new form CustomerEditorDialog
     */
    public CustomerEditorDialog() {
        // The components have to exist before the visibility and listener setup below, since every
        // following call touches the generated fields.
        initComponents();
        // The default locale decides which optional rows show. Only the Hungarian locale shows the
        // status toggles and the autofill button. The US and AE locales hide the VAT number
        // entirely, and every other branch leaves it to CustomerConfiguration.VAT_NUMBER_ENABLED.
        if (Language.HU.equals(Language.getDefaultLocale())) {
            setVatNumberVisible(CustomerConfiguration.VAT_NUMBER_ENABLED);
            // The autofill button also needs a taxpayer data provider, and
            // setStatusAndAutofillOptionsVisible reads the static provider now.
            // setTaxpayerDataProvider therefore has to be called before this constructor runs for
            // the button to appear.
            setStatusAndAutofillOptionsVisible(true);
        } else if (Language.GB.equals(Language.getDefaultLocale())
                || Language.IE.equals(Language.getDefaultLocale())) {
            setVatNumberVisible(CustomerConfiguration.VAT_NUMBER_ENABLED);
            setStatusAndAutofillOptionsVisible(false);
        } else if (Language.US.equals(Language.getDefaultLocale())) {
            setVatNumberVisible(false);
            setStatusAndAutofillOptionsVisible(false);
        } else if (Language.SR.equals(Language.getDefaultLocale())
                || Language.CA.equals(Language.getDefaultLocale())
                || Language.AU.equals(Language.getDefaultLocale())
                || Language.IN.equals(Language.getDefaultLocale())) {
            setVatNumberVisible(CustomerConfiguration.VAT_NUMBER_ENABLED);
            setStatusAndAutofillOptionsVisible(false);

        } else if (Language.ZA.equals(Language.getDefaultLocale())) {
            setVatNumberVisible(CustomerConfiguration.VAT_NUMBER_ENABLED);
            setStatusAndAutofillOptionsVisible(false);
        } else if (Language.AE.equals(Language.getDefaultLocale())) {
            setVatNumberVisible(false);
            setStatusAndAutofillOptionsVisible(false);
        } else {
            setVatNumberVisible(CustomerConfiguration.VAT_NUMBER_ENABLED);
            setStatusAndAutofillOptionsVisible(false);
        }
        // The category and discount rows depend on configuration flags alone, whatever the locale.
        setCategoryVisible(CustomerConfiguration.CATEGORY_ENABLED);
        setDiscountVisible(CustomerConfiguration.DISCOUNT_ENABLED);
        /*
         * capture focus gained event and focus a child component in the
         * editor.
         */
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // The opposite component is the one that just lost focus, and it decides which
                // child receives focus next. Entering the panel after the category chooser lands
                // on the VAT field, after the discount editor on the data editor, after the VAT
                // field on the discount editor, and after the data editor on the tabs.
                Component c = e.getOppositeComponent();
                // A null opposite means focus came from no component in this application, so
                // nothing is redirected.
                if (c == null) {
                    return;
                }
                // Each check also matches descendants through their focus cycle root ancestor, so
                // a focused inner field of a composite editor counts as that editor.
                if (c == categoryChooser || c.getFocusCycleRootAncestor() == categoryChooser) {
                    vatNumber.requestFocusInWindow();
                } else if (c == discountRateEditor || c.getFocusCycleRootAncestor() == discountRateEditor) {
                    dataEditor.requestFocusInWindow();
                } else if (c == vatNumber || c.getFocusCycleRootAncestor() == vatNumber) {
                    discountRateEditor.requestFocusInWindow();
                } else if (c == dataEditor || c.getFocusCycleRootAncestor() == dataEditor) {
                    tabs.requestFocusInWindow();
                } else if (c == notes || c.getFocusCycleRootAncestor() == notes) {
                    // Leaving the notes moves focus up out of this panel, which initComponents
                    // marks as a focus cycle root.
                    transferFocusUpCycle();
                }
            }
        });
        // The category and attachment editors are bound to their tables here. The customer data
        // editor starts editable, in two columns, under its own key, with an empty CUSTOMER table.
        categoryChooser.setTableName("CUSTOMER_CATEGORY");
        dataEditor.setEditable(true);
        dataEditor.setColumnCount(2);
        dataEditor.setKey("customer.data.editor");
        dataEditor.setData(new DataTable("CUSTOMER"));
        attachements.setTableName("CUSTOMER_ATTACHEMENT");
        // This default zip name is replaced by an id-based one when setCustomer loads a stored
        // customer.
        attachements.setZipFileName(bundle.getString("CUSTOMER_ATTACHEMENT"));
        // Attachment actions come back to actionPerformed, which recounts them for the tab title.
        attachements.addActionListener(this);
        notes.setKey("customer.editor.notes");
        notes.setDefaultLineWrap(true);
        // Notes are capped at the length the Customer structure defines.
        notes.setMaxLength(Customer.NOTES_LENGTH);
        // Data editor actions reach actionPerformed, which sets dataStructureChanged.
        dataEditor.getActionListenerSet().addActionListener(this);
        // Notes edits refresh the tab title, Enter in the VAT field moves focus on, and changes to
        // address names, address countries and VAT text feed the automatic status and autofill
        // logic.
        notes.getTextArea().getDocument().addDocumentListener(new NotesListener());
        vatNumber.addKeyListener(this);
        addressListEditor.addNameListener(new NameListener());
        addressListEditor.addCountryListener(new CountryListener());
        vatNumber.getDocument().addDocumentListener(new VatNumberListener());
    }

    /**
     * Shows or hides the category label and chooser together.
     */
    private void setCategoryVisible(boolean visible) {
        categoryLabel.setVisible(visible);
        categoryChooser.setVisible(visible);
    }

    /**
     * Allows to set whether the data protection statement may be printed
     * after storing the customer.
     *
     * @param b
     */
    public void setDataStatementEnabled(boolean b) {
        // store checks this flag together with the customer.editor.printProtectionStatement
        // database setting, and both must be true for the statement to print.
        this.dataStatementEnabled = b;
    }

    /**
     * Guesses the domestic and taxpayer status from address names under the Hungarian locale. The
     * invoice address is checked before the central one, and the first name that
     * CustomerTools.isHungarianBusiness accepts selects both domestic and taxpayer. Once any
     * status toggle is selected it does nothing, so a status already chosen by the user or loaded
     * with the customer is not overwritten here.
     */
    private class NameListener implements DocumentListener {

        private void updateDocument() {
            if (!Language.HU.equals(Language.getDefaultLocale())) {
                return;
            }
            if (isStatusSet()) {
                return;
            }
            Set<Address> addresses = addressListEditor.getAddresses();
            for (Address address : addresses) {
                if (address.type == AddressType.INVOICE_ADDRESS) {
                    if (CustomerTools.isHungarianBusiness(address.addressName)) {
                        domestic.setSelected(true);
                        taxpayer.setSelected(true);
                        return;
                    }
                }
            }
            // This falls back to the central address only when no invoice address name qualified.
            for (Address address : addresses) {
                if (address.type == AddressType.CENTRAL_ADDRESS) {
                    if (CustomerTools.isHungarianBusiness(address.addressName)) {
                        domestic.setSelected(true);
                        taxpayer.setSelected(true);
                        return;
                    }
                }
            }
        }

        /**
         * Insert, remove and attribute changes all run the same check.
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            updateDocument();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateDocument();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateDocument();
        }
    }

    /**
     * True when any of the four toggles is selected. After setCustomer clears both button groups
     * it stays false until a status is chosen or derived.
     */
    private boolean isStatusSet() {
        return domestic.isSelected() || nonDomestic.isSelected()
                || taxpayer.isSelected() || nonTaxpayer.isSelected();
    }

    /**
     * Derives domestic or foreign status from the country code under the Hungarian locale. It
     * prefers the invoice address, falls back to the central one, and skips addresses with no
     * country. Unlike NameListener it ignores isStatusSet and overwrites the domestic pair: an
     * invoice country of DE selects nonDomestic even when the central address says HU. The
     * taxpayer pair is not touched here.
     */
    private class CountryListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!Language.HU.equals(Language.getDefaultLocale())) {
                return;
            }
            Set<Address> addresses = addressListEditor.getAddresses();
            for (Address address : addresses) {
                if (address.getType() == AddressType.INVOICE_ADDRESS) {
                    if (!StringUtils.isNullOrEmpty(address.country)) {
                        if (address.country.equals("HU")) {
                            domestic.setSelected(true);
                        } else {
                            nonDomestic.setSelected(true);
                        }
                        return;
                    }
                }
            }
            for (Address address : addresses) {
                if (address.getType() == AddressType.CENTRAL_ADDRESS) {
                    if (!StringUtils.isNullOrEmpty(address.country)) {
                        if (address.country.equals("HU")) {
                            domestic.setSelected(true);
                        } else {
                            nonDomestic.setSelected(true);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Normalises the VAT field text. Under the Hungarian locale, a valid Hungarian VAT number
     * selects domestic and taxpayer when no status is set yet, and it starts a non-forced taxpayer
     * lookup.
     */
    private class VatNumberListener implements DocumentListener {

        private void updateDocument() {
            // The rewrite is posted to the event queue because a Swing document may not be changed
            // from inside its own listener notification. The listener removes itself during
            // setText so the rewrite does not trigger itself again.
            SwingUtilities.invokeLater(() -> {
                vatNumber.getDocument().removeDocumentListener(this);
                int caret = vatNumber.getCaretPosition();
                String vat = vatNumber.getText();
                vat = CustomerTools.filterVatNumber(vat);
                vatNumber.setText(vat);
                // The caret keeps its place but is clamped to the new length. For example, a caret
                // at 12 in text that filters down to 10 characters ends at 10.
                vatNumber.setCaretPosition(Math.min(vat.length(), caret));
                vatNumber.getDocument().addDocumentListener(this);
            });

            // This part runs at once on the unfiltered text, before the posted rewrite has
            // happened.
            if (!Language.HU.equals(Language.getDefaultLocale())) {
                return;
            }
            if (CustomerTools.isHungarianVatNumberValid(vatNumber.getText())) {
                if (!isStatusSet()) {
                    domestic.setSelected(true);
                    taxpayer.setSelected(true);
                }
                // The lookup is non-forced, so fillTaxpayer skips it when the addresses are
                // already filled or the application is not activated.
                fillTaxpayer(false);
            }
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateDocument();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateDocument();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateDocument();
        }
    }

    /**
     * Does nothing without a provider. Otherwise it passes on the filtered VAT number from
     * getVatNumber.
     */
    private void fillTaxpayer(boolean forced) {
        if (taxpayerDataProvider != null) {
            fillTaxpayer(getVatNumber(), forced);
        }
    }

    /**
     * Runs one provider lookup on a new thread. A forced call, from the autofill button, bypasses
     * both guards and passes forced on to the provider and to addressListEditor.setAddress. A
     * non-forced call, from VAT typing, runs only when the address list is not yet filled and the
     * application is activated. Each VAT edit that passes the guards starts its own thread.
     */
    private void fillTaxpayer(String vatNumber, boolean forced) {
        if (!forced && addressListEditor.isFilled()) {
            return;
        }
        if (!forced && !Configuration.getInstance().isApplicationActivated()) {
            return;
        }
        // The provider call runs off the event thread so a slow lookup does not freeze the dialog;
        // the icon and address updates are posted back with invokeLater.
        Thread thread = new Thread(() -> {
            try {
                // The preloader icon stays for the whole lookup and is removed in finally, so it
                // also clears after a null result or an exception.
                SwingUtilities.invokeLater(() -> loader.setIcon(loaderIcon));
                Address address = taxpayerDataProvider.getTaxpayerData(vatNumber, forced);
                // A null address from the provider leaves the editor as it is.
                if (address != null) {
                    SwingUtilities.invokeLater(() -> addressListEditor.setAddress(address, forced));
                }
            } catch (Exception e) {
                // Failures are only logged, and the user sees no message.
                Log.error("Fill taxpayer thread.", e);
            } finally {
                SwingUtilities.invokeLater(() -> loader.setIcon(null));
            }
        });
        thread.start();
    }

    /**
     * Keeps the notes tab title in step with whether the notes text is empty.
     */
    private class NotesListener implements DocumentListener {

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
    }

    /**
     * Sets the locale to pass to the address editor. The locale is used to open
     * the correct formatted address.
     *
     * @param locale
     */
    public void setLocale(ExtendedLocale locale) {
        // This is an overload taking ExtendedLocale, not an override of Component.setLocale, and
        // it affects only the address list editor.
        addressListEditor.setLanguage(locale);
    }

    private void setVatNumberVisible(boolean visible) {
        vatNumber.setVisible(visible);
        vatNumberLabel.setVisible(visible);
    }

    private void setDiscountVisible(boolean visible) {
        discountRateEditor.setVisible(visible);
        discountLabel.setVisible(visible);
    }

    /**
     * The status label and toggle panel follow the flag alone. The autofill button also needs a
     * provider to be present at the time of this call.
     */
    private void setStatusAndAutofillOptionsVisible(boolean visible) {
        statusLabel.setVisible(visible);
        domesticTaxpayerPanel.setVisible(visible);
        autoFill.setVisible(visible && (taxpayerDataProvider != null));
    }

    public void clear() {
        // Resets the fields by loading a blank Customer through setCustomer.
        setCustomer(new Customer());
    }

    /**
     * Validates the form when the dialog is closed, and returning false keeps the dialog open. On
     * OK the checks run in a fixed order and the first failure stops the chain: central address
     * present, name change warning, the Hungarian VAT and status checks, required data fields, the
     * optional empty-VAT notice, Hungarian postcodes, and, for new customers, the duplicate
     * searches. Cancelling an existing customer always closes, while cancelling a new one defers
     * to CancelCheck.check.
     */
    public boolean action(boolean okPressed) {
        if (okPressed) {
            // The first central address found is kept for the name comparison. Without one the
            // customer cannot be saved.
            boolean hasCentralAddress = false;
            Address centralAddress = null;
            Set<Address> addresses = addressListEditor.getAddresses();
            for (Address a : addresses) {
                if (a.getType() == AddressType.CENTRAL_ADDRESS) {
                    centralAddress = a;
                    hasCentralAddress = true;
                    break;
                }
            }
            if (!hasCentralAddress) {
                Io.showInfoMessage(bundle.getString("INCORRECT_FILLING"), bundle.getString("CUSTOMER_CENTRAL_ADDRESS_MANDATORY"));
                addressListEditor.requestFocusInWindow();
                return false;
            }
            // Warns only when the feature flag is on, a name was loaded by setCustomer, and
            // StringUtils.distance between the old and new names exceeds 3. Choosing the second
            // option, BACK, keeps the dialog open.
            if (CustomerConfiguration.WARNING_BY_NAME_CHANGE && oldName != null
                    && centralAddress.getAddressName() != null) {
                if (StringUtils.distance(centralAddress.getAddressName(), oldName) > 3) {
                    if (Io.showWarningDialog(bundle.getString("CUSTOMER_EDITOR_DIALOG_TITLE"),
                            bundle.getString("NAME_CHANGE_WARGING"),
                            new String[]{bundle.getString("SAVE"), bundle.getString("BACK")}) == 1) {
                        return false;
                    }
                }
            }
            // Two Hungarian consistency checks, both using fixed Hungarian texts. One covers a
            // domestic taxpayer with a non-empty but invalid VAT number, the other a domestic
            // private person whose VAT number is valid. Answer index 1 keeps the dialog open. Any
            // other answer returns true at once, so the later checks are not run for that close.
            if (Language.HU.equals(Language.getDefaultLocale())) {
                if (domestic.isSelected() && taxpayer.isSelected()
                        && !StringUtils.isNullOrEmpty(vatNumber.getText())
                        && !CustomerTools.isHungarianVatNumberValid(vatNumber.getText())) {
                    if (Io.showErrorDialog(bundle.getString("INCORRECT_FILLING"),
                            "A beírt adószám hibás.", new String[]{"Kilépek", "Javítom"}) == 1) {
                        vatNumber.requestFocusInWindow();
                        return false;
                    }
                    return true;
                }
                if (domestic.isSelected() && !taxpayer.isSelected()
                        && CustomerTools.isHungarianVatNumberValid(vatNumber.getText())) {
                    if (Io.showErrorDialog(bundle.getString("INCORRECT_FILLING"),
                            "<html>Az ügyfél az érvényes adószám ellenére<br>adóalany helyett magánszemélynek van jelölve.</html>",
                            new String[]{"Kilépek", "Javítom"}) == 1) {
                        return false;
                    }
                    return true;
                }
            }
            // Which columns are required comes from the data editor. Focus moves there so the
            // missing fields can be filled.
            if (!dataEditor.checkRequiredFields()) {
                Io.showInfoMessage(bundle.getString("INCORRECT_FILLING"), bundle.getString("CUSTOMER_FILL_MANDATORY_DATA_FIELDS"));
                dataEditor.requestFocusInWindow();
                return false;
            }
            // This optional notice is controlled by the customer.editor.notifyByEmptyVat user
            // setting, and the CheckDialog gets the same key. Declining the SuperDialog returns
            // focus to the VAT field. The finally block deinitializes the check dialog however it
            // closes, including on an exception.
            if (vatNumber.getText().trim().isEmpty() && Settings.getInstance().get("customer.editor.notifyByEmptyVat", false)) {
                CheckDialog d = new CheckDialog();
                try {
                    d.setPreferredSize(new Dimension(400, 100));
                    d.setMinimumSize(new Dimension(400, 100));
                    d.setKey("customer.editor.notifyByEmptyVat");
                    d.setIcon(Customer.getIcon(32));
                    d.setTitle(bundle.getString("CUSTOMER_VAT_NUMBER"));
                    d.setText(bundle.getString("CUSTOMER_WARNING_EMPTY_VAT"));
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    sd.setConditionalContinuation();
                    if (!sd.showDialog()) {
                        vatNumber.requestFocusInWindow();
                        return false;
                    }
                } finally {
                    d.deinitialize();
                }
            }
            // Every address with no country or a HU country, in any case, must pass
            // CustomerChecker.checkPostcode, and foreign addresses are skipped. The first failing
            // address is selected in the address editor before the error is shown.
            if (Language.getDefaultLocale() == Language.HU) {
                for (Address a : addresses) {
                    if (!(StringUtils.isNullOrEmpty(a.country) || a.country.equalsIgnoreCase("HU"))) {
                        continue;
                    }
                    if (!CustomerChecker.checkPostcode(a.city.postcode)) {
                        addressListEditor.selectAddress(a.getType());
                        Io.showErrorMessage(bundle.getString("CUSTOMER_POSTCODE_ZIP"), bundle.getString("WRONG_POSTCODE_WARNING"));
                        return false;
                    }
                }
            }
            // The duplicate searches run only for new customers, which have no id.
            if (id == null) {
                // findSimilar runs whatever the setting is. The setting, true by default, only
                // decides whether a match is reported.
                Customer similarCustomer = CustomerEntityHandler.findSimilar(this);
                if (similarCustomer != null && Settings.getInstance().get("customer.editor.notifySimilar", true)) {
                    int answer = Io.showInfoDialog(bundle.getString("CUSTOMER"),
                            bundle.getString("CUSTOMER_ALREADY_EXISTS_WITH_EXACT_ADDRESS_WARN"),
                            new Object[]{bundle.getString("BACK"),
                                bundle.getString("SAVE_AS_NEW"),
                                bundle.getString("LOAD_EXISTING")});

                    // The answers follow the option order. 0 (BACK) keeps editing. 1 (SAVE_AS_NEW)
                    // accepts at once and skips the VAT duplicate search below. 2 (LOAD_EXISTING)
                    // loads the similar customer into the form, refreshes the dialog and keeps it
                    // open. Any other answer, such as closing the message, falls through to the
                    // next check.
                    switch (answer) {
                        case 0:
                            return false;
                        case 1:
                            return true;
                        case 2:
                            setCustomer(similarCustomer);
                            dialog.updateDialog();
                            return false;
                    }
                }
                // The VAT-based search reports every match regardless of settings. Its answers
                // work as in the address search above.
                similarCustomer = CustomerEntityHandler.findSimilarVat(this);
                if (similarCustomer != null) {
                    int answer = Io.showInfoDialog(bundle.getString("CUSTOMER"),
                            bundle.getString("EXISTING_CUSTOMER"),
                            new Object[]{bundle.getString("BACK"),
                                bundle.getString("SAVE_AS_NEW"),
                                bundle.getString("LOAD_EXISTING")});
                    switch (answer) {
                        case 0:
                            return false;
                        case 1:
                            return true;
                        case 2:
                            setCustomer(similarCustomer);
                            dialog.updateDialog();
                            return false;
                    }
                }
            }
            return true;
        } else if (id != null) {
            return true;
        }
        // For an unsaved new customer, CancelCheck.check decides whether to discard.
        return CancelCheck.check();
    }

    public AddressListEditor getAddressListEditor() {
        return addressListEditor;
    }

    /**
     * Appends the id for stored customers. With id 42 the title is the
     * CUSTOMER_EDITOR_DIALOG_TITLE text, then " (", the CUSTOMER_ID text and ": 42)".
     */
    public String getTitle() {
        StringBuilder b = new StringBuilder();
        b.append(bundle.getString("CUSTOMER_EDITOR_DIALOG_TITLE"));
        if (id != null) {
            b.append(" (").append(bundle.getString("CUSTOMER_ID")).append(": ").append(id).append(")");
        }
        return b.toString();
    }

    public Icon getLogo() {
        return Customer.getIcon(32);
    }

    /**
     * id is also written by setCustomer and store. Null marks a new customer for action, getTitle
     * and the attachment setup.
     */
    @Override
    public synchronized void setId(Integer i) {
        this.id = i;
    }

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * Passes the lifecycle call to the four child editors, and deinitialize mirrors it in the same
     * order.
     */
    @Override
    public void initialize() {
        dataEditor.initialize();
        addressListEditor.initialize();
        attachements.initialize();
        notes.initialize();
    }

    @Override
    public boolean requestFocusInWindow() {
        return addressListEditor.requestFocusInWindow();
    }

    @Override
    public void deinitialize() {
        dataEditor.deinitialize();
        addressListEditor.deinitialize();
        attachements.deinitialize();
        notes.deinitialize();
    }

    @Override
    public void setNotes(String s) {
        // The notes tab title is also refreshed directly after the text is set.
        notes.setText(s);
        updateNotesTabTitle();
    }

    @Override
    public String getNotes() {
        return notes.getText();
    }

    /**
     * Sets the data to the customer editor. The method accepts <b>null</b> as
     * an empty data provider.
     *
     * @param c
     */
    public void setCustomer(Customer c) {
        if (c != null) {
            setId(c.getId());
            setCategory(c.getCategory());
            setDiscountRate(c.getDiscountRate());
            domesticGroup.clearSelection();
            taxpayerGroup.clearSelection();
            setAddresses(c.getAddresses());
            // oldName is captured here for the name change warning in action.
            oldName = c.getName();
            setDomestic(c.isDomestic());
            setTaxpayer(c.isTaxpayer());
            setVatNumber(c.getVatNumber());
            setData(c.getData());
            setNotes(c.getNotes());
            // Attachments are reset on every load. A stored customer gets an id-based zip name
            // from the CUSTOMER_ATTACHED_FILES pattern and has its attachments loaded, while a new
            // one keeps the default name.
            attachements.clear();
            if (id != null) {
                attachements.setZipFileName(MessageFormat.format(
                        CustomerBundle.getString("CUSTOMER_ATTACHED_FILES"), id));
                attachements.setObjectId(id);
                attachements.load();
            } else {
                attachements.setZipFileName(bundle.getString("CUSTOMER_ATTACHEMENT"));
            }
            updateAttachementsTabTitle();
        } else {
            // A null customer goes through clear, which comes back here with a blank, non-null
            // Customer.
            clear();
        }
    }

    @Override
    public Addresses getAddresses() {
        // Each call returns a new Addresses wrapper around the editor's current set.
        Addresses a = new Addresses();
        a.setAddresses(addressListEditor.getAddresses());
        return a;
    }

    @Override
    public void setAddresses(Addresses addresses) {
        // A null argument leaves the current addresses in the editor unchanged.
        if (addresses != null) {
            addressListEditor.setAddresses(addresses.getAddresses());
        }
    }

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    @Override
    public void setData(DataTable data) {
        // A null table becomes an empty CUSTOMER table. Any other table is wrapped in a new
        // DataTable built from it, so the editor never holds the caller's instance.
        if (data == null) {
            data = new DataTable("CUSTOMER");
        } else {
            data = new DataTable(data);
        }
        dataEditor.setData(data);
    }

    @Override
    public Category getCategory() {
        return categoryChooser.getCategory();
    }

    @Override
    public void setCategory(Category c) {
        categoryChooser.setCategory(c);
    }

    /**
     * Creates a customer from the editor values and stores it in the database.
     *
     * @return customer object represented by the editor components
     */
    public Customer store() {
        // The customer is built from this editor through CustomerInterface and saved. Only then
        // are the attachments stored, because they need the id the save assigned. That id is kept
        // so getId, the title and action treat the customer as stored.
        Customer c = new Customer();
        c.set(this);
        Database.getInstance().getEntityHandler().store(c);
        attachements.store(c.getId());
        this.setId(c.getId());
        // The data protection statement prints only when both dataStatementEnabled and the
        // database setting are true. It is deferred to the event queue and built from a fresh
        // Customer read from the editor, which by then carries the new id.
        if (dataStatementEnabled && Database.getInstance().getSettings().get("customer.editor.printProtectionStatement", false)) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Customer customer = new Customer();
                    customer.set(CustomerEditorDialog.this);
                    Customer.printDataProtectionStatement(customer);
                }
            });
        }
        return c;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Data editor actions mark the data structure as changed, and attachment actions refresh
        // the attachment tab count. Neither setCustomer nor clear resets the flag.
        if (e.getSource() == dataEditor) {
            dataStructureChanged = true;
        } else if (e.getSource() == attachements) {
            updateAttachementsTabTitle();
        }
    }

    /**
     * Returns <b>true</b>, if the structure of the data editor is changed.
     *
     * @return
     */
    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }

    @Override
    public BigDecimal getDiscountRate() {
        // The editor shows the rate with the opposite sign: an editor value of 10 is returned as
        // -10, and null stays null.
        BigDecimal discountRate = discountRateEditor.getDiscountRate();
        return discountRate == null ? null : discountRate.negate();
    }

    @Override
    public void setDiscountRate(BigDecimal discountRate) {
        // This is the inverse of getDiscountRate, so a stored -10 appears as 10 in the editor.
        discountRateEditor.setDiscountRate(discountRate == null ? null : discountRate.negate());
    }

    @Override
    public String getVatNumber() {
        // Returns the filtered form, so callers get the normalised number even before the posted
        // rewrite in VatNumberListener has run.
        return CustomerTools.filterVatNumber(vatNumber.getText());
    }

    @Override
    public void setVatNumber(String vatNumber) {
        // Sets the raw text. VatNumberListener then filters it and may start a lookup.
        this.vatNumber.setText(vatNumber);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
        Object source = e.getSource();
        // Enter released in the VAT field moves focus to the next component. Other keys and
        // sources are ignored.
        if (source == vatNumber && e.getKeyCode() == KeyEvent.VK_ENTER) {
            vatNumber.transferFocus();
        }
    }

    @Override
    public Boolean isTaxpayer() {
        // Three states: true for taxpayer, false for private person, and null when neither toggle
        // is selected, as right after setCustomer clears the group.
        if (taxpayer.isSelected()) {
            return true;
        }
        if (nonTaxpayer.isSelected()) {
            return false;
        }
        return null;
    }

    @Override
    public void setTaxpayer(Boolean taxpayer) {
        // Null leaves the current selection untouched, so a status derived by the listeners
        // survives.
        if (taxpayer != null) {
            this.taxpayer.setSelected(taxpayer);
            this.nonTaxpayer.setSelected(!taxpayer);
        }
    }

    @Override
    public Boolean isDomestic() {
        // Three states, as in isTaxpayer: null when neither domestic toggle is selected.
        if (domestic.isSelected()) {
            return true;
        }
        if (nonDomestic.isSelected()) {
            return false;
        }
        return null;
    }

    @Override
    public void setDomestic(Boolean domestic) {
        // Null leaves the current selection untouched, as in setTaxpayer.
        if (domestic != null) {
            this.domestic.setSelected(domestic);
            this.nonDomestic.setSelected(!domestic);
        }
    }

    private void updateNotesTabTitle() {
        // Adds "(!)" to the tab title when notes exist. Null or empty text shows the plain title.
        String s = notes.getText();
        Tools.updateTab(tabs, notes, s == null || s.isEmpty()
                ? bundle.getString("CUSTOMER_NOTES")
                : bundle.getString("CUSTOMER_NOTES") + " (!) ");
    }

    private void updateAttachementsTabTitle() {
        // Shows the attachment count in the tab. With 3 attachments the title is the
        // CUSTOMER_ATTACHEMENTS text followed by " (3) ", and with 0 it is the text alone.
        int n = attachements.getAttachementCount();
        Tools.updateTab(tabs, attachements, n == 0
                ? bundle.getString("CUSTOMER_ATTACHEMENTS")
                : bundle.getString("CUSTOMER_ATTACHEMENTS") + " (" + n + ") ");
    }

    /**
     * Sets the taxpayer data provider. If it's not null, then it is used to
     * fill in the address from the VAT number.
     *
     * @param taxpayerDataProvider
     */
    public static void setTaxpayerDataProvider(TaxpayerDataProvider taxpayerDataProvider) {
        // The provider is static and shared by every editor. The constructor reads it to set the
        // autofill button's visibility, and each lookup reads it again.
        CustomerEditorDialog.taxpayerDataProvider = taxpayerDataProvider;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The two button groups make domestic and nonDomestic, and taxpayer and nonTaxpayer, each
        // a mutually exclusive pair.
        domesticGroup = new ButtonGroup();
        taxpayerGroup = new ButtonGroup();
        addressListEditor = new AddressListEditor();
        categoryChooser = new CategoryChooser();
        categoryLabel = new JLabel();
        vatNumberLabel = new JLabel();
        vatNumber = new JTextField();
        discountLabel = new JLabel();
        discountRateEditor = new DiscountRateEditor();
        dataEditor = new DataEditor();
        tabs = new JTabbedPane();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        domesticTaxpayerPanel = new JPanel();
        domestic = new JToggleButton();
        nonDomestic = new JToggleButton();
        taxpayer = new JToggleButton();
        nonTaxpayer = new JToggleButton();
        statusLabel = new JLabel();
        loader = new JLabel();
        autoFill = new JButton();

        // The panel is its own focus cycle root, which the constructor's focus listener and
        // transferFocusUpCycle rely on.
        setFocusCycleRoot(true);
        setMinimumSize(new Dimension(970, 600));
        setName(""); // NOI18N
        setPreferredSize(new Dimension(970, 600));
        setLayout(new GridBagLayout());

        // Row 0 is the address list editor across all seven grid columns.
        addressListEditor.setNextFocusableComponent(vatNumber);
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(addressListEditor, gridBagConstraints);

        // Row 1 holds the category label and chooser.
        categoryChooser.setMinimumSize(new Dimension(300, 30));
        categoryChooser.setPreferredSize(new Dimension(300, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(categoryChooser, gridBagConstraints);

        categoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        categoryLabel.setText(bundle.getString("CUSTOMER_CATEGORY") + ":"); // NOI18N
        categoryLabel.setMaximumSize(new Dimension(140, 27));
        categoryLabel.setMinimumSize(new Dimension(140, 27));
        categoryLabel.setPreferredSize(new Dimension(140, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(categoryLabel, gridBagConstraints);

        // A local bundle loaded by path shadows the static bundle for the labels below.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/customer/Bundle"); // NOI18N
        vatNumberLabel.setText(bundle.getString("CUSTOMER_VAT_NUMBER") + ":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // Row 2 holds the VAT label and field, the loader icon, the autofill button, and the
        // discount label and editor.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(vatNumberLabel, gridBagConstraints);

        vatNumber.setMinimumSize(new Dimension(160, 27));
        vatNumber.setPreferredSize(new Dimension(160, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(vatNumber, gridBagConstraints);

        discountLabel.setText(bundle.getString("CUSTOMER_DISCOUNT") + ":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(discountLabel, gridBagConstraints);

        discountRateEditor.setMinimumSize(new Dimension(120, 30));
        discountRateEditor.setPreferredSize(new Dimension(120, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(discountRateEditor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // Row 4 is the data editor, the only component with vertical weight, so it takes the extra
        // height when the panel grows.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(dataEditor, gridBagConstraints);

        tabs.setMinimumSize(new Dimension(0, 180));
        tabs.setPreferredSize(new Dimension(0, 180));
        // The tabs hold the notes and attachment editors, whose titles updateNotesTabTitle and
        // updateAttachementsTabTitle rewrite.
        tabs.addTab(bundle.getString("CUSTOMER_NOTES"), TangoIcon.get("apps/accessories-text-editor", 22), notes); // NOI18N
        tabs.addTab(bundle.getString("CUSTOMER_ATTACHEMENTS"), Attachement.getIcon(22), attachements); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

        domesticTaxpayerPanel.setBorder(null);
        domesticTaxpayerPanel.setLayout(new GridBagLayout());

        // The status toggles sit in row 3. Only nonDomestic has a handler, which may ask for a
        // country.
        domesticGroup.add(domestic);
        domestic.setText("Belföldi"); // NOI18N
        domesticTaxpayerPanel.add(domestic, new GridBagConstraints());

        domesticGroup.add(nonDomestic);
        nonDomestic.setText("Külföldi"); // NOI18N
        nonDomestic.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                nonDomesticActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        domesticTaxpayerPanel.add(nonDomestic, gridBagConstraints);

        taxpayerGroup.add(taxpayer);
        taxpayer.setText("Adóalany"); // NOI18N
        domesticTaxpayerPanel.add(taxpayer, new GridBagConstraints());

        taxpayerGroup.add(nonTaxpayer);
        nonTaxpayer.setText("Magánszemély"); // NOI18N
        domesticTaxpayerPanel.add(nonTaxpayer, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(domesticTaxpayerPanel, gridBagConstraints);

        statusLabel.setText("Státusz:"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(statusLabel, gridBagConstraints);

        // A fixed 18 by 18 slot for the preloader icon, so showing and clearing the icon keeps the
        // same size.
        loader.setMaximumSize(new Dimension(18, 18));
        loader.setMinimumSize(new Dimension(18, 18));
        loader.setPreferredSize(new Dimension(18, 18));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(loader, gridBagConstraints);

        autoFill.setText("Automatikus kitöltés"); // NOI18N
        autoFill.setToolTipText("Cégadatok automatikus kitöltése"); // NOI18N
        // The autofill button starts a forced lookup through autoFillActionPerformed.
        autoFill.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                autoFillActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(0, 0, 5, 20);
        add(autoFill, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void autoFillActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoFillActionPerformed
        // A forced lookup bypasses the filled-address and activation checks.
        fillTaxpayer(true);
    }//GEN-LAST:event_autoFillActionPerformed

    private void nonDomesticActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nonDomesticActionPerformed
        // Runs on each click of nonDomestic.
        selectCountry();
    }//GEN-LAST:event_nonDomesticActionPerformed

    /**
     * When nonDomestic is selected and a central address exists without a country, asks for one in
     * a CountrySelector dialog and writes its code back with a forced setAddress. Cancelling the
     * dialog or choosing no country leaves the address as it is, and these are the only cases that
     * return false.
     */
    private boolean selectCountry() {
        if (nonDomestic.isSelected()) {
            Address centralAddress = addressListEditor.getAddress(AddressType.CENTRAL_ADDRESS);
            if (centralAddress == null) {
                return true;
            }
            if (StringUtils.isNullOrEmpty(centralAddress.country)) {
                CountrySelector selector = new CountrySelector();
                SuperDialog sd = new SuperDialog(selector);
                if (!sd.showDialog()) {
                    return false;
                }
                Country selectedCountry = selector.getSelectedCountry();
                if (selectedCountry == null) {
                    return false;
                }
                centralAddress.country = selectedCountry.code;
                addressListEditor.setAddress(centralAddress, true);
            }
        }
        return true;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private AddressListEditor addressListEditor;
    private AttachementEditor attachements;
    private JButton autoFill;
    private CategoryChooser categoryChooser;
    private JLabel categoryLabel;
    private DataEditor dataEditor;
    private JLabel discountLabel;
    private DiscountRateEditor discountRateEditor;
    /**
     * Selected together with taxpayer by the Hungarian name and VAT listeners, and set by
     * CountryListener from the country code.
     */
    private JToggleButton domestic;
    private ButtonGroup domesticGroup;
    private JPanel domesticTaxpayerPanel;
    /**
     * Shows the preloader icon while a taxpayer lookup runs, and has no icon otherwise.
     */
    private JLabel loader;
    private JToggleButton nonDomestic;
    private JToggleButton nonTaxpayer;
    private NotesEditor notes;
    private JLabel statusLabel;
    /**
     * Holds the notes and attachments tabs, and the focus listener sends focus here after the data
     * editor.
     */
    private JTabbedPane tabs;
    private JToggleButton taxpayer;
    private ButtonGroup taxpayerGroup;
    private JTextField vatNumber;
    private JLabel vatNumberLabel;
    // End of variables declaration//GEN-END:variables

}
