/*
 * Lists ProThing records on top of IntegratedTable. installColumns declares the columns, and
 * queryColumn adds the SQL select expression each column needs. One fillColumn overload turns a
 * result-set row into cell values, and the other does the same from a loaded ProThing. The column
 * identifiers are COLUMNS constants, and each column's query field name must match the alias that
 * queryColumn emits and the name that fillColumn reads back. The shared static TYPE_LABEL is
 * renamed before the columns are built and again before each fill, so the data-type cell shows the
 * current ProThing name.
 */
package net.norvoto.problemreport.thing.pro;

import icon.onebit.OnebitIcon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.ComparableLabel;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.user.UserTableCellRenderer;
import net.norvoto.ws.table.FormattedComponentCellRenderer;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.filter.TimestampTableFilter;
import net.norvoto.ws.table.filter.UserTableFilter;
import net.norvoto.ws.table.renderer.IconTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

@SuppressWarnings("serial")
public class ProThingTable extends IntegratedTable<ProThing> {
  
  /**
   * These are the identifiers that queryColumn and both fillColumn overloads switch on. An
   * identifier a switch does not handle adds no select field and gives a null cell.
   */
  public static enum COLUMNS {
    ID, DATA_TYPE, NAME, NOTES, DELETE, SYSTEM_CREATION_TIME, SYSTEM_CREATOR
  }
  
  public static final Icon OBJECT_ICON = ProThing.getIcon(22);
  /**
   * The same label instance is returned for every row's data-type cell, so setting its text
   * changes every such cell at once.
   */
  public static final JLabel TYPE_LABEL = new ComparableLabel("Tárgy", OBJECT_ICON, SwingConstants.LEFT);

  public ProThingTable () {
    super();
    setSumBarBlocked(true);
    setObjectClass(ProThing.class);
    setTableName( "PRO_THING" );
  }
  
