/*
 * Serves as a base ModuleInterface implementation that keeps a module's key, texts, mnemonic, and
 * visibility and access flags in plain fields with setters, so subclasses configure a module by
 * calling setters instead of overriding getters. Lifecycle and settings hooks are empty, and start
 * and stop only flip the running flag. hasPrivilege combines the authentication switch with the
 * current user's privileges for the module key.
 */
package net.norvoto.ws.module;

import icon.tango.TangoIcon;

import javax.swing.Icon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.system.ModuleInterface;

public class ModuleAdapter implements ModuleInterface {

  /**
   * Stays null until setKey is called. getModuleKey and getKey both return it, and it names the
   * privilege that hasPrivilege checks.
   */
  private String key = null;

  private String description = "";

  private boolean running = false;

  private String toolbarTitle = "";

  private String tooltipText = null;

  /**
   * Zero by default. ModuleButton combines it with Modules.MENU_CONTROL_MODIFIER to build the
   * shortcut part of its tooltip.
   */
  private int mnemonic = 0;

  private boolean activationNeeded = false;

  private boolean isPublic = true;

  private boolean buttonVisible = true;

  private boolean moduleActive = true;

  private boolean privilegeNeeded = true;

  private boolean demoTitleEnabledWhenApplicationActive = true;

  public ModuleAdapter() {
    super();
  }

  @Override
  public Icon getIcon(final int size) {
    return TangoIcon.get("categories/applications-other", size);
  }

  @Override
  public String getToolbarTitle() {
    return toolbarTitle;
  }

  @Override
  public String getDescription() {
    return description;
  }

  public void setTooltipText(final String text) {
    tooltipText = text;
  }

  public String getTooltipText() {
    return tooltipText;
  }

  public void setToolbarTitle(final String title) {
    toolbarTitle = title;
  }

  @Override
  public int getMnemonic() {
    return mnemonic;
  }

  public void setMnemonic(final int value) {
    mnemonic = value;
  }

  @Override
  public void doBeforeStart() {}

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setKey(final String key) {
    this.key = key;
  }

  @Override
  public void doAfterStart() {}

  public boolean isRunning() {
    return running;
  }

  @Override
  public void start() {
    running = true;
  }

  @Override
  public void stop() {
    running = false;
  }

  @Override
  public String getModuleKey() {
    return key;
  }

  public String getKey() {
    return key;
  }

  @Override
  public boolean isActivationNeeded() {
    return activationNeeded;
  }

  public void setActivationNeeded(final boolean value) {
    activationNeeded = value;
  }

  @Override
  public boolean isPublic() {
    return isPublic;
  }

  public void setPublic(final boolean value) {
    isPublic = value;
  }

  /**
   * Returns a constant true, independent of the buttonVisible field. ModuleComponentAdapter uses
   * it as the fallback when no stored visibility exists.
   */
  public boolean isButtonDefaultVisible() {
    return true;
  }

  @Override
  public boolean isButtonVisible() {
    return buttonVisible;
  }

  @Override
  public void setButtonVisible(final boolean buttonVisible) {
    this.buttonVisible = buttonVisible;
  }

  @Override
  public boolean isModuleActive() {
    return moduleActive;
  }

  public void setModuleActive(final boolean moduleActive) {
    this.moduleActive = moduleActive;
  }

  @Override
  public boolean isPrivilegeNeeded() {
    return privilegeNeeded;
  }

  public void setPrivilegeNeeded(final boolean privilegeNeeded) {
    this.privilegeNeeded = privilegeNeeded;
  }

  public void updateModule() {}

  @Override
  public void storeSettings() {}

  @Override
  public void loadSettings() {}

  public void setDemoTitleEnabledWhenApplicationActive(final boolean b) {
    demoTitleEnabledWhenApplicationActive = b;
  }

  @Override
  public boolean isDemoTitleEnabledWhenApplicationActive() {
    return demoTitleEnabledWhenApplicationActive;
  }

  /**
   * With authentication disabled, every module is permitted. Otherwise the current database user
   * must hold a privilege named by getKey(), which is null if setKey was never called.
   */
  public boolean hasPrivilege() {
    if (!DatabaseConfiguration.isAuthenticationEnabled()) {
      return true;
    }
    return Database.getInstance().getUserHandler().getUser().hasPrivilege(getKey());
  }

}
