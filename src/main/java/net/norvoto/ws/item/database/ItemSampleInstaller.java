/*
 * Seeds the item data table with five default text columns. A single DataColumn object is filled
 * in field by field and passed to the database entity handler five times. Each pass uses the next
 * order number and a column name from the item resource bundle, under the keys DEFAULT_COLUMN_0
 * through DEFAULT_COLUMN_4.
 */
package net.norvoto.ws.item.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.ItemDataTableSet;

public class ItemSampleInstaller {

  private ItemSampleInstaller() {
  }

  /**
   * The table set is assigned once and shared by all five stores. Order starts at 0, and the
   * post-increment gives the columns orders 0, 1, 2, 3 and 4 in the sequence they are stored.
   */
  public static void installStructure() {
    DataColumn dc = new DataColumn();
    dc.setTable(new ItemDataTableSet());
    int order = 0;

    // Every field is set again on each pass, even when unchanged, so each stored column depends
    // only on its own block and not on what an earlier store left in the shared object.
    dc.setOrder(     order++                              );
    dc.setColumnName(ItemBundle.getString("DEFAULT_COLUMN_0"));
    dc.setType(      DataColumnType.TEXT_TYPE                   );
    dc.setUnit(      null                                       );
    dc.setList(      true                                       );
    // The id is reset to null before each store. If the entity handler writes a generated id back
    // into the object, this keeps the next pass from carrying over the previous column's id.
    dc.setId(        null                                       );
    dc.setDefaultValue(null                                     );
    dc.setDefaultDeadline(false                                 );
    Database.getInstance().getEntityHandler().store(dc);

    dc.setOrder(     order++                              );
    dc.setColumnName(ItemBundle.getString("DEFAULT_COLUMN_1"));
    dc.setType(      DataColumnType.TEXT_TYPE                   );
    dc.setUnit(      null                                       );
    dc.setList(      true                                       );
    dc.setId(        null                                       );
    dc.setDefaultValue(null                                     );
    dc.setDefaultDeadline(false                                 );
    Database.getInstance().getEntityHandler().store(dc);

    dc.setOrder(     order++                              );
    dc.setColumnName(ItemBundle.getString("DEFAULT_COLUMN_2"));
    dc.setType(      DataColumnType.TEXT_TYPE                   );
    dc.setUnit(      null                                       );
    // The third column (order 2) is the only one with list set to false; the other four have it
    // set to true.
    dc.setList(      false                                      );
    dc.setId(        null                                       );
    dc.setDefaultValue(null                                     );
    dc.setDefaultDeadline(false                                 );
    Database.getInstance().getEntityHandler().store(dc);

    dc.setOrder(     order++                              );
    dc.setColumnName(ItemBundle.getString("DEFAULT_COLUMN_3"));
    dc.setType(      DataColumnType.TEXT_TYPE                   );
    dc.setUnit(      null                                       );
    dc.setList(      true                                       );
    dc.setId(        null                                       );
    dc.setDefaultValue(null                                     );
    dc.setDefaultDeadline(false                                 );
    Database.getInstance().getEntityHandler().store(dc);

    // Fifth and last column, with order 4. After this, order holds 5 but is not read again.
    dc.setOrder(     order++                              );
    dc.setColumnName(ItemBundle.getString("DEFAULT_COLUMN_4"));
    dc.setType(      DataColumnType.TEXT_TYPE                   );
    dc.setUnit(      null                                       );
    dc.setList(      true                                       );
    dc.setId(        null                                       );
    dc.setDefaultValue(null                                     );
    dc.setDefaultDeadline(false                                 );
    Database.getInstance().getEntityHandler().store(dc);
  }

}
