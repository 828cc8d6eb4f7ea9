/*
 * Maps one imported row at a time onto MasterItem records, either updating every stored item that
 * matches the row's identifier columns or creating a new product. doImport calls findProducts,
 * which builds a parameterised SELECT on MASTER_ITEM from the identifier fields, and then calls
 * inputItem for each match or for a fresh item. inputItem runs a fixed chain of per-field setters
 * that read the row by each field's assigned index and then hands the item to
 * MasterItemLogic.merge. Quantity and net prices can replace, add to or subtract from the stored
 * value, depending on the field's handling mode.
 */
package net.norvoto.ws.item.database;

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
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.importer.AbstractImporterTable;
import net.norvoto.ws.database.importer.HandlingMode;
import net.norvoto.ws.database.importer.ImporterField;
import net.norvoto.ws.database.importer.ImporterFieldType;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.datatable.DataTableUtils;
import net.norvoto.ws.item.ItemBundle;
import net.norvoto.ws.item.exception.ItemException;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.item.logic.MasterItemLogic;
import net.norvoto.ws.item.structure.ItemDataTableSet;
import net.norvoto.ws.item.structure.ItemType;
import net.norvoto.ws.item.structure.MasterItem;
import net.norvoto.ws.module.category.Category;
import net.norvoto.ws.system.Info;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.units.TaxRate;

/**
 * Importer for the MASTER_ITEM table; each ImporterField's getId() is the index of its value in
 * the Object[] row, and fields without an assigned index are skipped.
 */
public class ItemImporterTable extends AbstractImporterTable {

    /**
     * Keys of the built-in fields; findProducts compares their names case-insensitively with field
     * keys to choose the SQL column for each identifier.
     */
    private enum Columns {

        ID,
        TYPE,
        STOCK_CONTROL,
        CATEGORY,
        DENOMINATION,
        DESCRIPTION,
        CODE,
        ITEM_NUMBER,
        CLASS_NUMBER,
        BARCODE,
        QUANTITY,
        UNIT,
        COST_PRICE,
        COST_TAX_RATE,
        SELLING_PRICE,
        SELLING_TAX_RATE,
        SELLING_DISCOUNT_RATE,
        NOTES;
    }
    /**
     * Custom data columns of a fresh ItemDataTableSet table, used both to register one importer
     * field per column and to resolve SQL column names in findProducts.
     */
    private final List<DataColumn> columns;
    private final ImporterField idField, typeField, stockControlField, categoryField, denominationField, descriptionField,
            codeField, itemNumberField, classNumberField, barcodeField, quantityField,
            unitField, costPriceField, costTaxRateField, sellingPriceField, sellingTaxRateField, sellingDiscountRateField, notesField;

