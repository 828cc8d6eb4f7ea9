/*
 * Builds the dialog shown when the invoice module is inactive. It fills the inherited panel with a
 * 64-pixel invoice icon, a localized module title and a localized feature text from the invoice
 * bundle.
 */
package net.norvoto.ws.invoice.surface.user;

import java.util.ResourceBundle;

import net.norvoto.ws.advertisment.InactiveModulePanel;
import net.norvoto.ws.advertisment.InactiveModulePanelDialog;
import net.norvoto.ws.invoice.structure.Invoice;

/**
 * Message to be displayed in the invoice module if the module is not active.
 */
public class InactiveInvoiceModuleDialog extends InactiveModulePanelDialog {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("net/norvoto/ws/invoice/Bundle");

    public InactiveInvoiceModuleDialog() {
        InactiveModulePanel panel = getPanel();
        panel.setIcon(Invoice.getIcon(64));
        panel.setTitle(bundle.getString("INVOICE_INVOICE_MODULE"));
        panel.setFeatures(bundle.getString("INVOICE_FEATURES"));

    }

}
