/*
 * Module-wide constants: a key string, a barcode id and a serial number digit count.
 */
package net.norvoto.ws3.cashregister.structure;

public class CashConstants {

    public static final String KEY = "cash";
    
    public static final int BARCODE_ID = 8;
    public static final int SERIAL_NUMBER_DIGITS = 4;
    
}