    /**
     * Registers the fields in display order, with the custom data columns placed between the
     * selling discount rate and the notes; the row array passed to doImport is indexed through
     * these fields.
     */
    public ItemImporterTable() {
        super("MASTER_ITEM", ItemBundle.getString("ITEM"));

        columns = new DataTable(new ItemDataTableSet()).getColumns();
        // The fourth argument is true for exactly the keys findProducts can match on (ID,
        // DENOMINATION, CODE, ITEM_NUMBER, CLASS_NUMBER, BARCODE and the custom columns).
        idField = new ImporterField(Columns.ID, ItemBundle.getString("ID"), ImporterFieldType.INTEGER_TYPE, true);
        typeField = new ImporterField(Columns.TYPE, ItemBundle.getString("TYPE"), ImporterFieldType.TEXT_TYPE, false);
        stockControlField = new ImporterField(Columns.STOCK_CONTROL, ItemBundle.getString("STOCK_CONTROL"), ImporterFieldType.BOOLEAN_TYPE, false);
        categoryField = new ImporterField(Columns.CATEGORY, ItemBundle.getString("CATEGORY"), ImporterFieldType.TEXT_TYPE, false);
        denominationField = new ImporterField(Columns.DENOMINATION, ItemBundle.getString("NAME"), ImporterFieldType.TEXT_TYPE, true);
        descriptionField = new ImporterField(Columns.DESCRIPTION, ItemBundle.getString("DESCRIPTION"), ImporterFieldType.TEXT_TYPE, false);
        codeField = new ImporterField(Columns.CODE, ItemBundle.getString("CODE"), ImporterFieldType.TEXT_TYPE, true);
        itemNumberField = new ImporterField(Columns.ITEM_NUMBER, ItemBundle.getString("ITEM_NUMBER"), ImporterFieldType.TEXT_TYPE, true);
        classNumberField = new ImporterField(Columns.CLASS_NUMBER, ItemBundle.getString("CLASSIFICATION_NUMBER"), ImporterFieldType.TEXT_TYPE, true);
        barcodeField = new ImporterField(Columns.BARCODE, ItemBundle.getString("BARCODE"), ImporterFieldType.TEXT_TYPE, true);
        // The extra true argument appears only on quantity, cost price and selling price, the
        // three fields whose handling mode the import methods consult.
        quantityField = new ImporterField(Columns.QUANTITY, ItemBundle.getString("QUANTITY"), ImporterFieldType.REAL_TYPE, false, true);
        unitField = new ImporterField(Columns.UNIT, ItemBundle.getString("UNIT_LONG"), ImporterFieldType.TEXT_TYPE, false);
        costPriceField = new ImporterField(Columns.COST_PRICE, ItemBundle.getString("COST_NET_PRICE"), ImporterFieldType.REAL_TYPE, false, true);
        costTaxRateField = new ImporterField(Columns.COST_TAX_RATE, ItemBundle.getString("COST_TAX_RATE_PC"), ImporterFieldType.TEXT_TYPE, false);
        sellingPriceField = new ImporterField(Columns.SELLING_PRICE, ItemBundle.getString("SELLING_NET_PRICE_WITH_DISCOUNT"), ImporterFieldType.REAL_TYPE, false, true);
        sellingTaxRateField = new ImporterField(Columns.SELLING_TAX_RATE, ItemBundle.getString("SELLING_TAX_RATE_PC"), ImporterFieldType.TEXT_TYPE, false);
        sellingDiscountRateField = new ImporterField(Columns.SELLING_DISCOUNT_RATE, ItemBundle.getString("SELLING_DISCOUNT_RATE_PC"), ImporterFieldType.TEXT_TYPE, false);
        notesField = new ImporterField(Columns.NOTES, ItemBundle.getString("NOTES"), ImporterFieldType.TEXT_TYPE, false);

        addField(idField);
        addField(typeField);
        addField(stockControlField);
        addField(categoryField);
        addField(denominationField);
        addField(descriptionField);
        addField(codeField);
        addField(itemNumberField);
        addField(classNumberField);
        addField(barcodeField);
        addField(quantityField);
        addField(unitField);
        addField(costPriceField);
        addField(costTaxRateField);
        addField(sellingPriceField);
        addField(sellingTaxRateField);
        addField(sellingDiscountRateField);
        // Each custom column is keyed by its base column name, which importData and findProducts
        // later match against getKey().
        for (DataColumn column : columns) {
            addField(new ImporterField(column.getBaseColumnName(), column.getColumnName(), DataTableUtils.getImportDataType(column.getType()), true));
        }
        addField(notesField);
    }

    /**
     * Any exception, including casts of wrongly typed row values and SQL errors, is logged and
     * swallowed, so a bad row never stops the import of the following rows.
     */
    @Override
    public void doImport(Object[] importData) {
        try {
            // With no identifier fields chosen, findProducts returns an empty set, so every row
            // then creates a new item.
            Set<MasterItem> items = findProducts(getIdentifiers(), importData);
            // A row matching several stored items updates all of them with the same values.
            if (items.size() > 0) {
                for (MasterItem item : items) {
                    inputItem(item, importData);
                }
            } else {
                // Defaults for a new item: it stays a PRODUCT unless the type column names
                // SERVICE, and a zero quantity gives ADD and SUBSTRACT modes a base to work from.
                MasterItem item = new MasterItem();
                item.type = ItemType.PRODUCT;
                item.quantity = BigDecimal.ZERO;

                inputItem(item, importData);
            }
        } catch (Exception e) {
            Log.error("Import item.", e);
        }
    }

