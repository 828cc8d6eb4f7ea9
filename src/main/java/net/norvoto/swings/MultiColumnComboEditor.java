package net.norvoto.swings;

import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

/**
 * Szerkesztő több oszlopos (Object[] elemű) combóhoz: a fő oszlop értékét mutatja és szerkeszti.
 * A begépelt szöveg változatlan formában jön vissza, ha nem egyezik a beállított elem fő
 * oszlopával.
 */
public class MultiColumnComboEditor implements ComboBoxEditor {

    private final JTextField field = new JTextField();
    private int mainColumn = 0;
    private Object item;

    public void setMainColumn(int mainColumn) {
        this.mainColumn = mainColumn;
    }

    @Override
    public JTextField getEditorComponent() {
        return field;
    }

    @Override
    public void setItem(Object anObject) {
        item = anObject;
        field.setText(text(anObject));
    }

    @Override
    public Object getItem() {
        if (item != null && text(item).equals(field.getText())) {
            return item;
        }
        return field.getText();
    }

    private String text(Object o) {
        if (o instanceof Object[]) {
            Object[] row = (Object[]) o;
            return mainColumn < row.length && row[mainColumn] != null ? row[mainColumn].toString() : "";
        }
        return o == null ? "" : o.toString();
    }

    @Override
    public void selectAll() {
        field.selectAll();
        field.requestFocusInWindow();
    }

    @Override
    public void addActionListener(ActionListener l) {
        field.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        field.removeActionListener(l);
    }
}
