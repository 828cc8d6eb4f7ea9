/*
 * A customer picker panel that combines a searchable combo box with list, add, edit and clear
 * buttons, and shows a plain label instead when disabled. Every path (typing and picking in the
 * combo, the list dialog, the create and edit dialogs, and the clear button) ends up copying into
 * or clearing one shared Customer instance held by the panel. Each path then notifies outside
 * listeners through its own action set with the command "select", "add", "edit" or "clear".
 * initialize must run before use so the combo is ready and any preset customer or default name is
 * shown. deinitialize releases the combo.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.LimitedPlainDocument;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerInterface;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.searching.SearchingCombo;

public class CustomerChooser extends DialogPanel implements Initializer, ActionListener, MouseListener {

	/**
	 * Resource strings for tooltips, titles and the combo's placeholder text.
	 */
	private static final ResourceBundle bundle = CustomerBundle.getResource();

	private Category defaultCategory;
	/**
	 * The one selected customer object, kept for the panel's life; selection copies into it with
	 * set and clearing empties it, so callers of getCustomer get this same instance back.
	 */
	private final Customer customer = new Customer();

	private boolean adaptSize = false;

	/**
	 * Carries this panel's own "select", "add", "edit" and "clear" events to outside listeners,
	 * separate from the combo's events.
	 */
	private final ActionListenerSet actionListenerSet;

	/**
	 * Name put into the combo by initialize when no customer with an id is preset.
	 */
	private String defaultCustomerName;

	private JButton add;
	private SearchingCombo chooser;
	private JButton clear;
	private JLabel display;
	private JButton edit;
	private JLabel filler;
	private JButton list;
	private JToolBar toolBar;

	public CustomerChooser() {
		initComponents();

		// Created after initComponents, so the component listeners added there never see a null
		// set.
		actionListenerSet = new ActionListenerSet(CustomerChooser.this);

		// Edit and clear only make sense once a customer is chosen; selectCustomer shows them
		// again.
		edit.setVisible(false);
		clear.setVisible(false);
		
		filler.setVisible(false);
		display.setVisible(false);

		final CustomerTable table = new CustomerTable();
		table.setKey("customer.chooser");

		chooser.setTextWhenNotFocused(bundle.getString("CUSTOMER_SEARCHING_COMBO"));
		chooser.setTable(table);
		chooser.setToolTipText(bundle.getString("CUSTOMER_SELECT"));
		// Caps how much text can be typed into the combo.
		chooser.setDocument(new LimitedPlainDocument(178));
		chooser.getActionListenerSet().addActionListener(this);

		new TextMenu(false, true, new Component[] { chooser });

		// Lets a double-click on the empty combo open the full customer list (see mouseClicked).
		chooser.addMouseListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final Object src = e.getSource();
		if (src == chooser) {
			final SearchingCombo combo = (SearchingCombo)src;
			final Object selected = combo.getSelectedItem();
			if (selected instanceof Customer) {
				selectCustomer((Customer)selected);
				actionListenerSet.fireActionPerformed("select");

			} else if (selected instanceof String && !StringUtils.isNullOrEmpty((String)selected)) {
				addNewCustomer();
			}
		}
	}


	/**
	 * Opens the create dialog. When nothing is selected yet, it prefills a new customer whose
	 * central address name is the typed text, trimmed and cut to Address.NAME_LENGTH. On OK, the
	 * stored customer becomes the selection and "add" is fired. On cancel,
	 * selectCustomer(customer) puts the combo back to the previous selection, or clears it if
	 * there was none.
	 */
	private void addNewCustomer() {
		final CustomerEditorDialog d = new CustomerEditorDialog();
		d.setDataStatementEnabled(true);
		d.initialize();
		d.setCategory(defaultCategory);
		if (customer == null || customer.getId() == null) {
			final String selected = StringUtils.maximizeString(chooser.getTextValue().trim(), Address.NAME_LENGTH, true);
			// Blank input leaves the dialog without a prefilled customer.
			if (!selected.isEmpty()) {
				final Customer c = new Customer();
				c.setCategory(defaultCategory);
                final Addresses addresses = new Addresses();
                addresses.addAddress(new Address(AddressType.CENTRAL_ADDRESS, selected));
                c.setAddresses(addresses);
				d.setCustomer(c);
			}
		}
		final SuperDialog sd = new SuperDialog(d);
		sd.setTitle(CustomerBundle.getString("CUSTOMER_CREATE_CUSTOMER"));
		if (sd.showDialog()) {
			final Customer u = d.store();
			setCustomer(u);
			actionListenerSet.fireActionPerformed("add");
		} else {
			selectCustomer(customer);
		}
		// Runs on both OK and cancel, after the result has been read from the dialog.
		d.deinitialize();
	}

	public ActionListenerSet getActionListenerSet() {
		return actionListenerSet;
	}

	public boolean requestFocusInWindow() {
		return chooser.requestFocusInWindow();
	}

	@Override
	public void initialize() {
		chooser.initialize();
		if (customer.getId() != null) {
			setCustomer(customer);
		} else if (defaultCustomerName != null) {
			chooser.setSelectedItem(defaultCustomerName);
		}
	}

	@Override
	public void deinitialize() {
		chooser.deinitialize();
	}

	/**
	 * A customer with an id is copied into the shared customer and shown. Null or an id-less
	 * customer falls through to clear(). The clear button only appears while the panel is enabled.
	 * When disabled, the label text is refreshed because the combo is hidden.
	 */
	private void selectCustomer(CustomerInterface u) {
		if (u != null && u.getId() != null) {
			customer.set(u);
			edit.setVisible(true);
			clear.setVisible(isEnabled());
			// The listener is detached around setSelectedItem so that setting the item from code
			// cannot re-enter actionPerformed and fire a second select or open the create dialog.
			chooser.getActionListenerSet().removeActionListener(this);
			chooser.setSelectedItem(u);
			chooser.getActionListenerSet().addActionListener(this);
		} else {
			clear();
		}
		if (!isEnabled()) {
			updateDisplay();
		}
	}

	public void setCustomer(CustomerInterface c) {
		selectCustomer(c);
	}

	/**
	 * For a customer without an id, the typed text, trimmed and cut to Address.NAME_LENGTH, is
	 * written into the shared customer as its only central address before it is returned. So
	 * reading also changes state, and editCustomer relies on this to prefill the dialog.
	 */
	public Customer getCustomer() {
		final String s = StringUtils.maximizeString(chooser.getTextValue().trim(), Address.NAME_LENGTH, true);
		if (customer.getId() == null && s.length() > 0) {
			final Address addr = new Address();
			addr.setType(AddressType.CENTRAL_ADDRESS);
			addr.setAddressName(s);
			final Addresses a = new Addresses();
			a.addAddress(addr);
			customer.setAddresses(a);
		}
		return customer;
	}

	public Integer getCustomerId() {
		// Reads the id field directly rather than through getId.
		return customer == null ? null : customer.id;
	}

	public boolean isSelected() {
		return (customer.getId() != null);
	}

	public String getCustomerName() {
		return StringUtils.maximizeString(chooser.getTextValue().trim(), Address.NAME_LENGTH, true);
	}

	public boolean isAdaptSize() {
		return adaptSize;
	}

	public void setAdaptSize(boolean adaptSize) {
		this.adaptSize = adaptSize;
	}

	public String getTitle() {
		return null;
	}

	public Icon getLogo() {
		return TangoIcon.get("actions/kgpg_photo", 32);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled) {
			clear.setVisible(false);
			updateDisplay();
		}
		chooser.setVisible(enabled);
		display.setVisible(!enabled);
		list.setVisible(enabled);
		add.setVisible(enabled);
		filler.setVisible(!enabled);
	}

	private void updateDisplay() {
		// Uses the customer's toString, trimmed, so an empty customer gives an empty label.
		display.setText(customer.toString().trim());
	}

	public SearchingCombo getComboBox() {
		return chooser;
	}

	public void setDefaultCategory(Category defaultCategory) {
		this.defaultCategory = defaultCategory;
		// Also applied to the current shared customer, not only to later ones.
		customer.setCategory(defaultCategory);
	}

	public Category getDefaultCategory() {
		return defaultCategory;
	}

	public void setDefaultCustomerName(String defaultCustomerName) {
		this.defaultCustomerName = defaultCustomerName;
	}

	public void setTextSelectionAllowed(boolean textSelectionAllowed) {
		chooser.setTextSelectionAllowed(textSelectionAllowed);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (chooser.isEnabled() && chooser.getTextValue().isEmpty() && e.getClickCount() > 1) {
			listActionPerformed(null);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}
	
	/**
	 * Edits the current customer, or a new one named from the typed text through getCustomer. On
	 * OK, the stored result replaces the selection and "edit" is fired; cancel leaves the
	 * selection as it was.
	 */
	public void editCustomer() {
		final CustomerEditorDialog d = new CustomerEditorDialog();
		d.setDataStatementEnabled(false);
		d.initialize();
		d.setCustomer(getCustomer());
		final SuperDialog sd = new SuperDialog(d);
		if (sd.showDialog()) {
			final Customer u = d.store();
			setCustomer(u);
			actionListenerSet.fireActionPerformed("edit");
		}
		d.deinitialize();
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		toolBar = new JToolBar();
		list = new JButton();
		add = new JButton();
		edit = new JButton();
		clear = new JButton();
		chooser = new SearchingCombo();
		display = new JLabel();
		filler = new JLabel();

		// Forwards panel focus to the combo through formFocusGained.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		// Watches preferredSize to keep the combo and buttons sized to the panel height; see
		// formPropertyChange.
		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				formPropertyChange(evt);
			}
		});
		setLayout(new GridBagLayout());

		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.setBorderPainted(false);
		toolBar.setOpaque(false);

		list.setIcon(TangoIcon.get("actions/table",22));
		list.setToolTipText(bundle.getString("CUSTOMER_LIST"));
		list.setFocusable(false);
		list.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		list.setMaximumSize(new Dimension(1000, 1000));
		list.setMinimumSize(new Dimension(32, 32));
		list.setPreferredSize(new Dimension(32, 32));
		list.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		list.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				listActionPerformed(evt);
			}
		});

		toolBar.add(list);

		add.setIcon(OnebitIcon.get("onebit_31", 22));
		add.setToolTipText(bundle.getString("CUSTOMER_ADD"));
		add.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add.setFocusable(false);
		add.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		add.setMaximumSize(new Dimension(32, 32));
		add.setMinimumSize(new Dimension(32, 32));
		add.setPreferredSize(new Dimension(32, 32));
		add.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addActionPerformed(evt);
			}
		});

		toolBar.add(add);

		edit.setIcon(OnebitIcon.get("onebit_20", 22));
		edit.setToolTipText(bundle.getString("CUSTOMER_EDIT"));
		edit.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		edit.setFocusable(false);
		edit.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		edit.setMaximumSize(new Dimension(32, 32));
		edit.setMinimumSize(new Dimension(32, 32));
		edit.setPreferredSize(new Dimension(32, 32));
		edit.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		edit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				editActionPerformed(evt);
			}
		});

		toolBar.add(edit);

		clear.setIcon(OnebitIcon.get("onebit_33", 22));
		clear.setToolTipText(bundle.getString("CUSTOMER_CLEAR_SELECTION"));
		clear.setFocusable(false);
		clear.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		clear.setMaximumSize(new Dimension(1000, 1000));
		clear.setMinimumSize(new Dimension(32, 32));
		clear.setPreferredSize(new Dimension(32, 32));
		clear.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
		clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				clearActionPerformed(evt);
			}
		});

		toolBar.add(clear);

		// Grid row 0 holds, in order: combo at x0, read-only label at x1, toolbar at x2, filler at
		// x3. The combo and filler each have weight 0.5, so whichever of them is visible takes the
		// extra width.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(toolBar, gridBagConstraints);

		// One point larger than the combo's default font.
		chooser.setFont(chooser.getFont().deriveFont(chooser.getFont().getSize() + 1f));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		add(chooser, gridBagConstraints);

		display.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(display, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		add(filler, gridBagConstraints);

	}//GEN-END:initComponents

	/**
	 * Also called from mouseClicked with a null event, which this method never reads. Only an OK
	 * close changes the selection and fires "select".
	 */
	private void listActionPerformed(ActionEvent evt) {//GEN-FIRST:event_listActionPerformed
		final CustomerListDialog chooserPanel = new CustomerListDialog();
		chooserPanel.initialize();
		final SuperDialog sd = new SuperDialog(chooserPanel);
		if (sd.showDialog()) {
			setCustomer(chooserPanel.getSelectedItem());
			actionListenerSet.fireActionPerformed("select");
		}
		chooserPanel.deinitialize();
	}//GEN-LAST:event_listActionPerformed

	/**
	 * Resets only the local state and fires nothing; clearActionPerformed adds the "clear" event
	 * for the button path.
	 */
	private void clear() {
		edit.setVisible(false);
		clear.setVisible(false);
		customer.clear();
		chooser.setSelectedItem(null);
	}

	private void clearActionPerformed(ActionEvent evt) {//GEN-FIRST:event_clearButtonActionPerformed
		clear();
		actionListenerSet.fireActionPerformed("clear");
	}//GEN-LAST:event_clearButtonActionPerformed

	private void addActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addActionPerformed
		addNewCustomer();
	}//GEN-LAST:event_addActionPerformed

	private void editActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editActionPerformed
		editCustomer();
	}//GEN-LAST:event_editActionPerformed

	/**
	 * When the panel's preferred size changes, the combo and all four buttons get a square size
	 * from the panel's preferred height; for example, a height of 28 gives 28 by 28. The combo
	 * still stretches across its cell because of its horizontal fill.
	 */
	private void formPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_formPropertyChange
		if (evt.getPropertyName().equals("preferredSize")) {
			final Dimension size = new Dimension(getPreferredSize().height, getPreferredSize().height);
			chooser.setPreferredSize(size);
			list.setPreferredSize(size);
			add.setPreferredSize(size);
			edit.setPreferredSize(size);
			clear.setPreferredSize(size);
		}
	}//GEN-LAST:event_formPropertyChange

	private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
		chooser.requestFocusInWindow();
	}//GEN-LAST:event_formFocusGained

}
