/*
 * Maps rows of the TIRE table to Tire objects and back. load reads each column, looks up user ids
 * through the user handler, works out a missing state and loads the extra DataTable columns. store
 * runs inside updateWithRetry and inserts when the id is null or updates otherwise. It fills in
 * transition times and users from the current state, writes a generated key back to the tire, and
 * then stores the extra data and reloads the system data.
 */
package net.norvoto.ws3.tireregister;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.commons.StringUtils;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.datatable.DataTable;
import net.norvoto.ws.units.TaxRate;

/**
 * A gumiabroncs entitás-kezelő objektum.
 *
 */
public class TireEntityHandler extends EntityLogic<Tire> {
	/**
	 * Both statements list the same 18 columns in the same order. store binds the parameters in
	 * sequence, so any change to a column list must be matched in store.
	 */
	private static final String INSERTION_STATEMENT;
	private static final String UPDATE_STATEMENT;

	static {
		String insertionExpression = "INSERT INTO TIRE (CHANGED_TIRE_ID,THING_ID,CUSTOMER_ID,STATE,INVOICED,"
								 + "START_TIME,END_TIME,GIVE_OUT_TIME,GIVE_OUT_USER,SORT_OUT_TIME,SORT_OUT_USER,"
								 + "CANCELLATION_TIME,CANCELLER,QUANTITY,PRICE,TAX_RATE_TYPE,TAX_RATE,NOTES) VALUES ( "
								 + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		INSERTION_STATEMENT = insertionExpression;
		String updateExpression = "UPDATE TIRE SET "
							+ "CHANGED_TIRE_ID=?,"
							+ "THING_ID=?,"
							+ "CUSTOMER_ID=?,"
							+ "STATE=?,"
							+ "INVOICED=?,"
							+ "START_TIME=?,"
							+ "END_TIME=?,"
							+ "GIVE_OUT_TIME=?,"
							+ "GIVE_OUT_USER=?,"
							+ "SORT_OUT_TIME=?,"
							+ "SORT_OUT_USER=?,"
							+ "CANCELLATION_TIME=?,"
							+ "CANCELLER=?,"
							+ "QUANTITY=?,"
							+ "PRICE=?,"
							+ "TAX_RATE_TYPE=?,"
							+ "TAX_RATE=?,"
							+ "NOTES = ? WHERE TIRE_ID = ?";
		UPDATE_STATEMENT = updateExpression;
	}

	@Override
	public void load(ResultSet r, Tire x) throws Exception {
		// Read with getInt, so a NULL TIRE_ID would become 0 rather than null.
		x.id = r.getInt("TIRE_ID");
		x.changedTireId = (Integer)r.getObject("CHANGED_TIRE_ID");
		x.thingId = (Integer)r.getObject("THING_ID");
		x.customerId = (Integer)r.getObject("CUSTOMER_ID");

		x.startTime = (Date)r.getObject("START_TIME");
		x.endTime = (Date)r.getObject("END_TIME");

		x.giveOutTime = (Date)r.getObject("GIVE_OUT_TIME");
		x.giveOutUser = Database.getInstance().getUserHandler().getUser((Integer)r.getObject("GIVE_OUT_USER"));
		x.sortOutTime = (Date)r.getObject("SORT_OUT_TIME");
		x.sortOutUser = Database.getInstance().getUserHandler().getUser((Integer)r.getObject("SORT_OUT_USER"));

		x.cancellationTime = r.getTimestamp("CANCELLATION_TIME");
		x.canceller = Database.getInstance().getUserHandler().getUser((Integer)r.getObject("CANCELLER"));

		// For example, a STATE of null or -1 with no give-out time becomes IN_HOTEL, and the same
		// with a give-out time becomes OUT_HOTEL.
		Integer i = (Integer)r.getObject("STATE");

		// érvényes állapot hiányában a kiadás ideje alapján határozza meg az állapotot
		x.state = TireState.STATES.get(((i != null) && (i >= 0)) ?
				i : ((x.giveOutTime == null) ? TireState.IN_HOTEL.getId() : TireState.OUT_HOTEL.getId()));

		x.invoiced = r.getBoolean("INVOICED");

		x.quantity = (Integer)r.getObject("QUANTITY");
		x.price = r.getBigDecimal("PRICE");
		x.taxRate = TaxRate.getInstance((Integer)r.getObject("TAX_RATE_TYPE"), r.getBigDecimal("TAX_RATE"));

		// The extra columns come from the same row and are keyed by the tire id.
		x.data = new DataTable("TIRE");
		x.data.setRecordId(x.id);
		x.data.load(r);

		x.notes = (String) r.getObject("NOTES");

		super.load(r, x);
	}

