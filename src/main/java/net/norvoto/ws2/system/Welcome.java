/*
 * Runs a first-run welcome wizard when the app.firstRun setting is true. start builds a
 * WelcomeWizardDialog whose pages are a welcome label, one instance of each class in dialogs, and
 * a final waiting panel. It shows the wizard inside a SuperDialog only if at least one
 * instantiated panel is enabled. Moving between panels deinitializes the page being left,
 * initializes the page reached, and skips disabled panels. A true result from showDialog stores
 * app.firstRun as false; a false result stops the application.
 */
package net.norvoto.ws2.system;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.swings.SettingsWizardDialog;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.WelcomeAdapter;
import net.norvoto.ws2.WS2Bundle;

/**
 * 
 * Welcome dialogs.
 */
public class Welcome extends WelcomeAdapter {
	
	/**
	 * Dialog waiting for finish.
	 * 
	 *
	 */
	private class WaitingPanel extends DialogPanel {
		/**
		 * Centers the wait text with a classpath preloader image beside it, pushed down by a
		 * 40-pixel top border.
		 */
		WaitingPanel() {
			setLayout(new BorderLayout());
			JLabel waitLabel = new JLabel(WS2Bundle.getString("WELCOME_WAIT_DIALOG_TITLE"));
			waitLabel.setBorder(BorderFactory.createEmptyBorder(40, 0, 0, 0));
			waitLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			waitLabel.setIcon(new ImageIcon(getClass().getResource("/net/norvoto/ws2/system/preloader-48x48.gif")));
			waitLabel.setVerticalAlignment(SwingConstants.CENTER);
			waitLabel.setHorizontalAlignment(SwingConstants.CENTER);
			add(waitLabel, BorderLayout.CENTER);
		}
		
		public String getTitle() {
			return WS2Bundle.getString("WELCOME_DIALOG_TITLE");
		}
		
		public Icon getLogo() {
			return null;
		}
	}

	/**
	 * Returned by previousDialog when stepping back from the first listed panel or from any
	 * unlisted panel.
	 */
	private DialogPanel lastDialog;
	
	private JLabel welcomeLabel;
	
	private WaitingPanel waitingPanel;
	
	/**
	 * Welcome wizard dialog.
	 * 
	 *
	 */
	private class WelcomeWizardDialog extends SettingsWizardDialog {
		
		/**
		 * Holds the panels that were created successfully, in the order of dialogs, and sets the
		 * order nextDialog and previousDialog walk. It never holds the welcome label or the
		 * waiting panel.
		 */
		private List<DialogPanel> extraDialogPanels = new ArrayList<DialogPanel>();
		
		public WelcomeWizardDialog() {
			
			setMinimumSize(new Dimension(950, 450));
			setPreferredSize(new Dimension(950, 450));
			setTitle(WS2Bundle.getString("WELCOME_MESSAGE_TITLE"));
			setLogo(Info.getInstance().getLogo());
			setLogoVisible(true);
			setMode(0);
			
			// add welcome message
			String welcomeText = MessageFormat.format(
					ResourceBundle.getBundle("net/jhead/ws2/Bundle").getString("WELCOME_MESSAGE"), 
					defaultTitle);
			welcomeLabel = new JLabel(welcomeText);
			welcomeLabel.setVerticalAlignment(SwingConstants.TOP);
			welcomeLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// The label is added first, so it is the starting page; it is not in
			// extraDialogPanels, so nextDialog maps it to the first panel.
			addComponent(welcomeLabel, null, WS2Bundle.getString("WELCOME_TITLE"), WS2Bundle.getString("WELCOME_TITLE"));
			
			for (Class<? extends DialogPanel> panelClass : dialogs) {
				try {
					// A class that fails here is logged and left out, and later classes are still
					// added.
					DialogPanel dialogPanel = panelClass.newInstance();
					extraDialogPanels.add(dialogPanel);
					addComponent(dialogPanel);
				} catch (Exception e) {
					Log.error("Instantiate dialog class: " + panelClass, e);
				}
			}
			
			// Added last and reached only through end(), never through nextDialog.
			waitingPanel = new WaitingPanel();
			addComponent(waitingPanel);
		}
		
		@Override
		public boolean action(boolean okPressed) {
			// OK always closes. Cancel closes only if the exit question is answered yes.
			super.action(okPressed);
			if (okPressed) {
				return true;
			} else {
				// show abort dialog
				if (Io.showQuestionDialog(WS2Bundle.getString("WELCOME_EXIT_TITLE"), 
						WS2Bundle.getString("WELCOME_EXIT_QUESTION"))) {
					return true;
				} else {
					return false;
				}
			}
		}
		
