/*
 * Maps INVOICE_ITEM rows to InvoiceItem objects and back, and runs read queries over invoice items
 * and over items joined with their invoice. load copies one result-set row into an object, and
 * store either rewrites only the item links of an existing row or inserts a full row and reads
 * back the generated key. The list loaders build a WHERE condition and pass it to
 * loadItemList(String), which hands each row to the database's shared entity handler. All database
 * access runs inside the Database singleton's updateWithRetry or queryWithRetry, and the readers
 * return an empty list, false, zero or BigDecimal.ZERO when that wrapper yields null. The
 * incoming-item queries all use the same filter: downloaded incoming invoices created on or after
 * the download start date whose items have no master item.
 */
package net.norvoto.ws.invoice.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.structure.InvoiceDownloadSettings;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceState;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.units.TaxRate;

public class InvoiceItemEntityHandler extends EntityLogic<InvoiceItem> {

    /**
     * The set calls in store carry no index, so they must follow this column order exactly; there
     * are nineteen placeholders and nineteen bindings.
     */
    private static final String INSERT_STATEMENT ="INSERT INTO INVOICE_ITEM (INVOICE_ID,ITEM_ID,MASTER_ITEM_ID,DEPOSIT,NAME,DESCRIPTION,TYPE,CODE,ITEM_NUMBER,CLASSIFICATION_NUMBER,FACTORY_NUMBER,ERASING_CODE,QUANTITY,UNIT,PRICE,TAX_RATE_TYPE,TAX_RATE,DISCOUNT_RATE,INTERMEDIATED) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * An update touches only the two item links; every other column keeps the value written at
     * insert time.
     */
    private static final String UPDATE_STATEMENT = "UPDATE INVOICE_ITEM SET ITEM_ID=?,MASTER_ITEM_ID=? WHERE INVOICE_ITEM_ID=?";

    @Override
    public void load(final ResultSet resultSet, final InvoiceItem x) throws Exception {

        // Nullable integer columns are read with getObject so that SQL NULL stays null instead of
        // becoming 0, as getInt would return.
        x.id = (Integer) resultSet.getObject("INVOICE_ITEM_ID");
        x.itemName = resultSet.getString("NAME");
        x.description = resultSet.getString("DESCRIPTION");
        x.invoiceId = (Integer) resultSet.getObject("INVOICE_ID");
        x.itemId = (Integer) resultSet.getObject("ITEM_ID");
        x.masterItemId = (Integer) resultSet.getObject("MASTER_ITEM_ID");
        x.deposit = resultSet.getBoolean("DEPOSIT");
        final Integer typeId = (Integer) resultSet.getObject("TYPE");
        // A NULL TYPE column leaves the type null; otherwise the stored id is looked up in
        // InvoiceItemType.TYPES.
        x.type = typeId == null ? null : InvoiceItemType.TYPES.get(typeId.intValue());
        x.code = (String) resultSet.getObject("CODE");
        x.itemNumber = (String) resultSet.getObject("ITEM_NUMBER");
        x.classificationNumber = resultSet.getString("CLASSIFICATION_NUMBER");
        x.factoryNumber = resultSet.getString("FACTORY_NUMBER");
        x.erasingCode = resultSet.getString("ERASING_CODE");
        x.quantity = resultSet.getBigDecimal("QUANTITY");
        x.unit = resultSet.getString("UNIT");
        x.price = resultSet.getBigDecimal("PRICE");
        // The tax rate is rebuilt from two columns, its type code and its numeric value, matching
        // the pair written by store.
        x.taxRate = TaxRate.getInstance((Integer) resultSet.getObject("TAX_RATE_TYPE"), resultSet.getBigDecimal("TAX_RATE"));
        x.discountRate = resultSet.getBigDecimal("DISCOUNT_RATE");
        x.intermediated = resultSet.getBoolean("INTERMEDIATED");

        super.load(resultSet, x);
    }

