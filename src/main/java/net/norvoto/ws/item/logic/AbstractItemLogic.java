/*
 * Static helpers shared by the item logic classes in this package, which cannot be instantiated
 * directly. They pick icons, check existence, validate fields before database work and fill in
 * default tax rates. They also force stock control off when settings disable it. The store, load
 * and delete wrappers call the Database entity handler and turn a false result into
 * InternalErrorException naming the operation. Most validation helpers throw an ItemException
 * subclass instead of returning a flag, so callers chain them before storing.
 */
package net.norvoto.ws.item.logic;

import icon.tango.TangoIcon;

import java.math.BigDecimal;

import javax.swing.ImageIcon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.item.exception.EmptyNameException;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.exception.UpdateTypechangeException;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.TaxRate;

abstract class AbstractItemLogic
{
    //Empty protected constructor.
    protected AbstractItemLogic() {}
    
    //==========================================================================
    
    public static ImageIcon getIcon(int size)
    {
        return TangoIcon.get("actions/pack", size);
    }
    
    /**
     * Class match is exact rather than instanceof, so only plain MasterItem uses its type icon and
     * only plain Item uses its direction icon. Any other subclass, or a null type or direction,
     * gets the generic pack icon.
     */
    public static ImageIcon getIcon(MasterItem item, int size)
    {
        if(item == null)
        {
            return getIcon(size);
        }
        else if(item.getClass().equals(MasterItem.class) && item.type != null)
        {
            return item.type.getIcon(size);
        }
        else if(item.getClass().equals(Item.class) && ((Item) item).direction != null)
        {
            return ((Item) item).direction.getIcon(size);
        }
        else
        {
            return getIcon(size);
        }
    }
    
    public static boolean exists(MasterItem item)
        throws InternalErrorException
    {
        // The item is dereferenced inside the try, so a null item or any database error surfaces
        // as InternalErrorException with the cause kept.
        try { return Database.getInstance().checkRecordExistance(item.tableName, item.getId()); }
        catch(Exception ex) { throw new InternalErrorException("Check record existence.", ex); }
    }
    
    protected static void createManualChange(MasterItem masterItem, BigDecimal baseQuantity,
                                             BigDecimal quantity, ItemDirection direction)
        throws Exception
    {
        // Builds a separate change Item from the master and the quantities, then stores it; a
        // failed store throws InternalErrorException.
        Item changeItem = ItemMapper.createManualChangeFromMaster(masterItem, baseQuantity, quantity, direction);
        
        databaseStore(changeItem, "Manual change item.");
    }
    
    //==========================================================================
    
    protected static void taxRateCheck(MasterItem item)
    {
        // Only a missing tax rate next to a present net price is filled with the default; existing
        // rates stay, and prices without a net price are left alone. costPrice and sellingPrice
        // themselves are assumed non-null.
        if(item.costPrice.netPrice != null && item.costPrice.taxRate == null)
        {
            item.costPrice.taxRate = TaxRate.getDefaultTaxRate();
        }
        
        if(item.sellingPrice.netPrice != null && item.sellingPrice.taxRate == null)
        {
            item.sellingPrice.taxRate = TaxRate.getDefaultTaxRate();
        }
        
        // Only Item has the extra price field, so it is checked separately.
        if(item instanceof Item)
        {
            if(((Item) item).price.netPrice != null && ((Item) item).price.taxRate == null)
            {
                ((Item) item).price.taxRate = TaxRate.getDefaultTaxRate();
            }
        }
    }
    
    protected static void nullParameterCheck(MasterItem item)
        throws InternalErrorException
    {
        if(item == null) { throw new InternalErrorException("Item parameter is null."); }
    }
    
    protected static void nullIdCheck(MasterItem item)
        throws InternalErrorException
    {
        if(item.id == null) { throw new InternalErrorException("Item id is null."); }
    }
    
    protected static void nullMasterIdCheck(Item item)
        throws InternalErrorException
    {
        if(item.masterItemId == null) { throw new InternalErrorException("Master item id is null."); }
    }
    
    protected static void nullTypeCheck(MasterItem item)
        throws InternalErrorException
    {
        if(item.type == null) { throw new InternalErrorException("Item type is null."); }
    }
    
    protected static void nameTypeCheck(MasterItem item)
        throws InternalErrorException
    {
        if(item.type == null) { throw new InternalErrorException("Item type is null."); }
    }
    
    protected static void nameEmptyCheck(MasterItem item)
        throws EmptyNameException
    {
        // A null or empty name is rejected with a user-facing EmptyNameException, not an internal
        // error.
        if(StringUtils.isNullOrEmpty(item.name)) { throw new EmptyNameException(); }
    }
    
    protected static void updateTypechangeCheck(Item oldItem, Item item)
        throws UpdateTypechangeException
    {
        // The type check applies only to items linked to a master; types are compared by
        // reference, so switching e.g. from PRODUCT to another type throws.
        if(item.masterItemId != null && item.type != oldItem.type)
        {
            throw new UpdateTypechangeException();
        }
    }
    
    protected static void updateStockControlForItem(MasterItem item)
        throws InternalErrorException
    {
        // This only ever clears the flag. With stock management off, every item loses stock
        // control; with it on but service stock management off, any non-PRODUCT type loses it and
        // PRODUCT keeps its value.
        if(!SettingsLogic.isStockManagement() || (item.type != ItemType.PRODUCT && !SettingsLogic.isServiceStockManagement()))
        {
            item.stockControl = false;
        }
    }
    
    protected static void databaseStore(MasterItem item, String operation)
        throws InternalErrorException
    {
        if(!Database.getInstance().getEntityHandler().store(item))
        {
            throw new InternalErrorException("Storing item to database (" + operation + ")");
        }
    }
    
    protected static boolean databaseLoad(MasterItem item, String operation)
        throws InternalErrorException
    {
        // A failed load is split by whether a record with that id exists: if it does, the failure
        // is an internal error; if not, a warning is logged and false is returned, so callers must
        // handle false.
        if(!Database.getInstance().getEntityHandler().load(item))
        {
            if(Database.getInstance().getEntityHandler().hasRecordWithId(item.getClass(), item.id))
            {
                throw new InternalErrorException("Loading item from database (" + operation + ")");
            }
            else
            {
                Log.warning("No " + item.getClass().getSimpleName() + " record with id: " + item.id);
                
                return false;
            }
        }
        
        return true;
    }
    
    protected static void databaseDelete(MasterItem item, String operation)
        throws InternalErrorException
    {
        // A false result from delete becomes InternalErrorException carrying the operation label.
        if(!Database.getInstance().getEntityHandler().delete(item))
        {
            throw new InternalErrorException("Deleting item from database (" + operation + ")");
        }
    }
}