		/**
		 * A null result means the last panel was passed: end() shows the waiting page and null
		 * goes back to the caller.
		 */
		private Component next(Component component) {
			setMessage("");
			Component next = nextDialog(component);
			if (next == null) {
				end();
				return null;
			} else {
				return next;
			}
		}
		
		/**
		 * A disabled candidate is initialized and then handed to the recursive call, which
		 * deinitializes it and moves on. Example with panels A, B (disabled), C: from A, B is
		 * initialized and then deinitialized, and C is initialized and returned.
		 */
		public Component nextComponent(Component component) {
			if (component instanceof Initializer) {
				((Initializer) component).deinitialize();
			}
			Component candidate = next(component);
			if (candidate != null && !candidate.isEnabled()) {
				if (candidate instanceof Initializer) {
					((Initializer) candidate).initialize();
				}
				candidate = nextComponent(candidate);
			}
			if (candidate instanceof Initializer) {
				((Initializer) candidate).initialize();
			}
			return candidate;
		}
		
		/**
		 * Disabling the buttons keeps the user on the waiting page. Exceptions are logged, not
		 * thrown.
		 */
		private void end() {
			try {
				setButtonsEnabled(false);
				progress.setVisible(false);
				showComponent(waitingPanel);
				for (DialogPanel d : extraDialogPanels) {
					if (d instanceof Initializer) {
						((Initializer) d).deinitialize();
					}
				}
			} catch (Exception e) {
				Log.error("End of welcome.", e);
			}
		}
		
		/**
		 * At the welcome label, the first page, this returns null; any other component is cast to
		 * DialogPanel.
		 */
		public Component previous(Component component) {
			if (component == welcomeLabel) {
				return null;
			} else {
				return previousDialog((DialogPanel) component);
			}
		}
		
		public Component previousComponent(Component component) {
			if (component instanceof Initializer) {
				((Initializer) component).deinitialize();
			}
			// Unlike the forward walk, disabled panels are skipped without being initialized; the
			// panel reached is initialized.
			Component candidate = previous(component);
			if (candidate != null && !candidate.isEnabled()) {
				candidate = previousComponent(candidate);
			}
			if (candidate instanceof Initializer) {
				((Initializer) candidate).initialize();
			}
			return candidate;
		}
		
		/**
		 * Example with [A, B]: A gives B, B gives null, and the welcome label (unlisted) gives A.
		 * An empty list always gives null.
		 */
		public Component nextDialog(Component c) {
			if (c == null) {
				return null;
			} else if (extraDialogPanels.size() > 0) {
				for (int i = 0; i < extraDialogPanels.size(); i++) {
					if (extraDialogPanels.get(i) == c) {
						if (i < extraDialogPanels.size() - 1) {
							return extraDialogPanels.get(i + 1);
						}
						return null;
					}
				}
				return extraDialogPanels.get(0);
			}
			return null;
		}
		
		/**
		 * Example with [A, B]: B gives A; A or any unlisted panel gives lastDialog.
		 */
		public DialogPanel previousDialog(DialogPanel p) {
			for (int i = 0; i < extraDialogPanels.size(); i++) {
				if (extraDialogPanels.get(i) == p) {
					if (i > 0) {
						return extraDialogPanels.get(i - 1);
					} else {
						return lastDialog;
					}
				}
			}
			return lastDialog;
		}
		
		@Override
		public void deinitialize() {
			super.deinitialize();
		}
		
		@Override
		public void initialize() {
			super.initialize();
		}
		
		private boolean hasDialogToShow() {
			for (DialogPanel d : extraDialogPanels) {
				if (d.isEnabled()) {
					return true;
				}
			}
			return false;
		}
		
	};
	
	@Override
	public void start() {
		super.start();

		// if firstRun
		if (Settings.getInstance().get("app.firstRun", true)) {

			try {

				// show welcome wizard dialog
				WelcomeWizardDialog wizard = new WelcomeWizardDialog();
				// If no panel is enabled, nothing is shown and app.firstRun stays true, so this
				// check repeats on the next start.
				if (wizard.hasDialogToShow()) {
					wizard.initialize();

					// show welcome wizard dialog
					SuperDialog superDialog = new SuperDialog(wizard);
					// The wizard sets its own logo, so the outer dialog's logo, buttons and border
					// are turned off.
					superDialog.setLogoVisible(false);
					superDialog.setButtonsVisible(false);
					superDialog.setDialogBorder(null);
					if (superDialog.showDialog()) {

						// update firstRun
						Settings.getInstance().set("app.firstRun", false);
						Settings.getInstance().store();

					} else {
						App.stop();
					}
				}
				
			} catch (Exception e) {
				// The flag is cleared in memory only, because no store() call follows here.
				Log.error("Start welcome.", e);
				Settings.getInstance().set("app.firstRun", false);
			}
		}
	}

}
