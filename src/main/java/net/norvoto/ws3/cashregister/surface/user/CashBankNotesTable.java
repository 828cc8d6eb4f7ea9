/*
 * Displays banknote denominations with an editable quantity and a computed sum per row, backed by
 * CashBanknotesTableModel; initialize installs the cell renderers and loads a default banknote
 * list if no list was set.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.format.Format;
import net.norvoto.ws.system.Initializer;
import net.norvoto.ws.table.editor.IntegerEditor;
import net.norvoto.ws.table.renderer.DecimalTableCellRenderer;
import net.norvoto.ws3.cashregister.logic.CashBanknoteLogic;
import net.norvoto.ws3.cashregister.structure.CashBanknote;

public class CashBankNotesTable extends JTable implements Initializer {

	private final CashBanknotesTableModel banknotesModel = new CashBanknotesTableModel();

	public CashBankNotesTable() {
		super();
		this.setModel(this.banknotesModel);

		// Column 1 is the quantity, the only column the model lets be edited; its editor is given
		// 0 and Integer.MAX_VALUE as limits.
		final TableColumn col = this.getColumnModel().getColumn(1);
		final IntegerEditor integerEditor = new IntegerEditor(0, Integer.MAX_VALUE);
		col.setCellEditor(integerEditor);

		this.setRowHeight(28);
	}

	@Override
	public void initialize() {
		// Columns 0 and 2 hold money and use the currency format; column 1 is a count and uses the
		// plain decimal format.
		this.getColumnModel().getColumn(0).setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));
		this.getColumnModel().getColumn(1).setCellRenderer(new DecimalTableCellRenderer(Format.getDecimalFormat(), SwingConstants.RIGHT));
		this.getColumnModel().getColumn(2).setCellRenderer(new DecimalTableCellRenderer(Format.getCurrencyFormat(), SwingConstants.RIGHT));

		// Filling only when empty keeps a list supplied earlier through setBanknotes.
		if (this.banknotesModel.isEmpty()) {
			this.banknotesModel.setBanknotes(CashBanknoteLogic.createBanknoteList());
		}
	}

	@Override
	public void deinitialize() {}

	public void setBanknotes(List<CashBanknote> banknotes) {
		this.banknotesModel.setBanknotes(banknotes);
	}

	public List<CashBanknote> getBanknotes() {
		return this.banknotesModel.getBanknotes();
	}
}
