package net.norvoto.ws.invoice.structure;

import icon.tango.TangoIcon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

import net.norvoto.ws.invoice.InvoiceBundle;
import net.norvoto.ws.type.IconType;

/**
 * A számla típusa (a számla életútja: kiállított, helyesbítő, sztornó, bejövő). Az azonosító (a
 * lista indexe) kerül az INVOICE.TYPE oszlopba.
 */
public class InvoiceType extends IconType {

	/** Kiállított (kimenő) számla. */
	public static final InvoiceType NORMAL = new InvoiceType(0, InvoiceBundle.getString("OUTGOING_INVOICE"), "actions/outgoing-invoice");
	/** Sztornózott kimenő számla. */
	public static final InvoiceType CANCELLED_NORMAL = new InvoiceType(1, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE"), "actions/edit-delete");
	/** Sztornó számla. */
	public static final InvoiceType CANCELLATION = new InvoiceType(2, InvoiceBundle.getString("INVOICE_CANCEL_INVOICE"), "actions/edit-undo");
	/** Helyesbítő számla. */
	public static final InvoiceType CORRECTION = new InvoiceType(3, InvoiceBundle.getString("INVOICE_CORRECTIVE_INVOICE"), "actions/edit-redo");
	/** Helyesbített kimenő számla. */
	public static final InvoiceType CORRECTED = new InvoiceType(4, InvoiceBundle.getString("INVOICE_CORRECTED_INVOICE"), "actions/document-properties");
	/** Sztornózott helyesbítő számla. */
	public static final InvoiceType CANCELLED_CORRECTION = new InvoiceType(5, InvoiceBundle.getString("INVOICE_REVERSED_INVOICE"), "actions/edit-delete");
	/** Bejövő számla. */
	public static final InvoiceType INCOMMING_INVOICE = new InvoiceType(6, InvoiceBundle.getString("INVOICE_INCOMMING_INVOICE"), "actions/incomming-invoice");

	/** Az összes típus, azonosító szerinti sorrendben: TYPES.get(id) a típus. */
	public static final List<InvoiceType> TYPES = Collections.unmodifiableList(Arrays.asList(
			NORMAL, CANCELLED_NORMAL, CANCELLATION, CORRECTION, CORRECTED, CANCELLED_CORRECTION, INCOMMING_INVOICE));

	/** Érvényes (nem sztornózott) számlák, a bejövőkkel. */
	public static final InvoiceType[] NORMAL_TYPES = { NORMAL, CORRECTION, CORRECTED, INCOMMING_INVOICE };
	/** Érvényes kimenő számlák. */
	public static final InvoiceType[] NORMAL_OUTGOING_TYPES = { NORMAL, CORRECTION, CORRECTED };
	/** Sztornózható számlák. */
	public static final InvoiceType[] CANCELLABLE_TYPES = { NORMAL, CORRECTION, CORRECTED };
	/** Sztornózott számlák és a sztornó számlák. */
	private static final InvoiceType[] CANCEL_TYPES = { CANCELLED_NORMAL, CANCELLATION, CANCELLED_CORRECTION };

	private final String iconName;

	private InvoiceType(int id, String name, String iconName) {
		super(id, name, TangoIcon.get(iconName, 22));
		this.iconName = iconName;
	}

	public ImageIcon getIcon(int size) {
		return TangoIcon.get(iconName, size);
	}

	/**
	 * Null for a null or unknown id.
	 */
	public static InvoiceType valueOf(Integer id) {
		return id == null || id < 0 || id >= TYPES.size() ? null : TYPES.get(id);
	}

	public static boolean isNormalType(InvoiceType type) {
		return Arrays.asList(NORMAL_TYPES).contains(type);
	}

	public static boolean isCancellableType(InvoiceType type) {
		return Arrays.asList(CANCELLABLE_TYPES).contains(type);
	}

	/**
	 * Only incoming invoices may be deleted; issued ones are kept and cancelled instead.
	 */
	public static boolean isDeletableType(InvoiceType type) {
		return INCOMMING_INVOICE.equals(type);
	}

	/**
	 * A new invoice can be made after issued or incoming invoices, not after the cancellation ones.
	 */
	public static boolean isClonableType(InvoiceType type) {
		return type != null && !CANCELLATION.equals(type);
	}

	/**
	 * SQL condition "TABLE.TYPE IN (...)" for the given types; with no table the bare column.
	 */
	public static String getTypeCondition(String table, InvoiceType... types) {
		List<String> ids = new ArrayList<>();
		for (InvoiceType t : types) {
			ids.add(String.valueOf(t.id));
		}
		return (table == null ? "" : table + ".") + "TYPE IN (" + String.join(",", ids) + ")";
	}

	public static String getNormalTypeCondition(String table) {
		return getTypeCondition(table, NORMAL_TYPES);
	}

	public static String getNormalTypeCondition() {
		return getNormalTypeCondition(null);
	}

	public static String getCancelTypeCondition(String table) {
		return getTypeCondition(table, CANCEL_TYPES);
	}

	public static String getOutgoingTypeCondition() {
		return "TYPE<>" + INCOMMING_INVOICE.id;
	}

}
