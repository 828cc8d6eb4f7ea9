/*
 * Represents one named text entry of a table, holding a string value plus flags for active,
 * read-only, mandatory, moveable and hideable. A row that is not hideable always counts as active:
 * isActive, setActive, clone and both serialization methods all apply active||!hideable.
 * Serialization writes a version number, the name, the effective active flag and the value; the
 * other flags are not in the stream and keep their defaults when a row is read back. Equality and
 * hash code depend on the name alone.
 */
package net.norvoto.ws.texttable;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.Icon;

/**
 * This class provides a row element for a {@link TextTable}. Rows of a table
 * are provided by {@link TextTable#getRows() }. Cell elements
 * are renderered by {@link TextTableCellRenderer} and edited by
 * {@link TextTableCellEditor}.
 */
public class TextRow implements Externalizable, Cloneable {

    private static final long serialVersionUID = -996595029907780846L;
    /**
     * Painted by TextTableCellRenderer at the right edge of a cell: this one for read-only rows,
     * the next two for mandatory rows whose value is empty or filled.
     */
    public static final Icon READ_ONLY_ICON = TangoIcon.get("apps/gpg", 16);
    public static final Icon MANDATORY_EMPTY_ICON = OnebitIcon.get("onebit_36", 16);
    public static final Icon MANDATORY_FILLED_ICON = OnebitIcon.get("onebit_34", 16);
    /**
     * Written first by writeExternal; readExternal rejects any other number.
     */
    private static final int FIRST_VERSION = 0;
    
    private String name;
    private String value;
    /**
     * Stored flag only; the effective state is active||!hideable.
     */
    private boolean active = true;
    private boolean readOnly = false;
    private boolean mandatory = false;
    private boolean moveable = true;
    private boolean hideable = true;

    /**
     * Constructs an empty cell element for a {@link TextTable}.
     */
    public TextRow() {
    }

    /**
     * Leaves the value null and every flag at its default.
     */
    public TextRow(String name) {
        this.name = name;
    }

    public TextRow(String name, String value) {
        this.name = name;
        this.value = value;
    }
    
    public TextRow(String name, boolean readOnly, boolean mandatory) {
        this.name = name;
        this.readOnly = readOnly;
        this.mandatory = mandatory;
    }

    public TextRow(String name, boolean readOnly, boolean mandatory, boolean moveable) {
        this.name = name;
        this.readOnly = readOnly;
        this.mandatory = mandatory;
        this.moveable = moveable;
    }   
    
    public TextRow(String name, boolean readOnly, boolean mandatory, boolean moveable, boolean hideable) {
        this.name = name;
        this.readOnly = readOnly;
        this.mandatory = mandatory;
        this.moveable = moveable;
        this.hideable = hideable;
    }    

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal reads the same four items in this order, so both methods must change
        // together.
        out.writeInt(FIRST_VERSION);
        out.writeObject(name);
        // Writes the effective state, so a non-hideable row always writes true.
        out.writeBoolean(active||!hideable);
        out.writeObject(value);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int oldVersion = in.readInt();
        if (oldVersion < FIRST_VERSION) {
            throw new IOException("Corrupt data stream.");
        }        
        if (oldVersion > FIRST_VERSION) {
            throw new IOException("Can't deserialize from the future.");
        }
        name = (String) in.readObject();         
        // hideable here is this instance's current flag, not a stored one; after the no-argument
        // constructor it is true, so the read value is kept.
        active = in.readBoolean()||!hideable;
        value = (String) in.readObject();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
    public boolean isEmpty() {
        // Whitespace counts as empty: "  " gives true, " a " gives false.
        return ((value==null)||(value.trim().isEmpty()));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TextRow other = (TextRow) obj;
        // Only names are compared, so rows with the same name but different values or flags are
        // equal, and two unnamed rows are equal.
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Uses only the name, matching equals.
        hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }
 
    @Override
    public TextRow clone() {
        TextRow r = new TextRow();
        r.name = this.name;
        // Taken from isActive, so the clone of a non-hideable row is stored as active.
        r.active = this.isActive();
        r.value = this.value;
        r.readOnly = this.readOnly;
        r.mandatory = this.mandatory;
        r.moveable =this.moveable;
        r.hideable = this.hideable;
        return r;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isActive() {
        return active||!hideable;
    }

    public void setActive(boolean active) {
        // The order of calls matters: setActive(false) while hideable is false stores true, so a
        // later setHideable(true) leaves the row active.
        this.active = active||!hideable;
    }

    public boolean isMoveable() {
        return moveable;
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

}
