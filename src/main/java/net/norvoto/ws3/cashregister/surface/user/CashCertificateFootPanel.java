/*
 * Shows one cash certificate as a footer tab: its direction, state, customer, reference, date,
 * balances, amount, cashier, data, notes and attachments, with a toolbar of action buttons.
 * setObjects must run first: it picks the certificate from the selection, or loads it through a
 * selected cash item's certificate id, and stores it in the certificate field. showTab and fillTab
 * then read that field, so calling them before setObjects sees the previous selection. initialize
 * and deinitialize start and stop the three editors, gated by the initialized flag and by whether
 * the cash register module is active.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.norvoto.commons.AutoCloseableIteratorProviderWrapper;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.attachement.AttachementEditor;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerHTMLPage;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataEditor;
import net.norvoto.ws.email.surface.user.EmailButton;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.swings.NotesEditor;
import net.norvoto.ws.swings.SelectableJLabel;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashItem;

/**
 * Layout built by initComponents: toolbar in column 0, the label grid in column 1 and the tab pane
 * in column 2, with the two content columns sharing extra width 0.4 to 0.6.
 */
public class CashCertificateFootPanel extends AbstractFooterTab implements Initializer {

    /**
     * Shared text source for tab titles and zip names, used from the constructor onward;
     * initComponents reads its own local bundle instead.
     */
    private static final ResourceBundle bundle = CashRegisterBundle.getResource();

    /**
     * True only between an initialize that found the module active and the next deinitialize; it
     * keeps the editors from being initialized or deinitialized twice.
     */
    private boolean initialized = false;
    /**
     * Certificate chosen by the last setObjects call, or null when none was found or its id was
     * null; showTab, fillTab and getTabTitle all read it.
     */
    private CashCertificate certificate;

    public CashCertificateFootPanel() {
        // Must come first, because every component field below stays null until initComponents
        // creates it.
        initComponents();

        //----------------
        // Notes
        //----------------
        notesEditor.setKey("cashRegister.footPanel.notes");
        // The tab only displays notes, so the notes editor is read-only.
        notesEditor.setEditable(false);

        //----------------
        // Data
        //----------------
        dataEditor.setEditable(false);
        // Key given to the data editor, beside read-only mode, before initialize is called on it.
        dataEditor.setKey("cashRegister.data.viewer");
        dataEditor.getActionListenerSet().addActionListener(new DataActionListener());

        //-------------------
        // Attachements
        //-------------------
        attachements.getActionListenerSet().addActionListener(new AttachementActionListener());
        // Attachment rows are tied to the table named here; fillTab later supplies the certificate
        // id to select them by.
        attachements.setTableName("CASH_CERTIFICATE_ATTACHEMENT");
        // Default archive name, used until fillTab sets a per-certificate name and restored by
        // clear.
        attachements.setZipFileName(bundle.getString("CASH_ATTACHEMENTS"));
    }

    @Override
    public String getTabTitle() {
        // Appends the id framed by spaces when one is set: with id 42 the title is the
        // CASH_CERTIFICATE text followed by " 42 "; with no certificate or no id only the bundle
        // text is returned.
        return bundle.getString("CASH_CERTIFICATE") + (certificate != null && certificate.id != null ? " " + certificate.id + " " : "");
    }

    @Override
    public Icon getTabIcon() {
        // The icon comes from CashCertificateLogic at size 22, the same size used for the type and
        // state icons in fillTab.
        return CashCertificateLogic.getIcon(22);
    }

    /**
     * Tells the footer framework which object class this tab is for.
     */
    public Class getObjectClass() {
        return CashCertificate.class;
    }

    private class DataActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class AttachementActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Initializes the editors if the cash register module is active;
     * otherwise the panel is disabled.
     */
    @Override
    public void initialize() {
        // A call while already initialized does nothing; a call while the module is inactive
        // disables the panel and leaves the flag false, so a later call tries again.
        if (!initialized) {
            if (Modules.getInstance().isModuleActive(CashRegisterModule.class)) {
                initialized = true;
                setEnabled(true);
                notesEditor.initialize();
                dataEditor.initialize();
                attachements.initialize();
            }
            else {
                setEnabled(false);
            }
        }
    }

    /**
     * Undoes initialize only when it succeeded; afterwards a new initialize call starts the
     * editors again.
     */
    public void deinitialize() {
        if (initialized) {
            initialized = false;
            notesEditor.deinitialize();
            dataEditor.deinitialize();
            attachements.deinitialize();
        }
    }

