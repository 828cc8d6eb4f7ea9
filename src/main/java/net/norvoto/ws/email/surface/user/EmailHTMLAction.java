package net.norvoto.ws.email.surface.user;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;

import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.CreateEmailParameters;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * A file action of HTML printouts: the page itself becomes the body of a new e-mail to the
 * record's addresses. Printouts given as bytes or files are attached instead.
 */
public class EmailHTMLAction implements ObjectFileActionInterface {

    @Override
    public Component getComponent(Class objectClass, ActionListener listener) {
        JButton b = new JButton();
        b.setText(getActionText());
        b.setIcon(getIcon(22));
        b.setToolTipText(getTooltip());
        b.addActionListener(listener);
        return b;
    }

    @Override
    public void action(Object o, String subject, String extension, String text) {
        try {
            CreateEmailParameters params = new CreateEmailParameters();
            if (o instanceof EmailAddressSetProvider) {
                params.addresses = ((EmailAddressSetProvider) o).getEmailAddressSet(true);
            }
            if (o instanceof DatabaseObjectInterface) {
                DatabaseObjectInterface object = (DatabaseObjectInterface) o;
                params.object = EmailTemplateObjects.getTemplateObjects().getForDatabaseObject(object);
                if (object.getId() != null) {
                    params.defaultRecord = new RecordConnection(object);
                }
            }
            params.subject = subject;
            params.content = text;
            // The page is sent as it was printed; editing it in the mail editor could break it.
            params.contentEditable = false;
            Database.getInstance().getUserEntityHandler().create(Email.class, params);
        } catch (Exception e) {
            Log.error("Send HTML page via e-mail.", e);
            Io.showErrorMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"), EmailBundle.getString("EMAIL_ERROR_BY_CREATING"));
        }
    }

    @Override
    public void action(Object o, String subject, String extension, byte[] data) {
        new EmailSendFileAction().action(o, subject, extension, data);
    }

    @Override
    public void action(Object o, String subject, String extension, File file) {
        new EmailSendFileAction().action(o, subject, extension, file);
    }

    @Override
    public String getActionText() {
        return EmailBundle.getString("EMAIL_SEND_VIA_EMAIL");
    }

    @Override
    public Icon getIcon(int size) {
        return Email.getIcon(size);
    }

    @Override
    public String getTooltip() {
        return EmailBundle.getString("EMAIL_SEND_VIA_EMAIL");
    }
}