    /**
     * Field order matters: the discount rate must be set before the selling price, because
     * importSellingPrice converts the imported discounted price using the item's current
     * discountRate.
     */
    public void inputItem(MasterItem item, Object[] importData) throws ItemException {

        // type
        importType(item, importData);

        // stockControl
        importStockControl(item, importData);

        // category
        importCategory(item, importData);

        // name
        importName(item, importData);

        // description
        importDescription(item, importData);

        // code
        importCode(item, importData);

        // itemNumber
        importItemNumber(item, importData);

        // classificationNumber
        importClassNumber(item, importData);

        // barcode
        importBarcode(item, importData);

        // quantity
        importQuantity(item, importData);

        // unit
        importUnit(item, importData);

        // costPrice
        importCostPrice(item, importData);

        // costPriceTaxRate
        importCostTaxRate(item, importData);

        // sellingPriceDiscountRate
        importSellingDiscountRate(item, importData);

        // sellingPrice
        importSellingPrice(item, importData);

        // sellingPriceTaxRate
        importSellingTaxRate(item, importData);

        // data
        importData(item, importData);

        // notes
        importNotes(item, importData);

        // Called only after every field has been applied, so the item is handed over in its final
        // state.
        MasterItemLogic.merge(item);
    }

    /**
     * Only an exact, case-sensitive match with a type name changes the type; any other value,
     * including null, leaves the current type unchanged.
     */
    private void importType(MasterItem item, Object[] importData) {
        if (typeField.hasId()) {
            String s = (String) importData[typeField.getId()];
            if (Objects.equals(ItemType.PRODUCT.getName(), s)) {
                item.type = ItemType.PRODUCT;
            } else if (Objects.equals(ItemType.SERVICE.getName(), s)) {
                item.type = ItemType.SERVICE;
            }
        }
    }

    /**
     * The value is cast straight from the row, so a null cell sets stockControl to null.
     */
    private void importStockControl(MasterItem item, Object[] importData) {
        if (stockControlField.hasId()) {
            item.stockControl = (Boolean) importData[stockControlField.getId()];
        }
    }

    /**
     * An empty name clears the category; a name equal to the current category's name leaves it as
     * is; any other name is looked up in ITEM_CATEGORY and created when absent.
     */
    private void importCategory(MasterItem item, Object[] importData) {
        if (categoryField.hasId()) {
            Category category = item.getCategory();
            String name = (String) importData[categoryField.getId()];
            // name is dereferenced here without a null check, so the category cell is expected to
            // hold a string.
            if (name.isEmpty()) {
                item.categoryId = null;
            } else if (category == null
                    || !Objects.equals(category.getCategoryName(), name)) {
                // Lookup is by exact name within the ITEM_CATEGORY kind, so re-importing the same
                // name reuses one category rather than creating duplicates.
                category = Category.getCategoryForName("ITEM_CATEGORY", name);
                if (category == null) {
                    // A new category is stored before the item is linked, so the category record
                    // exists when item.categoryId is set to its id.
                    category = new Category("ITEM_CATEGORY");
                    category.setCategoryNameAndPath(name);
                    Database.getInstance().getEntityHandler().store(category);
                }
                item.categoryId = category.id;
            }
        }
    }

    private void importName(MasterItem item, Object[] importData) {
        if (denominationField.hasId()) {
            item.name = (String) importData[denominationField.getId()];
        }
    }

    private void importDescription(MasterItem item, Object[] importData) {
        if (descriptionField.hasId()) {
            item.description = (String) importData[descriptionField.getId()];
        }
    }

    private void importCode(MasterItem item, Object[] importData) {
        if (codeField.hasId()) {
            item.code = (String) importData[codeField.getId()];
        }
    }

    private void importItemNumber(MasterItem item, Object[] importData) {
        if (itemNumberField.hasId()) {
            item.itemNumber = (String) importData[itemNumberField.getId()];
        }
    }

    private void importClassNumber(MasterItem item, Object[] importData) {
        if (classNumberField.hasId()) {
            item.classificationNumber = (String) importData[classNumberField.getId()];
        }
    }

    private void importBarcode(MasterItem item, Object[] importData) {
        if (barcodeField.hasId()) {
            item.barcode = (String) importData[barcodeField.getId()];
        }
    }

