/*
 * Provides a dialog panel for editing one email address: a name field, an address field below it,
 * and a red message line at the bottom. It also implements EmailAddressInterface, so its fields
 * are the address. setAddress splits an InternetAddress into the two fields, and getAddress builds
 * one back, encoding the name as UTF-8. The id and the record are only held and returned. When OK
 * is pressed, action checks the address text and returns false with an error message if the check
 * fails.
 */
package net.norvoto.ws.email.surface.user;

import jakarta.mail.internet.InternetAddress;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.norvoto.commons.EmailValidator;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailAddressInterface;
import net.norvoto.ws.swings.TextMenu;
import net.norvoto.ws.system.Log;

public class EmailAddressEditorDialog extends DialogPanel implements EmailAddressInterface
{
  /**
   * Supplies the title, the label texts and the invalid-address message.
   */
  private static final ResourceBundle bundle = EmailBundle.getResource();

  /**
   * Carried through unchanged: set copies it from an EmailAddress and getId returns it.
   */
  private Integer id;
  private RecordConnection record;
  private String table;

  private JTextField address;
  private JLabel addressLabel;
  private JLabel message;
  private JTextField name;
  private JLabel nameLabel;

  /**
   * initComponents must run first, because TextMenu is given the text fields it creates, and they
   * are null before that.
   */
  public EmailAddressEditorDialog()
  {
    initComponents();
    new TextMenu( name );
    new TextMenu( address );
  }

  /**
   * Clears the previous message on every call. Cancel always returns true. Only the address text
   * is validated; an empty name is accepted.
   */
  @Override
  public boolean action( boolean okPressed )
  {
    message.setText( "" );

    if( okPressed && !EmailValidator.isValidEmailAddress( address.getText() ) )
    {
      message.setText( bundle.getString( "EMAIL_INVALID_ADDRESS" ) );
      return false;
    }

    return true;
  }

  /**
   * Copies only id, address and record; setAddress fills both the name and the address field.
   */
  public void set( EmailAddress x )
  {
    if( x != null )
    {
      setId( x.id );
      setAddress( x.address );
      setRecord( x.record );
    }
  }

  @Override
  public String getTitle()
  {
    return bundle.getString( "EMAIL_ADDRESS" );
  }

  @Override
  public Icon getLogo()
  {
    return EmailAddress.getIcon( 32 );
  }

  @Override
  public Integer getId()
  {
    return id;
  }

  @Override
  public void setId( Integer id )
  {
    this.id = id;
  }

  @Override
  public InternetAddress getAddress()
  {
    try
    {
      // Combines both fields into one address. If the named charset is rejected, the error is
      // logged and null is returned.
      return new InternetAddress( address.getText(), name.getText(), "UTF-8" );
    }
    catch( UnsupportedEncodingException ex )
    { Log.error( "Get email address.", ex ); return null; }
  }

  @Override
  public void setAddress(InternetAddress address )
  {
    // A null address clears both fields. The address part and the personal name fill their own
    // fields.
    this.address.setText( address == null ? "" : address.getAddress() );
    this.name.setText( address == null || address.getPersonal() == null ? "" : address.getPersonal() );
  }

  @Override
  public boolean requestFocusInWindow()
  {
    // Focus goes to the name field, the top row, rather than to the panel itself.
    return name.requestFocusInWindow();
  }

  @Override
  public RecordConnection getRecord()
  {
    return record;
  }

  @Override
  public void setRecord(RecordConnection record)
  {
    this.record = record;
  }

  /**
   * Builds a two-column grid: labels in column 0, right-aligned, with name in row 0 and address in
   * row 1. The message spans both columns in row 2.
   */
  private void initComponents()
  {
    addressLabel = new JLabel();
    nameLabel = new JLabel();
    address = new JTextField();
    name = new JTextField();
    message = new JLabel();

    // Minimum and preferred size are the same, so the panel asks for exactly 500 by 140.
    setMinimumSize( new Dimension( 500, 140 ) );
    setPreferredSize( new Dimension( 500, 140 ) );
    setLayout( new GridBagLayout() );

    addressLabel.setText( bundle.getString( "EMAIL_ADDRESS" ) + ":" );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets( 0, 0, 10, 5 );
    add( addressLabel, gridBagConstraints );

    nameLabel.setText( bundle.getString( "EMAIL_NAME" ) + ":" );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.LINE_END;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 5 );
    add( nameLabel, gridBagConstraints );

    // The address field keeps a fixed 300-pixel width and sits at the line start, because it has
    // no fill.
    address.setMinimumSize( new Dimension( 300, 30 ) );
    address.setPreferredSize( new Dimension( 300, 30 ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
    add( address, gridBagConstraints );

    // The preferred width is 0, but HORIZONTAL fill stretches the name field to the full width of
    // column 1.
    name.setMinimumSize( new Dimension( 0, 30 ) );
    name.setPreferredSize( new Dimension( 0, 30 ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 5, 0 );
    add( name, gridBagConstraints );

    // The message is bold red text, aligned to the top. Its weighty gives it any spare vertical
    // space, so a long error does not push the fields.
    message.setFont( message.getFont().deriveFont( message.getFont().getStyle() | Font.BOLD ) );
    message.setForeground( Color.red );
    message.setVerticalAlignment( SwingConstants.TOP );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.weighty = 0.5;
    gridBagConstraints.insets = new Insets( 0, 0, 10, 0 );
    add( message, gridBagConstraints );
  }
}
