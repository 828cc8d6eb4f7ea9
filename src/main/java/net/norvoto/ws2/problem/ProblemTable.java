/*
 * Defines a database-backed Swing table of problems. installColumns registers the columns,
 * queryColumn turns each visible column into SELECT fields on the T alias, and the two fillColumn
 * overloads turn either a result-set row or a Problem object into cell values. While the ID column
 * is filled, the ids of cancelled problems are collected in cancelledIds. fillTable empties that
 * set before each refill, and prepareComponent reads it to grey those rows. setConnectionFilter
 * and setTypeFilter replace the table filter with a WHERE-style fragment on the connection or on
 * the type.
 */
package net.norvoto.ws2.problem;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.type.ColoredTypeTableCellRenderer;

public class ProblemTable extends IntegratedTable<Problem> {
    
    /*ProblemTable modell azonosítói*/
    public enum COLUMNS {
        
        /**
         * These constants are the column identifiers. queryColumn and fillColumn cast
         * getIdentifier() to COLUMNS, so every column added in installColumns must use one of
         * them.
         */
        ID, 
        LIST_ID,
        DATA_TYPE,
        TYPE,
        SOLUTION_TIME,
        NAME,
        SYSTEM_CREATION_TIME
        
    };
    
    //Az adattípust jelző ikon
    public static JLabel TIPUS_LABEL = new JLabel(ProblemBundle.getString("PROBLEM"), Problem.getIcon(22), JLabel.LEFT);
    
    //Erőforrások
    private final Set<Integer> cancelledIds = new HashSet<>();
    /**
     * Mixed into the existing background of cancelled rows by prepareComponent.
     */
    private final Color cancelledColor = Color.gray;
    
    
    public ProblemTable() {
        
        super();
        setObjectClass(Problem.class);
        setTitle(ProblemBundle.getString("PROBLEMS"));
        setTableName("PROBLEM");
        
    }
    
    
    public void installColumns() {
        
        IntegratedColumn c = null;
        
        // When the inherited type field is 2 or 3, the ID and LIST_ID columns are left out. Every
        // other column is added whatever the type.
        if ( type != 2 && type != 3 ) {
            
            c = new IntegratedColumn();

            c.setDefaultVisibility(true);
            c.setFixed(true);
            c.setIdentifier(COLUMNS.ID);
            c.setTitle(ProblemBundle.getString("PROBLEM_ID"));
            c.setCellRenderer(new IntegratedTableCellRenderer(4));
            c.setFilterClass(NumberTableFilter.class);
            c.setWeight(-1);
            c.setFixWidth(100); 
            c.setFilterOrderField("T.PROBLEM_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
        
            addIntegratedColumn(c);
            
            c = new IntegratedColumn();
            
            c.setDefaultVisibility(false);
            c.setFixed(false);
            c.setIdentifier(COLUMNS.LIST_ID);
            c.setTitle(ProblemBundle.getString("PROBLEM_LIST_ID_SHORT"));
            c.setCellRenderer(new IntegratedTableCellRenderer(4));
            c.setWeight(-1);
            c.setFixWidth(100); 
            c.setFilterOrderField("T.LIST_PROBLEM_ID");
            c.setSqlType(Types.INTEGER);
            c.setSearchingEnabled(true);
            
            addIntegratedColumn(c);
            
        }
        
        // DATA_TYPE has no filter, SQL type or query field, and queryColumn has no case for it.
        // Both fillColumn overloads return the shared TIPUS_LABEL for this column.
        c = new IntegratedColumn();

        c.setDefaultVisibility(false);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.DATA_TYPE);
        c.setTitle(ProblemBundle.getString("PROBLEM_DATA_TYPE"));
        c.setCellRenderer(new FormattedComponentCellRenderer());
        c.setFixWidth(120);
        
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();

        c.setDefaultVisibility(true);
        c.setFixed(false);
        c.setIdentifier(COLUMNS.TYPE);
        c.setTitle(ProblemBundle.getString("PROBLEM_TYPE"));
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
        c.setTitle(ProblemBundle.getString("PROBLEM_SOLUTION_TIME_SHORT"));
        c.setCellRenderer(new IntegratedTableCellRenderer(0));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SOLUTION_TIME");
        c.setQueryFiled("SOLUTION_TIME");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);
        
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();

        c.setFixed(false);
        c.setDefaultVisibility(true);
        c.setIdentifier(COLUMNS.NAME);
        c.setTitle(ProblemBundle.getString("PROBLEM_NAME"));
        c.setCellRenderer(new IntegratedTableCellRenderer(2));
        c.setFilterClass(StringTableFilter.class);
        c.setFilterOrderField("T.NAME");
        c.setQueryFiled("NAME");
        c.setSqlType(Types.VARCHAR);
        c.setSearchingEnabled(true);
        c.setWeight(10);
        
        addIntegratedColumn(c);
        
        c = new IntegratedColumn();
        
        c.setDefaultVisibility(false);
        c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
        c.setTitle(ProblemBundle.getString("PROBLEM_CREATED"));
        c.setCellRenderer(new IntegratedTableCellRenderer(0));
        c.setFilterClass(TimestampTableFilter.class);
        c.setFilterOrderField("T.SYSTEM_CREATION_TIME");
        // The query field is the alias SYSTEM_CREATION_TIME_RESULT that queryColumn selects, not
        // the plain column name. fillColumn reads the result set by that same alias.
        c.setQueryFiled("SYSTEM_CREATION_TIME_RESULT");
        c.setSqlType(Types.TIMESTAMP);
        c.setSearchingEnabled(true);
        c.setWeight(5);

