package net.norvoto.ws.table.renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;

import net.norvoto.ws.format.Format;

/**
 * Dates in the given format (the default date format when none is given).
 */
public class DateTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = 6010392862418453190L;

    private final SimpleDateFormat format;

    public DateTableCellRenderer(SimpleDateFormat format, int hAlign) {
        super(hAlign);
        this.format = format;
    }

    public DateTableCellRenderer(SimpleDateFormat format) {
        this(format, SwingConstants.CENTER);
    }

    public DateTableCellRenderer(String pattern) {
        this(pattern == null ? null : new SimpleDateFormat(pattern), SwingConstants.CENTER);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            setText((format == null ? Format.getDateFormat() : format).format((Date) value));
        }
        else {
            super.setValue(value);
        }
    }
}
