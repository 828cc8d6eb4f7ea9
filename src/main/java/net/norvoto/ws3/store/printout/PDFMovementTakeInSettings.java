/*
 * Settings dialog for take-in printouts, using the same key prefix PDFMovement builds for a
 * TAKE_IN movement so both share stored settings.
 */
package net.norvoto.ws3.store.printout;

import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Árubevétel PDF nyomtatvány beállítást elkészítő osztály.
 */
public class PDFMovementTakeInSettings
        extends PDFMovementSettings {
    /**
     * Létrehozza a dialógust.
     */
    public PDFMovementTakeInSettings() {
        super("movement.printout.movement."+MovementType.TAKE_IN.getId(),
              StoreBundle.getString("STORE_TAKE_IN"),
              MovementType.TAKE_IN
        );
    }
}
