/*
 * A tabbed pane whose tab headers are ExtendedTab components and whose tab list and selection are
 * saved to and restored from Settings under a key prefix. Only the selected tab's component is
 * kept initialized: on a selection change, the previous Initializer is deinitialized and the new
 * one is initialized. New tabs are never built here; popup items, selectTab and load hand
 * ExtendedTabData to the single registered listener as a "load" event, and that listener returns
 * the tab. Removal, store and load detach the pane's own change listener so intermediate selection
 * changes skip that lifecycle, then reattach it in a finally block. When there are no tabs, a
 * centred icon and label is painted; hovering over it highlights it, and clicking it fires
 * "backgroundLabelClicked".
 */
package net.norvoto.ws.tab;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.SwingUtils;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class ExtendedTabbedPane extends JTabbedPane implements ChangeListener, MouseMotionListener, MouseListener {

    /**
     * Pads each popup menu item by 10 pixels on the left and right.
     */
    private static final Border MENU_ITEM_BORDER = BorderFactory.createEmptyBorder(0, 10, 0, 10);

    /**
     * Prefix for every Settings key; with "tab" the keys are "tab.tab.count", "tab.tab.selected"
     * and "tab.tab.data.0", "tab.tab.data.1" and so on.
     */
    private String key = "tab";

    private ImageIcon backgroundIcon = null;
    private String backgroundLabel = "";
    private ActionListenerSet actionListenerSet;
    /**
     * Set just before "backgroundLabelClicked" is fired, so action listeners can read where the
     * click happened.
     */
    private Point lastBackgroundClickLocation;

    /**
     * Updated only by changeCurrentComponent; both removeTab methods reselect it after a removal
     * if it is still in the pane.
     */
    private Component lastComponent; //* last selected swing tab component
    private Component currentComponent; //* current tab component

    private ExtendedTabList defaultTabs;

    private ExtendedTabEventListener listener;

    /**
     * Bounds of the painted background icon and label, computed in paint only while there are no
     * tabs and null otherwise; mouseMoved hit-tests against it.
     */
    private Rectangle note;
    /**
     * True while the pointer is over note; drives the cursor, the highlight, the label colour and
     * whether a click fires.
     */
    private boolean inside = false;
    /**
     * Never added to the pane; it only paints the hover highlight behind the background label.
     */
    private final JButton button = new JButton();

    /**
     * When true, load ignores everything stored and builds only the default tabs.
     */
    private boolean onlyDefaultTabsEnabled = false;

    public ExtendedTabbedPane() {
        super();
        addChangeListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        actionListenerSet = new ActionListenerSet(this);
    }

    public ExtendedTabbedPane(String key) {
        this();
        this.key = key;
    }

    /**
     * Sets the pane on the tab, adds its pane component, then puts the tab itself into the header
     * slot at the last index. Other methods cast getTabComponentAt to ExtendedTab and rely on
     * this. A null tab is ignored.
     */
    public void addTab(ExtendedTab tab) {
        if (tab != null) {
            tab.setPane(this);
            addTab(tab.getTitle(), tab.getPaneComponent());
            setTabComponentAt(getTabCount() - 1, tab);
            revalidate();
            repaint();
        }
    }

    public void removeTab(Component component) {
        try {
            // Unknown components return early, and through the finally block only, so no state
            // change is fired for them.
            if (!SwingUtils.containsComponent(this, component)) {
                return;
            }
            // Detached so the selection shifts caused by the removal do not initialize or
            // deinitialize components one by one.
            removeChangeListener(this);
            super.remove(component);
            if (component instanceof Initializer) {
                ((Initializer) component).deinitialize();
            }
            if (component instanceof ExtendedTabCloseListener) {
                ((ExtendedTabCloseListener) component).tabClosed(this);
            }
            // Goes back to the previously selected tab if it is still present; otherwise Swing's
            // own choice of selection stands.
            if ((lastComponent != null) && (indexOfComponent(lastComponent) != -1)) {
                setSelectedComponent(lastComponent);
            }
        } finally {
            addChangeListener(this);
        }
        // Runs after the listener is reattached, so stateChanged sees only the final selection,
        // once.
        fireStateChanged();
    }

    public void removeTab(int index) {
        try {
            // An index such as -1 or getTabCount() returns without removing anything or firing.
            if ((index < 0) || (index > super.getTabCount() - 1)) {
                return;
            }
            removeChangeListener(this);
            // Fetched before removal, because afterwards the index no longer refers to this tab.
            Component tabComponent = super.getTabComponentAt(index);
            super.removeTabAt(index);
            if (tabComponent instanceof ExtendedTab) {
                Component component = ((ExtendedTab) tabComponent).getPaneComponent();
                if (component instanceof Initializer) {
                    ((Initializer) component).deinitialize();
                }
                if (component instanceof ExtendedTabCloseListener) {
                    ((ExtendedTabCloseListener) component).tabClosed(this);
                }
            }
            if ((lastComponent != null) && (indexOfComponent(lastComponent) != -1)) {
                setSelectedComponent(lastComponent);
            }
        } finally {
            addChangeListener(this);
        }
        fireStateChanged();
    }

    /**
     * Shifts the current component into lastComponent before replacing it, keeping a one-step
     * selection history.
     */
    private void changeCurrentComponent(Component c) {
        lastComponent = currentComponent;
        currentComponent = c;
    }

    /**
     * Deinitializes the old current component before initializing the newly selected one. With no
     * selection, currentComponent becomes null and nothing is initialized.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        //* deinitialize previous
        if (currentComponent instanceof Initializer) {
            ((Initializer) currentComponent).deinitialize();
        }
        changeCurrentComponent(getSelectedComponent());
        //* initialize current
        if (currentComponent instanceof Initializer) {
            ((Initializer) currentComponent).initialize();
        }
    }

    /**
     * Returns the first index whose title equals the argument; a null title matches only null, and
     * no match gives -1.
     */
    public int getTitleIndex(String title) {
        for (int i = 0; i < getTabCount(); ++i) {
            String t = getTitleAt(i);
            if (t == null) {
                if (title == null) {
                    return i;
                }
            } else if (t.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saves the count, the selected index and one serialized data string per tab, then removes all
     * tabs and notifies close listeners. The pane is empty afterwards until load is called.
     */
    public void store() {
        try {
            removeChangeListener(this);
            //* tab size
            int n = getTabCount();
            Settings.getInstance().set(key + ".tab.count", n);
            //* last selected index
            Settings.getInstance().set(key + ".tab.selected", getSelectedIndex());
            //* deinit selected
            Component c = getSelectedComponent();
            // Deinitialized here because removeAll below runs with the change listener detached,
            // so stateChanged cannot do it.
            if (c instanceof Initializer) ((Initializer) c).deinitialize();
            //* store children states
            Component[] components = getComponents();
            for (int i = 0; i < n; ++i) {
                try {
                    // A null data value or an IOException stores "", which load skips; a header
                    // that is not an ExtendedTab throws, and the outer catch ends the whole store.
                    Serializable tabData = storeTab((ExtendedTab) getTabComponentAt(i));
                    Settings.getInstance().set(key + ".tab.data." + i, (tabData == null) ? "" : Tools.toString(tabData));
                } catch (IOException ex) {
                    Log.error("Store tab.", ex);
                    Settings.getInstance().set(key + ".tab.data." + i, "");
                }
            }
            removeAll();
            for (Component component : components) {
                if (component instanceof ExtendedTabCloseListener) {
                    ((ExtendedTabCloseListener) component).tabClosed(this);
                }
            }
        } catch (Exception e) {
            Log.error("Store tabs for " + key + ".", e);
        } finally {
            addChangeListener(this);
        }
    }


    /**
     * Selects the first given tab, in argument order, that equals a header in the pane. If none is
     * open, the listener is asked to load the first tab's data. An empty array does nothing.
     */
    public void selectTab(final boolean autoAdd, final ExtendedTab... tabs) {
        if (tabs.length == 0)
            return;
        for (ExtendedTab t : tabs) {
            for (int i = 0; i < getTabCount(); ++i) {
                if (getTabComponentAt(i).equals(t)) { //* found tab
                    setSelectedIndex(i);
                    return;
                }
            }
        }
        fireLoadExtendedTab(tabs[0].getData());
    }

    public void selectTabForObject(Object o) {
        if (o == null) return;

        for (int i = 0; i < getTabCount(); ++i) {
            ExtendedTab tab = (ExtendedTab) getTabComponentAt(i);
            // The match is on the exact runtime class, so subclasses of the provider's class do
            // not match; if several tabs match, the last one stays selected.
            if ((tab.getPaneComponent() instanceof AutoCloseableIteratorProvider) && (Objects.equals(o.getClass(), ((AutoCloseableIteratorProvider) tab.getPaneComponent()).getObjectClass()))) {
                setSelectedComponent(tab.getPaneComponent());
            }
        }
    }

    /**
     * Expects a selection; with no tabs the index is -1, which JTabbedPane rejects.
     */
    public Object getSelectedTab() {
        return getTabComponentAt(getSelectedIndex());
    }

    public void load() {
        try {
            removeChangeListener(this);
            //* remove all tabs
            removeAll();
            if (onlyDefaultTabsEnabled) {
                addTabsAtFirstUse();
            } else {
                //* size
                int n = Settings.getInstance().get(key + ".tab.count", -1);
                // -1 means nothing was ever stored, so the default tabs are requested instead.
                if (n == -1) { //* first use, add default tabs
                    addTabsAtFirstUse();
                }
                //* load tabs
                for (int i = 0; i < n; ++i) {
                    try {
                        String s = Settings.getInstance().get(key + ".tab.data." + i, "");
                        // Empty entries are skipped, so the tabs close up; a stored count of 3
                        // with entry 1 empty gives 2 tabs.
                        if ((s != null) && (s.length() > 0)) {
                            ExtendedTabData data = (ExtendedTabData) Tools.fromString(s, "net.norvoto.ws3.tab.ExtendedTabData", ExtendedTabData.class);
                            ExtendedTab tab = loadTab(data);
                            // A null result from the listener is ignored by addTab.
                            addTab(tab);
                        }
                    } catch (Exception ex) {
                        Log.error("Load tab.", ex);
                    }
                }
            }
            //* last selected
            try {
                int index = Settings.getInstance().get(key + ".tab.selected", 0);
                // Clamps a stale index; a stored 4 with 3 tabs selects 2, and with no tabs the
                // index becomes -1 and is not applied.
                if (index >= getTabCount()) {
                    index = getTabCount() - 1;
                }
                if (index >= 0) {
                    setSelectedIndex(index);
                }
            } catch (Exception e) {
                Log.error("Set last selected tab.", e);
            }
            //* initialize selected
            changeCurrentComponent(getSelectedComponent());
            if (currentComponent instanceof Initializer) {
                ((Initializer) currentComponent).initialize();
            }
        } catch (Exception e) {
            Log.error("Load tabs for " + key + ".", e);
        } finally {
            addChangeListener(this);
        }
    }

    /**
     * Restarts the current component by deinitializing and then initializing it; components that
     * are not Initializer are left alone.
     */
    public void reinitialize() {
        if (currentComponent instanceof Initializer) {
            ((Initializer) currentComponent).deinitialize();
            ((Initializer) currentComponent).initialize();
        }
    }


    /**
     * Asks the listener to load each default tab marked as loaded by default; defaultTabs must
     * have been set first.
     */
    public void addTabsAtFirstUse() {
        for (ExtendedTab tab : defaultTabs) {
            if (tab.isLoadedByDefault()) {
                loadTab(tab.getData());
            }
        }
    }


    /**
     * Returns the tab's data, or null for a null tab.
     */
    public ExtendedTabData storeTab(ExtendedTab tab) {
        ExtendedTabData data = null;
        if (tab != null) {
            data = tab.getData();
        }
        return data;
    }


    public ExtendedTab loadDefaultTab(ExtendedTabData tabData) {
        return defaultTabs.findTab(tabData);
    }

    public ExtendedTab loadTab(ExtendedTabData tabData) {
        return fireLoadExtendedTab(tabData);
    }

    public void addDefaultTab(ExtendedTab tab) {
        defaultTabs.add(tab);
    }

    public ExtendedTabList getDefaultTabs() {
        return defaultTabs;
    }

    public synchronized void setExtendedTabEventListener(ExtendedTabEventListener listener) {
        this.listener = listener;
    }

    public synchronized void removeExtendedTabEventListener() {
        this.listener = null;
    }

    /**
     * Returns null when no listener is registered; otherwise it returns whatever tab the listener
     * gives back for the "load" event.
     */
    private synchronized ExtendedTab fireLoadExtendedTab(ExtendedTabData data) {
        if (listener != null) {
            return listener.extendedTabAction(new ExtendedTabEvent(this, "load", data));
        }
        return null;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDefaultTabs(ExtendedTabList defaultTabs) {
        this.defaultTabs = defaultTabs;
    }

    /**
     * Popup items
     */
    public void addPopupItem(JPopupMenu popup, JComponent menu, final ExtendedTab tab) {
        // Built from the tab's long title, mnemonic and icon; choosing the item asks the listener
        // to load that tab's data.
        JMenuItem menuItem = new JMenuItem(tab.getLongTitle());
        menuItem.setMnemonic(tab.getMnemonic());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(tab.getIcon());
        menuItem.setBorder(MENU_ITEM_BORDER);
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireLoadExtendedTab(tab.getData());
            }
        });
        menu.add(menuItem);
    }

    public void addPopupItems(JPopupMenu popup, JComponent menu) {
        // Only default tabs enabled for the popup get an item, in list order.
        for (ExtendedTab tab : defaultTabs) {
            if (tab.isEnabledInPopup()) {
                addPopupItem(popup, menu, tab);
            }
        }
    }

    private void prepareGraphics(Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * Paints the tabs normally, then, only when there are none, draws the icon 5 pixels left of a
     * centred bold label and records note.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (getTabCount() == 0) {
            prepareGraphics((Graphics2D) g);
            Font f = new Font("Default", Font.BOLD, 20);
            FontMetrics fm = g.getFontMetrics(f);
            Rectangle2D r = fm.getStringBounds(backgroundLabel, g);
            int iconWidth = 0;
            int iconHeight = 0;
            if (backgroundIcon != null) {
                iconWidth = backgroundIcon.getIconWidth();
                iconHeight = backgroundIcon.getIconHeight();
            }
            // With a width of 400, a height of 300, a label of 100 by 24 and a 16 by 16 icon: strX
            // is 150, iconX is 129, iconY is 142, strY is 162 (the baseline), and note becomes x
            // 124, y 137, width 136, height 34.
            int iconX = (int) (getWidth() - r.getWidth()) / 2 - iconWidth - 5;
            int iconY = (getHeight() - iconHeight) / 2;
            int strX = (int) (getWidth() - r.getWidth()) / 2;
            int strY = (int) (getHeight() + r.getHeight()) / 2;
            note = new Rectangle(iconX - 5, Math.min(iconY, strY) - 5, (int) (iconWidth + 10 + r.getWidth()) + 10, (int) Math.max(iconHeight, r.getHeight()) + 10);
            if (inside) {
                button.setBounds(note);
                // Translated so the button paints at note's origin, then translated back for the
                // icon and label.
                g.translate(note.x, note.y);
                button.paint(g);
                g.translate(-note.x, -note.y);
            }
            if (backgroundIcon != null) {
                backgroundIcon.paintIcon(this, g, iconX, iconY);
            }
            g.setFont(f);
            g.setColor(inside ? Color.darkGray : Color.gray);
            g.drawString(backgroundLabel, strX, strY);
        } else {
            // Clearing note makes mouseMoved treat the pointer as outside while tabs exist.
            note = null;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Changes state only on transitions, so the cursor and repaint update once per enter or leave,
     * not on every move.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        if (note == null) {
            if (inside) {
                inside = false;
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                repaint();
            }
        }
        else if (note.contains(e.getPoint())) {
            if (!inside) {
                inside = true;
                setCursor(new Cursor(Cursor.HAND_CURSOR));
                repaint();
            }
        }
        else {
            if (inside) {
                inside = false;
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                repaint();
            }
        }
    }

    public void setBackgroundIcon(ImageIcon backgroundIcon) {
        this.backgroundIcon = backgroundIcon;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Clicks count only while hovering over the background label, which exists only when there
        // are no tabs.
        if (inside) {
            lastBackgroundClickLocation = e.getPoint();
            actionListenerSet.fireActionPerformed("backgroundLabelClicked");
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public void setBackgroundLabel(String backgroundLabel) {
        this.backgroundLabel = backgroundLabel;
    }

    public Point getLastBackgroundClickLocation() {
        return lastBackgroundClickLocation;
    }

    public void setLastBackgroundClickLocation(Point lastBackgroundClickLocation) {
        this.lastBackgroundClickLocation = lastBackgroundClickLocation;
    }

    public void setOnlyDefaultTabsEnabled(boolean onlyDefaultTabsEnabled) {
        this.onlyDefaultTabsEnabled = onlyDefaultTabsEnabled;
    }

}
