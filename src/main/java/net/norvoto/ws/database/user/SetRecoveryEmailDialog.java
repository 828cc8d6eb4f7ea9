/*
 * Builds a Swing dialog panel that collects a user, a password and a recovery email, and checks
 * them when OK is pressed. initialize() fills the user combo from the Database singleton's user
 * handler through setUserList, and setUser can select a user or append one. In order, action()
 * requires a selected or typed user, a non-empty password of at least minimalPasswordLength
 * characters, and an address EmailValidator accepts. On success the caller uses getUser(), which
 * joins the chosen or typed user with the password bytes, and getEmail(). A combo action or
 * requestFocusInWindow moves focus to the password field, but a focus-gained event on the panel
 * moves it to the email field.
 */
package net.norvoto.ws.database.user;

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
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.norvoto.commons.EmailValidator;
import net.norvoto.commons.Tools;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;

public class SetRecoveryEmailDialog extends DialogPanel implements ActionListener, Initializer {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    /**
     * With a value of 1 the too-short check cannot fail, because length 0 is already caught by the
     * empty check. A value of 8 would reject a 5-character password.
     */
    private final int minimalPasswordLength = 1;

    private JTextField email;
    private JLabel emailLabel;
    private JLabel message;
    private JPasswordField pw;
    private JLabel pwLabel;
    protected JLabel title;
    /**
     * Holds User items from setUserList or setUser; its typed text is read by action() and by
     * getUser() when no User is selected.
     */
    private SuperCombo user;
    private JLabel userLabel;

    /**
     * Creates new form SetRecoveryEmailDialog
     */
    public SetRecoveryEmailDialog() {
        initComponents();
        // Registered after initComponents creates the combo; each combo action moves focus to the
        // password field.
        user.addActionListener(this);
    }

    /**
     * Sets the dialog´s title.
     * @param t the new title
     */
    public void setTitle(String t) {
        title.setText(t);
    }

    /**
     * Reads the password field again on each call and converts its chars with
     * Tools.convertCharArrayToByteArray.
     */
    public User getUser() {
        Object item = user.getSelectedItem();
        if (item instanceof User) {
            User u = (User)item;
            // The password is written onto the User instance the combo holds, so it stays on that
            // object after this returns.
            u.setPassword(Tools.convertCharArrayToByteArray(pw.getPassword()));
            return u;
        }

        // When no User is selected, a new User is built from the typed name, which may be empty
        // unless action() checked it first.
        return new User(user.getEditedValue(), Tools.convertCharArrayToByteArray(pw.getPassword()));
    }

