/*
 * Wizard page where the user picks the file to import by typing a path, double-clicking the field
 * or pressing the folder button. Each change of the path text, and each showing of the page with a
 * changed path, starts a background thread that checks the file: it must exist, have an import
 * extension, and pass a full read by StringArrayReader while the progress bar shows. All Swing
 * changes from that thread go through later, which compares against the shared lastCheck counter
 * so only the newest check reaches the page. The last queued step turns the wizard's next button
 * and the ok message on together, or off together.
 */
package net.norvoto.ws.database.importer;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.swings.TextFieldWithWatermark;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;

/**
 * The import file chooser dialog.
 */
public class ImportFileChooserDialog extends DialogPanel implements DocumentListener, MouseListener {
    /** The resource bundle. */
    private final static ResourceBundle bundle = ImporterBundle.getResource();

    /** The wizard. */
    private final ImporterWizard wizard;

    /**
     * The last path.
     */
    private String lastFilePath = null;

    /**
     * The number of the latest path check; only its results reach the page.
     */
    private int lastCheck = 0;

    /**
     * Created and laid out only by initComponents; the constructors use them right after it
     * returns.
     */
    private JLabel description;
    private JLabel errorMessage;
    private JLabel okMessage;
    private TextFieldWithWatermark path;
    private JButton pathChooserButton;
    private JLabel pathLabel;
    private JProgressBar progress;
    private JLabel progressLabel;
    private JLabel title;

    /**
     * Creates the import file chooser dialog.
     */
    public ImportFileChooserDialog(final ImporterWizard wizard) {
        // Must run first, because the lines below use the path field that it creates.
        initComponents();

        this.path.addMouseListener(this);
        this.path.getDocument().addDocumentListener(this);
        // Hint text from the bundle, telling the user to click to select a file.
        this.path.setTextWhenNotFocused(bundle.getString("IMPORTER_CLICK_FOR_SELECT"));

        // Progress bar and label stay hidden until a check finds a real file.
        setProgressVisible(false);
        this.wizard = wizard;
    }

    /**
     * Creates the import file chooser dialog.
     */
    public ImportFileChooserDialog() {
        initComponents();

        this.path.addMouseListener(this);
        this.path.getDocument().addDocumentListener(this);
        setProgressVisible(false);
        this.wizard = null;
    }


    /**
     * All three document events pass the whole current text to update, so each keystroke starts
     * its own check; typing "ab" starts checks 1 and 2, and check 1's results are dropped once
     * lastCheck is 2.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        update(this.path.getText());
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update(this.path.getText());
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update(this.path.getText());
    }
    /*
    ### OTHER METHODS =======================================================================
     */

