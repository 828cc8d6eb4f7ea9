/*
 * Registers the online invoice settings dialog as a system settings component, with the crest icon
 * at size 22, but only when the default locale is HU; in any other locale the module adds nothing
 * during startup.
 */
package net.norvoto.ws.invoice.surface.nav;

import icon.general.GeneralIcon;

import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceSettingsDialog;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.ModuleAdapter;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;

public class NavModule extends ModuleAdapter {
    
    public static final String KEY = "units";

    public NavModule() {
        setKey(KEY);
        setPublic(false);
        setPrivilegeNeeded(false);
    }

    @Override
    public void doBeforeStart() {
        if (Language.getDefaultLocale() == Language.HU) {
            SettingsComponent c = new SettingsComponent(OnlineInvoiceSettingsDialog.class, "NAV", GeneralIcon.get("hungarian_crest", 22));
            Settings.getInstance().getSettingsDialog().addSystemSettingsComponent(c);
        }
    }
}
