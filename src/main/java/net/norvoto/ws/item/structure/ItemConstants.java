/*
 * Fixed identifiers for the item module: its key and its barcode id.
 */
package net.norvoto.ws.item.structure;

public class ItemConstants {

    public final static String KEY = "item";
    public final static int BARCODE_ID = 5;

}
