/*
 * Shows one module as a fixed-height row: icon and title, a no-rights label, an active/expiry
 * block, a demo label, order and activate buttons, and a checkbox that decides whether the
 * module's toolbar button is shown. setModule stores the module and calls update, which rebuilds
 * every label and button state from the module, the activation Configuration and, when
 * authentication is on, the current user's privileges; update and the mouse handlers expect a
 * module to be set. Ticking the checkbox, or clicking elsewhere in the row, goes through
 * updateModule, which writes the choice to the module, persists it and refreshes the main toolbar.
 * Activation and checkbox actions are then re-fired through actionListenerSet with the commands
 * "activation" and "visibility" so the owner can refresh other rows.
 */
package net.norvoto.ws.module;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ActionListenerSet;
import net.norvoto.swings.GradientPanel;
import net.norvoto.swings.WrapperIcon;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.configuration.ConfigurationEntry;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.ModuleInterface;

/**
 * Summary: Module list component (list line).
 *
 * <i>Extends: {@code GradientPanel}, implements: {@code MouseListener}, {@code ActionListener}</i>
 */

public class ModuleListComponent extends GradientPanel implements MouseListener, ActionListener {

    private static final ResourceBundle bundle = ModuleBundle.getResource();
    private ModuleInterface module;
    /**
     * Both borders are one pixel wide, so swapping them on hover changes only the look, not the
     * row's size or layout.
     */
    private final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private final Border lineBorder = BorderFactory.createLineBorder(Color.gray);
    /**
     * Keeps each hover effect applied once: the same handler serves the row and its children, and
     * the flag lets an enter take effect only after an exit, and the reverse.
     */
    private boolean entered = false;
    /**
     * Re-fires this row's own actions, with this panel as source, to listeners such as the manager
     * dialog.
     */
    private final ActionListenerSet actionListenerSet;
    private JButton activate;
    private JLabel active;
    private JPanel activePanel;
    private JLabel demo;
    private JLabel expire;
    private JLabel name;
    private JLabel noRight;
    private JButton order;
    private JLabel space;
    private JLabel space1;
    private JCheckBox visible;

    public ModuleListComponent() {
        super(new Point(0, -5), new Point(0, 26));
        initComponents();
        this.setCyclic(true);
        setBorder(emptyBorder);
        addMouseListener(this);
        // Direct children get the same listener so hovering or clicking over a label still reaches
        // the row's handlers; active and expire sit inside activePanel rather than directly in the
        // row, hence the two extra registrations below.
        for (Component c : getComponents()) {
            c.addMouseListener(this);
        }
        active.addMouseListener(this);
        expire.addMouseListener(this);
        // The checkbox now has two action listeners, the anonymous one from initComponents and
        // this one; both end in updateModule.
        order.addActionListener(this);
        activate.addActionListener(this);
        visible.addActionListener(this);
        this.actionListenerSet = new ActionListenerSet(this);
    }

    public ModuleInterface getModule() {
        return module;
    }

    /**
     * Rows whose toolbar button is shown get a gradient from a brighter shade down to the
     * background; hidden ones go from the background down to a darker shade, so the two states
     * differ at a glance.
     */
    private void updateBackground() {
        if (module.isButtonVisible()) {
            setColor1(getBackground().brighter());
            setColor2(getBackground());
        } else {
            setColor1(getBackground());
            setColor2(getBackground().darker());
        }
        repaint();
    }

    public void setModule(ModuleInterface module) {
        this.module = module;
        update();
    }

