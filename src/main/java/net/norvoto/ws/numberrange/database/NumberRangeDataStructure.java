package net.norvoto.ws.numberrange.database;

import java.math.BigDecimal;

import net.norvoto.ws.database.structure.AbstractDataStructure;

/**
 * Contains tables of the module data structure.
 * 
 * @see NumberRangeTable
 */
public class NumberRangeDataStructure extends AbstractDataStructure {

    // Data structure version.
    public static final BigDecimal VERSION = new BigDecimal("1.0");

    /**
     * Builds the data structure by adding tables.
     */
    @Override
    public void build() {
        // NUMBER_RANGE is the only table of this structure; adding a table here should go with a
        // change of VERSION.
        addTable(new NumberRangeTable());
    }

    /**
     * Returns the unique key of the data structure.
     * 
     * @return the unique key of the data structure.
     */
    @Override
    public String getKey() {
        // This key identifies the structure, so changing it would make existing data look like a
        // different structure.
        return "numberrange";
    }

    /**
     * Returns the version of the data structure.
     * 
     * @return the version of the data structure.
     */
    @Override
    public BigDecimal getVersion() {
        return VERSION;
    }

}
