/*
 * Defines the WORKSHEET table and the hooks the base data-structure class calls on it: schema
 * building, step-by-step upgrades of an existing database, index creation after a repair, sample
 * installation and deletion of transactional rows. Sample installation runs in two phases that
 * must stay in step: installSampleStructure() creates custom worksheet columns for the current
 * thing category, and installSampleData() then creates four sample worksheets whose custom values
 * are written to those columns by position. After the per-category install method has stored
 * worksheets, problems and items, updateValues() derives sums, paid flags and timestamps from what
 * was stored. The hooks share no instance state; they pass data only through the database and the
 * application settings.
 */
package net.norvoto.worksheet.worksheet;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.barcode.Barcode;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataColumnType;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableStructure;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.ItemMapper;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.logic.SettingsLogic;
import net.norvoto.ws.item.structure.Item;
import net.norvoto.ws.item.structure.ItemDirection;
import net.norvoto.ws.item.structure.ItemState;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.thing.structure.ThingCategory;
import net.norvoto.ws.units.TaxRate;

/**
 * Structure registered under the key "worksheet". The base class decides when each overridden hook
 * runs; this class only supplies the table definition, the conversion steps and the sample
 * content, and keeps no per-instance fields.
 */
public final class WorksheetDataStructure extends AbstractDataStructure
{
    /**
     * Stored schema version of this structure; convert() compares the stored version against
     * thresholds up to this value, so a new conversion step needs a threshold no higher than this
     * and this constant raised to match.
     */
    public static final BigDecimal VERSION = new BigDecimal("3.35");
    
