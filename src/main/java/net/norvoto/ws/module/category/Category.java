package net.norvoto.ws.module.category;

import icon.tango.TangoIcon;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Collator;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;

/**
 * Represents a category. Categories are used to group Items. Each category has a
 * name and a path, so categories form a hierarchy that can be presented as a tree.
 */
@Entity(
    tableName = "",
    handler = CategoryEntityHandler.class
)
public class Category extends AbstractDatabaseObject<CategoryInterface> implements CategoryInterface, Comparable<Category> {

    /*
     * Category attributes
     */

    /** Maximal number of characters for the name. */
    public static final int NAME_LENGTH = 32;

    /** Maximal number of characters for the path. */
    public static final int PATH_LENGTH = 1024;

    /** The name of the category. */
    public String categoryName;

    /** The path to the category (hierarchy structure). */
    public String path = "";

    /**
     * Prints the split that getCategoryForName applies: "cats/lion" gives "cats" and "lion".
     */
    public static void main( String[] args ) {
        String name = "cats/lion";
        System.out.println( name.substring(0, name.lastIndexOf("/") ) );
        System.out.println( name.substring(name.lastIndexOf("/")+1, name.length() ) );
    }

    /**
     * Creates a new instace.
     * @param tableName Name of the category table.
     */
    public Category( String tableName ) { super(tableName); }

    /**
     * Returns the default icon for categories.
     * @param size The size of the icon in pixels.
     * @return The icon.
     */
    public static ImageIcon getIcon( int size ) {
        return TangoIcon.get( "places/folder", size );
    }

    /**
     * Returns the category with the given name.
     * @param tableName Name of the category table.
     * @param name Name of the category. If the name contains a '/', it will be
     * interpreted as a path separator and the category path will be used. In this
     * case you don't have to call this method with a second parameter (path).
     * @return The category if it exists or null if it doesn't.
     */
    public static Category getCategoryForName( String tableName,
            String name ) {
        // A trailing '/' means no split, so "cats/" is looked up as a name with no path.
        if( name.contains("/") && !name.endsWith("/") ) {
            // lastIndexOf splits at the last '/': "a/b/c" gives path "a/b" and name "c".
            String path = name.substring( 0, name.lastIndexOf("/") );
            name = name.substring( name.lastIndexOf("/")+1,
                    name.length() );
            return getCategoryForName( tableName, name, path );
        }
        return getCategoryForName( tableName, name, null );
    }

    /**
     * Returns the category with the given name and category path.
     * @param tableName Name of the category table.
     * @param categoryName Name of the category.
     * @param path The path to the category, may be null.
     * @return The category if it exists or null if it doesn't.
     */
    public static Category getCategoryForName( String tableName,
            String categoryName, String path ) {

        // A null table name always gives null, with no query made.
        if( tableName != null ) {
            // Look, if category already exists in the database.
            return Database.getInstance().queryWithRetry( "Get category for name.", () -> {
                // The table name is concatenated into the SQL; only the name and path are bound as
                // parameters.
                try (PreparedStatement ps = Database.getInstance().prepareStatement(
                            "SELECT * FROM " + tableName + " WHERE " +
                            "UPPER(NAME)=? AND UPPER(PATH)=?")) {
                    PreparedStatementExtension pse = new PreparedStatementExtension( ps );
                    // Both sides are upper-cased, so name and path match without regard to case;
                    // categoryName must not be null.
                    pse.setString( categoryName.toUpperCase(), true );
                    // The path is normalized first, so null, "" and "/" all match rows stored with
                    // an empty path.
                    pse.setString( normalizePath( path ).toUpperCase(), true );
                    try (ResultSet r = ps.executeQuery()) {
                        if (r.next()) {
                            // Category already exists in the database
                            Category c = new Category(tableName);
                            // Only the first matching row is loaded, even if the table holds more.
                            Database.getInstance().getEntityHandler().load(r, c);
                            return c;
                        }
                    }
                }
                return null;
            });
        }
        return null;
    }

