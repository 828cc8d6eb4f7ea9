package net.norvoto.ws.dialog;

import javax.swing.Icon;

/**
 * This class defines the interface of all panels that are able
 * to be used as content occupant of a dialog.
 */
public interface DialogOccupant {

    /**
     * Gets the title of the panel to show in the caption of the dialog.
     *
     * @return title of the panel
     */
    public String getTitle();

    /**
     * Gets the logo to show in the caption of the dialog.
     *
     * @return logo icon to show
     */
    public Icon getLogo();

    /**
     * Sets the dialog provider to control the type of behavior of the panel
     * in the dialog.
     *
     * @param dialog dialog behavior controller
     */
    public void setDialog( DialogProvider dialog );

    /**
     * Check if the state of the panel is valid to return <code>true</code>.
     * To deny the change use <code>false</code>.
     *
     * @param ok the result of the dialog
     */
    public boolean action( boolean ok );


    /**
     * With this method you can flag if the size of the panel
     * is persisted.
     *
     * @return <code>true</code> if the size is persisted.
     */
    public default boolean isSizePersistent() {
        return true;
    }

}
