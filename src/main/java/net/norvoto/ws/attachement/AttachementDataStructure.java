package net.norvoto.ws.attachement;

import java.math.BigDecimal;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.query.DatabaseQueryExecutor;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.database.structure.Field;
import net.norvoto.ws.database.structure.Table;

/**
 * The attachment table of one module, e.g. WORKSHEET_ATTACHEMENT. Modules register a subclass
 * naming their table as a sub-structure of their own data structure.
 */
public class AttachementDataStructure extends AbstractDataStructure {

    public static final BigDecimal VERSION = new BigDecimal("1.0");

    private final String tableName;

    public AttachementDataStructure(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void build() {
        addTable(new Table(tableName, null, AttachementBundle.getString("ATTACHEMENTS")) {
            @Override
            protected void initialize() {
                addField(new Field(tableName + "_ID", "INTEGER", "NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY"));
                addField(new Field("CONNECTION_ID", "INTEGER", "NOT NULL"));
                addField(new Field("FILE_NAME", "VARCHAR(" + Attachement.FILE_NAME_LENGTH + ")"));
                addField(new Field("EXTENSION", "VARCHAR(" + Attachement.EXTENSION_LENGTH + ")"));
                addField(new Field("CONTENT", "BLOB(2G)"));
            }
        });
    }

    /**
     * Attachments are read by their record, so the connection column is indexed.
     */
    @Override
    public void afterRepair() throws Exception {
        DatabaseQueryExecutor s = Database.getInstance().getQueryExecutor();
        s.executeUpdate("CREATE INDEX " + tableName + "_CONNECTION ON " + tableName + " (CONNECTION_ID)");
    }

    @Override
    public String getKey() {
        return tableName.toLowerCase();
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }
}
