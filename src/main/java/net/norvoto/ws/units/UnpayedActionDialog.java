/*
 * Asks, through two buttons, whether to set a record to paid or do nothing, with a checkbox to
 * remember the choice. The static show method builds the panel and wraps it in a SuperDialog with
 * its own OK button hidden. After showDialog returns, show reads which button was pressed. When
 * remember is ticked, show stores the matching option in UnpayedActionSettings under the caller's
 * key. Both buttons share one listener, which records a flag and then closes the dialog.
 */
package net.norvoto.ws.units;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.dialog.SuperDialog;

public class UnpayedActionDialog extends DialogPanel implements ActionListener {
    private static final ResourceBundle bundle = UnitsBundle.getResource();
    /**
     * Both flags start false and stay false if the dialog closes without either button firing.
     * Callers then see neither choice.
     */
    private boolean setPaidSelected = false;
    private boolean cancelSelected = false;
    private JButton cancel;
    private JLabel label;
    private JCheckBox remember;
    private JButton save;

    public UnpayedActionDialog() {
        initComponents();
        save.addActionListener(this);
        cancel.addActionListener(this);
    }

    @Override
    public String getTitle() {
        return bundle.getString("UNITS_CLOSE_UNPAYED_RECORD");
    }

    @Override
    public Icon getLogo() {
        return OnebitIcon.get("onebit_37", 32);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The button is identified by comparing the event source against the two button
        // references.
        if (e.getSource() == save)
            setPaidSelected = true;
        else if (e.getSource() == cancel)
            cancelSelected = true;

        // OK is marked as pressed for both buttons, so the flags, not the OK state, tell the
        // choices apart.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    public boolean isSetPaidSelected() {
        return setPaidSelected;
    }

    public boolean isCancelSelected() {
        return cancelSelected;
    }

    /**
     * Reads the checkbox directly, so it reflects its state when the dialog was closed.
     */
    public boolean isRememeberSelected() {
        return remember.isSelected();
    }

    public static UnpayedActionDialog show(final String key) {
        UnpayedActionDialog d = new UnpayedActionDialog();

        SuperDialog sd = new SuperDialog(d);
        // The OK button is hidden, so only the two buttons close the dialog with a recorded
        // choice.
        sd.setOkButtonVisible(false);
        sd.showDialog();

        // Nothing is stored when remember is ticked but no button was pressed. Do-nothing maps to
        // NOTHING and set-paid maps to SET_PAYED.
        if (d.isRememeberSelected()) {
            if (d.isCancelSelected())
                UnpayedActionSettings.setDefaultOption(key, UnpayedActionSettings.NOTHING);
            else if (d.isSetPaidSelected())
                UnpayedActionSettings.setDefaultOption(key, UnpayedActionSettings.SET_PAYED);
        }

        // The panel is returned so the caller can read the flags for this one decision.
        return d;
    }

    /**
     * Single column, top to bottom: question label, set-paid button, do-nothing button, remember
     * checkbox (grid rows 0 to 3).
     */
    private void initComponents() {
        label = new JLabel();
        save = new JButton();
        cancel = new JButton();
        remember = new JCheckBox();

        setMinimumSize(new Dimension(450, 215));
        setOpaque(false);
        setPreferredSize(new Dimension(450, 215));
        setRequestFocusEnabled(false);
        setLayout(new GridBagLayout());

        label.setText(bundle.getString("UNITS_UNPAYED_QUESTION"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(label, gridBagConstraints);

        save.setIcon(OnebitIcon.get("onebit_34", 22));
        save.setText(bundle.getString("UNITS_SET_TO_PAYED"));
        save.setHorizontalAlignment(SwingConstants.LEFT);
        save.setHorizontalTextPosition(SwingConstants.RIGHT);
        save.setMaximumSize(new Dimension(300, 50));
        save.setMinimumSize(new Dimension(300, 50));
        save.setPreferredSize(new Dimension(300, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(save, gridBagConstraints);

        cancel.setIcon(OnebitIcon.get("onebit_33", 22));
        cancel.setText(bundle.getString("UNITS_DO_NOTHING"));
        cancel.setHorizontalAlignment(SwingConstants.LEFT);
        cancel.setHorizontalTextPosition(SwingConstants.RIGHT);
        cancel.setMaximumSize(new Dimension(300, 50));
        cancel.setMinimumSize(new Dimension(300, 50));
        cancel.setPreferredSize(new Dimension(300, 50));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(cancel, gridBagConstraints);

        remember.setText(bundle.getString("UNITS_REMEMBER_SELECTED"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(remember, gridBagConstraints);
    }
}
