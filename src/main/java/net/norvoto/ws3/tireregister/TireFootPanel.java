/*
 * Shows one tire record as a read-only footer tab: its state, linked object and customer,
 * quantity, price, dates, free-form data and notes, beside a vertical toolbar for editing,
 * printing, opening in a window, copying and emailing. setObjects picks the tire, thing and
 * customer out of the given objects and passes them to setTire, which resolves the tire and loads
 * any missing linked record from the database by id. The tire, thing and customer fields it leaves
 * are the state that showTab, getTabTitle, fillTab and the toolbar handlers read, so fillTab shows
 * whatever the last setObjects or setTire resolved. Changes made through the edit button or
 * reported by the data editor are passed on with fireUpdateEvent. initialize and deinitialize set
 * up the editors only while the tire register module is active.
 */
package net.norvoto.ws3.tireregister;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;

public class TireFootPanel extends AbstractFooterTab implements Initializer,ActionListener {

  /**
   * Localized strings for every label, tooltip and tab title, shared by all instances.
   */
  private static final ResourceBundle bundle = TireRegisterBundle.getResource();
  /**
   * Tire being shown; null when nothing is selected. setTire sets it only when the source has an
   * id, so a non-null tire always carries an id.
   */
  private Tire tire = null;
  /**
   * Linked customer, given by the caller or loaded by the tire's customer id; may be null even
   * when a tire is set.
   */
  private Customer customer = null;
  /**
   * Linked object, resolved the same way as customer from the tire's thing id.
   */
  private Thing thing = null;

  /**
   * Becomes true only after a successful initialize with the module active, so deinitialize undoes
   * setup only once per initialize.
   */
  private boolean initialized = false;

  private JButton copyToClipboard;
  private JLabel customerLabel;
  private SelectableJLabel customerName;
  /**
   * Read-only view of the tire's data map; this panel listens to it so that its changes become
   * update events.
   */
  private DataEditor dataEditor;
  private JButton edit;
  /**
   * Declared as a JButton but always built as an EmailButton, which clear and fillTab rely on when
   * they cast it.
   */
  private JButton email;
  private SelectableJLabel endTime;
  private JLabel endTimeLabel;
  private JLabel filler;
  private JPanel leftPanel;
  private NotesEditor notes;
  private JButton openInWindow;
  private SelectableJLabel giveOutTime;
  private JLabel giveOutTimeLabel;
  private SelectableJLabel price;
  private JLabel priceLabel;
  private JButton print;
  private SelectableJLabel quantity;
  private JLabel quantityLabel;
  private SelectableJLabel startTime;
  private JLabel startTimeLabel;
  private SelectableJLabel state;
  private JLabel stateLabel;
  private JTabbedPane tabs;
  private JLabel thingLabel;
  private SelectableJLabel thingName;
  private JToolBar toolBar;

  /**
   * Components must exist before the editor is configured, so initComponents runs first;
   * registering this panel as listener routes data editor events into actionPerformed.
   */
  public TireFootPanel() {
    initComponents();
    dataEditor.setEditable(false);
    dataEditor.setKey("tire.data.viewer");
    dataEditor.getActionListenerSet().addActionListener(this);
  }

  /**
   * Blanks the state and customer texts, resets the notes tab (index 1) to its plain title and
   * detaches the email button from any tire.
   */
  public void clear() {
    state.setText("");
    customerName.setText("");
    tabs.setTitleAt(1,bundle.getString("TIRE_REGISTER_NOTES"));
    ((EmailButton)email).setComponent(null);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only events from the data editor count; any other source is ignored.
    if(e.getSource()==dataEditor) {
      fireUpdateEvent();
    }
  }

