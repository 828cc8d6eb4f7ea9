/*
 * Read-only view of a company: name, address, tax number and extra data table.
 */
package net.norvoto.ws.company;

import net.norvoto.ws.texttable.TextTable;

/**
 * Cég adatok.
 */
public interface CompanyInterface {

    String getAddress();

    TextTable getData();

    String getName();

    String getTaxNumber();

}
