/*
 * Shows the license text when a newer license version has shipped since the user last accepted
 * one, and remembers the accepted version in the settings so that it is not shown again.
 */
package net.norvoto.ws.system;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;

import net.norvoto.swings.TextIcon;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.dialog.SuperDialog;

/**
 * Licensz szöveget jelenít meg.
 *
 */
public class License {

    /**
     * Megjeleníti a licensz szerz?dést, ha az új verziószámú.
     */
    public static void showNewLicense() {
        try {
            // The version comes from the resource bundle and is compared numerically, so "1.10"
            // and "1.1" count as equal; the stored value defaults to zero, so on a first run any
            // positive version counts as newer.
            BigDecimal version = new BigDecimal(WsBundle.getString("LICENSE_TEXT_VERSION"));
            BigDecimal lastVersion = Settings.getInstance().get("license.version", BigDecimal.ZERO);
            if (Configuration.getInstance().getApplicationAge() > 0) {
                if (version.compareTo(lastVersion) > 0) {
                    // The version is stored only when the dialog reports true, so a dialog closed
                    // without acceptance leaves the old version and the license appears again next
                    // time.
                    if (showLicense()) {
                        Settings.getInstance().set("license.version", version);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a bundle value that is not a number, is only logged, and
            // startup goes on without the license check.
            Log.error("Show License.", e);
        }
    }

    /**
     * Megjeleníti a licensz szerz?dést.
     */
    public static boolean showLicense() {
        LicenseBox d = new LicenseBox();
        // The license body is wrapped in HTML tags so that the HTML editor kit in LicenseBox
        // renders it as markup.
        StringBuilder b = new StringBuilder();
        b.append("<HTML>");
        b.append(Info.getInstance().getLicence());
        b.append("</HTML>");
        d.setHtmlText(b.toString());
        d.scrollToBeginning();
        
        SuperDialog sd = new SuperDialog(d);
        sd.setButtonsVisible(false);
        sd.setTitle(WsBundle.getString("GENERAL_TERMS"));
        sd.setLogo(new TextIcon("§", new Font("Default", Font.BOLD, 24), Color.black));        
        sd.setFullSize(true);
        return sd.showDialog();
    }

}
