/*
 * Panel telling the user that a record is locked because another user is editing it, and naming
 * that user. initComponents lays out labels whose texts come from the resource bundle. The locker
 * label starts with a placeholder that setLocker replaces with the user's public name. getTitle
 * and getLogo supply the heading and icon.
 */
package net.norvoto.ws.database.authorization;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.DialogPanel;

public class UnlockDialog extends DialogPanel {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel label;
    private JLabel locker;

    /**
     * Creates new form UnlockDialog
     */
    public UnlockDialog() {
        initComponents();
    }

    /**
     * A null user leaves the placeholder text in place, so the panel can be shown without knowing
     * who holds the lock.
     */
    public void setLocker(User user) {
        if (user != null) {
            locker.setText(user.getPublicName());
        }
    }

    private void initComponents() {

        label = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        locker = new JLabel();

        // Minimum and preferred are both 530 by 210 pixels, so a layout that honours minimum sizes
        // cannot shrink the panel below that.
        setMinimumSize(new Dimension(530, 210));
        setPreferredSize(new Dimension(530, 210));
        setLayout(new GridBagLayout());

        label.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
        label.setText(bundle.getString("DB_LOCKED_RECORD"));
        // Row 0: the heading spans three columns, stretches horizontally and has 10 pixels below
        // it.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(label, gridBagConstraints);

        jLabel1.setFont(new Font("DejaVu Sans", Font.PLAIN, 16));
        jLabel1.setText(bundle.getString("DB_LOCKER"));
        // Row 2, column 0: the caption for the locker name, indented 20 pixels; the name sits in
        // column 1 of the same row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 10, 10);
        add(jLabel1, gridBagConstraints);

        jLabel2.setText(bundle.getString("DB_RECORD_IS_EDITED_BY_ANOTHER_USER"));
        // Row 1, between the heading and the locker row, spans two columns.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(jLabel2, gridBagConstraints);

        jLabel3.setText(bundle.getString("DB_RECORD_IS_EDITED_BY_ANOTHER_USER_WARNING"));
        // Row 3 has the only vertical weight, so it takes the spare height and keeps the rows
        // above packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weighty = 0.5;
        add(jLabel3, gridBagConstraints);

        locker.setFont(new Font("DejaVu Sans", Font.BOLD, 16));
        // Placeholder kept until setLocker gets a non-null user.
        locker.setText(bundle.getString("DB_UNKNOWN"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(locker, gridBagConstraints);
    }

    public String getTitle() {
        return bundle.getString("DB_EDIT_LOCKED_RECORD");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_36", 32);
    }

}
