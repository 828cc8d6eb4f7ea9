/*
 * Shows invoice items together with fields of their parent invoice in a table that can be
 * filtered, sorted and searched, and can be filled either from SQL rows or from loaded InvoiceItem
 * objects. installColumns declares each column's title, renderer, filter class, SQL expression for
 * filtering and ordering, and the alias it reads. queryColumn then adds the invoice join and the
 * SELECT fields for a column, and fillColumn(ResultSet) turns those aliased values into display
 * objects. The object path, fillColumn(InvoiceItem), reads invoice fields through one cached
 * Invoice that is reloaded only when the invoice id changes. fillTable clears that cache's id
 * before each fill, and initialize limits the rows to what the current user's invoice privileges
 * allow.
 */
package net.norvoto.ws.invoice.surface.user;

import icon.onebit.OnebitIcon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.structure.DatabaseSystemFields;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.structure.InvoicePrivilege;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.renderer.PercentTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;
import net.norvoto.ws.units.TaxRate;

public class AllInvoiceItemsTable extends IntegratedTable<InvoiceItem>
{
	/**
	 * Shared localized strings used for titles; a key missing from the bundle makes getString
	 * throw while columns are being installed.
	 */
	private static final ResourceBundle bundle = InvoiceBundle.getResource();
	
	/**
	 * Two-decimal pattern with grouping, used only by the quantity renderer; the constructor sets
	 * HALF_UP rounding, so a quantity of 2.345 is shown as 2.35.
	 */
	private final DecimalFormat fractionFormat = new DecimalFormat("###,##0.00");
	
	/**
	 * Cache of the last invoice loaded by updateInvoice, shared by every invoice-level cell in the
	 * object path so that consecutive items of one invoice load it once.
	 */
	private Invoice invoice;
	
	/**
	 * Column identifiers; queryColumn and both fillColumn methods switch on the identifier cast to
	 * this enum, so a column added under any other identifier type makes those casts fail.
	 */
	public enum COLUMNS
	{
		ID,
		INVOICE_REFERENCE_NUMBER,
		INVOICE_TYPE,
		INVOICE_CUSTOMER,
		INVOICE_ADDRESS,
		INVOICE_VAT_NUMBER,
		INVOICE_CREATION_TIME,
		INVOICE_DELIVERY_TIME,
		INVOICE_DEADLINE,
		INVOICE_PAYMENT_TYPE,
		TYPE,
		CODE,
		ITEM_NUMBER,
		CLASSIFICATION_NUMBER,
		ERASING_CODE,
		NAME,
		QUANTITY,
		UNIT,	
		DISCOUNT,
		TAX_RATE,
		NET_PRICE,
		GROSS_PRICE,
		NET_SUM,
		TAX_SUM,
		GROSS_SUM,
		DELETE,
		SYSTEM_CREATION_TIME,
		SYSTEM_CREATOR
	}

	/**
	 * Sets the object class, title and base table name that the table layer needs before columns
	 * are installed or queried.
	 */
	public AllInvoiceItemsTable()
	{
		// Without HALF_UP the format would use DecimalFormat's default HALF_EVEN, which rounds
		// 2.345 down to 2.34.
		fractionFormat.setRoundingMode(RoundingMode.HALF_UP);
		
		setObjectClass(InvoiceItem.class);
		setTitle(bundle.getString("INVOICE_ITEMS"));
		setTableName("INVOICE_ITEM");
	}

	/**
	 * Rebuilds the static row filter from the current user's invoice privileges each time the
	 * table is initialized. With authentication disabled every row is visible.
	 */
	@Override
	public void initialize()
	{
		super.initialize();
		
		// The filter refers to I.TYPE, which resolves only because queryColumn always adds the
		// join on INVOICE AS I.
		if (DatabaseConfiguration.isAuthenticationEnabled())
		{
			StringBuilder filter = new StringBuilder();
			
			// A user without this privilege sees only items they created; for a user id of 5 the
			// clause is the creator field compared with 5, prefixed by T.
			if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_OTHERS_INVOICES))
				filter.append("T.").append(DatabaseSystemFields.SYSTEM_CREATOR).append("=").append(Database.getInstance().getUserHandler().getUser().getId());
			
