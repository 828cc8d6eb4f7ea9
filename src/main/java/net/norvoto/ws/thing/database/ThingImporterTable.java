/*
 * Imports rows, each given as an Object array, into things. Every ImporterField maps one array
 * index either to a fixed column (id, name or notes) or to a column of the THING data table.
 * doImport passes the identifier fields to findThings, which looks up existing things with a
 * parameterised query. It then updates every match or creates a new thing. importThing copies the
 * mapped values, resolves the linked customer through the connected CustomerImporterTable on the
 * same row array, and stores the thing.
 */
package net.norvoto.ws.thing.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.ImageIcon;

import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.database.CustomerImporterTable;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.importer.AbstractImporterTable;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.database.importer.ImporterFieldType;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.ThingBundle;
import net.norvoto.ws.thing.structure.Thing;

public class ThingImporterTable extends AbstractImporterTable {

    /**
     * Keys of the fixed fields. findThings compares identifier keys against these names, ignoring
     * case, to choose the SQL column.
     */
    private enum Columns {
        ID, NAME, NOTES
    }

    /**
     * Columns of a new THING data table. They are used both to register one import field per data
     * column and to build WHERE conditions for data-column identifiers.
     */
    private final List<DataColumn> columns = new DataTable("THING").getColumns();
    private final ImporterField idField = new ImporterField(Columns.ID, ThingBundle.getString("THING_ID"), ImporterFieldType.INTEGER_TYPE, true);
    private final ImporterField identifierField = new ImporterField(Columns.NAME, ThingBundle.getString("THING_IDENTIFIER"), ImporterFieldType.TEXT_TYPE, true);
    private final ImporterField notesField = new ImporterField(Columns.NOTES, ThingBundle.getString("THING_NOTE"), ImporterFieldType.TEXT_TYPE, false);
    /**
     * Registered as a connected table in the constructor. importThing uses it on the same row to
     * find or create the thing's customer.
     */
    private final CustomerImporterTable customerTable = new CustomerImporterTable();

    /**
     * Registers the three fixed fields first, then one field per data column keyed by its base
     * column name. importThingData and findThings later match against that key.
     */
    public ThingImporterTable() {
        super("THING", ThingBundle.getString("THING"));
        super.addField(idField);
        super.addField(identifierField);
        super.addField(notesField);
        for (DataColumn column : columns) {
            super.addField(new ImporterField(column.getBaseColumnName(), column.getColumnName(), DataTableUtils.getImportDataType(column.getType()), true));
        }
        super.addConnectedTable(customerTable);
    }

    public void doImport(Object[] array) {
        // Any failure is logged here and not rethrown. This includes a ClassCastException from a
        // mapped value that is not a String.
        try {
            Set<Thing> things = findThings(getIdentifiers(), array);
            // Every thing matching the identifiers is updated from the same row. With no match a
            // new thing is created; findThings also returns an empty set when there are no
            // identifiers.
            if (things.size() > 0) {
                for (Thing thing : things) {
                    importThing(thing, array);
                }
            } else {
                Thing thing = new Thing();
                importThing(thing, array);
            }
        } catch (Exception e) {
            Log.error("Import thing.", e);
        }
    }

    /**
     * Copies the mapped values onto the thing, then links a customer and stores the thing. A field
     * with no mapped index leaves the thing's current value untouched.
     */
    public void importThing(Thing thing, Object[] array) throws Exception {
        if (identifierField.hasId()) {
            // The cell must be a String or null; any other type fails the cast.
            thing.setDenomination((String) array[identifierField.getId()]);
        }
        if (notesField.hasId()) {
            thing.setNotes((String) array[notesField.getId()]);
        }
        importThingData(thing, array);

        // The customer lookup uses the customer table's own identifier fields on this same row.
        Set<Customer> customers = customerTable.findCustomers(customerTable.getIdentifiers(), array);
        if (customers.size() > 0) {
            //is it the same or linked elsewhere?
            Integer customerId = null;
            // Each matching customer is updated from the row. customerId stays null unless the
            // thing is already linked to one of them, so an existing link among the matches is
            // kept.
            for (Customer customer : customers) {
                customerTable.importCustomer(customer, array);
                if (Objects.equals(customer.getId(), thing.getCustomerId())) {
                    customerId = thing.getCustomerId();
                }
            }
            if (customerId == null) { //link at least to one of the related customers
                // Otherwise the thing is linked to whichever customer the set's iterator yields
                // first.
                thing.setCustomerId(customers.iterator().next().getId());
            }
        } else if (customerTable.hasIds()) {
            Customer customer = new Customer();
            customerTable.importCustomer(customer, array);
            thing.setCustomerId(customer.getId());
        }
        // Stored last, after the customer link is settled, so the saved thing carries the final
        // customer id.
        Database.getInstance().getEntityHandler().store(thing);
    }

