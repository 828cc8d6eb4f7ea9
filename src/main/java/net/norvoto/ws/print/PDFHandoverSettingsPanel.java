/*
 * Swing panel that edits the handover options of a PDF printout: date, signatures, sign picture,
 * stamp place, customer name and number, blank rows and a free text. Call setKey and
 * setDefaultText first. initialize then loads every control from the database settings under that
 * key, and deinitialize writes them back and closes down the text editor. The sign-picture
 * checkbox and the set-sign button both check PrintUtilities.isSignImageEnabled, refuse when it is
 * off, and show the activation message instead.
 */
package net.norvoto.ws.print;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.image.logo.LogoSettingsDialog;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFHandoverSettingsPanel extends JPanel implements Initializer {

    private final static ResourceBundle bundle = PrintBundle.getResource();
    /**
     * Prefix for every setting this panel reads and writes. If it is left null, string
     * concatenation yields keys such as "null.date".
     */
    private String key;
    /**
     * Fallback that initialize passes to settings.get for the ".text" setting.
     */
    private String defaultText;

    
    /**
     * Creates new form PDFHandoverSettingsPanel
     */
    public PDFHandoverSettingsPanel() {
        initComponents();
    }

    @Override
    public void initialize() {
        // The notes editor is initialized before its text is set below, and deinitialize shuts it
        // down only after its text has been saved.
        handoverText.initialize();
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        
        handoverDate.setSelected(settings.get(key + ".date", true));
        handoverCustomerSign.setSelected(settings.get(key + ".customerSign", true));
        handoverBusinessSign.setSelected(settings.get(key + ".companySign", true));
        // Loads as checked only when the sign-image feature is enabled and the stored flag, which
        // defaults to true, is set. With the feature off, the box always starts unchecked.
        businessSignPicture.setSelected(PrintUtilities.isSignImageEnabled() && 
        		settings.get(key + ".companySignPicture", true));
        handoverStampPlace.setSelected(settings.get(key + ".stampPlace", true));
        // Unlike the other checkboxes, this one defaults to unchecked when no setting exists.
        handoverCustomerNameAndNumber.setSelected(settings.get(key + ".customerNameAndNumber", false));
        handoverText.setText(settings.get(key + ".text", defaultText));
        // The spinner model allows any integer from 0 upward, so a stored value is shown as it is.
        handoverEmptyRows.setValue(settings.get(key + ".emptyRows", 0));
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        
        // Each value goes back under the same suffix it was read from in initialize, so a suffix
        // change must be made in both methods.
        settings.set(key + ".date", handoverDate.isSelected());
        settings.set(key + ".customerSign", handoverCustomerSign.isSelected());
        settings.set(key + ".companySign", handoverBusinessSign.isSelected());
        settings.set(key + ".companySignPicture", businessSignPicture.isSelected());
        settings.set(key + ".stampPlace", handoverStampPlace.isSelected());
        settings.set(key + ".customerNameAndNumber", handoverCustomerNameAndNumber.isSelected());
        settings.set(key + ".text", handoverText.getText());
        // The cast holds because the spinner model is built from Integer values.
        settings.set(key + ".emptyRows", ((Integer)handoverEmptyRows.getValue()).intValue());

        handoverText.deinitialize();
    }
    
    /**
     * Also gives the notes editor its own key, the panel key plus ".text.editor"; for key "k" that
     * is "k.text.editor". Call this before initialize.
     */
    public void setKey(String key) {
        this.key = key;
        handoverText.setKey(key + ".text.editor");
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    /**
     * Builds the controls and lays them out in a three-column GridBagLayout. The rows are the date
     * checkbox, business sign (1), sign picture with its button (2), customer sign (3), stamp
     * place (4), name and number (5), blank-rows label and spinner (6), text label (7) and the
     * text editor (8).
     */
    private void initComponents() {
	java.awt.GridBagConstraints gridBagConstraints;

	handoverText = new net.norvoto.ws.swings.NotesEditor();
	handoverDate = new javax.swing.JCheckBox();
	handoverBusinessSign = new javax.swing.JCheckBox();
	handoverCustomerSign = new javax.swing.JCheckBox();
	handoverStampPlace = new javax.swing.JCheckBox();
	handoverCustomerNameAndNumber = new javax.swing.JCheckBox();
	handoverEmptyRowsLabel = new javax.swing.JLabel();
	handoverEmptyRows = new javax.swing.JSpinner();
	handoverTextLabel = new javax.swing.JLabel();
	businessSignPicture = new javax.swing.JCheckBox();
	setSign = new javax.swing.JButton();
	
	this.setLayout(new java.awt.GridBagLayout());
	
	// The text editor spans all three columns and fills both directions, and its weighty makes it
	// the only part that grows vertically.
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 8;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 0.5;
	gridBagConstraints.weighty = 0.5;
	add(handoverText, gridBagConstraints);
	
	handoverDate.setText(bundle.getString("DATE"));
	// No gridx or gridy is set here, so GridBagLayout places this checkbox relatively rather than
	// in an explicit cell.
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.weightx = 0.5;
	add(handoverDate, gridBagConstraints);
	
	handoverBusinessSign.setText(bundle.getString("CONTRACTOR_SIGN"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	add(handoverBusinessSign, gridBagConstraints);
	
	handoverCustomerSign.setText(bundle.getString("CUSTOMER_SIGN"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	add(handoverCustomerSign, gridBagConstraints);
	
	handoverStampPlace.setText(bundle.getString("STAMP_PLACE_LONG"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 4;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	add(handoverStampPlace, gridBagConstraints);
	
	handoverCustomerNameAndNumber.setText(bundle.getString("NAME_AND_PIN"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 5;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	add(handoverCustomerNameAndNumber, gridBagConstraints);
	
	handoverEmptyRowsLabel.setText(bundle.getString("LINE_SPACE") + ":");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 6;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
	add(handoverEmptyRowsLabel, gridBagConstraints);
	
	// Starts at 0, has a minimum of 0, no maximum and a step of 1.
	handoverEmptyRows.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
	handoverEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
	handoverEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 6;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	add(handoverEmptyRows, gridBagConstraints);
	
	handoverTextLabel.setText(bundle.getString("TEXT"));
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 7;
	gridBagConstraints.gridwidth = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
	add(handoverTextLabel, gridBagConstraints);
	
	businessSignPicture.setText(bundle.getString("SIGN_PICTURE"));
	businessSignPicture.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		businessSignPictureActionPerformed(evt);
	    }
	    });
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets =  new java.awt.Insets(0, 0, 0, 10);
	add(businessSignPicture, gridBagConstraints);
	
	// This local bundle shadows the static field for the rest of the method, so the button label
	// comes from the bundle loaded by this path.
	ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/print/Bundle"); // NOI18N
	setSign.setText(bundle.getString("SET_SIGN_IMAGE")); // NOI18N
	setSign.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		setSignActionPerformed(evt);
	    }
	    });
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 2;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.weightx = 0.5;
	add(setSign, gridBagConstraints);
    }

    /**
     * Opens the logo settings dialog for the sign image inside a SuperDialog. The dialog is
     * initialized before it is shown and deinitialized after showDialog returns. With the
     * sign-image feature off, only the activation message is shown.
     */
    private void setSignActionPerformed(java.awt.event.ActionEvent evt) {                                        
	if(!PrintUtilities.isSignImageEnabled()) {
	    PrintUtilities.showSignImageActivationMessage();
	    return;
	}
	
	LogoSettingsDialog logoDialog = new LogoSettingsDialog();
	logoDialog.initialize();

	SuperDialog superDialog = new SuperDialog(logoDialog);
	superDialog.showDialog();
	logoDialog.deinitialize();
    }                                       

    /**
     * Checking the box while the sign-image feature is off queues a reset to unchecked on the
     * event thread and shows the activation message. Unchecking is always allowed.
     */
    private void businessSignPictureActionPerformed(java.awt.event.ActionEvent evt) {                                                    
	if(businessSignPicture.isSelected() && !PrintUtilities.isSignImageEnabled()) {
	    SwingUtilities.invokeLater(() -> {
		businessSignPicture.setSelected(false);
	    });
	    PrintUtilities.showSignImageActivationMessage();
	    return;
	}
    }                                                   


    // Variables declaration - do not modify                     
    private javax.swing.JCheckBox businessSignPicture;
    private javax.swing.JCheckBox handoverBusinessSign;
    private javax.swing.JCheckBox handoverCustomerNameAndNumber;
    private javax.swing.JCheckBox handoverCustomerSign;
    private javax.swing.JCheckBox handoverDate;
    private javax.swing.JSpinner handoverEmptyRows;
    private javax.swing.JLabel handoverEmptyRowsLabel;
    private javax.swing.JCheckBox handoverStampPlace;
    /**
     * Notes editor with its own key and initialize/deinitialize lifecycle, driven by this panel's
     * setKey, initialize and deinitialize.
     */
    private net.norvoto.ws.swings.NotesEditor handoverText;
    private javax.swing.JLabel handoverTextLabel;
    private javax.swing.JButton setSign;
    // End of variables declaration                   
}
