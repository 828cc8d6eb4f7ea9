/*
 * Swing form for editing a SecuritySaveSettings value. Callers load a value into the widgets with
 * setSettings and read a new one back with getSettings, and the widgets themselves hold all the
 * state in between. Action, key and focus listeners keep the dependent controls enabled or
 * disabled to match their checkboxes and radio buttons. The action method checks the chosen
 * directory before the hosting dialog may close on OK, and Enter and Escape on two of the controls
 * act as OK and Cancel.
 */
package net.norvoto.ws.database.save;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.norvoto.swings.JPanelWithEnableFeature;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * Implements KeyListener so that this panel can handle Enter and Escape itself on the two controls
 * it registers with in the constructor.
 */
public class SecuritySaveSettingsDialog extends DialogPanel implements KeyListener {
    
    /**
     * Shared static bundle used by getTitle, action, the period renderer and the directory
     * chooser; initComponents loads its own local bundle under the same name.
     */
    private static final ResourceBundle bundle = DatabaseBundle.getResource();

    /**
     * Builds the widgets first, because the listener registrations below need the components to
     * exist.
     */
    public SecuritySaveSettingsDialog() {
        initComponents();
        // Only the extra-save checkbox and its period combo receive these key events, so Enter and
        // Escape work only while one of those two has focus.
        extraSecuritySave.addKeyListener(this);
        extraSecuritySavePeriod.addKeyListener(this);
        SaveTimeListener saveTimeListener = new SaveTimeListener();
        atStartup.addActionListener(saveTimeListener);
        atShutdown.addActionListener(saveTimeListener);
        atTime.addActionListener(saveTimeListener);
        // Brings the hour spinner's enabled state into line with the initial radio selection,
        // which is atTime, so the spinner starts enabled.
        updateSaveTime();
    }
    
