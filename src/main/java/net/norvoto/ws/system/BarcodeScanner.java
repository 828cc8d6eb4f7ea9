/*
 * Plugs a BarcodeReader into the AWT keyboard focus manager as a key event dispatcher: start adds
 * it and stop removes it.
 */
package net.norvoto.ws.system;

import java.awt.KeyboardFocusManager;

import net.norvoto.commons.code.BarcodeReader;

public class BarcodeScanner extends BarcodeReader implements BarcodeScannerInterface {

    @Override
    public void start() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }

    @Override
    public void stop() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
    }
}
