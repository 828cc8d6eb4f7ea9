/*
 * Menu that stands for one template module, with the module's name and icon at the requested size
 * as its label; the module is kept so its submenu items can be tied back to it.
 */
package net.norvoto.ws.email.surface.user;

import javax.swing.JMenu;

import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;

public class EmailTemplateModuleMenu extends JMenu {
    
    private final EmailTemplateObjectInterface object;
    
    public EmailTemplateModuleMenu(EmailTemplateObjectInterface object, int iconSize) {
        this.object = object;
        
        setText(object.getName());
        setIcon(object.getIcon(iconSize));
    }
    
    public EmailTemplateObjectInterface getObject() {
        return object;
    }
}
