package net.norvoto.ws.footer;

import java.util.Collection;

import javax.swing.Icon;

/**
 * A tab that decides from the current objects and rows whether it is shown, then fills its items
 * and title.
 */
public interface FooterTabInterface {
    
    // setting objects for tabs info items
    void setObjects(Collection<Object> objects, Collection<Integer> rows);
    
    // fill tab items
    void fillTab(Collection<Object> objects, Collection<Integer> rows);
    
    // decide tab visibility based on supplied context (objects)
    boolean showTab(Collection<Object> objects, Collection<Integer> rows);
    
    // setup tab title
    void updateTitle(Collection<Object> objects, Collection<Integer> rows);
    
    // get tab properties
    String getTabTitle();
    /**
     * Title and icon are read when the container builds the tab header.
     */
    Icon getTabIcon();
    
    // get class of objects (items)
    Class getObjectClass();
    
    // check / set enabled info
    boolean isEnabled();
    /**
     * Lets the container enable or disable a tab independently of showTab.
     */
    void setEnabled(boolean enabled);
    
    // setter for footer container
    void setFooterContainer(FooterContainerInterface footerContainer);
    
}
