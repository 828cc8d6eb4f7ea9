/*
 * Declares one no-argument print action for savers whose output can be printed.
 */
package net.norvoto.ws.table.saver;

public interface TableSaverPrinterInterface
{
    public abstract void print();
}
