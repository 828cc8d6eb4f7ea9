/*
 * Reads and writes the certificate and report serial prefixes in the database settings store. load
 * and store move both prefixes between the store and a CashSettings object and wrap any failure in
 * InternalErrorException; the static accessors fall back to the CashConfig defaults when a key is
 * absent.
 */
package net.norvoto.ws3.cashregister.database;

import net.norvoto.ws.database.Database;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashConfig;
import net.norvoto.ws3.cashregister.structure.CashSettings;

public class CashSettingsHandler {
    public static final String CERTIFICATE_SERIAL_PREFIX_KEY = "cash.certificateSerialPrefix";
    public static final String REPORT_SERIAL_PREFIX_KEY = "cash.reportSerialPrefix";

    /**
     * Load cash settings from system data.
     *
     * @return Cash settings in system data.
     * @throws InternalErrorException Thrown when internal error occurred.
     */
    public CashSettings load()
            throws InternalErrorException {
        CashSettings settings = new CashSettings();
        // Both reads share one try, so a failure in either aborts the whole load with an
        // InternalErrorException.
        try {
            settings.certificateSerialPrefix = CashSettingsHandler.getCertificateSerialPrefix();
            settings.reportSerialPrefix = CashSettingsHandler.getReportSerialPrefix();
        } catch (Exception e) {
            throw new InternalErrorException("Load cash settings.", e);
        }
        return settings;
    }

    public void store(CashSettings settings)
            throws InternalErrorException {
        // The prefixes are written one after the other; if the second write fails, the first one
        // is already saved.
        try {
            CashSettingsHandler.setCertificateSerialPrefix(settings.certificateSerialPrefix);
            CashSettingsHandler.setReportSerialPrefix(settings.reportSerialPrefix);
        } catch (Exception e) {
            throw new InternalErrorException("Store cash settings.", e);
        }
    }

    public static String getCertificateSerialPrefix() {
        // A missing key yields CashConfig.defaultCertificateSerialPrefix.
        return Database.getInstance().getSettings().get(CERTIFICATE_SERIAL_PREFIX_KEY, CashConfig.defaultCertificateSerialPrefix);
    }

    public static void setCertificateSerialPrefix(String prefix) {
        Database.getInstance().getSettings().set(CERTIFICATE_SERIAL_PREFIX_KEY, prefix);
    }

    public static String getReportSerialPrefix() {
        // A missing key yields CashConfig.defaultReportSerialPrefix.
        return Database.getInstance().getSettings().get(REPORT_SERIAL_PREFIX_KEY, CashConfig.defaultReportSerialPrefix);
    }

    public static void setReportSerialPrefix(String prefix) {
        Database.getInstance().getSettings().set(REPORT_SERIAL_PREFIX_KEY, prefix);
    }
}
