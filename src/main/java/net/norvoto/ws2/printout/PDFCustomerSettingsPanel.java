/*
 * Swing panel for choosing which customer fields a PDF printout shows, storing each choice as a
 * boolean in the database settings under the key prefix given by setKey. initialize loads the
 * "CUSTOMER" data table and rebuilds the list: VAT, EU VAT, one box per named column, then
 * customer id. It reads saved values into the boxes, and deinitialize writes all of them back.
 * Boxes disabled by the force methods keep their forced value on load but are still saved.
 */
package net.norvoto.ws2.printout;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

public class PDFCustomerSettingsPanel extends javax.swing.JPanel implements Initializer {
	
	private static final ResourceBundle bundle = PrintoutBundle.getResource();
	private String key;
	/**
	 * Maps each column checkbox to its suffix ".customer.data.<column name>", the same suffix
	 * customerBlock checks.
	 */
	private final HashMap<JCheckBox, String> customerDataMap = new HashMap<>();
    private javax.swing.JCheckBox customerId;
    private javax.swing.JCheckBox euVatNumber;
    private javax.swing.JPanel panel;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JCheckBox vatNumber;
	
	public PDFCustomerSettingsPanel() {
		initComponents();
	}

	@Override
	public void initialize() {
        DataTable table = new DataTable("CUSTOMER");
        table.load();
        
        // Rebuilding from scratch keeps repeated initialize calls from stacking duplicate column
        // checkboxes.
        this.panel.removeAll();
        this.customerDataMap.clear();
        this.panel.add(this.vatNumber);
        this.panel.add(this.euVatNumber);
        
        JCheckBox box;
        for(DataColumn row : table.getColumns()) {
        	String k = ".customer.data." + row.getColumnName();
        	// Columns with a null or empty name get no checkbox.
        	if(row.getColumnName() != null && row.getColumnName().length() > 0) {
	        	this.panel.add(box = new JCheckBox(row.getColumnName()));
	        	this.customerDataMap.put(box, k);
        	}
        }
        
        this.panel.add(this.customerId);
        
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        
        // The customer id is not subject to forcing, so it is always read, defaulting to
        // unchecked.
        this.customerId.setSelected(p.get(this.key + ".customer.id", false));
        
        // Skipping disabled boxes preserves a value set by forceVatNumber or forceEuVatNumber.
        if(this.vatNumber.isEnabled())
        	this.vatNumber.setSelected(p.get(this.key + ".customer.vatNumber", true));
        if(this.euVatNumber.isEnabled())
        	this.euVatNumber.setSelected(p.get(this.key + ".customer.euVatNumber", true));
        
        for(Map.Entry<JCheckBox, String> e : this.customerDataMap.entrySet()) {
        	// Custom columns default to unchecked, matching customerBlock's default of not
        	// printing them.
        	e.getKey().setSelected(p.get(this.key + e.getValue(), false));
        }
        
	}

	@Override
	public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        
        p.set(this.key + ".customer.id", this.customerId.isSelected());
    	p.set(this.key + ".customer.vatNumber", this.vatNumber.isSelected());
        p.set(this.key + ".customer.euVatNumber", this.euVatNumber.isSelected());
        
        for(Map.Entry<JCheckBox, String> e : this.customerDataMap.entrySet()) {
        	p.set(this.key + e.getValue(), e.getKey().isSelected());
        }
        
	}

	public void setKey(String key) {
        this.key = key;
    }

    public void forceVatNumber(boolean force) {
        this.vatNumber.setSelected(force);
        this.vatNumber.setEnabled(false);
    }

    public void forceEuVatNumber(boolean force) {
        this.euVatNumber.setSelected(force);
        this.euVatNumber.setEnabled(false);
    }

    /**
     * Creates the three fixed checkboxes in a vertically stacked panel inside a borderless scroll
     * pane. initialize later re-adds them around the column boxes.
     */
    private void initComponents() {

        this.scroll = new javax.swing.JScrollPane();
        this.panel = new javax.swing.JPanel();
        this.vatNumber = new javax.swing.JCheckBox();
        this.euVatNumber = new javax.swing.JCheckBox();
        this.customerId = new javax.swing.JCheckBox();

        setLayout(new java.awt.BorderLayout());

        this.scroll.setBorder(null);

        this.panel.setBorder(null);
        this.panel.setOpaque(false);
        this.panel.setLayout(new javax.swing.BoxLayout(this.panel, javax.swing.BoxLayout.PAGE_AXIS));

        this.vatNumber.setText(bundle.getString("PRINTOUT_VAT_NUMBER"));
        this.panel.add(this.vatNumber);

        this.euVatNumber.setText(bundle.getString("PRINTOUT_EU_VAT_NUMBER"));
        this.panel.add(this.euVatNumber);

        this.customerId.setText(bundle.getString("PRINTOUT_CUSTOMER_ID"));
        this.panel.add(this.customerId);

        this.scroll.setViewportView(this.panel);

        add(this.scroll, java.awt.BorderLayout.CENTER);
    }
    
}
