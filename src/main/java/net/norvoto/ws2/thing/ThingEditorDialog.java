/*
 * A Swing dialog panel for creating or editing a thing record: the customer, a name chosen or
 * typed in an editable combo, a table of data fields, notes and attached files. set copies a
 * record's values into the widgets, action validates them when the dialog closes, and store writes
 * them back through the database entity handler. While the panel is initialized, a single-thread
 * scheduler checks every three seconds whether the name was edited. If it was, a SimilarFinder
 * counts rows in THING with that name on the database executor and shows or clears a red warning
 * label on the Swing thread.
 */
package net.norvoto.ws2.thing;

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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public final class ThingEditorDialog extends DialogPanel
implements Initializer, ThingInterface, ActionListener, DocumentListener {

    private static final ResourceBundle bundle = ThingBundle.getResource();

    /**
     * Null while the thing has not been stored yet; action, getTitle and set branch on this to
     * treat the record as new or existing.
     */
    private Integer id;
    private boolean dataStructureChanged = false;
    /**
     * Set by the document listener on every name edit and cleared by the scheduled check; both
     * sides synchronize on this dialog.
     */
    private boolean change = false;
    /**
     * The name the record had when set was called, so the scheduled check skips the lookup while
     * the name still equals it.
     */
    private String originalName = null;
    private ScheduledExecutorService executor;
    /**
     * Initial delay and period of the scheduled name check, in milliseconds.
     */
    private static final long CONTROLLER_PERIOD = 3000;

    private AttachementEditor attachements;
    private JPanel azonositoPanel;
    private CustomerChooser customerChooser;
    private JLabel customerLabel;
    private DataEditor dataEditor;
    private JComboBox denomination;
    private JLabel denominationLabel;
    private JLabel message;
    private NotesEditor notes;
    private JTabbedPane tabs;

    public ThingEditorDialog() {
        initComponents();
        notes.setDefaultLineWrap(true);
        notes.setMaxLength(2048);
        notes.setKey("thing.editor.notes");
        // Replaces the label text that initComponents took from the bundle with the main field
        // name of Thing.
        denominationLabel.setText(Thing.getMainField()+":");
        dataEditor.setEditable(true);
        dataEditor.setKey("thing.data.editor");
        dataEditor.setData(new DataTable("THING"));
        dataEditor.setColumnCount(1);
        attachements.setTableName("THING_ATTACHEMENT");
        attachements.setZipFileName(
            Thing.getName()+
            " "+bundle.getString("THING_ATTACHED_FILES").toLowerCase());
        ((SuperCombo)denomination).setDocument(new LimitedPlainDocument(64));
        // Edits to the data structure arrive through actionPerformed and set dataStructureChanged.
        dataEditor.getActionListenerSet().addActionListener(this);
        ((JTextField)denomination.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
        new TextMenu(new Component[]{denomination});
    }

    public Thing store() {
        // The new Thing takes all its values from this dialog through set(this), which reads them
        // via the ThingInterface getters.
        Thing thing = new Thing();
        thing.set(this);
        Customer customer = customerChooser.getCustomer();
        // A customer without an id that has addresses is stored first so that it gets an id before
        // the thing refers to it; with no addresses nothing is stored and the thing gets a null
        // customer id.
        if (customer.getId() == null)
            if (customer.getAddresses() != null)
                Database.getInstance().getEntityHandler().store(customer);
        thing.setCustomerId(customer.getId());
        Database.getInstance().getEntityHandler().store(thing);
        // Attachments are stored under the id the entity handler assigned, so this must follow
        // storing the thing.
        attachements.store(thing.getId());
        // Keeps the dialog's id in step with the stored record, so a later getTitle shows it and a
        // later cancel needs no confirmation.
        setId(thing.getId());
        return(thing);
    }

    public void initialize() {
        attachements.initialize();
        notes.initialize();
        dataEditor.initialize();
        customerChooser.initialize();
        ((DatabaseFieldCombo)denomination).fill("THING", "NAME", false);
        // Started last, after the combo is filled, so the periodic name check runs only while the
        // panel is initialized.
        startExecutors();
    }

    public void deinitialize() {
        // Stopped first so no scheduled check runs while the child editors are being
        // deinitialized.
        stopExecutors();
        attachements.deinitialize();
        customerChooser.deinitialize();
        dataEditor.deinitialize();
        notes.deinitialize();
    }
    
    private void startExecutors() {
        try {
            // Stop the controller
            stopExecutors();
            // Start a new one
            synchronized (this) {
                executor = Executors.newScheduledThreadPool(1);
                executor.scheduleAtFixedRate(()->{
                    synchronized (this) {
                        if (change) {
                            // Objects.equals treats two nulls as equal, so a new record with no
                            // name typed yet triggers no lookup.
                            if (!Objects.equals(originalName, getDenomination())) {
                                if (Settings.getInstance().get("thing.editor.notifyLabelSimilar", true)) {
                                    // The flag is reset only when the setting allows the lookup;
                                    // with the setting off it stays true and nothing is submitted.
                                    change = false;
                                    Database.getInstance().submit(new SimilarFinder());
                                }
                            }
                        }
                    }
                }, CONTROLLER_PERIOD, CONTROLLER_PERIOD, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
             Log.error("Start controller.", e);
        }
    }

    private void stopExecutors() {
        try {
            synchronized (this) {
                if (null != executor) {
                    executor.shutdown();
                    if (!executor.isTerminated()) {
                        // Waits up to five seconds for a running check to end before the reference
                        // is dropped.
                        executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
                    }
                    executor = null;
                }
            }
        } catch (Exception e) {
            Log.error("Stop controller.", e);
        }
    }

    /**
     * Returns whether the dialog may close; on OK the checks run in a fixed order and the first
     * failure shows its message, focuses the offending widget and returns false.
     */
    public boolean action(boolean okPressed) {
        message.setText("");
        if(okPressed) {
            // A blank name is rejected only for new records; an existing record may be confirmed
            // with its name unchanged.
            if(id==null)
                if(((SuperCombo)denomination).getEditedValue().trim().isEmpty()) {
                    message.setText(bundle.getString("THING_FILL_IDENTIFIER"));
                    denomination.getEditor().getEditorComponent().requestFocusInWindow();
                    return(false);
                }
            if(customerChooser.getCustomerName().isEmpty()) {
                message.setText(bundle.getString("THING_SELECT_CUSTOMER"));
                customerChooser.requestFocusInWindow();
                return(false);
            }
            if(!dataEditor.checkRequiredFields()) {
                message.setText(bundle.getString("THING_FILL_DATA_FIELDS"));
                dataEditor.requestFocusInWindow();
                return(false);
            }
            // For a new record whose name already exists, and when the notifySimilar setting is
            // on, a confirmation dialog must be accepted before the dialog may close.
            if(id==null)
                if(hasExact()) {
                    if(Settings.getInstance().get("thing.editor.notifySimilar", true)) {
                        CheckDialog checkDialog = new CheckDialog();
                        try {
                            checkDialog.setPreferredSize(new Dimension(400, 100));
                            checkDialog.setMinimumSize(new Dimension(400, 100));
                            checkDialog.setKey("thing.editor.notifySimilar");
                            checkDialog.setIcon(Thing.getIcon(32));
                            checkDialog.setTitle(ThingBundle.getString("THING_REGISTERED_THING"));
                            checkDialog.setText(ThingBundle.getString("THING_REGISTERED_THING_WARNING"));
                            checkDialog.initialize();
                            SuperDialog dialog = new SuperDialog(checkDialog);
                            dialog.setConditionalContinuation();
                            dialog.setConditionalContinuation();
                            if(!dialog.showDialog()) {
                                denomination.requestFocusInWindow();
                                return(false);
                            }
                        } finally {
                            // The check dialog is deinitialized whether the user accepted, refused
                            // or an exception was thrown.
                            checkDialog.deinitialize();
                        }
                    }
                }
            return(true);
        }
        else {
            // Cancel is allowed at once for an existing record; for a new one CancelCheck.check
            // decides.
            return(id!=null || CancelCheck.check());
        }
    }

    public String getTitle() {
        StringBuilder builder= new StringBuilder();
        // Formats the edit template with the thing name, lower-cases the template first and
        // capitalizes only the first letter of the result.
        builder.append(StringUtils.setFirstLetterCapital(MessageFormat.format(bundle.getString("THING_EDIT_TEMPLATE").toLowerCase(), Thing.getName())));
        // For id 12 the title gets " (", the bundle's THING_ID text, ": 12)" appended; new records
        // show no id.
        if(id!=null)
            builder.append(" (").
                append(bundle.getString("THING_ID")).
                append(": ").
                append(id).
                append(")");
        return(builder.toString());
    }

    public Icon getLogo() {
        return(Thing.getIcon(48));
    }

    @Override
    public Integer getId() {
        return(id);
    }

    @Override
    public synchronized void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Integer getCustomerId() {
        Customer customer = customerChooser.getCustomer();
        return(customer==null?null:customer.getId());
    }

    @Override
    public void setCustomerId(Integer id) {
        // Builds a customer holding only the id and lets the entity handler load the rest before
        // handing it to the chooser.
        Customer customer = new Customer();
        customer.setId(id);
        Database.getInstance().getEntityHandler().load(
            (AbstractDatabaseObject)customer);
        customerChooser.setCustomer(customer);
    }

    public void setDefaultCustomerName(String name) {
        customerChooser.setDefaultCustomerName(name);
    }

    @Override
    public String getDenomination() {
        return(((SuperCombo)denomination).getEditedValue());
    }

    @Override
    public void setDenomination(String denominationValue) {
        denomination.setSelectedItem(denominationValue);
    }

    @Override
    public void setData(DataTable data) {
        // A null table is replaced by an empty DataTable for THING, so the editor always holds a
        // table.
        if(data==null) {
            data = new DataTable("THING");
            dataEditor.setData(data);
        }
        else {
            dataEditor.setData(data);
        }
    }

    @Override
    public DataTable getData() {
        return(dataEditor.getData());
    }

    @Override
    public void set(ThingInterface source) {
        setId(source.getId());
        setCustomerId(source.getCustomerId());
        setDenomination(source.getDenomination());
        // Recorded after setDenomination, whose edit sets change; the scheduled check then finds
        // the name unchanged and skips the lookup.
        originalName = source.getDenomination();
        setData(source.getData());
        setNotes(source.getNotes());
        // Existing records put their id into the attachment zip name and bind the attachment
        // editor to that id; new records keep the plain name.
        if (id!=null) {
            attachements.setZipFileName(
                Thing.getName()+
                " ("+id+") "+bundle.getString("THING_ATTACHED_FILES").toLowerCase());
            attachements.setObjectId(id);
            attachements.load();

        }
        else {
            attachements.setZipFileName(
                Thing.getName()+
                " "+bundle.getString("THING_ATTACHED_FILES").toLowerCase());
        }
        attachements.load();
    }

    @Override
    public String getNotes() {
        return(notes.getText());
    }

    @Override
    public void setNotes(String text) {
        notes.setText(text);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only events from the data editor count; the dialog is registered with no other action
        // source in this class.
        if(e.getSource()==dataEditor)
            dataStructureChanged = true;
    }

    /**
     * Determines if any of the object data structure belonging to the
     * thing was changed.
     *
     * @return true if the structure is changed, false if not
     */
    public boolean isDataStructureChanged() {
        return(dataStructureChanged);
    }

    /**
     * Check if an exact thing is already existing.
     *
     * @return true if the exact thing exists, false if not
     */
    private boolean hasExact() {
        // Runs a SimilarFinder synchronously for the OK check: submits it to the database executor
        // and waits up to five seconds.
        try {
            SimilarFinder finder = new SimilarFinder();
            Future future = Database.getInstance().submit(finder);
            // No future means nothing ran, which is reported as no existing thing.
            if (null == future)
                return(false);
            future.get(5000, TimeUnit.MILLISECONDS);
            return(finder.isFound() > 0);
        } catch (Exception e) {
            Log.error("Find exact things.", e);
        }
        // A timeout or any failure is logged and treated as no match, so the OK action is not
        // blocked.
        return(false);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        synchronized (this) {
            change = true;
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        synchronized (this) {
            change = true;
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        synchronized (this) {
            change = true;
        }
    }

    /**
     * Counts things already stored under the current name and updates the warning label; used both
     * by the periodic check and by hasExact.
     */
    private class SimilarFinder implements Runnable {

        private int found = 0;

        @Override
        public void run() {
            // Look for things with the same name and show or clear the warning message
            try {
                // The query result is 1 when at least one row has the name and 0 otherwise, since
                // the count is raised at most once.
                found = Database.getInstance().queryWithRetry("Get thing count.", () -> {
                    int count = 0;
                    try (PreparedStatement ps = Database.getInstance().prepareStatement(
                        "SELECT COUNT(*) FROM THING WHERE NAME=?"
                        )) {
                        // Binds the current combo text as the query parameter, read at the moment
                        // the query runs.
                        new PreparedStatementExtension(ps).setString(getDenomination(), true);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) {
                                if (rs.getInt(1) > 0) {
                                    synchronized(this) {
                                        count++;
                                    }
                                }
                            }
                        }
                    }
                    return count;
                });
                // The label is updated on the Swing thread; with found 1 the warning shows, with 0
                // it is cleared.
                SwingUtilities.invokeLater(()->{
                    String text = bundle.getString("THING_REGISTERED_THING_MESSAGE");
                    if (found > 0 && found < 4) {
                        message.setText(text);
                    } else {
                        // Clears only this warning text, so a validation message set by action is
                        // left in place.
                        if (message.getText().equals(text)) {
                            message.setText("");
                        }

                    }
                });
            } catch (Exception e) {
                Log.error("Find similar things.", e);
            }
        }

        /**
         * Read by hasExact after the future has finished; synchronized on the finder object.
         */
        public synchronized int isFound() {
            return(found);
        }
    }

    /**
     * Builds the layout in one grid column: row 0 holds the customer and name fields, row 1 the
     * data editor, which takes the extra height, row 2 the notes and attachment tabs, and row 3
     * the message label.
     */
    private void initComponents() {

        azonositoPanel = new JPanel();
        denomination = new DatabaseFieldCombo();
        denominationLabel = new JLabel();
        customerLabel = new JLabel();
        customerChooser = new CustomerChooser();
        tabs = new JTabbedPane();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        message = new JLabel();
        dataEditor = new DataEditor();

        setMinimumSize(new Dimension(930, 504));
        setPreferredSize(new Dimension(930, 504));
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        // Inside this panel the customer sits in row 0 and the name in row 1, each with its label
        // in column 0.
        azonositoPanel.setLayout(new GridBagLayout());

        denomination.setEditable(true);
        denomination.setMaximumSize(new Dimension(250, 30));
        denomination.setMinimumSize(new Dimension(250, 30));
        denomination.setPreferredSize(new Dimension(250, 30));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        azonositoPanel.add(denomination, gridBagConstraints);

        denominationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        denominationLabel.setText(bundle.getString("THING_IDENTIFIER")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        azonositoPanel.add(denominationLabel, gridBagConstraints);

        customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        customerLabel.setText(bundle.getString("THING_CUSTOMER")+":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 10);
        azonositoPanel.add(customerLabel, gridBagConstraints);

        customerChooser.setMaximumSize(new Dimension(750, 34));
        customerChooser.setMinimumSize(new Dimension(750, 34));
        customerChooser.setPreferredSize(new Dimension(750, 34));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        azonositoPanel.add(customerChooser, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(azonositoPanel, gridBagConstraints);

        // Width 0 with horizontal fill lets the tabs follow the column width while keeping a fixed
        // 180 pixel height.
        tabs.setMinimumSize(new Dimension(0, 180));
        tabs.setPreferredSize(new Dimension(0, 180));
        tabs.addTab(bundle.getString("THING_NOTE"), TangoIcon.get("apps/accessories-text-editor", 22), notes);

        attachements.setMinimumSize(new Dimension(100, 100));
        tabs.addTab(bundle.getString("THING_ATTACHED_FILES"), TangoIcon.get("status/mail-attachment", 22), attachements);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", 1, 13));
        message.setForeground(Color.red);
        message.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(message, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(dataEditor, gridBagConstraints);
    }

    /**
     * When the panel gains focus it moves focus to the customer chooser until a customer is
     * selected, and to the name combo after that.
     */
    private void formFocusGained(FocusEvent evt) {
        if(!customerChooser.isSelected())
            customerChooser.requestFocusInWindow();
        else
            denomination.requestFocusInWindow();
    }
}
