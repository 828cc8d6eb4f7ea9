package net.norvoto.ws3.store.printout;

import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Rendelés PDF speciális beállítást elkészítő osztály.
 */
public class PDFOrderInSettings
        extends PDFMovementSettings {
    /**
     * Létrehozza a dialógust.
     */
    public PDFOrderInSettings() {
        // This key must equal the one given in the PDFOrderIn constructor. Orders use the TAKE_IN
        // type.
        super("movement.printout.order",
                StoreBundle.getString("STORE_ORDER"),
                MovementType.TAKE_IN
        );
    }
}
