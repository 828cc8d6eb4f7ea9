package net.norvoto.ws3.cashregister.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.IconTypeTableCellRenderer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

/**
 * Table of cash titles (the short descriptions offered for cash items). Each COLUMNS constant
 * links a column's definition to its SQL select (queryColumn) and to its value (fillColumn).
 */
public class CashTitleTablePanel extends IntegratedTable<CashTitle> {

    public static final JLabel TYPE_LABEL = new ComparableLabel(CashRegisterBundle.getString("CASH_TITLE"), CashTitleLogic.getIcon(22), ComparableLabel.LEFT);

    public static enum COLUMNS {
        ID,
        DATA_TYPE,
        TITLE_TYPE,
        DESCRIPTION,
        VALUE,
        SYSTEM_CREATION_TIME,
        SYSTEM_CREATOR;
    }

    public CashTitleTablePanel() {
        setObjectClass(CashTitle.class);
        setTitle(CashRegisterBundle.getString("CASH_TITLES"));
        setTableName("CASH_TITLE");
    }

    public void installColumns() {
        IntegratedColumn column;

        // Cash title id
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(true);
        column.setIdentifier(COLUMNS.ID);
        column.setTitle(CashRegisterBundle.getString("CASH_ID"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.RIGHT));
        column.setWeight(-1);
        column.setFixWidth(100);
        column.setFilterOrderField("T.CASH_TITLE_ID");
        column.setSqlType(Types.INTEGER);
        column.setSearchingEnabled(true);
        addIntegratedColumn(column);

        // Data type
        if (type != LIST_EDITOR_TYPE) {
            column = new IntegratedColumn();
            column.setDefaultVisibility(false);
            column.setFixed(false);
            column.setIdentifier(COLUMNS.DATA_TYPE);
            column.setTitle(CashRegisterBundle.getString("CASH_DATA_TYPE"));
            column.setCellRenderer(new FormattedComponentCellRenderer());
            column.setFixWidth(120);
            addIntegratedColumn(column);
        }

        // Title type (take in, take out, both)
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(COLUMNS.TITLE_TYPE);
        column.setTitle(CashRegisterBundle.getString("CASH_OFFERING_LOCATION"));
        column.setCellRenderer(new IconTypeTableCellRenderer());
        column.setFilterOrderField("T.TITLE_TYPE");
        column.setQueryFiled("TITLE_TYPE");
        column.setSqlType(Types.INTEGER);
        column.setWeight(5);
        addIntegratedColumn(column);

        // Description
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(true);
        column.setIdentifier(COLUMNS.DESCRIPTION);
        column.setTitle(CashRegisterBundle.getString("CASH_TITLE_DESCRIPTION"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
        column.setFilterClass(StringTableFilter.class);
        column.setFilterOrderField("T.DESCRIPTION");
        column.setQueryFiled("DESCRIPTION");
        column.setSqlType(Types.VARCHAR);
        column.setSearchingEnabled(true);
        column.setWeight(20);
        addIntegratedColumn(column);

        // Value
        column = new IntegratedColumn();
        column.setDefaultVisibility(true);
        column.setFixed(false);
        column.setIdentifier(COLUMNS.VALUE);
        column.setTitle(CashRegisterBundle.getString("CASH_VALUE"));
        column.setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
        column.setFilterOrderField("T.VALUE");
        column.setQueryFiled("VALUE");
        column.setSqlType(Types.DECIMAL);
        column.setSearchingEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // System creation time
        column = new IntegratedColumn();
        column.setDefaultVisibility(false);
        column.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        column.setTitle(CashRegisterBundle.getString("CASH_CREATED"));
        column.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
        column.setFilterClass(TimestampTableFilter.class);
        column.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        column.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        column.setSqlType(Types.TIMESTAMP);
        column.setSearchingEnabled(true);
        column.setWeight(5);
        addIntegratedColumn(column);

        // System creator
        column = new IntegratedColumn();
        column.setDefaultVisibility(false);
        column.setIdentifier(COLUMNS.SYSTEM_CREATOR);
        column.setTitle(CashRegisterBundle.getString("CASH_CREATOR"));
        column.setCellRenderer(new UserTableCellRenderer(16));
        column.setFilterClass(UserTableFilter.class);
        column.setFilterOrderField("T.SYSTEM_CREATOR");
        column.setQueryFiled("SYSTEM_CREATOR_RESULT");
        column.setSqlType(Types.SMALLINT);
        column.setWeight(5);
        addIntegratedColumn(column);
    }

    @Override
    protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
        final COLUMNS column = (col.getIdentifier() instanceof COLUMNS) ? ((COLUMNS) col.getIdentifier()) : null;

        if (column != null) {
            switch (column) {
                case ID:
                    fields.add("T.CASH_TITLE_ID");
                    break;
                case TITLE_TYPE:
                    fields.add("T.TITLE_TYPE");
                    break;
                case DESCRIPTION:
                    fields.add("T.DESCRIPTION");
                    break;
                case VALUE:
                    fields.add("T.VALUE");
                    break;
                case SYSTEM_CREATION_TIME:
                    fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                    break;
                case SYSTEM_CREATOR:
                    fields.add("T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Object fillColumn(TableColumn col, ResultSet result) throws SQLException {
        final COLUMNS column = (col.getIdentifier() instanceof COLUMNS) ? ((COLUMNS) col.getIdentifier()) : null;
        if (column != null) {
            switch (column) {
                case ID:
                    return result.getInt("CASH_TITLE_ID");
                case DATA_TYPE:
                    return TYPE_LABEL;
                case TITLE_TYPE:
                    return CashTitleType.valueOf((Integer) result.getObject("TITLE_TYPE"));
                case DESCRIPTION:
                    return result.getString("DESCRIPTION");
                case VALUE:
                    return result.getBigDecimal("VALUE");
                case SYSTEM_CREATION_TIME:
                    return result.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                case SYSTEM_CREATOR:
                    return Database.getInstance().getUserHandler().getUser((Integer) result.getObject("SYSTEM_CREATOR_RESULT"));
            }
        }
        return null;
    }

    @Override
    public Object fillColumn(TableColumn col, CashTitle title) {
        final COLUMNS column = (col.getIdentifier() instanceof COLUMNS) ? ((COLUMNS) col.getIdentifier()) : null;
        if (column != null) {
            switch (column) {
                case ID:
                    return title.getId();
                case DATA_TYPE:
                    return TYPE_LABEL;
                case TITLE_TYPE:
                    return title.titleType;
                case DESCRIPTION:
                    return title.description;
                case VALUE:
                    return title.value;
                case SYSTEM_CREATION_TIME:
                    return title.getCreationTime();
                case SYSTEM_CREATOR:
                    return title.getCreator();
            }
        }
        return null;
    }

    /**
     * Shows only the titles usable with the given title type: the titles of that type and the
     * two-way ones (see CashTitleType.IN_TYPES / OUT_TYPES). A null type removes the filter.
     */
    public void setTitleTypeFilter(CashTitleType titleType) {
        if (titleType == null) {
            super.setFilter(null);
        } else {
            super.setFilter("(T.TITLE_TYPE=" + titleType.id + " OR T.TITLE_TYPE=" + CashTitleType.BY_TAKE_IN_AND_OUT.id + ")");
        }
    }

    /**
     * Holds no temporary data, so there is nothing to clear.
     */
    @Override
    public void clearTemporaryData() {
    }
}
