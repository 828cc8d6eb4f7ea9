/*
 * Registers the advertisement screen with the module framework: the constructor sets the key, the
 * localized toolbar title, the description and the mnemonic. getComponent builds the screen's
 * panel, and getIcon supplies the icon at the requested size.
 */
package net.norvoto.ws.advertisment;

import icon.tango.TangoIcon;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.norvoto.ws.module.ModuleComponentAdapter;

/**
 *
 * @noinspection ClassWithoutLogger
 */
public class AdvertismentModule extends ModuleComponentAdapter {

    private static final ResourceBundle bundle = ResourceBundle.getBundle( "net/norvoto/ws/advertisment/Bundle" ); //NOI18N

    public AdvertismentModule() {
        setKey( AdvertismentModuleComponent.KEY );
        setToolbarTitle( bundle.getString( "ADVERTISMENT_SOFTWARE" ) );
        setDescription( bundle.getString( "ADVERTISMENT_SOFTWARE_MODULE" ) );
        // getKeyStroke parses the single letter into its key code, so the mnemonic is the X key.
        setMnemonic( KeyStroke.getKeyStroke( "X" ).getKeyCode() );
    }

    /**
     * Returns a new panel on every call, and its product catalogue appears only after initialize
     * has been called on it.
     */
    public JComponent getComponent() {
        return new AdvertismentModuleComponent();
    }

    public Icon getIcon( int iconSize ) {
        return TangoIcon.get( "apps/fsview", iconSize );
    }

}
