/*
 * Models one problem record stored in the PROBLEM table, with a record connection, type, state,
 * solution time and a denomination; a record can point to a separate LIST-type record through
 * listProblemId. set copies every field from another ProblemInterface, and setMasterData copies
 * only the denomination. createListProblem stores a LIST copy once and keeps its id.
 * autoUpdateMasterData compares denominations with that list record and may write this record's
 * denomination back to it, as the default change setting or a dialog decides. Static helpers
 * delete or restate all rows that match a connection.
 */
package net.norvoto.ws2.problem;

import icon.tango.TangoIcon;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;

@UserEntity(handler = ProblemUserEntityHandler.class)
@Entity(tableName = Problem.TABLE_NAME, handler = ProblemEntityHandler.class)
public class Problem extends AbstractDatabaseObject<ProblemInterface> implements ProblemInterface, DefaultTableInterface {

    public static final String TABLE_NAME = "PROBLEM";
    public static final int NAME_LENGTH = 128;

    /**
     * Id of the LIST-type record whose denomination acts as master data; null until
     * createListProblem stores one or set copies it in.
     */
    public Integer listProblemId;
    public RecordConnection connection;
    public String denomination;
    public ProblemType type;
    public ProblemState state;
    public Date solutionTime;

    public Problem() {
	super(TABLE_NAME);
    }

    public static ImageIcon getIcon(int size) {
	return TangoIcon.get("emblems/emblem-important", size);
    }

    @Override
    public void clear() {
	super.clear();
	listProblemId = null;
	id = null;
	denomination = null;
	connection = null;
	type = null;
	state = null;
	solutionTime = null;
    }

    /**
     * Only the denomination counts as master data, and identicalMasterData compares the same
     * field, so the two methods must stay in step.
     */
    public void setMasterData(ProblemInterface x) {
	denomination = x.getDenomination();
    }

    @Override
    public void set(ProblemInterface x) {
	// A null source clears every field instead of copying.
	if (x != null) {
	    // Heritage
	    super.set(x);
	    // Properties
	    id = x.getId();
	    listProblemId = x.getListProblemId();
	    connection = x.getConnection();
	    type = x.getType();
	    state = x.getState();
	    solutionTime = x.getSolutionTime();
	    // Master data
	    setMasterData(x);
	} else {
	    clear();
	}
    }

    /**
     * The master data is the same, or not?
     */
    public boolean identicalMasterData(ProblemInterface x) {
	// Only the denomination is compared, and x is dereferenced, so it must not be null.
	if (!Tools.strEquals(denomination, x.getDenomination(), true)) {
	    return false;
	}
	return true;
    }

    public void autoUpdateMasterData(ProblemInterface x) {
	// Only NOT_SOLVED, SOLVED and UNSOLVABLE records take part; a LIST record, for example,
	// returns here at once.
	if (!ProblemType.NOT_SOLVED.equals(type)
		&& !ProblemType.SOLVED.equals(type)
		&& !ProblemType.UNSOLVABLE.equals(type)) {
	    // We can't offer the master data change
	    return;
	}
	// With no reference object, the list record is loaded and compared with this record; with x
	// given, x is compared and the list record is loaded only when they differ.
	if (x == null) {
	    // If the object is not yet set
	    if (listProblemId == null) {
		return;
	    }
	    // A fresh Problem holding only listProblemId, which load then fills from the database.
	    Problem p = new Problem();
	    p.setId(listProblemId);
	    Database.getInstance().getEntityHandler().load(p);
	    if (!identicalMasterData(p)) {
		if (mastedDataHandling()) {
		    // Copies this record's denomination onto the list record before storing it.
		    p.setMasterData(this);
		    Database.getInstance().getEntityHandler().store(p);
		}
	    }
	} else {
	    // As in the null branch, nothing is done while listProblemId is not yet set.
	    if (listProblemId != null && !identicalMasterData(x)) {
		if (mastedDataHandling()) {
		    Problem master = new Problem();
		    master.setId(listProblemId);
		    Database.getInstance().getEntityHandler().load(master);
		    master.setMasterData(this);
		    Database.getInstance().getEntityHandler().store(master);
		}
	    }
	}
    }

