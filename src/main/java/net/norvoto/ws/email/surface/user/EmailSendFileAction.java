/*
 * Offers sending an exported file by e-mail, either from a plain button or from a combo box
 * listing the templates stored for an object class. getComponent builds the control and keeps the
 * listener it is given; actionPerformed records the chosen template, if any, resets the combo and
 * forwards the event to that listener. The byte and text action overloads write their content to a
 * file in a temporary directory and pass it to the File overload, which either sends it through
 * the recorded template or starts creating a new e-mail with the file attached. The template field
 * is state shared between the click and the later File action, and getComponent must run before
 * any click.
 */
package net.norvoto.ws.email.surface.user;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.swings.BoundsPopupMenuListener;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.database.EmailTemplateEntityHandler;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.structure.CreateEmailParameters;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.TempDir;

public class EmailSendFileAction implements ObjectFileActionInterface, ActionListener
{

	/**
	 * Set on each click: the chosen template, or null for the button or the main combo entry.
	 */
	private EmailTemplate template;
	private Component     component;
	private ActionListener actionListener;
	/**
	 * First combo entry; choosing it means sending without a template.
	 */
	private JLabel mainListElement;

	private final EmailTemplateEntityHandler emailEntityHandler = new EmailTemplateEntityHandler();

	@Override
	public Component getComponent(final Class c, final ActionListener a)
	{
		this.actionListener = a;

		// With no class, or no templates for it, a plain button is returned instead of a combo.
		if (c != null)
		{
			final List< EmailTemplate > templates = new ArrayList<>();

			templates.addAll( emailEntityHandler.loadTemplatesForObjectClass(c) );

			Collections.sort(templates);

			if (!templates.isEmpty())
			{
				final DefaultComboBoxModel model          = new DefaultComboBoxModel<>();
				this.mainListElement = new JLabel(getActionText());
				mainListElement.setIcon(Email.getIcon(22));

				model.addElement(mainListElement);
				for (final EmailTemplate e : templates )
				{
					model.addElement(e);
				}
				model.setSelectedItem(mainListElement);

				final JComboBox box = new JComboBox<Object>(model);
				box.addPopupMenuListener( new BoundsPopupMenuListener(true,true) );

				// Width is fixed at 180 pixels while the height keeps the box's preferred height.
				final int sizeX      = 180;
				final int sizeY      = box.getPreferredSize().height;
				box.setMaximumSize(new Dimension(sizeX,sizeY));
				box.setPreferredSize(new Dimension(sizeX,sizeY));

				final EmailComboRenderer r =  new EmailComboRenderer(22);
				r.setBorder( BorderFactory.createEmptyBorder(2, 10, 2, 10));
				box.setRenderer(r);
				box.addActionListener(this);
				// Kept so actionPerformed can tell a combo from a button.
				component = box;

				return box;
			}
		}

		final JButton b = new JButton();
		b.setText(getActionText());
		b.setIcon(getIcon(22));
		b.setToolTipText(getTooltip());
		b.addActionListener(this);
		component = b;

		return b;
	}

	@Override
	public void action(final Object o, final String subject, final String extension, final byte[] bytes)
	{
		// Without an object the user is told the printout cannot be sent, and no file is written.
		if ( o == null )
		{
			Io.showInfoMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"), EmailBundle.getString("EMAIL_CANNOT_SEND_PRINTOUT_VIA_EMAIL"));
			return;
		}

		try ( final TempDir tempDir = new TempDir("emailaction") )
		{
			final File file = createFileInDir(subject,extension,tempDir);

			try ( FileOutputStream fos = new FileOutputStream(file))
			{
				fos.write(bytes);
			}

			// Runs inside the try so the file is used while tempDir is still open.
			action(o,subject,extension,file);
		}
		catch(final Exception e)
		{
			Log.error("Send file via e-mail (bytes).",e);
			Io.showErrorMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"), EmailBundle.getString("EMAIL_ERROR_BY_CREATING"));
		}
	}

