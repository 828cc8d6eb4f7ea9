/*
 * Builds a popup menu with one submenu per template module, each listing that module's fields as
 * clickable items wired to the caller's listener. When a module is already selected, exclusive
 * modules other than that one are left out. Field lists longer than 20 entries are laid out as a
 * grid of 20 rows and several columns so the submenu does not grow too tall.
 */
package net.norvoto.ws.email.surface.user;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import net.norvoto.ws.email.structure.EmailTemplateFieldInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.system.Log;

public class EmailTemplatePopupMenu extends JPopupMenu {
    
    /**
     * The invoker argument is not used; the menu is filled from the objects, selection and
     * listener alone.
     */
    public EmailTemplatePopupMenu(Component inwoker, EmailTemplateObjects objects, EmailTemplateObjectInterface selected, ActionListener listener) {
        addMenuItems(objects, selected, listener);
    }
    
    private void addMenuItems(EmailTemplateObjects objects, EmailTemplateObjectInterface selected, ActionListener listener) {
        for(EmailTemplateObjectInterface object : objects) {
            // Non-exclusive modules are always listed; an exclusive one is listed only when
            // nothing is selected or it equals the selected module.
            if(selected != null && object.isExclusive() && !object.equals(selected))
                continue;
            
            JMenu item = new EmailTemplateModuleMenu(object, 22);
            addSubmenuItems(item, object, listener);
            add(item);
        }
    }
    
    private void addSubmenuItems(JComponent parent, EmailTemplateObjectInterface selected, ActionListener listener) {
        try {
            final int MAX_ROW_COUNT = 20;
            // A null field list adds nothing, leaving the module's submenu empty.
            List<EmailTemplateFieldInterface> list = selected.getFields();
            if(list == null) return;
            
            if(list.size() > MAX_ROW_COUNT) {
                // Column count for the grid, for example 45 fields gives 45 / 20 + 1 = 3 columns
                // and 60 cells.
                int cols = list.size() / MAX_ROW_COUNT + 1;
                
                if(parent instanceof JPopupMenu) {
                    // The grid goes on the component that actually lays out the items: the popup
                    // itself, or the popup menu behind a JMenu.
                    parent.setLayout(new GridLayout(MAX_ROW_COUNT, cols));
                }else if(parent instanceof JMenu) {
                    ((JMenu)parent).getPopupMenu().setLayout(new GridLayout(MAX_ROW_COUNT, cols));
                }
                
                // Fill column by column; empty labels pad the grid
                for(int row = 0; row < MAX_ROW_COUNT; row++) {
                    for(int col = 0; col < cols; col++) {
                        // GridLayout fills row by row, so the field index is computed column by
                        // column; with 45 fields row 0 shows fields 0, 20 and 40, and cells past
                        // index 44 get padding labels.
                        int i = MAX_ROW_COUNT * col + row;
                        
                        if(i < list.size()) {
                            EmailTemplateModuleMenuItem item = new EmailTemplateModuleMenuItem(list.get(i));
                            item.addActionListener(listener);
                            parent.add(item);
                        }else {
                            parent.add(new JLabel(""));
                        }
                    }
                }
            }else {
                parent.setLayout(null);
                for(EmailTemplateFieldInterface col : list) {
                    EmailTemplateModuleMenuItem item = new EmailTemplateModuleMenuItem(col);
                    item.addActionListener(listener);
                    parent.add(item);
                }
            }
        }catch(Exception e) {
            // Any failure is logged and swallowed, so the submenu may be left partly filled while
            // the rest of the popup is still built.
            Log.error("Add submenu items for '" + selected + "'.", e);
        }
    }
}
