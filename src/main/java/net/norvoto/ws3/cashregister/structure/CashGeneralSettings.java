/*
 * Holds general cash-register options; by default only rounded amounts are accepted.
 */
package net.norvoto.ws3.cashregister.structure;

public class CashGeneralSettings {
    
    public boolean acceptOnlyRounded = true;
    
}
