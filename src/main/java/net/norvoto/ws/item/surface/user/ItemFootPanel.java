package net.norvoto.ws.item.surface.user;

import java.util.Collection;

import net.norvoto.commons.Tools;
import net.norvoto.ws.item.structure.Item;

/**
 * Footer tab that shows one saved item read-only. It is the master item tab applied to the
 * selected item record itself (an Item is a MasterItem with its movement data), so it shows the
 * item's own prices, quantity and texts, not those of its master item.
 */
public class ItemFootPanel extends MasterItemFootPanel {

	@Override
	public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
		// Only a selected Item counts; a selected MasterItem leaves the tab hidden.
		item=null;
		setMasterItem(Tools.filterObjectStrict(objects, Item.class));
	}

	@Override
	public String getTabTitle() {
		return bundle.getString("ITEM") + (item!=null && item.getId()!=null ? " "+item.getId()+" " : "");
	}

	@Override
	public Class getObjectClass() {
		return Item.class;
	}
}