    /**
     * Writes every mapped data-column value into the thing's data table. A new THING table is
     * created first when the thing has none.
     */
    private void importThingData(Thing thing, Object[] array) {
        DataTable data = thing.getData();
        if (data == null) {
            data = new DataTable("THING");
            thing.setData(data);
        }
        for (DataColumn column : data.getColumns()) {
            // fields is the inherited list of all registered fields. A field contributes only if
            // its key equals the column's base name and it has an index; if several match, the
            // last one wins.
            for (ImporterField field : fields) {
                if (Objects.equals(column.getBaseColumnName(), field.getKey()) && field.hasId()) {
                    column.setValue(array[field.getId()]);
                }
            }
        }
    }

    /**
     * Builds SELECT * FROM THING with one AND-ed condition per identifier and returns the distinct
     * things found. An empty identifier set returns an empty set without querying. Example: ID = 7
     * and NAME = "abc" give WHERE THING_ID=? AND UPPER(TRIM(NAME))=? with parameters [7, "ABC"],
     * in the set's iteration order.
     */
    public Set<Thing> findThings(Set<ImporterField> identifiers, Object[] array) throws Exception {
        if (!identifiers.isEmpty()) {
            StringBuilder query = new StringBuilder();
            query.append("SELECT * FROM THING");

            //identifiers
            StringBuilder conditions = new StringBuilder();
            // Parameters are appended in the same order as their placeholders, so index i+1 below
            // binds the matching value. A null cell adds an IS NULL test and no parameter.
            List<Object> parameters = new ArrayList<>();
            for (ImporterField identifier : identifiers) {
                if (Columns.ID.name().equalsIgnoreCase(identifier.getKey())) {
                    conditions.append((conditions.length() == 0) ? " WHERE " : " AND ");
                    if (array[identifier.getId()] == null) {
                        conditions.append("THING_ID IS NULL");
                    } else {
                        conditions.append("THING_ID=?");
                        parameters.add(array[identifier.getId()]);
                    }
                } else if (Columns.NAME.name().equalsIgnoreCase(identifier.getKey())) {
                    conditions.append((conditions.length() == 0) ? " WHERE " : " AND ");
                    if (array[identifier.getId()] == null) {
                        conditions.append("NAME IS NULL");
                    } else {
                        // The column side is trimmed and upper-cased, but the parameter is only
                        // upper-cased. Case is ignored, while surrounding spaces in the imported
                        // value still count.
                        conditions.append("UPPER(TRIM(NAME))=?");
                        parameters.add(((String) array[identifier.getId()]).toUpperCase());
                    }
                } else {
                    // Any other key is looked up among the data columns. String-typed columns get
                    // the same case-insensitive comparison, and other types plain equality. A key
                    // matching no column adds no condition.
                    for (DataColumn column : columns) {
                        if (column.getBaseColumnName().equals(identifier.getKey())) {
                            conditions.append((conditions.length() == 0) ? " WHERE " : " AND ");
                            if (array[identifier.getId()] == null) {
                                conditions.append(column.getMainColumnName()).append(" IS NULL");
                            } else {
                                if (Boolean.TRUE.equals(Tools.isStringSqlType(column.getType().getSqlType()))) {
                                    conditions.append("UPPER(TRIM(").append(column.getMainColumnName()).append("))");
                                    conditions.append("=?");
                                    parameters.add(((String) array[identifier.getId()]).toUpperCase());
                                } else {
                                    conditions.append(column.getMainColumnName());
                                    conditions.append("=?");
                                    parameters.add(array[identifier.getId()]);
                                }
                            }
                        }
                    }
                }
            }
            // If no identifier produced a condition, the query carries no WHERE clause.
            query.append(conditions);
            return Database.getInstance().queryWithRetry("Find things.", () -> {
                // Keyed by thing id, so repeated rows for one id collapse into one thing. The map
                // is created inside the lambda, so each run starts empty.
                Map<Integer, Thing> things = new HashMap<>();
                // The plain statement only provides a connection for the prepared one.
                // Try-with-resources closes both.
                try (Statement statement = Database.getInstance().createStatement();
                        PreparedStatement prepared = statement.getConnection().prepareStatement(query.toString())) {
                    for (int i = 0; i < parameters.size(); i++) {
                        prepared.setObject(i + 1, parameters.get(i));
                    }
                    try (ResultSet r = prepared.executeQuery()) {
                        while (r.next()) {
                            Thing thing = new Thing();
                            Database.getInstance().getEntityHandler().load(r, thing);
                            things.put(thing.getId(), thing);
                        }
                    }
                }
                return new HashSet<>(things.values());
            });
        }
        return new HashSet<>();
    }

    public ImageIcon getIcon(int size) {
        return Thing.getIcon(size);
    }

    public String getName() {
        return Thing.getName();
    }

}
