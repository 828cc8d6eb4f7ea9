/*
 * Maps Worksheet objects to rows of the WORKSHEET table. load copies columns into fields, turns
 * stored user ids back into users through the user handler, and decodes the state, payment type
 * and tax rate. It then fills an extra DataTable and finally calls the base logic. store binds the
 * same columns in the same order, for either an insert or an update, inside
 * Database.updateWithRetry. After that it stores the DataTable and reloads system data, and for
 * paid worksheets it marks the connected invoices paid.
 */
package net.norvoto.worksheet.worksheet;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.structure.RecordConnection;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.invoice.database.InvoiceEntityHandler;
import net.norvoto.ws.system.Log;
import net.norvoto.ws.thing.structure.Thing;
import net.norvoto.ws.units.PaymentType;
import net.norvoto.ws.units.TaxRate;

/**
 * INSERT_STATEMENT and UPDATE_STATEMENT name the same 35 columns in the same order. UPDATE adds
 * WORKSHEET_ID as a 36th parameter, so store can bind both with a single sequence of calls.
 */
public class WorksheetEntityHandler extends EntityLogic<Worksheet>
{

	/** Worksheet table insert statement. */
	public static final String INSERT_STATEMENT =
			"INSERT INTO WORKSHEET " +
					"(" +
					"NAME," +
					"CUSTOMER_ID," +
					"THING_ID," +
					"TIRE_ID," +
					"OWNER_ID," +
					"STATE," +
					"INVOICED," +
					"INVOICE_ID," +
					"CREATION_TIME," +
					"REPORTING_TIME," +
					"REPORTER," +
					"BID_TIME," +
					"BIDDER," +
					"PENDING_TIME," +
					"PENDER," +
					"OPENING_TIME," +
					"OPENER," +
					"COMPLETION_TIME," +
					"COMPLETER," +
					"CLOSING_TIME," +
					"CLOSER," +
					"CANCELLATION_TIME," +
					"CANCELLER," +
					"DEADLINE," +
					"PAYED," +
					"PAYMENT_TIME," +
					"PAYMENT_TYPE," +
					"NET_SUM," +
					"TAX_SUM," +
					"TAX_RATE_TYPE," +
					"TAX_RATE," +
					"DISCOUNT_RATE," +
					"DEPOSIT," +
					"NOTES," +
					"INTERNAL_NOTES" +
					") " +
					"VALUES " +
					"(" +
					"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
					")";

	/** Update statement. */
	public static final String UPDATE_STATEMENT =
			"UPDATE WORKSHEET SET " +
					"NAME=?," +
					"CUSTOMER_ID=?," +
					"THING_ID=?," +
					"TIRE_ID=?," +
					"OWNER_ID=?," +
					"STATE=?," +
					"INVOICED=?," +
					"INVOICE_ID=?," +
					"CREATION_TIME=?," +
					"REPORTING_TIME=?," +
					"REPORTER=?," +
					"BID_TIME=?," +
					"BIDDER=?," +
					"PENDING_TIME=?," +
					"PENDER=?," +
					"OPENING_TIME=?," +
					"OPENER=?," +
					"COMPLETION_TIME=?," +
					"COMPLETER=?," +
					"CLOSING_TIME=?," +
					"CLOSER=?," +
					"CANCELLATION_TIME=?," +
					"CANCELLER=?," +
					"DEADLINE=?," +
					"PAYED=?," +
					"PAYMENT_TIME=?," +
					"PAYMENT_TYPE=?," +
					"NET_SUM=?," +
					"TAX_SUM=?," +
					"TAX_RATE_TYPE=?," +
					"TAX_RATE=?," +
					"DISCOUNT_RATE=?," +
					"DEPOSIT=?," +
					"NOTES=?," +
					"INTERNAL_NOTES=? " +
					"WHERE WORKSHEET_ID=?";
	
	// OVERRIDE

