package net.norvoto.ws.table.renderer;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.swing.SwingConstants;

import net.norvoto.ws.format.Format;

/**
 * Numbers in the given decimal format (the default decimal format when none is given); any other
 * value is shown as text.
 */
public class DecimalTableCellRenderer extends IntegratedTableCellRenderer {

    private static final long serialVersionUID = -1874629372620893421L;

    private final DecimalFormat format;

    public DecimalTableCellRenderer(DecimalFormat format, int hAlign) {
        super(hAlign);
        this.format = format == null ? Format.getDecimalFormat() : format;
    }

    public DecimalTableCellRenderer(DecimalFormat format) {
        this(format, SwingConstants.RIGHT);
    }

    public DecimalTableCellRenderer(String pattern, int hAlign) {
        this(createFormat(pattern), hAlign);
    }

    public DecimalTableCellRenderer(String pattern) {
        this(pattern, SwingConstants.RIGHT);
    }

    private static DecimalFormat createFormat(String pattern) {
        if (pattern == null) {
            return null;
        }
        DecimalFormat f = new DecimalFormat(pattern);
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Number) {
            setText(format.format(value));
        }
        else {
            super.setValue(value);
        }
    }
}