        addIntegratedColumn(c);
        
    }
    
    
    protected void queryColumn( final TableColumn col, Set<String> connections, Set<String> fields ) {
        
        // Only fields for the column passed in are added, and DATA_TYPE adds nothing. T.STATE is
        // requested together with the ID column because fillColumn reads it there to detect
        // cancelled rows.
        switch ( (COLUMNS) col.getIdentifier() ) {
            
            case ID :
                
                fields.add("T.PROBLEM_ID");
                fields.add("T.STATE");
                
                break;
                
            case LIST_ID :
                
                fields.add("T.LIST_PROBLEM_ID");
                
                break;
                
            case TYPE :
                
                fields.add("T.TYPE");
                
                break;
                
            case SOLUTION_TIME :
                
                fields.add("T.SOLUTION_TIME");
                
                break;
                
            case NAME :
                
                fields.add("T.NAME");
                
                break;
                
            case SYSTEM_CREATION_TIME :
                
                fields.add("T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT");
                
                break;

        }
        
    }
    
    
    public Object fillColumn( final TableColumn col, final ResultSet r ) throws SQLException {

        switch ( (COLUMNS) col.getIdentifier() ) {
            
            case ID :
                
                // getInt gives 0 for a SQL NULL. STATE is read with getObject, so a NULL stays
                // null before the cast to Integer.
                Integer id = r.getInt("PROBLEM_ID");
                Integer sid = (Integer) r.getObject("STATE");
                
                // A null STATE column is skipped; rows whose state is not CANCELLED are left out
                // of the set.
                if ( sid != null && ProblemState.CANCELLED.getId() == sid )
                    cancelledIds.add(id);
                
                return id;
                
            case LIST_ID :
                
                return r.getObject("LIST_PROBLEM_ID");
                
            case TYPE :
                
                // The TYPE code is used as an index into ProblemType.TYPES, which works because
                // each code equals its list position; for example, 2 gives SOLVED. A NULL TYPE
                // fails when it is unboxed, and a code outside 0..3 throws
                // IndexOutOfBoundsException.
                return ProblemType.TYPES.get((Integer) r.getObject("TYPE"));
                
            case SOLUTION_TIME :
                
                return r.getTimestamp("SOLUTION_TIME");
                
            case NAME :
                
                return r.getString("NAME");
                
            case SYSTEM_CREATION_TIME :
                
                return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
                
            case DATA_TYPE :
                
                return TIPUS_LABEL;
                
        }
        
        return null;
        
    }
    
    
    /**
     * Fills cells from an in-memory Problem instead of a result set, recording cancelled ids the
     * same way. prepareComponent still greys rows only when databaseSource is true.
     */
    @Override
    public Object fillColumn(final TableColumn col, final Problem x) {
        
        switch ( (COLUMNS) col.getIdentifier() ) {
            
            case ID :
                
                // Calling equals on the constant keeps a null state from throwing; such a problem
                // is simply not treated as cancelled.
                if ( ProblemState.CANCELLED.equals(x.getState()) )
                    cancelledIds.add(x.getId());
        
                return x.getId();
                
            case LIST_ID :
                
                return x.getListProblemId();
                
            case TYPE :
                
                return x.getType();
                
            case SOLUTION_TIME :
                
                return x.getSolutionTime();
                
            case NAME :
                
                return x.getDenomination();
                
            case SYSTEM_CREATION_TIME :
                
                return x.getCreationTime();
                
            case DATA_TYPE :
                
                return TIPUS_LABEL;
                
        }
        
        return null;
        
    }
    
    
    /**
     * A kapcsolati objektum szerinti szűrő beállítása
     * 
     * @param c 
     */
    public void setConnectionFilter( RecordConnection c ) {
        
        // With no connection, or one lacking an id or a key, the filter selects rows whose
        // connection id and key are both NULL. Otherwise the id is appended as it is, and each
        // single quote in the key is doubled; for example, the key a'b becomes 'a''b' in the
        // fragment.
        if ( c == null || c.getId() == null || c.getKey() == null )
            super.setFilter("T.CONNECTION_ID IS NULL AND T.CONNECTION_KEY IS NULL");
        else
            super.setFilter("T.CONNECTION_ID = " + c.getId() + " AND T.CONNECTION_KEY = '" + String.valueOf(c.getKey()).replace("'", "''") + "'");
        
    }
    
    
    /**
     * Típus szerinti szűrő beállítása
     * 
     * @param t 
     */
    public void setTypeFilter( ProblemType t ) {
        
        // t must not be null, since getId is called on it. The fragment compares T.TYPE with the
        // numeric code; for example, SOLVED gives T.TYPE = 2.
        setFilter("T.TYPE = " + t.getId());
        
    }
    
    
    @Override
    public void fillTable( int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange ) {
        
        // Emptied before the base class refills the table, so ids collected during an earlier fill
        // do not carry over to the new rows.
        cancelledIds.clear();
        
        super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
        
    }
    
    
    /**
     * Függvény a cellák megjelenítési eljárásainak módosítására
     * 
     * @param renderer
     * @param c
     * @param rowIndex
     * @param vColIndex
     * @return 
     */
    public Component prepareComponent( TableCellRenderer renderer, Component c, int rowIndex, int vColIndex ) {
        
        // Szürkítjük el a törölt problémákat
        if ( databaseSource && cancelledIds.contains((Integer) getModel().getValueAt(rowIndex, 0)) )
            c.setBackground(Tools.mixColors(c.getBackground(), cancelledColor, 4, 3));
        
        // Greying applies only to database-backed tables. The problem id is taken from model
        // column 0, and the renderer component is changed in place and returned.
        return c;
        
    }
    
    
    public void clearTemporaryData() {
        
    }
    
}
