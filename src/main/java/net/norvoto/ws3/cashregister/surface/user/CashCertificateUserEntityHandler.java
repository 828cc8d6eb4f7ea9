/*
 * Drives the user-facing lifecycle of cash certificates: creating, cloning, editing, cancelling
 * and deleting them, plus building the context-menu actions for a selected certificate. Each
 * operation checks the matching right first, then for create, clone and edit fills a
 * CashCertificateEditorDialog and persists through CashCertificateLogic only if the dialog is
 * confirmed. Edit, cancel and delete hold a RecordLock on the certificate while they change it.
 * Failures are logged and shown as a warning, and every path that does not complete returns an
 * empty UserEntityReport.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.logic.CashItemLogic;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateState;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;

public class CashCertificateUserEntityHandler extends UserEntityLogic<CashCertificate> {
	
	/**
	 * parameters[0] must be the CashCertificateType for the new certificate. The editor's print
	 * checkbox is preset from the "cash.certificate.editor.print" setting and written back after a
	 * successful save.
	 */
	public UserEntityReport create(Object... parameters) {
		try {
			CashCertificateType type = (CashCertificateType) parameters[0];
			
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();
			
			// without activation only a limited number of certificates may be created:
			if (!Configuration.getInstance().isActivated("cashRegister")) {
				// Only counts above 25 block: with 25 stored certificates a 26th may still be
				// created, and with 26 the info message is shown instead.
				if (Database.getInstance().getRecordCount("CASH_CERTIFICATE", null) > 25) {
					Io.showInfoMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), CashRegisterBundle.getString("CASH_NEW_ACTIVATE_WARNING"));
					return new UserEntityReport();
				}
			}
			
			CashCertificateEditorDialog editor = new CashCertificateEditorDialog();
			// The remembered print choice defaults to true when the setting is absent.
			editor.setPrintSelected(Settings.getInstance().get("cash.certificate.editor.print", true));
			editor.setType(type);
			editor.initialize();
			
			// set actual user as cashier:
			editor.setCashier(Database.getInstance().getUserHandler().getUser());
			
			// show certificate editor:
			SuperDialog sd = new SuperDialog(editor);
			
			// showDialog returning true means the user confirmed; a new certificate is then built
			// from the editor's values rather than from any object the editor holds.
			if (sd.showDialog()) {
				// get data from certificate dialog and save certificate:
				CashCertificate certificate = new CashCertificate();
				certificate.type = type;
				certificate.date = editor.getDate();
				Customer customer = editor.getCustomer();
				certificate.customerId = customer.getId();
				// Passes the invoice and central address types to getAddress and keeps only the
				// addressName of the returned address as a stored copy of the customer's name.
				certificate.customerName = customer.getAddresses().getAddress(new AddressType[] { AddressType.INVOICE_ADDRESS, AddressType.CENTRAL_ADDRESS }).addressName;
				certificate.notes = editor.getNotes();
				certificate.data = editor.getData();
				certificate.items = editor.getItems();
				User cashier = editor.getCashier();
				// Without a cashier in the editor the cashier fields stay unset on the new
				// certificate.
				if (cashier != null) {
					certificate.cashierId = cashier.getId();
					certificate.cashierName = cashier.getPublicName();
				}				
				// Must run before storeAttachements, because that call is keyed by certificate.id
				// and nothing in this method sets the id beforehand.
				CashCertificateLogic.store(certificate, editor.getNumberRange());
				
				// store attachements:
				editor.storeAttachements(certificate.id);

				// store dialog settings:
				Settings.getInstance().set("cash.certificate.editor.print", editor.isPrintSelected());
				
				// print certificate:
				if (editor.isPrintSelected())
					CashPrintPdf.printCertificatePdf(certificate);
				
				// The editor is not deinitialized on this path; deinitialize is only called when
				// the dialog is cancelled.
				return new UserEntityReport(certificate, true, editor.isDataStructureChanged());
			}
			else
				editor.deinitialize();
		}
		catch (CashException e) {
			// CashException carries its own userDescription, so the user sees that text; any other
			// exception falls through to the generic program-error message.
			Log.error("Create cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Create cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		
		return new UserEntityReport();
	}

	/**
	 * Opens the editor prefilled from an existing certificate and, on confirmation, stores the
	 * result as a new certificate of the same type. It applies the same rights check and
	 * unactivated limit as create.
	 */
	@Override
	public UserEntityReport clone(CashCertificate certificate, Object... parameters) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();
			
			// without activation only a limited number of certificates may be created:
			if (!Configuration.getInstance().isActivated("cashRegister")) {
				if (Database.getInstance().getRecordCount("CASH_CERTIFICATE", null) > 25) {
					Io.showInfoMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), CashRegisterBundle.getString("CASH_NEW_ACTIVATE_WARNING"));
					return new UserEntityReport();
				}
			}

			CashCertificateEditorDialog editor = new CashCertificateEditorDialog();
			// The editor receives the source id, so the attachments loaded below are those of the
			// source certificate; they are stored again under the new certificate's id after
			// saving.
			editor.setId(certificate.id);
			editor.setType(certificate.type);
			// No date is copied from the source certificate, so the editor's own date is used.
			editor.initialize();
			Customer customer = new Customer();
			customer.id = certificate.customerId;
			// The customer is reloaded from the database by id instead of using the stored
			// customerName.
			Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);
			editor.setCustomer(customer);
			editor.setNotes(certificate.notes);
			editor.setData(certificate.data);
			// Unlike edit, which hands certificate.items to the editor as they are, the items here
			// go through CashItemLogic.clone first.
			editor.setItems(CashItemLogic.clone(certificate.items));
			if (certificate.cashierId != null)
				editor.setCashier(Database.getInstance().getUserHandler().getUser(certificate.cashierId));
			
			editor.loadAttachements(certificate.id);
			
			// show certificate editor:
			SuperDialog sd = new SuperDialog(editor);
			
			if (sd.showDialog()) {
				// get data from certificate dialog and save certificate:
				CashCertificate newCertificate = new CashCertificate();
				newCertificate.type = certificate.type;
				newCertificate.date = editor.getDate();
				Customer newCustomer = editor.getCustomer();
				newCertificate.customerId = newCustomer.getId();
				newCertificate.customerName = newCustomer.getAddresses().getAddress(new AddressType[] { AddressType.INVOICE_ADDRESS, AddressType.CENTRAL_ADDRESS }).addressName;
				newCertificate.notes = editor.getNotes();
				newCertificate.data = editor.getData();
				newCertificate.items = editor.getItems();
				User cashier = editor.getCashier();
				if (cashier != null) {
					newCertificate.cashierId = cashier.getId();
					newCertificate.cashierName = cashier.getPublicName();
				}				
				// The source certificate is never written; only newCertificate is stored.
				CashCertificateLogic.store(newCertificate, editor.getNumberRange());
				
				// store attachements:
				editor.storeAttachements(newCertificate.id);

				// store dialog settings:
				Settings.getInstance().set("cash.certificate.editor.print", editor.isPrintSelected());
				
				// print certificate:
				if (editor.isPrintSelected())
					CashPrintPdf.printCertificatePdf(newCertificate);
				
				return new UserEntityReport(newCertificate, true, editor.isDataStructureChanged());
			}
			else
				editor.deinitialize();
		}
		catch (CashException e) {
			Log.error("Clone cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Clone cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		
		return new UserEntityReport();
	}
	
	/**
	 * Edits the certificate in place under a record lock. On confirmation it copies the editor
	 * values back into the same object and calls CashCertificateLogic.update.
	 */
	@Override
	public UserEntityReport edit(CashCertificate certificate, Object... parameters) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
				return new UserEntityReport();
			
			// try-with-resources releases the lock on every exit, including the return below and
			// any exception.
			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(certificate)) {
				CashCertificateEditorDialog editor = new CashCertificateEditorDialog();
				editor.setId(certificate.id);
				editor.setType(certificate.type);
				editor.initialize();
				// Unlike clone, the existing date is loaded into the editor.
				editor.setDate(certificate.date);
				Customer customer = new Customer();
				customer.id = certificate.customerId;
				Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);
				editor.setCustomer(customer);
				editor.setNotes(certificate.notes);
				editor.setData(certificate.data);
				editor.setItems(certificate.items);
				if (certificate.cashierId != null)
					editor.setCashier(Database.getInstance().getUserHandler().getUser(certificate.cashierId));
				
				// load attachements:
				editor.loadAttachements(certificate.id);
				
				// show certificate editor:
				SuperDialog sd = new SuperDialog(editor);

				if (sd.showDialog()) {
					certificate.date = editor.getDate();
					customer = editor.getCustomer();
					certificate.customerId = customer.getId();
					certificate.customerName = customer.getAddresses().getAddress(new AddressType[] { AddressType.INVOICE_ADDRESS, AddressType.CENTRAL_ADDRESS }).addressName;
					User cashier = editor.getCashier();
					// Unlike create and clone, a cleared cashier is written as null so the update
					// removes the previous cashier.
					if (cashier != null) {
						certificate.cashierId = cashier.getId();
						certificate.cashierName = cashier.getPublicName();
					}
					else {
						certificate.cashierId = null;
						certificate.cashierName = null;
					}
					certificate.notes = editor.getNotes();
					certificate.data = editor.getData();
					certificate.items = editor.getItems();
					// The print setting is not saved to Settings here, unlike create and clone.
					CashCertificateLogic.update(certificate);

					// store attachements:
					editor.storeAttachements(certificate.id);
					
					// print certificate:
					if (editor.isPrintSelected())
						CashPrintPdf.printCertificatePdf(certificate);
					
					return new UserEntityReport(certificate, true, editor.isDataStructureChanged());
				}
				else
					editor.deinitialize();
			}
		} catch (CashException e) {
			Log.error("Edit cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_EDIT_CERTIFICATE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Edit cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_EDIT_CERTIFICATE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		
		return new UserEntityReport();
	}

	/**
	 * Asks for confirmation first and only then locks the certificate. CashCertificateLogic.cancel
	 * runs while the lock is held.
	 */
	@Override
	public UserEntityReport cancel(CashCertificate certificate, Object... parameters) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
				return new UserEntityReport();
			
			if (Io.showQuestionDialog(
				CashRegisterBundle.getString("CASH_CANCEL_CASH_CERTIFICATE"),
				CashRegisterBundle.getString("CASH_CANCEL_CASH_CERTIFICATE_QUESTION")))
			{
				try (RecordLock lock = Database.getInstance().getLockHandler().createLock(certificate)) {
					CashCertificateLogic.cancel(certificate);
					
					// UserEntityReport(true) reports the action as performed; the lock is closed
					// as this return leaves the try block.
					return new UserEntityReport(true);
				}
			}
		}
		catch (CashException e) {
			Log.error("Cancel cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_CANCEL_CASH_CERTIFICATE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Cancel cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_CANCEL_CASH_CERTIFICATE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		
		return new UserEntityReport();
	}
	
	public void print(AutoCloseableIteratorProvider<CashCertificate> objects) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	/**
	 * With ask false the deletion runs without a question dialog. The lock is taken before asking,
	 * so the record stays locked while the dialog is open.
	 */
	@Override
	public UserEntityReport delete(boolean ask, CashCertificate certificate) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
				return new UserEntityReport();
			
			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(certificate)) {
				if (!ask || Io.showQuestionDialog(
					CashRegisterBundle.getString("CASH_DELETE_CASH_CERTIFICATE"),
					CashRegisterBundle.getString("CASH_DELETE_CASH_CERTIFICATE_QUESTION")))
				{
					CashCertificateLogic.delete(certificate);

					return new UserEntityReport(true);
				}
			}
		}
		catch (CashException e) {
			Log.error("Delete cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_DELETE_CASH_CERTIFICATE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Delete cash certificate.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_DELETE_CASH_CERTIFICATE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}
		
		return new UserEntityReport();
	}

	@Override
	public JComponent getDisplayComponent(CashCertificate x) {
		return null;
	}
	
	/**
	 * Builds the edit, clone, cancel and delete menu items for the selection. Each action notifies
	 * listener through doAction only when its report says the action was performed or the data
	 * structure changed.
	 */
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<CashCertificate> objects, ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList<>();
		
		// the "new" item is prepared but not offered in the popup:
		JMenuItem menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_NEW"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(CashTitleLogic.getIcon(iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport report = Database.getInstance().getUserEntityHandler().create(CashCertificate.class);
				
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		
		// With no provider or no selected object the list is returned empty.
		if (objects == null) return items;
		
		final CashCertificate certificate = objects.getSelectedObject();
		if (certificate == null) return items;
		
		menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_EDIT"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Edit, clone and cancel act on the single selected certificate captured here as
				// final.
				UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(certificate);
				
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_CLONE"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(certificate);
				
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);

		// Cancel is offered only for certificates in state NORMAL.
		if (certificate.state == CashCertificateState.NORMAL) {
			menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_CANCEL"));
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(OnebitIcon.get("onebit_33", iconSize));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					UserEntityReport report = Database.getInstance().getUserEntityHandler().cancel(certificate);
					
					if (report.performed || report.dataStructureChanged)
						doAction(listener, e);
				}
			});
			items.add(menuItem);
		}
		
		menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_DELETE"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Delete goes through massDelete with the whole provider and ask set to true, not
				// just the selected certificate.
				UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
				
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);
		
		return items;
	}

	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<CashCertificate> objects, ActionListener listener, int iconSize) {
		final List<JComponent> components = new ArrayList<>();
		
		return components;
	}

	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<CashCertificate> objects, ActionListener listener, int iconSize) {
		final List<JComponent> components = new ArrayList<>();
		
		return components;
	}
	
	/**
	 * Delegates to CashCertificateLogic.getBalance.
	 */
	public static BigDecimal getBalance() {
		return CashCertificateLogic.getBalance();
	}
	
}
