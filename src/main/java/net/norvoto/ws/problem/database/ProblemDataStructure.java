/*
 * Holds the schema and upkeep steps for the problem module at version 3.12. build registers the
 * problem-category sub-structure and the PROBLEM table, and afterRepair then installs the indices.
 * convert brings an older stored version up to date, installSampleData seeds four list problems
 * with names from the bundle, and clearTransactionalData deletes every non-list problem that
 * matches a caller's condition.
 */
package net.norvoto.ws.problem.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ResourceBundle;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;

/**
 * The problem module.
 */
public final class ProblemDataStructure extends AbstractDataStructure {

	/**
	 * The version.
	 */
	public static final BigDecimal VERSION = new BigDecimal("3.12");
	
	@Override
	public void build() {
		registerSubStructure(ProblemCategoryDataStructure.class);
		addTable(new ProblemTable());
	}

	@Override
	public void afterRepair() throws Exception {
		ProblemIndices.install();
	}

	@Override
	public boolean convert(Connection connection, BigDecimal version) {
		boolean r = true;

		// A stored version of zero skips both steps. Tracing it: 3.01 runs the deletions and the
		// column change, 3.05 runs only the column change, and 3.12 runs neither.
		if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.01")) <= 0) {
			try {
				Statement statement = connection.createStatement();

				statement.executeUpdate("DELETE FROM PROBLEM WHERE STATE=1");
				statement.executeUpdate("DELETE FROM PROBLEM WHERE STATE=2 AND CONNECTION_KEY='INVOICE'");
			} catch (Exception e) {
				logError(e, version, VERSION, "Delete specific problems.");
				r = false;
			}
		}
		
		// Widens DESCRIPTION to the 4096 characters that ProblemTable declares, so older databases
		// accept full-length descriptions.
		if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.12")) < 0) {
			try (Statement s = connection.createStatement()) {
				s.executeUpdate("ALTER TABLE PROBLEM ALTER COLUMN DESCRIPTION SET DATA TYPE VARCHAR(4096)");
			} catch (Exception e) {
				logError(e, version, VERSION, "Enlarge description size.");
				r = true;
			}
		}

		return r;
	}

	@Override
	public void installSampleData() throws Exception {
		ResourceBundle bundle = ProblemBundle.getResource();

		// One Problem instance is reused for all four rows. Clearing the id before each store
		// makes ProblemEntityHandler.store take its INSERT path, so each call adds a new row
		// instead of updating the one just written.
		Problem p = new Problem();
		p.setType(ProblemType.LIST);
		p.setState(ProblemState.NORMAL);

		p.setDenomination(bundle.getString("PROBLEM_DEFAULT_1"));
		p.setId(null);
		Database.getInstance().getEntityHandler().store(p);

		p.setDenomination(bundle.getString("PROBLEM_DEFAULT_2"));
		p.setId(null);
		Database.getInstance().getEntityHandler().store(p);

		p.setDenomination(bundle.getString("PROBLEM_DEFAULT_3"));
		p.setId(null);
		Database.getInstance().getEntityHandler().store(p);

		p.setDenomination(bundle.getString("PROBLEM_DEFAULT_4"));
		p.setId(null);
		Database.getInstance().getEntityHandler().store(p);
	}

	@Override
	public String getKey() {
		return "problem";
	}

	@Override
	public BigDecimal getVersion() {
		return VERSION;
	}

	@Override
	public void clearTransactionalData(String condition) throws Exception {
		// The condition is appended after AND, so it must be a non-empty SQL predicate. List
		// problems are always kept.
		Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM PROBLEM WHERE TYPE<>" + ProblemType.LIST.getId() + " AND " + condition);
	}

}
