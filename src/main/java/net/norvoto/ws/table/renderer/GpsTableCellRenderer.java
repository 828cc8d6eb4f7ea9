package net.norvoto.ws.table.renderer;

import javax.swing.SwingConstants;

import net.norvoto.ws.format.Format;
import net.norvoto.ws.format.GpsCoordinates;
import net.norvoto.ws.format.GpsCoordinatesFormat;

/**
 * GPS coordinates in the given pattern (the program's coordinate format when none is given).
 */
public class GpsTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = -5530197806018766734L;

    private final GpsCoordinatesFormat format;

    public GpsTableCellRenderer(String pattern) {
        super(SwingConstants.LEFT);
        format = pattern == null ? null : new GpsCoordinatesFormat(pattern);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof GpsCoordinates) {
            setText((format == null ? Format.getGpsCoordinateFormat() : format).format(value));
        }
        else {
            super.setValue(value);
        }
    }
}
