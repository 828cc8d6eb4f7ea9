/*
 * Holds the registered footer tabs and the current selection of objects and indices. A new
 * selection asks each enabled tab whether it wants to show, rebuilds the tabbed pane only if the
 * shown list changed, restores the last selected tab and fills the selected one. It then submits
 * this Runnable to the Database instance so that run() calls updateTitle on every tab. initialize
 * and deinitialize bracket use: both clear the pane and forward to tabs that are Initializer, and
 * they load or save the last tab index under a key set by setKey. A side label and tab clicks fire
 * "hide", "tabClick" and "doubleTabClick" through the action listener set.
 */
package net.norvoto.ws.module.footer;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.AnimatedLabel;
import net.norvoto.swings.VerticalLabelUI;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.footer.FooterContainerInterface;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.module.ModuleBundle;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

public class FooterContainer extends JPanel implements Initializer, FooterContainerInterface, ChangeListener, Runnable {

    private static final ResourceBundle bundle = ModuleBundle.getResource();
    /**
     * Padding of 10 on the top, left and bottom and none on the right, used when
     * addFooterComponent is called with border true.
     */
    private final static Border CARET_BORDER = BorderFactory.createEmptyBorder(10, 10, 10, 0);

    private String                        message = "";
    /**
     * Insertion order is kept, and that order becomes the tab order in the pane; registering the
     * same tab twice has no effect.
     */
    private final Set<FooterTabInterface> tabs = new LinkedHashSet<>();
    /**
     * Filled only by setObjects, which drops nulls and collapses duplicates.
     */
    private final Set<Object>             objects = new LinkedHashSet<>();
    private final Set<Integer>            indices = new LinkedHashSet<>();
    private final ActionListenerSet       actionListenerSet;
    /**
     * -1 means no remembered tab. It is loaded and saved through Settings and only overwritten by
     * a real selection.
     */
    private int                           lastSelected = -1;
    /**
     * Prefix for the settings entry; the default gives "general.footer.lastTab".
     */
    private String                        key = "general";
    /**
     * Latest title refresh task; each update(true) overwrites it, and deinitialize waits on it.
     */
    private Future                        future;

    private JLabel label;
    private JTabbedPane tabbedPane;

    public FooterContainer() {
        initComponents();
        actionListenerSet = new ActionListenerSet(this);
        tabbedPane.addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // update(false) keeps the current tab list and only refills the selected tab. update
        // detaches this listener while it runs, so its own selection changes do not come back
        // here.
        update(false);
        int index = tabbedPane.getSelectedIndex();
        // The index is -1 when the pane is empty, for example after removeAll; keeping the old
        // value lets the next rebuild restore it.
        if (index != -1) {
            lastSelected = index;
        }
    }

