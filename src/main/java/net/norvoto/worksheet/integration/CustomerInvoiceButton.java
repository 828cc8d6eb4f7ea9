/*
 * Embedded button and matching menu entry that start a normal invoice for the customer selected in
 * the attached component. setComponent keeps that customer and enables the button only for a
 * Customer selection. action fills an InvoiceData with the customer as buyer, a connection back to
 * the customer and a box block showing the customer id. It then opens creation through the user
 * entity handler. refreshVisibility shows the button only while the invoice module is active.
 */
package net.norvoto.worksheet.integration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import net.norvoto.commons.AutoCloseableIteratorProvider;
import net.norvoto.commons.MnemonicUtils;
import net.norvoto.swings.SuccessActionEvent;
import net.norvoto.worksheet.WorksheetBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;
import net.norvoto.ws.invoice.structure.InvoiceCustomer;
import net.norvoto.ws.invoice.structure.InvoiceCustomerType;
import net.norvoto.ws.invoice.structure.InvoiceData;
import net.norvoto.ws.invoice.structure.InvoiceType;
import net.norvoto.ws.invoice.surface.user.InvoiceModule;
import net.norvoto.ws.module.Modules;

public class CustomerInvoiceButton extends AbstractEmbeddedButton
{
    private static final ResourceBundle bundle = WorksheetBundle.getResource();
    private Customer customer;

    public CustomerInvoiceButton()
    {
        // The label comes from the bundle, and "P" is the mnemonic key, which getMenus also uses.
        super(bundle.getString("WORKSHEET_INVOICE"), "P", false);
        setFocusable(false);
        setIcon(Invoice.getIcon(32));
    }

    /**
     * The menu item mirrors the button at the requested icon size. Clicking it calls action with a
     * null listener, so no success event is sent.
     */
    public JMenuItem[] getMenus(int iconSize)
    {
        JMenuItem m = new JMenuItem(bundle.getString("WORKSHEET_INVOICE"));
        m.setMnemonic(KeyStroke.getKeyStroke("P").getKeyCode());
        m.setToolTipText(MnemonicUtils.getTooltip(m));
        m.setIcon(Invoice.getIcon(iconSize));
        m.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                action(null);
            }
        });
        return new JMenuItem[]{m};
    }

    /**
     * Does nothing without a selected customer. Otherwise it builds NORMAL invoice data pre-filled
     * for that customer.
     */
    public void action(ActionListener listener)
    {
        InvoiceData d = new InvoiceData(InvoiceType.NORMAL);

        if (customer != null) {
            InvoiceCustomer b = new InvoiceCustomer(InvoiceCustomerType.BUYER);
            // Sets both the selected customer and an empty BUYER entry, presumably so the invoice
            // form fills the buyer from the customer.
            d.setSelectedBuyer(customer);
            d.setBuyer(b);
            d.setConnection(new RecordConnection(customer));
            // The block holds the customer id as text, for example "42" for a customer whose id is
            // 42.
            d.setBlocks(Arrays.asList(new InvoiceBlock(InvoiceBlockType.BOX, bundle.getString("WORKSHEET_CUSTOMER_ID"), "Customer id", String.valueOf(customer.getId()))));

            Invoice i = (Invoice) Database.getInstance().getUserEntityHandler().create(Invoice.class, d).object;

            // The listener hears of success only when creation returned an invoice object.
            if (i != null && listener != null) {
                listener.actionPerformed(new SuccessActionEvent(this));
            }
        }
    }

    @Override
    public void setComponent(Object component)
    {
        // The superclass is given the component first, then the local customer is recomputed from
        // scratch.
        super.setComponent(component);
        customer = null;

        if (!(component instanceof AutoCloseableIteratorProvider iteratorProvider)) {
            setEnabled(false);
            return;
        }

        Object object = iteratorProvider.getSelectedObject();

        if (!(object instanceof Customer)) {
            setEnabled(false);
            return;
        }

        customer = (Customer) object;
        setEnabled(customer != null);
    }

    @Override
    public void refreshVisibility()
    {
        setVisible(Modules.getInstance().isModuleActive(InvoiceModule.class));
    }
}
