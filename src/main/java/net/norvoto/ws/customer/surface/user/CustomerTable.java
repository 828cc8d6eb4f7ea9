/*
 * Presents customers as rows of the ADDRESS table (alias T) limited by the static filter to
 * central addresses, with the customer record joined in under alias C. installColumns builds the
 * column set from the display type, configuration flags, default locale and the active custom
 * fields of the CUSTOMER data table. queryColumn then adds the select expressions and joins each
 * column needs, and the first fillColumn reads those aliased values back from each result row. The
 * second fillColumn computes the same cells from an in-memory Customer. Built-in columns are keyed
 * by COLUMNS constants and custom fields by Integer ids held in columnMap, so installColumns must
 * run before the query or result-set path meets a custom column.
 */
package net.norvoto.ws.customer.surface.user;

import icon.onebit.OnebitIcon;

import java.math.BigDecimal;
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

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.logic.CustomerConfiguration;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerPrivilege;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.BooleanTableCellRenderer;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.renderer.PercentTableCellRenderer;

/**
 * Customer database table class for table view.
 */
public class CustomerTable extends IntegratedTable<Customer>
{
	/**
	 * One shared label, returned unchanged as the DATA_TYPE cell of every row, so all rows show
	 * the same customer caption and 22-pixel icon.
	 */
	public static final JLabel TYPE_LABEL = new ComparableLabel(CustomerBundle.getString("CUSTOMER"), Customer.getIcon(22), JLabel.LEFT);
	
	// Reused for formatting the street address of each result row
	private final Address address = new Address();
	
	/**
	 * Rows come from the ADDRESS table under alias T, and the static filter keeps only rows whose
	 * type is the central address. Customer columns are reached through the CUSTOMER join that
	 * queryColumn adds in its ID case.
	 */
	public CustomerTable()
	{
		setObjectClass(Customer.class);
		setTitle(CustomerBundle.getString("CUSTOMERS"));
		setTableName("ADDRESS");
		setStaticFilter("T.TYPE = " + AddressType.CENTRAL_ADDRESS.getId());
		
		// Gives the shared address a City before any row is formatted; the result-set fillColumn
		// only replaces the street, so this City object stays attached for every row.
		address.setCity(new City());
	}
	
	/**
	 * Names the key column; it matches the C.CUSTOMER_ID field selected in the ID case and the
	 * CUSTOMER_ID value read back in fillColumn.
	 */
	public String getObjectId()
	{
		return "CUSTOMER_ID";
	}
	
	/**
	 * After the base initialization, decides whether other users' rows may be shown: with
	 * authentication on, only when the logged-in user holds VIEW_OTHERS_CUSTOMERS; with it off,
	 * always.
	 */
	@Override
	public void initialize()
	{
		super.initialize();
		
		if (DatabaseConfiguration.isAuthenticationEnabled())
			this.setViewOthers(Database.getInstance().getUserHandler().getUser().hasPrivilege(CustomerPrivilege.VIEW_OTHERS_CUSTOMERS));
		else
			this.setViewOthers(true);
	}
	
	/**
	 * Maps each custom field id of the CUSTOMER data table to its DataColumn, so queryColumn and
	 * the result-set fillColumn can resolve columns whose identifier is an Integer.
	 */
	private final Map<Integer, DataColumn> columnMap = new HashMap<>();
	
