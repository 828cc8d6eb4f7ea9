/*
 * Maps rows of an external data source onto customer records: the constructor registers the
 * importable fields, and each call to doImport takes one row and either updates matching customers
 * or creates a new one. Identifier fields chosen by the base class drive findCustomers, which
 * builds a parameterised SQL query over CUSTOMER joined with one ADDRESS alias per address type.
 * importCustomer then applies category, per-type addresses and cities, tax flags, discount, notes
 * and the extra data columns in turn, and stores the customer once at the end. All mapping relies
 * on each field's key, and on getId giving that field's index into the row.
 */
package net.norvoto.ws.customer.database;

import java.math.BigDecimal;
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

import net.norvoto.commons.NumberUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Address;
import net.norvoto.ws.customer.structure.AddressType;
import net.norvoto.ws.customer.structure.Addresses;
import net.norvoto.ws.customer.structure.City;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.importer.AbstractImporterTable;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.database.importer.ImporterFieldType;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

public class CustomerImporterTable extends AbstractImporterTable {

    /**
     * Constant names become the suffixes of field keys; per-address keys read "ADDRESS." + type id
     * + "." + name, so for a type with id 2 the name field is keyed "ADDRESS.2.NAME", and
     * importAddress, importCity and findCustomers rebuild exactly that string to find their
     * fields.
     */
    private static enum Columns {
        ID,
        CATEGORY,
        NAME,
        CITY,
        POSTCODE,
        STATE,
        STREET,
        VAT_NUMBER,
        TAXPAYER,
        DOMESTIC,
        DISCOUNT,
        NOTES;
    }

    /**
     * Extra data columns of the CUSTOMER table, taken from a fresh DataTable; each one becomes an
     * importer field keyed by its base column name and is matched again by importData and
     * findCustomers.
     */
    private final List<DataColumn> columns;
    /**
     * Kept as fields so the import steps can check hasId and read the mapped cell without
     * searching the field list.
     */
    private final ImporterField idField;
    private final ImporterField categoryField;
    private final ImporterField vatNumberField;
    private final ImporterField taxpayerField;
    private final ImporterField domesticField;
    private final ImporterField discountField;
    private final ImporterField notesField;