    @Override
    public boolean store(final InvoiceItem x) {

        // The presence of an id selects the path: an existing row gets the narrow update, a new
        // object gets a full insert.
        if (x.id != null) {
            return Database.getInstance().updateWithRetry("Update invoice item.", () -> {
                try (final PreparedStatement statement = Database.getInstance().prepareStatement(InvoiceItemEntityHandler.UPDATE_STATEMENT)) {
                    final PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                    // Binding order follows UPDATE_STATEMENT: the two link values, then the id for
                    // the WHERE clause.
                    pse.setInt(x.itemId);
                    pse.setInt(x.masterItemId);
                    pse.setInt(x.id);
                    statement.executeUpdate();
                    statement.close();
                }
                return Boolean.TRUE;
            });
        } else {
            return Database.getInstance().updateWithRetry("Insert invoice item.", () -> {
                try (final PreparedStatement statement = Database.getInstance().prepareStatement(InvoiceItemEntityHandler.INSERT_STATEMENT, Statement.RETURN_GENERATED_KEYS)) {

                    final PreparedStatementExtension pse = new PreparedStatementExtension(statement);
                    pse.setInt(x.invoiceId);
                    pse.setInt(x.itemId);
                    pse.setInt(x.masterItemId);
                    pse.setShort((short) (x.deposit ? 1 : 0));
                    // The NAME column receives getDenominationWithProperties rather than itemName,
                    // cut to 128 characters to fit the column width declared in InvoiceItemTable.
                    pse.setString(StringUtils.maximizeString(x.getDenominationWithProperties(), 128, true), false);
                    pse.setString(StringUtils.maximizeString(x.description, 1024, true), false);
                    // A null type is bound as NULL; otherwise its numeric id is stored, which load
                    // maps back through InvoiceItemType.TYPES.
                    pse.setInt(x.type == null ? null : x.type.getId());
                    pse.setString(StringUtils.maximizeString(x.code, 32, false), false);
                    pse.setString(StringUtils.maximizeString(x.itemNumber, 32, false), false);
                    pse.setString(StringUtils.maximizeString(x.classificationNumber, 32, false), false);
                    pse.setString(StringUtils.maximizeString(x.factoryNumber, 32, false), false);
                    pse.setString(StringUtils.maximizeString(x.erasingCode, 32, false), false);
                    pse.setBigDecimal(x.quantity);
                    pse.setString(StringUtils.maximizeString(x.unit, 32, false), false);
                    pse.setBigDecimal(x.price);
                    // The tax rate is dereferenced without a null check, so it must be set before
                    // an insert.
                    pse.setInt(x.taxRate.getType());
                    pse.setBigDecimal(x.taxRate.getValue());
                    pse.setBigDecimal(x.discountRate);
                    pse.setShort((short) (x.intermediated ? 1 : 0));

                    statement.executeUpdate();
                    // The new id comes from the generated identity key; if the driver returns no
                    // key row, id stays null and loadSystemData is skipped.
                    if (x.id == null) {
                        try (final ResultSet keys = statement.getGeneratedKeys()) {
                            if (keys != null) {
                                if (keys.next()) {
                                    x.id = keys.getInt(1);
                                }
                            }
                        }
                    }
                    statement.close();
                    if (x.id != null) {
                        loadSystemData(x);
                    }
                }
                return Boolean.TRUE;
            });
        }
    }

    /**
     * A missing connection, id or key returns an empty list without touching the database. A null
     * Boolean means no filter; for example depositInvoice=true and depositItems=null add only "
     * AND INVOICE.DEPOSIT=1" to the normal-type and connection conditions.
     */
    public static ArrayList<InvoiceItem> loadNonCancelledItemList(final RecordConnection connection, final Boolean depositInvoice, final Boolean depositItems) {
        if (connection == null || connection.getId() == null || connection.getKey() == null) {
            return new ArrayList<>();
        }
        return loadItemList(InvoiceType.getNormalTypeCondition("INVOICE") + " AND "
                + connection.getCondition()
                + (depositInvoice == null ? "" : " AND INVOICE.DEPOSIT=" + (depositInvoice ? "1" : "0"))
                + (depositItems == null ? "" : " AND INVOICE_ITEM.DEPOSIT=" + (depositItems ? "1" : "0")));
    }

    /**
     * Same as the three-argument form with no filter on the item's own DEPOSIT flag.
     */
    public static ArrayList<InvoiceItem> loadNonCancelledItemList(final RecordConnection connection, final Boolean deposit) {
        return loadNonCancelledItemList(connection, deposit, null);
    }

    /**
     * Like loadNonCancelledItemList but restricted to the given invoice types instead of the
     * normal types, with a deposit filter only on the invoice.
     */
    public static ArrayList<InvoiceItem> loadItemList(final RecordConnection connection, final Boolean deposit, final InvoiceType... types) {
        if (connection == null || connection.getId() == null || connection.getKey() == null) {
            return new ArrayList<>();
        }
        return loadItemList(InvoiceType.getTypeCondition("INVOICE", types) + " AND "
                + connection.getCondition()
                + (deposit == null ? "" : " AND INVOICE.DEPOSIT=" + (deposit ? "1" : "0")));
    }

