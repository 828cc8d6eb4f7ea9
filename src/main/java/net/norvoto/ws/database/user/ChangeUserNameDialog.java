/*
 * A panel that takes an existing user, or a typed name, together with a new name for that user,
 * checks that both are present and hands back the renamed user. setUserList fills the user combo
 * and setUser preselects an entry. action(true) validates the form, and getUser then builds the
 * result from the selection and the newName text. Escape closes the hosting dialog as cancelled,
 * and selecting a user moves focus to the new-name field.
 */
package net.norvoto.ws.database.user;

import icon.onebit.OnebitIcon;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Dialog to change user's name.
 */
public class ChangeUserNameDialog extends DialogPanel implements KeyListener, ActionListener {

	/**
	 * Localized strings for the labels, the title and the two validation messages.
	 */
	private static final ResourceBundle bundle = DatabaseBundle.getResource();

	/**
	 * Default constructor.
	 */
	public ChangeUserNameDialog() {
		// Components are created first; the combo then fires actionPerformed on selection, and
		// both inputs forward keys to keyReleased for Escape handling.
		initComponents();
		user.addActionListener(this);
		user.addKeyListener(this);
		newName.addKeyListener(this);
	}

	/**
	 * Sets title of dialog.
	 * 
	 * @param t new title.
	 */
	public void setTitle(String t) {
		title.setText(t);
	}

	/**
	 * Returns user.
	 * 
	 * @return user.
	 */
	public User getUser() {
		User u = null;
		Object item = user.getSelectedItem();
		// When a User is selected, clone is called and both name and public name are set to the
		// newName text as typed, untrimmed even though action tests the trimmed value.
		if (item instanceof User) {
			u = (User) item;
			u = (User) u.clone();
			u.setName(newName.getText());
			u.setPublicName(newName.getText());
		} else {
			// If the combo holds no User (nothing selected, or an item that is not a User), a new
			// User is built from the new name alone; whatever was typed in the combo is not used.
			u = new User(newName.getText());
		}
		return u;
	}

	/**
	 * Sets user.
	 * 
	 * @param u user to set.
	 */
	public void setUser(User u) {
		// Null clears the selection; otherwise a matching list item is selected, or the user is
		// appended and selected when none matches, the same rule as in ChangePasswordDialog.
		if (u == null) {
			user.setSelectedItem(null);
			return;
		}
		ComboBoxModel model = user.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			// Items are checked only if they are Users or show the user's name, and are selected
			// only if equals holds.
			if ((item instanceof User) || (item.toString().equals(u.getName()))) {
				if (item.equals(u)) {
					user.setSelectedItem(item);
					return;
				}
			}
		}
		user.addItem(u);
		user.setSelectedItem(u);
	}

	/**
	 * Sets drop-down list of users.
	 * 
	 * @param users collection of users.
	 */
	public void setUserList(Collection<User> users) {
		// A new model replaces the whole list on every call.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (User u : users) {
			model.addElement(u);
		}
		user.setModel(model);
	}

	/**
	 * Checks that a user and a new name are set.
	 * 
	 * @param okPressed check or not.
	 * 
	 * @return true if the input is complete.
	 */
	@Override
	public boolean action(boolean okPressed) {
		// Clears the previous error before validating.
		message.setText("");
		if (okPressed) {
			// A user is present when one is selected or a name was typed in the combo editor.
			if (user.getSelectedItem() == null) {
				if (user.getEditedValue().isEmpty()) {
					message.setText(bundle.getString("DB_USER_NAME_IS_NOT_SET"));
					user.requestFocusInWindow();
					return false;
				}
			}

			// Names of only whitespace are rejected: "  " trims to empty and fails, while " bob "
			// passes and is returned untrimmed by getUser.
			if (newName.getText().trim().isEmpty()) {
				message.setText(bundle.getString("DB_NEW_USER_NAME_IS_NOT_SET"));
				newName.requestFocusInWindow();
				return false;
			}
		}
		// Both a cancel (okPressed false) and a complete form let the dialog close; no database
		// check is made here.
		return true;
	}

	public String getTitle() {
		// Title for the host dialog; the label inside the panel shows DB_CHANGE_USER_NAME unless
		// setTitle replaces it.
		return bundle.getString("DB_RENAME_USER");
	}

	public Icon getLogo() {
		return OnebitIcon.get("onebit_18", 48);
	}

	// private variables
	private JLabel message;
	private JTextField newName;
	private JLabel newPassword1Label;
	private JLabel title;
	private SuperCombo user;
	private JLabel userLabel;

	/**
	 * Initializes the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents

		// Grid rows: 0 is the title across both columns, then 1 user combo, 2 new name and 3
		// message, which alone has vertical weight so extra height collects there.
		title = new JLabel();
		userLabel = new JLabel();
		message = new JLabel();
		user = new SuperCombo();
		newPassword1Label = new JLabel();
		newName = new JTextField();

		//======== this ========
		setPreferredSize(new Dimension(400, 170));
		// Focus given to the panel is passed on to the new-name field.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new GridBagLayout());

		//---- title ----
		title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16));
		title.setText(bundle.getString("DB_CHANGE_USER_NAME"));
		title.setMaximumSize(new Dimension(10000, 32));
		title.setMinimumSize(new Dimension(0, 32));
		title.setPreferredSize(new Dimension(0, 32));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(title, gridBagConstraints);

		//---- userLabel ----
		userLabel.setText(bundle.getString("DB_USER"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(userLabel, gridBagConstraints);

		//---- message ----
		message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
		message.setForeground(Color.red);
		message.setMaximumSize(new Dimension(10000, 27));
		message.setMinimumSize(new Dimension(0, 27));
		message.setPreferredSize(new Dimension(0, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(message, gridBagConstraints);

		//---- user ----
		user.setMinimumSize(new Dimension(200, 27));
		user.setPreferredSize(new Dimension(200, 27));
		user.setRenderer(new UserListCellRenderer(16));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(user, gridBagConstraints);

		//---- newPassword1Label ----
		newPassword1Label.setText(bundle.getString("DB_NEW_NAME"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(newPassword1Label, gridBagConstraints);

		//---- newName ----
		newName.setMinimumSize(new Dimension(200, 27));
		newName.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(newName, gridBagConstraints);
	}//GEN-END:initComponents

	private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
		newName.requestFocusInWindow();
	}//GEN-LAST:event_formFocusGained


	/**
	 * Invoked when a key has been typed.
	 * 
	 * @param e holder of event data.
	 */
	public void keyTyped(KeyEvent e) {
	}


	/**
	 * Invoked when a key has been pressed.
	 * 
	 * @param e holder of event data.
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Invoked when a key has been released.
	 * 
	 * @param e holder of event data.
	 */
	public void keyReleased(KeyEvent e) {
		// Only Escape is acted on: it marks the dialog as cancelled and hides it; Enter does
		// nothing in this handler.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dialog.setOkPressed(false);
			dialog.setVisible(false);
		}
	}

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param e holder of event data.
	 */
	public void actionPerformed(ActionEvent e) {
		// Only selections in the user combo move focus; after a user is chosen, the caret goes to
		// the new-name field.
		if (e.getSource() == user) {
			newName.requestFocusInWindow();
		}
	}
}