    /**
     * Example with a stored quantity of 10 and an imported 3: ADD gives 13, SUBSTRACT gives 7, and
     * any other mode replaces it with 3. With no stored quantity, ADD keeps 3 and SUBSTRACT gives
     * -3.
     */
    private void importQuantity(MasterItem item, Object[] importData) {
        if (quantityField.hasId()) {
            BigDecimal quantity = (BigDecimal) importData[quantityField.getId()];
            if (quantityField.getHandlingMode() == HandlingMode.ADD) {
                if (item.quantity != null) {
                    quantity = quantity.add(item.quantity);
                }
            } else if (quantityField.getHandlingMode() == HandlingMode.SUBSTRACT) {
                if (item.quantity != null) {
                    quantity = item.quantity.subtract(quantity);
                } else {
                    quantity = quantity.negate();
                }
            }
            item.quantity = quantity;
        }
    }

    private void importUnit(MasterItem item, Object[] importData) {
        if (unitField.hasId()) {
            item.unit = (String) importData[unitField.getId()];
        }
    }

    /**
     * Same replace/add/subtract rule as importQuantity, applied to costPrice.netPrice;
     * item.costPrice itself must be non-null.
     */
    private void importCostPrice(MasterItem item, Object[] importData) {
        if (costPriceField.hasId()) {
            BigDecimal costPrice = (BigDecimal) importData[costPriceField.getId()];
            if (costPriceField.getHandlingMode() == HandlingMode.ADD) {
                if (item.costPrice.netPrice != null) {
                    costPrice = costPrice.add(item.costPrice.netPrice);
                }
            } else if (costPriceField.getHandlingMode() == HandlingMode.SUBSTRACT) {
                if (item.costPrice.netPrice != null) {
                    costPrice = item.costPrice.netPrice.subtract(costPrice);
                } else {
                    costPrice = costPrice.negate();
                }
            }
            item.costPrice.netPrice = costPrice;
        }
    }

    /**
     * The cell text goes through TaxRate.parse; an absent column leaves the existing rate.
     */
    private void importCostTaxRate(MasterItem item, Object[] importData) {
        if (costTaxRateField.hasId()) {
            item.costPrice.taxRate = TaxRate.parse((String) importData[costTaxRateField.getId()]);
        }
    }

    /**
     * The imported value is a net price with the discount applied, and it is turned back into the
     * undiscounted net price before the handling mode is applied, so ADD and SUBSTRACT work on
     * undiscounted values.
     */
    private void importSellingPrice(MasterItem item, Object[] importData) {
        if (sellingPriceField.hasId()) {
            BigDecimal discountRate = item.sellingPrice.discountRate;
            BigDecimal sellingPrice = (BigDecimal) importData[sellingPriceField.getId()];
            if (discountRate != null) {
                // discountRate is stored negated, so this divides by one minus the percent. For
                // example, if the percent parses to 0.1, an imported 90 becomes 90 / 0.9 =
                // 100.0000. Scale is 4 with rounding mode 4 (half up). A rate whose negation is -1
                // makes the divisor zero and throws an ArithmeticException, which doImport logs.
                sellingPrice = sellingPrice.divide(BigDecimal.ONE.add(discountRate), 4, 4);
            }
            // The mode is applied after the discount conversion: ADD with a stored 50 and the
            // 100.0000 above gives 150.0000.
            if (sellingPriceField.getHandlingMode() == HandlingMode.ADD) {
                if (item.sellingPrice.netPrice != null) {
                    sellingPrice = sellingPrice.add(item.sellingPrice.netPrice);
                }
            } else if (sellingPriceField.getHandlingMode() == HandlingMode.SUBSTRACT) {
                if (item.sellingPrice.netPrice != null) {
                    sellingPrice = item.sellingPrice.netPrice.subtract(sellingPrice);
                } else {
                    sellingPrice = sellingPrice.negate();
                }
            }
            item.sellingPrice.netPrice = sellingPrice;
        }
    }

    private void importSellingTaxRate(MasterItem item, Object[] importData) {
        if (sellingTaxRateField.hasId()) {
            item.sellingPrice.taxRate = TaxRate.parse((String) importData[sellingTaxRateField.getId()]);
        }
    }

