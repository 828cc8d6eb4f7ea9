/*
 * A settings panel that chooses in which worksheet states customers are emailed, whether a PDF
 * printout is attached, and the HTML body of the message. The constructor builds a single-column
 * grid and limits the email editor to worksheet template objects. initialize reads each option
 * from the shared database settings, with false or the bundle's default text when a setting is
 * missing. deinitialize writes every option back under the same keys and then shuts the editor
 * down, so it expects initialize to have run first.
 */
package net.norvoto.worksheet.worksheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.surface.user.EmailHTMLEditor;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

public class WorksheetExternalEmailSettingsDialog extends DialogPanel implements Initializer
{

	/** Bundle. */
	private static final ResourceBundle bundle = WorksheetBundle.getResource();
	
	// GUI

	private JCheckBox attachPrintout;

	private EmailHTMLEditor content;

	private JLabel contentLabel;

	private JCheckBox emailCustomerByClosed;

	private JCheckBox emailCustomerByCompleted;

	private JCheckBox emailCustomerByOpened;

	private JCheckBox emailCustomerByPending;

	private JLabel emailTitle1;

	private JLabel tip;
	
	// CONSTRUCTORS
	
	public WorksheetExternalEmailSettingsDialog()
	{
		initComponents();
		// The editor is locked to the Worksheet class with its template objects preselected.
		// Hiding the module selector stops the user from switching to another module's objects.
		content.setExcusiveObjectClass(Worksheet.class);
		content.setSelectedObject(EmailTemplateObjects.getTemplateObjects().getForObjectClass(Worksheet.class));
		content.setModuleSelectorVisible(false);
	}
	
	// ACCESSORS
	
	public void initialize()
	{
		// The editor is initialized before setText fills it.
		content.initialize();
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		emailCustomerByPending.setSelected(settings.get("worksheet.email.customer.state.pending", false));
		emailCustomerByOpened.setSelected(settings.get("worksheet.email.customer.state.opened", false));
		emailCustomerByCompleted.setSelected(settings.get("worksheet.email.customer.state.completed", false));
		emailCustomerByClosed.setSelected(settings.get("worksheet.email.customer.state.closed", false));
		attachPrintout.setSelected(settings.get("worksheet.email.customer.printout.pdf", false));
		// Until content has been saved, the editor shows the bundle's default customer email.
		content.setText(settings.get("worksheet.email.customer.content", bundle.getString("WORKSHEET_EMAIL_CUSTOMER_DEFAULT_CONTENT")));
	}
	
	public void deinitialize()
	{
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		settings.set("worksheet.email.customer.state.pending", emailCustomerByPending.isSelected());
		settings.set("worksheet.email.customer.state.opened", emailCustomerByOpened.isSelected());
		settings.set("worksheet.email.customer.state.completed", emailCustomerByCompleted.isSelected());
		settings.set("worksheet.email.customer.state.closed", emailCustomerByClosed.isSelected());
		settings.set("worksheet.email.customer.printout.pdf", attachPrintout.isSelected());
		// The text is read out before content.deinitialize runs on the next line.
		settings.set("worksheet.email.customer.content", content.getText());
		content.deinitialize();
	}
	
	public String getTitle()
	{
		return bundle.getString("WORKSHEET_EXTERNAL_EMAIL_NOTIFICATIONS_TO_CUSTOMER");
	}
	
	public Icon getLogo()
	{
		return Worksheet.getIcon(32);
	}
	
	// INTERNAL
	
	private void initComponents()
	{
		// Components are created in a different order from the one they appear in. Their position
		// comes from gridy: rows 0 to 8 hold the title, the pending, opened, completed and closed
		// boxes, the attachment box, the label, the editor and the tip.
		emailCustomerByPending = new JCheckBox();
		emailTitle1 = new JLabel();
		emailCustomerByClosed = new JCheckBox();
		tip = new JLabel();
		emailCustomerByCompleted = new JCheckBox();
		emailCustomerByOpened = new JCheckBox();
		contentLabel = new JLabel();
		content = new EmailHTMLEditor();
		attachPrintout = new JCheckBox();

		//======== this ========
		setMinimumSize(new Dimension(800, 610));
		// The width can shrink from 1024 to 800, while both the minimum and preferred height are
		// 610.
		setPreferredSize(new Dimension(1024, 610));
		setLayout(new GridBagLayout());

		//---- emailCustomerByPending ----
		emailCustomerByPending.setText(bundle.getString("WORKSHEET_BY_PENDING_STATE"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		add(emailCustomerByPending, gridBagConstraints);

		//---- emailTitle1 ----
		emailTitle1.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
		emailTitle1.setText(bundle.getString("WORKSHEET_EXTERNAL_EMAIL_NOTIFICATIONS_TO_CUSTOMER"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(10, 0, 10, 0);
		add(emailTitle1, gridBagConstraints);

		//---- emailCustomerByClosed ----
		emailCustomerByClosed.setText(bundle.getString("WORKSHEET_BY_CLOSED_STATE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		// The 11-pixel bottom inset on the closed box separates the state boxes from the
		// attachment option.
		gridBagConstraints.insets = new Insets(0, 0, 11, 0);
		add(emailCustomerByClosed, gridBagConstraints);

		//---- tip ----
		tip.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		tip.setForeground(Color.gray);
		tip.setText(bundle.getString("WORKSHEET_EXTERNAL_EMAIL_NOTIFICATION_NOTES"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		// Only this last row has a vertical weight, so it takes all extra height. The anchor keeps
		// the tip at the top of that row, right under the editor.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		add(tip, gridBagConstraints);

		//---- emailCustomerByCompleted ----
		emailCustomerByCompleted.setText(bundle.getString("WORKSHEET_BY_COMPLETED_STATE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		add(emailCustomerByCompleted, gridBagConstraints);

		//---- emailCustomerByOpened ----
		emailCustomerByOpened.setText(bundle.getString("WORKSHEET_BY_OPENED_STATE"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		add(emailCustomerByOpened, gridBagConstraints);

		//---- contentLabel ----
		contentLabel.setText(bundle.getString("WORKSHEET_EXTERNAL_EMAIL_CONTENT_LABEL") + ":");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		// LINE_START centers the label vertically in its row, unlike the FIRST_LINE_START used for
		// the other rows.
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(contentLabel, gridBagConstraints);

		//======== content ========
		content.setMinimumSize(new Dimension(0, 200));
		content.setOpaque(false);
		content.setPreferredSize(new Dimension(0, 200));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(0, 0, 5, 0);
		add(content, gridBagConstraints);

		//---- attachPrintout ----
		attachPrintout.setText(bundle.getString("ATTACH_PRINTOUT_TO_CUSTOMER_NOTIFICATION_EMAIL"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
		gridBagConstraints.weightx = 0.5;
		// The bottom inset separates the attachment option from the content label below it.
		gridBagConstraints.insets = new Insets(0, 0, 11, 0);
		add(attachPrintout, gridBagConstraints);
	}

}
