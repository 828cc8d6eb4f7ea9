/*
 * Backs a table view of worksheets whose cells come either from SQL result rows or from loaded
 * Worksheet objects. installColumns builds the column list from the fixed COLUMNS entries plus the
 * active data columns of the worksheet, thing and customer tables, and fills three id maps that
 * later route Integer identifiers. queryColumn then adds the joins and select fields each visible
 * column needs, and one of the two fillColumn overloads turns a row into a cell value. Several
 * fixed columns read fields that only the ID case of queryColumn selects, and the result-set fill
 * takes row state and clock from the ID cell, so that column shapes the rest of its row. The row
 * filter joins a template or non-template condition with owner, state and external filters, and
 * getEmailAddressSet runs the table query to gather addresses.
 */
package net.norvoto.worksheet.worksheet;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DeadlineIcon;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.PaymentTypeTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.user.surface.ThingModule;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.units.PaymentType;

public class WorksheetTable extends IntegratedTable<Worksheet> implements EmailAddressSetProvider {

	/**
	 * Selects template mode; it decides which columns installColumns adds and which STATE
	 * condition initialize builds, and it stays false unless setTemplate is called.
	 */
	private boolean template = false;
	/**
	 * Written only by the ID case of the result-set fillColumn and read by its STATE and
	 * DEADLINE_SIGN cases, so those cells show whatever the last filled ID cell stored.
	 */
	private WorksheetState state;
	/**
	 * Millisecond clock value used for the deadline comparison; both fill paths set it at their ID
	 * case, and the object path also sets it at DEADLINE_SIGN for list types.
	 */
	private long now;

	/**
	 * Maps a data column id to its definition for the worksheet table; Integer identifiers are
	 * looked up here first, so an id also present in the thing or customer map resolves to the
	 * worksheet column.
	 */
	private final Map<Integer, DataColumn> worksheetTableMap = new HashMap<>();
	/**
	 * Thing data columns, consulted only when the worksheet map has no entry for the id.
	 */
	private final Map<Integer, DataColumn> thingTableMap = new HashMap<>();
	/**
	 * Customer data columns, consulted last; an id found in none of the three maps yields no query
	 * fields and a null cell.
	 */
	private final Map<Integer, DataColumn> customerTableMap = new HashMap<>();

	/**
	 * One label instance is shared by every table and every row, and each DATA_TYPE cell returns
	 * this same object.
	 */
	public static JLabel TYPE_LABEL = new ComparableLabel(WorksheetBundle.getString("WORKSHEET"),
			Worksheet.getIcon(22), SwingConstants.LEFT);
	/**
	 * Cache for the object fill path; checkThing reloads it only when the requested thing id
	 * differs from the cached one.
	 */
	private Thing thing;
	/**
	 * Cache for the object fill path, chosen and loaded by checkCustomer; it is kept across rows
	 * while the chosen customer id stays the same.
	 */
	private Customer customer;
	/**
	 * Either the STATE equality or the STATE inequality against the template state, built once in
	 * initialize.
	 */
	private String templateFilter;
	/**
	 * Result of WorksheetFilters.createOwnerFilter; a null value is simply left out of the
	 * combined filter.
	 */
	private String ownerFilter;
	/**
	 * Result of WorksheetFilters.createStateFilter; a null value is left out of the combined
	 * filter.
	 */
	private String stateFilter;
	/**
	 * Last value given to setExtraFilter, kept so initialize can append it when it builds the
	 * combined filter.
	 */
	private String externalFilter;

	/**
	 * Scratch object reused for every ADDRESS cell of the result-set path instead of allocating
	 * one per row.
	 */
	private final City city = new City();
	/**
	 * Scratch address paired with city; its text is produced fresh for each row and the object
	 * itself is never returned.
	 */
	private final Address address = new Address();

	/**
	 * Identifiers of the fixed columns; data columns use their Integer ids instead, and the
	 * display order comes from installColumns, not from the order of these constants.
	 */
	public static enum COLUMNS {

		ID, NAME, DEADLINE_SIGN, DATA_TYPE, STATE, OWNER, INVOICED, CREATION_TIME, REPORTING_TIME, REPORTER,
		BID_TIME, BIDDER, PENDING_TIME, PENDER, OPENING_TIME, OPENER, DEADLINE, COMPLETION_TIME, COMPLETER,
		CLOSING_TIME, CLOSER, CANCELLATION_TIME, CANCELLER, PAYED, PAYMENT_TIME, PAYMENT_TYPE,

		/**
		 * Columns added only when the customer module is active.
		 */
		CUSTOMER_ID, CUSTOMER, ADDRESS,

		/**
		 * Columns added only when the thing module is active; their fields come from the G alias
		 * joined in the ID case.
		 */
		THING_ID, THING, THING_NOTES,

		/**
		 * Money columns; GROSS_SUM and PAYABLE are derived, not stored.
		 */
		NET_SUM, TAX_SUM, GROSS_SUM, DEPOSIT, PAYABLE,

		NOTES, INTERNAL_NOTES,

		DELETE,

		SYSTEM_CREATION_TIME, SYSTEM_CREATOR

	}

	/**
	 * Only names the object class, title and table; no columns are created here, which is left to
	 * installColumns.
	 */
	public WorksheetTable() {
		setObjectClass(Worksheet.class);
		setTitle(WorksheetBundle.getString("WORKSHEET_WORKSHEETS"));
		setTableName("WORKSHEET");
	}

