package net.norvoto.ws.invoice.database;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.AbstractDataStructure;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.units.PaymentType;

/**
 * Database module data structure of the "invoice" module.
 */
public final class InvoiceDataStructure extends AbstractDataStructure {

	/**
	 * Version reported for the "invoice" module structure; changes to the table layout are tied to
	 * this value.
	 */
	public static final BigDecimal VERSION = new BigDecimal("1.00");

	@Override
	public void build() {
		addTable(new InvoiceTable());
		addTable(new InvoiceItemTable());
		addTable(new InvoiceRangeTable());
		addTable(new InvoiceCustomerTable());
		addTable(new InvoiceBlockTable());
		addTable(new InvoiceArchiveTable());
		registerSubStructure(InvoiceAttachementDataStructure.class);
	}

	/**
	 * Older databases kept the PDF in INVOICE.ARCHIVE; once the tables are repaired it is moved
	 * into INVOICE_ARCHIVE and the column dropped.
	 */
	@Override
	public void repair(final Connection connection) throws Exception {
		super.repair(connection);
		try (final ResultSet r = connection.getMetaData().getColumns(null, null, "INVOICE", "ARCHIVE")) {
			if (r.next()) {
				InvoiceArchiveMigrator.migrateInvoiceArchive(connection);
			}
		}
	}

	@Override
	public String getKey() {
		return "invoice";
	}

	@Override
	public BigDecimal getVersion() {
		return VERSION;
	}

	/**
	 * True when the cash paid to the customer on valid invoices of the current month, with the
	 * given sum added, would be over the limit.
	 */
	public static boolean reachedInvoiceLimit(final BigDecimal limit, final BigDecimal sum, final Customer customer) {
		if (customer == null || customer.getId() == null) {
			return false;
		}
		final Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		final BigDecimal monthly = Database.getInstance().queryWithRetry("Monthly cash sum.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement("SELECT SUM(ROUNDED_GROSS_SUM) FROM INVOICE WHERE CUSTOMER_ID=? AND PAYMENT_TYPE=? AND CREATION_TIME>=? AND "
					+ InvoiceType.getTypeCondition(null, InvoiceType.NORMAL_OUTGOING_TYPES))) {
				p.setInt(1, customer.getId());
				p.setString(2, PaymentType.CASH.getTypeName());
				p.setTimestamp(3, new Timestamp(c.getTimeInMillis()));
				try (final ResultSet r = p.executeQuery()) {
					return r.next() ? r.getBigDecimal(1) : null;
				}
			}
		});
		return (monthly == null ? BigDecimal.ZERO : monthly).add(sum == null ? BigDecimal.ZERO : sum).compareTo(limit) > 0;
	}
}
