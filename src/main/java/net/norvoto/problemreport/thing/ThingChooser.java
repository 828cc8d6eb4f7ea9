/*
 * Provides a panel for picking a thing: an editable multi-column combo filled from the THING table
 * joined to each owner's central address, plus toolbar buttons that open a list dialog, an add
 * dialog or an edit dialog, or clear the choice. The combo stays empty until initialize runs, and
 * initialize also decides whether the add button shows. Picking a combo row, the list dialog, and
 * the add and edit dialogs all end in selectThing. selectThing copies the choice into the single
 * held Thing, shows its id next to the combo and reports through the ActionListenerSet. Callers
 * read the result through getThing.
 */
package net.norvoto.problemreport.thing;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.problemreport.problemreport.ProblemReportPrivilege;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.swings.MultiColumnComboEditor;
import net.norvoto.swings.MultiColumnComboRenderer;
import net.norvoto.swings.MultiComboColumn;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Initializer;

/**
 * Okos tárgyválasztó.
 */
public class ThingChooser extends DialogPanel implements Initializer, ActionListener, FocusListener {

    /**
     * Notifies outside listeners with command strings. It is constructed with this panel and fired
     * with select, clear, add and edit, plus beforeList, beforeAdd and beforeEdit when
     * precedingAction is set.
     */
    private final ActionListenerSet actionListenerSet;
    private MultiColumnComboRenderer multiRenderer = null;
    /**
     * The one Thing instance that holds the current choice. selectThing passes the chosen thing to
     * its set, clear calls its clear, and getThing returns this same object.
     */
    private final Thing thing = new Thing();
    private boolean adaptSize = false;
    /**
     * Always passed to the add dialog as its customer id; defaultCustomerName is passed only while
     * this is null.
     */
    private Integer defaultCustomerId;
    private String defaultCustomerName;
    /**
     * When true, list, add and edit each fire their before command ahead of opening their dialog.
     */
    private boolean precedingAction = false;
    /**
     * When it has an id, the combo query is limited to that customer's things; it is also handed
     * to the list and editor dialogs.
     */
    private Customer fixedCustomer;
    private boolean tooltipEnabled = true;

    /**
     * Decides whether the edit button shows once a thing is selected, and is applied immediately
     * by setEditable.
     */
    private boolean editable = true;

    private JButton add;
    private JLabel azonosito;
    private JLabel azonositoLabel;
    private SuperCombo chooser;
    private JButton clear;
    private JButton edit;
    private JButton list;
    private JToolBar toolBar;

