/*
 * Builds a panel that asks whether to install a downloaded update now or later, and reports the
 * answer through the inherited dialog's OK flag before hiding that dialog. `initialize` reads the
 * "app.update.auto" setting. When the setting is true, `initialize` starts a one-second
 * `java.util.Timer` that counts down on screen and presses install by itself at zero.
 * `deinitialize` stops that timer. The counter and timer fields are shared between the timer
 * thread and the Swing event thread; the timer thread checks the counter and the event thread
 * shows it and decrements it.
 */
package net.norvoto.ws2.updater;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class InstallUpdateDialog extends DialogPanel implements Initializer {

    private static final ResourceBundle bundle = UpdaterBundle.getResource();
    /**
     * Seconds left before the automatic install. Neither `initialize` nor any other method sets it
     * back to 60, so a later `initialize` resumes from whatever value is left.
     */
    private int counter = 60;
    /**
     * Non-null only while a countdown is scheduled; every place that stops the countdown cancels
     * it and then sets it back to null.
     */
    private Timer timer;

    public InstallUpdateDialog() {
        initComponents();
        // Hungarian puts the product name and major version before the title phrase, and other
        // locales put them after it. Only the first character of the public version is used, so
        // "2.1" shows as "2".
        if (Language.getDefaultLocale().equals(Language.HU))
            title.setText(Info.getInstance().getName() + " " + Info.getInstance().getPublicVersion().charAt(0) + " " + bundle.getString("UPDATER_INSTALL_UPDATE_TITLE"));
        else
            title.setText(bundle.getString("UPDATER_INSTALL_UPDATE_TITLE") + " " + Info.getInstance().getName() + " " + Info.getInstance().getPublicVersion().charAt(0));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        title = new javax.swing.JLabel();
        subTitle = new javax.swing.JLabel();
        description = new javax.swing.JLabel();
        yes = new javax.swing.JButton();
        no = new javax.swing.JButton();
        autoInstallLabel = new javax.swing.JLabel();
        autoInstall = new javax.swing.JLabel();

        // Minimum and preferred size are fixed, so the host dialog opens at 450x290.
        setMinimumSize(new java.awt.Dimension(450, 290));
        setPreferredSize(new java.awt.Dimension(450, 290));
        // Whenever the panel gains focus it passes focus on to the install button.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Grid rows are title (0), question (1), the two buttons (2), the countdown (3) and the
        // grey description (4), which is added before the buttons but still sits last.
        setLayout(new java.awt.GridBagLayout());

        title.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 16)); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(title, gridBagConstraints);

        subTitle.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        subTitle.setText(bundle.getString("UPDATER_INSTALL_UPDATE_QUESTION"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(subTitle, gridBagConstraints);

        description.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13)); // NOI18N
        description.setForeground(java.awt.Color.gray);
        description.setText(bundle.getString("UPDATER_INSTALL_UPDATE_INFO"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        // Only this row has a vertical weight, so any extra height goes below the controls in the
        // description row.
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(description, gridBagConstraints);

        yes.setIcon(TangoIcon.get("actions/go-bottom", 32));
        yes.setText(bundle.getString("UPDATER_INSTALL_NOW"));
        yes.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        yes.setMaximumSize(new java.awt.Dimension(150, 100));
        yes.setMinimumSize(new java.awt.Dimension(150, 100));
        yes.setPreferredSize(new java.awt.Dimension(150, 100));
        yes.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        yes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                yesActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Install is right-aligned in column 0 and later is left-aligned in column 1, so the pair
        // meets in the middle with the 10-pixel right inset between them; the countdown row uses
        // the same arrangement.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
        add(yes, gridBagConstraints);

        no.setIcon(OnebitIcon.get("onebit_51", 32));
        no.setText(bundle.getString("UPDATER_INSTALL_LATER"));
        no.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        no.setMaximumSize(new java.awt.Dimension(150, 100));
        no.setMinimumSize(new java.awt.Dimension(150, 100));
        no.setPreferredSize(new java.awt.Dimension(150, 100));
        no.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        no.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(no, gridBagConstraints);

        autoInstallLabel.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.PLAIN, 18)); // NOI18N
        autoInstallLabel.setText(bundle.getString("UPDATER_AUTO_INSTALL") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
        add(autoInstallLabel, gridBagConstraints);

        autoInstall.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 18)); // NOI18N
        // Stays empty until the first timer tick fills it in, and stays hidden when automatic
        // install is off.
        autoInstall.setForeground(java.awt.Color.red);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(autoInstall, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void formFocusGained(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_formFocusGained
        yes.requestFocusInWindow();
    }// GEN-LAST:event_formFocusGained

    private void yesActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_yesActionPerformed
        // Marks the dialog as accepted and closes it. The countdown also calls this with a null
        // event, so the body must never use `evt`.
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }// GEN-LAST:event_yesActionPerformed

    private void noActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_noActionPerformed
        // Marks the dialog as declined; the update is then not installed now.
        dialog.setOkPressed(false);
        dialog.setVisible(false);
    }// GEN-LAST:event_noActionPerformed

    
    /**
     * Heading text the dialog framework shows above the panel, separate from the title label built
     * in the constructor.
     */
    public String getTitle() {
        return bundle.getString("UPDATER_INSTALL_UPDATE");
    }

    /**
     * 48-pixel update icon shown beside that heading.
     */
    public Icon getLogo() {
        return TangoIcon.get("status/software-update-available", 48);
    }

    private void updateAutoInstallCounter() {
        // Shows the current value followed by the localized word for seconds, for example "42 "
        // plus that word.
        autoInstall.setText(counter + " " + bundle.getString("UPDATER_SECOUNDS"));
    }

    private void setAutoInstallVisible(boolean visible) {
        autoInstallLabel.setVisible(visible);
        autoInstall.setVisible(visible);
    }

    public void initialize() {
        // Cancels any countdown left over from an earlier call, so two timers never tick at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Automatic install is off when the setting is missing.
        boolean autoUpdate = Settings.getInstance().get("app.update.auto", false);
        if (autoUpdate) {
            setAutoInstallVisible(true);
            timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    // Runs on the timer thread, so label changes and the decrement are passed to
                    // the event thread. Starting at 60, ticks at 0 to 59 seconds show 60 down to
                    // 1, and the tick at 60 seconds finds 0 and installs.
                    if (counter > 0) {
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                // Shows the value before decrementing it, so the first tick, which
                                // runs right away, shows the full 60.
                                updateAutoInstallCounter();
                                counter--;
                            }
                        });
                    } else {
                        SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                // Takes the same path as a click on install, closing the dialog
                                // with OK set.
                                yesActionPerformed(null);
                            }
                        });
                        // Cancelling from inside the task stops any further runs of this timer.
                        timer.cancel();
                        timer = null;
                    }
                }
            };
            // No initial delay, then one tick every 1000 ms.
            timer.schedule(task, 0, 1000);
        } else {
            setAutoInstallVisible(false);
        }
    }

    /**
     * Stops the countdown, so a dialog closed some other way cannot trigger an install later.
     */
    public void deinitialize() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    

    // <editor-fold defaultstate="collapsed" desc=" Generated Variables ">//GEN-BEGIN:variables
    private javax.swing.JLabel autoInstall;
    private javax.swing.JLabel autoInstallLabel;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JLabel description;
    private javax.swing.JButton no;
    private javax.swing.JLabel subTitle;
    private javax.swing.JLabel title;
    private javax.swing.JButton yes;
    // End of variables declaration//GEN-END:variables

}
