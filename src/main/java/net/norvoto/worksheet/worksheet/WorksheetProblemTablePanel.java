/*
 * Shows problem records in a Swing table, together with data from the worksheet each problem
 * belongs to, as an IntegratedTable of Problem rows. installColumns declares the columns. For each
 * column in use, queryColumn adds the SQL joins and select fields it needs. The ResultSet overload
 * of fillColumn reads those aliases back, while the Problem overload resolves the same values from
 * loaded entities through a one-entry cache per entity type. initialize and setExtraFilter build
 * the row filter from a template or non-template state condition, owner and state filters, and any
 * filter supplied by the caller.
 */
package net.norvoto.worksheet.worksheet;

import icon.tango.TangoIcon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.DataStructureList;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.problem.surface.user.ProblemTypeTableFilter;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;

/**
 * The cached worksheet, thing and customer fields hold the last entity loaded by
 * fillColumn(Problem), so consecutive cells from the same worksheet reuse one load; deinitialize
 * and clearTemporaryData drop them.
 */
public class WorksheetProblemTablePanel extends IntegratedTable<Problem> {
	
	/**
	 * Read only in initialize, so setTemplate must be called before the first initialize for it to
	 * choose template rows instead of non-template rows.
	 */
	private boolean template = false;
	/**
	 * Built in initialize and reused by every later setExtraFilter call; until then it is null.
	 */
	private String templateFilter;
	private String ownerFilter;
	private String stateFilter;
	/**
	 * The caller-supplied condition last passed to setExtraFilter, kept so it can be re-combined
	 * with the fixed parts.
	 */
	private String externalFilter;
	
	private Worksheet worksheet;
	private Thing thing;
	private Customer customer;
	private DataStructureList dataStructureList;
	
	/**
	 * Each constant is a column identifier that queryColumn and both fillColumn overloads switch
	 * on, so a new constant needs a case in all three as well as a column in installColumns.
	 */
	public enum COLUMNS { 
		ID, 
		WORKSHEET_ID, 
		WORKSHEET_STATE, 
		WORKSHEET_INVOICED,
		WORKSHEET_CREATION_TIME, 
		WORKSHEET_DEADLINE, 
		WORKSHEET_COMPLETION_TIME, 
		WORKSHEET_COMPLETER, 
		WORKSHEET_CLOSING_TIME, 
		WORKSHEET_CLOSER, 
		WORKSHEET_CANCELLATION_TIME, 
		WORKSHEET_CANCELLER,
		WORKSHEET_CUSTOMER,
		WORKSHEET_ADDRESS,
		THING_NAME,
		
		TYPE,
		SOLUTION_TIME,
		CATEGORY,
		NAME,
		DESCRIPTION,
		
		SYSTEM_CREATION_TIME,
		SYSTEM_CREATOR
	};
	
	/**
	 * Sets only the class, title and table name; columns are added separately by installColumns.
	 */
	public WorksheetProblemTablePanel() {
		setObjectClass(Problem.class);
		setTitle(WorksheetBundle.getString("WORKSHEET_PROBLEMS"));
		setTableName("PROBLEM");
	}
	
	@Override
	public void deinitialize() {
		// Besides the base cleanup, drops the cached entities so a reused panel cannot show a
		// worksheet, thing or customer loaded earlier.
		super.deinitialize();
		worksheet = null;
		thing = null;
		customer = null;
		dataStructureList = null;
	}
	
