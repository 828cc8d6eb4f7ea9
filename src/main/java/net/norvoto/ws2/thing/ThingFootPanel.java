/*
 * Footer tab that shows the thing selected elsewhere: its identifier, linked customer, data table,
 * notes and attachments. setObjects picks the Thing and Customer out of the selection, and
 * set(Thing, Customer) stores them, loading the customer by id when the selection has none.
 * fillTab then either clears the widgets or pushes the stored thing into them through
 * set(ThingInterface). showTab and getTabTitle read the same stored thing. The editors are set up
 * only by initialize, which succeeds only while ThingModule is active; data edits and attachment
 * additions or deletions fire an update event.
 */
package net.norvoto.ws2.thing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;

public class ThingFootPanel extends AbstractFooterTab implements ThingInterface, Initializer, ActionListener {
    private static final ResourceBundle bundle = ThingBundle.getResource();

    /**
     * Set through setObjects and set(Thing, Customer), then read by fillTab, showTab and
     * getTabTitle. Null means no thing is selected.
     */
    protected Thing thing = null;
    /**
     * Customer shown in the customer row. set(ThingInterface) reads this field, not the displayed
     * thing's customer id.
     */
    protected Customer customer = null;

    /**
     * Guards initialize and deinitialize so the editors are set up and torn down once per cycle.
     */
    private boolean initialized = false;

    private AttachementEditor attachements;
    private JLabel customerLabel;
    private SelectableJLabel customerName;
    private DataEditor dataEditor;
    private SelectableJLabel identifier;
    private JLabel identifierLabel;
    private JPanel left;
    private NotesEditor notesEditor;
    private JTabbedPane tabs;

    /**
     * Creates new form ThingFootPanel
     */
    public ThingFootPanel() {
        // Must run first, because every widget field stays null until initComponents creates it.
        initComponents();

        notesEditor.setKey("thing.footer.notes");
        // Both the notes and data editors only display values in this panel.
        notesEditor.setEditable(false);
        dataEditor.setEditable(false);
        dataEditor.setKey("thing.data.viewer");
        attachements.setTableName("THING_ATTACHEMENT");

        attachements.setZipFileName(Thing.getName() + " " + bundle.getString("THING_ATTACHED_FILES").toLowerCase());

        // The panel listens to both editors, and actionPerformed filters which of their events
        // count as updates.
        dataEditor.getActionListenerSet().addActionListener(this);
        attachements.getActionListenerSet().addActionListener(this);
    }

