/*
 * A panel that collects a user, that user's current password and a new password typed twice, then
 * validates them before the hosting dialog closes. setUserList fills the user combo and setUser
 * preselects an entry. action(true) runs the field checks in a fixed order and finally asks the
 * database engine whether getUser(), the selected user carrying the current password, is valid.
 * Once it passes, the caller reads the old and new credentials through getUser and getNewUser. Key
 * listeners move focus down the form on Enter and close the dialog on Escape, or on a valid Enter
 * in the retype field.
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
import javax.swing.JPasswordField;
import javax.swing.JSeparator;

import net.norvoto.commons.Tools;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Dialog with user and password to change the password.
 */
public class ChangePasswordDialog extends DialogPanel implements KeyListener, ActionListener {

	/**
	 * Localized strings for the labels, the title and every validation message used below.
	 */
	private static final ResourceBundle bundle = DatabaseBundle.getResource();

	/**
	 * Lowest accepted length, in characters, for both the current and the new password; with 1,
	 * any non-empty entry passes the length checks.
	 */
	private final int minimalPasswordLength = 1;

	/**
	 * Default constructor.
	 */
	public ChangePasswordDialog() {
		// Components must exist before listeners are attached, so initComponents runs first.
		initComponents();
		// Choosing an entry in the combo fires actionPerformed, which sends focus to the
		// current-password field; the key listeners on all four inputs route Escape and Enter
		// through keyReleased.
		user.addActionListener(this);
		user.addKeyListener(this);
		password.addKeyListener(this);
		newPassword1.addKeyListener(this);
		newPassword2.addKeyListener(this);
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
		// Sets the typed current password on the selected User object itself, so the combo item
		// carries it afterwards; Tools converts the field's char array to bytes.
		User u = (User) user.getSelectedItem();
		u.setPassword(Tools.convertCharArrayToByteArray(password.getPassword()));
		return u;
	}

	/**
	 * Returns user with new password.
	 * 
	 * @return user with new password.
	 */
	public User getNewUser() {
		// Calls clone on the selected user before setting the password, whereas getUser writes to
		// the selected item directly; only newPassword1 is read, since action requires
		// newPassword2 to match it.
		User u = (User) ((User) user.getSelectedItem()).clone();
		u.setPassword(Tools.convertCharArrayToByteArray(newPassword1.getPassword()));
		return u;
	}

