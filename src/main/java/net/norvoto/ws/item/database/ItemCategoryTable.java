package net.norvoto.ws.item.database;

/**
 * Item category table definition.
 */
public class ItemCategoryTable {
    
    /** Table name */
    public static final String NAME = "ITEM_CATEGORY";
}
