/*
 * Drives the user-facing operations on worksheets: creating, cloning, editing and deleting them
 * through WorksheetEditorDialog, and building the popup, print and clipboard menus that call these
 * operations. Each change first passes an authorization check, and edit, delete and the payment
 * entries hold a RecordLock while they reload or write the record. After a worksheet is stored,
 * sendStatusEmail and sendStatusEmailForCustomer compare a snapshot taken before the change with
 * the stored result and mail an internal notice or a customer notice when a configured state
 * change occurred. Menu actions call doAction with the given listener only when the returned
 * UserEntityReport says something was performed or the data structure changed.
 */
package net.norvoto.worksheet.worksheet;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.swings.DateDialog;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.worksheet.worksheet.printout.PDFAckOfReceiptHandover;
import net.norvoto.worksheet.worksheet.printout.PDFAckOfReceiptTakeover;
import net.norvoto.worksheet.worksheet.printout.PDFAgencyContract;
import net.norvoto.worksheet.worksheet.printout.PDFBid;
import net.norvoto.worksheet.worksheet.printout.PDFBlankWorksheet;
import net.norvoto.worksheet.worksheet.printout.PDFBuyingTicket;
import net.norvoto.worksheet.worksheet.printout.PDFCertificateOfCompletion;
import net.norvoto.worksheet.worksheet.printout.PDFExchangeCertificate;
import net.norvoto.worksheet.worksheet.printout.PDFGuarantee;
import net.norvoto.worksheet.worksheet.printout.PDFInformation;
import net.norvoto.worksheet.worksheet.printout.PDFInternalWorksheet;
import net.norvoto.worksheet.worksheet.printout.PDFLading;
import net.norvoto.worksheet.worksheet.printout.PDFNotice;
import net.norvoto.worksheet.worksheet.printout.PDFOrderCertOfCompletion;
import net.norvoto.worksheet.worksheet.printout.PDFOrderConfirmation;
import net.norvoto.worksheet.worksheet.printout.PDFPrepaymentRequest;
import net.norvoto.worksheet.worksheet.printout.PDFProFormaInvoice;
import net.norvoto.worksheet.worksheet.printout.PDFTemplateWorksheet;
import net.norvoto.worksheet.worksheet.printout.PDFWarranty;
import net.norvoto.worksheet.worksheet.printout.PDFWorkOrder;
import net.norvoto.worksheet.worksheet.printout.PDFWorksheet;
import net.norvoto.worksheet.worksheet.printout.WorksheetObjectionPDFPrintout;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.barcode.BarcodeList;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplateObjects;
import net.norvoto.ws.email.surface.user.EmailMenuFactory;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.BarcodePDFPage;
import net.norvoto.ws.print.BarcodePDFSidepane;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.print.PDFPrintUtils;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.structure.Thing;

/**
 * Worksheet-specific UserEntityLogic. It keeps no fields of its own, so every method works from
 * its arguments plus the Database, Configuration and Settings singletons.
 */
public class WorksheetUserEntityHandler extends UserEntityLogic<Worksheet> {

