/*
 * Shows a small copy / paste popup for text components and labels on a right click or the
 * context-menu key. addComponent unwraps combo boxes to their editor component and keeps a set, so
 * each component gets the mouse listener once. Releasing the right mouse button, or the
 * context-menu key, builds a new popup for the source component. Its items follow the copyEnabled
 * and pasteEnabled flags at that moment and call ClipboardTools.
 */
package net.norvoto.ws.swings;

import icon.tango.TangoIcon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import net.norvoto.ws.WsBundle;
import net.norvoto.ws.general.ClipboardTools;

/**
 * Click Listener, um Texte in Komponenten zum Kopieren
 * in (JTextComponent) oder aus (JLabel / JTextComponent)
 * der Zwischenablage.
 */
public class TextMenu implements MouseListener, KeyListener {

    /** Components der Liste */
    private final Set<Component> components = new HashSet<>();

    /**
     * Both flags start true, which the varargs-only constructor keeps.
     */
    private boolean copyEnabled = true;

    private boolean pasteEnabled = true;

    /** Erzeugt eine neue Liste */
    public TextMenu( boolean copyEnabled, boolean pasteEnabled ) {
        this.copyEnabled = copyEnabled;
        this.pasteEnabled = pasteEnabled;
    }

    /** Erzeugt eine neue Liste */
    public TextMenu( Component... list ) {
        addComponents( list );
    }

    public TextMenu( boolean copyEnabled, boolean pasteEnabled, Component... list ) {
        this.copyEnabled = copyEnabled;
        this.pasteEnabled = pasteEnabled;
        addComponents( list );
    }

    /** Fuegt diese Komponenten hinzu, um ein Popup mit Text zu bekommen.
     * @param list Komponenten */
    public final void addComponents( Component... list ) {
        // Final, so a subclass cannot override it while the constructors call it.
        for( Component c : list ) addComponent( c );
    }

    /** Loescht die Komponenten aus der Liste
     * @param list Komponenten, deren Listener entfernt werden */
    public void removeComponents( Component... list ) {
        for( Component c : list ) removeComponent( c );
    }

    /* Procedure */
    public void addComponent( Component c ) {
        c = extract( c );
        if( c != null ) {
            // The set stops the listener from being added twice when a component is registered
            // again. Components that extract maps to null are skipped silently.
            if ( !components.contains( c ) ) {
                components.add( c );
                c.addMouseListener( this );
            }
        }
    }

    /* Procedure */
    public void removeComponent( Component c ) {
        // Extracting here as well means a combo box passed for removal finds the same editor
        // component that was registered.
        c = extract( c );
        if( c != null ) {
            if ( components.contains( c ) ) {
                components.remove( c );
                c.removeMouseListener( this );
            }
        }
    }

    /** Extrahiert ein Component aus der Komponente (sofern moeglich) */
    private Component extract( Component c ) {
        // A JComboBox is replaced by its editor component, which is then checked by the same
        // rules; any other type yields null.
        if( c instanceof JTextComponent || c instanceof JLabel ) return c;
        if( c instanceof JComboBox ) {
            JComboBox cc = (JComboBox)c;
            return extract( cc.getEditor().getEditorComponent() );
        }
        return null;
    }

    /* MouseListener Interface Implementation */
    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {
        // Right-button release opens the popup at the pointer position.
        if( e.getButton() == MouseEvent.BUTTON3 ) {
            if( e.getSource() instanceof Component ) {
                Component c = (Component)e.getSource();
                new TextPopup( c ).show( c, e.getX(), e.getY() );
            }
        }
    }

    @Override
    public void mouseEntered( MouseEvent e ) {}

    @Override
    public void mouseExited( MouseEvent e ) {}

    /* KeyListener Interface Implementation */
    @Override
    public void keyTyped( KeyEvent e ) {}

    @Override
    public void keyPressed( KeyEvent e ) {}

    @Override
    public void keyReleased( KeyEvent e ) {
        // addComponent adds only the mouse listener, so this runs only where the caller also
        // registers this object as a key listener. A key event has no pointer position, so the
        // popup opens at the component's centre.
        if( e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU ) {
            if( e.getSource() instanceof Component ) {
                Component c = (Component)e.getSource();
                new TextPopup( c ).show( c, c.getWidth() / 2, c.getHeight() / 2 );
            }
        }
    }

    /** Popup, um kopieren zu koennen */
    private class TextPopup extends JPopupMenu {

        TextPopup( final Component component ) {
            JMenuItem item;
            // The flags are read when the popup is built, so a setter change applies from the next
            // popup on.
            if( TextMenu.this.copyEnabled ) {
                item = new JMenuItem( WsBundle.getString( "COPY_TO_CLIPBOARD" ) );
                // getKeyStroke("C") supplies the key code of C as the item's mnemonic.
                item.setMnemonic( KeyStroke.getKeyStroke( "C" ).getKeyCode() );
                item.setIcon( TangoIcon.get( "actions/edit-copy", 16 ) );
                item.addActionListener( new ActionListener() {

                    public void actionPerformed( ActionEvent e ) {
                        // Popup vor der Aktion ausblenden.
                        setVisible( false );
                        copyActionPerformed( component );
                    }
                } );
                add( item );
            }
            // Paste is offered only for text components, so labels get copy alone; with both flags
            // off the popup has no items.
            if( TextMenu.this.pasteEnabled && isEditable( component ) ) {
                item = new JMenuItem( WsBundle.getString( "PASTE_FROM_CLIPBOARD" ) );
                item.setMnemonic( KeyStroke.getKeyStroke( "V" ).getKeyCode() );
                item.setIcon( TangoIcon.get( "actions/edit-paste", 16 ) );
                item.addActionListener( new ActionListener() {

                    public void actionPerformed( ActionEvent e ) {
                        // Popup vor der Aktion ausblenden.
                        setVisible( false );
                        pasteActionPerformed( component );
                    }
                } );
                add( item );
            }
        }
    }

    /* Copy */
    private void copyActionPerformed( Component component ) {
        ClipboardTools.copyText( component );
    }

    /* Paste */
    private void pasteActionPerformed( Component component ) {
        ClipboardTools.pasteText( component );
    }

    private boolean isEditable( Component c ) {
        // Checks the type only; the component's own editable state is not consulted.
        return ( c instanceof JTextComponent );
    }

    public boolean isCopyEnabled() {
        return copyEnabled;
    }

    public void setCopyEnabled( boolean copyEnabled ) {
        this.copyEnabled = copyEnabled;
    }

    public boolean isPasteEnabled() {
        return pasteEnabled;
    }

    public void setPasteEnabled( boolean pasteEnabled ) {
        this.pasteEnabled = pasteEnabled;
    }
}
