/*
 * Shows invoice items in an IntegratedTable: installColumns declares each column's title,
 * renderer, filter, sort expression and SQL type, and the other methods supply the SQL pieces and
 * cell values for those columns. For each column the table uses, queryColumn adds the INVOICE join
 * and the T fields it needs, and fillColumn then turns the current ResultSet row into that
 * column's cell value; a second fillColumn gives the same values from an in-memory InvoiceItem.
 * Both fillColumn methods and queryColumn switch on the COLUMNS identifier set in installColumns,
 * so a new column needs a matching case in all three. When authentication is on, initialize sets a
 * static SQL filter from the current user's invoice privileges, and setTypeFilter and
 * setInvoiceFilter set a filter on item type or parent invoice id.
 */
package net.norvoto.ws.invoice.surface.user;

import icon.onebit.OnebitIcon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.structure.DatabaseSystemFields;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceItemType;
import net.norvoto.ws.invoice.structure.InvoicePrivilege;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.renderer.PercentTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;
import net.norvoto.ws.units.TaxRate;

public class InvoiceItemTablePanel extends IntegratedTable<InvoiceItem> {

    /**
     * Column identifiers. The order here is not the display order; installColumns decides which
     * columns exist and in what order.
     */
    public static enum COLUMNS {

        ID,
        TYPE,
        INTERMEDIATED,
        CODE,
        ITEM_NUMBER,
        CLASSIFICATION_NUMBER,
        ERASING_CODE,
        NAME,
        DESCRIPTION,
        QUANTITY,
        UNIT,
        DISCOUNT,
        TAX_RATE,
        NET_PRICE,
        GROSS_PRICE,
        NET_SUM,
        TAX_SUM,
        GROSS_SUM,
        DELETE,
        SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR
    }
    /**
     * Two-decimal format used only by the quantity column, with a grouping separator every three
     * digits taken from the default locale; a quantity of 3 shows as 3.00 and 2.005 as 2.01.
     */
    private final DecimalFormat fractionFormat;

    /**
     * Creates a new instance of InvoiceItemTablePanel
     */
    public InvoiceItemTablePanel() {
        fractionFormat = new DecimalFormat("###,##0.00");
        // DecimalFormat rounds HALF_EVEN by default, so without this 2.125 would show as 2.12
        // instead of 2.13.
        fractionFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Binds the table to InvoiceItem objects and the INVOICE_ITEM table; the column SQL
        // throughout refers to this table as T.
        setObjectClass(InvoiceItem.class);
        setTitle(InvoiceBundle.getString("INVOICE_ITEMS"));
        setTableName("INVOICE_ITEM");
    }