	/**
	 * Adds columns in display order: ID, data type, optional category, name, the locale-specific
	 * address block, country, Hungarian-only flags, optional VAT and discount, active custom
	 * fields, then notes, creation time, creator and, for the list editor, a delete column. The
	 * query field of each column names the result alias fillColumn reads; the filter/order field
	 * names the SQL expression on the T, C, CITY or CUSTOMER_CATEGORY alias.
	 */
	public void installColumns()
	{
		DataTable tableData = new DataTable("CUSTOMER");
		
		// Rebuilt on every call, so ids of custom fields dropped since the last call no longer
		// resolve; inactive fields are mapped too, though only active ones become columns.
		columnMap.clear();
		for (DataColumn c : tableData.getColumns())
			columnMap.put(c.getId(), c);
		
		IntegratedColumn c;
		// The ID column is left out for the list editor and list viewer display types.
		if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE)
		{
			c = new IntegratedColumn();
		    c.setDefaultVisibility(true);
		    c.setFixed(true);
		    c.setIdentifier(COLUMNS.ID);
		    c.setTitle(CustomerBundle.getString("CUSTOMER_ID"));
		    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
		    c.setFilterClass(NumberTableFilter.class);
		    c.setWeight(-1);
		    c.setFixWidth(100);
		    c.setFilterOrderField("C.CUSTOMER_ID");
		    c.setSqlType(Types.INTEGER);
		    c.setSearchingEnabled(true);
		    addIntegratedColumn(c);
		}
		
		c = new IntegratedColumn();
	    // Shown by default only in simple mode.
	    c.setDefaultVisibility(WsConfig.simple);
	    c.setFixed(false);
	    c.setIdentifier(COLUMNS.DATA_TYPE);
	    c.setTitle(CustomerBundle.getString("CUSTOMER_DATA_TYPE"));
	    c.setCellRenderer(new FormattedComponentCellRenderer());
	    c.setFixWidth(120);
	    addIntegratedColumn(c);
	    
	    // Category exists only outside simple mode and when categories are enabled; its
	    // CATEGORY_NAME value is selected by the ID case of queryColumn, which has no CATEGORY
	    // case of its own.
	    if ( ! WsConfig.simple && CustomerConfiguration.CATEGORY_ENABLED)
	    {
	    	c = new IntegratedColumn();
		    c.setDefaultVisibility(true);
		    c.setFixed(false);
		    c.setIdentifier(COLUMNS.CATEGORY);
		    c.setTitle(CustomerBundle.getString("CUSTOMER_CATEGORY"));
		    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		    c.setFilterClass(StringTableFilter.class);
		    c.setFilterOrderField("CUSTOMER_CATEGORY.NAME");
		    c.setQueryFiled("CATEGORY_NAME");
		    c.setSqlType(Types.VARCHAR);
		    c.setSearchingEnabled(true);
		    c.setWeight(5);
		    addIntegratedColumn(c);
	    }
	    
	    c = new IntegratedColumn();
	    c.setDefaultVisibility(true);
	    c.setIdentifier(CustomerTable.COLUMNS.NAME);
	    c.setTitle(CustomerBundle.getString("CUSTOMER_NAME"));
	    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
	    c.setFilterClass(StringTableFilter.class);
	    c.setWeight(10);
	    c.setFilterOrderField("T.NAME");
	    c.setQueryFiled("ADDRESS_NAME");
	    c.setSqlType(Types.VARCHAR);
	    c.setSearchingEnabled(true);
	    addIntegratedColumn(c);
	    
	    // The address block depends on the default locale: HU gives postcode, city, street; US,
	    // CA, AU and IN give street, city, state, postcode; any locale not listed gets no street,
	    // city, postcode or state column at all.
	    ExtendedLocale locale = Language.getDefaultLocale();
	    if (locale == Language.HU)
	    {
		    addIntegratedColumn(new PostcodeColumn());
		    addIntegratedColumn(new CityColumn());
		    addIntegratedColumn(new AddressColumn());
	    }else if (locale == Language.GB || locale == Language.ZA
	    		|| locale == Language.AE || locale == Language.IE){
	    	addIntegratedColumn(new AddressColumn());
	    	addIntegratedColumn(new CityColumn());
		    addIntegratedColumn(new PostcodeColumn());
	    }else if (locale == Language.US || locale == Language.CA 
	    		|| locale == Language.AU || locale == Language.IN){
	    	addIntegratedColumn(new AddressColumn());
	    	addIntegratedColumn(new CityColumn());
	    	addIntegratedColumn(new StateColumn());
	    	addIntegratedColumn(new PostcodeColumn());
	    }else if (locale == Language.SR){
	    	addIntegratedColumn(new AddressColumn());
	    	addIntegratedColumn(new PostcodeColumn());
	    	addIntegratedColumn(new CityColumn());
	    }
	    
