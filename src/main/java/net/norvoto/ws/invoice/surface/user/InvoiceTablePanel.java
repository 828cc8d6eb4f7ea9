/*
 * Builds the invoice list table: it declares every column, picks the SQL select expressions each
 * visible column needs, and turns either a query row or an in-memory Invoice into cell values.
 * initialize() must run first because it sets the rounding precision and the per-user static SQL
 * filter. installColumns() registers the columns and fills columnMap, which queryColumn and the
 * ResultSet fillColumn later use to resolve user-defined data columns by their Integer id. Each
 * fillTable clears the set of cancelled invoice ids, the ID column refills it as rows load, and
 * prepareComponent reads it to grey out those rows.
 */
package net.norvoto.ws.invoice.surface.user;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.norvoto.commons.Tools;
import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.structure.DataStructureList;
import net.norvoto.ws.database.structure.DatabaseSystemFields;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceConfig;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoicePrivilege;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.cashbook.CashbookSettings;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.InvoiceStateTableFilter;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceState;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;

/**
 * Table panel for Invoice records; fixed columns are identified by COLUMNS constants, and
 * user-defined data columns by the Integer id of their DataColumn.
 */
public class InvoiceTablePanel extends IntegratedTable<Invoice> {
	
//--------------------------------------------------------------------------------------- DEFINITIONS ---
	
	public final static JLabel TYPE_LABEL = new ComparableLabel(InvoiceBundle.getString("INVOICE_INVOICE"), Invoice.getIcon(22), JLabel.LEFT);
	/**
	 * Label with the incoming-invoice name and icon; this class defines it but never reads it.
	 */
	public final static JLabel INCOMMING_TYPE_LABEL = new ComparableLabel(InvoiceType.INCOMMING_INVOICE.name, TangoIcon.get("actions/incomming-invoice", 22), JLabel.LEFT);
	
	/**
	 * Type id of incoming invoices; every money column compares a row's type against it and
	 * negates the amount on a match, so incoming invoices appear as negative values.
	 */
	private final static int INCOMMING_TYPE = InvoiceType.INCOMMING_INVOICE.getId();
	
//---------------------------------------------------------------------------------------- ENUMERATOR ---
	
	public static enum COLUMNS {
		
		/**
		 * Identifiers of the fixed columns; queryColumn and both fillColumn methods switch on
		 * them, and a constant with no case there falls to default and yields no fields and a null
		 * value.
		 */
		ID,
		DATA_TYPE,
		TYPE,
		STATE,
		CASHBOOK,
		REFERENCE_NUMBER,
		CUSTOMER_NAME,
		CUSTOMER_ADDRESS,
		CUSTOMER_VAT_NUMBER,
		CREATION_TIME,
		DELIVERY_TIME,
		DEADLINE,
		PAYED,
		PAYMENT_TIME,
		PAYMENT_TYPE,
		CANCELLATION_TIME,
		CANCELLER,
		NET_SUM,
		TAX_SUM,
		GROSS_SUM,
		ROUND_ERROR,
		PAYED_SUM,
		PAYABLE,
		CONNECTED_RECORD,
		CONNECTED_RECORD_ID,
		NOTES,
		TRANSACTION_ID,
		SYSTEM_CREATION_TIME,
		SYSTEM_CREATOR
		
	}
	
//--------------------------------------------------------------- MEMBERS, VARIABLES, COMPONENTS ---
	
	private final Set<Integer> cancelledIds = new HashSet<Integer>();
	/**
	 * Background tint mixed into rows whose id is in cancelledIds; that set is cleared by
	 * fillTable and refilled while the ID column is filled.
	 */
	private final Color cancelledColor = Color.gray;
	
	/**
	 * Buyer-side customer holder; this class only resets its id to null at the start of each
	 * fillTable.
	 */
	private final InvoiceCustomer ic = new InvoiceCustomer(InvoiceCustomerType.BUYER);
	
	/**
	 * Half of the configured format precision, passed to Invoice.getRoundError; it stays ONE until
	 * initialize() runs.
	 */
	private BigDecimal precision = BigDecimal.ONE;
	
