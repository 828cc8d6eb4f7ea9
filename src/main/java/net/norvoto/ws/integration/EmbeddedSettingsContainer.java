/*
 * Vertical panel that groups settings components and passes each lifecycle and target call to
 * every member, in the order they were added. Members are kept in a list; those that are also
 * Swing components are stacked top to bottom and left-aligned, while non-visual members still
 * receive the forwarded calls. Because the panel implements the same interface it forwards,
 * containers can be nested inside each other.
 */
package net.norvoto.ws.integration;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EmbeddedSettingsContainer extends JPanel implements EmbeddedSettingsComponentInterface
{
   private final Collection<EmbeddedSettingsComponentInterface> components = new ArrayList<>();
   
   public EmbeddedSettingsContainer()
   {
      initComponents();
   }
   
   public void addEmbeddedSettingsComponents(final Collection<EmbeddedSettingsComponentInterface> collection)
   {
      if(collection != null)
      {
         for(final EmbeddedSettingsComponentInterface c : collection)
         {
            if(c != null) addEmbeddedSettingsComponent(c);
         }
      }
   }
   
   public void addEmbeddedSettingsComponent(final EmbeddedSettingsComponentInterface c)
   {
      if(c != null)
      {
         components.add(c);
         
         // Implementations that are not Swing components are recorded but not added to the panel,
         // so they take part in forwarding without taking up space.
         if(c instanceof JComponent)
         {
            final JComponent comp = (JComponent) c;
            // Left alignment stops BoxLayout from centring narrower children against wider ones.
            comp.setAlignmentX(LEFT_ALIGNMENT);
            add(comp);
         }
      }
   }
   
   private void initComponents()
   {
      // PAGE_AXIS stacks children in line order, which is top to bottom for the usual orientation.
      setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
   }

   @Override
   public void initialize()
   {
      for(final EmbeddedSettingsComponentInterface c : components)
      {
         if(c != null) c.initialize();
      }
   }

   @Override
   public void deinitialize()
   {
      for(final EmbeddedSettingsComponentInterface c : components)
      {
         if(c != null) c.deinitialize();
      }
   }

   @Override
   public void setObject(final Object object)
   {
      for(final EmbeddedSettingsComponentInterface c : components)
      {
         if(c != null) c.setObject(object);
      }
   }

   @Override
   public void setObjects(final Collection objects)
   {
      for(final EmbeddedSettingsComponentInterface c : components)
      {
         if(c != null) c.setObjects(objects);
      }
   }

   @Override
   public void action()
   {
      for(final EmbeddedSettingsComponentInterface c : components)
      {
         if(c != null) c.action();
      }
   }

   @Override
   public void update()
   {
      for(final EmbeddedSettingsComponentInterface c : components)
      {
         if(c != null) c.update();
      }
   }
}
