/*
 * Installs an ascending and a descending index on each PROBLEM column used for lookups: list
 * problem, connection id and key, category, state, type and name. ProblemDataStructure.afterRepair
 * calls it. Each index is created by its own executeUpdate on the shared query executor.
 */
package net.norvoto.ws.problem.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;

/**
 * The problem indices.
 */
public class ProblemIndices {
	
	private ProblemIndices() {
		// not used
	}
	
	/**
	 * Create indices.
	 */
	public static void install() {
		DatabaseQueryExecutor s = Database.getInstance().getQueryExecutor();
		
		// List-problem
		s.executeUpdate("CREATE INDEX PROBLEM_LIST_INDEX ON PROBLEM (LIST_PROBLEM_ID)");
		s.executeUpdate("CREATE INDEX PROBLEM_LIST_INDEX_DESC ON PROBLEM (LIST_PROBLEM_ID DESC)");
		
		// Connection
		s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_ID_INDEX ON PROBLEM (CONNECTION_ID)");
		// These back the connection conditions that ProblemEntityHandler builds in loadList,
		// deleteAllConnected and setStateForAllConnected.
		s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_ID_INDEX_DESC ON PROBLEM (CONNECTION_ID DESC)");
		
		// Connection-key
		s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_KEY_INDEX ON PROBLEM (CONNECTION_KEY)");
		s.executeUpdate("CREATE INDEX PROBLEM_CONNECTION_KEY_INDEX_DESC ON PROBLEM (CONNECTION_KEY DESC)");

		// Problem-category.
		s.executeUpdate("CREATE INDEX PROBLEM_CATEGORY_INDEX ON PROBLEM (PROBLEM_CATEGORY_ID)");
		s.executeUpdate("CREATE INDEX PROBLEM_CATEGORY_INDEX_DESC ON PROBLEM (PROBLEM_CATEGORY_ID DESC)");

		// Index state.
		s.executeUpdate("CREATE INDEX PROBLEM_STATE_INDEX ON PROBLEM (STATE)");
		// STATE and TYPE are the fixed filters in ProblemImporterTable.findProblems and in the
		// optional loadList filters.
		s.executeUpdate("CREATE INDEX PROBLEM_STATE_INDEX_DESC ON PROBLEM (STATE DESC)");

		// Index type.
		s.executeUpdate("CREATE INDEX PROBLEM_TYPE_INDEX ON PROBLEM (TYPE)");
		s.executeUpdate("CREATE INDEX PROBLEM_TYPE_INDEX_DESC ON PROBLEM (TYPE DESC)");

		// Index name.
		s.executeUpdate("CREATE INDEX PROBLEM_NAME_INDEX ON PROBLEM (NAME)");
		s.executeUpdate("CREATE INDEX PROBLEM_NAME_INDEX_DESC ON PROBLEM (NAME DESC)");
	}
}
