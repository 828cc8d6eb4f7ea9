/*
 * Creates and cancels cash certificates for documents of other modules, driven by a
 * CashCertificateCreatorData record. create runs a chain of guards, fills the certificate editor
 * dialog from the data and, when the user confirms, copies the editor's values into a new
 * certificate and stores it. It then stores the certificate's attachments and remembers the print
 * choice. createInBackground builds the same certificate without the editor and stores it under
 * the first number range of the certificate category. Both obtain their single cash item from
 * createItem, which finds a title through the integration registered for the connection's key and
 * type, or asks the user to pick one.
 */
package net.norvoto.ws3.cashregister.surface.integration;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.numberrange.structure.NumberRange;
import net.norvoto.ws.numberrange.surface.user.NumberRangeUserLogic;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.exception.CashException;
import net.norvoto.ws3.cashregister.logic.CashCertificateLogic;
import net.norvoto.ws3.cashregister.logic.CashTitleLogic;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashItem;
import net.norvoto.ws3.cashregister.structure.CashTitle;
import net.norvoto.ws3.cashregister.surface.user.CashCertificateEditorDialog;
import net.norvoto.ws3.cashregister.surface.user.CashCertificateNumberRangeCategory;
import net.norvoto.ws3.cashregister.surface.user.CashPrintPdf;

/**
 * This class is a helper including methods to create cash certificates from other modules.
 */
public class CashCertificateCreatorLogic {

    ////////////////////////////////////////////////////////////////////////////
    // Public methods
    ////////////////////////////////////////////////////////////////////////////
    
