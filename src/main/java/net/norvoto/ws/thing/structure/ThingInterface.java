package net.norvoto.ws.thing.structure;

import net.norvoto.ws.datatable.DataTable;

/**
 * Interface for the thing
 */
public interface ThingInterface {

	/**
	 * Returns the id of the thing
	 * 
	 * @return id of the thing
	 */
	public Integer getId();

	/**
	 * Sets the id of the thing
	 * 
	 * @param id
	 *        id of the thing
	 */
	public void setId(final Integer id);

	/**
	 * Returns the customer id of the thing
	 * 
	 * @return customer id of the thing
	 */
	public Integer getCustomerId();

	/**
	 * Sets the customer id of the thing
	 * 
	 * @param customerId
	 *        customer id of the thing
	 */
	public void setCustomerId(final Integer customerId);

	/**
	 * Returns the denomination of the thing
	 * 
	 * @return denomination of the thing
	 */
	public String getDenomination();

	/**
	 * Sets the denomination name of the thing
	 * 
	 * @param denomination
	 *        denomination of the thing
	 */
	public void setDenomination(final String denomination);

	/**
	 * Sets the data of the thing
	 * 
	 * @param data
	 *        data of the thing
	 */
	public void setData(final DataTable data);

	/**
	 * Returns the data of the thing
	 * 
	 * @return data of the thing
	 */
	public DataTable getData();

	/**
	 * Set the thing data from a different thing object
	 * 
	 * @param thing
	 *        thing to set data from
	 */
	public void set(final ThingInterface thing);

	/**
	 * Returns the notes
	 * 
	 * @return notes
	 */
	public String getNotes();

	/**
	 * Sets the notes
	 * 
	 * @param notes
	 *        notes
	 */
	public void setNotes(final String notes);
}
