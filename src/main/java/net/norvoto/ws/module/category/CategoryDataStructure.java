/*
 * Defines a category table for a given table name, with an identity ID column named after the
 * table plus NAME and PATH columns, and creates NAME and PATH indexes after a repair. For
 * databases at version 3.02 or older, convert loads every row as a Category, replaces each "//" in
 * its path with "/", stores changed rows and inserts any missing ancestor categories. The key
 * joins "category" with the table name, so several category tables each get their own key.
 */
package net.norvoto.ws.module.category;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

/**
 * Structure of the product category table. 
 * The data structure are table configuration of database objects.
 */
public abstract class CategoryDataStructure extends AbstractDataStructure {

    /** The unique key of the data structure. */
    public static final String KEY = "category";
    
    /**
     * The version of the structure creating the structure of the table columns and repairing old structures.
     */
    public static final BigDecimal VERSION = new BigDecimal("3.02");
    
    /** The database table or specified category name. */
    public final String tableName;

    /**
     * Constructor with the table name.
     * @param name The database table or specified category name.
     */
    public CategoryDataStructure(String name) {
        tableName = name;
    }

    /**
     *   @inheritDoc  AbstractDataStructure#build() 
     */
    @Override
    public final void build() {

        addTable(new Table(tableName, null, CategoryBundle.getString("CATEGORY")) {
            /**
             *   @inheritDoc  Table#initialize() 
             */
            @Override
            public void initialize() {

                // The ID column name is derived from the table name, so table "PRODUCT" gets the
                // column "PRODUCT_ID".
                addField(new Field(CategoryDataStructure.this.tableName + "_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));

                addField(new Field("NAME", "VARCHAR(32)"));
                // NOT NULL with an empty default means a category without a parent has the path ""
                // rather than null.
                addField(new Field("PATH", "VARCHAR(1024) NOT NULL DEFAULT ''"));
            }
        });
    }

    @Override
    public void afterRepair() throws Exception {

        DatabaseQueryExecutor executor = Database.getInstance().getQueryExecutor();

        // Index names carry the table name so that several category tables do not clash on index
        // names.
        executor.executeUpdate("CREATE INDEX " + tableName + "_NAME_INDEX ON " + tableName + " (NAME)");
        executor.executeUpdate("CREATE INDEX " + tableName + "_PATH_INDEX ON " + tableName + " (PATH)");
    }

    @Override
    public boolean convert(Connection connection, BigDecimal dbVersion) {
        
        boolean done = true;

        // Repair category errors: collapse double slashes "//" in the PATH
        // and create the missing parent categories of every path.
        if (dbVersion.compareTo(new BigDecimal(3.02D)) <= 0) {
            
            // Any exception while reading or repairing is caught below, logged and reported
            // through a false result.
            try (Statement statement = connection.createStatement();
                    ResultSet results = statement.executeQuery("SELECT * FROM " + tableName)) {
                
                // Rows are collected before any repair, so categories inserted during the repair
                // go only into this list, not into the open result set.
                List<Category> categories = new ArrayList<>();

                while (results.next()) {

                    Category category = new Category(tableName);
                    Database.getInstance().getEntityHandler().load(results, category);
                    categories.add(category);
                }
                
                // Indexed loop, because repairing may append new categories to the list.
                for (int i = 0; i < categories.size(); i++) {
                
                    // The list size is re-read on each pass, so appended parent categories are
                    // themselves visited.
                    repairCategory(categories.get(i), categories);
                }
            
            } catch (Exception ex) {
                
                // The failure is logged with the current database version and the target VERSION.
                logError(ex, dbVersion, VERSION, "Repair category errors.");
                done = false;
            }
        }
        
        return done;
    }
    
    /**
     * Walks the path segments and creates each missing ancestor. For "a//b", the path is stored as
     * "a/b", then "/a" is looked up and, if absent, created with name "a" and path "". Next "/a/b"
     * is looked up and, if absent, created with name "b" and path "/a".
     */
    private void repairCategory(Category category, List<Category> categories) {

        String pathString = category.getPathString();
        
        if (pathString == null) {
            
            return;
        }
        
        if (pathString.contains("//")) {
            
            pathString = pathString.replaceAll("//", "/");
            category.path = pathString;
            Database.getInstance().getEntityHandler().store(category);
        }
        
        // Dropping a leading slash avoids an empty first segment from split; other empty segments
        // are skipped below.
        if (pathString.startsWith("/")) {
            
            pathString = pathString.substring(1);
        }
        
        String[] path = pathString.split("/");
        
        StringBuilder subPath = new StringBuilder();
        
        for (int i = 0; i < path.length; i++) {
            
            if (!path[i].isEmpty()) {
                
                if (!categoryListContain(categories, (subPath.toString() + "/" + path[i]).toString())) {
                    
                    // Adding the new category to the list lets later lookups find it, so the same
                    // parent is not inserted twice.
                    categories.add(createNewCategory(subPath.toString(), path[i]));
                }
                
                subPath.append("/");
                subPath.append(path[i]);
            }
        }
    }
    
    /**
     * Each lookup compares against the full path string of every category in the list.
     */
    private boolean categoryListContain(List<Category> categories, String path) {
        
        for (Category category : categories) {
            
            if (category.getFullPathString().equals(path)) {
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * The new category is stored at once, so its row exists even if a later step of the repair
     * fails.
     */
    private Category createNewCategory(String path, String name) {
        
        Category category = new Category(tableName);
        
        category.setPathString(path);
        category.setCategoryName(name);
        Database.getInstance().getEntityHandler().store(category);
        
        return category;
    }
    
    /**
     *   @inheritDoc  DataStructure#getKey() 
     */
    @Override
    public String getKey() {
        
        // For table "PRODUCT" the key is "category.PRODUCT".
        return KEY + "." + tableName;
    }

    /**
     *   @inheritDoc  DataStructure#getVersion() 
     */
    @Override
    public BigDecimal getVersion() {
        
        return VERSION;
    }
}