	/**
	 * Opens an empty editor dialog and stores what the user entered. Returns an empty report when
	 * the user lacks CREATE_WORKSHEET, when the licence limit applies, or when anything throws.
	 * Otherwise the report carries the stored worksheet (null if the dialog was cancelled),
	 * whether one was stored, and whether the dialog changed the data structure.
	 */
	public UserEntityReport create(Object... parameters) {
		try {
			// Authorization is checked before the licence limit, so a user without the privilege
			// never sees the licence message.
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(WorksheetPrivilege.CREATE_WORKSHEET).isAuthorized()) {
				return new UserEntityReport();
			}
			// Worked example: with 25 worksheet records stored the count is not above 25 and
			// creation goes on; from 26 records on, a non-activated installation gets the message
			// and an empty report.
			if (!(Configuration.getInstance().isApplicationActivated()) && (Database.getInstance().getRecordCount("WORKSHEET", null) > 25)) { // For activated application unlimited worksheets can be created. If not activated limit creation and give an information window.
				Io.showInfoMessage(WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET"), WorksheetBundle.getString("WORKSHEET_LICENCE_NEEDED_TO_CREATE_MORE_WORKSHEETS"));
				return new UserEntityReport();
			}
			// The dialog is initialized before SuperDialog wraps and shows it.
			WorksheetEditorDialog d = new WorksheetEditorDialog();
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			sd.setTitle(WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET"));
			// x1 is a freshly constructed worksheet that serves as the before-snapshot for
			// sendStatusEmail, so the stored worksheet's state is compared against whatever state
			// a new Worksheet starts with.
			Worksheet x1 = new Worksheet();
			Worksheet x2 = null;
			if (sd.showDialog()) {
				// store returns the saved worksheet. Notifications go out only when it came back
				// with an id.
				x2 = d.store();
				if (x2.getId() != null) {
					// created=true lets the worksheet.email.state.new setting trigger the internal
					// notice, in addition to any state-entry setting.
					sendStatusEmail(x1, x2, true, false);
					// Passing null as the previous worksheet makes any of PENDING, OPENED,
					// COMPLETED or CLOSED count as newly entered. A new worksheet saved in one of
					// these states can therefore trigger the customer notice when that state's
					// setting is on.
					sendStatusEmailForCustomer(null, x2);
				}
			}
			d.deinitialize();
			// performed is x2 != null, so it is true whenever the dialog was confirmed and store
			// returned a worksheet.
			return new UserEntityReport(x2, x2 != null, d.isDataStructureChanged());
		} catch (Exception e) {
			Log.error("Create worksheet.", e);
		}
		return new UserEntityReport();
	}

	/**
	 * Builds a prefilled copy of a stored worksheet, together with its problems and items, lets
	 * the user edit it in the dialog, and stores it as a new worksheet. The same privilege and
	 * licence checks as create apply. A null worksheet or one without an id cannot be cloned and
	 * gives an empty report, as does any exception.
	 */
	@Override
	public UserEntityReport clone(Worksheet worksheet, Object... parameters) {
		if (worksheet == null || worksheet.id == null) {
			return new UserEntityReport();
		}
		if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(WorksheetPrivilege.CREATE_WORKSHEET).isAuthorized()) {
			return new UserEntityReport();
		}
		if (!(Configuration.getInstance().isApplicationActivated()) && (Database.getInstance().getRecordCount("WORKSHEET", null) > 25)) { // For activated application unlimited worksheets can be created. If not activated limit creation and give an information window.
			Io.showInfoMessage(WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET"), WorksheetBundle.getString("WORKSHEET_LICENCE_NEEDED_TO_CREATE_MORE_WORKSHEETS"));
			return new UserEntityReport();
		}
		Worksheet x = null;
		try {
			x = new Worksheet();
			// set copies the source's data into the new instance. The identity and lifecycle
			// fields are then reset: a null id so the copy does not carry the source's identity,
			// no state, not invoiced or paid, creation time now, and no completion, closing,
			// deadline, payment or deposit data.
			x.set(worksheet);
			x.setId(null);
			x.setState(null);
			x.setInvoiced(false);
			x.setCreated(new Date());
			x.setCompletionTime(null);
			x.setCompleter(null);
			x.setClosingTime(null);
			x.setCloser(null);
			x.setDeadline(null);
			x.setPaid(false);
			x.setPaymentTime(null);
			x.setPaymentType(null);
			x.setDeposit(null);
			// The connection points at the source worksheet, so problems and items are loaded from
			// the original record.
			RecordConnection c = new RecordConnection(worksheet);
			List<Problem> problems = ProblemLogic.loadList(c);
			// Each problem loses its id and connection and is reset to NORMAL and NOT_SOLVED. The
			// copies are not tied to the source and start as unsolved.
			for (Problem p : problems) {
				p.setId(null);
				p.setState(ProblemState.NORMAL);
				p.setType(ProblemType.NOT_SOLVED);
				p.setConnection(null);
			}
			List<Item> items = ItemLogic.loadList(c);
			// Items likewise lose their id, connection and invoice link. They are marked not
			// completed, not cancelled and OUTWARD, and get the current time as transaction time.
			// The loop variable is named p here as well.
			for (Item p : items) {
				p.id = null;
				p.state = ItemState.NOT_COMPLETED;
				p.cancelled = false;
				p.invoiceId = null;
				p.direction = ItemDirection.OUTWARD;
				p.connection = null;
				p.transactionTime = new Date();
			}
			// Unlike in create, the dialog is deinitialized in a finally block. It is released
			// when storing throws and also after the report has been returned.
			WorksheetEditorDialog d = new WorksheetEditorDialog();
			try {
				d.initialize();
				// set must come after initialize. The reset problems and items are handed to the
				// dialog separately from the worksheet.
				d.set(x);
				d.addProblems(problems);
				d.addItems(items);
				SuperDialog sd = new SuperDialog(d);
				sd.setTitle(WorksheetBundle.getString("WORKSHEET_CREATE_WORKSHEET"));
				Worksheet x2 = null;
				if (sd.showDialog()) {
					x2 = d.store();
					if (x2.getId() != null) {
						// The copy x is the before-snapshot. Its state was set to null, so
						// whatever state the stored clone has counts as a newly entered state for
						// the internal notice, since no WorksheetState equals null.
						sendStatusEmail(x, x2, true, false);
						sendStatusEmailForCustomer(null, x2);
					}
				}
				return new UserEntityReport(x2, x2 != null, d.isDataStructureChanged());
			} finally {
				d.deinitialize();
			}
		} catch (Exception e) {
			Log.error("Copy worksheet.", e);
		}
		return new UserEntityReport();
	}

	/**
	 * Returns an empty report for every worksheet and parameter, so callers always see nothing
	 * performed.
	 */
	@Override
	public UserEntityReport cancel(Worksheet worksheet, Object... parameters) {
		return new UserEntityReport();
	}

	/**
	 * Reloads the worksheet under a record lock, shows it in the editor, and copies the stored
	 * result back into the same instance the caller holds. A missing record or a held lock is
	 * logged as a warning and any other failure as an error; both give an empty report.
	 */
	@Override
	public UserEntityReport edit(Worksheet worksheet, Object... parameters) {
		if (worksheet == null || worksheet.id == null) {
			return new UserEntityReport();
		}
		// mayEdit covers the ownership and state privileges, so editing is refused before any lock
		// is taken.
		if (!mayEdit(worksheet)) {
			return new UserEntityReport();
		}
		try {
			// try-with-resources holds the lock for the whole time the dialog is open. It releases
			// the lock once the dialog is done, whether it was confirmed, cancelled or failed.
			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(worksheet)) {
				// load refreshes the instance from the database, so the dialog shows current data
				// rather than what the caller's copy held.
				Database.getInstance().getEntityHandler().load(worksheet);
				WorksheetEditorDialog d = new WorksheetEditorDialog();
				try {
					// x1 snapshots the worksheet after reloading and before the dialog changes it,
					// so the status emails compare the state before and after this edit. For
					// example, x1 in PENDING and a stored result in OPENED with
					// worksheet.email.state.opened on sends the internal notice.
					Worksheet x1 = new Worksheet();
					x1.set(worksheet);
					d.initialize();
					d.set(worksheet);
					SuperDialog sd = new SuperDialog(d);
					if (sd.showDialog()) {
						// The result is copied into the caller's instance, so the caller's object
						// reflects what was stored.
						worksheet.set(d.store());
						if (worksheet.id != null) {
							sendStatusEmail(x1, worksheet, false, false);
							sendStatusEmailForCustomer(x1, worksheet);
						}
					}
					// performed is passed as true even when the dialog was cancelled, so menu
					// callers notify their listener after any completed edit dialog.
					return new UserEntityReport(worksheet, true, d.isDataStructureChanged());
				} finally {
					d.deinitialize();
				}
			}
		} catch (RecordNotFoundException | LockException e) {
			Log.warning("Edit", e);
		} catch (Exception e) {
			Log.error("Edit", e);
		}
		return new UserEntityReport();
	}

