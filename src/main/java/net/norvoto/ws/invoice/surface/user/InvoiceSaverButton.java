package net.norvoto.ws.invoice.surface.user;

import icon.tango.TangoIcon;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.system.MainWindow;
import net.norvoto.ws.table.IntegratedTable;

/**
 * Saves the PDF of the selected invoice (or of the one shown) to a file; several selected invoices
 * go into a chosen folder.
 */
public class InvoiceSaverButton extends AbstractEmbeddedButton {

	private static final long serialVersionUID = 1L;

	public InvoiceSaverButton() {
		super(InvoiceBundle.getString("INVOICE_SAVE_TO_FILE"), InvoiceBundle.getString("INVOICE_SAVE_TO_FILE_KEY"), true);
		setFocusable(false);
		setIcon(TangoIcon.get("devices/media-floppy", 32));
		getAccessibleContext().setAccessibleName(InvoiceBundle.getString("INVOICE_SAVE_TO_FILE"));
	}

	@Override
	public void setComponent(Object component) {
		super.setComponent(component);
		setVisible(component instanceof IntegratedTable || component instanceof InvoiceViewerPanel);
	}

	private List<Invoice> getInvoices() {
		List<Invoice> invoices = new ArrayList<>();
		if (component instanceof InvoiceViewerPanel) {
			invoices.add(((InvoiceViewerPanel) component).getInvoice());
		} else if (component instanceof IntegratedTable) {
			for (Object o : ((IntegratedTable<?>) component).getSelectedObjects()) {
				if (o instanceof Invoice) {
					invoices.add((Invoice) o);
				}
			}
		}
		return invoices;
	}

	@Override
	public void action(ActionListener listener) {
		List<Invoice> invoices = getInvoices();
		if (invoices.isEmpty()) {
			return;
		}
		if (invoices.size() == 1) {
			invoices.get(0).saveAsPDF();
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(InvoiceBundle.getString("INVOICE_SAVE_TO_FILE"));
		if (chooser.showSaveDialog(MainWindow.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION) {
			File dir = chooser.getSelectedFile();
			for (Invoice invoice : invoices) {
				invoice.saveAsFileInDir(dir);
			}
		}
	}
}
