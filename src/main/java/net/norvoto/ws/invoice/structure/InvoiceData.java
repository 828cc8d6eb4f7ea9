package net.norvoto.ws.invoice.structure;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;

/**
 * Egy elkészítendő számla kiinduló adatai (munkalapból, raktári mozgásból, ügyfélből vagy egy
 * sztornózandó számlából), amelyekkel a számla szerkesztő megnyílik.
 */
public class InvoiceData {

	private InvoiceType type;
	private boolean editorEditable = true;
	private boolean itemListEditable = true;
	private boolean deposit;
	private boolean cashAccounting;
	private Integer customerId;
	private RecordConnection connection;
	private Customer selectedBuyer;
	private InvoiceCustomer buyer;
	private InvoiceCustomer seller;
	private TaxRate taxRate;
	private boolean paid;
	private Date paymentTime;
	private PaymentType paymentMethod;
	private Date deliverTime;
	private Date deadline;
	private String notes;
	private Invoice connectedInvoice;
	private Boolean bilingual;
	private Boolean foreign;
	private InvoiceRange range;
	/** Raktári tételek (Item) vagy számlatételek (InvoiceItem). */
	private List<?> items;
	private Collection<InvoiceBlock> blocks;
	private BigDecimal netSum;
	private BigDecimal taxSum;

	public InvoiceData() {
		this(InvoiceType.NORMAL);
	}

	public InvoiceData(InvoiceType type) {
		this.type = type;
	}

	public InvoiceType getType() { return type; }
	public void setType(InvoiceType type) { this.type = type; }
	public boolean isEditorEditable() { return editorEditable; }
	public void setEditorEditable(boolean editorEditable) { this.editorEditable = editorEditable; }
	public boolean isItemListEditable() { return itemListEditable; }
	public void setItemListEditable(boolean itemListEditable) { this.itemListEditable = itemListEditable; }
	public boolean isDeposit() { return deposit; }
	public void setDeposit(boolean deposit) { this.deposit = deposit; }
	public boolean isCashAccounting() { return cashAccounting; }
	public void setCashAccounting(boolean cashAccounting) { this.cashAccounting = cashAccounting; }
	public Integer getCustomerId() { return customerId; }
	public void setCustomerId(Integer customerId) { this.customerId = customerId; }
	public RecordConnection getConnection() { return connection; }
	public void setConnection(RecordConnection connection) { this.connection = connection; }
	public Customer getSelectedBuyer() { return selectedBuyer; }
	public void setSelectedBuyer(Customer selectedBuyer) { this.selectedBuyer = selectedBuyer; }
	public InvoiceCustomer getBuyer() { return buyer; }
	public void setBuyer(InvoiceCustomer buyer) { this.buyer = buyer; }
	public InvoiceCustomer getSeller() { return seller; }
	public void setSeller(InvoiceCustomer seller) { this.seller = seller; }
	public TaxRate getTaxRate() { return taxRate; }
	public void setTaxRate(TaxRate taxRate) { this.taxRate = taxRate; }
	public boolean isPaid() { return paid; }
	public void setPaid(boolean paid) { this.paid = paid; }
	public Date getPaymentTime() { return paymentTime; }
	public void setPaymentTime(Date paymentTime) { this.paymentTime = paymentTime; }
	public PaymentType getPaymentMethod() { return paymentMethod; }
	public void setPaymentMethod(PaymentType paymentMethod) { this.paymentMethod = paymentMethod; }
	public Date getDeliverTime() { return deliverTime; }
	public void setDeliverTime(Date deliverTime) { this.deliverTime = deliverTime; }
	public Date getDeadline() { return deadline; }
	public void setDeadline(Date deadline) { this.deadline = deadline; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public Invoice getConnectedInvoice() { return connectedInvoice; }
	public void setConnectedInvoice(Invoice connectedInvoice) { this.connectedInvoice = connectedInvoice; }
	public Boolean getBilingual() { return bilingual; }
	public void setBilingual(Boolean bilingual) { this.bilingual = bilingual; }
	public Boolean getForeign() { return foreign; }
	public void setForeign(Boolean foreign) { this.foreign = foreign; }
	public InvoiceRange getRange() { return range; }
	public void setRange(InvoiceRange range) { this.range = range; }
	public List getItems() { return items; }
	public void setItems(List<?> items) { this.items = items; }
	public Collection<InvoiceBlock> getBlocks() { return blocks; }
	public void setBlocks(Collection<? extends InvoiceBlock> blocks) { this.blocks = blocks == null ? null : new java.util.ArrayList<InvoiceBlock>(blocks); }
	public BigDecimal getNetSum() { return netSum; }
	public void setNetSum(BigDecimal netSum) { this.netSum = netSum; }
	public BigDecimal getTaxSum() { return taxSum; }
	public void setTaxSum(BigDecimal taxSum) { this.taxSum = taxSum; }
}
