/*
 * Shows a period chooser and an invoice-number range chooser above a table of the invoices that
 * fall inside the chosen range. The constructor blocks the table's own paging and filter bars and
 * sets a filter that matches no row, so rows can appear only through fillTable. Both choosers
 * report changes to this panel, and each change rebuilds the table filter from getDataRange and
 * refills the table. initialize must run before the table shows anything, and deinitialize
 * releases the table and the range chooser.
 */
package net.norvoto.ws.invoice.surface.nav;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.structure.InvoiceDataRange;
import net.norvoto.ws.invoice.surface.user.InvoiceDomainChooser;
import net.norvoto.ws.invoice.surface.user.InvoicePeriodChooser;
import net.norvoto.ws.invoice.surface.user.InvoiceTablePanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class PdfExportDialog extends DialogPanel implements Initializer, ActionListener {

    private InvoicePeriodChooser idoszak;
    private JLabel idoszakLabel;
    private JPanel idoszakPanel;
    private JLabel invoiceTitle;
    private JLabel message;
    private JPanel szamtartomanyPanel;
    private InvoiceTablePanel table;
    private InvoiceDomainChooser tartomany;
    private JLabel tartomanyLabel;
    private JLabel title;

    public PdfExportDialog() {
        initComponents();
        table.setKey("invoice.nav.dataservice");
        // With the table's paging and filter bars blocked, the rows shown depend only on the extra
        // filter set here and in fillTable.
        table.setPageBarBlocked(true);
        table.setFilterBarBlocked(true);
        // The condition 0=1 holds for no row, so the table stays empty until initialize calls
        // fillTable with the real range.
        table.setExtraFilter("0=1");
        // Both choosers notify this panel, so any change to the period or to the number range
        // re-runs fillTable through actionPerformed.
        idoszak.getActionListenerSet().addActionListener(this);
        tartomany.getActionListenerSet().addActionListener(this);
    }

    /**
     * A new range is built on every call from the current chooser values (period start and end,
     * prefix, first and last reference number), so it always reflects what the user sees right
     * now.
     */
    public InvoiceDataRange getDataRange() {
        return new InvoiceDataRange(idoszak.getStart(), idoszak.getEnd(), tartomany.getPrefix(), tartomany.getFirstReferenceNumber(), tartomany.getLastReferenceNumber());
    }

    public String getTitle() {
        return("Számlák exportálása PDF formátumban");
    }

    public Icon getLogo() {
        return TangoIcon.get("devices/media-floppy", 32);
    }

    @Override
    public void initialize() {
        // The range chooser and the table are set up before fillTable, because fillTable reads
        // from the chooser and refills the table.
        tartomany.initialize();
        table.initialize();
        fillTable();
    }

    @Override
    public void deinitialize() {
        // Releases the same two components that initialize set up, in the reverse order.
        table.deinitialize();
        tartomany.deinitialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        fillTable();
    }

    /**
     * Clears the red message label first and then returns whether the label is empty.
     */
    public boolean action(boolean okPressed) {
        message.setText("");
        return message.getText().isEmpty();
    }

    /**
     * If the range cannot be turned into a condition, the old filter stays in place; if only the
     * refill fails, the new filter is already set. In both cases the error is only logged, and the
     * dialog stays usable.
     */
    private void fillTable() {
        try {
            table.setExtraFilter(getDataRange().getTableQueryCondition());
            table.refill();
        } catch (Exception ex) {
            Log.error("Fill invoice nav data service table.", ex);
        }
    }

    private void initComponents() {

        title = new JLabel();
        idoszakPanel = new JPanel();
        idoszakLabel = new JLabel();
        idoszak = new InvoicePeriodChooser();
        szamtartomanyPanel = new JPanel();
        tartomanyLabel = new JLabel();
        tartomany = new InvoiceDomainChooser();
        message = new JLabel();
        table = new InvoiceTablePanel();
        invoiceTitle = new JLabel();

        setMinimumSize(new java.awt.Dimension(900, 500));
        setPreferredSize(new java.awt.Dimension(900, 500));
        setLayout(new java.awt.GridBagLayout());

        // The title is drawn three points larger than the default label font.
        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 3f));
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle");
        title.setText(bundle.getString("INVOICE_EXPORT_INVOICES_IN_PDF")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
        add(title, gridBagConstraints);

        idoszakLabel.setText("Időszak:");
        idoszakPanel.add(idoszakLabel);
        idoszakPanel.add(idoszak);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 10, 10);
        add(idoszakPanel, gridBagConstraints);

        tartomanyLabel.setText("Számlaszámtartomány:");
        szamtartomanyPanel.add(tartomanyLabel);
        szamtartomanyPanel.add(tartomany);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 15, 10);
        add(szamtartomanyPanel, gridBagConstraints);

        // The message label is bold red and spans both columns in row 3, so it can show an error
        // above the table.
        message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | java.awt.Font.BOLD));
        message.setForeground(java.awt.Color.red);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(message, gridBagConstraints);

        // The table sits in row 5 and the invoice title in row 4. GridBagLayout places components
        // by gridy, not by the order they are added, so the title still appears above the table.
        // The table's weights and BOTH fill make it take all spare space.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(table, gridBagConstraints);

        invoiceTitle.setFont(invoiceTitle.getFont().deriveFont(invoiceTitle.getFont().getSize() + 3f));
        invoiceTitle.setText("A kiválasztott tartományba eső számlák");
        invoiceTitle.setToolTipText("");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        add(invoiceTitle, gridBagConstraints);

    }
}