    /**
     * Selects the given user, adding it to the list if it is not
     * contained yet.
     *
     * @param u the user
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
            // Only items that are User objects, or whose text equals the user's name, are compared
            // with equals. Example: with items "alice" and "bob" and u equal to "bob", the second
            // item is selected and the method returns.
            if (item instanceof User || item.toString().equals(u.getName())) {
                if (item.equals(u)) {
                    user.setSelectedItem(item);
                    return;
                }
            }
        }
        // Reached only when no item was equal; u is appended at the end and selected.
        user.addItem(u);
        user.setSelectedItem(u);
    }

    /**
     * Sets the list of users that can be selected.
     * @param users the list of users
     */
    public void setUserList(Collection<User> users) {
        // A fresh model replaces the old one, so users added earlier by setUser are dropped; an
        // empty collection leaves the combo empty.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (User u : users) {
            model.addElement(u);
        }
        user.setModel(model);
    }

    public String getEmail() {
        return email.getText();
    }

    @Override
    public boolean action(boolean okPressed) {
        // Clearing first keeps a message from an earlier attempt from showing once the checks pass
        // or Cancel is pressed.
        message.setText("");

        // Cancel skips every check and returns true; with OK the checks run in order and the first
        // failure sets the message and returns false.
        if (okPressed) {
            // user is set
            if (user.getSelectedItem() == null && user.getEditedValue().isEmpty()) {
                message.setText(bundle.getString("DB_USER_IS_NOT_SET"));
                return false;
            }

            // password is not set
            if (pw.getPassword().length == 0) {
                message.setText(bundle.getString("DB_NEW_PASSWORD_IS_NOT_SET"));
                return false;
            }

            // password is too short
            if (pw.getPassword().length < minimalPasswordLength) {
                message.setText(bundle.getString("DB_NEW_PASSWORD_IS_TOO_SHORT"));
                return false;
            }

            // email address is valid
            if (!EmailValidator.isValidEmailAddress(email.getText())) {
                message.setText(bundle.getString("WRONG_EMAIL"));
                return false;
            }

        }
        // true lets the dialog accept, either after Cancel or after all four checks pass.
        return true;
    }

    @Override
    public String getTitle() {
        // Comes from the bundle and does not depend on the title label changed by setTitle.
        return bundle.getString("PASSWORD_RECOVERY");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/view-refresh", 48);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reacts only to events from the user combo.
        if (e.getSource() == user) {
            pw.requestFocusInWindow();
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        // Points at the password field, while a focus-gained event on the panel goes to the email
        // field through formFocusGained.
        return pw.requestFocusInWindow();
    }

    @Override
    public void initialize() {
        // Until this runs, the combo holds only what setUserList or setUser put in.
        Collection<User> users = Database.getInstance().getUserHandler().getUsers();
        setUserList(users);
    }

    @Override
    public void deinitialize() {
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        title = new JLabel();
        userLabel = new JLabel();
        message = new JLabel();
        user = new SuperCombo();
        pwLabel = new JLabel();
        pw = new JPasswordField();
        emailLabel = new JLabel();
        email = new JTextField();

        // Minimum and preferred size are both 450x250, taller than a dialog without the password
        // row.
        setMinimumSize(new Dimension(450, 250));
        setPreferredSize(new Dimension(450, 250));
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Grid rows: 0 title, 1 user, 2 password, 3 email, 4 message; the title and message span
        // both columns.
        setLayout(new GridBagLayout());

        title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16)); // NOI18N
        // This local bundle hides the static field, so every label in this method comes from the
        // resource loaded here by path.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle"); // NOI18N
        title.setText(bundle.getString("SET_PASSWORD_RECOVERY")); // NOI18N
        title.setMaximumSize(new Dimension(10000, 32));
        title.setMinimumSize(new Dimension(0, 32));
        title.setPreferredSize(new Dimension(0, 32));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 6);
        add(title, gridBagConstraints);

        userLabel.setText(bundle.getString("DB_USER")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(userLabel, gridBagConstraints);

        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        message.setForeground(Color.red);
        message.setMaximumSize(new Dimension(10000, 27));
        message.setMinimumSize(new Dimension(0, 27));
        message.setPreferredSize(new Dimension(0, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // The message row is the only one with vertical weight, so it takes any extra height and
        // keeps its text at the top.
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        user.setMaximumSize(new Dimension(200, 30));
        user.setMinimumSize(new Dimension(200, 30));
        user.setPreferredSize(new Dimension(200, 30));
        // The combo is given a UserListCellRenderer built with the value 16.
        user.setRenderer(new UserListCellRenderer(16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 6);
        add(user, gridBagConstraints);

        pwLabel.setText(bundle.getString("DB_PASSWORD")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(pwLabel, gridBagConstraints);

        pw.setMaximumSize(new Dimension(280, 30));
        pw.setMinimumSize(new Dimension(280, 30));
        pw.setPreferredSize(new Dimension(280, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 6);
        add(pw, gridBagConstraints);

        // A colon is added after the bundle text for the email label only.
        emailLabel.setText(bundle.getString("DB_EMAIL") + ":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(emailLabel, gridBagConstraints);

        email.setMaximumSize(new Dimension(280, 30));
        email.setMinimumSize(new Dimension(280, 30));
        email.setPreferredSize(new Dimension(280, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 6);
        add(email, gridBagConstraints);
    }

    /**
     * Sends panel focus to the email field, not the password field that requestFocusInWindow
     * targets.
     */
    private void formFocusGained(FocusEvent evt) {
       email.requestFocusInWindow();
    }
}
