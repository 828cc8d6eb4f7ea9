/*
 * Settings dialog for the take-out return printout. Its key prefix matches the one
 * PDFReturn.setObject builds for TAKE_OUT movements, so both share one set of options.
 */
package net.norvoto.ws3.store.printout;

import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Visszáru dokumentum konfigurációs párbeszédablake.
 * 
 */
public class PDFReturnTakeOutSettings extends PDFMovementSettings {

    public PDFReturnTakeOutSettings() {

        super("movement.printout.movement." + MovementType.TAKE_OUT.getId() + ".return",
                StoreBundle.getString("STORE_RETURN_TAKE_OUT_PRINTOUT"),
                MovementType.TAKE_OUT);
    }
}
