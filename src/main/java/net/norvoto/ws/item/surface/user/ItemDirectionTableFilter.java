/*
 * A table filter that offers every item direction as a selectable icon type.
 */
package net.norvoto.ws.item.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;

public class ItemDirectionTableFilter extends IconTypeTableFilter {

	private static final long serialVersionUID = -1L;

    public ItemDirectionTableFilter() {
		// The copy widens the element type to IconType for setTypes.
		final List<IconType> list = new ArrayList<>();
		list.addAll(ItemDirection.LIST);
		setTypes(list);
	}
}
