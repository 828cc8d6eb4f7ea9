/*
 * Defines the problem table: which columns exist, which SQL fragments each column adds to the
 * query, and how each cell value is produced either from a database row or from an in-memory
 * Problem. installColumns() registers the columns, queryColumn() contributes joins and selected
 * fields per column, and the ResultSet variant of fillColumn() reads them back by label, so the
 * aliases and query fields in these three methods must agree. Which columns exist depends on the
 * table type and on WsConfig.simple. setConnectionFilter() and setTypeFilter() hand SQL conditions
 * on the main table alias T to the inherited filter.
 */
package net.norvoto.ws.problem.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.problem.ProblemBundle;
import net.norvoto.ws.problem.structure.Problem;
import net.norvoto.ws.problem.structure.ProblemType;
import net.norvoto.ws.system.WsConfig;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;

public class ProblemTablePanel extends IntegratedTable<Problem> {

    /**
     * Identifiers set on the columns in installColumns(); queryColumn() and both fillColumn()
     * methods cast each column identifier to this enum, so a column with any other identifier
     * throws ClassCastException there.
     */
    public enum COLUMNS {
        ID, LIST_ID, DATA_TYPE, TYPE, SOLUTION_TIME, CATEGORY, NAME, DESCRIPTION, SYSTEM_CREATION_TIME, SYSTEM_CREATOR
    };
    private static final ResourceBundle bundle = ProblemBundle.getResource();
    /**
     * One shared label is returned as the DATA_TYPE value of every row, whether the row comes from
     * the database or from a Problem object.
     */
    public static JLabel TYPE_LABEL = new JLabel(bundle.getString("PROBLEM"), Problem.getIcon(22), JLabel.LEFT);

    public ProblemTablePanel() {
        super();
        setObjectClass(Problem.class);
        setTitle(bundle.getString("PROBLEMS"));
        setTableName("PROBLEM");
    }

