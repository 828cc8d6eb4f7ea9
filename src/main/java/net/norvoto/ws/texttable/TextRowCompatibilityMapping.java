/*
 * Maps two TextRow class names from other packages to this class; TextTable.load passes it when
 * deserializing stored rows.
 */
package net.norvoto.ws.texttable;

import java.util.HashMap;

public class TextRowCompatibilityMapping extends HashMap<String,Class> {
    
    public TextRowCompatibilityMapping() {
        put("net.norvoto.ws2.texttable.TextRow",TextRow.class);
        put("net.norvoto.ws3.texttable.TextRow",TextRow.class);
    }
    
}
