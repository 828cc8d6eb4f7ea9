/*
 * Collects what is needed to create a new database: a user chosen in a combo, an admin password
 * typed twice, an optional recovery e-mail and a yes/no choice about sample data. The constructor
 * builds the layout and then registers the panel itself as key listener on the combo and both
 * password fields, and as action listener on the combo. Enter and Escape are thus handled in
 * keyReleased, and a combo pick moves focus to password entry. OK runs through action(true), which
 * validates the fields before a caller reads getUser, getEmail and installSampleData; the load
 * button instead loads data from a file and closes with loadPressed set.
 */
package net.norvoto.ws.database;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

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

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.norvoto.commons.Tools;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.database.save.group.DataGroupManager;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserListCellRenderer;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Io;

public class CreateDatabaseDialog extends DialogPanel implements KeyListener, ActionListener {

	private static final ResourceBundle bundle = DatabaseBundle.getResource();
	/**
	 * Lower bound for the admin password length checked in action; the too-short warning appears
	 * only for lengths below this value.
	 */
	private final int minimalPasswordLength = 1;
	/**
	 * Set by the load button handler so a caller can tell a file load from a normal OK, since both
	 * close the dialog with okPressed true.
	 */
	public boolean loadPressed = false;
	private ButtonGroup buttonGroup1;
	private JTextField email;
	private JLabel emailLabel;
	private JLabel jLabel1;
	private JButton load;
	private JPasswordField newPassword1;
	private JLabel newPassword1Label;
	private JPasswordField newPassword2;
	private JLabel newPassword2Label;
	private JRadioButton no;
	private JPanel options;
	private JLabel sampleDataLabel;
	private JLabel subTitle;
	private JLabel title;
	private SuperCombo user;
	private JLabel userLabel;
	private JRadioButton yes;

	/**
	 * Listeners are attached after initComponents because the fields exist only once it has run.
	 */
	public CreateDatabaseDialog() {
		initComponents();
		user.addActionListener(this);
		user.addKeyListener(this);
		newPassword1.addKeyListener(this);
		newPassword2.addKeyListener(this);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * Takes the model's selected item and sets on it the first password field's text converted to
	 * bytes, so the User held in the combo model is changed in place. An item must be selected,
	 * otherwise u is null when setPassword is called.
	 */
	public User getUser() {
		ComboBoxModel model = user.getModel();
		User u = (User) model.getSelectedItem();
		u.setPassword(Tools.convertCharArrayToByteArray(newPassword1.getPassword()));
		return u;
	}

	/**
	 * Selects the first model item equal to newUser, or appends newUser and selects it when none
	 * matches. Example: model [a, b] and a newUser equal to b selects b and keeps size 2; a
	 * newUser c makes the model [a, b, c] with c selected.
	 */
	public void setUser(User newUser) {
		ComboBoxModel model = user.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			Object item = model.getElementAt(i);
			if (item instanceof User || item.toString().equals(newUser.getName())) {
				if (item.equals(newUser)) {
					user.setSelectedItem(item);
					return;
				}
			}
		}
		user.addItem(newUser);
		user.setSelectedItem(newUser);
	}

	public String getEmail() {
		return email.getText();
	}

