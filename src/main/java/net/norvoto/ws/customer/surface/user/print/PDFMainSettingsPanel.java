/*
 * Builds a Swing panel of check-boxes and three buttons for editing printout options stored under
 * a key prefix supplied by the caller. The caller sets the prefix with setKey. initialize then
 * copies each stored boolean into its check-box, and deinitialize writes the check-box states back
 * under the same suffixes. The buttons open further dialogs through SuperDialog. Check-box clicks
 * go through actionPerformed, which enforces two rules: row coloring and row divider exclude each
 * other, and both logo options snap back on when the application is not activated. Visibility
 * setters let the caller hide options, which also changes what deinitialize stores for the footer
 * label.
 */
package net.norvoto.ws.customer.surface.user.print;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.FormatSettingsDialog;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.image.logo.LicenseToChangeLogo;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.image.logo.LogoSettingsDialog;
import net.norvoto.ws.print.PrintSettings;
import net.norvoto.ws.print.PrintSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.WsConfig;

public class PDFMainSettingsPanel extends javax.swing.JPanel implements Initializer, ActionListener {

    /**
     * Shared with PDFOtherSettingsPanel: both panels take their texts from the one bundle held by
     * PrintoutBundle.
     */
    private static final ResourceBundle bundle= PrintoutBundle.getResource();

    /**
     * Prefix for every settings key and for PrintSettings. It must be set before initialize,
     * deinitialize or a page-settings click, because a null prefix is concatenated as the text
     * "null", giving keys such as "null.look.bold".
     */
    private String key;

    private JLabel appearance;
    private JCheckBox appearanceBold;
    private JCheckBox appearanceBorder;
    private JCheckBox appearanceItalic;
    private JCheckBox appearanceSpace;
    private JLabel bodyLabel;
    private JLabel emptyLabel3;
    private JCheckBox footerLabel;
    private JCheckBox footerLogo;
    private JCheckBox footerTime;
    private JLabel footerTitle;
    private JButton format;
    private JCheckBox headerBarcode;
    private JCheckBox headerId;
    private JLabel headerLabel;
    private JCheckBox headerLogo;
    private JButton logo;
    private JButton pageSettings;
    private JCheckBox paymentQrCode;
    private JCheckBox rowColoring;
    private JCheckBox rowDivider;

    public PDFMainSettingsPanel() {
    	//initialize before adding action listeners
    	initComponents();
    	//hidden by default
		setPaymentQrCodeOptionVisible(false);
		
		// Hidden when WsConfig.simple is set. deinitialize still stores this check-box's state,
		// which then stays at whatever initialize loaded.
		headerBarcode.setVisible(!WsConfig.simple); //not in simple version
		// While hidden, deinitialize stores true for the footer label instead of the check-box
		// state. After setFooterLabelVisible(true), the stored value follows the box.
		footerLabel.setVisible(false); //hidden by default

    	// Listeners can only be attached after initComponents has created the components. The
    	// panel itself receives every event and tells them apart by source in actionPerformed.
    	pageSettings.addActionListener(this);
    	logo.addActionListener(this);
    	format.addActionListener(this);
    	rowColoring.addActionListener(this);
    	rowDivider.addActionListener(this);
		//Add action listeners to logo options
    	addLogoActionListeners();
    }

    /**
     * Adds action listeners to the logo option check-boxes.
     * The listener prevents the user from turning logo options off without an activated application.
     */
    private void addLogoActionListeners() {
		// Paired with removeLogoActionListeners. Calling this twice without a removal in between
		// would register the panel twice, and Swing would then run the handler twice per click.
		headerLogo.addActionListener(this);
		footerLogo.addActionListener(this);
    }

    /**
     * Removes action listeners from the logo option check-boxes.
     */
    private void removeLogoActionListeners() {
		headerLogo.removeActionListener(this);
		footerLogo.removeActionListener(this);
    }

