/*
 * Supplies a search string through a single getter.
 */
package net.norvoto.ws.table;

public interface QuickFind {

    public String getSearchString();

}
