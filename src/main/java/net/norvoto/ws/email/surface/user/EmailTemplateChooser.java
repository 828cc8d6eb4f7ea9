/*
 * Shows a combo box of e-mail templates for one object class and remembers the chosen template in
 * Settings under a key. Two fixed entries come first: a "no" entry with id -1 and a default-e-mail
 * entry with id 0. The templates loaded for the object class follow them. setObjectClass and
 * setKey must be called before initialize, and deinitialize writes the selected id back under the
 * same key.
 */
package net.norvoto.ws.email.surface.user;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.database.EmailTemplateEntityHandler;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Settings;

public class EmailTemplateChooser extends JComboBox<EmailTemplate> implements Initializer {
    
    private String key;
    private Class objectClass;
    
    /**
     * Sentinel entries that are never loaded from the database: noTemplate has id -1 and
     * defaultTemplate has id 0.
     */
    private final EmailTemplate noTemplate;
    private final EmailTemplate defaultTemplate;
    
    public EmailTemplateChooser() {
        super();
        noTemplate = new EmailTemplate();
        noTemplate.subject = EmailBundle.getString("NO");
        noTemplate.id = -1;
        defaultTemplate = new EmailTemplate();
        defaultTemplate.subject = EmailBundle.getString("SEND_RECORD_IN_DEFAULT_EMAIL");
        defaultTemplate.id = 0;
        setRenderer(new EmailTemplateComboRenderer(16));
    }
    
    @Override
    public void initialize() {
        List<EmailTemplate> templates = new ArrayList<>();
        templates.add(noTemplate);
        templates.add(defaultTemplate);
        EmailTemplateEntityHandler templateEntityHandler = new EmailTemplateEntityHandler();
        templates.addAll(templateEntityHandler.loadTemplatesForObjectClass(objectClass));
        setModel(new DefaultComboBoxModel<>(templates.toArray(new EmailTemplate[0])));
        // If no id is saved, or no entry matches it, no selection is made here, and the
        // DefaultComboBoxModel built from the array keeps its first element selected, which is the
        // "no" entry.
        Integer templateId = Settings.getInstance().get(key,(Integer)null);
        for(EmailTemplate email:templates){
            // Objects.equals also copes with a null saved id, which matches no entry.
            if(Objects.equals(templateId,email.id)){
                setSelectedItem(email);
                break;
            }
        }
    }

    @Override
    public void deinitialize() {
        // Saves the selected entry's id, so that a later initialize with the same key reselects
        // it; for example, a saved 0 brings back the default-e-mail entry.
        Settings.getInstance().set(key,((EmailTemplate)getSelectedItem()).id);
    }
    
    public EmailTemplate getSelectedTemplate(){
        return (EmailTemplate) getSelectedItem();
    }
    
    public void setObjectClass(Class objectClass){
        this.objectClass = objectClass;
    }
    
    public void setKey(String key){
        this.key = key;
    }
}
