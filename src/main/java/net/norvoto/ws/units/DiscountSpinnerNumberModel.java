/*
 * Spinner number model that also holds an empty state: any value other than a Double puts it
 * there, and then value, next and previous all read as null.
 */
package net.norvoto.ws.units;

import javax.swing.SpinnerNumberModel;

public class DiscountSpinnerNumberModel extends SpinnerNumberModel {

    private boolean nullValue = false;

    public DiscountSpinnerNumberModel(Number value, Comparable minimum, Comparable maximum, Number stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    public DiscountSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    public DiscountSpinnerNumberModel(double value, double minimum, double maximum, double stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    public DiscountSpinnerNumberModel() {
        super();
    }

    @Override
    public Object getValue() {
        // In the empty state the spinner shows no value and cannot step.
        return nullValue ? null : super.getValue();
    }

    @Override
    public void setValue(Object value) {
        // Only a Double counts as a value, so an Integer 5 also empties the model; listeners hear
        // of emptying only when the model was not empty before.
        final boolean wasNull = nullValue;
        nullValue = !(value instanceof Double);
        if (!nullValue) {
            super.setValue(value);
        } else
            if (!wasNull) {
                fireStateChanged();
            }
    }

    @Override
    public Object getNextValue() {
        return nullValue ? null : super.getNextValue();
    }

    @Override
    public Object getPreviousValue() {
        return nullValue ? null : super.getPreviousValue();
    }

}
