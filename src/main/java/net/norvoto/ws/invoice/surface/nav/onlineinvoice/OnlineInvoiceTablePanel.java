/*
 * Shows an invoice table below a toolbar of online invoice actions, and keeps the toolbar in step
 * with the selected row. The constructor builds the toolbar, puts the given table in the centre
 * and listens to the table's row selection. Each settled selection change reloads the chosen
 * invoice from the database into selectedInvoice, then shows or hides five buttons that depend on
 * its state. The button handlers pass that cached invoice to OnlineInvoiceManager, so they act on
 * the row as it was loaded at the last selection change. Iteration, selection and focus calls go
 * straight to the wrapped table.
 */
package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.norvoto.commons.AutoCloseableIterator;
import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoicePrivilege;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.IntegratedTable;

/**
 * NAV Online Invoice integrated table panel.
 *
 */
public class OnlineInvoiceTablePanel extends javax.swing.JPanel implements Initializer, ListSelectionListener, AutoCloseableIteratorProvider<Invoice>
{
    /** Selected invoice. */
    private Invoice selectedInvoice;

    /** Table panel. */
    private final IntegratedTable<Invoice> table;

    // Variables declaration
    private javax.swing.JButton info;
    /**
     * Shown for client, connection, settings and server errors and for duplicates; marks the
     * selected invoice as handled by hand.
     */
    private javax.swing.JButton manual;
    private javax.swing.JLabel onlineLabel;
    /**
     * update() never changes this button's visibility, so it stays visible whatever is selected.
     */
    private javax.swing.JButton register;
    /**
     * Shown only for duplicated invoices and client errors; marks the selected invoice as
     * reported.
     */
    private javax.swing.JButton reported;
    /**
     * Shown for any selected invoice that is not incoming and not yet reported.
     */
    private javax.swing.JButton resend;
    private javax.swing.JButton settings;
    /**
     * Shown when the invoice has a stored request text or at least one recorded exception.
     */
    private javax.swing.JButton technical;
    private javax.swing.JToolBar tools;
    /**
     * Refresh button; update() does not touch it, so it stays visible even with no selection.
     */
    private javax.swing.JButton update;
    private javax.swing.JButton warnings;
    // End of variables declaration

    /**
     * Creates the panel.
     * @param table Table panel.
     */
    public OnlineInvoiceTablePanel(IntegratedTable table) {
        // initComponents must run first: it sets the BorderLayout, adds the toolbar at NORTH and
        // creates the buttons that update() later shows or hides.
        initComponents();

        this.table = table;
        // The table goes into the CENTER slot of the layout set up by initComponents, so it fills
        // the space below the toolbar.
        this.add(table, BorderLayout.CENTER);

        // From here on, every row change reaches valueChanged, which keeps selectedInvoice and the
        // button visibility current.
        table.getTable().getSelectionModel().addListSelectionListener(this);
    }

    public IntegratedTable getTable() {
        return table;
    }

    @Override
    public void initialize() {
        // The table is initialized before update() so that a row selected in it can already be
        // mapped to a database index.
        table.initialize();
        // Sets the first button visibility; with no row selected, all five conditional buttons are
        // hidden.
        update();
    }

    @Override
    public void deinitialize() {
        // Only the table is deinitialized; the selection listener registered in the constructor
        // stays in place.
        table.deinitialize();
    }

