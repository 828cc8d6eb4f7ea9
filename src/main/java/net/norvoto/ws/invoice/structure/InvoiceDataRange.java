package net.norvoto.ws.invoice.structure;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.norvoto.commons.StringUtils;

/**
 * Az exportálandó számlák köre: időszak és/vagy sorszám tartomány.
 */
public class InvoiceDataRange {

	private final Date startDate;
	private final Date endDate;
	private final String prefix;
	private final String firstNumber;
	private final String lastNumber;

	public InvoiceDataRange(Date startDate, Date endDate, String prefix, String firstNumber, String lastNumber) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.prefix = prefix;
		this.firstNumber = firstNumber;
		this.lastNumber = lastNumber;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getFirstNumber() {
		return firstNumber;
	}

	public String getLastNumber() {
		return lastNumber;
	}

	public boolean isSet() {
		return startDate != null || endDate != null || firstNumber != null || lastNumber != null;
	}

	/**
	 * SQL condition on the INVOICE table; empty when nothing is set. Reference numbers of one
	 * range have the same length, so they compare as text.
	 */
	public String getQueryCondition() {
		List<String> parts = new ArrayList<>();
		if (startDate != null) {
			parts.add("INVOICE.CREATION_TIME>=TIMESTAMP('" + new Timestamp(startDate.getTime()) + "')");
		}
		if (endDate != null) {
			parts.add("INVOICE.CREATION_TIME<=TIMESTAMP('" + new Timestamp(endDate.getTime()) + "')");
		}
		if (!StringUtils.isNullOrEmpty(prefix)) {
			parts.add("INVOICE.REFERENCE_NUMBER LIKE '" + prefix.replace("'", "''") + "%'");
		}
		if (firstNumber != null) {
			parts.add("INVOICE.REFERENCE_NUMBER>='" + firstNumber.replace("'", "''") + "'");
		}
		if (lastNumber != null) {
			parts.add("INVOICE.REFERENCE_NUMBER<='" + lastNumber.replace("'", "''") + "'");
		}
		return String.join(" AND ", parts);
	}

	/**
	 * The same condition on an invoice table shown under the alias T.
	 */
	public String getTableQueryCondition() {
		return getQueryCondition().replace("INVOICE.", "T.");
	}

	@Override
	public String toString() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
		List<String> parts = new ArrayList<>();
		if (startDate != null || endDate != null) {
			parts.add((startDate == null ? "" : f.format(startDate)) + "-" + (endDate == null ? "" : f.format(endDate)));
		}
		if (firstNumber != null || lastNumber != null) {
			parts.add(StringUtils.nullSafe(firstNumber) + "-" + StringUtils.nullSafe(lastNumber));
		}
		return String.join(", ", parts);
	}
}
