package net.norvoto.ws.database.user;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import icon.onebit.OnebitIcon;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Log;

/**
 * Asks to confirm the deletion of a user with the password of the user logged in.
 */
public class DeleteUserDialog extends DialogPanel {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private User user;
    private final JLabel userName = new JLabel();
    private final JPasswordField password = new JPasswordField(16);
    private final JLabel message = new JLabel(" ");

    public DeleteUserDialog() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        add(new JLabel(bundle.getString("DB_DELETE_USER_QUESTION")), c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 0, 5, 5);
        add(new JLabel(bundle.getString("DB_USER") + ":"), c);
        userName.setFont(userName.getFont().deriveFont(Font.BOLD));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 5, 0);
        add(userName, c);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 0, 5, 5);
        add(new JLabel(bundle.getString("DB_YOUR_PASSWORD") + ":"), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(0, 0, 5, 0);
        add(password, c);

        message.setForeground(Color.RED);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        add(message, c);
    }

    public String getTitle() {
        return bundle.getString("DB_DELETE_USER");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_33", 48);
    }

    public void setUser(User u) {
        user = u;
        userName.setText(u == null ? "" : u.toString());
    }

    /**
     * The user to delete.
     */
    public User getUser() {
        return user;
    }

    public void setMessage(String m) {
        message.setText(m == null || m.isEmpty() ? " " : m);
    }

    @Override
    public Component getFirstFocused() {
        return password;
    }

    @Override
    public boolean action(boolean okPressed) {
        setMessage(null);
        if (!okPressed) {
            return true;
        }
        if (password.getPassword().length == 0) {
            setMessage(bundle.getString("DB_PASSWORD_IS_NOT_SET"));
            return false;
        }
        try {
            User current = Database.getInstance().getUserHandler().getUser();
            User check = new User(current.getName(), Tools.convertCharArrayToByteArray(password.getPassword()));
            if (!Database.getInstance().getMultiEngine().checkUser(check)) {
                setMessage(bundle.getString("DB_WRONG_PASSWORD"));
                password.setText("");
                return false;
            }
        } catch (Exception e) {
            Log.error("Check password before deleting user.", e);
            setMessage(bundle.getString("DB_WRONG_PASSWORD"));
            return false;
        }
        return true;
    }
}
