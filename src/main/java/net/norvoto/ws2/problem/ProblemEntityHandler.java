/*
 * Maps Problem objects to and from the PROBLEM table. The two loadList overloads build a WHERE
 * fragment from a record connection and, in one of them, a state and type, then pass it with
 * Problem.class to the inherited loadList. load copies one result-set row into a Problem, filling
 * in a default type and state when the stored ones are missing. store chooses insert or update by
 * whether the id is null and runs inside Database.updateWithRetry. On insert it reads back the
 * generated key, and it refreshes system data once an id exists.
 */
package net.norvoto.ws2.problem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.structure.RecordConnection;

public class ProblemEntityHandler extends EntityLogic<Problem>
{
	//==[attributes]=======================================
	private static final String INSERTION_STATEMENT = "INSERT INTO PROBLEM (LIST_PROBLEM_ID,NAME,TYPE,STATE,SOLUTION_TIME,CONNECTION_ID, CONNECTION_KEY) VALUES (?,?,?,?,?,?,?)";
	/**
	 * The placeholders follow the order in which store binds them; the UPDATE adds PROBLEM_ID as
	 * an eighth parameter after the seven shared columns.
	 */
	private static final String UPDATE_STATEMENT = "UPDATE PROBLEM SET LIST_PROBLEM_ID=?,NAME=?,TYPE=?,STATE=?,SOLUTION_TIME=?,CONNECTION_ID=?,CONNECTION_KEY=? WHERE PROBLEM_ID = ?";

	public static final String SELECTION_STATEMENT = "SELECT * FROM PROBLEM";

	/*************************************************************************************************************
	 * GETTER / ACTION
	 *************************************************************************************************************/
	public List<Problem> loadList(RecordConnection connection, ProblemState state, ProblemType type)
	{
		//===============================
		// compose where statement.
		//===============================
		String	condition;

		// The condition starts empty so the state and type clauses can tell whether they need a
		// leading " AND ". For example, with no connection and both state and type given, it
		// becomes "STATE=s AND TYPE=t".
		condition = "";
		if (connection != null)
		{
			// A null id or key is matched against NULL columns rather than being left out. Single
			// quotes in the key are doubled, so a key a'b becomes 'a''b'.
			condition = (
					(connection.getId() == null ?
						"CONNECTION_ID iS NULL" :
						"CONNECTION_ID = " + connection.getId())
					+ " AND " +
					(connection.getKey() == null ?
						"CONNECTION_KEY IS NULL" :
						"CONNECTION_KEY = '" + connection.getKey().replace("'", "''") + "'")
					);
		}

		if (state!= null) condition += (condition.length() > 0 ? " AND STATE=" : "STATE=") + state.getId();
		if (type != null) condition += (condition.length() > 0 ? " AND TYPE=" : "TYPE=") + type.getId();

		return loadList(Problem.class, condition);
	}

	//-------------------------------------------------------------------------------------------------------------
	public List<Problem> loadList(RecordConnection connection)
	{
		//===============================
		// compose where statement.
		//===============================
		String	condition;

		// Unlike the three-argument overload, this one calls getId on connection directly, so
		// connection must not be null.
		condition =
				"(" +
				(connection.getId() == null ?
					"CONNECTION_ID iS NULL" :
					"CONNECTION_ID = " + connection.getId())
				+ " AND " +
				(connection.getKey() == null ?
					"CONNECTION_KEY IS NULL" :
					"CONNECTION_KEY = '" + connection.getKey().replace("'", "''") + "'")
				+ ")";

		return loadList(Problem.class, condition);
	}

	/*************************************************************************************************************
	 * OVERRIDES
	 *************************************************************************************************************/
	@Override
	public void load(ResultSet rs, Problem x) throws Exception
	{
		Integer	typeId;

		x.id				= (Integer) rs.getObject("PROBLEM_ID");
		x.listProblemId		= (Integer) rs.getObject("LIST_PROBLEM_ID");
		x.denomination		= (String)	rs.getObject("NAME");
		x.connection		= RecordConnection.load(rs);

		typeId				= (Integer)	rs.getObject("TYPE");			// Missing or invalid type falls back to a default.
		// A stored type that is null or below 1 becomes LIST when the loaded connection is null
		// and NOT_SOLVED otherwise. For example, TYPE 0 on a row with a connection reads as
		// NOT_SOLVED.
		x.type				= ProblemType.TYPES.get((
									typeId == null || typeId < 1 ?
									(x.connection == null ?
									ProblemType.LIST.getId() :
									ProblemType.NOT_SOLVED.getId()) :
									typeId));

		// NORMAL is passed as the fallback state.
		x.state				= ProblemState.valueOf(	(Integer)	rs.getObject("STATE"), ProblemState.NORMAL);

		x.solutionTime		= rs.getTimestamp("SOLUTION_TIME");

		super.load(rs, x);
	}

	//-------------------------------------------------------------------------------------------------------------
	@Override
	public boolean store(Problem x)
	{
		// The lambda is the unit handed to updateWithRetry, and store returns whatever that call
		// reports.
		return Database.getInstance().updateWithRetry("Insert / Update problem.", () ->
		{
			//===============================
			// scope prepared statement.
			//===============================
			try (PreparedStatement ps = Database.getInstance().prepareStatement(
												x.id == null ?
												INSERTION_STATEMENT : UPDATE_STATEMENT,
												x.id == null ?				// Set generated keys
												Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS))
			{
				final PreparedStatementExtension	pse;

				// The extension's setters take no index, so parameters are bound in call order;
				// this order must match the column lists in both statements.
				pse = new PreparedStatementExtension(ps);
				pse.setInt(x.listProblemId);
				pse.setString(StringUtils.maximizeString(x.denomination, 128, true), false);
				// This is the same type default that load applies, so a problem stored without a
				// type reads back with the type chosen here.
				pse.setInt(x.type == null ?
						(x.connection == null ?
						ProblemType.LIST :
						ProblemType.NOT_SOLVED).getId() : x.type.getId());
				pse.setInt(ProblemState.idOf(x.state, ProblemState.NORMAL));

				// The timestamp is written onto the caller's object as well as into the row, so a
				// SOLVED problem keeps the solution time it was stored with.
				if (x.solutionTime == null &&
					x.type == ProblemType.SOLVED
				){
					// Set solution date.
					x.solutionTime = new Date();
				}

				pse.setDate(x.solutionTime);
				pse.setInt(x.connection	 == null ? null : x.connection.getId());
				pse.setString(x.connection  == null ? null : x.connection.getKey(), false);

				// The id is bound last to fill the WHERE placeholder of the UPDATE; an insert has
				// only seven parameters.
				if (x.id != null)
				{
					//===========================
					// update id.
					//===========================
					pse.setInt(x.id);
				}

				ps.executeUpdate();

				if (x.id == null)
				{
					//===========================
					// read generated keys.
					//===========================
					try (ResultSet keys = ps.getGeneratedKeys())
					{
						// If no key row comes back, x.id stays null and loadSystemData below is
						// skipped.
						if (keys != null && keys.next())
							x.id = keys.getInt(1);
					}
				}
				ps.close();
				if (x.id != null)
				{
					loadSystemData(x);
				}
			}

			return true;
		});
	}
}
