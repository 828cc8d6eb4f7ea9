/*
 * Builds the application's main toolbar: a main-menu button, one toggle button per public module
 * that embeds a component, and a small panel holding the modules and shortcut buttons. Clicking a
 * module button or pressing Ctrl plus its mnemonic swaps that module's cached component into the
 * CENTER of the module panel and records the choice in Settings under modules.activeModule, which
 * loadState reads back. The toolbar places itself at a stored side of the same panel, and a
 * container listener keeps its orientation in step when it is added at a side. Call setModulePanel
 * before initialize, setOrientation or any CENTER operation.
 */
package net.norvoto.ws2.system;

import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.html.HTMLMnemonicsTips;
import net.norvoto.ws.swings.HelpButton;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.module.ModuleButton;
import net.norvoto.ws.module.ModuleUtils;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.ModulesPopupMenu;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.FontProperties;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.ModuleInterface;
import net.norvoto.ws.system.Reinitializer;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws2.WS2Bundle;

/**
 * Toolbar that shows one button per public module and swaps the selected module into the CENTER of
 * the module panel. It is also placed in that panel's BorderLayout at NORTH, SOUTH, EAST or WEST.
 * Most methods cast panel.getLayout() to BorderLayout, so setModulePanel must be given a
 * BorderLayout container before they run.
 */
public class MainToolBar extends JToolBar implements Initializer, MainToolBarInterface, ActionListener, ComponentListener {
  
  /**
   * Replaced with a fresh MainPopupMenu by updateMainPopup, unless a different menu type was set
   * through setMainPopupMenu.
   */
  private JPopupMenu mainPopupMenu;
  private final MainMenuButton mainMenuButton;
  private final HelpButton keysButton;
  /**
   * Holds both the toolbar and the module components; it is null until setModulePanel, and the
   * CENTER methods fail before then.
   */
  private Container panel;
  
  private final JButton modulsButton;
  private ButtonGroup buttonGroup;
  private final ButtonActionListener buttonActionListener = new ButtonActionListener();
  private JToolBar modulsPanel;
  /**
   * Instantiated reflectively by showInfo through its no-argument constructor; defaults to
   * InfoDialog.
   */
  private Class infoDialogClass;
  private final List<ModuleButton> moduleButtons = new ArrayList<ModuleButton>();
  /**
   * Cache of each module's embedded component, kept across reinstallButtons; getComponentModule
   * searches it by identity to map the CENTER component back to its module.
   */
  private final Map<ModuleInterface, Component> moduleComponents = new HashMap<ModuleInterface, Component>();
  
  public MainToolBar() {
    setOpaque(true);
    setFloatable(false);
    addComponentListener(this);
    mainPopupMenu = new MainPopupMenu(this, 22);
    mainMenuButton = new MainMenuButton();
    mainMenuButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    mainMenuButton.getActionListenerSet().addActionListener(this);
    keysButton = new KeysButton();
    modulsButton = new ModulesButton();
    infoDialogClass = InfoDialog.class;
    // The toolbar gets no children here; changeOrientation adds them once setOrientation or the
    // panel listener runs. updateButtonSizes inside update does nothing yet because there is no
    // parent.
    createToolsPanel();
    installButtons();
    update();
  }
  
  /**
   * The order matters: uninstalling first saves each button's visibility into its module, so
   * updateDemoAndVisibility can restore it on the new buttons. changeOrientation must add the
   * buttons before updateButtonSizes can size them, and loadState reselects the stored module
   * last.
   */
  public void reinstallButtons() {
    uninstallButtons();
    installButtons();
    updateDemoAndVisibility();
    updateMainPopup();
    updateKeys();
    changeOrientation();
    updateButtonSizes();
    loadState();
  }
  
