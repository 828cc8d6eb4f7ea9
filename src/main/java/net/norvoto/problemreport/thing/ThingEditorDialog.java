/*
 * Edits one Thing record in a dialog panel. The panel holds a name combo, a customer chooser, a
 * data-table editor, and tabs for notes and attachments. A caller fills it through
 * set(ThingInterface) and calls initialize() to build the privilege-dependent tabs and fill the
 * name combo. When OK is pressed, action(true) validates the input. store() then builds a Thing
 * from this panel's getters, stores a newly entered customer, emails field changes for already
 * saved things, and persists the thing and its attachments. A fixed customer, when set, hides the
 * chooser and takes its place in getCustomer() and in the combo's filter.
 */
package net.norvoto.problemreport.thing;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class ThingEditorDialog extends DialogPanel implements Initializer, ThingInterface
{
    /**
     * Null while the thing is unsaved; setId keeps the identifier label and value visible only
     * when this is non-null.
     */
    private Integer id;

    /**
     * When non-null it overrides the chooser's selection in getCustomer() and restricts the names
     * offered by the combo in initialize().
     */
    private Customer fixedCustomer;

    // Component variables
    private AttachementEditor attachements;

    private JPanel azonositoPanel;

    private CustomerChooser customerChooser;

    private JLabel customerLabel;

    private DataEditor dataEditor;

    private JComboBox denomination;

    private JLabel denominationLabel;

    private JLabel identifier;

    private JLabel identifierLabel;

    private JLabel message;

    private NotesEditor notes;

    private JTabbedPane tabs;
    
    /**
     * Create a new dialog.
     */
    public ThingEditorDialog()
    {
        // Must run first, because every following line configures components that initComponents
        // creates.
        initComponents();
        
        notes.setDefaultLineWrap(true);
        notes.setMaxLength(Thing.NOTES_LENGTH);
        notes.setKey("thing.editor.notes");
        // Replaces the placeholder label text set in initComponents with the thing's main field
        // name.
        denominationLabel.setText(Thing.getMainField() + ":");

        // Hidden until setId receives a non-null id, because an unsaved thing has no number to
        // show.
        identifier.setVisible(false);
        identifierLabel.setVisible(false);
        
        this.dataEditor.setEditable(true);
        this.dataEditor.setKey("thing.data.editor");
        // Gives the editor an empty THING table, so it holds a table before set or setData
        // supplies one.
        this.dataEditor.setData(new DataTable("THING", true));
        this.dataEditor.setColumnCount(1);
        this.dataEditor.setChangeColumnSettingsAllowed(false);
        
        attachements.setTableName("THING_ATTACHEMENT");
        attachements.setZipFileName(Thing.getName() + " csatolt fájlok");
        customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());
        ((SuperCombo) denomination).setDocument(new LimitedPlainDocument(Thing.NAME_LENGTH));
    }

    /**
     * Call after action(true) has returned true. Order matters: a new customer is stored before
     * its id is copied onto the thing, notifications run before the thing is stored, and
     * attachments are stored after it so that a freshly inserted thing's generated id is used.
     */
    public Thing store()
    {
        Thing thing = new Thing();
        // Thing is filled from this panel, which implements ThingInterface, so the id, customer
        // id, name, data and notes come from the getters below.
        thing.set(this);
            
        Customer customer = getCustomer();
        // A customer without an id but with addresses has just been entered in the chooser, so it
        // is stored first and its id can then be set on the thing.
        if (customer.getId() == null && customer.getAddresses() != null)
        {
            Database.getInstance().getEntityHandler().store(customer);
        }
        thing.setCustomerId(customer.getId());

        // Only things that already have an id, that is edits rather than new records, trigger
        // change notifications.
        if (thing.getId() != null)
        {
            sendNotifications(thing, customer);
        }
        Database.getInstance().getEntityHandler().store(thing);

        attachements.store(thing.getId());

        // Updates the identifier widgets' visibility from the stored id.
        setId(thing.getId());
        
        return thing;
    }

    /**
     * Reads the to, cc and bcc address settings and sends unless all three are empty. For example,
     * an empty "to" with a non-empty "cc" still sends, while three empty strings only log a
     * warning.
     */
    private void sendNotifications(Thing thing, Customer customer)
    {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();

        String to = settings.get("worksheet.email.addresses.to", "");
        String cc = settings.get("worksheet.email.addresses.cc", "");
        String bc = settings.get("worksheet.email.addresses.bc", "");

        if (to.isEmpty() && cc.isEmpty() && bc.isEmpty())
        {
            Log.warning("Send problemreport data change notification e-mail: no addresses.");
        }
        else
        {
            new ThingEmailNotifications(thing, customer).sendFieldChangeNotificationEmail(to, cc, bc);
        }
    }
    
    /**
     * Starts the child editors, then rebuilds the tabs from scratch so that only the user's
     * privileges decide which of the two tabs exist; with neither privilege the tab pane is
     * hidden. The name combo is then filled with THING.NAME values, filtered by "
     * CUSTOMER_ID=<id>" when a fixed customer with an id is set, so setFixedCustomer must be
     * called before this to take effect.
     */
    @Override
    public void initialize()
    {
        this.attachements.initialize();
        this.notes.initialize();
        this.dataEditor.initialize();
        this.customerChooser.initialize();
        
        this.tabs.removeAll();
        
        if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_THING_NOTES))
        {
            this.tabs.addTab("Megjegyzés", TangoIcon.get("actions/accessories-text-editor", 22), notes);
        }
        
        if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_THING_ATTACHEMENTS))
        {
            this.tabs.addTab("Csatolt fájlok", TangoIcon.get("status/mail-attachment", 22), attachements);
        }
        tabs.setVisible(tabs.getTabCount() > 0);
        
        ((DatabaseFieldCombo) denomination).fill("THING", "NAME", false, (fixedCustomer != null && fixedCustomer.getId() != null ? " CUSTOMER_ID=" + fixedCustomer.getId() : ""));
    }
    
    /**
     * Counterpart of initialize for the same four child editors.
     */
    @Override
    public void deinitialize()
    {
        this.attachements.deinitialize();
        this.customerChooser.deinitialize();
        this.dataEditor.deinitialize();
        this.notes.deinitialize();
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        azonositoPanel = new JPanel();
        denomination = new DatabaseFieldCombo();
        denominationLabel = new JLabel();
        customerLabel = new JLabel();
        identifierLabel = new JLabel();
        identifier = new JLabel();
        customerChooser = new CustomerChooser();
        tabs = new JTabbedPane();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        message = new JLabel();
        dataEditor = new DataEditor();

        // Fixed minimum and preferred size of 800x500 pixels.
        setMinimumSize(new Dimension(800, 500));
        setPreferredSize(new Dimension(800, 500));
        // Whenever the panel itself gains focus, the focus is passed on to the name combo.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        azonositoPanel.setLayout(new GridBagLayout());

        denomination.setEditable(true);
        denomination.setMaximumSize(new Dimension(250, 30));
        denomination.setMinimumSize(new Dimension(250, 30));
        denomination.setPreferredSize(new Dimension(250, 30));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        // Inside azonositoPanel, row 0 holds the name label and combo, then the identifier label
        // and value; row 1 holds the customer label and the chooser, which spans two columns.
        azonositoPanel.add(denomination, gridBagConstraints);

        denominationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        denominationLabel.setText("Azonosító:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        azonositoPanel.add(denominationLabel, gridBagConstraints);

        customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        customerLabel.setText("Ügyfél:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        azonositoPanel.add(customerLabel, gridBagConstraints);

        identifierLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        identifierLabel.setText("Sorszám:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        azonositoPanel.add(identifierLabel, gridBagConstraints);

        identifier.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        azonositoPanel.add(identifier, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        azonositoPanel.add(customerChooser, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(azonositoPanel, gridBagConstraints);

        // These two tabs are only initial contents; initialize() removes them and re-adds them
        // according to privileges.
        tabs.addTab("Megjegyzés", TangoIcon.get("actions/accessories-text-editor", 22), notes);

        attachements.setMinimumSize(new Dimension(100, 100));
        tabs.addTab("Csatolt fájlok", TangoIcon.get("status/mail-attachment", 22), attachements);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        message.setForeground(Color.red);
        message.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(message, gridBagConstraints);

        // The outer grid stacks azonositoPanel (row 0), dataEditor (row 1), tabs (row 2) and
        // message (row 3). Only dataEditor has a non-zero weighty, so it takes all extra vertical
        // space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(dataEditor, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents
    
    /**
     * Returning false reports invalid input and puts the reason in the red message label;
     * cancelling always returns true. The name is required only for new things (id null), and text
     * made only of whitespace counts as empty. The data editor's required fields are checked on
     * every OK.
     */
    public boolean action(boolean okPressed)
    {
        this.message.setText("");
        if (okPressed)
        {
            if (this.id == null && ((SuperCombo) this.denomination).getEditedValue().trim().isEmpty())
            {
                this.message.setText("Töltse ki a tárgy azonosítóját!");
                // Focus goes to the editable combo's editor component, because that text field is
                // where the name is typed.
                this.denomination.getEditor().getEditorComponent().requestFocusInWindow();
                
                return false;
            }
            else if (!this.dataEditor.checkRequiredFields())
            {
                this.message.setText("Töltse ki a kötelező adatmezőket!");
                this.dataEditor.requestFocusInWindow();
                
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }
    
    public String getTitle()
    {
        return "Tárgy szerkesztése";
    }
    
    public Icon getLogo()
    {
        return TangoIcon.get("categories/applications-system", 48);
    }

    private void formFocusGained(FocusEvent evt)
    {//GEN-FIRST:event_formFocusGained
        this.denomination.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    @Override
    public Integer getId()
    {
        return this.id;
    }
    
    /**
     * Besides storing the id, this shows or hides the identifier widgets, so set() calls it first.
     */
    @Override
    public void setId(Integer id)
    {
        this.id = id;
        this.identifierLabel.setVisible(this.id != null);
        this.identifier.setVisible(this.id != null);
    }

    /**
     * A fixed customer always wins over the chooser's selection.
     */
    private Customer getCustomer()
    {
        if (fixedCustomer == null)
        {
            return this.customerChooser.getCustomer();
        }
        else
        {
            return fixedCustomer;
        }
    }

    /**
     * Null-safe: yields null when no customer is available.
     */
    @Override
    public Integer getCustomerId()
    {
        Customer customer = getCustomer();

        return customer == null ? null : customer.getId();
    }

    /**
     * The customer is loaded in full by id before it is handed to the chooser; a null id is passed
     * through to the load unchanged.
     */
    @Override
    public void setCustomerId(Integer id)
    {
        Customer customer = new Customer();
        customer.setId(id);
        Database.getInstance().getEntityHandler().load(customer);

        this.customerChooser.setCustomer(customer);
    }

    public void setDefaultCustomerName(String name)
    {
        this.customerChooser.setDefaultCustomerName(name);
    }

    /**
     * Returns the edited text rather than the selected item, so a newly typed name that is not in
     * the list is also returned.
     */
    @Override
    public String getDenomination()
    {
        return ((SuperCombo) this.denomination).getEditedValue();
    }
    
    @Override
    public void setDenomination(String text)
    {
        this.denomination.setSelectedItem(text);
    }

    /**
     * A null table is replaced by a fresh empty THING table, so the editor never receives null.
     */
    @Override
    public void setData(DataTable data)
    {
        if (data == null)
        {
            data = new DataTable("THING", true);
            this.dataEditor.setData(data);
        }
        else
        {
            this.dataEditor.setData(data);
        }
    }
    
    @Override
    public DataTable getData()
    {
        return this.dataEditor.getData();
    }
    
    /**
     * Copies every field from the source. For a saved thing the attachments are bound to its id,
     * and the zip name includes the id: id 42 gives Thing.getName() + " (42) csatolt fájlok". For
     * an unsaved thing the attachments are cleared and the zip name has no id.
     */
    @Override
    public void set(ThingInterface source)
    {
        setId(source.getId());
        setCustomerId(source.getCustomerId());
        setDenomination(source.getDenomination());
        setData(source.getData());
        setNotes(source.getNotes());
        
        if (this.id != null)
        {
            this.identifier.setText(String.valueOf(this.id));

            attachements.clear();
            attachements.setZipFileName(Thing.getName() + " (" + id + ") csatolt fájlok");
            attachements.setObjectId(this.id);
            attachements.load();
        }
        else
        {
            attachements.clear();
            attachements.setZipFileName(Thing.getName() + " csatolt fájlok");
        }
        attachements.load();
    }
    
    @Override
    public String getNotes()
    {
        return this.notes.getText();
    }
    
    @Override
    public void setNotes(String text)
    {
        this.notes.setText(text);
    }

    /**
     * A non-null customer hides the customer label and chooser and is also placed into the
     * chooser; null makes both visible again.
     */
    public void setFixedCustomer(Customer fixedCustomer)
    {
        this.fixedCustomer = fixedCustomer;
        
        if (this.fixedCustomer == null)
        {
            this.customerLabel.setVisible(true);
            this.customerChooser.setVisible(true);
        }
        else
        {
            this.customerLabel.setVisible(false);
            this.customerChooser.setVisible(false);
            this.customerChooser.setCustomer(fixedCustomer);
        }
    }
}
