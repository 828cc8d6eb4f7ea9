/*
 * A dialog that lists things in a ThingTable and turns the selected rows into Thing entities
 * loaded from the database by id. setFixedCustomer must be called before initialize, because
 * initialize reads the fixed customer only once, to build the table's extra filter before the
 * first refill. Selection mode passes straight through to the inner table.
 */
package net.norvoto.problemreport.thing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.SortableFilterableTable;

public class ThingListDialog extends DialogPanel implements Initializer {

    private Customer fixedCustomer;
    private ThingTable table;

    public ThingListDialog() {
        initComponents();
        table.setKey("thing.listDialog");
    }

    /**
     * Each selected view row is mapped to its database id, and rows without one are skipped. Each
     * kept row costs a separate entity load.
     */
    public List<Thing> getSelectedItems() {
        List<Thing> list = new ArrayList<Thing>();
        SortableFilterableTable t = table.getTable();
        int[] rows = t.getSelectedRows();
        for (int i : rows) {
            Integer dbi = table.getDbIndex(i);
            if (dbi != null) {
                Thing c = new Thing();
                c.setId(dbi);
                Database.getInstance().getEntityHandler().load(c);
                list.add(c);
            }
        }
        return list;
    }

    public Thing getSelectedItem() {
        SortableFilterableTable t = table.getTable();
        int row = t.getSelectedRow();
        // Returns null when the row has no database id.
        Integer dbi = table.getDbIndex(row);
        if (dbi != null) {
            Thing c = new Thing();
            c.setId(dbi);
            Database.getInstance().getEntityHandler().load(c);
            return c;
        }
        return null;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        table = new ThingTable();

        setMinimumSize(new java.awt.Dimension(640, 480));
        setPreferredSize(new java.awt.Dimension(1024, 600));
        setLayout(new java.awt.BorderLayout());
        add(table, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /** Sets the selection mode of the underlying table.
     * @param m the selection mode
     */
    public void setSelectionMode(int m) {
        table.getTable().setSelectionMode(m);
    }

    @Override
    public void initialize() {
        // A fixed customer with id 7 gives the filter "T.CUSTOMER_ID=7"; a missing customer or id
        // gives no extra filter, so every thing is listed.
        table.setExtraFilter(fixedCustomer == null || fixedCustomer.getId() == null ? null : "T.CUSTOMER_ID=" + fixedCustomer.getId());
        table.initialize();
        table.refill();
    }

    @Override
    public void deinitialize() {
        table.deinitialize();
    }

    public String getTitle() {
        return "Tárgylista";
    }

    public Icon getLogo() {
        return Thing.getIcon(32);
    }

    public ThingTable getTable() {
        return table;
    }

    public void setFixedCustomer(Customer fixedCustomer) {
        this.fixedCustomer = fixedCustomer;
    }

}
