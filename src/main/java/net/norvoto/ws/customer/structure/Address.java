/*
 * Represents one customer address row in the ADDRESS table and carries its data between the
 * database, Swing menus and formatted text. Data comes in through set() from another
 * AddressInterface, or through loadForCustomer(), which queries the customer's central address and
 * hands the row to the database's entity handler. Deletion runs delete() for the authorization and
 * confirmation checks, then finalDelete() to remove the row under a record lock. Text output goes
 * through AddressTools, and addCopyPopupItems() wires menu items to the clipboard copy methods.
 * The inherited id is the shared state: a null id makes delete and clipboard copy do nothing, and
 * a successful finalDelete() sets it back to null.
 */
package net.norvoto.ws.customer.structure;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.database.AddressEntityHandler;
import net.norvoto.ws.customer.surface.user.AddressUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.locale.ExtendedLocale;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.system.AddressTools;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

@UserEntity(handler = AddressUserEntityHandler.class)
@Entity(tableName = Address.TABLE_NAME, handler = AddressEntityHandler.class)
public class Address extends AbstractDatabaseObject<AddressInterface>
                     implements AddressInterface,
                                Comparable<Address> {
    public static final String TABLE_NAME   = "ADDRESS";

    public static final int NAME_LENGTH   = 128;
    public static final int STREET_LENGTH  = 96;
    public static final int COUNTRY_LENGTH = 2;

    /**
     * Key of the owning customer; it takes part in equals and hashCode, and it is the column that
     * loadForCustomer filters on.
     */
    public Integer customerId;
    /**
     * Defaults to the central address type, which is also the type loadForCustomer queries for and
     * the value clear() restores.
     */
    public AddressType type = AddressType.CENTRAL_ADDRESS;
    public String addressName;
    /**
     * May be null: toString passes null parts for it, and isEmpty treats a null city as empty.
     */
    public City city;
    public String street;
    public String country;


    // Kötelező alapértelmezett konstruktor
    public Address() {
        super(TABLE_NAME);
    }



    /**
     * The tableName argument is ignored; TABLE_NAME is always used.
     */
    public Address(AddressType type, String addressName, City city, String street, String tableName) {
        super(TABLE_NAME);
        this.type = type;
        this.addressName = addressName;
        this.city = city;
        this.street = street;
    }



    /**
     * Leaves customerId and country null, so the address only links to a customer once
     * setCustomerId is called.
     */
    public Address(AddressType type, String name, City city, String street) {
        super(TABLE_NAME);
        this.type = type;
        this.addressName = name;
        this.city = city;
        this.street = street;
    }



    /**
     * City and street stay null, so this address is empty by isEmpty() as long as the name is null
     * or empty.
     */
    public Address(AddressType type, String name) {
        super(TABLE_NAME);
        this.type = type;
        this.addressName = name;
    }



    /**
     * Only the type is set; every data field stays null until a setter, set() or a load fills it.
     */
    public Address(AddressType type) {
        super(TABLE_NAME);
        this.type = type;
    }



    /**
     * Static so the icon can be used without an instance; getObjectIcon returns the same image.
     */
    public static ImageIcon getIcon(int size) {
        return OnebitIcon.get("onebit_41", size);
    }



    @Override
    public void set(AddressInterface x) {
        // A null source resets this address through clear() instead of copying.
        if (x != null) {
            // The superclass copies its own state first; the fields below then overwrite this
            // object's values with the source's, including id, so both objects point at the same
            // row.
            super.set(x);
            this.id = x.getId();
            this.type = x.getType();
            this.addressName = x.getAddressName();
            this.customerId = x.getCustomerId();
            this.street = x.getStreet();
            this.city = x.getCity();
            this.country = x.getCountry();
        } else {
            clear();
        }
    }



    /**
     * With a null customer no query runs, and the object keeps its current values; if the query
     * finds no row, the fields are also left unchanged.
     */
    public void loadForCustomer(Integer customerId) {
        if (customerId == null) return;

        // Load database
        Database.getInstance().updateWithRetry(
            "Load addresses.",
            () -> {
               try (Statement s = Database.getInstance().createStatement();
                    ResultSet r = s.executeQuery("SELECT * FROM ADDRESS WHERE CUSTOMER_ID = "
                            + customerId
                            + " AND TYPE="
                            + AddressType.CENTRAL_ADDRESS.getId())) {
                   // Only the first matching row is read if several exist.
                   if (r.next()) Database.getInstance().getEntityHandler().load(r, this);
               }
               return true;
            });
    }




    // Getters and setters
    @Override
    public String getStreet() {
        return street;
    }


    @Override
    public void setStreet(String s) {
        this.street = s;
    }


    @Override
    public String getAddressName() {
        return addressName;
    }


    @Override
    public void setAddressName(String megnevezes) {
        this.addressName = megnevezes;
    }


    @Override
    public City getCity() {
        return city;
    }


    @Override
    public void setCity(City c) {
        this.city = c;
    }


    @Override
    public AddressType getType() {
        return type;
    }


    @Override
    public void setType(AddressType type) {
        this.type = type;
    }


    @Override
    public void clear() {
        // Superclass state is reset first; the fields below then return to the same values a new
        // Address() would have.
        super.clear();
        // Resetting id makes the object look unsaved, so delete and clipboard copy do nothing.
        id = null;
        this.type = AddressType.CENTRAL_ADDRESS;
        this.addressName = null;
        this.street = null;
        this.city = null;
        this.country = null;
    }


    /**
     * Type and customerId are ignored, so new Address(AddressType.CENTRAL_ADDRESS) with customerId
     * 7 and nothing else set still counts as empty.
     */
    public boolean isEmpty() {
        return StringUtils.isNullOrEmpty(addressName)
                && (city == null || city.isEmpty())
                && StringUtils.isNullOrEmpty(street)
                && StringUtils.isNullOrEmpty(country);
    }


    @Override
    public String toString() {
        // The default form includes the address name and uses the default language locale.
        return toString(true);
    }


    public String toString(boolean withName) {
        return toString(withName, Language.getDefaultLocale());
    }


    /**
     * city may be null; its parts are then passed as null.
     */
    public String toString(boolean withName, ExtendedLocale locale) {
        // AddressTools decides the layout; this method only splits the city into state, postcode
        // and name and, when withName is false, leaves the name out.
        return AddressTools.toString(
                country,
                city == null ? null : city.state,
                city == null ? null : city.postcode,
                city == null ? null : city.cityName,
                street,
                withName ? addressName : null,
                locale);
    }


    /**
     * Unlike toString, this form always includes the address name, takes no locale and reads the
     * city's parts directly.
     */
    public String toAddressString() {
        return AddressTools.toPostalString(
                country,
                city.state,
                city.postcode,
                city.cityName,
                street,
                addressName);
    }


    @Override
    public int hashCode() {
        // Each field folds into the hash through the usual 37 multiplier, so swapping two field
        // values changes the result.
        int hash = 5;
        // Uses the same fields as equals but not id, so two saved rows with equal data are equal.
        hash = 37 * hash + Objects.hashCode(this.customerId);
        hash = 37 * hash + Objects.hashCode(this.type);
        hash = 37 * hash + Objects.hashCode(this.addressName);
        hash = 37 * hash + Objects.hashCode(this.city);
        hash = 37 * hash + Objects.hashCode(this.street);
        hash = 37 * hash + Objects.hashCode(this.country);
        return hash;
    }


    @Override
    public boolean equals(Object obj) {
        // Identity, null and exact class are checked first, so a subclass instance is never equal
        // to a plain Address.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Address other = (Address) obj;
        if (!Objects.equals(this.addressName, other.addressName)) {
            return false;
        }
        if (!Objects.equals(this.street, other.street)) {
            return false;
        }
        if (!Objects.equals(this.country, other.country)) {
            return false;
        }
        if (!Objects.equals(this.customerId, other.customerId)) {
            return false;
        }
        if (!Objects.equals(this.type, other.type)) {
            return false;
        }
        // City is compared last through City.equals, after the cheaper string and key checks.
        return Objects.equals(this.city, other.city);
    }




    /** Delete entity from database */
    public boolean delete() {
        // The result stays false on every early exit, including a denied authorization, a declined
        // dialog or an exception, so callers only see true after a successful finalDelete.
        boolean result = false;
        try {
            // An unsaved address is never deleted and false is returned.
            if (id == null) return result;

            // Authorize delete
            if (Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized() == false) return result;

            // User confirmation
            if (Io.showQuestionDialog(
                    CustomerBundle.getString("CUSTOMER_ADDRESS_DELETE_TITLE"),
                    CustomerBundle.getString("CUSTOMER_ADDRESS_DELETE_QUESTION")) == false) return result;

            // Deleting
            result = finalDelete();
        } catch (Exception ex) {
            Log.error("Delete address.", ex);
        }

        return result;
    }



    /** Final delete entity from database without confirmation. */
    public boolean finalDelete() {
        // The lock is held only for the delete and released by try-with-resources even on failure.
        try (RecordLock lock = Database.getInstance().getLockHandler().createLock(this)) {
            // The id is inserted straight into the statement; once the delete succeeds, id becomes
            // null, so a later delete() returns false at its first check.
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM ADDRESS WHERE ADDRESS_ID = " + id);
            // Clear ID
            id = null;
            return true;
        } catch (Exception e) {
            Log.warning("Final delete address.", e);
            // Failures are logged as warnings and reported as false, with id left as it was.
            return false;
        }
    }



    /**
     * Both items go into the menu argument, in the order text then HTML, and each gets its own
     * label, mnemonic and icon from the bundle.
     */
    public void addCopyPopupItems(JPopupMenu popup, JComponent menu, int iconSize) {
        JMenuItem menuItem;

        menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_COPY_AS_TEXT"));
        // The mnemonic comes from parsing the bundle string as a key stroke and keeping its key
        // code; for example, "C" gives the key code of the C key.
        menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_COPY_AS_TEXT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
        menuItem.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                copyToClipboardAsText();
            }
        });
        menu.add(menuItem);
        menuItem = new JMenuItem(CustomerBundle.getString("CUSTOMER_COPY_AS_HTML"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(CustomerBundle.getString("CUSTOMER_COPY_AS_HTML_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        menuItem.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                copyToClipboardAsHTML();
            }
        });
        menu.add(menuItem);

    }



    protected void copyToClipboardAsHTML() {
        // HTML copy currently puts the same plain text as the text copy.
        copyToClipboardAsText();
    }



    protected void copyToClipboardAsText() {
        // Unsaved addresses are not copied and no status message is shown.
        if (id != null) {
            // Copies the default toString form, with the name and the default locale, and then
            // confirms in the status bar.
            ClipboardTools.copyText(this.toString());
            StatusBar.getInstance().setInfoMessage(CustomerBundle.getString("CUSTOMER_ADDRESS_COPIED_TO_CLIPBOARD"));
        }
    }



    @Override
    public Integer getCustomerId() {
        return customerId;
    }


    @Override
    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }



    /**
     * Example: an address with type null compared to one of any type returns 1, so untyped
     * addresses end up last in an ascending sort.
     */
    @Override
    public int compareTo(Address o) {
        // Addresses with null type sort after typed ones; order follows AddressType.compareTo.
        if (this.type == null) {
            // A null argument paired with a null type counts as equal.
            if (o == null) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // A typed address sorts before a null argument or one whose type is null.
            if (o == null || o.getType() == null) {
                return -1;
            } else {
                return this.type.compareTo(o.getType());
            }
        }
    }



    @Override
    public Set getRelatedObjects() {
        // The city is the only related object; a null city gives an empty set.
        Set s = new HashSet();
        if (city != null) s.add(city);
        return s;
    }

    /**
     * Localized display name taken from the customer bundle.
     */
    public String getObjectName() {
        return CustomerBundle.getString("CUSTOMER_ADDRESS");
    }



    /**
     * Same icon as the static getIcon, so a caller that only has the object can still get the
     * image.
     */
    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }



    @Override
    public String getCountry() {
        return country;
    }



    @Override
    public void setCountry(String country) {
        this.country = country;
    }



    /**
     * Example: country "hu" returns false, "DE" returns true, and null or "" returns false.
     */
    public boolean isForeign() {
        // Empty country counts as domestic; any country code except "HU", ignoring case, is
        // foreign.
        return (!StringUtils.isNullOrEmpty(country) && !country.equalsIgnoreCase("HU"));
    }


}
