/*
 * Swing panel for creating or editing one ProThing, with a denomination combo, a customer chooser,
 * a data-table editor and a notes tab. Callers call initialize() before filling it and showing it,
 * call action(okPressed) to validate, call store() to save, and call deinitialize() when done.
 * store() copies the panel into a new ProThing through set(this) and saves a new customer first
 * when one is needed. It then saves the thing and sends a creation e-mail only when the thing had
 * no id before and got one. The id field controls that e-mail decision and whether the identifier
 * row is shown.
 */
package net.norvoto.problemreport.thing.pro;

import icon.tango.TangoIcon;

import javax.swing.Icon;

import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.problemreport.thing.ThingInterface;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Implementing ThingInterface lets ProThing.set(this) read the edited values, and lets
 * set(ThingInterface) copy values from any other thing into the panel.
 */
public class ProThingEditorDialog extends DialogPanel implements Initializer, ThingInterface {

    /**
     * Null while the thing has not been saved yet; setId keeps the identifier row's visibility in
     * step with it.
     */
    private Integer id;
    /**
     * When non-null, getCustomer returns this customer and ignores the chooser, and initialize
     * limits the denomination suggestions to this customer.
     */
    private Customer fixedCustomer;

    /**
     * initComponents must run first, because every following line configures a component that it
     * creates.
     */
    public ProThingEditorDialog() {

        super();

        initComponents();
        notes.setDefaultLineWrap(true);
        notes.setMaxLength(ProThing.NOTES_LENGTH);
        notes.setKey("thing.editor.notes");
        // Replaces the label text set in initComponents with ProThing's main field name and a
        // colon.
        denominationLabel.setText(ProThing.getMainField() + ":");

        // The identifier row stays hidden until setId receives a non-null id.
        identifier.setVisible(false);
        identifierLabel.setVisible(false);

        dataEditor.setEditable(true);
        dataEditor.setKey("thing.data.editor");
        dataEditor.setColumnCount(1);
        // One fixed column: the user cannot change the column settings of the data editor.
        dataEditor.setChangeColumnSettingsAllowed(false);

        customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());

        ((SuperCombo) denomination).setDocument(new LimitedPlainDocument(ProThing.NAME_LENGTH));
    }

//****************************************************************************

    /**
     * Store to database.
     */
    public ProThing store() {

        // Read before saving so the check below can tell a first save (no id yet) from an update
        // of an existing thing.
        Integer oldId = id;
        ProThing t = new ProThing();
        t.set(this);
        Customer c = getCustomer();
        // A customer that has addresses but no id is saved first, so that its id can be written
        // into the thing on the next line.
        if (c.getId() == null && c.getAddresses() != null) {
            Database.getInstance().getEntityHandler().store(c);
        }
        t.setCustomerId(c.getId());
        Database.getInstance().getEntityHandler().store(t);
        // New:
        if (oldId == null && t.getId() != null) {
            // Example: oldId null and the saved thing got id 42, so a notification is sent; with
            // oldId 7 no mail is sent.
            sendNotifications(t, c);
        }
        // Writing the id back makes a later store() on the same panel see a non-null oldId, so no
        // second creation mail is sent; it also shows the identifier row.
        this.setId(t.getId());
        return t;
    }

//****************************************************************************

    private void sendNotifications(ProThing t, Customer c) {
        // Missing settings default to "", and the warning is logged only when all three address
        // lists are empty; one non-empty list is enough to send.
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        String to = p.get("worksheet.email.addresses.to", "");
        String cc = p.get("worksheet.email.addresses.cc", "");
        String bc = p.get("worksheet.email.addresses.bc", "");
        if (to.isEmpty() && cc.isEmpty() && bc.isEmpty()) {
            Log.warning("Send problemreport data change notification e-mail: no addresses.");
        } else {
            // Passes the customer that was just resolved, so the two-argument constructor does not
            // load it from the database again.
            new ProThingEmailNotifications(t, c).sendThingCreationNotificationEmail(to, cc, bc);
        }
    }

