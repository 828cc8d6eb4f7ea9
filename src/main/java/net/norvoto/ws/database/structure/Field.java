/*
 * An immutable column description made of a name, an SQL type and an optional extension such as
 * constraints, all three upper-cased on construction.
 */
package net.norvoto.ws.database.structure;

public final class Field {
    private final String name;
    private final String type;
    private final String typeExtension;
    
    public Field(String name, String type, String typeExtension) {
        // Upper-casing means name lookups such as Table.hasField must use upper-case names.
        this.name = name.toUpperCase();
        this.type = type.toUpperCase();
        this.typeExtension = typeExtension.toUpperCase();
    }
    
    public Field(String name, String type) {
        this.name = name.toUpperCase();
        this.type = type.toUpperCase();
        this.typeExtension = "";
    }
    
    public String getType() {
        return type;
    }
    
    public String getTypeExtension() {
        return typeExtension;
    }
    
    /**
     * An overload, not an override of equals(Object), so collections compare by instance. This
     * method compares name, type and extension.
     */
    public boolean equals(Field field) {
        return (name.equals(field.name) && type.equals(field.type) && typeExtension.equals(field.typeExtension));
    }
    
    public String getName() {
        return name;
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    public String toFullString() {
        // Without an extension the result ends in a space, for example "SYSTEM_LOCKER INTEGER ".
        return name + " " + type + " " + typeExtension;
    }
    
}
