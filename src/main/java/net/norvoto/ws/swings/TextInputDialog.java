/*
 * A modal dialog that asks for one line of text. It shows a label, a text field, a red bold
 * message line and OK / Cancel buttons. showDialog blocks until the dialog hides and returns
 * whether it closed with OK; the caller then reads getText. Enter in the field or on OK confirms,
 * while Escape, or Enter on Cancel, cancels, and button clicks do the same through a shared action
 * listener. Setters for the label and button texts repack the dialog so its size follows the new
 * text.
 */
package net.norvoto.ws.swings;

import icon.onebit.OnebitIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.swings.SpecialTextField;
import net.norvoto.ws.WsBundle;

public class TextInputDialog extends JDialog {

    /* Gui-Komponenten */
    protected JLabel textLabel;
    protected SpecialTextField text;
    protected JLabel message;
    protected JButton okButton;
    protected JButton cancelButton;

    /* Weitere Eigenschaften get. / set () */
    public int getMaxLength() {
        return text.getMaxLength();
    }

    public void setMaxLength( int maxLength ) {
        text.setMaxLength( maxLength );
    }

    public void setText( String name ) {
        text.setText( name );
    }

    public void setOKText( String ok ) {
        okButton.setText( ok );
        // pack resizes the dialog so the changed text fits.
        pack();
    }

    public void setCancelText( String cancel ) {
        cancelButton.setText( cancel );
        pack();
    }

    public void setTextLabel( String name ) {
        textLabel.setText( name );
        pack();
    }

    public String getText() {
        return text.getText();
    }

    public boolean okPressed() {
        // Holds the result of the last close only; showDialog resets it before showing.
        return pressed_OK;
    }

    /* Interne */
    private boolean pressed_OK = false;

    /* Konstruktoren */
    public TextInputDialog( Frame parent, String title ) {
        // true makes the dialog modal, so setVisible(true) in showDialog blocks until a listener
        // hides it.
        super( parent, title, true ); // Modal
        // With a null parent the dialog is centred on the screen.
        setLocationRelativeTo( parent );
    }

    /* Konstruktoren */
    public TextInputDialog( Frame parent ) {
        this( parent, null );
    }

    public TextInputDialog() {
        this( null, null );
    }

    /* Procedure */
    @Override
    protected void dialogInit() {
        // JDialog's constructor calls dialogInit, so these components are created during the super
        // call. They must not get field initialisers, because those run after the super
        // constructor and would replace the components already placed in the layout.
        text     = new SpecialTextField( "", 30 );
        message = new JLabel( );
        message.setForeground( Color.red );
        message.setFont( message.getFont().deriveFont( Font.BOLD ) );
        okButton = new JButton( WsBundle.getString( "OK" ), OnebitIcon.get( "onebit_34", 22 ) );
        cancelButton = new JButton( WsBundle.getString( "CANCEL" ), OnebitIcon.get( "onebit_33", 22 ) );
        textLabel = new JLabel( "" );

        super.dialogInit();

        KeyListener keyListener = new KeyAdapter() {

            @Override
            public void keyPressed( KeyEvent e ) {
                // Abbrechen mit ESCAPE oder ENTER wenn 
                // der Cancel-Button im Dialog fokussiert ist.
                if( e.getKeyCode() == KeyEvent.VK_ESCAPE || ( e.getSource() == cancelButton && e.getKeyCode() == KeyEvent.VK_ENTER ) ) {
                    pressed_OK = false;
                    TextInputDialog.this.setVisible( false );
                }
                // OK-Button Behandeln.
                else if( ( e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER ) || ( e.getSource() == text && e.getKeyCode() == KeyEvent.VK_ENTER ) ) {
                    // Enter in the text field also fires its action event, and the action listener
                    // sets the same OK result.
                    pressed_OK = true;
                    TextInputDialog.this.setVisible( false );
                }
            }
        };
        // Also registered on the field and both buttons below, so Escape is caught whichever of
        // them has focus.
        addKeyListener( keyListener );

        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent e ) {
                Object source = e.getSource();
                // Any other source, that is the Cancel button, gives false.
                pressed_OK = ( source == okButton || source == text );
                TextInputDialog.this.setVisible( false );
            }
        };

        /* Layoutmanager erzeugen */
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c  = new GridBagConstraints();
        // One constraints object is reused for every cell, so these 5 px insets apply everywhere
        // and other values carry over from row to row unless reset.
        c.insets.top    = 5;
        c.insets.bottom = 5;
        c.insets.right  = 5;

        /* Textbereich */
        JPanel pane = new JPanel( gridbag );
        pane.setBorder( BorderFactory.createEmptyBorder( 10, 20, 5, 20 ) );
        c.anchor = GridBagConstraints.WEST;
        gridbag.setConstraints( textLabel, c );
        pane.add( textLabel );
        c.gridy = 1;
        // Row 1 holds the text field, stretched horizontally; row 2 gives the message the same
        // stretch.
        c.weightx = 0.5;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints( text, c );
        text.addActionListener( actionListener );
        text.addKeyListener( keyListener );
        pane.add( text );
        c.gridy = 2;
        c.weightx = 0.5;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints( message, c );
        pane.add( message );

        /* OK / Cancel */
        c.gridy = 3;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // REMAINDER gives the button panel the rest of its row. CENTER with no fill keeps the
        // buttons at their preferred size in the middle.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        JPanel panel = new JPanel();
        okButton.addActionListener( actionListener );
        okButton.addKeyListener( keyListener );
        panel.add( okButton );
        cancelButton.addActionListener( actionListener );
        cancelButton.addKeyListener( keyListener );
        panel.add( cancelButton );
        gridbag.setConstraints( panel, c );
        pane.add( panel );

        getContentPane().add( pane );
        pack();
    }

    public void setMessage( String message ) {
        this.message.setText( message );
    }

    public boolean showDialog() {
        // Reset first so an earlier OK cannot carry into this call. Because the dialog is modal,
        // setVisible returns only after a listener hides it, and the flag that listener set is
        // returned.
        pressed_OK = false;
        setVisible( true );
        return okPressed();
    }
}
