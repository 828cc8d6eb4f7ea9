/*
 * Drives the user-facing invoice workflows: creating, cloning, cancelling, editing and deleting
 * invoices, building their context menus, copying them as text, showing them, and marking them
 * paid from a bank statement file. Create, clone and cancel each build an InvoiceData and pass it
 * to createOutgoingInvoice or createIncommingInvoice. These check permission and the activation
 * limit, call fixRange, then open an editor dialog. For outgoing invoices, the confirmed editor
 * leads to the preview print overload. Its print action or only-save button calls the locked
 * overload, which numbers the invoice from its range, renders the archive PDF, stores everything
 * in one transaction and prints on a daemon thread. The Invoice object is shared and changed
 * across these calls, and a non-null id after them is the only signal that it was stored.
 */
package net.norvoto.ws.invoice.surface.user;

import com.sun.pdfview.PDFFile;

import icon.general.GeneralIcon;
import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.DateUtils;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.file.FileUtils;
import net.norvoto.swings.DateDialog;
import net.norvoto.ws.WsBundle;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.company.Company;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.logic.EmailObjectSender;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.surface.user.EmailMenuFactory;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.logic.InvoiceLogic;
import net.norvoto.ws.invoice.logic.InvoiceUtils;
import net.norvoto.ws.invoice.logic.YearCloser;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCashManager;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceDataBlock;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoicePrivilege;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.cashbook.CashbookLogic;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceManager;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceUserLogic;
import net.norvoto.ws.invoice.surface.user.printout.PDFSimpleInvoice;
import net.norvoto.ws.invoice.surface.user.printout.PDFSimpleInvoiceSettings;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.pdfviewer.PDFViewerPanel;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.TextBox;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.units.PaymentType;

/**
 * Holds no fields of its own, so every method reads the Database, Settings and Configuration
 * singletons afresh. The menu actions call back through
 * Database.getInstance().getUserEntityHandler() rather than through this object directly.
 */
public class InvoiceUserEntityHandler extends UserEntityLogic<Invoice> {

	/**
	 * A first parameter of type InvoiceType or InvoiceData picks the data; otherwise a NORMAL
	 * invoice is created. The cash accounting setting always overrides the flag from the data.
	 */
	public UserEntityReport create(Object... parameters) {
		InvoiceType type = null;
		if(parameters.length > 0 && parameters[0] instanceof InvoiceType) {
			type = (InvoiceType)parameters[0];
		}
		InvoiceData data = null;
		// An InvoiceData argument is used as the very object passed in, so the caller's data gets
		// its cash accounting flag overwritten below. Extra parameters, and a first parameter of
		// any other type, are ignored.
		if(parameters.length > 0 && parameters[0] instanceof InvoiceData) {
			data = (InvoiceData)parameters[0];
		}
		if(data == null) {
			// With no parameters, or with a first parameter that is neither type, type stays null
			// and a NORMAL invoice is created.
			data = new InvoiceData(type == null ? InvoiceType.NORMAL : type);
		}
		data.setCashAccounting(Database.getInstance().getSettings().get("invoice.editor.cashAccounting", false));
		return createOutgoingInvoice(data);
	}

