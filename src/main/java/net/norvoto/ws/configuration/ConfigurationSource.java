package net.norvoto.ws.configuration;

import java.io.IOException;
import java.util.Set;

/**
 * Configuration storage abstraction layer.
 *
 */
public interface ConfigurationSource
{

  /**
   * Read encoded configuration from underlying storage.
   *
   * @param ignoreEmpty Should method try to read serialized configuration from backup copy.
   *
   * @return Encoded configuration.
   *
   * @throws Exception On underlying errors.
   */
  String readSerializedConfiguration( boolean ignoreEmpty ) throws Exception;

  /**
   * Check configuration before
   * deserialization. If method returns false - configuration
   * will be considered as not valid one.
   *
   * @param core Configuration core.
   * @param set Configuration entry set.
   *
   * @return True if configuration is temporary but is on time,
   * false otherwise.
   *
   * @throws java.io.IOException On I/O errors, force to check backup copy.
   */
  boolean validateConfiguration( ConfigurationCoreInterface core, Set<ConfigurationEntry> set ) throws IOException;

  /**
   * Write serialized configuration data to the underlying storage.
   *
   * @param configuration Configuration data in String representation.
   *
   * @throws Exception On underlying storage errors
   */
  void writeSerializedConfiguration( String configuration ) throws Exception;

  /**
   * Get underlying storage last changes timestamp.
   *
   * @return Timestamp (System.currentTimeMillis).
   */
  long getLastStoreTime();
}
