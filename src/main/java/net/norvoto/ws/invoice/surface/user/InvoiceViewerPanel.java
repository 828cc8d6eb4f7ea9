package net.norvoto.ws.invoice.surface.user;

import com.sun.pdfview.PDFFile;

import java.awt.BorderLayout;
import java.nio.ByteBuffer;

import javax.swing.JPanel;

import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.pdfviewer.PDFViewerPanel;
import net.norvoto.ws.system.Log;

/**
 * Shows an issued invoice as it was printed: its archived PDF.
 */
public class InvoiceViewerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final PDFViewerPanel viewer = new PDFViewerPanel();
	private Invoice invoice;

	public InvoiceViewerPanel() {
		super(new BorderLayout());
		add(viewer, BorderLayout.CENTER);
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
		byte[] archive = invoice == null ? null : invoice.getArchive();
		if (archive == null || archive.length == 0) {
			return;
		}
		try {
			viewer.openFile(new PDFFile(ByteBuffer.wrap(archive)));
		} catch (Exception ex) {
			Log.error("Show invoice PDF.", ex);
		}
	}
}
