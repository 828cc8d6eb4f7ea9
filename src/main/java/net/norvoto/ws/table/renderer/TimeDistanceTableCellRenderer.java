/*
 * Renders a table cell holding a Long millisecond value or a java.util.Date as a period text and,
 * when the value counts as expired, switches to an optional accent font and foreground. setValue
 * builds the text, while getTableCellRendererComponent lets the superclass prepare the component,
 * then checks expiry and calls setAccentuatedFormat. With measureFromNow the period runs from the
 * current time to the value, and a value before now is expired. Otherwise the value is formatted
 * on its own and only a negative value is expired.
 */
package net.norvoto.ws.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

import net.norvoto.ws.format.Format;

/**
 * Rendering a time between two dates in period format.
 */
public class TimeDistanceTableCellRenderer extends IntegratedTableCellRenderer
{

    /** Calculate period from now. */
    private boolean measureFromNow;

    /** Color used for expired date in non selected mode. */
    private Color expiredUnselectedForeground = null;

    /** Color used for expired date in selected mode. */
    private Color expiredSelectedForeground = null;

    /** Font used for expired date. */
    private Font expiredFont = null;

    public TimeDistanceTableCellRenderer(boolean measureFromNow, int hAlign)
    {
        super(hAlign, false);
        this.measureFromNow = measureFromNow;
    }

    /**
     * Any of the three accent arguments may be null; a null one leaves that attribute as the
     * superclass rendering set it.
     */
    public TimeDistanceTableCellRenderer(boolean measureFromNow, int hAlign,
            Font expiredFont,
            Color expiredUnselectedForeground, Color expiredSelectedForeground)
    {
        this(measureFromNow, hAlign);
        this.expiredUnselectedForeground = expiredUnselectedForeground;
        this.expiredSelectedForeground = expiredSelectedForeground;
        this.expiredFont = expiredFont;
    }

    /**
     * No selected-mode color is kept, so a selected expired cell only gets the accent font, if one
     * is given.
     */
    public TimeDistanceTableCellRenderer(boolean measureFromNow, int hAlign,
            Font expiredFont,
            Color expiredUnselectedForeground)
    {
        this(measureFromNow, hAlign);
        this.expiredUnselectedForeground = expiredUnselectedForeground;
        this.expiredFont = expiredFont;
    }

    /**
     * Applies only the non-null accents, picking the foreground by selection state; nothing is
     * reset here, so a cell that is not expired keeps what the superclass rendering set.
     */
    private void setAccentuatedFormat(boolean selected)
    {
        if (selected)
        {
            if (expiredSelectedForeground != null) {
                setForeground(expiredSelectedForeground);
            }
        }
        else
        {
            if (expiredUnselectedForeground != null) {
                setForeground(expiredUnselectedForeground);
            }
        }
        if (expiredFont != null) {
            setFont(expiredFont);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        // Runs first so the base styling is in place before the expiry accent overrides it.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Long)
        {
            if (measureFromNow)
            {
                // Example: a value 5,000 ms earlier than the current time is smaller than
                // currentTimeMillis, so the cell is accented.
                if ((Long) value < System.currentTimeMillis()) {
                    setAccentuatedFormat(isSelected);
                }
            }
            else
            {
                // Without measureFromNow the value is read as a signed amount, and only a value
                // below zero counts as expired.
                if ((Long) value < 0)
                {
                    setAccentuatedFormat(isSelected);
                }
            }
        }
        else if (value instanceof java.util.Date)
        {
            if (measureFromNow)
            {
                if (((java.util.Date) value).getTime() < System.currentTimeMillis())
                {
                    setAccentuatedFormat(isSelected);
                }
            }
            else
            {
                if (((java.util.Date) value).getTime() < 0)
                {
                    setAccentuatedFormat(isSelected);
                }
            }
        }
        else
        {
            // Any other type, including null, shows an empty cell with no accent.
            setText("");
        }
        return this;
    }

    @Override
    public void setValue(Object value)
    {
        if (value instanceof Long)
        {
            if (measureFromNow)
            {
                // Period from the current time to the value, taken anew on each render, so the
                // text changes as time passes.
                setText(Format.period(System.currentTimeMillis(), (Long) value, false));
            }
            else
            {
                // The single-argument form formats the stored value directly, with no reference
                // time.
                setText(Format.period((Long) value, false));
            }
        }
        else if (value instanceof java.util.Date)
        {
            if (measureFromNow)
            {
                setText(Format.period(System.currentTimeMillis(), ((java.util.Date) value).getTime(), false));
            }
            else
            {
                setText(Format.period(((java.util.Date) value).getTime(), false));
            }
        }
        else
        {
            setText("");
        }
    }
}
