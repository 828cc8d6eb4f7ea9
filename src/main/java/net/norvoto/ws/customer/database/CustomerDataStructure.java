/*
 * Defines the database schema for customers, their typed addresses and a shared city table, and
 * keeps it current across versions. The base structure calls build to declare the tables. It calls
 * afterRepair to fill an empty city table from CityReader and create the indexes, and convert to
 * upgrade an older stored version step by step. installSampleStructure and installSampleData add
 * demo custom columns, email templates and five customers, and the sample values are written by
 * column position, so both must keep the same column order. clearAllDataAfter removes customers
 * created after a given time, then any addresses and cities left orphaned.
 */
package net.norvoto.ws.customer.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.norvoto.address.AddressAbbrevations;
import net.norvoto.address.city.CityReader;
import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.logic.CustomerTools;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.structure.CustomerPrivilege;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.DatabaseSystemFields;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailSettings;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;

/**
 * Data structure for the customer entity.
 */
public final class CustomerDataStructure extends AbstractDataStructure {
  /** Version of the current data structure. */
  public static final BigDecimal VERSION = new BigDecimal("3.729");

  /** Install sample data? */
  private static boolean sampleDataEnabled = true;

  /** {@inheritDoc} */
  public void build() {
    // Registers the attachment and category structures as sub-structures of this one. The tables
    // below are declared through addTable, and each anonymous Table adds its fields in initialize.
    registerSubStructure(CustomerAttachementDataStructure.class);
    registerSubStructure(CustomerCategoryDataStructure.class);

    // One row per customer, with a database-generated id. TAXPAYER and DOMESTIC are SMALLINT flags
    // that updateCustomerDomesticAndTaxData sets for Hungarian installations.
    addTable(new Table("CUSTOMER", null, CustomerBundle.getString("CUSTOMER")) {
      public void initialize() {
        addField(new Field("CUSTOMER_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("CUSTOMER_CATEGORY_ID", "INTEGER"));
        addField(new Field("DISCOUNT_RATE", "DECIMAL(13,4)"));
        addField(new Field("VAT_NUMBER", "VARCHAR(32)"));
        addField(new Field("TAXPAYER", "SMALLINT"));
        addField(new Field("DOMESTIC", "SMALLINT"));
        // 8192 is the same width the 3.722 conversion step applies, so new and upgraded
        // installations end up with the same NOTES column.
        addField(new Field("NOTES", "VARCHAR(8192)"));
      }
    });

    // Several addresses per customer, linked by CUSTOMER_ID and told apart by TYPE.
    // updateCustomerDomesticAndTaxData reads the TYPE 0 rows, and CITY_ID points into the CITY
    // table declared below.
    addTable(new Table("ADDRESS", null, CustomerBundle.getString("CUSTOMER_ADDRESS")) {
      public void initialize() {
        addField(new Field("ADDRESS_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("TYPE", "SMALLINT"));
        addField(new Field("CUSTOMER_ID", "INTEGER"));
        addField(new Field("NAME", "VARCHAR(128)"));
        addField(new Field("CITY_ID", "INTEGER"));
        addField(new Field("OLD_STREET_ADDRESS", "VARCHAR(96)"));
        addField(new Field("STREET_ADDRESS", "VARCHAR(96)"));
        addField(new Field("COUNTRY", "VARCHAR(2)"));
      }
    });

    // Shared lookup of postcode, city name and state. updateCities fills it in bulk, and the 3.3
    // conversion merges rows that share a postcode and name.
    addTable(new Table("CITY", null, CustomerBundle.getString("CUSTOMER_CITY")) {
      public void initialize() {
        addField(new Field("CITY_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("NAME", "VARCHAR(32)"));
        addField(new Field("POSTCODE", "VARCHAR(16)"));
        addField(new Field("STATE_NAME", "VARCHAR(8)"));
      }
    });
  }

  /** {@inheritDoc} */
  public void afterRepair() throws Exception {
    // Category defaults are reset before the city table is touched, and updateCities runs before
    // the CREATE INDEX statements so that its bulk insert happens without city indexes in place.
    Customer.resetDefaultCategories();

    DatabaseQueryExecutor queryExecutor = Database.getInstance().getQueryExecutor();

    updateCities(queryExecutor);

    // Every indexed column gets an ascending and a descending index, so the list holds pairs; a
    // new indexed column should follow the same pattern.
    queryExecutor.executeUpdate("CREATE INDEX CUSTOMER_CATEGORY_INDEX ON CUSTOMER (CUSTOMER_CATEGORY_ID)");
    queryExecutor.executeUpdate("CREATE INDEX CUSTOMER_CATEGORY_INDEX_DESC ON CUSTOMER (CUSTOMER_CATEGORY_ID DESC)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_TYPE_INDEX ON ADDRESS (TYPE)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_TYPE_INDEX_DESC ON ADDRESS (TYPE DESC)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_NAME_INDEX ON ADDRESS (NAME)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_NAME_INDEX_DESC ON ADDRESS (NAME DESC)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_CUSTOMER_INDEX ON ADDRESS (CUSTOMER_ID)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_CUSTOMER_INDEX_DESC ON ADDRESS (CUSTOMER_ID DESC)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_CITY_INDEX ON ADDRESS (CITY_ID)");
    queryExecutor.executeUpdate("CREATE INDEX ADDRESS_CITY_INDEX_DESC ON ADDRESS (CITY_ID DESC)");
    queryExecutor.executeUpdate("CREATE INDEX CITY_NAME_INDEX ON CITY (NAME)");
    queryExecutor.executeUpdate("CREATE INDEX CITY_NAME_INDEX_DESC ON CITY (NAME DESC)");
    queryExecutor.executeUpdate("CREATE INDEX CITY_POSTCODE_INDEX ON CITY (POSTCODE)");
    queryExecutor.executeUpdate("CREATE INDEX CITY_POSTCODE_INDEX_DESC ON CITY (POSTCODE DESC)");
    queryExecutor.executeUpdate("CREATE INDEX CITY_STATE_NAME_INDEX ON CITY (STATE_NAME)");
    queryExecutor.executeUpdate("CREATE INDEX CITY_STATE_NAME_INDEX_DESC ON CITY (STATE_NAME DESC)");
    queryExecutor.executeUpdate("CREATE INDEX CUSTOMER_SYS_CREATION ON CUSTOMER (SYSTEM_CREATION_TIME)");
    queryExecutor.executeUpdate("CREATE INDEX CUSTOMER_SYS_CREATION_DESC ON CUSTOMER (SYSTEM_CREATION_TIME DESC)");
  }

  /**
   * Fill the city table if it is empty.
   * @param queryExecutor Query executor
   */
  private void updateCities(DatabaseQueryExecutor queryExecutor) {
    try {
      // A count of -1 is treated as a failed lookup. Any positive count ends the method, so cities
      // are only ever loaded into an empty table and never appended to existing rows.
      final int count = Database.getInstance().getRecordCount("CITY", null);
      if (count == -1) {
        Log.error("Couldn't get city count.");
        return;
      }
      if (count > 0) {
        return;
      }
      // Indexes are dropped before the bulk load; afterRepair creates the city indexes again once
      // this method returns.
      queryExecutor.executeUpdate("DROP INDEX CITY_NAME_INDEX");
      queryExecutor.executeUpdate("DROP INDEX CITY_NAME_INDEX_DESC");
      queryExecutor.executeUpdate("DROP INDEX CITY_POSTCODE_INDEX");
      queryExecutor.executeUpdate("DROP INDEX CITY_POSTCODE_INDEX_DESC");
      queryExecutor.executeUpdate("DROP INDEX CITY_STATE_INDEX");
      queryExecutor.executeUpdate("DROP INDEX CITY_STATE_INDEX_DESC");

      // Builds one multi-row INSERT with 50 rows of three placeholders each, 150 in total. The
      // loop leaves a trailing comma, and the next line deletes it.
      final int n = 50;
      final StringBuilder sb = new StringBuilder();
      sb.append("INSERT INTO CITY (POSTCODE, NAME, STATE_NAME) VALUES ");
      for (int j = 0; j < n; ++j) {
        sb.append("(?,?,?),");
      }
      sb.deleteCharAt(sb.length() - 1);
      try (PreparedStatement ps = Database.getInstance().prepareStatement(sb.toString())) {
        PreparedStatementExtension pse = new PreparedStatementExtension(ps);
        // Lines are collected until exactly 50 are buffered, then flushed through the prepared
        // statement; insertCity clears the list, so the count starts again from zero. For example,
        // 120 cities give two prepared batches of 50, and the remaining 20 go through the literal
        // statement below.
        try (CityReader cityReader = new CityReader()) {
          List<String[]> lines = new ArrayList<String[]>();
          String[] array;
          while ((array = cityReader.next()) != null) {
            lines.add(array);
            if (lines.size() == n) {
              insertCity(pse, lines);
            }
          }
          // The prepared statement always expects exactly 50 rows, so a shorter remainder cannot
          // use it and is written as literal SQL through a plain Statement instead.
          ps.close();
          if (lines.size() > 0) {
            try (Statement s = Database.getInstance().createStatement()) {
              insertCity(s, lines);
            }
          }
        }
      }
    } catch (Exception e) {
      Log.error("Fill city table.", e);
    }
  }

  /**
   * Insert a bunch of cities.
   * @param pse Prepared statement extension
   * @param lines Lines to insert into city table
   * @throws SQLException in case of an SQL error
   */
  private void insertCity(final PreparedStatementExtension pse, List<String[]> lines) throws SQLException {
    // Must be called with exactly as many lines as the prepared statement has rows. setIndex(1)
    // restarts binding at the first placeholder for every batch, so one statement is reused across
    // all batches.
    if (lines.size() > 0) {
      try {
        pse.setIndex(1);
        for (String[] line : lines) {
          for (String s : line) {
            pse.setString(s, false);
          }
          // A line with only postcode and name gets a null state, so each row still binds three
          // values and the placeholders stay aligned.
          if (line.length == 2) {
            pse.setString(null, false);
          }
        }
        pse.getPreparedStatement().executeUpdate();
      } finally {
        // Clearing in finally empties the caller's buffer even when the insert fails, so a failed
        // batch is not sent a second time.
        lines.clear();
      }
    }
  }

  /**
   * Insert a bunch of cities.
   * @param s Statement
   * @param lines Lines to insert into city table
   * @throws SQLException in case of an SQL error
   */
  private void insertCity(final Statement s, List<String[]> lines) throws SQLException {
    // Literal-SQL variant for the final partial batch. Each value is trimmed and quoted, and a
    // two-element line gets NULL as its state.
    if (lines.size() > 0) {
      try {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO CITY (POSTCODE, NAME, STATE_NAME) VALUES ");
        for (String[] line : lines) {
          sb.append("(");
          for (int i = 0; i < line.length; ++i) {
            if (i > 0) {
              sb.append(",");
            }
            // Doubling single quotes keeps values inside the SQL string literal; for example,
            // O'Brien is written as 'O''Brien'.
            sb.append("'").append(line[i].trim().replace("'", "''")).append("'");
          }
          if (line.length == 2) {
            sb.append(",NULL");
          }
          sb.append("),");
        }
        sb.deleteCharAt(sb.length() - 1);
        s.executeUpdate(sb.toString());
      } finally {
        lines.clear();
      }
    }
  }

  /** {@inheritDoc} */
  public boolean convert(Connection connection, BigDecimal version) {
    // r collects the outcome of every step and turns false when a step records an error, but later
    // steps still run after an earlier one fails.
    boolean r = true;
    // A stored version of zero skips every step. Otherwise each block runs when the stored version
    // is below its threshold, in ascending order. For example, a stored 3.72 skips the 3.71 step
    // and runs the steps for 3.722 through 3.728, with the 3.726 step only under a Hungarian
    // default locale.
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.1")) < 0) {
      try (Statement s = connection.createStatement()) {
        s.executeUpdate("CREATE INDEX CITY_STATE_INDEX ON CITY (STATE_NAME)");
        s.executeUpdate("CREATE INDEX CITY_STATE_INDEX_DESC ON CITY (STATE_NAME DESC)");
      } catch (Exception e) {
        Log.error("Create state indices for Customer.", e);
      }
      try {
        // Copies the contractor and procurer category names from global settings, or the built-in
        // defaults, into database settings whose keys carry the default locale suffix.
        Database.getInstance().getSettings().set("customer.category.contractor." + Language.getDefaultLocale().toString(), Settings.getInstance().get("customer.category.contractor", Customer.DEFAULT_CONTRACTOR_CATEGORY_NAME));
        Database.getInstance().getSettings().set("customer.category.procurer." + Language.getDefaultLocale().toString(), Settings.getInstance().get("customer.category.procurer", Customer.DEFAULT_PROCURER_CATEGORY_NAME));
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Set default category names.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.3")) < 0) {
      try (Statement s = connection.createStatement()) {
        // Null states become empty strings before duplicates are searched for, because the merge
        // below compares only postcode and name.
        s.executeUpdate("UPDATE CITY SET STATE_NAME = '' WHERE STATE_NAME IS NULL");
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Set null state values to empty string.");
        r = false;
      }
      try {
        List<Object[]> list = new ArrayList<Object[]>();
        // For each postcode and name pair that occurs more than once, the smallest CITY_ID is kept
        // as the surviving row.
        try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery("SELECT MIN(CITY_ID), POSTCODE, NAME FROM CITY GROUP BY POSTCODE, NAME HAVING COUNT(*)>1")) {
          while (rs.next()) {
            list.add(new Object[] {rs.getInt(1), rs.getString(2), rs.getString(3)});
          }
        }
        // Addresses are moved to the surviving city before any duplicate is deleted; reversing the
        // two loops would leave addresses pointing at removed city ids.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE ADDRESS SET CITY_ID = ? WHERE CITY_ID IN (SELECT CITY_ID FROM CITY WHERE POSTCODE = ? AND NAME = ?)")) {
          PreparedStatementExtension pse = new PreparedStatementExtension(ps);
          for (Object[] o : list) {
            pse.setIndex(1);
            pse.setInt((Integer) o[0]);
            pse.setString((String) o[1], true);
            pse.setString((String) o[2], true);
            ps.executeUpdate();
          }
        }
        // Deletes every other row with the same postcode and name, leaving only the surviving id.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM CITY WHERE CITY_ID <> ? AND POSTCODE = ? AND NAME = ?")) {
          PreparedStatementExtension pse = new PreparedStatementExtension(ps);
          for (Object[] o : list) {
            pse.setIndex(1);
            pse.setInt((Integer) o[0]);
            pse.setString((String) o[1], true);
            pse.setString((String) o[2], true);
            ps.executeUpdate();
          }
        }
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Eliminate duplicated cities.");
        r = false;
      }
    }
    // Only runs under a Hungarian default locale. It looks up a custom CUSTOMER column by a fixed
    // name, copies its values into VAT_NUMBER, then deletes the column's metadata row and drops
    // the physical column, with the copy done first.
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.5")) < 0 && Language.HU.equals(Language.getDefaultLocale())) {
      try {
        DataTable dataTable = new DataTable("CUSTOMER");
        dataTable.load();
        DataColumn vatColumn = dataTable.findColumnForNameIgnoreCase("Ad\u00f3sz\u00e1m");
        if (vatColumn != null) {
          try (Statement s = connection.createStatement()) {
            s.executeUpdate("UPDATE CUSTOMER SET VAT_NUMBER=" + vatColumn.getMainColumnName());
            s.executeUpdate("DELETE FROM DATA_COLUMN WHERE DATA_COLUMN_ID = " + vatColumn.getId());
            s.executeUpdate("ALTER TABLE " + vatColumn.getTable() + " DROP COLUMN " + vatColumn.getMainColumnName());
          }
        }
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Replace vat numbers.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.7")) < 0) {
      try (Statement s = connection.createStatement()) {
        // Widens NOTES to 2048. The 3.722 step below widens it again to 8192.
        s.executeUpdate("ALTER TABLE CUSTOMER ALTER COLUMN NOTES SET DATA TYPE VARCHAR(2048)");
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Extend notes length to 2048.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.71")) < 0) {
      try (Statement s = connection.createStatement()) {
        s.executeUpdate("ALTER TABLE CITY ALTER COLUMN STATE_NAME SET DATA TYPE VARCHAR(8)");
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Extend state name length to 8.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.722")) < 0) {
      try (Statement s = connection.createStatement()) {
        s.executeUpdate("ALTER TABLE CUSTOMER ALTER COLUMN NOTES SET DATA TYPE VARCHAR(8192)");
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Enlarge notes size.");
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.723")) < 0) {
      // Runs the data table's decimal column extension and folds its boolean result into r.
      r &= DataTableStructure.extendDecimalColumns(new DataTable("CUSTOMER"));
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.724")) < 0) {
      try (Statement s = connection.createStatement()) {
        s.executeUpdate("ALTER TABLE ADDRESS ALTER COLUMN NAME SET DATA TYPE VARCHAR(128)");
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Extend customer name length to 128.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.725")) < 0) {
      // The old split address columns are read by name from the raw result set before the entity
      // handler loads the row, and each value is passed to getStreetAddress.
      try (Statement s1 = connection.createStatement(); ResultSet results = s1.executeQuery("SELECT * FROM ADDRESS")) {
        Address address = new Address();
        while (results.next()) {
          final String street = results.getString("STREET_ADDRESS");
          final String spaceType = results.getString("SPACE_TYPE");
          final String house = results.getString("HOUSE");
          final String building = results.getString("BUILDING");
          final String staircase = results.getString("STAIRCASE");
          final String floor = results.getString("FLOOR");
          final String door = results.getString("DOOR");

          // A single Address object is reused: each load overwrites it with the current row, the
          // street is rebuilt from the old parts, and the address is stored back.
          Database.getInstance().getEntityHandler().load(results, address);
          address.setStreet(getStreetAddress(street, spaceType, house, building, staircase, floor, door));
          Database.getInstance().getEntityHandler().store(address);
        }
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Convert customer address to simple.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.726")) < 0 && Language.HU.equals(Language.getDefaultLocale())) {
      try {
        // Passes false, so the domestic flag is set only where the address country, the name or
        // the VAT number supports it.
        updateCustomerDomesticAndTaxData(false);
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Auto fill domestic and taxpayer fields.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.727")) < 0) {
      try (Statement s = connection.createStatement()) {
        // Fills an empty or null VAT_NUMBER from EU_VAT_NUMBER; rows that already have a VAT
        // number keep it.
        s.executeUpdate("UPDATE CUSTOMER SET VAT_NUMBER=EU_VAT_NUMBER WHERE VAT_NUMBER IS NULL OR VAT_NUMBER=''");
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Copy EU VAT number into VAT number field.");
        r = false;
      }
    }
    if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.728")) < 0) {
      try {
        // Grants the view-others privilege to everyone only when authentication is enabled;
        // otherwise the step does nothing and still counts as successful.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
          Database.getInstance().getMultiEngine().setPrivilegeForAll(CustomerPrivilege.VIEW_OTHERS_CUSTOMERS);
        }
      } catch (Exception e) {
        logError(e, version, CustomerDataStructure.VERSION, "Grant view others privilege for all.");
        r = false;
      }
    }
    return r;
  }

  /**
   * Get new street address from old fields.
   * @param street Old street
   * @param spaceType Old space type
   * @param house Old house
   * @param building Old building
   * @param staircase Old staircase
   * @param floor Old floor
   * @param door Old door
   * @return New street address
   */
  private String getStreetAddress(final String street, final String spaceType, final String house, final String building, final String staircase, final String floor, final String door) {
    // Builds one street string from the old parts in a fixed order: street, space type, then
    // house, building and staircase, then floor and door.
    final StringBuilder streetAddress = new StringBuilder();
    StringUtils.appendToStringBuilder(streetAddress, street, " ");
    StringUtils.appendToStringBuilder(streetAddress, spaceType, " ");
    // simplify house and staircase if no building is specified
    if (!StringUtils.isNullOrEmpty(house) && StringUtils.isNullOrEmpty(building) && !StringUtils.isNullOrEmpty(staircase)) {
      StringUtils.appendToStringBuilder(streetAddress, house + "/" + staircase, " ");
    } else {
      appendWithAutoPoint(streetAddress, house);
      appendWithAutoPoint(streetAddress, building);
      appendWithAutoPoint(streetAddress, staircase);
    }
    // simplify floor and door if both are specified
    if (!StringUtils.isNullOrEmpty(floor) && !StringUtils.isNullOrEmpty(door)) {
      StringUtils.appendToStringBuilder(streetAddress, floor + "/" + door, " ");
    } else {
      StringUtils.appendToStringBuilder(streetAddress, floor, " ", " ", AddressAbbrevations.getFloorSuffix());
      StringUtils.appendToStringBuilder(streetAddress, door, " ", " ", AddressAbbrevations.getDoorSuffix());
    }
    return streetAddress.toString();
  }

  /**
   * Append a field, with a trailing point if it starts with a digit or is a roman numeral.
   * @param streetAddress StringBuilder
   * @param field Field
   */
  private void appendWithAutoPoint(final StringBuilder streetAddress, final String field) {
    // Null or empty fields add nothing. A field that starts with a digit, such as 3, or that
    // StringUtils.isRomanDecimal accepts, is appended with "." as an extra argument; a field such
    // as A is appended without it.
    if (!StringUtils.isNullOrEmpty(field)) {
      if (Character.isDigit(field.charAt(0)) || StringUtils.isRomanDecimal(field)) {
        StringUtils.appendToStringBuilder(streetAddress, field, " ", ".");
      } else {
        StringUtils.appendToStringBuilder(streetAddress, field, " ");
      }
    }
  }

  /** {@inheritDoc} */
  public void installSampleStructure() throws Exception {
    // One DataColumn object is reused for all five columns. order counts up from 0 to 4, and
    // setId(null) before each store keeps the reused object from carrying the previous column's
    // id. installSampleData later writes values by these positions: text, email, text, boolean,
    // date.
    DataColumn column = new DataColumn();
    column.setTable("CUSTOMER");
    int order = 0;
    column.setOrder(order++);
    column.setColumnName(CustomerBundle.getString("CUSTOMER_DEFAULT_FIELD_1"));
    column.setType(DataColumnType.TEXT_TYPE);
    column.setList(false);
    column.setId(null);
    column.setDefaultValue(null);
    column.setDefaultDeadline(false);
    Database.getInstance().getEntityHandler().store(column);

    column.setOrder(order++);
    column.setColumnName(CustomerBundle.getString("CUSTOMER_DEFAULT_FIELD_4"));
    column.setType(DataColumnType.EMAIL_TYPE);
    column.setList(false);
    column.setId(null);
    column.setDefaultValue(null);
    column.setDefaultDeadline(false);
    Database.getInstance().getEntityHandler().store(column);

    column.setOrder(order++);
    column.setColumnName(CustomerBundle.getString("CUSTOMER_DEFAULT_FIELD_6"));
    column.setType(DataColumnType.TEXT_TYPE);
    column.setList(false);
    column.setId(null);
    column.setDefaultValue(null);
    column.setDefaultDeadline(false);
    Database.getInstance().getEntityHandler().store(column);

    column.setOrder(order++);
    column.setColumnName(CustomerBundle.getString("CUSTOMER_DEFAULT_FIELD_8"));
    column.setType(DataColumnType.BOOLEAN_TYPE);
    column.setList(false);
    column.setId(null);
    // The boolean column defaults to 1.
    column.setDefaultValue(1);
    column.setDefaultDeadline(false);
    Database.getInstance().getEntityHandler().store(column);

    column.setOrder(order++);
    column.setColumnName(CustomerBundle.getString("CUSTOMER_DEFAULT_FIELD_9"));
    column.setType(DataColumnType.DATE_TYPE);
    column.setList(false);
    column.setId(null);
    column.setDefaultValue(null);
    // Only the date column is marked as the default deadline.
    column.setDefaultDeadline(true);
    Database.getInstance().getEntityHandler().store(column);

    // The email templates are created after the columns; failures there are only logged and do not
    // reach the caller.
    installSampleEmails();
  }

  /**
   * Install sample email templates.
   */
  private void installSampleEmails() {
    // The settings are loaded once, and every template takes its sender and reply-to addresses
    // from them.
    EmailSettings settings = new EmailSettings();
    settings.load();

    createSampleEmail(settings, "SAMPLE_EMAIL_NOTIFICATION_SUBJECT", "SAMPLE_EMAIL_NOTIFICATION");
    createSampleEmail(settings, "SAMPLE_EMAIL_PROMOTION_SUBJECT", "SAMPLE_EMAIL_PROMOTION");
    createSampleEmail(settings, "SAMPLE_EMAIL_REMINDER_SUBJECT", "SAMPLE_EMAIL_REMINDER");
  }

  /**
   * Create a sample email.
   * @param settings Email settings
   * @param subjectKey Subject key
   * @param contentKey Content key
   */
  private void createSampleEmail(EmailSettings settings, String subjectKey, String contentKey) {
    // Each template is caught separately, so a failure on one is logged and the others are still
    // created.
    try {
      EmailTemplate template = new EmailTemplate();
      template.sender = new EmailAddressSet(settings.getFrom());
      template.replyTo = new EmailAddressSet(settings.getReplyTo());
      template.subject = CustomerBundle.getString(subjectKey);
      template.content = CustomerBundle.getString(contentKey);
      Database.getInstance().getEntityHandler().store(template);
    } catch (Exception e) {
      Log.error("Create sample email.", e);
    }
  }

  /** {@inheritDoc} */
  public void installSampleData() throws Exception {
    // The static flag set by setSampleDataEnabled can turn off the sample customers; the sample
    // structure and emails do not check it.
    if (!sampleDataEnabled) {
      return;
    }
    final Category procurerCategory = Customer.getDefaultProcurerCategory();
    final Category contractorCategory = Customer.getDefaultContractorCategory();

    // create customer entity and its child objects for population
    Customer customer = new Customer();
    // Four addresses, one per AddressType, each with its own City. The same objects are cleared
    // and refilled for every sample customer.
    Address centralAddress = new Address();
    centralAddress.setType(AddressType.CENTRAL_ADDRESS);
    City centralCity = new City();
    centralAddress.setCity(centralCity);
    Address invoiceAddress = new Address();
    invoiceAddress.setType(AddressType.INVOICE_ADDRESS);
    City invoiceCity = new City();
    invoiceAddress.setCity(invoiceCity);
    Address postalAddress = new Address();
    postalAddress.setType(AddressType.POSTAL_ADDRESS);
    City postalCity = new City();
    postalAddress.setCity(postalCity);
    Address shipmentAddress = new Address();
    shipmentAddress.setType(AddressType.SHIPMENT_ADDRESS);
    City shipmentCity = new City();
    shipmentAddress.setCity(shipmentCity);
    Addresses addresses = new Addresses();

    // The CUSTOMER custom-column values are written through this DataTable; its columns are taken
    // as positions 0 to 4 from installSampleStructure.
    DataTable table = new DataTable("CUSTOMER");
    List<DataColumn> columns = table.getColumns();

    // create first customer
    centralCity.clear(); invoiceCity.clear(); postalCity.clear(); shipmentCity.clear();
    // Before each customer, cities are cleared and each address loses its id, name and street, so
    // nothing from the previous customer carries over.
    clearAddress(centralAddress); clearAddress(invoiceAddress); clearAddress(postalAddress); clearAddress(shipmentAddress);
    centralCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_1_ZIP"));
    centralCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_1_CITY"));
    centralCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_1_STATE"));
    // The city id is set to null alongside the new postcode, name and state.
    centralCity.setId(null);
    centralAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_1_NAME"));
    centralAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_1_STREET"));
    shipmentCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_2_ZIP"));
    shipmentCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_2_CITY"));
    shipmentCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_2_STATE"));
    shipmentAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_2_NAME"));
    shipmentAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_1_ADDR_2_STREET"));
    // All four addresses are attached to every customer; the types not filled for this customer
    // stay with null name and street.
    addresses.setAddresses(new HashSet<Address>(Arrays.asList(centralAddress, invoiceAddress, postalAddress, shipmentAddress)));
    customer.setAddresses(addresses);
    customer.setNotes(CustomerBundle.getString("CUSTOMER_DEFAULT_1_NOTES"));
    customer.setVatNumber(CustomerBundle.getString("CUSTOMER_DEFAULT_1_TAX"));
    customer.setTaxpayer(false);
    customer.setId(null);
    customer.setCategory(procurerCategory);
    // The customer is stored before its custom columns because table.setRecordId below needs
    // customer.getId().
    Database.getInstance().getEntityHandler().store(customer);
    // Positions match the sample columns: phone text, email, bank text, a 1/0 boolean and a
    // deadline date.
    columns.get(0).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_1_PHONE"));
    columns.get(1).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_1_EMAIL"));
    columns.get(2).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_1_BANK"));
    columns.get(3).setValue(1);
    columns.get(4).setValue(generateRandomDate());
    table.setRecordId(customer.getId());
    table.store();

    // create second customer
    centralCity.clear(); invoiceCity.clear(); postalCity.clear(); shipmentCity.clear();
    clearAddress(centralAddress); clearAddress(invoiceAddress); clearAddress(postalAddress); clearAddress(shipmentAddress);
    centralCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_2_ADDR_1_ZIP"));
    centralCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_2_ADDR_1_CITY"));
    centralCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_2_ADDR_1_STATE"));
    centralCity.setId(null);
    centralAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_2_ADDR_1_NAME"));
    centralAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_2_ADDR_1_STREET"));
    addresses.setAddresses(new HashSet<Address>(Arrays.asList(centralAddress, invoiceAddress, postalAddress, shipmentAddress)));
    customer.setAddresses(addresses);
    customer.setNotes(CustomerBundle.getString("CUSTOMER_DEFAULT_2_NOTES"));
    customer.setVatNumber(CustomerBundle.getString("CUSTOMER_DEFAULT_2_TAX"));
    customer.setTaxpayer(false);
    customer.setId(null);
    customer.setCategory(procurerCategory);
    Database.getInstance().getEntityHandler().store(customer);
    columns.get(0).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_2_PHONE"));
    columns.get(1).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_2_EMAIL"));
    columns.get(2).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_2_BANK"));
    columns.get(3).setValue(0);
    columns.get(4).setValue(generateRandomDate());
    table.setRecordId(customer.getId());
    table.store();

    // create third customer
    centralCity.clear(); invoiceCity.clear(); postalCity.clear(); shipmentCity.clear();
    clearAddress(centralAddress); clearAddress(invoiceAddress); clearAddress(postalAddress); clearAddress(shipmentAddress);
    centralCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_3_ADDR_1_ZIP"));
    centralCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_3_ADDR_1_CITY"));
    centralCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_3_ADDR_1_STATE"));
    centralCity.setId(null);
    centralAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_3_ADDR_1_NAME"));
    centralAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_3_ADDR_1_STREET"));
    addresses.setAddresses(new HashSet<Address>(Arrays.asList(centralAddress, invoiceAddress, postalAddress, shipmentAddress)));
    customer.setAddresses(addresses);
    customer.setNotes(CustomerBundle.getString("CUSTOMER_DEFAULT_3_NOTES"));
    customer.setVatNumber(CustomerBundle.getString("CUSTOMER_DEFAULT_3_TAX"));
    customer.setTaxpayer(false);
    customer.setId(null);
    customer.setCategory(procurerCategory);
    Database.getInstance().getEntityHandler().store(customer);
    columns.get(0).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_3_PHONE"));
    columns.get(1).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_3_EMAIL"));
    columns.get(2).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_3_BANK"));
    columns.get(3).setValue(1);
    // The third customer gets no deadline date, unlike the others, which get a random date.
    columns.get(4).setValue(null);
    table.setRecordId(customer.getId());
    table.store();

    // create fourth customer
    centralCity.clear(); invoiceCity.clear(); postalCity.clear(); shipmentCity.clear();
    clearAddress(centralAddress); clearAddress(invoiceAddress); clearAddress(postalAddress); clearAddress(shipmentAddress);
    centralCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_1_ZIP"));
    centralCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_1_CITY"));
    centralCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_1_STATE"));
    centralCity.setId(null);
    centralAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_1_NAME"));
    centralAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_1_STREET"));
    shipmentCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_2_ZIP"));
    shipmentCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_2_CITY"));
    shipmentCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_2_STATE"));
    shipmentCity.setId(null);
    shipmentAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_2_NAME"));
    shipmentAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_2_STREET"));
    invoiceCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_3_ZIP"));
    invoiceCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_3_CITY"));
    invoiceCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_3_STATE"));
    invoiceCity.setId(null);
    invoiceAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_3_NAME"));
    invoiceAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_3_STREET"));
    postalCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_4_ZIP"));
    postalCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_4_CITY"));
    postalCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_4_STATE"));
    postalCity.setId(null);
    postalAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_4_NAME"));
    postalAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_4_ADDR_4_STREET"));
    addresses.setAddresses(new HashSet<Address>(Arrays.asList(centralAddress, invoiceAddress, postalAddress, shipmentAddress)));
    customer.setAddresses(addresses);
    customer.setNotes("");
    customer.setVatNumber(CustomerBundle.getString("CUSTOMER_DEFAULT_4_TAX"));
    customer.setTaxpayer(false);
    customer.setId(null);
    // Customers four and five use the contractor category; the first three use the procurer
    // category.
    customer.setCategory(contractorCategory);
    Database.getInstance().getEntityHandler().store(customer);
    columns.get(0).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_4_PHONE"));
    columns.get(1).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_4_EMAIL"));
    columns.get(2).setValue("");
    columns.get(3).setValue(0);
    columns.get(4).setValue(generateRandomDate());
    table.setRecordId(customer.getId());
    table.store();

    // create fifth customer
    centralCity.clear(); invoiceCity.clear(); postalCity.clear(); shipmentCity.clear();
    clearAddress(centralAddress); clearAddress(invoiceAddress); clearAddress(postalAddress); clearAddress(shipmentAddress);
    centralCity.setPostcode(CustomerBundle.getString("CUSTOMER_DEFAULT_5_ADDR_1_ZIP"));
    centralCity.setCityName(CustomerBundle.getString("CUSTOMER_DEFAULT_5_CITY_1_NAME"));
    centralCity.setState(CustomerBundle.getString("CUSTOMER_DEFAULT_5_ADDR_1_STATE"));
    centralCity.setId(null);
    centralAddress.setAddressName(CustomerBundle.getString("CUSTOMER_DEFAULT_5_ADDR_1_NAME"));
    centralAddress.setStreet(CustomerBundle.getString("CUSTOMER_DEFAULT_5_ADDR_1_STREET"));
    addresses.setAddresses(new HashSet<Address>(Arrays.asList(centralAddress, invoiceAddress, postalAddress, shipmentAddress)));
    customer.setAddresses(addresses);
    customer.setNotes(CustomerBundle.getString("CUSTOMER_DEFAULT_5_NOTES"));
    customer.setTaxpayer(false);
    customer.setId(null);
    customer.setCategory(contractorCategory);
    Database.getInstance().getEntityHandler().store(customer);
    columns.get(0).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_5_PHONE"));
    columns.get(1).setValue(CustomerBundle.getString("CUSTOMER_DEFAULT_5_EMAIL"));
    columns.get(2).setValue("");
    columns.get(3).setValue(0);
    columns.get(4).setValue(generateRandomDate());
    table.setRecordId(customer.getId());
    table.store();

    // Passing true marks every sample customer that has a TYPE 0 address as domestic, but only
    // under a Hungarian default locale; in any other locale the call returns at once.
    updateCustomerDomesticAndTaxData(true);
  }

  /**
   * Update taxpayer and other fields.
   * @param forceDomestic Force domestic field to true
   * @throws SQLException in case of an SQL error
   */
  private void updateCustomerDomesticAndTaxData(boolean forceDomestic) throws SQLException {
    // Only applies when the default locale is Hungarian; otherwise no customer is touched.
    if (!Language.HU.equals(Language.getDefaultLocale())) {
      return;
    }
    // The work runs inside updateWithRetry with a label; the lambda returns TRUE once every row
    // has been processed.
    Database.getInstance().updateWithRetry("Update customer domestic tax data.", () -> {
      // Each TYPE 0 address drives one load and store of its customer, reusing a single Customer
      // object whose id is set from the row.
      try (Statement s = Database.getInstance().createStatement(); ResultSet results = s.executeQuery("SELECT * FROM ADDRESS WHERE TYPE=0")) {
        final Customer customer = new Customer();
        while (results.next()) {
          customer.id = results.getInt("CUSTOMER_ID");
          final String name = results.getString("NAME");
          final String country = results.getString("COUNTRY");
          // Domestic is decided from the address country code, compared without regard to case;
          // taxpayer is decided from the address name through CustomerTools.
          final boolean domestic = "HU".equalsIgnoreCase(country);
          final boolean taxpayer = CustomerTools.isHungarianBusiness(name);
          
          Database.getInstance().getEntityHandler().load(customer);
          final String vatNumber = customer.getVatNumber();
          final boolean validVatNumber = CustomerTools.isHungarianVatNumberValid(vatNumber);

          // Flags are only ever set to true here. A customer already loaded as domestic or
          // taxpayer keeps that value even when no rule matches.
          if (forceDomestic || domestic || taxpayer || validVatNumber) {
            customer.domestic = true;
          }
          if (taxpayer || validVatNumber) {
            customer.taxpayer = true;
          }
          Database.getInstance().getEntityHandler().store(customer);
        }
      }
      return Boolean.TRUE;
    });
  }

  /**
   * Generate random timestamp.
   * @return Random timestamp between 7.5 days before and 22.5 days after now
   */
  private Timestamp generateRandomDate() {
    // The random part covers 30 days, 2,592,000,000 ms, which needs the 1000L long arithmetic.
    // Subtracting 7.5 days, 648,000,000 ms, gives a result between 7.5 days before now and 22.5
    // days after now.
    return new Timestamp(System.currentTimeMillis() + (long) (Math.random() * (1000L * 60 * 60 * 24 * 30)) - (long) (1000 * 60 * 60 * 24 * 7.5));
  }

  /**
   * Clear the address.
   * @param address Address to be cleared
   */
  private void clearAddress(Address address) {
    // Only the id, name and street are reset; the City object attached to the address is cleared
    // separately by its caller.
    address.setId(null);
    address.setAddressName(null);
    address.setStreet(null);
  }

  /** {@inheritDoc} */
  @Override
  public String getKey() {
    return "customer";
  }

  /** {@inheritDoc} */
  @Override
  public BigDecimal getVersion() {
    return VERSION;
  }

  /**
   * Install sample data?
   * @param state Enable sample data installation?
   */
  public static void setSampleDataEnabled(boolean state) {
    // The flag is static, so it applies to every instance and must be set before installSampleData
    // runs.
    CustomerDataStructure.sampleDataEnabled = state;
  }

  /** {@inheritDoc} */
  @Override
  public boolean clearAllDataAfter(Timestamp time, boolean inclusive) {
    return Database.getInstance().updateWithRetry("Clear customer data after.", () -> {
      try (Statement s = Database.getInstance().createStatement()) {
        // inclusive chooses >= or > when comparing the system creation time with the given
        // timestamp. Customers are deleted first, then addresses whose customer no longer exists.
        clearTable(s, "CUSTOMER", DatabaseSystemFields.SYSTEM_CREATION_TIME + (inclusive ? ">=" : ">") + "TIMESTAMP('" + time + "')");
        s.executeUpdate("DELETE FROM ADDRESS WHERE CUSTOMER_ID NOT IN (SELECT CUSTOMER_ID FROM CUSTOMER)");
        // Runs last and removes every city that no remaining address references, including city
        // rows loaded by updateCities that were never used.
        s.executeUpdate("DELETE FROM CITY WHERE CITY_ID NOT IN (SELECT DISTINCT CITY_ID FROM ADDRESS)");
      }
      return true;
    });
  }
}
