/*
 * Runs the user-facing create, clone, edit and delete actions for master items and builds the menu
 * entries that start them. Each action checks authorization, opens an item editor inside a
 * SuperDialog, and writes through MasterItemLogic only when the dialog is accepted. Edit and
 * delete run while holding a record lock. Every action returns a UserEntityReport, and an empty
 * report means nothing was done. The menu builders send their actions back through the database's
 * user entity handler and pass the event on to the caller's listener.
 */
package net.norvoto.ws.item.surface.user;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.logic.ItemMapper;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

public class MasterItemUserEntityHandler extends UserEntityLogic<MasterItem>
{
    /**
     * Takes its inputs from untyped parameters, so callers may pass a Category, an ItemType, both
     * or neither, in any order.
     */
    public UserEntityReport create(Object... parameters)
    {
        try
        {
            Category category = null;
            ItemType type = null;

            // If two parameters have the same type, the later one wins. Objects of any other type
            // are ignored.
            for(Object p: parameters)
            {
                if(p instanceof Category) category = (Category)p;
                else if(p instanceof ItemType) type = (ItemType)p;
            }

            // A refused authorization ends the call with an empty report before any dialog is
            // shown.
            if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) return new UserEntityReport();

            // The limit applies only when neither WsConfig.simple nor activation is set. With 25
            // rows the test 25 > 25 is false, so a 26th item can still be created. With 26 rows it
            // is true and creation is blocked.
            if(!WsConfig.simple && !Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("MASTER_ITEM", null) > 25)
            {
                Io.showInfoMessage(ItemBundle.getString("NEW_PRODUCT"), ItemBundle.getString("ADD_ACTIVATE"));
                return new UserEntityReport();
            }

            // The type may be null here, and the editor is created with it as given.
            AbstractItemEditor d = AbstractItemEditor.create(true, type);

            try
            {
                // The order matters: initialize must run before the type, lists and category are
                // set. setType is skipped for a null type, so the editor keeps whatever type it
                // starts with.
                d.setItemNumberCheckEnabled(true);
                d.initialize();
                if(type != null) d.setType(type);
                d.fillLists();
                d.setCategory(category);
                // The dialog's own buttons are hidden, and showDialog returning true means the
                // edit was accepted.
                SuperDialog sd = new SuperDialog(d);
                sd.setButtonsVisible(false);
                sd.setTitle(ItemBundle.getString("CREATE_PRODUCT"));

                // The item is stored only after acceptance. The report carries the new item, a
                // performed flag and whether the editor changed the data structure.
                if(sd.showDialog())
                {
                    MasterItem masterItem = d.getMasterItem();
                    MasterItemLogic.store(masterItem);
                    return new UserEntityReport(masterItem, true, d.isDataStructureChanged());
                }
            }
            finally
            {
                // The finally block deinitializes the editor on every exit from the inner try,
                // including the early return and any exception.
                d.deinitialize();
            }
        }
        catch(Exception e)
        {
            // Every failure is logged and shown as a generic program error, and control then falls
            // through to the empty report.
            Log.error("Create master item.", e);
            Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
        }