  @Override
  public void installColumns() {
    IntegratedColumn c;
    
    setTitle( "Engedélyre váró "+ ProThing.getName().toLowerCase() +" lista" );

    TYPE_LABEL.setText( ProThing.getName() );
    
    // Which columns exist depends on type at install time. ID is added only outside the list
    // editor and list viewer modes, and DELETE only in the editor mode.
    if (type!=LIST_EDITOR_TYPE && type!=LIST_VIEWER_TYPE) {
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setFixed(true);
      c.setIdentifier(COLUMNS.ID);
      c.setTitle( "Sorszám" );
      c.setCellRenderer( new IntegratedTableCellRenderer(SwingConstants.RIGHT) );
      c.setFilterClass(NumberTableFilter.class);
      c.setFixWidth(100);
      c.setFilterOrderField( "T.PRO_THING_ID" );
      c.setSqlType(Types.INTEGER);
      c.setSearchingEnabled(true);
      addIntegratedColumn(c);
    }
    
    // DATA_TYPE has no query field and queryColumn selects nothing for it, because its cell is
    // always TYPE_LABEL.
    c = new IntegratedColumn();
    c.setDefaultVisibility(false);
    c.setFixed(false);
    c.setIdentifier(COLUMNS.DATA_TYPE);
    c.setTitle( "Adattípus" );
    c.setCellRenderer( new FormattedComponentCellRenderer() );
    c.setFixWidth(140);
    addIntegratedColumn(c);
    
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setFixed(false);
    c.setIdentifier(COLUMNS.NAME);
    c.setTitle( ProThing.getMainField() );
    c.setCellRenderer( new IntegratedTableCellRenderer(SwingConstants.LEFT) );
    c.setFilterClass(StringTableFilter.class);
    c.setWeight(10);
    c.setFilterOrderField( "T.NAME" );
    // This name must equal the alias built in queryColumn, THING_NAME, which fillColumn also reads
    // back.
    c.setQueryFiled( "THING_NAME" );
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    addIntegratedColumn(c);
    
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.NOTES);
    c.setTitle( "Megjegyzés" );
    c.setCellRenderer( new IntegratedTableCellRenderer(SwingConstants.LEFT) );
    c.setWeight(5);
    c.setFilterOrderField( "T.NOTES" );
    // NOTES sets no query field. It is selected unaliased as T.NOTES and read back under the plain
    // column name NOTES.
    c.setSqlType(Types.VARCHAR);
    c.setSearchingEnabled(true);
    addIntegratedColumn(c);
    
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.SYSTEM_CREATION_TIME);
    c.setTitle( "Készült" );
    c.setCellRenderer( new IntegratedTableCellRenderer(SwingConstants.CENTER) );
    c.setFilterClass(TimestampTableFilter.class);
    c.setFilterOrderField( "T.SYSTEM_CREATION_TIME" );
    c.setQueryFiled( "SYSTEM_CREATION_TIME_RESULT" );
    c.setSqlType(Types.TIMESTAMP);
    c.setSearchingEnabled(true);
    c.setWeight(5);
    addIntegratedColumn(c);
    
    c = new IntegratedColumn();
    c.setDefaultVisibility(true);
    c.setIdentifier(COLUMNS.SYSTEM_CREATOR);
    c.setTitle( "Létrehozta" );
    c.setCellRenderer( new UserTableCellRenderer(16) );
    c.setFilterClass(UserTableFilter.class);
    c.setFilterOrderField( "T.SYSTEM_CREATOR" );
    c.setQueryFiled( "SYSTEM_CREATOR_RESULT" );
    // The creator is held as a numeric user id. fillColumn resolves it to a user, and
    // UserTableCellRenderer draws that user.
    c.setSqlType(Types.SMALLINT);
    c.setWeight(5);
    addIntegratedColumn(c);
    
    // This is a 32 pixel column that shows a fixed icon and carries no data, so neither
    // queryColumn nor either fillColumn overload handles DELETE, and its cell value is null.
    if (type==LIST_EDITOR_TYPE) {
      c = new IntegratedColumn();
      c.setDefaultVisibility(true);
      c.setFixed(true);
      c.setIdentifier(COLUMNS.DELETE);
      c.setTitle( "" );
      c.setCellRenderer( new IconTableCellRenderer(OnebitIcon.get("onebit_33", 16)) );
      c.setFixWidth(32);
      addIntegratedColumn(c);
    }
  }
  
  /**
   * Adds one select expression per handled column and leaves connections unchanged. For example, a
   * NAME column adds "T.NAME AS THING_NAME", and the ResultSet overload of fillColumn later reads
   * that value as THING_NAME.
   */
  @Override
  protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
    Object id = col.getIdentifier();
    if (id instanceof COLUMNS) {
      switch ((COLUMNS) id) {
        case ID:
          fields.add( "PRO_THING_ID" );
          break;
        case NAME:
          fields.add( "T.NAME AS THING_NAME" );
          break;
        case NOTES:
          fields.add( "T.NOTES" );
          break;
        case SYSTEM_CREATOR:
          fields.add( "T.SYSTEM_CREATOR AS SYSTEM_CREATOR_RESULT" );
          break;
        case SYSTEM_CREATION_TIME:
          fields.add( "T.SYSTEM_CREATION_TIME AS SYSTEM_CREATION_TIME_RESULT" );
          break;
      }
    }
  }

  /**
   * getInt gives 0 for an SQL NULL id. The creator is read with getObject, so a NULL reaches
   * getUser as null rather than 0. A NULL name becomes an empty string.
   */
  @Override
  public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
    Object id = col.getIdentifier();
    if (id instanceof COLUMNS) {
      switch ((COLUMNS) id) {
        case DATA_TYPE:
          return TYPE_LABEL;
        case ID:
          return r.getInt("PRO_THING_ID");
        case NAME:
          String s = (String) r.getObject( "THING_NAME" );
          return s==null? "": s;
        case NOTES:
          return r.getString("NOTES");
        case SYSTEM_CREATION_TIME:
          return r.getTimestamp("SYSTEM_CREATION_TIME_RESULT");
        case SYSTEM_CREATOR:
          return Database.getInstance().getUserHandler().getUser( (Integer) r.getObject("SYSTEM_CREATOR_RESULT"));
      }
    }
    return null;
  }
  
  /**
   * Mirrors the result-set overload for a ProThing already in memory. The name comes from
   * getDenomination, with null mapped to an empty string.
   */
  @Override
  public Object fillColumn(TableColumn col, ProThing x) {
    Object id = col.getIdentifier();
    if (id instanceof COLUMNS) {
      switch ((COLUMNS) id) {
        case DATA_TYPE:
          return TYPE_LABEL;
        case ID:
          return x.getId();
        case NAME:
          String s = x.getDenomination();
          return s==null? "": s;
        case NOTES:
          return x.getNotes();
        case SYSTEM_CREATION_TIME:
          return x.getCreationTime();
        case SYSTEM_CREATOR:
          return x.getCreator();
      }
    }
    return null;
  }

  /**
   * The class keeps no per-fill data of its own, so this hook does nothing.
   */
  @Override
  public void clearTemporaryData() {
  }

  @Override
  public void fillTable(int startIndex, int recordCount, boolean storeSelection, boolean action, boolean selectionChange)  {
    // Renamed before the superclass builds the rows, so every row in this pass gets the current
    // name.
    TYPE_LABEL.setText( ProThing.getName() );
    super.fillTable(startIndex, recordCount, storeSelection, action, selectionChange);
  }
}
