/*
 * Builds a Swing table of item rows, each tied to a worksheet, on top of IntegratedTable.
 * installColumns declares every column: its title, renderer and filter class, the SQL expression
 * used to filter and order it, and usually the result alias it is read back from. For each visible
 * column, queryColumn adds the needed joins and select fields. fillColumn(ResultSet) reads those
 * aliases back into cell values. fillColumn(Item) computes the same cells from an Item already in
 * memory, loading the related worksheet, customer, thing, category and worker through single-entry
 * caches. The signed flag and the template flag must be set before columns are built and
 * initialize runs, because both are read only at those points.
 */
package net.norvoto.worksheet.worksheet;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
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
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableSet;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemCategory;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.surface.user.ItemDiscountFilter;
import net.norvoto.ws.item.surface.user.ItemStateTableFilter;
import net.norvoto.ws.item.surface.user.ItemTypeTableFilter;
import net.norvoto.ws.module.Modules;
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
import net.norvoto.ws.table.renderer.PercentTableCellRenderer;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;
import net.norvoto.ws.units.TaxRate;

/**
 * Rows are ITEM records under alias T, joined to WORKSHEET as W, THING as G, ADDRESS as A, CITY
 * and ITEM_CATEGORY as C. A column identifier is either a COLUMNS constant or an Integer
 * DataColumn id from one of the three user-defined data tables, and every dispatch method branches
 * on which of the two it is.
 */
public class WorksheetItemTablePanel extends IntegratedTable<Item> {

  /**
   * Identifiers of the fixed columns. queryColumn and both fillColumn methods switch on these
   * constants, while user-defined data columns carry Integer ids, so the two kinds are told apart
   * by an instanceof check rather than by value.
   */
  public enum COLUMNS {

    ID,
    // <editor-fold defaultstate="collapsed" desc="Worksheet">
    WORKSHEET_ID,
    WORKSHEET_STATE,
    WORKSHEET_OWNER,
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
    // </editor-fold>
    THING_NAME,
    TYPE,
    STATE,
    TIME,
    CATEGORY,
    NAME,
    DESCRIPTION,
    CODE,
    ITEM_NUMBER,
    FACTORY_NUMBER,
    BARCODE,
    CLASSIFICATION_NUMBER,
    STOCK_CONTROL,
    QUANTITY,
    UNIT,
    WORKING_TIME,
    WORKER,
    // <editor-fold defaultstate="collapsed" desc="Cost price">
    COST_TAX_RATE,
    COST_NET_PRICE,
    COST_TAX,
    COST_GROSS_PRICE,
    COST_NET_SUM,
    COST_TAX_SUM,
    COST_GROSS_SUM,
    // </editor-fold>
    DISCOUNT,
    TAX_RATE,
    NET_PRICE,
    TAX,
    GROSS_PRICE,
    NET_SUM,
    TAX_SUM,
    GROSS_SUM,
    PROFIT,
    COMMISSION,
    COMMISSION_SUM,
    SYSTEM_CREATION_TIME,
    SYSTEM_CREATOR;
  }
  // properties
  private boolean template = false;
  // filters
  private String templateFilter;
  /**
   * Owner and state fragments built in initialize by WorksheetFilters for alias W. Either may be
   * null, and a null fragment is simply left out of the combined filter. templateFilter, built
   * just before them, always heads the combination.
   */
  private String ownerFilter;
  private String stateFilter;
  /**
   * Last filter handed to setExtraFilter from outside, kept so the combined filter can be rebuilt
   * at any time. It is appended in parentheses, so an OR inside it stays grouped and cannot break
   * out of the surrounding AND chain.
   */
  private String externalFilter;
  // data tables
  private DataTable itemTableData;
  /**
   * Id-to-column indexes for the three data tables, refilled by installColumns. queryColumn and
   * both fillColumn methods look an Integer identifier up in the worksheet map first, then thing,
   * then item, and the first map holding the id decides the table alias.
   */
  private final Map<Integer, DataColumn> itemColumnMap = new HashMap<>();
  private DataTable worksheetTableData;
  private final Map<Integer, DataColumn> worksheetColumnMap = new HashMap<>();
  private DataTable thingTableData;
  private final Map<Integer, DataColumn> thingColumnMap = new HashMap<>();
  // temporary data
  private ItemCategory category;
  /**
   * Single-entry caches used by fillColumn(Item). Each holds the last entity loaded and is
   * reloaded only when a different id is asked for, so consecutive rows of the same worksheet cost
   * one load. deinitialize and clearTemporaryData both reset them to null.
   */
  private Worksheet worksheet;
  private Thing thing;
  private Customer customer;
  private User worker;
  private DataStructureList dataStructureList;
  /**
   * When true, quantities are shown as stored and the three sums are negated for both inward and
   * outward rows. When false, only outward rows are negated and inward rows keep their sign. It is
   * read while columns and select fields are built, so setSigned must come before installColumns
   * for filtering and ordering to agree with the displayed values.
   */
  private boolean signed = false;

  /**
   * Registers the row class, the localized title and the ITEM base table, which the alias T stands
   * for in every SQL fragment below.
   */
  public WorksheetItemTablePanel() {
    setObjectClass(Item.class);
    setTitle(ItemBundle.getString("ITEMS"));
    setTableName("ITEM");
  }

  /**
   * Drops every cached entity after the superclass teardown, so a reused panel reloads worksheets,
   * customers, things, categories and workers from the database.
   */
  @Override
  public void deinitialize() {
    super.deinitialize();
    category = null;
    worksheet = null;
    thing = null;
    customer = null;
    worker = null;
    dataStructureList = null;
  }

