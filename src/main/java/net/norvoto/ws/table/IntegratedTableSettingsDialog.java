/*
 * Builds a scrollable settings panel in which callers place column controls, stacked top to bottom
 * in fixed-height rows, and three buttons that rewrite the TableCheckBox items among them in
 * place. Select all checks every box. The defaults button restores each column's default
 * visibility. The third button keeps only fixed columns checked. Each button then calls update on
 * the table passed to setTable, if there is one, so setTable and addControlItems should be called
 * before the dialog is used. On confirm, action blocks closing with a warning while no
 * TableCheckBox is selected.
 */
package net.norvoto.ws.table;

import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JSeparator;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Io;

public class IntegratedTableSettingsDialog extends DialogPanel {

    private static final ResourceBundle bundle = TableBundle.getResource();

    /**
     * the table refreshed after each button press; it stays null until setTable is called, and
     * until then the buttons only change the check boxes
     */
    private IntegratedTable table;

    public IntegratedTableSettingsDialog() {
        initComponents();
        // a unit increment of 10 pixels means one scroll-bar arrow click moves half of a 20-pixel
        // row
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    }

    /**
     * every item gets a fixed height, 6 pixels for a JSeparator and 20 for anything else, while
     * its width may range from 0 to Integer.MAX_VALUE; the vertical BoxLayout can then stretch it
     * across the panel but never make it taller. Items go after any added earlier, and nothing
     * already in the list is removed
     */
    public void addControlItems(Collection<JComponent> items) {

        Dimension min = new Dimension(0, 20);
        Dimension max = new Dimension(Integer.MAX_VALUE, 20);

        Dimension sepMin = new Dimension(0, 6);
        Dimension sepMax = new Dimension(Integer.MAX_VALUE, 6);

        for(JComponent c: items) {
            if(c instanceof JSeparator) {
                c.setMinimumSize(sepMin);
                // the preferred size equals the minimum, so the preferred width is 0 and the row's
                // width comes from the layout stretching it toward the maximum
                c.setPreferredSize(sepMin);
                c.setMaximumSize(sepMax);
            } else {
                c.setMinimumSize(min);
                c.setPreferredSize(min);
                c.setMaximumSize(max);
            }
            list.add(c);
        } 
    }

    public void setTable(IntegratedTable table) {
        this.table = table;
    }

    public String getTitle() {
        return bundle.getString("TABLE_VISIBLE_COLUMNS");
    }

    public Icon getLogo() {
        return TangoIcon.get("emblems/emblem-system", 32);
    }

    /**
     * when okPressed is false the check is skipped and true is returned; on confirm with no
     * selected TableCheckBox a warning is shown and false is returned
     */
    public boolean action(boolean okPressed) {
        if(okPressed && !hasActiveColumn()) {
            Io.showWarningMessage(TableBundle.getString("TABLE_VISIBLE_COLUMNS"), TableBundle.getString("TABLE_NO_COLS_SELECTED_WARNING"));
            return false;
        }
        return true;
    }

    /**
     * only TableCheckBox components count, so separators and other controls are ignored and a list
     * holding no TableCheckBox always fails
     */
    private boolean hasActiveColumn() {
        for(Component c: list.getComponents()) {
            if(c instanceof TableCheckBox && ((TableCheckBox) c).isSelected())
                return true;
        }
        return false;
    }    

    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        list = new javax.swing.JPanel();
        selectAll = new javax.swing.JButton();
        deselectAll = new javax.swing.JButton();
        defaults = new javax.swing.JButton();

        setMinimumSize(new java.awt.Dimension(400, 500));
        setPreferredSize(new java.awt.Dimension(400, 500));
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.GridBagLayout());

        scrollPane.setOpaque(false);

        list.setBorder(null);
        list.setOpaque(false);
        // PAGE_AXIS stacks the items top to bottom, which is what the fixed row heights from
        // addControlItems are sized for
        list.setLayout(new javax.swing.BoxLayout(list, javax.swing.BoxLayout.PAGE_AXIS));
        scrollPane.setViewportView(list);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        // the scroll pane sits in row 1, spans three columns and takes extra space in both
        // directions through fill BOTH and nonzero weights
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(scrollPane, gridBagConstraints);

        selectAll.setText(bundle.getString("TABLE_COLUMNS_ALL"));
        selectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(selectAll, gridBagConstraints);

        deselectAll.setText(bundle.getString("TABLE_COLUMNS_NONE"));
        deselectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deselectAllActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(deselectAll, gridBagConstraints);

        defaults.setText(bundle.getString("TABLE_COLUMNS_DEFAULT"));
        defaults.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        // defaults is the only button with horizontal weight, so extra width in the button row
        // goes to its cell while LINE_START keeps the button at the start
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(defaults, gridBagConstraints);
    }//GEN-END:initComponents

    /**
     * forwards focus from the panel to the first list item; with an empty list nothing happens
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        if(list.getComponentCount() > 0)
            list.getComponent(0).requestFocusInWindow();
    }//GEN-LAST:event_formFocusGained

    /**
     * sets each TableCheckBox to its column's default visibility and leaves every other component
     * untouched, then asks the table, if set, to update
     */
    private void defaultsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultsActionPerformed
        for (Component c : list.getComponents()) {
            if(c instanceof TableCheckBox) {
                TableCheckBox box = (TableCheckBox) c;
                IntegratedColumn col = box.getColumn();
                box.setSelected(col.getDefaultVisibility());
            }
        }
        if(table != null)
            table.update();
    }//GEN-LAST:event_defaultsActionPerformed

    /**
     * marks every JCheckBoxMenuItem in the list selected, then asks the table, if set, to update
     */
    private void selectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectAllActionPerformed
        for (Component c : list.getComponents()) {
            if(c instanceof JCheckBoxMenuItem)
                ((JCheckBoxMenuItem) c).setSelected(true);
        }
        if(table != null)
            table.update();
    }//GEN-LAST:event_selectAllActionPerformed

    /**
     * boxes whose column isFixed stay selected and every other TableCheckBox is cleared; with
     * three boxes of which one is fixed, one stays checked, so a following OK still passes
     * hasActiveColumn, while with no fixed column it fails
     */
    private void deselectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deselectAllActionPerformed
        for (Component c : list.getComponents()) {
            if(c instanceof TableCheckBox) {
                TableCheckBox box = (TableCheckBox) c;
                IntegratedColumn col = box.getColumn();
                box.setSelected(col.isFixed());
            }
        }
        if(table != null)
            table.update();
    }//GEN-LAST:event_deselectAllActionPerformed


    private javax.swing.JButton defaults;
    private javax.swing.JButton deselectAll;
    /**
     * holds the control items; the button handlers and hasActiveColumn scan only its direct
     * children, so a control nested inside another container is not seen
     */
    private javax.swing.JPanel list;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JButton selectAll;

}