    /**
     * Rebuilds the static filter from the logged-in user's privileges each time the table is
     * initialized, after the base class setup has run.
     */
    @Override
    public void initialize() {
        super.initialize();
        // The current user is only looked up when authentication is enabled; otherwise no static
        // filter is set.
        if (DatabaseConfiguration.isAuthenticationEnabled()) {
            // Collects zero or more conditions joined by AND; for a user with id 7 lacking
            // VIEW_OTHERS_INVOICES and VIEW_INCOMING_INVOICES it becomes T.SYSTEM_CREATOR=7 AND
            // I.TYPE<>n, n being the incoming invoice type id.
            StringBuilder filter = new StringBuilder();
            // Users without this privilege see only items they created themselves.
            if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_OTHERS_INVOICES)) {
                filter.append("T.").append(DatabaseSystemFields.SYSTEM_CREATOR).append("=").append(Database.getInstance().getUserHandler().getUser().getId());
            }
            if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_INCOMING_INVOICES)) {
                // The separator is added only after an earlier condition, so the string never
                // starts with AND.
                if (filter.length() > 0) {
                    filter.append(" AND ");
                }
                // This condition and the next one refer to I.TYPE, so they need the INVOICE join
                // under the alias I. queryColumn adds that join for every queried column.
                filter.append("I.TYPE<>").append(InvoiceType.INCOMMING_INVOICE.getId());
            }
            // Without VIEW_OUTGOING_INVOICES the rows are limited to items whose parent invoice
            // has the incoming type id.
            if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(InvoicePrivilege.VIEW_OUTGOING_INVOICES)) {
                if (filter.length() > 0) {
                    filter.append(" AND ");
                }
                filter.append("I.TYPE=").append(InvoiceType.INCOMMING_INVOICE.getId());
            }
            // An empty builder means the user holds every checked privilege; null is passed rather
            // than an empty string.
            if (filter.length() > 0) {
                setStaticFilter(filter.toString());
            } else {
                setStaticFilter(null);
            }
        } else {
            setStaticFilter(null);
        }
    }

    @Override
    public void clearTemporaryData() {
        
    }
    
    /**
     * Creates the necessary columns.
     */
    @Override
    public void installColumns() {
        // Each block creates a fresh IntegratedColumn, configures it and passes it to
        // addIntegratedColumn; c is only a reused variable, and the call order here is the order
        // the columns are added.
        IntegratedColumn c;
        // the ID column is left out for table types 2 and 3
        if((type!=LIST_EDITOR_TYPE)&&(type!=LIST_VIEWER_TYPE)) {
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.ID);
        c.setTitle(InvoiceBundle.getString("INVOICE_ID"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setWeight(-1);
        c.setFixWidth(100);
        // Sorting and filtering use T.INVOICE_ITEM_ID, the field queryColumn selects and
        // fillColumn reads back as INVOICE_ITEM_ID.
        c.setFilterOrderField("T.INVOICE_ITEM_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        addIntegratedColumn(c);
        }
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(InvoiceBundle.getString("INVOICE_TYPE_SHORT"));
        c.setCellRenderer(new IconTypeTableCellRenderer());
        // Filtering on T.TYPE goes through InvoiceItemTypeTableFilter, while fillColumn maps the
        // stored integer to an InvoiceItemType for the icon renderer.
        c.setFilterClass(InvoiceItemTypeTableFilter.class);
        c.setFilterOrderField("T.TYPE");
        c.setQueryFiled("TYPE");
        c.setFixWidth(180);
        c.setSqlType(Types.INTEGER);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        // The casts to COLUMNS in queryColumn and the fillColumn methods rely on getIdentifier()
        // matching the case labels here.
        c.setIdentifier(COLUMNS.INTERMEDIATED);
        c.setTitle(InvoiceBundle.getString("INTERMEDIATED_SHORT"));
        // Shown as a check mark and filtered with BooleanTableFilter; searching is switched off
        // for this column, unlike the text columns around it.
        c.setCellRenderer(new CheckTableCellRenderer());
        c.setFilterClass(BooleanTableFilter.class);
        c.setFilterOrderField("T.INTERMEDIATED");
        c.setQueryFiled("INTERMEDIATED");
        c.setSqlType(Types.BOOLEAN);
        c.setSearchingEnabled(false);
        c.setWeight(5);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NAME);
        c.setTitle(InvoiceBundle.getString("INVOICE_DENOMINATION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.NAME");
        c.setQueryFiled("NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.DESCRIPTION);
        c.setTitle(InvoiceBundle.getString("INVOICE_DESCRIPTION"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterOrderField("T.DESCRIPTION");
        c.setQueryFiled("DESCRIPTION");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(15);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CODE);
        c.setTitle(InvoiceBundle.getString("INVOICE_IDENTIFIER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.CODE");
        c.setQueryFiled("CODE");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.ITEM_NUMBER);
        c.setTitle(InvoiceBundle.getString("INVOICE_ITEM_NUMBER"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.ITEM_NUMBER");
        c.setQueryFiled("ITEM_NUMBER");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.CLASSIFICATION_NUMBER);
        c.setTitle(InvoiceBundle.getString("INVOICE_CLASSIFICATION_NUMBER_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.CLASSIFICATION_NUMBER");
        c.setQueryFiled("CLASSIFICATION_NUMBER");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        // ERASING_CODE is added only when the default locale is Language.HU; queryColumn and both
        // fillColumn methods still have a case for it.
        if (Language.getDefaultLocale() == Language.HU) {
            c = new IntegratedColumn();
            c.setIdentifier(COLUMNS.ERASING_CODE);
            c.setDefaultVisibility(false);
            c.setTitle(InvoiceBundle.getString("ERASING_CODE"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            c.setFilterOrderField("T.ERASING_CODE");
            c.setQueryFiled("ERASING_CODE");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
        }
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.QUANTITY);
        c.setTitle(InvoiceBundle.getString("INVOICE_QUANTITY_SHORT"));
        // Quantities use fractionFormat, so they show two decimals rounded half up, while the
        // money columns below use Format.getCurrencyFormat().
        c.setCellRenderer(new DecimalTableCellRenderer(fractionFormat, SwingConstants.RIGHT));
        c.setFilterOrderField("T.QUANTITY");
        c.setQueryFiled("QUANTITY");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(100);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.UNIT);
        c.setTitle(InvoiceBundle.getString("INVOICE_UNIT_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.UNIT");
        c.setQueryFiled("UNIT");
        c.setSqlType(Types.VARCHAR);
        c.setFixWidth(80);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.DISCOUNT);
        c.setTitle(InvoiceBundle.getString("INVOICE_DISCOUNT_SHORT"));
        // A stored rate is the amount added to 1 to get the price multiplier, e.g. -0.10 makes 200
        // into 180; fillColumn negates it, so the percent renderer receives 0.10.
        c.setCellRenderer(new PercentTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(InvoiceItemDiscountFilter.class);
        c.setFilterOrderField("T.DISCOUNT_RATE");
        c.setQueryFiled("DISCOUNT_RATE");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(70);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.TAX_RATE);
        c.setTitle(InvoiceBundle.getString("INVOICE_TAX_RATE_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        // No filter here; sorting uses the stored numeric rate, while fillColumn builds a TaxRate
        // from both TAX_RATE_TYPE and TAX_RATE.
        c.setFilterClass(null);
        c.setFilterOrderField("T.TAX_RATE");
        c.setQueryFiled("TAX_RATE");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(70);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NET_PRICE);
        c.setTitle(InvoiceBundle.getString("INVOICE_NET_PRICE_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        // This column has no query field because its value is computed; the sort expression
        // matches the fillColumn formula, so a price of 200 with a rate of -0.10 sorts and shows
        // as 180.
        c.setFilterOrderField("T.PRICE*(T.DISCOUNT_RATE+1.0)");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(120);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.GROSS_PRICE);
        c.setTitle(InvoiceBundle.getString("INVOICE_GROSS_PRICE_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        // Sorts as price * (tax rate + 1) * (discount + 1), the same formula as fillColumn.
        c.setFilterOrderField("T.PRICE*(T.TAX_RATE+1.0)*(T.DISCOUNT_RATE+1.0)");
        c.setSqlType(Types.DECIMAL);
        c.setFixWidth(120);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NET_SUM);
        c.setTitle(InvoiceBundle.getString("INVOICE_NET_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(120);
        // Net sum is price * quantity * (discount + 1): 200 × 3 × 0.90 = 540. This and the next
        // two money columns are the only ones with sums enabled.
        c.setFilterOrderField("(T.PRICE*T.QUANTITY*(T.DISCOUNT_RATE+1.0))");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.TAX_SUM);
        c.setTitle(InvoiceBundle.getString("INVOICE_TAX_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(100);
        // Uses the tax rate itself rather than rate + 1: 200 × 3 × 0.27 × 0.90 = 145.8.
        c.setFilterOrderField("(T.PRICE*T.QUANTITY*T.TAX_RATE*(T.DISCOUNT_RATE+1.0))");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.GROSS_SUM);
        c.setTitle(InvoiceBundle.getString("INVOICE_GROSS_SUM_SHORT"));
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        c.setFilterClass(null);
        c.setFixWidth(120);
        // Equals net sum plus tax sum: 200 × 3 × 1.27 × 0.90 = 685.8, which is 540 + 145.8.
        c.setFilterOrderField("(T.PRICE*T.QUANTITY*(T.TAX_RATE+1.0)*(T.DISCOUNT_RATE+1.0))");
        c.setSqlType(Types.DECIMAL);
        c.setSumEnabled(true);
        addIntegratedColumn(c);
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(InvoiceBundle.getString("INVOICE_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        // The query field is the alias queryColumn gives T.SYSTEM_CREATION_TIME, and fillColumn
        // reads the timestamp under that alias, so the three names must stay in step.
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);
        // The creator column is added only with authentication on; the ResultSet fillColumn also
        // returns null for it when authentication is off.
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
        // table type 2 gets a delete button column
        if (type == LIST_EDITOR_TYPE) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.DELETE);
            c.setTitle("");
            c.setCellRenderer(new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)));
            c.setFilterClass(null);
            c.setFixWidth(32);
            addIntegratedColumn(c);
        }
    }

    @Override
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        connections.add("LEFT OUTER JOIN INVOICE AS I ON I.INVOICE_ID=T.INVOICE_ID");
        switch ((COLUMNS) col.getIdentifier()) {
            case ID:
                fields.add("T.INVOICE_ITEM_ID");
                break;
            case TYPE:
                fields.add("T.TYPE");
                break;
            case INTERMEDIATED:
                fields.add("T.INTERMEDIATED");
                break;
            case CODE:
                fields.add("T.CODE");
                break;
            case ITEM_NUMBER:
                fields.add("T.ITEM_NUMBER");
                break;
            case CLASSIFICATION_NUMBER:
                fields.add("T.CLASSIFICATION_NUMBER");
                break;
            case ERASING_CODE:
                fields.add("T.ERASING_CODE");
                break;
            case NAME:
                fields.add("T.NAME");
                break;
            case DESCRIPTION:
                fields.add("T.DESCRIPTION");
                break;
            case QUANTITY:
                fields.add("T.QUANTITY");
                break;
            case UNIT:
                fields.add("T.UNIT");
                break;
            case DISCOUNT:
                fields.add("T.DISCOUNT_RATE");
                break;
            case TAX_RATE:
                // The rate type is selected with the rate because the ResultSet fillColumn builds
                // the TaxRate from both.
                fields.add("T.TAX_RATE_TYPE");
                fields.add("T.TAX_RATE");
                break;
            case NET_PRICE:
                fields.add("T.DISCOUNT_RATE");
                fields.add("T.PRICE");
                break;
            case GROSS_PRICE:
                fields.add("T.DISCOUNT_RATE");
                fields.add("T.PRICE");
                fields.add("T.TAX_RATE");
                break;
            case NET_SUM:
                fields.add("T.DISCOUNT_RATE");
                fields.add("T.PRICE");
                fields.add("T.QUANTITY");
                break;
            // Both sums read the same four fields, so they share one case.
            case TAX_SUM:
            case GROSS_SUM:
                fields.add("T.DISCOUNT_RATE");
                fields.add("T.PRICE");
                fields.add("T.QUANTITY");
                fields.add("T.TAX_RATE");
                break;
            case SYSTEM_CREATION_TIME:
                fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                break;
            case SYSTEM_CREATOR:
                fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
                break;
        }
    }

    @Override
    public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
        Integer i;
        switch ((COLUMNS) col.getIdentifier()) {
            case ID:
                // getInt returns 0 for an SQL NULL, unlike the getObject read used for TYPE below.
                return r.getInt("INVOICE_ITEM_ID");
            case TYPE:
                // Read with getObject so a NULL type stays null instead of becoming 0; a non-null
                // id is looked up in InvoiceItemType.TYPES.
                i = (Integer)r.getObject("TYPE");
                return i==null?null:InvoiceItemType.TYPES.get(i);
            case INTERMEDIATED:
                // getBoolean returns false for an SQL NULL.
                return r.getBoolean("INTERMEDIATED");
            case CODE:
                return r.getString("CODE");
            case ITEM_NUMBER:
                return r.getString("ITEM_NUMBER");
            case CLASSIFICATION_NUMBER:
                return r.getString("CLASSIFICATION_NUMBER");
            case ERASING_CODE:
                return r.getString("ERASING_CODE");
            case NAME:
                return r.getString("NAME");
            case QUANTITY:
                return r.getBigDecimal("QUANTITY");
            case DESCRIPTION:
                return r.getString("DESCRIPTION");
            case UNIT:
                return r.getString("UNIT");
            case TAX_RATE:
                // Uses both the rate type and the numeric rate, while the price and sum cases
                // below call the single-argument TaxRate.getInstance with the rate alone.
                return TaxRate.getInstance((Integer) r.getObject("TAX_RATE_TYPE"), r.getBigDecimal("TAX_RATE"));
            case DISCOUNT: {
                BigDecimal discount = r.getBigDecimal("DISCOUNT_RATE");
                // A zero rate yields null so the cell stays empty; any other rate is negated for
                // display, e.g. a stored -0.10 becomes 0.10.
                return BigDecimal.ZERO.compareTo(discount) == 0 ? null : discount.negate();
            }
            case NET_PRICE: {
                BigDecimal discount = r.getBigDecimal("DISCOUNT_RATE");
                BigDecimal price = r.getBigDecimal("PRICE");
                // A NULL price gives an empty cell; otherwise price * (discount + 1), e.g. 200
                // with -0.10 gives 180.
                return price == null ? null : price.multiply(discount.add(BigDecimal.ONE));
            }
            case GROSS_PRICE: {
                BigDecimal discount = r.getBigDecimal("DISCOUNT_RATE");
                BigDecimal price = r.getBigDecimal("PRICE");
                TaxRate tax = TaxRate.getInstance(r.getBigDecimal("TAX_RATE"));
                // Null when the price or the TaxRate is null; 200 with a 0.27 rate and a -0.10
                // discount gives 200 × 1.27 × 0.90 = 228.6.
                return (price == null || tax == null) ? null : price.multiply(tax.getTaxRateValue().add(BigDecimal.ONE)).multiply(discount.add(BigDecimal.ONE));
            }
            case NET_SUM: {
                BigDecimal discount = r.getBigDecimal("DISCOUNT_RATE");
                BigDecimal quantity = r.getBigDecimal("QUANTITY");
                BigDecimal price = r.getBigDecimal("PRICE");
                // Null when the price or quantity is null; 200 × 3 × 0.90 = 540.
                return (price == null || quantity == null) ? null : price.multiply(quantity).multiply(discount.add(BigDecimal.ONE));
            }
            case TAX_SUM: {
                BigDecimal discount = r.getBigDecimal("DISCOUNT_RATE");
                BigDecimal quantity = r.getBigDecimal("QUANTITY");
                BigDecimal price = r.getBigDecimal("PRICE");
                TaxRate tax = TaxRate.getInstance(r.getBigDecimal("TAX_RATE"));
                // Multiplies by the tax rate itself, not rate + 1: 200 × 3 × 0.27 × 0.90 = 145.8.
                return (price == null || tax == null || quantity == null) ? null : price.multiply(quantity).multiply(tax.getTaxRateValue()).multiply(discount.add(BigDecimal.ONE));
            }
            case GROSS_SUM: {
                BigDecimal discount = r.getBigDecimal("DISCOUNT_RATE");
                BigDecimal quantity = r.getBigDecimal("QUANTITY");
                BigDecimal price = r.getBigDecimal("PRICE");
                TaxRate tax = TaxRate.getInstance(r.getBigDecimal("TAX_RATE"));
                // Same as the net sum but with (tax rate + 1): 200 × 3 × 1.27 × 0.90 = 685.8.
                return (price == null || tax == null || quantity == null) ? null : price.multiply(quantity).multiply(tax.getTaxRateValue().add(BigDecimal.ONE)).multiply(discount.add(BigDecimal.ONE));
            }
            case SYSTEM_CREATION_TIME:
                return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
            case SYSTEM_CREATOR:
                // With authentication off this case breaks out of the switch and the method
                // returns null after it.
                if (DatabaseConfiguration.isAuthenticationEnabled()) {
                    return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
                } else {
                    break;
                }
            default:
                return null;
        }
        return null;
    }

    @Override
    public Object fillColumn(TableColumn col, InvoiceItem x) {
        switch ((COLUMNS) col.getIdentifier()) {
            case ID:
                return x.getId();
            case TYPE:
                return x.getType();
            case INTERMEDIATED:
                return x.isIntermediated();
            case CODE:
                return x.getCode();
            case ITEM_NUMBER:
                return x.getItemNumber();
            case CLASSIFICATION_NUMBER:
                return x.getClassificationNumber();
            case ERASING_CODE:
                return x.getErasingCode();
            case NAME:
                return x.getDenomination();
            case QUANTITY:
                return x.getQuantity();
            case DESCRIPTION:
                return x.getDescription();
            case UNIT:
                return x.getUnit();
            case TAX_RATE:
                // Returns the TaxRate's string form, or null when the item has none, whereas the
                // ResultSet version returns the TaxRate object.
                return x.getTaxRate() == null ? null : x.getTaxRate().toString();
            case DISCOUNT: {
                BigDecimal d = x.getDiscountRate();
                // A null or zero rate gives an empty cell; any other is negated, as in the
                // ResultSet version.
                return d == null || BigDecimal.ZERO.compareTo(d) == 0 ? null : d.negate();
            }
            case NET_PRICE:
                return x.getReducedNetPrice();
            case GROSS_PRICE:
                return x.getReducedGrossPrice();
            case NET_SUM:
                return x.getReducedNetSum();
            case TAX_SUM:
                return x.getReducedTaxSum();
            case GROSS_SUM:
                return x.getReducedGrossSum();
            case SYSTEM_CREATION_TIME:
                return x.getCreationTime();
            case SYSTEM_CREATOR:
                return x.getCreator();
            default:
                return null;
        }
    }

    /**
     * Filters rows to one item type by its id; t must not be null, as its id is read directly.
     */
    public void setTypeFilter(InvoiceItemType t) {
        setFilter("T.TYPE = " + t.getId());
    }

    /**
     * Restricts rows to one parent invoice; a null id leaves the current filter unchanged.
     */
    public void setInvoiceFilter(Integer i) {
        if (i != null)
        {
            super.setFilter("T.INVOICE_ID = " + i);
        }
    }
}
