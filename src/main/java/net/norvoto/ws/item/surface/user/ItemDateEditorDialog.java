/*
 * Builds a dialog panel for editing two dates of an item, a date and a completion date, each shown
 * as a labeled DateChooser in a two-row grid. Callers fill the choosers through the setters before
 * showing the panel and read the chosen values back through the getters afterwards. getTitle and
 * getLogo supply the bundle's SET_DATES text and a calendar icon of size 32.
 */
package net.norvoto.ws.item.surface.user;

import icon.tango.TangoIcon;

import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.swings.DateChooser;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.item.ItemBundle;

public class ItemDateEditorDialog extends DialogPanel {

    /**
     * Static, so all instances share it; every label and the title are read from it.
     */
    private static final ResourceBundle bundle = ItemBundle.getResource();

    /**
     * Row 0 chooser; although the field is named for transaction time, its label uses the plain
     * DATE key.
     */
    private final DateChooser transactionTimeChooser = new DateChooser();

    private final DateChooser completionDateChooser = new DateChooser();

    public ItemDateEditorDialog() {

        setLayout(new java.awt.GridBagLayout());

        // Minimum and preferred sizes are equal, so the layout keeps the panel at 370 by 110 or
        // larger.
        setMinimumSize(new java.awt.Dimension(370, 110));
        setPreferredSize(new java.awt.Dimension(370, 110));

        JLabel transactionTimeLabel = new JLabel(bundle.getString("DATE") + ":");

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        // The bottom inset of 5 spaces the rows apart, and the right inset of 5 separates the
        // label from its chooser.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(transactionTimeLabel, gridBagConstraints);

        // A new constraints object for each cell keeps settings from the previous cell from
        // carrying over.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(transactionTimeChooser, gridBagConstraints);

        JLabel completionDateLabel = new JLabel(bundle.getString("COMPLETION_DATE") + ":");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(completionDateLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(completionDateChooser, gridBagConstraints);

    }

    public String getTitle() {
        return bundle.getString("SET_DATES");
    }

    public Icon getLogo() {
        return TangoIcon.get("apps/office-calendar", 32);
    }

    public void setTransactionTime(
            Date date) {
        transactionTimeChooser.setDate(date);
    }

    public void setCompletionDate(
            Date date) {
        completionDateChooser.setDate(date);
    }

    /**
     * Returns the chooser's current value, so any edit the user made in the dialog is what comes
     * back.
     */
    public Date getTransactionTime() {
        return transactionTimeChooser.getDate();
    }

    public Date getCompletionDate() {
        return completionDateChooser.getDate();
    }

}
