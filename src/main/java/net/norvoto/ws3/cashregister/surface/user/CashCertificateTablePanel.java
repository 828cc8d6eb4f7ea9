/*
 * Shows cash certificates as a table whose columns are described once in installColumns and then
 * used on two read paths. Fixed columns are keyed by COLUMNS values, and user-defined data columns
 * by their Integer id. Both fillColumn methods switch on the identifier's type the same way. When
 * reading from the database, queryColumn collects the select fields and joins for each column, and
 * fillColumn(ResultSet) reads them back under the same names. When reading from a loaded
 * CashCertificate, values come straight from the entity. installColumns must run first, because it
 * fills columnMap, which the Integer-keyed branches look up.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.DataStructureList;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DateTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateState;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashReport;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegration;
import net.norvoto.ws3.cashregister.surface.integration.CashCertificateIntegrationLogic;

public class CashCertificateTablePanel extends IntegratedTable<CashCertificate> {

	/**
	 * One shared label instance is returned for every DATA_TYPE cell on both fill paths.
	 */
	public static final JLabel TYPE_LABEL = new ComparableLabel(CashRegisterBundle.getString("CASH_CERTIFICATE"), CashCertificateLogic.getIcon(22), SwingConstants.LEFT);
	
	/**
	 * A single reused report acts as a one-entry cache for updateReport, so consecutive rows with
	 * the same report id cost one load.
	 */
	private final CashReport report = new CashReport();
	/**
	 * Loaded lazily by getDataStructureList and dropped by clearTemporaryData.
	 */
	private DataStructureList dataStructureList;
	
	/**
	 * These identify the fixed columns, while data columns use Integer ids, so every switch here
	 * first checks which kind of identifier a column has.
	 */
	public enum COLUMNS {
		ID, DATA_TYPE,TYPE, DATE, STATE, REFERENCE_NUMBER, REPORT_REFERENCE_NUMBER, CUSTOMER, OLD_BALANCE, INCOME, OUTCOME, AMOUNT,NEW_BALANCE, CASHIER, CONNECTED_NAME, CONNECTED_ID, NOTES, SYSTEM_CREATION_TIME, SYSTEM_CREATOR 
	}
	
	/**
	 * Maps each data column id to its DataColumn and is rebuilt by installColumns; queryColumn and
	 * fillColumn(ResultSet) resolve Integer identifiers through it.
	 */
	private final Map<Integer, DataColumn> columnMap = new HashMap<Integer, DataColumn>();
	
	/**
	 * Sets the entity class, title and table name only; columns are added later by installColumns.
	 */
	public CashCertificateTablePanel() {
		super();
		setObjectClass(CashCertificate.class);
		setTitle(CashRegisterBundle.getString("CASH_CERTIFICATES"));
		setTableName("CASH_CERTIFICATE");
	}

	/**
	 * Adds columns in display order: the fixed certificate columns, then each active data column,
	 * then the connection, notes and system columns. Each column's queryFiled is the result name
	 * that fillColumn(ResultSet) reads, and the filter/order field is an SQL expression over alias
	 * T (the certificate table) or R (the joined report).
	 */
	public void installColumns() {
		
		DataTable tableData = new DataTable("CASH_CERTIFICATE");
		
		// Cleared first so a repeated call does not keep ids of data columns that are no longer
		// defined.
		columnMap.clear();
		for (DataColumn c : tableData.getColumns()) {
			columnMap.put(c.getId(), c);
		}
		
		IntegratedColumn c;
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.ID);
		c.setTitle(CashRegisterBundle.getString("CASH_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("T.CASH_CERTIFICATE_ID");
		c.setSqlType(Types.INTEGER);
		c.setSearchingEnabled(true);
		
		addIntegratedColumn(c);
		
		
		// The DATA_TYPE column is left out for the list editor type; its cells always show
		// TYPE_LABEL and it selects no field in queryColumn.
		if (type!=LIST_EDITOR_TYPE) {
			
			c = new IntegratedColumn();
		
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.DATA_TYPE);
			c.setTitle(CashRegisterBundle.getString("CASH_DATA_TYPE"));
			c.setCellRenderer(new FormattedComponentCellRenderer());
			c.setFixWidth(120);
		
			addIntegratedColumn(c);
			
		}
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.REFERENCE_NUMBER);
		c.setTitle(CashRegisterBundle.getString("CASH_REFERENCE_NUMBER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.REFERENCE_NUMBER");
		c.setQueryFiled("REFERENCE_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.REPORT_REFERENCE_NUMBER);
		c.setTitle(CashRegisterBundle.getString("CASH_REPORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		// R is the alias introduced by the join that queryColumn adds for this column.
		c.setFilterOrderField("R.REFERENCE_NUMBER");
		c.setQueryFiled("REPORT_REFERENCE_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.DATE);
		c.setTitle(CashRegisterBundle.getString("CASH_DATE"));
		c.setCellRenderer(new DateTableCellRenderer(Format.getDateFormat(), SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.DATE");
		c.setQueryFiled("DATE");
		c.setSqlType(Types.DATE);
		c.setWeight(10);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.TYPE);
		c.setTitle(CashRegisterBundle.getString("CASH_DIRECTION"));
		c.setCellRenderer(new IconTypeTableCellRenderer());
		c.setFilterClass(CashCertificateTypeTableFilter.class);
		c.setFilterOrderField("T.TYPE");
		c.setQueryFiled("TYPE");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.STATE);
		c.setTitle(CashRegisterBundle.getString("CASH_STATE"));
		c.setCellRenderer(new IconTypeTableCellRenderer());
		c.setFilterClass(CashStatTableFilter.class);
		c.setFilterOrderField("T.STATE");
		c.setQueryFiled("STATE");
		c.setSqlType(Types.SMALLINT);
		c.setSearchingEnabled(false);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.CUSTOMER);
		c.setTitle(CashRegisterBundle.getString("CASH_CUSTOMER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.CUSTOMER_NAME");
		c.setQueryFiled("CUSTOMER_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.OLD_BALANCE);
		c.setTitle(CashRegisterBundle.getString("CASH_OLD_BALANCE"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		// Filters and sorts on the stored balance, while the shown value is derived in fillColumn
		// as BALANCE minus AMOUNT.
		c.setFilterOrderField("T.BALANCE");
		c.setQueryFiled("BALANCE");
		c.setSqlType(Types.DECIMAL);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.INCOME);
		c.setTitle(CashRegisterBundle.getString("INCOME"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		// A positive amount counts as income: AMOUNT 50 gives INCOME 50 and OUTCOME 0.
		c.setFilterOrderField("(CASE WHEN AMOUNT>0 THEN AMOUNT ELSE 0 END)");
		c.setQueryFiled("INCOME");
		c.setSqlType(Types.DECIMAL);
		c.setSearchingEnabled(true);
		c.setSumEnabled(true);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.OUTCOME);
		c.setTitle(CashRegisterBundle.getString("OUTCOME"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		// A negative amount is negated into outcome: AMOUNT -30 gives OUTCOME 30 and INCOME 0.
		c.setFilterOrderField("(CASE WHEN AMOUNT<0 THEN -AMOUNT ELSE 0 END)");
		c.setQueryFiled("OUTCOME");
		c.setSqlType(Types.DECIMAL);
		c.setSearchingEnabled(true);
		c.setSumEnabled(true);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		// The signed amount is hidden by default because INCOME and OUTCOME show the same value
		// split by sign.
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.AMOUNT);
		c.setTitle(CashRegisterBundle.getString("CASH_AMOUNT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterOrderField("T.AMOUNT");
		c.setQueryFiled("AMOUNT");
		c.setSqlType(Types.DECIMAL);
		c.setSearchingEnabled(true);
		c.setSumEnabled(true);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.NEW_BALANCE);
		c.setTitle(CashRegisterBundle.getString("CASH_NEW_BALANCE"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterOrderField("T.BALANCE");
		c.setQueryFiled("BALANCE");
		c.setSqlType(Types.DECIMAL);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.CASHIER);
		c.setTitle(CashRegisterBundle.getString("CASHIER"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.CASHIER_NAME");
		c.setQueryFiled("CASHIER_NAME");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		List<DataColumn> columns = tableData.getColumns();
		int i = 0;
		
		// Only active data columns are added, and i counts only those, so the three visible by
		// default are the first three active ones.
		for (DataColumn column : columns) {
			if (column.isActive()) {
			
				c = new IntegratedColumn();
				
				// only the first three active data columns are visible by default
				c.setDefaultVisibility(i++<3);
				// The identifier is the data column's Integer id, the same key used in columnMap.
				c.setIdentifier(column.getId());
				c.setTitle(column.getColumnName());
				c.setCellRenderer(column.getRenderer());
				c.setFilterClass(column.getType().getFilterClass());
				// Filtering uses the main column only, whereas queryColumn selects every
				// underlying table column of the data column.
				c.setFilterOrderField("T."+column.getMainColumnName());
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
		c.setIdentifier(COLUMNS.CONNECTED_NAME);
		c.setTitle(CashRegisterBundle.getString("CONNECTED_NAME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		// Filters on the raw connection key, while the shown value is a table name resolved from
		// that key in fillColumn.
		c.setFilterOrderField("T.CONNECTION_KEY");
		c.setQueryFiled("CONNECTION_KEY");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.CONNECTED_ID);
		c.setTitle(CashRegisterBundle.getString("CONNECTED_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterOrderField("T.CONNECTION_ID");
		c.setQueryFiled("CONNECTION_ID");
		c.setSqlType(Types.DECIMAL);
		c.setSearchingEnabled(true);
		
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.NOTES);
		c.setTitle(CashRegisterBundle.getString("CASH_NOTES"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterOrderField("T.NOTES");
		c.setQueryFiled("NOTES");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(CashRegisterBundle.getString("CASH_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		// Must match the alias given in queryColumn, because fillColumn(ResultSet) reads this
		// name.
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
		c.setSqlType(Types.TIMESTAMP);
		
		c.setSearchingEnabled(true);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
		c.setTitle(CashRegisterBundle.getString("CASH_CREATOR"));
		c.setCellRenderer(new UserTableCellRenderer(16));
		
		c.setFilterClass(UserTableFilter.class);
		
		c.setFilterOrderField("T.SYSTEM_CREATOR");
		c.setQueryFiled("SYSTEM_CREATOR_RESULT");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		
		addIntegratedColumn(c);
		
	}
	
	/**
	 * Adds what one column needs to the shared sets. Because they are sets, a field requested by
	 * several columns, such as T.AMOUNT for AMOUNT, OLD_BALANCE, INCOME and OUTCOME, is selected
	 * only once. Identifiers without a case, such as DATA_TYPE, add nothing.
	 */
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		
		if (col.getIdentifier() instanceof COLUMNS) {
		
			switch ((COLUMNS) col.getIdentifier()) {
			case ID:
				fields.add("T.CASH_CERTIFICATE_ID"); return;
			case DATE:
				fields.add("T.DATE"); return;
			case TYPE:
				fields.add("T.TYPE"); return;
			case REFERENCE_NUMBER:
				fields.add("T.REFERENCE_NUMBER"); return;
			case REPORT_REFERENCE_NUMBER:
				// The outer join keeps certificates that have no report, giving them a null report
				// reference.
				connections.add("LEFT OUTER JOIN CASH_REPORT AS R ON T.REPORT_ID = R.CASH_REPORT_ID");
				fields.add("R.REFERENCE_NUMBER AS REPORT_REFERENCE_NUMBER"); return;
			case STATE:
				fields.add("T.STATE"); return;
			case CUSTOMER:
				fields.add("T.CUSTOMER_NAME"); return;
			case AMOUNT:
				fields.add("T.AMOUNT"); return;
			case NEW_BALANCE:
			case OLD_BALANCE:
				fields.add("T.BALANCE");
				// The old balance also needs AMOUNT, because fillColumn(ResultSet) computes it as
				// BALANCE minus AMOUNT.
				if (col.getIdentifier()==COLUMNS.OLD_BALANCE) {
					fields.add("T.AMOUNT");
				} return;
			case INCOME:
				fields.add("(CASE WHEN AMOUNT>0 THEN AMOUNT ELSE 0 END) AS INCOME");
				// falls through: income also queries the outcome and amount fields
			case OUTCOME:
				fields.add("(CASE WHEN AMOUNT<0 THEN -AMOUNT ELSE 0 END) AS OUTCOME");
				fields.add("T.AMOUNT"); return;
			case CASHIER:
				fields.add("T.CASHIER_NAME");
				return;
			case NOTES:
				fields.add("T.NOTES"); return;
			case CONNECTED_ID:
				fields.add("T.CONNECTION_ID"); return;
			case CONNECTED_NAME:
				fields.add("T.CONNECTION_KEY"); return;
			case SYSTEM_CREATION_TIME:
				fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT"); return;
			case SYSTEM_CREATOR:
				fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT"); return;
			}
		
		} else if (col.getIdentifier() instanceof Integer) {
			
			// A data column may span several table columns, and all of them are selected so that
			// loadValueFromResults can read them.
			for (String columnName : columnMap.get((Integer) col.getIdentifier()).getTableColumnNames()) {
				fields.add("T."+columnName);
			}
			
		}
		
	}
	
	/**
	 * Reads one cell of the current row using the names queryColumn selected. It returns null for
	 * identifiers that are neither COLUMNS nor Integer, and for DATA_TYPE it returns the constant
	 * label without touching the row.
	 */
	public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
		
		if (col.getIdentifier() instanceof COLUMNS) {
		
			switch ((COLUMNS) col.getIdentifier()) {
			case ID:
				return resultSet.getInt("CASH_CERTIFICATE_ID");
			case TYPE:
				// The stored numeric code is turned into its type constant for the icon renderer.
				return CashCertificateType.valueOf(resultSet.getInt("TYPE"));
			case DATE:
				return resultSet.getDate("DATE");
			case REFERENCE_NUMBER:
				return resultSet.getString("REFERENCE_NUMBER");
			case REPORT_REFERENCE_NUMBER:
				return resultSet.getString("REPORT_REFERENCE_NUMBER");
			case STATE:
				return CashCertificateState.valueOf(resultSet.getShort("STATE"));
			case CUSTOMER:
				return resultSet.getString("CUSTOMER_NAME");
			case OLD_BALANCE:
				BigDecimal balance = resultSet.getBigDecimal("BALANCE");
				BigDecimal amount = resultSet.getBigDecimal("AMOUNT");
				// For BALANCE 120.00 and AMOUNT 20.00 the old balance is 100.00; for BALANCE 70.00
				// and AMOUNT -30.00 it is also 100.00. If either value is SQL NULL, getBigDecimal
				// yields null and subtract throws.
				return balance.subtract(amount);
			case INCOME:
				return resultSet.getBigDecimal("INCOME");
			case OUTCOME:
				return resultSet.getBigDecimal("OUTCOME");
			case AMOUNT:
				return resultSet.getBigDecimal("AMOUNT");
			case CASHIER:
				return resultSet.getString("CASHIER_NAME");
			case NEW_BALANCE:
				return resultSet.getBigDecimal("BALANCE");
			case NOTES:
				return resultSet.getString("NOTES");
			case DATA_TYPE:
				return TYPE_LABEL;
			case CONNECTED_ID:
				// getObject keeps SQL NULL as null instead of turning it into 0 as getInt would.
				return resultSet.getObject("CONNECTION_ID");
			case CONNECTED_NAME:
				// Resolves the connection key through the cached data structure list; a key with
				// no matching table shows as null.
				Table table = getDataStructureList().findTableForName(resultSet.getString("CONNECTION_KEY"));
				return table==null ? null : table.getPublicName();
			case SYSTEM_CREATION_TIME:
				return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
			case SYSTEM_CREATOR:
				// getObject keeps a missing creator as null before the cast to Integer.
				return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));
			}
		
		} else if (col.getIdentifier() instanceof Integer) {
			
			return columnMap.get((Integer) col.getIdentifier()).loadValueFromResults(resultSet);
			
		}
		
		return null;
	}
	
	/**
	 * Fills a cell from a loaded certificate instead of a result row, mirroring the identifiers of
	 * the ResultSet version; a data column's value comes from the certificate's own DataTable.
	 */
	@Override
	public Object fillColumn(TableColumn col, CashCertificate x) {
			if (col.getIdentifier() instanceof COLUMNS) {
			
				switch ((COLUMNS) col.getIdentifier()) {
				case ID:
					return x.getId();
				case TYPE:
					return x.type;
				case DATE:
					return x.date;
				case REFERENCE_NUMBER:
					return x.referenceNumber;
				case REPORT_REFERENCE_NUMBER:
					// Reloads the shared report only when the id differs from the last row's id,
					// then reads the reference from it.
					updateReport(x.reportId);
					return x.reportId==null ? null : report.referenceNumber;
				case STATE:
					return x.state;
				case CUSTOMER:
					return x.customerName;
				case AMOUNT:
					return x.amount;
				case OLD_BALANCE:
					return x.getOldBalance();
				case INCOME:
					return x.getIncome();
				case OUTCOME:
					return x.getOutcome();
				case NEW_BALANCE:
					return x.balance;
				case CASHIER:
					return x.cashierName;
				case NOTES:
					return x.notes;
				case DATA_TYPE:
					return TYPE_LABEL;
				case CONNECTED_ID:
					return x.connection==null ? null : x.connection.getId();
				case CONNECTED_NAME:
					if (x.connection == null) { return null; }
					// The name comes from the integration registered for the key, not from the
					// data structure list used on the ResultSet path.
					CashCertificateIntegration integration = CashCertificateIntegrationLogic.getIntegration(x.connection.getKey());
					return integration == null ? null : integration.objectName;
				case SYSTEM_CREATION_TIME:
					return x.getCreationTime();
				case SYSTEM_CREATOR:
					return x.getCreator();
				}
			
			} else if (col.getIdentifier() instanceof Integer) {
				
				// Finds the certificate's own data column whose id equals the identifier; no data
				// or no match yields null.
				DataTable data = x.data;
				if (data != null) {
					for (DataColumn c : data.getColumns()) {
						if (col.getIdentifier().equals(c.getId())) {
							return c.getValue();
						}
					}
				}
				
			}
		
		return null;
	}

	/**
	 * Fetched from the database engine on first use and cached until clearTemporaryData.
	 */
	public DataStructureList getDataStructureList() {
		if (dataStructureList == null) {
			dataStructureList = Database.getInstance().getEngine().getDataStructures();
		}
		return dataStructureList;
	}
	
	/**
	 * Objects.equals compares ids so that null ids are handled. A null id is recorded without
	 * loading, and fillColumn then returns null for a null report id rather than the stale
	 * reference.
	 */
	private void updateReport(Integer id) {
		if (!Objects.equals(report.id, id)) {
			report.id = id;
			if (id!=null) {
				Database.getInstance().getEntityHandler().load(report);
			}
		}
	}
	
	/**
	 * Each filter setter replaces the current filter rather than combining with it; reportId 7
	 * gives the condition T.REPORT_ID=7, and null removes the filter.
	 */
	public void setReportFilter(Integer reportId) {
		if (reportId==null) {
			super.setFilter(null);
		} else {
			super.setFilter("T.REPORT_ID="+reportId);
		}
	}
	
	/**
	 * Same replacement rule as setReportFilter, applied to the customer id.
	 */
	public void setCustomerFilter(Integer customerId) {
		if (customerId==null) {
			super.setFilter(null);
		} else {
			super.setFilter("T.CUSTOMER_ID="+customerId);
		}
	}
	
	/**
	 * Uses the connection's own condition text as the filter; null removes the filter.
	 */
	public void setRecordConnectionFilter(RecordConnection connection) {
		if (connection==null) {
			super.setFilter(null);
		} else {
			super.setFilter(connection.getCondition());
		}
	}

	
	/**
	 * The next connected-name lookup reloads the data structure list; the cached report is kept.
	 */
	public void clearTemporaryData() {
		dataStructureList = null;
	}
	
}
