/*
 * Edits, as free text, the working time unit kept in the database settings under the current key
 * plus ".workingTime.unit", the same name WorkingTimeEditor reads for its unit label. initialize
 * loads the stored text, or the localized default if none is stored, and deinitialize writes the
 * field back, so setKey must come first.
 */
package net.norvoto.ws.units;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;

public class WorkingTimeSettings extends JPanel implements Initializer {

    private static final ResourceBundle bundle = UnitsBundle.getResource();
    
    private String key;
    
    public WorkingTimeSettings() {
        initComponents();
    }

    public void setKey(String key) {
	
        this.key = key;
    }
    
// ----------- net.norvoto.ws.system.Initializer -----------    
    
    public void initialize() {
        
        workingTimeUnit.setText(Database.getInstance().getSettings().get(key + ".workingTime.unit", bundle.getString("UNITS_WORKING_TIME_UNIT_DEFAULT")));
    }
    
    public void deinitialize() {
        
        // Saves whatever is in the field, including an empty string, without checking it.
        Database.getInstance().getSettings().set(key + ".workingTime.unit", workingTimeUnit.getText());
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        workingTimeLabel = new JLabel();
        workingTimeUnit = new JTextField();

        setLayout(new GridBagLayout());

        workingTimeLabel.setText(bundle.getString("UNITS_WORKING_TIME_UNIT") + ":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(workingTimeLabel, gridBagConstraints);

        workingTimeUnit.setColumns(10);
        // Fixing minimum, preferred and maximum to the same 100 by 27 keeps the field from growing
        // or shrinking with the panel.
        workingTimeUnit.setMaximumSize(new Dimension(100, 27));
        workingTimeUnit.setMinimumSize(new Dimension(100, 27));
        workingTimeUnit.setPreferredSize(new Dimension(100, 27));
        gridBagConstraints = new GridBagConstraints();
        // Anchored to the line start with a weight, so extra width goes to this cell while the
        // field itself keeps its fixed width.
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        add(workingTimeUnit, gridBagConstraints);
    }


    private JLabel workingTimeLabel;
    private JTextField workingTimeUnit;

}
