/*
 * Turns strings and objects into Base64 text encrypted with one of two fixed key and algorithm
 * pairs, internal or external, and turns that text back again. Each encrypt method takes the UTF-8
 * bytes of the text (objects first go through Tools.toString), passes them to Tools.encriptBytes
 * and Base64-encodes the result. Each decrypt method undoes these steps in reverse order with the
 * same pair. Nothing changes after class loading, so calls may come in any order. Failures are
 * logged, not thrown: the string methods and object encryption return an empty string, and object
 * decryption returns null.
 */
package net.norvoto.ws.configuration;

import javax.crypto.spec.SecretKeySpec;

import net.norvoto.commons.Tools;
import net.norvoto.commons.code.Base64Coder;
import net.norvoto.ws.system.Log;

/**
 * Encode/Decode internal strings
 *
 */
class ConfigurationCore implements ConfigurationCoreInterface
{

  //================================================================ Internal algorithm
  private static final byte[] INTERNAL_ALGORITHM_BYTES = new byte[]
  {
    65, 69, 83
  };
  /**
   * The name is built from the byte array with the platform default charset, and the same name
   * goes to the internal key spec and to each internal Tools call.
   */
  private static final String INTERNAL_ALGORITHM = new String(INTERNAL_ALGORITHM_BYTES);

  //=============================================================== Internal secret key
  private static final SecretKeySpec INTERNAL_SECRET_KEY = new SecretKeySpec(new byte[]
  {
    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  }, INTERNAL_ALGORITHM);

  //================================================================ External algorithm
  private static final byte[] EXTERNAL_ALGORITHM_BYTES = new byte[]
  {
    65, 69, 83
  };
  private static final String EXTERNAL_ALGORITHM = new String(EXTERNAL_ALGORITHM_BYTES);

  //=============================================================== External secret key
  private static final SecretKeySpec EXTERNAL_SECRET_KEY = new SecretKeySpec(new byte[]
  {
    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  }, INTERNAL_ALGORITHM);

  //===================================================================================================== encryptInternalString
  @Override
  public String encryptInternalString( final String text )
  {
    // Null input yields an empty string, so this method never returns null to its caller.
    if( text == null )
    {
      return "";
    } else if( text.isEmpty() )
    {
      // An empty string is returned unchanged without touching the cipher, so empty text
      // round-trips to empty through decryptInternalString as well.
      return text;
    } else
    {
      try
      {
        // getBytes("UTF8") can throw UnsupportedEncodingException; the catch below handles it
        // together with any failure from Tools.encriptBytes.
        final byte[] encoded = Tools.encriptBytes( text.getBytes( "UTF8" ), INTERNAL_SECRET_KEY, INTERNAL_ALGORITHM );
        // Base64Coder.encode yields a char array, which String.valueOf turns into the printable
        // result.
        return String.valueOf( Base64Coder.encode( encoded ) );
      } catch( final Exception ex )
      {
        // An empty result here looks the same as encrypting an empty string, so a caller can't
        // tell a failure from empty input by the return value alone.
        Log.error( "Encrypt.", ex );
        return "";
      }
    }
  }

  //===================================================================================================== decryptInternalString
  @Override
  public String decryptInternalString( final String encryptedString )
  {
    if( encryptedString == null )
    {
      return "";
    } else if( encryptedString.isEmpty() )
    {
      return encryptedString;
    } else
    {
      try
      {
        // Steps run in reverse of encryptInternalString: Base64 text to bytes, decryption with the
        // same internal key and algorithm, then UTF-8 decoding of the bytes.
        final byte[] encoded = Tools.decriptBytes( Base64Coder.decode( encryptedString ), INTERNAL_SECRET_KEY, INTERNAL_ALGORITHM );
        return new String( encoded, "UTF8" );
      } catch( final Exception ex )
      {
        Log.error( "Decrypt.", ex );
        return "";
      }
    }
  }

