/*
 * Certificate and report serial prefixes, both null until assigned.
 */
package net.norvoto.ws3.cashregister.structure;

public class CashSettings {
    
    public String certificateSerialPrefix;
    public String reportSerialPrefix;

}