	@Override
	public void load(ResultSet resultSet, Worksheet x) throws Exception
	{
		// getObject with an Integer cast keeps SQL NULL as null, where getInt would return 0.
		x.id = (Integer)resultSet.getObject("WORKSHEET_ID");
		x.templateName = (String)resultSet.getObject("NAME");
		x.customerId = (Integer)resultSet.getObject("CUSTOMER_ID");
		x.thingId = (Integer)resultSet.getObject("THING_ID");
		x.tireId = (Integer)resultSet.getObject("TIRE_ID");
		x.owner = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("OWNER_ID"));
		Integer stateId = (Integer)resultSet.getObject("STATE");
		// A NULL STATE reads as PENDING, which is also what store writes when state is null. Any
		// other value is looked up by id in STATES.
		x.state = (stateId == null) ? WorksheetState.PENDING : WorksheetState.STATES.get(stateId.intValue());
		// store writes the flag as a 0/1 short; getBoolean reads 1 as true.
		x.invoiced = resultSet.getBoolean("INVOICED");
		x.invoiceId = (Integer)resultSet.getObject("INVOICE_ID");
		x.created = resultSet.getTimestamp("CREATION_TIME");
		x.reportingTime = resultSet.getTimestamp("REPORTING_TIME");
		x.reporter = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("REPORTER"));
		x.bidTime = resultSet.getTimestamp("BID_TIME");
		x.bidder = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("BIDDER"));
		x.pendingTime = resultSet.getTimestamp("PENDING_TIME");
		x.pender = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("PENDER"));
		x.openingTime = resultSet.getTimestamp("OPENING_TIME");
		x.opener = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("OPENER"));
		x.completionTime = resultSet.getTimestamp("COMPLETION_TIME");
		x.completer = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("COMPLETER"));
		x.closingTime = resultSet.getTimestamp("CLOSING_TIME");
		x.closer = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("CLOSER"));
		x.cancellationTime = resultSet.getTimestamp("CANCELLATION_TIME");
		x.canceller = Database.getInstance().getUserHandler().getUser((Integer)resultSet.getObject("CANCELLER"));
		x.deadline = resultSet.getTimestamp("DEADLINE");
		x.paid = resultSet.getBoolean("PAYED");
		x.paymentTime = resultSet.getTimestamp("PAYMENT_TIME");
		x.paymentType = PaymentType.valueOf((Integer)resultSet.getObject("PAYMENT_TYPE"));
		x.paidSum = resultSet.getBigDecimal("PAYED_SUM");
		x.deposit = resultSet.getBigDecimal("DEPOSIT");
		x.netSum = resultSet.getBigDecimal("NET_SUM");
		x.taxSum = resultSet.getBigDecimal("TAX_SUM");
		x.taxRate = TaxRate.getInstance((Integer)resultSet.getObject("TAX_RATE_TYPE"), (BigDecimal)resultSet.getObject("TAX_RATE"));
		x.discountRate = resultSet.getBigDecimal("DISCOUNT_RATE");
		x.notes = (String)resultSet.getObject("NOTES");
		x.internalNotes = (String)resultSet.getObject("INTERNAL_NOTES");
		// The record id must be set before the DataTable loads its extra columns from the same
		// row.
		x.data = new DataTable("WORKSHEET");
		x.data.setRecordId(x.id);
		x.data.load(resultSet);
		super.load(resultSet, x);
	}
	
	@Override
	public boolean store(Worksheet x)
	{
		return Database.getInstance().updateWithRetry("Insert / Update worksheet.", () -> {
			// A null id means a new row: the insert runs and asks for generated keys. Otherwise
			// the update runs without them.
			try (PreparedStatement ps = Database.getInstance().prepareStatement((x.id == null) ? INSERT_STATEMENT : UPDATE_STATEMENT, (x.id == null) ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
				PreparedStatementExtension pse = new PreparedStatementExtension(ps);
				// Runs before binding so that a customer id taken from the thing is written in the
				// CUSTOMER_ID slot.
				fixCustomerId(x);
				pse.setString(x.templateName, true);
				pse.setInt(x.customerId);
				pse.setInt(x.thingId);
				pse.setInt(x.tireId);
				pse.setInt((x.owner == null) ? null : x.owner.getId());
				// A null state is written as PENDING, matching the default used in load.
				pse.setInt((x.state == null) ? WorksheetState.PENDING.getId() : x.state.getId());
				pse.setShort((short)(x.invoiced ? 1 : 0));
				pse.setInt(x.invoiceId);
				pse.setDate(x.created);
				Database.getInstance().getUserHandler().getUser();
				pse.setDate(x.reportingTime);
				pse.setInt((x.reporter == null) ? null : x.reporter.getId());
				pse.setDate(x.bidTime);
				pse.setInt((x.bidder == null) ? null : x.bidder.getId());
				pse.setDate(x.pendingTime);
				pse.setInt((x.pender == null) ? null : x.pender.getId());
				pse.setDate(x.openingTime);
				pse.setInt((x.opener == null) ? null : x.opener.getId());
				pse.setDate(x.completionTime);
				pse.setInt((x.completer == null) ? null : x.completer.getId());
				pse.setDate(x.closingTime);
				pse.setInt((x.closer == null) ? null : x.closer.getId());
				pse.setDate(x.cancellationTime);
				pse.setInt((x.canceller == null) ? null : x.canceller.getId());
				pse.setDate(x.deadline);
				pse.setShort((short)(x.paid ? 1 : 0));
				pse.setDate(x.paymentTime);
				pse.setInt((x.paymentType == null) ? null : x.paymentType.getId());
				pse.setBigDecimal(x.netSum);
				pse.setBigDecimal(x.taxSum);
				pse.setInt((x.taxRate == null) ? null : x.taxRate.getType());
				pse.setBigDecimal((x.taxRate == null) ? null : x.taxRate.getValue());
				pse.setBigDecimal(x.discountRate);
				pse.setBigDecimal(x.deposit);
				// Notes are cut to Worksheet.NOTES_LENGTH before binding.
				pse.setString(StringUtils.maximizeString(x.notes, Worksheet.NOTES_LENGTH, true), false);
				pse.setString(StringUtils.maximizeString(x.internalNotes, Worksheet.NOTES_LENGTH, true), false);
				// This binds only the 36th parameter, the WHERE id of the update.
				if (x.id != null) {
					pse.setInt(x.id);
				}
				ps.execute();
				if (x.id == null) {
					try (ResultSet keys = ps.getGeneratedKeys()) {
						// The first generated key becomes the new id. If no key comes back, id
						// stays null and the follow-up steps below are skipped.
						if (keys.next()) {
							x.id = keys.getInt(1);
						}
					}
				}
				ps.close();
				// The DataTable and system data need a known record id, so they are stored only
				// after the insert or update has run.
				if (x.id != null) {
					if (x.data == null) {
						x.data = new DataTable("WORKSHEET");
					}
					x.data.setRecordId(x.id);
					x.data.store();
					loadSystemData(x);
					// *** Update invoices.
					if (x.paid) {
						// For a paid worksheet, invoices reached through a RecordConnection to it
						// are marked paid with the worksheet's payment time.
						InvoiceEntityHandler.setInvoicesPaid(new RecordConnection(x), x.paymentTime);
					}
				}
			}
			// The lambda's TRUE is the success value; the boolean that store returns comes from
			// updateWithRetry.
			return Boolean.TRUE;
		});
	}
	
	// INTERNAL
	
	/** Takes the customer id from the worksheet's thing when the worksheet has none. */
	private void fixCustomerId(Worksheet w)
	{
		try {
			// The customer is derived only when none is set and a thing is referenced. A failure
			// is logged, and the save goes on with a null customer.
			if (w.customerId == null && w.thingId != null) {
				Thing thing = new Thing();
				thing.id = w.thingId;
				Database.getInstance().getEntityHandler().load(thing);
				w.customerId = thing.customerId;
			}
		} catch (Exception e) {
			Log.error("Fix customer id.", e);
		}
	}

}
