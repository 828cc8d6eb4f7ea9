/*
 * Dialog content that lists invoices so the user can pick which ones to cancel. The table is set
 * up as database-backed with stored objects: initialize refills it from that source, while
 * setInvoices replaces its rows with a given collection. By default only one invoice can be
 * selected. setMultipleInvoiceSelectionEnabled switches the selection mode and shows the hint
 * label at the same time, whereas setSelectionMode changes only the mode.
 */
package net.norvoto.ws.invoice.surface.user;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.system.Initializer;

public class    InvoiceForCancelSelector
extends         DialogPanel
implements      Initializer {

    private static final ResourceBundle bundle = InvoiceBundle.getResource();
    private              JLabel         multipleInvoiceLabel;
    private              InvoiceTablePanel table;
    private              JLabel         title;

    /**
     * The filter bar is both hidden and blocked, so the user cannot narrow the list. Multiple
     * selection is turned off last, which also hides the hint label.
     */
    public InvoiceForCancelSelector() {
        initComponents();
        table.setKey("invoice.selector.table");
        table.setDatabaseSource(true);
        table.setStoreObjects(true);
        table.setFilterBarVisible(false);
        table.setFilterBarBlocked(true);
        table.setAutoHidePageBar(true);
        setMultipleInvoiceSelectionEnabled(false);
    }

    /**
     * Keeps the hint label's visibility in step with the selection mode.
     */
    public void setMultipleInvoiceSelectionEnabled(boolean b) {
        table.getTable().setSelectionMode(b ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        multipleInvoiceLabel.setVisible(b);
    }

    /**
     * Clears the table first, so the given invoices replace the earlier rows instead of being
     * added to them.
     */
    public void setInvoices(Collection<Invoice> invoices) {
        table.clear();
        table.addObjects(invoices);
    }

    /**
     * Casts the table's single selected object. Use it in single selection mode, and
     * getSelectedInvoices when several rows may be chosen.
     */
    public Invoice getSelectedInvoice() {
        return (Invoice)table.getSelectedObject();
    }

    public List<Invoice> getSelectedInvoices() {
        return table.getSelectedObjects();
    }
    
    /**
     * Changes only the table mode and leaves the hint label as it is.
     */
    public void setSelectionMode(int selectionMode) {
        table.getTable().setSelectionMode(selectionMode);
    }

    private void initComponents() {
        table = new InvoiceTablePanel();
        multipleInvoiceLabel = new JLabel();
        title = new JLabel();
        setPreferredSize(new Dimension(900, 400));
        setLayout(new BorderLayout(10, 10));
        add(table, BorderLayout.CENTER);
        multipleInvoiceLabel.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
        multipleInvoiceLabel.setForeground(Color.gray);
        multipleInvoiceLabel.setText("Több számlát is kijelölhet.");
        add(multipleInvoiceLabel, BorderLayout.SOUTH);
        title.setText(bundle.getString("INVOICE_SELECT_FOR_CANCEL"));
        add(title, BorderLayout.NORTH);
    }

    public String getTitle() {
        return bundle.getString("INVOICE_INVOICES");
    }

    public Icon getLogo() {
        return Invoice.getIcon(32);
    }

    /**
     * The table must be initialized before refill loads rows from its database source.
     */
    @Override
    public void initialize() {
        table.initialize();
        table.refill();
    }

    @Override
    public void deinitialize() {
        table.deinitialize();
    }

    public InvoiceTablePanel getTable() {
        return table;
    }
}
