package net.norvoto.ws.configuration;

/**
 * Encode/Decode internal strings
 *
 */
public interface ConfigurationCoreInterface
{

  /**
   * Encrypt with AES internal key.
   *
   * @param text
   * Text to encrypt.
   *
   * @return Encrypted text.
   */
  String encryptInternalString( String text );

  /**
   * Decrypt with AES internal key.
   *
   * @param encryptedString
   * Encrypted text.
   *
   * @return Text.
   */
  String decryptInternalString( String encryptedString );

  /**
   * Encrypt java object with AES internal key.
   *
   * @param object
   * Object to encrypt.
   *
   * @return Encrypted text.
   */
  String encryptInternalObject( Object object );

  /**
   * Decrypt java object with AES internal key.
   *
   * @param encryptedObject
   * Encrypted text.
   *
   * @return Object or null if operation failed.
   */
  Object decryptInternalObject( String encryptedObject );

  /**
   * Encrypt with AES external key.
   *
   * @param text
   * Text to encrypt.
   *
   * @return Encrypted text.
   */
  String encryptExternalString( String text );

  /**
   * Decrypt with AES external key.
   *
   * @param encryptedString Encrypted text.
   *
   * @return Text.
   */
  String decryptExternalString( String encryptedString );

  /**
   * Encrypt java object with AES external key.
   *
   * @param object
   * Object to encrypt.
   *
   * @return Encrypted text.
   */
  String encryptExternalObject( Object object );

  /**
   * Decrypt java object with AES external key.
   *
   * @param encryptedObject
   * Encrypted text.
   *
   * @return Object or null if operation failed.
   */
  Object decryptExternalObject( String encryptedObject );
}
