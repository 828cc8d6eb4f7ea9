package net.norvoto.commons.structure;

/**
 * A named value with an id: e.g. a field of a data sheet that can be printed or inserted.
 */
public class DataField {

    protected String id;
    protected String name;
    protected String value;
}
