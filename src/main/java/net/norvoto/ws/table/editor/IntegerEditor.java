package net.norvoto.ws.table.editor;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Cell editor for whole numbers between a minimum and a maximum. Text that is not such a number
 * keeps the editor open (with a beep) instead of being written back; an empty field means 0.
 */
public class IntegerEditor extends DefaultCellEditor {

    private static final long serialVersionUID = -2950235442337081614L;

    private final int minimum;
    private final int maximum;
    private final JTextField textField;

    public IntegerEditor(int minimum, int maximum) {
        super(new JTextField());
        this.minimum = minimum;
        this.maximum = maximum;
        textField = (JTextField) getComponent();
        textField.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        textField.setText(value == null ? "" : value.toString());
        textField.selectAll();
        return textField;
    }

    /**
     * The typed number, or null when the text is not a whole number within the range.
     */
    Integer parse(String text) {
        String t = text == null ? "" : text.trim().replace(" ", "").replace("\u00a0", "");
        if (t.isEmpty()) {
            t = "0";
        }
        try {
            int v = Integer.parseInt(t);
            return v < minimum || v > maximum ? null : v;
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public Object getCellEditorValue() {
        return parse(textField.getText());
    }

    @Override
    public boolean stopCellEditing() {
        if (parse(textField.getText()) == null) {
            Toolkit.getDefaultToolkit().beep();
            textField.selectAll();
            return false;
        }
        return super.stopCellEditing();
    }
}
