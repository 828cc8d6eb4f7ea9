/*
 * Displays deadline objects held in memory, one row per stored DeadlineObject, and styles each row
 * by how far its deadline lies from now. The constructor keys the table by deadline type.
 * installColumns defines the columns and keeps the date column. initialize loads the styling
 * settings and applies the optional ordering. prepareComponent reads each row's date to pick a
 * font and background. setTimePeriod scales that coloring, and getObjectClass reports the one
 * class shared by the selected rows or by all rows.
 */
package net.norvoto.ws.table.deadline;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.norvoto.commons.Tools;
import net.norvoto.ws.database.object.DatabaseObjectInterface;
import net.norvoto.ws.system.Settings;
import net.norvoto.ws.table.IntegratedColumn;
import net.norvoto.ws.table.IntegratedTable;
import net.norvoto.ws.table.TableBundle;
import net.norvoto.ws.table.filter.StringTableFilter;
import net.norvoto.ws.table.renderer.IntegratedTableCellRenderer;
import net.norvoto.ws.table.renderer.TimeDistanceTableCellRenderer;

public class DeadlineTable extends IntegratedTable<DeadlineObject>
{
	private final int index = 4;
	private final DeadlineType type;
	private boolean boldFontEnabled = true,
			coloringEnabled = true;
	private Color pastColor = Color.orange, futureColor = Color.blue;
	/**
	 * Quarter of the visible time span in milliseconds; the default, divided by a day, is far
	 * above 365, so prepareComponent caps its scale at 365 days.
	 */
	private long period = Long.MAX_VALUE / 3; // In milliseconds.
	/**
	 * Both fonts are taken once while the object is built, so prepareComponent keeps using them
	 * even if the table font changes later.
	 */
	private final Font normalFont = getFont(),
			boldFont = getFont().deriveFont(Font.BOLD);
	private boolean orderByExpiration = false;
	private IntegratedColumn dateColumn;

	public DeadlineTable(DeadlineType type)
	{
		super();
		
		this.type = type;

		// A null type gives the key deadline.all; otherwise the key uses the type's table name.
		setKey("deadline."+(type == null ? "all" : type.table));

		setType(DATABASE_TYPE);
		setTitle(TableBundle.getString("DEADLINES"));
		
		// Rows come from stored objects; matching this, the ResultSet variant of fillColumn
		// returns null and queryColumn adds nothing.
		setDatabaseSource(false);
		setStoreObjects(true);
		setPageBarBlocked(true);
		setSearchingEnabed(false);
	}

	public enum Columns
	{
		ID,
		TYPE,
		NAME,
		DEADLINE,
		DATE,
		LEFT,
		CUSTOMER,
		ADDRESS
	}

	@Override
	public void initialize()
	{
		super.initialize();

		boldFontEnabled = Settings.getInstance().get("deadline.boldFontEnabled", true);
		coloringEnabled = Settings.getInstance().get("deadline.coloringEnabled", true);
		pastColor = new Color(Settings.getInstance().get("deadline.pastColor", Color.orange.getRGB()));
		futureColor = new Color(Settings.getInstance().get("deadline.futureColor", Color.blue.getRGB()));
		
		// Relies on installColumns having already assigned dateColumn.
		if (orderByExpiration)
			orderByColumn(dateColumn, true);
	}
	
