/*
 * Edits one Thing record in a dialog: customer, name (denomination), a data table, notes,
 * attachments and an optional print on save. The dialog serves as the ThingInterface that gets
 * copied into a new Thing, and set() fills it from an existing one. After initialize(), a
 * single-thread scheduler checks every 3 seconds whether the name of a new record was edited. If
 * so, it sends a SimilarFinder count query to the Database, which shows or clears a warning label
 * on the event thread. When OK is pressed, action() runs its checks in a fixed order before the
 * caller saves through store(). The id and change fields are shared between the event thread and
 * the scheduler thread under the dialog's monitor, and deinitialize() must be called to stop the
 * scheduler.
 */
package net.norvoto.ws.thing.user.surface;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseFieldCombo;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.CancelCheck;
import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.printout.ThingPrintoutCombo;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingInterface;

/**
 * Listens to action events from the data editor and attachment editor, and to document events from
 * the text field inside the name combo.
 */
public final class ThingEditorDialog extends DialogPanel implements Initializer, ThingInterface, ActionListener, DocumentListener {
    private final static ResourceBundle bundle = ThingBundle.getResource();
    
    /**
     * Null while a new record is being entered; a non-null value turns off the similar-name checks
     * and the empty-name check, skips the cancel confirmation and adds the id to the title.
     */
    private Integer id;
    /**
     * Set to true by any action event from the data editor and never reset here; callers read it
     * through isDataStructureChanged().
     */
    private boolean dataStructureChanged = false;
    
    // Controller.
    private boolean change=false;
    /**
     * Created by startExecutors and set back to null by stopExecutors; both access it while
     * holding the dialog monitor.
     */
    private ScheduledExecutorService executor;
    /**
     * Used as both the initial delay and the period, so the first similar-name check runs 3
     * seconds after initialize().
     */
    private static final long CONTROLLER_PERIOD = 3000; // ms
    /**
     * Chosen by set(): true only when the loaded record has no id. store() reads it to decide
     * whether to print.
     */
    private boolean autoPrintEnabled = true;

    /**
     * initComponents must run first, because every component field used below is created there.
     */
    public ThingEditorDialog() {
        initComponents();
        notes.setDefaultLineWrap(true);
        notes.setMaxLength(Thing.NOTES_LENGTH);
        notes.setKey("thing.editor.notes");
        denominationLabel.setText(Thing.getMainField()+":");
        dataEditor.setEditable(true);
        dataEditor.setKey("thing.data.editor");
        dataEditor.setData(new DataTable("THING"));
        dataEditor.setColumnCount(1);
        attachements.setTableName("THING_ATTACHEMENT");
        // Default attachment zip name without an id; set() replaces it with one that includes the
        // id for records already saved.
        attachements.setZipFileName(Thing.getName()+" "+bundle.getString("THING_ATTACHED_FILES").toLowerCase());
        customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());
        ((SuperCombo)denomination).setDocument(new LimitedPlainDocument(64));
        
        // Register listeners.
        dataEditor.getActionListenerSet().addActionListener(this);
        attachements.addActionListener(this);
        ((JTextField)denomination.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
        new TextMenu(new Component[]{denomination});
        
        // The print row is hidden in the simple configuration.
        setAutoPrintVisible(!WsConfig.simple);
    }

    /**
     * Unlike setAutoPrintVisible, this also sets the flag that store() checks, so a hidden row
     * here also means no print.
     */
    private void setAutoPrintEnabled(boolean autoPrint) {
        autoPrintEnabled = autoPrint;
        autoprintLabel.setVisible(autoPrint);
        autoPrintChooser.setVisible(autoPrint);
    }
    
    /**
     * Order matters: a new customer is saved first so its generated id can be put on the thing,
     * and the thing is saved before its attachments so they can be stored under its id.
     */
    public Thing store() {
        Thing t = new Thing(); // id is generated.
        t.set((ThingInterface)this);
        
        // Save new customer address if exists.
        Customer c = customerChooser.getCustomer();
        // The customer is saved only when it has no id yet and has addresses.
        if(c.getId()==null && c.getAddresses()!=null)
            Database.getInstance().getEntityHandler().store(c);
        t.setCustomerId(c.getId());
        
        // The attachment store, setId and print below all use the id read from t after this store
        // call.
        Database.getInstance().getEntityHandler().store(t);
        attachements.store(t.getId());
        // Once stored, the dialog takes the new id, so later checks treat it as an existing
        // record.
        setId(t.getId());
        if(autoPrintEnabled) autoPrintChooser.print(t);
        return t;
    }

