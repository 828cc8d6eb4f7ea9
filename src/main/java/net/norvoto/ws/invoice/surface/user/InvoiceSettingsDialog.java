package net.norvoto.ws.invoice.surface.user;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.DownloadSettingsDialog;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Initializer;

/**
 * The settings of the invoice module on tabs: the general settings and, with the Hungarian
 * locale, the download of incoming invoices from the NAV.
 */
public class InvoiceSettingsDialog extends DialogPanel implements Initializer {

	private static final long serialVersionUID = 1L;

	private final InvoiceGeneralSettingsDialog general = new InvoiceGeneralSettingsDialog();
	private final DownloadSettingsDialog download = Language.getDefaultLocale() == Language.HU ? new DownloadSettingsDialog() : null;

	public InvoiceSettingsDialog() {
		setLayout(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(general.getTitle(), general.getLogo(), general);
		if (download != null) {
			tabs.addTab(download.getTitle(), download.getLogo(), download);
		}
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public void initialize() {
		general.initialize();
		if (download != null) {
			download.initialize();
		}
	}

	@Override
	public void deinitialize() {
		general.deinitialize();
		if (download != null) {
			download.deinitialize();
		}
	}

	@Override
	public boolean action(boolean ok) {
		return general.action(ok) && (download == null || download.action(ok));
	}

	@Override
	public String getTitle() {
		return InvoiceBundle.getString("INVOICE_INVOICE_MODULE_SETTINGS");
	}

	@Override
	public Icon getLogo() {
		return general.getLogo();
	}
}
