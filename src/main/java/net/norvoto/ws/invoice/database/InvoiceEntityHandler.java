package net.norvoto.ws.invoice.database;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceItem;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceState;
import net.norvoto.ws.units.PaymentType;

/**
 * Stores and loads invoices (INVOICE table). A new invoice is inserted with its items, blocks and
 * PDF archive; a stored one is updated only in what may change after issue: type (cancellation),
 * payment, cancellation, cash book flag, modification index and the online invoice state; an
 * incoming invoice also in what its editor carries.
 */
public class InvoiceEntityHandler extends EntityLogic<Invoice> {

	private static final String SEPARATOR = Invoice.ONLINE_INVOICE_MESSAGES_SEPARATOR;

	private static final String INSERT_STATEMENT = "INSERT INTO INVOICE (UNIQUE_ID,MODIFICATION_INDEX,CONNECTED_INVOICE_ID,RANGE_ID,DIRECTION,TYPE,"
			+ "DEPOSIT,CASH_ACCOUNTING,BILINGUAL,FOREIGN_CURRENCY,CURRENCY_CODE,REFERENCE_NUMBER,CUSTOMER_ID,SELLER_ID,BUYER_ID,CUSTOMER_NAME,"
			+ "CUSTOMER_ADDRESS,CUSTOMER_VAT_NUMBER,CONNECTION_ID,CONNECTION_KEY,CREATION_TIME,DELIVERY_TIME,DEADLINE,PAYED,PAYED_SUM,PAYMENT_TIME,"
			+ "PAYMENT_TYPE,NET_SUM,TAX_SUM,ROUNDED_GROSS_SUM,NOTES,NAV_STATE,NAV_TRANSACTION_ID,NAV_TIME,NAV_REQUEST,NAV_RESPONSE,NAV_TECHNICAL,"
			+ "NAV_WARNINGS,NAV_ERRORS,NAV_EXCEPTIONS,CASHBOOK) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	// Only what the outgoing invoice editor carries: its getters give null for the rest.
	private static final String UPDATE_STATEMENT = "UPDATE INVOICE SET TYPE=?,PAYED=?,PAYED_SUM=?,PAYMENT_TIME=?,"
			+ "CASHBOOK=?,NAV_STATE=?,NAV_TRANSACTION_ID=?,NAV_TIME=?,NAV_REQUEST=?,NAV_RESPONSE=?,NAV_TECHNICAL=?,"
			+ "NAV_WARNINGS=?,NAV_ERRORS=?,NAV_EXCEPTIONS=?,MODIFICATION_INDEX=COALESCE(?,MODIFICATION_INDEX)";

	// The incoming invoice editor carries these as well (the editors' set leaves the modification index null).
	private static final String INCOMING_UPDATE = ",REFERENCE_NUMBER=?,CUSTOMER_ID=?,SELLER_ID=?,BUYER_ID=?,CUSTOMER_NAME=?,CUSTOMER_ADDRESS=?,"
			+ "CUSTOMER_VAT_NUMBER=?,CREATION_TIME=?,DELIVERY_TIME=?,DEADLINE=?,PAYMENT_TYPE=?,NET_SUM=?,TAX_SUM=?,ROUNDED_GROSS_SUM=?,NOTES=?";

