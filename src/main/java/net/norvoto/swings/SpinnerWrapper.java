package net.norvoto.swings;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.ComboBoxEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

/**
 * Egy JSpinner-t kezel értékként (üres mező = null), és szerkesztőként szerkeszthető
 * JComboBox-ba is beilleszthető.
 */
public class SpinnerWrapper implements ComboBoxEditor {

    private final JSpinner spinner;

    public SpinnerWrapper(JSpinner spinner) {
        this.spinner = spinner;
    }

    private JFormattedTextField getTextField() {
        return spinner.getEditor() instanceof JSpinner.DefaultEditor ? ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField() : null;
    }

    /** null esetén a mező kiürül. */
    public void setValue(Object value) {
        JFormattedTextField tf = getTextField();
        if (value == null) {
            try {
                spinner.setValue(null);
            } catch (IllegalArgumentException e) {
                // The model keeps a number; only the field is cleared.
            }
            if (tf != null) {
                tf.setValue(null);
                tf.setText("");
            }
        } else {
            spinner.setValue(value);
            if (tf != null) {
                tf.setValue(spinner.getValue());
            }
        }
    }

    /** A mező aktuális értéke (a begépelt szöveggel együtt), üres mező esetén null. */
    public Object getValue() {
        JFormattedTextField tf = getTextField();
        if (tf != null) {
            if (tf.getText().trim().isEmpty()) {
                return null;
            }
            try {
                tf.commitEdit();
            } catch (ParseException e) {
                // The last valid value stays.
            }
            return tf.getValue() == null ? null : spinner.getValue();
        }
        return spinner.getValue();
    }

    @Override
    public Component getEditorComponent() {
        return spinner;
    }

    @Override
    public void setItem(Object anObject) {
        setValue(anObject);
    }

    @Override
    public Object getItem() {
        return getValue();
    }

    @Override
    public void selectAll() {
        JFormattedTextField tf = getTextField();
        if (tf != null) {
            tf.selectAll();
        }
    }

    @Override
    public void addActionListener(ActionListener l) {
        JFormattedTextField tf = getTextField();
        if (tf != null) {
            tf.addActionListener(l);
        }
    }

    @Override
    public void removeActionListener(ActionListener l) {
        JFormattedTextField tf = getTextField();
        if (tf != null) {
            tf.removeActionListener(l);
        }
    }
}
