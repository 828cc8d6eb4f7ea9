/*
 * Accessors shared by thing objects and the views that show them: id, customer id, denomination,
 * data table and notes, plus set to fill one instance from another.
 */
package net.norvoto.ws2.thing;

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

    public void set(ThingInterface x);

    public String getNotes();

    public void setNotes(String notes);
}
