/*
 * Creates, clones, edits and deletes Thing records, each step gated by an authorization check and
 * answered with a UserEntityReport that tells the caller whether something was stored and whether
 * the data structure changed. Editing steps wrap ThingEditorDialog in a SuperDialog and call
 * initialize, show, store and deinitialize. The same class builds the context-menu items for a
 * selected Thing. Add is always offered, while the clone, edit, delete, print, copy, save and
 * email entries appear only when the selection has an id. Menu actions go back through the
 * database's general user entity handler and notify the supplied listener through doAction only
 * when the report shows a change. Print and clipboard helpers render the Thing through
 * ThingHTMLPage, the PDF page classes or the loaded data-table columns.
 */
package net.norvoto.ws2.thing;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.surface.user.EmailHTMLAction;
import net.norvoto.ws.email.surface.user.EmailMenuFactory;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.HTMLPagePrinter;
import net.norvoto.ws.print.PDFPagePrinter;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws2.printout.GeneralAbstractPDFPage;
import net.norvoto.ws2.thing.printout.PDFAckOfReceiptHandover;
import net.norvoto.ws2.thing.printout.PDFAckOfReceiptTakeover;
import net.norvoto.ws2.thing.printout.PDFWarranty;

public class ThingUserEntityHandler extends UserEntityLogic<Thing> {

