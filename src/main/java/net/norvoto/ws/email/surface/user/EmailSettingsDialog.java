/*
 * Swing panel for editing the email module's outgoing-server and address settings, loaded from and
 * saved back to one EmailSettings instance. The constructor builds the controls and fills the host
 * combo from EmailServices; initialize() then loads the stored settings into the controls,
 * action() validates the address fields when OK is pressed, and deinitialize() copies every
 * control back into the settings and stores them. Listeners keep dependent controls in step: the
 * authentication box enables or clears the credentials, the host combo shows the Gmail helpers,
 * and leaving the name field pre-fills empty sender and reply addresses.
 */
package net.norvoto.ws.email.surface.user;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.combo.SuperCombo;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailServices;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.system.Initializer;

public class EmailSettingsDialog extends DialogPanel implements Initializer, FocusListener {

	/**
	 * Shared by all instances and used for the label texts and validation messages, except the two
	 * Gmail texts set near the end of initComponents.
	 */
	private static final ResourceBundle bundle = EmailBundle.getResource();

	/**
	 * Only used in the constructor, to supply the list of SMTP hosts offered in the host combo.
	 */
	private final EmailServices services = new EmailServices();
	/**
	 * Holds the state that flows through the dialog: filled by load() in initialize, overwritten
	 * from the controls and persisted by store() in deinitialize.
	 */
	private final EmailSettings settings = new EmailSettings();

	private JCheckBox authentication;
	private JCheckBox autoSetBlindAddress;
	private JCheckBox autoStoreAddresses;

	private JTextArea blocked;
	private JLabel blockedLabel;

	private JButton defaultPort;

	private JTextField from;
	private JLabel fromLabel;

	private JButton gmailHelp;
	private JLabel gmailWarning;

	private SuperCombo host;
	private JLabel hostLabel;

	private JLabel message;

	private JTextField name;
	private JLabel nameLabel;

	private JPasswordField password;
	private JLabel passwordLabel;

	private JSpinner port;
	private JLabel portLabel;

	private JTextField replyTo;
	private JLabel replyToLabel;

	private JScrollPane scroll;
	private JCheckBox ssl;
	private JCheckBox startTLS;
	private JLabel title;
	private JLabel addressesTitle;

	public EmailSettingsDialog() {
		initComponents();

		// The model is built before any settings are loaded, and its selection is cleared so no
		// host shows until initialize picks one.
		DefaultComboBoxModel model = new DefaultComboBoxModel(services.getSmtpAddresses());
		model.setSelectedItem(null);
		host.setModel(model);

		// Registers this panel so that focusLost runs whenever the name field loses focus.
		name.addFocusListener(this);

		// Both Gmail helpers start hidden; updateGmailButton decides their visibility once a host
		// is set.
		gmailHelp.setVisible(false);
		gmailWarning.setVisible(false);
	}

	@Override
	public boolean action(boolean okPressed) {
		// Clears any earlier error so a passing check or a cancel leaves no stale message.
		message.setText("");

		// Checks run only on OK and in order sender, reply, blocked, then sender count; the first
		// failure sets the message, focuses that field where one is focused, and returns false
		// without checking the rest.
		if (okPressed) {
			if (!Email.validateAddresses(from.getText(), true)) {
				message.setText(bundle.getString("EMAIL_INVALID_SENDER_ADDRESS"));
				from.requestFocusInWindow();
				return false;
			}

			if (!Email.validateAddresses(replyTo.getText(), true)) {
				message.setText(bundle.getString("EMAIL_INVALID_REPLY_ADDRESS"));
				replyTo.requestFocusInWindow();
				return false;
			}

			if (!Email.validateAddresses(blocked.getText(), true)) {
				message.setText(bundle.getString("EMAIL_INVALID_DISABLED_ADDRESS"));
				blocked.requestFocusInWindow();
				return false;
			}

			// The sender field may pass validation as a list, so it is split separately; if
			// splitting yields more than one entry, for example two comma-separated addresses, it
			// is rejected, and no field is given focus in this case.
			List<String> addresses = Email.splitAddresses(from.getText());
			if (addresses.size() > 1) {
				message.setText(bundle.getString("EMAIL_ONE_ADDRESS_FOR_SENDER_CAN_BE_SET"));
				return false;
			}
		}

		// Reached on cancel or when every check passed.
		return true;
	}

