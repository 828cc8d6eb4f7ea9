/*
 * Hosts a list of page components and shows them either one at a time, through a CardLayout driven
 * by back, next and cancel buttons with a progress bar, or all at once as tabs in a JTabbedPane
 * with save and cancel buttons. Four parallel lists keep each page's component, icon, title and
 * tip at the same index, and in wizard mode that index, as a string, is also the page's card name.
 * setMode moves every page between the card panel and the tabbed pane and swaps the button panel
 * at the bottom. The active field tracks the shown page; next, back, Enter and showComponent move
 * it and update the progress bar. Closing first asks the inherited action check, and the dialog is
 * hidden only if that check returns true.
 */
package net.norvoto.ws.swings;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;

import net.norvoto.swings.GradientPanel;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.DialogOccupant;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Dialog panel that shows its pages either as a step-by-step wizard or as settings tabs.
 */
public class SettingsWizardDialog extends DialogPanel implements Initializer, FocusListener, KeyListener {

    /**
     * Shared by all instances; the default title and every button label are read from it by key.
     */
    private static final ResourceBundle bundle = WsBundle.getResource();
    private String title = bundle.getString("SETTINGS");
    /**
     * One entry per page, kept in step with icons, titles and tips at the same index; addComponent
     * and removeComponent change all four lists together, and resetPanels reads the other three by
     * a page's index.
     */
    private final ArrayList<Component> components = new ArrayList<>();
    private final ArrayList<Icon> icons = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> tips = new ArrayList<>();
    //modes
    public static final int WIZARD_MODE = 0;
    public static final int SETTINGS_MODE = 1;
    /**
     * addComponent places a new page according to this value, while setMode changes it and
     * rebuilds the layout.
     */
    private int mode = WIZARD_MODE;
    /**
     * The page currently shown and the starting point for next and back; it stays null until the
     * first page is added.
     */
    private Component active;
    /**
     * Returned by getLogo, so a nested wizard added through addComponent(DialogPanel) uses it as
     * its tab icon.
     */
    private javax.swing.Icon logo = TangoIcon.get("emblems/emblem-system", 48);
    private javax.swing.JPanel buttonBar;
    private javax.swing.JButton cancel;
    private javax.swing.JPanel cardPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel dialogButtonPanel;
    private javax.swing.JLabel filler;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JPanel logoPanel;
    private javax.swing.JButton megsemButton;
    private javax.swing.JLabel message;
    private javax.swing.JPanel navigationPanel;
    private javax.swing.JButton next;
    private javax.swing.JButton okButton;
    private javax.swing.JButton prev;
    /**
     * Its range is set in initialize to the page count, and its value is the active page's
     * zero-based index.
     */
    protected javax.swing.JProgressBar progress;
    private javax.swing.JPanel southPanel;
    private javax.swing.JTabbedPane tabbedPanel;

    /**
     * Constructor.
     */
    public SettingsWizardDialog() {
        // Must run first, because the focus walk below only reaches children that already exist.
        initComponents();
        // At this point only this panel, the logo panel and the center panel with its message
        // label are attached, so only they get the listener; pages added later through
        // addComponent are not walked.
        addFocusListeners(this, this);
    }