    /**
     * Update view.
     */
    private void update() {
        // Cleared first, so when the lookup below yields no index the handlers see null rather
        // than the previous invoice.
        selectedInvoice = null;
        // Maps the view row to the record id; when this gives null, no invoice is loaded and every
        // visibility test below is false.
        Integer dbIndex = table.getDbIndex(table.getTable().getSelectedRow());
        if (dbIndex != null) {
            // A new Invoice carrying only its id is filled by the entity handler, so each settled
            // selection change costs one database load.
            selectedInvoice = new Invoice();
            selectedInvoice.setId(dbIndex);
            Database.getInstance().getEntityHandler()
                    .load(selectedInvoice);
        }

        // Reported button.
        reported.setVisible(selectedInvoice != null && (selectedInvoice.onlineInvoice.state == OnlineInvoiceState.DUPLICATED
                || selectedInvoice.onlineInvoice.state == OnlineInvoiceState.CLIENT_ERROR));

        // Manual button.
        manual.setVisible(selectedInvoice != null && (selectedInvoice.onlineInvoice.state == OnlineInvoiceState.CLIENT_ERROR
                || selectedInvoice.onlineInvoice.state == OnlineInvoiceState.CONNECTION_ERROR
                || selectedInvoice.onlineInvoice.state == OnlineInvoiceState.SETTINGS_ERROR
                || selectedInvoice.onlineInvoice.state == OnlineInvoiceState.SERVER_ERROR
                || selectedInvoice.onlineInvoice.state == OnlineInvoiceState.DUPLICATED));

        // Resend button.
        resend.setVisible(selectedInvoice != null && selectedInvoice.type != InvoiceType.INCOMMING_INVOICE &&
                selectedInvoice.onlineInvoice.state != OnlineInvoiceState.REPORTED);

        // Warnings button: only for an invoice the tax service sent warnings about.
        warnings.setVisible(selectedInvoice != null && selectedInvoice.onlineInvoice.warningMessages != null
                && selectedInvoice.onlineInvoice.warningMessages.length > 0);

        // Technical button: only for an invoice that was sent or failed with an exception.
        technical.setVisible(selectedInvoice != null && (!StringUtils.isNullOrEmpty(selectedInvoice.onlineInvoice.request)
                || (selectedInvoice.onlineInvoice.exceptions != null && selectedInvoice.onlineInvoice.exceptions.length > 0)));
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // While a selection is being dragged, the listener gets a series of adjusting events;
        // waiting for the final one avoids a database load for each row passed over.
        if (!event.getValueIsAdjusting())
            update();
    }

    @Override
    public AutoCloseableIterator<Invoice> iterator(boolean active) {
        // The active flag is passed through unchanged; this panel adds no filtering of its own.
        return table.iterator(active);
    }

    public boolean hasSelection() {
        return table.hasSelection();
    }

    @Override
    public Invoice getSelectedObject() {
        // Comes from the table rather than from selectedInvoice, so it can be a different object
        // from the one the buttons act on.
        return table.getSelectedObject();
    }

