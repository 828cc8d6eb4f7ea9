package net.norvoto.swings;

import java.text.Collator;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Címke, ami a szövege szerint (helyi ábécé szerint) rendezhető, pl. táblák típus oszlopában.
 */
public class ComparableLabel extends JLabel implements Comparable<Object> {

    public ComparableLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }

    @Override
    public int compareTo(Object o) {
        String other = o instanceof JLabel ? ((JLabel) o).getText() : String.valueOf(o);
        String text = getText();
        return Collator.getInstance().compare(text == null ? "" : text, other == null ? "" : other);
    }
}
