package net.norvoto.ws3.cashregister.surface.integration;

import java.math.BigDecimal;
import java.util.Date;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws3.cashregister.structure.CashCertificateType;

/**
 * This class is a storage class for cash certificate creation information specific for a document.
 */
public class CashCertificateCreatorData {
    
    ////////////////////////////////////////////////////////////////////////////
    // Variables
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Record connection of document the certificate belongs to. Mey be {@code null}.
     */
    public RecordConnection connection;
    
    /**
     * Type of certificate to be created. Type describes if it is a receipt or an expense.
     * If type is {@code null} no certificate is created.
     */
    public CashCertificateType type;
    
    /**
     * Date of certificate. It should be the date of the associated document, if available.
     */
    public Date date;
    
    /**
     * Document number for certificate.
     * Leave {@code null} is no document number available.
     */
    public String documentNumber;
    
    /**
     * Amount of cash for certificate. Is to be taken from the associated document.
     */
    public BigDecimal amount;
    
    /**
     * Customer affected by certificate.
     */
    public Customer customer;
    
}
