package net.norvoto.ws.invoice.surface.user;

import net.norvoto.ws.invoice.structure.InvoiceCustomerType;

/**
 * Display the seller of the selected invoice.
 */
public class InvoiceSellerFootPanel extends InvoiceCustomerFootPanel {

    /**
     * The footer key is passed but the two-argument super constructor only uses the type.
     */
    public InvoiceSellerFootPanel() {
        super(InvoiceCustomerType.SELLER, "invoice.footer.seller");
    }

}