    public static ArrayList<InvoiceItem> loadItemList(final String condition) {

        // The LEFT OUTER JOIN makes INVOICE columns usable in the condition while selecting only
        // INVOICE_ITEM columns; a null or blank condition drops the WHERE and loads every item
        // row.
        final String query = "SELECT INVOICE_ITEM.* FROM INVOICE_ITEM LEFT OUTER JOIN "
                + "INVOICE"
                + " ON INVOICE_ITEM.INVOICE_ID=INVOICE.INVOICE_ID "
                + ((condition == null || condition.trim().length() <= 0) ? "" : ("WHERE " + condition));

        if (Info.getInstance().isDebug()) {
            System.out.println("Load item list: " + query);
        }

        @SuppressWarnings("unchecked")
        final ArrayList<InvoiceItem> result = (ArrayList<InvoiceItem>) Database.getInstance().queryWithRetry("Load invoice item list.", () -> {
            final ArrayList<InvoiceItem> list = new ArrayList<>();
            try (final Statement statement = Database.getInstance().createStatement()) {
                try (final ResultSet resultSet = statement.executeQuery(query)) {
                    while (resultSet.next()) {
                        final InvoiceItem x = new InvoiceItem();
                        // Each row is loaded through the database's shared entity handler rather
                        // than by calling this class directly.
                        Database.getInstance().getEntityHandler().load(resultSet, x);
                        list.add(x);
                    }
                }
            }

            return list;
        });

        // A null from the retry wrapper is turned into an empty list so callers never get null.
        return (result != null ? result : new ArrayList<>());
    }

    public static List<Item> loadItems(final RecordConnection connection, final boolean invoiced) {
        // Defaults to keeping every item, including those without a usable net price.
        return loadItems(connection, invoiced, true);
    }

    @SuppressWarnings("unchecked")
    public static List<Item> loadItems(final RecordConnection connection, final boolean invoiced, final boolean nullItems) {

        // With invoiced true, only items on normal-type invoices are returned; with false, items
        // with no invoice or on a cancel-type invoice. The connection id is concatenated into the
        // SQL, while the key is bound as a parameter, and rows come back sorted by ORDERING.
        final List<Item> results = (List<Item>) Database.getInstance().queryWithRetry("Load item list.", () -> {
            final List<Item> list = new ArrayList<>();
            if (connection != null && connection.getId() != null && connection.getKey() != null) {
                // the connection key is bound as a parameter
                final String query = "SELECT * FROM (ITEM LEFT OUTER JOIN INVOICE ON ITEM.INVOICE_ID=INVOICE.INVOICE_ID) WHERE "
                        + (invoiced ? InvoiceType.getNormalTypeCondition("INVOICE") : "(ITEM.INVOICE_ID IS NULL OR " + InvoiceType.getCancelTypeCondition("INVOICE") + ")")
                        + " AND (ITEM.CONNECTION_ID = " + connection.getId() + " AND ITEM.CONNECTION_KEY = ?) ORDER BY ORDERING";
                try (final PreparedStatement statement = Database.getInstance().prepareStatement(query)) {
                    statement.setString(1, connection.getKey());
                    try (final ResultSet resultSet = statement.executeQuery()) {
                        while (resultSet.next()) {
                            final Item x = new Item();
                            // The cast to AbstractDatabaseObject selects that overload of the
                            // entity handler's load.
                            Database.getInstance().getEntityHandler().load(resultSet, (AbstractDatabaseObject) x);
                            // When nullItems is false, an item is kept only if its net price is
                            // non-null and Format.hasPrecision against zero is false for it.
                            if (nullItems || (x.price.netPrice != null && !Format.hasPrecision(x.price.netPrice, BigDecimal.ZERO))) {
                                list.add(x);
                            }
                        }
                    }
                }
            }
            return list;
        });
        return (results != null ? results : new ArrayList<>());
    }

