/*
 * A text field holds a title description, and the button beside it opens CashTitleSelectorDialog
 * for the configured title type; confirming a selection replaces the text with that title's
 * description. The field stays editable, so the description can also be typed freely, and
 * getTitleDescription returns whatever the field contains. The type is read only when the button
 * is pressed, so setTitleType must be called before the button is used.
 */
package net.norvoto.ws3.cashregister.surface.integration;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

/**
 * Component to allow selecting a title as fixed description.
 */
public class CashTitleDescriptionChooser extends JPanel {

    ////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Title type to select.
     */
    private CashTitleType type;
    
    ////////////////////////////////////////////////////////////////////////////
    // Construction
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Constructor.
     */
    public CashTitleDescriptionChooser() {
        initComponents();
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Set display title type.
     */
    public void setTitleType(CashTitleType type) {
        // Only stored here; it is passed to the selector dialog each time the button is pressed.
        this.type = type;
    }
    
    /**
     * @return current title description
     */
    public String getTitleDescription() {
        // Returns the field's text, including typed text; after setTitleDescription(null) it
        // returns an empty string rather than null.
        return description.getText();
    }
    
    /**
     * Set title description.
     * @param description new description
     */
    public void setTitleDescription(String description) {
        // null is shown as an empty field because the text field is given "" in its place.
        this.description.setText((description == null) ? "" : description);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Generated layout
    ////////////////////////////////////////////////////////////////////////////
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        description = new JTextField();
        select = new JButton();

        // The chooser is 32 pixels high, prefers a width of 400 and shrinks to no less than 80
        // pixels.
        setMinimumSize(new Dimension(80, 32));
        setPreferredSize(new Dimension(400, 32));
        setLayout(new BorderLayout());

        add(description, BorderLayout.CENTER);

        select.setIcon(TangoIcon.get("actions/table", 22));
        // The button is fixed at 32 by 32 pixels in the east slot, leaving the rest of the width
        // to the text field.
        select.setMaximumSize(new Dimension(32, 32));
        select.setMinimumSize(new Dimension(32, 32));
        select.setPreferredSize(new Dimension(32, 32));
        select.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectActionPerformed(evt);
            }
        });
        add(select, BorderLayout.EAST);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens the selector modally; cancelling the dialog or confirming without a selection leaves
     * the current text unchanged.
     */
    private void selectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectActionPerformed
        CashTitleSelectorDialog selector = new CashTitleSelectorDialog();
        selector.setTitleType(type);
        selector.initialize();
        try {
            SuperDialog dialog = new SuperDialog(selector);
            if (dialog.showDialog()) {
                CashTitle selectedTitle = selector.getSelectedTitle();
                if (selectedTitle != null) {
                    description.setText(selectedTitle.description);
                }
            }
        }
        finally {
            // Runs even if showing the dialog throws, so every initialize has a matching
            // deinitialize.
            selector.deinitialize();
        }
    }//GEN-LAST:event_selectActionPerformed
    
    ////////////////////////////////////////////////////////////////////////////
    // Generated variables
    ////////////////////////////////////////////////////////////////////////////
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:variables
    private javax.swing.JTextField description;
    private javax.swing.JButton select;
    // End of variables declaration//GEN-END:variables
}
