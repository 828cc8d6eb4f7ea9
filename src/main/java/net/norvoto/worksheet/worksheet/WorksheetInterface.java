/*
 * Defines the worksheet entity as getter and setter pairs: id, state, template name, owner, money
 * totals, the linked thing, tire, customer and invoice ids, notes, and a DataTable of extra
 * columns. Each lifecycle step (reporting, bid, pending, opening, completion, closing,
 * cancellation) has a time and, for most, the user who did it. getProfit and getPayable have no
 * setter here.
 */
package net.norvoto.worksheet.worksheet;

import java.math.BigDecimal;
import java.util.Date;

import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;

public interface WorksheetInterface {

	public String getTemplateName();

	public void setTemplateName(String name);

	public Integer getId();

	public void setId(Integer id);

	/**
	 * WorksheetImporterTable sets this by matching a row value against WorksheetState names,
	 * ignoring case.
	 */
	public WorksheetState getState();

	public void setState(WorksheetState state);

	public User getOwner();

	public void setOwner(User owner);

	public Date getCreated();

	public void setCreated(Date created);

	public BigDecimal getDeposit();

	public void setDeposit(BigDecimal deposit);

	public BigDecimal getNetSum();

	public void setNetSum(BigDecimal netSum);

	public Date getDeadline();

	public void setDeadline(Date deadline);

	public Date getCompletionTime();

	public void setCompletionTime(Date completionTime);

	public Date getClosingTime();

	public void setClosingTime(Date closingTime);

	/**
	 * WorksheetImporterTable sets this to a Thing it found or created for the imported row.
	 */
	public Integer getThingId();

	public void setThingId(Integer id);

	public Integer getTireId();

	public void setTireId(Integer id);

	public String getNotes();

	public void setNotes(String notes);

	public String getInternalNotes();

	public void setInternalNotes(String notes);

	/**
	 * WorksheetImporterTable creates a "WORKSHEET" table when this returns null and fills its
	 * columns by base column name.
	 */
	public DataTable getData();

	public void setData(DataTable data);

	/**
	 * Takes another worksheet through this same interface.
	 */
	public void set(WorksheetInterface worksheet);

	public boolean isInvoiced();

	public void setInvoiced(boolean invoiced);

	public BigDecimal getTaxSum();

	public void setTaxSum(BigDecimal tax);

	public BigDecimal getProfit();

	public Date getReportingTime();

	public void setReportingTime(Date reportingTime);

	public User getReporter();

	public void setReporter(User reporter);

	public Date getBidTime();

	public void setBidTime(Date bidTime);

	public User getBidder();

	public void setBidder(User bidder);

	public Date getPendingTime();

	public void setPendingTime(Date pendingTime);

	public User getPender();

	public void setPender(User pender);

	public Date getOpeningTime();

	public void setOpeningTime(Date openingTime);

	public User getOpener();

	public void setOpener(User opener);

	public Date getCancellationTime();

	public void setCancellationTime(Date cancellationTime);

	public User getCanceller();

	public void setCanceller(User canceller);

	public User getCompleter();

	public void setCompleter(User completer);

	public User getCloser();

	public void setCloser(User closer);

	public Integer getCustomerId();

	public void setCustomerId(Integer id);

	public TaxRate getTaxRate();

	public void setTaxRate(TaxRate rate);

	public BigDecimal getDiscountRate();

	public void setDiscountRate(BigDecimal rate);

	public Date getPaymentTime();

	public void setPaymentTime(Date paymentTime);

	public Integer getInvoiceId();

	public void setInvoiceId(Integer id);

	public PaymentType getPaymentType();

	public void setPaymentType(PaymentType paymentType);

	public void setPaid(boolean paid);

	public boolean isPaid();

	public BigDecimal getPayable();
}
