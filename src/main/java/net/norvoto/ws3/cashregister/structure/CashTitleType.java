/*
 * Defines three title directions, in, out and both, each with a code, localized name and icon.
 * Besides the full TYPES list it keeps the subsets usable for each certificate kind, which
 * CashCertificateType hands out.
 */
package net.norvoto.ws3.cashregister.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.type.IconType;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashTitleType extends IconType {
    
    public static final CashTitleType BY_TAKE_IN = new CashTitleType(
        0,
        CashRegisterBundle.getString("CASH_BY_TAKE_IN"),
        TangoIcon.get("actions/go-next", 22)
    );
    
    public static final CashTitleType BY_TAKE_OUT = new CashTitleType(
        1,
        CashRegisterBundle.getString("CASH_BY_TAKE_OUT"),
        TangoIcon.get("actions/go-previous-orange", 22)
    );
    
    public static final CashTitleType BY_TAKE_IN_AND_OUT = new CashTitleType(
        2,
        CashRegisterBundle.getString("CASH_BY_TAKE_IN_AND_OUT"),
        TangoIcon.get("actions/two-way", 22)
    );
    
    /**
     * Order must match the codes 0 to 2 because valueOf indexes by position.
     */
    public static List<CashTitleType> TYPES = Arrays.asList(
        BY_TAKE_IN,
        BY_TAKE_OUT,
        BY_TAKE_IN_AND_OUT
    );
    
    /**
     * The two-way type appears in both subsets, so one title can serve either certificate kind.
     */
    public static List<CashTitleType> IN_TYPES = Arrays.asList(
        BY_TAKE_IN,
        BY_TAKE_IN_AND_OUT
    );
    
    public static List<CashTitleType> OUT_TYPES = Arrays.asList(
        BY_TAKE_OUT,
        BY_TAKE_IN_AND_OUT
    );
    
    private CashTitleType(int code, String nev, Icon icon) {
        super(code, nev, icon);
    }

    public static CashTitleType valueOf(Integer id) {
        // Null, negative or too-large ids return null; 2 gives BY_TAKE_IN_AND_OUT.
        if(id == null || id < 0 || id >= TYPES.size()) return null;
        return TYPES.get(id);
    }
    
    @Override
    public Icon getIcon(int size) {
        // Rebuilds the icon at the requested size instead of returning the size-22 one stored at
        // construction.
        if(this == BY_TAKE_IN) return TangoIcon.get("actions/go-next", size);
        if(this == BY_TAKE_OUT) return TangoIcon.get("actions/go-previous-orange", size);
        if(this == BY_TAKE_IN_AND_OUT) return TangoIcon.get("actions/two-way", size);
        return null;
    }

}