    public void update() {
        // The checkbox only applies to modules with a component; when it is hidden, the equally
        // sized space1 (120 by 34) takes its place so the columns stay aligned with rows that show
        // it.
        visible.setVisible(module.hasComponent());
        space1.setVisible(!visible.isVisible());
        // With authentication off every module counts as permitted; with it on, a module passes if
        // it needs no privilege or the current user holds the privilege named by its key.
        boolean hasPrivilege = DatabaseConfiguration.isAuthenticationEnabled() ? (!module.isPrivilegeNeeded() || Database.getInstance().getUserHandler().getUser().hasPrivilege(module.getModuleKey())) : true;
        // Normal-state icon, the same expression mouseExited restores after the hover icon.
        name.setIcon(new WrapperIcon(32, module.getIcon(22)));
        name.setText(module.getToolbarTitle());        
        boolean activated = Configuration.getInstance().isActivated(module.getModuleKey());
        // The module must need activation, have a key and not be activated; the label then shows
        // unless the whole application is activated and the module turns the demo title off.
        // Example: application activated and module flag false gives false; application not
        // activated gives true whatever the flag.
        boolean demoVisible = module.isActivationNeeded() && module.getModuleKey() != null && !Configuration.getInstance().isActivated(module.getModuleKey()) && (!Configuration.getInstance().isApplicationActivated() || (Configuration.getInstance().isApplicationActivated() && module.isDemoTitleEnabledWhenApplicationActive()));
        demo.setVisible(demoVisible);
        // The active block needs activation to apply, to have happened, and the user to hold the
        // privilege; rows without the privilege show the no-rights label instead.
        activePanel.setVisible(module.isActivationNeeded() && activated && hasPrivilege);
        if (activePanel.isVisible()) {
            ConfigurationEntry e = Configuration.getInstance().getEntry(module.getModuleKey());
            // A null period means the activation doesn't expire, so there is nothing to extend and
            // the buttons and expiry line are hidden.
            if (e.getPeriod() != null) {
                order.setVisible(true);
                activate.setVisible(true);
                // This branch is reached only with activated true, so the text is always the
                // extend label here.
                order.setText(activated ? bundle.getString("MODULE_LIST_EXTEND") : bundle.getString("MODULE_LIST_ORDER"));
                expire.setVisible(true);
                // Expiry is the activation time plus the period, both read as milliseconds; for
                // example, a period of 86,400,000 ms shows the day after activation.
                expire.setText(bundle.getString("MODULE_LIST_EXPIRE") + " " + Format.getDateFormat().format(new Date(e.getPeriod().getTime() + e.getActivationTime().getTime())));
            } else {
                order.setVisible(false);
                activate.setVisible(false);                
                expire.setVisible(false);
            }
        } else {
            // Outside the active block the buttons follow the demo label; demoVisible requires the
            // module not to be activated, so whenever they show, the text below resolves to the
            // order label. expire needs no change here because its parent activePanel is hidden.
            order.setVisible(demoVisible);
            order.setText(activated ? bundle.getString("MODULE_LIST_EXTEND") : bundle.getString("MODULE_LIST_ORDER"));
            activate.setVisible(demoVisible);
        }
        // Without the privilege the box is shown unticked and locked, whatever the module's stored
        // visibility.
        visible.setSelected(module.isButtonVisible() && hasPrivilege);
        visible.setEnabled(hasPrivilege);
        noRight.setVisible(!hasPrivilege);
        // Recoloured last so the gradient matches the button visibility just read.
        updateBackground();
    }