	/**
	 * Lazily loaded data structures, used to turn a connection key into a table's public name;
	 * deinitialize() drops it so the next use reloads it.
	 */
	private DataStructureList dataStructureList;
	/**
	 * Maps a user-defined DataColumn id to its definition; it is filled by installColumns() and
	 * read by queryColumn and the ResultSet fillColumn when a column's identifier is an Integer.
	 */
	private final Map<Integer,DataColumn> columnMap = new HashMap<Integer,DataColumn>();
	
//-------------------------------------------------------------------------------- CONSTRUCTOR(S) ---
	
	public InvoiceTablePanel() {
		setObjectClass(Invoice.class);
		setTitle(InvoiceBundle.getString("INVOICE_INVOICES"));
		// Names the database table this panel queries; the SQL fragments in this class qualify its
		// columns with the T. prefix.
		setTableName("INVOICE");
	}
	
//------------------------------------------------------------------------------------ INITIALIZE ---
	
	@Override
	public void initialize() {
		// The superclass is initialized first so that the static filter set below replaces
		// whatever it may have set.
		super.initialize();
		// Halves the format precision to four decimals, rounding half up; for example a precision
		// of 0.01 gives 0.0050.
		precision = Format.getPrecision().divide(BigDecimal.valueOf(2.0), 4, RoundingMode.HALF_UP);
		if(DatabaseConfiguration.isAuthenticationEnabled()) {
			StringBuilder filter = new StringBuilder();
			// Without the view-others privilege the user sees only invoices whose creator is the
			// user's own id.
			if(!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_OTHERS_INVOICES))
				filter.append("T.").append(DatabaseSystemFields.SYSTEM_CREATOR).append("=").append(Database.getInstance().getUserHandler().getUser().getId());
			// Each further condition is joined with AND. A user lacking both incoming and outgoing
			// rights gets T.TYPE<>id AND T.TYPE=id, which no row satisfies, so the list is empty.
			if(!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_INCOMING_INVOICES)) {
				if(filter.length() > 0) filter.append(" AND ");
				filter.append("T.TYPE<>").append(InvoiceType.INCOMMING_INVOICE.getId());
			}
			if(!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_OUTGOING_INVOICES)) {
				if(filter.length() > 0) filter.append(" AND ");
				filter.append("T.TYPE=").append(InvoiceType.INCOMMING_INVOICE.getId());
			}
			// An empty builder means the user holds every privilege, so no filter is set instead
			// of an empty SQL condition.
			if(filter.length() > 0) {
				setStaticFilter(filter.toString());
			} else {
				setStaticFilter(null);
			}
		} else {
			setStaticFilter(null);
		}
	}
	
//---------------------------------------------------------------------------------- DEINITIALIZE ---
	
	@Override
	public void deinitialize() {
		super.deinitialize();
		// Clearing the cache makes getDataStructureList fetch fresh structures after the panel is
		// initialized again.
		dataStructureList = null;
	}
	
//------------------------------------------------------------------------------ GETTER, SETTER(S) ---
	
	public DataStructureList getDataStructureList() {
		// The structures are fetched from the database engine on first use and kept until
		// deinitialize.
		if(dataStructureList == null) {
			dataStructureList = Database.getInstance().getEngine().getDataStructures();
		}
		return dataStructureList;
	}
	
