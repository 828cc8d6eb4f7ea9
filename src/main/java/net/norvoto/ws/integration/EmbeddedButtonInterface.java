package net.norvoto.ws.integration;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import net.norvoto.swings.ActionListenerSet;

/**
 * Interface of the extended button classes.
 *
 * @see AbstractEmbeddedButton
 */
public interface EmbeddedButtonInterface
{
   /**
    * Gets ActionListenerSet of the object.
    *
    * @return
    * The ActionListenerSet of the object.
    */
   public ActionListenerSet getActionListenerSet();
   
   /**
    * Sets component for the object.
    *
    * @param component
    * The component.
    */
   public void setComponent(final Object component);
   
   /**
    * Adds menu items to the button's popup menu.
    *
    * @param component
    * The component to extend.
    *
    * @param iconSize
    * The size of the menu item icons.
    */
   public void addPopupItems(final JComponent component, final int iconSize);
   
   /**
    * Gets menus of the button. If the method does not implemented it will return null. 
    * If the button implemenstion is {@link javax.swing.JMenu} than method should return with a the button itself as a menu.
    * If the button implemenstion is {@link javax.swing.JButton} than method should return with the array of items of the button popup menu.
    *
    * @param iconSize
    * The size of the menu icons.
    *
    * @return
    * The menu items of the button.
    */
   public JMenuItem[] getMenus(final int iconSize);
   
   /**
    * Refresh visibilty of the button.
    */
   public void refreshVisibility();
}
