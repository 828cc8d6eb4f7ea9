package net.norvoto.ws.database.server;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import icon.onebit.OnebitIcon;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Edits the address and port of the database server.
 */
public class ServerSettingsDialog extends DialogPanel {

    private final ResourceBundle bundle = DatabaseBundle.getResource();
    private final JTextField name = new JTextField(20);
    private final JSpinner port = new JSpinner(new SpinnerNumberModel(ServerSettings.DEFAULT_PORT, 1, 65535, 1));
    private final JLabel message = new JLabel(" ");

    public ServerSettingsDialog() {
        setLayout(new GridBagLayout());
        addRow(0, bundle.getString("DB_SERVER_NAME"), name);
        addRow(1, bundle.getString("DB_SERVER_PORT"), port);
        port.setEditor(new JSpinner.NumberEditor(port, "#"));
        message.setForeground(Color.RED);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 0, 0, 0);
        add(message, c);
    }

    private void addRow(int row, String caption, java.awt.Component field) {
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
        return bundle.getString("DB_SERVER_SETTINGS");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_20", 48);
    }

    public void setMessage(String m) {
        message.setText(m == null || m.isEmpty() ? " " : m);
    }

    public void setSettings(ServerSettings settings) {
        name.setText(settings.getName());
        port.setValue(settings.getPort());
    }

    /**
     * A new settings object; the stored settings change only when the caller stores it.
     */
    public ServerSettings getSettings() {
        ServerSettings s = new ServerSettings();
        s.setName(name.getText().trim());
        s.setPort(((Number) port.getValue()).intValue());
        return s;
    }

    @Override
    public boolean action(boolean okPressed) {
        if (okPressed && name.getText().trim().isEmpty()) {
            setMessage(bundle.getString("DB_SERVER_NAME_IS_NOT_SET"));
            name.requestFocusInWindow();
            return false;
        }
        return true;
    }
}