    /**
     * Create certificate in the certificate editor.
     * User is prompted to select a title if no integrated title is found.
     * @param data all information to create a certificate
     */
    public static void create(CashCertificateCreatorData data) {
        try {
            // Without a type nothing is shown or stored; the type also selects the integration in
            // createItem and is copied unchanged into the certificate.
            if (data.type == null) {
                Log.error("Type is null.");
                return;
            }
            // Returns without any message of its own when inserting data is not authorized.
            if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) {
                return;
            }
            // Without the "cashRegister" activation, creation is refused once the count returned
            // for CASH_CERTIFICATE exceeds 25: a count of 26 blocks, while 25 still allows one
            // more certificate.
            if (!Configuration.getInstance().isActivated("cashRegister") &&
                Database.getInstance().getRecordCount("CASH_CERTIFICATE", null) > 25) {
                Io.showInfoMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), 
                    CashRegisterBundle.getString("CASH_NEW_ACTIVATE_WARNING")
                );
                return;
            }
            // Prevents a second valid certificate for the same document; data without a
            // connection, or with an invalid one, skips this check.
            if (data.connection != null && data.connection.isValid() && CashCertificateLogic.hasValidCertificateWithConnection(data.connection)) {
                Io.showWarningMessage(CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), 
                    CashRegisterBundle.getString("CERTIFICATE_ALREADY_CREATED")
                );
                return;
            }
            
            CashCertificateEditorDialog editor = new CashCertificateEditorDialog();
            // The print checkbox starts from the last saved choice, defaulting to true; the choice
            // is written back only after a confirmed dialog.
            editor.setPrintSelected(Settings.getInstance().get("cash.certificate.editor.print", true));
            editor.setConnection(data.connection);
            editor.setType(data.type);
            editor.setDate(data.date);
            editor.setCustomer(data.customer);
            // createItem can open the title selector before the editor appears; a null item, when
            // no title was found or chosen, leaves the editor without preset items.
            CashItem item = createItem(data);
            if (item != null) {
                editor.setItems(Arrays.asList(item));
            }
            editor.initialize();
            editor.setCashier(Database.getInstance().getUserHandler().getUser());
            SuperDialog sd = new SuperDialog(editor);
            // showDialog returns true only on confirmation; when it returns false nothing is
            // stored, but deinitialize below still runs.
            if (sd.showDialog()) {
                CashCertificate certificate = new CashCertificate();
                certificate.connection = editor.getConnection();
                // The type comes from the input data and is not read back from the editor.
                certificate.type = data.type;
                certificate.date = editor.getDate();
                Customer customer = editor.getCustomer();
                certificate.customerId = customer.getId();
                certificate.customerName = customer.getName();
                certificate.notes = editor.getNotes();
                certificate.data = editor.getData();
                certificate.items = editor.getItems();
                User cashier = editor.getCashier();
                if (cashier != null) {
                    certificate.cashierId = cashier.getId();
                    certificate.cashierName = cashier.getPublicName();
                }
                
                // The attachments are stored after store(...) because they are saved under
                // certificate.id, which is read only once store has run.
                CashCertificateLogic.store(certificate, editor.getNumberRange());
                editor.storeAttachements(certificate.id);

                // The print preference is saved only for confirmed dialogs, so a cancelled dialog
                // keeps the previous setting.
                Settings.getInstance().set("cash.certificate.editor.print", editor.isPrintSelected());
                if (editor.isPrintSelected()) {
                    CashPrintPdf.printCertificatePdf(certificate);
                }
            }
            editor.deinitialize();
        }
        catch (CashException e) {
            // A CashException carries its own userDescription for the message; any other exception
            // shows the generic program error text instead.
            Log.error("Create cash certificate.", e);
            Io.showWarningMessage(
                CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"), 
                e.userDescription
            );
        }
        catch (Exception e) {
            Log.error("Create cash certificate.", e);
            Io.showWarningMessage(
                CashRegisterBundle.getString("CASH_NEW_CERTIFICATE"),
                CashRegisterBundle.getString("PROGRAM_ERROR_MESSAGE")
            );
        }
    }
    
    /**
     * Create certificate without showing the certificate editor.
     * User is only prompted to select a title if no integrated title is found.
     * @param data all information to create a certificate
     */
    public static void createInBackground(CashCertificateCreatorData data) {
        try {
            // Create local objects
            CashCertificate certificate = new CashCertificate();
            certificate.connection = data.connection;
            certificate.type = data.type;
            Date lastDate = CashCertificateLogic.getLastCertificateDate(null);
            // The certificate date never precedes the latest existing certificate date: if the
            // last certificate is dated later than data.date, the last date is used, and an equal
            // or earlier last date keeps data.date.
            certificate.date = (lastDate != null && lastDate.compareTo(data.date) > 0) ? lastDate : data.date;
            // data.customer must be set; otherwise the exception is caught below and only logged.
            Customer customer = data.customer;
            certificate.customerId = customer.getId();
            certificate.customerName = customer.getName();
            // Even in the background the title selector can still appear when no integrated title
            // is found; when item is null the certificate's items are left untouched.
            CashItem item = createItem(data);
            if (item != null) {
                certificate.items = Arrays.asList(item);
            }
            User cashier = Database.getInstance().getUserHandler().getUser();
            if (cashier != null) {
                certificate.cashierId = cashier.getId();
                certificate.cashierName = cashier.getPublicName();
            }
            // The first range of the certificate category is used; an empty list makes get(0)
            // throw, which is only logged.
            List<NumberRange> numberRanges = NumberRangeUserLogic.loadListWithAutoCreate(
                CashCertificateNumberRangeCategory.getInstance(), 
                true
            );

            // Store the certificate
            CashCertificateLogic.store(certificate, numberRanges.get(0));
        }
        catch (Exception e) {
            // Failures are logged only, and no message is shown to the user.
            Log.error("Create cash certificate in background.", e);
        }
    }
    
    /**
     * Create cash item from data.
     * @param data information about cash certificate owner
     * @return new cash item or {@code null} if no title is available
     */
    private static CashItem createItem(CashCertificateCreatorData data) {
        CashTitle title = null;
        if (data.type != null && data.connection != null && data.connection.isValid()) {
            // The connection key is matched against the registered integrations' table names
            // together with the certificate type.
            CashCertificateIntegration integration = CashCertificateIntegrationLogic.getIntegration(data.connection.getKey(), data.type);
            if (integration != null) {
                // Uses the description configured for this integration, which is loaded from
                // settings, and the title type of the certificate type; the title is found or
                // created.
                title = CashTitleLogic.findTitleForOrCreate(data.type.getTitleType(), integration.titleDescription);
            }
        }
        // Falls back to manual selection when there is no connection, no matching integration or
        // no title.
        if (title == null) {
            CashTitleSelectorDialog selector = new CashTitleSelectorDialog();
            selector.setMessage(CashRegisterBundle.getString("SELECT_TITLE_PLEASE"));
            selector.initialize();
            // The finally block pairs deinitialize with the initialize above, even if showing the
            // dialog throws.
            try {
                SuperDialog dialog = new SuperDialog(selector);
                if (dialog.showDialog()) {
                    title = selector.getSelectedTitle();
                }
            }
            finally {
                selector.deinitialize();
            }
        }
        // Only titles with an id produce an item, so a title without an id behaves like a
        // cancelled selection.
        if (title != null && title.id != null) {
            CashItem item = new CashItem();
            item.titleId = title.id;
            item.titleType = title.titleType;
            item.description = title.description;
            item.documentNumber = data.documentNumber;
            item.value = data.amount;
            return item;
        }
        else {
            return null;
        }
    }
    
    /**
     * Cancel certificate of a connection.
     * @param connection record connection of the document
     * @return {@code true} if a certificate was cancelled
     */
    public static boolean cancel(RecordConnection connection) {
        // Returns false when no certificate exists for the connection or when cancelling throws a
        // CashException; other exceptions propagate to the caller.
        CashCertificate certificate = CashCertificateLogic.getCertificateForConnection(connection);
        if (certificate == null) {
            return false;
        }
        else {
            try {
                CashCertificateLogic.cancel(certificate);
                return true;
            }
            catch (CashException ex) {
                Log.error("Cancel certificate for invoice.", ex);
                return false;
            }
        }
    }
    
}
