/*
 * Shows the selected customer in a footer tab: a left column of read-only fields (status,
 * category, addresses, VAT number, discount), a tabbed area holding the data table, notes and
 * attachments, and a vertical toolbar of actions. The host passes its selection to setObjects,
 * which hands it to setCustomer; that method stores the customer and loads it from the database
 * when only an id-bearing interface is given. fillTab then pushes each customer property through
 * the setters into the widgets, and showTab and getTabTitle read the same customer field. The
 * editors start and stop with initialize and deinitialize, which act only while the customer
 * module is active. Data edits and successful edits through the toolbar notify listeners through
 * fireUpdateEvent, and adding or deleting an attachment refreshes the count in the attachment
 * tab's title.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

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
 * Ügyfelek lábrészén látszó panel
 */
public class CustomerFootPanel extends AbstractFooterTab implements CustomerInterface, Initializer, ActionListener {

    /**
     * Customer resource bundle, shared by all instances, used for labels, tab titles and
     * attachment zip names outside the generated layout code.
     */
    private final static ResourceBundle bundle = CustomerBundle.getResource();
    /**
     * The four extra address value rows. The constructor fills them from address1 to address4, so
     * setAddresses and clearAddresses can index them as slots 0 to 3.
     */
    private final JTextField addressFields[] = new JTextField[4];
    /**
     * Row labels matching addressFields slot by slot. The constructor fills them from
     * addressLabel1 to addressLabel4.
     */
    private final JLabel addressLabels[] = new JLabel[4];
    /**
     * Prefix of the tab title. It starts as the bundle's customer text and is replaced by
     * setTitle; getTabTitle appends the customer id to it.
     */
    private String title = bundle.getString("CUSTOMER");
    /**
     * The customer on display. It is null when nothing usable is selected or the selection has no
     * id. The edit, print, copy and open-in-window handlers do nothing while it is null.
     */
    protected Customer customer;
    /**
     * Set only after a successful initialize while the module is active. It keeps initialize and
     * deinitialize from running the editors' setup or teardown twice.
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

    /**
     * Creates new form CustomerFootPanel
     */
    public CustomerFootPanel() {
        // initComponents creates every widget used below, so it must run first; otherwise the
        // arrays and editor calls would see null fields.
        initComponents();
        setCategoryVisible(CustomerConfiguration.CATEGORY_ENABLED);
        addressFields[0] = address1;
        addressFields[1] = address2;
        addressFields[2] = address3;
        addressFields[3] = address4;
        addressLabels[0] = addressLabel1;
        addressLabels[1] = addressLabel2;
        addressLabels[2] = addressLabel3;
        addressLabels[3] = addressLabel4;
        // Notes and data are shown read-only in this panel, and each editor gets its own key.
        notesEditor.setKey("customer.footPanel.notes");
        notesEditor.setEditable(false);
        dataEditor.setEditable(false);
        dataEditor.setKey("customer.data.viewer");
        // The panel registers as a listener on both the data editor and the attachment editor.
        // actionPerformed tells the two sources apart by identity.
        dataEditor.getActionListenerSet().addActionListener(this);
        attachements.getActionListenerSet().addActionListener(this);
        attachements.setTableName("CUSTOMER_ATTACHEMENT");
        attachements.setZipFileName(bundle.getString("CUSTOMER_ATTACHEMENTS"));
        // The taxpayer status row appears only when the default locale is Hungarian. For that
        // locale, fillTab hides the row again when the customer has no status text.
        if (Language.HU.equals(Language.getDefaultLocale())) {
            statusLabel.setVisible(true);
            status.setVisible(true);
        } else {
            statusLabel.setVisible(false);
            status.setVisible(false);
        }

    }

    /**
     * Shows or hides the category label and value together, so neither is left showing alone.
     */
    private void setCategoryVisible(boolean visible) {
        categoryLabel.setVisible(visible);
        category.setVisible(visible);
    }