	@Override
	public void load(final ResultSet r, final Invoice x) throws Exception {
		x.id = (Integer) r.getObject("INVOICE_ID");
		x.uniqueId = r.getString("UNIQUE_ID");
		x.modificationIndex = (Integer) r.getObject("MODIFICATION_INDEX");
		x.connectedInvoiceId = (Integer) r.getObject("CONNECTED_INVOICE_ID");
		x.rangeId = (Integer) r.getObject("RANGE_ID");
		x.type = InvoiceType.valueOf((Integer) r.getObject("TYPE"));
		x.deposit = r.getBoolean("DEPOSIT");
		x.cashAccounting = r.getBoolean("CASH_ACCOUNTING");
		x.bilingual = r.getBoolean("BILINGUAL");
		x.foreign = r.getBoolean("FOREIGN_CURRENCY");
		x.currencyCode = r.getString("CURRENCY_CODE");
		x.referenceNumber = r.getString("REFERENCE_NUMBER");
		x.customerId = (Integer) r.getObject("CUSTOMER_ID");
		x.sellerId = (Integer) r.getObject("SELLER_ID");
		x.buyerId = (Integer) r.getObject("BUYER_ID");
		x.customerName = r.getString("CUSTOMER_NAME");
		x.customerAddress = r.getString("CUSTOMER_ADDRESS");
		x.customerVatNumber = r.getString("CUSTOMER_VAT_NUMBER");
		x.connection = RecordConnection.load(r);
		x.invoiceDate = r.getTimestamp("CREATION_TIME");
		x.deliverTime = r.getTimestamp("DELIVERY_TIME");
		x.deadline = r.getTimestamp("DEADLINE");
		x.paid = r.getBoolean("PAYED");
		x.paidSum = r.getBigDecimal("PAYED_SUM");
		x.paymentTime = r.getTimestamp("PAYMENT_TIME");
		final String paymentType = r.getString("PAYMENT_TYPE");
		x.paymentType = paymentType == null ? null : PaymentType.valueOf(paymentType);
		x.cancellationTime = r.getTimestamp("CANCELLATION_TIME");
		x.canceller = Database.getInstance().getUserHandler().getUser((Integer) r.getObject("CANCELLER"));
		x.netSum = r.getBigDecimal("NET_SUM");
		x.taxSum = r.getBigDecimal("TAX_SUM");
		x.roundedGrossSum = r.getBigDecimal("ROUNDED_GROSS_SUM");
		x.notes = r.getString("NOTES");
		x.onlineInvoice.state = OnlineInvoiceState.valueOf(r.getInt("NAV_STATE"));
		x.onlineInvoice.transactionId = r.getString("NAV_TRANSACTION_ID");
		x.onlineInvoice.registration = r.getTimestamp("NAV_TIME");
		x.onlineInvoice.request = r.getString("NAV_REQUEST");
		x.onlineInvoice.response = r.getString("NAV_RESPONSE");
		x.onlineInvoice.technicalMessages = split(r.getString("NAV_TECHNICAL"));
		x.onlineInvoice.warningMessages = split(r.getString("NAV_WARNINGS"));
		x.onlineInvoice.errorMessages = split(r.getString("NAV_ERRORS"));
		x.onlineInvoice.exceptions = split(r.getString("NAV_EXCEPTIONS"));
		x.cashbook = r.getBoolean("CASHBOOK");
		// The archive is read on demand (getArchiveForInvoice), the items with the invoice.
		x.archive = null;
		x.items = InvoiceItemEntityHandler.loadItemList("INVOICE_ITEM.INVOICE_ID=" + x.id + " ORDER BY INVOICE_ITEM.INVOICE_ITEM_ID");
		super.load(r, x);
	}

