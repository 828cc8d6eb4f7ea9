/*
 * Adds the user-facing operations for Thing records: create, clone, edit and delete, each wrapped
 * in privilege checks, plus the popup menus that call them and the print, copy, save,
 * open-in-window and email actions. Create and clone share the same gate on activation and record
 * count. Edit and delete hold a record lock while they work. Each menu builder reads the selected
 * object from the iterator provider when it is called, and its actions capture that object. After
 * a create, clone, edit or delete succeeds or changes the data structure, the menu action forwards
 * the event to the supplied listener.
 */
package net.norvoto.ws.thing.user.surface;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.email.surface.user.EmailMenuFactory;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.print.BarcodePDFPage;
import net.norvoto.ws.print.BarcodePDFSidepane;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.printout.PDFAckOfReceiptHandover;
import net.norvoto.ws.thing.printout.PDFAckOfReceiptTakeover;
import net.norvoto.ws.thing.printout.PDFNotice;
import net.norvoto.ws.thing.printout.PDFWarranty;
import net.norvoto.ws.thing.printout.ThingObjectionPDFPrintout;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingPrivilege;

/**
 * Declares no fields, so every call builds its own dialogs, printers and menus and shares nothing
 * between calls except the Database singleton.
 */
public class ThingUserEntityHandler extends UserEntityLogic<Thing> {
	/**
	 * Returns a default report when the user is refused or cancels, and also when anything throws,
	 * because every exception is caught and logged here.
	 */
	public UserEntityReport create(Object... extra) {
		try {
			// The user needs both the general insert right and the CREATE_NEW privilege; failing
			// either ends the method before any dialog opens.
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData()
		       .authorize(ThingPrivilege.CREATE_NEW).isAuthorized())
			    return new UserEntityReport();
			// The count check runs only in a non-simple setup where the application is not
			// activated. For example, with 26 THING rows creation is blocked and an info message
			// is shown; with 25 rows it goes ahead.
			if (!WsConfig.simple && !Configuration.getInstance().isApplicationActivated())
				if (Database.getInstance().getRecordCount("THING", null) > 25) {
			        Io.showInfoMessage(ThingBundle.getString("THING_ADD"),
			        		           ThingBundle.getString("THING_ACTIVATE_TO_ADD"));
			        return new UserEntityReport();
			    }
				// The lines after the nested if run whether or not the activation branch was
				// entered, because that if has no braces beyond the inner block.
				Thing t;
			    ThingEditorDialog d = new ThingEditorDialog();
			    // The editor is initialized before SuperDialog wraps it and deinitialized after
			    // the dialog closes, whether it was confirmed or not.
			    d.initialize();
			    SuperDialog sd = new SuperDialog(d);
			    sd.setSpecialTitle(ThingBundle.getString("THING_CREATE_THING"));
                t = null;
			    if (sd.showDialog()) {
			    	// The editor is stored only when the dialog is confirmed; on cancel t stays
			    	// null, so the report says nothing was performed.
			    	t = d.store();
			    }
			    d.deinitialize();
			// dataStructureChanged is passed even when t is null, so callers can react to
			// structural changes made in the editor after a cancel.
			return new UserEntityReport(t, t != null, d.isDataStructureChanged());
		} catch (Exception e) {
			Log.error("Create thing.", e);
			return new UserEntityReport();
		}
	}
	
	/**
	 * Uses the same privilege and activation gate as create, then opens the editor filled with a
	 * copy of the given thing.
	 */
	@Override
	public UserEntityReport clone(Thing thing, Object... extra) {
		try {
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData()
		       .authorize(ThingPrivilege.CREATE_NEW).isAuthorized())
			    return new UserEntityReport();
			if (!WsConfig.simple && !Configuration.getInstance().isApplicationActivated())
				if (Database.getInstance().getRecordCount("THING", null) > 25) {
			        Io.showInfoMessage(ThingBundle.getString("THING_ADD"),
			        		           ThingBundle.getString("THING_ACTIVATE_TO_ADD"));
			        return new UserEntityReport();
			    }
			ThingEditorDialog d = new ThingEditorDialog();
			// The source values are loaded first, and then the id and customer id are cleared, so
			// the stored copy starts with no record identity and no customer link.
			d.set(thing);
			d.setCustomerId(null);
			d.setId(null);
			// Here initialize runs after set, because the editor's contents have to be in place
			// before the dialog is built.
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			sd.setSpecialTitle(ThingBundle.getString("THING_CREATE_THING"));
			Thing t;
			t = null;
			// As in create, only a confirmed dialog stores, and the new Thing is returned, not the
			// source object.
			if (sd.showDialog()) {
				t = d.store();
			}
			d.deinitialize();
			return new UserEntityReport(t, t != null, d.isDataStructureChanged());
		} catch (Exception e) {
			Log.error("Create thing.", e);
			return new UserEntityReport();
		}
	}

	/**
	 * Needs a Thing that has already been saved; a null object or a null id returns a default
	 * report without checking privileges.
	 */
	@Override
	public UserEntityReport edit(Thing thing, Object... extra) {
		if (thing == null || thing.id == null)
		    return new UserEntityReport();
		// Editing needs the general edit right and the EDIT privilege.
		if (!Database.getInstance().getAuthorizationHandler().authorizeEditData()
		       .authorize(ThingPrivilege.EDIT).isAuthorized())
			return new UserEntityReport();
		// The lock is held for as long as the dialog is open and is released by try-with-resources
		// on every exit. If the record is missing or already locked, the exception is logged as a
		// warning; any other failure is logged as an error.
		try (RecordLock lock = Database.getInstance().getLockHandler().createLock(thing)) {
			ThingEditorDialog d = new ThingEditorDialog();
			// The finally block makes sure the editor is deinitialized on every path out of the
			// dialog, including cancel and exceptions thrown by store.
			try {
				d.initialize();
				d.set(thing);
				SuperDialog sd = new SuperDialog(d);
				if (sd.showDialog()) {
					// Copies the stored values into the caller's instance, so any reference the
					// caller holds now shows the edited data.
					thing.set(d.store());
					d.deinitialize();
					return new UserEntityReport(thing, true, d.isDataStructureChanged());
				}
			} finally {
				d.deinitialize();
			}
		} catch (RecordNotFoundException | LockException e) {
			Log.warning("Edit object", e);
		} catch (Exception e) {
			Log.error("Edit object", e);
		}
		return new UserEntityReport();
	}
	
	/**
	 * Does no work and returns a default report.
	 */
	@Override
	public UserEntityReport cancel(Thing thing, Object... extra) {
		return new UserEntityReport();
	}
	
	/**
	 * When ask is false, the confirmation question is skipped, so callers that have already
	 * confirmed can delete right away.
	 */
	@Override
	public UserEntityReport delete(boolean ask, Thing thing) {
		if (thing == null || thing.id == null)
			return new UserEntityReport();
		// Deletion checks only the general delete right, with no Thing-specific privilege.
		if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
			return new UserEntityReport();
		if (ask && !Io.showQuestionDialog(ThingBundle.getString("THING_DELETE"),
		                                  ThingBundle.getString("THING_DELETE_QUESTION")))
			return new UserEntityReport();
		// The lock is taken before either DELETE runs and is held until both have finished.
		try (RecordLock lock = Database.getInstance().getLockHandler().createLock(thing)) {
			Database.getInstance().getQueryExecutor().
			                       executeUpdate("DELETE FROM THING WHERE THING_ID = " + thing.id);
			Database.getInstance().getQueryExecutor().
			                       executeUpdate("DELETE FROM THING_ATTACHEMENT WHERE CONNECTION_ID = " + thing.id);
			// Clearing the id marks the object as no longer persisted, so later calls to edit or
			// delete on it return early. If an exception is thrown before this line, the id is
			// kept.
			thing.id = null;
			return new UserEntityReport(true);
		} catch (Exception e) {
			Log.warning("Delete object", e);
		}
		return new UserEntityReport();
	}

	public void print(AutoCloseableIteratorProvider<Thing> objects) {
	}

	/**
	 * The Add entry is always present. Every other entry needs a selected object, which is read
	 * once here and captured by the actions.
	 */
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Thing> objects,
			                              ActionListener listener, int iconSize) {
	    ArrayList<JComponent> items = new ArrayList<>();
	    JMenuItem menuItem;
	    menuItem = new JMenuItem(ThingBundle.getString("THING_ADD"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_ADD_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("actions/list-add", iconSize));
	    menuItem.addActionListener(new AbstractAction() {
		
			@Override
			public void actionPerformed(ActionEvent e) {
	            // Goes through the database's user entity handler rather than calling this
	            // instance directly, passing Thing.class as the extra argument.
	            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Thing.class);
				// The listener is notified only when the operation did something or changed the
				// data structure, so a cancelled dialog triggers no refresh.
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
	    items.add(menuItem);
	    
	    // Without a selection the menu holds only the Add entry.
	    Thing thing = objects.getSelectedObject();
	    if (thing == null)
	    	return items;
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_CLONE"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_CLONE_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
	    menuItem.addActionListener(new AbstractAction() {
		
			@Override
			public void actionPerformed(ActionEvent e) {
	            // Clones the thing that was selected when the menu was built, not the one selected
	            // when the item is clicked.
	            UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(thing);
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
	    items.add(menuItem);
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_EDIT"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_EDIT_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
	    menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(thing);
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
	    items.add(menuItem);
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_DELETE"));
	    menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_DELETE_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            // Delete works on the whole provider through massDelete, asking for confirmation,
	            // while clone and edit act only on the single selected object.
	            UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
	    items.add(menuItem);
	    
	    items.add(new JPopupMenu.Separator());
	    
	    JMenu subMenu = new JMenu(ThingBundle.getString("THING_PRINT"));
	    subMenu.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_PRINT_KEY")).getKeyCode());
	    subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
	    subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
	    // The print submenu takes its entries from getPrintItems, so print options are defined in
	    // one place.
	    getPrintItems(objects, listener, iconSize).forEach(subMenu::add);
	    items.add(subMenu);
	    
	    items.add(new JPopupMenu.Separator());
	
	    menuItem = new JMenuItem(ThingBundle.getString("THING_OPEN_IN_NEW_WINDOW"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
	    menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The cast holds because getDisplayComponent in this class returns an HTMLDisplay.
				// The window title joins the Thing label and the thing's id.
				JComponent component = getDisplayComponent(thing);
				DisplayerFrame displayFrame = new DisplayerFrame((HTMLDisplay) component,
						                                         ThingBundle.getString("THING") + ": " + thing.getId(), Thing.getIcon(22));
				displayFrame.setVisible(true);
	            // The listener is notified every time, even though opening a window changes no
	            // data.
	            doAction(listener, e);
			}
		});
	    items.add(menuItem);
	    
	    items.add(new JPopupMenu.Separator());
	    subMenu = new JMenu(ThingBundle.getString("THING_COPY_TO_CLIPBOARD"));
	    subMenu.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
	    subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
	    subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
	    getCopyItems(objects, listener, iconSize).forEach(subMenu::add);
	    items.add(subMenu);
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_SAVE_TO_FILE"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_SAVE_TO_FILE_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("devices/media-floppy", iconSize));

	    menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Saving to file does not notify the listener.
				saveAsHTML(thing);
			}
		});
	    items.add(menuItem);
	    
	    // The false flag here, against true in getCopyItems, sets how the factory builds the send
	    // and attach submenus.
	    EmailMenuFactory factory = new EmailMenuFactory("thing", new ThingHTMLPage(), objects, false, listener);
	    
	    // A JMenu can be assigned to the JMenuItem variable because JMenu extends JMenuItem, and
	    // the factory then fills it as a submenu.
	    menuItem = new JMenu(EmailBundle.getString("EMAIL_EMAIL"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(Email.getSentIcon(iconSize));
	    factory.addEmailPopupMenuItems(menuItem, iconSize);
	    items.add(menuItem);
	    
	    menuItem = new JMenu(EmailBundle.getString("EMAIL_SEND_VIA_EMAIL"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_SEND_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(Attachement.getIcon(iconSize));
	    factory.addAttachePopupMenuItems(menuItem, iconSize);
	    items.add(menuItem);
		return items;
	}
	
	/**
	 * Returns an empty PriorityMenuList when nothing is selected. Every print action passes the
	 * whole provider to PrintUtilities, together with email-send and attach-to-THING_ATTACHEMENT
	 * file actions.
	 */
	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Thing> objects, ActionListener listener, int iconSize) {
	    // The list is keyed by "thing.print", which is the key PriorityMenuList receives for this
	    // menu.
	    PriorityMenuList items = new PriorityMenuList("thing.print");
	    JMenuItem menuItem;
	    
	    Thing thing = objects.getSelectedObject();
	    if (thing == null)
	    	return items;
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_DATASHEET"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_DATASHEET_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
	    menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            PrintUtilities.printObjects(objects, new ThingHTMLPage(),
	            		                    new EmailSendFileAction(),
	            		                    new AttachObjectFileAction("THING_ATTACHEMENT"));
			}
		});
	    items.add(menuItem);
	    
	    items.add(new JPopupMenu.Separator());
		// The datasheet entry and its separator are added before sortStart, and the barcode entry
		// after sortEnd, so only the PDF forms in between fall inside the bracketed group.
		items.sortStart();
	    
	    // Each PDF form below differs only in its label, mnemonic and printout object; the icon
	    // and the follow-up file actions are the same.
	    menuItem = new JMenuItem(ThingBundle.getString("NOTICE"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("NOTICE_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
	    menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            PrintUtilities.printObjects(objects, new PDFNotice(),
	            		                    new EmailSendFileAction(),
	            		                    new AttachObjectFileAction("THING_ATTACHEMENT"));
			}
		});
	    items.add(menuItem);
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_ACK_OF_RECEIPT_TAKEOVER"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_ACK_OF_RECEIPT_TAKEOVER_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
	    menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            PrintUtilities.printObjects(objects, new PDFAckOfReceiptTakeover(),
	            		                    new EmailSendFileAction(),
	            		                    new AttachObjectFileAction("THING_ATTACHEMENT"));
			}
		});
	    items.add(menuItem);
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_ACK_OF_RECEIPT_HANDOVER"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_ACK_OF_RECEIPT_HANDOVER_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
	    menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            PrintUtilities.printObjects(objects, new PDFAckOfReceiptHandover(),
	            		                    new EmailSendFileAction(),
	            		                    new AttachObjectFileAction("THING_ATTACHEMENT"));
			}
		});
	    items.add(menuItem);
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_WARRANTY"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_WARRANTY_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
	    menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            PrintUtilities.printObjects(objects, new PDFWarranty(),
	            		                    new EmailSendFileAction(),
	            		                    new AttachObjectFileAction("THING_ATTACHEMENT"));
			}
		});
	    items.add(menuItem);
	    
	    // Consumer objection record, offered only for the Hungarian locale
	    if (Language.getDefaultLocale() == Language.HU) {
	    	// The label and the mnemonic J are literal strings instead of bundle keys, since this
	    	// entry exists only for that locale.
	    	menuItem = new JMenuItem("Jegyzőkönyv a fogyasztói kifogásról");
	    	menuItem.setMnemonic(KeyStroke.getKeyStroke("J").getKeyCode());
	    	menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    	menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
	    	menuItem.addActionListener(new ActionListener() {
	    		@Override
	    		public void actionPerformed(ActionEvent e) {
		            PrintUtilities.printObjects(objects, new ThingObjectionPDFPrintout(),
		            		                    new EmailSendFileAction(),
		            		                    new AttachObjectFileAction("THING_ATTACHEMENT"));
	    		}
	    	});
	    	items.add(menuItem);
	    }
	    
		// Closes the group opened by sortStart; anything added later sits outside it.
		items.sortEnd();
		
	    items.add(new JPopupMenu.Separator());
	    menuItem = new JMenuItem(ThingBundle.getString("THING_BARCODE"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke("V").getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    // The barcode entry always uses icon size 22, whatever iconSize is passed in, and its
	    // mnemonic is the literal V.
	    menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
	    menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            printBarcodes(objects);
			}
		});
	    items.add(menuItem);
		
	    // Called after all entries are added, so appearance updates apply to the finished list.
	    items.updateAppearance();
		return items;
	}
	
	/**
	 * The list, the page and the side pane are all built around the same ThingBarcodeList and the
	 * same "thing.printout.barcode" key, so settings changed in the side pane apply to what the
	 * page prints.
	 */
	private void printBarcodes(AutoCloseableIteratorProvider<Thing> objects) {
		BarcodeList list = new ThingBarcodeList(objects);
		BarcodePDFPage printable = new BarcodePDFPage("thing.printout.barcode", list);
		PDFPagePrinter pagePrinter = new PDFPagePrinter();
		// Page setup is hidden on the toolbar, so layout comes from the side pane and the barcode
		// page.
		pagePrinter.getToolBar().setPageSetupVisible(false);
		pagePrinter.setPrinter(printable);
		BarcodePDFSidepane sidePane = new BarcodePDFSidepane("thing.printout.barcode", list);
		// The side pane needs a reference to the printer, and it is placed on the west side before
		// initialize, which must run before the dialog is shown.
		sidePane.setPrinter(pagePrinter);
		pagePrinter.addSidePane(sidePane, "West");
		pagePrinter.initialize();
		SuperDialog sd = new SuperDialog(pagePrinter);
		sd.setLogoVisible(false);
		// The dialog has no buttons and no logo, so its result is ignored and deinitialize runs
		// once the user closes it.
		sd.setButtonsVisible(false);
		sd.showDialog();
		pagePrinter.deinitialize();
	}

	/**
	 * Without a selection this returns an empty list. Otherwise the order is: the text copy, then
	 * the customer's postal address entries when the thing has a customer, then the HTML copy,
	 * then the factory's email copy entries.
	 */
	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Thing> objects,
			                             ActionListener listener, int iconSize) {
	    ArrayList<JComponent> items = new ArrayList<>();
	    JMenuItem menuItem;
	    
	    Thing thing = objects.getSelectedObject();
	    if (thing == null)
	    	return items;
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_COPY_AS_TEXT"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_COPY_AS_TEXT_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
	    menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsText(thing);
			}
		});
	    items.add(menuItem);
	    
	    // The customer is loaded from the database while the menu is being built, not when the
	    // user clicks, so opening this submenu performs a load.
	    if (thing.customerId != null) {
	        Customer customer = new Customer();
	        customer.id = thing.customerId;
	        Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);
            CustomerUserEntityHandler.getCopyPostalAddressPopupItems(customer, iconSize).forEach(items::add);
	    }
	    
	    menuItem = new JMenuItem(ThingBundle.getString("THING_COPY_AS_HTML"));
	    menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_COPY_AS_HTML_KEY")).getKeyCode());
	    menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
	    menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
	    menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsHTML(thing);
			}
		});
	    items.add(menuItem);
	    
	    EmailMenuFactory factory = new EmailMenuFactory("thing", new ThingHTMLPage(), objects, true, listener);
	    items.addAll(factory.createCopyPopupMenuItems(iconSize));
		return items;
	}

	/**
	 * Does nothing for an unsaved thing. Otherwise it wraps the page source in HTML tags before
	 * copying, so the clipboard receives a full HTML document.
	 */
	public void copyToClipboardAsHTML(Thing thing) {
		if(thing == null || thing.id == null)
			return;
		ClipboardTools.copyHtml("<HTML>" + (new ThingHTMLPage().getSource(thing)) + "</HTML>");
		StatusBar.getInstance().setInfoMessage(ThingBundle.getString("THING_DATA_COPIED_TO_CLIPBOARD"));
	}
	
	/**
	 * Builds "label: value" lines. For example, a thing with id 42, a denomination and no customer
	 * gives the type name, an id line, a denomination line, the non-empty THING table columns and,
	 * if present, a notes line.
	 */
	public void copyToClipboardAsText(Thing thing) {
		if(thing == null || thing.id == null)
			return;
		try {
		    StringBuilder b = new StringBuilder();
		    b.append(Thing.getName()).append("\n");
		    if (thing.id != null)
		        b.append(ThingBundle.getString("THING_ID")).append(": ").append(thing.id).append("\n");
		    if (thing.denomination != null)
		        b.append(Thing.getMainField()).append(": ").append(thing.denomination).append("\n");
	        // When a customer is linked, the customer's display text and every CUSTOMER table
	        // column with a non-empty name and value are added before the thing's own columns.
	        if (thing.customerId != null) {
	        	Customer c = new Customer();
	        	c.setId(thing.customerId);
	        	Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) c);
	        	b.append(ThingBundle.getString("THING_CUSTOMER")).append(": ").append(c.toString()).append("\n");
	        	DataTable tableData = new DataTable("CUSTOMER");
	        	tableData.setRecordId(thing.customerId);
	        	tableData.load();
	        	for (DataColumn col : tableData.getColumns()) {
	        		String columnName = col.getColumnName();
					if (columnName != null && !columnName.isEmpty()) {
	        		    String columnValue = col.getRenderedValue();
	        		    if (columnValue != null && !columnValue.isEmpty()) {
	        		    	b.append(columnName).append(": ").append(columnValue).append("\n");
	        		    }
					}
	        	}
	        }
	        // The THING data table is loaded by the thing's id, and columns with a blank name or
	        // blank rendered value are skipped, so empty fields produce no lines.
	        DataTable tableData = new DataTable("THING");
	        tableData.setRecordId(thing.id);
	        tableData.load();
        	for (DataColumn c : tableData.getColumns()) {
        		String columnName = c.getColumnName();
				if (columnName != null && !columnName.isEmpty()) {
        		    String columnValue = c.getRenderedValue();
        		    if (columnValue != null && !columnValue.isEmpty()) {
        		    	b.append(columnName).append(": ").append(columnValue).append("\n");
        		    }
				}
        	}
		    if (thing.notes != null && !thing.notes.isEmpty())
		        b.append(ThingBundle.getString("THING_NOTE")).append(": ").append(thing.notes).append("\n");
		    // Copying happens only after the whole text is built, so an exception during the loads
		    // leaves the clipboard unchanged and is only logged.
		    ClipboardTools.copyText(b.toString());
		    StatusBar.getInstance().setInfoMessage(ThingBundle.getString("THING_DATA_COPIED_TO_CLIPBOARD"));
	    } catch (Exception e) {
	    	Log.error("Copy to clipboard as text.", e);
	    }
	}

	// DISPLAY

	@Override
	public JComponent getDisplayComponent(Thing thing) {
	    // Builds a new HTMLDisplay each time from a fresh ThingHTMLPage, which other methods here
	    // rely on when they cast the result.
	    HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
	    display.setObject(thing);
	    return display;
	}
	
	/**
	 * The title fills the THING_PRINT_THING_SPEC pattern with the type name, its first letter
	 * capitalized. The file name adds the id, so if the name is thing and the id is 42, the file
	 * is named Thing (42).
	 */
	public void saveAsHTML(Thing thing) {
		HTMLPagePrinter printer = new HTMLPagePrinter(MessageFormat.format(ThingBundle.getString("THING_PRINT_THING_SPEC"),
				                                                           StringUtils.setFirstLetterCapital(Thing.getName())));
		printer.addAction(new EmailHTMLAction());
		printer.setFileName(StringUtils.setFirstLetterCapital(Thing.getName())
				            + " (" + thing.id + ")");
		HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
		// HTML mode is set before the object, so the display renders the page as HTML for saving.
		display.setMode(HTMLDisplay.HTML_MODE);
		display.setObject(thing);
		printer.setCore(display);
		// The printer must be initialized after its core is set and before saveAsHTML is called,
		// and it is deinitialized right after.
		printer.initialize();
		printer.saveAsHTML();
		printer.deinitialize();
	}
}
