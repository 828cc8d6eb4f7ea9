/*
 * Builds CashTitle objects, either from a cash item's type, description and value, or from fields
 * given directly.
 */
package net.norvoto.ws3.cashregister.logic;

import java.math.BigDecimal;

import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.structure.CashTitleType;

public class CashMapper {

    private CashMapper() {
    }

    public static CashTitle createTitle(CashItem item) {
        CashTitle title = new CashTitle();
        title.titleType = item.titleType;
        title.description = item.description;
        // The title keeps the absolute value, so an item of -50 gives a title value of 50. The
        // item value must be non-null.
        title.value = item.value.abs();
        return title;
    }

    /**
     * Without a value, the title gets zero.
     */
    public static CashTitle createTitle(CashTitleType titleType, String description) {
        return createTitle(titleType, description, BigDecimal.ZERO);
    }

    public static CashTitle createTitle(CashTitleType titleType, String description, BigDecimal value) {
        CashTitle title = new CashTitle();
        title.titleType = titleType;
        title.description = description;
        title.value = value;
        return title;
    }
}