    /**
     * If the given path is null, empty or "/" it is set to empty(!) string. If
     * the given path is not empty, but it doesn't start with '/', the '/' is prepended.
     * @param path The path to normalize.
     * @return The normalized path.
     */
    private static String normalizePath( String path ) {
        // Results: null -> "", "a" -> "/a", "/" -> "", "/a" unchanged, "" stays "".
        if(path == null) {
            path = "";
        }
        else if( path.length() > 0 && !path.startsWith("/") ) {
            path = "/" + path;
        }
        else if(path.length() < 2) {
            path = "";
        }
        return path;
    }

    /**
     * Deletes the database entry of this category.
     */
    public void delete() {
        // A category with no id was never stored, so there is no row to delete.
        if( id == null ) return;

        // Assumes the key column is named tableName followed by "_ID".
        Database.getInstance().getQueryExecutor().executeUpdate(
                "DELETE FROM " + tableName +
                " WHERE " + tableName + "_ID = " + id);
    }

    @Override
    public void clear() {
        super.clear();
        id = null;
        categoryName = null;
        // The path resets to empty, not null, which matches what normalizePath returns for no
        // path.
        path = "";
    }

    @Override
    public void set( CategoryInterface x ) {
        if( x != null ) {
            super.set(x);
            id = x.getId();
            categoryName = x.getCategoryName();
            // The path is copied as given, without normalizePath.
            path = x.getPathString();
        } else clear();
    }

    /**
     * Returns true if categoryName is null or blank.
     * @return True if category is empty, else false.
     */
    public boolean isEmpty() {
        if( categoryName == null || categoryName.trim().isEmpty() )
            return true;
        else return false;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * If a path is included in the given string, the path is extracted and both path
     * and name are overwritten with these new values.
     * @param name The name and/or path to set.
     */
    public void setCategoryNameAndPath(String name) {
        // If name contains path, normalize it
        if( name.contains("/") && !name.endsWith("/") ) {
            // "x/y/z" gives path "/x/y" and name "z"; without a usable '/', the path field stays
            // as it was.
            String newPath = name.substring( 0, name.lastIndexOf("/") );
            newPath = normalizePath( newPath );
            path = newPath;
            name = name.substring(name.lastIndexOf("/")+1, name.length());
        }
        categoryName = name;
    }

    @Override
    public String getPathString() {
        return path;
    }

    @Override
    public void setPathString(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Never null, so getFullPathString and sorting see "" for an unnamed category.
        return categoryName == null ? "" : categoryName;
    }

    @Override
    public String getFullPathString() {
        // An empty path gives "/name"; path "/a" gives "/a/name".
        return (StringUtils.isNullOrEmpty(path) ? "/" : path + "/" ) + toString();
    }

    @Override
    public boolean equals( Object obj ) {
        if ( obj == null ) {
            return false;
        }
        if ( getClass() != obj.getClass() ) {
            return false;
        }
        final Category other = (Category) obj;
        // With an equal id the remaining fields still have to match; two null ids count as equal.
        if ( !Objects.equals(this.id, other.id) &&
                ( this.id == null || !this.id.equals(other.id)) ) {
            return false;
        }
        if ( this.tableName == null ? other.tableName != null : !this.tableName.equals(other.tableName) ) {
            return false;
        }
        if ( this.categoryName == null ? other.categoryName != null : !this.categoryName.equals(other.categoryName) ) {
            return false;
        }
        if ( this.path == null ? other.path != null : !this.path.equals(other.path) ) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal categories hash alike.
        int hash = 7;
        hash = 89 * hash + ( this.id != null ? this.id.hashCode() : 0 );
        hash = 89 * hash + ( this.tableName != null ? this.tableName.hashCode() : 0 );
        hash = 89 * hash + ( this.categoryName != null ? this.categoryName.hashCode() : 0 );
        hash = 89 * hash + ( this.path != null ? this.path.hashCode() : 0 );
        return hash;
    }

    public String getObjectName() {
        return CategoryBundle.getResource().getString("CATEGORY");
    }

    public Icon getObjectIcon( int size ) {
        return null;
    }

    @Override
    public int compareTo( Category o ) {
        int difference = 0;

        // Sorts by path first, then by name, using the default locale's Collator.
        difference = Collator.getInstance().compare(path, o.path);
        if( difference == 0 ) difference = Collator.getInstance().compare(toString(), o.toString());

        return difference;
    }
}
