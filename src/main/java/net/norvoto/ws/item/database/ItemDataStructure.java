/*
 * Declares the item module's database schema: the master item and item tables, the category
 * sub-structure, and the indices created after a repair. convert upgrades an existing schema from
 * its stored version. A version of zero or below 1.1 runs the full ItemConverter. Any other
 * version is matched against ascending thresholds ending at VERSION, and at most one upgrade step
 * is applied per call. The 1.115 step shows a WorkingDialog that runs DataFieldCorrector, which
 * copies data from the legacy PRODUCT_OLD table into master items (TYPE=0) and then items
 * (TYPE>0). Sample data, sample structure and deletion of transactional rows complete the
 * lifecycle hooks.
 */
package net.norvoto.ws.item.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.WorkingDialog;
import net.norvoto.ws.general.ProgressInterface;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemPrivilege;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.units.TaxRate;

/**
 * Tables and Indices for item management.
 *
 */
public final class ItemDataStructure extends AbstractDataStructure {

    /**
     * Schema version of this structure. The last convert threshold is also 1.122, so a stored
     * version equal to it matches no upgrade branch and convert returns true.
     */
    public static final BigDecimal VERSION = new BigDecimal("1.122");
    /**
     * Shared column definition used by every DataTable built here, both for the emptiness check in
     * convert and for the per-record loads from PRODUCT_OLD.
     */
    private final static ItemDataTableSet ITEM_TABLE_SET = new ItemDataTableSet();

    /**
     * Static, so setSampleDataEnabled switches sample data off for every instance at once;
     * installSampleData returns immediately while this is false.
     */
    private static boolean sampleDataEnabled = true;
    
    @Override
    public void build() {
        registerSubStructure(ItemCategoryDataStructure.class);

        addTable(new MasterItemTable());
        addTable(new ItemTable());
    }
    
    /**
     * Recreates the item indices once the repair step has finished.
     */
    @Override
    public void afterRepair() throws Exception {
        ItemIndices.create();
    }
    
