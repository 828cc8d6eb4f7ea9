/*
 * Shows one customer read-only in a footer tab: a left column of labelled values, a tabbed area
 * holding the data, notes and attachment editors, and a vertical toolbar of actions on the same
 * record. Callers first hand over the selected objects through setObjects, which picks a
 * CustomerInterface and stores a full Customer, then fillTab copies that record's fields into the
 * widgets through the CustomerInterface setters. initialize and deinitialize start and stop the
 * three embedded editors, and only while the customer module is active. Edits made in the data
 * editor and toolbar edits that complete are passed on through fireUpdateEvent.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.logic.CustomerConfiguration;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerInterface;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;

/**
 * The CustomerInterface setters fill widgets, and most getters return null, so this panel accepts
 * customer values but does not give them back; only getNotes and getData read from their editors.
 */
public class CustomerFootPanel1 extends AbstractFooterTab implements CustomerInterface, Initializer, ActionListener {

    /**
     * Shared customer resource bundle, used for the tab titles and most caption texts.
     */
    private static final ResourceBundle bundle = CustomerBundle.getResource();
    /**
     * Four address rows beside the central address; the constructor fills them from address1 to
     * address4 so setAddresses can index the rows by position.
     */
    private final JTextField[] addressFields = new JTextField[4];
    private final JLabel[] addressLabels = new JLabel[4];
    /**
     * Prefix of getTabTitle; setTitle can replace it.
     */
    private String title = bundle.getString("CUSTOMER");
    /**
     * Record shown by fillTab and used by the toolbar actions; null when no usable customer was
     * selected.
     */
    protected Customer customer;
    /**
     * Set only once initialize has found the customer module active, so initialize and
     * deinitialize run at most once per cycle.
     */
    private boolean initialized = false;
    private SelectableJLabel address1;
    private SelectableJLabel address2;
    private SelectableJLabel address3;
    private SelectableJLabel address4;
    private JLabel addressLabel1;
    private JLabel addressLabel2;
    private JLabel addressLabel3;
    private JLabel addressLabel4;
    private AttachementEditor attachements;
    private SelectableJLabel category;
    private JLabel categoryLabel;
    private SelectableJLabel centralAddress;
    private JLabel centralAddressLabel;
    private JButton copyToClipboard;
    private DataEditor dataEditor;
    private SelectableJLabel discount;
    private JLabel discountLabel;
    private JButton edit;
    private JButton email;
    private JLabel filler;
    private JPanel left;
    private NotesEditor notesEditor;
    private JButton openInWindow;
    private JButton print;
    private SelectableJLabel status;
    private JLabel statusLabel;
    private JTabbedPane tabs;
    private JToolBar toolBar;
    private SelectableJLabel vatNumber;
    private JLabel vatNumberLabel;

    /** Creates new form CustomerFootPanel1 */
    public CustomerFootPanel1() {
        // initComponents creates every widget, so it has to run before any of them is configured
        // or copied into the arrays below.
        initComponents();
        setCategoryVisible(CustomerConfiguration.CATEGORY_ENABLED);
        // Same order as the grid rows 3 to 6, so index 0 is the top address row.
        addressFields[0] = address1;
        addressFields[1] = address2;
        addressFields[2] = address3;
        addressFields[3] = address4;
        addressLabels[0] = addressLabel1;
        addressLabels[1] = addressLabel2;
        addressLabels[2] = addressLabel3;
        addressLabels[3] = addressLabel4;
        // Both editors are view-only here; changes go through the edit button, which opens the
        // full editor for the record.
        notesEditor.setKey("customer.footPanel.notes");
        notesEditor.setEditable(false);
        dataEditor.setEditable(false);
        dataEditor.setKey("customer.data.viewer");
        // The panel listens to both editors so actionPerformed can react to data edits and to
        // attachment adds and deletes.
        dataEditor.getActionListenerSet().addActionListener(this);
        attachements.getActionListenerSet().addActionListener(this);
        attachements.setTableName("CUSTOMER_ATTACHEMENT");
        attachements.setZipFileName(bundle.getString("CUSTOMER_ATTACHEMENTS"));

        // The taxpayer status row is shown only under the HU locale; fillTab hides it again when
        // the customer has no status text.
        if (Language.HU.equals(Language.getDefaultLocale())) {

            statusLabel.setVisible(true);
            status.setVisible(true);

        } else {

            statusLabel.setVisible(false);
            status.setVisible(false);

        }

    }

