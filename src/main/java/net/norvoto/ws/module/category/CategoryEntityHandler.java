package net.norvoto.ws.module.category;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

/**
 *   @inheritDoc Default handler with necessary changes.
 * Handles objects of the category class.
 */
public class CategoryEntityHandler extends EntityLogic<Category> {

    /**
     * Load the product category object data from the database.
     */
    @Override
    public void load(ResultSet resultSet, Category x) throws Exception {
        
        x.id = (Integer) resultSet.getObject(x.tableName + "_ID");
        x.categoryName = resultSet.getString("NAME");
        x.path = resultSet.getString("PATH");
        
        super.load(resultSet, x);
    }

    /**
     * Returns true if the category found in the database and set the category id value.
     * @param x The category object to check in database.
     * @return True if the category exists in database.
     */
    private boolean alreadyExists(final Category x) {
        
        // Looks for a row with the same name and path. If one is found, x takes that row's ID.
        Integer id = Database.getInstance().queryWithRetry("Check category existance.", () -> {
            
            try (PreparedStatement statement = Database.getInstance().prepareStatement("SELECT * FROM " + x.tableName + " WHERE NAME=? AND PATH=?")) {

                PreparedStatementExtension pse = new PreparedStatementExtension(statement);

                pse.setString(StringUtils.maximizeString(x.categoryName, Category.NAME_LENGTH, true), false);

                pse.setString(x.path, true);

                ResultSet resultSet = statement.executeQuery();

                if (!resultSet.next()) {
                    
                    return null;
                }

                return resultSet.getInt(x.tableName + "_ID");
            }
        });
        
        if (id != null) {
            
            x.id = id;
            return true;
        }
        
        return false;
    }

    /**
     * Saves a product category entity. Automatically generated ID management is included.
     *
     * @param x Categori entity that is to be stored.
     * @return Operation completed successfully
     */
    @Override
    public boolean store(final Category x) {

        // Empty categories are never stored.
        if (x.isEmpty()) {

            return false;
        }
        
        // If an identical name and path is already stored, this counts as success and nothing is
        // written.
        if (alreadyExists(x)) {
            
            return true;
        }

        return Database.getInstance().updateWithRetry("Insert / Update category.", () -> {

            PreparedStatement statement;

            if (x.id == null) {

                statement = Database.getInstance().prepareStatement("INSERT INTO " + x.tableName + " (NAME, PATH) VALUES (?,?)", PreparedStatement.RETURN_GENERATED_KEYS);

            } else {

                Category old = new Category(x.tableName);
                old.setId(x.id);
                Database.getInstance().getEntityHandler().load(old);

                /*
                 * Update the path string of all elements that has originating path string from the updated element.
                 */
                String full = x.getFullPathString();
                String olfFull = old.getFullPathString();

                // Renaming moves the whole subtree: every row whose PATH is the old full path or
                // starts with it followed by '/' gets the new full path in place of that prefix. For old "/a/b" (4
                // characters) and new "/a/c", the path "/a/b/d" becomes "/a/c" || SUBSTR("/a/b/d",
                // 5) = "/a/c/d". SUBSTR is 1-based, so length + 1 starts just after the prefix.
                statement = Database.getInstance().prepareStatement("UPDATE " + x.tableName + " SET PATH = ? || SUBSTR(PATH, ?) WHERE PATH = ? OR PATH LIKE ?||'/%'");
                
                PreparedStatementExtension pse = new PreparedStatementExtension(statement);

                pse.setString(full, false);

                pse.setInt(olfFull.length() + 1);

                pse.setString(olfFull, false);

                pse.setString(olfFull, false);
                
                statement.execute();

                statement.close();

                /*
                 * Update the category row data.
                 */
                statement = Database.getInstance().prepareStatement("UPDATE " + x.tableName + " SET NAME = ?, PATH = ? WHERE " + x.tableName + "_ID = ?");
            }
            
            PreparedStatementExtension pse = new PreparedStatementExtension(statement);

            // Truncate the values to the column sizes.
            pse.setString(StringUtils.maximizeString(x.categoryName, Category.NAME_LENGTH, true), false);
            
            pse.setString(StringUtils.maximizeString(x.path, Category.PATH_LENGTH, false), true);

            // Only the UPDATE statement has a third parameter, the row ID.
            if (x.id != null) {

                pse.setInt(x.id);
            }

            statement.executeUpdate();

            if (x.id == null) {

                // The generated identity is read back so that x carries its new ID.
                try (ResultSet keys = statement.getGeneratedKeys()) {

                    if (keys != null && keys.next()) {

                        x.id = keys.getInt(1);
                    }
                }
            }

            statement.close();

            if (x.id != null) {

                loadSystemData(x);
            }
            
            return Boolean.TRUE;
        });
    }

    /**
     * Returns the list of categories of the given table that match the given condition.
     *
     * @param tableName The name of the table where the category table is located.
     * @param condition The data query condition.
     * @return Product category list
     */
    public static List<Category> getList(String tableName, String condition) {

        List<Category> result = Database.getInstance().queryWithRetry("Load category list.", () -> {
        
            List<Category> list = new ArrayList<>();

            StringBuilder query = new StringBuilder();
            query.append("SELECT * FROM ");
            query.append(tableName);

            // A null or blank condition loads all rows. A condition starting with ORDER BY is
            // appended as it is. Any other condition follows WHERE, inside parentheses unless it
            // contains ORDER BY, so that an ORDER BY clause is not enclosed. For example, "NAME='x'"
            // gives "SELECT * FROM t WHERE (NAME='x')".
            boolean hasCondition = condition != null && !condition.trim().isEmpty();

            if (hasCondition) {
                
                if (condition != null && !condition.matches("(?s)ORDER\\s+BY\\b.*")) {
                    query.append(" WHERE ");
                } else {

                    query.append(" ");
                }
                
                boolean order = condition.matches("(?s).*\\bORDER\\s+BY\\b.*");

                if (!order) {
                    query.append("(");
                }

                query.append(condition);

                if (!order) {
                    query.append(")");
                }
            }

            try (Statement statement = Database.getInstance().createStatement();
                    ResultSet resultSet = statement.executeQuery(query.toString())) {

                while (resultSet.next()) {

                    Category category = new Category(tableName);

                    Database.getInstance().getEntityHandler().load(resultSet, category);
                    list.add(category);
                }
            }
            
            return list;
        });
        
        // A null result becomes an empty list, so callers never receive null.
        return result != null ? result : new ArrayList<>();
    }

    /**
     *   @inheritDoc EntityLogic#getTableName() 
     */
    @Override
    protected String getTableName(Category x) {
        
        return x.getTableName();
    }
}
