/*
 * Assembles the import wizard by setting its size, title and logo, then creating six pages and
 * registering them with addComponent in that order. Later pages get references to earlier ones so
 * they can read the choices made there; the progress page, for example, reads table, file, parsing
 * options and field mapping. Next starts disabled until the table page enables it.
 */
package net.norvoto.ws.database.importer;

import icon.tango.TangoIcon;

import java.awt.Dimension;

import net.norvoto.ws.swings.SettingsWizardDialog;

public class ImporterWizard extends SettingsWizardDialog {

    private final ImporterTableChooserDialog importerChooser;
    private final ImportFileChooserDialog fileChooser;
    private final ImporterEncodingChooserDialog encodingChooser;
    private final ImportFieldMapperDialog fieldMapper;
    private final ImporterIdChooserDialog idChooser;
    private final ImporterProgressDialog importerProgress;

    public ImporterWizard() {
        super();
        setMode(0);
        setLogo(TangoIcon.get("actions/database-import", 48));
        setLogoVisible(true);
        setTitle(ImporterBundle.getString("IMPORTER_TITLE"));
        setMinimumSize(new Dimension(980, 450));
        setPreferredSize(new Dimension(980, 450));

        // Each page constructor takes only pages built before it, so this creation order must be
        // kept.
        this.importerChooser = new ImporterTableChooserDialog(this);
        addComponent(importerChooser);

        this.fileChooser = new ImportFileChooserDialog(this);
        addComponent(fileChooser);

        this.encodingChooser = new ImporterEncodingChooserDialog(this, fileChooser);
        addComponent(encodingChooser);

        this.fieldMapper = new ImportFieldMapperDialog(this, importerChooser, fileChooser, encodingChooser);
        addComponent(fieldMapper);

        this.idChooser = new ImporterIdChooserDialog(this, importerChooser, fieldMapper);
        addComponent(idChooser);

        this.importerProgress = new ImporterProgressDialog(this, importerChooser, fileChooser, encodingChooser, fieldMapper);
        addComponent(importerProgress);

        setNextButtonEnabled(false);
    }
}
