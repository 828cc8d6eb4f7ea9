/*
 * Defines the Swing table of Thing records, mixing fixed columns keyed by the COLUMNS enum with
 * user-defined columns keyed by the Integer id of each DataColumn loaded from the "THING" data
 * table. installColumns builds the column set and the id-to-DataColumn map. queryColumn adds the
 * SELECT expressions each column needs, and the ResultSet variant of fillColumn reads them back
 * under the same aliases. The Thing variant fills cells from an in-memory object instead.
 * installColumns must run before queryColumn and fillColumn, because until it fills the map both
 * find no dynamic columns and yield nothing for them.
 */
package net.norvoto.problemreport.thing;

import icon.onebit.OnebitIcon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class ThingTable extends IntegratedTable<Thing> {

    /**
     * Definition of the user-defined columns, rebuilt each time installColumns runs.
     */
    private DataTable thingTableData;
    /**
     * Lookup from DataColumn id to its definition, used by queryColumn and both fillColumn
     * variants.
     */
    private final Map<Integer, DataColumn> thingTableMap = new HashMap<>();
    public static final Icon OBJECT_ICON = Thing.getIcon(22);
    /**
     * A single static label returned as the DATA_TYPE cell of every row, so changing its text, as
     * installColumns and fillTable do, changes it for all ThingTable instances at once.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel("Tárgy", OBJECT_ICON, SwingConstants.LEFT);

    public enum COLUMNS { ID, DATA_TYPE, NAME, NOTES, DELETE, SYSTEM_CREATION_TIME, SYSTEM_CREATOR }

    public ThingTable() {
	setSumBarBlocked(true);
	setObjectClass(Thing.class);
	setTableName("THING");
    }

    @Override
    public void installColumns() {
	// Title and label text are read from Thing.getName() on every install, so they follow its
	// current value.
	setTitle(Thing.getName() + " lista");
	TYPE_LABEL.setText(Thing.getName());

	// A new DataTable is built on every install, and the map is cleared first so that ids from an
	// earlier definition do not linger.
	thingTableData = new DataTable("THING", true);
	thingTableMap.clear();
	for (DataColumn c : thingTableData.getColumns())
	    thingTableMap.put(c.getId(), c);

	IntegratedColumn c;

	// The ID column is left out for table types 2 and 3
	if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
	    c = new IntegratedColumn();
	    c.setDefaultVisibility(true);
	    c.setFixed(true);
	    c.setIdentifier(COLUMNS.ID);
	    c.setTitle("Sorszám");
	    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
	    c.setFilterClass(NumberTableFilter.class);
	    c.setFixWidth(100);
	    c.setFilterOrderField("T.THING_ID");
	    c.setSqlType(Types.INTEGER);
	    c.setSearchingEnabled(true);
	    addIntegratedColumn(c);
	}

	// DATA_TYPE is filled locally from TYPE_LABEL, so it has no filter or query field and
	// queryColumn adds nothing for it.
	c = new IntegratedColumn();
	c.setDefaultVisibility(false);
	c.setFixed(false);
	c.setIdentifier(COLUMNS.DATA_TYPE);
	c.setTitle("Adattípus");
	c.setCellRenderer(new FormattedComponentCellRenderer());
	c.setFixWidth(140);
	addIntegratedColumn(c);

	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setFixed(false);
	c.setIdentifier(COLUMNS.NAME);
	c.setTitle(Thing.getMainField());
	c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
	c.setFilterClass(StringTableFilter.class);
	c.setWeight(10);
	c.setFilterOrderField("T.NAME");
	// The query field must match the THING_NAME alias that queryColumn selects and fillColumn
	// reads.
	c.setQueryFiled("THING_NAME");
	c.setSqlType(Types.VARCHAR);
	c.setSearchingEnabled(true);
	addIntegratedColumn(c);

	List<DataColumn> columns = thingTableData.getColumns();
	// i counts only active columns, so the first three active ones are shown by default; with four
	// active columns the fourth gets i=3 and starts hidden, and inactive columns do not advance i.
	int i = 0;
	for (DataColumn column : columns) {
	    if (column.isActive()) {
		c = new IntegratedColumn();
		c.setDefaultVisibility(i++ < 3);
		// The identifier is the DataColumn's Integer id rather than a COLUMNS value; queryColumn
		// and fillColumn use this to tell dynamic columns apart.
		c.setIdentifier(column.getId());
		c.setTitle(column.getColumnName());
		c.setCellRenderer(column.getRenderer());
		c.setFilterClass(column.getType().getFilterClass());
		c.setFilterOrderField("T." + column.getMainColumnName());
		c.setQueryFiled(column.getMainColumnName());
		c.setSumEnabled(column.isSumEnabled());
		c.setSqlType(column.getType().getSqlType());
		c.setSearchingEnabled(column.isSearchingEnabled());
		c.setWeight(1);
		addIntegratedColumn(c);
	    }
	}

	c = new IntegratedColumn();
	c.setDefaultVisibility(true);
	c.setIdentifier(COLUMNS.NOTES);
	c.setTitle("Megjegyzés");
	c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
	c.setWeight(5);
	c.setFilterOrderField("T.NOTES");
	c.setSqlType(Types.VARCHAR);
	c.setSearchingEnabled(true);
	addIntegratedColumn(c);

	c = new IntegratedColumn();
	c.setDefaultVisibility(false);
	c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
	c.setTitle("Készült");
	c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
	c.setFilterClass(TimestampTableFilter.class);
	c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
	// This alias must match the AS name in queryColumn; renaming only one side makes the ResultSet
	// lookup in fillColumn throw an SQLException.
	c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
	c.setSqlType(Types.TIMESTAMP);
	c.setSearchingEnabled(true);
	c.setWeight(5);
	addIntegratedColumn(c);

	c = new IntegratedColumn();
	c.setDefaultVisibility(false);
	c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
	c.setTitle("Létrehozta");
	c.setCellRenderer(new UserTableCellRenderer(16));
	c.setFilterClass(UserTableFilter.class);
	c.setFilterOrderField("T.SYSTEM_CREATOR");
	c.setQueryFiled("SYSTEM_CREATOR_RESULT");
	c.setSqlType(Types.SMALLINT);
	c.setWeight(5);
	addIntegratedColumn(c);

	// The delete column exists only in the list editor variant; queryColumn adds no field for it
	// and fillColumn returns null for it.
	if (type == LIST_EDITOR_TYPE) {
	    c = new IntegratedColumn();
	    c.setDefaultVisibility(true);
	    c.setFixed(true);
	    c.setIdentifier(COLUMNS.DELETE);
	    c.setTitle("");
	    c.setCellRenderer(new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)));
	    c.setFixWidth(32);
	    addIntegratedColumn(c);
	}
    }

    @Override
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
	// Adds the SELECT expressions the given column needs; fields is a Set, so an expression
	// requested more than once appears only once.
	Object id = col.getIdentifier();
	if (id instanceof COLUMNS) {
	    switch ((COLUMNS) id) {
	    case ID :
		fields.add("THING_ID");
		break;

	    case NAME :
		fields.add("T.NAME AS THING_NAME");
		break;

	    case NOTES :
		fields.add("T.NOTES");
		break;

	    case SYSTEM_CREATION_TIME :
		fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
		break;

	    case SYSTEM_CREATOR :
		fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
		break;

	    // DATA_TYPE and DELETE need no database field.
	    default :
		break;
	    }
	} else {
	    // An identifier that is not a COLUMNS value is taken as a dynamic column's Integer id;
	    // such a column may span several table columns, each selected with the T. prefix.
	    Integer colId = (Integer) col.getIdentifier();
	    DataColumn c = thingTableMap.get(colId);
	    if (c != null)
		for (String columnName : c.getTableColumnNames())
		    fields.add("T." + columnName);
	}
    }

    @Override
    public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
	Object id = col.getIdentifier();
	if (id instanceof COLUMNS) {
	    switch ((COLUMNS) id) {
	    case ID :
		return resultSet.getInt("THING_ID");

	    case DATA_TYPE :
		return ThingTable.TYPE_LABEL;

	    case NAME :
		// A NULL name becomes an empty string, so the cell never holds null.
		String s = (String) resultSet.getObject("THING_NAME");
		return s == null ? "" : s;

	    case NOTES :
		return resultSet.getString("NOTES");

	    case SYSTEM_CREATION_TIME :
		return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");

	    case SYSTEM_CREATOR :
		// The creator id is turned into a user object through the shared user handler, which the
		// UserTableCellRenderer set in installColumns displays.
		return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));

	    default :
		break;
	    }
	} else if (id instanceof Integer) {
	    Integer colId = (Integer) col.getIdentifier();
	    DataColumn c = thingTableMap.get(colId);
	    if (c != null) {
		// The DataColumn decodes its own value from the T. columns that queryColumn selected for
		// it.
		return c.loadValueFromResults(resultSet);
	    }
	}
	// Reached for DELETE, for ids of any other type and for Integer ids that are missing from the
	// map.
	return null;
    }

    /**
     * Fills a cell from an in-memory Thing rather than a query row, following the ResultSet
     * variant case by case with getters in place of aliases.
     */
    @Override
    public Object fillColumn(TableColumn col, Thing x) {
	Object id = col.getIdentifier();
	if (id instanceof COLUMNS) {
	    switch ((COLUMNS) id) {
	    case ID :
		return x.getId();

	    case DATA_TYPE :
		return ThingTable.TYPE_LABEL;

	    case NAME :
		String s = x.getDenomination();
		return s == null ? "" : s;

	    case NOTES :
		return x.getNotes();

	    case SYSTEM_CREATION_TIME :
		return x.getCreationTime();

	    case SYSTEM_CREATOR :
		return x.getCreator();

	    default :
		break;
	    }
	} else if (id instanceof Integer) {
	    Integer colId = (Integer) col.getIdentifier();
	    DataColumn dc = thingTableMap.get(colId);

	    // The map only confirms that the column is known; the value comes from the Thing's own
	    // DataTable, searched linearly for the matching id, and is null when the Thing has no data
	    // or lacks that column.
	    if (dc != null) {
		DataTable data = x.getData();
		if (data != null)
		    for (DataColumn c : data.getColumns())
			if (colId.equals(c.getId()))
			    return c.getValue();
	    }
	}
	return null;
    }

    @Override
    public void clearTemporaryData() {
    }

    @Override
    public void fillTable(final int startIndex, final int recordCount, boolean storeSelection, boolean action, boolean selectionChange) {
	// Refreshes the shared label before each fill, so DATA_TYPE cells show the current Thing name.
	ThingTable.TYPE_LABEL.setText(Thing.getName());
	super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
    }
}
