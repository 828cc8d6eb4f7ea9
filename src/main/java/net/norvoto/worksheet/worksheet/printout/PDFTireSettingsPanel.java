/*
 * Builds a scrolling column of check boxes that chooses which tire data fields a printout shows,
 * and keeps their states in the database settings. Each box is mapped to a setting suffix that is
 * appended to the prefix given by setKey. initialize rebuilds the boxes and reads their stored
 * states, and deinitialize writes them back, so setKey must be called before either.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

public class PDFTireSettingsPanel extends JPanel implements Initializer
{
	private static final ResourceBundle bundle = WorksheetBundle.getResource();
	
	private String key;
	
	/**
	 * Maps each box to its setting suffix; initialize fills it and both initialize and
	 * deinitialize walk it to read or write every stored state.
	 */
	private final HashMap<JCheckBox, String> tireDataMap = new HashMap<JCheckBox,String>();

	private JPanel tireDataPanel;
	
	private JScrollPane tireDataScrollPane;
	
	public PDFTireSettingsPanel()
	{
		initComponents();
	}
	
	private void initComponents()
	{
		tireDataScrollPane = new JScrollPane();
		tireDataPanel = new JPanel();

		setLayout(new BorderLayout());

		tireDataScrollPane.setBorder(null);

		tireDataPanel.setBorder(null);
		tireDataPanel.setOpaque(false);
		tireDataPanel.setLayout(new BoxLayout(tireDataPanel, BoxLayout.PAGE_AXIS));
		tireDataScrollPane.setViewportView(tireDataPanel);

		add(tireDataScrollPane, BorderLayout.CENTER);

	}
	
	public void initialize()
	{
		// Clearing both the panel and the map lets initialize run again without doubling the boxes
		// or keeping stale entries.
		tireDataPanel.removeAll();
		tireDataMap.clear();

		DataTable table = new DataTable("TIRE");
		table.load();

		JCheckBox box;
		
		tireDataPanel.add(box = new JCheckBox(bundle.getString("WORKSHEET_SHOW_UNFILLED_DATA_FIELDS")));
		// The selection set on each box is only the fallback: the settings loop below passes it as
		// the default, so it applies only when nothing is stored under that name.
		box.setSelected(false);
		tireDataMap.put(box, ".tire.data.showUnfilled");

		tireDataPanel.add(box = new JCheckBox(bundle.getString("WORKSHEET_ID")));
		box.setSelected(true);
		tireDataMap.put(box, ".tire.data.id");
		
		// One box per column of the loaded table, labelled with the column name; a column with a
		// null or empty name gets no box.
		for (DataColumn column : table.getColumns())
		{
			String settingKey = ".tire.data." + column.getColumnName();
			if (column.getColumnName() != null && column.getColumnName().length() > 0)
			{
				tireDataPanel.add(box = new JCheckBox(column.getColumnName()));
				box.setSelected(true);
				tireDataMap.put(box, settingKey);
			}
		}
		
		tireDataPanel.add(box = new JCheckBox(bundle.getString("WORKSHEET_NOTE")));
		box.setSelected(false);
		tireDataMap.put(box, ".tire.data.notes");
		
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		
		for(Map.Entry<JCheckBox, String> entry : tireDataMap.entrySet()) 
		{
			// With key "pdf", the id box reads "pdf.tire.data.id" and stays selected if that
			// setting is absent.
			entry.getKey().setSelected(settings.get(key + entry.getValue(), entry.getKey().isSelected()));
		}
	}

	public void deinitialize()
	{
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		
		for(Map.Entry<JCheckBox, String> entry : tireDataMap.entrySet()) 
		{
			// Stores the current state of every box under the same names initialize read from.
			settings.set(key + entry.getValue(), entry.getKey().isSelected());
		}
	}

	
	public void setKey(String key)
	{
		this.key = key;
	}	
	
}
