/*
 * Runs the write operations on cash certificates (create, update, delete, cancel), each inside one
 * database transaction, and forwards read queries to CashCertificateEntityHandler. A certificate's
 * amount is the sum of its items' values, and its balance is the balance before its date plus that
 * amount. After each write, balances are recalculated from the affected date. Update, delete and
 * cancel also recalculate report values. Certificates with a reportId count as closed and cannot
 * be updated or deleted. Exceptions that are not CashException are wrapped in
 * InternalErrorException, and commit is reached only when every earlier step succeeded.
 */
package net.norvoto.ws3.cashregister.logic;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.Transaction;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.numberrange.logic.NumberRangeLogic;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws3.cashregister.database.CashCertificateEntityHandler;
import net.norvoto.ws3.cashregister.database.CashReportEntityHandler;
import net.norvoto.ws3.cashregister.database.CashTitleEntityHandler;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashCertificateState;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashRegisterPrivilege;
import net.norvoto.ws3.cashregister.structure.CashReport;
import net.norvoto.ws3.cashregister.structure.CashTitle;

public class CashCertificateLogic extends CashAbstractLogic {

    private CashCertificateLogic() {
    }

    public static Icon getIcon(int size) {
        return TangoIcon.get("actions/cash-certificate", size);
    }

