/*
 * Maps MASTER_ITEM rows to and from MasterItem objects, together with a DataTable of extra data
 * kept under the same record id. load reads the columns through loadMasterFields, builds a fresh
 * DataTable and fills it only when the row has an id, then hands over to the base class. store
 * chooses INSERT or UPDATE by whether the item already has an id, binds the columns in SQL order
 * through storeMasterItemFields, then saves the DataTable and reloads system data once an id is
 * known. delete runs the base deletion inside a transaction that is committed before returning.
 */
package net.norvoto.ws.item.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.TaxRate;

public class MasterItemEntityHandler<T extends MasterItem> extends EntityLogic<T>
{
  /**
   * The 25 placeholders are bound by position in storeMasterItemFields, so adding or reordering a
   * column here needs the same change there and in UPDATE_STATEMENT.
   */
  private static final String INSERT_STATEMENT = "INSERT INTO MASTER_ITEM (" +
                                                 "TYPE," +
                                                 "STOCK_CONTROL," +
                                                 "SELLER_ID," +
                                                 "CATEGORY_ID," +
                                                 "NAME," +
                                                 "DESCRIPTION," +
                                                 "QUANTITY," +
                                                 "UNIT," +
                                                 "CODE," +
                                                 "ITEM_NUMBER," +
                                                 "FACTORY_NUMBER," +
                                                 "BARCODE," +
                                                 "CLASSIFICATION_NUMBER," +
                                                 "COST_PRICE," +
                                                 "COST_TAX_RATE_TYPE," +
                                                 "COST_TAX_RATE," +
                                                 "SELLING_PRICE," +
                                                 "SELLING_TAX_RATE_TYPE," +
                                                 "SELLING_TAX_RATE," +
                                                 "SELLING_DISCOUNT_RATE," +
                                                 "WORKER_ID," +
                                                 "WORKING_TIME," +
                                                 "COMMISSION," +
                                                 "INTERMEDIATED," +
                                                 "NOTES" +
                                                 ") VALUES " +
                                                 "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  
  /**
   * The SET columns follow the INSERT order exactly so one binding method serves both statements;
   * the 26th parameter, MASTER_ITEM_ID, is bound by store after the 25 fields.
   */
  private static final String UPDATE_STATEMENT = "UPDATE MASTER_ITEM SET " +
                                                 "TYPE=?," +
                                                 "STOCK_CONTROL=?," +
                                                 "SELLER_ID=?," +
                                                 "CATEGORY_ID=?," +
                                                 "NAME=?," +
                                                 "DESCRIPTION=?," +
                                                 "QUANTITY=?," +
                                                 "UNIT=?," +
                                                 "CODE=?," +
                                                 "ITEM_NUMBER=?," +
                                                 "FACTORY_NUMBER=?," +
                                                 "BARCODE=?," +
                                                 "CLASSIFICATION_NUMBER=?," +
                                                 "COST_PRICE=?," +
                                                 "COST_TAX_RATE_TYPE=?," +
                                                 "COST_TAX_RATE=?," +
                                                 "SELLING_PRICE=?," +
                                                 "SELLING_TAX_RATE_TYPE=?," +
                                                 "SELLING_TAX_RATE=?," +
                                                 "SELLING_DISCOUNT_RATE=?," +
                                                 "WORKER_ID=?," +
                                                 "WORKING_TIME=?," +
                                                 "COMMISSION=?," +
                                                 "INTERMEDIATED=?," +
                                                 "NOTES=?" +
                                                 " WHERE " +
                                                 "MASTER_ITEM_ID=?";
  
  public MasterItemEntityHandler()
  {
    
  }
  
  /*
   * Load master item.
   * 
   * (non-Javadoc)
   * @see net.norvoto.ws.database.entity.EntityLogic#load(java.sql.ResultSet, net.norvoto.ws.database.entity.Entity)
   */
  @Override
  public void load(ResultSet r, T x) throws Exception
  {
    // Reading through getObject keeps a SQL NULL as null instead of 0, which the id check below
    // and the INSERT/UPDATE choice in store depend on.
    x.id = (Integer)r.getObject("MASTER_ITEM_ID");
    loadMasterFields(r, x);
    // A new DataTable is built on every load, so data from an earlier load of the same object is
    // not carried over.
    x.data = new DataTable(new ItemDataTableSet());
    if (x.id != null) {
      x.data.setRecordId(x.id);
      x.data.load(MasterItemTable.NAME);
    }
    // The base class load runs only after the item fields and its data table are filled.
    super.load(r, x);
  }
  
