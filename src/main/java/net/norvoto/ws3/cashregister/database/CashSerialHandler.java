/*
 * Keeps the year and running number for certificate serials and for report serials in the database
 * settings store, under four keys. Each setter writes its value and then reads it back through the
 * matching getter, throwing InternalErrorException if the two differ. The year getters treat 0,
 * which is also their default for a missing key, as unset; they then store the current calendar
 * year and return it.
 */
package net.norvoto.ws3.cashregister.database;

import java.util.Calendar;

import net.norvoto.ws.database.Database;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashConfig;

public class CashSerialHandler {
    public static final String CERTIFICATE_SERIAL_YEAR_KEY = "cash.certificateSerialYear";
    public static final String CERTIFICATE_SERIAL_ID_KEY = "cash.certificateSerialId";
    public static final String REPORT_SERIAL_YEAR_KEY = "cash.reportSerialYear";
    public static final String REPORT_SERIAL_ID_KEY = "cash.reportSerialId";

    // ***********************************
    // CERTIFICATE YEAR
    // ***********************************

    public static int getCertificateYear()
            throws InternalErrorException {
        Calendar cal = Calendar.getInstance();
        int year = Database.getInstance().getSettings().get(CERTIFICATE_SERIAL_YEAR_KEY, 0);
        int currentYear = cal.get(Calendar.YEAR);
        // Zero means no year is stored yet, so the current year is saved through
        // setCertificateYear, which also verifies the write.
        if (year == 0) {
            year = currentYear;
            setCertificateYear(year);
        }
        return year;
    }

    public static void setCertificateYear(int year) throws InternalErrorException {
        Database.getInstance().getSettings().set(CERTIFICATE_SERIAL_YEAR_KEY, year);
        // The read-back goes through getCertificateYear, so passing 0 makes that getter store the
        // current year instead; the comparison then fails and the exception is thrown.
        if (year != getCertificateYear())
            throw new InternalErrorException("Set certificate year.");
    }

    // ***********************************
    // CERTIFICATE ID
    // ***********************************

    public static int getCertificateId() {
        // Falls back to CashConfig.defaultCertificateSerialId when the key is absent.
        return Database.getInstance().getSettings().get(CERTIFICATE_SERIAL_ID_KEY, CashConfig.defaultCertificateSerialId);
    }

    public static void setCertificateId(int id) throws InternalErrorException {
        Database.getInstance().getSettings().set(CERTIFICATE_SERIAL_ID_KEY, id);
        if (id != getCertificateId())
            throw new InternalErrorException("Set certificate id.");
    }

    // ***********************************
    // REPORT YEAR
    // ***********************************

    public static int getReportYear()
            throws InternalErrorException {
        Calendar cal = Calendar.getInstance();
        int year = Database.getInstance().getSettings().get(REPORT_SERIAL_YEAR_KEY, 0);
        int currentYear = cal.get(Calendar.YEAR);
        // Same rule as the certificate year: a stored 0 is replaced by the current year before it
        // is returned.
        if (year == 0) {
            year = currentYear;
            setReportYear(year);
        }
        return year;
    }

    public static void setReportYear(int year) throws InternalErrorException {
        Database.getInstance().getSettings().set(REPORT_SERIAL_YEAR_KEY, year);
        // Passing 0 here ends like it does for certificates: the current year is stored and the
        // check throws.
        if (year != getReportYear())
            throw new InternalErrorException("Set report year.");
    }

    // ***********************************
    // REPORT ID
    // ***********************************

    public static int getReportId() {
        return Database.getInstance().getSettings().get(REPORT_SERIAL_ID_KEY, CashConfig.defaultCertificateSerialId);
    }

    public static void setReportId(int id) throws InternalErrorException {
        Database.getInstance().getSettings().set(REPORT_SERIAL_ID_KEY, id);
        if (id != getReportId())
            throw new InternalErrorException("Set report id.");
    }
}
