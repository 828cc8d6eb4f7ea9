package net.norvoto.ws.item.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.DatabaseTools;
import net.norvoto.ws.database.error.DatabaseException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnEntityHandler;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.exception.InternalErrorException;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemConfig;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemSettings;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;

/**
 * Convert products and services to items.
 */
class ItemConverter {
    private static final ItemDataTableSet ITEM_TABLE_SET = new ItemDataTableSet();
    
    private static final String MASTER_CORRECTION_QUERY;
    private static final String TRANSACTION_CORRECTION_QUERY;
    static {
        // Parameter order in these queries must match SystemData.restore: CANCELLED (transaction
        // items only), then SYSTEM_CREATOR when authentication is enabled, then creation time,
        // then the record ID.
        StringBuilder query = new StringBuilder();
        query.append("UPDATE MASTER_ITEM");
        query.append(" SET ");
        // Built once at class load, so the authentication setting in force then decides the query
        // shape for the rest of the run.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            query.append("SYSTEM_CREATOR=?,");
        }
        query.append("SYSTEM_CREATION_TIME=?");
        query.append(" WHERE MASTER_ITEM_ID=?");
        MASTER_CORRECTION_QUERY = query.toString();
        
        query = new StringBuilder();
        query.append("UPDATE ITEM");
        query.append(" SET ");
        query.append("CANCELLED=?,");
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            query.append("SYSTEM_CREATOR=?,");
        }
        query.append("SYSTEM_CREATION_TIME=?");
        query.append(" WHERE ITEM_ID=?");
        TRANSACTION_CORRECTION_QUERY = query.toString();
    }

    private ItemConverter() {
    }
    
    /**
     * Start the conversion process.
     * @return true converted successfully, otherwise false.
     */
    public static boolean convert() {
        
        final WorkingDialog dialog = new WorkingDialog(ItemBundle.getString("CONVERTING_PRODUCTS") + "...", true);
        dialog.setProgressVisible(true);
        Converter converter = new Converter(dialog);
        dialog.showDialog(converter);
        // Read after showDialog returns; it stays false unless every conversion step finished.
        return converter.result;
    }

    /**
     * Product and service converter.
     */
    private static class Converter implements Runnable {
        private boolean result = false;
        private final ProgressInterface progress;

        public Converter(ProgressInterface progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            // Steps run in order and stop at the first failure, leaving later steps undone;
            // settings are converted before columns and data.
            progress.setIndeterminate(true);
            
            // Convert product settings
            if (!convertSettings()) {
                return;
            }
            
            // If not in simple mode, convert product data columns
            if (!WsConfig.simple && !convertDataColumns()) {
                return;
            }
            
            // Convert product table
            if (!ProductConverter.convertProducts(progress)) {
                return;
            }
            
            // Convert services table
            if (!ServiceConverter.convertServices(progress)) {
                return;
            }
            
            result = true;
        }
    }

    /**
     * Convert settings.
     */
    private static boolean convertSettings() {
        try {
            final ItemSettings settings = SettingsLogic.get();
            
            // With storage disabled, stock management is turned off for both products and
            // services; with it enabled, only product stock management is set and the service flag
            // is left as it was.
            if (isStorageEnabled()) {
                settings.stockManagement = true;
            } else {
                settings.stockManagement = false;
                settings.serviceStockManagement = false;
            }
            settings.negativeStockEnabled = isNegativeQuantityEnabled();
            
            SettingsLogic.set(settings);
            
            return true;
        } catch (InternalErrorException ex) {
            Log.error("Convert product settings.", ex);
            return false;
        }
    }

    /**
     * Convert user defined product columns to item columns.
     */
    private static boolean convertDataColumns() {
        try {
            DataColumnEntityHandler entityHandler = new DataColumnEntityHandler();
            
            // Go through all product columns
            final DataTable productDataTable = new DataTable("PRODUCT");
            for (final DataColumn column : productDataTable.getColumns()) {
                
                // Set new data table set
                column.setTable(ITEM_TABLE_SET);
                
                // Store new column to database and then create the column
                Database.getInstance().getEntityHandler().store(column);
                entityHandler.createColumn(column);
            }
            
            return true;
        } catch (Exception ex) {
            Log.error("Convert product data columns.", ex);
            return false;
        }
    }

    /**
     * @return true if storage is enabled for products, otherwise false.
     */
    private static boolean isStorageEnabled() {
        return Database.getInstance().getSettings().get("product.storageEnabled", ItemConfig.defaultStockManagement);
    }

    /**
     * @return true if negative quantity is allowed for products, otherwise
     * false.
     */
    private static boolean isNegativeQuantityEnabled() {
        return Database.getInstance().getSettings().get("product.negativeQuantityEnabled", ItemConfig.defaultNegativeStockEnabled);
    }

    
    /**
     * Fill system values for imported item.
     *
     * @param masterItem master item.
     * @param items resultSet containing the data.
     */
    public static void fillSystemData(MasterItem masterItem, ResultSet items) throws SQLException {
        // The creator is copied only when authentication is enabled and the source result set
        // actually has the column.
        if (DatabaseConfiguration.isAuthenticationEnabled() && DatabaseTools.hasColumn(items, "SYSTEM_CREATOR")) {
            masterItem.creator = Database.getInstance().getUserHandler().getUser((Integer) items.getObject("SYSTEM_CREATOR"));
        }
        masterItem.setCreationTime(items.getTimestamp("SYSTEM_CREATION_TIME"));
    }

    /**
     * Store master item and then restore the system data fields.
     *
     * @param masterItem master item to be stored.
     * @param updateIndex If true then auto generated index for the record will
     * be set same as the ID in this object. Otherwise auto generated index will
     * continue from latest generated index sequence.
     */
    public static void storeMasterItem(final MasterItem masterItem, boolean updateIndex) throws SQLException, DatabaseException {

        // Reset auto index to match the item ID if requested
        if (updateIndex) {
            // Restarting the identity at the old ID makes the store below reuse it, keeping
            // references to the old ID valid.
            Database.getInstance().getQueryExecutor().executeUpdate("ALTER TABLE MASTER_ITEM ALTER MASTER_ITEM_ID RESTART WITH " + masterItem.id);
        }

        // Clear ID to ensure storing as new entry
        masterItem.id = null;

        // Save fields that does not get stored during normal storing and then restore afterwards
        final SystemData systemData = new SystemData(masterItem);

        // Store record and restore the system fields
        Database.getInstance().getEntityHandler().store(masterItem);
        // The store assigns the new ID to masterItem.id, so the restore targets the inserted row.
        systemData.restore("MASTER_ITEM", masterItem.id, MASTER_CORRECTION_QUERY);
    }

    /**
     * Store transaction item and then restore the system data fields.
     *
     * @param item transaction item to be stored.
     * @param updateIndex If true then auto generated index for the record will
     * be set same as the ID in this object. Otherwise auto generated index will
     * continue from latest generated index sequence.
     */
    public static void storeTransactionItem(final Item item, boolean updateIndex) throws SQLException, DatabaseException {

        // Reset auto index to match the item ID if requested
        if (updateIndex) {
            // Restarting the identity at the old ID makes the store below reuse it, keeping
            // references to the old ID valid.
            Database.getInstance().getQueryExecutor().executeUpdate("ALTER TABLE ITEM ALTER ITEM_ID RESTART WITH " + item.id);
        }

        // Clear ID to ensure storing as new entry
        item.id = null;

        // Save fields that does not get stored during normal storing and then restore afterwards
        final SystemData systemData = new SystemData(item);

        // Store record and restore the system fields
        Database.getInstance().getEntityHandler().store(item);
        // The store assigns the new ID to item.id, so the restore targets the inserted row.
        systemData.restore("ITEM", item.id, TRANSACTION_CORRECTION_QUERY);
    }

    /**
     * System fields that are not written by normal storing and are restored
     * afterwards.
     */
    private static class SystemData {

        public final Boolean cancelled;
        public final User creator;
        public final Date creationTime;

        /**
         * Cancelled is captured only for transaction items; null means the CANCELLED parameter is
         * not bound, which matches MASTER_CORRECTION_QUERY.
         */
        public SystemData(AbstractDatabaseObject object) {
            if (object instanceof Item) {
                this.cancelled = ((Item) object).cancelled;
            } else {
                this.cancelled = null;
            }
            this.creator = object.creator;
            this.creationTime = object.creationTime;
        }

        /**
         * Restore fields set directly.
         */
        public void restore(String table, int recordId, String query) throws SQLException, DatabaseException {
            Database.getInstance().updateWithRetry("Restore.", () -> {
                try (PreparedStatement ps = Database.getInstance().prepareStatement(query)) {
                    PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                    
                    // Cancelled is stored as a 1 or 0 short.
                    if (cancelled != null) {
                        pse.setShort((short) (cancelled ? 1 : 0));
                    }
                    if (DatabaseConfiguration.isAuthenticationEnabled()) {
                        // A missing creator is written as SQL NULL.
                        pse.setInt(creator == null ? null : creator.getId());
                    }
                    pse.setDate(creationTime);
                    pse.setInt(recordId);
                    ps.executeUpdate();
                }
                return true;
            });
        }
    }
    
    /**
     * Drop old triggers and rename old tables.
     *
     * @param oldName table name.
     * @param newName new table name.
     */
    static void renameOldTable(final String oldName, final String newName) throws SQLException {
        // The insert trigger is dropped before the table is renamed; the drop fails if the trigger
        // does not exist, and then the rename is not attempted.
        Database.getInstance().getQueryExecutor().executeUpdate("DROP TRIGGER TRIGGER_TABLE_INSERT_" + oldName);
        Database.getInstance().getQueryExecutor().executeUpdate("RENAME TABLE " + oldName + " TO " + newName);
    }
}
