package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.logic.CashReportLogic;
import net.norvoto.ws3.cashregister.structure.CashReport;

/**
 * Create (daily closing) and delete for cash reports. A report is not edited, cloned or
 * cancelled; only the last report may be deleted (CashReportLogic.delete checks it). Each action
 * returns an empty UserEntityReport when rights are missing, the user aborts, or an error is
 * caught.
 */
public class CashReportUserEntityHandler extends UserEntityLogic<CashReport> {

	public UserEntityReport create(Object... parameters) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();

			CashReportEditorDialog editor = new CashReportEditorDialog();
			editor.setPrintSelected(Settings.getInstance().get("cash.report.editor.print", true));
			editor.initialize();

			SuperDialog sd = new SuperDialog(editor);

			if (sd.showDialog()) {
				CashReport report = editor.getReport();
				// store() sets the reference number, the income and outcome of the period and
				// closes the certificates of the period.
				CashReportLogic.store(report, editor.getNumberRange());
				editor.deinitialize();

				// store dialog settings:
				Settings.getInstance().set("cash.report.editor.print", editor.isPrintSelected());

				if (editor.isPrintSelected())
					CashPrintPdf.printReportPdf(report);

				return new UserEntityReport(report, true, false);
			}
			else
				editor.deinitialize();
		}
		catch (CashException e) {
			Log.error("Create cash report.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_REPORT"), e.userDescription);
		} catch (Exception e) {
			Log.error("Create cash report.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_REPORT"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport clone(CashReport report, Object... parameters) {
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport edit(CashReport report, Object... parameters) {
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport cancel(CashReport report, Object... parameters) {
		return new UserEntityReport();
	}

	public void print(AutoCloseableIteratorProvider<CashReport> objects) {
		CashReport report = objects.getSelectedObject();
		if (report != null)
			CashPrintPdf.printReportPdf(report);
	}

	@Override
	public UserEntityReport delete(boolean ask, CashReport report) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
				return new UserEntityReport();

			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(report)) {
				if (!ask || Io.showQuestionDialog(
					CashRegisterBundle.getString("CASH_DELETE_CASH_REPORT"),
					CashRegisterBundle.getString("CASH_DELETE_CASH_REPORT_QUESTION")))
				{
					CashReportLogic.delete(report);

					return new UserEntityReport(true);
				}
			}
		}
		catch (CashException e) {
			Log.error("Delete cash report.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_DELETE_CASH_REPORT"), e.userDescription);
		} catch (Exception e) {
			Log.error("Delete cash report.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_DELETE_CASH_REPORT"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}

		return new UserEntityReport();
	}

	@Override
	public JComponent getDisplayComponent(CashReport x) {
		return null;
	}

	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<CashReport> objects, ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList<>();

		if (objects == null) return items;

		final CashReport report = objects.getSelectedObject();
		if (report == null) return items;

		JMenuItem menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_DELETE"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport r = Database.getInstance().getUserEntityHandler().delete(true, report);

				if (r.performed || r.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);

		return items;
	}

	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<CashReport> objects, ActionListener listener, int iconSize) {
		final List<JComponent> components = new ArrayList<>();

		if (objects == null) return components;

		final CashReport report = objects.getSelectedObject();
		if (report == null) return components;

		JMenuItem menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_REPORT"));
		menuItem.setIcon(CashReportLogic.getIcon(iconSize));
		menuItem.addActionListener(e -> CashPrintPdf.printReportPdf(report));
		components.add(menuItem);

		return components;
	}

	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<CashReport> objects, ActionListener listener, int iconSize) {
		return new ArrayList<>();
	}
}
