/*
 * Swing panel for editing the online invoice service credentials: technical user login, a password
 * typed twice, a signing key and an exchange key. initialize() copies stored settings into the
 * fields, action(true) validates them when OK is pressed, and deinitialize() writes them back
 * through getSettings() and refreshes company data. All reads go through the trimming getters, so
 * validation and saving see the same values. How strict validation is depends on whether the
 * "invoice" feature is activated in Configuration. Header buttons open browser pages, and other
 * buttons run a live connection check or a root-authorized technical annulment through the nested
 * InvoiceNumberDialog, which records the outcome on the stored invoice.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import icon.general.GeneralIcon;
import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.nav.NavBundle;
import net.norvoto.ws.nav.onlineinvoice.exception.ClientErrorException;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceSettingsLogic;
import net.norvoto.ws.nav.onlineinvoice.structure.OnlineInvoiceSettings;
import net.norvoto.ws.nav.onlineinvoice.structure.official.InvoiceStatusType;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class OnlineInvoiceSettingsDialog extends DialogPanel implements Initializer {
	/**
	 * Static NAV resource bundle for field labels; initComponents() also loads a separate local
	 * invoice bundle for the annulment button.
	 */
	private static final ResourceBundle bundle=NavBundle.getResource();
	
	private JButton annulment;
	private JButton check;
	private JLabel description;
	private JTextField exchangeKey;
	private JLabel exchangeKeyLabel;
	private JLabel filler;
	private JPanel header;
	private JButton info;
	private JTextField login;
	private JLabel loginLabel;
	private JPasswordField password;
	/**
	 * Repeat-entry password field; action() requires its trimmed text to equal password's, and
	 * setSettings() fills both with the same value.
	 */
	private JPasswordField password1;
	private JLabel passwordLabel;
	private JLabel passwordLabel1;
	private JButton register;
	private JTextField signingKey;
	private JLabel signingKeyLabel;
	
    public OnlineInvoiceSettingsDialog() {
        initComponents();
        
        // Attaches a TextMenu to the five input fields; the labels and buttons are not included.
        new TextMenu(new Component[]{
			login,
	        password,
	        password1,
	        exchangeKey,
	        signingKey
		});
    }
    
	/**
	 * Loads the stored settings into the fields; on a client or encoding error it only logs,
	 * leaving the fields as they were.
	 */
	@Override
	public void initialize() {
		try {
			setSettings(OnlineInvoiceSettingsLogic.get());
		} catch (ClientErrorException | UnsupportedEncodingException ex) {
			Log.error("Load online invoice settings to dialog.");
		}
    }

	@Override
	public void deinitialize() {
		// Because set() runs first, a ClientErrorException there skips updateCompanyData().
		try {
			OnlineInvoiceSettingsLogic.set(getSettings());
			OnlineInvoiceManager.updateCompanyData();
		} catch (ClientErrorException ex) {
			Log.error("Save online invoice settings from dialog.");
		}
    }
    
	/**
	 * Validates the entries when OK is pressed, stopping at the first failing check in this order:
	 * login, password length, password match, signing key, exchange key, live connection check.
	 * Each error dialog offers two buttons; choosing the second (index 1) focuses the bad field
	 * and returns false, while any other choice returns true. A false okPressed skips all checks
	 * and returns true.
	 */
	public boolean action(boolean okPressed) {
		if (okPressed) {
			// Nothing entered at all: nothing to validate
			if (StringUtils.isNullOrEmpty(getLoginText()) && StringUtils.isNullOrEmpty(getPassword()) &&
			StringUtils.isNullOrEmpty(getPassword1()) && StringUtils.isNullOrEmpty(getSigningKey()) &&
			StringUtils.isNullOrEmpty(getExchangeKey())) {
				return true;
			}
			else if (!StringUtils.matches(getLoginText(), "[a-zA-Z0-9]{6,15}") && (!getLoginText().isEmpty() || Configuration.getInstance().isActivated("invoice"))) {
				if (Io.showErrorDialog(
					"Hibás adatok","<html>A felhasználónév hibás.</html>",
					new String[]{
						"Kilépek","Javítom"
					}
				)==1) {
					login.requestFocusInWindow();
					
					return false;
				}
				else {
					return true;
				}
			}
			else if (getPassword().length()<8 && (getPassword().length()>0 || Configuration.getInstance().isActivated("invoice"))) {
				if (Io.showErrorDialog(
					"Hibás adatok",
					"<html>A jelszó hibás.<br>Szükséges hossz: legalább 8 karakter.</html>",
					new String[]{
						"Kilépek",
						"Javítom"
					}
				)==1) {
					password.requestFocusInWindow();
					
					return false;
				}
				else {
					return true;
				}
			}
			else if (!getPassword().equals(getPassword1()) && (!getPassword().isEmpty() || !getPassword1().isEmpty() || Configuration.getInstance().isActivated("invoice"))) {
				if (Io.showErrorDialog(
					"Hibás adatok",
					"<html>A két jelszó nem egyezik.</html>",
					new String[]{
						"Kilépek",
						"Javítom"
					}
				)==1) {
					password.requestFocusInWindow();
					
					return false;
				}
				else {
					return true;
				}
			}
			else if (getSigningKey().length()!=32) {
				// With "invoice" off, an empty signing key returns true at once, so the exchange
				// key and connection checks are never reached.
				if (getSigningKey().isEmpty() && !Configuration.getInstance().isActivated("invoice")) {
					return true;
				}
				else if (Io.showErrorDialog(
					"Hibás adatok",
					"<html>Az aláírókulcs hibás.<br>Szükséges hossz: 32 karakter.</html>",
					new String[]{
						"Kilépek",
						"Javítom"
					}
				)==1) {
					signingKey.requestFocusInWindow();
					
					return false;
				}
				else {
					return true;
				}
			}
			else if (getExchangeKey().length()!=16) {
				if (getExchangeKey().isEmpty() && !Configuration.getInstance().isActivated("invoice")) {
					return true;
				}
				else if (Io.showErrorDialog(
					"Hibás adatok",
					"<html>A cserekulcs hibás.<br>Szükséges hossz: 16 karakter.</html>",
					new String[]{
						"Kilépek",
						"Javítom"
					}
				)==1) {
					exchangeKey.requestFocusInWindow();
					
					return false;
				}
				else {
					return true;
				}
			}
			
			String error;
			
			// Once the format checks pass, the settings built from the fields are tested against
			// the service; a non-null return is the error text shown to the user. No field is
			// focused here, since the failure is not tied to one input.
			if ((error=OnlineInvoiceUserLogic.checkSettings(getSettings(),false))!=null) {
				if (Io.showErrorDialog(
					"Hibás adatok",
					"<html>Hiba: "+error+"</html>",
					new String[]{
						"Kilépek",
						"Javítom"
					}
				)==1) {
					return false;
				}
				else {
					return true;
				}
			}
			
			// Reached only when every check passed, confirming the connection before OK returns
			// true.
			Io.showInfoMessage("Sikeres kapcsolódás","A NAV Online Számla kapcsolat megfelelően működik.");
		}
		
		return true;
	}
	
	public void setSettings(OnlineInvoiceSettings settings) throws UnsupportedEncodingException {
		login.setText(StringUtils.nullSafe(settings.login));
		
		// The password is stored as bytes and decoded as UTF-8 here, the inverse of the encoding
		// in getSettings(). Both password fields get the same text so a reload passes the match
		// check.
		String pw=new String(settings.password,"UTF-8");
		
		password.setText(pw);
		password1.setText(pw);
		exchangeKey.setText(StringUtils.nullSafe(settings.exchangeKey));
		signingKey.setText(StringUtils.nullSafe(settings.signingKey));
	}
	
	/**
	 * Builds a new settings object from the trimmed field values on each call. If any step throws,
	 * the error is logged and the object is returned with only the fields set before the failure.
	 */
	public OnlineInvoiceSettings getSettings() {
		OnlineInvoiceSettings settings=new OnlineInvoiceSettings();
		
		try {
			settings.login=getLoginText();
			settings.password=getPassword().getBytes("UTF-8");
			settings.exchangeKey=getExchangeKey();
			// The signing key is stored trimmed, like the other fields, matching the trimmed length
			// that validation in action() checks.
			settings.signingKey=getSigningKey();
		} catch (Exception e) {
			Log.error("Get online invoice settings from ui.",e);
		}
		
		return settings;
	}
	
	private String getLoginText() {
		return login.getText().trim();
	}
	
	/**
	 * Trimming means leading or trailing spaces never count toward the length and equality checks
	 * in action() and are never saved.
	 */
	private String getPassword() {
		return new String(password.getPassword()).trim();
	}
	
	private String getPassword1() {
		return new String(password1.getPassword()).trim();
	}
	
	private String getExchangeKey() {
		return exchangeKey.getText().trim();
	}
	
	private String getSigningKey() {
		return signingKey.getText().trim();
	}
	
	public String getTitle() {
		return NavBundle.getString("ONLINE_INVOICE");
    }
    
    public Icon getLogo() {
		return GeneralIcon.get("hungarian_crest",48);
    }
	
	/**
	 * Builds the layout on a GridBagLayout: labels in column 0 are right-aligned and inputs in
	 * column 1 are left-aligned. Rows from 1 down are login, password, repeated password, signing
	 * key, exchange key, check button and annulment button. Login and both password fields have a
	 * fixed 200x27 size, while the two key fields stretch horizontally.
	 */
	private void initComponents() {

		loginLabel = new JLabel();
		passwordLabel = new JLabel();
		signingKeyLabel = new JLabel();
		exchangeKeyLabel = new JLabel();
		login = new JTextField();
		password = new JPasswordField();
		signingKey = new JTextField();
		exchangeKey = new JTextField();
		header = new JPanel();
		description = new JLabel();
		register = new JButton();
		info = new JButton();
		filler = new JLabel();
		password1 = new JPasswordField();
		passwordLabel1 = new JLabel();
		check = new JButton();
		annulment = new JButton();

		setMinimumSize(new Dimension(800, 450));
		setPreferredSize(new Dimension(800, 450));
		setLayout(new GridBagLayout());

		loginLabel.setText("Technikai felhasználó neve:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		add(loginLabel, gridBagConstraints);

		passwordLabel.setText("Technikai felhasználó jelszava:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		add(passwordLabel, gridBagConstraints);

		signingKeyLabel.setText(OnlineInvoiceSettingsDialog.bundle.getString("SIGNING_KEY")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		add(signingKeyLabel, gridBagConstraints);

		exchangeKeyLabel.setText(OnlineInvoiceSettingsDialog.bundle.getString("EXCHANGE_KEY")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		add(exchangeKeyLabel, gridBagConstraints);

		login.setMinimumSize(new Dimension(200, 27));
		login.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 11);
		add(login, gridBagConstraints);

		password.setMinimumSize(new Dimension(200, 27));
		password.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 11);
		add(password, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 11);
		add(signingKey, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 11);
		add(exchangeKey, gridBagConstraints);

		header.setLayout(new GridBagLayout());

		description.setText(
			"<html>"+
			"<h1>NAV Online Számla Regisztráció</h1>"+
			"<p style=\"text-align:justify;\" >"+
			"Ide az Online Számla rendszerben regisztrált technikai felhasználó adatait kell írnia. "+
			"Ha még nem regisztrált a NAV rendszerében, akkor a <b>Regisztráció</b> gombra kattintva teheti meg. "+
			"A regisztrációhoz Ügyfélkapu hozzáférésre van szükség. "+
			"A regisztrációt követően technikai felhasználót kell létrehoznia."+
			"</p>"+
			"</html>"
		);
		// Inside the header, the description occupies column 0 across two rows, so the register
		// and info buttons stack beside it in column 1.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		header.add(description, gridBagConstraints);

		register.setIcon(TangoIcon.get("apps/system-users", 22));
		register.setText("Regisztráció");
		register.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				registerActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		header.add(register, gridBagConstraints);

		info.setIcon(OnebitIcon.get("onebit_37",22));
		info.setText("Információ");
		info.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				infoActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		header.add(info, gridBagConstraints);

		// The header has no grid position set and spans both columns; its 10-pixel insets separate
		// it from the form.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		add(header, gridBagConstraints);

		// An empty label in row 8 with weight on both axes absorbs extra space, keeping the form
		// packed at the top.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(filler, gridBagConstraints);

		password1.setMinimumSize(new Dimension(200, 27));
		password1.setPreferredSize(new Dimension(200, 27));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 11);
		add(password1, gridBagConstraints);

		passwordLabel1.setText(OnlineInvoiceSettingsDialog.bundle.getString("REENTER_PASSWORD")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 10, 5, 5);
		add(passwordLabel1, gridBagConstraints);

		check.setText("Adatkapcsolat ellenőrzése");
		check.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				checkActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(check, gridBagConstraints);
		
		// This local bundle shadows the static NAV bundle inside this method, so the annulment
		// label comes from the invoice bundle.
		ResourceBundle bundle=ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle");

		annulment.setText(bundle.getString("TECHNICAL_ANNULMENT"));
		annulment.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				annulmentActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(annulment, gridBagConstraints);
	}
	
	/**
	 * Opens the service's registration page in the system browser.
	 */
	private void registerActionPerformed(ActionEvent evt) {
		Tools.openLinkInBrowser("https://onlineszamla.nav.gov.hu/regisztracio/start");
	}
	
	/**
	 * Opens a fixed information page in the system browser.
	 */
	private void infoActionPerformed(ActionEvent evt) {
		Tools.openLinkInBrowser("http://info.vendor.example");
	}
	
	/**
	 * Runs the same connection check as the last step of action() but skips the format checks, so
	 * partly filled fields are sent as they are.
	 */
	private void checkActionPerformed(ActionEvent evt) {
		String error;
		
		if ((error=OnlineInvoiceUserLogic.checkSettings(getSettings(),false))!=null) {
			Io.showErrorMessage("Hibás adatok","<html>Hiba: "+error+"</html>");
		}
		else {
			Io.showInfoMessage("Sikeres kapcsolódás","A NAV Online Számla kapcsolat megfelelően működik.");
		}
	}
	
	/**
	 * Only proceeds if root authorization succeeds; a refusal returns silently.
	 */
	private void annulmentActionPerformed(ActionEvent evt) {
		// Technical annulment requires root authorization
		if (!Database.getInstance().getAuthorizationHandler().authorizeRoot(true).isAuthorized()) {
			return;
		}
		
		// Opened with no parent frame; the dialog is modal, so setVisible(true) blocks until it is
		// disposed.
		InvoiceNumberDialog dialog=new InvoiceNumberDialog(null);
		
		dialog.setVisible(true);
	}
	
	/**
	 * Modal dialog that asks for an invoice number and submits a technical annulment for it. On
	 * success, the invoice's online state, transaction id and request are updated and stored.
	 */
	public class InvoiceNumberDialog extends JDialog {
		/**
		 * Holds the last submitted text, not trimmed; null until the button is pressed.
		 */
		private String invoiceNumber;
		private JTextField invoiceNumberField;
		private JButton submitButton;

		public InvoiceNumberDialog(Frame parent) {
			super(parent,InvoiceBundle.getString("TECHNICAL_ANNULMENT"),true);
			
			setLayout(new GridBagLayout());
			
			invoiceNumberField=new JTextField(15);
			submitButton=new JButton(InvoiceBundle.getString("ANNULMENT"));
			
			// Every path ends in dispose(), so one submission always closes the dialog; errors
			// here are only logged.
			submitButton.addActionListener(e->{
				try {
					invoiceNumber=invoiceNumberField.getText();
					
					// An empty entry skips the service call and shows a warning instead.
					if (!StringUtils.isNullOrEmpty(invoiceNumber)) {
						WorkingDialog wd=new WorkingDialog(InvoiceBundle.getString("TECHNICAL_ANNULMENT"));
						
						// The service call and database update run inside the WorkingDialog task,
						// whose exceptions are caught, logged and shown with their localized
						// message.
						wd.showDialog(()->{
							try {
								OnlineInvoiceLogic logic=OnlineInvoiceUserLogic.createLogic();
								InvoiceStatusType status=logic.manageAnnulment(invoiceNumber);
								
								// Statuses are compared by value(); an ABORTED status means the
								// annulment was refused, and nothing is stored.
								if (Objects.equals(status.value(), InvoiceStatusType.ABORTED.value())) {
									dispose();
									Io.showErrorMessage(InvoiceBundle.getString("TECHNICAL_ANNULMENT"),InvoiceBundle.getString("INVOICE_ERROR")+": "+status.value());
								}
								else {
									// Otherwise the local invoice with the same number is marked
									// as under annulment, and the logic's transaction id and
									// manage request are kept so the result can be followed up
									// later.
									Invoice invoice=InvoiceEntityHandler.getInvoiceForNumber(invoiceNumber);
									
									invoice.onlineInvoice.state=OnlineInvoiceState.ANNULMENT;
									invoice.onlineInvoice.transactionId=logic.getTransactionId();
									invoice.onlineInvoice.request=logic.getManageRequest();
									
									Database.getInstance().getEntityHandler().store(invoice);
									dispose();
									Io.showInfoMessage(InvoiceBundle.getString("TECHNICAL_ANNULMENT"),InvoiceBundle.getString("ANNULMENT_IN_PROGRESS"));
								}
							}
							catch (Exception ex1) {
								dispose();
								Log.error("Annulment error.",ex1);
								Io.showErrorMessage(InvoiceBundle.getString("TECHNICAL_ANNULMENT"),ex1.getLocalizedMessage());
							}
						});
					}
					else {
						dispose();
						Io.showErrorMessage(InvoiceBundle.getString("TECHNICAL_ANNULMENT"),InvoiceBundle.getString("INVOICE_DATA_WARNING"));
					}
				}
				catch (Exception ex) {
					Log.error("Annulment request.",ex);
				}
				
				dispose();
			});
			
			// A single constraints object is reused, so later components inherit its 10-pixel
			// insets: label at (0,0), field at (1,0), button at (1,1).
			GridBagConstraints gbc=new GridBagConstraints();
			
			gbc.insets=new Insets(10,10,10,10);
			
			gbc.gridx=0;
            gbc.gridy=0;
			add(new JLabel(InvoiceBundle.getString("INVOICE_REFERENCE_NUMBER")+":"),gbc);
			
			gbc.gridx=1;
			add(invoiceNumberField,gbc);
			
			gbc.gridx=1;
            gbc.gridy=1;
			add(submitButton,gbc);
			
			// Sizes the dialog to its contents before centering it on the parent, or on the screen
			// when the parent is null.
			pack();
			setLocationRelativeTo(parent);
		}

		public String getInvoiceNumber() {
			return invoiceNumber;
		}
	}
}
