/*
 * Gives a settings type a string key.
 */
package net.norvoto.ws.print;

public interface PrintSettingsInterface {
  public String getKey();
}
