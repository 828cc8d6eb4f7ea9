/*
 * Fixed set of certificate states, each with a numeric code, localized name and icon, looked up by
 * position in LIST.
 */
package net.norvoto.ws3.cashregister.structure;

import icon.onebit.OnebitIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.type.IconType;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashCertificateState extends IconType {
    
    public static final CashCertificateState NORMAL = new CashCertificateState(0, CashRegisterBundle.getString("CASH_NORMAL"), OnebitIcon.get("onebit_34", 22));
    public static final CashCertificateState CANCELLED = new CashCertificateState(1, CashRegisterBundle.getString("CASH_CANCELLED"), OnebitIcon.get("onebit_33", 22));
    
    /**
     * Each state's position in this list must equal its code, because valueOf indexes it directly.
     */
    public static List<CashCertificateState> LIST = Arrays.asList(
        NORMAL,
        CANCELLED
    );
    
    private CashCertificateState(int code, String nev, Icon icon) {
        super(code, nev, icon);
    }

    public static CashCertificateState valueOf(Short id) {
        // Null, negative or out-of-range ids give null instead of an exception; 1 gives CANCELLED.
        if(id == null || id < 0 || id >= LIST.size()) return null;
        return LIST.get(id);
    }
    
    @Override
    public Icon getIcon(int size) {
        // Builds the icon at the requested size rather than returning the size-22 one passed at
        // construction.
        if(this == NORMAL) return OnebitIcon.get("onebit_34", size);
        if(this == CANCELLED) return OnebitIcon.get("onebit_33", size);
        return null;
    }

}
