/*
 * Settings dialog panel with two rows of toggle buttons at the top and the selected settings panel
 * in the BorderLayout center. Each SettingsComponent gets a button from addComponent, which maps
 * the button to the component and adds it to a ButtonGroup shared by both toolbars. Button clicks,
 * initialize() and selectComponent() all go through setComponent, which swaps the center panel and
 * creates a component's panel on its first selection. The constructor adds four system components,
 * so toolBar has a first button when initialize() selects it. deinitialize() releases every
 * registered component.
 */
package net.norvoto.problemreport.main;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.ws.database.settings.DatabaseSettingsDialog;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.format.FormatSettingsDialog;
import net.norvoto.ws.status.StatusSettingsDialog;
import net.norvoto.ws.system.GeneralSettingsDialog;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.SettingsComponent;
import net.norvoto.ws.system.SettingsDialogInterface;

public class SettingsDialog extends DialogPanel implements ActionListener, Initializer, SettingsDialogInterface {
    /**
     * HashMap keyed by button, so the order in which selectComponent and deinitialize visit
     * entries is unspecified.
     */
    private final Map<JToggleButton, SettingsComponent> components = new HashMap<JToggleButton, SettingsComponent>();
    /**
     * One group spans both toolbars, so selecting a module button deselects any system button.
     */
    private final ButtonGroup group = new ButtonGroup();

    public SettingsDialog() {
        // Must run before the add calls below, because addSystemSettingsComponent adds buttons to
        // toolBar, which is created here.
        initComponents();

        SettingsComponent c = new SettingsComponent(GeneralSettingsDialog.class, "Általános", TangoIcon.get("emblems/emblem-system", 22));
        addSystemSettingsComponent(c);
        
        c = new SettingsComponent(DatabaseSettingsDialog.class, "Adatbázis", OnebitIcon.get("onebit_14", 22));
        addSystemSettingsComponent(c);
        
        c = new SettingsComponent(StatusSettingsDialog.class, "Állapot", TangoIcon.get("status/software-update-urgent", 22));
        addSystemSettingsComponent(c);

        c = new SettingsComponent(FormatSettingsDialog.class, "Formátum", TangoIcon.get("actions/format-text-bold", 22));
        addSystemSettingsComponent(c);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JToggleButton) {
            JToggleButton button = (JToggleButton)e.getSource();
            // Keeps the clicked button selected, then shows its component. setComponent returns
            // early when that panel is already in the center.
            button.setSelected(true);
            
            SettingsComponent c = components.get(button);
            setComponent(c);
        }
    }

    private JToggleButton addComponent(SettingsComponent c) {
        // containsValue scans every registered component with equals. A null or already registered
        // component yields null, and callers then add nothing to a toolbar.
        if (c == null || components.containsValue(c)) {
            return null;
        }

        JToggleButton b = new JToggleButton();
        b.setText(c.getName());
        b.setIcon(c.getIcon());
        b.setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
        b.setHorizontalTextPosition(SwingConstants.CENTER);

        // Every button is fixed at 82x50 pixels, with the icon above the text and both
        // bottom-aligned.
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
        // Examples with four buttons in toolBar: index -3 becomes 0 (first position) and index 10
        // becomes 4 (appended at the end).
        if (index < 0) {
            index = 0;
        }
        if (index > toolBar.getComponentCount()) {
            index = toolBar.getComponentCount();
        }

        JToggleButton b = addComponent(c);
        // If addComponent returned null for a duplicate or a null component, nothing is added to
        // the toolbar.
        if (b != null) {
            toolBar.add(b, index);
        }
    }

    private void setComponent(SettingsComponent c) {
        // The cast relies on initComponents having set a BorderLayout.
        BorderLayout l = (BorderLayout)getLayout();

        Component old = l.getLayoutComponent(BorderLayout.CENTER);
        // When the requested panel is already in the center, nothing is removed or re-added. If
        // the component has no instance yet, equals(null) is false and the code goes on.
        if (old != null && old.equals(c.getInstance())) {
            return;
        }

        if (old != null) {
            // The old panel is removed before any new one is added. If creating the new one fails,
            // the center stays empty.
            remove(old);
        }

        Object o = c.getInstance();
        if (o != null) {
            add((Component)o, BorderLayout.CENTER);
        } else {
            // create the settings panel lazily on first selection
            try {
                // The panel is obtained from getInstance after instantiate() and before
                // initialize(); any exception from these steps is logged and nothing is added.
                c.instantiate();

                Component s = (Component)c.getInstance();
                c.initialize();

                add(s, BorderLayout.CENTER);
            } catch (Exception ex) {
                Log.error("Set settings component.", ex);
            }
        }

        // Needed after changing children of a panel already on screen, so the layout is recomputed
        // and the new panel drawn.
        revalidate();
        repaint();
    }

    @Override
    public void initialize() {
        // Selects the first system button and shows its component. The constructor's first entry
        // is the general settings component.
        Component c = toolBar.getComponentAtIndex(0);
        ((JToggleButton)c).setSelected(true);
        setComponent(components.get((JToggleButton)c));
    }

    @Override
    public void deinitialize() {
        // Runs on every registered component, including ones whose panel was never shown.
        for (SettingsComponent c : components.values()) {
            c.deinitialize();
            c.clear();
        }
    }

    public String getTitle() {
        return "Beállítások";
    }

    public Icon getLogo() {
        return TangoIcon.get("emblems/emblem-system", 48);
    }

    public void selectComponent(Class c) {
        // Matches on the settings class and stops at the first hit; when nothing matches, nothing
        // changes. setSelected does not fire an ActionEvent, so setComponent is called directly
        // here.
        for (Map.Entry<JToggleButton, SettingsComponent> component : components.entrySet()) {
            if (component.getValue().getSettingsClass().equals(c)) {
                setComponent(component.getValue());
                component.getKey().setSelected(true);
                break;
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // The system toolbar, the module toolbar and a separator are stacked in GridBag rows 0, 1
        // and 2, each stretched horizontally. The panel goes to NORTH, leaving CENTER free for
        // setComponent.
        java.awt.GridBagConstraints gridBagConstraints;

        toolBarPanel = new javax.swing.JPanel();
        toolBar = new javax.swing.JToolBar();
        toolBar1 = new javax.swing.JToolBar();
        jSeparator2 = new javax.swing.JSeparator();

        setLayout(new java.awt.BorderLayout());

        toolBarPanel.setLayout(new java.awt.GridBagLayout());

        toolBar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        toolBar.setFloatable(false);
        toolBar.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        toolBarPanel.add(toolBar, gridBagConstraints);

        toolBar1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        toolBar1.setFloatable(false);
        toolBar1.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        toolBarPanel.add(toolBar1, gridBagConstraints);

        // The empty 10-pixel bottom border leaves space between the separator and the settings
        // panel below.
        jSeparator2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        toolBarPanel.add(jSeparator2, gridBagConstraints);

        add(toolBarPanel, java.awt.BorderLayout.NORTH);

    }

    private javax.swing.JSeparator jSeparator2;
    /**
     * Holds the system settings buttons; insertSettingsComponent indexes and clamps against this
     * toolbar only.
     */
    private javax.swing.JToolBar toolBar;
    /**
     * Holds the buttons added through addModuleSettingsComponent.
     */
    private javax.swing.JToolBar toolBar1;
    private javax.swing.JPanel toolBarPanel;

}
