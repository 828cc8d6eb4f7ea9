package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import net.norvoto.commons.StringUtils;
import net.norvoto.commons.Tools;
import net.norvoto.ws.footer.FooterTabInterface;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.module.footer.AbstractFooterTab;
import net.norvoto.ws.nav.onlineinvoice.logic.OnlineInvoiceLogic;
import net.norvoto.ws.system.Initializer;

/**
 * Footer tab with the NAV Online Számla state of the selected outgoing invoice: state, transaction
 * id, time of reporting and the messages of the exchange.
 */
public class OnlineInvoiceFootPanel extends AbstractFooterTab implements FooterTabInterface, Initializer {

	private static final long serialVersionUID = 1L;

	private final JEditorPane pane = new JEditorPane("text/html", "");
	private Invoice invoice;

	public OnlineInvoiceFootPanel() {
		setLayout(new BorderLayout());
		pane.setEditable(false);
		add(new JScrollPane(pane), BorderLayout.CENTER);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void deinitialize() {
	}

	public void setObjects(Collection<Object> objects, Collection<Integer> indices) {
		Invoice x = (Invoice) Tools.filterObject(objects, Invoice.class);
		invoice = x != null && x.getId() != null ? x : null;
	}

	private static void line(StringBuilder b, String title, Object value) {
		if (value != null && !String.valueOf(value).isEmpty()) {
			b.append("<tr><td><b>").append(title).append(":</b></td><td>").append(value).append("</td></tr>");
		}
	}

	private static void list(StringBuilder b, String title, String[] messages) {
		if (messages != null && messages.length > 0) {
			line(b, title, StringUtils.concat("<br>", messages));
		}
	}

	public void fillTab(Collection<Object> objects, Collection<Integer> indices) {
		if (invoice == null) {
			pane.setText("");
			return;
		}
		OnlineInvoiceData d = invoice.onlineInvoice;
		StringBuilder b = new StringBuilder("<html><body><table>");
		line(b, "Állapot", d.state);
		line(b, "Tranzakció azonosító", d.transactionId);
		line(b, "Bejelentve", d.registration);
		list(b, "Hibák", d.errorMessages);
		list(b, "Figyelmeztetések", d.warningMessages);
		list(b, "Technikai üzenetek", d.technicalMessages);
		list(b, "Kivételek", d.exceptions);
		b.append("</table></body></html>");
		pane.setText(b.toString());
		pane.setCaretPosition(0);
	}

	public boolean showTab(Collection<Object> objects, Collection<Integer> indices) {
		return invoice != null;
	}

	public void updateTitle(Collection<Object> objects, Collection<Integer> indices) {
	}

	public Class getObjectClass() {
		return Invoice.class;
	}

	public String getTabTitle() {
		return "Online számla";
	}

	public Icon getTabIcon() {
		return OnlineInvoiceLogic.getIcon(22);
	}
}
