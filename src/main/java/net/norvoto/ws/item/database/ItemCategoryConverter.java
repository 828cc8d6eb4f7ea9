/*
 * Copies every row of a source category table into ITEM_CATEGORY, placing each one under a base
 * category path and shifting its ID by the highest ID already in use. A last row for the base
 * category itself is added when anything was copied. The returned offset lets callers map a source
 * category ID to its new ID by adding the two. Per-row failures are logged and skipped, so a
 * partial copy still returns the offset.
 */
package net.norvoto.ws.item.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

/**
 * Product/service category converter.
 */
class ItemCategoryConverter {
    
    /**
     * @param baseCategory base category name.
     * @param sourceTable category table name.
     * @return index used for categories or 0 in case of failure.
     */
    public static int convertCategories(final String baseCategory, final String sourceTable) {
        try {
            // A missing source table returns 0, the same value a failure returns, and nothing is
            // touched.
            if (!Database.getInstance().tableExists(sourceTable)) {
                return 0;
            }
            
            // The whole copy runs as one retried unit. Its value is the highest ITEM_CATEGORY ID
            // read before any insert, and it becomes this method's result.
            return Database.getInstance().queryWithRetry("Convert categories.", () -> {
                try (Statement statement = Database.getInstance().createStatement()) {
                    
                    int categoryId = 0;
                    
                    // Copy product categories to item categories
                    final String categoryQuery = "INSERT INTO ITEM_CATEGORY (NAME, PATH) VALUES (?,?)";
                    try (PreparedStatement preparedStatement = Database.getInstance().prepareStatement(categoryQuery)) {
                        
                        // Get all product categories
                        try (ResultSet selectedCategories = statement.executeQuery("SELECT * FROM " + sourceTable + " ORDER BY " + sourceTable + "_ID")) {
                            
                            // Get max system category ID
                            try (ResultSet categoryCount = Database.getInstance().createStatement().executeQuery("SELECT MAX(ITEM_CATEGORY_ID) FROM ITEM_CATEGORY")) {
                                // MAX over an empty table is SQL NULL, which getInt reads as 0.
                                // The offset is then 0 and source IDs are kept unchanged.
                                categoryCount.next();
                                categoryId = categoryCount.getInt(1);
                            }
                            
                            // Copy all categories
                            PreparedStatementExtension pse = new PreparedStatementExtension(preparedStatement);
                            int convertedCategoryCount = 0;
                            // Rows arrive in source ID order. Example: with offset 10, source row
                            // 3 restarts the identity at 13, so the inserted category gets ID 13.
                            while (selectedCategories.next()) {
                                
                                // Use a different index, so categories does not interfere with current categories
                                final int nextIndex = categoryId + selectedCategories.getInt(sourceTable + "_ID");
                                
                                try {
                                    // A failed restart is only logged. The insert then takes
                                    // whatever identity value comes next, so its ID may differ
                                    // from offset plus source ID.
                                    Database.getInstance().getQueryExecutor()
                                            .executeUpdate("ALTER TABLE ITEM_CATEGORY ALTER ITEM_CATEGORY_ID RESTART WITH " + nextIndex);
                                } catch (Exception alterException) {
                                    // Log and continue with the insert
                                    Log.error("Alter category table index: " + nextIndex, alterException);
                                }
                                
                                try {
                                    pse.reset();
                                    pse.setString(selectedCategories.getString("NAME"), true);
                                    
                                    // Add category path below the base category
                                    String path = selectedCategories.getString("PATH");
                                    // Example: base "Products" with path "a/b" gives
                                    // "/Products/a/b", and a null or empty path gives "/Products".
                                    pse.setString("/" + baseCategory + (StringUtils.isNullOrEmpty(path) ? "" : ("/" + path)), true);
                                    preparedStatement.execute();
                                    // Only successful inserts are counted, so rows that failed do
                                    // not lead to a base category being added.
                                    ++convertedCategoryCount;
                                } catch (Exception addException) {
                                    Log.error("Add converted category: " + nextIndex, addException);
                                }
                            }
                            
                            // Add base category if any category was converted
                            if (convertedCategoryCount > 0) {
                                // The base category is inserted last with an empty path. Its ID
                                // follows the identity sequence left by the final restart, not the
                                // offset scheme.
                                try {
                                    pse.reset();
                                    pse.setString(baseCategory, true); // Name
                                    pse.setString("", true); // Path
                                    preparedStatement.execute();
                                } catch (Exception addBaseException) {
                                    Log.error("Add converted base category: " + baseCategory, addBaseException);
                                }
                            }
                        }
                    }
                    
                    return categoryId;
                }
            });
        } catch (Exception ex) {
            // Any exception outside the per-row handlers, including one that escapes the retry
            // wrapper, is logged and reported as 0.
            Log.error("Convert categories (table: " + sourceTable + ")", ex);
            return 0;
        }
    }
}
