/*
 * Shows number ranges from the NUMBER_RANGE table in a configurable table. installColumns declares
 * each column with its renderer, filter type, SQL field for filtering and ordering, and the result
 * label it is read from. For a database load, queryColumn adds each column's select expression,
 * and the ResultSet variant of fillColumn reads the value back under that label. Rows held as
 * NumberRange objects go through the object variant instead. setCategory narrows every query to
 * chosen categories through an extra SQL condition.
 */
package net.norvoto.ws.numberrange.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.numberrange.NumberRangeBundle;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.structure.NumberRangeCategories;
import net.norvoto.ws.numberrange.structure.NumberRangeCategory;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

public class NumberRangeTablePanel extends IntegratedTable<NumberRange>
{
    public NumberRangeTablePanel ()
    {
        setObjectClass(NumberRange . class);
        setTitle(NumberRangeBundle.getString("NUMBER_RANGES"));
        setTableName("NUMBER_RANGE");
    }

    /**
     * Starts from the default setup, then limits rows to the given categories. Calling it with no
     * categories leaves rows unrestricted, because setCategory clears the extra filter for an
     * empty array.
     */
    public NumberRangeTablePanel (final NumberRangeCategory... categories)
    {
        this();
        setCategory(categories);
    }

    /**
     * Each installed column uses one of these constants as its identifier. The switch statements
     * below cast the identifier back to this enum, so a column added with any other identifier
     * type would fail there with a ClassCastException.
     */
    public enum COLUMNS
    {
        ID, TYPE, CATEGORY, NAME, SAMPLE, CLOSED, PREFIX, DIGITS, LATEST,
        SYSTEM_CREATION_TIME, SYSTEM_CREATOR, SYSTEM_LOCKER
    }

