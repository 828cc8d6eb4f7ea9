package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.invoice.database.InvoiceRangeEntityHandler;
import net.norvoto.ws.invoice.surface.user.InvoiceRangeEditorDialog;

/**
 * Számla sorszámtömb: előtag, a sorszám jegyeinek száma, kezdőérték és a már kiadott sorszámok
 * száma. A sorszám előtag + (kezdőérték + kiadottak) nullákkal a megadott hosszra töltve.
 */
@Entity(
	tableName = "INVOICE_RANGE",
	handler = InvoiceRangeEntityHandler.class
)
public class InvoiceRange extends AbstractDatabaseObject<InvoiceRange> {

	public static final String TABLE_NAME = "INVOICE_RANGE";

	public String prefix;
	public int digits = 8;
	public int start;
	public int used;
	public boolean sample = true;
	public boolean closed;

	public static ImageIcon getIcon(int size) {
		return TangoIcon.get("apps/accessories-text-editor", size);
	}

	public InvoiceRange() {
		super(TABLE_NAME);
	}

	@Override
	public void set(InvoiceRange x) {
		if (x == null) {
			clear();
			return;
		}
		super.set(x);
		id = x.id;
		prefix = x.prefix;
		digits = x.digits;
		start = x.start;
		used = x.used;
		sample = x.sample;
		closed = x.closed;
	}

	/**
	 * A new real (not sample) range as entered in the editor.
	 */
	public void set(InvoiceRangeEditorDialog d) {
		prefix = d.getPrefix();
		digits = d.getDigits();
		start = d.getStart();
		used = 0;
		sample = false;
		closed = false;
	}

	@Override
	public void clear() {
		super.clear();
		id = null;
		prefix = null;
		digits = 8;
		start = 0;
		used = 0;
		sample = true;
		closed = false;
	}

	public String getPrefix() {
		return prefix;
	}

	public int getUsed() {
		return used;
	}

	public boolean isSample() {
		return sample;
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * The number of the last issued invoice of the range, e.g. prefix "2026/" with 5 digits, start
	 * 0 and 12 used gives "2026/00012".
	 */
	public String getReferenceNumber() {
		String number = String.valueOf(start + used);
		StringBuilder b = new StringBuilder(prefix == null ? "" : prefix);
		for (int i = number.length(); i < digits; i++) {
			b.append('0');
		}
		return b.append(number).toString();
	}

	/**
	 * The number the next invoice of the range would get (for the preview).
	 */
	public String getNextReferenceNumber() {
		used++;
		try {
			return getReferenceNumber();
		} finally {
			used--;
		}
	}

	/**
	 * Closes the range: no more invoices are numbered from it.
	 */
	public void close() {
		closed = true;
		Database.getInstance().updateWithRetry("Close invoice range.", () -> {
			try (PreparedStatement p = Database.getInstance().prepareStatement("UPDATE INVOICE_RANGE SET CLOSED=1 WHERE INVOICE_RANGE_ID=?")) {
				p.setInt(1, id);
				p.executeUpdate();
			}
			return Boolean.TRUE;
		});
	}

	/**
	 * The ranges matching the condition (e.g. "CLOSED=0"), by prefix.
	 */
	public static List<InvoiceRange> loadList(String condition) {
		return Database.getInstance().getEntityHandler().loadList(InvoiceRange.class,
				(condition == null || condition.isEmpty() ? "1=1" : condition) + " ORDER BY PREFIX");
	}

	public static List<InvoiceRange> loadList() {
		return loadList(null);
	}

	/**
	 * Closes every open sample range (after activation only real ranges may be used).
	 */
	public static void closeSampleRanges() {
		Database.getInstance().updateWithRetry("Close sample invoice ranges.", () -> {
			try (PreparedStatement p = Database.getInstance().prepareStatement("UPDATE INVOICE_RANGE SET CLOSED=1 WHERE SAMPLE=1 AND CLOSED=0")) {
				p.executeUpdate();
			}
			return Boolean.TRUE;
		});
	}

	/**
	 * Creates the sample range of the current year ("MINTA2026/", 5 digits) for a program not
	 * activated yet, unless it exists.
	 */
	public static void autoCreate() {
		String prefix = "MINTA" + Calendar.getInstance().get(Calendar.YEAR) + "/";
		if (!loadList("PREFIX='" + prefix + "'").isEmpty()) {
			return;
		}
		InvoiceRange r = new InvoiceRange();
		r.prefix = prefix;
		r.digits = 5;
		r.sample = true;
		Database.getInstance().getEntityHandler().store(r);
	}

	/**
	 * Sets the count of issued numbers and stores it.
	 */
	public void set(int used) {
		this.used = used;
		Database.getInstance().updateWithRetry("Set invoice range.", () -> {
			try (PreparedStatement p = Database.getInstance().prepareStatement("UPDATE INVOICE_RANGE SET USED=? WHERE INVOICE_RANGE_ID=?")) {
				p.setInt(1, used);
				p.setInt(2, id);
				p.executeUpdate();
			}
			return Boolean.TRUE;
		});
	}

	/**
	 * Takes the next number: re-reads the stored count (another client may have taken numbers),
	 * adds one and stores it. False for a closed range or when the database refuses.
	 */
	public boolean increment() {
		Boolean result = Database.getInstance().updateWithRetry("Increment invoice range.", () -> {
			try (PreparedStatement p = Database.getInstance().prepareStatement("SELECT USED,CLOSED FROM INVOICE_RANGE WHERE INVOICE_RANGE_ID=?")) {
				p.setInt(1, id);
				try (ResultSet r = p.executeQuery()) {
					if (!r.next() || r.getBoolean("CLOSED")) {
						return Boolean.FALSE;
					}
					used = r.getInt("USED") + 1;
				}
			}
			try (PreparedStatement p = Database.getInstance().prepareStatement("UPDATE INVOICE_RANGE SET USED=? WHERE INVOICE_RANGE_ID=?")) {
				p.setInt(1, used);
				p.setInt(2, id);
				p.executeUpdate();
			}
			return Boolean.TRUE;
		});
		return Boolean.TRUE.equals(result);
	}

	@Override
	public String toString() {
		return prefix;
	}
}
