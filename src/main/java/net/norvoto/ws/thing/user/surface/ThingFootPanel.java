/*
 * Shows one Thing in a footer tab: its identifier and customer on the left, a vertical toolbar of
 * edit, print, open-in-window, copy and email buttons, and tabs for its data, notes and
 * attachments. The host calls setObjects first to pick the Thing and its Customer, then showTab to
 * decide whether the tab appears, then fillTab to copy the stored Thing into the widgets through
 * set(ThingInterface). The fields thing and customer carry the selection between these calls.
 * Edits made through the toolbar or the data editor are passed on with fireUpdateEvent.
 */
package net.norvoto.ws.thing.user.surface;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingInterface;

/**
 * The ThingInterface getters and setters act on the widgets rather than on stored values, so
 * set(ThingInterface) can fill the panel from any ThingInterface.
 */
public class ThingFootPanel
        extends AbstractFooterTab
        implements ThingInterface,
        Initializer,
        ActionListener {

    /**
     * Supplies every label, tooltip and tab title, and the word used in attachment zip file names.
     */
    private static final ResourceBundle bundle = ThingBundle.getResource();

    /**
     * The current selection, set by setObjects and read by fillTab, showTab, getTabTitle and the
     * toolbar actions; null means nothing is selected.
     */
    protected Thing thing = null;
    /**
     * Written together with thing in set(Thing, Customer) and read when the customer name label is
     * filled.
     */
    protected Customer customer = null;
    /**
     * Stays false while ThingModule is inactive, so a later initialize call tries again;
     * deinitialize resets it so the sub-editors can be initialized again.
     */
    private boolean initialized = false;
    private AttachementEditor attachements;
    private JButton copyToClipboard;
    private JLabel customerLabel;
    private SelectableJLabel customerName;
    private DataEditor dataEditor;
    private JButton edit;
    private JButton email;
    private SelectableJLabel identifier;
    private JLabel identifierLabel;
    private JPanel left;
    private NotesEditor notesEditor;
    private JButton openInWindow;
    private JButton print;
    private JTabbedPane tabs;
    private JToolBar toolBar;

    /**
     * The editors start read-only; changes happen through the edit button, not in place.
     */
    public ThingFootPanel() {
        initComponents();
        notesEditor.setKey("thing.footer.notes");
        notesEditor.setEditable(false);
        dataEditor.setEditable(false);
        dataEditor.setKey("thing.data.viewer");
        attachements.setTableName("THING_ATTACHEMENT");
        attachements.setZipFileName(Thing.getName() + " "
                + bundle.getString("THING_ATTACHED_FILES").toLowerCase());
        // Registering this panel on both editors routes their events to actionPerformed, which
        // tells them apart by event source.
        dataEditor.getActionListenerSet().addActionListener(this);
        attachements.getActionListenerSet().addActionListener(this);
    }

    /**
     * Resets the attachments and the tab titles at indices 1 (notes) and 2 (attachments) to their
     * plain text, and detaches the email button from any Thing.
     */
    public void clear() {
        attachements.setZipFileName(Thing.getName() + " "
                + bundle.getString("THING_ATTACHED_FILES").toLowerCase());
        attachements.clear();
        attachements.getAttachementCount();
        tabs.setTitleAt(1, bundle.getString("THING_NOTE"));
        tabs.setTitleAt(2, bundle.getString("THING_ATTACHED_FILES"));
        ((EmailButton) email).setComponent(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A data editor event is passed straight on as an update; nothing else is done with it.
        if (e.getSource() == dataEditor) {
            fireUpdateEvent();
            return;
        }
        // Only "add" and "delete" change the attachment count, so only these refresh the count
        // shown in the tab title.
        if (e.getSource() == attachements) {
            if (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete")) {
                updateAttachementTabTitle();
            }
        }
    }

    private class PrintEndedActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            fireUpdateEvent();
        }
    }

    /**
     * Does nothing: the panel keeps no id of its own, and the shown Thing's id is read from thing
     * instead.
     */
    @Override
    public void setId(Integer i) {
    }

    /**
     * Does nothing once initialized is true. While ThingModule is inactive the panel is disabled
     * and the sub-editors are left alone.
     */
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(ThingModule.class)) {
                initialized = true;
                setEnabled(true);
                // Replaces the generic identifier caption set in initComponents with the Thing's
                // main field name.
                identifierLabel.setText(Thing.getMainField() + ":");
                notesEditor.initialize();
                attachements.initialize();
                dataEditor.initialize();

            } else {
                setEnabled(false);
            }
            // Runs whether or not ThingModule is active, so the customer row follows
            // CustomerModule on every pass that is not yet initialized.
            setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
        }
    }

    /**
     * Releases the sub-editors in the reverse order of initialize and clears the flag so that
     * initialize can run again.
     */
    public void deinitialize() {
        if (initialized) {
            initialized = false;
            attachements.deinitialize();
            notesEditor.deinitialize();
            dataEditor.deinitialize();
        }
    }

    public void setCustomerVisible(boolean visible) {
        customerName.setVisible(visible);
        customerLabel.setVisible(visible);
    }

    /**
     * Always null, for the same reason setId ignores its argument.
     */
    @Override
    public Integer getId() {
        return null;
    }

    @Override
    public void setNotes(String s) {
        // A null note is shown as an empty editor. The notes tab gets " (!)" only when the text
        // has something other than whitespace, so "  " leaves the title plain.
        notesEditor.setText(s == null ? "" : s);
        tabs.setTitleAt(1, s != null && !s.trim().isEmpty() ? bundle.getString("THING_NOTE") + " (!)" : bundle.getString("THING_NOTE"));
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
     * Resets the selection first, so a collection with no Thing leaves thing null, which hides the
     * tab through showTab and clears it through fillTab.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        thing = null;
        customer = null;
        Customer c = null;
        Thing t = null;
        // When several Things or Customers are present, the last of each wins; indices is not
        // used.
        for (Object o : objects) {
            if (o instanceof Customer) {
                c = (Customer) o;
            } else if (o instanceof Thing) {
                t = (Thing) o;
            }
        }
        // The customer is stored only together with a Thing.
        if (t != null) {
            set(t, c);
        }
    }

    /**
     * Relies on setObjects having stored thing and customer first. A Thing without an id is
     * treated like no Thing at all and clears the panel.
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (thing != null && thing.getId() != null) {
            set(thing);
        } else {
            clear();
        }
    }

    /**
     * Stores the selection without touching the widgets; fillTab shows it later.
     */
    protected void set(Thing t, Customer c) {
        thing = t;
        // When no Customer came with the selection but the Thing names one, a Customer with just
        // that id is built and filled from the database.
        if (c == null && t.getCustomerId() != null) {
            c = new Customer();
            c.setId(t.getCustomerId());
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) c);
        }
        customer = c;
    }

    /**
     * The tab is shown for any selected Thing, even one without an id, which fillTab then shows as
     * empty.
     */
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return thing != null;
    }

    public String getTabTitle() {
        // With id 42 this gives Thing.getName() + " 42 ", trailing space included; without an id
        // it is the bare name.
        return Thing.getName() + (thing != null && thing.getId() != null ? " " + thing.getId() + " " : "");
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

    /**
     * Fills every widget from x, or clears the panel when x or its id is null.
     */
    @Override
    public void set(ThingInterface x) {
        if (x != null && x.getId() != null) {
            setId(x.getId());
            setDenomination(x.getDenomination());
            // Uses the customer field stored by set(Thing, Customer), not anything from x, so the
            // label stays correct only if setObjects ran first.
            customerName.setText(customer == null ? "" : customer.toString());
            setData(x.getData());
            setNotes(x.getNotes());
            attachements.clear();
            // For id 42 the zip name is Thing.getName() + " (42) " followed by the lowercased
            // attachments caption.
            attachements.setZipFileName(Thing.getName() + " (" + x.getId() + ") " + bundle.getString("THING_ATTACHED_FILES").toLowerCase());
            // The object id must be set before load so that the attachments of this Thing are
            // read.
            attachements.setObjectId(x.getId());
            attachements.load();
            // Called after load so the count in the tab title matches the freshly loaded list.
            updateAttachementTabTitle();
            ((EmailButton) email).setComponent(new AutoCloseableIteratorProviderWrapper(x));

        } else {
            clear();
        }
    }

    /**
     * Three attachments give the caption followed by " (3)"; zero gives the plain caption.
     */
    private void updateAttachementTabTitle() {
        int n = attachements.getAttachementCount();
        tabs.setTitleAt(2, n > 0 ? bundle.getString("THING_ATTACHED_FILES") + " (" + n + ")" : bundle.getString("THING_ATTACHED_FILES"));
    }

    public Class getObjectClass() {
        return Thing.class;
    }

    /**
     * Tab order fixes the indices used elsewhere: 0 data, 1 notes, 2 attachments.
     */
    private void initComponents() {
        this.left = new JPanel();
        this.identifier = new SelectableJLabel();
        this.identifierLabel = new JLabel();
        this.customerLabel = new JLabel();
        this.customerName = new SelectableJLabel();
        this.toolBar = new JToolBar();
        this.edit = new JButton();
        this.print = new JButton();
        this.openInWindow = new JButton();
        this.copyToClipboard = new JButton();
        this.email = new EmailButton("thing", 22, false, true, new ThingHTMLPage());
        this.tabs = new JTabbedPane();
        this.dataEditor = new DataEditor();
        this.notesEditor = new NotesEditor();
        this.attachements = new AttachementEditor();
        setLayout(new GridBagLayout());
        // A zero minimum and preferred size lets the left panel shrink instead of forcing the
        // footer wider.
        this.left.setMinimumSize(new Dimension(0, 0));
        this.left.setPreferredSize(new Dimension(0, 0));
        this.left.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Inside the left panel, column 0 holds the toolbar, column 1 the right-aligned captions
        // and column 2 the values, with row 0 for the identifier and row 1 for the customer.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        this.left.add(this.identifier, gridBagConstraints);

        this.identifierLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.identifierLabel.setText(bundle.getString("THING_IDENTIFIER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        this.left.add(this.identifierLabel, gridBagConstraints);

        this.customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.customerLabel.setText(bundle.getString("THING_CUSTOMER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        this.left.add(this.customerLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        this.left.add(this.customerName, gridBagConstraints);

        this.toolBar.setFloatable(false);
        this.toolBar.setOrientation(SwingConstants.VERTICAL);
        this.toolBar.setBorderPainted(false);
        this.edit.setIcon(OnebitIcon.get("onebit_20", 22));
        this.edit.setToolTipText(bundle.getString("THING_EDIT"));
        this.edit.setFocusable(false);
        this.edit.setHorizontalTextPosition(SwingConstants.CENTER);
        this.edit.setMaximumSize(new Dimension(32, 32));
        this.edit.setMinimumSize(new Dimension(32, 32));
        this.edit.setPreferredSize(new Dimension(32, 32));
        this.edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.edit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        this.toolBar.add(this.edit);
        this.print.setIcon(TangoIcon.get("actions/print", 22));
        this.print.setToolTipText(bundle.getString("THING_PRINT"));
        this.print.setFocusable(false);
        this.print.setHorizontalTextPosition(SwingConstants.CENTER);
        this.print.setMaximumSize(new Dimension(32, 32));
        this.print.setMinimumSize(new Dimension(32, 32));
        this.print.setPreferredSize(new Dimension(32, 32));
        this.print.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.print.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        this.toolBar.add(this.print);
        
        this.openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        this.openInWindow.setToolTipText(bundle.getString("THING_OPEN_IN_NEW_WINDOW"));
        this.openInWindow.setFocusable(false);
        this.openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        this.openInWindow.setMaximumSize(new Dimension(32, 32));
        this.openInWindow.setMinimumSize(new Dimension(32, 32));
        this.openInWindow.setPreferredSize(new Dimension(32, 32));
        this.openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.openInWindow.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        this.toolBar.add(this.openInWindow);

        this.copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
        this.copyToClipboard.setToolTipText(bundle.getString("THING_COPY_TO_CLIPBOARD"));
        this.copyToClipboard.setFocusable(false);
        this.copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        this.copyToClipboard.setMaximumSize(new Dimension(32, 32));
        this.copyToClipboard.setMinimumSize(new Dimension(32, 32));
        this.copyToClipboard.setPreferredSize(new Dimension(32, 32));
        this.copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.copyToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        this.toolBar.add(this.copyToClipboard);
        
        this.email.setFocusable(false);
        this.email.setHorizontalTextPosition(SwingConstants.CENTER);
        this.email.setMaximumSize(new Dimension(32, 32));
        this.email.setMinimumSize(new Dimension(32, 32));
        this.email.setPreferredSize(new Dimension(32, 32));
        this.email.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.toolBar.add(this.email);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spans four rows so the vertical toolbar runs alongside both label rows.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5D;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        this.left.add(this.toolBar, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The left panel and the tab pane both have weight 0.5, so spare width and height are
        // split evenly between them.
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(this.left, gridBagConstraints);
        // JTabbedPane.SCROLL_TAB_LAYOUT keeps the tabs on one row.
        this.tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // The data tab keeps at least 400 pixels of width while the other tabs may shrink to zero.
        this.dataEditor.setMinimumSize(new Dimension(400, 0));
        this.dataEditor.setPreferredSize(new Dimension(0, 0));
        this.tabs.addTab(bundle.getString("THING_DATA"), this.dataEditor);
        this.notesEditor.setMinimumSize(new Dimension(0, 0));
        this.tabs.addTab(bundle.getString("THING_NOTE"), this.notesEditor);
        this.attachements.setPreferredSize(new Dimension(0, 0));
        this.tabs.addTab(bundle.getString("THING_ATTACHED_FILES"), this.attachements);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5D;
        gridBagConstraints.weighty = 0.5D;
        add(this.tabs, gridBagConstraints);
    }

    /**
     * Opens the database edit for the current Thing and signals an update only when the report
     * says the edit was carried out.
     */
    private void editActionPerformed(ActionEvent evt) {
        if (thing != null) {
            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(thing);
            if (report.performed) {
                fireUpdateEvent();
            }
        }
    }

    private void openInWindowActionPerformed(ActionEvent evt) {
        if (thing != null) {
            Database.getInstance().getUserEntityHandler().openInNewWindow(thing);
        }
    }

    /**
     * Hands the current Thing, wrapped as an iterator provider, to the database print action, with
     * the print button as the component passed along; it does nothing when no Thing is selected.
     */
    private void printActionPerformed(ActionEvent evt) {
        if (thing != null) {
            Database.getInstance().getUserEntityHandler().print(
                    print,
                    (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(thing),
                    null,
                    22,
                    print.getWidth(), 0);
        }
    }

    /**
     * Passes the same arguments as printActionPerformed, including the print button and its width,
     * but to the copy action.
     */
    private void copyToClipboardActionPerformed(ActionEvent evt) {
        if (thing != null) {
            Database.getInstance().getUserEntityHandler().copy(
                    print,
                    (AutoCloseableIteratorProvider) new AutoCloseableIteratorProviderWrapper(thing),
                    null,
                    22,
                    print.getWidth(), 0);
        }
    }
    
}
