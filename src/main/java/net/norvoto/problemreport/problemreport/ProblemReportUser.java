/*
 * Persistent link between a database user and a default customer, stored in PROBLEM_REPORT_USER
 * through the handler named in @Entity. The static create and the instance edit both run the
 * shared editor dialog, copy its values back with set, and store through the entity handler. The
 * edit and delete methods need a loaded id and hold a record lock while they work. The load method
 * fills the object from the row whose USER_ID matches a given user. The public userId and
 * customerId fields, together with the inherited id, are the state the entity handler reads and
 * writes directly.
 */
package net.norvoto.problemreport.problemreport;

import icon.onebit.OnebitIcon;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.Icon;

import net.norvoto.ws.configuration.Configuration;
import net.norvoto.ws.database.Database;
import net.norvoto.ws.database.authorization.RecordLock;
import net.norvoto.ws.database.entity.Entity;
import net.norvoto.ws.database.error.LockException;
import net.norvoto.ws.database.error.RecordNotFoundException;
import net.norvoto.ws.database.object.AbstractDatabaseObject;
import net.norvoto.ws.database.user.User;
import net.norvoto.ws.dialog.SuperDialog;
import net.norvoto.ws.system.Io;
import net.norvoto.ws.system.Log;

/** ProblemReport reporter.
 *
 * User which can report a problem report.
 */
