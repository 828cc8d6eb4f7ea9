/*
 * Handles the user-facing actions on e-mail records: creating, cloning, editing and deleting them,
 * and building context-menu items for sending, printing, copying and template-based sending. The
 * create, clone and edit methods share one flow. Each checks authorization, fills an
 * EmailEditorDialog and shows it inside a SuperDialog whose own buttons are hidden. It then hands
 * the dialog to handleEditorAction, which stores the result as a draft and may send it. Edit and
 * delete hold a RecordLock on the e-mail while they work, released by try-with-resources. Menu
 * handlers perform their action and then forward the event to the caller's listener through
 * doAction.
 */
package net.norvoto.ws.email.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.commons.html.Html2Text;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.database.EmailTemplateEntityHandler;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.logic.EmailTools;
import net.norvoto.ws.email.structure.CreateEmailParameters;
import net.norvoto.ws.email.structure.EditEmailParameters;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailTemplateObjectInterface;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * This class contains methods to operate with Email entities.
 * 
 */
public class EmailUserEntityHandler extends UserEntityLogic<Email> {

	/**
	 * Opens the editor for a new e-mail. Without insert authorization it returns an empty report
	 * before any dialog is built. Sender and reply-to come from freshly loaded EmailSettings,
	 * while subject, content, attachments, linked object and recipients come from the parameters.
	 * Any exception is logged and yields an empty report.
	 */
	public UserEntityReport create(Object...parameters) {
		try {
			// An empty varargs array falls back to default parameters. A first argument of another
			// type throws ClassCastException, which the outer catch logs before an empty report is
			// returned.
			CreateEmailParameters params = parameters.length == 0 ? new CreateEmailParameters() : (CreateEmailParameters) parameters[0];
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
				return new UserEntityReport();
			}
			EmailSettings settings = new EmailSettings();
			settings.load();
			EmailEditorDialog dialog = new EmailEditorDialog();
			dialog.setHeaderTitle(EmailBundle.getString("EMAIL_NEW_EMAIL"));
			dialog.setEditable(params.contentEditable);
			dialog.setDefaultRecord(params.defaultRecord);
			dialog.initialize();
			dialog.setSender(new EmailAddressSet(settings.getFrom()));
			dialog.setReplyTo(new EmailAddressSet(settings.getReplyTo()));
			dialog.setSubject(params.subject);
			dialog.setContent(params.content);
			if (params.attachements != null && !params.attachements.isEmpty()) {
				dialog.addAttachements(params.attachements);
			}
			// A linked object restricts the editor to that object's class and binds the dialog to
			// it.
			if (params.object != null) {
				dialog.setExclusiveObjectClass(params.object.getObjectClass());
				dialog.setObject(params.object);
			}
			if (params.addresses != null && !params.addresses.isEmpty()) {
				// Recipients go to blind copy only when the setting is on and there are two or
				// more of them. For example, three addresses with the setting on go to blind copy,
				// while one address, or any number with the setting off, goes to the To field.
				if (settings.isBlindAddressAutoSet() && params.addresses.size() > 1) {
					dialog.setBlindCopy(params.addresses);
				} else {
					dialog.setTo(params.addresses);
				}
			}
			SuperDialog sd = new SuperDialog(dialog);
			// The SuperDialog's buttons are hidden, so the editor's own action, read later by
			// handleEditorAction through getAction, decides what happens once showDialog returns
			// true.
			sd.setButtonsVisible(false);
			try {
				if (sd.showDialog()) {
					Email result = handleEditorAction(dialog, false);
					// The success flag is true only when an e-mail came back with an id. Closing
					// without a handled action gives a null result and false.
					return new UserEntityReport(result, (result != null && result.id != null));
				}
			} finally {
				// The finally block deinitializes the dialog whether showing it returns normally,
				// returns false or throws.
				dialog.deinitialize();
			}
		} catch (Exception e) {
			Log.error("Create e-mail.", e);
		}
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport clone(Email email, Object...parameters) {
		if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
			return new UserEntityReport();
		}
		EmailEditorDialog dialog = new EmailEditorDialog();
		dialog.setHeaderTitle(EmailBundle.getString("EMAIL_NEW_EMAIL"));
		dialog.set(email);
		dialog.setType(null);
		dialog.setId(null);
		dialog.initialize();
		SuperDialog sd = new SuperDialog(dialog);
		sd.setButtonsVisible(false);
		try {
			if (sd.showDialog()) {
				Email result = handleEditorAction(dialog, true);
				return new UserEntityReport(result, (result != null && result.id != null));
			}
		} finally {
			dialog.deinitialize();
		}
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport edit(Email email, Object...parameters) {
		// Only e-mails that already have an id can be edited; null or unstored ones give an empty
		// report.
		if (email == null || email.getId() == null) {
			return new UserEntityReport();
		}
		EditEmailParameters params = parameters.length == 0 ? new EditEmailParameters() : (EditEmailParameters) parameters[0];
		if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
			return new UserEntityReport();
		}
		// The lock is held for the whole editing session and released on every exit. A
		// RecordNotFoundException or LockException is logged as a warning rather than an error.
		try (RecordLock lock = Database.getInstance().getLockHandler().createLock(email)) {
			EmailEditorDialog dialog = new EmailEditorDialog();
			dialog.setHeaderTitle(EmailBundle.getString("EDIT_EMAIL"));
			dialog.setDefaultRecord(params.defaultRecord);
			dialog.set(email);
			dialog.initialize();
			// A sent e-mail is not changed in place. The editor turns it into a draft with no id,
			// so saving creates a new record, and handleEditorAction is told to store its
			// attachments as new.
			if (email.type == EmailType.SENT_TYPE) {
				dialog.setType(EmailType.DRAFT_TYPE);
				dialog.setId(null);
			}
			// With an exclusive class given, the dialog is bound to the template object registered
			// for that class.
			if (params.exclusiveObjectClass != null) {
				dialog.setExclusiveObjectClass(params.exclusiveObjectClass);
				dialog.setObject(EmailTemplateObjects.getTemplateObjects().getForObjectClass(params.exclusiveObjectClass));
			}
			if (params.addresses != null && !params.addresses.isEmpty()) {
				// Settings are loaded here only when recipient addresses were passed; the
				// blind-copy rule matches the one in create.
				EmailSettings settings = new EmailSettings();
				settings.load();
				if (settings.isBlindAddressAutoSet() && params.addresses.size() > 1) {
					dialog.setBlindCopy(params.addresses);
				} else {
					dialog.setTo(params.addresses);
				}
			}
			if (params.attachements != null && !params.attachements.isEmpty()) {
				dialog.addAttachements(params.attachements);
			}
			SuperDialog sd = new SuperDialog(dialog);
			sd.setButtonsVisible(false);
			try {
				if (sd.showDialog()) {
					Email result = handleEditorAction(dialog, email.type == EmailType.SENT_TYPE);
					return new UserEntityReport(result, (result != null && result.id != null));
				}
			} finally {
				dialog.deinitialize();
			}
		} catch (RecordNotFoundException | LockException e) {
			Log.warning("Edit", e);
		} catch (Exception e) {
			Log.error("Edit", e);
		}
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport cancel(Email object, Object...parameters) {
		return new UserEntityReport();
	}

