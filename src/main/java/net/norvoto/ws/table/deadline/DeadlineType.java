package net.norvoto.ws.table.deadline;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A kind of record with deadlines, as a module registers it: names, icon, table, record class,
 * its deadline fields and, where the table needs it, its own loader.
 */
public class DeadlineType {

    /** Name of the type in plural, the title of its tab. */
    public String name;
    /** Name of one record, shown in the type column. */
    public String objectName;
    public Icon icon;
    public String table;
    public Class objectClass;
    public List<DeadlineField> fields = new ArrayList<>();
    /** Null means the default loader of DeadlineLogic. */
    public DeadlineObjectLoader objectLoader;
}
