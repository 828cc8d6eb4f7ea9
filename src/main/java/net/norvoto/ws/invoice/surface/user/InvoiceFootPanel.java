/*
 * Shows a read-only summary of one selected invoice inside a footer tab. On the left is a grid of
 * labelled values (type, reference number, range, buyer, payment method, dates, sums, payable)
 * next to a vertical toolbar. On the right, tabs hold the invoice data, notes and attachments. The
 * host passes a selection to setObjects, which keeps an Invoice only if it has an id; showTab then
 * reports whether the tab applies, and fillTab copies the held invoice into the labels and reloads
 * its attachments. initialize and deinitialize start and stop the three child editors, but only
 * while the invoice module is active. Toolbar actions work on whatever invoice is currently held
 * and do nothing when none is.
 */
package net.norvoto.ws.invoice.surface.user;

import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.Tools;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.surface.user.CustomerModule;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.WsConfig;

/**
 * Footer tab for invoices; it also listens to its own attachment and data editors so the
 * attachment tab title can follow adds and deletes.
 */
public class InvoiceFootPanel extends AbstractFooterTab implements Initializer, ActionListener {

    /**
     * Localised strings for every label, tooltip and tab title, shared by all instances.
     */
    private static final ResourceBundle bundle = InvoiceBundle.getResource();
    /**
     * Currently shown invoice; null when the selection held no invoice or only one without an id,
     * see setInvoice.
     */
    private Invoice invoice;
    /**
     * True only after a successful initialize while the invoice module was active; deinitialize
     * resets it.
     */
    private boolean initialized = false;
    private AttachementEditor attachements;
    private SelectableJLabel buyer;
    private JLabel buyerLabel;
    private JButton copyToClipboard;
    private DataEditor dataEditor;
    private SelectableJLabel deadline;
    private JLabel deadlineLabel;
    private SelectableJLabel deliverTime;
    private JLabel deliverTimeLabel;
    private JButton email;
    private JLabel filler;
    private SelectableJLabel grossSum;
    private JLabel grossSumLabel;
    private SelectableJLabel invoiceTime;
    private JLabel invoiceTimeLabel;
    private JPanel leftPanel;
    private SelectableJLabel netSum;
    private JLabel netSumLabel;
    private NotesEditor notesEditor;
    private SelectableJLabel number;
    private JLabel numberLabel;
    private JButton openInWindow;
    private SelectableJLabel payable;
    private JLabel payableLabel;
    private SelectableJLabel paymentMethod;
    private JLabel paymentMethodLabel;
    private JButton print;
    private SelectableJLabel range;
    private JLabel rangeLabel;
    private JButton save;
    private JTabbedPane tabs;
    private SelectableJLabel taxSum;
    private JLabel taxSumLabel;
    private JToolBar toolBar;
    private SelectableJLabel type;
    private JLabel typeLabel;

    /**
     * Components must exist before any configuration, so initComponents runs first; every field
     * used below is still null until it returns.
     */
    public InvoiceFootPanel() {
        initComponents();

        // In simple mode the whole action toolbar, including the email button, is hidden.
        toolBar.setVisible(!WsConfig.simple);
        notesEditor.setKey("invoice.footer.notes");
        // The footer only displays notes; editing is switched off here and never switched back on
        // in this class.
        notesEditor.setEditable(false);
        // Lets actionPerformed see attachment add and delete events so the tab title count stays
        // current.
        attachements.getActionListenerSet().addActionListener(this);
        attachements.setTableName("INVOICE_ATTACHEMENT");
        // Placeholder archive name; fillTab replaces it with one that includes the invoice id each
        // time an invoice is shown.
        attachements.setZipFileName(bundle.getString("INVOICE_ATTACHEMENT"));
        dataEditor.setEditable(false);
        dataEditor.setKey("invoice.data.viewer");
        // Data editor events also arrive in actionPerformed, but only events whose source is the
        // attachment editor cause any work there.
        dataEditor.getActionListenerSet().addActionListener(this);
    }

