package net.norvoto.swings;

import java.awt.Component;
import java.awt.Container;

/**
 * Swing segédfüggvények.
 */
public final class SwingUtils {

    private SwingUtils() {
    }

    /** Igaz, ha a komponens a tároló közvetlen eleme. */
    public static boolean containsComponent(Container container, Component component) {
        for (Component c : container.getComponents()) {
            if (c == component) {
                return true;
            }
        }
        return false;
    }
}
