/*
 * A Swing panel edits the three notes settings that the lading page reads under key plus ".notes":
 * whether worksheet notes are included, how many empty rows to add, and a custom text. setKey must
 * run before initialize and deinitialize, because both build every setting name from key.
 * initialize loads the stored values into the controls, and deinitialize writes them back and
 * releases the editor. setDefaultText supplies the text shown when no notes text has been saved.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.util.ResourceBundle;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFNotesSettingsPanel extends javax.swing.JPanel implements Initializer
{
    /** Resource bundle. */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();

    /** Key for reading settings. */
    private String key;

    /** Default text for the notes editor. */
    private String defaultText;

    /** Creates new panel. */
    public PDFNotesSettingsPanel()
    {
        // Builds and lays out the controls only; stored values are not read until initialize.
        initComponents();
    }

    /**
     * Initialize components on the panel.
     */
    private void initComponents()
    {
        notesWorksheetNotes = new javax.swing.JCheckBox();
        notesEmtyRowsLabel = new javax.swing.JLabel();
        notesEmptyRows = new javax.swing.JSpinner();
        notesText = new NotesEditor();

        setLayout(new java.awt.GridBagLayout());

        // The layout has three rows: the checkbox across both columns, then the label and spinner
        // side by side, then the editor across both columns.
        notesWorksheetNotes.setText(bundle.getString("WORKSHEET_WORKSHEET_NOTES"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(notesWorksheetNotes, gridBagConstraints);

        notesEmtyRowsLabel.setText(bundle.getString("WORKSHEET_LINE_SPACE") + ":");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        add(notesEmtyRowsLabel, gridBagConstraints);

        // The spinner starts at 0 with minimum 0, no maximum and step 1, so it cannot go below
        // zero.
        notesEmptyRows.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null,
                Integer.valueOf(1)));
        notesEmptyRows.setMinimumSize(new java.awt.Dimension(50, 28));
        notesEmptyRows.setPreferredSize(new java.awt.Dimension(50, 28));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        add(notesEmptyRows, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        // The editor fills its cell in both directions and is the only control with vertical
        // weight, so it takes the extra height when the panel grows.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(notesText, gridBagConstraints);
    }

    @Override
    public void initialize()
    {
        // The editor is initialized before its text is set below.
        notesText.initialize();

        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        // The defaults of true and 0 match those the lading page uses when it reads these
        // settings.
        notesWorksheetNotes.setSelected(settings.get(key + ".notes.worksheetNotes", true));
        notesEmptyRows.setValue(settings.get(key + ".notes.emptyRows", 0));
        // defaultText applies only while no notes text is stored, so setDefaultText must be called
        // before initialize to have any effect.
        notesText.setText(settings.get(key + ".notes.text", defaultText));
    }

    @Override
    public void deinitialize()
    {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        settings.set(key + ".notes.worksheetNotes", notesWorksheetNotes.isSelected());
        // The spinner model holds Integer values, so the cast unboxes the current count.
        settings.set(key + ".notes.emptyRows", (int) notesEmptyRows.getValue());
        settings.set(key + ".notes.text", notesText.getText());

        // The editor is released only after its text has been saved.
        notesText.deinitialize();
    }

    /**
     * Set key for reading settings.
     *
     * @param key key for reading settings.
     */
    public void setKey(String key)
    {
        this.key = key;
        // The editor gets its own setting name derived from the panel key, separate from the notes
        // settings read in initialize.
        notesText.setKey(key + ".notesText.editor");
    }

    /**
     * Set default text.
     * 
     * @param defaultText default text.
     */
    public void setDefaultText(String defaultText)
    {
        this.defaultText = defaultText;
    }

    // Variables declaration - do not modify
    private javax.swing.JSpinner notesEmptyRows;
    private javax.swing.JLabel notesEmtyRowsLabel;
    private NotesEditor notesText;
    private javax.swing.JCheckBox notesWorksheetNotes;
    // End of variables declaration
}