    /**
     * Reads each option from the shared settings store under key plus a fixed suffix, passing a
     * default as the second argument. With key "k", the bold box reads "k.look.bold" with default
     * true. The defaults select everything except block space, block border and row divider, so
     * coloring and divider start out exclusive. Stored values are applied as they are, so the
     * click rules in actionPerformed are not re-checked here.
     */
    public void initialize() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		appearanceSpace.setSelected(settings.get(key + ".appearance.space", false));
        appearanceBorder.setSelected(settings.get(key + ".appearance.border", false));
        appearanceBold.setSelected(settings.get(key + ".look.bold", true));
        appearanceItalic.setSelected(settings.get(key + ".look.italic", true));
        rowColoring.setSelected(settings.get(key + ".look.rowColor", true));
        rowDivider.setSelected(settings.get(key + ".look.rowDivider", false));
        headerId.setSelected(settings.get(key + ".header.id", true));
        headerLogo.setSelected(settings.get(key + ".header.logo", true));
        headerBarcode.setSelected(settings.get(key + ".header.barcode", true));
        paymentQrCode.setSelected(settings.get(key + ".body.paymentQrCode", true));
        footerTime.setSelected(settings.get(key + ".footer.time", true));
        footerLogo.setSelected(settings.get(key + ".footer.logo", true));
        footerLabel.setSelected(settings.get(key + ".footer.label", true));
    }

    /**
     * Writes the same suffixes that initialize reads, so a renamed or added option must be changed
     * in both methods together. Suffixes do not follow field names: the bold box uses "look.bold",
     * while block space uses "appearance.space".
     */
    public void deinitialize() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
        settings.set(key + ".appearance.space", appearanceSpace.isSelected());
        settings.set(key + ".appearance.border", appearanceBorder.isSelected());
        settings.set(key + ".look.bold", appearanceBold.isSelected());
        settings.set(key + ".look.italic", appearanceItalic.isSelected());
        settings.set(key + ".look.rowColor", rowColoring.isSelected());
        settings.set(key + ".look.rowDivider", rowDivider.isSelected());
        settings.set(key + ".header.id", headerId.isSelected());
        settings.set(key + ".header.logo", headerLogo.isSelected());
        settings.set(key + ".header.barcode", headerBarcode.isSelected());
        settings.set(key + ".body.paymentQrCode", paymentQrCode.isSelected());
        settings.set(key + ".footer.time", footerTime.isSelected());
        settings.set(key + ".footer.logo", footerLogo.isSelected());
        // Example: while footerLabel is hidden, "k.footer.label" is written as true whatever the
        // box shows. Once it is visible, the box's own state is written.
        settings.set(key + ".footer.label", footerLabel.isVisible()?footerLabel.isSelected():true);
    }

	/**
	 * Only stores the prefix and reloads nothing. initialize must run afterwards for the
	 * components to show the values stored under the new prefix.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Dispatches on the event source by identity. Each branch handles one registered component,
	 * and a source matching no branch has no effect.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if (source==pageSettings) {
			// PrintSettings is built from the same key prefix, loaded before the dialog edits it,
			// and stored once showDialog returns. Unlike the logo and format buttons, this branch
			// asks for no authorization.
			PrintSettings settings=new PrintSettings(key);
			settings.load();
			PrintSettingsDialog d=new PrintSettingsDialog();
			d.setSettings(settings);
			SuperDialog sd=new SuperDialog(d);
			sd.showDialog();
			settings.store();
		} else if (source==logo) {
			// Returns without opening the dialog when the authorization handler refuses the
			// settings change. The format branch below uses the same check.
			if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()){
				return;
			}
			// The dialog is initialized before it is wrapped and shown, and deinitialized after
			// showDialog returns. The format branch follows the same sequence.
			LogoSettingsDialog d=new LogoSettingsDialog();
			d.initialize();
			SuperDialog sd=new SuperDialog(d);
			sd.showDialog();
			d.deinitialize();
		} else if(source == format){
			if(!Database.getInstance().getAuthorizationHandler().authorizeChangeSettings().isAuthorized()){
				return;
			}
			FormatSettingsDialog d=new FormatSettingsDialog();
			d.initialize();
			SuperDialog sd=new SuperDialog(d);
			sd.showDialog();
			d.deinitialize();
		}
		
		//Mutual exclusion of check-box of row coloring and divider
		else if (source == rowColoring) {
			// Only a newly selected box clears the other one. Deselecting leaves both unchecked,
			// which is allowed; both checked can only arise from values loaded in initialize.
			if (rowColoring.isSelected()) {
				rowDivider.setSelected(false);
			}
		}
		else if (source == rowDivider) {
			if (rowDivider.isSelected()) {
				rowColoring.setSelected(false);
			}
		}
		
		//Logo options can only be changed with an activated application
		else if ((source == headerLogo) || (source == footerLogo)) {
			// By the time this check runs, Swing has already toggled the clicked box, so the reset
			// below undoes it. Both logo boxes are forced on, not just the clicked one. When the
			// application is activated, clicks pass through unchanged.
			if (!Configuration.getInstance().isApplicationActivated()) {
				LicenseToChangeLogo.showDialog();
				removeLogoActionListeners();//Avoid re-entering this handler while resetting
				//Turn back
				headerLogo.setSelected(true);
				footerLogo.setSelected(true);
				addLogoActionListeners();
			}
		}
	}
	
	/**
	 * Shows (true) option to print ID or hides (false).
	 */
    public void setHeaderIdOptionVisible(boolean v) {
    	headerId.setVisible(v);
    }

	public void setFooterLabelVisible(boolean b) {
		// Visibility also decides what deinitialize stores for the footer label, so set it before
		// deinitialize runs.
		footerLabel.setVisible(b);
	}
	
	/**
	 * Hides or shows the body heading together with its only option, so no empty heading is left
	 * behind. A hidden QR box is still written by deinitialize.
	 */
	public void setPaymentQrCodeOptionVisible(boolean b) {
		bodyLabel.setVisible(b);
		paymentQrCode.setVisible(b);
	}
	
    /**
     * Creates every component and places it on a GridBagLayout. Placement comes from gridx and
     * gridy, not from the order of add calls. Row 0 holds the buttons, rows 1 to 7 appearance, 8
     * to 11 header, 12 to 13 body, 14 to 17 footer, and row 18 an empty filler.
     */
    private void initComponents() {
        appearance=new javax.swing.JLabel();
        appearanceSpace=new javax.swing.JCheckBox();
        appearanceBorder=new javax.swing.JCheckBox();
        appearanceBold=new javax.swing.JCheckBox();
        appearanceItalic=new javax.swing.JCheckBox();
        rowColoring=new javax.swing.JCheckBox();
        rowDivider=new javax.swing.JCheckBox();
        emptyLabel3=new javax.swing.JLabel();
        headerLabel=new javax.swing.JLabel();
        headerId=new javax.swing.JCheckBox();
        footerTitle=new javax.swing.JLabel();
        headerLogo=new javax.swing.JCheckBox();
        footerLogo=new javax.swing.JCheckBox();
        footerTime=new javax.swing.JCheckBox();
        pageSettings=new javax.swing.JButton();
        logo=new javax.swing.JButton();
        headerBarcode=new javax.swing.JCheckBox();
        footerLabel=new javax.swing.JCheckBox();
        paymentQrCode=new javax.swing.JCheckBox();
        bodyLabel=new javax.swing.JLabel();
        format=new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        // Each getString call throws MissingResourceException when the bundle lacks the key, which
        // would abort construction of the whole panel.
        appearance.setText(bundle.getString("PRINTOUT_APPEARANCE"));
        java.awt.GridBagConstraints gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=1;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        add(appearance,gridBagConstraints1);

        appearanceSpace.setText(bundle.getString("PRINTOUT_BLOCK_SPACE"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=2;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx=0.5;
        // The 20-pixel left inset indents each option under its section heading; the headings
        // themselves get no inset.
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(appearanceSpace,gridBagConstraints1);

        appearanceBorder.setText(bundle.getString("PRINTOUT_BLOCK_BORDER"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=3;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx=0.5;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(appearanceBorder,gridBagConstraints1);

        appearanceBold.setText(bundle.getString("PRINTOUT_BOLD_TITLE"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=4;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx=0.5;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(appearanceBold,gridBagConstraints1);

        appearanceItalic.setText(bundle.getString("PRINTOUT_ITALIC_TITLE"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=5;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx=0.5;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(appearanceItalic,gridBagConstraints1);

        rowColoring.setText(bundle.getString("ROW_DIFFERENT_COLORING"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=6;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx=0.5;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(rowColoring,gridBagConstraints1);
        
        rowDivider.setText(bundle.getString("ROW_DIVIDER"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=7;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx=0.5;
        // The extra 10-pixel bottom inset on the last appearance option separates that group from
        // the header section below.
        gridBagConstraints1.insets=new java.awt.Insets(0,20,10,0);
        add(rowDivider, gridBagConstraints1);

        // No other component carries a vertical weight, so this empty label in row 18 takes all
        // spare height and keeps the options at the top.
        java.awt.GridBagConstraints gridBagConstraints2=new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx=0;
        gridBagConstraints2.gridy=18;
        gridBagConstraints2.gridwidth=3;
        gridBagConstraints2.fill=java.awt.GridBagConstraints.BOTH;
        gridBagConstraints2.weightx=0.5;
        gridBagConstraints2.weighty=0.5;
        add(emptyLabel3,gridBagConstraints2);

        headerLabel.setText(bundle.getString("PRINTOUT_HEADER"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=8;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        add(headerLabel,gridBagConstraints1);

        headerId.setText(bundle.getString("PRINTOUT_HEADER_ID"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=9;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(headerId,gridBagConstraints1);

        footerTitle.setText(bundle.getString("PRINTOUT_FOOTER"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=14;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        add(footerTitle,gridBagConstraints1);

        headerLogo.setText(bundle.getString("PRINTOUT_HEADER_LOGO"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=10;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(headerLogo,gridBagConstraints1);

        footerLogo.setText(bundle.getString("PRINTOUT_FOOTER_LOGO"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=16;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(footerLogo,gridBagConstraints1);

        footerTime.setText(bundle.getString("PRINTOUT_FOOTER_TIME"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=15;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(footerTime,gridBagConstraints1);

        // All three button icons are requested at size 16. The logo button's icon comes from
        // Logo.getIcon rather than from the Tango set.
        pageSettings.setIcon(TangoIcon.get("actions/document-properties",16));
        pageSettings.setText(bundle.getString("PRINTOUT_PAGE_SETTINGS"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        // The three buttons sit side by side in columns 0, 1 and 2 of row 0, while every other row
        // spans all three columns.
        gridBagConstraints1.gridy=0;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,0,5,0);
        add(pageSettings,gridBagConstraints1);

        logo.setIcon(Logo.getIcon(16));
        logo.setText(bundle.getString("PRINTOUT_LOGO"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=1;
        gridBagConstraints1.gridy=0;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,0,5,0);
        add(logo,gridBagConstraints1);

        headerBarcode.setText(bundle.getString("PRONTOUT_BARCODE"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=11;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(headerBarcode,gridBagConstraints1);

        footerLabel.setText(bundle.getString("PRINTOUT_FOOTER_LABEL"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=17;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(footerLabel,gridBagConstraints1);

        paymentQrCode.setText(bundle.getString("FAST_PAYMENT_QR_CODE"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=13;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.insets=new java.awt.Insets(0,20,0,0);
        add(paymentQrCode,gridBagConstraints1);

        bodyLabel.setText(bundle.getString("BODY"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=0;
        gridBagConstraints1.gridy=12;
        gridBagConstraints1.gridwidth=3;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.WEST;
        add(bodyLabel,gridBagConstraints1);
        
        format.setIcon(TangoIcon.get("apps/preferences-desktop-font",16));
        format.setText(bundle.getString("FORMAT"));
        gridBagConstraints1=new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx=2;
        gridBagConstraints1.gridy=0;
        gridBagConstraints1.anchor=java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints1.weightx=0.5;
        gridBagConstraints1.insets=new java.awt.Insets(0,0,5,0);
        add(format,gridBagConstraints1);
        
    }
}
