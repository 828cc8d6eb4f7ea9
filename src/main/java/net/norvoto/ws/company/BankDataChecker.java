/*
 * Asks for the bank details that QR-code payment needs, and only when the default locale is
 * Hungarian. It loads BankDataSettings. If they fail the length check and the stored
 * "company.bank.qrcode.check" flag (default true) allows it, it shows a notice dialog keyed to
 * that flag. It then keeps opening BankDataEditor until the reloaded settings validate or the user
 * cancels.
 */
package net.norvoto.ws.company;

import icon.onebit.OnebitIcon;

import java.awt.Dimension;

import net.norvoto.ws.dialog.CheckDialog;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.locale.Language;
import net.norvoto.ws.system.Settings;

public class BankDataChecker {

	private BankDataChecker() {
	}

	public static void checkQrCodeData() {
		// Under any other default locale the check is skipped, so nothing is loaded or shown.
		if (Language.getDefaultLocale() != Language.HU) {
			return;
		}

		BankDataSettings bankData = new BankDataSettings();
		bankData.load();

		if (!bankData.isValid()) {
			if (Settings.getInstance().get("company.bank.qrcode.check", true)) {
				CheckDialog checkDialog = new CheckDialog();
				checkDialog.setPreferredSize(new Dimension(400, 200));
				checkDialog.setKey("company.bank.qrcode.check");
				checkDialog.setIcon(OnebitIcon.get("onebit_36", 32));
				checkDialog.setTitle("QR-kódos gyorsfizetés");
				checkDialog.setText("<html>A QR-kódos gyorsfizetéshez meg kell adni<br>a bankszámlájukhoz tartozó BIC-kódot és az IBAN számot.<br><br>Ha nem szeretné megjeleníteni a nyomtatványon a QR-kódot,<br>akkor a nyomtatvány beállításaiban kapcsolja ki a QR-kód megjelenítését.</html>");
				checkDialog.initialize();
				checkDialog.setVisible(true);

				SuperDialog superDialog = new SuperDialog(checkDialog);

				// Declining the notice ends the check without opening the editor; the notice is
				// deinitialized on both paths.
				if (!superDialog.showDialog()) {
					checkDialog.deinitialize();
					return;
				}

				checkDialog.deinitialize();

				// Each pass builds a new editor. check() only reports length errors, while
				// deinitialize() stores whatever was typed. Reloading from storage then decides
				// whether to loop again. Cancelling the editor returns without storing.
				while (!bankData.isValid()) {
					BankDataEditor bankDataEditor = new BankDataEditor();
					bankDataEditor.initialize();

					SuperDialog dialog = new SuperDialog(bankDataEditor);

					if (!dialog.showDialog()) {
						return;
					}

					bankDataEditor.check();
					bankDataEditor.deinitialize();

					bankData.load();
				}
			}
		}
	}
}
