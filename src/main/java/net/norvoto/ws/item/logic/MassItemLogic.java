package net.norvoto.ws.item.logic;

import java.util.Collection;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.item.database.MassItemHandler;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.units.PriceChange;
import net.norvoto.ws.units.TaxRate;

/**
 * Mass logic for items.
 * Every mass function uses table lock for master items. 
 */
public class MassItemLogic
{
	/**
	 * Clear the service stock.
	 */
	public static void clearServiceStock()
		throws ItemException
	{
		// The master item table lock is taken before the handler call, so the clearing runs with
		// the master items locked within the transaction.
		try (Transaction ta = Database.getInstance().createTransaction())
		{
			// Lock master items
			ta.addLockForUpdate("MASTER_ITEM");
			
			MassItemHandler.clearServiceStock();
			// Any failure, including in the lock or commit, is wrapped as an
			// InternalErrorException and the transaction is closed by try-with-resources.
			ta.commit();
		}
		catch (Exception exc)
		{
			throw new InternalErrorException("Clear service stock.", exc);
		}
	}

	/**
	 * Clear the stock.
	 */
	public static void clearStock()
		throws ItemException
	{
		try (Transaction ta = Database.getInstance().createTransaction())
		{
			// Lock master items
			ta.addLockForUpdate("MASTER_ITEM");
			
			MassItemHandler.clearStock();
			ta.commit();
		}
		catch (Exception exc)
		{
			throw new InternalErrorException("Clear stock.", exc);
		}
	}

	/**
	 * Change cost prices.
	 * @param priceChange the price changing
	 * @param type the item type
	 */
	public static void changeCostPrices(PriceChange priceChange, ItemType type)
		throws ItemException
	{
		try (Transaction ta = Database.getInstance().createTransaction())
		{
			// Lock master items
			ta.addLockForUpdate("MASTER_ITEM");
			
			MassItemHandler.changeCostPrices(priceChange, type);
			ta.commit();
		}
		catch (Exception exc)
		{
			throw new InternalErrorException("Change cost prices.", exc);
		}
	}

	/**
	 * Change selling prices.
	 * @param priceChange the price changing
	 * @param type the item type
	 */
	public static void changeSellingPrices(PriceChange priceChange, ItemType type)
		throws ItemException
	{
		try (Transaction ta = Database.getInstance().createTransaction())
		{
			// Lock master items
			ta.addLockForUpdate("MASTER_ITEM");
			
			MassItemHandler.changeSellingPrices(priceChange, type);
			ta.commit();
		}
		catch (Exception exc)
		{
			throw new InternalErrorException("Change selling prices.", exc);
		}
	}

	/**
	 * Change selling tax rates.
	 * @param ids the ids
	 * @param value the new tax rate
	 * @param type the item type
	 */
	public static void changeSellingTaxRates(Collection<Integer> ids, TaxRate value, ItemType type)
		throws ItemException
	{
		try (Transaction ta = Database.getInstance().createTransaction())
		{
			// Lock master items
			ta.addLockForUpdate("MASTER_ITEM");
			
			// The ids and type are passed on unchanged; how an empty collection is treated is up
			// to the handler.
			MassItemHandler.changeSellingTaxRates(ids, value, type);
			ta.commit();
		}
		catch (Exception exc)
		{
			throw new InternalErrorException("Change selling tax rates.", exc);
		}
	}
	
	/**
	 * Returns true if the specified barcode is already registered.
	 * @param barcode the barcode string
	 * @return true if the barcode is registered
	 */
	public static boolean isBarcodeRegistered(String barcode)
	{
		// These lookups run without a transaction or table lock, so the answer can change before a
		// later insert.
		return MassItemHandler.isBarcodeRegistered(barcode);
	}

	/**
	 * Returns true if the specified item number is already registered.
	 * @param itemNumber the item number string
	 * @return true if the item number is registered
	 */
	public static boolean isItemNumberRegistered(String itemNumber)
	{
		return MassItemHandler.isItemNumberRegistered(itemNumber);
	}

	/**
	 * Returns true if the specified factory number is already registered.
	 * @param factoryNumber the factory number string
	 * @return true if the factory number is registered
	 */
	public static boolean isFactoryNumberRegistered(String factoryNumber)
	{
		return MassItemHandler.isFactoryNumberRegistered(factoryNumber);
	}	
}
