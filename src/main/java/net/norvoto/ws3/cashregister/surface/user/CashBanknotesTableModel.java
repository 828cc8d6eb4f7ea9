/*
 * Table model over a list of CashBanknote with three columns: denomination, quantity and the row
 * sum from getSum. Only the quantity column accepts edits, which are written into the banknote
 * objects of the list it was given.
 */
package net.norvoto.ws3.cashregister.surface.user;

import java.util.List;

import javax.swing.table.DefaultTableModel;

import net.norvoto.ws.format.Format;
import net.norvoto.ws3.cashregister.CashRegisterBundle;
import net.norvoto.ws3.cashregister.structure.CashBanknote;

public class CashBanknotesTableModel extends DefaultTableModel {

	private List<CashBanknote> banknotes;
	private final String[] columnNames = new String[] { CashRegisterBundle.getString("BANKNOTE") + " ("+ Format.getCurrencySuffix() +")", CashRegisterBundle.getString("QUANTITY") + " ("+ CashRegisterBundle.getString("PCS") +")", CashRegisterBundle.getString("CASH_VALUE") + " ("+ Format.getCurrencySuffix() +")" };
	private final Class[] ColumnTypes = new Class[] { String.class, Integer.class, String.class };

	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores the caller's list itself, so edits change the caller's CashBanknote objects and
	 * getBanknotes returns that same list.
	 */
	public void setBanknotes(List<CashBanknote> banknotes) {
		this.banknotes = banknotes;
		this.fireTableDataChanged();
	}

	public List<CashBanknote> getBanknotes() {
		return this.banknotes;
	}

	@Override
	public int getRowCount() {
		// A null list counts as zero rows, which also makes isEmpty true before any list is set.
		if (this.banknotes == null) {
			return 0;
		} else {
			return this.banknotes.size();
		}
	}

	public boolean isEmpty() {
		return this.getRowCount() == 0;
	}

	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return this.columnNames[column];
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return this.ColumnTypes[columnIndex];
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (this.banknotes == null) {
			return null;
		}

		switch (col) {
			case 0: return this.banknotes.get(row).value;
			case 1: return this.banknotes.get(row).count;
			case 2: return this.banknotes.get(row).getSum();
			default: return null;
		}
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if (this.banknotes == null) {
			return;
		}

		// Non-numeric values and other columns are ignored; intValue truncates, so 3.7 becomes 3.
		if (col == 1 && value instanceof Number) {
			this.banknotes.get(row).count = ((Number) value).intValue();
		}
		// Firing a full data change after the count is set redraws column 2, whose sum is derived
		// from the count.
		this.fireTableDataChanged();
	}
}
