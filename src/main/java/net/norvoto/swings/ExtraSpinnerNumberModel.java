package net.norvoto.swings;

import javax.swing.SpinnerNumberModel;

/**
 * SpinnerNumberModel, aminek értéke üres (null) is lehet: az üres mező így null értéket ad
 * vissza nulla helyett. Üres értékről léptetve a nulla (a határok közé szorítva) a kiinduló pont.
 */
public class ExtraSpinnerNumberModel extends SpinnerNumberModel {

    private boolean empty = false;

    public ExtraSpinnerNumberModel() {
        super();
    }

    public ExtraSpinnerNumberModel(Number value, Comparable<?> minimum, Comparable<?> maximum, Number stepSize) {
        super(value, minimum, maximum, stepSize);
    }

    @Override
    public Object getValue() {
        return empty ? null : super.getValue();
    }

    @Override
    public Number getNumber() {
        return empty ? null : super.getNumber();
    }

    @Override
    public void setValue(Object value) {
        if (value == null) {
            if (!empty) {
                empty = true;
                fireStateChanged();
            }
            return;
        }
        if (empty) {
            empty = false;
            if (value.equals(super.getValue())) {
                fireStateChanged();
                return;
            }
        }
        super.setValue(value);
    }

    @Override
    public Object getNextValue() {
        return empty ? start() : super.getNextValue();
    }

    @Override
    public Object getPreviousValue() {
        return empty ? start() : super.getPreviousValue();
    }

    /** Üres értékről léptetve: nulla, a határok közé szorítva, az érték típusában. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Object start() {
        Number current = super.getNumber();
        Number zero;
        if (current instanceof Double) {
            zero = Double.valueOf(0);
        } else if (current instanceof Float) {
            zero = Float.valueOf(0);
        } else if (current instanceof Long) {
            zero = Long.valueOf(0);
        } else if (current instanceof Short) {
            zero = Short.valueOf((short) 0);
        } else if (current instanceof Byte) {
            zero = Byte.valueOf((byte) 0);
        } else {
            zero = Integer.valueOf(0);
        }
        Comparable min = getMinimum();
        Comparable max = getMaximum();
        if (min != null && min.compareTo(zero) > 0) {
            return min;
        }
        if (max != null && max.compareTo(zero) < 0) {
            return max;
        }
        return zero;
    }
}