  private void installButtons() {
    buttonGroup = new ButtonGroup();
    for (ModuleInterface module : Modules.getInstance().getModules()) {
      // Only modules that embed a component get a button, because selecting one adds that
      // component to the panel.
      if (!module.hasComponent()) continue;
      if (!module.isPublic()) continue;
      ModuleButton button = new ModuleButton(module);
      button.addActionListener(buttonActionListener);
      buttonGroup.add(button);
      // The binding key is unique per module class, so two modules of the same class would share
      // one action name.
      String key = "action" + module.getClass().getSimpleName();
      button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(module.getMnemonic(), InputEvent.CTRL_MASK), key);
      // For a key binding the event source is the button itself, so the cast succeeds and the
      // shared listener sees the same event as a click.
      button.getActionMap().put(key, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          ((ModuleButton) e.getSource()).setSelected(true);
          buttonActionListener.actionPerformed(e);
        }
      });
      button.setToolTipText(MnemonicUtils.getTooltip(InputEvent.CTRL_MASK, module.getMnemonic()));
      moduleButtons.add(button);
    }
  }
  
  private void uninstallButtons() {
    for (ModuleButton button : moduleButtons) {
      button.removeActionListener(buttonActionListener);
      // Written back so the rebuilt buttons come up with the same visibility, since
      // updateDemoAndVisibility takes visibility from the module.
      button.getModule().setButtonVisible(button.isVisible());
    }
    moduleButtons.clear();
  }
  
  /**
   * Builds the HTML tooltip of the keys button: three fixed Ctrl shortcuts, a separator, then one
   * line per public module whose button is visible and whose mnemonic is not 0.
   */
  private void updateKeys() {
    HTMLMnemonicsTips tips = new HTMLMnemonicsTips(WS2Bundle.getString("MAIN_TOOLBAR_SHORTCUTS"), InputEvent.CTRL_MASK,
            KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_TOOLBAR_SHORTCUTS_KEY")).getKeyCode());
    tips.addSeparator();
    tips.addMnemonic(InputEvent.CTRL_MASK, WS2Bundle.getString("MAIN_TOOLBAR_MAIN_MENU"),
            KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_TOOLBAR_MAIN_MENU_KEY")).getKeyCode());
    tips.addMnemonic(InputEvent.CTRL_MASK, WS2Bundle.getString("MAIN_TOOLBAR_MODULES"),
            KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_TOOLBAR_MODULES_KEY")).getKeyCode());
    tips.addMnemonic(InputEvent.CTRL_MASK, WS2Bundle.getString("MAIN_TOOLBAR_SHORTCUTS"),
            KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_TOOLBAR_SHORTCUTS_KEY")).getKeyCode());
    tips.addSeparator();
    for (ModuleInterface module : Modules.getInstance().getModules()) {
      if (module.isPublic() && module.isButtonVisible() && module.getMnemonic() != 0) {
        tips.addMnemonic(InputEvent.CTRL_MASK, module.getToolbarTitle(), module.getMnemonic());
      }
    }
    keysButton.setToolTipText(tips.getSource(true, true));
  }
  public void setInfoDialogClass(Class dialogClass) {
    infoDialogClass = dialogClass;
  }
  /**
   * The listener fires for every component added to the panel, but it only acts when the added
   * component is this toolbar at a side. It calls JToolBar's setOrientation directly, because the
   * override below would remove and re-add the toolbar and fire this listener again.
   */
  public void setModulePanel(Container p) {
    panel = p;
    panel.addContainerListener(new ContainerListener() {
      public void componentAdded(ContainerEvent e) {
        LayoutManager layout = panel.getLayout();
        if (layout instanceof BorderLayout) {
          String constraint = (String) ((BorderLayout) layout).getConstraints(MainToolBar.this);
          if (constraint != null) {
            switch(constraint) {
              case BorderLayout.NORTH:
              case BorderLayout.SOUTH:
                MainToolBar.super.setOrientation(JToolBar.HORIZONTAL);
                changeOrientation();
                updateButtonSizes();
                break;
              case  BorderLayout.EAST:
              case  BorderLayout.WEST:
                MainToolBar.super.setOrientation(JToolBar.VERTICAL);
                changeOrientation();
                updateButtonSizes();
                break;
            }
          }
        }
      }
      public void componentRemoved(ContainerEvent e) { }
    });
  }
  public JPopupMenu getMainPopupMenu() {
    return mainPopupMenu;
  }
  public void setMainPopupMenu(JPopupMenu mainPopupMenu) {
    this.mainPopupMenu = mainPopupMenu;
  }
  public void updatePanel() {
    reinitializeMainComponent();
  }
  /**
   * Disables or enables every direct child; modulsPanel's own override then passes the flag on to
   * its two buttons.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    for (int i = 0; i < getComponentCount(); i++) {
      Component c = getComponent(i);
      c.setEnabled(enabled);
    }
  }
  public void initialize() {
    String orientation = Settings.getInstance().get("mainToolBar.orientation", BorderLayout.NORTH);
    // A stored value that is not a BorderLayout side falls back to NORTH. SOUTH is mapped to the
    // bottom side of the panel.
    switch (orientation) {
      case BorderLayout.NORTH: setOrientation(JToolBar.NORTH); break;
      case BorderLayout.SOUTH: setOrientation(JToolBar.SOUTH); break;
      case BorderLayout.EAST: setOrientation(JToolBar.EAST); break;
      case BorderLayout.WEST: setOrientation(JToolBar.WEST); break;
      default: setOrientation(JToolBar.NORTH); 
    }
    loadState();
  }
  /**
   * Normalises the stored side: for example "Center" or an unknown string returns NORTH.
   */
  public String getSavedPosition() {
    String pos = Settings.getInstance().get("mainToolBar.orientation", BorderLayout.NORTH);
    switch (pos) {
      case BorderLayout.NORTH: return BorderLayout.NORTH;
      case BorderLayout.SOUTH: return BorderLayout.SOUTH;
      case BorderLayout.EAST: return BorderLayout.EAST;
      case BorderLayout.WEST: return BorderLayout.WEST;
      default: return BorderLayout.NORTH;
    }
  }
  public void deinitialize() {
    removeComponentFromMainPanel();
  }
  public void loadState() {
    // desiredActiveModule
    String active = Settings.getInstance().get("modules.activeModule", "");
    // An empty stored value skips to the first-button fallback, as does a stored class that is no
    // longer public or no longer has a button.
    if (active.length() > 0) {
      for (ModuleButton button : moduleButtons) {
        if (button.getModule().getClass().getName().equals(active) && button.getModule().isPublic()) {
          button.setSelected(true);
          changeMainComponent(getModuleComponent(button.getModule()), true);
          return;
        }
      }
    }
    // first public module
    for (ModuleButton button : moduleButtons) {
      button.setSelected(true);
      if (button.getModule().isPublic()) {
        button.setSelected(true);
        changeMainComponent(getModuleComponent(button.getModule()), true);
        return;
      }
    }
  }
  /**
   * Returns null when CENTER is empty or holds a component that no module supplied.
   */
  public ModuleInterface getActiveModule() {
    BorderLayout toolBarPanelLayout = (BorderLayout) panel.getLayout();
    return getComponentModule(toolBarPanelLayout.getLayoutComponent(BorderLayout.CENTER));
  }
  /**
   * A null module clears CENTER. A module that is not public or has no button returns null and
   * leaves the panel unchanged; otherwise its button is forced visible and selected. Unlike a
   * click, this does not update modules.activeModule.
   */
  public Component showModule(ModuleInterface m) {
    if (m == null) {
      removeComponentFromMainPanel();
      return null;
    }
    for (ModuleButton button : moduleButtons) {
      if (!button.getModule().equals(m)) continue;
      if (m.isPublic()) {
        m.setButtonVisible(true);
        button.setVisible(true);
        button.setSelected(true);
        changeMainComponent(getModuleComponent(m), true);
        return getModuleComponent(m);
      }
      break;
    }
    return null;
  }
  /**
   * Matches with isInstance, so every button whose module is of the given class or a subclass gets
   * the flag.
   */
  public void setPulsingdot(Class<? extends ModuleInterface> moduleName, boolean isActive) {
    for (ModuleButton button : moduleButtons) {
      if (moduleName.isInstance(button.getModule())) {
        button.setPulsingDotEnabled(isActive);
      }
    }
  }
  /**
   * The embedded component is asked from the module once and kept, so showing a module again
   * brings back the same component.
   */
  private Component getModuleComponent(ModuleInterface m) {
    Component c = moduleComponents.get(m);
    if (c == null) {
      c = m.getComponent();
      // A null result is not cached, so the module is asked again on the next call.
      if (c != null) moduleComponents.put(m, c);
    }
    return c;
  }
  private ModuleInterface getComponentModule(Component c) {
    for (Map.Entry<ModuleInterface, Component> e : moduleComponents.entrySet()) {
      if (e.getValue() == c) return e.getKey();
    }
    return null;
  }
  /**
   * Rebuilds every child in a fixed order. When horizontal, the order is the main-menu button, the
   * module buttons, then modulsPanel, each group separated. When vertical, modulsPanel moves ahead
   * of the module buttons. Separators run across the toolbar's direction.
   */
  private void changeOrientation() {
    int separatorOrientation = getOrientation() == JToolBar.HORIZONTAL ? JToolBar.VERTICAL : JToolBar.HORIZONTAL;
    removeAll();
    add(mainMenuButton);
    if (getOrientation() != JToolBar.HORIZONTAL) {
      add(new JSeparator(separatorOrientation));
      add(modulsPanel);
    }
    add(new JSeparator(separatorOrientation));
    buttonGroup = new ButtonGroup();
    for (ModuleButton button : moduleButtons) {
      add(button);
    }
    if (getOrientation() == JToolBar.HORIZONTAL) {
      add(new JSeparator(separatorOrientation));
      add(modulsPanel);
    }
    add(new JSeparator(separatorOrientation));
  }
  private void createToolsPanel() {
    if (modulsPanel == null) {
      modulsPanel = new JToolBar() {
        public void setEnabled(boolean enabled) {
          super.setEnabled(enabled);
          for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            c.setEnabled(enabled);
          }
        }
      };
      // 80 by 40 fits the two 40 by 40 buttons side by side.
      modulsPanel.setMaximumSize(new Dimension(80, 40));
      modulsPanel.setMinimumSize(new Dimension(80, 40));
      modulsPanel.setPreferredSize(new Dimension(80, 40));
      modulsPanel.setOpaque(false);
      modulsPanel.setBorderPainted(false);
      modulsPanel.setRollover(false);
      modulsPanel.setFloatable(false);
      modulsPanel.setBorder(null);
      modulsPanel.add(modulsButton);
      modulsPanel.add(keysButton);
    }
  }
  /**
   * Only a Component class is instantiated. An exception thrown while creating, initializing or
   * showing the dialog is logged, and nothing is shown.
   */
  public void showInfo() {
    if (Component.class.isAssignableFrom(infoDialogClass)) {
      try {
        Object dialog = infoDialogClass.newInstance();
        if (dialog instanceof Initializer) ((Initializer) dialog).initialize();
        SuperDialog sd = new SuperDialog((Component) dialog);
        sd.setCancelButtonVisible(false);
        if (sd.showDialog()) {
          if (dialog instanceof Initializer) ((Initializer) dialog).deinitialize();
        }
      } catch (Exception ex) {
        Log.error("Show info dialog.", ex);
      }   
    }
  }
  /**
   * A Reinitializer gets a single reinitialize call; a plain Initializer is torn down and set up
   * again.
   */
  public void reinitializeMainComponent() {
    BorderLayout toolBarPanelLayout = (BorderLayout) panel.getLayout();
    Component c = toolBarPanelLayout.getLayoutComponent(BorderLayout.CENTER);
    if (c != null) {
      if (c instanceof Reinitializer) {
        ((Reinitializer) c).reinitialize();
      } else if (c instanceof Initializer) {
        ((Initializer) c).deinitialize();
        ((Initializer) c).initialize();
      }
    }
  }
  public void update() {
    updateDemoAndVisibility();
    updateMainPopup();
    updateButtonSizes();
    updateKeys();
  }
  /**
   * Does nothing while the database is not running, so button state stays as it was.
   */
  private void updateDemoAndVisibility() {
    if (Database.getInstance().isRunning()) {
      for (ModuleButton button : moduleButtons) {
        button.update();
        ModuleInterface module = button.getModule();
        module.setModuleActive(module.isButtonVisible());
        button.setVisible(module.isButtonVisible());
        // Demo mode means activation is needed, the module has a key, and that key is not
        // activated. In addition, either the whole application is not activated, or it is and the
        // module still wants its demo title; this reduces to not activated or demo title enabled.
        button.setDemo(module.isActivationNeeded() && module.getModuleKey() != null &&
                !Configuration.getInstance().isActivated(module.getModuleKey()) &&
                (!Configuration.getInstance().isApplicationActivated() ||
                    (Configuration.getInstance().isApplicationActivated() && 
                      module.isDemoTitleEnabledWhenApplicationActive())));
      }
    }
  }
  private void updateMainPopup() {
    if (mainPopupMenu instanceof MainPopupMenu) {
      mainPopupMenu = new MainPopupMenu(this, 22);
    }
  }
  /**
   * Horizontal example: parent width 800, visible non-module children 200 wide in total, and 6
   * visible module buttons give w = (800 - 200) / 6 = 100. Each button becomes min(default width,
   * 100) by min(default height, 100). Hidden buttons are resized too.
   */
  private void updateButtonSizes() {
    if (getParent() != null) {
      if (getOrientation() == JToolBar.HORIZONTAL) {
        int cw = getParent().getSize().width;
        int n = 0;
        int pw = 0;
        for (Component c : getComponents()) {
          if (c.isVisible()) {
            if (c instanceof ModuleButton) {
              n++;
            } else {
              pw += c.getWidth();
            }
          }
        }
        if (n > 0) {
          int w = (cw - pw) / n;
          for (Component c : getComponents()) {
            if (c instanceof ModuleButton) {
              ((ModuleButton) c).setSize(Math.min(ModuleUtils.getToolbarButtonWidth(), w), Math.min(ModuleUtils.getToolbarButtonHeight(), w));
            }
          }
        }
      } else {
        // Vertical layout ignores the parent's height and gives every module button the default
        // size once at least one is visible.
        int n = 0;
        for (Component c : getComponents()) {
          if (c.isVisible() && c instanceof ModuleButton) n++;
        }
        if (n > 0) {
          for (Component c : getComponents()) {
            if (c instanceof ModuleButton) {
              ((ModuleButton) c).setSize(ModuleUtils.getToolbarButtonWidth(), ModuleUtils.getToolbarButtonHeight());
            }
          }
        }
      }
    }
  }
  /**
   * Handles only the main-menu button. The popup opens beside the button, raised by the font
   * delta, and only while the toolbar is enabled.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == mainMenuButton) {
      if (isEnabled()) {
        mainPopupMenu.show(mainMenuButton, mainMenuButton.getLocation().x + 5, mainMenuButton.getLocation().y - FontProperties.getDeltaSize());
      }
    }
  }
  public void componentResized(ComponentEvent e) {
    updateButtonSizes();
  }
  public void componentMoved(ComponentEvent e) { }
  public void componentShown(ComponentEvent e) { }
  public void componentHidden(ComponentEvent e) { }
  /*******************************************************************************************
   *
   * Class definitions
   *
   *******************************************************************************************/
  private class ButtonActionListener implements ActionListener {
    /**
     * Only a click on a public module is remembered, so loadState can restore it at the next
     * start.
     */
    public void actionPerformed(ActionEvent e) {
      ModuleButton moduleButton = (ModuleButton) e.getSource();
      if (moduleButton.getModule().isPublic()) {
        changeMainComponent(getModuleComponent(moduleButton.getModule()), true);
        Settings.getInstance().set("modules.activeModule", moduleButton.getModule().getClass().getName());
      }
    }
  }
  /**
   * BorderLayout shows a single CENTER component, so callers remove the old one first; otherwise
   * it would stay a child of the panel.
   */
  private void addComponentToMainPanel(Component c) {
    if (c != null) {
      panel.add(c, BorderLayout.CENTER);
      if (c instanceof Initializer) ((Initializer) c).initialize();
      // Every component put in CENTER is one a module embeds.
      setStatusMessage(getComponentModule(c));
    } else {
      Log.error("Add null component to main panel.");
    }
  }
  /**
   * The demo warning is formatted with the module title as {0} and the remaining demo days as {1}.
   * Any other case clears the fixed status message.
   */
  private void setStatusMessage(ModuleInterface module) {
    if (Configuration.getInstance().isFree() && module.isActivationNeeded() && !Configuration.getInstance().isApplicationActivated() && !Configuration.getInstance().isDemoPeriodExpired()) {
      StatusBar.getInstance().setFixMessage(new MessageFormat(WS2Bundle.getString("DEMO_MODULE_WARNING")).format(new Object[] {module.getToolbarTitle(), Configuration.getInstance().getDemoDaysLeft()}));
    } else {
      StatusBar.getInstance().setFixMessage("");
    }
  }
  /**
   * Deinitializes before removal, so the component releases its state while it is still in the
   * panel.
   */
  private void removeComponentFromMainPanel() {
    BorderLayout toolBarPanelLayout = (BorderLayout) panel.getLayout();
    Component c = toolBarPanelLayout.getLayoutComponent(BorderLayout.CENTER);
    if (c != null) {
      if (c instanceof Initializer) ((Initializer) c).deinitialize();
      panel.remove(c);
    }
  }
  /**
   * Returns early when the requested component already fills CENTER, which avoids a needless
   * deinitialize and initialize. The instanceof test is false for null, so a null component leaves
   * the panel unchanged. With active false, CENTER is only cleared.
   */
  private void changeMainComponent(Component c, boolean active) {
    BorderLayout toolBarPanelLayout = (BorderLayout) panel.getLayout();
    Component comp = toolBarPanelLayout.getLayoutComponent(BorderLayout.CENTER);
    if (active && c != null && c.equals(comp)) return;
    if (c instanceof Component) {
      removeComponentFromMainPanel();
      if (active) addComponentToMainPanel(c);
      // The panel is already shown, so the new component must be laid out before it is painted.
      panel.revalidate();
      panel.repaint();
    }
  }
  /**
   * Takes a side constant, not HORIZONTAL or VERTICAL. JToolBar.NORTH and VERTICAL are both 1, so
   * VERTICAL is read as NORTH. A value outside the four sides leaves the toolbar removed from the
   * panel. Before setModulePanel the call does nothing. Re-adding fires the panel listener, which
   * repeats the same orientation steps.
   */
  public void setOrientation(int orientation) {
    if (panel != null) {
      panel.remove(this);
      switch (orientation) {
        case JToolBar.NORTH:
          super.setOrientation(JToolBar.HORIZONTAL);
          changeOrientation();
          updateButtonSizes();
          panel.add(this, BorderLayout.NORTH);
          break;
        case JToolBar.SOUTH:
          super.setOrientation(JToolBar.HORIZONTAL);
          changeOrientation();
          updateButtonSizes();
          panel.add(this, BorderLayout.SOUTH);
          break;
        case JToolBar.EAST:
          super.setOrientation(JToolBar.VERTICAL);
          changeOrientation();
          updateButtonSizes();
          panel.add(this, BorderLayout.EAST);
          break;
        case JToolBar.WEST:
          super.setOrientation(JToolBar.VERTICAL);
          changeOrientation();
          updateButtonSizes();
          panel.add(this, BorderLayout.WEST);
          break;
      }
      panel.revalidate();
      panel.repaint();
    }
  }
  /*******************************************************************************************
   *
   * Inner class definitions
   *
   *******************************************************************************************/
  private class ModulesButton extends JButton {
    ModulesButton() {
      setBorder(null);
      setBorderPainted(false);
      setFocusPainted(false);
      setFocusable(false);
      setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
      setIcon(TangoIcon.get("mimetypes/application-x-executable", 22));
      setFocusable(false);
      String key = "actionModulok";
      // The char is widened to an int key code, so the bundle value's first character must equal
      // its virtual key code, as uppercase letters and digits do.
      getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_TOOLBAR_MODULES_KEY").charAt(0),
              InputEvent.CTRL_MASK), key);
      getActionMap().put(key, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          modulokMenuAction();
        }
      });
      setToolTipText(WS2Bundle.getString("MAIN_TOOLBAR_MODULES") + " " + MnemonicUtils.getTooltip(InputEvent.CTRL_MASK,
              KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_TOOLBAR_MODULES_KEY")).getKeyCode()));
      // The text is centred horizontally and placed below the icon.
      setHorizontalTextPosition(SwingConstants.CENTER);
      setMaximumSize(new Dimension(40, 40));
      setMinimumSize(new Dimension(40, 40));
      setPreferredSize(new Dimension(40, 40));
      setVerticalTextPosition(SwingConstants.BOTTOM);
      addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          modulokMenuAction();
        }
      });
    }
    /**
     * A new ModulesPopupMenu is built on each call, so it reflects the current modules. It opens
     * just below the modules button, in modulsPanel's coordinates.
     */
    private void modulokMenuAction() {
      ModulesPopupMenu modulesMenu = new ModulesPopupMenu(MainToolBar.this, 22);
      modulesMenu.show(modulsPanel, modulsButton.getLocation().x,
              modulsButton.getLocation().y + modulsButton.getSize().height);
    }
  }
  /**
   * Ctrl plus the shortcuts key calls HelpButton's showToolTip; the tooltip text is set by
   * updateKeys.
   */
  private static class KeysButton extends HelpButton {
    KeysButton() {
      setBorder(null);
      setBorderPainted(false);
      setFocusPainted(false);
      setFocusable(false);
      setFont(new Font("DejaVu Sans", Font.PLAIN, 11));
      setIcon(TangoIcon.get("apps/preferences-desktop-keyboard-shortcuts", 22));
      setFocusable(false);
      String key = "actionKeys";
      getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(WS2Bundle.getString("MAIN_TOOLBAR_SHORTCUTS_KEY").charAt(0),
              InputEvent.CTRL_MASK), key);
      getActionMap().put(key, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          showToolTip();
        }
      });
      setHorizontalTextPosition(SwingConstants.CENTER);
      setMaximumSize(new Dimension(40, 40));
      setMinimumSize(new Dimension(40, 40));
      setPreferredSize(new Dimension(40, 40));
      setVerticalTextPosition(SwingConstants.BOTTOM);
    }
  }
}
