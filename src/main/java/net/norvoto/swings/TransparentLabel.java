package net.norvoto.swings;

import javax.swing.JLabel;

/**
 * Átlátszó címke: nem rajzol hátteret, a szülő háttere látszik mögötte.
 */
public class TransparentLabel extends JLabel {

    public TransparentLabel() {
        setOpaque(false);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
