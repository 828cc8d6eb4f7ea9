package net.norvoto.ws.invoice.surface.cashbook;

import icon.general.GeneralIcon;

import java.awt.event.ActionListener;

import net.norvoto.ws.integration.AbstractEmbeddedButton;
import net.norvoto.ws.table.IntegratedTable;

/**
 * Uploads the selected invoices into Cashbook; shown only while the upload is switched on.
 */
public class CashbookButton extends AbstractEmbeddedButton {

	private static final long serialVersionUID = 1L;

	public CashbookButton() {
		super("Cashbook", false);
		setFocusable(false);
		setIcon(GeneralIcon.get("cashbook", 32));
		setToolTipText("Feltöltés a Cashbook rendszerbe");
		getAccessibleContext().setAccessibleName("Cashbook");
	}

	@Override
	public void setComponent(Object component) {
		super.setComponent(component);
		setVisible(component instanceof IntegratedTable && CashbookSettings.isEnabled());
	}

	@Override
	public void action(ActionListener listener) {
		if (component instanceof IntegratedTable) {
			new Thread(() -> CashbookLogic.upload((IntegratedTable<?>) component, true)).start();
		}
	}
}
