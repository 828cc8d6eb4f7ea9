package net.norvoto.swings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modális dátumkérő ablak. Rendben után isDateSelected() igaz, és getSelectedDate() adja a
 * dátumot; bezárás vagy Mégse után hamis.
 */
public class DateDialog extends JDialog {

    private final DateChooser chooser = new DateChooser();
    private boolean dateSelected = false;

    public DateDialog(JFrame owner, String title, String message) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(message), BorderLayout.NORTH);
        content.add(chooser, BorderLayout.CENTER);
        JButton ok = new JButton("Rendben");
        JButton cancel = new JButton("Mégse");
        ok.addActionListener(e -> {
            chooser.commitText();
            dateSelected = true;
            dispose();
        });
        cancel.addActionListener(e -> {
            dateSelected = false;
            dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        buttons.add(ok);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
    }

    /** A kezdő dátum; null esetén a mai nap. */
    public void setSelectedDate(Date date) {
        chooser.setDate(date == null ? new Date() : date);
    }

    public boolean isDateSelected() {
        return dateSelected;
    }

    public Date getSelectedDate() {
        return chooser.getDate();
    }
}
