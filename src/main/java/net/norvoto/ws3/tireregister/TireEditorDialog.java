/*
 * A Swing panel for entering or editing one tire-storage record: customer or thing, state,
 * take-in/end/give-out/sort-out dates, quantity, price, extra data and notes. It also implements
 * TireInterface, so the record's fields are read from and written to the widgets, with a few
 * values kept only in fields. set() fills the panel from an existing record and action() validates
 * on OK. store() then persists the record, keeps one completed service item in step with it, and
 * may print an acknowledgement or start an invoice. Listeners keep the customer chooser, the thing
 * chooser and the two tire choosers' filters consistent. The state combo drives which controls are
 * enabled and shown.
 */
package net.norvoto.ws3.tireregister;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.swings.DateChooser;
import net.norvoto.ws.attachement.AttachObjectFileAction;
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
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.user.surface.ThingChooser;
import net.norvoto.ws.type.ColoredTypeListCellRenderer;
import net.norvoto.ws.units.PriceEditor;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptChange;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakein;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakeover;

/**
 * Tire editor dialog.
 *
 */
@SuppressWarnings("serial")
public final class TireEditorDialog extends DialogPanel implements TireInterface, Initializer, ChangeListener, ActionListener {

    /**
     * Localized texts for every label and message in the panel, shared by all instances.
     */
    private static final ResourceBundle bundle = TireRegisterBundle.getResource();

    /**
     * Database id of the tire being edited; null while the record is new, and set after store()
     * saves it. Cancel handling, focus and the title depend on it.
     */
    private Integer id;
    /**
     * Carried through set() and read back by tire.set(this) in store(); no widget shows it.
     */
    private boolean invoiced = false;
    /**
     * The cancellation time, canceller and the give-out and sort-out users are held here with no
     * widget, so they survive a set() and store() round trip unchanged.
     */
    private Date cancellationTime;
    private User canceller;
    private User giveOutUser;
    private User sortOutUser;
    /**
     * Turns true once the data editor fires an action, and never goes back to false; callers read
     * it through isDataStructureChanged().
     */
    private boolean dataStructureChanged = false;

    /**
     * Wiring order matters: the components are built first, then the listeners on the choosers,
     * and last the count, startDate and state listeners. This way the combo model and initial
     * values set here do not trigger this class's handlers.
     */
    public TireEditorDialog() {

        initComponents();
        // Replaces the bundle text set during layout with the thing type's own name.
        thingLabel.setText(Thing.getName() + ":");

        putOut.setTextWhenNotFocused(bundle.getString("TIRE_REGISTER_PUT_OUT_GRAY_TEXT"));
        putIn.setTextWhenNotFocused(bundle.getString("TIRE_REGISTER_PUT_IN_GRAY_TEXT"));
        putIn.setPermanentSelectionEnabled(false);
        // The tire choosers, customer chooser, thing chooser and data editor all report to
        // actionPerformed, which tells them apart by event source.
        putIn.getActionListenerSet().addActionListener(this);
        putOut.getActionListenerSet().addActionListener(this);
        customerChooser.setTextSelectionAllowed(false);
        customerChooser.getActionListenerSet().addActionListener(this);
        // New customers made in the chooser get the default procurer category.
        customerChooser.setDefaultCategory(Customer.getDefaultProcurerCategory());
        price.setKey("tire");
        thingChooser.setTextSelectionAllowed(false);
        thingChooser.getActionListenerSet().addActionListener(this);
        // The data editor starts editable with an empty "TIRE" table in one column; setData()
        // later swaps in the record's table.
        dataEditor.setEditable(true);
        dataEditor.setKey("tire.data.editor");
        dataEditor.setData(new DataTable("TIRE"));
        dataEditor.setColumnCount(1);
        dataEditor.getActionListenerSet().addActionListener(this);

        // Every TireState in STATES becomes a combo entry. IN_HOTEL is preselected, so a new
        // record defaults to a take-in.
        DefaultComboBoxModel m = new DefaultComboBoxModel<TireState>();
        for (TireState s : TireState.STATES) {
            m.addElement(s);
        }
        m.setSelectedItem(TireState.IN_HOTEL);
        state.setModel(m);

        // The length limit is set before initialize() so the notes editor is built with it.
        notes.setMaxLength(Tire.NOTES_LENGTH);
        notes.initialize();

        // Passes the spinner's starting count (4) to the price editor as its quantity before any
        // change event can do so.
        stateChanged(null);

        // These are registered only now, so the model selection made above does not run
        // updateForStateChange or the end-date calculation.
        count.addChangeListener(this);
        startDate.addActionListener(this);
        state.addActionListener(this);

    }

    /**
     * Builds the row filters for the two tire choosers. The put-out chooser lists only tires still
     * IN_HOTEL, and the put-in chooser lists every other state. Each is narrowed to the chosen
     * customer, or else to the chosen thing; the customer wins when both are set. For example,
     * with customer 17 selected the put-in filter becomes "T.STATE<>" + the IN_HOTEL id + " AND
     * T.CUSTOMER_ID=17".
     */
    private void updateFilers() {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("T.STATE=").append(TireState.IN_HOTEL.getId());
        if (customerChooser.isSelected()) {
            sb.append(" AND T.CUSTOMER_ID=").append(customerChooser.getCustomer().getId());
        } else if (thingChooser.isSelected()) {
            sb.append(" AND T.THING_ID=").append(thingChooser.getThing().getId());
        }
        // The put-out list shows tires that can be taken out and swapped.
        putOut.setFilter(sb.toString());

        sb = new StringBuilder();
        // Same narrowing as above, but with the opposite state test.
        sb.append("T.STATE<>").append(TireState.IN_HOTEL.getId());
        if (customerChooser.isSelected()) {
            sb.append(" AND T.CUSTOMER_ID=").append(customerChooser.getCustomer().getId());
        } else if (thingChooser.isSelected()) {
            sb.append(" AND T.THING_ID=").append(thingChooser.getThing().getId());
        }
        putIn.setFilter(sb.toString());
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer i) {
        this.id = i;
    }