    /**
     * Resets certificate first, so that when neither branch finds one the field stays null and
     * showTab reports false.
     */
    public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
        certificate = null;

        // A certificate in the selection wins over a cash item: when both are present the cash
        // item branch is never reached.
        CashCertificate cashCertificate = Tools.filterObject(objects, CashCertificate.class);

        if (cashCertificate != null) {
            setCertificate(cashCertificate);
            return;
        }

        CashItem cashItem = Tools.filterObject(objects, CashItem.class);

        // A cash item without a certificate id leaves the field null, so the tab is not shown for
        // it.
        if (cashItem != null && cashItem.certificateId != null) {
            // Only the id is set on the new object; the entity handler load is relied on to fill
            // the remaining fields from the database before they are displayed.
            cashCertificate = new CashCertificate();
            cashCertificate.id = cashItem.certificateId;
            Database.getInstance().getEntityHandler().load(cashCertificate);
            setCertificate(cashCertificate);
            return;
        }
    }

    /**
     * Keeps only certificates that have an id; a null certificate or a null id both leave the
     * field null.
     */
    private void setCertificate(CashCertificate certificate) {
        if (certificate != null && certificate.id != null) {
            this.certificate = certificate;
        }
        else {
            this.certificate = null;
        }
    }

    /**
     * Fills every view from the certificate chosen by setObjects; the objects and indices
     * arguments are not read here.
     */
    public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
        if (certificate == null) {
            // With no certificate only the attachments and email button are reset; the labels and
            // the data and notes editors keep their last text, and showTab reports false in this
            // state.
            clear();
        }
        else {
            // Type and state each carry their own icon, loaded at size 22, and a display name.
            type.setIcon(certificate.type.getIcon(22));
            type.setText(certificate.type.name);

            state.setIcon(certificate.state.getIcon(22));
            state.setText(certificate.state.name);

            // The certificate holds only the customer id, so a Customer with that id is loaded
            // from the database and its toString text is shown.
            Customer c = new Customer();
            c.id = certificate.customerId;

            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) c);
            customer.setText(c.toString());

            referenceNumber.setText(certificate.referenceNumber);

            date.setText(Format.getDateFormat().format(certificate.date));

            // Each money value is the currency format's text, a space and the currency suffix: if
            // the format gives "12.50" and the suffix is "EUR", the label reads "12.50 EUR".
            oldBalance.setText(Format.getCurrencyFormat().format(certificate.getOldBalance()) + " " + Format.getCurrencySuffix());
            newBalance.setText(Format.getCurrencyFormat().format(certificate.balance) + " " + Format.getCurrencySuffix());
            amount.setText(Format.getCurrencyFormat().format(certificate.amount) + " " + Format.getCurrencySuffix());
            // A null cashier name is shown as an empty label rather than the text "null".
            cashier.setText(certificate.cashierName == null ? "" : certificate.cashierName);

            dataEditor.setData(certificate.data);

            notesEditor.setText(certificate.notes == null ? "" : certificate.notes);
            // Index 1 is the notes tab because initComponents adds data, notes and attachments in
            // that order; the title gains " (!)" when the notes are neither null nor empty.
            tabs.setTitleAt(1, !StringUtils.isNullOrEmpty(certificate.notes) ? bundle.getString("CASH_NOTES") + " " + "(!)" : bundle.getString("CASH_NOTES"));

            // The editor is cleared before the new id and load, so it holds only this
            // certificate's attachments.
            attachements.clear();
            // The archive name combines the certificate title, the id in parentheses and the
            // lower-cased attachments text, e.g. id 42 gives the CASH_CERTIFICATE text, " (42) "
            // and then the lower-cased CASH_ATTACHEMENTS text.
            attachements.setZipFileName(bundle.getString("CASH_CERTIFICATE") + " (" + certificate.id + ") " + bundle.getString("CASH_ATTACHEMENTS").toLowerCase());
            attachements.setObjectId(certificate.id);
            attachements.load();
            // Runs after load because the count it shows is read from the editor.
            updateAttachementTabTitle();

            ((EmailButton) email).setComponent(new AutoCloseableIteratorProviderWrapper(certificate));
        }
    }

    /**
     * Index 2 is the attachments tab, following the addTab order in initComponents.
     */
    private void updateAttachementTabTitle() {
        int n = attachements.getAttachementCount();

        // A count of 3 gives the CASH_ATTACHEMENTS text followed by " (3)"; zero gives the bare
        // text.
        tabs.setTitleAt(2, n > 0 ? bundle.getString("CASH_ATTACHEMENTS") + " (" + n + ")" : bundle.getString("CASH_ATTACHEMENTS"));
    }

    /**
     * Restores the default archive name set in the constructor and detaches the email button from
     * any certificate.
     */
    private void clear() {
        attachements.clear();
        attachements.setZipFileName(bundle.getString("CASH_ATTACHEMENTS"));
        ((EmailButton) email).setComponent(null);
    }

    /**
     * Shows the tab exactly when setObjects kept a certificate with an id.
     */
    public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
        return certificate != null;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents

    private void initComponents()
    {
        // Creates every component first; the layout code after this point adds them and sets their
        // constraints.
        tabs = new JTabbedPane();
        dataEditor = new DataEditor();
        notesEditor = new NotesEditor();
        attachements = new AttachementEditor();
        toolBar = new JToolBar();
        edit = new JButton();
        print = new JButton();
        openInWindow = new JButton();
        copyToClipboard = new JButton();
        // Declared as a JButton field, so fillTab and clear cast it back to EmailButton to call
        // setComponent.
        email = new EmailButton("cashCertificate", 22, false, true, new CustomerHTMLPage());
        left = new JPanel();
        customerLabel = new JLabel();
        customer = new SelectableJLabel();
        referenceNumberLabel = new JLabel();
        referenceNumber = new SelectableJLabel();
        dateLabel = new JLabel();
        date = new SelectableJLabel();
        oldBalanceLabel = new JLabel();
        oldBalance = new SelectableJLabel();
        newBalanceLabel = new JLabel();
        newBalance = new SelectableJLabel();
        amountLabel = new JLabel();
        amount = new SelectableJLabel();
        typeLabel = new JLabel();
        type = new JLabel();
        stateLabel = new JLabel();
        state = new JLabel();
        filler = new JLabel();
        cashierLabel = new JLabel();
        cashier = new JLabel();

        setLayout(new GridBagLayout());

        // A zero minimum and preferred size stop the data editor from enlarging the tab pane, so
        // its width follows the grid weights.
        dataEditor.setMinimumSize(new Dimension(0, 0));
        dataEditor.setPreferredSize(new Dimension(0, 0));
        // This local variable shadows the static bundle field for the rest of initComponents, so
        // the titles and tooltips here come from the bundle loaded by this base name.
        ResourceBundle bundle = ResourceBundle.getBundle("net/jhead/ws3/cashregister/Bundle");
        tabs.addTab(bundle.getString("CASH_DATA"), dataEditor);
        // These two titles are replaced by fillTab with bundle text through setTitleAt(1) and
        // setTitleAt(2).
        tabs.addTab("Notes", notesEditor);
        tabs.addTab("Attachements", attachements);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.weighty = 0.5;
        add(tabs, gridBagConstraints);

        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);
        toolBar.setBorderPainted(false);

        // Each toolbar button gets a fixed 32 by 32 size with no focus; its action listener
        // forwards to the matching handler method below.
        edit.setIcon(OnebitIcon.get("onebit_20", 22));
        edit.setToolTipText(bundle.getString("CASH_EDIT"));
        edit.setFocusable(false);
        edit.setHorizontalTextPosition(SwingConstants.CENTER);
        edit.setMaximumSize(new Dimension(32, 32));
        edit.setMinimumSize(new Dimension(32, 32));
        edit.setPreferredSize(new Dimension(32, 32));
        edit.setVerticalTextPosition(SwingConstants.BOTTOM);
        edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editActionPerformed(evt);
            }
        });
        toolBar.add(edit);

        print.setIcon(TangoIcon.get("actions/print", 22));
        print.setToolTipText(bundle.getString("CASH_PRINT"));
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

        openInWindow.setIcon(TangoIcon.get("actions/window-new", 22));
        openInWindow.setToolTipText(bundle.getString("CASH_OPEN_IN_NEW_WINDOW"));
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
        copyToClipboard.setToolTipText(bundle.getString("CASH_COPY_TO_CLIPBOARD"));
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

        email.setFocusable(false);
        email.setHorizontalTextPosition(SwingConstants.CENTER);
        email.setMaximumSize(new Dimension(32, 32));
        email.setMinimumSize(new Dimension(32, 32));
        email.setPreferredSize(new Dimension(32, 32));
        email.setVerticalTextPosition(SwingConstants.BOTTOM);
        toolBar.add(email);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        // The right inset of 10 keeps the toolbar apart from the label grid beside it.
        add(toolBar, gridBagConstraints);

        left.setLayout(new GridBagLayout());

        customerLabel.setText(bundle.getString("CASH_CUSTOMER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 4 is the last field row; the customer value spans columns 1 to 3 through gridwidth
        // 3.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(customerLabel, gridBagConstraints);

        customer.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(customer, gridBagConstraints);

        referenceNumberLabel.setText(bundle.getString("CASH_REFERENCE_NUMBER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(referenceNumberLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(referenceNumber, gridBagConstraints);

        dateLabel.setText(bundle.getString("CASH_DATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(dateLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(date, gridBagConstraints);

        oldBalanceLabel.setText(bundle.getString("CASH_OLD_BALANCE") + ":");
        gridBagConstraints = new GridBagConstraints();
        // Columns 2 and 3 form the second label and value pair of the grid; rows 0 to 3 hold old
        // balance, amount, new balance and cashier.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(oldBalanceLabel, gridBagConstraints);

        oldBalance.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(oldBalance, gridBagConstraints);

        // Field names and grid places cross here: newBalanceLabel gets the CASHIER text and sits
        // in row 3 beside the cashier value, while cashierLabel gets the new balance text in row 2
        // beside newBalance.
        newBalanceLabel.setText(bundle.getString("CASHIER") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(newBalanceLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(newBalance, gridBagConstraints);

        amountLabel.setText(bundle.getString("CASH_AMOUNT") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(amountLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(amount, gridBagConstraints);

        typeLabel.setText(bundle.getString("CASH_DIRECTION") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(typeLabel, gridBagConstraints);

        type.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(type, gridBagConstraints);

        stateLabel.setText(bundle.getString("CASH_STATE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(stateLabel, gridBagConstraints);

        state.setHorizontalTextPosition(SwingConstants.RIGHT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(state, gridBagConstraints);

        // The empty filler spans all four columns in row 5 and takes the vertical weight, pushing
        // the field rows to the top of the panel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.5;
        left.add(filler, gridBagConstraints);

        cashierLabel.setText(bundle.getString("CASH_NEW_BALANCE") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(0, 0, 10, 10);
        left.add(cashierLabel, gridBagConstraints);

        cashier.setHorizontalAlignment(SwingConstants.LEFT);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The cashier value is anchored east but fills its cell horizontally and aligns its text
        // left, so the text starts at the left edge of the cell.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.insets = new Insets(0, 0, 10, 20);
        left.add(cashier, gridBagConstraints);

        // With gridx and gridy left at RELATIVE, GridBagLayout places this panel right after the
        // last component added, the toolbar in column 0, so it lands in column 1 between the
        // toolbar and the tabs.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.weighty = 0.5;
        add(left, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void editActionPerformed(ActionEvent evt)//GEN-FIRST:event_editActionPerformed
    {//GEN-HEADEREND:event_editActionPerformed
    }//GEN-LAST:event_editActionPerformed

    private void printActionPerformed(ActionEvent evt)//GEN-FIRST:event_printActionPerformed
    {//GEN-HEADEREND:event_printActionPerformed
    }//GEN-LAST:event_printActionPerformed

    private void openInWindowActionPerformed(ActionEvent evt)//GEN-FIRST:event_openInWindowActionPerformed
    {//GEN-HEADEREND:event_openInWindowActionPerformed
    }//GEN-LAST:event_openInWindowActionPerformed

    private void copyToClipboardActionPerformed(ActionEvent evt)//GEN-FIRST:event_copyToClipboardActionPerformed
    {//GEN-HEADEREND:event_copyToClipboardActionPerformed
    }//GEN-LAST:event_copyToClipboardActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private SelectableJLabel amount;
    private JLabel amountLabel;
    private AttachementEditor attachements;
    private JLabel cashier;
    private JLabel cashierLabel;
    private JButton copyToClipboard;
    private SelectableJLabel customer;
    private JLabel customerLabel;
    private DataEditor dataEditor;
    private SelectableJLabel date;
    private JLabel dateLabel;
    private JButton edit;
    private JButton email;
    private JLabel filler;
    private JPanel left;
    private SelectableJLabel newBalance;
    private JLabel newBalanceLabel;
    private NotesEditor notesEditor;
    private SelectableJLabel oldBalance;
    private JLabel oldBalanceLabel;
    private JButton openInWindow;
    private JButton print;
    private SelectableJLabel referenceNumber;
    private JLabel referenceNumberLabel;
    private JLabel state;
    private JLabel stateLabel;
    private JTabbedPane tabs;
    private JToolBar toolBar;
    private JLabel type;
    private JLabel typeLabel;
    // End of variables declaration//GEN-END:variables
}