	    c = new IntegratedColumn();
	    c.setDefaultVisibility(false);
	    c.setIdentifier(CustomerTable.COLUMNS.COUNTRY);
	    c.setTitle(CustomerBundle.getString("COUNTRY"));
	    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
	    c.setFilterClass(CountryTableFilter.class);
	    c.setWeight(5);
	    c.setFilterOrderField("T.COUNTRY");
	    c.setQueryFiled("COUNTRY");
	    c.setSqlType(Types.VARCHAR);
	    c.setSearchingEnabled(false);
	    addIntegratedColumn(c);
	    
	    // Domestic and taxpayer flags exist only for the Hungarian locale, so their titles are
	    // fixed Hungarian text rather than bundle keys.
	    if (Language.getDefaultLocale().equals(Language.HU)) 
	    {
		    c = new IntegratedColumn();
		    c.setFixed(false);
		    c.setDefaultVisibility(false);
		    c.setIdentifier(CustomerTable.COLUMNS.DOMESTIC);
		    c.setTitle("Belföldi");
		    c.setCellRenderer(new BooleanTableCellRenderer());
		    c.setFilterClass(BooleanTableFilter.class);
		    c.setFixWidth(80);
		    c.setFilterOrderField("C.DOMESTIC");
		    c.setQueryFiled("DOMESTIC");
		    addIntegratedColumn(c);
	    
		    c = new IntegratedColumn();
		    c.setFixed(false);
		    c.setDefaultVisibility(false);
		    c.setIdentifier(CustomerTable.COLUMNS.TAXPAYER);
		    c.setTitle("Adóalany");
		    c.setCellRenderer(new BooleanTableCellRenderer());
		    c.setFilterClass(BooleanTableFilter.class);
		    c.setFixWidth(80);
		    c.setFilterOrderField("C.TAXPAYER");
		    c.setQueryFiled("TAXPAYER");
		    addIntegratedColumn(c);
	    }
	    
	    if (CustomerConfiguration.VAT_NUMBER_ENABLED)
	    {
	    	c = new IntegratedColumn();
		    c.setDefaultVisibility(true);
		    c.setIdentifier(CustomerTable.COLUMNS.VAT_NUMBER);
		    c.setTitle(CustomerBundle.getString("CUSTOMER_VAT_NUMBER"));
		    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		    c.setWeight(10);
		    c.setFilterOrderField("VAT_NUMBER");
		    c.setQueryFiled("VAT_NUMBER");
		    c.setSqlType(Types.VARCHAR);
		    c.setSearchingEnabled(true);
		    addIntegratedColumn(c);
	    }
	    
	    if (CustomerConfiguration.DISCOUNT_ENABLED)
	    {
		    c = new IntegratedColumn();
		    c.setDefaultVisibility(true);
		    c.setFixed(false);
		    c.setIdentifier(CustomerTable.COLUMNS.DISCOUNT);
		    c.setTitle(CustomerBundle.getString("CUSTOMER_DISCOUNT_SHORT"));
		    c.setCellRenderer(new PercentTableCellRenderer(SwingConstants.RIGHT));
		    c.setFilterClass(CustomerDiscountFilter.class);
		    c.setFilterOrderField("C.DISCOUNT_RATE");
		    c.setQueryFiled("DISCOUNT_RATE");
		    c.setSqlType(Types.DECIMAL);
		    c.setSearchingEnabled(false);
		    c.setWeight(5);
		    addIntegratedColumn(c);
	    }
	    
