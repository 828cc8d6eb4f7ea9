package net.norvoto.ws.database.archive;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import icon.tango.TangoIcon;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;

/**
 * Tells that an archive is open, where data cannot be changed, and offers to close it.
 */
public class ArchiveWarningDialog extends DialogPanel {

    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    private boolean closeArchiveSelected = false;

    public ArchiveWarningDialog() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 15, 0);
        add(new JLabel("<html>" + bundle.getString("ARCHIVE_IS_OPEN_WARNING") + "</html>"), c);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        JButton close = new JButton(bundle.getString("CLOSE_ARCHIVE"));
        close.addActionListener(e -> {
            closeArchiveSelected = true;
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        });
        JButton back = new JButton(bundle.getString("STAY_IN_ARCHIVE"));
        back.addActionListener(e -> {
            closeArchiveSelected = false;
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        });
        buttons.add(close);
        buttons.add(back);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.EAST;
        add(buttons, c);
    }

    public String getTitle() {
        return bundle.getString("ARCHIVE");
    }

    public Icon getLogo() {
        return TangoIcon.get("apps/system-file-manager", 48);
    }

    public boolean isCloseArchiveSelected() {
        return closeArchiveSelected;
    }
}
