/*
 * Public mutable holder pairing a query string with flags for which kinds of filter it contains.
 */
package net.norvoto.ws.table;

public class Condition {
    public String query;
    public boolean hasColumnFilter;
    public boolean hasNormalFilter;    
    public boolean hasStaticFilter;
    public boolean hasExtraFilter;
    public boolean hasSearchingFilter;        
}
