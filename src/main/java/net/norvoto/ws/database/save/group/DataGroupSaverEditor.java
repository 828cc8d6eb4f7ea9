/*
 * Dialog panel that lets the user choose which parts of a data group to save, writes those choices
 * into the shared DataGroupMeta, and shows each part's zipped size and the total. initialize
 * starts a low-priority thread that asks the DataGroupSaver for each zipped size and stores the
 * results in fields that hold -1 until known. At the same time a 300 ms Swing timer copies those
 * fields into the labels and stops itself once all four are filled. Checkbox clicks copy the
 * selection into the meta and schedule a recount of the total on the Swing thread. deinitialize
 * interrupts the thread and stops the timer, and action refuses OK when nothing is selected.
 */
package net.norvoto.ws.database.save.group;

import icon.onebit.OnebitIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseBundle;
import net.norvoto.ws.database.mode.DatabaseMode;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Io;

public class DataGroupSaverEditor extends DialogPanel implements Initializer
{
    private static final ResourceBundle bundle = DatabaseBundle.getResource();
    private final DataGroupMeta meta;
    private final DataGroupSaver saver;
    /**
     * Zipped sizes in bytes, written by the background thread; -1 means not computed yet, which
     * keeps that part out of the labels and the total.
     */
    private long metaSize = -1;
    private long databaseSize = -1;
    private long settingsSize = -1;
    private long archiveSize = -1;
    private javax.swing.Timer sizeUpdaterTimer;
    private Thread sizeUpdaterThread;

    public DataGroupSaverEditor(DataGroupMeta meta, DataGroupSaver saver)
    {
        // Components must exist before the checkboxes are set from the meta below.
        initComponents();
        this.meta = meta;
        this.saver = saver;

        database.setSelected(meta.dbIncluded);
        settings.setSelected(meta.settingsIncluded);
        archive.setSelected(meta.archiveIncluded);

        // In client mode the archive cannot be chosen, and the meta is synced at once, so
        // archiveIncluded is false even if the user never clicks.
        if(Database.getInstance().getMode() == DatabaseMode.CLIENT_MODE)
        {
            archive.setSelected(false);
            archive.setEnabled(false);

            updateMeta();
        }

        CheckActionListener checkActionListener = new CheckActionListener();
        database.addActionListener(checkActionListener);
        settings.addActionListener(checkActionListener);
        archive.addActionListener(checkActionListener);
    }

    @Override
    public boolean action(boolean okPressed)
    {
        // The else belongs to the inner if: with OK pressed and no part chosen, a warning is shown
        // and false is returned, while cancel always returns true.
        if(okPressed) if(meta.dbIncluded || meta.settingsIncluded || meta.archiveIncluded)
        {
            return true;
        }
        else
        {
            Io.showWarningMessage(bundle.getString("DB_SAVE_DATA_TO_FILE"), bundle.getString("NO_SELECTED_OPTION_WARNING"));
            return false;
        }

        return true;
    }

