package net.norvoto.ws.database.user;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import icon.onebit.OnebitIcon;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Takes the recovery code the user got by e-mail and his new password (twice).
 */
public class PasswordRecoveryDialog extends DialogPanel {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private User user;
    private final JLabel userName = new JLabel();
    private final JTextField code = new JTextField(10);
    private final JPasswordField password = new JPasswordField(16);
    private final JPasswordField password2 = new JPasswordField(16);
    private final JLabel message = new JLabel(" ");

    public PasswordRecoveryDialog() {
        setLayout(new GridBagLayout());
        int row = 0;
        addRow(row++, bundle.getString("DB_USER") + ":", userName);
        addRow(row++, bundle.getString("RECOVERY_CODE") + ":", code);
        addRow(row++, bundle.getString("DB_NEW_PASSWORD") + ":", password);
        addRow(row++, bundle.getString("DB_NEW_PASSWORD_AGAIN") + ":", password2);
        message.setForeground(Color.RED);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        add(message, c);
    }

    private void addRow(int row, String caption, Component field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 0, 5, 5);
        add(new JLabel(caption), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(0, 0, 5, 0);
        add(field, c);
    }

    public String getTitle() {
        return bundle.getString("PASSWORD_RECOVERY");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_04", 48);
    }

    public void setUser(User u) {
        user = u;
        userName.setText(u == null ? "" : u.toString());
    }

    /**
     * The user with the new password and the typed recovery code.
     */
    public User getUser() {
        User u = new User(user.getName(), user.getPublicName(), Tools.convertCharArrayToByteArray(password.getPassword()));
        u.setOtp(code.getText().trim().toUpperCase());
        return u;
    }

    public char[] getPassword() {
        return password.getPassword();
    }

    @Override
    public Component getFirstFocused() {
        return code;
    }

    @Override
    public boolean action(boolean okPressed) {
        message.setText(" ");
        if (!okPressed) {
            return true;
        }
        if (code.getText().trim().isEmpty()) {
            message.setText(bundle.getString("RECOVERY_CODE_IS_NOT_SET"));
            return false;
        }
        if (password.getPassword().length == 0) {
            message.setText(bundle.getString("DB_NEW_PASSWORD_IS_NOT_SET"));
            return false;
        }
        if (!Arrays.equals(password.getPassword(), password2.getPassword())) {
            message.setText(bundle.getString("DB_PASSWORDS_DO_NOT_MATCH"));
            return false;
        }
        return true;
    }
}
