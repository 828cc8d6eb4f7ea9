/*
 * A read-only text panel for dialogs. A message label sits on top, a scrollable non-editable
 * JEditorPane fills the centre, and a button row below saves to a file, copies to the clipboard or
 * cancels. Callers fill the pane with plain text, HTML or appended text. They may also replace the
 * title and logo that getTitle and getLogo report to the surrounding dialog. Saving writes the
 * pane's current text as UTF-8 to a file picked in a save dialog. Cancel marks the inherited
 * dialog as not confirmed and hides it, and focus given to the panel is passed on to the text
 * pane.
 */
package net.norvoto.ws.swings;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import net.norvoto.commons.file.FileUtils;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.file.JFileChooserWithOverwriteApprove;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class TextBox extends DialogPanel {

    private static final ResourceBundle bundle = WsBundle.getResource();

    /**
     * Charset name handed to OutputStreamWriter when saving, so the file is written in UTF-8
     * whatever the platform default is.
     */
    private final String encoding = "UTF-8";

    private String email = "";

    /**
     * Base name proposed in the save dialog; together with extension it goes to
     * FileUtils.nextFileName to build the suggested file.
     */
    private String defaultFileName = bundle.getString("NEW_TEXT_DOCUMENT");

    private String extension = "txt";

    /**
     * While null, getTitle falls back to the bundle's TEXT entry; setting it back to null restores
     * that default. boxLogo works the same way for getLogo.
     */
    private String boxTitle = null;

    private Icon boxLogo = null;

    private JPanel buttons;

    private JButton cancelButton;

    private JButton clipboardButton;

    private JButton emailButton;

    private JLabel message;

    private JButton saveButton;

    private JScrollPane scrollPane;

    /**
     * Protected, so subclasses can reach the pane; initComponents creates it read-only.
     */
    protected JEditorPane text;


    public TextBox() {
        initComponents();
    }

    public void scrollToEnd() {
        // The document length is one past the last character and still a valid caret position, so
        // the caret lands after the final character.
        text.setCaretPosition( text.getDocument().getLength() );
    }

    public void scrollToBeginning() {
        text.setCaretPosition( 0 );
    }

    @Override
    public Icon getLogo() {
        // Pass the desired icons.
        if( boxLogo != null ) return boxLogo;
        return TangoIcon.get( "actions/format-justify-fill", 48 );
    }

    public void setMessage( String message ) {
        this.message.setText( message );
    }

    public String getMessage() {
        return this.message.getText();
    }

    public void setSimpleText( String txt ) {
        this.text.setText( txt );
    }

    public void setHtmlText( String txt ) {
        // The HTML kit is installed first and a document from that kit replaces the old one. Only
        // then does setText parse the string as HTML markup into that document.
        HTMLEditorKit  kit  = new HTMLEditorKit();
        this.text.setEditorKit( kit );
        Document  doc  = kit.createDefaultDocument();
        this.text.setDocument( doc );
        this.text.setText( txt );
    }

    public void append( String txt ) {
        Document  doc  = this.text.getDocument();
        try {
            // Inserting at the current length appends at the end with no attributes, leaving
            // existing content untouched. A BadLocationException only writes a log entry, and the
            // text stays unchanged.
            doc.insertString( doc.getLength(), txt, null);
        }
        catch ( BadLocationException ex ) {
            Log.error( "Bad location." );
        }
    }

    public String getText() {
        return this.text.getText();
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail( String email ) {
        // Null is stored as an empty string, and the field starts empty, so getEmail never returns
        // null.
        this.email = ( email == null ? "" : email );
    }

    @Override
    public String getTitle() {
        if( boxTitle != null ) return boxTitle;
        return bundle.getString( "TEXT" );
    }

    public void setDefaultFileName( String defaultFileName ) {
        this.defaultFileName = defaultFileName;
    }

    public void setExtension( String extension ) {
        this.extension = extension;
    }

    public void setBoxTitle( String boxTitle ) {
        this.boxTitle = boxTitle;
    }

    public void setBoxLogo( Icon boxLogo ) {
        this.boxLogo = boxLogo;
    }

    private void initComponents() {
        buttons = new JPanel();
        saveButton = new JButton();
        clipboardButton = new JButton();
        emailButton = new JButton();
        cancelButton = new JButton();
        message = new JLabel();
        scrollPane = new JScrollPane();
        text = new JEditorPane();

        // Focus that reaches the panel itself is forwarded to the text pane by formFocusGained.
        addFocusListener( new FocusAdapter() {

            @Override
            public void focusGained( FocusEvent evt ) {
                formFocusGained( evt );
                }
            } );
        // BorderLayout puts the button row at SOUTH, the message at NORTH and the scroll pane in
        // CENTER, which takes all remaining space.
        setLayout( new BorderLayout() );

        buttons.setBorder( BorderFactory.createEmptyBorder( 0, 0, 10, 0 ) );

        saveButton.setIcon( TangoIcon.get( "devices/media-floppy", 22 ) );
        saveButton.setText( bundle.getString( "SAVE_INTO_FILE" ) );
        saveButton.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                saveButtonActionPerformed( evt );
                }
            } );
        buttons.add( saveButton );

        clipboardButton.setIcon( TangoIcon.get( "actions/edit-paste", 22 ) );
        clipboardButton.setText( bundle.getString( "COPY_TO_CLIPBOARD" ) );
        clipboardButton.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                clipboardButtonActionPerformed( evt );
                }
            } );
        buttons.add( clipboardButton );

        // Nicht unterstützte Funktion
        emailButton.setVisible( false );
        emailButton.setIcon( TangoIcon.get( "actions/mail", 32 ) );
        emailButton.setText( bundle.getString( "SEND_IN_EMAIL" ) );
        emailButton.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                emailButtonActionPerformed( evt );
                }
            } );
        buttons.add( emailButton );

        cancelButton.setIcon( OnebitIcon.get( "onebit_33", 22 ) );
        cancelButton.setText( bundle.getString( "CANCEL" ) );
        cancelButton.addActionListener( new ActionListener() {

            @Override
            public void actionPerformed( ActionEvent evt ) {
                cancelButtonActionPerformed( evt );
                }
            } );
        buttons.add( cancelButton );

        add( buttons, BorderLayout.SOUTH );

        message.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        add( message, BorderLayout.NORTH );

        // The outer empty border gives a 10 px margin at top and bottom and 20 px at the sides.
        // The lowered bevel is drawn inside it around the viewport.
        scrollPane.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 10,20,10, 20 ), new SoftBevelBorder(SoftBevelBorder.LOWERED) ) );

        // Read-only, but the text can still be selected and copied.
        text.setEditable(false);
        text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        scrollPane.setViewportView(text);

        add(scrollPane, BorderLayout.CENTER);

    }

    private void saveButtonActionPerformed( ActionEvent evt ) {
        FileOutputStream fileOutStream = null;
        try {
            JFileChooser fc = new JFileChooserWithOverwriteApprove();
            fc.setPreferredSize(new Dimension(640, 480));
            fc.setApproveButtonText( bundle.getString( "TEXTBOX_SAVE_TEXT" ) );
            fc.setApproveButtonToolTipText( bundle.getString( "TEXTBOX_SAVE_TEXT_TOOLTIP" ) );
            fc.setDialogTitle( bundle.getString( "TEXTBOX_SAVE_TEXT" ) );
            // "." is the process's working directory; the chooser opens there and proposes the
            // next free name for defaultFileName and extension.
            String dir = new File( "." ).getPath();
            fc.setCurrentDirectory( new File( dir ) );
            fc.setSelectedFile( new File( FileUtils.nextFileName( dir, defaultFileName, extension ) ) );
            if(fc.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION) {
                // Writing happens only after approval, and then only if the chosen file does not
                // yet exist or the question dialog returns true.
                if( !fc.getSelectedFile().exists() || Io.showQuestionDialog(bundle.getString( "TEXTBOX_SAVE_TEXT" ), bundle.getString( "TEXTBOX_SAVE_TEXT_QUESTION" )) ) {
                    fileOutStream = new FileOutputStream( fc.getSelectedFile() );
                    BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( fileOutStream, encoding ) );
                    writer.write( text.getText() );
                    // Closing the writer flushes its buffer into the stream; without it the
                    // buffered text would not reach the file.
                    writer.close();
                }
            }
        }
        catch ( Exception ex) {
            // Any failure, from the chooser or from writing, is logged and not rethrown, so the
            // button handler always returns normally.
            Log.error( "Save text", ex );
        }
        finally {
            try {
                // Closes the stream again so it is released even when writing threw before
                // writer.close ran; errors on this close are ignored.
                if(fileOutStream != null) fileOutStream.close();
            }
            catch ( IOException ex ) {
                // Nicht weiter behandeln.
            }
        }
    }

    private void clipboardButtonActionPerformed( ActionEvent evt ) {
        ClipboardTools.copyText( text );
    }

    private void cancelButtonActionPerformed( ActionEvent evt ) {
        // Sets the inherited dialog's OK flag to false before hiding it, so closing through this
        // button reads as a cancel.
        dialog.setOkPressed( false );
        dialog.setVisible( false );
    }

    private void emailButtonActionPerformed( ActionEvent evt ) {
        // Nicht unterstuetzte Funktion
    }

    private void formFocusGained( FocusEvent evt ) {
        // Der Wert des Focus ist unwichtig. Der JPanel gibt den Focus
        // immer an die Textbox weiter.
        text.requestFocusInWindow();
    }

}
