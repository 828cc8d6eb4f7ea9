package net.norvoto.ws.numberrange.structure;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of all available number range categories.
 */
public class NumberRangeCategories {
    
    /**
     * Keyed by category key. Registering a second category with the same key replaces the first. A
     * plain HashMap gives no defined iteration order.
     */
    private static final Map<String, NumberRangeCategory> CATEGORIES = new HashMap<String, NumberRangeCategory>();
    
    private NumberRangeCategories() {
    }

    /**
     * Registers a category.
     * 
     * @param category the category to register
     */
    public static void registerCategory( NumberRangeCategory category ) {
        // Needs a non-null category, because its key field is read here.
        CATEGORIES.put(category.key, category);
    }
    
    /**
     * Finds a registered category based on its key attribute.
     * 
     * @param key the key to search
     * @return the found category or <tt>null</tt> if not found
     */
    public static NumberRangeCategory findCategory( String key ) {
        // A null key gives null instead of a map lookup.
        if ( key == null ) {
            return null;
        }
        return CATEGORIES.get(key);
    }
    
    /**
     * Returns all registered categories.
     * 
     * @return a category collection
     */
    public static Collection<NumberRangeCategory> getCategories() {
        // A live view of the registry. Categories registered later appear in it.
        return CATEGORIES.values();
    }

}
