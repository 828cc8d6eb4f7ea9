/*
 * Implements the main toolbar interface with no toolbar behind it: every method does nothing or
 * returns null, except the popup menu, which is only stored and handed back.
 */
package net.norvoto.ws2.system;

import java.awt.Component;

import javax.swing.JPopupMenu;

import net.norvoto.ws.system.MainToolBarInterface;
import net.norvoto.ws.system.ModuleInterface;

public class MainToolBarAdapter implements MainToolBarInterface {

  private JPopupMenu mainPopupMenu;
  
  public void setOrientation(int orientation) {}
  /**
   * No module is ever shown here, so callers must accept a null component, just as getActiveModule
   * returns null.
   */
  public Component showModule(ModuleInterface m) { return null; }
  public void showInfo() {}
  public void update() {}
  public void reinitializeMainComponent() {}
  public JPopupMenu getMainPopupMenu() { return mainPopupMenu; }
  public void setMainPopupMenu(JPopupMenu mainPopupMenu) { this.mainPopupMenu = mainPopupMenu; }
  public void setInfoDialogClass(Class dialogClass) {}
  public ModuleInterface getActiveModule() { return null;}
  public void reinstallButtons() {}
  public void setPulsingdot(Class<? extends ModuleInterface> moduleName, boolean isActive) {}
  
}
