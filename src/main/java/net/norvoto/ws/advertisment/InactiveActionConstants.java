/*
 * Action command strings fired by the inactive-module panel's buttons.
 */
package net.norvoto.ws.advertisment;

public class InactiveActionConstants {
  public static final String   TRY_FOR_FREE  = "tryFroFree";
  public static final String   ORDER         = "order";
}