    public CustomerImporterTable() {
        super("CUSTOMER", CustomerBundle.getString("CUSTOMER"));
        // Table data columns
        columns = new DataTable("CUSTOMER").getColumns();
        // Initialize columns
        idField = new ImporterField(Columns.ID, CustomerBundle.getString("CUSTOMER_ID"), ImporterFieldType.INTEGER_TYPE, true);
        categoryField = new ImporterField(Columns.CATEGORY, CustomerBundle.getString("CUSTOMER_CATEGORY"), ImporterFieldType.TEXT_TYPE, true);
        vatNumberField = new ImporterField(Columns.VAT_NUMBER, CustomerBundle.getString("CUSTOMER_VAT_NUMBER"), ImporterFieldType.TEXT_TYPE, true);
        taxpayerField = new ImporterField(Columns.TAXPAYER, "Adóalany", ImporterFieldType.BOOLEAN_TYPE, true);
        domesticField = new ImporterField(Columns.DOMESTIC, "Belföldi", ImporterFieldType.BOOLEAN_TYPE, true);
        discountField = new ImporterField(Columns.DISCOUNT, CustomerBundle.getString("CUSTOMER_DISCOUNT"), ImporterFieldType.TEXT_TYPE, true);
        notesField = new ImporterField(Columns.NOTES, CustomerBundle.getString("CUSTOMER_NOTES"), ImporterFieldType.TEXT_TYPE, false);

        // Initialize importer fields
        addField(idField);
        addField(categoryField);
        for (AddressType addressType : AddressType.TYPES) {
            // Name, city, postcode and street are registered for every address type, giving four
            // fields per type, or five where the state field is added below.
            addField(new ImporterField("ADDRESS." + addressType.getId() + "." + Columns.NAME, addressType.getName() + " / " + CustomerBundle.getString("CUSTOMER_NAME"), ImporterFieldType.TEXT_TYPE, true));
            addField(new ImporterField("ADDRESS." + addressType.getId() + "." + Columns.CITY, addressType.getName() + " / " + CustomerBundle.getString("CUSTOMER_CITY"), ImporterFieldType.TEXT_TYPE, false));
            addField(new ImporterField("ADDRESS." + addressType.getId() + "." + Columns.POSTCODE, addressType.getName() + " / " + CustomerBundle.getString("CUSTOMER_POSTCODE_ZIP"), ImporterFieldType.TEXT_TYPE, false));
            if (Language.US.equals(Language.getDefaultLocale())
                || Language.CA.equals(Language.getDefaultLocale())
                || Language.AU.equals(Language.getDefaultLocale())
                || Language.IN.equals(Language.getDefaultLocale())) {
                addField(new ImporterField("ADDRESS." + addressType.getId() + "." + Columns.STATE, addressType.getName() + " / " + CustomerBundle.getString("CUSTOMER_STATE"), ImporterFieldType.TEXT_TYPE, false));
            }
            addField(new ImporterField("ADDRESS." + addressType.getId() + "." + Columns.STREET, addressType.getName() + " / " + CustomerBundle.getString("CUSTOMER_ADDRESS"), ImporterFieldType.TEXT_TYPE, false));
        }
        addField(vatNumberField);
        // The taxpayer and domestic fields are registered only under this locale, though they are
        // built for every locale.
        if (Language.getDefaultLocale() == Language.HU) {
            addField(taxpayerField);
            addField(domesticField);
        }
        addField(discountField);
        // One field per extra data column, typed through DataTableUtils from the column type, so
        // these cells reach importData already in the column's own kind.
        for (DataColumn column : columns) {
            addField(new ImporterField(column.getBaseColumnName(), column.getColumnName(), DataTableUtils.getImportDataType(column.getType()), true));
        }
        addField(notesField);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doImport(Object[] row) {
        try {
            // Get identifier fields
            Set<ImporterField> idFields = getIdentifiers();
            // With no identifier fields chosen, every row creates a new customer.
            if (!idFields.isEmpty()) {
                // Find customers
                Set<Customer> customers = findCustomers(idFields, row);
                if (customers.size() > 0) {
                    // Import to found customers
                    for (Customer customer : customers) {
                        // Every match is updated, so a row whose identifiers fit three stored
                        // customers writes the same values into all three.
                        importCustomer(customer, row);
                    }
                    // Exit after importing customers
                    return;
                }
            }
            // Otherwise create a new customer
            Customer customer = new Customer();
            Addresses addresses = new Addresses();
            Address address = new Address();
            // The new customer starts with one default address, which importAddress then finds for
            // the central type instead of creating one.
            addresses.addAddress(address);
            customer.setAddresses(addresses);
            importCustomer(customer, row);
        } catch (Exception ex) {
            // Any failure is logged and swallowed, so one bad row ends only that row's import and
            // the caller carries on with the next.
            Log.error("Import customer.", ex);
        }
    }

    /**
     * Each step only changes the in-memory customer; the single store at the end writes the whole
     * result, so a step that throws leaves that row unsaved.
     */
    public void importCustomer(Customer customer, Object[] row) {
        // Import category
        importCategory(customer, row);
        // Import address
        for (AddressType addressType : AddressType.TYPES) {
            importAddress(customer, addressType, row);
        }
        // Import VAT number
        importVatNumber(customer, row);
        // Import taxpayer
        importTaxpayer(customer, row);
        // Import domestic
        importDomestic(customer, row);
        // Import discount
        importDiscount(customer, row);
        // Import notes
        importNotes(customer, row);
        // Import data
        importData(customer, row);
        // Save customer
        Database.getInstance().getEntityHandler().store(customer);
    }

    // Import category
    private void importCategory(Customer customer, Object[] row) {
        // Unmapped means the stored category stays as it is; a mapped empty cell clears it.
        if (categoryField.hasId()) {
            Category category = customer.getCategory();
            String categoryName = (String)row[categoryField.getId()];
            if (categoryName.isEmpty()) {
                customer.setCategory(null);
            } else {
                // The lookup runs only when the name differs from the current category, so
                // re-importing the same name keeps the category object untouched.
                if (category == null || !Objects.equals(category.getCategoryName(), categoryName)) {
                    // Find category by name
                    category = Category.getCategoryForName("CUSTOMER_CATEGORY", categoryName);
                    // A missing category is created and stored first, so the customer is saved
                    // pointing at a category that already exists.
                    if (category == null) {
                        category = new Category("CUSTOMER_CATEGORY");
                        category.setCategoryNameAndPath(categoryName);
                        Database.getInstance().getEntityHandler().store(category);
                    }
                    customer.setCategory(category);
                }
            }
        }
    }

    /**
     * Creates the central address whenever it is missing, but an address of another type only when
     * a name or street column for that type is mapped.
     */
    private void importAddress(Customer customer, AddressType addressType, Object[] row) {
        Addresses addresses = customer.getAddresses();
        if (addresses == null) {
            addresses = new Addresses();
            customer.setAddresses(addresses);
        }
        Address address = addresses.getAddress(addressType);
        // The central address is always present after this step, even if no column for it is
        // mapped.
        if (AddressType.CENTRAL_ADDRESS.equals(addressType) && address == null) {
            address = new Address();
            addresses.addAddress(address);
        }
        // Scans all fields because the per-type keys are built at run time; a mapped NAME or
        // STREET field overwrites the value even with an empty or null cell.
        for (ImporterField field : fields) {
            if (field.hasId()) {
                if (Objects.equals("ADDRESS." + addressType.getId() + "." + Columns.NAME, field.getKey())) {
                    if (address == null) {
                        address = new Address(addressType);
                    }
                    address.setAddressName((String)row[field.getId()]);
                }
                if (Objects.equals("ADDRESS." + addressType.getId() + "." + Columns.STREET, field.getKey())) {
                    if (address == null) {
                        address = new Address(addressType);
                    }
                    address.setStreet((String)row[field.getId()]);
                }
            }
        }
        if (address != null) {
            // A newly built address is added only once; an address already held by the customer is
            // edited in place.
            if (addresses.getAddress(addressType) == null) {
                addresses.addAddress(address);
            }
            // The city is re-derived for every address kept here, including one that existed
            // before.
            address.setCity(importCity(addressType, address.getCity(), row));
        }
    }

    /**
     * Returns the city to set on the address: the same object when nothing changed, a matched or
     * newly stored city when a value differs, or null when the changed city would be empty.
     */
    private City importCity(AddressType addressType, City city, Object[] row) {
        if (city == null) {
            city = new City();
        }
        String cityName = null;
        String postcode = null;
        String state = null;
        // Values stay null when their field is unmapped, which the check below treats as "no
        // change".
        for (ImporterField field : fields) {
            if (field.hasId()) {
                if (Objects.equals("ADDRESS." + addressType.getId() + "." + Columns.CITY, field.getKey())) {
                    cityName = (String)row[field.getId()];
                }
                if (Objects.equals("ADDRESS." + addressType.getId() + "." + Columns.POSTCODE, field.getKey())) {
                    postcode = (String)row[field.getId()];
                }
                if (Objects.equals("ADDRESS." + addressType.getId() + "." + Columns.STATE, field.getKey())) {
                    state = (String)row[field.getId()];
                }
            }
        }
        // Only a mapped value that differs from the current city triggers a change; for example, a
        // current postcode "1000" and a row postcode "1000" with no city or state column leave the
        // city untouched.
        if ((cityName != null && !StringUtils.equalsIgnoreNull(city.getCityName(), cityName))
            || (postcode != null && !StringUtils.equalsIgnoreNull(city.getPostcode(), postcode))
            || (state != null && !StringUtils.equalsIgnoreNull(city.getState(), state))) {
            // Once any value changes, all three are replaced, so unmapped ones become null;
            // importing only a new postcode drops the city name. Clearing the id stops the object
            // carrying the id of the record it was loaded from.
            city.setId(null);
            city.setCityName(cityName);
            city.setPostcode(postcode == null ? null : postcode.trim());
            city.setState(state);
            // Find similar cities
            if (!city.findSimilar()) {
                // Do not save empty city record
                if (city.isEmpty()) {
                    city = null;
                } else {
                    Database.getInstance().getEntityHandler().store(city);
                }
            }
        }
        return city;
    }

    private void importVatNumber(Customer customer, Object[] row) {
        if (vatNumberField.hasId()) {
            customer.setVatNumber((String)row[vatNumberField.getId()]);
        }
    }

    private void importTaxpayer(Customer customer, Object[] row) {
        if (taxpayerField.hasId()) {
            // The cell is cast straight to Boolean, relying on the field's BOOLEAN_TYPE to have
            // converted it.
            customer.setTaxpayer((Boolean)row[taxpayerField.getId()]);
        }
    }

    private void importDomestic(Customer customer, Object[] row) {
        if (domesticField.hasId()) {
            customer.setDomestic((Boolean)row[domesticField.getId()]);
        }
    }

    // Import discount
    private void importDiscount(Customer customer, Object[] row) {
        if (discountField.hasId()) {
            String discount = (String)row[discountField.getId()];
            // A null or unparsable cell leaves the existing discount rate as it was.
            if (discount == null) {
                return;
            }
            BigDecimal decimalValue = NumberUtils.parsePercent(discount);
            if (decimalValue == null) {
                return;
            }
            // The rate is stored with its sign flipped, so a parsed value of 10 becomes -10.
            customer.setDiscountRate(decimalValue.negate());
        }
    }

    private void importNotes(Customer customer, Object[] row) {
        if (notesField.hasId()) {
            customer.setNotes((String)row[notesField.getId()]);
        }
    }

    private void importData(Customer customer, Object[] row) {
        // A customer without data gets a fresh CUSTOMER data table, so mapped extra columns always
        // have a place to land.
        DataTable data = customer.getData();
        if (data == null) {
            data = new DataTable("CUSTOMER");
            customer.setData(data);
        }
        for (DataColumn column : data.getColumns()) {
            for (ImporterField field : fields) {
                // Columns are matched to fields by base column name; the cell value is set as it
                // is, with no conversion here.
                if (Objects.equals(column.getBaseColumnName(), field.getKey())) {
                    if (field.hasId()) {
                        column.setValue(row[field.getId()]);
                    }
                }
            }
        }
    }

    /**
     * Each identifier field adds one condition joined with AND, so a customer is returned only
     * when every chosen identifier matches; parameters are collected in the same order as the
     * placeholders.
     */
    public Set<Customer> findCustomers(Set<ImporterField> idFields, Object[] row) throws Exception {
        if (idFields.isEmpty()) {
            return new HashSet<>();
        }
        StringBuilder join = new StringBuilder();
        StringBuilder where = new StringBuilder();
        final List<Object> parameters = new ArrayList<>();
        // Set join
        join.append("SELECT * FROM ");
        // One opening parenthesis per address type, each closed by the second bracket of a join
        // below; with two types the text reads "SELECT * FROM ((CUSTOMER LEFT OUTER JOIN ADDRESS
        // AS ADDRESS1 ON (...)) LEFT OUTER JOIN ADDRESS AS ADDRESS2 ON (...)) ".
        for (AddressType addressType : AddressType.TYPES) {
            join.append("(");
        }
        join.append("CUSTOMER ");
        for (AddressType addressType : AddressType.TYPES) {
            int typeId = addressType.getId();
            join.append("LEFT OUTER JOIN ADDRESS AS ADDRESS").append(typeId).append(" ON ");
            // Each alias carries the type filter in its ON clause, so a customer without an
            // address of that type still appears, with nulls for that alias.
            join.append("(ADDRESS").append(typeId).append(".CUSTOMER_ID = CUSTOMER.CUSTOMER_ID AND ADDRESS").append(typeId).append(".TYPE=").append(addressType.getId()).append(")) ");
        }
        // Set where
        for (ImporterField idField : idFields) {
            // The key is compared without regard to case against the constant name "ID".
            if (Columns.ID.name().equalsIgnoreCase(idField.getKey())) {
                where.append(where.length() == 0 ? " WHERE " : " AND ");
                where.append("CUSTOMER.CUSTOMER_ID=?");
                parameters.add(row[idField.getId()]);
                continue;
            }
            // Find customer by address name
            for (AddressType addressType : AddressType.TYPES) {
                if (idField.getKey().equals("ADDRESS." + addressType.getId() + "." + Columns.NAME)) {
                    where.append(where.length() == 0 ? " WHERE " : " AND ");
                    where.append("UPPER(TRIM(ADDRESS").append(addressType.getId()).append(".NAME))=?");
                    // The cell is trimmed and upper-cased here, as the column side is in SQL. A
                    // null cell throws here.
                    parameters.add(((String)row[idField.getId()]).trim().toUpperCase());
                }
            }
            for (DataColumn column : columns) {
                if (column.getBaseColumnName().equals(idField.getKey())) {
                    where.append(where.length() == 0 ? " WHERE " : " AND ");
                    // String-typed columns are compared trimmed and upper-cased on both sides, as
                    // the address name is; other types are compared by plain equality with the raw
                    // cell.
                    if (Boolean.TRUE.equals(Tools.isStringSqlType(column.getType().getSqlType()))) {
                        where.append("UPPER(TRIM(").append(column.getMainColumnName()).append("))");
                        where.append("=?");
                        parameters.add(((String)row[idField.getId()]).trim().toUpperCase());
                    } else {
                        where.append(column.getMainColumnName());
                        where.append("=?");
                        parameters.add(row[idField.getId()]);
                    }
                }
            }
        }
        join.append(where);
        // The SQL is printed with its placeholders, not the parameter values.
        if (Info.getInstance().isDebug()) {
            System.out.println("FIND CUSTOMER: " + join.toString());
        }
        // queryWithRetry runs the lambda and may run it again, so the map is created inside it to
        // start each attempt empty; the statement and result set are closed by try-with-resources
        // on every path.
        Set<Customer> results = Database.getInstance().queryWithRetry("Find cutomer for import.", () -> {
            Map<Integer, Customer> customers = new HashMap<>();
            try (Statement statement = Database.getInstance().createStatement();
                 PreparedStatement prepared = statement.getConnection().prepareStatement(join.toString())) {
                for (int i = 0; i < parameters.size(); i++) {
                    prepared.setObject(i + 1, parameters.get(i));
                }
                try (ResultSet r = prepared.executeQuery()) {
                    while (r.next()) {
                        Customer customer = new Customer();
                        Database.getInstance().getEntityHandler().load(r, customer);
                        // Keying by customer id merges duplicate rows, which the joins yield when
                        // a customer has more than one address of the same type.
                        customers.put(customer.getId(), customer);
                    }
                }
            }
            return new HashSet<>(customers.values());
        });
        // A null result from the query helper is turned into an empty set, so doImport then
        // creates a new customer.
        return results != null ? results : new HashSet<>();
    }

    @Override
    public ImageIcon getIcon(int size) {
        return Customer.getIcon(size);
    }

    /**
     * Checks the chosen fields by key prefix only and warns when none belongs to the central
     * address; the import itself is not blocked.
     */
    @Override
    public void notification(List<ImporterField> fields) {
        boolean hasMainAddress = false;
        for (ImporterField field : fields) {
            if (field.getKey().startsWith("ADDRESS." + AddressType.CENTRAL_ADDRESS.getId())) {
                hasMainAddress = true;
                break;
            }
        }
        if (!hasMainAddress) {
            Io.showWarningMessage(CustomerBundle.getString("IMPORT"), CustomerBundle.getString("NO_CENTRAL_ADDRESS_ERROR"));
        }
    }

}