	@Override
	public boolean store(Tire x) {
		return Database.getInstance().updateWithRetry("Insert / Update tire.", () -> {
			// A null id selects INSERT with generated keys; otherwise UPDATE without them.
			try (PreparedStatement p = Database.getInstance().prepareStatement((x.id == null) ?
					INSERTION_STATEMENT : UPDATE_STATEMENT, (x.id == null) ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
				PreparedStatementExtension pse = new PreparedStatementExtension(p);

				pse.setInt(x.changedTireId);
				pse.setInt(x.thingId);
				pse.setInt(x.customerId);

				// Uses the same fallback state as load.
				pse.setInt((x.state == null) ? ((x.giveOutTime == null) ? TireState.IN_HOTEL.getId() : TireState.OUT_HOTEL.getId()) : x.state.getId());
				pse.setShort((short) (x.invoiced ? 1 : 0));

				pse.setDate(x.startTime);
				pse.setDate(x.endTime);

				// A tire stored as OUT_HOTEL without a give-out time gets the current time, and
				// without a give-out user gets the logged-in user's id, or null if nobody is
				// logged in. Sorting out and cancelling below follow the same pattern.
				pse.setDate((x.giveOutTime == null) && (x.state == TireState.OUT_HOTEL) ? new Date() : x.giveOutTime);
				final User user = Database.getInstance().getUserHandler().getUser();
				pse.setInt(((x.giveOutUser == null) && (x.state == TireState.OUT_HOTEL)) ?
						((user == null) ? null : user.getId()) : ((x.giveOutUser == null) ? null : x.giveOutUser.getId()));

				pse.setDate((x.sortOutTime == null) && (x.state == TireState.SORTED_OUT) ? new Date() : x.sortOutTime);
				pse.setInt(((x.sortOutUser == null) && (x.state == TireState.SORTED_OUT)) ?
						((user == null) ? null : user.getId()) : ((x.sortOutUser == null) ? null : x.sortOutUser.getId()));

				pse.setDate((x.cancellationTime == null) && (x.state == TireState.INVALID) ? new Date() : x.cancellationTime);
				final User u = Database.getInstance().getUserHandler().getUser();
				pse.setInt(((x.canceller == null) && (x.state == TireState.INVALID)) ?
						((u == null) ? null : u.getId()) : ((x.canceller == null) ? null : x.canceller.getId()));

				pse.setInt(x.quantity);
				pse.setBigDecimal(x.price);
				// taxRate is dereferenced here, so it must be set before store is called.
				pse.setInt(x.taxRate.getType());
				pse.setBigDecimal(x.taxRate.getValue());

				// Notes are fitted to Tire.NOTES_LENGTH by StringUtils.maximizeString before
				// binding.
				pse.setString(StringUtils.maximizeString(x.notes, Tire.NOTES_LENGTH, true), false);

				if (x.id != null) {
					// The 19th parameter, the WHERE TIRE_ID, exists only in UPDATE.
					pse.setInt(x.id);
				}

				p.executeUpdate();

				if (x.id == null) {
					try (ResultSet keys = p.getGeneratedKeys()) {
						if ((keys != null) && keys.next()) {
							// Writing the generated key back lets the extra data and the system
							// data below use the new id.
							x.id = keys.getInt(1);
						}
					}
				}

				p.close();

				// If no key came back, the id stays null and the extra data is not stored.
				if (x.id != null) {
					if (x.data == null) {
						x.data = new DataTable("TIRE");
					}

					x.data.setRecordId(x.id);
					x.data.store();

					loadSystemData(x);
				}
			}

			return true;
		});
	}
}
