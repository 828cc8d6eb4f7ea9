/*
 * Validates, persists and copies single cash items. Writes go through the shared helpers of
 * CashAbstractLogic. store and update first check that the value has cash precision, which is
 * refused only when the general settings accept only rounded values. merge chooses between them by
 * whether the item already has an id. The validity test, the emptiness test and the copy methods
 * never touch the database.
 */
package net.norvoto.ws3.cashregister.logic;

import icon.tango.TangoIcon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.commons.StringUtils;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Log;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.exception.InternalErrorException;
import net.norvoto.ws3.cashregister.structure.CashGeneralSettings;
import net.norvoto.ws3.cashregister.structure.CashItem;

public class CashItemLogic extends CashAbstractLogic {

    public static Icon getIcon(int size) {
        return TangoIcon.get("actions/cash-item", size);
    }

    /**
     * A null id means the item has not been stored yet, so it is inserted; otherwise the existing
     * row is updated.
     */
    public static void merge(CashItem item) throws CashException {
        if (item.id == null) {
            CashItemLogic.store(item);
        } else {
            CashItemLogic.update(item);
        }
    }

    public static void store(CashItem item) throws CashException {
        nullParameterCheck(item);
        CashItemLogic.roundValueCheck(item);
        CashItemLogic.databaseStore(item, "Cash title store.");
    }

    public static void update(CashItem item) throws CashException {
        nullParameterCheck(item);
        nullIdCheck(item);
        CashItemLogic.roundValueCheck(item);
        CashItemLogic.databaseStore(item, "Cash title update.");
    }

    public static void delete(CashItem item) throws CashException {
        nullParameterCheck(item);
        nullIdCheck(item);
        CashItemLogic.databaseDelete(item, "Cash title delete.");
    }

    /**
     * Copies only description, value, titleId and titleType. The id and certificateId are left
     * unset, so the copy can be stored as a new item.
     */
    public static CashItem clone(CashItem item) throws CashException {
        nullParameterCheck(item);
        CashItem newItem = new CashItem();
        newItem.description = item.description;
        newItem.value = item.value;
        newItem.titleId = item.titleId;
        newItem.titleType = item.titleType;
        return newItem;
    }

    /**
     * A null list gives an empty list. An item whose copy fails, such as a null element, is logged
     * and skipped, so the result can be shorter than the input.
     */
    public static List<CashItem> clone(List<CashItem> items) {
        List<CashItem> newItems = new ArrayList<>();
        if (items == null) {
            return newItems;
        }
        for (CashItem item : items) {
            try {
                newItems.add(clone(item));
            } catch (Exception e) {
                Log.error("Clone items", e);
            }
        }
        return newItems;
    }

    /**
     * Valid means a non-empty description, a title type and a non-zero value. compareTo ignores
     * scale, so a value of 0.00 also counts as zero and is invalid.
     */
    public static boolean isValid(CashItem item) {
        if (StringUtils.isNullOrEmpty(item.description)) {
            return false;
        }
        if (item.titleType == null) {
            return false;
        }
        if (item.value == null || item.value.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Empty means description, document number and value are all blank or zero; titleType is not
     * considered.
     */
    public static boolean isEmpty(CashItem item) {
        return StringUtils.isNullOrEmpty(item.description)
                && StringUtils.isNullOrEmpty(item.documentNumber)
                && (item.value == null || item.value.compareTo(BigDecimal.ZERO) == 0);
    }

    /**
     * Settings are loaded only for values without cash precision, so values that are already
     * rounded need no settings lookup.
     */
    protected static void roundValueCheck(CashItem item) throws InternalErrorException {
        if (!Format.hasCashPrecision(item.value)) {
            CashGeneralSettings generalSettings = CashGeneralSettingsLogic.loadCashGeneralSettings();
            if (generalSettings.acceptOnlyRounded) {
                throw new InternalErrorException("Title value is not rounded.");
            }
        }
    }
}
