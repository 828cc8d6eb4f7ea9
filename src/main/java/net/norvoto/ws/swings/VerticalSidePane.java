/*
 * Lays out a vertical split pane with a main component on top and a bottom side panel. The bottom
 * panel holds an optional side component above a clickable band made of an optional info band and
 * a show/hide label. Clicking the band, or a "hide" action from the side component, collapses or
 * reopens the bottom panel and fires "show" or "hide" to registered listeners. The bottom panel's
 * height is kept in location as a distance from the split pane's maximum divider location; user
 * drags update it and window resizes re-apply it. initialize and deinitialize load and save the
 * open state and height under a key prefix, so setKey and setDefaultLocation belong before
 * initialize.
 */
package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.footer.FooterContainerInterface;
import net.norvoto.ws.general.InfoBandInterface;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

// FIXME: csak egy sidecomponent lehet, az adatok pedig a setobjecten keresztül állíthatóak.
public class VerticalSidePane extends JPanel implements Initializer, MouseListener, ActionListener, ComponentListener, PropertyChangeListener {

    private static final ResourceBundle bundle = WsBundle.getResource();
    /**
     * Shared by all instances and read only in the constructor, so setInfoBand affects panes built
     * after it is called.
     */
    private static Class<? extends Component> infoBandClass = null;
    private Component                        infoBand;
    public static Icon                       UP_ICON                    = TangoIcon.get("actions/1uparrow", 16);
    public static Icon                       DOWN_ICON                  = TangoIcon.get("actions/1downarrow", 16);
    /**
     * Persisted under key + ".verticalSidePane.open".
     */
    private boolean                          sidePanelOpened            = true;
    private static final int                 DEFAULT_LOCATION           = 250;
    private static final int                 DEFAULT_MINIMIZED_LOCATION = 0;
    private static final int                 DEFAULT_DIVIDER_SIZE       = 10;
    private int                              defaultLocation            = DEFAULT_LOCATION;
    /**
     * Distance from the maximum divider location to the divider; with a maximum of 600 and
     * location 250 the divider sits at 350.
     */
    private int                              location                   = DEFAULT_LOCATION;
    private final ActionListenerSet          actionListenerSet;
    /**
     * Prefix for both settings keys, e.g. "general.verticalSidePane.size".
     */
    private String                           key                        = "general";
    private Component                        sideComponent;
    /**
     * True when the side component supplies its own hide action; the label is then hidden while
     * the panel is open.
     */
    private boolean                          hideButton                 = false;
    /**
     * True only between a press and a release on the divider, so propertyChange records user drags
     * and not programmatic moves.
     */
    private boolean                          dragging                   = false;
    private final BasicSplitPaneDivider      divider;
    private JPanel                           bandPanel;
    private JLabel                           sideLabel;
    private JPanel                           sidePanel;
    private JSplitPane                       splitPane;

