/*
 * Shows three checkboxes that choose which dates a printout includes: issue, start and end. Their
 * states are kept as booleans in the database settings under names prefixed by a key. setKey has
 * to be called before initialize, which loads the states, and deinitialize stores them back; with
 * no key set, the names begin with "null".
 */
package net.norvoto.ws3.tireregister.printout;

import java.util.ResourceBundle;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.tireregister.TireRegisterBundle;

public class PDFDatesSettingsPanel extends javax.swing.JPanel implements Initializer {
    private static final ResourceBundle bundle = TireRegisterBundle.getResource();

    private String key;

    private javax.swing.JCheckBox endDate;
    private javax.swing.JCheckBox exposureDate;
    private javax.swing.JCheckBox startDate;

    /** Creates new form PDFDatesSettingsPanel */
    public PDFDatesSettingsPanel() {
        initComponents();
    }

    /**
     * Stacks the checkboxes vertically, top to bottom, in the order they are added.
     */
    private void initComponents() {
        exposureDate = new javax.swing.JCheckBox();
        startDate = new javax.swing.JCheckBox();
        endDate = new javax.swing.JCheckBox();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.PAGE_AXIS));

        exposureDate.setText(bundle.getString("TIRE_REGISTER_DATE_OF_ISSUE"));
        add(exposureDate);

        startDate.setText(bundle.getString("TIRE_REGISTER_START_DATE"));
        add(startDate);

        endDate.setText(bundle.getString("TIRE_REGISTER_END_DATE"));
        add(endDate);
    }

    public void initialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        // Each date passes true as its fallback, so all three stay ticked until the user clears
        // one and the panel is deinitialized.
        exposureDate.setSelected(settings.get(key + ".date.exposure", true));
        startDate.setSelected(settings.get(key + ".date.start", true));
        endDate.setSelected(settings.get(key + ".date.end", true));
    }

    public void deinitialize() {
        SimpleSettingsInterface settings = Database.getInstance().getSettings();
        settings.set(key + ".date.exposure", exposureDate.isSelected());
        settings.set(key + ".date.start", startDate.isSelected());
        settings.set(key + ".date.end", endDate.isSelected());
    }

    public void setKey(String key) {
        this.key = key;
    }
}
