/*
 * Asks for a password in a modal dialog and, only when the typed text equals a fixed string,
 * copies every local setting into the database-wide settings while a working dialog is shown. A
 * wrong password shows an error message, and cancelling or closing the dialog does nothing.
 */
package net.norvoto.ws.database;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.system.Io;

public class DatabaseSettingsConverter {

    public static void convertSettings() {

        JPanel panel = new JPanel();

        JLabel label = new JLabel(DatabaseBundle.getString("DB_TYPE_PASSWORD") + ":");
        JPasswordField pass = new JPasswordField(10);

        panel.add(label);
        panel.add(pass);

        String[] options = new String[]{DatabaseBundle.getString("DIALOG_OK"), DatabaseBundle.getString("DIALOG_CANCEL")};

        int option = JOptionPane.showOptionDialog(
                null,
                panel, DatabaseBundle.getString("DB_TYPE_PASSWORD"),
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                options, options[1]);

        // The returned index points into options, so 0 is the OK button; cancel gives 1 and
        // closing the window gives -1, and both skip everything below.
        if (option == 0) {

            char[] password = pass.getPassword();

            if ("<CONVERT_PASSWORD>".equals(new String(password))) {
                convert();
            }
            else {
                Io.showErrorMessage(DatabaseBundle.getString("DB_TYPE_PASSWORD"), DatabaseBundle.getString("DB_WRONG_PASSWORD"));
            }
        }
    }

    private static void convert() {
        WorkingDialog wd = new WorkingDialog("Beállítások konvertálása");
        // Errors during the copy are logged inside copyLocalSettingsToGlobal and never reach this
        // dialog.
        wd.showDialog(() -> {
            DatabaseUtils.copyLocalSettingsToGlobal();
        });
    }

    private DatabaseSettingsConverter() {
    }
}
