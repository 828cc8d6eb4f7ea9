/*
 * Defines the four system columns used for record locking and creation tracking, as shared Field
 * constants plus the set FIELDS holding all four.
 */
package net.norvoto.ws.database.structure;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DatabaseSystemFields {
    // Lock
    public static final Field SYSTEM_LOCKER;
    public static final Field SYSTEM_LOCK_SESSION_ID;
    
    // create properties
    public static final Field SYSTEM_CREATION_TIME;
    public static final Field SYSTEM_CREATOR;
    
    public static final Set<Field> FIELDS;
    
    static {
        List<Field> list = new ArrayList<>();
        
        SYSTEM_LOCKER = new Field("SYSTEM_LOCKER", "INTEGER");
        list.add(SYSTEM_LOCKER);
        
        SYSTEM_LOCK_SESSION_ID = new Field("SYSTEM_LOCK_SESSION_ID", "BIGINT");
        list.add(SYSTEM_LOCK_SESSION_ID);
        
        // The only system field with an extension: NOT NULL, defaulting to the current timestamp.
        // The clear-by-time methods in AbstractDataStructure compare against this field.
        SYSTEM_CREATION_TIME = new Field("SYSTEM_CREATION_TIME", "TIMESTAMP", "NOT NULL DEFAULT CURRENT_TIMESTAMP");
        list.add(SYSTEM_CREATION_TIME);
        
        SYSTEM_CREATOR = new Field("SYSTEM_CREATOR", "INTEGER");
        list.add(SYSTEM_CREATOR);
        
        // A HashSet, so it has no order. Field declares no equals(Object) or hashCode, so
        // membership goes by instance.
        FIELDS = new HashSet<>(list);
    }
    
    private DatabaseSystemFields() {}
    
}
