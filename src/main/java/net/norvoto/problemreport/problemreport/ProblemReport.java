/*
 * Represents a problem report stored in the WORKSHEET table, with its customer and thing
 * references, state, timestamps, notes, dynamic data table and money sums. The static create, and
 * the instance methods edit, cancel and createClone, each check the current user's privileges, run
 * a ProblemReportEditorDialog inside a SuperDialog and keep what the dialog stores. Edit, cancel
 * and delete also hold a record lock while they work. Create, edit, cancel and delete then hand a
 * before and an after snapshot to sendStatusEmail, which decides from settings whether to mail the
 * change. Printing, HTML export, window display and HTML clipboard copy render through
 * ProblemReportHTMLPage, and the item sum getters delegate to ItemLogic through a RecordConnection
 * to this record.
 */
package net.norvoto.problemreport.problemreport;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.problemreport.thing.Thing;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.logic.EmailLogic;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.general.SimpleSettingsInterface;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/**
 * The table name given here is also used by delete as the WORKSHEET_ID column prefix and as the
 * CONNECTION_KEY of related ITEM and PROBLEM rows.
 */
@Entity(tableName = ProblemReport.TABLE_NAME, handler = ProblemReportEntityHandler.class)
@UserEntity(handler = ProblemReportPopupHandler.class)
public class ProblemReport extends AbstractDatabaseObject<ProblemReportInterface> implements ProblemReportInterface {

	/**
	 * Besides naming the table, this value is the connection key under which items and problems
	 * are linked to a report, so changing it detaches existing rows.
	 */
	public final static String TABLE_NAME = "WORKSHEET";
	public final static int NOTES_LENGTH = 1024;

	public Integer customerId;
	public Integer thingId;
	/**
	 * The state decides which privilege check edit and cancel apply, and sendStatusEmail compares
	 * it between snapshots to detect transitions.
	 */
	public ProblemReportState state;
	public Date created;
	public Date completionTime;
	public Date closingTime;
	public Date cancellationTime;
	public Date deadline;
	public String notes;
	/**
	 * Copied by set; copyToClipboardAsText does not read this field but loads its own table by id.
	 */
	public DataTable data;
	/**
	 * The three sums feed getPayable; set and createClone do not copy them, so a copy keeps its
	 * own values.
	 */
	public BigDecimal paidSum;
	public BigDecimal netSum;
	public BigDecimal taxSum;
	
	public ProblemReport() {
		super(TABLE_NAME);
	}

	public static ImageIcon getIcon(int size) {
		return TangoIcon.get("apps/problem-report", size);
	}

	/**
	 * Nulls every field after the base reset; set falls back to this when given null.
	 */
	public void clear() {
		super.clear();
		id = null;
		customerId = null;
		thingId = null;
		state = null;
		created = null;
		deadline = null;
		completionTime = null;
		closingTime = null;
		cancellationTime = null;
		paidSum = null;
		netSum = null;
		taxSum = null;
		notes = null;
		data = null;
	}
	
	/**
	 * Copies the state, dates, references, notes and data table, but not paidSum, netSum or
	 * taxSum; a null argument clears this object instead.
	 */
	public void set(ProblemReportInterface x) {
		if (x != null) {
			super.set(x);
			setId(x.getId());
			setState(x.getState());
			setCreated(x.getCreated());
			setDeadline(x.getDeadline());
			setCompletionTime(x.getCompletionTime());
			setClosingTime(x.getClosingTime());
			setCancellationTime(x.getCancellationTime());
			setCustomerId(x.getCustomerId());
			setThingId(x.getThingId());
			setNotes(x.getNotes());
			setData(x.getData());
		} else {
			clear();
		}
	}
	
