/*
 * Shows a block of text in a read-only scrolling area, next to a small toggle button that turns
 * line wrapping on or off. setText replaces the text and scrolls back to the top. initialize
 * restores the toggle from the "table.saver.txt.view.wrap" setting and applies it, and
 * deinitialize writes the toggle state back under the same key, so the wrap choice carries over
 * from one use to the next.
 */
package net.norvoto.ws.table.saver;

import icon.tango.TangoIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.TableBundle;

public class TXTTableSaverViewer extends javax.swing.JPanel implements Initializer {

    public TXTTableSaverViewer() {
        initComponents();
        // Moves 10 pixels per arrow or wheel step; the text area's default step makes scrolling
        // slow.
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    }

    public void setText(String text) {
        this.text.setText(text);
        // Puts the caret at the start so the view opens at the first line rather than wherever the
        // caret ended up after the text was replaced.
        this.text.setCaretPosition(0);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        scrollPane = new javax.swing.JScrollPane();
        text = new javax.swing.JTextArea();
        lineBreak = new javax.swing.JToggleButton();
        setLayout(new java.awt.GridBagLayout());
        text.setEditable(false);
        text.setColumns(20);
        text.setRows(5);
        scrollPane.setViewportView(text);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Internal padding makes the scroll pane at least 378 by 278 pixels larger than its own
        // minimum size.
        gridBagConstraints.ipadx = 378;
        gridBagConstraints.ipady = 278;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // Only the scroll pane has weight, so all extra space goes to the text and the button
        // keeps its size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(scrollPane, gridBagConstraints);
        lineBreak.setIcon(TangoIcon.get("actions/format-justify-fill", 16));
        lineBreak.setToolTipText(TableBundle.getResource().getString("TABLE_SAVER_BREAK_LONG_LINES_TOOLTIP"));
        lineBreak.setFocusable(false);
        // Pins the button to 26 by 26 pixels so the 16-pixel icon sits in a square button.
        lineBreak.setMaximumSize(new java.awt.Dimension(26, 26));
        lineBreak.setMinimumSize(new java.awt.Dimension(26, 26));
        lineBreak.setPreferredSize(new java.awt.Dimension(26, 26));
        lineBreak.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lineBreakActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        add(lineBreak, gridBagConstraints);
    }

    private void lineBreakActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_lineBreakActionPerformed
        // Wrapping follows the toggle's current state. The event is not read, so the method can
        // also be called with null.
        text.setLineWrap(lineBreak.isSelected());
    }//GEN-LAST:event_lineBreakActionPerformed
    private javax.swing.JToggleButton lineBreak;

    private javax.swing.JScrollPane scrollPane;

    private javax.swing.JTextArea text;

    // </editor-fold>

    @Override
    public void initialize() {
        // Defaults to false, so wrapping is off until the user turns it on.
        lineBreak.setSelected(
                Database.getInstance().getSettings().get("table.saver.txt.view.wrap", false));
        // setSelected fires no action event, so the handler is called directly to apply the
        // restored state to the text area.
        lineBreakActionPerformed(null);
    }

    @Override
    public void deinitialize() {
        Database.getInstance().getSettings().set("table.saver.txt.view.wrap", lineBreak.isSelected());
    }
}
