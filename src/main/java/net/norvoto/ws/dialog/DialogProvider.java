package net.norvoto.ws.dialog;

/**
 * This class defines the interface of all dialog providers that
 * dialog occupants should use as their parent frame.
 */
public interface DialogProvider {

    /**
     * Sets if <code>ok</code> was pressed. When
     * the ok was pressed use <code>true</code>, else
     * <code>false</code>.
     *
     * @param ok ok was pressed
     */
    public void setOkPressed( boolean ok );

    /**
     * Sets if the dialog is visible. To show the dialog
     * use <code>true</code>, to hide it <code>false</code>.
     *
     * @param visible dialog visibility
     */
    public void setVisible( boolean visible );

    /**
     * Disposes the dialog provider correctly.
     */
    public void dispose();

    /**
     * Sets the focus mode in the dialog. To set the focus
     * on the ok button use <code>true</code> otherwise use
     * <code>false</code>.
     *
     * @param onOk default focus on ok
     */
    public void setDefaultFocusOnOk( boolean onOk );

    /**
     * Updates the content of the dialog. Mostly from within
     * a dialog occupant.
     */
    public void updateDialog();

}
