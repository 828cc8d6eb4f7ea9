/*
 * Handles the user actions on e-mail templates: it creates, clones, edits and deletes them through
 * an editor dialog, and it builds the popup, print and copy menu items for a selected template.
 * Create, clone and edit each check authorization first. They then configure an EmailEditorDialog
 * and show it in a SuperDialog whose own buttons are hidden. Afterwards they hand the dialog to
 * handleEditorAction, which stores anything only when the dialog's action is SAVE. Each of these
 * three deinitializes the dialog in a finally block. Edit and delete hold a RecordLock on the
 * template while they work. Menu items call back into the database's user entity handler and then
 * pass their event to doAction with the caller's listener.
 */
package net.norvoto.ws.email.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.html.Html2Text;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.structure.CreateEmailParameters;
import net.norvoto.ws.email.structure.EditEmailParameters;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddress;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class EmailTemplateUserEntityHandler extends UserEntityLogic<EmailTemplate> {
	
	/**
	 * An empty parameter array uses a default CreateEmailParameters. A first argument of any other
	 * type throws ClassCastException, which the outer catch logs before the method returns an
	 * empty report.
	 */
	public UserEntityReport create(final Object... parameters) {
		try {
			final CreateEmailParameters params = parameters.length == 0 ? new CreateEmailParameters()
					: (CreateEmailParameters) parameters[0];

			// A refused authorization returns the same empty report as a cancelled dialog, so the
			// caller cannot tell the two apart.
			if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();

			// Without activation, the limit is checked against the current row count with a strict
			// greater-than. With 10 stored templates one more may still be created. With 11, only
			// the info message is shown.
			if(!Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("EMAIL_TEMPLATE",null)>10) {
				Io.showInfoMessage(EmailBundle.getString("EMAIL_CREATE_EMAIL"), EmailBundle.getString("LICENCE_NEEDED_TO_CREATE_MORE_EMAILS"));
				return new UserEntityReport();
			}
				
			// The loaded settings supply the default sender and reply-to, and the rule that
			// decides between To and blind copy below.
			final EmailSettings settings = new EmailSettings();
			settings.load();
			
			final EmailEditorDialog dialog = new EmailEditorDialog();
			dialog.setHeaderTitle(EmailBundle.getString("EMAIL_NEW_TEMPLATE"));
			dialog.setSendButtonVisible(false);
			dialog.setEditable(params.contentEditable);
			dialog.setDefaultRecord(params.defaultRecord);
			dialog.setTemplateType(true);

			dialog.initialize();

			dialog.setSender(new EmailAddressSet(settings.getFrom()));
			dialog.setReplyTo(new EmailAddressSet(settings.getReplyTo()));
			dialog.setSubject(params.subject);
			dialog.setContent(params.content);

			if(params.attachements!=null && !params.attachements.isEmpty())
				dialog.addAttachements(params.attachements);

			if(params.object!=null) {
				dialog.setExclusiveObjectClass(params.object.getObjectClass());
				dialog.setObject(params.object);
			}
			
			// Blind copy is used only when the setting is on and there are at least two addresses.
			// A single address always goes to To, even with the setting on.
			if(params.addresses!=null && !params.addresses.isEmpty()) {
				if(settings.isBlindAddressAutoSet() && params.addresses.size()>1)
					dialog.setBlindCopy(params.addresses);
				else
					dialog.setTo(params.addresses);
			}

			// The SuperDialog buttons are hidden, so the outcome comes from the editor's own
			// action, which handleEditorAction reads through getAction.
			final SuperDialog sd = new SuperDialog(dialog);
			sd.setButtonsVisible(false);

			try {
				// If showDialog returns false, the method falls through to an empty report. If it
				// returns true, the report's flag is true only when a template was stored and
				// received an id.
				if(sd.showDialog()) {
					final EmailTemplate result = handleEditorAction(dialog,false);
					return new UserEntityReport(result,result!=null && result.id!=null);
				}
			} finally {
				// The dialog is deinitialized even when saving throws.
				dialog.deinitialize();
			}
		} catch(final Exception e) {
			Log.error("Create e-mail.",e);
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport clone(final EmailTemplate template,final Object... parameters) {
		if(template!=null && template.getId()!=null) {
			if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();
	
			final EmailEditorDialog dialog = new EmailEditorDialog();
			dialog.setSendButtonVisible(false);
			dialog.setTemplateType(true);
			dialog.setHeaderTitle(EmailBundle.getString("EMAIL_NEW_TEMPLATE"));
			dialog.set(template);
			dialog.setId(null);
			dialog.initialize();
			
			final SuperDialog sd = new SuperDialog(dialog);
			sd.setButtonsVisible(false);
						
			try {
				if(sd.showDialog()) {
					final EmailTemplate result = handleEditorAction(dialog,true);
					return new UserEntityReport(result,result!=null && result.id!=null);
				}
			} finally {
				dialog.deinitialize();
			}
		}
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport edit(final EmailTemplate template,final Object... parameters) {
		if(template!=null && template.getId()!=null) {
			final EditEmailParameters params = parameters.length == 0 ? new EditEmailParameters()
					: (EditEmailParameters) parameters[0];
			
			if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
				return new UserEntityReport();
			
			try(final RecordLock lock = Database.getInstance().getLockHandler().createLock(template)) {
	
				final EmailEditorDialog dialog = new EmailEditorDialog();
				dialog.setSendButtonVisible(false);
				dialog.setTemplateType(true);
				dialog.setHeaderTitle(EmailBundle.getString("EMAIL_EDIT_EMAIL_TEMPLATE"));
				dialog.setDefaultRecord(params.defaultRecord);
				dialog.initialize();
				// The stored values are loaded first. The exclusive object class, addresses and
				// attachments from the parameters are applied after them.
				dialog.set(template);
	
				if(params.exclusiveObjectClass!=null) {
					dialog.setExclusiveObjectClass(params.exclusiveObjectClass);	
					// The object shown in the dialog is looked up from the registered template
					// objects by the requested class.
					dialog.setObject(EmailTemplateObjects.getTemplateObjects().getForObjectClass(params.exclusiveObjectClass));
				}
				
				if(params.addresses!=null && !params.addresses.isEmpty()) {
					// Settings are loaded here only when addresses were passed. The To versus
					// blind copy rule is the same as in create.
					final EmailSettings settings = new EmailSettings();
					settings.load();
					if(settings.isBlindAddressAutoSet() && params.addresses.size()>1)
						dialog.setBlindCopy(params.addresses);
					else
						dialog.setTo(params.addresses);
				}
				
				if(params.attachements!=null && !params.attachements.isEmpty())
					dialog.addAttachements(params.attachements);
				
				final SuperDialog sd = new SuperDialog(dialog);
				sd.setButtonsVisible(false);
	
				try {
					if(sd.showDialog()) {
						final EmailTemplate result = handleEditorAction(dialog,false);
						return new UserEntityReport(result,result!=null && result.id!=null);
					}
				} finally {
					dialog.deinitialize();
				}
			} catch(final RecordNotFoundException | LockException e) {
				Log.warning("Edit",e);
			} catch(final Exception e) {
				Log.error("Edit",e);
			}
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport cancel(final EmailTemplate o, final Object... parameters) {
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport delete(final boolean ask, final EmailTemplate email) {
		if(email.getId()!=null) {
			if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
				return new UserEntityReport();
	
			if(ask) {
				final boolean delete = Io.showQuestionDialog(EmailBundle.getString("EMAIL_DELETE_EMAIL"),EmailBundle.getString("EMAIL_DELETE_QUESTION"));
	
				if(!delete)
					return new UserEntityReport();
			}
	
			try(final RecordLock lock = Database.getInstance().getLockHandler().createLock(email)) {
				// The template row and then its attachment rows, which are linked through
				// CONNECTION_ID, are deleted while the lock is held.
				Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM EMAIL_TEMPLATE WHERE EMAIL_TEMPLATE_ID = "+email.getId());
				Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM EMAIL_TEMPLATE_ATTACHEMENT WHERE CONNECTION_ID = "+email.getId());
				// Clearing the id marks the passed object as no longer stored. A later delete or
				// edit on the same object therefore does nothing.
				email.setId(null);
				return new UserEntityReport(true);
			} catch (final Exception e) {
				Log.warning("Delete", e);
			}
		}
		
		return new UserEntityReport();
	}

	public void print(final AutoCloseableIteratorProvider<EmailTemplate> objects) {}

	/**
	 * Only SAVE stores. Any other action returns null, which callers turn into a report whose flag
	 * is false. A new EmailTemplate is filled from the dialog, so it carries the dialog's id,
	 * which clone has cleared beforehand.
	 */
	private static EmailTemplate handleEditorAction(final EmailEditorDialog dialog,final boolean storeAsNew) {
		switch(dialog.getAction()) {
		case SAVE:
			final EmailTemplate template = new EmailTemplate();
			template.set(dialog);
			Database.getInstance().getEntityHandler().store(template);
			// The new id is passed back to the dialog before attachments are stored, because the
			// attachments are linked to the template id. A clone's attachments are stored as
			// copies, so the source template keeps its own.
			dialog.setId(template.getId());
			if(storeAsNew)
				dialog.storeAttachementsAsNew();
			else
				dialog.storeAttachements();
			return template;
		default:
			return null;
		}
	}

	/**
	 * The New submenu is always built. The remaining items appear only when the selected template
	 * has an id. Clone, edit and send act on the selected template alone, while delete hands the
	 * whole provider to massDelete.
	 */
	public List<JComponent> getPopupItems(final AutoCloseableIteratorProvider<EmailTemplate> objects,final ActionListener listener,final int iconSize) {
		final ArrayList<JComponent> items = new ArrayList<JComponent>();
		final EmailTemplate template = objects.getSelectedObject();

		JMenu subMenu;
		JMenuItem m;

		subMenu = new JMenu(EmailBundle.getString("EMAIL_NEW"));
		// The bundle value must parse as a KeyStroke, because KeyStroke.getKeyStroke returns null
		// for an unparseable string and getKeyCode would then throw.
		subMenu.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_NEW_KEY")).getKeyCode());
		subMenu.setIcon(TangoIcon.get("actions/list-add",iconSize));
		
		m = new JMenuItem(EmailBundle.getString("EMAIL_NEW_EMAIL"));
		m.setIcon(Email.getSentIcon(iconSize));
		m.addActionListener(e -> {
			Database.getInstance().getUserEntityHandler().create(Email.class);
			doAction(listener, e);
		});
		subMenu.add(m);			
		
		m = new JMenuItem(EmailBundle.getString("EMAIL_NEW_TEMPLATE"));
		m.setIcon(Email.getTemplateIcon(iconSize));
		m.addActionListener(e -> {
			Database.getInstance().getUserEntityHandler().create(EmailTemplate.class);
			doAction(listener, e);
		});
		subMenu.add(m);
		
		m = new JMenuItem(EmailBundle.getString("EMAIL_NEW_ADDRESS"));
		m.setToolTipText(MnemonicUtils.getTooltip(m));
		m.setIcon(EmailAddress.getIcon(iconSize));
		m.addActionListener(e -> {
			Database.getInstance().getUserEntityHandler().create(EmailAddress.class);
			doAction(listener, e);
		});
		subMenu.add(m);
		
		items.add(subMenu);					

		if(template!=null && template.getId()!=null) {
			// The wrapper holds just the selected template, so the print and copy submenus work on
			// that single object rather than on everything the provider offers.
			final AutoCloseableIteratorProviderWrapper<EmailTemplate> wrapper = new AutoCloseableIteratorProviderWrapper<EmailTemplate>(template);

			m = new JMenuItem(EmailBundle.getString("EMAIL_CLONE"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(TangoIcon.get("actions/clone",iconSize));
			m.addActionListener(e -> {
				Database.getInstance().getUserEntityHandler().clone(template);
				doAction(listener, e);
			});
			items.add(m);

			m = new JMenuItem(EmailBundle.getString("EMAIL_EDIT"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(OnebitIcon.get("onebit_20",iconSize));
			m.addActionListener(e -> {
				Database.getInstance().getUserEntityHandler().edit(template);
				doAction(listener, e);
			});
			items.add(m);

			m = new JMenuItem(EmailBundle.getString("EMAIL_SEND"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(TangoIcon.get("actions/mail-send-receive",iconSize));
			m.addActionListener(e -> {
				EmailLogic.send(null, template, null, null, false);
				doAction(listener, e);
			});
			items.add(m);			

			m = new JMenuItem(EmailBundle.getString("EMAIL_DELETE"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(TangoIcon.get("actions/edit-delete",iconSize));
			m.addActionListener(e -> {
				Database.getInstance().getUserEntityHandler().massDelete(true, objects);
				doAction(listener, e);
			});
			items.add(m);
						
			subMenu = new JMenu(EmailBundle.getString("EMAIL_PRINT"));
			subMenu.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_PRINT_KEY")).getKeyCode());
			subMenu.setIcon(TangoIcon.get("actions/print",iconSize));
			getPrintItems(wrapper,listener, iconSize).forEach(subMenu::add);
			items.add(subMenu);
			
			subMenu = new JMenu(EmailBundle.getString("EMAIL_COPY_TO_CLIPBOARD"));
			subMenu.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
			subMenu.setIcon(TangoIcon.get("actions/edit-copy",iconSize));
			getCopyItems(wrapper,listener,iconSize).forEach(subMenu::add);
			items.add(subMenu);
		}
		
		return items;
	}

	/**
	 * Returns an empty list unless the selected template is stored. In that case it returns a
	 * single datasheet item that opens printHTML.
	 */
	public List<JComponent> getPrintItems(final AutoCloseableIteratorProvider<EmailTemplate> objects,
			ActionListener listener,final int iconSize) {
		final List<JComponent> items = new ArrayList<JComponent>();
		final EmailTemplate template = objects.getSelectedObject();
		if(template!=null && template.id!=null) {
			JMenuItem menuItem = new JMenuItem(EmailBundle.getString("EMAIL_DATASHEET"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_DATASHEET_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/text-html",iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					printHTML(template);
				}
			});
			items.add(menuItem);
		} else {
			return items;
		}

		return items;
	}

	/**
	 * The file name joins the label and the id, so id 42 gives the label followed by "(42)". The
	 * printer is initialized before the modal dialog is shown and deinitialized once showDialog
	 * returns.
	 */
	public void printHTML(EmailTemplate template) {
		HTMLPagePrinter printer = new HTMLPagePrinter(EmailBundle.getString("EMAIL_PRINT_EMAIL"));
		printer.setFileName(EmailBundle.getString("EMAIL_EMAIL")+" ("+template.id+")");
		HTMLDisplay display = new HTMLDisplay(new EmailHTMLPage());
		display.setMode(HTMLDisplay.HTML_MODE);
		display.setObject(template);
		printer.setCore(display);
		printer.initialize();
		SuperDialog dialog = new SuperDialog(printer);
		dialog.setLogoVisible(false);
		dialog.setButtonsVisible(false);
		dialog.showDialog();
		printer.deinitialize();
	}


	/**
	 * Returns an empty list for an unsaved or missing selection. Otherwise it returns two items,
	 * one that copies as plain text and one that copies as HTML.
	 */
	public List<JComponent> getCopyItems(final AutoCloseableIteratorProvider<EmailTemplate> objects,final ActionListener listener,final int iconSize) {
		final ArrayList<JComponent> items = new ArrayList<JComponent>();
		final EmailTemplate template = objects.getSelectedObject();
		if(template!=null && template.id!=null) {
			JMenuItem menuItem = new JMenuItem(EmailBundle.getString("EMAIL_COPY_AS_TEXT"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_COPY_AS_TEXT_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic",iconSize));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					copyToClipboardAsText(template);
				}
			});
			items.add(menuItem);

			menuItem = new JMenuItem(EmailBundle.getString("EMAIL_COPY_AS_HTML"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_COPY_AS_HTML_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/text-html",iconSize));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					copyToClipboardAsHTML(template);
				}
			});
			items.add(menuItem);
		} else {
			return items;
		}
		
		return items;
	}

	/**
	 * Builds one line per non-null field in the form "label: value", under a header line. The HTML
	 * content is converted to text by Html2Text and appended last, after its own label line. Any
	 * exception is logged, and the status message is shown only when copying succeeds.
	 */
	public static void copyToClipboardAsText(final EmailTemplate email) {
		if(email.getId()!=null) {
			try {
				final StringBuilder b = new StringBuilder();
				b.append(EmailBundle.getString("EMAIL_TEMPLATE")).append("\n");
				if(email.getId()!=null)
					b.append(EmailBundle.getString("EMAIL_ID")).append(": ").append(email.getId()).append("\n");
				if(email.getType()!=null)
					b.append(EmailBundle.getString("EMAIL_TYPE")).append(": ").append(email.getType().toString()).append("\n");
				if(email.getSender()!=null)
					b.append(EmailBundle.getString("EMAIL_SENDER")).append(": ").append(email.getSender()).append("\n");
				if(email.getReplyTo()!=null)
					b.append(EmailBundle.getString("EMAIL_REPLY_ADDRESS")).append(": ").append(email.getReplyTo()).append("\n");
				if(email.getSubject()!=null)
					b.append(EmailBundle.getString("EMAIL_OBJECT")).append(": ").append(email.getSubject()).append("\n");
				if(email.getContent()!=null) {
					final Html2Text parser = new Html2Text();
					parser.parse(email.getContent());
					b.append(EmailBundle.getString("EMAIL_CONTENT")).append(":").append("\n").append(parser.getText());
				}
				ClipboardTools.copyText(b.toString());
				StatusBar.getInstance().setInfoMessage(EmailBundle.getString("EMAIL_DATA_COPIED_TO_CLIPBOARD"));
			} catch(final Exception e) {
				Log.error("Copy to clipboard as text.",e);
			}
		}
	}

	/**
	 * The page source is wrapped in HTML tags before copying. A template without an id copies
	 * nothing and leaves the status bar unchanged.
	 */
	public static void copyToClipboardAsHTML(final EmailTemplate template) {
		if(template.id!=null) {
			ClipboardTools.copyHtml("<HTML>" + new EmailTemplateHTMLPage().getSource(template) + "</HTML>");
			StatusBar.getInstance().setInfoMessage(EmailBundle.getString("EMAIL_DATA_COPIED_TO_CLIPBOARD"));
		}
	}

	@Override
	public JComponent getDisplayComponent(final EmailTemplate o) {
		final HTMLDisplay display = new HTMLDisplay(new EmailTemplateHTMLPage());
		display.setObject(o);
		return display;
	}
}
