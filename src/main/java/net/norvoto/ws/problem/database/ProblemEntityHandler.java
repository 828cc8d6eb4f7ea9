/*
 * Maps Problem objects to and from PROBLEM rows. load fills a Problem from a result row, choosing
 * a default type and state and loading its category by id. store inserts when the id is null and
 * updates otherwise, all inside a retried database update, then reads back the generated key. The
 * static helpers turn a record connection, state and type into SQL conditions to list, delete or
 * re-state the connected problems.
 */
package net.norvoto.ws.problem.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;

/**
 * The problem entity handler.
 */
public class ProblemEntityHandler extends EntityLogic<Problem> {
	
	/**
	 * store binds values one after another, so its setter calls must follow exactly this column
	 * order.
	 */
	private static final String INSERTION_STATEMENT = "INSERT INTO PROBLEM" + 
														" (LIST_PROBLEM_ID,NAME,DESCRIPTION,TYPE,STATE,SOLUTION_TIME,PROBLEM_CATEGORY_ID,CONNECTION_ID, CONNECTION_KEY)" +
														" VALUES" +
														" (?,?,?,?,?,?,?,?,?)";
	
	/**
	 * The same nine columns come first, and PROBLEM_ID is the tenth placeholder. store binds it
	 * last, and only on update.
	 */
	private static final String UPDATE_STATEMENT = "UPDATE PROBLEM SET LIST_PROBLEM_ID=?,NAME=?,DESCRIPTION=?,TYPE=?,STATE=?,SOLUTION_TIME=?,PROBLEM_CATEGORY_ID=?,CONNECTION_ID=?,CONNECTION_KEY=?" +
													" WHERE PROBLEM_ID = ?";
	
	/**
	 * The select statement.
	 */
	public static final String SELECTION_STATEMENT = "SELECT * FROM PROBLEM";

	/**
	 * Constructor.
	 */
	public ProblemEntityHandler() {
	}

	@Override
	public void load(ResultSet r, Problem x) throws Exception {
		x.id = (Integer) r.getObject("PROBLEM_ID");
		x.listProblemId = (Integer) r.getObject("LIST_PROBLEM_ID");
		x.denomination = (String) r.getObject("NAME");
		x.description = (String) r.getObject("DESCRIPTION");

		x.connection = RecordConnection.load(r);

		Integer i = (Integer) r.getObject("TYPE");
		// A null or non-positive stored TYPE falls back to LIST when the row has no connection and
		// to NOT_SOLVED when it has one. For example, TYPE 0 with a connection reads as
		// NOT_SOLVED.
		x.type = ProblemType.TYPES.get(i != null && i.intValue() >= 1 ? i : x.connection == null ? ProblemType.LIST.getId() : ProblemType.NOT_SOLVED.getId());
		x.state = ProblemState.valueOf((Integer) r.getObject("STATE"), ProblemState.NORMAL);

		// Solution time.
		x.solutionTime = r.getTimestamp("SOLUTION_TIME");

		// Category.
		Integer cid = (Integer) r.getObject("PROBLEM_CATEGORY_ID");
		if (cid == null) {
			x.category = null;
		} else {
			// Each row with a category triggers a separate entity load of that category by its id.
			x.category = new Category("PROBLEM_CATEGORY");

			x.category.setId(cid);
			Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) x.category);
		}

		super.load(r, x);
	}

	@Override
	public boolean store(Problem x) {
		return Database.getInstance().updateWithRetry("Insert / Update problem.", () -> {
			try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERTION_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
				PreparedStatementExtension pse = new PreparedStatementExtension(p);
				pse.setInt(x.listProblemId);
				pse.setString(StringUtils.maximizeString(x.denomination, Problem.NAME_LENGTH, true), false);
				pse.setString(StringUtils.maximizeString(x.description, Problem.DESCRIPTION_LENGTH, true), false);
				// Uses the same fallback as load, so a problem written without a type reads back
				// with the same type.
				pse.setInt(x.type == null ? x.connection == null ? ProblemType.LIST.getId() : ProblemType.NOT_SOLVED.getId() : x.type.getId());
				pse.setInt(ProblemState.idOf(x.state, ProblemState.NORMAL));

				// Solution time.
				if (x.solutionTime == null && x.type == ProblemType.SOLVED) {
					x.solutionTime = new Date();
				}

				pse.setDate(x.solutionTime);
				
				pse.setInt(x.category == null ? null : x.category.getId());
				
				pse.setInt(x.connection == null ? null : x.connection.getId());
				pse.setString(x.connection == null ? null : x.connection.getKey(), false);

				if (x.id != null) {
					pse.setInt(x.id);
				}

				p.executeUpdate();

				// Copies the generated identity into x.id. If no key comes back, the id stays null
				// and loadSystemData is skipped.
				if (x.id == null) {
					try (ResultSet keys = p.getGeneratedKeys()) {
						if (keys != null && keys.next()) {
							x.id = keys.getInt(1);
						}
					}
				}

				p.close();
				
				if (x.id != null) {
					loadSystemData(x);
				}
			}

			return Boolean.TRUE;
		});
	}

	/**
	 * Returns all problems connected to the given connection.
	 * 
	 * @param c
	 * @return
	 */
	public static List<Problem> loadList(RecordConnection c) {
		// Null state and type add no filter.
		return loadList(c, null, null);
	}

	/**
	 * Returns all problems connected to the given connection, state and type.
	 * 
	 * @param c
	 * @param s
	 * @param t
	 * @return
	 */
	public static List<Problem> loadList(RecordConnection c, ProblemState s, ProblemType t) {
		String condition = "";

		if (c != null) {
			// Connection id 5 with key INVOICE gives "CONNECTION_ID = 5 AND CONNECTION_KEY =
			// 'INVOICE'". Single quotes in the key are doubled.
			condition = (c.getId() == null ? "CONNECTION_ID iS NULL" : "CONNECTION_ID = " + c.getId()) + " AND " + (c.getKey() == null ? "CONNECTION_KEY IS NULL" : "CONNECTION_KEY = '" + c.getKey().replace("'", "''") + "'");
		}

		if (s != null) {
			// AND is prefixed only when an earlier condition exists, so any mix of null arguments
			// still gives valid SQL.
			condition += (condition.length() > 0 ? " AND STATE=" : "STATE=") + s.getId();
		}

		if (t != null) {
			condition += (condition.length() > 0 ? " AND TYPE=" : "TYPE=") + t.getId();
		}

		return Database.getInstance().getEntityHandler().loadList(Problem.class, condition);
	}

	/**
	 * Deletes all problems connected to the given connection.
	 * 
	 * @param recordConnection
	 */
	public static void deleteAllConnected(RecordConnection recordConnection) {
		if (recordConnection != null && recordConnection.isValid()) {
			// The connection's string form is used directly as the WHERE clause. The call is
			// skipped unless the connection is valid.
			Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM WHERE " + recordConnection);
		}
	}

	/**
	 * Sets the problem-state for all problems connected to a certain connection.
	 * 
	 * @param recordConnection
	 * @param state
	 */
	public static void setStateForAllConnected(RecordConnection recordConnection, ProblemState state) {
		if (recordConnection != null && recordConnection.isValid()) {
			// The state must be non-null because its id is read here.
			Database.getInstance().getQueryExecutor().executeUpdate("UPDATE PROBLEM SET STATE = " + state.getId() + " WHERE " + recordConnection);
		}
	}

}