    /**
     * The first eight columns are set default-visible and fixed, and the three system columns
     * start hidden. Query field names match the labels that queryColumn selects and fillColumn
     * reads, such as SYSTEM_CREATION_TIME_RESULT, so change all three together.
     */
    public void installColumns ()
    {
        IntegratedColumn c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.ID);
        c.setTitle(NumberRangeBundle.getString("ID"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setWeight(-1);
        // ID gets no filter class, but searching is enabled on it as an INTEGER value.
        c.setFilterOrderField("T.NUMBER_RANGE_ID");
        c.setSqlType(Types.INTEGER);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CATEGORY);
        c.setTitle(NumberRangeBundle.getString("CATEGORY"));
        c.setCellRenderer(new IntegratedTableCellRenderer());
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.CATEGORY");
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(NumberRangeBundle.getString("TYPE"));
        // TYPE is backed by the boolean ELECTRONIC column, so it is filtered as a boolean, and
        // fillColumn hands this renderer that boolean.
        c.setCellRenderer(new NumberRangeTypeTableCellRenderer());
        c.setFilterClass(BooleanTableFilter.class);
        c.setWeight(5);
        c.setFilterOrderField("T.ELECTRONIC");
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.SAMPLE);
        c.setTitle(NumberRangeBundle.getString("SAMPLE"));
        c.setCellRenderer(new CheckTableCellRenderer());
        c.setFilterClass(BooleanTableFilter.class);
        c.setWeight(5);
        c.setFilterOrderField("T.SAMPLE");
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setFixed(true);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.CLOSED);
        c.setTitle(NumberRangeBundle.getString("CLOSED"));
        c.setCellRenderer(new CheckTableCellRenderer(null, NumberRangeLogic.getCloseIcon(16), null));
        c.setFilterClass(BooleanTableFilter.class);
        c.setWeight(5);
        c.setFilterOrderField("T.CLOSED");
        c.setSqlType(Types.SMALLINT);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.PREFIX);
        c.setTitle(NumberRangeBundle.getString("PREFIX"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.PREFIX");
        c.setQueryFiled("PREFIX");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.DIGITS);
        c.setTitle(NumberRangeBundle.getString("DIGIT_COUNT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFilterOrderField("T.DIGITS");
        c.setQueryFiled("DIGITS");
        c.setSqlType(Types.INTEGER);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(true);
        c.setIdentifier(COLUMNS.LATEST);
        c.setTitle(NumberRangeBundle.getString("LAST_NUMBER"));
        // LATEST is formatted with Format's decimal format and is the only column with sums
        // enabled.
        c.setCellRenderer(new DecimalTableCellRenderer(Format.getDecimalFormat(), SwingConstants.RIGHT));
        c.setFilterClass(NumberTableFilter.class);
        c.setFilterOrderField("T.LATEST");
        c.setQueryFiled("LATEST");
        c.setSqlType(Types.INTEGER);
        c.setWeight(5);
        c.setSumEnabled(true);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(NumberRangeBundle.getString("CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        c.setTitle(NumberRangeBundle.getString("CREATOR"));
        // Creator and locker are stored as SMALLINT ids; fillColumn resolves them to user objects
        // before this renderer sees them.
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATOR");
        c.setQueryFiled("SYSTEM_CREATOR_RESULT");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_LOCKER);
        c.setTitle(NumberRangeBundle.getString("LOCKER"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_LOCKER");
        c.setQueryFiled("SYSTEM_LOCKER_RESULT");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
    }

    /**
     * Adds the select expression for one column to fields and leaves connections unchanged, since
     * every field is prefixed with T. The three system columns get a _RESULT alias, which
     * fillColumn and the query fields rely on. An identifier without a case adds nothing.
     */
    protected void queryColumn (TableColumn col, Set<String> connections, Set<String> fields)
    {
        switch ((COLUMNS) col.getIdentifier())
        {
            case ID: fields.add("T.NUMBER_RANGE_ID"); break;
            case TYPE: fields.add("T.ELECTRONIC"); break;
            case CATEGORY: fields.add("T.CATEGORY"); break;
            case PREFIX: fields.add("T.PREFIX"); break;
            case DIGITS: fields.add("T.DIGITS"); break;
            case LATEST: fields.add("T.LATEST"); break;
            case SAMPLE: fields.add("T.SAMPLE"); break;
            case CLOSED: fields.add("T.CLOSED"); break;
            case SYSTEM_CREATION_TIME: fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT"); break;
            case SYSTEM_CREATOR: fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT"); break;
            case SYSTEM_LOCKER: fields.add("T.SYSTEM_LOCKER AS SYSTEM_LOCKER_RESULT"); break;
            default: break;
        }
    }

    /**
     * Reads one cell from the current row under the label that queryColumn selected. Plain columns
     * are read by their unqualified name, because the T. prefix is not part of the result label,
     * and system columns by their _RESULT alias. getBoolean turns SQL NULL into false, while
     * getObject keeps NULL as null for prefix, digits and latest. The category key is mapped to
     * its category object, and creator and locker ids become users through the database's user
     * handler.
     */
    public Object fillColumn (TableColumn col, ResultSet r) throws SQLException
    {
        switch ((COLUMNS) col.getIdentifier())
        {
            case ID: return r.getInt("NUMBER_RANGE_ID");
            case TYPE: return r.getBoolean("ELECTRONIC");
            case CATEGORY: return NumberRangeCategories.findCategory(r.getString("CATEGORY"));
            case PREFIX: return r.getObject("PREFIX");
            case DIGITS: return r.getObject("DIGITS");
            case LATEST: return r.getObject("LATEST");
            case SAMPLE: return r.getBoolean("SAMPLE");
            case CLOSED: return r.getBoolean("CLOSED");
            case SYSTEM_CREATION_TIME: return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
            case SYSTEM_CREATOR: return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
            case SYSTEM_LOCKER: return Database.getInstance().getUserHandler().getUser((Integer) r.getObject("SYSTEM_LOCKER_RESULT"));

            default: return null;
        }
    }

    /**
     * Gives the cell value straight from a NumberRange's fields and getters, matching the
     * ResultSet variant column for column.
     */
    @Override
    public Object fillColumn (TableColumn col, NumberRange x)
    {
        switch ((COLUMNS) col.getIdentifier()) {
            case ID: return x.getId();
            case TYPE: return x.electronic;
            case CATEGORY: return x.category;
            case PREFIX: return x.prefix;
            case DIGITS: return x.digits;
            case LATEST: return x.latest;
            case SAMPLE: return x.sample;
            case CLOSED: return x.closed;
            case SYSTEM_CREATION_TIME: return x.getCreationTime();
            case SYSTEM_CREATOR: return x.getCreator();
            case SYSTEM_LOCKER: return x.getLocker();

            default: return null;
        }
    }

    /**
     * Sets or clears the extra SQL condition that restricts rows by category. An empty array
     * clears it with null. Otherwise the keys are joined with OR and wrapped in parentheses, so
     * the alternatives stay grouped next to other conditions. For two categories with keys a and
     * b, the filter is (CATEGORY='a' OR CATEGORY='b').
     */
    public void setCategory (final NumberRangeCategory... categories)
    {
        if (categories.length == 0)
            setExtraFilter(null);
        else
        {
            // Matches any of the given categories
            final StringBuilder condition = new StringBuilder();
            for (int i = 0; i < categories . length; i++)
            {
                // The separator goes before every key except the first, so a single category gives
                // (CATEGORY='a').
                if (i > 0) condition.append(" OR ");
                condition.append("CATEGORY='").append(categories[i].key).append('\'');
            }
            setExtraFilter("(" + condition.toString() + ")");
        }
    }

    public void clearTemporaryData () {}
}
