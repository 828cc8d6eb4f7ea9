package net.norvoto.ws3.cashregister.logic;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;

import net.norvoto.commons.DateUtils;
import net.norvoto.commons.TimeUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws3.cashregister.database.CashCertificateEntityHandler;
import net.norvoto.ws3.cashregister.database.CashReportEntityHandler;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashReport;

/**
 * A cash report logic.
 * 
 */
public class CashReportLogic extends CashAbstractLogic {

	private CashReportLogic() {
	}

	/**
	 * Get the report icon.
	 */
	public static Icon getIcon(int size) {
		return TangoIcon.get("actions/cash-report", size);
	}

	/**
	 * Store a report.
	 */
	public static void store(CashReport report, NumberRange numberRange) throws CashException {
		nullParameterCheck(report);
		nullParameterCheck(numberRange);

		try (Transaction transaction = Database.getInstance().createTransaction()) {
			// update number range
			NumberRangeLogic.increment(numberRange);

			// set serial data
			report.referenceId = numberRange.id;
			// The report number is read only after the increment above, so it is the number just
			// reserved by this report.
			report.referenceNumber = numberRange.getLastNumber();

			// truncate dates to day range
			report.startingDate = DateUtils.startOfDay(report.startingDate);
			// Widening to whole days means the totals and certificate closing below cover every
			// certificate of the first and last day, whatever time the caller set.
			report.closingDate = DateUtils.endOfDay(report.closingDate);

			// get income and outcome
			BigDecimal[] incomeOutcome = CashCertificateLogic.getIncomeOutcome(report.startingDate, report.closingDate);

			// Index 0 holds the income and index 1 the outcome of the widened period.
			report.income = incomeOutcome[0];
			report.outcome = incomeOutcome[1];

			// store report
			databaseStore(report, "Cash report store");

			// close certificates
			CashCertificateLogic.closeCertificates(report);

			// commit transaction
			transaction.commit();
		} catch (CashException ex) {
			// Rethrown unchanged so callers keep the specific cash error; only other failures are
			// wrapped below.
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Storing cash report.", ex);
		}
	}

	/**
	 * Update a report.
	 */
	public static void update(CashReport report) throws CashException {
		nullParameterCheck(report);
		nullIdCheck(report);

		try (Transaction transaction = Database.getInstance().createTransaction()) {
			// truncate dates to day range
			report.startingDate = DateUtils.startOfDay(report.startingDate);
			report.closingDate = DateUtils.endOfDay(report.closingDate);

			// open and (re-)close certificates
			CashCertificateLogic.openCertificates(report);

			// get income and outcome
			BigDecimal[] incomeOutcome = CashCertificateLogic.getIncomeOutcome(report.startingDate, report.closingDate);
			report.income = incomeOutcome[0];
			report.outcome = incomeOutcome[1];

			// store report
			databaseStore(report, "Cash report update");

			// Opening first releases certificates tied to the report before closing again, so a
			// changed period takes effect within the same transaction.
			CashCertificateLogic.closeCertificates(report);

			// commit transaction
			transaction.commit();
		} catch (CashException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Updating cash report.", ex);
		}
	}

	/**
	 * Delete a report.
	 */
	public static void delete(CashReport report) throws CashException {
		nullParameterCheck(report);
		nullIdCheck(report);

		try (Transaction transaction = Database.getInstance().createTransaction()) {
			// load complete old report
			CashReport oldReport = new CashReport();
			// Only the id is copied; the load fills the stored state, whose reference id is needed
			// for the number range even if the caller's object lacks it.
			oldReport.id = report.id;
			Database.getInstance().getEntityHandler().load(oldReport);

			// last report check
			lastCheck(report);

			// delete from database
			databaseDelete(report, "Cash report delete");

			// open certificates
			CashCertificateLogic.openCertificates(report);

			// update number range
			NumberRange numberRange = new NumberRange();
			// The number range comes from the stored report, not from the caller's copy.
			numberRange.id = oldReport.referenceId;
			// A missing number range is skipped, so the delete still succeeds without
			// decrementing.
			if (Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) numberRange)) {
				NumberRangeLogic.decrement(numberRange);
			}

			// commit transaction
			transaction.commit();
		} catch (CashException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new InternalErrorException("Deleting cash report.", ex);
		}
	}

	/**
	 * Check if the given report is the last report.
	 */
	protected static void lastCheck(CashReport report) throws InternalErrorException {
		// Only the last report may be deleted, which keeps the decrement of the number range
		// consistent.
		if (!CashReportEntityHandler.isLastReport(report)) {
			throw new InternalErrorException("Report is not the last one.");
		}
	}

	/**
	 * Get the last report.
	 */
	public static CashReport getLastReport() {
		return CashReportEntityHandler.getLastReport();
	}

	/**
	 * Returns true if this is the latest report.
	 */
	public static boolean isLastReport(CashReport report) {
		return CashReportEntityHandler.isLastReport(report);
	}

	/**
	 * Retrieve the next starting date after this report's closing date. If there is an unreported certificate on
	 * the closing day use same date, else closing date + 1 day, but never a date after today. If this is the first
	 * report i.e. there is no closing date then get the first certificate date and use its date as default. If no
	 * certificate can be found, current date is used.
	 */
	public static Date getNextStartingDate(CashReport lastReport) {
		if (lastReport != null && lastReport.closingDate != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(lastReport.closingDate);

			// When the closing day still has unreported certificates the next report starts on
			// that same day; otherwise it starts the following day.
			if (!CashCertificateEntityHandler.hasUnreportedCertificateAtDate(lastReport.closingDate)) {
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}

			// normalize date etc
			calendar.setTime(TimeUtils.earliestTime(calendar.getTime()));

			// A start date in the future is clamped to the start of today.
			if (calendar.getTime().getTime() > System.currentTimeMillis()) {
				return TimeUtils.earliestTime(new Date());
			}

			return calendar.getTime();
		} else {
			// try to find first date
			Date oldestCertificateDate = CashCertificateEntityHandler.getOldestCertificateDate();

			// if no first date is found, return current date
			return oldestCertificateDate == null ? new Date() : oldestCertificateDate;
		}
	}

	/**
	 * Returns last closing value, if this is not the first closing value.
	 */
	public static BigDecimal getNextStartingValue(CashReport lastReport) {
		if (lastReport != null && lastReport.closingValue != null) {
			return lastReport.closingValue;
		}
		// With no previous report or no closing value, the register starts from zero.
		return BigDecimal.ZERO;
	}

}