    @Override
    public void initialize() {
        // The customer row is hidden when the customer module is not active.
        setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
        attachements.initialize();
        notes.initialize();
        dataEditor.initialize();
        customerChooser.initialize();
        ((DatabaseFieldCombo)denomination).fill("THING", "NAME", false);
        autoPrintChooser.initialize();
        startExecutors();
    }

    private void setCustomerVisible(boolean b) {
        customerLabel.setVisible(b);
        customerChooser.setVisible(b);
    }

    @Override
    public void deinitialize() {
        // The scheduler is stopped before the components, so no new similar-name query is
        // submitted while they are being torn down.
        stopExecutors();
        attachements.deinitialize();
        customerChooser.deinitialize();
        dataEditor.deinitialize();
        notes.deinitialize();
        autoPrintChooser.deinitialize();
    }

    private void startExecutors() {
        // Stopping any previous scheduler first means calling initialize() again still leaves only
        // one periodic task running.
        try {
            stopExecutors();
            synchronized(this) {
                executor = Executors.newScheduledThreadPool(1);
                executor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        synchronized(ThingEditorDialog.this) {
                            // Example: a name is typed at 1 s, so the 3 s tick sees change, clears
                            // it and submits one query; if nothing else is typed, the 6 s tick
                            // submits nothing. Saved records (id set) and the setting
                            // "thing.editor.notifyLabelSimilar" (true by default) both turn this
                            // off.
                            if(id==null && change && 
                                    Settings.getInstance().get("thing.editor.notifyLabelSimilar", true)) {
                                // Find similar names.
                                change = false;
                                // The query runs on the Database's executor, not on this scheduler
                                // thread; clearing change before that means edits made while it
                                // runs start a new check on a later tick.
                                Database.getInstance().submit(new SimilarFinder());
                            }
                        }
                    }
                }, CONTROLLER_PERIOD, CONTROLLER_PERIOD, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // Failures are only logged; the dialog keeps working without the live name warning.
            Log.error("Start controller.", e);
        }
    }
    
    private void stopExecutors() {
        // shutdown lets a tick that is already running finish; the wait is limited to 5000 ms
        // before the reference is dropped.
        try {
            synchronized(this) {
                if(executor!=null) {
                    executor.shutdown();
                    if(!executor.isTerminated())
                        executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
                    executor = null;
                }
            }
        } catch (Exception e) {
            Log.error("Stop controller.", e);
        }
    }
    
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public synchronized void setId(Integer i) {
        id = i;
    }

    @Override
    public Integer getCustomerId() {
        Customer c = customerChooser.getCustomer();
        return c==null?null:c.getId();
    }

    @Override
    public void setCustomerId(Integer id) {
        Customer u = new Customer();
        u.setId(id);
        Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)u);
        customerChooser.setCustomer(u);
    }

    public void setDefaultCustomerName(String name) {
        customerChooser.setDefaultCustomerName(name);
    }
    
    @Override
    public String getDenomination() {
        return ((SuperCombo)denomination).getEditedValue(); // Can contain white spaces!
    }

    @Override
    public void setDenomination(String s) {
        denomination.setSelectedItem(s);
    }

    @Override
    public void setData(DataTable data) {
        if(data==null) {
            data = new DataTable("THING");
            dataEditor.setData(data);
        } else {
            dataEditor.setData(data);
        }
    }

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    @Override
    public void set(ThingInterface t) {
        setId(t.getId());
        setCustomerId(t.getCustomerId());
        setDenomination(t.getDenomination());
        setData(t.getData());
        setNotes(t.getNotes());
        attachements.clear();
        if(id!=null) {
            attachements.setZipFileName(Thing.getName()+" ("+id+") "+bundle.getString("THING_ATTACHED_FILES").toLowerCase());
            attachements.setObjectId(id);
            attachements.load();
        } else {
            attachements.setZipFileName(Thing.getName()+" "+bundle.getString("THING_ATTACHED_FILES").toLowerCase());
        }
        attachements.load();
        updateAttachementsTabTitle();
        // Printing on save is offered only for records that have no id yet.
        setAutoPrintEnabled(t.getId()==null);
    }

    /**
     * Example: 3 attachments give the tab title attached-files label + " (3) "; 0 gives the bare
     * label.
     */
    private void updateAttachementsTabTitle() {
        int n = attachements.getAttachementCount();
        Tools.updateTab(tabs, attachements, n==0 ? 
                bundle.getString("THING_ATTACHED_FILES") : 
                bundle.getString("THING_ATTACHED_FILES")+" ("+n+") ");
    }
    
    @Override
    public String getNotes() {
        return notes.getText();
    }
    
    @Override
    public void setNotes(String s) {
        notes.setText(s);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==dataEditor) {
            dataStructureChanged = true;
        } else if(e.getSource()==attachements) {
            updateAttachementsTabTitle();
        }
    }

    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }
    
    /**
     * Runs a new SimilarFinder and waits for it: submits it, blocks up to 5000 ms on the future,
     * and then reads the count. It returns false if submit returns null, on timeout, or on any
     * other exception (which is logged). It is called from action(), so the dialog waits during
     * the lookup.
     */
    private boolean hasExact() {
        try {
            SimilarFinder finder = new SimilarFinder();
            Future f = Database.getInstance().submit(finder);
            if (f == null) {
                return false;
            }
            f.get(5000, TimeUnit.MILLISECONDS);
            // The query below gives 0 or 1, so this is true exactly when some THING row already
            // has the current name.
            return finder.isFound() > 0 && finder.isFound()<4;
        } catch (Exception e) {
            Log.error("Find exact things.", e);
        }
        return false;
    }
    
    @Override
    public void insertUpdate(DocumentEvent e) {
        synchronized(this) {
            change = true;
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        synchronized(this) {
            change = true;
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        synchronized(this) {
            change = true;
        }
    }
    
    /**
     * Counts THING rows whose NAME equals the current denomination, keeps the result in found,
     * then updates the warning label on the event thread. hasExact and the periodic task both use
     * it.
     */
    private class SimilarFinder implements Runnable {
        private int found = 0;
        @Override
        public void run() {
            try {
                // queryWithRetry runs the lambda, and its result is cast to Integer here.
                found = (Integer) Database.getInstance().queryWithRetry("Get thing count.", () -> {
                    int n = 0;
                    try (PreparedStatement ps = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM THING WHERE NAME=?")) {
                        PreparedStatementExtension e = new PreparedStatementExtension(ps);
                        // Binds the live editor text, read at query time from this worker thread.
                        e.setString(getDenomination(), true);
                        try (ResultSet r = ps.executeQuery()) {
                            if (r.next()) {
                                // n becomes 1 when any matching row exists and otherwise stays 0.
                                if (r.getInt(1)>0) {
                                    synchronized (this) {
                                        n++;
                                    }
                                }
                            }
                        }
                    }
                    return n;
                });
                // Swing labels are changed only on the event thread, so the update is posted with
                // invokeLater.
                SwingUtilities.invokeLater(() -> {
                    String text = bundle.getString("THING_REGISTERED_THING_MESSAGE");
                    if(found>0 && found<4) {
                        message.setText(text);
                    } else if(message.getText().equals(text)) {
                        message.setText("");
                    }
                });
            } catch (Exception e) {
                Log.error("Find similar things.", e);
            }
        }
        
        /**
         * Synchronized read used by hasExact after the future has finished.
         */
        public synchronized int isFound() {
            return found;
        }
    }
    
    @Override
    public boolean action(boolean okPressed) {
        // Clears any earlier warning, including one left by SimilarFinder, before the checks run
        // again.
        message.setText(""); // Warnings.
        if(okPressed) {
            // Not selected customer.
            if(Modules.getInstance().isModuleActive(CustomerModule.class) &&
                    Settings.getInstance().get("thing.editor.notifyWindowByNoCustomer", true) &&
                    customerChooser.getCustomerName().isEmpty()) {
                // Each CheckDialog is deinitialized in finally, so the early return false still
                // releases it.
                CheckDialog d = new CheckDialog();
                try {
                    d.setPreferredSize(new Dimension(400, 100));
                    d.setMinimumSize(new Dimension(400, 100));
                    // The key is the same as the settings key tested above, so each warning is
                    // tied to its own setting.
                    d.setKey("thing.editor.notifyWindowByNoCustomer");
                    d.setIcon(Thing.getIcon(32));
                    d.setTitle(ThingBundle.getString("THING_CUSTOMER"));
                    d.setText(ThingBundle.getString("THING_SELECT_CUSTOMER"));
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    sd.setConditionalContinuation();
                    if(!sd.showDialog()) {
                        customerChooser.requestFocusInWindow();
                        return false;
                    }
                } finally {
                    d.deinitialize();
                }
            }
            
            // Check empty denomination.
            if(id==null && 
                    ((SuperCombo)denomination).getEditedValue().trim().isEmpty() && 
                    Settings.getInstance().get("thing.editor.notifyEmptyId", true)) {
                CheckDialog d = new CheckDialog();
                try {
                    d.setPreferredSize(new Dimension(400, 100));
                    d.setMinimumSize(new Dimension(400, 100));
                    d.setKey("thing.editor.notifyEmptyId");
                    d.setIcon(Thing.getIcon(32));
                    d.setTitle(ThingBundle.getString("THING_EMPTY_ID"));
                    d.setText(ThingBundle.getString("THING_EMPTY_ID_WARNING"));
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    sd.setConditionalContinuation();
                    if(!sd.showDialog()) {
                        denomination.getEditor().getEditorComponent().requestFocusInWindow();
                        return false;
                    }
                } finally {
                    d.deinitialize();
                }
            }
            
            // Check required fields.
            if(!dataEditor.checkRequiredFields()) {
                message.setText(bundle.getString("THING_FILL_DATA_FIELDS"));
                dataEditor.requestFocusInWindow();
                return false;
            }
            
            // Check similars.
            if(id==null && hasExact() && 
                    Settings.getInstance().get("thing.editor.notifySimilar", true)) {
                CheckDialog d = new CheckDialog();
                try {
                    d.setPreferredSize(new Dimension(400, 100));
                    d.setMinimumSize(new Dimension(400, 100));
                    d.setKey("thing.editor.notifySimilar");
                    d.setIcon(Thing.getIcon(32));
                    d.setTitle(ThingBundle.getString("THING_REGISTERED_THING"));
                    d.setText(ThingBundle.getString("THING_REGISTERED_THING_WARNING"));
                    d.initialize();
                    SuperDialog sd = new SuperDialog(d);
                    // Relabels the buttons: OK continues saving despite the match, and cancel goes
                    // back to correct the name.
                    sd.setOkLabel(ThingBundle.getString("CONTINUE"));
                    sd.setCancelLabel(ThingBundle.getString("CORRECTION"));
                    sd.setCancelIcon(OnebitIcon.get("onebit_20", 22));
                    if(!sd.showDialog()) {
                        denomination.getEditor().getEditorComponent().requestFocusInWindow();
                        return false;
                    }
                } finally {
                    d.deinitialize();
                }
            }
            return true;
        }
        return id!=null || CancelCheck.check();
    }

    @Override
    public String getTitle() {
        StringBuilder b = new StringBuilder();
        b.append(StringUtils.setFirstLetterCapital(MessageFormat.format(bundle.getString("THING_EDIT_TEMPLATE").
                toLowerCase(), Thing.getName())));
        if(id!=null) {
            b.append(" (").append(bundle.getString("THING_ID")).append(": ").append(id).append(")");
        }
        return b.toString();
    }

    @Override
    public Icon getLogo() {
        return Thing.getCategory().getIcon(48);
    }

    /**
     * Changes only visibility; autoPrintEnabled stays as it is, so store() can still print while
     * the row is hidden.
     */
    public void setAutoPrintVisible(boolean v) {
        autoprintLabel.setVisible(v);
        autoPrintChooser.setVisible(v);
    }
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Layout: azonositoPanel holds customer (row 0) and name (row 1); the main grid has the
        // panel, data editor, tabs, print row and message in rows 0 to 4.
        azonositoPanel = new javax.swing.JPanel();
        // Created as DatabaseFieldCombo; the casts to SuperCombo and DatabaseFieldCombo elsewhere
        // rely on this concrete type.
        denomination = new DatabaseFieldCombo();
        denominationLabel = new javax.swing.JLabel();
        customerLabel = new javax.swing.JLabel();
        customerChooser = new CustomerChooser();
        tabs = new javax.swing.JTabbedPane();
        notes = new NotesEditor();
        attachements = new AttachementEditor();
        message = new javax.swing.JLabel();
        dataEditor = new DataEditor();
        autoprintLabel = new javax.swing.JLabel();
        autoPrintChooser = new ThingPrintoutCombo();

        setMinimumSize(new java.awt.Dimension(930, 520));
        setPreferredSize(new java.awt.Dimension(930, 520));
        // On focus, the dialog passes focus on to the first field that needs input.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        azonositoPanel.setLayout(new java.awt.GridBagLayout());

        denomination.setEditable(true);
        denomination.setMaximumSize(new java.awt.Dimension(250, 30));
        denomination.setMinimumSize(new java.awt.Dimension(250, 30));
        denomination.setPreferredSize(new java.awt.Dimension(250, 30));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        azonositoPanel.add(denomination, gridBagConstraints);

        denominationLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // This text is replaced in the constructor by Thing.getMainField().
        denominationLabel.setText(bundle.getString("THING_IDENTIFIER")+":"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        azonositoPanel.add(denominationLabel, gridBagConstraints);

        customerLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        customerLabel.setText(bundle.getString("THING_CUSTOMER")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        azonositoPanel.add(customerLabel, gridBagConstraints);

        customerChooser.setMaximumSize(new java.awt.Dimension(650, 34));
        customerChooser.setMinimumSize(new java.awt.Dimension(650, 34));
        customerChooser.setPreferredSize(new java.awt.Dimension(650, 34));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        azonositoPanel.add(customerChooser, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(azonositoPanel, gridBagConstraints);

        tabs.setMinimumSize(new java.awt.Dimension(0, 180));
        tabs.setPreferredSize(new java.awt.Dimension(0, 180));
        tabs.addTab(bundle.getString("THING_NOTE"), TangoIcon.get("apps/accessories-text-editor", 22), notes);

        attachements.setMinimumSize(new java.awt.Dimension(100, 100));
        tabs.addTab(bundle.getString("THING_ATTACHED_FILES"), TangoIcon.get("status/mail-attachment", 22), attachements);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(tabs, gridBagConstraints);

        // The red bold label is shared by action() and SimilarFinder for warnings.
        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        message.setForeground(java.awt.Color.red);
        message.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(message, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        // The data editor is the only component with weighty set, so it takes any extra vertical
        // space.
        add(dataEditor, gridBagConstraints);

        autoprintLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        autoprintLabel.setText(bundle.getString("THING_PRINT")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(autoprintLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(autoPrintChooser, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * When the customer module is active and no customer is chosen, the customer chooser gets
     * focus; otherwise the name combo does.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        if(Modules.getInstance().isModuleActive(CustomerModule.class)) {
            if(customerChooser.isSelected()) {
                denomination.requestFocusInWindow();
            } else {
                customerChooser.requestFocusInWindow();
            }
        } else {
            denomination.requestFocusInWindow();
        }
    }//GEN-LAST:event_formFocusGained

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private net.norvoto.ws.attachement.AttachementEditor attachements;
    private ThingPrintoutCombo autoPrintChooser;
    private javax.swing.JLabel autoprintLabel;
    private javax.swing.JPanel azonositoPanel;
    private CustomerChooser customerChooser;
    private javax.swing.JLabel customerLabel;
    private DataEditor dataEditor;
    /**
     * Declared as a plain JComboBox, so code that needs edited text or the fill method casts it.
     */
    private javax.swing.JComboBox denomination;
    private javax.swing.JLabel denominationLabel;
    /**
     * Written both from action() on the event thread and from SimilarFinder through invokeLater.
     */
    private javax.swing.JLabel message;
    private NotesEditor notes;
    private javax.swing.JTabbedPane tabs;
    // End of variables declaration//GEN-END:variables
}