@Entity(
	tableName = ProblemReportUser.TABLE_NAME,
	handler = ProblemReportUserEntityHandler.class
)
public class ProblemReportUser
	extends AbstractDatabaseObject<ProblemReportUserInterface>
	implements ProblemReportUserInterface
{

	public static final String TABLE_NAME = "PROBLEM_REPORT_USER";

	/** Data. */

	public Integer userId, customerId;

	/** Constructor. */

	public ProblemReportUser()
	{
		super(TABLE_NAME);
	}

	/** Getters / Setters. */

	@Override
	public Integer getUserId()
	{
		return userId;
	}

	@Override
	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}

	@Override
	public Integer getCustomerId()
	{
		return customerId;
	}

	@Override
	public void setCustomerId(Integer customerId)
	{
		this.customerId = customerId;
	}

	/** Abstract implementation. */

	@Override
	public String getObjectName()
	{
		return "Bejelentő";
	}

	@Override
	public Icon getObjectIcon(int size)
	{
		return OnebitIcon.get("onebit_17", size);
	}

	public static Icon getIcon(int size)
	{
		return OnebitIcon.get("onebit_17", size);
	}

	/**
	 * The entity handler's store refuses to write when this returns true, so both ids must be set
	 * before any insert or update.
	 */
	public boolean isEmpty()
	{
		return userId == null || customerId == null;
	}

	/**
	 * The id is copied as well, so copying from the editor dialog keeps the row identity. A null
	 * argument empties the object instead of leaving old values behind.
	 */
	@Override
	public void set(ProblemReportUserInterface x)
	{
		super.set(x);
		if(x != null)
		{
			this.id = x.getId();
			this.userId = x.getUserId();
			this.customerId = x.getCustomerId();
		}
		else
		{
			clear();
		}
	}

	/**
	 * Resetting id to null makes a later edit or delete return false at once.
	 */
	@Override
	public void clear()
	{
		super.clear();
		this.id = null;
		this.userId = null;
		this.customerId = null;
	}

	/** Actions. */

	public static ProblemReportUser create()
	{
		// Returns null in four cases: insert is not authorized, the count limit is hit, the dialog
		// is cancelled, or any exception occurs.
		try
		{
			/* Authorize action. */
			if (!Database.getInstance().getAuthorizationHandler().authorizeInsertData().isAuthorized()) return null;

			/* Check newly added object count. */
			if (!Configuration.getInstance().isApplicationActivated() && Database.getInstance().getRecordCount(TABLE_NAME, null) > 10)
			{
				// Reached only when the application is not activated and the table already holds
				// more than 10 rows. With 10 rows an 11th can still be added; from 11 rows onward
				// creation stops here.
				Io.showInfoMessage("Bejelentő hozzáadása", "További bejelentők hozzáadásához aktiválja a programot!");
				return null;
			}

			/* Create dialog. */
			ProblemReportUserEditorDialog d = new ProblemReportUserEditorDialog();
			d.initialize();
			SuperDialog sd = new SuperDialog(d);
			sd.setTitle("Új bejelentő hozzáadása");

			/* Check. */
			ProblemReportUser c  = null;
			// The dialog's action check has already run when OK returns true. The set call pulls
			// customerId from the dialog, which can store a new customer first; store then inserts
			// the row and fills c's id.
			if (sd.showDialog())
			{
				c = new ProblemReportUser();
				c.set(d);
				Database.getInstance().getEntityHandler().store(c);
			}

			/* Dispose. */
			d.deinitialize();

			// Returns null when the dialog was cancelled, because c is only created on OK.
			return c;
		}
		catch (Exception e)
		{
			Log.error("Create problem report user.", e);
			return null;
		}
	}

	/**
	 * The lock opened in try-with-resources stays held for the reload, the dialog and the store,
	 * and is released on every exit path. The reload makes the dialog show the current database
	 * values rather than stale fields. Returns true only when the user confirmed and the store
	 * call ran.
	 */
	public boolean edit()
	{
		/* Check data. */
		if (this.id == null) return false;

		/* Authorize action. */
		if (!Database.getInstance().getAuthorizationHandler().authorizeEditData().isAuthorized())
			return false;

		/* Database locked loading. */
		try
		(
			RecordLock lock = Database.getInstance().getLockHandler().createLock(this);
		)
		{
			/* Reload object. */
			Database.getInstance().getEntityHandler().load(this);

			/* Create editor dialog. */
			ProblemReportUserEditorDialog d = new ProblemReportUserEditorDialog();

			// The finally block deinitializes the dialog even when the method returns true from
			// inside the try or when an exception is thrown.
			try
			{
				/* Initialize. */
				d.initialize();

				/* Set data. */
				d.set(this);

				/* Create editor dialog. */
				SuperDialog sd = new SuperDialog(d);

				/* Store changes on save. */
				if (sd.showDialog())
				{
					/* Set changes. */
					this.set(d);

					/* Store data. */
					Database.getInstance().getEntityHandler().store(this);

					/* Succeeded. */
					return true;
				}
			}
			finally
			{
				/* Dispose. */
				d.deinitialize();
			}
		}
		catch (RecordNotFoundException | LockException e)
		{
			// A missing record or a lock failure is only logged as a warning. Any other exception
			// is logged as an error, and both cases fall through to return false.
			Log.warning("Edit", e);
		}
		catch (Exception e)
		{
			Log.error("Edit", e);
		}

		/* Return false. */
		return false;
	}

	/**
	 * The statement matches on the PROBLEM_REPORT_USER_ID column, which is built from TABLE_NAME
	 * plus "_ID". When executeUpdate reports failure, the method returns false and leaves the
	 * fields untouched. On success it clears them, so the object no longer has an id.
	 */
	public boolean delete()
	{
		/* Check data. */
		if (this.id == null) return false;

		/* Authorize action. */
		if (!Database.getInstance().getAuthorizationHandler().authorizeDeleteData().isAuthorized())
			return false;

		/* Ask for delete record. */
		if (Io.showQuestionDialog("Bejelentő végleges törlése", "Biztosan véglegesen törölni szeretné a bejelentőt?"))
		{
			/* Database locked deleting. */
			try
			(
				RecordLock lock = Database.getInstance().getLockHandler().createLock(this);
			)
			{
				/* Delete record. */
				if (!Database.getInstance().getQueryExecutor().executeUpdate("DELETE FROM " + TABLE_NAME + " WHERE " + TABLE_NAME + "_ID = " + this.id))
					return false;

				/* Clear data. */
				clear();

				/* Succeeded. */
				return true;
			}
			catch (Exception e)
			{
				Log.warning("Delete", e);
				return false;
			}
		}

		/* Return false. */
		return false;
	}

	/** Logic. */

	public void load(User u)
	{
		/* Check. */
		if (u == null || u.getId() == null)
		{
			// A missing user or user id empties this object rather than keeping data from an
			// earlier user.
			clear();
			return;
		}

		/* Update. */
		Database.getInstance().updateWithRetry
		(
			"Find problem report user for database user.",
			() ->
			{
				// Only the first matching row is loaded. When no row matches, the fields keep
				// their previous values, because nothing clears them on this path. The lambda
				// reports true to updateWithRetry whenever the query completes.
				try
				(
					Statement s = Database.getInstance().createStatement();
					ResultSet r = s.executeQuery("SELECT * FROM PROBLEM_REPORT_USER WHERE USER_ID = " + u.getId());
				)
				{
					if (r.next())
						Database.getInstance().getEntityHandler().load(r, this);
				}

				return true;
			}
		);
	}

}