			// Each clause after the first is joined with AND; a user lacking both the first and
			// this privilege gets the creator clause AND a clause excluding the incoming invoice
			// type.
			if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_INCOMING_INVOICES))
			{
				if (filter.length() > 0) filter.append(" AND ");
				filter.append("I.TYPE<>").append(InvoiceType.INCOMMING_INVOICE.getId());
			}
			
			// When the user lacks this privilege, the clause keeps only rows whose invoice type is
			// the incoming invoice type.
			if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_OUTGOING_INVOICES))
			{
				if (filter.length() > 0) filter.append(" AND ");
				filter.append("I.TYPE=").append(InvoiceType.INCOMMING_INVOICE.getId());
			}

			// With no clauses the static filter is set to null rather than to an empty string, so
			// no empty condition reaches the query.
			if (filter.length() > 0)
				setStaticFilter(filter.toString());
			else
				setStaticFilter(null);
		}
		else
			setStaticFilter(null);
	}
	
	/**
	 * Declares every column in display order, with its default visibility, renderer, filter class,
	 * the SQL expression used to filter and order it, and the alias its value is read from. The
	 * set depends on the table type, whether the customer module is active, the default locale and
	 * whether authentication is enabled.
	 */
	public void installColumns()
	{
		IntegratedColumn c;
		
		// The item id column is added only when the table is not one of the two list types; there
		// a list editor gets a delete column at the end instead.
		if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE)
		{
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.ID);
			c.setTitle(bundle.getString("INVOICE_ID"));		
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
			c.setFilterClass(null);
			c.setWeight(-1);
			c.setFixWidth(100);
			c.setFilterOrderField("T.INVOICE_ITEM_ID");
			c.setSqlType(Types.INTEGER);
			c.setSearchingEnabled(true);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.INVOICE_REFERENCE_NUMBER);
		c.setTitle(bundle.getString("INVOICE_REFERENCE_NUMBER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFixWidth(180);
		c.setFilterOrderField("I.REFERENCE_NUMBER");
		// This alias must match the AS name used for the same column in queryColumn and the label
		// read in fillColumn, or filtering and reading break for that column.
		c.setQueryFiled("INVOICE_REFERENCE_NUMBER");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.INVOICE_TYPE);
		c.setTitle(bundle.getString("INVOICE_INVOICE_TYPE"));
		c.setCellRenderer(new ColoredTypeTableCellRenderer());
		// Invoice type is stored as a SMALLINT; fillColumn maps it through InvoiceType.TYPES to
		// the object the colored renderer shows.
		c.setFilterClass(InvoiceTypeTableFilter.class);
		c.setFilterOrderField("I.TYPE");
		c.setQueryFiled("INVOICE_TYPE");
		c.setSqlType(Types.SMALLINT);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// Customer name, address and VAT number columns exist only while the customer module is
		// active; their cases in queryColumn and fillColumn are then never reached.
		if (Modules.getInstance().isModuleActive(CustomerModule.class))
		{
			c = new IntegratedColumn();
			c.setFixed(false);
			c.setDefaultVisibility(true);
			c.setIdentifier(COLUMNS.INVOICE_CUSTOMER);
			// Titles in this block come from the static InvoiceBundle.getString helper rather than
			// from the cached bundle field.
			c.setTitle(InvoiceBundle.getString("INVOICE_CUSTOMER"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("I.CUSTOMER_NAME");
			c.setQueryFiled("CUSTOMER_NAME");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.INVOICE_ADDRESS);
			c.setTitle(InvoiceBundle.getString("INVOICE_ADDRESS"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("I.CUSTOMER_ADDRESS");
			c.setQueryFiled("CUSTOMER_ADDRESS");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
			
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(false);
			c.setIdentifier(COLUMNS.INVOICE_VAT_NUMBER);
			c.setTitle(InvoiceBundle.getString("INVOICE_VAT_NUMBER"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("I.CUSTOMER_VAT_NUMBER");
			c.setQueryFiled("CUSTOMER_VAT_NUMBER");
			c.setSqlType(Types.VARCHAR);
			c.setSearchingEnabled(true);
			c.setWeight(10);
			addIntegratedColumn(c);
		}

		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.INVOICE_CREATION_TIME);
		c.setTitle(InvoiceBundle.getString("INVOICE_CREATION_TIME"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("I.CREATION_TIME");
		c.setQueryFiled("INVOICE_CREATION_TIME");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setFixWidth(80);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.INVOICE_DELIVERY_TIME);
		c.setTitle(InvoiceBundle.getString("INVOICE_FULFILL_TIME_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("I.DELIVERY_TIME");
		c.setQueryFiled("INVOICE_DELIVERY_TIME");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setFixWidth(80);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.INVOICE_DEADLINE);
		c.setTitle(InvoiceBundle.getString("INVOICE_DEADLINE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("I.DEADLINE");
		c.setQueryFiled("INVOICE_DEADLINE");
		c.setSqlType(Types.TIMESTAMP);
		c.setSearchingEnabled(true);
		c.setFixWidth(80);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(false);
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.INVOICE_PAYMENT_TYPE);
		c.setTitle(InvoiceBundle.getString("INVOICE_PAYMENT_METHOD_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("I.PAYMENT_TYPE");
		c.setQueryFiled("INVOICE_PAYMENT_TYPE");
		c.setSqlType(Types.VARCHAR);
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
				
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(COLUMNS.TYPE);
		c.setTitle(bundle.getString("INVOICE_TYPE"));
		c.setCellRenderer(new IconTypeTableCellRenderer());
		// Item type is stored as a SMALLINT and shown through InvoiceItemType.TYPES and the icon
		// renderer.
		c.setFilterClass(InvoiceItemTypeTableFilter.class);
		c.setFilterOrderField("T.TYPE");
		c.setQueryFiled("TYPE");
		c.setSqlType(Types.SMALLINT);
		c.setFixWidth(180);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setFixed(true);
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.NAME);
		c.setTitle(bundle.getString("INVOICE_DENOMINATION"));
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
		c.setIdentifier(COLUMNS.CODE);
		c.setTitle(bundle.getString("INVOICE_IDENTIFIER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.CODE"); 
		c.setQueryFiled("CODE");
		c.setSqlType(Types.VARCHAR); 
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.ITEM_NUMBER);
		c.setTitle(bundle.getString("INVOICE_ITEM_NUMBER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.ITEM_NUMBER"); 
		c.setQueryFiled("ITEM_NUMBER");
		c.setSqlType(Types.VARCHAR); 
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.CLASSIFICATION_NUMBER);
		c.setTitle(bundle.getString("INVOICE_CLASSIFICATION_NUMBER_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.CLASSIFICATION_NUMBER"); 
		c.setQueryFiled("CLASSIFICATION_NUMBER");
		c.setSqlType(Types.VARCHAR); 
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// The erasing code column is added only when the default locale is Hungarian; in any other
		// locale its cases below are never reached.
		if (Language.getDefaultLocale() == Language.HU)
		{
			c = new IntegratedColumn();
			c.setIdentifier(COLUMNS.ERASING_CODE);
			c.setDefaultVisibility(false);
			c.setTitle(InvoiceBundle.getString("ERASING_CODE"));
			c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			c.setFilterClass(StringTableFilter.class);
			c.setFilterOrderField("T.ERASING_CODE"); 
			c.setQueryFiled("ERASING_CODE");
			c.setSqlType(Types.VARCHAR); 
			c.setSearchingEnabled(true);
			c.setWeight(5);
			addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.QUANTITY);
		c.setTitle(bundle.getString("INVOICE_QUANTITY_SHORT"));
		// Quantity has no filter class, so it can be ordered by T.QUANTITY but not filtered.
		c.setCellRenderer(new DecimalTableCellRenderer(fractionFormat, SwingConstants.RIGHT));
		c.setFilterOrderField("T.QUANTITY");
		c.setQueryFiled("QUANTITY");
		c.setFixWidth(100);
		c.setSqlType(Types.DECIMAL);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.UNIT);
		c.setTitle(bundle.getString("INVOICE_UNIT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setFilterOrderField("T.UNIT");
		c.setQueryFiled("UNIT");
		c.setFixWidth(80);
		c.setSqlType(Types.VARCHAR);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.DISCOUNT);
		c.setTitle(bundle.getString("INVOICE_DISCOUNT_SHORT"));
		// The renderer receives the negated rate from fillColumn, so a stored DISCOUNT_RATE of
		// -0.10 is shown as a positive 0.10 percentage.
		c.setCellRenderer(new PercentTableCellRenderer(SwingConstants.RIGHT));
		c.setFilterClass(InvoiceItemDiscountFilter.class);
		c.setFilterOrderField("T.DISCOUNT_RATE");
		c.setQueryFiled("DISCOUNT_RATE");
		c.setSqlType(Types.DECIMAL);
		c.setFixWidth(70);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.TAX_RATE);
		c.setTitle(bundle.getString("INVOICE_TAX_RATE_SHORT"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		// Tax rate is displayed but not filterable; it is ordered by the raw T.TAX_RATE value, not
		// by its tax rate type.
		c.setFilterClass(null);
		c.setFilterOrderField("T.TAX_RATE");
		c.setQueryFiled("TAX_RATE");
		c.setSqlType(Types.DECIMAL);
		c.setFixWidth(70);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.NET_PRICE);
		c.setTitle(bundle.getString("INVOICE_NET_PRICE_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		// Price after discount, matching fillColumn's PRICE*(DISCOUNT_RATE+1): with PRICE 100 and
		// DISCOUNT_RATE -0.10 both give 90.
		c.setFilterOrderField("T.PRICE*(DISCOUNT_RATE+1.0)");
		c.setSqlType(Types.DECIMAL);
		c.setFixWidth(120);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.GROSS_PRICE);
		c.setTitle(bundle.getString("INVOICE_GROSS_PRICE_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		// Discounted price with tax: PRICE 100, TAX_RATE 0.27 and DISCOUNT_RATE -0.10 give
		// 100*1.27*0.90 = 114.30.
		c.setFilterOrderField("T.PRICE*(T.TAX_RATE+1.0)*(DISCOUNT_RATE+1.0)");
		c.setSqlType(Types.DECIMAL);
		c.setFixWidth(120);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.NET_SUM);
		c.setTitle(bundle.getString("INVOICE_NET_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(120);
		// Line net total: PRICE 100, QUANTITY 2 and DISCOUNT_RATE -0.10 give 100*2*0.90 = 180.
		c.setFilterOrderField("(T.PRICE*T.QUANTITY*(DISCOUNT_RATE+1.0))");
		c.setSqlType(Types.DECIMAL);
		// The three sum columns are marked for totals; they have no filter class and are ordered
		// by the SQL expression, while their cell values are computed in Java by fillColumn.
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.TAX_SUM);
		c.setTitle(bundle.getString("INVOICE_TAX_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(100);
		// Tax part of the line: PRICE 100, QUANTITY 2, TAX_RATE 0.27 and DISCOUNT_RATE -0.10 give
		// 100*2*0.27*0.90 = 48.60.
		c.setFilterOrderField("(T.PRICE*T.QUANTITY*T.TAX_RATE*(DISCOUNT_RATE+1.0))");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setIdentifier(COLUMNS.GROSS_SUM);
		c.setTitle(bundle.getString("INVOICE_GROSS_SUM_SHORT"));
		c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		c.setFilterClass(null);
		c.setFixWidth(120);
		// Gross line total, equal to net plus tax: with the same numbers 100*2*1.27*0.90 = 228.60,
		// which is 180 + 48.60.
		c.setFilterOrderField("(T.PRICE*T.QUANTITY*(T.TAX_RATE+1.0)*(DISCOUNT_RATE+1.0))");
		c.setSqlType(Types.DECIMAL);
		c.setSumEnabled(true);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(false);
		c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
		c.setTitle(bundle.getString("INVOICE_CREATED"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(TimestampTableFilter.class);
		c.setFilterOrderField("T.SYSTEM_CREATION_TIME"); 
		// Read through an alias ending in _RESULT, matching the AS name queryColumn gives the
		// system creation time.
		c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT"); 
		c.setSqlType(Types.TIMESTAMP); 
		c.setSearchingEnabled(true);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// The creator column exists only with authentication enabled, the same condition
		// fillColumn checks before resolving the user.
		if (DatabaseConfiguration.isAuthenticationEnabled())
		{
			c = new IntegratedColumn();
			c.setDefaultVisibility(false);
			c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
			c.setTitle(bundle.getString("INVOICE_CREATOR"));
			c.setCellRenderer(new UserTableCellRenderer(16));
			c.setFilterClass(UserTableFilter.class);
			c.setFilterOrderField("T.SYSTEM_CREATOR");
			c.setQueryFiled("SYSTEM_CREATOR_RESULT"); 
			c.setSqlType(Types.SMALLINT); 
			c.setWeight(5);
			addIntegratedColumn(c);
		}
		
		// The trailing delete column is added only for the list editor type; it has no query
		// field, so queryColumn adds nothing for it and both fillColumn methods return null.
		if (type == LIST_EDITOR_TYPE)
		{
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(COLUMNS.DELETE);
			c.setTitle("");
			c.setCellRenderer(new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)));
			c.setFilterClass(null);
			c.setFixWidth(32);
			addIntegratedColumn(c);
		}
	}
	
	/**
	 * Adds the join and the SELECT fields one column needs. Both sets are Sets, so the join and
	 * fields shared by several columns, such as T.DISCOUNT_RATE, appear only once in the query.
	 */
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields)
	{
		connections.add("LEFT OUTER JOIN INVOICE AS I ON T.INVOICE_ID=I.INVOICE_ID");
		switch ((COLUMNS) col.getIdentifier())
		{
		case ID:
			fields.add("T.INVOICE_ITEM_ID");
			break;
		case INVOICE_REFERENCE_NUMBER:
			fields.add("I.REFERENCE_NUMBER AS INVOICE_REFERENCE_NUMBER");
			break;
		case INVOICE_TYPE:
			fields.add("I.TYPE AS INVOICE_TYPE");
			break;
		case INVOICE_CUSTOMER:
			fields.add("I.CUSTOMER_NAME AS CUSTOMER_NAME");
			break;
		case INVOICE_ADDRESS:
			fields.add("I.CUSTOMER_ADDRESS AS CUSTOMER_ADDRESS");
			break;
		case INVOICE_VAT_NUMBER:
			fields.add("I.CUSTOMER_VAT_NUMBER AS CUSTOMER_VAT_NUMBER");
			break;
		case INVOICE_CREATION_TIME:
			fields.add("I.CREATION_TIME AS INVOICE_CREATION_TIME");
			break;
		case INVOICE_DELIVERY_TIME:
			fields.add("I.DELIVERY_TIME AS INVOICE_DELIVERY_TIME");
			break;
		case INVOICE_DEADLINE:
			fields.add("I.DEADLINE AS INVOICE_DEADLINE");
			break;
		case INVOICE_PAYMENT_TYPE:
			fields.add("I.PAYMENT_TYPE AS INVOICE_PAYMENT_TYPE");
			break;
		case TYPE:
			fields.add("T.TYPE");
			break;
		case CODE:
			fields.add("T.CODE");
			break;
		case ITEM_NUMBER:
			fields.add("T.ITEM_NUMBER");
			break;
		case CLASSIFICATION_NUMBER:
			fields.add("T.CLASSIFICATION_NUMBER");
			break;
		case ERASING_CODE:
			fields.add("T.ERASING_CODE");
			break;
		case NAME: 
			fields.add("T.NAME");
			break;
		case QUANTITY: 
			fields.add("T.QUANTITY");
			break;
		case UNIT: 
			fields.add("T.UNIT");
			break;
		case DISCOUNT: 
			fields.add("T.DISCOUNT_RATE");
			break;
		case TAX_RATE: 
			// The tax rate needs both its type and its value, because fillColumn builds the
			// TaxRate from both.
			fields.add("T.TAX_RATE_TYPE");
			fields.add("T.TAX_RATE");
			break;
		case NET_PRICE: 
			fields.add("T.DISCOUNT_RATE");
			fields.add("T.PRICE");
			break;
		case GROSS_PRICE: 
			fields.add("T.DISCOUNT_RATE");
			fields.add("T.PRICE");
			fields.add("T.TAX_RATE");
			break;
		case NET_SUM:
			fields.add("T.DISCOUNT_RATE");
			fields.add("T.PRICE");
			fields.add("T.QUANTITY");
			break;
		case TAX_SUM:
		// Tax sum and gross sum need the same four fields and differ only in the arithmetic inside
		// fillColumn.
		case GROSS_SUM:
			fields.add("T.DISCOUNT_RATE");
			fields.add("T.PRICE");
			fields.add("T.QUANTITY");
			fields.add("T.TAX_RATE");
			break;
		case SYSTEM_CREATION_TIME: 
			// Aliased so the name read back in fillColumn matches the query field declared in
			// installColumns.
			fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
			break;
		case SYSTEM_CREATOR:
			fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Converts the aliased values of one result row into the object shown in a column. Computed
	 * amounts are evaluated in BigDecimal from the raw price, quantity, tax rate and discount
	 * rate, and return null when a required input is null.
	 */
	public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException
	{
		switch ((COLUMNS) col.getIdentifier())
		{
		case ID:
			return resultSet.getInt("INVOICE_ITEM_ID");
		case INVOICE_REFERENCE_NUMBER:
			return resultSet.getString("INVOICE_REFERENCE_NUMBER");
		case INVOICE_TYPE:
			// Read as an object rather than with getInt so that a NULL type gives a null cell
			// instead of 0.
			Integer typeId = (Integer) resultSet.getObject("INVOICE_TYPE");
			return typeId == null ? null : InvoiceType.TYPES.get(typeId.intValue());
		case INVOICE_CUSTOMER:
			return resultSet.getString("CUSTOMER_NAME");
		case INVOICE_ADDRESS:
			return resultSet.getString("CUSTOMER_ADDRESS");
		case INVOICE_VAT_NUMBER:
			return resultSet.getString("CUSTOMER_VAT_NUMBER");
		case INVOICE_CREATION_TIME:
			return resultSet.getTimestamp("INVOICE_CREATION_TIME");
		case INVOICE_DELIVERY_TIME:
			return resultSet.getTimestamp("INVOICE_DELIVERY_TIME");
		case INVOICE_DEADLINE:
			return resultSet.getTimestamp("INVOICE_DEADLINE");
		case INVOICE_PAYMENT_TYPE:
			return resultSet.getString("INVOICE_PAYMENT_TYPE");
		case TYPE:
			Integer itemTypeId = (Integer) resultSet.getObject("TYPE");
			return itemTypeId == null ? null : InvoiceItemType.TYPES.get(itemTypeId.intValue());
		case CODE:
			return resultSet.getString("CODE");
		case ITEM_NUMBER:
			return resultSet.getString("ITEM_NUMBER");
		case CLASSIFICATION_NUMBER:
			return resultSet.getString("CLASSIFICATION_NUMBER");
		case ERASING_CODE:
			return resultSet.getString("ERASING_CODE");
		case NAME:
			return resultSet.getString("NAME");
		case QUANTITY: 
			return resultSet.getBigDecimal("QUANTITY");
		case UNIT: 
			return resultSet.getString("UNIT");
		case DISCOUNT: 
			BigDecimal discount = resultSet.getBigDecimal("DISCOUNT_RATE");
			// A zero discount yields null, so the cell stays empty; any other rate is returned
			// negated, making -0.10 into 0.10.
			return BigDecimal.ZERO.compareTo(discount) == 0 ? null : discount.negate();
		case TAX_RATE: 
			// The type is read with getObject so a NULL type reaches getInstance as null instead
			// of 0.
			return TaxRate.getInstance((Integer) resultSet.getObject("TAX_RATE_TYPE"), resultSet.getBigDecimal("TAX_RATE"));
		case NET_PRICE:
			discount = resultSet.getBigDecimal("DISCOUNT_RATE");
			BigDecimal price = resultSet.getBigDecimal("PRICE");
			// Only a null price is checked; with PRICE 100 and DISCOUNT_RATE -0.10 the result is
			// 100*0.90 = 90.
			return price == null ? null : price.multiply(discount.add(BigDecimal.ONE));
		case GROSS_PRICE: 
			discount = resultSet.getBigDecimal("DISCOUNT_RATE");
			price = resultSet.getBigDecimal("PRICE");
			// A null from getInstance is treated like a null price, so the cell stays empty
			// instead of failing.
			TaxRate tax = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
			return price == null || tax == null ? null : price.multiply(tax.getTaxRateValue().add(BigDecimal.ONE)).multiply(discount.add(BigDecimal.ONE));
		case NET_SUM:
			discount = resultSet.getBigDecimal("DISCOUNT_RATE");
			BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
			price = resultSet.getBigDecimal("PRICE");
			// Net line total from price, quantity and the discount factor; PRICE 100, QUANTITY 2
			// and DISCOUNT_RATE -0.10 give 180.
			return price == null || quantity == null ? null : price.multiply(quantity).multiply(discount.add(BigDecimal.ONE));
		case TAX_SUM:
			discount = resultSet.getBigDecimal("DISCOUNT_RATE");
			quantity = resultSet.getBigDecimal("QUANTITY");
			price = resultSet.getBigDecimal("PRICE");
			tax = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
			// Tax part of the line, multiplying by the rate itself; with TAX_RATE 0.27 the numbers
			// above give 48.60.
			return price == null || tax == null || quantity == null ? null : price.multiply(quantity).multiply(tax.getTaxRateValue()).multiply(discount.add(BigDecimal.ONE));
		case GROSS_SUM:
			discount = resultSet.getBigDecimal("DISCOUNT_RATE");
			quantity = resultSet.getBigDecimal("QUANTITY");
			price = resultSet.getBigDecimal("PRICE");
			tax = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
			// Gross line total, multiplying by the rate plus one; with the numbers above it gives
			// 228.60.
			return price == null || tax == null || quantity == null ? null : price.multiply(quantity).multiply(tax.getTaxRateValue().add(BigDecimal.ONE)).multiply(discount.add(BigDecimal.ONE));
		case SYSTEM_CREATION_TIME:
			return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
		case SYSTEM_CREATOR:
			// When authentication is disabled this case falls through to default and the method
			// returns null.
			if (DatabaseConfiguration.isAuthenticationEnabled()) return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Fills a cell from a loaded InvoiceItem instead of a result row. Item fields and amounts come
	 * from the item's own getters, and invoice fields come from the cached invoice that
	 * updateInvoice keeps in step with the item.
	 */
	@Override
	public Object fillColumn(TableColumn col, InvoiceItem x)
	{
		switch ((COLUMNS) col.getIdentifier())
		{
		case ID: 
			return x.getId();
		case INVOICE_REFERENCE_NUMBER:
			// Each invoice-level case first makes the cache hold the item's invoice, so the value
			// read next belongs to this item's invoice and not to the previous row's.
			updateInvoice(x.getInvoiceId());
			return invoice.getReferenceNumber();
		case INVOICE_TYPE:
			updateInvoice(x.getInvoiceId());
			return invoice.getType();
		case INVOICE_CUSTOMER:
			updateInvoice(x.getInvoiceId());
			return invoice.getCustomerName();
		case INVOICE_ADDRESS:
			updateInvoice(x.getInvoiceId());
			return invoice.getCustomerAddress();
		case INVOICE_VAT_NUMBER:
			updateInvoice(x.getInvoiceId());
			return invoice.getCustomerVatNumber();
		// These four cases refresh the cache but leave the switch and return null.
		case INVOICE_CREATION_TIME:
			updateInvoice(x.getInvoiceId());
			break;
		case INVOICE_DELIVERY_TIME:
			updateInvoice(x.getInvoiceId());
			break;
		case INVOICE_DEADLINE:
			updateInvoice(x.getInvoiceId());
			break;
		case INVOICE_PAYMENT_TYPE:
			updateInvoice(x.getInvoiceId());
			break;
		case TYPE: 
			return x.getType();
		case CODE: 
			return x.getCode();
		case ITEM_NUMBER: 
			return x.getItemNumber();
		case CLASSIFICATION_NUMBER: 
			return x.getClassificationNumber();
		case ERASING_CODE:
			return x.getErasingCode();
		case NAME: 
			return x.getDenomination();
		case QUANTITY: 
			return x.getQuantity();
		case UNIT: 
			return x.getUnit();
		case DISCOUNT: 
			BigDecimal d = x.getDiscountRate();
			// Same display rule as the result row path, but a null rate also yields an empty cell
			// here.
			return d == null || BigDecimal.ZERO.compareTo(d) == 0 ? null : d.negate();
		case TAX_RATE: 
			// Shown as text, whereas the result row path returns a TaxRate object.
			return x.getTaxRate() == null ? null : x.getTaxRate().toString();
		case NET_PRICE: 
			return x.getReducedNetPrice();
		case GROSS_PRICE: 
			return x.getReducedGrossPrice();
		case NET_SUM: 
			return x.getReducedNetSum();
		case TAX_SUM: 
			return x.getReducedTaxSum();
		case GROSS_SUM: 
			return x.getReducedGrossSum();
		case SYSTEM_CREATION_TIME:
			return x.getCreationTime();
		case SYSTEM_CREATOR:
			return x.getCreator();
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Loads the invoice with the given id into the cache unless the cache already holds that id.
	 * Rows of one invoice that follow each other cost a single load, and a change of invoice id
	 * replaces the whole object.
	 */
	private void updateInvoice(Integer id)
	{
		// A null cache or a cache whose id was cleared by fillTable always forces a load, so data
		// from an earlier fill is never reused.
		if (invoice == null || invoice.getId() == null || !invoice.getId().equals(id))
		{
			invoice = new Invoice();
			invoice.setId(id);
			// A fresh Invoice carrying only the id is handed to the entity handler to be filled
			// in.
			Database.getInstance().getEntityHandler().load(invoice);
		}
	}
	
	/**
	 * Limits rows to one item type through the regular filter; a null item type throws when its id
	 * is read.
	 */
	public void setTypeFilter(InvoiceItemType itemType)
	{
		setFilter("T.TYPE = " + itemType.getId());
	}

	/**
	 * Limits rows to the items of one invoice; a null id leaves the current filter unchanged.
	 */
	public void setInvoiceFilter(Integer invoiceId)
	{
		if (invoiceId != null) super.setFilter("T.INVOICE_ID = " + invoiceId);
	}
	
	@Override
	public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange)
	{
		// Clearing the id, instead of dropping the object, makes the next updateInvoice call load
		// again, so invoice data changed since the last fill is read afresh.
		if (invoice != null) invoice.setId(null);
		super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
	}
	
	/**
	 * Drops the cached invoice entirely; the next invoice cell loads a new one.
	 */
	public void clearTemporaryData()
	{
		invoice = null;
	}
}
