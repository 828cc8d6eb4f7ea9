/*
 * Swing panel that edits a title and a free text for an optional extra PDF page and stores them in
 * the database settings. setKey chooses the settings prefix and the notes editor's own key, and
 * setDefaults supplies fallback values. initialize loads the stored values into the title field
 * and the editor, and deinitialize writes them back before releasing the editor. setKey and
 * setDefaults must run before initialize, because the keys and defaults are read from fields at
 * that moment.
 */
package net.norvoto.worksheet.worksheet.printout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.system.Initializer;

public class PDFExtraPageSettingsPanel extends JPanel implements Initializer {
    
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    /**
     * Passed as the fallback values to the settings lookups in initialize; both start empty, so
     * without setDefaults a missing entry shows blank fields.
     */
    private String defaultTitle = "", defaultText = "";
    /**
     * Prefix for every stored key, e.g. prefix "p" stores the title under "p.extraPage.title"; it
     * must be set through setKey before initialize or deinitialize run.
     */
    private String key;
    
    public PDFExtraPageSettingsPanel() {
        initComponents();
    }
    
    @Override
    public void initialize() {
        extraPageText.initialize();
        
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        extraPageTitle.setText(p.get(key + ".extraPage.title", defaultTitle));
        extraPageText.setText(p.get(key + ".extraPage.text", defaultText));
    }

    @Override
    public void deinitialize() {
        SimpleSettingsInterface p = Database.getInstance().getSettings();
        p.set(key + ".extraPage.title", extraPageTitle.getText());
        p.set(key + ".extraPage.text", extraPageText.getText());
        
        extraPageText.deinitialize();
    }
    
    /**
     * Set settings key prefix
     */
    public void setKey(String key) {
        this.key = key;
        // The editor gets its own derived key, e.g. "p.extraPageText.editor", which is kept apart
        // from the ".extraPage.*" value keys.
        extraPageText.setKey(key + ".extraPageText.editor");
    }
    
    /**
     * Set default title and text
     */
    public void setDefaults(String title, String defaultText) {
        this.defaultTitle = title;
        this.defaultText = defaultText;
    }
    
    private void initComponents() {

        extraPageText = new NotesEditor();
        extraPageTitleLabel = new JLabel();
        extraPageTitle = new JTextField();

        setLayout(new GridBagLayout());

        // The editor sits in row 1 and spans both columns, stretching in both directions; the
        // title field sits in column 1 of row 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(extraPageText, gridBagConstraints);

        extraPageTitleLabel.setText(bundle.getString("WORKSHEET_TITLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(extraPageTitleLabel, gridBagConstraints);

        // Matching minimum and preferred sizes keep the field at 250 by 27, since it has no fill
        // and GridBagLayout uses the minimum size when space runs short.
        extraPageTitle.setMinimumSize(new Dimension(250, 27));
        extraPageTitle.setPreferredSize(new Dimension(250, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.5;
        add(extraPageTitle, gridBagConstraints);
    }

    private JLabel extraPageTitleLabel;
    private JTextField extraPageTitle;
    private NotesEditor extraPageText;
    
}