	/**
	 * Each column's query field name must equal the alias that queryColumn selects and the label
	 * that fillColumn(ResultSet) reads, for example W_ID for the worksheet id.
	 */
	public void installColumns() {
		
		// The problem id column is left out in the list editor and list viewer modes. Elsewhere it
		// is fixed at 100 pixels wide, has no filter class and a weight of -1, and sorts and
		// filters on T.PROBLEM_ID.
		if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
			IntegratedColumn c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.ID);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(null);
			c.setWeight(-1);
			c.setFixWidth(100);
			c.setFilterOrderField("T.PROBLEM_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}
		
		IntegratedColumn c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.WORKSHEET_ID);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_WORKSHEET_ID_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		c.setFilterOrderField("W.WORKSHEET_ID");
		c.setQueryFiled("W_ID");
		c.setSqlType(Types.INTEGER);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.WORKSHEET_STATE);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_WORKSHEET_STATE_SHORT"));
		c.setCellRenderer(new ColoredTypeTableCellRenderer());
		c.setFilterClass(WorksheetStateTableFilter.class);
		c.setWeight(5);
		c.setFilterOrderField("W.STATE");
		c.setQueryFiled("W_STATE");
		c.setSqlType(Types.SMALLINT);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.WORKSHEET_INVOICED);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_INVOICE"));
		c.setCellRenderer(new CheckTableCellRenderer(null, TangoIcon.get("actions/invoice", 22), null));
		c.setFilterClass(BooleanTableFilter.class);
		c.setFixWidth(80);
		c.setFilterOrderField("W.INVOICED");
		c.setQueryFiled("W_INVOICED");
		c.setSqlType(Types.SMALLINT);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.WORKSHEET_CREATION_TIME);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATION_TIME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("W.CREATION_TIME");
		c.setQueryFiled("W_CREATION_TIME");
		c.setSqlType(Types.TIMESTAMP);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.WORKSHEET_DEADLINE);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_DEADLINE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("W.DEADLINE");
		c.setQueryFiled("W_DEADLINE");
		c.setSqlType(Types.TIMESTAMP);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.WORKSHEET_COMPLETION_TIME);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("W.COMPLETION_TIME");
		c.setQueryFiled("W_COMPLETION_TIME");
		c.setSqlType(Types.TIMESTAMP);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.WORKSHEET_COMPLETER);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETER"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		c.setFilterClass(UserTableFilter.class);
		c.setWeight(5);
		c.setFilterOrderField("W.COMPLETER");
		c.setQueryFiled("W_COMPLETER");
		c.setSqlType(Types.SMALLINT);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.WORKSHEET_CLOSING_TIME);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("W.CLOSING_TIME");
		c.setQueryFiled("W_CLOSING_TIME");
		c.setSqlType(Types.TIMESTAMP);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.WORKSHEET_CLOSER);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSER"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		c.setFilterClass(UserTableFilter.class);
		c.setWeight(5);
		c.setFilterOrderField("W.CLOSER");
		c.setQueryFiled("W_CLOSER");
		c.setSqlType(Types.SMALLINT);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.WORKSHEET_CANCELLATION_TIME);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_UNVALIDATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setWeight(5);
		c.setFilterOrderField("W.CANCELLATION_TIME");
		c.setQueryFiled("W_CANCELLATION_TIME");
		c.setSqlType(Types.TIMESTAMP);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.WORKSHEET_CANCELLER);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_UNVALIDATER"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		c.setFilterClass(UserTableFilter.class);
		c.setWeight(5);
		c.setFilterOrderField("W.CANCELLER");
		c.setQueryFiled("W_CANCELLER");
		c.setSqlType(Types.SMALLINT);
		addIntegratedColumn(c);
		
		// The customer and address columns need joins to the ADDRESS and CITY tables, so they are
		// declared only while the customer module is active.
		if (Modules.getInstance().isModuleActive(CustomerModule.class)) {
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.WORKSHEET_CUSTOMER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_CUSTOMER"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setWeight(10);
			c.setFilterOrderField("A.NAME");
			c.setQueryFiled("ADDRESS_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.WORKSHEET_ADDRESS);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_ADDRESS"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setWeight(10);
			// Unlike the other columns, this one has no filter class and no single query field:
			// searching covers postcode, city name, state name and street, and sorting uses the
			// postcode alone.
			c.setFilterFields(new String[] {"CITY.POSTCODE", "CITY.NAME", "CITY.STATE_NAME", "A.STREET_ADDRESS"});
			c.setOrderField("CITY.POSTCODE");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
			
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.THING_NAME);
		// The title comes from Thing.getName() rather than from a resource bundle.
		c.setTitle(Thing.getName());
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(10);
		c.setFilterOrderField("G.NAME");
		c.setQueryFiled("G_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.TYPE);
		c.setTitle(ProblemBundle.getString("PROBLEM_TYPE"));
		c.setCellRenderer(new ColoredTypeTableCellRenderer());
		c.setFilterClass(ProblemTypeTableFilter.class);
		c.setFilterOrderField("T.TYPE");
		c.setQueryFiled("TYPE");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SOLUTION_TIME);
		c.setTitle(ProblemBundle.getString("PROBLEM_SOLUTION_TIME_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SOLUTION_TIME");
		c.setQueryFiled("SOLUTION_TIME");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.CATEGORY);
		c.setTitle(ProblemBundle.getString("PROBLEM_CATEGORY"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("C.NAME");
		c.setQueryFiled("CATEGORY_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.NAME);
		c.setTitle(ProblemBundle.getString("PROBLEM_NAME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.NAME");
		c.setQueryFiled("NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(10);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.DESCRIPTION);
		c.setTitle(ProblemBundle.getString("PROBLEM_DESCRIPTION"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterOrderField("T.DESCRIPTION");
		c.setQueryFiled("DESCRIPTION");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATOR"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		c.setFilterClass(UserTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATOR");
		c.setQueryFiled("SYSTEM_CREATOR_RESULT");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);
		
	}
	
	/**
	 * Called per visible column. It collects join clauses and select fields into sets, so
	 * identical strings added by several columns end up in the query once. For example,
	 * WORKSHEET_CUSTOMER and WORKSHEET_ADDRESS add the same ADDRESS join, which appears only once.
	 */
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		if (col.getIdentifier() instanceof COLUMNS) {
			// Every column of this table adds the worksheet join, even one that reads only problem
			// fields, so W is always available to the extra filter built in initialize.
			connections.add("LEFT OUTER JOIN WORKSHEET AS W ON T.CONNECTION_ID = W.WORKSHEET_ID");
			switch ((COLUMNS) col.getIdentifier()) {
				case ID:
					// Repeats the worksheet join above; the set keeps a single copy. Besides the
					// id, this case also selects the category name under CATEGORY_NAME.
					connections.add("LEFT OUTER JOIN WORKSHEET AS W ON T.CONNECTION_ID = W.WORKSHEET_ID");
					connections.add("LEFT OUTER JOIN PROBLEM_CATEGORY AS C ON T.PROBLEM_CATEGORY_ID = C.PROBLEM_CATEGORY_ID");
					fields.add("T.PROBLEM_ID");
					fields.add("C.NAME AS CATEGORY_NAME");
				break;
				case WORKSHEET_ID:
					fields.add("W.WORKSHEET_ID AS W_ID");
				break;
				case WORKSHEET_STATE:
					fields.add("W.STATE AS W_STATE");
				break;
				case WORKSHEET_INVOICED:
					fields.add("W.INVOICED AS W_INVOICED");
				break;
				case WORKSHEET_CREATION_TIME:
					fields.add("W.CREATION_TIME AS W_CREATION_TIME");
				break;
				case WORKSHEET_DEADLINE:
					fields.add("W.DEADLINE AS W_DEADLINE");
				break;
				case WORKSHEET_COMPLETION_TIME:
					fields.add("W.COMPLETION_TIME AS W_COMPLETION_TIME");
				break;
				case WORKSHEET_COMPLETER:
					fields.add("W.COMPLETER AS W_COMPLETER");
				break;
				case WORKSHEET_CLOSING_TIME:
					fields.add("W.CLOSING_TIME AS W_CLOSING_TIME");
				break;
				case WORKSHEET_CLOSER:
					fields.add("W.CLOSER AS W_CLOSER");
				break;
				case WORKSHEET_CANCELLATION_TIME:
					fields.add("W.CANCELLATION_TIME AS W_CANCELLATION_TIME");
				break;
				case WORKSHEET_CANCELLER:
					fields.add("W.CANCELLER AS W_CANCELLER");
				break;
				case WORKSHEET_CUSTOMER:
					// Joins only the customer's address whose type equals the central address type
					// id. Customers without such an address still produce rows, with a null name,
					// because the join is a left outer join.
					connections.add("LEFT OUTER JOIN ADDRESS AS A ON (W.CUSTOMER_ID=A.CUSTOMER_ID AND A.TYPE=" + AddressType.CENTRAL_ADDRESS.getId() + ")");
					fields.add("A.NAME AS ADDRESS_NAME");
				break;
				case WORKSHEET_ADDRESS:
					connections.add("LEFT OUTER JOIN ADDRESS AS A ON (W.CUSTOMER_ID=A.CUSTOMER_ID AND A.TYPE=" + AddressType.CENTRAL_ADDRESS.getId() + ")");
					// The city join depends on the A alias, so it must stay after the ADDRESS join
					// in this case.
					connections.add("LEFT OUTER JOIN CITY ON A.CITY_ID=CITY.CITY_ID");
					fields.add("CITY.STATE_NAME");
					fields.add("CITY.POSTCODE");
					// The city name is aliased to CITY_NAME so it does not collide with other NAME
					// columns such as T.NAME. STATE_NAME, POSTCODE and STREET_ADDRESS keep their
					// bare names, and fillColumn reads them under those names.
					fields.add("CITY.NAME AS CITY_NAME");
					fields.add("A.STREET_ADDRESS");
				break;
				case THING_NAME:
					// The thing is reached through the worksheet's THING_ID, not through the
					// problem.
					connections.add("LEFT OUTER JOIN THING AS G ON W.THING_ID=G.THING_ID");
					fields.add("G.NAME AS G_NAME");
				break;
				case TYPE:
					fields.add("T.TYPE");
				break;
				case SOLUTION_TIME:
					fields.add("T.SOLUTION_TIME");
				break;
				case CATEGORY:
					connections.add("LEFT OUTER JOIN PROBLEM_CATEGORY AS C ON T.PROBLEM_CATEGORY_ID = C.PROBLEM_CATEGORY_ID");
					fields.add("C.NAME AS CATEGORY_NAME");
				break;
				case NAME:
					fields.add("T.NAME");
				break;
				case DESCRIPTION:
					fields.add("T.DESCRIPTION");
				break;
				case SYSTEM_CREATION_TIME:
					fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
				break;
				case SYSTEM_CREATOR:
					fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
				break;
				default:
				break;
			}
		}
	}

	/**
	 * Turns one result row into the cell value for one column, using the labels produced by
	 * queryColumn. Columns whose identifier is not a COLUMNS constant give null.
	 */
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
		if (col.getIdentifier() instanceof COLUMNS) {
			
			// Only the WORKSHEET_ADDRESS case uses these two objects; they are created on every
			// call.
			City city = new City();
			Address address = new Address();
			
			switch ((COLUMNS) col.getIdentifier()) {
				case ID:
					// T.PROBLEM_ID is selected without an alias, so its label is the bare column
					// name. Under JDBC, getInt yields 0 for SQL NULL, so a problem without a
					// worksheet shows 0 in the worksheet id column rather than an empty cell.
					return r.getInt("PROBLEM_ID");
				case WORKSHEET_ID:
					return r.getInt("W_ID");
				case WORKSHEET_STATE:
					// The state number is read with getObject so it can be used as the key into
					// the worksheet state map, which gives the cell a state object for the colored
					// renderer.
					return WorksheetState.STATES.get((Integer) r.getObject("W_STATE"));
				case WORKSHEET_INVOICED:
					// JDBC getBoolean reports false for SQL NULL, so an unmatched worksheet shows
					// as not invoiced.
					return r.getBoolean("W_INVOICED");
				case WORKSHEET_CREATION_TIME:
					return r.getTimestamp("W_CREATION_TIME");
				case WORKSHEET_DEADLINE:
					return r.getTimestamp("W_DEADLINE");
				case WORKSHEET_COMPLETION_TIME:
					return r.getTimestamp("W_COMPLETION_TIME");
				case WORKSHEET_COMPLETER:
					// User columns store a user id, which the database's user handler turns into a
					// user object for UserTableCellRenderer.
					return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("W_COMPLETER"));
				case WORKSHEET_CLOSING_TIME:
					return r.getTimestamp("W_CLOSING_TIME");
				case WORKSHEET_CLOSER:
					return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("W_CLOSER"));
				case WORKSHEET_CANCELLATION_TIME:
					return r.getTimestamp("W_CANCELLATION_TIME");
				case WORKSHEET_CANCELLER:
					return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("W_CANCELLER"));
				case WORKSHEET_CUSTOMER:
					return r.getString("ADDRESS_NAME");
				// Builds a throwaway city and address from the joined CITY and ADDRESS fields, and
				// formats the cell text with Address.toString(false).
				case WORKSHEET_ADDRESS:
					city.setCityName(r.getString("CITY_NAME"));
					city.setState(r.getString("STATE_NAME"));
					city.setPostcode(r.getString("POSTCODE"));
					address.setCity(city);
					address.setStreet(r.getString("STREET_ADDRESS"));
					return address.toString(false);
				case THING_NAME:
					return r.getString("G_NAME");
				case TYPE:
					// The type number is mapped to a problem type object for the colored renderer.
					return ProblemType.TYPES.get((Integer) r.getObject("TYPE"));
				case SOLUTION_TIME:
					return r.getTimestamp("SOLUTION_TIME");
				case CATEGORY:
					return r.getString("CATEGORY_NAME");
				case NAME:
					return r.getString("NAME");
				case DESCRIPTION:
					return r.getString("DESCRIPTION");
				case SYSTEM_CREATION_TIME:
					return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
				case SYSTEM_CREATOR: 
					return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
			}
		}
		return null;
	}
	
	@Override
	public Object fillColumn(TableColumn col, Problem x) {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS) col.getIdentifier()) {
				case ID:
					return x.id;
				case WORKSHEET_ID:
					// Each worksheet case calls updateWorksheet first, because the cache may hold
					// the worksheet of a different row.
					updateWorksheet(x.connection.getId());
					return worksheet.getId();
				case WORKSHEET_STATE:
					updateWorksheet(x.connection.getId());
					return worksheet.getState();
				case WORKSHEET_INVOICED:
					updateWorksheet(x.connection.getId());
					return worksheet.isInvoiced();
				case WORKSHEET_CREATION_TIME:
					updateWorksheet(x.connection.getId());
					return worksheet.getCreated();
				case WORKSHEET_DEADLINE:
					updateWorksheet(x.connection.getId());
					return worksheet.getDeadline();
				case WORKSHEET_COMPLETION_TIME:
					updateWorksheet(x.connection.getId());
					return worksheet.getCompletionTime();
				case WORKSHEET_COMPLETER:
					updateWorksheet(x.connection.getId());
					return worksheet.getCompleter();
				case WORKSHEET_CLOSING_TIME:
					updateWorksheet(x.connection.getId());
					return worksheet.getClosingTime();
				case WORKSHEET_CLOSER:
					updateWorksheet(x.connection.getId());
					return worksheet.getCloser();
				case WORKSHEET_CANCELLATION_TIME:
					updateWorksheet(x.connection.getId());
					return worksheet.getCancellationTime();
				case WORKSHEET_CANCELLER:
					updateWorksheet(x.connection.getId());
					return worksheet.getCanceller();
				case WORKSHEET_CUSTOMER:
					updateWorksheet(x.connection.getId());
					return worksheet.getCustomer();
				case WORKSHEET_ADDRESS:
					updateWorksheet(x.connection.getId());
					// Needs the worksheet loaded first, because the customer id is taken from it.
					updateCustomer(worksheet.customerId);
					return customer.getAddress();
				case THING_NAME:
					updateWorksheet(x.connection.getId());
					// Same order as the address case: worksheet first, then the thing by the
					// worksheet's thingId.
					updateThing(worksheet.thingId);
					return thing.getDenomination();
				case TYPE:
					return x.type;
				case SOLUTION_TIME:
					return x.solutionTime;
				case CATEGORY:
					// A problem may have no category; this check gives an empty cell instead of a
					// dereference of null.
					return x.category == null ? null : x.category.categoryName;
				case NAME:
					return x.denomination;
				case DESCRIPTION:
					return x.description;
				case SYSTEM_CREATION_TIME:
					return x.getCreationTime();
				case SYSTEM_CREATOR:
					return x.getCreator();
			}
		}
		return null;
	}
	
	/**
	 * Reloads only when the cache is empty, has no id, or holds a different id. Example: cells for
	 * problems on worksheets 7, 7 and 9 load worksheet 7 once, reuse it, then load worksheet 9.
	 */
	private void updateWorksheet(Integer id) {
		if (worksheet == null || worksheet.getId() == null || !worksheet.getId().equals(id)) {
			worksheet = new Worksheet();
			worksheet.setId(id);
			Database.getInstance().getEntityHandler().load(worksheet);
		}
	}

	/**
	 * Same one-entry cache rule as updateWorksheet, applied to customers.
	 */
	private void updateCustomer(Integer id) {
		if (customer == null || customer.getId() == null || !customer.getId().equals(id)) {
			customer = new Customer();
			customer.setId(id);
			Database.getInstance().getEntityHandler().load(customer);
		}
	}
	
	/**
	 * Same one-entry cache rule as updateWorksheet, applied to things.
	 */
	private void updateThing(Integer id) {
		if (thing == null || thing.getId() == null || !thing.getId().equals(id)) {
			thing = new Thing();
			thing.setId(id);
			Database.getInstance().getEntityHandler().load(thing);
		}
	}
	
	/**
	 * Fetched from the database engine on first use and kept until deinitialize or
	 * clearTemporaryData clears it.
	 */
	public DataStructureList getDataStructureList() {
		if (dataStructureList == null) dataStructureList = Database.getInstance().getEngine().getDataStructures();
		return dataStructureList;
	}
	
	/**
	 * Restricts rows to problems whose TYPE column equals the given type's id, through the base
	 * filter.
	 */
	public void setTypeFilter(ProblemType t) {
		setFilter("T.TYPE = " + t.getId());
	}

	/**
	 * A connection that is null or lacks an id or key clears the base filter; otherwise the
	 * connection supplies the SQL condition.
	 */
	public void setConnectionFilter(RecordConnection c) {
		if (c == null || c.getId() == null || c.getKey() == null) {
			super.setFilter((String) null);
		} else {
			super.setFilter(c.getCondition());
		}
	}
	
	/**
	 * Collects worksheet ids in a set first, so selecting three problems from two worksheets loads
	 * only two worksheets. The result follows the set's iteration order, not the selection order.
	 */
	public List<Worksheet> getSelectedWorksheets() {
		Set<Integer> worksheetIds = new HashSet<>();
		for (Problem problem : getSelectedObjects()) {
			worksheetIds.add(problem.connection.getId());
		}
		List<Worksheet> worksheets = new ArrayList<>();
		for (Integer id : worksheetIds) {
			Worksheet w = new Worksheet();
			w.setId(id);
			Database.getInstance().getEntityHandler().load(w);
			worksheets.add(w);
		}
		return worksheets;
	}
	
	@Override
	public void initialize() {
		// Runs the base setup and builds the fixed filter parts only once per initialized state.
		if (!initialized) {
			super.initialize();
			
			// Both filters qualify their columns with W, the worksheet alias that queryColumn
			// always joins.
			ownerFilter = WorksheetFilters.createOwnerFilter("W");
			stateFilter = WorksheetFilters.createStateFilter("W");
			// Template mode keeps only worksheets in the template state; otherwise template
			// worksheets are excluded.
			templateFilter = template ? "W.STATE="+WorksheetState.TEMPLATE.id : "W.STATE<>"+WorksheetState.TEMPLATE.id;

			String f = templateFilter;
			if (ownerFilter != null) f += " AND "+ownerFilter;
			if (stateFilter != null) f += " AND "+stateFilter;
			// The caller's filter is wrapped in parentheses so that a condition such as "X OR Y"
			// stays inside the AND chain instead of bypassing the template, owner and state parts.
			// A blank filter is skipped.
			if (externalFilter != null && !externalFilter.trim().isEmpty()) f += " AND ("+externalFilter+")";
			super.setExtraFilter(f);
		}
	}
	
	@Override
	public void setExtraFilter(String filter) {
		externalFilter = filter;
		String f = templateFilter;
		if (ownerFilter != null) f += " AND "+ownerFilter;
		if (stateFilter != null) f += " AND "+stateFilter;
		if (externalFilter != null && !externalFilter.trim().isEmpty()) f += " AND ("+externalFilter+")";
		super.setExtraFilter(f);
	}
	
	public void setTemplate(boolean template) {
		this.template = template;
	}
	
	/**
	 * Drops the same cached entities as deinitialize, but without the base cleanup, so the panel
	 * stays initialized and loads fresh data on the next fill.
	 */
	public void clearTemporaryData() {
		worksheet = null;
		thing = null;
		customer = null;
		dataStructureList = null;
	}
	
}
