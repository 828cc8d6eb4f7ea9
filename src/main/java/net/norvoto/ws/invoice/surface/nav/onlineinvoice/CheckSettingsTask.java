/*
 * Opens the online invoice settings editor and then runs outgoing invoice handling when the
 * invoice module is active and the settings are incomplete; completely empty settings are let
 * through only if tolerateEmptySettings is true.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import net.norvoto.ws.configuration.Configuration;

public class CheckSettingsTask implements Runnable {

    private final boolean tolerateEmptySettings;

    public CheckSettingsTask(boolean tolerateEmptySettings) {
        this.tolerateEmptySettings = tolerateEmptySettings;
    }

    @Override
    public void run() {
        if (Configuration.getInstance().isActivated("invoice")) {
            // Partly filled settings always trigger the editor. Completely empty settings trigger
            // it only when tolerateEmptySettings is false. Example: empty settings and
            // tolerate=true give !false && (false || false), which is false, so nothing happens.
            if (!OnlineInvoiceUserLogic.checkSettingsFilled() && (!OnlineInvoiceUserLogic.checkSettingsEmpty() || !tolerateEmptySettings)) {
                OnlineInvoiceUserLogic.changeSettings();
                OnlineInvoiceManager.manageOutgoingInvoices(true, false);
            }
        }
    }
}
