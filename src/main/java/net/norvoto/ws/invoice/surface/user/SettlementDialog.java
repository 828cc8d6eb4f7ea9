package net.norvoto.ws.invoice.surface.user;

import icon.tango.TangoIcon;

import java.awt.FlowLayout;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.norvoto.ws.dialog.DialogPanel;
import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.system.Io;

/**
 * Asks for the bank statement file (CSV or text export of the bank) the unpaid invoices are
 * settled from.
 */
public class SettlementDialog extends DialogPanel {

	private static final long serialVersionUID = 1L;

	private final JTextField path = new JTextField(40);

	public SettlementDialog() {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel("Bankszámlakivonat:"));
		add(path);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				path.setText(chooser.getSelectedFile().getPath());
			}
		});
		add(browse);
	}

	public String getPath() {
		return path.getText().trim();
	}

	@Override
	public boolean action(boolean ok) {
		if (ok && !new File(getPath()).isFile()) {
			Io.showWarningMessage(getTitle(), "A megadott fájl nem létezik.");
			return false;
		}
		return true;
	}

	@Override
	public String getTitle() {
		return InvoiceBundle.getString("BANK_STATEMENT_BASED_SETTLEMENT");
	}

	@Override
	public Icon getLogo() {
		return TangoIcon.get("actions/format-indent-less", 48);
	}
}
