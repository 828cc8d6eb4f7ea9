package net.norvoto.ws.item.logic;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.TaxRate;

/**
 * Useful item utilities.
 */
public class ItemUtils
{
	/**
	 * Filter item collection, exclusively by item type.
	 * @param items the item collection
	 * @param itemType the exclusive item type
	 * @return the filtered item list
	 */
	public static List<Item> filterItems(List<Item> items, ItemType itemType)
	{
		// Items are compared by reference, which is enough for enum constants; a null item type
		// keeps only items whose type is null.
		List<Item> filteredItems = new ArrayList<Item>();
		for (Item item : items)
		{
			if (item.type == itemType)
			{
				filteredItems.add(item);
			}
		}
		return filteredItems;
	}
	
	/**
	 * Create a price string using the specified values.
	 * @param quantPrice the quantitative net price
	 * @param netPrice the net price
	 * @param taxRate the tax rate
	 * @param quantTotalPrice the quantitative gross price
	 * @param totalPrice the gross price
	 * @param unit the unit
	 * @return the price string
	 */
	public static String createPriceString(BigDecimal quantPrice, BigDecimal netPrice, TaxRate taxRate, BigDecimal quantTotalPrice, BigDecimal totalPrice, String unit)
	{
		// Only the net and gross single prices are required; without either nothing is shown.
		if ((netPrice == null) || (totalPrice == null))
			return "";
		
		StringBuilder buf = new StringBuilder();
		String currencySuffix = " " + Format.getCurrencySuffix();
		
		// Check quantitative prices
		if ((quantPrice != null) && (quantTotalPrice != null))
		{
			// Quantitative
			if (quantPrice.compareTo(quantTotalPrice) == 0)
			{
				buf.append(Format.getCurrencyFormat().format(quantPrice)).append(currencySuffix);
			}
			else
			{
				buf.append(Format.getCurrencyFormat().format(quantPrice)).append(" / ");
				buf.append(Format.getCurrencyFormat().format(quantTotalPrice)).append(currencySuffix);
			}
			
			// Single
			buf.append(" (");
			{
				// When the quantitative price equals the single price in absolute value, e.g. a
				// quantity of 1 or -1, the single price is not repeated and the parentheses hold
				// only the tax rate, or are empty when there is none.
				if (quantPrice.abs().compareTo(netPrice.abs()) == 0)
				{
					if (taxRate != null)
					{
						buf.append(taxRate.toString());
					}
				}
				else
				{
					if (netPrice.compareTo(totalPrice) == 0)
					{
						buf.append(Format.getCurrencyFormat().format(netPrice)).append(currencySuffix);	
					}
					else
					{
						buf.append(Format.getCurrencyFormat().format(netPrice)).append(" / ");
						buf.append(Format.getCurrencyFormat().format(totalPrice)).append(currencySuffix);
						// The unit is shown only after a differing net and gross single price.
						if (!StringUtils.isNullOrEmpty(unit))
							buf.append(" / ").append(unit);
					}
					if (taxRate != null)
					{
						buf.append(", ");
						buf.append(taxRate.toString());
					}	
				}
			}
			buf.append(")");
		}
		else
		{
			if (netPrice.compareTo(totalPrice) == 0)
			{
				buf.append(Format.getCurrencyFormat().format(netPrice)).append(currencySuffix);	
			}
			else
			{
				buf.append(Format.getCurrencyFormat().format(netPrice)).append(" / ");
				buf.append(Format.getCurrencyFormat().format(totalPrice)).append(currencySuffix);
			}
			if (taxRate != null)
			{
				buf.append(" (");
				buf.append(taxRate.toString());
				buf.append(")");
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Create a compact price string using the specified values.
	 * @param quantPrice the quantitative net price
	 * @param netPrice the net price
	 * @param taxRate the tax rate
	 * @param quantTotalPrice the quantitative gross price
	 * @param totalPrice the gross price
	 * @param unit the unit
	 * @return the price string
	 */
	public static String createCompactPriceString(BigDecimal quantPrice, BigDecimal netPrice, TaxRate taxRate, BigDecimal quantTotalPrice, BigDecimal totalPrice, String unit)
	{
		if ((netPrice == null) || (totalPrice == null))
			return "";
		
		StringBuilder buf = new StringBuilder();
		String currencySuffix = " " + Format.getCurrencySuffix();
		
		// Check quantitative prices
		if ((quantPrice != null) && (quantTotalPrice != null))
		{
			// Quantitative
			if (quantPrice.compareTo(quantTotalPrice) == 0)
			{
				buf.append(Format.getCurrencyFormat().format(quantPrice));
			}
			else
			{
				buf.append(Format.getCurrencyFormat().format(quantPrice)).append(" / ");
				buf.append(Format.getCurrencyFormat().format(quantTotalPrice));
			}
			
			// Single
			buf.append(" (");
			{
				if (quantPrice.abs().compareTo(netPrice.abs()) == 0)
				{
					if (taxRate != null)
					{
						buf.append(taxRate.toString());
					}
				}
				else
				{
					if (netPrice.compareTo(totalPrice) == 0)
					{
						buf.append(Format.getCurrencyFormat().format(netPrice));	
					}
					else
					{
						buf.append(Format.getCurrencyFormat().format(netPrice)).append(" / ");
						buf.append(Format.getCurrencyFormat().format(totalPrice));
						if (!StringUtils.isNullOrEmpty(unit))
							buf.append(" / ").append(unit);
					}
					if (taxRate != null)
					{
						buf.append(", ");
						buf.append(taxRate.toString());
					}	
				}
			}
			buf.append(")");
		}
		else
		{
			if (netPrice.compareTo(totalPrice) == 0)
			{
				buf.append(Format.getCurrencyFormat().format(netPrice));	
			}
			else
			{
				buf.append(Format.getCurrencyFormat().format(netPrice)).append(" / ");
				buf.append(Format.getCurrencyFormat().format(totalPrice));
			}
			if (taxRate != null)
			{
				buf.append(" (");
				buf.append(taxRate.toString());
				buf.append(")");
			}
		}
		
		String text = buf.toString();
		// The buffer is never empty when this point is reached, so the suffix is always appended,
		// also after a closing parenthesis.
		if (!StringUtils.isNullOrEmpty(text))
			text += currencySuffix;
		
		return text;
	}
	
	/**
	 * Create an item price string using the specified values.
	 * @param price the net price
	 * @param taxRate the tax rate
	 * @param totalPrice the gross price
	 * @param unit the unit
	 * @return the price string
	 */
	public static String createCompactPriceString(BigDecimal price, TaxRate taxRate, BigDecimal totalPrice, String unit)
	{
		if ((price == null) || (totalPrice == null))
			return "";
		
		StringBuilder buf = new StringBuilder();
		String currencySuffix = " " + Format.getCurrencySuffix();
		
		// Single
		{
			if (price.compareTo(totalPrice) == 0)
			{
				buf.append(Format.getCurrencyFormat().format(price));	
			}
			else
			{
				buf.append(Format.getCurrencyFormat().format(price)).append(" / ");
				buf.append(Format.getCurrencyFormat().format(totalPrice));
			}
			
			if (taxRate != null)
			{
				buf.append(" (");
				buf.append(taxRate.toString());
				buf.append(")");
			}
		}
		
		String text = buf.toString();
		// The buffer always holds at least one price here, so the suffix is always added.
		if (!StringUtils.isNullOrEmpty(text))
			text += currencySuffix;
		
		return text;
	}
	
	/**
	 * Create short item quantity string.
	 * The quantity number will be formatted using the item quantity decimal format.
	 * @param item the item
	 * @return the quantity string
	 */
	public static String createQuantityString(MasterItem item)
	{
		if (item == null)
			return "";
		
		// Formatting uses the "decimal.itemQuantity" pattern from Format.
		DecimalFormat format = Format.getDecimalFormat("decimal.itemQuantity");
		
		StringBuilder buf = new StringBuilder();
		
		// No quantity
		if (item.quantity == null)
		{
			buf.append(StringUtils.nullSafe(item.unit));
		}
		else
		{
			// Quantity
			if (item instanceof Item) 
			{
				buf.append(format.format(((Item)item).getQuantityChange()));
			}
			else
			{
				buf.append(format.format(item.quantity));
			}
			
			// Unit
			if (!StringUtils.isNullOrEmpty(item.unit))
			{
				buf.append(" ").append(item.unit);
			}
			
			// Stock control
			if (!WsConfig.simple && item.stockControl)
			{
				buf.append(" (\u2713");
				buf.append(ItemBundle.getString("STOCK_MANAGEMENT").toLowerCase());
				buf.append(")");			
			}
		}
		return buf.toString();
	}
}
