package net.norvoto.ws.invoice.surface.user;

import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.system.Io;

/**
 * A new invoice number range: its prefix (e.g. "2026/"), the digits of the number and the number
 * before the first one.
 */
public class InvoiceRangeEditorDialog extends DialogPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField prefix = new JTextField(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)) + "/", 16);
	private final JSpinner digits = new JSpinner(new SpinnerNumberModel(5, 1, 12, 1));
	private final JSpinner start = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

	public InvoiceRangeEditorDialog() {
		JPanel p = new JPanel(new GridLayout(3, 2, 4, 4));
		p.add(new JLabel("Előtag:"));
		p.add(prefix);
		p.add(new JLabel("Számjegyek:"));
		p.add(digits);
		p.add(new JLabel("Kezdőérték:"));
		p.add(start);
		add(p);
	}

	public String getPrefix() {
		return prefix.getText().trim();
	}

	public int getDigits() {
		return (Integer) digits.getValue();
	}

	public int getStart() {
		return (Integer) start.getValue();
	}

	@Override
	public boolean action(boolean ok) {
		if (ok) {
			if (getPrefix().isEmpty() || getPrefix().length() > 32) {
				Io.showWarningMessage(getTitle(), "Az előtag 1-32 karakter lehet.");
				return false;
			}
			if (!InvoiceRange.loadList("PREFIX='" + getPrefix().replace("'", "''") + "'").isEmpty()) {
				Io.showWarningMessage(getTitle(), "Ezzel az előtaggal már van sorszámtömb.");
				return false;
			}
		}
		return true;
	}

	@Override
	public String getTitle() {
		return InvoiceBundle.getString("INVOICE_CREATE_NEW_INVOICE_RANGE");
	}

	@Override
	public Icon getLogo() {
		return InvoiceRange.getIcon(48);
	}
}