    private void update(final String filePath) {
        // Reset on the event thread before the thread starts, so the result of an earlier path
        // never shows while the new one is checked.
        this.wizard.setNextButtonEnabled(false);
        this.errorMessage.setVisible(false);
        this.okMessage.setVisible(false);

        // The file check runs on its own thread so a large file does not block the event thread.
        // Every Swing change from it goes through later. Each edit of the path starts another
        // thread, and the results of an older one are dropped.
        final int check = ++this.lastCheck;
        Thread thread = new Thread(()-> {
            try {
                // An empty path skips all checks; only the finally step runs, leaving next
                // disabled and the ok message hidden.
                if (!filePath.isEmpty()) {
                    File file = new File(filePath);
                    // Missing paths and directories both fall to the not-exists message.
                    if (file.exists() && file.isFile()) {
                        later(check, () -> setProgressVisible(true));
                        // A wrong extension does not stop the check: the file is still read, and
                        // any later error replaces this text, but the message stays visible either
                        // way.
                        if (!ImportFileExtensions.hasValidExtension(file)) {
                            later(check, () -> {
                                errorMessage.setText(bundle.getString("IMPORTER_INVALID_FILE_EXTENSION"));
                                errorMessage.setVisible(true);
                            });
                        }
                        // Comma and semicolon are the candidates given to FileUtils; an exception
                        // here falls outside the reader's try and reaches the outermost catch.
                        char separator = FileUtils.getFileFieldSeparator(filePath, Arrays.asList(',', ';'), ';');
                        // Closing the reader happens before the catches below run; failures from
                        // opening or closing it give the invalid-structure message.
                        try (StringArrayReader reader = new StringArrayReader(file, separator)) {
                            try {
                                // The reader receives the progress bar; read failures and bad
                                // lines get specific messages, anything else thrown goes to the
                                // catch below.
                                reader.check(progress);
                            } catch (IOException e) {
                                Log.warning("Import io error.", e);
                                later(check, () -> {
                                    errorMessage.setText(bundle.getString("IMPORTER_READ_ERROR"));
                                    errorMessage.setVisible(true);
                                });
                            } catch (final InvalidLineException e) {
                                Log.warning("Import invalid line error.", e);
                                later(check, () -> {
                                    // The offending line from the exception is appended after a
                                    // colon.
                                    errorMessage.setText(bundle.getString("IMPORTER_INVALID_LINE") + ": " + e.getLine());
                                    errorMessage.setVisible(true);
                                });
                            }
                        } catch (Exception e) {
                            Log.warning("General import error.", e);
                            later(check, () -> {
                                errorMessage.setText(bundle.getString("IMPORTER_INVALID_FILE_STRUCTURE"));
                                errorMessage.setVisible(true);
                            });
                        }
                    } else {
                        later(check, () -> {
                            this.errorMessage.setText(bundle.getString("IMPORTER_FILE_NOT_EXISTS"));
                            this.errorMessage.setVisible(true);
                        });
                    }
                }
            } catch (Exception e) {
                // Catch-all for failures outside the reader block, such as separator detection.
                Log.error("Error by loading the file: " + this.path.getText(), e);
                later(check, () -> {
                    this.errorMessage.setText(bundle.getString("IMPORTER_ERROR_BY_FILE_LOAD"));
                    this.errorMessage.setVisible(true);
                });
            } finally {
                // Runs after every queued error update, because later keeps order. A visible
                // error message therefore always means the file failed.
                later(check, ()-> {
                    // Reads the error label on the event thread, after every earlier update of
                    // this check has run.
                    boolean ok = !filePath.isEmpty() && !this.errorMessage.isVisible();
                    this.wizard.setNextButtonEnabled(ok);
                    this.okMessage.setVisible(ok);
                    setProgressVisible(false);
                });
            }
        });
        thread.start();
    }

    /**
     * Runs the Swing change on the event thread when no newer check has started since.
     */
    private void later(final int check, final Runnable change) {
        // The check number is compared when the task runs, not when it is queued, so a check
        // superseded after queueing is dropped too; e.g. check 3 queues its result, the user
        // types, lastCheck becomes 4, and check 3's change is skipped.
        SwingUtilities.invokeLater(() -> {
            if (check == this.lastCheck) {
                change.run();
            }
        });
    }

    /**
     * Used both to show and to hide; either way the bar is reset to zero so a new check starts
     * empty.
     */
    private void setProgressVisible(boolean visible) {
        this.progress.setVisible(visible);
        this.progressLabel.setVisible(visible);
        this.progress.setMinimum(0);
        this.progress.setValue(0);
    }

    /**
     * Returns the text as typed, whether or not its check passed.
     */
    public String getPath() {
        return this.path.getText();
    }

    public String getTitle() {
        return bundle.getString("IMPORTER_FILE_CHOOSER_TITLE");
    }

    public Icon getLogo() {
        return TangoIcon.get("places/folder-saved-search", 32);
    }

    /**
     * Gives the page its chooser-specific behaviour each time it is shown.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Re-checks when the path is new or changed since the dialog was last shown. An
            // unchanged, non-empty path keeps the result of its last check without reading the
            // file again.
            if (this.lastFilePath == null || this.lastFilePath.isEmpty() || !Objects.equals(this.lastFilePath, this.path.getText())) {
                // First showing (lastFilePath null) or a changed path: checks again.
                update(this.path.getText());
            } else {
                // Reuses the stored result: the ok message is visible only after a passing check.
                this.wizard.setNextButtonEnabled(this.okMessage.isVisible());
            }
        }
        // Recorded on hide as well as show, so the next show compares against the path as it was
        // when last shown or hidden.
        this.lastFilePath = this.path.getText();
    }

    /**
     * A double click opens the same chooser as the button; the handler does not read the event, so
     * null is passed.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount()>1) {
            pathChooserButtonActionPerformed(null);
        }
    }

    /**
     * Required by MouseListener; presses, releases and hover are ignored.
     */
    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        title = new JLabel();
        pathLabel = new JLabel();
        pathChooserButton = new JButton();
        errorMessage = new JLabel();
        description = new JLabel();
        progress = new JProgressBar();
        progressLabel = new JLabel();
        okMessage = new JLabel();
        path = new TextFieldWithWatermark();

