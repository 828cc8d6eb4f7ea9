/*
 * Swing panel that asks for a user and password, checks them when OK is pressed, and can remember
 * the last login in a LoginData record. initialize loads that record and preselects its user, and
 * deinitialize writes the checkbox states back and empties the field. Every change of the selected
 * user goes through updateAutoLogin, which either restores the saved checkbox states and puts a
 * random placeholder in the password field, or wipes them. A document listener and the
 * passwordChanged flag tell real typing apart from those placeholders, and getUser relies on them
 * to choose between the saved credentials and the typed text. Checkbox, keyboard and focus
 * handlers keep auto login tied to password storing and steer focus to the password field.
 */
package net.norvoto.ws.database.authentication;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseUtils;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserListCellRenderer;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class LoginDialog extends DialogPanel implements KeyListener, ActionListener, FocusListener, Initializer, ComponentListener {

    /**
     * Shared by all instances and used for the title and validation messages; initComponents loads
     * its own local bundle for the widget texts.
     */
    private final static ResourceBundle bundle = DatabaseBundle.getResource();

    /**
     * Lower bound checked in action: an empty field gets DB_PASSWORD_IS_NOT_SET, and a non-empty
     * one with fewer characters than this gets DB_PASSWORD_IS_TOO_SHORT.
     */
    private final int minimalPasswordLength = 1;

    private String dialogTitle = bundle.getString("DB_LOGIN");
    private Icon logo = OnebitIcon.get("onebit_04", 48);

    /**
     * When false, initialize, deinitialize, getUser and updateAutoLogin skip every LoginData step,
     * and setAutoLoginEnabled hides the two checkboxes.
     */
    private boolean autoLoginEnabled = true;

    /**
     * In-memory saved login: the last user, which getUser may return as is, plus the two checkbox
     * flags. It is loaded in initialize and written back in deinitialize.
     */
    private final LoginData loginData = new LoginData();

    /**
     * Set once the user edits the password (noticed in keyReleased) or recovery fills it; getUser
     * then uses the field text instead of the saved user.
     */
    private boolean passwordChanged = false;
    private PwListener pwListener = new PwListener();
    /**
     * Whether password storing was already on when initialize ran; deinitialize compares it with
     * the checkbox to see if storing was switched on during this session.
     */
    private boolean storePasswordWasOn = false;

    /** Creates new form LoginDialog */
    public LoginDialog() {
        initComponents();
        // Hidden at start; keyReleased and focusGained show it while Caps Lock is on, and
        // focusLost hides it.
        capsLock.setVisible(false);

        // Picking or confirming a user fires actionPerformed, which moves focus to the password
        // and refreshes the saved-login state.
        user.addActionListener(this);
        user.addKeyListener(this);

        // Key events drive the Caps Lock hint, Escape and Enter handling and the passwordChanged
        // flag; focus events show or hide the hint.
        password.addKeyListener(this);
        password.addFocusListener(this);

        // Add the password field listener.
        pwListener = new PwListener();
        // Programmatic fills in updateAutoLogin and recovery detach this listener first, so they
        // are not counted as edits.
        password.getDocument().addDocumentListener(pwListener);
    }

    /** Mark if the password changed. */
    private class PwListener implements DocumentListener {

        /**
         * Only ever set to true; keyReleased copies it into passwordChanged, and deinitialize
         * reads it directly.
         */
        public boolean changed = false;

        @Override
        public void insertUpdate(DocumentEvent e) {
            changed = true;
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changed = true;
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            changed = true;
        }
    }

    @Override
    public void initialize() {
        if (autoLoginEnabled) {
            // Selecting the saved user runs updateAutoLogin, which restores the checkboxes and
            // fills a placeholder password when storing was on.
            loginData.load();
            if (loginData.getUser() != null) {
                setUser(loginData.getUser());
            }

            // Applied here as well so the boxes match the record even when it holds no user and
            // setUser was skipped.
            storePassword.setSelected(loginData.isStorePasswordSelected());
            autoLogin.setSelected(loginData.isAutoLoginSelected());
            // Reapplies the checkbox rule: if storing is off, auto login is unticked even if the
            // record had it on.
            storePasswordActionPerformed(null);
            storePasswordWasOn = loginData.isStorePasswordSelected();
        }
    }

    @Override
    public void deinitialize() {
        if (autoLoginEnabled) {
            // Operator precedence groups the first two tests, so the selected user is saved when
            // storing was switched on this session or the password text changed. Example: wasOn
            // false, box ticked, no edit gives a save; wasOn true, box ticked, no edit keeps the
            // record's user.
            if (!storePasswordWasOn && storePassword.isSelected() || pwListener.changed) {
                loginData.setUser(getSelectedUser());
            }

            loginData.setStorePasswordSelected(storePassword.isSelected());
            loginData.setAutoLogin(autoLogin.isSelected());
            // Persists the record after both flags are copied in, so the stored checkbox states
            // match what the dialog showed.
            loginData.store();
        }
        // Empties the typed or placeholder text so it does not stay in the field after the dialog
        // closes.
        password.setText(null);
    }

    public void setNameEditable(boolean editable) {
        user.setEditable(editable);
    }

    public boolean isNameEditable() {
        return user.isEditable();
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setSubLabel(String label) {
        subLabel.setText(label);
    }

    public User getUser() {
        // getSelectedUser never returns null, so u is safe to compare and modify below.
        User u = getSelectedUser();

        // The stored user is returned only if saving was on at load, is still ticked, the same
        // user is selected and the password was not edited. Any other case takes the typed
        // text, which may be the random fill if only the user changed.
        if (autoLoginEnabled &&
                loginData.isStorePasswordSelected() &&
                storePassword.isSelected() &&
                Objects.equals(u, loginData.getUser())
                && !passwordChanged) {

            u = loginData.getUser();
        } else {
            // The typed characters are converted to bytes and set on the selected object itself,
            // which may be the instance held in the combo model.
            u.setPassword(Tools.convertCharArrayToByteArray(password.getPassword()));
        }
        return u;
    }

    private User getSelectedUser() {
        // With an editable combo the selection may be typed text rather than a User item.
        Object item = user.getSelectedItem();
        User u;
        if (item instanceof User) {
            u = (User) item;
        } else {
            // Typed text becomes a fresh User built from the edited value, so this method never
            // returns null.
            u = new User(user.getEditedValue());
        }
        return u;
    }

    public void selectUser(String name) {
        try {
            DefaultComboBoxModel model;
            // The cast expects the DefaultComboBoxModel that setUserList installs; any other model
            // throws and is logged in the catch.
            model = (DefaultComboBoxModel) user.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                Object item = model.getElementAt(i);
                // Matching ignores case and accepts either the public name or the name; the first
                // matching item wins, and with no match the selection stays as it was.
                if (item instanceof User && ((
                        ((User) item).getPublicName() != null && ((User) item).getPublicName().equalsIgnoreCase(name))
                        || (((User) item).getName() != null && ((User) item).getName().equalsIgnoreCase(name)))) {
                    user.setSelectedItem(item);
                    return;
                }
            }
        } catch (Exception e) {
            Log.error("Select user.", e);
        } finally {
            // Runs after a match, no match or an exception alike, so the checkboxes and
            // placeholder password always follow the current selection.
            updateAutoLogin();
        }
    }

    /** Set the provided current user. */
    public void setUser(User u) {
        try {
            ComboBoxModel model = user.getModel();

            if (u != null) {
                for (int i = 0; i < model.getSize(); i++) {
                    Object item = model.getElementAt(i);
                    // Matching uses equals, so an equal User already in the list is selected
                    // instead of being added a second time.
                    if (item instanceof User && item.equals(u)) {
                        user.setSelectedItem(item);
                        return;
                    }
                }

                // An unknown user is appended to the current model and selected.
                user.addItem(u);
                user.setSelectedItem(u);
            } else {
                // A null user falls back to the first entry, or to no selection when the list is
                // empty.
                if (model.getSize() > 0) {
                    user.setSelectedItem(model.getElementAt(0));
                } else {
                    user.setSelectedItem(null);
                }
            }
        } catch (Exception e) {
            Log.error("Set user.", e);
        } finally {
            updateAutoLogin();
        }
    }

    /** Select the last user. */
    public void setLastUser() {
        setUser(loginData.getUser());
    }

    /** Set the list of the user to choose. */
    public void setUserList(Collection<User> users) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();

        for (User u : users) {
            model.addElement(u);
        }
        
        // A single entry is preselected only when the name cannot be typed; otherwise the combo
        // starts empty so the user picks or types a name.
        if (users.size() == 1 && !user.isEditable()) {
            model.setSelectedItem(users.iterator().next());
        } else {
            model.setSelectedItem(null);
        }

        // Replaces the whole model, so users that setUser added earlier are dropped;
        // updateAutoLogin is not run here.
        user.setModel(model);
    }

    @Override
    public boolean action(boolean okPressed) {
        // Clears any earlier error so only the current one shows.
        message.setText("");

        // Cancel returns true without any checks, so the dialog can always close.
        if (okPressed) {
            // A user counts as set if an item is selected or non-empty text was typed into the
            // combo.
            if (user.getSelectedItem() == null && user.getEditedValue().isEmpty()) {
                message.setText(bundle.getString("DB_USER_NAME_IS_NOT_SET"));
                user.requestFocusInWindow();
                return false;
            }

            // A restored placeholder passes this check, so a saved login can be confirmed without
            // typing.
            if (password.getPassword().length == 0) {
                message.setText(bundle.getString("DB_PASSWORD_IS_NOT_SET"));
                password.requestFocusInWindow();
                return false;
            } else if (password.getPassword().length < minimalPasswordLength) {
                message.setText(bundle.getString("DB_PASSWORD_IS_TOO_SHORT"));
                password.requestFocusInWindow();
                return false;
            }
        }
        return true;
    }

    @Override
    public String getTitle() {
        return dialogTitle;
    }

    public void setTitle(String title) {
        dialogTitle = title;
    }

    @Override
    public Icon getLogo() {
        return logo;
    }

    public void setLogo(Icon icon) {
        logo = icon;
    }

    /** Set the message in the parameter. */
    public void setMessage(String s) {
        message.setText(s);
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    /**
     * Keeps the checkboxes and password field in line with the record: any user other than the
     * saved one wipes them, and the saved user gets its stored states back.
     */
    private void updateAutoLogin() {
        if (autoLoginEnabled) {
            User u = getSelectedUser();

            // Since getSelectedUser never returns null, the branch depends only on whether the
            // selection equals the saved user.
            if (u != null && !Objects.equals(u, loginData.getUser())) {

                // Selecting a different user discards the in-memory record and unticks both boxes,
                // so no stored password is offered for that user.
                loginData.clear();

                storePassword.setSelected(false);
                autoLogin.setSelected(false);

                storePassword.setSelected(false);
                autoLogin.setSelected(false);

                // Delete the dummy password.
                password.getDocument().removeDocumentListener(pwListener);
                // The listener is detached around this call, so clearing the field does not count
                // as an edit.
                password.setText(null);
                password.getDocument().addDocumentListener(pwListener);
            } else {
                // Same user as saved: the checkboxes return to their saved states.
                storePassword.setSelected(loginData.isStorePasswordSelected());
                autoLogin.setSelected(loginData.isAutoLoginSelected());

                // Set the dummy password.
                if (loginData.isStorePasswordSelected()) {
                    // Set a dummy password without the listener.
                    password.getDocument().removeDocumentListener(pwListener);
                    // Twelve random characters only keep the field non-empty; getUser ignores them
                    // and returns the saved user while the password is unchanged. Example:
                    // reselecting the saved user with storing on shows 12 dots, action(true)
                    // passes, and getUser returns the user from loginData.
                    password.setText(StringUtils.generateRandomString(12));
                    password.getDocument().addDocumentListener(pwListener);
                }
            }

        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // The locking state is read on every key release, so the hint follows Caps Lock toggles
        // while typing.
        capsLock.setVisible(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));

        // Escape closes the dialog as cancelled from either field.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter confirms only from the password field and only when action(true) passes; Enter
            // in the user combo is left to the combo's own action event.
            if (e.getSource() == password && action(true)) {
                dialog.setOkPressed(true);
                dialog.setVisible(false);
            }
        } else if (pwListener.changed) {
            // The password changed.
            passwordChanged = true;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Moving focus first lets the user type the password right after choosing a name.
        password.requestFocusInWindow();
        updateAutoLogin();
    }

    @Override
    public void focusGained(FocusEvent e) {
        capsLock.setVisible(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
    }

    @Override
    public void focusLost(FocusEvent e) {
        capsLock.setVisible(false);
    }

    public void setAutoLoginEnabled(boolean autoLoginEnabled) {
        // Overrides the 450 by 260 size set in initComponents: 240 pixels tall with the
        // checkboxes, 200 without.
        this.autoLoginEnabled = autoLoginEnabled;

        autoLogin.setVisible(autoLoginEnabled);
        storePassword.setVisible(autoLoginEnabled);

        if (autoLoginEnabled) {
            setMinimumSize(new Dimension(400, 240));
            setPreferredSize(new Dimension(400, 240));
        } else {
            setMinimumSize(new Dimension(400, 200));
            setPreferredSize(new Dimension(400, 200));
        }
    }

    public void setAutoLoginSelected(boolean autoLogin) {
        // setSelected fires no action event, so calling this with true does not tick storePassword
        // through autoLoginActionPerformed.
        this.autoLogin.setSelected(autoLogin);
    }

    public boolean isAutoLoginSelected() {
        return autoLogin.isSelected();
    }

    @Override
    public void componentResized(ComponentEvent e) {

    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentShown(ComponentEvent e) {
        // invokeLater defers the focus request until the pending show events are handled, when the
        // field can take focus.
        SwingUtilities.invokeLater(() -> password.requestFocusInWindow());
    }

    @Override
    public void componentHidden(ComponentEvent e) {

    }

    /** This code overrides the default focus to the password field. */
    @Override
    public boolean requestFocusInWindow() {
        // Anyone focusing the panel lands in the password field; the result is the field's own
        // request result.
        return password.requestFocusInWindow();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated form setup; the constructor calls it first, so every widget exists before
        // listeners are attached.
        label = new javax.swing.JLabel();
        userLabel = new javax.swing.JLabel();
        passwordLabel = new javax.swing.JLabel();
        password = new javax.swing.JPasswordField();
        message = new javax.swing.JLabel();
        user = new net.norvoto.ws.combo.SuperCombo();
        subLabel = new javax.swing.JLabel();
        capsLock = new javax.swing.JLabel();
        storePassword = new javax.swing.JCheckBox();
        autoLogin = new javax.swing.JCheckBox();
        recovery = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(450, 260));
        setPreferredSize(new java.awt.Dimension(450, 260));
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        label.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16)); // NOI18N
        // This local bundle hides the static field within this method; both provide the label
        // texts.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("net/norvoto/ws/database/Bundle"); // NOI18N
        label.setText(bundle.getString("DB_LOGIN")); // NOI18N
        // Grid rows: 0 title, 1 sub label, 2 user, 3 password, 4 Caps Lock hint, 5 message, 6
        // recovery button, 7 store password, 8 auto login; column 0 holds labels and column 1 the
        // inputs.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(label, gridBagConstraints);

        userLabel.setText(bundle.getString("DB_USER")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(userLabel, gridBagConstraints);

        passwordLabel.setText(bundle.getString("DB_PASSWORD")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(passwordLabel, gridBagConstraints);

        password.setMinimumSize(new java.awt.Dimension(300, 32));
        password.setPreferredSize(new java.awt.Dimension(300, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(password, gridBagConstraints);

        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        message.setForeground(java.awt.Color.red);
        message.setMaximumSize(new java.awt.Dimension(10000, 27));
        message.setMinimumSize(null);
        message.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(message, gridBagConstraints);

        // The combo starts editable so a name can be typed; the renderer draws User items at size
        // 16.
        user.setEditable(true);
        user.setMinimumSize(new java.awt.Dimension(300, 32));
        user.setPreferredSize(new java.awt.Dimension(300, 32));
        user.setRenderer(new UserListCellRenderer(16));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(user, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(subLabel, gridBagConstraints);

        capsLock.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        capsLock.setForeground(java.awt.Color.red);
        capsLock.setText(bundle.getString("DB_CAPS_LOCK_ON_WARNING")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(capsLock, gridBagConstraints);

        storePassword.setText(bundle.getString("DB_STORE_PASSWORD")); // NOI18N
        storePassword.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                storePasswordActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(storePassword, gridBagConstraints);

        autoLogin.setText(bundle.getString("DB_AUTO_LOGIN")); // NOI18N
        autoLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                autoLoginActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(autoLogin, gridBagConstraints);

        recovery.setText(bundle.getString("I_LOST__MY_PW")+ "...");
        recovery.setMinimumSize(new java.awt.Dimension(300, 32));
        recovery.setPreferredSize(new java.awt.Dimension(300, 32));
        recovery.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                recoveryActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(recovery, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        // Focus given to the panel itself is passed on to the password field.
        password.requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    private void storePasswordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_storePasswordActionPerformed
        // Unticking storage also unticks auto login, keeping the rule that auto login is on only
        // while storing is on.
        if (!storePassword.isSelected()) {
            autoLogin.setSelected(false);
        }
    }//GEN-LAST:event_storePasswordActionPerformed

    private void autoLoginActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_autoLoginActionPerformed
        // The reverse side of the same rule: ticking auto login also ticks storage.
        if (autoLogin.isSelected()) {
            storePassword.setSelected(true);
        }
    }//GEN-LAST:event_autoLoginActionPerformed

    private void recoveryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_recoveryActionPerformed
        try {
            User u = getSelectedUser();

            // Without a recovery email on record for the user's name, an info message is shown and
            // the dialog stays open.
            if (!Database.getInstance().getMultiEngine().hasRecoveryEmail(u.getName())) {
                Io.showInfoMessage(
                        DatabaseBundle.getString("PASSWORD_RECOVERY"),
                        DatabaseBundle.getString("NO_RECOVERY_EMAIL_SET"));
                return;
            }

            // A null result leaves the field and the dialog as they were.
            String pw = DatabaseUtils.passwordRecovery(u);

            if (pw != null) {
                password.getDocument().removeDocumentListener(pwListener);
                password.setText(pw);
                password.getDocument().addDocumentListener(pwListener);
                // Marked as changed so getUser sends this recovered text rather than the saved
                // user.
                passwordChanged = true;

                // Closes as if OK were pressed, so the caller proceeds with the recovered
                // password.
                dialog.setOkPressed(true);
                dialog.setVisible(false);
            }
        } catch (Exception ex) {
            // Any failure from the database or the recovery is only logged; the dialog stays open.
            Log.error("Password recovery.", ex);
        }
    }//GEN-LAST:event_recoveryActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox autoLogin;
    private javax.swing.JLabel capsLock;
    private javax.swing.JLabel label;
    private javax.swing.JLabel message;
    private javax.swing.JPasswordField password;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JButton recovery;
    private javax.swing.JCheckBox storePassword;
    private javax.swing.JLabel subLabel;
    private net.norvoto.ws.combo.SuperCombo user;
    private javax.swing.JLabel userLabel;
    // End of variables declaration//GEN-END:variables

}
