/*
 * Fixed set of five address kinds, each a singleton with an id from 0 to 4 and a localised display
 * name read from CustomerBundle during class initialisation. TYPES holds them in id order and is
 * what getIds and valueOf search; equality and hashing use the id, while ordering uses the display
 * name.
 */
package net.norvoto.ws.customer.structure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.norvoto.ws.customer.CustomerBundle;

public class AddressType implements Comparable<AddressType> {
    private int id;
    private String name;

    //>> Address types
    public static final AddressType CENTRAL_ADDRESS  = new AddressType();
    public static final AddressType INVOICE_ADDRESS  = new AddressType();
    public static final AddressType POSTAL_ADDRESS   = new AddressType();
    public static final AddressType SHIPMENT_ADDRESS = new AddressType();
    public static final AddressType SITE_ADDRESS     = new AddressType();
    //<< Address types

    public static final List<AddressType> TYPES = new ArrayList<>(Arrays.asList(
            CENTRAL_ADDRESS,
            INVOICE_ADDRESS,
            POSTAL_ADDRESS,
            SHIPMENT_ADDRESS,
            SITE_ADDRESS));



    static {
        //>> Address types
        CENTRAL_ADDRESS.id   = 0;
        CENTRAL_ADDRESS.name = CustomerBundle.getString("CUSTOMER_ADDRESS_CENTRAL");
        INVOICE_ADDRESS.id   = 1;
        INVOICE_ADDRESS.name = CustomerBundle.getString("CUSTOMER_ADDRESS_INVOICE");
        POSTAL_ADDRESS.id    = 2;
        POSTAL_ADDRESS.name  = CustomerBundle.getString("CUSTOMER_ADDRESS_POSTAL");
        SHIPMENT_ADDRESS.id   = 3;
        SHIPMENT_ADDRESS.name = CustomerBundle.getString("CUSTOMER_ADDRESS_DELIVERY");
        SITE_ADDRESS.id   = 4;
        SITE_ADDRESS.name = CustomerBundle.getString("CUSTOMER_ADDRESS_SITE");
        //<< Address types
    }



    private AddressType() {
    }



    public int getId() {
        return id;
    }



    public String getName() {
        return name;
    }



    /**
     * Returns a new list on each call, in TYPES order: 0, 1, 2, 3, 4.
     */
    public static List<Integer> getIds() {
        List<Integer> ids = new ArrayList<>();
        for (AddressType t : TYPES) {
            ids.add(t.getId());
        }
        return ids;
    }


    /**
     * Linear search of TYPES; null or an id outside 0 to 4 gives null.
     */
    public static AddressType valueOf(Integer i) {
        if (i != null) {
            for (AddressType t : TYPES) {
                if (Integer.compare(i, t.id) == 0) {
                    return t;
                }
            }
        }
        return null;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AddressType other = (AddressType) obj;
        return this.id == other.id;
    }


    @Override
    public int hashCode() {
        int hash = 5;
        // For CENTRAL_ADDRESS this is 59 * 5 + 0 = 295, and each other type adds its id.
        hash = 59 * hash + this.id;
        return hash;
    }


    @Override
    public int compareTo(AddressType o) {
        // A null argument makes this instance sort first.
        if (o == null) {
            return -1;
        } else {
            return this.name.compareTo(o.name);
        }
    }



    @Override
    public String toString() {
        return name;
    }

}
