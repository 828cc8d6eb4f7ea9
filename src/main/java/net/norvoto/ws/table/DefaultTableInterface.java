/*
 * Lets an implementer name the IntegratedTable subclass used by default.
 */
package net.norvoto.ws.table;

public interface DefaultTableInterface {

    public Class<? extends IntegratedTable> getDefaultTable();

}
