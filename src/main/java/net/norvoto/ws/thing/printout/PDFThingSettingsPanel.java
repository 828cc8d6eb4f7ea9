/*
 * Presents one checkbox per thing data field so the user can pick which fields a printout shows,
 * and stores each choice as a boolean setting. initialize rebuilds the boxes from the THING data
 * table and loads stored values. deinitialize writes every box's state back. setKey must be called
 * first, because each setting name is the key followed by the box's suffix.
 */
package net.norvoto.ws.thing.printout;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.thing.ThingBundle;

public class PDFThingSettingsPanel extends javax.swing.JPanel implements
		Initializer {

	private static final ResourceBundle bundle = ThingBundle.getResource();

	private String key;
	/**
	 * Maps each checkbox to its setting suffix. It is cleared and refilled on every initialize, so
	 * it always matches the boxes currently in the panel.
	 */
	private final HashMap<JCheckBox, String> thingDataMap = new HashMap<JCheckBox, String>();
	private boolean idVisible = true;

	public PDFThingSettingsPanel() {
		initComponents();
	}

	private void initComponents() {

		thingDataScrollPane = new javax.swing.JScrollPane();
		thingDataPanel = new javax.swing.JPanel();

		setLayout(new java.awt.BorderLayout());

		thingDataScrollPane.setBorder(null);

		thingDataPanel.setBorder(null);
		thingDataPanel.setOpaque(false);
		thingDataPanel.setLayout(new BoxLayout(thingDataPanel, BoxLayout.PAGE_AXIS));
		thingDataScrollPane.setViewportView(thingDataPanel);

		add(thingDataScrollPane, java.awt.BorderLayout.CENTER);

	}

	/*
	 * ###################### implements Initializer ######################
	 */

	@Override
	public void initialize() {

		// Clearing both the panel and the map first keeps repeated initialize calls from adding
		// duplicate boxes.
		thingDataPanel.removeAll();
		thingDataMap.clear();

		DataTable table = new DataTable("THING");
		table.load();

		JCheckBox box;

		thingDataPanel.add(box = new JCheckBox(bundle
				.getString("THING_SHOW_UNFILLED_DATA_FIELDS")));
		// The unselected and selected states set here are only defaults. The loop below replaces
		// them with any stored setting.
		box.setSelected(false);
		thingDataMap.put(box, ".thing.data.showUnfilled");

		thingDataPanel.add(box = new JCheckBox(bundle.getString("THING_ID")));
		box.setSelected(true);
		thingDataMap.put(box, ".thing.data.id");

		for (DataColumn column : table.getColumns()) {

			String settingKey = ".thing.data." + column.getColumnName();

			// Columns with a null or empty name get no checkbox. Their computed settingKey is
			// simply dropped.
			if (column.getColumnName() != null
					&& column.getColumnName().length() > 0) {
				thingDataPanel.add(box = new JCheckBox(column.getColumnName()));
				box.setSelected(true);
				thingDataMap.put(box, settingKey);
			}

		}

		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		// Each box's current state is passed as the fallback, so for example a new column with no
		// stored value starts selected.
		for (Map.Entry<JCheckBox, String> entry : thingDataMap.entrySet()) {
			entry.getKey()
					.setSelected(
							settings.get(key + entry.getValue(), entry.getKey()
									.isSelected()));
		}

	}

	@Override
	public void deinitialize() {

		SimpleSettingsInterface settings = Database.getInstance().getSettings();
		for (Map.Entry<JCheckBox, String> entry : thingDataMap.entrySet()) {
			// Saves every box, including ones the user never touched, under key plus its suffix.
			settings.set(key + entry.getValue(), entry.getKey().isSelected());
		}

	}

	/**
	 * Prefix for all setting names. If it is unset, string concatenation yields names beginning
	 * with "null".
	 */
	public void setKey(String key) {
		this.key = key;
	}

	private javax.swing.JPanel thingDataPanel;
	private javax.swing.JScrollPane thingDataScrollPane;

}
