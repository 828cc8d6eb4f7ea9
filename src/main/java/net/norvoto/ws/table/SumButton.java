package net.norvoto.ws.table;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JToggleButton;

/**
 * Toggle button of the sum bar and of the record counter in the page bar. While it shows a
 * computed value it is highlighted: bold and dark blue text.
 */
public class SumButton extends JToggleButton {

    private static final long serialVersionUID = -2375834458273416510L;
    private static final Color HIGHLIGHT_COLOR = new Color(0, 0, 128);

    private boolean highlighted = false;
    private Font normalFont;
    private Color normalForeground;

    public SumButton() {
        super();
        setFocusable(false);
        normalFont = getFont();
        normalForeground = getForeground();
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted == highlighted) {
            return;
        }
        if (highlighted) {
            normalFont = getFont();
            normalForeground = getForeground();
            if (normalFont != null) {
                setFont(normalFont.deriveFont(Font.BOLD));
            }
            setForeground(HIGHLIGHT_COLOR);
        }
        else {
            setFont(normalFont);
            setForeground(normalForeground);
        }
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