	    // Egyedi mezők
	    List<DataColumn> columns = tableData.getColumns();
        // Counts active custom fields only, so the first three active ones are visible by default:
        // with A active, B inactive and C, D, E active, A, C and D are shown and E is hidden.
        int i = 0;
        for (DataColumn column : columns) 
        {
        	if (column.isActive())
        	{
	        	c = new IntegratedColumn();
			    c.setDefaultVisibility(i++ < 3);
			    c.setIdentifier(column.getId());
			    c.setTitle(column.getColumnName());
			    
			    c.setCellRenderer(column.getRenderer());
			    c.setFilterClass(column.getType().getFilterClass());
			    // Custom fields are stored on the CUSTOMER row, so filtering and ordering use the
			    // C alias with the field's main column name.
			    c.setFilterOrderField("C." + column.getMainColumnName());
			    c.setQueryFiled(column.getMainColumnName());
			    c.setSumEnabled(column.isSumEnabled());
			    c.setSqlType(column.getType().getSqlType());
			    c.setSearchingEnabled(column.isSearchingEnabled());
			    c.setWeight(1);
				addIntegratedColumn(c);
        	}
        }
		
		c = new IntegratedColumn();
	    c.setDefaultVisibility(false);
	    c.setIdentifier(COLUMNS.NOTES);
	    c.setTitle(CustomerBundle.getString("CUSTOMER_NOTES"));
	    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
	    c.setWeight(5);
	    c.setFilterOrderField("C.NOTES");
	    c.setSqlType(Types.VARCHAR);
	    c.setSearchingEnabled(true);
	    addIntegratedColumn(c);
	    
	    c = new IntegratedColumn();
	    c.setDefaultVisibility(false);
	    c.setIdentifier(CustomerTable.COLUMNS.SYSTEM_CREATION_TIME);
	    c.setTitle(CustomerBundle.getString("CUSTOMER_CREATED"));
	    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
	    c.setFilterClass(TimestampTableFilter.class);
	    c.setFilterOrderField("C.SYSTEM_CREATION_TIME");
	    c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
	    c.setSqlType(Types.TIMESTAMP);
	    c.setSearchingEnabled(true);
	    c.setWeight(5);
	    addIntegratedColumn(c);
	    
	    c = new IntegratedColumn();
	    c.setDefaultVisibility(false);
	    c.setIdentifier(CustomerTable.COLUMNS.SYSTEM_CREATOR);
	    c.setTitle(CustomerBundle.getString("CUSTOMER_CREATOR"));
	    c.setCellRenderer(new UserTableCellRenderer(16));
	    c.setFilterClass(UserTableFilter.class);
	    c.setFilterOrderField("C.SYSTEM_CREATOR");
	    c.setQueryFiled("SYSTEM_CREATOR_RESULT");
	    c.setSqlType(Types.SMALLINT);
	    c.setWeight(5);
	    addIntegratedColumn(c);

