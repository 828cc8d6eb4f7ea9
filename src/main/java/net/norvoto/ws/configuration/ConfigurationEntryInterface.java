package net.norvoto.ws.configuration;

import java.util.Date;

/**
 * Configuration entry methods.
 *
 */
public interface ConfigurationEntryInterface
{

  /**
   * Get entry value.
   *
   * @return Entry value.
   */
  String getActiveValue();

  /**
   * Get entry inactive value.
   *
   * @return Entry inactive value.
   */
  String getInactiveValue();

  /**
   * Get entry key (unique ID).
   *
   * @return Entry key.
   */
  String getKey();

  /**
   * Entry lifetime.
   *
   * @return Entry lifetime.
   */
  Date getPeriod();

  /**
   * Should entry be removed after expiration
   *
   * @return Should entry be removed after expiration.
   */
  boolean isRemoveWhenExpire();

  /**
   * Get human readable name.
   *
   * @return Human readable name.
   */
  String getDenomination();
}
