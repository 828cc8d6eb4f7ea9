/*
 * File chooser that asks for confirmation before approving an existing file in a save dialog and
 * approves directly in every other case.
 */
package net.norvoto.ws.file;

import icon.tango.TangoIcon;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import net.norvoto.ws.WsBundle;

public class JFileChooserWithOverwriteApprove extends JFileChooser {

    @Override
    public void approveSelection() {
        File selectedFile = getSelectedFile();
        // Open dialogs and new file names skip the prompt and go straight to the final approval.
        if (selectedFile.exists() && getDialogType() == SAVE_DIALOG) {
            // The two custom buttons return 0 for yes and 1 for no, with no preselected; closing
            // the prompt returns CLOSED_OPTION.
            int result = JOptionPane.showOptionDialog(this, 
                    WsBundle.getString("EXISTANT_FILE_OVERWRITE_QUESTION"),
                    WsBundle.getString("EXISTANT_FILE"),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    TangoIcon.get("devices/media-floppy", 48),
                    new Object[]{WsBundle.getString("YES"), WsBundle.getString("NO")}, 
                    WsBundle.getString("NO"));
            switch (result) {
                case JOptionPane.YES_OPTION:
                    super.approveSelection();
                    return;
                // Returning without approving keeps the chooser open so the user can pick another
                // name.
                case JOptionPane.NO_OPTION:
                    return;
                case JOptionPane.CLOSED_OPTION:
                    return;
            }
        }
        super.approveSelection();
    }
    
}
