package net.norvoto.ws.database.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

import icon.onebit.OnebitIcon;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.DatabaseUtils;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Log;

/**
 * Shows whether the user has a recovery e-mail and lets him set a new one.
 */
public class PasswordRecoverySettingsDialog extends DialogPanel {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private User user;
    private final JLabel state = new JLabel();
    private final JButton change = new JButton(bundle.getString("SET_PASSWORD_RECOVERY"));

    public PasswordRecoverySettingsDialog() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 10, 0);
        add(state, c);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        add(change, c);
        change.addActionListener(e -> {
            DatabaseUtils.setPasswordRecovery(user);
            update();
        });
    }

    public String getTitle() {
        return bundle.getString("PASSWORD_RECOVERY");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_04", 48);
    }

    public void setUser(User u) {
        user = u;
        update();
    }

    private void update() {
        boolean hasEmail = false;
        try {
            hasEmail = user != null && Database.getInstance().getMultiEngine().hasRecoveryEmail(user.getName());
        } catch (Exception e) {
            Log.error("Check recovery e-mail.", e);
        }
        state.setText(bundle.getString(hasEmail ? "RECOVERY_EMAIL_IS_SET" : "RECOVERY_EMAIL_IS_NOT_SET"));
    }
}
