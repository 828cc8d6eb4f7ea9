/*
 * Models a reusable cash title stored in CASH_TITLE: a title type, a description and a value, with
 * its icon supplied by CashTitleLogic.
 */
package net.norvoto.ws3.cashregister.structure;

import java.math.BigDecimal;

import javax.swing.Icon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.entity.UserEntity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.database.CashTitleEntityHandler;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.surface.user.CashTitleUserEntityHandler;

@UserEntity(handler=CashTitleUserEntityHandler.class)
@Entity(tableName="CASH_TITLE", handler=CashTitleEntityHandler.class)
public class CashTitle extends AbstractDatabaseObject<CashTitle> {
    
    public static final int DESCRIPTION_LENGTH = 128;
    
    /**
     * Left null by default; CashCertificateType.getAllowedTitleTypes decides which types fit each
     * certificate kind.
     */
    public CashTitleType titleType;
    public String description;
    /**
     * Starts at zero so a fresh title never carries a null value.
     */
    public BigDecimal value = BigDecimal.ZERO;
    
    public CashTitle() {
        super("CASH_TITLE");
    }

    @Override
    public String getObjectName() {
        return CashRegisterBundle.getString("CASH_TITLE");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return CashTitleLogic.getIcon(size);
    }
    
    @Override
    public String toString() {
        // Returns the description directly, null if unset.
        return description;
    }
}
