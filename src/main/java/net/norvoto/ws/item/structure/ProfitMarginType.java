/*
 * Defines the two bases for profit margins, selling rate and cost rate, as coded named types with
 * localized labels.
 */
package net.norvoto.ws.item.structure;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.type.NamedType;

public class ProfitMarginType extends NamedType
{
	public static final ProfitMarginType SELLING_RATE = new ProfitMarginType(0, ItemBundle.getString("SELLING_MARGIN_TYPE"));
	public static final ProfitMarginType COST_RATE = new ProfitMarginType(1, ItemBundle.getString("COST_MARGIN_TYPE"));

	public ProfitMarginType(Integer code, String name)
	{
		super(code, name);
	}

	public static final List LIST = Arrays.asList(SELLING_RATE, COST_RATE);

	public static ProfitMarginType valueOf(Integer i)
	{
		// Only the cost-rate code maps to COST_RATE; null and any other code fall back to
		// SELLING_RATE.
		if(i != null && Objects.equals(i, COST_RATE.id))
		{
			return COST_RATE;
		}
		return SELLING_RATE;
	}
}