  /**
   * First builds the three data tables and indexes their columns by id, then adds the fixed and
   * user-defined columns in display order. A column's filter/order expression and its query field
   * must agree with the select alias that queryColumn produces for it, or fillColumn(ResultSet)
   * finds no value. Calling this again clears and refills the id maps, so Integer lookups always
   * resolve against the newest tables.
   */
  public void installColumns() {
    // Checked once per build. Without VIEW_COST_PRICES the seven cost-price columns are never
    // added, so their identifiers never reach queryColumn or fillColumn for this user.
    boolean viewCostPrices = Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.VIEW_COST_PRICES);
    // <editor-fold defaultstate="collapsed" desc="DataColumns">
    worksheetTableData = new DataTable(new DataTableSet(new String[]{"WORKSHEET"}));
    // Clearing before the refill stops ids from an earlier build from pointing at stale DataColumn
    // objects.
    worksheetColumnMap.clear();
    for (DataColumn c : worksheetTableData.getColumns()) {
      worksheetColumnMap.put(c.getId(), c);
    }
    thingTableData = new DataTable(new DataTableSet(new String[]{"THING"}));
    thingColumnMap.clear();
    for (DataColumn c : thingTableData.getColumns()) {
      thingColumnMap.put(c.getId(), c);
    }
    itemTableData = new DataTable(new ItemDataTableSet());
    itemColumnMap.clear();
    for (DataColumn c : itemTableData.getColumns()) {
      itemColumnMap.put(c.getId(), c);
    }
    // </editor-fold>
    IntegratedColumn c;
    // The ID column is left out in the list editor and list viewer modes. It has no filter class,
    // so it can be ordered and searched but not filtered. It is fixed in place with a fixed width
    // of 100.
    if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setFixed(true);
      c.setIdentifier(COLUMNS.ID);
      c.setTitle(ItemBundle.getString("ID"));
      c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
      c.setFilterClass(null);
      c.setWeight(-1);
      c.setFixWidth(100);
      c.setFilterOrderField("T.ITEM_ID");
      c.setSqlType(Types.INTEGER);
      c.setSearchingEnabled(true);
      addIntegratedColumn(c);
    }
    // <editor-fold defaultstate="collapsed" desc="Worksheet">
    c = new IntegratedColumn();
    // Worksheet columns filter and order on W expressions and read back W_-prefixed aliases. Each
    // query field set here has to match the AS name that queryColumn adds for the same identifier.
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
    // W_STATE is selected in queryColumn's ID case, not in a case of its own, so this column reads
    // the alias that the ID column adds.
    c.setIdentifier(COLUMNS.WORKSHEET_STATE);
    c.setTitle(WorksheetBundle.getString("WORKSHEET_WORKSHEET_STATE_SHORT"));
    c.setCellRenderer(new ColoredTypeTableCellRenderer());
    c.setFilterClass(WorksheetStateTableFilter.class);
    c.setWeight(5);
    c.setFilterOrderField("W.STATE");
    c.setQueryFiled("W_STATE");
    c.setSqlType(Types.SMALLINT);
    addIntegratedColumn(c);
    // The WORKSHEET_OWNER column sets no SQL type, unlike the other user columns. The owner is
    // selected, filtered and ordered as W.OWNER_ID.
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.WORKSHEET_OWNER);
    c.setTitle(WorksheetBundle.getString("WORKSHEET_OWNER"));
    c.setCellRenderer(new UserTableCellRenderer(16));
    c.setFilterClass(UserTableFilter.class);
    c.setFilterOrderField("W.OWNER_ID");
    c.setQueryFiled("OWNER_ID");
    c.setWeight(5);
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
    // The completer, closer and canceller columns share one pattern: hidden by default, filtered
    // with UserTableFilter on the W column, and read back as an Integer user id that fillColumn
    // resolves to a User through the user handler.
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
    // </editor-fold>
    for (DataColumn column : worksheetTableData.getColumns()) {
      // Only active user-defined worksheet columns become table columns, each identified by its
      // Integer id so dispatch goes through the id maps. Filtering and ordering use the main
      // column name under alias W. queryColumn instead selects every table column name the
      // DataColumn reports, so a field stored in several columns is loaded whole.
      if (column.isActive()) {
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(column.getId());
        c.setTitle(column.getColumnName());
        c.setCellRenderer(column.getRenderer());
        c.setFilterClass(column.getType().getFilterClass());
        c.setFilterOrderField("W." + column.getMainColumnName());
        c.setQueryFiled(column.getMainColumnName());
        c.setSumEnabled(column.isSumEnabled());
        c.setSqlType(column.getType().getSqlType());
        c.setSearchingEnabled(true);
        c.setWeight(1);
        addIntegratedColumn(c);
      }
    }
    // <editor-fold defaultstate="collapsed" desc="Customer">
    if (Modules.getInstance().isModuleActive(CustomerModule.class)) {
      // Customer and address columns exist only while the customer module is active. Both depend
      // on the ADDRESS join that queryColumn restricts to the central address type of the
      // worksheet's customer.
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
      // The address has no single query field. A filter matches any of postcode, city name, state
      // name or street address; ordering uses the postcode alone; and fillColumn rebuilds the
      // displayed text from the four selected fields.
      c.setFilterFields(new String[]{"CITY.POSTCODE", "CITY.NAME", "CITY.STATE_NAME", "A.STREET_ADDRESS"});
      c.setOrderField("CITY.POSTCODE");
      c.setSqlType(Types.VARCHAR);
      c.setSearchingEnabled(true);
      addIntegratedColumn(c);
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Thing">
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setFixed(false);
    // G_NAME comes from the THING join on the worksheet's THING_ID, so an item whose worksheet has
    // no thing shows an empty cell.
    c.setIdentifier(COLUMNS.THING_NAME);
    c.setTitle(Thing.getName());
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setWeight(10);
    c.setFilterOrderField("G.NAME");
    c.setQueryFiled("G_NAME");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    addIntegratedColumn(c);
    // Active user-defined thing columns, filtered and ordered under alias G. queryColumn adds the
    // THING join for each of them with the same text THING_NAME uses, so the connections set keeps
    // a single copy.
    for (DataColumn column : thingTableData.getColumns()) {
      if (column.isActive()) {
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(column.getId());
        c.setTitle(column.getColumnName());
        c.setCellRenderer(column.getRenderer());
        c.setFilterClass(column.getType().getFilterClass());
        c.setFilterOrderField("G." + column.getMainColumnName());
        c.setQueryFiled(column.getMainColumnName());
        c.setSumEnabled(column.isSumEnabled());
        c.setSqlType(column.getType().getSqlType());
        c.setSearchingEnabled(true);
        c.setWeight(1);
        addIntegratedColumn(c);
      }
    }
    // </editor-fold>
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.TYPE);
    c.setTitle(ItemBundle.getString("TYPE"));
    c.setCellRenderer(new IconTypeTableCellRenderer());
    c.setFilterClass(ItemTypeTableFilter.class);
    c.setFilterOrderField("T.TYPE");
    c.setQueryFiled("TYPE");
    c.setSqlType(Types.SMALLINT);
    // Search is disabled for type and state. They are filtered through their own filters on the
    // stored SMALLINT codes and rendered from lookup lists rather than as text.
    c.setSearchingEnabled(false);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.STATE);
    c.setTitle(ItemBundle.getString("STATE"));
    c.setCellRenderer(new ColoredTypeTableCellRenderer());
    c.setFilterClass(ItemStateTableFilter.class);
    c.setFilterOrderField("T.STATE");
    c.setQueryFiled("STATE");
    c.setSearchingEnabled(false);
    c.setSqlType(Types.SMALLINT);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.TIME);
    c.setTitle(ItemBundle.getString("TIME"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
    c.setFilterClass(TimestampTableFilter.class);
    c.setFilterOrderField("T.TRANSACTION_TIME");
    c.setQueryFiled("TRANSACTION_TIME");
    c.setSqlType(Types.TIMESTAMP);
    c.setSearchingEnabled(true);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    // CATEGORY_NAME and the ITEM_CATEGORY join are added in queryColumn's ID case; CATEGORY has no
    // case of its own there.
    c.setIdentifier(COLUMNS.CATEGORY);
    c.setTitle(ItemBundle.getString("CATEGORY"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setFilterOrderField("C.NAME");
    c.setQueryFiled("CATEGORY_NAME");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.NAME);
    c.setTitle(ItemBundle.getString("NAME"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setFilterOrderField("T.NAME");
    c.setQueryFiled("NAME");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    c.setWeight(10);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.DESCRIPTION);
    c.setTitle(ItemBundle.getString("DESCRIPTION"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterOrderField("T.DESCRIPTION");
    c.setQueryFiled("DESCRIPTION");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    c.setWeight(15);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.CODE);
    c.setTitle(ItemBundle.getString("CODE"));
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
    c.setTitle(ItemBundle.getString("ITEM_NUMBER"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setFilterOrderField("T.ITEM_NUMBER");
    c.setQueryFiled("ITEM_NUMBER");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.FACTORY_NUMBER);
    c.setTitle(ItemBundle.getString("FACTORY_NUMBER_SHORT"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setFilterOrderField("T.FACTORY_NUMBER");
    c.setQueryFiled("FACTORY_NUMBER");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.BARCODE);
    c.setTitle(ItemBundle.getString("BARCODE"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setFilterOrderField("T.BARCODE");
    c.setQueryFiled("BARCODE");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.CLASSIFICATION_NUMBER);
    c.setTitle(ItemBundle.getString("CLASSIFICATION_NUMBER_SHORT"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setFilterOrderField("T.CLASSIFICATION_NUMBER");
    c.setQueryFiled("CLASSIFICATION_NUMBER");
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.STOCK_CONTROL);
    c.setTitle(ItemBundle.getString("STOCK_MANAGEMENT_SHORT"));
    c.setCellRenderer(new CheckTableCellRenderer());
    c.setFilterClass(BooleanTableFilter.class);
    c.setFilterOrderField("T.STOCK_CONTROL");
    c.setQueryFiled("STOCK_CONTROL");
    c.setSqlType(Types.BOOLEAN);
    c.setSearchingEnabled(false);
    c.setWeight(5);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.QUANTITY);
    c.setTitle(ItemBundle.getString("QUANTITY_SHORT"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getDecimalFormat("decimal.itemQuantity"), SwingConstants.RIGHT));
    c.setFilterClass(NumberTableFilter.class);
    // This filter/order expression mirrors the MODIFIED_QUANTITY select in queryColumn. In
    // unsigned mode an outward row stored as 5 is filtered and sorted as -5, and an inward 5 stays
    // 5. In signed mode the stored quantity is used unchanged.
    if (signed) {
      c.setFilterOrderField("T.QUANTITY");
    } else {
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY ELSE T.QUANTITY END)");
    }
    // Both branches of queryColumn produce the alias MODIFIED_QUANTITY, so fillColumn reads it
    // without knowing the mode.
    c.setQueryFiled("MODIFIED_QUANTITY");
    c.setSqlType(Types.DECIMAL);
    c.setFixWidth(100);
    c.setSumEnabled(true);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.UNIT);
    c.setTitle(ItemBundle.getString("UNIT_SHORT"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
    c.setFilterClass(StringTableFilter.class);
    c.setFilterOrderField("T.UNIT");
    c.setQueryFiled("UNIT");
    c.setSqlType(Types.VARCHAR);
    c.setFixWidth(80);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.WORKING_TIME);
    c.setTitle(ItemBundle.getString("WORKING_TIME"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getDecimalFormat("workingTime"), SwingConstants.RIGHT));
    c.setFilterClass(NumberTableFilter.class);
    c.setFilterOrderField("T.WORKING_TIME");
    c.setQueryFiled("WORKING_TIME");
    c.setSqlType(Types.DECIMAL);
    c.setFixWidth(80);
    c.setSumEnabled(true);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.WORKER);
    c.setTitle(ItemBundle.getString("WORKER"));
    c.setCellRenderer(new UserTableCellRenderer(16));
    c.setFilterClass(UserTableFilter.class);
    c.setFilterOrderField("T.WORKER_ID");
    c.setQueryFiled("WORKER_ID");
    c.setSqlType(Types.SMALLINT);
    c.setWeight(5);
    addIntegratedColumn(c);
    // Cost columns set no query field. queryColumn selects raw COST_PRICE and COST_TAX_RATE, or a
    // CHANGED_COST_ alias for the sums, and fillColumn computes tax and gross from those values.
    if (viewCostPrices) {
      // <editor-fold defaultstate="collapsed" desc="  Cost price">
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.COST_TAX_RATE);
      c.setTitle(ItemBundle.getString("COST_TAX_RATE_SHORT"));
      c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
      c.setFilterClass(null);
      c.setFixWidth(70);
      c.setFilterOrderField("T.COST_TAX_RATE");
      c.setSqlType(Types.DECIMAL);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.COST_NET_PRICE);
      c.setTitle(ItemBundle.getString("COST_NET_PRICE_SHORT"));
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(NumberTableFilter.class);
      c.setFixWidth(120);
      c.setFilterOrderField("T.COST_PRICE");
      c.setSqlType(Types.DECIMAL);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.COST_TAX);
      c.setTitle(ItemBundle.getString("COST_TAX_SHORT"));
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(NumberTableFilter.class);
      c.setFixWidth(100);
      // The rate is applied as a fraction. A cost price of 100 with rate 0.27 orders as 27 here,
      // and as 100*(0.27+1) = 127 in the gross column below.
      c.setFilterOrderField("T.COST_PRICE*T.COST_TAX_RATE");
      c.setSqlType(Types.DECIMAL);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.COST_GROSS_PRICE);
      c.setTitle(ItemBundle.getString("COST_GROSS_PRICE_SHORT"));
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(NumberTableFilter.class);
      c.setFixWidth(120);
      c.setFilterOrderField("T.COST_PRICE*(T.COST_TAX_RATE+1)");
      c.setSqlType(Types.DECIMAL);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.COST_NET_SUM);
      c.setTitle(ItemBundle.getString("COST_NET_SUM_SHORT"));
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(NumberTableFilter.class);
      c.setFixWidth(120);
      // Cost sums exist only for outward rows; every other direction gives NULL. For example, an
      // outward row with quantity 3 and cost price 10 gives -3*10 = -30, and with rate 0.27 the
      // gross sum is -38.1.
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.COST_PRICE ELSE NULL END)");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.COST_TAX_SUM);
      c.setTitle(ItemBundle.getString("COST_TAX_SUM_SHORT"));
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(NumberTableFilter.class);
      c.setFixWidth(100);
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.COST_PRICE*T.COST_TAX_RATE ELSE NULL END)");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      c = new IntegratedColumn();
      c.setDefaultVisibility(false);
      c.setIdentifier(COLUMNS.COST_GROSS_SUM);
      c.setTitle(ItemBundle.getString("COST_GROSS_SUM_SHORT"));
      c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
      c.setFilterClass(NumberTableFilter.class);
      c.setFixWidth(120);
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.COST_PRICE*(T.COST_TAX_RATE+1) ELSE NULL END)");
      c.setSqlType(Types.DECIMAL);
      c.setSumEnabled(true);
      addIntegratedColumn(c);
      // </editor-fold>
    }
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.DISCOUNT);
    c.setTitle(ItemBundle.getString("DISCOUNT_SHORT"));
    c.setCellRenderer(new PercentTableCellRenderer(SwingConstants.RIGHT));
    c.setFilterClass(ItemDiscountFilter.class);
    // The discount is stored so that the price factor is DISCOUNT_RATE+1: a rate of -0.1 turns a
    // price of 200 into 180. fillColumn shows the rate negated, as 0.1, and shows a zero rate as
    // an empty cell.
    c.setFilterOrderField("T.DISCOUNT_RATE");
    c.setQueryFiled("DISCOUNT_RATE");
    c.setSqlType(Types.DECIMAL);
    c.setFixWidth(70);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.TAX_RATE);
    c.setTitle(ItemBundle.getString("TAX_RATE_SHORT"));
    c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(70);
    c.setFilterOrderField("T.TAX_RATE");
    c.setSqlType(Types.DECIMAL);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.NET_PRICE);
    c.setTitle(ItemBundle.getString("NET_PRICE"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(120);
    // Unit price columns have no filter class and no query field. They order by the discounted
    // expression, while queryColumn selects PRICE, TAX_RATE and DISCOUNT_RATE for fillColumn to
    // recompute. Example: PRICE 200, DISCOUNT_RATE -0.1 and TAX_RATE 0.27 give net 180, tax 48.6
    // and gross 228.6.
    c.setFilterOrderField("T.PRICE*(T.DISCOUNT_RATE+1.0)");
    c.setSqlType(Types.DECIMAL);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.TAX);
    c.setTitle(ItemBundle.getString("TAX"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(100);
    c.setFilterOrderField("T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0)");
    c.setSqlType(Types.DECIMAL);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.GROSS_PRICE);
    c.setTitle(ItemBundle.getString("GROSS_UNIT_PRICE"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(120);
    c.setFilterOrderField("T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0)");
    c.setSqlType(Types.DECIMAL);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.NET_SUM);
    c.setTitle(ItemBundle.getString("NET_SUM_SHORT"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(120);
    // Signed mode negates both inward and outward rows, so quantity 2 at a discounted net price of
    // 180 orders as -360 in either direction. Unsigned mode keeps the inward row at +360 and
    // negates the outward row to -360. Rows with any other direction give NULL in both modes.
    if (signed) {
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
          + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
    } else {
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " THEN T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0)"
          + " WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
    }
    // This alias must match the name queryColumn gives the CHANGED_NET_SUM expression in both
    // modes.
    c.setQueryFiled("CHANGED_NET_SUM");
    c.setSqlType(Types.DECIMAL);
    c.setSumEnabled(true);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.TAX_SUM);
    c.setTitle(ItemBundle.getString("TAX_SUM_SHORT"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(100);
    // Same sign rules as the net sum with the tax factor added: quantity 2, price 200, rate 0.27
    // and discount -0.1 give 97.2 before the sign is applied. The column sets no query field, but
    // queryColumn still selects CHANGED_TAX_SUM, which fillColumn reads.
    if (signed) {
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
          + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
    } else {
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " THEN T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0)"
          + " WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
    }
    c.setSqlType(Types.DECIMAL);
    c.setSumEnabled(true);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.GROSS_SUM);
    c.setTitle(ItemBundle.getString("GROSS_SUM_SHORT"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(120);
    if (signed) {
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
          + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
    } else {
      c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " THEN T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0)"
          + " WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) ELSE NULL END)");
    }
    // CHANGED_GROSS_SUM is the alias queryColumn selects for both modes; with the example figures
    // the unsigned inward value is 2*228.6 = 457.2.
    c.setQueryFiled("CHANGED_GROSS_SUM");
    c.setSqlType(Types.DECIMAL);
    c.setSumEnabled(true);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.PROFIT);
    c.setTitle(WorksheetBundle.getString("WORKSHEET_PROFIT"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(NumberTableFilter.class);
    c.setFixWidth(120);
    // Profit is computed only for outward rows, as the negated quantity times the discounted unit
    // price minus the cost price. Quantity 3, price 200, discount -0.1 and cost 150 give
    // -3*(180-150) = -90.
    c.setFilterOrderField("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*(T.PRICE*(T.DISCOUNT_RATE+1.0)-T.COST_PRICE) ELSE NULL END)");
    c.setQueryFiled("PROFIT");
    c.setSqlType(Types.DECIMAL);
    c.setSumEnabled(true);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.COMMISSION);
    c.setTitle(ItemBundle.getString("COMMISSION"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    c.setFixWidth(100);
    c.setFilterOrderField("T.COMMISSION");
    c.setQueryFiled("COMMISSION");
    c.setSqlType(Types.DECIMAL);
    c.setSumEnabled(false);
    addIntegratedColumn(c);
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.COMMISSION_SUM);
    c.setTitle(ItemBundle.getString("COMMISSION_SUM_SHORT"));
    c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
    c.setFilterClass(null);
    // Uses separate filter and order fields instead of a query field. queryColumn selects QUANTITY
    // and COMMISSION, and fillColumn multiplies and negates them to match this expression:
    // commission 5 and quantity 4 give -20.
    c.setFilterField("(-T.COMMISSION*T.QUANTITY)");
    c.setOrderField("(-T.COMMISSION*T.QUANTITY)");
    c.setSqlType(Types.DECIMAL);
    c.setSumEnabled(true);
    c.setFixWidth(100);
    addIntegratedColumn(c);
    // Active user-defined item columns come after the fixed pricing columns and are filtered and
    // ordered under alias T.
    List<DataColumn> columns = itemTableData.getColumns();
    for (DataColumn column : columns) {
      if (column.isActive()) {
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(column.getId());
        c.setTitle(column.getColumnName());
        c.setCellRenderer(column.getRenderer());
        c.setFilterClass(column.getType().getFilterClass());
        c.setFilterOrderField("T." + column.getMainColumnName());
        c.setQueryFiled(column.getMainColumnName());
        c.setSumEnabled(column.isSumEnabled());
        c.setSqlType(column.getType().getSqlType());
        c.setSearchingEnabled(true);
        c.setWeight(1);
        addIntegratedColumn(c);
      }
    }
    // The _RESULT aliases are the names queryColumn gives these two system fields and fillColumn
    // reads back.
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
    c.setTitle(ItemBundle.getString("CREATED"));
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
    c.setTitle(ItemBundle.getString("CREATOR"));
    c.setCellRenderer(new UserTableCellRenderer(16));
    c.setFilterClass(UserTableFilter.class);
    c.setFilterOrderField("T.SYSTEM_CREATOR");
    c.setQueryFiled("SYSTEM_CREATOR_RESULT");
    c.setSqlType(Types.SMALLINT);
    c.setWeight(5);
    addIntegratedColumn(c);
  }

  /**
   * Adds one visible column's joins to connections and its select expressions to fields. Both are
   * string sets, so a join or field requested by several columns is kept once as long as the text
   * is identical. A column with no case here, or an empty case, adds nothing and relies on fields
   * added for other columns.
   */
  protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
    if (col.getIdentifier() instanceof COLUMNS) {
      switch ((COLUMNS) col.getIdentifier()) {
        // Brings in the WORKSHEET and ITEM_CATEGORY joins plus W_STATE, CATEGORY_NAME, CUSTOMER_ID
        // and THING_ID. The worksheet, category, customer and thing cases below add only fields or
        // further joins that refer to W.
        case ID:
          connections.add("LEFT OUTER JOIN WORKSHEET AS W ON T.CONNECTION_ID = W.WORKSHEET_ID");
          connections.add("LEFT OUTER JOIN ITEM_CATEGORY AS C ON T.CATEGORY_ID = C.ITEM_CATEGORY_ID");
          fields.add("T.ITEM_ID");
          fields.add("C.NAME AS CATEGORY_NAME");
          fields.add("W.STATE AS W_STATE");
          fields.add("W.CUSTOMER_ID");
          fields.add("W.THING_ID");
          break;
        // <editor-fold defaultstate="collapsed" desc="Worksheet">
        case WORKSHEET_ID:
          fields.add("W.WORKSHEET_ID AS W_ID");
          break;
        case WORKSHEET_OWNER:
          fields.add("W.OWNER_ID");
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
        // This join text is identical, character for character, to the one in WORKSHEET_ADDRESS,
        // so the connections set holds a single ADDRESS join when both columns are shown. It is
        // limited to addresses of the central address type.
        case WORKSHEET_CUSTOMER:
          connections.add("LEFT OUTER JOIN ADDRESS AS A ON (W.CUSTOMER_ID=A.CUSTOMER_ID"
              + " AND A.TYPE=" + AddressType.CENTRAL_ADDRESS.getId() + ')');
          fields.add("A.NAME AS ADDRESS_NAME");
          break;
        case WORKSHEET_ADDRESS:
          connections.add("LEFT OUTER JOIN ADDRESS AS A ON (W.CUSTOMER_ID=A.CUSTOMER_ID"
              + " AND A.TYPE=" + AddressType.CENTRAL_ADDRESS.getId() + ')');
          connections.add("LEFT OUTER JOIN CITY ON A.CITY_ID=CITY.CITY_ID");
          fields.add("CITY.STATE_NAME");
          fields.add("CITY.POSTCODE");
          fields.add("CITY.NAME AS CITY_NAME");
          fields.add("A.STREET_ADDRESS");
          break;
        // </editor-fold>
        case THING_NAME:
          // THING is reached through the worksheet's THING_ID, not through the item itself.
          connections.add("LEFT OUTER JOIN THING AS G ON W.THING_ID=G.THING_ID");
          fields.add("G.NAME AS G_NAME");
          break;
        case TYPE:
          fields.add("T.TYPE");
          break;
        case STATE:
          fields.add("T.STATE");
          break;
        case TIME:
          fields.add("T.TRANSACTION_TIME");
          break;
        case NAME:
          fields.add("T.NAME");
          break;
        case DESCRIPTION:
          fields.add("T.DESCRIPTION");
          break;
        case CODE:
          fields.add("T.CODE");
          break;
        case ITEM_NUMBER:
          fields.add("T.ITEM_NUMBER");
          break;
        case FACTORY_NUMBER:
          fields.add("T.FACTORY_NUMBER");
          break;
        case BARCODE:
          fields.add("T.BARCODE");
          break;
        case CLASSIFICATION_NUMBER:
          fields.add("T.CLASSIFICATION_NUMBER");
          break;
        case STOCK_CONTROL:
          fields.add("T.STOCK_CONTROL");
          break;
        // Both branches use the alias MODIFIED_QUANTITY; only unsigned mode flips outward
        // quantities.
        case QUANTITY:
          if (signed) {
            fields.add("T.QUANTITY AS MODIFIED_QUANTITY");
          } else {
            fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                + " THEN -T.QUANTITY ELSE T.QUANTITY END) AS MODIFIED_QUANTITY");
          }
          break;
        case UNIT:
          fields.add("T.UNIT");
          break;
        case WORKING_TIME:
          fields.add("T.WORKING_TIME");
          break;
        case WORKER:
          fields.add("T.WORKER_ID");
          break;
        // The rate type is selected alongside the rate so fillColumn can build a TaxRate from both
        // values.
        case COST_TAX_RATE:
          fields.add("T.COST_TAX_RATE_TYPE");
          fields.add("T.COST_TAX_RATE");
          break;
        case COST_NET_PRICE:
          fields.add("T.COST_PRICE");
          break;
        case COST_TAX:
          fields.add("T.COST_PRICE");
          fields.add("T.COST_TAX_RATE");
          break;
        case COST_GROSS_PRICE:
          fields.add("T.COST_PRICE");
          fields.add("T.COST_TAX_RATE");
          break;
        // Sum aliases carry a CHANGED_ prefix, which fillColumn reads back. Directions other than
        // outward give NULL.
        case COST_NET_SUM:
          fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
              + " THEN -T.QUANTITY*T.COST_PRICE ELSE NULL END) AS CHANGED_COST_NET_SUM");
          break;
        case COST_TAX_SUM:
          fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
              + " THEN -T.QUANTITY*T.COST_PRICE*T.COST_TAX_RATE ELSE NULL END) AS CHANGED_COST_TAX_SUM");
          break;
        case COST_GROSS_SUM:
          fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId()
              + " THEN -T.QUANTITY*T.COST_PRICE*(T.COST_TAX_RATE+1) ELSE NULL END) AS CHANGED_COST_GROSS_SUM");
          break;
        case DISCOUNT:
          fields.add("T.DISCOUNT_RATE");
          break;
        // The rate type goes with the rate here as well; TAX and GROSS_PRICE select the same pair
        // plus the price and the discount.
        case TAX_RATE:
          fields.add("T.TAX_RATE_TYPE");
          fields.add("T.TAX_RATE");
          break;
        case NET_PRICE:
          fields.add("T.PRICE");
          fields.add("T.DISCOUNT_RATE");
          break;
        case TAX:
          fields.add("T.PRICE");
          fields.add("T.TAX_RATE");
          fields.add("T.TAX_RATE_TYPE");
          fields.add("T.DISCOUNT_RATE");
          break;
        case GROSS_PRICE:
          fields.add("T.PRICE");
          fields.add("T.TAX_RATE");
          fields.add("T.TAX_RATE_TYPE");
          fields.add("T.DISCOUNT_RATE");
          break;
        // Each branch has to keep the alias CHANGED_NET_SUM and the same sign rule as the order
        // expression built in installColumns.
        case NET_SUM:
          if (signed) {
            fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) ELSE NULL END) AS CHANGED_NET_SUM");
          } else {
            fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " THEN T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0)"
                + " WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.PRICE*(T.DISCOUNT_RATE+1.0) ELSE NULL END) AS CHANGED_NET_SUM");
          }
          break;
        case TAX_SUM:
          if (signed) {
            fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) ELSE NULL END) AS CHANGED_TAX_SUM");
          } else {
            fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " THEN T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0)"
                + " WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.PRICE*T.TAX_RATE*(T.DISCOUNT_RATE+1.0) ELSE NULL END) AS CHANGED_TAX_SUM");
          }
          break;
        case GROSS_SUM:
          if (signed) {
            fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " OR T.DIRECTION=" + ItemDirection.OUTWARD.getId()
                + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) ELSE NULL END) AS CHANGED_GROSS_SUM");
          } else {
            fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.INWARD.getId() + " THEN T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0)"
                + " WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*T.PRICE*(T.TAX_RATE+1)*(T.DISCOUNT_RATE+1.0) ELSE NULL END) AS CHANGED_GROSS_SUM");
          }
          break;
        // Selected under the alias PROFIT; only outward rows yield a value.
        case PROFIT:
          fields.add("(CASE WHEN T.DIRECTION=" + ItemDirection.OUTWARD.getId() + " THEN -T.QUANTITY*(T.PRICE*(T.DISCOUNT_RATE+1.0)-T.COST_PRICE) ELSE NULL END) AS PROFIT");
          break;
        case COMMISSION:
          fields.add("T.COMMISSION");
          break;
        // Raw quantity and commission are selected; the product is formed in fillColumn.
        case COMMISSION_SUM:
          fields.add("T.QUANTITY");
          fields.add("T.COMMISSION");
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
      // Integer identifiers are user-defined data columns. The first map that knows the id decides
      // the alias, and the early returns stop the same id from also being selected from a later
      // table.
      Integer colId = (Integer) col.getIdentifier();
      DataColumn c = worksheetColumnMap.get(colId);
      if (c != null) {
        for (String columnName : c.getTableColumnNames()) {
          fields.add("W." + columnName);
        }
        return;
      }
      // Thing data columns need the THING join, added with the same text THING_NAME uses so it is
      // not duplicated.
      c = thingColumnMap.get(colId);
      if (c != null) {
        connections.add("LEFT OUTER JOIN THING AS G ON W.THING_ID=G.THING_ID");
        for (String columnName : c.getTableColumnNames()) {
          fields.add("G." + columnName);
        }
        return;
      }
      c = itemColumnMap.get(colId);
      if (c != null) {
        for (String columnName : c.getTableColumnNames()) {
          fields.add("T." + columnName);
        }
      }
    }
  }

  /**
   * Turns the current result row into one column's cell value, reading the aliases chosen in
   * queryColumn. Nullable integer codes and user ids are read with getObject and cast, so a NULL
   * stays null instead of becoming 0 as getInt would give. Identifiers not handled here return
   * null.
   */
  public Object fillColumn(TableColumn col, ResultSet resultSet) throws SQLException {
    if (col.getIdentifier() instanceof COLUMNS) {
      City city;
      Address address;
      switch ((COLUMNS) col.getIdentifier()) {
        case ID:
          // getInt returns 0 when the value is NULL, unlike the getObject reads below.
          return resultSet.getInt("ITEM_ID");
        // <editor-fold defaultstate="collapsed" desc="Worksheet">
        case WORKSHEET_ID:
          return resultSet.getInt("W_ID");
        case WORKSHEET_STATE:
          // The state code is looked up in WorksheetState.STATES, giving the object the colored
          // renderer shows.
          return WorksheetState.STATES.get((Integer) resultSet.getObject("W_STATE"));
        case WORKSHEET_OWNER:
          // W.OWNER_ID is selected without an alias, so its result label is the bare OWNER_ID.
          return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("OWNER_ID"));
        case WORKSHEET_INVOICED:
          // getBoolean returns false for NULL, so a missing invoiced flag shows as unchecked.
          return resultSet.getBoolean("W_INVOICED");
        case WORKSHEET_CREATION_TIME:
          return resultSet.getTimestamp("W_CREATION_TIME");
        case WORKSHEET_DEADLINE:
          return resultSet.getTimestamp("W_DEADLINE");
        case WORKSHEET_COMPLETION_TIME:
          return resultSet.getTimestamp("W_COMPLETION_TIME");
        case WORKSHEET_COMPLETER:
          return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("W_COMPLETER"));
        case WORKSHEET_CLOSING_TIME:
          return resultSet.getTimestamp("W_CLOSING_TIME");
        case WORKSHEET_CLOSER:
          return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("W_CLOSER"));
        case WORKSHEET_CANCELLATION_TIME:
          return resultSet.getTimestamp("W_CANCELLATION_TIME");
        case WORKSHEET_CANCELLER:
          return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("W_CANCELLER"));
        case WORKSHEET_CUSTOMER:
          return resultSet.getString("ADDRESS_NAME");
        // Builds temporary City and Address objects from the four selected CITY and ADDRESS fields
        // and formats them with Address.toString(false).
        case WORKSHEET_ADDRESS:
          city = new City();
          city.setCityName(resultSet.getString("CITY_NAME"));
          city.setState(resultSet.getString("STATE_NAME"));
          city.setPostcode(resultSet.getString("POSTCODE"));
          address = new Address();
          address.setCity(city);
          address.setStreet(resultSet.getString("STREET_ADDRESS"));
          return address.toString(false);
        // </editor-fold>
        case THING_NAME:
          return resultSet.getString("G_NAME");
        case TYPE:
          return ItemType.LIST.get((Integer) resultSet.getObject("TYPE"));
        case STATE:
          // A NULL state returns null before the list lookup, which takes the unboxed int.
          Integer state = (Integer) resultSet.getObject("STATE");
          return state == null ? null : ItemState.LIST.get(state.intValue());
        case TIME:
          return resultSet.getTimestamp("TRANSACTION_TIME");
        case CATEGORY:
          return resultSet.getString("CATEGORY_NAME");
        case NAME:
          return resultSet.getString("NAME");
        case DESCRIPTION:
          return resultSet.getString("DESCRIPTION");
        case CODE:
          return resultSet.getString("CODE");
        case ITEM_NUMBER:
          return resultSet.getString("ITEM_NUMBER");
        case FACTORY_NUMBER:
          return resultSet.getString("FACTORY_NUMBER");
        case BARCODE:
          return resultSet.getString("BARCODE");
        case CLASSIFICATION_NUMBER:
          return resultSet.getString("CLASSIFICATION_NUMBER");
        case STOCK_CONTROL:
          return resultSet.getBoolean("STOCK_CONTROL");
        case QUANTITY:
          return resultSet.getBigDecimal("MODIFIED_QUANTITY");
        case UNIT:
          return resultSet.getString("UNIT");
        case WORKING_TIME:
          return resultSet.getBigDecimal("WORKING_TIME");
        case WORKER:
          return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("WORKER_ID"));
        case COST_TAX_RATE:
          // Built from both the rate type and the rate, matching the two fields selected for
          // COST_TAX_RATE.
          return TaxRate.getInstance((Integer) resultSet.getObject("COST_TAX_RATE_TYPE"), resultSet.getBigDecimal("COST_TAX_RATE"));
        case COST_NET_PRICE:
          return resultSet.getBigDecimal("COST_PRICE");
        case COST_TAX:
          // Builds a TaxRate from the bare rate and returns null when the price or the rate is
          // missing, so NULL columns produce an empty cell.
          BigDecimal price = resultSet.getBigDecimal("COST_PRICE");
          TaxRate taxRate = TaxRate.getInstance(resultSet.getBigDecimal("COST_TAX_RATE"));
          if (price == null || taxRate == null) {
            return null;
          }
          return taxRate.getTaxValue(price);
        case COST_GROSS_PRICE:
          price = resultSet.getBigDecimal("COST_PRICE");
          taxRate = TaxRate.getInstance(resultSet.getBigDecimal("COST_TAX_RATE"));
          if (price == null || taxRate == null) {
            return null;
          }
          return taxRate.getGrossValue(price);
        case COST_NET_SUM:
          return resultSet.getBigDecimal("CHANGED_COST_NET_SUM");
        case COST_TAX_SUM:
          return resultSet.getBigDecimal("CHANGED_COST_TAX_SUM");
        case COST_GROSS_SUM:
          return resultSet.getBigDecimal("CHANGED_COST_GROSS_SUM");
        case DISCOUNT:
          // A NULL rate counts as zero. Zero displays as null, and any other rate is negated, so a
          // stored -0.1 shows as 0.1.
          BigDecimal d = resultSet.getBigDecimal("DISCOUNT_RATE");
          d = d == null ? BigDecimal.ZERO : d;
          return BigDecimal.ZERO.compareTo(d) == 0 ? null : d.negate();
        case TAX_RATE:
          return TaxRate.getInstance((Integer) resultSet.getObject("TAX_RATE_TYPE"), resultSet.getBigDecimal("TAX_RATE"));
        case NET_PRICE:
          // Computes price*(rate+1): PRICE 200 with DISCOUNT_RATE -0.1 gives 180, and a NULL
          // discount leaves the price unchanged.
          d = resultSet.getBigDecimal("DISCOUNT_RATE");
          d = d == null ? BigDecimal.ZERO : d;
          price = resultSet.getBigDecimal("PRICE");
          return price == null ? null : price.multiply(d.add(BigDecimal.ONE));
        case TAX:
          d = resultSet.getBigDecimal("DISCOUNT_RATE");
          d = d == null ? BigDecimal.ZERO : d;
          price = resultSet.getBigDecimal("PRICE");
          taxRate = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
          if (price == null || taxRate == null) {
            return null;
          }
          // Tax is taken on the undiscounted price and then scaled by the discount factor, the
          // same order as the SQL order expression.
          return taxRate.getTaxValue(price).multiply(d.add(BigDecimal.ONE));
        case GROSS_PRICE:
          d = resultSet.getBigDecimal("DISCOUNT_RATE");
          d = d == null ? BigDecimal.ZERO : d;
          price = resultSet.getBigDecimal("PRICE");
          taxRate = TaxRate.getInstance(resultSet.getBigDecimal("TAX_RATE"));
          if (price == null || taxRate == null) {
            return null;
          }
          return taxRate.getGrossValue(price).multiply(d.add(BigDecimal.ONE));
        case NET_SUM:
          return resultSet.getBigDecimal("CHANGED_NET_SUM");
        case TAX_SUM:
          return resultSet.getBigDecimal("CHANGED_TAX_SUM");
        case GROSS_SUM:
          return resultSet.getBigDecimal("CHANGED_GROSS_SUM");
        case PROFIT:
          return resultSet.getBigDecimal("PROFIT");
        case COMMISSION:
          return resultSet.getBigDecimal("COMMISSION");
        case COMMISSION_SUM:
          // Returns null if either factor is missing. Otherwise it returns commission*quantity
          // negated, matching the -T.COMMISSION*T.QUANTITY filter and order field.
          BigDecimal quantity = resultSet.getBigDecimal("QUANTITY");
          BigDecimal com = resultSet.getBigDecimal("COMMISSION");
          if (quantity == null || com == null) {
            return null;
          }
          return com.multiply(quantity).negate();
        case SYSTEM_CREATION_TIME:
          return resultSet.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
        case SYSTEM_CREATOR:
          return Database.getInstance().getUserHandler().getUser((Integer) resultSet.getObject("SYSTEM_CREATOR_RESULT"));
        default:
          break;
      }
    } else if (col.getIdentifier() instanceof Integer) {
      // Data column values are parsed by the DataColumn itself from the result set, searched in
      // the same worksheet, thing, item order as queryColumn.
      Integer colId = (Integer) col.getIdentifier();
      DataColumn c = worksheetColumnMap.get(colId);
      if (c != null) {
        return c.loadValueFromResults(resultSet);
      }
      c = thingColumnMap.get(colId);
      if (c != null) {
        return c.loadValueFromResults(resultSet);
      }
      c = itemColumnMap.get(colId);
      if (c != null) {
        return c.loadValueFromResults(resultSet);
      }
    }
    return null;
  }

  /**
   * Computes the cell value from an Item already loaded in memory instead of from a result set.
   * Worksheet, customer, thing, category and worker data come through the single-entry caches, so
   * rows ordered by worksheet trigger one load per worksheet. Signs follow the same signed rule as
   * the SQL expressions.
   */
  @Override
  public Object fillColumn(TableColumn col, Item x) {
    if (col.getIdentifier() instanceof COLUMNS) {
      switch ((COLUMNS) col.getIdentifier()) {
        case ID:
          return x.id;
        // <editor-fold defaultstate="collapsed" desc="Worksheet">
        case WORKSHEET_ID:
          // updateWorksheet must run before the worksheet field is read. It reloads only when the
          // item's connection id differs from the cached worksheet's id.
          updateWorksheet(x.connection.getId());
          return worksheet.getId();
        case WORKSHEET_STATE:
          updateWorksheet(x.connection.getId());
          return worksheet.getState();
        case WORKSHEET_OWNER:
          updateWorksheet(x.connection.getId());
          return worksheet.getOwner();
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
          // The customer is found through the cached worksheet's customerId, so this needs the
          // worksheet update just above it.
          updateCustomer(worksheet.customerId);
          return customer.getAddress();
        // </editor-fold>
        case THING_NAME:
          updateWorksheet(x.connection.getId());
          // The thing comes from the worksheet's thingId, then its denomination is shown.
          updateThing(worksheet.thingId);
          return thing.getDenomination();
        case TYPE:
          return x.type;
        case STATE:
          return x.state;
        case TIME:
          return x.transactionTime;
        case CATEGORY:
          // A null category id short-circuits here; otherwise getCategoryName reuses or reloads
          // the cached category.
          return x.categoryId == null ? null : getCategoryName(x.categoryId);
        case NAME:
          return x.name;
        case DESCRIPTION:
          return x.description;
        case CODE:
          return x.code;
        case ITEM_NUMBER:
          return x.itemNumber;
        case FACTORY_NUMBER:
          return x.factoryNumber;
        case BARCODE:
          return x.barcode;
        case CLASSIFICATION_NUMBER:
          return x.classificationNumber;
        // Unsigned mode negates outward quantities, so an outward 5 shows as -5, the same rule as
        // MODIFIED_QUANTITY in SQL.
        case QUANTITY:
          if (signed) {
            return x.quantity;
          }
          if (x.direction == ItemDirection.OUTWARD) {
            return x.quantity == null ? null : x.quantity.negate();
          }
          return x.quantity;
        case UNIT:
          return x.unit;
        case WORKING_TIME:
          return x.workingTime;
        case WORKER:
          return getWorker(x.workerId);
        // Cost columns delegate to the item's costPrice object; the sums pass the raw quantity.
        case COST_TAX_RATE:
          return x.costPrice.taxRate;
        case COST_NET_PRICE:
          return x.costPrice.getNetPrice();
        case COST_TAX:
          return x.costPrice.getTax();
        case COST_GROSS_PRICE:
          return x.costPrice.getGrossPrice();
        case COST_NET_SUM:
          return x.costPrice.getNetSum(x.quantity);
        case COST_TAX_SUM:
          return x.costPrice.getTaxSum(x.quantity);
        case COST_GROSS_SUM:
          return x.costPrice.getGrossSum(x.quantity);
        case DISCOUNT:
          // Unlike the result-set path, a null rate is tested directly; both paths show zero or
          // null as an empty cell and otherwise the negated rate.
          BigDecimal d = x.price.discountRate;
          return d == null || BigDecimal.ZERO.compareTo(d) == 0 ? null : d.negate();
        case TAX_RATE:
          return x.price.taxRate;
        case NET_PRICE:
          return x.price.getDiscountNetPrice();
        case TAX:
          return x.price.getDiscountTax();
        case GROSS_PRICE:
          return x.price.getDiscountGrossPrice();
        case NET_SUM:
          // Rows that are neither inward nor outward have no sum, like the ELSE NULL branch in
          // SQL.
          if (x.direction != ItemDirection.INWARD && x.direction != ItemDirection.OUTWARD) {
            return null;
          }
          // Signed mode negates the plain discounted sum for both directions, matching the signed
          // SQL expression.
          if (signed) {
            BigDecimal sum = x.price.getDiscountNetSum(x.quantity);
            return sum == null ? null : sum.negate();
          }
          // Unsigned mode delegates the sign choice to the Item's own change method.
          return x.getDiscountNetSumChange();
        case TAX_SUM:
          if (x.direction != ItemDirection.INWARD && x.direction != ItemDirection.OUTWARD) {
            return null;
          }
          if (signed) {
            BigDecimal sum = x.price.getDiscountTaxSum(x.quantity);
            return sum == null ? null : sum.negate();
          }
          return x.getDiscountTaxSumChange();
        case GROSS_SUM:
          if (x.direction != ItemDirection.INWARD && x.direction != ItemDirection.OUTWARD) {
            return null;
          }
          if (signed) {
            BigDecimal sum = x.price.getDiscountGrossSum(x.quantity);
            return sum == null ? null : sum.negate();
          }
          return x.getDiscountGrossSumChange();
        case PROFIT:
          return x.getProfit();
        case COMMISSION:
          return x.commission;
        case COMMISSION_SUM:
          return x.getCommissionSum();
        case SYSTEM_CREATION_TIME:
          return x.getCreationTime();
        case SYSTEM_CREATOR:
          return x.getCreator();
        default:
          break;
      }
    } else if (col.getIdentifier() instanceof Integer) {
      // Data column values come from c.getValue(), which is called without the item.
      Integer colId = (Integer) col.getIdentifier();
      DataColumn c = worksheetColumnMap.get(colId);
      if (c != null) {
        return c.getValue();
      }
      c = thingColumnMap.get(colId);
      if (c != null) {
        return c.getValue();
      }
      c = itemColumnMap.get(colId);
      if (c != null) {
        return c.getValue();
      }
    }
    return null;
  }

  /**
   * Loads a fresh worksheet by id when nothing is cached, the cached id is null, or the ids
   * differ. An equal id reuses the cached object without reloading, until deinitialize or
   * clearTemporaryData resets it.
   */
  private void updateWorksheet(Integer id) {
    if (worksheet == null || worksheet.getId() == null || !worksheet.getId().equals(id)) {
      worksheet = new Worksheet();
      worksheet.setId(id);
      Database.getInstance().getEntityHandler().load(worksheet);
    }
  }

  /**
   * Same single-entry caching as updateWorksheet, keyed by customer id.
   */
  private void updateCustomer(Integer id) {
    if (customer == null || customer.getId() == null || !customer.getId().equals(id)) {
      customer = new Customer();
      customer.setId(id);
      Database.getInstance().getEntityHandler().load(customer);
    }
  }

  /**
   * Same single-entry caching, keyed by thing id.
   */
  private void updateThing(Integer id) {
    if (thing == null || thing.getId() == null || !thing.getId().equals(id)) {
      thing = new Thing();
      thing.setId(id);
      Database.getInstance().getEntityHandler().load(thing);
    }
  }

  /**
   * Reuses one ItemCategory object. A null id clears it; a new id overwrites the id and reloads in
   * place; an equal id returns the cached name with no database access.
   */
  private String getCategoryName(Integer id) {
    if (id == null) {
      category = null;
      return null;
    }
    if (category == null) {
      category = new ItemCategory();
    }
    if (!Objects.equals(id, category.id)) {
      category.id = id;
      Database.getInstance().getEntityHandler().load(category);
    }
    return category.categoryName;
  }

  /**
   * A null id clears the cache. Otherwise the user handler is asked only when the id differs from
   * the cached worker's.
   */
  private User getWorker(Integer id) {
    if (id == null) {
      worker = null;
      return null;
    }
    if (worker == null || !Objects.equals(id, worker.getId())) {
      worker = Database.getInstance().getUserHandler().getUser(id);
    }
    return worker;
  }

  /**
   * Loaded lazily on first use and kept until deinitialize or clearTemporaryData sets it back to
   * null.
   */
  public DataStructureList getDataStructureList() {
    if (dataStructureList == null) {
      dataStructureList = Database.getInstance().getEngine().getDataStructures();
    }
    return dataStructureList;
  }

  /**
   * The type, connection and master filters all go through setFilter, separate from the extra
   * filter composed in initialize and setExtraFilter.
   */
  public void setTypeFilter(ItemType t) {
    setFilter("T.TYPE = " + t.getId());
  }

  /**
   * Uses the connection's own condition only when it has both an id and a key; otherwise it passes
   * null to the superclass.
   */
  public void setConnectionFilter(RecordConnection c) {
    if (c != null && c.getId() != null && c.getKey() != null) {
      super.setFilter(c.getCondition());
    } else {
      super.setFilter(null);
    }
  }

  /**
   * Read by installColumns, queryColumn and fillColumn(Item), so it should be set before the
   * columns are built.
   */
  public void setSigned(boolean signed) {
    this.signed = signed;
  }

  /**
   * Limits rows to items whose MASTER_ITEM_ID equals the given id.
   */
  public void setMasterFilter(Integer id) {
    setFilter("T.MASTER_ITEM_ID=" + id);
  }

  /**
   * Collects the distinct worksheet ids of the selected items in a set, so three selected items of
   * one worksheet give a single Worksheet. Each worksheet is loaded fresh, outside the cache, and
   * the list follows HashSet iteration order, not selection order.
   */
  public List<Worksheet> getSelectedWorksheets() {
    Set<Integer> worksheetIds = new HashSet<>();
    for (Item item : getSelectedObjects()) {
      worksheetIds.add(item.connection.getId());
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

  /**
   * Runs its body only while initialized is false. It builds the template, owner and state
   * fragments and joins them with any external filter stored earlier. With template false, owner
   * fragment X and external filter Y, the result is W.STATE<>(template id) AND X AND (Y).
   */
  @Override
  public void initialize() {
    if (!initialized) {
      super.initialize();
      ownerFilter = WorksheetFilters.createOwnerFilter("W");
      stateFilter = WorksheetFilters.createStateFilter("W");
      // The template flag is read only here, so setTemplate must come before the first initialize.
      templateFilter = template
          ? "W.STATE=" + WorksheetState.TEMPLATE.id
          : "W.STATE<>" + WorksheetState.TEMPLATE.id;
      String f = templateFilter;
      if (ownerFilter != null) {
        f += " AND " + ownerFilter;
      }
      if (stateFilter != null) {
        f += " AND " + stateFilter;
      }
      if (externalFilter != null && !externalFilter.trim().isEmpty()) {
        f += " AND (" + externalFilter + ')';
      }
      // Calls the superclass directly. Going through this class's override would store the
      // combined string as externalFilter and nest it again on the next rebuild.
      super.setExtraFilter(f);
    }
  }

  /**
   * Stores the caller's filter and rebuilds the combination by the same rules as initialize; the
   * superclass receives the combined string, not the caller's.
   */
  @Override
  public void setExtraFilter(String filter) {
    externalFilter = filter;
    String f = templateFilter;
    if (ownerFilter != null) {
      f += " AND " + ownerFilter;
    }
    if (stateFilter != null) {
      f += " AND " + stateFilter;
    }
    if (externalFilter != null && !externalFilter.trim().isEmpty()) {
      f += " AND (" + externalFilter + ')';
    }
    super.setExtraFilter(f);
  }

  /**
   * Takes effect at the next first-time initialize, when templateFilter is built.
   */
  public void setTemplate(boolean template) {
    this.template = template;
  }

  /**
   * Resets the same caches as deinitialize but without the superclass teardown, so the next
   * fillColumn(Item) calls reload the related entities from the database.
   */
  public void clearTemporaryData() {
    category = null;
    worksheet = null;
    thing = null;
    customer = null;
    worker = null;
    dataStructureList = null;
  }
}
