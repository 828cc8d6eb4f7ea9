package net.norvoto.ws.item.logic;

import java.math.BigDecimal;

import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.MasterItem;

/**
 * Factory with mapper scheme for item objects.
 */
public class ItemMapper
{
	/**
	 * Create new item from master item.
	 * @param masterItem the master item template
	 * @param baseQuantity the base quantity
	 * @param quantity the quantity to be changed
	 * @param direction the direction
	 * @return the manual item
	 */
	public static Item createManualChangeFromMaster(MasterItem masterItem, BigDecimal baseQuantity, BigDecimal quantity, ItemDirection direction)
		throws Exception
	{
		// Every field but the data object is copied by reference, so the new item shares the
		// master's BigDecimal values; only the price sub-objects are filled field by field.
		Item result = new Item();
		result.type = masterItem.type;
		result.stockControl = masterItem.stockControl;
		result.sellerId = masterItem.sellerId;
		result.categoryId = masterItem.categoryId;
		result.name = masterItem.name;
		result.description = masterItem.description;		
		result.unit = masterItem.unit;
		result.code = masterItem.code;
		result.factoryNumber = masterItem.factoryNumber;
		result.itemNumber = masterItem.itemNumber;
		result.barcode = masterItem.barcode;
		result.classificationNumber = masterItem.classificationNumber;
		
		// Cost and selling prices are copied here so the price block below can read them from the
		// result instead of the master.
		result.costPrice.netPrice = masterItem.costPrice.netPrice;
		result.costPrice.taxRate = masterItem.costPrice.taxRate;
		
		result.sellingPrice.netPrice = masterItem.sellingPrice.netPrice;
		result.sellingPrice.taxRate = masterItem.sellingPrice.taxRate;
		result.sellingPrice.discountRate = masterItem.sellingPrice.discountRate;
		
		result.workingTime = masterItem.workingTime;
		result.workerId = masterItem.workerId;
		// The data object is copied, so resetting its record ID below leaves the master's alone.
		result.data = masterItem.data == null ? null : new DataTable(masterItem.data);
		result.intermediated = masterItem.intermediated;
		result.notes = masterItem.notes;
		
		// Keep the master reference
		result.masterItemId = masterItem.id;

		// Reset the record ID
		if (result.data != null)
			result.data.setRecordId(null);
		
		// Set direction
		result.direction = direction;
		// A manual change is always created as completed, whatever the direction.
		result.state = ItemState.COMPLETED;
		result.baseQuantity = baseQuantity;
		result.quantity = quantity;
		
		// Set the price
		if (quantity.compareTo(BigDecimal.ZERO) > 0)
		{
			result.price.netPrice = result.costPrice.netPrice;
			result.price.taxRate = result.costPrice.taxRate;
			result.price.discountRate = BigDecimal.ZERO;
		}
		else if (quantity.compareTo(BigDecimal.ZERO) < 0)
		{
			result.price.netPrice = result.sellingPrice.netPrice;
			result.price.taxRate = result.sellingPrice.taxRate;
			result.price.discountRate = result.sellingPrice.discountRate;
		}
			
		return result;
	}
	
	/**
	 * Create new master item from item object.
	 * The quantity and price data of item will be ignored.
	 * @param item the item
	 * @return the master item
	 */
	public static MasterItem createMasterFromItem(Item item)
		throws Exception
	{
		// Only master fields are copied: ID, direction, state, quantities, price and master
		// reference are left at their defaults, so the result is a new master item with no
		// identity.
		MasterItem result = new MasterItem();
		result.type = item.type;
		result.stockControl = item.stockControl;
		result.sellerId = item.sellerId;
		result.categoryId = item.categoryId;
		result.name = item.name;
		result.description = item.description;
		result.unit = item.unit;
		result.code = item.code;
		result.factoryNumber = item.factoryNumber;
		result.itemNumber = item.itemNumber;
		result.barcode = item.barcode;
		result.classificationNumber = item.classificationNumber;
		
		result.costPrice.netPrice = item.costPrice.netPrice;
		result.costPrice.taxRate = item.costPrice.taxRate;
		
		result.sellingPrice.netPrice = item.sellingPrice.netPrice;
		result.sellingPrice.taxRate = item.sellingPrice.taxRate;
		result.sellingPrice.discountRate = item.sellingPrice.discountRate;
		
		result.workingTime = item.workingTime;
		result.workerId = item.workerId;
		// The data object is shared with the item, not copied.
		result.data = item.data;
		result.intermediated = item.intermediated;
		result.notes = item.notes;
		
		return result;
	}