    /**
     * Decides whether the dialog may close. On OK, a record whose state is not INVALID must name a
     * thing with an id, or a customer with a central address. An IN_HOTEL record needs a take-in
     * date, an OUT_HOTEL record needs a give-out time, and the data editor's required fields must
     * be filled. The first failed check shows its message, focuses the offending control and
     * returns false. An INVALID record skips all checks. Cancel on a new record defers to
     * CancelCheck; cancel on an existing one always succeeds.
     */
    public boolean action(boolean okPressed) {
        // Clears any message from an earlier attempt so only the current failure is shown.
        message.setText(""); //NOI18N
        if (okPressed) {
            if (getState() != TireState.INVALID) {
                // check for nonempty records
                TireState ts = (TireState) state.getSelectedItem();

                Thing t = thingChooser.getThing();
                boolean thingSelected = t != null && t.getId() != null;
                // A customer counts as selected only if it has an Addresses object whose central
                // address is set; an id alone is not enough.
                Customer c = customerChooser.getCustomer();
                Addresses addresses = c == null ? null : c.getAddresses();
                boolean customerSelected = c != null && addresses != null && addresses.getCentralAddress() != null;
                // One of thing or customer is enough; both missing stops the save.
                if (!thingSelected && !customerSelected) {
                    message.setText(bundle.getString("TIRE_REGISTER_NO_SELECTED_OBJECT_OR_CUSTOMER"));
                    customerChooser.requestFocusInWindow();
                    return false;
                }

                // Each date check applies only to its own state: SORTED_OUT needs no date here.
                if (ts == TireState.IN_HOTEL && startDate.getDate() == null) {
                    message.setText(bundle.getString("TIRE_REGISTER_TAKE_IN_TIME_IS_NOT_SET")); //NOI18N
                    startDate.requestFocusInWindow();
                    return false;
                }

                if (ts == TireState.OUT_HOTEL && giveOutTime.getDate() == null) {
                    message.setText(bundle.getString("TIRE_REGISTER_TAKE_OUT_TIME_IS_NOT_SET")); //NOI18N
                    giveOutTime.requestFocusInWindow();
                    return false;
                }

                // check dataeditor
                if (!dataEditor.checkRequiredFields()) {
                    message.setText(bundle.getString("TIRE_REGISTER_FILL_DATA_FIELDS"));
                    dataEditor.requestFocusInWindow();
                    return false;
                }
            }
            // Also reached for INVALID records, which pass unchecked.
            return true;
        } else if (id == null) {
            // check for nonempty records
            return CancelCheck.check();
        } else {
            // Existing records can always be closed without saving.
            return true;
        }
    }

