/*
 * Groups the MASTER_ITEM and ITEM tables into one data table set for the item module.
 */
package net.norvoto.ws.item.structure;

import net.norvoto.ws.datatable.DataTableSet;

public class ItemDataTableSet extends DataTableSet {

    public ItemDataTableSet() {

        super(new String[] {"MASTER_ITEM",
                "ITEM"});
    }

}
