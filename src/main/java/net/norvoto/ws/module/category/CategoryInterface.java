package net.norvoto.ws.module.category;

/**
 * Interface to edit the category name data.
 */
public interface CategoryInterface {

    /**
     * Returns the name of the category.
     * @return The name of the category.
     */
    String getCategoryName();
    
    /**
     * Set the name of the category.
     * @param categoryName The name of the category.
     */
    void setCategoryName(String categoryName);

    /**
     * Returns the identifker value of the category.
     * @return Identifker value of the category or null if not set
     */
    Integer getId();

    /**
     * Set the identifker value of the category.
     * @param newId The identifker value to set.
     */
    void setId(Integer newId);

    /**
     * Returns the category path string.
     * @return The category path string.
     */
    String getPathString();

    /**
     * Set the category path string.
     * @param pathString The category path string to set.
     */
    void setPathString(String pathString);

    /**
     * Returns the full string of the category path, with path concatenated with category name.
     * @return The concatenated category path with category name.
     */
    String getFullPathString();
}