    /**
     * Konstruktor.
     */
    public ThingChooser() {
        initComponents();
        this.actionListenerSet = new ActionListenerSet(this);

        // Starts with the id label, the id value and the edit button hidden, because nothing is
        // selected yet.
        setSorszam(null);
        this.edit.setVisible(false);
        this.chooser.setToolTipText("Válasszon egy ügyfelet!");

        final MultiColumnComboEditor multiEditor = new MultiColumnComboEditor();
        multiEditor.getEditorComponent().setDisabledTextColor(SystemColor.textText);
        // Makes column 1, which holds the thing name in the rows built by fillCombo, the editor's
        // main column.
        multiEditor.setMainColumn(1);
        this.chooser.setEditor(multiEditor);

        // Renderer columns follow the row layout from fillCombo. Column 0 is the id and is
        // right-aligned, column 1 is the name in bold, and column 2 is the address text. Columns 1
        // and 2 are capped at widths of 150 and 400.
        this.multiRenderer = new MultiColumnComboRenderer(this.chooser);
        MultiComboColumn col = new MultiComboColumn();
        this.multiRenderer.addColumn(col);
        col = new MultiComboColumn();
        col.setMaximumWidth(150);
        this.multiRenderer.addColumn(col);
        col = new MultiComboColumn();
        col.setMaximumWidth(400);
        this.multiRenderer.addColumn(col);
        col = new MultiComboColumn();
        this.multiRenderer.addColumn(col);

        this.multiRenderer.getColumnLabel(0).setHorizontalAlignment(SwingConstants.RIGHT);
        this.multiRenderer.getColumnLabel(1).setFont(getFont().deriveFont(Font.BOLD));

        this.chooser.setRenderer(this.multiRenderer);
        this.chooser.setMainColumn(1);
        this.multiRenderer.resetColumns();
        // Gives the editor a LimitedPlainDocument sized by Thing.NAME_LENGTH.
        this.chooser.setDocument(new LimitedPlainDocument(Thing.NAME_LENGTH));

        // The panel listens both to combo selections, handled in actionPerformed, and to the
        // editor losing focus, handled in focusLost.
        this.chooser.addActionListener(this);
        this.chooser.getEditorComponent().addFocusListener(this);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object src = e.getSource();
        if (src == this.chooser) {
            final SuperCombo combo = (SuperCombo) src;
            // Only a selected item whose column 0 is an Integer, as in the rows from fillCombo,
            // triggers a load. Any other selection is ignored here.
            final Object selected = combo.getSelectedItem(0);
            if (selected instanceof Integer) {
                // A row carries only id, name and address text, so the full Thing is loaded from
                // the database by id before it is selected.
                final Thing t = new Thing();
                t.setId((Integer) selected);
                Database.getInstance().getEntityHandler().load(t);
                selectThing(t);
            }
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        // Sends focus to the combo's editor so that typing starts in the text field;
        // formFocusGained does the same when the panel itself gains focus.
        return this.chooser.getEditor().getEditorComponent().requestFocusInWindow();
    }

    /**
     * A tárgyakat feltölti a chooserbe.
     */
    private void fillCombo() {
        // The whole refill runs as a lambda given to Database.updateWithRetry under a label. The
        // lambda first removes the current items.
        Database.getInstance().updateWithRetry("Fill thing combo.", () -> {
            this.chooser.removeAllItems();

            // One Address and one City are reused for every row. This works because each row keeps
            // only address.toString(), which is computed before the next row overwrites them.
            final Address address = new Address();
            final City t = new City();

            // Left outer joins keep things that have no customer, no central address or no city,
            // so those columns come back null. Only the address whose type is CENTRAL_ADDRESS is
            // joined. With a fixedCustomer whose id is 12, the clause WHERE THING.CUSTOMER_ID=12
            // is added. Rows are ordered by thing name.
            final String q = "SELECT THING_ID, THING.NAME AS THING_NAME, "
                    + "POSTCODE, CITY.NAME AS CITY_NAME, CUSTOMER.CUSTOMER_ID, "
                    + "ADDRESS.NAME AS ADDRESS_NAME, ADDRESS.STREET_ADDRESS "
                    + "FROM (((THING LEFT OUTER JOIN CUSTOMER ON THING.CUSTOMER_ID = CUSTOMER.CUSTOMER_ID) "
                    + "LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID = CUSTOMER.CUSTOMER_ID AND ADDRESS.TYPE = "
                    + AddressType.CENTRAL_ADDRESS.getId() + ")) LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID = CITY.CITY_ID) "
                    + ((this.fixedCustomer != null && this.fixedCustomer.getId() != null) ? "WHERE THING.CUSTOMER_ID=" + this.fixedCustomer.getId() + " " : "") + "ORDER BY THING.NAME";
            try (Statement st = Database.getInstance().createStatement();
                    ResultSet r = st.executeQuery(q)) {
                final DefaultComboBoxModel model = new DefaultComboBoxModel<>();
                while (r.next()) {
                    t.setPostcode(r.getString("POSTCODE"));
                    t.setCityName(r.getString("CITY_NAME"));
                    address.setAddressName(r.getString("ADDRESS_NAME"));
                    address.setStreet(r.getString("STREET_ADDRESS"));
                    address.setCity(t);

                    // Each row becomes an Object array of id, name and address string, such as {7,
                    // name, address text}. actionPerformed relies on the Integer in slot 0.
                    model.addElement(new Object[]{
                        r.getInt("THING_ID"),
                        r.getString("THING_NAME"),
                        address.toString()
                    });
                }

                // The new model is installed in one step after all rows are read. The selection is
                // then set to null so that no row appears chosen, and the renderer columns are
                // reset for the new content.
                this.chooser.setModel(model);
                this.chooser.setSelectedItem(null);
                this.multiRenderer.resetColumns();
            }

            return true;
        });
    }

    @Override
    public void initialize() {
        fillCombo();
        // The add button shows only when the current user holds both INSERT_DATA and
        // ADD_THING_WITHOUT_REVISION.
        this.add.setVisible(Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.INSERT_DATA) && Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.ADD_THING_WITHOUT_REVISION));
    }

    @Override
    public void deinitialize() {
    }

    /**
     * Megmondja hogy változik-e a méret.
     *
     * @return változik-e a méret
     */
    public boolean isAdaptSize() {
        return this.adaptSize;
    }

    /**
     * Beállítja hogy változik-e a méret.
     *
     * @param adaptSize változik-e a méret
     */
    public void setAdaptSize(final boolean adaptSize) {
        this.adaptSize = adaptSize;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        this.toolBar = new JToolBar();
        this.list = new JButton();
        this.add = new JButton();
        this.edit = new JButton();
        this.clear = new JButton();
        this.azonositoLabel = new JLabel();
        this.azonosito = new JLabel();
        this.chooser = new SuperCombo();

        // Focus given to the panel itself is forwarded to the combo editor, and preferredSize
        // changes resize the children; see formFocusGained and formPropertyChange.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                formPropertyChange(evt);
            }
        });
        setLayout(new GridBagLayout());

        this.toolBar.setFloatable(false);
        this.toolBar.setRollover(true);
        this.toolBar.setBorderPainted(false);
        this.toolBar.setOpaque(false);

        this.list.setIcon(OnebitIcon.get("onebit_34", 22));
        this.list.setToolTipText("Tárgylista");
        this.list.setFocusable(false);
        this.list.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.list.setMaximumSize(new Dimension(1000, 1000));
        this.list.setMinimumSize(new Dimension(32, 32));
        this.list.setPreferredSize(new Dimension(32, 32));
        this.list.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.list.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                listActionPerformed(evt);
            }
        });
        this.toolBar.add(this.list);

        this.add.setIcon(OnebitIcon.get("onebit_31", 22));
        this.add.setToolTipText("Új tárgy hozzáadása");
        this.add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.add.setFocusable(false);
        this.add.setHorizontalTextPosition(SwingConstants.CENTER);
        this.add.setMaximumSize(new Dimension(32, 32));
        this.add.setMinimumSize(new Dimension(32, 32));
        this.add.setPreferredSize(new Dimension(32, 32));
        this.add.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                addActionPerformed(evt);
            }
        });
        this.toolBar.add(this.add);

        this.edit.setIcon(OnebitIcon.get("onebit_20", 22));
        this.edit.setToolTipText("Kiválasztott tárgy szerkesztése");
        this.edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.edit.setFocusable(false);
        this.edit.setHorizontalTextPosition(SwingConstants.CENTER);
        this.edit.setMaximumSize(new Dimension(32, 32));
        this.edit.setMinimumSize(new Dimension(32, 32));
        this.edit.setPreferredSize(new Dimension(32, 32));
        this.edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.edit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        this.toolBar.add(this.edit);

        this.clear.setIcon(OnebitIcon.get("onebit_33", 22));
        this.clear.setToolTipText("Kiválasztás törlése");
        this.clear.setFocusable(false);
        this.clear.setHorizontalTextPosition(SwingConstants.RIGHT);
        this.clear.setMaximumSize(new Dimension(1000, 1000));
        this.clear.setMinimumSize(new Dimension(32, 32));
        this.clear.setPreferredSize(new Dimension(32, 32));
        this.clear.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.clear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                clearActionPerformed(evt);
            }
        });
        this.toolBar.add(this.clear);

        // Everything sits in a single grid row. The combo is at column 0 and takes the extra
        // width, the id label and value are at columns 1 and 2, and the toolbar is at column 3,
        // anchored east.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(this.toolBar, gridBagConstraints);

        this.azonositoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.azonositoLabel.setText("Sorszám:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 10);
        add(this.azonositoLabel, gridBagConstraints);

        this.azonosito.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(this.azonosito, gridBagConstraints);

        this.chooser.setEditable(true);
        this.chooser.setMinimumSize(new Dimension(200, 30));
        this.chooser.setPreferredSize(new Dimension(300, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        add(this.chooser, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens a full-size list dialog limited to fixedCustomer. On confirm, the dialog's selected
     * item goes through setThing, which fires select, or clear when the item has no id.
     */
    private void listActionPerformed(final ActionEvent evt) {
        if (this.precedingAction) {
            this.actionListenerSet.fireActionPerformed("beforeList");
        }
        final ThingListDialog d = new ThingListDialog();
        d.setFixedCustomer(this.fixedCustomer);
        d.initialize();
        final SuperDialog sd = new SuperDialog(d);
        sd.setFullSize(true);
        sd.setTitle("Tárgy választása");
        if (sd.showDialog()) {
            setThing(d.getSelectedItem());
            d.deinitialize();
        }
    }

    /**
     * Resets to no selection: hides edit, empties the held thing, hides the id, blanks the combo,
     * then fires clear.
     */
    private void clear() {
        this.edit.setVisible(false);
        this.thing.clear();
        setSorszam(null);
        this.chooser.setSelectedItem(null);
        this.chooser.setToolTipText("Válasszon egy tárgyat!");
        this.actionListenerSet.fireActionPerformed("clear");
    }

    private void clearActionPerformed(final ActionEvent evt) {
        clear();
    }

    private void addActionPerformed(final ActionEvent evt) {
        if (this.precedingAction) {
            this.actionListenerSet.fireActionPerformed("beforeAdd");
        }
        final ThingEditorDialog d = new ThingEditorDialog();
        if (this.fixedCustomer != null) {
            d.setFixedCustomer(this.fixedCustomer);
        }
        d.setCustomerId(this.defaultCustomerId);
        if (this.defaultCustomerId == null) {
            d.setDefaultCustomerName(this.defaultCustomerName);
        }

        // When the held thing has no id and the typed combo text is not empty, the text becomes
        // the new thing's denomination. This lets a user type a name and press add to open the
        // editor with that name filled in.
        if (this.thing == null || this.thing.getId() == null) {
            final String selected = this.chooser.getEditedValue();
            if (!selected.isEmpty()) {
                final Thing t = new Thing();
                t.setDenomination(selected);
                d.set(t);
            }
        }
        d.initialize();

        final SuperDialog sd = new SuperDialog(d);
        sd.setTitle("Új tárgy hozzáadása");
        // On confirm, the thing is stored, the combo is refilled so the new row exists, and the
        // new thing is selected. As a result, select fires before add.
        if (sd.showDialog()) {
            final Thing t = d.store();
            fillCombo();
            setThing(t);
            this.actionListenerSet.fireActionPerformed("add");
        }
    }

    private void editActionPerformed(final ActionEvent evt) {
        if (this.precedingAction) {
            this.actionListenerSet.fireActionPerformed("beforeEdit");
        }
        final ThingEditorDialog d = new ThingEditorDialog();
        if (this.fixedCustomer != null) {
            d.setFixedCustomer(this.fixedCustomer);
        }
        d.initialize();
        // The dialog receives the thing from getThing, so with no id the typed text becomes the
        // denomination passed in.
        d.set(getThing());
        final SuperDialog sd = new SuperDialog(d);
        if (sd.showDialog()) {
            d.store();
            fillCombo();
            // The dialog itself is passed to setThing as the ThingInterface to select, after
            // storing and refilling the combo.
            setThing(d);
            this.actionListenerSet.fireActionPerformed("edit");
        }
        d.deinitialize();
    }

    private void formPropertyChange(final PropertyChangeEvent evt) {
        // On a preferredSize change, each child gets a square of the panel's preferred height. A
        // height of 30 gives 30x30 for the combo and all four buttons.
        if (evt.getPropertyName().equals("preferredSize")) {
            final Dimension size = new Dimension(getPreferredSize().height, getPreferredSize().height);
            this.chooser.setPreferredSize(size);
            this.list.setPreferredSize(size);
            this.add.setPreferredSize(size);
            this.edit.setPreferredSize(size);
            this.clear.setPreferredSize(size);
        }
    }

    private void formFocusGained(final FocusEvent evt) {
        this.chooser.getEditor().getEditorComponent().requestFocusInWindow();
    }

    /**
     * A null id hides the Sorszám label and value and blanks the text; otherwise the id is shown
     * as its decimal string.
     */
    private void setSorszam(final Integer i) {
        this.azonositoLabel.setVisible(i != null);
        this.azonosito.setVisible(i != null);
        this.azonosito.setText(i == null ? "" : i.toString());
    }

    private void selectThing(final ThingInterface t) {
        // A null thing, or one without an id, counts as no selection and goes to clear, which
        // fires clear instead of select.
        if (t == null || t.getId() == null) {
            clear();
        } else {
            this.thing.set(t);
            setSorszam(t.getId());
            this.edit.setVisible(editable);
            // The tooltip is the thing's HTML page wrapped in HTML tags, which Swing renders as
            // HTML. With tooltips disabled, the tooltip is removed.
            if (tooltipEnabled) {
                this.chooser.setToolTipText("<HTML>" + new ThingHTMLPage().getSource(this.thing) + "</HTML>");
            } else {
                chooser.setToolTipText(null);
            }
            // The listener is detached while the selection is set, so this change does not
            // re-enter actionPerformed and reload the thing from the database.
            this.chooser.removeActionListener(this);
            this.chooser.setSelectedItem(t);
            this.chooser.addActionListener(this);
            this.actionListenerSet.fireActionPerformed("select");
        }
    }

    /**
     * Beállítja a Thingot.
     *
     * @param t Thing
     */
    public void setThing(final ThingInterface t) {
        selectThing(t);
        // After selectThing, the selected item is set to the denomination string so the editor
        // shows the name. For a null t, this sets null after clear has run.
        this.chooser.setSelectedItem((t == null) ? null : t.getDenomination());
    }

    /**
     * Visszaadja a Thinget.
     *
     * @return a Thing
     */
    public Thing getThing() {
        // With no id, the held thing takes the combo's typed text as its denomination, so a caller
        // can get a free-text thing. For example, text typed without picking a row yields a thing
        // with a null id and that text as its name.
        if (this.thing.getId() == null) {
            this.thing.setDenomination(this.chooser.getEditedValue());
        }
        return this.thing;
    }

    public String getTitle() {
        return "Tárgy kiválasztása";
    }

    public Icon getLogo() {
        return TangoIcon.get("categories/applications-system", 48);
    }

    @Override
    public void setEnabled(final boolean b) {
        // Does not call the superclass. Disabling turns off only the combo and hides the whole
        // toolbar.
        this.chooser.setEnabled(b);
        this.toolBar.setVisible(b);
    }

    /**
     * Az editálhatóság beállítása.
     *
     * @param b szerkeszthető-e a kiválasztott tárgy
     */
    public void setEditable(final boolean b) {
        this.editable = b;
        // Applies at once, even when nothing is selected; clear still hides edit whatever this
        // flag says.
        this.edit.setVisible(this.editable);
    }

    /**
     * Az alapértelmezett ügyfél azonosító beállítása.
     *
     * @param defaultCustomerId Az alapértelmezett ügyfél azonosító.
     */
    public void setDefaultCustomerId(final Integer defaultCustomerId) {
        this.defaultCustomerId = defaultCustomerId;
    }

    /**
     * A belső action listener tárolójának lekérdezése.
     *
     * @return a beállított action listener tároló.
     */
    public ActionListenerSet getActionListenerSet() {
        return this.actionListenerSet;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        // NOP
    }

    @Override
    public void focusLost(final FocusEvent e) {
        // When the editor loses focus while a thing is selected, the combo is set back to that
        // thing, dropping any partly typed text. The listener is detached for the same reason as
        // in selectThing.
        if (this.thing.getId() != null) {
            this.chooser.removeActionListener(this);
            this.chooser.setSelectedItem(this.thing);
            this.chooser.addActionListener(this);
        }
    }

    /**
     * Az alapértelmezett ügyfél nevének beállítása.
     *
     * @param defaultCustomerName Az alapértelmezett ügyfél neve.
     */
    public void setDefaultCustomerName(final String defaultCustomerName) {
        this.defaultCustomerName = defaultCustomerName;
    }

    /**
     * Beállítja, hogy valamely esemény bekövetkeztét közölje-e minden esemény előtt.
     *
     * @param precedingAction esemény elötti indítás
     */
    public void setPrecedingAction(final boolean precedingAction) {
        this.precedingAction = precedingAction;
    }

    /**
     * Rögzítet ügyfelet beállítása.
     *
     * @param fixedCustomer rögzített ügyfél
     */
    public void setFixedCustomer(final Customer fixedCustomer) {
        this.fixedCustomer = fixedCustomer;
    }

    /**
     * Megszabja, hogy a tooltip megjelenjen-e a tárgyválasztóban.
     *
     * @param tooltipEnabled legyen-e tooltip
     */
    public void setTooltipEnabled(final boolean tooltipEnabled) {
        this.tooltipEnabled = tooltipEnabled;
    }
}