    public static List<InvoiceItem> getUnconnectedIncomingItems() {

        @SuppressWarnings("unchecked")
        final List<InvoiceItem> result = (List<InvoiceItem>) Database.getInstance().queryWithRetry("Load item list.", () -> {

            final List<InvoiceItem> list = new ArrayList<>();

            // The start date is rendered through Timestamp.toString, which gives the yyyy-mm-dd
            // hh:mm:ss.f form that the SQL TIMESTAMP function parses.
            final String query = "SELECT * FROM INVOICE_ITEM LEFT OUTER JOIN INVOICE ON INVOICE_ITEM.INVOICE_ID=INVOICE.INVOICE_ID WHERE INVOICE.TYPE=" + InvoiceType.INCOMMING_INVOICE.getId() + " AND INVOICE.NAV_STATE=" + OnlineInvoiceState.DOWNLOADED.getId() + " AND MASTER_ITEM_ID IS NULL AND INVOICE.CREATION_TIME>=TIMESTAMP('" + (new Timestamp(InvoiceDownloadSettings.getStartDate().getTime())) + "') ORDER BY INVOICE.CREATION_TIME FETCH FIRST 100 ROWS ONLY";
            try (Statement statement = Database.getInstance().createStatement()) {
                try (final ResultSet resultSet = statement.executeQuery(query)) {
                    while (resultSet.next()) {
                        final InvoiceItem x = new InvoiceItem();
                        Database.getInstance().getEntityHandler().load(resultSet, x);
                        list.add(x);
                    }
                }
            }
            return list;
        });
        return (result == null ? new ArrayList<>() : result);
    }

    public static boolean hasUnconnectedIncomingItem() {

        // Uses the same filter as getUnconnectedIncomingItems but without the ordering and the
        // 100-row cap; the result is true when the count is positive.
        final Boolean result = (Boolean) Database.getInstance().queryWithRetry("Load item list.", () -> {

            final String query = "SELECT COUNT(*) FROM INVOICE_ITEM LEFT OUTER JOIN INVOICE ON INVOICE_ITEM.INVOICE_ID=INVOICE.INVOICE_ID WHERE INVOICE.TYPE=" + InvoiceType.INCOMMING_INVOICE.getId() + " AND INVOICE.NAV_STATE=" + OnlineInvoiceState.DOWNLOADED.getId() + " AND INVOICE.CREATION_TIME>=TIMESTAMP('" + (new Timestamp(InvoiceDownloadSettings.getStartDate().getTime())) + "') AND MASTER_ITEM_ID IS NULL";
            try (Statement statement = Database.getInstance().createStatement()) {
                try (final ResultSet resultSet = statement.executeQuery(query)) {
                    if (resultSet.next()) {
                        return resultSet.getInt(1) > 0;
                    }
                }
            }
            return false;
        });
        return (result == null ? false : result);
    }

    public static int getUnconnectedIncomingItemCount() {

        // Uses the same count query as hasUnconnectedIncomingItem and returns the number itself,
        // or 0 when no row or a null result comes back.
        final Integer result = (Integer) Database.getInstance().queryWithRetry("Load item list.", () -> {

            final String query = "SELECT COUNT(*) FROM INVOICE_ITEM LEFT OUTER JOIN INVOICE ON INVOICE_ITEM.INVOICE_ID=INVOICE.INVOICE_ID WHERE INVOICE.TYPE=" + InvoiceType.INCOMMING_INVOICE.getId() + " AND INVOICE.NAV_STATE=" + OnlineInvoiceState.DOWNLOADED.getId() + " AND INVOICE.CREATION_TIME>=TIMESTAMP('" + (new Timestamp(InvoiceDownloadSettings.getStartDate().getTime())) + "') AND MASTER_ITEM_ID IS NULL";
            try (Statement statement = Database.getInstance().createStatement()) {
                try (final ResultSet resultSet = statement.executeQuery(query)) {
                    if (resultSet.next()) {
                        return resultSet.getInt(1);
                    }
                }
            }
            return 0;
        });
        return (result == null ? 0 : result);
    }

    public static BigDecimal getNetSumOfInvoice(final Integer invoiceId) {

        final BigDecimal result = (BigDecimal) Database.getInstance().queryWithRetry("Load item list.", () -> {
            // Each line contributes PRICE*QUANTITY*(DISCOUNT_RATE+1.0); for example price 100,
            // quantity 2 and discount rate -0.1 give 100*2*0.9 = 180. SUM over an invoice with no
            // items gives SQL NULL, which getBigDecimal returns as null and the final check maps
            // to zero.
            final String query = "SELECT SUM(PRICE*QUANTITY*(DISCOUNT_RATE+1.0)) FROM INVOICE_ITEM WHERE INVOICE_ID=" + invoiceId;
            try (Statement statement = Database.getInstance().createStatement()) {
                try (final ResultSet resultSet = statement.executeQuery(query)) {
                    if (resultSet.next()) {
                        return resultSet.getBigDecimal(1);
                    }
                }
            }
            return BigDecimal.ZERO;
        });
        return (result == null ? BigDecimal.ZERO : result);
    }
}