  protected void loadMasterFields(ResultSet r, MasterItem x) throws SQLException
  {
    // TYPE is stored as a number and turned back into an ItemType through ItemType.LIST.
    x.type = ItemType.LIST.get(r.getInt("TYPE"));
    x.stockControl = r.getBoolean("STOCK_CONTROL");
    // Nullable integer columns use getObject with a cast, because getInt would turn NULL into 0.
    x.sellerId = (Integer)r.getObject("SELLER_ID");
    x.categoryId = (Integer)r.getObject("CATEGORY_ID");
    x.name = (String)r.getObject("NAME");
    x.description = (String)r.getObject("DESCRIPTION");
    // Both fields start with the stored value; store sets storedQuantity to quantity again when
    // writing, so they match after each load or store.
    x.storedQuantity = x.quantity = (BigDecimal)r.getObject("QUANTITY");
    x.unit = (String)r.getObject("UNIT");
    x.code = (String)r.getObject("CODE");
    x.itemNumber = (String)r.getObject("ITEM_NUMBER");
    x.factoryNumber = (String)r.getObject("FACTORY_NUMBER");
    x.barcode = (String)r.getObject("BARCODE");
    x.classificationNumber = (String)r.getObject("CLASSIFICATION_NUMBER");
    x.costPrice.netPrice = (BigDecimal)r.getObject("COST_PRICE");
    // A tax rate is rebuilt from two columns, its type and its value, as written by
    // storeMasterItemFields.
    x.costPrice.taxRate = TaxRate.getInstance((Integer)r.getObject("COST_TAX_RATE_TYPE"),
                                              (BigDecimal)r.getObject("COST_TAX_RATE"));
    x.sellingPrice.netPrice = (BigDecimal)r.getObject("SELLING_PRICE");
    x.sellingPrice.taxRate = TaxRate.getInstance((Integer)r.getObject("SELLING_TAX_RATE_TYPE"),
                                                (BigDecimal)r.getObject("SELLING_TAX_RATE"));
    x.sellingPrice.discountRate = (BigDecimal)r.getObject("SELLING_DISCOUNT_RATE");
    // In the simple configuration the worker columns are not read, and the object keeps whatever
    // worker values it already held.
    if (!(WsConfig.simple)) {
      x.workerId = (Integer)r.getObject("WORKER_ID");
      x.workingTime = (BigDecimal)r.getObject("WORKING_TIME");
    }
    x.commission = (BigDecimal)r.getObject("COMMISSION");
    x.intermediated = r.getBoolean("INTERMEDIATED");
    x.notes = (String)r.getObject("NOTES");
  }
  
  /*
   * Store master item.
   * 
   * (non-Javadoc)
   * @see net.norvoto.ws.database.entity.EntityLogic#store(net.norvoto.ws.database.entity.Entity)
   */
  @Override
  public boolean store(T x)
  {
    // The whole write runs inside updateWithRetry. If a retry follows a successful insert that
    // already set x.id, the retry takes the UPDATE path.
    return Database.getInstance().updateWithRetry("Insert / Update master item.", () -> {
      // A new item (null id) uses INSERT and asks for generated keys; an existing one uses UPDATE,
      // which needs no keys.
      PreparedStatement p = Database.getInstance().prepareStatement((x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT),
                                                                    (x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS));
      try (PreparedStatement s = p) {
        PreparedStatementExtension pse = new PreparedStatementExtension(s);
        storeMasterItemFields(pse, x);
        if (x.id != null) {
          // The id fills the WHERE parameter, which comes after the 25 field parameters.
          pse.setInt(x.id);
        }
        s.executeUpdate();
        if (x.id == null) {
          try (ResultSet keys = s.getGeneratedKeys()) {
            // If the driver returns no key, x.id stays null, the data and system-data steps below
            // are skipped, and the method still reports true.
            if ((keys != null) && keys.next()) {
              x.id = keys.getInt(1);
            }
          }
        }
      }
      if (x.id != null) {
        // The data table is stored under the item's id only when the object carries one.
        if (x.data != null) {
          x.data.setRecordId(x.id);
          x.data.store(MasterItemTable.NAME);
        }
        loadSystemData(x);
      }
      return true;
    });
  }
  