//****************************************************************************

    /**
     * @see Initializer#initialize()
     */
    @Override
    public void initialize() {

        // The data editor is reset to an empty THING table below, so set(...) must be called after
        // initialize() or the loaded data is replaced. At the end the denomination suggestions are
        // filled from THING.NAME, filtered with CUSTOMER_ID=<id> when a fixed customer with an id
        // is set (for example CUSTOMER_ID=5); otherwise the filter is "".
        notes.initialize();
        dataEditor.initialize();
        dataEditor.setData(new DataTable("THING", true));
        customerChooser.initialize();

        // Tabs:
        tabs.removeAll();
        // The tab set built in initComponents is cleared just above, so the notes tab exists only
        // for users with the notes privilege.
        if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_THING_NOTES)) {
            tabs.addTab("Megjegyzés", TangoIcon.get("actions/accessories-text-editor", 22), notes);
        }
        // With no tabs the whole tab pane is hidden, so a user without the privilege sees no notes
        // area at all.
        tabs.setVisible(tabs.getTabCount() > 0);

        ((DatabaseFieldCombo) denomination).fill("THING", "NAME", false,
                fixedCustomer != null && fixedCustomer.getId() != null ? "CUSTOMER_ID=" + fixedCustomer.getId() : "");
    }

//****************************************************************************

    /**
     * @see Initializer#deinitialize()
     */
    @Override
    public void deinitialize() {
        // Components are released in the reverse order of initialize().
        customerChooser.deinitialize();
        dataEditor.deinitialize();
        notes.deinitialize();
    }

//****************************************************************************

    @Override
    public Integer getId() {
        return id;
    }

//****************************************************************************

    @Override
    public void setId(Integer i) {
        id = i;
        // The identifier label and its caption are shown only when an id exists.
        identifierLabel.setVisible(id != null);
        identifier.setVisible(id != null);
    }

//****************************************************************************

    private Customer getCustomer() {
        // A fixed customer takes precedence over whatever the hidden chooser holds.
        if (fixedCustomer == null) {
            return customerChooser.getCustomer();
        } else {
            return fixedCustomer;
        }
    }

//****************************************************************************

    @Override
    public Integer getCustomerId() {
        Customer c = getCustomer();
        // Returns null when no customer is resolved, instead of failing.
        return c == null ? null : c.getId();
    }

//****************************************************************************

    @Override
    public void setCustomerId(Integer id) {
        // Builds a Customer that holds only the id, loads its other fields from the database, then
        // shows it in the chooser. When a fixed customer is set, getCustomer still returns the
        // fixed one.
        Customer u = new Customer();
        u.setId(id);
        Database.getInstance().getEntityHandler().load(u);
        customerChooser.setCustomer(u);
    }

//**************************************************************************

    public void setDefaultCustomerName(String name) {
        customerChooser.setDefaultCustomerName(name);
    }

//****************************************************************************

    @Override
    public String getDenomination() {
        return ((SuperCombo) denomination).getEditedValue();
    }

//****************************************************************************

    @Override
    public void setDenomination(String s) {
        denomination.setSelectedItem(s);
    }

//****************************************************************************

    @Override
    public void setData(DataTable data) {
        dataEditor.setData(data);
    }

//****************************************************************************

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

//****************************************************************************

    @Override
    public void set(ThingInterface t) {
        // setId runs first so the identifier row's visibility matches the new id before the other
        // fields are copied.
        setId(t.getId());
        setCustomerId(t.getCustomerId());
        setDenomination(t.getDenomination());
        setData(t.getData());
        setNotes(t.getNotes());
        if (id != null) {
            // For a null id the identifier text is not changed, but setId has already hidden it.
            identifier.setText(String.valueOf(id));
        }
    }

//****************************************************************************

    @Override
    public String getNotes() {
        return notes.getText();
    }

//****************************************************************************

    @Override
    public void setNotes(String s) {
        notes.setText(s);
    }

//****************************************************************************

    public void setFixedCustomer(Customer fixedCustomer) {
        // A fixed customer hides the customer row and is also pushed into the chooser. Passing
        // null shows the row again, so the user can pick a customer.
        this.fixedCustomer = fixedCustomer;
        if (fixedCustomer == null) {
            customerLabel.setVisible(true);
            customerChooser.setVisible(true);
        } else {
            customerLabel.setVisible(false);
            customerChooser.setVisible(false);
            customerChooser.setCustomer(fixedCustomer);
        }
    }

