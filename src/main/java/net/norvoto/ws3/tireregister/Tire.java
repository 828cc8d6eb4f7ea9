/*
 * Holds one tire storage record: its state, the thing and customer it belongs to, intake, storage
 * end, give-out, sort-out and cancellation times with the users involved, and quantity, unit
 * price, tax rate, a free-form data table and notes. `clear` and `set` reset or copy every field
 * together. The price helpers derive unit tax and gross values and totals from price, quantity and
 * tax rate. Lookups of the linked thing and customer load fresh objects through the database
 * entity handler on every call. `change` opens an editor that creates a replacement record
 * pointing back at this one, and the string builders give list and notification text.
 */
package net.norvoto.ws3.tireregister;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.status.NotificationInfoInterface;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.TaxRate;

/**
 * Guma tétel.
 */
@net.norvoto.ws.database.entity.UserEntity(handler = TireUserEntityHandler.class)
@net.norvoto.ws.database.entity.Entity(tableName = Tire.TABLE_NAME, handler = TireEntityHandler.class)
public class Tire extends net.norvoto.ws.database.object.AbstractDatabaseObject<TireInterface> implements TireInterface, EmailAddressSetProvider, DefaultTableInterface, NotificationInfoInterface {

    /**
     * Típuskód
     */
    public static final int CODE = 6;

    /**
     * Nyilvántartás táblaneve
     */
    public static final String TABLE_NAME = "TIRE";

    /**
     * Megjegyzés hossza
     */
    public static final int NOTES_LENGTH = 256;

    /**
     * Ha a tétel helyettesít egy másikat, akkor annak a tételnek az azonosítója
     * ahelyett, amit jelen tétel.
     */
    public Integer changedTireId;

    /**
     * Tárgy azonosítója.
     */
    public Integer thingId;

    /**
     * Ügyfél azonosítója.
     */
    public Integer customerId;

    /**
     * A tétel állapota.
     */
    public TireState state;

    /**
     * Jelöli, ha a tétel számlázva lett.
     */
    public boolean invoiced = false;

    /**
     * Behozás ideje.
     */
    public Date startTime;

    /**
     * Tárolás vége.
     */
    public Date endTime;

    /**
     * Kiadás dátuma.
     */
    public Date giveOutTime;

    /**
     * Kiadó felhasználó.
     */
    public net.norvoto.ws.database.user.User giveOutUser;

    /**
     * Válogatás idöpontja.
     */
    public Date sortOutTime;

    /**
     * Válogató felhasználó.
     */
    public net.norvoto.ws.database.user.User sortOutUser;

    /**
     * Stornó időpontja
     */
    public Date cancellationTime;

    /**
     * Sztornó felhasználó.
     */
    public net.norvoto.ws.database.user.User canceller;

    /**
     * Darabszám.
     */
    public Integer quantity;

    /**
     * Darabár.
     */
    public BigDecimal price;

    /**
     * ÁFA kulcs.
     */
    public net.norvoto.ws.units.TaxRate taxRate;

    /**
     * Tétel adatai.
     */
    public net.norvoto.ws.datatable.DataTable data;

    /**
     * Jegyzetek.
     */
    public String notes;

    /**
     * Konstruktor.
     */
    public Tire() {
        // Passes the same table name that the `Entity` annotation declares to the superclass.
        super(TABLE_NAME);
    }

    /**
     * Ikon betöltése.
     *
     * @param size Méret.
     * @return Ikon.
     */
    public static ImageIcon getIcon(int size) {
        // The file name is built from the size, so size 16 loads "wheel-16x16.png", resolved
        // relative to this class.
        return net.norvoto.ws2.general.IntegratedTools.loadIcon(Tire.class, "wheel-" + size + "x" + size + ".png");
    }

    @Override
    public void clear() {
        // Every field goes back to its declared starting value; `invoiced` returns to false rather
        // than null because it is a primitive. A new field must be reset here and copied in `set`,
        // or a reused instance keeps stale values.
        super.clear();
        this.id = null;
        this.changedTireId = null;
        this.state = null;
        this.invoiced = false;
        this.thingId = null;
        this.customerId = null;
        this.startTime = null;
        this.endTime = null;
        this.giveOutTime = null;
        this.giveOutUser = null;
        this.sortOutTime = null;
        this.sortOutUser = null;
        this.cancellationTime = null;
        this.canceller = null;
        this.quantity = null;
        this.price = null;
        this.taxRate = null;
        this.data = null;
        this.notes = null;
    }

