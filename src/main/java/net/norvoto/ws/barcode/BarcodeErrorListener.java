/*
 * Callback through which a barcode renderer reports a successful render or the exception that
 * stopped it.
 */
package net.norvoto.ws.barcode;

public interface BarcodeErrorListener {

    void notifySuccess();

    void notifyException(Exception e);
}