    public static void store(CashCertificate certificate, NumberRange numberRange) throws CashException {
        nullParameterCheck(certificate);
        nullParameterCheck(numberRange);
        nullDateCheck(certificate);
        // Users without CREATE_BACKDATED may not create a certificate dated before the last
        // certificate date. The null id means that no certificate is excluded from that lookup.
        if (!Database.getInstance().getUserHandler().getUser().hasPrivilege(CashRegisterPrivilege.CREATE_BACKDATED)) {
            oldDateCheck(certificate, null);
        }
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            // The number range is incremented inside the same transaction, and its last number
            // becomes the certificate's reference number.
            NumberRangeLogic.increment(numberRange);
            certificate.referenceId = numberRange.id;
            certificate.referenceNumber = numberRange.getLastNumber();
            certificate.amount = calculateAmount(certificate);
            // Example: a balance of 1000 before the date, with items of 200 and -50, gives amount
            // 150 and balance 1150.
            certificate.balance = CashCertificateLogic.getBalanceAt(certificate.date).add(certificate.amount);
            CashCertificateLogic.databaseStore(certificate, "Cash certificate store");
            if (certificate.items != null) {
                for (CashItem item : certificate.items) {
                    // Item ids are cleared so every item is stored as a new row under this
                    // certificate.
                    item.id = null;
                    // An item without a title is linked to an existing title with the same type
                    // and description. If none exists, a new title is created from the item and
                    // stored first so that its id can be used.
                    if (item.titleId == null) {
                        CashTitle title = CashTitleEntityHandler.findTitleForTypeAndDescription(item.titleType, item.description);
                        if (title != null) {
                            item.titleId = title.id;
                        } else {
                            title = CashMapper.createTitle(item);
                            CashTitleLogic.store(title);
                            item.titleId = title.id;
                        }
                    }
                    // Items are linked and stored only after the certificate itself has been
                    // stored.
                    item.certificateId = certificate.id;
                    CashItemLogic.store(item);
                }
            }

            // BALANCE RECALCULATION
            CashCertificateEntityHandler.recalculateBalanceFrom(certificate.date);

            transaction.commit();
        } catch (CashException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InternalErrorException("Storing cash certificate.", ex);
        }
    }

    public static void update(CashCertificate certificate) throws CashException {
        nullParameterCheck(certificate);
        nullIdCheck(certificate);
        nullDateCheck(certificate);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            // saved (unmodified) instance
            CashCertificate oldCertificate = new CashCertificate();
            oldCertificate.id = certificate.id;
            // Loads the stored version by id, so the comparisons below use the database state
            // rather than the edited object.
            Database.getInstance().getEntityHandler().load(oldCertificate);
            closedCheck(oldCertificate);

            // creating list of deleted cash item (on saved instance) for deletion from database
            List<CashItem> deletedItems = new ArrayList<>(oldCertificate.items);
            // The three lists rely on CashItem equality. Deleted items are stored minus edited,
            // common items are in both, and new items are edited minus stored.
            deletedItems.removeAll(certificate.items);

            // creating list of updated items
            List<CashItem> commonItems = new ArrayList<>(certificate.items);
            commonItems.retainAll(oldCertificate.items);

            // creating list of inserted items
            List<CashItem> newItems = new ArrayList<>(certificate.items);
            newItems.removeAll(oldCertificate.items);

            certificate.amount = calculateAmount(certificate);
            // The balance shifts by the change in amount. For example, balance 1150 with old
            // amount 150 and new amount 100 becomes 1100.
            certificate.balance = certificate.balance.subtract(oldCertificate.amount);
            certificate.balance = certificate.balance.add(certificate.amount);

            CashCertificateLogic.databaseStore(certificate, "Cash certificate store");

            // New items are inserted, common items are updated, and removed items are deleted, all
            // under this certificate.
            for (CashItem item : newItems) {
                item.certificateId = certificate.id;
                CashItemLogic.store(item);
            }
            for (CashItem item : commonItems) {
                CashItemLogic.update(item);
            }
            for (CashItem item : deletedItems) {
                CashItemLogic.delete(item);
            }

            // BALANCE RECALCULATION
            Date updateRecalcFrom = oldCertificate.date.compareTo(certificate.date) < 0 ? oldCertificate.date : certificate.date;
            CashCertificateEntityHandler.recalculateBalanceFrom(updateRecalcFrom);

            CashReportEntityHandler.recalculateReportValuesFrom(updateRecalcFrom);

            transaction.commit();
        } catch (CashException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InternalErrorException("Updating cash certificate.", ex);
        }
    }

    public static void delete(CashCertificate certificate) throws CashException {
        nullParameterCheck(certificate);
        nullIdCheck(certificate);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            // saved (unmodified) instance
            CashCertificate oldCertificate = new CashCertificate();
            oldCertificate.id = certificate.id;
            Database.getInstance().getEntityHandler().load(oldCertificate);
            // Certificates already assigned to a report cannot be deleted.
            closedCheck(oldCertificate);

            // The stored items are deleted before the certificate itself.
            for (CashItem item : oldCertificate.items) {
                CashItemLogic.delete(item);
            }
            CashCertificateLogic.databaseDelete(certificate, "Cash certificate delete.");

            // The number range that issued the reference is decremented only if it can still be
            // loaded by the certificate's referenceId.
            NumberRange numberRange = new NumberRange();
            numberRange.id = oldCertificate.referenceId;
            if (Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) numberRange)) {
                NumberRangeLogic.decrement(numberRange);
            }

            // BALANCE RECALCULATION
            CashCertificateEntityHandler.recalculateBalanceFrom(oldCertificate.date);

            CashReportEntityHandler.recalculateReportValuesFrom(oldCertificate.date);

            transaction.commit();
        } catch (CashException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InternalErrorException("Deleting cash certificate.", ex);
        }
    }

    public static void cancel(CashCertificate certificate) throws CashException {
        nullParameterCheck(certificate);
        nullIdCheck(certificate);
        try (Transaction transaction = Database.getInstance().createTransaction()) {
            // saved (unmodified) instance
            CashCertificate oldCertificate = new CashCertificate();
            oldCertificate.id = certificate.id;
            Database.getInstance().getEntityHandler().load(oldCertificate);
            // A certificate that is already cancelled cannot be cancelled again. The reportId is
            // not checked here.
            cancelledCheck(oldCertificate);
            CashCertificateLogic.databaseCancel(oldCertificate);
            // Only the caller's object state is set here; the stored state is changed by
            // databaseCancel above.
            certificate.state = CashCertificateState.CANCELLED;
            // BALANCE RECALCULATION
            CashCertificateEntityHandler.recalculateBalanceFrom(oldCertificate.date);

            CashReportEntityHandler.recalculateReportValuesFrom(oldCertificate.date);
            
            transaction.commit();
        } catch (CashException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InternalErrorException("Cancelling cash certificate.", ex);
        }
    }

    /**
     * A null balance from the handler is returned as zero.
     */
    public static BigDecimal getBalance() {
        BigDecimal balance = CashCertificateEntityHandler.getBalance();
        return (balance == null) ? BigDecimal.ZERO : balance;
    }

    /**
     * A null balance at the date is returned as zero, which store relies on when adding the new
     * amount.
     */
    public static BigDecimal getBalanceAt(Date date) {
        BigDecimal balance = CashCertificateEntityHandler.getBalanceAt(date);
        return (balance == null) ? BigDecimal.ZERO : balance;
    }

    public static Date getOldestCertificateDate() {
        return CashCertificateEntityHandler.getOldestCertificateDate();
    }

    /**
     * Requires a non-null report with an id and a non-empty reference number, then passes the
     * report id to the handler.
     */
    public static void openCertificates(CashReport report) throws InternalErrorException {
        nullParameterCheck(report);
        nullIdCheck(report);
        nullOrEmptyReferenceCheck(report);
        CashCertificateEntityHandler.openCertificates(report.id);
    }

    /**
     * After the same checks, passes the report's starting and closing dates, id and reference
     * number to the handler.
     */
    public static void closeCertificates(CashReport report) throws InternalErrorException {
        nullParameterCheck(report);
        nullIdCheck(report);
        nullOrEmptyReferenceCheck(report);
        CashCertificateEntityHandler.closeCertificates(report.startingDate, report.closingDate, report.id, report.referenceNumber);
    }

    /**
     * A null connection returns null without querying the handler.
     */
    public static CashCertificate getCertificateForConnection(RecordConnection connection) {
        if (connection == null) {
            return null;
        }
        return CashCertificateEntityHandler.getCertificateForConnection(connection);
    }

    public static BigDecimal[] getIncomeOutcome(Date startingDate, Date closingDate) throws InternalErrorException {
        return CashCertificateEntityHandler.getIncomeOutcome(startingDate, closingDate);
    }

    /**
     * Sums the item values starting from zero, so an empty item list gives amount zero.
     */
    private static BigDecimal calculateAmount(CashCertificate certificate) {
        BigDecimal amount = BigDecimal.ZERO;
        for (CashItem item : certificate.items) {
            amount = amount.add(item.value);
        }
        return amount;
    }

    private static void nullDateCheck(CashCertificate certificate) throws InternalErrorException {
        if (certificate.date == null) {
            throw new InternalErrorException("Certificate date is null.");
        }
    }

    /**
     * The id is forwarded to the last-date lookup; store passes null.
     */
    private static void oldDateCheck(CashCertificate certificate, Integer id) throws InternalErrorException {
        if (CashCertificateLogic.isCertificateDateOld(certificate.date, id)) {
            throw new InternalErrorException("Certificate date is older than the last date.");
        }
    }

    private static void nullOrEmptyReferenceCheck(CashReport report) throws InternalErrorException {
        if (StringUtils.isNullOrEmpty(report.referenceNumber)) {
            throw new InternalErrorException("Report reference number is null or empty.");
        }
    }

    /**
     * A certificate counts as closed as soon as it has a reportId.
     */
    protected static void closedCheck(CashCertificate certificate) throws InternalErrorException {
        if (certificate.reportId != null) {
            throw new InternalErrorException("Certificate is closed.");
        }
    }

    protected static void cancelledCheck(CashCertificate certificate) throws InternalErrorException {
        if (certificate.state == CashCertificateState.CANCELLED) {
            throw new InternalErrorException("Certificate is cancelled.");
        }
    }

    /**
     * A null report gives a new empty list rather than null.
     */
    public static List<CashCertificate> getCertificatesForReport(CashReport report) {
        if (report == null) {
            return new ArrayList<>();
        }
        return CashCertificateEntityHandler.getCertificatesForReport(report.id);
    }

    public static boolean hasUnreportedCertificate() {
        return CashCertificateEntityHandler.hasUnreportedCertificate();
    }

    /**
     * Returns false when there is no last date. Otherwise the date is old only if it is strictly
     * earlier, so a date equal to the last date is accepted.
     */
    public static boolean isCertificateDateOld(Date date, Integer id) {
        Date lastDate = CashCertificateEntityHandler.getLastCertificateDate(id);
        if (lastDate == null) {
            return false;
        }
        return date.compareTo(lastDate) < 0;
    }

    public static Date getLastCertificateDate(Integer id) {
        return CashCertificateEntityHandler.getLastCertificateDate(id);
    }

    public static boolean hasValidCertificateWithConnection(RecordConnection connection) {
        return CashCertificateEntityHandler.hasValidCertificateWithConnection(connection);
    }
}
