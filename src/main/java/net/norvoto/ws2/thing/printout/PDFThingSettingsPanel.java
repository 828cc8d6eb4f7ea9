/*
 * Lets the user choose which thing data fields are printed, with one checkbox per field.
 * initialize rebuilds the checkboxes from the columns of the THING data table, plus a fixed id
 * entry. It sets each box from the setting key + ".thing.data.<column>", defaulting to checked.
 * deinitialize writes every box's state back to the same setting. setKey must be called before
 * either method, because key prefixes every setting name.
 */
package net.norvoto.ws2.thing.printout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws2.thing.ThingBundle;

public class PDFThingSettingsPanel extends JPanel implements Initializer {

	private String key;
	/**
	 * Maps each checkbox to its setting suffix. Iteration order is not the display order, which
	 * comes from the order of add calls.
	 */
	private final HashMap<JCheckBox,String> thingDataMap = new HashMap<JCheckBox,String>();

	private JPanel thingDataPanel;
	private JScrollPane thingDataScrollPane;

	public PDFThingSettingsPanel() {
		initComponents();
	}

	@Override
	public void initialize() {
		thingDataPanel.removeAll();
		// Clearing both the panel and the map lets initialize run repeatedly without duplicating
		// checkboxes.
		thingDataMap.clear();
		DataTable table = new DataTable("THING");
		table.load();
		JCheckBox box;
		thingDataPanel.add(box = new JCheckBox(ThingBundle.getString("THING_ID")));
		thingDataMap.put(box, ".thing.data.id");
		for (DataColumn row : table.getColumns()) {
			String settingKey = ".thing.data." + row.getColumnName();
			// Columns without a name get no checkbox and no setting.
			if (row.getColumnName() != null && row.getColumnName().length() > 0)  {
				thingDataPanel.add(box = new JCheckBox(row.getColumnName()));
				thingDataMap.put(box, settingKey);
			}
		}
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		for (Map.Entry<JCheckBox,String> e : thingDataMap.entrySet()) {
			// An unset setting yields true, so every field starts checked until the user unchecks
			// it.
			e.getKey().setSelected(settings.get(key + e.getValue(), true));
		}
	}

	@Override
	public void deinitialize() {
		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		for (Map.Entry<JCheckBox,String> e : thingDataMap.entrySet()) {
			settings.set(key + e.getValue(), e.getKey().isSelected());
		}
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	private void initComponents() {

		thingDataScrollPane = new JScrollPane();
		thingDataPanel = new JPanel();

		setLayout(new BorderLayout());

		thingDataScrollPane.setBorder(null);

		thingDataPanel.setBorder(null);
		thingDataPanel.setOpaque(false);
		thingDataPanel.setLayout(new BoxLayout(thingDataPanel, BoxLayout.PAGE_AXIS));

		thingDataScrollPane.setViewportView(thingDataPanel);

		add(thingDataScrollPane, BorderLayout.CENTER);
	}

}
