/*
 * Shows DataPrivilege objects held in memory rather than rows read by a database query. The
 * constructor turns off the database source, saving and the page, sum and filter bars, and allows
 * only a single selected row. installColumns builds six columns keyed by the COLUMNS constants,
 * and fillColumn(TableColumn, DataPrivilege) maps each constant to a value of the privilege;
 * queryColumn and the ResultSet version of fillColumn do nothing, since no query is run.
 */
package net.norvoto.ws.datatable;

import icon.onebit.OnebitIcon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.swings.WrapperIcon;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.renderer.CheckTableCellRenderer;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;

/**
 * Privilege table for users data columns.
 * 
 *
 */
public class DataPrivilegeTable extends IntegratedTable<DataPrivilege>
{
	private static final ResourceBundle bundle = DataTableBundle.getResource();
	
	/**
	 * Each constant is the identifier of one column; fillColumn switches on it, so a new constant
	 * needs both a column in installColumns and a case there.
	 */
	public enum COLUMNS
	{
		TABLE,
		COLUMN,
		VISIBLE,
		EDITABLE,
		MANDATORY,
		EMAIL
	};
	
	/**
	 * Create data column privilege editor table.
	 */
	public DataPrivilegeTable()
	{
		// SET PROPERTIES
		setDatabaseSource(false);
		setStoreObjects(true);
		setSaveEnabled(false);
		setPageBarBlocked(true);
		setSumBarBlocked(true);
		setFilterBarBlocked(true);

		
		// GUI PROPERTIES
		setObjectClass(DataPrivilege.class);
		setTitle(bundle.getString("DATA_PRIVILEGE_TABLE_TITLE"));
		// Single selection lets getSelectedObject name exactly one privilege for the list editor.
		getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	public void installColumns()
	{
		IntegratedColumn c;
		
		
		// TABLE
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.TABLE);
		c.setTitle(bundle.getString("DATA_PRIVILEGE_TABLE_TABLE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// COLUMN
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.COLUMN);
		c.setTitle(bundle.getString("DATA_PRIVILEGE_TABLE_COLUMN"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		// COLUMN is the only column given a string filter and, at weight 10, twice the weight of
		// every other column.
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(10);
		addIntegratedColumn(c);
		
		// VISIBLE
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.VISIBLE);
		c.setTitle(bundle.getString("DATA_PRIVILEGE_TABLE_VISIBLE"));
		// Each of the four boolean columns uses its own CheckTableCellRenderer built from the same
		// three 16-pixel icons.
		c.setCellRenderer
		(
			new CheckTableCellRenderer
			(
				OnebitIcon.get("onebit_33", 16), 
				OnebitIcon.get("onebit_34", 16), 
				new WrapperIcon(16)
			)
		);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// EDITABLE
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.EDITABLE);
		c.setTitle(bundle.getString("DATA_PRIVILEGE_TABLE_EDITABLE"));
		c.setCellRenderer
		(
			new CheckTableCellRenderer
			(
				OnebitIcon.get("onebit_33", 16), 
				OnebitIcon.get("onebit_34", 16), 
				new WrapperIcon(16)
			)
		);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// MANDATORY
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.MANDATORY);
		c.setTitle(bundle.getString("DATA_PRIVILEGE_TABLE_MANDATORY"));
		c.setCellRenderer
		(
			new CheckTableCellRenderer
			(
				OnebitIcon.get("onebit_33", 16), 
				OnebitIcon.get("onebit_34", 16), 
				new WrapperIcon(16)
			)
		);
		c.setWeight(5);
		addIntegratedColumn(c);
		
		// EMAIL
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(COLUMNS.EMAIL);
		c.setTitle(bundle.getString("DATA_PRIVILEGE_TABLE_EMAIL"));
		c.setCellRenderer
		(
			new CheckTableCellRenderer
			(
				OnebitIcon.get("onebit_33", 16), 
				OnebitIcon.get("onebit_34", 16), 
				new WrapperIcon(16)
			)
		);
		c.setWeight(5);
		addIntegratedColumn(c);
	}

	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields)
	{
		// DO NOTHING, NO QUERY VALUES
	}

	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException
	{
		// DO NOTHING, NO QUERY VALUES
		return null;
	}

	@Override
	public Object fillColumn(TableColumn col, DataPrivilege x)
	{
		// An identifier that is not a COLUMNS constant yields a null cell; every constant has a
		// case that returns.
		if(col.getIdentifier() instanceof COLUMNS) switch((COLUMNS)col.getIdentifier())
		{
			case TABLE:
				return x.getPublicTableName();
		
			case COLUMN:
				DataColumn c = x.getDataColumn();
				// A privilege without a data column shows an empty cell instead of throwing.
				return c == null ? null : c.getColumnName();
	
			case VISIBLE:
				// The boolean flags are autoboxed to Boolean values for the check renderers.
				return x.isColumnVisible();
	
			case EDITABLE:
				return x.isColumnEditable();
	
			case MANDATORY:
				return x.isColumnMandatory();
	
			case EMAIL:
				return x.isEmail();
		}

		return null;
	}

	public void clearTemporaryData()
	{
		// DO NOTHING
	}
}
