package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;

/**
 * Lists the invoices whose reporting to the NAV Online Számla service failed, each with its
 * error, its cause and what to do.
 */
public class OnlineInvoiceErrorsPanel extends DialogPanel {

	private static final long serialVersionUID = 1L;

	private final JEditorPane pane = new JEditorPane("text/html", "");
	private final StringBuilder html = new StringBuilder();

	public OnlineInvoiceErrorsPanel() {
		setLayout(new BorderLayout());
		pane.setEditable(false);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(640, 400));
		add(scroll, BorderLayout.CENTER);
	}

	public void addInvoiceError(Invoice invoice) {
		html.append(OnlineInvoiceTools.createInvoiceErrorHtml(invoice)).append("<hr>");
		pane.setText("<html><body>" + html + "</body></html>");
		pane.setCaretPosition(0);
	}

	@Override
	public String getTitle() {
		return "Online számla hibák";
	}

	@Override
	public Icon getLogo() {
		return OnlineInvoiceLogic.getIcon(32);
	}
}
