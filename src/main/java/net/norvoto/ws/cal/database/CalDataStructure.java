/*
 * Declares the cal module's database structure at version 1.00. Building it registers the calendar
 * event table, and the afterRepair hook installs that table's start and end time indices.
 */
package net.norvoto.ws.cal.database;

import java.math.BigDecimal;

import net.norvoto.ws.database.structure.AbstractDataStructure;

/**
 * Database module data structure of the "cal" module
 *
 */
public final class CalDataStructure extends AbstractDataStructure {

    public static final BigDecimal VERSION = new BigDecimal("1.00");

    @Override
    public void build() {
        addTable(new CalEventTable());
    }

    @Override
    public void afterRepair() throws Exception {
        CalEventIndices.install();
    }

    @Override
    public String getKey() {
        return "cal";
    }

    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }
}
