/*
 * Settings page for the lading printout, stored under the same key prefix PDFLading reads, for the
 * TAKE_OUT movement type.
 */
package net.norvoto.ws3.store.printout;

import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

@SuppressWarnings("serial")
public class PDFLadingSettings extends PDFMovementSettings {

    public PDFLadingSettings() {
        super("movement.printout.movement.lading", StoreBundle.getString("STORE_LADING"), MovementType.TAKE_OUT);
    }

}
