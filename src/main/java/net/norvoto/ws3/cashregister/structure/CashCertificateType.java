/*
 * Defines the two certificate kinds, taking money in and taking it out, each with short and long
 * localized names and an icon. Each kind also decides which cash title types may be chosen for it
 * and which single-direction title type it maps to, linking certificates to CashTitleType.
 */
package net.norvoto.ws3.cashregister.structure;

import icon.tango.TangoIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.type.IconType;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashCertificateType extends IconType {
    
    public static final CashCertificateType TAKE_IN = new CashCertificateType(
        0,
        CashRegisterBundle.getString("CASH_TAKE_IN"),
        CashRegisterBundle.getString("CASH_TAKE_IN_LONG"),
        TangoIcon.get("actions/cash-in", 22)
    );
    
    public static final CashCertificateType TAKE_OUT = new CashCertificateType(
        1,
        CashRegisterBundle.getString("CASH_TAKE_OUT"),
        CashRegisterBundle.getString("CASH_TAKE_OUT_LONG"),
        TangoIcon.get("actions/cash-out", 22)
    );
    
    private final String longName;
    
    /**
     * Order must match the codes 0 and 1, since valueOf treats the id as a list index.
     */
    public static List<CashCertificateType> TYPES = Arrays.asList(
        TAKE_IN,
        TAKE_OUT
    );
    
    private CashCertificateType(int code, String nev, String longName, Icon icon) {
        super(code, nev, icon);
        this.longName = longName;
    }
    
    public String getLongName() {
        return longName;
    }

    public static CashCertificateType valueOf(Integer id) {
        if(id == null || id < 0 || id >= TYPES.size()) return null;
        return TYPES.get(id);
    }
    
    @Override
    public Icon getIcon(int size) {
        if(this == TAKE_IN) return TangoIcon.get("actions/cash-in", size);
        if(this == TAKE_OUT) return TangoIcon.get("actions/cash-out", size);
        return null;
    }

    public List<CashTitleType> getAllowedTitleTypes() {
        // Hands out the shared fixed-size lists from CashTitleType, so callers must not modify
        // them; TAKE_IN gets BY_TAKE_IN and BY_TAKE_IN_AND_OUT.
        if(this == TAKE_IN) return CashTitleType.IN_TYPES;
        if(this == TAKE_OUT) return CashTitleType.OUT_TYPES;
        return new ArrayList<CashTitleType>();
    }

    public CashTitleType getTitleType() {
        // Unlike the allowed list, this mapping never yields the two-way type.
        if(this == TAKE_IN) return CashTitleType.BY_TAKE_IN;
        if(this == TAKE_OUT) return CashTitleType.BY_TAKE_OUT;
        return null;
    }
    
}
