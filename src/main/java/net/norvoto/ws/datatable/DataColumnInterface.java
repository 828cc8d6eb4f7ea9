/*
 * Declares the accessors of a data column: its definition (id, table, name, type, order, flags,
 * default, limits, unit, format) and the current value with its deadline flag, mostly as getter
 * and setter pairs.
 */
package net.norvoto.ws.datatable;

/**
 * Interface of a data column.
 */
public interface DataColumnInterface {
	
	public Integer getId();
	public void setId( Integer i );
	public boolean isList();
	public void setList( boolean b );
	public String getColumnName();
	public void setColumnName( String s );
	public int getOrder();
	public void setOrder( int i );
	public DataTableSet getTable();
	/**
	 * The table can be set either from its key string or directly as a DataTableSet.
	 */
	public void setTable( String ds );
	public void setTable( DataTableSet ds );
	public void setTableColumnNames( String[] names );
	public String[] getTableColumnNames();
	public DataColumnType getType();
	public void setType( DataColumnType t );
	public boolean isActive();
	public void setActive( boolean b );
	public Object getDefaultValue();
	public void setDefaultValue( Object o );
	public boolean isDefaultWorkdays();
	public void setDefaultWorkdays( boolean b );
	public Object getMaximum();
	public void setMaximum( Object o );
	public Object getMinimum();
	public void setMinimum( Object o );
	public String getUnit();
	public void setUnit( String s );
	public String getFormat();
	public void setFormat( String f );
	public boolean isFieldEditable();
	public void setFieldEditable( boolean b );
	/**
	 * The default deadline flag is kept apart from the current deadline flag, so a record's
	 * deadline can change without changing the column's default.
	 */
	public boolean isDefaultDeadline();
	public void setDefaultDeadline( boolean b );
	public boolean isDeadline();
	public void setDeadline( boolean b );
	public boolean isSumEnabled();
	public void setSumEnabled( boolean b );
	public boolean isRequired();
	public void setRequired( boolean b );
	public void setValue( Object value );
	public Object getValue();
}
