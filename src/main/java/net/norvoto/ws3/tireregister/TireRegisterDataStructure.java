/*
 * Defines the database table that backs the tire register and handles what the table needs over
 * its life: creation, version upgrades, repair indexes, sample columns, sample records and
 * clearing of records. The framework drives it through the overridden AbstractDataStructure hooks.
 * build declares the TIRE columns, and convert upgrades older stores step by step up to VERSION.
 * installSampleStructure stores the five extra data columns, and installSampleData then fills them
 * for each sample tire it stores. Each sample tire also gets one service item through
 * installService, and updateTimestamps finally realigns creation and transaction times of tires
 * and their items.
 */
package net.norvoto.ws3.tireregister;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.units.TaxRate;

/**
 * Holds no instance state of its own; every method works through the shared Database singleton and
 * the local objects it builds.
 */
public final class TireRegisterDataStructure extends AbstractDataStructure {
  
  /**
   * The schema version returned by getVersion; convert's last upgrade step runs only for stores
   * older than this same 3.21.
   */
  public static final BigDecimal VERSION = new BigDecimal("3.21");

  /**
   * Declares the single TIRE table whose label comes from the resource bundle; the anonymous Table
   * subclass adds its fields when initialize is called.
   */
  @Override
  public void build() {
    addTable(new Table("TIRE", null, TireRegisterBundle.getString("TIRE_REGISTER_TIRE")) {
      @Override
      public void initialize() {
        // The database always generates the key, so callers store tires with a null id and read
        // the assigned id back afterwards.
        addField(new Field("TIRE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
        addField(new Field("CHANGED_TIRE_ID", "INTEGER"));
        addField(new Field("THING_ID", "INTEGER"));
        addField(new Field("CUSTOMER_ID", "INTEGER"));
        addField(new Field("STATE", "SMALLINT"));
        // INVOICED and TAX_RATE_TYPE are the only non-key columns that refuse null, and both fall
        // back to 0 when an insert omits them.
        addField(new Field("INVOICED", "SMALLINT NOT NULL DEFAULT 0"));
        addField(new Field("START_TIME", "TIMESTAMP"));
        addField(new Field("END_TIME", "TIMESTAMP"));
        addField(new Field("GIVE_OUT_TIME", "TIMESTAMP"));
        addField(new Field("GIVE_OUT_USER", "INTEGER"));
        addField(new Field("SORT_OUT_TIME", "TIMESTAMP"));
        addField(new Field("SORT_OUT_USER", "INTEGER"));
        addField(new Field("CANCELLATION_TIME", "TIMESTAMP"));
        addField(new Field("CANCELLER", "INTEGER"));
        addField(new Field("QUANTITY", "INTEGER"));
        // DECIMAL(13,4) keeps four fraction digits and nine integer digits, for example
        // 123456789.1234.
        addField(new Field("PRICE", "DECIMAL(13,4)"));
        addField(new Field("TAX_RATE_TYPE", "INTEGER","NOT NULL DEFAULT 0"));
        addField(new Field("TAX_RATE", "DECIMAL(13,4)"));
        addField(new Field("NOTES", "VARCHAR(256)"));
      }
    });
  }
  
  /**
   * Returns false if any upgrade step failed; each step is guarded by the version it leads past,
   * so older stores run more steps, e.g. 3.00 runs both, 3.10 only the column extension, and 3.21
   * none.
   */
  @Override
  public boolean convert(final Connection con_p, final BigDecimal oldVersion_p) {
    boolean converted = true;
    // A zero old version marks a store with no earlier version, so nothing is converted and the
    // result stays true.
    if (oldVersion_p.compareTo(BigDecimal.ZERO) != 0) {
      if (oldVersion_p.compareTo(new BigDecimal("3.01")) < 0) {
        // Copies three values from the global Settings into the database's own settings, keeping
        // the global values if present and otherwise defaulting to capacity 0, the bundle's
        // default price parsed as a Double, and period 8.
        try {
          Database.getInstance()
                  .getSettings()
                  .set("tireHotel.capacity", Settings.getInstance().get("tireHotel.capacity", 0));
          Database.getInstance()
                  .getSettings()
                  .set("tireHotel.price",
                          Settings.getInstance()
                                  .get("tireHotel.price",
                                          Double.valueOf(TireRegisterBundle
                                                  .getResource()
                                                  .getString("TIRE_REGISTER_DEF_PRICE"))));
          Database.getInstance()
                  .getSettings()
                  .set("tireHotel.period", Settings.getInstance().get("tireHotel.period", 8));
        }
        catch (Exception e) {
          logError(e, oldVersion_p, new BigDecimal("3.21"), "Calc rounded gross sum.");
          converted = false;
        }
      }
      if (oldVersion_p.compareTo(new BigDecimal("3.21")) < 0) {
        // The &= keeps an earlier failure: a true here cannot undo a false from the settings step.
        converted &= DataTableStructure.extendDecimalColumns(new DataTable("TIRE"));
      }
    }
    return converted;
  }
  
  /**
   * Adds ascending and descending indexes on THING_ID and CUSTOMER_ID, the two columns tires are
   * looked up by; a failing statement throws out of the method and the later indexes are not
   * created.
   */
  @Override
  public void afterRepair() throws Exception {
    DatabaseQueryExecutor qe = Database.getInstance().getQueryExecutor();
    
    qe.executeUpdate("CREATE INDEX TIRE_THING_INDEX ON TIRE (THING_ID)");
    qe.executeUpdate("CREATE INDEX TIRE_THING_INDEX_DESC ON TIRE (THING_ID DESC)");
    qe.executeUpdate("CREATE INDEX TIRE_CUSTOMER_INDEX ON TIRE (CUSTOMER_ID)");
    qe.executeUpdate("CREATE INDEX TIRE_CUSTOMER_INDEX_DESC ON TIRE (CUSTOMER_ID DESC)");
  }
    
  /**
   * Stores five text data columns for TIRE with orders 0 to 4, reusing one DataColumn object and
   * resetting its id to null before each store so every pass starts without the id left by the
   * previous one.
   */
  @Override
  public void installSampleStructure() throws Exception {
    String summerSeason = TireRegisterBundle.getString("TIRE_REGISTER_DEF_SEASON_SUMMER");
    String winterSeason = TireRegisterBundle.getString("TIRE_REGISTER_DEF_SEASON_WINTER");
    String allSeason4 = TireRegisterBundle.getString("TIRE_REGISTER_DEF_FOUR_SEASON");

    // Order starts at 0 and is post-incremented once per column, giving the five columns orders 0,
    // 1, 2, 3 and 4 in this sequence.
    DataColumn dc = new DataColumn();
    int order = 0;

    dc.setTable("TIRE");
    dc.setOrder(order++);
    dc.setColumnName(TireRegisterBundle.getString("TIRE_REGISTER_DEF_COL_1"));
    dc.setType(DataColumnType.TEXT_TYPE);
    dc.setFieldEditable(true);
    dc.setFormat(null);
    dc.setUnit(null);
    dc.setMinimum(null);
    dc.setMaximum(null);
    dc.setList(true);
    dc.setId(null);
    
    // The first column is stored first, and its long list of choice values is added to the same
    // object only after that store.
    Database.getInstance().getEntityHandler().store(dc);
    
    dc.addToList("Advan");
    dc.addToList("Apollo");
    dc.addToList("Aegis");
    dc.addToList("Aurora");
    dc.addToList("Avid");
    dc.addToList("Avon");
    dc.addToList("AVS");
    dc.addToList("Bandag");
    dc.addToList("BF Goodrich");
    dc.addToList("Black Bird");
    dc.addToList("Bridgestone");
    dc.addToList("Continental");
    dc.addToList("Cooper");
    dc.addToList("Coker");
    dc.addToList("Douglas");
    dc.addToList("Dunlop");
    dc.addToList("DynaPro");
    dc.addToList("Eagle");
    dc.addToList("Eibach");
    dc.addToList("Elite");
    dc.addToList("Enkei");
    dc.addToList("Escutia");
    dc.addToList("Euzkadi");
    dc.addToList("Excelsior");
    dc.addToList("Falken");
    dc.addToList("Fata");
    dc.addToList("Firestone");
    dc.addToList("Fulda");
    dc.addToList("Gara");
    dc.addToList("Geolandar");
    dc.addToList("Giovanna");
    dc.addToList("Gislaved");
    dc.addToList("Goodyear");
    dc.addToList("Hankook");
    dc.addToList("IceGuard");
    dc.addToList("Kingstar");
    dc.addToList("Koni");
    dc.addToList("Konig");
    dc.addToList("Kosei");
    dc.addToList("Kumho");
    dc.addToList("KYB");
    dc.addToList("Marshal");
    dc.addToList("Maxxis");
    dc.addToList("Michelin");
    dc.addToList("Mileage Plus");
    dc.addToList("Mille Miglia");
    dc.addToList("Moda");
    dc.addToList("Motegi");
    dc.addToList("Nexen");
    dc.addToList("Nordik");
    dc.addToList("Opti");
    dc.addToList("Optimo");
    dc.addToList("Parada");
    dc.addToList("Pirelli");
    dc.addToList("Presta");
    dc.addToList("Pro-Trac");
    dc.addToList("Red line radials");
    dc.addToList("Replica");
    dc.addToList("Roja");
    dc.addToList("S.drive");
    dc.addToList("Sava");
    dc.addToList("Schrader");
    dc.addToList("Sprinter");
    dc.addToList("Sumitomo");
    dc.addToList("TBR");
    dc.addToList("Toyo");
    dc.addToList("U.S. Royal");
    dc.addToList("Uniroyal");
    dc.addToList("Ventus");
    dc.addToList("Wrangler");
    dc.addToList("Yokohama");

    // Every setter is repeated for each column, since the shared object still carries the previous
    // column's values, including the list just filled.
    dc.setOrder(order++);
    dc.setColumnName(TireRegisterBundle.getString("TIRE_REGISTER_DEF_COL_2"));
    dc.setType(DataColumnType.TEXT_TYPE);
    dc.setFieldEditable(true);
    dc.setFormat(null);
    dc.setUnit(null);
    dc.setMinimum(null);
    dc.setMaximum(null);
    dc.setList(true);
    dc.setId(null);
    
    Database.getInstance().getEntityHandler().store(dc);

    dc.setOrder(order++);
    dc.setColumnName(TireRegisterBundle.getString("TIRE_REGISTER_DEF_COL_3"));
    dc.setType(DataColumnType.TEXT_TYPE);
    dc.setFieldEditable(true);
    dc.setFormat(null);
    dc.setUnit(null);
    dc.setMinimum(null);
    dc.setMaximum(null);
    dc.setList(true);
    dc.setId(null);
    
    Database.getInstance().getEntityHandler().store(dc);

    dc.setOrder(order++);
    dc.setColumnName(TireRegisterBundle.getString("TIRE_REGISTER_DEF_COL_4"));
    dc.setType(DataColumnType.TEXT_TYPE);
    // The fourth column is the only one that is not editable; its list flag is off, yet the three
    // season names are added to it after its store.
    dc.setFieldEditable(false);
    dc.setFormat(null);
    dc.setUnit(null);
    dc.setMinimum(null);
    dc.setMaximum(null);
    dc.setList(false);
    dc.setId(null);
    
    Database.getInstance().getEntityHandler().store(dc);

    // The season names come from the bundle, so their text follows the resource bundle's locale.
    dc.addToList(winterSeason);
    dc.addToList(summerSeason);
    dc.addToList(allSeason4);
    
    dc.setOrder(order++);
    dc.setColumnName(TireRegisterBundle.getString("TIRE_REGISTER_DEF_COL_5"));
    dc.setType(DataColumnType.TEXT_TYPE);
    dc.setFieldEditable(true);
    dc.setFormat(null);
    dc.setUnit(null);
    dc.setMinimum(null);
    dc.setMaximum(null);
    dc.setList(false);
    dc.setId(null);
    
    Database.getInstance().getEntityHandler().store(dc);
  }
  
  /**
   * Records the service sold for storing a tire as a completed outward SERVICE item linked to that
   * tire; it reads the tire's price, tax rate, quantity and id, so it must run after the tire has
   * been stored.
   */
  private void installService(Tire tire_p) {
    try {
      Item item = new Item();
      
      item.type = ItemType.SERVICE; 
      item.direction = ItemDirection.OUTWARD;
      item.state = ItemState.COMPLETED;
      item.masterManagement = false;
      item.connection = new RecordConnection(tire_p);
      item.name = TireRegisterBundle.getString("TIRE_REGISTER_DEF_SERVICE");
      // The net price and tax rate go into both the price and the selling price, so the two never
      // differ for these items.
      item.price.netPrice = item.sellingPrice.netPrice = tire_p.getPrice();
      item.price.taxRate = item.sellingPrice.taxRate = tire_p.getTaxRate();
      // Commission is one percent of the net selling price, e.g. a net price of 100 gives a
      // commission of 1.
      item.commission = item.sellingPrice.netPrice.multiply(BigDecimal.valueOf(0.01));
      // Quantity is the tire count as a negative number, so a set of 4 tires becomes -4; intValue
      // drops any fraction first.
      item.quantity = BigDecimal.valueOf(tire_p.getQuantity().intValue()).negate();
      item.unit = "db";
      // The item is attributed to whichever user the user handler reports as current when the
      // sample data is installed.
      item.workerId = Database.getInstance().getUserHandler().getUser().getId();

      ItemLogic.store(item);
    }
    catch (Exception e) {
      // Failures are only logged with the tire id, so one failing item does not stop the remaining
      // sample tires from being stored.
      Log.error("Install service for tire (" + tire_p.id + ").", e);
    }
  }
  
  /**
   * Stores thirteen sample tires, each followed by its service item and a data table row, but only
   * when integration is enabled; updateTimestamps runs in both cases.
   */
  @Override
  public void installSampleData() throws Exception {
    String summer = TireRegisterBundle.getString("TIRE_REGISTER_DEF_SEASON_SUMMER");
    String winter = TireRegisterBundle.getString("TIRE_REGISTER_DEF_SEASON_WINTER");
    String season4 = TireRegisterBundle.getString("TIRE_REGISTER_DEF_FOUR_SEASON");

    // One DataTable and its column list are reused for all tires; each row is written by setting
    // values and then pointing the table at the new tire's id.
    if (TireRegisterModule.isIntegrationEnabled()) {
      DataTable dataTable = new DataTable("TIRE");
      List<DataColumn> cols = dataTable.getColumns();
      Tire tire = null;
      TireState stateStart = TireState.IN_HOTEL;
      // The default price and tax rate come from bundle strings, and every sample tire uses the
      // same two values.
      BigDecimal price = new BigDecimal(TireRegisterBundle.getString("TIRE_REGISTER_DEF_PRICE"));
      TaxRate taxRate = TaxRate.getInstance(TireRegisterBundle.getString("TIRE_REGISTER_DEF_TAX"));
      String season = summer;
      String season2 = season4;
      Calendar cal = Calendar.getInstance();
      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      
      // Calendar months run from 0, so this branch covers January through October; the first six
      // tires are then dated in the previous year and count as given out only from June to
      // October, e.g. in July they are OUT_HOTEL last autumn.
      if (month <= Calendar.OCTOBER) {
        //  Year before
        cal.set(Calendar.YEAR, year - 1);
        if (month > Calendar.MAY) {
          stateStart = TireState.OUT_HOTEL;
        }
        else {
          stateStart = TireState.IN_HOTEL;
        }
      }
      //  Nov, Dec.
      else {
        // In November and December the first six tires stay in the current year and are held in
        // the hotel.
        stateStart = TireState.IN_HOTEL;
      }

      // The same Tire object is reused for all thirteen records; every field that matters is set
      // again and the id reset to null before each store.
      tire = new Tire();
      tire.setState(stateStart);
      tire.setQuantity(4);
      // Only month and year are replaced; the calendar keeps today's day of the month and time of
      // day.
      cal.set(Calendar.MONTH, Calendar.SEPTEMBER);
      tire.setStartTime(cal.getTime());
      // The end time is 2629800000 ms, 30.4375 days, after the start; this offset recurs in every
      // record.
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        // Given-out tires get a give-out time 8640000000 ms, 100 days, after the start; tires
        // still in the hotel have none.
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(1);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_1_NOTES"));
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);

      installService(tire);
      
      // Values are written by position, matching the orders 0 to 4 given to the five columns in
      // installSampleStructure.
      cols.get(0).setValue("Kingstar");
      cols.get(1).setValue("145/80R13");
      cols.get(2).setValue("155/70 R 13");
      cols.get(3).setValue(season);
      cols.get(4).setValue("2012");

      // The row is keyed by the id the tire carries after its store, so it must follow the store
      // and precede the next setId(null).
      dataTable.setRecordId(tire.getId());
      dataTable.store();

      tire.setState(stateStart);
      tire.setQuantity(2);
      cal.set(Calendar.MONTH, Calendar.OCTOBER);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(1);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_2_NOTES"));
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);

      installService(tire);
      
      cols.get(0).setValue("Barum");
      cols.get(1).setValue("Brillantis 2");
      cols.get(2).setValue("155/65 R 13");
      cols.get(3).setValue(season);
      cols.get(4).setValue("2011");

      dataTable.setRecordId(tire.getId());
      dataTable.store();

      tire.setState(stateStart);
      tire.setQuantity(2);
      cal.set(Calendar.MONTH, Calendar.OCTOBER);

      // The third tire's times differ by state: if given out, it follows the usual pattern;
      // otherwise the whole stay is shifted earlier.
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setStartTime(cal.getTime());
        tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        // Here the stay ends 3283200000 ms, 38 days, before the October date and starts a further
        // 30.4375 days earlier.
        tire.setStartTime(new Timestamp(cal.getTime().getTime() - 2629800000L - 3283200000L));
        tire.setEndTime(new Timestamp(cal.getTime().getTime() - 3283200000L));
        tire.setGiveOutTime(null);
      }
      
      tire.setCustomerId(2);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_3_NOTES"));
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);