	/**
	 * Turns the editor's final action into a stored e-mail. SAVE and SEND both build a fresh Email
	 * from the dialog, store it as a draft and write the new id back into the dialog before
	 * storing attachments. The dialog therefore holds that id when the attachments are stored.
	 * SEND then passes the stored draft to EmailLogic.send. Any other action returns null, which
	 * callers report as unsuccessful.
	 */
	private static Email handleEditorAction(EmailEditorDialog dialog, boolean storeAsNew) {
		switch (dialog.getAction()) {
			case SAVE: {
				Email email = new Email();
				email.set(dialog);
				email.setType(EmailType.DRAFT_TYPE);
				// Only SAVE runs evaluateIfOneAddress before storing; SEND stores the e-mail
				// without that step.
				EmailTools.evaluateIfOneAddress(email);
				Database.getInstance().getEntityHandler().store(email);
				dialog.setId(email.getId());
				// storeAsNew is true for clones and for edits of sent e-mails, whose records are
				// new, so attachments are stored as new rather than updated.
				if (storeAsNew) {
					dialog.storeAttachementsAsNew();
				} else {
					dialog.storeAttachements();
				}
				return email;
			}
			case SEND: {
				Email email = new Email();
				email.set(dialog);
				email.setType(EmailType.DRAFT_TYPE);
				Database.getInstance().getEntityHandler().store(email);
				dialog.setId(email.getId());
				if (storeAsNew) {
					dialog.storeAttachementsAsNew();
				} else {
					dialog.storeAttachements();
				}
				EmailLogic.send(email, false, null, false);
				return email;
			}
			default:
				break;
		}
		return null;
	}

