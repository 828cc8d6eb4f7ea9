package net.norvoto.ws.invoice.surface.nav.onlineinvoice;

import icon.tango.TangoIcon;

import javax.swing.JButton;
import javax.swing.JToolBar;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceItemEntityHandler;
import net.norvoto.ws.invoice.logic.InvoiceUtils;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.system.Log;

/**
 * Shown while downloaded incoming invoices have items not yet connected to master items: the
 * count, and a button that starts connecting them.
 */
public class MasterConnectorToolbar extends JToolBar implements Initializer {

	private static final long serialVersionUID = 1L;

	private final JButton connect = new JButton();

	public MasterConnectorToolbar() {
		setFloatable(false);
		setRollover(true);
		connect.setIcon(TangoIcon.get("actions/edit-redo", 22));
		connect.setFocusable(false);
		connect.addActionListener(e -> {
			InvoiceUtils.connectIncomingItems();
			initialize();
		});
		add(connect);
	}

	@Override
	public void initialize() {
		try {
			int n = InvoiceItemEntityHandler.getUnconnectedIncomingItemCount();
			connect.setText(InvoiceBundle.getString("CONNECT_INCOMING_INVOICE_ITEMS") + " (" + n + ")");
			setVisible(n > 0);
		} catch (Exception ex) {
			Log.error("Count unconnected incoming items.", ex);
			setVisible(false);
		}
	}

	@Override
	public void deinitialize() {
	}
}
