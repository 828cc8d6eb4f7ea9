/*
 * Tracks the components set as the main frame's glass pane in a static list, newest first.
 * Removing the pane that is showing restores the most recent one still listed, or a blank JPanel
 * when none remain.
 */
package net.norvoto.ws.system;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JPanel;

/**
 * Keeps a stack of glass panes set on the main window frame.
 */
public class Glass {

    private static final ArrayList<Component> list = new ArrayList<Component>();

    public static void setGlass(Component c) {
        if (!list.contains(c)) {
            // Setting a pane that is already listed shows it again but does not move it to the
            // front.
            list.add(0, c);
        }
        MainWindow.getInstance().getFrame().setGlassPane(c);
    }

    public static void removeGlass(Component c) {
        list.remove(c);
        // Removing a pane that is not showing only drops it from the list.
        if(Objects.equals(c, MainWindow.getInstance().getFrame().getGlassPane())) {
            if (list.size() > 0) {
                MainWindow.getInstance().getFrame().setGlassPane(list.get(0));
            } else {
                MainWindow.getInstance().getFrame().setGlassPane(new javax.swing.JPanel());
            }
        }
    }

}
