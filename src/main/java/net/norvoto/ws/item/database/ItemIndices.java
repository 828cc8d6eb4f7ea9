/*
 * Builds the secondary indexes for the two item tables, MASTER_ITEM and ITEM. It does this by
 * sending one CREATE INDEX statement after another through the shared database query executor.
 * Each indexed column gets a pair of indexes, one in default order and one in descending order.
 * The class holds no state and has a single static entry point. The statements run in the order
 * written, so if one throws, no later index is created.
 */
package net.norvoto.ws.item.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;

public class ItemIndices {

  /**
   * Private so the class is used only through the static create method.
   */
  private ItemIndices() {
  }

  /**
   * Takes no input and returns nothing; its only effect is the index statements sent to the
   * database. No statement checks whether its index already exists, so whether a second call
   * succeeds depends on how the database treats an index name that is already taken.
   */
  public static void create() {
    // One executor is fetched from the database singleton and reused for every statement below.
    DatabaseQueryExecutor qe = Database.getInstance().getQueryExecutor();


    // The MASTER_ITEM indexes start here with TYPE, followed by stock control and the text and
    // number columns further down. Each column gets an ascending and a descending index.
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_TYPE_INDEX " +
                     "ON MASTER_ITEM (TYPE)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_TYPE_INDEX_DESC " +
                     "ON MASTER_ITEM (TYPE DESC)");


