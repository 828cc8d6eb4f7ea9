/*
 * Contract shared by settings widgets and their containers: the Initializer lifecycle, setting the
 * target objects, running the action and refreshing.
 */
package net.norvoto.ws.integration;

import java.util.Collection;

import net.norvoto.ws.system.Initializer;

public interface EmbeddedSettingsComponentInterface extends Initializer
{
   public void setObject(final Object object);

   public void setObjects(final Collection objects);
   
   public void action();

   public void update();
}
