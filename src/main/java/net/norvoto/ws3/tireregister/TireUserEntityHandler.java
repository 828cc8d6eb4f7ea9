/*
 * Implements the tire-specific user actions for the generic entity logic: create, copy, edit and
 * delete dialogs guarded by authorization checks, plus builders for the context menus of a tire
 * selection. The dialog methods share one pattern. They check rights, open a TireEditorDialog
 * inside a SuperDialog, store on confirmation, deinitialize, and return a UserEntityReport whose
 * flags tell the caller whether to refresh. getPopupItems assembles the context menu and fills its
 * submenus from getPrintItems and getCopyItems. Its create, clone, edit and delete entries go back
 * through the database's shared user entity handler rather than calling this instance. The
 * clipboard and display helpers render a tire either through TireHTMLPage or as a block of label
 * and value lines.
 */
package net.norvoto.ws3.tireregister;

import icon.onebit.OnebitIcon;
import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import net.norvoto.commons.ObjectFileActionInterface;
import net.norvoto.ws.attachement.AttachObjectFileAction;
import net.norvoto.ws.attachement.Attachement;
import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.customer.surface.user.CustomerUserEntityHandler;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.DisplayerFrame;
import net.norvoto.ws.database.entity.UserEntityLogic;
import net.norvoto.ws.database.entity.UserEntityReport;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataColumn;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.email.EmailBundle;
import net.norvoto.ws.email.structure.Email;
import net.norvoto.ws.email.surface.user.EmailMenuFactory;
import net.norvoto.ws.email.surface.user.EmailSendFileAction;
import net.norvoto.ws.format.Format;
import net.norvoto.ws.general.ClipboardTools;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.item.logic.ItemLogic;
import net.norvoto.ws.module.Modules;
import net.norvoto.ws.print.HTMLDisplay;
import net.norvoto.ws.print.PrintUtilities;
import net.norvoto.ws.status.StatusBar;
import net.norvoto.ws.swings.PriorityMenuList;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptChange;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakein;
import net.norvoto.ws3.tireregister.printout.PDFAckOfReceiptTakeover;
import net.norvoto.ws3.tireregister.printout.PDFDeliveryNote;

/**
 * User interface logic for tires
 */
public class TireUserEntityHandler extends UserEntityLogic<Tire>{

    /**
     * Opens an empty editor preset to IN_HOTEL with default start and end times; the parameters
     * are not read. Every early exit and any exception yields an empty UserEntityReport, so a
     * caller sees performed only when a tire was stored.
     */
    public UserEntityReport create(Object ... parameters){
        try{
            // Without insert rights the method returns before any dialog is built.
            if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
                return new UserEntityReport();

            boolean applicationActive = Configuration.getInstance().isApplicationActivated();

            // An installation that is not activated is limited by the TIRE record count. With more
            // than 25 records (26 or more), creation is refused with an info message. At exactly
            // 25 one more tire is still allowed, which brings the count to 26.
            if(!applicationActive && Database.getInstance().getRecordCount("TIRE", null) > 25 && !applicationActive){
                Io.showInfoMessage(TireRegisterBundle.getString("TIRE_REGISTER_CREATE_NEW_TIRE"), TireRegisterBundle.getString("TIRE_REGISTER_ACTIVATE_TO_ADD"));
                return new UserEntityReport();
            }

            // The changed-tire field is hidden before initialize runs, while the IN_HOTEL state
            // and the default times are applied to the initialized dialog.
            TireEditorDialog d = new TireEditorDialog(); d.setChangedTireVisible(false); d.initialize(); d.setState(TireState.IN_HOTEL); d.setDefaultStartEndTime();
            SuperDialog sd = new SuperDialog(d); sd.setTitle(TireRegisterBundle.getString("TIRE_REGISTER_CREATE_NEW_TIRE"));

            Tire t = null;

            // store runs only when the dialog is confirmed, and t stays null on cancel.
            // deinitialize sits outside the if, so a cancelled dialog is torn down as well.
            if(sd.showDialog()) t = d.store(); d.deinitialize();

            // performed is t != null, so a cancel reports false while still passing on whether the
            // dialog changed the data structure.
            return new UserEntityReport(t, t != null, d.isDataStructureChanged());
        }catch(Exception e){
            Log.error("Create tire.", e); return new UserEntityReport();
        }
    }

