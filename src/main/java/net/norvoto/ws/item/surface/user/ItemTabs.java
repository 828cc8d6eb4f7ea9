/*
 * Defines the item screens' tabs as shared static constants and registers them in a tab list. Each
 * tab takes its title and tooltip from one ItemBundle key and its key code from a second bundle
 * key. It also gets an icon and a table-type ExtendedTabData whose string tells it apart from the
 * other tabs. The constants are built once, when the class is loaded. Each new ItemTabs therefore
 * adds the same ExtendedTab objects.
 */
package net.norvoto.ws.item.surface.user;

import icon.general.GeneralIcon;
import icon.tango.TangoIcon;

import javax.swing.KeyStroke;

import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.tab.ExtendedTab;
import net.norvoto.ws.tab.ExtendedTabData;
import net.norvoto.ws.tab.ExtendedTabList;

public class ItemTabs extends ExtendedTabList {

  public static final byte HISTORY_TYPE = 3;
  
  /**
   * Every bundle key passed to KeyStroke.getKeyStroke must name a valid keystroke, because an
   * unparseable string returns null. The getKeyCode call on that null then throws during static
   * initialisation, and the class fails to load.
   */
  public static final ExtendedTab MASTER_TAB = new ExtendedTab(
      ItemBundle.getString("STOCK"),
      ItemBundle.getString("STOCK"),
      KeyStroke.getKeyStroke(ItemBundle.getString("STOCK_KEY")).getKeyCode(),
      TangoIcon.get("actions/table", 22),
      new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "master"),
      true);
  
  /**
   * The product and service stock tabs reuse STOCK_KEY, so all three stock tabs resolve to the
   * same key code.
   */
  public static final ExtendedTab MASTER_PRODUCTS_TAB = new ExtendedTab(
      ItemBundle.getString("PRODUCT_STOCK"),
      ItemBundle.getString("PRODUCT_STOCK"),
      KeyStroke.getKeyStroke(ItemBundle.getString("STOCK_KEY")).getKeyCode(),
      TangoIcon.get("actions/table", 22),
      new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "masterProduct"),
      true);
  
  public static final ExtendedTab MASTER_SERVICES_TAB = new ExtendedTab(
      ItemBundle.getString("SERVICE_STOCK"),
      ItemBundle.getString("SERVICE_STOCK"),
      KeyStroke.getKeyStroke(ItemBundle.getString("STOCK_KEY")).getKeyCode(),
      TangoIcon.get("actions/table", 22),
      new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "masterService"),
      true);
  
  public static final ExtendedTab IN_STOCK_TAB = new ExtendedTab(
      ItemBundle.getString("IN_STOCK_TITLE"),
      ItemBundle.getString("IN_STOCK_TITLE"),
      KeyStroke.getKeyStroke(ItemBundle.getString("IN_STOCK_KEY")).getKeyCode(),
      TangoIcon.get("actions/table", 22),
      new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "inStock"),
      false);
  
  public static final ExtendedTab STORE_RUN_OUT_TAB = new ExtendedTab(
    ItemBundle.getString("RUN_OUT"),
    ItemBundle.getString("RUN_OUT"),
    KeyStroke.getKeyStroke(ItemBundle.getString("RUN_OUT_KEY")).getKeyCode(),
    TangoIcon.get("actions/table", 22),
    new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "runOut"),
    false);
  
  public static final ExtendedTab ALL_MOVEMENTS_TAB = new ExtendedTab(
    ItemBundle.getString("MOVEMENTS"),
    ItemBundle.getString("MOVEMENTS"),
    KeyStroke.getKeyStroke(ItemBundle.getString("MOVEMENTS_KEY")).getKeyCode(),
    TangoIcon.get("actions/table", 22),
    new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "movements"),
    true);
  
  public static final ExtendedTab INWARD_TRANSACTIONS_TAB = new ExtendedTab(
    ItemBundle.getString("INCOMMING_MOVEMENTS"),
    ItemBundle.getString("INCOMMING_MOVEMENTS"),
    KeyStroke.getKeyStroke(ItemBundle.getString("INCOMMING_MOVEMENTS_KEY")).getKeyCode(),
    TangoIcon.get("actions/table", 22),
    new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "incomming"),
    false);
  
  public static final ExtendedTab OUTWARD_TRANSACTIONS_TAB = new ExtendedTab(
    ItemBundle.getString("OUTGOING_MOVEMENTS"),
    ItemBundle.getString("OUTGOING_MOVEMENTS"),
    KeyStroke.getKeyStroke(ItemBundle.getString("OUTGOING_MOVEMENTS_KEY")).getKeyCode(),
    TangoIcon.get("actions/table", 22),
    new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "outgoing"),
    false);  
  
  public static final ExtendedTab SERVICE_MOVEMENTS_TAB = new ExtendedTab(
    ItemBundle.getString("SERVICE_MOVEMENTS"),
    ItemBundle.getString("SERVICE_MOVEMENTS"),
    KeyStroke.getKeyStroke(ItemBundle.getString("SERVICE_MOVEMENTS_KEY")).getKeyCode(),
    TangoIcon.get("actions/table", 22),
    new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "serviceMovements"),
    false);
  
  public static final ExtendedTab PRODUCT_MOVEMENTS_TAB = new ExtendedTab(
    ItemBundle.getString("PRODUCT_MOVEMENTS"),
    ItemBundle.getString("PRODUCT_MOVEMENTS"),
    KeyStroke.getKeyStroke(ItemBundle.getString("PRODUCT_MOVEMENTS_KEY")).getKeyCode(),
    TangoIcon.get("actions/table", 22),
    new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "productMovements"),
    false);  
  
  /**
   * Unlike the other tabs, the history tab uses a GeneralIcon instead of a Tango table icon. It is
   * also built with the seven-argument constructor, adding a second trailing boolean.
   */
  public static final ExtendedTab ITEM_HISTORY_TAB = new ExtendedTab(
          ItemBundle.getString("HISTORY"),
          ItemBundle.getString("HISTORY"),
          KeyStroke.getKeyStroke(ItemBundle.getString("HISTORY_KEY")).getKeyCode(),
          GeneralIcon.get("time_machine_shaped", 22),
          new ExtendedTabData(ExtendedTabList.TABLE_TYPE, "history"),
          false,
          false);
  
   /**
    * Tabs are added in a different order from their declarations: the history tab goes in before
    * the service and product movement tabs.
    */
   public ItemTabs() {
    super();
    
    add(MASTER_TAB);
    add(MASTER_PRODUCTS_TAB);
    add(MASTER_SERVICES_TAB);
    add(IN_STOCK_TAB);
    add(STORE_RUN_OUT_TAB);
    add(ALL_MOVEMENTS_TAB);
    add(INWARD_TRANSACTIONS_TAB);
    add(OUTWARD_TRANSACTIONS_TAB);
    add(ITEM_HISTORY_TAB);
    add(SERVICE_MOVEMENTS_TAB);
    add(PRODUCT_MOVEMENTS_TAB);
  }
}
