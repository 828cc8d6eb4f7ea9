package net.norvoto.ws.footer;

import java.util.Collection;

import net.norvoto.swings.ActionListenerSet;

/**
 * A tabbed footer that shows details of the current objects. Tabs are added, removed and refreshed
 * through the setObjects variants.
 */
public interface FooterContainerInterface {
    
    // handle empty footer container message
    void setEmptyMessage(String message);
    
    // adding footer tabs
    void addFooterComponent(FooterTabInterface component, boolean select);
    
    // removing footer tabs
    void removeFooterComponent(FooterTabInterface component);
    
    // setting tab contents
    void setObjects(Collection objects, Collection<Integer> rows);
    /**
     * Convenience overloads for a single object and for callers that have no row indexes.
     */
    void setObjects(Collection objects);
    void setObjects(Object object, Collection<Integer> rows);
    void setObjects(Object object);
    
    // setting selected tab
    void selectTab(Class objectClass);
    /**
     * Selects by visible title, as an alternative to selecting by object class.
     */
    void selectTab(String title);
    
    // separate action listener
    ActionListenerSet getActionListenerSet();
    
    // fire update event to listeners
    void fireUpdateEvent();
    
}