    /**
     * Decides whether the changed master data should be updated.
     */
    private boolean mastedDataHandling() {
	// Example: with QUESTION as the default and the dialog declined, control reaches the last
	// line, which compares UPDATE with QUESTION and returns false.
	if (ProblemMasterDataChangeSettings.NOTHING.equals(ProblemMasterDataChangeSettings.getDefaultAction())) {
	    return false;
	}
	if (ProblemMasterDataChangeSettings.QUESTION.equals(ProblemMasterDataChangeSettings.getDefaultAction())) {
	    ProblemMasterDataChangeQuestionDialog questionDialog = new ProblemMasterDataChangeQuestionDialog();
	    try {
		questionDialog.initialize();
		SuperDialog superDialog = new SuperDialog(questionDialog);
		if (superDialog.showDialog()) {
		    return true;
		}
	    } finally {
		// Runs even if the dialog throws, so the dialog is always deinitialized.
		questionDialog.deinitialize();
	    }
	}
	// Finally does what we need. update, or not?
	return ProblemMasterDataChangeSettings.UPDATE.equals(ProblemMasterDataChangeSettings.getDefaultAction());
    }

    public void createListProblem() {
	// Runs once: when a list record is already linked, nothing is stored.
	if (this.listProblemId == null) {
	    Problem newListProblem = new Problem();
	    // Starts from a full copy, then drops the connection, forces type LIST and state NORMAL,
	    // and clears its own list link.
	    newListProblem.set(this);
	    newListProblem.setConnection(null);
	    newListProblem.setType(ProblemType.LIST);
	    newListProblem.setState(ProblemState.NORMAL);
	    newListProblem.setListProblemId(null);
	    Database.getInstance().getEntityHandler().store(newListProblem);
	    // The id is read back from the stored copy after store.
	    this.listProblemId = newListProblem.getId();
	}
    }

    public static void deleteAllConnected(RecordConnection recordConnection) {
	// Skipped for a null or invalid connection; the connection's string form becomes the whole
	// WHERE condition.
	if (recordConnection != null && recordConnection.isValid()) {
	    // Delete anything with connection.
	    Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM WHERE " + recordConnection);
	}
    }

    public static void setStateForAllConnected(RecordConnection recordConnection, ProblemState state) {
	// state is dereferenced here, so it must not be null when the connection is valid.
	if (recordConnection != null && recordConnection.isValid()) {
	    // Update anything with connection.
	    Database.getInstance().getQueryExecutor().executeUpdate("UPDATE PROBLEM SET STATE = " + state.getId() + " WHERE " + recordConnection);
	}
    }

    public void saveAsHTML() {
	HTMLPagePrinter printer = new HTMLPagePrinter(ProblemBundle.getString("PROBLEM_PRINT"));
	printer.setFileName(ProblemBundle.getString("PROBLEM") + " (" + id + ")");
	HTMLDisplay display = new HTMLDisplay(new ProblemHTMLPage());
	display.setMode(2);
	display.setObject(this);
	// The display is set as core before initialize, then the page is saved and the printer
	// deinitialized.
	printer.setCore(display);
	printer.initialize();
	printer.saveAsHTML();
	printer.deinitialize();
    }

    public void invalidate() {
	// Only a stored (non-null id) NORMAL record moves to CANCELLED and is written back; any other
	// state is left untouched.
	if (this.id != null && this.state == ProblemState.NORMAL) {
	    this.setState(ProblemState.CANCELLED);
	    Database.getInstance().getEntityHandler().store(this);
	}
    }

    @Override
    public String getDenomination() {
	return denomination;
    }

    @Override
    public void setDenomination(String denomination) {
	this.denomination = denomination;
    }

    @Override
    public ProblemType getType() {
	return this.type;
    }

    @Override
    public void setType(ProblemType type) {
	this.type = type;
    }

    @Override
    public ProblemState getState() {
	return state;
    }

    @Override
    public void setState(ProblemState state) {
	this.state = state;
    }

    @Override
    public RecordConnection getConnection() {
	return connection;
    }

    @Override
    public void setConnection(RecordConnection connection) {
	this.connection = connection;
    }

    @Override
    public Set getRelatedObjects() {
	// A new empty set on each call.
	Set related = new HashSet();
	return related;
    }

    public String getObjectName() {
	return ProblemBundle.getString("PROBLEM");
    }

    public Icon getObjectIcon(int size) {
	return getIcon(size);
    }

    @Override
    public Integer getListProblemId() {
	return listProblemId;
    }

    @Override
    public void setListProblemId(Integer listProblemId) {
	this.listProblemId = listProblemId;
    }

    @Override
    public Date getSolutionTime() {
	return solutionTime;
    }

    @Override
    public void setSolutionTime(Date solutionTime) {
	this.solutionTime = solutionTime;
    }

    public Class<? extends IntegratedTable> getDefaultTable() {
	return ProblemTable.class;
    }

    @Override
    public String toString() {
	// Returns the denomination, so it is null for a cleared record.
	return denomination;
    }
}
