package net.norvoto.swings;

import javax.swing.JMenuItem;

/**
 * Menüpont felirattal; a műveletet a hozzáadott ActionListener-ek végzik.
 */
public class ActionMenuItem extends JMenuItem {

    public ActionMenuItem(String text) {
        super(text);
    }
}