	/**
	 * Sets user.
	 * 
	 * @param u user to set.
	 */
	public void setUser(User u) {
		// A null user clears the selection and leaves the list unchanged.
		if (u == null) {
			user.setSelectedItem(null);
			return;
		}
		ComboBoxModel model = user.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			// An item is compared only if it is a User or its text equals the user's name, and it
			// is selected only when equals also holds.
			if ((item instanceof User) || (item.toString().equals(u.getName()))) {
				if (item.equals(u)) {
					user.setSelectedItem(item);
					return;
				}
			}
		}
		// With no match, the user is appended to the list and selected, so setUser works before or
		// without setUserList.
		user.addItem(u);
		user.setSelectedItem(u);
	}

	/**
	 * Sets drop-down list of users.
	 * 
	 * @param users collection of users.
	 */
	public void setUserList(Collection<User> users) {
		// Builds a fresh model on each call, so the previous list is replaced rather than
		// extended; an empty collection leaves the combo with no entries.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (User u : users) {
			model.addElement(u);
		}
		user.setModel(model);
	}

	/**
	 * Checks if user entered correct password.
	 * 
	 * @param okPressed check or not.
	 * 
	 * @return true if password is correct.
	 */
	@Override
	public boolean action(boolean okPressed) {
		// Clears any earlier error so that an old message does not remain after a passing or
		// cancelled action.
		message.setText("");
		if (okPressed) {
			char[] p = password.getPassword();
			char[] p1 = newPassword1.getPassword();
			char[] p2 = newPassword2.getPassword();
			// A user counts as set if one is selected or if text has been typed into the combo's
			// editor; the name error appears only when both are missing.
			if (user.getSelectedItem() == null) {
				if (user.getEditedValue().isEmpty()) {
					message.setText(bundle.getString("DB_USER_NAME_IS_NOT_SET"));
					user.requestFocusInWindow();
					return false;
				}
			}
			// Each failed check sets one message, moves focus to the field to correct and returns
			// false, so the first failing rule in this order is the one reported.
			if (p.length == 0) {
				message.setText(bundle.getString("DB_PASSWORD_IS_NOT_SET"));
				password.requestFocusInWindow();
				return false;
			}
			if (p.length < minimalPasswordLength) {
				message.setText(bundle.getString("DB_PASSWORD_IS_TOO_SHORT"));
				password.requestFocusInWindow();
				return false;
			}
			// new password should be entered twice
			if (p1.length != p2.length) {
				// Lengths are compared before the emptiness check, so a new password "abc" with a
				// retype of "ab" reports that the passwords differ rather than that one is
				// missing.
				message.setText(bundle.getString("DB_TWO_NEW_PASSWORDS_ARE_DIFFERENT"));
				newPassword2.requestFocusInWindow();
				return false;
			}
			// Reached only with equal lengths, so an empty new password here means both new fields
			// are empty.
			if (newPassword1.getPassword().length == 0) {
				message.setText(bundle.getString("DB_NEW_PASSWORD_IS_NOT_SET"));
				newPassword1.requestFocusInWindow();
				return false;
			}

			// new password should be entered twice and match
			if (p1.length > 0) {
				// Lengths are equal by now, so indexing p2 within p1's bounds stays in range;
				// "abc" against "abd" fails at index 2.
				for (int i = 0; i < p1.length; i++) {
					if (p1[i] != p2[i]) {
						message.setText(bundle.getString("DB_TWO_NEW_PASSWORDS_ARE_DIFFERENT"));
						return false;
					}
				}
			}
			if (newPassword1.getPassword().length < minimalPasswordLength) {
				message.setText(bundle.getString("DB_NEW_PASSWORD_IS_TOO_SHORT"));
				newPassword1.requestFocusInWindow();
				return false;
			}

			// check password
			try {
				// The database is consulted only after every local check passes; getUser attaches
				// the current password to the selected user for checkUser.
				boolean ok = Database.getInstance().getMultiEngine().checkUser(getUser());
				if (ok) {
					return true;
				} else {
					message.setText(bundle.getString("DB_WRONG_PASSWORD"));
					password.requestFocusInWindow();
					return false;
				}
			} catch (Exception e) {
				// Any exception from the engine lookup or the check is shown as a generic error
				// instead of reaching the dialog.
				message.setText(bundle.getString("DB_UNKNOWN_ERROR"));
				password.requestFocusInWindow();
				return false;
			}
		}
		// With okPressed false, as on cancel, no check runs and the dialog may close.
		return true;
	}

	public String getTitle() {
		// Title for the host dialog; setTitle changes only the label inside the panel, not this
		// value.
		return bundle.getString("DB_CHANGE_PASSWORD");
	}

	public Icon getLogo() {
		return OnebitIcon.get("onebit_04", 48);
	}

	// private variables
	private JLabel message;
	private JPasswordField newPassword1;
	private JLabel newPassword1Label;
	private JPasswordField newPassword2;
	private JLabel newPassword2Label;
	private JPasswordField password;
	private JLabel passwordLabel;
	private JSeparator separator;
	private JLabel title;
	private SuperCombo user;
	private JLabel userLabel;

	/**
	 * Initializes the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents

		// Grid rows: 0 is the title spanning both columns, then 1 user, 2 current password, 3
		// separator, 4 new password, 5 retype and 6 message; labels sit in column 0 anchored east
		// and inputs in column 1 anchored west.
		title = new JLabel();
		userLabel = new JLabel();
		passwordLabel = new JLabel();
		password = new JPasswordField();
		message = new JLabel();
		user = new SuperCombo();
		newPassword1Label = new JLabel();
		newPassword1 = new JPasswordField();
		newPassword2Label = new JLabel();
		newPassword2 = new JPasswordField();
		separator = new JSeparator();

		//======== this ========
		setMinimumSize(new Dimension(400, 230));
		setOpaque(false);
		setPreferredSize(new Dimension(400, 230));
		// When the panel itself gains focus, formFocusGained forwards it to the combo's editor so
		// typing starts in the user field.
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new GridBagLayout());

		//---- title ----
		title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16));
		title.setText(bundle.getString("DB_CHANGE_PASSWORD"));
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

		//---- passwordLabel ----
		passwordLabel.setText(bundle.getString("DB_PASSWORD"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(passwordLabel, gridBagConstraints);

		//---- password ----
		password.setMinimumSize(new Dimension(200, 27));
		password.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(password, gridBagConstraints);

		//---- message ----
		message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
		message.setForeground(Color.red);
		message.setMaximumSize(new Dimension(10000, 27));
		message.setMinimumSize(new Dimension(0, 27));
		message.setPreferredSize(new Dimension(0, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.5;
		// Only the message row has vertical weight, so extra height goes below the inputs while
		// the north-anchored message stays right under them.
		gridBagConstraints.weighty = 0.5;
		add(message, gridBagConstraints);

		//---- user ----
		user.setMinimumSize(new Dimension(200, 27));
		user.setPreferredSize(new Dimension(200, 27));
		// Drop-down entries are drawn by UserListCellRenderer with size 16.
		user.setRenderer(new UserListCellRenderer(16));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(user, gridBagConstraints);

		//---- newPassword1Label ----
		newPassword1Label.setText(bundle.getString("DB_NEW_PASSWORD"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(newPassword1Label, gridBagConstraints);

		//---- newPassword1 ----
		newPassword1.setMinimumSize(new Dimension(200, 27));
		newPassword1.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(newPassword1, gridBagConstraints);

		//---- newPassword2Label ----
		newPassword2Label.setText(bundle.getString("DB_RETYPE_PASSWORD"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(newPassword2Label, gridBagConstraints);

		//---- newPassword2 ----
		newPassword2.setMinimumSize(new Dimension(200, 27));
		newPassword2.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(newPassword2, gridBagConstraints);

		//---- separator ----
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(separator, gridBagConstraints);
	}//GEN-END:initComponents

	private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
		// Targets the combo's editor component so the next typed text goes into the user name.
		user.getEditorComponent().requestFocusInWindow();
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
		// Escape from any listened input cancels: okPressed is set false before hiding, so the
		// caller sees a cancel.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dialog.setOkPressed(false);
			dialog.setVisible(false);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter walks focus from the password to the new password to the retype field; in the
			// retype field it runs the full validation and closes with okPressed true only on
			// success, leaving the error shown otherwise.
			if (e.getSource() == password) {
				newPassword1.requestFocusInWindow();
			} else if (e.getSource() == newPassword1) {
				newPassword2.requestFocusInWindow();
			} else if (e.getSource() == newPassword2) {
				if (action(true)) {
					dialog.setOkPressed(true);
					dialog.setVisible(false);
				}
			}
		}
	}

	/**
	 * Invoked when an action occurs.
	 * 
	 * @param e holder of event data.
	 */
	public void actionPerformed(ActionEvent e) {
		// Fired by the user combo, the only component registered for actions, so picking a user
		// moves on to the current password.
		password.requestFocusInWindow();
	}

	/**
	 * Requests the focus in window.
	 * 
	 * @return true or false.
	 */
	@Override
	public boolean requestFocusInWindow() {
		// Focus requests on the panel go to the current-password field, not to the combo.
		return password.requestFocusInWindow();
	}
}
