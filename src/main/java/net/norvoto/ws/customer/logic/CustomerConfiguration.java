/*
 * Process-wide feature switches kept in public static, non-final fields that any caller can change
 * at runtime; the class cannot be instantiated.
 */
package net.norvoto.ws.customer.logic;

public class CustomerConfiguration {
    public static boolean VAT_NUMBER_ENABLED      = true;
    public static boolean DISCOUNT_ENABLED        = true;
    public static boolean MORE_ADDRESSES_ENABLED  = true;
    public static boolean WARNING_BY_NAME_CHANGE  = true;
    public static boolean CATEGORY_ENABLED        = true;

    private CustomerConfiguration() {
    }



}
