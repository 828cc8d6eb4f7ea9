/*
 * Binds the shared category type to the ITEM_CATEGORY name so items can have their own categories.
 */
package net.norvoto.ws.item.structure;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.module.category.CategoryEntityHandler;

/**
 * Item category object
 */
@Entity(tableName="", handler=CategoryEntityHandler.class)
public class ItemCategory extends Category {

    public ItemCategory() {
        super("ITEM_CATEGORY");
    }

}