    @Override
    public UserEntityReport clone(Tire tire, Object ... parameters){
        // A tire that was never saved (null id) cannot be copied. This is checked before
        // authorization, so no rights query is made for it.
        if(tire == null || tire.id == null) return new UserEntityReport();

        if(!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized())
            return new UserEntityReport();

        Tire x = null;

        try{
            // The copy takes every field through set, then loses its id so that storing creates a
            // new record. It is reset to not invoiced and to IN_HOTEL, so invoicing and location
            // state are not carried over from the source.
            x = new Tire(); x.set(tire); x.setId(null); x.setInvoiced(false); x.setState(TireState.IN_HOTEL);

            TireEditorDialog d = new TireEditorDialog();

            try {
                // On confirmation the stored result is copied back into x, so the report carries
                // the saved record. The finally block deinitializes the dialog even if initialize,
                // set or store throws.
                d.initialize(); d.set(x); SuperDialog sd = new SuperDialog(d);  if(sd.showDialog()) x.set(d.store());
            }finally {
                d.deinitialize();
            }

            return new UserEntityReport(x, true, d.isDataStructureChanged());
        }catch(Exception e){
            Log.error("Copy tire.", e); return new UserEntityReport();
        }
    }

    @Override
    public UserEntityReport edit(Tire tire, Object ... parameters){
        try{
            // Editing needs an existing record, so a tire with no id yields an empty report.
            if(tire == null || tire.id == null) return new UserEntityReport();

            if(!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
                return new UserEntityReport();

            // Unlike create, the dialog is filled from the given tire after initialize instead of
            // receiving a preset state and default times.
            TireEditorDialog d = new TireEditorDialog(); d.setChangedTireVisible(false); d.initialize(); d.set(tire);
            // This follows the same store-on-confirm pattern as create: t stays null on cancel,
            // and deinitialize runs in both cases.
            SuperDialog sd = new SuperDialog(d); Tire t = null; if(sd.showDialog()) t = d.store();d.deinitialize();
            return new UserEntityReport(t, t != null, d.isDataStructureChanged());
        }catch(Exception e){
            Log.error("Create tire.", e); return new UserEntityReport();
        }
    }

    @Override
    public UserEntityReport cancel(Tire o, Object ... parameters){
        // Cancelling needs no cleanup here, so it always reports that nothing was performed.
        return new UserEntityReport();
    }

    @Override
    public UserEntityReport delete(boolean ask, Tire tire){
        if(tire == null || tire.id == null) return new UserEntityReport();

        // Deletion needs both general delete rights and the tire register's DELETE_TIRE privilege.
        if(!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().authorize(TireRegisterPrivilege.DELETE_TIRE).isAuthorized())
            return new UserEntityReport();

        // With ask set, a declined confirmation stops before any lock is taken; with ask false the
        // question is skipped.
        if(ask && !Io.showQuestionDialog(TireRegisterBundle.getString("TIRE_REGISTER_DELETE_TIRE"), TireRegisterBundle.getString("TIRE_REGISTER_DELETE_TIRE_QUESTION")))
            return new UserEntityReport();

        // The record lock covers both delete steps and is released by try-with-resources even when
        // a statement throws. A failure is logged as a warning and yields an empty report.
        try(RecordLock lock = Database.getInstance().getLockHandler().createLock(tire)){
            Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM TIRE WHERE TIRE_ID = " + tire.id);
            // After the tire row, the items connected to the TIRE record with this id are removed
            // through a RecordConnection.
            ItemLogic.deleteAll(new RecordConnection("TIRE", tire.id));
            // Clearing the id marks the in-memory object as no longer stored, so later edit, clone
            // or delete calls with it return an empty report at once.
            tire.id = null; return new UserEntityReport(true);
        }catch(Exception e){
            Log.warning("Delete", e); return new UserEntityReport();
        }
    }

    public void print(AutoCloseableIteratorProvider<Tire> obejcts){

    }

    /**
     * Builds the context menu for the provider's selection. The New entry is always present; if
     * nothing is selected, the list stops there. An entry that may change data calls doAction on
     * the listener only when its report says something was performed or the data structure
     * changed, so the caller refreshes only then.
     */
    public List<JComponent> getPopupItems(final AutoCloseableIteratorProvider<Tire> objects, final ActionListener listener, final int iconSize) {
        ArrayList<JComponent> items = new ArrayList<>(); JMenuItem menuItem = null;

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_NEW"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/list-add", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Creation is requested by class through the database's user entity handler, so
                // whatever logic is registered for Tire receives it.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().create(Tire.class);
                if(report.performed || report.dataStructureChanged) doAction(listener, e);
            }
        });
        items.add(menuItem);

        // Captured as final for the anonymous listeners below. Clone, edit, change, open, save and
        // invoice act on this single tire, while delete, print, copy and the email entries receive
        // the whole provider.
        final Tire tire = objects.getSelectedObject(); if(tire == null) return items;

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_CLONE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("H").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/clone", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                UserEntityReport report = Database.getInstance().getUserEntityHandler().clone(tire);
                if(report.performed || report.dataStructureChanged) doAction(listener, e);
            }
        });
        items.add(menuItem);

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_EDIT"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("L").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(OnebitIcon.get("onebit_20", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                UserEntityReport report = Database.getInstance().getUserEntityHandler().edit(tire);
                if(report.performed || report.dataStructureChanged) doAction(listener, e);
            }
        });
        items.add(menuItem);

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_CHANGE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("L").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/change", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Change is handled by the tire itself and returns its own report type, whose
                // flags are read through getters.
                TireModificationReport report = tire.change();
                if(report.isPerformed() || report.isDataStructureChanged()) doAction(listener, e);
            }
        });
        items.add(menuItem);

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_DELETE"));
        menuItem.setIcon(TangoIcon.get("actions/edit-delete", iconSize));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("T").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Delete goes through massDelete on the whole provider with confirmation
                // requested, so every selected row is handled in one call.
                UserEntityReport report = Database.getInstance().getUserEntityHandler().massDelete(true, objects);
                if(report.performed || report.dataStructureChanged) doAction(listener, e);
            }
        });
        items.add(menuItem);

        items.add(new JPopupMenu.Separator());

        JMenu subMenu = new JMenu(TireRegisterBundle.getString("TIRE_REGISTER_PRINT"));
        subMenu.setMnemonic(KeyStroke.getKeyStroke("N").getKeyCode());
        subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
        subMenu.setIcon(TangoIcon.get("actions/print", iconSize));
        // The print submenu is filled from getPrintItems using the same provider, listener and
        // icon size.
        getPrintItems(objects, listener, iconSize).forEach(subMenu::add); items.add(subMenu);

        items.add(new JPopupMenu.Separator());

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_OPEN_IN_NEW_WINDOW"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("A").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("actions/window-new", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                JComponent component = getDisplayComponent(tire);

                // The cast relies on getDisplayComponent returning an HTMLDisplay, as the version
                // in this class does. The frame is titled with the tire id and uses a 22-pixel
                // icon whatever iconSize is.
                DisplayerFrame displayFrame = new DisplayerFrame(
                        (HTMLDisplay)component,
                        TireRegisterBundle.getString("TIRE_REGISTER_TIRE") + ": " + tire.getId(),
                        Tire.getIcon(22)
                ); displayFrame.setVisible(true);

                // The listener is notified here even though no data changed.
                doAction(listener, e);
            }
        });
        items.add(menuItem);

        items.add(new JPopupMenu.Separator());

        subMenu = new JMenu(TireRegisterBundle.getString("TIRE_REGISTER_COPY_TO_CLIPBOARD"));
        subMenu.setMnemonic(KeyStroke.getKeyStroke("M").getKeyCode());
        subMenu.setToolTipText(MnemonicUtils.getTooltip(subMenu));
        subMenu.setIcon(TangoIcon.get("actions/edit-copy", iconSize));
        getCopyItems(objects, listener, iconSize).forEach(subMenu::add); items.add(subMenu);

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_SAVE_TO_FILE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke("E").getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
        menuItem.setIcon(TangoIcon.get("devices/media-floppy", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving to file does not notify the listener.
                tire.saveAsHTML();
            }
        });
        items.add(menuItem);

        // The invoice entry appears only when the invoice module is active, and its mnemonic key
        // is read from the bundle.
        if(Modules.getInstance().isModuleActive(InvoiceModule.class)){
            menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_INVOICE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("TIRE_REGISTER_INVOICE_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(Invoice.getIcon(iconSize));
            menuItem.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    TireInvoiceFactory.newInvoice(tire); doAction(listener, e);
                }
            });
            items.add(menuItem);
        }

        // One factory, created with the flag false, feeds both the email submenu and the
        // send-as-attachment submenu; getCopyItems builds its own factory with the flag true.
        EmailMenuFactory factory = new EmailMenuFactory("tire", new TireHTMLPage(), objects, false, listener);

        // A JMenu is stored in the JMenuItem variable, which compiles because JMenu extends
        // JMenuItem.
        menuItem = new JMenu(EmailBundle.getString("EMAIL_EMAIL"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(Email.getSentIcon(iconSize));
        factory.addEmailPopupMenuItems(menuItem, iconSize); items.add(menuItem);

        menuItem = new JMenu(EmailBundle.getString("EMAIL_SEND_VIA_EMAIL"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(EmailBundle.getString("EMAIL_SEND_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(Attachement.getIcon(iconSize));
        factory.addAttachePopupMenuItems(menuItem, iconSize); items.add(menuItem);

        return items;
    }

    /**
     * Returns a PriorityMenuList keyed tire.print. With no selection the list is returned empty,
     * before sortStart or updateAppearance. Each print action passes the whole provider, a page or
     * PDF generator, and two file actions: one sends the file by email, the other attaches it
     * under TIRE_ATTACHEMENT.
     */
    public List<JComponent> getPrintItems(final AutoCloseableIteratorProvider<Tire> objects, final ActionListener listener, final int iconSize){
        PriorityMenuList items = new PriorityMenuList("tire.print"); JMenuItem menuItem = null;
        final Tire tire = objects.getSelectedObject(); if(tire == null) return items;

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_DATASHEET"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("TIRE_REGISTER_DATASHEET_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) { PrintUtilities.printObjects(
                    objects,
                    new TireHTMLPage(),
                    new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")}
            ); }
        });
        items.add(menuItem);

        // The datasheet and its separator are added before sortStart, so they lie outside the
        // block that sortStart and sortEnd bracket.
        items.add(new JPopupMenu.Separator()); items.sortStart();

        // The data protection statement is offered only when the tire has a saved customer, and
        // its icon size is fixed at 22.
        Customer customer = tire.getCustomer();
        if(customer != null && customer.id != null){
            menuItem = new JMenuItem(CustomerBundle.getString("DATA_PROTECTION_STATEMENT"));
            menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) { Customer.printDataProtectionStatement(customer); }
            });
            items.add(menuItem);
        }

        // The take-in acknowledgement is offered for IN_HOTEL, INVALID and SORTED_OUT. Combined
        // with the take-over test below, INVALID or SORTED_OUT gets both, IN_HOTEL only take-in
        // and OUT_HOTEL only take-over. Any other state gets neither; a null state is included,
        // because equals is called on the constant.
        if(TireState.IN_HOTEL.equals(tire.state) || TireState.INVALID.equals(tire.state) || TireState.SORTED_OUT.equals(tire.state)){
            menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT_TAKEIN"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT_TAKEIN_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) { PrintUtilities.printObjects(
                        objects,
                        new PDFAckOfReceiptTakein(),
                        new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")}
                ); }
            });
            items.add(menuItem);
        }

        // The take-over acknowledgement is offered for OUT_HOTEL, INVALID and SORTED_OUT.
        if(TireState.OUT_HOTEL.equals(tire.state) || TireState.INVALID.equals(tire.state) || TireState.SORTED_OUT.equals(tire.state)){
            menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT_TAKEOVER"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT_TAKEOVER_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) { PrintUtilities.printObjects(
                        objects,
                        new PDFAckOfReceiptTakeover(),
                        new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")}
                ); }
            });
            items.add(menuItem);
        }

        // The change acknowledgement is offered only when this tire records a changed tire id.
        if(tire.changedTireId != null){
            menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT_CHANGE"));
            menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("TIRE_REGISTER_ACK_OF_RECEIPT_CHANGE_KEY")).getKeyCode());
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) { PrintUtilities.printObjects(
                        objects,
                        new PDFAckOfReceiptChange(),
                        new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")}
                ); }
            });
            items.add(menuItem);
        }

        // The delivery note is added for a selected tire in every state.
        menuItem = new JMenuItem(TireRegisterBundle.getString("DELIVERY_NOTE"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("DELIVERY_NOTE_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) { PrintUtilities.printObjects(
                    objects,
                    new PDFDeliveryNote(),
                    new ObjectFileActionInterface[]{new EmailSendFileAction(), new AttachObjectFileAction("TIRE_ATTACHEMENT")}
            ); }
        });
        items.add(menuItem);

        // sortEnd closes the block opened by sortStart before the appearance is updated and the
        // list is returned.
        items.sortEnd(); items.updateAppearance(); return items;
    }

    /**
     * Returns an empty list if no tire is selected. Otherwise the order is text, then the
     * customer's postal address items when a customer id is set, then HTML, then the email
     * factory's copy items.
     */
    public List<JComponent> getCopyItems(final AutoCloseableIteratorProvider<Tire> objects, final ActionListener listener, final int iconSize){
        ArrayList<JComponent> items = new ArrayList<>(); final Tire tire = objects.getSelectedObject(); if(tire == null) return items;

        JMenuItem menuItem = null;

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_COPY_AS_TEXT"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("TIRE_REGISTER_COPY_AS_TEXT_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(TangoIcon.get("mimetypes/text-x-generic", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                copyToClipboardAsText(tire); doAction(listener, e);
            } }
        );
        items.add(menuItem);

        // The customer is loaded by id through the entity handler rather than through
        // tire.getCustomer, and its postal address copy items are appended in place.
        if(tire.customerId != null) { Customer customer = new Customer();
            customer.id = tire.customerId; Database.getInstance().getEntityHandler().load(customer);
            CustomerUserEntityHandler.getCopyPostalAddressPopupItems(customer, iconSize).forEach(items::add);
        }

        menuItem = new JMenuItem(TireRegisterBundle.getString("TIRE_REGISTER_COPY_AS_HTML"));
        menuItem.setMnemonic(KeyStroke.getKeyStroke(TireRegisterBundle.getString("TIRE_REGISTER_COPY_AS_HTML_KEY")).getKeyCode());
        menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem)); menuItem.setIcon(TangoIcon.get("mimetypes/text-html", iconSize));
        menuItem.addActionListener(new AbstractAction(){
            @Override
            public void actionPerformed(ActionEvent e) {
                copyToClipboardAsHTML(tire); doAction(listener, e);
            } }
        );
        items.add(menuItem);

        // The factory here is built with the flag true, unlike the one in getPopupItems, and only
        // its copy items are used.
        items.addAll(
                new EmailMenuFactory("tire", new TireHTMLPage(), objects, true, listener)
                .createCopyPopupMenuItems(iconSize)
        );

        return items;
    }

    public void copyToClipboardAsHTML(Tire tire){
        // Null or unsaved tires are ignored, so no partial copy is made for them.
        if(tire == null || tire.id == null) return;

        // The page source is wrapped in HTML tags before it goes to the clipboard, and the status
        // bar then confirms the copy.
        ClipboardTools.copyHtml("<HTML>" + new TireHTMLPage().getSource(tire) + "</HTML>");
        StatusBar.getInstance().setInfoMessage(TireRegisterBundle.getString("TIRE_REGISTER_TIRE_DATA_COPIED_TO_CLIPBOARD"));
    }

    /**
     * Builds one label and value line per filled field, skipping nulls, and copies the result as
     * plain text. Any exception is logged. Because copyText is the last step, nothing reaches the
     * clipboard in that case.
     */
    public void copyToClipboardAsText(Tire tire){
        try{
            if(tire == null || tire.id == null) return;

            StringBuilder b = new StringBuilder();

            b.append(TireRegisterBundle.getString("TIRE_REGISTER_TIRE")).append("\n");
            // id is already known to be non-null here, so this line is always written.
            if(tire.id != null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_ID")).append(": ").append(tire.id).append("\n");
            if(tire.state != null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_STATE")).append(": ").append(tire.state.toString()).append("\n");

            // The thing and the customer are loaded from the database by id to get their display
            // text. A failed load ends in the catch block.
            if(tire.thingId != null){
                Thing c = new Thing(); c.setId(tire.thingId); Database.getInstance().getEntityHandler().load(c);
                b.append(Thing.getName()).append(": ").append(c.toString()).append("\n");
            }

            if(tire.customerId != null){
                Customer c = new Customer(); c.setId(tire.customerId); Database.getInstance().getEntityHandler().load(c);
                b.append(TireRegisterBundle.getString("TIRE_REGISTER_CUSTOMER")).append(": ").append(c.toString()).append("\n");
            }

            // The quantity line is followed by the localized pieces suffix.
            if(tire.quantity != null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_QUANTITY")).append(": ").append(tire.quantity).append(" ").append(TireRegisterBundle.getString("TIRE_REGISTER_PCS")).append("\n");

            // All dates use the shared date format from Format.
            if(tire.startTime != null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_START_DATE")).append(": ").append(Format.getDateFormat().format(tire.startTime)).append("\n");
            if(tire.endTime != null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_END_DATE")).append(": ").append(Format.getDateFormat().format(tire.endTime)).append("\n");

            if(tire.giveOutTime != null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_GIVE_OUT_TIME")).append(": ").append(Format.getDateFormat().format(tire.giveOutTime)).append("\n");
            if(tire.giveOutUser!= null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_GIVE_OUT_USER")).append(": ").append(tire.giveOutUser.getPublicName()).append("\n");

            if(tire.sortOutTime != null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_SORT_OUT_TIME")).append(": ").append(Format.getDateFormat().format(tire.sortOutTime)).append("\n");
            if(tire.sortOutUser!= null) b.append(TireRegisterBundle.getString("TIRE_REGISTER_SHORT_OUT_USER")).append(": ").append(tire.sortOutUser.getPublicName()).append("\n");

            // The money lines nest. Net price needs price; net sum also needs quantity; tax and
            // gross sums also need taxRate. For example, a tire with price and quantity but no tax
            // rate gets only the net price and net sum lines.
            if(tire.price != null) {
                b.append(TireRegisterBundle.getString("TIRE_REGISTER_NET_PRICE")).append(": ").append(Format.getCurrencyFormat().format(tire.price)).append(" ").append(Format.getCurrencySuffix()).append("\n");

                if(tire.quantity != null) {
                    b.append(TireRegisterBundle.getString("TIRE_REGISTER_NET_SUM")).append(": ").append(Format.getCurrencyFormat().format(tire.getNetSum())).append(" ").append(Format.getCurrencySuffix()).append("\n");

                    if(tire.taxRate != null){
                        b.append(TireRegisterBundle.getString("TIRE_REGISTER_TAX_SUM")).append(": ").append(Format.getCurrencyFormat().format(tire.getTaxSum())).append(" ").append(Format.getCurrencySuffix()).append("\n");
                        b.append(TireRegisterBundle.getString("TIRE_REGISTER_GROSS_SUM")).append(": ").append(Format.getCurrencyFormat().format(tire.getGrossSum())).append(" ").append(Format.getCurrencySuffix()).append("\n");
                    }
                }
            }

            // Next come the values from the TIRE data table for this record id. Columns with no
            // name or with an empty rendered value are skipped.
            DataTable tableData = new DataTable("TIRE"); tableData.setRecordId(tire.id); tableData.load();

            for(DataColumn c: tableData.getColumns()){
                String columnName = c.getColumnName(); if(columnName == null || columnName.isEmpty()) continue;
                String columnValue = c.getRenderedValue(); if(columnValue == null || columnValue.isEmpty()) continue;
                b.append(columnName).append(": ").append(columnValue).append("\n");
            }

            // Notes come last, and only when they are non-empty.
            if(tire.notes != null && !tire.notes.isEmpty()) b.append(TireRegisterBundle.getString("TIRE_REGISTER_NOTES")).append(": ").append(tire.notes).append("\n");

            ClipboardTools.copyText(b.toString());
            StatusBar.getInstance().setInfoMessage(TireRegisterBundle.getString("TIRE_REGISTER_TIRE_DATA_COPIED_TO_CLIPBOARD"));
        }catch(Exception e){
            Log.error("Copy to clipboard as text.", e);
        }
    }

    /**
     * Each call builds a new HTMLDisplay around a fresh TireHTMLPage showing the given tire; the
     * open-in-new-window action casts this result.
     */
    @Override
    public JComponent getDisplayComponent(Tire tire) { HTMLDisplay d = new HTMLDisplay(new TireHTMLPage()); d.setObject(tire); return d; }
}