	/**
	 * Builds a fresh InvoiceData from a stored invoice. It returns an empty report, meaning
	 * nothing was done, when the invoice is unsaved, cannot be cloned, the user lacks
	 * CREATE_INVOICE, or any item lacks a master item id. Exceptions are only logged, so the
	 * caller sees the same empty report.
	 */
	@Override
	public UserEntityReport clone(Invoice invoice, Object... parameters) {
		try {
			if(invoice == null || invoice.id == null) return new UserEntityReport();
			if(!invoice.canBeCloned()) return new UserEntityReport();
			if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(InvoicePrivilege.CREATE_INVOICE).isAuthorized()) return new UserEntityReport();
			// Range, payment method, customer, items, blocks, buyer, seller, sums and bilingual
			// flag are copied. Deliver time, deadline, notes, paid state, connection and connected
			// invoice are not copied, so the new invoice starts with the editor defaults for
			// those.
			InvoiceData data = new InvoiceData(invoice.type);
			data.setRange(invoice.getRange());
			data.setPaymentMethod(invoice.getPaymentType());
			data.setCustomerId(invoice.getCustomerId());
			if(invoice.getCustomerId() != null) {
				Customer customer = new Customer();
				customer.setId(invoice.getCustomerId());
				Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)customer);
				// The loaded Customer becomes the editor's preselected buyer. The buyer snapshot
				// printed on the invoice is set separately below from the stored buyer id.
				data.setSelectedBuyer(customer);
			}
			List<InvoiceItem> items = new ArrayList<InvoiceItem>();
			for(InvoiceItem item:invoice.getItems()) {
				// A single item without a master item id aborts the whole clone with an info
				// message, so no partial invoice is ever built.
				if(item.masterItemId == null) {
					Io.showInfoMessage(InvoiceBundle.getString("CLONE"), InvoiceBundle.getString("CLONING_VORBIDDEN_BY_OLD_INVOICES"));
					return new UserEntityReport();
				}
				InvoiceItem newItem = new InvoiceItem(item);
				items.add(newItem);
			}
			data.setItems(items);
			// The blocks are copied into a new ArrayList. The cancellation or correction blocks
			// that createOutgoingInvoice adds therefore go into this list and never into the
			// source invoice's own list. The block objects themselves are shared.
			data.setBlocks(invoice.getBlocks() == null ? null : new ArrayList<InvoiceBlock>(invoice.getBlocks()));
			if(invoice.getBuyerId() != null) {
				InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
				buyer.setId(invoice.getBuyerId());
				Database.getInstance().getEntityHandler().load(buyer);
				data.setBuyer(buyer);
			} else {
				data.setBuyer(null);
			}
			if(invoice.getSellerId() != null) {
				InvoiceCustomer seller = new InvoiceCustomer(InvoiceCustomerType.SELLER);
				seller.setId(invoice.getSellerId());
				Database.getInstance().getEntityHandler().load(seller);
				Company company = new Company();
				company.load();
				// The seller snapshot is loaded by its stored id, but its company is replaced by a
				// freshly loaded Company. The clone therefore carries the company data loaded now,
				// not the data stored with the old invoice.
				seller.company = company;
				data.setSeller(seller);
			} else {
				data.setSeller(null);
			}
			// Only createIncommingInvoice hands these sums to its editor. The outgoing path does
			// not pass them on.
			data.setNetSum(invoice.getNetSum());
			data.setTaxSum(invoice.getTaxSum());
			data.setBilingual(invoice.isBilingual());
			// A cancelled normal invoice is cloned as NORMAL; other types, such as cancellation or
			// correction, are not cloned.
			if(invoice.type ==  InvoiceType.NORMAL || invoice.type == InvoiceType.CANCELLED_NORMAL) {
				data.setType(InvoiceType.NORMAL);
				return createOutgoingInvoice(data);
			} else if(invoice.type ==  InvoiceType.INCOMMING_INVOICE) {
				return createIncommingInvoice(data);
			}
			
			return new UserEntityReport();
		} catch(Exception e) {
			Log.error("Clone invoice.", e);
		}
		
		return new UserEntityReport();
	}

	public void print(AutoCloseableIteratorProvider<Invoice> objects) {
		InvoiceUtils.printInvoices(objects);
	}
	
	/**
	 * Opens the incoming invoice editor and stores the result directly, without numbering it from
	 * a range and without a PDF.
	 */
	private UserEntityReport createIncommingInvoice(InvoiceData data) {
		Invoice invoice = null;
		try {
			// Each guard returns an empty report, so the menu listener that checks performed or
			// dataStructureChanged does not refresh.
			if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(InvoicePrivilege.CREATE_INVOICE).isAuthorized()) return new UserEntityReport();
			// Without activation, creation stops once more than 10 invoices exist.
			if(!Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("INVOICE", null) > 10) {
				Io.showInfoMessage(InvoiceBundle.getString("INVOICE_CREATE_INVOICE"), InvoiceBundle.getString("INVOICE_LICENCE_NEEDED_TO_CREATE_MORE_INVOICES"));
				return new UserEntityReport();
			}
			// An open range is required before the editor opens, even though incoming invoices are
			// not numbered from it.
			if(!fixRange()) return new UserEntityReport();
			
			IncommingInvoiceEditorDialog d = new IncommingInvoiceEditorDialog();
			// Every new invoice gets a fresh unique id and starts at modification index 1.
			d.setUniqueId(InvoiceUtils.createUniqueId());
			d.setModificationIndex(1);
			d.setType(data.getType());
			d.setDeposit(data.isDeposit());
			d.setCashAccounting(data.isCashAccounting());
			d.setCustomerId(data.getCustomerId());
			d.setConnection(data.getConnection());
			d.setPaid(data.isPaid());
			d.setPaymentTime(data.getPaymentTime());
			d.setNotes(data.getNotes());
			d.setConnectedInvoiceId(data.getConnectedInvoice() == null ? null : data.getConnectedInvoice().getId());
			d.setPaymentType(data.getPaymentMethod());
			d.setDeliverTime(data.getDeliverTime());
			d.setDeadline(data.getDeadline());
			d.setNetSum(data.getNetSum());
			d.setTaxSum(data.getTaxSum());
			// Range and items are set only after initialize(), and both create paths keep this
			// order.
			d.initialize();
			d.setRange(data.getRange());
			d.setItems(data.getItems());
			// The paid flag is applied again after initialize() and the range and item setters.
			// The outgoing path does the same.
			if(data.isPaid()) {
				d.setPaid(true);
			}
			
			SuperDialog sd = new SuperDialog(d);
			// The loop runs at most once, because the body always returns.
			while(invoice == null && sd.showDialog()) {
				invoice = new Invoice();
				// The entity is stored first, and the dialog then stores its own additional data
				// against the same invoice object.
				invoice.set(d);
				Database.getInstance().getEntityHandler().store(invoice);
				d.store(invoice);
				// For incoming invoices the cash certificate depends on the editor's checkbox. The
				// outgoing path instead checks for a cash payment type and a setting.
				if(d.isPrintCertificateSelected()) {
					InvoiceCashManager manager = InvoiceModuleComponent.getCashManager();
					if(manager != null) {
						manager.manage(invoice, Database.getInstance().getSettings().get("invoice.editor.showCashCertificate", false));
					}					
				}
				return new UserEntityReport(invoice, true);
			}
			d.deinitialize();
		} catch (Exception e) {
			// Any failure, including one while storing, is logged and shown, and the caller gets
			// an empty report.
			Log.error("Create invoice from data.", e);
			Io.showErrorMessage(InvoiceBundle.getString("INVOICE_ERROR"), InvoiceBundle.getString("INVOICE_ERROR_BY_CREATING"));
		}
		
		return new UserEntityReport();
	}
	
	/**
	 * Opens the outgoing invoice editor. Confirming it numbers, archives and stores the invoice;
	 * when nothing is stored the editor opens again until the user cancels.
	 */
	private UserEntityReport createOutgoingInvoice(InvoiceData data) {
		Invoice invoice = null;
		try {
			if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(InvoicePrivilege.CREATE_INVOICE).isAuthorized()) return new UserEntityReport();
			// This is the same activation limit and the same unfiltered INVOICE count as on the
			// incoming path.
			if(!Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("INVOICE", null) > 10) {
				Io.showInfoMessage(InvoiceBundle.getString("INVOICE_CREATE_INVOICE"), InvoiceBundle.getString("INVOICE_LICENCE_NEEDED_TO_CREATE_MORE_INVOICES"));
				return new UserEntityReport();
			}
			if(!fixRange()) return new UserEntityReport();
			
			NewOutgoingInvoiceDialog d = new NewOutgoingInvoiceDialog();
			d.setUniqueId(InvoiceUtils.createUniqueId());
			d.setModificationIndex(1);
			// The editable flags come from the data. cancel() turns editing off, so a cancellation
			// shows the original's contents without letting the user change them.
			d.setEditable(data.isEditorEditable());
			d.setItemListEditable(data.isItemListEditable());
			d.setType(data.getType());
			d.setDeposit(data.isDeposit());
			d.setCashAccounting(data.isCashAccounting());
			d.setCustomerId(data.getCustomerId());
			d.setConnection(data.getConnection());
			// The selected buyer is the Customer record. Buyer and seller are the InvoiceCustomer
			// snapshots that end up on the printout.
			d.setSelectedBuyer(data.getSelectedBuyer());
			d.setBuyer(data.getBuyer());
			d.setSeller(data.getSeller());
			d.setTaxRate(data.getTaxRate());
			d.setPaid(data.isPaid());
			d.setPaymentTime(data.getPaymentTime());
			d.setNotes(data.getNotes());
			d.setConnectedInvoiceId(data.getConnectedInvoice() == null ? null : data.getConnectedInvoice().getId());
			d.setPaymentType(data.getPaymentMethod());
			d.setDeliverTime(data.getDeliverTime());
			d.setDeadline(data.getDeadline());
			// Bilingual and foreign are set only when the data holds a value, so a null leaves the
			// editor's own default in place.
			if(data.getBilingual() != null) {
				d.setBilingual(data.getBilingual());
			}
			if(data.getForeign() != null) {
				d.setForeign(data.getForeign());
			}
			
			// Holds the empty reference box added below, so that its typed body can be read after
			// the dialog closes.
			InvoiceBlock cancelReferenceBlock = null;
			// Cancellation and correction add reference blocks. With a connected invoice they hold
			// its number; otherwise an empty required box is added for the user to fill in.
			if(data.getType() == InvoiceType.CANCELLATION) {
				Collection<InvoiceBlock> blocks = data.getBlocks();
				if(blocks == null) blocks = new ArrayList<InvoiceBlock>();
				if(data.getConnectedInvoice() != null) {
					// For example, with a connected invoice numbered A-17, the box body is A-17
					// and the paragraph text ends in ": A-17.".
					String referenceNumber = data.getConnectedInvoice().getReferenceNumber();
					blocks.add(new InvoiceBlock(InvoiceBlockType.BOX, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE"), "Reverse invoice", referenceNumber, true, true, false, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE_REFERENCE_NOT_SET")));
					blocks.add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE"), "Reverse invoice", InvoiceBundle.getString("INVOICE_REVERSED_INVOICE_OF_THIS_INVOICE") + ": " + referenceNumber + "."));
				} else {
					blocks.add(cancelReferenceBlock = new InvoiceBlock(InvoiceBlockType.BOX, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE"), "Reverse invoice", "", true, true, true, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE_REFERENCE_NOT_SET")));
				}
				// The reason-of-reversal paragraph is added in both cancellation cases. It starts
				// with an empty body and a not-set message. Corrections get no such paragraph.
				blocks.add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH, InvoiceBundle.getString("INVOICE_REASON_OF_REVERSAL"), "Reason of reversal", "", true, true, true, InvoiceBundle.getString("INVOICE_REASON_OF_REVERSAL_NOT_SET")));
				
				// When data already had blocks, that list itself is extended here, and the
				// settings loop after the dialog iterates it. When data had none, the new list
				// reaches only the editor, and the settings loop sees data.getBlocks() as null.
				d.setBlocks(blocks);
			} else if(data.getType() == InvoiceType.CORRECTION) {
				Collection<InvoiceBlock> blocks = data.getBlocks();
				if(blocks == null) blocks = new ArrayList<InvoiceBlock>();
				if(data.getConnectedInvoice() != null) {
					String referenceNumber = data.getConnectedInvoice().getReferenceNumber();
					blocks.add(new InvoiceBlock(InvoiceBlockType.BOX, InvoiceBundle.getString("INVOICE_CORRECTED_INVOICE"), "Corrected invoice", referenceNumber, true, true, false, InvoiceBundle.getString("INVOICE_CORRECTED_INVOICE_REFERENCE_NOT_SET")));
					blocks.add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH, InvoiceBundle.getString("INVOICE_CORRECTED_INVOICE"), "Corrected invoice", "Ez a számla a következő sorszámú számla helyesbítő számlája: " + referenceNumber + "."));
				} else {
					blocks.add(cancelReferenceBlock = new InvoiceBlock(InvoiceBlockType.BOX, InvoiceBundle.getString("INVOICE_CORRECTED_INVOICE"), "Corrected invoice", "", true, true, true, InvoiceBundle.getString("INVOICE_CORRECTED_INVOICE_REFERENCE_NOT_SET")));
				}
				d.setBlocks(blocks);
			} else {
				d.setBlocks(data.getBlocks());
			}
			// The same order as the incoming path: scalar setters, then initialize(), then range
			// and items.
			d.initialize();
			d.setRange(data.getRange());
			d.setItems(data.getItems());
			if(data.isPaid()) {
				d.setPaid(true);
			}
			
			SuperDialog sd = new SuperDialog(d);
			// A new Invoice is built from the dialog on each pass. The dialog object keeps the
			// user's entries between passes.
			while(invoice == null && sd.showDialog()) {
				invoice = new Invoice();
				invoice.set(d);
				// Without a connected invoice, the reference typed into the box is copied into a
				// closing paragraph. cancelReferenceBlock is set in exactly this case.
				if(invoice.getType() == InvoiceType.CANCELLATION && invoice.getConnectedInvoiceId() == null) {
					invoice.getBlocks().add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE"), "Reverse invoice", InvoiceBundle.getString("INVOICE_REVERSED_INVOICE_OF_THIS_INVOICE") + ": " + cancelReferenceBlock.getBody() + "."));
				}
				if(invoice.getType() == InvoiceType.CORRECTION && invoice.getConnectedInvoiceId() == null) {
					invoice.getBlocks().add(new InvoiceBlock(InvoiceBlockType.PARAGRAPH, InvoiceBundle.getString("INVOICE_CORRECTIVE_INVOICE"), "Corrective invoice", InvoiceBundle.getString("INVOICE_CORRECTIVE_INVOICE_OF_THIS_INVOICE") + ": " + cancelReferenceBlock.getBody() + "."));
				}
				// Block printout settings are collected from data's blocks, not from the blocks of
				// the invoice built from the dialog.
				PDFSimpleInvoiceSettings settings = new PDFSimpleInvoiceSettings();
				if(data.getBlocks() != null) {
					for(InvoiceBlock block:data.getBlocks()) {
						if(block.getSettings() != null) {
							settings.addBlockSettings(block.getSettings());
						}
					}
				}
				// null when the invoice was not saved, so the editor is shown again
				invoice = print(invoice, data.getConnectedInvoice(), d.getSeller(), d.getBuyer(), Settings.getInstance().get("invoice.editor.copies", 2) + 1, Settings.getInstance().get("invoice.editor.showPreview", true), settings);
			}
			if(invoice != null) {
				// Reached only once print has returned an invoice with an id, that is, after the
				// numbered invoice was committed.
				d.store(invoice);
				
				// Items picked in the editor get their item and master ids here, so a later clone
				// does not reject them.
				for(InvoiceItem item:invoice.getItems()) {
					// Items that already have an itemId are left untouched, and only newly linked
					// ones are stored again.
					if(item.itemId == null) {
						item.itemId = item.item.id;
						item.masterItemId = item.item.masterItemId;
						Database.getInstance().getEntityHandler().store(item);
					}
				}
				// Only a cancellation with a stored connected invoice changes anything there. For
				// other types the call returns without effect.
				finalizeInvoice(data.getConnectedInvoice(), invoice);

				// The invoice is reloaded by id so that the online invoice step uses the stored
				// state.
				Invoice invoiceOnline = new Invoice();
				invoiceOnline.id = invoice.id;
				Database.getInstance().getEntityHandler().load(invoiceOnline);
				OnlineInvoiceManager.manageOutgoingInvoice(invoiceOnline, true, true);

				EmailTemplate emailTemplate = d.getEmailTemplate();
				// An id of -1 or less means no email template was chosen.
				if(emailTemplate.id > -1) {
					// The invoice is sent as a file with the template's default body, to the
					// addresses returned by invoice.getEmailAddressSet(true).
					EmailObjectSender.sendFileWithDefaultBody(invoice, emailTemplate, invoice.getEmailAddressSet(true));
				}
				
				// For outgoing invoices the cash certificate is produced for cash payments when
				// the setting allows it. The setting defaults to true.
				if(invoice.getPaymentType() == PaymentType.CASH && Database.getInstance().getSettings().get("invoice.outgoing.editor.printcashcertificate", true)) {
					InvoiceCashManager manager = InvoiceModuleComponent.getCashManager();
					if(manager != null) {
						manager.manage(invoice, Database.getInstance().getSettings().get("invoice.editor.showCashCertificate", false));
					}
				}					

				return new UserEntityReport(invoice, true);
			}
			d.deinitialize();
		} catch (Exception e) {
			Log.error("Create invoice from data.", e);
			Io.showErrorMessage(InvoiceBundle.getString("INVOICE_ERROR"), InvoiceBundle.getString("INVOICE_ERROR_BY_CREATING"));
		}
		
		return new UserEntityReport();
	}

	/**
	 * Numbers, archives and stores a new invoice in one transaction under an exclusive
	 * INVOICE_RANGE lock, then prints it and updates the cancelled invoice on a daemon thread. It
	 * is called from the preview's print action, from the only-save button, or directly when no
	 * preview is shown. The caller learns of success only through invoice.getId() becoming
	 * non-null. onlySave skips the physical printing but not the storage.
	 */
	private void print(Invoice invoice, Invoice connectedInvoice, InvoiceCustomer seller, InvoiceCustomer buyer, PDFPagePrinter pagePrinter, PDFSimpleInvoice pdfInvoice, boolean onlySave) {
		try {
			InvoiceRange range = invoice.getRange();

			// A null range id means the range was never stored, so no number can be reserved and
			// nothing is saved.
			if(range.getId() != null) {
				// The try-with-resources block closes the transaction on every exit, so each early
				// return before commit leaves nothing committed.
				try(Transaction transaction = Database.getInstance().createTransaction()) {
					// The exclusive lock on INVOICE_RANGE serializes number allocation, so two
					// clients cannot take the same reference number; it lasts until the
					// transaction commits or closes.
					transaction.lockTableExclusive("INVOICE_RANGE");
					// When increment() returns false, nothing is stored and no error is shown; the
					// invoice id stays null and the caller opens the editor again.
					if(range.increment()) {
						try {
							// For example, when range.used is 5 after the increment but the number
							// derived from existing invoices is 7, the mismatch is logged and
							// range.set(7) runs before the reference number is read. A null result
							// leaves the range counter as it is.
							Integer nextNumber = InvoiceEntityHandler.getNextInvoiceNumber(range);
							// If the counter stored in the range disagrees with the next number
							// derived from existing invoices, the derived number wins and the
							// mismatch is logged.
							if(nextNumber != null && nextNumber.intValue() != range.used) {
								Log.error("Invoice range number error");
								range.set(nextNumber);
							}
							// Only the first number of a range is checked against the online
							// invoice service, and only for the HU locale.
							if(Language.getDefaultLocale() == Language.HU && range.used == 1) {
								try {
									Boolean result = null;
									OnlineInvoiceLogic onlineLogic = OnlineInvoiceUserLogic.createLogic();
									// A new single-thread executor is made for each check and shut
									// down afterwards. shutdown() does not wait for a task that is
									// still running after cancellation.
									ExecutorService executor = Executors.newSingleThreadExecutor();
									// The query runs on its own thread so a slow service cannot
									// hold the table lock indefinitely; after 7 seconds it is
									// cancelled and result stays null.
									Future<Boolean> future = executor.submit(() -> onlineLogic.queryInvoiceExists(range.getReferenceNumber()));
									// An ExecutionException from the query, or an interruption, is
									// swallowed by the empty catch and leaves result null, the
									// same as a timeout.
									try { result = future.get(7, TimeUnit.SECONDS); }
									catch (TimeoutException e) { future.cancel(true); }
									catch (Exception e) { }
									executor.shutdown();
									// Only a definite TRUE blocks the invoice; a timeout, an error
									// or FALSE lets creation continue.
									if(Objects.equals(result, Boolean.TRUE)) {
										Io.showErrorMessage("Számla készítése", "<html>Az adott számlasorszámmal már van számla feltöltve<br>az Online Számla rendszerbe, új számlasorszám tömb<br>létrehozása szükséges.");
										// Returning here closes the transaction without commit, so
										// the increment is not kept.
										return;
									}
								} catch(Exception e) {
									Log.error("Check invoice existence.", e);
								}
								
							}
							// The archived PDF is rendered without the original marking on the
							// first copy; the marking is turned back on before the printed copies.
							pdfInvoice.setOriginalAtFirstCopy(false);
							// The range carrying the incremented counter is put back on the
							// invoice, so the stored invoice refers to the updated range.
							invoice.setRange(range);
							// The reference number comes from the locked range, replacing the
							// preview number taken in the other print overload.
							invoice.setReferenceNumber(range.getReferenceNumber());	
							// Rendering happens after the final reference number is set on the
							// invoice that pdfInvoice was built from.
							byte[] pdf = pagePrinter.createPDF();
							// An empty or null PDF aborts before anything is stored, so no invoice
							// exists without an archive.
							if(pdf == null || pdf.length == 0) {
								Io.showErrorMessage(InvoiceBundle.getString("INVOICE_PRINT_INVOICE"), InvoiceBundle.getString("INVOICE_COULD_NOT_PRINTED_CAUSED_BY_PROGRAM_ERROR"));
								Log.error("Create invoice PDF.");
								return;
							}
							invoice.setArchive(pdf);
						} catch(Exception e) {
							Io.showErrorMessage(InvoiceBundle.getString("INVOICE_PRINT_INVOICE"), InvoiceBundle.getString("INVOICE_COULD_NOT_PRINTED_CAUSED_BY_PROGRAM_ERROR"));
							Log.error("Create and set invoice PDF.", e);
							return;
						}
						
						// Seller and buyer are stored first so their ids exist before they are
						// copied onto the invoice.
						Database.getInstance().getEntityHandler().store(seller);
						Database.getInstance().getEntityHandler().store(buyer);
						invoice.setSellerId(seller.getId());
						invoice.setBuyerId(buyer.getId());
						// Data blocks whose simpleInvoice printout setting is off are dropped from
						// the stored invoice; other blocks are always kept.
						List<InvoiceBlock> filteredBlocks = new ArrayList<>();
						for(InvoiceBlock block:invoice.getBlocks()) {
							if(block instanceof InvoiceDataBlock) {
								// The setting key is invoice.printout.simpleInvoice. followed by
								// the block's settings key, and it defaults to true. For example,
								// setting invoice.printout.simpleInvoice.bank to false drops a
								// data block whose key is bank.
								if(Database.getInstance().getSettings().get("invoice.printout.simpleInvoice." + ((InvoiceDataBlock) block).getSettings().getKey(), true)) {
									filteredBlocks.add(block);
								}
							} else {
								filteredBlocks.add(block);
							}
						}
						invoice.setBlocks(filteredBlocks);
						
						// If the invoice cannot be stored, the method returns before commit and
						// the range increment is not kept.
						if(!Database.getInstance().getEntityHandler().store(invoice)) {
							Io.showErrorMessage(InvoiceBundle.getString("INVOICE_PRINT_INVOICE"), InvoiceBundle.getString("INVOICE_COULD_NOT_PRINTED_CAUSED_BY_PROGRAM_ERROR"));
							Log.error("Store invoice.");
							return;
						}
						// Commit happens before physical printing, so a printer failure does not
						// undo the numbered, archived invoice.
						transaction.commit();

						// Printing and the cancellation bookkeeping run on a daemon thread after
						// commit, so errors there are only logged and shown, never rolled back.
						Thread t = new Thread(() -> {
							// From here on the invoice is already committed. The lambda captures
							// the same invoice, connectedInvoice, pdfInvoice and pagePrinter
							// objects.
							try {
								pdfInvoice.setOriginalAtFirstCopy(true);
								if(!onlySave) {
									int c = pagePrinter.getCopies();
									pagePrinter.setCopies(c);
									pagePrinter.print();
								}
		
								// A cancellation marks the connected invoice as cancelled, but
								// only when canBeCancelled() still allows it; its linked items are
								// cancelled by finalizeInvoice.
								if(connectedInvoice != null && connectedInvoice.getId() != null && invoice.getType().equals(InvoiceType.CANCELLATION) && connectedInvoice.canBeCancelled()) {
									// The type is read before setType, so the check below still
									// sees CORRECTION after the connected invoice has been
									// changed.
									InvoiceType connectedType = connectedInvoice.getType();
									if(InvoiceType.CORRECTION.equals(connectedType)) {
										connectedInvoice.setType(InvoiceType.CANCELLED_CORRECTION);
									} else {
										connectedInvoice.setType(InvoiceType.CANCELLED_NORMAL);
									}
									Database.getInstance().getEntityHandler().store(connectedInvoice);
									// Cancelling a correction also sets the invoice it corrected
									// from CORRECTED back to NORMAL.
									if(connectedType == InvoiceType.CORRECTION && connectedInvoice.getConnectedInvoiceId() != null) {
										Invoice i = new Invoice();
										i.setId(connectedInvoice.getConnectedInvoiceId());
										Database.getInstance().getEntityHandler().load(i);
										// Only an invoice still marked CORRECTED is reset. Any
										// other type is left as it is.
										if(i.getType() == InvoiceType.CORRECTED) {
											i.setType(InvoiceType.NORMAL);
											Database.getInstance().getEntityHandler().store(i);
										}
									}
								}
							} catch(Exception ex1) {
								Log.error("Print invoice PDF.", ex1);
								Io.showErrorMessage(InvoiceBundle.getString("INVOICE_PRINT_INVOICE"), InvoiceBundle.getString("INVOICE_PRINT_ERROR_LONG_MESSAGE"));
							}
						});
						// As a daemon thread it does not keep the JVM running, so printing can be
						// cut short if the application exits.
						t.setDaemon(true);
						t.start();
					}
				} catch (RecordNotFoundException | LockException e1) {
					Io.showWarningMessage(InvoiceBundle.getString("INVOICE_RANGE_IS_NOT_USEABLE"), InvoiceBundle.getString("INVOICE_COULD_NOT_WRITE_TO_THE_RANGE"));
				}
			} else {
				// An unsaved range reaches this branch, which logs the problem and shows a
				// printing error.
				Log.error("Load range before invoice creation.");
				Io.showErrorMessage(InvoiceBundle.getString("INVOICE_PRINT_INVOICE"), InvoiceBundle.getString("INVOICE_ERROR_BY_PRINTING"));					
			}
		} catch(Exception ex) {					
			Log.error("Create invoice.", ex);
			Io.showErrorMessage(InvoiceBundle.getString("INVOICE_PRINT_INVOICE"), InvoiceBundle.getString("INVOICE_ERROR_BY_PRINTING"));
		}
	}
	
	/**
	 * Shows the print preview or prints directly, and returns the invoice only when it was stored,
	 * that is when it has an id; otherwise null, so the editor loop shows the dialog again.
	 */
	private Invoice print(Invoice invoice, Invoice connectedInvoice, InvoiceCustomer seller, InvoiceCustomer buyer, int copyCount, boolean showPreview, PDFSimpleInvoiceSettings settings) {
		// r is read only for the provisional preview number. The locked overload reads the range
		// again from the invoice.
		InvoiceRange r = invoice.getRange();
		// This is only a provisional number for the preview; the final number is taken under the
		// range lock when the invoice is stored.
		invoice.setReferenceNumber(r.getNextReferenceNumber());	
		
		PDFSimpleInvoice pdfInvoice = new PDFSimpleInvoice(invoice, seller, buyer);
		
		PDFPagePrinter pagePrinter = new PDFPagePrinter();
		pagePrinter.setPrintButtonText(InvoiceBundle.getString("INVOICE_PRINT_AND_SAVE"));
		// The same pdfInvoice and pagePrinter are handed to every call of the locked overload, so
		// the copy count and settings made here carry over to the real print.
		pagePrinter.setPrinter(pdfInvoice, settings);
		pagePrinter.setSaveEnabled(false);
		pagePrinter.setCopiesEnabled(true);
		// The printer does not print on its own; the "print" action command calls back into the
		// locked store-and-print path.
		pagePrinter.setPrintExecutionEnabled(false);
		pagePrinter.setCopies(copyCount);
		pagePrinter.setResetEveryCopy(true);
		// Listeners are called off the Swing thread, so the store and the online query do not
		// block the event thread.
		pagePrinter.getActionListenerSet().setInwokeInSwt(false);
		pagePrinter.getActionListenerSet().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Action commands other than "print" are ignored.
				if(e.getActionCommand().equals("print")) {
					print(invoice, connectedInvoice, seller, buyer, pagePrinter, pdfInvoice, false);
				}
			}
		});
		pagePrinter.initialize();
		
		if(showPreview) {
			// The preview shows the original marking on the first copy. The locked overload
			// switches it off only while rendering the archive.
			pdfInvoice.setOriginalAtFirstCopy(true);
			SuperDialog sd = new SuperDialog(pagePrinter);
			sd.setLogoVisible(false);
			sd.setButtonsVisible(false);

			// "Only save" stores and numbers the invoice without sending it to the printer, then
			// closes the preview as if it was cancelled.
			JButton onlySaveButton = new JButton(InvoiceBundle.getString("ONLY_SAVE"), TangoIcon.get("devices/media-floppy", 22));
			onlySaveButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					print(invoice, connectedInvoice, seller, buyer, pagePrinter, pdfInvoice, true);
					// setOkPressed(false) before hiding makes the preview report a cancel. The
					// result still comes from the invoice id, not from the dialog.
					sd.setOkPressed(false);
					sd.setVisible(false);
				}
			});
			// Inserted at index 1 among the printer's buttons.
			pagePrinter.addButton(onlySaveButton, 1);
			sd.showDialog();
		} else {
			// Without a preview the invoice is stored at once; the invoice.editor.onlySave setting
			// decides whether it is also printed.
			print(invoice, connectedInvoice, seller, buyer, pagePrinter, pdfInvoice, Settings.getInstance().get("invoice.editor.onlySave", false));
		}
		
		pagePrinter.deinitialize();
		
		return invoice.getId() == null ? null : invoice;
	}

	/**
	 * Makes sure a usable non-closed range exists before the editor opens. Returns false only when
	 * the user cancels creating a new range.
	 */
	private boolean fixRange() {
		// When the module is active, only real ranges (sample false) count as usable. Otherwise
		// only sample ranges (sample true) do.
		boolean invoiceModuleActive = Configuration.getInstance().isActivated("invoice");
		
		// Open ranges are read before the year is auto-closed, so the list may still contain
		// ranges that autoCloseYear has just closed.
		List<InvoiceRange> invoiceRanges = InvoiceRange.loadList("CLOSED=0");
		YearCloser.autoCloseYear(invoiceRanges);

		if(invoiceModuleActive) {
			// With the invoice module activated, open sample ranges are offered for closing, but
			// this list is not reloaded afterwards.
			if(hasNonclosedInvoiceRange(invoiceRanges, true)) {
				if(Io.showQuestionDialog(InvoiceBundle.getString("INVOICE_CLOSE_SAMPLE_RANGE"), InvoiceBundle.getString("INVOICE_CLOSE_SAMPLE_RANGE_QUESTION"))) {
					// invoiceRanges is not reloaded after this. The check below then looks only at
					// real ranges, so closing the samples does not change its outcome.
					InvoiceRange.closeSampleRanges();
				}
			}
		}
		
		// When the module is active a real range is required, otherwise a sample range; if it is
		// missing, the user creates one or one is auto-created.
		if(!hasNonclosedInvoiceRange(invoiceRanges, !invoiceModuleActive)) {
			if(invoiceModuleActive) {
				InvoiceRange r = new InvoiceRange();

				InvoiceRangeEditorDialog d = new InvoiceRangeEditorDialog();
				SuperDialog sd = new SuperDialog(d);
				sd.setTitle(InvoiceBundle.getString("INVOICE_CREATE_NEW_INVOICE_RANGE"));
				if(sd.showDialog()) {
					r.set(d);
					Database.getInstance().getEntityHandler().store(r);
					// The new range becomes the default range for the editor.
					Settings.getInstance().set("invoice.editor.range", r.getId());
					return true;
				} 
				// Cancelling the range editor stops invoice creation altogether.
				return false;
			} 
			
			// Without the module, a missing open sample range is auto-created and creation
			// continues.
			InvoiceRange.autoCreate();
		}
		
		return true;
	}
	
	/**
	 * After a cancellation, cancels every item linked to the original invoice. It does nothing
	 * unless both invoices are stored and correctly linked.
	 */
	private void finalizeInvoice(Invoice oldInvoice, Invoice newInvoice) throws ItemException {
		if(oldInvoice == null || oldInvoice.getId() == null) return;
		if(newInvoice == null || newInvoice.getId() ==  null) return;
		// A connected id pointing at a different invoice is logged and ignored, so no items of an
		// unrelated invoice are cancelled.
		if(newInvoice.getConnectedInvoiceId() != null && !newInvoice.getConnectedInvoiceId().equals(oldInvoice.getId())) {
			Log.warning("Invoice connectivity error.");
			return;
		}
		
		// Only cancellations act here. A correction with a connected invoice returns without
		// touching any items.
		if(InvoiceType.CANCELLATION.equals(newInvoice.getType())) {
			// The items are found through a connection to the INVOICE table and the original
			// invoice's id.
			RecordConnection connection = new RecordConnection("INVOICE", oldInvoice.getId());
			List<Item> items = ItemLogic.loadList(connection);
			for(Item p:items) {
				// An ItemException propagates to createOutgoingInvoice's catch after the
				// cancellation invoice has already been stored and committed.
				ItemLogic.cancel(p);
			}
		}
	}

	/**
	 * Returns true on the first range that is open and whose sample flag equals the argument. An
	 * empty list gives false.
	 */
	private boolean hasNonclosedInvoiceRange(List<InvoiceRange> invoiceRanges, boolean sample) {
		for(InvoiceRange range:invoiceRanges) {
			if(!range.closed && range.sample == sample) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Routes by type. Every type other than incoming, including cancellations and corrections,
	 * opens the outgoing editor. Null or unsaved invoices are logged and give an empty report.
	 */
	@Override
	public UserEntityReport edit(Invoice invoice, Object... parameters) {
		if(invoice != null && invoice.getId() != null) {
			InvoiceType type = invoice.getType();
			if(type == InvoiceType.INCOMMING_INVOICE) {
				return editIncommingInvoice(invoice);
			} else {
				return editOutgoingInvoice(invoice);
			}
		} else {
			Log.error("Invoice is null.");
		}
		return new UserEntityReport();
	}

	/**
	 * Builds a CANCELLATION from a stored invoice and sends it through the outgoing path. Unlike
	 * clone, it copies the connection, deliver time, deadline and foreign flag, and links the
	 * original as the connected invoice. It has no master-item check. A null invoice ends in the
	 * catch and is only logged.
	 */
	@Override
	public UserEntityReport cancel(Invoice invoice, Object... parameters) {
		try {
			if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().authorize(InvoicePrivilege.CREATE_INVOICE).isAuthorized()) return new UserEntityReport();
			InvoiceData data = new InvoiceData(InvoiceType.CANCELLATION);
			data.setRange(invoice.getRange());
			data.setPaymentMethod(invoice.getPaymentType());
			data.setCustomerId(invoice.getCustomerId());
			if(invoice.getCustomerId() != null) {
				Customer customer = new Customer();
				customer.setId(invoice.getCustomerId());
				Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)customer);
				data.setSelectedBuyer(customer);
			}
			List<InvoiceItem> items = new ArrayList<InvoiceItem>();
			for(InvoiceItem item:invoice.getItems()) {
				InvoiceItem newItem = new InvoiceItem(item);
				items.add(newItem);
			}
			data.setItems(items);
			data.setConnection(invoice.getConnection());
			data.setBlocks(invoice.getBlocks() == null ? null : new ArrayList<InvoiceBlock>(invoice.getBlocks()));
			if(invoice.getBuyerId() != null) {
				InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
				buyer.setId(invoice.getBuyerId());
				Database.getInstance().getEntityHandler().load(buyer);
				data.setBuyer(buyer);
			} else {
				data.setBuyer(null);
			}
			if(invoice.getSellerId() != null) {
				InvoiceCustomer seller = new InvoiceCustomer(InvoiceCustomerType.SELLER);
				seller.setId(invoice.getSellerId());
				Database.getInstance().getEntityHandler().load(seller);
				Company company = new Company();
				company.load();
				seller.company = company;
				data.setSeller(seller);
			} else {
				data.setSeller(null);
			}
			data.setConnectedInvoice(invoice);
			data.setDeliverTime(invoice.getDeliverTime());
			data.setDeadline(invoice.getDeadline());
			data.setBilingual(invoice.isBilingual());
			data.setForeign(invoice.isForeign());
			// The cancellation is marked paid at the current time, whatever the original's paid
			// state.
			data.setPaymentTime(new Date());
			data.setPaid(true);
			// With editing off, the cancellation carries the original's items and amounts without
			// change.
			data.setEditorEditable(false);
			// Cash accounting comes from the original invoice, whereas create() takes it from the
			// setting.
			data.setCashAccounting(invoice.isCashAccounting());
			return createOutgoingInvoice(data);
		} catch(Exception e) {
			Log.error("Cancel invoice.", e);
		}
		return new UserEntityReport();
	}
	
	/**
	 * Edits in place: the given invoice object is updated from the dialog and stored. There is no
	 * catch, so exceptions reach the caller, while deinitialize still runs in finally.
	 */
	private UserEntityReport editIncommingInvoice(Invoice invoice) {
		if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) return new UserEntityReport();
		IncommingInvoiceEditorDialog d = new IncommingInvoiceEditorDialog();
		try {
			d.initialize();
			d.set(invoice);
			SuperDialog sd = new SuperDialog(d);
			if(sd.showDialog()) {
				// The old buyer and seller records are deleted before the edited ones are stored,
				// since the editor stores new customer records.
				deleteCustomersForIncommingInvoice(invoice);
				invoice.set(d);
				Database.getInstance().getEntityHandler().store(invoice);
				d.store(invoice);
				if(d.isPrintCertificateSelected()) {
					InvoiceCashManager manager = InvoiceModuleComponent.getCashManager();
					if(manager != null) {
						manager.manage(invoice, Database.getInstance().getSettings().get("invoice.editor.showCashCertificate", false));
					}					
				}
				return new UserEntityReport(invoice, true);
			}
		} finally {
			d.deinitialize();		
		}
		return new UserEntityReport();
	}
	
	/**
	 * Outgoing edits store only what the dialog writes back onto the invoice. There is no
	 * renumbering, no new archive, no online step and no cash certificate here.
	 */
	private UserEntityReport editOutgoingInvoice(Invoice invoice) {
		if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) return new UserEntityReport();
		OutgoingInvoiceEditorDialog d = new OutgoingInvoiceEditorDialog();
		try {
			d.initialize();
			d.set(invoice);
			SuperDialog sd = new SuperDialog(d);
			if(sd.showDialog()) {
				invoice.set(d);
				Database.getInstance().getEntityHandler().store(invoice);
				return new UserEntityReport(invoice, true);
			}
		} finally {
			d.deinitialize();		
		}
		return new UserEntityReport();
	}

	/**
	 * One InvoiceCustomer object is reused: it is deleted first under the buyer id and then under
	 * the seller id.
	 */
	private static void deleteCustomersForIncommingInvoice(Invoice invoice) {
		InvoiceCustomer customer = new InvoiceCustomer();
		customer.setId(invoice.getBuyerId());
		customer.delete();
		customer.setId(invoice.getSellerId());
		customer.delete();
	}

	/**
	 * Only incoming invoices can be deleted. For any other type an empty report is returned with
	 * no message, and the menu offers cancellation for those instead.
	 */
	@Override
	public UserEntityReport delete(boolean ask, Invoice invoice) {
		if(invoice != null && invoice.getId() != null) {
			if(invoice.type == InvoiceType.INCOMMING_INVOICE) {
				return deleteIncommingInvoice(invoice, ask);
			} else {
				return new UserEntityReport();
			}
		} else {
			Log.error("Invoice is null.");
		}
		return new UserEntityReport();
	}
	
	private UserEntityReport deleteIncommingInvoice(Invoice invoice, boolean ask) {
		if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) return new UserEntityReport();
		// With ask false, no confirmation is shown.
		if(!ask || Io.showQuestionDialog(InvoiceBundle.getString("INVOICE_DELETE_INVOICE"), InvoiceBundle.getString("INVOICE_DELETE_INVOICE_QUESTION"))) {
			try {
				RecordConnection recordConnection = new RecordConnection(invoice);
				// Linked items are removed through ItemLogic before the invoice, item and
				// attachment rows are deleted directly with SQL by invoice id.
				ItemLogic.deleteAll(recordConnection);
				// Linked items are deleted first; if that fails, the invoice rows stay.
				Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM INVOICE WHERE INVOICE_ID = " + invoice.id);
				Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM INVOICE_ITEM WHERE INVOICE_ID = " + invoice.id);
				Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM INVOICE_ATTACHEMENT WHERE CONNECTION_ID = " + invoice.id);
				// The id is cleared so the object no longer counts as stored.
				invoice.id = null;
				return new UserEntityReport(true);
			} catch (ItemException e) {
				Log.error("Delete incomming invoice.", e);
				return new UserEntityReport();
			}
		}
		return new UserEntityReport();
	}
	
	/**
	 * Builds the context menu for the selected invoice. Create, edit, clone and cancel or delete
	 * go through the central user entity handler and notify the listener only when the report
	 * shows a change. The paid, save, open and Cashbook items notify it unconditionally.
	 */
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Invoice> objects, ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList<JComponent>();
		
		JMenuItem menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_NEW_INVOICE"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(Invoice.getIcon(iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Invoice.class, InvoiceType.NORMAL);
				if(report.performed || report.dataStructureChanged) {
					doAction(listener, e);
				}
			}
		});
		items.add(menuItem);

		final Invoice invoice = (Invoice)objects.getSelectedObject();
		// Without a selection, only the New item is offered.
		if(invoice == null)return items;

		menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_EDIT_INVOICE"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(invoice);
				if(report.performed || report.dataStructureChanged) {
					doAction(listener, e);
				}
			}
		});
		items.add(menuItem);
		
		// The menu shows Clone only when canBeCloned(), and clone() checks it again when run.
		if(invoice.canBeCloned()) {
			menuItem = new JMenuItem(InvoiceBundle.getString("CLONE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke("C").getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("actions/clone", 32));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(invoice);
					if(report.performed || report.dataStructureChanged) {
						doAction(listener, e);
					}
				}
			});
			items.add(menuItem);
		}
		
		if(invoice.canBeCancelled() || invoice.canBeDeleted()) {
			// The label is chosen when the menu is built, but the action checks canBeCancelled()
			// again when clicked.
			menuItem = new JMenuItem(invoice.canBeCancelled() ? InvoiceBundle.getString("INVOICE_CANCEL_INVOICE") : InvoiceBundle.getString("INVOICE_DELETE_INVOICE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(OnebitIcon.get("onebit_33", iconSize));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					UserEntityReport report = invoice.canBeCancelled() ? Database.getInstance().getUserEntityHandler().cancel(invoice) : Database.getInstance().getUserEntityHandler().delete(true, invoice);
					if(report.performed || report.dataStructureChanged) {
						doAction(listener, e);
					}
				}
			});
			items.add(menuItem);
		}
		
		JMenu subMenu = new JMenu(InvoiceBundle.getString("INVOICE_PAYED"));
		subMenu.setMnemonic(KeyStroke.getKeyStroke("I").getKeyCode());
		subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
		subMenu.setIcon(invoice.isPaid() ? OnebitIcon.get("onebit_34", iconSize) : OnebitIcon.get("onebit_55", iconSize));
		
		// The paid-state items change the selected invoice directly through its setters rather
		// than through the entity handler.
		menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_PAYED_TODAY"));
		menuItem.setIcon(TangoIcon.get("actions/go-bottom", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				invoice.setPaid(new Date());
				doAction(listener, e);
			}
		});
		subMenu.add(menuItem);
		
		menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_PAYED_GIVEN_DATE"));
		menuItem.setIcon(TangoIcon.get("apps/office-calendar", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				DateDialog dateDialog = new DateDialog(MainWindow.getInstance().getFrame(), InvoiceBundle.getString("INVOICE_PAYMENT_TIME"), InvoiceBundle.getString("INVOICE_PAYMENT_TIME"));
				dateDialog.setSelectedDate(invoice.paymentTime);
				dateDialog.setLocationRelativeTo(MainWindow.getInstance().getFrame()); 
				dateDialog.setVisible(true);
				// Closing the date dialog without a choice changes nothing, and a null selected
				// date is ignored as well.
				if(!dateDialog.isDateSelected()) return;
				Date date = dateDialog.getSelectedDate();
				if(date != null) {
					invoice.setPaid(date);
					doAction(listener, e);
				}
			}
		});
		subMenu.add(menuItem);

		menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_PAYED_NO_DATE"));
		menuItem.setIcon(OnebitIcon.get("onebit_55", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// null is passed as the payment date here, while the next item calls setUnpayed
				// instead.
				invoice.setPaid(null);
				doAction(listener, e);
			}
		});
		subMenu.add(menuItem);

		menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_SET_UNPAYED"));
		menuItem.setIcon(OnebitIcon.get("onebit_33", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				invoice.setUnpayed();
				doAction(listener, e);
			}
		});
		subMenu.add(menuItem);

		items.add(subMenu);

		menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_PRINT"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/print", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Database.getInstance().getUserEntityHandler().print(objects);
			}
		});
		items.add(menuItem);
		
		items.add(new JSeparator());
		
		// Incoming invoices are stored without an archived PDF, so saving to file is offered only
		// for other types.
		if(invoice.getType() != InvoiceType.INCOMMING_INVOICE) {
			menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_SAVE_TO_FILE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke("P").getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("actions/document-save", iconSize));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					invoice.saveAsPDF();
					doAction(listener, e);
				}
			});
			items.add(menuItem);
			items.add(new JSeparator());
		}
		
		menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_OPEN_IN_NEW_WINDOW"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JComponent component = getDisplayComponent(invoice);
				// The window title shows the invoice id, not its reference number.
				DisplayerFrame displayFrame = new DisplayerFrame(component, InvoiceBundle.getString("INVOICE") + ": " + invoice.getId(), Invoice.getIcon(22));
				displayFrame.setVisible(true);
				doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		subMenu = new JMenu(InvoiceBundle.getString("INVOICE_COPY_TO_CLIPBOARD"));
		subMenu.setMnemonic(KeyStroke.getKeyStroke(InvoiceBundle.getString("INVOICE_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
		subMenu.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
		
		getCopyItems(objects, listener, iconSize).forEach(subMenu::add);
		
		items.add(subMenu);
		
		// One factory instance backs both the email and the attachment submenus.
		EmailMenuFactory factory = new EmailMenuFactory("invoice", new InvoiceHTMLPage(), objects, false, listener);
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

		if(Language.getDefaultLocale() == Language.HU) {
			menuItem = new JMenuItem("Feltöltés a Cashbook rendszerbe");
			menuItem.setIcon(GeneralIcon.get("cashbook", iconSize));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					ProgressInterface progress = StatusBar.getInstance().progress();
					progress.setIndeterminate(true);
					progress.setMessage("Számlák feltöltése a Cashbook rendszerbe...");
					// The upload runs on a plain thread, and the progress is cleared and the
					// listener called from that thread, not from the Swing thread.
					new Thread(() -> {
						CashbookLogic.upload(objects, true);
						progress.clear();
						doAction(listener, e);
					}).start();
				}
			});
			items.add(menuItem);
		}
		
		return items;
	}
	
	/**
	 * Returns an empty list when nothing is selected or the selection is unsaved. The single item
	 * prints every invoice in the provider, the same as print().
	 */
	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Invoice> objects, ActionListener listener, int iconSize) {
		List<JComponent> items = new ArrayList<JComponent>();
		Invoice invoice = (Invoice)objects.getSelectedObject();
		if(invoice == null || invoice.id == null) return items;

		JMenuItem menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_PRINT"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				InvoiceUtils.printInvoices(objects);
			}
		});
		items.add(menuItem);
		return items;
	}

	/**
	 * Lists the text copy first, then postal address items for the linked customer if there is
	 * one, then the email factory's copy items. Returns an empty list for no selection or an
	 * unsaved one.
	 */
	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Invoice> objects, ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList<JComponent>();
		Invoice invoice = (Invoice)objects.getSelectedObject();
		if(invoice == null || invoice.id == null) return items;

		JMenuItem menuItem = new JMenuItem(InvoiceBundle.getString("INVOICE_COPY_AS_TEXT"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(InvoiceBundle.getString("INVOICE_COPY_AS_TEXT_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsText(invoice);
			}
		});
		items.add(menuItem);
		
		// The customer is loaded while the menu is built, not when an item is chosen.
		if(invoice.customerId != null) {
			Customer customer = new Customer();
			customer.id = invoice.customerId;
			Database.getInstance().getEntityHandler().load((AbstractDatabaseObject)customer);
			CustomerUserEntityHandler.getCopyPostalAddressPopupItems(customer, iconSize).forEach(items::add);
		}
		
		items.addAll(new EmailMenuFactory("invoice", new InvoiceHTMLPage(), objects, true, listener).createCopyPopupMenuItems(iconSize));
		
		return items;
	}

	public void copyToClipboardAsText(Invoice invoice) {
		try {
			String moneySuffix = Format.getCurrencySuffix();
			StringBuilder b = new StringBuilder();
			// Each non-null field becomes one CRLF-terminated line, in a fixed order.
			if(invoice.type != null) {
				b.append(invoice.type.getName()).append("\r\n");
			}
			if(invoice.referenceNumber != null) {
				b.append(InvoiceBundle.getString("INVOICE_REFERENCE_NUMBER")).append(": ").append(invoice.referenceNumber).append("\r\n");	
			}
			// Seller and buyer are loaded by id only to get their toString() text.
			if(invoice.sellerId != null) {
				InvoiceCustomer seller = new InvoiceCustomer(InvoiceCustomerType.SELLER);
				seller.setId(invoice.sellerId);
				Database.getInstance().getEntityHandler().load(seller);
				b.append(InvoiceBundle.getString("INVOICE_SELLER")).append(": ").append(seller.toString()).append("\r\n");	
			}
			if(invoice.buyerId != null) {
				InvoiceCustomer buyer = new InvoiceCustomer(InvoiceCustomerType.BUYER);
				buyer.setId(invoice.buyerId);
				Database.getInstance().getEntityHandler().load(buyer);
				b.append(InvoiceBundle.getString("INVOICE_BUYER")).append(": ").append(buyer.toString()).append("\r\n");	
			}
			if(invoice.invoiceDate != null) {
				b.append(InvoiceBundle.getString("INVOICE_CREATION_TIME")).append(": ").append(Format.getDateFormat().format(invoice.invoiceDate)).append("\r\n");	
			}
			if(invoice.deliverTime != null) {
				b.append(InvoiceBundle.getString("INVOICE_DELIVERY_TIME_SHORT")).append(": ").append(Format.getDateFormat().format(invoice.deliverTime)).append("\r\n");	
			}
			if(invoice.deadline != null) {
				b.append(InvoiceBundle.getString("INVOICE_DEADLINE")).append(": ").append(Format.getDateFormat().format(invoice.deadline)).append("\r\n");	
			}
			if(invoice.paymentTime != null) {
				b.append(InvoiceBundle.getString("INVOICE_PAYED")).append(": ").append(Format.getDateFormat().format(invoice.paymentTime)).append("\r\n");	
			}
			if(invoice.paymentType != null) {
				b.append(InvoiceBundle.getString("INVOICE_PAYMENT_METHOD")).append(": ").append(invoice.paymentType.toString()).append("\r\n");	
			}
			if(invoice.netSum != null) {
				b.append(InvoiceBundle.getString("INVOICE_NET_SUM")).append(": ").append(Format.getCurrencyFormat().format(invoice.netSum)).append(" ").append(moneySuffix).append("\r\n");	
			}
			if(invoice.taxSum != null) {
				b.append(InvoiceBundle.getString("INVOICE_TAX_RATE")).append(": ").append(Format.getCurrencyFormat().format(invoice.taxSum)).append(" ").append(moneySuffix).append("\r\n");	
			}
			if(invoice.taxSum != null && invoice.netSum != null) {
				// The gross figure is computed here as net plus tax. For example, net 1000 and tax
				// 270 give 1270, followed by the currency suffix.
				b.append(InvoiceBundle.getString("INVOICE_GROSS_SUM")).append(": ").append(Format.getCurrencyFormat().format(invoice.netSum.add(invoice.taxSum))).append(" ").append(moneySuffix).append("\r\n");	
			}
			if(invoice.roundedGrossSum != null) {
				b.append(InvoiceBundle.getString("INVOICE_ROUNDED_GROSS_SUM")).append(": ").append(Format.getCurrencyFormat().format(invoice.roundedGrossSum)).append(" ").append(moneySuffix).append("\r\n");	
			}
			
			
			ClipboardTools.copyText(b.toString());
			StatusBar.getInstance().setInfoMessage(InvoiceBundle.getString("INVOICE_DATA_COPIED_TO_CLIPBOARD"));
		} catch (Exception e) {
			// On failure the error is only logged, and no status message is shown.
			Log.error("Copy to clipboard as text.", e);
		}
	}
	
	/**
	 * Incoming invoices are rendered as HTML from their data. Other types open their archived PDF
	 * bytes in a viewer that has an email button. Any failure is logged and shown, and null is
	 * returned.
	 */
	@Override
	public JComponent getDisplayComponent(Invoice invoice) {
		try {
			if(invoice.type == InvoiceType.INCOMMING_INVOICE) {
				HTMLDisplay display = new HTMLDisplay(new InvoiceHTMLPage());
				display.setObject(invoice);
				return display;
			} else {
				// ByteBuffer.wrap throws on a null archive, which lands in the catch below.
				ByteBuffer buffer = ByteBuffer.wrap(invoice.getArchive());
				PDFFile file = new PDFFile(buffer);
				PDFViewerPanel viewer = new PDFViewerPanel();
				
				JButton emailButton = new JButton(Email.getIcon(22));
				emailButton.setFocusable(false);
				emailButton.setFocusPainted(false);
				emailButton.addActionListener(e1 -> invoice.sendInvoiceInEmail());
				viewer.addTool(emailButton);

				viewer.setFileNameForSave(InvoiceBundle.getString("INVOICE_INVOICE") + " (" + invoice.getReferenceNumber() + ")");
				viewer.openFile(file);
				return viewer;
			}
		} catch(Exception e) {
			Log.error("Open in window.", e);
			Io.showErrorMessage(InvoiceBundle.getString("INVOICE_OPEN_IN_NEW_WINDOW"), InvoiceBundle.getString("INVOICE_ERROR_BY_OPENING_INVOICE"));
		}
		return null;
	}

	/**
	 * Reads a bank statement file and marks unpaid invoices from about the last year as paid when
	 * a line holds their reference number and their gross amount rounded down.
	 */
	public static void SettlementBasedOnBankStatement() {
		try {
			SettlementDialog settlementDialog = new SettlementDialog();
			SuperDialog sd1 = new SuperDialog(settlementDialog);
			// Cancelling the file dialog ends the method without doing anything.
			if(sd1.showDialog()) {
				StringBuilder html = new StringBuilder();
				TextBox d = new TextBox();
				d.setBoxTitle(InvoiceBundle.getString("BANK_STATEMENT_BASED_SETTLEMENT"));
				d.setBoxLogo(TangoIcon.get("actions/format-indent-less", 48));
				d.setExtension("html");
				final SimpleDateFormat dateFormat = new SimpleDateFormat(WsBundle.getString("DEFAULT_DATE_FORMAT"));
				// The default file name is the settlement title followed by today's date in the
				// default date format.
				d.setDefaultFileName(InvoiceBundle.getString("BANK_STATEMENT_BASED_SETTLEMENT") + dateFormat.format(Calendar.getInstance().getTime()));

				// doInBackground reads and matches lines off the Swing thread and publishes HTML
				// snippets. process() receives them on the Swing thread.
				SwingWorker<Void, String> worker = new SwingWorker<Void, String>() {
					@Override
					protected Void doInBackground() throws Exception {
						try {
							List<String> lines = FileUtils.readLines(settlementDialog.getPath());
							// An empty file publishes nothing.
							if(lines.isEmpty()) return null;
							// The separator is detected from the first line only and then applied
							// to every line.
							char separator = StringUtils.detectSeparator(lines.get(0));

							// 31557600000 ms is 365.25 days.
							Map<String, String> r = InvoiceLogic.getReferenceNumbersWithCustomer(new Date(System.currentTimeMillis() - 31557600000L), "PAYED=0");
							// Customer names are reduced to lowercase ASCII alphanumerics, but
							// only the keys, the reference numbers, are used for matching.
							r.replaceAll((k,v) -> StringUtils.cleanAlphanumericString(StringUtils.convertToAscii(v).toLowerCase()));

							for(String line:lines) {
								if(isCancelled()) return null;
								// Pattern.quote makes split treat the separator literally, so
								// characters such as '|' or '.' are not read as regex syntax.
								String[] words = line.split(Pattern.quote("" + separator));
								words = trimQuotes(words);
								
								Date date = null;
								String stringDate = null;
								String referenceNumber = null;
								// The first field that parses as a date is taken as the payment
								// date.
								for(String word:words) {
									try {
										// A line with no parsable field leaves date null, so a
										// matched invoice keeps its stored payment time.
										date = DateUtils.parse(word.trim());
										stringDate = word;
										break;
									} catch (Exception e) {
										continue;
									}
								}
								// Matching uses substring search, and a later field overrides the
								// match from an earlier one.
								for(String word:words) {
									try {
										// Within one field, the first matching number in the map's
										// key-set iteration order wins.
										for(String number:r.keySet()) {
											if(word.contains(number)) {
												referenceNumber = number;
												break;
											}
										}
									} catch(Exception e) {
										Log.error("Error by parsing.");
									}
								}
								
								// Lines without a known reference number are published plain.
								if(StringUtils.isNullOrEmpty(referenceNumber)) {
									publish("<div>" + line + "</div>");
								} else {
									Invoice invoice = InvoiceLogic.getInvoiceForReference(referenceNumber);
									if(invoice == null) {
										publish("<div>" + line + "</div>");
										continue;
									}
									
									// The amount is compared as a whole number; for example
									// 3000000.75 becomes "3000000".
									BigDecimal amount = invoice.getGrossSum().setScale(0, RoundingMode.FLOOR);
									String amountString = amount.toPlainString();//"3000000"
									
									amountLoop:
									for(String word:words) {
										// Each field is reduced with cleanNumberString before
										// comparison. For example, a field that cleans to 3000000
										// matches a gross sum of 3000000.75.
										if(amountString.equals(StringUtils.cleanNumberString(word))) {
											// The invoice is marked paid and stored at once, with
											// no confirmation step.
											invoice.paid = true;
											if(date != null) invoice.paymentTime = date;
											Database.getInstance().getEntityHandler().store(invoice);
											line = StringUtils.highlightWordHtml(line, word, "#ff6200", true);
											publish("<div style=\"background-color: #CEFF80;\">" + line + " -> <b>Átállítva: FIZETVE</b>" + "</div>");
											break amountLoop;
										}
									}
									// A matched line is published a second time without
									// highlighting, whether or not the amount matched.
									publish("<div>" + line + "</div>");
								}
							}
						} catch (Exception e) {
							Log.error("Do settlement job.", e);
						}
						return null;
					}
					@Override
					protected void process(List<String> chunks) {
						// html keeps every chunk received so far, so the whole report is set again
						// each time and scrolled back to the top.
						for(String s:chunks) {
							html.append(s);
						}
						d.setHtmlText(html.toString());
						d.scrollToBeginning();
					}
					@Override
					protected void done() {
					}
				};
				// The worker starts before the dialog opens, so output can arrive while the dialog
				// is being shown.
				worker.execute();
	
				SuperDialog sd = new SuperDialog(d);
				sd.setButtonsVisible(false);
				sd.setFullSize(true);
				sd.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosed(WindowEvent e) {
						// Closing the dialog stops the worker; the loop checks isCancelled() at
						// each line.
						worker.cancel(true);
					}
					@Override
					public void windowClosing(WindowEvent e) {
						// Both window events cancel the worker, so whichever one arrives stops the
						// background loop.
						worker.cancel(true);
					}
				});
				sd.showDialog();
			}
		} catch(Exception ex) {
			Log.error(ex);
			Io.showErrorMessage(InvoiceBundle.getString("BANK_STATEMENT_BASED_SETTLEMENT"), InvoiceBundle.getString("PROGRAM_ERROR"));
		}
	}
	
	/**
	 * Removes any run of leading and trailing ' or " characters from each entry; null and empty
	 * entries stay as they are. Returns null for null input.
	 */
	public static String[] trimQuotes(String[] input) {
	    if (input == null) {
	        return null;
	    }
	    String[] result = new String[input.length];
	    for (int i = 0; i < input.length; i++) {
	        String s = input[i];
	        if (s == null || s.isEmpty()) {
	            result[i] = s;
	            continue;
	        }
	        // For example, the field "'12 500'" becomes 12 500, and a field made only of quotes,
	        // such as "", becomes an empty string because end stops at start.
	        int start = 0;
	        int end = s.length();
	        // Trim left-side quotes (single or double)
	        while (start < end && (s.charAt(start) == '"' || s.charAt(start) == '\'')) {
	            start++;
	        }
	        // Trim right-side quotes (single or double)
	        while (end > start && (s.charAt(end - 1) == '"' || s.charAt(end - 1) == '\'')) {
	            end--;
	        }
	        result[i] = s.substring(start, end);
	    }
	    return result;
	}


	/**
	 * Returns the single Date found in the line, or null when there is none or when two differ.
	 */
	private static Date getClearDate(Object[] line) {
		Date date = null;
		for(Object field:line) {
			if(field instanceof Date) {
				// Non-Date fields are skipped. For example, fields [d1, "x", d1] give d1, while
				// [d1, d2] with d1 and d2 different give null.
				if(date == null) date = (Date)field;
				else if(!date.equals(field)) {
					date = null;
					break;
				}
			}
		}
		return date;
	}

	/**
	 * Returns true when any Integer field equals sum exactly. Long, BigDecimal and string fields
	 * never match, even with the same numeric value.
	 */
	private static boolean hasSum(Object[] line, int sum) {
		for(Object field:line) {
			if(field instanceof Integer) {
				if(((Integer)field).intValue() == sum) return true;
			}
		}
		return false;
	}
	
}