	@Override
	public void action(final Object o, final String subject, final String extension, final String text)
	{
		try ( final TempDir tempDir = new TempDir("emailaction") )
		{
			// Unlike the byte overload, a null object returns without a message, after the
			// temporary directory has been created.
			if ( o == null ) return;

			final File file = createFileInDir(subject,extension,tempDir);

			try ( OutputStreamWriter out  = new OutputStreamWriter(new FileOutputStream(file),"UTF-8") )
			{
				out.write(text);
			}

			action(o,subject,extension,file);
		}
		catch (final Exception e)
		{
			Log.error("Send file via e-mail (text).",e);
			Io.showErrorMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"), EmailBundle.getString("EMAIL_ERROR_BY_CREATING"));
		}
	}

	private File createFileInDir(final String subject, final String extension, final File dir)
	{
		// The subject is used as the file name, with characters not allowed in file names replaced,
		// so the file is named after the printout.
		final String fileName = String.valueOf(subject).replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_") + "." + extension;
		// E.g. subject "Q3: report" with extension pdf becomes Q3_ report.pdf in dir; a null
		// subject becomes null.pdf.
		final String path     = dir + "/" + fileName;
		return new File(path);
	}

	@Override
	public void action(final Object o, final String subject, final String extension, final File f)
	{
		try
		{
			// A null or missing file does nothing and shows no message.
			if ( f != null && f.exists() )
			{
				EmailAddressSet addresses = null;
				if ( o instanceof EmailAddressSetProvider )
				{
					addresses = ((EmailAddressSetProvider)o).getEmailAddressSet(true);
				}
				// Objects without addresses still get an empty set, never null.
				if ( addresses == null )
				{
					addresses = new EmailAddressSet();
				}

				RecordConnection defaultRecord = null;
				if ( o instanceof DatabaseObjectInterface )
				{
					defaultRecord = new RecordConnection((DatabaseObjectInterface)o);
				}

				// Built from the raw subject, unlike the name on disk; it only appears in the
				// e-mail text.
				final String fileName = subject + "." + extension;

				if ( template != null )
				{
					final Email email = new Email();
					email.set(template);
					// With a template the e-mail goes straight to EmailLogic.send, with the
					// object's class, or null when there is no object.
					EmailLogic.send(email,template,addresses,Arrays.asList(f.getPath()),(o == null ? null : o.getClass()),defaultRecord,false);
				}
				else
				{
					EmailTemplateObjectInterface object = null;

					if ( o instanceof DatabaseObjectInterface )
					{
						object = EmailTemplateObjects.getTemplateObjects().getForDatabaseObject((DatabaseObjectInterface)o);
					}

					// Without a template, creation of a new e-mail is started through the user
					// entity handler, prefilled with the subject, addresses, an editable line
					// naming the file, and the file as attachment.
					final CreateEmailParameters params = new CreateEmailParameters();
					params.object = object;
					params.addresses = addresses;
					params.subject   = subject;
					params.content   = EmailBundle.getString("EMAIL_ATTACHED_FILE") + ": " +  fileName;
					params.contentEditable = true;
					params.attachements = Arrays.asList(f.getPath());

					Database.getInstance().getUserEntityHandler().create(Email.class,params);
				}
			}
		}
		catch(final Exception e)
		{
			Log.error("Send file via e-mail (file).",e);
			Io.showErrorMessage(EmailBundle.getString("EMAIL_SEND_PRINTOUT_VIA_EMAIL"),EmailBundle.getString("EMAIL_ERROR_BY_CREATING"));
		}
	}

	@Override
	public String getActionText()
	{
		return EmailBundle.getString("EMAIL_SEND_VIA_EMAIL");
	}

	@Override
	public Icon getIcon(final int size)
	{
		return Email.getIcon(size);
	}

	@Override
	public String getTooltip()
	{
		return EmailBundle.getString("EMAIL_SEND_VIA_EMAIL");
	}

	@Override
	public void actionPerformed(final ActionEvent e)
	{
		// Cleared first, so a button click or a combo entry that is not a template sends without
		// one.
		template = null;
		if ( component != null && component instanceof JComboBox )
		{
			final JComboBox combo = (JComboBox)component;
			final Object o        = combo.getSelectedItem();
			if ( o instanceof EmailTemplate )
			{
				template = (EmailTemplate)o;
			}
			// reset the combo to its main entry without firing this listener again
			combo.removeActionListener(this);
			combo.setSelectedItem(this.mainListElement);
			combo.addActionListener(this);
		}

		// This is the listener given to getComponent; it stays null until that method has run.
		actionListener.actionPerformed(e);
	}

}
