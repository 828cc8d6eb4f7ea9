/*
 * Swing panel whose five checkboxes choose which dates are shown in a printout's dates block. The
 * checkboxes are stacked vertically in the constructor; initialize copies stored values under the
 * settings prefix plus ".date.*" into them, and deinitialize writes the current selections back
 * under the same names. setKey must be called before initialize or deinitialize, because the
 * settings names are built from that key (a null key yields names starting with "null").
 */
package net.norvoto.worksheet.worksheet.printout;

import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;

/**
 * Panel used for modifying printout settings when printing to PDF;
 * dates block settings.
 */
public class PDFDatesSettingsPanel
extends JPanel implements Initializer {

    /**
     * Localized labels for the checkboxes, shared by all instances.
     */
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    
    /**
     * Settings prefix set by setKey; each date flag is stored as this prefix plus ".date." and the
     * date name.
     */
    private String key;
    private JCheckBox closingDate;
    private JCheckBox completionDate;
    private JCheckBox creationDate;
    private JCheckBox deadlineDate;
    private JCheckBox exposureDate;

    /**
     * Constructor.
     */
    public PDFDatesSettingsPanel() {
        super();
        initComponents();
    }

    private void initComponents() {

        creationDate = new JCheckBox();
        exposureDate = new JCheckBox();
        deadlineDate = new JCheckBox();
        completionDate = new JCheckBox();
        closingDate = new JCheckBox();

        // PAGE_AXIS stacks the checkboxes top to bottom in the order they are added below.
        setLayout(new javax.swing.BoxLayout(
            this, javax.swing.BoxLayout.PAGE_AXIS)
        );

        creationDate.setText(bundle.getString(
            "WORKSHEET_CREATION_TIME"
        ));
        add(creationDate);

        exposureDate.setText(bundle.getString("WORKSHEET_DATE_OF_ISSUE"));
        add(exposureDate);

        deadlineDate.setText(bundle.getString("WORKSHEET_DEADLINE"));
        add(deadlineDate);

        completionDate.setText(bundle.getString("WORKSHEET_COMPLETION_TIME"));
        add(completionDate);

        closingDate.setText(bundle.getString("WORKSHEET_CLOSING_TIME"));
        add(closingDate);
    }

    /**
     * Defaults when nothing is stored: issue date, deadline and completion time are on; creation
     * and closing time are off.
     */
    @Override
    public void initialize() {
        SimpleSettingsInterface settings =
            Database.getInstance().getSettings();
        creationDate.setSelected(
            settings.get(key+".date.creation", false)
        );
        exposureDate.setSelected(
            settings.get(key+".date.exposure", true)
        );
        deadlineDate.setSelected(
            settings.get(key+".date.deadline", true)
        );
        completionDate.setSelected(
            settings.get(key+".date.completion", true)
        );
        closingDate.setSelected(
            settings.get(key+".date.closing", false)
        );
    }

    /**
     * Writes every checkbox state back, so all five keys exist in settings after the first save.
     */
    @Override
    public void deinitialize() {
        SimpleSettingsInterface settings =
            Database.getInstance().getSettings();
        settings.set(key+".date.creation", creationDate.isSelected());
        settings.set(key+".date.exposure", exposureDate.isSelected());
        settings.set(key+".date.deadline", deadlineDate.isSelected());
        settings.set(key+".date.completion", completionDate.isSelected());
        settings.set(key+".date.closing", closingDate.isSelected());
    }

    public void setKey(String key) {
        this.key = key;
    }
}
