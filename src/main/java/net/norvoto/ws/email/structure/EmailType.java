/*
 * Defines three email states, draft, sent and unsent, as fixed instances with codes 1 to 3,
 * localized names and 22-pixel icons. get maps a code back to its instance, and getIcon returns
 * the state's icon at any size.
 */
package net.norvoto.ws.email.structure;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.type.IconType;

public class EmailType extends IconType
{
  public EmailType( Integer code, String name, Icon icon )
  {
    super( code, name, icon );
  }

  /**
   * Static fields are initialized in text order, so ALL_TYPES must stay below these three or it
   * would hold nulls.
   */
  public static final EmailType DRAFT_TYPE = new EmailType( 1, EmailBundle.getString( "EMAIL_DRAFT" ), Email.getDraftIcon( 22 ) );
  public static final EmailType SENT_TYPE = new EmailType( 2, EmailBundle.getString( "EMAIL_SENT" ), Email.getSentIcon( 22 ) );
  public static final EmailType UNSENT_TYPE = new EmailType( 3, EmailBundle.getString( "EMAIL_UNSENT" ), Email.getErrorIcon( 22 ) );

  public static final List<EmailType> ALL_TYPES = Arrays.asList( DRAFT_TYPE, SENT_TYPE, UNSENT_TYPE );

  /**
   * Returns null for a null code or any code other than 1, 2 or 3.
   */
  public static EmailType get( Integer i )
  {
    if( i == null )
      return null;

    if( i == 1 )
      return DRAFT_TYPE;

    if( i == 2 )
      return SENT_TYPE;

    if( i == 3 )
      return UNSENT_TYPE;

    return null;
  }

  /**
   * Compares by identity. Any other EmailType, which the public constructor allows, gets the
   * generic email icon.
   */
  @Override
  public ImageIcon getIcon( int size )
  {
    if( this == DRAFT_TYPE )
      return Email.getDraftIcon( size );
    if( this == SENT_TYPE )
      return Email.getSentIcon( size );
    if( this == UNSENT_TYPE )
      return Email.getErrorIcon( size );

    return Email.getIcon( size );
  }
}