        return new UserEntityReport();
    }

    @Override
    public UserEntityReport clone(MasterItem item, Object... parameters)
    {
        try
        {
            if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) return new UserEntityReport();

            if(!WsConfig.simple && !Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount("MASTER_ITEM", null) > 25)
            {
                Io.showInfoMessage(ItemBundle.getString("NEW_PRODUCT"), ItemBundle.getString("ADD_ACTIVATE"));
                return new UserEntityReport();
            }

            AbstractItemEditor d = AbstractItemEditor.create(true, item.type);
            d.setItemNumberCheckEnabled(true);
            d.initialize();
            // Quantity can be edited when authentication is turned off, or when the current user
            // holds the DIRECT_STOCK_CHANGE privilege.
            d.setQuantityEnabled(!DatabaseConfiguration.isAuthenticationEnabled() || Database.getInstance().getUserHandler().getUser().hasPrivilege(ItemPrivilege.DIRECT_STOCK_CHANGE));
            d.setSumEnabled(false);
            MasterItem masterItem = ItemMapper.cloneMasterItem(item);
            // The id is cleared so the copy does not keep the source record's id.
            masterItem.id = null;
            // The copy is set before fillLists, the same order create uses for type and category.
            d.setMasterItem(masterItem);
            d.fillLists();
            SuperDialog sd = new SuperDialog(d);
            sd.setButtonsVisible(false);
            sd.setTitle(ItemBundle.getString("CREATE_PRODUCT"));

            if(sd.showDialog())
            {
                masterItem = d.getMasterItem();
                MasterItemLogic.store(masterItem);
                return new UserEntityReport(masterItem, true, d.isDataStructureChanged());
            }
            d.deinitialize();
        }
        catch(Exception e)
        {
            Log.error("Clone master item.", e);
            Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
        }

        return new UserEntityReport();
    }

    @Override
    public UserEntityReport edit(MasterItem item, Object... parameters)
    {
        if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) return new UserEntityReport();

        try(RecordLock lock = Database.getInstance().getLockHandler().createLock(item))
        {
            AbstractItemEditor d = AbstractItemEditor.create(true, item.type);
            d.initialize();
            d.setMasterItem(item);
            d.fillLists();
            SuperDialog sd = new SuperDialog(d);
            sd.setButtonsVisible(false);

            // An accepted edit goes through update rather than store, because the record already
            // exists. The report returns the item that was passed in.
            if(sd.showDialog())
            {
                MasterItem masterItem = d.getMasterItem();
                MasterItemLogic.update(masterItem);
                return new UserEntityReport(item, true, d.isDataStructureChanged());
            }
            d.deinitialize();
        }
        catch(RecordNotFoundException | LockException e)
        {
            Log.warning("Edit master item", e);
        }
        catch(Exception e)
        {
            Log.error("Edit master item.", e);
            Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
        }

        return new UserEntityReport();
    }

    @Override
    public UserEntityReport cancel(MasterItem o, Object... parameters)
    {
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport delete(boolean ask, MasterItem item)
    {
        try
        {
            // Only plain master items pass this check. Any object that is also an Item is refused
            // with a message.
            if(item instanceof Item)
            {
                Io.showWarningMessage(ItemBundle.getString("DELETE"), ItemBundle.getString("ONLY_STOCK_PRODUCT_CAN_BE_DELETED"));
                return new UserEntityReport();
            }

            // Deleting needs both the general delete authorization and the DELETE_MASTER
            // privilege.
            if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().authorize(ItemPrivilege.DELETE_MASTER).isAuthorized()) return new UserEntityReport();

            try(RecordLock lock = Database.getInstance().getLockHandler().createLock(item))
            {
                // If the user answers no, the lock is released and the empty report is returned.
                if(!ask || Io.showQuestionDialog(ItemBundle.getString("DELETE"), ItemBundle.getString("DELETE_QUESTION")))
                {
                    MasterItemLogic.delete(item);
                    return new UserEntityReport(true);
                }
            }
        }
        catch(RecordNotFoundException | LockException e)
        {
            Log.warning("Delete master item", e);
        }
        catch(Exception e)
        {
            Log.error("Delete master item.", e);
            Io.showWarningMessage(ItemBundle.getString("PROGRAM_ERROR"), ItemBundle.getString("PROGRAM_ERROR_MESSAGE"));
        }

        return new UserEntityReport();
    }

    @Override
    public void print(AutoCloseableIteratorProvider<MasterItem> o)
    {
        // Master items have no printout of their own.
    }

    /**
     * Builds the context menu for a list of master items, using the object selected when the menu
     * is built. New, print barcodes and the print sub-menu are always present. Edit, clone,
     * delete, datasheet, open and copy appear only when something is selected.
     */
    public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<MasterItem> objects, ActionListener listener, int iconSize)
    {
        ArrayList<JComponent> items = new ArrayList<>();

        //New entity

        items.add(ItemMenuFactory.createNewMenuItem(iconSize, e ->
        {
            // Creation goes through the database's user entity handler, not this instance, with
            // MasterItem.class as the only parameter.
            UserEntityReport report = Database.getInstance().getUserEntityHandler().create(MasterItem.class);

            // The listener is told only when something was saved or the data structure changed, so
            // cancelled dialogs do not trigger a refresh.
            if(report.performed || report.dataStructureChanged) doAction(listener, e);
        }));

        //Selected entity

        MasterItem masterItem = objects.getSelectedObject();

        if(masterItem != null)
        {
            //Edit

            items.add(ItemMenuFactory.createEditMenuItem(iconSize, e ->
            {
                UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(masterItem);

                if(report.performed || report.dataStructureChanged) doAction(listener, e);
            }));

            //Clone

            items.add(ItemMenuFactory.createCloneMenuItem(iconSize, e ->
            {
                UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(masterItem);

                if(report.performed || report.dataStructureChanged) doAction(listener, e);
            }));

            //Delete

            items.add(ItemMenuFactory.createDeleteMenuItem(iconSize, e ->
            {
                // Delete passes the whole object provider to massDelete, not just the selected
                // item, and asks for confirmation.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);

                if(report.performed || report.dataStructureChanged) doAction(listener, e);
            }));
        }

        //Print sub-menu

        JMenu printMenu = ItemMenuFactory.createPrintMenu(iconSize);

        if(masterItem != null)
        {
            //Print datasheet

            printMenu.add(ItemMenuFactory.createPrintDatasheetMenuItem(iconSize, e ->
            {
                // Print, open and copy actions report no result, so they always pass the event on
                // to the listener.
                ItemUserLogic.printDatasheet(masterItem);
                doAction(listener, e);
            }));
        }

        //Print barcodes

        printMenu.add(ItemMenuFactory.createPrintBarcodesMenuItem(iconSize, e ->
        {
            // The barcode list is built from the whole provider, which is why this entry is
            // present even with no selection.
            ItemUserLogic.printBarcodes(new MasterItemBarcodeList(objects));
            doAction(listener, e);
        }));

        items.add(printMenu);

        if(masterItem != null)
        {
            //Open in new frame

            items.add(ItemMenuFactory.createOpenInNewWindowMenuItem(iconSize, e ->
            {
                Database.getInstance().getUserEntityHandler().openInNewWindow(masterItem);
                doAction(listener, e);
            }));

            //Copy

            JMenu copyMenu = ItemMenuFactory.createCopyMenu(iconSize);

            //Copy as text

            copyMenu.add(ItemMenuFactory.createCopyAsTextMenuItem(iconSize, e ->
            {
                ItemUserLogic.copyToClipboardAsText(masterItem);
                doAction(listener, e);
            }));

            //Copy as HTML

            copyMenu.add(ItemMenuFactory.createCopyAsHtmlMenuItem(iconSize, e ->
            {
                ItemUserLogic.copyToClipboardAsHTML(masterItem);
                doAction(listener, e);
            }));

            items.add(copyMenu);
        }

        return items;
    }

    /**
     * Gives the print entries as a standalone list. Unlike the popup version, these actions do not
     * call the listener.
     */
    public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<MasterItem> objects, ActionListener listener, int iconSize)
    {
        // The list is created with the key "masterItem.print". updateAppearance is called after
        // all entries have been added.
        PriorityMenuList items = new PriorityMenuList("masterItem.print");
        MasterItem masterItem = objects.getSelectedObject();

        if(masterItem != null) items.add(ItemMenuFactory.createPrintDatasheetMenuItem(iconSize, e -> ItemUserLogic.printDatasheet(masterItem)));
        items.add(ItemMenuFactory.createPrintBarcodesMenuItem(iconSize, e -> ItemUserLogic.printBarcodes(new MasterItemBarcodeList(objects))));
        items.updateAppearance();

        return items;
    }

    public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<MasterItem> objects, ActionListener listener, int iconSize)
    {
        ArrayList<JComponent> items = new ArrayList<>();
        // Unlike getPopupItems, both copy entries are added here without checking the selection.
        MasterItem masterItem = objects.getSelectedObject();

        items.add(ItemMenuFactory.createCopyAsTextMenuItem(iconSize, e -> ItemUserLogic.copyToClipboardAsText(masterItem)));
        items.add(ItemMenuFactory.createCopyAsHtmlMenuItem(iconSize, e -> ItemUserLogic.copyToClipboardAsHTML(masterItem)));

        return items;
    }

    @Override
    public JComponent getDisplayComponent(MasterItem item)
    {
        // Each call builds a new HTML display around an ItemHTMLPage, showing the given item.
        HTMLDisplay display = new HTMLDisplay(new ItemHTMLPage());
        display.setObject(item);
        return display;
    }
}
