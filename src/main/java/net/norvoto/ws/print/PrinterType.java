/*
 * The two printer kinds, each with a numeric id and a display name taken from the print bundle.
 */
package net.norvoto.ws.print;

import java.util.Objects;

public enum PrinterType {

    /**
     * Display names are looked up once, when the enum is initialized. toString returns them, so
     * combo boxes show the bundle text.
     */
    NORMAL(0, PrintBundle.getString("NORMAL_PRINTER")),
    LABEL(1, PrintBundle.getString("LABEL_PRINTER"));

    private final int id;
    private final String name;

    PrinterType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Searches linearly by id. For example, 1 gives LABEL, while null or an unknown id gives null.
     * This overloads the enum's built-in valueOf(String).
     */
    public static PrinterType valueOf(Integer i) {
        for (PrinterType t : array()) {
            if (Objects.equals(t.getId(), i)) {
                return t;
            }
        }
        return null;
    }
    
    /**
     * Each call returns a new array, so callers may change it freely.
     */
    public static PrinterType[] array() {
        return new PrinterType[]{PrinterType.NORMAL, PrinterType.LABEL};
    }
    
}