    // Same pattern for STOCK_CONTROL: the plain index first, then the DESC variant, whose name
    // adds the _DESC suffix.
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_STOCK_CONTROL_INDEX " +
                     "ON MASTER_ITEM (STOCK_CONTROL)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_STOCK_CONTROL_INDEX_DESC " +
                     "ON MASTER_ITEM (STOCK_CONTROL DESC)");

    qe.executeUpdate("CREATE INDEX MASTER_ITEM_CATEGORY_INDEX " +
                     "ON ITEM (CATEGORY_ID)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_CATEGORY_INDEX_DESC " +
                     "ON ITEM (CATEGORY_ID DESC)");

    qe.executeUpdate("CREATE INDEX MASTER_ITEM_NAME_INDEX " +
                     "ON MASTER_ITEM (NAME)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_NAME_INDEX_DESC " +
                     "ON MASTER_ITEM (NAME DESC)");

    qe.executeUpdate("CREATE INDEX MASTER_ITEM_CODE_INDEX " +
                     "ON MASTER_ITEM (CODE)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_CODE_INDEX_DESC " +
                     "ON MASTER_ITEM (CODE DESC)");

    qe.executeUpdate("CREATE INDEX MASTER_ITEM_ITEM_NUMBER_INDEX " +
                     "ON MASTER_ITEM (ITEM_NUMBER)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_ITEM_NUMBER_INDEX_DESC " +
                     "ON MASTER_ITEM (ITEM_NUMBER DESC)");

    qe.executeUpdate("CREATE INDEX MASTER_ITEM_FACTORY_NUMBER_INDEX " +
                     "ON MASTER_ITEM (FACTORY_NUMBER)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_FACTORY_NUMBER_INDEX_DESC " +
                     "ON MASTER_ITEM (FACTORY_NUMBER DESC)");

    qe.executeUpdate("CREATE INDEX MASTER_ITEM_BARCODE_INDEX " +
                     "ON MASTER_ITEM (BARCODE)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_BARCODE_INDEX_DESC " +
                     "ON MASTER_ITEM (BARCODE DESC)");

    qe.executeUpdate("CREATE INDEX MASTER_ITEM_CLASSIFICATION_NUMBER_INDEX " +
                     "ON MASTER_ITEM (CLASSIFICATION_NUMBER)");
    qe.executeUpdate("CREATE INDEX MASTER_ITEM_CLASSIFICATION_NUMBER_INDEX_DESC " +
                     "ON MASTER_ITEM (CLASSIFICATION_NUMBER DESC)");


    // From here every index is on ITEM, starting with the MASTER_ITEM_ID column.
    qe.executeUpdate("CREATE INDEX ITEM_MASTER_INDEX " +
                     "ON ITEM (MASTER_ITEM_ID)");
    qe.executeUpdate("CREATE INDEX ITEM_MASTER_INDEX_DESC " +
                     "ON ITEM (MASTER_ITEM_ID DESC)");

    
    // CANCELLED, TYPE, STATE and DIRECTION follow, each with the same two-index pattern.
    qe.executeUpdate("CREATE INDEX ITEM_CANCELLED_INDEX " +
                     "ON ITEM (CANCELLED)");
    qe.executeUpdate("CREATE INDEX ITEM_CANCELLED_INDEX_DESC " +
                     "ON ITEM (CANCELLED DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_TYPE_INDEX " +
                     "ON ITEM (TYPE)");
    qe.executeUpdate("CREATE INDEX ITEM_TYPE_INDEX_DESC " +
                     "ON ITEM (TYPE DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_STATE_INDEX " +
                     "ON ITEM (STATE)");
    qe.executeUpdate("CREATE INDEX ITEM_STATE_INDEX_DESC " +
                     "ON ITEM (STATE DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_DIRECTION_INDEX " +
                     "ON ITEM (DIRECTION)");
    qe.executeUpdate("CREATE INDEX ITEM_DIRECTION_INDEX_DESC " +
                     "ON ITEM (DIRECTION DESC)");

    
    // CONNECTION_ID and CONNECTION_KEY get separate single-column indexes rather than one
    // composite index, so each can serve a lookup on its own.
    qe.executeUpdate("CREATE INDEX ITEM_CONNECTION_ID_INDEX " +
                     "ON ITEM (CONNECTION_ID)");
    qe.executeUpdate("CREATE INDEX ITEM_CONNECTION_ID_INDEX_DESC " +
                     "ON ITEM (CONNECTION_ID DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_CONNECTION_KEY_INDEX " +
                     "ON ITEM (CONNECTION_KEY)");
    qe.executeUpdate("CREATE INDEX ITEM_CONNECTION_KEY_INDEX_DESC " +
                     "ON ITEM (CONNECTION_KEY DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_CATEGORY_INDEX " +
                     "ON ITEM (CATEGORY_ID)");
    qe.executeUpdate("CREATE INDEX ITEM_CATEGORY_INDEX_DESC " +
                     "ON ITEM (CATEGORY_ID DESC)");

    
    // ITEM repeats the MASTER_ITEM text and number columns (name, code, item number, factory
    // number, barcode, classification number). Their index names start with ITEM_ so they stay
    // distinct from the MASTER_ITEM_ names.
    qe.executeUpdate("CREATE INDEX ITEM_NAME_INDEX " +
                     "ON ITEM (NAME)");
    qe.executeUpdate("CREATE INDEX ITEM_NAME_INDEX_DESC " +
                     "ON ITEM (NAME DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_CODE_INDEX " +
                     "ON ITEM (CODE)");
    qe.executeUpdate("CREATE INDEX ITEM_CODE_INDEX_DESC " +
                     "ON ITEM (CODE DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_ITEM_NUMBER_INDEX " +
                     "ON ITEM (ITEM_NUMBER)");
    qe.executeUpdate("CREATE INDEX ITEM_ITEM_NUMBER_INDEX_DESC " +
                     "ON ITEM (ITEM_NUMBER DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_FACTORY_NUMBER_INDEX " +
                     "ON ITEM (FACTORY_NUMBER)");
    qe.executeUpdate("CREATE INDEX ITEM_FACTORY_NUMBER_INDEX_DESC " +
                     "ON ITEM (FACTORY_NUMBER DESC)");

    
    qe.executeUpdate("CREATE INDEX ITEM_BARCODE_INDEX " +
                     "ON ITEM (BARCODE)");
    qe.executeUpdate("CREATE INDEX ITEM_BARCODE_INDEX_DESC " +
                     "ON ITEM (BARCODE DESC)");

    
    // This is the last pair; in all, the method issues 46 statements.
    qe.executeUpdate("CREATE INDEX ITEM_CLASSIFICATION_NUMBER_INDEX " +
                     "ON ITEM (CLASSIFICATION_NUMBER)");
    qe.executeUpdate("CREATE INDEX ITEM_CLASSIFICATION_NUMBER_INDEX_DESC " +
                     "ON ITEM (CLASSIFICATION_NUMBER DESC)");
  }

}
