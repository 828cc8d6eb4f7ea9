package net.norvoto.ws.invoice.structure;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JTextField;

import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.invoice.database.InvoiceBlockEntityHandler;

/**
 * A számlára nyomtatott szövegblokk (pl. munkalapszám, ügyfélazonosító), magyar és angol címmel.
 */
@Entity(
	tableName = "INVOICE_BLOCK",
	handler = InvoiceBlockEntityHandler.class
)
public class InvoiceBlock extends AbstractDatabaseObject<InvoiceBlock> {

	public static final String TABLE_NAME = "INVOICE_BLOCK";

	public Integer invoiceId;
	public InvoiceBlockType type;
	public String title;
	public String englishTitle;
	public String body;
	/** A szerkesztőben kitölthető-e (nem tárolt). */
	private boolean editable;
	/** Kötelező-e kitölteni (nem tárolt). */
	private boolean mandatory;
	/** A mező szerkeszthető-e (nem tárolt). */
	private boolean enabled = true;
	/** Az üresen hagyott kötelező mező üzenete (nem tárolt). */
	private String errorMessage;
	/** A szerkesztő mezője (nem tárolt). */
	private JTextField field;

	public InvoiceBlock() {
		super(TABLE_NAME);
	}

	public InvoiceBlock(InvoiceBlockType type, String title, String englishTitle, String body) {
		this();
		this.type = type;
		this.title = title;
		this.englishTitle = englishTitle;
		this.body = body;
	}

	/**
	 * A block the invoice editor shows as a text field, e.g. the number of the invoice being
	 * cancelled; its body is what the field holds.
	 */
	public InvoiceBlock(InvoiceBlockType type, String title, String englishTitle, String body, boolean editable, boolean mandatory,
			boolean enabled, String errorMessage) {
		this(type, title, englishTitle, body);
		this.editable = editable;
		this.mandatory = mandatory;
		this.enabled = enabled;
		this.errorMessage = errorMessage;
	}

	@Override
	public void set(InvoiceBlock x) {
		if (x == null) {
			clear();
			return;
		}
		super.set(x);
		id = x.id;
		invoiceId = x.invoiceId;
		type = x.type;
		title = x.title;
		englishTitle = x.englishTitle;
		body = x.getBody();
	}

	@Override
	public void clear() {
		super.clear();
		id = null;
		invoiceId = null;
		type = null;
		title = null;
		englishTitle = null;
		body = null;
	}

	/**
	 * The blocks of the invoice, in their stored order; empty for an invoice not stored yet.
	 */
	public static Collection<InvoiceBlock> loadList(Integer invoiceId) {
		if (invoiceId == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(Database.getInstance().getEntityHandler().loadList(InvoiceBlock.class,
				"INVOICE_ID=" + invoiceId.intValue() + " ORDER BY INVOICE_BLOCK_ID"));
	}

	public InvoiceBlockType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getEnglishTitle() {
		return englishTitle;
	}

	public String getBody() {
		return field == null ? body : field.getText();
	}

	/**
	 * The printout settings of the block; plain blocks have none.
	 */
	public InvoiceBlockSettingsInterface getSettings() {
		return null;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * The editor's text field, made on first use with the body as text.
	 */
	public JTextField getField() {
		if (field == null) {
			field = new JTextField(body == null ? "" : body);
			field.setEnabled(enabled);
		}
		return field;
	}
}
