/*
 * Menu check box that shows or hides one IntegratedColumn: its label and initial state come from
 * the column, and each change of selection is passed on to the column's visibility.
 */
package net.norvoto.ws.table;

import javax.swing.JCheckBoxMenuItem;

public class TableCheckBox extends JCheckBoxMenuItem {

    private final IntegratedColumn column;


    public TableCheckBox(IntegratedColumn column) {
        super(column.getTitle(), column.isVisible());
        this.column = column;
    }
    
    
    public IntegratedColumn getColumn() {
        return column;
    }
    
    @Override
    public void setSelected(boolean b) {
        super.setSelected(b);
        // column is final and set right after the superclass constructor, so it is null only while
        // that constructor runs; the check skips any setSelected call made then.
        if(column != null) {
            column.setVisible(b);
        }
    }
}
