package net.norvoto.ws.system;

import java.awt.event.ActionListener;

/**
 * Interface for Barcode scanner.
 *
 */
public interface BarcodeScannerInterface extends StartStop {
    /**
     * Add an ActionListener to the listener list.
     * @param actionListener The ActionListener to be added.
     */
    public void addActionListener(ActionListener actionListener);

    /**
     * Remove an ActionListener from the listener list.
     * @param actionListener The ActionListener to be removed.
     */
    public void removeActionListener(ActionListener actionListener);

    /**
     * Remove all ActionListeners from the listener list.
     */
    public void removeAllActionListeners();

    /**
     * Set barcode active or inactive.
     * @param active Value of active status.
     */
    public void setActive(boolean active);

    /**
     * Get Active status.
     * @return Active status.
     */
    public boolean isActive();

    /**
     * Dispatch last barcode String as keyboard events.
     */
    public void dispatchLastBarcodeAsKeyEvents();
}
