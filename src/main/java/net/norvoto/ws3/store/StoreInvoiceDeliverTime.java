/*
 * Defines three fixed deliver-time choices for store invoices, each a key plus a localized label.
 * getForKey maps a key back to one of them, falling back to ACTUAL. loadFromSettings and
 * storeToSettings save and read only the key. Equality depends on the key alone.
 */
package net.norvoto.ws3.store;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import net.norvoto.ws.system.Settings;

/**
 * Každá skladová karta může mít faktury. A k nim je nutné znát deliver time (osvědčuje)
 *
 */
public class StoreInvoiceDeliverTime {
    
    /* Texty */
    private static final ResourceBundle bundle = StoreBundle.getResource();
    
    /* Konstanty */
    public static final StoreInvoiceDeliverTime ACTUAL = new StoreInvoiceDeliverTime("actual", bundle.getString("STORE_ACTUAL_DATE"));
    public static final StoreInvoiceDeliverTime COMPLETION = new StoreInvoiceDeliverTime("completion", bundle.getString("STORE_COMPLETION_OF_STORE_MOVEMENT"));
    public static final StoreInvoiceDeliverTime CLOSING = new StoreInvoiceDeliverTime("closing", bundle.getString("STORE_CLOSING_DATE_OF_STORE_MOVEMENT"));

    /**
     * This is the search order for getForKey; Arrays.asList gives a fixed-size list, so calling
     * add or remove on it throws.
     */
    public static final List<StoreInvoiceDeliverTime> LIST = Arrays.asList(ACTUAL, COMPLETION, CLOSING);
    
    /* Členské proměnné */
    private final String key, name;
       
   /*
    *  Konstruktory
    */
    
    public StoreInvoiceDeliverTime(String key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
    
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
    
    public static StoreInvoiceDeliverTime getForKey(String key) {
        for(StoreInvoiceDeliverTime d: LIST) {
            if(Objects.equals(d.key, key)) {
                return d;
            }
        }
        // A null key, or one matching none of the three, such as "foo", ends here and yields
        // ACTUAL rather than null.
        return ACTUAL;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only key feeds the hash, as in equals, so instances with the same key but different
        // names compare equal.
        hash = 31 * hash + Objects.hashCode(this.key);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final StoreInvoiceDeliverTime other = (StoreInvoiceDeliverTime) obj;
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        
        return true;
    }
    
    public static StoreInvoiceDeliverTime loadFromSettings(String key, StoreInvoiceDeliverTime def) {
        // def's key is handed to Settings as the fallback, but a stored key matching no constant
        // still resolves to ACTUAL, not to def; def must not be null.
        return getForKey(Settings.getInstance().get(key, def.key));
    }

    public static void storeToSettings(String key, StoreInvoiceDeliverTime d) {
        // A null choice is saved as ACTUAL's key, the same value getForKey falls back to.
        Settings.getInstance().set(key, d==null ? ACTUAL.getKey() : d.getKey()); 
    }   
    
}