	/**
	 * Create new master item object from another master item object.
	 * @param masterItem the master item to clone
	 * @return the new master item object
	 */
	public static MasterItem cloneMasterItem(MasterItem masterItem)
		throws Exception
	{
		// Unlike createMasterFromItem, the ID is kept, so the clone stands for the same stored
		// record.
		MasterItem result = new MasterItem();
		result.id = masterItem.id;
		result.type = masterItem.type;
		result.stockControl = masterItem.stockControl;
		result.sellerId = masterItem.sellerId;
		result.categoryId = masterItem.categoryId;
		result.name = masterItem.name;
		result.description = masterItem.description;
		result.unit = masterItem.unit;
		result.code = masterItem.code;
		result.factoryNumber = masterItem.factoryNumber;
		result.itemNumber = masterItem.itemNumber;
		result.barcode = masterItem.barcode;
		result.classificationNumber = masterItem.classificationNumber;
		
		result.costPrice.netPrice = masterItem.costPrice.netPrice;
		result.costPrice.taxRate = masterItem.costPrice.taxRate;
		
		result.sellingPrice.netPrice = masterItem.sellingPrice.netPrice;
		result.sellingPrice.taxRate = masterItem.sellingPrice.taxRate;
		result.sellingPrice.discountRate = masterItem.sellingPrice.discountRate;
		
		result.workingTime = masterItem.workingTime;
		result.workerId = masterItem.workerId;
		// The data object is shared between the source and the clone, so changes to it show in
		// both.
		result.data = masterItem.data;
		result.intermediated = masterItem.intermediated;
		result.notes = masterItem.notes;
		
		return result;
	}
	
	/**
	 * Create new item object from another item object.
	 * @param sourceItem the item to clone
	 * @return the new item object
	 */
	public static Item cloneItem(Item sourceItem)
		throws Exception
	{
		// Fields are copied one by one; a field added to Item that is missing here is silently
		// left at its default in the clone.
		Item result = new Item();
		result.id = sourceItem.id;
		result.direction = sourceItem.direction;
		result.state = sourceItem.state;
		result.cancelled = sourceItem.cancelled;
		result.deposit = sourceItem.deposit;
		result.buyerId = sourceItem.buyerId;
		result.connection = sourceItem.connection;
		result.invoiceId = sourceItem.invoiceId;
		result.transactionTime = sourceItem.transactionTime;
		result.baseQuantity = sourceItem.baseQuantity;
		result.masterItemId = sourceItem.masterItemId;
		result.type = sourceItem.type;
		result.stockControl = sourceItem.stockControl;
		result.sellerId = sourceItem.sellerId;
		result.categoryId = sourceItem.categoryId;
		result.name = sourceItem.name;
		result.description = sourceItem.description;
		result.unit = sourceItem.unit;
		result.code = sourceItem.code;
		result.factoryNumber = sourceItem.factoryNumber;
		result.itemNumber = sourceItem.itemNumber;
		result.barcode = sourceItem.barcode;
		result.classificationNumber = sourceItem.classificationNumber;
		result.quantity = sourceItem.quantity;
		
		result.costPrice.netPrice = sourceItem.costPrice.netPrice;
		result.costPrice.taxRate = sourceItem.costPrice.taxRate;
		
		result.sellingPrice.netPrice = sourceItem.sellingPrice.netPrice;
		result.sellingPrice.taxRate = sourceItem.sellingPrice.taxRate;
		result.sellingPrice.discountRate = sourceItem.sellingPrice.discountRate;
		
		result.price.netPrice = sourceItem.price.netPrice;
		result.price.taxRate = sourceItem.price.taxRate;
		result.price.discountRate = sourceItem.price.discountRate;
		
		result.workingTime = sourceItem.workingTime;
		result.workerId = sourceItem.workerId;
		// The data object is shared, not copied.
		result.data = sourceItem.data;
		result.intermediated = sourceItem.intermediated;
		result.notes = sourceItem.notes;
		
		return result;
	}
	
	/**
	 * Copy item object data.
	 * @param sourceItem the item to copy
	 * @param targetItem the item object to receive the copied data
	 */
	public static void copyItem(Item sourceItem, Item targetItem)
		throws Exception
	{
		// This must assign the same field list as cloneItem; the two are kept in step by hand.
		targetItem.id = sourceItem.id;
		targetItem.direction = sourceItem.direction;
		targetItem.state = sourceItem.state;
		targetItem.cancelled = sourceItem.cancelled;
		targetItem.deposit = sourceItem.deposit;
		targetItem.buyerId = sourceItem.buyerId;
		targetItem.connection = sourceItem.connection;
		targetItem.invoiceId = sourceItem.invoiceId;
		targetItem.transactionTime = sourceItem.transactionTime;
		targetItem.baseQuantity = sourceItem.baseQuantity;
		targetItem.masterItemId = sourceItem.masterItemId;
		targetItem.type = sourceItem.type;
		targetItem.stockControl = sourceItem.stockControl;
		targetItem.sellerId = sourceItem.sellerId;
		targetItem.categoryId = sourceItem.categoryId;
		targetItem.name = sourceItem.name;
		targetItem.description = sourceItem.description;
		targetItem.unit = sourceItem.unit;
		targetItem.code = sourceItem.code;
		targetItem.factoryNumber = sourceItem.factoryNumber;
		targetItem.itemNumber = sourceItem.itemNumber;
		targetItem.barcode = sourceItem.barcode;
		targetItem.classificationNumber = sourceItem.classificationNumber;
		targetItem.quantity = sourceItem.quantity;
		
		targetItem.costPrice.netPrice = sourceItem.costPrice.netPrice;
		targetItem.costPrice.taxRate = sourceItem.costPrice.taxRate;
		
		targetItem.sellingPrice.netPrice = sourceItem.sellingPrice.netPrice;
		targetItem.sellingPrice.taxRate = sourceItem.sellingPrice.taxRate;
		targetItem.sellingPrice.discountRate = sourceItem.sellingPrice.discountRate;
		
		targetItem.price.netPrice = sourceItem.price.netPrice;
		targetItem.price.taxRate = sourceItem.price.taxRate;
		targetItem.price.discountRate = sourceItem.price.discountRate;
		
		targetItem.workingTime = sourceItem.workingTime;
		targetItem.workerId = sourceItem.workerId;
		// The data object is shared between source and target after the copy.
		targetItem.data = sourceItem.data;
		targetItem.intermediated = sourceItem.intermediated;
		targetItem.notes = sourceItem.notes;
	}	
	
