package net.norvoto.ws.database.server;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.system.Log;

/**
 * Read-only panel showing the server's address and port.
 */
public class ServerSettingsDisplay extends JPanel {

    private ServerSettings settings;
    private final JLabel name = new JLabel();
    private final JLabel port = new JLabel();

    public ServerSettingsDisplay() {
        ResourceBundle bundle = DatabaseBundle.getResource();
        setLayout(new GridBagLayout());
        addRow(0, bundle.getString("DB_SERVER_NAME"), name);
        addRow(1, bundle.getString("DB_SERVER_PORT"), port);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 0.5;
        add(new JLabel(), c);
    }

    private void addRow(int row, String caption, JLabel value) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(0, 0, 5, 5);
        add(new JLabel(caption), c);

        value.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.5;
        c.insets = new Insets(0, 0, 5, 0);
        add(value, c);
    }

    public void setSettings(ServerSettings serverSettings) {
        if (serverSettings == null) {
            Log.error("Server settings is null.");
            settings = new ServerSettings();
        } else {
            settings = serverSettings;
        }
        name.setText(settings.getName());
        port.setText(String.valueOf(settings.getPort()));
    }

    public ServerSettings getSettings() {
        return settings;
    }
}
