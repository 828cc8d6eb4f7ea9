package net.norvoto.ws3.cashregister.surface.user;

import icon.onebit.OnebitIcon;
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
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashTitle;

/**
 * Create, edit and delete for cash titles, edited in the CashItemEditorDialog (title type,
 * description and value). Each action returns an empty UserEntityReport when rights are missing,
 * the user aborts, or an error is caught.
 */
public class CashTitleUserEntityHandler extends UserEntityLogic<CashTitle> {

	public UserEntityReport create(Object... parameters) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();

			CashItemEditorDialog editor = new CashItemEditorDialog();
			editor.initialize();
			editor.clear();

			SuperDialog sd = new SuperDialog(editor);

			boolean ok = sd.showDialog();
			editor.deinitialize();
			if (ok) {
				CashTitle title = new CashTitle();
				title.titleType = editor.getTitleType();
				title.description = editor.getDescription();
				title.value = editor.getValue();

				CashTitleLogic.store(title);

				return new UserEntityReport(title, true, false);
			}
		}
		catch (CashException e) {
			Log.error("Create cash title.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_TITLE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Create cash title.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_TITLE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport clone(CashTitle title, Object... parameters) {
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport edit(CashTitle title, Object... parameters) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
				return new UserEntityReport();

			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(title)) {
				CashItemEditorDialog editor = new CashItemEditorDialog();
				editor.initialize();
				editor.setTitle(title);
				editor.setId(title.id);

				SuperDialog sd = new SuperDialog(editor);

				boolean ok = sd.showDialog();
				editor.deinitialize();
				if (ok) {
					title.titleType = editor.getTitleType();
					title.description = editor.getDescription();
					title.value = editor.getValue();

					CashTitleLogic.update(title);

					return new UserEntityReport(title, true, false);
				}
			}
		}
		catch (CashException e) {
			Log.error("Edit cash title.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_EDIT_TITLE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Edit cash title.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_EDIT_TITLE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport cancel(CashTitle title, Object... parameters) {
		return new UserEntityReport();
	}

	public void print(AutoCloseableIteratorProvider<CashTitle> objects) {
		// Cash titles have no printout: getPrintItems offers none.
	}

	@Override
	public UserEntityReport delete(boolean ask, CashTitle title) {
		try {
			// check rights:
			if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
				return new UserEntityReport();

			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(title)) {
				if (!ask || Io.showQuestionDialog(
					CashRegisterBundle.getString("CASH_DELETE_CASH_TITLE"),
					CashRegisterBundle.getString("CASH_DELETE_CASH_TITLE_QUESTION")))
				{
					CashTitleLogic.delete(title);

					return new UserEntityReport(true);
				}
			}
		}
		catch (CashException e) {
			Log.error("Delete cash title.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_DELETE_CASH_TITLE"), e.userDescription);
		} catch (Exception e) {
			Log.error("Delete cash title.", e);
			Io.showWarningMessage(CashRegisterBundle.getString("CASH_DELETE_CASH_TITLE"), CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE"));
		}

		return new UserEntityReport();
	}

	@Override
	public JComponent getDisplayComponent(CashTitle x) {
		return null;
	}

	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<CashTitle> objects, ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList<>();

		if (objects == null) return items;

		final CashTitle title = objects.getSelectedObject();
		if (title == null) return items;

		JMenuItem menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_EDIT"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport r = Database.getInstance().getUserEntityHandler().edit(title);

				if (r.performed || r.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);

		menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_DELETE"));
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport r = Database.getInstance().getUserEntityHandler().massDelete(true, objects);

				if (r.performed || r.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);

		return items;
	}

	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<CashTitle> objects, ActionListener listener, int iconSize) {
		return new ArrayList<>();
	}

	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<CashTitle> objects, ActionListener listener, int iconSize) {
		return new ArrayList<>();
	}
}