    /**
     * This method is called from within the constructor to initialize the
     * form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        customerLabel = new javax.swing.JLabel();
        customerChooser = new net.norvoto.ws.customer.surface.user.CustomerChooser();
        westPanel = new javax.swing.JPanel();
        startDateLabel = new javax.swing.JLabel();
        startDate = new net.norvoto.swings.DateChooser();
        endDateLabel = new javax.swing.JLabel();
        endDate = new net.norvoto.swings.DateChooser();
        giveOutTime = new net.norvoto.swings.DateChooser();
        giveOutTimeLabel = new javax.swing.JLabel();
        sortOutTimeLabel = new javax.swing.JLabel();
        sortOutTime = new net.norvoto.swings.DateChooser();
        state = new javax.swing.JComboBox();
        stateLabel = new javax.swing.JLabel();
        ackOfReceipt = new javax.swing.JCheckBox();
        createInvoice = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        thingLabel = new javax.swing.JLabel();
        thingChooser = new net.norvoto.ws.thing.user.surface.ThingChooser();
        message = new javax.swing.JLabel();
        tirePanel = new javax.swing.JPanel();
        darabszamLabel = new javax.swing.JLabel();
        count = new javax.swing.JSpinner();
        unitLabel = new javax.swing.JLabel();
        priceLabel = new javax.swing.JLabel();
        dataLabel = new javax.swing.JLabel();
        dataEditor = new net.norvoto.ws.datatable.DataEditor();
        notesLabel = new javax.swing.JLabel();
        notes = new net.norvoto.ws.swings.NotesEditor();
        price = new net.norvoto.ws.units.PriceEditor();
        putInLabel = new javax.swing.JLabel();
        putOutLabel = new javax.swing.JLabel();
        putOut = new TireChooser();
        putIn = new TireChooser();

        // Fixed sizes for the whole panel. The outer grid has the west panel and a separator on
        // the left, then rows 0 to 7 in columns 2 and 3: customer, thing, put-out label and
        // chooser, put-in label and chooser, the tire panel, and the message line.
        setMaximumSize(new java.awt.Dimension(700, 350));
        setMinimumSize(new java.awt.Dimension(1000, 400));
        setPreferredSize(new java.awt.Dimension(1000, 400));
        // On gaining focus, a new record sends the focus on to the first empty chooser.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        customerLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        customerLabel.setText(bundle.getString("TIRE_REGISTER_CUSTOMER") + ":");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(customerLabel, gridBagConstraints);

        // The customer chooser is pinned at 650x34 so its row does not resize with its contents.
        customerChooser.setMaximumSize(new java.awt.Dimension(650, 34));
        customerChooser.setMinimumSize(new java.awt.Dimension(650, 34));
        customerChooser.setPreferredSize(new java.awt.Dimension(650, 34));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(customerChooser, gridBagConstraints);

        // The west column is 260 pixels wide. It holds state, start, end, give-out and sort-out
        // rows, then the two checkboxes.
        westPanel.setMaximumSize(new java.awt.Dimension(260, 0));
        westPanel.setMinimumSize(new java.awt.Dimension(260, 0));
        westPanel.setPreferredSize(new java.awt.Dimension(260, 0));
        westPanel.setLayout(new java.awt.GridBagLayout());

        startDateLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        startDateLabel.setText(bundle.getString("TIRE_REGISTER_START_DATE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        westPanel.add(startDateLabel, gridBagConstraints);

        startDate.setMinimumSize(new java.awt.Dimension(150, 30));
        startDate.setPreferredSize(new java.awt.Dimension(150, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        westPanel.add(startDate, gridBagConstraints);

        endDateLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        endDateLabel.setText(bundle.getString("TIRE_REGISTER_END_DATE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        westPanel.add(endDateLabel, gridBagConstraints);

        endDate.setMinimumSize(new java.awt.Dimension(150, 30));
        endDate.setPreferredSize(new java.awt.Dimension(150, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        westPanel.add(endDate, gridBagConstraints);

        giveOutTime.setMinimumSize(new java.awt.Dimension(150, 30));
        giveOutTime.setPreferredSize(new java.awt.Dimension(150, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        westPanel.add(giveOutTime, gridBagConstraints);

        giveOutTimeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        giveOutTimeLabel.setText(bundle.getString("TIRE_REGISTER_GIVE_OUT_TIME") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        westPanel.add(giveOutTimeLabel, gridBagConstraints);

        sortOutTimeLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        sortOutTimeLabel.setText(bundle.getString("TIRE_REGISTER_SORT_OUT_TIME") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        westPanel.add(sortOutTimeLabel, gridBagConstraints);

        sortOutTime.setMinimumSize(new java.awt.Dimension(150, 30));
        sortOutTime.setPreferredSize(new java.awt.Dimension(150, 30));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        westPanel.add(sortOutTime, gridBagConstraints);

        state.setMinimumSize(new java.awt.Dimension(150, 32));
        state.setPreferredSize(new java.awt.Dimension(150, 32));
        state.setRenderer(new ColoredTypeListCellRenderer());
        // Runs next to this class's own combo listener, which is added in the constructor; this
        // one only stamps dates.
        state.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stateActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        westPanel.add(state, gridBagConstraints);

        stateLabel.setText(bundle.getString("TIRE_REGISTER_STATE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        westPanel.add(stateLabel, gridBagConstraints);

        ackOfReceipt.setText(bundle.getString("TIRE_REGISTER_PRINT_ACK_OF_RECEIPT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        westPanel.add(ackOfReceipt, gridBagConstraints);

        createInvoice.setText(bundle.getString("TIRE_REGISTER_PRINT_INVOICE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The spare vertical weight goes to the last checkbox, which pushes the rows above it to
        // the top of the column.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        westPanel.add(createInvoice, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The west panel spans the seven rows above the message line.
        gridBagConstraints.gridheight = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 7);
        add(westPanel, gridBagConstraints);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridheight = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        add(jSeparator1, gridBagConstraints);

        thingLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        thingLabel.setText(bundle.getString("TIRE_REGISTER_OBJECT") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(thingLabel, gridBagConstraints);

        thingChooser.setMaximumSize(new java.awt.Dimension(500, 34));
        thingChooser.setMinimumSize(new java.awt.Dimension(500, 34));
        thingChooser.setPreferredSize(new java.awt.Dimension(500, 34));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(thingChooser, gridBagConstraints);

        // Validation messages appear here in bold red, across all four columns.
        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
        message.setForeground(java.awt.Color.red);
        message.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
        add(message, gridBagConstraints);

        // The tire panel holds quantity, price, data and notes rows.
        tirePanel.setLayout(new java.awt.GridBagLayout());

        darabszamLabel.setText(bundle.getString("TIRE_REGISTER_QUANTITY") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        tirePanel.add(darabszamLabel, gridBagConstraints);

        // Starts at 4 with a minimum of 1, no maximum and a step of 1, so getQuantity() never
        // returns less than 1 from the spinner.
        count.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(4), Integer.valueOf(1), null, Integer.valueOf(1)));
        count.setMinimumSize(new java.awt.Dimension(50, 28));
        count.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        tirePanel.add(count, gridBagConstraints);

        unitLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        unitLabel.setText(bundle.getString("TIRE_REGISTER_PCS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 10);
        tirePanel.add(unitLabel, gridBagConstraints);

        priceLabel.setText(bundle.getString("TIRE_REGISTER_PRICE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(14, 0, 5, 5);
        tirePanel.add(priceLabel, gridBagConstraints);

        dataLabel.setText(bundle.getString("TIRE_REGISTER_DATA") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        tirePanel.add(dataLabel, gridBagConstraints);

        // Zero sizes let the grid weights alone decide the editor's share of space.
        dataEditor.setMinimumSize(new java.awt.Dimension(0, 0));
        dataEditor.setPreferredSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The data editor takes 0.45 of the spare height against 0.3 for notes, so it grows faster
        // when the panel is enlarged.
        gridBagConstraints.weighty = 0.45;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        tirePanel.add(dataEditor, gridBagConstraints);

        notesLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        notesLabel.setText(bundle.getString("TIRE_REGISTER_NOTES") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        tirePanel.add(notesLabel, gridBagConstraints);

        notes.setMinimumSize(new java.awt.Dimension(0, 0));
        notes.setPreferredSize(new java.awt.Dimension(0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.3;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        tirePanel.add(notes, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        tirePanel.add(price, gridBagConstraints);

        // The tire panel sits in row 6 and takes both spare width and spare height of the outer
        // grid.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tirePanel, gridBagConstraints);

        putInLabel.setText(bundle.getString("TIRE_REGISTER_PUT_IN_TIRE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(putInLabel, gridBagConstraints);

        putOutLabel.setText(bundle.getString("TIRE_REGISTER_PUT_OUT_TIRE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(putOutLabel, gridBagConstraints);

        // The put-out chooser lies under its label in row 3, and the put-in chooser does the same
        // in row 5.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(putOut, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(putIn, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * When the combo moves to OUT_HOTEL, the give-out time is overwritten with now; when it moves
     * to SORTED_OUT, the sort-out time is. Other states change no date.
     */
    private void stateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stateActionPerformed
        // The stamp happens only while the panel is visible. Selections made while the panel is
        // hidden, such as a setState() before showing, keep the dates that were loaded.
        if (isVisible()) {
            TireState selected = (TireState) state.getSelectedItem();
            if (selected == TireState.OUT_HOTEL) {
                giveOutTime.setDate(Calendar.getInstance().getTime());
            } else if (selected == TireState.SORTED_OUT) {
                sortOutTime.setDate(Calendar.getInstance().getTime());
            }
        }
    }//GEN-LAST:event_stateActionPerformed

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Existing records keep the focus where it lands. New ones go to the customer chooser if
        // it is shown and empty, otherwise to the thing chooser under the same test.
        if (id == null) {
            if (customerChooser.isVisible() && !customerChooser.isSelected()) {
                customerChooser.requestFocusInWindow();
            } else if (thingChooser.isVisible() && !thingChooser.isSelected()) {
                thingChooser.requestFocusInWindow();
            }
        }
    }//GEN-LAST:event_formFocusGained

    /**
     * Copies every TireInterface field of x into the panel. The order matters: thing before
     * customer, because setCustomerId also sets the thing chooser's customer filter. State also
     * comes before the dates, so stamps that setState may trigger are overwritten by the stored
     * times.
     */
    public void set(TireInterface x) {
        // Setting the id also marks the panel as editing an existing record for action(),
        // getTitle() and focus handling.
        setId(x.getId());

        setThingId(x.getThingId());
        setCustomerId(x.getCustomerId());
        setState(x.getState());
        setInvoiced(x.isInvoiced());
        setStartTime(x.getStartTime());
        setEndTime(x.getEndTime());
        setGiveOutTime(x.getGiveOutTime());
        setGiveOutUser(x.getGiveOutUser());
        setSortOutTime(x.getSortOutTime());
        setSortOutUser(x.getSortOutUser());
        setCancellationTime(x.getCancellationTime());
        setCanceller(x.getCanceller());
        // A null table is replaced by setData() with an empty "TIRE" table.
        setData(x.getData());
        setQuantity(x.getQuantity());
        setPrice(x.getPrice());
        setTaxRate(x.getTaxRate());
        setNotes(x.getNotes());
    }

    /**
     * Saves the panel's record and its follow-ups, in this order. First the swapped-out tire is
     * marked OUT_HOTEL. Next the customer is saved if it is new, then the tire. After that the
     * tire's single service item is rebuilt, merged and then cancelled or restored. Last come the
     * optional acknowledgement print and the optional invoice. The id is written back so later
     * calls update the same record.
     */
    public Tire store() throws ItemException {
        // mark the put-out tire as taken out of the hotel
        if (putOut.isSelected()) {
            // The swapped-out tire is stored first, so it leaves the hotel even if later steps
            // throw.
            Tire t = putOut.getTire();
            t.setState(TireState.OUT_HOTEL);
            Database.getInstance().getEntityHandler().store(t);
        }

        Tire tire = new Tire();
        // Copies the panel into a fresh Tire through the TireInterface getters. This includes the
        // changed tire id, which getChangedTireId() reads from the put-out chooser.
        tire.set(this);

        Customer customer = customerChooser.getCustomer();
        // A customer typed into the chooser but not yet saved, and having addresses, is stored so
        // its new id can be linked.
        if (customer.getId() == null && customer.getAddresses() != null) {
            Database.getInstance().getEntityHandler().store(customer);
        }
        // Replaces the id copied by tire.set(this), which was taken before that save.
        tire.setCustomerId(customer.getId());

        // store the tire
        Database.getInstance().getEntityHandler().store(tire);
        // After the store the tire holds its id; copying it back turns later saves into updates.
        setId(tire.getId());
        // The connection ties the service items to this tire record.
        RecordConnection connection = new RecordConnection(tire);

        // create or update service item
        List<Item> list = ItemLogic.loadList(connection);

        // handle if there are more service items for the tire
        if (list.size() > 1) {
            // All items except the last are deleted, so exactly one service item remains linked to
            // the tire. With three items, indexes 0 and 1 go and index 2 is kept.
            for (int i = 0; i < list.size() - 1; i++) {
                ItemLogic.delete(list.get(i), true);
            }
        }

        Item item = null;
        if (list.size() > 0) {
            // An existing item is reused and merged again; only when none exists is a new one
            // created.
            item = list.get(list.size() - 1);
        }
        if (item == null) {
            item = new Item();
        }

        // Type, state, direction, name, prices, quantity and unit are rewritten on every save, so
        // edits to the tire always reach the item.
        item.type = ItemType.SERVICE;
        item.state = ItemState.COMPLETED;
        item.direction = ItemDirection.OUTWARD;
        item.connection = connection;
        item.name = bundle.getString("TIRE_REGISTER_SERVICE_NAME");
        // The cost and selling price both take the tire's net price and tax rate.
        item.price.netPrice = item.sellingPrice.netPrice = tire.getPrice();
        item.price.taxRate = item.sellingPrice.taxRate = tire.getTaxRate();
        // The quantity is stored negated for an outward item: 4 tires give -4.
        item.quantity = BigDecimal.valueOf((long) tire.getQuantity()).negate();
        item.unit = bundle.getString("TIRE_REGISTER_PCS");
        item.masterManagement = false;

        // write the item
        ItemLogic.merge(item);

        // cancel the item if necessary
        if (getState() == TireState.INVALID && !item.cancelled) {
            // An INVALID tire gets its item cancelled; a tire moved back from INVALID gets it
            // restored. Each step runs only when the cancelled flag differs, so repeated saves do
            // not repeat it.
            ItemLogic.cancel(item);
        }
        // restore the item if necessary
        if (getState() != TireState.INVALID && item.cancelled) {
            ItemLogic.restore(item);
        }


        // Printing depends on the state and the checkbox. A take-in prints a change
        // acknowledgement when a tire was swapped out, otherwise a take-in one; a take-out prints
        // a takeover one. Other states print nothing.
        if (getState() == TireState.IN_HOTEL) {
            if (isAckOfReceiptSelected()) {
                if (tire.getChangedTireId() != null) {
                    // The print dialog offers e-mailing the PDF and attaching it to the tire under
                    // "TIRE_ATTACHEMENT".
                    PrintUtilities.printPdfWithDialog(
                            tire,
                            new PDFAckOfReceiptChange(),
                            new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")});
                } else {
                    PrintUtilities.printPdfWithDialog(
                            tire,
                            new PDFAckOfReceiptTakein(),
                            new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")});
                }
            }
        } else if (getState() == TireState.OUT_HOTEL) {
            if (isAckOfReceiptSelected()) {
                PrintUtilities.printPdfWithDialog(
                        tire,
                        new PDFAckOfReceiptTakeover(),
                        new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")});
            }
        }

        // An invoice is started only when the checkbox is shown and ticked and at least one item
        // on this connection is still uninvoiced; a second save with nothing pending creates none.
        if (createInvoice.isVisible() && createInvoice.isSelected()) {
            List<Item> uninvoicedItems = InvoiceItemEntityHandler.loadItems(connection, false, true);
            int uninvoicedCount = uninvoicedItems.size();
            if (uninvoicedCount > 0) {
                TireInvoiceFactory.newInvoice(tire);
            }
        }

        return tire;
    }

    /**
     * Returns null when no customer is chosen. A chosen customer that is not yet saved also yields
     * null, since its id is null.
     */
    @Override
    public Integer getCustomerId() {
        Customer c = customerChooser.getCustomer();
        return c == null ? null : c.getId();
    }

    /**
     * Loads the customer by id into the chooser. It also limits the thing chooser to that
     * customer's things and makes it the default owner for new things.
     */
    @Override
    public void setCustomerId(Integer id) {
        Customer c = new Customer();
        c.setId(id);
        Database.getInstance().getEntityHandler().load(c);
        customerChooser.setCustomer(c);
        thingChooser.setCustomerFilter(c);
        thingChooser.setDefaultCustomerId(c.getId());
    }

    /**
     * The combo is the single source of the current state, so this reflects user changes at once.
     */
    @Override
    public TireState getState() {
        return (TireState) state.getSelectedItem();
    }

    /**
     * The enabling of the controls is driven by newState. Selecting newState afterwards fires the
     * combo's listeners, which update visibility and may stamp the times.
     */
    @Override
    public void setState(TireState newState) {
        TireState s = newState;

        // ***** NEW TAKE IN *****

        if (s == TireState.IN_HOTEL) {
            // IN_HOTEL leaves every field editable and offers the acknowledgement.
            startDate.setEnabled(true);
            endDate.setEnabled(true);
            giveOutTime.setEnabled(true);
            sortOutTime.setEnabled(true);
            customerChooser.setEnabled(true);
            thingChooser.setEnabled(true);
            count.setEnabled(true);
            price.setEnabled(true);
            dataEditor.setEditable(true);
            notes.setEditable(true);
            ackOfReceipt.setVisible(true);
        }

        // ***** TAKE OUT *****

        else if (s == TireState.OUT_HOTEL) {
            // OUT_HOTEL and SORTED_OUT lock customer, thing, count and price but keep the dates,
            // data and notes editable. Only OUT_HOTEL keeps the acknowledgement checkbox.
            startDate.setEnabled(true);
            endDate.setEnabled(true);
            giveOutTime.setEnabled(true);
            sortOutTime.setEnabled(true);
            customerChooser.setEnabled(false);
            thingChooser.setEnabled(false);
            count.setEnabled(false);
            price.setEnabled(false);
            dataEditor.setEditable(true);
            notes.setEditable(true);
            ackOfReceipt.setVisible(true);
        }

        // ***** SORTED OUT *****

        else if (s == TireState.SORTED_OUT) {
            startDate.setEnabled(true);
            endDate.setEnabled(true);
            giveOutTime.setEnabled(true);
            sortOutTime.setEnabled(true);
            customerChooser.setEnabled(false);
            thingChooser.setEnabled(false);
            count.setEnabled(false);
            price.setEnabled(false);
            dataEditor.setEditable(true);
            notes.setEditable(true);
            ackOfReceipt.setVisible(false);
        }

        // ***** INVALID *****

        else if (s == TireState.INVALID) {
            // INVALID makes every input read-only and hides the acknowledgement, matching
            // action(), which skips validation for this state.
            startDate.setEnabled(false);
            endDate.setEnabled(false);
            giveOutTime.setEnabled(false);
            sortOutTime.setEnabled(false);
            customerChooser.setEnabled(false);
            thingChooser.setEnabled(false);
            count.setEnabled(false);
            price.setEnabled(false);
            dataEditor.setEditable(false);
            notes.setEditable(false);
            ackOfReceipt.setVisible(false);
        }

        // Comes after the enabling so the combo's listeners see controls that already match the
        // state.
        state.setSelectedItem(newState);
    }

    @Override
    public Date getStartTime() {
        return startDate.getDate();
    }

    /**
     * Keeps endDate's start in step with the take-in date, as the startDate listener does. It does
     * not recompute the end date, so a loaded end date stays as stored.
     */
    @Override
    public void setStartTime(Date d) {
        startDate.setDate(d);
        endDate.setStart(d);
    }

    @Override
    public Integer getQuantity() {
        // The spinner model holds Integer values, so this cast matches it.
        return (Integer) count.getValue();
    }

    @Override
    public void setQuantity(Integer quantity) {
        count.setValue(quantity);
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
    public Date getGiveOutTime() {
        return giveOutTime.getDate();
    }

    @Override
    public void setGiveOutTime(Date d) {
        giveOutTime.setDate(d);
    }

    /**
     * Prepares the panel for showing. The checkbox states are restored from user settings,
     * defaulting to ticked. The sub-editors are initialized, and the price is preset from the
     * "tireHotel" tax rate and the database's "tireHotel.price", default 0.0. The tire filters are
     * built, and the customer row is hidden when the customer module is off. A later set()
     * overwrites the preset price.
     */
    public void initialize() {
        ackOfReceipt.setSelected(Settings.getInstance().get("tireHotel.editor.ackofreceipt", true));
        createInvoice.setSelected(Settings.getInstance().get("tireHotel.editor.createInvoice", true));
        customerChooser.initialize();
        thingChooser.initialize();
        dataEditor.initialize();
        price.initialize();
        price.setTax(TaxRate.getDefaultForKey("tireHotel", true));
        // BigDecimal is built from a double here, so the net price carries that double's exact
        // binary value.
        price.setNet(new BigDecimal(Database.getInstance().getSettings().get("tireHotel.price", 0.0)));
        putIn.initialize();
        putOut.initialize();
        // Needs the choosers initialized first, since it reads their selection.
        updateFilers();
        setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
    }

    /**
     * Counterpart of initialize(): saves both checkbox states for the next dialog and releases the
     * sub-editors.
     */
    public void deinitialize() {
        Settings.getInstance().set("tireHotel.editor.ackofreceipt", ackOfReceipt.isSelected());
        Settings.getInstance().set("tireHotel.editor.createInvoice", createInvoice.isSelected());
        customerChooser.deinitialize();
        thingChooser.deinitialize();
        dataEditor.deinitialize();
        price.deinitialize();
        putIn.deinitialize();
        putOut.deinitialize();
    }

    /**
     * Hides the label and the chooser together so no empty row label is left.
     */
    private void setCustomerVisible(boolean b) {
        customerLabel.setVisible(b);
        customerChooser.setVisible(b);
    }

    /**
     * For example, an edited record with id 42 gets the edit title followed by " (" + the id label
     * + ": 42)"; a new record gets the bare title.
     */
    public String getTitle() {
        StringBuilder b = new StringBuilder();
        b.append(bundle.getString("TIRE_REGISTER_EDIT_TIRE"));
        if (id != null) {
            b.append(" (").append(bundle.getString("TIRE_REGISTER_ID")).append(": ").
                    append(id).append(")");
        }
        return b.toString();
    }

    /**
     * The dialog logo is the tire icon at 48 pixels.
     */
    public Icon getLogo() {
        return Tire.getIcon(48);
    }

    @Override
    public void setData(DataTable data) {
        // The editor never receives null: a missing table becomes an empty "TIRE" table.
        if (data == null) {
            data = new DataTable("TIRE");
        }
        dataEditor.setData(data);
    }

    @Override
    public DataTable getData() {
        return dataEditor.getData();
    }

    /**
     * Read by store() to decide whether to print.
     */
    public boolean isAckOfReceiptSelected() {
        return ackOfReceipt.isSelected();
    }

    @Override
    public Date getEndTime() {
        return endDate.getDate();
    }

    @Override
    public void setEndTime(Date endTime) {
        endDate.setDate(endTime);
    }

    /**
     * The net price, without tax, as the price editor holds it.
     */
    @Override
    public BigDecimal getPrice() {
        return price.getNet();
    }

    @Override
    public void setPrice(BigDecimal price) {
        this.price.setNet(price);
    }

    /**
     * Fired by the count spinner; the price editor receives the new count as its quantity.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        price.setQuantity(BigDecimal.valueOf(((Number) count.getValue()).longValue()));
    }

    @Override
    public TaxRate getTaxRate() {
        return price.getTax();
    }

    @Override
    public void setTaxRate(TaxRate taxRate) {
        price.setTax(taxRate);
    }
// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox ackOfReceipt;
    /**
     * Tire count; its model is set during layout.
     */
    private javax.swing.JSpinner count;
    private javax.swing.JCheckBox createInvoice;
    /**
     * Selecting a customer resets the thing chooser; selecting a thing fills in its owner here.
     */
    private net.norvoto.ws.customer.surface.user.CustomerChooser customerChooser;
    private javax.swing.JLabel customerLabel;
    private javax.swing.JLabel darabszamLabel;
    /**
     * Fires an action when its data structure changes, which sets dataStructureChanged.
     */
    private net.norvoto.ws.datatable.DataEditor dataEditor;
    private javax.swing.JLabel dataLabel;
    private net.norvoto.swings.DateChooser endDate;
    private javax.swing.JLabel endDateLabel;
    /**
     * Stamped with now when the state becomes OUT_HOTEL while the panel is visible.
     */
    private net.norvoto.swings.DateChooser giveOutTime;
    private javax.swing.JLabel giveOutTimeLabel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JLabel message;
    private net.norvoto.ws.swings.NotesEditor notes;
    private javax.swing.JLabel notesLabel;
    /**
     * Holds net price, tax rate and the quantity from the count spinner.
     */
    private net.norvoto.ws.units.PriceEditor price;
    private javax.swing.JLabel priceLabel;
    /**
     * Lists tires not IN_HOTEL; choosing one copies its quantity, data and notes into this record.
     */
    private TireChooser putIn;
    private javax.swing.JLabel putInLabel;
    /**
     * Lists tires still IN_HOTEL; the one chosen is marked OUT_HOTEL on save and becomes the
     * changed tire id.
     */
    private TireChooser putOut;
    private javax.swing.JLabel putOutLabel;
    /**
     * Stamped with now when the state becomes SORTED_OUT while the panel is visible.
     */
    private net.norvoto.swings.DateChooser sortOutTime;
    private javax.swing.JLabel sortOutTimeLabel;
    private net.norvoto.swings.DateChooser startDate;
    private javax.swing.JLabel startDateLabel;
    /**
     * Its action listeners both stamp times and update which date rows are shown.
     */
    private javax.swing.JComboBox state;
    private javax.swing.JLabel stateLabel;
    private net.norvoto.ws.thing.user.surface.ThingChooser thingChooser;
    private javax.swing.JLabel thingLabel;
    private javax.swing.JPanel tirePanel;
    private javax.swing.JLabel unitLabel;
    private javax.swing.JPanel westPanel;
    // End of variables declaration//GEN-END:variables

    private void setStartDateVisible(boolean b) {
        startDateLabel.setVisible(b);
        startDate.setVisible(b);
    }

    private void setEndDateVisible(boolean b) {
        endDateLabel.setVisible(b);
        endDate.setVisible(b);
    }

    private void setGiveOutTimeVisible(boolean b) {
        giveOutTimeLabel.setVisible(b);
        giveOutTime.setVisible(b);
    }

    private void setSortOutTimeVisible(boolean b) {
        sortOutTimeLabel.setVisible(b);
        sortOutTime.setVisible(b);
    }

    /**
     * Shows the date rows that fit the selected state. Start and end are always shown. Give-out
     * appears for OUT_HOTEL, sort-out for SORTED_OUT, and INVALID shows both. A state outside
     * these four leaves the rows unchanged.
     */
    private void updateForStateChange() {
        TireState s = (TireState) state.getSelectedItem();
        if (s == TireState.IN_HOTEL) {
            setStartDateVisible(true);
            setEndDateVisible(true);
            setGiveOutTimeVisible(false);
            setSortOutTimeVisible(false);
        } else if (s == TireState.OUT_HOTEL) {
            setStartDateVisible(true);
            setEndDateVisible(true);
            setGiveOutTimeVisible(true);
            setSortOutTimeVisible(false);
        } else if (s == TireState.SORTED_OUT) {
            setStartDateVisible(true);
            setEndDateVisible(true);
            setGiveOutTimeVisible(false);
            setSortOutTimeVisible(true);
        } else if (s == TireState.INVALID) {
            setStartDateVisible(true);
            setEndDateVisible(true);
            setGiveOutTimeVisible(true);
            setSortOutTimeVisible(true);
        }
    }

    @Override
    public boolean isInvoiced() {
        return invoiced;
    }

    @Override
    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }

    private void updateChoosers() {
    }

    /**
     * One handler for all registered sources, split by event source. State changes show or hide
     * date rows. A start date sets the end date. Data edits set the change flag. The customer and
     * thing choosers keep each other and the tire filters consistent. The tire choosers fill in
     * the owner, and the put-in chooser also fills in the tire details.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == state) {
            updateForStateChange();
        } else if (e.getSource() == startDate) {
            // The end date is the start plus "tireHotel.period" months of 30 days. With the
            // default 8 that is 8 x 2592000000 = 20736000000 ms, that is 240 days later; the long
            // type holds it without overflow.
            Date d = startDate.getDate();
            if (d != null) {
                // 30 days in milliseconds
                long month = 2592000000L;
                endDate.setDate(new Timestamp(d.getTime() + month * Database.getInstance().getSettings().get("tireHotel.period", 8)));
            } else {
                // Clearing the start clears the end as well.
                endDate.setDate(null);
            }
            // Also clears the end picker's start when the start date is null.
            endDate.setStart(d);
        } else if (e.getSource() == dataEditor) {
            // Stays true once set.
            dataStructureChanged = true;
        } else if (e.getSource() == customerChooser) {
            // The listener is detached while the thing is reset, so the thing branch below does
            // not run and overwrite the customer just chosen.
            thingChooser.getActionListenerSet().removeActionListener(this);
            // A thing from the previous customer is cleared, and the list is limited to the new
            // customer's things.
            thingChooser.setThing(null);
            thingChooser.setCustomerFilter(customerChooser.getCustomer());
            thingChooser.setDefaultCustomerId(customerChooser.getCustomer().getId());
            thingChooser.getActionListenerSet().addActionListener(this);
            updateChoosers();
            // The tire lists are refiltered to the new customer.
            updateFilers();
        } else if (e.getSource() == thingChooser) {
            Thing t = thingChooser.getThing();
            // Only a saved thing with an id changes the customer; clearing the thing leaves the
            // customer as it is.
            if (t != null && t.getId() != null) {
                // The customer listener is detached so updating the customer does not fire the
                // customer branch, which would clear this thing again.
                customerChooser.getActionListenerSet().removeActionListener(this);
                // A thing without an owner clears the customer and removes the owner filter.
                if (t.getCustomerId() == null) {
                    customerChooser.setCustomer(null);
                    thingChooser.setCustomerFilter(null);
                } else {
                    Customer c = new Customer();
                    c.setId(t.getCustomerId());
                    Database.getInstance().getEntityHandler().load(c);
                    customerChooser.setCustomer(c);
                    thingChooser.setCustomerFilter(c);
                    thingChooser.setDefaultCustomerId(c.getId());
                }
                customerChooser.getActionListenerSet().addActionListener(this);
            }
            updateChoosers();
            // Runs even when the thing was cleared, so the tire filters follow the current
            // choosers.
            updateFilers();
        } else if (e.getSource() == putOut) {
            // Fills the customer or thing from the chosen tire only if neither is chosen yet.
            if (putOut.isSelected()) {
                setSelectedThingOrCustomer(putOut.getTire());
            }
        } else if (e.getSource() == putIn) {
            // Only a saved tire with an id is copied.
            if (putIn.getTire() != null && putIn.getTire().getId() != null) {
                setSelectedThingOrCustomer(putIn.getTire());
                setIncommingTire(putIn.getTire());
            }
        }
    }

    /**
     * Copies the returning tire's quantity, data table and notes into the record; the price, dates
     * and state are left alone.
     */
    private void setIncommingTire(Tire t) {
        count.setValue(t.getQuantity());
        dataEditor.setData(t.getData());
        notes.setText(t.getNotes());
    }

    /**
     * Used by the tire choosers. When neither chooser has a selection, it takes the tire's thing,
     * or failing that its customer, and refilters the tire lists. An existing selection is never
     * overwritten.
     */
    private void setSelectedThingOrCustomer(Tire tire) {
        if (!thingChooser.isSelected() && !customerChooser.isSelected()) {
            // A thing takes precedence, since the thing carries its own customer link.
            if (tire.getThingId() != null) { // thing available
                Thing t = new Thing();
                t.setId(tire.getThingId());
                Database.getInstance().getEntityHandler().load(t);
                thingChooser.setThing(t);
                updateFilers();
            } else if (tire.getCustomerId() != null) { // customer available
                Customer c = new Customer();
                c.setId(tire.getCustomerId());
                Database.getInstance().getEntityHandler().load(c);
                customerChooser.setCustomer(c);
                updateFilers();
            }
        }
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

    @Override
    public User getGiveOutUser() {
        return giveOutUser;
    }

    @Override
    public void setGiveOutUser(User giveOutUser) {
        this.giveOutUser = giveOutUser;
    }

    @Override
    public Date getSortOutTime() {
        return sortOutTime.getDate();
    }

    @Override
    public void setSortOutTime(Date sortOutTime) {
        this.sortOutTime.setDate(sortOutTime);
    }

    @Override
    public User getSortOutUser() {
        return sortOutUser;
    }

    @Override
    public void setSortOutUser(User sortOutUser) {
        this.sortOutUser = sortOutUser;
    }

    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }

    /**
     * Returns null when no thing is chosen; a thing that is not yet saved also gives null.
     */
    @Override
    public Integer getThingId() {
        Thing t = thingChooser.getThing();
        return t == null ? null : t.getId();
    }

    /**
     * Loads the thing by id before showing it, so the chooser displays its stored details.
     */
    @Override
    public void setThingId(Integer i) {
        Thing t = new Thing();
        t.setId(i);
        Database.getInstance().getEntityHandler().load(t);
        thingChooser.setThing(t);
    }

    /**
     * Resolves the record's customer id: the chosen customer's id first, else the chosen thing's
     * owner id, else null.
     */
    public Integer getGeneralCustomerId() {
        Customer c = customerChooser.getCustomer();
        if (c != null && c.getId() != null) {
            return c.getId();
        }

        Thing t = thingChooser.getThing();
        if (t != null && t.getCustomerId() != null) {
            return t.getCustomerId();
        }
        return null;
    }

    /**
     * Like getGeneralCustomerId(), but returns the Customer. The thing's owner is loaded from the
     * database on each call, so each call returns a new object.
     */
    public Customer getCustomer() {
        Customer c = customerChooser.getCustomer();
        if (c != null && c.getId() != null) {
            return c;
        }

        Thing t = thingChooser.getThing();
        if (t != null && t.getCustomerId() != null) {
            c = new Customer();
            c.setId(t.getCustomerId());
            Database.getInstance().getEntityHandler().load(c);
            return c;
        }
        return null;
    }

    @Override
    public Integer getChangedTireId() {
        // The changed tire is whatever the put-out chooser holds; store() reads it through
        // tire.set(this).
        return putOut.isSelected() ? putOut.getTire().getId() : null;
    }

    @Override
    public void setChangedTireId(Integer changedTireId) {
    }

    /**
     * Shows or hides the tire change controls.
     */
    public void setChangedTireVisible(boolean b) {
        // The label and chooser of both the put-out and the put-in tire are shown or hidden
        // together.
        putOutLabel.setVisible(b);
        putOut.setVisible(b);
        putInLabel.setVisible(b);
        putIn.setVisible(b);
    }

    /**
     * Set change related tire as put out.
     */
    public void setChangedTire(Tire t) {
        // Preselects the tire being replaced. store() will then mark it OUT_HOTEL and link it as
        // the changed tire.
        putOut.setTire(t);
    }

    /**
     * Presets a new record: the take-in date is now and the end date is "tireHotel.period" 30-day
     * months later. With the default 8, that is 240 days.
     */
    public void setDefaultStartEndTime() {
        // 30 days in milliseconds
        long month = 2592000000L;
        Date time = Calendar.getInstance().getTime();
        setStartTime(time);
        // Uses the same formula as the startDate listener. Setting the dates through these calls
        // does not fire that listener.
        setEndTime(new Timestamp(time.getTime() + month * Database.getInstance().getSettings().get("tireHotel.period", 8)));
    }
}
