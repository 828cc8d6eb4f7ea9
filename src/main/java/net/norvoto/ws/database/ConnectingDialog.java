/*
 * A waiting screen that polls the shared Database instance on a background timer while the user
 * waits. Every 1.9 seconds the task logs a timestamped attempt to the console panel. Once the
 * multi-engine reports a connection, it refreshes the status and closes the host dialog as
 * accepted. The Settings button can also close the dialog when the saved mode is no longer client
 * mode, and the Exit button closes it and stops the application.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.client.ClientSettings;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.database.settings.DatabaseSettingsDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.swings.ConsolPanel;
import net.norvoto.ws.system.AppSwitch;
import net.norvoto.ws.system.Settings;

/**
 * Connection dialog.
 *
 */
public class ConnectingDialog extends DialogPanel {

	/**
	 * Formats the time prefix of each console line, for example 14.05.09.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH.mm.ss");
	private static final ResourceBundle bundle = DatabaseBundle.getResource();
	/**
	 * java.util.Timer runs the polling task on its own background thread, not on the Swing event
	 * thread.
	 */
	private Timer timer = new Timer();

	/**
	 * Initializes the dialog.
	 */
	public ConnectingDialog() {
		// The components must exist before the timer is scheduled, because the first tick writes
		// to consol.
		initComponents();
		// The first run comes after 1900 ms, then every 1900 ms at a fixed rate until the timer is
		// cancelled.
		this.timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					ClientSettings clientSettings = Database.getInstance().getClientSettings();
					// Logs the attempt with the host and port from the current client settings,
					// for example "14.05.09 <label>: host:port...", with the flag set to false.
					consol.appendNewLine(dateFormat.format(new Date()) + " "
							+ DatabaseBundle.getString("DB_CONNECTING_TO_THE_SERVER") + ": " + clientSettings.getServerName()
							+ ":" + clientSettings.getServerPort() + "...", false);
					// On success the dialog is hidden with OK set, so the caller goes on as
					// connected; the timer is cancelled only on this path.
					if (Database.getInstance().getMultiEngine().hasConnection()) {
						Database.getInstance().getMultiEngine().refreshStatus();
						dialog.setOkPressed(true);
						dialog.setVisible(false);
						timer.cancel();
					}
				} catch (Exception e) {
					// Any exception is written as a console line flagged true, and because it is
					// caught here the next tick tries again.
					consol.appendNewLine(dateFormat.format(new Date()) + " " + e.getMessage(), true);
				}
			}
		}, 1900, 1900);
	}

	public String getTitle() {
		return bundle.getString("DB_CONNECT_TO_THE_SERVER");
	}

	public Icon getLogo() {
		return TangoIcon.get("apps/system-software-update", 48);
	}

	public boolean isSizePersistent() {
		return false;
	}

	/**
	 * The grid places the title across three columns in row 0; the client icon, animated sign and
	 * server icon in row 1; the console in row 2; the red notice in row 3; and the buttons in row
	 * 4.
	 */
	private void initComponents() {
		client = new JLabel();
		server = new JLabel();
		title = new JLabel();
		buttons = new JPanel();
		settings = new JButton();
		cancel = new JButton();
		sign = new JLabel();
		message = new JLabel();
		consol = new ConsolPanel();

		setMinimumSize(new Dimension(400, 280));
		setPreferredSize(new Dimension(400, 280));
		setLayout(new GridBagLayout());

		client.setIcon(new ImageIcon(getClass().getResource("/net/norvoto/ws/database/image/client-48x48.png")));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);
		add(client, gridBagConstraints);

		server.setIcon(new ImageIcon(getClass().getResource("/net/norvoto/ws/database/image/server-48x48.png")));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(0, 10, 10, 10);
		add(server, gridBagConstraints);

		title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
		// This local bundle shadows the static bundle field for the rest of the method.
		ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
		title.setText(bundle.getString("DB_CONNECTING_TO_THE_SERVER"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(title, gridBagConstraints);

		settings.setFont(new Font("DejaVu Sans", Font.PLAIN, 14));
		settings.setIcon(TangoIcon.get("emblems/emblem-system", 22));
		settings.setText(bundle.getString("DB_SETTINGS"));
		settings.setPreferredSize(new Dimension(150, 50));
		settings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				settingsActionPerformed(evt);
			}
		});
		buttons.add(settings);

		cancel.setFont(new Font("DejaVu Sans", Font.PLAIN, 14));
		cancel.setIcon(OnebitIcon.get("onebit_33", 22));
		cancel.setText(bundle.getString("DB_EXIT"));
		cancel.setPreferredSize(new Dimension(150, 50));
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				cancelActionPerformed(evt);
			}
		});
		buttons.add(cancel);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(buttons, gridBagConstraints);

		sign.setHorizontalAlignment(SwingConstants.CENTER);
		sign.setIcon(new ImageIcon(getClass().getResource("/net/norvoto/ws/database/image/connecting.gif")));
		sign.setFocusable(false);
		sign.setMaximumSize(new Dimension(150, 30));
		sign.setMinimumSize(new Dimension(150, 30));
		sign.setPreferredSize(new Dimension(150, 30));
		sign.setRequestFocusEnabled(false);
		sign.setVerifyInputWhenFocusTarget(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		add(sign, gridBagConstraints);

		message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		message.setForeground(java.awt.Color.red);
		// The notice is set from the start, not only after a failed attempt.
		message.setText(bundle.getString("DB_NO_CONNECTION_TO_SERVER_NOTIFY_ADMIN"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(5, 0, 11, 0);
		add(message, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(consol, gridBagConstraints);
	}

	private void cancelActionPerformed(ActionEvent evt) {
		// Exit closes the dialog the same way a successful connection does and then calls
		// AppSwitch.stop(); the polling timer is not cancelled here.
		this.dialog.setOkPressed(true);
		this.dialog.setVisible(false);
		AppSwitch.stop();
	}

	private void settingsActionPerformed(ActionEvent evt) {
		DatabaseSettingsDialog d = new DatabaseSettingsDialog();
		d.initialize();
		SuperDialog sd = new SuperDialog(d);
		// Only a confirmed settings dialog is acted on; cancelling it leaves the polling running.
		if (sd.showDialog()) {
			d.deinitialize();
			// Reads the saved database.mode id, falling back to the invalid mode's id when none is
			// stored, and maps it through DatabaseMode.MODES.
			DatabaseMode mode = DatabaseMode.MODES.get(Settings.getInstance().
					get("database.mode", DatabaseMode.INVALID_MODE.getId()));
			// Any mode other than client mode closes this dialog as accepted; in client mode it
			// stays open and the timer keeps polling.
			if (DatabaseMode.CLIENT_MODE != mode) {
				this.dialog.setOkPressed(true);
				this.dialog.setVisible(false);
			}
		}
	}
	/**
	 * These components are assigned in initComponents; consol is also written from the timer
	 * thread.
	 */
	private JPanel buttons;
	private JButton cancel;
	private JLabel client;
	private ConsolPanel consol;
	private JLabel message;
	private JLabel server;
	private JButton settings;
	private JLabel sign;
	private JLabel title;
}