    public VerticalSidePane(){
        initComponents();
        if (infoBandClass != null) {
            try {
                // Needs an accessible no-argument constructor; on failure the error is logged and
                // the band shows only the label.
                infoBand = infoBandClass.newInstance();
            } catch (Exception ex) {
                Log.error("Create infoband instance.", ex);
            }
        }
        if (infoBand != null) {
            bandPanel.add(infoBand, BorderLayout.CENTER);
            // Every band child, the label and the info band, gets the listener and hand cursor, so
            // a click anywhere on the band toggles the panel.
            for (Component c : bandPanel.getComponents()) {
                c.addMouseListener(this);
                c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        }
        bandPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        bandPanel.addMouseListener(this);
        sidePanel.add(bandPanel, BorderLayout.SOUTH);
        splitPane.setBottomComponent(sidePanel);
        add(splitPane, BorderLayout.CENTER);
        actionListenerSet = new ActionListenerSet(this);
        sideLabel.setBackground(sidePanel.getBackground().brighter());
        // The divider is listened to only to track when a drag starts and ends.
        divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
        divider.addMouseListener(this);
        addSplitPaneListeners();
    }

    public void setMainComponent(Component c) {
        splitPane.setTopComponent(c);
    }

    public void setSideComponent(Component sideComponent) {
        // Remembered so showDetails can hide and show it along with the panel.
        this.sidePanel.add(this.sideComponent = sideComponent, BorderLayout.CENTER);
        if (sideComponent instanceof FooterContainerInterface) {
            ((FooterContainerInterface) sideComponent).getActionListenerSet().addActionListener(this);
            hideButton = true;
        } else {
            hideButton = false;
        }
    }

    public void setObject(Object object) {
        if (infoBand instanceof InfoBandInterface) {
            ((InfoBandInterface) infoBand).setObject(object);
        }
    }

    public void clear() {
        if (infoBand instanceof InfoBandInterface) {
            ((InfoBandInterface) infoBand).clear();
        }
    }

    @Override
    public void initialize() {
        // Saved values replace the current ones; location is never below defaultLocation, so a
        // saved 180 with a default of 250 gives 250.
        sidePanelOpened = Settings.getInstance().get(key + ".verticalSidePane.open", sidePanelOpened);
        location = Math.max(defaultLocation, Settings.getInstance().get(key + ".verticalSidePane.size", defaultLocation));
        showDetails(sidePanelOpened);
    }

    @Override
    public void deinitialize() {
        // Saves what initialize reads back, using the same keys.
        Settings.getInstance().set(key + ".verticalSidePane.size", location);
        Settings.getInstance().set(key + ".verticalSidePane.open", sidePanelOpened);
    }

    public boolean isSidePanelVisible() {
        return sidePanelOpened;
    }

    public void setSidePanelVisible(final boolean visible) {
        showDetails(visible);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // A release on the divider ends a drag; a release on any band component toggles the panel
        // and tells listeners which way it went.
        if (e.getSource() == divider) {
            dragging = false;
        } else if (!sidePanelOpened) {
            showDetails(true);
            actionListenerSet.fireActionPerformed("show");
        } else {
            showDetails(false);
            actionListenerSet.fireActionPerformed("hide");
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (e.getSource() != divider) {
            // Hover highlight for the band; the divider is excluded.
            bandPanel.setBackground(this.getBackground().brighter());
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (e.getSource() != divider) {
            bandPanel.setBackground(this.getBackground());
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getSource() == divider) {
            dragging = true;
        }
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setResizeWeight(double resizeWeight) {
        splitPane.setResizeWeight(resizeWeight);
    }

    public int getDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(int defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts only while open, so a repeated "hide" does nothing and fires nothing.
        if (e.getActionCommand().equals("hide") && sidePanelOpened) {
            showDetails(false);
            actionListenerSet.fireActionPerformed("hide");
        }
    }

    private void addSplitPaneListeners() {
        splitPane.addPropertyChangeListener(this);
        splitPane.addComponentListener(this);
    }

    private void removeSplitPaneListeners() {
        splitPane.removePropertyChangeListener(this);
        splitPane.removeComponentListener(this);
    }

    // Alsó panel méretének megőrzése.
    @Override
    public void componentResized(ComponentEvent e) {
        try {
            // Listeners are detached so the divider move made here does not overwrite location;
            // finally reattaches them even if a call throws.
            removeSplitPaneListeners();
            if (sidePanelOpened) {
                // Keeps the bottom height fixed as the pane resizes: a maximum of 700 with
                // location 250 puts the divider at 450.
                splitPane.setDividerLocation(splitPane.getMaximumDividerLocation() - location);
            } else {
                // When closed, the divider stays at the maximum so only the band remains visible.
                splitPane.setDividerLocation(splitPane.getMaximumDividerLocation() - DEFAULT_MINIMIZED_LOCATION);
            }
        } finally {
            addSplitPaneListeners();
        }
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only a user drag while open updates the height, and only on the "lastDividerLocation"
        // property.
        if (sidePanelOpened && dragging && evt.getPropertyName().equals("lastDividerLocation")) {
            try {
                removeSplitPaneListeners();
                // A maximum of 600 with the divider dragged to 420 gives location 180; reopening
                // through showDetails still uses at least defaultLocation.
                location = splitPane.getMaximumDividerLocation() - splitPane.getDividerLocation();
            } finally {
                addSplitPaneListeners();
            }
        }
    }

    public static void setInfoBand(Class<? extends Component> infoBand) {
        infoBandClass = infoBand;
    }

    /**
     * Applies the open or closed state to label icon, side component, divider size, divider
     * position and drag enablement, with listeners detached.
     */
    private void showDetails(boolean b) {
        try {
            removeSplitPaneListeners();
            if (b) {
                sideLabel.setIcon(DOWN_ICON);
                sidePanelOpened = true;
                if (sideComponent != null) {
                    sideComponent.setVisible(true);
                }
                splitPane.setDividerSize(DEFAULT_DIVIDER_SIZE);
                // Opening never makes the bottom panel shorter than defaultLocation.
                splitPane.setDividerLocation(splitPane.getMaximumDividerLocation() - Math.max(defaultLocation, location));
                splitPane.setEnabled(true);
                if (hideButton) {
                    sideLabel.setVisible(false);
                }
            } else {
                sideLabel.setIcon(UP_ICON);
                sidePanelOpened = false;
                if (sideComponent != null) {
                    sideComponent.setVisible(false);
                }
                // Closed: divider size 0 and a disabled split pane so it cannot be dragged; the
                // label is always shown so the band can reopen the panel.
                splitPane.setDividerSize(DEFAULT_MINIMIZED_LOCATION);
                splitPane.setDividerLocation(splitPane.getMaximumDividerLocation() - DEFAULT_MINIMIZED_LOCATION);
                splitPane.setEnabled(false);
                sideLabel.setVisible(true);
            }
        } finally {
            addSplitPaneListeners();
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        splitPane = new JSplitPane();
        sidePanel = new JPanel();
        bandPanel = new JPanel();
        sideLabel = new JLabel();

        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        sidePanel.setLayout(new BorderLayout());

        // The band is fixed at 24 pixels high with a grey top line.
        bandPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.gray));
        bandPanel.setMaximumSize(new Dimension(0, 24));
        bandPanel.setMinimumSize(new Dimension(0, 24));
        bandPanel.setPreferredSize(new Dimension(0, 24));
        bandPanel.setLayout(new BorderLayout());

        sideLabel.setFont(sideLabel.getFont().deriveFont(sideLabel.getFont().getStyle() | Font.BOLD, sideLabel.getFont().getSize() + 1));
        sideLabel.setForeground(Color.gray);
        sideLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sideLabel.setIcon(TangoIcon.get("actions/1uparrow", 16));
        // The label text comes from the shared resource bundle.
        sideLabel.setText(bundle.getString("SHOW_DETAILS"));
        sideLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        sideLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        bandPanel.add(sideLabel, BorderLayout.EAST);

        setLayout(new BorderLayout());
    }

    // </editor-fold>
}
