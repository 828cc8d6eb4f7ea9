/*
 * Imports problems from rows of values, where each field's id gives its position in the row array.
 * doImport first searches normal list problems that match the identifier fields, which are
 * PROBLEM_ID and upper-cased trimmed NAME. Every match is updated; only when nothing matches is a
 * new normal list problem created. Category, name and description are then copied in and the
 * problem is stored, and any exception is logged without being rethrown.
 */
package net.norvoto.ws.problem.database;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.ImageIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.importer.AbstractImporterTable;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.database.importer.ImporterFieldType;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.system.Log;

/**
 * The problem importer.
 */
public class ProblemImporterTable extends AbstractImporterTable {

	/**
	 * findProblems compares these constant names, ignoring case, against the identifier keys.
	 */
	private static enum Columns {
		ID,
		CATEGORY,
		DENOMINATION,
		DESCRIPTION;
	}

	private final ImporterField idField;
	private final ImporterField categoryField;
	private final ImporterField denominationField;
	private final ImporterField descriptionField;

	/**
	 * Constructor.
	 */
	public ProblemImporterTable() {
		super("PROBLEM", ProblemBundle.getString("PROBLEM"));

		this.idField = new ImporterField(Columns.ID, ProblemBundle.getString("PROBLEM_ID"), ImporterFieldType.INTEGER_TYPE, true);
		this.categoryField = new ImporterField(Columns.CATEGORY, ProblemBundle.getString("PROBLEM_CATEGORY"), ImporterFieldType.TEXT_TYPE, false);
		this.denominationField = new ImporterField(Columns.DENOMINATION, ProblemBundle.getString("PROBLEM_NAME"), ImporterFieldType.TEXT_TYPE, true);
		this.descriptionField = new ImporterField(Columns.DESCRIPTION, ProblemBundle.getString("PROBLEM_DESCRIPTION"), ImporterFieldType.TEXT_TYPE, false);

		addField(idField);
		addField(categoryField);
		addField(denominationField);
		addField(descriptionField);
	}

	@Override
	public void doImport(Object[] array) {
		try {
			Set<ImporterField> identifiers = getIdentifiers();

			if (!identifiers.isEmpty()) {
				Set<Problem> problems = findProblems(identifiers, array);

				// Several matches are all updated and no new problem is created. With no matches,
				// control falls through to the create path.
				if (problems.size() > 0) {
					for (Problem problem : problems) {
						importProblem(problem, array);
					}

					return;
				}
			}

			Problem problem = new Problem();
			problem.setState(ProblemState.NORMAL);
			problem.setType(ProblemType.LIST);

			importProblem(problem, array);
		} catch (Exception e) {
			Log.error("Import problem.", e);
		}
	}

	/**
	 * Imports the given problem.
	 * 
	 * @param problem
	 * @param array
	 */
	public void importProblem(Problem problem, Object[] array) {
		// Category
		importCategory(problem, array);

		// Denomination
		importDenomination(problem, array);
		
		// Description
		importDescription(problem, array);

		Database.getInstance().getEntityHandler().store(problem);
	}

	private void importCategory(Problem problem, Object[] array) {
		if (categoryField.hasId()) {
			Category category = problem.getCategory();

			String categoryName = (String) array[categoryField.getId()];

			// An empty name clears the category. A name equal to the current one leaves it
			// unchanged. Any other name is looked up, and a new category is created when none
			// exists.
			if (categoryName.isEmpty()) {
				problem.setCategory(null);
			} else if (category == null || !Objects.equals(category.getCategoryName(), categoryName)) {
				category = Category.getCategoryForName("PROBLEM_CATEGORY", categoryName);

				if (category == null) {
					category = new Category("PROBLEM_CATEGORY");
					category.setCategoryNameAndPath(categoryName);

					// The new category is stored before it is assigned, so the problem refers to a
					// saved category.
					Database.getInstance().getEntityHandler().store(category);
				}

				problem.setCategory(category);
			}
		}
	}

	private void importDenomination(Problem problem, Object[] array) {
		if (denominationField.hasId()) {
			problem.setDenomination((String) array[denominationField.getId()]);
		}
	}

	private void importDescription(Problem problem, Object[] array) {
		if (descriptionField.hasId()) {
			problem.setDescription((String) array[descriptionField.getId()]);
		}
	}
	
	/**
	 * Returns all list-problems matching the identifiers with the given data.
	 * 
	 * @param identifiers
	 * @param array
	 * @return
	 * @throws Exception
	 */
	public Set<Problem> findProblems(Set<ImporterField> identifiers, Object[] array) throws Exception {
		if (!identifiers.isEmpty()) {
			Map<Integer, Problem> problems = new HashMap<>();

			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM PROBLEM")
				.append(" WHERE STATE=").append(ProblemState.NORMAL.getId())
				.append(" AND TYPE=").append(ProblemType.LIST.getId());

			StringBuilder conditions = new StringBuilder();
			for (ImporterField identifier : identifiers) {
				// ID identifiers add the raw value as PROBLEM_ID. DENOMINATION compares the
				// trimmed, upper-cased NAME with the upper-cased value, so "Leak's pipe" becomes
				// 'LEAK''S PIPE'. The imported value itself is not trimmed. Any other identifier
				// adds no condition.
				if (Columns.ID.name().equalsIgnoreCase(identifier.getKey())) {
					conditions.append(" AND PROBLEM_ID=").append(array[identifier.getId()]);
				} else if (Columns.DENOMINATION.name().equalsIgnoreCase(identifier.getKey())) {
					conditions.append(" AND " + "UPPER(TRIM(NAME))=")
							.append("'")
							.append(((String) array[identifier.getId()]).toUpperCase().replace("'", "''"))
							.append("'");
				}
			}

			query.append(conditions);

			// Results are keyed by problem id, so running the query again on retry overwrites
			// entries instead of duplicating them.
			Database.getInstance().updateWithRetry("Problem import.",() -> {
				try (Statement s = Database.getInstance().createStatement();
					 ResultSet r = s.executeQuery(query.toString())) {
					while(r.next()) {
						Problem article = new Problem();

						Database.getInstance().getEntityHandler().load(r,article);
						problems.put(article.getId(), article);
					}
				}			 

				return Boolean.TRUE;
			});


			return new HashSet<>(problems.values());
		}

		return new HashSet<>();
	}
	
	@Override
	public ImageIcon getIcon(int size) {
		return Problem.getIcon(size);
	}

}
