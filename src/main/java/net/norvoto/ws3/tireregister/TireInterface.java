/*
 * Declares the accessors of a tire record. The record holds its state, start, end and give-out
 * dates, quantity, unit price and tax rate, and invoiced flag. It also holds custom data, links to
 * a thing or a customer, who cancelled, gave out or sorted it out and when, and a changed-tire id.
 */
package net.norvoto.ws3.tireregister;

import java.math.BigDecimal;
import java.util.Date;

import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.units.TaxRate;

public interface TireInterface {
	public Integer getId();
	public void setId(Integer id);
	public TireState getState();
	public void setState(TireState state);
	public Date getStartTime();
	public void setStartTime(Date startTime);
	public Integer getQuantity();
	public void setQuantity(Integer quantity);
	public String getNotes();
	public void setNotes(String notes);
	public Date getGiveOutTime();
	public void setGiveOutTime(Date giveOutTime);
	/**
	 * When this is set, TireHTMLPage shows the thing and takes the owner from the thing's customer
	 * instead of getCustomerId.
	 */
	public Integer getThingId();
	public void setThingId(Integer thingId);
	// Can be null
	public Integer getCustomerId();
	public void setCustomerId(Integer customerId);
	public DataTable getData();
	public void setData(DataTable data);
	public Date getEndTime();
	public void setEndTime(Date endTime);
	public BigDecimal getPrice();
	public void setPrice(BigDecimal price);
	public TaxRate getTaxRate();
	public void setTaxRate(TaxRate taxRate);
	public boolean isInvoiced();
	public void setInvoiced(boolean invoiced);
	public Date getCancellationTime();
	public void setCancellationTime(Date cancellationTime);
	public User getCanceller();
	public void setCanceller(User canceller);
	public User getGiveOutUser();
	public void setGiveOutUser(User giveOutUser);
	public Date getSortOutTime();
	public void setSortOutTime(Date sortOutTime);
	public User getSortOutUser();
	public void setSortOutUser(User sortOutUser);
	public Integer getChangedTireId();
	public void setChangedTireId(Integer changedTireId);
}
