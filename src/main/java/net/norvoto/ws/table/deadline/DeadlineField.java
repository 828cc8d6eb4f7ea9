package net.norvoto.ws.table.deadline;

/**
 * One date column of a deadline type: its display name, the date column of the type's table and
 * an optional SQL condition that a row must meet to count (e.g. open states only).
 */
public class DeadlineField {

    public String name;
    public String dateField;
    public String condition;
}