	/**
	 * Installs a fresh model holding the users in the collection's iteration order;
	 * DefaultComboBoxModel selects the first element added, so a non-empty list starts with its
	 * first user selected and an empty one leaves no selection.
	 */
	public void setUserList(Collection<User> users) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (User u : users) {
			model.addElement(u);
		}
		user.setModel(model);
	}

	/**
	 * Returning false shows a warning and keeps the dialog open; Cancel (okPressed false) passes
	 * with no checks. The order of the checks decides which warning appears first: user missing,
	 * length mismatch, empty password, character mismatch, too short, sample choice unset.
	 * Example: "abc" against "abd" passes the length test and fails in the loop at index 2.
	 */
	@Override
	public boolean action(boolean okPressed) {
		if (okPressed) {
			char[] p1 = newPassword1.getPassword();
			char[] p2 = newPassword2.getPassword();
			// A user counts as missing only when nothing is selected and the combo's edited text
			// is also empty.
			if (user.getSelectedItem() == null && user.getEditedValue().isEmpty()) {
				Io.showWarningMessage(bundle.getString("DB_CREATE_DATABASE_TITLE"), bundle.getString("DB_USER_NAME_IS_NOT_SET"));
				return false;
			}
			// Checking lengths first guarantees that p2[i] exists for every index the character
			// loop below reads.
			if (p1.length != p2.length) {
				Io.showWarningMessage(bundle.getString("DB_CREATE_DATABASE_TITLE"), bundle.getString("DB_ADMIN_PASSWORDS_ARE_DIFFERENT"));
				return false;
			}
			if (newPassword1.getPassword().length == 0) {
				Io.showWarningMessage(bundle.getString("DB_CREATE_DATABASE_TITLE"), bundle.getString("DB_ADMIN_PASSWORD_IS_NOT_SET"));
				return false;
			}
			if (p1.length > 0) {
				for (int i = 0; i < p1.length; i++) {
					if (p1[i] != p2[i]) {
						Io.showWarningMessage(bundle.getString("DB_CREATE_DATABASE_TITLE"), bundle.getString("DB_ADMIN_PASSWORDS_ARE_DIFFERENT"));
						return false;
					}
				}
			}
			if (newPassword1.getPassword().length < minimalPasswordLength) {
				Io.showWarningMessage(bundle.getString("DB_CREATE_DATABASE_TITLE"), bundle.getString("DB_NEW_ADMIN_PASSWORD_IS_TOO_SHORT"));
				return false;
			}
			// yes and no share a button group and neither is selected at start, so the dialog
			// cannot be accepted until one is chosen.
			if (!(yes.isSelected() || no.isSelected())) {
				Io.showWarningMessage(bundle.getString("DB_CREATE_DATABASE_TITLE"), bundle.getString("SELECT_IF_INSTALL_SAMPLES"));
				return false;
			}
		}

		return true;
	}

	public String getTitle() {
		return bundle.getString("DB_CREATE_DATABASE_TITLE");
	}

	public Icon getLogo() {
		return OnebitIcon.get("onebit_14", 48);
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Escape closes as cancel from any of the three listened components. Enter in the first
	 * password field moves to the second, and Enter in the second runs the same validation as OK
	 * and closes only when it passes; Enter on the combo does nothing here.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dialog.setOkPressed(false);
			dialog.setVisible(false);
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			if (e.getSource() == newPassword1) {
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
	 * Registered on the combo only, so a combo selection moves the user straight to the first
	 * password field.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		newPassword1.requestFocusInWindow();
	}

	/**
	 * True only when yes is selected; after a successful action(true) a false result means no was
	 * chosen.
	 */
	public boolean installSampleData() {
		return yes.isSelected();
	}

	/**
	 * Places components on a GridBagLayout: rows 0 and 1 hold the title and red warning across
	 * three columns, rows 2 to 6 hold user, password, retype, e-mail and the sample choice, with
	 * labels in column 0 and inputs in column 1, and the recovery hint sits beside the e-mail
	 * field in column 2.
	 */
	private void initComponents() {
		// ns GEN-BEGIN:initComponents
		buttonGroup1 = new ButtonGroup();
		load = new JButton();
		title = new JLabel();
		subTitle = new JLabel();
		newPassword1Label = new JLabel();
		newPassword1 = new JPasswordField();
		newPassword2Label = new JLabel();
		newPassword2 = new JPasswordField();
		userLabel = new JLabel();
		user = new SuperCombo();
		sampleDataLabel = new JLabel();
		emailLabel = new JLabel();
		email = new JTextField();
		options = new JPanel();
		yes = new JRadioButton();
		no = new JRadioButton();
		jLabel1 = new JLabel();

		load.setIcon(TangoIcon.get("places/folder", 48));
		load.setText("<html><center>" + ResourceBundle.getBundle("net/norvoto/ws/database/Bundle").getString("DB_LOAD_DATABASE_FROM_FILE") + "</center>");
		load.setHorizontalTextPosition(SwingConstants.CENTER);
		load.setMinimumSize(new Dimension(180, 100));
		load.setPreferredSize(new Dimension(180, 100));
		load.setVerticalTextPosition(SwingConstants.BOTTOM);
		load.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				loadActionPerformed(evt);
			}
		});

		setMinimumSize(new Dimension(650, 370));
		setPreferredSize(new Dimension(650, 370));
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				formFocusGained(evt);
			}
		});
		setLayout(new GridBagLayout());

		title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
		// This local bundle shadows the static field inside this method; the texts below are read
		// from it by key.
		ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
		title.setText(bundle.getString("DB_CREATE_DATABASE_PASSWORD"));
		title.setMaximumSize(new Dimension(10000, 32));
		title.setMinimumSize(new Dimension(0, 32));
		title.setPreferredSize(new Dimension(0, 32));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(title, gridBagConstraints);

		subTitle.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		subTitle.setForeground(new Color(255, 0, 0));
		subTitle.setText(bundle.getString("DB_CREATE_DATABASE_PASSWORD_WARNING"));
		subTitle.setMaximumSize(new Dimension(10000, 10000));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 20);
		add(subTitle, gridBagConstraints);

		newPassword1Label.setText(bundle.getString("DB_NEW_ADMIN_PASSWORD"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(newPassword1Label, gridBagConstraints);

		newPassword1.setMinimumSize(new Dimension(180, 30));
		newPassword1.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(newPassword1, gridBagConstraints);

		newPassword2Label.setText(bundle.getString("DB_RETYPE_PASSWORD"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(newPassword2Label, gridBagConstraints);

		newPassword2.setMinimumSize(new Dimension(180, 30));
		newPassword2.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(newPassword2, gridBagConstraints);

		userLabel.setText(bundle.getString("DB_USER"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(userLabel, gridBagConstraints);

		// Making the combo unfocusable keeps keyboard focus on the text fields, which is where the
		// focus and combo handlers send it.
		user.setFocusable(false);
		user.setMinimumSize(new Dimension(180, 30));
		user.setPreferredSize(new Dimension(200, 27));
		user.setRenderer(new UserListCellRenderer(16));
		user.setRequestFocusEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(user, gridBagConstraints);

		sampleDataLabel.setText(bundle.getString("INSTALL_SAMPLE_DATA") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(sampleDataLabel, gridBagConstraints);

		emailLabel.setText(bundle.getString("DB_EMAIL") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(emailLabel, gridBagConstraints);

		email.setMinimumSize(new Dimension(180, 30));
		email.setPreferredSize(new Dimension(200, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(email, gridBagConstraints);

		buttonGroup1.add(yes);
		yes.setText(bundle.getString("YES"));
		options.add(yes);

		buttonGroup1.add(no);
		no.setText(bundle.getString("NO"));
		options.add(no);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(options, gridBagConstraints);

		jLabel1.setFont(jLabel1.getFont());
		jLabel1.setForeground(Color.darkGray);
		jLabel1.setText(bundle.getString("EMAIL_FOR_RECOVERY"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		add(jLabel1, gridBagConstraints);
		// ns GEN-END:initComponents

	}

	/**
	 * Forwards focus given to the panel to the first password field so typing can start at once.
	 */
	private void formFocusGained(FocusEvent evt) {
		newPassword1.requestFocusInWindow();
	}

	/**
	 * The dialog closes as OK with loadPressed set only when DataGroupManager.loadData reports
	 * success; otherwise it stays open.
	 */
	private void loadActionPerformed(ActionEvent evt) {
		if (DataGroupManager.loadData()) {
			loadPressed = true;
			dialog.setOkPressed(true);
			dialog.setVisible(false);
		}
	}
}
