/*
 * Swing panel for choosing which company fields a PDF printout shows, each choice stored as a
 * boolean in the database settings under the key prefix given by setKey. initialize reloads the
 * company and rebuilds the checkbox list: VAT, EU VAT, small taxpayer and self-employed, then one
 * box per named custom data row, then worker. It then reads the saved values into the boxes, and
 * deinitialize writes every box back. setKey must come first, or the keys start with "null". The
 * force methods fix a box's value and disable it, so initialize leaves it alone while deinitialize
 * still saves the forced value.
 */
package net.norvoto.ws2.printout;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;

import net.norvoto.ws.company.Company;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.texttable.TextRow;

public class PDFCompanySettingsPanel extends javax.swing.JPanel implements Initializer {

	private static final ResourceBundle bundle = PrintoutBundle.getResource();
    private String key;
    private final Company company = new Company();
    /**
     * Maps each dynamically created checkbox to its key suffix ".company.data.<row name>". The
     * suffix is prefixed with key when reading and writing.
     */
    private final HashMap<JCheckBox, String> companyDataMap = new HashMap<>();
    private javax.swing.JCheckBox euVatNumber;
    private javax.swing.JPanel panel;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JCheckBox selfEmployed;
    private javax.swing.JCheckBox smallTaxpayer;
    private javax.swing.JCheckBox vatNumber;
    private javax.swing.JCheckBox worker;
	
    public PDFCompanySettingsPanel() {
        initComponents();
    }

    @Override
    public void initialize() {
        this.company.load();
        
        // Clearing the panel and the map first lets initialize run repeatedly without duplicating
        // the custom-row checkboxes. It also replaces the order set up in initComponents.
        this.panel.removeAll();
        this.companyDataMap.clear();
        this.panel.add(this.vatNumber);
        this.panel.add(this.euVatNumber);
        this.panel.add(this.smallTaxpayer);
        this.panel.add(this.selfEmployed);
        
        JCheckBox box;
        for(TextRow row : this.company.getData().getRows()) {
        	String k = ".company.data." + row.getName();
        	// Rows with a null or empty name get no checkbox and so are never saved.
        	if(row.getName() != null && row.getName().length() > 0) {
	        	this.panel.add(box = new JCheckBox(row.getName()));
	        	this.companyDataMap.put(box, k);
        	}
        }
        
        this.panel.add(this.worker);
        
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        
        // A disabled box was set by a force method, so its forced value is kept instead of the
        // stored one.
        if(this.vatNumber.isEnabled())
        	this.vatNumber.setSelected(p.get(this.key + ".company.taxNumber", true));
        if(this.euVatNumber.isEnabled())
        	this.euVatNumber.setSelected(p.get(this.key + ".company.euVatNumber", true));
        if(this.smallTaxpayer.isEnabled())
        	this.smallTaxpayer.setSelected(p.get(this.key + ".company.smallTaxpayer", true));
        if(this.selfEmployed.isEnabled())
        	this.selfEmployed.setSelected(p.get(this.key + ".company.selfEmployed", false));
        
        this.worker.setSelected(p.get(this.key + ".company.worker", true));
        
        for(Map.Entry<JCheckBox, String> e : this.companyDataMap.entrySet()) {
        	// Custom company rows default to checked, matching the default companyBlock uses when
        	// printing them.
        	e.getKey().setSelected(p.get(this.key + e.getValue(), true));
        }
        
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        
    	// Forced, disabled boxes are written too, so their forced value becomes the stored
    	// setting.
    	p.set(this.key + ".company.taxNumber", this.vatNumber.isSelected());
        p.set(this.key + ".company.euVatNumber", this.euVatNumber.isSelected());
        p.set(this.key + ".company.smallTaxpayer", this.smallTaxpayer.isSelected());
        p.set(this.key + ".company.selfEmployed", this.selfEmployed.isSelected());

        p.set(this.key + ".company.worker", this.worker.isSelected());
        
        for(Map.Entry<JCheckBox, String> e : this.companyDataMap.entrySet()) {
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

    public void forceSmallTaxpayer(boolean force) {
        this.smallTaxpayer.setSelected(force);
        this.smallTaxpayer.setEnabled(false);
    }

    public void forceSelfEmployed(boolean force) {
        this.selfEmployed.setSelected(force);
        this.selfEmployed.setEnabled(false);
    }

    /**
     * Creates the fixed checkboxes inside a scroll pane with a vertical BoxLayout. The order here
     * holds only until the first initialize rebuilds the list.
     */
    private void initComponents() {

        this.scroll = new javax.swing.JScrollPane();
        this.panel = new javax.swing.JPanel();
        this.vatNumber = new javax.swing.JCheckBox();
        this.euVatNumber = new javax.swing.JCheckBox();
        this.smallTaxpayer = new javax.swing.JCheckBox();
        this.selfEmployed = new javax.swing.JCheckBox();
        this.worker = new javax.swing.JCheckBox();

        setLayout(new java.awt.BorderLayout());

        this.scroll.setBorder(null);

        this.panel.setBorder(null);
        this.panel.setOpaque(false);
        this.panel.setLayout(new javax.swing.BoxLayout(this.panel, javax.swing.BoxLayout.PAGE_AXIS));

        this.vatNumber.setText(bundle.getString("PRINTOUT_VAT_NUMBER"));
        this.panel.add(this.vatNumber);

        this.euVatNumber.setText(bundle.getString("PRINTOUT_EU_VAT_NUMBER"));
        this.panel.add(this.euVatNumber);
        this.smallTaxpayer.setText(bundle.getString("PRINTOUT_SMALL_TAXPAYER"));
        this.panel.add(this.smallTaxpayer);

        this.selfEmployed.setText(bundle.getString("PRINTOUT_SELF_EMPLOYED"));
        this.panel.add(this.selfEmployed);

        this.worker.setText(bundle.getString("PRINTOUT_WORKER"));
        this.panel.add(this.worker);

        this.scroll.setViewportView(this.panel);

        add(this.scroll, java.awt.BorderLayout.CENTER);
    }

}
