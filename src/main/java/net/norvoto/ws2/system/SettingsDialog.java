/*
 * The settings window. It shows one toggle button per SettingsComponent and displays the selected
 * component's panel in the BorderLayout centre. System components sit in the top toolbar and
 * module components in a second toolbar below it. All buttons share one ButtonGroup, and a map
 * from button to component lets a click find the panel to show. A panel is created lazily the
 * first time it is shown; a later show reuses it and calls reinitialize when it implements
 * Reinitializer. initialize selects the first system button, and deinitialize tears down every
 * registered component.
 */
package net.norvoto.ws2.system;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.settings.DatabaseSettingsDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.FormatSettingsDialog;
import net.norvoto.ws.image.logo.Logo;
import net.norvoto.ws.image.logo.LogoSettingsDialog;
import net.norvoto.ws.status.StatusSettingsDialog;
import net.norvoto.ws.system.GeneralSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.system.SettingsDialogInterface;
import net.norvoto.ws2.WS2Bundle;

public class SettingsDialog extends DialogPanel implements ActionListener, Initializer, SettingsDialogInterface {

    /**
     * Each button maps to the component it shows; because addComponent rejects values already in
     * the map, a component never gets a second button.
     */
    private final Map<JToggleButton, SettingsComponent> components = new HashMap<JToggleButton, SettingsComponent>();
    /**
     * Keeps at most one button selected across both toolbars.
     */
    private final ButtonGroup group = new ButtonGroup();
    private JSeparator jSeparator2;
    private JToolBar toolBar;
    private JToolBar toolBar1;
    private JPanel toolBarPanel;

