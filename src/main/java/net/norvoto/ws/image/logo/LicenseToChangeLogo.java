package net.norvoto.ws.image.logo;

import icon.onebit.OnebitIcon;

import net.norvoto.ws.dialog.OrderPanel;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.image.ImageBundle;

/**
 * Tells the user that the printout logos can only be changed or switched off in an activated
 * program, and offers the order page.
 */
public class LicenseToChangeLogo {

    private LicenseToChangeLogo() {
    }

    public static void showDialog() {
        OrderPanel d = new OrderPanel();
        d.setTitle(ImageBundle.getString("LOGO_CHANGE_ACTIVATION"));
        d.setIcon(OnebitIcon.get("onebit_20", 32));
        SuperDialog sd = new SuperDialog(d);
        sd.setButtonsVisible(false);
        sd.showDialog();
    }
}
