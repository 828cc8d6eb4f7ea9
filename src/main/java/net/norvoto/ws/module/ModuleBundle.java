/*
 * Loads the module package's resource bundle once, during class initialisation, and serves its
 * strings by key; the private constructor prevents instances.
 */
package net.norvoto.ws.module;

import java.util.ResourceBundle;

public class ModuleBundle {

  private static final ResourceBundle BUNDLE =
      ResourceBundle.getBundle("net/norvoto/ws/module/Bundle");

  public static String getString(final String key) {
    return BUNDLE.getString(key);
  }

  public static ResourceBundle getResource() {
    return BUNDLE;
  }

  private ModuleBundle() {}

}
