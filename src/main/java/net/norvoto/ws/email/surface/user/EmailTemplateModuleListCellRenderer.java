/*
 * Renders list entries for email template modules as a single reused label with an icon, a name
 * and a 4-pixel empty border. A null entry stands for "all modules" and gets a fixed text with a
 * placeholder icon, while selection colours come from the list.
 */
package net.norvoto.ws.email.surface.user;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import net.norvoto.swings.WrapperIcon;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;

public class EmailTemplateModuleListCellRenderer extends JLabel implements ListCellRenderer {
    
    /**
     * Size passed to each module's getIcon when its entry is drawn.
     */
    private final int iconSize;
    
    private static final Border border = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    
    /**
     * Placeholder for the null entry, built with a 22 by 22 size and no wrapped icon.
     */
    private static final Icon EMPTY_ICON = new WrapperIcon(22, 22, null);
    
    public EmailTemplateModuleListCellRenderer(int iconSize) {
        this.iconSize = iconSize;
        // Opaque is required for the background colours set per cell to be painted at all.
        setOpaque(true);
        setIconTextGap(5);
        setBorder(border);
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // One label is reused for every cell, so the icon from the previous cell is dropped before
        // this one is drawn.
        setIcon(null);
        
        if(value != null) {
            if(value instanceof EmailTemplateObjectInterface) {
                EmailTemplateObjectInterface object = (EmailTemplateObjectInterface) value;
                setIcon(object.getIcon(iconSize));
                setText(object.getName());
            }
        }else {
            setIcon(EMPTY_ICON);
            // Fixed text for the null entry; it is not read from the resource bundle.
            setText("Minden modul");
        }
        
        if(isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }else {
            // Unselected cells use white rather than the list's own background colour.
            setBackground(Color.white);
            setForeground(list.getForeground());
        }
        return this;
    }
}
