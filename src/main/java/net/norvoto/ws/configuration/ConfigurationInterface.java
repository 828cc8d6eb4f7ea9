package net.norvoto.ws.configuration;

import java.io.File;
import java.io.IOException;

import net.norvoto.ws.general.SimpleSettingsInterface;

/**
 * Configuration file content access.
 *
 */
public interface ConfigurationInterface extends SimpleSettingsInterface
{

  /**
   * Set application key.
   *
   * @param applicationKey Application key (with prefix).
   */
  void setApplicationKey( String applicationKey );

  /**
   * Get application key.
   *
   * @return Application key (with prefix).
   */
  String getApplicationKey();

  /**
   * Add key pair to Map:key->Entry
   *
   * @param entry New key pair.
   */
  void addKey( ConfigurationEntry entry );

  /**
   * Check for key pair.
   *
   * @param key Not null key;
   *
   * @return True if key exists and active.
   */
  boolean isActivated( String key );

  /**
   * Is application activated.
   *
   * @return Is application activated.
   */
  boolean isApplicationActivated();

  /**
   * Set application activation dialog class.
   * Class it must be derived from net.norvoto.ws.dialog.DialogPanel
   * <p/>
   * If you don't set activation dialog - no action will occurs.
   *
   * @param dialogClass Activation dialog class.
   */
  void setActivationDialogClass( Class dialogClass );

  /**
   * Get application activation dialog class.
   * Class it must be derived from net.norvoto.ws.dialog.DialogPanel
   * <p/>
   * If you don't set activation dialog - no action will occurs.
   *
   * @return Dialog class, null if it was not set.
   */
  Class getActivationDialogClass();

  /**
   * Run activation dialog.
   * Use method only in GUI.
   */
  void activation();

  /**
   * Activate application
   *
   * @param security Echo message from activation dialog.
   *
   * @throws net.norvoto.ws.configuration.ActivationException On error.
   */
  void activate( String security ) throws ActivationException;

  /**
   * Activate application from a response file.
   *
   * @param cachedObjectFile Response file.
   *
   * @throws java.io.IOException On I/O errors.
   * @throws net.norvoto.ws.configuration.ActivationException On error.
   */
  void activate( File cachedObjectFile ) throws IOException, ActivationException;

  //======================================================================================================================= hasKey
  /**
   * Check for key.
   *
   * @param key Key.
   *
   * @return True if such key is exists.
   */
  boolean hasKey( String key );

  /**
   * Get entry from entry set.
   *
   * @param key Entry key.
   *
   * @return Tries to find entry in the key store.
   */
  ConfigurationEntry getEntry( String key );

  //================================================================================================= getApplicationEntry
  /**
   * Returns static ConfigurationEntry object that represents application activation state.
   *
   * @return Application key pair.
   */
  ConfigurationEntry getApplicationEntry();

  /**
   * Save key pair store.
   */
  void store();

  //=============================================================================================================== Days counter
  /**
   * Application age.
   *
   * @return Application age in days.
   */
  int getApplicationAge();

  /**
   * Get active time left.
   *
   * @return Days left to subscription expiration.
   */
  int getActiveDaysLeft();

  /**
   * Is demo period expired.
   *
   * @return Is demo period expired.
   */
  boolean isDemoPeriodExpired();

  /**
   * Get demo period days left.
   *
   * @return Demo period days left.
   */
  int getDemoDaysLeft();

  /**
   * Prevent application activation after
   * N day of usage.
   *
   * @param days Days after which application activation is blocked
   * (0 - no limit).
   */
  void setDemoPeriod( int days );

  /**
   * Prevent application activation after
   * N day of usage (0 - no limit).
   *
   * @return Days after which application activation is blocked.
   *
   * @see #setDemoPeriod(int)
   */
  int getDemoPeriod();

//=============================================================================================================== Not free
  /**
   * Hard set freemium token, application never
   * will try to activate itself by serial number.
   *
   * @param free If set to true application won't try to activate itself.
   */
  void setFree( boolean free );

  /**
   * Get freemium token. if token is true application
   * never try to activate itself.
   *
   * @return Freemium token.
   */
  boolean isFree();
}
