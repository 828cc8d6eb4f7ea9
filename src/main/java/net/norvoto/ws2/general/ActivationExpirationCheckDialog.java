/*
 * Builds the Swing panel for the license-expiry reminder. It holds a headline, the days left, an
 * optional button that opens the license extension page, and a combo box for the reminder
 * interval. The constructor lays out the components and fills the combo from the shared frequency
 * list. initialize selects the stored index and deinitialize stores the current one, so callers
 * pair them around showing the panel. The button handler closes the surrounding dialog itself.
 */
package net.norvoto.ws2.general;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.UIManager;

import net.norvoto.commons.Tools;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws2.WS2Bundle;

public class ActivationExpirationCheckDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = WS2Bundle.getResource();

    /** Creates new form ActivationExpirationCheckDialog */
    public ActivationExpirationCheckDialog() {
        initComponents();

        // Entries keep the order of FREQIENCIES, so a selected index matches the index stored in
        // settings and read by getExpirationCheckDays.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (String s : ActivationExpirationCheck.FREQIENCIES) {
            model.addElement(s);
        }
        frequency.setModel(model);

        String page = Info.getInstance().getLicenseExtensionPage();
        // The button is hidden when no extension page is configured, that is, when the page is
        // null or empty.
        extension.setVisible(page != null && !page.isEmpty());

        // The days label is filled once here and is not refreshed while the dialog is open.
        days.setText(String.valueOf(Configuration.getInstance().getActiveDaysLeft()));

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        notification = new javax.swing.JLabel();
        extension = new javax.swing.JButton();
        strip = new javax.swing.JPanel();
        notifyMe = new javax.swing.JLabel();
        frequency = new javax.swing.JComboBox();
        left = new javax.swing.JPanel();
        dayPrefix = new javax.swing.JLabel();
        days = new javax.swing.JLabel();
        daySuffix = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(450, 200));
        setPreferredSize(new java.awt.Dimension(450, 200));
        // Rows from the top are: the headline, added first with default constraints, then days
        // left at gridy 1, the extension button at 2 and the interval selector at 3. Every row has
        // a right inset of 20.
        setLayout(new java.awt.GridBagLayout());

        // The headline is drawn four points larger than the label's default font.
        notification.setFont(notification.getFont().deriveFont(notification.getFont().getSize()+4f));
        notification.setText(bundle.getString("ACTIVATION_EXPIRATION_SOON"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 20);
        add(notification, gridBagConstraints);

        // Bold is added to the existing style, and the size grows by two points.
        extension.setFont(extension.getFont().deriveFont(extension.getFont().getStyle() | java.awt.Font.BOLD, extension.getFont().getSize()+2));
        extension.setText(bundle.getString("LICENSE_EXTENSION"));
        // Equal minimum, preferred and maximum sizes pin the button at 200 by 50.
        extension.setMaximumSize(new java.awt.Dimension(200, 50));
        extension.setMinimumSize(new java.awt.Dimension(200, 50));
        extension.setPreferredSize(new java.awt.Dimension(200, 50));
        extension.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                extensionActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 20);
        add(extension, gridBagConstraints);

        // The label text is the bundle string with a colon appended.
        notifyMe.setText(bundle.getString("NOTIFY_ME_IN")+":");
        strip.add(notifyMe);
        strip.add(frequency);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 20);
        add(strip, gridBagConstraints);

        dayPrefix.setText(bundle.getString("NOTIFY_ME_LEFT")+":");
        left.add(dayPrefix);
        left.add(days);

        daySuffix.setText(bundle.getString("DAYS"));
        left.add(daySuffix);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 20);
        add(left, gridBagConstraints);

    }

    private void extensionActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // A failure to open the browser is only logged, and the dialog still closes below.
            Tools.openLinkInBrowser(Info.getInstance().getLicenseExtensionPage());
        } catch (Exception ex) {
            Log.error("Open link", ex);
        }
        // Hides and then disposes the enclosing dialog, whether or not the link opened.
        dialog.setVisible(false);
        dialog.dispose();
    }

    public String getTitle() {
        return bundle.getString("ACTIVATION_EXPIRATION_SOON");
    }

    public Icon getLogo() {
        // Uses the look and feel's standard warning icon.
        return UIManager.getIcon("OptionPane.warningIcon");
    }

    @Override
    public void initialize() {
        // With no stored value, this defaults to the index of TREE_DAYS.
        int f = Settings.getInstance().get("app.expirationNotification.frequency",
                ActivationExpirationCheck.FREQIENCIES.indexOf(ActivationExpirationCheck.TREE_DAYS));
        // An out-of-range stored index is ignored, which leaves the combo on its first entry, the
        // one the model selected when it was filled.
        if (f >= 0 && f < ActivationExpirationCheck.FREQIENCIES.size()) {
            frequency.setSelectedIndex(f);
        }
    }

    @Override
    public void deinitialize() {
        // If nothing is selected, -1 is stored, and the check later maps it to 3 days.
        Settings.getInstance().set("app.expirationNotification.frequency", frequency.getSelectedIndex());
    }
    // Variables declaration
    private javax.swing.JLabel dayPrefix;
    private javax.swing.JLabel daySuffix;
    private javax.swing.JLabel days;
    private javax.swing.JButton extension;
    private javax.swing.JComboBox frequency;
    private javax.swing.JPanel left;
    private javax.swing.JLabel notification;
    private javax.swing.JLabel notifyMe;
    private javax.swing.JPanel strip;
    // End of variables declaration
}
