/*
 * Common accessors for a thing's id, customer id, denomination, data table and notes. set lets one
 * implementation copy another's values, as the footer panel does.
 */
package net.norvoto.problemreport.thing;

import net.norvoto.ws.datatable.DataTable;

public interface ThingInterface {
    
    public Integer getId();
    public void setId(Integer id);

    public Integer getCustomerId();
    public void setCustomerId(Integer customerId);
    
    public String getDenomination();
    public void setDenomination(String denomination);
    
    public void setData(DataTable data);
    public DataTable getData(); 
    
    public void set(ThingInterface objectTemplate);
    
    public String getNotes();
    public void setNotes(String notes);
    
}