	@Override
	public UserEntityReport delete(boolean ask, Email email) {
		if (email.getId() == null) {
			return new UserEntityReport();
		}
		if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) {
			return new UserEntityReport();
		}
		if (ask && !Io.showQuestionDialog(EmailBundle.getString("EMAIL_DELETE_EMAIL"), EmailBundle.getString("EMAIL_DELETE_QUESTION"))) {
			return new UserEntityReport();
		}
		try (RecordLock lock = Database.getInstance().getLockHandler().createLock(email)) {
			Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM EMAIL WHERE EMAIL_ID = " + email.getId());
			Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM EMAIL_ATTACHEMENT WHERE CONNECTION_ID = " + email.getId());
			email.setId(null);
			return new UserEntityReport(true);
		} catch (RecordNotFoundException | LockException e) {
			Log.warning("Delete", e);
		}
		return new UserEntityReport();
	}

	public void print(AutoCloseableIteratorProvider<Email> objects) {
	}

	/**
	 * Builds the context menu for the selected e-mail. The "New" submenu is always present. Clone,
	 * edit, send, delete, print and copy entries appear only when the selection is a stored
	 * e-mail. Stored templates follow after a separator when any exist.
	 */
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Email> objects, ActionListener listener, int iconSize) {
		List<JComponent> items = new ArrayList<>();
		Email email = (Email) objects.getSelectedObject();
		// Create Menu
		JMenu subMenu = new JMenu(EmailBundle.getString("EMAIL_NEW"));
		subMenu.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_NEW_KEY")).getKeyCode());
		subMenu.setIcon(TangoIcon.get("actions/list-add", iconSize));
		JMenuItem m = new JMenuItem(EmailBundle.getString("EMAIL_NEW_EMAIL"));
		m.setIcon(Email.getSentIcon(iconSize));
		m.addActionListener((e) -> {
			Database.getInstance().getUserEntityHandler().create(Email.class);
			doAction(listener, e);
		});
		subMenu.add(m);
		m = new JMenuItem(EmailBundle.getString("EMAIL_NEW_TEMPLATE"));
		m.setIcon(Email.getTemplateIcon(iconSize));
		m.addActionListener((e) -> {
			Database.getInstance().getUserEntityHandler().create(EmailTemplate.class);
			doAction(listener, e);
		});
		subMenu.add(m);
		items.add(subMenu);
		// Clone
		if (email != null && email.getId() != null) {
			// The print and copy submenus get a provider that wraps only the selected e-mail,
			// while delete below passes the whole provider to massDelete.
			AutoCloseableIteratorProviderWrapper<Email> wrapper = new AutoCloseableIteratorProviderWrapper<>(email);
			m = new JMenuItem(EmailBundle.getString("EMAIL_CLONE"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(TangoIcon.get("actions/clone", iconSize));
			m.addActionListener((e) -> {
				// The e-mail captured when the menu was built is used, not a later selection.
				Database.getInstance().getUserEntityHandler().clone(email);
				doAction(listener, e);
			});
			items.add(m);
			// Edit
			m = new JMenuItem(EmailBundle.getString("EMAIL_EDIT"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(OnebitIcon.get("onebit_20", iconSize));
			m.addActionListener((e) -> {
				Database.getInstance().getUserEntityHandler().edit(email);
				doAction(listener, e);
			});
			items.add(m);
			// Send
			m = new JMenuItem(EmailBundle.getString("EMAIL_SEND"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(TangoIcon.get("actions/mail-send-receive", iconSize));
			m.addActionListener((e) -> {
				// Sends the selected e-mail directly, without opening the editor.
				EmailLogic.send(email, null, null, null, null, false);
				doAction(listener, e);
			});
			items.add(m);
			// Delete
			m = new JMenuItem(EmailBundle.getString("EMAIL_DELETE"));
			m.setToolTipText(MnemonicUtils.getTooltip(m));
			m.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
			m.addActionListener((e) -> {
				// Deletes every object in the provider with confirmation, not only the selected
				// one.
				Database.getInstance().getUserEntityHandler().massDelete(true, objects);
				doAction(listener, e);
			});
			items.add(m);
			// Print
			subMenu = new JMenu(EmailBundle.getString("EMAIL_PRINT"));
			subMenu.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_PRINT_KEY")).getKeyCode());
			subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
			getPrintItems(wrapper, listener, iconSize).forEach(subMenu::add);
			items.add(subMenu);
			// Copy
			subMenu = new JMenu(EmailBundle.getString("EMAIL_COPY_TO_CLIPBOARD"));
			subMenu.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
			subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
			getCopyItems(wrapper, listener, iconSize).forEach(subMenu::add);
			items.add(subMenu);
		}
		// Templates
		List<EmailTemplate> templates = loadTemplates();
		// With no templates, the list ends without a trailing separator.
		if (templates.isEmpty()) {
			return items;
		}
		items.add(new JSeparator());
		for (EmailTemplate template : templates) {
			m = new JMenuItem(template.getSubject());
			m.setIcon(template.getObjectIcon(iconSize));
			m.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					// Each template item builds a new e-mail from the template and sends it at
					// once, passing the template along as well.
					Email email = new Email();
					email.set(template);
					EmailLogic.send(email, template, null, null, null, false);
					doAction(listener, evt);
				}
			});
			items.add(m);
		}
		return items;
	}

	/**
	 * Loads available e-mail templates.
	 * @return List of templates
	 */
	private List<EmailTemplate> loadTemplates() {
		// Asks for the template object matching a null database object, loads its templates and
		// sorts them by EmailTemplate's natural order. If loading fails, the error is logged and
		// an empty list is returned. If only sorting fails, the list is returned unsorted.
		EmailTemplateEntityHandler emailEntityHandler = new EmailTemplateEntityHandler();
		List<EmailTemplate> templates = new ArrayList<>();
		try {
			EmailTemplateObjectInterface templateObject = EmailTemplateObjects.getTemplateObjects().getForDatabaseObject(null);
			templates.addAll(emailEntityHandler.loadTemplatesForObject(templateObject));
			Collections.sort(templates);
		} catch (Exception e) {
			Log.error("Refresh templates.", e);
		}
		return templates;
	}

	/**
	 * Returns no items unless the selection is a stored e-mail. The single datasheet item prints
	 * every object in the provider through an EmailHTMLPage, with no file actions.
	 */
	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Email> objects, ActionListener listener, int iconSize) {
		List<JComponent> items = new ArrayList<>();
		Email email = (Email) objects.getSelectedObject();
		if (email == null || email.id == null) {
			return items;
		}
		// HTML PAGE
		JMenuItem menuItem = new JMenuItem(EmailBundle.getString("EMAIL_DATASHEET"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_DATASHEET_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PrintUtilities.printObjects(objects, new EmailHTMLPage(), new ObjectFileActionInterface[0]);
			}
		});
		items.add(menuItem);
		return items;
	}

	/**
	 * Offers two items, one for text and one for HTML. Both act on the e-mail selected when the
	 * menu was built, and both forward the event to the listener afterwards.
	 */
	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Email> objects, ActionListener listener, int iconSize) {
		List<JComponent> items = new ArrayList<>();
		Email email = (Email) objects.getSelectedObject();
		if (email == null || email.id == null) {
			return items;
		}
		// Text
		JMenuItem menuItem = new JMenuItem(EmailBundle.getString("EMAIL_COPY_AS_TEXT"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_COPY_AS_TEXT_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsText(email);
				doAction(listener, e);
			}
		});
		items.add(menuItem);
		// HTML
		menuItem = new JMenuItem(EmailBundle.getString("EMAIL_COPY_AS_HTML"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_COPY_AS_HTML_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsHTML(email);
				doAction(listener, e);
			}
		});
		items.add(menuItem);
		return items;
	}

	/**
	 * Copies plain text into System Clipboard.
	 * @param email - E-mail
	 */
	public static void copyToClipboardAsText(Email email) {
		// Builds a labelled plain-text summary with one "label: value" line for each non-null
		// field. The content is converted from HTML to text and appended last, under its own label
		// line. For example, an e-mail with id 7 and subject "Hi" and nothing else yields the
		// header line, an id line and a subject line. Unstored e-mails are ignored, and failures
		// are logged instead of thrown.
		if (email.getId() == null) {
			return;
		}
		try {
			StringBuilder b = new StringBuilder();
			b.append(EmailBundle.getString("EMAIL_EMAIL")).append("\n");
			if (email.getId() != null) {
				b.append(EmailBundle.getString("EMAIL_ID")).append(": ").append(email.getId()).append("\n");
			}
			if (email.getType() != null) {
				b.append(EmailBundle.getString("EMAIL_TYPE")).append(": ").append(email.getType().toString()).append("\n");
			}
			if (email.getTransferDate() != null) {
				// The transfer date is formatted with the application's shared date format.
				b.append(EmailBundle.getString("EMAIL_SENDING_TIME")).append(": ").append(Format.getDateFormat().format(email.getTransferDate())).append("\n");
			}
			if (email.getSender() != null) {
				b.append(EmailBundle.getString("EMAIL_SENDER")).append(": ").append(email.getSender()).append("\n");
			}
			if (email.getReplyTo() != null) {
				b.append(EmailBundle.getString("EMAIL_REPLY_ADDRESS")).append(": ").append(email.getReplyTo()).append("\n");
			}
			if (email.getTo() != null) {
				b.append(EmailBundle.getString("EMAIL_RECIPIENTS")).append(": ").append(email.getTo()).append("\n");
			}
			if (email.getCopy() != null) {
				b.append(EmailBundle.getString("EMAIL_COPY")).append(": ").append(email.getCopy()).append("\n");
			}
			if (email.getBlindCopy() != null) {
				b.append(EmailBundle.getString("EMAIL_BLIND_COPY")).append(": ").append(email.getBlindCopy()).append("\n");
			}
			if (email.getSubject() != null) {
				b.append(EmailBundle.getString("EMAIL_OBJECT")).append(": ").append(email.getSubject()).append("\n");
			}
			if (email.getContent() != null) {
				// The stored content is HTML, so it is parsed to plain text before being appended.
				Html2Text parser = new Html2Text();
				parser.parse(email.getContent());
				b.append(EmailBundle.getString("EMAIL_CONTENT")).append(":").append("\n");
				b.append(parser.getText());
			}
			ClipboardTools.copyText(b.toString());
			// The status bar message is shown only after the clipboard call returns without an
			// exception.
			StatusBar.getInstance().setInfoMessage(EmailBundle.getString("EMAIL_DATA_COPIED_TO_CLIPBOARD"));
		} catch (Exception e) {
			Log.error("Copy to clipboard as text.", e);
		}
	}

	/**
	 * Copies HTML data into System Clipboard.
	 * @param email - E-mail
	 */
	public static void copyToClipboardAsHTML(Email email) {
		// Wraps the same page source used for printing in HTML tags and copies it as HTML.
		// Unstored e-mails are skipped, and exceptions are not caught here.
		if (email.id != null) {
			ClipboardTools.copyHtml("<HTML>" + (new EmailHTMLPage().getSource(email)) + "</HTML>");
			StatusBar.getInstance().setInfoMessage(EmailBundle.getString("EMAIL_DATA_COPIED_TO_CLIPBOARD"));
		}
	}

	@Override
	public JComponent getDisplayComponent(Email email) {
		HTMLDisplay display = new HTMLDisplay(new EmailHTMLPage());
		display.setObject(email);
		return display;
	}

}