      installService(tire);
      
      cols.get(0).setValue("Kormoran");
      cols.get(1).setValue("Impulser");
      cols.get(2).setValue("155/70 R 13");
      cols.get(3).setValue(season2);
      cols.get(4).setValue("2010");

      dataTable.setRecordId(tire.getId());
      dataTable.store();
      
      tire.setState(stateStart);
      tire.setQuantity(3);
      cal.set(Calendar.MONTH, Calendar.NOVEMBER);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(3);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_4_NOTES"));
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);

      installService(tire);
      
      cols.get(0).setValue("Falken");
      cols.get(1).setValue("SN 807");
      cols.get(2).setValue("155/80 R 12");
      cols.get(3).setValue(season);
      cols.get(4).setValue("2012");

      dataTable.setRecordId(tire.getId());
      dataTable.store();
      
      tire.setState(stateStart);
      tire.setQuantity(4);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_5_NOTES"));
      cal.set(Calendar.MONTH, Calendar.NOVEMBER);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(4);
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);

      installService(tire);
      
      cols.get(0).setValue("Kingstar");
      cols.get(1).setValue("SK70");
      cols.get(2).setValue("165/70 R 13");
      cols.get(3).setValue(season);
      cols.get(4).setValue("2009");

      dataTable.setRecordId(tire.getId());
      dataTable.store();
      
      tire.setState(stateStart);
      tire.setQuantity(4);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_6_NOTES"));
      cal.set(Calendar.MONTH, Calendar.NOVEMBER);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(5);
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);

      installService(tire);
      
      cols.get(0).setValue("Barum");
      cols.get(1).setValue("Brillantis 2");
      cols.get(2).setValue("155/65 R 13");
      cols.get(3).setValue(season2);
      cols.get(4).setValue("2010");

      dataTable.setRecordId(tire.getId());
      dataTable.store();

      // From the seventh tire on, the first data column holds the winter name while four-season
      // rows keep season2.
      season = winter;

      // For May through December the winter tires are dated in the current year and are given out
      // only in November and December; from January to April they are dated last year and count as
      // given out, e.g. in March they are OUT_HOTEL with a May start last year.
      if (month >= Calendar.MAY) {
        cal.set(Calendar.YEAR, year);
        if (month > Calendar.OCTOBER) {
          stateStart = TireState.OUT_HOTEL;
        }
        else {
          stateStart = TireState.IN_HOTEL;
        }
      }
      else {
        cal.set(Calendar.YEAR, year - 1);
        stateStart = TireState.OUT_HOTEL;
      }
      
      tire.setState(stateStart);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_7_NOTES"));

      tire.setQuantity(4);
      // These records start in May, June or July of the year chosen above.
      cal.set(Calendar.MONTH, Calendar.MAY);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(1);
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);

      installService(tire);
      
      cols.get(0).setValue("Bridgestone");
      cols.get(1).setValue("LM18");
      cols.get(2).setValue("145/65 R 15");
      cols.get(3).setValue(season);
      cols.get(4).setValue("2011");

      dataTable.setRecordId(tire.getId());
      dataTable.store();
        
      tire.setState(stateStart);
      tire.setQuantity(4);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_8_NOTES"));
      cal.set(Calendar.MONTH, Calendar.MAY);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(2);
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);
      installService(tire);
      
      cols.get(0).setValue("Kormoran");
      cols.get(1).setValue("SNOWPRO");
      cols.get(2).setValue("145/70 R 13");
      cols.get(3).setValue(season2);
      cols.get(4).setValue("2012");

      dataTable.setRecordId(tire.getId());
      dataTable.store();

      tire.setState(stateStart);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_9_NOTES"));
      tire.setQuantity(4);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      cal.set(Calendar.MONTH, Calendar.JUNE);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(2);
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);
      installService(tire);

      cols.get(0).setValue("Kormoran");
      cols.get(1).setValue("SNOWPRO B2");
      cols.get(2).setValue("155/70 R 13");
      cols.get(3).setValue(season);
      cols.get(4).setValue("2013");

      dataTable.setRecordId(tire.getId());
      dataTable.store();

      tire.setState(stateStart);
      tire.setQuantity(2);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_10_NOTES"));
      cal.set(Calendar.MONTH, Calendar.JULY);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        // A tenth tire still in the hotel instead ends 1296000000 ms, 15 days, before the July
        // date and starts 30.4375 days before that.
        tire.setStartTime(new Timestamp(cal.getTime().getTime() - 2629800000L - 1296000000L));
        tire.setEndTime(new Timestamp(cal.getTime().getTime() - 1296000000L));
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(3);
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);
      installService(tire);
      
      cols.get(0).setValue("Goodyear");
      cols.get(1).setValue("UG8");
      cols.get(2).setValue("155/70 R 13");
      cols.get(3).setValue(season2);
      cols.get(4).setValue("2010");

      dataTable.setRecordId(tire.getId());
      dataTable.store();

      tire.setState(stateStart);
      tire.setQuantity(4);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_11_NOTES"));
      cal.set(Calendar.MONTH, Calendar.JULY);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(4);
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);
      installService(tire);
      
      cols.get(0).setValue("Michelin");
      cols.get(1).setValue("Alpin A3");
      cols.get(2).setValue("155/70");
      cols.get(3).setValue(season);
      cols.get(4).setValue("2009");

      dataTable.setRecordId(tire.getId());
      dataTable.store();
      
      tire.setState(stateStart);
      tire.setQuantity(4);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      cal.set(Calendar.MONTH, Calendar.JULY);
      tire.setStartTime(cal.getTime());
      tire.setEndTime(new Timestamp(cal.getTime().getTime() + 2629800000L));
      if (TireState.OUT_HOTEL.equals(stateStart)) {
        tire.setGiveOutTime(new Date(cal.getTime().getTime() + 8640000000L));
      }
      else {
        tire.setGiveOutTime(null);
      }
      tire.setCustomerId(5);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_12_NOTES"));
      tire.setId(null);
      
      Database.getInstance().getEntityHandler().store(tire);
      installService(tire);
      
      cols.get(0).setValue("Goodyear");
      cols.get(1).setValue("UG8");
      cols.get(2).setValue("155/70 R 13");
      cols.get(3).setValue(season2);
      cols.get(4).setValue("2010");

      dataTable.setRecordId(tire.getId());
      dataTable.store();
      
      // The last tire ignores the calendar: it is SORTED_OUT, with times measured back from the
      // current clock.
      tire.setState(TireState.SORTED_OUT);
      tire.setQuantity(4);
      tire.setPrice(price);
      tire.setTaxRate(taxRate);
      // It starts 8035200000 + 2629800000 ms, about 123.4 days, before now and ends 93 days before
      // now, with no give-out time.
      tire.setStartTime(new Timestamp(System.currentTimeMillis() - 2629800000L - 8035200000L));
      tire.setEndTime(new Timestamp(System.currentTimeMillis() - 8035200000L));
      tire.setGiveOutTime(null);
      tire.setCustomerId(5);
      tire.setNotes(TireRegisterBundle.getString("TIRE_REGISTER_DEF_13_NOTES"));
      tire.setId(null);

      Database.getInstance().getEntityHandler().store(tire);
      installService(tire);

      cols.get(0).setValue("Goodyear");
      cols.get(1).setValue("UG6");
      cols.get(2).setValue("145/65");
      cols.get(3).setValue(season2);
      cols.get(4).setValue("2012");

      dataTable.setRecordId(tire.getId());
      dataTable.store();
    }
    
    // Runs even without integration, when it only touches tires already present.
    updateTimestamps();
  }

  /**
   * Updates system timestamps, transaction time, and creation data.
   */
  private void updateTimestamps() {
    // Any exception ends the whole update and is only logged, so tires not yet reached keep their
    // old item times; a null creation time would also end it when converted to text.
    try {
      // Every tire, not only the sample ones, gets its creation time set to its start time, so
      // sample records look created on their start date.
      Database.getInstance().getQueryExecutor().executeUpdate("UPDATE TIRE SET SYSTEM_CREATION_TIME=START_TIME");
      
      final Map<Integer, Timestamp> times = new HashMap<Integer, Timestamp>();

      // The ids and times are read fully into the map before any item update; if updateWithRetry
      // repeats the read, the same keys are just overwritten.
      Database.getInstance().updateWithRetry("Get tire ids.", () -> {
        try (Statement statement = Database.getInstance().createStatement()) {
          try (ResultSet rs = statement.executeQuery("SELECT TIRE_ID, SYSTEM_CREATION_TIME FROM TIRE")) {
            while (rs.next()) {
              times.put(rs.getInt(1), rs.getTimestamp(2));
            }
          }
        }

        return true;
      });
      
      RecordConnection connection = null;
      Set<Map.Entry<Integer, Timestamp>> entries = times.entrySet();
      // Each tire's items are found through the condition of a RecordConnection for that tire, the
      // same kind of link installService gives each item.
      for (Map.Entry<Integer, Timestamp> e : entries) {
        connection = new RecordConnection("TIRE", e.getKey());
        // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form that is wrapped in
        // TIMESTAMP(...); both item times are set to the tire's creation time.
        Database.getInstance()
                .getQueryExecutor()
                .executeUpdate("UPDATE ITEM SET SYSTEM_CREATION_TIME=TIMESTAMP('" + e.getValue().toString() +
                               "'), TRANSACTION_TIME=TIMESTAMP('" + e.getValue().toString() +
                               "') WHERE " + connection.getCondition());
      }
    }
    catch (Exception e) {
      Log.error("Update tire timestamps.", e);
    }
  }  

  /**
   * The key matches the tireHotel. prefix of the settings copied in convert.
   */
  @Override
  public String getKey() {
    return "tireHotel";
  }

  @Override
  public BigDecimal getVersion() {
    return VERSION;
  }

  /**
   * Deletes each tire matching condition_p, which is appended as raw SQL after WHERE, so the
   * caller must supply a valid condition; an empty match deletes nothing.
   */
  @Override
  public void clearTransactionalData(final String condition_p) throws Exception {
    final Set<Integer> ids = new HashSet<Integer>();

    // All matching ids are collected first, so the statement and result set are closed before any
    // deletion starts; the set keeps each id once.
    Database.getInstance().updateWithRetry("Clear tire transactions.", () -> {
      try (Statement statement = Database.getInstance().createStatement()) {
        try (ResultSet resultSet = statement.executeQuery("SELECT TIRE_ID FROM TIRE WHERE " + condition_p)) {
          while (resultSet.next()) {
            ids.add(resultSet.getInt(1));
          }
        }
      }

      return true;
    });

    // One Tire object is reloaded for every id, so it holds only the current record's data when it
    // is passed to delete.
    Tire tire = new Tire();

    for (Integer id : ids) {
      tire.setId(id);
      Database.getInstance().getEntityHandler().load(tire);
      // Deletion goes through the user entity handler with the flag false, one tire at a time; an
      // exception stops the loop and leaves the remaining tires in place.
      Database.getInstance().getUserEntityHandler().delete(false, tire);
    }
  }
}
