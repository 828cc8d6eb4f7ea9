/*
 * Supplies item-specific menu entries and a detail display for the generic user-entity logic. The
 * three menu builders read the current selection from the iterator provider once, at build time.
 * They wrap ItemMenuFactory entries around actions that call ItemUserLogic or the database's
 * entity handler. Barcode printing is built over the whole provider, while the datasheet, open and
 * copy actions act on the single selected item.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.PriorityMenuList;

public class ItemUserEntityHandler
  extends UserEntityLogic<Item> {

  public UserEntityReport create(Object... attributes) {
    UserEntityReport report = new UserEntityReport();
    
    
    
    return report;
  }

  @Override
  public UserEntityReport clone(Item object, Object... attributes) {
    UserEntityReport report = new UserEntityReport();
    
    
    
    return report;
  }

  @Override
  public UserEntityReport edit(Item object, Object... attributes) {
    UserEntityReport report = new UserEntityReport();
    
    
    
    return report;
  }

  @Override
  public UserEntityReport cancel(Item object, Object... attributes) {
    UserEntityReport report = new UserEntityReport();
    
    
    
    return report;
  }

  @Override
  public UserEntityReport delete(boolean showDialog, Item object) {
    UserEntityReport report = new UserEntityReport();
    
    
    
    return report;
  }

  @Override
  public void print(AutoCloseableIteratorProvider<Item> object) {
    // Items have no printout of their own; they are printed on the printouts of their owners.
  }
  
  public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Item> iteratorProvider, ActionListener listener, int size) {
    ArrayList<JComponent> items = new ArrayList<>();

    // The cast assumes any selected object is a MasterItem, so another Item subtype throws
    // ClassCastException here. A null selection passes through the cast and is handled by the
    // checks below.
    MasterItem item = (MasterItem)iteratorProvider.getSelectedObject();
    // The print menu is always added, even with no selection, because its barcode entry works from
    // the provider rather than from the selected item.
    JMenu printMenu = ItemMenuFactory.createPrintMenu(size);
    
    if (item != null) {
      // Each lambda captures the item selected when the menu was built, so later selection changes
      // do not alter what these actions act on.
      printMenu.add(ItemMenuFactory.createPrintDatasheetMenuItem(size, (e) -> ItemUserLogic.printDatasheet(item)));
    }
    
    // The ItemBarcodeList is created from the provider only when the action fires, not when the
    // menu is built.
    printMenu.add(ItemMenuFactory.createPrintBarcodesMenuItem(size, (e) -> ItemUserLogic.printBarcodes(new ItemBarcodeList(iteratorProvider))));

    items.add(printMenu);
    
    // Opening in a new window and copying need a concrete item, so these entries are omitted
    // entirely when nothing is selected.
    if (item != null) {
      items.add(ItemMenuFactory.createOpenInNewWindowMenuItem(size, (e) -> Database.getInstance().getUserEntityHandler().openInNewWindow(item)));
      
      JMenu copyMenu = ItemMenuFactory.createCopyMenu(size);
      copyMenu.add(ItemMenuFactory.createCopyAsTextMenuItem(size, (e) -> ItemUserLogic.copyToClipboardAsText(item)));
      copyMenu.add(ItemMenuFactory.createCopyAsHtmlMenuItem(size, (e) -> ItemUserLogic.copyToClipboardAsHTML(item)));

      items.add(copyMenu);
    }

    return items;
  }
  
  public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Item> iteratorProvider, ActionListener listener, int size) {
    
    PriorityMenuList items = new PriorityMenuList("item.print");
    // No MasterItem cast is done here, unlike in getPopupItems, so any Item subtype is accepted.
    Item item = iteratorProvider.getSelectedObject();

    if (item != null) {
      items.add(ItemMenuFactory.createPrintDatasheetMenuItem(size, (e) -> ItemUserLogic.printDatasheet(item)));
    }
    
    // updateAppearance runs only after both entries are in the list.
    items.add(ItemMenuFactory.createPrintBarcodesMenuItem(size, (e) -> ItemUserLogic.printBarcodes(new ItemBarcodeList(iteratorProvider))));
    items.updateAppearance();
    
    return items;
  }
  
  public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Item> iteratorProvider, ActionListener listener, int size) {
    ArrayList<JComponent> items = new ArrayList<>();
    // There is no null check, so both copy entries are always offered. Their actions receive
    // whatever was selected at build time, which may be null.
    Item item = iteratorProvider.getSelectedObject();
    
    items.add(ItemMenuFactory.createCopyAsTextMenuItem(size, (e) -> ItemUserLogic.copyToClipboardAsText(item)));
    items.add(ItemMenuFactory.createCopyAsHtmlMenuItem(size, (e) -> ItemUserLogic.copyToClipboardAsHTML(item)));

    return items;
  }

  @Override
  public JComponent getDisplayComponent(Item object) {
    // Each call creates a new HTMLDisplay around a fresh ItemHTMLPage, so every caller gets its
    // own component rendering the given item.
    HTMLDisplay display = new HTMLDisplay(new ItemHTMLPage());
    display.setObject(object);
    
    return display;
  }
}
