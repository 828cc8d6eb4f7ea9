/*
 * Process-wide mutable defaults for certificate and report serial prefixes and starting serial
 * ids.
 */
package net.norvoto.ws3.cashregister.structure;

public class CashConfig {
    
    public static String defaultCertificateSerialPrefix = "PB";
    public static int defaultCertificateSerialId = 0;
    public static String defaultReportSerialPrefix = "PB";
    public static int defaultReportSerialId = 0;

}
