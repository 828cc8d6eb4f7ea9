/*
 * Dialog panel that lets the user pick an invoice period and an invoice number range, and lists
 * the matching invoices in a table. Both choosers send their action events to this panel, and each
 * event rebuilds an InvoiceDataRange from their current values. That range's query condition
 * becomes the table's extra filter, and the table is then refilled. The Initializer contract sets
 * the order of work: initialize prepares the domain chooser and the table before the first fill,
 * and deinitialize releases them in reverse.
 */
package net.norvoto.ws.invoice.surface.nav;

import icon.tango.TangoIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.structure.InvoiceDataRange;
import net.norvoto.ws.invoice.surface.user.InvoiceDomainChooser;
import net.norvoto.ws.invoice.surface.user.InvoicePeriodChooser;
import net.norvoto.ws.invoice.surface.user.InvoiceTablePanel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

public class NavXmlAdatszolgDialog extends DialogPanel implements Initializer, ActionListener {

    /**
     * Builds the components, then configures the table and wires both choosers to this panel. The
     * date parse runs last, so a ParseException only skips setting the minimal date and leaves the
     * rest of the setup in place.
     */
    public NavXmlAdatszolgDialog() {
        try {
            initComponents();
            table.setKey("invoice.nav.dataservice");
            table.setFilterBarBlocked(true);
            table.setDefaultVisibility(InvoiceTablePanel.COLUMNS.PAYED, false);
            table.setDefaultVisibility(InvoiceTablePanel.COLUMNS.NET_SUM, false);
            idoszak.getActionListenerSet().addActionListener(this);
            tartomany.getActionListenerSet().addActionListener(this);
            // The period chooser gets a minimal date of midnight at the start of 2016, parsed with
            // the matching yyyy-MM-dd-HH-mm pattern.
            idoszak.setMinimalDate(new SimpleDateFormat("yyyy-MM-dd-HH-mm").parse("2016-01-01-00-00"));
        } catch (ParseException ex) {
            Log.error("NAV export settings.", ex);
        }
    }
    
    /**
     * A new range object is built on every call from the choosers' current state: start and end
     * from idoszak, and prefix plus first and last reference numbers from tartomany. Later edits
     * to the choosers do not change a range that was already returned.
     */
    public InvoiceDataRange getDataRange() {
        return new InvoiceDataRange(idoszak.getStart(), idoszak.getEnd(), tartomany.getPrefix(), 
                tartomany.getFirstReferenceNumber(), tartomany.getLastReferenceNumber());
    }
    
    @Override
    public String getTitle() {
        return "Adóhatósági ellenőrzési adatszolgáltatás";
    }

    @Override
    public Icon getLogo() {
        return TangoIcon.get("devices/media-floppy", 32);
    }

    /**
     * tartomany must be initialized before fillTable, because getDataRange reads its prefix and
     * reference numbers. The table must be initialized before it is refilled.
     */
    @Override
    public void initialize() {
        tartomany.initialize();
        table.initialize();
        fillTable();
    }

    /**
     * Releases the table and the domain chooser in the reverse of their initialize order.
     */
    @Override
    public void deinitialize() {
        table.deinitialize();
        tartomany.deinitialize();
    }

