package net.norvoto.ws.invoice.surface.user;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.invoice.structure.InvoiceRange;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.filter.BooleanTableFilter;
import net.norvoto.ws.table.filter.NumberTableFilter;
import net.norvoto.ws.table.filter.StringTableFilter;

/**
 * Table of the invoice number ranges: prefix, digits, first number, numbers used, sample and
 * closed flags.
 */
public class InvoiceRangeTablePanel extends IntegratedTable<InvoiceRange> {

	private static final long serialVersionUID = 1L;

	public static enum COLUMNS {
		ID, PREFIX, DIGITS, START, USED, SAMPLE, CLOSED
	}

	public InvoiceRangeTablePanel() {
		setObjectClass(InvoiceRange.class);
		setTitle(InvoiceBundle.getString("INVOICE_RANGE"));
		setTableName("INVOICE_RANGE");
	}

	private void column(COLUMNS id, String title, Class<?> filter, String field, int sqlType, boolean right) {
		IntegratedColumn c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(id == COLUMNS.ID);
		c.setIdentifier(id);
		c.setTitle(title);
		c.setCellRenderer(new IntegratedTableCellRenderer(right ? SwingConstants.RIGHT : SwingConstants.LEFT));
		c.setFilterClass(filter);
		c.setFilterOrderField(field);
		c.setSqlType(sqlType);
		addIntegratedColumn(c);
	}

	@Override
	protected void installColumns() {
		column(COLUMNS.ID, InvoiceBundle.getString("INVOICE_ID"), NumberTableFilter.class, "T.INVOICE_RANGE_ID", Types.INTEGER, true);
		column(COLUMNS.PREFIX, InvoiceBundle.getString("INVOICE_RANGE"), StringTableFilter.class, "T.PREFIX", Types.VARCHAR, false);
		column(COLUMNS.DIGITS, "Számjegyek", NumberTableFilter.class, "T.DIGITS", Types.INTEGER, true);
		column(COLUMNS.START, "Kezdőérték", NumberTableFilter.class, "T.START", Types.INTEGER, true);
		column(COLUMNS.USED, "Kiadott sorszámok", NumberTableFilter.class, "T.USED", Types.INTEGER, true);
		column(COLUMNS.SAMPLE, InvoiceBundle.getString("INVOICE_SAMPLE"), BooleanTableFilter.class, "T.SAMPLE", Types.SMALLINT, false);
		column(COLUMNS.CLOSED, "Lezárva", BooleanTableFilter.class, "T.CLOSED", Types.SMALLINT, false);
	}

	@Override
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS) col.getIdentifier()) {
				case ID:
					fields.add("T.INVOICE_RANGE_ID");
					return;
				default:
					fields.add("T." + ((COLUMNS) col.getIdentifier()).name());
			}
		}
	}

	@Override
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS) col.getIdentifier()) {
				case ID:
					return r.getInt("INVOICE_RANGE_ID");
				case PREFIX:
					return r.getString("PREFIX");
				case SAMPLE:
				case CLOSED:
					return r.getBoolean(((COLUMNS) col.getIdentifier()).name());
				default:
					return r.getInt(((COLUMNS) col.getIdentifier()).name());
			}
		}
		return null;
	}

	@Override
	public Object fillColumn(TableColumn col, InvoiceRange x) {
		if (col.getIdentifier() instanceof COLUMNS) {
			switch ((COLUMNS) col.getIdentifier()) {
				case ID:
					return x.getId();
				case PREFIX:
					return x.prefix;
				case DIGITS:
					return x.digits;
				case START:
					return x.start;
				case USED:
					return x.used;
				case SAMPLE:
					return x.sample;
				case CLOSED:
					return x.closed;
			}
		}
		return null;
	}

	@Override
	public void clearTemporaryData() {
	}
}
