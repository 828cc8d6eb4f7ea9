/*
 * A Swing settings panel of checkboxes choosing which customer details a PDF printout shows.
 * initialize loads the CUSTOMER data table to list its columns, builds one box per named column
 * between the fixed VAT and customer-id boxes, and reads their states from the database settings
 * under the key prefix. deinitialize writes them back. setKey must be called first.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

public class PDFCustomerSettingsPanel extends JPanel implements Initializer
{
	private static final ResourceBundle bundle = PrintoutBundle.getResource();

	private String key;
	private final HashMap<JCheckBox,String> customerDataMap =
			new HashMap<JCheckBox,String>();

	public PDFCustomerSettingsPanel()
	{
		initComponents();
	}

	private void initComponents()
	{
		scroll = new javax.swing.JScrollPane();
		panel = new javax.swing.JPanel();
		vatNumber = new javax.swing.JCheckBox();
		customerId = new javax.swing.JCheckBox();

		setLayout(new java.awt.BorderLayout());

		scroll.setBorder(null);

		panel.setBorder(null);
		panel.setOpaque(false);
		panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));

		vatNumber.setText(bundle.getString("PRINTOUT_VAT_NUMBER"));
		panel.add(vatNumber);

		customerId.setText(bundle.getString("PRINTOUT_CUSTOMER_ID"));
		panel.add(customerId);

		scroll.setViewportView(panel);

		add(scroll,java.awt.BorderLayout.CENTER);
	}

	public void initialize()
	{
		// Loaded without a record id; only the column names are used to build the boxes.
		DataTable table = new DataTable("CUSTOMER");
		table.load();

		// customer data area
		panel.removeAll();
		customerDataMap.clear();

		// The VAT box comes first, the column boxes next, and the customer-id box last.
		panel.add(vatNumber);
		for (DataColumn row : table.getColumns())
		{
			// The suffix ".customer.data.<column>" is the same key
			// PDFDataProtectionStatement.customerBlock checks before printing that column.
			final String k = ".customer.data." + row.getColumnName();
			if (row.getColumnName() != null && row.getColumnName().length() > 0)
			{
				JCheckBox box;
				panel.add(box = new JCheckBox(row.getColumnName()));
				customerDataMap.put(box,k);
			}
		}
		panel.add(customerId);

		SimpleSettingsInterface p = Database.getInstance().getSettings();

		// at initialization, we read the saved settings into the corresponding components

		customerId.setSelected(p.get(key + ".customer.id",false));
		if (vatNumber.isEnabled())
			vatNumber.setSelected(p.get(key + ".customer.vatNumber",true));

		// Column boxes default to unselected, unlike the company data boxes, and the printout uses
		// the same false default.
		for (Map.Entry<JCheckBox,String> e : customerDataMap.entrySet())
			e.getKey().setSelected(p.get(key + e.getValue(),false));
	}

	public void deinitialize()
	{
		// at deinitialization, we write back all component states to the settings

		SimpleSettingsInterface p = Database.getInstance().getSettings();

		p.set(key + ".customer.id",customerId.isSelected());
		// The VAT state is saved even when forced, so the forced value is stored.
		p.set(key + ".customer.vatNumber",vatNumber.isSelected());

		for (Map.Entry<JCheckBox,String> e : customerDataMap.entrySet())
			p.set(key + e.getValue(),e.getKey().isSelected());
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * Pins the VAT box and disables it, so initialize keeps the forced value.
	 */
	public void forceVatNumber(boolean force)
	{
		vatNumber.setSelected(force);
		vatNumber.setEnabled(false);
	}

	private javax.swing.JCheckBox customerId;
	private javax.swing.JPanel panel;
	private javax.swing.JScrollPane scroll;
	private javax.swing.JCheckBox vatNumber;
}
