package net.norvoto.ws.swings;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ToolbarTools {

    private ToolbarTools() {
    }

    /**
     * Schaltet Buttons zwischen Symbol-Darstellung und Text-Darstellung um.
     * Wichtig ist, dass Buttons den AccessibleContext - Namen haben.
     *
     * @param toolBar Der Toolbar mit den Buttons
     * @param verbose Sollen Texte angezeigt werden (Mindestgröße 60 Pixel)
     * oder nur Symbole (44 Pixel)?
     */
    public static void setToolbarVerbose( JToolBar toolBar, boolean verbose ) {
        // Only direct JButton children are changed; other toolbar items keep their look.
        for( Component component : toolBar.getComponents() ) {
            if( component instanceof JButton ) {
                JButton button = (JButton)component;
                if( verbose ) {
                    // Text mode uses a font one point smaller than the toolbar font.
                    button.setFont( toolBar.getFont().deriveFont( (float)( toolBar.getFont().getSize() - 1 ) ) );
                    // The label is taken from the accessible name, so buttons without one show no
                    // text.
                    button.setText( button.getAccessibleContext().getAccessibleName() );
                    button.setHorizontalTextPosition( SwingConstants.CENTER );
                    button.setVerticalTextPosition( SwingConstants.BOTTOM );
                    // Nulling maximum and preferred sizes lets the layout size the button by its
                    // text, with at least 60 by 60 pixels.
                    button.setMaximumSize( null );
                    button.setMinimumSize( new Dimension( 60, 60 ) );
                    button.setPreferredSize( null );
                }
                else {
                    button.setText( "" );
                    button.setHorizontalTextPosition( SwingConstants.RIGHT );
                    button.setVerticalTextPosition( SwingConstants.BOTTOM );
                    // Icon mode fixes all three sizes to 44 by 44 pixels so the toolbar keeps one
                    // button size.
                    button.setMaximumSize( new Dimension( 44, 44 ) );
                    button.setMinimumSize( new Dimension( 44, 44 ) );
                    button.setPreferredSize( new Dimension( 44, 44 ) );
                }
            }
        }
    }

}