    /**
     * Walks the tree depth-first and registers the listener on the component and every descendant
     * present at call time.
     */
    private void addFocusListeners(java.awt.Component comp, java.awt.event.FocusListener listener) {
        comp.addFocusListener(listener);
        if (comp instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) comp).getComponents()) {
                addFocusListeners(child, listener);
            }
        }
    }

    /**
     * Rebuilds the view for the current mode: clears the center and bottom slots, moves every page
     * into the container for that mode, then puts the matching container and button panel back.
     */
    private void resetPanels() {
        // The casts rely on the BorderLayouts set in initComponents for centerPanel and for this
        // panel.
        java.awt.BorderLayout layout = (java.awt.BorderLayout) centerPanel.getLayout();
        // The center slot holds whichever of cardPanel or tabbedPanel was placed last; the message
        // label in the south slot of centerPanel stays.
        Component c = layout.getLayoutComponent(java.awt.BorderLayout.CENTER);
        //remove central component
        if (c != null) {
            centerPanel.remove(c);
        }
        // The south slot of this panel holds either the wizard navigation panel or the settings
        // button panel.
        layout = (java.awt.BorderLayout) getLayout();
        c = layout.getLayoutComponent(java.awt.BorderLayout.SOUTH);
        //remove south component
        if (c != null) {
            remove(c);
        }
        //move components to belonging container for actual view and clean up other one
        for (int index = 0; index < components.size(); index++) {
            Component comp = components.get(index);
            if (mode == WIZARD_MODE) {
                tabbedPanel.remove(comp);
                cardPanel.add(comp, String.valueOf(index));
            } else {
                cardPanel.remove(comp);
                tabbedPanel.addTab(titles.get(index), icons.get(index), comp, tips.get(index));
            }
        }
        // Wizard mode pairs the card panel with the back/next/cancel navigation; settings mode
        // pairs the tabbed pane with the save/cancel bar.
        centerPanel.add(mode == WIZARD_MODE ? cardPanel : tabbedPanel, java.awt.BorderLayout.CENTER);
        add((mode == WIZARD_MODE) ? southPanel : dialogButtonPanel, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Sets mode to wizard or settings.
     *
     * @param newMode WIZARD_MODE or SETTINGS_MODE
     */
    public void setMode(int newMode) {
        // An unknown value is logged and the mode stays unchanged, but the panels are still
        // rebuilt for the current mode.
        if (newMode != WIZARD_MODE && newMode != SETTINGS_MODE) {
            Log.error("Invalid mode: " + newMode);
        } else {
            this.mode = newMode;
        }
        resetPanels();
    }

    public void setLogoVisible(boolean visible) {
        logoPanel.setVisible(visible);
    }

    public void setLogo(javax.swing.Icon icon) {
        logo = icon;
        logoLabel.setIcon(icon);
    }

    public void setTabPlacement(int placement) {
        tabbedPanel.setTabPlacement(placement);
    }

    /**
     * Appends a page to the end, using its list index as its card name, so the third page added
     * becomes card "2". A component already in the list, by equals, is ignored, and the first page
     * added becomes active.
     */
    public void addComponent(Component c, Icon icon, String title, String tip) {
        if (!components.contains(c)) {
            if (components.isEmpty()) {
                active = c;
            }
            int ind = components.size();
            components.add(ind, c);
            icons.add(ind, icon);
            titles.add(ind, title);
            tips.add(ind, tip);
            if (mode == WIZARD_MODE) {
                cardPanel.add(c, String.valueOf(ind));
            } else if (mode == SETTINGS_MODE) {
                tabbedPanel.addTab(title, icon, c, tip);
            }
        }
    }

    /**
     * The panel's title serves as both the tab title and the tooltip.
     */
    public void addComponent(DialogPanel p) {
        addComponent(p, p.getLogo(), p.getTitle(), p.getTitle());
    }

    /**
     * Removes the page from all four lists at one index and from the current container.
     */
    public void removeComponent(Component c) {
        if (components.contains(c)) {
            int ind = components.indexOf(c);
            components.remove(ind);
            icons.remove(ind);
            titles.remove(ind);
            tips.remove(ind);
            if (mode == WIZARD_MODE) {
                cardPanel.remove(c);
                // Card names must match list indexes, so every page behind the removed one is
                // re-added under its shifted index; removing B from [A, B, C] re-adds C as card
                // "1".
                for (int i = ind; i < components.size(); i++) {
                    cardPanel.add(components.get(i), String.valueOf(i));
                }
                // Shows the active page again under its possibly new card name, so the visible
                // card matches active.
                int cur = components.indexOf(active);
                if (cur != -1) {
                    ((CardLayout) cardPanel.getLayout()).show(cardPanel, String.valueOf(cur));
                }
            } else if (mode == SETTINGS_MODE) {
                tabbedPanel.remove(c);
            }
            // If the removed page was active, the first remaining page is shown instead; with no
            // pages left, showComponent(null) matches no index and changes nothing.
            if (active == c) {
                if (components.size() > 0) {
                    showComponent(components.get(0));
                } else {
                    showComponent(null);
                }
            }
        }
    }

    /**
     * Affects only the wizard navigation buttons; the save and cancel buttons of settings mode are
     * untouched.
     */
    public void setButtonsEnabled(boolean enabled) {
        prev.setEnabled(enabled);
        next.setEnabled(enabled);
        cancel.setEnabled(enabled);
    }

    public void setNextButtonEnabled(boolean enabled) {
        next.setEnabled(enabled);
    }

    public void setButtonsVisible(boolean visible) {
        prev.setVisible(visible);
        next.setVisible(visible);
        cancel.setVisible(visible);
    }

    public void setPrevButtonVisible(boolean visible) {
        prev.setVisible(visible);
    }

    public void setCancelButtonVisible(boolean visible) {
        cancel.setVisible(visible);
    }

    public void setNextButtonVisible(boolean visible) {
        next.setVisible(visible);
    }

    public void setNextButtonLabel(String label) {
        next.setText(label);
    }

    /**
     * Resets active to the first page and sizes the progress bar to the page count. With three
     * pages the maximum is 3, so the last page, at index 2, shows about two thirds.
     */
    @Override
    public void initialize() {
        progress.setMinimum(0);
        progress.setMaximum(components.size());
        if (components.size() > 0) {
            active = components.get(0);
        }
    }

    @Override
    public void deinitialize() {
    }

    /**
     * Ignores null and components not in the list. active is set before updateProgress because
     * that method reads it; the page is then shown as a card or selected as a tab and asked for
     * focus.
     */
    public void showComponent(Component c) {
        int ind = components.indexOf(c);
        if (ind != -1) {
            active = c;
            updateProgress();
            if (mode == WIZARD_MODE) {
                CardLayout cl = (CardLayout) (cardPanel.getLayout());
                cl.show(cardPanel, String.valueOf(ind));
                c.requestFocusInWindow();
            } else if (mode == SETTINGS_MODE) {
                tabbedPanel.setSelectedComponent(c);
                c.requestFocusInWindow();
            }
        }
    }

    /**
     * Only stores the text; getTitle returns it, and addComponent(DialogPanel) uses it when this
     * wizard is nested in another.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Icon getLogo() {
        return logo;
    }

    public void setMessage(String message) {
        this.message.setText(message);
    }

    /**
     * Shows the active page's zero-based index, or 0 when active is not in the list.
     */
    private void updateProgress() {
        int index = components.indexOf(active);
        if (index != -1) {
            progress.setValue(index);
        } else {
            progress.setValue(0);
        }
    }

    /**
     * Selects next available component.
     *
     * @return next component
     */
    public Component nextComponent(Component component) {
        // Skips disabled pages by recursing from each one and returns null once the last page is
        // reached. Example: for [A, B disabled, C], the page after A is C and the page after C is
        // null. For a component not in the list, indexOf gives -1, so a non-empty list yields its
        // first page and an empty one yields null.
        int ind = components.indexOf(component);
        if (ind == components.size() - 1) {
            return null;
        }
        Component c = components.get(ind + 1);
        if (c.isEnabled()) {
            return c;
        } else {
            return nextComponent(c);
        }
    }

    /**
     * Selects previous available component.
     *
     * @return previous component
     */
    public Component previousComponent(Component component) {
        // Mirrors nextComponent, walking backward over disabled pages, and returns null when the
        // first page is reached.
        int ind = components.indexOf(component);
        if (ind == 0) {
            return null;
        }
        Component c = components.get(ind - 1);
        if (c.isEnabled()) {
            return c;
        } else {
            return previousComponent(c);
        }
    }

    /**
     * A DialogOccupant page can keep the wizard where it is by returning false from action(true).
     * Past the last enabled page the dialog closes with its OK flag set; otherwise the next
     * enabled page is shown. For [A, B disabled, C], next from A shows C, and next from C closes.
     */
    public void next() {
        if (active instanceof DialogOccupant && !((DialogOccupant) active).action(true)) {
            return;
        }
        Component c = nextComponent(active);
        if (c == null) {
            dialog.setOkPressed(true);
            dialog.setVisible(false);
        } else {
            showComponent(c);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Both page containers and both button panels are created here but left unattached;
        // resetPanels chooses which of them to show.
        tabbedPanel = new javax.swing.JTabbedPane();
        cardPanel = new javax.swing.JPanel();
        // Holds the settings-mode save and cancel buttons along with a separator.
        dialogButtonPanel = new GradientPanel(4);
        buttonBar = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        megsemButton = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        southPanel = new javax.swing.JPanel();
        navigationPanel = new GradientPanel(4);
        prev = new javax.swing.JButton();
        next = new javax.swing.JButton();
        cancel = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        filler = new javax.swing.JLabel();
        logoPanel = new GradientPanel(3);
        logoLabel = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        progress = new javax.swing.JProgressBar();
        centerPanel = new javax.swing.JPanel();
        message = new javax.swing.JLabel();

        // Each page is added under its list index as the card name.
        cardPanel.setLayout(new java.awt.CardLayout());

        dialogButtonPanel.setLayout(new java.awt.GridBagLayout());

        // A zero width with a fixed 45 pixel height lets the grid cell decide the width while
        // keeping the bar's height.
        buttonBar.setMinimumSize(new java.awt.Dimension(0, 45));
        buttonBar.setOpaque(false);
        buttonBar.setPreferredSize(new java.awt.Dimension(0, 45));

        okButton.setIcon(OnebitIcon.get("onebit_34", 22));
        okButton.setText(bundle.getString("SAVE"));
        okButton.setMaximumSize(new java.awt.Dimension(170, 35));
        okButton.setMinimumSize(new java.awt.Dimension(170, 35));
        okButton.setPreferredSize(new java.awt.Dimension(170, 35));
        // Save runs this panel's action(true) and closes as OK only if it returns true.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonBar.add(okButton);

        megsemButton.setIcon(OnebitIcon.get("onebit_33", 22));
        megsemButton.setText(bundle.getString("CANCEL"));
        megsemButton.setMaximumSize(new java.awt.Dimension(170, 35));
        megsemButton.setMinimumSize(new java.awt.Dimension(170, 35));
        megsemButton.setPreferredSize(new java.awt.Dimension(170, 35));
        // Cancels in settings mode the same way the wizard's cancel button does.
        megsemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                megsemButtonActionPerformed(evt);
            }
        });
        buttonBar.add(megsemButton);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        dialogButtonPanel.add(buttonBar, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        dialogButtonPanel.add(jSeparator3, gridBagConstraints);

        southPanel.setLayout(new java.awt.BorderLayout());

        navigationPanel.setLayout(new java.awt.GridBagLayout());

        prev.setIcon(TangoIcon.get("actions/1leftarrow", 22));
        prev.setText(bundle.getString("BACK"));
        prev.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        prev.setMargin(new java.awt.Insets(5, 5, 5, 5));
        prev.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prevActionPerformed(evt);
            }
        });
        // Back, next and cancel occupy columns 1 to 3 of row 1; the filler in column 0 takes the
        // spare width and pushes them to the right.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        navigationPanel.add(prev, gridBagConstraints);

        next.setIcon(TangoIcon.get("actions/1rightarrow", 22));
        next.setText(bundle.getString("NEXT"));
        next.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        next.setMargin(new java.awt.Insets(5, 5, 5, 5));
        next.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        navigationPanel.add(next, gridBagConstraints);

        cancel.setIcon(OnebitIcon.get("onebit_33", 22));
        cancel.setText(bundle.getString("CANCEL"));
        cancel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        cancel.setMargin(new java.awt.Insets(5, 5, 5, 5));
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        navigationPanel.add(cancel, gridBagConstraints);

        // The separator spans all four columns of the navigation row.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 3, 3);
        navigationPanel.add(jSeparator1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.5;
        navigationPanel.add(filler, gridBagConstraints);

        southPanel.add(navigationPanel, java.awt.BorderLayout.SOUTH);

        // Gives the next button focus when the panel is shown, so Enter and the default button
        // move forward.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        // Releasing Enter on the panel acts like pressing next.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                formKeyReleased(evt);
            }
        });
        // WEST holds the logo panel and CENTER holds centerPanel; the SOUTH slot is filled by
        // resetPanels.
        setLayout(new java.awt.BorderLayout());

        logoPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(20, 20, 20, 20);
        logoPanel.add(logoLabel, gridBagConstraints);

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        logoPanel.add(jSeparator2, gridBagConstraints);

        // String painting shows the progress as text set by updateProgress.
        progress.setPreferredSize(new java.awt.Dimension(120, 24));
        progress.setStringPainted(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.PAGE_END;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(20, 20, 20, 20);
        logoPanel.add(progress, gridBagConstraints);

        add(logoPanel, java.awt.BorderLayout.WEST);

        centerPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.setLayout(new java.awt.BorderLayout());

        // A red bold line below the page content for setMessage text.
        message.setFont(new java.awt.Font("DejaVu Sans", java.awt.Font.BOLD, 13));
        message.setForeground(java.awt.Color.red);
        message.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.add(message, java.awt.BorderLayout.SOUTH);

        add(centerPanel, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Unlike next, going back asks no page for approval; on the first enabled page nothing
     * happens.
     */
    private void prevActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_prevActionPerformed
        Component c = previousComponent(active);
        if (c != null) {
            showComponent(c);
        }
    }//GEN-LAST:event_prevActionPerformed

    private void nextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nextActionPerformed
        next();
    }//GEN-LAST:event_nextActionPerformed

    /**
     * Asks this panel's own action(false), not the active page's; a false result keeps the dialog
     * open.
     */
    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelActionPerformed
        if (!action(false)) {
            return;
        }
        dialog.setOkPressed(false);
        dialog.setVisible(false);
    }//GEN-LAST:event_cancelActionPerformed

    private void mentButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (!action(true)) {
            return;
        }
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    /**
     * Same closing path as the wizard cancel button, for the settings-mode bar.
     */
    private void megsemButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (!action(false)) {
            return;
        }
        dialog.setOkPressed(false);
        dialog.setVisible(false);
    }

    /**
     * Closes with the OK flag set once action(true) returns true, the same close that next
     * performs past the last page.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (!action(true)) {
            return;
        }
        dialog.setOkPressed(true);
        dialog.setVisible(false);
    }

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        next.requestFocusInWindow();
    }//GEN-LAST:event_formComponentShown

    /**
     * Handled on release; the null event is passed on, and nextActionPerformed never reads it.
     */
    private void formKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            nextActionPerformed(null);
        }
    }//GEN-LAST:event_formKeyReleased

    /**
     * Every component that got this listener hands its focus to the next button.
     */
    @Override
    public void focusGained(FocusEvent e) {
        next.requestFocusInWindow();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * The same Enter handling as formKeyReleased, for any component that registers this panel as
     * its key listener.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            nextActionPerformed(null);
        }
    }

    /**
     * Lets callers change the next button beyond what the enable, visible and label setters cover.
     */
    public javax.swing.JButton getNextButton() {
        return next;
    }
}
