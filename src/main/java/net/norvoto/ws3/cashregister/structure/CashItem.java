/*
 * One entry of a certificate's item list, stored in CASH_ITEM, recording a title, its type, a
 * document number, a description and a value. Its name comes from the bundle and its icon from
 * CashItemLogic.
 */
package net.norvoto.ws3.cashregister.structure;

import java.math.BigDecimal;

import javax.swing.Icon;

import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.database.CashItemEntityHandler;
import net.norvoto.ws3.cashregister.logic.CashItemLogic;

@Entity(tableName="CASH_ITEM", handler=CashItemEntityHandler.class)
public class CashItem extends AbstractDatabaseObject<CashItem> {
    
    /**
     * Declared length limits for the text fields; this class does not enforce them.
     */
    public static final int DOCUMENT_NUMBER_LENGTH = 64;
    public static final int DESCRIPTION_LENGTH = 128;
    
    public Integer certificateId;
    public Integer titleId;
    public CashTitleType titleType;
    public String documentNumber;
    public String description;
    public BigDecimal value;
    
    public CashItem() {
        super("CASH_ITEM");
    }

    @Override
    public String getObjectName() {
        return CashRegisterBundle.getString("CASH_ITEM");
    }

    @Override
    public Icon getObjectIcon(int size) {
        return CashItemLogic.getIcon(size);
    }
    
    @Override
    public String toString() {
        // Returns the description as is, so an item without one prints as null.
        return description;
    }
}
