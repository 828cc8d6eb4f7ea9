/*
 * Imports one row of values, an Object[] indexed by each mapped field's id, into stored Worksheet
 * entities. doImport looks up existing worksheets through findWorksheets, which builds a
 * parameterised SELECT from the identifier fields. importWorksheet then copies the fixed fields
 * and the data-table columns onto each worksheet, links or creates a Thing through the connected
 * ThingImporterTable, and stores the result. Along with the fixed fields, one field is generated
 * per column of a "WORKSHEET" DataTable, keyed by the column's base name so it can be matched back
 * later.
 */
package net.norvoto.worksheet.worksheet;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.importer.AbstractImporterTable;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.database.importer.ImporterFieldType;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.database.ThingImporterTable;
import net.norvoto.ws.thing.structure.Thing;

public class WorksheetImporterTable extends AbstractImporterTable {

	private enum Columns {

		ID,
		STATE,
		CREATION_TIME,
		COMPLETION_TIME,
		CLOSING_TIME,
		DEADLINE,
		NOTES,
		INTERNAL_NOTES
	}

	/**
	 * Columns of a fresh "WORKSHEET" table; the constructor turns them into fields, and
	 * findWorksheets uses them to turn identifier keys into SQL column names.
	 */
	private final List<DataColumn> columns = new DataTable("WORKSHEET").getColumns();

	private final ImporterField idField = new ImporterField(Columns.ID, WorksheetBundle.getString("WORKSHEET_ID"), ImporterFieldType.INTEGER_TYPE, true);
	private final ImporterField stateField = new ImporterField(Columns.STATE, WorksheetBundle.getString("WORKSHEET_STATE"), ImporterFieldType.TEXT_TYPE, false);
	private final ImporterField creationTimeField = new ImporterField(Columns.CREATION_TIME, WorksheetBundle.getString("WORKSHEET_CREATED"), ImporterFieldType.DATE_TYPE, false);
	private final ImporterField complationTimeField = new ImporterField(Columns.COMPLETION_TIME, WorksheetBundle.getString("WORKSHEET_COMPLETED"), ImporterFieldType.DATE_TYPE, false);
	private final ImporterField closingTimeField = new ImporterField(Columns.CLOSING_TIME, WorksheetBundle.getString("WORKSHEET_CLOSED"), ImporterFieldType.DATE_TYPE, false);
	private final ImporterField deadlineField = new ImporterField(Columns.DEADLINE, WorksheetBundle.getString("WORKSHEET_DEADLINE"), ImporterFieldType.DATE_TYPE, false);

	private final ImporterField notesField = new ImporterField(Columns.NOTES, WorksheetBundle.getString("WORKSHEET_NOTE"), ImporterFieldType.TEXT_TYPE, false);
	private final ImporterField internalNotesField = new ImporterField(Columns.INTERNAL_NOTES, WorksheetBundle.getString("WORKSHEET_INTERNAL_NOTES"), ImporterFieldType.TEXT_TYPE, false);

	/**
	 * Reads the same row as this table, so Thing fields map into the array that importWorksheet
	 * receives.
	 */
	private final ThingImporterTable thingTable = new ThingImporterTable();

	public WorksheetImporterTable() {
		super("WORKSHEET", WorksheetBundle.getString("WORKSHEET"));

		this.addField(idField);
		this.addField(stateField);
		this.addField(creationTimeField);
		this.addField(complationTimeField);
		this.addField(closingTimeField);
		this.addField(deadlineField);

		this.addField(notesField);
		this.addField(internalNotesField);

		// The key is the base column name; importWorksheetData and findWorksheets find the column
		// again by comparing it with field.getKey().
		for (DataColumn column : columns) {
			this.addField(new ImporterField(
					column.getBaseColumnName(),
					column.getColumnName(),
					DataTableUtils.getImportDataType(column.getType()),
					true
			));
		}

		super.addConnectedTable(thingTable);
	}

	/**
	 * Exceptions are logged here and not passed on to the caller.
	 */
	@Override
	public void doImport(Object[] array) {
		try {
			var identifiers = this.getIdentifiers();

			if (!identifiers.isEmpty()) {

				var worksheets = this.findWorksheets(identifiers, array);

				// Every match receives the same row; a new worksheet is created only when no
				// identifiers are set or none match.
				if (worksheets.size() > 0) {
					for (Worksheet worksheet : worksheets) {
						this.importWorksheet(worksheet, array);
					}
					return;
				}
			}
			// No worksheet found. Create a new entry then.

			var worksheet = new Worksheet();
			this.importWorksheet(worksheet, array);

		} catch (Exception ex) {
			Log.error("Import thing.", ex);
		}
	}

