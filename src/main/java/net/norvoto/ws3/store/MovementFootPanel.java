package net.norvoto.ws3.store;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;

/**
 * Footer tab that shows one store movement read-only: its main fields on the left, its data and
 * notes in tabs, and a vertical toolbar (edit, print, open in new window). The movement comes from
 * the current selection; ReturnFootPanel shows the returned movement through the same panel.
 */
public class MovementFootPanel extends AbstractFooterTab implements Initializer {

    protected static final ResourceBundle bundle = StoreBundle.getResource();

    protected Movement movement = null;
    protected Customer customer = null;

    private boolean initialized = false;

    private JLabel type;
    private SelectableJLabel state;
    private SelectableJLabel customerName;
    private SelectableJLabel created;
    private SelectableJLabel deadline;
    private SelectableJLabel closingTime;
    private SelectableJLabel netSum;
    private SelectableJLabel grossSum;
    private SelectableJLabel payable;
    private JTabbedPane tabs;
    private DataEditor dataEditor;
    private NotesEditor notes;
    private JButton edit;
    private JButton print;
    private JButton openInWindow;

    public MovementFootPanel() {
        initComponents();
        dataEditor.setEditable(false);
        dataEditor.setKey("store.data.viewer");
        notes.setKey("store.footPanel.notes");
        notes.setEditable(false);
    }