  /**
   * Outer layout is one row of three cells: toolbar at gridx 0, detail grid at gridx 1, tabs at
   * gridx 2. The detail grid has labels in column 0 and values from column 1 on: row 0 state, row
   * 1 object, row 2 customer (each spanning five columns), row 3 quantity and price, row 4 start
   * and end dates, row 5 give-out date, row 6 an empty filler.
   */
  private void initComponents() {

    leftPanel = new JPanel();
    quantity = new SelectableJLabel();
    quantityLabel = new JLabel();
    state = new SelectableJLabel();
    customerName = new SelectableJLabel();
    giveOutTime = new SelectableJLabel();
    startTime = new SelectableJLabel();
    giveOutTimeLabel = new JLabel();
    startTimeLabel = new JLabel();
    customerLabel = new JLabel();
    stateLabel = new JLabel();
    endTime = new SelectableJLabel();
    endTimeLabel = new JLabel();
    priceLabel = new JLabel();
    price = new SelectableJLabel();
    filler = new JLabel();
    thingLabel = new JLabel();
    thingName = new SelectableJLabel();
    toolBar = new JToolBar();
    edit = new JButton();
    print = new JButton();
    openInWindow = new JButton();
    copyToClipboard = new JButton();
    email = new EmailButton("tire",22,false,true,new TireHTMLPage());
    tabs = new JTabbedPane();
    dataEditor = new DataEditor();
    notes = new NotesEditor();

    this.setLayout(new GridBagLayout());

    // With zero minimum and preferred size, this panel's width comes from its weightx of 0.5
    // matched with the tabs, so the two split the space beside the toolbar instead of sizing to
    // their content.
    leftPanel.setMinimumSize(new Dimension(0,0));
    leftPanel.setPreferredSize(new Dimension(0,0));
    leftPanel.setLayout(new GridBagLayout());

    // Quantity keeps a fixed 100 pixel width so the price columns to its right start at a steady
    // position.
    quantity.setMinimumSize(new Dimension(100,17));
    quantity.setPreferredSize(new Dimension(100,17));
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(quantity,gridBagConstraints);

    quantityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    quantityLabel.setText(bundle.getString("TIRE_REGISTER_QUANTITY")+":");
    quantityLabel.setMaximumSize(new Dimension(90,17));
    quantityLabel.setMinimumSize(new Dimension(90,17));
    quantityLabel.setPreferredSize(new Dimension(90,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(quantityLabel,gridBagConstraints);

    state.setMinimumSize(new Dimension(250,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    // gridwidth 5 spans columns 1 to 5, letting the state text use the full width of the grid.
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(state,gridBagConstraints);

    customerName.setMinimumSize(new Dimension(250,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(customerName,gridBagConstraints);

    giveOutTime.setMinimumSize(new Dimension(120,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // The right-hand value cells in column 3 carry weightx 0.5, so they, not the fixed-width left
    // values, take any extra width.
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(giveOutTime,gridBagConstraints);

    startTime.setMinimumSize(new Dimension(100,17));
    startTime.setPreferredSize(new Dimension(100,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(startTime,gridBagConstraints);

    giveOutTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    giveOutTimeLabel.setText(bundle.getString("TIRE_REGISTER_OUTCOME")+":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(giveOutTimeLabel,gridBagConstraints);

    startTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    startTimeLabel.setText(bundle.getString("TIRE_REGISTER_START_DATE_SHORT")+":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(startTimeLabel,gridBagConstraints);

    customerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    customerLabel.setText(bundle.getString("TIRE_REGISTER_CUSTOMER")+":");
    customerLabel.setMaximumSize(new Dimension(90,17));
    customerLabel.setMinimumSize(new Dimension(90,17));
    customerLabel.setPreferredSize(new Dimension(90,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(customerLabel,gridBagConstraints);

    stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    stateLabel.setText(bundle.getString("TIRE_REGISTER_STATE")+":");
    stateLabel.setMaximumSize(new Dimension(90,17));
    stateLabel.setMinimumSize(new Dimension(90,17));
    stateLabel.setPreferredSize(new Dimension(90,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(stateLabel,gridBagConstraints);

    endTime.setMinimumSize(new Dimension(100,17));
    endTime.setPreferredSize(new Dimension(100,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(endTime,gridBagConstraints);

    endTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    endTimeLabel.setText(bundle.getString("TIRE_REGISTER_END_DATE_SHORT")+":");
    endTimeLabel.setMaximumSize(new Dimension(90,17));
    endTimeLabel.setMinimumSize(new Dimension(90,17));
    endTimeLabel.setPreferredSize(new Dimension(90,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(endTimeLabel,gridBagConstraints);

    priceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    priceLabel.setText(bundle.getString("TIRE_REGISTER_PRICE")+":");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(priceLabel,gridBagConstraints);

    price.setMinimumSize(new Dimension(120,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(price,gridBagConstraints);

    // The filler in row 6 takes all spare height (weighty 0.5), which keeps rows 0 to 5 packed at
    // the top.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 6;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    leftPanel.add(filler,gridBagConstraints);

    thingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    thingLabel.setText(bundle.getString("TIRE_REGISTER_OBJECT")+":");
    thingLabel.setMaximumSize(new Dimension(90,17));
    thingLabel.setMinimumSize(new Dimension(90,17));
    thingLabel.setPreferredSize(new Dimension(90,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(thingLabel,gridBagConstraints);

    thingName.setMinimumSize(new Dimension(250,17));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(0,0,5,10);
    leftPanel.add(thingName,gridBagConstraints);

    // Detail grid goes in the middle cell of the outer row, with 10 pixels of space before the
    // tabs.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0,0,0,10);
    this.add(leftPanel,gridBagConstraints);

    // Fixed, vertical and borderless, so the 32 by 32 buttons stack in a plain column at the left
    // edge.
    toolBar.setFloatable(false);
    toolBar.setOrientation(SwingConstants.VERTICAL);
    toolBar.setBorderPainted(false);

    edit.setIcon(OnebitIcon.get("onebit_20",22));
    edit.setToolTipText(bundle.getString("TIRE_REGISTER_EDIT"));
    edit.setFocusable(false);
    edit.setHorizontalTextPosition(SwingConstants.CENTER);
    edit.setMaximumSize(new Dimension(32,32));
    edit.setMinimumSize(new Dimension(32,32));
    edit.setPreferredSize(new Dimension(32,32));
    edit.setVerticalTextPosition(SwingConstants.BOTTOM);
    // Each toolbar button forwards to a private handler below; every handler does nothing while no
    // tire is set.
    edit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        editActionPerformed(evt);
      }
    });
    toolBar.add(edit);

    print.setIcon(TangoIcon.get("actions/print",22));
    print.setToolTipText(bundle.getString("TIRE_REGISTER_PRINT"));
    print.setFocusable(false);
    print.setHorizontalTextPosition(SwingConstants.CENTER);
    print.setMaximumSize(new Dimension(32,32));
    print.setMinimumSize(new Dimension(32,32));
    print.setPreferredSize(new Dimension(32,32));
    print.setVerticalTextPosition(SwingConstants.BOTTOM);
    print.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        printActionPerformed(evt);
      }
    });
    toolBar.add(print);

    openInWindow.setIcon(TangoIcon.get("actions/window-new",22));
    openInWindow.setToolTipText(bundle.getString("TIRE_REGISTER_OPEN_IN_NEW_WINDOW"));
    openInWindow.setFocusable(false);
    openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
    openInWindow.setMaximumSize(new Dimension(32,32));
    openInWindow.setMinimumSize(new Dimension(32,32));
    openInWindow.setPreferredSize(new Dimension(32,32));
    openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
    openInWindow.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        openInWindowActionPerformed(evt);
      }
    });
    toolBar.add(openInWindow);

    copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
    copyToClipboard.setToolTipText(bundle.getString("TIRE_REGISTER_COPY_TO_CLIPBOARD"));
    copyToClipboard.setFocusable(false);
    copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
    copyToClipboard.setMaximumSize(new Dimension(32,32));
    copyToClipboard.setMinimumSize(new Dimension(32,32));
    copyToClipboard.setPreferredSize(new Dimension(32,32));
    copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
    copyToClipboard.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        copyToClipboardActionPerformed(evt);
      }
    });
    toolBar.add(copyToClipboard);

    // The email button gets its icon and behaviour from its constructor; only tooltip and sizing
    // are set here, matching the other buttons.
    email.setToolTipText(bundle.getString("TIRE_REGISTER_EMAIL"));
    email.setFocusable(false);
    email.setHorizontalTextPosition(SwingConstants.CENTER);
    email.setMaximumSize(new Dimension(32,32));
    email.setMinimumSize(new Dimension(32,32));
    email.setPreferredSize(new Dimension(32,32));
    email.setVerticalTextPosition(SwingConstants.BOTTOM);
    toolBar.add(email);

    // Toolbar fills its cell vertically but takes no extra width, since it has no weightx.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new java.awt.Insets(0,0,0,10);
    this.add(toolBar,gridBagConstraints);

    // Zero size keeps the data editor's content from pushing the outer layout wider.
    dataEditor.setMinimumSize(new Dimension(0,0));
    dataEditor.setPreferredSize(new Dimension(0,0));
    // Tab order matters: notes is added second, so it sits at index 1, which clear and fillTab use
    // in setTitleAt.
    tabs.addTab(bundle.getString("TIRE_REGISTER_DATA"),dataEditor);

    // Notes are display-only here, like the data editor.
    notes.setEditable(false);
    tabs.addTab(bundle.getString("TIRE_REGISTER_NOTES"),notes);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    this.add(tabs,gridBagConstraints);
  }

  private void openInWindowActionPerformed(ActionEvent evt) {
    if(tire!=null) {
      // Opening a window uses the current tire object as set by setTire.
      Database.getInstance().getUserEntityHandler().openInNewWindow(tire);
    }
  }

  private void printActionPerformed(ActionEvent evt) {
    if(tire!=null) {
      // The tire is wrapped in an AutoCloseableIteratorProviderWrapper for the handler, with the
      // print button and its current width passed along with it.
      Database.getInstance().getUserEntityHandler().print(print,new AutoCloseableIteratorProviderWrapper(tire),null,22,print.getWidth(),0);
    }
  }

  private void copyToClipboardActionPerformed(ActionEvent evt) {
    if(tire!=null) {
      // Same call shape as printing, with the print button passed as the component, but routed to
      // the handler's copy.
      Database.getInstance().getUserEntityHandler().copy(print,new AutoCloseableIteratorProviderWrapper(tire),null,22,print.getWidth(),0);
    }
  }

  private void editActionPerformed(ActionEvent evt) {
    if(tire!=null) {
      // The report's performed flag decides whether anything changed; when it is false no update
      // event is fired.
      UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(tire);
      if(report.performed) {
        fireUpdateEvent();
      }
    }
  }

  /**
   * Resolves the tire to show and its linked object and customer. All three fields are cleared
   * first, so a null source or one without id leaves nothing from an earlier tire behind.
   */
  public void setTire(TireInterface tireSource,Thing thingSource,Customer customerSource) {
    customer = null;
    thing = null;
    tire = null;
    if(tireSource!=null && tireSource.getId()!=null) {
      // A full Tire is used as it is; any other TireInterface only supplies its id, and a new Tire
      // with that id is loaded from the database. Example: a summary with id 7 becomes a fresh
      // Tire 7 filled by load.
      if(tireSource instanceof Tire) {
        tire = (Tire)tireSource;
      } else {
        tire = new Tire();
        tire.setId(tireSource.getId());
        Database.getInstance().getEntityHandler().load(tire);
      }
      // A customer passed in by the caller wins; only when none is given and the tire has a
      // customer id is the customer loaded by that id.
      if(customerSource==null && tire.getCustomerId()!=null) {
        customerSource = new Customer();
        customerSource.setId(tire.getCustomerId());
        Database.getInstance().getEntityHandler().load(customerSource);
      }
      // Same rule for the linked object: loaded from the tire's thing id only if the caller gave
      // none.
      if(thingSource==null && tire.getThingId()!=null) {
        thingSource = new Thing();
        thingSource.setId(tire.getThingId());
        Database.getInstance().getEntityHandler().load(thingSource);
      }
      customer = customerSource;
      thing = thingSource;
    }
  }

  @Override
  public void setObjects(Collection<Object> objects,Collection<Integer> indices) {
    tire = null;
    customer = null;
    thing = null;
    TireInterface tireItem = null;
    Customer customerItem = null;
    Thing thingItem = null;
    for(Object object:objects) {
      if(object instanceof Thing) {
        thingItem = (Thing)object;
      } else if(object instanceof Customer) {
        customerItem = (Customer)object;
      } else if(object instanceof TireInterface) {
        tireItem = (TireInterface)object;
      }
    }
    setTire(tireItem,thingItem,customerItem);
  }

  @Override
  public void fillTab(Collection<Object> objects,Collection<Integer> indices) {
    if(tire==null) {
      clear();
    } else {
      try {
        state.setText(tire.getState()==null?"":tire.getState().getName());
        // The object row is hidden entirely when there is no linked object, not just left blank.
        setThingVisible(thing!=null);
        thingName.setText(thing==null?"":thing.toString());
        customerName.setText(customer==null?"":customer.toString());
        if(
            tire.getQuantity()!=null) {
          // Quantity is shown in the decimal format followed by the localized pieces suffix, or
          // left empty when unknown.
          quantity.setText(Format.getDecimalFormat().format(tire.getQuantity())+" "+bundle.getString("TIRE_REGISTER_PCS"));
        } else {
          quantity.setText("");
        }
        // A price is shown only when both price and quantity are known. Without a tax rate it is
        // the formatted unit price. With one, it is net total and gross total separated by a
        // slash, both multiplied by quantity.
        if(tire.getPrice()!=null&&tire.getQuantity()!=null) {
          if(tire.getTaxRate()==null) {
            price.setText(Format.getCurrencyFormat().format(tire.getPrice())+" "+Format.getCurrencySuffix());
          } else {
            // Quantity enters the totals as its intValue. Example: price 10 and quantity 4 give a
            // net total of 40, and the gross total is the tax rate's getGrossValue of 10
            // multiplied by 4.
            BigDecimal quantityValue = new BigDecimal(tire.getQuantity().intValue());
            price.setText(Format.getCurrencyFormat().format(tire.getPrice().multiply(quantityValue))+" / "+Format.getCurrencyFormat().format(tire.getTaxRate().getGrossValue(tire.getPrice()).multiply(quantityValue))+" "+Format.getCurrencySuffix());
          }
        } else {
          price.setText("");
        }
        // Start and end dates hide together with their labels when absent, so the row shrinks
        // rather than showing empty fields.
        if(tire.getStartTime()==null) {
          startTime.setVisible(false);
          startTimeLabel.setVisible(false);
        } else {
          startTime.setText(Format.getDateFormat().format(tire.getStartTime()));
          startTime.setVisible(true);
          startTimeLabel.setVisible(true);
        }
        if(tire.getEndTime()==null) {
          endTime.setVisible(false);
          endTimeLabel.setVisible(false);
        } else {
          endTime.setText(Format.getDateFormat().format(tire.getEndTime()));
          endTime.setVisible(true);
          endTimeLabel.setVisible(true);
        }
        // For a missing give-out time the value text is emptied and its label is hidden.
        if(tire.getGiveOutTime()==null) {
          giveOutTime.setText("");
          giveOutTimeLabel.setVisible(false);
        } else {
          giveOutTime.setText(Format.getDateFormat().format(tire.getGiveOutTime()));
          giveOutTime.setVisible(true);
          giveOutTimeLabel.setVisible(true);
        }
        String notesText = tire.getNotes();
        notes.setText(notesText==null?"":notesText);
        // The notes tab gets a " (!)" marker only when the notes hold non-whitespace text; null,
        // empty or all-space notes keep the plain title.
        tabs.setTitleAt(1,notesText!=null&&!notesText.trim().isEmpty()?bundle.getString("TIRE_REGISTER_NOTES")+" (!)":bundle.getString("TIRE_REGISTER_NOTES"));
        // After the data is shown, the email button is pointed at the wrapped tire, so the email
        // built by its TireHTMLPage uses the record on screen.
        dataEditor.setData(tire.getData());
        ((EmailButton)email).setComponent(new AutoCloseableIteratorProviderWrapper(tire));
      } catch (Exception e) {
        Log.error("Setting problem data.",e);
      }
    }
  }

  /**
   * Hides or shows the object label and its value together.
   */
  private void setThingVisible(boolean visible) {
    thingLabel.setVisible(visible);
    thingName.setVisible(visible);
  }

  @Override
  public boolean showTab(Collection<Object> objects,Collection<Integer> indices) {
    return tire!=null;
  }

  @Override
  public String getTabTitle() {
    return bundle.getString("TIRE_REGISTER_TIRE")+(tire!=null&&tire.getId()!=null?" "+tire.getId()+" ":"");
  }

  @Override
  public Icon getTabIcon() {
    return Tire.getIcon(22);
  }

  @Override
  public Class getObjectClass() {
    return Tire.class;
  }

  @Override
  public void initialize() {
    if(!initialized) {
      if(Modules.getInstance().isModuleActive(TireRegisterModule.class)) {
        initialized = true;
        setEnabled(true);
        dataEditor.initialize();
        notes.initialize();
        thingLabel.setText(Thing.getName()+":");
      } else {
        setEnabled(false);
      }
      setCustomerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
    }
  }

  @Override
  public void deinitialize() {
    if(initialized) {
      initialized = false;
      dataEditor.deinitialize();
      notes.deinitialize();
    }
  }

  /**
   * Shows or hides the customer label and name together; initialize drives it from whether the
   * customer module is active.
   */
  private void setCustomerVisible(boolean visible) {
    customerLabel.setVisible(visible);
    customerName.setVisible(visible);
  }

}
