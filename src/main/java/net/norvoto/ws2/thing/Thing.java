/*
 * Entity record for an item linked to a customer. It holds the customer id, a denomination, a data
 * table of typed columns and free notes, and is mapped to the THING table through its entity
 * annotations. The display name, icon and main field label are not stored per record: static
 * methods read them from global settings and fall back on the configured ThingCategory. Every
 * customer lookup builds a fresh Customer and loads it through the database entity handler. E-mail
 * addresses come from that customer and from e-mail typed data columns, and HTML output goes
 * through HTMLDisplay with a ThingHTMLPage.
 */
package net.norvoto.ws2.thing;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.logic.EmailFinder;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;

@UserEntity( handler = ThingUserEntityHandler.class )
@Entity(tableName = Thing.TABLE_NAME, handler = ThingEntityHandler.class)
public class Thing extends AbstractDatabaseObject<ThingInterface> implements ThingInterface, EmailAddressSetProvider, DefaultTableInterface
{
    public final static String TABLE_NAME = "THING";
    
    public final static int NOTES_LENGTH = 2048;
    
    public final static int NAME_LENGTH = 64;
    
    // Egyed tulajdonságok. //
    
    public Integer customerId;
    
    public String denomination;
    
    /**
     * Read by getEmailAddressSet. When this is null, that method's column loop throws inside its
     * try block, so only the customer addresses collected before it are returned.
     */
    public DataTable data;
    
    public String notes;
    
    // -- Konstruktorok. -- //
    
    public Thing() {
        super(TABLE_NAME);
    }
    
    // -- Abstract Class Database object methods. -- //
    
    @Override
    public void clear() {
        // The superclass state is reset first. set(null) also routes here, so a field added to the
        // class needs resetting here as well before it is blanked.
        super.clear();
        
        id = null;
        customerId = null;
        denomination = null;
        data = null;
        notes = null;
    }

    /**
     * Fallback used by getCategory whenever the thing.category setting is missing or outside the
     * CATEGORIES index range.
     */
    public final static ThingCategory DEFAULT_CATEGORY = ThingCategory.GENERAL;

    /**
     * Static, so every Thing shows the same icon, taken from the category configured in settings
     * rather than from the record.
     */
    public static ImageIcon getIcon(int size) {
        return getCategory().getIcon(size);
    }
    
    //---------------------- Megjelenítés ------------------------//
    
    public void saveAsHTML(int mode) {
        // The title fills the THING_PRINT_THING_SPEC pattern with the processed settings-wide
        // name. The file name appends the id in parentheses, so id 12 gives a name ending in "
        // (12)" and a null id gives " (null)".
        HTMLPagePrinter printer = new HTMLPagePrinter(MessageFormat.format(ThingBundle.getString("THING_PRINT_THING_SPEC"), 
                StringUtils.setFirstLetterCapital(getName())));
        printer.addAction(new EmailHTMLAction());
        printer.setFileName(StringUtils.setFirstLetterCapital(getName()) + " ("+ id + ")");
        HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        display.setMode(mode);
        display.setObject(this);
        printer.setCore(display);
        printer.initialize();
        printer.saveAsHTML();
        printer.deinitialize();
    }
    
    // -- Getterek/Setterek -- //
    
    @Override
    public Integer getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(Integer ugyfelId) {
        this.customerId = ugyfelId;
    }
    
