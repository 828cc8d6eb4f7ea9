package net.norvoto.ws.barcode;

import java.util.EventListener;

/**
 * Eseménykezelő osztályhoz BarcodeModel.<br>
 *
 */
public interface BarcodeModelListener extends EventListener {

    /** Az érték megváltozott.
     */
    public void valueChanged();

}
