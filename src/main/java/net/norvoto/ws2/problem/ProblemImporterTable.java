/*
 * An import table that writes rows into PROBLEM through two importer fields, id and name. For each
 * source row, doImport looks up existing problems using the fields selected as identifiers. Each
 * match has its name replaced and is stored; with no match, a new problem of type LIST in state
 * NORMAL is created and stored. Lookups consider only rows in state NORMAL with type LIST. Errors
 * are logged rather than rethrown.
 */
package net.norvoto.ws2.problem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.importer.AbstractImporterTable;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.database.importer.ImporterFieldType;
import net.norvoto.ws.system.Log;

public class ProblemImporterTable extends AbstractImporterTable
{
	//==[STATIC ATTRIBUTES]=====================================================
	private enum Columns
	{
		/**
		 * The constant names double as field keys; findProblems compares them case-insensitively
		 * with each identifier's getKey().
		 */
		ID,
		CATEGORY,
		DENOMINATION,
		DESCRIPTION
	}
	//==[ATTRIBUTES]=============================================================
	private final ImporterField idField = new ImporterField(Columns.ID, ProblemBundle.getString("PROBLEM_ID"), ImporterFieldType.INTEGER_TYPE, true);
	/**
	 * Values for this field are read from the row array at the index given by its getId().
	 */
	private final ImporterField denominationField = new ImporterField(Columns.DENOMINATION, ProblemBundle.getString("PROBLEM_NAME"), ImporterFieldType.TEXT_TYPE, true);

	//==[CREATION]==============================================================
	public ProblemImporterTable()
	{
		super("PROBLEM", ProblemBundle.getString("PROBLEM"));

		// FIELDS
		addField(idField);
		addField(denominationField);
	}

	//==[DATABASE INTERACTION]================================================================
	@Override
	public void doImport(Object[] values)
	{
		try
		{
			// With no identifiers, findProblems returns an empty set, so every row creates a new
			// problem.
			final Set<Problem> problems = findProblems(getIdentifiers(), values);

			if (problems.size() > 0)
			{
				for (Problem problem : problems)
					importProblem(problem, values);
			}
			else
			{
				final Problem problem = new Problem();

				problem.setState(ProblemState.NORMAL);
				problem.setType(ProblemType.LIST);

				importProblem(problem, values);
			}
		}
		catch (Exception x)
		{
			Log.error("Import problem.", x);
		}
	}

	//--------------------------------------------------------------------------------------------
	public void importProblem(Problem problem, Object[] values)
	{
		importDenomination(problem, values);

		// A problem with a null id is inserted by the entity handler, and a found problem is
		// updated.
		Database.getInstance().getEntityHandler().store(problem);
	}

	//--------------------------------------------------------------------------------------------
	private void importDenomination(Problem problem, Object[] values)
	{
		// The name is set only when the field has an id, and the value must be a String or null
		// for the cast.
		if (denominationField.hasId()) problem.setDenomination((String) values[denominationField.getId()]);
	}

	//--------------------------------------------------------------------------------------------
	public Set<Problem> findProblems(final Set<ImporterField> identifiers, Object[] values) throws Exception
	{
		if (identifiers.isEmpty())
		{
			// Nothing to find.
			return new HashSet<>();
		}

		return Database.getInstance().queryWithRetry("Find problems.", () ->
		{
			final Map<Integer, Problem> problems	= new HashMap<>();
			final StringBuilder			query		= new StringBuilder();

															query.append("SELECT * FROM PROBLEM")
																.append(" WHERE STATE=").append(ProblemState.NORMAL.getId())
																.append(" AND TYPE=").append(ProblemType.LIST.getId());
			final StringBuilder			conditions	= new StringBuilder();
			final List<Object>			parameters	= new ArrayList<>();

			for (ImporterField identifier : identifiers)
			{
				if (Columns.ID.name().equalsIgnoreCase(identifier.getKey()))
				{
					// A null identifier value is matched against NULL rather than being dropped
					// from the filter.
					if (values[identifier.getId()] == null) conditions.append(" AND PROBLEM_ID IS NULL");
					else
					{
						conditions.append(" AND PROBLEM_ID=?");
						parameters.add(values[identifier.getId()]);
					}
				}
				else if (Columns.DENOMINATION.name().equalsIgnoreCase(identifier.getKey()))
				{
					if (values[identifier.getId()] == null) conditions.append(" AND NAME IS NULL");
					else
					{
						// The column is trimmed and upper-cased, while the input is only
						// upper-cased. For example, a stored " pump " matches an input "Pump".
						conditions.append(" AND UPPER(TRIM(NAME))=?");
						parameters.add(((String) values[identifier.getId()]).toUpperCase());
					}
				}
			}

			query.append(conditions);

			try (final PreparedStatement stmt = Database.getInstance().prepareStatement(query.toString(), Statement.NO_GENERATED_KEYS))
			{
				// JDBC parameters start at 1 and are bound in the order the conditions were
				// appended.
				for (int i = 0; i < parameters.size(); i++)
					stmt.setObject(i + 1, parameters.get(i));

				try (final ResultSet rs = stmt.executeQuery())
				{
					while (rs.next())
					{
						final Problem problem = new Problem();

						Database.getInstance().getEntityHandler().load(rs, problem);
						// Keying by id collapses duplicate rows into one Problem per id.
						problems.put(problem.getId(), problem);
					}
				}
			}

			return new HashSet<>(problems.values());
		});
	}

	//==[GETTER]===============================================================
	@Override
	public ImageIcon getIcon(int size)
	{
		return Problem.getIcon(size);
	}
}
