/*
 * Swing combo box that lists a "none" placeholder followed by every registered payment type, and
 * ties its selection to a default stored in Settings under a caller-given key. setKey must be
 * called before initialize, which builds the list and selects the stored default; deinitialize
 * then saves the current choice back.
 */
package net.norvoto.ws.units;

import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.system.Initializer;

public class PaymentTypeCombo extends JComboBox implements Initializer {

	/**
	 * Per-instance placeholder with id -1; saving it stores -1, which reads back as no default.
	 */
	private final PaymentType NO_SELECTED = new PaymentType(UnitsBundle.getString("UNITS_NO_SELECTED"));
	private String key;
	
	@Override
	public void initialize() {
        fillDefaultTypeCombo();

        // Set the selected value
        PaymentType defType = PaymentType.getDefaultPaymentType(key);
        setSelectedItem(defType == null? NO_SELECTED: defType);
        setMaximumRowCount(100);
	}

	@Override
	public void deinitialize() {
		PaymentType.setDefaultPaymentType(key, (PaymentType)getSelectedItem());
	}
	
	/**
	 * Rebuilds the model in registry order and reselects the previous choice only if a type with
	 * an equal name is still listed; otherwise the selection is cleared.
	 */
	private void fillDefaultTypeCombo() {
        PaymentType selectedType = (PaymentType)getSelectedItem();
        DefaultComboBoxModel model = new DefaultComboBoxModel<>();
        boolean hasType = false;
        
        // Add empty item for no default selected
        model.addElement(NO_SELECTED);
        
        // Add a new item for every payment type
        Set<PaymentType> paymentTypes = PaymentType.getPaymentTypes();
        for (PaymentType t: paymentTypes) {
        	model.addElement(t);
        	if (t.equals(selectedType)) {
        		hasType = true;
        	}
        }
        
        // Set the new model
        setModel(model);
        if (hasType) {
        	setSelectedItem(selectedType);
        }
        else {
        	setSelectedItem(null);
        }

	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setPaymentType(PaymentType type) {
        if(type == null) {
            setSelectedItem(NO_SELECTED);
        }else {
            setSelectedItem(type);
        }
    }

    /**
     * Maps the placeholder and any non-PaymentType item to null, reversing what setPaymentType
     * does for a null type.
     */
    public PaymentType getPaymentType() {

        Object selectedItem = getSelectedItem();
        return selectedItem instanceof PaymentType && !NO_SELECTED.equals(selectedItem)
                ? (PaymentType) selectedItem
                : null;
    }	
	
}