    /**
     * Returns an empty report when inserting is not authorized or when anything throws; otherwise
     * opens a blank editor and stores only if the dialog is confirmed. The report carries the
     * stored Thing, which is null on cancel, a performed flag equal to t != null, and the editor's
     * structure-change flag, so a cancelled dialog can still report a structure change.
     */
    public UserEntityReport create(Object ... parameters) {

        try {

            if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
                return new UserEntityReport();
            }

            ThingEditorDialog d = new ThingEditorDialog();

            // The editor is initialized before SuperDialog wraps and shows it, and is
            // deinitialized only after store has run.
            d.initialize();

                SuperDialog sd = new SuperDialog(d);
                sd.setSpecialTitle(ThingBundle.getString("THING_NEW") + " " + Thing.getName().toLowerCase());

                Thing t = null;
                if (sd.showDialog()) {
                    t = d.store();
                }

            d.deinitialize();

            return new UserEntityReport(t, (t != null), d.isDataStructureChanged());

        } catch (Exception e) {

            Log.error("Create thing.", e);

            return new UserEntityReport();

        }

    }

    /**
     * Loads the given Thing into the editor, then clears its customer id and its id, so the dialog
     * starts from a copy with neither. Here set runs before initialize, and the finally block
     * deinitializes the editor even when store or the dialog throws; the outer catch then logs the
     * error and returns an empty report.
     */
    @Override
    public UserEntityReport clone(Thing thing, Object ... parameters) {

        try {

            if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
                return new UserEntityReport();
            }

            ThingEditorDialog d = new ThingEditorDialog();

            try {

                d.set(thing);

                // The copy keeps every field of the source except these two.
                d.setCustomerId(null);
                d.setId(null);

                d.initialize();

                    SuperDialog sd = new SuperDialog(d);
                    sd.setSpecialTitle(ThingBundle.getString("THING_NEW") + " " + Thing.getName().toLowerCase());

                    Thing t = null;
                    if (sd.showDialog()) {
                        t = d.store();
                    }

                return new UserEntityReport(t, (t != null), d.isDataStructureChanged());

            } finally {

                d.deinitialize();

            }

        } catch (Exception e) {

            Log.error("Create thing.", e);

            return new UserEntityReport();

        }

    }

    @Override
    public UserEntityReport edit(Thing thing, Object ... parameters) {

        // A Thing without an id is never opened, and edit authorization is checked before any
        // dialog exists. Unlike clone, initialize runs before set here.
        if (thing.id == null) {
            return new UserEntityReport();
        }

        if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized()) {
            return new UserEntityReport();
        }

        try {

            ThingEditorDialog d = new ThingEditorDialog();

            try {

                d.initialize();

                d.set(thing);

                SuperDialog sd = new SuperDialog(d);

                if (sd.showDialog()) {

                    // The stored result is applied to the caller's own instance through set, so
                    // the returned report holds the same object the caller passed in.
                    thing.set(d.store());

                    d.deinitialize();

                    return new UserEntityReport(thing, true, d.isDataStructureChanged());

                }

            } finally {

                d.deinitialize();

            }

        } catch (Exception e) {

            Log.error("Edit object.", e);

        }

        // Reached when the dialog is cancelled or an exception is logged; both cases give an empty
        // report.
        return new UserEntityReport();

    }

    @Override
    public UserEntityReport cancel(Thing e, Object ... parameters) {
        return new UserEntityReport();
    }

    /**
     * Returns an empty report for a null or unsaved Thing, or when deletion is not authorized.
     * When ask is true, the user must confirm the question dialog; when ask is false, the rows are
     * deleted without asking.
     */
    @Override
    public UserEntityReport delete(boolean ask, Thing thing) {

        if (thing == null || thing.id == null) {
            return new UserEntityReport();
        }

        if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized()) {
            return new UserEntityReport();
        }

        try {

            if (!ask || Io.showQuestionDialog(
                    ThingBundle.getString("THING_DELETE"),
                    ThingBundle.getString("THING_DELETE_QUESTION")
            )) {

                // The THING row is removed by THING_ID, and then the attachment rows whose
                // CONNECTION_ID equals the same id are removed.
                Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM THING WHERE THING_ID = " + thing.id);
                Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM THING_ATTACHEMENT WHERE CONNECTION_ID = " + thing.id);

                // Clearing the id makes the menu builders below offer only Add for this instance,
                // and makes later edit or delete calls on it return empty reports.
                thing.id = null;

                return new UserEntityReport(true);

            }

        } catch (Exception e) {

            Log.error("Delete object.", e);

        }

        return new UserEntityReport();

    }

    @Override
    public boolean print(Thing e) {
        return false;
    }

    /**
     * Add comes first and is returned alone when the provider has no selected object or the
     * selection has no id. Each action notifies the listener only when its report has performed or
     * dataStructureChanged set, so a cancelled dialog with no structure change triggers no
     * refresh.
     */
    public List<JComponent> getPopupItems(AutoCloseableIteratorProvider<Thing> objects, ActionListener listener, int iconSize) {

        ArrayList<JComponent> items = new ArrayList<>();

        // ADD

        JMenuItem menuItem = new JMenuItem(ThingBundle.getString("THING_ADD"));
        // The bundle string is parsed as a KeyStroke and its key code becomes the mnemonic; the
        // tooltip is computed from the item after the mnemonic is set.
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_ADD_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/list-add", iconSize));
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Creation goes through the database's general user entity handler with
                // Thing.class, not through this instance's create.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Thing.class);

                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }

            }

        });

        items.add(menuItem);

        // The selected Thing is captured by the clone, edit and save actions below, so they act on
        // the selection at the time the menu was built.
        Thing thing = objects.getSelectedObject();

        if (thing == null || thing.id == null) {
            return items;
        }

        // CLONE

        menuItem = new JMenuItem(ThingBundle.getString("THING_CLONE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_CLONE_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {

                UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(thing);

                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }

            }

        });

        items.add(menuItem);

        // EDIT

        menuItem = new JMenuItem(ThingBundle.getString("THING_EDIT"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_EDIT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {

                UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(thing);

                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }

            }

        });

        items.add(menuItem);

        // DELETE

        menuItem = new JMenuItem(ThingBundle.getString("THING_DELETE"));
        menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_DELETE_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Delete passes the whole provider to massDelete with confirmation on, unlike
                // clone and edit, which use only the selected Thing.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);

                if (report.performed || report.dataStructureChanged) {
                    doAction(listener, e);
                }

            }

        });

        items.add(menuItem);

        items.add(new JPopupMenu.Separator());

        // Print

        JMenu subMenu = new JMenu(ThingBundle.getString("THING_PRINT"));
        subMenu.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_PRINT_KEY")).getKeyCode());
        subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
        subMenu.setIcon(TangoIcon.get("actions/print", iconSize));

            // The print submenu reuses the same entries that getPrintItems offers elsewhere.
            getPrintItems(objects, listener, iconSize).forEach(subMenu::add);

        items.add(subMenu);

        items.add(new JPopupMenu.Separator());

        subMenu = new JMenu(ThingBundle.getString("THING_COPY_TO_CLIPBOARD"));
        subMenu.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_COPY_TO_CLIPBOARD_KEY")).getKeyCode());
        subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
        subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));

            getCopyItems(objects, listener, iconSize).forEach(subMenu::add);

        items.add(subMenu);

        menuItem = new JMenuItem(ThingBundle.getString("THING_SAVE_TO_FILE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_SAVE_TO_FILE_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("devices/media-floppy", iconSize));
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                thing.saveAsHTML(2);
            }

        });

        items.add(menuItem);

        // A single factory serves both the Email and the Send via email submenus; getCopyItems
        // builds its own factory with the flag set to true instead of false.
        EmailMenuFactory factory = new EmailMenuFactory("thing", new ThingHTMLPage(), objects, false, listener);

        // EMAIL

        menuItem = new JMenu(EmailBundle.getString("EMAIL_EMAIL"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(Email.getSentIcon(iconSize));

            factory.addEmailPopupMenuItems(menuItem, iconSize);

        items.add(menuItem);

        // SEND VIA EMAIL

        menuItem = new JMenu(EmailBundle.getString("EMAIL_SEND_VIA_EMAIL"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_SEND_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(Attachement.getIcon(iconSize));

            factory.addAttachePopupMenuItems(menuItem, iconSize);

        items.add(menuItem);

        return items;

    }

    /**
     * Returns an empty PriorityMenuList, keyed thing.print, when there is no selected saved Thing.
     * The datasheet item and a separator are added before sortStart. Only the three PDF entries
     * sit between sortStart and sortEnd, and updateAppearance runs after the list is complete.
     */
    public List<JComponent> getPrintItems(AutoCloseableIteratorProvider<Thing> objects, ActionListener listener, int iconSize) {

        PriorityMenuList items = new PriorityMenuList("thing.print");

        Thing thing = objects.getSelectedObject();

        if (thing == null || thing.id == null) {
            return items;
        }

        // DATASHEET

        JMenuItem menuItem = new JMenuItem(ThingBundle.getString("THING_DATASHEET"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_DATASHEET_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                printHtml(thing);
            }

        });

        items.add(menuItem);

        items.add(new JPopupMenu.Separator());

        items.sortStart();

        // Warranty

        menuItem = new JMenuItem(ThingBundle.getString("THING_WARRANTY"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_WARRANTY_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                printPdfWarranty(thing);
            }

        });

        items.add(menuItem);

        // Ack of receipt

        menuItem = new JMenuItem(ThingBundle.getString("THING_ACK_OF_RECEIPT_TAKEOVER"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_ACK_OF_RECEIPT_TAKEOVER_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                printPdfAckOfReceiptTakover(thing);
            }

        });

        items.add(menuItem);

        // Ack of receipt

        menuItem = new JMenuItem(ThingBundle.getString("THING_ACK_OF_RECEIPT_HANDOVER"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_ACK_OF_RECEIPT_HANDOVER_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                printPdfAckOfReceiptHandover(thing);
            }

        });

        items.add(menuItem);

        items.sortEnd();

        items.updateAppearance();

        return items;

    }

    public void printHtml(Thing thing) {

        // The dialog title comes from formatting the THING_PRINT_THING_SPEC pattern with the
        // capitalized thing name. For a Thing with id 42, the file name is that capitalized name
        // followed by " (42)".
        HTMLPagePrinter printer = new HTMLPagePrinter(MessageFormat.format(ThingBundle.getString("THING_PRINT_THING_SPEC"), StringUtils.setFirstLetterCapital(Thing.getName())));
        printer.addAction(new EmailHTMLAction());
        printer.setFileName(StringUtils.setFirstLetterCapital(Thing.getName()) + " (" + thing.id + ")");

                // The HTML display is attached as the printer's core before initialize; after the
                // logo-less and button-less dialog closes, the printer is deinitialized.
                HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
                display.setMode(2);
                display.setObject(thing);

            printer.setCore(display);

        printer.initialize();

            SuperDialog sd = new SuperDialog(printer);
            sd.setLogoVisible(false);
            sd.setButtonsVisible(false);
            sd.showDialog();

        printer.deinitialize();

    }

    /**
     * Each of the three PDF methods only chooses the page class and passes the Thing to
     * generalPrint.
     */
    public void printPdfWarranty(Thing thing) {
        generalPrint(new PDFWarranty(thing));
    }

    public void printPdfAckOfReceiptTakover(Thing thing) {
        generalPrint(new PDFAckOfReceiptTakeover(thing));
    }

    public void printPdfAckOfReceiptHandover(Thing thing) {
        generalPrint(new PDFAckOfReceiptHandover(thing));
    }

    /**
     * Every PDF page is shown in the same printer dialog, which offers sending the file by email
     * and attaching it under THING_ATTACHEMENT, the table that delete clears by CONNECTION_ID.
     * initialize comes after setPrinter, and deinitialize runs once the dialog returns.
     */
    private void generalPrint(GeneralAbstractPDFPage page) {

        PDFPagePrinter pagePrinter = new PDFPagePrinter();
        pagePrinter.addAction(new EmailSendFileAction());
        pagePrinter.addAction(new AttachObjectFileAction("THING_ATTACHEMENT"));
        pagePrinter.setPrinter(page);

        pagePrinter.initialize();

            SuperDialog sd = new SuperDialog(pagePrinter);
            sd.setLogoVisible(false);
            sd.setButtonsVisible(false);
            sd.showDialog();

        pagePrinter.deinitialize();

    }

    /**
     * Returns an empty list when there is no selected saved Thing. Otherwise the order is: copy as
     * text; the customer's postal-address items when a customer id is set; copy as HTML; then the
     * email factory's copy items.
     */
    public List<JComponent> getCopyItems(AutoCloseableIteratorProvider<Thing> objects, ActionListener listener, int iconSize) {

        ArrayList<JComponent> items = new ArrayList<>();

        Thing thing = objects.getSelectedObject();

        if (thing == null || thing.id == null) {
            return items;
        }

        // COPY AS TEXT

        JMenuItem menuItem = new JMenuItem(ThingBundle.getString("THING_COPY_AS_TEXT"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_COPY_AS_TEXT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {

                copyToClipboardAsText(thing);

            }

        });

        items.add(menuItem);

        if (thing.customerId != null) {

            Customer customer = new Customer();
            customer.id = thing.customerId;

            // A database load runs each time this menu is built for a Thing that has a customer.
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);

            CustomerUserEntityHandler.getCopyPostalAddressPopupItems(customer, iconSize).forEach(items::add);

        }

        // COPY AS HTML

        menuItem = new JMenuItem(ThingBundle.getString("THING_COPY_AS_HTML"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(ThingBundle.getString("THING_COPY_AS_HTML_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        menuItem.addActionListener(new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {

                copyToClipboardAsHTML(thing);

            }

        });

        items.add(menuItem);

        EmailMenuFactory emailFactory = new EmailMenuFactory("thing", new ThingHTMLPage(), objects, true, listener);

        items.addAll(emailFactory.createCopyPopupMenuItems(iconSize));

        return items;

    }

    public void copyToClipboardAsHTML(Thing thing) {

        // The page source for the Thing is wrapped in HTML tags before it goes to the clipboard.
        ClipboardTools.copyHtml("<HTML>" + ((new ThingHTMLPage()).getSource(thing)) + "</HTML>");

        StatusBar.getInstance().setInfoMessage(ThingBundle.getString("THING_DATA_COPIED_TO_CLIPBOARD"));

    }

    /**
     * Builds one "label: value" line per item, in this order: the thing name as a header, the id,
     * the denomination under the main-field label, and the customer. Then come every CUSTOMER
     * column, every THING column and the notes. For id 42 and denomination Drill, the second and
     * third lines are the ID label with ": 42" and the main-field label with ": Drill". Any
     * exception is logged, and the clipboard and status bar are left untouched.
     */
    public void copyToClipboardAsText(Thing thing) {

        try {

            StringBuilder b = new StringBuilder();

            b.append(Thing.getName()).append("\n");

            if (thing.id != null) {
                b.append(ThingBundle.getString("THING_ID")).append(": ").
                        append(thing.id).append("\n");
            }

            if (thing.denomination != null) {
                b.append(Thing.getMainField()).append(": ").
                        append(thing.denomination).append("\n");
            }

            if (thing.customerId != null) {

                Customer c = new Customer();
                // The customer is identified here through setId, while getCopyItems assigns the id
                // field directly.
                c.setId(thing.customerId);

                Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) c);

                b.append(ThingBundle.getString("THING_CUSTOMER")).append(": ").
                        append(c.toString()).append("\n");

                DataTable tableData = new DataTable("CUSTOMER");
                tableData.setRecordId(thing.customerId);
                tableData.load();

                // Columns with an empty name or an empty rendered value are skipped, so blank
                // fields produce no dangling "label: " line.
                for (DataColumn col : tableData.getColumns()) {

                    String columnName = col.getColumnName();

                    if (columnName == null || columnName.isEmpty()) {
                        continue;
                    }

                    String columnValue = col.getRenderedValue();

                    if (columnValue == null || columnValue.isEmpty()) {
                        continue;
                    }

                    b.append(columnName).append(": ").
                            append(columnValue).append("\n");

                }

            }

            // The THING data-table row is loaded by the Thing's id and filtered the same way as
            // the customer columns, so it adds every non-empty column value.
            DataTable tableData = new DataTable("THING");
            tableData.setRecordId(thing.id);
            tableData.load();

            for (DataColumn c : tableData.getColumns()) {

                String columnName = c.getColumnName();

                if (columnName == null || columnName.isEmpty()) {
                    continue;
                }

                String columnValue = c.getRenderedValue();

                if (columnValue == null || columnValue.isEmpty()) {
                    continue;
                }

                b.append(columnName).append(": ").
                        append(columnValue).append("\n");

            }

            // Notes are appended last and only when they are non-empty.
            if (thing.notes != null && !thing.notes.isEmpty()) {
                b.append(ThingBundle.getString("THING_NOTE")).append(": ").
                        append(thing.notes).append("\n");
            }

            ClipboardTools.copyText(b.toString());

            StatusBar.getInstance().setInfoMessage(ThingBundle.getString("THING_DATA_COPIED_TO_CLIPBOARD"));

        } catch (Exception e) {
            Log.error("Copy to clipboard as text.", e);
        }

    }

    @Override
    public JComponent getDisplayComponent(Thing thing) {

        HTMLDisplay display = new HTMLDisplay(new ThingHTMLPage());
        display.setObject(thing);

        return display;

    }

}