	@Override
	public String getTitle() {
		return bundle.getString("EMAIL_MODULE_SETTINGS");
	}

	@Override
	public Icon getLogo() {
		return Email.getIcon(32);
	}

	@Override
	public void initialize() {

		// Loads the stored values first so every control below reflects them.
		settings.load();

		// A missing or empty stored host falls back to the Gmail SMTP host, which in turn makes
		// the Gmail helpers visible through updateGmailButton below.
		if (StringUtils.isNullOrEmpty(settings.getHost())) {
			host.setSelectedItem("smtp.gmail.com");
		} else {
			host.setSelectedItem(settings.getHost());
		}

		name.setText(settings.getName());
		from.setText(settings.getFrom());
		replyTo.setText(settings.getReplyTo());

		port.setValue(settings.getPort());
		startTLS.setSelected(settings.isStartTLSEnabled());
		ssl.setSelected(settings.isSSL());
		authentication.setSelected(settings.isAuthenticationEnabled());

		// The password is kept as bytes in the settings and turned back into text with the
		// platform default charset, the same charset deinitialize uses to produce the bytes.
		password.setText(new String(settings.getPassword()));
		blocked.setText(settings.getBlocked());

		autoSetBlindAddress.setSelected(settings.isBlindAddressAutoSet());
		autoStoreAddresses.setSelected(settings.isAutoStoreAddresses());

		// Runs the checkbox handler with a null event, which it never reads, to set the enabled
		// state of the credential fields; when authentication is off it also empties the name and
		// password just loaded.
		authenticationActionPerformed(null);

		// Syncs the Gmail helpers with the host selected above, since the constructor left them
		// hidden.
		updateGmailButton();
	}