    /**
     * Nothing is cached: each call builds a new Customer with only the id set and loads it through
     * the entity handler. Null is returned when no customer id is stored.
     */
    public Customer getCustomer() {
        if (customerId != null) {
            Customer c = new Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);
            return c;
        } else {
            return null;
        }
    }

    @Override
    public String getDenomination() {
        return denomination;
    }

    @Override
    public void setDenomination(String megnevezes) {
        this.denomination = megnevezes;
    }
    
    @Override
    public void set(ThingInterface x) {
        if (x != null) {
            super.set(x);
            
            id = x.getId();
            customerId = x.getCustomerId();
            denomination = x.getDenomination();
            data = x.getData();
            notes = x.getNotes();
        } else {
            clear();
        }
    }
    
    /**
     * True for a null denomination or one made only of whitespace, e.g. "  " trims to empty. The
     * other fields are not checked.
     */
    public boolean isEmpty() {
        return denomination == null || (denomination != null && denomination.trim().isEmpty());
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String s) {
        this.notes = s;
    }

    @Override
    public DataTable getData() {
        return data;
    }

    @Override
    public void setData(DataTable data) {
        this.data = data;
    }
    
    @Override
    public String toString() {
        // Never returns null; a missing denomination gives an empty string.
        return denomination == null ? "" : denomination;
    }
    
    @Override
    public Set getRelatedObjects() {
        Set s = new HashSet();
        
        if (customerId != null) {
            Customer c = new Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);
            s.add(c);
        }
        
        return s;
    }

    /**
     * Returns the settings-wide name, not this record's denomination, so every Thing reports the
     * same object name.
     */
    public String getObjectName() {
        return getName();
    }

    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }
    
    //-------------------------------------------------------------//
    
    public static ThingCategory getCategory() {
        // The stored index is checked against the list size. With eleven categories, 8 picks
        // COMPUTER, while the default -1 or any value from 11 upward falls back to GENERAL.
        int i = Settings.getInstance().get("thing.category", -1);
        if (i >= 0 && i < ThingCategory.CATEGORIES.size())
            return ThingCategory.CATEGORIES.get(i);
        else
            return DEFAULT_CATEGORY;
    }
    
    public static String getName() {
        // The thing.name setting overrides the category's first thing name. Both values are
        // global, not per record.
        return Settings.getInstance().get("thing.name", getCategory().getDefaultThingName());
    }
    
    public static String getMainField() {
        // Same scheme as getName, using the thing.mainField setting and the category's first main
        // field name.
        return Settings.getInstance().get("thing.mainField", getCategory().getDefaultMainFieldName());
    }
    
    //-----------------------------------------------------

    // GUI //
    
    void openInWindow() {
        // Opens a frame titled with the global name and the id, e.g. name X and id 5 give "X: 5",
        // with the icon at size 22.
        HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        display.setObject(this);
        DisplayerFrame megjelenitoFrame = new DisplayerFrame(display, 
                getName() + ": " + getId(),
                Thing.getIcon(22));
        megjelenitoFrame.setVisible(true);
    }

    public EmailAddressSet getEmailAddressSet(boolean recursive) {
        // The one-argument form always asks for the customer's addresses too, still subject to the
        // recursive flag.
        return getEmailAddressSet(recursive, true);
    }
    
    /**
     * Customer addresses are added only when recursive and customer are both true and a customer
     * id exists. After that, each column of type EMAIL_TYPE has its value scanned by EmailFinder,
     * and every batch is tagged with a RecordConnection to this Thing. Any exception is logged,
     * and the set built so far is returned.
     */
    public EmailAddressSet getEmailAddressSet(boolean recursive, boolean customer) {
        EmailAddressSet emailAddressSet = new EmailAddressSet();
        
        try {
            if (recursive && customer && customerId != null) {
                Customer x = new Customer();
                x.setId(customerId);
                Database.getInstance().getEntityHandler().load(x);
                emailAddressSet.addWithRecord(x.getEmailAddressSet(recursive), new RecordConnection(this));
            }

            for (DataColumn c : data.getColumns()) {
                if (DataColumnType.EMAIL_TYPE.equals(c.getType())) {
                    emailAddressSet.addWithRecord(
                            EmailFinder.findAddresses(String.valueOf((Object) c.getValue())),
                            new RecordConnection(this));
                }
            }
        } catch (Exception e) {
            Log.error("Get e-mail addresses.", e);
        }
        
        return emailAddressSet;
    }

    /**
     * ThingTable is the default table type reported for this entity.
     */
    public Class<? extends IntegratedTable> getDefaultTable() {
        return ThingTable.class;
    }
}
