/*
 * Settings dialog for the take-in return printout. It uses the same key prefix that
 * PDFReturn.setObject builds for TAKE_IN movements, so both share one set of stored options.
 */
package net.norvoto.ws3.store.printout;

import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Visszáru dokumentum konfigurációs párbeszédablake.
 * 
 */
public class PDFReturnTakeInSettings extends PDFMovementSettings {

    public PDFReturnTakeInSettings() {

        super("movement.printout.movement." + MovementType.TAKE_IN.getId() + ".return",
                StoreBundle.getString("STORE_RETURN_TAKE_IN_PRINTOUT"),
                MovementType.TAKE_IN);
    }
}
