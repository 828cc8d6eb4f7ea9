/*
 * Defines a Swing table of invoices that shows each invoice's online submission state, check time
 * and error text next to its type, reference number, partner and rounded gross sum. installColumns
 * declares every column with its renderer, filter class and the SQL expression used for filtering
 * and ordering. queryColumn then contributes the SELECT fields and JOIN clauses each column needs,
 * and the ResultSet overload of fillColumn reads those same names back into cell values. The
 * Invoice overload builds cells from loaded objects instead, reusing one partner record as a cache
 * that fillTable clears before every refill. Incoming invoices are handled specially: their
 * partner is the seller rather than the buyer, and their gross sum is negated, in SQL and in Java
 * alike.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.commons.StringUtils;
import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.structure.DataStructureList;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.user.InvoiceTypeTableFilter;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DateTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;

/**
 * A számlák táblázata.
 */
public class OnlineInvoiceTable extends IntegratedTable<Invoice> {

    /**
     * A számla feliratú címke.
     */
    public static final JLabel TYPE_LABEL = new ComparableLabel(InvoiceBundle.getString("INVOICE_INVOICE"), Invoice.getIcon(22), SwingConstants.LEFT);

    /**
     * A beérkező számla típus azonosítója.
     */
    private static final int INCOMMING_TYPE = InvoiceType.INCOMMING_INVOICE.getId();

    /**
     * A partner rekord segédváltozója.
     */
    private final InvoiceCustomer ic = new InvoiceCustomer(InvoiceCustomerType.BUYER);

    /**
     * Az adatstruktúrák listája.
     */
    private DataStructureList dataStructureList;

    /**
     * Ideiglenesen tárolt típus azonosító.
     */
    private Integer typeId;