    /**
     * Does nothing once initialized; while the invoice module is inactive it disables the panel
     * and leaves the flag false, so a later call can still succeed.
     */
    public void initialize() {
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(InvoiceModule.class)) {
                // The flag is set before the child editors start, so a repeated call during their
                // startup returns at once.
                initialized = true;
                this.setEnabled(true);
                notesEditor.initialize();
                attachements.initialize();
                dataEditor.initialize();

            } else {
                this.setEnabled(false);
            }
            // The buyer row is shown only when the customer module is active; this check is
            // skipped on calls made after initialization succeeded.
            setBuyerVisible(Modules.getInstance().isModuleActive(CustomerModule.class));
        }
    }

    /**
     * Only undoes a successful initialize; the child editors are stopped in a different order than
     * they were started.
     */
    public void deinitialize() {
        if (initialized) {
            initialized = false;
            attachements.deinitialize();
            notesEditor.deinitialize();
            dataEditor.deinitialize();
        }
    }

    /**
     * Shows or hides the buyer caption and its value together, so the grid never shows one without
     * the other.
     */
    private void setBuyerVisible(boolean b) {
        buyerLabel.setVisible(b);
        buyer.setVisible(b);
    }

    /**
     * Only the invoice found in the selection matters; the indices are ignored, and a missing
     * invoice leaves the field null.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        setInvoice((Invoice) Tools.filterObject(objects, Invoice.class));
    }

    /**
     * Copies every displayed value from the held invoice; each optional value falls back to an
     * empty string so text from a previously shown invoice is overwritten.
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        // With no invoice, clear only detaches the email button and the labels are left as they
        // are; showTab reports false in this case.
        if (invoice == null) {
            clear();
            return;
        }
        // The currency suffix is appended after a space to every money value below, for example
        // "1,200.00" plus a space and the suffix.
        String moneySuffix = Format.getCurrencySuffix();
        type.setText(invoice.getType().toString());
        if (invoice.getReferenceNumber() != null) {
            number.setText(invoice.getReferenceNumber());
        } else {
            number.setText("");
        }
        // Incoming invoices have no range row; for every other type the range caption and value
        // are shown.
        setInvoiceRangeVisible(invoice.getType() != InvoiceType.INCOMMING_INVOICE);
        if (invoice.getRange() != null) {
            range.setText(invoice.getRange().toString());
        } else {
            range.setText("");
        }
        // The buyer name is not on the invoice itself, so a buyer-type customer with the stored id
        // is built and filled from the database on every fillTab call.
        if (invoice.getBuyerId() != null) {
            InvoiceCustomer b = new InvoiceCustomer(InvoiceCustomerType.BUYER);
            b.setId(invoice.getBuyerId());
            Database.getInstance().getEntityHandler().load(b);
            buyer.setText(b.getName());
        } else {
            buyer.setText("");
        }
        if (invoice.getPaymentType() != null) {
            paymentMethod.setText(invoice.getPaymentType().toString());
        } else {
            paymentMethod.setText("");
        }
        // All three dates share one formatter taken from the application's format settings.
        SimpleDateFormat dateFormat = Format.getDateFormat();
        if (invoice.getInvoiceDate() != null) {
            invoiceTime.setText(dateFormat.format(invoice.getInvoiceDate()));
        } else {
            invoiceTime.setText("");
        }
        if (invoice.getDeliverTime() != null) {
            deliverTime.setText(dateFormat.format(invoice.getDeliverTime()));
        } else {
            deliverTime.setText("");
        }
        if (invoice.getDeadline() != null) {
            deadline.setText(dateFormat.format(invoice.getDeadline()));
        } else {
            deadline.setText("");
        }
        // The same currency formatter is reused for net, tax and gross values.
        DecimalFormat currencyFormat = Format.getCurrencyFormat();
        if (invoice.getNetSum() != null) {
            netSum.setText(currencyFormat.format(invoice.getNetSum()) + " " + moneySuffix);
        } else {
            netSum.setText("");
        }
        if (invoice.getTaxSum() != null) {
            taxSum.setText(currencyFormat.format(invoice.getTaxSum()) + " " + moneySuffix);
        } else {
            taxSum.setText("");
        }
        // Gross is derived here rather than stored: with net 100.00 and tax 27.00 it shows 127.00
        // plus the suffix; if either part is missing the field is blank.
        if (invoice.getTaxSum() != null && invoice.getNetSum() != null) {
            grossSum.setText(currencyFormat.format(invoice.getTaxSum().add(invoice.getNetSum())) + " " + moneySuffix);
        } else {
            grossSum.setText("");
        }
        // A null note is shown as empty text, but the raw value is kept in s for the tab title
        // check below.
        String s = invoice.getNotes();
        notesEditor.setText(s == null ? "" : s);
        // The data editor receives the invoice data as is; it was made read-only in the
        // constructor.
        dataEditor.setData(invoice.getData());
        // The notes tab title gains " (!)" only when the note has non-blank text; a note of spaces
        // keeps the plain title.
        Tools.updateTab(tabs, notesEditor, (s != null && !s.trim().isEmpty() ? bundle.getString("INVOICE_NOTE") + " (!)" : bundle.getString("INVOICE_NOTE")));
        // Previous attachments are cleared before the id changes, then loading runs after the id
        // is set, so the list shows only this invoice's files.
        attachements.clear();
        attachements.setObjectId(invoice.getId());
        // Archive name built from the invoice id, for example id 42 gives the attachments title, "
        // (42) ", and the same title in lower case.
        attachements.setZipFileName(bundle.getString("INVOICE_ATTACHEMENTS") + " (" + invoice.getId() + ") " + bundle.getString("INVOICE_ATTACHEMENTS").toLowerCase());
        attachements.load();
        // Runs after load so the count in the title matches the attachments just read; the email
        // button is then bound to this invoice, a cast that holds because initComponents creates
        // it as an EmailButton.
        updateAttachementTabTitle();
        ((EmailButton) email).setComponent(new AutoCloseableIteratorProviderWrapper(invoice));
        // The payable row is shown only for unpaid invoices, and its amount is formatted with a
        // fresh currency formatter plus the suffix.
        if (invoice.isPaid()) {
            payableLabel.setVisible(false);
            payable.setVisible(false);
        } else {
            payableLabel.setVisible(true);
            payable.setVisible(true);
            payable.setText(Format.getCurrencyFormat().format(invoice.getPayable()) + " " + moneySuffix);
        }
    }

    /**
     * Sets the attachment tab title from the editor's current count: 3 attachments give the title
     * followed by " (3)", while 0 gives the plain title.
     */
    private void updateAttachementTabTitle() {
        int n = attachements.getAttachementCount();
        Tools.updateTab(tabs, attachements, (n > 0 ? bundle.getString("INVOICE_ATTACHEMENTS") + " (" + n + ")" : bundle.getString("INVOICE_ATTACHEMENTS")));
    }

    /**
     * Toggles the range caption and value together, the same way setBuyerVisible handles the buyer
     * row.
     */
    private void setInvoiceRangeVisible(boolean visible) {
        rangeLabel.setVisible(visible);
        range.setVisible(visible);
    }

    /**
     * The tab applies exactly when setObjects kept an invoice with an id; the arguments are not
     * inspected.
     */
    public boolean showTab(Collection<Object> o, Collection<Integer> i) {
        return invoice != null;
    }

    /**
     * Unbinds the email button from any invoice; the cast is valid because the field is always
     * created as an EmailButton.
     */
    private void clear() {
        ((EmailButton) email).setComponent(null);
    }

    /**
     * An invoice without an id is treated the same as no invoice, so unsaved invoices never reach
     * fillTab or the toolbar actions.
     */
    private void setInvoice(Invoice x) {
        if (x == null || x.getId() == null) {
            invoice = null;
        } else {
            invoice = x;
        }
    }

    /**
     * With an id the title gets the id wrapped in spaces, for example id 42 gives the invoice
     * title, " 42 ", trailing space included; without one only the title is returned.
     */
    public String getTabTitle() {
        return bundle.getString("INVOICE_INVOICE") + (invoice != null && invoice.getId() != null ? (" " + invoice.getId() + " ") : "");
    }

    /**
     * The same icon size, 22, is used for the toolbar icons.
     */
    public Icon getTabIcon() {
        return Invoice.getIcon(22);
    }

    /**
     * Tells the footer host which selected object type this tab handles.
     */
    public Class getObjectClass() {
        return Invoice.class;
    }

    /**
     * Only "add" and "delete" commands from the attachment editor refresh the tab title; all other
     * commands, and every event from the data editor, are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == attachements && (e.getActionCommand().equals("add") || e.getActionCommand().equals("delete"))) {
            updateAttachementTabTitle();
        }
    }

    /**
     * Builds the layout. leftPanel uses a grid: column 0 holds the toolbar across all rows;
     * columns 1 and 3 hold right-aligned captions and columns 2 and 4 their values. Row 0 has the
     * type, row 1 the number and range, row 2 the buyer, and rows 3 to 6 the payment method and
     * dates on the left with the sums and payable on the right. Row 7 is a filler. The panel then
     * places leftPanel first and the tabs beside it, taking the spare width.
     */
    private void initComponents() {
        GridBagConstraints gridBagConstraints;

        leftPanel = new JPanel();
        numberLabel = new JLabel();
        number = new SelectableJLabel();
        buyerLabel = new JLabel();
        buyer = new SelectableJLabel();
        paymentMethodLabel = new JLabel();
        paymentMethod = new SelectableJLabel();
        invoiceTimeLabel = new JLabel();
        invoiceTime = new SelectableJLabel();
        deliverTimeLabel = new JLabel();
        deliverTime = new SelectableJLabel();
        deadlineLabel = new JLabel();
        deadline = new SelectableJLabel();
        netSumLabel = new JLabel();
        netSum = new SelectableJLabel();
        taxSumLabel = new JLabel();
        taxSum = new SelectableJLabel();
        grossSumLabel = new JLabel();
        grossSum = new SelectableJLabel();
        filler = new JLabel();
        rangeLabel = new JLabel();
        range = new SelectableJLabel();
        typeLabel = new JLabel();
        type = new SelectableJLabel();
        toolBar = new JToolBar();
        print = new JButton();
        save = new JButton();
        openInWindow = new JButton();
        copyToClipboard = new JButton();
        // Created as an EmailButton rather than a plain JButton so fillTab and clear can bind it
        // to an invoice through a cast.
        email = new EmailButton("invoice", 22, false, true);
        payableLabel = new JLabel();
        payable = new SelectableJLabel();
        tabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notesEditor = new NotesEditor();
        attachements = new AttachementEditor();

        // The outer panel has one row: leftPanel on the left and the tabbed editors on the right.
        setLayout(new GridBagLayout());

        leftPanel.setLayout(new GridBagLayout());

        numberLabel.setText(bundle.getString("INVOICE_REFERENCE_NUMBER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 2, 5);
        leftPanel.add(numberLabel, gridBagConstraints);

        // Value labels get a fixed 180 by 17 size so the grid columns keep their width when a
        // value is empty.
        number.setMinimumSize(new Dimension(180, 17));
        number.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(number, gridBagConstraints);

        buyerLabel.setText(bundle.getString("INVOICE_BUYER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 2, 5);
        leftPanel.add(buyerLabel, gridBagConstraints);

        // The buyer value spans columns 2 to 4 with a wider 300 by 27 preferred size, so long
        // names can use the space under range and the sums.
        buyer.setMaximumSize(new Dimension(300, Integer.MAX_VALUE));
        buyer.setPreferredSize(new Dimension(300, 27));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(buyer, gridBagConstraints);

        paymentMethodLabel.setText(bundle.getString("INVOICE_PAYMENT_METHOD") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 2, 5);
        leftPanel.add(paymentMethodLabel, gridBagConstraints);

        paymentMethod.setMinimumSize(new Dimension(180, 17));
        paymentMethod.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(paymentMethod, gridBagConstraints);

        invoiceTimeLabel.setText(bundle.getString("INVOICE_CREATION_TIME") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 2, 5);
        leftPanel.add(invoiceTimeLabel, gridBagConstraints);

        invoiceTime.setMinimumSize(new Dimension(180, 17));
        invoiceTime.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(invoiceTime, gridBagConstraints);

        deliverTimeLabel.setText(bundle.getString("INVOICE_DUE_DATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 2, 5);
        leftPanel.add(deliverTimeLabel, gridBagConstraints);

        deliverTime.setMinimumSize(new Dimension(180, 17));
        deliverTime.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(deliverTime, gridBagConstraints);

        deadlineLabel.setText(bundle.getString("INVOICE_DEADLINE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 10, 2, 5);
        leftPanel.add(deadlineLabel, gridBagConstraints);

        deadline.setMinimumSize(new Dimension(180, 17));
        deadline.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(deadline, gridBagConstraints);

        // Sum captions use a wider left inset of 15 to separate the right-hand column pair from
        // the left one.
        netSumLabel.setText(bundle.getString("INVOICE_NET_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 15, 2, 5);
        leftPanel.add(netSumLabel, gridBagConstraints);

        netSum.setMinimumSize(new Dimension(180, 17));
        netSum.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(netSum, gridBagConstraints);

        taxSumLabel.setText(bundle.getString("INVOICE_TAX_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 15, 2, 5);
        leftPanel.add(taxSumLabel, gridBagConstraints);

        taxSum.setMinimumSize(new Dimension(180, 17));
        taxSum.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(taxSum, gridBagConstraints);

        grossSumLabel.setText(bundle.getString("INVOICE_GROSS_SUM") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 15, 2, 5);
        leftPanel.add(grossSumLabel, gridBagConstraints);

        grossSum.setMinimumSize(new Dimension(180, 17));
        grossSum.setPreferredSize(new Dimension(180, 17));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(grossSum, gridBagConstraints);

        // The empty filler in row 7 takes the spare height through its weights, which keeps the
        // value rows packed at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        leftPanel.add(filler, gridBagConstraints);

        rangeLabel.setText(bundle.getString("INVOICE_RANGE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 15, 2, 5);
        leftPanel.add(rangeLabel, gridBagConstraints);

        // Range has no fixed size, unlike most other values, and stretches horizontally in column
        // 4.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(range, gridBagConstraints);

        typeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        typeLabel.setText(bundle.getString("INVOICE_TYPE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        leftPanel.add(typeLabel, gridBagConstraints);

        // The type value spans columns 2 to 4 in the top row, like the buyer value.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(type, gridBagConstraints);

        // A fixed, vertical, borderless toolbar so the actions stack beside the value grid.
        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);

        // Each action button is kept at 32 by 32 by setting its minimum, preferred and maximum
        // size, with a 22 pixel icon inside.
        print.setIcon(TangoIcon.get("actions/print", 22));
        print.setToolTipText(bundle.getString("INVOICE_PRINT"));
        print.setFocusable(false);
        print.setHorizontalTextPosition(SwingConstants.CENTER);
        print.setMaximumSize(new Dimension(32, 32));
        print.setMinimumSize(new Dimension(32, 32));
        print.setPreferredSize(new Dimension(32, 32));
        print.setVerticalTextPosition(SwingConstants.BOTTOM);
        print.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                printActionPerformed(evt);
            }
        });
        toolBar.add(print);

        save.setIcon(TangoIcon.get("actions/document-save", 22));
        save.setToolTipText(bundle.getString("INVOICE_SAVE"));
        // Only the save button gets an explicit empty 4 pixel border; the other buttons keep the
        // default border.
        save.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        save.setFocusable(false);
        save.setHorizontalTextPosition(SwingConstants.CENTER);
        save.setMaximumSize(new Dimension(32, 32));
        save.setMinimumSize(new Dimension(32, 32));
        save.setPreferredSize(new Dimension(32, 32));
        save.setVerticalTextPosition(SwingConstants.BOTTOM);
        save.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                saveActionPerformed(evt);
            }
        });
        toolBar.add(save);

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        openInWindow.setToolTipText(bundle.getString("INVOICE_OPEN_IN_NEW_WINDOW"));
        openInWindow.setFocusable(false);
        openInWindow.setHorizontalTextPosition(SwingConstants.CENTER);
        openInWindow.setMaximumSize(new Dimension(32, 32));
        openInWindow.setMinimumSize(new Dimension(32, 32));
        openInWindow.setPreferredSize(new Dimension(32, 32));
        openInWindow.setVerticalTextPosition(SwingConstants.BOTTOM);
        openInWindow.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                openInWindowActionPerformed(evt);
            }
        });
        toolBar.add(openInWindow);

        copyToClipboard.setIcon(TangoIcon.get("actions/edit-copy", 22));
        copyToClipboard.setToolTipText(bundle.getString("INVOICE_COPY_TO_CLIPBOARD"));
        copyToClipboard.setFocusable(false);
        copyToClipboard.setHorizontalTextPosition(SwingConstants.CENTER);
        copyToClipboard.setMaximumSize(new Dimension(32, 32));
        copyToClipboard.setMinimumSize(new Dimension(32, 32));
        copyToClipboard.setPreferredSize(new Dimension(32, 32));
        copyToClipboard.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyToClipboard.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copyToClipboardActionPerformed(evt);
            }
        });
        toolBar.add(copyToClipboard);

        // The email button gets no icon here; it is configured through its EmailButton constructor
        // arguments.
        email.setToolTipText(bundle.getString("INVOICE_EMAIL"));
        email.setFocusable(false);
        email.setHorizontalTextPosition(SwingConstants.CENTER);
        email.setMaximumSize(new Dimension(32, 32));
        email.setMinimumSize(new Dimension(32, 32));
        email.setPreferredSize(new Dimension(32, 32));
        email.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(email);

        // The toolbar spans nine grid rows in column 0 and fills vertically, so it runs the full
        // height of the value grid.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 9;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        leftPanel.add(toolBar, gridBagConstraints);

        // The payable row sits in columns 3 and 4 of row 6, and fillTab hides it for paid
        // invoices.
        payableLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        payableLabel.setText(bundle.getString("INVOICE_PAYABLE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 5);
        leftPanel.add(payableLabel, gridBagConstraints);

        payable.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        leftPanel.add(payable, gridBagConstraints);

        // No gridx is set, so leftPanel takes the first column by relative placement, ahead of the
        // tabs, which are placed at gridx 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        add(leftPanel, gridBagConstraints);

        // Scrolling tab layout keeps the three tabs on one row even when the panel is narrow.
        tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        // Zero minimum and preferred sizes let the tabbed area be sized only by the layout
        // weights, not by its content.
        dataEditor.setMinimumSize(new Dimension(0, 0));
        dataEditor.setPreferredSize(new Dimension(0, 0));
        tabs.addTab(bundle.getString("INVOICE_DATA"), dataEditor);

        notesEditor.setMinimumSize(new Dimension(0, 0));
        notesEditor.setPreferredSize(new Dimension(0, 0));
        tabs.addTab(bundle.getString("INVOICE_NOTE"), notesEditor);

        attachements.setMinimumSize(new Dimension(0, 0));
        attachements.setPreferredSize(new Dimension(0, 0));
        tabs.addTab(bundle.getString("INVOICE_ATTACHEMENTS"), attachements);

        // The tabs take all spare width and height, while leftPanel stretches only vertically.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);

        tabs.getAccessibleContext().setAccessibleName("");
    }

    /**
     * Opens the held invoice in a separate window; with no invoice the button does nothing.
     */
    private void openInWindowActionPerformed(ActionEvent evt) {
        if (invoice != null) {
            Database.getInstance().getUserEntityHandler().openInNewWindow(invoice);
        }
    }

    /**
     * Prints the held invoice by wrapping it in the shared wrapper type that the print handler
     * accepts.
     */
    private void printActionPerformed(ActionEvent evt) {
        if (invoice != null) {
            Database.getInstance().getUserEntityHandler().print(new AutoCloseableIteratorProviderWrapper(invoice));
        }
    }

    /**
     * Loads a fresh Invoice by id from the database and saves that object as a PDF, so the output
     * comes from the stored record, not from the instance held by this panel.
     */
    private void saveActionPerformed(ActionEvent evt) {
        if (invoice != null) {
            Invoice x = new Invoice();
            x.setId(invoice.getId());
            Database.getInstance().getEntityHandler().load(x);
            x.saveAsPDF();
        }
    }

    /**
     * Copies the held invoice through the user entity handler, passing the print button as the
     * component and its current width; with no invoice nothing happens.
     */
    private void copyToClipboardActionPerformed(ActionEvent evt) {
        if (invoice != null) {
            Database.getInstance().getUserEntityHandler().copy(print, new AutoCloseableIteratorProviderWrapper(invoice), null, 22, print.getWidth(), 0);
        }
    }
}
