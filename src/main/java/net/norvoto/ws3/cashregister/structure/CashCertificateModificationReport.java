/*
 * Immutable result of a certificate modification: the certificate involved, whether the change was
 * performed and whether the data structure changed.
 */
package net.norvoto.ws3.cashregister.structure;

public class CashCertificateModificationReport {
    
    private final CashCertificate object;
    private final boolean performed;
    private final boolean dataStructureChanged;
    
    public CashCertificateModificationReport(CashCertificate object, boolean performed, boolean dataStructureChanged) {
        this.object = object;
        this.performed = performed;
        this.dataStructureChanged = dataStructureChanged;
    }
    
    /**
     * Reports an unperformed change for the given certificate, with both flags false.
     */
    public CashCertificateModificationReport(CashCertificate object) {
        this.object = object;
        this.performed = false;
        this.dataStructureChanged = false;
    }
    
    /**
     * Empty report whose object is null, so callers must check getObject before using it.
     */
    public CashCertificateModificationReport() {
        this.object = null;
        this.performed = false;
        this.dataStructureChanged = false;
    }

    public boolean isPerformed() {
        return performed;
    }

    public boolean isDataStructureChanged() {
        return dataStructureChanged;
    }

    public CashCertificate getObject() {
        return object;
    }
    
}