    /**
     * A blank or unparseable percent (null from parsePercent) becomes zero; the stored rate is the
     * negated percent, which importSellingPrice relies on when it computes 1 + discountRate.
     */
    private void importSellingDiscountRate(MasterItem item, Object[] importData) {
        if (sellingDiscountRateField.hasId()) {
            BigDecimal discountRate = NumberUtils.parsePercent((String) importData[sellingDiscountRateField.getId()]);
            if (discountRate == null) {
                discountRate = BigDecimal.ZERO;
            }
            item.sellingPrice.discountRate = discountRate.negate();
        }
    }

    /**
     * Creates the item's data table when missing, then copies each mapped cell into the column
     * whose base name equals the field key. Columns without a mapped field keep their current
     * value.
     */
    private void importData(MasterItem item, Object[] importData) {
        DataTable dataTable = item.data;
        if (dataTable == null) {
            dataTable = new DataTable(new ItemDataTableSet());
            item.data = dataTable;
        }
        DataColumn column;
        for (DataColumn columnItem : dataTable.getColumns()) {
            column = columnItem;
            // Every field is scanned for every column, so the built-in fields take part too, but
            // they match only if a data column shares their key.
            for (ImporterField field : fields) {
                if (Objects.equals(column.getBaseColumnName(), field.getKey())
                        && field.hasId()) {
                    column.setValue(importData[field.getId()]);
                }
            }
        }
    }

    private void importNotes(MasterItem item, Object[] importData) {
        if (notesField.hasId()) {
            item.notes = (String) importData[notesField.getId()];
        }
    }

