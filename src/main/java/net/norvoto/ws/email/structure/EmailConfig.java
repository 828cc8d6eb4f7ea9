/*
 * Holds a static, settable IntegratedTable subclass; the private constructor prevents instances.
 */
package net.norvoto.ws.email.structure;

import net.norvoto.ws.table.IntegratedTable;

public class EmailConfig {

    public static Class<? extends IntegratedTable> addressTableClass;

    private EmailConfig() {
    }
}