//****************************************************************************

    public boolean action(boolean okPressed) {

        // Cleared on every call so an earlier error text does not stay visible after cancel or a
        // successful check.
        message.setText("");

        // Validation runs only for OK; cancel always returns true. Each failed check shows a
        // message, moves the focus to the field in question and returns false.
        if (okPressed) {
            // The denomination is required only for a new thing (id null). For an existing thing
            // only the required data fields are checked.
            if (id == null && ((SuperCombo) denomination).getEditedValue().trim().isEmpty()) {
                message.setText("Töltse ki a tárgy azonosítóját!");
                denomination.getEditor().getEditorComponent().requestFocusInWindow();
                return false;
            } else if (!dataEditor.checkRequiredFields()) {
                message.setText("Töltse ki a kötelező adatmezőket!");
                dataEditor.requestFocusInWindow();
                return false;
            }
        }
        return true;
    }

//****************************************************************************

    public String getTitle() {
        return "Tárgy szerkesztése";
    }

//****************************************************************************

    public Icon getLogo() {
        return TangoIcon.get("categories/applications-system", 48);
    }

//****************************************************************************

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        azonositoPanel = new javax.swing.JPanel();
        denomination = new DatabaseFieldCombo();
        denominationLabel = new javax.swing.JLabel();
        customerLabel = new javax.swing.JLabel();
        identifierLabel = new javax.swing.JLabel();
        identifier = new javax.swing.JLabel();
        customerChooser = new net.norvoto.ws.customer.surface.user.CustomerChooser();
        tabs = new javax.swing.JTabbedPane();
        notes = new NotesEditor();
        message = new javax.swing.JLabel();
        dataEditor = new net.norvoto.ws.datatable.DataEditor();

        // Minimum and preferred size are both 800x500.
        setMinimumSize(new java.awt.Dimension(800, 500));
        setPreferredSize(new java.awt.Dimension(800, 500));
        // When the panel itself gains focus, the focus is passed on to the denomination combo.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Main layout rows: 0 identity panel, 1 data editor, 2 notes tabs, 3 message line.
        setLayout(new java.awt.GridBagLayout());

        azonositoPanel.setLayout(new java.awt.GridBagLayout());

        denomination.setEditable(true);
        denomination.setMaximumSize(new java.awt.Dimension(250, 30));
        denomination.setMinimumSize(new java.awt.Dimension(250, 30));
        denomination.setPreferredSize(new java.awt.Dimension(250, 30));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        azonositoPanel.add(denomination, gridBagConstraints);

        denominationLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        denominationLabel.setText("Azonosító:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        azonositoPanel.add(denominationLabel, gridBagConstraints);

        customerLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        customerLabel.setText("Ügyfél:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        azonositoPanel.add(customerLabel, gridBagConstraints);

        identifierLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        identifierLabel.setText("Sorszám:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        azonositoPanel.add(identifierLabel, gridBagConstraints);

        identifier.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        azonositoPanel.add(identifier, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        azonositoPanel.add(customerChooser, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(azonositoPanel, gridBagConstraints);

        notes.setMinimumSize(new java.awt.Dimension(100, 100));
        // initialize() clears this tab and adds it again only for users with the notes privilege.
        tabs.addTab("Megjegyzés", TangoIcon.get("actions/accessories-text-editor", 22), notes);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        message.setForeground(java.awt.Color.red);
        message.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(message, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        // The data editor is the only component with a vertical weight, so it takes the extra
        // height when the panel is resized.
        add(dataEditor, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        denomination.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

//****************************************************************************

    private javax.swing.JPanel azonositoPanel;
    private net.norvoto.ws.customer.surface.user.CustomerChooser customerChooser;
    private javax.swing.JLabel customerLabel;
    private net.norvoto.ws.datatable.DataEditor dataEditor;
    /**
     * Declared as JComboBox but created as a DatabaseFieldCombo; the casts to SuperCombo and
     * DatabaseFieldCombo elsewhere depend on that runtime type.
     */
    private javax.swing.JComboBox denomination;
    private javax.swing.JLabel denominationLabel;
    private javax.swing.JLabel identifier;
    private javax.swing.JLabel identifierLabel;
    private javax.swing.JLabel message;
    private net.norvoto.ws.swings.NotesEditor notes;
    private javax.swing.JTabbedPane tabs;
    // End of variables declaration//GEN-END:variables

}
