/*
 * Lets the user enter a working time as a non-negative decimal in a spinner, next to a label that
 * shows the unit read from the database settings for the current key. The spinner may be empty:
 * setQuantity(null) clears it and getQuantity then returns null. Call setKey before initialize,
 * since the unit setting name is built from the key; a null key gives "null.workingTime.unit".
 * deinitialize stores nothing, so the unit is only shown here.
 */
package net.norvoto.ws.units;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.AutoSelector;
import net.norvoto.swings.ExtraSpinnerNumberModel;
import net.norvoto.swings.MultiSeparatorNumberEditor;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;

public class WorkingTimeEditor extends JPanel implements Initializer {

    private String key;
    
    public WorkingTimeEditor() {
        initComponents();
        
        // Starts at 0, has no upper limit and steps by a quarter, so the arrows move 1.0 to 1.25.
        quantity.setModel(new ExtraSpinnerNumberModel(0.0, 0.0, null, 0.25));
        // The editor accepts either a dot or a comma as decimal separator and formats with the
        // workingTime pattern.
        quantity.setEditor(new MultiSeparatorNumberEditor(quantity, Format.getDecimalPattern("workingTime"), true, new char[] { '.', ',' }));
        
        quantity.setValue(null);
        new AutoSelector(new Component[] { quantity });
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setEnabled(boolean b) {
	
        // Only the spinner changes state; the panel's own enabled flag is not updated.
        this.quantity.setEnabled(b);
    }

    public void setQuantity(BigDecimal q) {
        
        quantity.setValue(q == null ? null : q.doubleValue());
    }

    public BigDecimal getQuantity() {

        Object value = quantity.getValue();
        
        // The value passes through double, so 1.5 comes back as BigDecimal 1.5 via its shortest
        // decimal text.
        return value == null ? null : BigDecimal.valueOf(((Number)value).doubleValue());
    }
    
    @Override
    public boolean requestFocusInWindow() {
        
        // Relies on the constructor's editor being a JSpinner.NumberEditor; focus goes to its text
        // field so typing edits the number at once.
        return ((JSpinner.NumberEditor)quantity.getEditor()).getTextField().requestFocusInWindow();
    }
    
// ----------- net.norvoto.ws.system.Initializer -----------    
    
    @Override
    public void initialize() {
        
        unit.setText(Database.getInstance().getSettings().get(key + ".workingTime.unit", UnitsBundle.getString("UNITS_WORKING_TIME_UNIT_DEFAULT")));
    }
    
    @Override
    public void deinitialize() {
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        quantity = new JSpinner();
        unit = new JLabel();

        setBorder(null);
        setLayout(new GridBagLayout());

        quantity.setMinimumSize(new Dimension(100, 28));
        quantity.setPreferredSize(new Dimension(100, 28));
        quantity.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                quantityStateChanged(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(quantity, gridBagConstraints);

        add(unit, new GridBagConstraints());
    }

    private void quantityStateChanged(ChangeEvent evt) {
	
    }


    private JSpinner quantity;
    private JLabel unit;

}
