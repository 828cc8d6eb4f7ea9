package net.norvoto.ws.problem.database;

import net.norvoto.ws.module.category.CategoryDataStructure;

/**
 * The problem category data structure extension.
 */
public class ProblemCategoryDataStructure extends CategoryDataStructure {

	/**
	 * Constructor.
	 */
	public ProblemCategoryDataStructure() {
		// This key must match the category key used when problem categories are created and
		// loaded.
		super("PROBLEM_CATEGORY");
	}

}