    public void installColumns() {
        IntegratedColumn c;

        // For table types 2 and 3 the ID and LIST_ID columns are never added, so queryColumn()
        // never adds T.STATE for those types, and adds the category join only through CATEGORY.
        if (type != LIST_EDITOR_TYPE && type != LIST_VIEWER_TYPE) {
            // Selecting this column also pulls T.STATE and, outside simple mode, the category join
            // and fields in queryColumn(), so it is the column that brings those into the query.
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(bundle.getString("PROBLEM_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            c.setFilterClass(NumberTableFilter.class);
            c.setWeight(-1);
            c.setFixWidth(100);
            c.setFilterOrderField("T.PROBLEM_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);

            // LIST_ID gets no filter class, unlike ID, though searching is still enabled on
            // T.LIST_PROBLEM_ID.
            c = new IntegratedColumn();
            c.setDefaultVisibility(false);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.LIST_ID);
            c.setTitle(bundle.getString("PROBLEM_LIST_ID_SHORT"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
            c.setWeight(-1);
            c.setFixWidth(100);
            c.setFilterOrderField("T.LIST_PROBLEM_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            addIntegratedColumn(c);
        }

        // DATA_TYPE has no filter, order field or query field, and queryColumn() adds nothing for
        // it, because its value is the constant TYPE_LABEL.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle(bundle.getString("PROBLEM_DATA_TYPE"));
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(120);
        addIntegratedColumn(c);

        // The filter class offers every ProblemType as a choice, and the query field TYPE is the
        // label fillColumn() reads back.
        c = new IntegratedColumn();
        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(bundle.getString("PROBLEM_TYPE"));
        c.setCellRenderer(new ColoredTypeTableCellRenderer());
        c.setFilterClass(ProblemTypeTableFilter.class);
        c.setFilterOrderField("T.TYPE");
        c.setQueryFiled("TYPE");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);

        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SOLUTION_TIME);
        c.setTitle(bundle.getString("PROBLEM_SOLUTION_TIME_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SOLUTION_TIME");
        c.setQueryFiled("SOLUTION_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        // In simple mode the CATEGORY column is never created, so no column adds the category
        // join; queryColumn() also skips that join under ID in simple mode.
        if (!WsConfig.simple) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.CATEGORY);
            c.setTitle(bundle.getString("PROBLEM_CATEGORY"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterClass(StringTableFilter.class);
            c.setFilterOrderField("PROBLEM_CATEGORY.NAME");
            c.setQueryFiled("CATEGORY_NAME");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(5);
            addIntegratedColumn(c);
        }

        c = new IntegratedColumn();
        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NAME);
        c.setTitle(bundle.getString("PROBLEM_NAME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.NAME");
        c.setQueryFiled("NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        addIntegratedColumn(c);

        // DESCRIPTION is likewise left out in simple mode, and queryColumn() checks the same flag
        // before selecting T.DESCRIPTION.
        if (!WsConfig.simple) {
            c = new IntegratedColumn();
            c.setDefaultVisibility(true);
            c.setIdentifier(COLUMNS.DESCRIPTION);
            c.setTitle(bundle.getString("PROBLEM_DESCRIPTION"));
            c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
            c.setFilterOrderField("T.DESCRIPTION");
            c.setQueryFiled("DESCRIPTION");
            c.setSqlType(Types.VARCHAR);
            c.setSearchingEnabled(true);
            c.setWeight(15);
            addIntegratedColumn(c);
        }

        // The query field is the alias SYSTEM_CREATION_TIME_RESULT given in queryColumn(), not the
        // raw column name, and fillColumn() reads that same alias; changing one of the three
        // breaks the column.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(bundle.getString("PROBLEM_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        addIntegratedColumn(c);

        // The creator is queried as a numeric user id (SMALLINT here) and becomes a user object
        // only in fillColumn(), which is what UserTableCellRenderer receives.
        c = new IntegratedColumn();
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        c.setTitle(bundle.getString("PROBLEM_CREATOR"));
        c.setCellRenderer(new UserTableCellRenderer(16));
        c.setFilterClass(UserTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATOR");
        c.setQueryFiled("SYSTEM_CREATOR_RESULT");
        c.setSqlType(Types.SMALLINT);
        c.setWeight(5);
        addIntegratedColumn(c);
    }

    @Override
    protected void queryColumn(TableColumn c, Set<String> queryJoin, Set<String> filedSet) {
        // The ID case also selects the category join and fields; CATEGORY adds the same join and
        // its name field itself, so the category column does not rely on ID being queried.
        switch ((COLUMNS) c.getIdentifier()) {
            case ID:
                filedSet.add("T.PROBLEM_ID");
                filedSet.add("T.STATE");
                if (!WsConfig.simple) {
                    // Joins and fields are collected in sets, so this join string, repeated under
                    // CATEGORY, appears once when both columns are shown; the two copies must stay
                    // identical or the same table would be joined twice.
                    queryJoin.add("LEFT OUTER JOIN PROBLEM_CATEGORY ON PROBLEM_CATEGORY.PROBLEM_CATEGORY_ID = T.PROBLEM_CATEGORY_ID");
                    filedSet.add("PROBLEM_CATEGORY.NAME AS CATEGORY_NAME");
                    filedSet.add("PROBLEM_CATEGORY.PATH AS CATEGORY_PATH");
                }
                break;
            case LIST_ID:
                filedSet.add("T.LIST_PROBLEM_ID");
                break;
            case DATA_TYPE:
                // Nothing is selected because the DATA_TYPE cell value is constant.
                break;
            case TYPE:
                filedSet.add("T.TYPE");
                break;
            case SOLUTION_TIME:
                filedSet.add("T.SOLUTION_TIME");
                break;
            case CATEGORY:
                queryJoin.add("LEFT OUTER JOIN PROBLEM_CATEGORY ON PROBLEM_CATEGORY.PROBLEM_CATEGORY_ID = T.PROBLEM_CATEGORY_ID");
                filedSet.add("PROBLEM_CATEGORY.NAME AS CATEGORY_NAME");
                break;
            case NAME:
                filedSet.add("T.NAME");
                break;
            case DESCRIPTION:
                // The guard matches installColumns(), where DESCRIPTION is not created in simple
                // mode.
                if (!WsConfig.simple) {
                    filedSet.add("T.DESCRIPTION");
                }
                break;
            case SYSTEM_CREATION_TIME:
                // The AS alias is the label that both fillColumn() and this column's query field
                // use.
                filedSet.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                break;
            case SYSTEM_CREATOR:
                filedSet.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
                break;
        }
    }

    @Override
    public Object fillColumn(TableColumn c, ResultSet set) throws SQLException {
        switch ((COLUMNS) c.getIdentifier()) {
            case ID:
                // The field was selected as T.PROBLEM_ID and is read back by its bare column
                // label.
                return set.getInt("PROBLEM_ID");
            case LIST_ID:
                // getObject rather than getInt keeps a NULL list id as null; getInt would turn it
                // into 0.
                return set.getObject("LIST_PROBLEM_ID");
            case DATA_TYPE:
                return TYPE_LABEL;
            case TYPE:
                // The raw TYPE value is read as an object, cast to Integer and used to look up the
                // matching entry of ProblemType.TYPES, so the cell holds a type object for
                // ColoredTypeTableCellRenderer.
                return ProblemType.TYPES.get((Integer) set.getObject("TYPE"));
            case SOLUTION_TIME:
                return set.getTimestamp("SOLUTION_TIME");
            case CATEGORY:
                // CATEGORY_NAME is queried by this column itself, which is installed only when
                // simple mode is off.
                return set.getString("CATEGORY_NAME");
            case NAME:
                return set.getString("NAME");
            case DESCRIPTION:
                return set.getString("DESCRIPTION");
            case SYSTEM_CREATION_TIME:
                return set.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
            case SYSTEM_CREATOR:
                // The creator id is turned into a user object through the database user handler,
                // once for each row read.
                return Database.getInstance().getUserHandler().getUser((Integer) set.getObject("SYSTEM_CREATOR_RESULT"));
        }
        // Every COLUMNS constant returns inside the switch; Java still requires a return after a
        // switch without a default.
        return null;
    }

    @Override
    public Object fillColumn(TableColumn c, Problem x) {
        switch ((COLUMNS) c.getIdentifier()) {
            case ID:
                return x.getId();
            case LIST_ID:
                return x.getListProblemId();
            case DATA_TYPE:
                return TYPE_LABEL;
            case TYPE:
                return x.getType();
            case SOLUTION_TIME:
                return x.getSolutionTime();
            case CATEGORY:
                return x.getCategory() == null ? null : x.getCategory().getCategoryName();
            case NAME:
                // NAME is filled from getDenomination(), the object's counterpart of the NAME
                // field.
                return x.getDenomination();
            case DESCRIPTION:
                return x.getDescription();
            case SYSTEM_CREATION_TIME:
                return x.getCreationTime();
            case SYSTEM_CREATOR:
                return x.getCreator();
        }
        return null;
    }

    /**
     * A missing record, id or key selects problems that have neither CONNECTION_ID nor
     * CONNECTION_KEY set; otherwise both must match. For example, id 7 with key a'b gives
     * T.CONNECTION_ID = 7 AND T.CONNECTION_KEY = 'a''b'.
     */
    public void setConnectionFilter(RecordConnection c) {
        if (c == null || c.getId() == null || c.getKey() == null) {
            super.setFilter("T.CONNECTION_ID IS NULL AND T.CONNECTION_KEY IS NULL");
        } else {
            // quotes in the key are doubled so they stay inside the SQL literal
            super.setFilter("T.CONNECTION_ID = " + c.getId() + " AND T.CONNECTION_KEY = '" + String.valueOf(c.getKey()).replace("'", "''") + "'");
        }
    }

    /**
     * t must not be null, since its id is read directly; a type with id 3 yields the condition
     * T.TYPE = 3.
     */
    public void setTypeFilter(ProblemType t) {
        setFilter("T.TYPE = " + t.getId());
    }

    @Override
    public void clearTemporaryData() {
    }
}
