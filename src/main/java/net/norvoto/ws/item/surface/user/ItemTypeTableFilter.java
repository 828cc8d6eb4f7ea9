/*
 * Configures an icon-type table filter whose selectable types are the entries of ItemType.LIST,
 * copied into a new list before being passed to setTypes.
 */
package net.norvoto.ws.item.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.table.filter.IconTypeTableFilter;
import net.norvoto.ws.type.IconType;

public class ItemTypeTableFilter extends IconTypeTableFilter {

  private static final long serialVersionUID = -1;

  public ItemTypeTableFilter() {
    super();

    List<IconType> list = new ArrayList<>();
    list.addAll(ItemType.LIST);

    setTypes(list);
  }
}