    private class CheckActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // updateSizes only posts a job to the Swing thread, and that job reads the checkboxes
            // directly, so its order against updateMeta does not change the total.
            updateSizes();
            updateMeta();
        }
    }

    private void updateMeta()
    {
        // Copies the three checkbox states into the meta that the saver reads.
        meta.dbIncluded = database.isSelected();
        meta.settingsIncluded = settings.isSelected();
        meta.archiveIncluded = archive.isSelected();
    }

    public void initialize()
    {
        // With no archives the option is turned off in the box, but meta.archiveIncluded is
        // not updated until a checkbox is clicked.
        if(!Database.getInstance().getArchiveHandler().hasArchive())
        {
            archive.setSelected(false);
            archive.setEnabled(false);
        }

        // This first pass runs at once and leaves the labels blank while sizes are unknown; the
        // thread and the timer then fill them in as values arrive.
        SwingUtilities.invokeLater(new SizeUpdaterTask());

        sizeUpdaterThread = new Thread(new SizeCalculatorTask());
        // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
        sizeUpdaterThread.setPriority(3);
        sizeUpdaterThread.start();

        sizeUpdaterTimer = new javax.swing.Timer(300, new SizeUpdaterTask());
        sizeUpdaterTimer.start();
    }

    private class SizeCalculatorTask implements Runnable
    {
        @Override
        public void run()
        {
            // Meta, settings and archive are asked for first and the database estimate last; each
            // field leaves -1 as soon as its own call returns.
            metaSize = saver.getMetaZippedSize();
            settingsSize = saver.getSettingsZippedSize();
            archiveSize = saver.getArchiveZippedSize();
            databaseSize = saver.getDatabaseZippedSize();
        }
    }

    private class SizeUpdaterTask implements ActionListener, Runnable
    {
        @Override
        public void actionPerformed(ActionEvent ae){ run(); }

        @Override
        public void run()
        {
            // A label is written only while it is empty, so each value is formatted once; while
            // its size is unknown, the label is kept blank.
            if(databaseSize != -1)
            {
                if(databaseSizeDisplay.getText().isEmpty()) databaseSizeDisplay.setText(FileUtils.sizeToString(databaseSize));
            }
            else databaseSizeDisplay.setText("");

            if(settingsSize != -1)
            {
                if(settingsSizeDisplay.getText().isEmpty()) settingsSizeDisplay.setText(FileUtils.sizeToString(settingsSize));
            }
            else settingsSizeDisplay.setText("");

            if(archiveSize != -1)
            {
                if(archiveSizeDisplay.getText().isEmpty()) archiveSizeDisplay.setText(FileUtils.sizeToString(archiveSize));
            }
            else archiveSizeDisplay.setText("");

            // Once all four sizes are known, the timer is stopped and dropped, so this task ends
            // the polling itself.
            if(metaSize != -1 && databaseSize != -1 && settingsSize != -1 && archiveSize != -1)
            {
                sizeUpdaterTimer.stop();
                sizeUpdaterTimer = null;
            }

            // The total is recomputed on every tick, including the last one.
            updateSizes();
        }
    }

    private void updateSizes()
    {
        SwingUtilities.invokeLater(new SizeUpdateRunner());
    }

    private class SizeUpdateRunner implements Runnable
    {
        @Override
        public void run()
        {
            long size = 0;

            // Meta always counts, and the other parts count only if their box is checked and their
            // size is known; for example, meta 1000, database 5000000 checked, settings 20000
            // unchecked and archive 2000000 checked give 7001000 bytes.
            if(metaSize != -1) size += metaSize;
            if(database.isSelected() && databaseSize != -1) size += databaseSize;
            if(settings.isSelected() && settingsSize != -1) size += settingsSize;
            if(archive.isSelected() && archiveSize != -1) size += archiveSize;

            // The total is shown only when all four sizes are known, so a partial sum never
            // appears.
            if(metaSize != -1 && databaseSize != -1 && settingsSize != -1 && archiveSize != -1)
            {
                status.setText(bundle.getString("DB_FILE_SIZE")+": "+FileUtils.sizeToString(size));
            }
            else status.setText("");
        }
    }

    public void deinitialize()
    {
        // Both null checks make a second call, or a call before initialize, do nothing.
        if(sizeUpdaterThread != null)
        {
            sizeUpdaterThread.interrupt();
            sizeUpdaterThread = null;
        }

        if(sizeUpdaterTimer != null)
        {
            sizeUpdaterTimer.stop();
            sizeUpdaterTimer = null;
        }
    }

    public String getTitle(){ return bundle.getString("DB_SAVE_DATA_TO_FILE"); }
    public Icon getLogo(){ return OnebitIcon.get("onebit_14",48); }

    private javax.swing.JCheckBox archive;
    private javax.swing.JLabel archiveSizeDisplay;
    private javax.swing.JCheckBox database;
    private javax.swing.JLabel databaseSizeDisplay;
    private javax.swing.JCheckBox settings;
    private javax.swing.JLabel settingsSizeDisplay;
    private javax.swing.JLabel status;
    private javax.swing.JLabel title;

    /**
     * Two-column grid: a title across row 0, one checkbox with a gray size label in each of rows 1
     * to 3, and the status line across row 4. The database and settings boxes start checked here,
     * but the constructor then sets them from the meta.
     */
    private void initComponents()
    {
        title = new javax.swing.JLabel();
        database = new javax.swing.JCheckBox();
        databaseSizeDisplay = new javax.swing.JLabel();
        settings = new javax.swing.JCheckBox();
        settingsSizeDisplay = new javax.swing.JLabel();
        archive = new javax.swing.JCheckBox();
        archiveSizeDisplay = new javax.swing.JLabel();
        status = new javax.swing.JLabel();
        java.awt.GridBagConstraints gridBagConstraints;

        setMinimumSize(new java.awt.Dimension(300, 200));
        setPreferredSize(new java.awt.Dimension(300, 200));
        setLayout(new java.awt.GridBagLayout());

        title.setFont(title.getFont().deriveFont(title.getFont().getSize()+2f));
        title.setText(bundle.getString("DB_SAVE_DATA_TO_FILE")+":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 0);
        add(title, gridBagConstraints);

        database.setFont(database.getFont().deriveFont(database.getFont().getStyle() | java.awt.Font.BOLD, database.getFont().getSize()+3));
        database.setSelected(true);
        database.setText(bundle.getString("DB_DATABASE"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 20);
        add(database, gridBagConstraints);

        databaseSizeDisplay.setFont(databaseSizeDisplay.getFont().deriveFont(databaseSizeDisplay.getFont().getStyle() | java.awt.Font.BOLD));
        databaseSizeDisplay.setForeground(java.awt.Color.GRAY);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(databaseSizeDisplay, gridBagConstraints);

        settings.setFont(settings.getFont().deriveFont(settings.getFont().getStyle() | java.awt.Font.BOLD, settings.getFont().getSize()+3));
        settings.setSelected(true);
        settings.setText(bundle.getString("DB_SETTINGS"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 20);
        add(settings, gridBagConstraints);

        settingsSizeDisplay.setFont(settingsSizeDisplay.getFont().deriveFont(settingsSizeDisplay.getFont().getStyle() | java.awt.Font.BOLD));
        settingsSizeDisplay.setForeground(java.awt.Color.GRAY);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(settingsSizeDisplay, gridBagConstraints);

        archive.setFont(archive.getFont().deriveFont(archive.getFont().getStyle() | java.awt.Font.BOLD, archive.getFont().getSize()+3));
        archive.setText(bundle.getString("DB_ARCHIVE_OBJECT"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 20);
        add(archive, gridBagConstraints);

        archiveSizeDisplay.setFont(archiveSizeDisplay.getFont().deriveFont(archiveSizeDisplay.getFont().getStyle() | java.awt.Font.BOLD));
        archiveSizeDisplay.setForeground(java.awt.Color.GRAY);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(archiveSizeDisplay, gridBagConstraints);

        // A zero preferred width leaves the width to the horizontal fill, and the fixed height of
        // 32 keeps the row's space while the text is empty.
        status.setPreferredSize(new java.awt.Dimension(0, 32));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
        add(status, gridBagConstraints);
    }

}
