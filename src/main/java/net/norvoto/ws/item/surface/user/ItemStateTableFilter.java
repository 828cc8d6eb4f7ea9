/*
 * Configures a colored-type table filter whose selectable types are the entries of ItemState.LIST,
 * copied into a new list before being passed to setTypes.
 */
package net.norvoto.ws.item.surface.user;

import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.table.filter.ColoredTypeTableFilter;
import net.norvoto.ws.type.ColoredType;

public class ItemStateTableFilter extends ColoredTypeTableFilter {

  private static final long serialVersionUID = -1;

  public ItemStateTableFilter() {
    super();

    List<ColoredType> list = new ArrayList<>();
    list.addAll(ItemState.LIST);

    setTypes(list);
  }
}
