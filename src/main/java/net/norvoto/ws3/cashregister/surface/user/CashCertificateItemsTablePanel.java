/*
 * Defines a Swing table of cash items showing each item's own fields, fields of the cash
 * certificate it belongs to, and the active columns of the configurable CASH_ITEM data table.
 * installColumns registers the columns: fixed ones use a COLUMNS constant as identifier and
 * data-table ones use their Integer id. The overridden methods branch on that identifier type.
 * When loading from the database, queryColumn contributes joins and select expressions, and
 * fillColumn(ResultSet) reads them back by the same aliases. fillColumn(CashItem) builds the same
 * cells from an in-memory item and fetches certificates through a short-lived cache.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.commons.structure.SelfExpiringHashMap;
import net.norvoto.commons.structure.SelfExpiringMap;
import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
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
import net.norvoto.ws3.cashregister.logic.CashItemLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateState;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;
import net.norvoto.ws3.cashregister.structure.CashItem;

public class CashCertificateItemsTablePanel extends IntegratedTable<CashItem> {
	
	/**
	 * One shared label instance, returned for every DATA_TYPE cell by both fillColumn overloads.
	 */
	public final static JLabel TYPE_LABEL =  new ComparableLabel(CashRegisterBundle.getString("CASH_ITEM"), CashItemLogic.getIcon(22), SwingConstants.LEFT);
	
	/**
	 * 1000*10 = 10000, passed as the lifetime argument of each certificateCache put.
	 */
	private final static long CERTIFICATE_CACHE_EXPIRATION = 1000*10;
	
	/**
	 * Certificates keyed by certificate id, so items of the same certificate share one loaded
	 * object until its entry expires.
	 */
	private final SelfExpiringMap<Integer, CashCertificate> certificateCache = new SelfExpiringHashMap<Integer, CashCertificate>(false);
	/**
	 * Maps data-table column id to its DataColumn. installColumns refills it, and queryColumn and
	 * fillColumn(ResultSet) look up Integer-identified columns here.
	 */
	private final Map<Integer, DataColumn> columnMap = new HashMap<Integer, DataColumn>();
	
	
	
	/**
	 * Identifiers of the fixed columns. Data-table columns use Integer ids instead, which keeps
	 * the two kinds apart in every switch below.
	 */
	public static enum COLUMNS {
		ID,
		DATA_TYPE,
		CERTIFICATE_REFERENCE_NUMBER,
		TYPE,
		STATE,
		DATE,
		CUSTOMER,
		DOCUMENT_NUMBER,
		DESCRIPTION,
		VALUE,
		SYSTEM_CREATION_TIME,
		SYSTEM_CREATOR
	};
	
	
	
	/**
	 * The SQL fragments in this class prefix item columns with T and reach certificate fields
	 * through a join on T.CERTIFICATE_ID.
	 */
	public CashCertificateItemsTablePanel() {
		setObjectClass(CashItem.class);
		setTitle(CashRegisterBundle.getString("CASH_CERTIFICATE_ITEMS"));
		setTableName("CASH_ITEM");
	}
	
	
	
	/**
	 * Each column pairs an identifier with a filter/order SQL expression, a query field name that
	 * fillColumn(ResultSet) reads, and an SQL type.
	 */
	public void installColumns() {
		DataTable tableData = new DataTable("CASH_ITEM");
		// Cleared first so that a repeated call does not keep ids of columns removed from the data
		// table.
		columnMap.clear();
		for (DataColumn c : tableData.getColumns()) {
			columnMap.put(c.getId(), c);
		}
		
		
		IntegratedColumn c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.ID);
		c.setTitle(CashRegisterBundle.getString("CASH_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(NumberTableFilter.class);
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("T.CASH_ITEM_ID");
		c.setSqlType(Types.INTEGER);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		// Only outside the list editor type. It has no database value, so queryColumn skips it and
		// both fillColumn overloads return TYPE_LABEL.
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
		c.setIdentifier(COLUMNS.CERTIFICATE_REFERENCE_NUMBER);
		c.setTitle(CashRegisterBundle.getString("CASH_REFERENCE_NUMBER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(-1);
		c.setFixWidth(100);
		c.setFilterOrderField("CASH_CERTIFICATE.REFERENCE_NUMBER");
		// This alias must match the one added in queryColumn and the name read in
		// fillColumn(ResultSet); the same holds for the other certificate columns below.
		c.setQueryFiled("CERTIFICATE_REFERENCE_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.TYPE);
		c.setTitle(CashRegisterBundle.getString("CASH_CERTIFICATE_TYPE"));
		c.setCellRenderer(new IconTypeTableCellRenderer());
		c.setFilterClass(CashCertificateTypeTableFilter.class);
		c.setFilterOrderField("CASH_CERTIFICATE.TYPE");
		c.setQueryFiled("CERTIFICATE_TYPE");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);

		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.STATE);
		c.setTitle(CashRegisterBundle.getString("CASH_STATE"));
		c.setCellRenderer(new IconTypeTableCellRenderer());
		c.setFilterClass(CashStatTableFilter.class);
		c.setFilterOrderField("CASH_CERTIFICATE.STATE");
		c.setQueryFiled("CERTIFICATE_STATE");
		c.setSqlType(Types.SMALLINT);
		c.setSearchingEnabled(false);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.DATE);
		c.setTitle(CashRegisterBundle.getString("CASH_DATE"));
		c.setCellRenderer(new DateTableCellRenderer(Format.getDateFormat(), SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("CASH_CERTIFICATE.DATE");
		c.setQueryFiled("CERTIFICATE_DATE");
		c.setSqlType(Types.DATE);
		c.setWeight(10);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.CUSTOMER);
		c.setTitle(CashRegisterBundle.getString("CASH_CUSTOMER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("CASH_CERTIFICATE.CUSTOMER_NAME");
		c.setQueryFiled("CERTIFICATE_CUSTOMER_NAME");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		addIntegratedColumn(c);

		// Only active columns are shown, while columnMap above holds all of them.
		List<DataColumn> columns = tableData.getColumns();
		int i = 0;
		for (DataColumn column : columns) {
			if (column.isActive()) {
				c = new IntegratedColumn();
				// Post-increment counts only active columns, so the first three (i = 0, 1, 2) are
				// visible by default and the rest are hidden.
				c.setDefaultVisibility(i++<3);
				c.setIdentifier(column.getId());
				c.setTitle(column.getColumnName());
				c.setCellRenderer(column.getRenderer());
				c.setFilterClass(column.getType().getFilterClass());
				// Ordering and filtering use the first table column name, but queryColumn selects
				// every table column name of the DataColumn.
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
		c.setFixed(true);
		c.setIdentifier(COLUMNS.DOCUMENT_NUMBER);
		c.setTitle(CashRegisterBundle.getString("CASH_DOCUMENT_NUMBER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterOrderField("T.DOCUMENT_NUMBER");
		c.setQueryFiled("DOCUMENT_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(10);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.DESCRIPTION);
		c.setTitle(CashRegisterBundle.getString("CASH_DESCRIPTION"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.DESCRIPTION");
		c.setQueryFiled("DESCRIPTION");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(15);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.VALUE);
		c.setTitle(CashRegisterBundle.getString("CASH_VALUE"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		// No filter is set, but the column is summed. It has no query field; fillColumn(ResultSet)
		// reads the plain VALUE name.
		c.setFilterClass(null);
		c.setFixWidth(120);
		c.setFilterOrderField("T.VALUE");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(CashRegisterBundle.getString("CASH_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
		// The _RESULT alias must match the select expression in queryColumn and the getTimestamp
		// name in fillColumn(ResultSet).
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
	 * Fields and connections are sets, so adding the same join or expression for several columns
	 * yields it once.
	 */
	@Override
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS)col.getIdentifier()) {
			case ID:
				// The certificate join is added only in this case, so the CASH_CERTIFICATE fields
				// of the other cases rely on the ID column being queried too.
				connections.add("LEFT OUTER JOIN CASH_CERTIFICATE ON T.CERTIFICATE_ID = CASH_CERTIFICATE.CASH_CERTIFICATE_ID");
				fields.add("T.CASH_ITEM_ID");
				break;

			case CERTIFICATE_REFERENCE_NUMBER:
				fields.add("CASH_CERTIFICATE.REFERENCE_NUMBER AS CERTIFICATE_REFERENCE_NUMBER");
				break;
			case TYPE:
				fields.add("CASH_CERTIFICATE.TYPE AS CERTIFICATE_TYPE");
				break;
			case STATE:
				fields.add("CASH_CERTIFICATE.STATE AS CERTIFICATE_STATE");
				break;
			case DATE:
				fields.add("CASH_CERTIFICATE.DATE AS CERTIFICATE_DATE");
				break;
			case CUSTOMER:
				fields.add("CASH_CERTIFICATE.CUSTOMER_NAME AS CERTIFICATE_CUSTOMER_NAME");
				break;
				
			case DOCUMENT_NUMBER:
				fields.add("T.DOCUMENT_NUMBER");
				break;
			case DESCRIPTION:
				fields.add("T.DESCRIPTION");
				break;
			case VALUE:
				fields.add("T.VALUE");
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
		} else if (col.getIdentifier() instanceof Integer) {
			// A data column may span several table columns; each one is selected under its own
			// name so that loadValueFromResults can read it.
			for (String columnName : columnMap.get((Integer)col.getIdentifier()).getTableColumnNames()) {
				fields.add("T."+columnName);
			}
		}
	}
	

	@Override
	public void clearTemporaryData() {
	}
	

	/**
	 * Reads each value by the alias or plain name that queryColumn selected for the same column.
	 */
	@Override
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS)col.getIdentifier()) {
			case ID:
				return r.getInt("CASH_ITEM_ID");
			case DATA_TYPE:
				return TYPE_LABEL;
				
			case CERTIFICATE_REFERENCE_NUMBER:
				return r.getString("CERTIFICATE_REFERENCE_NUMBER");
			case TYPE:
				// The type is read with getInt and the state with getShort before each is mapped
				// through valueOf.
				return CashCertificateType.valueOf(r.getInt("CERTIFICATE_TYPE"));
			case STATE:
				return CashCertificateState.valueOf(r.getShort("CERTIFICATE_STATE"));
			case DATE:
				return r.getDate("CERTIFICATE_DATE");
			case CUSTOMER:
				return r.getString("CERTIFICATE_CUSTOMER_NAME");

			case DOCUMENT_NUMBER:
				return r.getString("DOCUMENT_NUMBER");
			case DESCRIPTION:
				return r.getString("DESCRIPTION");
			case VALUE:
				return r.getBigDecimal("VALUE");
			case SYSTEM_CREATION_TIME:
				return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
			case SYSTEM_CREATOR:
				// getObject gives null for an SQL NULL rather than the 0 that getInt would return,
				// and the cast keeps that null for getUser.
				return Database.getInstance().getUserHandler().getUser((Integer)r.getObject("SYSTEM_CREATOR_RESULT"));
			default:
				break;
			}
		} else if (col.getIdentifier() instanceof Integer) {
			// The DataColumn decodes its own value from its selected table columns.
			return columnMap.get((Integer)col.getIdentifier()).loadValueFromResults(r);
		}
		return null;
	}



	/**
	 * Builds cell values from an item already in memory, without a query. Certificate fields come
	 * through getCashCertificate, and a missing certificate reference gives null.
	 */
	@Override
	public Object fillColumn(TableColumn col, CashItem x) {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS)col.getIdentifier()) {
			case ID:
				return x.getId();
			case DATA_TYPE:
				return TYPE_LABEL;
				
			case CERTIFICATE_REFERENCE_NUMBER:
				// The second getCashCertificate call finds the entry the first one cached, so only
				// one load happens per live entry.
				return getCashCertificate(x)==null ? null : getCashCertificate(x).referenceNumber;
			case TYPE:
				return getCashCertificate(x)==null ? null : getCashCertificate(x).type;
			case STATE:
				return getCashCertificate(x)==null ? null : getCashCertificate(x).state;
			case DATE:
				return getCashCertificate(x)==null ? null : getCashCertificate(x).date;
			case CUSTOMER:
				return getCashCertificate(x)==null ? null : getCashCertificate(x).customerName;
				
			case DOCUMENT_NUMBER:
				return x.documentNumber;
			case DESCRIPTION:
				return x.description;
			case VALUE:
				return x.value;
			case SYSTEM_CREATION_TIME:
				return x.getCreationTime();
			case SYSTEM_CREATOR:
				return x.getCreator();

			default:
				break;
			}
		} else if (col.getIdentifier() instanceof Integer) {
			// Data-column values come from the item's own CASH_ITEM data table and are matched by
			// id. Null is returned when there is no matching column.
			DataTable data = new DataTable("CASH_ITEM");
			// The data table is loaded per cell, so every Integer-identified cell costs one load
			// for the item's id.
			data.setRecordId(x.getId());
			data.load();
			if (data!=null) {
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
	 * Returns null when the item has no certificate reference. Otherwise it loads the certificate
	 * once and keeps it for CERTIFICATE_CACHE_EXPIRATION.
	 */
	private CashCertificate getCashCertificate(CashItem x) {
		if (x.certificateId==null) return null; //No valid reference
		CashCertificate certificate = certificateCache.get(x.certificateId);
		// On a miss, or after the entry expired, a fresh certificate is loaded by id through the
		// entity handler.
		if (certificate==null) {
			certificate = new CashCertificate();
			certificate.setId(x.certificateId);
			Database.getInstance().getEntityHandler().load(certificate);
			// Caching with a lifetime means later edits to a certificate show up once its entry
			// lapses.
			certificateCache.put(x.certificateId, certificate, CERTIFICATE_CACHE_EXPIRATION);
		}
		return certificate;
	}
	

}
