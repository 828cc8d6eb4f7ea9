/*
 * A Swing settings panel of checkboxes choosing which company details a PDF printout shows.
 * initialize loads the company, rebuilds the list with fixed boxes plus one box per named company
 * data row, and reads each box's state from the database settings. deinitialize writes every box
 * state back under the same keys. setKey must run before either call, because every key starts
 * with that prefix. The force methods pin a box's value and disable it so initialize leaves it
 * alone.
 */
package net.norvoto.ws.customer.surface.user.print;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.ws.company.Company;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.texttable.TextRow;

public class PDFCompanySettingsPanel extends JPanel implements Initializer
{
	private static final ResourceBundle bundle = PrintoutBundle.getResource();

	/**
	 * Settings key prefix. If it is never set, string concatenation makes every key begin with the
	 * text "null".
	 */
	private String key;
	private final Company company = new Company();
	/**
	 * Maps each dynamically added data checkbox to its key suffix, for example a row named Bank
	 * gives ".company.data.Bank". PDFDataProtectionStatement reads that same suffix.
	 */
	private final HashMap<JCheckBox,String> companyDataMap =
			new HashMap<JCheckBox,String>();

	public PDFCompanySettingsPanel()
	{
		initComponents();
	}

	@Override
	public void initialize()
	{
		// Reloading the company makes the dynamic boxes match the current company data rows on
		// each initialize.
		company.load();

		// company data area
		panel.removeAll();
		// The panel is rebuilt on every call. Clearing the map stops boxes from an earlier call
		// from being read or saved again.
		companyDataMap.clear();

		// The order is the four fixed boxes, then one box per data row, then worker, so worker
		// always stays last.
		panel.add(vatNumber);
		panel.add(euVatNumber);
		panel.add(smallTaxpayer);
		panel.add(selfEmployed);
		for (TextRow row : company.getData().getRows())
		{
			final String k = ".company.data." + row.getName();
			// Rows with a null or empty name get no box. Two rows with the same name map to the
			// same settings key.
			if (row.getName() != null && row.getName().length() > 0)
			{
				JCheckBox box;
				panel.add(box = new JCheckBox(row.getName()));
				companyDataMap.put(box,k);
			}
		}
		panel.add(worker);

		SimpleSettingsInterface p = Database.getInstance().getSettings();

		// at initialization, we read the saved settings into the corresponding components
		if (vatNumber.isEnabled())
			vatNumber.setSelected(p.get(key + ".company.taxNumber",true));
		// Disabled boxes were pinned by a force method, so their forced value is kept rather than
		// overwritten from settings. The defaults are true for the VAT, EU VAT and small taxpayer
		// boxes and false for self-employed and worker.
		if (euVatNumber.isEnabled())
			euVatNumber.setSelected(p.get(key + ".company.euVatNumber",true));
		if (smallTaxpayer.isEnabled())
			smallTaxpayer.setSelected(p.get(key + ".company.smallTaxpayer",true));
		if (selfEmployed.isEnabled())
			selfEmployed.setSelected(p.get(key + ".company.selfEmployed",false));

		worker.setSelected(p.get(key + ".company.worker",false));

		// Company data boxes default to selected, which matches the true default the printout uses
		// when it reads these keys.
		for (Map.Entry<JCheckBox,String> e : companyDataMap.entrySet())
			e.getKey().setSelected(p.get(key + e.getValue(),true));
	}

	@Override
	public void deinitialize()
	{
		// at deinitialization, we write back all component states to the settings

		SimpleSettingsInterface p = Database.getInstance().getSettings();

		// The VAT box is stored under ".company.taxNumber", the key
		// PDFDataProtectionStatement.companyBlock reads. Forced boxes are written too, so a forced
		// value ends up in the settings.
		p.set(key + ".company.taxNumber",vatNumber.isSelected());
		p.set(key + ".company.euVatNumber",euVatNumber.isSelected());
		p.set(key + ".company.smallTaxpayer",smallTaxpayer.isSelected());
		p.set(key + ".company.selfEmployed",selfEmployed.isSelected());

		p.set(key + ".company.worker",worker.isSelected());

		for (Map.Entry<JCheckBox,String> e : companyDataMap.entrySet())
			p.set(key + e.getValue(),e.getKey().isSelected());
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * Selects or clears the box and disables it. Nothing shown re-enables it, so initialize will
	 * not reload it from settings afterwards.
	 */
	public void forceVatNumber(boolean force)
	{
		vatNumber.setSelected(force);
		vatNumber.setEnabled(false);
	}

	public void forceEuVatNumber(boolean force)
	{
		euVatNumber.setSelected(force);
		euVatNumber.setEnabled(false);
	}

	public void forceSmallTaxpayer(boolean force)
	{
		smallTaxpayer.setSelected(force);
		smallTaxpayer.setEnabled(false);
	}

	public void forceSelfEmployed(boolean force)
	{
		selfEmployed.setSelected(force);
		selfEmployed.setEnabled(false);
	}

	/**
	 * Creates the fixed boxes with localized labels inside a scrollable vertical box layout.
	 * initialize later removes and re-adds them around the dynamic boxes.
	 */
	private void initComponents()
	{
		scroll = new javax.swing.JScrollPane();
		panel = new javax.swing.JPanel();
		vatNumber = new javax.swing.JCheckBox();
		euVatNumber = new javax.swing.JCheckBox();
		smallTaxpayer = new javax.swing.JCheckBox();
		selfEmployed = new javax.swing.JCheckBox();
		worker = new javax.swing.JCheckBox();

		setLayout(new java.awt.BorderLayout());

		scroll.setBorder(null);

		panel.setBorder(null);
		panel.setOpaque(false);
		panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.PAGE_AXIS));

		vatNumber.setText(bundle.getString("PRINTOUT_VAT_NUMBER"));
		panel.add(vatNumber);

		euVatNumber.setText(bundle.getString("PRINTOUT_EU_VAT_NUMBER"));
		panel.add(euVatNumber);

		smallTaxpayer.setText(bundle.getString("PRINTOUT_SMALL_TAXPAYER"));
		panel.add(smallTaxpayer);

		selfEmployed.setText(bundle.getString("PRINTOUT_SELF_EMPLOYED"));
		panel.add(selfEmployed);

		worker.setText(bundle.getString("PRINTOUT_WORKER"));
		panel.add(worker);

		scroll.setViewportView(panel);

		add(scroll,java.awt.BorderLayout.CENTER);
	}

	private javax.swing.JCheckBox euVatNumber;
	private javax.swing.JPanel panel;
	private javax.swing.JScrollPane scroll;
	private javax.swing.JCheckBox selfEmployed;
	private javax.swing.JCheckBox smallTaxpayer;
	private javax.swing.JCheckBox vatNumber;
	private javax.swing.JCheckBox worker;
}
