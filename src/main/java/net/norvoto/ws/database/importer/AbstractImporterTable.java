package net.norvoto.ws.database.importer;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ImageIcon;

/***
 * Table that can import data.
 */
public abstract class AbstractImporterTable {

    /** Key. */
    private final String key;

    /** Name. */
    private final String name;

    /** All fields of this table. */
    protected final Set<ImporterField> fields = new TreeSet<>();

    /** All connections to other tables (not recursive). */
    private final Set<AbstractImporterTable> connectedTables = new HashSet<>();

    /***
     * Constructor.
     * @param key key
     * @param name name
     */
    protected AbstractImporterTable(final String key, final String name) {
        this.key = key;
        this.name = name;
    }



    /***
     * Add field.
     * @param field new field.
     */
    protected void addField(final ImporterField field) {
        // The field is bound to this table before insertion, so it may already refer back to it
        // when the set orders it.
        field.setTable(this);
        this.fields.add(field);
    }

    /***
     * Get all connected tables.
     * @return all connected tables
     */
    public Set<AbstractImporterTable> getConnectedTables() {
        return this.connectedTables;
    }

    /***
     * Connect table.
     * @param table table
     */
    protected void addConnectedTable(final AbstractImporterTable table) {
        this.connectedTables.add(table);
    }

    /***
     * Get all available fields.
     * @return set with all fields.
     */
    public Set<ImporterField> getAllFields() {

        // A TreeSet merges duplicate fields reached through several connections and keeps them
        // sorted.
        final Set<ImporterField> ret = new TreeSet<>();

        ret.addAll(this.fields);

        // Connected tables are walked recursively with no visited set, so a cycle of connections
        // recurses without end.
        for (final AbstractImporterTable table : this.connectedTables) {
            ret.addAll(table.getAllFields());
        }

        return ret;
    }

    /***
     * Get importer field for key.
     * @param key field key
     * @return field
     */
    public ImporterField getFieldForKey(final String key) {
        // Only this table's own fields are searched, not those of connected tables.
        for (final ImporterField field : this.fields) {
            if (Objects.equals(field.getKey(), key)) {
                return field;
            }
        }
        return null;
    }

    /***
     * Get key.
     * @return key
     */
    public String getKey() {
        return this.key;
    }

    /***
     * Get name.
     * @return name
     */
    public String getName() {
        return this.name;
    }

    /***
     * Has ID.
     * @return has id
     */
    public boolean hasIdentifier() {
        for (final ImporterField field : this.fields) {
            // A field counts as an identifier only when it also has an id.
            if (field.hasId() && field.isIdentifier()) {
                return true;
            }
        }
        return false;
    }

    /***
     * Get all identifier.
     * @return identifier
     */
    public Set<ImporterField> getIdentifiers() {
        final Set<ImporterField> ret = new TreeSet<>();
        for (final ImporterField field : this.fields) {
            if (field.hasId() && field.isIdentifier()) {
                ret.add(field);
            }
        }
        return ret;
    }

    /***
     * Contains field with id.
     * @return has id
     */
    public boolean hasIds() {
        for (final ImporterField f : this.fields) {
            if (f.hasId()) return true;
        }
        return false;
    }

    /***
     * Import.
     * @param mappedData mapped data
     */
    public abstract void doImport(Object[] mappedData);

    /***
     * Notification.
     * @param mappedIds mapped ids
     */
    public void notification(final List<ImporterField> mappedIds) {};

    /***
     * Get icon.
     * @param size size
     * @return icon
     */
    public abstract ImageIcon getIcon(int size);

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // The hash uses only key, matching equals, so two tables with the same key and class are
        // one entry in connectedTables.
        hash = 11 * hash + Objects.hashCode(this.key);
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes keeps subclasses that share a key apart.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final AbstractImporterTable other = (AbstractImporterTable) obj;
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        return true;
    }

}
