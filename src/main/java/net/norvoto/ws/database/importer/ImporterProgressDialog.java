/*
 * Final wizard page that runs the import on a background thread and reports its progress, success
 * or error. When shown, it hides the back and cancel buttons, disables next, relabels next as exit
 * and then starts doImport. doImport reads the chosen table from the table chooser, the mapped
 * fields from the field mapper, the path from the file chooser and the parsing options from the
 * encoding chooser. It then streams records through StringArrayReader and ObjectArrayReader into
 * the table one at a time. Progress bar updates go through SwingUtilities.invokeLater, and the
 * outcome replaces the loading title and fills the red message label.
 */
package net.norvoto.ws.database.importer;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;

public class ImporterProgressDialog extends DialogPanel {

    private static final ResourceBundle bundle = ImporterBundle.getResource();
    /**
     * Sibling wizard pages that the import reads its inputs from; all are null with the
     * no-argument constructor, so setVisible(true) and doImport need the full constructor.
     */
    private final ImporterWizard wizard;
    private final ImporterTableChooserDialog importerChooser;
    private final ImportFileChooserDialog fileChooser;
    private final ImportFieldMapperDialog fieldMapper;
    private final ImporterEncodingChooserDialog encodingChooser;

    /**
     * Creates new form ImporterProgressDialog
     */
    public ImporterProgressDialog(
            ImporterWizard wizard, 
            ImporterTableChooserDialog importerChooser,
            ImportFileChooserDialog fileChooser, 
            ImporterEncodingChooserDialog encodingChooser, 
            ImportFieldMapperDialog fieldMapper) {
        
        initComponents();
        this.wizard = wizard;
        this.fieldMapper = fieldMapper;
        this.fileChooser = fileChooser;
        this.importerChooser = importerChooser;
        this.encodingChooser = encodingChooser;
    }
    
    /**
     * Leaves every collaborator null, so only the layout and initial texts are usable, since
     * setVisible(true) calls into wizard.
     */
    public ImporterProgressDialog() {
        initComponents();
        this.wizard = null;
        this.importerChooser = null;
        this.fieldMapper = null;
        this.fileChooser = null;
        this.encodingChooser = null;
    }
    
    private void doImport() {
        
        // Reading and importing happen off the event thread so a large file does not freeze the
        // dialog.
        Thread thread = new Thread(() -> {
           
            try {
                // Asks the database's security save handler to save, passing true, before any row
                // is imported.
                Database.getInstance().getSecuritySaveHandler().securitySave(true);
                final AbstractImporterTable importerTable = importerChooser.getImporterTable();
                final List<ImporterField> selectedFields = fieldMapper.getSelectedFields();
                final File file = new File(fileChooser.getPath());

                // The maximum is the count Tools.getLineCount returns for the file, while the
                // value counts imported records, so a skipped header row leaves the bar one step
                // short of full.
                SwingUtilities.invokeLater(() -> {
                    progress.setMinimum(0);
                    progress.setMaximum(Tools.getLineCount(file));
                    progress.setValue(0);
                });

                // Building StringArrayReader parses the first record to set its column count and
                // may throw here; closing objectReader also closes arrayReader, which closes its
                // parser.
                try (StringArrayReader arrayReader = new StringArrayReader(file, encodingChooser.getEncoding(), encodingChooser.getSeparator(), encodingChooser.getQuote(), encodingChooser.hasHeaderRow());
                    ObjectArrayReader objectReader = new ObjectArrayReader(arrayReader, selectedFields)) {

                    Object[] objects;
                    int rowIndex = 0;
                    // One record per pass until readObjectArray returns null at end of input; each
                    // row is handed to the table before the counter moves.
                    do {
                        objects = objectReader.readObjectArray();
                        if(objects != null) {
                            importerTable.doImport(objects);
                            rowIndex++;
                            // The counter is copied into an effectively final local so the lambda
                            // can capture it.
                            int finalRowIndex = rowIndex;
                            SwingUtilities.invokeLater(() -> {
                                progress.setValue(finalRowIndex);
                            });
                        }
                    } while(objects != null);

                } catch (IOException ex) {
                    // Each failure kind shows its own message and returns, so showSuccess is
                    // skipped, while the finally block still runs.
                    SwingUtilities.invokeLater(() -> showGeneralError());
                    return;
                } catch (InvalidFileStructureException ex) {
                    SwingUtilities.invokeLater(() -> showStructureError());
                    return;
                 } catch (InvalidLineException ex) {
                    // InvalidObjectException extends InvalidLineException, so conversion failures
                    // also land here and show the bracketed record text.
                    SwingUtilities.invokeLater(() -> showLineError(ex));
                    return;
                }
            } catch (Exception e) {
                showGeneralError();
                return;
            } finally {
                // Runs after success and after every caught failure, letting the user leave
                // through the relabelled next button.
                wizard.setNextButtonEnabled(true);
                progress.setVisible(false);
            }

            // Reached only when nothing was thrown, since every catch returns.
            showSuccess();
        });

        thread.start();
    }
    