	/**
	 * Scalar fields are copied first, then data columns, then the Thing link; store runs last so
	 * the thing id is already set when the worksheet is saved.
	 */
	public void importWorksheet(Worksheet worksheet, Object[] array) throws Exception {

		if (stateField.hasId()) {
			for (WorksheetState state : WorksheetState.STATES) {

				// A null cell never equals a name, so the state stays unchanged; the first
				// case-insensitive name match wins.
				if (state.name.equalsIgnoreCase((String) array[stateField.getId()])) {
					worksheet.setState(state);
					break;
				}
			}
		}
		if (creationTimeField.hasId()) {
			// The cell must already hold a Date (or null); no parsing happens here.
			worksheet.setCreated((Date) array[creationTimeField.getId()]);
		}
		if (complationTimeField.hasId()) {
			worksheet.setCompletionTime((Date) array[complationTimeField.getId()]);
		}
		if (closingTimeField.hasId()) {
			worksheet.setClosingTime((Date) array[closingTimeField.getId()]);
		}
		if (deadlineField.hasId()) {
			worksheet.setDeadline((Date) array[deadlineField.getId()]);
		}
		if (notesField.hasId()) {
			worksheet.setNotes((String) array[notesField.getId()]);
		}
		if (internalNotesField.hasId()) {
			worksheet.setInternalNotes((String) array[internalNotesField.getId()]);
		}

		this.importWorksheetData(worksheet, array);

		// Update/create Thing
		var thingIdentifiers = thingTable.getIdentifiers();

		if (!thingIdentifiers.isEmpty()) {

			var things = thingTable.findThings(thingIdentifiers, array);

			if (things.size() > 0) {

				Integer thingId = null;

				for (Thing thing : things) {
					thingTable.importThing(thing, array);

					// If one of the found things is already linked to this worksheet, the link is
					// kept. Example: thingId 7 with found things 3 and 7 stays 7, while found
					// things 3 and 5 relink to the first one iterated.
					if (Objects.equals(thing.getId(), worksheet.getThingId())) {
						// Update current thing
						thingId = worksheet.getThingId();
					}
				}

				if (thingId == null) {
					thingId = things.iterator().next().getId();
					worksheet.setThingId(thingId);
				}

			} else {
				// Create a new thing
				if (thingTable.hasIds()) {
					var thing = new Thing();
					thingTable.importThing(thing, array);
					worksheet.setThingId(thing.getId());
				}
			}

		} else {
			// Create a new thing
			if (thingTable.hasIds()) {
				var thing = new Thing();
				thingTable.importThing(thing, array);
				worksheet.setThingId(thing.getId());
			}
		}

		// Save imported worksheet
		Database.getInstance().getEntityHandler().store(worksheet);
	}

	/**
	 * Creates the data table if the worksheet has none. Each column takes the row value of every
	 * field with an id whose key equals its base column name.
	 */
	private void importWorksheetData(Worksheet worksheet, Object[] array) {

		var worksheetData = worksheet.getData();

		if (worksheetData == null) {
			worksheetData = new DataTable("WORKSHEET");
			worksheet.setData(worksheetData);
		}

		for (DataColumn column : worksheetData.getColumns()) {

			for (ImporterField field : this.fields) {

				if (Objects.equals(column.getBaseColumnName(), field.getKey())) {
					if (field.hasId()) {
						column.setValue(array[field.getId()]);
					}
				}
			}
		}
	}

	/**
	 * All identifier conditions are joined with AND and all values are bound as parameters.
	 * Example: ID plus one string column gives "SELECT * FROM WORKSHEET WHERE WORKSHEET_ID=? AND
	 * UPPER(TRIM(col))=?".
	 */
	public Set<Worksheet> findWorksheets(final Set<ImporterField> worksheetIdentifiers, final Object[] values) throws Exception {

		if (!worksheetIdentifiers.isEmpty()) {

			// Keyed by worksheet id, so a row returned twice yields one entity.
			final var worksheets = new HashMap<Integer, Worksheet>();
			final var query = new StringBuilder();
			final var parameters = new ArrayList<Object>();
			query.append("SELECT * FROM WORKSHEET");

			var where = new StringBuilder();

			for (ImporterField field : worksheetIdentifiers) {

				// Use WORKSHEET_ID directly
				if (Columns.ID.name().equalsIgnoreCase(field.getKey())) {

					where.append(where.length() == 0 ? " WHERE " : " AND ");
					where.append("WORKSHEET_ID=?");
					parameters.add(values[field.getId()]);

				} else {
					// Look into all other fields
					for (DataColumn column : columns) {

						// An identifier whose key matches neither ID nor any column adds no
						// condition.
						if (column.getBaseColumnName().equals(field.getKey())) {

							where.append(where.length() == 0 ? " WHERE " : " AND ");

							// On the database side the value is trimmed and uppercased, but the
							// parameter is only uppercased, so " abc" entered will not match a
							// stored "ABC".
							if (Boolean.TRUE.equals(Tools.isStringSqlType(column.getType().getSqlType()))) {

								where.append("UPPER(TRIM(").append(column.getMainColumnName()).append("))");
								where.append("=?");
								// A string column's cell must hold a String here.
								parameters.add(((String) values[field.getId()]).toUpperCase());
							} else {
								where.append(column.getMainColumnName());
								where.append("=?");
								parameters.add(values[field.getId()]);
							}
						}
					}
				}
			}
			query.append(where);

			// Execute query
			Database.getInstance().updateWithRetry("Find worksheet by import.", () -> {

				// The Statement only supplies the connection to prepare on; both are closed by
				// try-with-resources.
				try (Statement statement = Database.getInstance().createStatement();
					 PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString());) {

					for (int i = 0; i < parameters.size(); i++) {
						// JDBC parameter indexes start at 1.
						prepared.setObject(i + 1, parameters.get(i));
					}

					try (ResultSet r = prepared.executeQuery();) {
						while (r.next()) {
							var worksheet = new Worksheet();
							Database.getInstance().getEntityHandler().load(r, worksheet);
							worksheets.put(worksheet.getId(), worksheet);
						}
					}
				}
				return Boolean.TRUE;
			});

			return new HashSet<>(worksheets.values());
		}
		// With no identifiers no query is run.
		return new HashSet<>();
	}

	@Override
	public ImageIcon getIcon(int size) {
		return Worksheet.getIcon(size);
	}

	@Override
	public String getName() {
		return WorksheetBundle.getString("WORKSHEET");
	}
}
