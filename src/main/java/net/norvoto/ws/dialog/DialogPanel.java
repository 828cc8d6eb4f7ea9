package net.norvoto.ws.dialog;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * This class defines a javax swing jpanel to use as dialog
 * occupant.
 *
 */
public abstract class DialogPanel
        extends JPanel implements DialogOccupant {

    /**
     * A no-op provider stands in until setDialog is called, so calls on dialog never hit null.
     */
    protected DialogProvider dialog = new DialogProviderAdapter();


    @Override
    public void setDialog( DialogProvider dialog ) {
        this.dialog = dialog;
    }

    @Override
    public boolean action( boolean okPressed ) {
        return true;
    }

    /**
     * The component that gets the focus when the dialog opens; by default the panel itself.
     */
    public Component getFirstFocused() {
        return this;
    }
}