    /**
     * The last movement of the selection wins; a movement that is not a Movement object is
     * reloaded by its id. The customer of the selection is used when there is one, else the
     * movement's customer is loaded.
     */
    @Override
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        movement = null;
        customer = null;
        MovementInterface source = null;
        for (Object o : objects) {
            if (o instanceof MovementInterface) {
                source = (MovementInterface) o;
            } else if (o instanceof Customer) {
                customer = (Customer) o;
            }
        }
        if (source == null || source.getId() == null) {
            return;
        }
        Movement m;
        if (source instanceof Movement) {
            m = (Movement) source;
        } else {
            m = new Movement();
            m.setId(source.getId());
            Database.getInstance().getEntityHandler().load(m);
        }
        if (customer == null && m.getCustomerId() != null) {
            customer = new Customer();
            customer.setId(m.getCustomerId());
            Database.getInstance().getEntityHandler().load(customer);
        }
        setMovement(m);
    }

    /**
     * Keeps a movement only if it has an id.
     */
    public void setMovement(Movement m) {
        movement = (m != null && m.getId() != null) ? m : null;
    }

    @Override
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (movement == null) {
            return;
        }
        type.setIcon(movement.getType() == null ? null : movement.getType().getIcon(22));
        type.setText(movement.getType() == null ? "" : movement.getType().name);
        state.setText(movement.getState() == null ? "" : movement.getState().name);
        customerName.setText(customer == null ? "" : customer.toString());
        created.setText(date(movement.getCreated()));
        deadline.setText(date(movement.getDeadline()));
        closingTime.setText(date(movement.getClosingTime()));
        netSum.setText(cash(movement.getNetSum()));
        grossSum.setText(cash(movement.getGrossSum()));
        payable.setText(cash(movement.getPayable()));
        String notesText = movement.getNotes();
        notes.setText(notesText == null ? "" : notesText);
        // Index 1 is the notes tab, added second in initComponents.
        tabs.setTitleAt(1, notesText != null && !notesText.trim().isEmpty() ? bundle.getString("STORE_NOTE") + " (!)" : bundle.getString("STORE_NOTE"));
        dataEditor.setData(movement.getData());
    }

    @Override
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return movement != null;
    }

    @Override
    public String getTabTitle() {
        return bundle.getString("STORE_MOVEMENT") + (movement == null || movement.getId() == null ? "" : (" " + movement.getId() + " "));
    }

    @Override
    public Icon getTabIcon() {
        return Movement.getIcon(22);
    }

    @Override
    public Class getObjectClass() {
        return Movement.class;
    }

    @Override
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(StoreModule.class)) {
                initialized = true;
                setEnabled(true);
                dataEditor.initialize();
                notes.initialize();
            } else {
                setEnabled(false);
            }
        }
    }

    @Override
    public void deinitialize() {
        if (initialized) {
            initialized = false;
            dataEditor.deinitialize();
            notes.deinitialize();
        }
    }

    private static String date(Date d) {
        return d == null ? "" : Format.getDateFormat().format(d);
    }

    private static String cash(BigDecimal v) {
        return v == null ? "" : Format.getCurrencyFormat().format(v) + " " + Format.getCurrencySuffix();
    }

    private JButton toolButton(Icon icon, String tooltip) {
        JButton b = new JButton(icon);
        b.setToolTipText(tooltip);
        b.setFocusable(false);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setMaximumSize(new Dimension(32, 32));
        b.setMinimumSize(new Dimension(32, 32));
        b.setPreferredSize(new Dimension(32, 32));
        return b;
    }

    private void initComponents() {
        type = new JLabel();
        state = new SelectableJLabel();
        customerName = new SelectableJLabel();
        created = new SelectableJLabel();
        deadline = new SelectableJLabel();
        closingTime = new SelectableJLabel();
        netSum = new SelectableJLabel();
        grossSum = new SelectableJLabel();
        payable = new SelectableJLabel();
        tabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notes = new NotesEditor();

        setLayout(new GridBagLayout());

        JPanel left = new JPanel(new GridBagLayout());
        left.setMinimumSize(new Dimension(0, 0));
        left.setPreferredSize(new Dimension(0, 0));
        String[] labels = { "STORE_TYPE", "STORE_STATE", "STORE_CUSTOMER", "STORE_CREATED", "STORE_DEADLINE", "STORE_CLOSING_TIME", "STORE_NET_SUM", "STORE_GROSS_SUM", "STORE_PAYABLE" };
        JComponent[] values = { type, state, customerName, created, deadline, closingTime, netSum, grossSum, payable };
        for (int i = 0; i < labels.length; i++) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = i;
            c.anchor = GridBagConstraints.NORTHEAST;
            c.insets = new Insets(0, 0, 5, 10);
            JLabel label = new JLabel(bundle.getString(labels[i]) + ":");
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            left.add(label, c);

            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = i;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 0.5;
            c.insets = new Insets(0, 0, 5, 10);
            left.add(values[i], c);
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = labels.length;
        c.weighty = 0.5;
        left.add(new JLabel(), c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.4;
        c.weighty = 0.5;
        c.insets = new Insets(5, 5, 5, 5);
        add(left, c);

        dataEditor.setMinimumSize(new Dimension(0, 0));
        dataEditor.setPreferredSize(new Dimension(0, 0));
        tabs.addTab(bundle.getString("STORE_DATA"), dataEditor);
        tabs.addTab(bundle.getString("STORE_NOTE"), notes);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.6;
        c.weighty = 0.5;
        add(tabs, c);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);
        edit = toolButton(OnebitIcon.get("onebit_20", 22), bundle.getString("STORE_EDIT"));
        print = toolButton(TangoIcon.get("actions/print", 22), bundle.getString("STORE_PRINT"));
        openInWindow = toolButton(TangoIcon.get("actions/window-new", 22), bundle.getString("STORE_OPEN_IN_NEW_WINDOW"));
        edit.addActionListener(e -> {
            if (movement != null) {
                UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(movement);
                if (report.performed) {
                    fireUpdateEvent();
                }
            }
        });
        print.addActionListener(e -> {
            if (movement != null) {
                Database.getInstance().getUserEntityHandler().print(print, new AutoCloseableIteratorProviderWrapper(movement), null, 22, print.getWidth(), 0);
            }
        });
        openInWindow.addActionListener(e -> {
            if (movement != null) {
                Database.getInstance().getUserEntityHandler().openInNewWindow(movement);
            }
        });
        toolBar.add(edit);
        toolBar.add(print);
        toolBar.add(openInWindow);
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.fill = GridBagConstraints.VERTICAL;
        c.weighty = 0.5;
        add(toolBar, c);
    }
}
