/*
 * Ties the shared category data structure to the ITEM_CATEGORY table by passing that table's name
 * to the superclass.
 */
package net.norvoto.ws.item.database;

import net.norvoto.ws.module.category.CategoryDataStructure;

/**
 * Item category data structure.
 */
public class ItemCategoryDataStructure extends CategoryDataStructure {

    public ItemCategoryDataStructure() {
        super(ItemCategoryTable.NAME);
    }
}