	/**
	 * After the privilege check, and a confirmation when ask is true, deletes under a record lock
	 * the worksheet's problems, its items, its row and its attachment rows, then sends the
	 * deletion notice. A worksheet without an id, a refused privilege or a negative answer gives
	 * an empty report. Exceptions are logged as warnings.
	 */
	@Override
	public UserEntityReport delete(boolean ask, Worksheet worksheet) {
		if (worksheet.id == null) {
			return new UserEntityReport();
		}
		if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().authorize(WorksheetPrivilege.DELETE_WORKSHEET).isAuthorized()) {
			return new UserEntityReport();
		}
		if (ask && (!Io.showQuestionDialog(WorksheetBundle.getString("WORKSHEET_WORKSHEET_DELETE"), WorksheetBundle.getString("WORKSHEET_DELETE_QUESTION")))) {
			return new UserEntityReport();
		}
		try {
			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(worksheet)) {
				RecordConnection c = new RecordConnection(worksheet);
				// Connected problems and items are removed before the WORKSHEET row itself.
				ProblemLogic.deleteAllConnected(c);
				ItemLogic.deleteAll(c);
				Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM WORKSHEET WHERE WORKSHEET_ID = " + worksheet.id);
				// Attachment rows are matched by CONNECTION_ID against the worksheet's id.
				Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM WORKSHEET_ATTACHEMENT WHERE CONNECTION_ID = " + worksheet.id);
				// The same instance is passed as before and after, so no state clause can fire and
				// only the worksheet.email.state.deleted setting can trigger this notice. It runs
				// before the id is cleared, so the subject still contains the id.
				sendStatusEmail(worksheet, worksheet, false, true);
				// Clearing the id marks the caller's instance as no longer stored, so a second
				// delete call on it returns at the id check.
				worksheet.id = null;
				return new UserEntityReport(true);
			}
		} catch (Exception e) {
			Log.warning("Delete object", e);
		}
		return new UserEntityReport();
	}

	public void print(AutoCloseableIteratorProvider<Worksheet> obejcts) {
	}

	/**
	 * Sends an internal HTML notice to the addresses in the database settings when an enabled
	 * event happened: creation, deletion, or a move into a state whose setting is on. x1 is the
	 * worksheet before the change and x2 after it. Failures are only logged, so the calling
	 * operation is never interrupted by the mail.
	 */
	private void sendStatusEmail(Worksheet x1, Worksheet x2, boolean created, boolean deleted) {
		try {
			SimpleSettingsInterface p = Database.getInstance().getSettings();
			// Each clause is true when its event did not happen or its setting is off, so the
			// method returns only when no enabled event happened. For example, with x1 PENDING, x2
			// OPENED and worksheet.email.state.opened on, OPENED.equals(x1) is false,
			// !OPENED.equals(x2) is false and the negated setting is false. That clause is then
			// false, and the mail goes out. The INVALID state is tied to the cancelled setting.
			if ((!created || !p.get("worksheet.email.state.new", false))
					&& (!deleted || !p.get("worksheet.email.state.deleted", false))
					&& ((WorksheetState.REPORTED.equals(x1.getState()) || !WorksheetState.REPORTED.equals(x2.getState())) || !p.get("worksheet.email.state.reported", false))
					&& ((WorksheetState.PENDING.equals(x1.getState()) || !WorksheetState.PENDING.equals(x2.getState())) || !p.get("worksheet.email.state.pending", false))
					&& ((WorksheetState.OPENED.equals(x1.getState()) || !WorksheetState.OPENED.equals(x2.getState())) || !p.get("worksheet.email.state.opened", false))
					&& ((WorksheetState.COMPLETED.equals(x1.getState()) || !WorksheetState.COMPLETED.equals(x2.getState())) || !p.get("worksheet.email.state.completed", false))
					&& ((WorksheetState.CLOSED.equals(x1.getState()) || !WorksheetState.CLOSED.equals(x2.getState())) || !p.get("worksheet.email.state.closed", false))
					&& ((WorksheetState.INVALID.equals(x1.getState()) || !WorksheetState.INVALID.equals(x2.getState())) || !p.get("worksheet.email.state.cancelled", false))
					)
				return;
			// All three address lists default to empty. The notice is dropped with a warning only
			// when all three are empty; an empty cc or bcc alone is still set on the mail.
			String to = p.get("worksheet.email.addresses.to", "");
			String cc = p.get("worksheet.email.addresses.cc", "");
			String bc = p.get("worksheet.email.addresses.bc", "");
			if (to.isEmpty() && cc.isEmpty() && bc.isEmpty()) {
				Log.warning("Send worksheet status e-mail: no addresses.");
				return;
			}
			Email e = new Email();
			e.setTo(new EmailAddressSet(to));
			e.setCopy(new EmailAddressSet(cc));
			e.setBlindCopy(new EmailAddressSet(bc));
			// The subject distinguishes creation, deletion and state change, with created taking
			// precedence. It always ends with the worksheet id in parentheses after the id label.
			if (created) {
				e.setSubject(WorksheetBundle.getString("WORKSHEET_WORKSHEET_CREATED") + " (" + WorksheetBundle.getString("WORKSHEET_ID") + ": " + x2.getId() + ")");
			} else if (deleted) {
				e.setSubject(WorksheetBundle.getString("WORKSHEET_WORKSHEET_DELETED") + " (" + WorksheetBundle.getString("WORKSHEET_ID") + ": " + x2.getId() + ")");
			} else {
				e.setSubject(WorksheetBundle.getString("WORKSHEET_WORKSHEET_STATE_CHANGE") + " (" + WorksheetBundle.getString("WORKSHEET_ID") + ": " + x2.getId() + ")");
			}
			// The body is the worksheet's HTML page source wrapped in html tags, sent with a
			// connection to x2's record.
			WorksheetHTMLPage page = new WorksheetHTMLPage();
			StringBuilder sb = new StringBuilder();
			sb.append(page.getSource(x2));
			e.setContent("<html>" + sb.toString() + "</html>");
			EmailLogic.send(e, true, new RecordConnection(x2), false);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Mails the customer when the worksheet moved into PENDING, OPENED, COMPLETED or CLOSED and
	 * the matching worksheet.email.customer.state setting is on. A null x1 counts as coming from
	 * no state. The email is stored first, optionally with a PDF printout attached, and then sent;
	 * any exception is logged.
	 */
	private void sendStatusEmailForCustomer(Worksheet x1, Worksheet x2) {
		try {
			SimpleSettingsInterface p = Database.getInstance().getSettings();
			// Example: x1 COMPLETED and x2 CLOSED with the closed setting on fires the fourth
			// clause. With x1 and x2 both CLOSED nothing fires, so saving without a state change
			// sends no second notice.
			if (((x1 == null || !WorksheetState.PENDING.equals(x1.getState())) && WorksheetState.PENDING.equals(x2.getState()) && p.get("worksheet.email.customer.state.pending", false))
					|| ((x1 == null || !WorksheetState.OPENED.equals(x1.getState())) && WorksheetState.OPENED.equals(x2.getState()) && p.get("worksheet.email.customer.state.opened", false))
					|| ((x1 == null || !WorksheetState.COMPLETED.equals(x1.getState())) && WorksheetState.COMPLETED.equals(x2.getState()) && p.get("worksheet.email.customer.state.completed", false))
					|| ((x1 == null || !WorksheetState.CLOSED.equals(x1.getState())) && WorksheetState.CLOSED.equals(x2.getState()) && p.get("worksheet.email.customer.state.closed", false))
					) {
				EmailAddressSet emailAddressSet = x2.getEmailAddressSet(true);
				// An empty address set ends here, before the user is asked anything.
				if (emailAddressSet.size() <= 0) {
					return;
				}
				// This question setting is read from the local Settings, not from the database
				// settings used elsewhere in this class, and defaults to asking.
				if (Settings.getInstance().get("worksheet.askCustomerEmailNotification", true)) {
					if (!Io.showQuestionDialog(WorksheetBundle.getString("WORKSHEET_WORKSHEET_STATE_CHANGE"), WorksheetBundle.getString("WORKSHEET_STATUS_EMAIL_QUESTION"))) {
						return;
					}
				}
				// The address set is tied to the worksheet's record before it is placed on the
				// mail.
				emailAddressSet.setRecord(new RecordConnection(x2));
				EmailSettings settings = new EmailSettings();
				settings.load();
				Email e = new Email();
				// A single address, or the blind-copy auto setting switched off, puts the
				// addresses in To. With several addresses and the setting on, they go to blind
				// copy, so recipients do not see each other's addresses.
				if (emailAddressSet.size() == 1 || !settings.isBlindAddressAutoSet()) {
					e.setTo(emailAddressSet);
				} else {
					e.setBlindCopy(emailAddressSet);
				}
				e.setSubject(WorksheetBundle.getString("WORKSHEET_WORKSHEET_STATE_CHANGE") + " (" + WorksheetBundle.getString("WORKSHEET_ID") + ": " + x2.getId() + ")");
				Company c = new Company();
				c.load();
				e.setObject(EmailTemplateObjects.getTemplateObjects().getForObjectClass(Worksheet.class));
				// Content comes from the worksheet.email.customer.content setting, falling back to
				// the bundle's default text. The Worksheet entry of EmailTemplateObjects is set as
				// the mail's object.
				e.setContent(p.get("worksheet.email.customer.content", WorksheetBundle.getString("WORKSHEET_EMAIL_CUSTOMER_DEFAULT_CONTENT")));
				// The email is stored before the attachment because the attachment takes the
				// stored email's id as its connection id.
				Database.getInstance().getEntityHandler().store(e);
				// The PDF printout of x2 is attached unless worksheet.email.customer.printout.pdf
				// is switched off; it defaults to on.
				if (Database.getInstance().getSettings().get("worksheet.email.customer.printout.pdf", true)) {
					PDFWorksheet printer = new PDFWorksheet();
					printer.setObject(x2);
					File printout = PDFPrintUtils.saveAsFile(printer);
					Attachement attachement = new Attachement("EMAIL_ATTACHEMENT");
					attachement.setFile(printout);
					attachement.setConnectionId(e.id);
					Database.getInstance().getEntityHandler().store(attachement);
				}
				// Sending comes last, after the email and its attachment are stored.
				EmailLogic.send(e, true, new RecordConnection(x2), false);
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Whether the user may edit the worksheet, checked by edit and the payment entries.
	 */
	private boolean mayEdit(Worksheet worksheet) {
		// Each authorizeIf pairs a privilege with the condition under which it applies: one for
		// ownership (no owner, or an owner other than the current user) and one for each state.
		// For example, an OPENED worksheet owned by another user brings MODIFY_OTHERS and
		// EDIT_OPENED_WORKSHEET into the check. A BID worksheet owned by the current user brings
		// only EDIT_BID_WORKSHEET.
		return Database.getInstance().getAuthorizationHandler().authorizeEditData()
				.authorizeIf(WorksheetPrivilege.MODIFY_NO_OWNER, (worksheet.owner == null))
				.authorizeIf(WorksheetPrivilege.MODIFY_OTHERS, ((worksheet.owner != null) && (!Objects.equals(worksheet.owner, Database.getInstance().getUserHandler().getUser()))))
				.authorizeIf(WorksheetPrivilege.EDIT_REPORTED_WORKSHEET, (worksheet.state == WorksheetState.REPORTED))
				.authorizeIf(WorksheetPrivilege.EDIT_BID_WORKSHEET, (worksheet.state == WorksheetState.BID))
				.authorizeIf(WorksheetPrivilege.EDIT_TEMPLATE_WORKSHEET, (worksheet.state == WorksheetState.TEMPLATE))
				.authorizeIf(WorksheetPrivilege.EDIT_PENDING_WORKSHEET, (worksheet.state == WorksheetState.PENDING))
				.authorizeIf(WorksheetPrivilege.EDIT_OPENED_WORKSHEET, (worksheet.state == WorksheetState.OPENED))
				.authorizeIf(WorksheetPrivilege.EDIT_COMPLETED_WORKSHEET, (worksheet.state == WorksheetState.COMPLETED))
				.authorizeIf(WorksheetPrivilege.EDIT_CLOSED_WORKSHEET, (worksheet.state == WorksheetState.CLOSED))
				.authorizeIf(WorksheetPrivilege.EDIT_CANCELLED_WORKSHEET, (worksheet.state == WorksheetState.INVALID))
				.isAuthorized();
	}

	/**
	 * Sets the payment data under a record lock when the user may edit the worksheet, as in edit.
	 * Returns true when the worksheet was stored.
	 */
	private boolean storePayment(Worksheet worksheet, boolean paid, Date paymentTime) {
		if (!mayEdit(worksheet)) {
			return false;
		}
		// Lock, then load: the freshly loaded record is changed only in its payment fields and
		// stored again, so all other fields come from the database rather than from the caller's
		// possibly older instance.
		try (RecordLock lock = Database.getInstance().getLockHandler().createLock(worksheet)) {
			Database.getInstance().getEntityHandler().load(worksheet);
			worksheet.setPaid(paid);
			worksheet.setPaymentTime(paymentTime);
			Database.getInstance().getEntityHandler().store(worksheet);
			return true;
		} catch (RecordNotFoundException | LockException e) {
			Log.warning("Payment", e);
		} catch (Exception e) {
			Log.error("Payment", e);
		}
		return false;
	}

	/**
	 * Builds the context menu for the current selection. Actions on one worksheet use
	 * objects.getSelectedObject(), captured once when the menu is built. The delete, print,
	 * invoice and email entries receive the whole provider. With no selection, only New, the print
	 * submenu, Save to file and the two e-mail submenus are added.
	 */
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Worksheet> objects, final ActionListener listener, final int iconSize) {
		ArrayList<JComponent> items = new ArrayList();
		final Worksheet worksheet = objects.getSelectedObject();
		JMenuItem menuItem;
		menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_NEW"));
		// The mnemonic is the key code of a fixed letter. Entries built in getPrintItems and
		// getCopyItems take their letter from a bundle key ending in _KEY instead.
		menuItem.setMnemonic(KeyStroke.getKeyStroke("U").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/list-add", iconSize));
		menuItem.addActionListener(new javax.swing.AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// Creation is dispatched through the Database's user entity handler with the
				// class, not called on this instance directly.
				UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Worksheet.class);
				// The listener is notified only when the report shows a stored change or a
				// structure change, so a cancelled create leaves it untouched.
				if (report.performed || report.dataStructureChanged) {
					doAction(listener, e);
				}
			}
		});
		items.add(menuItem);
		if (worksheet != null) {
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_CLONE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
			menuItem.addActionListener(new javax.swing.AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(worksheet);
					if (report.performed || report.dataStructureChanged) {
						doAction(listener, e);
					}
				}
			});
			items.add(menuItem);
			// Edit and the payment submenu are left out for INVALID worksheets, while clone and
			// delete remain.
			if (!WorksheetState.INVALID.equals(worksheet.getState())) {
				menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_EDIT"));
				menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
				menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
				menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
				menuItem.addActionListener(new javax.swing.AbstractAction() {

					public void actionPerformed(ActionEvent e) {
						UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(worksheet);
						if (report.performed || report.dataStructureChanged) {
							doAction(listener, e);
						}
					}
				});
				items.add(menuItem);
				JMenu subMenu = new JMenu(WorksheetBundle.getString("WORKSHEET_PAYED"));
				subMenu.setMnemonic(KeyStroke.getKeyStroke("P").getKeyCode());
				subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
				// The submenu icon reflects the paid flag of the selected worksheet as it was when
				// the menu was built.
				subMenu.setIcon(worksheet.isPaid() ? OnebitIcon.get("onebit_34", iconSize) : OnebitIcon.get("onebit_55", iconSize));
				menuItem = new JMenuItem(WorksheetBundle.getString("PAYED_TODAY"));
				menuItem.setIcon(TangoIcon.get("actions/go-bottom", iconSize));
				menuItem.addActionListener(new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// Payment entries change the selected instance and store it under a record
						// lock, with the same edit privileges as edit.
						if (storePayment(worksheet, true, new Date())) {
							doAction(listener, e);
						}
					}
				});
				subMenu.add(menuItem);
				menuItem = new JMenuItem(WorksheetBundle.getString("PAYED_GIVEN_DATE"));
				menuItem.setIcon(TangoIcon.get("apps/office-calendar", iconSize));
				menuItem.addActionListener(new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// The date dialog starts from the stored payment time. Closing it without
						// a selection, or selecting no date, leaves the worksheet unchanged.
						DateDialog dateDialog = new DateDialog(MainWindow.getInstance().getFrame(), WorksheetBundle.getString("WORKSHEET_PAYMENT_TIME"), WorksheetBundle.getString("WORKSHEET_PAYMENT_TIME"));
						dateDialog.setSelectedDate(worksheet.paymentTime);
						dateDialog.setLocationRelativeTo(MainWindow.getInstance().getFrame());
						dateDialog.setVisible(true);
						if (!dateDialog.isDateSelected()) {
							return;
						}
						Date date = dateDialog.getSelectedDate();
						if (date != null) {
							if (storePayment(worksheet, true, date)) {
								doAction(listener, e);
							}
						}
					}
				});
				subMenu.add(menuItem);
				// Paid without date sets paid to true with a null payment time, while the not-paid
				// entry below clears both.
				menuItem = new JMenuItem(WorksheetBundle.getString("PAYED_NO_DATE"));
				menuItem.setIcon(OnebitIcon.get("onebit_55", iconSize));
				menuItem.addActionListener(new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						if (storePayment(worksheet, true, null)) {
							doAction(listener, e);
						}
					}
				});
				subMenu.add(menuItem);
				menuItem = new JMenuItem(WorksheetBundle.getString("NOT_PAYED"));
				menuItem.setIcon(OnebitIcon.get("onebit_33", iconSize));
				menuItem.addActionListener(new AbstractAction() {

					@Override
					public void actionPerformed(ActionEvent e) {
						if (storePayment(worksheet, false, null)) {
							doAction(listener, e);
						}
					}
				});
				subMenu.add(menuItem);
				items.add(subMenu);
			}
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_DELETE"));
			menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
			menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.addActionListener(new javax.swing.AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					// Deletion covers every object the provider offers, with a confirmation
					// question, not only the selected worksheet.
					UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
					if (report.performed || report.dataStructureChanged) {
						doAction(listener, e);
					}
				}
			});
			items.add(menuItem);
		}
		JMenu subMenu = new JMenu(WorksheetBundle.getString("WORKSHEET_PRINT"));
		subMenu.setMnemonic(KeyStroke.getKeyStroke("N").getKeyCode());
		subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
		subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
		// The print submenu is filled from getPrintItems, which adds its selection-free entries
		// even with no selection.
		getPrintItems(objects, listener, iconSize).forEach(subMenu::add);
		items.add(subMenu);
		if (worksheet != null) {
			items.add(new JSeparator());
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_OPEN_IN_NEW_WINDOW"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
			menuItem.addActionListener(new javax.swing.AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					// The cast relies on getDisplayComponent returning an HTMLDisplay, which this
					// class's override does.
					final JComponent component = WorksheetUserEntityHandler.this.getDisplayComponent(worksheet);
					final DisplayerFrame displayFrame = new DisplayerFrame((HTMLDisplay) component,
							WorksheetBundle.getString("WORKSHEET") + ": " + worksheet.getId(),
							Worksheet.getIcon(22));
					displayFrame.setVisible(true);
					doAction(listener, e);
				}
			});
			items.add(menuItem);
			items.add(new JSeparator());
			subMenu = new JMenu(WorksheetBundle.getString("WORKSHEET_COPY_TO_CLIPBOARD"));
			subMenu.setMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
			subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
			subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
			getCopyItems(objects, listener, iconSize).forEach(subMenu::add);
			items.add(subMenu);
		}
		menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_SAVE_TO_FILE"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke("E").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("devices/media-floppy", iconSize));
		menuItem.addActionListener(new javax.swing.AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// The null check sits in the action itself, since this entry is added with or
				// without a selection.
				if (worksheet != null) {
					worksheet.saveAsHTML();
				}
			}
		});
		items.add(menuItem);
		// Invoicing needs a selected worksheet that is not a TEMPLATE and an active invoice
		// module. The action then passes all selected objects, not only the one checked here.
		if (worksheet != null && worksheet.getState() != WorksheetState.TEMPLATE && Modules.getInstance().isModuleActive(InvoiceModule.class)) {
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_INVOICE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_INVOICE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(Invoice.getIcon(iconSize));
			menuItem.addActionListener(new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					WorksheetInvoiceFactory.createInvoice(objects.getSelectedObjects());
					doAction(listener, e);
				}
			});
			items.add(menuItem);
		}
		// One EmailMenuFactory under the "worksheet" key fills both e-mail submenus. JMenu is a
		// JMenuItem, so menuItem can hold them.
		EmailMenuFactory factory = new EmailMenuFactory("worksheet", new WorksheetHTMLPage(), objects, false, listener);
		menuItem = new JMenu(EmailBundle.getString("EMAIL_EMAIL"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(Email.getSentIcon(iconSize));
		factory.addEmailPopupMenuItems(menuItem, iconSize);
		items.add(menuItem);
		menuItem = new JMenu(EmailBundle.getString("EMAIL_SEND_VIA_EMAIL"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(Attachement.getIcon(iconSize));
		factory.addAttachePopupMenuItems(menuItem, iconSize);
		items.add(menuItem);
		return items;
	}

	/**
	 * Builds the printout entries. The datasheet entry sits above the sortStart/sortEnd bracket,
	 * and the barcode entry sits below it after a separator. The general information and template
	 * worksheet entries are always present; the rest need a selected worksheet. Each document
	 * entry that calls PrintUtilities.printObjects passes the provider and offers to e-mail the
	 * file or attach it to WORKSHEET_ATTACHEMENT.
	 */
	public List<JComponent> getPrintItems(final AutoCloseableIteratorProvider<Worksheet> objects, final ActionListener listener, int iconSize) {
		PriorityMenuList items = new PriorityMenuList("worksheet.print");
		final Worksheet worksheet = objects.getSelectedObject();
		JMenuItem menuItem;
		if (worksheet != null) {
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_DATASHEET"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_DATASHEET_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The datasheet is the HTML page, printed for the provider's objects.
					PrintUtilities.printObjects(objects, new WorksheetHTMLPage(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			items.add(new JPopupMenu.Separator());
		}
		items.sortStart();
		menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_GENERAL_INFORMATION"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_GENERAL_INFORMATION_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		// The general information, template worksheet and barcode entries use icon size 22
		// regardless of iconSize.
		menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printPdfInformation();
			}
		});
		items.add(menuItem);
		if (worksheet != null) {
			Customer customer = worksheet.getCustomer();
			// The data protection statement is offered only for a customer that has an id.
			if ((customer != null) && (customer.id != null)) {
				menuItem = new JMenuItem(CustomerBundle.getString("DATA_PROTECTION_STATEMENT"));
				menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						Customer.printDataProtectionStatement(customer);
					}
				});
				items.add(menuItem);
			}
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_WORK_ORDER"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_WORK_ORDER_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFWorkOrder(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_LADING"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_LADING_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFLading(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_PREPAYEMENT_REQUEST"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_PREPAYEMENT_REQUEST_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFPrepaymentRequest(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_PRO_FORMA_INVOICE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_PRO_FORMA_INVOICE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFProFormaInvoice(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_BID"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_BID_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFBid(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("ORDER_CONFIRMATION"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("ORDER_CONFIRMATION_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFOrderConfirmation(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT_TAKEOVER"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT_TAKEOVER_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFAckOfReceiptTakeover(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT_HANDOVER"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_ACK_OF_RECEIPT_HANDOVER_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFAckOfReceiptHandover(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_WARRANTY"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_WARRANTY_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFWarranty(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_GUARANTEE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_GUARANTEE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFGuarantee(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFWorksheet(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("CERTIFICATE_OF_COMPLETION"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("CERTIFICATE_OF_COMPLETION_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFCertificateOfCompletion(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("CERTIFICATE_OF_COMPLETION") + " (" + WorksheetBundle.getString("FOR_ORDER") + ")");
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("CERTIFICATE_OF_COMPLETION_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Same label as the certificate above with the order suffix, printed through
					// PDFOrderCertOfCompletion.
					PrintUtilities.printObjects(objects, new PDFOrderCertOfCompletion(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("AGENCY_CONTRACT"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("AGENCY_CONTRACT_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFAgencyContract(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("NOTICE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("NOTICE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFNotice(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_INTERNAL_WORKSHEET"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_INTERNAL_WORKSHEET_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFInternalWorksheet(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_BLANK_WORKSHEET"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_BLANK_WORKSHEET_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFBlankWorksheet(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_EXCHANGE_CERTIFICATE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_EXCHANGE_CERTIFICATE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFExchangeCertificate(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
			// This entry exists only when the default locale is Language.HU. Its label is fixed
			// text rather than a bundle key, and it prints only the selected worksheet, not the
			// whole provider.
			if (Language.getDefaultLocale() == Language.HU) {
				menuItem = new JMenuItem("Jegyzőkönyv a fogyasztói kifogásról");
				menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						printObjection(worksheet);
					}
				});
				items.add(menuItem);
			}
		}
		// The template worksheet printout needs no selected worksheet and goes through
		// printPdfTemplateWorksheet.
		menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_TEMPLATE_WORKSHEET"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_TEMPLATE_WORKSHEET_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printPdfTemplateWorksheet();
			}
		});
		items.add(menuItem);
		if (worksheet != null) {
			menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_BUYING_TICKET"));
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PrintUtilities.printObjects(objects, new PDFBuyingTicket(),
							new ObjectFileActionInterface[]{
								new EmailSendFileAction(),
								new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
					});
				}
			});
			items.add(menuItem);
		}
		// sortEnd closes the bracket opened at sortStart before the separator and barcode entry
		// are added.
		items.sortEnd();
		items.add(new JPopupMenu.Separator());
		menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_BARCODE"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke("V").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printBarcodes(objects);
			}
		});
		items.add(menuItem);
		// updateAppearance runs after the last entry is added, just before the list is returned.
		items.updateAppearance();
		return items;
	}

	/**
	 * Shows a barcode page printer for the worksheets of the provider. The page and the side pane
	 * share one BarcodeList and the settings key "worksheet.printout.barcode". The side pane is
	 * linked to the printer before being added on the west side, and initialize is called only
	 * after that. The dialog hides logo and buttons, and deinitialize runs after showDialog
	 * returns.
	 */
	private void printBarcodes(AutoCloseableIteratorProvider<Worksheet> objects) {
		BarcodeList list = new WorksheetBarcodeList(objects);
		BarcodePDFPage printable = new BarcodePDFPage("worksheet.printout.barcode", list);
		PDFPagePrinter pagePrinter = new PDFPagePrinter();
		pagePrinter.getToolBar().setPageSetupVisible(false);
		pagePrinter.setPrinter(printable);
		BarcodePDFSidepane sidePane = new BarcodePDFSidepane("worksheet.printout.barcode", list);
		sidePane.setPrinter(pagePrinter);
		pagePrinter.addSidePane(sidePane, java.awt.BorderLayout.WEST);
		pagePrinter.initialize();
		SuperDialog sd = new SuperDialog(pagePrinter);
		sd.setLogoVisible(false);
		sd.setButtonsVisible(false);
		sd.showDialog();
		pagePrinter.deinitialize();
	}

	/**
	 * Prints the template worksheet form, which takes no worksheet, with the same e-mail and
	 * attach file actions as the other printouts.
	 */
	public static void printPdfTemplateWorksheet() {
		PDFTemplateWorksheet page = new PDFTemplateWorksheet();
		PrintUtilities.printPdfWithDialog(null, page,
				new ObjectFileActionInterface[]{
					new EmailSendFileAction(),
					new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
		});
	}

	/**
	 * Same flow as the template worksheet, for the general information sheet.
	 */
	public static void printPdfInformation() {
		PDFInformation page = new PDFInformation();
		PrintUtilities.printPdfWithDialog(null, page,
				new ObjectFileActionInterface[]{
					new EmailSendFileAction(),
					new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
		});
	}

	/**
	 * Sets the given worksheet on the objection printout before the print dialog is shown.
	 */
	public static void printObjection(Worksheet worksheet) {
		WorksheetObjectionPDFPrintout page = new WorksheetObjectionPDFPrintout();
		page.setObject(worksheet);
		PrintUtilities.printPdfWithDialog(null, page,
				new ObjectFileActionInterface[]{
					new EmailSendFileAction(),
					new AttachObjectFileAction("WORKSHEET_ATTACHEMENT")
		});
	}

	/**
	 * Returns an empty list without a selection. Otherwise the order is: copy as text, the postal
	 * address entries of the worksheet's customer when customerId is set, copy as HTML, then the
	 * copy entries of an EmailMenuFactory built without a listener.
	 */
	public List<JComponent> getCopyItems(final AutoCloseableIteratorProvider<Worksheet> objects, final ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList();
		final Worksheet worksheet = objects.getSelectedObject();
		if (worksheet == null) {
			return items;
		}
		JMenuItem menuItem;
		menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_COPY_AS_TEXT"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_COPY_AS_TEXT_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
		menuItem.addActionListener(new javax.swing.AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsText(worksheet);
				doAction(listener, e);
			}
		});
		items.add(menuItem);
		if (worksheet.customerId != null) {
			Customer customer = new Customer();
			customer.id = worksheet.customerId;
			// The customer is loaded from the database while the menu is built, not when an entry
			// is clicked.
			Database.getInstance().getEntityHandler().load(customer);
			CustomerUserEntityHandler.getCopyPostalAddressPopupItems(customer, iconSize).forEach(items::add);
		}
		menuItem = new JMenuItem(WorksheetBundle.getString("WORKSHEET_COPY_AS_HTML"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(WorksheetBundle.getString("WORKSHEET_COPY_AS_HTML_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new javax.swing.AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsHTML(worksheet);
				doAction(listener, e);
			}
		});
		items.add(menuItem);
		items.addAll(new EmailMenuFactory("worksheet", new WorksheetHTMLPage(), objects, true, null).createCopyPopupMenuItems(iconSize));
		return items;
	}

	/**
	 * Wraps the worksheet's HTML page source in HTML tags, copies it as HTML and reports the copy
	 * on the status bar.
	 */
	public void copyToClipboardAsHTML(Worksheet worksheet) {
		ClipboardTools.copyHtml("<HTML>" + new WorksheetHTMLPage().getSource(worksheet) + "</HTML>");
		StatusBar.getInstance().setInfoMessage(WorksheetBundle.getString("WORKSHEET_DATA_COPIED_TO_CLIPBOARD"));
	}

	/**
	 * Writes one label: value line per field that is set, skipping nulls, then the thing, its
	 * customer and the extra data columns. Any exception is logged and nothing is copied.
	 */
	public void copyToClipboardAsText(Worksheet worksheet) {
		try {
			StringBuilder b = new StringBuilder();
			b.append(WorksheetBundle.getString("WORKSHEET")).append("\n");
			if (worksheet.id != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_ID")).append(": ").append(worksheet.id).append("\n");
			}
			if (worksheet.state != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_STATE")).append(": ").append(worksheet.state.toString()).append("\n");
			}
			if (worksheet.created != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_CREATION_TIME")).append(": ").append(Format.getDateFormat().format(worksheet.created)).append("\n");
			}
			if (worksheet.creator != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_CREATOR")).append(": ").append(worksheet.creator.getPublicName()).append("\n");
			}
			if (worksheet.deadline != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_DEADLINE")).append(": ").append(Format.getDateFormat().format(worksheet.deadline)).append("\n");
			}
			if (worksheet.completionTime != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_COMPLETION_TIME")).append(": ").append(Format.getDateFormat().format(worksheet.completionTime)).append("\n");
			}
			if (worksheet.completer != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_COMPLETER")).append(": ").append(worksheet.completer.getPublicName()).append("\n");
			}
			if (worksheet.closingTime != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME")).append(": ").append(Format.getDateFormat().format(worksheet.closingTime)).append("\n");
			}
			if (worksheet.closer != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_CLOSER")).append(": ").append(worksheet.closer.getPublicName()).append("\n");
			}
			if (worksheet.netSum != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_NET_SUM")).append(": ").append(Format.getCurrencyFormat().format(worksheet.netSum)).append(" ").append(Format.getCurrencySuffix()).append("\n");
			}
			if (worksheet.taxSum != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_TAX_SUM")).append(": ").append(Format.getCurrencyFormat().format(worksheet.taxSum)).append(" ").append(Format.getCurrencySuffix()).append("\n");
			}
			// Gross is printed only when both sums exist, as net plus tax. For example, net 1000
			// and tax 270 give 1270 followed by the currency suffix.
			if ((worksheet.netSum != null) && (worksheet.taxSum != null)) {
				b.append(WorksheetBundle.getString("WORKSHEET_GROSS_SUM")).append(": ").append(Format.getCurrencyFormat().format(worksheet.netSum.add(worksheet.taxSum))).append(" ").append(Format.getCurrencySuffix()).append("\n");
			}
			if (worksheet.deposit != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_DEPOSIT")).append(": ").append(Format.getCurrencyFormat().format(worksheet.deposit)).append(" ").append(Format.getCurrencySuffix()).append("\n");
			}
			if (worksheet.paymentTime != null) {
				b.append(WorksheetBundle.getString("WORKSHEET_PAYMENT_TIME")).append(": ").append(Format.getDateFormat().format(worksheet.paymentTime)).append("\n");
			}
			// The thing is loaded by id. The customer printed below is the thing's customer,
			// loaded separately from worksheet.customerId.
			if (worksheet.thingId != null) {
				Thing t = new Thing();
				t.setId(worksheet.thingId);
				Database.getInstance().getEntityHandler().load(t);
				b.append(Thing.getName()).append(": ").append(t.getDenomination()).append("\n");
				addData(b, "THING", worksheet.thingId);
				if (t.getCustomerId() != null) {
					Customer c = new Customer();
					c.setId(t.getCustomerId());
					Database.getInstance().getEntityHandler().load(c);
					b.append(WorksheetBundle.getString("WORKSHEET_CUSTOMER")).append(": ").append(c.toString()).append("\n");
					addData(b, "CUSTOMER", t.getCustomerId());
				}
			}
			// The extra data columns of the worksheet record follow those of the thing and its
			// customer; notes come last.
			addData(b, "WORKSHEET", worksheet.id);
			if ((worksheet.notes != null) && (!worksheet.notes.isEmpty())) {
				b.append(WorksheetBundle.getString("WORKSHEET_NOTE")).append(": ").append(worksheet.notes).append("\n");
			}
			ClipboardTools.copyText(b.toString());
			StatusBar.getInstance().setInfoMessage(WorksheetBundle.getString("WORKSHEET_DATA_COPIED_TO_CLIPBOARD"));
		} catch (Exception e) {
			Log.error("Copy to clipboard as text.", e);
		}
	}

	/**
	 * Loads the extra columns stored for the record with the given id in the named table. Each is
	 * appended as name: rendered value, skipping columns whose name or rendered value is null or
	 * empty.
	 */
	private void addData(StringBuilder b, String tableName, Integer id) {
		DataTable tableData = new DataTable(tableName);
		tableData.setRecordId(id);
		tableData.load();
		for (DataColumn c : tableData.getColumns()) {
			String columnName = c.getColumnName();
			if (columnName == null || columnName.isEmpty()) {
				continue;
			}
			String columnValue = c.getRenderedValue();
			if (columnValue == null || columnValue.isEmpty()) {
				continue;
			}
			b.append(columnName).append(": ").append(columnValue).append("\n");
		}
	}

	/**
	 * Returns an HTMLDisplay that renders the worksheet with WorksheetHTMLPage. The
	 * open-in-new-window action casts to this type.
	 */
	@Override
	public JComponent getDisplayComponent(Worksheet worksheet) {
		HTMLDisplay display = new HTMLDisplay(new WorksheetHTMLPage());
		display.setObject(worksheet);
		return display;
	}

}