    /**
     * Both choosers share this listener, so a change in either the period or the number range
     * refills the table.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        fillTable();
    }
    
    /**
     * Any exception from building the range or querying is logged and swallowed. The table then
     * keeps its previous contents, and the failure does not propagate into the caller, such as the
     * event dispatch thread.
     */
    private void fillTable() {
        try {
            // The extra filter is replaced on each call rather than combined with the previous
            // one, so the table always reflects only the current range.
            table.setExtraFilter(getDataRange().getTableQueryCondition());
            table.refill();
        } catch (Exception ex) {
            Log.error("Fill invoice nav data service table.", ex);
        }
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents() {

        title = new JLabel();
        idoszakPanel = new JPanel();
        periodLabel = new JLabel();
        idoszak = new InvoicePeriodChooser();
        info = new JPanel();
        infoTextLabel = new JLabel();
        lawLabel = new JLabel();
        szamtartomanyPanel = new JPanel();
        tartomanyLabel = new JLabel();
        tartomany = new InvoiceDomainChooser();
        message = new JLabel();
        tabs = new JTabbedPane();
        invoices = new JPanel();
        table = new InvoiceTablePanel();

        setMinimumSize(new Dimension(950, 600));
        setPreferredSize(new Dimension(950, 600));
        setLayout(new GridBagLayout());

        // The title font is derived from the label's current font and enlarged by 3 points; for
        // example, a 12 pt default becomes 15 pt.
        title.setFont(title.getFont().deriveFont(title.getFont().getSize() + 3f));
        title.setText("Adóhatósági ellenőrzési adatszolgáltatás XML formátumban");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        add(title, gridBagConstraints);

        periodLabel.setText("Időszak:");
        idoszakPanel.add(periodLabel);
        idoszakPanel.add(idoszak);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 10, 10);
        add(idoszakPanel, gridBagConstraints);

        info.setBorder(BorderFactory.createTitledBorder(""));
        info.setLayout(new GridBagLayout());

        // Clearing the BOLD bit with a mask keeps any other style bits, such as italic, while
        // forcing the paragraph to non-bold.
        infoTextLabel.setFont(infoTextLabel.getFont().deriveFont(infoTextLabel.getFont().getStyle() & ~Font.BOLD));
        infoTextLabel.setText("<html><p align=\"justify\">Adóhatósági ellenőrzés céljából az adóalany az xml formátumban megőrzött számla adatait a 2. melléklet szerint és a 3. mellékletben meghatározott adatszerkezetben, az egyéb elektronikus formában megőrzött számla esetében a 2. melléklet szerint és a 3. mellékletben meghatározott adatszerkezetben, vagy pdf formátumban köteles rendelkezésre bocsátani.</p><p>&nbsp;</p></html> ");
        infoTextLabel.setVerticalAlignment(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        info.add(infoTextLabel, gridBagConstraints);

        // OR-ing in BOLD keeps the existing style and adds bold. The same technique is used for
        // the message label below.
        lawLabel.setFont(lawLabel.getFont().deriveFont(lawLabel.getFont().getStyle() | Font.BOLD));
        lawLabel.setText("23/2014. (VI.30.) NGM rendelet 19. §-a");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        info.add(lawLabel, gridBagConstraints);

        // The info panel sits in row 5, below the tabs and the message. It fills horizontally but
        // has no vertical weight, so it keeps its preferred height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        add(info, gridBagConstraints);

        tartomanyLabel.setText("Számlaszámtartomány:");
        szamtartomanyPanel.add(tartomanyLabel);
        szamtartomanyPanel.add(tartomany);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 20, 15, 10);
        add(szamtartomanyPanel, gridBagConstraints);

        // The message label spans both columns in row 4, bold and red, between the invoice tabs
        // and the info panel.
        message.setFont(message.getFont().deriveFont(message.getFont().getStyle() | Font.BOLD));
        message.setForeground(Color.red);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        add(message, gridBagConstraints);

        invoices.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        invoices.add(table, gridBagConstraints);

        // getString throws MissingResourceException if the bundle or key is absent, which would
        // abort construction before the table is configured.
        ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle");
        tabs.addTab(bundle.getString("INVOICE_IN_SELECTED_RANGE"), invoices);

        // The tabs occupy row 3 and are the only top-level component with vertical weight, so they
        // take all extra height when the dialog grows beyond 950x600.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);
    }                  

    /**
     * Component fields assigned in initComponents; idoszak and tartomany are the two inputs that
     * define the table filter.
     */
    private InvoicePeriodChooser idoszak;
    private JLabel periodLabel;
    private JPanel idoszakPanel;
    private JPanel info;
    private JPanel invoices;
    private JLabel infoTextLabel;
    private JLabel lawLabel;
    private JLabel message;
    private JPanel szamtartomanyPanel;
    private InvoiceTablePanel table;
    private JTabbedPane tabs;
    private InvoiceDomainChooser tartomany;
    private JLabel tartomanyLabel;
    private JLabel title;

}
