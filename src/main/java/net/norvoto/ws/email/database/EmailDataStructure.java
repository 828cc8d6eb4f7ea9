/*
 * Defines and migrates the database schema for the e-mail module. build declares the
 * EMAIL_TEMPLATE, EMAIL and EMAIL_ADDRESS tables and registers the two attachment sub-structures.
 * convert upgrades data written under an older structure version step by step, and afterRepair
 * adds the column indexes. Each conversion step in convert runs only when the stored version is
 * below its own threshold, so an older database passes through every later step in order.
 * clearTransactionalData removes sent e-mails matching a caller-supplied SQL condition by loading
 * each one and deleting it through the user entity handler.
 */
package net.norvoto.ws.email.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.structure.EmailTemplate;
import net.norvoto.ws.email.structure.EmailType;
import net.norvoto.ws.system.Log;

public final class EmailDataStructure extends AbstractDataStructure {

    /**
     * Current structure version; it equals the highest threshold checked in convert, so a database
     * already at 3.27 skips every conversion step.
     */
    public static final BigDecimal VERSION = new BigDecimal("3.27");


    /**
     * Build table structure.
     */
    @Override
    public void build() {
        registerSubStructure(EmailAttachementDataStructure.class);
        registerSubStructure(EmailTemplateAttachementDataStructure.class);

        addTable(new Table("EMAIL_TEMPLATE", null, EmailBundle.getString("EMAIL_TEMPLATE")) {
            @Override
            public void initialize() {
                // The key is an identity column generated by the database, which is why the entity
                // handlers insert without an id and read it back from the generated keys.
                addField(new Field("EMAIL_TEMPLATE_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                addField(new Field("DATABASE_TABLE", "VARCHAR(32)"));
                addField(new Field("SENDER", "VARCHAR(1024)"));
                addField(new Field("REPLY_TO", "LONG VARCHAR"));
                addField(new Field("SUBJECT", "VARCHAR(256)"));
                addField(new Field("CONTENT", "VARCHAR(32672)"));
            }
        });

        addTable(new Table("EMAIL", null, EmailBundle.getString("EMAIL")) {
            @Override
            public void initialize() {
                addField(new Field("EMAIL_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                // Rows with TYPE 0 are the ones convert moves into EMAIL_TEMPLATE for structures
                // older than 3.23.
                addField(new Field("TYPE", "SMALLINT", "NOT NULL DEFAULT 0"));
                addField(new Field("DATABASE_TABLE", "VARCHAR(32)"));
                addField(new Field("TRANSFER_DATE", "TIMESTAMP"));
                addField(new Field("SENDER", "VARCHAR(1024)"));
                addField(new Field("REPLY_TO", "VARCHAR(1024)"));
                // CONTACT_COUNT holds the total number of To, copy and blind copy addresses, which
                // EmailEntityHandler.store computes from the address sets.
                addField(new Field("CONTACT_COUNT", "INTEGER", "NOT NULL DEFAULT 0"));
                addField(new Field("CONTACTS", "VARCHAR(1024)"));
                addField(new Field("RECIPIENTS", "VARCHAR(1024)"));
                addField(new Field("COPY", "VARCHAR(1024)"));
                addField(new Field("BLIND_COPY", "VARCHAR(1024)"));
                addField(new Field("SUBJECT", "VARCHAR(256)"));
                addField(new Field("CONTENT", "VARCHAR(32672)"));
            }
        });

        addTable(new Table("EMAIL_ADDRESS", null, EmailBundle.getString("EMAIL_ADDRESS")) {
            @Override
            public void initialize() {
                addField(new Field("EMAIL_ADDRESS_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                // ADDRESS is unique, so inserting an address that already exists fails at the
                // database.
                addField(new Field("ADDRESS", "VARCHAR(64)", "NOT NULL UNIQUE"));
                addField(new Field("NAME", "VARCHAR(96)"));
            }
        });
    }

    /**
     * Convert table data.
     *
     * @param connection Database connection used for the conversion.
     * @param version Version of the existing data structure.
     * @return True if every conversion step succeeded.
     */
    @Override
    public boolean convert(Connection connection, BigDecimal version) {
        // Starts true and is set to false by any failing step; later steps still run after an
        // earlier one fails.
        boolean r = true;

        // The index step runs only for versions older than 3.21; a version of zero skips it, as it
        // skips every step. Example: version 3.22 skips this step but runs the 3.23 and 3.27
        // steps.
        if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.21")) < 0) {
            try (Statement s = connection.createStatement()) {
                s.executeUpdate("CREATE INDEX EMAIL_DATABASE_TABLE ON EMAIL (DATABASE_TABLE)");
                s.executeUpdate("CREATE INDEX EMAIL_DATABASE_TABLE_DESC ON EMAIL (DATABASE_TABLE DESC)");
            } catch (Exception e) {
                logError(e, version, VERSION, "Index email database table.");
                r = false;
            }
        }

        if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.23")) < 0) {
            try {
                // Move all templates from EMAIL table to EMAIL_TEMPLATE
                ArrayList<Email> list = new ArrayList<>();
                // All type-0 rows are read into memory and the statement closed before any
                // template is stored, so no writes happen while this cursor is open.
                try (Statement s = connection.createStatement();
                     ResultSet results = s.executeQuery("SELECT * FROM EMAIL WHERE TYPE=0")) {
                    // Store values for later use
                    while (results.next()) {
                        Email email = new Email();
                        Database.getInstance().getEntityHandler().load(results, email);
                        list.add(email);
                    }
                }

                // The EMAIL rows are deleted only after every template has been stored, so a
                // failure before the delete leaves the original rows in EMAIL.
                for (Email email : list) {
                    EmailTemplate template = new EmailTemplate();
                    template.set(email);
                    template.setId(null); // init as new
                    Database.getInstance().getEntityHandler().store(template);
                }

                try (Statement s = connection.createStatement()) {
                    s.executeUpdate("DELETE FROM EMAIL WHERE TYPE=0");
                }
            } catch (Exception e) {
                logError(e, version, VERSION, "Convert templates.");
                r = false;
            }
        }

        // Runs for versions older than 3.27 in three parts: a re-store of every e-mail inside a
        // transaction, a second re-store by id outside it, and widening of the address columns.
        if (version.compareTo(BigDecimal.ZERO) != 0 && version.compareTo(new BigDecimal("3.27")) < 0) {
            System.out.println("Start email conversion.");
            // Store recipient strings in correct format
            List<Integer> ids = new ArrayList<>();
            try (Transaction transaction = Database.getInstance().createTransaction()) {
                // Auto-commit is turned off on the given connection before the loop; the work is
                // committed by transaction.commit() only after every row has been handled.
                connection.setAutoCommit(false);

                try (Statement s = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                     ResultSet results = s.executeQuery("SELECT * FROM EMAIL")) {
                    // Updatable result with constant storing
                    while (results.next()) {
                        // The ids are kept so the second pass below can reload and store each
                        // e-mail on its own.
                        ids.add(results.getInt("EMAIL_ID"));

                        Email email = new Email();
                        Database.getInstance().getEntityHandler().load(results, email);
                        // Loading and storing again writes each row back in the form the entity
                        // handler produces.
                        Database.getInstance().getEntityHandler().store(email);
                    }
                }

                transaction.commit();
            } catch (Exception e) {
                logError(e, version, VERSION, "Fill address count field.");
                r = false;
            }

            // Errors in this pass do not stop the loop; only the last exception is kept and logged
            // once, and none of them change the returned result.
            Exception ex = null;
            // One Email instance is reused; setting its id and loading overwrites its fields for
            // each row.
            Email email = new Email();
            for (Integer id : ids) {
                try {
                    email.id = id;
                    Database.getInstance().getEntityHandler().load(email);
                    Database.getInstance().getEntityHandler().store(email);
                } catch (Exception e) {
                    ex = e;
                }
            }
            if(ex != null) {
                Log.error("Convert e-mails.", ex);
            }

            // Convert fixed field sizes into variable sizes (RECIPIENTS, COPY, BLIND_COPY to VARCHAR(1024))
            try (Statement s = connection.createStatement()) {
                // The columns are widened by add, copy, drop and rename: new columns are added,
                // filled from the old ones, the old columns dropped, and the new ones renamed to
                // the original names.
                s.executeUpdate("ALTER TABLE EMAIL ADD RECIPIENTS_NEW VARCHAR(1024)");
                s.executeUpdate("ALTER TABLE EMAIL ADD COPY_NEW VARCHAR(1024)");
                s.executeUpdate("ALTER TABLE EMAIL ADD BLIND_COPY_NEW VARCHAR(1024)");

                // At most 1024 characters are copied, so a 1500-character recipient list keeps
                // only its first 1024 characters.
                s.executeUpdate("UPDATE EMAIL SET RECIPIENTS_NEW = SUBSTR(RECIPIENTS,1,1024)");
                s.executeUpdate("UPDATE EMAIL SET COPY_NEW = SUBSTR(COPY,1,1024)");
                s.executeUpdate("UPDATE EMAIL SET BLIND_COPY_NEW = SUBSTR(BLIND_COPY,1,1024)");

                // The old columns must be dropped before the renames below, because each new
                // column takes the dropped column's name.
                s.executeUpdate("ALTER TABLE EMAIL DROP COLUMN RECIPIENTS");
                s.executeUpdate("ALTER TABLE EMAIL DROP COLUMN COPY");
                s.executeUpdate("ALTER TABLE EMAIL DROP COLUMN BLIND_COPY");
                s.executeUpdate("DROP TRIGGER TRIGGER_TABLE_INSERT_EMAIL");

                s.executeUpdate("RENAME COLUMN EMAIL.RECIPIENTS_NEW TO RECIPIENTS");
                s.executeUpdate("RENAME COLUMN EMAIL.COPY_NEW TO COPY");
                s.executeUpdate("RENAME COLUMN EMAIL.BLIND_COPY_NEW TO BLIND_COPY");
            } catch (Exception e) {
                logError(e, version, VERSION, "Convert address fields.");
                r = false;
            }
        }

        // False if any of the logged steps failed; errors from the per-id pass are not reflected
        // here.
        return r;
    }

    /**
     * This method is called to create indexes on the already existing table.
     *
     * @throws Exception If something goes wrong.
     */
    @Override
    public void afterRepair()
            throws Exception {
        // Each index is created on the same column in ascending and descending order; the first
        // failing statement throws and the remaining indexes are not created.
        DatabaseQueryExecutor s = Database.getInstance().getQueryExecutor();

        s.executeUpdate("CREATE INDEX EMAIL_TEMPLATE_DATABASE_TABLE ON EMAIL_TEMPLATE (DATABASE_TABLE)");
        s.executeUpdate("CREATE INDEX EMAIL_TEMPLATE_DATABASE_TABLE_DESC ON EMAIL_TEMPLATE (DATABASE_TABLE DESC)");

        s.executeUpdate("CREATE INDEX EMAIL_TYPE_INDEX ON EMAIL (TYPE)");
        s.executeUpdate("CREATE INDEX EMAIL_TYPE_INDEX_DESC ON EMAIL (TYPE DESC)");
        s.executeUpdate("CREATE INDEX EMAIL_TRANSFER_DATE_INDEX ON EMAIL (TRANSFER_DATE)");
        s.executeUpdate("CREATE INDEX EMAIL_TRANSFER_DATE_INDEX_DESC ON EMAIL (TRANSFER_DATE DESC)");
        // These two EMAIL indexes are the same ones convert creates for versions older than 3.21.
        s.executeUpdate("CREATE INDEX EMAIL_DATABASE_TABLE ON EMAIL (DATABASE_TABLE)");
        s.executeUpdate("CREATE INDEX EMAIL_DATABASE_TABLE_DESC ON EMAIL (DATABASE_TABLE DESC)");

        s.executeUpdate("CREATE INDEX EMAIL_ADDRESS_INDEX ON EMAIL_ADDRESS (ADDRESS)");
        s.executeUpdate("CREATE INDEX EMAIL_ADDRESS_INDEX_DESC ON EMAIL_ADDRESS (ADDRESS DESC)");
    }

    /**
     * Gets the current data structure key.
     *
     * @return The current data structure key.
     */
    @Override
    public String getKey() {
        return "email";
    }

    /**
     * Gets the current data structure version
     *
     * @return The current data structure version.
     */
    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }

    /**
     * Clear table data of sent e-mails.
     *
     * @param condition SQL condition applied to the EMAIL table.
     * @throws Exception If something goes wrong.
     */
    @Override
    public void clearTransactionalData(String condition)
            throws Exception {
        // A set keeps each id once, even if the query block passed to updateWithRetry runs more
        // than once.
        Set<Integer> ids = new HashSet<>();

        Database.getInstance().updateWithRetry("Attachement existence.", () -> {
            try (Statement s = Database.getInstance().createStatement();
                 ResultSet r = s.executeQuery("SELECT EMAIL_ID FROM EMAIL WHERE " + condition + " AND TYPE=" + EmailType.SENT_TYPE.getId())) {
                while (r.next()) {
                    ids.add(r.getInt(1));
                }
            }
            return Boolean.TRUE;
        });

        // Ids are collected first and the result set closed before any delete; each e-mail is then
        // loaded in full into one reused instance and deleted through the user entity handler.
        Email email = new Email();
        for(Integer id: ids) {
            email.setId(id);
            Database.getInstance().getEntityHandler().load(email);
            Database.getInstance().getUserEntityHandler().delete(false, email);
        }
    }
}
