/*
 * Wraps a StringArrayReader and turns each record of strings into an array of typed values using
 * the mapped fields. A field with a column id converts the string at that index with its type and
 * stores the result at the same index; columns no field maps stay null. A record with fewer values
 * than mapped fields raises InvalidLineException, and a conversion error raises
 * InvalidObjectException naming the field.
 */
package net.norvoto.ws.database.importer;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ObjectArrayReader implements Closeable {

    private final StringArrayReader arrayReader;
    private final List<ImporterField> fields;

    public ObjectArrayReader(StringArrayReader arrayReader, List<ImporterField> fields) {
        this.arrayReader = arrayReader;
        this.fields = fields;
    }

    public Object[] readObjectArray() throws IOException, InvalidLineException {

        String[] array = arrayReader.readArray();

        if(array == null) {
            return null;
        }

        // For example, 4 mapped fields and a 3-value record are rejected even when one of the
        // fields has no column id.
        if(fields.size() > array.length) {
            throw new InvalidLineException(Arrays.toString(array));
        }

        Object [] objectArray = new Object[array.length];
        Set<ImporterField> badFields = null;

        for(ImporterField field : fields) {
            try {
                if(field.getId() != null) {
                    objectArray[field.getId()] = field.getType().convert(array[field.getId()]);
                }
            } catch(Exception e) {
                if(badFields == null) {
                    badFields = new HashSet<>();
                }
                badFields.add(field);
                // Stops at the first failing field, so the set holds exactly one entry.
                break;
            }
        }

        if(badFields != null) {
            throw new InvalidObjectException(Arrays.toString(array), badFields, array);
        }


        return objectArray;
    }
    
    /**
     * Reads to the end so any bad record surfaces as an exception; afterwards the wrapped reader
     * has no records left to import.
     */
    public void check() throws IOException, InvalidLineException {
       
        Object [] objects;
         
        do {
            objects = readObjectArray();
        } while(objects != null);
    }

    @Override
    public void close() throws IOException {
        arrayReader.close();
    }
}
