/*
 * Returns the IntegratedTable subclass used as the main table class.
 */
package net.norvoto.ws.table;

public interface MainTableClassInterface {

    public Class<? extends IntegratedTable> getMainTableClass();   

}
