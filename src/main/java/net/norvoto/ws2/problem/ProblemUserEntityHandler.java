/*
 * Handles create, clone, edit and delete for Problem records, and builds the Swing menu items that
 * start these actions, plus print, clipboard copy and HTML display for a selected problem. Create,
 * clone and edit check authorization, open a ProblemEditorDialog inside a SuperDialog, copy the
 * dialog fields into a Problem and store it. The result is a UserEntityReport, which is empty when
 * nothing was done. The menu builders take the selection from an AutoCloseableIteratorProvider.
 * Their actions go back through the database's user entity handler and then pass the event to
 * doAction with the caller's listener.
 */
package net.norvoto.ws2.problem;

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
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * Entity logic bound to Problem; every path that does nothing, or fails, returns an empty
 * UserEntityReport rather than null, so callers can always read its flags.
 */
public class ProblemUserEntityHandler extends UserEntityLogic<Problem> {
	public ProblemUserEntityHandler() {
	}

	/**
	 * Parameters are optional; only a Category in the first position is recognized, and anything
	 * else leaves category null.
	 */
	public UserEntityReport create(Object... parameters) {
		try {
			Category category = null;
			if (parameters.length > 0 && parameters[0] instanceof Category)
				category = (Category) parameters[0];

			// A refused insert returns quietly with an empty report; no message is shown here.
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();

			// When the application is not activated and the PROBLEM table already holds more than
			// 25 rows, the user gets an info message and no dialog opens.
			if (!Configuration.getInstance().isApplicationActivated()
					&& Database.getInstance().getRecordCount("PROBLEM", null) > 25) {
				Io.showInfoMessage(ProblemBundle.getString("PROBLEM_NEW"),
						ProblemBundle.getString("PROBLEM_NEW_ACTIVATE"));
				return new UserEntityReport();
			}

			// setListTypeVisible must come before initialize, and the type is forced to LIST
			// afterwards, so every new problem starts as a list problem.
			ProblemEditorDialog d = new ProblemEditorDialog();
			d.setListTypeVisible(true);
			d.initialize();
			d.setType(ProblemType.LIST);

			SuperDialog sd = new SuperDialog(d);
			sd.setTitle(ProblemBundle.getString("PROBLEM_CREATE_PROBLEM"));

			Problem x = null;
			if (sd.showDialog()) {
				x = new Problem();
				// The new Problem is filled from the dialog before it is stored, so store receives
				// the entered values.
				x.set(d);

				Database.getInstance().getEntityHandler().store(x);
			}

			// This is reached whether the dialog was accepted or cancelled. On cancel x stays null
			// and an empty report is returned.
			d.deinitialize();

			// The true flag marks the report as performed, which the menu actions check before
			// calling doAction.
			return x == null ? new UserEntityReport() : new UserEntityReport(x, true);
		} catch (Exception e) {
			Log.error("Create problem.", e);
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport clone(Problem problem, Object... parameters) {
		try {
			// A problem without an id has never been stored, so there is nothing to copy from.
			if (problem == null || problem.id == null)
				return new UserEntityReport();

			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
				return new UserEntityReport();

			if (!Configuration.getInstance().isApplicationActivated()
					&& Database.getInstance().getRecordCount("PROBLEM", null) > 25) {
				Io.showInfoMessage(ProblemBundle.getString("PROBLEM_NEW"),
						ProblemBundle.getString("PROBLEM_NEW_ACTIVATE"));
				return new UserEntityReport();
			}

			ProblemEditorDialog d = new ProblemEditorDialog();
			d.setListTypeVisible(true);
			d.initialize();
			// The source fields are loaded first, then the id is cleared so that storing creates a
			// new record instead of overwriting the source. Type and state are reset to LIST and
			// NORMAL whatever the source had.
			d.set(problem);
			d.setId(null);
			d.setType(ProblemType.LIST);
			d.setState(ProblemState.NORMAL);

			SuperDialog sd = new SuperDialog(d);
			sd.setTitle(ProblemBundle.getString("PROBLEM_CREATE_PROBLEM"));

			Problem x = null;
			if (sd.showDialog()) {
				x = new Problem();
				x.set(d);

				Database.getInstance().getEntityHandler().store(x);
			}

			d.deinitialize();

			return x == null ? new UserEntityReport() : new UserEntityReport(x, true);
		} catch (Exception e) {
			Log.error("Create problem.", e);
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport edit(Problem problem, Object... parameters) {
		// Only stored problems (non-null id) can be edited.
		if (problem == null || problem.id == null)
			return new UserEntityReport();

		if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
			return new UserEntityReport();

		// try-with-resources holds the record lock for as long as the dialog is open and releases
		// it on every exit: accept, cancel or exception.
		try (RecordLock lock = Database.getInstance().getLockHandler().createLock(problem)) {
			ProblemEditorDialog d = new ProblemEditorDialog();
			d.setListTypeVisible(true);
			d.initialize();
			d.set(problem);

			SuperDialog sd = new SuperDialog(d);
			if (sd.showDialog()) {
				// The existing object is updated in place, so any view holding this same Problem
				// instance sees the new values even before it reloads.
				problem.set(d);

				Database.getInstance().getEntityHandler().store(problem);

				// Deinitialize is called on both the accept and the cancel branch because the
				// accept branch returns early.
				d.deinitialize();

				return new UserEntityReport(problem, true);
			}

			d.deinitialize();
		} catch (Exception e) {
			// Lock or storage failures are logged as warnings and fall through to the empty
			// report.
			Log.warning("Edit object", e);
		}

		return new UserEntityReport();
	}

	@Override
	public UserEntityReport cancel(Problem o, Object... parameters) {
		// Always reports nothing done; there is no pending state to undo for problems.
		return new UserEntityReport();
	}

	@Override
	public UserEntityReport delete(boolean ask, Problem problem) {
		if (problem.id == null)
			return new UserEntityReport();

		if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
			return new UserEntityReport();

		// With ask false the confirmation is skipped; with ask true a negative answer returns an
		// empty report before any lock is taken.
		if (ask && !Io.showQuestionDialog(ProblemBundle.getString("PROBLEM_DELETE_FINAL"),
				ProblemBundle.getString("PROBLEM_DELETE_FINAL_QUESTION")))
			return new UserEntityReport();

		try (RecordLock lock = Database.getInstance().getLockHandler().createLock(problem)) {
			Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM WHERE PROBLEM_ID = " + problem.id);
			// Clearing the id marks the in-memory object as unstored, so later edit, clone or HTML
			// copy calls on it do nothing.
			problem.id = null;

			return new UserEntityReport(true);
		} catch (Exception e) {
			Log.warning("Delete object", e);
		}

		return new UserEntityReport();
	}

	@Override
	public boolean print(Problem o) {
		// Always false; printing goes through printHtml from the print submenu instead.
		return false;
	}

	/**
	 * The "new" item is always present. Clone, print and copy need a selected problem. Edit,
	 * delete, open in new window and save as file need that problem to have type LIST as well.
	 */
	public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Problem> objects, ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList<>();

		JMenuItem menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_NEW"));
		// KeyStroke.getKeyStroke returns null for a string it cannot parse, so each *_KEY bundle
		// entry must be a valid keystroke description or getKeyCode throws.
		menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_NEW_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/list-add", 16));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Goes through the database's user entity handler with Problem.class rather than
				// calling create on this object directly.
				UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Problem.class);
				// doAction runs only when something changed, so a cancelled dialog leaves the
				// listener untouched.
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);

		// Without a provider or a selection, only the "new" item is returned.
		if (objects == null)
			return items;
		final Problem problem = objects.getSelectedObject();
		if (problem == null)
			return items;

		menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_CLONE"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_CLONE_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("actions/clone", 16));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(problem);
				if (report.performed || report.dataStructureChanged)
					doAction(listener, e);
			}
		});
		items.add(menuItem);

		if (problem.getType() == ProblemType.LIST) {
			menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_EDIT"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_EDIT_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(OnebitIcon.get("onebit_20", 16));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(problem);
					if (report.performed || report.dataStructureChanged)
						doAction(listener, e);
				}
			});
			items.add(menuItem);

			menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_DELETE"));
			menuItem.setIcon(TangoIcon.get("actions/edit-delete", 16));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_DELETE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Unlike edit, delete passes the whole provider to massDelete, so it acts on
					// the provider's objects and not only the single selected problem.
					UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
					if (report.performed || report.dataStructureChanged)
						doAction(listener, e);
				}
			});
			items.add(menuItem);

			items.add(new JSeparator());

			menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_OPEN_IN_NEW_WINDOW_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("actions/window-new", 16));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The cast below relies on getDisplayComponent returning an HTMLDisplay; an
					// override returning another component type would throw ClassCastException
					// here.
					JComponent component = getDisplayComponent(problem);

					HTMLDisplay display = (HTMLDisplay) component;
					// Window title is the PROBLEM label, a colon, and the id, for example "…: 42"
					// for id 42.
					String s = ProblemBundle.getString("PROBLEM") + ": " + problem.getId();
					Problem selected = problem;
					DisplayerFrame displayFrame = new DisplayerFrame(display, s, Problem.getIcon(22));
					displayFrame.setVisible(true);

					doAction(listener, e);
				}
			});
			items.add(menuItem);

			menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_SAVE_AS_FILE"));
			menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_SAVE_AS_FILE_KEY")).getKeyCode());
			menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
			menuItem.setIcon(TangoIcon.get("devices/media-floppy", 16));
			menuItem.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					problem.saveAsHTML();
					doAction(listener, e);
				}
			});
			items.add(menuItem);
		}

		// The print and copy submenus are added for any selected problem, whatever its type; their
		// contents come from getPrintItems and getCopyItems with the same provider.
		JMenu subMenu = new JMenu(ProblemBundle.getString("PROBLEM_PRINT"));
		subMenu.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_PRINT_KEY")).getKeyCode());
		subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
		subMenu.setIcon(TangoIcon.get("actions/print", 16));
		getPrintItems(objects, listener, iconSize).forEach(subMenu::add);
		items.add(subMenu);

		subMenu = new JMenu(ProblemBundle.getString("PROBLEM_COPY_TO_CLIPBOARD"));
		subMenu.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
		subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
		subMenu.setIcon(TangoIcon.get("actions/edit-copy", 16));
		getCopyItems(objects, listener, iconSize).forEach(subMenu::add);
		items.add(subMenu);

		return items;
	}

	/**
	 * Returns an empty list when there is no provider or no selection, and otherwise a single
	 * datasheet item whose icon uses the given iconSize.
	 */
	public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Problem> objects, ActionListener listener, int iconSize) {
		List<JComponent> items = new ArrayList<>();

		if (objects == null)
			return items;
		final Problem problem = objects.getSelectedObject();
		if (problem == null)
			return items;

		JMenuItem menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_DATASHEET"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_DATASHEET_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printHtml(problem);
				doAction(listener, e);
			}
		});
		items.add(menuItem);

		return items;
	}

	/**
	 * Builds an HTML page printer around a display of the problem and shows it modally. The file
	 * name is the PROBLEM label followed by the id in parentheses, for example "… (42)".
	 */
	public void printHtml(Problem problem) {
		HTMLPagePrinter printer = new HTMLPagePrinter(ProblemBundle.getString("PROBLEM_PRINT"));
		printer.setFileName(ProblemBundle.getString("PROBLEM") + " (" + problem.id + ")");

		HTMLDisplay display = new HTMLDisplay(new ProblemHTMLPage());
		// Unlike getDisplayComponent, the print display sets mode 2 before the object is assigned.
		display.setMode(2);
		display.setObject(problem);
		printer.setCore(display);
		// The core display must be set before initialize; deinitialize runs only after the modal
		// dialog closes.
		printer.initialize();

		SuperDialog sd = new SuperDialog(printer);
		// Logo and buttons are hidden, so the dialog's own controls are the only ones shown.
		sd.setLogoVisible(false);
		sd.setButtonsVisible(false);
		sd.showDialog();

		printer.deinitialize();
	}

	/**
	 * Same selection rules as getPrintItems; yields a plain text item and an HTML item, in that
	 * order.
	 */
	public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Problem> objects, ActionListener listener, int iconSize) {
		ArrayList<JComponent> items = new ArrayList<>();

		if (objects == null)
			return items;
		final Problem problem = objects.getSelectedObject();
		if (problem == null)
			return items;

		JMenuItem menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_COPY_AS_TEXT"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_COPY_AS_TEXT_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsText(problem);
				doAction(listener, e);
			}
		});
		items.add(menuItem);

		menuItem = new JMenuItem(ProblemBundle.getString("PROBLEM_COPY_AS_HTML"));
		menuItem.setMnemonic(KeyStroke.getKeyStroke(ProblemBundle.getString("PROBLEM_COPY_AS_HTML_KEY")).getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyToClipboardAsHTML(problem);
				doAction(listener, e);
			}
		});
		items.add(menuItem);

		return items;
	}

	public void copyToClipboardAsHTML(Problem problem) {
		// Unstored problems (null id) are skipped silently, with no clipboard change and no status
		// message.
		if (problem.id != null) {
			// The page source is wrapped in HTML tags before copying.
			ClipboardTools.copyHtml("<HTML>" + new ProblemHTMLPage().getSource(problem) + "</HTML>");
			StatusBar.getInstance().setInfoMessage(ProblemBundle.getString("PROBLEM_DATA_COPIED_TO_CLIPBOARD"));
		}
	}

	/**
	 * Builds one "label: value" line per non-null field under a heading line. For id 42, a name
	 * and no other fields, the text is the heading, then "…: 42", then the name line, each ending
	 * in a newline.
	 */
	public void copyToClipboardAsText(Problem problem) {
		try {
			StringBuilder b = new StringBuilder();
			b.append(ProblemBundle.getString("PROBLEM")).append("\n");

			if (problem.id != null)
				b.append(ProblemBundle.getString("PROBLEM_ID")).append(": ").append(problem.id).append("\n");

			// The list id is written only when the problem itself has an id.
			if (problem.id != null && problem.listProblemId != null)
				b.append(ProblemBundle.getString("PROBLEM_LIST_ID")).append(": ").append(problem.listProblemId).append("\n");

			if (problem.denomination != null)
				b.append(ProblemBundle.getString("PROBLEM_NAME")).append(": ").append(problem.denomination).append("\n");

			if (problem.type != null)
				b.append(ProblemBundle.getString("PROBLEM_TYPE")).append(": ").append(problem.type.toString()).append("\n");

			if (problem.state != null)
				b.append(ProblemBundle.getString("PROBLEM_STATE")).append(": ").append(problem.state.toString()).append("\n");

			// solutionTime goes through Format.getDateFormat, so the output follows the
			// application's configured date format.
			if (problem.solutionTime != null)
				b.append(ProblemBundle.getString("PROBLEM_DATE")).append(": ").append(Format.getDateFormat().format(problem.solutionTime)).append("\n");

			ClipboardTools.copyText(b.toString());
			StatusBar.getInstance().setInfoMessage(ProblemBundle.getString("PROBLEM_DATA_COPIED_TO_CLIPBOARD"));
		} catch (Exception e) {
			// Any failure is only logged; the clipboard and status bar are left as they were.
			Log.error("Copy to clipboard as text.", e);
		}
	}

	@Override
	public JComponent getDisplayComponent(Problem problem) {
		HTMLDisplay display = new HTMLDisplay(new ProblemHTMLPage());
		display.setObject(problem);
		return display;
	}
}
