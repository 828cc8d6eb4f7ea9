/*
 * Line error for a record whose values failed type conversion, keeping the failing fields and the
 * raw values. getColumnIndices collects the fields' ids, the column positions ObjectArrayReader
 * converts from.
 */
package net.norvoto.ws.database.importer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class InvalidObjectException extends InvalidLineException {

    private final Collection<ImporterField> fields;
    private final String[] array;

    public InvalidObjectException(String line, Collection<ImporterField> fields, String[] array) {
        super(line);
        this.fields = fields;
        this.array = array;
    }

    public Collection<ImporterField> getFields() {
        return fields;
    }

    public String[] getArray() {
        return array;
    }

    public Set<Integer> getColumnIndices() {
        Set<Integer> indices = new HashSet<>();
        for(ImporterField field : fields) {
            indices.add(field.getId());
        }
        return indices;
    }
}
