package net.norvoto.ws3.store.printout;

import net.norvoto.ws3.store.MovementType;
import net.norvoto.ws3.store.StoreBundle;

/**
 * Settings class for PDFOrderOut class.
 *
 */
public class PDFOrderOutSettings extends PDFMovementSettings {
    /**
     * Creates the settings for take out order printouts.
     */
    public PDFOrderOutSettings() {
        // The key must equal the one used by PDFOrderOut so both read the same settings.
        super("movement.printout.order.out", StoreBundle.getString("STORE_ORDER"), MovementType.TAKE_OUT);
    }
}
