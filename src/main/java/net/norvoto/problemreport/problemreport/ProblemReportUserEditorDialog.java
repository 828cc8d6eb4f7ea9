/*
 * Swing panel that edits a problem-report user with a combo of every database user and a customer
 * chooser. It implements ProblemReportUserInterface, so ProblemReportUser.set can copy values out
 * of it and its own set can load an entity into it. The constructor fills the user combo. The
 * callers call initialize before showing the panel and deinitialize afterwards; both are passed on
 * to the customer chooser. The action method validates input before the dialog accepts OK, and
 * reading getCustomerId can store a newly typed customer.
 */
package net.norvoto.problemreport.problemreport;

import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerChooser;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class ProblemReportUserEditorDialog
	extends DialogPanel
	implements Initializer, ProblemReportUserInterface
{

	/** Data. */

	private Integer id;

	/** Components. */

	private CustomerChooser customer;
	private JLabel customerLabel;
	private JLabel message;
	private JLabel title;
	private SuperCombo user;
	private JLabel userLabel;

	/** Constructor. */

	public ProblemReportUserEditorDialog()
	{
		/* Initialize components. */
		initComponents();

		/* User combo model. */
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		/* Cycle through user items. */
		for (User u : Database.getInstance().getUserHandler().getUsers())
		{
			/* Add item. */
			model.addElement(u);
		}

		/* Set model. */
		user.setModel(model);
		// The combo starts with no selection, so a new entry fails the action check until a user
		// is picked explicitly.
		user.setSelectedItem(null);
	}

	/** Setters / Getters. */

	public void set(ProblemReportUserInterface x)
	{
		// The id is kept so that action can leave this same row out of its duplicate-user check
		// while editing.
		setId(x.getId());
		setUserId(x.getUserId());
		setCustomerId(x.getCustomerId());
	}

	/** Generated components. */

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		user = new net.norvoto.ws.combo.SuperCombo();
		customer = new net.norvoto.ws.customer.surface.user.CustomerChooser();
		userLabel = new javax.swing.JLabel();
		customerLabel = new javax.swing.JLabel();
		message = new javax.swing.JLabel();
		title = new javax.swing.JLabel();

		// The grid puts the labels in column 0 and the inputs in column 1, on rows 1 and 2. The
		// message label sits on row 3 and spans both columns.
		setMinimumSize(new java.awt.Dimension(750, 150));
		setPreferredSize(new java.awt.Dimension(750, 150));
		setLayout(new java.awt.GridBagLayout());

		user.setMinimumSize(new java.awt.Dimension(200, 27));
		user.setPreferredSize(new java.awt.Dimension(200, 27));
		user.setRenderer(new net.norvoto.ws.database.user.UserListCellRenderer(16));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(user, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		add(customer, gridBagConstraints);

		userLabel.setText("Felhasználó:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
		add(userLabel, gridBagConstraints);

		customerLabel.setText("Ügyfél:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
		add(customerLabel, gridBagConstraints);

		// This red bold label stays empty until action writes a validation error into it.
		message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
		message.setForeground(java.awt.Color.red);
		message.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		add(message, gridBagConstraints);

		title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16)); // NOI18N
		title.setText("Bejelentő");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
		add(title, gridBagConstraints);
	}// </editor-fold>//GEN-END:initComponents

	/** Interface implementation. */

	@Override
	public String getTitle()
	{
		return "Bejelentő szerkesztése";
	}

	@Override
	public Icon getLogo()
	{
		return ProblemReportUser.getIcon(32);
	}

	/** Initialization and deinitialization. */

	@Override
	public void initialize()
	{
		// The customer chooser needs this call before use and the matching deinitialize
		// afterwards; ProblemReportUser's create and edit methods bracket the dialog this way.
		customer.initialize();
	}

	@Override
	public void deinitialize()
	{
		customer.deinitialize();
	}

	/** ProblemReportUserInterface implementation. */

	@Override
	public Integer getUserId()
	{
		// Returns null when no user is selected.
		User u = (User) user.getSelectedItem();
		return u == null ? null : u.getId();
	}

	@Override
	public void setUserId(Integer userId)
	{
		// A null id, or an id found in no combo entry, leaves the current selection unchanged.
		// Otherwise the model is scanned in order and the first User with an equal id is selected.
		if (userId != null)
		{
			ComboBoxModel model = user.getModel();

			for (int i = 0; i < model.getSize(); ++i)
			{
				User u = (User) model.getElementAt(i);
				if (u != null && Objects.equals(u.getId(), userId))
				{
					user.setSelectedItem(u);
					return;
				}
			}
		}
	}

	@Override
	public Integer getCustomerId()
	{
		// Returns null for an empty customer. A customer that has data but no id yet is stored
		// here first, so reading this value can insert a customer row as a side effect.
		Customer c = customer.getCustomer();
		if (c.isEmpty()) return null;

		if (c.getId() == null)
			Database.getInstance().getEntityHandler().store(c);

		return c.getId();
	}

	@Override
	public void setCustomerId(Integer customerId)
	{
		// A new Customer carrying only the id is filled by the entity handler before it is handed
		// to the chooser.
		Customer c = new Customer();
		c.setId(customerId);
		Database.getInstance().getEntityHandler().load(c);

		customer.setCustomer(c);
	}

	@Override
	public Integer getId()
	{
		return id;
	}

	@Override
	public void setId(Integer id)
	{
		this.id = id;
	}

	/** Component implementation. */

	@Override
	public boolean action(boolean okPressed)
	{
		// Any earlier error text is cleared first. Cancel skips every check and is always
		// accepted.
		message.setText("");
		if (okPressed)
		{
			if (user.getSelectedItem() == null)
			{
				message.setText("Válassza ki a bejelentőhöz tartozó falhasználót!");
				return false;
			}

			// The condition is built from the selected user's id and, when editing, excludes this
			// row. For example, editing row 5 for user 3 gives "USER_ID=3 AND
			// PROBLEM_REPORT_USER_ID<>5"; a new entry for user 3 gives just "USER_ID=3".
			if (Database.getInstance().getEngine().queryHasRecords("USER_ID=" + ((User)user.getSelectedItem()).getId() + (id == null ? "" : " AND PROBLEM_REPORT_USER_ID<>" + id))){
				message.setText("Az adott felhasználóhoz már tartozik bejelentő. Válasszon másikat!");
				return false;
			}

			// A customer counts as chosen when it has an id or when a name was typed. A typed-only
			// customer is stored later, when getCustomerId is read.
			if (customer.getCustomer().getId() == null && customer.getCustomerName().isEmpty())
			{
				message.setText("Válassza ki a bejelentőhöz tartozó alapértelmezett ügyfelet!");
				customer.requestFocusInWindow();
				return false;
			}
		}

		// Returning true lets the dialog close.
		return true;
	}

}