    /**
     * Pushes the checkbox state into the module, saves it, and rebuilds the main toolbar so the
     * button appears or disappears at once; does nothing before a module is set.
     */
    public void updateModule() {
        if (module != null) {
            module.setButtonVisible(visible.isSelected());
            module.storeSettings();
            MainWindow.getInstance().getMainToolBar().update();            
            updateBackground();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {        
        // The checkbox and buttons carry this listener too but handle clicks through their own
        // actions; without this return a click on the checkbox would toggle it once by itself and
        // once more here, undoing the change.
        if (e.getSource() instanceof JCheckBox || e.getSource() instanceof JButton) {            
            return;
        }
        // Row clicks toggle only when the checkbox is usable, so rows without a component or
        // without privilege ignore them; this path calls updateModule directly and does not fire
        // the visibility event.
        if (visible.isEnabled() && visible.isVisible()) {
            visible.setSelected(!visible.isSelected());
            updateModule();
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
        // Hover: outline the row, show the full 32-pixel icon and darken the gradient's first
        // colour; mouseExited undoes each step.
        if (!entered) {
            entered = true;
            setBorder(lineBorder);
            name.setIcon(module.getIcon(32));
            setColor1(getColor1().darker());
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (entered) {
            entered = false;
            setBorder(emptyBorder);
            name.setIcon(new WrapperIcon(32, module.getIcon(22)));
            setColor1(getColor1().brighter());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == order) {
            try {
                // Opening the order page can fail, for example without a usable browser; the error
                // is logged and the row stays as it is.
                Tools.openLinkInBrowser(Info.getInstance().getOrderPage());
            } catch (Exception ex) {
                Log.error("Open link.", ex);
            }
        } else if (e.getSource() == activate) {
            // The row is not updated here; the "activation" event lets the owner refresh every
            // row, since activation state is shared through Configuration.
            Configuration.getInstance().activation();
            actionListenerSet.fireActionPerformed("activation");
        } else if (e.getSource() == visible) {
            // Swing calls this listener before the one added in initComponents, so the choice is
            // written to the module here, before the dialog refreshes every line from the modules.
            updateModule();
            actionListenerSet.fireActionPerformed("visibility");
        }
    }

    public ActionListenerSet getActionListenerSet() {
        return actionListenerSet;
    }

    /**
     * Lays the row out on one GridBag line with columns 0 name, 1 no-rights, 2 active block, 3
     * demo, 4 spacer, 5 order, 6 activate, 7 placeholder, 8 checkbox.
     */
    private void initComponents() {
        name = new JLabel();
        order = new JButton();
        activate = new JButton();
        demo = new JLabel();
        visible = new JCheckBox();
        noRight = new JLabel();
        activePanel = new JPanel();
        active = new JLabel();
        expire = new JLabel();
        space = new JLabel();
        space1 = new JLabel();

        // Height is pinned to 36 through minimum, preferred and maximum so a vertical BoxLayout
        // stacks rows evenly instead of stretching them; width may grow freely.
        setMaximumSize(new Dimension(Integer.MAX_VALUE, 36));
        setMinimumSize(new Dimension(0, 36));
        setPreferredSize(new Dimension(0, 36));
        setLayout(new GridBagLayout());

        name.setText("Module");
        // A fixed 200-pixel title column keeps the later columns aligned across rows regardless of
        // title length.
        name.setMaximumSize(new Dimension(200, 34));
        name.setMinimumSize(new Dimension(200, 34));
        name.setPreferredSize(new Dimension(200, 34));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 10, 0, 20);
        add(name, gridBagConstraints);

        order.setIcon(TangoIcon.get("actions/basket", 16));
        order.setText(bundle.getString("MODULE_LIST_ORDER"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        add(order, gridBagConstraints);

        activate.setIcon(TangoIcon.get("actions/key", 16));
        activate.setText(bundle.getString("MODULE_LIST_ACTIVATE"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(activate, gridBagConstraints);

        demo.setFont(new Font("DejaVu Sans", Font.BOLD | Font.ITALIC, 14));
        demo.setForeground(Color.red);
        demo.setText(bundle.getString("MODULE_LIST_DEMO"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(demo, gridBagConstraints);

        visible.setText(bundle.getString("MODULE_LIST_VISIBLE"));
        visible.setHorizontalAlignment(SwingConstants.RIGHT);
        visible.setMaximumSize(new Dimension(120, 34));
        visible.setMinimumSize(new Dimension(120, 34));
        visible.setPreferredSize(new Dimension(120, 34));
        // Added before the row's own listener in the constructor; see the ordering note in
        // actionPerformed.
        visible.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                visibleActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(visible, gridBagConstraints);

        noRight.setFont(new Font("DejaVu Sans", Font.BOLD | Font.ITALIC, 12));
        noRight.setForeground(Color.red);
        noRight.setText(bundle.getString("MODULE_LIST_NO_RIGHTS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(noRight, gridBagConstraints);

        // Transparent so the row's gradient shows behind the active block.
        activePanel.setOpaque(false);
        activePanel.setLayout(new BorderLayout());

        active.setFont(new Font("DejaVu Sans", Font.BOLD | Font.ITALIC, 14));
        active.setForeground(new Color(2, 172, 11));
        active.setText(bundle.getString("MODULE_LIST_ACTIVE"));
        // CENTER and SOUTH stack the active label above the smaller expiry line.
        activePanel.add(active, BorderLayout.CENTER);

        expire.setFont(new Font("DejaVu Sans", Font.ITALIC, 11));
        expire.setText(bundle.getString("MODULE_LIST_EXPIRE"));
        activePanel.add(expire, BorderLayout.SOUTH);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 0, 20);
        add(activePanel, gridBagConstraints);

        space.setPreferredSize(new Dimension(30, 30));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The only column with horizontal weight, so all spare width goes here and pushes the
        // buttons and checkbox to the right edge.
        gridBagConstraints.weightx = 0.5;
        add(space, gridBagConstraints);

        space1.setMaximumSize(new Dimension(120, 34));
        space1.setMinimumSize(new Dimension(120, 34));
        space1.setPreferredSize(new Dimension(120, 34));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(space1, gridBagConstraints);
    }

    private void visibleActionPerformed(ActionEvent evt) {
        updateModule();
    }
}
