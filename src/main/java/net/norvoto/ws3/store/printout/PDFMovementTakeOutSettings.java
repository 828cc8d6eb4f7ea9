/*
 * Settings dialog for take-out printouts, using the same key prefix PDFMovement builds for a
 * TAKE_OUT movement so both share stored settings.
 */
package net.norvoto.ws3.store.printout;

import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Árukiadás PDF nyomtatvány beállítást elkészítő osztály.
 */
public class PDFMovementTakeOutSettings
        extends PDFMovementSettings {
    /**
     * Létrehozza a dialógust.
     */
    public PDFMovementTakeOutSettings() {
        super("movement.printout.movement."+MovementType.TAKE_OUT.getId(),
              StoreBundle.getString("STORE_TAKE_OUT"),
              MovementType.TAKE_OUT
        );
    }
}