	@Override
	protected void installColumns()
	{
		IntegratedColumn c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(Columns.ID);
		c.setTitle(TableBundle.getString("TABLE_ID"));
		c.setCellRenderer(new IntegratedTableCellRenderer(index));
		c.setFilterClass(null);
		c.setFixWidth(50);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(Columns.TYPE);
		c.setTitle(TableBundle.getString("TYPE"));
		c.setCellRenderer(new DeadlineObjectCellRenderer());
		c.setFixWidth(100);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(Columns.DEADLINE);
		c.setTitle(TableBundle.getString("DENOMINATION"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFixWidth(150);
		addIntegratedColumn(c);
		
		c = dateColumn = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(Columns.DATE);
		c.setTitle(TableBundle.getString("DATE"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.CENTER));
		c.setFilterClass(null);
		c.setFixWidth(100);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(true);
		c.setIdentifier(Columns.LEFT);
		c.setTitle(TableBundle.getString("LEFT"));
		c.setCellRenderer(new TimeDistanceTableCellRenderer(true, SwingConstants.LEFT));
		c.setFilterClass(null);
		c.setFixWidth(100);
		addIntegratedColumn(c);
		
		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(Columns.CUSTOMER);
		c.setTitle(TableBundle.getString("CUSTOMER"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(150);
		addIntegratedColumn(c);

		c = new IntegratedColumn();
		c.setDefaultVisibility(true);
		c.setFixed(false);
		c.setIdentifier(Columns.ADDRESS);
		c.setTitle(TableBundle.getString("ADDRESS"));
		c.setCellRenderer(new IntegratedTableCellRenderer(SwingConstants.LEFT));
		c.setFilterClass(StringTableFilter.class);
		c.setWeight(200);
		addIntegratedColumn(c);
	}

	@Override
	protected void queryColumn(TableColumn col, Set<String> connections, Set<String> fields) {}

	@Override
	public Object fillColumn(TableColumn col, DeadlineObject x)
	{
		Object id = col.getIdentifier();
		if(id instanceof Columns)
			switch((Columns)id)
			{
				case ID:		return x.id;
				// The whole object is returned so DeadlineObjectCellRenderer can draw the type
				// from it.
				case TYPE:		return x;
				case DEADLINE:	return x.field.name;
				case DATE:		return x.date;
				// Same Date as DATE; the LEFT column's TimeDistanceTableCellRenderer shows it as a
				// time distance.
				case LEFT:		return x.date;
				case CUSTOMER:	return x.customer;
				case ADDRESS:	return x.address;
			}
		return null;
	}
	
	@Override
	public Object fillColumn(TableColumn col, ResultSet r) throws SQLException
	{
		return null;
	}

	public void setTimePeriod(Long startTime, Long endTime)
	{
		// A missing bound resets the default; otherwise a quarter of the span is kept and negative
		// spans become 0, e.g. an 8-day span gives a 2-day period.
		if(startTime == null || endTime == null)
			period = Long.MAX_VALUE / 3;
		else
			period = Math.max(0, endTime - startTime) / 4;
	}
	
	@Override
	public Component prepareComponent(TableCellRenderer renderer, Component c, int rowIndex, int vColIndex)
	{
		if (boldFontEnabled || coloringEnabled)
		{
			// Model column 4 is read for every cell of the row, so styling covers the whole row
			// and happens only when that column holds a Date.
			Object value = getModel().getValueAt(rowIndex, 4);
			if (value instanceof Date)
			{
				// Days elapsed since the deadline; negative while it is still ahead.
				long d = (System.currentTimeMillis() - ((Date)value).getTime())/(1000 * 60 * 60 * 24);
				// Integer division truncates toward zero, so a deadline 12 hours ahead gives d = 0
				// and is styled as reached; p is the period in whole days, e.g. 7 for a 28-day
				// span.
				long p = Math.min(period/(1000 * 60 * 60 * 24), 365);
				Color r;
				if (boldFontEnabled)
				{
					if (d>=0)
						c.setFont(boldFont);
					else
						c.setFont(normalFont);
				}
				else
					c.setFont(normalFont);
				if (coloringEnabled)
				{
					Color bg = c.getBackground();
					// Upcoming deadlines instead mix with futureColor at weight 2*p, with the
					// remaining days capped at p.
					if (d>=0)
					{
						// Days past are capped at 2*p, so with p = 7 a deadline 20 days past mixes
						// as if it were 14 days past.
						r = Tools.mixColors(bg, pastColor, (int)p, (int)Math.min(d, 2*p));
						// Only view column 4 gets red text, and not when the component's text is
						// already white.
						if (vColIndex == 4
							&& c.getForeground().getRGB() != Color.white.getRGB())
						{
							c.setForeground(Color.red);
						}
					}
					else
						r = Tools.mixColors(bg, futureColor, 2*(int)p,  (int)Math.min(-d, p));

					c.setBackground(Tools.mixColors(bg, r, 1, 10));
				}
			}
		}
		return c;
	}
	
	public DeadlineType getDeadlineType() { return type; }
	
	/**
	 * Only sets a flag that initialize reads, so it must be called before initialize to change the
	 * ordering.
	 */
	public void orderByExpirationDate()
	{
		orderByExpiration = true;
	}

	@Override
	public void clearTemporaryData() {}
	
	@Override
	public Class<? extends DatabaseObjectInterface> getObjectClass()
	{
		// Returns null for an empty table or as soon as two rows differ in class, e.g. two
		// selected rows of different classes; with nothing selected, all stored rows are compared.
		if (objects.isEmpty())
			return null;
		Class c = null;
		
		List<DeadlineObject> selectedObjects = getSelectedObjects();
		if (selectedObjects.isEmpty())
		{
			for (Object o : objects)
			{
				if (c == null)
					c = ((DeadlineObject)o).objectClass;
				else if (!c.equals(((DeadlineObject)o).objectClass))
					return null;
			}
			
		}
		else
		{
			for (DeadlineObject o : selectedObjects)
			{
				if (c == null)
					c = o.objectClass;
				else if (!c.equals(o.objectClass))
					return null;
			}
		}
		return c;
	}
}
