package net.norvoto.ws.invoice.surface.user;

import net.norvoto.ws.invoice.structure.InvoiceCustomerType;

/**
 * Display the buyer of the selected invoice.
 */
public class InvoiceBuyerFootPanel extends InvoiceCustomerFootPanel {

    /**
     * The footer key is passed but the two-argument super constructor only uses the type.
     */
    public InvoiceBuyerFootPanel() {
        super(InvoiceCustomerType.BUYER, "invoice.footer.buyer");
    }

}
