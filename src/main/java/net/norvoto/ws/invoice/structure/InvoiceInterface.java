package net.norvoto.ws.invoice.structure;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceData;
import net.norvoto.ws.units.PaymentType;

/**
 * A számla adatai: ezt adja a számla objektum és a számla szerkesztő párbeszédablakok is, így
 * egymásba másolhatók (Invoice.set).
 */
public interface InvoiceInterface {

	Integer getId();
	void setId(Integer id);
	String getUniqueId();
	void setUniqueId(String uniqueId);
	Integer getModificationIndex();
	void setModificationIndex(Integer modificationIndex);
	Integer getConnectedInvoiceId();
	void setConnectedInvoiceId(Integer connectedInvoiceId);
	InvoiceType getType();
	void setType(InvoiceType t);
	boolean isDeposit();
	void setDeposit(boolean d);
	boolean isCashAccounting();
	void setCashAccounting(boolean t);
	InvoiceRange getRange();
	void setRange(InvoiceRange ir);
	Collection<InvoiceBlock> getBlocks();
	void setBlocks(Collection<InvoiceBlock> blocks);
	boolean isBilingual();
	void setBilingual(boolean bilingual);
	boolean isForeign();
	void setForeign(boolean foreignCurrency);
	String getCurrencyCode();
	void setCurrencyCode(String currencyCode);
	String getReferenceNumber();
	void setReferenceNumber(String referenceNumber);
	Integer getCustomerId();
	void setCustomerId(Integer customerId);
	Integer getSellerId();
	void setSellerId(Integer sellerId);
	Integer getBuyerId();
	void setBuyerId(Integer buyerId);
	String getCustomerName();
	void setCustomerName(String name);
	String getCustomerAddress();
	void setCustomerAddress(String address);
	String getCustomerVatNumber();
	void setCustomerVatNumber(String vatNumber);
	RecordConnection getConnection();
	void setConnection(RecordConnection connection);
	byte[] getArchive();
	void setArchive(byte[] archive);
	Date getInvoiceDate();
	void setInvoiceDate(Date invoiceDate);
	Date getDeliverTime();
	void setDeliverTime(Date delivered);
	Date getDeadline();
	void setDeadline(Date deadline);
	boolean isPaid();
	void setPaid(boolean paid);
	BigDecimal getPaidSum();
	void setPaidSum(BigDecimal paidSum);
	Date getPaymentTime();
	void setPaymentTime(Date paymentTime);
	PaymentType getPaymentType();
	void setPaymentType(PaymentType paymentMethod);
	Date getCancellationTime();
	void setCancellationTime(Date cancellationTime);
	User getCanceller();
	void setCanceller(User canceller);
	List<InvoiceItem> getItems();
	void setItems(List<InvoiceItem> items);
	BigDecimal getNetSum();
	void setNetSum(BigDecimal netSum);
	BigDecimal getTaxSum();
	void setTaxSum(BigDecimal tax);
	BigDecimal getRoundedGrossSum();
	void setRoundedGrossSum(BigDecimal roundedGrossSum);
	String getNotes();
	void setNotes(String notes);
	DataTable getData();
	void setData(DataTable data);
	OnlineInvoiceData getOnlineInvoice();
	void setOnlineInvoice(OnlineInvoiceData onlineInvoice);
	boolean isCashbook();
	void setCashbook(boolean cashbook);

}