	@Override
	public void deinitialize() {

		// Copies every control back into the settings, then writes them once with store(); values
		// are saved whether or not action() accepted them.
		settings.setStartTLSEnabled(startTLS.isSelected());
		settings.setSSL(ssl.isSelected());
		settings.setHost(host.getEditedValue());
		// The spinner value is read as a generic Number and narrowed to int.
		settings.setPort(((Number)port.getValue()).intValue());
		settings.setAuthenticationEnabled(authentication.isSelected());

		settings.setName(name.getText());
		// Uses the same default-charset conversion that initialize reverses.
		settings.setPassword(new String(password.getPassword()).getBytes());
		settings.setFrom(from.getText());
		settings.setReplyTo(replyTo.getText());

		settings.setBlocked(blocked.getText());
		settings.setBlindAddressAutoSet(autoSetBlindAddress.isSelected());
		settings.setAutoStoreAddresses(autoStoreAddresses.isSelected());

		settings.store();
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (from.getText().trim().isEmpty()) {
			from.setText(name.getText());
		}

		if (replyTo.getText().trim().isEmpty()) {
			replyTo.setText(name.getText());
		}
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {
		// All components are created before any are placed, so later blocks can refer to any of
		// them.
		port = new JSpinner();
		password = new JPasswordField();
		name = new JTextField();
		passwordLabel = new JLabel();
		nameLabel = new JLabel();
		portLabel = new JLabel();
		hostLabel = new JLabel();
		title = new JLabel();
		defaultPort = new JButton();
		authentication = new JCheckBox();
		addressesTitle = new JLabel();
		replyTo = new JTextField();
		replyToLabel = new JLabel();
		blockedLabel = new JLabel();
		startTLS = new JCheckBox();
		fromLabel = new JLabel();
		from = new JTextField();
		message = new JLabel();
		autoSetBlindAddress = new JCheckBox();
		ssl = new JCheckBox();
		autoStoreAddresses = new JCheckBox();
		host = new SuperCombo();
		scroll = new JScrollPane();
		blocked = new JTextArea();
		gmailHelp = new JButton();
		gmailWarning = new JLabel();

		setMinimumSize(new Dimension(850, 500));
		setPreferredSize(new Dimension(800, 480));
		// Grid layout: column 0 holds right-aligned labels, columns 1 to 3 the inputs; rows run
		// from the server title at 0 to the error message at 14, with the server block in rows 1
		// to 7 and the address block in rows 8 to 13.
		setLayout(new GridBagLayout());

		port.setMinimumSize(new Dimension(80, 28));
		port.setPreferredSize(new Dimension(80, 28));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 2, 5);
		add(port, gridBagConstraints);

		password.setMinimumSize(new Dimension(300, 30));
		password.setPreferredSize(new Dimension(300, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		// Spans columns 1 to 3 so the wide password field fits under the host and port controls.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 7, 10);
		add(password, gridBagConstraints);

		name.setMinimumSize(new Dimension(300, 30));
		name.setPreferredSize(new Dimension(300, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(name, gridBagConstraints);

		passwordLabel.setText(bundle.getString("EMAIL_PASSWORD") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 7, 5);
		add(passwordLabel, gridBagConstraints);

		nameLabel.setText(bundle.getString("EMAIL_ADDRESS") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 2, 5);
		add(nameLabel, gridBagConstraints);

		portLabel.setText(bundle.getString("EMAIL_PORT") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 2, 5);
		add(portLabel, gridBagConstraints);

		hostLabel.setText(bundle.getString("EMAIL_SMTP_SERVER") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 2, 5);
		add(hostLabel, gridBagConstraints);

		// Section titles are drawn four points larger than the default label font.
		title.setFont(title.getFont().deriveFont(title.getFont().getSize()+4f));
		title.setText(bundle.getString("EMAIL_SERVER_SETTINGS_TITLE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 7, 0);
		add(title, gridBagConstraints);

		defaultPort.setText(bundle.getString("EMAIL_DEFAULT"));
		defaultPort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				defaultPortActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(defaultPort, gridBagConstraints);

		authentication.setText(bundle.getString("EMAIL_AUTHENTICATION"));
		authentication.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				authenticationActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 2, 0);
		add(authentication, gridBagConstraints);

		addressesTitle.setFont(addressesTitle.getFont().deriveFont(addressesTitle.getFont().getSize()+4f));
		addressesTitle.setText(bundle.getString("EMAIL_ADDRESSES_SETTINGS_TITLE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 7, 0);
		add(addressesTitle, gridBagConstraints);

		// The small size hint is only a floor; the horizontal fill and weight stretch the field
		// across columns 1 to 3.
		replyTo.setMinimumSize(new Dimension(12, 30));
		replyTo.setPreferredSize(new Dimension(12, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(replyTo, gridBagConstraints);

		// Only the server block sits beside the Gmail column, so the address fields can take the
		// full width.
		replyToLabel.setText(bundle.getString("EMAIL_REPLY_ADDRESSES")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 2, 5);
		add(replyToLabel, gridBagConstraints);

		blockedLabel.setText(bundle.getString("EMAIL_DISABLED_ADDRESSES") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		// Anchored to the top so the label lines up with the first row of the multi-line blocked
		// area rather than its middle.
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 2, 5);
		add(blockedLabel, gridBagConstraints);

		startTLS.setText("TLS");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 2, 0);
		add(startTLS, gridBagConstraints);

		fromLabel.setText(bundle.getString("EMAIL_SENDER")+":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(0, 0, 2, 5);
		add(fromLabel, gridBagConstraints);

		from.setMinimumSize(new Dimension(12, 30));
		from.setPreferredSize(new Dimension(12, 30));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(from, gridBagConstraints);

		// The message label shows the validation errors set by action(), in bold red; its vertical
		// weight shares spare height with the blocked area.
		message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		message.setForeground(Color.red);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		add(message, gridBagConstraints);

		autoSetBlindAddress.setText(bundle.getString("EMAIL_BLIND_COPY_BY_MULTIPLE_ADDRESSES"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(autoSetBlindAddress, gridBagConstraints);

		ssl.setText("SSL");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 2, 0);
		add(ssl, gridBagConstraints);

		autoStoreAddresses.setText(bundle.getString("EMAIL_AUTO_STORE_ADDRESSES"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 7, 10);
		add(autoStoreAddresses, gridBagConstraints);

		// Editable so a host not in the offered list can be typed; getEditedValue is what
		// deinitialize and updateGmailButton read.
		host.setEditable(true);
		host.setSelectedItem(null);
		host.setMinimumSize(new Dimension(400, 27));
		host.setPreferredSize(new Dimension(400, 27));
		// Every host change re-evaluates whether the Gmail helpers are shown.
		host.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				hostActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(host, gridBagConstraints);

		// Twenty columns by five rows sets the preferred size of the blocked area; the scroll
		// pane, filling both ways with vertical weight, lets it grow with the panel.
		blocked.setColumns(20);
		blocked.setRows(5);
		scroll.setViewportView(blocked);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(scroll, gridBagConstraints);

		gmailHelp.setIcon(OnebitIcon.get("onebit_37", 32));
		// This local bundle shadows the static field for the two Gmail texts that follow.
		ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/email/Bundle"); // NOI18N
		gmailHelp.setText(bundle.getString("SET_GMAIL_SERVER"));
		gmailHelp.setHorizontalTextPosition(SwingConstants.RIGHT);
		gmailHelp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				gmailHelpActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		// Spans rows 1 to 5 in column 3, so the help button sits beside the host, port, TLS, SSL
		// and authentication rows.
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 2, 10);
		add(gmailHelp, gridBagConstraints);

		// Keeps the inherited font style and adds bold.
		gmailWarning.setFont(gmailWarning.getFont().deriveFont(gmailWarning.getFont().getStyle() | Font.BOLD));
		gmailWarning.setForeground(Color.gray);
		gmailWarning.setText(bundle.getString("GMAIL_PW_WARNING"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 7;
		// Sits in column 3 beside the password row, next to the credential it refers to.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(gmailWarning, gridBagConstraints);

	}

	/**
	 * The default port depends on the SSL box as it is at the moment of the click, so toggling SSL
	 * afterwards does not change the port by itself.
	 */
	private void defaultPortActionPerformed(ActionEvent evt) {
		port.setValue(settings.getDefaultPort(ssl.isSelected()));
	}

	/**
	 * The credential labels and fields follow the checkbox; unchecking also empties name and
	 * password, and checking again does not bring the old values back.
	 */
	private void authenticationActionPerformed(ActionEvent evt) {
		boolean authenticated = authentication.isSelected();
		nameLabel.setEnabled(authenticated);
		name.setEnabled(authenticated);
		passwordLabel.setEnabled(authenticated);
		password.setEnabled(authenticated);

		if (!authenticated) {
			name.setText("");
			password.setText("");
		}
	}

	private void hostActionPerformed(ActionEvent evt) {
		updateGmailButton();
	}

	/**
	 * Opens in the browser the link stored under the GMAIL_SETTINGS_URL key of the email bundle.
	 */
	private void gmailHelpActionPerformed(ActionEvent evt) {
		Tools.openLinkInBrowser(EmailBundle.getString("GMAIL_SETTINGS_URL"));
	}

	/**
	 * Compares the trimmed host case-insensitively, so " SMTP.Gmail.com " shows both helpers,
	 * while any other host hides them.
	 */
	private void updateGmailButton() {
		boolean gmail = "smtp.gmail.com".equalsIgnoreCase(host.getEditedValue().trim());
		gmailHelp.setVisible(gmail);
		gmailWarning.setVisible(gmail);
	}

}
