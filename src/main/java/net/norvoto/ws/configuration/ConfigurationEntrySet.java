/*
 * Container for a whole configuration: application name, version, an expiration time and a hash
 * set of entries. Because ConfigurationEntry compares by key only, the set holds at most one entry
 * per key. Entries come in through addKey, which skips null, or by replacing the whole set with
 * setEntrySet, and getEntrySet hands out a read-only view. writeExternal and readExternal store
 * the header fields and the set behind a version number in one fixed order.
 */
package net.norvoto.ws.configuration;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.system.Log;

/**
 * Configuration file container.
 *
 */
public class ConfigurationEntrySet implements Externalizable
{

  //============================================================================================================ Serialization ID
  private static final long serialVersionUID = -5438888525505582558L;
  /**
   * Written first by writeExternal; readExternal accepts no other value.
   */
  private static int FIRST_VERSION = 0;

  //===================================================================================================================== Entry
  private String applicationName = "";
  private BigDecimal applicationVersion = null;
  private Date expirationTime = null;
  /**
   * Adding an entry whose key is already present leaves the existing entry in place, because
   * HashSet.add does not replace equal elements.
   */
  private Set<ConfigurationEntry> entrySet = new HashSet<>();

  //=================================================================================================================== methods
  public ConfigurationEntrySet()
  {
  }

  /**
   * Set application properties.
   *
   * @param applicationName
   * Application name.
   *
   * @param applicationVersion
   * Application version.
   *
   * @param expirationTime
   * Application key expiration time.
   */
  public ConfigurationEntrySet( final String applicationName, final BigDecimal applicationVersion, final Date expirationTime )
  {
    this.expirationTime = expirationTime;
    this.applicationName = applicationName;
    this.applicationVersion = applicationVersion;
  }

  //======================================================================================================================== set
  public void addKey( final ConfigurationEntry newKeyPair )
  {
    // Null is refused and logged, so this method never puts a null element into the set.
    if( newKeyPair != null )
    {
      entrySet.add( newKeyPair );
    } else
    {
      Log.error( "Null key." );
    }
  }

  public void setEntrySet( final Set<ConfigurationEntry> keys )
  {
    // Keeps the passed set itself rather than a copy, so later changes the caller makes show up
    // here and are written by writeExternal.
    entrySet = keys;
  }

  public Set<ConfigurationEntry> getEntrySet()
  {
    // A read-only view of the live set: callers see later additions but can't add or remove
    // through it.
    return Collections.unmodifiableSet( entrySet );
  }

  public String getApplicationName()
  {
    return applicationName;
  }

  public BigDecimal getApplicationVersion()
  {
    return applicationVersion;
  }

  public Date getExpirationTime()
  {
    return expirationTime;
  }

  @Override
  public void writeExternal( final ObjectOutput out ) throws IOException
  {
    // The version goes first, then name, version, expiration and the set; readExternal reads them
    // in this same order.
    out.writeInt( FIRST_VERSION );
    out.writeObject( applicationName );
    out.writeObject( applicationVersion );
    out.writeObject( expirationTime );
    out.writeObject( entrySet );
  }

  @Override
  public void readExternal( final ObjectInput in ) throws IOException, ClassNotFoundException
  {
    final int oldVersion = in.readInt();
    if( oldVersion < FIRST_VERSION )
    {
      throw new IOException( "Corrupt data stream." );
    } else if( oldVersion > FIRST_VERSION )
    {
      throw new IOException( "Can't deserialize from the future." );
    } else
    {
      applicationName = (String) in.readObject();
      applicationVersion = (BigDecimal) in.readObject();
      expirationTime = (Date) in.readObject();
      // The generic cast is unchecked, so a wrong element type shows up only when an element is
      // later used as a ConfigurationEntry.
      entrySet = (Set<ConfigurationEntry>) in.readObject();
    }
  }
}