  //===================================================================================================== encryptExternalString
  @Override
  public String encryptExternalString( final String text )
  {
    if( text == null )
    {
      return "";
    } else if( text.isEmpty() )
    {
      return text;
    } else
    {
      try
      {
        // The pipeline matches encryptInternalString but uses the external key, so only
        // decryptExternalString can read its output back.
        final byte[] encoded = Tools.encriptBytes( text.getBytes( "UTF8" ), EXTERNAL_SECRET_KEY, EXTERNAL_ALGORITHM );
        return String.valueOf( Base64Coder.encode( encoded ) );
      } catch( final Exception ex )
      {
        Log.error( "Encrypt.", ex );
        return "";
      }
    }
  }

  //===================================================================================================== decryptExternalString
  @Override
  public String decryptExternalString( final String encryptedString )
  {
    if( encryptedString == null )
    {
      // Unlike the other string methods, a null input comes back as null here rather than as an
      // empty string.
      return null;
    } else if( encryptedString.isEmpty() )
    {
      return encryptedString;
    } else
    {
      try
      {
        final byte[] encoded = Tools.decriptBytes( Base64Coder.decode( encryptedString ), EXTERNAL_SECRET_KEY, EXTERNAL_ALGORITHM );
        return new String( encoded, "UTF8" );
      } catch( final Exception ex )
      {
        Log.error( "Decrypt.", ex );
        return "";
      }
    }
  }

  //===================================================================================================== encryptExternalObject
  @Override
  public String encryptExternalObject( final Object object )
  {
    try
    {
      // The object is first turned into text by Tools.toString and then takes the same UTF-8,
      // cipher and Base64 steps as the string methods; there is no null or empty shortcut here.
      final byte[] encoded = Tools.encriptBytes( Tools.toString( object ).getBytes( "UTF8" ), EXTERNAL_SECRET_KEY, EXTERNAL_ALGORITHM );
      final String result = String.valueOf( Base64Coder.encode( encoded ) );
      return result;
    } catch( final Exception ex )
    {
      Log.error( "Encrypt object.", ex );
      return "";
    }
  }

  //===================================================================================================== decryptExternalObject
  @Override
  public Object decryptExternalObject( final String object )
  {
    try
    {
      // Null or empty input counts as no object and returns null before any decoding.
      if( object == null || object.isEmpty() )
      {
        return null;
      } else
      {
        final byte[] encoded = Tools.decriptBytes( Base64Coder.decode( object ), EXTERNAL_SECRET_KEY, EXTERNAL_ALGORITHM );
        // The decrypted UTF-8 text goes to Tools.fromString to rebuild the object, reversing
        // encryptExternalObject.
        return Tools.fromString( new String( encoded, "UTF8" ) );
      }
    } catch( final Exception ex )
    {
      Log.error( "Decrypt object.", ex );
      // Null here matches the interface rule that null means failure, though null also comes back
      // for empty input.
      return null;
    }
  }

  //===================================================================================================== encryptInternalObject
  @Override
  public String encryptInternalObject( final Object object )
  {
    try
    {
      final byte[] encoded = Tools.encriptBytes( Tools.toString( object ).getBytes( "UTF8" ), INTERNAL_SECRET_KEY, INTERNAL_ALGORITHM );
      final String result = String.valueOf( Base64Coder.encode( encoded ) );
      return result;
    } catch( final Exception ex )
    {
      Log.error( "Encrypt object.", ex );
      return "";
    }
  }

  //===================================================================================================== decryptInternalObject
  @Override
  public Object decryptInternalObject( final String object )
  {
    try
    {
      if( object == null || object.isEmpty() )
      {
        return null;
      } else
      {
        final byte[] encoded = Tools.decriptBytes( Base64Coder.decode( object ), INTERNAL_SECRET_KEY, INTERNAL_ALGORITHM );
        // Unlike decryptExternalObject, this call passes a class name and ConfigurationEntry.class
        // to Tools.fromString along with the text.
        return Tools.fromString( new String( encoded, "UTF8" ), "net.norvoto.ws3.configuration.ConfigurationEntry", ConfigurationEntry.class );
      }
    } catch( final Exception ex )
    {
      Log.error( "Decrypt object.", ex );
      return null;
    }
  }
}
