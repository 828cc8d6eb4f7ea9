/*
 * Database mapping for ProblemReportUser, used through its @Entity annotation. It reads the three
 * columns from a row, and it writes the object with an insert when the id is null or an update
 * otherwise.
 */
package net.norvoto.problemreport.problemreport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.norvoto.commons.PreparedStatementExtension;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.entity.EntityLogic;

public class ProblemReportUserEntityHandler
	extends EntityLogic<ProblemReportUser>
{

	private static final String INSERT_STATEMENT = "INSERT INTO PROBLEM_REPORT_USER ( USER_ID, CUSTOMER_ID) VALUES (?,?)";
	private static final String UPDATE_STATEMENT = "UPDATE PROBLEM_REPORT_USER SET USER_ID = ?, CUSTOMER_ID = ? WHERE PROBLEM_REPORT_USER_ID = ?";

	@Override
	public void load(ResultSet r, ProblemReportUser x)
	throws Exception
	{
		// The three columns are assigned before super.load so that the base logic runs on an
		// object whose own fields are already filled.
		x.id = (Integer) r.getObject("PROBLEM_REPORT_USER_ID");
		x.userId = (Integer) r.getObject("USER_ID");
		x.customerId = (Integer) r.getObject("CUSTOMER_ID");

		super.load(r, x);
	}

	@Override
	public boolean store(ProblemReportUser x)
	{
		// An object without both userId and customerId is rejected with false before any database
		// access.
		if (x.isEmpty()) return false;

		return Database.getInstance().updateWithRetry
		(
			"Insert / Update problem report user entity.",
			() ->
			{
				// Parameters are bound as user id, then customer id, then the row id for the
				// update's WHERE clause only. An insert asks for generated keys and takes the
				// first one as the new id; loadSystemData then runs whenever an id is known.
				try (PreparedStatement p = Database.getInstance().prepareStatement(x.id == null ? INSERT_STATEMENT : UPDATE_STATEMENT, x.id == null ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS))
				{
					PreparedStatementExtension pse = new PreparedStatementExtension(p);
					pse.setInt(x.userId);
					pse.setInt(x.customerId);
					if (x.id != null) pse.setInt(x.id);
					p.executeUpdate();

					if (x.id == null)
					{
						try (ResultSet keys = p.getGeneratedKeys())
						{
							if (keys != null && keys.next())
								x.id = keys.getInt(1);
						}
					}
					p.close();

					if (x.id != null)
						loadSystemData(x);
				}
				return true;
			}
		);
	}

}
