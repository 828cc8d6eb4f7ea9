/*
 * Models one cash-register certificate stored in the CASH_CERTIFICATE table: its type, state,
 * references, dates, signed amount, running balance, parties and line items. The signed amount
 * drives every derived value: getIncome and getOutcome split it into a positive and a negative
 * side, and getOldBalance reverses it out of the stored balance. A certificate counts as closed
 * once it carries a report id.
 */
package net.norvoto.ws3.cashregister.structure;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.database.CashCertificateEntityHandler;
import net.norvoto.ws3.cashregister.surface.user.CashCertificateUserEntityHandler;

@UserEntity(handler=CashCertificateUserEntityHandler.class)
@Entity(tableName="CASH_CERTIFICATE", handler=CashCertificateEntityHandler.class)
public class CashCertificate extends AbstractDatabaseObject<CashCertificate> {
    
    public static final int NOTES_LENGTH = 256;
    public static final int REFERENCE_LENGTH = 32;
    public static final int NAME_LENGTH = 128;
    
    public CashCertificateType type;
    /**
     * New certificates start as NORMAL rather than with no state.
     */
    public CashCertificateState state = CashCertificateState.NORMAL;
    public Integer referenceId;
    public String referenceNumber;
    public Integer reportId;
    public String reportNumber;
    public RecordConnection connection;
    public Date date;
    public BigDecimal amount;
    public BigDecimal balance;
    public Integer customerId;
    public String customerName;
    public Integer cashierId;
    public String cashierName;
    public String notes;
    public DataTable data;
    /**
     * Starts as an empty list so items can be added without a null check.
     */
    public List<CashItem> items = new ArrayList<CashItem>();
    
    public CashCertificate() {
        super("CASH_CERTIFICATE");
    }
    
    public BigDecimal getOldBalance() {
        // Gives the balance before this certificate, for example balance 150 and amount -50 give
        // 200. Unlike the two methods below it has no null guard, so both balance and amount must
        // be set.
        return balance.subtract(amount);
    }
    
    public BigDecimal getIncome() {
        if(amount == null) return BigDecimal.ZERO;
        // A null or non-positive amount counts as no income: 30 gives 30, -20 gives 0.
        return (amount.compareTo(BigDecimal.ZERO) > 0 ? amount : BigDecimal.ZERO);
    }
    
    public BigDecimal getOutcome() {
        if(amount == null) return BigDecimal.ZERO;
        // Mirrors getIncome with the sign flipped: -20 gives 20, while 30, zero or null give 0.
        return (amount.compareTo(BigDecimal.ZERO) < 0 ? amount.negate() : BigDecimal.ZERO);
    }

    @Override
    public String getObjectName() {
        return CashRegisterBundle.getString("CASH_CERTIFICATE");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return TangoIcon.get("actions/cash-certificate", size);
    }

    public boolean isClosed() {
        return reportId != null;
    }
    
    @Override
    public String toString() {
        return getObjectName() + " (" + id + ")";
    }
}