	/**
	 * Create an item from master using the specified direction.
	 * The price will be initialized by master item data.
	 * @param masterItem the master item template
	 * @param direction the direction
	 * @return the item
	 */
	public static Item createItemFromMaster(MasterItem masterItem, ItemDirection direction)
		throws Exception
	{
		Item result = new Item();
		result.type = masterItem.type;
		result.direction = direction;
		result.stockControl = masterItem.stockControl;
		result.sellerId = masterItem.sellerId;
		result.categoryId = masterItem.categoryId;
		result.name = masterItem.name;
		result.description = masterItem.description;		
		result.unit = masterItem.unit;
		result.code = masterItem.code;
		result.factoryNumber = masterItem.factoryNumber;
		result.itemNumber = masterItem.itemNumber;
		result.barcode = masterItem.barcode;
		result.classificationNumber = masterItem.classificationNumber;
		
		result.costPrice.netPrice = masterItem.costPrice.netPrice;
		result.costPrice.taxRate = masterItem.costPrice.taxRate;
		
		result.sellingPrice.netPrice = masterItem.sellingPrice.netPrice;
		result.sellingPrice.taxRate = masterItem.sellingPrice.taxRate;
		result.sellingPrice.discountRate = masterItem.sellingPrice.discountRate;
		
		// Outward items take the selling price with its discount, inward items take the cost
		// price; any other direction leaves the price at its default.
		if (direction == ItemDirection.OUTWARD)
		{
			result.price.netPrice = masterItem.sellingPrice.netPrice;
			result.price.taxRate = masterItem.sellingPrice.taxRate;
			result.price.discountRate = masterItem.sellingPrice.discountRate;
		}
		else if (direction == ItemDirection.INWARD)
		{
			// The cost price carries no discount rate, so the discount is not set for inward
			// items.
			result.price.netPrice = masterItem.costPrice.netPrice;
			result.price.taxRate = masterItem.costPrice.taxRate;
		}
		
		result.workingTime = masterItem.workingTime;
		result.workerId = masterItem.workerId;
		result.data = masterItem.data;
		
		// Keep the master reference
		result.masterItemId = masterItem.id;
		result.intermediated = masterItem.intermediated;
		result.notes = masterItem.notes;
		
		return result;
	}
	
	/**
	 * Update master item using the entered item values.
	 * @param item the item values
	 * @param masterItem the master item to be updated
	 * @param assignSellingDiscount whether the selling discount rate is updated too
	 */
	public static void updateMasterItem(Item item, MasterItem masterItem, boolean assignSellingDiscount)
		throws Exception
	{
		// Type and stock control are not written back, so an item cannot change the master's type
		// or stock control.
		masterItem.sellerId = item.sellerId;
		masterItem.categoryId = item.categoryId;
		masterItem.name = item.name;
		masterItem.description = item.description;		
		masterItem.unit = item.unit;
		masterItem.code = item.code;
		masterItem.factoryNumber = item.factoryNumber;
		masterItem.itemNumber = item.itemNumber;
		masterItem.barcode = item.barcode;
		masterItem.classificationNumber = item.classificationNumber;
		
		masterItem.costPrice.netPrice = item.costPrice.netPrice;
		masterItem.costPrice.taxRate = item.costPrice.taxRate;
		
		masterItem.sellingPrice.netPrice = item.sellingPrice.netPrice;
		masterItem.sellingPrice.taxRate = item.sellingPrice.taxRate;
		// When false, the master keeps its existing selling discount while the selling net price
		// and tax rate are still overwritten.
		if (assignSellingDiscount)
		{
			masterItem.sellingPrice.discountRate = item.sellingPrice.discountRate;	
		}
		
		masterItem.workingTime = item.workingTime;
		masterItem.workerId = item.workerId;
		// The master ends up sharing the item's data object.
		masterItem.data = item.data;
		masterItem.intermediated = item.intermediated;
		masterItem.notes = item.notes;
	}	
}
