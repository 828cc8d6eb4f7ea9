/*
 * Models a worksheet record stored in the WORKSHEET table, combining the links to a customer,
 * thing and tire, the lifecycle stages as time and user pairs, the money fields, the notes and a
 * free-form data table. The state moves between instances through set, which copies from any
 * WorksheetInterface, and clear, which resets everything. Loading goes through the shared database
 * entity handler: load fills this object by id, and the helper getters build and load fresh Thing,
 * Tire and Customer objects on every call. Invoice, item, profit and problem lookups each receive
 * a new RecordConnection built from this worksheet. It also serves e-mail collection,
 * notifications, HTML printing and the default table view.
 */
package net.norvoto.worksheet.worksheet;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.email.logic.EmailFinder;
import net.norvoto.ws.email.structure.EmailAddressSet;
import net.norvoto.ws.email.structure.EmailAddressSetProvider;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.problem.logic.ProblemLogic;
import net.norvoto.ws.problem.structure.ProblemState;
import net.norvoto.ws.status.NotificationInfoInterface;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.DefaultTableInterface;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;
import net.norvoto.ws3.tireregister.Tire;

/**
 * A munkalap.
 */
@Entity(tableName = Worksheet.TABLE_NAME, handler = WorksheetEntityHandler.class)
@UserEntity(handler = WorksheetUserEntityHandler.class)
public class Worksheet
extends AbstractDatabaseObject<WorksheetInterface>
implements WorksheetInterface, EmailAddressSetProvider, DefaultTableInterface, NotificationInfoInterface {
    /**
     * Object-type code returned by getObjectCode and passed into the EAN-8 barcode together with
     * the worksheet id, so changing it changes every printed worksheet barcode.
     */
    public static final int CODE = 1;

    /**
     * Shared by the entity annotation, the constructor and SELECT_STATEMENT, so renaming the table
     * only needs to change this value.
     */
    public static final String TABLE_NAME = "WORKSHEET";

    /**
     * Maximum length of the notes text.
     */
    public static final int NOTES_LENGTH = 12000;

    /**
     * Selects every column of the worksheet table with no filter.
     */
    public static final String SELECT_STATEMENT = "SELECT * FROM "+ TABLE_NAME;

    /**
     * The fields are public and are also reached through the interface accessors below, which read
     * and write them directly without any validation.
     */
    public String templateName;
    /**
     * Ids of the linked records. Nothing here is loaded until a helper such as getThing, getTire
     * or getCustomer is called, and each call hits the database again.
     */
    public Integer customerId, thingId, tireId;
    public WorksheetState state;
    /**
     * The invoiced flag and invoiceId are separate values: setInvoiced and setInvoiceId each
     * change only their own field, so a caller must keep the two consistent itself.
     */
    public boolean invoiced = false;
    public Integer invoiceId;
    public Date created;
    /**
     * Each lifecycle stage pairs a timestamp with the user who performed it; set copies each pair
     * together and clear resets both halves of each pair.
     */
    public Date bidTime; public User bidder;
    public Date reportingTime; public User reporter;
    public Date pendingTime; public User pender;
    public Date openingTime; public User opener;
    public Date completionTime; public User completer;
    public Date closingTime; public User closer;
    public Date cancellationTime; public User canceller;
    public Date deadline;
    public boolean paid = false;
    /**
     * paidSum is read through getPaidSum only and plays no part in getPayable, which derives its
     * amount from the net sum, tax sum and deposit.
     */
    public BigDecimal paidSum;
    public Date paymentTime;
    public PaymentType paymentType;
    /**
     * netSum and taxSum feed both getPayable and getGrossSum, and netSum is also the amount shown
     * by toString.
     */
    public BigDecimal netSum, taxSum;
    public TaxRate taxRate;
    /**
     * deposit is subtracted in getPayable and compared against the already invoiced deposit in
     * hasDepositToInvoice.
     */
    public BigDecimal discountRate, deposit;
    public String notes, internalNotes;
    /**
     * Free-form custom columns; the ones typed as e-mail are scanned for addresses in
     * getEmailAddressSet.
     */
    public DataTable data;
    public User owner;

    /**
     * Binds the base object to the WORKSHEET table.
     */
    public Worksheet() {
        // Passes the table name to the base object so the generic persistence code can tell which
        // table this instance belongs to.
        super(TABLE_NAME);
    }

    /**
     * Static so that the icon is available without an instance; getObjectIcon delegates here, so
     * both paths give the same image at the requested size.
     */
    public static ImageIcon getIcon(int size) {
        return TangoIcon.get("actions/worksheet", size);
    }

    /**
     * Returns every field to the value it has in a freshly constructed worksheet: references
     * become null and both boolean flags become false, matching their initializers. The base state
     * is cleared first, and the id is then nulled here as well.
     */
    @Override
    public void clear() {
        super.clear();
        id = null;
        templateName = null;
        customerId = null;
        thingId = null;
        tireId = null;
        owner = null;
        state = null;
        invoiced = false;
        invoiceId = null;
        created = null;
        bidTime = null; bidder = null;
        reportingTime = null; reporter = null;
        pendingTime = null; pender = null;
        openingTime = null; opener = null;
        completionTime = null; completer = null;
        closingTime = null; closer = null;
        cancellationTime = null; canceller = null;
        deadline = null;
        paid = false;
        paidSum = null;
        paymentTime = null;
        paymentType = null;
        deposit = null;
        netSum = null; taxSum = null; taxRate = null; discountRate = null;
        notes = null; internalNotes = null;
        data = null;
    }

    /**
     * A null argument clears this object instead of copying. Otherwise each value goes through the
     * setters, which store references as they are given, so mutable values such as dates and the
     * data table are shared with whatever the source's getters return.
     */
    @Override
    public void set(WorksheetInterface x) {
        if (x != null) {
            super.set(x);
            // The id is copied too, so afterwards this object refers to the same database row as
            // the source.
            setId(x.getId());
            setTemplateName(x.getTemplateName());
            setState(x.getState());
            setInvoiced(x.isInvoiced());
            setInvoiceId(x.getInvoiceId());
            setCreated(x.getCreated());
            setPaid(x.isPaid());
            setPaymentTime(x.getPaymentTime());
            setPaymentType(x.getPaymentType());
            setDeposit(x.getDeposit());
            setNetSum(x.getNetSum());
            setTaxSum(x.getTaxSum());
            setTaxRate(x.getTaxRate());
            setDiscountRate(x.getDiscountRate());
            // The creation time is copied a second time here; the result is the same as the first
            // copy.
            setCreated(x.getCreated());
            setReportingTime(x.getReportingTime()); setReporter(x.getReporter());
            setBidTime(x.getBidTime()); setBidder(x.getBidder());
            setPendingTime(x.getPendingTime()); setPender(x.getPender());
            setOpeningTime(x.getOpeningTime()); setOpener(x.getOpener());
            setCompletionTime(x.getCompletionTime()); setCompleter(x.getCompleter());
            setClosingTime(x.getClosingTime()); setCloser(x.getCloser());
            setCancellationTime(x.getCancellationTime()); setCanceller(x.getCanceller());
            setDeadline(x.getDeadline());
            setCustomerId(x.getCustomerId());
            setThingId(x.getThingId());
            setTireId(x.getTireId());
            setOwner(x.getOwner());
            setNotes(x.getNotes());
            setInternalNotes(x.getInternalNotes());
            setData(x.getData());
        } else
            clear();
    }

    /**
     * Renders the worksheet as an HTML page and saves it; the file name is the localized worksheet
     * title followed by the id in parentheses. The printer is initialized before saving and
     * deinitialized afterwards.
     */
    public void saveAsHTML() {
        // The title of the print window and the file name both come from the localized bundle.
        HTMLPagePrinter printer = new HTMLPagePrinter(
                WorksheetBundle.getString("WORKSHEET_PRINT_WORKSHEET"));
        printer.addAction(new EmailHTMLAction());
        // Example: with id 42 the name becomes the localized worksheet word followed by " (42)".
        // If the id is null, string concatenation produces " (null)".
        printer.setFileName(WorksheetBundle.getString("WORKSHEET") +" (" +id +")");
        HTMLDisplay display =
                new HTMLDisplay(new WorksheetHTMLPage());
        // The display renders a WorksheetHTMLPage for this object in HTML mode, and it becomes the
        // core of the printer before the printer is initialized.
        display.setMode(HTMLDisplay.HTML_MODE);
        display.setObject(this);
        printer.setCore(display);
        // The printer must be initialized before saving and deinitialized afterwards, so the three
        // calls have to stay in this order.
        printer.initialize();
        printer.saveAsHTML();
        printer.deinitialize();
    }

    /**
     * Lekéri a sablon nevét, amelyből a munkalapos készült.
     * @return a sablon neve
     */
    @Override
    public String getTemplateName() {
        return templateName;
    }

    /**
     * Beállítja a sablon nevét, amelyből a munkalapot készítették.
     * @param name a sablon neve
     */
    @Override
    public void setTemplateName(String name) {
        this.templateName = name;
    }

    /**
     * Sums the deposit already invoiced for this worksheet, looked up through its record
     * connection.
     */
    public BigDecimal getInvoicedDeposit() {
        // A new RecordConnection is built and the database is queried on every call; the result is
        // not cached.
        return InvoiceEntityHandler.getInvoicedDeposit(new RecordConnection(this));
    }

    /**
     * True only when a deposit is set and it exceeds the deposit already invoiced. For example, a
     * deposit of 10000 with 4000 invoiced returns true, while 10000 with 10000 invoiced returns
     * false. A null deposit always returns false.
     */
    public boolean hasDepositToInvoice() {
        if (deposit != null) {
            // The invoiced deposit is looked up only when a deposit exists, so a worksheet without
            // one causes no query.
            BigDecimal invoicedDeposit = getInvoicedDeposit();
            // Both amounts are brought into comparable form before they are compared.
            BigDecimal d = Format.clarify(deposit, invoicedDeposit);
            // The comparison is strict, so a deposit that is already fully invoiced (equal
            // amounts) counts as nothing left to invoice.
            if (d.compareTo(invoicedDeposit) > 0)
                return true;
        }
        return false;
    }

    @Override
    public String getNotificationObject() {
        // The text is built as the thing's denomination followed by the customer name, joined by
        // ", " only when both are present. Example: denomination "Van" and customer name "Alpha"
        // give "Van, Alpha"; an empty denomination gives just "Alpha". Null is returned when no
        // customer id is found or when both parts are empty.
        StringBuilder sb = new StringBuilder();
        Integer cId = null;
        if (thingId != null) {
            Thing thing = new Thing();
            thing.setId(thingId);
            // The thing is loaded fresh from the database so that its denomination and its
            // customer id are current.
            Database.getInstance().getEntityHandler().load(thing);
            if ((thing.denomination != null)
                    && !thing.denomination.isEmpty()) {
                sb.append(thing.denomination);
            }
            if (thing.customerId != null)
                cId = thing.customerId;
        }
        // An explicit customer on the worksheet takes precedence over the thing's customer.
        if (customerId != null)
            cId = customerId;
        if (cId != null) {
            Customer customer = new Customer();
            customer.setId(cId);
            // The customer is loaded by id every time this text is built; nothing is cached
            // between calls.
            Database.getInstance().getEntityHandler().load(customer);
            String customerName = customer.getName();
            if ((customerName != null) && !customerName.isEmpty()) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(customerName);
            }
            if (sb.length() > 0)
                return sb.toString();
        }
        return null;
    }

    @Override
    public String getNotificationNotice() {
        // No separate notice text is provided for worksheets.
        return null;
    }

    /**
     * Counts as fully invoiced only when at least one item is invoiced and none remain uninvoiced.
     * A worksheet with no items is not fully invoiced.
     */
    public boolean isFullInvoiced() {
        // When zero-price items are hidden, they are not counted as uninvoiced either, so they
        // cannot keep the worksheet from counting as fully invoiced.
        boolean showZeroPrice = Settings.getInstance()
                .get("worksheet.showZeroPriceItems", true);
        // A single connection object is reused for both item loads.
        RecordConnection c = new RecordConnection(this);
        // The invoiced list is always loaded with the zero-price flag set to true, while the
        // uninvoiced list follows the setting.
        List<Item> invoicedItems =
                InvoiceItemEntityHandler.loadItems(c, true, true);
        List<Item> uninvoicedItems =
                InvoiceItemEntityHandler.loadItems(c, false, showZeroPrice);
        // Example: 3 invoiced items and 0 uninvoiced ones give true; 0 invoiced and 0 uninvoiced
        // give false; 3 invoiced and 1 uninvoiced give false.
        return (uninvoicedItems.isEmpty() &&
                !invoicedItems.isEmpty());
    }

    @Override
    public Class<? extends IntegratedTable> getDefaultTable() {
        // The table class used when worksheets are listed in the integrated table view.
        return WorksheetTable.class;
    }

    /**
     * Visszaadja a munkalaphoz tartozó ügyfelet: ha a munkalap egy tárgyra
     * vonatkozik, a tárgy ügyfelét, különben a {@link #customerId} szerinti ügyfelet.
     * Ha egyik sincs, {@code null}-t ad vissza.
     * @return az ügyfél vagy {@code null}
     */
    public Customer getCustomer() {
        // Here the thing takes precedence: when a thing id is set, customerId is not consulted at
        // all. getNotificationObject applies the opposite priority.
        if (thingId != null) {
            // The thing id is concatenated straight into the SQL string. The query runs with
            // retries, and it yields null when the thing has no matching customer row.
            return Database.getInstance().queryWithRetry("Get worksheet customer.", () -> {
                try (Statement s = Database.getInstance().createStatement()) {
                    try (ResultSet r = s.executeQuery(
                            "SELECT * FROM CUSTOMER, THING "
                            + "WHERE CUSTOMER.CUSTOMER_ID=THING.CUSTOMER_ID "
                            + "AND THING.THING_ID=" +thingId)) {
                        // Only the first row of the join is used; when no row matches, the lambda
                        // falls through and returns null.
                        if (r.next()) {
                            Customer c = new Customer();
                            Database.getInstance().getEntityHandler().load(r, c);
                            return c;
                        }
                    }
                }
                return null;
            });
        } else if (customerId != null) {
            // The customer is loaded by id and returned without checking whether a matching row
            // was found.
            Customer c = new Customer();
            c.setId(customerId);
            Database.getInstance().getEntityHandler().load(c);
            return c;
        }
        return null;
    }

    /**
     * Betölti munkalap adatait azonosítója alapján.
     * A meglévő adatokat az új adatokkal minden esetben teljes egészében felülírja.
     * @param id a munkalap azonosítója
     */
    public void load(Integer id) {
        // The id is set before loading because the entity handler uses it to find the row that
        // will overwrite this object's fields.
        this.id = id;
        Database.getInstance().getEntityHandler().load(this);
    }

    @Override
    public WorksheetState getState() {
        return state;
    }

    @Override
    public void setState(WorksheetState state) {
        this.state = state;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    @Override
    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public boolean isPaid() {
        return paid;
    }

    @Override
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public BigDecimal getPayable() {
        // Missing amounts count as zero. Example: net 10000, tax 2700 and deposit 5000 give 7700.
        // The result can be negative, as net 10000, tax 2700 and deposit 15000 give -2300.
        BigDecimal payableSum = netSum;
        if (payableSum == null)
            payableSum = BigDecimal.ZERO;
        if (taxSum != null)
            payableSum = payableSum.add(taxSum);
        if (deposit != null)
            payableSum = payableSum.subtract(deposit);
        return payableSum;
    }

    public BigDecimal getPaidSum() {
        return paidSum;
    }

    @Override
    public BigDecimal getDeposit() {
        return deposit;
    }

    @Override
    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    @Override
    public BigDecimal getNetSum() {
        return netSum;
    }

    @Override
    public void setNetSum(BigDecimal netSum) {
        this.netSum = netSum;
    }

    @Override
    public BigDecimal getTaxSum() {
        return taxSum;
    }

    @Override
    public void setTaxSum(BigDecimal taxSum) {
        this.taxSum = taxSum;
    }

    /**
     * A munkalap bruttó összege.
     * @return a bruttó összeg vagy nulla
     */
    public BigDecimal getGrossSum() {
        // Unlike getPayable, both sums must be present here. Example: net 10000 with a null tax
        // gives a gross sum of 0, while getPayable gives 10000 for the same values.
        return (getNetSum() != null) && (getTaxSum() != null)
                ?getNetSum().add(getTaxSum()) : BigDecimal.ZERO;
    }

    @Override
    public BigDecimal getProfit() {
        // An unsaved worksheet has no id and therefore no items to sum, so null is returned
        // instead of a profit figure.
        if (id != null)
            return ItemLogic.getProfit(new RecordConnection(this));
        return null;
    }

    @Override
    public Date getDeadline() {
        return deadline;
    }

    @Override
    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    @Override
    public Date getCompletionTime() {
        return completionTime;
    }

    @Override
    public void setCompletionTime(Date completionTime) {
        this.completionTime = completionTime;
    }

    @Override
    public User getCompleter() {
        return completer;
    }

    @Override
    public void setCompleter(User completer) {
        this.completer = completer;
    }

    @Override
    public User getCloser() {
        return closer;
    }

    @Override
    public void setCloser(User closer) {
        this.closer = closer;
    }

    @Override
    public Date getClosingTime() {
        return closingTime;
    }

    @Override
    public void setClosingTime(Date closingTime) {
        this.closingTime = closingTime;
    }

    @Override
    public Integer getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    @Override
    public Integer getThingId() {
        return thingId;
    }

    public Thing getThing() {
        // Each call builds and loads a new Thing, so callers that need it more than once should
        // keep the returned object.
        if (thingId != null) {
            Thing t = new Thing();
            t.setId(thingId);
            Database.getInstance().getEntityHandler().load(t);
            return t;
        }
        return null;
    }

    @Override
    public void setThingId(Integer id) {
        thingId = id;
    }

    @Override
    public Integer getTireId() {
        return tireId;
    }

    public Tire getTire() {
        // Same pattern as getThing: a new Tire is loaded on each call, and the method returns null
        // when no tire is linked.
        if (tireId != null) {
            Tire t = new Tire();
            t.setId(tireId);
            Database.getInstance().getEntityHandler().load(t);
            return t;
        }
        return null;
    }

    @Override
    public void setTireId(Integer tireId) {
        this.tireId = tireId;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Override
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public String getInternalNotes() {
        return internalNotes;
    }

    @Override
    public void setInternalNotes(String internalNotes) {
        this.internalNotes = internalNotes;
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
    public TaxRate getTaxRate() {
        return taxRate;
    }

    @Override
    public void setTaxRate(TaxRate taxRate) {
        this.taxRate = taxRate;
    }

    @Override
    public BigDecimal getDiscountRate() {
        return discountRate;
    }

    @Override
    public void setDiscountRate(BigDecimal discountRate) {
        this.discountRate = discountRate;
    }

    @Override
    public Set getRelatedObjects() {
        // Collects the linked thing, the thing's own customer, the tire, the problems in normal
        // state and the items. The worksheet's own customerId is not added here, only the customer
        // of the thing.
        Set s = new HashSet();
        if (thingId != null) {
            Thing t = new Thing();
            t.setId(thingId);
            Database.getInstance().getEntityHandler().load(t);
            s.add(t);
            if (t.getCustomerId() != null) {
                Customer c = new Customer();
                c.setId(t.getCustomerId());
                Database.getInstance().getEntityHandler().load(c);
                s.add(c);
            }
        }
        if (tireId != null) {
            Tire t = new Tire();
            t.setId(tireId);
            Database.getInstance().getEntityHandler().load(t);
            s.add(t);
        }
        RecordConnection c = new RecordConnection(this);
        // Only problems in NORMAL state are collected; the third filter argument is passed as
        // null.
        s.addAll(ProblemLogic.loadList(c, ProblemState.NORMAL, null));
        s.addAll(ItemLogic.loadList(c));
        return s;
    }

    @Override
    public Integer getObjectCode() {
        // The same CODE value is used in the barcode, so this return value must stay in step with
        // it.
        return CODE;
    }

    @Override
    public String getObjectName() {
        return WorksheetBundle.getString("WORKSHEET");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return Worksheet.getIcon(size);
    }

    @Override
    public String toString() {
        // Parts appear only when their values are set, and each one ends with ", ". Example: a
        // state named S, a creation date D and a net sum N with currency suffix U on an unpaid
        // worksheet give "S, D, N U, ", including the trailing separator. The fixed paid text is
        // appended last, only when paid is true.
        StringBuilder b = new StringBuilder();
        if (state != null)
            b.append(state.getName()).append(", ");
        if (created != null)
            b.append(Format.getDateFormat().format(created)).append(", ");
        if (netSum != null)
            b.append(Format.getCurrencyFormat().format(netSum)).append(" ")
                    .append(Format.getCurrencySuffix()).append(", ");
        if (paid)
            b.append("fizetve");
        return b.toString();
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
    public User getCanceller() {
        return canceller;
    }

    @Override
    public void setCanceller(User canceller) {
        this.canceller = canceller;
    }

    @Override
    public EmailAddressSet getEmailAddressSet(boolean recursive) {
        // With recursive set, addresses from the linked thing and customer are added. Addresses
        // from the e-mail data columns are added in every case. Every address is recorded with a
        // connection to this worksheet.
        EmailAddressSet emailAddressSet = new EmailAddressSet();
        try {
            if (recursive) {
                if (thingId != null) {
                    Thing x = new Thing();
                    x.setId(thingId);
                    Database.getInstance().getEntityHandler().load(x);
                    // The second argument is true only when the worksheet has no customer of its
                    // own, so the thing's customer is involved only in that case.
                    emailAddressSet.addWithRecord(x.getEmailAddressSet(recursive, (customerId == null)),
                            new RecordConnection(this));
                }
                if (customerId != null) {
                    Customer x = new Customer();
                    x.setId(customerId);
                    Database.getInstance().getEntityHandler().load(x);
                    emailAddressSet.addWithRecord(x.getEmailAddressSet(recursive),
                            new RecordConnection(this));
                }
            }
            if (data != null) {
                for (DataColumn c : data.getColumns()) {
                    // The column value is converted with String.valueOf, so a null value becomes
                    // the text "null" before the address search.
                    if (DataColumnType.EMAIL_TYPE.equals(c.getType()))
                        emailAddressSet.addWithRecord(
                                EmailFinder.findAddresses(String.valueOf(c.getValue())),
                                new RecordConnection(this));
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the addresses collected up to that point are still
            // returned rather than an exception.
            Log.error("Get e-mail addresses.", e);
        }
        return emailAddressSet;
    }

    @Override
    public User getOwner() {
        return owner;
    }

    @Override
    public void setOwner(User owner) {
        this.owner = owner;
    }

    @Override
    public Date getPaymentTime() {
        return paymentTime;
    }

    @Override
    public void setPaymentTime(Date paymentTime) {
        this.paymentTime = paymentTime;
    }

    @Override
    public Integer getInvoiceId() {
        return invoiceId;
    }

    /**
     * Storing an invoice id does not change the invoiced flag; set copies both values separately.
     */
    @Override
    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }

    @Override
    public PaymentType getPaymentType() {
        return paymentType;
    }

    @Override
    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    @Override
    public Date getReportingTime() {
        return reportingTime;
    }

    /**
     * Each time setter stores only the time. The matching user must be set through its own setter,
     * as set does for each pair.
     */
    @Override
    public void setReportingTime(Date reportingTime) {
        this.reportingTime = reportingTime;
    }

    @Override
    public User getReporter() {
        return reporter;
    }

    @Override
    public void setReporter(User reporter) {
        this.reporter = reporter;
    }

    @Override
    public Date getBidTime() {
        return bidTime;
    }

    @Override
    public void setBidTime(Date bidTime) {
        this.bidTime = bidTime;
    }

    @Override
    public User getBidder() {
        return bidder;
    }

    @Override
    public void setBidder(User bidder) {
        this.bidder = bidder;
    }

    @Override
    public Date getPendingTime() {
        return pendingTime;
    }

    @Override
    public void setPendingTime(Date pendingTime) {
        this.pendingTime = pendingTime;
    }

    @Override
    public User getPender() {
        return pender;
    }

    @Override
    public void setPender(User pender) {
        this.pender = pender;
    }

    @Override
    public Date getOpeningTime() {
        return openingTime;
    }

    @Override
    public void setOpeningTime(Date openingTime) {
        this.openingTime = openingTime;
    }

    @Override
    public User getOpener() {
        return opener;
    }

    @Override
    public void setOpener(User opener) {
        this.opener = opener;
    }
}
