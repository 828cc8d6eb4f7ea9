package net.norvoto.ws.datatable;

import net.norvoto.ws.database.user.User;

/**
 * DTO for database entity DATA_PRIVILEGE.
 *
 */
public interface DataPrivilegeInterface
{
	/**
	 * Set data privilege ID.
	 * 
	 * @param id data privilege ID
	 */
	public void setId(Integer id);
	
	/**
	 * Get data privilege ID.
	 * 
	 * @return data privilege ID
	 */
	public Integer getId();
	
	/**
	 * Get user.
	 * 
	 * @return user
	 */
	public User getUser();
	
	/**
	 * Set user.
	 * 
	 * @param user user
	 */
	public void setUser(User user);
	
	/**
	 * Get column relation.
	 * 
	 * @return column relation
	 */
	public DataColumn getDataColumn();

	/**
	 * Set column relation.
	 * 
	 * @param column column relation
	 */
	public void setDataColumn(DataColumn column);

	/**
	 * Is data column visible for user?
	 * 
	 * @return true on visible
	 */
	public boolean isColumnVisible();

	/**
	 * Set data column, make visible or hidden for user.
	 * 
	 * @param visible data column is visible
	 */
	public void setColumnVisible(boolean visible);

	/**
	 * Is data column editable for user?
	 * 
	 * @return true on editable
	 */
	public boolean isColumnEditable();

	/**
	 * Set data column editable for user.
	 * 
	 * @param editable data column is editable
	 */
	public void setColumnEditable(boolean editable);

	/**
	 * Is data column mandatory for user?
	 * 
	 * @return true on mandatory
	 */
	public boolean isColumnMandatory();

	/**
	 * Set data column mandatory for user.
	 * 
	 * @param mandatory data column is mandatory
	 */
	public void setColumnMandatory(boolean mandatory);
	
	/**
	 * Does data column contain email address for users contact?
	 * 
	 * @return true on email address
	 */
	public boolean isEmail();

	/**
	 * Set does data column contain email address for users contact?
	 * 
	 * @param email data column contain email address
	 */
	public void setEmail(boolean email);
	
	/**
	 * Get style table name, how is it visible for user.
	 * 
	 * @return style table name
	 */
	public String getPublicTableName();
	
	/**
	 * Set style table name, how is it visible for user.
	 * 
	 * @param publicTableName style table name
	 */
	public void setPublicTableName(String publicTableName);

	/**
	 * Set data from other data privilege.
	 * 
	 * @param dp other data privilege
	 */
	public void set(DataPrivilegeInterface dp);
}