    @Override
    public void set(TireInterface x) {
        // A null source clears the record instead of copying, so `set(null)` leaves the same state
        // as `clear()`.
        if (x != null) {
            super.set(x);
            // Each getter's result is assigned directly, including the dates, users and data
            // table.
            this.id = x.getId();
            this.state = x.getState();
            this.invoiced = x.isInvoiced();
            this.changedTireId = x.getChangedTireId();
            this.thingId = x.getThingId();
            this.customerId = x.getCustomerId();
            this.startTime = x.getStartTime();
            this.endTime = x.getEndTime();
            this.giveOutTime = x.getGiveOutTime();
            this.giveOutUser = x.getGiveOutUser();
            this.sortOutTime = x.getSortOutTime();
            this.sortOutUser = x.getSortOutUser();
            this.cancellationTime = x.getCancellationTime();
            this.canceller = x.getCanceller();
            this.quantity = x.getQuantity();
            this.price = x.getPrice();
            this.taxRate = x.getTaxRate();
            this.data = x.getData();
            this.notes = x.getNotes();
        } else {
            clear();
        }
    }

    /**
     * HTML formátumú mentés.
     */
    public void saveAsHTML() {
        // The printer is fully configured (action, file name, display core) before `initialize`,
        // and `deinitialize` follows the save. The file name ends in the id in parentheses: id 42
        // gives "... (42)", and a null id gives "(null)".
        net.norvoto.ws.print.HTMLPagePrinter printer = new net.norvoto.ws.print.HTMLPagePrinter(TireRegisterBundle.getString("TIRE_REGISTER_PRINT_TIRE"));
        printer.addAction(new net.norvoto.ws.email.surface.user.EmailHTMLAction());
        // The file name is the bundle text for a tire followed by the id in parentheses.
        printer.setFileName(TireRegisterBundle.getString("TIRE_REGISTER_TIRE") + " (" + id + ")");
        net.norvoto.ws.print.HTMLDisplay display = new net.norvoto.ws.print.HTMLDisplay(new TireHTMLPage());
        display.setMode(net.norvoto.ws.print.HTMLDisplay.HTML_MODE);
        display.setObject(this);
        printer.setCore(display);
        printer.initialize();
        printer.saveAsHTML();
        printer.deinitialize();
    }

    /**
     * Tétel módosítás.
     *
     * @return Módosítási jelentés.
     */
    public TireModificationReport change() {
        // Every refusal path and any exception return an empty report, so callers can treat an
        // empty report as "nothing was created".
        try {
            // Only a tire whose state is `IN_HOTEL` can be replaced; any other state only shows a
            // message.
            if (this.state != TireState.IN_HOTEL) {
                net.norvoto.ws.system.Io.showInfoMessage(TireRegisterBundle.getString("TIRE_REGISTER_CHANGE_TIRE"), TireRegisterBundle.getString("TIRE_REGISTER_TIRES_IN_HOTEL_CAN_BE_CHANGED"));
                return new TireModificationReport();
            }
            // Replacing creates a new record, so the insert permission is checked; when it is
            // refused, no further message is shown here.
            if (!net.norvoto.ws.database.Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
                return new TireModificationReport();
            }
            boolean applicationActive = net.norvoto.ws.configuration.Configuration.getInstance().isApplicationActivated();
            // Without activation, the table's record count is checked and more than 25 records
            // blocks the addition: for example, 26 records on an inactive installation shows the
            // activation message. When the application is activated, the `&&` short-circuits and
            // the count query is skipped.
            if (!applicationActive && net.norvoto.ws.database.Database.getInstance().getRecordCount(Tire.TABLE_NAME, null) > 25 && !applicationActive) {
                net.norvoto.ws.system.Io.showInfoMessage(TireRegisterBundle.getString("TIRE_REGISTER_NEW_TIRE"), TireRegisterBundle.getString("TIRE_REGISTER_ACTIVATE_TO_ADD"));
                return new TireModificationReport();
            } else {
                // The dialog is primed with this tire as the one being replaced, the new record in
                // `IN_HOTEL` state and default start and end times; `initialize` must run before
                // these setters.
                TireEditorDialog d = new TireEditorDialog();
                d.initialize();
                d.setChangedTire(this);
                d.setState(TireState.IN_HOTEL);
                d.setDefaultStartEndTime();
                net.norvoto.ws.dialog.SuperDialog sd = new net.norvoto.ws.dialog.SuperDialog(d);
                sd.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_CHANGE_TIRE"));
                Tire t = null;
                // The record is stored only when the dialog is confirmed; on cancel `t` stays
                // null, so the report says nothing was saved. `deinitialize` runs on both paths
                // but is skipped if an exception is thrown.
                if (sd.showDialog()) {
                    t = d.store();
                }
                d.deinitialize();
                // The third report value carries whether the editor changed the data structure,
                // independent of whether a record was saved.
                return new TireModificationReport(t, t != null, d.isDataStructureChanged());
            }
        } catch (Exception e) {
            net.norvoto.ws.system.Log.error("Create tire.", e);
            return new TireModificationReport();
        }
    }

