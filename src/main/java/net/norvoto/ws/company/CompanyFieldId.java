/*
 * Lists company field ids; DATA also serves as a prefix for data-row ids.
 */
package net.norvoto.ws.company;

/**
 * Cég adat azonosítók.
 */
public enum CompanyFieldId {
    NAME,
    ADDRESS,
    TAX_NUMBER,
    DATA;

    /**
     * For example, "DATA7" gives "7", "DATA" gives an empty string, and "NAME" or null gives null.
     */
    public static String getDataSubId(String id){
        final String value = DATA.name();
        if(id != null && id.startsWith(value)){
            return id.substring(value.length());
        }
        return null;
    }
}
