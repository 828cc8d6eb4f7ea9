/*
 * A stand-alone program that tells the user the database server is unreachable and lets them keep
 * waiting or end the process. Its arguments are positional: application name, version, language
 * tag and font size. The last two set the default locale and resize the look-and-feel default font
 * before the Swing dialogs are built on the event thread.
 */
package net.norvoto.ws.database;

import java.awt.Font;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import net.norvoto.ws.database.client.ClientSettings;
import net.norvoto.ws.system.Settings;

/**
 * Shows 'no connection dialog' if the connection was lost.
 *
 */
public class ConnectionLostDialog {

	static {
		// Runs when the class loads, before main, so main reads defaultFont from the look and feel
		// chosen here.
		setLookAndFeel();
	}

	public static void main(String[] args) {
		String language = args[2];
		int fontSize = Integer.valueOf(args[3]);
		Locale.setDefault(Locale.forLanguageTag(language));
		Font defaultFont = (FontUIResource) UIManager.getLookAndFeelDefaults().get("defaultFont");
		defaultFont = new Font(defaultFont.getName(), defaultFont.getStyle(), fontSize);
		UIManager.getLookAndFeelDefaults().put("defaultFont", defaultFont);

		Settings.getInstance().start();

		SwingUtilities.invokeLater(() -> {
			try {
				String appName = args[0];
				String version = args[1];

				String title = appName + " " + version + " - " + DatabaseBundle.getString("NO_CONNECTION");
				String cancelString = DatabaseBundle.getString("CANCEL_APPLICATION");

				Object[] options = {cancelString};
				JFrame frame = new JFrame(title);
				frame.setAlwaysOnTop(true);
				frame.setLocationRelativeTo(null);

				// Each round shows the target server and then asks for confirmation; only choosing
				// the cancel option ends the loop.
				boolean waiting = true;
				while (waiting) {
					ClientSettings clientSettings = new ClientSettings();
					JOptionPane.showOptionDialog(frame, DatabaseBundle.getString("DB_CONNECTING_TO_THE_SERVER")
							+ ": " + clientSettings.getServerName() + ":" + clientSettings.getServerPort() + "...",
							title,
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							new ImageIcon(ConnectionLostDialog.class.getResource("/net/norvoto/ws/database/image/preloader-32x32.gif")),
							options, cancelString);

					String waitingString = DatabaseBundle.getString("WAIT_FOR_CONNECTION");
					Object options1[] = {cancelString, waitingString};
					int choice = JOptionPane.showOptionDialog(frame,
							DatabaseBundle.getString("CANCEL_APPLICATION_CONFIRM"),
							title,
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							new ImageIcon(ConnectionLostDialog.class.getResource("/net/norvoto/ws/database/image/question.png")),
							options1, waitingString);
					// OK_OPTION is 0, the index of cancelString in options1; picking wait (index
					// 1) or closing the window (-1) starts another round.
					if (choice == JOptionPane.OK_OPTION) {
						waiting = false;
					}
				}
				frame.dispose();
				System.exit(0);
			} catch (Exception e) {
				System.err.println(e.getLocalizedMessage());
			}
		});
	}

	private static void setLookAndFeel() {
		try {
			// Prefer Nimbus if it is installed
			for (UIManager.LookAndFeelInfo i : UIManager.getInstalledLookAndFeels()) {
				// If Nimbus is not installed, the default look and feel stays; the cross-platform
				// one is used only after an exception.
				if ("Nimbus".equals(i.getName())) {
					UIManager.setLookAndFeel(i.getClassName());
					break;
				}
			}
		} catch (Exception e) {
			System.err.println(e.getLocalizedMessage());
			try {
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			} catch (Exception ex) {
				System.err.println(ex.getLocalizedMessage());
			}
		}
	}
}