  protected void storeMasterItemFields(PreparedStatementExtension pse, MasterItem x) throws SQLException
  {
    // Parameters are bound in the column order shared by INSERT_STATEMENT and UPDATE_STATEMENT;
    // one missing or extra call shifts every later value.
    pse.setInt(x.type.getId());
    // Booleans are written as 1 or 0, which load reads back with getBoolean.
    pse.setShort((short)(x.stockControl ? 1 : 0));
    pse.setInt(x.sellerId);
    pse.setInt(x.categoryId);
    // Each text field goes through maximizeString with its MasterItemTable length constant before
    // it is bound.
    pse.setString(StringUtils.maximizeString(x.name, MasterItemTable.NAME_LENGTH, true), false);
    pse.setString(StringUtils.maximizeString(x.description, MasterItemTable.DESCRIPTION_LENGTH, true), false);
    // The assignment also updates storedQuantity, so after a store it equals the quantity just
    // written.
    pse.setBigDecimal(x.storedQuantity = x.quantity);
    pse.setString(StringUtils.maximizeString(x.unit, MasterItemTable.UNIT_LENGTH, true), false);
    pse.setString(StringUtils.maximizeString(x.code, MasterItemTable.CODE_LENGTH, true), false);
    pse.setString(StringUtils.maximizeString(x.itemNumber, MasterItemTable.ITEM_NUMBER_LENGTH, true), false);
    pse.setString(StringUtils.maximizeString(x.factoryNumber, MasterItemTable.FACTORY_NUMBER_LENGTH, true), false);
    pse.setString(StringUtils.maximizeString(x.barcode, MasterItemTable.BARCODE_LENGTH, true), false);
    pse.setString(StringUtils.maximizeString(x.classificationNumber, MasterItemTable.CLASSIFICATION_NUMBER_LENGTH, true), false);
    pse.setBigDecimal(x.costPrice.netPrice);
    // A missing tax rate is written as the default rate's type and value, so load later rebuilds
    // that default instead of null.
    pse.setInt((x.costPrice.taxRate == null ? TaxRate.getDefaultTaxRate().getType() : x.costPrice.taxRate.getType()));
    pse.setBigDecimal((x.costPrice.taxRate == null ? TaxRate.getDefaultTaxRate().getValue() : x.costPrice.taxRate.getValue()));
    pse.setBigDecimal(x.sellingPrice.netPrice);
    pse.setInt((x.sellingPrice.taxRate == null ? TaxRate.getDefaultTaxRate().getType() : x.sellingPrice.taxRate.getType()));
    pse.setBigDecimal((x.sellingPrice.taxRate == null ? TaxRate.getDefaultTaxRate().getValue() : x.sellingPrice.taxRate.getValue()));
    pse.setBigDecimal(x.sellingPrice.discountRate);
    // Worker fields are written even in the simple configuration, where load skips them, so the
    // values held in memory are saved.
    pse.setInt(x.workerId);
    pse.setBigDecimal(x.workingTime);
    pse.setBigDecimal(x.commission);
    pse.setShort((short)(x.intermediated ? 1 : 0));
    pse.setString(StringUtils.maximizeString(x.notes, MasterItemTable.NOTES_LENGTH, true), false);
  }
  
  /*
   * Delete master item.
   * 
   * (non-Javadoc)
   * @see net.norvoto.ws.database.entity.EntityLogic#delete(net.norvoto.ws.database.entity.Entity)
   */
  @Override
  public boolean delete(T x)
  {
    // queryWithRetry can return null, which the final line turns into false.
    Boolean r = Database.getInstance().queryWithRetry("Delete master item.", () -> {
      // The transaction is closed by try-with-resources; commit runs only when the base delete
      // returns without throwing.
      try (Transaction session = Database.getInstance().createTransaction()) {
        boolean result = super.delete(x);
        session.commit();
        return result;
      }
    });
    return (r != null ? r : false);
  }
  
}