    @Override
    public void build()
    {
        // The sub-structure is handed over by class rather than as an instance, so it is the
        // framework that creates and manages it.
        registerSubStructure(WorksheetAttachementDataStructure.class);
        
        // The table is declared with a null second argument and a display name read from the
        // worksheet bundle; a missing bundle key would make getString throw here.
        addTable(new Table("WORKSHEET", null, WorksheetBundle.getString("WORKSHEET"))
        {
            @Override
            public void initialize()
            {
                // The id is generated by the database on insert, which is why every insert in this
                // class first sets the entity id to null and lets the store assign the new value.
                addField(new Field("WORKSHEET_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                addField(new Field("NAME", "VARCHAR(128)"));
                addField(new Field("THING_ID", "INTEGER"));
                addField(new Field("TIRE_ID", "INTEGER"));
                addField(new Field("OWNER_ID", "INTEGER"));
                addField(new Field("CUSTOMER_ID", "INTEGER"));
                addField(new Field("STATE", "SMALLINT"));
                // INVOICED and PAYED are SMALLINT flags defaulting to 0, so a row inserted without
                // them reads as not invoiced and not paid; the 3.31 conversion step fills PAYED
                // for rows that existed before the column.
                addField(new Field("INVOICED", "SMALLINT NOT NULL DEFAULT 0"));
                addField(new Field("INVOICE_ID", "INTEGER"));
                // From here the state transitions come in pairs: a TIMESTAMP for when the sheet
                // entered a state and an INTEGER for the user who moved it there. The 3.0
                // conversion step clears the completion and closing pairs on sheets that have not
                // yet reached those states.
                addField(new Field("CREATION_TIME", "TIMESTAMP"));
                addField(new Field("REPORTING_TIME", "TIMESTAMP"));
                addField(new Field("REPORTER", "INTEGER"));
                addField(new Field("BID_TIME", "TIMESTAMP"));
                addField(new Field("BIDDER", "INTEGER"));
                addField(new Field("PENDING_TIME", "TIMESTAMP"));
                addField(new Field("PENDER", "INTEGER"));
                addField(new Field("OPENING_TIME", "TIMESTAMP"));
                addField(new Field("OPENER", "INTEGER"));
                addField(new Field("COMPLETION_TIME", "TIMESTAMP"));
                addField(new Field("COMPLETER", "INTEGER"));
                addField(new Field("CLOSING_TIME", "TIMESTAMP"));
                addField(new Field("CLOSER", "INTEGER"));
                addField(new Field("CANCELLATION_TIME", "TIMESTAMP"));
                addField(new Field("CANCELLER", "INTEGER"));
                addField(new Field("DEADLINE", "TIMESTAMP"));
                // The payment block holds the paid flag, the amount actually paid, the payment
                // time and a payment type id. The 3.31 conversion step compares PAYED_SUM against
                // NET_SUM plus TAX_SUM to decide PAYED.
                addField(new Field("PAYED", "SMALLINT NOT NULL DEFAULT 0"));
                addField(new Field("PAYED_SUM", "DECIMAL(13,4)"));
                addField(new Field("PAYMENT_TIME", "TIMESTAMP"));
                addField(new Field("PAYMENT_TYPE", "INTEGER"));
                // All money and rate columns use DECIMAL(13,4), which allows nine integer digits
                // and four fractional digits; a value such as 123456789.1234 fits exactly, a tenth
                // integer digit does not.
                addField(new Field("NET_SUM", "DECIMAL(13,4)"));
                addField(new Field("TAX_SUM", "DECIMAL(13,4)"));
                addField(new Field("DISCOUNT_RATE", "DECIMAL(13,4)"));
                addField(new Field("TAX_RATE_TYPE", "INTEGER"));
                addField(new Field("TAX_RATE", "DECIMAL(13,4)"));
                addField(new Field("DEPOSIT", "DECIMAL(13,4)"));
                // Both notes columns are declared at 12000 characters; databases created at an
                // older version reach the same width through the 3.321 and 3.324 conversion steps.
                addField(new Field("NOTES", "VARCHAR(12000)"));
                addField(new Field("INTERNAL_NOTES", "VARCHAR(12000)"));
            }
        });
    }

    /**
     * Upgrades an existing database from the stored version to VERSION. Each step catches its own
     * exception and logs it through logError together with the stored and target version, so one
     * failing step never stops the steps after it. The result starts as true; failures in the two
     * 3.0 statements and a false return from the 3.326 decimal extension are the cases that turn
     * it false.
     */
    @Override
    public boolean convert(Connection connection, BigDecimal version)
    {
        boolean result = true;
        
        // Every step below is skipped when the stored version is zero, and otherwise runs only if
        // the stored version is below its threshold. Steps run in ascending threshold order, so an
        // old database passes through all of them in sequence and each later step sees the result
        // of the earlier ones.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.0")) < 0)
        {
            // Each of the two 3.0 statements has its own try-with-resources, so a failure of the
            // first update still lets the second one run, and each Statement is closed even when
            // its update throws.
            try (Statement s = connection.createStatement())
            {
                // Worksheets that are still pending or opened must not carry completion data; this
                // clears any completion time and completer left on them.
                s.executeUpdate("UPDATE WORKSHEET SET COMPLETION_TIME=NULL,COMPLETER=NULL WHERE STATE IN ("
                    + WorksheetState.PENDING.getId() + "," + WorksheetState.OPENED.getId() + ")");
            }
            catch(Exception e)
            {
                // The message names the step, so the log shows which conversion failed alongside
                // the stored version and the target VERSION.
                logError(e, version, VERSION, "Update worksheet completion data.");
                result = false;
            }
            
            
            try (Statement s = connection.createStatement())
            {
                // Closing data is cleared for every state that comes before closing, which is one
                // state more than the completion step above covers.
                s.executeUpdate("UPDATE WORKSHEET SET CLOSING_TIME=NULL,CLOSER=NULL WHERE STATE IN ("
                    + WorksheetState.PENDING.getId() + "," + WorksheetState.OPENED.getId() + "," + WorksheetState.COMPLETED.getId() + ")");
            }
            catch(Exception e)
            {
                logError(e, version, VERSION, "Update worksheet closing data.");
                result = false;
            }
        }
        
        // Below 3.2 the owner, cross-owner visibility and cancelled-sheet editing privileges are
        // added to the default privilege set, so databases upgraded from earlier versions grant
        // the same defaults as new ones.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.2")) < 0)
        {
            try
            {
                // The whole array goes in as one call, so all privileges of this step are added
                // together; an exception from the call is caught below and logged under this step.
                Privilege.addDefaultPrivileges(new Privilege[] {
                    WorksheetPrivilege.SET_OWNER_OTHERS,
                    WorksheetPrivilege.SET_OWNER_NO_OWNER,
                    WorksheetPrivilege.MODIFY_OTHERS,
                    WorksheetPrivilege.MODIFY_NO_OWNER,
                    WorksheetPrivilege.SEE_OTHERS,
                    WorksheetPrivilege.SEE_NO_OWNER,
                    WorksheetPrivilege.EDIT_CANCELLED_WORKSHEET,
                    WorksheetPrivilege.SEE_NO_OWNER});
            }
            catch(Exception e)
            {
                logError(e, version, VERSION, "Set new privileges.");
                result = true;
            }
        }

        // Below 3.31 the PAYED flag introduced with this version is filled from the stored sums,
        // so older sheets get a paid state consistent with their amounts instead of the column
        // default 0.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.31")) < 0)
        {
            try (Statement s = connection.createStatement())
            {
                // The formatting precision is the tolerance for treating an amount as zero. With
                // precision 0.01, a closed sheet with NET_SUM 100 and TAX_SUM 27 and no PAYED_SUM
                // is marked paid. A sheet in any state with PAYED_SUM 126.995 against a total of
                // 127 is also marked paid, because the 0.005 difference is below 0.01.
                String precision = Format.getPrecision().toPlainString();
                // The first branch covers closed sheets that have no payment recorded or a total
                // below the tolerance. The second branch covers any sheet whose payment reaches
                // its total within the tolerance.
                s.executeUpdate("UPDATE WORKSHEET SET PAYED = 1 WHERE ((PAYED_SUM IS NULL OR NET_SUM + TAX_SUM < " + precision + ") AND STATE = " + WorksheetState.CLOSED.getId()
                    + ") OR ((PAYED_SUM IS NOT NULL AND NET_SUM + TAX_SUM >= " + precision + ") AND (NET_SUM + TAX_SUM - PAYED_SUM) < " + precision + ")");
            }
            catch (Exception e)
            {
                logError(e, version, VERSION, "Set paid field.");
                result = true;
            }
        }
        
        // Below 3.321 the notes columns are altered to 2048 characters; a database already at
        // 3.321 up to but not including 3.324 skips this step and only runs the 12000 widening
        // below.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.321")) < 0)
        {
            try (Statement s = connection.createStatement())
            {
                // For a database below 3.321 this narrowing runs and then the 3.324 step widens
                // both columns to 12000. The final width therefore matches the VARCHAR(12000)
                // declared in build().
                s.executeUpdate("ALTER TABLE WORKSHEET ALTER COLUMN NOTES SET DATA TYPE VARCHAR(2048)");
                // Both ALTER statements share one Statement; if the first one throws, the second
                // is skipped and the catch logs the step.
                s.executeUpdate("ALTER TABLE WORKSHEET ALTER COLUMN INTERNAL_NOTES SET DATA TYPE VARCHAR(2048)");
            }
            catch (Exception e)
            {
                logError(e, version, VERSION, "Enlarge notes size.");
                result = true;
            }
        }
        
        // Below 3.324 both notes columns are set to VARCHAR(12000), which is the width build()
        // declares for new databases, so upgraded and new databases end with the same column size.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.324")) < 0)
        {
            try (Statement s = connection.createStatement())
            {
                s.executeUpdate("ALTER TABLE WORKSHEET ALTER COLUMN NOTES SET DATA TYPE VARCHAR(12000)");
                // As in the step above, a failing first ALTER skips the second one, because both
                // run inside the same try block.
                s.executeUpdate("ALTER TABLE WORKSHEET ALTER COLUMN INTERNAL_NOTES SET DATA TYPE VARCHAR(12000)");
            }
            catch (Exception e)
            {
                logError(e, version, VERSION, "Enlarge notes size.");
                result = true;
            }
        }
        
        // Below 3.326 the decimal columns are extended through DataTableStructure, which is handed
        // a fresh DataTable for WORKSHEET, the same kind of table object the sample methods fill
        // with custom column values.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.326")) < 0)
        {
            // Result is AND-ed, so a failed decimal extension makes the whole conversion report
            // failure.
            result &= DataTableStructure.extendDecimalColumns(new DataTable("WORKSHEET"));
        }
        
        // Below 3.327 every worksheet without its own customer takes the customer of its thing, so
        // older sheets gain a customer where their thing has one.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.327")) < 0)
        {
            // One try block covers both the read and the updates, so an exception while reading
            // skips every update, and an exception during the updates leaves the rows processed so
            // far updated.
            try
            {
                // All pairs are collected first and the updates run afterwards, so the query
                // result set is closed before any row it reads is modified.
                Map<Integer, Integer> ids = new HashMap<>();
                // Worksheets without their own customer inherit the customer of their thing. The
                // IS NOT NULL filter guarantees column 2 is never null, which keeps the Integer
                // cast and unboxing below from throwing.
                try (Statement s = connection.createStatement();
                    ResultSet results = s.executeQuery("SELECT WORKSHEET_ID, THING.CUSTOMER_ID FROM WORKSHEET LEFT OUTER JOIN THING ON WORKSHEET.THING_ID = THING.THING_ID WHERE WORKSHEET.CUSTOMER_ID IS NULL AND THING.CUSTOMER_ID IS NOT NULL"))
                {
                    // If the join matched one worksheet more than once, the later row would
                    // overwrite the earlier customer in the map, so each worksheet still gets a
                    // single update.
                    while (results.next())
                    {
                        // WORKSHEET_ID is the primary key and NOT NULL, so getInt always yields a
                        // real id here and never the 0 that getInt returns for SQL NULL.
                        int worksheetId = results.getInt(1);
                        // getObject returns the driver's Java object for the column, and the cast
                        // relies on an INTEGER column coming back as Integer, as JDBC maps that
                        // type.
                        int thingCustomerId = (Integer)results.getObject(2);
                        ids.put(worksheetId, thingCustomerId);
                    }
                }
                // The prepared statement is created once and reused for every pair; with an empty
                // map it is prepared, never executed and then closed.
                try (PreparedStatement ps = connection.prepareStatement("UPDATE WORKSHEET SET CUSTOMER_ID = ? WHERE WORKSHEET_ID = ?"))
                {
                    // The extension wraps the prepared statement and binds parameters by position
                    // in the order of the set calls, which is why it has to be reset between rows.
                    PreparedStatementExtension pse = new PreparedStatementExtension(ps);
                    for (Map.Entry<Integer, Integer> e : ids.entrySet())
                    {
                        // Parameters are bound in placeholder order: the customer first, then the
                        // worksheet id. The extension is reset before each row so binding starts
                        // again from the first placeholder.
                        pse.reset();
                        pse.setInt(e.getValue());
                        pse.setInt(e.getKey());
                        // Each pair runs as its own execute() call, with no batching, so rows are
                        // updated one at a time in the map's iteration order.
                        ps.execute();
                    }
                }
            }
            catch (Exception e)
            {
                logError(e, version, VERSION, "Enlarge notes size.");
                result = true;
            }
        }
        
        // Below 3.34 the per-state set and see privileges are added to the defaults, so upgraded
        // databases grant the state-level privileges that new databases get.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.34")) < 0)
        {
            try
            {
                // One call adds all fourteen state privileges of this step; an exception is caught
                // below and logged under this step.
                Privilege.addDefaultPrivileges(new Privilege[] {
                    WorksheetPrivilege.SET_PENDING,
                    WorksheetPrivilege.SET_OPENED,
                    WorksheetPrivilege.SET_COMPLETED,
                    WorksheetPrivilege.SET_CLOSED,
                    WorksheetPrivilege.SET_REPORTED,
                    WorksheetPrivilege.SET_BID,
                    WorksheetPrivilege.SEE_PENDING,
                    WorksheetPrivilege.SEE_OPENED,
                    WorksheetPrivilege.SEE_COMPLETED,
                    WorksheetPrivilege.SEE_CLOSED,
                    WorksheetPrivilege.SEE_INVALID,
                    WorksheetPrivilege.SEE_REPORTED,
                    WorksheetPrivilege.SEE_BID,
                    WorksheetPrivilege.SEE_TEMPLATE});
            }
            catch(Exception e)
            {
                logError(e, version, VERSION, "Set new state privileges for all.");
                result = true;
            }
        }
        
        // Below 3.35, the current VERSION, the per-state invoice settings are derived from the
        // older deposit-invoice settings; this is the last step, so a database already at VERSION
        // runs none of them.
        if (version.compareTo(BigDecimal.ZERO) != 0
            && version.compareTo(new BigDecimal("3.35")) < 0)
        {
            try
            {
                // Every state inherits the invoice auto-creation flag from the older
                // deposit-invoice flag. A state with no stored deposit flag reads as true and is
                // therefore switched on.
                for (WorksheetState state : WorksheetState.STATES)
                {
                    // A state whose deposit flag is stored as false is left untouched, so its
                    // createInvoice setting keeps whatever value it already had rather than being
                    // set to false.
                    if (Settings.getInstance().get("worksheet.editor.createDepositInvoice." + state.id, true)) {
                        Settings.getInstance().set("worksheet.editor.createInvoice." + state.getId(), true);
                    }
                }
            }
            catch(Exception e)
            {
                logError(e, version, VERSION, "Convert auto print data.");
                result = true;
            }
        }

        // The flag is returned after every applicable step has been attempted, whatever their
        // individual outcomes were.
        return result;
    }

    @Override
    public void afterRepair() throws Exception
    {
        // Index creation runs after a repair has rebuilt the table.
        DatabaseQueryExecutor executor = Database.getInstance().getQueryExecutor();

        // Index names are fixed, so each must not clash with an index name already present in the
        // database when this runs.
        executor.executeUpdate("CREATE INDEX WORKSHEET_NAME_INDEX ON WORKSHEET (NAME)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_NAME_INDEX_DESC ON WORKSHEET (NAME DESC)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_THING_INDEX ON WORKSHEET (THING_ID)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_THING_INDEX_DESC ON WORKSHEET (THING_ID DESC)");
        // Each indexed column gets both an ascending and a descending index.
        executor.executeUpdate("CREATE INDEX WORKSHEET_CUSTOMER_INDEX ON WORKSHEET (CUSTOMER_ID)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_CUSTOMER_INDEX_DESC ON WORKSHEET (CUSTOMER_ID DESC)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_OWNER_INDEX ON WORKSHEET (OWNER_ID)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_OWNER_INDEX_DESC ON WORKSHEET (OWNER_ID DESC)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_STATE_INDEX ON WORKSHEET (STATE)");
        executor.executeUpdate("CREATE INDEX WORKSHEET_STATE_INDEX_DESC ON WORKSHEET (STATE DESC)");
    }
    
    @Override
    public void installSampleStructure() throws Exception
    {
        // A single DataColumn instance is reused for every custom column. Each block resets all
        // attributes and nulls the id so that store() inserts a new row instead of overwriting the
        // previous column.
        ResourceBundle bundle = WorksheetBundle.getResource();
        DataColumn column = new DataColumn();
        // Every column is bound to the WORKSHEET table once here; the per-column blocks below
        // never change the table, so all columns belong to worksheets.
        column.setTable("WORKSHEET");
        // The order increments with each column. The install*Data methods address columns by this
        // position, so the indices used there must follow the sequence here.
        int order = 0;
        // The same category value drives installSampleData, so the columns created here and the
        // values written there stay matched as long as both read the category at the same time.
        ThingCategory category = Thing.getCategory();
        // The length unit comes from the bundle and is used only for the integer columns of cars
        // and motorbikes.
        String lengthUnit = bundle.getString("WORKSHEET_DEF_LENGTH_UNIT");

        if (category == ThingCategory.CAR)
        {
            // Car columns in order: index 0 a text list, index 1 an integer with the length unit
            // and minimum 0, index 2 a percentage from 0 to 100, index 3 a text list;
            // installCarData writes its values at these indices.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_CAR_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            // Every attribute the previous block touched is set again here, so nothing from the
            // first column carries over into this one except what is explicitly reassigned.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_CAR_2"));
            column.setType(DataColumnType.INTEGER_TYPE);
            column.setUnit(lengthUnit);
            column.setMinimum(0);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_CAR_3"));
            column.setType(DataColumnType.INTEGER_TYPE);
            column.setUnit("%");
            column.setMinimum(0);
            column.setMaximum(100);
            column.setList(true);
            column.setFormat("#");
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
            // Adds the list values 0, 5, ..., 100, which is 21 entries. They are added after
            // store() because the column must already have an id.
            for (int i = 0; i <= 100; i += 5)
                column.addToList(i);

            // The fourth car column resets the unit, bounds and format that the percentage column
            // set, so none of them carry over to it through the shared object.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_CAR_4"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
        }
        else if (category == ThingCategory.MACHINERY)
        {
            // Machinery gets a text list column at index 0 and a boolean column at index 1;
            // installMachineryData writes the integers 0 and 1 into the boolean.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_MACHINERY_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_MACHINERY_2"));
            column.setType(DataColumnType.BOOLEAN_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            // The boolean column defaults to 0. Since setDefaultValue is not reset in later
            // blocks, the reused column object keeps this default for the rest of this branch.
            column.setDefaultValue(0);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
        }
        else if (category == ThingCategory.MOTORBYKE)
        {
            // Motorbikes get the same four columns as cars, except that the percentage column at
            // index 2 is not a list and no list values are added for it.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_MOTORBYKE_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            // Minimum 0 with no maximum, in the length unit, mirroring the second car column.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_MOTORBYKE_2"));
            column.setType(DataColumnType.INTEGER_TYPE);
            column.setUnit(lengthUnit);
            column.setMinimum(0);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_MOTORBYKE_3"));
            column.setType(DataColumnType.INTEGER_TYPE);
            column.setUnit("%");
            column.setMinimum(0);
            column.setMaximum(100);
            column.setList(false);
            column.setFormat("#");
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_MOTORBYKE_4"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
        }
        else if (category == ThingCategory.BYKE)
        {
            // Bicycles get a single text list column at index 0, which installBykeData fills with
            // a bundle text for each worksheet.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_BYKE_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
        }
        else if (category == ThingCategory.TV)
        {
            // TV columns in order: a text list at 0, two boolean columns at 1 and 2, and a plain
            // text column at 3; installTVData writes Boolean values into the two middle columns.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_TV_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_TV_2"));
            column.setType(DataColumnType.BOOLEAN_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_TV_3"));
            column.setType(DataColumnType.BOOLEAN_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_TV_4"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
        }
        else if (category == ThingCategory.DEVICE)
        {
            // Device columns in order: a text list at 0, a boolean at 1 and a plain text column at
            // 2; installDeviceData writes strings at 0 and 2 and Booleans at 1.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_DEVICE_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_DEVICE_2"));
            column.setType(DataColumnType.BOOLEAN_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_DEVICE_3"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
        }
        else if (category == ThingCategory.FURNITURE || category == ThingCategory.PIECE)
        {
        }
        else if (category == ThingCategory.COMPUTER)
        {
            // Computer columns in order: a text list at 0 and a plain text column at 1;
            // installComputerData writes strings into both.
            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_COMPUTER_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(true);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);

            column.setOrder(order++);
            column.setColumnName(bundle.getString("WORKSHEET_DEF_COL_COMPUTER_1"));
            column.setType(DataColumnType.TEXT_TYPE);
            column.setUnit(null);
            column.setMinimum(null);
            column.setMaximum(null);
            column.setList(false);
            column.setFormat(null);
            column.setId(null);
            Database.getInstance().getEntityHandler().store(column);
        }
        else if (category == ThingCategory.SOFTWARE
            || category == ThingCategory.GENERAL)
        {
        }
    }

    @Override
    public void installSampleData() throws Exception
    {
        // A barcode equal to NO_BARCODE is treated as no barcode.
        Barcode barcode = Barcode.loadFromSettings(Database.getInstance().getSettings(), "item.generateDefaultBarcode", true);
        barcode = Barcode.NO_BARCODE.equals(barcode) ? null : barcode;
        
        // ResourceBundle.getString throws MissingResourceException for an absent key, so every key
        // read here and in the install methods must exist in the worksheet bundle for installation
        // to get through.
        ResourceBundle bundle = WorksheetBundle.getResource();
        bundle.getString("WORKSHEET_DEF_TAX");
        // The three unit strings are read once and handed down; the volume unit arrives in the
        // install methods under the parameter name liter.
        String pcs = bundle.getString("WORKSHEET_DEF_PCS");
        String hour = bundle.getString("WORKSHEET_DEF_HOUR");
        String volume = bundle.getString("WORKSHEET_DEF_VOLUME");
        ThingCategory category = Thing.getCategory();
        // The sample rows are chosen by the thing category and must match the custom columns that
        // installSampleStructure created for that same category, which is why that structure has
        // to exist first.
        if (category == ThingCategory.CAR)
            installCarData(bundle, pcs, hour, volume);
        else if (category == ThingCategory.MACHINERY)
            installMachineryData(bundle, pcs, hour, volume);
        else if (category == ThingCategory.MOTORBYKE)
            installMotorbykeData(bundle, pcs, hour, volume);
        else if (category == ThingCategory.BYKE)
            installBykeData(bundle, pcs, hour);
        else if (category == ThingCategory.TV)
            installTVData(bundle, pcs, hour);
        else if (category == ThingCategory.DEVICE)
            installDeviceData(bundle, pcs, hour);
        else if (category == ThingCategory.FURNITURE)
            installFurnitureData(bundle, pcs, hour, volume);
        else if (category == ThingCategory.PIECE)
            installPieceData(bundle, pcs, hour, volume);
        else if (category == ThingCategory.COMPUTER)
            installComputerData(bundle, pcs, hour);
        else if (category == ThingCategory.SOFTWARE)
            installSoftwareData(bundle, pcs, hour);
        else if (category == ThingCategory.GENERAL)
            installGeneralData(bundle);
        
        // Sums, paid flags and child timestamps are set only after every sample worksheet, problem
        // and item exists.
        updateValues();
    }
    
    /**
     * Builds and stores one sample worksheet for index 1 to 4, with dates relative to now. For
     * example, 5L * 24L * 3600000L is 432,000,000 ms, which is five days. Any other index stores a
     * worksheet with none of these fields set.
     */
    private Worksheet createWorksheet(int index)
    {
        // All cases share this one base time, so the relative dates inside one worksheet are
        // consistent, while separate calls differ by the few milliseconds between them.
        long time = System.currentTimeMillis();
        Worksheet w = new Worksheet();
        switch (index)
        {
            case 1: 
                // Pending sample: created 5 days ago and due in 5 days, so the deadline lies 10
                // days after creation, on thing 1 for customer 1.
                w.setState(WorksheetState.PENDING);
                w.setCreated(new Timestamp(time - 5L * 24L * 3600000L));
                w.setDeadline(new Timestamp(time + 5L * 24L * 3600000L));
                w.setThingId(1);
                w.setCustomerId(1);
                break;
                
            case 2:
                // Opened sample: created 3 days ago and due in 3 days, on thing 2, also for
                // customer 1.
                w.setState(WorksheetState.OPENED);
                w.setCreated(new Timestamp(time - 3L * 24L * 3600000L));
                w.setDeadline(new Timestamp(time + 3L * 24L * 3600000L));
                w.setThingId(2);
                w.setCustomerId(1);
                break;
                
            case 3:
                // The completed and closed samples set no deadline; their timestamps only record
                // how far along the workflow they are.
                w.setState(WorksheetState.COMPLETED);
                w.setCreated(new Timestamp(time - 9L * 24L * 3600000L));
                w.setCompletionTime(new Timestamp(time - 8L * 24L * 3600000L));
                // Samples 3 and 4 share thing 4 and customer 2, so both sheets appear under the
                // same thing.
                w.setThingId(4);
                w.setCustomerId(2);
                break;
                
            case 4:
                w.setState(WorksheetState.CLOSED);
                w.setCreated(new Timestamp(time - 8L * 24L * 3600000L));
                // Closed sample: created 8 days ago, completed 4 days ago and closed 3 days ago,
                // so its times increase in workflow order with one day between completion and
                // closing.
                w.setCompletionTime(new Timestamp(time - 4L * 24L * 3600000L));
                w.setClosingTime(new Timestamp(time - 3L * 24L * 3600000L));
                w.setThingId(4);
                w.setCustomerId(2);
                break;
        }
        
        w.setId(null);
        // The id is nulled so that store() inserts a new row and assigns a generated id.
        Database.getInstance().getEntityHandler().store(w);
        // Callers read the id from the returned object after the store and use it as the record id
        // for custom column values and as the connection target for problems and items.
        return w;
    }
    
    /**
     * Ensures that a LIST-type problem with this name exists, reusing the first match. For a
     * stored worksheet it then also inserts a copy of that problem of the given type, linked to
     * the worksheet and pointing back to the list entry.
     */
    private void createProblem(Worksheet worksheet, String name, ProblemType type)
    {
        // Single quotes are doubled so that a name containing an apostrophe stays inside the SQL
        // string literal.
        List<Problem> list = Database.getInstance().getEntityHandler().loadList(Problem.class, "(NAME='" + name.replace("'", "''") + "' AND TYPE=" + ProblemType.LIST.getId() + ")");
        Problem problem;
        // When several list problems share the name, the first one in the order loadList returns
        // is reused, and no further list entry is created.
        if (list.size() > 0)
            problem = list.get(0);
        else
        {
            // A new list entry is stored before any worksheet copy so that it already has an id
            // the copy can point back to.
            problem = new Problem();
            problem.setDenomination(name);
            problem.setType(ProblemType.LIST);
            problem.setId(null);
            Database.getInstance().getEntityHandler().store(problem);
        }
        
        // For a worksheet without an id no copy is made, and only the list entry exists
        // afterwards.
        if (worksheet.getId() != null)
        {
            // The loaded or new list problem object is mutated and re-stored with a null id. This
            // inserts a second row, and the list entry itself remains unchanged in the database.
            problem.setType(type);
            // getId() still returns the list entry's id here because the id is nulled only two
            // lines later; swapping those lines would make the copy point to null.
            problem.setListProblemId(problem.getId());
            problem.setConnection(new RecordConnection(worksheet));
            problem.setId(null);
            Database.getInstance().getEntityHandler().store(problem);
        }
    }
    
    /**
     * Stores a product master item and, for a stored worksheet, an outward item on it. Quantities
     * and prices are decimal strings parsed by BigDecimal, so a malformed bundle value throws and
     * is only logged.
     */
    private void createProduct(Worksheet worksheet, String name, String itemNumber, String code, String classNumber,
        String stockQuantity, String itemQuantity, String unit, String costPrice, String sellingPrice)
    {
        try
        {
            // The master is stored before any item is built, because the item references
            // master.getId() and that id only exists after the store.
            MasterItem master = new MasterItem();
            master.type = ItemType.PRODUCT;
            // Stock control follows the global stock management setting at the moment the sample
            // is installed.
            master.stockControl = SettingsLogic.isStockManagement();
            // Seller id is a random integer from 0 to 4 inclusive; 0 and 4 are half as likely as
            // the others because of rounding.
            master.sellerId = (int)Math.round(Math.random() * 4.);
            master.name = name;
            master.itemNumber = itemNumber;
            master.code = code; 
            master.classificationNumber = classNumber;
            master.unit = unit;
            // BigDecimal parses the stock quantity string exactly; "5.5" becomes 5.5 without
            // binary rounding.
            master.quantity = new BigDecimal(stockQuantity);
            master.costPrice.netPrice = new BigDecimal(costPrice);
            // Cost and selling price both use the default tax rate, so the sample margin is
            // decided by the two net prices from the bundle alone.
            master.costPrice.taxRate = TaxRate.getDefaultTaxRate();
            master.sellingPrice.netPrice = new BigDecimal(sellingPrice);
            master.sellingPrice.taxRate = TaxRate.getDefaultTaxRate();
            master.setId(null);
            MasterItemLogic.store(master);

            if (worksheet.getId() != null)
            {
                // The mapper builds the outward item from the stored master; the direction is then
                // assigned again explicitly on the item.
                Item item = ItemMapper.createItemFromMaster(master, ItemDirection.OUTWARD);
                item.direction = ItemDirection.OUTWARD;
                // The buyer is taken from the customer of the worksheet's thing, loaded by id.
                // Without a thing the buyer stays as the mapper set it.
                if (worksheet.getThingId() != null)
                {
                    Thing t = new Thing();
                    t.setId(worksheet.getThingId());
                    // The thing is loaded into a fresh object holding only the id, and its
                    // customer becomes the buyer of the item.
                    Database.getInstance().getEntityHandler().load(t);
                    item.buyerId = t.getCustomerId();
                }
                item.masterItemId = master.getId();
                // Outward items carry a negative quantity. For example, an item quantity of "4" is
                // stored as -4.
                item.quantity = new BigDecimal(itemQuantity).negate();
                item.connection = new RecordConnection(worksheet);
                item.setId(null);
                ItemLogic.store(item);
            }
        }
        catch (Exception e)
        {
            // Because the exception is caught here, a failure after the master was stored leaves
            // that master in place without its worksheet item, and installation continues with the
            // next sample.
            Log.error("Create product.", e);
        }
    }
    
    /**
     * Stores a service master item and, for a stored worksheet, an outward item in the given state
     * assigned to the current user.
     */
    private void createService(Worksheet worksheet, String name, String itemNumber, String code, String classNumber,
            String quantity, String unit, String price, ItemState state)
    {
        try
        {
            MasterItem master = new MasterItem();
            master.type = ItemType.SERVICE;
            // Services follow their own stock management setting, separate from the one used for
            // products.
            master.stockControl = SettingsLogic.isServiceStockManagement();
            master.name = name;
            master.itemNumber = itemNumber;
            master.code = code;
            master.classificationNumber = classNumber;
            master.unit = unit;
            // Services only receive a selling price; no cost price is set, unlike products.
            master.sellingPrice.netPrice = new BigDecimal(price);
            master.sellingPrice.taxRate = TaxRate.getDefaultTaxRate();
            // The commission is 1% of the net selling price; a price of 5000 gives a commission of
            // 50.
            master.commission = master.sellingPrice.netPrice.multiply(BigDecimal.valueOf(0.01));
            // The working time is random, at least 8 and below 10.
            master.workingTime = BigDecimal.valueOf(8. + Math.random() * 2.);
            master.setId(null);
            MasterItemLogic.store(master);

            if (worksheet.getId() != null)
            {
                Item item = ItemMapper.createItemFromMaster(master, ItemDirection.OUTWARD);
                // Service items carry a state, which the samples set to completed or not completed
                // to match the sheet they belong to.
                item.state = state;
                item.direction = ItemDirection.OUTWARD;
                item.masterItemId = master.getId();
                // As with products, the quantity is negated; a quantity of "0.5" hours is stored
                // as -0.5.
                item.quantity = new BigDecimal(quantity).negate();
                item.connection = new RecordConnection(worksheet);
                // The worker is the user the user handler reports while the samples are being
                // installed.
                item.workerId = Database.getInstance().getUserHandler().getUser().getId();
                item.setId(null);
                ItemLogic.store(item);
            }
        }
        catch (Exception e)
        {
            // The exception is swallowed as in createProduct, so a failing service does not stop
            // the remaining samples.
            Log.error("Create service.", e);
        }
    }
    
    /**
     * One DataTable is reused for all four worksheets. Column values are overwritten, then stored
     * under each new worksheet id. Indices 0 to 3 follow the order of the car columns created in
     * installSampleStructure.
     */
    void installCarData(ResourceBundle bundle, String pcs, String hour, String liter)
    {
        // The column list comes from the table itself, so the positions used below depend on the
        // order values given to the car columns in installSampleStructure.
        DataTable table = new DataTable("WORKSHEET");
        List<DataColumn> columns = table.getColumns();
        Worksheet w;
                
        w = createWorksheet(1);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_CAR_1_REPLACEMENT"));
        // Index 1 is the integer column with the length unit; 104053 is stored there for the
        // pending sheet.
        columns.get(1).setValue(104053);
        // Index 2 is the percentage column; 75 lies in its 0 to 100 range and is one of the 5-step
        // list values added for cars.
        columns.get(2).setValue(75);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_CAR_1_ACCESSORIES"));
        // Setting the record id ties the values assigned just above to this worksheet before
        // store() writes them.
        table.setRecordId(w.getId());
        table.store();
        // A problem name that an earlier call already used reuses its list entry, and only the
        // worksheet copy is new.
        createProblem(w, bundle.getString("WORKSHEET_DEF_CAR_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_CAR_1_PROBLEM_2"), ProblemType.NOT_SOLVED);
        // Services pass an empty item number, a short code and an empty classification; quantity
        // "1" is counted in hours.
        createService(w, bundle.getString("WORKSHEET_DEF_CAR_1_SERVICE_1"), "", "EGRJ", "", "1", hour, bundle.getString("WORKSHEET_DEF_CAR_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        // Product arguments in order: name, item number, code, empty classification, stock
        // quantity 32, item quantity 4 stored as -4, unit, then cost and selling price from the
        // bundle.
        createProduct(w, bundle.getString("WORKSHEET_DEF_CAR_1_PRODUCT_1"), "711671", "GKLR", "", "32", "4", pcs, bundle.getString("WORKSHEET_DEF_CAR_1_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_CAR_1_PRODUCT_1_SELLING_P"));

        w = createWorksheet(2);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_CAR_2_REPLACEMENT"));
        columns.get(1).setValue(117292);
        columns.get(2).setValue(50);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_CAR_2_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_CAR_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_CAR_2_PROBLEM_2"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_CAR_2_SERVICE_1"), "", "HFCS", "", "0.5", hour, bundle.getString("WORKSHEET_DEF_CAR_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_CAR_2_PRODUCT_1"), "31990", "SLHR", "", "12", "2", pcs, bundle.getString("WORKSHEET_DEF_CAR_2_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_CAR_2_PRODUCT_1_SELLING_P"));

        w = createWorksheet(3);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_CAR_3_REPLACEMENT"));
        // This value is passed as a string, unlike the integers given for the same column on the
        // other worksheets.
        columns.get(1).setValue("85619");
        columns.get(2).setValue(20);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_CAR_3_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_CAR_3_PROBLEM_1"), ProblemType.NOT_SOLVED);
        // The completed sheet mixes an unsolved and a solved problem; only the solved copy later
        // receives a solution time in updateValues.
        createProblem(w, bundle.getString("WORKSHEET_DEF_CAR_3_PROBLEM_2"), ProblemType.SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_CAR_3_SERVICE_1"), "", "FOCS", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_CAR_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        // This product uses the volume unit, with an item quantity of 0.5 taken against a stock
        // quantity of 5.5.
        createProduct(w, bundle.getString("WORKSHEET_DEF_CAR_3_PRODUCT_1"), "57952", "LPMK", "", "5.5", "0.5", liter, bundle.getString("WORKSHEET_DEF_CAR_3_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_CAR_3_PRODUCT_1_SELLING_P"));

        w = createWorksheet(4);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_CAR_4_REPLACEMENT"));
        columns.get(1).setValue(95341);
        columns.get(2).setValue(30);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_CAR_4_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_CAR_4_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_CAR_4_SERVICE_1"), "", "LSZCS", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_CAR_4_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_CAR_4_PRODUCT_1"), "49260", "SLGP", "", "25", "1", pcs, bundle.getString("WORKSHEET_DEF_CAR_4_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_CAR_4_PRODUCT_1_SELLING_P"));
    }
    
    /**
     * Indices 0 and 1 are the text column and the boolean column created for machinery, in that
     * order.
     */
    void installMachineryData(ResourceBundle bundle, String pcs, String hour, String liter)
    {
        // The same table object is reused for all four sheets, so each sheet must assign every
        // column before storing, or the previous sheet's value would be written again.
        DataTable table = new DataTable("WORKSHEET");
        List<DataColumn> columns = table.getColumns();
        Worksheet w;
                
        w = createWorksheet(1);
        // Index 0 takes a literal string here rather than a bundle value.
        columns.get(0).setValue("Kézvédő lemez");
        // The boolean column at index 1 receives the integers 0 and 1 rather than Boolean values.
        columns.get(1).setValue(0);
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_MACHINERY_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_MACHINERY_1_PROBLEM_2"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MACHINERY_1_SERVICE_1"), "", "EGRJ", "", "1", hour, bundle.getString("WORKSHEET_DEF_MACHINERY_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_MACHINERY_1_PRODUCT_1"), "711671", "SPLT", "", "32", "4", pcs, bundle.getString("WORKSHEET_DEF_MACHINERY_1_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MACHINERY_1_PRODUCT_1_SELLING_P"));

        w = createWorksheet(2);
        // An empty string is assigned so that the previous sheet's text is not written again
        // through the reused table.
        columns.get(0).setValue("");
        columns.get(1).setValue(1);
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_MACHINERY_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_MACHINERY_2_PROBLEM_2"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MACHINERY_2_SERVICE_1"), "", "BLPF", "", "0.5", hour, bundle.getString("WORKSHEET_DEF_MACHINERY_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_MACHINERY_2_PRODUCT_1"), "31990", "SPRL", "", "12", "2", pcs, bundle.getString("WORKSHEET_DEF_MACHINERY_2_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MACHINERY_2_PRODUCT_1_SELLING_P"));

        w = createWorksheet(3);
        columns.get(0).setValue("");
        columns.get(1).setValue(1);
        table.setRecordId(w.getId());
        table.store();
        // The completed machinery sheet gets two solved problems.
        createProblem(w, bundle.getString("WORKSHEET_DEF_MACHINERY_3_PROBLEM_1"), ProblemType.SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_MACHINERY_3_PROBLEM_2"), ProblemType.SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MACHINERY_3_SERVICE_1"), "", "PLDT", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_MACHINERY_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_MACHINERY_3_PRODUCT_1"), "57952", "SLPR", "", "5.5", "0.3", liter, bundle.getString("WORKSHEET_DEF_MACHINERY_3_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MACHINERY_3_PRODUCT_1_SELLING_P"));

        w = createWorksheet(4);
        columns.get(0).setValue("Gyűjtődoboz");
        columns.get(1).setValue(0);
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_MACHINERY_4_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MACHINERY_4_SERVICE_1"), "", "NLPR", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_MACHINERY_4_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_MACHINERY_4_PRODUCT_1"), "49260", "SLPG", "", "25", "1", pcs, bundle.getString("WORKSHEET_DEF_MACHINERY_4_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MACHINERY_4_PRODUCT_1_SELLING_P"));
    }
    
    /**
     * Uses the same column layout as the car data: text at 0, integer with the length unit at 1,
     * percentage at 2 and text at 3.
     */
    void installMotorbykeData(ResourceBundle bundle, String pcs, String hour, String liter)
    {
        DataTable table = new DataTable("WORKSHEET");
        List<DataColumn> columns = table.getColumns();
        Worksheet w;
                
        w = createWorksheet(1);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_REPLACEMENT"));
        columns.get(1).setValue(8316);
        // 20 lies within the 0 to 100 range set for the motorbike percentage column.
        columns.get(2).setValue(20);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_PROBLEM_2"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_SERVICE_1"), "", "BLPD", "", "1", hour, bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_PRODUCT_1"), "711671", "SLPR", "", "32", "4", pcs, bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MOTORBYKE_1_PRODUCT_1_SELLING_P"));

        w = createWorksheet(2);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_REPLACEMENT"));
        columns.get(1).setValue(9012);
        columns.get(2).setValue(10);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_PROBLEM_2"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_SERVICE_1"), "", "SLPF", "", "0.5", hour, bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_PRODUCT_1"), "31990", "KPRL", "", "12", "2", pcs, bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MOTORBYKE_2_PRODUCT_1_SELLING_P"));

        w = createWorksheet(3);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_REPLACEMENT"));
        columns.get(1).setValue(3623);
        columns.get(2).setValue(20);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_PROBLEM_1"), ProblemType.SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_PROBLEM_2"), ProblemType.SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_SERVICE_1"), "", "WLPG", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        // Volume-measured product with an item quantity of 0.3 against a stock quantity of 5.5.
        createProduct(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_PRODUCT_1"), "57952", "YLP", "", "5.5", "0.3", liter, bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MOTORBYKE_3_PRODUCT_1_SELLING_P"));

        w = createWorksheet(4);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_REPLACEMENT"));
        columns.get(1).setValue(26723);
        columns.get(2).setValue(35);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_SERVICE_1"), "", "LPLS", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_PRODUCT_1"), "49260", "WLPF", "", "25", "1", pcs, bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_MOTORBYKE_4_PRODUCT_1_SELLING_P"));
    }
    
    /**
     * Bicycles get no products; each sheet gets one custom value at index 0, one problem and one
     * service.
     */
    void installBykeData(ResourceBundle bundle, String pcs, String hour)
    {
        DataTable table = new DataTable("WORKSHEET");
        List<DataColumn> columns = table.getColumns();
        Worksheet w;
                
        w = createWorksheet(1);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_BYKE_1_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_BYKE_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_BYKE_1_SERVICE_1"), "", "SLPT", "", "1", hour, bundle.getString("WORKSHEET_DEF_BYKE_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);

        w = createWorksheet(2);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_BYKE_2_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_BYKE_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_BYKE_2_SERVICE_1"), "", "HFCS", "", "0.5", hour, bundle.getString("WORKSHEET_DEF_BYKE_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);

        w = createWorksheet(3);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_BYKE_3_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_BYKE_3_PROBLEM_1"), ProblemType.SOLVED);
        // This service is measured in pieces rather than hours and is already completed, as the
        // sheet it belongs to is completed.
        createService(w, bundle.getString("WORKSHEET_DEF_BYKE_3_SERVICE_1"), "", "SPL", "", "1", pcs, bundle.getString("WORKSHEET_DEF_BYKE_3_SERVICE_1_PRICE"), ItemState.COMPLETED);

        w = createWorksheet(4);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_BYKE_4_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_BYKE_4_PROBLEM_1"), ProblemType.SOLVED);
        // The closed sheet's problem is solved and its 0.2-hour service is completed.
        createService(w, bundle.getString("WORKSHEET_DEF_BYKE_4_SERVICE_1"), "", "KRF", "", "0.2", hour, bundle.getString("WORKSHEET_DEF_BYKE_4_SERVICE_1_PRICE"), ItemState.COMPLETED);
    }
    
    /**
     * TV data writes Boolean values at indices 1 and 2, matching the two boolean columns created
     * for TVs.
     */
    void installTVData(ResourceBundle bundle, String pcs, String hour)
    {
        DataTable table = new DataTable("WORKSHEET");
        List<DataColumn> columns = table.getColumns();
        Worksheet w;
                
        w = createWorksheet(1);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_TV_1_REPLACEMENT"));
        columns.get(1).setValue(true);
        columns.get(2).setValue(false);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_TV_1_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_TV_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_TV_1_SERVICE_1"), "", "CCS", "", "0.5", hour, bundle.getString("WORKSHEET_DEF_TV_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_TV_1_PRODUCT_1"), "31990", "K10NF", "", "92", "1", pcs, bundle.getString("WORKSHEET_DEF_TV_1_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_TV_1_PRODUCT_1_SELLING_P"));

        w = createWorksheet(2);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_TV_2_REPLACEMENT"));
        columns.get(1).setValue(true);
        columns.get(2).setValue(true);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_TV_2_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_TV_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_TV_2_SERVICE_1"), "", "LPR", "", "1.0", hour, bundle.getString("WORKSHEET_DEF_TV_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        // A stock quantity of "0" is parsed like any other value, giving a master with zero stock
        // and an item quantity of -1.
        createProduct(w, bundle.getString("WORKSHEET_DEF_TV_2_PRODUCT_1"), "983240", "AL", "", "0", "1", pcs, bundle.getString("WORKSHEET_DEF_TV_2_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_TV_2_PRODUCT_1_SELLING_P"));

        w = createWorksheet(3);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_TV_3_REPLACEMENT"));
        columns.get(1).setValue(false);
        columns.get(2).setValue(true);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_TV_3_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_TV_3_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_TV_3_SERVICE_1"), "", "FLPR", "", "1.0", hour, bundle.getString("WORKSHEET_DEF_TV_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_TV_3_PRODUCT_1"), "345340", "KUL", "", "0", "1", pcs, bundle.getString("WORKSHEET_DEF_TV_3_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_TV_3_PRODUCT_1_SELLING_P"));

        w = createWorksheet(4);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_TV_4_REPLACEMENT"));
        columns.get(1).setValue(true);
        columns.get(2).setValue(false);
        columns.get(3).setValue(bundle.getString("WORKSHEET_DEF_TV_4_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_TV_4_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_TV_4_SERVICE_1"), "", "AKJ", "", "0.5", hour, bundle.getString("WORKSHEET_DEF_TV_4_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_TV_4_PRODUCT_1"), "345320", "AK", "", "0", "1", pcs, bundle.getString("WORKSHEET_DEF_TV_4_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_TV_4_PRODUCT_1_SELLING_P"));
    }
    
    /**
     * Device data fills three columns: a bundle text at 0, a Boolean at 1 and a bundle text at 2.
     */
    void installDeviceData(ResourceBundle bundle, String pcs, String hour)
    {
        DataTable table = new DataTable("WORKSHEET");
        List<DataColumn> columns = table.getColumns();
        Worksheet w;
                
        w = createWorksheet(1);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_1_REPLACEMENT"));
        columns.get(1).setValue(false);
        columns.get(2).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_1_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_DEVICE_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_DEVICE_1_SERVICE_1"), "", "MCS", "", "1.0", hour, bundle.getString("WORKSHEET_DEF_DEVICE_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);

        w = createWorksheet(2);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_2_REPLACEMENT"));
        columns.get(1).setValue(true);
        columns.get(2).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_2_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_DEVICE_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        // This service is counted in pieces rather than hours.
        createService(w, bundle.getString("WORKSHEET_DEF_DEVICE_2_SERVICE_1"), "", "TDT", "", "1", pcs, bundle.getString("WORKSHEET_DEF_DEVICE_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);

        w = createWorksheet(3);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_3_REPLACEMENT"));
        columns.get(1).setValue(true);
        columns.get(2).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_3_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_DEVICE_3_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_DEVICE_3_SERVICE_1"), "", "PRDK", "", "1", hour, bundle.getString("WORKSHEET_DEF_DEVICE_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);

        w = createWorksheet(4);
        columns.get(0).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_4_REPLACEMENT"));
        columns.get(1).setValue(true);
        columns.get(2).setValue(bundle.getString("WORKSHEET_DEF_DEVICE_4_ACCESSORIES"));
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_DEVICE_4_PROBLEM_1"), ProblemType.SOLVED);
        // The closed sheet has a solved problem and a completed service, like the other
        // categories' closed samples.
        createService(w, bundle.getString("WORKSHEET_DEF_DEVICE_4_SERVICE_1"), "", "KCSD", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_DEVICE_4_SERVICE_1_PRICE"), ItemState.COMPLETED);
    }
    
    /**
     * No DataTable is written here because no custom columns are created for furniture.
     */
    void installFurnitureData(ResourceBundle bundle, String pcs, String hour, String liter)
    {
        Worksheet w;
                
        w = createWorksheet(1);
        createProblem(w, bundle.getString("WORKSHEET_DEF_FURNITURE_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        // Services, products and problems are still attached to each worksheet even though no
        // custom values are stored.
        createService(w, bundle.getString("WORKSHEET_DEF_FURNITURE_1_SERVICE_1"), "", "ALCS", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_FURNITURE_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_FURNITURE_1_PRODUCT_1"), "825365", "DAL", "", "6", "1", pcs, bundle.getString("WORKSHEET_DEF_FURNITURE_1_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_FURNITURE_1_PRODUCT_1_SELLING_P"));

        w = createWorksheet(2);
        createProblem(w, bundle.getString("WORKSHEET_DEF_FURNITURE_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_FURNITURE_2_SERVICE_1"), "", "TRS", "", "0.2", hour, bundle.getString("WORKSHEET_DEF_FURNITURE_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_FURNITURE_2_PRODUCT_1"), "384765", "PL", "", "3", "4", pcs, bundle.getString("WORKSHEET_DEF_FURNITURE_2_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_FURNITURE_2_PRODUCT_1_SELLING_P"));

        w = createWorksheet(3);
        createProblem(w, bundle.getString("WORKSHEET_DEF_FURNITURE_3_PROBLEM_1"), ProblemType.NOT_SOLVED);
        // This service passes a filled item number with a short code, unlike most services here,
        // which pass an empty item number.
        createService(w, bundle.getString("WORKSHEET_DEF_FURNITURE_3_SERVICE_1"), "APOL", "AP", "", "0.5", hour, bundle.getString("WORKSHEET_DEF_FURNITURE_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        // createProduct builds a new master object with a null id on each call, so this call again
        // uses item number 384765 and code PL for a separate master.
        createProduct(w, bundle.getString("WORKSHEET_DEF_FURNITURE_3_PRODUCT_1"), "384765", "PL", "", "3", "0.3", liter, bundle.getString("WORKSHEET_DEF_FURNITURE_3_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_FURNITURE_3_PRODUCT_1_SELLING_P"));

        w = createWorksheet(4);
        createProblem(w, bundle.getString("WORKSHEET_DEF_FURNITURE_4_PROBLEM_1"), ProblemType.SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_FURNITURE_4_SERVICE_1"), "", "PCSCS", "", "0.1", hour, bundle.getString("WORKSHEET_DEF_FURNITURE_4_SERVICE_1_PRICE"), ItemState.COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_FURNITURE_4_PRODUCT_1"), "31990", "DAL", "", "78", "3", pcs, bundle.getString("WORKSHEET_DEF_FURNITURE_4_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_FURNITURE_4_PRODUCT_1_SELLING_P"));
    }
    
    /**
     * Piece data stores no custom values; the product names are literal strings, while problems,
     * services and prices come from the bundle.
     */
    void installPieceData(ResourceBundle bundle, String pcs, String hour, String liter)
    {
        Worksheet w;
                
        w = createWorksheet(1);
        createProblem(w, bundle.getString("WORKSHEET_DEF_PIECE_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_PIECE_1_SERVICE_1"), "", "OAJ", "", "3.0", hour, bundle.getString("WORKSHEET_DEF_PIECE_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        // Product with stock quantity 34 and item quantity 2, the item stored as -2.
        createProduct(w, "Ingaóra ajtó zsanér", "57952", "IAZS", "", "34", "2",  pcs, bundle.getString("WORKSHEET_DEF_PIECE_1_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_PIECE_1_PRODUCT_1_SELLING_P"));

        w = createWorksheet(2);
        createProblem(w, bundle.getString("WORKSHEET_DEF_PIECE_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_PIECE_2_SERVICE_1"), "", "ECS", "", "0.4", hour, bundle.getString("WORKSHEET_DEF_PIECE_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, "Ingaóra óraüveg", "916384", "IOU", "", "0", "1", pcs, bundle.getString("WORKSHEET_DEF_PIECE_2_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_PIECE_2_PRODUCT_1_SELLING_P"));

        w = createWorksheet(3);
        createProblem(w, bundle.getString("WORKSHEET_DEF_PIECE_3_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_PIECE_3_SERVICE_1"), "LAKK", "AP", "", "0.7", hour, bundle.getString("WORKSHEET_DEF_PIECE_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        // Volume-measured product with an item quantity of 0.1 against a stock quantity of 3.
        createProduct(w, "Hegedűlakk", "384765", "HL", "", "3", "0.1", liter, bundle.getString("WORKSHEET_DEF_PIECE_3_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_PIECE_3_PRODUCT_1_SELLING_P"));

        w = createWorksheet(4);
        createProblem(w, bundle.getString("WORKSHEET_DEF_PIECE_4_PROBLEM_1"), ProblemType.SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_PIECE_4_SERVICE_1"), "", "UJAV", "", "3.0", hour, bundle.getString("WORKSHEET_DEF_PIECE_4_SERVICE_1_PRICE"), ItemState.COMPLETED);
        createProduct(w, "Ellendarab üvegajtóhoz", "823663", "EUV", "", "34", "2", pcs, bundle.getString("WORKSHEET_DEF_PIECE_4_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_PIECE_4_PRODUCT_1_SELLING_P"));
    }
    
    /**
     * Both computer columns are text columns, so both indices take strings.
     */
    void installComputerData(ResourceBundle bundle, String pcs, String hour)
    {
        DataTable table = new DataTable("WORKSHEET");
        List<DataColumn> columns = table.getColumns();
        Worksheet w;

        w = createWorksheet(1);
        // Both columns take literal strings here; only the problems, services and products read
        // the bundle.
        columns.get(0).setValue("D");
        columns.get(1).setValue("Tápegység, tápkábel, táska");
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_COMPUTER_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_COMPUTER_1_SERVICE_1"), "", "PVCS", "", "0.2", hour, bundle.getString("WORKSHEET_DEF_COMPUTER_1_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_COMPUTER_1_PRODUCT_1"), "6587433", "PV", "", "2", "1", pcs, bundle.getString("WORKSHEET_DEF_COMPUTER_1_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_COMPUTER_1_PRODUCT_1_SELLING_P"));

        w = createWorksheet(2);
        columns.get(0).setValue("C, E");
        columns.get(1).setValue("Tápkábel");
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_COMPUTER_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_COMPUTER_2_SERVICE_1"), "", "ACS", "", "0.1", hour, bundle.getString("WORKSHEET_DEF_COMPUTER_2_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_COMPUTER_2_PRODUCT_1"), "57952", "ALPV", "", "0", "1", pcs, bundle.getString("WORKSHEET_DEF_COMPUTER_2_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_COMPUTER_2_PRODUCT_1_SELLING_P"));

        w = createWorksheet(3);
        columns.get(0).setValue("D, E");
        columns.get(1).setValue("Tápkábel");
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_COMPUTER_3_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_COMPUTER_3_SERVICE_1"), "", "MCS", "", "0.1", hour, bundle.getString("WORKSHEET_DEF_COMPUTER_3_SERVICE_1_PRICE"), ItemState.NOT_COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_COMPUTER_3_PRODUCT_1"), "31990", "2DDR3", "", "17", "1", pcs, bundle.getString("WORKSHEET_DEF_COMPUTER_3_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_COMPUTER_3_PRODUCT_1_SELLING_P"));

        w = createWorksheet(4);
        columns.get(0).setValue("D, E, F");
        columns.get(1).setValue("Tápkábel");
        table.setRecordId(w.getId());
        table.store();
        createProblem(w, bundle.getString("WORKSHEET_DEF_COMPUTER_4_PROBLEM_1"), ProblemType.SOLVED);
        createService(w, bundle.getString("WORKSHEET_DEF_COMPUTER_4_SERVICE_1"), "", "HKCS", "", "0.1", hour, bundle.getString("WORKSHEET_DEF_COMPUTER_4_SERVICE_1_PRICE"), ItemState.COMPLETED);
        createProduct(w, bundle.getString("WORKSHEET_DEF_COMPUTER_4_PRODUCT_1"), "32434", "GHK", "", "3", "1", pcs, bundle.getString("WORKSHEET_DEF_COMPUTER_4_PRODUCT_1_COST_P"), bundle.getString("WORKSHEET_DEF_COMPUTER_4_PRODUCT_1_SELLING_P"));
    }
    
    /**
     * Software sheets only get two problems each, with no custom values, services or products, so
     * updateValues finds no items and stores zero sums for them.
     */
    void installSoftwareData(ResourceBundle bundle, String pcs, String hour)
    {
        Worksheet w;
                
        w = createWorksheet(1);
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_1_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_1_PROBLEM_2"), ProblemType.NOT_SOLVED);

        w = createWorksheet(2);
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_2_PROBLEM_1"), ProblemType.NOT_SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_2_PROBLEM_2"), ProblemType.NOT_SOLVED);

        w = createWorksheet(3);
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_3_PROBLEM_1"), ProblemType.SOLVED);
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_3_PROBLEM_2"), ProblemType.NOT_SOLVED);

        w = createWorksheet(4);
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_4_PROBLEM_1"), ProblemType.NOT_SOLVED);
        // On the closed sheet the second problem is the solved one.
        createProblem(w, bundle.getString("WORKSHEET_DEF_SOFTWARE_4_PROBLEM_2"), ProblemType.SOLVED);
    }
    
    /**
     * The general category only gets one problem per worksheet, with no items.
     */
    void installGeneralData(ResourceBundle bundle)
    {
        Worksheet w;
                
        // Each general sheet gets a single unsolved problem, so after updateValues all four have
        // zero sums.
        w = createWorksheet(1);
        createProblem(w, bundle.getString("WORKSHEET_DEF_GENERAL_1_PROBLEM_1"), ProblemType.NOT_SOLVED);

        w = createWorksheet(2);
        createProblem(w, bundle.getString("WORKSHEET_DEF_GENERAL_2_PROBLEM_1"), ProblemType.NOT_SOLVED);

        w = createWorksheet(3);
        createProblem(w, bundle.getString("WORKSHEET_DEF_GENERAL_3_PROBLEM_1"), ProblemType.NOT_SOLVED);

        w = createWorksheet(4);
        createProblem(w, bundle.getString("WORKSHEET_DEF_GENERAL_4_PROBLEM_1"), ProblemType.NOT_SOLVED);
    }
    
    /**
     * Derives the totals, paid flags and timestamps of the sample data. Any failure is logged, and
     * the remaining worksheets are then left unprocessed.
     */
    private void updateValues()
    {
        try
        {
            // The system creation time is aligned with the sample creation time that
            // createWorksheet set in the past.
            Database.getInstance().getQueryExecutor().executeUpdate("UPDATE WORKSHEET SET SYSTEM_CREATION_TIME=CREATION_TIME");

            // The map is final so the lambda given to updateWithRetry can fill it; it is read
            // after the wrapper has returned.
            final Map<Integer, WorksheetState> map = new HashMap<>();
            // The ids and states are collected inside the retry wrapper. The per-row loads and
            // stores below run outside the wrapper.
            Database.getInstance().updateWithRetry("Update worksheet values.", () ->
            {
                try (Statement st = Database.getInstance().createStatement(); ResultSet r = st.executeQuery("SELECT WORKSHEET_ID, STATE FROM WORKSHEET"))
                {
                    // Every worksheet in the table is read, not only those created by this
                    // installation, so existing sheets are recalculated too.
                    while (r.next())
                        map.put(r.getInt("WORKSHEET_ID"), WorksheetState.STATES.get(r.getInt("STATE")));
                }

                return Boolean.TRUE;
            });

            // One Worksheet object is reused; setting its id and loading it replaces the fields of
            // the previous row.
            final Worksheet w = new Worksheet();
            // HashMap iteration order is unspecified, so the worksheets are processed in no
            // guaranteed id order.
            for (Map.Entry<Integer, WorksheetState> e : map.entrySet())
            {
                w.setId(e.getKey());
                // The load overwrites the reused object's fields with this row, including the
                // creation time read further below.
                Database.getInstance().getEntityHandler().load(w);

                // The sums start at zero and the item totals are added once, so a sheet without
                // items ends with zero sums.
                boolean paid = false;
                BigDecimal netSum = BigDecimal.ZERO;
                BigDecimal taxSum = BigDecimal.ZERO;
                RecordConnection c = new RecordConnection("WORKSHEET", e.getKey());

                // The reduced selling sums are taken over every item connected to this worksheet
                // through the record connection.
                netSum = netSum.add(ItemLogic.getReducedSellingNetSum(c));
                taxSum = taxSum.add(ItemLogic.getReducedSellingTaxSum(c));

                // Opened and completed sheets are paid at random, in about 60% of cases. Closed
                // sheets are always paid, and all other states stay unpaid.
                if (e.getValue() == WorksheetState.OPENED || e.getValue() == WorksheetState.COMPLETED)
                {
                    if (Math.random() < 0.6)
                        paid = true;
                }
                else if (e.getValue() == WorksheetState.CLOSED)
                {
                    paid = true;
                }

                // The item sums of outward items come out negative, because their quantities are
                // negated. The absolute value stores them as positive totals.
                w.setNetSum(netSum.abs());
                w.setTaxSum(taxSum.abs());
                w.setPaid(paid);
                // The store writes the loaded row back with the new sums and flag; the other
                // fields keep the values load() read.
                Database.getInstance().getEntityHandler().store(w);
                
                // getCreated() is set for all four samples; a sheet in the table without a
                // creation time would throw here, and the catch below would end the loop.
                String time = new Timestamp(w.getCreated().getTime()).toString();
                
                RecordConnection connection = new RecordConnection(w);
                // The same condition selects the problems and items linked to this worksheet and
                // is reused in all four updates.
                String connectionCondition = connection.getCondition();
                
                // Problems and items of this worksheet get the worksheet's creation time. Solved
                // problems and outward items also take it as their solution or transaction time.
                Database.getInstance().getQueryExecutor().executeUpdate("UPDATE PROBLEM SET SYSTEM_CREATION_TIME=TIMESTAMP('" + time + "') WHERE " + connectionCondition);
                // SOLUTION_TIME is copied from SYSTEM_CREATION_TIME, so this update has to run
                // after the one above that sets it; reversed, it would copy the old value.
                Database.getInstance().getQueryExecutor().executeUpdate("UPDATE PROBLEM SET SOLUTION_TIME=SYSTEM_CREATION_TIME WHERE " + connectionCondition + " AND TYPE=" + ProblemType.SOLVED.getId());
                Database.getInstance().getQueryExecutor().executeUpdate("UPDATE ITEM SET SYSTEM_CREATION_TIME=TIMESTAMP('" + time + "') WHERE " + connectionCondition);
                // As with problems, TRANSACTION_TIME depends on the SYSTEM_CREATION_TIME set in
                // the update just above, so the two must stay in this order.
                Database.getInstance().getQueryExecutor().executeUpdate("UPDATE ITEM SET TRANSACTION_TIME=SYSTEM_CREATION_TIME WHERE " + connectionCondition + " AND DIRECTION=" + ItemDirection.OUTWARD.getId());
            }
        }
        catch(Exception e)
        {
            // A single catch covers the whole method, so any exception ends processing and the
            // worksheets not yet reached keep their previous values.
            Log.error("Update sums.", e);
        }
    }

    @Override
    public String getKey()
    {    
        return "worksheet";
    }

    @Override
    public BigDecimal getVersion()
    {
        return VERSION;
    }
    
    @Override
    public void clearTransactionalData(String condition) throws Exception
    {
        // The condition is inserted as raw SQL, so it must already be a valid WHERE expression on
        // WORKSHEET columns.
        Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM WORKSHEET WHERE " + condition);
    }
}