    /**
     * Lejárt-e?
     *
     * @return Lejárt-e?
     */
    public boolean isExpired() {
        // A record is expired only when an end time is set and lies strictly before the current
        // moment; a null end time never expires.
        if (endTime != null && endTime.getTime() < System.currentTimeMillis()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public TireState getState() {
        return state;
    }

    @Override
    public void setState(TireState newState) {
        this.state = newState;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(Date behozva) {
        this.startTime = behozva;
    }

    @Override
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Integer darabszam) {
        this.quantity = darabszam;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String jegyzetek) {
        this.notes = jegyzetek;
    }

    @Override
    public Date getGiveOutTime() {
        return giveOutTime;
    }

    @Override
    public void setGiveOutTime(Date kiadva) {
        this.giveOutTime = kiadva;
    }

    @Override
    public Integer getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(Integer ugyfelId) {
        this.customerId = ugyfelId;
    }

    @Override
    public Set getRelatedObjects() {
        // The set is empty when `customerId` is null. A customer reached only through the linked
        // thing is not included here, and the customer is loaded from the database on every call.
        Set s = new HashSet();
        if (customerId != null) {
            net.norvoto.ws.customer.structure.Customer c = new net.norvoto.ws.customer.structure.Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);
            s.add(c);
        }
        return s;
    }

    @Override
    public Integer getObjectCode() {
        return CODE;
    }

    @Override
    public String getObjectName() {
        return TireRegisterBundle.getString("TIRE_REGISTER_TIRE");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return getIcon(size);
    }

    @Override
    public net.norvoto.ws.datatable.DataTable getData() {
        return data;
    }

    @Override
    public void setData(net.norvoto.ws.datatable.DataTable data) {
        this.data = data;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Unit tax, or null when price or tax rate is missing; the sum helpers below return zero in
     * that case instead.
     */
    public BigDecimal getTax() {
        if (price != null && taxRate != null) {
            return taxRate.getTaxValue(price);
        } else {
            return null;
        }
    }

    /**
     * Unit gross price, with the same null rule as `getTax`.
     */
    public BigDecimal getGrossPrice() {
        if (price != null && taxRate != null) {
            return taxRate.getGrossValue(price);
        } else {
            return null;
        }
    }

    @Override
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    @Override
    public TaxRate getTaxRate() {
        return taxRate;
    }

    @Override
    public void setTaxRate(TaxRate taxRate) {
        this.taxRate = taxRate;
    }

    /**
     * Net total is unit price times quantity, for example 12000 × 4 = 48000. The tax rate is not
     * needed, and a missing price or quantity gives zero.
     */
    public BigDecimal getNetSum() {
        if (price != null && quantity != null) {
            return price.multiply(BigDecimal.valueOf(quantity));
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The tax is taken on the unit price and then multiplied by the quantity, so the result is
     * quantity times the unit tax from `getTax`. Any missing input gives zero.
     */
    public BigDecimal getTaxSum() {
        if (price != null && quantity != null && taxRate != null) {
            return taxRate.getTaxValue(price).multiply(BigDecimal.valueOf(quantity));
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The gross total follows the same per-unit-then-multiply order as `getTaxSum`, using the unit
     * gross value.
     */
    public BigDecimal getGrossSum() {
        if (price != null && quantity != null && taxRate != null) {
            return taxRate.getGrossValue(price).multiply(BigDecimal.valueOf(quantity));
        } else {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public boolean isInvoiced() {
        return invoiced;
    }

    @Override
    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }

    @Override
    public Date getCancellationTime() {
        return cancellationTime;
    }

    @Override
    public void setCancellationTime(Date cancellationTime) {
        this.cancellationTime = cancellationTime;
    }

    @Override
    public net.norvoto.ws.database.user.User getCanceller() {
        return canceller;
    }

    @Override
    public void setCanceller(net.norvoto.ws.database.user.User canceller) {
        this.canceller = canceller;
    }

    @Override
    public net.norvoto.ws.database.user.User getGiveOutUser() {
        return giveOutUser;
    }

    @Override
    public void setGiveOutUser(net.norvoto.ws.database.user.User giveOutUser) {
        this.giveOutUser = giveOutUser;
    }

    @Override
    public Date getSortOutTime() {
        return sortOutTime;
    }

    @Override
    public void setSortOutTime(Date sortOutTime) {
        this.sortOutTime = sortOutTime;
    }

    @Override
    public net.norvoto.ws.database.user.User getSortOutUser() {
        return sortOutUser;
    }

    @Override
    public void setSortOutUser(net.norvoto.ws.database.user.User sortOutUser) {
        this.sortOutUser = sortOutUser;
    }

    @Override
    public Integer getThingId() {
        return thingId;
    }

    /**
     * A new `Thing` is loaded on each call, so repeated calls hit the database again; a null
     * `thingId` gives null.
     */
    public Thing getThing() {
        if (thingId != null) {
            Thing t = new Thing();
            t.setId(thingId);
            Database.getInstance().getEntityHandler().load(t);
            return t;
        } else {
            return null;
        }
    }

    @Override
    public void setThingId(Integer thingId) {
        this.thingId = thingId;
    }

    @Override
    public EmailAddressSet getEmailAddressSet(boolean recursive) {
        // Addresses gathered before an exception stay in the set, because the error is only logged
        // and the partial set is returned.
        EmailAddressSet emailAddressSet = new EmailAddressSet();
        try {
            // With `recursive`, the directly linked customer's addresses are added, and the same
            // flag is passed on so the customer can expand further. Each entry is tagged with a
            // connection back to this record.
            if (recursive) {
                if (customerId != null) {
                    net.norvoto.ws.customer.structure.Customer x = new net.norvoto.ws.customer.structure.Customer();
                    x.setId(customerId);
                    Database.getInstance().getEntityHandler().load(x);
                    emailAddressSet.addWithRecord(x.getEmailAddressSet(recursive), new net.norvoto.ws.database.structure.RecordConnection(this));
                }
            }
            if (this.data != null) {
                for (net.norvoto.ws.datatable.DataColumn c : data.getColumns()) {
                    // Only columns of email type are scanned. The value goes through
                    // `String.valueOf`, so a null value is searched as the text "null" rather than
                    // skipped.
                    if (net.norvoto.ws.datatable.DataColumnType.EMAIL_TYPE.equals(c.getType())) {
                        emailAddressSet.addWithRecord(net.norvoto.ws.email.logic.EmailFinder.findAddresses(String.valueOf((Object) c.getValue())), new net.norvoto.ws.database.structure.RecordConnection(this));
                    }
                }
            }
        } catch (Exception e) {
            net.norvoto.ws.system.Log.error("Get e-mail addresses.", e);
        }
        return emailAddressSet;
    }

    /**
     * Ügyfél lekérdezése.
     *
     * @return Ügyfél.
     */
    public net.norvoto.ws.customer.structure.Customer getCustomer() {
        // The thing's owner takes priority over `customerId`. If a thing is linked but the join
        // finds no customer row, null is returned without falling back to `customerId`.
        if (thingId != null) {
            return (net.norvoto.ws.customer.structure.Customer) net.norvoto.ws.database.Database.getInstance().queryWithRetry("Get worksheet customer.", () -> {
                // The query joins the customer and thing tables on the customer id and filters by
                // this record's thing id; only the first row is used.
                try (Statement s = net.norvoto.ws.database.Database.getInstance().createStatement(); ResultSet r = s.executeQuery("SELECT * FROM CUSTOMER, THING WHERE CUSTOMER.CUSTOMER_ID=THING.CUSTOMER_ID AND THING.THING_ID=" + thingId)) {
                    if (r.next()) {
                        net.norvoto.ws.customer.structure.Customer c = new net.norvoto.ws.customer.structure.Customer();
                        Database.getInstance().getEntityHandler().load(r, c);
                        return c;
                    }
                }
                return null;
            });
        } else if (customerId != null) {
            // This branch is used only when no thing is linked; the customer is loaded by id.
            net.norvoto.ws.customer.structure.Customer c = new net.norvoto.ws.customer.structure.Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);
            return c;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // The text is built as "quantity pcs, first column values, thing denomination, customer
        // name", with ", " only between parts that are present. For example, quantity 4, two
        // filled columns and a thing owned by a customer gives "4 pcs, 205/55, R16, Car, Smith".
        StringBuilder sb = new StringBuilder();
        if (quantity != null) {
            sb.append(quantity).append(" ").append(TireRegisterBundle.getString("TIRE_REGISTER_PCS"));
        }
        if (data != null) {
            List<DataColumn> columns = data.getColumns();
            // At most the first five columns are examined, and null or empty values are skipped
            // without using up a separator.
            for (int i = 0; i < columns.size() && i < 5; i++) {
                DataColumn c = columns.get(i);
                if (c != null && c.getValue() != null) {
                    String s = c.getStringValue();
                    if (s != null && !s.isEmpty()) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(s);
                    }
                }
            }
        }
        // When a thing is linked, the customer name comes from the thing's owner and the
        // `customerId` field is ignored.
        if (thingId != null) {
            net.norvoto.ws.thing.structure.Thing t = new net.norvoto.ws.thing.structure.Thing();
            t.setId(thingId);
            Database.getInstance().getEntityHandler().load(t);
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(t.getDenomination());
            if (t.getCustomerId() != null) {
                net.norvoto.ws.customer.structure.Customer c = new net.norvoto.ws.customer.structure.Customer();
                c.setId(t.getCustomerId());
                Database.getInstance().getEntityHandler().load(c);

                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(c.getName());
            }
        } else if (customerId != null) {
            net.norvoto.ws.customer.structure.Customer c = new net.norvoto.ws.customer.structure.Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);

            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(c.getName());
        }
        return sb.toString();
    }

    @Override
    public Integer getChangedTireId() {
        return changedTireId;
    }

    @Override
    public void setChangedTireId(Integer changedTireId) {
        this.changedTireId = changedTireId;
    }

    @Override
    public Class<? extends IntegratedTable> getDefaultTable() {
        return TireTable.class;
    }

    @Override
    public String getNotificationObject() {
        StringBuilder sb = new StringBuilder();
        {
            // The customer to name starts as the thing's owner but is overridden by `customerId`
            // when that is set, which is the reverse of the priority in `getCustomer`.
            Integer cId = null;
            if (thingId != null) {
                net.norvoto.ws.thing.structure.Thing thing = new net.norvoto.ws.thing.structure.Thing();
                thing.setId(thingId);
                Database.getInstance().getEntityHandler().load(thing);
                // The denomination is appended only when it is not empty, so the result may start
                // with the customer name.
                if (thing.denomination != null && !thing.denomination.isEmpty()) {
                    sb.append(thing.denomination);
                }
                if (thing.customerId != null) {
                    cId = thing.customerId;
                }
            }
            if (customerId != null) {
                cId = customerId;
            }
            // Text is returned only when a customer id was resolved. A thing whose denomination is
            // present but which has no customer yields null, as does an empty customer name with
            // an empty denomination.
            if (cId != null) {
                net.norvoto.ws.customer.structure.Customer customer = new net.norvoto.ws.customer.structure.Customer();
                customer.setId(cId);
                Database.getInstance().getEntityHandler().load(customer);
                String customerName = customer.getName();
                if (customerName != null && !customerName.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(customerName);
                }
                if (sb.length() > 0) {
                    return sb.toString();
                }
            }
            return null;
        }
    }

    @Override
    public String getNotificationNotice() {
        // No notice text is supplied for tire records.
        return null;
    }

}
