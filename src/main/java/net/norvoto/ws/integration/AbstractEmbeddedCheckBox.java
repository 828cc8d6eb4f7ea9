/*
 * Base class for check boxes whose selected state is saved in Settings under a key. initialize
 * reads the stored value, falling back to defaultSelected, and deinitialize writes the current
 * state back. Objects passed in through setObject or setObjects are kept for subclasses to use;
 * action and update do nothing here.
 */
package net.norvoto.ws.integration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JCheckBox;

import net.norvoto.ws.system.Settings;

public abstract class AbstractEmbeddedCheckBox extends JCheckBox implements EmbeddedSettingsComponentInterface
{
   /** Settings object ID. */
   protected String key;

   /** Default value. */
   protected boolean defaultSelected = false;

   protected Collection objects = new ArrayList();
      
   public AbstractEmbeddedCheckBox()
   {
      // empty block
   }
   
   public AbstractEmbeddedCheckBox(final String key, final boolean defaultSelected, final String title)
   {
      this.key = key;
      this.defaultSelected = defaultSelected;
      setText(title);
   }

   @Override
   public void initialize()
   {
      setSelected(Settings.getInstance().get(key, defaultSelected));
   }

   @Override
   public void deinitialize()
   {
      Settings.getInstance().set(key, isSelected());
   }
   
   public void setKey(final String key)
   {
      this.key = key;
   }

   @Override
   public void setObject(final Object object)
   {
      // The single object is wrapped in a fixed-size one-element list, so any later add on objects
      // throws UnsupportedOperationException.
      this.objects = Arrays.asList(object);
   }
   
   @Override
   public void setObjects(final Collection object)
   {
      this.objects = object;
   }

   @Override
   public void action()
   {
      // empty block
   }
   
   @Override
   public void update()
   {
      // empty block
   }
}