    private class FooterTabs extends JTabbedPane {

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            // Only an empty pane draws the message, centred horizontally with its baseline at half
            // height. For example, a width of 400 and text 100 wide give x = 150.
            if (tabbedPane.getComponentCount() == 0) {
                g.setColor(Color.lightGray);
                g.setFont(new Font("Book Antiqua", Font.BOLD, 24));
                FontMetrics fm = g.getFontMetrics();
                Rectangle2D r = fm.getStringBounds(message, g);
                g.drawString(message, (int)(tabbedPane.getWidth() - r.getWidth()) / 2, tabbedPane.getHeight() / 2);
            }
        }

    }

    public synchronized void addFooterComponent(FooterTabInterface c, boolean border) {
        // The container is attached before registration, so the tab's fireUpdateEvent can reach
        // it.
        c.setFooterContainer(this);
        if (border && c instanceof Component) {
            ((JComponent)c).setBorder(CARET_BORDER);
        }
        // Registering a tab does not change the pane; the tab appears at the next rebuild in
        // update.
        tabs.add(c);
    }

    public synchronized void removeFooterComponent(FooterTabInterface c) {
        tabs.remove(c);
    }

    public void clear() {
        // The listener is detached so that emptying the pane does not call update through
        // stateChanged; lastSelected is left untouched.
        tabbedPane.removeChangeListener(this);
        tabbedPane.removeAll();
        objects.clear();
        indices.clear();
        tabbedPane.addChangeListener(this);
    }

    @Override
    public void initialize() {
        clear();
        for (FooterTabInterface c : tabs) {
            if (c instanceof Initializer) {
                ((Initializer)c).initialize();
            }
        }
        // Read after clear so the stored selection is used on the next update.
        lastSelected = Settings.getInstance().get(key + ".footer.lastTab", -1);
    }

    @Override
    public void deinitialize() {
        // The task is taken and cleared under the lock, but the wait happens outside it. run() is
        // synchronized on this object, so waiting while holding the monitor could block forever.
        Future pending;
        synchronized(this) {
            pending = future;
            future = null;
        }
        if (pending != null) {
            try {
                pending.get();
            }
            catch (Exception ex) {
                // A failed or interrupted wait is only logged, and shutdown continues.
                Log.warning("Closing footer tab updater future interrupted.", ex);
            }
        }
        for (FooterTabInterface c : tabs) {
            if (c instanceof Initializer) {
                ((Initializer)c).deinitialize();
            }
        }
        clear();
        // Saved after clear; clear does not change lastSelected, so the user's last tab is kept.
        Settings.getInstance().set(key + ".footer.lastTab", lastSelected);
    }

    /**
     * Null entries are skipped and duplicates collapse, so [a, null, a] becomes {a}. A null or
     * empty collection leaves the selection empty, and update then empties the pane.
     */
    public synchronized void setObjects(Collection objects, Collection<Integer> indices) {
        this.objects.clear();
        if (objects != null) {
            for (Object o : objects) {
                if (o != null) {
                    this.objects.add(o);
                }
            }
        }
        this.indices.clear();
        if (indices != null) {
            for (Integer i : indices) {
                if (i != null) {
                    this.indices.add(i);
                }
            }
        }
        update(true);
    }

    public synchronized void setObjects(Collection objects) {
        setObjects(objects, null);
    }

    public synchronized void setObjects(Object object, Collection<Integer> indices) {
        // A null object gives a one-element list holding null, which is filtered out, leaving an
        // empty selection.
        setObjects(Arrays.asList(object), indices);
    }

    public synchronized void setObjects(Object object) {
        setObjects(Arrays.asList(object), null);
    }
    
    public synchronized void update(boolean resetTabs) {
        // This listener is re-added at the end even if a step fails, because every Exception is
        // caught below.
        tabbedPane.removeChangeListener(this);
        try {
            // A hidden container does nothing; when it is shown again, formComponentShown runs
            // update(true).
            if (isVisible()) {
                if (objects.size() > 0) {
                    // The tab list is rebuilt on a reset, or when the pane is empty, for example
                    // after clear.
                    if (resetTabs || tabbedPane.getComponentCount() == 0) {
                        List<FooterTabInterface> newTabs = new ArrayList<>();
                        for (FooterTabInterface c : tabs) {
                            // Every enabled Component tab receives the selection, even if it then
                            // declines to show.
                            if (c.isEnabled() && c instanceof Component) {
                                c.setObjects(objects, indices);
                                if (c.showTab(objects, indices)) {
                                    newTabs.add(c);
                                }
                            }
                        }
                        boolean updateNeeded = false;
                        // The tabs are compared first by count and then by position. Pane [A, B]
                        // against new [A, C] forces a rebuild, while an identical list keeps the
                        // existing tabs.
                        if (tabbedPane.getTabCount() != newTabs.size()) {
                            updateNeeded = true;
                        }
                        if (!updateNeeded) {
                            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                                if (!tabbedPane.getComponentAt(i).equals(newTabs.get(i))) {
                                    updateNeeded = true;
                                    break;
                                }
                            }
                        }
                        if (updateNeeded) {
                            tabbedPane.removeAll();
                            for (FooterTabInterface c : newTabs) {
                                tabbedPane.addTab(c.getTabTitle(), c.getTabIcon(), (Component)c);
                            }
                        }
                        // The index is only restored when it is in range. For example,
                        // lastSelected 2 with two tabs is ignored.
                        if (lastSelected >= 0 && lastSelected < tabbedPane.getComponentCount()) {
                            tabbedPane.setSelectedIndex(lastSelected);
                        }
                    }
                    // Only the selected tab is filled; other tabs are filled later, when
                    // stateChanged runs update(false).
                    Component selected = tabbedPane.getSelectedComponent();
                    if (selected instanceof FooterTabInterface) {
                        try {
                            ((FooterTabInterface)selected).fillTab(objects, indices);
                        }
                        catch (Exception ex) {
                            // A failure in one tab's fill is logged, so the title refresh below
                            // still gets scheduled.
                            Log.error("Fill tab: " + selected.getClass(), ex);
                        }
                    }
                    if (resetTabs) {
                        synchronized(this) {
                            // The monitor is already held, and reentering it is allowed. A
                            // previous task is replaced without waiting for it.
                            future = Database.getInstance().submit(this);
                        }
                    }
                }
                else {
                    // An empty selection removes all tabs, so paint shows the empty message.
                    tabbedPane.removeAll();
                }
            }
        }
        catch (Exception ex) {
            Log.error("Update foot panel.", ex);
        }
        tabbedPane.addChangeListener(this);
    }

    @Override
    public synchronized void run() {
        // Because run holds the monitor, it waits for any update in progress. Every component is
        // cast, which relies on update adding only footer tabs.
        for (java.awt.Component c : tabbedPane.getComponents()) {
            ((FooterTabInterface)c).updateTitle(objects, indices);
        }
    }

    public void setEmptyMessage(String s) {
        // A null message is stored as "", so paint always measures a non-null string.
        message = s == null ? "" : s;
    }

    /**
     * Each registered tab whose object class equals tabClass and that is in the pane gets
     * selected; if several match, the last one wins.
     */
    public void selectTab(Class tabClass) {
        for (FooterTabInterface t : tabs) {
            if (t.getObjectClass() != null && t.getObjectClass().equals(tabClass)) {
                int index = tabbedPane.indexOfComponent((Component)t);
                if (index != -1) {
                    tabbedPane.setSelectedIndex(index);
                }
            }
        }
    }

    /**
     * Matching is by exact title, and each tab's getTabTitle must be non-null.
     */
    public void selectTab(String title) {
        for (FooterTabInterface t : tabs) {
            if (t.getTabTitle().equals(title)) {
                int index = tabbedPane.indexOfComponent((Component)t);
                if (index != -1) {
                    tabbedPane.setSelectedIndex(index);
                }
            }
        }
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }
    
    @Override
    public void fireUpdateEvent() {
        actionListenerSet.fireActionPerformed("update");
    }

    public void setKey(String key) {
        this.key = key;
    }

    private void initComponents() {
        // FooterTabs is used so that the empty message is painted.
        tabbedPane = new FooterTabs();
        label = new AnimatedLabel() {
            // Releasing the mouse on the label asks the listeners to hide the footer.
            public void mouseReleased() {
                actionListenerSet.fireActionPerformed("hide");
            }
        };

        setMinimumSize(new Dimension(100, 25));
        setPreferredSize(new Dimension(100, 250));
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new GridBagLayout());

        tabbedPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tabbedPaneMouseClicked(evt);
            }
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The pane fills cell 0,0 and takes the spare space. The label goes in the next column,
        // stretched vertically and anchored to the top.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabbedPane, gridBagConstraints);

        label.setUI(new VerticalLabelUI(true));
        // The label font is bold and one point larger, so 12 becomes 13.
        label.setFont(label.getFont().deriveFont(label.getFont().getStyle() | Font.BOLD, label.getFont().getSize() + 1));
        label.setForeground(Color.gray);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setIcon(TangoIcon.get("actions/1rightarrow", 16));
        label.setText(bundle.getString("HIDE_DETAILS"));
        label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_START;
        add(label, gridBagConstraints);
    }

    private void tabbedPaneMouseClicked(MouseEvent evt) {
        // Swing reports the first click of a double click with a count of 1, so that click fires
        // "tabClick" before "doubleTabClick".
        if (evt.getClickCount() > 1) {
            actionListenerSet.fireActionPerformed("doubleTabClick");
        }
        else {
            actionListenerSet.fireActionPerformed("tabClick");
        }
    }

    private void formComponentShown(ComponentEvent evt) {
        // Showing the panel forces a full rebuild, since update skips all work while the panel is
        // hidden.
        update(true);
    }

}
