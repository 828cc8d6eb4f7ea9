package net.norvoto.ws.table.deadline;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stored value of a deadline table tab: the simple class name of the record type, or
 * "deadline.all" for the tab of all types; of a record tab, the simple class name and the record
 * id, as "Worksheet:1".
 */
public class DeadlineTabData implements Serializable {

    private static final long serialVersionUID = 4729154007521290644L;
    public static final String ALL = "deadline.all";

    public final String objectClass;

    public DeadlineTabData(String objectClass) {
        this.objectClass = objectClass;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeadlineTabData && Objects.equals(objectClass, ((DeadlineTabData) o).objectClass);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(objectClass);
    }

    @Override
    public String toString() {
        return objectClass;
    }
}
