package net.norvoto.ws.invoice.surface.user;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.DatabaseConfiguration;
import net.norvoto.ws.database.authorization.Privilege;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.database.InvoiceDataStructure;
import net.norvoto.ws.invoice.structure.Invoice;
import net.norvoto.ws.invoice.structure.InvoicePrivilege;
import net.norvoto.ws.invoice.surface.nav.onlineinvoice.OnlineInvoiceManager;
import net.norvoto.ws.module.ModuleComponentAdapter;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.system.SettingsComponent;

/**
 * Számlázás modul: a számla adatstruktúrát, a jogosultságokat és a beállítások lapját regisztrálja
 * az indulás előtt. Az aktiválás szükségességét a program állítja be (setActivationNeeded).
 */
public class InvoiceModule extends ModuleComponentAdapter {

	public InvoiceModule() {
		super();
		setKey(InvoiceModuleComponent.KEY);
		setToolbarTitle(InvoiceBundle.getString("INVOICE_INVOICES"));
		setDescription(InvoiceBundle.getString("INVOICE_INVOICE_MODULE"));
	}

	@Override
	public Icon getIcon(int size) {
		return Invoice.getIcon(size);
	}

	@Override
	public void doBeforeStart() {
		Database.getInstance().registerDataStructure(InvoiceDataStructure.class);
		if (DatabaseConfiguration.isAuthenticationEnabled()) {
			for (Privilege privilege : InvoicePrivilege.PRIVILEGES) {
				Database.getInstance().getMultiEngine().addPrivilege(privilege);
			}
		}
		SettingsComponent settingsComponent = new SettingsComponent(InvoiceGeneralSettingsDialog.class,
				InvoiceBundle.getString("INVOICE_INVOICE_MODULE_SETTINGS"), getIcon(22));
		Settings.getInstance().getSettingsDialog().addModuleSettingsComponent(settingsComponent);
	}

	/**
	 * Starts the NAV online invoice manager with the module (its timed tasks check the activation
	 * themselves) and stops it with the module.
	 */
	@Override
	public void start() {
		super.start();
		OnlineInvoiceManager.start();
	}

	@Override
	public void stop() {
		OnlineInvoiceManager.stop();
		super.stop();
	}

	public JComponent getComponent() {
		return new InvoiceModuleComponent();
	}
}