	/**
	 * Rebuilds the lookup maps of data columns, then adds columns in display order. Which columns
	 * appear depends on type, on the template flag and on the active modules, so setTemplate must
	 * be called before this runs.
	 */
	@Override
	public void installColumns() {

		// Loads the worksheet data column definitions under the same name as the table; the same
		// object drives both the id map and the later loop that adds worksheet data columns.
		DataTable worksheetTableData = new DataTable("WORKSHEET");
		// The maps are cleared so that columns removed since the last install no longer resolve in
		// queryColumn or fillColumn.
		worksheetTableMap.clear();
		for (DataColumn c : worksheetTableData.getColumns()) {
			worksheetTableMap.put(c.getId(), c);
		}

		// Thing column definitions are loaded even when the thing module is inactive, so the map
		// is filled either way.
		DataTable thingTableData = new DataTable("THING");
		thingTableMap.clear();
		for (DataColumn c : thingTableData.getColumns()) {
			thingTableMap.put(c.getId(), c);
		}

		// Customer column definitions are likewise loaded whatever the module state.
		DataTable customerTableData = new DataTable("CUSTOMER");
		customerTableMap.clear();
		for (DataColumn c : customerTableData.getColumns()) {
			customerTableMap.put(c.getId(), c);
		}

		// One variable is reassigned for each column, and every addIntegratedColumn call receives
		// a newly built object.
		IntegratedColumn c;

		// List editor and list viewer types get no ID column; the object fill path makes up for
		// the missing clock refresh in its DEADLINE_SIGN case.
		if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.ID);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			c.setFilterOrderField("T.WORKSHEET_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}

		// Templates carry no running deadline, so the deadline sign is left out in template mode.
		if (!template) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.DEADLINE_SIGN);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_NOTIFICATION"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER, true));
			c.setFilterClass(WorksheetDeadlineTableFilter.class);
			c.setFilterField("T.DEADLINE");
			// Sorting is by whether a deadline is still running. The sort value is true when a
			// deadline is set and the state is not closed.
			c.setOrderField("(DEADLINE IS NOT NULL AND STATE<>" + WorksheetState.CLOSED.getId() + ")");
			// queryColumn has no case for this column; the DEADLINE field it reads is selected by
			// the ID case, not by this column.
			c.setQueryFiled("DEADLINE");
			c.setFixWidth(100);
			addIntegratedColumn(c);
		}

		// Has no filter, order or query field because every cell returns the same constant label.
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.DATA_TYPE);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_DATA_TYPE"));
		c.setCellRenderer(new FormattedComponentCellRenderer());
		c.setFixWidth(120);
		addIntegratedColumn(c);

		// queryColumn has no STATE case; T.STATE is selected by the ID case, and the result-set
		// fill returns the state cached there.
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.STATE);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_STATE"));
		c.setCellRenderer(new ColoredTypeTableCellRenderer());
		c.setFilterClass(WorksheetStateTableFilter.class);
		c.setFilterOrderField("T.STATE");
		c.setQueryFiled("STATE");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		// Templates are identified by name, so the name column is shown and fixed only in template
		// mode.
		c.setDefaultVisibility(template);
		c.setFixed(template);
		c.setIdentifier(COLUMNS.NAME);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_NAME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.NAME");
		c.setQueryFiled("NAME");
		c.setSqlType(Types.VARCHAR);
		c.setWeight(5);
		addIntegratedColumn(c);

		// No SQL type is set here, unlike the other user columns.
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.OWNER);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_OWNER"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		c.setFilterClass(UserTableFilter.class);
		c.setFilterOrderField("T.OWNER_ID");
		c.setQueryFiled("OWNER_ID");
		c.setWeight(5);
		addIntegratedColumn(c);

		if (!template) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.INVOICED);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_INVOICE"));
			c.setCellRenderer(new CheckTableCellRenderer(null, TangoIcon.get("actions/invoice", 22), null));
			c.setFilterClass(BooleanTableFilter.class);
			c.setFilterOrderField("T.INVOICED");
			c.setQueryFiled("INVOICED");
			c.setSqlType(Types.SMALLINT);
			c.setFixWidth(80);
			addIntegratedColumn(c);
		}

		// Counts active data columns so that only the first few are visible by default.
		int i=0;

		// The module check decides whether any thing column exists at all, so saved layouts
		// referring to them find nothing when the module is off.
		if (Modules.getInstance().isModuleActive(ThingModule.class)) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.THING_ID);
			// The title combines the thing type name with a short id suffix taken from the bundle.
			c.setTitle(Thing.getName() + " " + WorksheetBundle.getString("ID_SHORT"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			c.setFilterOrderField("T.THING_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.THING);
			c.setTitle(Thing.getMainField());
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			// Sorts and filters on G.NAME, which only resolves when the THING join added by the ID
			// case is present.
			c.setFilterOrderField("G.NAME");
			c.setQueryFiled("THING_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			// Each active thing data column becomes its own table column keyed by the data column
			// id, which later routes it through thingTableMap.
			for (DataColumn column : thingTableData.getColumns()) {
				if (column.isActive()) {
					c = new IntegratedColumn();
					// Only the first two active thing data columns are visible by default; the
					// counter is reset before the worksheet data columns.
					c.setDefaultVisibility(i++ < 2);
					c.setIdentifier(column.getId());
					c.setTitle(column.getColumnName());
					c.setCellRenderer(column.getRenderer());
					c.setFilterClass(column.getType().getFilterClass());
					c.setFilterOrderField("G." + column.getMainColumnName());
					// The G_ prefix here is the alias queryColumn gives thing data fields, so
					// sorting uses G.<name> while the result is read as G_<name>.
					c.setQueryFiled("G_" + column.getMainColumnName());
					c.setSumEnabled(column.isSumEnabled());
					c.setWeight(1);
					c.setSqlType(column.getType().getSqlType());
					c.setSearchingEnabled(column.isSearchingEnabled());
					addIntegratedColumn(c);
				}
			}

			// Hidden by default; its value is the thing's notes, read as THING_NOTES in the
			// result-set path.
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.THING_NOTES);
			c.setTitle(Thing.getName() + " " + WorksheetBundle.getString("WORKSHEET_NOTE").toLowerCase());
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("G.NOTES");
			c.setQueryFiled("THING_NOTES");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(15);
			addIntegratedColumn(c);
		}

		// Customer columns exist only when the customer module is active.
		if (Modules.getInstance().isModuleActive(CustomerModule.class)) {

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.CUSTOMER_ID);
			c.setTitle(WorksheetBundle.getString("CUSTOMER_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			c.setFilterOrderField("T.CUSTOMER_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);

			// The customer name column is visible by default except in template mode.
			c = new IntegratedColumn();
			c.setDefaultVisibility(!template);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.CUSTOMER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_CUSTOMER"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			// Sorts and filters on the central address name, so the ADDRESS join from queryColumn
			// must be present.
			c.setFilterOrderField("ADDRESS.NAME");
			c.setQueryFiled("ADDRESS_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			// Address is shown as one formatted string but has no single source column, so filter
			// and order fields are set separately below.
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.ADDRESS);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_ADDRESS"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setWeight(10);
			// A filter term is matched against postcode, city name, state name and street
			// together.
			c.setFilterFields(new String[] { "CITY.POSTCODE", "CITY.NAME", "CITY.STATE_NAME",
					"ADDRESS.STREET_ADDRESS" });
			// Sorting uses only the postcode, so two addresses with equal postcodes keep no
			// defined order among themselves here.
			c.setOrderField("CITY.POSTCODE");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);

			// Every active customer data column is added hidden by default.
			for (DataColumn column : customerTableData.getColumns()) {
				if (column.isActive()) {
					c = new IntegratedColumn();
					c.setDefaultVisibility(false);
					c.setIdentifier(column.getId());
					c.setTitle(column.getColumnName());
					c.setCellRenderer(column.getRenderer());
					c.setFilterClass(column.getType().getFilterClass());
					// WORKSHEET_CUSTOMER is the alias queryColumn gives the CUSTOMER join for
					// these columns.
					c.setFilterOrderField("WORKSHEET_CUSTOMER." + column.getMainColumnName());
					// The C_ prefix matches the alias added in queryColumn and the prefix handed
					// to loadValueFromResults.
					c.setQueryFiled("C_" + column.getMainColumnName());
					c.setSumEnabled(column.isSumEnabled());
					c.setWeight(1);
					c.setSqlType(column.getType().getSqlType());
					c.setSearchingEnabled(column.isSearchingEnabled());
					addIntegratedColumn(c);
				}
			}
		}

		// All lifecycle times and the users behind them appear only outside template mode, where a
		// worksheet moves through its states.
		if (!template) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.CREATION_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_CREATION_TIME_SHORT"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.CREATION_TIME");
			c.setQueryFiled("CREATION_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.REPORTING_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_REPORTING_TIME"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.REPORTING_TIME");
			c.setQueryFiled("REPORTING_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			// User columns hold a user id; both fill paths turn it into a user object for the
			// renderer.
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.REPORTER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_REPORTER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.REPORTER");
			c.setQueryFiled("REPORTER");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.BID_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_BID_TIME"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.BID_TIME");
			c.setQueryFiled("BID_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.BIDDER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_BIDDER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.BIDDER");
			c.setQueryFiled("BIDDER");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.PENDING_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_PENDING_TIME"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.PENDING_TIME");
			c.setQueryFiled("PENDING_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.PENDER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_PENDER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.PENDER");
			c.setQueryFiled("PENDER");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.OPENING_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_OPENING_TIME"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.OPENING_TIME");
			c.setQueryFiled("OPENING_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.OPENER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_OPENER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.OPENER");
			c.setQueryFiled("OPENER");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.DEADLINE);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_DEADLINE"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.DEADLINE");
			c.setQueryFiled("DEADLINE");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.COMPLETION_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETION_TIME_SHORT"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.COMPLETION_TIME");
			c.setQueryFiled("COMPLETION_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.COMPLETER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_COMPLETER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.COMPLETER");
			c.setQueryFiled("COMPLETER");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.CLOSING_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSING_TIME_SHORT"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.CLOSING_TIME");
			c.setQueryFiled("CLOSING_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.CLOSER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_CLOSER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.CLOSER");
			c.setQueryFiled("CLOSER");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.CANCELLATION_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_CANCELLATION_TIME_SHORT"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.CANCELLATION_TIME");
			// Read through an alias instead of the bare column name, so installColumns,
			// queryColumn and fillColumn must all use CANCELLATION_TIME_RESULT.
			c.setQueryFiled("CANCELLATION_TIME_RESULT");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setWeight(5);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.CANCELLER);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_UNVALIDATER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.CANCELLER");
			c.setQueryFiled("CANCELLER_RESULT");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);
		
			// No SQL type is set for the paid flag, unlike INVOICED.
			c = new IntegratedColumn();
			c.setFixed(false);
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.PAYED);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_PAYED"));
			c.setCellRenderer(new CheckTableCellRenderer());
			c.setFilterClass(BooleanTableFilter.class);
			c.setFixWidth(80);
			c.setFilterOrderField("T.PAYED");
			c.setQueryFiled("PAYED");
			addIntegratedColumn(c);

			c = new IntegratedColumn();
			c.setFixed(false);
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.PAYMENT_TIME);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_PAYMENT_TIME"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
			c.setFilterClass(TimestampTableFilter.class);
			c.setFilterOrderField("T.PAYMENT_TIME");
			c.setQueryFiled("PAYMENT_TIME");
			c.setSqlType(Types.TIMESTAMP);
			c.setSearchingEnabled(true);
			c.setFixWidth(80);
			addIntegratedColumn(c);

		}

		// Payment type is added in both modes, outside the non-template block.
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.PAYMENT_TYPE);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_PAYMENT_TYPE_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(PaymentTypeTableFilter.class);
		c.setFilterOrderField("T.PAYMENT_TYPE");
		c.setQueryFiled("PAYMENT_TYPE");
		c.setSqlType(Types.INTEGER);
		c.setWeight(5);
		addIntegratedColumn(c);

		// No query field is set; queryColumn selects T.NET_SUM and the result-set fill reads it by
		// that name.
		c = new IntegratedColumn();
		c.setDefaultVisibility(!template);
		c.setIdentifier(COLUMNS.NET_SUM);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_NET_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		c.setFilterOrderField("T.NET_SUM");
		c.setSqlType(Types.DECIMAL);
		// Marks the column as summable so totals can be shown for it.
		c.setSumEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.TAX_SUM);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_TAX_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		c.setFilterOrderField("T.TAX_SUM");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);

		// Gross is visible by default in both modes.
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.GROSS_SUM);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_GROSS_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		// Gross has no column of its own, so filtering and sorting use the sum expression.
		c.setFilterOrderField("(T.NET_SUM + T.TAX_SUM)");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.DEPOSIT);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_DEPOSIT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		c.setFilterOrderField("T.DEPOSIT");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);

		if (!template) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.PAYABLE);
			c.setTitle(WorksheetBundle.getString("WORKSHEET_PAYABLE"));
			c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
			c.setFilterClass(NumberTableFilter.class);
			c.setFixWidth(100);
			// This expression must stay the same as the DERIVED_PAYABLE select in queryColumn, or
			// sorting and filtering would disagree with the shown values.
			c.setFilterOrderField("CASE WHEN T.PAYED=1 THEN 0 ELSE T.NET_SUM+T.TAX_SUM-(CASE WHEN T.DEPOSIT IS NULL THEN 0 ELSE T.DEPOSIT END) END");
			c.setQueryFiled("DERIVED_PAYABLE");
			c.setSqlType(Types.DECIMAL);
			c.setSumEnabled(true);
			addIntegratedColumn(c);
		}

		// The counter is reset so the first two active worksheet data columns are also visible by
		// default.
		i = 0;
		for (DataColumn column : worksheetTableData.getColumns()) {
			if (column.isActive()) {
				c = new IntegratedColumn();
				c.setDefaultVisibility(i++ < 2);
				c.setIdentifier(column.getId());
				c.setTitle(column.getColumnName());
				c.setCellRenderer(column.getRenderer());
				c.setFilterClass(column.getType().getFilterClass());
				// Sorting and filtering use the table alias T, while the result is read back under
				// the bare name.
				c.setFilterOrderField("T." + column.getMainColumnName());
				// queryColumn selects worksheet data fields as T.<name> with no alias, so the bare
				// name is what the result set carries.
				c.setQueryFiled(column.getMainColumnName());
				c.setSumEnabled(column.isSumEnabled());
				c.setSqlType(column.getType().getSqlType());
				c.setSearchingEnabled(column.isSearchingEnabled());
				c.setWeight(1);
				addIntegratedColumn(c);
			}
		}

		// Notes have no filter class, so they can be searched but not filtered through a dedicated
		// filter.
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.NOTES);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_NOTE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(5);
		c.setFilterOrderField("T.NOTES");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.INTERNAL_NOTES);
		c.setTitle(WorksheetBundle.getString("WORKSHEET_INTERNAL_NOTES"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(5);
		c.setFilterOrderField("T.INTERNAL_NOTES");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		// SYSTEM_CREATION_TIME is read through an alias, like the cancellation fields, and the
		// alias must match in all three methods.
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
		c.setWeight(5);
		addIntegratedColumn(c);

		// The delete column is added only for type 2, the same type that leaves out the ID column.
		if (type == LIST_EDITOR_TYPE) {
			// Neither queryColumn nor either fillColumn has a DELETE case, so this column adds no
			// fields and every cell is null; only the renderer's icon is drawn.
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.DELETE);
			c.setTitle("");
			// The icon renderer draws its fixed icon regardless of the null cell value.
			c.setCellRenderer(new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)));
			c.setFilterClass(null);
			c.setFixWidth(32);
			addIntegratedColumn(c);
		}

	}

	/**
	 * Adds the joins and select fields each visible column needs. The sets let several columns ask
	 * for the same join or field with only one copy kept, so the join strings for CUSTOMER and
	 * ADDRESS must stay character-for-character equal.
	 */
	@Override
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		// Enum identifiers are fixed columns; any other identifier is treated as an Integer data
		// column id.
		Object id = col.getIdentifier();
		if (id instanceof COLUMNS) {
			switch ((COLUMNS) id) {
			// Besides the id, this case selects STATE, CREATION_TIME, DEADLINE, COMPLETION_TIME
			// and CLOSING_TIME, which have no case of their own, so those columns and
			// DEADLINE_SIGN get their fields only through here.
			case ID:
				fields.add("T.WORKSHEET_ID");
				fields.add("T.STATE");
				fields.add("T.CREATION_TIME");
				fields.add("T.DEADLINE");
				fields.add("T.COMPLETION_TIME");
				fields.add("T.CLOSING_TIME");
				// The thing join is tied to the ID column, and every G. field relies on it; the ID
				// column must be in the query whenever a thing column is.
				connections.add("LEFT OUTER JOIN THING AS G ON G.THING_ID=T.THING_ID");
				break;
			case NAME:
				fields.add("T.NAME");
				break;
			// User columns select the raw id; fillColumn turns it into a user object.
			case OWNER:
				fields.add("T.OWNER_ID");
				break;
			case INVOICED:
				fields.add("T.INVOICED");
				break;
			case REPORTING_TIME:
				fields.add("T.REPORTING_TIME");
				break;
			case REPORTER:
				fields.add("T.REPORTER");
				break;
			case BID_TIME:
				fields.add("T.BID_TIME");
				break;
			case BIDDER:
				fields.add("T.BIDDER");
				break;
			case PENDING_TIME:
				fields.add("T.PENDING_TIME");
				break;
			case PENDER:
				fields.add("T.PENDER");
				break;
			case OPENING_TIME:
				fields.add("T.OPENING_TIME");
				break;
			case OPENER:
				fields.add("T.OPENER");
				break;
			case COMPLETER:
				fields.add("T.COMPLETER");
				break;
			case CLOSER:
				fields.add("T.CLOSER");
				break;
			case CANCELLATION_TIME:
				// The alias here must match the query field set in installColumns and the name
				// read in fillColumn.
				fields.add("T.CANCELLATION_TIME AS CANCELLATION_TIME_RESULT");
				break;
			case CANCELLER:
				fields.add("T.CANCELLER AS CANCELLER_RESULT");
				break;
			case PAYED:
				fields.add("T.PAYED");
				break;
			case PAYMENT_TIME:
				fields.add("T.PAYMENT_TIME");
				break;
			case PAYMENT_TYPE:
				fields.add("T.PAYMENT_TYPE");
				break;
			case CUSTOMER_ID:
				fields.add("T.CUSTOMER_ID");
				break;
			case CUSTOMER:
				// Only the central address is joined, so each worksheet gives at most one address
				// row for each customer with one central address.
				connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID=T.CUSTOMER_ID AND ADDRESS.TYPE="
						+ AddressType.CENTRAL_ADDRESS.getId() + ")");
				// The alias ADDRESS_NAME is what the CUSTOMER case of fillColumn reads.
				fields.add("ADDRESS.NAME AS ADDRESS_NAME");
				break;
			case ADDRESS:
				// This join string is identical to the one in the CUSTOMER case, so showing both
				// columns still yields a single ADDRESS join.
				connections.add("LEFT OUTER JOIN ADDRESS ON (ADDRESS.CUSTOMER_ID=T.CUSTOMER_ID AND ADDRESS.TYPE="
						+ AddressType.CENTRAL_ADDRESS.getId() + ")");
				// This join references ADDRESS, so it relies on the ADDRESS join added just before
				// it.
				connections.add("LEFT OUTER JOIN CITY ON ADDRESS.CITY_ID=CITY.CITY_ID");
				fields.add("CITY.STATE_NAME");
				fields.add("CITY.POSTCODE");
				// The city name is aliased to CITY_NAME so it is not read as another NAME column;
				// STATE_NAME and POSTCODE are read under their own names.
				fields.add("CITY.NAME AS CITY_NAME");
				fields.add("ADDRESS.STREET_ADDRESS");
				break;
			case THING_ID:
				// Selects the raw thing id without the G join.
				fields.add("T.THING_ID");
				break;
			case THING:
				// Reads from G, so a thing name is only found when the ID case has added the THING
				// join.
				fields.add("G.NAME AS THING_NAME");
				break;
			case THING_NOTES:
				fields.add("G.NOTES AS THING_NOTES");
				break;
			case NET_SUM:
				fields.add("T.NET_SUM");
				break;
			case TAX_SUM:
				fields.add("T.TAX_SUM");
				break;
			case GROSS_SUM:
				// Gross is built in Java from both parts, so the query only needs the two sums.
				fields.add("T.NET_SUM");
				fields.add("T.TAX_SUM");
				break;
			case DEPOSIT:
				fields.add("T.DEPOSIT");
				break;
			case PAYABLE:
				// A paid worksheet counts as 0 payable; otherwise payable is net plus tax minus
				// deposit, with a null deposit as 0. For example net 100, tax 27 and deposit 20
				// give 107.
				fields.add("(CASE WHEN T.PAYED=1 THEN 0 ELSE T.NET_SUM+T.TAX_SUM-(CASE WHEN T.DEPOSIT IS NULL THEN 0 ELSE T.DEPOSIT END) END) AS DERIVED_PAYABLE");
				break;
			case NOTES:
				fields.add("T.NOTES");
				break;
			case INTERNAL_NOTES:
				fields.add("T.INTERNAL_NOTES");
				break;
			case SYSTEM_CREATION_TIME:
				// Aliased so the result-set fill reads SYSTEM_CREATION_TIME_RESULT; the same holds
				// for the creator below.
				fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
				break;
			case SYSTEM_CREATOR:
				fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
				break;
			}
		} else {
			// Any non-enum identifier is taken to be an Integer id of a data column; a name found
			// in none of the three maps adds nothing.
			Integer colId = (Integer) col.getIdentifier();

			DataColumn c = worksheetTableMap.get(colId);

			if (c != null) {
				// One data column may span several table columns, and each is selected unaliased
				// with the T prefix.
				for (String columnName : c.getTableColumnNames()) {
					fields.add("T." + columnName);
				}
			} else {
				c = thingTableMap.get(colId);
				if (c != null) {
					// The second lookup returns the same entry as c, keyed by the same identifier.
					for (String columnName : thingTableMap.get((Integer) col.getIdentifier())
							.getTableColumnNames() ) {
						// The G_ prefix matches the query field set in installColumns and the
						// prefix passed to loadValueFromResults.
						fields.add("G." + columnName + " AS G_" + columnName);
					}
				} else {
					c = customerTableMap.get(colId);
					if (c != null) {
						// The customer table gets its own alias, so it does not clash with the
						// ADDRESS join that also keys on T.CUSTOMER_ID.
						connections.add("LEFT OUTER JOIN CUSTOMER AS WORKSHEET_CUSTOMER ON WORKSHEET_CUSTOMER.CUSTOMER_ID=T.CUSTOMER_ID");
						// Each table column of the customer data column is selected through the
						// aliased customer join.
						for (String columnName : customerTableMap.get((Integer) col.getIdentifier())
								.getTableColumnNames() ) {
							// The C_ prefix must match the query field set in installColumns and
							// the one read in fillColumn.
							fields.add("WORKSHEET_CUSTOMER." + columnName + " AS C_" + columnName);
						}
					}
				}
			}
		}
	}

	@Override
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
		// Reads one row of the current result; the fields read here must have been selected by
		// queryColumn for the same columns.
		Object id = col.getIdentifier();
		if (id instanceof COLUMNS) {
			switch ((COLUMNS) id) {
			case ID:
				// The ID column caches state and time for the columns filled after it
				state = WorksheetState.STATES.get((Integer) r.getObject("STATE"));
				// One timestamp per row keeps the deadline comparison in step for every cell of
				// that row.
				now = System.currentTimeMillis();
				// getInt gives 0 when the column is SQL NULL, following JDBC.
				return r.getInt("WORKSHEET_ID");
			case NAME:
				return r.getString("NAME");
			case DEADLINE_SIGN:
				// DEADLINE is selected by the ID case; with a deadline of 1000 ms, a clock of 1001
				// gives the expired icon and a clock of 999 gives the plain one.
				Date deadline = r.getTimestamp("DEADLINE");
				// Only open states show a deadline sign; other states, or a missing deadline, give
				// no icon.
				if (deadline != null && (state == WorksheetState.REPORTED || state == WorksheetState.PENDING
						|| state == WorksheetState.OPENED || state == WorksheetState.COMPLETED)) {
					// A deadline equal to now still counts as not expired.
					if (now > deadline.getTime()) {
						return DeadlineIcon.DEADLINE_EXPIRED;
					} else {
						return DeadlineIcon.DEADLINE;
					}
				} else {
					return null;
				}
			case DATA_TYPE:
				// Returns the shared static label, not a copy.
				return TYPE_LABEL;
			case STATE:
				return state;
			case OWNER:
				// The owner id is read as an object, so a SQL NULL stays null instead of becoming
				// 0 before the user lookup.
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("OWNER_ID") );
			case INVOICED:
				// getBoolean gives false for SQL NULL, so a missing flag shows as unchecked.
				return r.getBoolean("INVOICED");
			case CREATION_TIME:
				return r.getTimestamp("CREATION_TIME");
			case REPORTING_TIME:
				return r.getTimestamp("REPORTING_TIME");
			case REPORTER:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("REPORTER") );
			case BID_TIME:
				return r.getTimestamp("BID_TIME");
			case BIDDER:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("BIDDER") );
			case PENDING_TIME:
				return r.getTimestamp("PENDING_TIME");			
			case PENDER:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("PENDER") );
			case OPENING_TIME:
				return r.getTimestamp("OPENING_TIME");			
			case OPENER:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("OPENER") );
			case DEADLINE:
				return r.getTimestamp("DEADLINE");
			case COMPLETION_TIME:
				return r.getTimestamp("COMPLETION_TIME");			
			case COMPLETER:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("COMPLETER") );
			case CLOSING_TIME:
				return r.getTimestamp("CLOSING_TIME");			
			case CLOSER:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("CLOSER") );
			case CANCELLATION_TIME:
				return r.getTimestamp("CANCELLATION_TIME_RESULT");
			case CANCELLER:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("CANCELLER_RESULT") );
			case PAYED:
				return r.getBoolean("PAYED");
			case PAYMENT_TIME:
				return r.getTimestamp("PAYMENT_TIME");			
			case PAYMENT_TYPE:
				// The stored integer is turned into a PaymentType through that type's own valueOf.
				return PaymentType.valueOf((Integer) r.getObject("PAYMENT_TYPE"));
			case CUSTOMER_ID:
				// Read as an object so a missing customer id stays null rather than 0.
				return (Integer) r.getObject("CUSTOMER_ID");
			case CUSTOMER:
				return r.getString("ADDRESS_NAME");
			case ADDRESS:
				// The shared city and address objects are overwritten for every row, and only the
				// returned string leaves this method.
				city.setCityName(r.getString("CITY_NAME"));
				city.setState(r.getString("STATE_NAME"));
				city.setPostcode(r.getString("POSTCODE"));
				address.setCity(city);
				address.setStreet(r.getString("STREET_ADDRESS"));
				// Only the string built from the scratch objects is returned, so reusing them for
				// the next row does not change cells already filled.
				return address.toString(false);
			case THING_ID:
				return (Integer) r.getObject("THING_ID");
			case THING:
				// A missing thing yields an empty string, unlike the object path, which returns
				// null.
				String s = (String) r.getObject("THING_NAME");
				return s == null ? "" : s;
			case THING_NOTES:
				s = (String) r.getObject("THING_NOTES");
				return s == null ? "" : s;
			case NET_SUM:
				// DECIMAL values come back from JDBC as BigDecimal, which makes the cast hold; a
				// SQL NULL stays null.
				return (BigDecimal) r.getObject("NET_SUM");
			case TAX_SUM:
				return (BigDecimal) r.getObject("TAX_SUM");
			case GROSS_SUM:
				// NET_SUM and TAX_SUM are both selected by the GROSS_SUM case even when their own
				// columns are hidden.
				BigDecimal n = (BigDecimal) r.getObject("NET_SUM");
				BigDecimal t = (BigDecimal) r.getObject("TAX_SUM");
				// Gross is null when either part is null, not a partial sum; for example 100 net
				// and null tax gives null.
				return n != null && t != null ? n.add(t) : null;
			case DEPOSIT:
				BigDecimal deposit = (BigDecimal) r.getObject("DEPOSIT");
				// A null deposit is shown as zero, which matches the SQL for PAYABLE treating a
				// null deposit as 0.
				return deposit == null ? BigDecimal.ZERO : deposit;
			case PAYABLE:
				// Read through the alias that queryColumn gives the derived expression, so the two
				// names must stay equal.
				return (BigDecimal) r.getObject("DERIVED_PAYABLE");
			case NOTES:
				return r.getString("NOTES");
			case INTERNAL_NOTES:
				return r.getString("INTERNAL_NOTES");
			case SYSTEM_CREATION_TIME:
				return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
			case SYSTEM_CREATOR:
				return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("SYSTEM_CREATOR_RESULT") );
			}
		} else if (id instanceof Integer) {
			// Routes the data column id through the same three maps, in the same order, as
			// queryColumn.
			Integer colId = (Integer) col.getIdentifier();
			DataColumn c = worksheetTableMap.get(colId);
			if (c != null) {
				// Worksheet data fields were selected unaliased, so no prefix is passed.
				return c.loadValueFromResults(r);
			} else {
				c = thingTableMap.get(colId);
				if (c != null) {
					// The prefix matches the G_ alias given to thing data fields in queryColumn.
					return c.loadValueFromResults("G_", r);
				} else {
					c = customerTableMap.get(colId);
					if (c != null) {
						return c.loadValueFromResults("C_", r);
					}
				}

			}
		}
		// Reached for DELETE, for a data id found in no map, and for any identifier of another
		// type.
		return null;
	}

	@Override
	public Object fillColumn(TableColumn col, Worksheet x) {
		// Fills a cell from a loaded worksheet; thing and customer data come from the cached
		// objects that checkThing and checkCustomer maintain.
		Object id = col.getIdentifier();
		if (id instanceof COLUMNS) {
			switch ((COLUMNS) id) {
			case ID:
				// The clock is cached here for DEADLINE_SIGN; state comes from the worksheet
				// itself, so only the time depends on fill order.
				now = System.currentTimeMillis();
				return x.getId();
			case NAME:
				// The name column shows the worksheet's template name.
				return x.getTemplateName();
			case DEADLINE_SIGN:
				// List types have no ID column, so nothing else would refresh the clock; other
				// types rely on the ID cell of the same row having set it.
				if (type == LIST_EDITOR_TYPE || type == LIST_VIEWER_TYPE)
					now = System.currentTimeMillis();
				// Same state rule as the result-set path, but the state is read from the worksheet
				// instead of the cached field.
				if (x.getDeadline() != null && (x.getState() == WorksheetState.REPORTED
						|| x.getState() == WorksheetState.PENDING || x.getState() == WorksheetState.OPENED
						|| x.getState() == WorksheetState.COMPLETED)) {
					if (now > x.getDeadline().getTime()) {
						return DeadlineIcon.DEADLINE_EXPIRED;
					} else {
						return DeadlineIcon.DEADLINE;
					}
				} else {
					return null;
				}
			case DATA_TYPE:
				return TYPE_LABEL;
			case STATE:
				// State comes straight from the worksheet, so this path does not depend on the ID
				// cell.
				return x.getState();
			case OWNER:
				return x.getOwner();
			case INVOICED:
				return x.isInvoiced();
			case CREATION_TIME:
				return x.getCreated();
			case REPORTING_TIME:
				return x.getReportingTime();
			case REPORTER:
				return x.getReporter();
			case BID_TIME:
				return x.getBidTime();
			case BIDDER:
				return x.getBidder();
			case PENDING_TIME:
				return x.getPendingTime();
			case PENDER:
				return x.getPender();
			case OPENING_TIME:
				return x.getOpeningTime();
			case OPENER:
				return x.getOpener();
			case DEADLINE:
				return x.getDeadline();
			case COMPLETION_TIME:
				return x.getCompletionTime();
			case COMPLETER:
				return x.getCompleter();
			case CLOSING_TIME:
				return x.getClosingTime();
			case CLOSER:
				return x.getCloser();
			case CANCELLATION_TIME:
				return x.getCancellationTime();
			case CANCELLER:
				return x.getCanceller();
			case PAYED:
				return x.isPaid();
			case PAYMENT_TIME:
				return x.getPaymentTime();
			case PAYMENT_TYPE:
				return x.getPaymentType();
			case CUSTOMER_ID:
				return x.getCustomerId();
			case CUSTOMER:
				// Loads or reuses the customer chosen by checkCustomer, where a thing's customer
				// wins over the worksheet's own.
				checkCustomer(x);
				// Customer cells are empty when neither the thing nor the worksheet carries a
				// customer id.
				if(customer==null) return null;
				// A customer without addresses, or without a central address, gives an empty cell.
				Addresses addresses = customer.getAddresses();
				if (addresses == null) return null;
				Address a = addresses.getCentralAddress();
				// Only the central address is used, in line with the central-address join of the
				// SQL path.
				return a == null ? null : a.getAddressName();
			case ADDRESS:
				checkCustomer(x);
				if(customer==null) return null;
				addresses = customer.getAddresses();
				if (addresses == null) return null;
				a = addresses.getCentralAddress();
				// Formats the central address with the same toString(false) call as the result-set
				// path.
				return a == null ? null : a.toString(false);
			case THING_ID:
				return x.getThingId();
			case THING:
				// The cached thing is reused across rows with the same thing id and cleared to
				// null for a worksheet without one.
				checkThing(x.getThingId());
				return thing==null ? null : thing.getDenomination();

			case THING_NOTES:
				checkThing(x.getThingId());
				return thing==null ? null : thing.getNotes();
			case NET_SUM:
				return x.getNetSum();
			case TAX_SUM:
				return x.getTaxSum();
			case GROSS_SUM:
				// Both parts must be present; for example net 50 and tax 10 give 60, while a null
				// tax gives null.
				return x.getNetSum() != null && x.getTaxSum() != null ? x.getNetSum()
						.add(x.getTaxSum()) : null;
			case DEPOSIT:
				// Unlike the result-set path, a null deposit is returned as null here rather than
				// zero.
				return x.getDeposit();
			case PAYABLE:
				// Payable comes from the worksheet's own getter, not from the SQL expression used
				// for sorting and filtering.
				return x.getPayable();
			case NOTES:
				return x.getNotes();
			case INTERNAL_NOTES:
				return x.getInternalNotes();
			case SYSTEM_CREATION_TIME:
				return x.getCreationTime();
			case SYSTEM_CREATOR:
				return x.getCreator();
			}
		} else if (id instanceof Integer) {
			Integer colId = (Integer) col.getIdentifier();
			// Worksheet data values come from the worksheet's own DataTable, matched by column id.
			DataColumn dc = worksheetTableMap.get(colId);
			if (dc != null) {
				 // A worksheet with no data table gives an empty cell; a data table without the id
				 // falls through to the final null.
				 DataTable data = x.getData();
				if (data == null)
					return null;
				// Identifiers are compared with equals, because boxed Integers above the small
				// cache range are not identical.
				for (DataColumn c : data.getColumns()) {
					if (colId.equals(c.getId())) {
						return c.getValue();
					}
				}
			} else {
				// When the id is a thing column but the worksheet has no thing, control goes to
				// the customer branch, where the customer-map lookup decides the result.
				dc = thingTableMap.get(colId);
				// Thing data columns are read only when the worksheet has a thing; checkThing then
				// guarantees a loaded thing, so the access below is non-null.
				if (dc != null && x.getThingId() != null) {
					 checkThing(x.getThingId());
					 DataTable data = thing.getData();
					if (data == null)
						return null;
					for (DataColumn c : data.getColumns()) {
						if (colId.equals(c.getId())) {
							return c.getValue();
						}
					}
				} else {
					// Customer data values are read from the customer that checkCustomer picks.
					dc = customerTableMap.get(colId);
					if (dc != null) {
						// Without a thing id and a customer id, no customer can be found, so the
						// load is skipped.
						if ( x.getThingId() == null && x.getCustomerId()==null) return null;
						checkCustomer(x);
						if (customer == null) return null;
						DataTable data = customer.getData();
						if (data == null)
							return null;
						for (DataColumn c : data.getColumns()) {
							if (colId.equals(c.getId())) {
								return c.getValue();
							}
						}
					}
				}
			}
		}

		// Reached for DELETE, for ids found in no map, and for data columns whose DataTable holds
		// no matching entry.
		return null;
	}

	private void checkThing(Integer thingId) {
		// A null id clears the cache, so the thing and customer cells of such a worksheet are
		// empty.
		if (thingId == null) {
			thing = null;
		} else if (thing == null || (thing != null && !Objects.equals(thing.getId(), thingId))) {
			// Reached when nothing is cached or the cached thing has another id; a new Thing
			// carrying only the id is handed to the entity handler to load.
			thing = new Thing();
			thing.setId(thingId);
			Database.getInstance().getEntityHandler().load(thing);
		}
	}

	/**
	 * A customer id on the worksheet's thing wins over the worksheet's own customer id; the
	 * customer is reloaded only when the chosen id changes.
	 */
	private void checkCustomer(Worksheet w) {
		// Refreshes the cached thing first, because the thing's customer id decides which customer
		// is shown.
		checkThing(w.getThingId());
		// For example, a thing with customer 7 on a worksheet with customer 9 gives 7; if the
		// thing has no customer, 9 is used.
		Integer customerId = null;
		if (thing != null && thing.getCustomerId() != null) {
			customerId = thing.getCustomerId();
		} else if (w.getCustomerId() != null) {
			customerId = w.getCustomerId();
		}

		// With no id from either source the cache is cleared, so customer cells are empty for that
		// row.
		if (customerId == null) {
			customer = null;
		} else if (customer == null || (customer != null && !Objects.equals(customer.getId(), customerId))) {
			// As with things, the reload builds a new Customer from the id alone and lets the
			// entity handler fill it.
			customer = new Customer();
			customer.setId(customerId);
			Database.getInstance().getEntityHandler().load(customer);
		}
	}

	@Override
	public EmailAddressSet getEmailAddressSet(boolean recursive) {
		// The result set is created outside the retried block and filled inside it.
		EmailAddressSet emailAddressSet = new EmailAddressSet();
		// The lambda returns true after reading every row; all email addresses found are collected
		// into the set.
		Database.getInstance().updateWithRetry("Get worksheet email address set.", () -> {
			// Selecting T.* gives the entity handler every worksheet field it needs to load a full
			// Worksheet from each row.
			try (Statement st = Database.getInstance().createStatement();
					ResultSet r = st.executeQuery(getQueryString(false, null, "T.*"))) {
				// One Worksheet is reused for every row, so each row's addresses are copied into
				// the set before the next load.
				Worksheet c = new Worksheet();
				while (r.next()) {
					// The entity handler fills the reused worksheet from the current row.
					Database.getInstance().getEntityHandler().load(r, c);
					emailAddressSet.addAll(c.getEmailAddressSet(recursive));
				}
			}
			return true;
		});
		return emailAddressSet;
	}

	@Override
	public void initialize() {
		// The base filters are built once; a later setExtraFilter reuses them and adds only the
		// external part.
		if (!initialized) {
			// The guard makes repeated calls do nothing, so filters are built once per table.
			super.initialize();

			// Both filters are built with a null argument; either may come back null and is then
			// left out.
			ownerFilter = WorksheetFilters.createOwnerFilter(null);
			stateFilter = WorksheetFilters.createStateFilter(null);
			// Template mode shows only template rows, and normal mode hides them, so the two lists
			// never overlap.
			templateFilter = template ? "STATE=" + WorksheetState.TEMPLATE.getId() : "STATE<>"
					+ WorksheetState.TEMPLATE.getId();

			// For example, with template off, no owner filter, a state filter S and an external
			// filter A OR B, the result is STATE<>t AND S AND (A OR B), where t is the template
			// state id.
			String f = templateFilter;
			if (ownerFilter != null)
				f += " AND " + ownerFilter;
			if (stateFilter != null)
				f += " AND " + stateFilter;
			// The external filter is wrapped in parentheses, so an OR inside it cannot escape the
			// AND chain.
			if (externalFilter != null && !externalFilter.trim().isEmpty())
				f += " AND (" + externalFilter + ")";

			// The parent's setExtraFilter is called directly, so this class's override does not
			// run again and externalFilter is not replaced.
			super.setExtraFilter(f);

		}
	}

	/**
	 * The external filter is stored and then combined with the template, owner and state filters.
	 * Before initialize, templateFilter is still null, and it is joined in as that value.
	 */
	@Override
	public void setExtraFilter(String filter) {
		// Stored first so that a later initialize can append it when it builds the combined
		// filter.
		externalFilter = filter;

		// The same combination as in initialize, rebuilt from the cached parts each time the
		// external filter changes.
		String f = templateFilter;
		if (ownerFilter != null)
			f += " AND " + ownerFilter;
		if (stateFilter != null)
			f += " AND " + stateFilter;
		if (externalFilter != null && !externalFilter.trim().isEmpty())
			f += " AND (" + externalFilter + ")";

		// Passes the combined string to the parent, which keeps it as the extra filter.
		super.setExtraFilter(f);

	}

	/**
	 * This takes effect only if called before installColumns and initialize, which read the flag.
	 */
	public void setTemplate(boolean template) {
		// Changing the flag afterwards leaves both the installed columns and the built template
		// filter as they were.
		this.template = template;
	}
	
	/**
	 * Drops the cached thing and customer so the next fill loads them fresh from the database.
	 */
	public void clearTemporaryData() {
		// Without this, a thing or customer edited under an unchanged id would keep showing its
		// cached values, because the checks reload only when the id changes.
		customer = null;
		thing = null;
	}

}
