/*
 * A dialog panel that records whether something is paid and when, using a check box and a date
 * chooser that each have a getter and a setter. The overrides supply a title from the units bundle
 * and a 32-pixel logo. When the user clicks the check box while no date is set, the current time
 * is filled in, so a paid mark normally comes with a time. Callers set the initial state through
 * setPaid and setPayTime and read the result back through isPaid and getPayTime.
 */
package net.norvoto.ws.units;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.swings.DateChooser;
import net.norvoto.ws.dialog.DialogPanel;

public class PayingDialog extends DialogPanel {

    private final static ResourceBundle bundle = UnitsBundle.getResource();

    /**
     * Creates new form PayingDialog
     */
    public PayingDialog() {
        initComponents();
    }

    /**
     * JCheckBox.setSelected fires no action event, so this call never fills in a date; only user
     * clicks do.
     */
    public void setPaid(boolean paid) {
        this.payed.setSelected(paid);
    }

    public boolean isPaid() {
        return this.payed.isSelected();
    }

    /**
     * The value is handed straight to the chooser; getPayTime returns whatever date the chooser
     * then holds, which can be null.
     */
    public void setPayTime(Date payTime) {
        this.payTime.setDate(payTime);
    }

    public Date getPayTime() {
        return this.payTime.getDate();
    }

    /**
     * Title and logo come from the shared bundle and the icon set rather than from the form.
     */
    @Override
    public String getTitle() {
        return bundle.getString("UNITS_PAY");
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("actions/payment", 32);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        payTimeLabel = new JLabel();
        payTime = new DateChooser();
        payed = new JCheckBox();

        // Minimum and preferred sizes match, so the panel keeps its 380 by 100 size in layouts
        // that respect them.
        setMinimumSize(new Dimension(380, 100));
        setPreferredSize(new Dimension(380, 100));
        setLayout(new GridBagLayout());

        payTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payTimeLabel.setText(bundle.getString("UNITS_PAYEMENT_TIME")+":");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(payTimeLabel, gridBagConstraints);

        payTime.setMinimumSize(new Dimension(160, 30));
        payTime.setPreferredSize(new Dimension(160, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(payTime, gridBagConstraints);

        payed.setText(bundle.getString("UNITS_PAYED"));
        payed.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                payedActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(payed, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on both ticking and unticking. It only fills an empty date with the current time and
     * never clears an existing one, so unticking keeps the date already shown.
     */
    private void payedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_payedActionPerformed
        if (this.payTime.getDate() == null) {
            this.payTime.setDate(new Date());
        }
    }//GEN-LAST:event_payedActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private DateChooser payTime;
    private JLabel payTimeLabel;
    private JCheckBox payed;
    // End of variables declaration//GEN-END:variables
}