    /**
     * Creates new form SettingsDialog
     */
    public SettingsDialog() {
        initComponents();
        SettingsComponent c;
        // The registration order here is the left-to-right button order, so the general settings
        // sit first and are what initialize shows.
        c = new SettingsComponent(GeneralSettingsDialog.class, WS2Bundle.getString("SETTIGNS_COMPONENT_GENERAL"), TangoIcon.get("emblems/emblem-system", 22));
        addSystemSettingsComponent(c);
        c = new SettingsComponent(DatabaseSettingsDialog.class, WS2Bundle.getString("SETTIGNS_COMPONENT_DATABASE_SHORT"), OnebitIcon.get("onebit_14", 22));
        addSystemSettingsComponent(c);
        c = new SettingsComponent(StatusSettingsDialog.class, WS2Bundle.getString("SETTIGNS_COMPONENT_STATUS"), TangoIcon.get("status/software-update-urgent", 22));
        addSystemSettingsComponent(c);
        c = new SettingsComponent(FormatSettingsDialog.class, WS2Bundle.getString("SETTIGNS_COMPONENT_FORMAT"), TangoIcon.get("actions/format-text-bold", 22));
        addSystemSettingsComponent(c);
        c = new SettingsComponent(LogoSettingsDialog.class, WS2Bundle.getString("LOGO"), Logo.getIcon(22));
        addSystemSettingsComponent(c);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JToggleButton) {
            JToggleButton button = (JToggleButton) e.getSource();
            // Forces the clicked button to stay selected before its panel is shown.
            button.setSelected(true);
            SettingsComponent c = components.get(button);
            setComponent(c);
        }
    }

    private JToggleButton addComponent(SettingsComponent c) {
        // A null component or one already present returns null, and the callers then add nothing.
        // The duplicate check is containsValue, so it uses the component's equals.
        if (c != null && !components.containsValue(c)) {
            JToggleButton b = new JToggleButton();
            b.setText(c.getName());
            b.setIcon(c.getIcon());
            // Every button gets the same font and a fixed 82x50 size, with the text placed under
            // the icon, so the buttons form equal tiles.
            b.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
            b.setHorizontalTextPosition(SwingConstants.CENTER);
            Dimension size = new Dimension(82, 50);
            b.setMaximumSize(size);
            b.setMinimumSize(size);
            b.setPreferredSize(size);
            b.setVerticalAlignment(SwingConstants.BOTTOM);
            b.setVerticalTextPosition(SwingConstants.BOTTOM);
            b.addActionListener(this);
            group.add(b);
            components.put(b, c);
            return b;
        }
        return null;
    }

    private void addSettingsComponent(JToolBar bar, SettingsComponent c) {
        JToggleButton b = addComponent(c);
        if (b != null) {
            bar.add(b);
        }
    }

    public final void addSystemSettingsComponent(SettingsComponent c) {
        addSettingsComponent(toolBar, c);
    }

    public final void addModuleSettingsComponent(SettingsComponent c) {
        addSettingsComponent(toolBar1, c);
    }

    /**
     * The index is clamped to 0..toolBar.getComponentCount(), the number of buttons in toolBar.
     */
    public final void insertSettingsComponent(SettingsComponent c, int index) {
        // The clamped index goes into the system toolbar only; for example, -3 becomes 0, and 9
        // with five buttons becomes 5, which appends at the end.
        if (index < 0) {
            index = 0;
        }
        if (index > toolBar.getComponentCount()) {
            index = toolBar.getComponentCount();
        }
        JToggleButton b = addComponent(c);
        if (b != null) {
            toolBar.add(b, index);
        }
    }

    /**
     * Swaps the centre panel. Showing the panel that is already visible returns early and does not
     * reinitialize it. Otherwise the old panel is removed first, so a failed instantiate leaves
     * the centre empty.
     */
    private void setComponent(SettingsComponent c) {
        BorderLayout l = (BorderLayout) getLayout();
        Component old = l.getLayoutComponent(BorderLayout.CENTER);
        if (old != null && old.equals(c.getInstance())) {
            return;
        }
        if (old != null) {
            remove(old);
        }
        Object o = c.getInstance();
        if (o != null) {
            // A cached panel is reinitialized before being shown again, so it can refresh state
            // that changed while it was hidden.
            if (o instanceof Reinitializer) {
                ((Reinitializer) o).reinitialize();
            }
            add((Component) o, BorderLayout.CENTER);
        } else {
            try {
                // getInstance is null until instantiate has run, so the order is instantiate, read
                // the instance, initialize it, then add it. Any failure is only logged.
                c.instantiate();
                Component s = (Component) c.getInstance();
                c.initialize();
                add(s, BorderLayout.CENTER);
            } catch (Exception ex) {
                Log.error("Set settings component.", ex);
            }
        }
        // Needed after changing the centre child, or the layout and screen keep showing the old
        // panel.
        revalidate();
        repaint();
    }

    @Override
    public void initialize() {
        // Expects the system toolbar's first child to be a toggle button registered in the map;
        // this is normally the general settings, unless insertSettingsComponent put another at
        // index 0.
        Component c = toolBar.getComponentAtIndex(0);
        ((JToggleButton) c).setSelected(true);
        setComponent(components.get((JToggleButton) c));
    }

    @Override
    public void deinitialize() {
        // Each component is deinitialized and then cleared, in HashMap order, which has no defined
        // sequence.
        for (SettingsComponent c : components.values()) {
            c.deinitialize();
            c.clear();
        }
    }

    public String getTitle() {
        return WS2Bundle.getString("SETTIGNS_TITLE");
    }

    public Icon getLogo() {
        return TangoIcon.get("emblems/emblem-system", 48);
    }

    /**
     * Matches by settings class and stops at the first match in HashMap order. When no component
     * matches, nothing changes. Unlike a click, it shows the panel before selecting the button.
     */
    public void selectComponent(Class c) {
        for (Map.Entry<JToggleButton, SettingsComponent> component : components.entrySet()) {
            if (component.getValue().getSettingsClass().equals(c)) {
                setComponent(component.getValue());
                component.getKey().setSelected(true);
                break;
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        toolBarPanel = new JPanel();
        toolBar = new JToolBar();
        toolBar1 = new JToolBar();
        jSeparator2 = new JSeparator();

        setMaximumSize(new Dimension(1366, 850));
        setMinimumSize(new Dimension(950, 600));
        setPreferredSize(new Dimension(1366, 850));
        setLayout(new BorderLayout());

        // Grid rows: the system toolbar is in row 0, the module toolbar in row 1 and the separator
        // in row 2, each stretched horizontally.
        toolBarPanel.setLayout(new GridBagLayout());

        toolBar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        toolBar.setFloatable(false);
        toolBar.setOpaque(false);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        toolBarPanel.add(toolBar, gridBagConstraints);

        toolBar1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        toolBar1.setFloatable(false);
        toolBar1.setOpaque(false);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        toolBarPanel.add(toolBar1, gridBagConstraints);

        jSeparator2.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        toolBarPanel.add(jSeparator2, gridBagConstraints);

        add(toolBarPanel, BorderLayout.NORTH);
    }// </editor-fold>//GEN-END:initComponents
}
