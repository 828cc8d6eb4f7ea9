/*
 * Builds a popup menu of PDF print actions for a cash certificate, a cash report, or both. Each
 * menu item hides the popup and then passes the object it captured to a print routine. The
 * certificate part also loads the certificate's customer from the database while the menu is
 * built, and it adds a data protection statement item when that load succeeds.
 */
package net.norvoto.ws3.cashregister.surface.user;

import icon.tango.TangoIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.norvoto.commons.MnemonicUtils;
import net.norvoto.ws.customer.CustomerBundle;
import net.norvoto.ws.customer.structure.Customer;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.structure.CashCertificate;
import net.norvoto.ws3.cashregister.structure.CashReport;

public class CashPrintPopup extends JPopupMenu {

    /**
     * Either argument may be null and its items are then left out, so passing both as null yields
     * an empty menu; iconSize applies to the certificate and report icons only.
     */
    public CashPrintPopup(int iconSize, final CashCertificate certificate, final CashReport report) {
        super();

        JMenuItem menuItem;

        if (certificate != null) {
            menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_CERTIFICATE"));
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
            menuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    // Hiding the popup first keeps the menu from staying on screen while the PDF
                    // is produced.
                    setVisible(false);
                    CashPrintPdf.printCertificatePdf(certificate);
                }
            });
            add(menuItem);

            // The certificate's customer is looked up by its customer id; the data protection item
            // appears only if that load leaves customer.id non-null.
            final Customer customer = new Customer();
            // The customer is final because the listener below captures it, so the object printed
            // is the one loaded here, not one read again at click time.
            customer.id = certificate.customerId;
            // This database load runs inside the constructor, so every popup built for a
            // certificate costs one customer lookup.
            Database.getInstance().getEntityHandler().load((AbstractDatabaseObject) customer);
            if (customer.id != null) {
                menuItem = new JMenuItem(CustomerBundle.getString("DATA_PROTECTION_STATEMENT"));
                // Unlike the other two items, this icon has a fixed size of 22 rather than
                // iconSize.
                menuItem.setIcon(TangoIcon.get("mimetypes/pdf", 22));
                menuItem.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        setVisible(false);
                        Customer.printDataProtectionStatement(customer);
                    }
                });
                add(menuItem);
            }
        }

        if (report != null) {
            menuItem = new JMenuItem(CashRegisterBundle.getString("CASH_REPORT"));
            menuItem.setToolTipText(MnemonicUtils.getTooltip(menuItem));
            menuItem.setIcon(TangoIcon.get("mimetypes/pdf", iconSize));
            menuItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent ae) {
                    setVisible(false);
                    CashPrintPdf.printReportPdf(report);
                }
            });
            add(menuItem);
        }
    }
}
