/*
 * Lets the user reorder a JTabbedPane's tabs by dragging. Hovering or pressing records the tab
 * under the pointer, each drag step moves that tab to the position now under the pointer, and
 * releasing ends the drag. The pane's change listeners are detached while a tab moves, so the
 * removal, reinsertion and selection within one step don't notify them.
 */
package net.norvoto.ws.swings;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import net.norvoto.ws.system.Log;

/**
 * Tab re-order handler.
 */

public class TabReorderHandler extends MouseInputAdapter {

    private final JTabbedPane tabPane;
    /**
     * -1 means no tab; after each move it follows the tab to its new index so the next drag step
     * starts from there.
     */
    private int draggedTabIndex = -1;

    /**
     * Constructor.
     * 
     * @param pane tabbed pane whose tabs can be reordered by dragging
     */
    public TabReorderHandler(JTabbedPane pane) {
        this.tabPane = pane;
        pane.addMouseListener(this);
        pane.addMouseMotionListener(this);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        draggedTabIndex = -1;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        try {
            if (draggedTabIndex == -1) return;
            //backup change listeners
            ChangeListener[] changeListeners = tabPane.getChangeListeners();
            //disable all change listeners
            for (ChangeListener cl : changeListeners) tabPane.removeChangeListener(cl);
            try {
                // Forward drags pass target + 1 because insertTab first removes the existing tab;
                // dragging tab 1 onto tab 3 inserts at 4, which lands at 3 after the removal,
                // while dragging 3 onto 1 inserts at 1.
                int targetTabIndex = tabPane.getUI().tabForCoordinate(tabPane, e.getX(), e.getY());
                if (targetTabIndex != -1 && targetTabIndex != draggedTabIndex) {
                    boolean isForwardDrag = targetTabIndex > draggedTabIndex;
                    // The custom tab component is read before reinsertion and set again at the new
                    // index.
                    Component c = tabPane.getTabComponentAt(draggedTabIndex);
                    tabPane.insertTab(tabPane.getTitleAt(draggedTabIndex), tabPane.getIconAt(draggedTabIndex),
                        tabPane.getComponentAt(draggedTabIndex), tabPane.getToolTipTextAt(draggedTabIndex),
                        isForwardDrag ? targetTabIndex + 1 : targetTabIndex
                    );
                    draggedTabIndex = targetTabIndex;
                    tabPane.setTabComponentAt(targetTabIndex, c);
                    tabPane.setSelectedIndex(draggedTabIndex);
                }
            } finally {
                //enable all change listeners
                for (ChangeListener cl : changeListeners) tabPane.addChangeListener(cl);
            }
        } catch (Exception ex) {
            Log.error("Drag tab.", ex);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        try {
            draggedTabIndex = tabPane.getUI().tabForCoordinate(tabPane, e.getX(), e.getY());
        } catch (Exception ex) {
            Log.error("Mouse pressed on tab.", ex);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        try {
            draggedTabIndex = tabPane.getUI().tabForCoordinate(tabPane, e.getX(), e.getY());
            if (draggedTabIndex != -1) {
                if (tabPane.getCursor().getType() != Cursor.HAND_CURSOR) tabPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                if (tabPane.getCursor().getType() != Cursor.DEFAULT_CURSOR) tabPane.setCursor(Cursor.getDefaultCursor());
            }
        } catch (Exception ex) {
            Log.error("Mouse moved on tab.", ex);
        }
    }
}