    /**
     * Removes the loading animation set in initComponents and shows the generic error text.
     */
    private void showGeneralError() {
        title.setIcon(null);
        title.setText(bundle.getString("IMPORTER_IMPORT_ERROR"));
        message.setText(bundle.getString("IMPORTER_IMPORT_GENERAL_ERROR"));
    }
    
    private void showStructureError() {
        title.setIcon(null);
        title.setText(bundle.getString("IMPORTER_IMPORT_ERROR"));
        message.setText(bundle.getString("IMPORTER_INVALID_FILE_STRUCTURE"));
    }

    /**
     * Appends the offending text, e.g. "[a, b]" for a record rejected by ObjectArrayReader.
     */
    private void showLineError(InvalidLineException e) {
        title.setIcon(null);
        title.setText(bundle.getString("IMPORTER_IMPORT_ERROR"));
        message.setText(bundle.getString("IMPORTER_INVALID_LINE")+": "+e.getLine());
    }

    /**
     * Swaps the loading animation for a completion icon; the message label stays empty on success.
     */
    private void showSuccess() {
        title.setIcon(OnebitIcon.get("onebit_34", 48));
        title.setText(bundle.getString("IMPORTER_IMPORT_COMPLETED"));
    }

    public String getTitle() {
        return bundle.getString("IMPORTER_IMPORTING");
    }

    public Icon getLogo() {
        return TangoIcon.get("actions/database-import", 32);
    }
    
    /**
     * Each time the page becomes visible the import starts; next is disabled first so the worker
     * thread's finally is what enables it again.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        
        if(visible) {
            wizard.setPrevButtonVisible(false);
            wizard.setCancelButtonVisible(false);
            wizard.setNextButtonEnabled(false);
            wizard.setNextButtonLabel(bundle.getString("IMPORTER_EXIT"));
            doImport();
        }
    }

    private JLabel message;
    private JProgressBar progress;
    private JLabel title;

    /**
     * Builds a one-column grid: title with loading animation on row 0, progress bar fixed at 300
     * by 30 on row 1, bold red message on row 2.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        title = new JLabel();
        progress = new JProgressBar();
        message = new JLabel();

        setLayout(new GridBagLayout());

        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 4f));
        title.setIcon(new javax.swing.ImageIcon(getClass().getResource("/net/norvoto/ws/database/importer/preloader-32x32.gif"))); // NOI18N
        title.setText(bundle.getString("IMPORTER_IMPORTING"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 20, 0);
        add(title, gridBagConstraints);

        progress.setMinimumSize(new java.awt.Dimension(300, 30));
        progress.setPreferredSize(new java.awt.Dimension(300, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(progress, gridBagConstraints);

        message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | java.awt.Font.BOLD));
        message.setForeground(Color.red);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        add(message, gridBagConstraints);
    }
}
