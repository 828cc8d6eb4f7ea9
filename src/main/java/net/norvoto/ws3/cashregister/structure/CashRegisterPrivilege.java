/*
 * Declares the two cash-register privileges, both filed under one localized group name and sharing
 * one icon, and collects them in PRIVILEGES.
 */
package net.norvoto.ws3.cashregister.structure;

import icon.tango.TangoIcon;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws3.cashregister.CashRegisterBundle;

public class CashRegisterPrivilege {
    
    public static final String GROUP = CashRegisterBundle.getString("CASH_REGISTER");
    
    public static final Privilege MODIFY_SETTINGS = new Privilege(
        GROUP,
        "cashRegister.modifySettings",
        CashRegisterBundle.getString("CASH_CHANGE_SETTINGS"),
        TangoIcon.get("emblems/emblem-system", 32)
    );
    
    public static final Privilege CREATE_BACKDATED = new Privilege(
        GROUP,
        "cashRegister.createBackdated",
        CashRegisterBundle.getString("CREATE_BACKDATED_CERTIFICATE"),
        TangoIcon.get("emblems/emblem-system", 32)
    );
    
    /**
     * Built after both constants, so neither entry is null; a new privilege must also be added
     * here to be included.
     */
    public static final Set<Privilege> PRIVILEGES = new HashSet<Privilege>(Arrays.asList(MODIFY_SETTINGS, CREATE_BACKDATED));
    
    /**
     * Private so the class serves only as a holder of constants.
     */
    private CashRegisterPrivilege() {}

}