    /**
     * Returns the stored items whose identifier columns all equal the row's values, joined with
     * AND. A null cell becomes IS NULL, and text is compared after UPPER and TRIM in SQL, with the
     * value upper-cased in Java. Example: CODE "ab-1" and BARCODE null give "UPPER(TRIM(CODE))=?
     * AND BARCODE IS NULL" with the parameter "AB-1".
     */
    public Set<MasterItem> findProducts(Set<ImporterField> identifierFields, Object[] importData)
            throws Exception {
        // An empty identifier set skips the query and yields no matches, which makes doImport
        // create a new item.
        if (!identifierFields.isEmpty()) {
            Map<Integer, MasterItem> products = new HashMap<>();

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * FROM MASTER_ITEM WHERE ");
            // identifier fields; values are bound as statement parameters
            StringBuilder identifierSql = new StringBuilder();
            final List<Object> params = new ArrayList<>();
            for (ImporterField field : identifierFields) {
                // Each branch appends its condition and pushes its parameter in the same
                // iteration, so placeholder positions always line up with the params list.
                if (Columns.ID.name().equalsIgnoreCase(field.getKey())) {
                    if (identifierSql.length() > 0) {
                        identifierSql.append(" AND ");
                    }
                    // A null cell cannot be bound with "=?" (comparing with NULL never matches in
                    // SQL), so IS NULL is emitted with no parameter.
                    if (importData[field.getId()] == null) {
                        identifierSql.append("MASTER_ITEM_ID IS NULL");
                    } else {
                        identifierSql.append("MASTER_ITEM_ID=?");
                        params.add(importData[field.getId()]);
                    }
                } else if (Columns.DENOMINATION.name().equalsIgnoreCase(field.getKey())) {
                    if (identifierSql.length() > 0) {
                        identifierSql.append(" AND ");
                    }
                    if (importData[field.getId()] == null) {
                        identifierSql.append("NAME IS NULL");
                    } else {
                        // Only the column is trimmed in SQL; the bound value is upper-cased but
                        // not trimmed.
                        identifierSql.append("UPPER(TRIM(NAME))=?");
                        params.add(((String) importData[field.getId()]).toUpperCase());
                    }
                } else if (Columns.CODE.name().equalsIgnoreCase(field.getKey())) {
                    if (identifierSql.length() > 0) {
                        identifierSql.append(" AND ");
                    }
                    if (importData[field.getId()] == null) {
                        identifierSql.append("CODE IS NULL");
                    } else {
                        identifierSql.append("UPPER(TRIM(CODE))=?");
                        params.add(((String) importData[field.getId()]).toUpperCase());
                    }
                } else if (Columns.ITEM_NUMBER.name().equalsIgnoreCase(field.getKey())) {
                    if (identifierSql.length() > 0) {
                        identifierSql.append(" AND ");
                    }
                    if (importData[field.getId()] == null) {
                        identifierSql.append("ITEM_NUMBER IS NULL");
                    } else {
                        identifierSql.append("UPPER(TRIM(ITEM_NUMBER))=?");
                        params.add(((String) importData[field.getId()]).toUpperCase());
                    }
                } else if (Columns.CLASS_NUMBER.name().equalsIgnoreCase(field.getKey())) {
                    if (identifierSql.length() > 0) {
                        identifierSql.append(" AND ");
                    }
                    if (importData[field.getId()] == null) {
                        identifierSql.append("CLASSIFICATION_NUMBER IS NULL");
                    } else {
                        identifierSql.append("UPPER(TRIM(CLASSIFICATION_NUMBER))=?");
                        params.add(((String) importData[field.getId()]).toUpperCase());
                    }
                } else if (Columns.BARCODE.name().equalsIgnoreCase(field.getKey())) {
                    if (identifierSql.length() > 0) {
                        identifierSql.append(" AND ");
                    }
                    if (importData[field.getId()] == null) {
                        identifierSql.append("BARCODE IS NULL");
                    } else {
                        identifierSql.append("UPPER(TRIM(BARCODE))=?");
                        params.add(((String) importData[field.getId()]).toUpperCase());
                    }
                } else {
                    // custom data
                    for (DataColumn column : columns) {
                        // Custom fields are matched by base column name, but the SQL uses
                        // getMainColumnName, the column's name in MASTER_ITEM.
                        if (column.getBaseColumnName().equals(field.getKey())) {
                            if (identifierSql.length() > 0) {
                                identifierSql.append(" AND ");
                            }
                            if (importData[field.getId()] == null) {
                                identifierSql.append(column.getMainColumnName()).append(" IS NULL");
                            } else {
                                // Text-typed custom columns get the same case-insensitive, trimmed
                                // comparison as the built-in text identifiers; other types are
                                // bound as they are.
                                if (Boolean.TRUE.equals(Tools.isStringSqlType(column.getType().getSqlType()))) {
                                    identifierSql.append("UPPER(TRIM(").append(column.getMainColumnName()).append("))");
                                    identifierSql.append("=?");
                                    params.add(((String) importData[field.getId()]).toUpperCase());
                                } else {
                                    identifierSql.append(column.getMainColumnName());
                                    identifierSql.append("=?");
                                    params.add(importData[field.getId()]);
                                }
                            }
                        }
                    }
                }
            }
            // When the debug flag is set, the printed SQL shows only the placeholders, not the
            // bound values.
            sql.append(identifierSql);
            if (Info.getInstance().isDebug()) {
                System.out.println("IMPORT: " + sql);
            }
            // The query runs through updateWithRetry. Results are keyed by item id, so rows loaded
            // again on a retried attempt overwrite earlier entries instead of duplicating them.
            Database.getInstance().updateWithRetry("Item import.", () -> {
                try (Statement stmt = Database.getInstance().createStatement();
                        PreparedStatement ps = stmt.getConnection().prepareStatement(sql.toString())) {
                    // JDBC parameters are 1-based, hence i + 1.
                    for (int i = 0; i < params.size(); i++) {
                        ps.setObject(i + 1, params.get(i));
                    }
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            MasterItem item = new MasterItem();
                            Database.getInstance().getEntityHandler().load(rs, item);
                            // Each row is loaded into a new MasterItem by the entity handler,
                            // which fills every column including the id used as the key.
                            products.put(item.getId(), item);
                        }
                    }
                }
                return true;
            });
            // The matches are returned as a new HashSet built from the map values; doImport
            // updates every item in it.
            return new HashSet<>(products.values());
        } else {
            return new HashSet<>();
        }
    }

    /**
     * The icon is the one ItemLogic supplies for items, at the requested size.
     */
    @Override
    public ImageIcon getIcon(int iconSize) {
        return ItemLogic.getIcon(iconSize);
    }
}