    /**
     * Returns whether the upgrade succeeded. Thresholds are tested in ascending order and only the
     * first one the version falls below is applied, so a database at 1.116 gets the discount
     * rescale but not the description widening in the same call.
     */
    @Override
    public boolean convert(Connection connection, BigDecimal oldVersion) {
        boolean result = false;
        
        if (BigDecimal.ZERO.compareTo(oldVersion) != 0 && oldVersion.compareTo(new BigDecimal("1.1")) >= 0) {
            if (BigDecimal.ZERO.compareTo(oldVersion) != 0 && oldVersion.compareTo(new BigDecimal("1.115")) < 0) {
                try {
                    // Privileges are granted only when authentication is enabled. A failure here
                    // is logged, and the product correction below still runs.
                    if (DatabaseConfiguration.isAuthenticationEnabled()) {
                        Database.getInstance().getMultiEngine().setPrivilegeForAll(ItemPrivilege.VIEW_COST_PRICES);
                        Database.getInstance().getMultiEngine().setPrivilegeForAll(ItemPrivilege.MODIFY_MASTER_DATA);
                        Database.getInstance().getMultiEngine().setPrivilegeForAll("item");
                    }
                } catch (Exception e) {
                    super.logError(e, oldVersion, VERSION, "Correct item privileges.");
                }
                
                try {
                    DataTable data = new DataTable(ITEM_TABLE_SET);

                    // An empty table set or a missing PRODUCT_OLD table means there is nothing to
                    // copy, and the step counts as successful.
                    if (!data.getColumns().isEmpty() &&
                            Database.getInstance().tableExists("PRODUCT_OLD")) {
                        WorkingDialog dialog = new WorkingDialog(ItemBundle.getString("CONVERTING_PRODUCTS") + "...", true);
                        dialog.setProgressVisible(true);
                        // The dialog serves as the corrector's progress sink, and the corrector's
                        // result field is read once showDialog returns.
                        DataFieldCorrector corrector = new DataFieldCorrector(dialog);
                        dialog.showDialog(corrector);
                        result = corrector.result;
                    } else {
                        result = true;
                    }
                } catch (Exception e) {
                    super.logError(e, oldVersion, VERSION, "Correct items.");
                }
                // This step returns its own result instead of the final true: false if the
                // correction failed or threw.
                return result;
            } else if (BigDecimal.ZERO.compareTo(oldVersion) != 0 && oldVersion.compareTo(new BigDecimal("1.117")) < 0) {
                // DECIMAL(6,5) holds one integer digit and five fractional digits, e.g. 0.12345 or
                // 9.99999. Each column is moved to the new type by copying into a temporary
                // column, dropping and re-adding the original with the new type, and copying back,
                // so the column keeps its name.
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("ALTER TABLE MASTER_ITEM ADD COLUMN NEW_SELLING_DISCOUNT_RATE DECIMAL(6,5)");
                    statement.executeUpdate("UPDATE MASTER_ITEM SET NEW_SELLING_DISCOUNT_RATE=SELLING_DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE MASTER_ITEM DROP COLUMN SELLING_DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE MASTER_ITEM ADD COLUMN SELLING_DISCOUNT_RATE DECIMAL(6,5)");
                    statement.executeUpdate("UPDATE MASTER_ITEM SET SELLING_DISCOUNT_RATE=NEW_SELLING_DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE MASTER_ITEM DROP COLUMN NEW_SELLING_DISCOUNT_RATE");
                } catch (Exception e) {
                    super.logError(e, oldVersion, VERSION, "Change master item discount rate scale.");
                }

                // A failure in one column block is logged and the next block still runs; this
                // branch returns true either way.
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("ALTER TABLE ITEM ADD COLUMN NEW_DISCOUNT_RATE DECIMAL(6,5)");
                    statement.executeUpdate("UPDATE ITEM SET NEW_DISCOUNT_RATE=DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE ITEM DROP COLUMN DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE ITEM ADD COLUMN DISCOUNT_RATE DECIMAL(6,5)");
                    statement.executeUpdate("UPDATE ITEM SET DISCOUNT_RATE=NEW_DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE ITEM DROP COLUMN NEW_DISCOUNT_RATE");
                } catch (Exception e) {
                    super.logError(e, oldVersion, VERSION, "Change item discount rate scale.");
                }

                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("ALTER TABLE ITEM ADD COLUMN NEW_SELLING_DISCOUNT_RATE DECIMAL(6,5)");
                    statement.executeUpdate("UPDATE ITEM SET NEW_SELLING_DISCOUNT_RATE=SELLING_DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE ITEM DROP COLUMN SELLING_DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE ITEM ADD COLUMN SELLING_DISCOUNT_RATE DECIMAL(6,5)");
                    statement.executeUpdate("UPDATE ITEM SET SELLING_DISCOUNT_RATE=NEW_SELLING_DISCOUNT_RATE");
                    statement.executeUpdate("ALTER TABLE ITEM DROP COLUMN NEW_SELLING_DISCOUNT_RATE");
                } catch (Exception e) {
                    super.logError(e, oldVersion, VERSION, "Change master item selling discount rate scale.");
                }
            } else if (BigDecimal.ZERO.compareTo(oldVersion) != 0 && oldVersion.compareTo(new BigDecimal("1.119")) < 0) {
                // Widens DESCRIPTION on both tables to 2048 characters. Errors are logged and the
                // method still returns true.
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("ALTER TABLE MASTER_ITEM ALTER COLUMN DESCRIPTION SET DATA TYPE VARCHAR(2048)");
                    statement.executeUpdate("ALTER TABLE ITEM ALTER COLUMN DESCRIPTION SET DATA TYPE VARCHAR(2048)");
                } catch (Exception ex) {
                    super.logError(ex, oldVersion, VERSION, "Extend item description length to 2048.");
                }
            } else if (BigDecimal.ZERO.compareTo(oldVersion) != 0 && oldVersion.compareTo(new BigDecimal("1.121")) < 0) {
                // Widens DESCRIPTION and NOTES on both tables to 4096 characters.
                try (Statement statement = connection.createStatement()) {
                    statement.executeUpdate("ALTER TABLE MASTER_ITEM ALTER COLUMN DESCRIPTION SET DATA TYPE VARCHAR(4096)");
                    statement.executeUpdate("ALTER TABLE ITEM ALTER COLUMN DESCRIPTION SET DATA TYPE VARCHAR(4096)");
                    statement.executeUpdate("ALTER TABLE MASTER_ITEM ALTER COLUMN NOTES SET DATA TYPE VARCHAR(4096)");
                    statement.executeUpdate("ALTER TABLE ITEM ALTER COLUMN NOTES SET DATA TYPE VARCHAR(4096)");
                } catch (Exception e) {
                    super.logError(e, oldVersion, VERSION, "Extend item description and notes length to 4096.");
                }
            } else if (BigDecimal.ZERO.compareTo(oldVersion) != 0 && oldVersion.compareTo(new BigDecimal("1.122")) < 0) {
                // Only simple configurations rerun ItemConverter here and return its success.
                // Otherwise the step does nothing and the method falls through to return true.
                if (WsConfig.simple) {
                    try (Statement statement = connection.createStatement()) {
                        boolean success = ItemConverter.convert();

                        if (success) {
                            result = true;
                        }
                    } catch (Exception e) {
                        super.logError(e, oldVersion, VERSION, "Convert items.");
                    }
                    return result;
                }
            }
        } else {
            // Reached for version zero or anything below 1.1. It converts all items and, when
            // authentication is on, grants the item privileges to everyone. The result is
            // ItemConverter's success flag, or false if anything throws.
            try {
                boolean success = ItemConverter.convert();

                if (DatabaseConfiguration.isAuthenticationEnabled()) {
                    Database.getInstance().getMultiEngine().setPrivilegeForAll(ItemPrivilege.VIEW_COST_PRICES);
                    Database.getInstance().getMultiEngine().setPrivilegeForAll(ItemPrivilege.MODIFY_MASTER_DATA);
                    Database.getInstance().getMultiEngine().setPrivilegeForAll("item");
                }

                if (success) {
                    result = true;
                }
            } catch (Exception e) {
                super.logError(e, oldVersion, VERSION, "Convert items.");
            }
            return result;
        }
        // Reached by the 1.117, 1.119 and 1.121 steps, by the 1.122 step outside simple mode, and
        // by versions already at 1.122 or above.
        return true;
    }
    
    /**
     * Runnable executed by the working dialog. result stays false until run completes, and ends
     * true only if both passes succeed.
     */
    private class DataFieldCorrector implements Runnable {

        private boolean result = false;
        private final ProgressInterface progress;

        public DataFieldCorrector(ProgressInterface progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            // Switches to a determinate bar because each pass sets its own maximum and reports row
            // counts against it.
            this.progress.setIndeterminate(false);
            result = correctMasterDataFields(progress);
            // The && skips the transactional pass when the master pass failed.
            result = result && correctTransactionalDataFields(progress);
        }
    };
    
    /**
     * Copies each PRODUCT_OLD row with TYPE=0 into the matching master item's data table and
     * stores the item. The whole pass runs inside updateWithRetry, whose result this returns.
     */
    private boolean correctMasterDataFields(ProgressInterface progress) {
        // The count is taken before the query and only scales the progress bar.
        int recordCount = new EntityLogic().getRecordCount("PRODUCT_OLD", "TYPE=0");
        progress.setMaximum(recordCount);

        return Database.getInstance().updateWithRetry("Correct master data fields.", () -> {
            try (Statement statement = Database.getInstance().createStatement();
                    ResultSet selectedProducts = statement.executeQuery("SELECT * FROM PRODUCT_OLD WHERE TYPE=0 ORDER BY PRODUCT_ID")) {
        
                int i = 0;
                // Progress is reported about every hundredth row. 250 rows give step 2; 50 rows
                // give 50/100 = 0, which is clamped to 1, and the clamp also keeps the modulo
                // below from dividing by zero.
                int step = Math.max(1, recordCount / 100);
                
                while (selectedProducts.next()) {
                    MasterItem masterItem = new MasterItem();
                    masterItem.id = selectedProducts.getInt("PRODUCT_ID");
                    // An item whose id is null after loading is not stored, but its row still
                    // counts toward progress.
                    Database.getInstance().getEntityHandler().load(masterItem);
    
                    if (masterItem.id != null) {
                        DataTable data = new DataTable(ITEM_TABLE_SET);
                        // The data table is filled from the PRODUCT_OLD row keyed by PRODUCT_ID
                        // and replaces the item's data before it is stored.
                        data.setRecordId(masterItem.id);
                        data.load("PRODUCT_OLD", "PRODUCT_ID");
                        masterItem.data = data;

                        Database.getInstance().getEntityHandler().store(masterItem);
                    }
                    
                    i++;
                    
                    if (i % step == 0) {
                        progress.setValue(i);
                    }
                }
                
                return true;
            }
        });
    }
    
    /**
     * Same pass as correctMasterDataFields but for TYPE>0 rows. It loads and stores Item records
     * instead of master items, and resets the progress maximum to this pass's count.
     */
    private boolean correctTransactionalDataFields(ProgressInterface progress) {
        int recordCount = new EntityLogic().getRecordCount("PRODUCT_OLD", "TYPE>0");
        progress.setMaximum(recordCount);

        return Database.getInstance().updateWithRetry("Correct transaction data fields.", () -> {
            try (Statement statement = Database.getInstance().createStatement();
                    ResultSet selectedProducts = statement.executeQuery("SELECT * FROM PRODUCT_OLD WHERE TYPE>0 ORDER BY PRODUCT_ID")) {
        
                int i = 0;
                int step = Math.max(1, recordCount / 100);
                
                while (selectedProducts.next()) {
                    Item item = new Item();
                    item.id = selectedProducts.getInt("PRODUCT_ID");
                    Database.getInstance().getEntityHandler().load(item);
    
                    if (item.id != null) {
                        DataTable data = new DataTable(ITEM_TABLE_SET);
                        data.setRecordId(item.id);
                        data.load("PRODUCT_OLD", "PRODUCT_ID");
                        item.data = data;

                        Database.getInstance().getEntityHandler().store(item);
                    }
                    
                    i++;
                    
                    if (i % step == 0) {
                        progress.setValue(i);
                    }
                }
                
                return true;
            }
        });
    }

    /**
     * Installs sample data.
     */
    @Override
    public void installSampleData() throws Exception {
        try {
            if (!sampleDataEnabled) {
                return;
            }

            // Base price and tax rate are read from the item bundle. A price string that
            // BigDecimal cannot parse throws, which ends the method through the catch below.
            final BigDecimal basePrice = new BigDecimal(ItemBundle.getString("SAMPLE_BASE_PRICE"));
            final TaxRate taxRate = TaxRate.getInstance(ItemBundle.getString("SAMPLE_TAX"));
            final BigDecimal margin = new BigDecimal("1.5");

            MasterItem item = new MasterItem();
            item.type = ItemType.SERVICE;
            item.name = ItemBundle.getString("SAMPLE_SERVICE_1");
            // Item number is the name's first character followed by three fixed digits; an empty
            // name would throw here.
            item.itemNumber = item.name.charAt(0) + "195";
            // Cost is the base price times a random factor in [1, 2), and the selling price is
            // cost times 1.5. With base 100 and a factor near 1.4, cost is roughly 140 and selling
            // roughly 210. new BigDecimal(double) keeps the double's exact binary value, so the
            // amounts carry many decimal places.
            item.costPrice.netPrice = basePrice.multiply(new BigDecimal(Math.random() + 1.0));
            item.costPrice.taxRate = taxRate;
            item.sellingPrice.netPrice = item.costPrice.netPrice.multiply(margin);
            item.sellingPrice.taxRate = taxRate;
            MasterItemLogic.store(item);

            item = new MasterItem();
            item.type = ItemType.SERVICE;
            item.name = ItemBundle.getString("SAMPLE_SERVICE_2");
            item.itemNumber = item.name.charAt(0) + "402";
            item.costPrice.netPrice = basePrice.multiply(new BigDecimal(Math.random() + 1.0));
            item.costPrice.taxRate = taxRate;
            item.sellingPrice.netPrice = item.costPrice.netPrice.multiply(margin);
            item.sellingPrice.taxRate = taxRate;
            MasterItemLogic.store(item);

            item = new MasterItem();
            item.type = ItemType.SERVICE;
            item.name = ItemBundle.getString("SAMPLE_SERVICE_3");
            item.itemNumber = item.name.charAt(0) + "632";
            item.costPrice.netPrice = basePrice.multiply(new BigDecimal(Math.random() + 1.0));
            item.costPrice.taxRate = taxRate;
            item.sellingPrice.netPrice = item.costPrice.netPrice.multiply(margin);
            item.sellingPrice.taxRate = taxRate;
            MasterItemLogic.store(item);

            item = new MasterItem();
            item.type = ItemType.PRODUCT;
            item.name = ItemBundle.getString("SAMPLE_PRODUCT_1");
            item.itemNumber = item.name.charAt(0) + "002";
            item.costPrice.netPrice = basePrice.multiply(new BigDecimal(Math.random() + 1.0));
            item.costPrice.taxRate = taxRate;
            item.sellingPrice.netPrice = item.costPrice.netPrice.multiply(margin);
            item.sellingPrice.taxRate = taxRate;
            // Only products get a stock quantity; the three services leave it unset.
            item.quantity = BigDecimal.valueOf(12);
            MasterItemLogic.store(item);

            item = new MasterItem();
            item.type = ItemType.PRODUCT;
            item.name = ItemBundle.getString("SAMPLE_PRODUCT_2");
            item.itemNumber = item.name.charAt(0) + "401";
            item.costPrice.netPrice = basePrice.multiply(new BigDecimal(Math.random() + 1.0));
            item.costPrice.taxRate = taxRate;
            item.sellingPrice.netPrice = item.costPrice.netPrice.multiply(margin);
            item.sellingPrice.taxRate = taxRate;
            item.quantity = BigDecimal.valueOf(31);
            MasterItemLogic.store(item);

            item = new MasterItem();
            item.type = ItemType.PRODUCT;
            item.name = ItemBundle.getString("SAMPLE_PRODUCT_3");
            item.itemNumber = item.name.charAt(0) + "735";
            item.costPrice.netPrice = basePrice.multiply(new BigDecimal(Math.random() + 1.0));
            item.costPrice.taxRate = taxRate;
            item.sellingPrice.netPrice = item.costPrice.netPrice.multiply(margin);
            item.sellingPrice.taxRate = taxRate;
            item.quantity = BigDecimal.valueOf(5);
            MasterItemLogic.store(item);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so items stored before it remain and the method
            // does not throw.
            Log.error("Create item sample data.", e);
        }
    }
    
    @Override
    public String getKey() {
        // Key identifying this structure; convert passes the same string to setPrivilegeForAll.
        return "item";
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }

    @Override
    public void clearTransactionalData(String condition) throws Exception {
        // The condition is appended as raw SQL after WHERE, so the caller must pass a complete,
        // non-empty expression.
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM ITEM WHERE " + condition);
    }

    public static void setSampleDataEnabled(boolean sampleDataEnabled) {
        ItemDataStructure.sampleDataEnabled = sampleDataEnabled;
    }

    @Override
    public void installSampleStructure() throws Exception {
        ItemSampleInstaller.installStructure();
    }
}