	/**
	 * Returns null when a privilege is missing, when the dialog is dismissed, or when an exception
	 * is logged; otherwise it returns whatever the dialog stored.
	 */
	public static ProblemReport create() {
		try {
			if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.INSERT_DATA)) {
				Io.showInfoMessage("Hibajelentés létrehozása", "Nincs jogosultsága adatok bevitelére.");
				return null;
			} else if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CREATE_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés létrehozása", "Nincs jogosultsága hibajelentések létrehozására.");
				return null;
			}
			ProblemReportEditorDialog d = new ProblemReportEditorDialog();
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			sd.setTitle("Új hibajelentés hozzáadása");
			sd.setFullSize(true);
			// The empty "before" snapshot has a null state, so a stored report that starts as
			// REPORTED also meets the reported transition test in sendStatusEmail, not only the
			// new-report test.
			ProblemReport x1 = new ProblemReport();
			ProblemReport x2 = null;
			if (sd.showDialog()) {
				x2 = d.store();
				// Mail goes out only when the store produced an id.
				if (x2.getId() != null) {
					sendStatusEmail(x1, x2, true, false);
				}
			}
			d.deinitialize();
			return x2;
		} catch (Exception e) {
			Log.error("Create problem report.", e);
		}
		return null;
	}
	
	/**
	 * The checks run in order and the first failing one shows a message and returns false.
	 * COMPLETED, CLOSED and CANCELLED reports are refused whatever the privileges, and the
	 * other-creator check applies only when a creator is set.
	 */
	public boolean edit() {
		if (id != null) {
			if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.EDIT_DATA)) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Nincs jogosultsága adatok szerkesztésére.");
				return false;
			} else if (state== ProblemReportState.REPORTED && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_REPORTED_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Nincs jogosultsága a bejelentett állapotú hibajelentések szerkesztésére.");
				return false;
			} else if (state== ProblemReportState.PENDING && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_PENDING_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Nincs jogosultsága a függő hibajelentések szerkesztésére.");
				return false;
			} else if (state == ProblemReportState.OPENED && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.EDIT_OPENED_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Nincs jogosultsága a nyitott hibajelentések szerkesztésére.");
				return false;
			} else if (state == ProblemReportState.COMPLETED) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Az elkészült hibajelentések nem szerkeszthetők.");
				return false;
			} else if (state == ProblemReportState.CLOSED) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "A lezárt hibajelentések nem szerkeszthetők.");
				return false;
			} else if (state == ProblemReportState.CANCELLED) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Az érvénytelen hibajelentések nem szerkeszthetők.");
				return false;
			} else if (creator != null && !Database.getInstance().getUserHandler().getUser().equals(creator) && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.MODIFY_OTHERS)) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Nincs jogosultsága más által létrehozott hibajelentések szerkesztésére.");
				return false;
			}
			// The lock is held for the whole dialog and released by try-with-resources; a missing
			// record or a lock failure is logged as a warning and ends in false.
			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(this)) {
				ProblemReportEditorDialog d = new ProblemReportEditorDialog();
				try {
					// This snapshot is taken before the dialog changes anything, so
					// sendStatusEmail can compare the old state with the stored one.
					ProblemReport x1 = new ProblemReport();
					x1.set(this);
					d.initialize();
					d.set(this);
					SuperDialog sd = new SuperDialog(d);
					sd.setFullSize(true);
					if (sd.showDialog()) {
						set(d.store());
						// A dismissed dialog skips this block and falls through to return false.
						if (id != null) {
							sendStatusEmail(x1, this, false, false);
						}
						return true;
					}
				}
				finally {
					d.deinitialize();
				}
			} catch (RecordNotFoundException | LockException e) {
				Log.warning("Edit", e);
			} catch (Exception e) {
				Log.error("Edit", e);
			}
		}
		return false;
	}

	/**
	 * Unlike edit, the creator check here has no privilege override: only the user who created the
	 * report may cancel it. The state checks follow the same order as in edit.
	 */
	public boolean cancel() {
		if (id != null) {
			if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.EDIT_DATA)) {
				Io.showInfoMessage("Hibajelentés érvénytelenítése", "Nincs jogosultsága adatok szerkesztésére.");
				return false;
			} else if (!Database.getInstance().getUserHandler().getUser().equals(creator)) {
				Io.showInfoMessage("Más felhasználó hibajelentésének érvénytelenítése", "Más felhasználó hibajelentése nem szerkeszthető.");
				return false;
			} else if (state== ProblemReportState.REPORTED && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CANCEL_REPORTED_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés érvénytelenítése", "Nincs jogosultsága a bejelentett állapotú hibajelentések érvénytelenítésére.");
				return false;
			} else if (state== ProblemReportState.PENDING && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CANCEL_PENDING_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés érvénytelenítése", "Nincs jogosultsága a függő hibajelentések érvénytelenítésére.");
				return false;
			} else if (state == ProblemReportState.OPENED && !Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CANCEL_OPENED_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés érvénytelenítése", "Nincs jogosultsága a nyitott hibajelentések érvénytelenítésére.");
				return false;
			} else if (state == ProblemReportState.COMPLETED) {
				Io.showInfoMessage("Hibajelentés érvénytelenítése", "Az elkészült hibajelentések nem szerkeszthetők.");
				return false;
			} else if (state == ProblemReportState.CLOSED) {
				Io.showInfoMessage("Hibajelentés érvénytelenítése", "A lezárt hibajelentések nem szerkeszthetők.");
				return false;
			} else if (state == ProblemReportState.CANCELLED) {
				Io.showInfoMessage("Hibajelentés szerkesztése", "Az érvénytelen hibajelentések nem szerkeszthetők.");
				return false;
			}
			// The state is set to CANCELLED in memory while the dialog is open, under a record
			// lock. If the dialog is dismissed the previous state is restored.
			ProblemReport x1 = new ProblemReport();
			x1.set(this);
			// If createLock throws, the state has not been changed yet, so the restore below
			// leaves it as it was.
			try (RecordLock lock = Database.getInstance().getLockHandler().createLock(this)) {
				state = ProblemReportState.CANCELLED;
				ProblemReportEditorDialog d = new ProblemReportEditorDialog();
				try {                    
					d.initialize();
					d.set(this);
					SuperDialog sd = new SuperDialog(d);
					sd.setTitle("Hibajelentés érvénytelenítése");
					sd.setFullSize(true);
					if (sd.showDialog()) {
						set(d.store());
						if (id != null) {
							sendStatusEmail(x1, this, false, false);
						}
						return true;
					}
				}
				finally {
					d.deinitialize();
				}
			} catch (RecordNotFoundException | LockException e) {
				Log.warning("Cancel", e);
			} catch (Exception e) {
				Log.error("Cancel", e);
			}
			// Also reached when the lock, dialog or store throws, so the in-memory state never
			// stays CANCELLED unless the store succeeded.
			state = x1.getState();
		}
		return false;
	}

	/**
	 * The creator check comes before the privilege checks. After confirmation under the lock,
	 * stock quantities are returned when storage is enabled, then problems, items and the record
	 * itself are deleted, and finally the mail is sent.
	 */
	public boolean delete() {
		if (this.id != null) {
			if (!Database.getInstance().getUserHandler().getUser().equals(creator)) {
				Io.showInfoMessage("Más felhasználó hibajelentésének törlése", "Más felhasználó hibajelentése nem törölhető.");
				return false;
			} else if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.DELETE_DATA)) {
				Io.showInfoMessage("Adatok törlése", "Nincs jogosultsága adatok törlésére.");
				return false;
			} else if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.DELETE_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés törlése", "Nincs jogosultsága hibajelentések törlésére.");
				return false;
			} else {
				try (RecordLock lock = Database.getInstance().getLockHandler().createLock(this)) {
					if (!Io.showQuestionDialog("Hibajelentés végleges törlése", "<HTML>Biztosan véglegesen törölni szeretné a hibajelentést?</HTML>")) {
						return false;
					}
					// The storage setting defaults to true, so quantities are restored unless it
					// is turned off.
					if (Database.getInstance().getSettings().get("product.storageEnabled", true)) {
						try (Statement s = Database.getInstance().createStatement()) {
							// Quantities are summed per master item; rows with a null item id or
							// quantity are skipped. For example, rows (5, 2), (5, 3) and (7, 1)
							// give {5: 5, 7: 1}, so item 5 gets back 5 and item 7 gets back 1.
							try (ResultSet r = s.executeQuery("SELECT MASTER_ITEM_ID, QUANTITY FROM ITEM WHERE CONNECTION_KEY='" + TABLE_NAME + "' AND CONNECTION_ID = " + id)) {
								Map<Integer, BigDecimal> map = new HashMap<>();
								while (r.next()) {
									Integer id = (Integer)r.getObject("MASTER_ITEM_ID");
									if (id != null) {
										BigDecimal q = r.getBigDecimal("QUANTITY");
										if (q != null) {
											BigDecimal d = map.get(id);
											map.put(id, (d == null) ? q : d.add(q));
										}
									}
								}
								// The result set and statement are closed before the updates run;
								// the enclosing try-with-resources closes them again on exit.
								r.close();
								s.close();
								Set<Map.Entry<Integer, BigDecimal>> set = map.entrySet();
								for (Map.Entry<Integer, BigDecimal> e : set) {
									// Adds the summed quantity back onto the master item's stock.
									Database.getInstance().getQueryExecutor().executeUpdate("UPDATE MASTER_ITEM SET QUANTITY=QUANTITY+" + String.valueOf(e.getValue()) + " WHERE MASTER_ITEM_ID=" + String.valueOf(e.getKey()));
								}
							}
						}
					}
					// Problems and items are removed before the report row they point to.
					Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM WHERE CONNECTION_KEY='" + TABLE_NAME + "' AND CONNECTION_ID = " + id);
					ItemLogic.deleteAll(new RecordConnection(TABLE_NAME, id));
					Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM " + TABLE_NAME + " WHERE " + TABLE_NAME + "_ID = " + id);
					// The same object is passed as both snapshots; the deleted flag drives the
					// choice. It must run before id is cleared, because the subject includes the
					// id.
					sendStatusEmail(this, this, false, true);
					// A null id marks the object as unsaved, so printing, copying and the item
					// sums treat it as no longer stored.
					id = null;
					return true;
				} catch (Exception e) {
					Log.warning("Delete", e);
				}
			}
		}
		return false;
	}

	/**
	 * The mode is passed to HTMLDisplay, and the dialog hides its logo and buttons; an unsaved
	 * report only gets a warning.
	 */
	public void printHtmlWorksheet (int mode) {
		if (id != null) {
			HTMLPagePrinter printer = new HTMLPagePrinter("Hibajelentés nyomtatása");
			printer.setFileName("Hibajelentés (" + id + ")");
			HTMLDisplay display = new HTMLDisplay(new ProblemReportHTMLPage());
			display.setMode(mode);
			display.setObject(this);
			printer.setCore(display);
			printer.initialize();
			SuperDialog sd = new SuperDialog(printer);
			sd.setLogoVisible(false);
			sd.setButtonsVisible(false);
			sd.showDialog();
			printer.deinitialize();
		} else {
			net.norvoto.ws.system.Io.showWarningMessage("Hibajelentés nyomtatása", "Jelölje ki a hibajelentéseket!");
		}
	}

	/**
	 * Unlike printHtmlWorksheet there is no id check, so an unsaved report gets the file name
	 * "Hibajelentés (null)".
	 */
	public void saveAsHTML(int mode) {
		HTMLPagePrinter printer = new HTMLPagePrinter("Hibajelentés nyomtatása");
		printer.setFileName("Hibajelentés (" + id + ")");
		HTMLDisplay display = new HTMLDisplay(new ProblemReportHTMLPage());
		display.setMode(mode);
		display.setObject(this);
		printer.setCore(display);
		printer.initialize();
		printer.saveAsHTML();
		printer.deinitialize();
	}

	/**
	 * The action rechecks id when clicked, since delete may have cleared it after the menu was
	 * built.
	 */
	public void addPrintPopupItems(JPopupMenu popup, JComponent menu, int iconSize) {
		JMenuItem menuItem = new JMenuItem("Adatlap");
		menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				if (id != null) {
					printHtmlWorksheet(HTMLDisplay.HTML_MODE);
				}
			}
		});
		menu.add(menuItem);
	}
	
	/**
	 * Adds two items, plain text and HTML, each calling the matching clipboard method.
	 */
	public void addCopyPopupItems(JPopupMenu popup, JComponent menu, int iconSize) {
		JMenuItem menuItem;
		menuItem = new JMenuItem("Másolás szövegként");
		menuItem.setMnemonic(KeyStroke.getKeyStroke("S").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				copyToClipboardAsText();
			}
		});
		menu.add(menuItem);
		menuItem = new JMenuItem("Másolás HTML-ként");
		menuItem.setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
		menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
		menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
		menuItem.addActionListener(new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				copyToClipboardAsHTML();
			}
		});
		menu.add(menuItem);
	}
	
	/**
	 * Wraps the page source in HTML tags; does nothing for an unsaved report.
	 */
	public void copyToClipboardAsHTML() {
		if (id != null) {
			ClipboardTools.copyHtml("<HTML>"+(new ProblemReportHTMLPage()).getSource(this)+"</HTML>");
			StatusBar.getInstance().setInfoMessage("A hibajelentés a vágólapra másolva.");
		}
	}
	
	/**
	 * Builds "label: value" lines, for example "Sorszám: 42". Deadline and notes appear only with
	 * their privileges, and the thing and its customer are loaded from the database. Any exception
	 * is logged and nothing is copied.
	 */
	public void copyToClipboardAsText() {
		if (id != null) {
			try {
				StringBuilder b = new StringBuilder();
				b.append("Hibajelentés").append("\n");
				if (id != null) {
					b.append("Sorszám").append(": ").append(id).append("\n");
				}
				if (state != null) {
					b.append("Állapot").append(": ").append(state.toString()).append("\n");
				}
				if (created != null) {
					b.append("Létrehozás ideje").append(": ").append(net.norvoto.ws.format.Format.getDateFormat().format(created)).append("\n");
				}
				if (creator != null) {
					b.append("Létrehozta").append(": ").append(creator.getPublicName()).append("\n");
				}
				if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_DEADLINE) && deadline != null) {
					b.append("Határidő").append(": ").append(net.norvoto.ws.format.Format.getDateFormat().format(deadline)).append("\n");
				}
				if (thingId != null) {
					Thing t = new Thing();
					t.setId(thingId);
					Database.getInstance().getEntityHandler().load(t);
					b.append(Thing.getName()).append(": ").append(t.getDenomination()).append("\n");
					if (t.getCustomerId() != null) {
						Customer c = new Customer();
						c.setId(t.getCustomerId());
						Database.getInstance().getEntityHandler().load(c);
						b.append("Ügyfél").append(": ").append(c.toString()).append("\n");
					}
				}
				// Reads the stored column values for this id, skipping columns whose name or
				// rendered value is empty.
				DataTable tableData = new DataTable(TABLE_NAME, true);
				tableData.setRecordId(id);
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
				if (Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.PROBLEM_REPORT_NOTES) && notes != null && !notes.isEmpty()) {
					b.append("Megjegyzés").append(": ").append(notes).append("\n");
				}
				ClipboardTools.copyText(b.toString());
				StatusBar.getInstance().setInfoMessage("A hibajelentés adatai a vágólapra másolva.");
			} catch (Exception e) {
				Log.error("Copy to clipboard as text.", e);
			}
		}
	}
	
	/**
	 * Finds the customer through the thing, joining CUSTOMER and THING on CUSTOMER_ID; the
	 * customerId field is not used. Returns null when thingId is null or no row matches.
	 */
	public Customer getCustomer() {
		if (thingId != null) {
			return (Customer) Database.getInstance().queryWithRetry("Get problem report customer.", () -> {
				try (Statement s = Database.getInstance().createStatement()) {
					try (ResultSet r = s.executeQuery("SELECT * FROM CUSTOMER, THING WHERE CUSTOMER.CUSTOMER_ID=THING.CUSTOMER_ID AND THING.THING_ID=" + thingId)) {
						if (r.next()) {
							Customer c = new Customer();
							Database.getInstance().getEntityHandler().load(r, c);
							return c;
						}
					}
				}
				return null;
			});
		}
		return null;
	}

	/**
	 * Sets the id first because the entity handler loads by the id held in this object.
	 */
	public void load(Integer id) {
		this.id = id;
		Database.getInstance().getEntityHandler().load(this);
	}

	/**
	 * Each item sum getter returns zero for an unsaved report; the selling sums use ItemLogic's
	 * reduced variants.
	 */
	public BigDecimal getItemBenefit() {
		if (id != null) {
			return ItemLogic.getBenefit(new RecordConnection(this));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getItemCostNetSum() {
		if (id != null) {
			return ItemLogic.getCostNetSum(new RecordConnection(this));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getItemCostGrossSum() {
		if (id != null) {
			return ItemLogic.getCostGrossSum(new RecordConnection(this));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getItemCostTaxSum() {
		if (id != null) {
			return ItemLogic.getCostTaxSum(new RecordConnection(this));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getItemSellingNetSum() {
		if (id != null) {
			return ItemLogic.getReducedSellingNetSum(new RecordConnection(this));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getItemSellingGrossSum() {
		if (id != null) {
			return ItemLogic.getReducedSellingGrossSum(new RecordConnection(this));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getItemSellingTaxSum() {
		if (id != null) {
			return ItemLogic.getReducedSellingTaxSum(new RecordConnection(this));
		} else {
			return BigDecimal.ZERO;
		}
	}

	public ProblemReportState getState() {
		return state;
	}

	public void setState(ProblemReportState allapot) {
		state = allapot;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date bejelentes) {
		created = bejelentes;
	}

	public Date getDeadline() {
		return deadline;
	}

	public void setDeadline(Date hatarido) {
		deadline = hatarido;
	}

	/**
	 * Builds an OPENED copy dated now, with no id, and opens it in the editor. It returns the copy
	 * even when the dialog is dismissed or an exception is logged; in those cases the copy is not
	 * stored and its id stays null.
	 */
	public ProblemReport createClone() {
		if (id != null) {
			if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(Privilege.INSERT_DATA)) {
				Io.showInfoMessage("Hibajelentés létrehozása", "Nincs jogosultsága adatok bevitelére.");
				return null;
			} else if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(ProblemReportPrivilege.CREATE_PROBLEM_REPORT)) {
				Io.showInfoMessage("Hibajelentés létrehozása", "Nincs jogosultsága hibajelentések létrehozására.");
				return null;
			} else {
				ProblemReport x = null;
				try {
					x = new ProblemReport();
					x.set(this);
					// Clearing the id keeps the copy from pointing at the source record.
					x.setId(null);
					x.setCreated(new Date());
					x.setState(ProblemReportState.OPENED);
					RecordConnection c = new RecordConnection(this);
					List<Problem> problems = ProblemLogic.loadList(c);
					// Problems are detached and reset to NOT_SOLVED, then passed to the dialog,
					// which handles them together with the report.
					for (Problem s : problems) {
						s.setId(null);
						s.setType(ProblemType.NOT_SOLVED);
						s.setConnection(null);
					}
					List<Item> items = ItemLogic.loadList(c);
					// Items are reset to OUTWARD with no id, invoice or connection, and are stored
					// on the clone once the dialog has stored it.
					for (Item p : items) {
						p.setId(null);
						p.invoiceId = null;
						p.direction = ItemDirection.OUTWARD;
						p.connection = null;
					}
					ProblemReportEditorDialog d = new ProblemReportEditorDialog();
					try {
						d.initialize();
						d.set(x);
						d.addProblems(problems);
						SuperDialog sd = new SuperDialog(d);
						sd.setFullSize(true);
						// Items are stored only after the report is stored, because their new
						// connection needs the clone's id.
						if (sd.showDialog()) {
							x.set(d.store());
							for (Item p : items) {
								p.connection = new RecordConnection(x);
								ItemLogic.store(p);
							}
						}
					} finally {
						d.deinitialize();
					}
				} catch (Exception e) {
					Log.error("Calc profit.", e);
				}
				return x;
			}
		}
		return null;
	}

	public Integer getThingId() {
		return thingId;
	}

	public void setThingId(Integer id) {
		thingId = id;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String megjegyzes) {
		notes = megjegyzes;
	}

	public DataTable getData() {
		return data;
	}

	public void setData(DataTable d) {
		data = d;
	}

	/**
	 * Gathers the linked thing, that thing's customer, and every problem and item connected to
	 * this record; the thing and customer are added only when thingId is set.
	 */
	@Override
	public Set getRelatedObjects() {
		Set s = new HashSet<>();
		if (thingId != null) {
			Thing t = new Thing();
			t.setId(thingId);
			Database.getInstance().getEntityHandler().load(t);
			s.add(t);
			if (t.getCustomerId() != null) {
				Customer c = new Customer();
				c.setId(t.getCustomerId());
				Database.getInstance().getEntityHandler().load(c);
				s.add(c);
			}
		}
		RecordConnection c = new RecordConnection(this);
		s.addAll(ProblemLogic.loadList(c));
		s.addAll(ItemLogic.loadList(c));
		return s;
	}

	public String getObjectName() {
		return "Hibajelentés";
	}

	public Icon getObjectIcon(int size) {
		return getIcon(size);
	}

	/**
	 * Produces "state, date, " with a trailing separator, or an empty string when both are null.
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		if (state != null) {
			b.append(state.getName()).append(", ");
		}
		if (created != null) {
			b.append(net.norvoto.ws.format.Format.getDateFormat().format(created)).append(", ");
		}
		return b.toString();
	}

	public BigDecimal getPaidSum() {
		return paidSum;
	}

	public void setPaidSum(BigDecimal paidSum) {
		this.paidSum = paidSum;
	}

	public BigDecimal getNetSum() {
		return netSum;
	}

	public void setNetSum(BigDecimal netSum) {
		this.netSum = netSum;
	}

	public BigDecimal getTaxSum() {
		return taxSum;
	}
	
	public void setTaxSum(BigDecimal taxSum) {
		this.taxSum = taxSum;
	}
	
	/**
	 * The total is net plus tax only when both are set, otherwise zero; a null paid sum counts as
	 * zero. For example, net 1000, tax 270 and paid 500 give 770 before Format.clarify, while a
	 * null tax with paid 500 gives -500.
	 */
	public BigDecimal getPayable() {
		BigDecimal sum = (getNetSum() != null && getTaxSum() != null) ? getNetSum().add(getTaxSum()) : BigDecimal.ZERO;
		BigDecimal paid = getPaidSum() == null ? BigDecimal.ZERO : getPaidSum();
		BigDecimal payable = sum.subtract(paid);
		return Format.clarify(payable, BigDecimal.ZERO);
	}

	public Date getCancellationTime() {
		return cancellationTime;
	}

	public void setCancellationTime(Date cancellationTime) {
		this.cancellationTime = cancellationTime;
	}

	public Date getClosingTime() {
		return closingTime;
	}

	public void setClosingTime(Date closingTime) {
		this.closingTime = closingTime;
	}

	public Date getCompletionTime() {
		return completionTime;
	}

	public void setCompletionTime(Date completionTime) {
		this.completionTime = completionTime;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	/**
	 * No id check here: the page is shown for whatever this object holds, and the title includes
	 * the id even when it is null.
	 */
	public void openInWindow() {
		HTMLDisplay display = new HTMLDisplay(new ProblemReportHTMLPage());
		display.setObject(this);
		DisplayerFrame megjelenitoFrame = new DisplayerFrame(display, "Hibajelentés: " + getId(), ProblemReport.getIcon(22));
		megjelenitoFrame.setVisible(true);
	}

	/**
	 * x1 is the state before the change and x2 the state after. Each setting flag defaults to
	 * false, so nothing is sent until a flag is enabled. Any failure is only logged, so the
	 * caller's result is not affected.
	 */
	private static void sendStatusEmail(ProblemReport x1, ProblemReport x2, boolean created, boolean deleted) {
		try {
			SimpleSettingsInterface p = ProblemReportAccess.settings();
			// A state flag fires only on a transition into that state. For example, x1 OPENED and
			// x2 COMPLETED send mail when the completed flag is on, but COMPLETED to COMPLETED
			// does not.
			if ((created && p.get("worksheet.email.state.new", false))
			 	|| (deleted && p.get("worksheet.email.state.deleted", false))
			 	|| (!ProblemReportState.REPORTED.equals(x1.getState()) && ProblemReportState.REPORTED.equals(x2.getState()) && p.get("worksheet.email.state.reported", false))
			 	|| (!ProblemReportState.PENDING.equals(x1.getState()) && ProblemReportState.PENDING.equals(x2.getState()) && p.get("worksheet.email.state.pending", false))
				|| (!ProblemReportState.OPENED.equals(x1.getState()) && ProblemReportState.OPENED.equals(x2.getState()) && p.get("worksheet.email.state.opened", false))
			 	|| (!ProblemReportState.COMPLETED.equals(x1.getState()) && ProblemReportState.COMPLETED.equals(x2.getState()) && p.get("worksheet.email.state.completed", false))
			 	|| (!ProblemReportState.CLOSED.equals(x1.getState()) && ProblemReportState.CLOSED.equals(x2.getState()) && p.get("worksheet.email.state.closed", false))
			 	|| (!ProblemReportState.CANCELLED.equals(x1.getState()) && ProblemReportState.CANCELLED.equals(x2.getState()) && p.get("worksheet.email.state.cancelled", false))
			) {
				EmailAddressSet to = new EmailAddressSet(p.get("worksheet.email.addresses.to", ""));
				EmailAddressSet cc = new EmailAddressSet(p.get("worksheet.email.addresses.cc", ""));
				EmailAddressSet bc = new EmailAddressSet(p.get("worksheet.email.addresses.bc", ""));
				// All three address lists are empty by default, so without configured addresses
				// only a warning is logged.
				if (to.isEmpty() && cc.isEmpty() && bc.isEmpty()) {
					Log.warning("Send worksheet status e-mail: no addresses.");
					return;
				}
				Email e = new Email();
				e.setTo(to);
				e.setCopy(cc);
				e.setBlindCopy(bc);
				// The subject is chosen in the order created, then deleted, then state change; the
				// id always comes from x2.
				if (created) {
					e.setSubject("Munkalap készült (Sorszám: " + x2.getId() + ")");
				} else if (deleted) {
					e.setSubject("Munkalap véglegesen törölve (Sorszám: " + x2.getId() + ")");
				} else {
					e.setSubject("Munkalap állapotváltozás (Sorszám: " + x2.getId() + ")");
				}
				ProblemReportHTMLPage page = new ProblemReportHTMLPage("Munkalap");
				StringBuilder sb = new StringBuilder();
				sb.append(page.getSource(x2));
				e.setContent("<html>" + sb.toString() + "</html>");
				e.setType(EmailType.DRAFT_TYPE);
				// The email is stored as a draft type before it is sent.
				Database.getInstance().getEntityHandler().store(e);
				EmailLogic.send(e, true, null, false);
			}
		} catch (Exception e) {
			Log.error(e);
		}
	}
}