//--------------------------------------------------------------- CREATE INTEGRATED COLUMNS ---
	
	public void installColumns() {
		
		DataTable tableData = null;
		if(!WsConfig.simple) {
			tableData = new DataTable("INVOICE");
			// The map is cleared before refilling so that a second install does not keep ids of
			// columns that were removed or deactivated.
			columnMap.clear();
			for(DataColumn c : tableData.getColumns()) {
				columnMap.put(c.getId(), c);
			}
		}
		
		IntegratedColumn c;
		
		// The ID column is added first; prepareComponent reads model column 0 as the invoice id to
		// decide on cancelled-row shading.
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.ID);
		c.setTitle(InvoiceBundle.getString("INVOICE_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		// ID sets no query field, because the ResultSet fillColumn reads INVOICE_ID and TYPE by
		// name; queryColumn requests both.
		c.setFilterOrderField("T.INVOICE_ID");
		c.setSqlType(Types.INTEGER);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.DATA_TYPE);
		c.setTitle(InvoiceBundle.getString("INVOICE_DATA_TYPE"));
		// DATA_TYPE has no filter or order field, because its value is a constant label rather
		// than a database column.
		c.setCellRenderer(new FormattedComponentCellRenderer());
		c.setFixWidth(120);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.TYPE);
		c.setTitle(InvoiceBundle.getString("INVOICE_TYPE_SHORT"));
		c.setCellRenderer(new ColoredTypeTableCellRenderer());
		c.setFilterClass(InvoiceTypeTableFilter.class);
		c.setFilterOrderField("T.TYPE");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// The online invoice state column exists only when the default locale is Hungarian.
		if(Language.getDefaultLocale().equals(Language.HU)) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.STATE);
			c.setTitle(InvoiceBundle.getString("ONLINE"));
			c.setCellRenderer(new IconTypeTableCellRenderer());
			c.setFilterClass(InvoiceStateTableFilter.class);
			c.setFilterOrderField("T.NAV_STATE");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);
		}
		
		if(!WsConfig.simple && Language.getDefaultLocale().equals(Language.HU)) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			// The cashbook column is fixed only while cashbook handling is enabled, and it exists
			// only outside simple mode under the Hungarian locale.
			c.setFixed(CashbookSettings.isEnabled());
			c.setIdentifier(COLUMNS.CASHBOOK);
			c.setTitle("Cashbook");
			c.setCellRenderer(new CheckTableCellRenderer());
			c.setFilterClass(BooleanTableFilter.class);
			c.setFilterOrderField("T.CASHBOOK");
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.REFERENCE_NUMBER);
		c.setTitle(InvoiceBundle.getString("INVOICE_REFERENCE_NUMBER_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFixWidth(180);
		c.setFilterOrderField("T.REFERENCE_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		// All three customer columns depend on the customer module being active.
		if(Modules.getInstance().isModuleActive(CustomerModule.class)) {
			c = new IntegratedColumn();
			c.setFixed(false);
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.CUSTOMER_NAME);
			c.setTitle(InvoiceBundle.getString("INVOICE_CUSTOMER"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("T.CUSTOMER_NAME");
			// The query field matches the column name that fillColumn reads back from the
			// ResultSet.
			c.setQueryFiled("CUSTOMER_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setFixed(false);
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.CUSTOMER_ADDRESS);
			c.setTitle(InvoiceBundle.getString("INVOICE_ADDRESS"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("T.CUSTOMER_ADDRESS");
			c.setQueryFiled("CUSTOMER_ADDRESS");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setFixed(false);
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.CUSTOMER_VAT_NUMBER);
			c.setTitle(InvoiceBundle.getString("INVOICE_VAT_NUMBER"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("T.CUSTOMER_VAT_NUMBER");
			c.setQueryFiled("CUSTOMER_VAT_NUMBER");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.CREATION_TIME);
		c.setTitle(InvoiceBundle.getString("INVOICE_CREATION_TIME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.CREATION_TIME");
		c.setQueryFiled("CREATION_TIME");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setFixWidth(80);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.DELIVERY_TIME);
		c.setTitle(InvoiceBundle.getString("INVOICE_FULFILL_TIME_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.DELIVERY_TIME");
		c.setQueryFiled("DELIVERY_TIME");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setFixWidth(80);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.DEADLINE);
		c.setTitle(InvoiceBundle.getString("INVOICE_DEADLINE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.DEADLINE");
		c.setQueryFiled("DEADLINE");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setFixWidth(80);
		addIntegratedColumn(c);
		
		// Active user-defined data columns are placed between DEADLINE and PAYED, in the order
		// getColumns returns them.
		if(!WsConfig.simple) {
			
			List<DataColumn> columns = tableData.getColumns();
			int i = 0;
			for(DataColumn column : columns) {
				if(column.isActive()) {
					c = new IntegratedColumn();
					c.setDefaultVisibility(i++ < 3); // only the first three active data columns are visible by default
					// An Integer identifier sends queryColumn and fillColumn to their Integer
					// branches, which look this id up in columnMap.
					c.setIdentifier(column.getId());
					c.setTitle(column.getColumnName());
					c.setCellRenderer(column.getRenderer());
					c.setFilterClass(column.getType().getFilterClass());
					// Filtering and ordering use the data column's main database column, while
					// queryColumn selects all of its table columns.
					c.setFilterOrderField("T." + column.getMainColumnName());
					c.setQueryFiled(column.getMainColumnName());
					c.setSumEnabled(column.isSumEnabled());
					c.setSqlType(column.getType().getSqlType());
					c.setSearchingEnabled(column.isSearchingEnabled());
					c.setWeight(1);
					addIntegratedColumn(c);
				}
			}
			
		}
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.PAYED);
		c.setTitle(InvoiceBundle.getString("INVOICE_PAYED"));
		c.setCellRenderer(new CheckTableCellRenderer());
		c.setFilterClass(BooleanTableFilter.class);
		// PAYED sets no SQL type, unlike the other filterable columns here.
		c.setFixWidth(80);
		c.setFilterOrderField("T.PAYED");
		c.setQueryFiled("PAYED");
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.PAYMENT_TIME);
		c.setTitle(InvoiceBundle.getString("INVOICE_PAYMENT_TIME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.PAYMENT_TIME");
		c.setQueryFiled("PAYMENT_TIME");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setFixWidth(80);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.PAYMENT_TYPE);
		c.setTitle(InvoiceBundle.getString("INVOICE_PAYMENT_METHOD_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.PAYMENT_TYPE");
		c.setQueryFiled("PAYMENT_TYPE");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.CANCELLATION_TIME);
		c.setTitle(InvoiceBundle.getString("INVOICE_CANCELLED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.CANCELLATION_TIME");
		// The query field is the alias given in queryColumn, so the cancellation time is read back
		// as CANCELLATION_TIME_RESULT.
		c.setQueryFiled("CANCELLATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// Canceller and creator columns hold user ids, so they are added only when authentication
		// is enabled.
		if(DatabaseConfiguration.isAuthenticationEnabled()) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.CANCELLER);
			c.setTitle(InvoiceBundle.getString("INVOICE_CANCELLER"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.CANCELLER");
			c.setQueryFiled("CANCELLER_RESULT");
			c.setSqlType(Types.INTEGER);
			c.setWeight(5);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.NET_SUM);
		c.setTitle(InvoiceBundle.getString("INVOICE_NET_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat()));
		c.setFilterClass(NumberTableFilter.class);
		c.setWeight(3);
		// Filtering and ordering use the same sign rule as the displayed value; an incoming
		// invoice with net 1000 shows -1000 and sorts as -1000.
		String netSumStatement = "CASE WHEN T.TYPE=" + INCOMMING_TYPE +" THEN -T.NET_SUM ELSE T.NET_SUM END";
		c.setFilterOrderField(netSumStatement);
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.TAX_SUM);
		c.setTitle(InvoiceBundle.getString("INVOICE_TAX_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat()));
		c.setFilterClass(NumberTableFilter.class);
		c.setWeight(3);
		String taxSumStatement = "CASE WHEN T.TYPE=" + INCOMMING_TYPE +" THEN -T.TAX_SUM ELSE T.TAX_SUM END";
		c.setFilterOrderField(taxSumStatement);
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.GROSS_SUM);
		c.setTitle(InvoiceBundle.getString("INVOICE_GROSS_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat()));
		c.setFilterClass(NumberTableFilter.class);
		c.setWeight(3);
		// The gross column uses the rounded gross sum, both here and in queryColumn and
		// fillColumn.
		String roundedGrossSumStatement = "CASE WHEN T.TYPE=" + INCOMMING_TYPE +" THEN -T.ROUNDED_GROSS_SUM ELSE T.ROUNDED_GROSS_SUM END";
		c.setFilterOrderField(roundedGrossSumStatement);
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.PAYED_SUM);
		c.setTitle(InvoiceBundle.getString("INVOICE_PAYED_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		String paidSumStatement = "CASE WHEN T.TYPE=" + INCOMMING_TYPE +" THEN -T.PAYED_SUM ELSE T.PAYED_SUM END";
		c.setFilterOrderField(paidSumStatement);
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.PAYABLE);
		c.setTitle(InvoiceBundle.getString("INVOICE_PAYABLE"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setFixWidth(100);
		// Payable is 0 for paid invoices, otherwise rounded gross minus the paid sum, with a null
		// paid sum counted as 0; for example gross 1200 with 200 paid gives 1000.
		String payableStatement = "(CASE WHEN T.PAYED=1 THEN 0 ELSE T.ROUNDED_GROSS_SUM-(CASE WHEN T.PAYED_SUM IS NULL THEN 0 ELSE T.PAYED_SUM END) END)";
		// The whole payable expression is negated for incoming invoices, so the example above
		// becomes -1000.
		String signedPayableStatement = "CASE WHEN T.TYPE=" + INCOMMING_TYPE +" THEN -" + payableStatement + " ELSE " + payableStatement + " END";
		c.setFilterOrderField(signedPayableStatement);
		// The value is read back through the DERIVED_PAYABLE alias that queryColumn gives its
		// computed expression.
		c.setQueryFiled("DERIVED_PAYABLE");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		// Connected-record columns exist only when invoices are not running standalone.
		if(!InvoiceConfig.standalone) {
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.CONNECTED_RECORD);
			c.setTitle(InvoiceBundle.getString("INVOICE_CONNECTED_RECORD_SHORT"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFixWidth(100);
			c.setSqlType(Types.VARCHAR);
			// The connected record name is resolved in Java from the connection key, so it has no
			// filter or order field and is not searchable.
			c.setSearchingEnabled(false);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.CONNECTED_RECORD_ID);
			c.setTitle(InvoiceBundle.getString("INVOICE_CONNECTED_RECORD_ID"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			// The connected id has no filter class but can still be ordered and searched through
			// T.CONNECTION_ID.
			c.setFilterClass(null);
			c.setFixWidth(100);
			c.setFilterOrderField("T.CONNECTION_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
			
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.NOTES);
		c.setTitle(InvoiceBundle.getString("INVOICE_NOTE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(5);
		c.setFilterOrderField("T.NOTES");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.TRANSACTION_ID);
		c.setTitle(InvoiceBundle.getString("TRANSACTION_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(5);
		// The transaction id is stored in the NAV_TRANSACTION_ID column.
		c.setFilterOrderField("T.NAV_TRANSACTION_ID");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(InvoiceBundle.getString("INVOICE_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		if(DatabaseConfiguration.isAuthenticationEnabled()) {
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
			c.setTitle(InvoiceBundle.getString("INVOICE_CREATOR"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.SYSTEM_CREATOR");
			c.setQueryFiled("SYSTEM_CREATOR_RESULT");
			// Unlike CANCELLER, which is declared INTEGER, the creator column is declared
			// SMALLINT.
			c.setSqlType(Types.SMALLINT);
			c.setWeight(5);
			addIntegratedColumn(c);
		}
		
	}

//-------------------------------------------------------------------- ADD DESIRED TABLE FIELDS ---
	
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		// Adds to the shared fields set the select expressions one column needs; because it is a
		// Set, a field requested by several columns is selected once.
		if(col.getIdentifier() instanceof COLUMNS) {
			switch((COLUMNS)col.getIdentifier()) {
				case ID:
					fields.add("T.INVOICE_ID");
					// TYPE is requested only here and in none of the TYPE or money cases, yet
					// fillColumn reads it for the type, id and every signed amount, so those
					// values depend on this entry.
					fields.add("T.TYPE");
					return;
				case STATE:
					fields.add("NAV_STATE");
					return;
				case CASHBOOK:
					fields.add("CASHBOOK");
					return;
				case REFERENCE_NUMBER:
					fields.add("T.REFERENCE_NUMBER");
					return;
				case CUSTOMER_NAME:
					fields.add("T.CUSTOMER_NAME");
					return;
				case CUSTOMER_ADDRESS:
					fields.add("T.CUSTOMER_ADDRESS");
					return;
				case CUSTOMER_VAT_NUMBER:
					fields.add("T.CUSTOMER_VAT_NUMBER");
					return;
				case CREATION_TIME:
					fields.add("T.CREATION_TIME");
					return;
				case DELIVERY_TIME:
					fields.add("T.DELIVERY_TIME");
					return;
				case DEADLINE:
					fields.add("T.DEADLINE");
					return;
				case PAYED:
					fields.add("T.PAYED");
					return;
				case PAYMENT_TIME:
					fields.add("T.PAYMENT_TIME");
					return;
				case PAYMENT_TYPE:
					fields.add("T.PAYMENT_TYPE");
					return;
				case CANCELLATION_TIME:
					// The AS alias matches the query field set in installColumns and the label
					// fillColumn reads.
					fields.add("T.CANCELLATION_TIME AS CANCELLATION_TIME_RESULT");
					return;
				case CANCELLER:
					fields.add("T.CANCELLER AS CANCELLER_RESULT");
					return;
				case NET_SUM:
					fields.add("T.NET_SUM");
					return;
				case TAX_SUM:
					fields.add("T.TAX_SUM");
					return;
				case GROSS_SUM:
					fields.add("T.ROUNDED_GROSS_SUM");
					return;
				// Round error is derived from three amounts, so all three are selected.
				case ROUND_ERROR:
					fields.add("T.NET_SUM");
					fields.add("T.TAX_SUM");
					fields.add("T.ROUNDED_GROSS_SUM");
					return;
				case PAYED_SUM:
					fields.add("T.PAYED_SUM");
					return;
				case PAYABLE:
					// Selects the payable amount computed in SQL, signed by invoice type and
					// aliased as DERIVED_PAYABLE, which fillColumn reads back as a BigDecimal.
					String payableStatement = "(CASE WHEN T.PAYED=1 THEN 0 ELSE T.NET_SUM+T.TAX_SUM-(CASE WHEN T.PAYED_SUM IS NULL THEN 0 ELSE T.PAYED_SUM END) END)";
					fields.add("(CASE WHEN T.TYPE=" + INCOMMING_TYPE +" THEN -" + payableStatement + " ELSE " + payableStatement + " END) AS DERIVED_PAYABLE");
				case CONNECTED_RECORD:
					fields.add("T.CONNECTION_KEY");
					return;
				case CONNECTED_RECORD_ID:
					fields.add("T.CONNECTION_ID");
					return;
				case NOTES:
					fields.add("T.NOTES");
					return;
				case TRANSACTION_ID:
					fields.add("T.NAV_TRANSACTION_ID");
					return;
				case SYSTEM_CREATION_TIME:
					fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
					return;
				case SYSTEM_CREATOR:
					fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
					return;
				default:
					break;
			}
		} else if(col.getIdentifier() instanceof Integer) {
			// A data column may span several table columns; each is selected with the T. prefix,
			// and the lookup relies on installColumns having filled columnMap.
			for(String columnName : columnMap.get((Integer)col.getIdentifier()).getTableColumnNames()) {
				fields.add("T." + columnName);
			}
		}
	}
	
//-------------------------------------------------------------- FILL TABLE FROM QUICKQUERY ---
	
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
		// Builds a cell value from one query row, reading each field by the name or alias that
		// queryColumn selected.
		if(col.getIdentifier() instanceof COLUMNS) {
			switch((COLUMNS)col.getIdentifier()) {
				case ID:
					Integer id = r.getInt("INVOICE_ID");
					Integer typeId = (Integer)r.getObject("TYPE");
					// Objects.equals tolerates a null TYPE. Rows of the three cancellation-related
					// types are remembered so that prepareComponent can tint them.
					if(Objects.equals(InvoiceType.CANCELLATION.getId(), typeId) || Objects.equals(InvoiceType.CANCELLED_NORMAL.getId(), typeId) || Objects.equals(InvoiceType.CANCELLED_CORRECTION.getId(), typeId)) cancelledIds.add(id);
					return id;
				case DATA_TYPE:
					return TYPE_LABEL;
				case TYPE:
					// The type is read with getObject so that a NULL TYPE reaches valueOf as null
					// rather than as 0.
					return InvoiceType.valueOf((Integer)r.getObject("TYPE"));
				case STATE:
					// getInt returns 0 for a NULL state, so such rows are mapped through state 0.
					return OnlineInvoiceState.valueOf(r.getInt("NAV_STATE"));
				case CASHBOOK:
					// The cashbook flag is stored as an integer, and only 1 counts as true.
					return r.getInt("CASHBOOK") == 1;
				case REFERENCE_NUMBER:
					return r.getString("REFERENCE_NUMBER");
				case CUSTOMER_NAME:
					return r.getString("CUSTOMER_NAME");
				case CUSTOMER_ADDRESS:
					return r.getString("CUSTOMER_ADDRESS");
				case CUSTOMER_VAT_NUMBER:
					return r.getString("CUSTOMER_VAT_NUMBER");
				case CREATION_TIME:
					return r.getTimestamp("CREATION_TIME");
				case DELIVERY_TIME:
					return r.getTimestamp("DELIVERY_TIME");
				case DEADLINE:
					return r.getTimestamp("DEADLINE");
				case PAYED:
					return r.getBoolean("PAYED");
				case PAYMENT_TIME:
					return r.getTimestamp("PAYMENT_TIME");
				case PAYMENT_TYPE:
					return r.getString("PAYMENT_TYPE");
				case CANCELLATION_TIME:
					return r.getTimestamp("CANCELLATION_TIME_RESULT");
				case CANCELLER:
					if(DatabaseConfiguration.isAuthenticationEnabled()) {
						// The stored user id is turned into a user object through the user
						// handler.
						return Database.getInstance().getUserHandler().getUser((Integer)r.getObject("CANCELLER_RESULT"));
					} else {
						return null;
					}
				case NET_SUM:
					BigDecimal netSum = r.getBigDecimal("NET_SUM");
					// A NULL amount gives an empty cell before the type is looked at; otherwise
					// incoming invoices are negated to match the SQL sort expression.
					if(netSum == null) return null;
					typeId = (Integer)r.getObject("TYPE");
					return typeId == INCOMMING_TYPE ? netSum.negate() : netSum;
				case TAX_SUM:
					BigDecimal taxSum = r.getBigDecimal("TAX_SUM");
					if(taxSum == null) return null;
					typeId = (Integer)r.getObject("TYPE");
					return typeId == INCOMMING_TYPE ? taxSum.negate() : taxSum;
				case GROSS_SUM:
					BigDecimal sum = r.getBigDecimal("ROUNDED_GROSS_SUM");
					if(sum == null) return null;
					typeId = (Integer)r.getObject("TYPE");
					return typeId == INCOMMING_TYPE ? sum.negate() : sum;
				case ROUND_ERROR:
					// Round error is the rounded gross minus net plus tax; for example 1270 -
					// (1000 + 269.50) = 0.50.
					return r.getBigDecimal("ROUNDED_GROSS_SUM").subtract((r.getBigDecimal("NET_SUM").add(r.getBigDecimal("TAX_SUM"))));
				case PAYED_SUM:
					sum = r.getBigDecimal("PAYED_SUM");
					if(sum == null) return null;
					typeId = (Integer)r.getObject("TYPE");
					return typeId == INCOMMING_TYPE ? sum.negate() : sum;
				case PAYABLE:
					return (BigDecimal)r.getObject("DERIVED_PAYABLE");
				case CONNECTED_RECORD:
					// The stored connection key is resolved to a table whose public name is shown;
					// an unknown key gives null.
					Table table = getDataStructureList().findTableForName(r.getString("CONNECTION_KEY"));
					return table == null ? null : table.getPublicName();
				case CONNECTED_RECORD_ID:
					return r.getObject("CONNECTION_ID");
				case NOTES:
					return r.getString("NOTES");
				case TRANSACTION_ID:
					return r.getString("NAV_TRANSACTION_ID");
				case SYSTEM_CREATION_TIME:
					return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
				case SYSTEM_CREATOR:
					if(DatabaseConfiguration.isAuthenticationEnabled()) {
						return Database.getInstance().getUserHandler().getUser((Integer)r.getObject("SYSTEM_CREATOR_RESULT"));
					} else {
						return null;
					}
				default:
					break;
			}
		} else if(col.getIdentifier() instanceof Integer) {
			// The DataColumn reads its own value from the row, using the table columns that
			// queryColumn selected for it.
			return columnMap.get((Integer)col.getIdentifier()).loadValueFromResults(r);
		}
		return null;
	}

//------------------------------------------------------------------ FILL TABLE FROM OBJECT ---
	
	@Override
	public Object fillColumn(TableColumn col, Invoice x) {
		if(col.getIdentifier() instanceof COLUMNS) {
			switch((COLUMNS)col.getIdentifier()) {
				case ID:
					// Cancelled ids are collected here too, but prepareComponent tints rows only
					// when the table is filled from the database.
					if(InvoiceType.CANCELLATION.equals(x.getType()) || InvoiceType.CANCELLED_NORMAL.equals(x.getType())) cancelledIds.add(x.getId());
					return x.getId();
				case DATA_TYPE:
					return TYPE_LABEL;
				case TYPE:
					return x.getType();
				case STATE:
					return x.onlineInvoice.state;
				case CASHBOOK:
					return x.cashbook;
				case REFERENCE_NUMBER:
					return x.getReferenceNumber();
				case CUSTOMER_NAME:
					return x.getCustomerName();
				case CUSTOMER_ADDRESS:
					return x.getCustomerAddress();
				case CUSTOMER_VAT_NUMBER:
					return x.getCustomerVatNumber();
				case CREATION_TIME:
					return x.getInvoiceDate();
				case DELIVERY_TIME:
					return x.getDeliverTime();
				case DEADLINE:
					return x.getDeadline();
				case PAYED:
					return x.isPaid();
				case PAYMENT_TIME:
					return x.getPaymentTime();
				case PAYMENT_TYPE:
					return x.getPaymentType();
				case CANCELLATION_TIME:
					return x.getCancellationTime();
				case CANCELLER:
					return x.getCanceller();
				case NET_SUM:
					// The money cases call the amount getters without a null check and negate
					// incoming invoices, like the ResultSet path.
					return x.getType().id == INCOMMING_TYPE ? x.getNetSum().negate() : x.getNetSum();
				case TAX_SUM:
					return x.getType().id == INCOMMING_TYPE ? x.getTaxSum().negate() : x.getTaxSum();
				case GROSS_SUM:
					return x.getType().id == INCOMMING_TYPE ? x.getRoundedGrossSum().negate() : x.getRoundedGrossSum();
				case ROUND_ERROR:
					// Round error is computed with the halved precision set in initialize().
					return x.getRoundError(precision);
				case PAYED_SUM:
					return x.getType().id == INCOMMING_TYPE ? x.getPaidSum().negate() : x.getPaidSum();
				case PAYABLE:
					return x.getType().id == INCOMMING_TYPE ? x.getPayable().negate() : x.getPayable();
				case CONNECTED_RECORD:
					// An invoice without a connection gives an empty record cell; otherwise its
					// key is resolved the same way as in the ResultSet path.
					RecordConnection connection = x.getConnection();
					if(connection != null) {
						Table table = getDataStructureList().findTableForName(connection.getKey());
						return table == null ? null : table.getPublicName();
					} else {
						return null;
					}
				case CONNECTED_RECORD_ID:
					connection = x.getConnection();
					return connection == null ? null : connection.getId();
				case NOTES:
					return x.getNotes();
				case TRANSACTION_ID:
					return x.onlineInvoice.transactionId;
				case SYSTEM_CREATION_TIME:
					return x.getInvoiceDate();
				case SYSTEM_CREATOR:
					return x.getCreator();
				default:
					break;
			}
		} else if(col.getIdentifier() instanceof Integer) {
			// The data column with the matching id is found by a linear scan of the invoice's own
			// data; no data or no match gives null.
			DataTable data = x.getData();
			if(data != null) {
				for(DataColumn c : data.getColumns()) {
					if(col.getIdentifier().equals(c.getId())) {
						return c.getValue();
					}
				}
			}
		}
		return null;
	}

//------------------------------------------------------------------------------ GETTER, SETTER ---
	
	public void setRangeFilter(Integer i) {
		// A null range leaves the current filter unchanged, whereas setConnectionFilter clears it
		// on null.
		if(i != null) setFilter("RANGE_ID=" + i);
	}
	
	public void setConnectionFilter(RecordConnection c) {
		// The connection supplies its own SQL condition; a null connection removes the filter.
		if(c != null) super.setFilter(c.getCondition());
		else super.setFilter(null);
	}
	
//----------------------------------------------------------------------------- FILL DATATABLE ---
	
	@Override
	public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange) {
		// State from the previous fill is cleared before the superclass reloads rows, so ids from
		// an earlier page do not tint rows of the new one.
		ic.setId(null);
		cancelledIds.clear();
		super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
	}
	
	public Component prepareComponent(TableCellRenderer renderer, Component c, int rowIndex, int vColIndex) {
	    // Shading applies only to database-sourced rows and reads the id from model column 0,
	    // where the ID column sits as the first column added.
	    if(databaseSource && cancelledIds.contains((Integer)getModel().getValueAt(rowIndex, 0))) {
	    	// Mixes the cancelled grey into the renderer's current background, so cancelled rows
	    	// stay distinguishable under selection and stripes.
	    	c.setBackground(Tools.mixColors(c.getBackground(), cancelledColor, 4, 3));
	    }
	    return c;
	}
	
	public void clearTemporaryData() {
		
	}
	
}
