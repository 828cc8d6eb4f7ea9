package net.norvoto.ws.customer.structure;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Set;
import java.util.TreeSet;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.system.Log;

/**
 * Cím lista.
 */
public class Addresses {
    /** Címek halmaza. */
    private Set<Address> addresses = new TreeSet<>();
    /** Ügyfél ID. */
    private Integer id;

    public Addresses() {
    }

    /**
     * Ügyfél azonosítójának lekérdezése.
     * @return Ügyfél adatbázisazonosító, vagy null.
     */
    public Integer getCustomerId() {
        return id;
    }

    /**
     * Partner beállítása a címekhez.
     * @param id Partner ID.
     */
    public void setCustomerId(Integer id) {
        this.id = id;
    }

    /**
     * Adatbázisból való betöltés.
     * A címeket az ügyfélazonosító alapján betölti.
     */
    public void load() {
        // Clearing before the null check means a customer without an ID always ends up with an
        // empty set.
        addresses.clear();
        if (id == null) {
            return;
        }
        // The lambda returns true once all rows are read; what the retry wrapper does with that
        // value is its own concern.
        Database.getInstance().updateWithRetry("Load addresses.", () -> {
            try (
                    Statement s = Database.getInstance().createStatement();
                    ResultSet r = s.executeQuery("SELECT * FROM ADDRESS WHERE CUSTOMER_ID = " + id);) {
                while (r.next()) {
                    Address a = new Address();
                    Database.getInstance().getEntityHandler().load(r, a);
                    // The set is a TreeSet, so Address must be comparable, and rows that compare
                    // equal are collapsed into one.
                    addresses.add(a);
                }
            }
            return true;
        });
    }

    /**
     * Értékek mentése az adatbázisba.
     * Az ügyfélhez tartozó meglévő címeket törli, majd a lista elemeit újként tárolja.
     */
    public void store() {
        if (id == null) {
            return;
        }
        try {
            // Existing rows are deleted before any insert, so a failure part-way through leaves
            // the customer with only the addresses stored so far.
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM ADDRESS WHERE CUSTOMER_ID = " + id);
            for (Address a : addresses) {
                // Clearing the ID makes each address be stored as a new row, because its old row
                // was deleted just above.
                a.setId(null);
                a.setCustomerId(id);
                Database.getInstance().getEntityHandler().store(a);
            }
        } catch (Exception e) {
            // Errors are logged and passed on, so callers learn that the store failed.
            Log.error("Store addresses.", e);
            throw new IllegalStateException("Store addresses.", e);
        }
    }

    /**
     * Lista beállítása.
     * @param a Új lista.
     */
    public void setAddresses(Set<Address> a) {
        // The given set is kept as is rather than copied, so later changes made by the caller show
        // up here.
        addresses = a;
    }

    /**
     * Elem hozzáadása a listához.
     * @param a Cím.
     */
    public void addAddress(Address a) {
        addresses.add(a);
    }

    /**
     * Lista lekérdezése.
     * @return Címek listája.
     */
    public Set<Address> getAddresses() {
        return addresses;
    }

    /**
     * Cím értékének beállítása.
     * Esetlegesen módosítja a cím listában található címek értékeit,
     * vagy hozzáadja a listához.
     * @param address Tárolandó címadat.
     */
    public void setAddress(Address address) {
        // The first address with the same type is overwritten in place, so there is at most one
        // update per type.
        for (Address a : addresses) {
            if (a.getType().equals(address.getType())) {
                a.set(address);
                return;
            }
        }
        addAddress(address);
    }

    /**
     * Címadat lekérdezése.
     *
     * @param types Keresett címtípusok listája (prioritás alapján felsorolva).
     * @return Keresett cím vagy null.
     */
    public Address getAddress(AddressType... types) {
        // Types are tried in priority order. An empty address is skipped for every type except the
        // last; for the last type it is still returned. For example, with (A, B) an empty A is
        // passed over, but an empty B is returned.
        for (int i = 0; i < types.length; i++) {
            for (Address a : addresses) {
                if (a.getType().equals(types[i])
                        && !(a.isEmpty() && (i != types.length - 1))) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Központi cím lekérdezése.
     * @return Központi cím elem, vagy null, ha nem létezik
     */
    public Address getCentralAddress() {
        return getAddress(AddressType.CENTRAL_ADDRESS);
    }

    /**
     * Üres-e a lista.
     * @return Igaz, ha nincs egyetlen cím sem.
     */
    public boolean isEmpty() {
        return addresses.isEmpty();
    }

    @Override
    public String toString() {
        // With no central address the text is an empty string, not null.
        Address a = getCentralAddress();
        if (a == null) {
            return "";
        }
        return a.toString();
    }
}