		// Only the list editor gets the fixed 32-pixel delete icon column; it has no filter or
		// query field, and both fillColumn paths return null for it.
		if (type == LIST_EDITOR_TYPE)
		{
			c = new IntegratedColumn();
			c.setDefaultVisibility(true);
			c.setFixed(true);
			c.setIdentifier(CustomerTable.COLUMNS.DELETE);
			c.setTitle("");
			c.setCellRenderer(new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)));
			c.setFilterClass(null);
			c.setFixWidth(32);
			addIntegratedColumn(c);
		}
	}
	
	/**
	 * The address-block columns are separate classes because each locale branch adds them in a
	 * different order; they set filter and order fields separately, both on the CITY alias joined
	 * in queryColumn.
	 */
	private final class StateColumn extends IntegratedColumn
	{
		public StateColumn()
		{
			setDefaultVisibility(true);
			setIdentifier(CustomerTable.COLUMNS.STATE);
			setTitle(CustomerBundle.getString("CUSTOMER_STATE"));
			setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			setFilterClass(StringTableFilter.class);
			setWeight(5);
			setFilterField("CITY.STATE_NAME");
			setOrderField("CITY.STATE_NAME");
			setQueryFiled("STATE_NAME");
			setSqlType(Types.VARCHAR);
			setSearchingEnabled(true);
		}
	}
	
	private final class PostcodeColumn extends IntegratedColumn
	{
		public PostcodeColumn()
		{
			setDefaultVisibility(true);
			setIdentifier(CustomerTable.COLUMNS.POSTCODE);
			setTitle(CustomerBundle.getString("CUSTOMER_POSTCODE_ZIP_SHORT"));
			setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			setFilterClass(StringTableFilter.class);
			setWeight(5);
			setFilterField("CITY.POSTCODE");
			setOrderField("CITY.POSTCODE");
			setQueryFiled("POSTCODE");
			setSqlType(Types.VARCHAR);
			setSearchingEnabled(true);
		}
	}
	
	private final class CityColumn extends IntegratedColumn
	{
		public CityColumn()
		{
			setDefaultVisibility(true);
			setIdentifier(CustomerTable.COLUMNS.CITY);
			setTitle(CustomerBundle.getString("CUSTOMER_CITY"));
			setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			setFilterClass(StringTableFilter.class);
			setWeight(5);
			setFilterField("CITY.NAME");
			setOrderField("CITY.NAME");
			setQueryFiled("CITY_NAME");
			setSqlType(Types.VARCHAR);
			setSearchingEnabled(true);
		}
	}
	
	/**
	 * Unlike the other address columns, sets no query field; the ADDRESS case of fillColumn reads
	 * STREET_ADDRESS and formats it through the shared address.
	 */
	private final class AddressColumn extends IntegratedColumn
	{
		public AddressColumn()
		{
			setDefaultVisibility(true);
			setIdentifier(CustomerTable.COLUMNS.ADDRESS);
			setTitle(CustomerBundle.getString("CUSTOMER_ADDRESS"));
			setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
			setWeight(5);
			setFilterField("T.STREET_ADDRESS");
			setOrderField("T.STREET_ADDRESS");
			setSqlType(Types.VARCHAR);
			setSearchingEnabled(true);
		}
	}

	/**
	 * Adds, for one column, the select expressions and join clauses of the shared query. The
	 * aliases chosen here (ADDRESS_NAME, CITY_NAME, CATEGORY_NAME and the _RESULT names) must
	 * match the names fillColumn reads, and because connections is a set, the CITY join added by
	 * several cases appears once.
	 */
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields)
	{
		if (col.getIdentifier() instanceof COLUMNS)
		{
			switch ((COLUMNS) col.getIdentifier())
			{
			
			case ID:
				fields.add("C.CUSTOMER_ID");
				// The C alias that the fields of the other cases use is introduced by this join,
				// and the category join and fields hang off it as well.
				connections.add("RIGHT OUTER JOIN CUSTOMER AS C ON T.CUSTOMER_ID = C.CUSTOMER_ID");
				if (CustomerConfiguration.CATEGORY_ENABLED)
				{
					connections.add("LEFT OUTER JOIN CUSTOMER_CATEGORY ON CUSTOMER_CATEGORY.CUSTOMER_CATEGORY_ID = C.CUSTOMER_CATEGORY_ID");
					fields.add("CUSTOMER_CATEGORY.PATH AS CATEGORY_PATH");
					fields.add("CUSTOMER_CATEGORY.NAME AS CATEGORY_NAME");
				}
				break;
			
			case ADDRESS:
				fields.add("T.STREET_ADDRESS");
				break;
				
			case NAME:
				connections.add("LEFT OUTER JOIN CITY ON T.CITY_ID = CITY.CITY_ID");
				fields.add("T.NAME AS ADDRESS_NAME");
				break;
				
			case STATE:
				connections.add("LEFT OUTER JOIN CITY ON T.CITY_ID = CITY.CITY_ID");
				fields.add("CITY.STATE_NAME");
				break;
				
			case POSTCODE:
				connections.add("LEFT OUTER JOIN CITY ON T.CITY_ID = CITY.CITY_ID");
				fields.add("CITY.POSTCODE");
				break;
				
			case CITY:
				connections.add("LEFT OUTER JOIN CITY ON T.CITY_ID = CITY.CITY_ID");
				fields.add("CITY.NAME AS CITY_NAME");
				break;
				
			case COUNTRY:
				fields.add("T.COUNTRY");
				break;
				
			case DOMESTIC:
				fields.add("C.DOMESTIC");
				break;
				
			case TAXPAYER:
				fields.add("C.TAXPAYER");
				break;
				
			case VAT_NUMBER:
				fields.add("C.VAT_NUMBER");
				break;
			
			case DISCOUNT:
				fields.add("C.DISCOUNT_RATE");
				break;
				
			case NOTES:
				fields.add("C.NOTES");
				break;
				
			case SYSTEM_CREATION_TIME:
				fields.add("C.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
				break;
			
				case SYSTEM_CREATOR:
				fields.add("C.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
				break;
				
			// DATA_TYPE, CATEGORY and DELETE add nothing here: the first is a constant label, the
			// second is selected in the ID case, the third has no value.
			default:
				break;
			}
		}else if (col.getIdentifier() instanceof Integer)
		{
			// A custom field may span several table columns, and each is selected with the C
			// prefix; the id must already be in columnMap from installColumns.
			for (String columnName : columnMap.get((Integer) col.getIdentifier()).getTableColumnNames())
				fields.add("C." + columnName);
		}
	}
	
	/**
	 * Turns one result row into the cell value of the given column by reading the alias
	 * queryColumn selected for it; DELETE and unknown identifiers yield null.
	 */
	public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException
	{
		if (col.getIdentifier() instanceof COLUMNS)
		{
			switch ((COLUMNS) col.getIdentifier())
			{
			
			case ID:
				// Read by its plain column name, matching the C.CUSTOMER_ID field.
				return resultSet.getInt("CUSTOMER_ID");
				
			case DATA_TYPE:
				return TYPE_LABEL;
				
			case CATEGORY:
				if (CustomerConfiguration.CATEGORY_ENABLED)
					return resultSet.getString("CATEGORY_NAME");
				else
					return null;
				
			case NAME:
				return resultSet.getString("ADDRESS_NAME");
				
			case STATE:
				return resultSet.getString("STATE_NAME");
				
			case POSTCODE:
				return resultSet.getString("POSTCODE");
				
			case CITY:
				return resultSet.getString("CITY_NAME");
				
			case ADDRESS:
				// Only the street changes per row, and the string is built before the next call
				// replaces it.
				address.setStreet(resultSet.getString("STREET_ADDRESS"));
				return address.toString(false);
				
			case COUNTRY:
				// A null or empty stored country falls back to the country code of the default
				// locale.
				String country = resultSet.getString("COUNTRY");
				if (country == null || country.isEmpty())
					country = Language.getDefaultLocale().getLocale().getCountry();
				return country;
				
			case DOMESTIC:
				return resultSet.getObject("DOMESTIC");
				
			case TAXPAYER:
				return resultSet.getObject("TAXPAYER");
				
			case VAT_NUMBER:
				return resultSet.getString("VAT_NUMBER");
				
			case DISCOUNT: 
				BigDecimal discount = resultSet.getBigDecimal("DISCOUNT_RATE");
				if (discount == null)
					discount = BigDecimal.ZERO;
				// A zero or missing rate yields an empty cell rather than 0%; any other rate is
				// shown negated, so a stored -0.1 appears as 0.1 (10 %).
				if (BigDecimal.ZERO.compareTo(discount) == 0)
					return null;
				return discount.negate();
				
			case NOTES:
				return resultSet.getString("NOTES");
				
			case SYSTEM_CREATION_TIME:
				return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
				
			case SYSTEM_CREATOR:
				// The stored creator id is turned into a user object through the user handler,
				// which UserTableCellRenderer then displays.
				return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));

			default:
				break;
			}
		}else if (col.getIdentifier() instanceof Integer)
		{
			// Delegates to the custom field's own loader; requires the id in columnMap.
			return columnMap.get((Integer) col.getIdentifier()).loadValueFromResults(resultSet);
		}
		return null;
	}
	
	/**
	 * Expand column with the given customer.
	 * 
	 * @param col expanded table column
	 * @param x customer
	 * @return cell value
	 */
	@Override
	public Object fillColumn(TableColumn col, Customer x)
	{
		// Mirrors the result-set path but reads the in-memory Customer; address-based cells come
		// from the central address and are null when the address list, the central address or its
		// city is missing.
		if (col.getIdentifier() instanceof COLUMNS)
		{
			switch ((COLUMNS) col.getIdentifier())
			{
			
			case ID:
				return x.getId();
				
			case CATEGORY:
				if (CustomerConfiguration.CATEGORY_ENABLED)
					return x.getCategory() == null ? null : x.getCategory().getCategoryName();
				else
					return null;
				
			case NAME:
				Address d = x.getAddresses() == null ? null : x.getAddresses().getCentralAddress();
				return d == null ? null : d.getAddressName();
				
			case STATE:
				d = x.getAddresses() == null ? null : x.getAddresses().getCentralAddress();
				return d == null ? null : d.getCity() == null ? null : d.getCity().getState();
				
			case POSTCODE:
				d = x.getAddresses() == null ? null : x.getAddresses().getCentralAddress();
				return d == null ? null : d.getCity() == null ? null : d.getCity().getPostcode();
				
			case CITY:
				d = x.getAddresses() == null ? null : x.getAddresses().getCentralAddress();
				return d == null ? null : d.getCity() == null ? null : d.getCity().getCityName();
				
			case ADDRESS:
				d = x.getAddresses() == null ? null : x.getAddresses().getCentralAddress();
				return d == null ? null : d.street;
				
			case COUNTRY:
				d = x.getAddresses() == null ? null : x.getAddresses().getCentralAddress();
				// Falls back to the locale country only when there is no central address; a
				// central address without a country returns its own null.
				return d == null ? Language.getDefaultLocale().getLocale().getCountry() : d.country;
				
			case DOMESTIC:
				return x.domestic;
				
			case TAXPAYER:
				return x.taxpayer;
				
			case VAT_NUMBER:
				return x.getVatNumber();
				
			case DISCOUNT:
				BigDecimal discount = x.getDiscountRate();
				if (discount == null)
					discount = BigDecimal.ZERO;
				// Same empty-cell and negation rule as the result-set path, so a rate shows alike
				// from either source.
				if (BigDecimal.ZERO.compareTo(discount) == 0)
					return null;
				return discount.negate();
					
			case NOTES:
				return x.getNotes();
				
			case SYSTEM_CREATION_TIME:
				return x.getCreationTime();
				
			case SYSTEM_CREATOR:
				return x.getCreator();					

			default:
				break;
			}
		}else if (col.getIdentifier() instanceof Integer)
		{
			// Looks the id up in the customer's own data table rather than columnMap, so this path
			// does not depend on installColumns; null when the customer has no data or no field
			// with that id.
			DataTable data = x.getData();
			if (data != null)
				for (DataColumn c : data.getColumns())
					if (col.getIdentifier().equals(c.getId()))
						return c.getValue();
		}
		return null;
	}

	/**
	 * Nothing per query is kept here; the shared address is overwritten row by row rather than
	 * cleared.
	 */
	public void clearTemporaryData()
	{
	}
	
	/**
	 * Az oszlopok azonosítása.
	 */
	public static enum COLUMNS
	{

		/**
		 * Partner egyedi azonosító
		 */
		ID,

		/**
		 * Típus
		 */
		DATA_TYPE,

		/**
		 * Kategória
		 */
		CATEGORY,

		/**
		 * Név
		 */
		NAME,

		/**
		 * Megye
		 */
		STATE,

		/**
		 * Irányítószám
		 */
		POSTCODE,

		/**
		 * Város
		 */
		CITY,

		/**
		 * Utca, házszám
		 */
		ADDRESS,

		/**
		 * Ország
		 */
		COUNTRY,

		/**
		 * Belföldi-e?
		 */
		DOMESTIC,

		/**
		 * Adóalany-e?
		 */
		TAXPAYER,

		/**
		 * EU adószám
		 */
		VAT_NUMBER,

		/**
		 * Árengedmény százalékban
		 */
		DISCOUNT,

		/**
		 * Megjegyzés
		 */
		NOTES,

		/**
		 * Törlés
		 */
		DELETE,

		/**
		 * Rögzítés időpontja
		 */
		SYSTEM_CREATION_TIME,

		/**
		 * Rögzítő
		 */
		SYSTEM_CREATOR;
	}
}