	@Override
	public boolean store(final Invoice x) {
		if (x.id != null) {
			return Database.getInstance().updateWithRetry("Update invoice.", () -> {
				final boolean incoming = InvoiceType.INCOMMING_INVOICE.equals(x.type);
				try (final PreparedStatement p = Database.getInstance().prepareStatement(UPDATE_STATEMENT + (incoming ? INCOMING_UPDATE : "") + " WHERE INVOICE_ID=?")) {
					final PreparedStatementExtension pse = new PreparedStatementExtension(p);
					pse.setInt(x.type == null ? null : x.type.getId());
					pse.setShort((short) (x.paid ? 1 : 0));
					pse.setBigDecimal(x.paidSum);
					pse.setTimestamp(ts(x.paymentTime));
					pse.setShort((short) (x.cashbook ? 1 : 0));
					setOnline(pse, x);
					pse.setInt(x.modificationIndex);
					if (incoming) {
						pse.setString(StringUtils.maximizeString(x.referenceNumber, 32, false), false);
						pse.setInt(x.customerId);
						pse.setInt(x.sellerId);
						pse.setInt(x.buyerId);
						pse.setString(StringUtils.maximizeString(x.customerName, 128, false), false);
						pse.setString(StringUtils.maximizeString(x.customerAddress, 256, false), false);
						pse.setString(StringUtils.maximizeString(x.customerVatNumber, 32, false), false);
						pse.setTimestamp(ts(x.invoiceDate));
						pse.setTimestamp(ts(x.deliverTime));
						pse.setTimestamp(ts(x.deadline));
						pse.setString(x.paymentType == null ? null : x.paymentType.getTypeName(), false);
						pse.setBigDecimal(x.netSum);
						pse.setBigDecimal(x.taxSum);
						pse.setBigDecimal(x.roundedGrossSum);
						pse.setString(StringUtils.maximizeString(x.notes, Invoice.NOTES_LENGTH, false), false);
					}
					pse.setInt(x.id);
					p.executeUpdate();
				}
				return Boolean.TRUE;
			});
		}
		return Database.getInstance().updateWithRetry("Insert invoice.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement(INSERT_STATEMENT, Statement.RETURN_GENERATED_KEYS)) {
				final PreparedStatementExtension pse = new PreparedStatementExtension(p);
				pse.setString(x.uniqueId, false);
				pse.setInt(x.modificationIndex);
				pse.setInt(x.connectedInvoiceId);
				pse.setInt(x.getRange() == null ? x.rangeId : x.getRange().getId());
				pse.setShort((short) (InvoiceType.INCOMMING_INVOICE.equals(x.type) ? 0 : 1));
				pse.setInt(x.type == null ? null : x.type.getId());
				pse.setShort((short) (x.deposit ? 1 : 0));
				pse.setShort((short) (x.cashAccounting ? 1 : 0));
				pse.setShort((short) (x.bilingual ? 1 : 0));
				pse.setShort((short) (x.foreign ? 1 : 0));
				pse.setString(x.currencyCode == null ? "HUF" : x.currencyCode, false);
				pse.setString(StringUtils.maximizeString(x.referenceNumber, 32, false), false);
				pse.setInt(x.customerId);
				pse.setInt(x.sellerId);
				pse.setInt(x.buyerId);
				pse.setString(StringUtils.maximizeString(x.customerName, 128, false), false);
				pse.setString(StringUtils.maximizeString(x.customerAddress, 256, false), false);
				pse.setString(StringUtils.maximizeString(x.customerVatNumber, 32, false), false);
				pse.setInt(x.connection == null ? null : x.connection.getId());
				pse.setString(x.connection == null ? null : x.connection.getKey(), false);
				pse.setTimestamp(ts(x.invoiceDate == null ? new Date() : x.invoiceDate));
				pse.setTimestamp(ts(x.deliverTime));
				pse.setTimestamp(ts(x.deadline));
				pse.setShort((short) (x.paid ? 1 : 0));
				pse.setBigDecimal(x.paidSum);
				pse.setTimestamp(ts(x.paymentTime));
				pse.setString(x.paymentType == null ? null : x.paymentType.getTypeName(), false);
				pse.setBigDecimal(x.netSum);
				pse.setBigDecimal(x.taxSum);
				pse.setBigDecimal(x.roundedGrossSum);
				pse.setString(StringUtils.maximizeString(x.notes, Invoice.NOTES_LENGTH, false), false);
				setOnline(pse, x);
				pse.setShort((short) (x.cashbook ? 1 : 0));
				p.executeUpdate();
				try (final ResultSet keys = p.getGeneratedKeys()) {
					if (keys != null && keys.next()) {
						x.id = keys.getInt(1);
					}
				}
			}
			if (x.id == null) {
				return Boolean.FALSE;
			}
			if (x.items != null) {
				for (final InvoiceItem item : x.items) {
					item.id = null;
					item.invoiceId = x.id;
					Database.getInstance().getEntityHandler().store(item);
				}
			}
			if (x.getBlocks() != null) {
				for (final InvoiceBlock block : x.getBlocks()) {
					block.id = null;
					block.invoiceId = x.id;
					Database.getInstance().getEntityHandler().store(block);
				}
			}
			if (x.archive != null) {
				try (final PreparedStatement p = Database.getInstance().prepareStatement("INSERT INTO INVOICE_ARCHIVE (INVOICE_ID,ARCHIVE) VALUES (?,?)")) {
					p.setInt(1, x.id);
					p.setBytes(2, x.archive);
					p.executeUpdate();
				}
			}
			loadSystemData(x);
			return Boolean.TRUE;
		});
	}

	private static void setOnline(final PreparedStatementExtension pse, final Invoice x) throws SQLException {
		pse.setInt(x.onlineInvoice.state == null ? 0 : x.onlineInvoice.state.getId());
		pse.setString(StringUtils.maximizeString(x.onlineInvoice.transactionId, 32, false), false);
		pse.setTimestamp(ts(x.onlineInvoice.registration));
		pse.setString(StringUtils.maximizeString(x.onlineInvoice.request, Invoice.ONLINE_INVOICE_REQUEST_LENGTH, false), false);
		pse.setString(StringUtils.maximizeString(x.onlineInvoice.response, Invoice.ONLINE_INVOICE_RESPONSE_LENGTH, false), false);
		pse.setString(StringUtils.maximizeString(join(x.onlineInvoice.technicalMessages), Invoice.ONLINE_INVOICE_MESSAGES_LENGTH, false), false);
		pse.setString(StringUtils.maximizeString(join(x.onlineInvoice.warningMessages), Invoice.ONLINE_INVOICE_MESSAGES_LENGTH, false), false);
		pse.setString(StringUtils.maximizeString(join(x.onlineInvoice.errorMessages), Invoice.ONLINE_INVOICE_MESSAGES_LENGTH, false), false);
		pse.setString(StringUtils.maximizeString(join(x.onlineInvoice.exceptions), Invoice.ONLINE_INVOICE_EXCEPTIONS_LENGTH, false), false);
	}

	private static Timestamp ts(final Date date) {
		return date == null ? null : new Timestamp(date.getTime());
	}

	private static String join(final String[] messages) {
		return messages == null || messages.length == 0 ? null : String.join(SEPARATOR, messages);
	}

	private static String[] split(final String messages) {
		return StringUtils.isNullOrEmpty(messages) ? new String[0] : messages.split(java.util.regex.Pattern.quote(SEPARATOR));
	}

	/**
	 * The stored PDF of the invoice; the one in hand when it is not stored yet.
	 */
	public static byte[] getArchiveForInvoice(final Invoice invoice) {
		if (invoice.archive != null || invoice.id == null) {
			return invoice.archive;
		}
		return Database.getInstance().queryWithRetry("Load invoice archive.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT ARCHIVE FROM INVOICE_ARCHIVE WHERE INVOICE_ID=?")) {
				p.setInt(1, invoice.id);
				try (final ResultSet r = p.executeQuery()) {
					return r.next() ? r.getBytes(1) : null;
				}
			}
		});
	}

	private static List<Invoice> load(final String condition, final Object... parameters) {
		final List<Invoice> result = Database.getInstance().queryWithRetry("Load invoices.", () -> {
			final List<Invoice> list = new ArrayList<>();
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT * FROM INVOICE WHERE " + condition)) {
				for (int i = 0; i < parameters.length; i++) {
					p.setObject(i + 1, parameters[i]);
				}
				try (final ResultSet r = p.executeQuery()) {
					while (r.next()) {
						final Invoice x = new Invoice();
						Database.getInstance().getEntityHandler().load(r, x);
						list.add(x);
					}
				}
			}
			return list;
		});
		return result == null ? new ArrayList<>() : result;
	}

	private static String connectionCondition(final RecordConnection c) {
		return "CONNECTION_KEY=? AND CONNECTION_ID=?";
	}

	/** Invoices of the record, of the given types, oldest first. */
	public static List<Invoice> loadList(final RecordConnection c, final InvoiceType... types) {
		return load(connectionCondition(c) + " AND " + InvoiceType.getTypeCondition(null, types) + " ORDER BY INVOICE_ID", c.getKey(), c.getId());
	}

	/** Issued (valid outgoing) invoices made in the period. */
	public static List<Invoice> loadList(final Date start, final Date end) {
		return load(InvoiceType.getTypeCondition(null, InvoiceType.NORMAL_OUTGOING_TYPES) + " AND CREATION_TIME>=? AND CREATION_TIME<? ORDER BY INVOICE_ID",
				new Timestamp(start.getTime()), new Timestamp(end.getTime()));
	}

	/** Number of (deposit or not) invoices of the record of the given types. */
	public static int getCount(final RecordConnection c, final boolean deposit, final InvoiceType... types) {
		final Integer count = Database.getInstance().queryWithRetry("Count invoices.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM INVOICE WHERE " + connectionCondition(c)
					+ " AND DEPOSIT=? AND " + InvoiceType.getTypeCondition(null, types))) {
				p.setString(1, c.getKey());
				p.setInt(2, c.getId());
				p.setShort(3, (short) (deposit ? 1 : 0));
				try (final ResultSet r = p.executeQuery()) {
					return r.next() ? r.getInt(1) : 0;
				}
			}
		});
		return count == null ? 0 : count;
	}

	/** Gross sum of the valid deposit invoices of the record. */
	public static BigDecimal getInvoicedDeposit(final RecordConnection c) {
		final BigDecimal sum = Database.getInstance().queryWithRetry("Invoiced deposit.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT SUM(NET_SUM+TAX_SUM) FROM INVOICE WHERE "
					+ connectionCondition(c) + " AND DEPOSIT=1 AND " + InvoiceType.getNormalTypeCondition())) {
				p.setString(1, c.getKey());
				p.setInt(2, c.getId());
				try (final ResultSet r = p.executeQuery()) {
					return r.next() ? r.getBigDecimal(1) : null;
				}
			}
		});
		return sum == null ? BigDecimal.ZERO : sum;
	}

	/** Marks the unpaid valid invoices of the record paid at the given time, in full. */
	public static void setInvoicesPaid(final RecordConnection c, final Date paymentTime) {
		Database.getInstance().updateWithRetry("Set invoices paid.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement("UPDATE INVOICE SET PAYED=1,PAYED_SUM=ROUNDED_GROSS_SUM,PAYMENT_TIME=? WHERE "
					+ connectionCondition(c) + " AND PAYED=0 AND " + InvoiceType.getNormalTypeCondition())) {
				p.setTimestamp(1, new Timestamp((paymentTime == null ? new Date() : paymentTime).getTime()));
				p.setString(2, c.getKey());
				p.setInt(3, c.getId());
				p.executeUpdate();
			}
			return Boolean.TRUE;
		});
	}

	/** Reference numbers of valid outgoing invoices made since the date, with an extra condition. */
	public static Set<String> getReferenceNumbers(final Date date, final String filter) {
		return new TreeSet<>(getReferenceNumbersWithCustomer(date, filter).keySet());
	}

	/** Reference number to customer name of valid outgoing invoices made since the date. */
	public static Map<String, String> getReferenceNumbersWithCustomer(final Date date, final String filter) {
		final Map<String, String> result = Database.getInstance().queryWithRetry("Load reference numbers.", () -> {
			final Map<String, String> map = new LinkedHashMap<>();
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT REFERENCE_NUMBER,CUSTOMER_NAME FROM INVOICE WHERE CREATION_TIME>=? AND "
					+ InvoiceType.getTypeCondition(null, InvoiceType.NORMAL_OUTGOING_TYPES) + (StringUtils.isNullOrEmpty(filter) ? "" : " AND " + filter)
					+ " ORDER BY INVOICE_ID")) {
				p.setTimestamp(1, new Timestamp(date.getTime()));
				try (final ResultSet r = p.executeQuery()) {
					while (r.next()) {
						if (r.getString(1) != null) {
							map.put(r.getString(1), StringUtils.nullSafe(r.getString(2)));
						}
					}
				}
			}
			return map;
		});
		return result == null ? new LinkedHashMap<>() : result;
	}

	/** The outgoing invoice with the reference number, null if none. */
	public static Invoice getInvoiceForNumber(final String referenceNumber) throws SQLException {
		final List<Invoice> list = load("REFERENCE_NUMBER=? AND " + InvoiceType.getOutgoingTypeCondition() + " ORDER BY INVOICE_ID DESC", referenceNumber);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The valid outgoing invoice with the reference number (e.g. from a bank statement), null if none. */
	public static Invoice getInvoiceForReference(final String reference) throws SQLException {
		final List<Invoice> list = load("REFERENCE_NUMBER=? AND " + InvoiceType.getTypeCondition(null, InvoiceType.NORMAL_OUTGOING_TYPES), reference);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Reference numbers of the prefix, in order, with an extra condition. */
	public static List<String> getInvoiceNumbers(final String prefix, final String condition) {
		final List<String> result = Database.getInstance().queryWithRetry("Load invoice numbers.", () -> {
			final List<String> list = new ArrayList<>();
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT REFERENCE_NUMBER FROM INVOICE WHERE REFERENCE_NUMBER LIKE ? AND "
					+ InvoiceType.getOutgoingTypeCondition() + (StringUtils.isNullOrEmpty(condition) ? "" : " AND " + condition) + " ORDER BY REFERENCE_NUMBER")) {
				p.setString(1, prefix.replace("%", "") + "%");
				try (final ResultSet r = p.executeQuery()) {
					while (r.next()) {
						list.add(r.getString(1));
					}
				}
			}
			return list;
		});
		return result == null ? new ArrayList<>() : result;
	}

	/**
	 * The count of numbers the range should have issued with the next invoice: the invoices
	 * already numbered from it plus one.
	 */
	public static Integer getNextInvoiceNumber(final InvoiceRange range) {
		return Database.getInstance().queryWithRetry("Next invoice number.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT COUNT(*) FROM INVOICE WHERE RANGE_ID=? AND "
					+ InvoiceType.getOutgoingTypeCondition())) {
				p.setInt(1, range.getId());
				try (final ResultSet r = p.executeQuery()) {
					return r.next() ? r.getInt(1) + 1 : null;
				}
			}
		});
	}

	public static boolean isIncommingInvoiceExists(final String supplierTaxNumber, final String invoiceNumber) {
		return getIncommingInvoice(supplierTaxNumber, invoiceNumber) != null;
	}

	/** The incoming invoice of the supplier (by the first 8 digits of its tax number) and number. */
	public static Invoice getIncommingInvoice(final String supplierTaxNumber, final String invoiceNumber) {
		final String taxpayerId = StringUtils.nullSafe(supplierTaxNumber).replaceAll("[^0-9]", "");
		final List<Invoice> list = load("TYPE=" + InvoiceType.INCOMMING_INVOICE.getId() + " AND REFERENCE_NUMBER=? AND CUSTOMER_VAT_NUMBER LIKE ?",
				invoiceNumber, (taxpayerId.length() > 8 ? taxpayerId.substring(0, 8) : taxpayerId) + "%");
		return list.isEmpty() ? null : list.get(0);
	}
}
