package net.norvoto.ws.statistics;

import javax.swing.JComboBox;

import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

/**
 * Combo of the preset date periods. No selection means a custom range. The selection is kept in
 * the settings under the key given with setKey (initialize loads it, deinitialize stores it).
 */
public class DatePeriodChooser extends JComboBox<DatePeriod> implements Initializer {

    private String key;
    private DatePeriod defaultDatePeriod;

    public DatePeriodChooser() {
        super(DatePeriod.values());
        setSelectedItem(null);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDefaultDatePeriod(DatePeriod defaultDatePeriod) {
        this.defaultDatePeriod = defaultDatePeriod;
    }

    /**
     * @return the selected preset, or null for a custom range
     */
    public DatePeriod getSelectedDatePeriod() {
        return (DatePeriod) getSelectedItem();
    }

    @Override
    public void initialize() {
        DatePeriod p = defaultDatePeriod;
        if (key != null) {
            String stored = Settings.getInstance().get(key, defaultDatePeriod == null ? "" : defaultDatePeriod.name());
            try {
                p = stored.isEmpty() ? null : DatePeriod.valueOf(stored);
            } catch (IllegalArgumentException e) {
                p = defaultDatePeriod;
            }
        }
        setSelectedItem(p);
    }

    @Override
    public void deinitialize() {
        if (key != null) {
            Settings.getInstance().set(key, getSelectedDatePeriod() == null ? "" : getSelectedDatePeriod().name());
        }
    }
}