    /**
     * Date format for the online check time column
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * Létrehozza a számlák táblázatát.
     */
    public OnlineInvoiceTable() {
        setObjectClass(Invoice.class);
        setTitle(InvoiceBundle.getString("INVOICE_INVOICES"));
        setTableName("INVOICE");
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void deinitialize() {
        super.deinitialize();
        // Dropping the cached list means the next getDataStructureList call fetches it again from
        // the database engine rather than returning a list from before deinitialization.
        dataStructureList = null;
    }

    /**
     * Visszaadja az adatstruktúrák listáját.
     * @return az adatstruktúrák listája
     */
    public DataStructureList getDataStructureList() {
        // Fetched lazily on first use and then cached in the field until deinitialize clears it,
        // so repeated calls cost one engine lookup.
        if (dataStructureList == null) {
            dataStructureList = Database.getInstance().getEngine().getDataStructures();
        }
        return dataStructureList;
    }

    /**
     * Enumerátor az oszlopokhoz.
     */
    public enum COLUMNS {

        /**
         * A bizonylat azonosítója.
         */
        ID,

        /**
         * A segédoszlop az alaptáblázat felületéhez.
         */
        DATA_TYPE,

        /**
         * A bizonylat típusának azonosítója.
         */
        TYPE,

        /**
         * A bizonylat hivatkozási száma.
         */
        REFERENCE_NUMBER,

        /**
         * A bizonylat rögzítésének ideje.
         */
        CREATION_TIME,

        /**
         * A bizonylat állapota.
         */
        STATE,

        /**
         * A bizonylat állapotellenőrzési időpontja.
         */
        CHECK_TIMESTAMP,

        /**
         * A bizonylat hibaüzenete.
         */
        ERROR,

        /**
         * A partner neve.
         */
        CUSTOMER,

        /**
         * A bizonylat kerekített bruttó összege.
         */
        ROUNDED_GROSS,

        /**
         * A létrehozás ideje.
         */
        SYSTEM_CREATION_TIME,

        /**
         * A létrehozó.
         */
        SYSTEM_CREATOR;
    }

    /**
     * Builds the column model in display order; each column pairs an identifier from COLUMNS with
     * a filter/order SQL expression and an SQL type, and the query field, where set, must match
     * the name fillColumn reads from the ResultSet.
     */
    public void installColumns() {
        IntegratedColumn c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.ID);
        c.setTitle(InvoiceBundle.getString("INVOICE_ID"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        // The ID column is fixed and has no filter class, but its filter/order field still allows
        // ordering and searching by the invoice id.
        c.setFilterClass(null); // nincs hozzá szűrő
        c.setFixWidth(100);
        c.setFilterOrderField("T.INVOICE_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        // DATA_TYPE has no filter/order field or SQL type; its cell is always the shared
        // TYPE_LABEL, so it needs no database field.
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle(InvoiceBundle.getString("INVOICE_DATA_TYPE"));
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(120);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(InvoiceBundle.getString("INVOICE_TYPE"));
        c.setCellRenderer(new ColoredTypeTableCellRenderer());
        c.setFilterClass(InvoiceTypeTableFilter.class);
        c.setFilterOrderField("T.TYPE");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.REFERENCE_NUMBER);
        c.setTitle(InvoiceBundle.getString("INVOICE_REFERENCE_NUMBER_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFixWidth(180);
        c.setFilterOrderField("T.REFERENCE_NUMBER");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CREATION_TIME);
        c.setTitle(InvoiceBundle.getString("INVOICE_CREATION_TIME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.CREATION_TIME");
        // The query field names the ResultSet column read back for this cell; CREATION_TIME here
        // matches the name fillColumn reads.
        c.setQueryFiled("CREATION_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setFixWidth(80);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.STATE);
        c.setTitle(InvoiceBundle.getString("ONLINE"));
        c.setCellRenderer(new IconTypeTableCellRenderer());
        c.setFilterClass(InvoiceStateTableFilter.class);
        c.setFilterOrderField("T.NAV_STATE");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CHECK_TIMESTAMP);
        c.setTitle(InvoiceBundle.getString("TIME"));
        // The renderer uses the instance's own formatter, so check times show as year.month.day
        // hour:minute, for example 2024.03.05 14:30 style output.
        c.setCellRenderer(new DateTableCellRenderer(format));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.NAV_TIME");
        // NAV_TIME is the field queryColumn adds and fillColumn reads for the check timestamp.
        c.setQueryFiled("NAV_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setFixWidth(80);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.ERROR);
        // Unlike the other columns, this title is a literal string rather than a bundle lookup.
        c.setTitle("Hiba / figyelmeztetés");
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setWeight(10);
        c.setFilterOrderField("T.NAV_ERRORS");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CUSTOMER);
        c.setTitle(InvoiceBundle.getString("INVOICE_CUSTOMER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        // The filter/order expression repeats the CASE used in queryColumn, so filtering and
        // sorting compare the same partner name the cell shows: the seller for incoming invoices,
        // the buyer for all others.
        String customerStatement = "CASE WHEN T.TYPE=" + INCOMMING_TYPE + " THEN INVOICE_SELLER.NAME ELSE INVOICE_BUYER.NAME END";
        c.setFilterOrderField(customerStatement);
        // CUSTOMER_NAME is the alias given to the CASE expression in queryColumn.
        c.setQueryFiled("CUSTOMER_NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.ROUNDED_GROSS);
        c.setTitle(InvoiceBundle.getString("INVOICE_ROUNDED_GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat()));
        c.setWeight(3);
        // Negating incoming sums in SQL keeps ordering and filtering consistent with fillColumn,
        // which negates them in Java; an incoming invoice of 1000 sorts and displays as -1000
        // while an outgoing one of 1000 stays 1000.
        String roundedGrossSumStatement = "CASE WHEN T.TYPE=" + INCOMMING_TYPE + " THEN -T.ROUNDED_GROSS_SUM ELSE T.ROUNDED_GROSS_SUM END";
        c.setFilterOrderField(roundedGrossSumStatement);
        c.setSqlType(Types.DECIMAL);
        // The column is marked summable; because incoming sums come out negative, they count
        // against outgoing ones.
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(InvoiceBundle.getString("INVOICE_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        // The alias SYSTEM_CREATION_TIME_RESULT is produced by queryColumn and read back under
        // that name in fillColumn.
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        // The creator column exists only when authentication is enabled; fillColumn checks the
        // same setting before resolving a user.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
            c.setTitle(InvoiceBundle.getString("INVOICE_CREATOR"));
            c.setCellRenderer(new UserTableCellRenderer(16));
            c.setFilterClass(UserTableFilter.class);
            c.setFilterOrderField("T.SYSTEM_CREATOR");
            c.setQueryFiled("SYSTEM_CREATOR_RESULT");
            c.setSqlType(Types.SMALLINT);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
    }

    /**
     * Adds to the shared sets the SELECT expressions and JOIN clauses a column needs; because both
     * are sets, a clause added by several columns appears once. DATA_TYPE and TYPE add nothing
     * here.
     */
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID -> {
                    // T.TYPE is selected with the id because the ResultSet fillColumn reads TYPE
                    // for the TYPE and ROUNDED_GROSS cells as well.
                    fields.add("T.INVOICE_ID");
                    fields.add("T.TYPE");
                }
                case REFERENCE_NUMBER -> fields.add("T.REFERENCE_NUMBER");
                case CREATION_TIME -> fields.add("T.CREATION_TIME");   
                // Selected without the T. prefix; fillColumn reads it as NAV_STATE.
                case STATE -> fields.add("NAV_STATE");   
                case CHECK_TIMESTAMP -> fields.add("T.NAV_TIME");
                case ERROR -> {
                    fields.add("T.NAV_ERRORS");
                    // Both lists are fetched so fillColumn can merge errors and warnings into one
                    // cell.
                    fields.add("T.NAV_WARNINGS");
                }
                case CUSTOMER -> {
                    // Both partner rows are joined as outer joins so an invoice without a buyer or
                    // seller record still appears, with a null name in that case.
                    connections.add("LEFT OUTER JOIN INVOICE_CUSTOMER AS INVOICE_BUYER ON INVOICE_BUYER.INVOICE_CUSTOMER_ID = T.BUYER_ID");
                    connections.add("LEFT OUTER JOIN INVOICE_CUSTOMER AS INVOICE_SELLER ON INVOICE_SELLER.INVOICE_CUSTOMER_ID = T.SELLER_ID");
                    fields.add("CASE WHEN T.TYPE=" + INCOMMING_TYPE + " THEN INVOICE_SELLER.NAME ELSE INVOICE_BUYER.NAME END AS CUSTOMER_NAME");
                }

                case ROUNDED_GROSS -> fields.add("T.ROUNDED_GROSS_SUM");
                // The aliases keep these fields distinct from other columns of the same name and
                // match the query fields set in installColumns.
                case SYSTEM_CREATION_TIME -> fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                case SYSTEM_CREATOR -> fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
            }
        }
    }

    /**
     * Turns one database row into the value of one column, reading the fields and aliases that
     * queryColumn selected; identifiers that are not COLUMNS values yield null.
     */
    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
        
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID -> {
                    Integer id = r.getInt("INVOICE_ID");
                    // getObject is used instead of getInt so a missing type stays null rather than
                    // becoming 0.
                    Integer typeId = (Integer) r.getObject("TYPE");
                    if (Objects.equals(InvoiceType.CANCELLATION.getId(), typeId)
                            || Objects.equals(InvoiceType.CANCELLED_NORMAL.getId(), typeId)) {
                    } else if (Objects.equals(InvoiceType.CANCELLED_CORRECTION.getId(), typeId)) {
                    }
                    return id;
                }
                case TYPE -> {
                    // Reading TYPE relies on the T.TYPE field that queryColumn adds in the ID
                    // case.
                    return InvoiceType.valueOf((Integer) r.getObject("TYPE"));
                }
                case DATA_TYPE -> {
                    return TYPE_LABEL;
                }
                case REFERENCE_NUMBER -> {
                    return r.getString("REFERENCE_NUMBER");
                }
                case CREATION_TIME -> {
                    return r.getTimestamp("CREATION_TIME");
                }
                case STATE -> {
                    // The numeric state is mapped to an OnlineInvoiceState so the icon renderer
                    // can draw it.
                    return OnlineInvoiceState.valueOf(r.getInt("NAV_STATE"));
                }
                case CHECK_TIMESTAMP -> {
                    return r.getTimestamp("NAV_TIME");
                }
                case ERROR -> {
                    // Both stored lists use ';' as separator; a null result from the split is
                    // replaced by an empty array so the length arithmetic below works on rows
                    // without errors or warnings.
                    String[] errors = StringUtils.split(r.getString("NAV_ERRORS"), ";");
                    String[] warnings = StringUtils.split(r.getString("NAV_WARNINGS"), ";");
                    if (errors == null) {
                        errors = new String[] {};
                    }
                    if (warnings == null) {
                        warnings = new String[] {};
                    }
                    // Errors come first, then warnings: errors [E1, E2] and warnings [W1] give the
                    // array [E1, E2, W1], which is joined with single spaces.
                    String[] all = new String[errors.length + warnings.length];
                    System.arraycopy(errors, 0, all, 0, errors.length);
                    System.arraycopy(warnings, 0, all, errors.length, warnings.length);
                    return StringUtils.concat(" ", all);
                }
                case CUSTOMER -> {
                    return r.getString("CUSTOMER_NAME");
                }
                case ROUNDED_GROSS -> {
                    // A null sum in the row stays null in the cell instead of being negated.
                    BigDecimal sum = r.getBigDecimal("ROUNDED_GROSS_SUM");
                    if (sum == null) {
                        return null;
                    } else {
                        Integer typeId = (Integer) r.getObject("TYPE");
                        // Incoming invoices are shown negated, matching the SQL expression used
                        // for ordering and filtering this column.
                        return typeId == INCOMMING_TYPE ? sum.negate() : sum;
                    }
                }
                case SYSTEM_CREATION_TIME -> {
                    return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");     
                }
                case SYSTEM_CREATOR -> {
                    if (DatabaseConfiguration.isAuthenticationEnabled()) {
                        // The stored creator id is resolved to a user object for the user cell
                        // renderer.
                        return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a cell from an in-memory invoice instead of a database row; COLUMNS identifiers map
     * to invoice properties, and Integer identifiers are looked up among the invoice's own data
     * columns.
     */
    @Override
    public Object fillColumn(TableColumn col, Invoice x) {
        
        if (col.getIdentifier() instanceof COLUMNS) {
            switch ((COLUMNS) col.getIdentifier()) {
                case ID -> {
                    if (InvoiceType.CANCELLATION.equals(x.getType()) || InvoiceType.CANCELLED_NORMAL.equals(x.getType())) {
                    }
                    return x.getId();
                }
                case TYPE -> {
                    return x.getType();
                }
                case DATA_TYPE -> {
                    return TYPE_LABEL;
                }
                case REFERENCE_NUMBER -> {
                    return x.getReferenceNumber();
                }
                case CREATION_TIME -> {
                    return x.getInvoiceDate();
                }
                case STATE -> {
                    // These three cells come from the invoice's online submission record; the
                    // error cell returns the stored messages as they are, without the split and
                    // merge done for database rows.
                    return x.onlineInvoice.state;
                }
                case CHECK_TIMESTAMP -> {
                    return x.onlineInvoice.registration;
                }
                case ERROR -> {
                    return x.onlineInvoice.errorMessages;
                }
                case CUSTOMER -> {
                    if (InvoiceType.INCOMMING_INVOICE.equals(x.getType())) {
                        // The partner record is reloaded only when the needed id differs from the
                        // one already held, so consecutive rows with the same partner reuse the
                        // loaded name.
                        if (!Objects.equals(ic.getId(), x.getSellerId())) {
                            ic.setId(x.getSellerId());
                            Database.getInstance().getEntityHandler().load(ic);
                        }
                    } else {
                        if (!Objects.equals(ic.getId(), x.getBuyerId())) {
                            ic.setId(x.getBuyerId());
                            Database.getInstance().getEntityHandler().load(ic);
                        }
                    }
                    // A null partner id yields a null cell instead of a name from an earlier load.
                    return (ic.getId() == null) ? null : ic.getName();
                }

                case ROUNDED_GROSS -> {
                    // Incoming invoices show a negated rounded gross sum, matching the ResultSet
                    // overload and the SQL order expression.
                    return InvoiceType.INCOMMING_INVOICE.equals(x.getType()) ? x.getRoundedGrossSum().negate() : x.getRoundedGrossSum();
                }
                case SYSTEM_CREATION_TIME -> {
                    return x.getInvoiceDate();
                }
                case SYSTEM_CREATOR -> {
                    return x.getCreator();
                }
            }
        } else if (col.getIdentifier() instanceof Integer) {
            // Integer identifiers refer to extra data columns; the first data column whose id
            // equals the identifier supplies the value, and no match or no data table gives null.
            DataTable data = x.getData();
            if (data != null) {
                for (DataColumn c : data.getColumns()) {
                    if (col.getIdentifier().equals(c.getId())) {
                        return c.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Beállítja a számkörszűrőt.
     * @param i a számkör azonosítója
     */
    public void setRangeFilter(Integer i) {
        // A null range leaves the current filter unchanged; range 7 sets the filter "RANGE_ID=7".
        if (i != null) {
            setFilter("RANGE_ID=" + i);
        }
    }

    /**
     * Beállítja a kapcsolathoz tartozó szűrőt.
     * @param c a kapcsolat
     */
    public void setConnectionFilter(RecordConnection c) {
        // Unlike setRangeFilter, a null connection clears the filter entirely.
        if (c != null) {
            super.setFilter(c.getCondition());
        } else {
            super.setFilter(null);
        }
    }

    @Override
    public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange) {
        // Clearing the cached partner id before every refill forces the CUSTOMER cell to load the
        // partner again, so names changed since the last fill are not served from the cache.
        ic.setId(null);
        super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
    }

    public void clearTemporaryData() {
        this.typeId = null;
    }

}