    /**
     * One instance is shared by all three timing radio buttons, since each click only needs the
     * enabled state recomputed.
     */
    private class SaveTimeListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            updateSaveTime();
        }
    }
    
    /**
     * Enables the hour spinner and its label only for the fixed-hour mode; if no radio is
     * selected, neither branch runs and the current state is kept.
     */
    private void updateSaveTime() {
        if (atStartup.isSelected() || atShutdown.isSelected()) {
            time.setEnabled(false);
            hourLabel.setEnabled(false);
        } else {
            if (atTime.isSelected()) {
                time.setEnabled(true);
                hourLabel.setEnabled(true);
            }
        }
    }
    
    /**
     * Builds a new settings object from the current widget values and does not change the panel.
     */
    public SecuritySaveSettings getSettings() {
        SecuritySaveSettings s = new SecuritySaveSettings();
        s.setAutoEnabled(autoSecuritySave.isSelected());
        // Both period combos are filled from PERIOD_OPTIONS, so the selected item is a Double such
        // as 0.5 or 7.0.
        s.setAutoPeriod((Double) autoSecuritySavePeriod.getSelectedItem());
        s.setExtraEnabled(extraSecuritySave.isSelected());
        s.setExtraPeriod((Double) extraSecuritySavePeriod.getSelectedItem());
        s.setDir(saveDir.getText());
        s.setDeleteOld(deleteOld.isSelected());
        
        // The save time is set only when one of the radios is selected; otherwise the setter is
        // not called.
        if (atStartup.isSelected()) {
            s.setSaveTime(AutoSaveTime.AT_STARTUP);
        } else if (atShutdown.isSelected()) {
            s.setSaveTime(AutoSaveTime.AT_SHUTDOWN);
        } else if (atTime.isSelected()) {
            s.setSaveTime(AutoSaveTime.AT_TIME);
        }
        // The hour is read even while the spinner is disabled, so the last chosen hour is stored
        // with the startup and shutdown modes as well.
        s.setSaveHour(((Number)time.getValue()).intValue());
        // SpinnerNumberModel values are Numbers, so intValue gives the whole count, which lies
        // between 2 and 5 under the model set in initComponents.
        s.setBackupCount(((Number)backupCount.getValue()).intValue());
        s.setNotifyBeforeBackup(notifyUser.isSelected());
        return s;
    }

    /**
     * Copies every field of s into the widgets and then recomputes the dependent enabled states.
     */
    public void setSettings(SecuritySaveSettings s) {
        autoSecuritySave.setSelected(s.isAutoEnabled());
        // On this non-editable combo, a value that is not in PERIOD_OPTIONS, such as 45.0, leaves
        // the current selection unchanged.
        autoSecuritySavePeriod.setSelectedItem(s.getAutoPeriod());
        extraSecuritySave.setSelected(s.isExtraEnabled());
        extraSecuritySavePeriod.setSelectedItem(s.getExtraPeriod());
        saveDir.setText(s.getDir());
        // Moves the caret to the start so that the beginning of a long path is visible in the
        // field.
        saveDir.setCaretPosition(0);
        deleteOld.setSelected(s.isDeleteOld());
        
        switch (s.getSaveTime()) {
            case AT_STARTUP:
                atStartup.setSelected(true);
                break;
            case AT_SHUTDOWN:
                atShutdown.setSelected(true);
                break;
            case AT_TIME:
                atTime.setSelected(true);
                break;
            // With no matching mode, the ButtonGroup keeps whichever radio was selected before.
            default:    // none
                break;
        }
        time.setValue(s.getSaveHour());
        backupCount.setValue(s.getBackupCount());
        notifyUser.setSelected(s.isNotifyBeforeBackup());
        // Calling setSelected in code does not fire ActionEvents, so the listeners that normally
        // sync the enabled states never run; these three calls do that job.
        updateSaveTime();
        updateExtraSave();
        updateAutoSave();
    }
    
    /**
     * Passes the extra-save checkbox state to the grouped panel that holds the path, period and
     * delete-old controls.
     */
    private void updateExtraSave() {
        if (extraSecuritySave.isSelected()) {
            securitySavePanel.setEnabled(true);
        } else {
            securitySavePanel.setEnabled(false);
        }
    }
    
    /**
     * The auto-save period combo is usable only while its checkbox is ticked.
     */
    private void updateAutoSave() {
        autoSecuritySavePeriod.setEnabled(autoSecuritySave.isSelected());
    }
    
    public String getTitle() {
        return bundle.getString("DB_SECURITY_SAVE_SETTINGS");
    }

    public Icon getLogo() {
        return OnebitIcon.get("onebit_14", 48);
    }

    /**
     * Returns true when the dialog may close. Cancel is always accepted, and OK is refused only
     * when the extra save is on and no directory has been chosen.
     */
    @Override
    public boolean action(boolean okPressed) {
        // Clears any earlier error first, so a successful check leaves no stale message behind.
        message.setText("");
        if (okPressed && extraSecuritySave.isSelected()) {
            // Trimming makes a path of only spaces, such as "   ", count as not selected.
            if (saveDir.getText().trim().isEmpty()) {
                message.setText(bundle.getString("DB_SECURITY_SAVE_PATH_IS_NOT_SELECTED"));
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void keyTyped(KeyEvent e) { }

    @Override
    public void keyPressed(KeyEvent e) { }

    /**
     * Acts on key release. The dialog field comes from DialogPanel and is what the host uses to
     * learn the OK or Cancel result.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.setOkPressed(false);
            dialog.setVisible(false);
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter goes through the same check as the OK button; if the check fails, the dialog
            // stays open and the error message is shown.
            if (action(true)) {
                dialog.setOkPressed(true);
                dialog.setVisible(false);
            }
        }
    }
    
    /**
     * Holds 31 period choices: 0.5 at index 0, then 1.0 through 30.0 at indexes 1 to 30. The
     * static block fills the array at class load, before any instance builds its combos from it.
     */
    private static final Double[] PERIOD_OPTIONS = new Double[31];
    static {
        PERIOD_OPTIONS[0] = .5;
        for (int i = 1; i <= 30; i++) {
            PERIOD_OPTIONS[i] = 1.0 * i;
        }
    }
    
    private JRadioButton atShutdown;
    private JRadioButton atStartup;
    private JRadioButton atTime;
    private JCheckBox autoSecuritySave;
    private JComboBox<Double> autoSecuritySavePeriod;
    private JSpinner backupCount;
    private ButtonGroup buttonGroup1;
    private JButton chooseDir;
    private JLabel countLabel;
    private JPanel countPanel;
    private JCheckBox deleteOld;
    private JCheckBox extraSecuritySave;
    private JComboBox<Double> extraSecuritySavePeriod;
    private JLabel hourLabel;
    private JSeparator jSeparator1;
    private JLabel message;
    private JCheckBox notifyUser;
    private JTextField saveDir;
    private JLabel saveDirLabel;
    private JLabel savePeriodLabel;
    private JPanelWithEnableFeature securitySavePanel;
    private JSpinner time;
    private JLabel timigLabel;
    private JPanel timing;

    /**
     * Creates every widget and places it in a GridBagLayout. Rows 0 and 1 hold the auto and extra
     * toggles, row 2 the indented extra-save panel, row 3 a separator, rows 5 to 7 the timing,
     * count and notify controls, and row 8 the error message.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        autoSecuritySave = new JCheckBox();
        extraSecuritySave = new JCheckBox();
        autoSecuritySavePeriod = new JComboBox<>(PERIOD_OPTIONS);
        securitySavePanel = new JPanelWithEnableFeature();
        savePeriodLabel = new JLabel();
        extraSecuritySavePeriod = new JComboBox<>(PERIOD_OPTIONS);
        // One renderer is shared by both combos. The super call sets up colours and default text,
        // and the override then replaces the text of Double values.
        DefaultListCellRenderer periodRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Double) {
                    double d = (double)value;
                    // For example, 0.5 is shown as "12" followed by the HOUR string, and 7.0 is
                    // cut to the int 7 and shown with the DAYS string.
                    setText(d == .5 ? ("12 " + bundle.getString("HOUR")) : ((int)d + " " + bundle.getString("DAYS")));
                }
                return this;
            } 
        };
        autoSecuritySavePeriod.setRenderer(periodRenderer);
        extraSecuritySavePeriod.setRenderer(periodRenderer);
        saveDirLabel = new JLabel();
        saveDir = new JTextField();
        chooseDir = new JButton();
        deleteOld = new JCheckBox();
        message = new JLabel();
        timing = new JPanel();
        timigLabel = new JLabel();
        atStartup = new JRadioButton();
        atShutdown = new JRadioButton();
        atTime = new JRadioButton();
        time = new JSpinner();
        hourLabel = new JLabel();
        jSeparator1 = new JSeparator();
        countPanel = new JPanel();
        countLabel = new JLabel();
        backupCount = new JSpinner();
        notifyUser = new JCheckBox();

        // Equal minimum and preferred sizes keep the panel from being laid out smaller than 650 by
        // 340.
        setMinimumSize(new Dimension(650, 340));
        setPreferredSize(new Dimension(650, 340));
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new GridBagLayout());

        // Both save toggles start ticked, and these defaults stay in place until setSettings
        // replaces them.
        autoSecuritySave.setSelected(true);
        // This local bundle shadows the static field for the rest of initComponents, so every
        // label below is read from it.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/database/Bundle");
        autoSecuritySave.setText(bundle.getString("DB_ENABLE_AUTO_SECURITY_SAVE") + ":");
        autoSecuritySave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                autoSecuritySaveActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(autoSecuritySave, gridBagConstraints);

        extraSecuritySave.setSelected(true);
        extraSecuritySave.setText(bundle.getString("DB_ENABLE_EXTRA_SECURITY_SAVE"));
        extraSecuritySave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                extraSecuritySaveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(extraSecuritySave, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        add(autoSecuritySavePeriod, gridBagConstraints);

        // Inner grid: row 0 holds the path label, field and select button, row 1 the period label
        // and combo, and row 2 the delete-old checkbox.
        securitySavePanel.setLayout(new GridBagLayout());

        savePeriodLabel.setText(bundle.getString("DB_SAVE_PERIOD"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        securitySavePanel.add(savePeriodLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        securitySavePanel.add(extraSecuritySavePeriod, gridBagConstraints);

        saveDirLabel.setText(bundle.getString("DB_SAVE_PATH"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        securitySavePanel.add(saveDirLabel, gridBagConstraints);

        // The path cannot be typed in; it changes only through the chooser, which a click on the
        // field also opens.
        saveDir.setEditable(false);
        saveDir.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                saveDirMouseClicked(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        securitySavePanel.add(saveDir, gridBagConstraints);

        chooseDir.setText(bundle.getString("DB_SELECT"));
        chooseDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseDirActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        securitySavePanel.add(chooseDir, gridBagConstraints);

        deleteOld.setText(bundle.getString("DB_AUTO_DELETE_BACKUP"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        securitySavePanel.add(deleteOld, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 20, 5, 0);
        // Sits on row 2 of the outer grid with a 20-pixel left inset, indented under the
        // extra-save checkbox.
        add(securitySavePanel, gridBagConstraints);

        // Fixed 27-pixel height so that showing or clearing an error does not shift the rows
        // around it.
        message.setFont(new Font("DejaVu Sans", Font.BOLD, 13)); // NOI18N
        message.setForeground(Color.red);
        message.setMaximumSize(new Dimension(10000, 27));
        message.setMinimumSize(new Dimension(0, 27));
        message.setPreferredSize(new Dimension(0, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.5;
        // Weighty gives this last row all spare vertical space, which keeps the controls above it
        // packed at the top.
        gridBagConstraints.weighty = 0.5;
        add(message, gridBagConstraints);

        timigLabel.setText(bundle.getString("TIMING") + ":");
        timing.add(timigLabel);

        buttonGroup1.add(atStartup);
        atStartup.setText(bundle.getString("AT_STARTUP"));
        timing.add(atStartup);

        buttonGroup1.add(atShutdown);
        atShutdown.setText(bundle.getString("AT_SHUTDOWN"));
        timing.add(atShutdown);

        buttonGroup1.add(atTime);
        // Fixed-hour mode is the default selection, which is why the constructor's updateSaveTime
        // leaves the hour spinner enabled.
        atTime.setSelected(true);
        atTime.setText(bundle.getString("AT_TIME") + ":");
        timing.add(atTime);

        // Whole hours from 0 to 23, starting at 0.
        time.setModel(new SpinnerNumberModel(0, 0, 23, 1));
        timing.add(time);

        hourLabel.setText(bundle.getString("HOUR"));
        timing.add(hourLabel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(timing, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(jSeparator1, gridBagConstraints);

        countLabel.setText(bundle.getString("BACKUP_NUMBER_KEPT") + ":");
        countPanel.add(countLabel);

        // Starts at 5 and allows values from 2 up to 5 in steps of 1.
        backupCount.setModel(new SpinnerNumberModel(5, 2, 5, 1));
        countPanel.add(backupCount);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(countPanel, gridBagConstraints);

        notifyUser.setText(bundle.getString("NOTIFY_BEFORE_BACKUP"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(notifyUser, gridBagConstraints);
    }

    private void extraSecuritySaveActionPerformed(ActionEvent evt) {
        updateExtraSave();
    }

    /**
     * Whenever the panel itself gains focus, focus is passed on to the extra period combo, which
     * is one of the two controls that handle Enter and Escape.
     */
    private void formFocusGained(FocusEvent evt) {
        extraSecuritySavePeriod.requestFocusInWindow();
    }

    /**
     * Opens a directory-only chooser over the main window; if the user picks a directory, it is
     * written into the path field and stored for the next time.
     */
    private void chooseDirActionPerformed(ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setApproveButtonToolTipText(bundle.getString("DB_SELECT_PATH"));
        fc.setPreferredSize(new Dimension(850, 500));
        fc.setDialogTitle(bundle.getString("DB_SELECT_SECURITY_SAVE_PATH"));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Starts in the last directory stored in Settings, falling back to the file system's
        // default directory when none has been stored.
        fc.setCurrentDirectory(new File(Settings.getInstance().get("database.lastSecuritySavePath", fc.getFileSystemView().getDefaultDirectory().getPath())));
        if (fc.showOpenDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
            saveDir.setText(fc.getSelectedFile().getPath());
            saveDir.setCaretPosition(0);
            Settings.getInstance().set("database.lastSecuritySavePath", fc.getSelectedFile().getPath());
            // Clears the "path not selected" error now that a directory has been chosen.
            message.setText("");
        }
    }

    private void saveDirMouseClicked(MouseEvent evt) {
        // Passing null is fine because chooseDirActionPerformed never reads its event.
        chooseDirActionPerformed(null);
    }

    private void autoSecuritySaveActionPerformed(ActionEvent evt) {
        updateAutoSave();
    }
}