    public Class<? extends DatabaseObjectInterface> getObjectClass() {
        return table.getObjectClass();
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus is sent to the wrapped table instead of the panel itself.
        return table.requestFocusInWindow();
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        tools = new javax.swing.JToolBar();
        onlineLabel = new javax.swing.JLabel();
        update = new javax.swing.JButton();
        settings = new javax.swing.JButton();
        reported = new javax.swing.JButton();
        manual = new javax.swing.JButton();
        resend = new javax.swing.JButton();
        warnings = new javax.swing.JButton();
        register = new javax.swing.JButton();
        info = new javax.swing.JButton();
        technical = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        tools.setFloatable(false);
        tools.setBorderPainted(false);

        // OR-ing BOLD into the current style keeps its other bits, so an italic label font would
        // become bold italic.
        onlineLabel.setFont(onlineLabel.getFont().deriveFont(onlineLabel.getFont().getStyle() | java.awt.Font.BOLD));
        onlineLabel.setForeground(java.awt.Color.gray);
        onlineLabel.setText(" Online számla ");
        tools.add(onlineLabel);

        // All toolbar icons are requested at 22 pixels; Tango icons are looked up by path and
        // Onebit icons by name.
        update.setIcon(TangoIcon.get("actions/view-refresh", 22));
        update.setText("Frissítés");
        // Non-focusable buttons leave keyboard focus where it was, for example in the table, after
        // a click.
        update.setFocusable(false);
        update.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        // Each button's listener only forwards the event to a private handler method below.
        update.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                updateActionPerformed(evt);
            }
        });
        tools.add(update);

        settings.setIcon(TangoIcon.get("emblems/emblem-system", 22));
        settings.setText("Beállítások");
        settings.setFocusable(false);
        settings.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        settings.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                settingsActionPerformed(evt);
            }
        });
        tools.add(settings);

        reported.setIcon(OnebitIcon.get("onebit_34", 22));
        reported.setText("Jelentve");
        reported.setFocusable(false);
        reported.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        reported.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                reportedActionPerformed(evt);
            }
        });
        tools.add(reported);

        manual.setIcon(OnebitIcon.get("onebit_20", 22));
        manual.setText("Kézi beküldés");
        manual.setFocusable(false);
        manual.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        manual.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                manualActionPerformed(evt);
            }
        });
        tools.add(manual);

        resend.setIcon(TangoIcon.get("actions/out", 22));
        resend.setText("Újraküldés");
        resend.setFocusable(false);
        resend.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        resend.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                resendActionPerformed(evt);
            }
        });
        tools.add(resend);

        warnings.setIcon(OnebitIcon.get("onebit_36", 22));
        warnings.setText("Figyelmeztetés");
        warnings.setFocusable(false);
        warnings.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        warnings.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                warningsActionPerformed(evt);
            }
        });
        tools.add(warnings);

        register.setIcon(TangoIcon.get("apps/system-users", 22));
        register.setText("Regisztráció");
        register.setFocusable(false);
        register.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        register.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                registerActionPerformed(evt);
            }
        });
        tools.add(register);

        info.setIcon(OnebitIcon.get("onebit_37", 22));
        info.setText("Információ");
        info.setFocusable(false);
        info.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        info.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                infoActionPerformed(evt);
            }
        });
        tools.add(info);

        technical.setIcon(TangoIcon.get("apps/utilities-system-monitor", 22));
        technical.setText("Technikai üzenet");
        technical.setFocusable(false);
        technical.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        technical.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                technicalActionPerformed(evt);
            }
        });
        tools.add(technical);

        // The toolbar sits in the NORTH slot, leaving CENTER free for the table that the
        // constructor adds.
        add(tools, java.awt.BorderLayout.NORTH);
    }// </editor-fold>

    /**
     * Settings button action performed.
     *
     * @param evt Event.
     */
    private void settingsActionPerformed(ActionEvent evt) {
        // Both the general settings privilege and the invoice settings privilege must be granted;
        // if the chained result is not authorized, the handler returns without showing anything.
        if (!Database.getInstance().getAuthorizationHandler().authorize(Privilege.CHANGE_SETTINGS)
                .authorize(InvoicePrivilege.MODIFY_SETTINGS).isAuthorized())
            return;

        // Outgoing invoices are processed again only when the dialog was saved, so that changed
        // settings take effect; a cancel changes nothing.
        if (OnlineInvoiceUserLogic.changeSettings())
            OnlineInvoiceManager.manageOutgoingInvoices(true, true);
    }

    /**
     * Manual button action performed.
     *
     * @param evt Event.
     */
    private void manualActionPerformed(ActionEvent evt) {
        // Uses the invoice cached at the last selection change; the button is visible only for the
        // error and duplicate states.
        OnlineInvoiceManager.setToManual(selectedInvoice);
        // This handler and the reported handler call update() afterwards instead of processing the
        // outgoing invoices again.
        OnlineInvoiceManager.update();
    }

    /**
     * Warnings button action performed.
     *
     * @param evt Event.
     */
    private void warningsActionPerformed(ActionEvent evt) {
        // Shows the warnings of the tax service; the button is only visible when there are some.
        OnlineInvoiceUserLogic.showTechnicalErrorMessage(StringUtils.concat("\n", selectedInvoice.onlineInvoice.warningMessages));
    }

    /**
     * Register button action performed.
     *
     * @param evt Event.
     */
    private void registerActionPerformed(ActionEvent evt) {
        // Opens the online invoice registration start page in the system browser.
        Tools.openLinkInBrowser("https://onlineszamla.nav.gov.hu/regisztracio/start");
    }

    /**
     * Info button action performed.
     *
     * @param evt Event.
     */
    private void infoActionPerformed(ActionEvent evt) {
        Tools.openLinkInBrowser("http://onlineinvoice.example");
    }

    /**
     * Technical button action performed.
     *
     * @param evt Event.
     */
    private void technicalActionPerformed(ActionEvent evt) {
        // With no selection, null is passed on, leaving showTechnicalMesages to deal with the
        // missing invoice.
        OnlineInvoiceManager.showTechnicalMesages(selectedInvoice == null ? null : selectedInvoice.onlineInvoice);
    }

    /**
     * Update button action performed.
     *
     * @param evt Event.
     */
    private void updateActionPerformed(ActionEvent evt) {
        // The same processing call, with both flags true, that the settings and resend handlers
        // make.
        OnlineInvoiceManager.manageOutgoingInvoices(true, true);
    }

    /**
     * Resend button action performed.
     *
     * @param evt Event.
     */
    private void resendActionPerformed(ActionEvent evt) {
        // The resend is requested before outgoing invoices are processed, so that processing run
        // can already include this invoice.
        OnlineInvoiceManager.resend(selectedInvoice);
        OnlineInvoiceManager.manageOutgoingInvoices(true, true);
    }

    /**
     * Reported button action performed.
     *
     * @param evt Event.
     */
    private void reportedActionPerformed(ActionEvent evt) {
        // Marks the cached invoice as reported, then calls update() the same way the manual
        // handler does.
        OnlineInvoiceManager.setToReported(selectedInvoice);
        OnlineInvoiceManager.update();
    }
}
