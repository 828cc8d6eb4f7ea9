/*
 * Describes a database table as a list of Fields, along with its SQL name, a display name, extra
 * field text and an erasable flag. Subclasses supply the columns in initialize, which each
 * constructor calls after setting these values. Columns must go through addField, because the
 * inherited single-element add methods only log an error. Two tables are equal when they share
 * class and name, and TableSet and AbstractDataStructure depend on that.
 */
package net.norvoto.ws.database.structure;

import java.util.ArrayList;
import java.util.Objects;

import net.norvoto.ws.system.Log;

public abstract class Table extends ArrayList<Field> {

    private final String publicName;
    private final String name;
    private final String extraFields;
    private final boolean eraseable;

    public Table(String name, String extraFields, String publicName) {
        this.name = name;
        this.publicName = publicName;
        this.extraFields = extraFields;
        this.eraseable = true;
        // initialize runs inside the constructor, before the subclass's own field initializers
        // have run.
        initTable();
    }
    
    public Table(String name, String extraFields, String publicName, boolean eraseable) {
        this.name = name;
        this.publicName = publicName;
        this.extraFields = extraFields;
        this.eraseable = eraseable;
        initTable();
    }

    private void initTable() {
        initialize();
    }

    public final String getName() {
        return name;
    }

    /**
     * Rejects null and any field whose name is already present, returning -1. Otherwise it appends
     * through super.add. Names are unique, so indexOf, which matches the same instance, returns
     * size minus one.
     */
    public final int addField(Field field) {
        if (field == null) {
            Log.logIllegalInput("field", field, "not null");
            return -1;
        }
        if (hasField(field.getName())) {
            Log.logIllegalInput("field", field, "new field");
            return -1;
        }
        super.add(field);
        return indexOf(field);
    }

    public final boolean hasField(String fieldName) {
        if (fieldName == null) {
            Log.logIllegalInput("fieldName", fieldName, "not null");
            return false;
        }
        for (int i = 0; i < size(); i++) {
            // Exact, case-sensitive comparison. Field stores upper-case names, so a lower-case
            // name is never found.
            if (super.get(i).getName().equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasField(Field field) {
        if (field == null) {
            Log.logIllegalInput("field", field, "not null");
            return false;
        }
        for (int i = 0; i < size(); i++) {
            // Uses Field's overloaded equals, so name, type and extension must all match.
            if (super.get(i).equals(field)) {
                return true;
            }
        }
        return false;
    }

    public final Field getField(String fieldName) {
        if (fieldName == null) {
            Log.logIllegalInput("fieldName", fieldName, "not null");
            return null;
        }
        for (int i = 0; i < size(); i++) {
            if (super.get(i).getName().equals(fieldName)) {
                return super.get(i);
            }
        }
        return null;
    }

    //<editor-fold defaultstate="collapsed" desc="Disabled">
    @Override
    public boolean add(Field e) {
        // Blocked so that every field goes through addField and its duplicate check; it returns
        // false and adds nothing.
        Log.error("Using add method.");
        return false;
    }

    @Override
    public void add(int index, Field element) {
        Log.error("Using add method.");
    }
    //</editor-fold>

    protected abstract void initialize();

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Table other = (Table) obj;
        // Only class and name count, not the listed fields. hashCode uses the name alone, which is
        // consistent with this.
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 89 * hash + Objects.hashCode(this.name);
        return hash;
    }
    
    public String getExtraFields() {
        return extraFields;
    }
    
    public String getPublicName() {
        return publicName;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public boolean isEraseable() {
        return eraseable;
    }

}
