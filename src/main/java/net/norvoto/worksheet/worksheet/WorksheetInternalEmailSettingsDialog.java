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
import javax.swing.JTextField;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

/**
 * Settings panel for the internal status e-mails (WorksheetUserEntityHandler.sendStatusEmail):
 * on which events a mail goes out and to which addresses (comma separated).
 */
public class WorksheetInternalEmailSettingsDialog extends DialogPanel implements Initializer
{
	private static final ResourceBundle bundle = WorksheetBundle.getResource();

	/** Event setting keys, in the order of the boxes. */
	private static final String[] STATE_KEYS = {"new", "deleted", "reported", "pending", "opened", "completed", "closed", "cancelled"};

	private static final String[] STATE_LABELS = {"WORKSHEET_BY_CREATION", "WORKSHEET_BY_DELETION", "WORKSHEET_BY_REPORTED_STATE",
		"WORKSHEET_BY_PENDING_STATE", "WORKSHEET_BY_OPENED_STATE", "WORKSHEET_BY_COMPLETED_STATE", "WORKSHEET_BY_CLOSED_STATE",
		"WORKSHEET_BY_CANCELLED_STATE"};

	private final JCheckBox[] states = new JCheckBox[STATE_KEYS.length];

	private final JTextField to = new JTextField();

	private final JTextField cc = new JTextField();

	private final JTextField bc = new JTextField();

	private final JLabel message = new JLabel();

	public WorksheetInternalEmailSettingsDialog()
	{
		initComponents();
	}

	public void initialize()
	{
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		for (int i = 0; i < STATE_KEYS.length; i++)
		{
			states[i].setSelected(settings.get("worksheet.email.state." + STATE_KEYS[i], false));
		}
		to.setText(settings.get("worksheet.email.addresses.to", ""));
		cc.setText(settings.get("worksheet.email.addresses.cc", ""));
		bc.setText(settings.get("worksheet.email.addresses.bc", ""));
		message.setText(" ");
	}

	public void deinitialize()
	{
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		for (int i = 0; i < STATE_KEYS.length; i++)
		{
			settings.set("worksheet.email.state." + STATE_KEYS[i], states[i].isSelected());
		}
		settings.set("worksheet.email.addresses.to", to.getText().trim());
		settings.set("worksheet.email.addresses.cc", cc.getText().trim());
		settings.set("worksheet.email.addresses.bc", bc.getText().trim());
	}

	/**
	 * On OK every address of the three fields must be valid; the first bad one is named and the
	 * panel stays open.
	 */
	@Override
	public boolean action(boolean okPressed)
	{
		if (okPressed)
		{
			for (JTextField f : new JTextField[]{to, cc, bc})
			{
				for (String address : f.getText().split(","))
				{
					String a = address.trim();
					if (!a.isEmpty() && !EmailAddress.isValid(a))
					{
						message.setText(bundle.getString("WORKSHEET_INVALID_EMAIL_ADDRESS") + ": " + a);
						f.requestFocusInWindow();
						return false;
					}
				}
			}
		}
		return true;
	}

	public String getTitle()
	{
		return bundle.getString("WORKSHEET_INTERNAL_EMAIL_NOTIFICATIONS_GLOBAL");
	}

	public Icon getLogo()
	{
		return Worksheet.getIcon(32);
	}

	private void initComponents()
	{
		setMinimumSize(new Dimension(800, 500));
		setPreferredSize(new Dimension(1024, 500));
		setLayout(new GridBagLayout());

		int row = 0;
		JLabel title = new JLabel(bundle.getString("WORKSHEET_INTERNAL_EMAIL_NOTIFICATIONS"));
		title.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row++;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(10, 0, 10, 0);
		add(title, c);

		for (int i = 0; i < STATE_KEYS.length; i++)
		{
			states[i] = new JCheckBox(bundle.getString(STATE_LABELS[i]));
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = row++;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.FIRST_LINE_START;
			add(states[i], c);
		}

		String[] labels = {"WORKSHEET_EMAIL_TO", "WORKSHEET_EMAIL_CC", "WORKSHEET_EMAIL_BCC"};
		JTextField[] fields = {to, cc, bc};
		for (int i = 0; i < fields.length; i++)
		{
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = row;
			c.anchor = GridBagConstraints.LINE_END;
			c.insets = new Insets(i == 0 ? 15 : 0, 0, 5, 5);
			add(new JLabel(bundle.getString(labels[i]) + ":"), c);

			c = new GridBagConstraints();
			c.gridx = 1;
			c.gridy = row++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.5;
			c.insets = new Insets(i == 0 ? 15 : 0, 0, 5, 0);
			add(fields[i], c);
		}

		message.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
		message.setForeground(Color.red);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weighty = 0.5;
		c.insets = new Insets(5, 0, 0, 0);
		add(message, c);
	}
}