    /**
     * Resets the attachments and restores the plain labels of the notes and attachment tabs. These
     * are tabs 1 and 2, in the order initComponents adds them.
     */
    public void clear() {
        attachements.setZipFileName(Thing.getName() + " " + bundle.getString("THING_ATTACHED_FILES").toLowerCase());
        attachements.clear();
        tabs.setTitleAt(1, bundle.getString("THING_NOTE"));
        tabs.setTitleAt(2, bundle.getString("THING_ATTACHED_FILES"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any event from the data editor counts as an update. From the attachment editor, only the
        // add and delete commands do.
        if (e.getSource() == dataEditor) {
            fireUpdateEvent();
        } else if (e.getSource() == attachements
                && (e.getActionCommand().equals("add")
                || e.getActionCommand().equals("delete"))) {
            fireUpdateEvent();
        }
    }

    @Override
    public void setId(Integer i) {
    }

    /**
     * Sets the panel up once. If ThingModule is inactive, the panel is disabled and initialized
     * stays false, so a later call checks the module again.
     */
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(ThingModule.class)) {
                initialized = true;
                setEnabled(true);
                // Replaces the bundle label set in initComponents with the thing's main field
                // name.
                identifierLabel.setText(Thing.getMainField() + ":");
                notesEditor.initialize();
                attachements.initialize();
                dataEditor.initialize();
            } else {
                setEnabled(false);
            }
        }
    }

    /**
     * Tears the editors down only after a successful initialize, and resets the flag so initialize
     * can run again.
     */
    public void deinitialize() {
        if (initialized) {
            initialized = false;
            attachements.deinitialize();
            notesEditor.deinitialize();
            dataEditor.deinitialize();
        }
    }

    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public void setNotes(String s) {
        // A null note shows as empty text.
        notesEditor.setText(s == null ? "" : s);
        // The tab title gets a " (!)" marker only when the notes hold non-blank text, so "  "
        // keeps the plain title.
        tabs.setTitleAt(1, (s == null || s.trim().isEmpty()) ? bundle.getString("THING_NOTE") : bundle.getString("THING_NOTE") + " (!)");
    }

    @Override
    public String getNotes() {
        return notesEditor.getText();
    }

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    @Override
    public void setData(DataTable data) {
        dataEditor.setData(data);
    }

    /**
     * Clears both stored objects, then keeps the last Customer and the last Thing found in the
     * selection; other objects are ignored. If neither is present, both stay null and showTab
     * hides the tab.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        thing = null;
        customer = null;

        Customer c = null;
        Thing t = null;
        for (Object o : objects) {
            if (o instanceof Customer) {
                c = (Customer) o;
            } else if (o instanceof Thing) {
                t = (Thing) o;
            }
        }
        if (t != null || c != null) {
            set(t, c);
        }
    }

    /**
     * Shows the stored thing, or clears the panel when there is none or it has no id yet. The
     * one-argument call resolves to set(ThingInterface).
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (thing == null || thing.getId() == null) {
            clear();
        } else {
            set(thing);
        }
    }

    /**
     * Stores the thing and a customer for it. When the selection held no customer but the thing
     * has a customer id, that customer is loaded from the database.
     */
    protected void set(Thing t, Customer c) {
        thing = t;
        if (c == null && t != null && t.getCustomerId() != null) {
            c = new Customer();
            c.setId(t.getCustomerId());
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) c);
        }
        customer = c;
    }

    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        // Visible only while a thing is stored, whatever objects are passed.
        return thing != null;
    }

    public String getTabTitle() {
        // For example, thing id 42 gives the thing name followed by " 42 ". A thing without an id
        // shows only the name.
        return Thing.getName() + (thing == null || thing.getId() == null ? "" : " " + thing.getId() + " ");
    }

    public Icon getTabIcon() {
        return Thing.getIcon(22);
    }

    @Override
    public Integer getCustomerId() {
        return null;
    }

    @Override
    public void setCustomerId(Integer ugyfelId) {

    }

    @Override
    public String getDenomination() {
        return identifier.getText();
    }

    @Override
    public void setDenomination(String megnevezes) {
        identifier.setText(megnevezes);
    }

    @Override
    public void set(ThingInterface x) {
        // A null thing, or one without an id, clears the panel instead.
        if (x == null || x.getId() == null) {
            clear();
        } else {
            setId(x.getId());
            setDenomination(x.getDenomination());
            // Uses the customer stored by set(Thing, Customer), so that call must come first for
            // the name to belong to this thing.
            customerName.setText(customer == null ? "" : customer.toString());
            setData(x.getData());
            setNotes(x.getNotes());

            // The zip name includes the id, for example "(42)". The attachment editor is then
            // pointed at that id and loaded before its count is read.
            attachements.setZipFileName(Thing.getName() + " (" + x.getId() + ") " + bundle.getString("THING_ATTACHED_FILES").toLowerCase());
            attachements.setObjectId(x.getId());
            attachements.load();
            int n = attachements.getAttachementCount();
            // With 3 attachments the tab reads the label plus " (3)"; with none it shows the plain
            // label.
            tabs.setTitleAt(2, (n > 0) ? bundle.getString("THING_ATTACHED_FILES") + " (" + n + ")" : bundle.getString("THING_ATTACHED_FILES"));
        }
    }

    public Class getObjectClass() {
        return Thing.class;
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    private void initComponents() {

        left = new javax.swing.JPanel();
        identifier = new net.norvoto.ws.swings.SelectableJLabel();
        identifierLabel = new javax.swing.JLabel();
        customerLabel = new javax.swing.JLabel();
        customerName = new net.norvoto.ws.swings.SelectableJLabel();
        tabs = new javax.swing.JTabbedPane();
        dataEditor = new net.norvoto.ws.datatable.DataEditor();
        notesEditor = new net.norvoto.ws.swings.NotesEditor();
        attachements = new net.norvoto.ws.attachement.AttachementEditor();

        setLayout(new java.awt.GridBagLayout());

        // A zero minimum and preferred size lets the left panel take its width only from its
        // weightx, sharing the row with the tabs.
        left.setMinimumSize(new java.awt.Dimension(0, 0));
        left.setPreferredSize(new java.awt.Dimension(0, 0));
        left.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // Value column of row 0; the label sits in column 0 to its left.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(identifier, gridBagConstraints);

        identifierLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        identifierLabel.setText(bundle.getString("THING_IDENTIFIER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        left.add(identifierLabel, gridBagConstraints);

        customerLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        customerLabel.setText(bundle.getString("THING_CUSTOMER") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        // weighty on row 1 sends the spare height to the customer row, whose northern anchors keep
        // both rows at the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        left.add(customerLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        left.add(customerName, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        add(left, gridBagConstraints);

        tabs.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);

        // Gives the data editor a minimum width of 400.
        dataEditor.setMinimumSize(new java.awt.Dimension(400, 0));
        dataEditor.setPreferredSize(new java.awt.Dimension(0, 0));
        // This tab order fixes the indices used elsewhere: 0 is data, 1 is notes, 2 is
        // attachments.
        tabs.addTab(bundle.getString("THING_DATA"), dataEditor);

        notesEditor.setMinimumSize(new java.awt.Dimension(0, 0));
        tabs.addTab(bundle.getString("THING_NOTE"), notesEditor);

        attachements.setPreferredSize(new java.awt.Dimension(0, 0));
        tabs.addTab(bundle.getString("THING_ATTACHED_FILES"), attachements);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // Sits right of the left panel with the same weights, so the two halves split extra width
        // evenly.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);
    }
}