    /**
     * Az ablak tartalamt törli.
     */
    public void clear() {
        // Empties the attachment editor and restores the generic zip file name. fillTab replaces
        // that name with a customer-specific one.
        attachements.clear();
        attachements.setZipFileName(bundle.getString("CUSTOMER_ATTACHEMENTS"));
        ((EmailButton) email).setComponent(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are compared by reference. A data change is passed on to listeners as an update,
        // and attachment events may change the count shown in the tab title.
        if (e.getSource() == dataEditor) {
            fireUpdateEvent();
        } else if (e.getSource() == attachements) {
            // Only add and delete change the number of attachments, so other attachment commands
            // leave the title as it is.
            if (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete")) {
                updateAttachementTabTitle();
            }
        }
    }

    /**
     * Does nothing; the id is shown only through getTabTitle.
     */
    @Override
    public void setId(Integer i) {
    }

    /**
     * Can be called many times. If the customer module is inactive, the panel is disabled and the
     * flag stays false, so a later call will try again once the module is active.
     */
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(CustomerModule.class)) {
                initialized = true;
                setEnabled(true);
                notesEditor.initialize();
                dataEditor.initialize();
                attachements.initialize();
            } else {
                setEnabled(false);
            }
        }
    }

    /**
     * Tears down the three editors only if initialize completed, and clears the flag so a later
     * initialize sets them up again.
     */
    public void deinitialize() {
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

    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public void setNotes(String s) {
        // A null note is shown as empty text.
        notesEditor.setText(s == null ? "" : s);
        // Index 1 is the notes tab, because initComponents adds the tabs in the order data, notes,
        // attachments. " (!)" is appended only when the notes hold more than whitespace; for
        // example, "  " leaves the plain title.
        tabs.setTitleAt(1, (s == null || s.trim().isEmpty()) ? bundle.getString("CUSTOMER_NOTES") : bundle.getString("CUSTOMER_NOTES") + " (!)");
    }

    @Override
    public String getNotes() {
        return notesEditor.getText();
    }

    /**
     * Three cases. Null or id-less input clears the customer. A Customer instance is used
     * directly. Any other CustomerInterface is replaced by a new Customer that carries its id and
     * is loaded from the database.
     */
    public void setCustomer(CustomerInterface x) {
        if (x == null || x.getId() == null) {
            customer = null;
        } else if (x instanceof Customer) {
            customer = (Customer) x;
        } else {
            customer = new Customer();
            customer.setId(x.getId());
            // The entity handler fills the new Customer from the stored record that matches the id
            // set just above.
            Database.getInstance().getEntityHandler().load(customer);
        }
    }

    /**
     * The panel only displays values, so this interface getter, like the other display getters,
     * returns null.
     */
    @Override
    public Addresses getAddresses() {
        return null;
    }

    /**
     * Hides all four extra address rows. setAddresses then reveals only the slots it fills. The
     * central address row is not touched here.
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
    public void setAddresses(Addresses a) {
        // Starting from hidden rows keeps a previous customer's extra addresses from staying on
        // screen when the new one has fewer.
        clearAddresses();
        if (a != null) {
            // Blanks the central address so text from the previous customer is not kept.
            centralAddress.setText("");
            for (Address addr : a.getAddresses()) {
                // Only the first central address is shown; the break ends the search.
                if (addr.getType() == AddressType.CENTRAL_ADDRESS) {
                    centralAddressLabel.setText(AddressType.CENTRAL_ADDRESS.getName() + ":");
                    centralAddress.setText(addr.toString());
                    // The label and value appear only when the address's string form is non-empty.
                    centralAddressLabel.setVisible(centralAddress.getText().length() > 0);
                    centralAddress.setVisible(centralAddress.getText().length() > 0);
                    break;
                }
            }
            // Extra rows are filled only when the configuration allows more addresses. For
            // example, with central, billing and shipping addresses, billing goes to slot 0,
            // shipping to slot 1, and slots 2 and 3 stay hidden.
            if (CustomerConfiguration.MORE_ADDRESSES_ENABLED) {
                int i = 0;
                for (Address addr : a.getAddresses()) {
                    // Stops once all four slots are filled.
                    if (i >= addressFields.length) {
                        break;
                    }
                    if (addr.getType() != AddressType.CENTRAL_ADDRESS) {
                        // Only four address rows exist, so non-central addresses after the fourth
                        // are not shown; i counts only non-central
                        // addresses, so the central one never uses a slot.
                        addressLabels[i].setText(addr.getType().getName() + ":");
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
     * The data table is read back from the data editor, which keeps what setData gave it.
     */
    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    @Override
    public void setData(DataTable data) {
        dataEditor.setData(data);
    }

    @Override
    public Category getCategory() {
        return null;
    }

    @Override
    public void setCategory(Category c) {
        // A null category or an empty category name hides the value. Otherwise the full path
        // string is shown.
        if (c == null || c.getCategoryName().equals("")) {
            category.setVisible(false);
        } else {
            category.setText(c.getFullPathString());
            category.setVisible(true);
        }
    }

    /**
     * The result of Tools.filterObject for CustomerInterface goes to setCustomer, which decides
     * whether the selection yields a customer.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        setCustomer(Tools.filterObject(objects, CustomerInterface.class));
    }

    /**
     * Reads the customer stored by setObjects, so setObjects must be called first. With no
     * customer, only the attachments and the email target are reset.
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (customer == null) {
            clear();
        } else {
            setId(customer.getId());
            setCategory(customer.getCategory());
            setDiscountRate(customer.getDiscountRate());
            setAddresses(customer.getAddresses());
            // The status row is handled only for the Hungarian locale, to match the visibility set
            // in the constructor.
            if (Language.HU.equals(Language.getDefaultLocale())) {
                String s = customer.getDomesticTaxpayerStatus();
                // A null or empty status hides both the label and the value.
                if (StringUtils.isNullOrEmpty(s)) {
                    statusLabel.setVisible(false);
                    status.setVisible(false);
                } else {
                    status.setText(s);
                    statusLabel.setVisible(true);
                    status.setVisible(true);
                }
            }

            // Each setter below also updates the visibility or tab title that goes with its value.
            setVatNumber(customer.getVatNumber());
            setData(customer.getData());
            setNotes(customer.getNotes());
            attachements.clear();
            // The zip name joins the bundle's notes text, the customer id in parentheses and a
            // fixed suffix. For id 42 it reads "<notes text> (42) " followed by the suffix.
            attachements.setZipFileName(bundle.getString("CUSTOMER_NOTES") + " (" + customer.getId() + ") csatolt fájlok");
            // The editor is cleared, set to this customer's id and loaded before the tab title is
            // recounted, so the count matches this customer.
            attachements.setObjectId(customer.getId());
            attachements.load();
            // The email button then gets the customer wrapped as an iterator provider. clear sets
            // it back to null.
            updateAttachementTabTitle();
            ((EmailButton) email).setComponent(new AutoCloseableIteratorProviderWrapper(customer));
        }
    }

    /**
     * Index 2 is the attachment tab. With 3 attachments the title becomes "<attachments text>
     * (3)"; with 0 it is the plain text.
     */
    private void updateAttachementTabTitle() {
        int n = attachements.getAttachementCount();
        tabs.setTitleAt(2, n > 0 ? bundle.getString("CUSTOMER_ATTACHEMENTS") + " (" + n + ")" : bundle.getString("CUSTOMER_ATTACHEMENTS"));
    }

    /**
     * The tab is offered only while a customer is stored, whatever objects are passed.
     */
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return customer != null;
    }

    /**
     * With title "T" and customer id 42 the result is "T 42 ", including the trailing space. With
     * no customer or no id it is just "T".
     */
    public String getTabTitle() {
        return title + ((customer != null && customer.getId() != null) ? " " + customer.getId() + " " : "");
    }

    /**
     * Uses the customer icon at 22 pixels, the same size as the toolbar icons.
     */
    public Icon getTabIcon() {
        return Customer.getIcon(22);
    }

    public Class getObjectClass() {
        return Customer.class;
    }

    /**
     * Changes only the prefix; the tab text follows on the next getTabTitle call.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public BigDecimal getDiscountRate() {
        return null;
    }

    /**
     * Shows the rate negated and scaled to a whole percent. intValue drops the fraction,
     * truncating toward zero. For example, -0.15 gives 15.00 and then "15%", -0.155 gives 15.5 and
     * then "15%", and 0.1 gives "-10%". Null gives empty text.
     */
    @Override
    public void setDiscountRate(BigDecimal discountRate) {
        discount.setText(discountRate == null ? "" : discountRate.negate().multiply(BigDecimal.valueOf(100.0)).intValue() + "%");
    }

    @Override
    public String getVatNumber() {
        return null;
    }

    /**
     * Null is shown as empty text. The row is visible only for a non-empty number.
     */
    @Override
    public void setVatNumber(String vatNumber) {
        this.vatNumber.setText(vatNumber == null ? "" : vatNumber);
        setVatNumberVisible(vatNumber != null && !vatNumber.isEmpty());
    }

    @Override
    public Boolean isTaxpayer() {
        return null;
    }

    /**
     * Does nothing; this panel does not display taxpayer or domestic flags.
     */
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

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the layout. The left panel holds a two-column grid with labels in column 0 and
        // values in column 1. Its rows are: 0 status, 1 category, 2 central address, 3 to 6 extra
        // addresses, 7 VAT number, 8 discount, 9 filler.
        left = new javax.swing.JPanel();
        address1 = new net.norvoto.ws.swings.SelectableJLabel();
        address2 = new net.norvoto.ws.swings.SelectableJLabel();
        address3 = new net.norvoto.ws.swings.SelectableJLabel();
        address4 = new net.norvoto.ws.swings.SelectableJLabel();
        addressLabel1 = new javax.swing.JLabel();
        addressLabel2 = new javax.swing.JLabel();
        addressLabel3 = new javax.swing.JLabel();
        addressLabel4 = new javax.swing.JLabel();
        centralAddress = new net.norvoto.ws.swings.SelectableJLabel();
        category = new net.norvoto.ws.swings.SelectableJLabel();
        categoryLabel = new javax.swing.JLabel();
        centralAddressLabel = new javax.swing.JLabel();
        filler = new javax.swing.JLabel();
        discountLabel = new javax.swing.JLabel();
        discount = new net.norvoto.ws.swings.SelectableJLabel();
        vatNumberLabel = new javax.swing.JLabel();
        vatNumber = new net.norvoto.ws.swings.SelectableJLabel();
        status = new net.norvoto.ws.swings.SelectableJLabel();
        statusLabel = new javax.swing.JLabel();
        tabs = new javax.swing.JTabbedPane();
        dataEditor = new net.norvoto.ws.datatable.DataEditor();
        notesEditor = new net.norvoto.ws.swings.NotesEditor();
        attachements = new net.norvoto.ws.attachement.AttachementEditor();
        toolBar = new javax.swing.JToolBar();
        edit = new javax.swing.JButton();
        print = new javax.swing.JButton();
        openInWindow = new javax.swing.JButton();
        copyToClipboard = new javax.swing.JButton();
        email = new net.norvoto.ws.email.surface.user.EmailButton("customer",22,false,true,new CustomerHTMLPage());

        // The outer grid puts the toolbar in column 0, the field panel in column 1 and the tabs in
        // column 2.
        setLayout(new java.awt.GridBagLayout());

        // A zero minimum and preferred size make the field panel's width come from its layout
        // weight rather than from the length of its contents.
        left.setMinimumSize(new java.awt.Dimension(0, 0));
        left.setPreferredSize(new java.awt.Dimension(0, 0));
        left.setLayout(new java.awt.GridBagLayout());

        // The address values get horizontal weight so long addresses use the free width. The
        // fourth row anchors to the top-left.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(address1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(address2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(address3, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(address4, gridBagConstraints);

        addressLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 10);
        left.add(addressLabel1, gridBagConstraints);

        addressLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 10);
        left.add(addressLabel2, gridBagConstraints);

        addressLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 10);
        left.add(addressLabel3, gridBagConstraints);

        addressLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 10);
        left.add(addressLabel4, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(centralAddress, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(category, gridBagConstraints);

        categoryLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        categoryLabel.setText(bundle.getString("CUSTOMER_CATEGORY")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(categoryLabel, gridBagConstraints);

        centralAddressLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 10);
        left.add(centralAddressLabel, gridBagConstraints);

        // The filler in row 9 spans both columns and takes the spare vertical space, which keeps
        // the field rows at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        left.add(filler, gridBagConstraints);

        discountLabel.setText(bundle.getString("CUSTOMER_DISCOUNT")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 10);
        left.add(discountLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(discount, gridBagConstraints);

        // This local bundle hides the static field. From here on, the labels and tab titles read
        // from the bundle loaded at this path.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/customer/Bundle");
        vatNumberLabel.setText(bundle.getString("CUSTOMER_VAT_NUMBER")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 5, 10);
        left.add(vatNumberLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(vatNumber, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(status, gridBagConstraints);

        statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        statusLabel.setText(bundle.getString("STATUS")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(statusLabel, gridBagConstraints);

        // The field panel and the tabs both have weight 0.5, so they share the extra width
        // equally.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(left, gridBagConstraints);

        // The tabs are added in the order data, notes, attachments. setNotes and
        // updateAttachementTabTitle use indices 1 and 2.
        dataEditor.setMinimumSize(new java.awt.Dimension(0, 0));
        dataEditor.setPreferredSize(new java.awt.Dimension(0, 0));
        tabs.addTab(bundle.getString("CUSTOMER_DATA"), dataEditor);
        tabs.addTab(bundle.getString("CUSTOMER_NOTES"), notesEditor);
        tabs.addTab(bundle.getString("CUSTOMER_ATTACHEMENTS"), attachements);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);

        // A fixed, vertical toolbar without a painted border.
        toolBar.setFloatable(false);
        toolBar.setOrientation(javax.swing.SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);

        // Each toolbar button is fixed at 32 by 32 pixels with a 22-pixel icon and cannot take
        // focus.
        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText(bundle.getString("CUSTOMER_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        edit.setMaximumSize(new java.awt.Dimension(32, 32));
        edit.setMinimumSize(new java.awt.Dimension(32, 32));
        edit.setPreferredSize(new java.awt.Dimension(32, 32));
        edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Each anonymous listener just forwards to the matching private handler.
        edit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        print.setIcon(TangoIcon.get("actions/print", 22));
        print.setToolTipText(bundle.getString("CUSTOMER_PRINT"));
        print.setFocusable(false);
        print.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        print.setMaximumSize(new java.awt.Dimension(32, 32));
        print.setMinimumSize(new java.awt.Dimension(32, 32));
        print.setPreferredSize(new java.awt.Dimension(32, 32));
        print.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        print.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        openInWindow.setToolTipText(bundle.getString("CUSTOMER_OPEN_IN_NEW_WINDOW"));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openInWindow.setMaximumSize(new java.awt.Dimension(32, 32));
        openInWindow.setMinimumSize(new java.awt.Dimension(32, 32));
        openInWindow.setPreferredSize(new java.awt.Dimension(32, 32));
        openInWindow.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        openInWindow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
        copyToClipboard.setToolTipText(bundle.getString("CUSTOMER_COPY_TO_CLIPBOARD"));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setMinimumSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setPreferredSize(new java.awt.Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        // email was created as an EmailButton, which the casts in clear and fillTab depend on.
        email.setFocusable(false);
        email.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        email.setMaximumSize(new java.awt.Dimension(32, 32));
        email.setMinimumSize(new java.awt.Dimension(32, 32));
        email.setPreferredSize(new java.awt.Dimension(32, 32));
        email.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(email);

        // The toolbar fills the full height of column 0, with a 10-pixel gap on its right.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(toolBar, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the customer for editing through the user entity handler. Listeners are notified only
     * when the report says the edit was performed.
     */
    private void editActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
        if (customer != null) {
            UserEntityReport r = Database.getInstance().getUserEntityHandler().edit(customer);
            if (r.performed) {
                fireUpdateEvent();
            }
        }
    }//GEN-LAST:event_editActionPerformed

    /**
     * Opens the current customer in a separate window through the user entity handler.
     */
    private void openInWindowActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openInWindowActionPerformed
        if (customer != null) {
            Database.getInstance().getUserEntityHandler().openInNewWindow(customer);
        }
    }//GEN-LAST:event_openInWindowActionPerformed

    /**
     * Prints the customer wrapped as a single-item iterator provider. The print button and its
     * width are passed along with the 22-pixel size.
     */
    private void printActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printActionPerformed
        if (customer != null) {
            Database.getInstance().getUserEntityHandler().print(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(customer), null, 22, print.getWidth(), 0);
        }
    }//GEN-LAST:event_printActionPerformed

    /**
     * Copies the customer to the clipboard through the entity handler, passing the same wrapper
     * and the print button's component and width that the print action uses.
     */
    private void copyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyToClipboardActionPerformed
        if (customer != null) {
            Database.getInstance().getUserEntityHandler().copy(print, (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(customer), null, 22, print.getWidth(), 0);
        }
    }//GEN-LAST:event_copyToClipboardActionPerformed


}
