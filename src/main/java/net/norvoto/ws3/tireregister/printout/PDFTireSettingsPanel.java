/*
 * Lists the columns of the TIRE table as check boxes, plus one for showing unfilled fields, and
 * saves each box's state as a boolean setting named by the key and a suffix. initialize rebuilds
 * the boxes and the map from scratch, then applies the stored values. deinitialize writes every
 * mapped box back. setKey must come before both.
 */
package net.norvoto.ws3.tireregister.printout;

import java.awt.BorderLayout;
import java.awt.Component;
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
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFTireSettingsPanel extends JPanel implements Initializer{
	
	private String key;
	
	private final HashMap<JCheckBox,String> tireDataMap = new HashMap<>();
	private JScrollPane thingDataScrollPane;
	private JPanel tireDataPanel;
	
	public PDFTireSettingsPanel(){
		this.initComponents();
	}

	private void initComponents() {
		this.thingDataScrollPane = new JScrollPane();
		this.tireDataPanel = new JPanel();
		
		this.setLayout(new BorderLayout());
		
		this.thingDataScrollPane.setBorder(null);
		this.tireDataPanel.setBorder(null);
		this.tireDataPanel.setLayout(new BoxLayout(tireDataPanel, BoxLayout.PAGE_AXIS));
		this.thingDataScrollPane.setViewportView(tireDataPanel);
		this.add(this.thingDataScrollPane, BorderLayout.CENTER);
	}

	@Override
	public void initialize() {
		this.tireDataMap.clear();
		// getComponents returns an array copy, so removing components while looping over it skips
		// none.
		for(Component c : this.tireDataPanel.getComponents()){
			this.tireDataPanel.remove(c);
		}
		DataTable table = new DataTable("TIRE");
		table.load();
		JCheckBox box;
		this.tireDataPanel.add(box = new JCheckBox(TireRegisterBundle.getString("TIRE_REGISTER_SHOW_UNFILLED_DATA_FIELDS")));
		box.setSelected(false);
		this.tireDataMap.put(box, ".tire.data.showUnfilled");
		for(DataColumn row : table.getColumns()){
			// With key pdf.order and a column WIDTH, the setting name becomes
			// pdf.order.tire.data.WIDTH.
			String k = ".tire.data." + row.getColumnName();
			if(row.getColumnName() != null && row.getColumnName().length() > 0){
				this.tireDataPanel.add(box = new JCheckBox(row.getColumnName()));
				box.setSelected(true);
				tireDataMap.put(box, k);
			}
		}
		
		// stored settings override the defaults set above
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		for(Map.Entry<JCheckBox, String> e : this.tireDataMap.entrySet()){
			// Unstored settings fall back to the default just set: unchecked for unfilled fields,
			// checked for each column.
			e.getKey().setSelected(p.get(this.key + e.getValue(), e.getKey().isSelected()));
		}
	}
	
	@Override
	public void deinitialize() {
		SimpleSettingsInterface p = Database.getInstance().getSettings();
		for(Map.Entry<JCheckBox, String> e : this.tireDataMap.entrySet()){
			// Every box is written, including ones still at their defaults.
			p.set(this.key + e.getValue(), e.getKey().isSelected());
		}
	}
	
	public void setKey(String key){
		this.key = key;
	}

}
