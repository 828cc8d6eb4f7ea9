/*
 * Menu item for one template field, labelled with the field's name; the field is kept so an action
 * listener can read it from the item.
 */
package net.norvoto.ws.email.surface.user;

import javax.swing.JMenuItem;

import net.norvoto.ws.email.structure.EmailTemplateFieldInterface;

public class EmailTemplateModuleMenuItem extends JMenuItem {
    
    private final EmailTemplateFieldInterface field;
    
    public EmailTemplateModuleMenuItem(EmailTemplateFieldInterface field) {
        this.field = field;
        setText(field.getName());
    }
    
    public EmailTemplateFieldInterface getField() {
        return field;
    }
}
