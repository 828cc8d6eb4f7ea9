package net.norvoto.swings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Modális számbekérő ablak: felirat, spinner és mértékegység. showDialog() igazat ad, ha
 * Rendben-nel zárták; ekkor getValue() a beírt szám.
 */
public class NumberInputDialog extends JDialog {

    private final JLabel label = new JLabel();
    private final JLabel unit = new JLabel();
    private final JSpinner spinner = new JSpinner();
    private String format;
    private boolean approved;

    public NumberInputDialog(Frame owner, String title) {
        super(owner, title, true);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        row.add(label);
        row.add(spinner);
        row.add(unit);
        content.add(row, BorderLayout.CENTER);
        JButton ok = new JButton("Rendben");
        JButton cancel = new JButton("Mégse");
        ok.addActionListener(e -> {
            try {
                spinner.commitEdit();
            } catch (java.text.ParseException ex) {
                // The last valid value is used.
            }
            approved = true;
            setVisible(false);
        });
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        new AutoSelector(spinner);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setUnit(String text) {
        unit.setText(text);
    }

    /** A szám formája (DecimalFormat minta). */
    public void setFormat(String format) {
        this.format = format;
        installEditor();
    }

    public void setModel(SpinnerNumberModel model) {
        spinner.setModel(model);
        installEditor();
    }

    private void installEditor() {
        spinner.setEditor(new MultiSeparatorNumberEditor(spinner, format, false, '.', ','));
        ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setColumns(6);
    }

    public boolean showDialog() {
        approved = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return approved;
    }

    public Number getValue() {
        return (Number) spinner.getValue();
    }
}
