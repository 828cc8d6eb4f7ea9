/*
 * Marks the module as having a component and persists its button visibility under
 * "module.button.visible." plus the key, defaulting to visible when nothing is stored.
 */
package net.norvoto.ws.module;

import net.norvoto.ws.system.Settings;

public class ModuleComponentAdapter extends ModuleAdapter {

  public ModuleComponentAdapter() {
    super();
  }

  @Override
  public boolean hasComponent() {
    return true;
  }

  @Override
  public void storeSettings() {
    Settings.getInstance().set("module.button.visible." + getKey(), isButtonVisible());
  }

  @Override
  public void loadSettings() {
    setButtonVisible(Settings.getInstance().get("module.button.visible." + getKey(),
        isButtonDefaultVisible()));
  }

}
