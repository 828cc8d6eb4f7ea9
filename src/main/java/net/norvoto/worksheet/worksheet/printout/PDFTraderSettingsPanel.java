/*
 * Lays out the handover options of a printout and keeps them in the database settings: check boxes
 * for the date, both signatures, the stamp place and the customer name and number, a spinner for
 * blank lines and a notes editor for free text. setKey sets the prefix of every setting and of the
 * editor, and setDefaultText sets the text used when none is stored; both should come before
 * initialize, which loads the values. deinitialize stores them again and then releases the editor.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFTraderSettingsPanel extends JPanel implements Initializer
{
	private static final ResourceBundle bundle = WorksheetBundle.getResource();
	
	private String key;
	
	/**
	 * Read only in initialize, as the fallback when no text is stored; if setDefaultText was never
	 * called it is null and passed on as null.
	 */
	private String defaultText;
	
	private JCheckBox handoverBusinessSign;
	private JCheckBox handoverCustomerNameAndNumber;
	private JCheckBox handoverCustomerSign;
	private JCheckBox handoverDate;
	private JSpinner handoverEmptyRows;
	private JLabel handoverEmptyRowsLabel;
	private JCheckBox handoverStampPlace;
	private NotesEditor handoverText;
	private JLabel handoverTextLabel;
	
	public PDFTraderSettingsPanel()
	{
		initComponents();
	}
	
	private void initComponents()
	{
		// Grid rows: check boxes spanning both columns in rows 1 to 4, the blank line label and
		// spinner side by side in row 5, the text label in row 6 and the editor in row 7.
		GridBagConstraints gridBagConstraints;

		handoverText = new NotesEditor();
		handoverDate = new JCheckBox();
		handoverBusinessSign = new JCheckBox();
		handoverCustomerSign = new JCheckBox();
		handoverStampPlace = new JCheckBox();
		handoverCustomerNameAndNumber = new JCheckBox();
		handoverEmptyRowsLabel = new JLabel();
		handoverEmptyRows = new JSpinner();
		handoverTextLabel = new JLabel();

		setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		// Only the editor has a vertical weight, so it takes all extra height when the panel
		// grows.
		gridBagConstraints.weighty = 0.5;
		add(handoverText, gridBagConstraints);

		handoverDate.setText(bundle.getString("WORKSHEET_DATE"));
		// No grid position is set, so this box is placed by the RELATIVE defaults of
		// GridBagConstraints.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(handoverDate, gridBagConstraints);

		handoverBusinessSign.setText(bundle.getString("WORKSHEET_CONTRACTOR_SIGN"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(handoverBusinessSign, gridBagConstraints);

		handoverCustomerSign.setText(bundle.getString("WORKSHEET_CUSTOMER_SIGN"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(handoverCustomerSign, gridBagConstraints);

		handoverStampPlace.setText(bundle.getString("WORKSHEET_STAMP_PLACE_LONG"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(handoverStampPlace, gridBagConstraints);

		handoverCustomerNameAndNumber.setText(bundle.getString("WORKSHEET_NAME_AND_PIN"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(handoverCustomerNameAndNumber, gridBagConstraints);

		handoverEmptyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The 5 pixel right inset keeps the label apart from the spinner in the next column.
		gridBagConstraints.insets = new Insets(0, 0, 0, 5);
		add(handoverEmptyRowsLabel, gridBagConstraints);

		// Starts at 0, minimum 0, no maximum, step 1; the values are Integer, which the cast in
		// deinitialize relies on.
		handoverEmptyRows.setModel(new SpinnerNumberModel(0, 0, null, 1));
		// Setting the minimum as well as the preferred size keeps the spinner at 50 by 28 when the
		// panel is too narrow for its preferred layout.
		handoverEmptyRows.setMinimumSize(new Dimension(50, 28));
		handoverEmptyRows.setPreferredSize(new Dimension(50, 28));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.5;
		add(handoverEmptyRows, gridBagConstraints);

		handoverTextLabel.setText(bundle.getString("WORKSHEET_TEXT"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(handoverTextLabel, gridBagConstraints);
		
	}
	
	public void initialize()
	{
		// The editor runs its own initialize before the stored text is put into it below.
		handoverText.initialize();
		
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		// Defaults when nothing is stored: date, both signatures and stamp place on, customer name
		// and number off.
		handoverDate.setSelected(settings.get(key + ".trader.date", true));
		handoverCustomerSign.setSelected(settings.get(key + ".trader.customerSign", true));
		handoverBusinessSign.setSelected(settings.get(key + ".trader.companySign", true));
		handoverStampPlace.setSelected(settings.get(key + ".trader.stampPlace", true));
		handoverCustomerNameAndNumber.setSelected(settings.get(key + ".trader.customerNameAndNumber", false));
		handoverText.setText(settings.get(key + ".trader.text",defaultText));
		// The default of 0 matches the spinner minimum.
		handoverEmptyRows.setValue(settings.get(key + ".trader.emptyRows",0));
		
	}
	
	public void deinitialize()
	{
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		settings.set(key + ".trader.date",handoverDate.isSelected());
		settings.set(key + ".trader.customerSign",handoverCustomerSign.isSelected());
		settings.set(key + ".trader.companySign",handoverBusinessSign.isSelected());
		settings.set(key + ".trader.stampPlace",handoverStampPlace.isSelected());
		settings.set(key + ".trader.customerNameAndNumber",handoverCustomerNameAndNumber.isSelected());
		settings.set(key + ".trader.text",handoverText.getText());
		// The cast holds because the number model only holds Integer values.
		settings.set(key + ".trader.emptyRows",((Integer)handoverEmptyRows.getValue()).intValue());
		
		// The editor is released only after its text has been stored.
		handoverText.deinitialize();
	}

	public void setKey(String key)
	{
		this.key = key;
		// The editor gets its own key below the text setting; with key "pdf" it is
		// "pdf.trader.text.editor".
		handoverText.setKey(key + ".trader.text.editor");
	}

	public void setDefaultText(String defaultText)
	{
		// Changing it after initialize has no effect until initialize runs again.
		this.defaultText = defaultText;
	}
	
	
}
