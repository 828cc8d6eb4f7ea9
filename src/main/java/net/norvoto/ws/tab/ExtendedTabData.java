package net.norvoto.ws.tab;

import java.io.Serializable;
import java.util.Objects;

/**
 * What a tab shows: a type (0 = a default list tab, 1 = one opened object, ...) and a value (a
 * filter key or an object id). It is stored in the settings in serialized form, so a tab can be
 * recreated on the next start.
 */
public class ExtendedTabData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Byte type;
    public final Object value;

    public ExtendedTabData(Byte type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Byte getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ExtendedTabData)) return false;
        ExtendedTabData other = (ExtendedTabData) obj;
        return Objects.equals(type, other.type) && Objects.equals(value, other.value);
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
