/*
 * Side panel on the left of a split pane beside a main component, which the user can collapse to a
 * narrow vertical strip and reopen. initialize reads the open state and divider location from
 * Settings, and deinitialize writes them back, under keys prefixed with the configured key. Mouse
 * listeners on the divider track dragging, so only user drags update the remembered location.
 * Around each divider change made by the code, the split pane's property and component listeners
 * are removed and then added again. Collapsing and expanding fire "hide" and "show" through the
 * action listener set.
 */
package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.VerticalLabelUI;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class HorizontalSidePane extends JPanel implements Initializer, MouseListener, ActionListener,
        ComponentListener, PropertyChangeListener {

    private static final ResourceBundle bundle = WsBundle.getResource();

    /**
     * Whether the side panel is expanded; selects the divider location used in showDetails and
     * componentResized.
     */
    private boolean sidePanelOpened = true;

    private static final int DEFAULT_LOCATION = 200;

    /**
     * Lowest divider location accepted when expanding or loading settings; a stored 60 becomes
     * 100.
     */
    private static final int MINIMAL_LOCATION = 100;

    /**
     * Divider location while collapsed, equal to the 24-pixel width given to the strip label.
     */
    private static final int DEFAULT_MINIMIZED_LOCATION = 24;

    private static final int DEFAULT_DIVIDER_SIZE = 10;

    /**
     * Remembered divider location of the expanded panel; changed only by settings loading and
     * divider drags.
     */
    private int location = DEFAULT_LOCATION;

    private final ActionListenerSet actionListenerSet;

    /**
     * Prefix for settings keys; the default gives general.horizontalSidePane.open, so setKey must
     * run before initialize to use another prefix.
     */
    private String key = "general";

    private Component sideComponent;

    /**
     * True between a mouse press and release on the divider; limits propertyChange to changes made
     * while dragging.
     */
    private boolean dragging = false;

    private final BasicSplitPaneDivider divider;

    /**
     * Must be set before components are added. When false, no split pane is used, the main
     * component fills the panel, and settings, the side component and collapse calls are ignored.
     */
    private boolean sidePaneEnabled = true;

    public HorizontalSidePane() {
        initComponents();
        hideButton.addActionListener(this);
        actionListenerSet = new ActionListenerSet(this);
        // The strip is non-opaque until hovered, so this brighter background only shows as a hover
        // highlight.
        verticalPanel.setBackground(sidePanel.getBackground().brighter());
        verticalPanel.addMouseListener(this);

        // Only listeners attached to the divider itself receive the mouse events that happen on
        // it.
        divider = ((BasicSplitPaneUI) splitPane.getUI()).getDivider();
        divider.addMouseListener(this);
        addSplitPaneListeners();
    }

    /**
     * Loads the saved state, with the current open flag and DEFAULT_LOCATION as defaults, and
     * applies it through showDetails.
     */
    public void initialize() {
        if (sidePaneEnabled) {
            sidePanelOpened = Settings.getInstance().get(key + ".horizontalSidePane.open", sidePanelOpened);
            location = Math.max(MINIMAL_LOCATION, Settings.getInstance().get(
                    key + ".horizontalSidePane.size", DEFAULT_LOCATION));
            showDetails(sidePanelOpened);
        }
    }

    /**
     * Saves the width of the expanded panel even while collapsed, so a later initialize restores
     * both the width and the open flag.
     */
    public void deinitialize() {
        if (sidePaneEnabled) {
            Settings.getInstance().set(key + ".horizontalSidePane.size", location);
            Settings.getInstance().set(key + ".horizontalSidePane.open", sidePanelOpened);
        }
    }

    public void setSidePaneEnabled(boolean sidePaneEnabled) {
        this.sidePaneEnabled = sidePaneEnabled;
    }

    public void setMainComponent(Component c) {
        autoAddSplitPane();
        if (sidePaneEnabled) {
            splitPane.setRightComponent(c);
        } else {
            add(c, BorderLayout.CENTER);
        }
    }

    public void setSideComponent(Component c) {
        autoAddSplitPane();
        if (sidePaneEnabled) {
            // Kept in a field so showDetails can hide it while collapsed; it fills the centre,
            // below the header and beside the strip.
            sidePanel.add(sideComponent = c, BorderLayout.CENTER);
        }
    }

    /**
     * Adds the split pane only while this panel is still empty, so whichever setter runs first
     * adds it and later calls do not add it again.
     */
    private void autoAddSplitPane() {
        if (sidePaneEnabled && super.getComponentCount() == 0) {
            add(splitPane, BorderLayout.CENTER);
        }
    }

    public void setTitle(String t) {
        sideLabel.setText(t);
    }

    /**
     * Switches between two layouts. Expanded shows the header with the hide button and puts a
     * normal divider at the remembered location. Collapsed shows only the vertical strip, with a
     * zero-width divider at 24 and the split pane disabled. Listeners are removed first, so these
     * changes reach neither componentResized nor propertyChange.
     */
    @SuppressWarnings("static-access")
    private void showDetails(boolean b) {
        try {
            if (!sidePaneEnabled) {
                return;
            }

            removeSplitPaneListeners();
            labelPanel.setVisible(b);
            verticalPanel.setVisible(!b);
            if (b) {
                sidePanelOpened = true;
                if (sideComponent != null) {
                    sideComponent.setVisible(true);
                }
                splitPane.setDividerSize(DEFAULT_DIVIDER_SIZE);
                // A location below 100, e.g. 0, is raised to 100 before being applied.
                splitPane.setDividerLocation(Math.max(MINIMAL_LOCATION, location));
                splitPane.setEnabled(true);
            } else {
                sidePanelOpened = false;
                if (sideComponent != null) {
                    sideComponent.setVisible(false);
                }
                splitPane.setDividerSize(0);
                splitPane.setDividerLocation(DEFAULT_MINIMIZED_LOCATION);
                splitPane.setEnabled(false);
            }
        } finally {
            addSplitPaneListeners();
        }

    }

    public boolean isSidePanelExpanded() {
        return sidePanelOpened;
    }

    public void setSidePanelExpanded(boolean sidePanelVisible) {
        showDetails(sidePanelVisible);
    }

    /**
     * A release on the divider ends a drag; a release on the vertical strip, the only other source
     * registered here, expands the panel and fires "show".
     */
    public void mouseReleased(MouseEvent e) {
        if (e.getSource() == divider) {
            dragging = false;
        } else {
            showDetails(true);
            actionListenerSet.fireActionPerformed("show");
        }
    }

    /**
     * Hovering the strip makes it opaque so its brighter background highlights it; the divider
     * gets no highlight.
     */
    public void mouseEntered(final MouseEvent e) {
        if (e.getSource() != divider) {
            verticalPanel.setOpaque(true);
            verticalPanel.repaint();
        }
    }

    public void mouseExited(final MouseEvent e) {
        if (e.getSource() != divider) {
            verticalPanel.setOpaque(false);
            verticalPanel.repaint();
        }
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {
        if (e.getSource() == divider) {
            dragging = true;
        }
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Only the hide button is registered here; it collapses the panel and fires "hide".
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == hideButton) {
            showDetails(false);
            actionListenerSet.fireActionPerformed("hide");
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setResizeWeight(double w) {
        splitPane.setResizeWeight(w);
    }

    /**
     * Reports the side panel component's visibility, which is separate from the expanded or
     * collapsed state.
     */
    public boolean isSidePanelVisible() {
        return sidePanel.isVisible();
    }

    public void setSidePanelVisible(boolean visible) {
        sidePanel.setVisible(visible);
    }

    private void addSplitPaneListeners() {
        splitPane.addPropertyChangeListener(this);
        splitPane.addComponentListener(this);
    }

    private void removeSplitPaneListeners() {
        splitPane.removePropertyChangeListener(this);
        splitPane.removeComponentListener(this);
    }

    /**
     * After a resize, re-applies the remembered location, or 24 while collapsed, in place of the
     * position the split pane computed for the new size.
     */
    public void componentResized(ComponentEvent e) {
        try {
            removeSplitPaneListeners();
            if (sidePanelOpened) {
                splitPane.setDividerLocation(location);
            } else {
                splitPane.setDividerLocation(DEFAULT_MINIMIZED_LOCATION);
            }
        } finally {
            addSplitPaneListeners();
        }
    }

    public void componentMoved(ComponentEvent e) {

    }

    public void componentShown(ComponentEvent e) {

    }

    public void componentHidden(ComponentEvent e) {

    }

    /**
     * While expanded and during a divider drag, each lastDividerLocation change copies the divider
     * location into location, which deinitialize later saves.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (sidePanelOpened) {
            if (dragging && evt.getPropertyName().equals("lastDividerLocation")) {
                try {
                    removeSplitPaneListeners();
                    location = splitPane.getDividerLocation();
                } finally {
                    addSplitPaneListeners();
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        splitPane = new JSplitPane();
        sidePanel = new JPanel();
        verticalPanel = new JPanel();
        sideLabel = new JLabel();
        sideIcon = new JLabel();
        labelPanel = new JPanel();
        label = new JLabel();
        toolBar = new JToolBar();
        hideButton = new JButton();

        sidePanel.setLayout(new BorderLayout());

        verticalPanel.setBorder(null);
        verticalPanel.setOpaque(false);
        verticalPanel.setLayout(new GridBagLayout());

        // setTitle later replaces this text.
        sideLabel.setUI(new VerticalLabelUI(false));
        sideLabel.setFont(sideLabel.getFont().deriveFont(
                sideLabel.getFont().getStyle() | Font.BOLD, sideLabel.getFont().getSize() + 1));
        sideLabel.setForeground(Color.gray);
        sideLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sideLabel.setText("Kateg\u00f3ria"); // NOI18N
        // Width fixed at 24 in all three sizes; the height comes from the vertical fill below.
        sideLabel.setMaximumSize(new java.awt.Dimension(24, 0));
        sideLabel.setMinimumSize(new java.awt.Dimension(24, 0));
        sideLabel.setPreferredSize(new java.awt.Dimension(24, 0));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        verticalPanel.add(sideLabel, gridBagConstraints);

        sideIcon.setIcon(TangoIcon.get("actions/1rightarrow", 16));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        verticalPanel.add(sideIcon, gridBagConstraints);

        // The strip sits at the east edge of the side panel, next to the divider.
        sidePanel.add(verticalPanel, BorderLayout.EAST);

        labelPanel.setLayout(new GridBagLayout());

        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setText(bundle.getString("CATEGORY")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        labelPanel.add(label, gridBagConstraints);

        toolBar.setFloatable(false);
        toolBar.setBorderPainted(false);

        hideButton.setIcon(TangoIcon.get("actions/1leftarrow", 16));
        hideButton.setFocusable(false);
        hideButton.setHorizontalTextPosition(SwingConstants.CENTER);
        hideButton.setMaximumSize(new java.awt.Dimension(30, 30));
        hideButton.setMinimumSize(new java.awt.Dimension(30, 30));
        hideButton.setPreferredSize(new java.awt.Dimension(30, 30));
        hideButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(hideButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        labelPanel.add(toolBar, gridBagConstraints);

        sidePanel.add(labelPanel, BorderLayout.NORTH);

        // Only the left side is set here; setMainComponent supplies the right side.
        splitPane.setLeftComponent(sidePanel);

        // BorderLayout lets setMainComponent and autoAddSplitPane place their component in the
        // centre.
        setLayout(new BorderLayout());
    }

    // Variables declaration
    private JButton hideButton;

    private JLabel label;

    private JPanel labelPanel;

    private JLabel sideIcon;

    private JLabel sideLabel;

    private JPanel sidePanel;

    private JSplitPane splitPane;

    private JToolBar toolBar;

    private JPanel verticalPanel;

    // End of variables declaration
}
