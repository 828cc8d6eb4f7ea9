/*
 * Declares the columns of the PROBLEM table, which ProblemDataStructure.build registers.
 */
package net.norvoto.ws.problem.database;

import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.problem.ProblemBundle;

/**
 * The problem table.
 */
public class ProblemTable extends Table {
	
	/**
	 * Constructor
	 */
	public ProblemTable() {
		super("PROBLEM", null, ProblemBundle.getString("PROBLEM"));
	}

	@Override
	public void initialize() {
		// The database assigns the identity value, so the INSERT in ProblemEntityHandler leaves
		// PROBLEM_ID out and reads it back as a generated key.
		addField(new Field("PROBLEM_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
		addField(new Field("LIST_PROBLEM_ID", "INTEGER"));
		addField(new Field("TYPE", "SMALLINT"));
		addField(new Field("STATE", "SMALLINT"));
		addField(new Field("SOLUTION_TIME", "TIMESTAMP"));
		
		addField(new Field("CONNECTION_ID", "INTEGER"));
		addField(new Field("CONNECTION_KEY", "VARCHAR(64)"));
		addField(new Field("PROBLEM_CATEGORY_ID","INTEGER"));
		
		addField(new Field("NAME", "VARCHAR(128)"));
		// ProblemEntityHandler.store shortens the name and description to Problem.NAME_LENGTH and
		// DESCRIPTION_LENGTH before writing.
		addField(new Field("DESCRIPTION", "VARCHAR(4096)"));
	}

}