    /**
     * Switches the category caption and value together, driven by the CATEGORY_ENABLED setting in
     * the constructor.
     */
    private void setCategoryVisible(boolean visible) {

        categoryLabel.setVisible(visible);
        category.setVisible(visible);

    }

    /**
     * Resets the attachments and the email button when there is no customer to show; the other
     * value widgets keep their last text.
     */
    public void clear() {
        attachements.clear();
        attachements.setZipFileName(bundle.getString("CUSTOMER_ATTACHEMENTS"));
        ((EmailButton) email).setComponent(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Events are told apart by their source object: a data editor event is passed on as an
        // update of the record.
        if (e.getSource() == dataEditor) {

            fireUpdateEvent();

        } else if (e.getSource() == attachements) {

            // Only adds and deletes change the attachment count, so only these refresh the count
            // in the tab title.
            if (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete")) {

                updateAttachementTabTitle();

            }

        }

    }

    /**
     * Left empty because the panel takes its id from the customer record, not from this setter.
     */
    @Override
    public void setId(Integer id) {
    }

    public void initialize() {

        // Repeated calls do nothing once initialized is true.
        if (!initialized) {

            // The editors are only started when the customer module is active.
            if (Modules.getInstance().isModuleActive(CustomerModule.class)) {

                // Set before the editors are started, so initialize does not run again while they
                // start.
                initialized = true;

                setEnabled(true);

                notesEditor.initialize();
                dataEditor.initialize();
                attachements.initialize();

            } else {

                // initialized stays false here, so a later initialize call checks the module
                // again.
                setEnabled(false);

            }

        }

    }

    public void deinitialize() {

        // Stops the editors only if initialize actually started them, then allows a new
        // initialize.
        if (initialized) {

            initialized = false;

            notesEditor.deinitialize();
            dataEditor.deinitialize();
            attachements.deinitialize();

        }

    }

    private void setVatNumberVisible(boolean visible) {

        vatNumber.setVisible(visible);
        vatNumberLabel.setVisible(visible);

    }

    /**
     * Always null: the panel does not keep an id of its own.
     */
    @Override
    public Integer getId() {

        return null;

    }

    @Override
    public void setNotes(String notes) {

        // A null note is shown as empty text, so getNotes then returns what the editor holds
        // rather than null.
        notesEditor.setText(notes == null ? "" : notes);

        // Tab index 1 is the notes tab, by the order of addTab in initComponents; a note that is
        // not blank after trimming adds " (!)" to its title, so "  " leaves the plain title.
        tabs.setTitleAt(1, (notes != null && !notes.trim().isEmpty())
                ? bundle.getString("CUSTOMER_NOTES") + " (!)"
                : bundle.getString("CUSTOMER_NOTES"));
    }

    @Override
    public String getNotes() {

        return notesEditor.getText();

    }

    public void setCustomer(CustomerInterface x) {

        // A missing object or one without an id clears the selection, so showTab then hides the
        // tab and fillTab clears the panel.
        if ((x == null) || (x.getId() == null)) {

            customer = null;

        } else {

            // A full Customer is used as it is; any other CustomerInterface is only a reference to
            // one by id.
            if (x instanceof Customer) {

                customer = (Customer) x;

            } else {

                // Builds an empty Customer with the same id and lets the database entity handler
                // fill in the rest.
                customer = new Customer();
                customer.setId(x.getId());

                // The load reads from the database, so selecting a plain CustomerInterface costs a
                // database read each time.
                Database.getInstance().getEntityHandler().load(customer);

            }

        }

    }

    @Override
    public Addresses getAddresses() {

        return null;

    }

    /**
     * Hides all four address rows; setAddresses shows again only the rows it fills.
     */
    public void clearAddresses() {

        for (JLabel l : addressLabels) {

            l.setVisible(false);

        }

        for (JTextField f : addressFields) {

            f.setVisible(false);

        }

    }

    @Override
    public void setAddresses(Addresses addresses) {

        // Rows from a previous customer are hidden first, so a customer with fewer addresses shows
        // no leftover rows.
        clearAddresses();

        if (addresses != null) {

            // Emptied before the search, so a customer without a central address does not keep the
            // previous customer's text.
            centralAddress.setText("");

            for (Address addr : addresses.getAddresses()) {

                // Only the first central address is shown; the loop stops at it.
                if (addr.getType() == AddressType.CENTRAL_ADDRESS) {

                    centralAddressLabel.setText(AddressType.CENTRAL_ADDRESS.getName() + ':');
                    centralAddress.setText(addr.toString());

                    // Caption and value are shown only when the address text is not empty.
                    centralAddressLabel.setVisible(centralAddress.getText().length() > 0);
                    centralAddress.setVisible(centralAddress.getText().length() > 0);

                    break;

                }

            }

            // The extra address rows are only filled when more addresses are enabled; otherwise
            // they stay hidden.
            if (CustomerConfiguration.MORE_ADDRESSES_ENABLED) {

                // Next free row; it moves on only for non-central addresses, so these fill the
                // rows from the top without gaps, and it must stay below four, the size of the
                // arrays.
                int i = 0;

                for (Address addr : addresses.getAddresses()) {

                    // Example: central, billing, shipping fills row 0 with billing and row 1 with
                    // shipping, each captioned with its type name and a colon.
                    if (addr.getType() != AddressType.CENTRAL_ADDRESS) {

                        addressLabels[i].setText(addr.getType().getName() + ':');
                        addressFields[i].setText(addr.toString());

                        addressLabels[i].setVisible(true);
                        addressFields[i].setVisible(true);

                        i++;

                    }

                }

            }

        }

    }

    /**
     * Returns the table held by the data editor, which is the one setData last handed to it.
     */
    @Override
    public DataTable getData() {

        return dataEditor.getData();

    }

    @Override
    public void setData(DataTable data) {

        dataEditor.setData(data);

    }

    /**
     * Always null: the panel shows the category but does not keep it.
     */
    @Override
    public Category getCategory() {
        return null;
    }

    @Override
    public void setCategory(Category newCategory) {

        // A null category or one with an empty name hides the value; only the value label is
        // changed here, and the caption keeps the visibility set in the constructor.
        if (newCategory != null && !newCategory.getCategoryName().equals("")) {

            category.setText(newCategory.getFullPathString());
            category.setVisible(true);

        } else {

            category.setVisible(false);

        }

    }

    /**
     * Picks the CustomerInterface out of the selected objects; the index list is not used.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {

        setCustomer(Tools.filterObject(objects, CustomerInterface.class));

    }

    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {

        // Without a customer from setObjects, only the attachments and email button are reset and
        // no field is filled.
        if (customer == null) {

            clear();

            return;

        }

        // Category, discount and addresses go through this class's own setters, which handle null
        // values and visibility.
        setId(customer.getId());
        setCategory(customer.getCategory());
        setDiscountRate(customer.getDiscountRate());
        setAddresses(customer.getAddresses());

        // Outside the HU locale the status row stays hidden from the constructor and is not
        // touched.
        if (Language.HU.equals(Language.getDefaultLocale())) {

            String taxpayerStatus = customer.getDomesticTaxpayerStatus();

            // An empty or missing status hides the row, so a previous customer's status does not
            // stay visible.
            if (StringUtils.isNullOrEmpty(taxpayerStatus)) {

                statusLabel.setVisible(false);
                status.setVisible(false);

            } else {

                status.setText(taxpayerStatus);
                statusLabel.setVisible(true);
                status.setVisible(true);

            }

        }

        setVatNumber(customer.getVatNumber());
        setData(customer.getData());
        setNotes(customer.getNotes());

        // The previous customer's attachments are cleared before the new id is set and loaded.
        attachements.clear();
        // The zip name uses the notes title text, the id in parentheses and a fixed suffix; with
        // id 42 it becomes the notes title, then " (42) ", then the suffix.
        attachements.setZipFileName(bundle.getString("CUSTOMER_NOTES") + " (" + customer.getId() + ") csatolt f\u00e1jlok");

        attachements.setObjectId(customer.getId());

        // The tab title below is refreshed only after load, since it reads the count of loaded
        // attachments.
        attachements.load();

        // The email button then works on the current customer, wrapped as an iterator provider;
        // clear sets it back to null.
        updateAttachementTabTitle();

        ((EmailButton) email).setComponent(new AutoCloseableIteratorProviderWrapper(customer));

    }

    private void updateAttachementTabTitle() {

        // Tab index 2 is the attachments tab; a count of 3 gives the title followed by " (3)", and
        // zero leaves the plain title.
        int n = attachements.getAttachementCount();

        tabs.setTitleAt(2, (n > 0)
                ? bundle.getString("CUSTOMER_ATTACHEMENTS") + " (" + n + ")"
                : bundle.getString("CUSTOMER_ATTACHEMENTS"));

    }

    /**
     * The tab is offered only while setObjects has picked a customer.
     */
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {

        return customer != null;

    }

    public String getTabTitle() {

        // With a customer whose id is 42 the title is the prefix followed by " 42 ", with a space
        // on both sides; without a customer or id the prefix stands alone.
        return title + ((customer == null || (customer.getId() == null)) ? "" : " " + customer.getId() + " ");

    }

    public Icon getTabIcon() {

        // Size 22 matches the icon size used by the toolbar buttons.
        return Customer.getIcon(22);

    }

    public Class getObjectClass() {

        return Customer.class;

    }

    /**
     * Replaces the prefix of getTabTitle; the id part is still added after it.
     */
    public void setTitle(String title) {

        this.title = title;

    }

    @Override
    public BigDecimal getDiscountRate() {

        return null;

    }

    @Override
    public void setDiscountRate(BigDecimal discountRate) {

        // Shows the negated rate as a whole percent: -0.15 becomes 0.15, times 100 gives 15.00,
        // intValue gives 15, shown as "15%"; intValue drops the fraction, so -0.125 shows "12%",
        // and null shows empty text.
        discount.setText(discountRate == null ? "" : (discountRate.negate().multiply(BigDecimal.valueOf(100)).intValue() + "%"));

    }

    @Override
    public String getVatNumber() {
        return null;
    }

    @Override
    public void setVatNumber(String vatNumber) {

        // The widget is named by this.vatNumber because the parameter has the same name.
        this.vatNumber.setText(vatNumber == null ? "" : vatNumber);

        // The VAT row is visible only for a non-empty number, so null and "" both hide it.
        setVatNumberVisible(vatNumber != null && !vatNumber.isEmpty());

    }

    /**
     * The taxpayer and domestic values are neither kept nor shown; their getters return null and
     * their setters do nothing.
     */
    @Override
    public Boolean isTaxpayer() {
        return null;
    }

    @Override
    public void setTaxpayer(Boolean taxpayer) {
    }

    @Override
    public Boolean isDomestic() {
        return null;
    }

    @Override
    public void setDomestic(Boolean domestic) {
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds all widgets first, then lays them out; the email button is given a
        // CustomerHTMLPage at creation.
        left = new JPanel();
        address1 = new SelectableJLabel();
        address2 = new SelectableJLabel();
        address3 = new SelectableJLabel();
        address4 = new SelectableJLabel();
        addressLabel1 = new JLabel();
        addressLabel2 = new JLabel();
        addressLabel3 = new JLabel();
        addressLabel4 = new JLabel();
        centralAddress = new SelectableJLabel();
        category = new SelectableJLabel();
        categoryLabel = new JLabel();
        centralAddressLabel = new JLabel();
        filler = new JLabel();
        discountLabel = new JLabel();
        discount = new SelectableJLabel();
        vatNumberLabel = new JLabel();
        vatNumber = new SelectableJLabel();
        status = new SelectableJLabel();
        statusLabel = new JLabel();
        tabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notesEditor = new NotesEditor();
        attachements = new AttachementEditor();
        toolBar = new JToolBar();
        edit = new JButton();
        print = new JButton();
        openInWindow = new JButton();
        copyToClipboard = new JButton();
        email = new EmailButton("customer", 22, false, true, new CustomerHTMLPage());

        // The outer grid has three columns in row 0: toolbar at x 0, value column at x 1 and tabs
        // at x 2.
        setLayout(new GridBagLayout());

        // A zero minimum and preferred size lets the weights alone share the width between the
        // value column and the tabs, so long values do not widen the column.
        left.setMinimumSize(new Dimension(0, 0));
        left.setPreferredSize(new Dimension(0, 0));
        left.setLayout(new GridBagLayout());

        // Rows of the value column: 0 status, 1 category, 2 central address, 3 to 6 the four
        // addresses, 7 VAT number, 8 discount and 9 the filler; captions sit at x 0 and values at
        // x 1.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(address1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(address2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(address3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(address4, gridBagConstraints1);

        addressLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 10);
        left.add(addressLabel1, gridBagConstraints1);

        addressLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 10);
        left.add(addressLabel2, gridBagConstraints1);

        addressLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 10);
        left.add(addressLabel3, gridBagConstraints1);

        addressLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 10);
        left.add(addressLabel4, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(centralAddress, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(category, gridBagConstraints1);

        categoryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        categoryLabel.setText(bundle.getString("CUSTOMER_CATEGORY") + ':');
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(categoryLabel, gridBagConstraints1);

        centralAddressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 10);
        left.add(centralAddressLabel, gridBagConstraints1);

        // The empty filler spans both columns and takes the spare height, so the rows above stay
        // at the top.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        left.add(filler, gridBagConstraints1);

        discountLabel.setText(bundle.getString("CUSTOMER_DISCOUNT") + ':');
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 10);
        left.add(discountLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(discount, gridBagConstraints1);

        // A second lookup of the customer bundle by its path; the VAT, status, tab and toolbar
        // texts come from it.
        ResourceBundle bundle1 = ResourceBundle.getBundle("net/norvoto/ws/customer/Bundle"); // NOI18N
        vatNumberLabel.setText(bundle1.getString("CUSTOMER_VAT_NUMBER") + ':');
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 10);
        left.add(vatNumberLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(vatNumber, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(status, gridBagConstraints1);

        statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        statusLabel.setText(bundle1.getString("STATUS") + ':');
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 10);
        left.add(statusLabel, gridBagConstraints1);

        // Values and tabs get equal weights, so they split the extra width evenly.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        add(left, gridBagConstraints1);

        // Zero sizes keep the data table from making the tabs wider than their weighted share.
        dataEditor.setMinimumSize(new Dimension(0, 0));
        dataEditor.setPreferredSize(new Dimension(0, 0));
        // The order of these addTab calls fixes the tab indexes: 0 data, 1 notes, 2 attachments,
        // which setNotes and updateAttachementTabTitle rely on.
        tabs.addTab(bundle1.getString("CUSTOMER_DATA"), dataEditor);

        tabs.addTab(bundle1.getString("CUSTOMER_NOTES"), notesEditor);

        tabs.addTab(bundle1.getString("CUSTOMER_ATTACHEMENTS"), attachements);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.5;
        add(tabs, gridBagConstraints1);

        // Buttons are stacked vertically in the first column.
        toolBar.setOrientation(JToolBar.VERTICAL);
        toolBar.setBorderPainted(false);

        // Each button is a 32 by 32 square, not focusable, and forwards its click to a handler
        // method that acts on the current customer.
        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText(bundle1.getString("CUSTOMER_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        print.setIcon(TangoIcon.get("actions/print", 22));
        print.setToolTipText(bundle1.getString("CUSTOMER_PRINT"));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.CENTER);
        print.setMaximumSize(new Dimension(32, 32));
        print.setMinimumSize(new Dimension(32, 32));
        print.setPreferredSize(new Dimension(32, 32));
        print.setVerticalTextPosition(SwingConstants.BOTTOM);
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        openInWindow.setToolTipText(bundle1.getString("CUSTOMER_OPEN_IN_NEW_WINDOW"));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(32, 32));
        openInWindow.setMinimumSize(new Dimension(32, 32));
        openInWindow.setPreferredSize(new Dimension(32, 32));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
        copyToClipboard.setToolTipText(bundle1.getString("CUSTOMER_COPY_TO_CLIPBOARD"));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(32, 32));
        copyToClipboard.setMinimumSize(new Dimension(32, 32));
        copyToClipboard.setPreferredSize(new Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        // The email button is built with its own settings in the EmailButton constructor, so only
        // its size and focus are set here.
        email.setFocusable(false);
        email.setHorizontalTextPosition(SwingConstants.CENTER);
        email.setMaximumSize(new Dimension(32, 32));
        email.setMinimumSize(new Dimension(32, 32));
        email.setPreferredSize(new Dimension(32, 32));
        email.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(email);

        // The toolbar only stretches vertically and keeps a gap of 10 to the value column.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.weighty = 0.5;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 10);
        add(toolBar, gridBagConstraints1);

    }

    /**
     * Opens the database's user editor for the record; nothing happens without a customer.
     */
    private void editActionPerformed(ActionEvent evt) {

        if (customer != null) {

            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(customer);

            // An update event goes out only when the report says the edit was performed, so a
            // cancelled edit sends none.
            if (report.performed) {

                fireUpdateEvent();

            }

        }

    }

    /**
     * Hands the record to the user entity handler to show it in a separate window.
     */
    private void openInWindowActionPerformed(ActionEvent evt) {

        if (customer != null) {

            Database.getInstance().getUserEntityHandler().openInNewWindow(customer);

        }

    }

    /**
     * Passes the customer wrapped as an iterator provider, together with the print button and its
     * width, to the handler's print call.
     */
    private void printActionPerformed(ActionEvent evt) {

        if (customer != null) {

            // The cast is to the interface expected by the print call; the wrapper gives it the
            // single customer.
            Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(customer), null, 22, print.getWidth(), 0);

        }

    }

    private void copyToClipboardActionPerformed(ActionEvent evt) {

        if (customer != null) {

            // Makes the same call shape as printing, also anchored on the print button and its
            // width, but runs the handler's copy action.
            Database.getInstance().getUserEntityHandler().copy(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(customer), null, 22, print.getWidth(), 0);

        }

    }
}
