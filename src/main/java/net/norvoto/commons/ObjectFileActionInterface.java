package net.norvoto.commons;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;

/**
 * Implementor provides additional Swing component to ObjectModelView component, when
 * editing singular String,File or byte[] fields.
 *
 */
public interface ObjectFileActionInterface {
    /**
     * Get implementor`s Swing component for specified class.
     *
     * @param objectClass Class of current field.
     * @param listener Listener which must be fired in specific cases to redraw view data.
     * @return Component which is specified by implementor or null if not implemented.
     */
    Component getComponent(Class objectClass, ActionListener listener);

    /**
     * Event which occurs when provided {@link ObjectFileActionInterface#getComponent(java.lang.Class, java.awt.event.ActionListener) }
     * {@link Component} is pressed done.
     * @param dao Used data access object.
     * @param table Table name of rdbms to be used for update.
     * @param column Column name in specified table.
     * @param text Provided String data
     */
    void action(Object dao, String table, String column, String text);

    /**
     * Event which occurs when provided {@link ObjectFileActionInterface#getComponent(java.lang.Class, java.awt.event.ActionListener) }
     * {@link Component} is pressed done.
     * @param dao Used data access object.
     * @param table Table name of rdbms to be used for update.
     * @param column Column name in specified table.
     * @param data Provided byte[] data
     */
    void action(Object dao, String table, String column, byte[] data);

    /**
     * Event which occurs when provided {@link ObjectFileActionInterface#getComponent(java.lang.Class, java.awt.event.ActionListener) }
     * {@link Component} is pressed done.
     * @param dao Used data access object.
     * @param table Table name of rdbms to be used for update.
     * @param column Column name in specified table.
     * @param file Provided File
     */
    void action(Object dao, String table, String column, File file);

    /**
     * Get button text.
     * @return Button text
     */
    String getActionText();

    /**
     * Get specified icon for component.
     *
     * @param size 16 or 24.
     * @return Icon on success, null if not implemented.
     */
    public Icon getIcon(int size);

    /**
     * Get tooltip.
     * @return Tooltip
     */
    public String getTooltip();

}
