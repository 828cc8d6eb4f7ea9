/*
 * Shows one check box per field that can appear in the thing section of a PDF printout, and stores
 * each box's state as a boolean setting named by the key plus a suffix. initialize rebuilds the
 * list each time from the columns of the THING table, so the boxes follow the table's current
 * columns. deinitialize saves every box that initialize created. setKey must be called before
 * either.
 */
package net.norvoto.ws3.tireregister.printout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFThingSettingsPanel extends JPanel implements Initializer{
	
	private static final ResourceBundle bundle = TireRegisterBundle.getResource();
	
	private String key;
	
	/**
	 * Maps each check box to its setting suffix; it is filled only by initialize, so calling
	 * deinitialize before initialize saves nothing.
	 */
	private final HashMap<JCheckBox,String> thingDataMap = new HashMap<>();
	private JPanel thingDataPanel;
	private JScrollPane thingDataScrollPane;
	
	public PDFThingSettingsPanel(){
		this.initComponents();
	}
	
	@Override
	public void initialize() {
		// Clearing both the panel and the map keeps a repeated initialize from adding a second set
		// of boxes.
		thingDataPanel.removeAll();
		thingDataMap.clear();
		
		DataTable table = new DataTable("THING");
		table.load();
		
		JCheckBox box;
		
		thingDataPanel.add(box = new JCheckBox(bundle.getString("TIRE_REGISTER_SHOW_UNFILLED_DATA_FIELDS")));
		box.setSelected(false);
		thingDataMap.put(box, ".thing.data.showUnfilled");
		
		thingDataPanel.add(box = new JCheckBox(bundle.getString("TIRE_REGISTER_ID")));
		box.setSelected(true);
		thingDataMap.put(box, ".thing.data.id");
		
		for(DataColumn row : table.getColumns()){
			String k = ".thing.data." + row.getColumnName();
			// Columns with a null or empty name get no box.
			if(row.getColumnName() != null && row.getColumnName().length() > 0){
				thingDataPanel.add(box = new JCheckBox(row.getColumnName()));
				box.setSelected(true);
				thingDataMap.put(box, k);
			}
		}
		
		thingDataPanel.add(box = new JCheckBox(bundle.getString("TIRE_REGISTER_NOTES")));
		box.setSelected(false);
		thingDataMap.put(box, ".thing.data.notes");
		
		// stored settings override the defaults set above
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		for(Map.Entry<JCheckBox, String> e : thingDataMap.entrySet()){
			// The box's default state is passed as the fallback, so an unstored setting shows
			// unfilled fields and notes unchecked and the others checked.
			e.getKey().setSelected(p.get(key + e.getValue(), e.getKey().isSelected()));
		}
	}
	
	@Override
	public void deinitialize() {
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		for(Map.Entry<JCheckBox, String> e : thingDataMap.entrySet()){
			p.set(key + e.getValue(), e.getKey().isSelected());
		}
	}
	
	public void setKey(String key){
		this.key = key;
	}
	
	private void initComponents() {
		this.thingDataScrollPane = new JScrollPane();
		this.thingDataPanel = new JPanel();
		
		this.setLayout(new BorderLayout());
		
		this.thingDataScrollPane.setBorder(null);
		
		this.thingDataPanel.setBorder(null);
		this.thingDataPanel.setOpaque(false);
		this.thingDataPanel.setLayout(new BoxLayout(thingDataPanel, BoxLayout.PAGE_AXIS));
		this.thingDataScrollPane.setViewportView(thingDataPanel);
		
		this.add(this.thingDataScrollPane, BorderLayout.CENTER);
		
	}
	
}
