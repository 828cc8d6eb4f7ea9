/*
 * Holds one configuration entry: a key, a display name, a value for the active state and one for
 * the inactive state, and an optional lifetime counted from activation. activate() stamps the
 * activation time once and calls update(), which recomputes the active flag from that time and the
 * period. writeExternal does not write active, so an entry that is new or just deserialized counts
 * as active until update() runs. writeExternal and readExternal exchange the fields in one fixed
 * order behind a version number. Equality and hash code use only the key, so a hash set keeps at
 * most one entry per key.
 */
package net.norvoto.ws.configuration;

import icon.onebit.OnebitIcon;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Objects;

import javax.swing.ImageIcon;

public class ConfigurationEntry implements Externalizable, ConfigurationEntryInterface
{

  //================================================================================================================ Constants
  private static final long serialVersionUID = 3934892822723502944L;
  /**
   * This version number is written first by writeExternal, and readExternal rejects any other
   * value.
   */
  private static int FIRST_VERSION = 0;
  //================================================================================================================== Data entry
  private String key;
  private String denomination;
  private String activeValue;
  private String inactiveValue;
  /**
   * Stays null until activate() or readExternal supplies a value; activate() never overwrites a
   * value that is already set.
   */
  private Date activationTime;
  /**
   * The lifetime is held as a Date whose millisecond value is a duration that update() adds to
   * activationTime; null means the entry never expires.
   */
  private Date period;
  private boolean removeWhenExpire;
  /**
   * Defaults to true, which also covers entries made by the no-argument constructor before
   * readExternal fills them.
   */
  private boolean readonly = true;
  //=============================================================================================================== Transitional
  private boolean active = true;

  //====================================================================================================================== getIcon
  public static ImageIcon getIcon( final int size )
  {
    return OnebitIcon.get( "onebit_19", size );
  }

  //===================================================================================================================== methods
  public ConfigurationEntry()
  {
  }

  /**
   * Leaves the inactive value and the period null, so update() finds the entry active until a
   * period is copied in.
   */
  public ConfigurationEntry( final String keyA, final String name, final String value, final boolean readonly )
  {
    this();
    this.key = keyA;
    this.denomination = name;
    this.activeValue = value;
    this.readonly = readonly;
  }

  public ConfigurationEntry( final String key, final String name, final String activeValue, final String inactiveValue, final Date period,
                             final boolean removeWhenExpire, final boolean readonly )
  {
    this();
    this.key = key;
    this.denomination = name;
    this.activeValue = activeValue;
    this.inactiveValue = inactiveValue;
    this.period = period;
    this.removeWhenExpire = removeWhenExpire;
    this.readonly = readonly;
  }

  public void activate()
  {
    // Only the first call stamps the time, so calling activate() again does not restart the
    // lifetime.
    if( activationTime == null )
    {
      activationTime = new Date( System.currentTimeMillis() );
    }
    update();
  }

  public void update()
  {
    // The entry is active when it has no period, or when it has been activated and activation time
    // plus period still lies in the future. Example: activated at 1,000,000 ms with a period of
    // 86,400,000 ms, it stays active while the current time is below 87,400,000. An entry with a
    // period but no activation time is inactive.
    active = period == null || (activationTime != null
                                && activationTime.getTime() + period.getTime() > System.currentTimeMillis());
  }

  public Date getActivationTime()
  {
    return activationTime;
  }

  public Boolean getActive()
  {
    return active;
  }

  public boolean isActive()
  {
    return active;
  }

  @Override
  public String getActiveValue()
  {
    return activeValue;
  }

  public void setActiveValue( final String value )
  {
    this.activeValue = value;
  }

  @Override
  public String getInactiveValue()
  {
    return inactiveValue;
  }

  public void setInactiveValue( final String inactiveValue )
  {
    this.inactiveValue = inactiveValue;
  }

  @Override
  public String getKey()
  {
    return key;
  }

  @Override
  public boolean isRemoveWhenExpire()
  {
    return removeWhenExpire;
  }

  @Override
  public Date getPeriod()
  {
    return period;
  }

  public boolean isReadonly()
  {
    return readonly;
  }

  @Override
  public void writeExternal( final ObjectOutput out ) throws IOException
  {
    // The version goes first so readExternal can reject a stream of another layout before it reads
    // any field.
    out.writeInt( FIRST_VERSION );
    out.writeObject( key );
    out.writeObject( denomination );
    out.writeObject( activeValue );
    out.writeObject( inactiveValue );
    out.writeObject( activationTime );
    out.writeObject( period );
    out.writeBoolean( removeWhenExpire );
    out.writeBoolean( readonly );
  }

  @Override
  public void readExternal( final ObjectInput in ) throws IOException, ClassNotFoundException
  {
    // Only FIRST_VERSION is accepted: a lower value counts as corruption and a higher one as a
    // newer layout.
    final int oldVersion = in.readInt();
    if( oldVersion < FIRST_VERSION )
    {
      throw new IOException( "Corrupt data stream." );
    } else if( oldVersion > FIRST_VERSION )
    {
      throw new IOException( "Can't deserialize from the future." );
    } else
    {
      // Fields are read in exactly the order writeExternal wrote them, so changing one side
      // without the other breaks data already stored.
      key = (String) in.readObject();
      denomination = (String) in.readObject();
      activeValue = (String) in.readObject();
      inactiveValue = (String) in.readObject();
      activationTime = (Date) in.readObject();
      period = (Date) in.readObject();
      removeWhenExpire = in.readBoolean();
      readonly = in.readBoolean();
    }
  }

  /**
   * Copies the editable fields from any ConfigurationEntryInterface, the editor dialog included.
   * readonly, activationTime and active stay unchanged, so call update() afterwards if the period
   * changed.
   */
  public void setConfigurationEnty( final ConfigurationEntryInterface ke )
  {
    this.key = ke.getKey();
    this.denomination = ke.getDenomination();
    this.activeValue = ke.getActiveValue();
    this.inactiveValue = ke.getInactiveValue();
    this.period = ke.getPeriod();
    this.removeWhenExpire = ke.isRemoveWhenExpire();
  }

  @Override
  public String getDenomination()
  {
    return denomination;
  }

  @Override
  public boolean equals( final Object obj )
  {
    if( obj == null )
    {
      return false;
    }
    if( getClass() != obj.getClass() )
    {
      return false;
    }
    final ConfigurationEntry other = (ConfigurationEntry) obj;
    // Only the key decides equality, so two entries with the same key but different values are
    // equal.
    if( !Objects.equals( this.key, other.key ) )
    {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode()
  {
    int hash = 7;
    // Uses only the key, consistent with equals; Objects.hashCode gives 0 for a null key.
    hash = 97 * hash + Objects.hashCode( this.key );
    return hash;
  }
}
