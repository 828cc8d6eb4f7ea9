/*
 * Models a cash report stored in CASH_REPORT: the period from starting to closing date, starting
 * and closing values, their difference, totals of income and outcome, and the counted banknotes.
 * No method here derives one value from another, so every field holds whatever was assigned.
 */
package net.norvoto.ws3.cashregister.structure;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.database.CashReportEntityHandler;
import net.norvoto.ws3.cashregister.surface.user.CashReportUserEntityHandler;

@UserEntity(handler=CashReportUserEntityHandler.class)
@Entity(tableName="CASH_REPORT", handler=CashReportEntityHandler.class)
public class CashReport extends AbstractDatabaseObject<CashReport> {
    
    public static final int REFERENCE_LENGTH = 32;
    /**
     * Declared length limits, not checked in this class.
     */
    public static final int BANKNOTES_LENGTH = 256;
    
    public Integer referenceId;
    public String referenceNumber;
    public Date startingDate;
    public Date closingDate;
    public BigDecimal startingValue;
    public BigDecimal closingValue;
    public BigDecimal difference;
    public BigDecimal income;
    public BigDecimal outcome;
    /**
     * Unlike a certificate's item list, this starts as null until assigned, so callers must check
     * it before iterating.
     */
    public List<CashBanknote> banknotes;
    
    public CashReport() {
        super("CASH_REPORT");
    }

    @Override
    public String getObjectName() {
        return CashRegisterBundle.getString("CASH_REPORT");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return TangoIcon.get("actions/payment", size);
    }
    
    @Override
    public String toString() {
        return getObjectName() + " (" + id + ")";
    }
    
}
