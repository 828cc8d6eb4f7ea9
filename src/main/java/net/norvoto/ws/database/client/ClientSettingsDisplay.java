/*
 * Swing panel that shows the server name, port and database name of a ClientSettings object in a
 * two-column grid, with captions on the left and bold values on the right. The labels stay blank
 * until setSettings runs. setSettings stores the settings, using a new default ClientSettings when
 * given null, and then update copies the three values into the value labels.
 */
package net.norvoto.ws.database.client;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.system.Log;

public class ClientSettingsDisplay extends JPanel {

	private final static ResourceBundle bundle = DatabaseBundle.getResource();
	/**
	 * Holds the settings being shown. It stays null until setSettings runs, so getSettings returns
	 * null before then.
	 */
	private ClientSettings settings;
	private JLabel dbName;
	private JLabel dbNameLabel1;
	private JLabel emptyLabel;
	private JLabel name;
	private JLabel nameLabel;
	private JLabel port;
	private JLabel portLabel;

	public ClientSettingsDisplay() {
		initComponents();
	}

	private void initComponents() {

		nameLabel = new JLabel();
		portLabel = new JLabel();
		dbNameLabel1 = new JLabel();
		name = new JLabel();
		port = new JLabel();
		dbName = new JLabel();
		emptyLabel = new JLabel();

		setLayout(new GridBagLayout());

		// This local bundle shadows the static field, so captions come from
		// "net/norvoto/ws/database/Bundle" rather than from DatabaseBundle.getResource().
		ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
		// Column 0 holds the three captions, right-aligned so each sits against its value. Rows 0,
		// 1 and 2 are server name, port and database name.
		nameLabel.setText(bundle.getString("DB_SERVER_NAME"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// A bottom inset of 5 spaces the rows apart and a right inset of 5 separates each caption
		// from its value. The last row drops the bottom inset.
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(nameLabel, gridBagConstraints);

		portLabel.setText(bundle.getString("DB_SERVER_PORT"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(portLabel, gridBagConstraints);

		dbNameLabel1.setText(bundle.getString("DB_NAME"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(dbNameLabel1, gridBagConstraints);

		// Values go in column 1 in bold. Their weightx of 0.5 gives this column the extra width,
		// because every component in column 0 keeps weight 0.
		name.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(name, gridBagConstraints);

		port.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(port, gridBagConstraints);

		dbName.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(dbName, gridBagConstraints);

		// The empty label spans both columns in row 3 with weighty 0.5 and fill BOTH. It takes all
		// the extra height, which keeps the three rows packed at the top.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 0.5;
		add(emptyLabel, gridBagConstraints);
	}

	private void update() {
		name.setText(settings.getServerName());
		// The port number is turned into text with String.valueOf, so a port of 5432 shows as
		// "5432".
		port.setText(String.valueOf(settings.getServerPort()));
		dbName.setText(settings.getDatabaseName());
	}

	/**
	 * @param clientSettings
	 *            the settings to set
	 */
	public void setSettings(ClientSettings clientSettings) {
		// A null argument is logged as an error and replaced by a new default ClientSettings, so
		// update never reads from null.
		if (clientSettings == null) {
			Log.error("Client settings is null.");
			settings = new ClientSettings();
		} else {
			settings = clientSettings;
		}
		update();
	}

	/**
	 * @return the settings
	 */
	public ClientSettings getSettings() {
		return settings;
	}
}