        // Grid rows: 0 title, 1 label/field/button, 2 progress label/bar, 3 error, 4 ok message, 5
        // description.
        setMinimumSize(new Dimension(500, 200));
        setPreferredSize(new Dimension(500, 200));
        setLayout(new GridBagLayout());

        title.setFont(title.getFont().deriveFont(title.getFont().getSize()+4f));
        title.setText(bundle.getString("IMPORTER_CHOOSE_FILE")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        add(title, gridBagConstraints);

        pathLabel.setText(bundle.getString("IMPORTER_FILE_TO_IMPORT")+":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        add(pathLabel, gridBagConstraints);

        pathChooserButton.setIcon(TangoIcon.get("places/folder",22)); // NOI18N
        pathChooserButton.setMaximumSize(new Dimension(30, 30));
        pathChooserButton.setMinimumSize(new Dimension(30, 30));
        pathChooserButton.setPreferredSize(new Dimension(30, 30));
        pathChooserButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pathChooserButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        add(pathChooserButton, gridBagConstraints);

        errorMessage.setFont(errorMessage.getFont().deriveFont(errorMessage.getFont().getStyle() | Font.BOLD));
        errorMessage.setForeground(Color.red);
        errorMessage.setIcon(OnebitIcon.get("onebit_33",22)); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(errorMessage, gridBagConstraints);

        description.setFont(description.getFont().deriveFont(description.getFont().getStyle() | Font.BOLD));
        description.setForeground(Color.gray);
        description.setText(bundle.getString("IMPORTER_FILE_CHOOSING_DESCRIPTION")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // The description alone takes vertical spare space, pushing the rows above to the top.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(description, gridBagConstraints);

        progress.setMinimumSize(new Dimension(0, 30));
        progress.setPreferredSize(new Dimension(0, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(progress, gridBagConstraints);

        progressLabel.setText(bundle.getString("IMPORTER_CHECKING_FILE")+":"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        add(progressLabel, gridBagConstraints);

        okMessage.setIcon(OnebitIcon.get("onebit_34",22)); // NOI18N
        okMessage.setText(bundle.getString("IMPORTER_VALID_FILE_STRUCTURE")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(okMessage, gridBagConstraints);

        path.setMinimumSize(new Dimension(0, 30));
        path.setPreferredSize(new Dimension(0, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The path field alone widens with the dialog; column 2 keeps the fixed 30x30 button.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(path, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void pathChooserButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pathChooserButtonActionPerformed
        final JFileChooser fc = new JFileChooser();
        fc.setPreferredSize(new Dimension(850, 500));
        fc.setApproveButtonText(bundle.getString("IMPORTER_OPEN_FILE"));
        fc.setApproveButtonToolTipText(bundle.getString("IMPORTER_OPEN_FILE"));
        fc.setDialogTitle(bundle.getString("IMPORTER_CHOOSE_FILE"));
        fc.setFileFilter(new ImportFileFilter());
        // Starts in the last directory saved under "lastImportPath", or the file system view's
        // default directory when none is saved.
        fc.setCurrentDirectory(new File(Settings.getInstance().get("lastImportPath", fc.getFileSystemView().getDefaultDirectory().getPath())));
        if (fc.showOpenDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
            final File selectedFile = fc.getSelectedFile();
            // Setting the text fires the document listener, which starts the check; a chosen file
            // that does not exist leaves the path as it was.
            if (selectedFile.exists()) {
                this.path.setText(selectedFile.getPath());
            }
        }
        // Saved even when the chooser is cancelled, so the next chooser opens where the user last
        // browsed.
        Settings.getInstance().set("lastImportPath", fc.getCurrentDirectory().getPath());
    }//GEN-LAST:event_pathChooserButtonActionPerformed
}
