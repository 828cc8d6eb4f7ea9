package net.norvoto.swings;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * Panel, aminek engedélyezése/tiltása a benne lévő összes komponensre (mélyen) kiterjed.
 */
public class JPanelWithEnableFeature extends JPanel {

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEnabled(this, enabled);
    }

    private static void setEnabled(Container container, boolean enabled) {
        for (Component c : container.getComponents()) {
            c.setEnabled(enabled);
            if (c instanceof Container && !(c instanceof JPanelWithEnableFeature)) {
                setEnabled((Container) c, enabled);
            }
        }
    }
}
