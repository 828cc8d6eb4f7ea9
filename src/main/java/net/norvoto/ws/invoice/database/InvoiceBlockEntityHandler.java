/*
 * Maps INVOICE_BLOCK rows to InvoiceBlock objects and inserts new blocks. load copies the columns
 * into fields and then hands over to the base class. store only inserts: it runs inside the
 * database retry wrapper, reads back the generated key, and then calls loadSystemData.
 */
package net.norvoto.ws.invoice.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.invoice.structure.InvoiceBlock;
import net.norvoto.ws.invoice.structure.InvoiceBlockType;

/** Database entity logic. */
public class InvoiceBlockEntityHandler extends EntityLogic<InvoiceBlock> {
	/** Insert statement. */
	private static final String INSERT_STATEMENT =
		"INSERT INTO INVOICE_BLOCK ( INVOICE_ID,TYPE,TITLE,ENGLISH_TITLE,BODY) VALUES (?,?,?,?,?)";

	/** Constructor. */
	public InvoiceBlockEntityHandler() {
		super();
	}

	@Override
	public void load(final ResultSet r, final InvoiceBlock x) throws Exception {
		// getObject keeps SQL NULL as null rather than 0 for the integer columns.
		x.id = (Integer)r.getObject("INVOICE_BLOCK_ID");
		x.invoiceId = (Integer)r.getObject("INVOICE_ID");
		final Integer i = (Integer)r.getObject("TYPE");
		// A null TYPE gives a null type; any other code is looked up in InvoiceBlockType.TYPES.
		x.type = i == null ? null : InvoiceBlockType.TYPES.get(i);
		x.title = r.getString("TITLE");
		x.englishTitle = r.getString("ENGLISH_TITLE");
		x.body = r.getString("BODY");
		super.load(r, x);
	}

	@Override
	public boolean store(final InvoiceBlock x) {
		// Rows that already have an id are never updated; false means nothing was written.
		if (x.id != null) return false;
		return Database.getInstance().updateWithRetry("Insert / Update invoice block.", () -> {
			try (final PreparedStatement p = Database.getInstance().prepareStatement(INSERT_STATEMENT, Statement.RETURN_GENERATED_KEYS)) {
				final PreparedStatementExtension pse = new PreparedStatementExtension(p);
				pse.setInt(x.invoiceId);
				pse.setInt(x.type == null ? null : x.type.getId());
				// The limits 256 and 2048 match the TITLE, ENGLISH_TITLE and BODY widths in
				// InvoiceBlockTable.
				pse.setString(StringUtils.maximizeString(x.title, 256, true), false);
				pse.setString(StringUtils.maximizeString(x.englishTitle, 256, true), false);
				pse.setString(StringUtils.maximizeString(x.body, 2048, true), false);
				p.executeUpdate();
				if (x.id == null) try (final ResultSet keys = p.getGeneratedKeys()) { if (keys != null && keys.next()) x.id = keys.getInt(1); }
				p.close();
				if (x.id != null) loadSystemData(x);
			} ;

			return Boolean.TRUE;
		});
	}
}
